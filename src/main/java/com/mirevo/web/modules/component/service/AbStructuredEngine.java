/*
 * Abstract base for a per-report engine that sits on a WebReport and answers component data
 * requests for charts, crosstabs, tables, maps, multi-value containers and column value lists by
 * preparing adapter info and handing it to a StructureJetEngine (jE) for the current sheet.
 * Parameters go through a main ParameterEngine (curPE) plus per-prefix parameter form engines in
 * formMap. Runtime settings such as security, runtime info, where clauses and resource store are
 * kept in the string-keyed xmap, which the engine also exposes as its EngineEnv. Per-component
 * Critical locks in dcCriticals are entered around each engine call. The data getters dereference
 * jE and curPE, and the user-derived getters dereference user, so setUserInfo, buildEngineEnv,
 * initParameterEngine and initJetEngine must run first; closeEngine and then destroy release
 * everything.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.api.crd.ApplyCubeListener;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.ColumnValuesDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.ExternalEventResult;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ValuesDataModelImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.util.AdapterInfoTool;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.DCScope;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.component.service.util.NLSKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.component.service.util.error.Description;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.service.util.ParametersUtil;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.ManagedObject;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.concurrent.Critical;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import jet.JRException;
import jet.controls.JetObject;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.dataservice.api.FCValLstQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JDenyListProvider;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.CrosstabGridViewerDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.GMapInfo;
import jet.dataservice.api.adapter.MVContainerDataModel;
import jet.dataservice.api.adapter.MVContainerInfo;
import jet.dataservice.api.adapter.SimpleDCDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.impl.adapter.CrosstabInfoImpl;
import jet.dataservice.impl.adapter.GMapDataModelImpl;
import jet.dataservice.impl.adapter.MVContainerDataModelImpl;
import jet.dataservice.impl.adapter.TableDataModelImpl;
import jet.dataservice.impl.adapter.TableInfoImpl;
import jet.dataservice.impl.adapter.WGroupModelImpl;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptFilterControl;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.IShareInfoProvider;
import jet.rptservice.api.ParamDescShareProvider;
import jet.rptservice.api.ParameterEnvFactory;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.structurengine.api.StructureJetEngineFactory;
import jet.rptservice.util.ReportTools;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.SecurityContext;
import jet.server.api.exception.ActionEventException;
import jet.server.api.http.HttpUtil;
import jet.server.api.profiling.TaskAuditor;
import jet.server.api.ria.ActionEvent;
import jet.server.intf.ria.ExInteractiveReportTaskService;
import jet.server.intf.ria.InteractiveReportListener;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.universe.businesslogic.impl.DataElement;
import jet.util.EngineRuntimeInfo;
import jet.util.NLSResourceBundle;
import jet.util.RuntimeInfo;
import jet.util.nls.NLSApplyParam;

public abstract class AbStructuredEngine extends ManagedObject implements StructuredEngine, EngineEnv, Discardable, InteractiveReportListener {
    /**
     * Reference count of holders of this engine; it is changed and read only while holding this
     * object's monitor, and release clamps it so it never drops below zero.
     */
    protected int ref;
    
    /**
     * Main parameter engine; null until initParameterEngine succeeds and again after closeEngine,
     * and getParameters and getParamBuf check for that null.
     */
    protected ParameterEngine curPE;
    /**
     * Parameter form engines keyed by prefix; setParameter and getParameters pick an entry here
     * whenever a non-blank prefix is given, and closeEngine closes and removes every entry.
     */
    protected Map formMap;
    protected WebReport wrpt;
    /**
     * String-keyed environment store; composite keys are built as "Prefix.rest", and several
     * getters fall back to the bare "Prefix." entry that a null key produces on the put side.
     */
    protected Map xmap;

    /**
     * Scratch buffer for composing xmap keys; each user calls setLength(0) before appending and
     * copies the key out with toString before the next use.
     */
    protected StringBuilder sbuf = new StringBuilder(128);

    /**
     * Query info provider built from the parameter map in buildEngineEnv; copyEngineEnv hands a
     * clone to the target engine, and destroy destroys it.
     */
    protected RuntimeQueryInfoProviderImpl dsProvider;

    /**
     * Named link expressions replaced wholesale by setLinkExp; getLinkExpression returns null
     * while this map is unset.
     */
    protected Map linkExp;

    /**
     * Engine-wide lock handed out by getCritical; nothing in this class enters it.
     */
    protected Critical critical;
    

    /**
     * Component instance name to Critical lock; each data getter that consults it enters the lock
     * when an entry exists and exits it in a finally block, so a component without an entry runs
     * unlocked.
     */
    protected Map dcCriticals;

    protected StructureJetEngine jE;
    protected UserInfo user;
    /**
     * Data service for the report owner's organization, looked up once in the constructor; destroy
     * uses it to unregister cached filter-control queries.
     */
    protected JDataService DS;
    protected ExternalEnv EXT;
    
    //NLS 
    private NLSEngineImpl nlsEngine = null;
    private ApplyCubeListener applyCubeListener;
    
    /**
     * Filter-control value-list query ids keyed by component name, registered with the jet engine
     * and unregistered by removeCachedFCQuery or destroy.
     */
    protected Map cachedFCQry;
    /**
     * Holds at most ten ActionResults in insertion order, oldest first.
     */
    private LinkedList actionStack = new LinkedList();
    
    protected ServiceContext ctx;

    protected String pId;
    protected String appId;
    protected String productId;
    protected String rptsetId;
    protected String rptId;
    private String auditorTaskID;

    public static final int TASK_FLAG_SUCCESS = 0;
    public static final int TASK_FLAG_FAILURE = 1;
    public static final String TASK_EXCEPTION = "exception";
    /**
     * When non-null, finishTask reports the audit task as failed and takes the error from the
     * entry under TASK_EXCEPTION.
     */
    public Map taskAuditorError = null;

    private boolean updateEnv = true;

    /**
     * Takes a reference on the WebReport, which closeEngine gives back with wrpt.release(); the
     * report info must already carry an owner, since the data service is resolved from that
     * owner's organization name.
     */
    public AbStructuredEngine(WebReport wrpt) {
        ref = 0;
        this.wrpt = wrpt;
        wrpt.addRef();
        xmap = new HashMap();
        formMap = new HashMap();
        critical = new Critical();
        // The external env is built with this engine, so it must come after the maps it may read
        // are in place.
        EXT = new ExternalEnvImpl(this);
        cachedFCQry = new HashMap();
        ctx = ServiceContext.getInstance();
        DS = ctx.getDataService(wrpt.getReportInfo().getOwner().getOrgName());
        dcCriticals = new HashMap();
    }

    /**
     * Leaves wrpt, xmap, formMap, DS, ctx and the other constructor-built fields null, so a caller
     * using this form must provide them before calling methods that rely on them.
     */
    public AbStructuredEngine() {
    }

    /**
     * Empty hook; subclasses may override it to take their initialization parameters.
     */
    public void init(Map params) throws WRException {
    }

    /**
     * Same as the two-argument form without a shared parameter-description provider.
     */
    public void initParameterEngine(RuntimeEnv... params) throws WRException {
        initParameterEngine(null, params);
    }

    /**
     * Builds the report-set parameter environment from the user's resource store, catalog,
     * report-set info and sheet names, then wraps it in a ParameterEngineImpl with the user's
     * locale, time zone and NLS flag. Only the first RuntimeEnv in params is used; with none
     * given, this engine is the runtime env.
     */
    public void initParameterEngine(ParamDescShareProvider provider, RuntimeEnv... params) throws WRException {
        ReportSetParameterEnv env = null;
        long start = System.currentTimeMillis();
        try {
            RuntimeEnv oriEnv;
            if (params != null && params.length > 0) {
                // The proxy forwards to the caller's env but pins the query info provider that env
                // returned at this moment.
                oriEnv = new RuntimeEnvProxy(params[0]);
                ((RuntimeEnvProxy) oriEnv).setRuntimeQueryInfoProvider(params[0].getRuntimeQueryInfoProvider());
            } else {
                oriEnv = this;
            }
            ResourceStore resourceStore = ResourceKit.getResourceStoreByUser(getUserName());

            // The two factory calls differ only in the trailing provider argument, which is passed
            // when one is given.
            if (provider == null) {
                env = ParameterEnvFactory.createParameterEnv(resourceStore, wrpt.getCatalog(),
                  wrpt.getRptSetDirectInfo(), wrpt.getReportInfo().getAllSheetsName(), oriEnv,
                  DS, wrpt.getCatalogID(), null, EXT);
            } else {
                env = ParameterEnvFactory.createParameterEnv(resourceStore, wrpt.getCatalog(),
                  wrpt.getRptSetDirectInfo(), wrpt.getReportInfo().getAllSheetsName(), oriEnv,
                  DS, wrpt.getCatalogID(), null, EXT, provider);
            }
        } catch (Throwable e) {
            // Any failure, including non-exception throwables, is wrapped; JRException gets its
            // own error code so callers can tell the two apart.
            if (e instanceof JRException) {
                throw new WRException(327680, e);
            } else {
                throw new WRException(393217, e);
            }
        } finally {
            // Runs on both success and failure, so the timing trace is logged either way.
            long cost = System.currentTimeMillis() - start;
            Logger.logT("ReportSetParameterEnv initialization cost " + cost);
        }

        // Reached only when the environment was built, so a failed initialization leaves curPE
        // holding whatever it held before.
        curPE = new ParameterEngineImpl(env, getLocale(), getTimeZone(), isEnableNLS());
    }

    /**
     * Creates the structure engine for the currently open sheets, passing this engine as the
     * EngineEnv and its ID, then initializes it; any exception is wrapped in a WRException.
     */
    public void initJetEngine() throws WRException {
        long start = System.currentTimeMillis();
        String[] openSheetNames = wrpt.getOpenSheets();
        try {
            // jE is assigned before init() runs, so if init throws, jE still refers to the created
            // engine.
            jE = StructureJetEngineFactory.createStructureJetEngine(
                wrpt.getRptSetDirectInfo(),
                wrpt.getCatAttrs(),
                wrpt.getJetRptSet().getInstName(),
                openSheetNames, this, DS, wrpt.getCatalogID(), this.getID(), EXT);
            jE.init();
        } catch (Exception e) {
            throw new WRException(327681, e);
        } finally {
            long cost = System.currentTimeMillis() - start;
            Logger.logT("StructureJetEngine initialization cost " + cost);
        }
    }

    public ExternalEnv getExternalEnv() {
        return EXT;
    }

    /**
     * Looks the filter up among the current sheet's browse filters; null when the sheet has no
     * filter map or no entry of that name.
     */
    public IBooleanExpression getBrowseFilter(String name) {
        String curSheetName = getCurrentReportSheet();
        Map browseFilter = jE.getBrowseFilters(curSheetName);
        return browseFilter != null ? (IBooleanExpression)browseFilter.get(name) : null;
    }

    public JetRptSortContainer getBrowseSort(String name) {
        String curSheetName = getCurrentReportSheet();
        Map browseSort = jE.getBrowseRptSortContainers(curSheetName);
        return browseSort != null ? (JetRptSortContainer)browseSort.get(name) : null;
    }

    /**
     * The filter-control accessors here all return null; subclasses may supply real values.
     */
    public List getFilterControlBLQualifyNames(String name) {
        return null;
    }

    public IExpression getFilterControlExpression(String name) {
        return null;
    }

    public JDbBufferData getFilterControlValueList(String name) {
        return null;
    }

    public List getFilterControlCurrValues(String name) {
        return null;
    }

    public IFilterControlInfoProvider getFilterControlInfoProvider() {
        return null;
    }

	public Object getObject(String name) {
        // Tolerates a null xmap, as after destroy, by returning null; putObject has no such guard.
        return xmap != null ? xmap.get(name) : null;
    }

    public void putObject(String name, Object obj) {
        xmap.put(name, obj);
    }


    public void putParamFormENV(String key, ParameterFormEngine pfENV) {
        formMap.put(key, pfENV);
    }

    public ParameterFormEngine getParamFormENV(String key) {
        return (ParameterFormEngine) formMap.get(key);
    }

    public Map getEngineEnvMap() {
        return xmap;
    }

    public ReportInfoImpl getReportInfo() throws WRException {
        return wrpt.getReportInfo();
    }

    /**
     * Updates only once the jet engine exists, since the report info update reads from this
     * engine.
     */
    public void updateReportInfo() throws WRException {
        if (jE != null) {
            wrpt.updateReportInfo(this);
        }
    }

    /**
     * Synchronizes on this, the same monitor used by the synchronized action-stack methods.
     */
    public final void addRef() {
        synchronized (this) {
            ++ref;
        }
    }

    /**
     * Extra releases are absorbed: one addRef followed by two releases leaves the count at 0, not
     * -1.
     */
    public final void release() {
        synchronized (this) {
            --ref;
            if (ref < 0) {
                ref = 0;
            }
        }
    }

    public final int count() {
        synchronized (this) {
            return ref;
        }
    }

    /**
     * With no web report this returns the four-character string "null", which is then used as a
     * sheet name.
     */
    public String getCurrentReportSheet() {
        return wrpt == null ? "null" : wrpt.getCurrentReportSheet();
    }

    public String[] getOpenReportSheets() {
        return wrpt.getOpenSheets();
    }

    public int getMemoryVersion() {
        return wrpt.getMemoryVersion();
    }

    /**
     * The user-derived getters below all read the UserInfo set through setUserInfo and fail if it
     * has not been set.
     */
    public String getEncoding() {
        return user.getRptEncoding();
    }

    public Locale getLocale() {
        return user.getRptLocale();
    }

    public TimeZone getTimeZone() {
        return user.getRptTimeZone();
    }

    public String getUserName() {
        return user.getUserID();
    }

    public void setUserInfo(UserInfo user) {
        this.user = user;
    }

    public UserInfo getUserInfo() {
        return user;
    }

    /**
     * Returns whatever setStyleGroup stored under the single key "styleGroup".
     */
    public String getStyleGroup(String styleGroup) {
        return (String)getObject("styleGroup");
    }

    /**
     * Stores fontScheme under the key "styleGroup", which getStyleGroup then returns.
     */
    public void setStyleGroup(String styleGroup, String fontScheme) {
        putObject("styleGroup", fontScheme);
    }    
    
    /**
     * When the user's "enableNLS" property is false or absent, a fresh NLSApplyParam with model
     * code 2 is returned. Otherwise the NLS engine resolves the param for the user's report
     * language and country, and without an NLS engine the result is null.
     */
    public NLSApplyParam getNLSParam() {
        UserInfo user = getUserInfo();
        if(!(Boolean) user.getProperty("enableNLS", Boolean.FALSE)){
        	NLSApplyParam param = new NLSApplyParam();
        	param.setNLSModel(2);
        	return param;
        }
        String lang = user.getRptLanguage();
        String country = user.getRptCountry();
        if (nlsEngine != null) {
            return nlsEngine.getNLSApplyParam(lang, country);
        }
        return null;
    }
    
    /**
     * Returns null when NLS is disabled; with NLS enabled, setNLSEngine must have been called
     * first.
     */
    public NLSResourceBundle getNLSDataMappingBundle(String locName) {
        UserInfo user = getUserInfo();
        if(!(Boolean) user.getProperty("enableNLS", Boolean.FALSE))
        	return null;
        String lang = user.getRptLanguage();
        String country = user.getRptCountry();
        return nlsEngine.getNLSDataMappingBundle(lang, country, wrpt.getCatalog(), locName);
    }
    /**
     * Resolves the named data container's query info in the report set; a container without query
     * info yields null rather than a bundle.
     */
    public NLSResourceBundle getCatalogNLSDataMappingBundle(String dcName, String locName) {
      UserInfo user = getUserInfo();
      if(!(Boolean) user.getProperty("enableNLS", Boolean.FALSE))
      	return null;
      String lang = user.getRptLanguage();
      String country = user.getRptCountry();
      QueryInfo qryInfo = TemplateKit.getDCQueryInfo(dcName, wrpt.getJetRptSet());
      return qryInfo == null ? null : nlsEngine.getCatalogNLSDataMappingBundle(lang, 
        country, locName, qryInfo, 
        getWebReport().getCatalog());
  }
    
  /**
   * Same lookup as getCatalogNLSDataMappingBundle, returning the mapping as a map.
   */
  public Map getCatalogNLSDataMappingBundleMap(String dcName, String locName) {
      UserInfo user = getUserInfo();
      if(!(Boolean) user.getProperty("enableNLS", Boolean.FALSE))
      	return null;
      String lang = user.getRptLanguage();
      String country = user.getRptCountry();
      QueryInfo qryInfo = TemplateKit.getDCQueryInfo(dcName, wrpt.getJetRptSet());
      return qryInfo == null ? null : nlsEngine.getCatalogNLSDataMappingBundleMap(lang, 
        country, locName, qryInfo, 
        getWebReport().getCatalog());
  }
    
    

    public IShareInfoProvider getShareInfoProvider() {
        return null;
    }

    public String getTemporaryPath() {
        return (String) getObject("tempPath");
    }

    public EngineListener[] getListeners() {
        return null;
    }

    /**
     * A null component name selects the web report set object itself; any other name is looked up
     * in the instance map, and a miss throws. ret stays 0 and only feeds the cost trace.
     */
    public WebRptObject getComponent(String subrpt_name, String component_name) throws WRException {
        int ret = 0;
        long start = System.currentTimeMillis();
        WebRptObject webobj;
        if (component_name == null) {
            webobj = wrpt.getWebRptSet();
        } else {
            webobj = (WebRptObject) wrpt.getInstanceMap().get(component_name);
        }
        if (webobj == null) {
            throw new WRException(524296, "Can not found component: " + component_name);
        }
        logCost(ret, start, subrpt_name, component_name);
        return webobj;
    }

    /**
     * Enters the component's lock, resolves the chart platform and the set of all parameter names,
     * builds chart adapter info from the formula map, a DCScope and the chart's conditional
     * control objects, then asks jE for data on the current sheet. A missing chart or a failing
     * parameter lookup returns null.
     */
    public ChartDataModel getChartData(String subrpt_name, String component_name, AdapterInfo adapterInfo) throws WRException {
        int ret = 0;
        long start = System.currentTimeMillis();

        ChartDataModel retVal;
        // This local lock shadows the engine-wide critical field and belongs to this component
        // only.
        Critical critical = (Critical)dcCriticals.get(component_name);
        try {
            if (critical != null) {
                critical.enter();
            }
            JetRptChartPlatform chartPlatform = (JetRptChartPlatform)wrpt.getJetRptSet().nameToObject(component_name);
            if (chartPlatform == null) {
                // The return inside the try still runs the finally block, so the lock is released
                // on this early exit.
                return null;
            }

            Set fullset;
            try {
                // Only the parameter names are passed on to the adapter info builder.
                fullset = curPE.getAllParamDescs().keySet();
            } catch (WRException e) {
                Logger.logE(e);
                return null;
            }

            DCScope scope = new DCScope(chartPlatform, wrpt);
            Map formulaMap = wrpt.getFormulaMap();
            
            Map map = TemplateKit.createChartConditionalControlObj(this, component_name);
            ((AdapterInfoImpl) adapterInfo).setDataContainerInfo(AdapterInfoTool.getChartAdapterInfo(chartPlatform, formulaMap, map, scope, fullset));

            long jetGetChartDataStart = System.currentTimeMillis();
            Logger.logT("B-" + ret + "-GetChartData [engine = " + this.getID() + ", comp = " + component_name + "] from engine");

            // The adapter info now carries the container info set above, which jE reads to build
            // the model.
            retVal = (ChartDataModel) jE.getData(getCurrentReportSheet(), component_name, adapterInfo);
            
            long jetGetChartDataCost = System.currentTimeMillis() - jetGetChartDataStart;
            Logger.logT("A-" + ret + "-GetChartData [engine = " + this.getID() + ", comp = " + component_name + "] from engine cost = " + jetGetChartDataCost);
            
        } catch (JRScheduleException e) {
            // Schedule failures get their own code; every other exception, including a failed cast
            // of the named object, is wrapped under the generic data code.
            throw new WRException(327682, e);
        } catch (Exception e) {
            throw new WRException(16711681, e);
        } finally {
            if (critical != null) {
                critical.exit();
            }
        }

        // Reached only on the normal path; exceptions and early returns skip the cost trace.
        logCost(ret, start, subrpt_name, component_name);
        return retVal;
    }

    /**
     * Builds crosstab adapter info for the named crosstab, then applies the paging window from the
     * adapter properties before asking jE for data under the component's lock.
     */
    public CrosstabDataModel getCrosstabData(String subrpt_name, String component_name, AdapterInfo adapterInfo) throws WRException {
        int ret = 0;
        long start = System.currentTimeMillis();

        CrosstabDataModel retVal;
        Critical critical = (Critical)dcCriticals.get(component_name);
        try {
            if (critical != null) {
                critical.enter();
            }
            Map formulaMap = wrpt.getFormulaMap();
            JetRptCTCrossTab jetDataObject = (JetRptCTCrossTab) wrpt.getJetRptSet().nameToObject(component_name);
            CrosstabInfoImpl ctdatainfo = (CrosstabInfoImpl)
              AdapterInfoTool.getCrosstabAdapterInfo(jetDataObject, formulaMap,
              new DCScope(jetDataObject, wrpt));
            ((AdapterInfoImpl) adapterInfo).setDataContainerInfo(ctdatainfo);

            Properties p = adapterInfo.getProperties();
            // Start positions default to 0 and counts to Integer.MAX_VALUE - 1, that is
            // 2147483646, so an empty property set requests the whole grid; colPos=10 with
            // colCnt=50 asks for 50 columns starting at position 10. Non-numeric values throw
            // NumberFormatException, which the catch below wraps.
            ctdatainfo.setColumnStartPosition(Integer.parseInt(p.getProperty("colPos", "0")));
            ctdatainfo.setColumnCount(Integer.parseInt(p.getProperty("colCnt", String.valueOf(Integer.MAX_VALUE - 1))));
            ctdatainfo.setRowStartPosition(Integer.parseInt(p.getProperty("rowPos", "0")));
            ctdatainfo.setRowCount(Integer.parseInt(p.getProperty("rowCnt", String.valueOf(Integer.MAX_VALUE - 1))));

            long jetGetCrosstabDataStart = System.currentTimeMillis();
            Logger.logT("B-" + ret + "-GetCrosstabData [engine = " + this.getID() + ", comp = " + component_name + "] from engine");
            
            retVal = (CrosstabDataModel) jE.getData(getCurrentReportSheet(), component_name, adapterInfo);
           
            long jetGetCrosstabDataCost = System.currentTimeMillis() - jetGetCrosstabDataStart;
            Logger.logT("A-" + ret + "-GetCrosstabData [engine = " + this.getID() + ", comp = " + component_name + "] from engine cost " + jetGetCrosstabDataCost);
            
        } catch (JRScheduleException e) {
            throw new WRException(327682, e);
        } catch (Exception e) {
            throw new WRException(16711681, e);
        } finally {
            if (critical != null) {
                critical.exit();
            }
        }
        logCost(ret, start, subrpt_name, component_name);

        return retVal;
    }
    
    /**
     * Unlike the other getters, this passes the caller's adapter info to jE unchanged, and it logs
     * each wrapped exception as a warning before rethrowing it.
     */
    public CrosstabGridViewerDataModel getCTGridViewerData(String subrpt_name, String component_name, AdapterInfo adapterInfo) throws WRException {
        int ret = 0;
        long start = System.currentTimeMillis();
        CrosstabGridViewerDataModel retVal = null;
        Critical critical = (Critical)dcCriticals.get(component_name);
        try {
            if (critical != null) {
                critical.enter();
            }
            long jetGetCrosstabDataStart = System.currentTimeMillis();
            Logger.logT("B-" + ret + "-GetCTGridViewerData [engine = " + this.getID() + ", comp = " + component_name + "] from engine");
            retVal = (CrosstabGridViewerDataModel) jE.getData(getCurrentReportSheet(), component_name, adapterInfo);

            long jetGetCrosstabDataCost = System.currentTimeMillis() - jetGetCrosstabDataStart;
            Logger.logT("A-" + ret + "-GetCTGridViewerData" +
              "engine = " + this.getID() +
              ", comp = " + component_name +
              "] from engine cost " + jetGetCrosstabDataCost);

        } catch (JRScheduleException e) {
            WRException we = new WRException(327682, e);
            Logger.logW(we);
            throw we;
        } catch (Exception e) {
            WRException we = new WRException(16711681, e);
            Logger.logW(we);
            throw we;
        } finally {
            if (critical != null) {
                critical.exit();
            }
        }
        logCost(ret, start, subrpt_name, component_name);
        return retVal;

    }

    /**
     * Builds table adapter info, applies the record and group paging window, optionally sets the
     * lowest header or footer level of one group, and asks jE for data under the component's lock.
     * A null engine result becomes an empty TableDataModelImpl, while a failed parameter lookup
     * returns null.
     */
    public TableDataModel getTableData(String subrpt_name, String component_name, AdapterInfo adapterInfo) throws WRException {
        int ret = 0;
        long start = System.currentTimeMillis();
        TableDataModel tableModel = null;
        Critical critical = (Critical)dcCriticals.get(component_name);
        try {
            if (critical != null) {
                critical.enter();
            }
            JetRptNewTable jetDataObject = (JetRptNewTable) wrpt.getJetRptSet().nameToObject(component_name);
            Map formulaMap = wrpt.getFormulaMap();

            Set fullset;
            try {
                fullset = curPE.getAllParamDescs().keySet();
            } catch (WRException e) {
                Logger.logE(e);
                return null;
            }

            DCScope scope = new DCScope(jetDataObject, wrpt);
            ((AdapterInfoImpl) adapterInfo).setDataContainerInfo(AdapterInfoTool.getTableAdapterInfo(jetDataObject, formulaMap, fullset, scope));
            TableInfoImpl tabledatainfo = (TableInfoImpl) adapterInfo.getDataContainerInfo();

            Properties p = adapterInfo.getProperties();
            // Defaults: records start at position 1 with 20 per page, groups start at 0 with 20
            // per page, and group level -1 means no group level was chosen.
            tabledatainfo.setCureRecordPos(Integer.parseInt(p.getProperty("rowPos", "1")));
            tabledatainfo.setRecordCnt(Integer.parseInt(p.getProperty("rowCnt", "20")));
            tabledatainfo.setCurGroupPos(Integer.parseInt(p.getProperty("gPos", "0")));
            tabledatainfo.setGroupCount(Integer.parseInt(p.getProperty("gCnt", "20")));
            int curGroupLevel = Integer.parseInt(p.getProperty("gLevel", "-1"));
            tabledatainfo.setCurGroupLevel(curGroupLevel);
            // The lowest header and footer levels apply only to tables without a detail section
            // when a specific group level was requested.
            if (!tabledatainfo.hasDetail() && curGroupLevel != -1) {
                String versionStr = p.getProperty("gLowestHeader");
                if (versionStr != null) {
                    // The group models form a linked list from the outermost group; the head is
                    // checked first, then the loop walks on to the first model whose level
                    // matches. With levels 0, 1, 2 and gLevel=2, the head misses and the loop sets
                    // the value on the third model; if no level matches, nothing is set.
                    WGroupModelImpl curmodel = tabledatainfo.getGroupModel();
                    if (curGroupLevel == curmodel.getGroupLevel()) {
                        curmodel.setGroupLowestLevelInHeader(Integer.parseInt(versionStr));
                    } else {
                        while (curmodel.getNext() != null) {
                            curmodel = curmodel.getNext();
                            if (curGroupLevel == curmodel.getGroupLevel()) {
                                curmodel.setGroupLowestLevelInHeader(Integer.parseInt(versionStr));
                                break;
                            }
                        }
                    }
                }
                // The footer value is matched the same way as the header value, on its own walk
                // from the head.
                versionStr = p.getProperty("gLowestFooter");
                if (versionStr != null) {
                    WGroupModelImpl curmodel = tabledatainfo.getGroupModel();
                    if (curGroupLevel == curmodel.getGroupLevel()) {
                        curmodel.setGroupLowestLevelInFooter(Integer.parseInt(versionStr));
                    } else {
                        while (curmodel.getNext() != null) {
                            curmodel = curmodel.getNext();
                            if (curGroupLevel == curmodel.getGroupLevel()) {
                                curmodel.setGroupLowestLevelInFooter(Integer.parseInt(versionStr));
                                break;
                            }
                        }
                    }
                }
            }

            long jetGetTableDataStart = System.currentTimeMillis();
            Logger.logT("B-" + ret + "-GetTableData [engine = " + this.getID() + ", comp = " + component_name + "] from engine");
            
            tableModel = (TableDataModel) jE.getData(getCurrentReportSheet(), component_name, adapterInfo);

            long jetGetTableDataCost = System.currentTimeMillis() - jetGetTableDataStart;
            Logger.logT("A-" + ret + "-GetTableData [engine = " + this.getID() + ", comp = " + component_name + "] from engine cost " + jetGetTableDataCost);

        } catch (JRScheduleException e) {
            throw new WRException(327682, e);
        } catch (Exception e) {
            throw new WRException(16711681, e);
        } finally {
            if (critical != null) {
                critical.exit();
            }
        }
        logCost(ret, start, subrpt_name, component_name);
        // Callers therefore get an empty model, not null, when the engine returns no table data.
        if (tableModel == null) {
            tableModel = new TableDataModelImpl();
        }
        return tableModel;
    }

    /**
     * Resolves the requested column's display name to its runtime mapping name, rewrites the
     * adapter properties, and then fetches a value list: before or after the data for a data
     * container (both filtered by the deny list), or through the filter-control path. The "type"
     * property is required; a missing or non-numeric value fails in parseInt and is wrapped.
     */
    public ValuesDataModel getColumnValues(String subrpt_name, String component_name, AdapterInfo adapterInfo) throws WRException {
        int ret = 0;
        long start = System.currentTimeMillis();

        ValuesDataModel retVal = null;
        Critical critical = (Critical)dcCriticals.get(component_name);
        try {
            if (critical != null) {
                critical.enter();
            }

            Properties p = adapterInfo.getProperties();
            int type = Integer.parseInt(p.getProperty("type"));

            String curSheetName = wrpt.getCurrentReportSheet();
            String Attr = p.getProperty("column");
            
            String dbName = null;
            JetUUniverse catalog = wrpt.getCatalog();

            String mappingName = null;
            // Unlike the other getters, this resolves the name within the report set's current
            // report.
            JetRptObject dataContainer = wrpt.getJetRptSet().getCurReport()
              .nameToObject(component_name);

            if (dataContainer instanceof IDataContainer) {
                IDataContainer dc = (IDataContainer) dataContainer;
                Scope scope = DataKit.buildBusinessScope(wrpt.getCatalog(), (IDataContainer) dataContainer);
                DataSet dset = dc.getBindedDataSet();
                dbName = dset.getDataSourceName();

                // The "column" property holds a qualified display name, looked up in the
                // container's business scope.
                BLNode node = scope.getBLNodeByQualifiedDisplayName(Attr);
                if (node instanceof JetRptFlyFormula) {
                    int formulaType = ReportTools.getFormulaType(wrpt.getCatalog(), dset.getDataSourceName(),
                      ((JetRptFlyFormula) node).getJetUFormula());
                    // For a formula of type 103, an empty value list is returned at once; other
                    // formulas contribute their mapping name.
                    if (formulaType == 103) {
                        return new ValuesDataModelImpl();
                    } else {
                        mappingName = ((JetRptFlyFormula) node).getMappingName();
                    }
                } else if (node instanceof JetRptFlyMeasure) {
                    return new ValuesDataModelImpl();
                } else {
                    // Any other node is treated as a DataElement, and its referenced mapping name
                    // is used.
                    mappingName = ((DataElement) node).getRefMappingName();
                }
            } else {
                // For a filter control, the data source and column come from the first field of
                // its first filter entry, so the control needs at least one entry.
                if ((Object) dataContainer instanceof JetRptFilterControl) {
                    List l = ((JetRptFilterControl) (Object) dataContainer).getFilterEntries();
                    dbName = ((OnScreenFilter.OSFEntry) l.get(0)).getFieldAt(0).getQueryInfo().getDatasourceName();
                    mappingName = ((OnScreenFilter.OSFEntry) l.get(0)).getFieldAt(0).getRuntimeColumnName();
                }
            }
            
            if (mappingName != null) {
                // Mutates the caller's adapter properties in place, so after this call "column"
                // holds the mapping name instead of the display name.
                adapterInfo.getProperties().setProperty("column", mappingName);
            }
            if (dbName != null) {
                JetUDatabase db = catalog.getDatabase(dbName);
                if (db != null) {
                    // Passes the data source's display rounding mode on to the engine as "DRMode".
                    adapterInfo.getProperties().setProperty("DRMode", String.valueOf(db.getDisplayRoundingMode()));
                }

            }

            if (Logger.T) {
                StringBuilder trace = new StringBuilder();
                trace.append("WR-Get column value list from component [ ")
                    .append(component_name).append("]").append(", adapter info [")
                    .append(adapterInfo.getProperties()).append("].");
                Logger.logT(trace.toString());
            }

            String exp = adapterInfo.getProperty("exp");
            // An optional "exp" property is parsed and translated into an IExpression that becomes
            // the container info for the engine call.
            if (exp != null) {
                IExpression iexp = ExpressionKit.transExpression(Expression.parse(exp), null, false);
                ((AdapterInfoImpl) adapterInfo).setDataContainerInfo(iexp);
            }
            if (type == ColumnValuesDef.BEFORE.intType()) {
                // The deny check uses the display name read before the rewrite; a denied column
                // yields an empty list without calling the engine.
                Set deny = getDenyList(component_name);
                if (deny.contains(Attr)) {
                    return new ValuesDataModelImpl();
                }
                retVal = (ValuesDataModel) jE.getValueList(curSheetName, component_name,
                  3, adapterInfo);
            } else if (type == ColumnValuesDef.AFTER.intType()) {
                Set deny = getDenyList(component_name);
                if (deny.contains(Attr)) {
                    return new ValuesDataModelImpl();
                }
                retVal = (ValuesDataModel) jE.getValueList(curSheetName, component_name,
                  4, adapterInfo);
            } else if (type == ColumnValuesDef.FILTERCTRL.intType()) {
                // The filter-control path receives the resolved mapping name as its column, which
                // stays null if no mapping was found.
                retVal = getFilterControlValueModel(component_name, mappingName, adapterInfo);
            } else {
                throw new WRException(524297, "Unknow column value type [" + type + "].");
            }
        } catch (JRScheduleException e) {
            throw new WRException(327682, e);
        } catch (Exception e) {
            throw new WRException(16711681, e);
        } finally {
            if (critical != null) {
                critical.exit();
            }
        }
        // A null result from any branch becomes an empty model, returned without the cost trace.
        if (retVal == null) {
            return new ValuesDataModelImpl();
        }
        logCost(ret, start, subrpt_name, component_name);
        return retVal;
    }
    
    //Get Filter control Values
    private ValuesDataModel getFilterControlValueModel(String component_name, String Attr, AdapterInfo adapterinfo) {
        long filterOSF = System.currentTimeMillis();
        ValuesDataModel valuemodel;
        final String curSheetName = wrpt.getCurrentReportSheet();
        try {
            List dcInstNames = jE.getRptSetFullInfo().getReportFullInfo(curSheetName)
              .getDCInstNameWithOSFApplyTo(component_name);
            for (Iterator iterator = dcInstNames.iterator(); iterator.hasNext();) {
                String dcInstName = (String) iterator.next();
                Critical critical = (Critical)dcCriticals.get(dcInstName);
                try {
                    //prepare build the dc that affected by filter control
                    if (critical != null) {
                        critical.enter();
                    }
                    // Passing null adapter info asks the engine only to build the container's
                    // data, not to return a shaped model.
                    jE.getData(curSheetName, dcInstName, null);
                } catch (JRScheduleException e) {
                    throw new WRException(327682, e);
                } catch (Throwable e) {
                    throw new WRException(16711681, e);
                } finally {
                    if (critical != null) {
                        critical.exit();
                    }
                }
            }

            long filterOSFCost = System.currentTimeMillis() - filterOSF;
            Logger.logT("Prepared data costs " + filterOSFCost);
            long jetGetValueListStart = System.currentTimeMillis();
            Properties p = adapterinfo.getProperties();
            // "returnType" defaults to FCValLstQuery.ALLVALUE; "reuse" defaults to false.
            int pType = Integer.parseInt(p.getProperty("returnType", Integer.toString(FCValLstQuery.ALLVALUE)));
            boolean reUse = Boolean.parseBoolean(p.getProperty("reuse", "false"));
            // The cache is read here, and the registered id is written back into cachedFCQry
            // below.
            Integer fctrlQuery = (Integer) cachedFCQry.get(component_name);
            // With reuse=true, an existing query id is kept and a new one is registered only if
            // none is cached. With reuse=false, any cached query is unregistered and a new one
            // registered, so two calls in a row with reuse=false leave just the second
            // registration live.
            if (reUse) {
                if (fctrlQuery == null) {
                    fctrlQuery = jE.registFilterControlValueList(curSheetName, component_name,
                      Attr, false, pType);
                }
            } else {
                if (fctrlQuery != null) {
                    jE.unregistFilterControlValueList(fctrlQuery);
                }
                fctrlQuery = jE.registFilterControlValueList(curSheetName, component_name,
                  Attr, false, pType);
            }
            // Writes the id back even when it was reused, so the cache always holds the id used
            // below.
            cachedFCQry.put(component_name, fctrlQuery);
            long registerCost = System.currentTimeMillis() - jetGetValueListStart;
            Logger.logT("Register filter control costs " + registerCost);
            jetGetValueListStart = System.currentTimeMillis();
            String exp = adapterinfo.getProperty("exp");
            if (exp != null) {
                IExpression iexp = ExpressionKit.transExpression(Expression.parse(exp), null, false);
                ((AdapterInfoImpl) adapterinfo).setDataContainerInfo(iexp);
            }
            valuemodel = (ValuesDataModel) jE.getValueList(fctrlQuery.intValue(), adapterinfo);
            long jetGetValueListCost = System.currentTimeMillis() - jetGetValueListStart;
            Logger.logT("Get Filter control value list costs " + jetGetValueListCost);
            return valuemodel;
        } catch (JRScheduleException e) {
            throw new WRException(327682, e);
        } catch (Exception e) {
            throw new WRException(16711681, e);
        }
    }

    /**
     * Builds GMapInfo from the map object, the formula map and the catalog, and asks jE for data
     * under the component's lock. When the engine returns nothing, a GMapDataModelImpl flagged as
     * null and carrying the same GMapInfo is returned, so callers still get the map metadata.
     */
    public GMapDataModel getGMapDataModel(String subrptName, String gMapName, AdapterInfo info) throws WRException {
        int ret = 0;
        long start = System.currentTimeMillis();
        GMapDataModel gmapdataModel = null;
        Critical critical = (Critical)dcCriticals.get(gMapName);
        try {
            if (critical != null) {
                critical.enter();
            }
            JetRptGMap jetDataObject = (JetRptGMap) wrpt.getJetRptSet().nameToObject(gMapName);
            GMapInfo gmapInfo = AdapterInfoTool.getGMapInfo(jetDataObject, wrpt.getFormulaMap(), wrpt.getCatalog());
            ((AdapterInfoImpl) info).setDataContainerInfo(gmapInfo);

            long jetGetTableDataStart = System.currentTimeMillis();
            Logger.logT("B-" + ret + "-GetGMapDataModel [engine = " + this.getID() + ", comp = " + gMapName + "] from engine");
            
            gmapdataModel = (GMapDataModel) jE.getData(getCurrentReportSheet(), gMapName, info);

            long jetGetTableDataCost = System.currentTimeMillis() - jetGetTableDataStart;
            Logger.logT("A-" + ret + "-GetGMapDataModel [engine = " + this.getID() + ", comp = " + gMapName + "] from engine cost " + jetGetTableDataCost);

            if (gmapdataModel == null) {
                gmapdataModel = new GMapDataModelImpl();
                ((GMapDataModelImpl) gmapdataModel).setNull(true);
                ((GMapDataModelImpl) gmapdataModel).setgMapinfo(gmapInfo);

            }
        } catch (JRScheduleException e) {
            throw new WRException(327682, e);
        } catch (Exception e) {
            throw new WRException(16711681, e);
        } finally {
            if (critical != null) {
                critical.exit();
            }
        }
        logCost(ret, start, subrptName, gMapName);
        return gmapdataModel;
    }


    /**
     * Takes no component lock and does no adapter preparation; the caller's info is passed
     * straight to jE, and a null engine result is returned as null.
     */
    public SimpleDCDataModel getSimpleDCDataModel(String subrptName, String gObjName, AdapterInfo info) throws WRException {
        int ret = 0;
        long start = System.currentTimeMillis();
        SimpleDCDataModel simpleDCModel = null;
        try {
            long jetGetDataStart = System.currentTimeMillis();
            Logger.logT("B-" + ret + "-GetSimpleDCDataModel [engine = " + this.getID() + ", comp = " + gObjName + "] from engine");
            
            simpleDCModel = (SimpleDCDataModel) jE.getData(getCurrentReportSheet(), gObjName, info);

            long jetGetDataCost = System.currentTimeMillis() - jetGetDataStart;
            Logger.logT("A-" + ret + "-GetSimpleDCDataModel [engine = " + this.getID() + ", comp = " + gObjName + "] from engine cost " + jetGetDataCost);

        } catch (JRScheduleException e) {
            throw new WRException(327682, e);
        } catch (Exception e) {
            throw new WRException(16711681, e);
        }
        logCost(ret, start, subrptName, gObjName);
        return simpleDCModel;
    }

    /**
     * Builds multi-value container info; when it has no metadata entries, an empty model is
     * returned without calling the engine. Throwables of any kind are wrapped.
     */
    public MVContainerDataModel getMVContainerData(String subrptName, String mvName, AdapterInfo info) throws WRException {
        int ret = 0;
        long start = System.currentTimeMillis();
        MVContainerDataModel mvDataModel = null;
        try {
            JetRptMultiValueContainer mvc = (JetRptMultiValueContainer) (Object) wrpt.getJetRptSet().nameToObject(mvName);
            MVContainerInfo mvInfo = AdapterInfoTool.getMVContainerInfo(mvc, wrpt.getFormulaMap());
            if (mvInfo.getMetaData().size() <= 0) {
                return new MVContainerDataModelImpl();
            }
            ((AdapterInfoImpl) info).setDataContainerInfo(mvInfo);

            long jetGetMVContainerDataStart = System.currentTimeMillis();
            Logger.logT("B-" + ret + "-GetMVContainerData [engine = " + this.getID() + ", comp = " + mvName + "] from engine");
            
            mvDataModel = (MVContainerDataModel) jE.getData(getCurrentReportSheet(), mvName, info);

            long jetGetMVContainerDataCost = System.currentTimeMillis() - jetGetMVContainerDataStart;
            Logger.logT("A-" + ret + "-GetMVContainerData [engine = " + this.getID() + ", comp = " + mvName + "] from engine cost " + jetGetMVContainerDataCost);
            
        } catch (JRScheduleException e) {
            throw new WRException(327682, e);
        } catch (Throwable e) {
            throw new WRException(16711681, e);
        }
        logCost(ret, start, subrptName, mvName);
        return mvDataModel;
    }

    /**
     * The uri serves both as the lock key in dcCriticals and as the filter name passed to the
     * engine for the current sheet.
     */
    public List getFilterCtrlValues(String uri) throws WRException {
        String curSheetName = wrpt.getCurrentReportSheet();
        Critical critical = (Critical)dcCriticals.get(uri);
        try {
            if (critical != null) {
                critical.enter();
            }
            return jE.getFilterCtrlCurrValues(curSheetName, uri);
        } catch (Exception e) {
            throw new WRException(16711681, e);
        } finally {
            if (critical != null) {
                critical.exit();
            }
        }
    }

    /**
     * Collects the component's properties from the catalog and report set, then fills the
     * available formulae into that same collection before returning it.
     */
    public Collection getComponentProperties(String subreportName, String compName, Property... props) {
        JetRptReportSet jetRptSet = wrpt.getJetRptSet();
        Collection cFullProps = ComponentKit.getComponentProperties(wrpt.getCatalog(), jetRptSet, compName, props);
        ComponentKit.fillAvailableFormulae(wrpt.getReportInfo(), wrpt.getCatalog(), jetRptSet, compName, cFullProps, wrpt.getNLS());
        return cFullProps;
    }

    public JRRptServer getJRRptServer() {
        return ctx.getJRRptServer();
    }
   

    /**
     * Stored under "QueryInfo.<key>", or "QueryInfo." for a null key; a null query info leaves any
     * existing entry unchanged.
     */
    public void putQueryInfo(String key, IDynamicQueryInfo qif) {
        if (qif == null) {
            return;
        }
        sbuf.setLength(0);
        sbuf.append("QueryInfo").append(".").append(key == null ? "" : key);
        putObject(sbuf.toString(), qif);
    }


    /**
     * The limit is stored as a string; setLimitedRecordNumber(500) stores "500" and this returns
     * 500, while an unset value yields -1.
     */
    public int getLimitedRecordNumber() {
        String lrn = (String) getObject("limitedRecordNum");
        if (lrn != null) {
            return Integer.parseInt(lrn);
        }
        return -1;
    }

    public void setLimitedRecordNumber(int lrn) {
        putObject("limitedRecordNum", Integer.toString(lrn));
    }

    /**
     * Tries "WhereRefName.<report>.<component>" first and falls back to the "WhereRefName." entry
     * stored by putWhereName with a null uri. After putWhereName(null, "w"), getWhereName("r",
     * "c") returns "w" unless "WhereRefName.r.c" is present.
     */
    public String getWhereName(String reportName, String compName) {
        sbuf.setLength(0);
        sbuf.append("WhereRefName").append(".").append(reportName).append(".").append(compName);
        String retVal = (String) getObject(sbuf.toString());
        if (retVal == null) {
            retVal = (String) getObject("WhereRefName.");
        }
        return retVal;
    }

    /**
     * To match a specific lookup, uri must be of the form "<report>.<component>"; a null whereRef
     * is ignored.
     */
    public void putWhereName(String uri, String whereRef) {
        if (whereRef == null) {
            return;
        }
        sbuf.setLength(0);
        sbuf.append("WhereRefName").append(".").append(uri == null ? "" : uri);
        putObject(sbuf.toString(), whereRef);
    }

    /**
     * Same two-step lookup as getWhereName, with keys under "WherePortion.".
     */
    public String getWherePortion(String reportName, String compName) {
        sbuf.setLength(0);
        sbuf.append("WherePortion").append(".").append(reportName).append(".").append(compName);
        String retVal = (String) getObject(sbuf.toString());
        if (retVal == null) {
            retVal = (String) getObject("WherePortion.");
        }
        return retVal;
    }

    public void putWherePortion(String uri, String bql) {
        if (bql == null) {
            return;
        }
        sbuf.setLength(0);
        sbuf.append("WherePortion").append(".").append(uri == null ? "" : uri);
        putObject(sbuf.toString(), bql);
    }

    /**
     * Falls back to the "RuntimeInfo." entry, which buildEngineEnv fills with the default runtime
     * info.
     */
    public RuntimeInfoAgent getRuntimeInfo(String reportName) {
        sbuf.setLength(0);
        sbuf.append("RuntimeInfo").append(".").append(reportName);
        RuntimeInfoAgent info = (RuntimeInfoAgent) getObject(sbuf.toString());

        if (info == null) {
            info = (RuntimeInfoAgent) getObject("RuntimeInfo.");
        }

        return info;
    }

    public void putRuntimeInfo(String reportName, RuntimeInfo info) {
        // Wraps the plain runtime info in an agent created with the flag false before storing it.
        setRuntimeInfo(reportName, new RuntimeInfoAgent(info, false));
    }

    /**
     * A null report name stores the fallback "RuntimeInfo." entry; a null agent is ignored.
     */
    public void setRuntimeInfo(String reportName, RuntimeInfoAgent rInfo) {
        if (rInfo == null) {
            return;
        }
        sbuf.setLength(0);
        sbuf.append("RuntimeInfo").append(".").append(reportName == null ? "" : reportName);
        putObject(sbuf.toString(), rInfo);
    }

    public IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider() {
        return dsProvider;
    }

    public SecurityContext getSecurityContext() {
        return (SecurityContext) getObject("SecurityContext");
    }

    /**
     * The security setters below all ignore null, so an earlier stored value survives a null
     * argument.
     */
    public void setSecurityContext(SecurityContext sContext) {
        if (sContext == null) {
            return;
        }
        putObject("SecurityContext", sContext);
    }

    public SecurityData getSecurityData() {
        return (SecurityData) getObject("SecurityData");
    }

    public void setSecurityData(SecurityData sData) {
        if (sData == null) {
            return;
        }
        putObject("SecurityData", sData);
    }

    public void setDenyListProvider(JDenyListProvider denyListProvider) {
        if (denyListProvider == null) {
            return;
        }
        putObject("DenyListProvider", denyListProvider);
    }

    public JDenyListProvider getDenyListProvider() {
        return (JDenyListProvider) getObject("DenyListProvider");
    }

    /**
     * Returns an empty set when no deny-list provider is stored or the container uses no dataset.
     * Otherwise it asks the provider using the catalog ID, the dataset's data source and
     * business-logic name, and the member security entry from the security provider, which is null
     * when there is none.
     */
    public Set getDenyList(String dcName) {
        JDenyListProvider denyListProvider = (JDenyListProvider) getObject("DenyListProvider");
        if (denyListProvider == null) {
            return new HashSet();
        }
        IDataContainer dc = (IDataContainer) wrpt.getJetRptSet().nameToObject(dcName);
        DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
        if (dataSet != null) {
            MemberSecurityEntry entry = null;
            ISecurityProvider securityProvider = getSecurityProvider();
            if (securityProvider != null) {
                entry = securityProvider.getMemberSecurity(dataSet.getQueryInfo());
            }
            return denyListProvider.getDenyList(wrpt.getCatalogID(),
              dataSet.getDataSourceName(),
              dataSet.getBlName(), entry);
        } else {
            return new HashSet();
        }
    }


    /**
     * Fills the engine environment from request parameters: builds the query info provider,
     * resolves the security file and provider, and stores the security context, security data,
     * resource store, default runtime info and deny-list provider in xmap.
     */
    public void buildEngineEnv(ReportInfoImpl reportInfo, Map params) throws WRException {
        JRRptServer rptServer = getJRRptServer();
        JRTaskManager taskManager = (JRTaskManager) rptServer.getTaskManager();
        JRResourceManager resourceManager = (JRResourceManager) rptServer.getResourceManager();
        // This local refers to the report owner and shadows the user field, so the properties
        // below are set on the owner's UserInfo.
        UserInfo user = reportInfo.getOwner();
        String owner = user.getUserID();
        String catalog = reportInfo.getCatalogName();
        JetUUniverse catalogObj = wrpt.getCatalog();
        StringBuilder dbgBuffer = new StringBuilder();
        user.setProperty("jrs.catalog", catalog);
        Map env = new HashMap();
        // Request parameters are copied first, so the fixed keys put next override any parameters
        // with the same names.
        env.putAll(params);
        env.put("ReportInfoImpl", reportInfo);
        env.put("catalog", catalogObj);

        // The env map holds the live xmap reference, not a snapshot.
        env.put("xmap", xmap);

        dsProvider = new RuntimeQueryInfoProviderImpl(env, false);

        // Security file precedence: an explicit "jrs.security_file_name", else the
        // "catalog_security" JSON array entry whose "catalog_name" equals this report's catalog,
        // else the "name" field of the "jrd_security_file_name" JSON object.
        String securityFileName = (String) params.get("jrs.security_file_name");
        try {
            if (securityFileName == null) {
                if (params.get("catalog_security") != null) {
                    if (Logger.T) {
                        dbgBuffer.append("[WR-buildEngineEnv] ").append("catalog_security")
                            .append("=").append(params.get("catalog_security")).append("\n");
                    }
                    JSONArray securities = new JSONArray((String) params.get("catalog_security"));
                    int l = securities.length();
                    // The first matching catalog entry wins; if none matches, the file name stays
                    // null.
                    for (int i = 0; i < l; i++) {
                        JSONObject js = securities.optJSONObject(i);
                        if (catalog.equals(js.getString("catalog_name"))) {
                            securityFileName = js.getString("security_file_name");
                            break;
                        }
                    }
                } else if (params.get("jrd_security_file_name") != null) {
                    if (Logger.T) {
                        dbgBuffer.append("[WR-buildEngineEnv] ").append("jrd_security_file_name")
                            .append("=").append(params.get("jrd_security_file_name")).append("\n");
                    }
                    JSONObject js = new JSONObject((String) params.get("jrd_security_file_name"));

                    securityFileName = js.getString("name");
                }
            }
        } catch (JSONException e) {
            // Malformed JSON in either security parameter aborts the build with a WRException.
            throw new WRException(196610, e);
        }
        if (Logger.T) {
            dbgBuffer.append("[WR-buildEngineEnv] ").append("securityFile=").append(securityFileName).append("\n");
        }
        ISecurityProvider dataPrivilege = DataKit.getISecurityProvider(user.getUserID(), catalog, securityFileName);
        if (Logger.T) {
            dbgBuffer.append("[WR-buildEngineEnv] ").append("ISecurityProvider=").append(dataPrivilege).append("\n");
        }
        // getSecurityProvider later reads this "con_provider" property from the UserInfo given to
        // setUserInfo.
        if (dataPrivilege != null) {
        	//put a reference of ISecurityProvider on the owner
        	user.setProperty("con_provider", dataPrivilege);
        }
        String reportId = reportInfo.getReportName();
        int taskManagerVersion = reportInfo.getReportVersion();
        // The security context is taken from the task manager for the realm, owner, report name
        // and report version.
        setSecurityContext(taskManager.getSecurityContext(resourceManager.getRealm(), owner,
          reportId, taskManagerVersion));
        setSecurityData(UserDataToolkit.getSecurityData());
        setResourceStore(ResourceKit.getResourceStoreByUser(user.getUserID()));

        // The default runtime info uses high precision, and its export style group comes from the
        // "style" property of a "jrd_userinfo" parameter when one is present.
        RuntimeInfo defaultInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
        defaultInfo.setHighPrecision(true);
        UserInfo userInfo = (UserInfo) params.get("jrd_userinfo");
        if (userInfo != null) {
            defaultInfo.setExportStyleGroup((String) userInfo.getProperty("style"));
        } else {
            defaultInfo.setExportStyleGroup(null);
        }
        // A null report name stores the default under "RuntimeInfo.", the fallback key read by
        // getRuntimeInfo.
        putRuntimeInfo(null, defaultInfo);

        try {
            // A deny-list provider that cannot be obtained is only logged, so the engine runs
            // without one and getDenyList returns empty sets.
            setDenyListProvider(UserDataToolkit.getDenyListProvider(owner, reportId, taskManagerVersion));
        } catch (DSException e) {
            Logger.logE(new WRException(458753, e));
        }
    }

    /**
     * Puts every xmap entry into the target engine, so both share the same value objects, and
     * gives the target a clone of the query info provider; buildEngineEnv must have run first.
     * Returns the target for chaining.
     */
    public AbStructuredEngine copyEngineEnv(AbStructuredEngine engine) {
        Iterator it = xmap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            engine.putObject(key, xmap.get(key));
        }

        engine.dsProvider = dsProvider.cloneIt();
        
        return engine;
    }

    public StructureJetEngine getJetEngine() {
        return jE;
    }

    /**
     * The undo, redo and navigation checks below delegate to the jet engine and need it
     * initialized.
     */
    public boolean canUndo() {
        return jE.canUndo();
    }

    public boolean canRedo() {
        return jE.canRedo();
    }

    public boolean canForward(int depth) {
        return jE.canForward(depth);
    }

    public boolean canBckward(int depth) {
        return jE.canBack(depth);
    }

    /**
     * A blank prefix sets the value on the main parameter engine; any other prefix must name a
     * form registered through putParamFormENV. Every call is stamped with the current time as its
     * request time.
     */
    public Collection setParameter(String prefix, String refname, String[] values) throws WRException {
        Timestamp requestTime = new Timestamp(System.currentTimeMillis());
        Collection col;
        if (prefix == null || prefix.trim().length() == 0) {
            col = curPE.setParameterValue(refname, values, requestTime);
        } else {
            ParameterFormEngine paramForm = (ParameterFormEngine)formMap.get(prefix);
            col = paramForm.setParameterValue(refname, values, requestTime);
        }

        return col;
    }
    

    /**
     * A blank prefix returns the current sheet's parameters, or null when no parameter engine
     * exists; otherwise the named form's report-set parameters are returned. NLS is applied to the
     * collection before it is returned.
     */
    public Collection getParameters(String prefix) throws WRException {
        Collection col = null;
        if (prefix == null || prefix.trim().length() == 0) {
            String curReportSheet = getCurrentReportSheet();
            if (curPE != null) {
                col = curPE.getReportParameters(curReportSheet);
            }
        } else {
            ParameterFormEngine paramForm = (ParameterFormEngine)formMap.get(prefix);
            col = paramForm.getReportSetParameters();
        }
        NLSKit.applyParameterNLS(col, getNLSParam());
        return col;
    }

    /**
     * Groups the sheet's expressions by category: browse filters under "comp.filters", sorts under
     * "comp.sorts", drill filters under "comp.drillfilters", on-screen filters under
     * "comp.screenfilters" and dataset pre-expressions under "comp.bvfilters", each map keyed by
     * container name.
     */
    public Map getComponentExpressions(String subrpt) {
        Map catagrayExpMap = new HashMap();
        Map filterExps = jE.getBrowseFilters(subrpt);
        if (filterExps != null) {
            catagrayExpMap.put("comp.filters", filterExps);
        }
        Map sorts = jE.getBrowseRptSortContainers(subrpt);
        if (sorts != null) {
            catagrayExpMap.put("comp.sorts", sorts);
        }
        Map drillfilters = getDrillFilters(subrpt);
        if (drillfilters != null) {
            catagrayExpMap.put("comp.drillfilters", drillfilters);
        }
        Map screenfilters = getScreenFilterExpressions(subrpt);
        if (screenfilters != null) {
            catagrayExpMap.put("comp.screenfilters", screenfilters);
        }
        Map preDEFilters = getPreExpressions(subrpt);
        if (screenfilters != null) {
            catagrayExpMap.put("comp.bvfilters", preDEFilters);
        }
        return catagrayExpMap;
    }

    /**
     * Returns null when the container names cannot be listed; a container whose drill filter
     * lookup fails is logged and left out of the map.
     */
    public Map getDrillFilters(String subrpt) {
        Collection col;
        try {
            col = DataKit.getAllDataContainerNames(wrpt.getRptSetDirectInfo(), subrpt);
        } catch (WRException e) {
            Logger.logE(e);
            return null;
        }
        Map rtn = new HashMap();
        for (Iterator iterator = col.iterator(); iterator.hasNext();) {
            String dcInstName = (String) iterator.next();
            try {
                rtn.put(dcInstName, ReportTools.getDrillFilterInfo(wrpt.getCatalog(), wrpt.getJetRptSet(), subrpt, dcInstName));
            } catch (Exception e) {
                Logger.logE(new WRException(327684, e));
            }
        }
        return rtn;
    }

    /**
     * For each container, pairs each on-screen filter with its current values, skipping filters
     * without values, and translates those pairs into one Expression using the report's resource
     * map and the user. Only containers whose expression has at least one sub-expression are
     * added.
     */
    private Map getScreenFilterExpressions(String subrpt) {
        Map rtn = new HashMap();
        Collection col;
        try {
            col = DataKit.getAllDataContainerNames(wrpt.getRptSetDirectInfo(), subrpt);
        } catch (WRException e) {
            Logger.logE(e);
            return null;
        }
        JNodeImpl.ResourceMap referenceMap = wrpt.getReportInfo().getResourceMap();
        for (Iterator iterator = col.iterator(); iterator.hasNext();) {
            String dcInstName = (String) iterator.next();
            List onScreenFilter = jE.getRptSetFullInfo().getReportFullInfo(subrpt).getOnScreenFilter(dcInstName);
            Map filterUse = new HashMap();
            int size = onScreenFilter == null ? 0 : onScreenFilter.size();
            for (int i = 0; i < size; i++) {
                OnScreenFilter osf = (OnScreenFilter) onScreenFilter.get(i);
                String filterName = ((JetObject) osf).getInstName();
                List currVals = jE.getFilterCtrlCurrValues(subrpt, filterName);
                if (currVals != null) {
                    filterUse.put(osf, currVals);
                }
            }
            Expression exp = ExpressionKit.transScreenExpression(filterUse, referenceMap, user);
            if (exp.getExpressions().size() > 0) {
                rtn.put(dcInstName, exp);
            }
        }
        return rtn;
    }

    /**
     * Translates each container's dataset pre-expression with a context map of dataset, catalog,
     * user and container. Containers without a dataset are skipped, a translation that returns
     * null is left out, and condition errors are logged and skipped.
     */
    private Map getPreExpressions(String subrpt) {
        Map rtn = new HashMap();
        Collection col;
        try {
            col = DataKit.getAllDataContainerNames(wrpt.getRptSetDirectInfo(), subrpt);
        } catch (WRException e) {
            Logger.logE(e);
            return null;
        }
        DataSet dset = null;
        IExpression iexp = null;
        HashMap map = null;
        IDataContainer dc = null;
        Expression exp = null;
        for (Iterator iterator = col.iterator(); iterator.hasNext();) {
            String dcInstName = (String) iterator.next();
            dc = (IDataContainer) wrpt.getJetRptSet().nameToObject(dcInstName);
            dset = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
            if (dset == null) {
                continue;
            }
            try {
                iexp = dset.getPreIExpression();
                map = new HashMap();
                map.put("DSET", dset);
                map.put("CAT", wrpt.getCatalog());
                map.put("USER", user);
                map.put("DC", dc);
                exp = ExpressionKit.transIExpression(iexp, map);
                if (exp != null) {
                    rtn.put(dcInstName, exp);
                }
            } catch (ConditionException e) {
                Logger.logE(new WRException(327684, e));
            }
        }
        return rtn;
    }

    /**
     * Stored under "MetaInfo.<uri>", or "MetaInfo." for a null uri; null metadata is ignored.
     */
    public void putMetaInfo(String uri, DatabaseMetadataInfo metaData) {
        if (metaData == null) {
            return;
        }
        sbuf.setLength(0);
        sbuf.append("MetaInfo").append(".").append(uri == null ? "" : uri);
        putObject(sbuf.toString(), metaData);
    }

    public boolean isSingleThread() {
        return ServerEnv.getEngineSingleThread();
    }


    /**
     * Traces only when Logger.T is on, naming the method that Tools.getCaller(2) reports; ret is
     * printed in hex, so 0 appears as "0".
     */
    private void logCost(int ret, long start, String subrpt, String comp) {
        if (Logger.T) {
            StackTraceElement ste = Tools.getCaller(2);
            StringBuilder trace = new StringBuilder("A-");
            trace.append(Integer.toHexString(ret)).append("-").append("structuredEngine").append(".").append(ste.getMethodName());
            trace.append(" engine=").append(getID());
            trace.append(" subreport=").append(subrpt);
            trace.append(" component=").append(comp);
            trace.append(" cost=").append(System.currentTimeMillis() - start);
            Logger.logT(trace.toString());
        }
    }

    /**
     * Forwards each call to the wrapped env, except the query info provider, which returns the
     * pinned provider when one was set and the wrapped env's provider otherwise.
     */
    private static class RuntimeEnvProxy implements RuntimeEnv {
        private RuntimeEnv env;
        private IRuntimeQueryInfoProvider runtimeQueryInfoProvider;

        public RuntimeEnvProxy(RuntimeEnv env) {
            this.env = env;
        }

        public int getLimitedRecordNumber() {
            return env.getLimitedRecordNumber();
        }

        public Locale getLocale() {
            return env.getLocale();
        }

        public NLSApplyParam getNLSParam() {
            return env.getNLSParam();
        }

        public IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider() {
            return runtimeQueryInfoProvider != null ? runtimeQueryInfoProvider : env.getRuntimeQueryInfoProvider();
        }
        
        public void setRuntimeQueryInfoProvider(IRuntimeQueryInfoProvider runtimeQueryInfoProvider_arg) {
            this.runtimeQueryInfoProvider = runtimeQueryInfoProvider_arg;
        }
        
        public SecurityContext getSecurityContext() {
            return env.getSecurityContext();
        }

        public SecurityData getSecurityData() {
            return env.getSecurityData();
        }

        public String getUserName() {
            return env.getUserName();
        }

        public String getWhereName(String uri, String compName) {
            return env.getWhereName(uri, compName);
        }

        public String getWherePortion(String uri, String compName) {
            return env.getWherePortion(uri, compName);
        }        
        
        
		public ISecurityProvider getSecurityProvider() {
            return env.getSecurityProvider();
		}
    }

    /**
     * Closes the jet engine, the parameter engine and every form engine, gives the opened-sheet
     * count back to the service context, releases the web report reference and finishes the audit
     * task. The engine references are nulled, so a repeated call skips those closes.
     */
    public void closeEngine() {
        if (jE != null) {
            jE.close();
            jE = null;
        }
        if (curPE != null) {
            curPE.closeEngine();
            curPE = null;
        }

        if (formMap != null) {
            Iterator iter = formMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                ParameterFormEngine formEngine = (ParameterFormEngine) formMap.get(key);
                // Removing through the iterator before closing empties formMap without a
                // ConcurrentModificationException.
                iter.remove();
                formEngine.closeEngine();
            }
        }
        if (wrpt != null) {
            int num = wrpt.getOpenedSheetCount();
            ctx.decreaseNumber(num);
            wrpt.release();
        }
        if (Logger.T) {
            StringBuilder trace = new StringBuilder("A-");
            trace.append("*").append("-").append("closeEngine");
            trace.append(" engine=").append(getID());
            Logger.logT(trace.toString());
        }
        finishTask();
    }

    /**
     * Runs closeEngine and then tears down the rest: the web report, xmap, query info provider,
     * form map, link expressions, NLS engine, cached filter-control queries, the action listener
     * registration, the action stack and the component locks. Once it has run, methods that use
     * xmap, sbuf or actionStack can no longer be used.
     */
    public void destroy() {
        closeEngine();
        if (wrpt != null) {
            wrpt.destroy();
            wrpt = null;
        }

        if (xmap != null) {
            xmap.clear();
            xmap = null;
        }

        sbuf = null;
        if (dsProvider != null) {
            dsProvider.destroy();
            dsProvider = null;
        }

        curPE = null;
        jE = null;
        if (formMap != null) {
            formMap.clear();
            formMap = null;
        }

        if (linkExp != null) {
            linkExp.clear();
            linkExp = null;
        }
        
        if (nlsEngine != null) {
            nlsEngine.destroy();
        }
        
        if (cachedFCQry != null) {
            Iterator ite = cachedFCQry.keySet().iterator();
            String keyvalue;
            Integer queryInstId;
            while (ite.hasNext()) {
                keyvalue = (String) ite.next();
                queryInstId = (Integer) cachedFCQry.get(keyvalue);
                try {
                    // Each cached query is unregistered through the data service; a failure throws
                    // out of destroy, and the remaining steps do not run.
                    DS.unregistFCQry(queryInstId);
                } catch (DSException e) {
                    throw new WRException(458753, e);
                }
            }
            cachedFCQry.clear();
        }
        
        unRegisterInteractiveReportTask();
        actionStack.clear();
        actionStack = null;
        if (dcCriticals != null) {
            dcCriticals.clear();
            dcCriticals = null;
        }
        if (Logger.T) {
            StringBuilder trace = new StringBuilder("A-");
            trace.append("*").append("-").append("destroy");
            trace.append(" engine=").append(getID());
            Logger.logT(trace.toString());
        }
    }

    /**
     * Returns every parameter description without filtering, or null when no parameter engine
     * exists.
     */
    public Map getParamBuf() {
        if (curPE == null) {
            return null;
        }
        return curPE.getAllParamDescsNoFilter();
    }

    /**
     * Returns null here; subclasses may override it to perform actions.
     */
    public ActionResult doAction(ID sheetID, ID reportID, ActionParameter actionParam) {
        return null;
    }

	public JDataService getDataService() {
		return DS;
	}

	public ParameterEngine getParameterEngine() {
		return curPE;
	}
	
	public WebReport getWebReport() {
		return wrpt;
	}

    public IExpression getLinkExpression(String name) {
        IExpression iexp = null;
        if (linkExp != null) {
            iexp = (IExpression)linkExp.get(name);
        }
        return iexp;
    }
    
    public void setLinkExp(Map linkExpressions) {
        linkExp = linkExpressions;
    }

    /**
     * Neither setter changes state; the NLS param and locale are derived from the user instead.
     */
    public void setNLSParam(NLSApplyParam lparam) {
    }

    public void setLocale(Locale locale) {
    }
    
    
    public void setNLSEngine(NLSEngineImpl nlsEngine) {
        this.nlsEngine = nlsEngine;
    }
    
    public NLSEngineImpl getNLSEngine() {
        return nlsEngine;
    }
	public ApplyCubeListener getApplyCubeListener() {
		return applyCubeListener;
	}

	public void setApplyCubeListener(ApplyCubeListener applayCubeListener) {
		this.applyCubeListener = applayCubeListener;
	}
    
    /**
     * Drops the component's cached query id and unregisters it with the jet engine; if nothing was
     * cached, nothing happens.
     */
    public void removeCachedFCQuery(String dcInstName) {
        Integer o = (Integer) cachedFCQry.remove(dcInstName);
        if (o != null) {
            try {
                jE.unregistFilterControlValueList(o);
            } catch (JRScheduleException e) {
                throw new WRException(327682, e);
            }
        }
    }


    /**
     * Registers this engine as an action listener on the server's interactive report task service;
     * unRegisterInteractiveReportTask reverses it and destroy calls that.
     */
    public void registerInteractiveReportTask() throws WRException {
        JRRptServer server = (JRRptServer) HttpUtil.getHttpRptServer();
        ExInteractiveReportTaskService srs = (ExInteractiveReportTaskService) server.getInteractiveReportTaskService();
        try {
            srs.addActionListener(this);
        } catch (RptServerException e) {
            throw new WRException(262164, e);
        }
    }

    public void unRegisterInteractiveReportTask() throws WRException {
        JRRptServer server = (JRRptServer) HttpUtil.getHttpRptServer();
        ExInteractiveReportTaskService srs = (ExInteractiveReportTaskService) server.getInteractiveReportTaskService();
        try {
            srs.removeActionListener(this);
        } catch (RptServerException e) {
            throw new WRException(262164, e);
        }
    }

    /**
     * Bounded at ten entries: when full, the oldest entry at index 0 is dropped first, so after
     * eleven adds the stack holds the second through the eleventh.
     */
    protected synchronized void addActionStack(ActionResult value) {
        //10 action stack
        if (actionStack.size() == 10) {
            actionStack.remove(0);
        }
        actionStack.add(value);
    }

    /**
     * Returns the oldest retained entry, not the newest; with A, B and C added it returns A. An
     * empty stack yields a fresh ActionResultImpl.
     */
    public synchronized ActionResult getActionStack() {
        if (actionStack.size() > 0) {
            return (ActionResult) actionStack.get(0);
        } else {
            return new ActionResultImpl();
        }
    }

    public void actionPerformed(ActionEvent... events) throws ActionEventException {
    }
    

    public Map getFormMap() {
        return formMap;
    }

	/**
	 * Reads the "con_provider" property that buildEngineEnv stores; null when no security provider
	 * was found.
	 */
	public ISecurityProvider getSecurityProvider() {
        return (ISecurityProvider)(user.getProperty("con_provider"));
	}

	/**
     * Apply the runtime extension filters by the component full path.
     * @param name is the component name
     * @param exps is the runtime extension filters
     */
	 public void setRuntimeExtFilter(String name, IExpression exps) {
        // The filter map is created on first use, and setting the same name again replaces the
        // earlier filter.
        Map rexp = (Map)xmap.get("comp.runtimeExtfilters");
        if (rexp == null) {
            rexp = new HashMap();
            xmap.put("comp.runtimeExtfilters", rexp);
        }
        rexp.put(name, exps);
    }
    /**
     * get runtime extension filters
     * @return exp
     */
    public Map getRuntimeExtFilter(String name) {
        // Returns the whole map of runtime extension filters keyed by component name, or null if
        // none was set.
        return (Map)xmap.get("comp.runtimeExtfilters");
    }

	

	/**
	 * A null store is ignored, so an earlier stored store is kept.
	 */
	public void setResourceStore(ResourceStore resourceStore) {
        if (resourceStore == null) {
            return;
        }
        putObject("ResourceStore", resourceStore);
	}

	public ResourceStore getResourceStore() {
		return (ResourceStore)getObject("ResourceStore");
	}

	public ServiceContext getServiceContext() {
		return ctx;
	}

    public void setRptSetId(String rptsetId) {
        this.rptsetId = rptsetId;
    }

    public String getRptSetId() {
        return rptsetId;
    }

    public void setRptId(String rptId) {
        this.rptId = rptId;
    }

    public Critical getCritical() {
        return critical;
    }

    /**
     * Shares rptsetId with setRptSetId; the last call to either wins.
     */
    public void setJRIDs(String pId, String appId, String productId, String rptSetId) {
        this.rptsetId = rptSetId;
        this.pId = pId;
        this.appId = appId;
        this.productId = productId;
    }
    /**
     * Reads the user's "enableNLS" property, defaulting to false; setUserInfo must have been
     * called.
     */
    public boolean isEnableNLS(){
    	UserInfo user = getUserInfo();
		return (Boolean)user.getProperty("enableNLS", Boolean.FALSE);
    }
    
    
    /**
     * Holds the StudioEngine class lock, so this serializes with any other code locking that
     * class. Reads the "exts" attribute of the trigger's process file and removes its API key when
     * the attribute is present.
     */
    public void unRegisterTrigger(String triggerId) {
        synchronized (StudioEngine.class) {
            ExternalEventResult eresult = (ExternalEventResult) ServiceContext.getInstance().getVFS().getProc()
                .getFile(triggerId).getAttribute("exts", new Object[0]);
            if (eresult != null) {
                eresult.removeAPIKey();
            }
        }
    }

    public void setAuditorTaskID(String auditorTaskID) {
        this.auditorTaskID = auditorTaskID;
    }

    public String getAuditorTaskID() {
        return auditorTaskID;
    }

    /**
     * Opens an audit record for this engine under a new task ID: it collects parameter values,
     * submits and starts the task at the same timestamp, and attaches the report path (saved
     * reports only) and the catalog path.
     */
    public void registerTask() {
        TaskAuditor taskAuditor = HttpUtil.getHttpRptServer().getTaskAuditor();
        setAuditorTaskID(taskAuditor.generateTaskID());
        String userName = getUserName();
        long timeSubmitted = System.currentTimeMillis();
        ReportInfoImpl reportInfo = wrpt.getReportInfo();
        
        reportInfo.getCatalogResourceDef();
        String reportPath = null;
        if (!reportInfo.isNewReport()) {
            reportPath = reportInfo.getReportsResourceDef().getPath();
        }

        //collect the current parameter values
        Collection parameters = getParameters(null);
        Map parameterMap = new Hashtable();
        if (parameters != null) {
            Iterator iPara = parameters.iterator();
            while (iPara.hasNext()) {
                ReportParameter para = (ReportParameter)iPara.next();
                String paraName = para.getName();
                if (para.isAllSelected()) {
                    parameterMap.put(paraName, "All");
                } else {
                    List currentValues = para.getCurrentValues();
                    if (currentValues != null) {
                        parameterMap.put(paraName, currentValues.toArray(new String[currentValues.size()]));
                    }
                }
            }
        }
        String catalogName = wrpt.getCatalogRKey().getPath();

        // Task type code 6 is passed together with the parameter map rendered as a values string.
        taskAuditor.taskSubmitted(getAuditorTaskID(), 6, timeSubmitted, userName,
          ParametersUtil.ToValuesString(parameterMap));
        taskAuditor.taskStarted(getAuditorTaskID(), timeSubmitted);
        if (reportPath != null) {
            taskAuditor.setTaskReport(getAuditorTaskID(), reportPath);
        }
        if (catalogName != null) {
            taskAuditor.setTaskCatalog(getAuditorTaskID(), catalogName);
        }
    }

    //finish the auditorTask, for failed or succeed situation
    protected void finishTask() {
        // With no recorded error, the task is marked finished only if a task ID exists. With an
        // error map, it is marked failed with the message of the Throwable under TASK_EXCEPTION,
        // or an empty message when there is none.
        TaskAuditor taskAuditor = HttpUtil.getHttpRptServer().getTaskAuditor();
        if (taskAuditorError == null) {
            String auditTaskID = getAuditorTaskID();
            if (auditTaskID != null) {
                taskAuditor.taskFinished(auditTaskID, System.currentTimeMillis(), -1);
            }
        } else {
            Throwable ex = (Throwable)taskAuditorError.get(TASK_EXCEPTION);
            String errorInfo = ex == null ? "" : Description.getMessage(ex);
            taskAuditor.taskFailed(getAuditorTaskID(), System.currentTimeMillis(), errorInfo);
        }
    }
    
    public Map getTaskAuditorError() {
        return taskAuditorError;
    }



    public void setTaskAuditorError(Map taskAuditorError) {
        this.taskAuditorError = taskAuditorError;
    }


    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }
    
    
    /**
     * Returns the live lock map; entries added here are entered by the data getters around engine
     * calls for that component.
     */
    public Map getDCCriticals() {
        return dcCriticals;
    }
    
    public boolean isUpdateEnv() {
        return updateEnv;
    } 

    public void setUpdateEnv(boolean updateEnv) {
        this.updateEnv = updateEnv;
    }
}
