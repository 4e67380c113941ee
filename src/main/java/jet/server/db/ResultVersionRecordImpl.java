/*
 * Holds one stored report version: file paths, submitter, creation and expiration times, and a bit
 * set of result formats. The resultFile string is parsed on demand into a table of ResultFiles,
 * with one entry per report sheet or special result kind. getResultFile, getAllResultFiles and
 * toProperties all read from that parse. The full constructor defaults null strings to empty and
 * null times to now, and draws a version id from the creation time plus a random offset.
 */
package jet.server.db;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.schedule.JRResultFiles;

/**
 * Version information for a report
 *
 */
public class ResultVersionRecordImpl implements ResultVersionRecord, Serializable
{
    public static final int version = 1;
    /**
     * Default lifetime in milliseconds, added to the creation time when no expiration time is
     * given.
     */
    private final static long DEFAULT_EXPIRATION_PERIOD = 1094004736L;
    protected int id = 0;
    /**
     * Stays -1 after the no-argument constructor; only the full constructor assigns an id.
     */
    protected int versionID = -1;
    protected String versionName = "";
    protected String catalogFile = "";
    protected String reportFile = "";
    protected String paramFile = "";
    protected String resultFile = "";
    protected String taskID = "";
    protected String submitter = "";
    protected long resultFormats = 0;
    protected int reportAmount = -1;
    protected Date createdTime = new Date();
    protected Date expirationTime = new Date(createdTime.getTime() + DEFAULT_EXPIRATION_PERIOD);
    protected int launchType = -1;
    protected boolean expire = false;
    protected int expirationMethod = -1;
    /**
     * Filled as a side effect of parsing resultFile: each plain sheet entry appends its name.
     */
    protected Vector reportSheets = new Vector();

    public ResultVersionRecordImpl()
    {
    }
    public ResultVersionRecordImpl(String versionName, String catalogFile, String reportFile, String paramFile, String resultFile, String taskID, String submitter, long resultFormats, Date createdTime, Date expirationTime, int launchType, boolean expire, int expirationMethod, int reportAmount)
    {
        this.versionName = (versionName == null)?"":versionName;
        this.catalogFile = (catalogFile == null)?"":catalogFile;
        // Strips one trailing slash unless the path is only the root, e.g. "/reports/" becomes
        // "/reports" while "/" stays "/".
        if(catalogFile != null && !catalogFile.equals("/") && catalogFile.endsWith("/"))
        	this.catalogFile = catalogFile.substring(0,catalogFile.length() - 1);
        this.reportFile = (reportFile == null)?"":reportFile;
        this.paramFile = (paramFile == null)?"":paramFile;
        this.resultFile = (resultFile == null)?"":resultFile;
        this.taskID = (taskID == null)?"":taskID;
        this.submitter = (submitter == null)?"":submitter;
        this.resultFormats = resultFormats;
        this.createdTime = (createdTime == null)?(new Date()):createdTime;
        // Uses this.createdTime, which is already defaulted above, so a null creation time still
        // gives an expiration measured from now.
        this.expirationTime = (expirationTime == null)?(new Date(this.createdTime.getTime() + DEFAULT_EXPIRATION_PERIOD)):expirationTime;
        this.launchType = launchType;
        this.expire = expire;
        this.expirationMethod = expirationMethod;
        this.reportAmount = reportAmount;
        this.versionID = makeRecordId(this.createdTime);
    }
    public static int makeRecordId(Date sysTime)
    {
        double randomDouble;
        randomDouble = Math.random() * 10000000D;
        // Adds up to ten million to the millisecond clock and narrows the sum to int, keeping only
        // its low 32 bits, so the id can be negative. For example, a time of 4294967396 with an
        // offset of 0 gives 100.
        return (int)(sysTime.getTime() + (long)randomDouble);
    }

    public String getVersionID()
    {
        return String.valueOf(versionID);
    }

    public String getVersionName()
    {
        return versionName;
    }

    public String getCatalogFile()
    {
        return catalogFile;
    }

    public String getReportFile()
    {
        return reportFile;
    }

    public String getParamFile()
    {
        return paramFile;
    }

    public String getResultFile()
    {
    	// Takes the first name from whichever ResultFiles entry the table yields first; with
    	// several sheets, that choice follows Hashtable order, not the order in resultFile.
    	return (String)getAllResultFiles().getResultFileNames().elementAt(0);
    }
    public ResultFiles getAllResultFiles()
    {
    	Hashtable resultFiles = getAllReportResultFiles();
    	for(Enumeration en = resultFiles.keys(); en.hasMoreElements();)
    	{
            return ((ResultFiles)resultFiles.get((String)en.nextElement()));    		
    	}
    	return null;
    }
    public Hashtable getAllReportResultFiles()
    {
    	
    	Hashtable results = new Hashtable();
    	// Entries are separated by ";" and StringTokenizer drops empty tokens; a single entry
    	// without ";" is parsed as is, so an empty resultFile still produces one entry.
    	if(resultFile.indexOf(";") < 0)
    	{
    		putResultFiles(results,resultFile );
    	}
    	else
    	{
    		StringTokenizer st = new StringTokenizer(resultFile,";");
    		int i = 0;
	    	while(st.hasMoreElements())
	    	{
	    		putResultFiles(results,(String)st.nextElement());
	    	}
    	}
    	return results;
    }
    private void putResultFiles(Hashtable results,String resultFile)
    {
    	// An entry is either a bare file name or "key=file". Bare names are stored under
    	// "jrs.report_result" and keyed entries under their key. For example,
    	// "jrs.rst_result=out.rst" gives an .rst entry named out, and "Sheet1=out.pdf" gives a
    	// sheet entry.
    	int index = resultFile.indexOf("=");
    	String reportSheet = null;
    	JRResultFiles jrResultFiles = null;
		if(index < 0)
		{
			reportSheet = null;
			// An empty bare entry leaves the sheet name null, and that null is passed on when a
			// format bit set exists.
			if(resultFile.length() != 0)
				reportSheet = resultFile;
			// A non-zero format bit set takes precedence and supplies the formats; otherwise the
			// name and extension are split from the file string.
			if(resultFormats != 0)
			{
				jrResultFiles = new JRResultFiles(reportSheet, resultFormats, 0, 0, 0, reportAmount);
			}
			else
			{
				jrResultFiles = new JRResultFiles(CSUtil.getNameWithoutExt(resultFile),CSUtil.getExtName(resultFile));
			}
			results.put("jrs.report_result", jrResultFiles);
		}
		else
		{
			reportSheet = resultFile.substring(0, index);
			resultFile = resultFile.substring(index + 1);
			if(reportSheet.equalsIgnoreCase("jrs.rst_result"))
			{
				jrResultFiles = new JRResultFiles(CSUtil.getNameWithoutExt(resultFile),".rst");
			}
			else
				if(reportSheet.equalsIgnoreCase("jrs.rsd_result"))
				{
					jrResultFiles = new JRResultFiles(CSUtil.getNameWithoutExt(resultFile),".rsd");
				}
				else
				{
					if(reportSheet.equalsIgnoreCase("jrs.wst_result"))
					{
						// The .wst extension is dropped only when present, since the extension is
						// passed separately.
						if(resultFile.endsWith(".wst"))
							resultFile = CSUtil.getNameWithoutExt(resultFile);
						jrResultFiles = new JRResultFiles(resultFile,".wst");
					}
					else
					{
//	parse reportFiles
						reportSheets.add(reportSheet);
						if(resultFormats != 0)
						{
							jrResultFiles = new JRResultFiles(resultFile, resultFormats, 0, 0, 0, reportAmount);
							// Formats 0, 12 and 13 are taken out of sheet entries built from the
							// bit set.
							jrResultFiles.removeFormat(0);
							jrResultFiles.removeFormat(12);
							jrResultFiles.removeFormat(13);
						}
						else
						{
							jrResultFiles = new JRResultFiles(CSUtil.getNameWithoutExt(resultFile),CSUtil.getExtName(resultFile));
						}
					}
						
				}
			results.put(reportSheet, jrResultFiles);
		}
    } 
    public String getTaskID()
    {
        return taskID;    
    }

    public String getSubmitter()
    {
        return submitter;
    }

    public long getResultFormats()
    {
        return resultFormats;  
    }

    public Date getCreatedTime()
    {
        return createdTime;
    }

    public Date getExpirationTime()
    {
        return expirationTime;
    }

    public int getExpirationMethod() {
        return expirationMethod;
    }
    public int getLaunchType() {
        return launchType;
    }

    public boolean isExpire() {
        return expire;
    }
    public Properties toProperties(Properties prop)
    {
        Properties p = prop;
        if(p == null)
            p = new Properties();
        // The version-id key is given versionID.
        p.put("jrs.version_id", String.valueOf(this.versionID));
        p.put("jrs.catalog", this.catalogFile);
        p.put("jrs.report", this.reportFile);
        p.put("jrs.param_file", this.paramFile);
        // The cast relies on the parsed table having an entry that is a JRResultFiles, which
        // putResultFiles always stores.
        p.put("jrs.result", ((JRResultFiles)getAllResultFiles()).getResultFileNames());
        p.put("jrs.created_time", String.valueOf(this.createdTime.getTime()));
        p.put("jrs.expired_time", String.valueOf(this.expirationTime.getTime()));
        p.put("jrs.uid", this.submitter);
        return p;
    }
	public int getVersionNumber()
	{
		return 0;
	}
	public String getCreator()
	{
		return submitter;
	}
	public String getResourcePath()
	{
		return reportFile;
	}
	public String getRealPath()
	{
		return null;
	}
	public boolean hasOnlyRSDorWST() {
		return false;
	}    
}
