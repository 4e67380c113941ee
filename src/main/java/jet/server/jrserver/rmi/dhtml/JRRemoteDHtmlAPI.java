package jet.server.jrserver.rmi.dhtml;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.exception.InvalidParameterException;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.intf.dhtml.RemoteDHTMLToolkit;
import jet.server.intf.dhtml.RemoteDHtmlAPI;
import jet.web.dhtml.DHTMLToolkit;
import jet.web.dhtml.SimpleDHtmlAPI;

/**
 * RMI server object forwarding the DHTML API calls to a local SimpleDHtmlAPI.
 */
public class JRRemoteDHtmlAPI extends UnicastRemoteObject implements RemoteDHtmlAPI {

    /**
     * This class keeps no state of its own. Every setting and session lives in the delegate, and
     * each method forwards its arguments and result unchanged. The field is assigned without a
     * null check, so a null delegate only shows up as a NullPointerException on the first remote
     * call.
     */
    private SimpleDHtmlAPI delegate;

    /**
     * Building a UnicastRemoteObject exports it for remote calls as part of construction. A
     * RemoteException here means the export failed, for example because the configured fixed port
     * could not be used.
     */
    public JRRemoteDHtmlAPI(SimpleDHtmlAPI delegate) throws RemoteException {
        // port 0 when no fixed port is set: RMI picks a free one
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.delegate = delegate;
    }

    /**
     * RMI may run calls from different clients on different threads at the same time. This class
     * adds no locking, so the thread safety of every forwarded call rests on the delegate.
     */
    public void setPath(String sPath) throws RemoteException {
        delegate.setPath(sPath);
    }

    public String getPath() throws RemoteException {
        return delegate.getPath();
    }

    /**
     * An IOException thrown by the delegate propagates unchanged to the remote caller.
     */
    public void setURI(String sURI) throws IOException, RemoteException {
        delegate.setURI(sURI);
    }

    public String getURI() throws RemoteException {
        return delegate.getURI();
    }

    public String getRscUri() throws RemoteException {
        return delegate.getRscUri();
    }

    public String getRscPath() throws RemoteException {
        return delegate.getRscPath();
    }

    /**
     * An IOException from the delegate while applying the skins propagates unchanged to the
     * caller.
     */
    public void setSkins(String sSkins, String sSkinPath) throws IOException, RemoteException {
        delegate.setSkins(sSkins, sSkinPath);
    }

    public void setTitle(String sTitle) throws RemoteException {
        delegate.setTitle(sTitle);
    }

    public String getTitle() throws RemoteException {
        return delegate.getTitle();
    }

    public void setTitle(String sID, String sTitle) throws RemoteException {
        delegate.setTitle(sID, sTitle);
    }

    public String getTitle(String sID) throws RemoteException {
        return delegate.getTitle(sID);
    }

    /**
     * Arrays are serialized, so the delegate receives a copy of sStyle. Changes the client makes
     * to its own array after this call have no effect on the server.
     */
    public void setStyle(String[] sStyle) throws RemoteException {
        delegate.setStyle(sStyle);
    }

    /**
     * The caller gets a serialized copy of the array. Editing it on the client side does not
     * change the delegate's styles, so any change must go back through setStyle.
     */
    public String[] getStyle() throws RemoteException {
        return delegate.getStyle();
    }

    public void setHostName(String sUNC) throws RemoteException {
        delegate.setHostName(sUNC);
    }

    public String getHostName() throws RemoteException {
        return delegate.getHostName();
    }

    /**
     * RptServerException and IOException from the delegate are not wrapped here. They reach the
     * remote caller as declared checked exceptions, alongside RemoteException for transport
     * failures.
     */
    public int checkUser(String sUser, String sPW) throws RptServerException, IOException, RemoteException {
        return delegate.checkUser(sUser, sPW);
    }

    public boolean checkUser(String sUser) throws RemoteException {
        return delegate.checkUser(sUser);
    }

    public void expire(String sID) throws RemoteException {
        delegate.expire(sID);
    }

    public void setJS_CSSPath(String sIE) throws RemoteException {
        delegate.setJS_CSSPath(sIE);
    }

    public String getJS_CSSPath() throws RemoteException {
        return delegate.getJS_CSSPath();
    }

    public void setImagePath(String sImage) throws RemoteException {
        delegate.setImagePath(sImage);
    }

    public String getImagePath() throws RemoteException {
        return delegate.getImagePath();
    }

    public void setHelpImagePath(String sImage) throws RemoteException {
        delegate.setHelpImagePath(sImage);
    }

    public String getHelpImagePath() throws RemoteException {
        return delegate.getHelpImagePath();
    }

    /**
     * The whole text is returned in a single array and marshalled in one reply. Both sides must be
     * able to hold the full content in memory.
     */
    public char[] copyText(String sName, String sCharset) throws IOException, RemoteException {
        return delegate.copyText(sName, sCharset);
    }

    /**
     * Like copyText, the whole content is sent in one array. The array size sets the memory needed
     * on both ends of the call.
     */
    public byte[] copyOctet(String sName, String sCharset) throws IOException, RemoteException {
        return delegate.copyOctet(sName, sCharset);
    }

    public char[] publishRptCss(String sID) throws IOException, RemoteException {
        return delegate.publishRptCss(sID);
    }

    public char[] mainPage(String sID) throws IOException, RptServerException, RemoteException {
        return delegate.mainPage(sID);
    }

    /**
     * As with dispatch, hParam arrives as a deserialized copy. Its contents must be serializable
     * for the call to reach the delegate at all.
     */
    public char[] welcomePage(String sID, Hashtable hParam) throws IOException, RptServerException, RemoteException {
        return delegate.welcomePage(sID, hParam);
    }

    /**
     * The Hashtable argument and the returned Vector cross the RMI boundary by serialization.
     * Every key, value and element must therefore be serializable, or the call fails with a
     * marshalling RemoteException. The delegate works on a copy of the client's table, so changes
     * it makes to hParam are not seen by the caller.
     */
    public Vector dispatch(String sID, Hashtable hParam) throws InvalidParameterException, RptServerException, IOException, RemoteException {
        return delegate.dispatch(sID, hParam);
    }

    /**
     * Only the delegate is told to destroy itself. This object stays exported, so remote calls
     * that arrive afterwards still reach the same delegate.
     */
    public void destroy() throws RemoteException {
        delegate.destroy();
    }

    public void setDebug(boolean bDebug) throws RemoteException {
        delegate.setDebug(bDebug);
    }

    public void setUserbarEnabled(boolean bFlag) throws RemoteException {
        delegate.setUserbarEnabled(bFlag);
    }

    public boolean isUserbarEnabled() throws RemoteException {
        return delegate.isUserbarEnabled();
    }

    public void setUserbarEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setUserbarEnabled(sRptID, bFlag);
    }

    public boolean isUserbarEnabled(String sRptID) throws RemoteException {
        return delegate.isUserbarEnabled(sRptID);
    }

    /**
     * The boolean-only setters and the ones taking an ID are distinct remote methods. Removing
     * either overload from the interface breaks clients compiled against it.
     */
    public void setTocEnabled(boolean bFlag) throws RemoteException {
        delegate.setTocEnabled(bFlag);
    }

    public boolean isTocEnabled() throws RemoteException {
        return delegate.isTocEnabled();
    }

    public void setTocEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setTocEnabled(sRptID, bFlag);
    }

    public boolean isTocEnabled(String sRptID) throws RemoteException {
        return delegate.isTocEnabled(sRptID);
    }

    public void setFilterEnabled(boolean bFlag) throws RemoteException {
        delegate.setFilterEnabled(bFlag);
    }

    public void setFilterEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setFilterEnabled(sRptID, bFlag);
    }

    public boolean isFilterEnabled() throws RemoteException {
        return delegate.isFilterEnabled();
    }

    public boolean isFilterEnabled(String sRptID) throws RemoteException {
        return delegate.isFilterEnabled(sRptID);
    }

    public void setSortEnabled(boolean bFlag) throws RemoteException {
        delegate.setSortEnabled(bFlag);
    }

    public void setSortEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setSortEnabled(sRptID, bFlag);
    }

    public boolean isSortEnabled() throws RemoteException {
        return delegate.isSortEnabled();
    }

    public boolean isSortEnabled(String sRptID) throws RemoteException {
        return delegate.isSortEnabled(sRptID);
    }

    public void setSaveEnabled(boolean bFlag) throws RemoteException {
        delegate.setSaveEnabled(bFlag);
    }

    public void setSaveEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setSaveEnabled(sRptID, bFlag);
    }

    public boolean isSaveEnabled() throws RemoteException {
        return delegate.isSaveEnabled();
    }

    public void setSaveResultEnabled(boolean bFlag) throws RemoteException {
        delegate.setSaveResultEnabled(bFlag);
    }

    public void setSaveResultEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setSaveResultEnabled(sRptID, bFlag);
    }

    public boolean isSaveResultEnabled() throws RemoteException {
        return delegate.isSaveResultEnabled();
    }

    public boolean isSaveResultEnabled(String sRptID) throws RemoteException {
        return delegate.isSaveResultEnabled(sRptID);
    }

    public boolean isSaveEnabled(String sRptID) throws RemoteException {
        return delegate.isSaveEnabled(sRptID);
    }

    public void setExportEnabled(boolean bFlag) throws RemoteException {
        delegate.setExportEnabled(bFlag);
    }

    public void setExportEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setExportEnabled(sRptID, bFlag);
    }

    public boolean isExportEnabled() throws RemoteException {
        return delegate.isExportEnabled();
    }

    public boolean isExportEnabled(String sRptID) throws RemoteException {
        return delegate.isExportEnabled(sRptID);
    }

    public void setPrintEnabled(boolean bFlag) throws RemoteException {
        delegate.setPrintEnabled(bFlag);
    }

    public void setPrintEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setPrintEnabled(sRptID, bFlag);
    }

    public boolean isPrintEnabled() throws RemoteException {
        return delegate.isPrintEnabled();
    }

    public boolean isPrintEnabled(String sRptID) throws RemoteException {
        return delegate.isPrintEnabled(sRptID);
    }

    public void setSearchEnabled(boolean bFlag) throws RemoteException {
        delegate.setSearchEnabled(bFlag);
    }

    public void setSearchEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setSearchEnabled(sRptID, bFlag);
    }

    public boolean isSearchEnabled() throws RemoteException {
        return delegate.isSearchEnabled();
    }

    public boolean isSearchEnabled(String sRptID) throws RemoteException {
        return delegate.isSearchEnabled(sRptID);
    }

    public void setStyleEnabled(boolean bFlag) throws RemoteException {
        delegate.setStyleEnabled(bFlag);
    }

    public void setStyleEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setStyleEnabled(sRptID, bFlag);
    }

    public boolean isStyleEnabled() throws RemoteException {
        return delegate.isStyleEnabled();
    }

    public boolean isStyleEnabled(String sRptID) throws RemoteException {
        return delegate.isStyleEnabled(sRptID);
    }

    public void setZoomEnabled(boolean bFlag) throws RemoteException {
        delegate.setZoomEnabled(bFlag);
    }

    public void setZoomEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setZoomEnabled(sRptID, bFlag);
    }

    public boolean isZoomEnabled() throws RemoteException {
        return delegate.isZoomEnabled();
    }

    public boolean isZoomEnabled(String sRptID) throws RemoteException {
        return delegate.isZoomEnabled(sRptID);
    }

    public void setSkinEnabled(boolean bFlag) throws RemoteException {
        delegate.setSkinEnabled(bFlag);
    }

    public void setSkinEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setSkinEnabled(sRptID, bFlag);
    }

    public boolean isSkinEnabled() throws RemoteException {
        return delegate.isSkinEnabled();
    }

    public boolean isSkinEnabled(String sRptID) throws RemoteException {
        return delegate.isSkinEnabled(sRptID);
    }

    public void setPopupMenuEnabled(boolean bFlag) throws RemoteException {
        delegate.setPopupMenuEnabled(bFlag);
    }

    public void setPopupMenuEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setPopupMenuEnabled(sRptID, bFlag);
    }

    public boolean isPopupMenuEnabled() throws RemoteException {
        return delegate.isPopupMenuEnabled();
    }

    public boolean isPopupMenuEnabled(String sRptID) throws RemoteException {
        return delegate.isPopupMenuEnabled(sRptID);
    }

    public void setDrillEnabled(boolean bFlag) throws RemoteException {
        delegate.setDrillEnabled(bFlag);
    }

    public void setDrillEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setDrillEnabled(sRptID, bFlag);
    }

    public boolean isDrillEnabled() throws RemoteException {
        return delegate.isDrillEnabled();
    }

    public boolean isDrillEnabled(String sRptID) throws RemoteException {
        return delegate.isDrillEnabled(sRptID);
    }

    public void setRefreshEnabled(boolean bFlag) throws RemoteException {
        delegate.setRefreshEnabled(bFlag);
    }

    public void setRefreshEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setRefreshEnabled(sRptID, bFlag);
    }

    public boolean isRefreshEnabled() throws RemoteException {
        return delegate.isRefreshEnabled();
    }

    public boolean isRefreshEnabled(String sRptID) throws RemoteException {
        return delegate.isRefreshEnabled(sRptID);
    }

    public void setResetEnabled(boolean bFlag) throws RemoteException {
        delegate.setResetEnabled(bFlag);
    }

    public void setResetEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setResetEnabled(sRptID, bFlag);
    }

    public boolean isResetEnabled() throws RemoteException {
        return delegate.isResetEnabled();
    }

    public boolean isResetEnabled(String sRptID) throws RemoteException {
        return delegate.isResetEnabled(sRptID);
    }

    public void setUnredoEnabled(boolean bFlag) throws RemoteException {
        delegate.setUnredoEnabled(bFlag);
    }

    public void setUnredoEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setUnredoEnabled(sRptID, bFlag);
    }

    public boolean isUnredoEnabled() throws RemoteException {
        return delegate.isUnredoEnabled();
    }

    public boolean isUnredoEnabled(String sRptID) throws RemoteException {
        return delegate.isUnredoEnabled(sRptID);
    }

    public void setNavEnabled(boolean bFlag) throws RemoteException {
        delegate.setNavEnabled(bFlag);
    }

    public void setNavEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setNavEnabled(sRptID, bFlag);
    }

    public boolean isNavEnabled() throws RemoteException {
        return delegate.isNavEnabled();
    }

    public void setCreateEnabled(boolean bFlag) throws RemoteException {
        delegate.setCreateEnabled(bFlag);
    }

    public void setCreateEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setCreateEnabled(sRptID, bFlag);
    }

    public boolean isCreateEnabled() throws RemoteException {
        return delegate.isCreateEnabled();
    }

    public boolean isCreateEnabled(String sRptID) throws RemoteException {
        return delegate.isCreateEnabled(sRptID);
    }

    public void setMenuEnabled(boolean bFlag) throws RemoteException {
        delegate.setMenuEnabled(bFlag);
    }

    public void setMenuEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setMenuEnabled(sRptID, bFlag);
    }

    public boolean isMenuEnabled() throws RemoteException {
        return delegate.isMenuEnabled();
    }

    public boolean isMenuEnabled(String sRptID) throws RemoteException {
        return delegate.isMenuEnabled(sRptID);
    }

    public void setToolbarEnabled(boolean bFlag) throws RemoteException {
        delegate.setToolbarEnabled(bFlag);
    }

    public void setToolbarEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setToolbarEnabled(sRptID, bFlag);
    }

    public boolean isToolbarEnabled() throws RemoteException {
        return delegate.isToolbarEnabled();
    }

    public boolean isToolbarEnabled(String sRptID) throws RemoteException {
        return delegate.isToolbarEnabled(sRptID);
    }

    public void setMainMenuVisible(String sID, boolean bVisible) throws RemoteException {
        delegate.setMainMenuVisible(sID, bVisible);
    }

    public boolean isMainMenuVisible(String sID) throws RemoteException {
        return delegate.isMainMenuVisible(sID);
    }

    public void setAdvanceUserEnabled(boolean bFlag) throws RemoteException {
        delegate.setAdvanceUserEnabled(bFlag);
    }

    public void setAdvanceUserEnabled(String sRptID, boolean bFlag) throws RemoteException {
        delegate.setAdvanceUserEnabled(sRptID, bFlag);
    }

    public boolean isAdvanceUserEnabled() throws RemoteException {
        return delegate.isAdvanceUserEnabled();
    }

    public boolean isAdvanceUserEnabled(String sRptID) throws RemoteException {
        return delegate.isAdvanceUserEnabled(sRptID);
    }

    public boolean isNavEnabled(String sRptID) throws RemoteException {
        return delegate.isNavEnabled(sRptID);
    }

    public void setTocGroupbyNameVisible(boolean bVisible) throws RemoteException {
        delegate.setTocGroupbyNameVisible(bVisible);
    }

    public void setTocGroupbyNameVisible(String sID, boolean bVisible) throws RemoteException {
        delegate.setTocGroupbyNameVisible(sID, bVisible);
    }

    public boolean isTocGroupbyNameVisible() throws RemoteException {
        return delegate.isTocGroupbyNameVisible();
    }

    public boolean isTocGroupbyNameVisible(String sID) throws RemoteException {
        return delegate.isTocGroupbyNameVisible(sID);
    }

    public void setTocVisible(String sID, boolean bVisible) throws RemoteException {
        delegate.setTocVisible(sID, bVisible);
    }

    public boolean isTocVisible(String sID) throws RemoteException {
        return delegate.isTocVisible(sID);
    }

    public void setToolbarVisible(String sID, boolean bVisible) throws RemoteException {
        delegate.setToolbarVisible(sID, bVisible);
    }

    public boolean isToolbarVisible(String sID) throws RemoteException {
        return delegate.isToolbarVisible(sID);
    }

    public void setUserbarVisible(String sID, boolean bVisible) throws RemoteException {
        delegate.setUserbarVisible(sID, bVisible);
    }

    public boolean isUserbarVisible(String sID) throws RemoteException {
        return delegate.isUserbarVisible(sID);
    }

    public void setNavibarVisible(String sID, boolean bVisible) throws RemoteException {
        delegate.setNavibarVisible(sID, bVisible);
    }

    public boolean isNavibarVisible(String sID) throws RemoteException {
        return delegate.isNavibarVisible(sID);
    }

    /**
     * An IOException raised by the delegate propagates to the client unchanged. The interval is
     * passed through as given, with no range check in this class.
     */
    public void setRefreshInterval(String sID, int nSeconds) throws IOException, RemoteException {
        delegate.setRefreshInterval(sID, nSeconds);
    }

    public int getRefreshInterval(String sID) throws RemoteException {
        return delegate.getRefreshInterval(sID);
    }

    public boolean isLocalSave(String sID) throws RemoteException {
        return delegate.isLocalSave(sID);
    }

    public String getRstFileName(String sID) throws RemoteException {
        return delegate.getRstFileName(sID);
    }

    /**
     * The complete result file is returned as one byte array in a single remote reply.
     */
    public byte[] copyRstFile(String sID) throws IOException, RemoteException {
        return delegate.copyRstFile(sID);
    }

    public boolean isSupport(String sID) throws RemoteException {
        return delegate.isSupport(sID);
    }

    public void setUserAgent(String sUserAgent) throws RemoteException {
        delegate.setUserAgent(sUserAgent);
    }

    public void addExpiryListener(String sClass) throws RemoteException {
        delegate.addExpiryListener(sClass);
    }

    public void setMainPage(String sMainPage) throws RemoteException {
        delegate.setMainPage(sMainPage);
    }

    public String getMainPage() throws RemoteException {
        return delegate.getMainPage();
    }

    public void setReportScroll(String sID, int scroll) throws RemoteException {
        delegate.setReportScroll(sID, scroll);
    }

    public int getReportScroll(String sID) throws RemoteException {
        return delegate.getReportScroll(sID);
    }

    /**
     * The flag is stored in the delegate only. Reading it back through isIgnoreServerSetting
     * returns whatever the delegate holds.
     */
    public void setIgnoreServerSetting(boolean b) throws RemoteException {
        delegate.setIgnoreServerSetting(b);
    }

    public boolean isIgnoreServerSetting() throws RemoteException {
        return delegate.isIgnoreServerSetting();
    }

    public String getUserEncoding(String sID) throws RemoteException {
        return delegate.getUserEncoding(sID);
    }

    public RemoteDHTMLToolkit getDHTMLToolkit() throws RemoteException {
        DHTMLToolkit r = delegate.getDHTMLToolkit();
        // The delegate's toolkit is a local object, but the remote interface must return a
        // RemoteDHTMLToolkit, so it is wrapped here. A null toolkit passes through as null instead
        // of being wrapped. A new wrapper is built on every call, so two calls never return the
        // same wrapper instance.
        return r == null ? null : new JRRemoteDHTMLToolkit(r);
    }

    public int getOpenedReports(String sID) throws RemoteException {
        return delegate.getOpenedReports(sID);
    }

    /**
     * nIndex is not bounds-checked here. Any range rule comes from the delegate, and its exception
     * reaches the caller.
     */
    public String getReportName(String sID, int nIndex) throws RemoteException {
        return delegate.getReportName(sID, nIndex);
    }

    public boolean isFirstDetail(String sID) throws RemoteException {
        return delegate.isFirstDetail(sID);
    }

    public boolean isLastDetail(String sID) throws RemoteException {
        return delegate.isLastDetail(sID);
    }

    public boolean isDetailReport(String sID) throws RemoteException {
        return delegate.isDetailReport(sID);
    }

    public void setJsFolder(String sFolder) throws RemoteException {
        delegate.setJsFolder(sFolder);
    }

    public void setCssFolder(String sFolder) throws RemoteException {
        delegate.setCssFolder(sFolder);
    }

    public void setImageFolder(String sFolder) throws RemoteException {
        delegate.setImageFolder(sFolder);
    }

    public void setDHTMLJSPPath(String sPath) throws RemoteException {
        delegate.setDHTMLJSPPath(sPath);
    }

    public void setUserAutoRefresh(String sID, boolean b) throws RemoteException {
        delegate.setUserAutoRefresh(sID, b);
    }

    public boolean getUserAutoRefresh(String sID) throws RemoteException {
        return delegate.getUserAutoRefresh(sID);
    }

    public void setAutoRefresh(boolean b) throws RemoteException {
        delegate.setAutoRefresh(b);
    }

    public boolean getAutoRefresh() throws RemoteException {
        return delegate.getAutoRefresh();
    }

    public void setContextPath(String sFolder) throws RemoteException {
        delegate.setContextPath(sFolder);
    }

    /**
     * hParam is a deserialized copy here too. Anything the delegate writes into it stays on the
     * server side, and only the returned String goes back to the caller.
     */
    public String initMainPage(String sID, Hashtable hParam) throws IOException, RptServerException, RemoteException {
        return delegate.initMainPage(sID, hParam);
    }

    public String getRSTRemoteFullPath(String sID) throws RemoteException {
        return delegate.getRSTRemoteFullPath(sID);
    }

    public void setFrameEnabled(boolean bFlag) throws RemoteException {
        delegate.setFrameEnabled(bFlag);
    }

    public void setFrameEnabled(String sID, boolean flag) throws RemoteException {
        delegate.setFrameEnabled(sID, flag);
    }

    public boolean isFrameEnabled() throws RemoteException {
        return delegate.isFrameEnabled();
    }

    public boolean isFrameEnabled(String sID) throws RemoteException {
        return delegate.isFrameEnabled(sID);
    }

    public void setErrorPage(String sPage) throws RemoteException {
        delegate.setErrorPage(sPage);
    }

    /**
     * The toolbar item id is forwarded as given. Nothing here checks that it names an existing
     * toolbar item.
     */
    public void customizeToolbar(String sID, int id, boolean bVisible) throws RemoteException {
        delegate.customizeToolbar(sID, id, bVisible);
    }

    public void customizeToolbar(String sID, int id, boolean bVisible, String icon) throws RemoteException {
        delegate.customizeToolbar(sID, id, bVisible, icon);
    }

    public void setReportNum(String sID, int num) throws RemoteException {
        delegate.setReportNum(sID, num);
    }

    /**
     * Exceptions from closing the report propagate unchanged. Nothing is cleaned up in this class
     * if the delegate fails.
     */
    public void closeDHTMLReport(String sID, String sKey) throws RptServerException, IOException, RemoteException {
        delegate.closeDHTMLReport(sID, sKey);
    }

    public void setReportTimeout(String sID, int num) throws RemoteException {
        delegate.setReportTimeout(sID, num);
    }

    public int getReportTimeout(String sID) throws RemoteException {
        return delegate.getReportTimeout(sID);
    }

    /**
     * The returned List and its elements are serialized to the caller. The caller's list is a
     * detached copy and does not reflect later changes on the server.
     */
    public List getReportsId(String sID) throws RemoteException {
        return delegate.getReportsId(sID);
    }

    /**
     * The returned List is a serialized copy, and its elements must be serializable for the reply
     * to be marshalled.
     */
    public List getRuntimesId(String sID) throws RemoteException {
        return delegate.getRuntimesId(sID);
    }

    /**
     * This three-argument form is a separate remote method from the one-argument getRuntimesId.
     * RMI matches the exact signature, so each overload must stay declared in RemoteDHtmlAPI.
     */
    public List getRuntimesId(String sID, String sTabId, String sRptId) throws RemoteException {
        return delegate.getRuntimesId(sID, sTabId, sRptId);
    }

    public void setApplyToOpenedReports(String sRequestID, boolean ln) throws RemoteException {
        delegate.setApplyToOpenedReports(sRequestID, ln);
    }

    public String getNewOpenedRuntimeId(String sID) throws RemoteException {
        return delegate.getNewOpenedRuntimeId(sID);
    }

    public void setDisplayNameSortEnabled(String sID, boolean bEnabled) throws RemoteException {
        delegate.setDisplayNameSortEnabled(sID, bEnabled);
    }

    public boolean isDisplayNameSortEnabled(String sID) throws RemoteException {
        return delegate.isDisplayNameSortEnabled(sID);
    }

    public void setSortDisplayNameSortType(String sID, int sortType) throws RemoteException {
        delegate.setSortDisplayNameSortType(sID, sortType);
    }

    public int getSortDisplayNameSortType(String sID) throws RemoteException {
        return delegate.getSortDisplayNameSortType(sID);
    }

    public void setFilterDisplayNameSortType(String sID, int sortType) throws RemoteException {
        delegate.setFilterDisplayNameSortType(sID, sortType);
    }

    public int getFilterDisplayNameSortType(String sID) throws RemoteException {
        return delegate.getFilterDisplayNameSortType(sID);
    }

    public void setSearchDisplayNameSortType(String sID, int sortType) throws RemoteException {
        delegate.setSearchDisplayNameSortType(sID, sortType);
    }

    public int getSearchDisplayNameSortType(String sID) throws RemoteException {
        return delegate.getSearchDisplayNameSortType(sID);
    }

    public int getQueueSize() throws RemoteException {
        return delegate.getQueueSize();
    }

    public int getMaxConcurrent() throws RemoteException {
        return delegate.getMaxConcurrent();
    }

    /**
     * actionCode is passed through as a raw int and is not checked against any range in this
     * class.
     */
    public boolean isRestrictAction(int actionCode) throws RemoteException {
        return delegate.isRestrictAction(actionCode);
    }
}
