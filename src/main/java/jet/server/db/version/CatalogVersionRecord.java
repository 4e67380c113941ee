package jet.server.db.version;

import java.io.Serializable;

/**
 * Version record for data-dictionary data, adding the path of its catalog file.
 */
public class CatalogVersionRecord extends AbstractVersionRecord implements
		Serializable {
	// 数据字典数据文件的路径
	private String catFile;

	/**
	 * The no-argument constructor leaves every field at its default, as used for bean-style setup
	 * or deserialization.
	 */
	public CatalogVersionRecord() {
	}

	/**
	 * </p>
	 * 创建数据字典版本.
	 * <p>
	 * 
	 * @param verId
	 *            版本号
	 * @param verName
	 *            版本名称
	 * @param recId
	 *            来源ID
	 * @param creator
	 *            创建者名字
	 * @param crtTime
	 *            创建日期
	 * @param modifier
	 *            数据修改者
	 * @param modTime
	 *            修改时间
	 * @param catFile
	 *            数据字典数据文件
	 * @param diskSize
	 *            文件磁盘尺寸
	 */
	public CatalogVersionRecord(final int verId, final String verName, final int recId,
			final String creator, final long crtTime, final String modifier, final long modTime,
			final String catFile, final long diskSize) {
		this.verId = verId;
		this.verName = verName;
		this.recId = recId;
		this.creator = creator;
		this.crtTime = crtTime;
		this.modifier = modifier;
		this.modTime = modTime;
		// catFile may be absolute or relative to the history directory, depending on the caller.
		this.catFile = catFile;
		this.diskSize = diskSize;
	}

	/**
	 * </p>
	 * Function:返回数据字典数据文件路径 *
	 * 
	 * @return *
	 * 
	 */
	public String getCatalogFile() {
		return catFile;
	}

	/**
	 * </p>
	 * Function:设置数据字典数据文件路径 *
	 * 
	 * @param catFile
	 *            *
	 * 
	 */
	public void setCatalogFile(final String catFile) {
		this.catFile = catFile;
	}

	@Override
	public String toString() {
		return super.toString() + " catFIle=" + catFile;
	}
}
