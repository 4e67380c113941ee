/*
 * Keeps the runtime state for one report set: a report engine per report name, a dataset center
 * per raw-query dataset those reports use, one report-set center, and two memory-cached parameter
 * providers. The constructors build the dataset centers first and the report engines after them.
 * init() then prepares each report and refreshes every dataset against every report engine. Data,
 * value-list and data-container requests are routed by report name to the matching report engine.
 * A value-list id is mapped back to its report when it is registered, so later calls that carry
 * only the id can still be routed. clearMem() resets the caches, releases every engine and center,
 * and drops the dataset map.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jet.JRStopEngineException;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IBLParameterProvider;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.IQueryParameterProvider;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.IReportCenter;
import jet.rptservice.api.infocenter.IReportSetCenter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.structurengine.engine.infocenter.SDataSetCenter;
import jet.rptservice.structurengine.engine.infocenter.SReportSetCenter;
import jet.rptservice.util.MemoryCacheQueryParameterProvider;
import jet.rptservice.util.QueryParameterProvider;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.tools.IParseParametersForQuery;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.util.JFieldValueNLSManager;
import jet.util.ScheduleTools;

public class SRptSetEngine {

  /**
   * Default type; engineType keeps this value unless the link constructor switches it to
   * ENGINE_TYPE_LINK, and getType() reports it.
   */
  public static final int ENGINE_TYPE_NORMAL = 0;

  /**  内容链接的引擎，链接打开的报表使用此引擎。 */
  public static final int ENGINE_TYPE_LINK = 1;

  public static final int ENGINE_TYPE_DETAIL = 2;

  public static final int ENGINE_TYPE_GOTODETAIL = 3;

  private int engineType = ENGINE_TYPE_NORMAL;

  //  Directory Information
  private PrincipalAttributes rptSetAttributes;
  /**
   * getUniverse() casts this principal to JetUUniverse, as getReportSet() does with
   * rptSetAttributes, so each principal must be of that type.
   */
  private PrincipalAttributes universeAttributes;

  private RptSetDirectInfo rptSetDirInfo;
  /**
   * Built in the constructor from the directory info and the universe, and shared with the
   * report-set center and with every dataset center created here.
   */
  private RptSetFullInfo rptSetFullInfo;

  //  Engine's Key
  private String rptSetName;
  private CatalogKey catalogKey;

  private EngineEnv engineEnv;
  private JDataService dataService;
  private JQueryFactory queryFactory;

  /**
   * Maps report name to SReportEngine; as a Hashtable it rejects null keys, so a null entry in
   * reportNames makes the constructor throw NullPointerException.
   */
  private Hashtable reportEngines = new Hashtable();
  /**
   * Maps dataset name to SDataSetCenter; filled by createDataSetCenters, pruned by
   * clearDataSetCenters and set to null by clearMem when it held any names.
   */
  private Hashtable dataSetCenters = new Hashtable();

  private SReportSetCenter rptSetCenter;

  /**
   * Set only by the constructor that takes an engine key; the other constructors leave it null.
   */
  private Object engineKey;
  private ExternalEnv externalEnv;
  /**
   * Wraps a QueryParameterProvider built from engineEnv with a memory cache; clearMem resets it.
   */
  private final MemoryCacheQueryParameterProvider queryParameterProvider;
  /**
   * One instance is handed to every dataset center created by this engine, so query-parameter
   * parsing is cached across all datasets of the set.
   */
  private final _MemoryCacheBLParamProvider blParamProvider = new _MemoryCacheBLParamProvider();

  //  value list id -> report name
  private Hashtable valueListRptNames = new Hashtable();

  /**
   * rptSetDirInfo, universeAttributes and dataService must be non-null, because they are
   * dereferenced below; only the trace line tolerates a null rptSetDirInfo. The steps run in a
   * fixed order: the full info is built before the report-set center, and the dataset centers are
   * created before any report engine.
   */
  SRptSetEngine(PrincipalAttributes universeAttributes,
      String rptSetName,
      CatalogKey catalogKey,
      RptSetDirectInfo rptSetDirInfo,
      String[] reportNames,
      EngineEnv engineEnv,
      JDataService dataService,
      ExternalEnv externalEnv) throws JRScheduleException {
    if(JRLog.isTrace(6))JRLog.trace(6,"SRptSetEngine()..., unvAttr: " + universeAttributes + 
        " rptSetName: " + rptSetName + " catKey: " + catalogKey + " rptSetDirInfo: " + rptSetDirInfo + 
        " rptNames: " + Tools.toString(reportNames) + " rptSetAttr: " + ((rptSetDirInfo == null)? null:rptSetDirInfo.getRptSetAttributes()) + 
        " engineEnv: " + engineEnv + " dataService: " + dataService + " extEnv: " + externalEnv);
    this.rptSetAttributes = rptSetDirInfo.getRptSetAttributes();
    this.universeAttributes = universeAttributes;

    this.rptSetName = rptSetName;
    this.catalogKey = catalogKey;

    this.engineEnv = engineEnv;
    this.dataService = dataService;
    queryFactory = dataService.getQueryFactory();

    this.externalEnv = externalEnv;

    this.rptSetDirInfo = rptSetDirInfo;
    JetUUniverse universe = (JetUUniverse) universeAttributes.getPrincipal();
    // The full info joins the directory info with the universe and supplies per-dataset info to
    // createDataSetCenters.
    this.rptSetFullInfo = RptSetInfoFactory.createRptSetFullInfo(rptSetDirInfo, universe);

    //  Initiate the param provider.
    this.queryParameterProvider = new MemoryCacheQueryParameterProvider(new QueryParameterProvider(engineEnv, false));

    // The center receives this engine before any report engine exists, so it can reach reports
    // only through later calls.
    this.rptSetCenter = new SReportSetCenter(this, rptSetDirInfo, rptSetFullInfo);

    // Only the raw-query datasets named for these reports get centers; datasets used by no listed
    // report have none until createDataSetCenters is called again.
    String[] dataSetNames = rptSetDirInfo.getRawQueryDataSetNames(reportNames);
    createDataSetCenters(dataSetNames);

    // A null or empty name array leaves the engine with no report engines; a duplicate name
    // replaces the earlier engine, so the last one wins.
    if(reportNames!=null && reportNames.length>0) {
      for(int i=0; i<reportNames.length; i++) {
        SReportEngine reportEngine = new SReportEngine(this, reportNames[i]);
        reportEngines.put(reportNames[i], reportEngine);
      }
    }
  }

  /**
   * Same setup as the main constructor, with the engine key stored afterwards so the engine can be
   * identified by it.
   */
  SRptSetEngine(PrincipalAttributes universeAttributes,
      String rptSetName,
      CatalogKey catalogKey,
      RptSetDirectInfo rptSetDirInfo,
      String[] reportNames,
      EngineEnv engineEnv,
      JDataService dataService,
      Object engineKey,
      ExternalEnv externalEnv) throws JRScheduleException {

    this(universeAttributes, rptSetName, catalogKey, rptSetDirInfo,  reportNames,
      engineEnv, dataService, externalEnv);
    if(JRLog.isTrace(6))JRLog.trace(6,"after this(SRptSetEngine()), engineKey: " + engineKey);
    this.engineKey = engineKey;
  }

  /**
   * Builds a single-report engine for content links, with no external environment. It marks the
   * type as ENGINE_TYPE_LINK and passes linkInfo to every view center of that report.
   */
  SRptSetEngine(PrincipalAttributes rptSetAttributes,
      PrincipalAttributes universeAttributes,
      String rptSetName,
      CatalogKey catalogKey,
      RptSetDirectInfo rptSetDirInfo,
      String reportName,
      EngineEnv engineEnv, JDataService dataService, LinkInfo linkInfo) throws JRScheduleException {

    this(universeAttributes, rptSetName, catalogKey, rptSetDirInfo, new String[]{reportName},
      engineEnv, dataService, null);
    if(JRLog.isTrace(6))JRLog.trace(6,"after this(SRptSetEngine()), linkInfo: " + linkInfo);
    this.engineType = ENGINE_TYPE_LINK;
    // The engine exists because the delegated constructor just registered it under reportName.
    SReportViewEngine[] views = getReportEngine(reportName).getAllViewEngines();
    for(int i=0; i<views.length; i++) {
      views[i].getReportViewCenter().setLinkInfo(linkInfo);
    }
  }

  /**
   * Names that already have a center are skipped, so repeated calls keep existing centers and
   * their cached state instead of replacing them. The report set is read once and then shared by
   * each new center, along with the shared parameter provider and services.
   */
  public void createDataSetCenters(String[] dataSetNames) {
    if(dataSetNames!=null&&dataSetNames.length>0) {
      JetRptReportSet jetReportSet = getReportSet();
      for(int i=0; i<dataSetNames.length; i++) {
        if(!dataSetCenters.containsKey(dataSetNames[i])) {
          SDataSetCenter dataSetCenter
              = new SDataSetCenter(ScheduleTools.getRawQueryDataSet(dataSetNames[i], jetReportSet),
              rptSetFullInfo.getDataSetInfo(dataSetNames[i]), jetReportSet.getInstName(), getUniverse(), catalogKey,
              engineEnv, getExternalEnv(), blParamProvider, queryFactory, dataService);
          dataSetCenters.put(dataSetNames[i], dataSetCenter);
        }
      }
    }
  }

  /**
   * Each center's memory is cleared before its entry is removed; names with no center are ignored,
   * as are null or empty arrays.
   */
  public void clearDataSetCenters(String[] dataSetNames) {
    if(dataSetNames!=null&&dataSetNames.length>0) {
      for(int i=0; i<dataSetNames.length; i++) {
        if(dataSetCenters.containsKey(dataSetNames[i])) {
          SDataSetCenter dsc = (SDataSetCenter) dataSetCenters.get(dataSetNames[i]);
          dsc.clearMem();
          dataSetCenters.remove(dataSetNames[i]);
        }
      }
    }
  }

  public int getType() {
    return engineType;
  }

  public SDataSetCenter getDataSetCenter(String dataSetName) {
    return (SDataSetCenter) dataSetCenters.get(dataSetName);
  }

  /**
   * Order follows the Hashtable's key set and is not defined.
   */
  public String[] getDataSetNames() {
    Set dataSetNames = dataSetCenters.keySet();
    return (String[]) dataSetNames.toArray(new String[0]);
  }

  /**
   * Order is not defined; an engine with no reports returns an empty array.
   */
  public String[] getReportNames() {
    return reportEngines==null? null:
      (String[]) reportEngines.keySet().toArray(new String[reportEngines.size()]);
  }

  public SReportEngine getReportEngine(String reportName) {
    return reportEngines==null? null: (SReportEngine) reportEngines.get(reportName);
  }

  private SReportEngine[] getReportEngines() {
    return reportEngines==null? null: (SReportEngine[]) reportEngines.values().toArray(new SReportEngine[0]);
  }

  /**
   * Returns null when the report is unknown or has no view with that name.
   */
  public SReportViewEngine getReportViewEngine(String reportName, String reportViewName) {
    SReportEngine reportEntine = getReportEngine(reportName);
    return reportEntine==null? null: reportEntine.getViewEngine(reportViewName);
  }

  /**
   * Uses the report engine's no-argument view lookup rather than a named view.
   */
  SReportViewEngine getReportViewEngine(String reportName) {
    SReportEngine reportEntine = getReportEngine(reportName);
    return reportEntine==null? null: reportEntine.getViewEngine();
  }

  /**
   * Flattens the views of every report engine into one array, skipping reports whose view array is
   * null; with no reports the result is an empty array.
   */
  public SReportViewEngine[] getAllReportViewEngines() {
    SReportEngine[] reportEngines = getReportEngines();
    if(reportEngines==null) {
      return null;
    }
    ArrayList reportViewList = new ArrayList();
    for(int i=0; i<reportEngines.length; i++) {
      SReportViewEngine[] viewEngines = reportEngines[i].getAllViewEngines();
      if(viewEngines!=null) {
        reportViewList.addAll(Arrays.asList(viewEngines));
      }
    }
    return (SReportViewEngine []) reportViewList.toArray(new SReportViewEngine[0]);
  }

  public SReportSetCenter getRptSetCenter() {
    return rptSetCenter;
  }

  public String getRptSetName() {
    return rptSetName;
  }

  public JetRptReportSet getReportSet() {
    return (JetRptReportSet) rptSetAttributes.getPrincipal();
  }

  public JetUUniverse getUniverse() {
    return (JetUUniverse) universeAttributes.getPrincipal();
  }

  public CatalogKey getCatalogKey() {
    return catalogKey;
  }

  public JDataService getDataService() {
    return dataService;
  }

  public EngineEnv getEngineEnv() {
    return engineEnv;
  }

   IQueryParameterProvider getQueryParameterProvider() {
    return queryParameterProvider;
  }

  JQueryFactory getQueryFactory() {
    return queryFactory;
  }

  /**
   * The dataset must have a center here; for an unknown name the lookup yields null and the call
   * throws NullPointerException.
   */
  JRawDataQuery getRawDataQuery(String dataSetName) throws JRScheduleException {
    SDataSetCenter dataSetCenter = getDataSetCenter(dataSetName);
    return dataSetCenter.getRawDataQuery();
  }

  Integer getRawDataQueryId(String dataSetName) throws DSException, JRScheduleException, JRStopEngineException {
    SDataSetCenter dataSetCenter = getDataSetCenter(dataSetName);
    return dataSetCenter.getRawDataQueryId();
  }

  /**
   * Returns null when no engine exists for the report name.
   */
  DataFragment getData(String reportName, String dataContainerName, AdapterInfo adapterInfo)
      throws JRScheduleException, JRStopEngineException {
    SReportEngine rptEngine = getReportEngine(reportName);
    DataFragment dataFragment = rptEngine==null? null:
      rptEngine.getData(dataContainerName, adapterInfo);
    return dataFragment;
  }

  /**
   * Returns null and logs a trace line when the report is unknown.
   */
  List getDataContainerDataInfo(String reportName, String dataContainerName) throws JRScheduleException, DSException {
    if(JRLog.isTrace(6))JRLog.trace(6,"SRptSetEngine.getDataContainerDataInfo()..., rptName: " + reportName + " dcName: " + dataContainerName);
    List list = null;
    SReportEngine rptEngine = getReportEngine(reportName);
    if(rptEngine == null){
      JRLog.trace(6,"rptEngine is null.");
    }else{
      list = rptEngine.getDataContainerDataInfo(dataContainerName);
    }
    if(JRLog.isTrace(6))JRLog.trace(6,"End of SRptSetEngine.getDataContainerDataInfo()..., return: " + list);
    return list;
  }

  DataFragment getValueList(String reportName, String filterControlName, int valueListID, AdapterInfo adapterInfo)
      throws JRScheduleException, JRStopEngineException {
    SReportEngine rptEngine = getReportEngine(reportName);
    DataFragment dataFragment = rptEngine == null ? null
      : rptEngine.getValueList(filterControlName, valueListID, adapterInfo);
    return dataFragment;
  }

  /**
   * An unknown report raises JRSInvalidParameterException with code 250002. On success the new id
   * is recorded against the report. For example, id 7 returned for report "A" stores 7 -> "A", so
   * getValueList(7, info) later routes to report "A".
   */
  int registFilterControlValueList(String reportName, String filterControlName, String fieldNames, boolean onDetail, int limit)
      throws DSException, JRStopEngineException, JRScheduleException, ConditionException {
    if(JRLog.isTrace(6))JRLog.trace(6,"SRptSetEngine.registFilterControlValueList()..., rptName: " + reportName + " filterControlName: " + filterControlName + " colName: " + fieldNames);
    SReportEngine rptEngine = getReportEngine(reportName);
    if(rptEngine == null){
      JRLog.trace(6,"End of SRptSetEngine.registFilterControlValueList(), no report engine.");
      throw new JRSInvalidParameterException(250002, new String[]{reportName}, null);
    }
    int valueListId = rptEngine.registFilterControlValueList(filterControlName, fieldNames, onDetail, limit);

    //将vlid存入map
    valueListRptNames.put(new Integer(valueListId), reportName);
    if(JRLog.isTrace(6))JRLog.trace(6,"End of SRptSetEngine.registFilterControlValueList(), return: " + valueListId);
    return valueListId;
  }

  /**
   * Routes by the id recorded in registFilterControlValueList; an id that was never registered, or
   * has already been unregistered, raises code 250036.
   */
  DataFragment getValueList(int valueListId, AdapterInfo adapterInfo)
      throws DSException, JRStopEngineException, JRScheduleException, ConditionException {
    if(JRLog.isTrace(6))JRLog.trace(6,"SRptSetEngine.getValueList..., valueListId: " + valueListId + " info: " + adapterInfo);
    DataFragment dataFragment;

    Integer ikey = new Integer(valueListId);
    if(!valueListRptNames.containsKey(ikey)){
      JRLog.trace(6,"End of SRptSetEngine.getValueList(), valueListId " + valueListId + " has not been registered.");
      throw new JRSInvalidParameterException(250036, new String[]{String.valueOf(valueListId)}, null);
    }
    SReportEngine rptEngline = getReportEngine((String) valueListRptNames.get(ikey));
    dataFragment = rptEngline.getValueList(valueListId, adapterInfo);

    if(JRLog.isTrace(6))JRLog.trace(6,"End of SRptSetEngine.getValueList(), return: " + dataFragment);
    return dataFragment;
  }

  /**
   * The mapping is removed only after the report engine has unregistered the id, so a failure
   * there keeps the mapping. A second call with the same id raises code 250036.
   */
  void unregistFilterControlValueList(int valueListId)
      throws DSException, JRStopEngineException, JRScheduleException, ConditionException {
    if(JRLog.isTrace(6))JRLog.trace(6,"SRptSetEngine.unregistFilterControlValueList()..., valueListId: " + valueListId);
    Integer ikey = new Integer(valueListId);
    if(!valueListRptNames.containsKey(ikey)){
      JRLog.trace(6,"End of SRptSetEngine.getValueList(), valueListId " + valueListId + " has not been registered.");
      throw new JRSInvalidParameterException(250036, new String[]{String.valueOf(valueListId)}, null);
    }
    SReportEngine rptEngline = getReportEngine((String) valueListRptNames.get(ikey));
    rptEngline.unregistFilterControlValueList(valueListId);
    valueListRptNames.remove(ikey);

    if(JRLog.isTrace(6))JRLog.trace(6,"End of SRptSetEngine.unregistFilterControlValueList().");
  }

  /**
   * Unknown report names are ignored silently.
   */
  void closeData(String reportName, String dataContainerName) {
    SReportEngine rptEngine = getReportEngine(reportName);
    if(rptEngine!=null) {
      rptEngine.closeData(dataContainerName);
    }
  }

  /**
   * Prepares the engine of the given report for running.
   */
  public void initReport(String reportName) throws JRScheduleException {
    initReport(reportName, false);
  }

  /**
   * The report must have an engine. A JRStopEngineException from prepareStart is wrapped in
   * JRScheduleException, so callers handle a single exception type.
   */
  public void initReport(String reportName, boolean reexecute) throws JRScheduleException {
    SReportEngine rptEngine = getReportEngine(reportName);
    try {
      rptEngine.prepareStart(reexecute);
    } catch(JRStopEngineException e) {
      throw new JRScheduleException(e);
    }
  }

  /**
   * Each known center first refreshes record security against the universe, then refreshes once
   * per report engine. For example, 2 datasets and 3 reports give 2 security refreshes and 6
   * refresh calls. Names with no center are skipped.
   */
  public void initDataSets(String[] dataSetNames) throws JRScheduleException {
    if(dataSetNames!=null&&dataSetNames.length>0) {
      JetUUniverse universe = getUniverse();
      for(int i=0; i<dataSetNames.length; i++) {
        SDataSetCenter dsc = (SDataSetCenter) dataSetCenters.get(dataSetNames[i]);
        if(dsc!=null) {
          dsc.refreshRecSecurity(universe, false);
          for(Iterator rptViewIt=reportEngines.values().iterator(); rptViewIt.hasNext();) {
            SReportEngine rptEngine = (SReportEngine) rptViewIt.next();
            dsc.refresh(rptEngine);
          }
        }
      }
    }
  }

  /**
   * Covers exactly the datasets that have centers at the moment of the call.
   */
  public void initDataSets() throws JRScheduleException {
    initDataSets((String[]) dataSetCenters.keySet().toArray(new String[0]));
  }

  //***************************************************
  //
  //  制定固定的运行时环境 Make Runtime environment
  //
  //***************************************************
  void init() throws JRScheduleException {
    //  Report
    String[] reportNames = getReportNames();
    // Reports are prepared before datasets are refreshed; initDataSets then passes every report
    // engine to every dataset center.
    if(reportNames!=null) {
      for(int i=0; i<reportNames.length; i++) {
        initReport(reportNames[i]);
      }
    }
    //  Dataset
    initDataSets();
  }

  /**
   * Returns a new view object on each call; it reads this engine's live state, so later changes to
   * report engines or dataset centers show through it.
   */
  public InfoCenterProvider getInfoCenterProvider() {
    return new InfoCenterProviderImpl();
  }

  public RptSetDirectInfo getRptSetDirInfo() {
    return rptSetDirInfo;
  }

  public RptSetFullInfo getRptSetFullInfo() {
    return rptSetFullInfo;
  }

  public Object getEngineKey() {
    return engineKey;
  }

  /**
   * Looked up on each call from the universe, using the engine environment's current locale.
   */
  public JFieldValueNLSManager getNLSManager(){
    if(JRLog.isTrace(6))JRLog.trace(6,"SRptSetEngine.getNLSManager()...");
    JetUUniverse unv = getUniverse();
    Locale locale = engineEnv.getLocale();
    JFieldValueNLSManager manager = unv.getNLSManager(locale);
    if(JRLog.isTrace(6))JRLog.trace(6,"End of SRptSetEngine.getNLSManager()..., return: " + manager);
    return manager;
  }

  public ExternalEnv getExternalEnv() {
    return externalEnv;
  }

  /**
   * Exposes the engine's centers through the InfoCenterProvider interface, returning null for
   * unknown reports or views instead of throwing.
   */
  private class InfoCenterProviderImpl implements InfoCenterProvider {
    public IReportSetCenter getRptSetCenter() {
      return rptSetCenter;
    }

    public IDataSetCenter getDataSetCenter(String dataSetName) {
      return SRptSetEngine.this.getDataSetCenter(dataSetName);
    }

    public IReportCenter getReportCenter(String reportName) {
      SReportEngine rptEngine = getReportEngine(reportName);
      return rptEngine==null? null: rptEngine.getReportCenter();
    }

    public IReportViewCenter getReportViewCenter(String reportName, String reportViewName) {
      SReportViewEngine viewEngine = getReportViewEngine(reportName, reportViewName);
      return viewEngine==null? null: viewEngine.getReportViewCenter();
    }
  }

  /**
   * Order: parameter caches first, then each report engine, then each dataset center, and the
   * report-set center last.
   */
  void clearMem() {
    queryParameterProvider.reset();
    blParamProvider.reset();

    SReportEngine[] reportEngines = getReportEngines();
    if(reportEngines!=null&&reportEngines.length>0) {
      for(int i=0; i<reportEngines.length; i++) {
        reportEngines[i].clearMem();
      }
    }
    String[] dataSetNames = getDataSetNames();
    if(dataSetNames!=null&&dataSetNames.length>0) {
      for(int i=0; i<dataSetNames.length; i++) {
        getDataSetCenter(dataSetNames[i]).clearMem();
      }
      dataSetCenters.clear();
      // After this the engine holds no dataset map, so clearMem has to be the final
      // dataset-related call on this engine. When no datasets existed, the empty map is kept.
      dataSetCenters = null;
    }
    rptSetCenter.clearMem();
  }

  /**
   * Caches the parameter names found in queries, keyed by the query arguments.
   */
  private class _MemoryCacheBLParamProvider implements IBLParameterProvider {
    /**
     * Maps a seven-element argument list to the parsed parameter names; a stored value is null
     * when parsing failed.
     */
    HashMap cache = new HashMap();

    /**
     * Lookup, parsing and storing all happen under the provider's lock, so concurrent callers
     * parse a given key only once. A DSException raised while extracting names is logged and a
     * null result is cached, so that query is never parsed again and keeps returning null. A
     * DSException raised while creating the parser is not caught and caches nothing.
     */
    public String[] getQueryParamNames(JetUUniverse unv, String dataSrcName, String queryText, int queryType, String queryName, SecurityData jcsSecurityData, String sessionId ) throws DSException {
          List key = this.buildCacheKey(unv, dataSrcName, queryText, queryType, queryName, jcsSecurityData, sessionId);
          String[] paramNames = null;
          synchronized(this) {
                 if ( cache.containsKey(key) ) {
                        paramNames = (String[]) cache.get(key);
                 } else {
                          IParseParametersForQuery iParse = ParseParametersForQueryFactory.CreateParseParametersForQuery(unv,
                                  dataSrcName, queryText, queryType, queryName, jcsSecurityData, sessionId);
                          try {
                                 paramNames = iParse.getParameterNamesInQuery();
                          } catch (DSException e) {
                                 JRLog.trace(4, e);
                          }
                        cache.put(key, paramNames);
                 }
          }
          return paramNames;
   }

   /**
    * Builds the cache key only; no parser is created here.
    */
   private List buildCacheKey(JetUUniverse unv, String dataSrcName, String queryText, int queryType, String queryName,
          SecurityData jcsSecurityData, String sessionId ) {
          // Keys compare element by element through List.equals, so queries that differ only in
          // sessionId or security data get separate entries; queryType is boxed so it can be
          // placed in the list.
          List key = new ArrayList(Arrays.asList(unv, dataSrcName, queryText, new Integer(queryType), queryName,
                 jcsSecurityData, sessionId));
          return key;
   }

    /**
     * Holds the same lock as getQueryParamNames; it empties the map first and then clears each
     * former key list.
     */
    private synchronized void reset() {
      if (!cache.isEmpty()) {
        List[] arr = (List[])cache.keySet().toArray(new List[0]);
        cache.clear();
        for (int i = 0; i < arr.length; i++)
          arr[i].clear();
      }
    }

  }

  /**
   * Returns null when the report is unknown; otherwise the report engine builds the result for the
   * data container.
   */
  IDataResultInfo getDataResultInfo(String rptName, String dcName) throws JRScheduleException, JRStopEngineException {
    SReportEngine rptEngine = getReportEngine(rptName);
    IDataResultInfo dataResInfo = null;
    if(rptEngine!=null) {
      dataResInfo = rptEngine.getDataResultInfo(dcName);
    }
    return dataResInfo;
  }

}
