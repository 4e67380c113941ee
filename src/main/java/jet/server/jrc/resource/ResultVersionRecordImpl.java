/*
 * Holds the metadata of one stored result version: catalog, report and parameter paths, task id,
 * format bits and expiration time. Its result files are grouped per creator in a Hashtable. The
 * constructor fills that table from a per-creator detail table through buildCreatorFiles; when no
 * details are given, it stores one entry under "jrs.report_result" built from the real path.
 * getAllResultFiles picks one entry by a fixed priority, and getResultFile and getRealPath return
 * that entry's first file name. toProperties flattens the record into string-keyed properties.
 */
package jet.server.jrc.resource;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.db.version.ResultDetailedInfo;
import jet.server.schedule.JRResultFiles;

public class ResultVersionRecordImpl extends VersionRecordImpl implements ResultVersionRecord {
	private String catalogFile;
	private String reportFile;
	private String paramFile;
	private String realFile;
	private String taskId;
	private long formats;
	private Date expirationTime;
	private int launchType;
	private String resourcePath;
	private int expirationMethod;
    /**
     * Maps each creator name to the ResultFiles built in the constructor; getAllReportResultFiles
     * hands out this same table, so callers share it rather than getting a copy.
     */
    private Hashtable creatorFiles = null;

    /**
     * Set from the constructor argument and passed on to every JRResultFiles built from format
     * bits.
     */
    private int extName = -1;

    public ResultVersionRecordImpl(String versionID, String versionName, int versionNumber, String catalogFile,
    				String reportFile, String paramFile, String realPath, String taskId, String creator,
    				long formats, Date createTime, Date expirationTime, int launchType, String resouPath,
    				int expMethod, int extName, Hashtable resultDetails){
    	// The base class keeps realPath, but getRealPath below is overridden, so that stored value
    	// is not what callers of this class get back.
    	super(versionID, versionNumber, versionName, createTime, creator, realPath);

    	// Null strings become "" because toProperties puts these fields into a Properties (a
    	// Hashtable), whose put throws NullPointerException on a null value.
    	this.catalogFile = (catalogFile == null) ? "" : catalogFile;
    	this.reportFile = (reportFile == null) ? "" : reportFile;
    	this.paramFile = (paramFile == null) ? "" : paramFile;
    	this.realFile = (realPath == null) ? "" : realPath;
    	this.taskId = (taskId == null) ? "" : taskId;
    	this.formats = formats;

        if(expirationTime == null){
        	// no expiration given: expire 100 years from now
        	GregorianCalendar gc = new GregorianCalendar();
        	gc.add(Calendar.YEAR, 100);
        	this.expirationTime = gc.getTime();
        }else{
        	this.expirationTime = expirationTime;
        }

        this.expirationMethod = expMethod;
        this.launchType = launchType;
        this.resourcePath = resouPath;

        this.extName = extName;

        this.creatorFiles = new Hashtable();
        // The detail table wins whenever it is non-empty. Otherwise one entry is made only if
        // realPath is non-empty; with neither, the table stays empty and getAllResultFiles returns
        // null.
        if(resultDetails != null && resultDetails.size() > 0){
        	buildCreatorFiles(resultDetails);
        }else{
        	if(realPath != null && realPath.length() > 0){
        		JRResultFiles resultFiles = null;

        		// Non-zero format bits let JRResultFiles derive the files from the path and bits;
        		// zero bits mean the path is split into base name and extension instead.
        		if(formats != 0){
                    resultFiles = new JRResultFiles(realPath, formats, 0, 0, 0, extName);
        		}else{
                	String noExt = CSUtil.getNameWithoutExt(realPath);
                	String ext = CSUtil.getExtName(realPath);
                	resultFiles = new JRResultFiles(noExt, ext);
        		}

                creatorFiles.put("jrs.report_result", resultFiles);
        	}
        }
	}

	public String getCatalogFile() {
		return catalogFile;
	}

	public Date getExpirationTime() {
		return expirationTime;
	}

	public int getLaunchType() {
		return launchType;
	}

	public String getParamFile() {
		return paramFile;
	}

	public String getReportFile() {
		return reportFile;
	}

	/**
	 * Returns null when there is no result entry or the chosen entry lists no file names.
	 */
	public String getResultFile() {
		ResultFiles dr = getAllResultFiles();
        if(dr != null && dr.getResultFileNames().size() > 0){
        	return (String)dr.getResultFileNames().elementAt(0);
        }

        return null;
	}

	/**
	 * @see ResultVersionRecord#getAllResultFiles()
	 */
	public ResultFiles getAllResultFiles() {
    	// The enumeration is used only to test for emptiness and, as a last resort, to take
    	// whichever key Hashtable yields first, which is not insertion order. Example: with keys
    	// "jrs.wst_result" and a report creator key, the wst entry is returned.
    	Enumeration en = creatorFiles.keys();
    	if(en.hasMoreElements()){
    		Object ret = creatorFiles.get("jrs.report_result");
    		if(ret == null){
    			ret = creatorFiles.get("jrs.rst_result");
    		}

    		if(ret == null){
    			ret = creatorFiles.get("jrs.rsd_result");
    		}

    		if(ret == null){
    			ret = creatorFiles.get("jrs.wst_result");
    		}

    		if(ret == null){
    			String creator = (String)en.nextElement();
        		ret = creatorFiles.get(creator);
    		}

    		return (ResultFiles)ret;
    	}

    	return null;
	}


	/**
	 * @see jet.server.api.ResultVersionRecord#getAllReportResultFiles()
	 */
	public Hashtable getAllReportResultFiles(){
		return creatorFiles;
	}

	/**
	 * Adds one ResultFiles per creator key, stored under the key exactly as given.
	 */
	private void buildCreatorFiles(Hashtable resultDetails){
    	Enumeration en = resultDetails.keys();

    	String creator, result, noExt;
    	ResultFiles rf;
    	ResultDetailedInfo rdi;
    	long viewedFormats, plsBits, secBits;

    	while(en.hasMoreElements()){
    		creator = (String)en.nextElement();
    		rdi = (ResultDetailedInfo)resultDetails.get(creator);

    		result = rdi.getResult();
    		viewedFormats = rdi.getViewedFormats();
    		plsBits = rdi.getPlsResultBits();
    		secBits = rdi.getSecConstraintBits();

    		rf = null;
    		// For the rst, rsd and wst creators, the extension is stripped only if present and
    		// then fixed. Both "out.rsd" and "out" become base "out" with ".rsd".
    		if(creator.equalsIgnoreCase("jrs.rst_result")){
    			noExt = (result.endsWith(".rst"))? CSUtil.getNameWithoutExt(result) : result;

    			rf = new JRResultFiles(noExt, ".rst", viewedFormats, plsBits, secBits);
    		}else if(creator.equalsIgnoreCase("jrs.rsd_result")){
    			noExt = (result.endsWith(".rsd"))? CSUtil.getNameWithoutExt(result) : result;

    			rf = new JRResultFiles(noExt, ".rsd", viewedFormats, plsBits, secBits);
    		}else if(creator.equalsIgnoreCase("jrs.wst_result")){
    			noExt = (result.endsWith(".wst"))? CSUtil.getNameWithoutExt(result) : result;

    			rf = new JRResultFiles(noExt, ".wst", viewedFormats, plsBits, secBits);
    		}else{
    			// formats is the record-wide bit set, not a per-creator value; formats 0, 12 and
    			// 13 are then dropped from the file set built from it.
    			if(formats != 0){
        			rf = new JRResultFiles(result, formats, viewedFormats, plsBits, secBits, extName);
                    ((JRResultFiles)rf).removeFormat(0);
        			((JRResultFiles)rf).removeFormat(12);
        			((JRResultFiles)rf).removeFormat(13);
                    // The raw creator key becomes the report name, while the display name may come
                    // from the detail info.
                    String displayName = reportDisplayNameOf(rdi, creator);
                    ((JRResultFiles)rf).setReportName(creator);
        			((JRResultFiles)rf).setReportDisplayName(displayName);
        		}else{
        			noExt = CSUtil.getNameWithoutExt(result);
        			String ext = CSUtil.getExtName(result);

        			rf = new JRResultFiles(noExt, ext);
        		}
    		}

    		creatorFiles.put(creator, rf);
    	}
    }

	 /**
     * Get the report name or report display name for the creator.
     */
    private String reportDisplayNameOf(ResultDetailedInfo rdi, String creator) {
        String reportDisplayname = rdi.getReportDisplayname();
        if (reportDisplayname == null){
            if (!creator.equalsIgnoreCase("jrs.rst_result")
                    && !creator.equalsIgnoreCase("jrs.rsd_result")) {
                reportDisplayname = creator;
            }
        }

        return reportDisplayname;
    }

    /*
	 * @see VersionRecord#getSubmitter()
	 */
	public String getSubmitter() {
		return getCreator();
	}

	public String getTaskID() {
		return taskId;
	}

	/**
	 * Fills the given Properties, or a new one when null, and returns it.
	 */
	public Properties toProperties(Properties prop) {
        Properties p = prop;
        if (p == null){
        	p  = new Properties();
        }

        p.put("jrs.version_id", getVersionID());
        p.put("jrs.catalog", catalogFile);
        p.put("jrs.report", reportFile);
        p.put("jrs.param_file", paramFile);

        // With a "jrs.report_result" entry, getAllResultFiles returns that entry by priority, so
        // only its names are written. Otherwise the names of every entry are concatenated in
        // Hashtable order. Example: an rst entry with one file and an rsd entry with one file give
        // a two-element vector.
        if(creatorFiles.get("jrs.report_result") != null){
        	JRResultFiles jrr = (JRResultFiles)getAllResultFiles();
        	if(jrr != null){
				p.put("jrs.result", (jrr == null) ? null : jrr.getResultFileNames());
        	}
        }else{
        	Vector rf = new Vector();
        	String creator;
        	Enumeration en = creatorFiles.keys();
        	while(en.hasMoreElements()){
        		creator = (String)en.nextElement();
        		Vector files = ((JRResultFiles)creatorFiles.get(creator)).getResultFileNames();
        		for(int j=0; j<files.size(); j++){
        			rf.add(files.elementAt(j));
        		}
        	}
        	p.put("jrs.result", rf);
        }

        // Times are written as epoch milliseconds in decimal strings.
        p.put("jrs.created_time",
                String.valueOf(getCreatedTime().getTime()));
		p.put("jrs.expired_time",
		        String.valueOf(expirationTime.getTime()));
		p.put("jrs.uid", getCreator());
		p.put("jrs.version_number",
		        String.valueOf(getVersionNumber()));
		p.put("jrs.version_name", getVersionName());

		return p;
	}

	public String getResourcePath() {
		return resourcePath;
	}

	/**
	 * Overrides the base getter: callers get the first result file name, or null, not the path
	 * given to the constructor.
	 */
	public String getRealPath() {
		return getResultFile();
	}


	/**
	 * @see jet.server.api.ResultVersionRecord#getExpirationMethod()
	 */
	public int getExpirationMethod() {
		return expirationMethod;
	}

	/**
	 * @see jet.server.api.ResultVersionRecord#hasOnlyRSDorWST()
	 */
	public boolean hasOnlyRSDorWST() {
		// Returns true at once for a lone rsd or wst entry. Otherwise rsd, wst and "jrs.report"
		// keys count in favour, and any other entry must list no files or exactly one rsd or wst
		// file, or the answer is false immediately. An empty table gives false; keys
		// "jrs.rsd_result" and "jrs.wst_result" together give true.
		boolean b = false;

		if(creatorFiles.size() == 1 && (creatorFiles.containsKey("jrs.rsd_result") ||
				creatorFiles.containsKey("jrs.wst_result"))){
			return true;
		}

		Enumeration en = creatorFiles.keys();
		String c;
		Object ret;
		while(en.hasMoreElements()){
			c = (String)en.nextElement();

			if(!c.equals("jrs.rsd_result") &&
					!c.equals("jrs.wst_result") &&
					!c.equals("jrs.report")){
    			ret = creatorFiles.get(c);

    			if(ret instanceof ResultFiles){
    				ResultFiles rfs = (ResultFiles)ret;
    				int size = rfs.getResultFileNames().size();

    				if(size == 0 || (size == 1 && (rfs.hasRsdFile() ||
    						rfs.hasWstFile()))){
    					b = true;
    				}else{
    					return false;
    				}
    			}
			}else{
				b = true;
			}
		}

		return b;
	}
}
