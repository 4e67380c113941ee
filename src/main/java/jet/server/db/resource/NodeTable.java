/*
 * Declares the persistence operations on the node table: inserting nodes from loose values or a
 * NodeRecord, updating groups of columns by id, deleting by id, by parent or both, and querying
 * node ids by ACL or linked catalog. Failures are reported as false or null returns rather than
 * exceptions.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.db.event.RecordEventListener;

public interface NodeTable
{
    boolean addRecord(String name, String creatorName, Date createTime, int parentID, byte nodeType, int aclID,
            String description,
            boolean isEnableLinkedCatalog, String linkedCatalog, boolean isUseInherited, int linkedCatalogID);

    boolean addRecord(NodeRecord nodeRecord);

    boolean updateName(int ID, String name);

    boolean updateAcl(int ID, int aclID);

    boolean updateDescription(int ID, String descripion);

    /**
     * Updates the name and the description of the node with id nID.
     * @return true on success
     **/
    boolean updateNameAndDesc(int nID, String name, String descrip);

    boolean updateLinkedCatalogProps(int ID, boolean isEnableLinkedCatalog, String linkedCatalog,
            boolean isUseInherited, int linkedCatalogID);
    
    boolean updateForReplace(int ID, String path, String creator, Date createTime, int aclID);
    
    /**
     * Matches nodes by old parent id and old name, moves them under the new parent and splits the
     * old name into organization and user name.
     */
    boolean updateOrgUserFolder(int oldParentID, int newParentID, String oldUserPathName);

    boolean deleteRecord(int ID);

    boolean deleteRecordByParent(int parentID);

    boolean deleteRecordAndChildren(int ID);

    Hashtable getAllNodeIDWithAclID();

    boolean deleteAll();

    Vector getAllNodeIDsByLinkCatalogID(int linkedCatalogID) throws SQLException;

    void addListener(RecordEventListener listener);
}
