package jet.server.db.security;

import java.util.Date;

/**
 * Plain holder for one ACL header row: ID, name, creator and creation time.
 */
public class AclRecord {
    /** the aclID */
    private int id;

    /** the ACL name */
    private String name;

    /** the creator of this ACL */
    private String creatorName;

    /** the creation time */
    private Date createTime;

    /**
     * default construction
     */
    public AclRecord() {
    }

    /**
     * new ACL info record
     *
     * @param id aclID
     * @param name ACL name
     * @param creator name of the creator
     * @param creationTime creation time
     */
    public AclRecord(int id, String name, String creator, Date creationTime) {
        this.id = id;
        this.name = name;
        this.creatorName = creator;
        this.createTime = creationTime;
    }

    /**
     * return this Acl's creation time
     *
     * @return the creation date
     */
    public Date getCreateTime () {
        // Returns the stored Date object itself, so a caller who changes it also changes this
        // record.
        return this.createTime;
    }

    /**
     * return the creator's name
     *
     * @return creator name
     */
    public String getCreatorName () {
        return this.creatorName;
    }

    /**
     * Methode getName
     * returns the ACL name
     *
     * @return name
     */
    public String getName () {
        return this.name;
    }

    /**
     * delivers the Acl-ID of this entry
     *
     * @return ACLID
     */
    public int getID () {
        return this.id;
    }

    /**
     * set this ACL's creation time
     *
     * @param createTime the creation time in milliseconds
     */
    public void setCreateTime (long createTime) {
        // Takes epoch milliseconds, while the constructor takes a Date; the table stores the same
        // milliseconds value.
        this.createTime = new Date(createTime);
    }

    /**
     * set this ACL's creator name
     *
     * @param createName
     */
    public void setCreatorName (String createName) {
        this.creatorName = createName;
    }

    /**
     * set this ACL's name
     *
     * @param name the ACL name
     */
    public void setName (String name) {
        this.name = name;
    }

    /**
     * get the record ID
     *
     * @return record id
     */
    public int getRecordID() {
        // Same field as getID; the two names are aliases.
        return this.id;
    }
    /**
     * set record id
     *
     * @param id record id
     */
    public void setRecordID(int id) {
        this.id = id;
    }

}
