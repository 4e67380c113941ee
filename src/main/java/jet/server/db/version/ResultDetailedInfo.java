package jet.server.db.version;

/** 内容表命令返回结果类
 */
public class ResultDetailedInfo
{
	private String report = null;
	private String reportDisplayName = null;
	private String result = null;
	private long viewedFormats = 0;
	private long plsResultBits = 0;
	private long secConstraintBits = 0;

	/**
	 * This is an immutable holder, with one value for each non-key column of ResultDetailTable.
	 * The getter name getReportDisplayname differs in case from the field.
	 */
	public ResultDetailedInfo(String report, String reportDisplayName,
			String result, long viewedFormats, long plsResultBits,
			long secConstraintBits)
	{
		this.report = report;
		this.reportDisplayName = reportDisplayName;
		this.result = result;
		this.viewedFormats = viewedFormats;
		this.plsResultBits = plsResultBits;
		this.secConstraintBits = secConstraintBits;
	}
	/**
	 * @return Returns the plsResultBits.
	 */
	public long getPlsResultBits()
	{
		return plsResultBits;
	}
	/**
	 * @return Returns the report.
	 */
	public String getReport()
	{
		return report;
	}
	/**
	 * @return Returns the reportDisplayName.
	 */
	public String getReportDisplayname()
	{
		return reportDisplayName;
	}
	/**
	 * @return Returns the result.
	 */
	public String getResult()
	{
		return result;
	}
	/**
	 * @return Returns the secConstraintBits.
	 */
	public long getSecConstraintBits()
	{
		return secConstraintBits;
	}
	/**
	 * @return Returns the viewedFormats.
	 */
	public long getViewedFormats()
	{
		return viewedFormats;
	}
}
