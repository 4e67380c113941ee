/*
 * Declares the Java RMI calls a client uses to read and change settings of the DHTML web viewer.
 * These settings cover the error page, title, skins with their CSS and script paths, toolbars,
 * menus, panel sizes, zoom, grid, display-name sorting, and host and URL values. Most calls are
 * keyed by a user name, many also by a report and some by a session, so a setting can be looked up
 * per user, per report or per live session. getErrorPage, setErrorPage, getStyle and setStyle take
 * no key at all. Every method declares RemoteException, so each call can fail in transport as well
 * as on the server.
 */
package jet.server.intf.dhtml;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.web.dhtml.Menu;
import jet.web.dhtml.ShortCutMenu;

public abstract interface RemoteDHTMLConfig
  extends Remote
{
  /**
   * Takes no user or report, unlike most setters here, so nothing in the signature scopes the
   * error page to one caller.
   */
  public abstract void setErrorPage(String errorPage)
    throws RemoteException;

  public abstract String getErrorPage()
    throws RemoteException;

  /**
   * Keyed by user and report; setIsNoFrame takes the same pair plus the flag.
   */
  public abstract boolean isNoFrame(String user, String report)
    throws RemoteException;

  public abstract String getTitle(String user)
    throws RemoteException;

  public abstract void setTitle(String user, String title)
    throws RemoteException;

  public abstract void setSkinFilePath(String user, String skinFilePath)
    throws RemoteException;

  /**
   * The four path getters below share the (user, report) key, while getDHTMLJsPath takes only the
   * user.
   */
  public abstract String getDHTMLSkinPath(String user, String report)
    throws RemoteException;

  public abstract String getDHTMLSkinImagePath(String user, String report)
    throws RemoteException;

  public abstract String getDHTMLCssPath(String user, String report)
    throws RemoteException;

  public abstract String getDHTMLSkinCssPath(String user, String report)
    throws RemoteException;

  public abstract String getDHTMLJsPath(String user)
    throws RemoteException;

  /**
   * Declares JDException besides RemoteException, so a server-side failure to list skins reaches
   * the caller as a checked exception. The List is raw, so callers must cast its elements.
   */
  public abstract List getDHTMLSkins(String user, String report)
    throws JDException, RemoteException;

  /**
   * The whole array travels in one call; over RMI it is serialized, so editing the returned array
   * on the client leaves the server's styles as they were until setStyle is called.
   */
  public abstract String[] getStyle()
    throws RemoteException;

  public abstract void setStyle(String[] styles)
    throws RemoteException;

  public abstract void setIsNoFrame(String user, String report, boolean noFrame)
    throws RemoteException;

  /**
   * The second overload adds used, the same kind of flag setUsedToolbar takes; the shorter form
   * gives the caller no say in it.
   */
  public abstract void customizeToolbar(String user, String report, String toolbarName, int[] buttonIndexes)
    throws RemoteException;

  public abstract void customizeToolbar(String user, String report, String toolbarName, int[] buttonIndexes, boolean used)
    throws RemoteException;

  /**
   * Overloaded below with an extra boolean flag; both forms declare JDException and return a raw
   * Vector.
   */
  public abstract Vector getToolbar(String user, String report, String toolbarName, int index)
    throws JDException, RemoteException;

  /**
   * Keyed by session as well as user and report, so the result can differ between two open
   * sessions of one report.
   */
  public abstract List getToolbarsDisplayName(String user, String report, String session)
    throws JDException, RemoteException;

  public abstract Hashtable getCurrentToolbarInfo(String user, String report, String session)
    throws RemoteException;

  public abstract String getCurrentSkinName(String user, String report)
    throws RemoteException;

  /**
   * Menu builders take a Hashtable of parameters instead of user and report, so whatever keys the
   * server needs travel inside the table. ShortCutMenu and Menu must be serializable or remote for
   * the result to return over RMI.
   */
  public abstract ShortCutMenu getShortcutMenu(Hashtable params)
    throws RemoteException;

  public abstract void setPopupFilterItemEnabled(String user, int item, boolean enabled)
    throws RemoteException;

  public abstract void setShortcutMenu(String user, String report, int menuItem, boolean enabled)
    throws RemoteException;

  public abstract ShortCutMenu getChartTypeMenu(Hashtable params)
    throws RemoteException;

  public abstract boolean isCloseWindow(String user, String report)
    throws RemoteException;

  /**
   * The feature is named by a free string, so a misspelt name is not caught at compile time;
   * setFeatureEnabled takes the same three keys.
   */
  public abstract boolean isFeatureEnabled(String user, String report, String feature)
    throws RemoteException;

  public abstract void setFeatureEnabled(String user, String report, String feature, boolean enabled)
    throws RemoteException;

  /**
   * Component visibility uses the same string-keyed scheme as features.
   */
  public abstract boolean isComponentVisible(String user, String report, String component)
    throws RemoteException;

  public abstract void setComponentVisible(String user, String report, String component, boolean visible)
    throws RemoteException;

  /**
   * Takes a session, while getUILanguage reads by user and report only.
   */
  public abstract void setCurrentUILanguage(String user, String report, String session, String language)
    throws RemoteException;

  /**
   * Reads the stored zoom for a report; getCurrentZoom further down adds a session for the live
   * value.
   */
  public abstract int getZoomValue(String user, String report)
    throws RemoteException;

  public abstract void setZoomValue(String user, String report, int zoom)
    throws RemoteException;

  public abstract String getUserEncoding(String user)
    throws RemoteException;

  public abstract String getUserScheme(String user)
    throws RemoteException;

  public abstract String getUILanguage(String user, String report)
    throws RemoteException;

  public abstract boolean enableLinkCatalogMode(String user)
    throws RemoteException;

  public abstract String getLinkCatalogMode(String user)
    throws RemoteException;

  /**
   * Panel sizes come as get/set pairs of ints keyed by user and report: left panel width, TOC,
   * tool box and DSO panel heights.
   */
  public abstract void setLeftPanelWidth(String user, String report, int width)
    throws RemoteException;

  public abstract int getLeftPanelWidth(String user, String report)
    throws RemoteException;

  public abstract void setTocPanelHeight(String user, String report, int height)
    throws RemoteException;

  public abstract int getTocPanelHeight(String user, String report)
    throws RemoteException;

  public abstract boolean isAdhoc(String user, String report)
    throws RemoteException;

  /**
   * The interval is a plain int, and the signature states no unit.
   */
  public abstract int getAutoRefreshInterval(String user, String report)
    throws RemoteException;

  public abstract void setAutoRefreshInterval(String user, String report, int interval)
    throws RemoteException;

  /**
   * The time-out is a plain int with no unit in the signature; setLockScreenTimeOut sits further
   * down.
   */
  public abstract int getLockScreenTimeOut(String user, String report)
    throws RemoteException;

  public abstract Menu getMainMenu(Hashtable params)
    throws RemoteException;

  public abstract void setLockScreenTimeOut(String user, String report, int timeOut)
    throws RemoteException;

  public abstract boolean isAdvanceUser(String user, String report)
    throws RemoteException;

  public abstract void setToolBoxPanelHeight(String user, String report, int height)
    throws RemoteException;

  public abstract int getToolBoxPanelHeight(String user, String report)
    throws RemoteException;

  public abstract void setUsedToolbar(String user, String report, String session, String toolbarName, boolean used)
    throws RemoteException;

  public abstract void setDSOPanelHeight(String user, String report, int height)
    throws RemoteException;

  public abstract int getDSOPanelHeight(String user, String report)
    throws RemoteException;

  public abstract int getCurrentZoom(String user, String report, String session)
    throws RemoteException;

  /**
   * Context path and JSP URL are keyed by user only; the servlet URL is also keyed by report.
   */
  public abstract String getDHTMLContextPath(String user)
    throws RemoteException;

  public abstract String getDHTMLJspUrl(String user)
    throws RemoteException;

  public abstract String getDHTMLServletUrl(String user, String report)
    throws RemoteException;

  public abstract void setDHTMLContextPath(String user, String contextPath)
    throws RemoteException;

  public abstract void setDHTMLJspUrl(String user, String jspUrl)
    throws RemoteException;

  public abstract void setDHTMLServletUrl(String user, String report, String servletUrl)
    throws RemoteException;

  /**
   * Takes one String, while getDHTMLSkins returns a List, so the setter's string format decides
   * how skins are split.
   */
  public abstract void setDHTMLSkins(String user, String skins)
    throws RemoteException;

  /**
   * Returns a raw List and declares JDException, unlike the int[] that customizeToolbar takes.
   */
  public abstract List getToolbarIndexArray(String user, String report, String toolbarName)
    throws JDException, RemoteException;

  /**
   * Returns a two-dimensional String array, one inner array per toolbar entry.
   */
  public abstract String[][] getToolbarInfo(String user, String report, String session)
    throws RemoteException;

  /**
   * Display-name sorting is keyed by user only, with separate int sort types for the sort, filter
   * and search dialogs.
   */
  public abstract void setDisplayNameSortEnabled(String user, boolean enabled)
    throws RemoteException;

  public abstract boolean isDisplayNameSortEnabled(String user)
    throws RemoteException;

  public abstract void setSortDisplayNameSortType(String user, int sortType)
    throws RemoteException;

  public abstract int getSortDisplayNameSortType(String user)
    throws RemoteException;

  public abstract void setFilterDisplayNameSortType(String user, int sortType)
    throws RemoteException;

  public abstract int getFilterDisplayNameSortType(String user)
    throws RemoteException;

  /**
   * Grid size, show and snap are read per user and report; the grid image path also needs a
   * session.
   */
  public abstract int getGridSize(String user, String report)
    throws RemoteException;

  public abstract boolean isShowGrid(String user, String report)
    throws RemoteException;

  public abstract boolean isSnapGrid(String user, String report)
    throws RemoteException;

  public abstract String getGridImagePath(String user, String report, String session)
    throws RemoteException;

  public abstract void setSearchDisplayNameSortType(String user, int sortType)
    throws RemoteException;

  public abstract int getSearchDisplayNameSortType(String user)
    throws RemoteException;

  /**
   * Report scroll is keyed by user only, while the record number is keyed by user and report.
   */
  public abstract void setReportScroll(String user, int scroll)
    throws RemoteException;

  public abstract int getReportScroll(String user)
    throws RemoteException;

  public abstract void setRecordNumber(String user, String report, int recordNumber)
    throws RemoteException;

  public abstract int getRecordNumber(String user, String report)
    throws RemoteException;

  /**
   * Locked state is read per session, so two sessions of one report can differ.
   */
  public abstract boolean isLocked(String user, String report, String session)
    throws RemoteException;

  public abstract boolean isCheckAllReportTimeOut(String user, String report)
    throws RemoteException;

  public abstract void setIsCheckAllReportTimeOut(String user, String report, boolean check)
    throws RemoteException;

  /**
   * Host name and port are both Strings keyed by user; a port is not parsed by the signature.
   */
  public abstract String getHostName(String user)
    throws RemoteException;

  public abstract void setHostName(String user, String hostName)
    throws RemoteException;

  public abstract String getHostPort(String user)
    throws RemoteException;

  public abstract void setHostPort(String user, String hostPort)
    throws RemoteException;

  public abstract boolean isPipeLineMode(String user, String report, String session)
    throws RemoteException;

  public abstract Vector getToolbar(String user, String report, String toolbarName, int index, boolean flag)
    throws JDException, RemoteException;

  public abstract boolean isSimpleViewMode(String user, String report, String session)
    throws RemoteException;

  public abstract boolean isVisibleMenu(String user, String report, String session)
    throws RemoteException;

  /**
   * Takes a button index along with the session and returns whether that button of the current
   * toolbar is disabled.
   */
  public abstract boolean getCurrentToolbarButtonIsDisabled(String user, String report, String session, int buttonIndex)
    throws RemoteException;

  /**
   * Stored resolution per report; getCurrentResolution adds a session, as the zoom pair does.
   */
  public abstract int getResolutionValue(String user, String report)
    throws RemoteException;

  public abstract int getCurrentResolution(String user, String report, String session)
    throws RemoteException;

  public abstract boolean isGoToDetailMode(String user, String report, String session)
    throws RemoteException;
}
