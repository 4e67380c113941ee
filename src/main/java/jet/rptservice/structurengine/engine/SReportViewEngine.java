/*
 * Runs one report view at run time. It holds the report template, universe, direct/full/run info
 * and data service, and builds its data accessor in prepareStart. prepareStart parses the template
 * in two phases, rebuilds the per-run tables, resolves on-screen filter column names and seeds
 * filter-control values. It then prepares each data container (deny list, data mapping, Java
 * formula container, whether a query is needed, extra column names) and finally creates the
 * SDataAccessor and refreshes the report center. After that, getData, getDataResultInfo and the
 * filter-control and value-list methods delegate to the accessor or to lazily created channel and
 * on-screen filter managers. incrementalRun and refreshLevelTwoDataInfo push changes to existing
 * queries, and clearMem closes queries and drops references; the elementAdded flag, raised by
 * resetReportDirectInfo and cleared at the end of prepareStart, makes the next prepareStart
 * rebuild the run info and accessor.
 */
package jet.rptservice.structurengine.engine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.query.IncrementalInfo;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JDenyListProvider;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.formula.ExecutableJavaFormula;
import jet.formula.FormulaQueue;
import jet.formula.IGlobalVariableScope;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectInfo.OnScreenFilterValue;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.RptRuntimeDataSourceInfo;
import jet.rptengine.RuntimeDataSourceInfo;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FormulaTools;
import jet.rptengine.util.OSFWithDcManager;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.api.ILinkInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.impl.DataContainerDataInfoImpl;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataContainerParseRunInfo;
import jet.rptservice.pub.DataContainerRunInfo;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.pub.ReportRunInfo;
import jet.rptservice.structurengine.engine.infocenter.SReportViewCenter;
import jet.rptservice.util.DataContainerRunInfoCollectTool;
import jet.rptservice.util.InfoTools;
import jet.rptservice.util.MappingNameCollection;
import jet.rptservice.util.MemoryCacheConditionCtrlExpander;
import jet.rptservice.util.ReportTemplateFullParseTool;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.HashVector;
import jet.util.ScheduleTools;

public class SReportViewEngine
{
	private JetUUniverse universe;

	private ReportDirectInfo directInfo;

	private JetRptReport report;

	private ReportFullInfo fullInfo;

	private JDataService dataService;

	private EngineEnv engineEnv;

	private ReportRunInfo runInfo;

	/**
	 * Stays null until the first prepareStart. getGroupQueryId, getData, getDataResultInfo,
	 * getValueList, closeQuerysForSelf(String, int) and the data-info lookups dereference it
	 * directly, so they need prepareStart to have run. prepareStart replaces it when elementAdded
	 * is set, and clearMem sets it back to null.
	 */
	private SDataAccessor dataAccessor = null;

	private SReportEngine reportEngine;

	private SReportViewCenter viewCenter;

	/**
	 * Set by resetReportDirectInfo when a different ReportDirectInfo arrives. The next
	 * prepareStart then builds a fresh ReportRunInfo and a fresh SDataAccessor seeded with a clone
	 * of the old data manager, and clears the flag at its very end.
	 */
	private boolean elementAdded = false;

	/**
	 * Created on first use by the filter-control methods from dataService and whatever
	 * dataAccessor is current at that moment. prepareStart repoints it when the accessor is
	 * replaced, and clearMem closes all of its channels.
	 */
	private DataChannelManager dataChannelManager = null;

	/**
	 * Created on first use by registForFCValueList or getShouldClearFCs from the full info's
	 * container-to-on-screen-filter table; resetReportDirectInfo rebuilds it only if it already
	 * exists.
	 */
	private OSFWithDcManager osfManager = null;

	public void resetReportDirectInfo(ReportDirectInfo directInfo)
	{
		// The identity check makes a repeated call with the same object a no-op, so elementAdded
		// is not raised and the next prepareStart keeps the existing run info and accessor.
		if (this.directInfo == directInfo)
			return;
		
		this.directInfo = directInfo;

		this.elementAdded = true;
		
		// When an on-screen filter manager already exists, a new one is built from the new direct
		// info's filters. The channel manager is handed that new manager through
		// closeAllUnusedDataChannels before the field is swapped, so its check runs against the
		// replacement rather than the old manager.
		if(this.osfManager != null)
		{
			List list = directInfo.getAllOnScreenFilter();
		
			Hashtable htDcToOnScreenFilters = EngineTools.getHtDcToOnScreenFilters(directInfo.getAllOnScreenFilter(), this.universe, this.report);
			
			OSFWithDcManager temp = new OSFWithDcManager(universe, report, htDcToOnScreenFilters);
			
			if(this.dataChannelManager != null)
			{
				dataChannelManager.closeAllUnusedDataChannels(temp);
			}
		
			this.osfManager = temp;
		}
	}

	/**
	 * Builds the view center for the report's current view on top of the report engine's report
	 * center, so reportEngine must already be non-null here. Browse filters and browse sort
	 * containers held by the direct info are copied into the view center per data-container
	 * instance name when the engine is constructed.
	 */
	public SReportViewEngine(JetRptReport report, JetUUniverse universe,
			ReportDirectInfo directInfo, ReportFullInfo fullInfo,
			JDataService dataService, EngineEnv env, SReportEngine reportEngine)
	{
		this.report = report;
		this.universe = universe;
		this.directInfo = directInfo;
		this.fullInfo = fullInfo;
		this.dataService = dataService;
		this.engineEnv = env;
		this.reportEngine = reportEngine;
		this.viewCenter = new SReportViewCenter(report.getCurViewName(),
				this.reportEngine.getReportCenter(), report);

		// init andAssignBrowserFilters
		Hashtable andAssignedBrowserFilters = directInfo.getBrowseFilter();

		// A null or empty browse-filter table leaves the view center without browse filters. Each
		// key is cast to String and each value to IBooleanExpression, so entries of other types
		// fail with ClassCastException.
		if (andAssignedBrowserFilters != null
				&& !andAssignedBrowserFilters.isEmpty())
		{
			
			Set dcInstNamesInBrowserFilter = andAssignedBrowserFilters.keySet();			
						
			Iterator dcInstNames = dcInstNamesInBrowserFilter.iterator();	
						
			while(dcInstNames.hasNext())
			{
				String dcInstName = (String)dcInstNames.next();
				IBooleanExpression condition = (IBooleanExpression)andAssignedBrowserFilters.get(dcInstName);
				viewCenter.setBrowseFilter(dcInstName, condition);
			}
		}

		// init andAssignBrowserSortContainers
		Hashtable andAssignedBrowserSortContainers = directInfo.getBrowsSortContainer();

		if (andAssignedBrowserSortContainers != null
				&& !andAssignedBrowserSortContainers.isEmpty())
		{
			Set dcInstNamesInBrowserSortContainer = andAssignedBrowserSortContainers.keySet();			
			
			Iterator dcInstNames = dcInstNamesInBrowserSortContainer.iterator();
			
			while(dcInstNames.hasNext())
			{
				String dcInstName = (String) dcInstNames.next();
				JetRptSortContainer sortContainer = (JetRptSortContainer)andAssignedBrowserSortContainers
						.get(dcInstName);
				
				viewCenter.setBrowsSortContainer(dcInstName, sortContainer);
			}
		}
		
		// The condition-control expander wraps an SEngineConditionCtrlExpander bound to this
		// engine in a MemoryCacheConditionCtrlExpander; getConditionCtrlExpander later hands out
		// this cached instance through the view center.
		MemoryCacheConditionCtrlExpander cache = new MemoryCacheConditionCtrlExpander(new SEngineConditionCtrlExpander(this));
		
		viewCenter.setConditionCtrlExpander(cache);
	}

	/**
	 * Pure delegation to the data accessor, so it needs a prior prepareStart.
	 */
	public Integer getGroupQueryId(String dcInstName)
	{
		return this.dataAccessor.getGroupQueryId(dcInstName);
	}

	public SReportViewCenter getReportViewCenter()
	{
		return this.viewCenter;
	}

	/**
	 * Must run before any data is fetched: it re-parses the template, rebuilds the per-run tables
	 * and creates the data accessor. With isSaveFilterValue false, filter-control values in the
	 * view center are reset to the template's current selections; with true, the values the view
	 * center already holds are left alone. It may be called again after resetReportDirectInfo, and
	 * elementAdded then drives a rebuild of the run info and accessor.
	 */
	public void prepareStart(boolean isSaveFilterValue)
			throws JRScheduleException, JRStopEngineException
	{
		// Full Parse
		ReportTemplateFullParseTool rptFullParseTool = new ReportTemplateFullParseTool(
				universe, report, directInfo, new Hashtable(),
				getRptSetEngine().getQueryParameterProvider());
		// The two parse phases run in this order: phase one on the template alone, then phase two
		// with the engine's parameter buffer, or with an empty table when the environment has
		// none. The resulting full info replaces the field before the run info is built from it.
		rptFullParseTool.fullParseOne();
		Hashtable paramBuff = engineEnv.getParamBuf() == null ? new Hashtable()
				: (Hashtable) engineEnv.getParamBuf();
		rptFullParseTool.fullParseTwo(paramBuff);

		this.fullInfo = rptFullParseTool.getreportFullInfo();
		// The run info survives repeated prepareStart calls unless it was never built or the
		// direct info changed. Its runtime data source table and its data-source-to-variable-scope
		// table are cleared and replaced on every call, so prepareContainer starts each call with
		// no cached data mappings or global variable scopes.
		if (this.runInfo == null || this.elementAdded)
			this.runInfo = new ReportRunInfo(directInfo, fullInfo);
		Hashtable htDs2DsInfo = this.runInfo.getRuntimeDataSourceInfo();
		if (htDs2DsInfo != null)
			htDs2DsInfo.clear();
		this.runInfo.setRuntimeDataSourceInfo(new Hashtable());

		Hashtable htDs2VarScope = this.runInfo.getHtDs2VarScope();
		if (htDs2VarScope != null)
			htDs2VarScope.clear();
		this.runInfo.setHtDs2VarScope(new Hashtable());
		
		//onScreenFilter/FC's columnName traslate.
		SRptSetEngine rptSetEngine = getSRptSetEngine();
		{
			// Fills in the runtime column name of each on-screen filter field, and entries without
			// fields are skipped. The first field's QueryInfo decides for the whole entry: data
			// resource type 0 uses the field name unchanged. Any other type looks the name up as a
			// qualified display name in a Scope built for that query and uses the found element's
			// reference mapping name.
			List onScreenFilters = this.directInfo.getAllOnScreenFilter();
			Iterator iterOnScreenFilter = onScreenFilters.iterator();
			
			while(iterOnScreenFilter.hasNext())
			{
				OnScreenFilter osf = (OnScreenFilter) iterOnScreenFilter.next();
				List<OnScreenFilter.OSFEntry> entryList = (List<OnScreenFilter.OSFEntry>) (List) osf.getFilterEntries();
				
				for(OnScreenFilter.OSFEntry entry : entryList)
				{
					if(entry.getFieldsCount() > 0)
					{
						OSFField field = entry.getFieldAt(0);
						
						QueryInfo queryInfo = field.getQueryInfo();
						
						List<OSFField> l = (List<OSFField>) (List) entry.getFieldsList();
						
						for(OSFField f : l)
						{
							String columnName = f.getFieldName();
						
							if(queryInfo.getDataResoureType() == 0)
							{
								f.setRuntimeColumnName(columnName);
							}
							else
							{
								Scope scope = new Scope(report, universe, queryInfo);
								DataElementInfo doc = (DataElementInfo)scope.getBLNodeByQualifiedDisplayName(columnName);
								f.setRuntimeColumnName(doc.getRefMappingName());
							}
						}
					}
				}
			}

		}
		
		// init address Filtering Quries's selectedValues
		if (!isSaveFilterValue)
		{
			HashMap<JetRptFilterControl, IOnScreenFilterValue> selectedFCValues = new HashMap<JetRptFilterControl, IOnScreenFilterValue>();

			List FCs = this.directInfo.getAllFilterControl();

			Iterator iterFCs = FCs.iterator();

			while (iterFCs.hasNext())
			{
				JetRptFilterControl fc = (JetRptFilterControl) iterFCs.next();
				List currentSelections = fc.getCurrentSelections();

				// Only controls with a non-null, non-empty selection enter the map. For example,
				// controls A with [x, y] and B with [] produce a map holding A alone, which the
				// view center then takes as the initial values.
				if (currentSelections != null
						&& currentSelections.size() != 0)
				{
					IOnScreenFilterValue onScreenFilterVal = new OnScreenFilterValue(false, currentSelections, false);
					
					selectedFCValues.put(fc, onScreenFilterVal);
				}
			}

			if (JRLog.isTrace(5))
			{
				JRLog
						.trace(5, name()
								+ " Initialize FilterControls's values from template: "
								+ selectedFCValues);
			}

			viewCenter.initializeFCValue(selectedFCValues);
		}

		// Each data container named by the full info is prepared in turn, using the combined
		// container direct info that InfoTools derives from both the full info and the direct
		// info.
		String[] dcNames = fullInfo.getAllDataContainerName();
		DataContainerRunInfoCollectTool algorithmTool = new DataContainerRunInfoCollectTool(
				universe);

		for (int i = 0; i < dcNames.length; i++)
		{
			String dcInstName = dcNames[i];
			
			IDataContainer dc = (IDataContainer) report.nameToObject(dcInstName);
			DataContainerDirectInfo dcDirectInfo = InfoTools.getCombinContainerDirectInfo(dcInstName, this.fullInfo, this.directInfo);
			DataContainerFullInfo dcFullInfo = this.fullInfo.getContainerFullInfo(dcInstName);
			
			DataContainerRunInfo dcRunInfo = this.runInfo.getContainerRunInfo(dcInstName);
			
			// An existing container run info is reused when the run info itself survived from an
			// earlier call. Otherwise a new one is created from the container's full and direct
			// info and registered under its instance name.
			if(dcRunInfo == null)
			{
				dcRunInfo = new DataContainerRunInfo(dcInstName, dcFullInfo, dcDirectInfo);
				this.runInfo.setContainerRunInfo(dcInstName, dcRunInfo);
			}
			
			JetRptDataSet rptDS = (JetRptDataSet)ReportTools.getDataSet((JetRptObject)dc);
			
			if(rptDS != null)
			{
				int dataResourceType = rptDS.getDataResourceType();
				
				if(dataResourceType == 2)
				{
					new Scope(report, universe, rptDS.getDataSourceName(), rptDS.getQueryName(),
							rptDS.getBlName(), dataResourceType);
				}
			}
			
			// Parse results are written into the container run info on every call, overwriting the
			// values of an earlier prepareStart even when the run info object was reused.
			DataContainerParseRunInfo parseRunInfo = algorithmTool.ParseRunInfo(report, dc, dcDirectInfo, dcFullInfo);
			dcRunInfo.setVUTF8Col(parseRunInfo.getVUTF8Col());
			dcRunInfo.setGroupInfo(parseRunInfo.getGroupInfo());
			dcRunInfo.setFldSummaryInfo(parseRunInfo.getFldSummaryInfo());
			dcRunInfo.setChartSummaryInfo(parseRunInfo.getChartSummaryInfo());
			dcRunInfo.setRuntimeColsNamesBeforeFilter_parse(parseRunInfo.getRuntimeColsNamesBeforeFilter_parse());
			
			// Crosstabs additionally get crosstab info, and VCT objects get VCT edge info built
			// from a Scope. Both are stored on the container run info before prepareContainer
			// reads it.
			if(dc instanceof JetRptCTCrossTab)
			{
				CrosstableInfo ctInfo = parseCrosstabInfo((JetRptCTCrossTab) dc);
				dcRunInfo.setCrosstabInfo(ctInfo);
			}
			
			if(dc instanceof JetRptVCTObject)
			{
				addVctInfo((JetRptVCTObject) dc, dcRunInfo);
			}

			// init concurrent query info for this component.
			prepareContainer(dc, dcDirectInfo, dcFullInfo, dcRunInfo);
		}

		viewCenter.setReportRunInfo(this.runInfo);

		// The accessor is created once and then kept across calls. Only when elementAdded is set
		// is it replaced by a new one that starts from a clone of the previous accessor's data
		// manager, and an existing channel manager is told to fetch query ids from the new
		// accessor. Both constructions read the fields as they stand after the parse, so the
		// accessor sees the new full and run info.
		if (this.dataAccessor == null)
		{
			this.dataAccessor = new SDataAccessor(
					report, universe, directInfo, fullInfo, runInfo,
					dataService, engineEnv, rptSetEngine.getQueryFactory(), rptSetEngine 
							.getCatalogKey());
			this.dataAccessor.setRptSetName(getRptSetInstName());
		} 
		else if (this.elementAdded == true)
		{
			this.dataAccessor = new SDataAccessor(report, universe,
					directInfo, fullInfo, runInfo,
					dataService, engineEnv, rptSetEngine.getQueryFactory(),
					rptSetEngine.getCatalogKey(), this.dataAccessor
							.getSDataManager().clone());
			this.dataAccessor.setRptSetName(getRptSetInstName());
			if (dataChannelManager != null)
				this.dataChannelManager.updateQueryIDFetcher(this.dataAccessor);
		}
	
		// The report center refresh comes after the run info and accessor are in place.
		// elementAdded is cleared only here, so every earlier step of this call saw the flag; if
		// any step throws, the flag stays set and the next call rebuilds again.
		reportEngine.getReportCenter().refresh(this.viewCenter);
		
		if(this.elementAdded)
		{
			this.elementAdded = false;
		}
		
	}

	private CrosstableInfo parseCrosstabInfo(JetRptCTCrossTab ctObj)
	{
		return CrosstableInfo.getCrosstableInfo(ctObj);
	}

	/**
	 * Builds a Scope with scope type 2 from the data source, query and BL names already recorded
	 * on the container run info, and stores the VCT edge info computed against that scope.
	 */
	private void addVctInfo(JetRptVCTObject ownerObj, DataContainerRunInfo dcRunInfo)
	
	{
		Scope scope = new Scope(report, universe, dcRunInfo
				.getDataSourceName(), dcRunInfo.getQueryName(), dcRunInfo
				.getBLName(), 2);

		dcRunInfo.setVCTInfo(EngineTools.createVCTEdgeInfo(ownerObj,
				scope));
	}
	
	/**
	 * Looks up the sub-links that the view center's link info holds under the given instance name
	 * and hands them to buildSubLinkColNames.
	 */
	private Vector getSubLinkColNames(String linkInstName, int dataResourceType) throws JRScheduleException
	{
		List subLinkList = getReportViewCenter().getLinkInfo().getSubLinks(linkInstName);
		
		return buildSubLinkColNames(subLinkList, dataResourceType);
	}
	
	/**
	 * Collects the sub-link column names for the given data resource type and wraps them as
	 * column-name infos, passing null for both remaining arguments.
	 */
	private Vector buildSubLinkColNames(List subLinkList, int dataResourceType) throws JRScheduleException
	{
		List resourceNames = EngineTools.getSubColNameInSubLinks(subLinkList, dataResourceType);
		
		return EngineTools.buildColNameDataResourceTypeInfo(resourceNames, null, null);
	}
	
	/**
	 * Returns null when the report set has no external environment, or when that environment has
	 * no link info provider for this report's name. Otherwise it returns the provider's link
	 * expression for the container, which may itself be null.
	 */
	public IExpression getLinkExpressionForLcLinkReport(String dataContainerName)
	{
		//for Local cube Link Report
		ExternalEnv extEnv = getRptSetEngine().getExternalEnv();	
		ILinkInfoProvider lcLinkImpl = null;
		if(extEnv != null)
		{
			lcLinkImpl = extEnv.getLinkInfoProvider(this.viewCenter.getRptName());
		}
		
		IExpression executedLinkExpression = null;		
		if(lcLinkImpl != null)		
		{
			executedLinkExpression = lcLinkImpl.getLinkExpression(dataContainerName);								
		}
		
		return executedLinkExpression;
	}

	/**
	 * Prepares one data container. It resolves the container's query name, deny list,
	 * per-data-source variable scope and data mapping, builds its Java formula container and
	 * decides whether it needs a query. It then gathers extra column names from browser filters
	 * and sorts, filter controls, the link expression, incremental refresh, runtime on-screen
	 * filters, sub-links and row-level security. collectOutEnvMappingNames translates those names
	 * last, because it reads everything added before it.
	 */
	private void prepareContainer(IDataContainer dc,
			DataContainerDirectInfo dcDirectInfo,
			DataContainerFullInfo dcFullInfo, DataContainerRunInfo dcRunInfo)
			throws JRScheduleException, JRStopEngineException
	{
		String dsName = dcDirectInfo.getDataSourceName();
		String queryName = dcDirectInfo.getQueryName();
		String blName = dcDirectInfo.getBLName();
		int dataResourceType = dcDirectInfo.getScopeType();
		
		if (JRLog.isTrace(6))
		{
			JRLog
					.trace(6, name()
							+ " prepareStart(...) begin for "
							+ EngineTools.printContainerInfor(dc)
							+ " , deal all of dcInstName is:  "
							+ dcDirectInfo.getProcessDCInstName() + ", dataSourceName = "
							+ dsName + ", uQueryName = " + queryName + ", blName = "
							+ blName + ", scopeType = " + dataResourceType
							+ ", dataSetType = " + dcDirectInfo.getDataSetType());
		}
		
		// Both values are reset first, so a container prepared again starts with no Java formula
		// container and no deny list. The deny list is set again only when a raw query data set,
		// an external environment and a deny list provider all exist.
		dcRunInfo.setJavaFormula(null);
		//set denyList for current DataContainer
		dcRunInfo.setDenyList(null);
		// When the container has a raw query data set, the query name from the direct info is
		// replaced by the one derived from that data set's QueryInfo. This replaced name is also
		// what getIncrementInfo receives further down.
		DataSet rawQueryDataSet = ScheduleTools.getRawQueryDataSet(dc);	
		
		if(rawQueryDataSet != null)
		{
			queryName = EngineTools.getQueryName(universe, rawQueryDataSet.getQueryInfo());
		}

		
		ExternalEnv extEnv = getRptSetEngine().getExternalEnv();
		if(extEnv != null && rawQueryDataSet != null)
		{
			//deny information for table columns
			JDenyListProvider dlp = extEnv.getAccessDenyListProvider();						
			if (dlp != null)
			{			
				ISecurityProvider secProvider = this.engineEnv.getSecurityProvider();
				
				HashSet denyList = EngineTools.getDenyList(dlp, this.getRptSetEngine().getCatalogKey(), rawQueryDataSet.getQueryInfo(), secProvider);
				
				dcRunInfo.setDenyList(denyList);
			
				if (JRLog.isTrace(5))
				{
					JRLog
							.trace(
									5,
									name()
											+ ", get deny list for "
											+ EngineTools.printContainerInfor(dc)
											+ ": catalogKey = "
											+ 	this.getRptSetEngine().getCatalogKey()
											+ " ; dataSourceName = " + dsName
											+ "; queryName = " + queryName
											+ "; blName = " + blName
											+ "; dataSetType = " + dcDirectInfo.getDataSetType()
											+ "; dataResourceType = " + dataResourceType
											+ "*********** : " + denyList);
				}
			}
		}
		
		Hashtable htDs2VarScope = this.runInfo.getHtDs2VarScope();
		Hashtable htDs2DsInfo = this.runInfo.getRuntimeDataSourceInfo();
		
		// For each data source name, one global variable scope and one RuntimeDataSourceInfo are
		// created the first time a container in this prepareStart uses it, and the data mapping is
		// fetched once per QueryInfo. Containers on the same data source and query therefore share
		// them, and a container without a data source name gets neither.
		if(rawQueryDataSet != null)
		{			
			if(dsName != null)
			{
				if (!htDs2VarScope.containsKey(dsName))
					htDs2VarScope.put(dsName, new IGlobalVariableScopeImpl());

				RuntimeDataSourceInfo runtimeDataSourceInfo = (RuntimeDataSourceInfo) htDs2DsInfo.get(dsName);

				// if null init variables in runtimeDataSourceInfo.
				if (runtimeDataSourceInfo == null)
				{
					runtimeDataSourceInfo = new RuntimeDataSourceInfo(dsName);

					htDs2DsInfo.put(dsName, runtimeDataSourceInfo);
				}

				QueryInfo queryInfo = rawQueryDataSet.getQueryInfo();

				if (!runtimeDataSourceInfo.hasRuntimeQueryCollectionInfo(queryInfo))
				{
					long start = System.currentTimeMillis();
					
					HashMap[] maps = ScheduleTools.getDataMapping(engineEnv.getNLSParam(), universe,queryInfo);
					
					if(JRLog.isTrace(5))
					{
						long elapsed = System.currentTimeMillis() - start;
						
						JRLog.trace(5, name() + " getDataMapping() for dc " + dcFullInfo.getInstName() + ", [ELAPSED]: " + elapsed + " ms.");
					}
					
					// A null mapping result is stored as an array of two null entries.
					// buildJavaFormulaContainer reads index 0 as the field mapping and index 1 as
					// the parameter mapping, so it finds an array rather than null.
					if(maps == null)
						maps = new HashMap[2];
					
					runtimeDataSourceInfo.setDataMapping(queryInfo, maps);
				}
			}
		}
		
		if(rawQueryDataSet != null)
		{					
						
			// When the run info holds no Java formula container, a new one is built. The
			// aggregation descriptors gathered while building it are stored on the run info, and
			// the new container takes the deny list set earlier.
			JavaFormulaContainer javaFormulaContainer = dcRunInfo.getJavaFormula();
			if (javaFormulaContainer == null)
			{
				Hashtable aggDescs = new Hashtable();
				
				javaFormulaContainer = buildJavaFormulaContainer(dcFullInfo, rawQueryDataSet.getQueryInfo(), aggDescs, dc, dcRunInfo);
				
				dcRunInfo.setAggDescs(aggDescs);
				
				javaFormulaContainer.setDenyList(dcRunInfo.getDenyList());
				
				dcRunInfo.setJavaFormula(javaFormulaContainer);
			}
		}

		//need to query?
		String whyNotQuery = null;
		// A query is needed only when there is a raw data set and some mapping fields or
		// additional mapping fields, and then only if the parse engine has database fields or at
		// least one formula that is not page-level. Example: mapping fields present, no database
		// fields, formulas P1 and F2 with P1 page-level; P1 is skipped and F2 sets the flag. With
		// P1 alone the flag stays false.
		boolean bBuildQuery = false;

		if(rawQueryDataSet != null)
		{
			if (((dcFullInfo.getMappingFlds() != null && dcFullInfo
					.getMappingFlds().size() > 0) || (dcFullInfo
					.getAddMappFlds() != null && dcFullInfo.getAddMappFlds()
					.size() > 0)))
			{
				Hashtable htDbFields = dcFullInfo.getParseEngine()
						.getHtDbFields();
	
				if (htDbFields != null && htDbFields.size() > 0)
				{	
					bBuildQuery = true;
				}
				
				if(!bBuildQuery)
				{
					HashVector vFormula = null;
				
					if(dcFullInfo.getParseEngine().getFormulaContainer() != null)						
						vFormula = dcFullInfo.getParseEngine().getFormulaContainer().getFormulas();
				
					if(vFormula != null)
					{
						int size = vFormula.size();
					
						Vector pageLevelFmlNames = null;
						FormulaQueue fmlQueue = dcFullInfo.getFormulaQueue();
					
						if (fmlQueue != null)
						pageLevelFmlNames = fmlQueue.getPageLevelFormulaNames();

						for (int i = 0; i < size; i++)
						{
							Object key = vFormula.elementAt(i);
						
							// The key at position i is used to fetch the formula, so formulas are
							// checked in the vector's order, and the first one not named in the
							// page-level list ends the search.
							JetRptFormula fml = (JetRptFormula) vFormula.get(key);
						
							if(pageLevelFmlNames != null)
							{
								if (pageLevelFmlNames.contains(fml.getName()))
								{
									continue;
								}
							}
													
							bBuildQuery = true;
						
							break;
						}
					}
				}
			}
		} else {
			whyNotQuery = "The dataSet is null. ";
		}
		
		// The reason text is assembled only when trace level 5 is on. When the data set is not
		// null, the fallback message covers the remaining cases.
		if (JRLog.isTrace(5) && !bBuildQuery)
		{
			if(whyNotQuery == null)
				whyNotQuery = "There is no mappingFlds in the dataContainer, or only pageLeverFormular/parameters in the component.";

			JRLog.trace(5, name()
					+ ", ******* Need not build query for : "
					+ EngineTools.printContainerInfor(dc) + " , because : "
					+ whyNotQuery);
		}
		dcRunInfo.setGetQuery(bBuildQuery);
		
		// Browser filter and sort columns, then filter-control columns, become extra column-name
		// infos. The filter-control collector can return null, while the browser collector returns
		// a vector that may be empty.
		Vector addAlgoMappingColNames = collectBrowserMappingNames(dcRunInfo);
		
		if(addAlgoMappingColNames != null && addAlgoMappingColNames.size() > 0)
		dcRunInfo.addAdditionalColNameInfos(addAlgoMappingColNames);
			
		Vector addFcMappingColNames = collectSliderMappingNames(dcRunInfo);
		
		if(addFcMappingColNames != null && addFcMappingColNames.size() > 0)
			dcRunInfo.addAdditionalColNameInfos(addFcMappingColNames);		
		
		// The run info's own vector is extended in place, first with the full info's
		// pushable-aggregation names, then with upper-cased direct mapping names. Only the direct
		// names are checked against what is already present, and the filter-control names feed the
		// direct-name lookup.
		Vector algoPushColNames = dcRunInfo.getMappingNamesForCanPushAgg();
		
		//component's and container's algo pushable columns names
		algoPushColNames.addAll(dcFullInfo.getMappingNamesForCanPushAgg());
				
		Vector fcMappingNames = addFcMappingColNames;
		
		Vector directNames = EngineTools.getDirectMappingnames(
				universe, report, dc, dcRunInfo.getAllDataContainerInstNames(), fcMappingNames, null, null);
		
		if(directNames != null)
		{
			Iterator elements = directNames.iterator();
			while(elements.hasNext())
			{
				String name = (String)elements.next();			
				if(!algoPushColNames.contains(name.toUpperCase())){
					algoPushColNames.addElement(name.toUpperCase());
				}
			}
		}
		// collect the mapping names used by the link expression of a local cube link report
		String containerInstName = dcRunInfo.getInstName();
		
		if (JRLog.isTrace(5))
			JRLog.trace(5, name()
					+ ", getColumnName in linkExpression on DataContainer ["
					+ containerInstName + "] for Lc link report begin...");

		// When present, the link expression of a local cube link report contributes the names it
		// references. A null expression yields an empty vector, which is still passed on.
		Vector executedColNames = collectExpressionMappingNames(dcRunInfo,
				getLinkExpressionForLcLinkReport(containerInstName));
		dcRunInfo
				.addAdditionalColNameInfos(executedColNames);

		if (JRLog.isTrace(5))
			JRLog.trace(5, name()
					+ ", getColumnName in linkExpression on DataContainer ["
					+ containerInstName + "] for Lc link report end.");
		
		
		//获取容器下字段中使用的有增量刷新条件的字段，以便在获取数据集时候获取这些字段
		IncrementalInfo incrementalInfo = getIncrementInfo(dsName , queryName , blName);
		// The lookup uses the query name as possibly replaced from the raw data set; when info
		// exists, the names in its condition join the extra column names.
		if (incrementalInfo != null)
		{
			if (JRLog.isTrace(5))
				JRLog.trace(5, name()
						+ ", getColumnName on DataContainer ["
						+ containerInstName + "] which used in incrementalInfo's condition. begin  .....");
			
			executedColNames = collectExpressionMappingNames(dcRunInfo, 
					incrementalInfo.getIncrementalCondition());
			dcRunInfo.addAdditionalColNameInfos(executedColNames);
			
			if (JRLog.isTrace(5))
				JRLog.trace(5, name()
						+ ", getColumnName on DataContainer ["
						+ containerInstName + "] which used in incrementalInfo's condition end.");
		}
		
		//获取容器中RuntimeOnScreenFilter所使用的字段
		
		if (JRLog.isTrace(5))
			JRLog.trace(5, name()
					+ ", getColumnName in RuntimeOnScreenFilter on DataContainer ["
					+ containerInstName + "] for RuntimeOnScreenFilter begin...");
		// Runtime on-screen filter names are collected even without a raw data set.
		// getRuntimeOnScreenFilter returns null without an external environment, which again
		// yields an empty vector.
		executedColNames = collectExpressionMappingNames(
				dcRunInfo, getRuntimeOnScreenFilter(containerInstName));
		dcRunInfo
				.addAdditionalColNameInfos(executedColNames);

		if (JRLog.isTrace(5))
			JRLog.trace(5, name()
					+ ", getColumnName in RuntimeOnScreenFilter on DataContainer ["
					+ containerInstName + "] for RuntimeOnScreenFilter end.");
		
		// sub-link columns for link report sets
		if(rawQueryDataSet != null)
		{
			// Sub-link columns are collected only when the report set engine reports type 1. This
			// container's instance name is the key used to look up its sub-links.
			int dsResourceType = rawQueryDataSet.getDataResourceType();
			
			if(this.getSRptSetEngine().getType() == 1)
			{
				Vector subLinkMappingNames = getSubLinkColNames(containerInstName, dsResourceType);
				dcRunInfo.addAdditionalColNameInfos(subLinkMappingNames);
			}			
		}
		
			// collect mappingName for RLS engine
			List paramNamesInRLS = null;
			// A row-level security container is created only when there is a raw data set, and it
			// is stored on the run info. A ParseException while building it becomes
			// JRScheduleException 225008 naming the container, which aborts this container and the
			// whole prepareStart.
			try
			{
				JRecordSecurityContainer rlsCtner = null;
				if(rawQueryDataSet != null)
				{
					rlsCtner = new JRecordSecurityContainer(universe, (JetRptDataSet)rawQueryDataSet, this.engineEnv);
					if (rlsCtner != null)
						paramNamesInRLS = rlsCtner.getParamNamesInRLS();
					
					dcRunInfo.setRLSContainer(rlsCtner);
				}
			} catch (ParseException e)
			{
				throw new JRScheduleException(225008, new String[]{dc.getInstName()}, e);

			}
			// Each parameter name used by the security rules is upper-cased and added with the
			// qualify flag false and the tag RLS; for example, parameters region and dept become
			// REGION and DEPT.
			if (paramNamesInRLS != null && paramNamesInRLS.size() > 0)
			{
				Vector colNames = new Vector();

				for (int i = 0; i < paramNamesInRLS.size(); i++)
				{
					colNames.addElement(new ColumnNameDataResourceTypeInfo(((String)paramNamesInRLS.get(i)).toUpperCase(), 
							null, false, "RLS"));
				}

				dcRunInfo.addAdditionalColNameInfos(colNames);

				if (JRLog.isTrace(5))
					JRLog.trace(5, name()
							+ ", getMappingName in RLS on DataContainer ["
							+ containerInstName + "] : " + colNames);

			}	

//Collect all mappingNames in out env and translates to db,param,formula
		collectOutEnvMappingNames(dcRunInfo, dcFullInfo, dc);		
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, name()
					+ " prepareStart(...) end for "
					+ EngineTools.printContainerInfor(dc));
		}
	}
	
	/**
	 * Translates the accumulated extra column-name infos into database fields, parameters and
	 * report formulas through EngineTools, and stores the translation on the run info. It then
	 * sorts each formula into the run info's constant, global or pass-one list. Nothing happens
	 * when there are no extra names or the translation is null.
	 */
	private void collectOutEnvMappingNames(DataContainerRunInfo dcRunInfo, 
			DataContainerFullInfo dcFullInfo, IDataContainer dc)
	{
		Vector addMappingNames = dcRunInfo.getAdditionalalColNameInfos();
		
		if(addMappingNames != null && addMappingNames.size() > 0)
		{
			MappingNameCollection translateInfo = EngineTools.getAllMappingNamesCollectInfo(
					universe, report, dc, dcRunInfo.getAllDataContainerInstNames(),
					dcRunInfo.getAdditionalalColNameInfos());

			if (translateInfo != null)
			{				
				dcRunInfo.setMappingNameCollection_Additional(translateInfo);
			
				Vector dbFields = translateInfo.getDbFields();
			
				Hashtable htMappingName_Param = translateInfo.getParamBuff();
			
				HashVector jetRptFormulas = translateInfo.getAllJetRptFormulas();
				
				if(jetRptFormulas != null)
				{
					Hashtable htFlyUFormula = dcFullInfo.getFlyUFmls();
				
					Enumeration elems = jetRptFormulas.keys();
				
					while(elems.hasMoreElements())
					{
						String keyFmlName = (String)elems.nextElement();
					
						JetRptFormula fml = (JetRptFormula)jetRptFormulas.get(keyFmlName);
					
						// A formula that is constant goes to the constant list even if it is also
						// global. A formula whose upper-cased name matches one of the container's
						// on-the-fly universe formulas is also registered as a fly formula under
						// that upper-cased name, for example revenue matching REVENUE.
						if(fml.isConstant())
							dcRunInfo.addConstFormula(fml);
						else if(fml.isGlobal())
							dcRunInfo.addGlobalFormula(fml);
						else
							dcRunInfo.addPass1Formula(fml);
						
						if(htFlyUFormula != null && htFlyUFormula.containsKey(keyFmlName.toUpperCase()))
						{
							dcRunInfo.addFlyFormula(keyFmlName.toUpperCase(), (JetUFormula)htFlyUFormula.get(keyFmlName.toUpperCase()));
						}
					}
				}
			
				if (JRLog.isTrace(5))
				{
					JRLog.trace(5, name()
							+ " Collect all mappingNames in out env: " + "dbFields = "
							+ dbFields + "; paramBuffer = " + htMappingName_Param + "; jetRptFormulas = " + jetRptFormulas);
				}
			}	
		}
	}
	
	public SRptSetEngine getRptSetEngine()
	{
		return this.reportEngine.getRptSetEngine();
	}

	/**
	 * Returns null, not an empty vector, when no filter-control info provider exists or the
	 * provider has no names for the container. Each returned name is marked as a qualified
	 * business-logic name and tagged FilterControl.
	 */
	private Vector collectSliderMappingNames(DataContainerRunInfo dcRunInfo)
	{
		Vector addFCAlColNames = new Vector();
		ExternalEnv extEnv = getRptSetEngine().getExternalEnv();
		
		IFilterControlInfoProvider fcInfoProvider = null;
		
		if(extEnv != null)
		fcInfoProvider = extEnv.getFilterControlInfoProvider(this.viewCenter.getRptName());

		if(fcInfoProvider == null)
		return null;

		List fcBlQualifyNames = fcInfoProvider.getFilterControlBLQualifyNames(dcRunInfo.getInstName());
		
		if (fcBlQualifyNames == null)
			return null;

		for (String blQualifyName : (List<String>)fcBlQualifyNames)
		{
			addFCAlColNames.addElement(new ColumnNameDataResourceTypeInfo(blQualifyName,
					null, true, "FilterControl"));
		}
		
		if (JRLog.isTrace(5))
		{
			JRLog.trace(5, name()
					+ " Collect mappingNames in env (for slider): "
					+ addFCAlColNames);
		}

		return addFCAlColNames;
	}

	/**
	 * Gathers column names from the view center's browse filter and browse sort for the container.
	 * A failure while reading the filter is logged and swallowed, so the sort columns are still
	 * collected. The result is never null but may be empty.
	 */
	private Vector collectBrowserMappingNames(DataContainerRunInfo dcRunInfo)
	{
		String dcInstName = dcRunInfo.getInstName();
		IBooleanExpression browseFilter = null;
		
		browseFilter = viewCenter.getBrowseFilter(dcInstName);
		
		Vector addAlColNames = new Vector();
		// get mappingNames from addrce algo-browse filter
		if (browseFilter != null)
		{
			try
			{
				List blNames = EngineTools.getResourceListFromIExpression(browseFilter);
				
				Vector colNames = EngineTools.buildColNameDataResourceTypeInfo(blNames, null, "BrowserFilter_IExpression");
			
				if (JRLog.isTrace(5))
				{
					JRLog
							.trace(5, name()
									+ " Collect mappingNames in env (for browser filter) which not save to template yet: "
									+ colNames);
				}
			
				addAlColNames.addAll(colNames);
			} catch(Throwable e){
				if(JRLog.isError(2))
				JRLog.error(2, e);			
			}
		}
		// get mappingNames from addrce algo-browse sort
		JetRptSortContainer scSortContainer = viewCenter.getBrowseSortContainer(dcInstName);

		if (scSortContainer != null)
		{
			Vector browserSortColNames = scSortContainer.getChildren();
			Vector sortColNames = new Vector();

			// Each sort column keeps its own business-logic flag, so names from one sort container
			// can mix qualified and plain column names.
			for (int i = 0; i < browserSortColNames.size(); i++)
			{
				JetRptSort jrsort = (JetRptSort) browserSortColNames.elementAt(i);
				String col = jrsort.getColumn();
				boolean bBlColumnName = jrsort.isBLColumnName();				
				sortColNames.addElement(new ColumnNameDataResourceTypeInfo(col, null, bBlColumnName, "BrowserSortContainer"));
			}
						
			if (JRLog.isTrace(5))
			{
				JRLog.trace(5, name()
						+ " Collect mappingNames in env (for browser sort) which not save to template yet: "
						+ sortColNames);
			}
			//only use columnName
			addAlColNames.addAll(sortColNames);
		}
		
		return addAlColNames;
	}

	/**
	 * Collects the names of the expression's references, formulas and parameters, in that order,
	 * as column-name infos tagged IExpression. The qualify flag only turns on: once a qualified
	 * reference is seen, every later child is marked qualified too. Example: references a (plain)
	 * and b (qualified) plus formula f give a false, b true and f true. A null expression gives an
	 * empty vector.
	 */
	private Vector collectExpressionMappingNames(
			DataContainerRunInfo dcRunInfo, IExpression exp)
	{
		String dcInstName = dcRunInfo.getInstName();
		Vector addAlColNames = new Vector();

		if (exp != null)
		{
			boolean isQualifyName = false;
			
			Vector references = ExpressionToolKit.getRefChildren(exp);
			Vector formulaChildren = ExpressionToolKit.getFormulaChildren(exp);
			Vector paramChildren = ExpressionToolKit.getParameterChildren(exp);

			Vector children = new Vector();
			if(references != null)
			children.addAll(references);
			if(formulaChildren != null)
			children.addAll(formulaChildren);
			if(paramChildren != null)
			children.addAll(paramChildren);

			String mappingName = null;
			IReference reference = null;
			IFormula formula = null;
			IParameter parameter = null;

			for (int i = 0; i < children.size(); i++)
			{
				Object child = children.get(i);

				try
				{
					if (child instanceof IReference)
					{
						reference = (IReference) child;
						mappingName = reference.getName().trim();
						
						if(!isQualifyName && reference.isQualifyName())
						isQualifyName = true;
					} else if (child instanceof IFormula)
					{
						formula = (IFormula) child;
						mappingName = formula.getName().trim();
					} else if (child instanceof IParameter)
					{
						parameter = (IParameter) child;
						mappingName = parameter.getName().trim();
					}
				} catch (ConditionException e)
				{
					if (JRLog.isError(3))
					{
						JRLog
								.error(3,
										"get mappingName information from Exception: "
												+ child
												+ " , on DataContainer ["
												+ dcInstName + "] error ! "
												+ e.getMessage());
					}
				}

				addAlColNames.addElement(new ColumnNameDataResourceTypeInfo(mappingName, 
						null, isQualifyName, "IExpression"));
			}
		}

		if (JRLog.isTrace(5))
		{
			JRLog
					.trace(5, name()
							+ " Collect mappingNames on DataContainer ["
							+ dcInstName + "] for IExpression: " + exp
							+ ",  which not save to template yet: "
							+ addAlColNames);
		}

		return addAlColNames;
	}

	/**
	 * Builds the executable formula set for one container: the catalog, conditional, on-the-fly
	 * and BV formulas of the query's data source, then the container's own formula classes, then
	 * the crosstab formula for crosstabs, in that order. For each of the four data-source formulas
	 * that is instantiated, its run-total and dynamic aggregation descriptors go into aggDescs
	 * under the matching FormulaTools type key. The field and parameter mappings come from the run
	 * info, and only the catalog formula gets global variable scopes.
	 */
	JavaFormulaContainer buildJavaFormulaContainer(
			DataContainerFullInfo dcFullInfo, QueryInfo queryInfo,
			Hashtable aggDescs, IDataContainer dc, DataContainerRunInfo comRunInfo) throws JRScheduleException
	{
		JavaFormulaContainer javaFormulaContainer = new JavaFormulaContainer();

		Hashtable htCombinedScriptEngineInfo = fullInfo
				.getJavaFormulaClassesInfo();
		Hashtable htDs2DsInfo = runInfo.getRuntimeDataSourceInfo();
		Hashtable htDs2VarScope = runInfo.getHtDs2VarScope();

		// catalog java formula, its scopes are set at the end
		JavaFormula javaFormula = null;
		// combine java formula
		RptRuntimeDataSourceInfo rRuntimeDataSourceInfo = (RptRuntimeDataSourceInfo) htCombinedScriptEngineInfo
				.get(queryInfo.getDatasourceName());

		if (rRuntimeDataSourceInfo != null)
		{
			Class clazz = rRuntimeDataSourceInfo.getCatJavaFormulaClass();
			javaFormula = newFormulaInstance(clazz);
			
			if (aggDescs != null && javaFormula != null)
			{
				Vector vDynamicAgg = null;
				Vector vRunTotalAgg = null;
				
				//for execution only.				
				vRunTotalAgg = FormulaTools.getRunTotalAggDescs(javaFormula);
				vDynamicAgg =  FormulaTools.getDynamicAggDescs(javaFormula);
				
				// The value is a two-element array, with run-total descriptors first and dynamic
				// ones second; the conditional, on-the-fly and BV entries use the same layout
				// under their own keys.
				aggDescs.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_CAT), new Vector[]{vRunTotalAgg, vDynamicAgg});
			}	
			
			javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) (Object) javaFormula);
			
			if (JRLog.isTrace(7))
			{
				JRLog.trace(7, name()
						+ " build catalog javaformula for dc "
						+ dc.getInstName());
			}

			clazz = rRuntimeDataSourceInfo.getCFJavaFormulaClass();
			
			JavaFormula cfJavaFormula = newFormulaInstance(clazz);
			
			if (aggDescs != null && cfJavaFormula != null)
			{
				Vector vDynamicAgg = null;
				Vector vRunTotalAgg = null;
				
				vRunTotalAgg = FormulaTools.getRunTotalAggDescs(cfJavaFormula);
				vDynamicAgg =  FormulaTools.getDynamicAggDescs(cfJavaFormula);
				
				aggDescs.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_CF), new Vector[]{vRunTotalAgg, vDynamicAgg});
			}	
			
			javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) (Object) cfJavaFormula);

			if (JRLog.isTrace(7))
			{
				JRLog.trace(7, name()
						+ " build conditional javaformula for dc "
						+ dc.getInstName());
			}

			clazz = rRuntimeDataSourceInfo.getFlyJavaFormulaClass(queryInfo);
			JavaFormula flyJavaFormula = newFormulaInstance(clazz);
			
			if (aggDescs != null && flyJavaFormula != null)
			{
				Vector vDynamicAgg = null;
				Vector vRunTotalAgg = null;
				
				vRunTotalAgg = FormulaTools.getRunTotalAggDescs(flyJavaFormula);
				vDynamicAgg =  FormulaTools.getDynamicAggDescs(flyJavaFormula);
				
				aggDescs.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_ONFLY), new Vector[]{vRunTotalAgg, vDynamicAgg});
			}	
			
			javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) (Object) flyJavaFormula);

			if (JRLog.isTrace(7))
			{
				JRLog.trace(7, name()
						+ " build onTheFly javaformula for dc "
						+ dc.getInstName());
			}

			clazz = rRuntimeDataSourceInfo.getBVJavaFormulaClass(queryInfo);
			JavaFormula bvJavaFormula = newFormulaInstance(clazz);

			if (aggDescs != null && bvJavaFormula != null)
			{
				Vector vDynamicAgg = null;
				Vector vRunTotalAgg = null;
				
				vRunTotalAgg = FormulaTools.getRunTotalAggDescs(bvJavaFormula);
				vDynamicAgg =  FormulaTools.getDynamicAggDescs(bvJavaFormula);
				
				aggDescs.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_BV), new Vector[]{vRunTotalAgg, vDynamicAgg});
			}	
			
			if (JRLog.isTrace(7))
			{
				JRLog.trace(7, name() + " build bv javaformula for dc "
						+ dc.getInstName());
			}

			javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) (Object) bvJavaFormula);	
		}

		// Index 0 is the field mapping and index 1 the parameter mapping, matching the two-element
		// array that prepareContainer stores.
		RuntimeDataSourceInfo runtimeDataSourceInfo = (RuntimeDataSourceInfo) htDs2DsInfo
				.get(queryInfo.getDatasourceName());

		if (runtimeDataSourceInfo != null)
		{			
			HashMap[] maps = runtimeDataSourceInfo.getDataMapping(queryInfo);

			if (maps != null)
			{
				javaFormulaContainer.setFieldDataMapping(maps[0]);

				javaFormulaContainer.setParamDataMapping(maps[1]);
			}		
		}
		
		if(comRunInfo != null)
		{
			List l = comRunInfo.getDataContainerJavaFormulaClass();
			
			if(l != null)
			{
				for(Class clz : (List<Class>)l)
				{
					JavaFormula temp = newFormulaInstance(clz);
					
					javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) (Object) temp);						
				}
			}
		}
		//load report object java formula
		if (dc instanceof JetRptCTCrossTab)
		{
			javaFormulaContainer.addJavaFormula((ExecutableJavaFormula) (Object) ReportTools.loadJavaFormulaForCrosstabFormula(universe, (JetRptCTCrossTab)dc));
		}
		// The container itself is prepared as one JavaFormula: the raw-data query environment
		// prepares it first, and then the current parameter values are set on it.
		this.prepareJavaFormula(javaFormulaContainer, queryInfo);
		
		//set scope
		setFormulaScope(javaFormula, 0, htDs2VarScope == null ? null : (IGlobalVariableScope)htDs2VarScope.get(queryInfo.getDatasourceName()));
		// Scope 0 of the catalog formula, set just above, is the data source's shared global
		// variable scope from the run info, the same object for every container on that data
		// source in this prepareStart. Scope 1 is a new scope private to this container, and both
		// calls do nothing when no catalog formula was created.
		setFormulaScope(javaFormula, 1, new IGlobalVariableScopeImpl());
		
		return javaFormulaContainer;
	}
	
	private void setFormulaScope(JavaFormula formula, int scope, IGlobalVariableScope gvs)
	{
		if(formula != null)
		formula.setScope(scope, gvs);
	}
	
	/**
	 * Returns null for a null class, and also when instantiation fails with InstantiationException
	 * or IllegalAccessException, which are logged at error level 2. Any other throwable from the
	 * constructor propagates.
	 */
	private JavaFormula newFormulaInstance(Class clazz) throws JRScheduleException
	{
		JavaFormula javaFormula = null;
		Throwable temp = null;
		
		try
		{
			if (clazz != null)
			{
				javaFormula = (JavaFormula) clazz
						.newInstance();				
			}
		} catch (InstantiationException e)
		{
			temp = e;
		} catch (IllegalAccessException e)
		{
			temp = e;
		} finally
		{
			if(temp != null)
				if(JRLog.isError(2))
					JRLog.error(2, temp);
		}
			
		return javaFormula;
	}

	// init set ExtentionsParam
	protected void prepareJavaFormula(JavaFormula javaFormula, QueryInfo queryInfo)
	{
		// Does nothing for a null formula. The parameter buffer holds ParamDesc entries, which are
		// flattened into a name-to-value table; a missing or empty buffer sets null parameters
		// rather than an empty table. Example: {P1: desc with value 5} becomes {P1: 5}.
		if(javaFormula == null)
			return;
			
		Hashtable parameters = null;
		Hashtable tmpParam = getParameters();
		if(tmpParam == null || tmpParam.isEmpty()){
		parameters = null;
		} else {
			parameters = new Hashtable(tmpParam.size());
			Enumeration elements = tmpParam.keys();
			while(elements.hasMoreElements()){
				Object obj = elements.nextElement();
				parameters.put(obj, ((ParamDesc)tmpParam.get(obj)).getValue());
			}
		}
		
		SEngineRawDataQueryEnv conditionEnv = new SEngineRawDataQueryEnv(this, queryInfo);
		conditionEnv.prepareJavaFormula(javaFormula);

		javaFormula.setParameters(parameters);
	}

	Hashtable getParameters()
	{
		Hashtable htParam = (Hashtable) engineEnv.getParamBuf();

		return htParam;
	}

	/**
	 * With bComponent true the container's component query is closed, otherwise its group query;
	 * nothing happens before the accessor exists.
	 */
	public void closeQuerysForSelf(String dcInstName, boolean bComponent)throws JRScheduleException
	{
		if (dataAccessor != null)
		{
			if (bComponent)
				dataAccessor.closeComponentQuery(dcInstName);
			else
				dataAccessor.closeGroupQuery(dcInstName);
		}
	}

	/**
	 * Levels for closeQuerysForSelf(String, int), which passes them on to the accessor together
	 * with the view center. Unlike the boolean overload, that method needs the accessor to exist.
	 */
	public static final int CLOSE_QUERY_LEVEL_COMPONENT = 1;

	public static final int CLOSE_QUERY_LEVEL_GROUP = 2;

	public static final int CLOSE_QUERY_LEVEL_GOTO = 3;

	public static final int CLOSE_QUERY_LEVEL_SORT = 4;

	public void closeQuerysForSelf(String dcInstName, int level) throws JRScheduleException
	{
		this.dataAccessor.closeQuerysForSelf(dcInstName, level, this.viewCenter);
	}

	public void closeAllQuerys()
	{
		// Logs the start time at trace level 5, and does nothing else when no accessor exists yet.
		if (JRLog.isTrace(5))
		{
			JRLog
					.trace(5, name()
							+ " closeAllQuerys() begin at:"
							+ new Timestamp(System.currentTimeMillis()));
		}

		if (dataAccessor != null)
		{
			this.dataAccessor.closeAllQuerys();
		}
	}

	public SRptSetEngine getSRptSetEngine()
	{
		return this.reportEngine.getRptSetEngine();
	}

	/**
	 * return IDataResultInfo's implementation for component in report page.
	 * 
	 * @param containerInstName
	 * @return
	 * @throws DSException
	 */
	List getDataContainerDataInfo(String containerInstName) throws DSException
	{
		// Builds one data-info entry per component query id of the container, pairing it by
		// position with the group query id at the same index when there is one. All entries get
		// the same browser filter, and the method returns null, not an empty list, when there are
		// no component queries. Example: component ids [10, 11] and group ids [20] give (10, 20)
		// and (11 with no data query id).
		int[] cids = this.dataAccessor.getComponentQueryIDs(containerInstName);
		int[] gids = this.dataAccessor.getGroupQueryIDs(containerInstName);

		List l = null;
		
		if (cids != null && cids.length > 0)
		{
			l = new ArrayList();
			
			IExpression browserFilter = this.dataAccessor.getBrowserFilter(this.getReportViewCenter(), containerInstName);
			
			for (int i = 0; i < cids.length; i++)
			{
				DataContainerDataInfoImpl impl = new DataContainerDataInfoImpl();
				impl.setComponentQueryId(cids[i]);
				
				if(gids != null && i < gids.length)
				impl.setDataQueryId(gids[i]);
				
				impl.setBrowseFilter(browserFilter);
				l.add(impl);
			}
		}
		return l;
	}

	public DataFragment getData(String dcInstName, AdapterInfo adapterInfo)
			throws JRScheduleException, JRStopEngineException
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, name()
					+ " getData(...) for " + dcInstName + ", adapterInfo = " + adapterInfo);
		}
		
		// The name is resolved to the template object, then to the matching node in the full info.
		// When that yields null, the call fails with JRScheduleException 225004 naming the
		// container, before the accessor is touched.
		IDataContainer component = (IDataContainer) report.nameToObject(dcInstName);
		component = (IDataContainer) InfoTools.getfitDataContainerNodeFromRptFullInfo((JetObject)component, this.fullInfo);

		if(component == null)
			throw new JRScheduleException(225004, new String[]{dcInstName}, null);
		
		return this.dataAccessor.getData(component, adapterInfo, this);
	}

	public IDataResultInfo getDataResultInfo(String dcInstName) throws JRScheduleException, JRStopEngineException
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, name()
					+ " getDataResultInfo(...) for " + dcInstName);
		}
		
		// Uses the same resolution and the same 225004 failure as getData, then the accessor
		// builds the result info.
		IDataContainer component = (IDataContainer) report
				.nameToObject(dcInstName);
		
		component = (IDataContainer) InfoTools.getfitDataContainerNodeFromRptFullInfo((JetObject)component, this.fullInfo);
		
		if(component == null)
			throw new JRScheduleException(225004, new String[]{dcInstName}, null);
		
		return this.dataAccessor.getDataResultInfo(component, this);
	}

	protected JRawDataQuery getShareRawQuery(String dataPartitionQueryName) throws JRScheduleException
	{
		// Shared raw queries are held by the report set engine; these two methods look up the
		// query and obtain its id by data partition query name.
		return getSRptSetEngine().getRawDataQuery(dataPartitionQueryName);
	}

	protected Integer runShareRawQuery(String dataPartitionQueryName) throws DSException, JRScheduleException, JRStopEngineException
	{
		return getSRptSetEngine().getRawDataQueryId(dataPartitionQueryName);
	}
	
	public String getRptSetInstName()
	{
		// Falls back to an empty string when there is no report set engine or report set, so the
		// set name in log prefixes is never null.
		String rptSetInstName = "";
		SRptSetEngine rptSetEngine = this.getSRptSetEngine();
		if(rptSetEngine != null)
		{
			JetRptReportSet reportSet = rptSetEngine.getReportSet();
			if(reportSet != null)
			{
				rptSetInstName = reportSet.getInstName();	
			}
		}
		
		return rptSetInstName;
	}
	
	String getRptEngineInfo()
	{
		return getRptInfo() + this;
	}
	
	String getRptInfo()
	{
		// The format is (set name /display name), for example (Sales /Monthly); the display name
		// is null once clearMem has dropped the report.
		String rptSetName = getRptSetInstName();
		String rptName = report == null ? null : report.getDisplayName();

		return "(" + rptSetName + " /" + rptName + ")";
	}

	public String name()
	{
		// Used as the prefix of the trace and error messages from this engine. It includes this
		// object's toString, so messages from different engines on the same report can be told
		// apart.
		return "[SReportViewEngine " + this.getRptEngineInfo() + "]: ";
	}

	void clearMem()
	{
		// Queries are closed first, while the accessor is still set, and the view center is
		// cleared before its reference is dropped. After this, methods that dereference the
		// cleared fields throw NullPointerException.
		closeAllQuerys();
		this.universe = null;
		this.directInfo = null;
		this.report = null;
		this.fullInfo = null;
		this.dataService = null;
		this.engineEnv = null;
		this.runInfo = null;
		this.dataAccessor = null;
		this.reportEngine = null;
		if (this.viewCenter != null)
		{
			this.viewCenter.clearMem();
			this.viewCenter = null;
		}

		if (dataChannelManager != null)
			this.dataChannelManager.closeAllDataChannels();
	}
	
	
	public DataFragment getValueList(String dcInstName, 
			int rsQueryType, AdapterInfo adapterInfo) 
		throws JRScheduleException, JRStopEngineException {
		
		// Delegates to the accessor, which takes the adapter info before the query type.
		return this.dataAccessor.getValueList(dcInstName, adapterInfo, rsQueryType);
	}
	
	///////////////////////////////////////////////////////
	//    for definition
	///////////////////////////////////////////////////////
	public JavaFormula getFlyJavaFormula(QueryInfo info)
	{
		JavaFormula formula = null;
		try
		{
			// Creates a fresh on-the-fly formula instance for the query's data source from the
			// full info's class table. A missing entry or class gives null, and any throwable is
			// logged at error level 2 and also gives null.
			RptRuntimeDataSourceInfo rRuntimeDataSourceInfo = (RptRuntimeDataSourceInfo) getJavaFormulaClassTable().get(info.getDatasourceName());
			if(rRuntimeDataSourceInfo != null)
				formula = newFormulaInstance(rRuntimeDataSourceInfo.getFlyJavaFormulaClass(info));
		} catch(Throwable e)
		{
			if(JRLog.isError(2))
				JRLog.error(2, e);
		}
		
		return formula;
	}
	
	public List getFlyJavaFormulas(DataSet component)
	{
		List formulas = new ArrayList();
		
		// Returns a list that may be empty but is not null. The data set's on-the-fly formula is
		// included only when its Scope has a business view. One fresh instance of each
		// per-container formula class from the run info is then added, which needs prepareStart to
		// have built the run info; throwables raised while instantiating are logged and that class
		// is skipped.
		if(component == null)
			return formulas;
		
		Scope scope = new Scope(universe, null, component);
		
		QueryInfo info = scope.getBusinessView() == null ? null : component.getQueryInfo();
		
		if(info != null)
		{
			JavaFormula f = this.getFlyJavaFormula(info);
			if(f != null)
				formulas.add(f);
		}
		
		String dcNames[] = this.fullInfo.getAllDataContainerName();
		
		for(int i = 0; i < dcNames.length; i++)
		{
			DataContainerRunInfo containerInfo = this.runInfo.getContainerRunInfo(dcNames[i]);
			
			if(containerInfo != null)
			{
				List javaFormulaClass = containerInfo.getDataContainerJavaFormulaClass();
				
				Iterator iterClz = javaFormulaClass.iterator();
				
				while(iterClz.hasNext())
				{
					Class clz = (Class)iterClz.next();
					
					try
					{
						JavaFormula javaFormula = this.newFormulaInstance(clz);
						
						formulas.add(javaFormula);
					} catch(Throwable e)
					{
						if(JRLog.isError(2))
							JRLog.error(2, e);
					}
				}
			}
		}
		
		return formulas;
	}
	
	public JavaFormula getCFJavaFormula(String dsName)
	{
		JavaFormula formula = null;
		
		try
		{
			// Same as getFlyJavaFormula, but for the conditional formula class, looked up directly
			// by data source name.
			RptRuntimeDataSourceInfo rRuntimeDataSourceInfo = (RptRuntimeDataSourceInfo) getJavaFormulaClassTable().get(dsName);
			
			if(rRuntimeDataSourceInfo != null)
				formula = newFormulaInstance(rRuntimeDataSourceInfo.getCFJavaFormulaClass());
		} catch(Throwable e)
		{
			if(JRLog.isError(2))
				JRLog.error(2, e);
		}
		
		return formula;
	}
	
	private Hashtable getJavaFormulaClassTable()
	{		
		// The class table lives in the full info, so it reflects whichever full info the
		// constructor set or the latest prepareStart replaced.
		return this.fullInfo.getJavaFormulaClassesInfo();
	}
		
	///////////////////////////////////////////////////////
	//    for filterControl
	///////////////////////////////////////////////////////
	public int registForFCValueList(OnScreenFilter onScreenFilter,
			String blColumn, boolean bIncludeNull, int resultDataType) throws JRScheduleException, DSException
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, name() + " registForFCValueList(...) : OnScreenFilter = " + onScreenFilter + ", column = " + blColumn + ", " + ", bIncludeNull = " + bIncludeNull + ", resultDataType = " + resultDataType);
		
		// Registers a value-list query for the on-screen filter column and returns its query id.
		// The channel manager and on-screen filter manager are created on first use. The deny list
		// provider, catalog key and security provider are passed through to OnScreenFilterTool,
		// and a missing external environment passes a null provider.
		if(this.dataChannelManager == null)
		{
			this.dataChannelManager = new DataChannelManager(this.dataService, this.dataAccessor);
		}
		
		if(this.osfManager == null)
		{
			this.osfManager = new OSFWithDcManager(this.universe, this.report, this.fullInfo.getHtDcToOnScreenFilters());
		}
		
		ExternalEnv extEnv = this.getRptSetEngine().getExternalEnv();
	
		JDenyListProvider dlp = null;
		
		if (extEnv != null)
			dlp = extEnv.getAccessDenyListProvider();

		return OnScreenFilterTool.registForFCValueList(
				this.universe,
				this.report,
				this.getReportViewCenter(),
				this.dataChannelManager,
				this.osfManager,
				onScreenFilter,
				blColumn, bIncludeNull, 
				resultDataType,
				dlp,
				this.getRptSetEngine().getCatalogKey(),
				this.engineEnv.getSecurityProvider());
	}
	
	public DataFragment getFCValueList(int queryID, AdapterInfo adapterInfo) throws JRScheduleException, DSException
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, name() + " getFCValueList(...) : fcQueryId = " + queryID + ", AdapterInfo = " + adapterInfo);
		
		DataFragment fr = null;
		// A query id of -1 is treated as no query; it returns null without creating the channel
		// manager.
		if(queryID != -1)
		{				
			if(dataChannelManager == null)
			{
				this.dataChannelManager = new DataChannelManager(this.dataService, this.dataAccessor);
			}
			
			fr = this.dataChannelManager.getFCValueList(queryID, adapterInfo);
		}
		
		return fr;
	}
	
	public void unregistForFCValueList(int fcQueryId) throws JRScheduleException, DSException
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, name() + " unregistForFCValueList(...) : fcQueryId = " + fcQueryId);
		
		// An id of -1 is ignored; otherwise the channel manager is created if needed and the query
		// is unregistered.
		if(fcQueryId != -1)
		{
			if(this.dataChannelManager == null)
				this.dataChannelManager = new DataChannelManager(this.dataService, this.dataAccessor);
			
			this.dataChannelManager.unregistFCQry(fcQueryId);
		}
	}
	
	public List getShouldClearFCs(OnScreenFilter osf, IOnScreenFilterValue osfValue) throws ConditionException, DSException, JRScheduleException
	{
		// Asks OnScreenFilterTool which filter controls must be cleared when the given on-screen
		// filter takes the given value. It uses the same lazily created managers and the same
		// access inputs as registForFCValueList.
		if(this.dataChannelManager == null)
		{
			this.dataChannelManager = new DataChannelManager(this.dataService, this.dataAccessor);
		}
				
		if(this.osfManager == null)
		{
			this.osfManager = new OSFWithDcManager(this.universe, this.report, this.fullInfo.getHtDcToOnScreenFilters());
		}
		
		ExternalEnv extEnv = this.getRptSetEngine().getExternalEnv();
	
		JDenyListProvider dlp = null;
		
		if (extEnv != null)
			dlp = extEnv.getAccessDenyListProvider();
		
		return OnScreenFilterTool.getShouldClearFCs(
				this.universe, 
				this.report,
				this.getReportViewCenter(),
				this.dataChannelManager,
				this.osfManager,
				osf, osfValue,
				dlp,
				this.getRptSetEngine().getCatalogKey(),
				this.engineEnv.getSecurityProvider());
	}
	
	public IConditionControlExpander getConditionCtrlExpander()
	{
		// Returns null after clearMem, once the view center is gone.
		return this.viewCenter == null ? null : this.viewCenter.getConditionCtrlExpander();
	}
	
	///////////////////////////////////////////////////////
	//    for increment run
	///////////////////////////////////////////////////////
	protected IncrementalInfo getIncrementInfo(String dsName , String queryName , String blName) 
	{		
		// Null when the report set has no external environment, or when that environment has no
		// incremental info for this data source, query and BL name.
		IncrementalInfo incrementalInfo = null;
		
		ExternalEnv extEnv = this.getRptSetEngine().getExternalEnv();
		
		if(extEnv != null)
		{
			incrementalInfo = extEnv.getIncrementalInfo(dsName, queryName, blName);			
		}
		
		if (JRLog.isTrace(5))
		{
			JRLog.trace(5, name()
					+ " getIncrementInfo is " + incrementalInfo
					+ ".  for dataSourceName = " + dsName
					+ ", queryName = " + queryName
					+ ", blName = " + blName);

		}
		
		return incrementalInfo;
	}
	
	

	protected boolean supportIncrementDataRefresh(IDataContainer dc) {
		// Crosstabs and real-time charts are excluded from incremental refresh, and every other
		// container, including charts that are not real-time, is accepted. For a chart, the chart
		// definition must be non-null.
		boolean ret = true;
	
		// Temp for some Dc's process is special , and don't do incrementalRun for them
		if(dc instanceof JetRptCTCrossTab)
		{	
			ret = false;
		} else if(dc instanceof JetRptChartPlatform){
			JetRptChartPlatform chart = (JetRptChartPlatform)dc;
			ChartDefinition chartDef = chart.getChartDefinition();
			if(chartDef.getIsRealTimeChart())
			{
				ret = false;
			}			
		}
		
		return ret;
	}
	public List getDCNames(String dsName , String queryName , String blName)
	{
		// With no BL name, it matches containers of scope type 0 by data source and query name.
		// With a BL name, it matches containers of any other scope type by data source and BL
		// name. Example: data source S, query Q and an empty BL name pick a scope-0 container on S
		// and Q, but not a scope-2 container on S with BL name B.
		List dcNames = new Vector();
		
		String allDCInstNames[] = this.fullInfo.getAllDataContainerName();
		
		for(int i = 0; i < allDCInstNames.length; i++)
		{
			String dcInstName = allDCInstNames[i];
			
			DataContainerDirectInfo dcDirectInfo = InfoTools.getCombinContainerDirectInfo(dcInstName, this.fullInfo, this.directInfo);
			
			if(blName == null || blName.equals(""))
			{
				if((dcDirectInfo.getScopeType() == 0)
						&& dsName != null && dsName.equals(dcDirectInfo.getDataSourceName())
						&& queryName != null && queryName.equals(dcDirectInfo.getQueryName()))
				{
					dcNames.add(dcInstName);
				}
			}
			else
			{
				if((dcDirectInfo.getScopeType() != 0)
						&& dsName != null && dsName.equals(dcDirectInfo.getDataSourceName())
						&& blName != null && blName.equals(dcDirectInfo.getBLName()))
				{
					dcNames.add(dcInstName);
				}
			}
		}
		
		if (JRLog.isTrace(6))
		{
			JRLog
					.trace(6, name()
							+ " getDCNames(...) for dataSourceName = " + dsName
							+ ", queryName = " + queryName + ", blName = " + blName
							+ ": ret = " + dcNames);

		}
		
		return dcNames;
	}
	
	
	public List incrementalRun(String dsName , String queryName , String blName) throws JRScheduleException, JRStopEngineException
	{
		if (JRLog.isTrace(6))
		{
			JRLog
					.trace(6, name()
							+ " incrementalRun(...) begin... " 
							+ "dataSourceName = " + dsName
							+ ", queryName = " + queryName + ", blName = " + blName);

		}
		
		// Runs an incremental refresh on each group query of each affected container that supports
		// it, and returns the names of the containers that had at least one group query. A
		// DSException from any query becomes JRScheduleException and stops the loop, after the
		// earlier queries have already been refreshed. With no incremental info, the result is an
		// empty list.
		List dcNamesImplRefresh = new Vector();
		
		IncrementalInfo incrementalInfo = getIncrementInfo(dsName , queryName , blName);
		if (incrementalInfo != null)
		{
			// go though all dataContainer which affected by incremental condition, for build IDataResultInfo
			List affectedDCs = getDCNames(dsName , queryName , blName);
			
			Iterator iter = affectedDCs.iterator();
			
			while(iter.hasNext())
			{
				String dcInstName = (String)iter.next();
				
				IDataContainer dc = (IDataContainer) report.nameToObject(dcInstName);
				
				//1. check if current DC support increment for Data Refresh
				if(!this.supportIncrementDataRefresh(dc))
				{
					continue;
				}
				
				//2. increment real data.
				int[] gids = this.dataAccessor.getGroupQueryIDs(dcInstName);

				if(gids != null && gids.length > 0)
				{
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6, name()
								+ " incrementalRun(...) : for container is " + dcInstName
								+ ", gids = " + gids);
					}
					
					for(int currGid : gids)
					{
						try {
							this.dataService.incrementalRun(currGid);
						} catch (DSException e) {
							throw new JRScheduleException(e);
						}						
					}
					
					dcNamesImplRefresh.add(dcInstName);
				}
			}
		}
		
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, name()
					+ " incrementalRun(...) finish. ret = " + dcNamesImplRefresh);

		}		
		
		return dcNamesImplRefresh;
	}

	/**
	 * for some refresh info of component maybe dynamic.
	 * similar to for realtime chart etc.
	 * 
	 * @param dcInstNameList
	 * @throws JRScheduleException
	 */
	public void refreshLevelTwoDataInfo(List dcInstNameList) throws JRScheduleException
	{	
		// Only real-time charts are changed: their component queries get the chart's display value
		// number and their group queries its refresh interval, each only when the current value
		// differs. Names that resolve to no full-info node are skipped, and a DSException stops
		// processing and surfaces as JRScheduleException.
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, name()
					+ " refreshLevelTwoDataInfo(...) for "
					+ dcInstNameList + ", begin...");
		}
		
		Iterator iter = dcInstNameList.iterator();
		
		while(iter.hasNext())
		{
			String dcInstName = (String)iter.next();
			
			IDataContainer dc = (IDataContainer) report.nameToObject(dcInstName);
			
			dc = (IDataContainer) InfoTools.getfitDataContainerNodeFromRptFullInfo((JetObject)dc, this.fullInfo);
			
			if(dc == null)
				continue;
			
			try
			{			
				String inputDCName = dc.getInstName();
				// process real time chart
				if (dc instanceof JetRptChartPlatform)
				{
					JetRptChartPlatform chartPlatform = (JetRptChartPlatform) dc;
					ChartDefinition def = chartPlatform.getChartDefinition();
					
					String chartName = chartPlatform.getInstName();
					
					if (def.getIsRealTimeChart())
					{
						 int displayValueNumber = def.getDisplayValueNumber();
						 int[] cids = this.dataAccessor.getComponentQueryIDs(inputDCName);
						 
						 for (int i = 0; i < cids.length; i++)
						 {
							JComponentFilterQuery currQry = (JComponentFilterQuery)this.dataService.getQuery(cids[i]);
							 
							if(currQry != null)
							{
								if(currQry.getDisplayValueNumber() != displayValueNumber)
								{
									if (JRLog.isTrace(6))
										JRLog.trace(6, name()
												+ " ***** refreshLevelTwoDataInfo(...) for realtime chart: "
												+ inputDCName
												+ ", displayValueNumber = "
												+ displayValueNumber
												+ ", cid = " + cids[i]);
									
									currQry.resetDisplayValueNumber(displayValueNumber);
								}								
							}
				
						} // end for
						
						 int refreshInterval = def.getRefreshInterval();
						 int[] gids = this.dataAccessor.getGroupQueryIDs(inputDCName);
						 
						 for (int i = 0; i < gids.length; i++)
						 {
							 JGroupQuery currQry = (JGroupQuery)this.dataService.getQuery(gids[i]);
							 
							 if(currQry != null)
							 {
								 if(currQry.getRefreshInterval() != refreshInterval)
								 {
									 if (JRLog.isTrace(6))
										 JRLog.trace(6, name()
												+ " ***** refreshLevelTwoDataInfo(...) for realtime chart: "
												+ inputDCName
												+ ", refreshInterval = "
												+ refreshInterval
												+ ", gid = " + gids[i]);
									 
									 
									 this.dataService.setRealtimeInterval(gids[i], refreshInterval);
								 }
							 }
						 } // end for
						
					} // end if
				}
			} catch(DSException e)
			{
				throw new JRScheduleException(e);
			}		
		}
		
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, name()
					+ " refreshLevelTwoDataInfo(...) for "
					+ dcInstNameList + " , end.");
		}
	}

	///////////////////////////////////////////////////////
	//    for runTimeOnScreenFilter
	///////////////////////////////////////////////////////
	public IBooleanExpression getRuntimeOnScreenFilter(String dcInstName) {
		// Returns null without an external environment; otherwise it returns the environment's
		// runtime on-screen filter for this report name and container, which may also be null.
		IBooleanExpression bExpres = null;
		ExternalEnv extEnv = this.getRptSetEngine().getExternalEnv();
		if(extEnv != null)
		{
			bExpres = extEnv.getRuntimeOnScreenFilter(this.viewCenter.getRptName(),
			dcInstName);
		}
		
		return bExpres;
	}
}
