/*
 * Version record for a report. The path, version number, creator, create time, modifier and modify
 * message go to VersionRecordImpl, while the report file is kept here and returned by both
 * getReport and getResourcePath.
 */
package jet.server.jrc.resource;

import java.util.Date;

import jet.server.api.ReportVersionRecord;

public class ReportVersionRecordImpl extends VersionRecordImpl implements ReportVersionRecord
{
	private String reportFile;

	public ReportVersionRecordImpl(String reportPath, String reportFile, int versionNumber,
			String creatorName, Date createTime, String modifierName,
			String modifyMessage )
	{
		super(reportPath, versionNumber, creatorName, createTime, modifierName, modifyMessage);
		this.reportFile = reportFile;
	}
	
	public String getReport()
	{
		return reportFile;
	}

	public String getResourcePath() 
	{
		return reportFile;
	}

}
