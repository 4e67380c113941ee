/*
 * Keeps one opened report in memory: the constructor takes the catalog and report-set wrappers
 * attached to a ReportInfoImpl, registers the catalog and prepares its principal attributes, and
 * syncWebRptSet later converts the current JetRptReport into a WebRptObject tree indexed by
 * instance name. updateReportInfo copies engine state back into the ReportInfoImpl: undo and
 * navigation flags, data container criticals, per-sheet infos with page size and parameters,
 * runtime column maps and the link path. Rebuilds and updates run under the shared byte-array
 * lock, and the sheet list is replaced while reportInfo itself is locked. Reference counting
 * through addRef and release gates destroy, which frees the report set, unregisters the catalog
 * and nulls the fields, so the object cannot be used afterwards.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DContainerInfo;
import com.mirevo.web.beans.DContainerInfoImpl;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.SheetInfo;
import com.mirevo.web.beans.SheetInfoImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.DataSourceInfo;
import com.mirevo.web.modules.component.service.util.NLSKit;
import com.mirevo.web.modules.component.service.util.RefreshObject;
import com.mirevo.web.modules.component.service.util.ReportConverterTool;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.CatalogWrapper;
import com.mirevo.web.modules.resource.service.util.ReportsWrapper;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Manageable;
import com.mirevo.web.util.Referable;
import com.mirevo.web.util.Relation;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.concurrent.Critical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.util.RuntimeColMapPool;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.pub.PrincipalAttributes;
import jet.universe.JetUUniverse;
import jet.util.nls.NLSApplyParam;

/**
 * The instance of this class represents a web report. Several sheets might be opened for this object
 *
 * @see WebRptObject
 */
public final class WebReport
        implements Manageable, Referable, Discardable {

    /**
     * Zero-length array used only as a monitor; handed out by getLock so callers can serialize
     * with syncWebRptSet, getWebRptSet and updateReportInfo.
     */
    private byte[] lock = new byte[0];
    /**
     * Guarded by synchronized(this) in addRef, release and count, a monitor separate from lock;
     * destroy returns early while it is above zero.
     */
    private int refCount;
    private String[] openSheets;
    /**
     * Starts at 0 and is incremented once at the start of each updateReportInfo call, under lock.
     */
    private int memoryVersion; //Represent the version of memory webReport


    private ReportInfoImpl reportInfo; // Store the information of a report
    private CatalogWrapper catalogWrapper;
    private ReportsWrapper reportsWrapper;

    private WebRptObject webRptObject;
    private PrincipalAttributes catAttrs;

    /**
     * Rebuilt from the WebRptObject tree on each syncWebRptSet; when two objects share a name, the
     * one visited later in the walk replaces the earlier.
     */
    private Map instanceMap = new HashMap(); //name - object
    /**
     * Holds entries only for objects whose formula queue is non-empty, so a missing key means no
     * formulas.
     */
    private Map formulaMap = new HashMap();//name - formulaList
    /**
     * Copied into the WebRptObject under "catVF" only when the tree is built, so a later setCatVF
     * shows up after the next sync.
     */
    private String catVF = null;
    private NLSApplyParam nls;
    /**
     * Stays null when reportInfo carried no "refreshObjs" attachment.
     */
    private Map refreshMap = null;
    private RuntimeColMapPool runtimeColMapPool = null;

    /**
     * Read by updateLinkPath; destroy only destroys it when it holds no relations.
     */
    private RelationTable relationTable = null;

    /**
     * Constructor
     *
     * @param reportInfo - The ReportInfoImpl instance which this object attaches to
     */
    public WebReport(ReportInfoImpl reportInfo) {
        this.reportInfo = reportInfo;
        // The wrapper under "catWrap" must be present, since catalogWrapper is dereferenced two
        // lines below.
        catalogWrapper = (CatalogWrapper) reportInfo.rmvAttachedObject("catWrap");
        reportsWrapper = (ReportsWrapper) reportInfo.rmvAttachedObject("rptWrap");
        // The registration id is stored back into the wrapper; destroy unregisters with the same
        // rkey, id and owner org name.
        catalogWrapper.regID = ResourceKit.registerCatalog(catalogWrapper.rkey, catalogWrapper.catalog, reportInfo.getOwner().getOrgName());
        catAttrs = new PrincipalAttributes(catalogWrapper.catalog);
        catAttrs.setDiskPath(reportInfo.getCatalogResourceDef().getRealPath());
        catAttrs.setServerPath(reportInfo.getCatalogResourceDef().getPath());
        refCount = 0;
        memoryVersion = 0;

        // Needs reportInfo to be set first, because it reads the "refreshObjs" attachment from it.
        initRefreshObjects();
        relationTable = new RelationTable();
    }

    /**
     * ID of this object
     *
     * @return ID
     */
    public ID getID() {
        return reportInfo.getReportID();
    }

    /**
     * Depth-first, parent-before-children walk: the parent key is stored before recursing, so a
     * child with the same name overwrites it. For a root "A" whose children are "B" and another
     * "A", instances ends as {A: second A, B}. Formula lists always go into the formulaMap field,
     * not into the map parameter.
     */
    private void collectInstances(Map instances, WebRptObject object) {
        String key = object.getInstanceName();
        instances.put(key, object);
        List formulaList = object.getFormulaQueue();

        if (formulaList != null && formulaList.size() > 0) {
            formulaMap.put(key, formulaList);
        }

        List children = object.getChildren();
        if (children == null) {
            return;
        }
        int count = children.size();

        for (int i = 0; i < count; i++) {
            WebRptObject child = (WebRptObject) children.get(i);
            collectInstances(instances, child);
        }
    }

    /**
     * The JetRptReportSet instance of this object
     *
     * @return A JetRptReportSet instance which represents the report set of the report
     * @see JetRptReportSet
     */
    public JetRptReportSet getJetRptSet() {
        return reportsWrapper.rptset;
    }

    /**
     * The resource key of the report set
     *
     * @return An ID instance
     */
    public ID getReportRKey() {
        return reportsWrapper.rkey;
    }

    /**
     * The RptSetDirectyInfo instance of this object
     *
     * @return The RptSetDirectInfo instance
     * @see RptSetDirectInfo
     */
    public RptSetDirectInfo getRptSetDirectInfo() {
        return reportsWrapper.rptinfo1;
    }

    /**
     * The catalog resource key
     *
     * @return The catalog resource key
     */
    public CatalogKey getCatalogRKey() {
        return catalogWrapper.rkey;
    }

    /**
     * The JetUUniverse instance
     *
     * @return The JetUUniverse instance
     */
    public JetUUniverse getCatalog() {
        return catalogWrapper.catalog;
    }

    /**
     * The catalog Id
     *
     * @return The catalog Id
     */
    public CatalogKey getCatalogID() {
        return catalogWrapper.regID;
    }

    /**
     * Lock for a report
     *
     * @return The lock for a report
     */
    public byte[] getLock() {
        return lock;
    }

    /**
     * Create a WebRptObject
     */
    public void syncWebRptSet() {

        // Runs under lock, the same monitor getWebRptSet and updateReportInfo use, so a rebuild
        // never overlaps an update.
        synchronized (lock) {
            long t1, t2;
            t1 = System.currentTimeMillis();

            // The old tree is destroyed before conversion; if conversion throws, webRptObject
            // stays null and the next getWebRptSet tries again.
            if (webRptObject != null) {
                webRptObject.destroy();
                webRptObject = null;
            }

            JetRptReport currentReport = reportsWrapper.rptset.getCurReport(); //Get currentReport of jetRptReport
            JetUUniverse catalog = getCatalog();
            // Uses the nls value current at this moment and passes this report, so later setNLS
            // calls need another sync to apply.
            webRptObject = ReportConverterTool.convertJetRpt2WebRptV2(reportsWrapper.rptset, null, currentReport, catalog, nls, this);
            webRptObject.put("catVF", catVF);
            webRptObject.put("usrLocale", reportInfo.getOwner().getLocale());
            // Both maps are cleared before the walk so names from the previous tree do not remain.
            instanceMap.clear();
            formulaMap.clear();
            collectInstances(instanceMap, webRptObject);

            t2 = System.currentTimeMillis() - t1;
            Logger.logT("Syn WebReport cost " + t2);
        }
    }

    /**
     * Same as the two-argument form with updateOnlyDataContainer false, which rebuilds every sheet
     * info.
     */
    public void updateReportInfo(AbStructuredEngine engine) throws WRException {
        updateReportInfo(engine, false);
    }

    /**
     * Update the ReportInfoImpl according to the engine
     *
     * @param engine
     * @throws WRException
     */
    public void updateReportInfo(AbStructuredEngine engine, boolean updateOnlyDataContainer) throws WRException {
        // Read before taking lock; both come from the wrappers set in the constructor.
        JetUUniverse catalog = catalogWrapper.catalog;
        RptSetDirectInfo rptsetDirectInfo = reportsWrapper.rptinfo1;

        synchronized (lock) {
            long t1, t2;
            t1 = System.currentTimeMillis();
            // Bumped at the start, so the version changes even if a later step throws.
            memoryVersion++;

            if (engine != null) {
                // canForward and canBckward are asked with 1 and with 2; the answers for 2 feed
                // the BIn flags.
                reportInfo.setCanUndo(engine.canUndo());
                reportInfo.setCanRedo(engine.canRedo());
                reportInfo.setCanForward(engine.canForward(1));
                reportInfo.setCanBckward(engine.canBckward(1));
                reportInfo.setCanBackwardBIn(engine.canBckward(2));
                reportInfo.setCanForwardBIn(engine.canForward(2));
                // Prunes and fills the engine's critical map for the current sheet before sheet
                // infos are built.
                updateDCCritical(engine);
            }

            UserInfo userInfo = reportInfo.getOwner();

            // Installs the NLS parameter in NLSKit before sheet infos are built; skipped when none
            // has been set.
            if (nls != null) {
                NLSKit.setNLSApplyParam(nls);
            }

            String webSheetName = reportInfo.getReportName();
            // Covers every report in the set, not only the opened sheets.
            String[] sheetNames = reportsWrapper.rptinfo1.getReportNames(); // all reports
            List sheetInfos = new ArrayList();

            for (String sheetName : sheetNames) {
                JetRptReport rpt;
                Map locExprList = null;

                if (engine != null) {
                    locExprList = engine.getComponentExpressions(sheetName);
                }
                rpt = getJetRptSet().getReport(sheetName);

                SheetInfo sheetInfo = null;
                // In this mode the existing SheetInfoImpl for each name is reused and its data
                // container infos updated in place, so reportInfo must already hold a sheet info
                // for every report name.
                if (updateOnlyDataContainer) {
                    SheetInfoImpl sheetInfoImpl = (SheetInfoImpl) reportInfo.getSheetInfo(sheetName);
                    sheetInfo = sheetInfoImpl;
                    for (DContainerInfo dci : (Collection<DContainerInfo>) sheetInfoImpl.getDataContainerInfos()) {
                        DataKit.updateDataContainerInfo((DContainerInfoImpl) dci, catalog, getJetRptSet(), userInfo, locExprList);
                    }
                } else {
                    // Create sheet info for all sheets of a report template
                    sheetInfo = ResourceKit.createSheetInfo(catalog, rptsetDirectInfo, webSheetName, sheetName, userInfo, locExprList);
                }
                // Engines of type LCEngineImpl skip page size and parameter info; for others the
                // page size is recomputed from the template on each call.
                if (!(engine instanceof LCEngineImpl)) {
                    SheetInfoImpl sii = (SheetInfoImpl) sheetInfo;
                    sii.setPageSizeInfo(TemplateKit.buildPageDef(rpt, null));

                    // Without a JetEngine an empty filter map is used so parameter infos are still
                    // rebuilt; a null filter map from getBrowseFilters keeps the previous
                    // parameter infos, though NLS is still applied to them.
                    Map preFilters = engine.getJetEngine() == null ? new HashMap() : engine.getJetEngine().getBrowseFilters(sheetName);
                    if (preFilters != null) {
                        sii.setParameterInfos(engine.getParameterEngine().getReportParamInfos(catalog, getJetRptSet(),
                                sheetName, preFilters));
                    }
                    NLSKit.applyParameterNLS(sii.getParameterInfos(), nls);
                }

                sheetInfos.add(sheetInfo);
            }

            // Locks reportInfo while its sheet list is cleared and refilled, so code synchronizing
            // on reportInfo sees either the old list or the complete new one.
            synchronized (reportInfo) {
                if (!updateOnlyDataContainer) {
                    updateDynamicResource();
                    reportInfo.clearSheetInfos();
                    for (Object sheetInfo : sheetInfos) {
                        SheetInfoImpl sii = (SheetInfoImpl) sheetInfo;
                        String sName = sii.getSheetName();
                        reportInfo.addSheetInfo(sii);
                        // If several sheets have status 3 the last one in the loop becomes
                        // current; if none has it, the current sheet name is left unchanged.
                        if (((SheetInfo) sheetInfo).getStatus() == 3) {
                            // The sheet with status 3 becomes the current sheet
                            reportInfo.setCurrentSheetName(sName);
                        }
                        reportInfo.setLastModify(System.currentTimeMillis());
                    }
                }
                // Read after the loop above, so it reflects a current sheet just chosen there.
                String reportName = getCurrentReportSheet();
                // The pool of the current sheet's report replaces the stored one before DataKit is
                // handed this report below.
                RuntimeColMapPool pool = engine.getJetEngine().getRptSetFullInfo().getReportFullInfo(reportName).getRuntimeColMapPool();
                setRuntimeColMapPool(pool);
                reportInfo.setRptBodyDCInfo(DataKit.getReportBodyDCInfo(this, userInfo, engine.getJetEngine()));
                updateLinkPath(engine.getNLSEngine());
                reportInfo.setRptsetId(engine.getRptSetId());
            }

            t2 = System.currentTimeMillis() - t1;
            Logger.logT("Update Report info cost " + t2);
        }
    }

    /**
     * Builds the available resource tree from the report set's current report, not from
     * reportInfo's current sheet name.
     */
    public void updateDynamicResource() {
        if (nls != null) {
            NLSKit.setNLSApplyParam(nls);
        }
        JNode res = DataKit.getReportResource(catalogWrapper.catalog, reportsWrapper.rptset.getCurReport(), 2, reportInfo.getOwner());
        reportInfo.setAvailableResource(res);
    }

    /**
     * Produces one KVMapDef per relation, in the order getAllRelations returns them: the right
     * side as "rptsetid", the NLS-translated "rptsetName" and the raw "reportName". A null
     * relationTable leaves the existing link path untouched.
     */
    public void updateLinkPath(NLSEngineImpl nlsEngine) {
        if (relationTable != null) {
            List pathList = new LinkedList();
            for (Relation relation : (Collection<Relation>) relationTable.getAllRelations()) {
                Properties properties = relation.values();

                KVMapDef mapQueue = new KVMapDef();
                mapQueue.put("rptsetid", ((Object) relation.right()).toString());
                mapQueue.put("rptsetName", NLSKit.transText4RptLocale(10, (String) properties.get("rptsetName"), nlsEngine));
                mapQueue.put("reportName", properties.get("reportName"));
                pathList.add(mapQueue);
            }
            reportInfo.setLinkPath(pathList);
        }
    }

    /**
     * Brings the engine's critical map in line with the current sheet's data container names,
     * mutating it in place: stale keys are removed, missing names get a new Critical and existing
     * entries are kept. Criticals {a, x} with names [a, b] become {a (kept), b (new)}.
     */
    public void updateDCCritical(AbStructuredEngine engine) {
        Map critical = engine.getDCCriticals();
        List dcNames = DataKit.getAllDataContainerNames(engine.getJetEngine().getRptSetDirectInfo(), engine.getCurrentReportSheet());
        // Removal goes through the iterator so the key set can shrink during the walk without a
        // ConcurrentModificationException.
        Iterator iter = critical.keySet().iterator();
        while (iter.hasNext()) {
            String element = (String) iter.next();
            if (!dcNames.contains(element)) {
                iter.remove();
            }
        }
        for (String name : (List<String>) dcNames) {
            if ((Critical) critical.get(name) == null) {
                critical.put(name, new Critical());
            }
        }
    }


    /**
     * Parse JetRptSet from template
     *
     * @throws WRException
     */
    public void parseJetRptReportSet() throws WRException {
        // Replaces rptinfo1 with info built from the report set and the reports resource
        // definition; the previous info is not cleared here.
        reportsWrapper.rptinfo1 = TemplateKit.getRptSetDirectInfo(reportsWrapper.rptset, getReportInfo().getReportsResourceDef());
    }

    /**
     * WebRptSet instance of this object
     *
     * @return The WebRptObject instance
     * @see WebRptObject
     */
    public WebRptObject getWebRptSet() {
        // Builds the tree lazily on first use; syncWebRptSet takes the same lock again, which Java
        // monitors allow.
        synchronized (lock) {
            if (webRptObject == null) {
                syncWebRptSet();
            }

            return webRptObject;
        }
    }

    /**
     * Search the WebRptObject instance which has a speicified name in the object tree which the current WebRptObject belongs to
     *
     * @param name - The name of the objective WebRptObject
     * @return The objective WebRptObject, null if no objective WebRptObject found
     * @see WebRptObject
     */
    public WebRptObject nameToWebRptObject(String name) {
        // Sees only the tree from the last syncWebRptSet; returns null before the first sync or
        // for an unknown name.
        return (WebRptObject) instanceMap.get(name);
    }

    /**
     * Each element of the return value contains a String key which represents the Webobject.name
     * and an Object which represents a WebRptoject
     *
     * @return A Map object
     * @see WebRptObject
     */
    public Map getInstanceMap() {
        // Returns the live map, which the next syncWebRptSet clears and refills.
        return instanceMap;
    }

    /**
     * Each element of the return value contains a String key which represents the Webobject.name
     * and a List of formula which belongs to the WebRptObject that contains formula list
     *
     * @return A Map object
     * @see WebRptObject
     */
    public Map getFormulaMap() {
        return formulaMap;
    }

    //////////////////////////
    // Reference counting
    //////////////////////////

    /**
     * Add a reference to this object.
     */
    public void addRef() {
        synchronized (this) {
            ++refCount;
        }
    }

    /**
     * Cancel a reference to this object.
     */
    public void release() {
        synchronized (this) {
            --refCount;
        }
    }

    /**
     * Return the internal reference count.
     *
     * @return the number of references to this object.
     */
    public int count() {
        synchronized (this) {
            return refCount;
        }
    }

    public ReportInfoImpl getReportInfo() {
        return reportInfo;
    }

    /**
     * Get the number of sheet being opened
     *
     * @return The number of sheet being opened
     */
    public int getOpenedSheetCount() {
        int count = 0;
        for (SheetInfo sinfo : (Collection<SheetInfo>) reportInfo.getSheetInfos()) {
            // Counts sheets whose status has bit 1 set; statuses 1, 2 and 3 give a count of 2, so
            // the current sheet (status 3) counts as opened.
            if ((sinfo.getStatus() & 1) != 0) {
                count++;
            }
        }
        return count;
    }

    public String getCurrentReportSheet() {
        // Returns the string "null", not a null reference, once reportInfo is gone.
        return reportInfo == null ? "null" : reportInfo.getCurrentSheetName();
    }

    public int getMemoryVersion() {
        return memoryVersion;
    }

    public String[] getOpenSheets() {
        return openSheets;
    }

    public void setOpenSheets(String[] openSheets) {
        this.openSheets = openSheets;
    }

    /**
     * Destroy this object
     */
    public void destroy() {
        // Does nothing while references remain, so every addRef must be matched by release before
        // the memory is freed.
        if (refCount > 0) {
            return;
        }
        if (webRptObject != null) {
            webRptObject.destroy();
            webRptObject = null;
        }

        // Frees the report set before clearing its memory, then clears and drops rptinfo1; the
        // getters that read reportsWrapper throw afterwards.
        reportsWrapper.rptset.free();
        reportsWrapper.rptset.clearMem();
        reportsWrapper.rptinfo1.clearMem();
        reportsWrapper.rptinfo1 = null;
        reportsWrapper = null;

        // Needs the owner's org name, so it must run before reportInfo is destroyed and nulled
        // below.
        ResourceKit.unregisterCatalog(catalogWrapper.rkey, catalogWrapper.regID, reportInfo.getOwner().getOrgName());
        catalogWrapper.catalog.free();
        catalogWrapper.catalog = null;
        catalogWrapper = null;
        catAttrs = null;
        reportInfo.destroy();
        reportInfo = null;
        runtimeColMapPool = null;

        // A table that still holds relations is kept on this object.
        if (relationTable.size() == 0) {
            relationTable.destroy();
            relationTable = null;
        }
    }

    /**
     * Takes effect at the next syncWebRptSet.
     */
    public void setCatVF(String catVF) {
        this.catVF = catVF;
    }

    public String getCatLevelPath() {
        return reportInfo.getCatLevelPath();
    }

    public String getRptLevelPath() {
        return reportInfo.getRptLevelPath();
    }

    public NLSApplyParam getNLS() {
        return nls;
    }

    /**
     * Read by later syncWebRptSet, updateReportInfo and updateDynamicResource calls; a null value
     * skips their NLSKit setup.
     */
    public void setNLS(NLSApplyParam nls) {
        this.nls = nls;
    }

    public Map getRefreshMap() {
        return refreshMap;
    }

    /**
     * Takes the attached map of DataSourceInfo to RefreshObject and publishes each object's info,
     * in the key set's iteration order; with no attachment the refresh object info on reportInfo
     * is left unset.
     */
    private void initRefreshObjects() {
        refreshMap = (Map) reportInfo.rmvAttachedObject("refreshObjs");
        if (refreshMap != null) {
            List objList = new ArrayList();
            for (DataSourceInfo dsi : (Set<DataSourceInfo>) refreshMap.keySet()) {
                objList.add(((RefreshObject) refreshMap.get(dsi)).getRefreshObjectInfo());
            }
            reportInfo.setRefreshObjectInfo(objList);
        }
    }

    public RuntimeColMapPool getRuntimeColMapPool() {
        return runtimeColMapPool;
    }

    /**
     * updateReportInfo overwrites this with the current sheet's pool on each call.
     */
    public void setRuntimeColMapPool(RuntimeColMapPool runtimeColMapPool) {
        this.runtimeColMapPool = runtimeColMapPool;
    }

    public PrincipalAttributes getCatAttrs() {
        return catAttrs;
    }

    /**
     * Replaces the attributes the constructor built from the catalog and its resource paths.
     */
    public void setCatAttrs(PrincipalAttributes catAttrs) {
        this.catAttrs = catAttrs;
    }

    public RelationTable getRelationTable() {
        return relationTable;
    }

    /**
     * A null table makes updateLinkPath skip rebuilding the link path.
     */
    public void setRelationTable(RelationTable relationTable) {
        this.relationTable = relationTable;
    }


}
