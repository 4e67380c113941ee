/*
 * Carries one version row with the path of its report file on top of the inherited version fields.
 * The full constructor writes the inherited protected fields directly and stores its catFile
 * argument as the report file, and toString appends that path after the inherited text under the
 * label catFIle.
 */
package jet.server.db.version;

import java.io.Serializable;

public class ReportVersionRecord extends AbstractVersionRecord implements Serializable
{
	private String rptFile;
	
	public ReportVersionRecord() {
		super();
	}
	
	public ReportVersionRecord(int verId, String verName, int recId, 
			String creator, long crtTime, String modifier, long modTime, 
			String catFile, long diskSize) {
		super();
		this.verId = verId;
		this.verName = verName;
		this.recId = recId;
		this.creator = creator;
		this.crtTime = crtTime;
		this.modifier = modifier;
		this.modTime = modTime;
		this.rptFile = catFile;
		this.diskSize = diskSize;
	}
	
	public String getReportFile() {
		return rptFile;
	}

	public void setReportFile(String rptfile) {
		this.rptFile = rptfile;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(" catFIle=").append(rptFile);
		return sb.toString();
	}
}
