/*
 * Represents a named, root-level set of schedule objects that is loaded from a file through the
 * server resource store. It can carry two lookup tables, namingTable and namingCount. The
 * reference-counting and caching methods are empty, so they always report a zero count and an
 * uncached set. clearMem deletes each object the tree walk yields, then drops both tables and the
 * name.
 */
package jet.server.schedule;

import guitools.toolkit.JDebug;

import java.io.File;
import java.util.Hashtable;

import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.server.log.ServiceLogger;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.util.TreeIterater;

public class JetSchds extends JetSet implements JetRootable {
  public JetString name = new JetString(this, "Name");
  private Hashtable namingTable = new Hashtable();
  private Hashtable namingCount = null;
  private int version = 0x00010070;

  public JetSchds() {}

  public JetSchds(String schdsName) {
    name.set(schdsName);
  }

  public String getName() {
    return name.get();
  }

  /**
   * Returns null for a null file name. After logging, it also returns null when loading throws or
   * the loaded object is not a JetSchds.
   */
  public static JetSchds loadFromFile(String fileName) {
    if(fileName==null) {
      return null;
    }
    JetSchds schds=null;
    try {
      schds = (JetSchds)ServerResourceStoreFactory.getInstance().getResourceStore(null).getMemoryStore().loadReportNoCache(new File(fileName),null,null);
    }
    catch (Exception e) {
      JDebug.WARNING(e);
      ServiceLogger.logError(e);
    }
    return schds;
  }

  public void setNamingTable(Hashtable namingTable) {
    this.namingTable = namingTable;
  }

  public Hashtable getNamingTable() {
    return namingTable;
  }

  public void setNamingCount(Hashtable namingCount) {
    this.namingCount = namingCount;
  }

  /**
   * Created lazily, so this never returns null. getNamingTable, by contrast, returns null after
   * clearMem or setNamingTable(null).
   */
  public Hashtable getNamingCount() {
    if(namingCount==null) {
      namingCount = new Hashtable();
    }
    return namingCount;
  }

  /**
   * Afterwards name and both tables are null, so getName must not be used. Any throwable during
   * the walk is logged and stops the remaining clearing steps.
   */
  public void clearMem() {
    try {
      TreeIterater i = new TreeIterater(this, true);
      JetObject obj = null;
      while((obj=(JetObject)i.next())!=null) {
        obj.delete();
      }
      if(namingTable!=null) {
        namingTable.clear();
        namingTable=null;
      }
      if(namingCount!=null) {
        namingCount.clear();
        namingCount=null;
      }
      name=null;
    }
    catch (Throwable e) {
      JDebug.WARNING(e);
      ServiceLogger.logError(e);
    }
  }

  public int getRefCount() {
    return 0;
  }

  public void refer() {}

  public void free() {}

  public void setCached(boolean cached) {}

  public boolean isCached() {
    return false;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public int getVersion() {
    return version;
  }
}
