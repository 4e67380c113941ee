/*
 * Holds one role-to-group pairing for a row of the role-group table. It is a mutable bean whose
 * no-arg constructor and setters let a row be filled one field at a time.
 */
package jet.server.db.security2;

//роль-группа:структ записи в таблице RGPROFILES

public class RGProfileRecord
{

	private String roleName;
	private String groupName;
	
	public RGProfileRecord()
	{
		
	}
	
	public RGProfileRecord(String roleName, String groupName)
	{
		this.roleName = roleName;
		this.groupName = groupName;
	}
 	
	public String getRoleName()
	{
		return roleName;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setRoleName(String string)
	{
		roleName = string;
	}

	public void setGroupName(String string)
	{
		groupName = string;
	}

}
