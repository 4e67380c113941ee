/*
 * Front for version records: it creates and initialises a VersionRecordContainer, assigns new
 * version ids, and passes adds, lookups and removals to the container, deleting the result file on
 * removal.
 */
package jet.server.db;

import guitools.toolkit.JDebug;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

public class VersionManager 
{
	VersionRecordContainer recordContainer = null;

	public VersionManager(boolean enablePersistents) 
	{
		// Any failure while building or initialising the container is printed and rethrown
		// unchecked, so no half-built manager is returned.
		try {
			recordContainer = new VersionRecordContainer(enablePersistents);
			recordContainer.init();
		} catch (Throwable e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Adds a random offset below 10,000,000 to the time in milliseconds and keeps the low 32 bits
	 * of the long, so the id can be negative; e.g. 5,000,000,000 ms plus 0 gives 705,032,704.
	 */
	protected int calculateNewVersionId(Date genTime)
	{ 
		// derived from the generation time plus a random offset
		return (int)(genTime.getTime()+(long)(Math.random()*10000000));
	}

	public VersionRecord addVersion(String catFile, String rptFile,
			String paramFile, String resultFile,  long resultFormats,Date genTime, 
			String submitter, boolean expire,Date expirationTime, String versionName, int launchType, String taskId) 
	{	
		File f=new File(resultFile);
		// A missing result file is only logged; the record is still added.
		if(!f.exists())
		{	JDebug.INFO("the file does not exist"+resultFile);	}
		int versionId = calculateNewVersionId(genTime);
		return recordContainer.addVersionRecord(versionId, catFile, rptFile, 
			paramFile, resultFile, resultFormats,genTime, submitter, expire, expirationTime, versionName, launchType, taskId);
	}

	public void removeVersion(VersionRecord vr) throws SQLException {
		// The file is deleted before the record, and the boolean result of delete is ignored.
		new File(vr.getResultFile()).delete();
		recordContainer.removeVersionRecord(vr);
	}

	public void removeVersion(int versionId) throws SQLException {
		removeVersion(getVersion(versionId));
	}

	public VersionRecord getVersion(int versionId) {
		return recordContainer.getVersionRecord(versionId);
	}

	public Vector getVersions(String catFile, String rptFile, String paramFile,Date genTime, 
								String submitter, int launchType, String taskId) 
	{
		return recordContainer.getVersionRecords(catFile, rptFile, paramFile, genTime, submitter, launchType, taskId);

	}
	
	public Vector getVersions()
	{
		return recordContainer.getVersionRecords();
	}
}
