/*
 * Holds one version limit row: the maximum amount allowed for a catalog and report pair, plus the
 * submitter, keyed by a record id derived from the paths. Null arguments become empty strings and
 * the catalog path is trimmed the same way here and in makeRecordId, so equal input gives equal
 * ids.
 */
package jet.server.db;

public class VersionLimitRecordImpl implements VersionLimitRecord
{
	//Current implementation version
	public final static int version = 0x1;
	
	protected int id = 0;
	/**
	 * Stays -1 until the path constructor computes it or the table reader fills it from the
	 * RecordId column.
	 */
	protected int recordId = -1;
	protected int maxAmount = 0;
	protected String catalogFile = "", reportFile = "";
	protected String submitter = "";
	
	public VersionLimitRecordImpl()
	{
	}
	
	public VersionLimitRecordImpl(String catalogFile, String reportFile,String submitter,
										int maxAmount) 
	{
		this.maxAmount = maxAmount;
		this.reportFile = (reportFile == null ? "":reportFile);
		this.submitter = (submitter == null ? "":submitter);
		this.catalogFile = (catalogFile == null ? "":catalogFile);
		// A lone "/" is kept as is; a longer catalog path loses one trailing slash, so "/rpt/"
		// becomes "/rpt".
		if(catalogFile != null && !catalogFile.equals("/") && 
		   catalogFile.endsWith("/"))
			this.catalogFile = catalogFile.substring(0,catalogFile.length() - 1);
		
		this.recordId = makeRecordId(this.catalogFile,reportFile,submitter);
	}
	
	/**
	 * Returns the String hashCode of the trimmed catalog path followed by the report path, e.g.
	 * "/rpt/" and "a.cls" hash "/rpta.cls"; only these two values feed the hash.
	 */
	static public int makeRecordId(String catalogFile, String reportFile,String submitter)
	{
		reportFile = (reportFile == null ? "":reportFile);
		submitter = (submitter == null ? "":submitter);
		catalogFile = (catalogFile == null ? "":catalogFile);
		if(catalogFile != null && !catalogFile.equals("/") && 
		   catalogFile.endsWith("/"))
			catalogFile = catalogFile.substring(0,catalogFile.length() - 1);
		
		StringBuffer buf = new StringBuffer();
		buf.append(catalogFile).append(reportFile);
		return buf.substring(0).hashCode();
	}
	
	public int getRecordId()
	{
		return recordId;
	}
	
	public int getMaxAmount()
	{
		return maxAmount;
	}
	
	public String getCatalogFile() 
	{
		return catalogFile;
	}
	
	public String getReportFile() 
	{
		return reportFile;		
	}
	
	public String getSubmitter() 
	{
		return submitter;
	}
}
