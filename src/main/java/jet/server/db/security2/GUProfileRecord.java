/*
 * Holds one pairing of a group name with a user name as two mutable strings, set either through
 * the two-argument constructor or through the empty constructor and then the setters.
 */
package jet.server.db.security2;

public class GUProfileRecord {

    private String userName;
    private String groupName;

    public GUProfileRecord() {}

    /**
     * Takes the group name first and the user name second, the reverse of the order the fields are
     * declared in.
     */
    public GUProfileRecord(String groupName, String userName) {

        this.groupName = groupName;
        this.userName = userName;

    }

    public String getGroupName() {
        return groupName;
    }

    public String getUserName() {
        return userName;
    }

    public void setGroupName(String groupNmae) {
        this.groupName = groupNmae;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
