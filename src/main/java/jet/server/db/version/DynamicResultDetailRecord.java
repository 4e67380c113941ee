/*
 * Adds a report set name and a version number to ResultDetailedInfo. The constructor hands the
 * other six values to the superclass, and the two getters expose only the added fields.
 */
package jet.server.db.version;

public class DynamicResultDetailRecord extends ResultDetailedInfo {
	private String reportSet = null;
	private int versionId = -1;
	public DynamicResultDetailRecord(
		String reportSet,
		int versionId,
		String versionName,
		String creator,
		String user,
		long modifiedTime,
		long createdTime,
		long diskSize) {
		super(versionName, creator, user, modifiedTime, createdTime, diskSize);
		this.reportSet = reportSet;
		this.versionId = versionId;
	}
	public String getReportSet() {
		return reportSet;
	}
	public int getVersionId() {
		return versionId;
	}

}
