/*
 * Declares the operations of the ACL-to-resource mapping store, where an entry is found either by
 * its ACL id or by resource path plus version number.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import jet.server.jrc.resource.ResourceTreeManagerImpl;

/**
 * This Table store the mapping between ACLID and its resource path.
 */
public interface AclsWithResourceTable {
    public AclsWithResourceRecord addRecord(String resourcePath, int versionNumber, String name, String creatorName, Date createTime);
    public boolean deleteRecord(int aclID);
    public AclsWithResourceRecord getRecordByID(int aclID);
    public boolean deleteRecord(String resourcePath, int versionNumber);
    public AclsWithResourceRecord getRecord(String resourcePath, int versionNumber);
    public int getRecordIDByResourcePath(String resourcePath, int versionNumber);
    public Vector getAllAclID();
    public void close();
    /**
     * This is declared to throw SQLException, unlike the other operations, which declare no
     * checked exceptions.
     */
    public void mergeOldInformation(ResourceTreeManagerImpl resourceTreeManager) throws SQLException;
}
