/*
 * Holds one group-to-subgroup pair as plain mutable data, either built empty and filled through
 * setters or given both names at construction, with no checks on either name.
 */
package jet.server.db.security2;

public class GroupProfileRecord {
	private String groupName;
	private String subGroupName;
	
	public GroupProfileRecord() {}
	public GroupProfileRecord(String groupName, String subGroupName) {
		this.groupName = groupName;
		this.subGroupName = subGroupName;
	}
	public String getGroupName() {
		return groupName;
	}
	public String getSubGroupName() {
		return subGroupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public void setSubGroupName(String subGroupName) {
		this.subGroupName = subGroupName;
	}
}
