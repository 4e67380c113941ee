/*
 * Declares the settings interface for the DHTML viewer. It covers error page and titles, skin, CSS
 * and script paths, toolbars and menus, feature and component toggles, zoom, refresh and
 * lock-screen timeouts, panel sizes, sort types, host and URL settings, and grid and resolution
 * options. Most settings come as getter and setter pairs keyed by a client session id, often
 * narrowed by a report-set id, report name or sheet name. A few, such as the error page, style and
 * skin file path, take no session key.
 */
package jet.web.dhtml;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;

/**
 * DHTMLConfig is used for developer to set the attribute for dhtml report viewer.
 */
public interface DHTMLConfig {
	
	/**
	 * The error page setter and getter take no session or report key.
	 */
	public void setErrorPage(String name);
	public String getErrorPage();
	public boolean isNoFrame(String sessionId,String rptSetId);
	public String getTitle(String rptName);
	public void setTitle(String rptName,String title);
	
	/**
	 * The skin, image and CSS path getters all take a skin plus a client session id. The script
	 * path getter further down takes the skin alone.
	 */
	public String getDHTMLSkinPath(String skin, String clientSessionId);
	public String getDHTMLSkinImagePath(String skin, String clientSessionId);
	public String getDHTMLCssPath(String skin, String clientSessionId);
	public String getDHTMLSkinCssPath(String skin, String clientSessionId);
	public String getDHTMLJsPath(String skin);
	/**
	 * The only skin query declared to throw JDException.
	 */
	public List getDHTMLSkins(String sessionId,String rptName) throws JDException ;
	public String[] getStyle();
	public void setStyle(String[] s) ;
	
	public void setIsNoFrame(String sessionId,String rptSetId,boolean isNoFrame);
	/**
	 * Commands are picked by an int array of indexes. The overload adds an isAdhoc flag.
	 */
	public void customizeToolbar(String sessionId,String toolbarName, String pageCommand, int[] commandIndxArray);
	public void customizeToolbar(String sessionId,String toolbarName, String pageCommand, int[] commandIndxArray, boolean isAdhoc);
	public Hashtable getCurrentToolbarInfo(String sessionId,String rptName,String sheetName);

	/**
	 * Both the shortcut menu and the chart-type menu further down are built from a raw Hashtable
	 * of parameters.
	 */
	public ShortCutMenu getShortcutMenu(Hashtable htParam);
	public boolean isCloseWindow(String sessionId,String rptName);
	
	/**
	 * The getter's second argument is named rptName but the setter's is named rptSetId, so callers
	 * must pass whatever key the implementation uses for both.
	 */
	public boolean isFeatureEnabled(String sessionId,String rptName, String tag );
	public void setFeatureEnabled(String sessionId,String rptSetId, String feature ,boolean isEnabled);
	public boolean isComponentVisible(String sessionId,String rptSetId, String feature);
	public void setComponentVisible(String sessionId,String rptSetId,  String feature, boolean isEnabled);
	public int getZoomValue(String sessionId,String rptSetId );
	/**
	 * Zoom is stored per report set here. getCurrentZoom further down also takes a sheet name.
	 */
	public void setZoomValue(String sessionId,String rptSetId, int zoomVale );
	public boolean isAdhoc(String componentName, String componentType );
	/**
	 * The parameter of both interval setters is named seconds.
	 */
	public int getAutoRefreshInterval(String sessionId,String rptSetId);
	public void setAutoRefreshInterval(String sessionId,String rptSetId,int seconds);
	public int getLockScreenTimeOut(String sessionId,String rptSetId);
	public void setLockScreenTimeOut(String sessionId,String rptSetId,int seconds);
	public boolean isAdvanceUser(String sessionId,String rptSetId);
	
	public String getHostName(String sessionID);
	/**
	 * The port is returned and set as a String, not an int.
	 */
	public String getHostPort(String sessionID);

	public void setDisplayNameSortEnabled(String sessionId,boolean value);
	public boolean isDisplayNameSortEnabled(String sessionId);
	
	/**
	 * The sort, filter and search type settings are separate ints per session, with no report key.
	 */
	public void setSortDisplayNameSortType(String sessionId,int value);
	public int getSortDisplayNameSortType(String sessionId);
	
	public void setFilterDisplayNameSortType(String sessionId,int value);
	public int getFilterDisplayNameSortType(String sessionId);
	
	public void setSearchDisplayNameSortType(String sessionId,int value);
	public int getSearchDisplayNameSortType(String sessionId);
	
	
	public void setReportScroll(String sessionId,int value);
	public int getReportScroll(String sessionId);
	
	public String getDHTMLJspUrl(String sessionId);
	/**
	 * Servlet URLs are looked up by servlet name within a client session. The matching setter
	 * takes the name, URL and session in that order.
	 */
	public String getDHTMLServletUrl(String servletName,String clientSessionId);
	public void setDHTMLContextPath(String sessionId,String clientContextPath);
	public void setDHTMLJspUrl(String sessionId,String jspURL);
	public void setDHTMLServletUrl(String servletName,String servletUrl,String clientSessionId);
	public String getDHTMLContextPath(String sessionId);
	
	public void setUsedToolbar(String sessionId,String toolbarId,String toolbarName, String pageCommand,boolean used);
	public void setSkinFilePath(String skinPath,String skinStyle);
	public void setDHTMLSkins(String sessionId,String skins);
	/**
	 * Both toolbar getters declare JDException. The overload adds an isAdhoc flag.
	 */
	public Vector getToolbar(String clientSessionId, String toolBarType, String command, int index) throws JDException;
	public Vector getToolbar(String clientSessionId, String toolBarType, String command, int index, boolean isAdhoc) throws JDException;
	public boolean isSimpleViewMode(String sessionId,String rptSetId,String rptSheetName);
	public boolean isVisibleMenu(String sessionId, String rptSetId, String menuIndex);
	public List getToolbarsDisplayName(String clientSessionId, String toolBarType, String command) throws JDException;
	/**
	 * Keyed by user name as well as client session id.
	 */
	public String getCurrentSkinName(String userName,String clientSeesionId);
	public Menu getMainMenu(Hashtable hparam) ;
	public void setPopupFilterItemEnabled(String sessionId,int id,boolean useFlag);
	public void setShortcutMenu(String clientSeesionId, String currentRptSetId,int id,boolean useFlag);
	public int getCurrentZoom(String sessionId,String rptSetId, String rptSheetName);
	public int getRecordNumber(String sessionId,String rptSetId);
	public void setRecordNumber(String sessionId,String rptSetId,int value);
	public String getUserEncoding(String clientSessionId);
	
	/**
	 * Left, toolbox, table-of-contents and DSO panel sizes are each stored per client session and
	 * report name as int pairs.
	 */
	public int getLeftPanelWidth( String clientSessionId,String rptName );
	public void setLeftPanelWidth(String clientSessionId, String rptName, int width);
	public int getToolBoxPanelHeight(String clientSessionId, String rptName);
	public void setToolBoxPanelHeight(String clientSessionId, String rptName, int height );
	
	public int getTocPanelHeight(String clientSessionId, String rptName);
	public void setTocPanelHeight(String clientSessionId, String rptName, int height );
	
	public int getDSOPanelHeight(String clientSessionId, String rptName);
	public void setDSOPanelHeight(String clientSessionId, String rptName, int height );
	/**
	 * Returns a raw List and declares JDException.
	 */
	public List getToolbarIndexArray(String clientSessionId, String rptName, String subKey)	throws JDException;
	public boolean isCheckAllReportTimeOut(String clientSessionId, String rptName);
	public void setIsCheckAllReportTimeOut(String clientSessionId,
			String rptName, boolean checkAllReportTimeOut);
	public void setHostName(String clientSessionId, String value );
	public void setHostPort(String clientSessionId, String value );
	
	/**
	 * Toolbar info comes back as a two-dimensional String array keyed by report name and key.
	 */
	public String[][] getToolbarInfo(String clientSessionId, String rptName, String key);
	public ShortCutMenu getChartTypeMenu(Hashtable htParam);
	public boolean isLocked(String clientSeesionId, String currentRptSetId,String rptSheetName);
	public String getUserScheme(String clientSeesionId) ;
	public String getUILanguage(String clientSessionId, String currentRptName);
	/**
	 * The grid size, show and snap flags are read per report set, while the grid image path also
	 * takes a sheet name.
	 */
	public int getGridSize(String clientSessionId, String rptSetId);
	public boolean isShowGrid(String clientSessionId, String rptSetId);
	public boolean isSnapGrid(String clientSessionId, String rptSetId);
	
	public String getGridImagePath(String clientSessionId, String currentRptSetId,String rptSheetName);
	/**
	 * Returns a boolean while getLinkCatalogMode returns a String, so the two report the mode in
	 * different forms.
	 */
	public boolean enableLinkCatalogMode(String clientSessionId);
	
	public String getLinkCatalogMode(String clientSessionId);
	public void setCurrentUILanguage(String clientSeesionId, String currentRptSetId,String rptSheetName,String uiLanguage);	
	public boolean isPipeLineMode(String sessionId,String rptSessionId,String rptSheetId);	
	public boolean isGoToDetailMode(String sesionId,String rptSessionId,String rptSheetId);
	/**
	 * Asks about one toolbar button chosen by toolbar name and int index.
	 */
	public boolean getCurrentToolbarButtonIsDisabled(String sessionID,String rptSessionId,String name,int index);
	public int getResolutionValue(String sessionId,String rptSetId);
	/**
	 * Resolution is asked per report set, and the current resolution also per sheet, matching the
	 * zoom pair.
	 */
	public int getCurrentResolution(String sessionId,String rptSetId, String rptSheetName);	
}
