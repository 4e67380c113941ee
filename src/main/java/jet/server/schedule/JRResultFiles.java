/*
 * Records which output formats one report run produced and the file name of each, all built from
 * one shared prefix. Format i (0 to 14) indexes suffixs and fileNames. Bit i of the four long
 * masks marks that format as produced, viewed, a PLS result or under a security constraint.
 * Constructors fill names from one suffix or from a mask. setFileName and removeFormat keep a name
 * and its resultFormats bit in step, while setFormat flips only the bit. The has, get and isViewed
 * accessors read these, some pairing txt with csv and xls with xlsx.
 */
package jet.server.schedule;

import java.util.Vector;

import jet.server.api.ResultFiles;

public class JRResultFiles implements ResultFiles 
{

    /**
     * Must equal the length of suffixs and the number of format constants, since it bounds every
     * loop and index check.
     */
    private static final int FORMAT_COUNT = 15;   
    /**
     * Maps a report type code to a format index: 0 to 7 and 9 map to themselves, 8 to RSD_FORMAT
     * (12), 12 to WST_FORMAT (13), and anything else to -1. Example: getFormat(8) returns 12, and
     * getFormat(10) returns -1.
     */
    public static int getFormat(int RPTType){
    	switch(RPTType){
    	case 0:
    	case 1:
    	case 2:
    	case 3:
    	case 4:
    	case 5:
    	case 6:
    	case 7:
    	case 9:
    		return RPTType;
    	case 8:
    		return RSD_FORMAT;
    	case 12:
    		return WST_FORMAT;
    	}
    	return -1;
    }
    public static final int RST_FORMAT = 0;
    public static final int HTML_FORMAT = 1;
    public static final int PDF_FORMAT = 2;
    public static final int TEXT_FORMAT = 3;
    public static final int EXCEL_FORMAT = 4;
    public static final int POSTSCRIPT_FORMAT = 5;
    public static final int RTF_FORMAT = 6;
    public static final int XML_FORMAT = 7;
    public static final int AST_FORMAT = 8;
    public static final int CSV_FORMAT = 9;
    public static final int TIFF_FORMAT = 10;
    public static final int SVG_FORMAT = 11;
    public static final int RSD_FORMAT = 12;
    public static final int WST_FORMAT = 13;
    public static final int EXCEL_2010_FORMAT = 14;
     
    private String reportName = null;
    private String reportDisplayName = null;

	// do not use deprecated suffix in this array.
    public static final String[] suffixs = { 
        ".rst", //RPT_TYPE_REPORT
		".html", //RPT_TYPE_REPORT_HTML 
        ".pdf", //RPT_TYPE_REPORT_PDF
		".txt", //RPT_TYPE_REPORT_TXT 
        ".xls", //RPT_TYPE_REPORT_EXCEL
		".ps", //RPT_TYPE_REPORT_POSTSCRIPT
        ".rtf", //RPT_TYPE_REPORT_RTF
		".xml", //RPT_TYPE_REPORT_XML
        ".ast", //RPT_TYPE_REPORT_AST
		".csv", //RPT_TYPE_REPORT_CSV 
		".tiff", //RPT_TYPE_REPORT_TIFF
        ".svg", //RPT_TYPE_REPORT_SVG
		".rsd",  //RPT_TYPE_REPORT_RSD
		".wst", //RPT_TYPE_REPORT_WST
		".xlsx", //RPT_TYPE_REPORT_EXCEL2010
	 };

    private String sharedPrefix = null;
    /**
     * Bit i set means format i was produced; every has method reads this mask.
     */
    private long resultFormats = 0;
    private long formatViewed = 0;
    private long plsResult = 0;
    private long secConstraint = 0;
    /**
     * -1 marks a non-analysis result, as tested by isAnalysisResult.
     */
    private int analysisAmount = -1;
    private String fileNames[] = new String[FORMAT_COUNT];

    /**
     * Create JRResultFiles from prefix and one file suffix.
     *
     * @param prefix the shared prefix to all result files
     * @param fileName the suffix of one result file.
     */
    public JRResultFiles(String prefix, String fileName)
    {
        this(prefix, fileName, 0, 0, 0);
    }

    public JRResultFiles(String prefix, String fileName, long formatViewed, long plsResult, long secConstraint)
    {
        // Null inputs become empty strings, so names are not built from the text null.
        if (prefix == null) prefix = "";
        if (fileName == null)   fileName = "";
        
        sharedPrefix = prefix;
        this.formatViewed = formatViewed;
        this.plsResult = plsResult;
        this.secConstraint = secConstraint;
        // The argument is a suffix, not a full name; the file name becomes the prefix plus that
        // suffix. An unmatched or empty suffix gives index 15, so addFormat throws
        // IllegalArgumentException. Example: prefix out/r1 with .PDF gives index 2 and file name
        // out/r1.pdf.
        addFormat(getIndexOfFormat(fileName));
    }

    public JRResultFiles(String prefix, long formats, long formatViewed, long plsResult, long secConstraint, int analysisAmount )
    {
        sharedPrefix = prefix;
        resultFormats = formats;
        this.formatViewed = formatViewed;
        this.plsResult = plsResult;
        this.secConstraint = secConstraint;
        this.analysisAmount = analysisAmount;

    	// Builds names only for set bits below 15; higher bits in formats stay in resultFormats
    	// but get no name.
    	for(int i = 0; i < FORMAT_COUNT; i++)
    		if(isBitSet(formats, i))
    	        fileNames[i] = sharedPrefix + suffixs[i];
    }

    public String getSharedPrefix()
    {
        return sharedPrefix;
    }

    public long getResultFormats()
    {
        return resultFormats;
    }

    public long getFormatViewedStatus()
    {
        return formatViewed;
    }

    /**
     * Lists names in index order, driven by fileNames rather than resultFormats, so a bit set only
     * through setFormat adds nothing. HTML goes through getHtmlFileName, which reads the same
     * slot.
     */
    public Vector getResultFileNames()
    {
        Vector files = new Vector();
        
        for (int i = 0; i < FORMAT_COUNT; i++)
        {
            if (fileNames[i] != null)
            {
                if (i == HTML_FORMAT)
                    files.addElement(getHtmlFileName());
                else
                    files.addElement(fileNames[i]);
            }
        }
        
        return files;
    }

    /**
     * Names the file from the shared prefix plus the format's suffix and sets its bit.
     */
    public void addFormat(int idx)
    {
        setFileName(idx, null);
    }

    /**
     * Validates the index first, so an out-of-range index leaves both the names and the mask
     * untouched.
     */
    private void setFileName( int idx, String fileName )
    {
        if (idx < 0 || idx >= FORMAT_COUNT)
	        throw new IllegalArgumentException("Error format: " + idx);

        if (fileName == null)
            fileName = sharedPrefix;
            
        String filename = fileName;
        // Fixes the suffix only when it is missing. A case-insensitive match replaces everything
        // from the last dot; otherwise the suffix is appended. Example for PDF: rpt.PDF becomes
        // rpt.pdf, rpt becomes rpt.pdf, and rpt.pdf stays as it is.
        if ( !filename.endsWith( suffixs[idx] ) )
        {
            if(filename.toLowerCase().endsWith(suffixs[idx]))
            {
            	int pos = filename.lastIndexOf(".");
            	filename = filename.substring(0, pos) + suffixs[idx];
            }
            else
            {
                filename += suffixs[idx];
            }
        }
        fileNames[idx] = filename;
        resultFormats = withBit( resultFormats, idx, true );
    }
    

    /**
     * Clears both the name and the bit, so the has and get methods agree afterwards.
     */
    public void removeFormat(int idx)
    {
        if (idx < 0 || idx >= FORMAT_COUNT)
            throw new IllegalArgumentException("Error format: " + idx);

      fileNames[idx] = null;
      resultFormats = withBit( resultFormats, idx, false );
    }

    /**
     * Changes only the bit, not the name. For example, setFormat(PDF_FORMAT, true) makes
     * hasPdfFile true while getPdfFileName may still return null.
     */
    public void setFormat(int idx, boolean isOn)
    {
        if (idx < 0 || idx >= FORMAT_COUNT)
            throw new IllegalArgumentException("Error format: " + idx);

        resultFormats = withBit( resultFormats, idx, isOn );
    }

    /**
     * Viewed, PLS and security-constraint bits can only be turned on by these setters; otherwise
     * the masks come from a constructor.
     */
    public void setFormatViewed(int idx)
    {
        if (idx < 0 || idx >= FORMAT_COUNT)
            throw new IllegalArgumentException("Error format: " + idx);

        formatViewed = withBit( formatViewed, idx, true );
    }

    public void setPLSResult(int idx)
    {
        if (idx < 0 || idx >= FORMAT_COUNT)
            throw new IllegalArgumentException("Error format: " + idx);

        plsResult = withBit( plsResult, idx, true );
    }

    public void setSecConstraint(int idx)
    {
        if (idx < 0 || idx >= FORMAT_COUNT)
            throw new IllegalArgumentException("Error format: " + idx);

        secConstraint = withBit( secConstraint, idx, true );
    }
    
    /**
     * Case-insensitive lookup that returns FORMAT_COUNT (15) when nothing matches, including for
     * null, so callers must range-check the result. Example: .Xls gives 4.
     */
    public int getIndexOfFormat(String suffix)
    {
        int i = 0;
        for(i = 0; i < FORMAT_COUNT; i++)
            if(suffixs[i].equalsIgnoreCase(suffix))
                break;
        return i;
    }

	/**
	 * The shift is done in int, which works for the indexes 0 to 14 used here. Example: for
	 * formats 6 and bit 2, 6 & 4 is non-zero, so the result is true.
	 */
	private boolean isBitSet( long formats, int bit )
	{
		if ( ( formats & ( 1 << bit ) ) == 0 )
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Example: turning idx 1 off in formats 6 gives 6 & ~2 = 4.
	 */
	private long withBit( long formats, int idx, boolean isOn )
	{
		if ( isOn )
		{
			return formats | ( 1 << idx );
		}
		else
		{
			return formats & ( ~( 1 << idx ) );
		}
	}

  public boolean hasRstFile()
  {
	  return isBitSet( resultFormats, RST_FORMAT );
  }
  
  public String getRstFileName()
  {
    return fileNames[RST_FORMAT];
  }

  public boolean hasWstFile()
  {
	  return isBitSet( resultFormats, WST_FORMAT );
  }
  
  public String getWstFileName()
  {
    return fileNames[WST_FORMAT];
  }
  
  public boolean hasHtmlFile()
  {
	  return isBitSet( resultFormats, HTML_FORMAT );
  }
  
  public String getHtmlFileName()
  {
    return fileNames[HTML_FORMAT];
  }
  
  public boolean hasPdfFile()
  {
	  return isBitSet( resultFormats, PDF_FORMAT );
  }
  
  public String getPdfFileName()
  {
    return fileNames[PDF_FORMAT];
  }

  /**
   * return true if there is an .xls file or an .xlsx file
   */
  public boolean hasExcelFile()
  {
	  // The xls bit is checked first, and the xlsx bit only when the xls bit is clear.
	  boolean result = isBitSet( resultFormats, EXCEL_FORMAT );
	  if( !result ){
		  result = isBitSet( resultFormats, EXCEL_2010_FORMAT );
	  }
	  
	  return result;
  }
  
  public String getExcelFileName()
  {
    // Prefers the xls name and falls back to the xlsx name, which may also be null.
    return fileNames[EXCEL_FORMAT] == null ? fileNames[EXCEL_2010_FORMAT]
      : fileNames[EXCEL_FORMAT];
  }
  
  public boolean hasXmlFile()
  {
	  return isBitSet( resultFormats, XML_FORMAT );
  }
  
  public String getXmlFileName()
  {
    return fileNames[XML_FORMAT];
  }

  public boolean hasPostScriptFile()
  {
	  return isBitSet( resultFormats, POSTSCRIPT_FORMAT );
  }
  
  public String getPostScriptFileName()
  {
    return fileNames[POSTSCRIPT_FORMAT];
  }

  /**
   * return true if there is a .txt file or a .csv file
   */
  public boolean hasTextFile()
  {
	  // Same pairing for txt and csv, with txt checked first.
	  boolean result = isBitSet( resultFormats, TEXT_FORMAT );
	  if( !result ){
		  result = isBitSet( resultFormats, CSV_FORMAT );
	  }

	  return result;
  }
  
  public String getTextFileName()
  {
    return fileNames[TEXT_FORMAT] == null ? fileNames[CSV_FORMAT]
      : fileNames[TEXT_FORMAT];
  }

  public boolean hasRtfFile()
  {
	  return isBitSet( resultFormats, RTF_FORMAT );
  }
  
  public String getRtfFileName()
  {
    return fileNames[RTF_FORMAT];
  }
  
  public boolean hasAstFile()
  {
	  return isBitSet( resultFormats, AST_FORMAT );
  }
  
  public String getAstFileName()
  {
    return fileNames[AST_FORMAT];
  }
  
  /**
   * Example output for PDF and HTML under prefix out/r1 in a non-analysis result:
   * JRResultFiles[out/r1:6, -1].
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    
    buf.append("JRResultFiles[");
    buf.append(sharedPrefix ); buf.append(":");
    buf.append(resultFormats ); buf.append(", ");
    buf.append(analysisAmount);
    buf.append("]");
    return buf.toString();
  }

  public boolean hasTiffFile()
  {
	  return isBitSet( resultFormats, TIFF_FORMAT );
  }
  
  public String getTiffFileName()
  {
    return fileNames[TIFF_FORMAT];
  }
  
  public boolean hasSvgFile()
  {
	  return isBitSet( resultFormats, SVG_FORMAT );
  }
  
  public String getSvgFileName()
  {
    return fileNames[SVG_FORMAT];
  }
  
  public boolean hasRsdFile()
  {
	  return isBitSet( resultFormats, RSD_FORMAT );
  }
  
  public String getRsdFileName()
  {
    return fileNames[RSD_FORMAT];
  }

  public boolean isAnalysisResult() 
  {
    // Any value other than -1 counts as an analysis result, including 0.
    return analysisAmount != -1;
  }
  
  public int getAnalysisReportAmount()
  {
      return analysisAmount;
  }

  public String getReportName()
  {
      return reportName;
  }

  public String getReportDisplayName()
  {
      return reportDisplayName;
  }
  
  public void setReportName(String name)
  {
      this.reportName = name;
  }

  public void setReportDisplayName(String name)
  {
      this.reportDisplayName = name;
  }

  public boolean isViewedExcelFile() 
  {
    // Reads only the xls bit of formatViewed; the xlsx bit is not consulted.
    return isBitSet(formatViewed, EXCEL_FORMAT );
  }
  
  public boolean isViewedHtmlFile() 
  {
    return isBitSet(formatViewed, HTML_FORMAT );
  }
  
  public boolean isViewedPdfFile() 
  {
    return isBitSet(formatViewed, PDF_FORMAT );
  }
  
  public boolean isViewedPostScriptFile() 
  {
    return isBitSet(formatViewed, POSTSCRIPT_FORMAT );
  }

  public boolean isViewedRsdFile() 
  {
    return isBitSet(formatViewed, RSD_FORMAT );
  }

  public boolean isViewedRstFile() 
  {
    return isBitSet(formatViewed, RST_FORMAT );
  }

  public boolean isViewedRtfFile() 
  {
    return isBitSet(formatViewed, RTF_FORMAT );
  }

  /**
   * return true if the .txt file or the .csv file has been viewed
   */
  public boolean isViewedTextFile() 
  {
	  // True if either the txt or the csv bit of formatViewed is set.
	  boolean result = isBitSet(formatViewed, TEXT_FORMAT );
	  if( !result ){
		  result = isBitSet(formatViewed, CSV_FORMAT );
	  }
	  return result;
  }

  public boolean isViewedXmlFile() 
  {
    return isBitSet(formatViewed, XML_FORMAT );
  }

  public boolean isViewedWstFile() 
  {
    return isBitSet(formatViewed, WST_FORMAT );
  }

  public boolean isPLSHtmlFile()
  {
    return isBitSet(plsResult, HTML_FORMAT );
  }
  
  public boolean isPLSRsdFile()
  {
    return isBitSet(plsResult, RSD_FORMAT );
  }

  public boolean isSecurityConstraintHtmlFile()
  {
    return isBitSet(secConstraint, HTML_FORMAT );
  }
  
  public boolean isSecurityConstraintRsdFile()
  {
    return isBitSet(secConstraint, RSD_FORMAT );
  }
  
  /**
   * Returns the raw mask, in which bit i refers to format i.
   */
  public long getPlsResultBits()
  {
      return plsResult;
  }
  
  public long getSecConstraintBits()
  {
      return secConstraint;
  }
  
}
