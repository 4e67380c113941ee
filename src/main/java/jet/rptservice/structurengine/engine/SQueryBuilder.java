/*
 * Turns a report data container's layout into data-engine queries: a raw component filter query, a
 * grouped query, a cross-table query or a cube view query. The group and cross-table builders run
 * the same stages in a fixed order: collect runtime parameters, build the GroupModel chain from
 * the container's panels, compile the container's formulas into a FormulaQueue over that chain,
 * attach sort groups to leaves, and describe the record columns in a RecordModelInfo. The cube
 * builder runs only the first two stages. The stages hand results to each other through the shared
 * DataContainerRunInfo, so later stages read what earlier ones stored there and the order cannot
 * be swapped. Query options get page and duration limits from the raw data set and the universe's
 * queriable, plus a bracketed report name built from the report set, the report and the data set.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.sql.Types;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AggSpecFldInfo;
import jet.dataengine.api.query.CTAggregationKey;
import jet.dataengine.api.query.CTFormula;
import jet.dataengine.api.query.CellModel;
import jet.dataengine.api.query.CrossTableModel;
import jet.dataengine.api.query.CrossTableQueryExtender;
import jet.dataengine.api.query.CrossTableQueryOption;
import jet.dataengine.api.query.GroupQueryExtender;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.Aggregation;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;
import jet.ireport.IDataContainer;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPlatform;
import jet.report.crosstabFormula.JetRptCTFormula;
import jet.report.geomap.JetRptGeoGroup;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.RptFormulaContainer;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FormulaTools;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.CrossTableTemplateInfo;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataContainerRunInfo;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.pub.JGroupInitializerSpecInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.pub.ReportRunInfo;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ResourceLocator;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.Converter;
import jet.util.HashVector;
import jet.util.ScheduleTools;

import toolkit.db.DM;

/**
 * Holds the report-level collaborators and two settings, the report set name and the push-down
 * value, that every build on this instance reuses. Each create method takes the per-container
 * direct, full and run info objects and changes the run info as it goes: group model, formula
 * queue, formula buffer, groupables and record layout are all stored there.
 */
public class SQueryBuilder 
{
	/**
	 * The universe is used to look up queriables, column SQL types and resource objects. The query
	 * factory creates the query objects. Both, together with the report and the engine
	 * environment, are fixed at construction and shared by every query this instance builds.
	 */
	private JetUUniverse universe;
	private ReportDirectInfo reportDirectInfo;
	private JetRptReport report;
	private ReportFullInfo reportFullInfo;
	private JDataService dataService;
	private EngineEnv engineEnv;
	private ReportRunInfo reportRunInfo;
	private JQueryFactory queryFactory;
	private CatalogKey catalogKey;
	/**
	 * Fills the first bracket of the query report name and the trace prefix. It stays empty until
	 * setRptSetName is called, which turns the report name into something like "[].[Q1].[Orders]".
	 */
	private String rptSetName = "";
	/**
	 * Passed unchanged to the group and cross-table query extenders as the push-down aggregation
	 * setting. It stays zero until setIPushDown is called.
	 */
	private int pushDown = 0;
	
	
	/**
	 * Only stores references. Nothing is validated or built until a create method runs, and those
	 * methods dereference the report when they build the query report name.
	 */
	public SQueryBuilder(
			JetRptReport rpt,
			JetUUniverse universe,
			ReportDirectInfo reportDirectInfo,
			ReportFullInfo reportFullInfo,
			ReportRunInfo reportRunInfo,
			JDataService dataService,
			EngineEnv engineEnv,
			JQueryFactory queryFactory,
			CatalogKey catalogKey
		)
	{
		report = rpt;
		this.universe = universe;
		this.reportDirectInfo = reportDirectInfo;
		this.reportFullInfo = reportFullInfo;
		this.dataService = dataService;
		this.engineEnv = engineEnv;
		this.queryFactory = queryFactory;
		this.reportRunInfo = reportRunInfo;
		this.catalogKey = catalogKey;
	}
	
	//create component query
	protected JComponentFilterQuery createComponentQuery(
			IDataContainer dataContainer,
			DataContainerDirectInfo dataContainerDirectInfo,
			DataContainerFullInfo dataContainerFullInfo,
			DataContainerRunInfo dataContainerRunInfo
		)throws JRScheduleException
	{
		if ( JRLog.isTrace(5) )
			JRLog.trace(5,  name() + "... createComponentQuery, for data container [ "+dataContainer.getInstName()+" ] begin...");
		
		JComponentFilterQuery cc = null;
		
		// When the run info says no query can be obtained, nothing is built and null is returned
		// after the end trace, so callers must handle a null query.
		if (dataContainerRunInfo.canGetQuery())
		{
			JetRptDataSet dataSet = null;
			try
			{
				// Takes a fresh copy of the engine's parameter buffer, keyed by control name; a
				// missing buffer gives an empty table.
				Hashtable ht_ParameterDescs = collectParams();
						
				cc = queryFactory.createComponentFilterQuery();
				
				cc.setJavaFormula(dataContainerRunInfo.getJavaFormula());
				
				//set parameter descriptions of query
				ParameterValueList paramValueList = new ParameterValueList();
				
				// Every buffered value is cast to ParamDesc and added. An empty table still yields
				// an empty ParameterValueList, so the query always receives a list object.
				if (ht_ParameterDescs != null && !ht_ParameterDescs.isEmpty())
				{
					for (Enumeration enumeration = ht_ParameterDescs.keys(); enumeration.hasMoreElements();)
					{
						String name = (String) enumeration.nextElement();
						paramValueList.addParameterValue((ParamDesc) ht_ParameterDescs
								.get(name));
					}
				}
				cc.setParameterValues(paramValueList);
				
				//set raw query options
				dataSet = ScheduleTools.getRawQueryDataSet(dataContainer);
				
				RawDataQueryOption queryOption = new RawDataQueryOption();				
				// maxRecords is unboxed with no null check, so the raw query data set must carry a
				// value. Paging limits are not used for this query type.
				queryOption.setMaxRecords(dataSet.maxRecords.longValue());
				
				queryOption.setSingleThread(engineEnv.isSingleThread());				
				cc.setQueryOption(queryOption);
			}
			catch (DSException e)
			{
				// Only DSException is wrapped, with the container's instance name as the message
				// argument; other runtime failures propagate unchanged.
				throw new JRScheduleException(
						225001, 
						new String[]{" DataContainer ["+dataContainer.getInstName()+"]"},
						e);
			}
		}
		
		if ( JRLog.isTrace(5) )
			JRLog.trace(5,  name() + "... createComponentQuery, for data container [ "+dataContainer.getInstName()+" ] end.");
		
		return cc;
	}

	/**
	 * Builds a grouped query. The group model, formula queue, sort groups and record layout are
	 * prepared in that order through the run info, then placed on a query together with org-chart
	 * columns, special formulas, parameters, push-down settings and options. Returns null when the
	 * run info says no query can be obtained.
	 */
	protected JGroupQuery createGroupQuery(
			IDataContainer dataContainer,
			DataContainerDirectInfo dataContainerDirectInfo, 
			DataContainerFullInfo dataContainerFullInfo, 
			DataContainerRunInfo dataContainerRunInfo
		) throws JRScheduleException
	{
		JGroupQuery gq = null;
		
		if (dataContainerRunInfo.canGetQuery())
		{
			try
			{
				// One parameter table is collected and handed to every stage below, so group
				// initialisation, formula checking and the query itself all see the same parameter
				// values.
				Hashtable ht_ParameterDescs = collectParams();
				//get structure information of group.
				GroupModel mainGM = createGroupModel(dataContainer, 
						dataContainerDirectInfo, 
						dataContainerFullInfo,
						dataContainerRunInfo,
						ht_ParameterDescs);
				
				// Must be stored before prepareFormulaQueue runs, because that method walks the
				// chain starting from the run info's group model rather than from an argument; a
				// null model there would fail on the first dereference.
				dataContainerRunInfo.setGroupModel(mainGM);
					
				//prepare formula queue structure
				FormulaQueue formulaQueue = prepareFormulaQueue(
						dataContainer, 
						dataContainerDirectInfo, 
						dataContainerFullInfo, 
						dataContainerRunInfo,
						ht_ParameterDescs,
						dataContainerFullInfo.getParseEngine().getFormulaContainer(),
						dataContainerRunInfo.getAllAdditionalFmls()
					);
				dataContainerRunInfo.setFormulaQueue(formulaQueue);
				//get the sort group and add it to the leaf model.
				setSortGroupInLeaf(dataContainer, 
						dataContainerDirectInfo, 
						dataContainerFullInfo, 
						dataContainerRunInfo,
						mainGM,ht_ParameterDescs);
				
				// For an org chart, the record layout is built without the leading integer column
				// that other group queries get when a groupable exists, and the query is told
				// which columns hold parent and child keys.
				boolean isOrgChart = false;
				
				if( (dataContainer instanceof JetRptChartPlatform ) &&
					((JetRptChartPlatform)dataContainer).getChartDefinition().isORGChart())
					isOrgChart = true;
				
				//get the record structure information.
				RecordModelInfo recordModelInfo = prepareRecordModelInfo(dataContainer, 
						dataContainerDirectInfo, 
						dataContainerFullInfo, 
						dataContainerRunInfo,
						!isOrgChart);
				
				mainGM.setRecordModelInfo(recordModelInfo);
				//create group query instance.
				gq = queryFactory.createGroupQuery();

				
				if( isOrgChart )
				{
					gq.setOrgChartQuery( true );
					
					// Runtime column names are looked up under the key formed as instance name +
					// strDelim + the org parent or child constant. A missing entry leaves that
					// column name null on the query.
					Hashtable speKey2runtimeColName = dataContainerFullInfo.getSpeKeyToRuntimeColNames();
					String containerKey = dataContainer.getInstName();
					gq.setParentColName( (String)speKey2runtimeColName.get(containerKey + DataContainerDirectInfo.strDelim+ DataContainerDirectInfo.CHART_ORG_PARENT_COLNAME)); 
					gq.setChildColName( (String)speKey2runtimeColName.get(containerKey + DataContainerDirectInfo.strDelim+ DataContainerDirectInfo.CHART_ORG_CHILD_COLNAME));
					
					JetRptChartPlatform containerInst = null;
					containerInst = (JetRptChartPlatform)dataContainer;
					
					// Deny flags are computed only when isBVData is true and the run info has a
					// deny list; otherwise both stay false. A flag is set when the org node's
					// parent or child column name appears in the deny list.
					boolean isBvChart = containerInst.isBVData.get();
					HashSet denyList = dataContainerRunInfo.getDenyList();
					//deny state of the org node columns
					boolean isDenyParentCol = false;
					boolean isDenyChildCol = false;
					if( isBvChart && denyList != null )
					{
						JetRptChartOrgNode orgNode = containerInst.getPaper().getOrgNode();
						if( denyList.contains(orgNode.getParentColumn()))
							isDenyParentCol = true;
						if( denyList.contains(orgNode.getChildColumn()))
							isDenyChildCol = true;
					}
					
					gq.setDenyParentCol( isDenyParentCol );
					gq.setDenyChildCol( isDenyChildCol );
				}
				gq.setGroupModel(mainGM);
				//set the special formulas which defined in the conditional and sort group.
				gq.setSpecialGroupFormulas((SpecFormula[]) dataContainerRunInfo.getSpecFormulas().toArray(new SpecFormula[0]));
				gq.setSpecGroupNames((SpecFormulaGroupName[]) dataContainerRunInfo.getSpecFormulasGName().toArray(new SpecFormulaGroupName[0]));
				gq.setFormulaQueue(formulaQueue);
				
				//set parameter descriptions of query
				ParameterValueList paramValueList = new ParameterValueList();
				
				if (ht_ParameterDescs != null && !ht_ParameterDescs.isEmpty())
				{
					for (Enumeration enumeration = ht_ParameterDescs.keys(); enumeration.hasMoreElements();)
					{
						String name = (String) enumeration.nextElement();
						paramValueList.addParameterValue((ParamDesc) ht_ParameterDescs
								.get(name));
					}
				}
				
				gq.setParameterValues(paramValueList);
				
				//set query options
				JetRptDataSet dataSet = ScheduleTools.getRawQueryDataSet(dataContainer);
				String dataServiceName = dataContainerDirectInfo.getDataSourceName();
				String queryName = EngineTools.getQueryName(universe,dataSet.getQueryInfo());
				// The extender gets the push-down value set on this builder and the mapping names
				// the run info marked as eligible for push-down aggregation.
				GroupQueryExtender aggfuncExtender = gq.getExtender();
				aggfuncExtender.setPushDownAgg( pushDown );
				aggfuncExtender.setMappingNames( (String[])dataContainerRunInfo.getMappingNamesForCanPushAgg().toArray(new String[0]));
				gq.setApplyCubeListener(engineEnv.getApplyCubeListener());
				GroupQueryOption queryOption = new GroupQueryOption();
								
				// Duration and row limits default to zero when the universe has no matching
				// queriable. A DMT path is requested only when at least one limit is positive and
				// Env.alwaysShowDMRecord is set; otherwise dmtFile stays null. maxRows only feeds
				// that decision and is not placed on the option.
				int maxDuration = 0;
				int maxRows = 0;
				String dmtFile = null;
				JetUQueriable query = universe.getQueriableByResourceName(dataServiceName, queryName);
				if(query != null)
				{
					maxDuration = query.getMaxDuration();
					maxRows = query.getMaxRows();
				}
				
				if( ((maxDuration > 0) || (maxRows > 0)) && Env.alwaysShowDMRecord)
					dmtFile = DM.getDMTPath(universe.getName(), dataServiceName, queryName);		
				
				// Paging limits are copied only when the data set defines them; a null field
				// leaves that setting on the option untouched.
				if(dataSet.recordsPerPage != null)
					queryOption.setRecordsPerPage(dataSet.recordsPerPage.longValue());
				if(dataSet.maxPageNumber != null)
					queryOption.setMaxPageNumber(dataSet.maxPageNumber.longValue());
				queryOption.setMaxDuration(maxDuration);
				queryOption.setDmtFile(dmtFile);
				String rptSetName = this.rptSetName;
				String reportName = getReport().getDisplayName();
				String dataSourceName =  dataSet.getDisplayName();
		
				// Produces "[set].[report].[data set]". With set "Sales", report "Q1" and data set
				// "Orders" the result is "[Sales].[Q1].[Orders]". The report comes from
				// getReport(), so it must not be null.
				StringBuilder buff = new StringBuilder(80);
		
				buff.append('[').append(rptSetName).append(']');
				
				buff.append(".[");
				buff.append(reportName);
				buff.append(']');
				buff.append(".[");
				buff.append(dataSourceName);
				buff.append(']');

				queryOption.setReportName(buff.toString());
				queryOption.setSingleThread(engineEnv.isSingleThread());
								
				// Counting total records is requested when the direct info declares special total
				// fields. Failing that, it is requested when ReportTools.hasTotalRecordInFormulas
				// matches in the formula buffer that prepareFormulaQueue stored in the run info.
				boolean hasSpecFldsForTotal = dataContainerDirectInfo.hasSpecFldsForTotal();
				
				if(!hasSpecFldsForTotal)
				{
					HashVector formulas = dataContainerRunInfo.getFrmlsBuff();
					if((formulas != null) && (ReportTools.hasTotalRecordInFormulas(formulas)))
						hasSpecFldsForTotal = true;
				}
				
				if(hasSpecFldsForTotal)
					queryOption.setNeedCountTotalRecord(true);
				
				gq.setOption(queryOption);				
			}
			catch (DSException e)
			{
				// Wraps DSException from the factory, the extender or the option setters with the
				// container's instance name. JRScheduleException raised by the preparation stages
				// passes through unchanged.
				throw new JRScheduleException(
						225001, 
						new String[]{" DataContainer ["+dataContainer.getInstName()+"]"},
						e);
			}
		}
		
		if ( JRLog.isTrace(5) )
			JRLog.trace(5,  name() + "... createGroupQuery, for data container [ "+dataContainer.getInstName()+" ] end.");
		
		return gq;
	}
	
	/**
	 * Entry point for building a container's group chain from scratch. It resets the per-build
	 * collections in the run info, then delegates to the overload with no inherited model and a
	 * starting index.
	 */
	public GroupModel createGroupModel(
			IDataContainer dataContainer,
			DataContainerDirectInfo dataContainerDirectInfo, 
			DataContainerFullInfo dataContainerFullInfo, 
			DataContainerRunInfo dataContainerRunInfo,
			Hashtable ht_ParameterDescs
		)throws JRScheduleException
	{
		if ( JRLog.isTrace(5)  )
			JRLog.trace(5,  name() + "... createGroupModel, for data container [ "+dataContainer.getInstName()+" ] begin...");

		GroupModel mainGM = null;
		
		// Cleared first because the group initializer info is given these same objects. Without
		// the clear, a rebuild on the same run info would start with the previous build's column
		// descriptors and special formulas.
		dataContainerRunInfo.getUsedColDescs().clear();
		
		dataContainerRunInfo.getSpecFormulas().clear();
		dataContainerRunInfo.getSpecFormulasGName().clear();
		
		// Note, clear the groupModel of runinfo, when create new one.
		dataContainerRunInfo.setGroupModel(null);
		GroupModel inheritGroupModel = null;
		
		if(mainGM != null)
			dataContainerRunInfo.setInheritGroupIdx(mainGM.getGroupIndex());
		
		// A one-element array used as an in/out counter. The overload starts numbering group
		// models from groupIndex[0], which is 0 here, and writes the next free index back when it
		// finishes.
		int[] groupIndex = new int[]{ (mainGM == null) ? 0 : mainGM.getGroupIndex() + 1 };
	
		mainGM = createGroupModel(dataContainer, 
				dataContainerDirectInfo, 
				dataContainerFullInfo, 
				dataContainerRunInfo, 
				ht_ParameterDescs, 
				inheritGroupModel,
				groupIndex);
		
		if ( JRLog.isTrace(5) )
		{
			JRLog.trace(5,  name() + ", rptEngine create ori_groupModel from template for DataContainer["+dataContainer.getInstName() +"] like...");
			// The whole tree is printed only when trace level 5 is enabled, so the cost is paid
			// only while tracing.
			ContainerInfo.printGroupModel(mainGM);
			
			JRLog.trace(5,  name() + "... createGroupModel, for data container [ "+dataContainer.getInstName()+" ] end.");
		}
		
		return mainGM;
	}
	
	
	/**
	 * Walks the container's layout top-down and chains GroupModel objects. Each model is built by
	 * JGroupInitializer with the previous model as parent (inheritLeaf) and a running index
	 * (counter). The container type decides where the walk starts. Parallel branches are handled
	 * with a stack of pending sibling panels and a table of upper-level parent models keyed by
	 * branch path. Returns the first model built and writes the next free index into
	 * groupIndex[0].
	 */
	GroupModel createGroupModel(IDataContainer dataContainer, 
			DataContainerDirectInfo dataContainerDirectInfo, 
			DataContainerFullInfo dataContainerFullInfo, 
			DataContainerRunInfo dataContainerRunInfo, 
			Hashtable ht_paras, // get all user select parameter value.
			GroupModel inheritGroupModel, 
			int[] groupIndex
		) throws JRScheduleException
	{
		Object groupPanel = null;
		GroupModel inheritLeaf = inheritGroupModel;
		GroupModel groupModel = null;
		// Normally null, because the public entry point clears it, so the first model built
		// becomes the main model.
		GroupModel mainGM = dataContainerRunInfo.getGroupModel();
	
		int id = -1;
	
		JGroupInitializerSpecInfo jgis = null;
	
		// These collections are registered in the run info before they are filled, so later
		// readers of the run info, such as setSortGroupInLeaf's groupables lookup, see every entry
		// added during the walk. groupables maps a leaf branch name to its LeafGroupList, using ""
		// for a non-parallel leaf; branchNames keeps leaf names in creation order.
		Hashtable nameToParallelNames = new Hashtable();//it contains following elements:branch name(full path),all of branch node in the same level
		dataContainerRunInfo.setNameToParallelNames(nameToParallelNames);
		// the element is parallel name,parallel leaf list
		Hashtable groupables = new Hashtable();
		dataContainerRunInfo.setGroupables(groupables);
		Vector branchNames = new Vector();//branch path collection
		dataContainerRunInfo.setBranchNames(branchNames);
		int counter = groupIndex[0];
	
		// The stack holds parallel siblings still to be visited once the main descent reaches a
		// leaf. parallelUpperLevelGroups records, for each branch path, the model under which
		// those siblings must be attached; the first entry for a path wins.
		Stack stack = new Stack();
		Hashtable parallelUpperLevelGroups = new Hashtable();
	
		boolean hasInheritGrp = false;
	
		if (inheritGroupModel != null) {
			hasInheritGrp = true;
		}
	
		// The pre-filter runtime column list is emptied in place, or created if absent, before the
		// initializer info receives it, so each build starts from an empty list.
		Vector runtimeColsBeforeFilter = dataContainerRunInfo.getRuntimeColsNamesBeforeFilter_Runtime();
		if (runtimeColsBeforeFilter != null) {
			runtimeColsBeforeFilter.clear();
		} else {
			dataContainerRunInfo.setRuntimeColsNamesBeforeFilter_Runtime(new Vector());
		}
	
		// One initializer info object carries the data-set identity, the parameters and the run
		// info's shared collections. The same object is passed to every JGroupInitializer call in
		// this build.
		jgis = new JGroupInitializerSpecInfo(
				universe, 
				dataContainerDirectInfo.getDataSetType(),
				dataContainerDirectInfo.getDataSourceName(),
				dataContainerDirectInfo.getQueryName(),
				dataContainerDirectInfo.getBLName(),
				dataContainerDirectInfo.getScopeType(),
				report, 
				dataContainerDirectInfo.isParallel(),
				ht_paras);
	
		jgis.setDynamicSummarys(dataContainerFullInfo.getDynamicSummarys());
		jgis.setGroupInfo(dataContainerRunInfo.getGroupInfo());
		jgis.setSortInfoByOther(null);
		jgis.setSpecFormulaGNameVec(dataContainerRunInfo.getSpecFormulasGName());
		jgis.setSpecFormulaVec(dataContainerRunInfo.getSpecFormulas());
		jgis.setUsedColDescs(dataContainerRunInfo.getUsedColDescs());
		jgis.setRefDymSumFormulaRuntimeNameWithEntity(dataContainerFullInfo.getRefDymSumFormulaRuntimeNameWithEntity());
		jgis.setRuntimeColsNamesBeforeFilter_Runtime(dataContainerRunInfo.getRuntimeColsNamesBeforeFilter_Runtime());
		jgis.setDenyList(dataContainerRunInfo.getDenyList());
		jgis.setDataContaner(dataContainer);
		jgis.setRunTimeSortByFields( dataContainerFullInfo.getRunTimeSortByFields() );
		
		try
		{
			// Containers with a single break container (tables, map markers, heat-map charts, geo
			// maps): the first break container decides whether the top model is a leaf or an inner
			// model whose panel the loop below then descends from.
			if ((dataContainer instanceof JetRptNewTable) || (dataContainer instanceof JetRptGMap) || ( (dataContainer instanceof JetRptChartPlatform) && ( ((JetRptChartPlatform)dataContainer).getDefinition().isHeatMapChart() ) ) || (dataContainer instanceof JetRptGeoMap))// heatmap map
			{
				Vector tabs = null;
				if (dataContainer instanceof JetRptNewTable)
					tabs = ((JetRptNewTable)dataContainer).getGroups();
				else if (dataContainer instanceof JetRptGMap)
					tabs = ((JetRptGMap)dataContainer).getGroupMarkers();
				else if (dataContainer instanceof JetRptChartPlatform)
				{
					// A chart group rectangle or a geo group is wrapped in a one-element vector so
					// the four container kinds share the lookup of the first element.
					JetRptChartGroupRect tab = ((JetRptChartPlatform)dataContainer).getPaper().getGroupRectangle();
					if(tab!=null)
					{
						tabs = new Vector();
						tabs.add(tab);
					}
				}
				else if(dataContainer instanceof JetRptGeoMap)
				{
					JetRptGeoGroup tab = ((JetRptGeoMap)dataContainer).getGeoGroup();
					if( tab != null )
					{
						tabs = new Vector();
						tabs.add( tab );
					}
				}
	
				JetRptBreakContainer tab = null;
				if ((tabs != null) && (tabs.size() > 0))
					tab = (JetRptBreakContainer)tabs.firstElement();
	
				// With no break container, the top model is created with the flag set to true. If
				// it comes back as a LeafGroupModel, it is registered under the empty branch name.
				if (tab == null) {
					groupModel = JGroupInitializer.createGroupModel(
							dataContainer, 
							inheritLeaf, 
							counter, 
							true, 
							jgis);
		
					if ((groupModel instanceof LeafGroupModel)) {
						groupables.put("",new LeafGroupList((LeafGroupModel)groupModel));
						branchNames.addElement("");
					}
				} else {
					groupModel = JGroupInitializer.createGroupModel(
							dataContainer, 
							inheritLeaf, 
							counter, 
							false, 
							jgis);
					
				}
	
				// A model with no inherited parent is a root: it gets id -1, no creating panel and
				// an empty key name.
				if ((groupModel != null) && (inheritLeaf == null)) {
					groupModel.setID(id);
					groupModel.setModelCreater(null);
					groupModel.setKeyName("");
				}
	
				// The first model built (counter 0) becomes the main model returned to the caller.
				if ((counter == 0) || (mainGM == null)) {
					mainGM = groupModel;
				}
	
				// The index advances only when this model had no inherited parent.
				if (inheritLeaf == null) {
					counter++;
				}
	
				// The new model becomes the parent for the next level, and the break container
				// becomes the panel from which the loop below continues.
				inheritLeaf = groupModel;
				groupPanel = tab;
			} else if (((dataContainer instanceof JetRptChartPlatform)) || ((dataContainer instanceof JetRptMap))) {
				// Other charts and maps take their levels from the GroupStructionInfo tree instead
				// of from panels. The root node is skipped, and whether its first child exists
				// decides whether the top model is a leaf. The run info must therefore carry group
				// info.
				GroupStructionInfo sinfo = dataContainerRunInfo.getGroupInfo();
				sinfo = (GroupStructionInfo)sinfo.getChild();
				if (sinfo != null)
				{
					groupModel = JGroupInitializer.createGroupModel(
							dataContainer, 
							inheritLeaf, 
							counter, 
							false, 
							jgis);
				}
				else 
				{
					groupModel = JGroupInitializer.createGroupModel(
							dataContainer, 
							inheritLeaf, 
							counter, 
							true, 
							jgis);
					
					if ((groupModel instanceof LeafGroupModel))
					{
						groupables.put("",new LeafGroupList(
								(LeafGroupModel)groupModel));
						branchNames.addElement("");
					}
				}
	
				if ((groupModel != null) && (inheritLeaf == null)) {
					groupModel.setID(id);
					groupModel.setModelCreater(null);
					groupModel.setKeyName("");
				}
	
				if ((counter == 0) || (mainGM == null)) {
					mainGM = groupModel;
				}
	
				if (inheritLeaf == null) {
					counter++;
				}
	
				inheritLeaf = groupModel;
	
				// Each remaining structure node adds a level: a node with a child yields an inner
				// model, and the last node yields a leaf registered under "". For root→A→B this
				// builds a container-level model, an A-level model and a B-level leaf, and counter
				// ends at 3.
				while (sinfo != null) {
					GroupStructionInfo tmp = (GroupStructionInfo)sinfo.getChild();
					if (tmp != null) {
						groupModel = JGroupInitializer.createGroupModel(sinfo, tmp, inheritLeaf, counter, false,jgis);
					}
					else {
						groupModel = JGroupInitializer.createGroupModel(sinfo, tmp, inheritLeaf, counter, true,jgis);
						groupables.put("",new LeafGroupList(
								(LeafGroupModel)groupModel));
						branchNames.addElement("");
					}
	
					if (groupModel != null) {
						groupModel.setID(id);
						groupModel.setModelCreater(sinfo);
						groupModel.setKeyName(sinfo.getKeyName());
					}
	
					counter++;
					sinfo = tmp;
					inheritLeaf = groupModel;
				}
				// This branch built its whole chain from the structure tree, so the panel loop
				// below is skipped.
				groupPanel = null;
			} 
			else if ((dataContainer instanceof JetRptSectionObject)) 
			{
				// Section objects build no model yet. Their page panel is the starting point, and
				// the loop below handles it as the top level.
				groupPanel = ((JetRptSectionObject)dataContainer).getPage();
			}
			else 
			{
				// Any other container gets one leaf model registered under "". The result is cast
				// to LeafGroupModel, so the initializer must return a leaf when the flag is true.
				groupModel = JGroupInitializer.createGroupModel(
						dataContainer, 
						inheritLeaf, 
						counter, 
						true, 
						jgis);
				
				groupables.put("", new LeafGroupList((LeafGroupModel)groupModel));
				branchNames.addElement("");
	
				if ((groupModel != null) && (inheritLeaf == null))
				{
					groupModel.setID(id);
					groupModel.setModelCreater(null);
					groupModel.setKeyName("");
				}
	
				if ((counter == 0) || (mainGM == null))
				{
					mainGM = groupModel;
				}
	
				if (inheritLeaf == null)
				{
					counter++;
				}
	
				groupPanel = null;
			}

			// Main descent. Each pass turns one panel into a level, then moves to the next group
			// panel below it. When the descent bottoms out, pending parallel siblings are popped
			// off the stack. The walk ends when neither a lower panel nor a stacked sibling
			// remains.
			while (groupPanel != null)
			{
				// find the next group panel below the current container
				Object oTemp = ((JetRptBreakContainer)groupPanel).nextBreakContainer();
				// Skips break containers that are not group panels. oTemp ends up as the next
				// JetRptGroupPanel or null, and null means the current panel is the lowest level.
				while ((oTemp != null) && (!(oTemp instanceof JetRptGroupPanel)))
				{
					oTemp = ((JetRptBreakContainer)oTemp).nextBreakContainer();
				}

				if ((groupPanel instanceof JetRptGroupPanel) || (groupPanel instanceof JetRptSectionPagePanel))
				{
					if ((groupPanel instanceof JetRptParallelGroupPanel))
					{
						// resolveBranchName yields the upper-level branch path of this parallel
						// panel. IsEqual stays true only when that path equals the panel's own
						// branch name, for example a name without a dot and no parent-derived
						// path. The parent model is also told this branch name, which requires it
						// to be a ParaGroupModel.
						String parallelNodeName = ((JetRptParallelGroupPanel)groupPanel).branchName.get();
						
						String fullParallelDetailName = parallelNodeName;
						boolean IsEqual = true;
						if (inheritLeaf != null)
						{
							//upper level node branch and this level node branch add.
							fullParallelDetailName = resolveBranchName((JetRptGroupPanel)inheritLeaf.getModelCreater(), 
									parallelNodeName,
									universe, 
									dataContainerDirectInfo);
							
							IsEqual = fullParallelDetailName.equals(parallelNodeName);
							((ParaGroupModel)inheritLeaf).setBranchName(parallelNodeName);
						}

						// The first time a path is seen, this records which branch names share
						// that level. It uses the panel's own parallel nodes when the path equals
						// its name, otherwise the parent panel's nodes. For a section object with
						// no parent panel, it uses the branch names of the section's first-level
						// parallel node.
						if (nameToParallelNames.get(fullParallelDetailName) == null) {
							if (IsEqual) {
								Vector vtemp = ((JetRptBreakContainer)groupPanel).getParallelNodes();
								nameToParallelNames
										.put(fullParallelDetailName, vtemp);
							} else {
								JetRptGroupPanel oParent = (JetRptGroupPanel)inheritLeaf.getModelCreater();
								if (oParent == null) {
									if ((dataContainer instanceof JetRptSectionObject)) {
										Vector node = ((SectionObjectLogic)ReportTools.getDataContainerLogic(
												dataContainer)).getBranchNamesInFirstLevelParallelNode(universe,
												(JetRptSectionObject)dataContainer);
										nameToParallelNames.put(fullParallelDetailName, node);
									}
								} else {
									Vector vtemp = oParent.getParallelNodes();
									nameToParallelNames.put(fullParallelDetailName, vtemp);
								}
							}
						}

						// Any panel returned by getSiblingContainer(null) is pushed for the stack
						// phase. The first parent recorded for this path is the current parent's
						// brother when it is a ParaGroupModel that has one, otherwise the parent
						// itself.
						Object finalParallelNode = ((JetRptBreakContainer)groupPanel).getSiblingContainer(null);
						if (finalParallelNode != null) {
							stack.push(finalParallelNode);
							if (parallelUpperLevelGroups.get(fullParallelDetailName) == null) {
								if ((inheritLeaf instanceof ParaGroupModel)
										&& (((ParaGroupModel)inheritLeaf).getBrother() != null))
									parallelUpperLevelGroups.put(fullParallelDetailName, ((ParaGroupModel)inheritLeaf)
													.getBrother());
								else {
									parallelUpperLevelGroups.put(fullParallelDetailName, inheritLeaf);
								}
							}
						}
					} 

					// When a lower group panel exists, this level becomes an inner model (flag
					// false) and no groupable is registered.
					if (oTemp != null) {
						if ((groupPanel instanceof JetRptGroupPanel)) {
							groupModel = JGroupInitializer.createGroupModel((JetRptGroupPanel)groupPanel, inheritLeaf, 
									counter, false, jgis);
						}
						else if ((groupPanel instanceof JetRptSectionPagePanel)) {
							groupModel = JGroupInitializer.createGroupModel(
									dataContainer, 
									inheritLeaf, 
									counter, 
									false,
									jgis);
						}
					} else {
						// At the lowest level, the parallel nodes under the panel, or under the
						// section's first-level node for a section page, decide whether the level
						// fans out into sibling leaves.
						boolean parallelTag = false;
			
						if (((groupPanel instanceof JetRptSectionPagePanel))
								&& ((dataContainer instanceof JetRptSectionObject))) {
							parallelTag = ((SectionObjectLogic)ReportTools.getDataContainerLogic(
									dataContainer)).hasFirstLevelParallelNode(
									(JetRptSectionObject)dataContainer);
						}
						else {
							parallelTag = ((JetRptGroupPanel)groupPanel).hasParallelNodes();
						}
			
						if (parallelTag)
						{
							Vector vPanel = new Vector();
			
							if ((groupPanel instanceof JetRptGroupPanel)) {
								Vector temp = ((JetRptBreakContainer)groupPanel)
								.getDetails_Groups(null);
								vPanel = temp;
							} else if (((groupPanel instanceof JetRptSectionPagePanel))
									&& ((dataContainer instanceof JetRptSectionObject))) {
								vPanel = ((SectionObjectLogic)ReportTools.getDataContainerLogic(
										dataContainer)).getFirstLevelParallelNode(
										(JetRptSectionObject)dataContainer, null);
							}
							
							int size =  vPanel.size();
							
							int index = 0;
							String displayName = "";
							Vector vtemp = new Vector();
							JetRptParallelGroupPanel tmppanel = null;
			
							
							// Detail panels each become a leaf at index counter + index. The first
							// becomes groupModel, and later ones are added to it as siblings under
							// their branch names. The scan stops at the first parallel group
							// panel, which is kept in tmppanel for a later descent.
							for (index = 0; index < size; index++) {
								Object oPanel = vPanel.elementAt(index);
			
								if ((oPanel instanceof JetRptParallelDetailPanel)) {
									displayName = ((JetRptParallelDetailPanel)oPanel).branchName.get();
									GroupModel groupModel1 = null;
									if ((groupPanel instanceof JetRptGroupPanel)) {
										groupModel1 = JGroupInitializer.createGroupModel(
												(JetRptGroupPanel)groupPanel, 
												inheritLeaf, 
												counter + index, 
												true,
												jgis);
									}		
									else
									{
										groupModel1 = JGroupInitializer.createGroupModel(
												dataContainer, 
												inheritLeaf, 
												counter + index,
												true, 
												jgis);
									}
			
									// Sibling leaves of a section page also point back at the
									// first leaf through setBrother, which the stack phase relies
									// on when no creating panel exists.
									if (index != 0) {	
										((ParaGroupModel)groupModel).addSibling(displayName,(ParaGroupModel)groupModel1);
										if (((groupPanel instanceof JetRptSectionPagePanel)) && ((dataContainer instanceof JetRptSectionObject))) {		
											((ParaGroupModel)groupModel1).setBrother((ParaGroupModel)groupModel);
										}
									} else {
										groupModel = groupModel1;
									}
			
									groupModel1.setID(id);
			
									if ((groupPanel instanceof JetRptGroupPanel)) {
										groupModel1.setModelCreater(groupPanel);
										groupModel1.setKeyName(((JetRptBreakContainer)groupPanel)
												.getInstName());
									} else {
										groupModel1.setModelCreater(null);
										groupModel1.setKeyName("");
									}
			
									((ParaGroupModel)groupModel1).setBranchName(displayName);
									groupables.put(displayName, new LeafGroupList(
											(ParaLeafGroupModel)groupModel1));
									branchNames.addElement(displayName);
									vtemp.add(displayName);
								} else {
									// Reaching a nested parallel group panel ends this level's
									// leaves. The parent path of the last detail name is mapped to
									// the first leaf model unless a model is already recorded for
									// it.
									vtemp.removeAllElements();
									tmppanel = (JetRptParallelGroupPanel)oPanel;
									String oldDisplayName = null;
									
									if ((groupPanel instanceof JetRptGroupPanel)) {	
										oldDisplayName = resolveBranchName(
												(JetRptGroupPanel)groupPanel,
												displayName,
												universe,
												dataContainerDirectInfo);
									} else {
										oldDisplayName = resolveBranchName(null, 
												displayName,
												universe, 
												dataContainerDirectInfo);
									}
			
									if ((oldDisplayName != null) && (parallelUpperLevelGroups.get(oldDisplayName) == null))
									{
										parallelUpperLevelGroups.put(oldDisplayName,groupModel);
									}
									break;
								}
							}
			
							// With two detail panels, the leaves use counter and counter+1, and
							// the scan ends with index 2, so this adds 1. For a group panel, the
							// increment at the end of the pass then brings counter to counter+2,
							// the next free index.
							counter += index - 1;
			
							// The last branch name seen is resolved against the first model's
							// creating panel. Without a nested group panel, the collected detail
							// names become that path's parallel names. With one, the first model
							// becomes the parent, the path's parallel names come from the nested
							// panel or the parent's panels, and the nested panel is pushed for the
							// stack phase.
							String fullBranchName = resolveBranchName((JetRptGroupPanel)groupModel.getModelCreater(),
									displayName,
									universe, 
									dataContainerDirectInfo);
							boolean isParentSame = fullBranchName.equals(displayName);
							if (tmppanel == null) {
								nameToParallelNames.put(fullBranchName, vtemp);				
							}
							else {
								inheritLeaf = groupModel;
								if (inheritLeaf != null) {
									if (isParentSame) {
										nameToParallelNames.put(fullBranchName, tmppanel.getParallelNodes());
									}
									else {
										JetRptGroupPanel tmpParent = (JetRptGroupPanel)inheritLeaf.getModelCreater();
										if (tmpParent == null) 
										{
											if ((dataContainer instanceof JetRptSectionObject)) {
												Vector node = ((SectionObjectLogic)ReportTools.getDataContainerLogic(
														dataContainer)).getBranchNamesInFirstLevelParallelNode(universe,
														(JetRptSectionObject)dataContainer);
												nameToParallelNames.put(fullBranchName, node);
											}	
										} else {
											Vector vtemp1 = tmpParent.getParallelNodes();
											nameToParallelNames.put(fullBranchName, vtemp1);
										}
									}
								}	
								stack.push(tmppanel);
				
								if (parallelUpperLevelGroups.get(fullBranchName) == null) {
									parallelUpperLevelGroups.put(fullBranchName, inheritLeaf);
								}
							}
						}
						else if ((groupPanel instanceof JetRptGroupPanel)) {
							groupModel = JGroupInitializer.createGroupModel((JetRptGroupPanel)groupPanel,
									inheritLeaf, counter, true, jgis);
			
							if (groupModel.getType() == 5)
							{
								String pName = ((JetRptGroupPanel)groupPanel).getParallelDetailName();
								groupables.put(pName,new LeafGroupList(
										(ParaLeafGroupModel)groupModel));
								branchNames.addElement(pName);
							} else {
								String pName = ((JetRptGroupPanel)groupPanel).getParallelDetailName();
								groupables.put(pName, new LeafGroupList(
										(LeafGroupModel)groupModel));
								branchNames.addElement(pName);
							}
						} else {
							groupModel = JGroupInitializer.createGroupModel(
									dataContainer, 
									inheritLeaf,
									counter,
									true,
									jgis);
							if ((groupModel instanceof LeafGroupModel))
							{
								groupables.put("", new LeafGroupList(
										(LeafGroupModel)groupModel));
								branchNames.addElement("");
							}
						}
					}	
					
					// Gives the level's model id -1, and for a group panel records the panel as
					// creator and its instance name as key. A section page model gets an empty key
					// only when it had no inherited parent.
					if (groupModel != null) {
						groupModel.setID(id);
			
						if ((groupPanel instanceof JetRptGroupPanel))
						{
							groupModel.setModelCreater(groupPanel);
							groupModel.setKeyName(((JetRptBreakContainer)groupPanel).getInstName());
						}
						else if (((groupPanel instanceof JetRptSectionPagePanel))
								&& (inheritLeaf == null)) {
							groupModel.setModelCreater(null);
							groupModel.setKeyName("");
						}
					}
			
					if ((counter == 0) || (mainGM == null)) {
						mainGM = groupModel;
					}
			
					// The index advances for every group panel level, and for the section page
					// level only when the build was not given an inherited model.
					if ((groupPanel instanceof JetRptGroupPanel)
							|| (((groupPanel instanceof JetRptSectionPagePanel)) && (!hasInheritGrp))) {
						counter++;
					}
				}
														
				inheritLeaf = groupModel;
				
				if (oTemp != null)
				{
					groupPanel = oTemp;
					continue;
				}
				
				// Once the descent bottoms out, pending siblings are popped until one yields a
				// panel to continue from. Detail siblings only add leaves, so popping goes on
				// after them.
				if (stack.size() != 0)
				{
					// continue with the pending parallel nodes
					groupPanel = null;
			
					while ((groupPanel == null) && (stack.size() != 0)) {
						Object candi = stack.pop();
						String fullBranchName = null;
						Object current =  candi;
						String branchName = null;
						// A popped entry is either a parallel group panel, which becomes the next
						// panel to descend into, or a parallel detail panel, which only
						// contributes leaves.
						if((candi instanceof JetRptBreakContainer))
						{
							groupPanel = (JetRptBreakContainer)candi;
							branchName = ((JetRptParallelGroupPanel)groupPanel).branchName.get();
						}
						else
						{
							branchName = ((JetRptParallelDetailPanel)candi).branchName.get();
						}
						// The sibling's upper path comes from its parent. A group parent resolves
						// normally, and a table or section page parent falls back to the name
						// prefix. A sibling with no parent uses the text before the last dot of
						// its own branch name, so "Sales.East" gives "Sales".
						Object finalParallelNode = (JetObject)((JetObject)current).getParent();
						if (finalParallelNode != null) {
							if ((finalParallelNode instanceof JetRptGroupPanel)) {
								fullBranchName = resolveBranchName(
										(JetRptGroupPanel)finalParallelNode,
										branchName,
										universe,
										dataContainerDirectInfo);
							} else if (((finalParallelNode instanceof JetRptNewTable))||((finalParallelNode instanceof JetRptSectionPagePanel))) {
								fullBranchName = resolveBranchName(null, branchName,
										universe,
										dataContainerDirectInfo);
							}
						}
						else
						{
								int index = branchName.lastIndexOf(".");
								if(index != -1)
									fullBranchName = branchName.substring(0, index);
								else
									fullBranchName = branchName;
						}
						// Looks up the recorded parent model, trimming the path one dotted segment
						// at a time until one matches. "A.B.C" tries "A.B.C", then "A.B", then
						// "A", and falls back to the main model when none is recorded.
						inheritLeaf = (GroupModel)parallelUpperLevelGroups.get(fullBranchName);
			
						while ((inheritLeaf == null) &&(fullBranchName != null))
						{
							int index = fullBranchName.lastIndexOf(".");
							if(index != -1)
								fullBranchName = fullBranchName.substring(0, index);
							else
								break;
							
							inheritLeaf = (GroupModel)parallelUpperLevelGroups.get(fullBranchName);
						}
						
						if (inheritLeaf == null) {
							inheritLeaf = mainGM;
						}
						// A null creating panel means the parent level came from the container
						// itself, so the container is passed to the initializer in place of a
						// panel.
						JetRptGroupPanel oParent = (JetRptGroupPanel)inheritLeaf.getModelCreater();
						GroupModel groupModel1 = null;
						
						// The sibling is built as a peer of inheritLeaf, with inheritLeaf's
						// previous model as its parent. A group sibling is an inner model; a
						// detail sibling is a leaf registered in groupables and branchNames under
						// its own branch name.
						if ((candi instanceof JetRptBreakContainer)) 
						{
							if (oParent == null)
							{
									groupModel1 = JGroupInitializer.createGroupModel(dataContainer, inheritLeaf.prevGroupModel(),
											counter, false, jgis, ((JetRptBreakContainer)candi));
							}
							else {
								groupModel1 = JGroupInitializer.createGroupModel(oParent, inheritLeaf.prevGroupModel(),
										counter, false, jgis);
							}
						}
						else 
						{
							if (oParent == null) {
								groupModel1 = JGroupInitializer.createGroupModel(dataContainer, inheritLeaf.prevGroupModel(),
										counter, true, jgis);
								groupables.put(branchName, new LeafGroupList(
										(ParaLeafGroupModel)groupModel1));
								branchNames.addElement(branchName);	
							}
							else {
								groupModel1 = JGroupInitializer.createGroupModel(oParent, inheritLeaf.prevGroupModel(),
										counter, true, jgis);
								groupables.put(branchName, new LeafGroupList(
										(ParaLeafGroupModel)groupModel1));
								branchNames.addElement(branchName);
							}
						}
																						
						// Links the sibling. setBrother back to inheritLeaf happens only without a
						// creating panel. addSibling on inheritLeaf under the branch name happens
						// in every case, and the sibling copies its peer's id, creator and key.
						// Each popped sibling takes one index.
						if (oParent == null) {
							((ParaGroupModel)groupModel1).setBrother((ParaGroupModel)inheritLeaf);
						}
						
						((ParaGroupModel)inheritLeaf).addSibling(branchName,(ParaGroupModel)groupModel1);
						groupModel1.setID(id);
																						
						groupModel1.setModelCreater(oParent);
						
						groupModel1.setKeyName((oParent == null) ? "" : oParent
								.getInstName());
						((ParaGroupModel)groupModel1).setBranchName(branchName);
						counter++;
																					
						// A group sibling becomes the parent for the next pass. groupPanel is now
						// non-null, so the pop loop ends and the main loop continues from that
						// panel.
						if ((candi instanceof JetRptBreakContainer)) {
							inheritLeaf = groupModel1;
						} else {
							// A detail sibling also expands the children of its panel. Each detail
							// child adds another sibling leaf at counter + index. The first
							// parallel group child adds an inner sibling, becomes the next panel
							// and parent, and stops the scan.
							Vector vPanel = null;
			
							if (oParent == null) {
								if ((dataContainer instanceof JetRptSectionObject))
								{
									vPanel = ((SectionObjectLogic)ReportTools.getDataContainerLogic(dataContainer))
											.getFirstLevelParallelNode((JetRptSectionObject)dataContainer,candi);
								}
							} else {
								Vector vtemp = oParent.getDetails_Groups(candi);
								vPanel = vtemp;
							}
							
							// vPanel is null when there is no creating panel and the container is
							// not a section object, so this path needs one of the two.
							int size = vPanel.size();
							int anotherCounter = 0;
							
							int index = 0;
							String displayName = "";
																								
							for (index = 0; index < size; index++)
							{
								Object oPanel = vPanel.elementAt(index);

								if ((oPanel instanceof JetRptParallelDetailPanel))
								{
									displayName = ((JetRptParallelDetailPanel)oPanel).branchName.get();
									if (oParent == null) {
										groupModel1 = JGroupInitializer.createGroupModel(
												dataContainer, inheritLeaf
														.prevGroupModel(), counter
														+ index, true, jgis);
									} else {
										groupModel1 = JGroupInitializer.createGroupModel(
												oParent, inheritLeaf.prevGroupModel(),
												counter + index, true, jgis);
									}
									
									((ParaGroupModel)inheritLeaf)
											.addSibling(displayName,
													(ParaGroupModel)groupModel1);
									
									if (oParent == null) {
										((ParaGroupModel)groupModel1)
												.setBrother((ParaGroupModel)inheritLeaf);
									}
									
									groupModel1.setID(id);
									groupModel1.setModelCreater(oParent);
									groupModel1.setKeyName((oParent == null) ? ""
											: oParent.getInstName());
									((ParaGroupModel)groupModel1)
											.setBranchName(displayName);
									
									groupables
											.put(
													displayName,
													new LeafGroupList(
															(ParaLeafGroupModel)groupModel1));
									branchNames.addElement(displayName);
									anotherCounter = index + 1;
								} else {
									groupPanel = (JetRptParallelGroupPanel)oPanel;
									String displayName1 = ((JetRptParallelGroupPanel)oPanel).branchName.get();
									if (oParent == null) {
										groupModel1 = JGroupInitializer.createGroupModel(
												dataContainer, inheritLeaf
														.prevGroupModel(), counter
														+ index, false, jgis);
									} else {
										groupModel1 = JGroupInitializer.createGroupModel(
												oParent, inheritLeaf.prevGroupModel(),
												counter + index, false, jgis);
									}
									
									((ParaGroupModel)inheritLeaf)
											.addSibling(displayName1,
													(ParaGroupModel)groupModel1);
									
									if (oParent == null)
									{
										((ParaGroupModel)groupModel1)
												.setBrother((ParaGroupModel)inheritLeaf);
									}
									
									groupModel1.setID(id);
									groupModel1.setModelCreater(oParent);
									groupModel1.setKeyName((oParent == null) ? ""
											: oParent.getInstName());
									((ParaGroupModel)groupModel1)
											.setBranchName(displayName1);
									anotherCounter = index + 1;
									inheritLeaf = groupModel1;
									break;
								}
							}
							// anotherCounter counts the children consumed: two details followed by
							// a group panel give 3, so counter moves past all three indexes.
							counter += anotherCounter;
						}
					}
					// Re-enters the loop with the popped panel, or with null when the stack
					// emptied without yielding one, which ends the walk.
					continue;
				}
				
				groupPanel = null;
			}
	
			// If the last model built is a leaf, its list becomes the run info's groupable.
			// prepareRecordModelInfo attaches it to the record layout and uses it to decide on the
			// leading integer column.
			if ((groupModel != null) && ((groupModel instanceof LeafGroupModel))) {
				dataContainerRunInfo
						.setGroupable(((LeafGroupModel)groupModel).getList());
			}
			// set the index now
			groupIndex[0] = counter;
			return mainGM;
		}
		catch (UserException ue)
		{
			// Initializer failures are reported with the container's instance name.
			throw new JRScheduleException(
					225013, 
					new String[]{ dataContainer.getInstName()},
					ue);
		}
	}
	
	
	/**
	 * Creates a runtime formula container from the report container's report, universe and query
	 * info, copies in the formulas that apply, and checks their dependency graph against the
	 * current group chain. The result is the runtime formulas and the FormulaQueue. The queue, the
	 * formula buffer, the branch mapping, the dynamic-summary tables and the runtime container are
	 * all written back to the run info for the record layout and the query builders.
	 */
	public FormulaQueue prepareFormulaQueue(IDataContainer dataContainer, 
			DataContainerDirectInfo dataContainerDirectInfo, 
			DataContainerFullInfo dataContainerFullInfo, 
			DataContainerRunInfo dataContainerRunInfo,
			Hashtable ht_ParameterDescs,
			RptFormulaContainer rptDAG,
			HashVector dymSumFormulas)throws JRScheduleException
	{
		FormulaQueue formulaQueue = null;
		String containerKey = dataContainer.getInstName();
				
		if ( JRLog.isTrace(5) )
			JRLog.trace(5, name() + "... prepareFormulaQueue, for data container [ "+containerKey+" ] begin...");
		
		// Walks the chain from the run info's main model via nextToMe. It collects each full
		// group-by name in order, and for parallel models with a branch name it records that
		// branch's group index. The run info's group model must therefore be set before this call.
		GroupModel mainGM = dataContainerRunInfo.getGroupModel();
		
		//get the group index and groupName
		Vector groupNames = new Vector();
		Hashtable penetrateParallelNodeIdx = new Hashtable();
		do 
		{
			groupNames.addElement(mainGM.getFullGroupByName());
			if ((mainGM instanceof ParaGroupModel) && (((ParaGroupModel)mainGM).getBranchName()!= null))
				penetrateParallelNodeIdx.put(((ParaGroupModel)mainGM).getBranchName(),new Integer(mainGM.getGroupIndex()));
		}
		while ((mainGM = mainGM.nextToMe()) != null);
		
		RptFormulaContainer rptFmlDAG_runtime = null;
		if (rptDAG != null)
		{
				rptFmlDAG_runtime = new RptFormulaContainer(rptDAG.getReport(),rptDAG.getUniverse(),rptDAG.getQueryInfo());
		
				// The runtime container takes its report-level formula tables and dynamic-summary
				// maps from the full info, and the on-the-fly and ignore lists from the report
				// container. It is also bound to this container and its current group model.
				rptFmlDAG_runtime.setAllRefDymSumFormulaRuntimeColumnNames(dataContainerFullInfo.getAllRefDymSumFormulaRuntimeColumnNames());
				rptFmlDAG_runtime.setRptFormulas(dataContainerFullInfo.getRptUFmls());
				rptFmlDAG_runtime.setHtOnTheFlyFlms(rptDAG.getHtOnTheFlyFlms());
				rptFmlDAG_runtime.setOnTheFlyParameter(rptDAG.getOnTheFlyParameter());
				rptFmlDAG_runtime.setHtRefDymSumFormulas(dataContainerFullInfo.getRefDymSumFormulaRuntimeNameWithEntity());
				rptFmlDAG_runtime.setCFFlmsForIgnore(rptDAG.getCFFlmsForIgnore());
				rptFmlDAG_runtime.setDC(dataContainer);
				rptFmlDAG_runtime.setGroupModel(dataContainerRunInfo.getGroupModel());
				HashVector rptFormulas = rptDAG.getFormulas();
				
				Hashtable htRefDynamicSummaryFormulaRuntimeColumnNames =  dataContainerFullInfo.getRefDymSumFormulaRuntimeNameWithEntity();
				Hashtable htDynamicSummary = dataContainerFullInfo.getDynamicSummarys();
				if(htDynamicSummary != null)
				{
					rptFmlDAG_runtime.setHtDynamicSummary(htDynamicSummary);
				}
				
				for(int i=0;i<rptFormulas.size();i++)
				{
					String rptFormulaName = (String)(rptFormulas.elementAt(i));
					boolean validate = false;
					
					// Names with neither marker are copied as they are. A name with either marker
					// is copied only if it is a key of the referenced dynamic-summary table or of
					// the dynamic-summary table; otherwise it is left out of this container's
					// formulas.
					if( rptFormulaName.indexOf("@_@") == -1 && rptFormulaName.indexOf("#_#") == -1)
						validate = true;
					else
					{
						if(htRefDynamicSummaryFormulaRuntimeColumnNames != null)
						{
							if(htRefDynamicSummaryFormulaRuntimeColumnNames.containsKey(rptFormulaName))
								validate = true;				
						}
						
						if(htDynamicSummary !=  null )
						{
							if( htDynamicSummary.containsKey(rptFormulaName))
								validate = true;
						}
					}
						
					if(validate)
					{	
						// A clone of the report's formula is inserted, not the report's own
						// object. Parse failures and DSExceptions raised while inserting it are
						// wrapped as schedule exceptions.
						JetRptFormula rptFormulaClone = (JetRptFormula)((JetRptFormula)rptFormulas.get(rptFormulaName)).clone();
						try 
						{
							rptFmlDAG_runtime.putFormula(rptFormulaClone);
						}
						catch (ParseFormulaFailedException pfe)
						{
							throw new JRScheduleException(pfe);
						}
						catch (DSException ex)
						{
								throw new JRScheduleException(
										225001,
										new String[]{" DataContainer ["+dataContainer.getInstName()+"]"}, 
										ex);
						}
					}
				}
		}
		
		HashVector runtimeFormulas = null;
		
		if(rptFmlDAG_runtime!=null)
				runtimeFormulas = rptFmlDAG_runtime.getFormulas();
		
		// Everything below needs a runtime container. When there was none, the runtime formulas
		// stay null and the checking step is skipped.
		if (runtimeFormulas != null)
		{
			Hashtable fldToBranch = dataContainerFullInfo.getFldToBranch();
			if (fldToBranch != null) {
				rptFmlDAG_runtime.setFldToBranch(fldToBranch);
			}
			if (penetrateParallelNodeIdx.size() > 0) {
				rptFmlDAG_runtime.setBranchToGroupIdx(penetrateParallelNodeIdx);
			}
			
			Hashtable FmlWithoutSecInstName = dataContainerFullInfo.getFmlWithoutSecInstName();
			
			Hashtable fmlWithoutBrk = null;
			
			// Each formula placed outside a break section maps to a value of the form "section" or
			// "section" + delimiter + "group". For this container's section (case-insensitive),
			// the structure chain is walked to the node whose key matches the group, or to the
			// deepest node when there is no group or no match. With chain root→Region→City,
			// "Table1" + delimiter + "Region" picks Region, while "Table1" alone picks City.
			if (FmlWithoutSecInstName != null) 
			{
				fmlWithoutBrk = new Hashtable();
				String tmpKey = null;
	
				Enumeration enumeration = FmlWithoutSecInstName.keys();
				
				while (enumeration.hasMoreElements()) {
					Object obj = enumeration.nextElement();
					String fmUniName = (String)obj;
					String sectionName = (String)FmlWithoutSecInstName.get(obj);
					int index = -1;
					index = sectionName.indexOf(EngineConstantDef.STRING_DELIMITER);
					
					String groupName = index == -1 ? null : sectionName.substring(index + EngineConstantDef.STRING_DELIMITER.length());
					String secName = index == -1 ? sectionName : sectionName.substring(0, index);
	
					if (secName.equalsIgnoreCase(containerKey)) {
						Object match = null;
						GroupStructionInfo sInfo = dataContainerRunInfo.getGroupInfo();
						while (sInfo != null) 
						{
							tmpKey = EngineTools.getGroupInfoKey(sInfo);
							if ((groupName != null) && (groupName.equalsIgnoreCase(tmpKey))) {
								match = sInfo;
								break;
							}
	
							match = sInfo;
							sInfo = sInfo.getChild();
						}
	
						if (match != null)
						{
							fmlWithoutBrk.put(obj, match);
						}
					}
				}
			}
			
			if (fmlWithoutBrk != null)
				rptFmlDAG_runtime.setFmlWithoutSec(fmlWithoutBrk);
			
			Hashtable formulaToSectionName = dataContainerFullInfo.getFormulaToSecInstName();
			// Instance names are resolved to report objects inside this container. The section map
			// is passed to checkDAG, and the break-container map is set on the runtime container.
			Hashtable formulaToSection = EngineTools.converInstanceNameToRptObject(formulaToSectionName,
					(JetObject)dataContainer);
			
			formulaToSectionName = dataContainerFullInfo.getFormulaToBreakContainerInstName();
			
			Hashtable formulaToBreakContainer = EngineTools.converInstanceNameToRptObject(formulaToSectionName,(JetObject)dataContainer);
			rptFmlDAG_runtime.setFormulaToBreakContainer(formulaToBreakContainer);
			// The inherited group index set on the run info marks where the formula container's
			// group levels start.
			rptFmlDAG_runtime.setRootGMIdx(dataContainerRunInfo.getInheritGroupIdx());
			
			if (fmlWithoutBrk != null)
				(rptFmlDAG_runtime.getHtExpectGroupInfo()).putAll(fmlWithoutBrk);
			
			
			try
			{			
				// Checks the formula graph against the section map, the group names and the
				// parameters, together with the extra dynamic-summary formulas and the run info's
				// aggregation descriptors. The returned buffer becomes the run info's formula
				// buffer.
				runtimeFormulas = rptFmlDAG_runtime.checkDAG(null, 
						formulaToSection, groupNames, ht_ParameterDescs, dymSumFormulas, dataContainerRunInfo.getAggDescs());
				
				HashSet denyList = dataContainerRunInfo.getDenyList();
				
				// Applies only when the scope type is non-zero and the deny list is non-empty. A
				// runtime formula whose dynamic-summary entry is a MeasureInfo is denied when that
				// measure's qualified display name is in the deny list.
				if( dataContainerRunInfo.getSopeType() !=0 && denyList != null && !denyList.isEmpty())
				{	
					// deny the dynamic summary formulas based on denied measures
					Hashtable corpHtDynamicSummary = rptFmlDAG_runtime.getHtDynamicSummary();
					int formulaCount = runtimeFormulas.size();
					for(int formulaIdx = 0;formulaIdx<formulaCount;formulaIdx++)
					{
						JetRptFormula theFormula = (JetRptFormula)runtimeFormulas.get(runtimeFormulas.elementAt(formulaIdx));
						String theFormulaName = theFormula.getName();
						if(corpHtDynamicSummary != null && corpHtDynamicSummary.containsKey(theFormulaName))
						{
							Object objSummary = corpHtDynamicSummary.get(theFormulaName);
							if(objSummary instanceof MeasureInfo)
							{
								String denyFldName = ((MeasureInfo)objSummary).getQualifyDisplayName();
								if(denyList.contains(denyFldName))
									theFormula.deny();									
							}
						}
						
					}
				}					
				
			}
			catch (UserException ue2)
			{
							// Formula check failures are reported under the container's instance
							// name, separately from the DSException wrapping used elsewhere.
							throw new JRScheduleException(
									225021, 
									new String[]{containerKey},
									ue2);
			}
			
			// The runtime container's link to the group model is dropped once checking is done;
			// the run info keeps its own reference.
			rptFmlDAG_runtime.setGroupModel(null);
			
			// The branch mapping and the dynamic-summary tables as rewritten by checkDAG are
			// copied to the run info's runtime fields. The full info keeps the report-level
			// versions.
			dataContainerRunInfo.setFmlToBranch(rptFmlDAG_runtime.getFormulaToBranch());
			dataContainerRunInfo.setAllRefDymSumFormulaRuntimeColumnNames_runtime(rptFmlDAG_runtime.getAllRefDymSumFormulaRuntimeColumnNames());
			dataContainerRunInfo.setRefDynamicSummaryFormula_runtime(rptFmlDAG_runtime.getHtRefDymSumFormulas());
			dataContainerRunInfo.setHtDynamicSummary_runtime( rptFmlDAG_runtime.getHtDynamicSummary());
		}
		dataContainerRunInfo.setRptFormulaContainer_runtime(rptFmlDAG_runtime);		
		// For each group level, every aggregation in the sum-function queue at first index 0
		// receives the run info's deny list.
		formulaQueue = rptFmlDAG_runtime.getFormulaQueue();
		if(formulaQueue!=null)
		{
			int groupSize = formulaQueue.getGroupSize();
			for (int i = 0; i < groupSize; i++)
			{
				Vector queue = formulaQueue.getSumFuncQueue(0, i);
				if (queue != null)
				{
					for (int j = 0; j < queue.size(); j++)
					{
						((Aggregation)queue.elementAt(j)).setDenyList(dataContainerRunInfo.getDenyList());
					}
				}
			}
		}
		
		// Stores the queue and the checked formula buffer. addFormulaColDescs and
		// createCrossTableModel read both back from the run info.
		dataContainerRunInfo.setFormulaQueue(formulaQueue);
		dataContainerRunInfo.setFrmlsBuff(runtimeFormulas);
		
		if ( JRLog.isTrace(5) )
			JRLog.trace(5,  name() + "... prepareFormulaQueue, for data container [ "+containerKey+" ] end.");
		
		return formulaQueue;
	}
	
	private GroupModel emptyGroupModel(ContainerInfo containerInfo)
    {
		return null;
    }
	
	/**
	 * Appends colDesc unless a descriptor with the same colName is already present, using a linear
	 * scan with case-sensitive equals. A null input is ignored, and the first descriptor added for
	 * a name wins.
	 */
	private void addDistinctColDesc(Vector allColDesc, DbColDesc colDesc){
		if(colDesc==null) return;
		boolean exist = false;
		for(int i=0;i<allColDesc.size();i++){
			String colName = ((DbColDesc)allColDesc.elementAt(i)).colName;
			if(colDesc!=null&&colDesc.colName.equals(colName)){
				exist = true;
				break;
			}
		}
		if(exist==false) allColDesc.addElement(colDesc);
	}
	
	/**
	 * Builds the record layout: formula and database columns, running-total aggregation columns,
	 * two columns per special formula, inherited columns not yet present, and optionally a leading
	 * integer column. Returns null without touching the run info when the data set type is
	 * ContainerInfo.DATASET_HDS. Otherwise the layout is also stored in the run info.
	 */
	public RecordModelInfo prepareRecordModelInfo(	
			IDataContainer dataContainer,
			DataContainerDirectInfo dataContainerDirectInfo,
			DataContainerFullInfo dataContainerFullInfo,
			DataContainerRunInfo dataContainerRunInfo,
			boolean isBelowToOrg	
		)throws JRScheduleException
	{
		RecordModelInfo recordModelInfo = null;
		if(dataContainerDirectInfo.getDataSetType() == ContainerInfo.DATASET_HDS)
			return null;
		if ( JRLog.isTrace(5)  )
			JRLog.trace(5,  name() + "... prepareRecordModelInfo, for data container [ "+dataContainer.getInstName()+" ] begin...");

		Vector specialFormulas = dataContainerRunInfo.getSpecFormulas();
		Vector specialFormulaGroupNames = dataContainerRunInfo.getSpecFormulasGName();
		Vector usedColumnsByHds = dataContainerRunInfo.getInheritColDescs();
		
		dataContainerFullInfo.getDbFields();
		
		int dbFieldsSize = 0;
		
		Vector allColDesc = new Vector();
		
		// Database field columns are added first. Group-level formula columns are then inserted at
		// the front, ahead of them, while other formula columns are appended after them.
		addDbFieldDescs(allColDesc, dataContainerRunInfo.getAllDbFields(),this.getUniverse(),dataContainer, dataContainerDirectInfo, dataContainerFullInfo, dataContainerRunInfo);
		
		addFormulaColDescs(allColDesc, dataContainer, dataContainerDirectInfo, dataContainerFullInfo, dataContainerRunInfo);
	
		RptFormulaContainer rootFormulaContainer_runtime = dataContainerRunInfo
				.getRptFormulaContainer_runtime();
		
		if (rootFormulaContainer_runtime != null) {
			FormulaTools.appendRunningTotalAggDescColDescs(allColDesc,
					rootFormulaContainer_runtime.getAggDescs4RunningTotal());
		}
		
		// For n base columns and k special formulas, the array has n + 2k slots: special formula i
		// goes to n + 2i and its group-name column to n + 2i + 1. With n = 5 and k = 2 the length
		// is 9, with pairs at slots 5-6 and 7-8. The group-name vector must hold at least k
		// entries.
		Vector sumDbFields = (Vector) allColDesc.clone();
		
		dbFieldsSize = sumDbFields.size();
		
		int speFmlSize = specialFormulas.size();
		
		DbColDesc[] colDescs = new DbColDesc[dbFieldsSize + speFmlSize * 2];
		
		for (int i = 0; i < dbFieldsSize; i++)
		{
			colDescs[i] = (DbColDesc) (sumDbFields.elementAt(i));
		}
		
		if (speFmlSize != 0) {
			for (int i = 0; i < speFmlSize; i++) {
				colDescs[dbFieldsSize + i * 2] = ((SpecFormula) specialFormulas
						.elementAt(i)).getColDesc();
				colDescs[dbFieldsSize + (i * 2) + 1] = ((SpecFormulaGroupName) specialFormulaGroupNames
						.elementAt(i)).getColDesc();
			}
		}
		
		int encodeFrom = Converter.UNKNOWN;
		int encodeTo = Converter.UNKNOWN;
		
		// Columns named in the run info's UTF8 list are marked as not encoded and not
		// auto-encoded, and get the encoding name "UTF8".
		Vector vUTF8Col = dataContainerRunInfo.getVUTF8Col();
		boolean isNeedConvert = (encodeFrom != -1 && encodeTo != -1);
		for(int i=0;i<colDescs.length;i++)
		{
			if(vUTF8Col != null && vUTF8Col.contains(colDescs[i].colName)){
				colDescs[i].setEncode(false);
				colDescs[i].setNotAutoEncode(true);
				colDescs[i].setEncodingName("UTF8");
			}
			if(isNeedConvert){				
				colDescs[i].setConvertEncoding(encodeFrom, encodeTo);
			}
		}
	
		//add from inheritColDesc
		if(usedColumnsByHds!=null&&usedColumnsByHds.size()>0){
			Vector allCols = new Vector();
			for(int i=0;i<colDescs.length;i++){
				allCols.addElement(colDescs[i]);
			}
			for(int i=0;i<usedColumnsByHds.size();i++){
				addDistinctColDesc(allCols,(DbColDesc)usedColumnsByHds.elementAt(i));
			}
			colDescs = (DbColDesc[])allCols.toArray(new DbColDesc[0]);
		}
		
		LeafGroupList tmp = dataContainerRunInfo.getGroupable();
		
		// Shifts every column right by one and puts a nameless INTEGER column at index 0. This
		// happens only when a groupable exists and isBelowToOrg is true; group queries pass false
		// for org charts, and the cross-table builder always passes false.
		if(tmp != null  && isBelowToOrg)
		{
		  DbColDesc[] tempColDescs = new DbColDesc[colDescs.length + 1];
		  tempColDescs[0] = new DbColDesc(null, Types.INTEGER, 0, 0, 2);
		  System.arraycopy(colDescs, 0, tempColDescs, 1, colDescs.length);
		  
		  colDescs = tempColDescs;
		}
		
		recordModelInfo  = new RecordModelInfo(colDescs);
		recordModelInfo.setGroupable(tmp);
		
		dataContainerRunInfo.setRecordModelInfo(recordModelInfo);
		
		if ( JRLog.isTrace(5)  )
			JRLog.trace(5,  name() + "... prepareRecordModelInfo, for data container [ "+dataContainer.getInstName()+" ] end.");
		
		return recordModelInfo;
	}
	
	public JetUUniverse getUniverse()
	{
		return universe;
	}
	
	/**
	 * Resolves each field name to a column descriptor. A descriptor already cached in the run
	 * info's usedColDescs is reused; otherwise EngineTools.getSQLType is asked, the result is
	 * named after the key and cached. A name listed twice is appended twice but both entries are
	 * the same cached descriptor.
	 */
	private void addDbFieldDescs(Vector allColDesc,
			Vector dbFields,
			JetUUniverse universe,
			IDataContainer dataContainer,
			DataContainerDirectInfo dataContainerDirectInfo,
			DataContainerFullInfo dataContainerFullInfo,
			DataContainerRunInfo dataContainerRunInfo
		)
	{
		if(dbFields!=null){

			int dbFieldsSize = dbFields.size();
			
			Hashtable usedColsDesc = dataContainerRunInfo.getUsedColDescs();
			DbColDesc colDesc2 = null;
			QueryInfoImpl queryInfo = new QueryInfoImpl("", dataContainerDirectInfo.getDataSourceName(),
					dataContainerDirectInfo.getQueryName(), dataContainerDirectInfo.getBLName(),
					dataContainerDirectInfo.getScopeType());
			
			for (int j = 0; j < dbFieldsSize; j++)
			{
				String tmpKey = (String) dbFields.elementAt(j);
			
				colDesc2 = (DbColDesc) usedColsDesc.get(tmpKey);
				
				if (colDesc2 == null) 
				{
					colDesc2 = EngineTools.getSQLType(universe, queryInfo, tmpKey);
					colDesc2.setColName(tmpKey);
					usedColsDesc.put(tmpKey, colDesc2);
				}
				allColDesc.addElement(colDesc2);
			}
		}
	}
	
	/**
	 * Adds a descriptor for each formula in the run info's buffer, cached in usedColDescs the same
	 * way as database fields. Page-level formulas are skipped before caching. For a cross-table,
	 * CF formulas are skipped only after being cached and constant-flagged. Names listed at group
	 * level 0 are inserted at the front, so several end up in reverse enumeration order; the rest
	 * are appended.
	 */
	private void addFormulaColDescs(Vector allColDesc,
			IDataContainer dataContainer,
			DataContainerDirectInfo dataContainerDirectInfo,
			DataContainerFullInfo dataContainerFullInfo,
			DataContainerRunInfo dataContainerRunInfo
		)
	{
		FormulaQueue formulaQueue = dataContainerRunInfo.getFormulaQueue();
		HashVector frmsBuff = dataContainerRunInfo.getFrmlsBuff();
		
		// Both the formula buffer and the queue come from prepareFormulaQueue. If either is
		// missing, no formula columns are added.
		if(!((frmsBuff == null) || (formulaQueue == null))){
	
			Vector pageInfo = null;
			Vector gInfo = null;
			
			Hashtable usedColsDesc = dataContainerRunInfo.getUsedColDescs();
			
			if (dataContainerDirectInfo.getDataSetType() != ContainerInfo.DATASET_HDS)
			{
				pageInfo = formulaQueue.getPageLevelFormulaNames();
				gInfo = ReportTools.getGroupLevelValue(formulaQueue, 0);
			}
			
			DbColDesc colDesc3 = null;
			Enumeration tmpEnum = frmsBuff.keys();
			while(tmpEnum.hasMoreElements())
			{
				String tmpKey = (String) tmpEnum.nextElement();
				
				JetRptFormula tmpFml = (JetRptFormula) frmsBuff.get(tmpKey);
				
				if((pageInfo!=null)&&(pageInfo.contains(tmpKey))){
					continue;
				}
					
				colDesc3 = (DbColDesc) usedColsDesc.get(tmpKey);
				
				if (colDesc3 == null) 
				{
					colDesc3 = tmpFml.getColDesc();
					colDesc3.setColName(tmpKey);
					usedColsDesc.put(tmpKey, colDesc3);
				}
				
				if(tmpFml.isConstant())
				{
					colDesc3.setConstant(true);
				}
				
				if(dataContainer instanceof JetRptCTCrossTab)
				{
					Hashtable cfFormulas = formulaQueue.getCFFormulas();
					if(cfFormulas !=null && cfFormulas.containsKey(tmpKey))
					{
							continue;
					}
				}
				
				if ((gInfo != null) && (gInfo.contains(tmpKey))) 
				{
					allColDesc.add(0, colDesc3);
				}
				else
				{
					allColDesc.addElement(colDesc3);
				}
			}
		}
	}
	
	/**
	 * Attaches sort groups to leaf models. When the main model's type is not 5, one sort group
	 * goes on the single leaf, and only when fewer than two groupables were registered. When it is
	 * 5 and the container is a section object, each branch key returned by createSortGroups gets
	 * its sort group on that branch's leaf, or on the main model's leaf if the key is not in
	 * groupables. A sort group already present is never replaced.
	 */
	void setSortGroupInLeaf(IDataContainer dataContainer,
			DataContainerDirectInfo dataContainerDirectInfo, 
			DataContainerFullInfo dataContainerFullInfo, 
			DataContainerRunInfo dataContainerRunInfo,
			GroupModel mainGM, 
			Hashtable ht_ParameterDescs)
	{
		JGroupInitializerSpecInfo jgis = null;
	
		// Built the same way as in createGroupModel, except that the pre-filter runtime column
		// list is not attached.
		jgis = new JGroupInitializerSpecInfo(
				universe, 
				dataContainerDirectInfo.getDataSetType(),
				dataContainerDirectInfo.getDataSourceName(),
				dataContainerDirectInfo.getQueryName(),
				dataContainerDirectInfo.getBLName(),
				dataContainerDirectInfo.getScopeType(),
				report, 
				dataContainerDirectInfo.isParallel(),
				ht_ParameterDescs);
	
		jgis.setDynamicSummarys(dataContainerFullInfo.getDynamicSummarys());
		jgis.setGroupInfo(dataContainerRunInfo.getGroupInfo());
		jgis.setSortInfoByOther(null);
		jgis.setSpecFormulaGNameVec(dataContainerRunInfo.getSpecFormulasGName());
		jgis.setSpecFormulaVec(dataContainerRunInfo.getSpecFormulas());
		jgis.setUsedColDescs(dataContainerRunInfo.getUsedColDescs());
		jgis.setRefDymSumFormulaRuntimeNameWithEntity(dataContainerFullInfo.getRefDymSumFormulaRuntimeNameWithEntity());
		jgis.setDenyList(dataContainerRunInfo.getDenyList());
		jgis.setDataContaner(dataContainer);
		jgis.setRunTimeSortByFields( dataContainerFullInfo.getRunTimeSortByFields());
		
		JetRptSectionObject sectionObject = null;
		
		if ((dataContainer instanceof JetRptSectionObject)) {
			sectionObject = (JetRptSectionObject)dataContainer;
		}
	
		GroupModel inheritLeaf = mainGM.nextGroupModel();
	
		Hashtable groupables;
		JetUUniverse universeBean = getUniverse();
	
		groupables = dataContainerRunInfo.getGroupables();
		
		if (mainGM.getType() != 5) 
		{
			LeafGroupModel leaf = null;
			
			// With no model after the main one, the main model is itself the leaf; otherwise the
			// chain's leaf is used. Either way the model must be a LeafGroupModel for the cast.
			if(inheritLeaf == null)
				leaf = (LeafGroupModel)mainGM;
			else
				leaf = (LeafGroupModel)mainGM.getLeaf();
		
			
			if(groupables.size()<2 && leaf != null)
			{
				GroupModel sortGM = JGroupInitializer.createSortGroup(dataContainer, universeBean, jgis);
				if(sortGM != null) 
				{
					leaf.setSortGroupInLeaf(sortGM);
				}
	
			}
		} else if (sectionObject != null) 
		{
			Hashtable hts = JGroupInitializer.createSortGroups(
					sectionObject,
					universeBean,
					jgis,
					groupables,
					dataContainerFullInfo.getFldToBranch());
			
			Enumeration sortGroupEnum =  hts.keys();
			while(sortGroupEnum.hasMoreElements())
			{
				String key = (String)sortGroupEnum.nextElement();
				
				// A key absent from groupables falls back to the main model's leaf, which must
				// then be a ParaLeafGroupModel.
				LeafGroupList list = (LeafGroupList) groupables.get(key);

				ParaLeafGroupModel plgm;
				if(list!=null){
					plgm = (ParaLeafGroupModel)list.getLeafModel();
				}else{
					plgm = (ParaLeafGroupModel)mainGM.getLeaf();
				}
				if(plgm!=null){
					if(plgm.getSortGroupInLeaf()==null){
						plgm.setSortGroupInLeaf((ParaGroupModel)hts.get(key));
					}
				}
			}
		}
	}


	//resolve branch nodes full name for upper panel
	private String resolveBranchName(JetRptGroupPanel parent, String branchName, 
			JetUUniverse universe,DataContainerDirectInfo dataContainerDirectInfo){
		// Returns the branch path of the level above branchName. A parallel group parent gives its
		// own branch name. An ordinary group panel, other than the report panel, whose group-by
		// resource resolves to a JetUHDSField gives the full name of that field's table. Otherwise
		// the text before the last dot of branchName is used, or the whole name when there is no
		// dot, so "Sales.East" gives "Sales". A null parent with a null name yields null.
		String result = null;
	
		if (parent != null) {
			if (((Object)parent) instanceof JetRptParallelGroupPanel) { // parallel node
				result = ((JetRptParallelGroupPanel)((Object)parent)).branchName.get();
			} else if (!(((Object)parent) instanceof JetRptReportPanel)) { // normal node
				String[] dataInfo = JGroupInitializer.getBasedGroupByInfofromGroupPanel(
						parent, 
						universe, 
						dataContainerDirectInfo.getDataSourceName(), 
						dataContainerDirectInfo.getQueryName(), 
						dataContainerDirectInfo.getBLName(),
						dataContainerDirectInfo.getScopeType());
				
				// The first element of the group-by info is the resource name that is looked up in
				// the universe.
				String name = dataInfo[0];
				JetUResourceEntity ue = null;
				QueryInfoImpl info = new QueryInfoImpl("", dataContainerDirectInfo.getDataSourceName(),
						dataContainerDirectInfo.getQueryName(), dataContainerDirectInfo.getBLName(),0);
				Object obj = ReportTools.getResourceObject(universe, getReport(), info, name, false, 
						null, null);
				
				if (obj instanceof JetUResourceEntity) {
					ue = (JetUResourceEntity)obj;
				} 
				
				if ((ue != null) && (((Object)ue) instanceof JetUHDSField))
				{
					result = ((JetUHDSTable)ue.getParent()).getFullName();
				}
			}
		}
		
		if (result == null && branchName != null)
		{
			int pos = branchName.lastIndexOf(".");
			if(pos != -1)
				result = branchName.substring(0, pos);
			else
				result = branchName;
		}
	
		return result;
	}
	
	public JetRptReport getReport()
	{
		return report;
	}
	
	/**
	 * Gives "(set /report)" for trace prefixes, such as "(Sales /Q1)"; a null report prints as
	 * "null" instead of failing.
	 */
	String getRptInfo(){		
		String setName = rptSetName;
		String reportName = report == null? null : report.getDisplayName();
		return "(" + setName + " /" + reportName +")";
	}
	
	String name()
	{
		// Appends this object's toString so that trace lines from different builder instances can
		// be told apart.
		return "[" + "SQueryBuilder " +  getRptInfo() + this + "]: ";
	}
	
	/**
	 * Copies the engine's parameter buffer into a new Hashtable keyed by control name, so the
	 * query builders iterate their own table. The values are the same objects and are cast to
	 * ParamDesc only when added to a ParameterValueList. A buffer entry with a null value makes
	 * Hashtable.put throw NullPointerException.
	 */
	private Hashtable collectParams()
	{
		Hashtable ht_paraDescs = new Hashtable();
		
		//Get run-time file described paraDescs
		Map paraBuf = engineEnv.getParamBuf();
		
		if(paraBuf!=null){
			String[] controlNames = (String[]) paraBuf.keySet().toArray(new String[0]);
			
			for(int i=0; i<controlNames.length; i++){
				Object objParaDescs = (Object) paraBuf.get(controlNames[i]);
				
				ht_paraDescs.put(controlNames[i], objParaDescs);
			}
		}
		return ht_paraDescs;
	}
	
	/**
	 * Must be set before a create method runs to appear in that query's report name and in trace
	 * prefixes.
	 */
	public void setRptSetName(String name){
		this.rptSetName = name;
	}
	
	/**
	 * Read when a group or cross-table query's extender is configured, so it must be set before
	 * those create methods run.
	 */
	public void setIPushDown(int pushDown)
	{
		this.pushDown = pushDown;
	}
	
	/*
	 * create  cross tab query 
	 */
	public JCrossTableQuery createCrosstabQuery(JetRptCTCrossTab ct,
			DataContainerDirectInfo dataContainerDirectInfo,
			DataContainerFullInfo dataContainerFullInfo,
			DataContainerRunInfo dataContainerRunInfo
		) throws JRScheduleException
	{
		// Follows the same stage order as createGroupQuery, but always builds the record layout
		// without the leading integer column and adds a CrossTableModel built from the cross-tab's
		// template. Its options also receive maxRecords, which is unboxed with no null check, so
		// the data set must define it. Returns null when the run info says no query can be
		// obtained.
		JCrossTableQuery query = null;
		
		if (dataContainerRunInfo.canGetQuery())
		{
			try {
				// 1. get group info
				Hashtable ht_ParameterDescs = collectParams();
				GroupModel mainGM = createGroupModel(
							ct,
							dataContainerDirectInfo,
							dataContainerFullInfo,
							dataContainerRunInfo,
							ht_ParameterDescs
							);
				
				dataContainerRunInfo.setGroupModel(mainGM);
				
				// 2.initial FormulaQueue and FormulaContainer 
				FormulaQueue formulaQueue = prepareFormulaQueue(
						ct,
						dataContainerDirectInfo,
						dataContainerFullInfo,
						dataContainerRunInfo,
						ht_ParameterDescs,
						dataContainerFullInfo.getParseEngine().getFormulaContainer(),
						dataContainerRunInfo.getAllAdditionalFmls());
				
				dataContainerRunInfo.setFormulaQueue(formulaQueue);
				// 3. get the sort group and add it to the leaf model.
				setSortGroupInLeaf(ct, dataContainerDirectInfo, 
						dataContainerFullInfo, dataContainerRunInfo, mainGM, ht_ParameterDescs);
				// 4.initial RecordModelInfo
				RecordModelInfo recordModelInfo = prepareRecordModelInfo(
							ct,
							dataContainerDirectInfo,
							dataContainerFullInfo,
							dataContainerRunInfo,
							false);
				mainGM.setRecordModelInfo(recordModelInfo);
				// 5. to get cross table query instance.
				query = queryFactory.createCrossTabQuery();
				// 6.to get cross table model instance
				CrossTableModel model = createCrossTableModel(
						ct,
						dataContainerDirectInfo,
						dataContainerFullInfo,
						dataContainerRunInfo,
						recordModelInfo
						);
				query.setCrossTalbeModel(model);
				//7. to set fomula queue.
				query.setFormulaQueue(formulaQueue);
				//8.to set parameter descriptions of query
				ParameterValueList paramValueList = new ParameterValueList();
				
				if (ht_ParameterDescs != null && !ht_ParameterDescs.isEmpty())
				{
					for (Enumeration enumeration = ht_ParameterDescs.keys(); enumeration.hasMoreElements();)
					{
						String name = (String) enumeration.nextElement();
						paramValueList.addParameterValue((ParamDesc) ht_ParameterDescs
								.get(name));
					}
				}
				
				query.setParameterValues(paramValueList);
				// 9. to set cross table query extender and query options
				JetRptDataSet newDataSet = ScheduleTools.getRawQueryDataSet(ct);
				String newDataServiceName = dataContainerDirectInfo.getDataSourceName();
				String newQueryName = EngineTools.getQueryName(universe,newDataSet.getQueryInfo());
				CrossTableQueryExtender ctqe  = query.getExtender();
				ctqe.setPushDownAgg( pushDown );
				ctqe.setMappingNames((String[])dataContainerRunInfo.getMappingNamesForCanPushAgg().toArray(new String[0]));
				
				query.setApplyCubeListener(engineEnv.getApplyCubeListener());
				
				CrossTableQueryOption options =new CrossTableQueryOption();

				// Same limit lookup as in the group query: the limits default to zero without a
				// queriable, and a DMT path is requested only for a positive limit when
				// Env.alwaysShowDMRecord is set.
				int maxDuration1 = 0;
				int maxRows1 = 0;
				String dmtFile1 = null;
				JetUQueriable query1 = universe.getQueriableByResourceName(newDataServiceName, newQueryName);
				if(query1 != null){
					maxDuration1 = query1.getMaxDuration();
					maxRows1 = query1.getMaxRows();
				}
				
				if( ((maxDuration1 > 0) || (maxRows1 > 0)) && Env.alwaysShowDMRecord )
					dmtFile1 = DM.getDMTPath(universe.getName(), newDataServiceName, newQueryName);
				
				options.setMaxRecords(newDataSet.maxRecords.longValue());
				if(newDataSet.recordsPerPage!=null){
					options.setRecordsPerPage(newDataSet.recordsPerPage.longValue());
				}
				if(newDataSet.maxPageNumber!=null){
					options.setMaxPageNumber(newDataSet.maxPageNumber.longValue());
				}
				
				options.setMaxDuration(maxDuration1);
				options.setDmtFile(dmtFile1);
				
				String newRptSetName = this.rptSetName;
				String newRptName = getReport().getDisplayName();
				String newSqlChartName =  newDataSet.getDisplayName();
		
				// Same "[set].[report].[data set]" format as the group query, for example
				// "[Sales].[Q1].[Pivot]".
				StringBuilder buff = new StringBuilder(80);
		
				buff.append('[').append(newRptSetName).append(']');	
		
				buff.append(".[");
				buff.append(newRptName);
				buff.append(']');
				buff.append(".[");
				buff.append(newSqlChartName);
				buff.append(']');
		
				options.setReportName(buff.toString());
				
				// Total record counting follows the same rule as the group query: declared special
				// total fields, or a total-record reference found in the formula buffer.
				boolean hasSpecFldsForTotal = dataContainerDirectInfo.hasSpecFldsForTotal();
				
				if(!hasSpecFldsForTotal)
				{
					HashVector formulas = dataContainerRunInfo.getFrmlsBuff();
					if((formulas != null) && (ReportTools.hasTotalRecordInFormulas(formulas)))
						hasSpecFldsForTotal = true;
				}
				
				if(hasSpecFldsForTotal)
					options.setNeedCountTotalRecord(true);
				
				options.setSingleThread(engineEnv.isSingleThread());				
				query.setOption(options);						
			}		
			catch (DSException e){
				throw new JRScheduleException(
						225001, 
						new String[]{" DataContainer ["+ct.getInstName()+"]"},
						e);
			}
		}
		if ( JRLog.isTrace(5)  )
			JRLog.trace(5,  name() + "... createCrosstabQuery, for data container [ "+ct.getInstName()+" ] end.");
		return query;
	}

	/*
	 * create cross table model
	 */
	private CrossTableModel createCrossTableModel(
			JetRptCTCrossTab ctCrossTabComponet,
			DataContainerDirectInfo dataContainerDirectInfo,
			DataContainerFullInfo dataContainerFullInfo,
			DataContainerRunInfo dataContainerRunInfo,
			RecordModelInfo recordModelInfo
		) throws JRScheduleException
	{
		// Translates the cross-tab template into a CrossTableModel. It fills column and row header
		// definitions, a cell grid of aggregation keys with three kinds of cell formulas,
		// special-field descriptors, normal formula names, and formula tables keyed by upper-cased
		// name.
		CrossTableModel model = new CrossTableModel();		
		CrossTableTemplateInfo templateInfo = new CrossTableTemplateInfo(
				ctCrossTabComponet);
		Vector columns = templateInfo.getColumnGroup();
		Vector rows = templateInfo.getRowGroup();
		// With 2 column groups and 3 row groups, the grid is 3 x 4. The template's aggregation
		// array must be at least that large.
		int columnCount = columns.size() + 1;// the crosstablemodel column index begin with 1;
		int rowCount = rows.size() + 1;// the crosstablemodel rowcolumn index begin with 1;
		JetUUniverse universe = getUniverse();
		ResourceLocator rml = new ResourceLocator(universe, ctCrossTabComponet);
		//set column
        Hashtable mapAggFmlToCtFmls = dataContainerDirectInfo.getFieldToCrosstabFormula();
		Hashtable fldToBranch = dataContainerFullInfo.getCTFldFmlQueue(); //Children Part in CF \special field's condition
		Hashtable speKeyToRuntimeColNames = dataContainerFullInfo.getSpeKeyToRuntimeColNames();
		// The instance name plus strDelim is the prefix for the column and row sort-by keys in the
		// runtime column table.
		String ctKey = ctCrossTabComponet.getInstName() + DataContainerDirectInfo.strDelim;
		HashSet denyList = dataContainerRunInfo.getDenyList();
		
		// Column and row headers use the same formula mapping, deny list and record layout. Only
		// the group vector and the sort-by key differ.
		Vector definitions = EngineTools.createHeaderInfo(columns,
				(Vector) speKeyToRuntimeColNames.get(ctKey+ DataContainerDirectInfo.CROSSTAB_COL_SORTBY),
				mapAggFmlToCtFmls,
				fldToBranch, rml,
				denyList,
				recordModelInfo);
		model.setColunm(definitions);
		// set row
		definitions = EngineTools.createHeaderInfo(rows,
				(Vector) speKeyToRuntimeColNames.get(ctKey+ DataContainerDirectInfo.CROSSTAB_ROW_SORTBY),
				mapAggFmlToCtFmls,
				fldToBranch, rml,
				denyList,
				recordModelInfo);

		model.setRow(definitions);
		//set aggregation fields
		Vector aggSpecFldInfos = new Vector();
		Vector[][] agggregations = templateInfo.getCTSumAreaInfo()
				.getAggFields();
		//build array dimension
		Vector aggField;
		Vector[][] aggFields = new Vector[columnCount][rowCount];
		Vector[][] ctfmls = new Vector[columnCount][rowCount];
		Vector[][] cffmls = new Vector[columnCount][rowCount];
		Vector[][] efmls = new Vector[columnCount][rowCount];
		// Every cell gets four empty vectors even where the template has no fields, so every cell
		// of the four grids is non-null.
		for (int x = 0; x < columnCount; x++) // column of crosstable model
		{
			for (int y = 0; y < rowCount; y++) // row of crosstable model
			{
				aggField = agggregations[x][y];
				aggFields[x][y] = new Vector();
				ctfmls[x][y] = new Vector();
				cffmls[x][y] = new Vector();
				efmls[x][y] = new Vector();
				if (aggField != null) {
					for (Iterator it = aggField.iterator(); it.hasNext();)
					{
						JetRptCTAggField field = (JetRptCTAggField) it.next();
						if (field != null) {
							String mainKey = field.getInstName();
							Vector[] ctfs = (Vector[]) mapAggFmlToCtFmls
									.get(mainKey);
							// Special fields become AggSpecFldInfo entries carrying their depths,
							// indexes, header side, function, reference and type. They add nothing
							// to the aggregation grid.
							if (field instanceof JetRptCTAggSpecialField) {
								JetRptCTAggSpecialField specialField = (JetRptCTAggSpecialField) field;
								int aggIndex = specialField.getIndex();
								int xDepth = specialField.xdepth.get();
								int yDepth = specialField.ydepth.get();
								int index = specialField.referIndex.get();
								boolean isXheader = specialField.isXheader.booleanValue();
								int function = specialField.function.get();
								int use = specialField.refer.get();
								int specialType = specialField.type.get();
								aggSpecFldInfos.addElement(new AggSpecFldInfo(xDepth,
										yDepth, aggIndex, index, isXheader,
										function, use, specialType));
							} else if (field.getUseTypeValue() == 2) {
								if (ctfs != null
										&& ctfs[EngineConstantDef.TYPE_DISPLAY] != null) {
									for (Iterator iterator = ctfs[EngineConstantDef.TYPE_DISPLAY]
											.iterator(); iterator
											.hasNext();) {
										String display = (String) iterator
												.next();
										JetRptCTFormula ctf = (JetRptCTFormula) rml
												.getRptCTFormulaByDisplayName(display);
										JetRptFormula rawFormula = ctf
												.getJetUFormula()
												.getRptFormula();
										CTFormula computedFormula = new CTFormula(
												rawFormula, field
														.getIndex());
										cffmls[x][y].addElement(computedFormula);
									}
								}
							} else {
								// The denied flag is set only when the scope type is non-zero and
								// the field's blColumnName is in the deny list. It travels inside
								// the aggregation key instead of removing the field.
								boolean flag = false;
								if (dataContainerDirectInfo.getScopeType() != 0) {
									if ((field.blColumnName != null)
											&& (denyList != null)) {
										String fieldName = (String) field.blColumnName
												.get();
										if (denyList.contains(fieldName))
											flag = true;
									}
								}
								int aggFunction = Aggregation.getFunctionCode(field.aggFunc.get());
								CTAggregationKey aggKey = new CTAggregationKey(
										aggFunction, field.runtimeColumnName
												.get(), field.getIndex(),
										flag);
								boolean addToAggField = true;
								// A blank field gets a placeholder key with function 0 and an
								// empty column. When getFunctionCode returns -1, the field is not
								// aggregated directly; it becomes a CT formula over the buffered
								// formula named by its runtime column, provided that name is
								// non-blank.
								if (field.isBlank()) // blank aggField
									aggKey = new CTAggregationKey(0, "", field
											.getIndex(), flag);
								else if (aggKey.getAggFunctionType() == -1) // special
																			// aggregation
																			// field
								{
									if (aggKey.getBaseColumn() != null
											&& aggKey.getBaseColumn().trim()
													.length() > 0) {
										JetRptFormula standardFml = (JetRptFormula) dataContainerRunInfo
												.getFrmlsBuff().get(
														aggKey.getBaseColumn()); // if
																					// special,
																					// runtimeColName
																					// is
																					// baseColumn
										CTFormula computedFormula = new CTFormula(
												standardFml, field.getIndex());
										ctfmls[x][y].addElement(computedFormula);
									}
									addToAggField = false;
								}
								if (addToAggField) {
									aggFields[x][y].addElement(aggKey);
								}
							}
							// Control CT formulas mapped to the field's instance name are added to
							// the CF grid for every field kind, special ones included.
							if (ctfs != null
									&& ctfs[EngineConstantDef.TYPE_CONTROL] != null) {
								for (Iterator iterator = ctfs[EngineConstantDef.TYPE_CONTROL]
										.iterator(); iterator.hasNext();) {
									String display = (String) iterator
											.next();
									JetRptCTFormula ctf = (JetRptCTFormula) rml
											.getRptCTFormulaByDisplayName(display);
									JetRptFormula rawFormula = ctf
											.getJetUFormula()
											.getRptFormula();
									CTFormula computedFormula = new CTFormula(
											rawFormula);
									cffmls[x][y]
											.addElement(computedFormula);
								}
							}
							// add computed CF
							if (fldToBranch != null && fldToBranch.size() > 0) {
								Vector computedFml = (Vector) fldToBranch.get(mainKey);
								if (computedFml != null) {
									for (int i = 0; i < computedFml.size(); i++) {
										JetRptFormula rawFormula = (JetRptFormula) computedFml
												.get(i);
										CTFormula computedFormula = new CTFormula(
												rawFormula);
										efmls[x][y].addElement(computedFormula);
									}
								}
							}
						}
					}
				}
			}
		}
		model.setCellModel(new CellModel(aggFields, cffmls, ctfmls, efmls));
		model.setAggSpecFldInfos(aggSpecFldInfos);
		// set normal formulas
		FormulaQueue formulaQueue = dataContainerRunInfo.getFormulaQueue();
		if (formulaQueue != null) {
			// add Normal Formula
			Vector formulas = new Vector();

			JetRptFormula rptFormula;
            Vector formulaos = formulaQueue.getByRecordQueue(0); //Normal Formula
				if (formulaos != null) {
					for (int i = 0; i < formulaos.size(); i++) {
						rptFormula = (JetRptFormula) formulaos.elementAt(i);

						String displayName = rptFormula.getName();

						if (dataContainerFullInfo.getRptUFmls() == null
								|| !dataContainerFullInfo.getRptUFmls()
										.containsKey(displayName)) {
							formulas.addElement(displayName);
						}
					}
				}
			
			formulaos = formulaQueue.getConstFmlQueue();
			if (formulaos != null) {
				for (int i = 0; i < formulaos.size(); i++) {
					rptFormula = (JetRptFormula) formulaos.elementAt(i);

					String displayName = rptFormula.getName();

					if (dataContainerFullInfo.getRptUFmls() == null
							|| !dataContainerFullInfo.getRptUFmls()
									.containsKey(displayName)) {
						formulas.addElement(displayName);
					}
				}
			}
			model.setNormalFormulas(formulas);
		}
		// set CTFormulas
		Vector ctDisplayNames = dataContainerFullInfo.getAllCrosstabFormulas();
		HashVector ctFmls = new HashVector();
		for (int i = 0; i < ctDisplayNames.size(); i++) {
			JetRptCTFormula ctfml = (JetRptCTFormula) rml
					.getRptCTFormulaByDisplayName((String)ctDisplayNames.elementAt(i));
			JetRptFormula rawFormula = ctfml.getJetUFormula().getRptFormula();
			String mappingName = ctfml.getMappingName();
			ctFmls.put(mappingName.toUpperCase(), rawFormula);
		}
		// add computed CF
		if (fldToBranch != null && fldToBranch.size() > 0) {
			Enumeration keys = fldToBranch.keys();
			while (keys.hasMoreElements()) {
				Vector computedFml = (Vector) fldToBranch.get(keys.nextElement());
				if (computedFml != null) {
					for (int i = 0; i < computedFml.size(); i++) {
						JetRptFormula fml = (JetRptFormula) computedFml.get(i);
						ctFmls.put(fml.getName().toUpperCase(), fml);
					}
				}
			}
		}
		model.setAllCTFormulas(ctFmls);
		model.setCTFMapDisplayNameWithRuntimeColName(dataContainerFullInfo.getCTFMapDisplayNameWithRuntimeColName());
		
		// keyed by upper-case formula name
		HashVector frms = dataContainerRunInfo.getFrmlsBuff();
		HashVector temp =new HashVector();
		
		// The formula buffer must be non-null here; it is the buffer prepareFormulaQueue stored in
		// the run info.
		for(int j=0;j<frms.size();j++)
		{
			JetRptFormula form=(JetRptFormula)frms.get(frms
				.elementAt(j));
				
				temp.put(form.getName()
						.toUpperCase(), form);
		}	
		model.setAllFormulas(temp);
		
		return model;
	}
	
	/*
	 * create the cube view query;
	 */
	public JCubeViewQuery createCubeQuery(JetRptVCTObject visualCrosstabComponet,
			DataContainerDirectInfo dataContainerDirectInfo,
			DataContainerFullInfo dataContainerFullInfo,
			DataContainerRunInfo dataContainerRunInfo,
			IExpression expression,
			List selectedFields)
	throws JRScheduleException
	{
		// Runs only the group and formula stages, then builds a CubeViewModel from the run info's
		// VCT info, the filter expression and the selected fields. No sort groups or record layout
		// are prepared. DSException and ConditionException are wrapped with separate message
		// codes, and null is returned when no query can be obtained.
		JCubeViewQuery query = null;
		
		if (dataContainerRunInfo.canGetQuery())
		{
			try
			{
				// 1. get group info
				Hashtable parameterDescs = collectParams();
				GroupModel mainGM = createGroupModel(
						visualCrosstabComponet,
						dataContainerDirectInfo,
						dataContainerFullInfo,
						dataContainerRunInfo,
						parameterDescs
						);
				
				dataContainerRunInfo.setGroupModel(mainGM);
				
				// 2.initial FormulaQueue and FormulaContainer 
				FormulaQueue formulaQueue = prepareFormulaQueue(
						visualCrosstabComponet,
						dataContainerDirectInfo,
						dataContainerFullInfo,
						dataContainerRunInfo,
						parameterDescs,
						dataContainerFullInfo.getParseEngine().getFormulaContainer(),
						dataContainerRunInfo.getAllAdditionalFmls());
				dataContainerRunInfo.setFormulaQueue(formulaQueue);
				
				// 3. to get cube view query instance.
				query = queryFactory.createCubeViewQuery();
				// 4.to get cube view model instance
				CubeViewModel cubeModel = createCubeViewModel(
						visualCrosstabComponet,
						dataContainerRunInfo,
						expression,
						selectedFields
						);
				
				query.setCubeViewModel(cubeModel);
				//5. to set fomula queue.
				query.setFormulaQueue(formulaQueue);
				//6.to set parameter descriptions of query
				ParameterValueList parameterValueList = new ParameterValueList();
				if (parameterDescs != null && !parameterDescs.isEmpty())
				{
					for (Enumeration enumeration = parameterDescs.keys(); enumeration.hasMoreElements();)
					{
						String name = (String) enumeration.nextElement();
						parameterValueList.addParameterValue((ParamDesc) parameterDescs
								.get(name));
					}
				}
				query.setParameterValues(parameterValueList);
				// The cube listener is the same engine-level listener given to the group and
				// cross-table queries.
				query.setApplyCubeListener(engineEnv.getApplyCubeListener());
			}		
			catch (DSException e)
			{
				throw new JRScheduleException(
						225001, 
						new String[]{" DataContainer ["+visualCrosstabComponet.getInstName()+"]"},
						e);
			}
			catch (ConditionException e)
			{
				throw new JRScheduleException(
						225002, 
						new String[]{" DataContainer ["+visualCrosstabComponet.getInstName()+"]"},
						e);
			}
		}
		
		if(JRLog.isTrace(5))
			JRLog.trace(5,  name() + "... createCubeViewQuery, for data container [ "+visualCrosstabComponet.getInstName()+" ] end.");
		
		return query;
	}
	
	/**
	 * Delegates model construction to EngineTools and then applies the run info's deny list as the
	 * model's access deny list.
	 */
	private CubeViewModel createCubeViewModel(JetRptVCTObject visualCrosstabComponet,
			DataContainerRunInfo dataContainerRunInfo,IExpression expression, List selectedFields)
		throws DSException, ConditionException
	{
		CubeViewModel cubeModel;
		// create cube view model
		cubeModel = EngineTools.createCubeViewModel(dataContainerRunInfo.getVCTInfo(), expression, selectedFields);
		cubeModel.setAccessDenyList(dataContainerRunInfo.getDenyList());
		return cubeModel;
	}

}
