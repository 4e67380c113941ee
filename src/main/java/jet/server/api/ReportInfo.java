package jet.server.api;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.crd.CRDInfoKey;

/**
 ** ReportInfo interface provides report related informations.
 *
 * 
 */
public interface ReportInfo {

    /**
     * @return Returns a Vector, whose element is ReportSheetInfo.
     * 
     * @see jet.server.api.ReportSheetInfo
     */
    public Vector getReportSheetInfos( ) throws RptServerException;
    
    /**
     * @param reportSheetIndex the sheet index to be judged
     * @return Returns a Vector, whose element is ReportSheetInfo.
     * 
     * @see jet.server.api.ReportSheetInfo
     */
    public Vector getReportSheetInfos( int reportSheetIndex ) throws RptServerException;
    
    /**
     * @return Returns a Vector, whose element is type of ParamInfo. This
     *         function will not return parameters of sub-report.
     * @see jet.server.api.ParamInfo 
     */
    public Vector getParamInfos( ) throws RptServerException;

    /**
     * @param sheetIndex the sheet index to be judged.
     * @return Returns a Vector, whose element is type of ParamInfo. This
     *         function will not return parameters of sub-report.
     * @see jet.server.api.ParamInfo 
     */
    public Vector getParamInfos( int sheetIndex ) throws RptServerException;
    
    /**
     * @return Returns a list param infos by group ID.
     * @see jet.server.api.ParamInfo 
     * @throws RptServerException
     */
    public List<ParamInfo> getParamInfos( List<String> idList, Map groupInfo ) throws RptServerException;
    
    /**
     * Returns the original parameter for the list.
     *
     * @param idList the parameter for the GetParamAsJSON
     * @param groupInfo the map contains extra info for GetParamAsJSON
     * @return the original parameter with drill through option
     * 
     * @throws RptServerException
     * 
     * @see jet.server.api.ParamInfo 
     */
    public List<ParamInfo> getOriginalParamInfos( List<String> idList, Map groupInfo ) throws RptServerException;

    /**
     * @param paramId
     *            parameter ID
     * @param paramValue
     *            property key value
     * @param propertyKey
     *            property key, e.g. input type, display type, etc
     * @return Returns a ParamInfo list.
     *  
     * @see jet.server.api.ParamInfo   
     */
    public Vector getParamInfosByParam( String paramId, String paramValue,
            String propertyKey ) throws RptServerException;

    /**
     * @param paramId
     *            parameter ID
     * @param paramValue
     *            property key value 
     * @param propertyKey
     *            property key, e.g. input type, display type, etc
     * @param sheetIndex the sheet index to be returned.
     * @return Returns a ParamInfo list.
     *  
     * @see jet.server.api.ParamInfo   
     */
    public Vector getParamInfosByParam( String paramId, String paramValue,
            String propertyKey, int sheetIndex ) throws RptServerException;
    /**
     * @param paramId parameter ID
     * @param distinctValue
     * @param propertyKey
     *            property key, e.g. input type is range_pop_list,number_pop_list, etc
     * @return Returns a ParamInfo list.
     * @see jet.server.api.ParamInfo   
     */
    public Vector getParamInfosByValue( String paramId, String distinctValue,
            String propertyKey ) throws RptServerException;

    /**
     * @param paramId parameter ID 
     * @param distinctValue
     * @param propertyKey
     *            property key, e.g. input type is range_pop_list,number_pop_list, etc
     * @param sheetIndex the sheet index need to be judged.
     * @return Returns a ParamInfo list.    
     * @see jet.server.api.ParamInfo   
     */
    public Vector getParamInfosByValue( String paramId, String distinctValue,
            String propertyKey, int sheetIndex ) throws RptServerException;

    /**
     * @param paramId parameter ID 
     * @param distinctValueArray
     * @param propertyKey
     *            property key, e.g. input type is range_pop_list,number_pop_list, etc
     * @return
     * @throws RptServerException  
     * @see jet.server.api.ParamInfo 
     */
    public Vector getParamInfosByValue( String paramId, String[] distinctValueArray,
            String propertyKey, int sheetIndex ) throws RptServerException;

    /**
     * @return whether report has report parameters. This function will return true
     *         even if sub-report has report parameters.
     */
    public boolean hasReportParam( ) throws RptServerException;
    
    /**
     * @param  parameter with optimal index range from 0.
     * @return whether report has report parameters. This function will return true
     *         even if sub-report has report parameters.
     */
    public boolean hasReportParam( int sheetIndex ) throws RptServerException;

	/**
	 * @return Returns a Map of parameter information. This function will not return
	 *         parameters of sub-report.
	 *         key: id, the parameter id,
	 *         value: name, the parameter name.
	 */
    public Map getSheetParamNames( int sheetIndex ) throws RptServerException;
    
    /**
     * @return Returns the ReportSheetInfo of current sheets and sub-sheets
     * 
     * @see jet.server.api.ReportSheetInfo 
     */
    public ReportSheetInfo getCurrentReportSheet( ) throws RptServerException;
    
    /**
     * Per-sheet form of getCurrentReportSheet(). sheetIndex picks one sheet of a multi-sheet
     * report, counting from 0 as the hasReportParam(int) doc says.
     */
    public ReportSheetInfo getCurrentReportSheet( int sheetIndex ) throws RptServerException;

    /**
     * @return Returns the parameter id of current engine.
     */
    public String getParamEngineId( ) throws RptServerException;
    
    /**
     * Per-sheet form of getParamEngineId(). The returned id is the kind of value
     * removeParamEngineById accepts.
     */
    public String getParamEngineId( int sheetIndex ) throws RptServerException;
    
    /**
     * @param engineId
     */
    public void removeParamEngineById( String engineId ) throws RptServerException;

    /**
     * @return Returns a Vector, whose element is the report's available group field.
     */
    public Vector getAvailableGroupFields( ) throws RptServerException;

    /**
     * @return Returns a Vector, whose element is String, representing the order
     *         of parameters.
     */
    public Vector getOrderOfParams( ) throws RptServerException;
    
    /**
     * Per-sheet form of getOrderOfParams(). The Vector holds Strings giving the parameter order
     * for that sheet only.
     */
    public Vector getOrderOfParams( int sheetIndex ) throws RptServerException;

    /**
     * @return Returns a Vector, whose element is StyleGroupInfo.
     */
    public Vector getStyleGroupInfos( ) throws RptServerException;

    /**
     * Per-sheet form of getStyleGroupInfos(). The Vector holds StyleGroupInfo objects for the
     * given sheet.
     */
    public Vector getStyleGroupInfos( int sheetIndex ) throws RptServerException;
    
    /**
     * @return Returns a Vector, whose element is boolean column.
     */
    public Vector getBooleanColumns( ) throws RptServerException;

    /**
     * @return Returns a Vector, whose element is LanguagePair.
     */
    public Vector getAvailableLanguages( ) throws RptServerException;

    /**
     * Per-sheet form of getAvailableLanguages(). The Vector holds LanguagePair objects for the
     * given sheet.
     */
    public Vector getAvailableLanguages( int sheetIndex ) throws RptServerException;

    /**
     * @return whether table has page security as filter.
     */
    public boolean hasPageSecurity( ) throws RptServerException;

    /**
     * Per-sheet form of hasPageSecurity(). It tells whether that sheet's table uses page security
     * as a filter.
     */
    public boolean hasPageSecurity( int sheetIndex ) throws RptServerException;
    
    /**
     * @return whether report can export result in DHTML format.
     */
    public boolean canExportDHTMLResult( ) throws RptServerException;

    /**
     * Per-sheet form of canExportDHTMLResult(), answering for the given sheet only.
     */
    public boolean canExportDHTMLResult( int sheetIndex ) throws RptServerException;
    
    /**
     * @return Returns the default style group name.
     */
    public String getDefaultStyleGroupName( ) throws RptServerException;

    /**
     * Per-sheet form of getDefaultStyleGroupName(). It returns the default style group name of the
     * given sheet.
     */
    public String getDefaultStyleGroupName( int sheetIndex ) throws RptServerException;
    
    /**
     * @return Returns a Vector, whose element is StandardImageFile bean.
     * 
     * @see jet.server.api.StandardImageFile
     */
    public Vector getReportImageFiles( ) throws RptServerException;

    /**
     * @return Returns a Vector, whose element is Font.
     * 
     * @see jet.server.api.StandardFontFile
     */
    public Vector getReportFontFiles( ) throws RptServerException;
    
	/**
	 * Report-level only, with no sheetIndex overload. The Vector is untyped, so callers must cast
	 * each element.
	 */
	public Vector getReportSubreports( )
			throws RptServerException;
    
	/**
	 * @return array of all the data source
	 */
	public String[] getAllDataSource( ) throws RptServerException;
	
	/**
	 * Per-sheet form of getAllDataSource(). The no-argument form covers the whole report, and both
	 * return a String array. Like every method in this interface, it can throw RptServerException.
	 */
	public String[] getAllDataSource( int sheetIndex ) throws RptServerException;
	
   /**
    * @return whether to use portlet input type in PLS.
    */
   public boolean isPortletPreferred( ) throws RptServerException;
   
   /**
    * Validates the parameter
    * 
    * @param reportSheetIndex
    *            sheet index to be validate parameter
    * @param parameters
    *            parameter to be filled
    * @return if valid, return null; otherwise, return the error message.
    * @throws RptServerException
    */
   public String validateParameter( int reportSheetIndex, Properties parameters )
		throws RptServerException;
   
   /**
    * Returns a set of CRDInfoKeys for current report.
    * 
    * @return Set of CRDInfoKey
    */
	public Vector<CRDInfoKey> getQueryInfos( ) throws RptServerException;
}
