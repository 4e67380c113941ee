package jet.server.schedule.jrtasks;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.ReportSheetInfo;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.schedule.JRResultFiles;

/**
 * @exclude
 * This class is used to store the result information for all the report sheets generated in the running period
 * of this report.
 */
public class RunningReportSheets {

	public final static String HTMDIR = "htmDir";
	public final static String HTMNAME = "htmName";	
	public final static String HTMFILE = "htmf";
	
	public final static String PDFDIR = "pdfDir";
	public final static String PDFNAME = "pdfName";	
	public final static String PDFFILE = "pdff";
	
	public final static String PSDIR = "psDir";
	public final static String PSNAME = "psName";	
	public final static String PSFILE = "psf";
	
	public final static String RTFDIR = "rtfDir";
	public final static String RTFNAME = "rtfName";
	public final static String RTFFILE = "rtff";
	
	public final static String TEXTDIR = "textDir";
	public final static String TEXTNAME = "textName";	
	public final static String TEXTFILE = "textf";
	
	public final static String EXCELDIR = "xlsDir";
	public final static String EXCELNAME = "xlsName";	
	public final static String EXCELFILE = "xlsf";
	
	public final static String XMLDIR = "xmlDir";
	public final static String XMLNAME = "xmlName";
	public final static String XMLFILE = "xmlf";
	
	public final static String RSTNM = "rstNm";
	public final static String TMPRST = "tmpRst";
	public final static String PREFIX = "prefix";
	public final static String JRRESULTFILE = "jrresultfile";
	private Hashtable sheetProps = null;
	private Vector sheetNames = null;
	private Properties sheetDisplayNames = null;
	private List resultFiles = new ArrayList();
	
	/**
	 * Constructs a new object by the input Properties object. 
	 * 
	 * @param scheduleProps the Properties object
	 */
	public RunningReportSheets(Properties scheduleProps){
		sheetProps = JRTUtil.getReportSheetsHt(scheduleProps);
		if(sheetProps != null){
			sheetNames = new Vector();
	        sheetDisplayNames = new Properties();
			// Hashtable key order is not defined, so the first sheet order is arbitrary until
			// sortSheets is called.
			Enumeration enum0 = sheetProps.keys();
			while(enum0.hasMoreElements()){
				String sheetName = (String)enum0.nextElement();
				sheetNames.addElement(sheetName);
	            // Display names are looked up under the key "SheetDisplayName:$" plus the sheet
	            // name; sheets without one get no entry here.
	            String displayName = scheduleProps.getProperty("SheetDisplayName:$"+sheetName);
	            if(null != displayName){
	                sheetDisplayNames.put(sheetName, displayName);
	            }
			}
		}
	}
	
	/**
	 * Adds a report sheet to this RunningReportSheets object.
	 * 
	 * @param sheet the ReportSheetInfo object
	 */
	public void addCurrentReportSheet(ReportSheetInfo sheet){
		// Lazy creation lets sheets be added even when the constructor found no sheet table.
		if(sheetNames == null) sheetNames = new Vector();
		if(sheetProps == null) sheetProps = new Hashtable();
		String sheetName = sheet.getName();
		String displayName = sheet.getDisplayName();
		// A name already listed is ignored, so its display name and existing property table stay
		// as they are.
		if(!sheetNames.contains(sheetName)){
			sheetNames.add(sheetName);
			if(sheetDisplayNames == null) sheetDisplayNames = new Properties();
			if(displayName != null){
				sheetDisplayNames.put(sheetName, displayName);
			}else{
				// With no display name given, the sheet name itself stands in.
				sheetDisplayNames.put(sheetName, sheetName);
			}
			// A new, empty property table is made so the add methods, which skip unknown sheets,
			// can store values for this sheet.
			sheetProps.put(sheetName, new Hashtable());
		}
	}
	
	/**
	 * 
	 * @return whether the report has report sheets
	 */
	public boolean hasReportSheets(){
		if(sheetNames == null || sheetNames.size() <= 0){
			return false;
		}
		return true;
	}
	/**
	 * @return whether the report has html result or not.
	 */
	public boolean hasHtmlResult(){
		// Throws NullPointerException when no sheets were ever known, because sheetNames is still
		// null.
		Enumeration enum0 = sheetNames.elements();
		while(enum0.hasMoreElements()){
			String sheetName = (String)enum0.nextElement();
			String htmlDir = getHtmDir(sheetName);
			String htmlName = getHtmName(sheetName);
			
			// A sheet counts as having HTML output only when both its directory and its name are
			// set.
			if(htmlDir != null && htmlName != null){
				return true;
			}
		}
		return false;
	}
	/**
	 * 
	 * @return The report sheet names of the report, if no report sheets, null will be returned.
	 */
	public String[] getAllReportSheetNames(){
	    String[] sheetNameArray = null;
		// Callers get null, not an empty array, when there are no sheets.
		if(sheetNames == null || sheetNames.size() == 0){
			return sheetNameArray;
		}else{
		    sheetNameArray = new String[sheetNames.size()];
		    for(int n=0;n<sheetNames.size();n++){
		        sheetNameArray[n] = (String)sheetNames.elementAt(n);
		    }
		}
		return sheetNameArray;
	}
	/**
	 * 
	 * @return all the report sheets.
	 */
	public Enumeration getAllReportSheets(){
		if(sheetNames == null || sheetNames.size() <= 0) return null;
		return sheetNames.elements();
	}
    /**
     * 
     * @return all the report sheet names <code>Vector</code>
     */
    public Vector getAllReportSheetsVt(){
        // Returns the live Vector, so changes made by a caller change this object's sheet list; it
        // may be null.
        return sheetNames;
    }
	/**
	 * Save the property key-value pair for the report sheet.
	 * 
	 * @param sheetName the report sheet name
	 * @param key the property file key
	 * @param value the property file value
	 */
	public void addPropForSheet(String sheetName, String key, String value){
		// Null values are dropped, since Hashtable rejects them, and unknown sheets are ignored.
		if(sheetProps.get(sheetName) != null && value != null){
			((Hashtable)sheetProps.get(sheetName)).put(key, value);
		}
	}
	/**
	 * Get the property value by the sheetName and property file key
	 * 
	 * @param sheetName the report sheet name
	 * @param key the property file key
	 * @return the property file value
	 */
	public String getPropOfSheet(String sheetName, String key){
		if(sheetProps.get(sheetName) != null){
			// The cast fails with ClassCastException if the key holds a non-String, such as the
			// JRRESULTFILE entry.
			return (String)((Hashtable)sheetProps.get(sheetName)).get(key);
		}else{
			return null;
		}
	}
	/**
	 * Add a report sheet temporary result file name
	 * @param sheetName the report sheet name
	 * @param rstNm the report sheet temporary result file name
	 */
	public void addRstNm(String sheetName, String rstNm){
		// Like the other typed add methods below, this one does not check the value, so a null
		// value throws NullPointerException from Hashtable.put, unlike addPropForSheet.
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(RSTNM, rstNm);
		}
	}
	/**
	 * Add a report sheet html result file directory
	 * @param sheetName the report sheet name
	 * @param htmDir the report sheet html result file directory
	 */
	public void addHtmDir(String sheetName, String htmDir){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(HTMDIR, htmDir);
		}
	}
	/**
	 * Get the report sheet html result file directory
	 * @param sheetName the report sheet name
	 * @return the report sheet html result file directory
	 */
	public String getHtmDir(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (String)((Hashtable)sheetProps.get(sheetName)).get(HTMDIR);
		}else{
			return null;
		}
	}
	
	/**
	 * Add a report sheet html result file name
	 * @param sheetName the report sheet name
	 * @param htmName the report sheet html result file name
	 */
	public void addHtmName(String sheetName, String htmName){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(HTMNAME, htmName);
		}
	}
	/**
	 * Get report sheet html result file name
	 * @param sheetName the report sheet name
	 * @return the report sheet html result file name
	 */
	public String getHtmName(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (String)((Hashtable)sheetProps.get(sheetName)).get(HTMNAME);
		}else{
			return null;
		}
	}
	/**
	 * Add the report sheet html result file 
	 * @param sheetName the report sheet name
	 * @param htmlFile the report sheet html result file
	 */
	public void addHtmFile(String sheetName, String htmlFile){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(HTMFILE, htmlFile);
		}
	}
	/**
	 * Get report sheet html result file path
	 * @param sheetName the report sheet name
	 * @return the report sheet html result file
	 */
	public String getHtmFile(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (String)((Hashtable)sheetProps.get(sheetName)).get(HTMFILE);
		}else{
			return null;
		}
	}
	
	/**
	 * Add a report sheet pdf result file directory
	 * @param sheetName the report sheet name
	 * @param pdfDir the report sheet pdf result file directory
	 */
	public void addPdfDir(String sheetName, String pdfDir){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(PDFDIR, pdfDir);
		}
	}
	/**
	 * Get the report sheet pdf result file directory
	 * @param sheetName the report sheet name
	 * @return the report sheet pdf result file directory
	 */
	public String getPdfDir(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (String)((Hashtable)sheetProps.get(sheetName)).get(PDFDIR);
		}else{
			return null;
		}
	}
	
	/**
	 * Add a report sheet pdf result file name
	 * @param sheetName the report sheet name
	 * @param pdfName the report sheet pdf result file name
	 */
	public void addPdfName(String sheetName, String pdfName){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(PDFNAME, pdfName);
		}
	}
	/**
	 * Get report sheet pdf result file name
	 * @param sheetName the report sheet name
	 * @return the report sheet pdf result file name
	 */
	public String getPdfName(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (String)((Hashtable)sheetProps.get(sheetName)).get(PDFNAME);
		}else{
			return null;
		}
	}
	/**
	 * Add the report sheet pdf result file 
	 * @param sheetName the report sheet name
	 * @param pdfFile the report sheet pdf result file
	 */
	public void addPdfFile(String sheetName, String pdfFile){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(PDFFILE, pdfFile);
		}
	}
	/**
	 * Get report sheet pdf result file path
	 * @param sheetName the report sheet name
	 * @return the report sheet pdf result file
	 */
	public String getPdfFile(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (String)((Hashtable)sheetProps.get(sheetName)).get(PDFFILE);
		}else{
			return null;
		}
	}
		
	/**
	 * Add a report sheet prefix
	 * @param sheetName the report sheet name
	 * @param prefix the report sheet prefix
	 */
	public void addPrefix(String sheetName, String prefix){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(PREFIX, prefix);
		}
	}
	/**
	 * Get the report sheet prefix
	 * @param sheetName the report sheet name
	 * @return the report sheet prefix
	 */
	public String getPrefix(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (String)((Hashtable)sheetProps.get(sheetName)).get(PREFIX);
		}else{
			return null;
		}
	}
	
	/**
	 * Add a JRResultFiles object
	 *  
	 * @param sheetName the report sheet name
	 * @param jrResultFiles the JRResultFiles object
	 */
	public void addJRResultFiles(String sheetName, JRResultFiles jrResultFiles){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(JRRESULTFILE, jrResultFiles);
		}
	}
	/**
	 * Get the JRResultFiles object
	 * 
	 *  @param sheetName the report sheet name
	 *  @return the JRResultFiles object
	 */
	public JRResultFiles getJRResultFiles(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (JRResultFiles)((Hashtable)sheetProps.get(sheetName)).get(JRRESULTFILE);
		}else{
			return null;
		}
	}
	
	/**
	 * Add a report sheet ps result file directory
	 * @param sheetName the report sheet name
	 * @param psDir the report sheet ps result file directory
	 */
	public void addPsDir(String sheetName, String psDir){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(PSDIR, psDir);
		}
	}
	/**
	 * Get the report sheet ps result file directory
	 * @param sheetName the report sheet name
	 * @return the report sheet ps result file directory
	 */
	public String getPsDir(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (String)((Hashtable)sheetProps.get(sheetName)).get(PSDIR);
		}else{
			return null;
		}
	}
	
	/**
	 * Add a report sheet ps result file name
	 * @param sheetName the report sheet name
	 * @param psName the report sheet ps result file name
	 */
	public void addPsName(String sheetName, String psName){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(PSNAME, psName);
		}
	}
	/**
	 * Get report sheet ps result file name
	 * @param sheetName the report sheet name
	 * @return the report sheet ps result file name
	 */
	public String getPsName(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (String)((Hashtable)sheetProps.get(sheetName)).get(PSNAME);
		}else{
			return null;
		}
	}
	/**
	 * Add the report sheet ps result file 
	 * @param sheetName the report sheet name
	 * @param psFile the report sheet ps result file
	 */
	public void addPsFile(String sheetName, String psFile){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(PSFILE, psFile);
		}
	}
	/**
	 * Get report sheet ps result file path
	 * @param sheetName the report sheet name
	 * @return the report sheet ps result file
	 */
	public String getPsFile(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (String)((Hashtable)sheetProps.get(sheetName)).get(PSFILE);
		}else{
			return null;
		}
	}

	/**
	 * Add a report sheet rtf result file directory
	 * @param sheetName the report sheet name
	 * @param rtfDir the report sheet rtf result file directory
	 */
	public void addRtfDir(String sheetName, String rtfDir){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(RTFDIR, rtfDir);
		}
	}
	/**
	 * Get the report sheet RTF result file directory
	 * @param sheetName the report sheet name
	 * @return the report sheet RTF result file directory
	 */
	public String getRtfDir(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (String)((Hashtable)sheetProps.get(sheetName)).get(RTFDIR);
		}else{
			return null;
		}
	}

	/**
	 * Add a report sheet RTF result file name
	 * @param sheetName the report sheet name
	 * @param rtfName the report sheet RTF result file name
	 */
	public void addRtfName(String sheetName, String rtfName){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(RTFNAME, rtfName);
		}
	}
	/**
	 * Get report sheet rtf result file name
	 * @param sheetName the report sheet name
	 * @return the report sheet RTF result file name
	 */
	public String getRtfName(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (String)((Hashtable)sheetProps.get(sheetName)).get(RTFNAME);
		}else{
			return null;
		}
	}
	/**
	 * Add the report sheet RTF result file 
	 * @param sheetName the report sheet name
	 * @param rtfFile the report sheet RTF result file
	 */
	public void addRtfFile(String sheetName, String rtfFile){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(RTFFILE, rtfFile);
		}
	}
	/**
	 * Get report sheet rtf result file path
	 * @param sheetName the report sheet name
	 * @return the report sheet RTF result file
	 */
	public String getRtfFile(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (String)((Hashtable)sheetProps.get(sheetName)).get(RTFFILE);
		}else{
			return null;
		}
	}
	
	/**
	 * Add a report sheet text result file directory
	 * @param sheetName the report sheet name
	 * @param textDir the report sheet text result file directory
	 */
	public void addTextDir(String sheetName, String textDir){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(TEXTDIR, textDir);
		}
	}
	/**
	 * Get the report sheet text result file directory
	 * @param sheetName the report sheet name
	 * @return the report sheet text result file directory
	 */
	public String getTextDir(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (String)((Hashtable)sheetProps.get(sheetName)).get(TEXTDIR);
		}else{
			return null;
		}
	}

	/**
	 * Add a report sheet TEXT result file name
	 * @param sheetName the report sheet name
	 * @param textName the report sheet text result file name
	 */
	public void addTextName(String sheetName, String textName){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(TEXTNAME, textName);
		}
	}
	/**
	 * Get report sheet text result file name
	 * @param sheetName the report sheet name
	 * @return the report sheet TEXT result file name
	 */
	public String getTextName(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (String)((Hashtable)sheetProps.get(sheetName)).get(TEXTNAME);
		}else{
			return null;
		}
	}
	/**
	 * Add the report sheet TEXT result file 
	 * @param sheetName the report sheet name
	 * @param textFile the report sheet TEXT result file
	 */
	public void addTextFile(String sheetName, String textFile){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(TEXTFILE, textFile);
		}
	}
	/**
	 * Get report sheet text result file path
	 * @param sheetName the report sheet name
	 * @return the report sheet TEXT result file
	 */
	public String getTextFile(String sheetName){
		if(sheetProps.get(sheetName) != null){
			return (String)((Hashtable)sheetProps.get(sheetName)).get(TEXTFILE);
		}else{
			return null;
		}
	}

	/**
	 * Add a report sheet excel result file directory
	 * @param sheetName the report sheet name
	 * @param excelDir the report sheet excel result file directory
	 */
	public void addExcelDir(String sheetName, String excelDir){
		if(sheetProps.get(sheetName) != null){
			((Hashtable)sheetProps.get(sheetName)).put(EXCELDIR, excelDir);
		}
	}
	/**
	 * Get the report sheet excel result file directory
	 * @param sheetName the report sheet name
	 * @return the report sheet excel result file directory
	 */
	public String getExcelDir(String sheetName){
		// The Excel and XML accessors go through the generic helpers, so null values are skipped
		// instead of throwing.
		return getPropOfSheet(sheetName, EXCELDIR);
	}

	/**
	 * Add a report sheet excel result file name
	 * @param sheetName the report sheet name
	 * @param excelName the report sheet excel result file name
	 */
	public void addExcelName(String sheetName, String excelName){
		addPropForSheet(sheetName, EXCELNAME, excelName);
	}
	/**
	 * Get report sheet excel result file name
	 * @param sheetName the report sheet name
	 * @return the report sheet excel result file name
	 */
	public String getExcelName(String sheetName){
		return getPropOfSheet(sheetName, EXCELNAME);
	}
	/**
	 * Add the report sheet excel result file 
	 * @param sheetName the report sheet name
	 * @param excelFile the report sheet excel result file
	 */
	public void addExcelFile(String sheetName, String excelFile){
		addPropForSheet(sheetName, EXCELFILE, excelFile);
	}
	/**
	 * Get report sheet excel result file path
	 * @param sheetName the report sheet name
	 * @return the report sheet excel result file
	 */
	public String getExcelFile(String sheetName){
		return getPropOfSheet(sheetName, EXCELFILE);
	}
	
	/**
	 * Add a report sheet xml result file directory
	 * @param sheetName the report sheet name
	 * @param xmlDir the report sheet xml result file directory
	 */
	public void addXmlDir(String sheetName, String xmlDir){
		addPropForSheet(sheetName, XMLDIR, xmlDir);
	}
	/**
	 * Get the report sheet xml result file directory
	 * @param sheetName the report sheet name
	 * @return the report sheet xml result file directory
	 */
	public String getXmlDir(String sheetName){
		return getPropOfSheet(sheetName, XMLDIR);
	}

	/**
	 * Add a report sheet xml result file name
	 * @param sheetName the report sheet name
	 * @param xmlName the report sheet xml result file name
	 */
	public void addXmlName(String sheetName, String xmlName){
		addPropForSheet(sheetName, XMLNAME, xmlName);
	}
	/**
	 * Get report sheet xml result file name
	 * @param sheetName the report sheet name
	 * @return the report sheet xml result file name
	 */
	public String getXmlName(String sheetName){
		return getPropOfSheet(sheetName, XMLNAME);
	}
	/**
	 * Add the report sheet xml result file 
	 * @param sheetName the report sheet name
	 * @param xmlFile the report sheet xml result file
	 */
	public void addXmlFile(String sheetName, String xmlFile){
		addPropForSheet(sheetName, XMLFILE, xmlFile);
	}
	/**
	 * Get report sheet xml result file path
	 * @param sheetName the report sheet name
	 * @return the report sheet xml result file
	 */
	public String getXmlFile(String sheetName){
		return getPropOfSheet(sheetName, XMLFILE);
	}
    
    /**
     * Gets the report sheet display name of the specified report sheet
     * @param sheetName the specified report sheet name
     * @return the report sheet display name
     */
    public String getReportSheetDisplayName(String sheetName){
        if(sheetName != null){
            // Throws NullPointerException if no sheet was ever registered, because
            // sheetDisplayNames is still null.
            return sheetDisplayNames.getProperty(sheetName);
        }
        return null;
    }
    
    /**
     * Sets the report sheet display name to the specified report sheet
     * 
     * @param sheetName the specified report sheet name
     * @param displayName the report sheet display name
     */
    public void setReportSheetDisplayName(String sheetName, String displayName){
        if(sheetName != null && displayName != null){
            sheetDisplayNames.put(sheetName, displayName);
        }
    }
    
    /**
     * 
     * Sets the report sheet display names by the report sheet infos
     * @param infos a report sheet info Vector
     */
    public void setAllReportSheetDisplayName(Vector infos){
        if(infos != null){
            Enumeration enum0 = infos.elements();
            while(enum0.hasMoreElements()){
                JRReportSheetInfo info = (JRReportSheetInfo)enum0.nextElement();
                String sheetName = info.getName();
                // Only known sheets that have no display name yet are filled; names already set,
                // from properties or addCurrentReportSheet, win.
                if(sheetNames.contains(sheetName) && sheetDisplayNames.get(sheetName) == null){
                    // A null display name from info would throw NullPointerException from
                    // Properties.put.
                    sheetDisplayNames.put(sheetName, info.getDisplayName());
                }
            }
        }
    }
    
    /**
     * Add result files to this tracking object
     * @param results the result file list
     */
    public void addResultFiles(List results){
    	// Entries pile up over repeated calls and are never removed; a null list throws
    	// NullPointerException.
    	resultFiles.addAll(results);
    }
    
    /**
     * Get all the result files
     * @return all the result files
     */
    public List getResultFiles(){
    	// Returns the live list, not a copy.
    	return this.resultFiles;
    }
    /**
     * Arranges the report sheets in the given order; sheets not listed keep their order at the end.
     */
    public void sortSheets(String[] sorts){
        //arrange the report sheet in order as defined
        Vector sheets = new Vector();
        // Names listed in sorts that match no sheet are skipped, and a repeated name counts only
        // at its first place. Example: sheets [A,B,C] with sorts [C,X,A] give [C,A,B].
        for(int i = 0;i<sorts.length;i++){
            String sheetName = sorts[i];
            if(sheetNames.contains(sheetName)){
                // Removing from the old list as we go leaves only the unlisted sheets behind,
                // still in their original order.
                sheetNames.remove(sheetName);
                sheets.add(sheetName);
            }
        }
        if(!sheetNames.isEmpty()){
            //sorts may list only part of the report sheets
            sheets.addAll(sheetNames);
        }
        // A new Vector replaces the old one, so a Vector taken earlier from getAllReportSheetsVt
        // keeps only the unlisted sheets.
        sheetNames = sheets;
    }
}
