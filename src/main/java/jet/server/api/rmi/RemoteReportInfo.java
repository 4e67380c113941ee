package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.RptServerException;
import jet.server.api.crd.CRDInfoKey;

/**
 * Remote view of a report document. Many methods have two forms: one works on the whole report or
 * on the current sheet, and the other takes an iSheetIndex that starts from 0 and limits the
 * result to that sheet. Most results are untyped Vectors whose element types are given in the
 * comment of each method.
 */
public interface  RemoteReportInfo extends Remote
{
	/**
	 *  This method is called to get all report sheet informations
	 *  
	 *  @return a vector which contains several @see RemoteReportSheetInfo Objects
	 */
	public Vector getReportSheetInfos( ) throws RemoteException;
	
	/**
	 *  This method is called to get report sheet informations of the 
	 *  specified sheet index
	 * 
	 * @param iSheetIndex  The sheet index(start from 0)
	 * @return a vector which contains several @see RemoteReportSheetInfo Objects
	 */
	public Vector getReportSheetInfos( int iSheetIndex ) throws RemoteException;
	
	/**
	 * Get all the ParamInfo objects in vetcor from all the report sheet of all 
	 * the sheet
	 * @return the vector of ParamInfo objects
	 */
	public Vector getParamInfos( ) throws RemoteException;
	
	/**
	 * Get all the ParamInfo objects in vetcor that is related to the specified sheet
	 * @param iSheetIndex(start from 0) - the sheet index of the specific RemoteReportSheetInfo
	 * @return the vector of ParamInfo objects
	 */
	public Vector getParamInfos( int iSheetIndex ) throws RemoteException;
	
	/**
	 * Get all the RemoteParamInfo objects of the given params. 
	 * We don't let the developer to get DataParamInfo from the ParamManager otherwise it is possible to 
	 * send a large number of params from client to server. 
	 * This method is mainly used to get the ReportParameterInfo with addtionally other parameter's value,
	 * such as name, content type, value
	 * @param reportParamNames
	 * @param reportParamValues
	 */
	public List<RemoteParamInfo> getParamInfos( List<String> reportParamNames, Map reportParamValues ) throws RemoteException;
	
	/**
	 * Get all the original RemoteParamInfo objects of the given params. The original ParamInfo object if for 
	 * the designer not for the viewer
	 * This method is mainly used to get the ReportParameterInfo with addtionally other parameter's value,
	 * such as name, content type
	 * @param reportParamNames
	 * @param reportParamValues
	 * @throws RptServerException
	 */
	public List<RemoteParamInfo> getOriginalParamInfos( List<String> reportParamNames, Map reportParamValues ) throws RptServerException, RemoteException;
	
	/**
	 * Get param infos(DataParamInfos for complex parameter, or ResultParamInfo for report parameter) 
	 * with the specified parameter and type and value that is fit for the specified param.
	 * 
	 * @param sParamName - the name of the ResultParam which want to get value from
	 * @param sBoundName - this is not used now
	 * @param sParamType - the parameter type
	 * @return A vector of param value vector which fit for the specified param
	 */	
	public Vector getParamInfosByParam( String sParamName, String sBoundName, String sParamType )
		throws RemoteException;
	
	/**
	 * Get param infos(DataParamInfos for complex parameter, or ResultParamInfo for report parameter) 
	 * with the specified parameter and type and value that is fit for the specified param.
	 * 
	 * @param sParamName - the name of the ResultParam which want to get value from
	 * @param sBoundName - this is not used now
	 * @param sParamType - the parameter type
	 * @param iSheetIndex - the index of the report sheet in which params should be considered.
	 * @return A vector of param value vector which fit for the specified param
	 */	
	public Vector getParamInfosByParam( String sParamName, String sBoundName, String sParamType, int iSheetIndex )
		throws RemoteException;


	/**
	 * Get param infos(DataParamInfos for complex parameter, or ResultParamInfo for report parameter) 
	 * that the values of these params are fit for the specified parameter.
	 *
	 * @param sParamName - the name of the ResultParam
	 * @param sParamValue - the value of the ResultParam that will be used as parameter value to get values for other param.
	 * @param sParamType - the parameter type
	 * @return a vector which contains several vector with param info and its valid values
	 */									
	public Vector getParamInfosByValue( String sParamName, String sParamValue, String sParamType )
		throws RemoteException;
	
	/**
	 * Get param infos(DataParamInfos for complex parameter, or ResultParamInfo for report parameter) 
	 * that the values of these params are fit for the specified parameter.
	 *
	 * @param sParamName - the name of the ResultParam
	 * @param sParamValue - the value of the ResultParam that will be used as parameter value to get values for other param.
	 * @param sParamType - the parameter type
	 * @param iSheetIndex(start from 0) - the index of the report sheet in which params should be considered.
	 * @return a vector which contains several vector with param info and its valid values
	 */									
	public Vector getParamInfosByValue( String sParamName, String sParamValue, String sParamType, int iSheetIndex )
		throws RemoteException;
	
	/**
	 * Get param infos(DataParamInfos for complex parameter, or ResultParamInfo for report parameter) 
	 * that the values of these params are fit for the specified parameter.
	 *
	 * @param sParamName - the name of the ResultParam
	 * @param sParamValues - the value array of the ResultParam that will be used as parameter value to get values for other param.
	 * @param sParamType - the parameter type
	 * @param iSheetIndex(start from 0) - the index of the report sheet in which params should be considered.
	 * @return a vector which contains several vector with param info and its valid values
	 */									
	public Vector getParamInfosByValue( String sParamName, String[] sParamValues, String sParamType, int iSheetIndex )
		throws RemoteException;
	
	/**
	 * If there is some reportParam in current report.
	 */
	public boolean hasReportParam( ) throws RemoteException;
	
	/**
	 * If there is some reportParam in the specified report sheet of current report.
	 */
	public boolean hasReportParam( int iSheetIndex ) throws RemoteException;
	
	/**
	 * Get all the parameter names of the specified report sheet. This method is maily used to determine
	 * whether To_Page < Total_Page is possible.
	 */
	public Map getSheetParamNames( int iSheetIndex ) throws RemoteException;
	
	/**
	 * Get the current report sheet of Report
	 */
	public RemoteReportSheetInfo getCurrentReportSheet( ) throws RemoteException;
	
	/**
	 * Get the report sheet info of the specified index of Report
	 */
	public RemoteReportSheetInfo getCurrentReportSheet( int iSheetIndex ) throws RemoteException;

	/**
	 * Get the id of the current report sheet
	 */
	public String getParamEngineId( ) throws RemoteException;
	
	/**
	 * Get the id of the specified report sheet
	 * @param iSheetIndex(start from 0) - 
	 * the sheet index of the RemoteReportSheetInfo which contains the engine
	 * @return String, the id of the dhtml
	 */
	public String getParamEngineId( int iSheetIndex ) throws RemoteException;
	
	/**
	 * Remove the parameter engine, usually used in the complex parameter
	 * @param engineId - the engine id of the parameter engine
	 */
	public void removeParamEngineById( String engineId ) throws RemoteException;
	
	
	/**
	 * Get al the group field information
	 * @return vector of GroupFieldInfo object
	 */
	public Vector getAvailableGroupFields( ) throws RemoteException;
	
	/**
	 * Get the order of the parameters
	 * @return vector of the parameters.
	 */
	public Vector getOrderOfParams( ) throws RemoteException;
	
	/**
	 * Get the order of the parameters of the specified report sheet
	 * @param iSheetIndex(start from 0) - the sheet index of the given report sheet
	 * @return vector of the parameters.
	 */
	public Vector getOrderOfParams( int iSheetIndex ) throws RemoteException;
	
	/**
	 * Get alternative style groups in the rptdocument
	 * @return vector of String alternative style group name in the rptdoc
	 */
	public Vector getStyleGroupInfos( ) throws RemoteException;
	
	/**
	 * Get alternative style groups in the specified sheet of rptdoc
	 * @param iSheetIndex(start from 0) - the sheet index of the given report sheet
	 * @return vector of String alternative style group name in the rptdoc
	 */
	public Vector getStyleGroupInfos( int iSheetIndex ) throws RemoteException;
	
	
	/**
	 * Get all the boolean columns of report document
	 */
	public Vector getBooleanColumns( ) throws RemoteException;


	/**
	 * Get all available languages of the report
	 */
	public Vector getAvailableLanguages( ) throws RemoteException;
	
	/**
	 * Get all available languages of the report
	 * @param iSheetIndex(start from 0) - the report sheet index of the given report sheet
	 */
	public Vector getAvailableLanguages( int iSheetIndex ) throws RemoteException;

	/**
	 * Checks whether this document has page security or not
	 * 
	 * @return true if there is a page security
	 */
	public boolean hasPageSecurity( ) throws RemoteException;
	
	
	/**
	 * Checks whether this document has page security or not
	 * 
	 * @param iSheetIndex(start from 0) - the sheet index of the given report sheet
	 * @return true if there is a page security
	 */
	public boolean hasPageSecurity( int iSheetIndex ) throws RemoteException;
	
	/**
	 * Checks whether the document can be exported to DHTML or not
	 * 
	 * @return true if the document can be exported to DHTML
	 */
	public boolean canExportDHTMLResult( ) throws RemoteException;
	
	/**
	 * Checks whether the document can be exported to DHTML or not
	 * 
	 * @param iSheetIndex(start from 0) - the sheet index of the given report sheet
	 * @return true if the document can be exported to DHTML
	 */
	public boolean canExportDHTMLResult( int iSheetIndex ) throws RemoteException;

		/**
	 * Return default style group name of the report document
	 */
	public String getDefaultStyleGroupName( ) throws RemoteException;
	
	/**
	 * Return default style group name of the report document
	 * @param iSheetIndex(start from 0) - 
	 * the sheet index of the RemoteReportSheetInfo which contains the default style group
	 */
	public String getDefaultStyleGroupName( int iSheetIndex ) throws RemoteException;
	
	
	
	/******************************************************************
	 * Warning
	 ******************************************************************
	 * 
	 * The following messages may be treated as "No Need" for JRS
	 * 
	 ******************************************************************/
		
	/**
	 * Return the resource image files absolute location for current report in an array
	 * null if no resource image
	 */
	public Vector getReportImageFiles( ) throws RemoteException;

	/**
	 * Return the resource font files absolute location for current report in an array
	 * null if no resource font files
	 */
	public Vector getReportFontFiles( ) throws RemoteException;

	/**
	 * Return the subreport name array for the report
	 * return zero length array if no sub-reports
	 */
	public Vector getReportSubreports( ) throws RemoteException;
	
	/**
	 * Return all datasource names in report document
	 */
	public String[] getAllDataSource( ) throws RemoteException;
	
	/**
	 * Return all datasource names in report document
	 * @param iSheetIndex(start from 0) - the sheet index of the given report sheet
	 */
	public String[] getAllDataSource( int iSheetIndex ) throws RemoteException;

	/**
	 * Whether there are some report sheet which preference for portlet
	 * @return true if there are some report sheet which preference for portlet
	 */
	public boolean isPortletPreferred( ) throws RptServerException, RemoteException;
	
	/**
	 * Validate Parameters by Register Validation
	 * 	return null if validate ok, otherwise return error message.
	 * @param iSheetIndex  the sheet indeex
	 * @param paramNamesAndValue  key is param name and value is param value; There is Vector in Vector when value is an array
	 * @return  return null if validate ok, otherwise return error message.
	 */
	public String validateParameter( int iSheetIndex, Properties paramNamesAndValue ) throws RemoteException;
	
	/**
	 * Get query informations from RptDocument
	 * @return query informations
	 */
	public Vector<CRDInfoKey> getQueryInfos() throws RemoteException;
}
