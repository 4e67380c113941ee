package jet.server.db.version;

import java.io.Serializable;

/**
 * Common fields of a version record. Times are kept as long values and diskSize is the size of the
 * stored data on disk.
 */
public abstract class AbstractVersionRecord implements Serializable {
	// 版本ID
	protected int verId;
	// 版本名称
	protected String verName;
	// 来源ID
	protected int recId;
	// 创建者
	protected String creator;
	// 创建时间
	protected long crtTime;
	// 更新者
	protected String modifier;
	// 更新时间
	protected long modTime;
	// 磁盘尺寸
	protected long diskSize;

	@Override
	public String toString() {
		// diskSize is left out of this text, and subclasses append their own fields to it.
		return "versionNumber=" + verId + " versionName=" + verName + " recId="
				+ recId + " creator=" + creator + " crtTime=" + crtTime
				+ " modifier=" + modifier + " modTime=" + modTime;
	}

	/**
	 * </p>
	 * Function:返回版本ID *
	 * 
	 * @return *
	 * 
	 */
	public int getVersionID() {
		return verId;
	}

	/**
	 * </p>
	 * Function:设置版本ID *
	 * 
	 * @param verId
	 *            *
	 * 
	 */
	public void setVersionID(final int verId) {
		this.verId = verId;
	}

	/**
	 * </p>
	 * Function:返回版本名称 *
	 * 
	 * @return *
	 * 
	 */
	public String getVersionName() {
		return verName;
	}

	/**
	 * </p>
	 * Function:设置版本名称 *
	 * 
	 * @param verName
	 *            *
	 * 
	 */
	public void setVersionName(final String verName) {
		this.verName = verName;
	}

	/**
	 * </p>
	 * Function:返回来源ID *
	 * 
	 * @return *
	 * 
	 */
	public int getResourceID() {
		return recId;
	}

	/**
	 * </p>
	 * Function:设置来源ID *
	 * 
	 * @param recId
	 *            *
	 * 
	 */
	public void setResourceID(final int recId) {
		this.recId = recId;
	}

	/**
	 * </p>
	 * Function:创建者 *
	 * 
	 * @return *
	 * 
	 */
	public String getCreator() {
		return creator;
	}

	/**
	 * </p>
	 * Function:设置创建者 *
	 * 
	 * @param creator
	 *            *
	 * 
	 */
	public void setCreator(final String creator) {
		this.creator = creator;
	}

	/**
	 * </p>
	 * Function:创建时间 *
	 * 
	 * @return *
	 * 
	 */
	public long getCreatedTime() {
		return crtTime;
	}

	/**
	 * </p>
	 * Function:设置创建时间 *
	 * 
	 * @param crtTime
	 *            *
	 * 
	 */
	public void setCreatedTime(final long crtTime) {
		this.crtTime = crtTime;
	}

	/**
	 * </p>
	 * Function:更新者 *
	 * 
	 * @return *
	 * 
	 */
	public String getModifier() {
		return modifier;
	}

	/** 
	* </p>  
	* Function:设置更新者 *
	 * @param modifier
	* *
	* 
	*/
	public void setModifier(final String modifier) {
		this.modifier = modifier;
	}

	/**
	 * </p>
	 * Function:获取更新时间 *
	 * 
	 * @return *
	 * 
	 */
	public long getModifiedTime() {
		return modTime;
	}

	/**
	 * </p>
	 * Function:设置更新时间 *
	 * 
	 * @param modTime
	 *            *
	 * 
	 */
	public void setModifiedTime(final long modTime) {
		this.modTime = modTime;
	}

	/**
	 * </p>
	 * Function:设置磁盘尺寸 *
	 * 
	 * @param diskSize
	 *            *
	 * 
	 */
	public void setDiskSize(final long diskSize) {
		this.diskSize = diskSize;
	}

	/**
	 * </p>
	 * Function:获取磁盘尺寸 *
	 * 
	 * @return *
	 * 
	 */
	public long getDiskSize() {
		return diskSize;
	}
}
