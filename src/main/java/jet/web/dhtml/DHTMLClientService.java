/*
 * Declares the contract for a DHTML report viewer service. It covers creating and expiring
 * sessions, opening, closing and querying report sets, reports and sheets, and reading parameter,
 * property, catalog, chart, version and license details. It also builds property markup and
 * handles background reports. Most queries address a report through a chain of string keys: a
 * report-set id, then a report name, then a sheet id. Many methods pass loosely typed data as raw
 * Hashtable, Vector, Map or List, so the keys and element types are agreed between caller and
 * implementation. Companion objects for configuration, data queries, writing, actions and toolkit
 * come from getters.
 */
package jet.web.dhtml;

import com.mirevo.web.ResultObjectImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.api.DesignerErrorException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.RptServerException;
import jet.webreport.CatalogInfo;
import jet.webreport.ChartTypeInfo;
import jet.webreport.ParametersInfo;
import jet.webreport.PropertiesInfo;
import jet.webreport.beans.DHTMLFlyResourceScope;
import jet.webreport.beans.FlyFormula;
import jet.webreport.beans.FlyMeasure;
import jet.webreport.util.JNode;

/**
 * Every member is implicitly public and abstract, so the explicit modifiers change nothing. An
 * implementing class must define each method, including every overload listed separately below.
 */
public interface DHTMLClientService {

	/**
	 * Returns an int, not a session object, so the caller gets back a number whose meaning the
	 * implementation defines.
	 */
	public int createDHTMLSession(String sessionID, String reportUri);
	public DHTMLConfig getDHTMLConfig();
	public DHTMLDataInfo getDHTMLDataInfo();
	/**
	 * Unlike the other companion getters, the writer is looked up per session and client URI, so
	 * different sessions can get different writers.
	 */
	public DHTMLWriter getDHTMLWriter(String sessionID, String sessionClientUri);
	public String createReportSetId();
	/**
	 * Returns void and declares no checked exception, so a caller cannot learn from the signature
	 * whether the session existed.
	 */
	public void expire(String sessionID);
	
	public String[] getAllRptNames(String rptSetId);
	/**
	 * The undo and redo flags are asked per sheet, so the full set/report/sheet triple is needed
	 * even when a report has one sheet.
	 */
	public boolean getCanUndo(String rptSetId, String rptName, String rptSheetId);
	public boolean getCanRedo(String rptSetId, String rptName, String rptSheetId);
	public String getCatalogName(String rptSetId);
	/**
	 * The one-argument overload asks at report-set level, and this one narrows the lookup to a
	 * single report in the set.
	 */
	public String getCatalogName(String rptSetId, String rptName);
	public String getCurrentStyle(String rptSetId, String rptName, String rptSheetId);
	public String getCurReportId(String rptSetId);
	/**
	 * Callers and implementations must use this exact spelling of the name, because Java matches
	 * method names literally.
	 */
	public int getTotalPageNumnber(String rptSetId, String rptName, String rptSheetId);
	/**
	 * Keyed by user name rather than by a report-set or session id, unlike the nearby queries.
	 */
	public String[] getOpenedRptNames(String userName);
	public String getRptLanguage(String rptSetId, String rptName, String rptSheetId);
	public String getRptEncoding(String rptSetId, String rptName, String rptSheetId);
	public String getRptCountry(String rptSetId, String rptName, String rptSheetId);
	/**
	 * Returns a two-dimensional array with no keys, so the meaning of each inner index is fixed by
	 * the implementation.
	 */
	public String[][] getStyleList();
	public String getRptSetDisplayName(String rptSetId);
	public String getRptSheetDisplayName(String rptSetId, String rptSheetId);
	public boolean isCloseWindow(String clientSessionId);
	public void setCloseWindow(String clientSessionId, boolean isCloseWindow);
	/**
	 * One overload targets a given client session and this one takes no session at all.
	 */
	public void setCloseWindow(boolean isCloseWindow);
	public int getCurrentPageNumber(String rptSetId, String rptName, String rptSheetId);
	
	public String[] getSubReportKeys(String rptSetId, String rptName);
	public String[] parseRuntimeID(String sessionID);
    /**
     * Both the request and the result are raw Hashtables, and three checked exceptions are
     * declared, so callers must handle server, I/O and engine failures separately.
     */
    public Hashtable openReport(Hashtable info) throws RptServerException, IOException, JDException;
    public DHTMLAction getDHTMLAction();
    
    public String getSubReportKey(String rptSetId, String rptName,String displayName,String compName);
    public String[] getOpenedRptDisplayNames(String sessionID);
    
    /**
     * The two overloads differ only by an extra userName argument, and both return a
     * two-dimensional array.
     */
    public String[][] getOpenedRptsNames(String sessionID);
    public String[][] getOpenedRptsNames(String sessionID,String userName);
    public boolean isOpened(String rptFileName,String sessionID);
    public String getUserName(String sessionID);
    public PropertyInfo getPropertyInfo(String rptSetId,String rptName,String rptSheetID,String type,String propertyName);
    /**
     * Differs from the five-argument overload by taking a type name plus a type instance name,
     * which narrows the lookup to one instance.
     */
    public PropertyInfo getPropertyInfo(String rptSetId,String rptName,String rptSheetID,String typeName,String typeInstanceName,String propertyName);
    public SearchInfo getSearchInfo(String rptSetId,String rptName,String rptSheetId) throws JRScheduleException;
    /**
     * The extra rsdColumName argument narrows the search info to one column. All three search
     * methods declare JRScheduleException.
     */
    public SearchInfo getSearchInfo(String rptSetId,String rptName,String rptSheetId,String rsdColumName) throws JRScheduleException;
    public SearchInfo updateSearchInfo(String rptSetId,String rptName,String rptSheetId) throws JRScheduleException;
    /**
     * The overload further down takes a report-set id and client session id instead of a
     * Hashtable, and declares IOException instead of JDException.
     */
    public byte[] copyOctet(Hashtable info) throws JDException;
    public int getBrowserType(String rptSetId,String rptName,String rptSheetId);
    public boolean hasMaster(String rptSetId,String rptName,String rptSheetId);
    public boolean hasPrevDetail(String rptSetId,String rptName,String rptSheetId);
    public boolean hasNextDetail(String rptSetId,String rptName,String rptSheetId);
    public boolean isLink(String rptSetId, String rptName, String rptSheetId);
    /**
     * Returns a raw Vector, so callers must cast its elements.
     */
    public Vector getDlgStatus(String rptSetId,String rptName,String rptSheetId,String dlgInstanceName) throws JRScheduleException;
    public DHTMLToolkit getDHTMLToolkit();
    /**
     * Width and height come back together in one int array, and its element order is set by the
     * implementation.
     */
    public int[] getRptPageWH(String rptSetId, String rptName, String rptSheetId);
    public String getMainPage();
    /**
     * Takes no report-set id, unlike the other sheet-level queries.
     */
    public String getRptSheetDesc(String rptName, String rptSheetId);
    public ParametersInfo getParametersInfo(String rptSetId,String rptName);    
    public ParametersInfo getReferedByParametersInfo(String rptSetId,String rptName,String currentParameterName,String parameterValue);
    /**
     * A later overload has the same first three parameters but a String fourth parameter. A call
     * whose fourth argument has static type String binds to that overload, not this Object one.
     * For example, getReferedByParameters(id, rpt, "p1", "2024") resolves to the referedBy
     * overload, while an argument typed as Integer resolves here.
     */
    public Hashtable getReferedByParameters(String rptSetId,String rptName,String currentParameterName,Object parameterValue);
    public String[] getJoinPathList(String rptSetId,String rptName);
    /**
     * A six-argument overload further down takes a type name, page selector and page name instead
     * of one page name.
     */
    public PropertyInfo getPagePropertyInfo(String rptSetId,String rptName,String rptSheetID,String pageName);
    
    public PropertyInfo getReportPropertyInfo(String rptSetId,String rptName,String rptSheetID,String typeName);
    public String getHelpRootPath();
    public String getHelpPath(String helpName);
    public String getCatalogResourceName(String catalogName,String resourceType,String resourceName);
    public String getReportResourceName(String rptSetId,String sessionID,String catalogStr);
    public int[] getOpenReportStates(String rptSetId,String rptName);
    public boolean isSaved(String rptSetId,String rptName);
    public String[][] getPagePanelsObject(String rptSetId,String rptName,String rptSheetId);
    public boolean isFirstOpen(String rptSetId);
    public void loadSkin(String rptSetId,String skinName);
    public boolean isNewReportSet(String rptSetId,String rptName);
    /**
     * isRSD, isRsdFile and isRSDFile are three separate declarations with the same parameters, so
     * each must be implemented on its own.
     */
    public boolean isRSD(String rptSetId,String rptName);
    public String getUsableReportName(String rptSetId);
    public boolean canNewReport(String rptSetId,String rptName,String rptSheetId);
    public String getVersion();
    public int getBuildNumber();
    public int getBuildUpdate();
    public String getLicenseUser();
    public String getExpire();
    public String getLicenseType();
    public String getRestrictID();
    /**
     * Concurrent user and report limits come back as Strings, not numbers.
     */
    public String getConcurrentUsers();
    public String getConcurrentReports();
    public String getResultTempPath(String rptSetId,String rptName,String rptSheetId);
    public String getHomePath();
    /**
     * Same name as the five-argument overload further down but a different return type: this one
     * adds propertyName and yields a single PropertyInfo, while that one yields a PropertiesInfo.
     */
    public PropertyInfo getRenderPropertyInfo(String rptSetId,String rptName,String rptSheetID,String typeName,int renderType,String propertyName);
    public String checkSelectParameters(String rptSetId,String rptName,String componentName,Hashtable info);
    public boolean isModified(String rptSetId,String rptName);
    public boolean isTaglib(String rptSetId,String rptName);
    public boolean isRsdFile(String rptSetId,String rptName);
    /**
     * Exceptions are read back as an array per report. The clear method and addDHTMLException
     * further down take the same set/report pair.
     */
    public Throwable[] getDHTMLExceptions(String rptSetId,String rptName);  
    public void clearDHTMLExceptions(String rptSetId,String rptName);
    public CatalogInfo getCatalogInfo(String catalogName,String sessionID);
    /**
     * One overload takes a catalog name and session id, and this one locates the catalog by path,
     * report name and context name instead.
     */
    public CatalogInfo getCatalogInfo(String catalogName,String catalogPath,String rptName,String contextName);
    public ChartTypeInfo getChartTypeInfo();
    public boolean isDesignerViewMode(String rptSetId,String rptName);
    public boolean isShowSpalshScreen(String sessionID);    
    public String getPropertyValue(String rptSetID,String rptName,String instName,String elemName,String propGroup,String propName);
    public List getTempFileDirectories();
    public boolean isFinishPipeline(String rptSetId,String rptName,String rptSheetID);
    public String[] getAllFonts();
    public String[][] getGotoList(String rptSetId,String rptName);
    public boolean isRSDFile(String rptSetId,String rptName);
    public String getCurrentPagePanelInstanceName(String rptSetId,String rptName,String rptSheetId,String group);
    public boolean isOldRptSetVersion(String rptSetId);
    
    /**
     * Two overloads share the name: this one adds propertyName, and both return PropertiesInfo.
     */
    public PropertiesInfo getPropertisInfo(String rptSetId,String rptName,String rptSheetID,String typeName,String propertyName);
    public PropertiesInfo getPropertisInfo(String rptSetId,String rptName,String rptSheetID,String typeName);    
    public PropertiesInfo getRenderPropertyInfo(String rptSetId,String rptName,String rptSheetID,String typeName,int renderType);
    public PropertiesInfo getPagePropertiesInfo(String rptSetId,String rptName,String rptSheetID,String pageName,String whichPage);
    public PropertiesInfo getReportPropertiesInfo(String rptSetId,String rptName,String rptSheetID);
       
	public JNode getCubeTreeNode(String rptSetId, String curReport,
			String currentNodePosId) ;

	/**
	 * Same as the three-argument overload plus a HashMap whose keys are defined by the
	 * implementation.
	 */
	public JNode getCubeTreeNode(String rptSetId, String curReport,
			String currentNodePosId, HashMap map) ;
	
	public FlyFormula getFlyFormula(String rptSetId, DHTMLFlyResourceScope scope, String name);
	public FlyMeasure getFlyMeasure(String rptSetId, DHTMLFlyResourceScope scope, String name);
	public boolean checkFlyResourceName(String rptSetId, DHTMLFlyResourceScope scope, String name);
	/**
	 * Returns a String rather than a boolean, so callers get textual output from the syntax check.
	 */
	public String checkFlyFormulaSyntax(String rptSetId, DHTMLFlyResourceScope scope, String name, String syntax);
	
	public Hashtable getAutoRefreshReportDataInfo(String rptSetId,String rptName,String rptSheetId);
	public String getPreviousBusinessCubeName(String rptSetId,String sessionID);
	public String getReportName(String rptSetId, int type);
	/**
	 * Byte and char copies each have two overloads: a Hashtable form throwing JDException and a
	 * set-id plus client-session form throwing IOException.
	 */
	public byte[] copyOctet(String rptSetId, String clientSessionId) throws IOException ;
	public char[] copyText(Hashtable info) throws JDException;
	public char[] copyText(String rptSetId, String clientSessionId) throws IOException;
	/**
	 * A second dispatch overload takes only a Hashtable, returns a Hashtable and declares
	 * JDException. The two differ in parameters, return type and exceptions.
	 */
	public Vector dispatch(String rptSetId, Hashtable info) throws RptServerException, IOException;
	public String[] getParameterNames(String rptSetId, String rptName);
	public String[] getParameterDefaultValues(String rptSetId, String rptName, String name);
	public String getParameterDefaultValue(String rptSetId, String rptName, String name);
	public String getParameterFormat(String rptSetId, String rptName, String name);
	public String getParameterType(String rptSetId, String rptName, String name);
	/**
	 * Display and real values come back in a two-dimensional array, so the pairing of each entry
	 * is fixed by the implementation.
	 */
	public String[][] getParameterDisplayAndRealValues(String rptSetId, String rptName, String name);
	public String getParameterPrompt(String rptSetId, String rptName, String name);
	public boolean isParameterRequired(String rptSetId, String rptName, String name);
	public boolean isParameterOnlySelect(String rptSetId, String rptName, String name);
	public boolean isParameterReferedBy(String rptSetId, String rptName, String name);
	public Hashtable getReferedByParameters(String rptSetId, String rptName, String parameterName, String referedBy);


	public PropertyInfo getPagePropertyInfo(String rptSetId,String rptName,String rptSheetID,String typeName,String whichPage,String rptPageName);
	/**
	 * Returns a three-level nested array and may throw DesignerErrorException.
	 */
	public String[][][] getNewReportInfo(String rptSetId, String rptName) throws DesignerErrorException ;
	public String getBVTree(String rptSetId, String curReport, String curBusinessCube, String curSelNode, boolean isCheckBox, String selDetailKey) throws DesignerErrorException;
	public String[] getChartPrimTypeName();
	public String[] getChartSubTypeName(int chartType);
	/**
	 * Returns a four-level nested array without parameters, so its contents do not depend on any
	 * report.
	 */
	public String[][][][] getChartAvailableComboType();
	public String buildPropertyElement(String rptSetId,String sessionID, String objDHTMLPropType, String propertyName, String shellAttributeNames);
	/**
	 * Differs from the five-argument overload only by an extra key argument before propertyName.
	 * Because every parameter is a String, the argument count alone picks the overload.
	 */
	public String buildPropertyElement(String rptSetId,String sessionID, String objDHTMLPropType,String key, String propertyName, String shellAttributeNames);

	public String buildRenderPropertyElement(String rptSetId, String sessionID, String objDHTMLPropType,
			String typeName, int propertiesRenderType, String shellAttributeNames);
	public String buildReportPropertyElement(String rptSetId, String sessionID, String objDHTMLPropType,
			String shellAttributeNames);	
	public String buildPagePropertyElement(String rptSetId,String sessionID, String objPropertyType,String instanceName, String pageType, String shellAttributeNames);	
	public int getPageCompCount(String rptSetId,String rptName, String rptSheetID, String name);
	
	public Hashtable dispatch(Hashtable htParam) throws JDException;
	/**
	 * Takes a Hashtable but returns a Map, and the method name starts with a capital letter, so
	 * callers must match that exact name.
	 */
	public Map OpenAndGetReportInfo(Hashtable htParam) throws JDException;
	/**
	 * Receives sheet content as a byte array, and the call returns nothing.
	 */
	public void setDHTMLRptSheetByteArrayContent(String rptSetId, String rptName, String rptSheetName, byte[] aByte);
	public Hashtable getRptSheetOpenState(String rptSetId, String rptName);
	public  String convertingOldReport(String rptSetId,String sessionID);
	public boolean isOldReport(String rptSetId) throws JDException ;
	public boolean isReportSetFirstOpen(String rptSetId,String sessionID);
	public boolean isRptSheetSaved(String rptSetId, String rptName, String rptSheetName);
	/**
	 * Maps one int action code to an int result whose values the implementation defines.
	 */
	public int canDoAction(int action);
	public void addDHTMLException(String rptSetId, String rptName, Throwable e);
	/**
	 * Closing a whole report set returns an int, while closing a single sheet returns void.
	 */
	public int closeReportSet(String rptSetId, String curReport);
	public void closeRptSheet(String rptSetId, String rptName, String rptSheetName);
	/**
	 * The set, get and remove methods for parsed open-report data share the same report-set id and
	 * report name keys.
	 */
	public void setParsedOpenreport(String rptSetId, String rptName, Hashtable htParsedOpenReport);
	public Hashtable getParsedOpenreport(String rptSetId, String rptName);
	public void removeParsedOpenreportParameter(String rptSetId, String rptName);
	public Hashtable handleDHTMLRunTimeInfo(Hashtable htParam);
	public String[] getPropertyValueList(String rptSetId, String instanceName, String type,
			String property, String propertyGroup, String propertyType);
	
	
    /**
     * Background-report methods are keyed by session id rather than report-set id. The URI opener
     * and the open method declare plain Exception, so callers must catch it broadly.
     */
    public Vector getRuntimeDHTMLReportsStatus(String sessionID);
    public DHTMLRunTimeReportInfo getBackgroundReportInfo(String sessionId);
    public void closeBackgroundReport(String sessionId, String rptName);
    public boolean stopProcessingBackgroundReport(String sessionId,String rptName);
    public void reStartRunBackgroundReport(String sessionId);
    public String openBackgroundReportURI(String sessionId,String openreport) throws Exception;    
    /**
     * Takes only a buffer size, with no session or report key, so it is not tied to any one
     * report.
     */
    public void notify_change_engine_dosort_buffer_size(int buffer_size);
    public String getBusinessLogicHandle(String rptSetId, String rptName,
			String rptSheetId, String componentName, String bcube);
    /**
     * The no-argument getExpire overload sits among the license getters, and this one is asked for
     * a named file.
     */
    public String getExpire(String fileName);
	public void openBackgroundReport(String sessionId, String rptName)throws Exception;
	
	public ResultObjectImpl getParametersResultObject(String rptSetId,String rptName);
	/**
	 * Third getCatalogInfo overload: the session-based form plus a HashMap argument.
	 */
	public CatalogInfo getCatalogInfo(String catalogName,String sessionID,HashMap map);
	
}
