package jet.server.intf.dhtml;

import com.mirevo.web.ResultObjectImpl;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JDException;
import jet.api.DesignerErrorException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.RptServerException;
import jet.web.dhtml.DHTMLAction;
import jet.web.dhtml.DHTMLConfig;
import jet.web.dhtml.DHTMLDataInfo;
import jet.web.dhtml.DHTMLRunTimeReportInfo;
import jet.web.dhtml.DHTMLToolkit;
import jet.web.dhtml.DHTMLWriter;
import jet.web.dhtml.PropertyInfo;
import jet.web.dhtml.SearchInfo;
import jet.webreport.CatalogInfo;
import jet.webreport.ChartTypeInfo;
import jet.webreport.ParametersInfo;
import jet.webreport.PropertiesInfo;
import jet.webreport.beans.DHTMLFlyResourceScope;
import jet.webreport.beans.FlyFormula;
import jet.webreport.beans.FlyMeasure;
import jet.webreport.util.JNode;

/**
 * Remote form of the DHTML client service of the report server, for a web tier that reaches the server over RMI.
 */
public interface RemoteDHTMLClientService extends Remote {

    /**
     * Every method declares RemoteException, as java.rmi requires of a method on a Remote
     * interface. Arguments and results that are not themselves remote objects cross the wire by
     * serialization, so the client and the server each hold their own copy. Both sides must be
     * built against the same form of this interface, since stubs match methods by exact signature.
     */
    int createDHTMLSession(String sessionID, String reportUri) throws RemoteException;

    /**
     * The returned config is a serialized copy unless its class is itself an exported remote
     * object. If it is a copy, edits made on the client side stay local.
     */
    DHTMLConfig getDHTMLConfig() throws RemoteException;

    DHTMLDataInfo getDHTMLDataInfo() throws RemoteException;

    /**
     * The writer comes back as a copy, just like the config, unless DHTMLWriter is exported as a
     * remote object.
     */
    DHTMLWriter getDHTMLWriter(String sessionID, String sessionClientUri) throws RemoteException;

    String createReportSetId() throws RemoteException;

    void expire(String sessionID) throws RemoteException;

    String[] getAllRptNames(String rptSetId) throws RemoteException;

    boolean getCanUndo(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    boolean getCanRedo(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    String getCatalogName(String rptSetId) throws RemoteException;

    String getCatalogName(String rptSetId, String rptName) throws RemoteException;

    String getCurrentStyle(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    String getCurReportId(String rptSetId) throws RemoteException;

    /**
     * The method name is spelled as it stands. Renaming it breaks every client compiled against
     * the current name.
     */
    int getTotalPageNumnber(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    String[] getOpenedRptNames(String userName) throws RemoteException;

    String getRptLanguage(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    String getRptEncoding(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    String getRptCountry(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    String[][] getStyleList() throws RemoteException;

    String getRptSetDisplayName(String rptSetId) throws RemoteException;

    String getRptSheetDisplayName(String rptSetId, String rptSheetId) throws RemoteException;

    boolean isCloseWindow(String clientSessionId) throws RemoteException;

    void setCloseWindow(String clientSessionId, boolean isCloseWindow) throws RemoteException;

    void setCloseWindow(boolean isCloseWindow) throws RemoteException;

    int getCurrentPageNumber(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    String[] getSubReportKeys(String rptSetId, String rptName) throws RemoteException;

    String[] parseRuntimeID(String sessionID) throws RemoteException;

    /**
     * Request and reply are untyped Hashtables. Both sides have to agree on the keys and the value
     * types, and every value must be serializable.
     */
    Hashtable openReport(Hashtable info) throws RptServerException, IOException, JDException, RemoteException;

    DHTMLAction getDHTMLAction() throws RemoteException;

    String getSubReportKey(String rptSetId, String rptName, String displayName, String compName) throws RemoteException;

    String[] getOpenedRptDisplayNames(String sessionID) throws RemoteException;

    String[][] getOpenedRptsNames(String sessionID) throws RemoteException;

    String[][] getOpenedRptsNames(String sessionID, String userName) throws RemoteException;

    boolean isOpened(String rptFileName, String sessionID) throws RemoteException;

    String getUserName(String sessionID) throws RemoteException;

    PropertyInfo getPropertyInfo(String rptSetId, String rptName, String rptSheetID, String type, String propertyName) throws RemoteException;

    PropertyInfo getPropertyInfo(String rptSetId, String rptName, String rptSheetID, String typeName, String typeInstanceName, String propertyName) throws RemoteException;

    /**
     * The SearchInfo methods also declare JRScheduleException, so callers have to handle it in
     * addition to RemoteException.
     */
    SearchInfo getSearchInfo(String rptSetId, String rptName, String rptSheetId) throws JRScheduleException, RemoteException;

    SearchInfo getSearchInfo(String rptSetId, String rptName, String rptSheetId, String rsdColumName) throws JRScheduleException, RemoteException;

    SearchInfo updateSearchInfo(String rptSetId, String rptName, String rptSheetId) throws JRScheduleException, RemoteException;

    /**
     * This overload reads its input from a Hashtable and declares JDException. The overload taking
     * a report set id and a client session id declares IOException instead, so each call site has
     * to catch according to the overload it uses.
     */
    byte[] copyOctet(Hashtable info) throws JDException, RemoteException;

    int getBrowserType(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    boolean hasMaster(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    boolean hasPrevDetail(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    boolean hasNextDetail(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    boolean isLink(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    Vector getDlgStatus(String rptSetId, String rptName, String rptSheetId, String dlgInstanceName) throws JRScheduleException, RemoteException;

    DHTMLToolkit getDHTMLToolkit() throws RemoteException;

    int[] getRptPageWH(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    String getMainPage() throws RemoteException;

    String getRptSheetDesc(String rptName, String rptSheetId) throws RemoteException;

    ParametersInfo getParametersInfo(String rptSetId, String rptName) throws RemoteException;

    ParametersInfo getReferedByParametersInfo(String rptSetId, String rptName, String currentParameterName, String parameterValue) throws RemoteException;

    /**
     * This overload and the one taking a String fourth argument differ only in that argument's
     * type. A call passing a String, or a plain null, resolves at compile time to the String
     * overload. Only an argument typed as Object reaches this one.
     */
    Hashtable getReferedByParameters(String rptSetId, String rptName, String currentParameterName, Object parameterValue) throws RemoteException;

    String[] getJoinPathList(String rptSetId, String rptName) throws RemoteException;

    PropertyInfo getPagePropertyInfo(String rptSetId, String rptName, String rptSheetID, String pageName) throws RemoteException;

    PropertyInfo getReportPropertyInfo(String rptSetId, String rptName, String rptSheetID, String typeName) throws RemoteException;

    String getHelpRootPath() throws RemoteException;

    String getHelpPath(String helpName) throws RemoteException;

    String getCatalogResourceName(String catalogName, String resourceType, String resourceName) throws RemoteException;

    String getReportResourceName(String rptSetId, String sessionID, String catalogStr) throws RemoteException;

    int[] getOpenReportStates(String rptSetId, String rptName) throws RemoteException;

    boolean isSaved(String rptSetId, String rptName) throws RemoteException;

    String[][] getPagePanelsObject(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    boolean isFirstOpen(String rptSetId) throws RemoteException;

    void loadSkin(String rptSetId, String skinName) throws RemoteException;

    boolean isNewReportSet(String rptSetId, String rptName) throws RemoteException;

    boolean isRSD(String rptSetId, String rptName) throws RemoteException;

    String getUsableReportName(String rptSetId) throws RemoteException;

    boolean canNewReport(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    String getVersion() throws RemoteException;

    int getBuildNumber() throws RemoteException;

    int getBuildUpdate() throws RemoteException;

    String getLicenseUser() throws RemoteException;

    String getExpire() throws RemoteException;

    String getLicenseType() throws RemoteException;

    String getRestrictID() throws RemoteException;

    String getConcurrentUsers() throws RemoteException;

    String getConcurrentReports() throws RemoteException;

    String getResultTempPath(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    String getHomePath() throws RemoteException;

    /**
     * This overload takes a propertyName and returns a PropertyInfo. The overload without it
     * returns a PropertiesInfo.
     */
    PropertyInfo getRenderPropertyInfo(String rptSetId, String rptName, String rptSheetID, String typeName, int renderType, String propertyName) throws RemoteException;

    String checkSelectParameters(String rptSetId, String rptName, String componentName, Hashtable info) throws RemoteException;

    boolean isModified(String rptSetId, String rptName) throws RemoteException;

    boolean isTaglib(String rptSetId, String rptName) throws RemoteException;

    boolean isRsdFile(String rptSetId, String rptName) throws RemoteException;

    /**
     * The Throwables are serialized on their way to the client, so any causes and fields they hold
     * must be serializable as well.
     */
    Throwable[] getDHTMLExceptions(String rptSetId, String rptName) throws RemoteException;

    void clearDHTMLExceptions(String rptSetId, String rptName) throws RemoteException;

    CatalogInfo getCatalogInfo(String catalogName, String sessionID) throws RemoteException;

    CatalogInfo getCatalogInfo(String catalogName, String catalogPath, String rptName, String contextName) throws RemoteException;

    ChartTypeInfo getChartTypeInfo() throws RemoteException;

    boolean isDesignerViewMode(String rptSetId, String rptName) throws RemoteException;

    boolean isShowSpalshScreen(String sessionID) throws RemoteException;

    String getPropertyValue(String rptSetID, String rptName, String instName, String elemName, String propGroup, String propName) throws RemoteException;

    /**
     * The list is a raw type. Its elements travel by serialization, so each one must be
     * serializable.
     */
    List getTempFileDirectories() throws RemoteException;

    boolean isFinishPipeline(String rptSetId, String rptName, String rptSheetID) throws RemoteException;

    String[] getAllFonts() throws RemoteException;

    String[][] getGotoList(String rptSetId, String rptName) throws RemoteException;

    boolean isRSDFile(String rptSetId, String rptName) throws RemoteException;

    String getCurrentPagePanelInstanceName(String rptSetId, String rptName, String rptSheetId, String group) throws RemoteException;

    boolean isOldRptSetVersion(String rptSetId) throws RemoteException;

    /**
     * The method name is spelled as it stands, and the same holds for its overload below.
     */
    PropertiesInfo getPropertisInfo(String rptSetId, String rptName, String rptSheetID, String typeName, String propertyName) throws RemoteException;

    PropertiesInfo getPropertisInfo(String rptSetId, String rptName, String rptSheetID, String typeName) throws RemoteException;

    PropertiesInfo getRenderPropertyInfo(String rptSetId, String rptName, String rptSheetID, String typeName, int renderType) throws RemoteException;

    PropertiesInfo getPagePropertiesInfo(String rptSetId, String rptName, String rptSheetID, String pageName, String whichPage) throws RemoteException;

    PropertiesInfo getReportPropertiesInfo(String rptSetId, String rptName, String rptSheetID) throws RemoteException;

    JNode getCubeTreeNode(String rptSetId, String curReport, String currentNodePosId) throws RemoteException;

    /**
     * The HashMap is sent by value. Entries the server adds to it or changes in it are not seen in
     * the caller's map.
     */
    JNode getCubeTreeNode(String rptSetId, String curReport, String currentNodePosId, HashMap map) throws RemoteException;

    FlyFormula getFlyFormula(String rptSetId, DHTMLFlyResourceScope scope, String name) throws RemoteException;

    FlyMeasure getFlyMeasure(String rptSetId, DHTMLFlyResourceScope scope, String name) throws RemoteException;

    boolean checkFlyResourceName(String rptSetId, DHTMLFlyResourceScope scope, String name) throws RemoteException;

    String checkFlyFormulaSyntax(String rptSetId, DHTMLFlyResourceScope scope, String name, String syntax) throws RemoteException;

    Hashtable getAutoRefreshReportDataInfo(String rptSetId, String rptName, String rptSheetId) throws RemoteException;

    String getPreviousBusinessCubeName(String rptSetId, String sessionID) throws RemoteException;

    String getReportName(String rptSetId, int type) throws RemoteException;

    byte[] copyOctet(String rptSetId, String clientSessionId) throws IOException, RemoteException;

    char[] copyText(Hashtable info) throws JDException, RemoteException;

    char[] copyText(String rptSetId, String clientSessionId) throws IOException, RemoteException;

    /**
     * This dispatch returns a Vector and declares RptServerException and IOException. The
     * one-argument dispatch returns a Hashtable and declares JDException, so the two cannot be
     * swapped without changing the caller.
     */
    Vector dispatch(String rptSetId, Hashtable info) throws RptServerException, IOException, RemoteException;

    String[] getParameterNames(String rptSetId, String rptName) throws RemoteException;

    String[] getParameterDefaultValues(String rptSetId, String rptName, String name) throws RemoteException;

    String getParameterDefaultValue(String rptSetId, String rptName, String name) throws RemoteException;

    String getParameterFormat(String rptSetId, String rptName, String name) throws RemoteException;

    String getParameterType(String rptSetId, String rptName, String name) throws RemoteException;

    String[][] getParameterDisplayAndRealValues(String rptSetId, String rptName, String name) throws RemoteException;

    String getParameterPrompt(String rptSetId, String rptName, String name) throws RemoteException;

    boolean isParameterRequired(String rptSetId, String rptName, String name) throws RemoteException;

    boolean isParameterOnlySelect(String rptSetId, String rptName, String name) throws RemoteException;

    boolean isParameterReferedBy(String rptSetId, String rptName, String name) throws RemoteException;

    Hashtable getReferedByParameters(String rptSetId, String rptName, String parameterName, String referedBy) throws RemoteException;

    PropertyInfo getPagePropertyInfo(String rptSetId, String rptName, String rptSheetID, String typeName, String whichPage, String rptPageName) throws RemoteException;

    String[][][] getNewReportInfo(String rptSetId, String rptName) throws DesignerErrorException, RemoteException;

    String getBVTree(String rptSetId, String curReport, String curBusinessCube, String curSelNode, boolean isCheckBox, String selDetailKey) throws DesignerErrorException, RemoteException;

    String[] getChartPrimTypeName() throws RemoteException;

    String[] getChartSubTypeName(int chartType) throws RemoteException;

    String[][][][] getChartAvailableComboType() throws RemoteException;

    String buildPropertyElement(String rptSetId, String sessionID, String objDHTMLPropType, String propertyName, String shellAttributeNames) throws RemoteException;

    String buildPropertyElement(String rptSetId, String sessionID, String objDHTMLPropType, String key, String propertyName, String shellAttributeNames) throws RemoteException;

    String buildRenderPropertyElement(String rptSetId, String sessionID, String objDHTMLPropType, String typeName, int propertiesRenderType, String shellAttributeNames) throws RemoteException;

    String buildReportPropertyElement(String rptSetId, String sessionID, String objDHTMLPropType, String shellAttributeNames) throws RemoteException;

    String buildPagePropertyElement(String rptSetId, String sessionID, String objPropertyType, String instanceName, String pageType, String shellAttributeNames) throws RemoteException;

    int getPageCompCount(String rptSetId, String rptName, String rptSheetID, String name) throws RemoteException;

    Hashtable dispatch(Hashtable htParam) throws JDException, RemoteException;

    /**
     * The method name begins with a capital letter as it stands. Remote callers have to use it
     * exactly as written.
     */
    Map OpenAndGetReportInfo(Hashtable htParam) throws JDException, RemoteException;

    void setDHTMLRptSheetByteArrayContent(String rptSetId, String rptName, String rptSheetName, byte[] aByte) throws RemoteException;

    Hashtable getRptSheetOpenState(String rptSetId, String rptName) throws RemoteException;

    String convertingOldReport(String rptSetId, String sessionID) throws RemoteException;

    boolean isOldReport(String rptSetId) throws JDException, RemoteException;

    boolean isReportSetFirstOpen(String rptSetId, String sessionID) throws RemoteException;

    boolean isRptSheetSaved(String rptSetId, String rptName, String rptSheetName) throws RemoteException;

    int canDoAction(int action) throws RemoteException;

    /**
     * The server receives a serialized copy of the Throwable, never the caller's own instance.
     */
    void addDHTMLException(String rptSetId, String rptName, Throwable e) throws RemoteException;

    int closeReportSet(String rptSetId, String curReport) throws RemoteException;

    void closeRptSheet(String rptSetId, String rptName, String rptSheetName) throws RemoteException;

    /**
     * The Hashtable is copied when it is sent. Later changes the caller makes to its own table
     * reach the server only if this method is called again.
     */
    void setParsedOpenreport(String rptSetId, String rptName, Hashtable htParsedOpenReport) throws RemoteException;

    Hashtable getParsedOpenreport(String rptSetId, String rptName) throws RemoteException;

    void removeParsedOpenreportParameter(String rptSetId, String rptName) throws RemoteException;

    Hashtable handleDHTMLRunTimeInfo(Hashtable htParam) throws RemoteException;

    String[] getPropertyValueList(String rptSetId, String instanceName, String type, String property, String propertyGroup, String propertyType) throws RemoteException;

    Vector getRuntimeDHTMLReportsStatus(String sessionID) throws RemoteException;

    DHTMLRunTimeReportInfo getBackgroundReportInfo(String sessionId) throws RemoteException;

    void closeBackgroundReport(String sessionId, String rptName) throws RemoteException;

    boolean stopProcessingBackgroundReport(String sessionId, String rptName) throws RemoteException;

    void reStartRunBackgroundReport(String sessionId) throws RemoteException;

    /**
     * Declaring Exception forces callers to handle every checked exception, not only
     * RemoteException.
     */
    String openBackgroundReportURI(String sessionId, String openreport) throws Exception, RemoteException;

    void notify_change_engine_dosort_buffer_size(int buffer_size) throws RemoteException;

    String getBusinessLogicHandle(String rptSetId, String rptName, String rptSheetId, String componentName, String bcube) throws RemoteException;

    String getExpire(String fileName) throws RemoteException;

    /**
     * Like openBackgroundReportURI, this method declares Exception, so callers must catch or
     * declare it.
     */
    void openBackgroundReport(String sessionId, String rptName) throws Exception, RemoteException;

    ResultObjectImpl getParametersResultObject(String rptSetId, String rptName) throws RemoteException;

    /**
     * The HashMap is sent by value, as in getCubeTreeNode. Changes the server makes to it do not
     * come back to the caller.
     */
    CatalogInfo getCatalogInfo(String catalogName, String sessionID, HashMap map) throws RemoteException;
}
