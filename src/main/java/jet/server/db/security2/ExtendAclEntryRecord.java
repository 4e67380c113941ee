/*
 * Holds one extended ACL entry: a principal name, a byte principal type and an int set of
 * permissions, set through the constructor or the setters with no checks.
 */
package jet.server.db.security2;

public class ExtendAclEntryRecord {
	
	private String principalName;
	/**
	 * Together with principalName, this is the key that ExtendAclEntryTable uses to find, update
	 * and delete entries.
	 */
	private byte principalType;
	private int permissions;
	
	
	public ExtendAclEntryRecord() {
		super();
	}
	
	public ExtendAclEntryRecord(String principalName, byte principalType,
			int permissions) {
		super();
		this.principalName = principalName;
		this.principalType = principalType;
		this.permissions = permissions;
	}

	public String getPrincipalName() {
		return principalName;
	}

	public byte getPrincipalType() {
		return principalType;
	}
	
	public int getPermissions() {
		return permissions;
	}

	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}

	public void setPrincipalType(byte principalType) {
		this.principalType = principalType;
	}

	public void setPermissions(int permissions) {
		this.permissions = permissions;
	}
	
	

}
