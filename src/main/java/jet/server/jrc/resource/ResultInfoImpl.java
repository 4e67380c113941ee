/*
 * Describes one generated result: the report and catalog versions it came from, its parameter
 * file, requested formats, launch type, result file name, task id, expiration settings and
 * per-sheet details. It holds data fixed to resource type 3, and getRealPath is the one method
 * that derives a value, resolving the stored result file name against the history directory.
 */
package jet.server.jrc.resource;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.ResultFiles;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResultInfo;

public class ResultInfoImpl extends ResourceInfoImpl implements ResultInfo
{	
	/**
	 * Report and catalog ids and version numbers start at -1 until set.
	 */
	protected int reportResourceId = -1;
	protected int reportVersionNumber = -1;
	
	protected int catalogResourceId = -1;
	protected int catalogVersionNumber = -1;
	
	protected String paramFile = null;
	protected long resultFormats = -1;
	protected int launchType = -1;
	protected String resultFile = null;
	
	protected String taskId = null;
	protected boolean expire = false;
	/**
	 * Expiration is kept as three separate values, a flag, a method code and a time, each set on
	 * its own with no checks between them.
	 */
	protected int expireationMethod = 0;
	protected Date expireTime = null;
	protected String specifiedFolder = null;
	protected int reportAmount = -1;
	
	protected int resID = -1;
	protected Properties results = null;
	protected Properties allRstFmts = null;	// properties of all result formats

	private Hashtable sheetsResultDetails = null;
	
	public ResultInfoImpl()
	{
		// resource type 3 is a result
		setResourceType(3);
	}	

	public int getReportResourceId()
	{
		return reportResourceId;
	}
	
	public void setReportResourceId(int reportID)
	{
		reportResourceId = reportID;
	}
	
	public int getReportVerNum()
	{
		return reportVersionNumber;
	}
	
	public void setReportVerNum(int reportVersionNumber)
	{
		this.reportVersionNumber = reportVersionNumber;
	}
	
	public String getParamFile()
	{
		return paramFile;
	}
	
	public void setParamFile(String parameters)
	{
		// The literal text "null" in any letter case, such as "NULL", is stored as a real null, so
		// callers see null rather than that text.
		if (parameters == null || parameters.equalsIgnoreCase("null"))
			paramFile = null;
		else
			paramFile = parameters;
	}
	
	public long getResultFormats()
	{
		return resultFormats;
	}
	
	public Properties getAllResultFormats()
	{
		return allRstFmts;
	}

	public void setAllResultFormats(Properties allRstFmts)
	{
		this.allRstFmts = allRstFmts;
	}
	
	public void setResultFormats(long resultFormats)
	{
		this.resultFormats = resultFormats;
	}
	
	public int getLaunchType()
	{
		return launchType;
	}
	
	public void setLaunchType(int launchType)
	{
		this.launchType = launchType;
	}
	
	public void setResultFiles(ResultFiles files){
	}
	
	public String getTaskId()
	{
		return taskId;
	}
	
	public void setTaskId(String taskId)
	{
		this.taskId = taskId;
	}
	
	public boolean getExpire()
	{
		return expire;
	}
	
	public void setExpire(boolean expire)
	{
		this.expire = expire;
	}
	
	public void setExpireationMethod(int expireationMethod)
	{
		this.expireationMethod = expireationMethod;
	}
	
	public int getExpireationMethod()
	{
		return this.expireationMethod;
	}
	
	public java.util.Date getExpireationTime()
	{
		return expireTime;
	}
	
	public void setExpireationTime(java.util.Date expireTime)
	{
		this.expireTime = expireTime;
	}
	
	public Resource getReport()
	{
		return null;
	}
	
	public ResultFiles getResultFiles()
	{
		return null;
	}
	
	public int getCatalogResourceId()
	{
		return catalogResourceId;
	}
	
	public void setCatalogReourceId(int resourceId)
	{
		catalogResourceId = resourceId;
	}
	
	public int getCatalogVerNum()
	{
		return catalogVersionNumber;
	}
	
	public void setCatalogVerNum(int versionNum)
	{
		catalogVersionNumber = versionNum;
	}
	
	public String getResultFile()
	{
		return resultFile;
	}

	public String getRealPath() {
		// The history directory comes from the history_dir system property, else the server home
		// path plus "history"; a configured shared history directory overrides both.
		String history_dir = System.getProperty("history_dir") != null ? System
				.getProperty("history_dir") : ServerEnv.homePath + "history";
		if (ServerEnv.isSharedHistDir())
			history_dir = ServerEnv.getSharedHistDir();
		
		String dir = history_dir;
		// A trailing separator is ensured, so with history directory "/data/hist" and result file
		// "r1.rst" the path is "/data/hist/r1.rst" on a system using / as separator.
		if (!dir.endsWith(File.separator))
			dir += File.separator;
		if (dir == null || dir.length() == 0)
			return resultFile;			
		else
		{
			if (dir.endsWith(File.separator))
				return dir + resultFile;
			else
				return dir + File.separator + resultFile;
		}
	}
	
	public void setResultFile(String resultFile)
	{
		this.resultFile = resultFile;
	}
	
	public Properties getResults()
	{
		return results;
	}
	
	public void setResults(Properties results)
	{
		this.results = results;
	}	
	
	public void setSpecifiedFolder(String specifiedFolder)
	{
		this.specifiedFolder = specifiedFolder;
	}
	
	public String getSpecifiedFolder()
	{
		return specifiedFolder;
	}	
	
	public int getReportAmount()
	{
		return reportAmount;
	}
	
	public void setReportAmount(int reportAmount)
	{
		this.reportAmount = reportAmount;
	}
	
	/**
	 * Appends the result fields to the base string; results, allRstFmts, resID and
	 * sheetsResultDetails are left out.
	 */
	public String toString() {
		return super.toString() + 
			";reportResourceId=" + reportResourceId + 
			";reportVersionNumber=" + reportVersionNumber+ 
			";catalogResourceId=" + catalogResourceId + 
			";catalogVersionNumber=" + catalogVersionNumber + 
			";paramFile=" + paramFile + 
			";resultFormats=" + resultFormats + 
			";launchType=" + launchType + 
			";resultFile=" + resultFile + 
			";taskId=" + taskId + 
			";expire=" + expire + 
			";expireationMethod=" + expireationMethod + 
			";expireTime=" + expireTime + 
			";specifiedFolder=" + specifiedFolder + 
			";reportAmount=" + reportAmount;
	}
	
	public int getResID()
	{
		return resID;
	}
	
	public void setResID(int resID)
	{
		this.resID = resID;
	}

	public Hashtable getSheetsResultDetails() {
		return sheetsResultDetails;
	}

	public void setSheetsResultDetails(Hashtable sheetsResultDetails) {
		this.sheetsResultDetails = sheetsResultDetails;
	}
}
