/*
 * Holds the per-browser-window state of a user's DHTML viewing session. That state is a working
 * directory under the session's process in the virtual file system, a name-keyed table of report
 * sets, and the feature, component, context-menu, toolbar, grid, timeout and locale settings
 * resolved from user preferences and profiles. The constructor prepares the directory, the scene
 * container and the default used toolbars. initUserPreferences must run next, because it stores
 * the preference managers, user defaults and NLS parameters that setFeatures, addDHTMLRptSet,
 * styleEnabled and setBrowserLocale read. setFeatures turns a merged Properties set into session
 * fields, and addDHTMLRptSet copies those fields, with cloned feature tables, into each newly
 * created DHTMLRptSet. destroy hands report-set closing to DHTMLService and deletes the working
 * directory.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.vfs.HostDir;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.ReportEnv;
import jet.cs.util.APIUtil;
import jet.server.api.ProfileManager;
import jet.server.api.UserPreferenceManager;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSDictionary;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.main.SessionScene;

/**

<p>There may be multiple DHTMLSession objects during a session. Each DHTMLSession object represents a 	</p>
Web browser opened by a user, within which Report Set(s) can be opened up and closed independently.
*/
public class DHTMLSession implements Discardable {
    //This hashtable is a collection of all the report sets in the current session, with report set names 
    //as the keys and DHTMLRptSet objects as the values.
    public Hashtable dhtmlRptSets = null;
    /**
     * Parameters kept per report set name, created lazily by setOpenRPTParams. The table stays
     * null until the first call, and getOpenRPTParams and removeOpenRPTParams both tolerate that.
     */
    private Hashtable openRPTParams=null;
    private String sessionId = null;
    private String userName = null;
    /**
     * Absolute real path of the session's pagereport directory; it is passed to every new
     * DHTMLRptSet and deleted by destroy.
     */
    private String path = null;
    /**
     * One Vector per toolbar group, each holding String[] {id, "false", "false"} entries;
     * setFeatures rebuilds it from dhtml.toolbar.items on every call.
     */
    private List toolbarItems = null;
    /**
     * Toolbar names split from dhtml.toolbar.info by setFeatures, kept in property order.
     */
    private List toolbarsInfo = null;
    private String skinName = "standard";
    private List dhtmlSkins = null;
    /**
     * Not assigned anywhere in this class; addDHTMLRptSet copies it as is into each new report
     * set.
     */
    public int closeMode = 0;
    private String dhtmlTitle = "Powered by JReport";
    private boolean noFrame = true;
    private boolean adhoc = false;
    /**
     * Zoom percent; stays 100 unless APIConfigHt or dhtml.zoom.default supplies a value.
     */
    public int zoomValue = 100;
    public int recordNumber = -1;
    /**
     * Per-session report cap read from dhtml.report.max_reports_per_session; -1 while never set,
     * and also exposed through getMAX_OpenRptSetNum.
     */
    public int rptNum = -1;
    /**
     * Read from the default profile rather than the user's merged properties, and only when
     * dhtml.report.max_reports.edit is "true" there.
     */
    public int maxRptNum = -1;
    public boolean hasExceedingMaxReports = false;
    private boolean showGrid = false, snapGrid = false;
    /**
     * Grid spacing in hundredths of an inch, since setFeatures multiplies dhtml.grid_inches_size
     * by 100; 7 until a value is read.
     */
    private int gridSize = 7;
    private Color gridColor = Color.DARK_GRAY;
    private boolean linkCatalogEnabled = true;
    private String linkCatalogMode = "default";

    /**
     * Feature id mapped to Boolean, filled by setFeatures from featureKeys plus
     * feature_change_parameters; each new report set gets its own clone.
     */
    private Hashtable features = new Hashtable();
    /**
     * Component id mapped to Boolean, filled by setFeatures from componentDefaults and cloned into
     * each new report set.
     */
    private Hashtable visibleComponents = new Hashtable();
    /**
     * Context-menu item id mapped to Boolean, filled by setFeatures from contextMenuKeys and
     * cloned into each new report set.
     */
    private Hashtable contextMenuItems = new Hashtable();
    public boolean showPopupMenu = true;
    private boolean advanceUser = false;
    private String defaultView = "interactive";
    private boolean pipeLineMode = false;// pipeline mode
    private boolean onDemandMode = false;
    public boolean popupDetailLink = false;
    public boolean isRsdViewMode = false;
    public boolean showMasterReport = false;
    /**
     * Zero means no timeout: setFeatures stores 0 when the edit flag is off or the configured
     * value is not an integer; reportTimeOut below follows the same rule.
     */
    public int reportSetTimeOut = 0;
    public int reportTimeOut = 0;
    public boolean isLocal = false;
    public boolean forTestLoadRunner = false;

    public List rptSetIdList = new ArrayList();

    /**
     * Same zero-means-none rule as the report timeouts, driven by dhtml.locktimeout.edit.
     */
    public int lockScrTimeOut = 0;
    private UserPreferenceManager servsPreferenceManager;
    private UserPreferenceManager dhtmlPreferenceManager;
    private ProfileManager profileManager = null; //profiles of dhtml
    /**
     * Servs preferences for this user. Null until initUserPreferences runs, yet setFeatures,
     * isFeatureEnabled, styleEnabled and initNLSApplyParam all read it.
     */
    private Properties userDefaults;
    /**
     * Default DHTML user preference; setFeatures reads the max-report settings from it.
     */
    private Properties defaultProfile;
    private transient PropertyMessageResourcesFactory defaultUserPreferenceFactory = null;

    private boolean displayNameSort =true;
    private int sortDisplayNameSortType = 0;
    private int filterDisplayNameSortType = 0;
    private int searchDisplayNameSortType = 0;
    private String serverHost = null;
    private String serverPort = null;
    private String jspUrl = null;
    private String servletUrl = null;
    private String contextPath = null;
    private String serverScheme="http";
    private Locale browserLocale=null;
    /**
     * True until addDHTMLRptSet creates the first report set; reported by isFistCreat.
     */
    private boolean fistCreate = true;
    private int reportScroll=3;
    /**
     * Override table that setFeatures consults before its Properties argument. It is keyed both by
     * property names such as dhtml.title and by feature or component ids, and the constructor
     * creates it empty.
     */
    Hashtable APIConfigHt = null;
    private boolean designerViewMode;
    public String showSpalshScreen = null;
    private UISceneContainer sceneContainer;
    /**
     * Written back to the user's DHTML preferences by setBCFilterPromptAgain.
     */
    private boolean bcFilterPromptAgain = true;

    private long[] currentBrowserTime = null; //[0]-browser time; [1]-server time 

    /**
     * Toolbar name mapped to "true"; a name is present only while that toolbar is in use. The
     * constructor seeds it, and each new report set receives a clone.
     */
    private Hashtable usedToolbars = null;
    private Hashtable createReportParams = null;

    //native language setting, read from the user preferences.
    private String nlsLocaleStr = null;
    /**
     * The locale_nls value from servs preferences, captured only when the display-language setting
     * is enabled.
     */
    private String currentLanguageInProp = null;
    public boolean verticalGroup = false;
    private boolean format = true;
    private String dateFormat;
    private String timeFormat;
    private String timestampFormat;
    /**
     * Built by initUserPreferences and cleared by destroy. setBrowserLocale dereferences it, so
     * initUserPreferences has to run first.
     */
    public NLSApplyParam NLSApplyParam = null;

    /**
    Constructor.
    @param startPath start path
    @param sid session ID
    @param userName user name
    @exception IOException
    @exception JDException
    */
    public DHTMLSession(String startPath, String sid, String userName)
        throws IOException, JDException {
        dhtmlRptSets = new Hashtable();
        sessionId = sid;
        this.userName = userName;
        // Looks up the session's process node in the virtual file system by the session ID; the
        // pagereport directory hangs under it.
        com.mirevo.web.vfs.Process file = (com.mirevo.web.vfs.Process)((ServiceContext.getInstance()).getVFS().getProc().getFile(sid));
        HostDir file1 = (HostDir)file.getFile("pagereport");
        // When the process has no pagereport entry yet, a HostDir is made over a pagereport folder
        // inside the process's real directory, and that folder is created on disk if absent.
        if (file1 == null) {
            file1 = new HostDir(file, "pagereport", new File(file.getRealFile(), "pagereport"));
            File realFile = file1.getRealFile();

            if (!realFile.exists())
                realFile.mkdirs();
        }
        path = file1.getRealFile().getAbsolutePath();
        APIConfigHt = new Hashtable();
        fistCreate = true;
		// The scene container is keyed by the same session ID as the process lookup.
		sceneContainer = new SessionScene(sid);
        // usedToolbars is always null at this point, so Standard, View and Analysis are always
        // marked in use on construction.
        if (usedToolbars == null) {
            usedToolbars = new Hashtable();
            setUsedToolbar("Standard", true);
            setUsedToolbar("View", true);
            setUsedToolbar("Analysis", true);
        }

    }

    /**
     * Initialize User preferences.
     * @param dhtmlPreferenceManager preference manager that manages dhtml settings
     * @param profileManager manager of the dhtml profiles
     * @param servsPreferenceManager preference manager that manages servs settings
     */
    public void initUserPreferences(UserPreferenceManager dhtmlPreferenceManager,
                                    ProfileManager profileManager,
                                    UserPreferenceManager servsPreferenceManager) {
        Properties attachedProfile;
        this.servsPreferenceManager = servsPreferenceManager;
        this.dhtmlPreferenceManager = dhtmlPreferenceManager;
        this.profileManager = profileManager;
        // defaultProfile and userDefaults must be set before setFeatures below, which reads both.
        defaultProfile = dhtmlPreferenceManager.getDefaultUserPreference();
        userDefaults = servsPreferenceManager.getUserPreference(userName);
		// nlsLocaleStr keeps any value already given through setNlsLocaleStr; only a null value
		// takes locale_nls.
		if ("true".equals(userDefaults.getProperty("enable_setting_display_language"))) {
            currentLanguageInProp = userDefaults.getProperty("locale_nls");
			nlsLocaleStr = nlsLocaleStr == null ? currentLanguageInProp
                                                : nlsLocaleStr;
        }
        // Runs before any browser locale is applied, since setBrowserLocale needs the
        // NLSApplyParam built here.
        initNLSApplyParam(); //NLS
        // Works on a clone of the user's DHTML preferences, so merging profile values never writes
        // into the Properties the manager holds.
        Properties properties = (Properties) (dhtmlPreferenceManager.getUserPreference(userName)).clone();
        String profileName = properties.getProperty("dhtml.currentprofile");
        Object dhtmlProfile = null;
        // A blank or missing dhtml.currentprofile falls back to the manager's default profile.
        if (profileName != null && profileName.trim().length() != 0) {
            dhtmlProfile = profileManager.getProfile(profileName);
        } else {
            dhtmlProfile = profileManager.getDefaultProfile();
        }
        attachedProfile = (Properties) dhtmlProfile;
        // Profile values overwrite the user's own values key by key; keys found only in the user's
        // preferences survive the merge.
        if (attachedProfile != null) {
            for (Iterator it = attachedProfile.keySet().iterator(); it.hasNext(); ) {
                String key = (String) it.next();
                properties.setProperty(key, attachedProfile.getProperty(key));
            }
        }

        // Mode 1 selects interactive and 0 selects basic; any other number leaves defaultView as
        // it was, initially interactive. The servs default preference is consulted only when the
        // user has no value.
        String view = userDefaults.getProperty("default_view_for_dhtml");
        if (null == view) {
            view = servsPreferenceManager.getDefaultUserPreference().getProperty("default_view_for_dhtml");
        }
        int view_mode = APIUtil.parseInt(view, 0);
        if (view_mode == 1) {
            defaultView = "interactive";
        } else if (view_mode == 0) {
            defaultView = "basic";
        }

        // Resolves every feature, component, toolbar, grid and timeout field from the merged
        // properties.
        this.setFeatures(properties);

        String commonUserPref = userDefaults.getProperty("common");
        // Without a common preference, a built-in JSON document supplies formatting on together
        // with M/d/yyyy-style date, time and timestamp patterns.
        if (commonUserPref == null) {
            commonUserPref = "{\"isFormat\":\"true\",\"dateFormat\":\"M/d/yyyy\",\"timeFormat\":\"h:mm:ss a\",\"timestampFormat\":\"M/d/yyyy h:mm:ss a\",\"sortable\":true,\"filterable\":false,\"sfStatus\":false}";
        }
        KVMapDef commonDef = null;
        // A JSON parse failure is swallowed, so format and the three patterns keep their previous
        // values: format true and the patterns null on a first call.
        try {
            commonDef = KVMapDef.parse(commonUserPref);
            format = APIUtil.getBoolean((String) commonDef.get("isFormat"));
            dateFormat = (String)commonDef.get("dateFormat");
            timeFormat = (String)commonDef.get("timeFormat");
            timestampFormat = (String)commonDef.get("timestampFormat");
        } catch (JSONException e){}
    }

    public UserPreferenceManager getDHTMLPreferenceManager() {
        return this.dhtmlPreferenceManager;
    }
    public UserPreferenceManager getServsPreferenceManager() {
        return this.servsPreferenceManager;
    }
    public ProfileManager getProfileManager() {
            return this.profileManager;
    }
	public UISceneContainer getSceneContainer() {
		return sceneContainer;
	}
    /**
    The interface for adding a DHTMLRptSet under this DHTMLSession object.
    @param rptSetName name of the report set
    @return a DHTMLRptSet object
    @exception IOException
    @exception JDException
    */
    public DHTMLRptSet addDHTMLRptSet(String rptSetName)
        throws IOException, JDException {
        // Same as the two-argument form with no creation parameters, so profile and resolution
        // come only from the user's preferences.
        return addDHTMLRptSet(rptSetName, null);
    }

    /**
     * Add a DHTMLRptSet under this DHTMLSession object.
     * @param rptSetName name of the report set
     * @param createRptSetParams create report set parameters
     * @return a DHTMLRptSet object
     * @exception IOException
     * @exception JDException
     */
    public synchronized DHTMLRptSet addDHTMLRptSet(String rptSetName, Map createRptSetParams)
        throws IOException, JDException {
        DHTMLRptSet dhtmlrptset = null;
        try {
            // An existing set with this name is returned as is; none of the configuration below is
            // reapplied to it.
            dhtmlrptset = (DHTMLRptSet) dhtmlRptSets.get(rptSetName);
            if (dhtmlrptset == null) {
                // New sets share the session's working directory and session ID.
                dhtmlrptset = new DHTMLRptSet(this.path, this.sessionId, rptSetName);
                dhtmlrptset.setSimpleView(this.defaultView.equals("basic"));

                // A fresh clone of the user's DHTML preferences; profiles are merged into it only
                // when the creation parameters carry reportset_profile.
                Properties p = (Properties) (dhtmlPreferenceManager.getUserPreference(userName)).clone();

                String crsProfileName = null;
                String reportResolution = null;
                int crsReportResolution = 0;
                if (createRptSetParams != null) {
                    crsProfileName = (String) createRptSetParams.get("reportset_profile");
                    String dhtmlProfileName = ((Properties) (dhtmlPreferenceManager.getUserPreference(userName)).clone()).getProperty("dhtml.currentprofile");
                    // Profile choice: the named report-set profile when it is non-blank and known
                    // to the manager, otherwise the user's current profile, otherwise the default
                    // profile. An unknown name therefore falls through to dhtml.currentprofile.
                    if (crsProfileName != null) {
                        Object dhtmlProfile = null;
                        if (!"".equals(crsProfileName.trim()) &&
                            profileManager.getProfile(crsProfileName) != null) {
                            dhtmlProfile = profileManager.getProfile(crsProfileName);
                        } else if (dhtmlProfileName != null && dhtmlProfileName.trim().length() != 0) {
                            dhtmlProfile = profileManager.getProfile(dhtmlProfileName);
                        } else {
                            dhtmlProfile = profileManager.getDefaultProfile();
                        }

                        Properties attachedProfile = (Properties) dhtmlProfile;
                        if (attachedProfile != null) {
                            for (Enumeration e = attachedProfile.keys(); e.hasMoreElements(); ) {
                                String key = (String) e.nextElement();
                                p.setProperty(key, attachedProfile.getProperty(key));
                            }
                        }
                        // Reapplying features here also changes the session's own fields. Sets
                        // created later without a profile parameter therefore inherit this
                        // profile's zoom, timeouts, feature tables and similar session values.
                        this.setFeatures(p); //to reset features
                    }

                    //resolution for this report set
                    reportResolution = (String) createRptSetParams.get("reportset_resolution");
                    if (reportResolution != null) {
                        crsReportResolution = Integer.parseInt(reportResolution);
                        dhtmlrptset.setDefResolution(crsReportResolution);
                    }
                }

                //global resolution
                if (reportResolution == null) {
                    String defResolution = userDefaults.getProperty("jrs.dhtml_resolution");
                    if (defResolution != null) {
                        dhtmlrptset.setDefResolution(Integer.parseInt(defResolution));
                    }
                }

                // The set receives the merged Properties, while the values assigned below come
                // from this session's fields as setFeatures last left them.
                dhtmlrptset.setFeatures(p);

                dhtmlrptset.isNoFrame = this.noFrame;
                dhtmlrptset.isAdhoc = this.adhoc;
                dhtmlrptset.closeMode = this.closeMode;
                dhtmlrptset.zoomValue = this.zoomValue;
                dhtmlrptset.recordNumber = this.recordNumber;
                dhtmlrptset.isAdvanceUser = this.advanceUser;
                dhtmlrptset.closeMode = this.closeMode;
                dhtmlrptset.DHTMLtitle = this.dhtmlTitle;
                dhtmlrptset.isNoFrame = this.noFrame;
                dhtmlrptset.isAdhoc = this.adhoc;
                dhtmlrptset.zoomValue = this.zoomValue;
                dhtmlrptset.recordNumber = this.recordNumber;
                dhtmlrptset.rptNum = this.rptNum;
                dhtmlrptset.hasExceedingMaxReports = this.hasExceedingMaxReports;
                // Cloning gives each set its own feature, component and context-menu tables, so
                // toggles inside one set do not reach the session or other sets.
                dhtmlrptset.setEnableFeatures((Hashtable) features.clone());
                dhtmlrptset.setVisibleComponents((Hashtable) visibleComponents.clone());
                dhtmlrptset.setVisibleContextMenuItem((Hashtable) contextMenuItems.clone());
                dhtmlrptset.reportSetTimeOut = this.reportSetTimeOut;
                dhtmlrptset.reportTimeOut = this.reportTimeOut;
                dhtmlrptset.showPopupMenu = this.showPopupMenu;
                dhtmlrptset.setPipeLineMode(this.pipeLineMode);
                dhtmlrptset.setOnDemandMode(this.onDemandMode);
                dhtmlrptset.popupDetailLink = this.popupDetailLink;
                dhtmlrptset.lockScrTimeOut = this.lockScrTimeOut;
                dhtmlrptset.setShowGrids(this.showGrid);

                dhtmlrptset.setSnapGrids(this.snapGrid);
                dhtmlrptset.setGridColor(this.gridColor);
                dhtmlrptset.setGridSize(this.gridSize);
                dhtmlrptset.setSkinName(this.getSkinName());
                dhtmlrptset.setToolbarItems(this.getToolbarItems());

                dhtmlrptset.setToolbarsInfo(this.getToolbarsInfo());
                dhtmlrptset.setRsdViewMode(this.isRsdViewMode());
                // Cloned as well, so setUsedToolbar on the session later does not alter this set's
                // toolbar choice.
                dhtmlrptset.setUsedToolbars((Hashtable) usedToolbars.clone());
                dhtmlRptSets.put(rptSetName, dhtmlrptset);

                // Marks that at least one report set has been created in this session.
                fistCreate = false;
                // Style availability is checked for each newly created set; styleEnabled may turn
                // the feature off on both the set and the session.
                if (isFeatureEnabled("feature_Style")) {
                    styleEnabled(dhtmlrptset);
                }
            }
        } catch (Exception ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910018, ex);
            }
            throw new JDException(ex);
        }

        return dhtmlrptset;
    }

    /**
    Accessor for a DHTMLRptSet object
    @param rptSetName name of the report set
    @return the DHTMLRptSet object associated with the specified name
    */
    public DHTMLRptSet getDHTMLRptSet(String rptSetName) {
        Object oo = null;
        // A null name returns null without consulting the task manager.
        oo = rptSetName != null ? dhtmlRptSets.get(rptSetName) : null;
        DHTMLRptSet dhtmlrptset = (DHTMLRptSet) oo;
        // A missing set may still come from a report run for this session. It is built through
        // afterInitDHTMLRptSet only when the run is a foreground task for this session ID that has
        // finished and was not stopped. Any exception there yields null.
        if (rptSetName != null && dhtmlrptset == null) {
            DHTMLService dhtmlService = DHTMLService.getInstance();
            RunTimeReportInfo rtRptInfo = dhtmlService.openTaskManager.
                getRunTimeReportInfo
                (getSessionId());
            if (rtRptInfo != null && rtRptInfo.getOpenTaskId().equals(getSessionId()) &&
                !rtRptInfo.isBackground() && rtRptInfo.runFinish()
                && !rtRptInfo.isStoped()) {
                try {
                    dhtmlrptset = rtRptInfo.afterInitDHTMLRptSet(getSessionId(), rptSetName);
                } catch (Exception ex) {}
            }
        }
        return dhtmlrptset;
    }

    public Hashtable getDHTMLRptSets() {
        // Returns the live table, which removeRptSet and destroy also work on.
        return dhtmlRptSets;
    }

    public void removeRptSet(String rptSetName) {
        DHTMLRptSet rptSet;
        // The set is removed from the table before destroy runs, so lookups no longer find it; an
        // unknown name does nothing.
        rptSet = (DHTMLRptSet) dhtmlRptSets.remove(rptSetName);
        if (rptSet != null) {
            rptSet.destroy();
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Destroy the DHTMLSession object.
     */
    public void destroy() {
        if (Logger.T) {
            Logger.logT(new StringBuilder().append("B-DHTML-DHTMLSession.destroy ").append(" pid=").append(getSessionId()));
        }

        DHTMLService dhtmlService = DHTMLService.getInstance();
        // When the task manager holds no run-time info for this session, no report set is closed
        // here either.
        RunTimeReportInfo rtRptInfo = dhtmlService.openTaskManager.
            getRunTimeReportInfo
            (sessionId);
        if (rtRptInfo != null && !rtRptInfo.isBackground()) {
            //a report set running in background mode is not closed
            String repSetName = null;

            for (Enumeration e = getDHTMLRptSets().keys(); e.hasMoreElements(); ) {
                repSetName = (String) e.nextElement();
                dhtmlService.closeReportSet(sessionId, repSetName);
                break;
            }
        }
        // The working directory is deleted whether or not any report set was closed above.
        DToolkit.deleteFile(this.path);

        // After this, setBrowserLocale must not be called, since it dereferences NLSApplyParam.
        NLSApplyParam = null;

        if (Logger.T) {
            Logger.logT(new StringBuilder().append("A-DHTML-DHTMLSession.destroy ").append(" pid=").append(getSessionId()));
        }
    }

    /**
    Accessor for toolbar items.
    @param idx index of the item group
    @return a Vector object (null if not found) containing a group of toolbar items
    */
    public Vector getToolbarItems(int idx) {
        // Returns null while setFeatures has not built the list or when idx is past its end; with
        // three groups, idx 3 gives null.
        if (toolbarItems != null && toolbarItems.size() > idx) {
            return (Vector) toolbarItems.get(idx);
        } else {
            return null;
        }
    }

    /**
     * Pairs of preference key and feature id. setFeatures walks every row, so a feature not listed
     * here is never set from preferences.
     */
    private static String featureKeys[][] = new String[][] {
        {"dhtml.charttype", "feature_ChartType"},
        {"dhtml.checkstaticresource", "feature_CheckStaticResource"},
        {"dhtml.create", "feature_New"},
        {"dhtml.drill", "feature_Drill"},
        {"dhtml.dso", "feature_DSOTree"},
        {"dhtml.exportto", "feature_ExportTo"},
        {"dhtml.filter", "feature_Filter"},
        {"dhtml.goto", "feature_goto"},
        {"dhtml.group", "feature_Group"},
        {"dhtml.help", "feature_Help"},
        {"dhtml.menu", "feature_Menu"},
        {"dhtml.merge", "feature_Merge"},
        {"dhtml.nav", "feature_Navigation"},
        {"dhtml.open", "feature_Open"},
        {"dhtml.pagesetup", "feature_PageSetup"},
        {"dhtml.popup", "feature_PopupMenu"},
        {"dhtml.print", "feature_Print"},
        {"dhtml.refresh", "feature_Refresh"},
        {"dhtml.reportsetbar", "feature_RptSetBar"},
        {"dhtml.reset", "feature_Reset"},
        {"dhtml.rotatecrosstab", "feature_RotateCrosstab"},
        {"dhtml.save", "feature_Save"},
        {"dhtml.saveas", "feature_SaveAs"},
        {"dhtml.saveresult", "feature_SaveResult"},
        {"dhtml.search", "feature_Search"},
        {"dhtml.simpleedit", "feature_EditReport"},
        {"dhtml.skin", "feature_Skin"},
        {"dhtml.sort", "feature_Sort"},
        {"dhtml.split", "feature_Split"},
        {"dhtml.style", "feature_Style"},
        {"dhtml.toc", "feature_TOCTree"},
        {"dhtml.tochart", "feature_ToChart"},
        {"dhtml.tocrosstab", "feature_ToCrosstab"},
        {"dhtml.toolbar", "feature_ToolBar"},
        {"dhtml.unredo", "feature_UndoRedo"},
        {"dhtml.userbar", "feature_UserInfoBar"},
        {"dhtml.zoom", "feature_Zoom"},
        {"dhtml.recordnumber", "feature_RecordNumber"},
        {"dhtml.toc.groupbyname", "feature_showgroupbyname"},
        {"dhtml.save.filter.criteria", "feature_filter_critera"},
        {"dhtml.save.sort.criteria", "feature_sort_critera"},
        {"dhtml.save.save.subreprots", "feature_save_subreports"},
        {"dhtml.save.popup.criteria", "feature_popup_critera"},
        {"dhtml.save.showmessage", "feature_show_message"},
        {"dhtml.toolbox", "feature_Toolbox"},
        {"dhtml.preview", "feature_preview"},
        {"dhtml.master.default", "feature_ShowMasterReport"},
        {"dhtml.bcfilter", "feature_BusinessFilter"},
        {"dhtml.grid", "feature_grid"},
        {"dhtml.pivot", "feature_pivot"},
        {"dhtml.insert_or_remove", "feature_insertorremove"},
        {"dhtml.create_reportset", "feature_createreportset"},
        {"dhtml.create_report", "feature_createreport"},
        {"dhtml.resize", "feature_resize"},
        {"dhtml.convertquery_prompt", "feature_convertqueryPrompt"},
        {"dhtml.move", "feature_move"},
        {"dhtml.createreport_prompt", "feature_createreport_prompt"},
        {"dhtml.customize_indent", "feature_customize_indent"},
        {"dhtml.customize_indent_size", "feature_customize_indent_size"},
        {"dhtml.align_summaries", "feature_align_summaries"},
        {"dhtml.switch.reports.with.tab", "feature_switchreportwithtab"},
        {"dhtml.tooltips", "feature_show_tool_tips"},
        {"dhtml.vertical_group_header", "feature_vertical_group_header"},
        {"dhtml.mwttp.default", "feature_mouse_wheel_turn_to_page"},
        {"dhtml.show_interactive_view", "feature_interactive_view"}
    };

    /**
     * Rows of preference key, component id and invert flag. When the flag is "true", the resolved
     * value is flipped: for preview_mode a preference of "true" hides it and a missing one shows
     * it.
     */
    private static String componentDefaults[][] = new String[][] {
        {"dhtml.userbar.default", "component_UserInfoBar ", "false"},
        {"dhtml.menu.default", "component_MainMenu", "false"},
        {"dhtml.dso.default", "component_DSOTree", "false"},
        {"dhtml.linkpanel.default", "component_LinkPanel", "false"},
        {"dhtml.switch.reports.with.tab", "component_RptSetBar", "false"},
        {"dhtml.toc.default", "component_TOCTree", "false"},
        {"dhtml.toolbar.default", "component_ToolBar", "false"},
        {"dhtml.toolbox.default", "component_Toolbox", "false"},
        {"dhtml.preview.default", "preview_mode", "true"}
    };

    /**
     * Pairs of preference key and context-menu item id read by setFeatures.
     */
    private static String[][] contextMenuKeys = new String[][] {
        {"dhtml.contextmenu.displayname", "contextment_displayname"},
        {"dhtml.contextmenu.filter", "contextment_filter"},
        {"dhtml.contextmenu.sort", "contextment_sort"},
        {"dhtml.contextmenu.goto", "contextment_goto"},
        {"dhtml.contextmenu.drill", "contextment_drill"},
        {"dhtml.contextmenu.show_or_hide", "contextment_showorhide"},
        {"dhtml.contextmenu.rotate", "contextment_rotate"},
        {"dhtml.contextmenu.reset", "contextment_reset"},
        {"dhtml.contextmenu.refresh", "contextment_refresh"},
        {"dhtml.contextmenu.search", "contextment_search"},
        {"dhtml.contextmenu.charttype", "contextment_charttype"},
        {"dhtml.contextmenu.tochart", "contextment_tochart"},
        {"dhtml.contextmenu.tocrosstab", "contextment_tocrosstab"},
        {"dhtml.contextmenu.linkreport", "contextment_linkreport"},
        {"dhtml.contextmenu.detailreport", "contextment_detailreport"},
        {"dhtml.contextmenu.delete", "contextment_delete"},
        {"dhtml.contextmenu.bcFilter", "contextment_bcfilter"},
        {"dhtml.contextmenu.properties", "contextment_properties"},
        {"dhtml.contextmenu.expand", "contextment_expand"},
        {"dhtml.contextmenu.style", "contextment_style"}};

    /**
    Sets features for this session.
    @param p properties
    */
    public void setFeatures(Properties p) {
        // toolbarsInfo is rebuilt from scratch on each call.
        toolbarsInfo = new ArrayList();
        String currentToolbars = p.getProperty("dhtml.toolbar.info");
        // A missing or empty toolbar list falls back to the three standard toolbars and logs an
        // error code when level 3 errors are enabled.
        if (currentToolbars == null || currentToolbars.equals("")) {
            currentToolbars = "Standard|View|Analysis|";
            if (JDLog.isError(3)) {
                JDLog.error(3, 3910191);
            }
        }
        int index = 0, idx;
        // Splits on '|'. "Standard|View|Analysis|" gives three names because the empty tail after
        // the last bar is skipped, while "A||B" keeps an empty middle name.
        idx = currentToolbars.indexOf('|', index);
        while (idx != -1) {
            toolbarsInfo.add(currentToolbars.substring(index, idx));
            index = idx + 1;
            idx = currentToolbars.indexOf('|', index);
        }
        if (!currentToolbars.substring(index).equals("")) {
            toolbarsInfo.add(currentToolbars.substring(index));
        }

        // The "standard" default covers a missing key; only a blank value falls through to the
        // servs skin_format preference. The chosen name is stored in lower case.
        String skinfic = p.getProperty("dhtml.currentskin", "standard");
        if (skinfic == null || skinfic.trim().length() == 0) {
            skinfic = userDefaults.getProperty("skin_format");
        }
        setSkinName(skinfic.toLowerCase());

        // APIConfigHt entries win over the Properties for the title, frame flag, zoom and record
        // number.
        if (APIConfigHt.get("dhtml.title") != null) {
            this.dhtmlTitle = (String) APIConfigHt.get("dhtml.title");
        } else {
            String title = p.getProperty("dhtml.title");
            if (title != null) {
                this.dhtmlTitle = title;
            }
        }
        if (APIConfigHt.get("dhtml.frame") != null) {
            noFrame = ((String) APIConfigHt.get("dhtml.frame")).
                equalsIgnoreCase("true") ? true : false;
        } else {
			// From properties, only an exact "true" for dhtml.frame enables frames and sets
			// noFrame false; a missing or other value leaves noFrame true.
			String useFrame = p.getProperty("dhtml.frame");
            if (useFrame != null && useFrame.equals("true")) {
                noFrame = false;
            } else {
                noFrame = true;
            }
        }
        if (ReportEnv.isWebAdHoc()) {
            adhoc = true;
        } else {
            adhoc = false;
        }

        // These tables hold forced values that outrank both APIConfigHt and the Properties in the
        // loops below.
        Hashtable hs_featureSet = new Hashtable();
        Hashtable hs_ComponentSet = new Hashtable();
        Hashtable hs_contextMenuSet = new Hashtable();

        // Outside web ad hoc, editing-related features are forced off and the DSO tree and toolbox
        // components hidden. preview_mode is seeded "true", which its invert flag turns into
        // hidden.
        if (!ReportEnv.isWebAdHoc()) {
            hs_featureSet.put("feature_ChartType", "false");
            hs_featureSet.put("feature_New", "false");
            hs_featureSet.put("feature_Drill", "false");
            hs_featureSet.put("feature_DSOTree", "false");
            hs_featureSet.put("feature_Toolbox", "false");
            hs_featureSet.put("feature_New", "false");
            hs_featureSet.put("feature_Merge", "false");
            hs_featureSet.put("feature_RotateCrosstab", "false");
            hs_featureSet.put("feature_EditReport", "false");
            hs_featureSet.put("feature_Split", "false");
            hs_featureSet.put("feature_ToChart", "false");
            hs_featureSet.put("feature_ToCrosstab", "false");
            hs_featureSet.put("feature_preview", "false");
            hs_featureSet.put("feature_insertorremove", "false");
            hs_ComponentSet.put("component_DSOTree", "false");
            hs_ComponentSet.put("component_Toolbox", "false");
            hs_ComponentSet.put("preview_mode", "true");
        }
        // For each feature, the value comes from the forced table, else from APIConfigHt by
        // feature id, else from the Properties by preference key. Only a case-insensitive "true"
        // enables it, so a missing key disables the feature.
        for (int fi = 0; fi < featureKeys.length; fi++) {
            String enabledValue = null;
            if (hs_featureSet.size() > 0 &&
                hs_featureSet.get(featureKeys[fi][1]) != null) {
                enabledValue = (String) hs_featureSet.get(featureKeys[fi][1]);
            } else if (APIConfigHt.get(featureKeys[fi][
                                       1]) != null) {
                enabledValue = (String) APIConfigHt.get(
                    featureKeys[fi][1]);
            } else {
                enabledValue = p.getProperty(featureKeys[fi][
                                             0]);
            }
            if (enabledValue != null && enabledValue.equalsIgnoreCase("true")) {
                setFeatureEnabled(featureKeys[fi][1], true);
            } else {
                setFeatureEnabled(featureKeys[fi][1], false);
            }
        }

        for (int fi = 0; fi < componentDefaults.length; fi++) {
            String defaultValue = null;

            if (hs_ComponentSet.size() > 0 &&
                hs_ComponentSet.get(componentDefaults[fi][1]) != null) {
                defaultValue = (String) hs_ComponentSet.get(componentDefaults[fi][1]);
            } else if (APIConfigHt.get(componentDefaults[fi][
                                       1]) != null) {
                defaultValue = (String) APIConfigHt.get(
                    componentDefaults[fi][1]);
            } else {
                defaultValue = p.getProperty(componentDefaults[fi][0]);
                    }
            // The invert step also turns null into "true", so an inverted component with no
            // preference at all ends up visible.
            if ("true".equals(componentDefaults[fi][2])) {
                defaultValue = "true".equals(defaultValue) ? "false" : "true";
            }

            if (defaultValue != null && defaultValue.equalsIgnoreCase("true")) {
                setComponentVisible(componentDefaults[fi][1], true);
            } else {
                setComponentVisible(componentDefaults[fi][1], false);
            }
        }

        // hs_contextMenuSet is never filled, so context-menu items follow the Properties alone,
        // with no APIConfigHt override.
        for (int fi = 0; fi < contextMenuKeys.length; fi++) {
            String defaultValue = null;

            if (hs_contextMenuSet.size() > 0 &&
                hs_contextMenuSet.get(contextMenuKeys[fi][1]) != null) {
                defaultValue = (String) hs_contextMenuSet.get(
                    contextMenuKeys[fi][1]);
            } else {
                defaultValue = p.getProperty(contextMenuKeys[fi][
                                             0]);
            }
            if (defaultValue != null &&
                defaultValue.equalsIgnoreCase("true")) {
                setContextMenuItemVisible(contextMenuKeys[fi][1], true);
            } else {
                setContextMenuItemVisible(contextMenuKeys[fi][1], false);
            }
        }
        // Overwritten on every call; only an exact "true" keeps the popup menu on.
        String showPopup = p.getProperty("dhtml.popup.default");
        if (showPopup != null && showPopup.equals("true")) {
            showPopupMenu = true;
        } else {
            showPopupMenu = false;
        }

        // When neither source supplies a zoom, zoomValue keeps its previous value. A non-integer
        // value throws NumberFormatException out of setFeatures; the record number below behaves
        // the same way.
        if (APIConfigHt.get("dhtml.zoom.default") != null) {
            zoomValue =
                Integer.parseInt((String) APIConfigHt.get("dhtml.zoom.default"));
        } else {
            String defZoomValue = p.getProperty("dhtml.zoom.default");
            if (defZoomValue != null) {
                zoomValue = Integer.parseInt(defZoomValue);
            }
        }

        if (APIConfigHt.get("dhtml.recordnumber.default") != null) {
            recordNumber =
                Integer.parseInt((String) APIConfigHt.get("dhtml.recordnumber.default"));
        } else {
            String defRecordNumber = p.getProperty("dhtml.recordnumber.default");
            if (defRecordNumber != null) {
                recordNumber = Integer.parseInt(defRecordNumber);
            }
        }
         //pipeline mode 
        String report_pipe_line_mode = p.getProperty("dhtml.report.pipe_line");
        if ((report_pipe_line_mode != null) && report_pipe_line_mode.equals("true")) {
            pipeLineMode = true;
        } else {
            pipeLineMode = false;
        }

        String report_on_demand_mode= p.getProperty("dhtml.report.on_demand");
        if ((report_on_demand_mode != null) && report_on_demand_mode.equals("true")) {
            onDemandMode = true;
        } else {
            onDemandMode = false;
        }

        String popupDefault = p.getProperty("dhtml.popup.link.detail.default");
        if (popupDefault != null && popupDefault.equals("true")) {
            popupDetailLink = true;
        } else {
            popupDetailLink = false;
        }

        String master_show_default = p.getProperty("dhtml.master.default");
        // Boolean.valueOf(null) is false, so a missing key hides the master report.
        this.showMasterReport = Boolean.valueOf(master_show_default);

        // Read from defaultProfile, which initUserPreferences must have set; maxRptNum is left
        // unchanged when the edit flag is not "true".
        String reportsMaxEdit = defaultProfile.getProperty("dhtml.report.max_reports.edit");
        if (reportsMaxEdit != null && reportsMaxEdit.equals("true")) {
              String maxReportNum = defaultProfile.getProperty("dhtml.report.max_reports");
              if (maxReportNum != null) {
                  maxRptNum = Integer.parseInt(maxReportNum);
              }
        }

        String maxReportsEnabled = p.getProperty("dhtml.report.max_reports_per_session.edit");
        if (maxReportsEnabled != null && maxReportsEnabled.equals("true"))
            hasExceedingMaxReports = true;
        else
            hasExceedingMaxReports = false;
        // rptNum is read whether or not the edit flag above is on, and keeps its prior value when
        // the key is absent.
        String maxReports = p.getProperty("dhtml.report.max_reports_per_session");
        if (maxReports != null) {
            rptNum = Integer.parseInt(maxReports);
        }
        String advanceUser = p.getProperty("dhtml.advanceuser");
        if (advanceUser != null && advanceUser.equalsIgnoreCase("true")) {
            this.advanceUser = true;
        } else {
            this.advanceUser = false;
        }

        String bshowGrid = p.getProperty("dthml.show_grids");
        if (bshowGrid != null && bshowGrid.equalsIgnoreCase("true")) {
            this.showGrid = true;
        } else {
            this.showGrid = false;
        }
        String bsnapGrid = p.getProperty("dhtml.snap_to_grids");
        if (bsnapGrid != null && bsnapGrid.equalsIgnoreCase("true")) {
            this.snapGrid = true;
        } else {
            this.snapGrid = false;
        }
        String gridSize = p.getProperty("dhtml.grid_inches_size");
        if (gridSize != null) {
            // Inches are stored as hundredths, so a value of 0.5 gives 50, with any further
            // fraction cut off by the int cast.
            this.gridSize = (int) (Double.valueOf(gridSize).doubleValue() *
                                   100);
        }
        String gridColorText = p.getProperty("dhtml.grid_color");
        // Only values starting with '#' are parsed as hexadecimal RGB: "#000080" becomes new
        // Color(128), a dark blue. Other values keep the previous color.
        if (gridColorText != null && gridColorText.startsWith("#")) {
            this.gridColor = new Color(Integer.parseInt(gridColorText.
                substring(1), 16));
        }
        //online report timeout
        String reportsetTimeoutEnable = p.getProperty("dhtml.reportset.timeout.edit");
        // The timeout counts only when its edit flag is exactly "true". A missing or non-integer
        // value makes Integer.parseInt throw, which traces the raw text at level 5 and falls back
        // to 0.
        if (reportsetTimeoutEnable != null &&
            reportsetTimeoutEnable.equals("true")) {
            String reportsetTimeout = p.getProperty("dhtml.reportset.timeout");
            try {
                this.reportSetTimeOut = Integer.parseInt(reportsetTimeout);
            } catch (NumberFormatException ne) {
                if (JDLog.isTrace(5)) {
                    JDLog.trace(5, 34930347, ""+reportsetTimeout);
                }
                reportSetTimeOut = 0;//0 means no timeout
            }
        } else {
            reportSetTimeOut = 0;
        }

        String reportTimeoutEnable = p.getProperty("dhtml.report.timeout.edit");
        if (reportTimeoutEnable != null && reportTimeoutEnable.equals("true")) {
            String reportTimeout = p.getProperty("dhtml.report.timeout");
            try {
                this.reportTimeOut = Integer.parseInt(reportTimeout);
            } catch (NumberFormatException ne1) {
                if (JDLog.isTrace(5)) {
                    JDLog.trace(5, 34930348, ""+reportTimeout);
                }
                this.reportTimeOut = 0; //0 means no timeout
            }
        } else {
            reportTimeOut = 0;
        }

        // Same edit-flag and fallback rule as the two report timeouts above.
        String locktimeoutEnabled = p.getProperty("dhtml.locktimeout.edit");

        if (locktimeoutEnabled != null && locktimeoutEnabled.equals("true")) {
            String locktimeout = p.getProperty("dhtml.locktimeout");
            try {

                this.lockScrTimeOut = Integer.parseInt(locktimeout);
            } catch (NumberFormatException ne2) {
                if (JDLog.isTrace(5)) {
                    JDLog.trace(5, 34930349, ""+locktimeout);
                }
                this.lockScrTimeOut = 0; //0 means no timeout
            }
        } else {
            this.lockScrTimeOut = 0;
        }

        //start page
        String startupPage = p.getProperty("dhtml.showSplashScreen");
        // A missing key leaves the previous splash setting in place.
        if (startupPage != null)
            showSpalshScreen = startupPage;

        //whether the business filter prompt is shown again
        String bcFilterAgain = p.getProperty("dhtml.bcfilter_prompt");
        if (bcFilterAgain != null && bcFilterAgain.equals("true")) {
            bcFilterPromptAgain = true;
        } else {
            bcFilterPromptAgain = false;
        }
        String linkMuode = p.getProperty("dhtml.save.catalog_linked_mode_edit");
        // With catalog link editing enabled, the mode is "default" only for that exact value and
        // "link" for anything else, including a missing key. When editing is disabled,
        // linkCatalogMode keeps its last value.
        if (linkMuode != null && linkMuode.equals("true")) {
            linkCatalogEnabled = true;
            linkMuode = p.getProperty("dhtml.save.catalog_linked_mode");
            if (linkMuode != null && linkMuode.equals("default")) {
                linkCatalogMode = "default";
            } else {
                linkCatalogMode = "link";
            }
        } else {
            linkCatalogEnabled = false;
        }
 	//vertical group header, default is false
        String verGroup = p.getProperty("dhtml.vertical_group_header");
        if (verGroup != null && verGroup.equals("true")) {
            verticalGroup = true;
        } else {
            verticalGroup = false;
        }

//populate toolbarItems
        toolbarItems = new ArrayList();
        // Groups are separated by ',' and items inside a group by '|'. For example "5|0|,7|"
        // yields two Vectors: the first holds entries for 5 and 0, the second one entry for 7,
        // each entry being {id, "false", "false"}.
        currentToolbars = p.getProperty("dhtml.toolbar.items");
        // A missing or empty value falls back to a built-in layout and logs an error code when
        // level 3 errors are enabled.
        if (currentToolbars == null || currentToolbars.equals("")) {
            currentToolbars = "16|17|18|19|20|22|0|7|8|43|0|,0|11|13|0|25|24|9|1|0|,0|28|29|0|23|0|,";
            if (JDLog.isError(3)) {
                JDLog.error(3, 2910071);
            }
        }

        index = 0;
        idx = currentToolbars.indexOf(',', index);
        List tbList = new ArrayList();
        while (idx != -1) {
            tbList.add(currentToolbars.substring(index, idx));
            index = idx + 1;
            idx = currentToolbars.indexOf(',', index);
        }
        // A trailing group without a closing comma is still kept as its own group.
        if (!currentToolbars.substring(index).equals("")) {
            tbList.add(currentToolbars.substring(index));
        }

        for (int j = 0; j < tbList.size(); j++) {
            index = 0;
            idx = 0;
            String tbItems = (String) tbList.get(j);
            idx = tbItems.indexOf('|', index);
            List itemList = new ArrayList();
            while (idx != -1) {
                itemList.add(tbItems.substring(index, idx));
                index = idx + 1;
                idx = tbItems.indexOf('|', index);
            }
            if (!tbItems.substring(index).equals("")) {
                itemList.add(tbItems.substring(index));
            }

            Vector tb = new Vector();
            for (int m = 0; m < itemList.size(); m++) {
                String id = (String) itemList.get(m);
                tb.add(new String[] {
                       id, "false", "false"
                });
            }
            toolbarItems.add(tb);
        }

        // feature_change_parameters is enabled on every call, whatever the Properties say.
        setFeatureEnabled("feature_change_parameters", true);
    }

    /**
    Accessor for DHTML title.
    @return string of DHTML title
    */
    public String getDHTMLtitle() {
        return this.dhtmlTitle;
    }

    /**
    Sets DHTML title
    @param title title string
    */
    public void setDHTMLtitle(String title) {
        this.dhtmlTitle = title;
    }

    /**
    Accessor for skin name
    @return string of skin name
    */
    public String getSkinName() {
        return this.skinName;
    }

    /**
    Sets skin name
    @param skinName skin name
    */
    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    /**
    Accessor for a list of toolbar items
    @return a list of toolbar items	
    */
    public List getToolbarItems() {
        return this.toolbarItems;
    }

    /**
    Sets toolbar items
    @param toolbarItems a list of toolbar items
    */
    public void setToolbarItems(List toolbarItems) {
        this.toolbarItems = toolbarItems;
    }

    /**
    Accessor for a list of toolbar information
    @return list of toolbars information	
    */
    public List getToolbarsInfo() {
        return this.toolbarsInfo;
    }

    /**
    Sets toolbar information
    @param toolbarsInfo a list of toolbars information
    */
    public void setToolbarsInfo(List toolbarsInfo) {
        this.toolbarsInfo = toolbarsInfo;
    }

    /**
    Accessor for no-frame mode
    @return true if in no-frame mode, false otherwise
    */
    public boolean getIsNoFrame() {
        return this.noFrame;
    }

    /**
    Sets no-frame mode
    @param isnoframe
    */
    public void setNoFrame(boolean isnoframe) {
        this.noFrame = isnoframe;
    }

    public int getFilterDisplayNameSortType() {
        return this.filterDisplayNameSortType;
    }

    public void setFilterDisplayNameSortType(int type) {
        this.filterDisplayNameSortType = type;
    }

    public boolean isDisplayNameSort() {
        return this.displayNameSort;
    }

    public void setDisplayNameSort(boolean value) {
        this.displayNameSort = value;
    }

    public int getSearchDisplayNameSortType() {
        return this.searchDisplayNameSortType;
    }

    public void setSearchDisplayNameSortType(int searchDisplayNameSortType) {
        this.searchDisplayNameSortType = searchDisplayNameSortType;
    }

    public int getSortDisplayNameSortType() {
        return this.sortDisplayNameSortType;
    }

    public void setSortDisplayNameSortType(int sortDisplayNameSortType) {
        this.sortDisplayNameSortType = sortDisplayNameSortType;
    }

    public int getActiveRptSheetNumber() {
        // Sums the active sheet counts of all report sets in the table; 0 when no set is open.
        int count = 0;
        for (Enumeration e = dhtmlRptSets.elements(); e.hasMoreElements(); ) {
            DHTMLRptSet rptSet = (DHTMLRptSet) e.nextElement();
            count = count + rptSet.getActiveRptSheetNumber();
        }
        return count;
    }

    public Locale getBrowserLocale() {
        return browserLocale;
    }

    public void setBrowserLocale(Locale browserLocale) {
      this.browserLocale = browserLocale;
        // The browser locale is applied only outside model 1, the model initNLSApplyParam picks
        // when the default NLS profile is enabled, so a profile-fixed locale is not replaced. A
        // null locale changes only the stored field.
        if (browserLocale != null && NLSApplyParam.getNLSModel() != 1) {
            NLSApplyParam.setLocale(browserLocale);
        }
    }

    public void setJspUrl(String jspUrl) {
        this.jspUrl = jspUrl;
    }

    public String getJspUrl() {
        return jspUrl;
    }

    public void setServletUrl(String servletUrl) {
        this.servletUrl = servletUrl;
    }

    public String getServletUrl() {
        return servletUrl;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerPort(String serverPort)             {
       this.serverPort = serverPort;
       }

   public String getServerPort()             {
      return serverPort;
       }

    public int getMAX_OpenRptSetNum() {
        // Returns rptNum, the per-session cap that setFeatures reads from preferences.
        return rptNum;
    }

    public void setMAX_OpenRptSetNum(int rptNum) {
        this.rptNum = rptNum;
    }

    public boolean isFeatureEnabled(String key) {
        // jrs.enable_nls is answered from the servs preferences rather than the feature table; any
        // other key that was never set reads as false.
        if ("jrs.enable_nls".equals(key)) {
			return "true".equals(userDefaults.getProperty(
                    "enable_setting_display_language"));
        }
        if (features != null) {
            Boolean valueBoolean = (Boolean) features.get(key);
            if (valueBoolean != null) {
                return valueBoolean.booleanValue();
            }
        }
        return false;
    }

    public boolean setFeatureEnabled(String key, boolean value) {
        // Stores the value as a Boolean and returns true only when the key already had a value, so
        // a first-time set returns false.
        if (features != null && features.put(key, value) != null) {
            return true;
        }
        return false;
    }

    public boolean isComponentVisible(String key) {
        if (visibleComponents != null) {
            Boolean valueBoolean = (Boolean) visibleComponents.get(key);
            if (valueBoolean != null) {
                return valueBoolean.booleanValue();
            }
        }
        return false;
    }

    public boolean setComponentVisible(String key, boolean value) {
        // Same storage and return rule as setFeatureEnabled, applied to the component table.
        if (visibleComponents != null && visibleComponents.put(key, value) != null) {
            return true;
        }
        return false;
    }

    public boolean isContextMenuItemVisible(String key) {
        if (contextMenuItems != null) {
            Boolean valueBoolean = (Boolean) contextMenuItems.get(key);
            if (valueBoolean != null) {
                return valueBoolean.booleanValue();
            }
        }
        return false;
    }

    public boolean setContextMenuItemVisible(String key, boolean value) {
        // Same storage and return rule as setFeatureEnabled, applied to the context-menu table.
        if (contextMenuItems != null && contextMenuItems.put(key, value) != null) {
            return true;
        }
        return false;
    }

    public String getContextPath() {
        return this.contextPath;
    }

    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }

    public boolean isAdhoc() {
        return this.adhoc;
    }

    public boolean isAdvanceUser() {
        return this.advanceUser;
    }

    public boolean isFistCreat() {
        return this.fistCreate;
    }

    public int getReportScroll() {
        return this.reportScroll;
    }

    public void setReportScroll(int reportScroll) {
        this.reportScroll = reportScroll;
    }

    public String getServerScheme() {
        return this.serverScheme;
    }

    public void setServerScheme(String serverScheme) {
        this.serverScheme = serverScheme;
    }

    public void setDesignerViewMode(boolean mode) {
        this.designerViewMode = mode;
    }

    public boolean isDesignerViewMode() {
        return this.designerViewMode;
    }

    public Hashtable getOpenRPTParams(String repSetName){
        if(openRPTParams != null){
            return (Hashtable)openRPTParams.get(repSetName);
        }else{
            return null;
        }
    }
    public Hashtable setOpenRPTParams(String repSetName,Hashtable campParams){
        // Creates the table on first use and returns the parameters previously stored under that
        // name, or null.
        if(openRPTParams == null){
            openRPTParams = new Hashtable();
        }
        return (Hashtable)openRPTParams.put(repSetName,campParams);
    }
    public void removeOpenRPTParams(String repSetName){
        // Unknown names and a table that was never created are both ignored.
        if(openRPTParams != null){
            openRPTParams.remove(repSetName); 
        }
    }

    public boolean isRsdViewMode() {
        return this.isRsdViewMode;
    }

    public void setRsdViewMode(boolean b) {
        this.isRsdViewMode = false;
    }

    public void setBCFilterPromptAgain(boolean bcFilterAgain) {
        this.bcFilterPromptAgain = bcFilterAgain;

        // The new value is persisted into the user's DHTML preferences right away. A save failure
        // is only logged, and the in-memory flag stays changed.
        Properties dhtmlProperties = dhtmlPreferenceManager.getUserPreference(
            getUserName());
        dhtmlProperties.setProperty("dhtml.bcfilter_prompt",
                                    String.valueOf(bcFilterPromptAgain));
        try {
            dhtmlPreferenceManager.saveUserPreference(getUserName(),
                dhtmlProperties);
        } catch (IOException e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }
    }

    public boolean getBCFilterPromptAgain() {
        return this.bcFilterPromptAgain;
    }

    public Color getGridColor() {
        return gridColor;
    }

    public void setGridColor(Color gridColore) {
        this.gridColor = gridColore;
    }

    public int getGridSize() {
        return gridSize;
    }

    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public boolean isSnapGrid() {
        return snapGrid;
    }

    public void setSnapGrid(boolean snapGrid) {
        this.snapGrid = snapGrid;
    }

    public void set_current_browser_time(Object waitTime) {
        if (waitTime != null) {
            // Records the browser's clock in milliseconds, given as text, paired with the server
            // clock at the same moment. A null argument leaves any earlier pair in place, and
            // non-numeric text throws NumberFormatException.
            if (currentBrowserTime == null)
                currentBrowserTime = new long[2];
            this.currentBrowserTime[0] = Long.parseLong((String) waitTime);
            this.currentBrowserTime[1] = (new java.util.Date()).getTime();
        }
    }

    public long get_current_browser_time() {
        // Projects the browser clock forward by the server time elapsed since the last record.
        // Browser 1000 recorded at server 5000 and queried at server 5300 gives 1300; with no
        // record it returns plain server time.
        long currentServerTime = (new java.util.Date()).getTime();
        if (currentBrowserTime != null) {
            long timerDiff = currentServerTime - currentBrowserTime[1];
            return currentBrowserTime[0] + timerDiff;
        } else
            return currentServerTime;
    }

    public boolean enableLinkCatalogMode() {
        return linkCatalogEnabled;
    }

    public void setEnableLinkCatalogMode(boolean b) {
        this.linkCatalogEnabled = b;
    }

    public String getLinkCatalogMode() {
        return linkCatalogMode;
    }

    public void setLinkCatalogMode(String linkCatalogMode) {
        this.linkCatalogMode = linkCatalogMode;
    }

    //get the language the user set
    public String getNlsLocaleStr() {
        // The user's locale stored on the session's process takes precedence; nlsLocaleStr is
        // returned only when that locale is null.
        com.mirevo.web.vfs.Process proc = (com.mirevo.web.vfs.Process) ServiceContext.
            getInstance().getVFS().getProc().getFile(sessionId);
        UserInfo userInfo = (UserInfo) proc.getAttribute("user");
        Locale userLocale = userInfo.getLocale();
		if (userLocale != null)
			return userLocale.toString();
        return nlsLocaleStr;
    }

    public void setNlsLocaleStr(String nlsLocaleStr) {
        this.nlsLocaleStr = nlsLocaleStr;
    }

    public String getCurrentLanguageInProp() {
        return currentLanguageInProp;
    }

    public void setCurrentLanguageInProp(String currentLanguageInProp) {
        this.currentLanguageInProp = currentLanguageInProp;
    }

    public void setDHTMLSkins(List dhtmlSkins) {
        this.dhtmlSkins = dhtmlSkins;
    }

    public List getDHTMLSkins() {
        return this.dhtmlSkins;
    }

    public void setUsedToolbar(String toolbarName, boolean value) {
        // true marks the toolbar as used; false removes the entry rather than storing "false".
        if (value) {
            usedToolbars.put(toolbarName, "true");
        } else {
            usedToolbars.remove(toolbarName);
        }
    }

    public Hashtable getUsedToolbars() {
        // Returns the live table, while report sets receive clones of it at creation.
        return usedToolbars;
    }

    public String getPath() {
        return path;
    }
    public void setCreateReportParams(Hashtable createReportParams){
        // The previous table is emptied in place before being replaced, so any caller still
        // holding it sees it cleared.
        clearCreateReportParams();
        this.createReportParams = createReportParams; 
    }
    public Hashtable getCreateReportParams(){
        return this.createReportParams;
    }
    void clearCreateReportParams(){
        if(createReportParams != null)
            createReportParams.clear();
    }
    CreateReport crObj = null;
    public void setCreateReportObj(CreateReport createReport){
        this.crObj = createReport;
    }
    public CreateReport getCreateReportObj(){
        return crObj;
    }
    //pipeline mode
    public boolean isPipeLineMode() {
        return this.pipeLineMode;
    }

    public void setPipeLineMode(boolean mode){
        this.pipeLineMode = mode;
    }

    public boolean isOnDemandMode() {
        return this.onDemandMode;
    }

    public void setOnDemandMode(boolean mode){
        this.onDemandMode = mode;
    }

    /**
     * Session-only check, with no report set to adjust.
     */
    void styleEnabled(){
        styleEnabled(null);
    }
     
	/**
	 * Counts the styles from DHTMLUtil.getStyleList; when the servs preference only_css_style is
	 * "true", entries whose first column ends in '*' are left out. The given report set keeps
	 * feature_Style only if at least one style is counted, the session only if more than one is.
	 * With three styles, two ending in '*', and only_css_style on, the count is 1: the set keeps
	 * the feature and the session loses it.
	 */
	void styleEnabled(DHTMLRptSet dhtmlrptset) {
        if (isFeatureEnabled("feature_Style")) {
            String[][] dhtmlStyle = DHTMLUtil.getStyleList();
            boolean hasSty = false;
            int aviableStyleCount = 0;
                if (dhtmlStyle != null && dhtmlStyle.length > 0) {
                    boolean isEnable = !"true".equals(servsPreferenceManager.getUserPreference(userName).getProperty("only_css_style"));
                    for (int i = 0; i < dhtmlStyle.length; i++) {
                        if(!isEnable && dhtmlStyle[i][0].endsWith("*")){
                        	continue;
                        }
                        aviableStyleCount ++;
                    }

                    if (aviableStyleCount > 1) {
                        hasSty = true;
                    }
                }

                // A set whose own feature_Style is already off stays off.
                if (dhtmlrptset != null){
                    if (dhtmlrptset.isFeatureEnabled("feature_Style")){
                        dhtmlrptset.setFeatureEnabled("feature_Style", aviableStyleCount > 0);
                    }
                }
            // Runs only while the session feature is on, so this method never turns it back on;
            // only a later setFeatures call can.
            setFeatureEnabled("feature_Style", hasSty);
        }
    }
    
	/**
	 * These four values come from the common preference JSON read by initUserPreferences.
	 */
	public boolean isFormat() {
        return format;
    }
    public String getDateFormat() {
        return dateFormat;
    }
    
	public String getTimeFormat() {
        return timeFormat;
    }
    
	public String getTimestampFormat() {
        return timestampFormat;
    }
    
	public void setFormat(boolean isFormat) {
        this.format = isFormat;
    }
    
	public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
    
	public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }
    
	public void setTimestampFormat(String timestampFormat) {
        this.timestampFormat = timestampFormat;
    }

	//NLS 
    private void initNLSApplyParam() {
		// Picks model 1 when profile_enable_default_nls is true, else model 2. Under model 1 the
		// locale comes from profile_nls_locale split on '_': "en_US" gives Locale("en","US") and
		// "fr" gives Locale("fr"). Otherwise, or when that key is missing, the JVM default locale
		// is used.
		String nlsEnabled=userDefaults.getProperty("profile_enable_default_nls");
		int nlsModel=(nlsEnabled != null && Boolean.parseBoolean(nlsEnabled)) ? 1
				:2;
        NLSApplyParam = new NLSApplyParam();
        NLSApplyParam.setNLSModel(nlsModel);
		String defaultLocaleStr = APIUtil.getBoolean(
                userDefaults.getProperty("profile_enable_default_nls"))
                                  ?
                                  userDefaults.getProperty("profile_nls_locale")
                                  : null;
        Locale defaultLocale = null;
        if (defaultLocaleStr != null) {
            String tmp_language = null;
            String tmp_country = null;
            // Parts beyond the second, such as a variant, are ignored.
            String[] localeParts = defaultLocaleStr.split("_");
            tmp_language = localeParts[0];
            if (localeParts.length > 1) {
                tmp_country = localeParts[1];
            }
            if (tmp_language != null) {
                if (tmp_country == null) {
                    defaultLocale = new Locale(tmp_language);
                } else {
                    defaultLocale = new Locale(tmp_language, tmp_country);
                }
            }
        } else {
            defaultLocale = Locale.getDefault();
        }
        NLSApplyParam.setLocale(defaultLocale);

        // Only model 1 gets the global NLS dictionary.
        if (nlsModel == 1) {
            NLSDictionary defaultDictionary = NLSUtil.getGlobalNLSDictionary();
            NLSApplyParam.setDictionary(defaultDictionary);
        }
    }
}
