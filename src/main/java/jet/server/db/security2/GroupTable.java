package jet.server.db.security2;

import java.util.Vector;

public interface GroupTable {

	/** add record and return the value added  */
	public GroupRecord	addRecord(String name, boolean builtin, String description, int type);
	
	
	public boolean		deleteGroup(String name);
	
	public GroupRecord	getGroup(String name);
	
	/**
	 * GroupTableImpl fills this with GroupRecord objects, one per row, and returns it even after a
	 * failure.
	 */
	public Vector		getAllGroups();
	
	/**
	 * 获取所有的组名字 不包括用户
	 */
	public Vector getAllGroupsName();
	
	/**
	 * 根据机构删除组
	 */
	public boolean deleteRecordByOrganization(String programOrgName);
	
	/** close this group table  */
	public void close();
}
