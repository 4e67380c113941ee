package jet.server.api;

import java.io.Serializable;
import java.util.Vector;

/**
 * Serializable, so it can be passed across processes. Each hasXxxFile() says whether the matching
 * getXxxFileName() refers to an existing output.
 */
public interface ResultFiles extends Serializable {
	
	public boolean hasRstFile( );

	public String getRstFileName( );

	public boolean hasHtmlFile( );

	public String getHtmlFileName( );

	public boolean hasPdfFile( );

	public String getPdfFileName( );

	public boolean hasExcelFile( );

	public String getExcelFileName( );

	public boolean hasXmlFile( );

	public String getXmlFileName( );

	public boolean hasPostScriptFile( );

	public String getPostScriptFileName( );

	public boolean hasTextFile( );

	public String getTextFileName( );

	public boolean hasRtfFile( );

	public String getRtfFileName( );

	public boolean hasAstFile( );

	public String getAstFileName( );

	public boolean hasTiffFile();
	
	public String getTiffFileName();
	
	public boolean hasSvgFile(); 
	
	public String getSvgFileName(); 
	
	public boolean hasRsdFile(); 
	
	public String getRsdFileName(); 
	
	/**
	 * All result file names in one Vector, independent of the per-format getters above.
	 */
	public Vector getResultFileNames(); 

	public boolean isAnalysisResult( );
	
	/**
	 * Count of analysis reports in the result. Read it together with isAnalysisResult().
	 */
	public int getAnalysisReportAmount();
	
	public String getReportName( );

	public String getReportDisplayName( );
	
	/**
	 * Returns if the rst file is viewed by user.
	 * 
	 * @return
	 */
	public boolean isViewedRstFile( );

	/**
	 * Returns if the html file is viewed by user.
	 * 
	 * @return
	 */
	public boolean isViewedHtmlFile( );

	/**
	 * Returns if the pdf file is viewed by user.
	 * 
	 * @return
	 */
	public boolean isViewedPdfFile( );

	/**
	 * Returns if the excel file is viewed by user.
	 * 
	 * @return
	 */
	public boolean isViewedExcelFile( );

	/**
	 * Returns if the xml file is viewed by user.
	 * 
	 * @return
	 */
	public boolean isViewedXmlFile( );

	/**
	 * Returns if the wst file is viewed by user.
	 * 
	 * @return
	 */
	public boolean isViewedWstFile( );

	/**
	 * Returns if the postscript file is viewed by user.
	 * 
	 * @return
	 */
	public boolean isViewedPostScriptFile( );

	/**
	 * Returns if the text file is viewed by user.
	 * 
	 * @return
	 */
	public boolean isViewedTextFile( );

	/**
	 * Returns if the rtf file is viewed by user.
	 * 
	 * @return
	 */
	public boolean isViewedRtfFile( );

	/**
	 * Returns if the rsd file is viewed by user.
	 * 
	 * @return
	 */
	public boolean isViewedRsdFile( );
	
	/**
	 * Returns if the result is PLS viewed by user.
	 * 
	 * @return
	 */
	public boolean isPLSHtmlFile( );
	
	/**
	 * PLS and security-constraint flags are kept separately for the HTML output and the RSD
	 * output, so check the one that matches the file being served.
	 */
	public boolean isPLSRsdFile( );
	
	public boolean isSecurityConstraintHtmlFile( );
	
	public boolean isSecurityConstraintRsdFile( );
	
	/**
	 * Returns if the wst file exists
	 * 
	 * @return
	 */
	public boolean hasWstFile( );
	
	/**
	 * Use only after hasWstFile() returns true.
	 */
	public String getWstFileName( );
}
