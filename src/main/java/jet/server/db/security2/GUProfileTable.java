/*
 * Declares the operations on stored group-user pairings: adding and deleting pairings by group,
 * user, exact pair or organization; listing the names on one side for a given name on the other;
 * counting; fetching one or all records; and closing.
 */
package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;

public interface GUProfileTable {

    public GUProfileRecord addRecord(String groupName, String userName);

    public boolean deleteRecordByUserName(String userName);

    public boolean deleteRecordByGroupName(String groupName);

    public boolean deleteRecord(String groupName, String userName);

    public Vector getGroupNamesByUser(String userName);

    public Vector getUserNamesByGroup(String groupName);

    public int getGroupsCount(String userName);

    public int getUsersCount(String groupName);

    public GUProfileRecord getRecord(String groupName, String userName);

    public Hashtable[] getAllRecords();

    public boolean deleteRecordByOrganization(String organization);

    public void close();

}
