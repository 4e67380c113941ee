package jet.server.db.security;

/**
 * Plain holder for one row of the ACL entry table; it does no checks, so any value, null name
 * included, is kept as given. The entry ID is the row key, while the ACL ID groups several entries
 * under one ACL.
 */
public class AclEntryRecord {
    /** the entryID */
    private int entryID;

    /** the aclID */
    private int aclID;

    /** the principal type */
    private byte principalType;

    /** the principal name */
    private String principalName;

    /** the positive permissions */
    private int posPermissions;

    /** the negative permissions */
    private int negPermissions;

    /**
     * default construction
     */
    public AclEntryRecord() {
    }

    /**
     * constructor with all values of an entry
     */
    public AclEntryRecord(int entryID, int aclID, byte principalType
            , String principalName, int posPermission, int negPermissions) {
        // Parameter order here differs from the table columns: principal type comes before
        // principal name, and the positive permissions argument is named posPermission.
        this.entryID = entryID;
        this.aclID = aclID;
        this.principalType = principalType;
        this.principalName = principalName;
        // Positive and negative permissions are stored as two separate int bit sets; this class
        // never combines or compares them.
        this.posPermissions = posPermission;
        this.negPermissions = negPermissions;
    }

    /**
     * returns the Acl ID for this entry
     *
     * @return aclID the Acl ID
     */
    public int getAclID () {
        return this.aclID;
    }

    /**
     * return the ID for this access control entry
     *
     * @return entryID the ID
     */
    public int getEntryID () {
        return this.entryID;
    }

    /**
     * returns the principal associated with this entry
     *
     * @return principalName the principal name
     */
    public String getPrincipalName () {
        return this.principalName;
    }

    /**
     * returns the principal type of this entry
     *
     * @return principalType the principal type
     */
    public byte getPrincipalType () {
        return this.principalType;
    }

    /**
     * set the ACL Id for this entry
     *
     * @param aclID new ACL ID for this entry
     */
    public void setAclID (int aclID) {
        this.aclID = aclID;
    }

    /**
     * set the Entry ID for this entry
     *
     * @param entryID new Entry ID
     */
    public void setEntryID (int entryID) {
        this.entryID = entryID;
    }

    /**
     * set principal name for this entry
     *
     * @param principalName principal name
     */
    public void setPrincipalName (String principalName) {
        this.principalName = principalName;
    }

    /**
     * set principal type for this entry
     *
     * @param principalType principal type
     */
    public void setPrincipalType (byte principalType) {
        this.principalType = principalType;
    }

    /**
     * Return the DataBase: negative permissions
     *
     * @return negPermissions
     */
    public int getNegPermissions() {
        return negPermissions;
    }

    /**
     * set DataBase: Negative Permissions
     *
     * @param negPermissions int
     */
    public void setNegPermissions(int negPermissions) {
        // Nothing here keeps negative and positive permissions apart; the table update writes the
        // same value into both.
        this.negPermissions = negPermissions;
    }

    /**
     * Return DataBase: Positive Permissions
     *
     * @return posPermissions int
     */
    public int getPosPermissions() {
        return posPermissions;
    }

    /**
     * set DataBase: Positive Permissions
     *
     * @param posPermissions int
     */
    public void setPosPermissions(int posPermissions) {
        this.posPermissions = posPermissions;
    }

}
