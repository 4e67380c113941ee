package jet.server.db.version;

import java.io.Serializable;

/** Simple java bean holding the version information of a result.
 */

public class ResultVersionRecord extends AbstractVersionRecord implements Serializable
{
	//	to CATALOG
	private int	catVerNum;
	/**
	 * catVerNum and catResNum link the record to the CATALOG. rptVerNum and rptResNum link it to
	 * the REPORT.
	 */
	private int catResNum;
	//	to REPORT
	private int	rptVerNum;
	private int	rptResNum;
	private String paramFile;
	private String resultFile;

	private long resultFmts;
	private int launchType;	
	private String taskId;

	//	expiration
	private long expireTime;
	private boolean expire;
	/**
	 * expireationMethod is spelled this way in the field and in all its accessors, so renames must
	 * cover every use.
	 */
	private int expireationMethod;
	private String specifiedFolder;

	/**
	 * reportAmount has no constructor parameter. It is only ever set through setReportAmount.
	 */
	private int reportAmount;
	private String reportName;

	/**
	 * A default constructor
	 */
	public ResultVersionRecord()
	{
	}
	
	/**
	 * constructor.
	 * 
	 * @param verId version id
	 * @param verName version name
	 * @param recId rec id
	 * @param creator creator
	 * @param crtTime created time
	 * @param modifier modifier
	 * @param modTime modified time
	 * @param catVerNum catalog version number
	 * @param catResNum catalog resource number
	 * @param rptVerNum report version number
	 * @param rptResNum report resource number
	 * @param paramFile params file
	 * @param resultFile result files
	 * @param resultFmts result formats
	 * @param launchType launch type
	 * @param taskId task id
	 * @param expireTime expire time
	 * @param expire expire
	 * @param expireationMethod expiration method
	 * @param specifiedFolder specified folder
	 */
	public ResultVersionRecord(int verId, String verName, int recId, String creator, long crtTime,
									String modifier, long modTime,
									int catVerNum, int catResNum, int rptVerNum, int rptResNum,
									String paramFile, String resultFile, long resultFmts, int launchType,
									String taskId,
									long expireTime, boolean expire, int expireationMethod,
									String specifiedFolder)
	{
		// verId, verName, recId, creator, crtTime, modifier and modTime are fields inherited from
		// AbstractVersionRecord.
		this.verId = verId;
		this.verName = verName;
		this.recId = recId;
		this.creator = creator;
		this.crtTime = crtTime;
		this.modifier = modifier;
		this.modTime = modTime;

		this.catVerNum = catVerNum;
		this.catResNum = catResNum;
		this.rptVerNum = rptVerNum;
		this.rptResNum = rptResNum;

		this.paramFile = paramFile;
		this.resultFile = resultFile;
		this.resultFmts = resultFmts;
		this.launchType = launchType;

		this.taskId = taskId;
		this.expireTime = expireTime;
		this.expire = expire;
		this.expireationMethod = expireationMethod;

		this.specifiedFolder = specifiedFolder;
	}

	/**
	 * constructor.
	 * 
	 * @param verId version id
	 * @param reportName report name
	 * @param creator creator
	 * @param crtTime created time
	 * @param catVerNum catalog version number
	 * @param catResNum catalog resource number
	 * @param rptVerNum report version number
	 * @param rptResNum report resource number
	 * @param paramFile params file
	 * @param resultFile result files
	 * @param resultFmts result formats
	 * @param launchType launch type
	 * @param taskId task id
	 * @param expireTime expire time
	 * @param expire expire
	 * @param expireationMethod expiration method
	 */
	public ResultVersionRecord(int verId, String reportName, String creator, long crtTime,
									int catVerNum, int catResNum, int rptVerNum, int rptResNum,
									String paramFile, String resultFile, long resultFmts, int launchType, String taskId,
									long expireTime, boolean expire, int expireationMethod)
	{
		// This constructor sets reportName but leaves verName, recId, modifier, modTime and
		// specifiedFolder at their Java defaults: null or 0.
		this.verId = verId;
		this.reportName = reportName;
		this.creator = creator;
		this.crtTime = crtTime;

		this.catVerNum = catVerNum;
		this.catResNum = catResNum;
		this.rptVerNum = rptVerNum;
		this.rptResNum = rptResNum;

		this.paramFile = paramFile;
		this.resultFile = resultFile;
		this.resultFmts = resultFmts;
		this.launchType = launchType;

		this.taskId = taskId;
		this.expireTime = expireTime;
		this.expire = expire;
		this.expireationMethod = expireationMethod;
	}

	public String toString()
	{
		// reportAmount and reportName do not appear in the output.
		return super.toString() +
					(" catVerNum=" + this.catVerNum) +
					(" catResNum=" + this.catResNum) +
					(" rptVerNum=" + this.rptVerNum) +
					(" rptResNum=" + this.rptResNum) +
					(" paramFile=" + this.paramFile) +
					(" resultFile=" + this.resultFile) +
					(" resultFmts=" + this.resultFmts) +
					(" launchType=" + this.launchType) +
					(" taskId=" + this.taskId) +
					(" expireTime=" + this.expireTime) +
					(" expire=" + this.expire) +
					(" expireationMethod=" + this.expireationMethod) +
					(" specifiedFolder=" + this.specifiedFolder)
		;
	}
	public int getCatalogVerNum()
	{
		return this.catVerNum;
	}
	public void setCatalogVerNum(int catVerNum)
	{
		this.catVerNum = catVerNum;
	}
	public int getCatalogResNum()
	{
		return this.catResNum;
	}
	public void setCatalogResNum(int catResNum)
	{
		this.catResNum = catResNum;
	}
	public int getReportVerNum()
	{
		return this.rptVerNum;
	}
	/**
	 * This setter is spelled setReprotVerNum, unlike getReportVerNum. Callers must use that exact
	 * name.
	 */
	public void setReprotVerNum(int rptVerNum)
	{
		this.rptVerNum = rptVerNum;
	}
	public int getReportResNum()
	{
		return this.rptResNum;
	}
	public void setReportResNum(int rptResNum)
	{
		this.rptResNum = rptResNum;
	}

	public String getParamFile()
	{
		return this.paramFile;
	}
	public void setParamFile (String paramFile)
	{
		this.paramFile = paramFile;
	}
	public String getResultFile()
	{
		return this.resultFile;
	}
	/**
	 * The setter name is plural (setResultFiles), but it sets the single resultFile read by
	 * getResultFile.
	 */
	public void setResultFiles (String resultFile)
	{
		this.resultFile = resultFile;
	}
	public long getResultFmts()
	{
		return this.resultFmts;
	}
	public void setResultFmts (long resultFmts)
	{
		this.resultFmts = resultFmts;
	}
	public int getLaunchType()
	{
		return this.launchType;
	}
	public void setLaunchType (int launchType)
	{
		this.launchType = launchType;
	}
	public String getTaskID()
	{
		return this.taskId;
	}
	public void setTaskID(String taskId)
	{
		this.taskId = taskId;
	}
	public long getExpirationTime()
	{
		return this.expireTime;
	}
	public void setExpirationTime (long expireTime)
	{
		this.expireTime = expireTime;
	}
	public boolean getExpire()
	{
		return this.expire;
	}
	public void setExpire (boolean expire)
	{
		this.expire = expire;
	}
	public int getExpireationMethod ()
	{
		return this.expireationMethod;
	}
	public void setExpireationMethod (int expireationMethod)
	{
		this.expireationMethod = expireationMethod;
	}
	public String getSpecifiedFolder ()
	{
		return this.specifiedFolder;
	}
	public void setSpecifiedFolder(String specifiedFolder)
	{
		this.specifiedFolder = specifiedFolder;
	}
	public int getReportAmount()
	{
		return this.reportAmount;
	}
	public void setReportAmount(int reportAmount)
	{
		this.reportAmount = reportAmount;
	}

	public String getReportName()
	{
		return this.reportName;
	}
	public void setReportName(String reportName)
	{
		this.reportName = reportName;
	}
}
