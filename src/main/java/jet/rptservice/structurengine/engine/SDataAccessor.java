package jet.rptservice.structurengine.engine;

import chart.ChartDefinition;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SortInfo;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.BeforeFilterInfo;
import jet.dataengine.api.query.IncrementalInfo;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SerisesFormulaInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JGoToInfo;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.JSortInfo;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.vct.JetRptVCTObject;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FormulaTools;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.IQueryIDFetcher;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.CalculationTool;
import jet.rptservice.engine.accessor.group.QueryManager;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.impl.DataResultInfoImpl;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataContainerRunInfo;
import jet.rptservice.pub.LinkToReportContext;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.pub.ReportRunInfo;
import jet.rptservice.structurengine.engine.infocenter.SDataSetCenter;
import jet.rptservice.structurengine.engine.infocenter.SReportViewCenter;
import jet.rptservice.util.InfoTools;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.exception.CannotFindEntity;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.ScheduleTools;

public class SDataAccessor implements IQueryIDFetcher {
	private JetUUniverse universe;
	private ReportDirectInfo reportDirectInfo;
	private JetRptReport report;
	private ReportFullInfo reportFullInfo;
	private JDataService dataService;
	private EngineEnv engineEnv;
	private ReportRunInfo reportRunInfo;
	private SDataManager dataManager;
	private SQueryBuilder queryBuilder;
	private JQueryFactory queryFactory;
	private CatalogKey catalogKey;
	private String rptSetName = "";

	public SDataManager getSDataManager() {
		return dataManager;
	}

	private Hashtable dcLocks = new Hashtable();

	public SDataAccessor(JetRptReport report, JetUUniverse universe, ReportDirectInfo reportDirectInfo, ReportFullInfo reportFullInfo, ReportRunInfo reportRunInfo,
			JDataService dataService, EngineEnv engineEnv, JQueryFactory factory,
			CatalogKey catalogKey, SDataManager dataManager) {
		this.report = report;
		this.universe = universe;
		this.reportDirectInfo = reportDirectInfo;
		this.reportFullInfo = reportFullInfo;
		this.reportRunInfo = reportRunInfo;
		this.dataService = dataService;
		this.engineEnv = engineEnv;
		this.queryFactory = factory;
		this.catalogKey = catalogKey;
		this.dataManager = dataManager;
	}

	public SDataAccessor(JetRptReport report, JetUUniverse universe, ReportDirectInfo reportDirectInfo, ReportFullInfo reportFullInfo, ReportRunInfo reportRunInfo,
			JDataService dataService, EngineEnv engineEnv, JQueryFactory factory,
			CatalogKey catalogKey) {
		this.report = report;
		this.universe = universe;
		this.reportDirectInfo = reportDirectInfo;
		this.reportFullInfo = reportFullInfo;
		this.reportRunInfo = reportRunInfo;
		this.dataService = dataService;
		this.engineEnv = engineEnv;
		this.queryFactory = factory;
		this.catalogKey = catalogKey;
		this.dataManager = new SDataManager();
	}

	public Integer getGroupQueryId(String dataContainerName) {
		synchronized (getDCLock(dataContainerName)) {
			return dataManager.getGroupQueryId(dataContainerName);
		}
	}

	public synchronized DataFragment getValueList(String dataContainerName, AdapterInfo adapterInfo, int queryType) throws JRScheduleException, JRStopEngineException {
		Integer interestQueryID = null;
		synchronized (getDCLock(dataContainerName)) {
			switch (queryType) {
			case 3:
				interestQueryID = dataManager.getCompQueryId(dataContainerName);
				break;
			case 4:
				interestQueryID = dataManager.getGroupQueryId(dataContainerName);
				break;
			default:
				break;
			}
		}

		if (interestQueryID == null)
			return null;

		DataFragment valueList = null;
		JRScheduleException toThrow = null;
		try {
			valueList = dataService.getResult(new int[] { interestQueryID.intValue() }, adapterInfo);
		} catch (Throwable t) {
			if (t instanceof JRStopEngineException)
				throw (JRStopEngineException) t;
			else if (t instanceof JRScheduleException)
				toThrow = (JRScheduleException) t;
			else {
				if (t instanceof DSException && ((DSException) t).getPartMessKey() == 4081) {
					if (JRLog.isTrace(6))
						JRLog.trace(6, t);
					t = null;
				}
				if (t != null)
					toThrow = new JRScheduleException(225500, new String[] { dataContainerName }, t);
			}
			if (toThrow != null)
				throw toThrow;
		}
		return valueList;
	}

	public DataFragment getData(IDataContainer toGetValueContainer, AdapterInfo adapterInfo, SReportViewEngine sReportViewEngine) throws JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + " getData(...) begin for " + EngineTools.printContainerInfor(toGetValueContainer) + " , sReportViewEngine is:  "
					+ sReportViewEngine.getRptEngineInfo() + ", adapterInfo = " + adapterInfo);

		DataFragment toReturn = null;
		try {
			int groupQueryID = getDataQueryId(toGetValueContainer, sReportViewEngine);
			if (groupQueryID != -1) {
				if (adapterInfo != null)
					toReturn = dataService.getResult(new int[] { groupQueryID }, adapterInfo);
				else
					dataService.execAggQuery(groupQueryID);
			}
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}

		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + " getData(...) return for " + EngineTools.printContainerInfor(toGetValueContainer) + " , sReportViewEngine is:  "
					+ sReportViewEngine.getRptEngineInfo() + ", adapterInfo = " + adapterInfo + ". dataFragment = " + toReturn);

		return toReturn;
	}

	public IDataResultInfo getDataResultInfo(IDataContainer toGetValueContainer, SReportViewEngine sReportViewEngine) throws JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + " getDataResultInfo(...) begin for " + EngineTools.printContainerInfor(toGetValueContainer) + " , sReportViewEngine is:  "
					+ sReportViewEngine.getRptEngineInfo());

		DataResultInfoImpl toReturn = new DataResultInfoImpl();
		try {
			int groupQueryID = getDataQueryId(toGetValueContainer, sReportViewEngine);
			if (groupQueryID != -1) {
				JQuery query = dataService.getQuery(groupQueryID);
				if (query instanceof JCubeViewQuery)
					toReturn.setCubeViewDataResult(dataService.getCubeResult(groupQueryID));
				else if (query instanceof JCrossTableQuery)
					toReturn.setCrosstabDataResult(dataService.getCrosstabResult(groupQueryID));
				else
					toReturn.setGroupTree(dataService.getResult(groupQueryID));
			}
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}

		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + " getDataResultInfo(...) return. for " + EngineTools.printContainerInfor(toGetValueContainer) + " , sReportViewEngine is:  "
					+ sReportViewEngine.getRptEngineInfo() + ". dataResultInfo : " + toReturn);

		return toReturn;
	}

	private int getDataQueryId(IDataContainer toGetValueContainer, SReportViewEngine sReportViewEngine) throws JRScheduleException, JRStopEngineException {
		Object lock4DC = getDCLock(toGetValueContainer.getInstName());
		int interestQueryQueryID = -1;
		synchronized (lock4DC) {
			interestQueryQueryID = fetchDataQueryId(toGetValueContainer, sReportViewEngine);
		}
		return interestQueryQueryID;
	}

	private int fetchDataQueryId(IDataContainer dataContainer, SReportViewEngine sReportViewEngine) throws JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + " getResultDataQueryID(...) begin for " + EngineTools.printContainerInfor(dataContainer) + " , sReportViewEngine is:  "
					+ sReportViewEngine.getRptEngineInfo() + "...");

		String dcName = dataContainer.getInstName();
		int toReturn = -1;

		JRScheduleException toThrow = null;

		SReportViewCenter sReportViewCenter = sReportViewEngine.getReportViewCenter();
		SRptSetEngine sRptSetEngine = null;
		sRptSetEngine = sReportViewEngine.getSRptSetEngine();
		try {
			Integer cachedTreeQueryId = dataManager.getGroupQueryId(dcName);
			Integer cachedCompID = dataManager.getCompQueryId(dcName);

			DataContainerDirectInfo dcDInfo = InfoTools.getCombinContainerDirectInfo(dcName, reportFullInfo, reportDirectInfo);
			DataContainerFullInfo dcFInfo = reportFullInfo.getContainerFullInfo(dcName);
			DataContainerRunInfo dcRInfo = reportRunInfo.getContainerRunInfo(dcName);
			if (dcRInfo.canGetQuery() == false) {
				if (JRLog.isTrace(5))
					JRLog.trace(5, name() + " getResultDataQueryID(...) return -1. canGetQuery is false. for " + EngineTools.printContainerInfor(dataContainer) + " , sReportViewEngine is:  "
							+ sReportViewEngine.getRptEngineInfo() + ", dataId = " + toReturn);

				return toReturn;
			}

			if (cachedTreeQueryId != null) {
				toReturn = cachedTreeQueryId.intValue();

				if (JRLog.isTrace(5))
					JRLog.trace(5, name() + " getResultDataQueryID(...) for data container[" + dcName + "] :  dataId = " + toReturn + " ---[Status:" + "ReUsed"
							+ "]; cId = " + cachedCompID + " ---[Status:" + "ReUsed" + "].");
			} else {
				JetRptDataSet dSet = ScheduleTools.getRawQueryDataSet(dataContainer);
				QueryInfo qInfo = dSet.getQueryInfo();
				JComponentFilterQuery componentQuery = null;
				JIterativeQuery iQuery = null;
				String cStatus = "ReUsed";//current status

				if (queryBuilder == null) {
					queryBuilder = new SQueryBuilder(report, universe, reportDirectInfo, reportFullInfo, reportRunInfo, dataService, engineEnv, queryFactory, catalogKey);
					queryBuilder.setRptSetName(rptSetName);
					queryBuilder.setIPushDown(sReportViewEngine.getRptSetEngine().getReportSet().getPushDownAllGroupQueryOption());
				}

				boolean bIsRealTimeChart = false;
				boolean needSystemRefreshTime = false;
				int refreshInterval = -1;
				int displayValueNumber = -1;
				int rawDataID;
				int currCID;

				if (cachedCompID == null) {
					componentQuery = queryBuilder.createComponentQuery(dataContainer, dcDInfo, dcFInfo, dcRInfo);
					componentQuery.setComponentFilter(getLinkAndDrillExpression(dcRInfo, dataContainer, sReportViewEngine, dcName));

					String dataSetName = dcDInfo.getDataSetName();
					if (dataSetName == null)
						dataSetName = "virtual\u0007dataset\u0007name";
					if (dataContainer instanceof JetRptChartPlatform) {
						ChartDefinition cDef = ((JetRptChartPlatform) dataContainer).getChartDefinition();
						bIsRealTimeChart = cDef.getIsRealTimeChart();
						refreshInterval = cDef.getRefreshInterval();
						displayValueNumber = cDef.getDisplayValueNumber();
						needSystemRefreshTime = cDef.isUsedSystemRefreshTimeForCategory();
					}
					String queryName = EngineTools.getQueryName(universe, dSet.getQueryInfo());
					IncrementalInfo increInfo = sReportViewEngine.getIncrementInfo(dSet.getDataSourceName(), queryName, dSet.getBlName());
					if (increInfo != null/*enable incremental data*/
							&& !sReportViewEngine.supportIncrementDataRefresh(dataContainer)) {
						increInfo = null;
						if (JRLog.isTrace(5))
							JRLog.trace(5, name() + " set IncreInfo = null , because it's crosstab or realTimeChart! container = " + dataContainer + ", bIsRealTimeChart = " + bIsRealTimeChart);
					}
					// a realtime chart or incremental data needs its own copy of the shared raw query
					int refreshType = (bIsRealTimeChart || increInfo != null) ? 1 : 0;
					JRawDataQuery rawQuery = sReportViewEngine.getShareRawQuery(dataSetName);
					if (rawQuery == null) {
						if (JRLog.isTrace(5))
							JRLog.trace(5, name() + " getResultDataQueryID(...) return -1. get shareRawQuery is null. for " + EngineTools.printContainerInfor(dataContainer)
									+ " , sReportViewEngine is:  " + sReportViewEngine.getRptEngineInfo() + ", dataId = " + toReturn);

						return -1;
					}

					if (refreshType != 0) {
						rawQuery = (JRawDataQuery) queryFactory.copy(rawQuery);
						rawQuery.setRealtimeQuery(bIsRealTimeChart);
						rawQuery.setNeedSystemRefreshTime(needSystemRefreshTime);
						rawQuery.setIncrementalInfo(increInfo);
						if (JRLog.isTrace(5))
							JRLog.trace(5, name() + " bIsRealTimeChart is " + bIsRealTimeChart + ", NeedSystemRefreshTime = " + needSystemRefreshTime + ", increInfo = " + increInfo);

						JavaFormulaContainer mainLevelJFormulaContainer = sReportViewEngine.buildJavaFormulaContainer(dcFInfo, qInfo, null, dataContainer, dcRInfo);
						applyNameMapping(mainLevelJFormulaContainer, dcRInfo);
						mainLevelJFormulaContainer.setDenyList(dcRInfo.getDenyList());
						mainLevelJFormulaContainer.setDenyList(dcRInfo.getDenyList());
						mainLevelJFormulaContainer.setDenyList(dcRInfo.getDenyList());
						rawQuery.setJavaFormula(mainLevelJFormulaContainer);

						SDataSetCenter dsCenter = sRptSetEngine.getDataSetCenter(dataSetName);
						rawQuery.setShareInfo(dsCenter.getShareInfo());

						ParameterValueList pvList = new ParameterValueList();
						Map<String, ParamDesc> paramBuf = engineEnv.getParamBuf();
						if (paramBuf != null) {
							for (String pName : paramBuf.keySet()) {
								pvList.addParameterValue(paramBuf.get(pName));
							}
						}
						rawQuery.setParameterValues(pvList);

						dataService.sendQuery(rawQuery);
						rawDataID = rawQuery.getRawDataId();
						this.dataManager.registerLocalRawQueryId(dcName, rawDataID);
						if (JRLog.isTrace(5))
							JRLog.trace(5, name() + " \t... Register Query(rQuery): send local rawQuery, rid = " + rawDataID);
					} else {
						Integer rid = sReportViewEngine.runShareRawQuery(dataSetName);
						if (rid == null) {
							if (JRLog.isTrace(5))
								JRLog.trace(5, name() + " getResultDataQueryID(...) return -1. run sharedRawQuery return -1. for " + EngineTools.printContainerInfor(dataContainer)
										+ " , sReportViewEngine is:  " + sReportViewEngine.getRptEngineInfo() + ", dataId = " + toReturn);

							return -1;
						}
						rawDataID = rid.intValue();
						if (JRLog.isTrace(5))
							JRLog.trace(5, name() + "\t\t... Register Query(rQuery): get or run share reportset rawQuery, rid = " + rawDataID);
					}

					if (JRLog.isTrace(5)) {
						JRLog.trace(5, name() + "\t\tPrint Query(rQuery) infor... for data container[" + dcName + "] begin at:" + (new Timestamp(System.currentTimeMillis())));
						ContainerInfo.printRawDataQuery(rawQuery);
					}

					componentQuery.setBaseId(rawDataID);
					if (bIsRealTimeChart)
						componentQuery.setDisplayValueNumber(displayValueNumber);

					currCID = componentQuery.getQueryId();
					cStatus = "Create";
				} else {
					currCID = cachedCompID.intValue();
					rawDataID = ((JQuery) ((JComponentFilterQuery) dataService.getQuery(currCID)).getRootQuery()).getQueryId();
				}

				IExpression dhtmlFilter = getBrowserFilter(sReportViewCenter, dataContainer.getInstName());
				IExpression onScreenFilter = getOnScreenFilterExpression(sReportViewEngine, dataContainer, dcRInfo);
				IExpression SliderFilter = getSliderExpression(sReportViewEngine, dcRInfo);

				if (JRLog.isTrace(5)) {
					if (onScreenFilter != null)
						JRLog.trace(5, name() + " [OnScreenFilter][WebReport]Get IExpression of FilterControls which control dataContainer [" + dcName + "] : " + onScreenFilter);
					if (dhtmlFilter != null)
						JRLog.trace(5, name() + " Get BrowserFilter IExpression of dataContainer [" + dcName + "] : " + dhtmlFilter);
					if (SliderFilter != null)
						JRLog.trace(5, name() + " Get Slider IExpression of dataContainer [" + dcName + "] : " + SliderFilter);
				}

				Object dataQuery = null;
				{
					if (dataContainer instanceof JetRptVCTObject) {
						IBooleanExpression rtOscf = sReportViewEngine.getRuntimeOnScreenFilter(dcName);

						if (JRLog.isTrace(5)) {
							if (SliderFilter != null)
								JRLog.trace(5, name() + " Get runtimeOnScreenFilter IExpression of dataContainer [" + dcName + "] : " + rtOscf);
						}
						IExpression theFilter4CData = null;
						if (rtOscf != null)
							theFilter4CData = rtOscf;
						if (SliderFilter != null) {
							if (theFilter4CData == null)
								theFilter4CData = SliderFilter;
							else
								theFilter4CData = ExpressionToolKit.buildAndExpression(theFilter4CData, SliderFilter);
						}
						List filterControlBLNames = getFilterControlBLNames(sReportViewEngine, dcRInfo);
						dataQuery = queryBuilder.createCubeQuery((JetRptVCTObject) dataContainer, dcDInfo, dcFInfo, dcRInfo, theFilter4CData, filterControlBLNames);
						((JCubeViewQuery) dataQuery).setBaseId(currCID);
					} else {
						IExpression theFilter4CData = null;
						if (onScreenFilter != null)
							theFilter4CData = onScreenFilter;
						if (SliderFilter != null) {
							if (dSet != null)
								SliderFilter = ExpressionToolKit.newExpWithQualifyNameExp(new Scope(report, universe, dcRInfo.getDataSourceName(), dcRInfo.getQueryName(), dcRInfo.getBLName(),
										dSet.getDataResourceType()), SliderFilter, dcRInfo.getDenyList());
							if (theFilter4CData == null)
								theFilter4CData = SliderFilter;
							else
								theFilter4CData = ExpressionToolKit.buildAndExpression(theFilter4CData, SliderFilter);
						}

						if (dataContainer instanceof JetRptCTCrossTab) {
							dataQuery = queryBuilder.createCrosstabQuery((JetRptCTCrossTab) dataContainer, dcDInfo, dcFInfo, dcRInfo);
							((JCrossTableQuery) dataQuery).setDhtmlFilter(dhtmlFilter);
							((JCrossTableQuery) dataQuery).setOnScreenFilter(theFilter4CData);
							((JCrossTableQuery) dataQuery).setBaseId(currCID);
						} 
						else {
							dataQuery = queryBuilder.createGroupQuery(dataContainer, dcDInfo, dcFInfo, dcRInfo);
							JGroupQuery treeQuery = (JGroupQuery) dataQuery;
							treeQuery.setDhtmlFilter(dhtmlFilter);

							treeQuery.setOnScreenFilter(theFilter4CData);
							if (dataContainer instanceof JetRptChartPlatform && bIsRealTimeChart)
								treeQuery.setRefreshInterval(refreshInterval);
							treeQuery.setBaseId(currCID);

							
							Vector vecRuntimeColsNamesBeforeFilter = new Vector();
							Vector vecRuntimeColsNamesBeforeFilter_parse = dcRInfo.getRuntimeColsNamesBeforeFilter_parse();
							if (vecRuntimeColsNamesBeforeFilter_parse != null)
								vecRuntimeColsNamesBeforeFilter.addAll(vecRuntimeColsNamesBeforeFilter_parse);
							Vector vecRuntimeColsNamesBeforeFilter_Runtime = dcRInfo.getRuntimeColsNamesBeforeFilter_Runtime();
							if (vecRuntimeColsNamesBeforeFilter_Runtime != null)
								vecRuntimeColsNamesBeforeFilter.addAll(vecRuntimeColsNamesBeforeFilter_Runtime);
							if (vecRuntimeColsNamesBeforeFilter != null && vecRuntimeColsNamesBeforeFilter.size() > 0) {
								FormulaQueue formulaQueue = dcRInfo.getFormulaQueue();
								
								if (JRLog.isTrace(5))
									JRLog.trace(5, name() + "\t\tbuildFormulaQueueForSpecGroupFormula of dataContainer [" + dcName + "] : vecRuntimeColsNamesBeforeFilter = " + vecRuntimeColsNamesBeforeFilter);

								FormulaQueue bfFormulaQueue = FormulaTools.buildFormulaQueueForSpecGroupFormula(vecRuntimeColsNamesBeforeFilter, formulaQueue);
								JavaFormulaContainer fc4formulasBF = sReportViewEngine.buildJavaFormulaContainer(dcFInfo, qInfo, null, dataContainer, dcRInfo);
								applyNameMapping(fc4formulasBF, dcRInfo);
								fc4formulasBF.setDenyList(dcRInfo.getDenyList());
								treeQuery.setBeforeFilterInfo(new BeforeFilterInfo(fc4formulasBF, bfFormulaQueue));
							}
							
							if ((dataContainer instanceof JetRptChartPlatform) && !((JetRptChartPlatform) dataContainer).overallSeries.get()) {
								Vector allGM = EngineTools.getAllGroupModel(dcRInfo.getGroupModel());
								Hashtable hSeriesFormulaQueue = new Hashtable();
								FormulaQueue formulaQueue = dcRInfo.getFormulaQueue();
								Hashtable htSFInfos = new Hashtable();
								for (int i = 0; i < allGM.size(); i++) {
									GroupModel gm = (GroupModel) allGM.elementAt(i);
									if (!gm.isOverallSeries() && (gm.getTopN() > 0 || gm.getBottomN() > 0)) {
										DbColDesc[] groupCols = gm.getReprocess();
										Vector vecRuntimeColsNamesBeforeFilter4AutoGrp = new Vector();
										
										boolean bSFQNotEmpty = false;
										if (groupCols != null && groupCols.length > 0) {
											for (int j = 0; j < groupCols.length; j++) {
												DbColDesc dbcd = groupCols[j];
												if (dbcd.getColName() != null)
													vecRuntimeColsNamesBeforeFilter4AutoGrp.add(dbcd.getColName());
											}
											bSFQNotEmpty = true;
											if  (JRLog.isTrace(5))
												JRLog.trace(5, name() + " ...createGroupQuery... buildFormulaQueueForSpecGroupFormula for data container [ "
														+ dataContainer.getInstName() + ": vecRuntimeColsNamesBeforeFilter = " + vecRuntimeColsNamesBeforeFilter4AutoGrp);
										} 
										
										if (!bSFQNotEmpty)
											continue;
										
										FormulaQueue sFormulaQueue = FormulaTools.buildFormulaQueueForSpecGroupFormula(vecRuntimeColsNamesBeforeFilter4AutoGrp, formulaQueue);
										JavaFormulaContainer fc4formulasBF = sReportViewEngine.buildJavaFormulaContainer(dcFInfo, qInfo, null, dataContainer, dcRInfo);
										applyNameMapping(fc4formulasBF, dcRInfo);
										fc4formulasBF.setDenyList(dcRInfo.getDenyList());
										SerisesFormulaInfo sFInfo = new SerisesFormulaInfo(sFormulaQueue, fc4formulasBF);
										htSFInfos.put(new Integer(gm.getGroupIndex()), sFInfo);
									}
								}
								if (htSFInfos.size() > 0)
									treeQuery.setSerisesFormulaInfo(htSFInfos);
							}
						}
					}
				}
				JavaFormulaContainer javaFormulaContainer = dcRInfo.getJavaFormula();
				applyNameMapping(javaFormulaContainer, dcRInfo);
				((JQuery) dataQuery).setJavaFormula(javaFormulaContainer);

				toReturn = ((JQuery) dataQuery).getQueryId();
				if (componentQuery != null) {
					FormulaQueue formulaQueue = dcRInfo.getFormulaQueue();
					//need create iterative query
					HashVector htConstForms = new HashVector();
					{
						Vector formulas = formulaQueue.getConstFmlQueue();
						if (formulas != null) {
							for (int k = 0; k < formulas.size(); k++) {
								JetRptFormula jrptFormula = (JetRptFormula) formulas.elementAt(k);
								htConstForms.put(jrptFormula.getName(), jrptFormula);
							}
						}
					}
					{
						Vector formulas = formulaQueue.getByRecordQueue(0);
						if (formulas != null) {
							for (int k = 0; k < formulas.size(); k++) {
								JetRptFormula jrptFormula = (JetRptFormula) formulas.elementAt(k);
								htConstForms.put(jrptFormula.getName(), jrptFormula);
							}
						}
					}
					if (htConstForms != null && htConstForms.size() > 0) {
						JavaFormulaContainer fc4formulasBF = sReportViewEngine.buildJavaFormulaContainer(dcFInfo, qInfo, null, dataContainer, dcRInfo);
						applyNameMapping(fc4formulasBF, dcRInfo);
						fc4formulasBF.setDenyList(dcRInfo.getDenyList());
						JRawDataQuery rawQuery = (JRawDataQuery) dataService.getQuery(rawDataID);
						Hashtable reportFormulas = rawQuery.getReportFormulas();
						CalculationTool mainLevelCT = new CalculationTool(rawQuery, new QueryManager(dataService, dataService.getQueryFactory()), htConstForms,
								sReportViewEngine.getParameters(), fc4formulasBF, universe, dSet.getDataSourceName(),
								dSet.getQueryName(), dSet.getBlName(), dSet.getDataResourceType(), reportFormulas);

						boolean need4Const = mainLevelCT.needBuildIterativeQuery();
						if (need4Const) {
							iQuery = mainLevelCT.createIterativeQuery(sRptSetEngine.getCatalogKey());
							//此处设置 Report Formula
							String dataSetName = dcDInfo.getDataSetName();
							if (dataSetName == null)
								dataSetName = "virtual\u0007dataset\u0007name";
							SDataSetCenter dataSetCenter = sRptSetEngine.getDataSetCenter(dataSetName);
							Hashtable rFormulas = new Hashtable();
							Hashtable[] rFormulasArr = { dataSetCenter.getCFFormulas(), dataSetCenter.getFlyFormulas() };
							for (int j = 0; j < rFormulasArr.length; j++) {
								if (rFormulasArr[j] == null || rFormulasArr[j].isEmpty())
									continue;
								rFormulas.putAll(rFormulasArr[j]);
							}
							if (!rFormulas.isEmpty())
								iQuery.setReportFormulas(rFormulas);
							if (iQuery.getOption() == null)
								iQuery.setOption(new RawDataQueryOption());
						}
					}
					int baseID;
					if (iQuery != null) {
						this.dataService.sendQuery(iQuery);
						baseID = iQuery.getQueryId();
						this.dataManager.registerIterativeQueryId(dcName, baseID);
						if (JRLog.isTrace(5))
							JRLog.trace(5, name() + "\t\t... Register Query(iQuery): send iterative query, iId = " + baseID);
					} else
						baseID = rawDataID;
					// the component query is based on the iterative query if there is one, otherwise on the raw query
					componentQuery.setBaseId(baseID);
					
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, name() + " \tPrint Query(cQuery) infor for data container[" + dcName + "] begin at:" + (new Timestamp(System.currentTimeMillis())));
						ContainerInfo.printQuery(componentQuery);
					}
					dataService.sendQuery(componentQuery);
					dataManager.registerCompQueryId(dcName, currCID);
					if (JRLog.isTrace(5))
						JRLog.trace(5, name() + " \t... Register Query(cQuery): send component query, cid = " + currCID + ", dataId = " + toReturn + ", for dataContainer[" + dcName + "].");
				} else {
					if (JRLog.isTrace(5))
						JRLog.trace(5, name() + " \t... Register Query(cQuery): reused component query, cid = " + currCID + ", dataId = " + toReturn + ", for dataContainer["
								+ dcName + "].");
				}

				//aggregate tree query
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, name() + " \tPrint Query(dataQuery) infor for data container[" + dcName + "] begin at:" + (new Timestamp(System.currentTimeMillis())));
					ContainerInfo.printQuery((JQuery) dataQuery);
				}
				dataService.sendQuery((JQuery) dataQuery);
				dataManager.registerGroupQueryId(dcName, toReturn);
				if (JRLog.isTrace(5))
					JRLog.trace(5, name() + " \t... Register Query(dataQuery): send data query, dataId = " + toReturn);

				processSortInfo(dcName, sReportViewCenter);
				processGoToInfo(dcName, sReportViewCenter);

				if (JRLog.isTrace(5))
					JRLog.trace(5, name() + " getResultDataQueryID(...) for data container[" + dcName + "] :  dataId = " + toReturn + " ---[Status:" + "Create" + "]; cId = "
							+ currCID + " ---[Status:" + cStatus + "]; basedId = " + rawDataID + " ---[Status:" + ((iQuery == null) ? "ReUsed" : "CreateIterativeQuery") + "]; rId = " + rawDataID);
			}
		} catch (Throwable t) {
			if (t instanceof JRStopEngineException)
				throw (JRStopEngineException) t;
			else if (t instanceof JRScheduleException)
				toThrow = (JRScheduleException) t;
			else {
				if (t instanceof DSException && ((DSException) t).getPartMessKey() == 4081) {
					if (JRLog.isTrace(6))
						JRLog.trace(6, t);
					t = null;
				}
				if (t != null)
					toThrow = new JRScheduleException(225500, new String[] { dcName }, t);
			}
			if (toThrow != null)
				throw toThrow;
		}

		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + " getResultDataQueryID(...) end for " + EngineTools.printContainerInfor(dataContainer) + " , sReportViewEngine is:  "
					+ sReportViewEngine.getRptEngineInfo() + ", dataId = " + toReturn);

		return toReturn;
	}

	private List getFilterControlBLNames(SReportViewEngine sReportViewEngine, DataContainerRunInfo dcRInfo) {
		List toReturn = new Vector();
		ExternalEnv e = sReportViewEngine.getRptSetEngine().getExternalEnv();
		IFilterControlInfoProvider fqiProvider = null;
		if (e != null)
			fqiProvider = e.getFilterControlInfoProvider((sReportViewEngine.getReportViewCenter()).getRptName());
		if (fqiProvider != null) {
			List filterExps = fqiProvider.getFilterControlBLQualifyNames(dcRInfo.getInstName());
			if (filterExps != null) {
				for (Iterator iterator = filterExps.iterator(); iterator.hasNext();) {
					String exp = (String) iterator.next();
					if (!toReturn.contains(exp.toUpperCase()))
						toReturn.add(exp.toUpperCase());
				}

			}
		}
		return toReturn;
	}

	private IExpression getSliderExpression(SReportViewEngine sReportViewEngine, DataContainerRunInfo dcRInfo) {
		ExternalEnv e = sReportViewEngine.getRptSetEngine().getExternalEnv();
		IFilterControlInfoProvider fqiProvider = null;
		if (e != null)
			fqiProvider = e.getFilterControlInfoProvider((sReportViewEngine.getReportViewCenter()).getRptName());
		if (fqiProvider == null)
			return null;

		IExpression toReturn = fqiProvider.getFilterControlExpression(dcRInfo.getInstName());

		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + " Get OnScreenFilterExp (for slider): " + toReturn);
		return toReturn;
	}

	private IExpression getOnScreenFilterExpression(SReportViewEngine sReportViewEngine, IDataContainer dataContainer, DataContainerRunInfo dcRunInfo) throws ConditionException {
		IExpression toReturn = null;

		JetRptDataSet create4DataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) dataContainer);
		if (create4DataSet == null)
			return null;

		List filters = sReportViewEngine.getReportViewCenter().getReportRunInfo().getRptFullInfo().getOnScreenFilter(dataContainer.getInstName());
		SReportViewCenter parent = sReportViewEngine.getReportViewCenter();
		if (filters != null)
			toReturn = OnScreenFilterTool.buildOnScreenFilterExpression_Normal(universe, report, parent, filters, dataContainer, dcRunInfo.getDenyList(), true);

		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + " [OnScreenFilter]Get onScreenFilter IExpression of dc: " + dataContainer.getInstName() + " : " + toReturn);

		return toReturn;
	}

	private IExpression getLinkAndDrillExpression(DataContainerRunInfo containerInfor, IDataContainer dataContainer, SReportViewEngine sReportViewEngine, String dcName) throws ConditionException, JRScheduleException {
		IBooleanExpression exp = null;
		int dsType = containerInfor.getSopeType();
		Scope scope = new Scope(report, universe, containerInfor.getDataSourceName(), containerInfor.getQueryName(), containerInfor.getBLName(), dsType);
		LinkToReportContext lCtx = sReportViewEngine.getReportViewCenter().getLinkToReportContext();
		if (lCtx != null) {
			exp = lCtx.getIExpression(dcName, ReportTools.getDataSet((JetRptObject) dataContainer), report, universe);
			if (exp != null)
				exp = (IBooleanExpression) ExpressionToolKit.newExpWithQualifyNameExp(scope, exp, containerInfor.getDenyList());
		}

		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + " Get Link ctx (for normal link report) of dataContainer [" + dcName + "] : " + exp);

		IExpression lcLinkExp = sReportViewEngine.getLinkExpressionForLcLinkReport(dcName);
		if (lcLinkExp != null) {
			lcLinkExp = ExpressionToolKit.newExpWithQualifyNameExp(scope, lcLinkExp, containerInfor.getDenyList());
			exp = ReportTools.getAndExpression(exp, (IBooleanExpression) lcLinkExp);
		}

		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + " Get Link Exp (for lc link report) of dataContainer [" + dcName + "] : " + lcLinkExp);

		IExpression drillExp = ReportTools.getDataContainerLogic(dataContainer).getDrillIExpression(dataContainer);
		if (drillExp != null) {
			drillExp = ExpressionToolKit.newExpWithQualifyNameExp(scope, drillExp, containerInfor.getDenyList());
			exp = ReportTools.getAndExpression(exp, (IBooleanExpression) drillExp);
		}

		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + " Get drillFilter Exp of dataContainer [" + dcName + "] : " + drillExp);

		return exp;
	}

	public void setRptSetName(String rptSetName) {
		this.rptSetName = rptSetName;
	}

	private void processGoToInfo(String dataContainerName, SReportViewCenter sReportViewCenter) throws JRScheduleException {
		Integer queryId = dataManager.getGroupQueryId(dataContainerName);
		if (queryId == null)
			return;

		DataContainerRunInfo containerInfor = sReportViewCenter.getReportRunInfo().getContainerRunInfo(dataContainerName);
		if (containerInfor != null) {
			GoToInfoCenter infoCenter = sReportViewCenter.getGotoInfoCenter();
			if (infoCenter == null)
				return;
			GoToInfo goToInfo = infoCenter.getGoToInfo(dataContainerName);
			if (goToInfo == null)
				return;
			GotoInfoForProcess ginfo = new GotoInfoForProcess(goToInfo, containerInfor.getJavaFormula(), true, queryId.intValue());
			try {
				dataService.dataProcess(ginfo);
			} catch (DSException e) {
				throw new JRScheduleException(e);
			} catch (JRStopEngineException e) {
				throw new JRScheduleException(e);
			}
		}
	}

	private void processSortInfo(String dataContainerName, SReportViewCenter sReportViewCenter) throws JRScheduleException {
		Integer queryId = dataManager.getGroupQueryId(dataContainerName);
		if (queryId == null)
			return;

		DataContainerRunInfo containerInfor = sReportViewCenter.getReportRunInfo().getContainerRunInfo(dataContainerName);
		SortInfoForProcess sinfo = null;
		try {
			IntKeyHashtable[] sortInfos = buildSortInfos(dataContainerName, containerInfor, sReportViewCenter);
			if (sortInfos == null)
				return;
			sinfo = new SortInfoForProcess(sortInfos, queryId.intValue());
		} catch (DSException e) {
			throw new JRScheduleException(e);
		} catch (CannotFindEntity e) {
			throw new JRScheduleException(e);
		}
		
		try {
			dataService.dataProcess(sinfo);
		} catch (DSException e) {
			throw new JRScheduleException(e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(e);
		}

	}
	public void closeQuerysForSelf(String dataContainerName,int level, SReportViewCenter sReportViewCenter) throws JRScheduleException {
		switch (level) {
		case SReportViewEngine.CLOSE_QUERY_LEVEL_COMPONENT:
			closeGroupQuery(dataContainerName);
			closeComponentQuery(dataContainerName);
			break;
		case SReportViewEngine.CLOSE_QUERY_LEVEL_GROUP:
			closeGroupQuery(dataContainerName);
			break;
		case SReportViewEngine.CLOSE_QUERY_LEVEL_GOTO:
			processSortInfo(dataContainerName, sReportViewCenter);
			processGoToInfo(dataContainerName, sReportViewCenter);
			break;
		case SReportViewEngine.CLOSE_QUERY_LEVEL_SORT:
			processSortInfo(dataContainerName, sReportViewCenter);
			break;
		default:
			throw new JRScheduleException(new Exception("level not correct: level=" + level));
		}
	}

	private class SortInfoForProcess implements JSortInfo {
		private IntKeyHashtable[] siarr;
		private int qId;

		public SortInfoForProcess(IntKeyHashtable[] sinfos, int qid) {
			siarr = sinfos;
			qId = qid;
		}

		public IntKeyHashtable[] getSortInfo() {
			return siarr;
		}

		public int getGroupQueryid() {
			return qId;
		}
	}

	private class GotoInfoForProcess implements JGoToInfo {
		private GoToInfo ginfo;
		private JavaFormula jardata;
		private boolean needReset;
		private int qid;

		public GotoInfoForProcess(GoToInfo ginfo, JavaFormula jardata, boolean needReset, int qid) {
			this.ginfo = ginfo;
			this.jardata = jardata;
			this.needReset = needReset;
			this.qid = qid;
		}

		public GoToInfo getGoToInfo() {
			return ginfo;
		}

		public JavaFormula getJavaFormula() {
			return jardata;
		}

		public boolean isNeedReset() {
			return needReset;
		}

		public int getGroupQueryid() {
			return qid;
		}
	}

	@SuppressWarnings("rawtypes")
	private IntKeyHashtable[] buildSortInfos(String dataContainerName, DataContainerRunInfo containerInfor, SReportViewCenter sReportViewCenter) throws DSException, CannotFindEntity {
		int len = 0;
		int sortType = -1;
		String ifname = null;
		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + " getSortInfo... for Data Container [" + dataContainerName + "] begin...");
		GroupModel gmodel = containerInfor.getGroupModel();
		JetRptSortContainer sContainer = sReportViewCenter.getBrowseSortContainer(dataContainerName);
		if (sContainer == null)
			return null;
		Vector sortCollect = sContainer.getChildren();
		IntKeyHashtable[] sarr = null;
		if ((len = sortCollect.size()) > 0) {
			sarr = new IntKeyHashtable[2];
			sarr[0] = new IntKeyHashtable();
			sarr[1] = new IntKeyHashtable();

			HashMap hMap4pre = new HashMap();//group-by names of preprocessed groups
			HashMap hMap4be = new HashMap();//record models of the last groups
			for (GroupModel gmodel2 = gmodel; gmodel2 != null; gmodel2 = gmodel2.nextToMe()) {
				Integer groupIndex4GM = new Integer(gmodel2.getGroupIndex());

				if (gmodel2.getPreprocess() != null) {
					String groupByName = gmodel2.getGroupByName();
					Integer value4Pre = new Integer(gmodel2.prevGroupModel().getGroupIndex());
					if (!hMap4pre.containsKey(groupByName))
						hMap4pre.put(groupByName, value4Pre);
				}
				if (gmodel2.nextGroupModel() == null) {
					RecordModelInfo rModel = gmodel2.getRecordModelInfo();
					hMap4be.put(rModel, groupIndex4GM);
				}
			}

			int loadedSortColIndex;
			int groupIndex = 0;
			IntKeyHashtable htCollectSI = new IntKeyHashtable();
			Object[] sirrr = null;

			Hashtable tmpHash = new Hashtable();
			Map<String,ParamDesc> pBuf = engineEnv.getParamBuf();
			tmpHash.putAll(pBuf);
			
			Scope scope = new Scope(report, universe, containerInfor.getDataSourceName(), containerInfor.getQueryName(), containerInfor.getBLName(), containerInfor.getSopeType());
			HashSet denyList = containerInfor.getDenyList();

			for (loadedSortColIndex = 0; loadedSortColIndex < len; loadedSortColIndex++) {
				JetRptSort each = (JetRptSort) sortCollect.elementAt(loadedSortColIndex);
				if (each.isBLColumnName()) {
					String column = each.getColumn();
					if (denyList != null && denyList.contains(column)) {
						if (JRLog.isTrace(5))
							JRLog.trace(5, name() + " getSortInfo... " + loadedSortColIndex + " *** columnName = " + each.getColumn() + ", isBLColumnName = "
									+ each.isBLColumnName() + ", name = " + ifname + ", sortType = " + sortType + " ****** ignore it, for denyList in it.");
						continue;
					}
					ifname = ((DataElementInfo) scope.getBLNodeByQualifiedDisplayName(column)).getRefMappingName();
				} else
					ifname = each.getColumn();

				ParamDesc pDesc = (ParamDesc) tmpHash.get(ifname);
				if(pDesc !=null){
					ifname = pDesc.getValue().toString().toUpperCase();
				}
				// 0 for ascending, 1 for descending
				sortType = (each.isAsc() ? 0 : 1);
				if (JRLog.isTrace(5))
					JRLog.trace(5, name() + " getSortInfo... " + loadedSortColIndex + " *** columnName = " + each.getColumn() + ", isBLColumnName = "
							+ each.isBLColumnName() + ", name = " + ifname + ", sortType = " + sortType);

				DbColDesc dbColDes = buildDbColDesc(containerInfor, ifname, false);
				if (dbColDes == null)
					throw new CannotFindEntity(ifname);

				dbColDes.setColName(ifname);
				boolean bSUccess = false;
				int targetGroupIndex = -1;
				if (!hMap4pre.containsKey(ifname)) {//not in preprocess groups
					Set keys = hMap4be.keySet();
					Iterator it = keys.iterator();
					while (it.hasNext()) {
						RecordModelInfo rModel = (RecordModelInfo) it.next();
						targetGroupIndex = rModel.indexOfCell(ifname);
						if (targetGroupIndex != -1) {
							bSUccess = true;
							groupIndex = ((Integer) hMap4be.get(rModel)).intValue();
							break;
						}
					}

					if (bSUccess) {
						sirrr = null;
						if (!htCollectSI.containsKey(groupIndex)) {
							sirrr = new ArrayList[2];
							sirrr[0] = new ArrayList();
							sirrr[1] = new ArrayList();

							htCollectSI.put(groupIndex, sirrr);
						} else
							sirrr = (Object[]) htCollectSI.get(groupIndex);
						((ArrayList) sirrr[0]).add(dbColDes);
						((ArrayList) sirrr[1]).add(new Integer(sortType));
					}
				} else {
					groupIndex = ((Integer) hMap4pre.get(ifname)).intValue();

					SortInfo sinfo = new SortInfo(groupIndex, new DbColDesc[] { dbColDes }, new int[] { sortType });
					sarr[0].put(groupIndex, sinfo);
					bSUccess = true;
					
				}
				
				if(!bSUccess)
					throw new DSException(4084, new String[]{ifname});
			}

			if (htCollectSI.size() > 0) {
				IntVector keys = htCollectSI.keys();
				int key = -1;
				ArrayList[] arrs = null;
				DbColDesc[] desArr = null;
				int[] sortTypeArr = null;
				for (int l4keys = 0; l4keys < keys.size(); l4keys++) {
					key = keys.elementAt(l4keys);
					sirrr = (Object[]) htCollectSI.get(key);
					arrs = (ArrayList[]) sirrr;
					int largth = arrs[0].size();

					desArr = new DbColDesc[largth];
					for (int i4Arryay = 0; i4Arryay < largth; i4Arryay++)
						desArr[i4Arryay] = (DbColDesc) arrs[0].get(i4Arryay);

					sortTypeArr = new int[largth];
					for (int i4Arryay = 0; i4Arryay < largth; i4Arryay++)
						sortTypeArr[i4Arryay] = ((Integer) arrs[1].get(i4Arryay)).intValue();

					SortInfo sinfo = new SortInfo(key, desArr, sortTypeArr);
					sarr[1].put(key, sinfo);
				}
			}
		}

		return sarr;
	}

	private DbColDesc buildDbColDesc(DataContainerRunInfo containerInfor, String blName, boolean needFormulaName) {
		DbColDesc mainLevelDesc = null;
		if (containerInfor.getDataSetType() != ContainerInfo.DATASET_UNKNOWN) {
			QueryInfoImpl qInfo = new QueryInfoImpl("", containerInfor.getDataSourceName(), containerInfor.getQueryName(), containerInfor.getBLName(), containerInfor.getSopeType());
			mainLevelDesc = ReportTools.getSQLType(universe, report, qInfo, blName, needFormulaName, containerInfor.getAllDataContainerInstNames(), null);
		}
		return mainLevelDesc;
	}

	public void closeComponentQuery(String dataContainerName) throws JRScheduleException {
		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + " closeComponentQuery(" + dataContainerName + ") begin at:" + (new Timestamp(System.currentTimeMillis())));
		synchronized (getDCLock(dataContainerName)) {
			dataManager.closeCompQuery(dataContainerName, dataService);
		}
	}

	public void closeGroupQuery(String dataContainerName) throws JRScheduleException {
		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + " closeGroupQuery(" + dataContainerName + ") begin at:" + (new Timestamp(System.currentTimeMillis())));
		synchronized (getDCLock(dataContainerName)) {
			dataManager.closeGroupQuery(dataContainerName, dataService);
		}
	}

	public void closeAllQuerys() {
		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + " closeAllQuerys() begin at:" + (new Timestamp(System.currentTimeMillis())));
		if (dataManager != null) {
			List allRegisterDCNames = dataManager.getAllRegisterDCNames();
			for (Iterator iterator = allRegisterDCNames.iterator(); iterator.hasNext();) {
				String each = (String) iterator.next();
				synchronized (getDCLock(each)) {
					dataManager.closeGroupQuery(each, dataService);
					dataManager.closeCompQuery(each, dataService);
				}
			}
		}
	}
	
	String getRptInfo() {
		String rptSetName = this.rptSetName;
		String reportName = (report==null)?null:report.getDisplayName();
		return "("+rptSetName+" /" + reportName + ")";
	}

	String name() {
		return "[SDataAccessor " + getRptInfo() + this +  "]: ";
	}

	public int[] getLocalRawQueryIDs(String dcName) {
		int[] ids = null;
		synchronized (getDCLock(dcName)) {
			Integer localRawQueryId = this.dataManager.getLocalRawQueryId(dcName);
			ids = (localRawQueryId == null) ? new int[0] : new int[] { localRawQueryId };
		}
		return ids;
	}

	public int[] getComponentQueryIDs(String dcName) {
		int[] ids = null;
		synchronized (getDCLock(dcName)) {
			Integer compQueryId = this.dataManager.getCompQueryId(dcName);
			ids = (compQueryId == null) ? new int[0] : new int[] { compQueryId };
		}
		return ids;
	}

	public int[] getGroupQueryIDs(String dcName) {
		int[] ids = null;
		synchronized (getDCLock(dcName)) {
			Integer groupQueryId = this.dataManager.getGroupQueryId(dcName);
			ids = (groupQueryId == null) ? new int[0] : new int[] { groupQueryId };
		}
		return ids;
	}

	public IExpression getBrowserFilter(SReportViewCenter sReportViewCenter, String dcName) {
		IExpression exp = sReportViewCenter.getBrowseFilter(dcName);
		DataContainerRunInfo dRunInfo = this.reportRunInfo.getContainerRunInfo(dcName);
		if (exp != null)
			exp = ExpressionToolKit.newExpWithQualifyNameExp(new Scope(report, universe, dRunInfo.getDataSourceName(), dRunInfo.getQueryName(), dRunInfo.getBLName(), dRunInfo.getSopeType()),
					exp, dRunInfo.getDenyList());
		return exp;
	}

	public synchronized Object getDCLock(String name) {
		Object obj = dcLocks.get(name);
		if (obj == null) {
			obj = new Object();
			dcLocks.put(name, obj);
		}
		return obj;
	}

	private void applyNameMapping(JavaFormula jFormulaContainer, DataContainerRunInfo info) {
		if (jFormulaContainer == null)
			return;
		Hashtable refDynamicSummaryFormulas_Runtime = info.getRefDynamicSummaryFormula_runtime();
		Hashtable htDesiredNameMapping = new Hashtable();

		if (refDynamicSummaryFormulas_Runtime != null) {
			for (Enumeration e = refDynamicSummaryFormulas_Runtime.keys(); e.hasMoreElements();) {
				String childFName = (String) e.nextElement();
				String parentFName = childFName.substring(0, childFName.indexOf("#_#"));
				if (htDesiredNameMapping.containsKey(parentFName)) {
					Vector vOld = (Vector) htDesiredNameMapping.get(parentFName);
					vOld.add(childFName);
				} else {
					Vector vNew = new Vector();
					vNew.add(childFName);
					htDesiredNameMapping.put(parentFName, vNew);
				}
			}
		}
		Hashtable htDynamicSummaryFormula_Runtime = info.getHtDynamicSummary_runtime();
		if (htDynamicSummaryFormula_Runtime != null) {
			for (Enumeration e = htDynamicSummaryFormula_Runtime.keys(); e.hasMoreElements();) {
				String childFName = (String) e.nextElement();
				String parentFName = childFName.substring(0, childFName.indexOf("@_@"));
				if (htDesiredNameMapping.containsKey(parentFName)) {
					Vector vOld = (Vector) htDesiredNameMapping.get(parentFName);
					vOld.add(childFName);
				} else {
					Vector vNew = new Vector();
					vNew.add(childFName);
					htDesiredNameMapping.put(parentFName, vNew);
				}
			}
		}

		if (htDesiredNameMapping.size() > 0) {
			Hashtable hAry = new Hashtable();
			for (Enumeration e = htDesiredNameMapping.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				String[] childFIG = (String[]) ((Vector) htDesiredNameMapping.get(key)).toArray(new String[0]);
				hAry.put(key, childFIG);
			}
			jFormulaContainer.setNameMapping(hAry);

			if (JRLog.isTrace(5))
				JRLog.trace(5, name() + " \tset namemapping into javaformula for dataContainer [" + info.getInstName() + "] : " + hAry);
		}
	}
}
