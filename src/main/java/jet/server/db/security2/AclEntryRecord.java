package jet.server.db.security2;

/**
 * One ACL entry: grants or denies a permission mask to a principal within one ACL, keyed by its
 * own entry ID.
 */
public class AclEntryRecord{
	
	private int entryID;
	private int aclID;
	private byte principalType;
	private String principalName;
	private int permissions;
	/**
	 * True for a granting entry, false for a denying one; one principal can hold one of each per
	 * ACL.
	 */
	private boolean positive;
	
	public AclEntryRecord(){
	}
	/**
	 * Argument order puts positive before permissions, unlike the field order; callers must match
	 * this order.
	 */
	public AclEntryRecord(int entryID, int aclID, byte principalType,
			String _principalName, boolean positive, int permissions){
		this.entryID = entryID;
		this.aclID = aclID;
		this.principalType = principalType;
		this.principalName = _principalName;
		this.positive = positive;
		this.permissions = permissions;
	}
	
	/**
	 * @return Returns the aclID.
	 */
	public int getAclID() {
		return aclID;
	}
	
	/**
	 * @return Returns the entryID.
	 */
	public int getEntryID() {
		return entryID;
	}	
	
	/**
	 * @return Returns the name.
	 */
	public String getPrincipalName() {
		return principalName;
	}
	
	/**
	 * @return Returns the principalType.
	 */
	public byte getPrincipalType() {
		return principalType;
	}
	
	/**
	 * @param aclID The acl ID to set.
	 */
	public void setAclID(int aclID) {
		this.aclID = aclID;
	}
	
	/**
	 * @param _entryID The entry ID to set.
	 */
	public void setEntryID(int _entryID) {
		this.entryID = _entryID;
	}
	
	
	/**
	 * @param _name The name to set.
	 */
	public void setPrincipalName(String _name) {
		this.principalName = _name;
	}
	
	/**
	 * @param _principalType The principalType to set.
	 */
	public void setPrincipalType(byte _principalType) {
		this.principalType = _principalType;
	}
	
	public int getPermissions() {
		return permissions;
	}
	
	public void setPermissions(int permissions) {
		this.permissions = permissions;
	}
	
	public boolean isPositive() {
		return positive;
	}
	
	public void setPositive(boolean positive) {
		this.positive = positive;
	}
	
}
