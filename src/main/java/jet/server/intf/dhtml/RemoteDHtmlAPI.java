package jet.server.intf.dhtml;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.server.api.RptServerException;

/**
 * Remote contract through which the servlet layer drives DHTML report rendering on the report
 * server. Every method declares RemoteException because calls may cross an RMI boundary, so
 * callers must handle transport failure even for simple getters and setters. Most settings come in
 * pairs: a no-argument form for the default and a form keyed by report ID for one report.
 */
public interface RemoteDHtmlAPI extends Remote {
    /**
     * Sets java servlet context UNC path.
     * @param sPath context UNC path, so that JET request parameters can be redirected from URI resource.
     */
    void setPath(String sPath)
    throws RemoteException;

    /**
     * Gets java servlet context UNC path.
     * @return context UNC path.
     */
    String getPath()
    throws RemoteException;

    /**
     * Sets base html page URI path, which is used in JET to build JavaScript
     * request URLs, and also needed for search's resource URI match.
     * @param sURI base html page URI.
     * @throws java.io.IOException
     */
    void setURI(String sURI)
    throws IOException, RemoteException;

    /**
     * Gets base html page URI path.
     * @return base html page URI.
     */
    String getURI()
    throws RemoteException;

    /**
     * Gets resource URI path.
     * @return resource URI.
     */
    String getRscUri() throws RemoteException;

    /**
     * Gets resource context UNC path.
     * @return resource context path.
     */
    String getRscPath() throws RemoteException;

    /**
     * Takes a skin setting and its path together, and may throw IOException, so the two values
     * should be supplied as a matching pair.
     */
    void setSkins(String sSkins, String sSkinPath)
    throws IOException, RemoteException;

    /**
     * Sets report page(html page) title.
     * @param sTitle report page title.
     */
    void setTitle(String sTitle)
    throws RemoteException;

    /**
     * Gets report page(html page) title.
     * @return report page title.
     */
    String getTitle()
    throws RemoteException;

    /**
     * Sets report page(html page) title.
     * @param sID current report ID or * for all report.
     * @param sTitle report page title.
     */
    void setTitle(String sID, String sTitle)
    throws RemoteException;

    /**
     * Gets report page(html page) title.
     * @param sID current report ID.
     * @return report page title.
     */
    String getTitle(String sID) throws RemoteException;

    /**
     * Takes the style list as an array; getStyle returns an array of the same type.
     */
    void setStyle(String[] sStyle)
    throws RemoteException;
    /**
     * Returns the styles as an array of strings, matching what setStyle accepts.
     */
    String[] getStyle()
    throws RemoteException;

    /**
     * Sets host UNC path, which is used in JET to build requesting URL for JET report,
     * also used in workspace to get rdt file.
     * @param sUNC host UNC path.
     */
    void setHostName(String sUNC)
    throws RemoteException;

    /**
     * Gets host UNC path.
     * @see #setHostName.
     */
    String getHostName()
    throws RemoteException;

    /**
     * Checks user validation according to user name and password.
     * It will always validate if user name and password is null.
     * @param sUser user name
     * @param sPW password
     * @return It returns value greater than 0 if validated,
     * or else 0(both username and password are null),-1(invalid username),
     * -2(invalid password).
     */
    int checkUser(String sUser, String sPW)
    throws RptServerException, IOException, RemoteException;

    /**
     * Checks if user validated in session scope or not.
     * @return true if user has already been validated previously.
     */
    boolean checkUser(String sUser)
    throws RemoteException;

    /**
     * Releases a JET report associated resources on server side.
     * JET will automatically release an inactive report after it runs for some time,
     * but if AJAX calls need a refresh of current report, JET will not release that report
     * automatically, so user has to release it by calling this method or end user can do it
     * over some buttons.
     * @param sID current report's ID.
     */
    void expire(String sID)
    throws RemoteException;

    /**
     * Pairs with getJS_CSSPath; note that setJsFolder and setCssFolder set the JS and CSS folders
     * separately.
     */
    void setJS_CSSPath(String sIE)
    throws RemoteException;
    /**
     * Returns the value last given to setJS_CSSPath.
     */
    String getJS_CSSPath()
    throws RemoteException;

    /**
     * Sets image resource folder.
     * @param sImage image folder path.
     */
    void setImagePath(String sImage)
    throws RemoteException;

    /**
     * Gets image resource folder.
     * @return image folder path.
     */
    String getImagePath()
    throws RemoteException;

    /**
     * Kept separate from setImagePath, so help images can live in their own location.
     */
    void setHelpImagePath(String sImage)
    throws RemoteException;
    /**
     * Returns the value last given to setHelpImagePath.
     */
    String getHelpImagePath()
    throws RemoteException;

    //================================================================
    //used by Servlet
    /**
     * Loads and reads report style file or report structure file mostly.
     * @param sName local file path.
     * @param sCharset charset encoding.
     */
    char[] copyText(String sName, String sCharset)
    throws IOException, RemoteException;

    /**
     * Loads and reads binary file into byte array, like image file, excel file, etc.
     * @param sName local file path.
     * @param sCharset charset encoding.
     */
    byte[] copyOctet(String sName, String sCharset)
    throws IOException, RemoteException;

    /**
     * Gets report's dynamic CSS style in response to AJAX style request.
     */
    char[] publishRptCss(String sID)
    throws IOException, RemoteException;

    /**
     * Gets main page html content.
     * @return html contents.
     */
    char[] mainPage(String sID)
    throws IOException, RptServerException, RemoteException;

    /**
     * Gets welcome(banner) page html content.
     * @return html contents.
     */
    char[] welcomePage(String sID, Hashtable hParam)
    throws IOException, RptServerException, RemoteException;

    /**
     * This method is used to process AJAX requests from JavaScript/StyleSheet client,
     * requests are mostly from dhtml actions like navigation, filter, sort, etc.
     * @param sID current report ID.
     * @param hParam http parameters sent from client-side.
     * @return Vector object which represents html contents and status after processing.
     * @throws InvalidParameterException
     */
    Vector dispatch(String sID, Hashtable hParam)
    throws InvalidParameterException, RptServerException,
    IOException, RemoteException;
    
    /**
     * destroy current object, release resources, should be called before removing the object.
     */
    void destroy() throws RemoteException;

    /**
     * Sets debugging status for system tracing in JavaScript/StyleSheet.
     * @param bDebug debugging status.
     */
    void setDebug(boolean bDebug)
    throws RemoteException;

    /**
     * Sets embedded(pull mode) workspace panel(vToc zone) enabled.
     * @param bFlag enabled status.
     */
    void setUserbarEnabled(boolean bFlag)
    throws RemoteException;

    /**
     * Gets embedded(pull mode) workspace panel(vToc zone) enabled status.
     * @return enabled status.
     */
    boolean isUserbarEnabled()
    throws RemoteException;

    /**
     * Per-report form of setUserbarEnabled(boolean). Every feature flag below follows this
     * pattern: a no-argument form for the default and a form keyed by report ID.
     */
    void setUserbarEnabled(String sRptID, boolean bFlag)
    throws RemoteException;

    /**
     * Reads the flag for one report; compare isUserbarEnabled() for the default.
     */
    boolean isUserbarEnabled(String sRptID)
    throws RemoteException;

    /**
     * No-argument form sets the default table of contents (TOC) flag; the keyed form below targets
     * one report.
     */
    void setTocEnabled(boolean bFlag)
    throws RemoteException;
    boolean isTocEnabled()
    throws RemoteException;

    /**
     * Enables or disables the table of contents for the report with the given ID.
     */
    void setTocEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isTocEnabled(String sRptID)
    throws RemoteException;

    void setFilterEnabled(boolean bFlag)
    throws RemoteException;
    void setFilterEnabled(String sRptID, boolean bFlag)
    throws RemoteException;

    boolean isFilterEnabled()
    throws RemoteException;
    boolean isFilterEnabled(String sRptID)
    throws RemoteException;

    void setSortEnabled(boolean bFlag)
    throws RemoteException;
    void setSortEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isSortEnabled()
    throws RemoteException;
    boolean isSortEnabled(String sRptID)
    throws RemoteException;

    /**
     * The per-report getter for this flag is declared further down, after the save-result methods.
     */
    void setSaveEnabled(boolean bFlag)
    throws RemoteException;
    void setSaveEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isSaveEnabled()
    throws RemoteException;

    void setSaveResultEnabled(boolean bFlag)
    throws RemoteException;
    void setSaveResultEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isSaveResultEnabled()
    throws RemoteException;
    boolean isSaveResultEnabled(String sRptID)
    throws RemoteException;

    boolean isSaveEnabled(String sRptID)
    throws RemoteException;

    void setExportEnabled(boolean bFlag)
    throws RemoteException;
    void setExportEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isExportEnabled()
    throws RemoteException;
    boolean isExportEnabled(String sRptID)
    throws RemoteException;

    void setPrintEnabled(boolean bFlag)
    throws RemoteException;
    void setPrintEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isPrintEnabled()
    throws RemoteException;
    boolean isPrintEnabled(String sRptID)
    throws RemoteException;

    void setSearchEnabled(boolean bFlag)
    throws RemoteException;
    void setSearchEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isSearchEnabled()
    throws RemoteException;
    boolean isSearchEnabled(String sRptID)
    throws RemoteException;

    void setStyleEnabled(boolean bFlag)
    throws RemoteException;
    void setStyleEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isStyleEnabled()
    throws RemoteException;
    boolean isStyleEnabled(String sRptID)
    throws RemoteException;

    void setZoomEnabled(boolean bFlag)
    throws RemoteException;
    void setZoomEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isZoomEnabled()
    throws RemoteException;
    boolean isZoomEnabled(String sRptID)
    throws RemoteException;

    void setSkinEnabled(boolean bFlag)
    throws RemoteException;
    void setSkinEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isSkinEnabled()
    throws RemoteException;
    boolean isSkinEnabled(String sRptID)
    throws RemoteException;

    void setPopupMenuEnabled(boolean bFlag)
    throws RemoteException;
    void setPopupMenuEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isPopupMenuEnabled()
    throws RemoteException;
    boolean isPopupMenuEnabled(String sRptID)
    throws RemoteException;

    void setDrillEnabled(boolean bFlag)
    throws RemoteException;
    void setDrillEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isDrillEnabled()
    throws RemoteException;
    boolean isDrillEnabled(String sRptID)
    throws RemoteException;

    void setRefreshEnabled(boolean bFlag)
    throws RemoteException;
    void setRefreshEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isRefreshEnabled()
    throws RemoteException;
    boolean isRefreshEnabled(String sRptID)
    throws RemoteException;

    void setResetEnabled(boolean bFlag)
    throws RemoteException;
    void setResetEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isResetEnabled()
    throws RemoteException;
    boolean isResetEnabled(String sRptID)
    throws RemoteException;

    void setUnredoEnabled(boolean bFlag)
    throws RemoteException;
    void setUnredoEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isUnredoEnabled()
    throws RemoteException;
    boolean isUnredoEnabled(String sRptID)
    throws RemoteException;

    void setNavEnabled(boolean bFlag)
    throws RemoteException;
    void setNavEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isNavEnabled()
    throws RemoteException;

    /**
     * Enables or disables report creation by default; a keyed form for one report follows.
     */
    void setCreateEnabled(boolean bFlag)
    throws RemoteException;
    void setCreateEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isCreateEnabled()
    throws RemoteException;
    boolean isCreateEnabled(String sRptID)
    throws RemoteException;

    void setMenuEnabled(boolean bFlag)
    throws RemoteException;
    void setMenuEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isMenuEnabled()
    throws RemoteException;
    boolean isMenuEnabled(String sRptID)
    throws RemoteException;

    void setToolbarEnabled(boolean bFlag)
    throws RemoteException;
    void setToolbarEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isToolbarEnabled()
    throws RemoteException;
    boolean isToolbarEnabled(String sRptID)
    throws RemoteException;

    /**
     * Visibility is set per report ID only; unlike the enabled flags, there is no default form.
     */
    void setMainMenuVisible(String sID, boolean bVisible)
    throws RemoteException;
    boolean isMainMenuVisible(String sID)
    throws RemoteException;

    /**
     * Enables or disables advanced-user mode by default; a keyed form for one report follows.
     */
    void setAdvanceUserEnabled(boolean bFlag)
    throws RemoteException;
    void setAdvanceUserEnabled(String sRptID, boolean bFlag)
    throws RemoteException;
    boolean isAdvanceUserEnabled()
    throws RemoteException;
    boolean isAdvanceUserEnabled(String sRptID)
    throws RemoteException;

    /**
     * Per-report form of isNavEnabled; it is declared apart from its related methods.
     */
    boolean isNavEnabled(String sRptID)
    throws RemoteException;

    /**
     * Controls whether the TOC group-by-name option is visible, either by default or, in the keyed
     * form, for one report.
     */
    void setTocGroupbyNameVisible(boolean bVisible)
    throws RemoteException;
    void setTocGroupbyNameVisible(String sID, boolean bVisible)
    throws RemoteException;
    boolean isTocGroupbyNameVisible()
    throws RemoteException;
    boolean isTocGroupbyNameVisible(String sID)
    throws RemoteException;
    void setTocVisible(String sID, boolean bVisible)
    throws RemoteException;
    boolean isTocVisible(String sID)
    throws RemoteException;
    void setToolbarVisible(String sID, boolean bVisible)
    throws RemoteException;
    boolean isToolbarVisible(String sID)
    throws RemoteException;
    void setUserbarVisible(String sID, boolean bVisible)
    throws RemoteException;
    boolean isUserbarVisible(String sID)
    throws RemoteException;
    void setNavibarVisible(String sID, boolean bVisible)
    throws RemoteException;
    boolean isNavibarVisible(String sID)
    throws RemoteException;
    /**
     * Takes an interval in seconds and may throw IOException, unlike the other per-report setters.
     */
    void setRefreshInterval(String sID, int nSeconds)
    throws IOException, RemoteException;
    int getRefreshInterval(String sID)
    throws RemoteException;

    //=================================DHTML else=========================================
    /**
     * judge if need save file to local
     * @param sID report ID.
     */
    boolean isLocalSave(String sID)
    throws RemoteException;

    /**
     * @param sID report ID.
     * @return rst file name
     */
    String getRstFileName(String sID)
    throws RemoteException;

    /**
     * copy file data into byte from RST.
     * @param sID report ID.
     * @return byte the content for rst file
     */
    byte[] copyRstFile(String sID)
    throws IOException, RemoteException;
    
    //=================================DHTML else=========================================
    //User.Agent support
    boolean isSupport(String sID)
    throws RemoteException;
    /**
     * The user agent is set once for this object, while isSupport checks support per report.
     */
    void setUserAgent(String sUserAgent)
    throws RemoteException;
    /**
     * Adds UAC listener.
     * @param sClass UAC listener class name.
     */
    void addExpiryListener(String sClass)
    throws RemoteException;
    //=================================DHTML else=========================================
    void setMainPage(String sMainPage)
    throws RemoteException;
    /**
     * Returns the value last given to setMainPage.
     */
    String getMainPage()
    throws RemoteException;

    /**
     * Stores an integer scroll value per report ID.
     */
    void setReportScroll(String sID, int scroll)
    throws RemoteException;
    int getReportScroll(String sID)
    throws RemoteException;

    /**
     * Sets a single flag for this object, not per report.
     */
    void setIgnoreServerSetting(boolean b)
    throws RemoteException;
    boolean isIgnoreServerSetting()
    throws RemoteException;
    
    /**
     * Gets user custom encoding charset string.
     * @param sID JET report ID.
     * @return encoding charset. 
     */
    String getUserEncoding(String sID)
    throws RemoteException;
    
    /**
     * Returns a remote toolkit reference, so calls on it may also raise RemoteException.
     */
    RemoteDHTMLToolkit getDHTMLToolkit() throws RemoteException;
    //=================================DHTML else=========================================
    
    int getOpenedReports(String sID)
    throws RemoteException;
    /**
     * Takes an index, which is expected to fall between 0 and getOpenedReports(sID) minus one.
     */
    String getReportName(String sID, int nIndex) 
    throws RemoteException;
    /**
     * The three detail checks describe where the given report sits in a sequence of detail
     * reports.
     */
    boolean isFirstDetail(String sID)
    throws RemoteException;
    boolean isLastDetail(String sID)
    throws RemoteException;
    boolean isDetailReport(String sID)
    throws RemoteException;

    /**
     * These folder and path setters take plain strings and return no status, so a wrong path is
     * not reported at the time it is set.
     */
    void setJsFolder(String sFolder) throws RemoteException;
    void setCssFolder(String sFolder) throws RemoteException;
    void setImageFolder(String sFolder) throws RemoteException;
    void setDHTMLJSPPath(String sPath) throws RemoteException;
    /**
     * Per-report auto-refresh flag; setAutoRefresh sets the default.
     */
    void setUserAutoRefresh(String sID, boolean b) throws RemoteException;
    boolean getUserAutoRefresh(String sID)throws RemoteException;
    void setAutoRefresh(boolean b) throws RemoteException;
    boolean getAutoRefresh() throws RemoteException;
    void setContextPath(String sFolder) throws RemoteException;
    /**
     * Returns the main page as a String and takes request parameters, unlike mainPage, which
     * returns char[] and takes only the report ID.
     */
    String initMainPage(String sID, Hashtable hParam)
    throws IOException, RptServerException, RemoteException;
    /**
     * Returns the remote full path of the RST file for the given report.
     */
    String getRSTRemoteFullPath(String sID)throws RemoteException;
    /**
     * Enables frames by default or, in the keyed forms, for one report ID.
     */
    void setFrameEnabled(boolean bFlag)throws RemoteException;
    void setFrameEnabled(String sID, boolean flag)throws RemoteException;
    boolean isFrameEnabled()throws RemoteException;
    boolean isFrameEnabled(String sID)throws RemoteException;
    void setErrorPage(String sPage)throws RemoteException;
    /**
     * Changes the visibility of one toolbar item, selected by an integer id, for the given report.
     */
    void customizeToolbar(String sID, int id, boolean bVisible) throws RemoteException;
    /**
     * Same as the three-argument form, but also supplies an icon for that toolbar item.
     */
    void customizeToolbar(String sID, int id, boolean bVisible, String icon) throws RemoteException;
    
    /**
     * Sets a count for the given report ID; the interface does not constrain its range.
     */
    void setReportNum(String sID, int num) throws RemoteException;
    /**
     * Takes both a report ID and a key, so a caller needs the key for the specific opened report,
     * not just the report ID.
     */
    void closeDHTMLReport(String sID, String sKey)
    throws RptServerException, IOException, RemoteException;
    /**
     * sets the report timeout in DHtml
     * @param sID
     * @param num
     *
     */
    void setReportTimeout(String sID,int num)throws RemoteException;
    /**
     * gets the report timeout in DHtml
     * @param sID
     * @return time out of report
     *
     */
    int getReportTimeout(String sID)throws RemoteException;
    /**
     * get opened report id in current session
     * @param sID report id
     * @return key for the report id
     * @throws RemoteException 
     */
    List getReportsId(String sID)throws RemoteException;
    
    /**
     * get the keys for exists reports in one browser tab
     * @param sID report id
     * @return list for key
     */
    List getRuntimesId(String sID)throws RemoteException;
    
    /**
     * get the keys for exists reports in one browser tab
     * @param sID, report id
     * @param sTabId, tab id
     * @param sRptId report id
     * @return list for key
     */
    List getRuntimesId(String sID, String sTabId, String sRptId)throws RemoteException;

    /**
     * set whether this request applies to the reports which are already opened
     * @param sRequestID
     * @param ln whether to apply to the opened reports
     */
    void setApplyToOpenedReports(String sRequestID, boolean ln)throws RemoteException;
    
    /**
     * get new runtime id of opened report.
     * @param sID
     * @return
     */
    String getNewOpenedRuntimeId(String sID)throws RemoteException;


    /**
     * set that whether the display names will be sorted
     * @param sID report id
     * @param bEnabled bEnabled
     */
    void setDisplayNameSortEnabled(String sID, boolean bEnabled) throws RemoteException;

    /**
     * get that whether the display names will be sorted
     * @param sID
     * @return return true if display values would be sorted or not
     */
    boolean isDisplayNameSortEnabled(String sID) throws RemoteException;

    /**
     * set sort type when sort display names
     * @param sID report id
     * @param sortType 0 - by dimension label; 1 - by display name; 2 - mixed
     */
    void setSortDisplayNameSortType(String sID, int sortType) throws RemoteException;

    /**
     * get sort type when sort display names
     * @param sID report id
     * @return sort type: 0 - by dimension label; 1 - by display name; 2 - mixed
     */
    int getSortDisplayNameSortType(String sID) throws RemoteException;

    /**
     * set sort type when sort display names that will be used in filter dialog
     * @param sID report id
     * @param sortType 0 - by dimension label; 1 - by display name; 2 - mixed
     */
    void setFilterDisplayNameSortType(String sID, int sortType) throws RemoteException;

    /**
     * get sort type when sort display names that will be used in filter dialog
     * @param sID report id
     * @return sort type: 0 - by dimension label; 1 - by display name; 2 - mixed
     */
    int getFilterDisplayNameSortType(String sID) throws RemoteException;

    /**
     * set sort type when sort display names that will be used in find dialog
     * @param sID report id
     * @param sortType 0 - by dimension label; 1 - by display name; 2 - mixed
     */
    void setSearchDisplayNameSortType(String sID, int sortType) throws RemoteException;

    /**
     * get sort type when sort display names that will be used in find dialog
     * @param sID report id
     * @return sort type: 0 - by dimension label; 1 - by display name; 2 - mixed 
     */
    int getSearchDisplayNameSortType(String sID) throws RemoteException;
    /**
     * Queue size and concurrency limit are read-only here; this interface offers no way to change
     * them.
     */
    int getQueueSize() throws RemoteException; 
    /**
     * Read together with getQueueSize when deciding whether to accept another report request.
     */
    int getMaxConcurrent() throws RemoteException; 
    /**
     * Takes an action code and reports whether that action is restricted. Callers should consult
     * it before performing the action rather than relying on the toolbar or menu flags alone.
     */
    boolean isRestrictAction(int actionCode) throws RemoteException;
}
