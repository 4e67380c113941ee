package jet.server.db.security;

import java.util.Date;
import java.util.Vector;

/**
 * Persistence contract for ACL header rows. Failures are reported as null or false; a null return
 * does not tell a missing record apart from an error.
 */
public interface AclTable {
    /**
     * add a new record to the ACL table
     *
     * @param name the ACL name
     * @param creatorName the creator name
     * @param creationTime the creation time
     * @return the new record object or null if an error occurred
     */
    public AclRecord addRecord(String name, String creatorName,
                               Date creationTime);

    /**
     * delete a record by its id
     * @param id the ACL id to delete
     * @return true for success
     */
    public boolean deleteRecord(int id);

    /**
     * get a record by its id
     * @param id the ACL id
     * @return the record object or null if record is not found. Or errors occurs
     */
    public AclRecord getRecordByID(int id);

    /**
     * get a record by name
     * @param aclName the ACL name to look for
     * @return the record object or null if record is not found. Or errors occurs
     */
    public AclRecord getRecordByName(String aclName);

    /**
     * get a list of all IDs in the ACL table
     * @return a list of all IDs in the ACL table (Vector) or null on error
     */
    public Vector getAllAclID();

    /**
     * closes the acl table in the server,
     *
     */
    public void close();
}
