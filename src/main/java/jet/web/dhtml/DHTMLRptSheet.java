/*
 * Holds the state of one report sheet in a DHTML web session: page position, zoom and resolution,
 * drill paths, the master/detail chain, crosstab browse trees and queued actions. The constructor
 * creates a working directory under the session's virtual file system. It reads the display name,
 * zoom, resolution and page mode, and probes page 1 for page start and end objects. getDSPage
 * fetches pages with a strategy chosen by on-demand, pipeline, rsd or plain mode, and updates
 * curPageNum and totalPageNum. exportReport renders through a DHTMLExporter, whose runtime maps
 * back every id lookup until the next export. destroy nulls most collections, so it ends the
 * sheet's use.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.SheetInfoImpl;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.NLSKit;
import com.mirevo.web.modules.pagereport.service.exporter.BidiHashMap;
import com.mirevo.web.modules.resource.service.util.CatalogWrapper;
import com.mirevo.web.modules.resource.service.util.ReportsWrapper;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.UserAgent;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.VFileSystem;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JDException;
import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTabular;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.naming.EnumerationConstant;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.design.DrillPathInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.security.PageFilter;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import jet.util.DbValueComparer;
import jet.util.HeadlessHelper;
import jet.web.dhtml.drillpath.ComponentDrillPath;
import jet.web.dhtml.drillpath.DrillPath;
import jet.web.dhtml.drillpath.DrillPathNode;
import jet.web.dhtml.exception.ConfirmDialog;
import jet.web.dhtml.pro.FilterUIUtil;

/**
 * Holds the data related with a single report sheet, such as the current
 * page and drill path information.
 */
public class DHTMLRptSheet {
    private String rptId = null; /*report name*/
    private String rptSetId = null; /*report set name*/
    private String sessionId = null; /*user/sessionId*/
    private String displayName = null; // display name of the report
    private boolean saved = true; // report saved
    private String path = null; /*the output dir in file server*/
    private int curPageNum = 1; /*current page number*/
    private int totalPageNum = -1; /*total page number;-1 for unknown total page number*/
    /**
     * Keys are page numbers as Strings; getDSPage creates the table lazily and fills it only in
     * rsd mode.
     */
    public Hashtable rsdDSPages = null; // rsd page cache
    private int visitCount = 0; /*total count of visited result objects*/
    private int adhocCount = 0; /*total count of visited adhoc objects*/
    /**
     * Percentage: curResolution is zoom/100 times defResolution, so 100 keeps the default
     * resolution.
     */
    int zoom = 0; /*zoom scale*/
    private int defResolution = -1; /*default resolution*/
    private int curResolution = -1; /*current resolution*/

    /**
     * Starts as the screen resolution and is replaced by the communicator's resolution on each
     * exportReport.
     */
    private int engineRes = -1;
    public int reportTimeOut = 300;
    /**
     * Component type key to Integer count, filled by countComponents; getCompCount reports 0 for
     * keys never stored.
     */
    private HashMap compCounts = null;
    public int currentToolBarId = 0; // this used for connect toolbar and report
    private boolean locked = false;
    private DHTMLExporter exporter = null; //to support paging for export
    private int dsIndex = 0; //current DSPage index
    private Search search;
    public boolean enableNLS = false;
    public String encoding = "UTF_8";
    public String country = null;
    public String language = null;
    /**
     * Group state that initGroupforExport clears before an export and destroy drops.
     */
    public Hashtable groups;
    public Hashtable expandItem;
    /**
     * Crosstab id to Boolean expand state, set through setExpandCrosstabState and cleared by
     * initCrosstabforExport.
     */
    private Hashtable crosstabStates;
    /**
     * Copied from data stream 0 on each exportReport; stays 1 if that stream stops the engine.
     */
    private int ie = 1;
    /**
     * Both Find objects are created lazily by their getters for this sheet's session, set and
     * report.
     */
    private Find find;
    private Find mdTarget;
    private boolean highlight = false;
    private boolean destroyed = false;
    private long createTime = System.currentTimeMillis();//server time in miliseconds
    /**
     * Each vector is stored under a dialog name, "sort" or "filter", through setDlgStatus.
     */
    private Vector sortStatus;
    private Vector filterStatus;
    private DHTMLWebAction webAction = null;
    private byte[] byteContent = null;

    /* add for rsd request*/
    private boolean rsd = false;
    /**
     * Mode flags are copied from the report set once at construction and choose the branch taken
     * by getDSPage.
     */
    private boolean pipeLineMode = false;
    private boolean finishPipeline = false;
    private int pipelineThreadId = -1;
    private boolean onDemandMode = false;

    /**
     * A toolbar id counts as used when it is present, with "true" as the value.
     */
    private Hashtable usedToolbars = new Hashtable();

    /**
     * Browse tree roots keyed by browseKey, that is crosstab name plus "|gTreeIdx|" plus row
     * index.
     */
    private Hashtable browseInfos = new Hashtable();
    public Hashtable valueDisplayFormat = null;
    public Hashtable valueInputFormat = null;
    
    private String style = "";
    private boolean oldReport = false;
    /**
     * Master/detail chain: master and detail are neighbour links, and head points to the top sheet
     * shared by every member below it.
     */
    private DHTMLRptSheet master = null;
    private DHTMLRptSheet detail = null;
    private DHTMLRptSheet head = null;
    /**
     * When set, getLinkFieldValue reads this column from linkRecord, unless linkFieldValueOverride
     * holds a value.
     */
    private String linkColumnName = null;
    private boolean link = false;

    /**
     * linkFieldValue caches the value read from the record; the override wins over the record
     * whenever it is non-null.
     */
    private JRecord linkRecord = null;
    private String linkFieldValue = null;
    private String linkFieldValueOverride = null;
    /**
     * Component name to a Vector of DrillPathInfo entries, where null entries mark actions whose
     * op did not match.
     */
    private Hashtable drillPaths = new Hashtable();
    /**
     * Shared by all components: undoDrillPath pushes removed entries and redoDrillPath pops them
     * back.
     */
    private Stack drillHistory = new Stack();

    private ComponentDrillPath currentDrillPath = null;
    ReportRst EmptyDetaiRst;
    /**
     * Fallback indexes for trimming: [0] is the start level and [1] the end node, used when the
     * drill info does not give them.
     */
    private int[] changedPosition = new int[2];
    private String currentSubEngineKey = null;
    /**
     * selectedCompKey is the engine key returned by getCurEngineKey; selectedComp is the component
     * instance name.
     */
    private String selectedCompKey = null;
    private String selectedComp = null;
    private boolean logicPage = false;
    DHTMLService service = DHTMLService.getInstance();
    private DHTMLSession dhtmlSession;
    private DHTMLRptSet rptSet;
    private String gridImagePath = null;
    private boolean goToDetailMode = false;

    String gotoRptSetId;
    String gotoRptId;
    GoToValue gotoValue;
    boolean hasGotoReport = false;
    boolean toNewWin = false;
    /**
     * Number of three-&nbsp; groups put in front of the goto value when it is shown in the tree.
     */
    int gotoIndent = 1;
    private int autoRefreshInterval = 15;
    private ConfirmDialog confirmDialog = null;
    private boolean onCacheAction;

    /**
     * Virtual directory for this sheet; destroy deletes it from its parent.
     */
    private HostDir dir;

    /**
     * Creates the sheet of a report in the given report set.
     * @param sheetName unused
     * @param rptSet the report set holding this sheet
     * @param rptId the report id
     */
    public DHTMLRptSheet(String sheetName, DHTMLRptSet rptSet, String rptId) throws JDException {
        // Directory and path are set up before any lookup, so a failing report lookup still leaves
        // a usable path.
        onCacheAction = false;
        this.rptId = rptId;
        this.rptSetId = rptSet.getRptSetId();
        this.sessionId = rptSet.getSessionId();

        // Walks the process root to this session, then "pagereport", then the report set id; the
        // cast expects each level to be a HostDir.
        HostDir file = (HostDir) ServiceContext.getInstance().getVFS().getProc().getFile(this.sessionId)
                .getFile("pagereport").getFile(this.rptSetId);

        // The sheet directory is named by rptId and backed by a real directory of the same name
        // inside the parent's real directory.
        dir = new HostDir(file, rptId, new File(file.getRealFile(), rptId));

        this.path = dir.getRealFile().getAbsolutePath();

        File exportServerPath = new File(this.path);

        if (exportServerPath.exists()) {
            exportServerPath.mkdirs();
        }

        compCounts = new HashMap();
        groups = new Hashtable();
        expandItem = new Hashtable();
        crosstabStates = new Hashtable();

        // A failed lookup is ignored on purpose; the block below falls back to rptId when the name
        // is null or empty.
        try {
            this.displayName = service.ds.getReportSetById(this.rptSetId).getReport(rptId).getDisplayName();
        } catch (Exception _ex) {
        }

        if ((displayName == null) || displayName.equals("")) {
            displayName = rptId;
        }

        // Zoom comes from the configuration for this session and report set, before the resolution
        // is derived from it.
        this.zoom = service.getDHTMLConfig().getZoomValue(sessionId, this.rptSetId);
        dhtmlSession = DHTMLService.getInstance().getDHTMLSession(sessionId);
        this.rptSet = rptSet;

        defResolution = this.rptSet.getDefResolution();

        // A non-positive resolution from the report set is replaced by the screen resolution.
        if (defResolution <= 0) {
            defResolution = HeadlessHelper.getScreenResolution();
        }

        // Example: zoom 150 and defResolution 96 give 144; zoom 75 gives 72, and the int cast
        // drops any fraction.
        curResolution = (int) ((((double) this.zoom) / 100) * defResolution);
        this.engineRes = HeadlessHelper.getScreenResolution();
        sortStatus = null;
        filterStatus = null;

        this.webAction = new DHTMLWebAction();
        // These are snapshots; isRsd() below asks the report set each time, while the rsd field
        // stays as read here.
        pipeLineMode = this.rptSet.isPipeLineMode();
        onDemandMode = this.rptSet.isOnDemandMode();
    
        // sheetInfo is filled later by updateSheetInfo on each export.
        sheetInfo = (SheetInfoImpl)rptSet.getReportInfo().getSheetInfo(rptId);

        rsd = this.rptSet.isRsd();

        try {
            // Only non-rsd reports are probed. The getDSPage call also sets the page counters and
            // notifies the task manager as a side effect.
            if (!rsd) {
                Communicator jc = service.ds.getCommunicator(this.rptSetId, this.rptId);

                FilterUIUtil.trace("DHTMLRptSheet init -- service.ds.getCommunicator(rptSetId, rptId); jc:"+jc);
                DSPage dspage = getDSPage(jc, 1);

                if (dspage != null) {
                    Vector dspageChildren = dspage.getChildren();

                    // Looks only at the first DSBody on page 1 and then stops.
                    for (int i = 0; i < dspageChildren.size(); i++) {
                        JRObjectResult objRst = dspage.getObject(i);

                        if (objRst instanceof DSBody) {
                            Vector bodyChildren = ((JetRptObject) objRst.getTemplate()).getChildren();

                            // The result is false as soon as a page start or end object appears in
                            // the body template, and true if none does. An empty body leaves the
                            // default false.
                            for (int j = 0; j < bodyChildren.size(); j++) {
                                Object tmpObj = bodyChildren.get(j);

                                if ((tmpObj instanceof JetRptPageStart) ||
                                    (tmpObj instanceof JetRptPageEnd)) {
                                    this.setOldReport(false);

                                    break;
                                } else {
                                    this.setOldReport(true);
                                }
                            } // for j = 0

                            break;
                        }
                    } // for i=0
                }
				// A page mode of "logic_page", in any case, marks a logical-page report; a failure
				// here goes to the catch below.
				JetRptReport jetRptReport = service.ds.getReport(this.rptSetId, this.rptId, null);
				String page_mode = jetRptReport.getPageMode();
				boolean isLogicPage = page_mode.equalsIgnoreCase("logic_page");
				this.setLogicPage(isLogicPage);
            }

            // The style is taken only when the CSS name is non-blank; otherwise it stays "".
            String styleFileMame = service.ds.getCSSFileName(this.rptSetId, this.rptId);

            if ((styleFileMame != null) && (styleFileMame.trim().length() != 0)) {
                this.style = styleFileMame;
            }
        } catch (Exception _ex) {
            // Probe failures are logged at level 2 and construction goes on.
            if (JDLog.isError(2)) {
                JDLog.error(2, _ex);
            }
        }

        // The sheet cannot work without its output directory, so the constructor fails with the
        // path if the directory neither exists nor can be created.
        if (!exportServerPath.exists() && !exportServerPath.mkdirs()) {
            if (JDLog.isError(2))
                JDLog.error(2, 2910029, this.path);

            throw new JDException(910006, new Object[]{this.path});
        }

        // Sets the auto-refresh interval back to its default of 15.
        initAutoRefresh();
    }
    
    public String getVFilePath()
    {
    	// Virtual path of the sheet directory, as opposed to getPath, which gives the real file
    	// system path.
    	return dir.getPath();
    }
    
    public void destroy() {
        // Repeated calls are no-ops once the flag below is set.
        if (this.destroyed) {
            return;
        }

        if (this.exporter != null) {
            exporter.destroy();
            exporter = null;
        }

        if (this.search != null) {
            this.search.clear();
            this.search = null;
        }

        // Clears the master's forward link so the chain no longer reaches this sheet; the detail's
        // own back link is not changed here.
        if (master != null) {
            master.detail = null;
        }

        resetLinkValue();
        this.linkRecord = null;
        master = null;
        detail = null;
        head = null;

        if (this.drillPaths != null) {
            this.drillPaths.clear();
            this.drillPaths = null;
        }

        if (this.drillHistory != null) {
            this.drillHistory.clear();
            this.drillHistory = null;
        }

        this.currentDrillPath = null;
        // Empties the adhoc parameter map in place rather than replacing it.
        this.clearAdhocParams();

        if (rsdDSPages != null) {
            rsdDSPages = null;
        }

        this.destroyed = true;

        if (this.expandItem != null) {
            this.expandItem.clear();
            this.expandItem = null;
        }

        if (this.groups != null) {
            this.groups.clear();
            this.groups = null;
        }

        if (this.crosstabStates != null) {
            this.crosstabStates.clear();
            this.crosstabStates = null;
        }

        // Deletes this sheet's directory entry through its parent and destroys the returned entry.
        if (this.dir != null && this.dir.getParent() != null) {
        	this.dir.getParent().delete(this.dir.getName()).destroy();
        }
        
        // Clears every browse tree root and removes it from the table.
        clearBrowseInfos();

        this.sheetInfo = null;
        this.gotoValue = null;
    }

    public byte[] exportReport(Communicator jc)
        throws JDException {
        // Delegates with no adhoc result map.
        return exportReport(jc, null);
    }

    public void initPageEnv(Communicator jc) {
        // Called only for getDSPage's side effects: page counters and task manager notification.
        // The page itself is discarded and errors are logged.
        DSPage dspage = null;

        try {
            dspage = getDSPage(jc, curPageNum);
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }
    }

    public byte[] exportReport(Communicator jc, Map adhocResultMap)
        throws JDException {
        // Takes the engine resolution from the communicator before anything is rendered.
        this.engineRes = jc.getResolution();

        try {
            // If the engine stops while the stream is read, the error is logged and the export
            // still goes on.
            DataStream stream = (DataStream) jc.getDataStream(0);

            this.ie = stream.ie();
        } catch (JRStopEngineException _e) {
            if (JDLog.isError(3)) {
                JDLog.error(3, _e);
            }
        }

        DSPage dspage = null;

        try {
            // If the engine stops while the current page is fetched, an empty array is returned
            // and the existing exporter is left as it is.
            dspage = getDSPage(jc, curPageNum);
        } catch (JRStopEngineException _exc) {
            return new byte[0];
        }

        // Runs after getDSPage, so sheet info gets the page number and total just updated.
        updateSheetInfo();

        // A fresh exporter renders each time; the old one is destroyed only after the new content
        // exists. The exporter's runtime maps back getRstObj and the other id lookups.
        DHTMLExporter newexporter = new DHTMLExporter();
        byte[] content = newexporter.exportReport(jc, dspage, this, adhocResultMap);

        if (this.exporter == null) {
            this.exporter = newexporter;
        } else {
            this.exporter.destroy();
            this.exporter = null;
            this.exporter = newexporter;
        }

        // Uses the exporter just installed; the grid image is made at most once per sheet.
        this.exportGridImage();
        return content;
    }

    // for pagereport grid
    private void exportGridImage() {
        // A failure leaves the path null, so the next export tries again.
        if (this.gridImagePath == null) {
            try {
                this.gridImagePath = exporter.getGridImage(this.rptSet.getGridSize(), this.rptSet.getGridColor());
            } catch (JDException e) {
                if (JDLog.isError(3)) {
                    JDLog.error(3, e);
                }
            } catch (Exception e) {
                if (JDLog.isError(3)) {
                    JDLog.error(3, e);
                }
            }
        }
    }

    public synchronized DSPage getDSPage(Communicator jc, int currPageNum)
        throws JRStopEngineException {
        DSPage page = null;
        
        FilterUIUtil.trace("DHTMLRptSheet getDSPage Communicator jc:"+jc);
        
        // Page 0 is treated as page 1; -1 passes through and means the last page in pipeline mode.
        if (currPageNum == 0) {
            currPageNum = 1;
        }

        // On-demand engines may answer with another page than asked. Example: asking for page 12
        // when page 9 comes back sets both total and current to 9.
        if (isOnDemandMode() && (jc instanceof JCommunicator)) {
            page = ((JCommunicator) jc).getOnDemandPage(currPageNum);

            if (page.getPageNum() != currPageNum) {
                this.totalPageNum = page.getPageNum();
                this.curPageNum = this.totalPageNum;
            } else {
                // A matching page gives a known total only once the engine has finished; otherwise
                // the total is -1, which canDoNextPage reads as more pages possible.
                if ((((JCommunicator) jc).getStreamEngine() != null) &&
                        jc.isEngineFinished()) {
                    this.totalPageNum = jc.getPageNum();
                    this.curPageNum = page.getPageNum();
                } else {
                    this.totalPageNum = -1;
                    this.curPageNum = page.getPageNum();
                }
            }
        } else if (isPipeLineMode()) {
            if (jc instanceof JCommunicator) {
                // The finished pipeline clamps -1 or a page past the end to the last page.
                // Example: a request for page 20 of 15 pages gives page 15.
                if (isFinishPipeline()) {
                    if ((currPageNum == -1) || (currPageNum > jc.getPageNum())) {
                        currPageNum = jc.getPageNum();
                    }

                    this.totalPageNum = jc.getPageNum();
                    this.curPageNum = currPageNum;
                } else {
                    // For the last page of a running pipeline, polls every 50 ms on lock until the
                    // engine finishes or its stream engine is gone.
                    if (currPageNum == -1) { // wait for the engine to finish to get the last page
                        JCommunicator tmpjc = (JCommunicator) jc;

                        while ((tmpjc.getStreamEngine() != null) &&
                                !jc.isEngineFinished()) {
                            synchronized (lock) {
                                try {
                                    lock.wait(50);
                                } catch (Exception e) {
                                }
                            }
                        }

                        currPageNum = jc.getPageNum();
                        this.totalPageNum = jc.getPageNum();
                        this.curPageNum = currPageNum;
                    } else {
                        // A page not yet produced is waited for in 50 ms steps, until enough pages
                        // exist, the engine finishes (clamping to the last page) or the stream
                        // engine disappears. The total stays -1 while waiting.
                        if (currPageNum > jc.getPageNum()) {
                            JCommunicator tmpjc = (JCommunicator) jc;

                            while ((tmpjc.getStreamEngine() != null) &&
                                    (currPageNum > jc.getPageNum())) {
                                if (jc.isEngineFinished()) {
                                    currPageNum = jc.getPageNum();
                                    this.totalPageNum = jc.getPageNum();
                                    this.curPageNum = currPageNum;

                                    break;
                                } else {
                                    synchronized (lock) {
                                        try {
                                            lock.wait(50);
                                        } catch (Exception e) {
                                        }
                                    }

                                    this.totalPageNum = -1;
                                    this.curPageNum = currPageNum;
                                }
                            }
                        } else {
                            // The page already exists, but the total stays unknown while the
                            // pipeline runs.
                            this.totalPageNum = -1;
                            this.curPageNum = currPageNum;
                        }
                    }
                }

                try {
                    // Fetch failures yield a null page rather than an exception.
                    page = jc.getPage(currPageNum);
                } catch (Exception _e) {
                    page = null;
                }
            } else {
				try{
					page = jc.getPage(currPageNum);
				} catch (Exception _e) {
					page = null;
				}

                // Other communicators in pipeline mode fall back to the last page. This second
                // getPage is not guarded, so its exception reaches the caller.
                if (page == null) {
                    currPageNum = jc.getPageNum();
                    page = jc.getPage(currPageNum);
                }

                // A PageFilter reports its own page count, which is used as the total.
                if (jc instanceof PageFilter) {
                    this.totalPageNum = ((PageFilter) jc).getPageNum();
                } else {
                    this.totalPageNum = jc.getPageNum();
                }

                this.curPageNum = currPageNum;
            }
        } else if (isRsd()) {
            if (this.rsdDSPages == null) {
                this.rsdDSPages = new Hashtable();
            }

            // Cache hits return at once; the counters below are updated only on a cache miss.
            page = (DSPage) this.rsdDSPages.get(String.valueOf(currPageNum));

            if (page == null) {
                DSPage temppage = jc.getPage(currPageNum);

                // A missing page falls back to the last page, which is cached under the last page
                // number.
                if (temppage == null) {
                    currPageNum = jc.getPageNum();
                    page = (DSPage) this.rsdDSPages.get(String.valueOf(currPageNum));

                    if (page == null) {
                        page = jc.getPage(currPageNum);
                        this.rsdDSPages.put(String.valueOf(currPageNum), page);
                    }
                } else {
                    page = temppage;
                    this.rsdDSPages.put(String.valueOf(currPageNum), page);
                }

                this.curPageNum = currPageNum;
                this.totalPageNum = jc.getPageNum();
            } // if page==null
        } else if (jc != null) {
            try{
                page = jc.getPage(currPageNum);
            } catch (Exception _e) {
                page = null;
            }

            if (page == null) {
                currPageNum = jc.getPageNum();

                // A PageFilter that reports 0 pages yields a null page instead of asking for page
                // 0.
                if ((jc instanceof PageFilter) && (currPageNum == 0)) {
                    page = null;
                } else {
                    page = jc.getPage(currPageNum);
                }
            }

            this.curPageNum = currPageNum;
            this.totalPageNum = jc.getPageNum();
        }

        // Notification runs in every branch, even when none ran for a null communicator, and then
        // sends the unchanged counters.
        RunTimeReportInfo reportInfo = DHTMLService.getInstance()
                                                   .openTaskManager
                                                   .getRunTimeReportInfo(this.getSessionId());

        if (reportInfo != null) {
            reportInfo.notifyRefreshPageNumber(this.rptSetId, this.rptId,
                this.curPageNum, totalPageNum);
        }

        return page;
    }

    public synchronized int getTotalPageNum() {
        return this.totalPageNum;
    }

    public synchronized void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }

    public synchronized int getTotalPageNum(Communicator jc) {
        // Pipeline and on-demand totals are left as getDSPage set them; other modes read the
        // physical total.
        if ((jc != null) && !isPipeLineMode() && !isOnDemandMode()) {
            this.totalPageNum = jc.getPhysicalTotalPageNum();
        }

        // Checked second, so for rsd sheets the engine page count replaces the physical total.
        if (rsd) {
            this.totalPageNum = jc.getPageNum();
        }

        return this.totalPageNum;
    }

    public boolean isPipeLineMode() {
        return pipeLineMode;
    }

    protected void setPipeLineMode(boolean pipeLineMode) {
        this.pipeLineMode = pipeLineMode;
    }

    public void publishCss(Writer outWriter)
        throws JDException, IOException {
        // Uses the exporter from the last exportReport, so an export must come first.
        exporter.publishCss(this, outWriter);
    }

    private void countComponents(JRObjectResult rst) {
        // Group results are skipped entirely, including their children.
        if (rst instanceof DSGroup)
            return;

        JRObjectResult rstObj = DHTMLExporter.getRealObject(rst);
        rstObj.getTemplate().getInvisible(rstObj);

        // Every visited non-group result adds to visitCount; in rsd mode it also adds to
        // adhocCount.
        visitCount++;

        if (rsd) {
            adhocCount++;
        }

        int count;

        // A crosstab is counted once, then every child of every grid cell is visited recursively.
        if (rstObj instanceof DSCrossTab) {
            DSCrossTab ctab = (DSCrossTab) rstObj;
            Vector gridInfos = ctab.getGridInfos();

            for (int i = 0; i < gridInfos.size(); i++) {
                Vector cols = (Vector) gridInfos.elementAt(i);

                for (int j = 0; j < cols.size(); j++) {
                    CTGridInfo info = (CTGridInfo) cols.elementAt(j);
                    Vector children = info.getChildren();

                    for (int k = 0; k < children.size(); k++) {
                        JRObjectResult obj = ((JRObjectResult) children.elementAt(k));
                        countComponents(obj);
                    }
                }
            }
        } else if (rstObj instanceof DSContainer) {
            if (rstObj instanceof DSTabular) {
                // Tabular results are counted under "COM_TYPE_TABULAR" before their children are
                // visited.
                count = ((Integer) compCounts.get("COM_TYPE_TABULAR")).intValue();
                count++;
                compCounts.put("COM_TYPE_TABULAR", new Integer(count));
            }

            List children = ((DSContainer) rstObj).getChildren();

            for (int i = 0; i < children.size(); i++) {
                countComponents((JRObjectResult) children.get(i));
            }
        }
    }

    public int getCompCount(String comp_type) {
        // Types never counted give 0 instead of null.
        if (compCounts.containsKey(comp_type)) {
            return ((Integer) compCounts.get(comp_type)).intValue();
        } else {
            return 0;
        }
    }

    private void countChildren(JetRptObject jo)
        throws JDException {
        // Counts this object and every JetRptObject below it, depth first; other child types are
        // skipped, and any failure is wrapped in a JDException.
        adhocCount++;

        try {
            if (jo instanceof JetContainable) {
                List children = ((JetContainable) jo).getChildren();

                for (int i = 0; i < children.size(); i++) {
                    Object obj = children.get(i);
                    if (obj instanceof JetRptObject) {
                        countChildren((JetRptObject) obj);
                    }
                }
            }
        } catch (Exception e) {
            throw new JDException(e);
        }
    }

    private void put(Map objRsts, Map rstTmpl, Object rst, int visitCount, String grpId) {
    }

	private BidiHashMap objMap(){
		// Both maps come from the current exporter's runtime info, so they reflect only the last
		// exported page.
		return (BidiHashMap)exporter.getRuntimeInfo().get("objMap");
	}

	private BidiHashMap tmpMap(){
		return (BidiHashMap)exporter.getRuntimeInfo().get("tmpMap");
	}

    Map getRstIdMap() { // id -> result object
		return objMap().getKOMap();
    }

    public Map getRstObjMap() { // result object -> id
		return objMap().getOKMap();
    }

    public Map getTmplIdMap() { // id -> template object
		return tmpMap().getKOMap();
    }

    public Map getTmplObjMap() { // template object -> id
		return tmpMap().getOKMap();
    }

    public JRObjectResult getRstObj(String id) {
        // A null id returns null without touching the exporter maps.
        if (id == null) {
            return null;
        }

        return (JRObjectResult) getRstIdMap().get(id);
    }

    public JetRptObject getJetRptObject(String id) {
        JRObjectResult rst = getRstObj(id);
        // Null when the id is not in the last export's result map.
        return (rst == null) ? null : (JetRptObject) rst.getTemplate();
    }

    String getInstanceName(String id) {
        // The id must resolve; getJetRptObject returns null for an unknown id.
        return getJetRptObject(id).getInstName();
    }

    /**
     * A getter for curPageNum.
     * @return the current page number
     */
    public synchronized int getCurPageNum() {
        return this.curPageNum;
    }

    public synchronized void setCurPageNum(int currPageNum) {
        this.curPageNum = currPageNum;
    }

    public int getZoom() {
        return this.zoom;
    }

    void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getBrowserType() {
        // Browser type is kept by the report set, not by the sheet.
        return rptSet.getBROWSER_TYPE();
    }

    public Search getSearch()
    {
    	return search;
    }
    
    public void setSearch(Search search) {
        this.search = search;
    }

    public int getIe() {
        return ie;
    }

    public String getRptId() {
        return rptId;
    }

    public void setRptId(String s) {
        this.rptId = s;
    }

    public String getRptSetId() {
        return this.rptSetId;
    }

    public String getSessionId() {
        return this.sessionId;
    }
    
    public String getPath()
    {
        return path;
    }    

    public void initGroupforExport() {
        // Clears group and expand state so the next export starts with the defaults.
        groups.clear();
        expandItem.clear();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean getLocked() {
        return this.locked;
    }

    public int getCurResolution() {
        return this.curResolution;
    }

    public int getDefResolution() {
        return this.defResolution;
    }

    public void setCurResolution(int d) {
        this.curResolution = d;
    }

    public void setDefResolution(int d) {
        this.defResolution = d;
    }

    public void setExpandCrosstabState(String id, Boolean state) {
        // The Boolean is stored as given under the crosstab id.
        crosstabStates.put(id, state);
    }

    public Hashtable getExpandCrosstabState() {
        return this.crosstabStates;
    }

    public void initCrosstabforExport() {
        crosstabStates.clear();
    }

    public void setSelectedComp(String compKey, String selectedComp) {
        // The key is what getCurEngineKey returns and what getDrillPath copies into
        // currentSubEngineKey.
        this.selectedCompKey = compKey;
        this.selectedComp = selectedComp;
    }

    public String getSelectedComp() {
        return this.selectedComp;
    }

    public String getCurEngineKey() {
        return this.selectedCompKey;
    }

    // add drill path
    public void addDrillPath(String selectedName, DrillPathInfo pathInfo) {
        // Passes the info's own op, so the info itself is always appended.
        if (pathInfo != null)
            addDrillPath(pathInfo.getActionOp(), selectedName, pathInfo);
    }

    public void addDrillPath(int actionOp, String selectedName,
        DrillPathInfo pathInfo) {
        // A null info records nothing, not even a placeholder.
        if (pathInfo == null)
            return;

        Vector paths = (Vector) this.drillPaths.get(selectedName);

        if (paths == null) {
            paths = new Vector();
            this.drillPaths.put(selectedName, paths);
        }

        // A mismatched op appends a null placeholder. buildDrillPath skips it, but it still counts
        // for hasDrillPath and for undo.
        if (actionOp == pathInfo.getActionOp()) {
            paths.add(pathInfo);
        } else {
            paths.add(null);
        }
    }

    public void activateDrillPath() {
        try {
            String[] filterComps = service.getDHTMLDataInfo().getFilterComponents(this.rptSetId,
                    this.rptId, null);

            // Acts only when the report has exactly one filter component and no drill entries are
            // recorded for it yet. It then selects that component and seeds its drill path.
            if ((filterComps != null) && (filterComps.length == 1)) {
                Vector paths = (Vector) this.drillPaths.get(filterComps[0]);

                if ((paths == null) || (paths.size() == 0)) {
                    setSelectedComp(null, filterComps[0]);
                    addDrillPath(filterComps[0],
                        service.ds.getDrillPathInfo(this.rptSetId, this.rptId,
                            null, filterComps[0]));
                }
            }
        } catch (JRScheduleException e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }
    }

    public void clearDrillPath(String selectedName) {
        // History is shared, so clearing one component's path drops redo entries for all of them.
        this.drillHistory.clear();

        Vector paths = (Vector) this.drillPaths.get(selectedName);

        if (paths != null) {
            paths.clear();
        }

        if (this.currentDrillPath != null) {
            this.currentDrillPath.clear();
        }

        this.currentDrillPath = null;
    }

    public boolean hasDrillPath(String selectedName) {
        Vector paths = (Vector) this.drillPaths.get(selectedName);

        // Null placeholders count, so a list holding only placeholders still reports true.
        return (paths != null && paths.size() > 0);
    }

    public void undoDrillPath(String selectedName, DrillPathInfo drillInfo) {
        Vector paths = (Vector) this.drillPaths.get(selectedName);

        if (paths == null) {
            paths = new Vector();
        }

        if (paths.size() == 0) {
            paths.add(drillInfo);
        }

        this.drillHistory.push(paths.remove(paths.size() - 1));
    }

    public void redoDrillPath(String selectedName) {
        Vector paths = (Vector) this.drillPaths.get(selectedName);

        // Pops the latest history entry whatever component pushed it; an empty history makes
        // Stack.pop throw EmptyStackException.
        if (paths != null) {
            paths.add(this.drillHistory.pop());
        }
    }

    // when open this report as detail
    public synchronized void addDetail(DHTMLRptSheet detail) {
        // The new detail inherits this sheet's head, or takes this sheet as head when this one is
        // the top. A previous detail link is overwritten without being unlinked.
        if (detail != null) {
            detail.head = (this.head == null) ? this : this.head;
            detail.master = this;
            this.detail = detail;
        }
    }

    // set top report of chain
    public synchronized void setHead(DHTMLRptSheet head) {
        DHTMLRptSheet tmp = this;

        // Walks from this sheet down through every detail, giving each the same head.
        while (tmp != null) {
            tmp.head = head;
            tmp = tmp.detail;
        }
    }

    // close this report
    public synchronized DHTMLRptSheet close() {
        // With no master this sheet is the top. Alone it is destroyed and null is returned;
        // otherwise its detail becomes the new top.
        if (this.master == null) {
            if (this.detail == null) {
                this.head = null;
                destroy();

                return null;
            }

            // The new top is cut loose from this sheet, and the sheets below it are re-headed to
            // it before this one is destroyed.
            DHTMLRptSheet next = this.detail;
            this.head = null;
            this.detail = null;
            next.master = null;
            next.head = null;

            if (next.detail != null) {
                next.detail.setHead(next);
            }

            destroy();

            return next;
        } else {
            // With a master, head links are cleared from here down, this sheet is unlinked and
            // destroyed, and the master is returned as the sheet to show.
            DHTMLRptSheet tmp = this;
            DHTMLRptSheet nxt = this.master;

            setHead(null);

            while (tmp != null) {
                tmp.master.detail = null;
                tmp.master = null;
                tmp.destroy();
                tmp = tmp.detail;
            }

            return nxt;
        }
    }

    synchronized void removeRelation() {
        // Requires a master; detaches without destroying either sheet.
        this.master.detail = null;
        this.master = null;
        this.head = null;
    }

    // get all drill path
    public synchronized List getLinkChain() {
        List list = new ArrayList();
        // Always a one-element list; building the path also replaces currentDrillPath.
        list.add(getDrillPath());

        return list;
    }

    private boolean popupDetailLink() {
        return rptSet != null && rptSet.popupDetailLink;
    }

    private boolean showMasterReport() {
        return dhtmlSession != null && dhtmlSession.showMasterReport;
    }

    ComponentDrillPath getCurrentDrillPath() {
        return this.currentDrillPath;
    }

    String getCurrentSubEngineKey() {
        return this.currentSubEngineKey;
    }

    void setChangedPosition(int[] pos) {
        this.changedPosition = pos;
    }

    public ComponentDrillPath getDrillPath() {
        ComponentDrillPath path = null;

        // When no component is selected, the name of the last built path is adopted as the
        // selection.
        if ((selectedComp == null) && (this.currentDrillPath != null)) {
            selectedComp = this.currentDrillPath.getInstName();
        }

        if (selectedCompKey != null) {
            this.currentSubEngineKey = selectedCompKey;
        }

        // Order of choice: goto path in goto-detail mode, then the chain path for linked sheets if
        // no goto path was built or it was empty, then a plain path for the selected component.
        if (this.goToDetailMode) {
            path = buildGoToPath();
        }

        if ((path == null) || path.isEmpty()) {
            if ((this.master != null) || (this.detail != null)) {
                path = buildPathFromChain();
            }
        }

        if (path == null) {
            // A plain path gets the selected component's display name; lookup failures leave it
            // without one.
            path = new ComponentDrillPath(selectedComp);

            if (selectedComp != null) {
                try {
                    setPathDisplay(path, service.ds.getObjectByInstName(this.rptSetId,
                            this.rptId, selectedComp, this.selectedCompKey));
                } catch (Exception _e) {
                }
            }
        }

        this.currentDrillPath = path;

        return path;
    }

    void setPathDisplay(ComponentDrillPath path, JetRptObject cmp) {
        // An object without a display name falls back to the localized name of its object type,
        // read through DSTemplatible.
        if (cmp != null) {
            String disp = cmp.getDisplayName();

            if ((disp == null) || (disp.length() == 0)) {
                disp = getTypeString(((DSTemplatible) cmp).getObjectType());
            }

            path.setDisplay(disp);
        }
    }

    String getTypeString(int type) {
        // Only the object types listed below have a localized name; others give "".
        String str = "";

        PropertyMessageResourcesFactory resourceFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(service.getDHTMLConfig()
                                                                                                                              .getUILanguage(sessionId,
                rptSetId));

        switch (type) {
        case 34:
            str = resourceFactory.getMessage("31011427");

            break;

        case 45:
            str = resourceFactory.getMessage("31011425");

            break;

        case 64:
            str = resourceFactory.getMessage("31011428");

            break;

        case 16385:
        case 262179:
            str = resourceFactory.getMessage("31011426");

            break;

        default:
        }

        return str;
    }

    private ComponentDrillPath buildGoToPath() {
        // A goto opened in a new window has no in-window path, so getDrillPath falls back to the
        // other builders.
        if (this.toNewWin) {
            return null;
        }

        DHTMLRptSheet nxt = this;
        String rptSetId = this.rptSetId;
        String rptId = this.rptId;

        // Climbs from sheet to sheet through each report set's main set and its current report
        // until reaching a sheet not in goto-detail mode, the start of the goto chain.
        while (nxt.isGoToDetailMode()) {
            rptSetId = nxt.getRptSet().getMainRptSetId();
            rptId = service.getCurReportId(rptSetId);
            nxt = this.dhtmlSession.getDHTMLRptSet(rptSetId)
                                   .getDHTMLRptSheet(rptId);
        }

        // The component path is named by the selected component, or by this report when none is
        // selected.
        ComponentDrillPath path = new ComponentDrillPath((selectedComp == null)
                ? this.rptId : selectedComp);

        path.setType(3);

        DrillPath headPath = new DrillPath("Root");
        DrillPathNode root = new DrillPathNode(rptId, rptId);

        // The root node is clickable only when the start sheet is another sheet. Its link is
        // changeGotoList with the URL-encoded set id and report id joined by a comma.
        if (this != nxt) {
            root.setLink(new StringBuffer().append("changeGotoList(\"")
                                           .append(URLEncoder.encode(nxt.getRptSetId()))
                                           .append(",")
                                           .append(URLEncoder.encode(rptId))
                                           .append("\")").toString());
        }

        headPath.addNode(root);
        path.add(0, headPath);

        // Adds one node per goto hop from the start sheet onward.
        addGoToNodes(nxt, headPath);

        return path;
    }

    private void addGoToNodes(DHTMLRptSheet sheet, DrillPath path) {
        // Recursion follows each sheet's goto target and stops at a sheet without a goto report.
        if ((sheet != null) && sheet.hasGotoReport()) {
            // false drops the tree indentation, so the node shows the bare value.
            String display = sheet.getGotoValue(false);
            String rptSet = sheet.getGotoRptSetId();
            String rpt = sheet.getGotoRptId();
            String gotoFn = new StringBuffer().append("changeGotoList(\"")
                                              .append(URLEncoder.encode(rptSet))
                                              .append(",")
                                              .append(URLEncoder.encode(rpt))
                                              .append("\")").toString();

            DrillPathNode nxt = new DrillPathNode(display, display);
            path.addNode(nxt);

            DHTMLRptSheet nextSheet = this.dhtmlSession.getDHTMLRptSet(rptSet)
                                                       .getDHTMLRptSheet(rpt);

            // Nodes are clickable except the one that leads to this sheet.
            if (nextSheet != this) {
                nxt.setLink(gotoFn);
            }

            addGoToNodes(nextSheet, path);
        }
    }

    private ComponentDrillPath buildDrillPath(String selectedName) {
        ComponentDrillPath path = null;

        // A null name returns null; otherwise the path exists even when a later step fails and is
        // logged.
        if (selectedName != null) {
            try {
                path = new ComponentDrillPath(selectedName);

                try {
                    JetRptObject cobj = service.ds.getObjectByInstName(this.rptSetId,
                            this.rptId, selectedName, this.selectedCompKey);
                    setPathDisplay(path, cobj);
                } catch (Exception _e) {
                }

                //do drill path analysis
                Vector paths = (Vector) this.drillPaths.get(selectedName);

                if ((paths != null) && (paths.size() > 0)) {
                    DrillPathInfo drillPathInfo;

                    // Type 1 is set whenever entries exist, even if all of them are null
                    // placeholders.
                    path.setType(1);

                    for (int i = 0; i < paths.size(); i++) {
                        drillPathInfo = (DrillPathInfo) paths.get(i);

                        if (drillPathInfo != null)
                            applyDrillPathInfo(path, drillPathInfo);
                    }
                }
            } catch (Exception e) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, e);
                }
            }
        }

        return path;
    }

    private void applyDrillPathInfo(ComponentDrillPath cPath,
        DrillPathInfo drillPathInfo) {
        String[] groupNames = drillPathInfo.getGroupPanelNames();
        String[] columnNames = drillPathInfo.getGroupNames();
        String[] dispNames = drillPathInfo.getDisplayNames();

        //do actions
        if (applyAction(cPath, drillPathInfo)) {
            return;
        }

        DrillPath dPath;
        DrillPathNode dNode;

        // Null display names are filled with the column name in place. Each level i must then sit
        // at index i of the component path.
        for (int i = 0; i < groupNames.length; i++) {
            if (dispNames[i] == null) {
                dispNames[i] = columnNames[i];
            }

            dPath = cPath.getDrillPath(groupNames[i]);

            // A new level is inserted at i. A level found at another index is only moved to i, and
            // its values are not updated in this pass.
            if (dPath == null) {
                DrillPath nDPath = new DrillPath(groupNames[i]);
                dNode = nDPath.addNode(columnNames[i], dispNames[i]);
                cPath.add(i, nDPath);
            } else if (cPath.indexOf(dPath) != i) {
                cPath.add(i, cPath.remove(cPath.indexOf(dPath)));
            } else {
                dNode = dPath.getCurrentNode();

                // The current node is reused when its column still matches; otherwise a new node
                // is added for the column.
                if ((dNode == null) ||
                        !columnNames[i].equals(dNode.getName())) {
                    dNode = dPath.addNode(columnNames[i], dispNames[i]);
                }

                // Values come from the action value map under key i; absent keys give null.
                dNode.setFullValue(comparerAt(drillPathInfo, i));
                dNode.setValue(valueString(drillPathInfo, i));
            }
        }

        int lastIndex = cPath.size();

        // Levels beyond the info's group count are dropped from the end. Example: 3 levels and 2
        // groups remove index 2.
        if (lastIndex > groupNames.length) {
            for (int i = lastIndex - 1; i >= groupNames.length; i--) {
                cPath.remove(i);
            }
        }
    }

    private boolean applyAction(ComponentDrillPath cPath,
        DrillPathInfo drillPathInfo) {
        boolean hasDone = false;

        switch (drillPathInfo.getActionOp()) {
        case 26:
            insertDrillPath(cPath, drillPathInfo);
            hasDone = true;
            break;

        case 51:
            swapDrillPaths(cPath, drillPathInfo);
            hasDone = true;
            break;

        case 63:
            removeDrillPath(cPath, drillPathInfo);
            hasDone = true;
            break;

        case 102:
            trimDrillPath(cPath, drillPathInfo);
            break;

        default:
            break;
        }

        return hasDone;
    }

    private void swapDrillPaths(ComponentDrillPath cPath,
        DrillPathInfo drillPathInfo) {
        String[] columnNames = drillPathInfo.getGroupNames();
        int[] swapedNames = { -1, -1 };
        String historyName;
        DrillPath from;
        DrillPath to;
        String groupNameFrom;
        int swapCount = 0;

        // Collects the first two levels whose current node name differs from the info's column at
        // the same index.
        for (int i = 0; i < columnNames.length; i++) {
            historyName = cPath.getDrillPath(i).getCurrentNode().getName();

            if (!columnNames[i].equals(historyName))
                swapedNames[swapCount++] = i;

            if (swapCount > 1)
                break;
        }

        // Swaps the two drill paths and their group names, so each position keeps its group panel
        // name. Example: current [Region, Year] against info [Year, Region] swaps 0 and 1.
        if (swapCount > 0) {
            from = cPath.getDrillPath(swapedNames[0]);
            to = cPath.getDrillPath(swapedNames[1]);
            cPath.setDrillPath(swapedNames[1], from);
            cPath.setDrillPath(swapedNames[0], to);
            groupNameFrom = from.getGroupName();
            from.setGroupName(to.getGroupName());
            to.setGroupName(groupNameFrom);
        }
    }

    private void insertDrillPath(ComponentDrillPath cPath,
        DrillPathInfo drillPathInfo) {
        String[] groupNames = drillPathInfo.getGroupPanelNames();
        String[] columnNames = drillPathInfo.getGroupNames();
        String[] dispNames = drillPathInfo.getDisplayNames();
        // Example: current [Region, Month] and info [Region, Year, Month] differ at 1, so a Year
        // level is inserted there. If no level differs, the last column index is used.
        int diffIndex = firstDiffIndex(cPath, columnNames);

        if (diffIndex < 0) {
            diffIndex = columnNames.length - 1;
        }

        DrillPath dPath = new DrillPath("");
        dPath.addNode(columnNames[diffIndex], dispNames[diffIndex]);

        cPath.add(diffIndex, dPath);

        // Every level then gets its group panel name again, because the insert shifted positions.
        for (int i = 0; i < groupNames.length; i++) {
            cPath.getDrillPath(i).setGroupName(groupNames[i]);
        }
    }

    private void removeDrillPath(ComponentDrillPath cPath,
        DrillPathInfo drillPathInfo) {
        String[] groupNames = drillPathInfo.getGroupPanelNames();
        // Example: current [Region, Year, Month] and info [Region, Month] differ at 1, so Year is
        // removed. If no level differs, the last level goes.
        int diffIndex = firstDiffIndex(cPath, drillPathInfo.getGroupNames());

        if (diffIndex < 0) {
            diffIndex = cPath.size() - 1;
        }

        cPath.remove(diffIndex);

        for (int i = 0; i < groupNames.length; i++) {
            cPath.getDrillPath(i).setGroupName(groupNames[i]);
        }
    }

    private void trimDrillPath(ComponentDrillPath cPath,
        DrillPathInfo drillPathInfo) {
        // No usable start level is logged and leaves the path unchanged.
        int startIndex = findStartIndex(cPath, drillPathInfo);
        if(startIndex < 0){
            if (JDLog.isError(2)) {
                JDLog.error(2, 30940028);
            }
            return;
        }
        int endIndex = findEndIndex(startIndex, cPath.getDrillPath(startIndex),
                drillPathInfo);

        DrillPath dPath = cPath.getDrillPath(startIndex);

        if (dPath != null) {
            // Shrinks the level to endIndex nodes. Example: 5 nodes and endIndex 2 remove nodes 2,
            // 3 and 4, including the matched node.
            while (endIndex < dPath.size()) {
                dPath.removeNode(dPath.size() - 1);
            }
        }
    }

    private int findStartIndex(ComponentDrillPath cPath,
        DrillPathInfo drillPathInfo) {
        int startIndex = firstDiffIndex(cPath, drillPathInfo.getGroupNames());

        // For trim actions with no differing level, the start is the first key from the action
        // value map's iterator, or changedPosition[0] when the map is empty.
        if ((drillPathInfo.getActionOp() == 102) &&
                (startIndex < 0)) {
            Map actval = drillPathInfo.getActionValue();

            if ((actval != null) && (actval.size() > 0)) {
                startIndex = ((Integer) actval.keySet().iterator().next())
                    .intValue();
            } else {
                startIndex = this.changedPosition[0];
            }
        }

        return startIndex;
    }

    private int findEndIndex(int branch, DrillPath p, DrillPathInfo drillInfo) {
        int endIndex = -1;
        String[] groupNames = drillInfo.getGroupNames();
        String value = comparerToString(comparerAt(drillInfo, branch));

        // Scans from the last node back, for a node matching the branch's column and value; the
        // value is compared as a string from the comparer at that branch.
        for (int i = p.size() - 1; i >= 0; i--) {
            if (nodeMatches(p.getNode(i), groupNames[branch], value)) {
                endIndex = i;

                break;
            }
        }

        // With no match, the stored changedPosition[1] is used.
        if (endIndex < 0) {
            endIndex = this.changedPosition[1];
        }

        return endIndex;
    }

    private int firstDiffIndex(ComponentDrillPath cPath, String[] columnNames) {
        int firstDiff = -1;
        String historyName;

        // Only levels present in the component path are compared. A longer column list that agrees
        // on the shared levels gives -1.
        for (int i = 0; i < columnNames.length; i++) {
            if (i < cPath.size()) {
                historyName = cPath.getDrillPath(i).getCurrentNode().getName();

                if (!columnNames[i].equals(historyName)) {
                    firstDiff = i;

                    break;
                }
            }
        }

        return firstDiff;
    }

    private String valueString(DrillPathInfo drillPathInfo, int branch) {
        String value = null;

        Map actval = drillPathInfo.getActionValue();

        // Keys are Integer branch indexes. Comparers and plain DbValues are both turned into text
        // with the sheet encoding; other objects give null.
        if ((actval != null) && actval.size() > 0) {
            Object obj = actval.get(new Integer(branch));

            if (obj instanceof DbValueComparer) {
                value = comparerToString((DbValueComparer) obj);
            } else if (obj instanceof DbValue) {
                value = DataTools.parseValueToString((DbValue) obj, encoding);
            }
        }

        return value;
    }

    private String comparerToString(DbValueComparer comparer) {
        String string = null;

        if (comparer != null) {
            string = DataTools.parseValueToString(comparer.value, encoding);
        }

        return string;
    }

    private DbValueComparer comparerAt(DrillPathInfo drillPathInfo, int pos) {
        DbValueComparer comparer = null;

        Map actval = drillPathInfo.getActionValue();

        if ((actval != null) && actval.size() > 0) {
            Object obj = actval.get(new Integer(pos));

            // Only comparer entries count; a plain DbValue at that position gives null.
            if (obj instanceof DbValueComparer) {
                comparer = (DbValueComparer) obj;
            }
        }

        return comparer;
    }

    private boolean nodeMatches(DrillPathNode node, String name, String value) {
        boolean matches = false;

        // Names must match; a null value matches only a node whose value is also null.
        if ((node != null) && name.equals(node.getName())) {
            if (value == null) {
                matches = node.getValue() == null;
            } else {
                matches = value.equals(node.getValue());
            }
        }

        return matches;
    }

    private ComponentDrillPath buildPathFromChain() {
        // Type 2 marks a path built from the report chain.
        ComponentDrillPath path = new ComponentDrillPath("", 2);
        // whether this report is at first place in the drill chain
        boolean atTop = this.toNewWin ? true
                                      : ((this.head == null) ||
        (this.head == this));

        DrillPath rptPath;
        DHTMLRptSheet nxt = atTop ? this : this.head;
        DrillPathNode pathNd;
        String fieldValue;//field value of the drill column
        int paramId = 0;
        com.mirevo.web.vfs.Process pro = (com.mirevo.web.vfs.Process) VFileSystem.getFileSystem().getProc()
                .getFile(sessionId);

        // From the head down to this sheet, each report is added. The head itself appears only
        // when showMasterReport is set, yet paramId still counts it, so setActiveReport(n) is the
        // position from the head.
        while (nxt != this) { // add report before this in drill chain
            if ((nxt != this.head) || showMasterReport()) {
                rptPath = new DrillPath(nxt.rptId);
                // Called with each sheet's report set right before its display name is translated.
                NLSKit.getNLSEngine(pro, nxt.rptSetId);
                String dispName = NLSKit.transText4RptLocale(10, nxt.displayName);
                pathNd = new DrillPathNode(nxt.rptId, dispName);

                // Entries are clickable only when neither this sheet nor the next one opened in a
                // new window.
                if (!this.toNewWin && ((nxt.detail == null) || !nxt.detail.toNewWin)) {
                    pathNd.setValue(nxt.displayName);
                    pathNd.setLink(new StringBuffer().append("setActiveReport(")
                                                     .append(paramId)
                                                     .append(")").toString());
                }

                rptPath.addNode(pathNd);

                fieldValue = nxt.getLinkFieldValue();

                // The link field value, when present, is put before the report node in the same
                // level.
                if (fieldValue != null) {
                    rptPath.addNode(0, new DrillPathNode(fieldValue, fieldValue));
                }

                path.add(rptPath);
            }

            nxt = nxt.detail;
            paramId++;
        }

        // This sheet is added without a link, then its details until one opened in a new window.
        // Example: head H, this D1 and detail D2 give D1 and D2, with D2 linked as
        // setActiveReport(2). For the head sheet itself neither part runs, so an empty type 2 path
        // results.
        if (!atTop || this.toNewWin) {
            rptPath = new DrillPath(rptId);
            NLSKit.getNLSEngine(pro, rptSetId);
            String dispName = NLSKit.transText4RptLocale(10, displayName);
            pathNd = new DrillPathNode(rptId, dispName);
            rptPath.addNode(pathNd);
            path.add(rptPath);

            nxt = this.detail;
            paramId++;

            while ((nxt != null) && !nxt.toNewWin) {
                if ((nxt != this.head) || showMasterReport()) {
                    rptPath = new DrillPath(nxt.rptId);
                    NLSKit.getNLSEngine(pro, nxt.rptSetId);
                    dispName = NLSKit.transText4RptLocale(10, nxt.displayName);
                    pathNd = new DrillPathNode(nxt.rptId, dispName);
                    pathNd.setValue(nxt.displayName);
                    pathNd.setLink(new StringBuffer().append("setActiveReport(")
                                                     .append(paramId)
                                                     .append(")").toString());
                    rptPath.addNode(pathNd);

                    fieldValue = nxt.getLinkFieldValue();

                    if (fieldValue != null) {
                        rptPath.addNode(0, new DrillPathNode(fieldValue, fieldValue));
                    }

                    path.add(rptPath);
                }

                nxt = nxt.detail;
                paramId++;
            }
        }

        return path;
    }

    public int getDrillPathType(int op) {
        int pathType = -1;

        // The listed ops give type 1, and every other op gives -1.
        switch (op) {
        case 26:
        case 27:
        case 32:
        case 33:
        case 35:
        case 36:
        case 38:
        case 39:
        case 50:
        case 51:
        case 63:
        case 64:
        case 78:
        case 79:
        case 80:
        case 81:
        case 102:
            pathType = 1;

            break;

        default:
            break;
        }

        return pathType;
    }

    private void linkBackPaths(ComponentDrillPath path) {
        DrillPath dPath;
        boolean hasParam = false;

        // Every node but the last of a multi-node level links back. Example: level 1 with 3 nodes
        // gives drillBackTo(1, 0) and drillBackTo(1, 1).
        for (int i = 0; i < path.size(); i++) {
            dPath = path.getDrillPath(i);

            if ((dPath != null) && (dPath.size() > 1)) {
                for (int j = 0; j < dPath.size() - 1; j++) {
                    dPath.getNode(j)
                         .setLink(new StringBuffer().append("drillBackTo(")
                                                    .append(i)
                                                    .append(", ")
                                                    .append(j)
                                                    .append(")").toString());
                    hasParam = true;
                }
            }
        }

        // A path with no back links is marked type -1.
        if (!hasParam) {
            path.setType( -1);
        }
    }

    public boolean hasMaster() {
        return this.master != null;
    }

    public boolean hasDetail() {
        return this.detail != null;
    }

    public DHTMLRptSheet master() {
        return this.master;
    }

    public DHTMLRptSheet detail() {
        return this.detail;
    }

    public DHTMLRptSheet head() {
        return this.head;
    }

    public String getLinkFieldValue() {
        // Without a column name the cached value is returned as it is. With one, the override
        // wins, then the cache, then the record cell; a failed read leaves null and is retried on
        // the next call.
        if (this.linkColumnName != null) {
            if (this.linkFieldValueOverride != null) {
                this.linkFieldValue = this.linkFieldValueOverride;
            } else if ((this.linkFieldValue == null) &&
                    (this.linkRecord != null)) {
                try {
                    DbValue dv = this.linkRecord.getCell(this.linkColumnName);
                    this.linkFieldValue = DataTools.parseValueToString(dv,
                            encoding);
                } catch (Exception e) {
                }
            }
        }

        return this.linkFieldValue;
    }

    void setLinkRecord(JRecord record) {
        // A new record clears both the cache and the override, so the next read comes from the
        // record.
        this.linkRecord = record;
        resetLinkValue();
        this.linkFieldValueOverride = null;
    }

    void resetLinkValue() {
        this.linkFieldValue = null;
    }

    public void setLinkFieldValue(String value) {
        // The override is copied into the cached value only on the next getLinkFieldValue with a
        // column name set.
        this.linkFieldValueOverride = value;
        this.linkRecord = null;
    }

    public void setLinkColumnName(String columnName) {
        this.linkColumnName = columnName;
    }

    public boolean isLink() {
        return link;
    }

    public void setLink(boolean link) {
        this.link = link;
    }

    public Find getFind() {
        if (find == null) {
            find = new Find(this.getSessionId(), this.getRptSetId(),
                    this.getRptId());
        }

        return find;
    }

    public Find getMDTarget() {
        if (mdTarget == null) {
            mdTarget = new Find(getSessionId(), getRptSetId(), getRptId());
        }

        return mdTarget;
    }

    public boolean getHeightLight() {
        return highlight;
    }

    public void setHeightLight(boolean highlight) {
        this.highlight = highlight;
    }

    public Vector getDlgStatus(String dlg) {
        // dlg must not be null; names other than "sort" and "filter" give null.
        if (dlg.equals("sort")) {
            return sortStatus;
        } else if (dlg.equals("filter")) {
            return filterStatus;
        }

        return null;
    }

    public void setDlgStatus(String dlg, Vector status) {
        if (dlg.equals("sort")) {
            sortStatus = status;
        } else if (dlg.equals("filter")) {
            filterStatus = status;
        }
    }

    public JetRptObject getPagePanel(String setId, String reportId,
        String rstId, String subRptKey) {
        JetRptObject jo = null;
        boolean k = false;

        // With no result id, scans the last export's templates. It walks each one's parents to the
        // first section object and returns that section's page; with none found the result is
        // null.
        if (rstId == null) {
            Map o = getTmplIdMap();

            for (Iterator f = o.keySet().iterator(); f.hasNext();) {
                for (jo = (JetRptObject) o.get(f.next()); jo != null; jo = (JetRptObject) jo.getParent()) {
                    if (jo instanceof JetRptSectionObject) {
                        k = true;
                        jo = (JetRptObject) (((JetRptSectionObject) jo).getPage());

                        break;
                    }
                }

                if (k) {
                    return jo;
                }
            }

            return jo;
        }

        try {
            // An id from the last export is turned into its template's instance name; otherwise
            // the id is used as an instance name. Failures are logged and give null.
            JRObjectResult rst = getRstObj(rstId);

            if (rst != null) {
                rstId = ((JetRptObject) rst.getTemplate()).getInstName();
            }

            jo = service.ds.getObjectByInstName(setId,
                    reportId, rstId, subRptKey);
        } catch (Exception er) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910068);
            }
        }

        return jo;
    }

    public JetRptReport getReportPanel() {
        JetObject parent = null;
        Map o = getTmplIdMap();

        // Returns the first enclosing report found from any template of the last export, or null.
        for (Iterator f = o.keySet().iterator(); f.hasNext();) {
            parent = (JetObject) o.get(f.next());

            while ((parent != null) && !(parent instanceof JetRptReport)) {
                parent = (JetObject) parent.getParent();
            }

            if (parent != null) {
                break;
            }
        }

        return (JetRptReport) parent;
    }

    public DHTMLWebAction getDhtmlWebAction() {
        return this.webAction;
    }

    public void setDhtmlWebAction(DHTMLWebAction action) {
        this.webAction = action;
    }

    public void setByteArrayContent(byte[] datas) {
        this.byteContent = datas;
    }

    public byte[] getByteArrayContent() {
        return this.byteContent;
    }

    /**
     * get flag of if it is adhoc mode
     */
    public boolean isAdhoc() {
        return rptSet.isAdhoc;
    }

    public boolean isRsd() {
        // Asks the report set each time, unlike the rsd field fixed at construction.
        return rptSet.isRsd();
    }

    public boolean isPageLayout() throws JRScheduleException {
    	JetRptReport report = service.ds.getReport(this.rptSetId, this.rptId, getCurrentSubEngineKey());
        String page_mode = report.getPageMode();
        // Any page mode other than the first PAGEMODE constant, compared without case, counts as
        // page layout.
        boolean is_page_layout = !EnumerationConstant.PAGEMODE[0].equalsIgnoreCase(page_mode);
        
        return is_page_layout;
    }    
    
    void initBrowseInfos(String subRptKey, JRObjectResult objRst, int rowIndex) {
        // Browse trees belong to the enclosing crosstab-level component and are stored per row
        // index.
        JetRptObject crosstab = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) objRst.getTemplate(),
                new String[]{"SectionObject"});

        BrowseInfoNode node = getRootNode(crosstab.getInstName(), rowIndex);

        try {
            BrowseInfo[] groupProperties = service.ds.getLogicRootGroup(this.getRptSetId(),
                    this.getRptId(), subRptKey, crosstab.getInstName(), rowIndex);

            //build root
            boolean isMatchRoot = false;

            // The flag ends as the value check of the last root group entry.
            for (int i = 0; i < groupProperties.length; i++)
                isMatchRoot = (groupProperties[i].getValue() != null);

            // The tree is built when none exists. It is rebuilt from scratch when the root has a
            // value, replacing the old one.
            if ((node == null) || isMatchRoot) {
                if (isMatchRoot) {
                    clearBrowseInfos(crosstab.getInstName(), rowIndex);
                }

                node = new BrowseInfoNode(0, null, null);
                browseInfos.put(browseKey(crosstab.getInstName(), rowIndex), node);

                for (int i = 0; i < groupProperties.length; i++) {
                    int[][] positions = groupProperties[i].getGroupNodeIndex();
                    // lastLevel is one less than the root index length, so rebuildGroupNodeIndex
                    // keeps only its last column for the root entries.
                    int lastLevel = positions[0].length - 1;
                    node.setGroupBy(groupProperties[i].getBranchIndex(),
                        groupProperties[i].getGroupName());
                    fillBrowseNodes(node, subRptKey, crosstab.getInstName(),
                        rowIndex, positions, groupProperties[i], lastLevel);
                }
            }
        } catch (Exception e) {
            // Failures while building are logged and leave whatever tree was stored.
            if (JDLog.isError(2)) {
                JDLog.error(2, null, e);
            }
        }
    }

    private String browseKey(String ctName, int rowIndex) {
        // Example: crosstab "CT1" and row 0 give "CT1|gTreeIdx|0".
        return new StringBuffer().append(ctName)
                                 .append("|gTreeIdx|")
                                 .append(rowIndex)
                                 .toString();
    }

    private void fillBrowseNodes(BrowseInfoNode parentNode, String subRptKey,
        String ctName, int rowIndex, int[][] node, BrowseInfo property,
        int level) throws JRScheduleException {
        if ((parentNode == null) || (property == null)) {
            return;
        }

        // The node is found from the stored root, not from parentNode, which only guards against
        // null; the index is first cut by level.
        BrowseInfoNode currentNode = createBrowseNode(getRootNode(ctName,
                    rowIndex), rebuildGroupNodeIndex(node, level), property);
        // get go down values
        {
            BrowseInfo[] goDownProperties = service.ds.getGoDownBranches(this.getRptSetId(),
                    this.getRptId(), subRptKey, ctName, rowIndex, node);

            // Each go-down branch records its grouping on the node; each go-to value of that
            // branch recurses with the same level. Recursion ends when the engine returns no
            // branches or values.
            for (int i = 0; i < goDownProperties.length; i++) {
                int branchIndex = goDownProperties[i].getBranchIndex();
                currentNode.setGroupBy(branchIndex,
                    goDownProperties[i].getGroupName());

                BrowseInfo[] goToProperties = service.ds.getGoToValues(this.getRptSetId(),
                        this.getRptId(), subRptKey, ctName, rowIndex, node,
                        branchIndex);

                for (int j = 0; j < goToProperties.length; j++)
                    fillBrowseNodes(currentNode, subRptKey, ctName, rowIndex,
                        goToProperties[j].getGroupNodeIndex(),
                        goToProperties[j], level);
            }
        }
    }

    static int[][] rebuildGroupNodeIndex(int[][] old, int level) {
        // Drops the first level columns of both rows. Example: [[a,b,c],[x,y,z]] with level 2
        // gives [[c],[z]]; level 0 returns the same array.
        if (level == 0) {
            return old;
        }

        int newLen = old[0].length - level;
        int[][] rootGroupProperty = new int[2][newLen];

        for (int j = 0; j < newLen; j++) {
            rootGroupProperty[0][j] = old[0][j + level];
            rootGroupProperty[1][j] = old[1][j + level];
        }

        return rootGroupProperty;
    }

    private BrowseInfoNode createBrowseNode(BrowseInfoNode rootNode,
        int[][] nodeIndex, BrowseInfo property) {
        // An existing node is reused and its value replaced; a missing one is created along the
        // index by initNodeList.
        BrowseInfoNode currentNode = findBrowseNode(rootNode, nodeIndex);

        if (currentNode == null) {
            currentNode = rootNode.initNodeList(nodeIndex);
        }

        currentNode.setValue(property);

        return currentNode;
    }

    int[] getBrowseGroupIndexs(BrowseInfoNode root,
        DHTMLAssembler.BrowseActionInfo info) {
        int[][] nodeIndex = info.getGroupNodexIndex();
        int[] gIndexs = new int[nodeIndex[0].length];
        BrowseInfoNode x = findBrowseNode(root, nodeIndex);

        // Fills from the deepest level up through the parents; an unresolved index leaves every
        // entry 0.
        for (int i = nodeIndex[0].length - 1; i >= 0; i--) {
            if (x != null) {
                gIndexs[i] = x.getValue().getGroupIndex();
                x = x.getParent();
            }
        }

        return gIndexs;
    }

    DbValue[] getBrowseValues(BrowseInfoNode root,
        DHTMLAssembler.BrowseActionInfo info) {
        int[][] nodeIndex = info.getGroupNodexIndex();
        DbValue[] values = new DbValue[nodeIndex[0].length];
        BrowseInfoNode x = findBrowseNode(root, nodeIndex);

        // Same walk as above, with null where the node is missing.
        for (int i = nodeIndex[0].length - 1; i >= 0; i--) {
            values[i] = (x == null) ? null : x.getValue().getValue();
            x = (x == null) ? null : x.getParent();
        }

        return values;
    }

    private BrowseInfoNode findBrowseNode(BrowseInfoNode root, int[][] nodeIndex) {
        BrowseInfoNode currentNode = root;

        // Each level uses the pair of row 0 and row 1 at that column; a missing level gives null,
        // and an empty index returns the root.
        for (int i = 0; i < nodeIndex[0].length; i++) {
            currentNode = currentNode.getChild(nodeIndex[0][i], nodeIndex[1][i]);

            if (currentNode == null) {
                break;
            }
        }

        return currentNode;
    }

    BrowseInfoNode getRootNode(String ctName, int rowIndex) {
        return (BrowseInfoNode) browseInfos.get(browseKey(ctName, rowIndex));
    }

    BrowseInfoNode[] getRoots(String ctName, int rowIndex) {
        BrowseInfoNode rootNode = getRootNode(ctName, rowIndex);
        BrowseInfoNode[] roots = null;

        // One entry per branch key, taken as that branch's child at 0; null when no tree is
        // stored.
        if (rootNode != null) {
            roots = new BrowseInfoNode[rootNode.size()];

            Integer[] keys = rootNode.getBranchKeys();

            for (int i = 0; i < keys.length; i++) {
                roots[i] = rootNode.getChild(keys[i], 0);
            }
        }

        return roots;
    }

    void clearBrowseInfos() {
        // Each root is cleared before it is removed through the iterator.
        for (Iterator iter = this.browseInfos.entrySet().iterator();
                iter.hasNext();) {
            ((BrowseInfoNode) ((Map.Entry) iter.next()).getValue()).clear();
            iter.remove();
        }
    }

    void clearBrowseInfos(String ctName, int rowIndex) {
        // Removes and clears only the tree for this crosstab and row.
        BrowseInfoNode oldRoot = (BrowseInfoNode) browseInfos.remove(browseKey(
                    ctName, rowIndex));

        if (oldRoot != null) {
            oldRoot.clear();
        }
    }

    // the tool bar has been used or not
    public boolean isUsedToolbar(String toolBarId) {
        return (usedToolbars.get(toolBarId) != null);
    }

    public void setUsedToolbar(String toolBarId, boolean isUsed) {
        // Unmarking removes the key, since presence alone means used.
        if (isUsed) {
            usedToolbars.put(toolBarId, "true");
        } else {
            usedToolbars.remove(toolBarId);
        }
    }

    public boolean canDoFirstPage() {
        // Only pages after the first can go back.
        return (this.curPageNum > 1);
    }

    public boolean canDoPreviousPage() {
        return (this.curPageNum > 1);
    }

    public boolean canDoNextPage() {
        // Forward moves need a positive current page below a known total, or an unknown total of
        // -1. Example: 3 of 3 gives false, 3 with total -1 gives true.
        return ((this.curPageNum > 0) &&
        ((this.curPageNum < this.totalPageNum) || (this.totalPageNum == -1)));
    }

    public boolean canDoLastPage() {
        return ((this.curPageNum > 0) &&
        ((this.curPageNum < this.totalPageNum) || (this.totalPageNum == -1)));
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String string) {
        this.style = string;
    }

    public boolean isOldReport() {
        return oldReport;
    }

    public void setOldReport(boolean b) {
        this.oldReport = b;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean b) {
        saved = b;
    }

    public boolean isLogicPage() {
        return logicPage;
    }

    public void setLogicPage(boolean b) {
        this.logicPage = b;
    }

    /**
     * Field initializers run before the constructor body, so the map exists even for a sheet whose
     * constructor fails.
     */
    private Map adhocParams = new Hashtable();

    Map getAdhocParams() {
        return this.adhocParams;
    }

    void setAdhocParams(Map params) {
        // The old map is emptied in place before the new one is kept, so any other holder of the
        // old map sees it emptied.
        clearAdhocParams();
        this.adhocParams = params;
    }

    void clearAdhocParams() {
        this.adhocParams.clear();
    }

    public int getEngineRes() {
        return engineRes;
    }

    DHTMLRptSet getRptSet() {
        return rptSet;
    }

    DHTMLSession getDHTMLSession() {
        return dhtmlSession;
    }

    public String getGridImagePath() {
        return gridImagePath;
    }

    public void setGridImagePath(String gridImagePath) {
        this.gridImagePath = gridImagePath;
    }

    public Hashtable getUsedToolbars() {
        return this.usedToolbars;
    }

    public void setUsedToolbars(Hashtable uTb) {
        this.usedToolbars = uTb;
    }

    public boolean isFinishPipeline() {
        return finishPipeline;
    }

    public void setFinishPipeline(boolean finishPipeline) {
        this.finishPipeline = finishPipeline;
    }

    public boolean isGoToDetailMode() {
        return goToDetailMode;
    }

    public void setGoToDetailMode(boolean goToDetailMode) {
        this.goToDetailMode = goToDetailMode;
    }

    public int getPipelineThreatId() {
        return pipelineThreadId;
    }

    public void setPipelineThreatId(int pipelineThreadId) {
        this.pipelineThreadId = pipelineThreadId;
    }

    public String getGotoRptSetId() {
        return gotoRptSetId;
    }

    public void setGotoRptSetId(String gotoRptSetId) {
        this.gotoRptSetId = gotoRptSetId;
    }

    public String getGotoRptId() {
        return gotoRptId;
    }

    public void setGotoRptId(String gotoRptId) {
        this.gotoRptId = gotoRptId;
    }

    public boolean hasGotoReport() {
        return this.hasGotoReport;
    }

    public void setHasGotoReport(boolean hasGotoReport) {
        this.hasGotoReport = hasGotoReport;
    }

    public String getGotoValue() {
        return getGotoValue(true);
    }

    public String getGotoValue(boolean toTreeDisplay) {
        // Tree display puts gotoIndent groups of three &nbsp; before the value. Example: indent 2
        // and value East give six &nbsp; then East.
        String display = "";

        if (toTreeDisplay) {
            for (int i = 0; i < this.gotoIndent; i++) {
                display += "&nbsp;&nbsp;&nbsp;";
            }
        }

        // Requires setGotoValue first; a null DbValue is shown as "NULL".
        DbValue value = this.gotoValue.value;
        String val = value.isNull() ? "NULL"
                                    : DataTools.parseValueToString(value,
                encoding);

        // for NLS
        if (this.enableNLS) {
            try {
                JetRptReport mainReport = service.ds.getReport(this.getRptSetId(),
                        this.getRptId(), this.gotoValue.subRptKey);
                JetRptObject targetObj = mainReport.nameToObject(this.gotoValue.compName);
                val = DHTMLAssembler.getGoToNLSValue(value, this,
                        this.gotoValue.subRptKey, targetObj);
            } catch (JRScheduleException e) {
            }
        }

        display += val;

        return display;
    }

    public void setGotoValue(GoToValue goToValue) {
        this.gotoValue = goToValue;
    }

    public void setGotoIndent(int indentLevel) {
        this.gotoIndent = indentLevel;
    }

    public int getGotoIndent() {
        return this.gotoIndent;
    }

    public boolean isOnDemandMode() {
        return onDemandMode;
    }

    public void setOnDemandMode(boolean onDemandMode) {
        this.onDemandMode = onDemandMode;
    }

    public DSPage getDsPage(Communicator jc) throws JDException {
        DSPage page = null;

        try {
            // Same as getDSPage for the current page, with an engine stop turning into a null
            // page.
            page = getDSPage(jc, curPageNum);
        } catch (JRStopEngineException e) {
            if (JDLog.isError(3)) {
                JDLog.error(3, e);
            }
        }

        return page;
    }

    public int getAutoRefreshReportIntervalTime() {
        return autoRefreshInterval;
    }

    public void setAutoRefreshReportIntervalTime(int l) {
        autoRefreshInterval = l;
    }

    /**
     * Monitor used only for the 50 ms timed waits while getDSPage polls a pipeline; it is set
     * before the constructor body calls getDSPage.
     */
    private Object lock = new Object();

    private void initAutoRefresh() {
        setAutoRefreshReportIntervalTime(15); // use default
    }

    public void registerConfirmDialog(ConfirmDialog dialog) {
        this.confirmDialog = dialog;
    }

    public ConfirmDialog ungisterConfirmDialog() {
        // Returns the registered dialog without clearing it.
        return this.confirmDialog;
    }

    public boolean isOnCacheAction() {
        return onCacheAction;
    }

    public void setOnCacheAction(boolean onCacheAction) {
        this.onCacheAction = onCacheAction;
    }

    /**
     * One queued action: an op code and its parameter table.
     */
    static class Action implements IActionParameter {
        private int op;
        private Hashtable params;
        private String extra;

        Action(int op, Hashtable params) {
            this.op = op;
            this.params = params;
        }

        public int getOp() {
            return this.op;
        }

        public Hashtable getParams() {
            return this.params;
        }
    }

    /**
     * Batches queued actions of this sheet into one parameter set, using the outer sheet's set and
     * report ids.
     */
    class CombindedAction implements IActionParameter {
        private Stack subActions;
        private String engineKey;

        public void setEngineKey(String engineKey) throws Exception {
            // The first non-null engine key wins; later keys are ignored until getParams resets
            // the batch.
            if (engineKey != null) {
                if (this.engineKey == null) {
                    this.engineKey = engineKey;
                }
            }
        }

        public int getOp() {
            return 0;
        }

        public Hashtable getParams() {
            // Builds the combined parameters and then resets the batch, so each set of queued
            // actions is handed out once.
            Hashtable comParams = new Hashtable();
            comParams.put("rpt_set_id", getRptSetId());
            comParams.put("rpt_name", getRptId());

            if (this.engineKey != null) {
                comParams.put("engine_keyword", this.engineKey);
            }

            comParams.put("sub_action_params", this.subActions);

            this.subActions = null;
            this.engineKey = null;

            return comParams;
        }

        public void push(Action e) {
            if (this.subActions == null) {
                this.subActions = new Stack();
            }

            this.subActions.push(e);
        }

        public int size() {
            return (this.subActions == null) ? 0 : this.subActions.size();
        }
    }

    /**
     * Created on the first putCacheAction and reused after each drain.
     */
    private CombindedAction cacheActions;

    public CombindedAction putCacheAction(int op, Hashtable parameters)
        throws Exception {
        // parameters must not be null; its "engine_keyword" entry sets the batch key only if none
        // is set yet.
        Action e = new Action(op, parameters);

        if (this.cacheActions == null) {
            this.cacheActions = new CombindedAction();
        }

        this.cacheActions.setEngineKey((String) parameters.get("engine_keyword"));
        this.cacheActions.push(e);

        return this.cacheActions;
    }

    public boolean have_cache_actions() {
        // True only while at least one action is queued since the last drain.
        return (cacheActions != null) && (cacheActions.size() > 0);
    }

    public Hashtable getCacheActionParameter() {
        // Drains the batch; have_cache_actions is false afterward.
        return this.cacheActions.getParams();
    }

    public UserAgent getUserAgent() {
        return rptSet.getUserAgent();
    }

    /**
     * Goto value with the sub-report key and component name needed to localize it in getGotoValue.
     */
    static class GoToValue {
        DbValue value;
        String subRptKey;
        String compName;

        public GoToValue(DbValue v, String k, String c) {
            value = v;
            subRptKey = k;
            compName = c;
        }
    }
    
    private SheetInfoImpl sheetInfo;
    
    public void updateSheetInfo()
    {
    	ReportInfoImpl info = (ReportInfoImpl)rptSet.getReportInfo();
    	CatalogWrapper catWrap = (CatalogWrapper)info.getAttachedObject("catWrap");    
    	ReportsWrapper rptWrap = (ReportsWrapper)info.getAttachedObject("rptWrap");
    	
    	Map compInfoMap = new HashMap();

    	Map filterParams = null;
        Map sortParams = null;

        // One filter expression and one sort container are gathered for every data container of
        // this report; the maps exist only when there is at least one container.
        Collection compKeys = DataKit.getAllDataContainerNames(rptWrap.rptinfo1, rptId);
        
        if (!compKeys.isEmpty())
        {
        	filterParams = new HashMap();
            sortParams = new HashMap();
        }
        
    	for (Iterator i = compKeys.iterator(); i.hasNext();)
        {
    		String compIns = (String) i.next();

            try
            {
                // An invalid-parameter error is logged as a warning and skips only that
                // component's filter; the sort lookup still runs.
                IExpression rootExp = service.ds.getIExpressionForBrowseAction(rptSetId, rptId, null, compIns);

                if (null != rootExp)
                {
                	filterParams.put(compIns, rootExp);
                }     	
            }
            catch (JRSInvalidParameterException e)
    		{
                Logger.logW(new WRException(327682, e));
            }
    		
    		try
    		{
    			JetRptSortContainer sortContainer = service.ds.getSortContainerForBrowseAction(rptSetId, rptId, null, compIns);
    			if(null != sortContainer)
    			{
    				sortParams.put(compIns, sortContainer);
    			}
    		}
    		catch (JRSInvalidParameterException e)
    		{
                Logger.logW(new WRException(327682, e));
            }
        }
    		
    	if (null != filterParams) {
            compInfoMap.put("comp.filters", filterParams);
        }

        if (null != sortParams) {
            compInfoMap.put("comp.sorts", sortParams);
        }    	
        
        // The resource update runs first. Zoom, style and page fields are then set from the sheet,
        // so they reflect the latest getDSPage, and the total may be -1 when unknown.
        ResourceKit.updateSheetInfo(catWrap.catalog, rptWrap.rptinfo1, info.getReportName(), sheetInfo, info.getOwner(), compInfoMap);
        sheetInfo.setZoom(zoom);
        sheetInfo.setStyle(style);
        sheetInfo.setPageTotal(totalPageNum);
        sheetInfo.setPageNumber(curPageNum);
        
        // Makes this sheet current in the report info and writes its id and display name into the
        // report set's path node.
        info.setCurrentSheetName(sheetInfo.getSheetName());
        
        KVMapDef pathNode = rptSet.getPathNode();
        pathNode.put("reportid", rptId);
        pathNode.put("reportName", sheetInfo.getDisplayName());
     
    }
}
