package jet.server.jrrmisvr.dhtml;

import com.mirevo.web.ResultObjectImpl;
import java.io.IOException;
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
import jet.server.intf.dhtml.RemoteDHTMLClientService;
import jet.server.log.ServiceLogger;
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
 * DHTMLClientService of a client, built on the server's remote service; a remote failure is logged and turned into an RptServerException where the method declares one.
 */
public class JRDHTMLClientService implements DHTMLClientService {

    /**
     * The server-side service; every call below goes through it, and only RemoteException is
     * handled here.
     */
    private RemoteDHTMLClientService remote;

    /**
     * The stub is stored as given and is not checked for null.
     */
    public JRDHTMLClientService(RemoteDHTMLClientService remote) {
        this.remote = remote;
    }

    /**
     * On a remote failure this gives 0, so a caller cannot tell that result apart from a 0
     * returned by the server.
     */
    public int createDHTMLSession(String sessionID, String reportUri) {
        try {
            return remote.createDHTMLSession(sessionID, reportUri);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return 0;
        }
    }

    /**
     * A remote failure gives a null config; callers that use it need a null check.
     */
    public DHTMLConfig getDHTMLConfig() {
        try {
            return remote.getDHTMLConfig();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public DHTMLDataInfo getDHTMLDataInfo() {
        try {
            return remote.getDHTMLDataInfo();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public DHTMLWriter getDHTMLWriter(String sessionID, String sessionClientUri) {
        try {
            return remote.getDHTMLWriter(sessionID, sessionClientUri);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A remote failure gives null rather than an id, so callers must check the result before they
     * use it.
     */
    public String createReportSetId() {
        try {
            return remote.createReportSetId();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A failed call is only logged; the caller is not told that the session may still exist on the
     * server.
     */
    public void expire(String sessionID) {
        try {
            remote.expire(sessionID);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
        }
    }

    public String[] getAllRptNames(String rptSetId) {
        try {
            return remote.getAllRptNames(rptSetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public boolean getCanUndo(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.getCanUndo(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public boolean getCanRedo(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.getCanRedo(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public String getCatalogName(String rptSetId) {
        try {
            return remote.getCatalogName(rptSetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getCatalogName(String rptSetId, String rptName) {
        try {
            return remote.getCatalogName(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getCurrentStyle(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.getCurrentStyle(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getCurReportId(String rptSetId) {
        try {
            return remote.getCurReportId(rptSetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A remote failure gives 0 pages.
     */
    public int getTotalPageNumnber(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.getTotalPageNumnber(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return 0;
        }
    }

    public String[] getOpenedRptNames(String userName) {
        try {
            return remote.getOpenedRptNames(userName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getRptLanguage(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.getRptLanguage(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getRptEncoding(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.getRptEncoding(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getRptCountry(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.getRptCountry(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String[][] getStyleList() {
        try {
            return remote.getStyleList();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getRptSetDisplayName(String rptSetId) {
        try {
            return remote.getRptSetDisplayName(rptSetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getRptSheetDisplayName(String rptSetId, String rptSheetId) {
        try {
            return remote.getRptSheetDisplayName(rptSetId, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public boolean isCloseWindow(String clientSessionId) {
        try {
            return remote.isCloseWindow(clientSessionId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    /**
     * Both setCloseWindow overloads only log a failure and leave the flag unchanged on the server.
     */
    public void setCloseWindow(String clientSessionId, boolean isCloseWindow) {
        try {
            remote.setCloseWindow(clientSessionId, isCloseWindow);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
        }
    }

    public void setCloseWindow(boolean isCloseWindow) {
        try {
            remote.setCloseWindow(isCloseWindow);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
        }
    }

    /**
     * A remote failure gives page 0.
     */
    public int getCurrentPageNumber(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.getCurrentPageNumber(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return 0;
        }
    }

    public String[] getSubReportKeys(String rptSetId, String rptName) {
        try {
            return remote.getSubReportKeys(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A remote failure gives null, not an empty array.
     */
    public String[] parseRuntimeID(String sessionID) {
        try {
            return remote.parseRuntimeID(sessionID);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * The only failure that is translated is RemoteException, which becomes an RptServerException.
     * Because RemoteException is an IOException, it is caught before the declared IOException can
     * reach the caller; other IOException and JDException values thrown by the server pass through
     * unchanged.
     */
    public Hashtable openReport(Hashtable info) throws RptServerException, IOException, JDException {
        try {
            return remote.openReport(info);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            // The caller gets an exception here instead of null, so a failed open cannot be
            // mistaken for an empty result.
            throw new RptServerException(remoteException);
        }
    }

    public DHTMLAction getDHTMLAction() {
        try {
            return remote.getDHTMLAction();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getSubReportKey(String rptSetId, String rptName, String displayName, String compName) {
        try {
            return remote.getSubReportKey(rptSetId, rptName, displayName, compName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String[] getOpenedRptDisplayNames(String sessionID) {
        try {
            return remote.getOpenedRptDisplayNames(sessionID);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String[][] getOpenedRptsNames(String sessionID) {
        try {
            return remote.getOpenedRptsNames(sessionID);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String[][] getOpenedRptsNames(String sessionID, String userName) {
        try {
            return remote.getOpenedRptsNames(sessionID, userName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public boolean isOpened(String rptFileName, String sessionID) {
        try {
            return remote.isOpened(rptFileName, sessionID);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public String getUserName(String sessionID) {
        try {
            return remote.getUserName(sessionID);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public PropertyInfo getPropertyInfo(String rptSetId, String rptName, String rptSheetID, String type, String propertyName) {
        try {
            return remote.getPropertyInfo(rptSetId, rptName, rptSheetID, type, propertyName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public PropertyInfo getPropertyInfo(String rptSetId, String rptName, String rptSheetID, String typeName, String typeInstanceName, String propertyName) {
        try {
            return remote.getPropertyInfo(rptSetId, rptName, rptSheetID, typeName, typeInstanceName, propertyName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * JRScheduleException from the server propagates, but a transport failure gives null.
     */
    public SearchInfo getSearchInfo(String rptSetId, String rptName, String rptSheetId) throws JRScheduleException {
        try {
            return remote.getSearchInfo(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public SearchInfo getSearchInfo(String rptSetId, String rptName, String rptSheetId, String rsdColumName) throws JRScheduleException {
        try {
            return remote.getSearchInfo(rptSetId, rptName, rptSheetId, rsdColumName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public SearchInfo updateSearchInfo(String rptSetId, String rptName, String rptSheetId) throws JRScheduleException {
        try {
            return remote.updateSearchInfo(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A remote failure gives null; JDException from the server propagates.
     */
    public byte[] copyOctet(Hashtable info) throws JDException {
        try {
            return remote.copyOctet(info);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A remote failure gives browser type 0.
     */
    public int getBrowserType(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.getBrowserType(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return 0;
        }
    }

    public boolean hasMaster(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.hasMaster(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public boolean hasPrevDetail(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.hasPrevDetail(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public boolean hasNextDetail(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.hasNextDetail(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public boolean isLink(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.isLink(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public Vector getDlgStatus(String rptSetId, String rptName, String rptSheetId, String dlgInstanceName) throws JRScheduleException {
        try {
            return remote.getDlgStatus(rptSetId, rptName, rptSheetId, dlgInstanceName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public DHTMLToolkit getDHTMLToolkit() {
        try {
            return remote.getDHTMLToolkit();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public int[] getRptPageWH(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.getRptPageWH(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getMainPage() {
        try {
            return remote.getMainPage();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getRptSheetDesc(String rptName, String rptSheetId) {
        try {
            return remote.getRptSheetDesc(rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public ParametersInfo getParametersInfo(String rptSetId, String rptName) {
        try {
            return remote.getParametersInfo(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public ParametersInfo getReferedByParametersInfo(String rptSetId, String rptName, String currentParameterName, String parameterValue) {
        try {
            return remote.getReferedByParametersInfo(rptSetId, rptName, currentParameterName, parameterValue);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public Hashtable getReferedByParameters(String rptSetId, String rptName, String currentParameterName, Object parameterValue) {
        try {
            return remote.getReferedByParameters(rptSetId, rptName, currentParameterName, parameterValue);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String[] getJoinPathList(String rptSetId, String rptName) {
        try {
            return remote.getJoinPathList(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public PropertyInfo getPagePropertyInfo(String rptSetId, String rptName, String rptSheetID, String pageName) {
        try {
            return remote.getPagePropertyInfo(rptSetId, rptName, rptSheetID, pageName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public PropertyInfo getReportPropertyInfo(String rptSetId, String rptName, String rptSheetID, String typeName) {
        try {
            return remote.getReportPropertyInfo(rptSetId, rptName, rptSheetID, typeName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getHelpRootPath() {
        try {
            return remote.getHelpRootPath();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getHelpPath(String helpName) {
        try {
            return remote.getHelpPath(helpName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getCatalogResourceName(String catalogName, String resourceType, String resourceName) {
        try {
            return remote.getCatalogResourceName(catalogName, resourceType, resourceName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getReportResourceName(String rptSetId, String sessionID, String catalogStr) {
        try {
            return remote.getReportResourceName(rptSetId, sessionID, catalogStr);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public int[] getOpenReportStates(String rptSetId, String rptName) {
        try {
            return remote.getOpenReportStates(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * False comes back both for an unsaved report and for a failed remote call.
     */
    public boolean isSaved(String rptSetId, String rptName) {
        try {
            return remote.isSaved(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public String[][] getPagePanelsObject(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.getPagePanelsObject(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A remote failure gives false, as in the other boolean queries below.
     */
    public boolean isFirstOpen(String rptSetId) {
        try {
            return remote.isFirstOpen(rptSetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    /**
     * A failed call is only logged and the previous skin stays in use.
     */
    public void loadSkin(String rptSetId, String skinName) {
        try {
            remote.loadSkin(rptSetId, skinName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
        }
    }

    public boolean isNewReportSet(String rptSetId, String rptName) {
        try {
            return remote.isNewReportSet(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public boolean isRSD(String rptSetId, String rptName) {
        try {
            return remote.isRSD(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public String getUsableReportName(String rptSetId) {
        try {
            return remote.getUsableReportName(rptSetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public boolean canNewReport(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.canNewReport(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public String getVersion() {
        try {
            return remote.getVersion();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A remote failure gives 0 here and in getBuildUpdate.
     */
    public int getBuildNumber() {
        try {
            return remote.getBuildNumber();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return 0;
        }
    }

    public int getBuildUpdate() {
        try {
            return remote.getBuildUpdate();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return 0;
        }
    }

    public String getLicenseUser() {
        try {
            return remote.getLicenseUser();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getExpire() {
        try {
            return remote.getExpire();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getLicenseType() {
        try {
            return remote.getLicenseType();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getRestrictID() {
        try {
            return remote.getRestrictID();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getConcurrentUsers() {
        try {
            return remote.getConcurrentUsers();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getConcurrentReports() {
        try {
            return remote.getConcurrentReports();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getResultTempPath(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.getResultTempPath(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getHomePath() {
        try {
            return remote.getHomePath();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public PropertyInfo getRenderPropertyInfo(String rptSetId, String rptName, String rptSheetID, String typeName, int renderType, String propertyName) {
        try {
            return remote.getRenderPropertyInfo(rptSetId, rptName, rptSheetID, typeName, renderType, propertyName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String checkSelectParameters(String rptSetId, String rptName, String componentName, Hashtable info) {
        try {
            return remote.checkSelectParameters(rptSetId, rptName, componentName, info);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A remote failure reads as "not modified", so a caller may skip a save prompt.
     */
    public boolean isModified(String rptSetId, String rptName) {
        try {
            return remote.isModified(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public boolean isTaglib(String rptSetId, String rptName) {
        try {
            return remote.isTaglib(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public boolean isRsdFile(String rptSetId, String rptName) {
        try {
            return remote.isRsdFile(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    /**
     * A remote failure gives null, which is not the same as an empty array of exceptions.
     */
    public Throwable[] getDHTMLExceptions(String rptSetId, String rptName) {
        try {
            return remote.getDHTMLExceptions(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A failed call is only logged, so the server may still hold the exceptions.
     */
    public void clearDHTMLExceptions(String rptSetId, String rptName) {
        try {
            remote.clearDHTMLExceptions(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
        }
    }

    public CatalogInfo getCatalogInfo(String catalogName, String sessionID) {
        try {
            return remote.getCatalogInfo(catalogName, sessionID);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public CatalogInfo getCatalogInfo(String catalogName, String catalogPath, String rptName, String contextName) {
        try {
            return remote.getCatalogInfo(catalogName, catalogPath, rptName, contextName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public ChartTypeInfo getChartTypeInfo() {
        try {
            return remote.getChartTypeInfo();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public boolean isDesignerViewMode(String rptSetId, String rptName) {
        try {
            return remote.isDesignerViewMode(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public boolean isShowSpalshScreen(String sessionID) {
        try {
            return remote.isShowSpalshScreen(sessionID);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public String getPropertyValue(String rptSetID, String rptName, String instName, String elemName, String propGroup, String propName) {
        try {
            return remote.getPropertyValue(rptSetID, rptName, instName, elemName, propGroup, propName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A remote failure gives null, not an empty list.
     */
    public List getTempFileDirectories() {
        try {
            return remote.getTempFileDirectories();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public boolean isFinishPipeline(String rptSetId, String rptName, String rptSheetID) {
        try {
            return remote.isFinishPipeline(rptSetId, rptName, rptSheetID);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public String[] getAllFonts() {
        try {
            return remote.getAllFonts();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String[][] getGotoList(String rptSetId, String rptName) {
        try {
            return remote.getGotoList(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public boolean isRSDFile(String rptSetId, String rptName) {
        try {
            return remote.isRSDFile(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public String getCurrentPagePanelInstanceName(String rptSetId, String rptName, String rptSheetId, String group) {
        try {
            return remote.getCurrentPagePanelInstanceName(rptSetId, rptName, rptSheetId, group);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public boolean isOldRptSetVersion(String rptSetId) {
        try {
            return remote.isOldRptSetVersion(rptSetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public PropertiesInfo getPropertisInfo(String rptSetId, String rptName, String rptSheetID, String typeName, String propertyName) {
        try {
            return remote.getPropertisInfo(rptSetId, rptName, rptSheetID, typeName, propertyName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public PropertiesInfo getPropertisInfo(String rptSetId, String rptName, String rptSheetID, String typeName) {
        try {
            return remote.getPropertisInfo(rptSetId, rptName, rptSheetID, typeName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public PropertiesInfo getRenderPropertyInfo(String rptSetId, String rptName, String rptSheetID, String typeName, int renderType) {
        try {
            return remote.getRenderPropertyInfo(rptSetId, rptName, rptSheetID, typeName, renderType);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public PropertiesInfo getPagePropertiesInfo(String rptSetId, String rptName, String rptSheetID, String pageName, String whichPage) {
        try {
            return remote.getPagePropertiesInfo(rptSetId, rptName, rptSheetID, pageName, whichPage);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public PropertiesInfo getReportPropertiesInfo(String rptSetId, String rptName, String rptSheetID) {
        try {
            return remote.getReportPropertiesInfo(rptSetId, rptName, rptSheetID);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public JNode getCubeTreeNode(String rptSetId, String curReport, String currentNodePosId) {
        try {
            return remote.getCubeTreeNode(rptSetId, curReport, currentNodePosId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public JNode getCubeTreeNode(String rptSetId, String curReport, String currentNodePosId, HashMap map) {
        try {
            return remote.getCubeTreeNode(rptSetId, curReport, currentNodePosId, map);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public FlyFormula getFlyFormula(String rptSetId, DHTMLFlyResourceScope scope, String name) {
        try {
            return remote.getFlyFormula(rptSetId, scope, name);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public FlyMeasure getFlyMeasure(String rptSetId, DHTMLFlyResourceScope scope, String name) {
        try {
            return remote.getFlyMeasure(rptSetId, scope, name);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A remote failure gives false, which reads the same as a name the server rejects.
     */
    public boolean checkFlyResourceName(String rptSetId, DHTMLFlyResourceScope scope, String name) {
        try {
            return remote.checkFlyResourceName(rptSetId, scope, name);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public String checkFlyFormulaSyntax(String rptSetId, DHTMLFlyResourceScope scope, String name, String syntax) {
        try {
            return remote.checkFlyFormulaSyntax(rptSetId, scope, name, syntax);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public Hashtable getAutoRefreshReportDataInfo(String rptSetId, String rptName, String rptSheetId) {
        try {
            return remote.getAutoRefreshReportDataInfo(rptSetId, rptName, rptSheetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getPreviousBusinessCubeName(String rptSetId, String sessionID) {
        try {
            return remote.getPreviousBusinessCubeName(rptSetId, sessionID);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getReportName(String rptSetId, int type) {
        try {
            return remote.getReportName(rptSetId, type);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * RemoteException is a subclass of IOException and is caught first, so a remote failure gives
     * null instead of the declared IOException.
     */
    public byte[] copyOctet(String rptSetId, String clientSessionId) throws IOException {
        try {
            return remote.copyOctet(rptSetId, clientSessionId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A remote failure gives null; JDException from the server propagates.
     */
    public char[] copyText(Hashtable info) throws JDException {
        try {
            return remote.copyText(info);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * Same as copyOctet(String, String): a remote failure gives null, and only other IOExceptions
     * reach the caller.
     */
    public char[] copyText(String rptSetId, String clientSessionId) throws IOException {
        try {
            return remote.copyText(rptSetId, clientSessionId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * Unlike dispatch(Hashtable), this overload rethrows a remote failure as an RptServerException
     * instead of returning null.
     */
    public Vector dispatch(String rptSetId, Hashtable info) throws RptServerException, IOException {
        try {
            return remote.dispatch(rptSetId, info);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public String[] getParameterNames(String rptSetId, String rptName) {
        try {
            return remote.getParameterNames(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String[] getParameterDefaultValues(String rptSetId, String rptName, String name) {
        try {
            return remote.getParameterDefaultValues(rptSetId, rptName, name);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getParameterDefaultValue(String rptSetId, String rptName, String name) {
        try {
            return remote.getParameterDefaultValue(rptSetId, rptName, name);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getParameterFormat(String rptSetId, String rptName, String name) {
        try {
            return remote.getParameterFormat(rptSetId, rptName, name);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getParameterType(String rptSetId, String rptName, String name) {
        try {
            return remote.getParameterType(rptSetId, rptName, name);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String[][] getParameterDisplayAndRealValues(String rptSetId, String rptName, String name) {
        try {
            return remote.getParameterDisplayAndRealValues(rptSetId, rptName, name);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getParameterPrompt(String rptSetId, String rptName, String name) {
        try {
            return remote.getParameterPrompt(rptSetId, rptName, name);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public boolean isParameterRequired(String rptSetId, String rptName, String name) {
        try {
            return remote.isParameterRequired(rptSetId, rptName, name);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public boolean isParameterOnlySelect(String rptSetId, String rptName, String name) {
        try {
            return remote.isParameterOnlySelect(rptSetId, rptName, name);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public boolean isParameterReferedBy(String rptSetId, String rptName, String name) {
        try {
            return remote.isParameterReferedBy(rptSetId, rptName, name);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public Hashtable getReferedByParameters(String rptSetId, String rptName, String parameterName, String referedBy) {
        try {
            return remote.getReferedByParameters(rptSetId, rptName, parameterName, referedBy);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public PropertyInfo getPagePropertyInfo(String rptSetId, String rptName, String rptSheetID, String typeName, String whichPage, String rptPageName) {
        try {
            return remote.getPagePropertyInfo(rptSetId, rptName, rptSheetID, typeName, whichPage, rptPageName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * DesignerErrorException from the server propagates; a transport failure gives null.
     */
    public String[][][] getNewReportInfo(String rptSetId, String rptName) throws DesignerErrorException {
        try {
            return remote.getNewReportInfo(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * DesignerErrorException from the server propagates; a transport failure gives null.
     */
    public String getBVTree(String rptSetId, String curReport, String curBusinessCube, String curSelNode, boolean isCheckBox, String selDetailKey) throws DesignerErrorException {
        try {
            return remote.getBVTree(rptSetId, curReport, curBusinessCube, curSelNode, isCheckBox, selDetailKey);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String[] getChartPrimTypeName() {
        try {
            return remote.getChartPrimTypeName();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String[] getChartSubTypeName(int chartType) {
        try {
            return remote.getChartSubTypeName(chartType);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String[][][][] getChartAvailableComboType() {
        try {
            return remote.getChartAvailableComboType();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String buildPropertyElement(String rptSetId, String sessionID, String objDHTMLPropType, String propertyName, String shellAttributeNames) {
        try {
            return remote.buildPropertyElement(rptSetId, sessionID, objDHTMLPropType, propertyName, shellAttributeNames);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String buildPropertyElement(String rptSetId, String sessionID, String objDHTMLPropType, String key, String propertyName, String shellAttributeNames) {
        try {
            return remote.buildPropertyElement(rptSetId, sessionID, objDHTMLPropType, key, propertyName, shellAttributeNames);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String buildRenderPropertyElement(String rptSetId, String sessionID, String objDHTMLPropType, String typeName, int propertiesRenderType, String shellAttributeNames) {
        try {
            return remote.buildRenderPropertyElement(rptSetId, sessionID, objDHTMLPropType, typeName, propertiesRenderType, shellAttributeNames);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String buildReportPropertyElement(String rptSetId, String sessionID, String objDHTMLPropType, String shellAttributeNames) {
        try {
            return remote.buildReportPropertyElement(rptSetId, sessionID, objDHTMLPropType, shellAttributeNames);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String buildPagePropertyElement(String rptSetId, String sessionID, String objPropertyType, String instanceName, String pageType, String shellAttributeNames) {
        try {
            return remote.buildPagePropertyElement(rptSetId, sessionID, objPropertyType, instanceName, pageType, shellAttributeNames);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A remote failure gives a count of 0.
     */
    public int getPageCompCount(String rptSetId, String rptName, String rptSheetID, String name) {
        try {
            return remote.getPageCompCount(rptSetId, rptName, rptSheetID, name);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return 0;
        }
    }

    /**
     * A remote failure gives null; JDException from the server still propagates to the caller.
     */
    public Hashtable dispatch(Hashtable htParam) throws JDException {
        try {
            return remote.dispatch(htParam);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * JDException from the server propagates; a transport failure gives null.
     */
    public Map OpenAndGetReportInfo(Hashtable htParam) throws JDException {
        try {
            return remote.OpenAndGetReportInfo(htParam);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A failed call is only logged, so the sheet content may not have reached the server.
     */
    public void setDHTMLRptSheetByteArrayContent(String rptSetId, String rptName, String rptSheetName, byte[] aByte) {
        try {
            remote.setDHTMLRptSheetByteArrayContent(rptSetId, rptName, rptSheetName, aByte);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
        }
    }

    public Hashtable getRptSheetOpenState(String rptSetId, String rptName) {
        try {
            return remote.getRptSheetOpenState(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String convertingOldReport(String rptSetId, String sessionID) {
        try {
            return remote.convertingOldReport(rptSetId, sessionID);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * False means either that the report is not old or that the remote call failed; JDException
     * from the server still propagates.
     */
    public boolean isOldReport(String rptSetId) throws JDException {
        try {
            return remote.isOldReport(rptSetId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    public boolean isReportSetFirstOpen(String rptSetId, String sessionID) {
        try {
            return remote.isReportSetFirstOpen(rptSetId, sessionID);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    /**
     * A remote failure reads as "not saved".
     */
    public boolean isRptSheetSaved(String rptSetId, String rptName, String rptSheetName) {
        try {
            return remote.isRptSheetSaved(rptSetId, rptName, rptSheetName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    /**
     * A remote failure gives 0, which callers read the same as a 0 answer from the server.
     */
    public int canDoAction(int action) {
        try {
            return remote.canDoAction(action);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return 0;
        }
    }

    /**
     * A failed call is only logged, so the exception is not recorded on the server and
     * getDHTMLExceptions will not return it.
     */
    public void addDHTMLException(String rptSetId, String rptName, Throwable e) {
        try {
            remote.addDHTMLException(rptSetId, rptName, e);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
        }
    }

    /**
     * A remote failure gives 0 and the report set may still be open on the server.
     */
    public int closeReportSet(String rptSetId, String curReport) {
        try {
            return remote.closeReportSet(rptSetId, curReport);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return 0;
        }
    }

    /**
     * A failed call is only logged; the sheet may remain open on the server.
     */
    public void closeRptSheet(String rptSetId, String rptName, String rptSheetName) {
        try {
            remote.closeRptSheet(rptSetId, rptName, rptSheetName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
        }
    }

    /**
     * A failed call is only logged, so a later getParsedOpenreport may not return this table.
     */
    public void setParsedOpenreport(String rptSetId, String rptName, Hashtable htParsedOpenReport) {
        try {
            remote.setParsedOpenreport(rptSetId, rptName, htParsedOpenReport);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
        }
    }

    public Hashtable getParsedOpenreport(String rptSetId, String rptName) {
        try {
            return remote.getParsedOpenreport(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public void removeParsedOpenreportParameter(String rptSetId, String rptName) {
        try {
            remote.removeParsedOpenreportParameter(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
        }
    }

    /**
     * A remote failure gives null, not an empty table.
     */
    public Hashtable handleDHTMLRunTimeInfo(Hashtable htParam) {
        try {
            return remote.handleDHTMLRunTimeInfo(htParam);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String[] getPropertyValueList(String rptSetId, String instanceName, String type, String property, String propertyGroup, String propertyType) {
        try {
            return remote.getPropertyValueList(rptSetId, instanceName, type, property, propertyGroup, propertyType);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A remote failure gives null, not an empty Vector.
     */
    public Vector getRuntimeDHTMLReportsStatus(String sessionID) {
        try {
            return remote.getRuntimeDHTMLReportsStatus(sessionID);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public DHTMLRunTimeReportInfo getBackgroundReportInfo(String sessionId) {
        try {
            return remote.getBackgroundReportInfo(sessionId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A failed call is only logged; the background report may remain open.
     */
    public void closeBackgroundReport(String sessionId, String rptName) {
        try {
            remote.closeBackgroundReport(sessionId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
        }
    }

    /**
     * A remote failure gives false, so the report may still be processing on the server.
     */
    public boolean stopProcessingBackgroundReport(String sessionId, String rptName) {
        try {
            return remote.stopProcessingBackgroundReport(sessionId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return false;
        }
    }

    /**
     * A failed call is only logged; nothing is restarted.
     */
    public void reStartRunBackgroundReport(String sessionId) {
        try {
            remote.reStartRunBackgroundReport(sessionId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
        }
    }

    /**
     * Although the method declares Exception, a remote failure is not rethrown; it is logged and
     * the method returns null.
     */
    public String openBackgroundReportURI(String sessionId, String openreport) throws Exception {
        try {
            return remote.openBackgroundReportURI(sessionId, openreport);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * A failed call is only logged, so the server keeps its previous buffer size.
     */
    public void notify_change_engine_dosort_buffer_size(int buffer_size) {
        try {
            remote.notify_change_engine_dosort_buffer_size(buffer_size);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
        }
    }

    public String getBusinessLogicHandle(String rptSetId, String rptName, String rptSheetId, String componentName, String bcube) {
        try {
            return remote.getBusinessLogicHandle(rptSetId, rptName, rptSheetId, componentName, bcube);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getExpire(String fileName) {
        try {
            return remote.getExpire(fileName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * Although the method declares Exception, a remote failure always surfaces as an
     * RptServerException.
     */
    public void openBackgroundReport(String sessionId, String rptName) throws Exception {
        try {
            remote.openBackgroundReport(sessionId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public ResultObjectImpl getParametersResultObject(String rptSetId, String rptName) {
        try {
            return remote.getParametersResultObject(rptSetId, rptName);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public CatalogInfo getCatalogInfo(String catalogName, String sessionID, HashMap map) {
        try {
            return remote.getCatalogInfo(catalogName, sessionID, map);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }
}
