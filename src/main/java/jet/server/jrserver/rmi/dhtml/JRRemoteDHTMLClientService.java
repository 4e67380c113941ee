package jet.server.jrserver.rmi.dhtml;

import com.mirevo.web.ResultObjectImpl;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JDException;
import jet.api.DesignerErrorException;
import jet.cs.CSUtil;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.intf.dhtml.RemoteDHTMLClientService;
import jet.web.dhtml.DHTMLAction;
import jet.web.dhtml.DHTMLClientService;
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
 * RMI server object forwarding the DHTML client service calls to the local service.
 */
public class JRRemoteDHTMLClientService extends UnicastRemoteObject implements RemoteDHTMLClientService {

    /**
     * RMI may run calls from several clients on different threads at once, so the delegate sees
     * concurrent calls. Arguments and results that are not remote objects are serialized, so each
     * side works on its own copy.
     */
    private DHTMLClientService delegate;

    /**
     * Exported by the super constructor on the shared fixed port when one is set, otherwise on a
     * port RMI chooses.
     */
    public JRRemoteDHTMLClientService(DHTMLClientService delegate) throws RemoteException {
        // port 0 when no fixed port is set: RMI picks a free one
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.delegate = delegate;
    }

    public int createDHTMLSession(String sessionID, String reportUri) throws RemoteException {
        return delegate.createDHTMLSession(sessionID, reportUri);
    }

    public DHTMLConfig getDHTMLConfig() throws RemoteException {
        return delegate.getDHTMLConfig();
    }

    public DHTMLDataInfo getDHTMLDataInfo() throws RemoteException {
        return delegate.getDHTMLDataInfo();
    }

    /**
     * The returned writer is serialized to the client unless it is a remote object. Method calls
     * on a copy run on the client, not here.
     */
    public DHTMLWriter getDHTMLWriter(String sessionID, String sessionClientUri) throws RemoteException {
        return delegate.getDHTMLWriter(sessionID, sessionClientUri);
    }

    public String createReportSetId() throws RemoteException {
        return delegate.createReportSetId();
    }

    /**
     * The session id is passed through unchanged. This method does no checking of its own.
     */
    public void expire(String sessionID) throws RemoteException {
        delegate.expire(sessionID);
    }

    public String[] getAllRptNames(String rptSetId) throws RemoteException {
        return delegate.getAllRptNames(rptSetId);
    }

    public boolean getCanUndo(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.getCanUndo(rptSetId, rptName, rptSheetId);
    }

    public boolean getCanRedo(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.getCanRedo(rptSetId, rptName, rptSheetId);
    }

    public String getCatalogName(String rptSetId) throws RemoteException {
        return delegate.getCatalogName(rptSetId);
    }

    public String getCatalogName(String rptSetId, String rptName) throws RemoteException {
        return delegate.getCatalogName(rptSetId, rptName);
    }

    public String getCurrentStyle(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.getCurrentStyle(rptSetId, rptName, rptSheetId);
    }

    public String getCurReportId(String rptSetId) throws RemoteException {
        return delegate.getCurReportId(rptSetId);
    }

    public int getTotalPageNumnber(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.getTotalPageNumnber(rptSetId, rptName, rptSheetId);
    }

    public String[] getOpenedRptNames(String userName) throws RemoteException {
        return delegate.getOpenedRptNames(userName);
    }

    public String getRptLanguage(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.getRptLanguage(rptSetId, rptName, rptSheetId);
    }

    public String getRptEncoding(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.getRptEncoding(rptSetId, rptName, rptSheetId);
    }

    public String getRptCountry(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.getRptCountry(rptSetId, rptName, rptSheetId);
    }

    public String[][] getStyleList() throws RemoteException {
        return delegate.getStyleList();
    }

    public String getRptSetDisplayName(String rptSetId) throws RemoteException {
        return delegate.getRptSetDisplayName(rptSetId);
    }

    public String getRptSheetDisplayName(String rptSetId, String rptSheetId) throws RemoteException {
        return delegate.getRptSheetDisplayName(rptSetId, rptSheetId);
    }

    public boolean isCloseWindow(String clientSessionId) throws RemoteException {
        return delegate.isCloseWindow(clientSessionId);
    }

    /**
     * The two setCloseWindow overloads are distinct remote methods. Passing the client session id
     * selects this one.
     */
    public void setCloseWindow(String clientSessionId, boolean isCloseWindow) throws RemoteException {
        delegate.setCloseWindow(clientSessionId, isCloseWindow);
    }

    public void setCloseWindow(boolean isCloseWindow) throws RemoteException {
        delegate.setCloseWindow(isCloseWindow);
    }

    public int getCurrentPageNumber(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.getCurrentPageNumber(rptSetId, rptName, rptSheetId);
    }

    public String[] getSubReportKeys(String rptSetId, String rptName) throws RemoteException {
        return delegate.getSubReportKeys(rptSetId, rptName);
    }

    public String[] parseRuntimeID(String sessionID) throws RemoteException {
        return delegate.parseRuntimeID(sessionID);
    }

    /**
     * The info table is a copy. Entries the delegate adds to it are not seen by the caller, only
     * the returned table is.
     */
    public Hashtable openReport(Hashtable info) throws RptServerException, IOException, JDException, RemoteException {
        return delegate.openReport(info);
    }

    public DHTMLAction getDHTMLAction() throws RemoteException {
        return delegate.getDHTMLAction();
    }

    public String getSubReportKey(String rptSetId, String rptName, String displayName, String compName) throws RemoteException {
        return delegate.getSubReportKey(rptSetId, rptName, displayName, compName);
    }

    public String[] getOpenedRptDisplayNames(String sessionID) throws RemoteException {
        return delegate.getOpenedRptDisplayNames(sessionID);
    }

    public String[][] getOpenedRptsNames(String sessionID) throws RemoteException {
        return delegate.getOpenedRptsNames(sessionID);
    }

    public String[][] getOpenedRptsNames(String sessionID, String userName) throws RemoteException {
        return delegate.getOpenedRptsNames(sessionID, userName);
    }

    public boolean isOpened(String rptFileName, String sessionID) throws RemoteException {
        return delegate.isOpened(rptFileName, sessionID);
    }

    public String getUserName(String sessionID) throws RemoteException {
        return delegate.getUserName(sessionID);
    }

    public PropertyInfo getPropertyInfo(String rptSetId, String rptName, String rptSheetID, String type, String propertyName) throws RemoteException {
        return delegate.getPropertyInfo(rptSetId, rptName, rptSheetID, type, propertyName);
    }

    public PropertyInfo getPropertyInfo(String rptSetId, String rptName, String rptSheetID, String typeName, String typeInstanceName, String propertyName) throws RemoteException {
        return delegate.getPropertyInfo(rptSetId, rptName, rptSheetID, typeName, typeInstanceName, propertyName);
    }

    public SearchInfo getSearchInfo(String rptSetId, String rptName, String rptSheetId) throws JRScheduleException, RemoteException {
        return delegate.getSearchInfo(rptSetId, rptName, rptSheetId);
    }

    public SearchInfo getSearchInfo(String rptSetId, String rptName, String rptSheetId, String rsdColumName) throws JRScheduleException, RemoteException {
        return delegate.getSearchInfo(rptSetId, rptName, rptSheetId, rsdColumName);
    }

    public SearchInfo updateSearchInfo(String rptSetId, String rptName, String rptSheetId) throws JRScheduleException, RemoteException {
        return delegate.updateSearchInfo(rptSetId, rptName, rptSheetId);
    }

    /**
     * This overload and copyOctet(String, String) are separate remote methods. The result byte
     * array reaches the client as a copy.
     */
    public byte[] copyOctet(Hashtable info) throws JDException, RemoteException {
        return delegate.copyOctet(info);
    }

    public int getBrowserType(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.getBrowserType(rptSetId, rptName, rptSheetId);
    }

    public boolean hasMaster(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.hasMaster(rptSetId, rptName, rptSheetId);
    }

    public boolean hasPrevDetail(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.hasPrevDetail(rptSetId, rptName, rptSheetId);
    }

    public boolean hasNextDetail(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.hasNextDetail(rptSetId, rptName, rptSheetId);
    }

    public boolean isLink(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.isLink(rptSetId, rptName, rptSheetId);
    }

    public Vector getDlgStatus(String rptSetId, String rptName, String rptSheetId, String dlgInstanceName) throws JRScheduleException, RemoteException {
        return delegate.getDlgStatus(rptSetId, rptName, rptSheetId, dlgInstanceName);
    }

    public DHTMLToolkit getDHTMLToolkit() throws RemoteException {
        return delegate.getDHTMLToolkit();
    }

    public int[] getRptPageWH(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.getRptPageWH(rptSetId, rptName, rptSheetId);
    }

    public String getMainPage() throws RemoteException {
        return delegate.getMainPage();
    }

    public String getRptSheetDesc(String rptName, String rptSheetId) throws RemoteException {
        return delegate.getRptSheetDesc(rptName, rptSheetId);
    }

    public ParametersInfo getParametersInfo(String rptSetId, String rptName) throws RemoteException {
        return delegate.getParametersInfo(rptSetId, rptName);
    }

    public ParametersInfo getReferedByParametersInfo(String rptSetId, String rptName, String currentParameterName, String parameterValue) throws RemoteException {
        return delegate.getReferedByParametersInfo(rptSetId, rptName, currentParameterName, parameterValue);
    }

    /**
     * Overload choice is made at compile time on the client. A String value declared as String
     * picks getReferedByParameters(String, String, String, String), and only one declared as
     * Object lands here.
     */
    public Hashtable getReferedByParameters(String rptSetId, String rptName, String currentParameterName, Object parameterValue) throws RemoteException {
        return delegate.getReferedByParameters(rptSetId, rptName, currentParameterName, parameterValue);
    }

    public String[] getJoinPathList(String rptSetId, String rptName) throws RemoteException {
        return delegate.getJoinPathList(rptSetId, rptName);
    }

    public PropertyInfo getPagePropertyInfo(String rptSetId, String rptName, String rptSheetID, String pageName) throws RemoteException {
        return delegate.getPagePropertyInfo(rptSetId, rptName, rptSheetID, pageName);
    }

    public PropertyInfo getReportPropertyInfo(String rptSetId, String rptName, String rptSheetID, String typeName) throws RemoteException {
        return delegate.getReportPropertyInfo(rptSetId, rptName, rptSheetID, typeName);
    }

    public String getHelpRootPath() throws RemoteException {
        return delegate.getHelpRootPath();
    }

    public String getHelpPath(String helpName) throws RemoteException {
        return delegate.getHelpPath(helpName);
    }

    public String getCatalogResourceName(String catalogName, String resourceType, String resourceName) throws RemoteException {
        return delegate.getCatalogResourceName(catalogName, resourceType, resourceName);
    }

    public String getReportResourceName(String rptSetId, String sessionID, String catalogStr) throws RemoteException {
        return delegate.getReportResourceName(rptSetId, sessionID, catalogStr);
    }

    public int[] getOpenReportStates(String rptSetId, String rptName) throws RemoteException {
        return delegate.getOpenReportStates(rptSetId, rptName);
    }

    public boolean isSaved(String rptSetId, String rptName) throws RemoteException {
        return delegate.isSaved(rptSetId, rptName);
    }

    public String[][] getPagePanelsObject(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.getPagePanelsObject(rptSetId, rptName, rptSheetId);
    }

    public boolean isFirstOpen(String rptSetId) throws RemoteException {
        return delegate.isFirstOpen(rptSetId);
    }

    public void loadSkin(String rptSetId, String skinName) throws RemoteException {
        delegate.loadSkin(rptSetId, skinName);
    }

    public boolean isNewReportSet(String rptSetId, String rptName) throws RemoteException {
        return delegate.isNewReportSet(rptSetId, rptName);
    }

    public boolean isRSD(String rptSetId, String rptName) throws RemoteException {
        return delegate.isRSD(rptSetId, rptName);
    }

    public String getUsableReportName(String rptSetId) throws RemoteException {
        return delegate.getUsableReportName(rptSetId);
    }

    public boolean canNewReport(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.canNewReport(rptSetId, rptName, rptSheetId);
    }

    public String getVersion() throws RemoteException {
        return delegate.getVersion();
    }

    public int getBuildNumber() throws RemoteException {
        return delegate.getBuildNumber();
    }

    public int getBuildUpdate() throws RemoteException {
        return delegate.getBuildUpdate();
    }

    public String getLicenseUser() throws RemoteException {
        return delegate.getLicenseUser();
    }

    public String getExpire() throws RemoteException {
        return delegate.getExpire();
    }

    public String getLicenseType() throws RemoteException {
        return delegate.getLicenseType();
    }

    public String getRestrictID() throws RemoteException {
        return delegate.getRestrictID();
    }

    public String getConcurrentUsers() throws RemoteException {
        return delegate.getConcurrentUsers();
    }

    public String getConcurrentReports() throws RemoteException {
        return delegate.getConcurrentReports();
    }

    public String getResultTempPath(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.getResultTempPath(rptSetId, rptName, rptSheetId);
    }

    public String getHomePath() throws RemoteException {
        return delegate.getHomePath();
    }

    public PropertyInfo getRenderPropertyInfo(String rptSetId, String rptName, String rptSheetID, String typeName, int renderType, String propertyName) throws RemoteException {
        return delegate.getRenderPropertyInfo(rptSetId, rptName, rptSheetID, typeName, renderType, propertyName);
    }

    public String checkSelectParameters(String rptSetId, String rptName, String componentName, Hashtable info) throws RemoteException {
        return delegate.checkSelectParameters(rptSetId, rptName, componentName, info);
    }

    public boolean isModified(String rptSetId, String rptName) throws RemoteException {
        return delegate.isModified(rptSetId, rptName);
    }

    public boolean isTaglib(String rptSetId, String rptName) throws RemoteException {
        return delegate.isTaglib(rptSetId, rptName);
    }

    public boolean isRsdFile(String rptSetId, String rptName) throws RemoteException {
        return delegate.isRsdFile(rptSetId, rptName);
    }

    /**
     * The Throwable array is serialized to the client, so every exception in it, including causes,
     * must be serializable for the call to succeed.
     */
    public Throwable[] getDHTMLExceptions(String rptSetId, String rptName) throws RemoteException {
        return delegate.getDHTMLExceptions(rptSetId, rptName);
    }

    public void clearDHTMLExceptions(String rptSetId, String rptName) throws RemoteException {
        delegate.clearDHTMLExceptions(rptSetId, rptName);
    }

    public CatalogInfo getCatalogInfo(String catalogName, String sessionID) throws RemoteException {
        return delegate.getCatalogInfo(catalogName, sessionID);
    }

    public CatalogInfo getCatalogInfo(String catalogName, String catalogPath, String rptName, String contextName) throws RemoteException {
        return delegate.getCatalogInfo(catalogName, catalogPath, rptName, contextName);
    }

    public ChartTypeInfo getChartTypeInfo() throws RemoteException {
        return delegate.getChartTypeInfo();
    }

    public boolean isDesignerViewMode(String rptSetId, String rptName) throws RemoteException {
        return delegate.isDesignerViewMode(rptSetId, rptName);
    }

    public boolean isShowSpalshScreen(String sessionID) throws RemoteException {
        return delegate.isShowSpalshScreen(sessionID);
    }

    public String getPropertyValue(String rptSetID, String rptName, String instName, String elemName, String propGroup, String propName) throws RemoteException {
        return delegate.getPropertyValue(rptSetID, rptName, instName, elemName, propGroup, propName);
    }

    public List getTempFileDirectories() throws RemoteException {
        return delegate.getTempFileDirectories();
    }

    public boolean isFinishPipeline(String rptSetId, String rptName, String rptSheetID) throws RemoteException {
        return delegate.isFinishPipeline(rptSetId, rptName, rptSheetID);
    }

    public String[] getAllFonts() throws RemoteException {
        return delegate.getAllFonts();
    }

    public String[][] getGotoList(String rptSetId, String rptName) throws RemoteException {
        return delegate.getGotoList(rptSetId, rptName);
    }

    public boolean isRSDFile(String rptSetId, String rptName) throws RemoteException {
        return delegate.isRSDFile(rptSetId, rptName);
    }

    public String getCurrentPagePanelInstanceName(String rptSetId, String rptName, String rptSheetId, String group) throws RemoteException {
        return delegate.getCurrentPagePanelInstanceName(rptSetId, rptName, rptSheetId, group);
    }

    public boolean isOldRptSetVersion(String rptSetId) throws RemoteException {
        return delegate.isOldRptSetVersion(rptSetId);
    }

    public PropertiesInfo getPropertisInfo(String rptSetId, String rptName, String rptSheetID, String typeName, String propertyName) throws RemoteException {
        return delegate.getPropertisInfo(rptSetId, rptName, rptSheetID, typeName, propertyName);
    }

    public PropertiesInfo getPropertisInfo(String rptSetId, String rptName, String rptSheetID, String typeName) throws RemoteException {
        return delegate.getPropertisInfo(rptSetId, rptName, rptSheetID, typeName);
    }

    public PropertiesInfo getRenderPropertyInfo(String rptSetId, String rptName, String rptSheetID, String typeName, int renderType) throws RemoteException {
        return delegate.getRenderPropertyInfo(rptSetId, rptName, rptSheetID, typeName, renderType);
    }

    public PropertiesInfo getPagePropertiesInfo(String rptSetId, String rptName, String rptSheetID, String pageName, String whichPage) throws RemoteException {
        return delegate.getPagePropertiesInfo(rptSetId, rptName, rptSheetID, pageName, whichPage);
    }

    public PropertiesInfo getReportPropertiesInfo(String rptSetId, String rptName, String rptSheetID) throws RemoteException {
        return delegate.getReportPropertiesInfo(rptSetId, rptName, rptSheetID);
    }

    public JNode getCubeTreeNode(String rptSetId, String curReport, String currentNodePosId) throws RemoteException {
        return delegate.getCubeTreeNode(rptSetId, curReport, currentNodePosId);
    }

    /**
     * The HashMap is a copy. Changes the delegate makes to it do not reach the caller.
     */
    public JNode getCubeTreeNode(String rptSetId, String curReport, String currentNodePosId, HashMap map) throws RemoteException {
        return delegate.getCubeTreeNode(rptSetId, curReport, currentNodePosId, map);
    }

    public FlyFormula getFlyFormula(String rptSetId, DHTMLFlyResourceScope scope, String name) throws RemoteException {
        return delegate.getFlyFormula(rptSetId, scope, name);
    }

    public FlyMeasure getFlyMeasure(String rptSetId, DHTMLFlyResourceScope scope, String name) throws RemoteException {
        return delegate.getFlyMeasure(rptSetId, scope, name);
    }

    public boolean checkFlyResourceName(String rptSetId, DHTMLFlyResourceScope scope, String name) throws RemoteException {
        return delegate.checkFlyResourceName(rptSetId, scope, name);
    }

    public String checkFlyFormulaSyntax(String rptSetId, DHTMLFlyResourceScope scope, String name, String syntax) throws RemoteException {
        return delegate.checkFlyFormulaSyntax(rptSetId, scope, name, syntax);
    }

    public Hashtable getAutoRefreshReportDataInfo(String rptSetId, String rptName, String rptSheetId) throws RemoteException {
        return delegate.getAutoRefreshReportDataInfo(rptSetId, rptName, rptSheetId);
    }

    public String getPreviousBusinessCubeName(String rptSetId, String sessionID) throws RemoteException {
        return delegate.getPreviousBusinessCubeName(rptSetId, sessionID);
    }

    public String getReportName(String rptSetId, int type) throws RemoteException {
        return delegate.getReportName(rptSetId, type);
    }

    /**
     * Declares IOException in addition to RemoteException, so I/O failures from the delegate reach
     * the client unwrapped.
     */
    public byte[] copyOctet(String rptSetId, String clientSessionId) throws IOException, RemoteException {
        return delegate.copyOctet(rptSetId, clientSessionId);
    }

    public char[] copyText(Hashtable info) throws JDException, RemoteException {
        return delegate.copyText(info);
    }

    public char[] copyText(String rptSetId, String clientSessionId) throws IOException, RemoteException {
        return delegate.copyText(rptSetId, clientSessionId);
    }

    /**
     * This overload and dispatch(Hashtable) are separate remote methods with different results and
     * exceptions. A Vector comes back here and a Hashtable there.
     */
    public Vector dispatch(String rptSetId, Hashtable info) throws RptServerException, IOException, RemoteException {
        return delegate.dispatch(rptSetId, info);
    }

    public String[] getParameterNames(String rptSetId, String rptName) throws RemoteException {
        return delegate.getParameterNames(rptSetId, rptName);
    }

    public String[] getParameterDefaultValues(String rptSetId, String rptName, String name) throws RemoteException {
        return delegate.getParameterDefaultValues(rptSetId, rptName, name);
    }

    public String getParameterDefaultValue(String rptSetId, String rptName, String name) throws RemoteException {
        return delegate.getParameterDefaultValue(rptSetId, rptName, name);
    }

    public String getParameterFormat(String rptSetId, String rptName, String name) throws RemoteException {
        return delegate.getParameterFormat(rptSetId, rptName, name);
    }

    public String getParameterType(String rptSetId, String rptName, String name) throws RemoteException {
        return delegate.getParameterType(rptSetId, rptName, name);
    }

    public String[][] getParameterDisplayAndRealValues(String rptSetId, String rptName, String name) throws RemoteException {
        return delegate.getParameterDisplayAndRealValues(rptSetId, rptName, name);
    }

    public String getParameterPrompt(String rptSetId, String rptName, String name) throws RemoteException {
        return delegate.getParameterPrompt(rptSetId, rptName, name);
    }

    public boolean isParameterRequired(String rptSetId, String rptName, String name) throws RemoteException {
        return delegate.isParameterRequired(rptSetId, rptName, name);
    }

    public boolean isParameterOnlySelect(String rptSetId, String rptName, String name) throws RemoteException {
        return delegate.isParameterOnlySelect(rptSetId, rptName, name);
    }

    public boolean isParameterReferedBy(String rptSetId, String rptName, String name) throws RemoteException {
        return delegate.isParameterReferedBy(rptSetId, rptName, name);
    }

    /**
     * Selected only when the last argument is declared as String on the client. See
     * getReferedByParameters with an Object value.
     */
    public Hashtable getReferedByParameters(String rptSetId, String rptName, String parameterName, String referedBy) throws RemoteException {
        return delegate.getReferedByParameters(rptSetId, rptName, parameterName, referedBy);
    }

    public PropertyInfo getPagePropertyInfo(String rptSetId, String rptName, String rptSheetID, String typeName, String whichPage, String rptPageName) throws RemoteException {
        return delegate.getPagePropertyInfo(rptSetId, rptName, rptSheetID, typeName, whichPage, rptPageName);
    }

    public String[][][] getNewReportInfo(String rptSetId, String rptName) throws DesignerErrorException, RemoteException {
        return delegate.getNewReportInfo(rptSetId, rptName);
    }

    public String getBVTree(String rptSetId, String curReport, String curBusinessCube, String curSelNode, boolean isCheckBox, String selDetailKey) throws DesignerErrorException, RemoteException {
        return delegate.getBVTree(rptSetId, curReport, curBusinessCube, curSelNode, isCheckBox, selDetailKey);
    }

    public String[] getChartPrimTypeName() throws RemoteException {
        return delegate.getChartPrimTypeName();
    }

    public String[] getChartSubTypeName(int chartType) throws RemoteException {
        return delegate.getChartSubTypeName(chartType);
    }

    public String[][][][] getChartAvailableComboType() throws RemoteException {
        return delegate.getChartAvailableComboType();
    }

    public String buildPropertyElement(String rptSetId, String sessionID, String objDHTMLPropType, String propertyName, String shellAttributeNames) throws RemoteException {
        return delegate.buildPropertyElement(rptSetId, sessionID, objDHTMLPropType, propertyName, shellAttributeNames);
    }

    public String buildPropertyElement(String rptSetId, String sessionID, String objDHTMLPropType, String key, String propertyName, String shellAttributeNames) throws RemoteException {
        return delegate.buildPropertyElement(rptSetId, sessionID, objDHTMLPropType, key, propertyName, shellAttributeNames);
    }

    public String buildRenderPropertyElement(String rptSetId, String sessionID, String objDHTMLPropType, String typeName, int propertiesRenderType, String shellAttributeNames) throws RemoteException {
        return delegate.buildRenderPropertyElement(rptSetId, sessionID, objDHTMLPropType, typeName, propertiesRenderType, shellAttributeNames);
    }

    public String buildReportPropertyElement(String rptSetId, String sessionID, String objDHTMLPropType, String shellAttributeNames) throws RemoteException {
        return delegate.buildReportPropertyElement(rptSetId, sessionID, objDHTMLPropType, shellAttributeNames);
    }

    public String buildPagePropertyElement(String rptSetId, String sessionID, String objPropertyType, String instanceName, String pageType, String shellAttributeNames) throws RemoteException {
        return delegate.buildPagePropertyElement(rptSetId, sessionID, objPropertyType, instanceName, pageType, shellAttributeNames);
    }

    public int getPageCompCount(String rptSetId, String rptName, String rptSheetID, String name) throws RemoteException {
        return delegate.getPageCompCount(rptSetId, rptName, rptSheetID, name);
    }

    public Hashtable dispatch(Hashtable htParam) throws JDException, RemoteException {
        return delegate.dispatch(htParam);
    }

    public Map OpenAndGetReportInfo(Hashtable htParam) throws JDException, RemoteException {
        return delegate.OpenAndGetReportInfo(htParam);
    }

    /**
     * The byte array is copied in transit, so later changes by the caller are not seen here.
     */
    public void setDHTMLRptSheetByteArrayContent(String rptSetId, String rptName, String rptSheetName, byte[] aByte) throws RemoteException {
        delegate.setDHTMLRptSheetByteArrayContent(rptSetId, rptName, rptSheetName, aByte);
    }

    public Hashtable getRptSheetOpenState(String rptSetId, String rptName) throws RemoteException {
        return delegate.getRptSheetOpenState(rptSetId, rptName);
    }

    public String convertingOldReport(String rptSetId, String sessionID) throws RemoteException {
        return delegate.convertingOldReport(rptSetId, sessionID);
    }

    public boolean isOldReport(String rptSetId) throws JDException, RemoteException {
        return delegate.isOldReport(rptSetId);
    }

    public boolean isReportSetFirstOpen(String rptSetId, String sessionID) throws RemoteException {
        return delegate.isReportSetFirstOpen(rptSetId, sessionID);
    }

    public boolean isRptSheetSaved(String rptSetId, String rptName, String rptSheetName) throws RemoteException {
        return delegate.isRptSheetSaved(rptSetId, rptName, rptSheetName);
    }

    public int canDoAction(int action) throws RemoteException {
        return delegate.canDoAction(action);
    }

    /**
     * The Throwable is deserialized here, so its class must be loadable on this server for the
     * call to arrive.
     */
    public void addDHTMLException(String rptSetId, String rptName, Throwable e) throws RemoteException {
        delegate.addDHTMLException(rptSetId, rptName, e);
    }

    public int closeReportSet(String rptSetId, String curReport) throws RemoteException {
        return delegate.closeReportSet(rptSetId, curReport);
    }

    public void closeRptSheet(String rptSetId, String rptName, String rptSheetName) throws RemoteException {
        delegate.closeRptSheet(rptSetId, rptName, rptSheetName);
    }

    public void setParsedOpenreport(String rptSetId, String rptName, Hashtable htParsedOpenReport) throws RemoteException {
        delegate.setParsedOpenreport(rptSetId, rptName, htParsedOpenReport);
    }

    public Hashtable getParsedOpenreport(String rptSetId, String rptName) throws RemoteException {
        return delegate.getParsedOpenreport(rptSetId, rptName);
    }

    public void removeParsedOpenreportParameter(String rptSetId, String rptName) throws RemoteException {
        delegate.removeParsedOpenreportParameter(rptSetId, rptName);
    }

    public Hashtable handleDHTMLRunTimeInfo(Hashtable htParam) throws RemoteException {
        return delegate.handleDHTMLRunTimeInfo(htParam);
    }

    public String[] getPropertyValueList(String rptSetId, String instanceName, String type, String property, String propertyGroup, String propertyType) throws RemoteException {
        return delegate.getPropertyValueList(rptSetId, instanceName, type, property, propertyGroup, propertyType);
    }

    public Vector getRuntimeDHTMLReportsStatus(String sessionID) throws RemoteException {
        return delegate.getRuntimeDHTMLReportsStatus(sessionID);
    }

    public DHTMLRunTimeReportInfo getBackgroundReportInfo(String sessionId) throws RemoteException {
        return delegate.getBackgroundReportInfo(sessionId);
    }

    public void closeBackgroundReport(String sessionId, String rptName) throws RemoteException {
        delegate.closeBackgroundReport(sessionId, rptName);
    }

    public boolean stopProcessingBackgroundReport(String sessionId, String rptName) throws RemoteException {
        return delegate.stopProcessingBackgroundReport(sessionId, rptName);
    }

    public void reStartRunBackgroundReport(String sessionId) throws RemoteException {
        delegate.reStartRunBackgroundReport(sessionId);
    }

    /**
     * Declares Exception, so any checked exception from the delegate passes to the client.
     */
    public String openBackgroundReportURI(String sessionId, String openreport) throws Exception, RemoteException {
        return delegate.openBackgroundReportURI(sessionId, openreport);
    }

    /**
     * The buffer size is forwarded unchanged, with no range check here.
     */
    public void notify_change_engine_dosort_buffer_size(int buffer_size) throws RemoteException {
        delegate.notify_change_engine_dosort_buffer_size(buffer_size);
    }

    public String getBusinessLogicHandle(String rptSetId, String rptName, String rptSheetId, String componentName, String bcube) throws RemoteException {
        return delegate.getBusinessLogicHandle(rptSetId, rptName, rptSheetId, componentName, bcube);
    }

    /**
     * A separate remote method from the no-argument getExpire. The file name is passed through
     * unchanged.
     */
    public String getExpire(String fileName) throws RemoteException {
        return delegate.getExpire(fileName);
    }

    /**
     * Declares Exception, so any checked exception from the delegate passes to the client.
     */
    public void openBackgroundReport(String sessionId, String rptName) throws Exception, RemoteException {
        delegate.openBackgroundReport(sessionId, rptName);
    }

    public ResultObjectImpl getParametersResultObject(String rptSetId, String rptName) throws RemoteException {
        return delegate.getParametersResultObject(rptSetId, rptName);
    }

    /**
     * The map is a copy. Entries the delegate adds are not returned to the caller.
     */
    public CatalogInfo getCatalogInfo(String catalogName, String sessionID, HashMap map) throws RemoteException {
        return delegate.getCatalogInfo(catalogName, sessionID, map);
    }
}
