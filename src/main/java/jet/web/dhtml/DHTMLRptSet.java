/*
 * Holds the server-side state of one report set opened in the DHTML viewer for a session: a
 * working directory, its sheets keyed by name, display settings, feature and visibility maps, an
 * undo/redo stack and the parameter environments. The constructor creates the directory under the
 * session's "pagereport" host dir and appends a node to a link-path list that all sets of the
 * session share through that dir's attributes; destroy removes the node and deletes the directory.
 * initRptSet (through buildReportInfo) must run before any method that touches reportInfo, such as
 * addDHTMLRptSheet, setSaved, setNewReport, setIsModified, setLinkRpt, setDetailRpt or
 * removeRptSheet. Parameter queries go through getParamEnv, which prefers an environment given by
 * setActionPE over one fetched lazily for the set id, and URL parameters copied in initRptSet are
 * applied to that environment and filtered out of parameter lists.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SheetInfoImpl;
import com.mirevo.web.modules.component.service.util.NLSKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.CatalogWrapper;
import com.mirevo.web.modules.resource.service.util.ReportsWrapper;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.UserAgent;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.api.CatalogAPI;
import jet.cs.util.APIUtil;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.RptServerException;
import jet.universe.JetUUniverse;
import jet.util.nls.NLSApplyParam;
import jet.web.dhtml.noise.DataContainerWizardInformation;
import jet.web.dhtml.task.CloseReport;
import jet.web.dhtml.task.Worker;
import jet.webreport.ParametersInfo;
import jet.webreport.service.DataKit;
import jet.webreport.service.ParameterKit;
import jet.webreport.service.ParametersInfoImpl;
import jet.webreport.service.provider.RSDBurstingProviderImpl;

/**
 * Only the full-path accessors and the first creation in getImageSrcCache lock on this object; all
 * other state is read and written without locking.
 */
public class DHTMLRptSet {

	public int[] getOpenStates() {
		return openStates;
	}

	public void setOpenStates(int[] openStates) {
		this.openStates = openStates;
	}

	/**
	 * Sheet name to DHTMLRptSheet; filled by addDHTMLRptSheet and emptied by removeRptSheet and
	 * destroy. Hashtable rejects null keys, so a null sheet name throws NullPointerException on
	 * lookup.
	 */
	public Hashtable dhtmlRptSheets = null; //sheets

	private JetRptReportSet originRptReportSet = null;// 原始rptset
	private java.util.List filterParam = null; //filter parameter
	private java.util.List sortParam = null; //sort parameter

	private String rptSetId = null;
	private String sessionId = null;
	private String rptSetPath = null;
	private String tagsetId = null;
	/**
	 * Bit mask built by setFeatures: bit 0 is the "all" filter menu entry, bit 1 top N, bit 2
	 * bottom N, bit 3 "more"; a set bit enables that entry.
	 */
	public int filterOptionEnable = 0;
	private int[] openStates = null;

	private boolean saved = true; // use if the report is new or only saved in server not as a template.
	boolean canSaved = false; // control the Save and Save As menuItems enabled
	private boolean rsd = false;
	private boolean rsdFile = false; //If the report is rsd file...
	private boolean newReport = false; // new report not save
	private boolean isFirstOpen = true;
	private boolean refreshAll = false;
	private boolean modified = false;

	private String rptSetFullPath = "";

	public int currentUndoOp = -1;
	public boolean currentUndoValid = false;
	public boolean currentUndoIsSubReport = false;
	public int currentUndoPageNum = -1;
	/**
	 * setUndoStack pushes here and also marks the set unsaved; setPathAfterSaveAs clears both
	 * stacks.
	 */
	public DHTMLUndoRedoStack undoRedoStack = new DHTMLUndoRedoStack();
	private java.util.List toolbarItems = null;
	private java.util.List simpleViewAndPageControlItems = null;
	private List toolbarsInfo = null;
	private String skinName = "standard";
	private int browserType = 0;
	public boolean isAdvanceUser = false;
	public boolean enableNLS = false;
	public String encoding = "UTF_8";
	public String country = null;
	public String language = null;
	private boolean clearErrors = false;
	private long createdTime = System.currentTimeMillis();
	/**
	 * Built by getHandledParamNames as name to ParamDesc for interactive parameters that do not
	 * take their value from the API; the per-name getParameter* methods dereference it, so that
	 * call must come first.
	 */
	public Hashtable parameters = null;
	/**
	 * Set by setActionPE and preferred by getParamEnv; clearParamEnv drops it.
	 */
	private ParameterInteractiveModeEnv actionParamEnv = null;
	/**
	 * Fetched lazily for rptSetId by getParamEnv and put into interactive mode once; setActionPE
	 * discards it.
	 */
	private ParameterInteractiveModeEnv rptSetParamEnv = null;

	public String sceneId;

	/**
	 * is used for checking the report links circle when use the report Link
	 * from the current rptSet other rptSet -> the current
	 */
	private java.util.List joinPath;

	public Hashtable backupParams;
	private String catalogName = null;
	private String reportSetName = null;

	private int leftPanelWidth = 220;
	private int tocPanelHeight = 250;
	private int toolBoxPanelHeight = 140;
	private int dsoPanelHeight = 230;

	public int closeMode = 0;
	public String DHTMLtitle = "Powered by JReport";
	public boolean isNoFrame = true;
	public boolean isAdhoc = false;
	public int zoomValue = 100;
	public int recordNumber = -1;

	private boolean showGrids = false;
	private boolean snapGrids = false;
	private int gridSize = 7;
	private Color gridColor = Color.DARK_GRAY;

	public int rptNum = -1;
	public boolean hasExceedingMaxReports = false;
	private Hashtable enabledFeatures = null;
	private Hashtable visibleComponents = null;
	private Hashtable visibleContextMenuItems = null;
	public boolean showPopupMenu = true;
	private boolean pipeLineMode = false;
	private boolean onDemandMode = false; // Whether the report is from a OnDemand report server or not.
	public boolean popupDetailLink = false;
	public boolean isRsdViewMode = true; //Whether the report is in rsd mode or rpt set mode
	public int reportSetTimeOut = 0;
	public int reportTimeOut = 0;
	public int lockScrTimeOut = 0;
	public boolean isCheckAllReportTimout = true;
	
	/**
	 * Null means not computed yet; hasBusinessView(DesignService) fills it once, while
	 * hasBusinessView(String) recomputes and overwrites it on every call.
	 */
	private Boolean businessView = null;
	private DHTMLErrorListener errorListener = null;
	private boolean taglib = false;
	private boolean highPrecision = false;
	private int defResolution = -1;

	private String nlsLocaleStr = null;
	private Hashtable usedToolbars = null;
	private String rptSetParameterFile = null;

	/**
	 * Task id of the pending CloseReport task, or null when none is scheduled.
	 */
	private String closeReportTaskId = null;
	private boolean simpleView = true;
	private boolean visibleMenu = true;
	private boolean autoRefreshAllData = false;
	private int autoRefreshAllDataTime = 30;

	public boolean isUseDyFormula = true;
	public String rptName = null;
	public int rptVersion = -1;
	public String catName = null;
	public int catVersion = -1;
	/**
	 * Stays null until buildReportInfo runs; the setters that mirror flags into it need it set.
	 */
	private ReportInfoImpl reportInfo = null;
	/**
	 * This set's node in the shared link path; holds "rptsetid", later "rptsetName" from
	 * buildReportInfo and possibly "reportid" from buildRelations.
	 */
	private KVMapDef pathNode = null;
	private boolean linkRpt;
	private boolean detailRpt;
	private RSDBurstingProviderImpl rsdProvider;
	/**
	 * Copy of the "param_properties" table from initRptSet; values are either String or String[],
	 * as applyBackupUrlParams casts to one or the other.
	 */
	HashMap backupUrlParams = null;
	/**
	 * Taken from "jrs.param_page" in initRptSet, given either as a Boolean or as a string parsed
	 * with Boolean.valueOf.
	 */
	boolean needPopParamDlg = true;

	/**
	 * The working directory is the session's "pagereport" host dir joined with rptSetId.
	 * mainRptSetId starts equal to this set's own id, and every construction appends a fresh node
	 * to the session's link path.
	 */
	public DHTMLRptSet(String path, String sessionId, String rptSetId) throws JDException{
		dhtmlRptSheets = new Hashtable();

		this.rptSetId = rptSetId;
		this.sessionId = sessionId;
		this.mainRptSetId = rptSetId;

		HostDir hd = (HostDir) ((com.mirevo.web.vfs.Process) ServiceContext.getInstance().getVFS().getProc()
				.getFile(sessionId)).getFile("pagereport");

		this.rptSetPath = new HostDir(hd,rptSetId, new File(hd.getRealFile(),rptSetId)).getRealFile().getAbsolutePath();
			
		File file = new File(this.rptSetPath);
		// mkdirs returns false when the directory already exists, so its result is ignored and
		// isDirectory decides whether the path can be used; a plain file at that path leads to the
		// JDException.
		file.mkdirs();
		if (!file.isDirectory()) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910029, rptSetPath);
            throw new JDException(910006, new Object[] { rptSetPath });
		}
		// The node goes at the end of the shared list; destroy and buildRelations find it again by
		// indexOf.
		java.util.List linkPath = getLinkPath();
		pathNode = new KVMapDef();
		pathNode.put("rptsetid", rptSetId);
		linkPath.add(pathNode);
	}
	/**
	 * Copies locale, encoding, NLS flag, browser type and report name into the given set; the
	 * two-argument overload also copies needPopParamDlg, engineLocale and the origin report set.
	 */
	public void initDetailRptSet(DHTMLRptSet rptSet) {
		rptSet.country = this.country;
		rptSet.language = this.language;
		rptSet.encoding = this.encoding;
		rptSet.enableNLS = this.enableNLS;
		rptSet.browserType = this.browserType;
		rptSet.setReportSetName(this.getReportSetName());
	}

	/**
	 * If there is an DHTMLRptSheet with the specified sheetName, return it.
	 * Otherwise, create it.
	 *
	 * @param sheetName
	 * @return the DHTMLRptSheet with the name sheetName
	 */
	public DHTMLRptSheet addDHTMLRptSheet(String sheetName) throws JDException {
        // Any exception, including a NullPointerException when reportInfo or usedToolbars is still
        // null, is logged and rethrown as JDException.
        DHTMLRptSheet dhtmlRptSheet = null;
    	ReportsWrapper rptWrap = null;
    	CatalogWrapper catWrap = null;
    	SheetInfoImpl sheetInfo = null;

    	try{
            // A hit returns the existing sheet without touching reportInfo.
            if (getDHTMLRptSheet(sheetName) != null) {
                dhtmlRptSheet = getDHTMLRptSheet(sheetName);
            } else {
				// On a miss, sheet info missing from reportInfo is created from the catalog and
				// report wrappers attached to reportInfo under "catWrap" and "rptWrap", then
				// registered there.
				sheetInfo = (SheetInfoImpl) reportInfo.getSheetInfo(sheetName);
				if(sheetInfo == null) {
					catWrap = (CatalogWrapper)reportInfo.getAttachedObject("catWrap");
					rptWrap = (ReportsWrapper)reportInfo.getAttachedObject("rptWrap");
					sheetInfo = ResourceKit.createSheetInfo(catWrap.catalog, rptWrap.rptinfo1, reportInfo.getReportName(), sheetName, reportInfo.getOwner(), null);
					reportInfo.addSheetInfo(sheetInfo);
				}
				// Sheet info with status 3 becomes the report's current sheet.
				if(sheetInfo.getStatus() == 3) {
					reportInfo.setCurrentSheetName(sheetInfo.getSheetName());
				}

                // The modify stamp moves for each new sheet object, even when its sheet info
                // already existed.
                reportInfo.setLastModify(System.currentTimeMillis());

                dhtmlRptSheet = new DHTMLRptSheet(rptSetPath, this, sheetName);
                dhtmlRptSheet.reportTimeOut = this.reportTimeOut;
                dhtmlRptSheet.enableNLS = this.enableNLS;
                dhtmlRptSheet.encoding = this.encoding;
                dhtmlRptSheet.country = this.country;
                dhtmlRptSheet.language = this.language;
                // Each sheet gets its own shallow copy of the toolbar table, so later
                // setUsedToolbar calls on the set change only sheets created afterwards.
                dhtmlRptSheet.setUsedToolbars((Hashtable)this.usedToolbars.clone());
                dhtmlRptSheets.put(sheetName, dhtmlRptSheet);
            }
            return dhtmlRptSheet;
    	} catch (Exception ex){
    		if (JDLog.isError(2)) {
    			JDLog.error(2, ex);
    		}
    		throw new JDException(ex);
    	}
	}

	public String getSessionId() {
		return sessionId;
	}

	public DHTMLRptSheet getDHTMLRptSheet(String sheetName) {
		return (DHTMLRptSheet) dhtmlRptSheets.get(sheetName);
	}

	/**
	 * clearErrors doubles as a done flag: the first call tears everything down and sets it, later
	 * calls return at once.
	 */
	public void destroy() {

        if (clearErrors) {
            return;
        }
		java.util.List linkPath = getLinkPath();
		int index = linkPath.indexOf(pathNode);
		// The node is removed only when it is past the head of the list, so the node of the first
		// set opened in the session stays.
		if (index > 0) {
			linkPath.remove(index);
		}
		// Hashtable key enumerations are not fail-fast, so removing entries inside the loop does
		// not throw.
		Enumeration sheets = dhtmlRptSheets.keys();
		DHTMLRptSheet curSheet = null;
		while (sheets.hasMoreElements()) {
			curSheet = (DHTMLRptSheet) dhtmlRptSheets
					.remove(sheets.nextElement());
			if (curSheet != null){
				curSheet.destroy();
			}
		}
        if (errorListener != null) {
            errorListener.clearErrors();
        }
		errorListener = null;
		clearErrors = true;
		DToolkit.deleteFile(rptSetPath);
		rsdProvider = null;
		if(imageSrcCache != null){
			imageSrcCache.clear();
			imageSrcCache = null;
		}
		if (exportEngine != null) {
			exportEngine.destroy();
		}
	}

	public void removeExportEngine() {
		if (exportEngine != null) {
			exportEngine.destroy();
			exportEngine = null;
		}
	}

	/**
	 * Any engine held before is destroyed before the new one is stored.
	 */
	public void setExportEngine(DHTMLExportEngine e) {
		if (exportEngine != null) {
			removeExportEngine();
		}
		exportEngine = e;
	}

	public DHTMLExportEngine getExportEngine() {
		return exportEngine;
	}

	/**
	 * Removes the sheet from both the sheet table and reportInfo; either may be absent without
	 * error.
	 */
	public void removeRptSheet(String rptSheetName) {
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) dhtmlRptSheets
				.remove(rptSheetName);
		if (rptSheet != null) {
			rptSheet.destroy();
		}
		SheetInfoImpl sheetInfo = reportInfo.rmvSheetInfo(rptSheetName);
		if(sheetInfo != null) {
			sheetInfo.destroy();
		}
	}

	/**
	 * The given table is kept and changed in place: entries from the user's "pagereport" JSON
	 * property, or "features" when that is missing, are merged over it, so they win on equal keys.
	 */
	public void setEnableFeatures(Hashtable enabledFeatures) {
		this.enabledFeatures = enabledFeatures;
		com.mirevo.web.vfs.Process proc = (com.mirevo.web.vfs.Process) ServiceContext.getInstance().getVFS().getProc().getFile(sessionId);
		UserInfo userInfo = (UserInfo)proc.getAttribute("user");
		JSONObject jsoFutures = (JSONObject)userInfo.getProperty("pagereport");
		if (jsoFutures == null) {
			jsoFutures = (JSONObject)userInfo.getProperty("features");
		}
		if (jsoFutures != null) {
			this.enabledFeatures.putAll(jsoFutures);
		}
	}

	/**
	 * Each of the four properties sets its bit when the value is "true" in any case, empty or
	 * missing; any other value leaves the bit as it was, and no bit is ever cleared here. Starting
	 * from 0 with all "false", topn missing, bottomn "TRUE" and more "no", the mask becomes 2 + 4
	 * = 6.
	 */
	public  void setFeatures(Properties props){
	    String  filter_menu_all   = props.getProperty("dhtml.report.filter_menu_all");
	    String  filter_menu_topn  = props.getProperty("dhtml.report.filter_menu_topn");
	    String  filter_menu_bn    = props.getProperty("dhtml.report.filter_menu_bottomn");
	    String  filter_menu_more  = props.getProperty("dhtml.report.filter_menu_more");

	    if("true".equalsIgnoreCase(filter_menu_all) || "".equalsIgnoreCase(filter_menu_all) || filter_menu_all == null)
		{
			filterOptionEnable |= (1 << 0);
		}

		if("true".equalsIgnoreCase(filter_menu_topn) || "".equalsIgnoreCase(filter_menu_topn) || filter_menu_topn == null)
		{
			filterOptionEnable |= (1 << 1);
		}

		if("true".equalsIgnoreCase(filter_menu_bn) || "".equals(filter_menu_bn) || filter_menu_bn == null)
		{
			filterOptionEnable |= (1 << 2);
		}

		if("true".equalsIgnoreCase(filter_menu_more) || "".equalsIgnoreCase(filter_menu_more) || filter_menu_more == null)
		{
			filterOptionEnable |= (1 << 3);
		}


	}

	/**
	 * Returns null when no list is set or the index is past its end; a negative index still
	 * reaches List.get and throws.
	 */
	public Vector getToolbarItems(int index) {
		if (toolbarItems != null && toolbarItems.size() > index) {
			return (Vector) toolbarItems.get(index);
		}
		return null;
	}

	public String getSkinName() {
		return skinName;
	}
	public void setSkinName(String skinName) {
		this.skinName = skinName;
	}
	public java.util.List getToolbarItems() {
		return toolbarItems;
	}
	public void setToolbarItems(java.util.List toolbarItems) {
		this.toolbarItems = toolbarItems;
	}
	public java.util.List getToolbarsInfo() {
		return toolbarsInfo;
	}
	public void setToolbarsInfo(java.util.List toolbarsInfo) {
		this.toolbarsInfo = toolbarsInfo;
	}
	public int getBROWSER_TYPE() {
		return browserType;
	}
	/**
	 * Both overloads keep the UserAgent object and derive browserType from its string form with
	 * DHTMLUtil.GetBrowserType.
	 */
	public void setUserAgent(String userAgent){
		this.userAgent = new UserAgent(userAgent);
		browserType = DHTMLUtil.GetBrowserType(userAgent);
	}

	public void setUserAgent(UserAgent userAgent){
		this.userAgent = userAgent;
		browserType = DHTMLUtil.GetBrowserType(userAgent.toString());
	}

	public String getRptSetId() {
		return rptSetId;
	}

	public void setRptSetId(String rptSetId) {
		this.rptSetId = rptSetId;
	}

	public Hashtable getDhtmlRptSheets() {
		return dhtmlRptSheets;
	}

	public String getTagsetid() {
		return tagsetId;
	}

	public void setTagsetid(String tagsetid) {
		this.tagsetId = tagsetid;
	}

    /**
     * Created lazily under a lock on this object; destroy clears and nulls it, so a later call
     * starts a new empty map.
     */
    public HashMap getImageSrcCache(){
    	if(imageSrcCache == null){
    		synchronized(this){
    			if(imageSrcCache == null){
    				imageSrcCache = new HashMap();
    			}
    		}
    	}
    	return imageSrcCache;
    }

	/**
	 * With getAll every parameter of the environment is returned, or an empty list when there is
	 * no environment; otherwise only interactive-mode parameters not valued from the API. When an
	 * action environment exists and URL values were backed up, parameters given by the URL are
	 * dropped, along with the whole cascading chain above each. Any failure is logged and the list
	 * collected so far is returned.
	 */
	List getParameterList(boolean getAll) {

		boolean hasUrlInputParam = actionParamEnv != null;
		List params = new ArrayList();
		ParameterInteractiveModeEnv paramEnv = null;
		HashMap mapUrlInputParam = new HashMap();

		try {
			paramEnv = getParamEnv();

			ParamDesc[] paramDescs = null;
			if(getAll) {
				if (paramEnv == null){
					return params;
				}
				paramDescs = ParamDescTool.getParamDescs(paramEnv);
			} else {
				// A null environment throws here and is caught below, giving an empty list.
				paramDescs = paramEnv.getInteractiveModeParameters(false);
			}

			for (ParamDesc paramDesc : paramDescs) {
				if(!getAll && paramDesc.isGetValueFromAPI()) {
					continue;
				}
				params.add(paramDesc);
				mapUrlInputParam.put(paramDesc.getName(), paramDesc);
			}

			// Example: A, then B cascading with previous level A, then C; the URL gives B. B is
			// removed, its previous level A is removed, and the walk stops because A is not
			// cascading, leaving only C.
			if (hasUrlInputParam && backupUrlParams != null && backupUrlParams.size() > 0) {
				for (int i = params.size(); --i>=0; ) {
					ParamDesc one = (ParamDesc)params.get(i);
					if (backupUrlParams.containsKey(one.getName())) {
						ParamDesc remove = (ParamDesc)mapUrlInputParam.remove(one.getName());
						while (remove !=  null  && remove.isCascading()) {
							String level = remove.getPreviousLevel();
							if (level == null || level.length() == 0) {
								remove = null;
							} else {
								remove = (ParamDesc)mapUrlInputParam.remove(level);
							}
						}
					}
				}
				params.clear();
				int uncontainSize = mapUrlInputParam.size();
				// When nothing is left the result is empty.
				if (uncontainSize > 0) {
					// One survivor needs no ordering; with several, the declared order is rebuilt
					// from paramDescs because HashMap iteration order is unspecified.
					if (uncontainSize == 1) {
						params.addAll(mapUrlInputParam.values());
					}else {
						for (ParamDesc paramDesc : paramDescs) {
							if (mapUrlInputParam.containsValue(paramDesc)) {
								params.add(paramDesc);
							}
						}
					}
				}
			}
		} catch (Throwable ex) {
			JDLog.error(2, ex);
		}
		return params;
	}

	/**
	 * For each interactive non-API parameter, getValues loads the value list when needed; if that
	 * load happened just now and not all values are selected, the first value is made the default.
	 * The converted parameters are NLS-applied when enabled and returned under "data" with the
	 * locale's country and language.
	 */
	public ResultObjectImpl getParametersResultObject(long conId, NLSApplyParam nlsApplyParam) {

		Locale locale = nlsApplyParam.getLocale();
		java.util.List params = new ArrayList();
		for (ParamDesc pd : (java.util.List<ParamDesc>) getParameterList(false)) {
			boolean needInit = pd.needLoadValueList();
			pd.getValues(); // lazy loading
			if (needInit && !pd.needLoadValueList() && !pd.isAllSelected()) {
				pd.setDefaultIndex(0); // reset first item to be selected
			}
			params.add(ParamDescTool
					.getReportParameter(pd, locale, enableNLS));
		}
		if (enableNLS) {
			NLSKit.applyParameterNLS(params, nlsApplyParam);
		}
		JCollection jc = new JCollection(params);
		ResultObjectImpl resultObjectImpl = new ResultObjectImpl("data", jc);
		resultObjectImpl.put("country", locale.getCountry());
		resultObjectImpl.put("language", locale.getLanguage());
		return resultObjectImpl;
	}

	/**
	 * Uses getAll, so parameters valued from the API are included too; country and language come
	 * from the set's fields, not from the locale argument.
	 */
	public ParametersInfo getParametersInfo(Locale locale, long conId) {
		ParametersInfoImpl parametersImpl = new ParametersInfoImpl();
		parametersImpl.setCountry(this.country);
		parametersImpl.setLanguage(this.language);

		for (ParamDesc pd : (java.util.List<ParamDesc>) getParameterList(true)) {
			parametersImpl.addParameter(ParameterKit.getParameter(pd, locale, conId, enableNLS));
		}
		return parametersImpl;
	}

	public Hashtable getParameters() {
		return parameters;
	}

	public String[] getParameterNames() {
		List params = getParameterList(true);
		String[] names = new String[params.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((ParamDesc) params.get(i)).getName();
		}
		return names;
	}

	/**
	 * This and the following per-name getters read the table filled by getHandledParamNames; an
	 * unknown name passes a null ParamDesc to ParamDescTool.
	 */
	public String[] getParameterDefaultValues(String name, Locale locale) {
		return ParamDescTool.getDispalyValues((ParamDesc) parameters.get(name),
				locale);
	}

	public String getParameterDefaultValue(String name, Locale locale, long conId) {
		return ParamDescTool.getValue((ParamDesc) parameters.get(name), locale,
				conId);
	}

	public String getParameterFormat(String name) {
		return ParamDescTool.getFormat((ParamDesc) parameters.get(name));
	}

	public String getParameterType(String name) {
		return ParamDescTool.getType((ParamDesc) parameters.get(name));
	}

	public String getParameterPrompt(String name) {
		return ParamDescTool.getPrompt((ParamDesc) parameters.get(name));
	}

	public boolean getParameterIsRequired(String name) {
		return ParamDescTool.getIsRequired((ParamDesc) parameters.get(name));
	}
	public boolean getParameterIsReferedBy(String name) {
		return ParamDescTool.getIsReferedBy((ParamDesc) parameters.get(name));
	}
	
	public String[][] getParameterDisplayAndRealValues(String name, Locale locale) {
		return ParamDescTool.getDisplayAndRealValues((ParamDesc) parameters.get(name),
				locale);
	}

	public boolean getParameterIsOnlySelect(String name) {
		return ParamDescTool.getIsOnlySelect((ParamDesc) parameters.get(name));
	}

	public java.util.List getJoinPath() {
		return joinPath;
	}

	public void setJoinPath(java.util.List joinPath) {
		this.joinPath = joinPath;
	}

	/**
	 * joinPath must be set and hold only Strings, or toArray throws.
	 */
	public String[] getJoinPathList() {
		return ((String[]) joinPath
				.toArray(new String[joinPath.size()]));
	}

	/**
	 * The result is the count of every entry in the sheet table.
	 */
	public int getActiveRptSheetNumber() {
		Enumeration enumera = dhtmlRptSheets.elements();
		DHTMLRptSheet dTmpSheet = null;
		while (enumera.hasMoreElements()) {
			dTmpSheet = (DHTMLRptSheet) enumera.nextElement();
		}
		return dhtmlRptSheets.size();
	}

	public boolean getSaved() {
		return saved;
	}

	/**
	 * The report's dirty flag is the inverse of saved.
	 */
	public void setSaved(boolean saved) {
		this.saved = saved;
		reportInfo.setIsDirtyReport(!saved);
	}

	public boolean isNewReport() {
		return newReport;
	}

	public boolean getIsFirstOpen() {
		return isFirstOpen;
	}

	public void setIsFirstOpen(boolean isFirstOpen) {
		this.isFirstOpen = isFirstOpen;
	}

	/**
	 * A new report is marked unsaved, and therefore dirty, before the new-report flag is passed
	 * on.
	 */
	public void setNewReport(boolean newReport) {
		this.newReport = newReport;
		setSaved(!newReport);
		reportInfo.setIsNewReport(this.newReport);
	}

	// The rptSetFullPath is the full path. For example c:\\webreport\\x.rpt,
	// and c:\\webreport\\x.rsd
	public synchronized String getRptSetFullPath() {
		return rptSetFullPath;
	}

	public synchronized void setRptSetFullPath(String rptSetFullPath) {
		this.rptSetFullPath = rptSetFullPath;
	}

	public String getCatalogName() {
		return catalogName;
	}

	/**
	 * Also copies the name into catName and resets catVersion to -1, the value initRptSet uses
	 * when no version is given.
	 */
	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
		this.catName = catalogName;
		catVersion = -1;
	}

	// For an rsd file without a stored name, the name is built from the
	// resource path and file of the runtime report info.
	public String getReportSetName() {
		// The built name is not stored, so it is rebuilt from the runtime report info on every
		// call. For path "/a" and file "b.rsd" the result is "/a/b.rsd"; a path ending in "/" gets
		// no extra slash, and a missing path gives null.
		if (isRsdFile() && reportSetName == null) {
			Hashtable rti = DHTMLService.getInstance().openTaskManager.getRunTimeReportInfo(getSessionId()).params;
			String path = (String) rti.get("jrs.resource_path");
			String name = (String) rti.get("jrs.file");
			if (path == null) {
				return null;
			}else{
				return path + (path.endsWith("/") ? "" : "/") + name;
			}
		} else {
			return reportSetName;
		}
	}

	/**
	 * Also copies the name into rptName and resets rptVersion to -1, so initRptSet must assign a
	 * version after calling this.
	 */
	public void setReportSetName(String name) {
		this.reportSetName = name;
		this.rptName = name;
		rptVersion = -1;
	}

	public void setLeftPanelWidth(int width) {
		leftPanelWidth = width;
	}

	public int getLeftPanelWidth() {
		return leftPanelWidth;
	}

	public void setToolBoxPanelHeight(int height) {
		toolBoxPanelHeight = height;
	}

	public void setTocPanelHeight(int height) {
		tocPanelHeight = height;
	}

	public void setDSOPanelHeight(int height) {
		dsoPanelHeight = height;
	}

	public int getToolBoxPanelHeight() {
		return toolBoxPanelHeight;
	}

	public int getTocPanelHeight() {
		return tocPanelHeight;
	}

	public int getDSOPanelHeight() {
		return dsoPanelHeight;
	}

	public void setOriginRptReportSet(JetRptReportSet r){
		this.originRptReportSet = r;
	}
	public JetRptReportSet getOriginRptReportSet(){
		return this.originRptReportSet;
	}
	public void setFilterParam(java.util.List param) {
		this.filterParam = param;
	}

	public java.util.List getFilterParam() {
		return this.filterParam;
	}

	public void setSortParam(java.util.List param) {
		this.sortParam = param;
	}

	public java.util.List getSortParam() {
		return this.sortParam;
	}

	public boolean isRsd() {
		return rsd;
	}

	/**
	 * Turning rsd on forces pipeline mode off; turning it off leaves pipeline mode as it was.
	 */
	public void setRsd(boolean isRsd) {
		this.rsd = isRsd;
		if (isRsd == true) {
			setPipeLineMode(false);
		}
	}
	/**
	 * Each recorded undo step marks the set unsaved; a redo step does not.
	 */
	public void setUndoStack(DHTMLUndoResult result){
		undoRedoStack.setUndoStack(result);
		setSaved(false);
	}
	public void setRedoStack(DHTMLUndoResult result){
		undoRedoStack.setRedoStack(result);
	}

	/**
	 * "jrs.enable_nls" is answered from the enableNLS field rather than the table; a missing table
	 * or key gives false.
	 */
	public boolean isFeatureEnabled(String featureName){
		if("jrs.enable_nls".equals(featureName)){
			return enableNLS;
		}
		if(enabledFeatures != null){
			Boolean value = (Boolean) enabledFeatures.get(featureName);
			if(value != null){
				return value.booleanValue();
			}
		}
		return false;
	}

	/**
	 * Returns true only when the key already had a value; a new key is stored but false is
	 * returned, and with no table nothing is stored.
	 */
	public boolean setFeatureEnabled(String featureName, boolean enabled){
		if(enabledFeatures != null && enabledFeatures.put(featureName, Boolean.valueOf(enabled)) != null){
			return true;
		}
		return false;
	}

	public void setVisibleComponents(Hashtable visibleComponents){
		this.visibleComponents = visibleComponents;
	}

	/**
	 * The table must be set first; a missing key means not visible. The setter below returns
	 * whether an earlier value was replaced.
	 */
	public boolean isComponentVisible(String component){
		Boolean value = ((Boolean)visibleComponents.get(component));
		return value != null ? value.booleanValue() : false;
	}

	public boolean setComponentVisible(String component, boolean visible){
		return visibleComponents.put(component, Boolean.valueOf(visible)) != null;
	}

	public void setVisibleContextMenuItem(Hashtable visibleContextMenuItems){
		this.visibleContextMenuItems = visibleContextMenuItems;
	}

	/**
	 * Same rules as the component table: a missing key means hidden, and the setter reports
	 * whether it replaced a value.
	 */
	public boolean isContextMenuItemVisible(String item){
		Boolean value = (Boolean)visibleContextMenuItems.get(item);
		return value != null ? value.booleanValue() : false;
	}

	public boolean setContextMenuItemVisible(String item, boolean visible){
		return visibleContextMenuItems.put(item, Boolean.valueOf(visible)) != null;
	}

	/**
	 * Logs only when JDLog.isAd() holds.
	 */
	public void printPath() {
		if(JDLog.isAd()){
			JDLog.print("path=" +rptSetPath);
			JDLog.print("RptSetFullPath="+ rptSetFullPath);
			JDLog.print("isNew=" + newReport);
			JDLog.print("m_catalog_name="+ catalogName);
			JDLog.print("m_rpt_name="+ reportSetName );

			for (int i = 0; joinPath != null && i < joinPath.size(); i++) {
				JDLog.print("joinPath[" + i + "]=" + (String) joinPath.get(i));
			}
		}
	}

	/**
	 * After the path, names and saved state are updated, the undo and redo history is cleared, so
	 * no step recorded before the save-as can be undone, and the runtime report info is told about
	 * the new names.
	 */
	public void setPathAfterSaveAs(String rptSetPath, String catalogName, String rptName) {
		setRptSetFullPath(rptSetPath);
		setCatalogName(catalogName);
		setReportSetName(rptName);
		setNewReport(false);
		setSaved(true);
		undoRedoStack.clearAll();
		// tell the runtime report info about the new report path
		RunTimeReportInfo rti = DHTMLService.getInstance().openTaskManager.getRunTimeReportInfo(getSessionId());
		if (rti != null) {
			rti.notifyChangeReportPatch(this.getRptSetId(), this.getReportSetName(), this.getCatalogName());
		}

	}

	/**
	 * Computed through DataKit only on the first call; a later hasBusinessView(String) call
	 * replaces the cached answer.
	 */
	public boolean hasBusinessView(DesignService ds) {
		if (businessView == null) {
			businessView = DataKit.hasBusinessLogic(ds, getRptSetId());
		}
		return businessView.booleanValue();
	}

	/**
	 * Scans every data source of the session designer's catalog and stops at the first one with a
	 * business-logic view handle; no data sources or any exception gives false.
	 */
	public boolean hasBusinessView(String sessionId) {
		businessView = Boolean.FALSE;
		try {

			CatalogAPI api = DHTMLService.getDesigner(sessionId).getCatalogAPI();
			String[] dses = api.getDataSources();
			int size = dses.length;
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					if (api.getBLViewHandles(dses[i]).length > 0) {
						businessView = Boolean.TRUE;
						break;
					}
				}
			}
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			businessView = Boolean.FALSE;
		}
		return businessView.booleanValue();
	}

	public boolean getIsModified() {
		return modified;
	}

	/**
	 * Unlike setSaved, the dirty flag here follows the argument directly.
	 */
	public void setIsModified(boolean modified) {
		this.modified = modified;
		reportInfo.setIsDirtyReport(this.modified);
	}

	public boolean isTaglib() {
		return taglib;
	}

	public void setTaglib(boolean taglib) {
		this.taglib = taglib;
	}

	protected void setPipeLineMode(boolean pipeLineMode) {
		this.pipeLineMode = pipeLineMode;
	}

	public boolean isPipeLineMode() {
		return pipeLineMode;
	}

	public boolean isRsdFile() {
		return rsdFile;
	}

	public void setRsdFile(boolean isRsdFile) {
		this.rsdFile = isRsdFile;
	}

	public DHTMLErrorListener getDErrorListener() {
		return errorListener;
	}

	public DHTMLErrorListener removeDErrorListener() {
		DHTMLErrorListener errorListener = this.errorListener;
		this.errorListener = null;
		return errorListener;
	}

	public void setDErrorListener(DHTMLErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public boolean isHighPrecision() {
		return highPrecision;
	}

	public void setHighPrecision(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}

	public boolean isRsdViewMode() {
		return isRsdViewMode;
	}

	public void setRsdViewMode(boolean isRsdViewMode) {
		this.isRsdViewMode = isRsdViewMode;
	}

	public int getDefResolution() {
		return defResolution;
	}

	public void setDefResolution(int defResolution) {
		this.defResolution = defResolution;
	}

	public Color getGridColor() {
		return gridColor;
	}

	/**
	 * Clearing each sheet's cached grid image path makes the sheets draw the grid again with the
	 * new color; setGridSize does the same for a new size.
	 */
	public void setGridColor(Color gridColor) {
		this.gridColor = gridColor;
		this.clearGridImagePaths();
	}

	public int getGridSize() {
		return gridSize;
	}

	public void setGridSize(int gridSize) {
		this.gridSize = gridSize;
		this.clearGridImagePaths();
	}

	private void clearGridImagePaths() {
		Enumeration sheets = dhtmlRptSheets.elements();

		DHTMLRptSheet tmp = null;
		while (sheets.hasMoreElements()) {
			tmp = (DHTMLRptSheet) sheets.nextElement();
			tmp.setGridImagePath(null);
		}
	}

	public boolean isShowGrids() {
		return showGrids;
	}

	public void setShowGrids(boolean showGrids) {
		this.showGrids = showGrids;
	}

	public boolean isSnapGrids() {
		return snapGrids;
	}

	public void setSnapGrids(boolean snapGrids) {
		this.snapGrids = snapGrids;
	}

	public boolean isRefreshAll() {
		return refreshAll;
	}

	public void setRefreshAll(boolean refreshAll) {
		this.refreshAll = refreshAll;
	}

	public String getNlsLocaleStr() {
		return nlsLocaleStr;
	}

	public void setNlsLocaleStr(String nlsLocaleStr) {
		this.nlsLocaleStr = nlsLocaleStr;
	}

	/**
	 * A key mapped to "true" means used, and an unused toolbar is removed. Sheets hold copies, so
	 * only sheets created later see the change.
	 */
	public void setUsedToolbar(String toolbarID, boolean isUsed) {
		if (isUsed) {
			usedToolbars.put(toolbarID, "true");
		} else {
			usedToolbars.remove(toolbarID);
		}
	}

	public Hashtable getUsedToolbars() {
		return usedToolbars;
	}

	public void setUsedToolbars(Hashtable usedToolbars) {
		this.usedToolbars = usedToolbars;
	}

	public String getRptSetParameterFile() {
		return rptSetParameterFile;
	}

	public void setRptSetParameterFile(String rptSetParameterFile) {
		this.rptSetParameterFile = rptSetParameterFile;
	}

	public boolean isSimpleView() {
		return simpleView;
	}

	public void setSimpleView(boolean simpleView) {
		this.simpleView = simpleView;
	}

	/**
	 * Any pending task is cancelled first, so at most one is recorded. The preference value is
	 * multiplied by 1000 before it reaches CloseReport, e.g. 30 becomes 30000; a missing or
	 * non-numeric value throws NumberFormatException from parseInt.
	 */
	public void startCloseReportTask(String sessionId, String userId) {
		cancelCloseReportTask();
		int time = Integer.parseInt(DToolkit.getPreferenceValue(userId,
				"dhtml.close.report.task.timeout"));

		CloseReport closeReport = new CloseReport(time * 1000, sessionId,
				getRptSetId());
		closeReportTaskId = closeReport.getTaskId();

	}

	/**
	 * Set to the set's own id by the constructor; package code can read it directly.
	 */
	String mainRptSetId;
	private String mainRptSheetId;

	/**
	 * Does nothing when no task is recorded; otherwise the worker found by id is cancelled and the
	 * id forgotten so a second call is a no-op.
	 */
	public void cancelCloseReportTask() {
		if (closeReportTaskId == null)
			return;
		Worker worker = Worker.getWorker(closeReportTaskId);
		worker.cancel();
		closeReportTaskId = null;
	}

	/**
	 * Same bounds rule as getToolbarItems(int): null when the list is missing or the index is past
	 * its end.
	 */
	public Vector getSimpleViewAndPageControlItems(int index) {
		if (simpleViewAndPageControlItems != null
				&& simpleViewAndPageControlItems.size() > index) {
			return (Vector) simpleViewAndPageControlItems.get(index);
		}
		return null;
	}

	public java.util.List getSimpleViewAndPageControlItems() {
		return simpleViewAndPageControlItems;
	}

	public void setSimpleViewAndPageControlItems(java.util.List simpleViewAndPageControlItems) {
		this.simpleViewAndPageControlItems = simpleViewAndPageControlItems;
	}

	public boolean isVisibleMenu() {
		return visibleMenu;
	}

	public void setVisibleMenu(boolean visibleMenu) {
		this.visibleMenu = visibleMenu;
	}

	public String getMainRptSetId() {
		return this.mainRptSetId;
	}

	public void setMainRptSetId(String rptSetId) {
		this.mainRptSetId = rptSetId;
	}

	public String getMainRptSheetId() {
		return this.mainRptSheetId;
	}

	public void setMainRptSheetId(String rptSheetId) {
		this.mainRptSheetId = rptSheetId;
	}

	public boolean isOnDemandMode() {
		return onDemandMode;
	}

	public void setOnDemandMode(boolean onDemandMode) {
		this.onDemandMode = onDemandMode;
	}

	public boolean isOldRptVersion(JetRptReportSet rptSet) {
		// Example: 8.1 or 7.x gives true, 8.2 or 9.0 gives false; a null set gives false.
		if(rptSet != null){
			// older than version 8.2
			return rptSet.major.get() < 8 || (rptSet.major.get() == 8 && rptSet.minor.get() < 2);
		}
		return false;
	}

	public boolean isAutoRefreshALLData() {
		return autoRefreshAllData;
	}

	public void setAutoRefreshALLData(boolean autoRefreshAll) {
		this.autoRefreshAllData = autoRefreshAll;
	}

	public int getAutoRefreshALLDataTime() {
		return autoRefreshAllDataTime;
	}

	public void setAutoRefreshALLDataTime(int autoRefreshAllDataTime) {
		this.autoRefreshAllDataTime = autoRefreshAllDataTime;
	}

	public boolean isLinkRpt() {
		return linkRpt;
	}

	public void setLinkRpt(boolean isLinkRpt) {
		// The flag is mirrored into reportInfo, which must already exist; setDetailRpt works the
		// same way.
		linkRpt = isLinkRpt;
		reportInfo.setIsLinkedReport(linkRpt);
	}

	public boolean isDetailRpt() {
		return detailRpt;
	}

	public void setDetailRpt(boolean isDetailRpt) {
		detailRpt = isDetailRpt;
		reportInfo.setIsDetailReport(detailRpt);
	}

	public RSDBurstingProviderImpl getRsdProvider() {
		return rsdProvider;
	}

	public void setRsdProvider(RSDBurstingProviderImpl rsdProvider) {
		this.rsdProvider = rsdProvider;
	}

	/**
	 * Key to image path; read and written only by getCatalogImagePath and setCatalogImagePath.
	 */
	Hashtable catalogImagePaths = new Hashtable();
	private HashMap imageSrcCache = null;
	private UserAgent userAgent;
	private DHTMLExportEngine exportEngine;
	NLSApplyParam NLSApplyParam = null;
	DataContainerWizardInformation previousWizardInfomation;
	public String getCatalogImagePath(String key) {
		return (String) catalogImagePaths.get(key);
    }

	 public void setCatalogImagePath(String k,String v){
		catalogImagePaths.put(k,v);
	}
	 public DataContainerWizardInformation getPreviousWizardInfomation() {
		return previousWizardInfomation;
	}
	public void setPreviousWizardInfomation(DataContainerWizardInformation previousWizardInfomation) {
		this.previousWizardInfomation = previousWizardInfomation;
	}

	private Locale engineLocale;

	/**
	 * Null stands for the JVM default locale at the time of this call; until the first call the
	 * getter returns null.
	 */
	public void setEngineLocale(Locale locale) {
		if (locale == null) {
			engineLocale = Locale.getDefault();
		} else {
			engineLocale = locale;
		}
	}

	public Locale getEngineLocale() {
		return engineLocale;
	}

	/**
	 * Only the action environment is dropped; since setActionPE already discarded the set's own
	 * environment, the next getParamEnv fetches and starts a new one.
	 */
	public void clearParamEnv(){
        actionParamEnv = null;
    }

	/**
	 * An action environment always wins. Otherwise the set's environment is fetched once and put
	 * into interactive mode; a null result is not cached, so the lookup repeats on each call.
	 */
	public ParameterInteractiveModeEnv getParamEnv() throws JRScheduleException{

		if (actionParamEnv != null) {
			return actionParamEnv;
		}
        if(rptSetParamEnv == null){
            rptSetParamEnv = DHTMLService.getInstance().ds.getParameterInteractiveModeEnv(rptSetId);
            if(JDLog.isTrace(4)) JDLog.trace(4, "rptSetPE = " + rptSetParamEnv);
            if(rptSetParamEnv != null){
                if(JDLog.isTrace(4)) JDLog.trace(4, "rptSetPE startInteractiveMode Begin " + rptSetParamEnv);
                rptSetParamEnv.startInteractiveMode();
                if(JDLog.isTrace(4)) JDLog.trace(4, "rptSetPE startInteractiveMode End");
            }
        }
        return rptSetParamEnv;
	}

    /**
     * The environment is kept even if starting interactive mode or applying URL values fails,
     * since that exception is only logged; the set's own environment is then dropped so
     * getParamEnv uses this one.
     */
    public void setActionPE(ParameterInteractiveModeEnv actionPE){
        actionParamEnv = actionPE;
        try {
        	if(JDLog.isTrace(4)) JDLog.trace(4, "actionPE startInteractiveMode Begin");
			actionPE.startInteractiveMode();
			if(JDLog.isTrace(4)) JDLog.trace(4, "actionPE startInteractiveMode End");
			applyBackupUrlParams();
			if(JDLog.isTrace(4)) JDLog.trace(4, "setActionPE End");
		} catch (JRScheduleException e) {
			JDLog.error(2, e);
		}
		rptSetParamEnv = null; // between rptSetParamEnv and actionPE, use the new one.
    }

    /**
     * For each interactive parameter whose name appears among the backed-up URL values, the value
     * is pushed through the String or String[] overload. URL names without a matching parameter
     * are ignored, and the first failure stops the rest.
     */
    private void applyBackupUrlParams() {
    	if (backupUrlParams != null && backupUrlParams.size() > 0) {
			try {
				ParamDesc[] paramDescs = actionParamEnv.getInteractiveModeParameters(false);
				Object values = null;
				for (ParamDesc paramDesc : paramDescs) {
					// check if there is existing paramaters in dff file same with that in url
					values = backupUrlParams.get(paramDesc.getName());
					if (values != null) {
						if (values instanceof String) {
							actionParamEnv.paramValueChanged(paramDesc.getName(), (String)values);
						} else {
							actionParamEnv.paramValueChanged(paramDesc.getName(), (String[])values);
						}
					}
				}
			} catch (JRScheduleException e) {
				JDLog.error(2, e);
			} catch (InvalidParameterException e) {
				JDLog.error(2, e);
			}
		}
    }

    /**
     * Names of interactive parameters that also have a non-null backed-up URL value, in the
     * environment's order; empty without an action environment or URL values.
     */
    List getURLInputParamNames() {
    	List names = new ArrayList();
    	if (actionParamEnv != null && backupUrlParams != null && backupUrlParams.size() > 0) {
			try {
				ParamDesc[] paramDescs = actionParamEnv.getInteractiveModeParameters(false);
				for (ParamDesc paramDesc : paramDescs) {
					if (backupUrlParams.get(paramDesc.getName()) != null) {
						names.add(paramDesc.getName());
				}
				}
			} catch (JRScheduleException e) {
				JDLog.error(2, e);
			}
		}
    	return names;
    }

    /**
     * Rebuilds the parameters table from scratch on each call and returns the names of interactive
     * parameters not valued from the API, in the environment's order; a failure is logged and
     * leaves whatever was added so far.
     */
    List getHandledParamNames() {
    	java.util.List paramNames = new ArrayList();
        if(parameters == null){
            parameters = new Hashtable();
        }
        if(parameters.size() > 0){
            parameters.clear();
        }
        try {
            ParameterInteractiveModeEnv paramEnv = getParamEnv();
            if (paramEnv == null) { //for the report which has no parameters
                return paramNames;
            }
            ParamDesc[] paramDescArray = paramEnv.getInteractiveModeParameters(false);
            for (int n = 0; n < paramDescArray.length; n++) {
                ParamDesc p = paramDescArray[n];
                if(!p.isGetValueFromAPI()){
                    paramNames.add(p.getName());
                    parameters.put(p.getName(), p);
                }
            }
        } catch (JRScheduleException jse) {
            JDLog.error(2, jse);
        }
        return paramNames;
    }

	public UserAgent getUserAgent() {
		return this.userAgent;
	}

	/**
	 * Reads its settings from outer; the rptSet argument is not read here.
	 */
	public void initRptSet(Hashtable outer, JetRptReportSet rptSet){
		DHTMLRptSet rptset = this;
		rptset.setUserAgent((String)outer.get("user-agent"));
		 String rptsetFullPath = (String)outer.get("rpt_set_name");
		 if (rptsetFullPath != null) {
			 rptset.setRptSetFullPath(rptsetFullPath);
		 }

		 // "report_name" takes precedence over "jrs.report", as "catalog_name" does over
		 // "jrs.catalog" below.
		 String rptName = (String)outer.get("report_name");
		 if(rptName == null) {
			 rptName = (String)outer.get("jrs.report");
		 }
		 if (rptName != null) {
			 rptset.setReportSetName(rptName);
			 String rptVersion = (String)outer.get("jrs.rpt_version");
			 // A missing version or the literal string "null" becomes "-1". The version is
			 // assigned after setReportSetName because that call resets it; the catalog branch
			 // follows the same order.
			 if(rptVersion == null || rptVersion.equals("null")) {
				 rptVersion = "-1";
			 }
			 rptset.rptVersion = APIUtil.parseInt(rptVersion, 1);
		 }

		 String catName = (String)outer.get("catalog_name");

		 if(catName == null) {
			 catName = (String)outer.get("jrs.catalog");
		 }
		 if (catName != null) {
			 rptset.setCatalogName(catName);
			 String catVersion = (String)outer.get("jrs.cat_version");
			 if(catVersion == null || catVersion.equals("null")) {
				 catVersion = "-1";
			 }
			 rptset.catVersion = APIUtil.parseInt(catVersion, 1);
		 }

		 String encoding = (String) outer.get("jrs.rpt_encoding");
		 if (encoding != null) {
			rptset.encoding = encoding;
		}

		 String enableNLS = (String) outer.get("jrs.enable_nls");
		 String country = (String) outer.get("jrs.rpt_country");
		 String language = (String) outer.get("jrs.rpt_language");

		 if (enableNLS != null) {
			// Boolean.valueOf yields true only for "true" in any case; any other value turns NLS
			// off.
			rptset.enableNLS = Boolean.valueOf(enableNLS).booleanValue();
		}
		if (country != null) {
			rptset.country = country;
		}
		if (language != null) {
			rptset.language = language;
		}

		Properties params = (Properties)outer.get("param_properties");
		// An empty or missing table leaves backupUrlParams null, which switches off all URL
		// filtering and applying.
		if (params != null && params.size() > 0) {
			rptset.backupUrlParams = new HashMap(params);
		}

		Object paramPage = outer.get("jrs.param_page");
		if (paramPage != null) {
			if (paramPage instanceof String) {
				rptset.needPopParamDlg = Boolean.valueOf((String)paramPage).booleanValue();
			}else if (paramPage instanceof Boolean) {
				rptset.needPopParamDlg = ((Boolean)paramPage).booleanValue();
			}
		}
		rptset.NLSApplyParam = (NLSApplyParam) outer.get("nls_apply_param");
		 try {
			// Must come last because buildReportInfo reads the names and versions set above; a
			// RptServerException is rethrown as WRException.
			rptset.reportInfo = rptset.buildReportInfo();
		} catch (RptServerException e) {
			throw new WRException(262164, e);
		}

	}

	public void initDetailRptSet(DHTMLRptSet rptSet, JetRptReportSet newOne){
		rptSet.country = this.country;
		rptSet.language = this.language;
		rptSet.encoding = this.encoding;
		rptSet.enableNLS = this.enableNLS;
		rptSet.browserType = this.browserType;
		rptSet.setReportSetName(this.getReportSetName());
		rptSet.needPopParamDlg = this.needPopParamDlg;
		rptSet.engineLocale = this.engineLocale;
		rptSet.setOriginRptReportSet(newOne);
	}
    /**
     * Builds resource defs for the report and catalog from rptName, rptVersion, catName and
     * catVersion, attaching the live report set and catalog when found, and has ResourceKit create
     * the report info. The result is stored in reportInfo and returned, after the catalog held
     * under "catWrap" is freed, the set id and shared link path are stamped on it, and its display
     * name is recorded on pathNode.
     */
    public ReportInfoImpl buildReportInfo() throws RptServerException {
    	com.mirevo.web.vfs.Process process = (com.mirevo.web.vfs.Process) ServiceContext.getInstance().getVFS().getProc().getFile(getSessionId());
		UserInfoImpl userInfo = (UserInfoImpl)process.getAttribute("user");
		ResourceDef reportsResInfo = ResourceKit.updateResourceDef(userInfo, new ResourceDef(rptName, rptVersion, false, new int[0]));

		JetRptReportSet rptSet = getReportSet();
		if (rptSet != null) {
			reportsResInfo.setAttachedObject(rptSet);
		}

		ResourceDef catalogResInfo = ResourceKit.updateResourceDef(userInfo, new ResourceDef(catName, catVersion, false, new int[0]));

		JetUUniverse catalog = getCatalog();
		if (catalog != null) {
			catalogResInfo.setAttachedObject(catalog);
		}

		reportInfo = ResourceKit.createReportInfo(userInfo, reportsResInfo, catalogResInfo, true, false);

		CatalogWrapper catWrap = (CatalogWrapper)reportInfo.getAttachedObject("catWrap");
		if(catWrap != null) {
			catWrap.catalog.free();
		}
		reportInfo.setRptsetId(getRptSetId());
		reportInfo.setLinkPath(getLinkPath());
		pathNode.put("rptsetName", reportInfo.getDisplayName());
    	return reportInfo;
    }

    /**
     * Refreshes the report wrapper's direct info from its report set and the report's resource
     * def; needs reportInfo with a "rptWrap" object attached.
     */
    public void updateReportInfo() {     
    	ResourceDef reportsResinfo = reportInfo.getReportsResourceDef();
        ReportsWrapper rptWrapper = (ReportsWrapper)reportInfo.getAttachedObject("rptWrap");
    	rptWrapper.rptinfo1 = TemplateKit.getRptSetDirectInfo(rptWrapper.rptset, reportsResinfo);
    }

    public ReportInfo getReportInfo(){
    	return reportInfo;
    }

    /**
     * Looked up from the design service on every call; nothing is cached.
     */
    public JetRptReportSet getReportSet(){
    	return DHTMLService.getInstance().ds.getReportSetById(rptSetId);
    }

    public JetUUniverse getCatalog(){
    	JetRptReportSet rptSet = getReportSet();
    	JetUUniverse universe = null;
    	try {
			// A JRScheduleException is logged and the method returns null.
			universe = DHTMLService.getInstance().ds.getUniverse(rptSetId, rptSet.getCurReportId(), "");
		} catch (JRScheduleException e) {
			Logger.logE(new WRException(327682, e));
		}
    	return universe;
    }

    /**
     * Walks backwards from the node just before this set's node. Nodes whose "rptsetid" differs
     * from reportSetId are removed until a match is found, which gets "reportid". Example: [A, B,
     * C, this] with "A" removes C, then B, and tags A, leaving [A, this]. If no node matches,
     * every earlier node is removed; if this set's node is absent, the loop does not run.
     */
    public void buildRelations(String reportSetId, String rptId){
    	DHTMLService service = DHTMLService.getInstance();
    	java.util.List linkPath = getLinkPath();
		Object obj = null;
		int index = linkPath.indexOf(pathNode);
		index--;
		for (; index >= 0; index--) {
			obj = linkPath.get(index);
			KVMapDef tmp = (KVMapDef) obj;
			if (((String) tmp.get("rptsetid")).equals(reportSetId)) {
				tmp.put("reportid",rptId);
				break;
			} else {
				linkPath.remove(index);
			}
		}
    }

    /**
     * The list is shared by all sets of the session through the "linkPath" attribute of the
     * "pagereport" dir and is created on first use. Without that dir a new list is returned on
     * each call, so nothing added to it is kept.
     */
    public java.util.List getLinkPath(){
    	HostDir dir = (HostDir)((com.mirevo.web.vfs.Process)ServiceContext.getInstance().getVFS().getProc()
				 .getFile(sessionId)).getFile("pagereport");
    	List linkPath = null;
    	if(dir != null){
    		linkPath = (List)dir.getAttribute("linkPath");
        	if (linkPath == null) {
        		linkPath = new java.util.LinkedList();
        		dir.setAttribute("linkPath", linkPath);
        	}
    	}else{
    		linkPath = new LinkedList();
    	}

    	return linkPath;
    }

    public KVMapDef getPathNode(){
    	return pathNode;
    }

}
