package jet.server.db.security;

import java.util.Vector;

/**
 * Persistence contract for ACL entries. Implementations look up entries by ACL ID, by entry ID, or
 * by principal name together with principal type, and report failure through null or false returns
 * instead of exceptions.
 */
public interface AclEntryTable {

    /**
     * adds a new ACL entry to the database
     *
     * @param aclID assigned acl ID
     * @param principalType principal type
     * @param principalName principal name
     * @param posPermissions positive permissions
     * @param negPermissions negative permissions
     *
     * @return AclEntryRecord Object
     */
    public AclEntryRecord addRecord(int aclID, byte principalType
            , String principalName, int posPermissions, int negPermissions);

    /**
     * deletes records with a given ACL ID
     *
     * @param aclID acl id
     *
     * @return true on success, false on error or aclID does not exist
     */
    public boolean deleteRecord(int aclID);

    /**
     * deletes records with given ACL ID, principal and principal type
     *
     * @param aclID the ACL ID to delete
     * @param principalType principal type of entry
     * @param principal principal name
     *
     * @return true on success, false in any other case
     */
    public boolean deleteRecord(int aclID, String principal, byte principalType);

    /**
     * delete record whith given principal and principal type
     *
     * @param principal principal name
     * @param principalType principal type
     * @return true on success, false in any other case
     */
    public boolean deleteRecord(String principal, byte principalType);

    /**
     * update permissions of one entry
     *
     * @param entryID entry id
     * @param permissions new value for the permission columns
     *
     * @return true for success, false for error or no records
     */
    public boolean updatePermissions(int entryID, int permissions);

    /**
     * get the AclEntryRecord by entryID
     *
     * @param entryID the entry id
     *
     * @return the ACL entry record or null if entry id is not valid
     */
    public AclEntryRecord getAclEntryRecordByEntryID(int entryID);

    /**
     * get all ACL entries for a given ACL ID
     *
     * @param aclID the acl id to search for
     *
     * @return a Vector containing AclEntryRecord Objects or null on error
     */
    public Vector getAclEntryRecords(int aclID);

    /**
     *  get AclEntryRecord by aclID, principalName, principalType
     *
     * @param aclID ACL id
     * @param principalName principal name
     * @param principalType principal type
     *
     * @return AclEntryRecord
     */
    public AclEntryRecord getAclEntryRecord(int aclID, String principalName, byte principalType);

    /**
     *  update entry permissions by aclID, principalName, principalType
     *  update positive and negative permissions columns
     *
     * @param aclID ACL id
     * @param principalName principal name
     * @param principalType principal type
     * @param permissions new value for the permission columns
     *
     * @return true for success, false for error or no records
     */
    public boolean updatePermissions(int aclID, String principalName,
                                     byte principalType, int permissions);

    /**
     * get all AclEntryRecord where principal=given parameter and principalType=given parameter
     *
     * @param principalName principal name
     * @param principalType user type
     *
     * @return null or Vector
     */
    public Vector getAclEntryRecords(String principalName, byte principalType);

    /**
     * close database
     */
    public void close();
}
