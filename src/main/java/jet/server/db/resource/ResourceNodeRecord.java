/*
 * Holds one resource node: a NodeRecord built with node type 2 plus resource settings such as type
 * and subtype, real path, version limit, archive flags, profile name, NLS flag and status. Two
 * constructors fill these fields, and the longer one also sets profile name, NLS flag and status.
 * The getters and setters only read and assign the fields in memory.
 */
package jet.server.db.resource;

import java.util.Date;

public class ResourceNodeRecord extends NodeRecord {
	private static final long serialVersionUID = 5107175384585410508L;
	/**
	 * Codes stored in resourceType, numbered 1 to 4.
	 */
	public static final byte RESOURCE_TYPE_CATALOG = 1;
	public static final byte RESOURCE_TYPE_REPORT = 2;
	public static final byte RESOURCE_TYPE_RESULT = 3;
	public static final byte RESOURCE_TYPE_LC = 4;
	
	/**
	 * Package-visible column positions for the resource node columns, from the id at 0 to the
	 * subtype at 9.
	 */
	static final int ID_COL = 0, RESOURCE_TYPE_COL = 1,REAL_PATH_COL = 2,
				MAX_VERSION_AMOUNT_COL = 3, ARCHIVE_NEW_VERSION_COL = 4,
				ENABLE_ARCHIVE_POLICY_COL = 5, PROFILE_NAME_COL = 6,
				ENABLE_NLS_COL = 7, STATUS_COL = 8,
				RESOURCE_SUB_TYPE_COL = 9;
	
	protected int maxVersionAmount;
	protected byte resourceType;
	protected byte resourceSubType = 0;
	protected String realPath;
	protected boolean archiveNewVersion, enableArchivePolicy, isEnableNLS;
	protected String profileName;
	protected byte status= 0;
	
	/**
	 * Passes node type 2 and leaves every resource field at its default: resourceSubType and
	 * status at 0, and realPath and profileName null.
	 */
	public ResourceNodeRecord(){
		super((byte) 2);
	}

	/**
	 * Leaves profileName null, isEnableNLS false and status 0; callers needing those use the
	 * longer constructor or the setters.
	 */
	public ResourceNodeRecord(int id, String name, String desc,
			String createdBy, Date createdDate, int parentId, int siblingNo,
			String label, byte resourceType, byte resourceSubType,String realPath, int maxVersionAmount,
			boolean archiveNewVersion, boolean enableArchivePolicy,
			boolean bln, String extendedAttr, boolean shared,int changeStatus) {
		// The node type is fixed at 2 here, so neither constructor can build a resource record
		// with another node type.
		super(id, name, desc, createdBy, createdDate, parentId,
				(byte) 2, siblingNo, label, bln, extendedAttr, shared,changeStatus);
		this.resourceType = resourceType;
		this.resourceSubType = resourceSubType;
		// A null path becomes the empty string, so records built by these constructors never
		// return null from getRealPath; setRealPath stores whatever it is given.
		this.realPath = realPath==null?"":realPath;
		this.maxVersionAmount = maxVersionAmount;
		this.archiveNewVersion = archiveNewVersion;
		this.enableArchivePolicy = enableArchivePolicy;
	}
	
	public ResourceNodeRecord(int id, String name, String desc,
			String createdBy, Date createdDate, int parentId, int siblingNo,
			String label, byte resourceType, byte resourceSubType, String realPath, int maxVersionAmount,
			boolean archiveNewVersion, boolean enableArchivePolicy,
			boolean bln, String extendedAttr, boolean shared, String profileName, boolean isEnableNLS, byte status,int changeStatus) {
		super(id, name, desc, createdBy, createdDate, parentId,
				(byte) 2, siblingNo, label, bln, extendedAttr, shared,changeStatus);
		this.resourceType = resourceType;
		this.resourceSubType = resourceSubType;
		this.realPath = realPath==null?"":realPath;
		this.maxVersionAmount = maxVersionAmount;
		this.archiveNewVersion = archiveNewVersion;
		this.enableArchivePolicy = enableArchivePolicy;
		this.profileName = profileName;
		this.isEnableNLS = isEnableNLS;
		this.status = status;
	}

	public byte getResourceType() {
		return resourceType;
	}

	public byte getResourceSubType(){
		return resourceSubType;
	}
	
	public String getRealPath() {
		return realPath;
	}

	public int getMaxVersionAmount() {
		return maxVersionAmount;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	public void setMaxVersionAmount(int maxVersionAmount) {
		this.maxVersionAmount = maxVersionAmount;
	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append('[').append(super.represent()).append(", ");
		buf.append("resourceType=").append(resourceType).append(", ");
		buf.append("resourceSubType=").append(resourceSubType).append(", ");
		buf.append("realPath=").append(realPath).append(", ");
		buf.append("maxVersionAmount=").append(maxVersionAmount).append(", ");
		buf.append("archiveNewVersion-").append(archiveNewVersion).append(", ");
		buf.append("enableArchivePolicy=").append(enableArchivePolicy).append(']');
		return buf.toString();
	}

	public boolean isArchiveNewVersion() {
		return archiveNewVersion;
	}

	public void setArchiveNewVersion(boolean archiveNewVersion) {
		this.archiveNewVersion = archiveNewVersion;
	}

	public boolean isEnableArchivePolicy() {
		return enableArchivePolicy;
	}

	public void setEnableArchivePolicy(boolean enableArchivePolicy) {
		this.enableArchivePolicy = enableArchivePolicy;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}
	
	public String getProfileName() {
		return profileName;
	}
	
	public boolean isEnableNLS() {
		return isEnableNLS;
	}
	
	public void setIsEnableNLS(boolean isEnableNLS) {
		this.isEnableNLS = isEnableNLS;
	}

	public void setStatus(byte status){
		this.status = status;
	}
	
	public byte getStatus(){
		return status;
	}
}
