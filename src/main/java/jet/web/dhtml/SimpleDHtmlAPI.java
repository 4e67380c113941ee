/*
 * Declares the operations an implementation must provide, and holds no state or code of its own.
 * The operations fall into groups: path, URI and resource getters and setters; user checks;
 * producers that return content as char[] or byte[]; a dispatch returning a Vector; and many
 * boolean feature flags. Most flags come in a no-argument form and a form with an extra String
 * argument. Because nothing is implemented here, any shared state or required call order is
 * defined by the implementing class.
 */
package jet.web.dhtml;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.server.api.RptServerException;

public abstract interface SimpleDHtmlAPI
{
    public abstract void setPath(String paramString);

    public abstract String getPath();

    /**
     * Setting the URI can fail with IOException, unlike the plain path setter.
     */
    public abstract void setURI(String paramString)
            throws IOException;

    public abstract String getURI();

    /**
     * Resource URI and path are only read here; this interface declares no setters for them.
     */
    public abstract String getRscUri();

    public abstract String getRscPath();

    /**
     * Takes two strings and can throw IOException.
     */
    public abstract void setSkins(String paramString1, String paramString2)
            throws IOException;

    public abstract void setTitle(String paramString);

    public abstract String getTitle();

    /**
     * Title also has a form taking an extra String, alongside the no-argument pair above.
     */
    public abstract void setTitle(String paramString1, String paramString2);

    public abstract String getTitle(String paramString);

    public abstract void setStyle(String[] paramArrayOfString);

    public abstract String[] getStyle();

    public abstract void setHostName(String paramString);

    public abstract String getHostName();

    /**
     * There are two user checks. This one returns an int and can fail with RptServerException or
     * IOException; the single-argument form returns a boolean and declares no checked exceptions.
     */
    public abstract int checkUser(String paramString1, String paramString2)
            throws RptServerException, IOException;

    public abstract boolean checkUser(String paramString);

    public abstract void expire(String paramString);

    public abstract void setJS_CSSPath(String paramString);

    public abstract String getJS_CSSPath();

    public abstract void setImagePath(String paramString);

    public abstract String getImagePath();

    public abstract void setHelpImagePath(String paramString);

    public abstract String getHelpImagePath();

    /**
     * Text content comes back as char[] and binary content as byte[]; both take two strings and
     * can throw IOException.
     */
    public abstract char[] copyText(String paramString1, String paramString2)
            throws IOException;

    public abstract byte[] copyOctet(String paramString1, String paramString2)
            throws IOException;

    public abstract char[] publishRptCss(String paramString)
            throws IOException;

    /**
     * Page producers return char[]; welcomePage also takes a Hashtable, and both declare
     * IOException and RptServerException.
     */
    public abstract char[] mainPage(String paramString)
            throws IOException, RptServerException;

    public abstract char[] welcomePage(String paramString, Hashtable paramHashtable)
            throws IOException, RptServerException;

    /**
     * Returns a Vector and declares InvalidParameterException as well as RptServerException and
     * IOException, so callers must handle all three.
     */
    public abstract Vector dispatch(String paramString, Hashtable paramHashtable)
            throws InvalidParameterException, RptServerException, IOException;

    public abstract void destroy();

    public abstract void setDebug(boolean paramBoolean);

    /**
     * From here on most features come as four methods: a boolean setter and getter with no key,
     * and a setter and getter taking a String. This interface does not say how the two forms
     * combine.
     */
    public abstract void setUserbarEnabled(boolean paramBoolean);

    public abstract boolean isUserbarEnabled();

    public abstract void setUserbarEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isUserbarEnabled(String paramString);

    public abstract void setTocEnabled(boolean paramBoolean);

    public abstract boolean isTocEnabled();

    public abstract void setTocEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isTocEnabled(String paramString);

    public abstract void setFilterEnabled(boolean paramBoolean);

    public abstract void setFilterEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isFilterEnabled();

    public abstract boolean isFilterEnabled(String paramString);

    public abstract void setSortEnabled(boolean paramBoolean);

    public abstract void setSortEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isSortEnabled();

    public abstract boolean isSortEnabled(String paramString);

    public abstract void setSaveEnabled(boolean paramBoolean);

    public abstract void setSaveEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isSaveEnabled();

    public abstract boolean isSaveEnabled(String paramString);

    public abstract void setSaveResultEnabled(boolean paramBoolean);

    public abstract void setSaveResultEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isSaveResultEnabled();

    public abstract boolean isSaveResultEnabled(String paramString);

    public abstract void setExportEnabled(boolean paramBoolean);

    public abstract void setExportEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isExportEnabled();

    public abstract boolean isExportEnabled(String paramString);

    public abstract void setPrintEnabled(boolean paramBoolean);

    public abstract void setPrintEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isPrintEnabled();

    public abstract boolean isPrintEnabled(String paramString);

    public abstract void setSearchEnabled(boolean paramBoolean);

    public abstract void setSearchEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isSearchEnabled();

    public abstract boolean isSearchEnabled(String paramString);

    public abstract void setStyleEnabled(boolean paramBoolean);

    public abstract void setStyleEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isStyleEnabled();

    public abstract boolean isStyleEnabled(String paramString);

    public abstract void setZoomEnabled(boolean paramBoolean);

    public abstract void setZoomEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isZoomEnabled();

    public abstract boolean isZoomEnabled(String paramString);

    public abstract void setSkinEnabled(boolean paramBoolean);

    public abstract void setSkinEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isSkinEnabled();

    public abstract boolean isSkinEnabled(String paramString);

    public abstract void setPopupMenuEnabled(boolean paramBoolean);

    public abstract void setPopupMenuEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isPopupMenuEnabled();

    public abstract boolean isPopupMenuEnabled(String paramString);

    public abstract void setDrillEnabled(boolean paramBoolean);

    public abstract void setDrillEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isDrillEnabled();

    public abstract boolean isDrillEnabled(String paramString);

    public abstract void setRefreshEnabled(boolean paramBoolean);

    public abstract void setRefreshEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isRefreshEnabled();

    public abstract boolean isRefreshEnabled(String paramString);

    public abstract void setResetEnabled(boolean paramBoolean);

    public abstract void setResetEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isResetEnabled();

    public abstract boolean isResetEnabled(String paramString);

    public abstract void setUnredoEnabled(boolean paramBoolean);

    public abstract void setUnredoEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isUnredoEnabled();

    public abstract boolean isUnredoEnabled(String paramString);

    public abstract void setNavEnabled(boolean paramBoolean);

    public abstract void setNavEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isNavEnabled();

    public abstract boolean isNavEnabled(String paramString);

    public abstract void setCreateEnabled(boolean paramBoolean);

    public abstract void setCreateEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isCreateEnabled();

    public abstract boolean isCreateEnabled(String paramString);

    public abstract void setMenuEnabled(boolean paramBoolean);

    public abstract void setMenuEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isMenuEnabled();

    public abstract boolean isMenuEnabled(String paramString);

    public abstract void setToolbarEnabled(boolean paramBoolean);

    public abstract void setToolbarEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isToolbarEnabled();

    public abstract boolean isToolbarEnabled(String paramString);

    public abstract void setAdvanceUserEnabled(boolean paramBoolean);

    public abstract void setAdvanceUserEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isAdvanceUserEnabled();

    public abstract boolean isAdvanceUserEnabled(String paramString);

    public abstract void setTocGroupbyNameVisible(boolean paramBoolean);

    public abstract void setTocGroupbyNameVisible(String paramString, boolean paramBoolean);

    public abstract boolean isTocGroupbyNameVisible();

    public abstract boolean isTocGroupbyNameVisible(String paramString);

    /**
     * Visibility switches exist only in the form with a String argument; there is no variant
     * without it.
     */
    public abstract void setTocVisible(String paramString, boolean paramBoolean);

    public abstract boolean isTocVisible(String paramString);

    public abstract void setToolbarVisible(String paramString, boolean paramBoolean);

    public abstract boolean isToolbarVisible(String paramString);

    public abstract void setUserbarVisible(String paramString, boolean paramBoolean);

    public abstract boolean isUserbarVisible(String paramString);

    public abstract void setMainMenuVisible(String paramString, boolean paramBoolean);

    public abstract boolean isMainMenuVisible(String paramString);

    public abstract void setNavibarVisible(String paramString, boolean paramBoolean);

    public abstract boolean isNavibarVisible(String paramString);

    /**
     * Setting the refresh interval can throw IOException; reading it cannot.
     */
    public abstract void setRefreshInterval(String paramString, int paramInt)
            throws IOException;

    public abstract int getRefreshInterval(String paramString);

    public abstract boolean isLocalSave(String paramString);

    public abstract String getRstFileName(String paramString);

    /**
     * Returns raw bytes and can throw IOException, while getRstFileName only returns a string.
     */
    public abstract byte[] copyRstFile(String paramString)
            throws IOException;

    public abstract boolean isSupport(String paramString);

    public abstract void setUserAgent(String paramString);

    public abstract void addExpiryListener(String paramString);

    public abstract void setMainPage(String paramString);

    public abstract String getMainPage();

    public abstract void setReportScroll(String paramString, int paramInt);

    public abstract int getReportScroll(String paramString);

    public abstract void setIgnoreServerSetting(boolean paramBoolean);

    public abstract boolean isIgnoreServerSetting();

    public abstract String getUserEncoding(String paramString);

    /**
     * Returns a DHTMLToolkit instance.
     */
    public abstract DHTMLToolkit getDHTMLToolkit();

    public abstract int getOpenedReports(String paramString);

    public abstract String getReportName(String paramString, int paramInt);

    public abstract boolean isFirstDetail(String paramString);

    public abstract boolean isLastDetail(String paramString);

    public abstract boolean isDetailReport(String paramString);

    /**
     * Setters for the JS, CSS and image folders and for the JSP path take plain strings and
     * declare no exceptions.
     */
    public abstract void setJsFolder(String paramString);

    public abstract void setCssFolder(String paramString);

    public abstract void setImageFolder(String paramString);

    public abstract void setDHTMLJSPPath(String paramString);

    /**
     * Auto refresh has a pair with a String argument and a pair without, and is read with get
     * rather than is.
     */
    public abstract void setUserAutoRefresh(String paramString, boolean paramBoolean);

    public abstract boolean getUserAutoRefresh(String paramString);

    public abstract void setAutoRefresh(boolean paramBoolean);

    public abstract boolean getAutoRefresh();

    public abstract void setContextPath(String paramString);

    /**
     * Takes the same arguments as welcomePage but returns a String rather than char[].
     */
    public abstract String initMainPage(String paramString, Hashtable paramHashtable)
            throws IOException, RptServerException;

    public abstract String getRSTRemoteFullPath(String paramString);

    public abstract void setFrameEnabled(boolean paramBoolean);

    public abstract void setFrameEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isFrameEnabled();

    public abstract boolean isFrameEnabled(String paramString);

    public abstract void setErrorPage(String paramString);

    /**
     * The second overload takes the same three arguments plus a trailing string.
     */
    public abstract void customizeToolbar(String paramString1, int paramInt, boolean paramBoolean);

    public abstract void customizeToolbar(String paramString1, int paramInt, boolean paramBoolean, String paramString2);

    public abstract void setReportNum(String paramString, int paramInt);

    /**
     * Declares both RptServerException and IOException.
     */
    public abstract void closeDHTMLReport(String paramString1, String paramString2)
            throws RptServerException, IOException;

    public abstract void setReportTimeout(String paramString, int paramInt);

    public abstract int getReportTimeout(String paramString);

    public abstract List getReportsId(String paramString);

    public abstract List getRuntimesId(String paramString);

    /**
     * Runtime ids can be listed with one string argument or with three.
     */
    public abstract List getRuntimesId(String paramString1, String paramString2, String paramString3);

    public abstract void setApplyToOpenedReports(String paramString, boolean paramBoolean);

    public abstract String getNewOpenedRuntimeId(String paramString);

    public abstract void setDisplayNameSortEnabled(String paramString, boolean paramBoolean);

    public abstract boolean isDisplayNameSortEnabled(String paramString);

    /**
     * Sort, filter and search each have a setter and getter pairing a String argument with an int.
     */
    public abstract void setSortDisplayNameSortType(String paramString, int paramInt);

    public abstract int getSortDisplayNameSortType(String paramString);

    public abstract void setFilterDisplayNameSortType(String paramString, int paramInt);

    public abstract int getFilterDisplayNameSortType(String paramString);

    public abstract void setSearchDisplayNameSortType(String paramString, int paramInt);

    public abstract int getSearchDisplayNameSortType(String paramString);

    /**
     * These last three take no String argument.
     */
    public abstract int getQueueSize();

    public abstract int getMaxConcurrent();

    public abstract boolean isRestrictAction(int paramInt);
}
