/*
 * Holds one role-to-sub-role pairing. It is a mutable bean whose no-arg constructor and setters
 * let a row be filled one field at a time.
 */
package jet.server.db.security2;

public class RoleProfileRecord
{
	private String roleName;
	private String subRoleName;
	
	public RoleProfileRecord()
	{
		//empty
	}
	
	public RoleProfileRecord(String roleName, String subRoleName)
	{
		this.roleName = roleName;
		this.subRoleName = subRoleName;
	}

	public String getRoleName()
	{
		return roleName;
	}

	public String getSubRoleName()
	{
		return subRoleName;
	}

	public void setRoleName(String string)
	{
		roleName = string;
	}

	public void setSubRoleName(String string)
	{
		subRoleName = string;
	}

}
