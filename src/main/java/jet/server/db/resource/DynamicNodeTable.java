/*
 * Declares the storage contract for dynamic nodes keyed by name: a node is added with all of its
 * properties at once, then read back whole or one property at a time, updated one property or
 * property group at a time, and deleted by name or all together.
 */
package jet.server.db.resource;

import java.util.Vector;

public interface DynamicNodeTable
{
  /**
   * Distinct byte node-type codes 0, 1 and 2, the same type as the nodeType parameter of
   * addRecord.
   */
  public static final byte FOLDER = 0;
  
  public static final byte REPORT = 1;
  
  public static final byte CATALOG = 2;
  
  /**
   * The argument order matches the DynamicNodeRecord full constructor.
   */
  boolean addRecord(String name, String root, String realPath, byte nodeType, boolean enableArchivePolicy, boolean reserved, int aclId, String description, int maxVersionAmount, boolean enableDefaultLinkedCatalog, String defaultLinkedCatalog, boolean usingInherited, boolean enableNLS, byte status, int defaultLinkedCatalogId);
  
  /**
   * The result is declared as Object, so callers must cast it.
   */
  Object getRecord(String name);
  
  Vector getAllRecords();
  
  int getAclID(String name);
  
  int getMaxVersionAmount(String name);
  
  boolean updateAcl(String name, int aclId);
  
  boolean updateMaxVersionAmount(String name, int maxVersionAmount);
  
  boolean updateDescription(String name, String description);
  
  /**
   * The catalog ID comes after usingInherited here, unlike
   * DynamicNodeRecord.setLinkedCatalogProps, which takes the ID before usingInherited.
   */
  boolean updateLinkedCatalogProps(String name, boolean enableDefaultLinkedCatalog, String defaultLinkedCatalog, boolean usingInherited, int defaultLinkedCatalogId);
  
  boolean updateDescriptionAndLinkedCatProp(String name, String description, boolean enableDefaultLinkedCatalog, String defaultLinkedCatalog, boolean usingInherited, int defaultLinkedCatalogId);
  
  boolean deleteRecord(String name);
  
  boolean isNodeExists(String name);
  
  boolean deleteAll();
  
  boolean updateEnableNLS(String name, boolean enableNLS);
  
  boolean updateStatus(String name, byte status);
}
