/*
 * Abstract base that stores the fields common to every version record. The constructor turns a
 * null name or creator into "" and a null creation time into the current time. The version id and
 * real path are kept as given. Subclasses supply the resource path, and only the real path can
 * change after construction.
 */
package jet.server.jrc.resource;

import java.util.Date;

import jet.server.api.VersionRecord;

public abstract class VersionRecordImpl implements VersionRecord {
	private int versionNumber;
	private String versionName;
	private Date createdTime;
	private String creator;
	private String versionId;
	private String realPath;
	
	public VersionRecordImpl(String versionId, int versionNumber,String versionName, Date createdTime, String creator, String realPath) {
		this.versionId = versionId;
		this.versionNumber = versionNumber;
		this.versionName = (versionName == null) ? "" : versionName;
		this.createdTime = (createdTime == null) ? new Date() : createdTime;
		this.creator = (creator == null) ? "" : creator;
		this.realPath = realPath;
	}
	
	public abstract String getResourcePath();
	public String getVersionID(){
		return versionId;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public String getVersionName() {
		return versionName;
	}

	 public Date getCreatedTime() {
	     return createdTime;
	 }

	 public String getCreator() {
	 	return creator;
	 }

	/**
	 * May be null, since the constructor keeps it as passed; ResultVersionRecordImpl overrides
	 * this getter.
	 */
	public String getRealPath(){
		return realPath;
	}
	
	public void setRealPath(String realPath){
		this.realPath = realPath;
	}
}
