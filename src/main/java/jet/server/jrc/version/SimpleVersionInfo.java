/*
 * Holds one stored version of a resource: its id, version number, resource path, disk path and
 * size. The organization is computed once in the constructor, as element 0 of what
 * CSUtil.parseVirtualResourcePath returns for the resource path; all fields are exposed through
 * getters only.
 */
package jet.server.jrc.version;

import java.io.Serializable;

import jet.cs.CSUtil;

/** 使用一个轻量级实现
 *
 */
public class SimpleVersionInfo implements Serializable{
	private int resID;
	private int verNum;
	private String resPath;
	private String diskPath;
	private String org;
	private long diskSize = 0;

	public SimpleVersionInfo(int resID,int verNum,String resPath, String diskPath,long diskSize) {
		this.resID = resID;
		this.verNum = verNum;
		this.resPath = resPath;
		this.org = CSUtil.parseVirtualResourcePath(resPath)[0];
		this.diskSize = diskSize;
		this.diskPath = diskPath;
	}

	public int getResourceID(){
		return resID;
	}

	public int getVersionNumber(){
		return verNum;
	}

	public String getResourcePath(){
		return resPath;
	}

	public String getDiskPath(){
		return diskPath;
	}

	public String getOrganization() {
		return org;
	}

	public long getDiskSize(){
		return diskSize;
	}

}
