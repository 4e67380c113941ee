/*
 * Declares the metadata that the catalog, report, result and LC records all extend: name, type and
 * sub-type codes, version data, creator, creation time and disk size.
 */
package jet.server.intf.resource;

public interface ResourceInfo {
	static final byte CATALOG = 1, REPORT = 2, RESULT = 3, LC = 4;
	/**
	 * Sub-type codes reuse the values 1 to 4 of the type codes, so the byte 2 means REPORT as a
	 * type but RPT_WLS as a sub-type.
	 */
	static final byte RPT_CLS = 1, RPT_WLS = 2, RPT_DSH = 3, RPT_VA = 4;

	String getName();
	void setName(String name);
	int getResourceType();
	void setResourceType(int type);
	byte getResourceSubType();
	void setResourceSubType(byte type);
	int getMaxVerAmount();
	void setMaxVerAmount(int maxVerAmount);
	int getVersionNumber();
	void setVersionNumber(int versionNumber);
	String getRealPath();
	String getCreator();
	void setCreator(String creator);
	long getCreatedTime();
	void setCreatedTime(long time);
	long getDiskSize();
	void setDiskSize(long size);
}
