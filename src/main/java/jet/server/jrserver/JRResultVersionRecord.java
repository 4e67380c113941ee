/*
 * Wraps one version row, held as an array of DbValue columns, and answers ResultVersionRecord
 * queries by reading fixed indexes: 1 id, 2 catalog, 3 report, 4 parameter file, 5 result-file
 * list, 6 created time, 7 submitter, 9 expiry and 13 a date key. The result-file column is parsed
 * again on every call through getAllReportResultFiles and putResultFiles, which turn each
 * ";"-separated item into a JRResultFiles stored under an entry name. getAllResultFiles,
 * getResultFile and toProperties all build on that parse. Several getters return constants instead
 * of column data.
 */
package jet.server.jrserver;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.cs.CSUtil;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.schedule.JRResultFiles;

public class JRResultVersionRecord implements ResultVersionRecord {

	private DbValue[] fields = null;
	/**
	 * Gains the entry name of every item outside the rst, rsd and wst kinds on each parse and is
	 * never cleared, so repeated calls append the same names again.
	 */
	protected Vector reportSheets = new Vector();
	public JRResultVersionRecord(DbValue[] values){
		// Stores each value's clone() instead of the caller's objects; putResultFiles reads index
		// 13, so the result-file methods need at least 14 values.
		fields = new DbValue[values.length];
		for( int i = 0; i < values.length; ++i)
			fields[i] = (DbValue)values[i].clone();
	}

	public String getVersionID(){
		return fields[1].isNull() ? null : fields[1].toString();
	}
	
	/**
	 * Fills the given Properties, or a new one when null, and adds each "jrs." key only when its
	 * column is not null; dates are stored as millisecond counts, so a created time 1000 ms after
	 * the epoch becomes "1000".
	 */
	public Properties toProperties(Properties ps) {
		Properties p = ps;
		String str;
		if (p == null)
			p = new Properties();
		if ( (str = this.getVersionID()) != null) {
			p.put("jrs.version_id", str);
		}
		if ( (str = this.getCatalogFile()) != null) {
			p.put("jrs.catalog", str);
		}
		if ( (str = this.getReportFile()) != null) {
			p.put("jrs.report", str);
		}
		// Parses column 5 each call. Column 5 null or empty still yields one entry, but a value of
		// only separators yields none, so rfs can be null here.
		JRResultFiles rfs = (JRResultFiles)this.getAllResultFiles();
		// Guarded by the result files, so "jrs.result" is set whenever any were parsed.
		if (rfs != null) {
			// The value is the object returned by getResultFileNames, the one getResultFile
			// indexes with elementAt, not a String.
			p.put("jrs.result", rfs.getResultFileNames());
		}
		if ( (str = this.getParamFile()) != null) {
			p.put("jrs.param_file", str);
		}
		java.util.Date date;
		if ( (date = this.getCreatedTime()) != null) {
			p.put("jrs.created_time", String.valueOf(date.getTime()));
		}
		if ( (date = this.getExpirationTime()) != null) {
			p.put("jrs.expired_time", String.valueOf(date.getTime()));
		}
		if ( (str = this.getSubmitter()) != null) {
			p.put("jrs.uid", str);
		}
		return p;
	}
	public String getCatalogFile() {
		return fields[2].isNull() ? null : fields[2].toString();
	}
	public String getReportFile() {
		return fields[3].isNull() ? null : fields[3].toString();
	}


	public String getResultFile(){
		return (String)getAllResultFiles().getResultFileNames().elementAt(0);
	}
	
	/**
	 * get ResultVersionFiles from fields[5]
	 */
	public ResultFiles getAllResultFiles(){
		// Hashtable key order is unspecified, so with several entries the one returned is not tied
		// to its position in column 5; an empty table gives null.
		Hashtable rfs = getAllReportResultFiles();
		Enumeration enumKeys = rfs.keys();
		if(enumKeys.hasMoreElements()){
			return (ResultFiles)rfs.get((String)enumKeys.nextElement());
		}
		return null;
	}
	
	/**
	 * Maps each entry name to its result files, parsed from the
	 * ";"-separated list in fields[5].
	 */
	public Hashtable getAllReportResultFiles()
	{
		String resultFiles = "";
		if(!fields[5].isNull()) {
			resultFiles = fields[5].toString();
		}
		Hashtable allInfo = new Hashtable();
		// Without ";" the whole text, even "", is one item; with ";" StringTokenizer skips empty
		// items, so "a.pdf;;b.pdf" gives two items, both named "jrs.report_result", and b.pdf's
		// entry replaces a.pdf's.
		if(resultFiles.indexOf(";") < 0){
			putResultFiles(allInfo, resultFiles);
		}
		else{
			StringTokenizer st = new StringTokenizer(resultFiles, ";");
			int count = 0;
			while(st.hasMoreElements()){
				String key = (String)st.nextElement();
				putResultFiles(allInfo, key);
			}
		}
		return allInfo;
	}
	
	private void putResultFiles(Hashtable allInfo, String key)
	{
		// A nonzero column 13 selects the dated JRResultFiles constructor, which takes the whole
		// item as its name; zero splits the item into name and extension with CSUtil.
		long lDateKey = 0;
		if(fields[13].isNull()){
			lDateKey = 0;
		}else{
			lDateKey = ((DbBigInt)fields[13]).get();
		}
		
		// Only the first "=" splits, so "sheet=a=b.pdf" gives entry "sheet" and file "a=b.pdf".
		int pos = key.indexOf("=");
		String entryName = null;
		ResultFiles rf = null;
		if(pos < 0)
		{
			String resultFileName = key.length() == 0 ? null : key;
			if(lDateKey != 0){
				rf = new JRResultFiles(resultFileName, lDateKey, 0, 0, 0, -1);
				entryName = "jrs.report_result";
			}else{
				rf = new JRResultFiles(CSUtil.getNameWithoutExt(key), CSUtil.getExtName(key));
				entryName = "jrs.report_result";
			}
		}
		else
		{
			entryName = key.substring(0, pos);
			key = key.substring(pos + 1);

			// Names match case-insensitively but are stored as spelled, so "JRS.RST_RESULT" and
			// "jrs.rst_result" become separate Hashtable keys.
			if(entryName.equalsIgnoreCase("jrs.rst_result")){
				rf = new JRResultFiles(CSUtil.getNameWithoutExt(key), ".rst");
			}else if(entryName.equalsIgnoreCase("jrs.rsd_result")){
				rf = new JRResultFiles(CSUtil.getNameWithoutExt(key), ".rsd");
			}else if(entryName.equalsIgnoreCase("jrs.wst_result")){
				if (key.endsWith(".wst")) key = CSUtil.getNameWithoutExt(key);
				rf = new JRResultFiles(key, ".wst");
			}else{
				reportSheets.add(entryName);
				if(lDateKey != 0){
					rf = new JRResultFiles(key, lDateKey, 0, 0, 0, -1);
					((JRResultFiles)rf).removeFormat(0);
					((JRResultFiles)rf).removeFormat(12);
					((JRResultFiles)rf).removeFormat(13);
				}else{
					rf = new JRResultFiles(CSUtil.getNameWithoutExt(key), CSUtil.getExtName(key));
				}
			}
		}
		allInfo.put(entryName, rf);
	}
	
	
	
	public String getParamFile() {
		return fields[4].isNull() ? null : fields[4].toString();
	}
	public java.util.Date getCreatedTime() {
		return fields[6].isNull() ? null : ((DbTimestamp)fields[6]).toUtilDate();
	}
	public java.util.Date getExpirationTime() {
		return fields[9].isNull() ? null : ((DbTimestamp)fields[9]).toUtilDate();
	}
	public String getSubmitter() {
		return fields[7].isNull() ? null : fields[7].toString();
	}

	public int getVersionNumber() {
		return 0;
	}
	public String getVersionName() {
		return null;
	}
	public String getCreator() {
		return fields[7].isNull() ? null : fields[7].toString();
	}
	public String getResourcePath() {
		return null;
	}
	public String getRealPath() {
		return null;
	}
	public int getExpirationMethod() {
		return 1;
	}
	
	 public boolean hasOnlyRSDorWST(){
		 return false;
	 }

}
