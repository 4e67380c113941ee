/*
 * Holds one folder's settings on top of the shared node data in NodeRecord, carrying the
 * folder-only values that FolderTableImpl writes to and reads from its table. FolderTableImpl
 * builds instances through the full constructor when adding a folder, or through the no-argument
 * constructor followed by direct assignment of the protected fields when reading a joined row. The
 * column constants give the positions of the folder columns, so they, the COLUMN_NAMES array and
 * the field definitions appended in FolderTableImpl must stay aligned.
 */
package jet.server.db.resource;

import java.util.Date;

public class FolderRecord extends NodeRecord {
	/**
	 * Column positions in the folder table, each one more than the previous, so ID_COL is 0 and
	 * ENABLE_DYNAMIC_RESOURCE_COL is 7; FolderTableImpl indexes both its FieldValue arrays and
	 * COLUMN_NAMES with them, e.g. COLUMN_NAMES[SHARED_COL] is "is_Shared".
	 */
	static final int ID_COL                       = 0;
	static final int REAL_PATH_COL                = ID_COL                       + 1;
	static final int OWNER_NAME_COL               = REAL_PATH_COL                + 1;
	static final int MAX_VERSION_AMOUNT_COL       = OWNER_NAME_COL               + 1;
	static final int ARCHIVE_NEW_VERSION_COL      = MAX_VERSION_AMOUNT_COL       + 1;
	static final int ENABLE_ARCHIVE_POLICY_COL    = ARCHIVE_NEW_VERSION_COL      + 1;
	static final int SHARED_COL                   = ENABLE_ARCHIVE_POLICY_COL    + 1;
	static final int ENABLE_DYNAMIC_RESOURCE_COL  = SHARED_COL                   + 1;


	protected String realPath = null;
	protected String ownerName = null;
	protected int maxVersionAmount = 0;
	protected boolean archiveNewVersion = false;
	protected boolean enableArchivePolicy = false;
	protected boolean shared = false;
	protected boolean enableDynamicResource = false;

	/**
	 * Builds a complete record for insertion; the node-level arguments go to NodeRecord together
	 * with a fixed node-type byte, and a null realPath is stored as an empty string, so
	 * getRealPath returns non-null for records built here.
	 */
	public FolderRecord(int recordID,
	                    String name,
	                    String creatorName,
	                    String organization,
	                    Date createTime,
	                    int parentID,
	                    int aclID,
	                    String description,
	                    String realPath,
	                    String ownerName,
	                    int maxVersionAmount,
	                    boolean archiveNewVersion,
	                    boolean enableArchivePolicy,
	                    boolean shared,
	                    boolean enableDynamicResource,
	                    boolean enableLinkedCatalog,
	                    String linkedCatalog,
	                    boolean useInherited,
	                    int primaryKey){
		super(recordID, name, creatorName, organization, createTime, parentID, (byte) 1, aclID, description, enableLinkedCatalog, linkedCatalog, useInherited, primaryKey);

		this.realPath = (realPath==null)?"":realPath;
		this.ownerName = ownerName;
		this.maxVersionAmount = maxVersionAmount;
		this.archiveNewVersion = archiveNewVersion;
		this.enableArchivePolicy = enableArchivePolicy;
		this.shared = shared;
		this.enableDynamicResource = enableDynamicResource;
	}
	/**
	 * Used by FolderTableImpl.readRecord, which afterwards fills every field from a result row,
	 * including overwriting the node type passed here.
	 */
	public FolderRecord(){
		super((byte) 1);
	}
	public String getRealPath(){
		return realPath;
	}
	public String getOwnerName(){
		return ownerName;
	}
	public void setOwnerName(String ownerName){
		this.ownerName = ownerName;
	}
	/**
	 * Unlike the full constructor, this stores null as given.
	 */
	public void setRealPath(String realPath){
		this.realPath = realPath;
	}
	/**
	 * Wraps the NodeRecord representation and the folder values in one pair of square brackets.
	 */
	public String toString(){
		StringBuffer buf = new StringBuffer("[");
		buf.append(super.represent());
		buf.append(", realPath=").append(realPath);
		buf.append(", ownerName=").append(ownerName);
		buf.append(", maxVersionAmount=").append(maxVersionAmount);
		buf.append(", archiveNewVersion=").append(archiveNewVersion);
		buf.append(", enableArchivePolicy=").append(enableArchivePolicy);
		buf.append(", enableDynamicResource=").append(enableDynamicResource);
		buf.append("]");
		return buf.toString();
	}
	public int getMaxVersionAmount() { return maxVersionAmount; }
	public void setMaxVersionAmount(int maxVersionAmount) { this.maxVersionAmount = maxVersionAmount; }
	public boolean isArchiveNewVersion() { return archiveNewVersion; }
	public void setArchiveNewVersion(boolean archiveNewVersion) { this.archiveNewVersion = archiveNewVersion; }
	public boolean isEnableArchivePolicy() { return enableArchivePolicy; }
	public void setEnableArchivePolicy(boolean enableArchivePolicy) { this.enableArchivePolicy = enableArchivePolicy; }
	public boolean isShared() { return shared; }
	public void setShared(boolean shared) { this.shared = shared; }
	public boolean isEnableDynamicResource() { return enableDynamicResource; }
	public void setEnalbeDynamicResource(boolean enableDynamicResource) { this.enableDynamicResource = enableDynamicResource; }
}
