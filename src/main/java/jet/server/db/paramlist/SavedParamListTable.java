/*
 * Declares operations on saved parameter lists owned by a user within a realm: adding a row with
 * an int result, listing users, reports and records, looking up ids by name or report, deleting by
 * id, and updating version, sheet and creation time.
 */
package jet.server.db.paramlist;

import java.util.Vector;

public interface SavedParamListTable {

	public int addRecord(String name, String user, String realm, String report, int reportVer, String sheet, long	createTime);
	
	public Vector getUsers(String realm);
	
	public Vector getReports(String user, String realm);
	
	public Vector getRecords(String user, String realm, String report,
								  int reportVer, String sheet);
	
	public Vector getRecords(String user, String realm, String report);
	
	public int getRecordID(String user, String realm, String report, String name);
	
	public int[] getRecordIDs(String user, String realm, String report);
	
	public int[] getRecordIDs(String user, String realm);
	public boolean deleteRecord(int id);
	public boolean update(int id, int repVer, String sheet, long create_time);
}
