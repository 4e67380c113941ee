/*
 * Runs report-set editing actions against a structure engine. The constructor resolves the report
 * view engine and fills the inherited action environment from the action properties. Each action
 * follows a fixed order: beforeAction backs up and resets the environment, the edit runs,
 * genActionRst wraps the affected objects, cleanUpEnvironment runs, and afterAction finishes.
 * genFinalActionResults then refreshes report and data set info and adds a result for each data
 * set whose raw data or cube changed since the backup. Fly formula and fly measure edits list
 * affected containers and data sets before applying the change under the old name.
 */
package jet.rptservice.structurengine.action;

import com.mirevo.resstore.ResourceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.Env;
import jet.JRException;
import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptView;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.service.ActionResult;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.design.LinkToDetailValueInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.design.AbstractActionExecutor;
import jet.rptservice.design.AbstractActionRst;
import jet.rptservice.design.ActionEnvParameter;
import jet.rptservice.design.ActionParameter;
import jet.rptservice.design.ActionParser;
import jet.rptservice.design.BackupDataSetInfo;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.structurengine.engine.SReportViewEngine;
import jet.rptservice.structurengine.engine.SRptSetEngine;
import jet.rptservice.structurengine.engine.infocenter.SDataSetCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.IntVector;
import jet.util.ScheduleTools;
import jet.util.VersionTools;

public class SActionExecutor extends AbstractActionExecutor
{
	/**
	 * Source of every engine, info center, universe and resource store used here.
	 */
	private SRptSetEngine rptSetEngine;
	/**
	 * Set once by initActionEnv and later used by getClearFCNames.
	 */
	private SReportViewEngine reportViewEngine = null;

	/**
	 * initActionEnv reads the inherited props and actionParam, so it must run after super(param).
	 */
	public SActionExecutor(ActionParameter param, SRptSetEngine rptSetEngine)
	{
		super(param);
		this.rptSetEngine = rptSetEngine;
		initActionEnv();
	}

	/**
	 * Requires the "rpt_name" property and the parameter's view name to find the view engine; the
	 * rptViewCenter, report, view, am and actionEnvParam fields are all filled from it.
	 */
	private void initActionEnv()
	{
		String rptName = (String) props.get("rpt_name");
		String viewName = actionParam.getViewName();
		reportViewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
		rptViewCenter = reportViewEngine.getReportViewCenter();
		report = rptViewCenter.getOriReportView();
		view = rptViewCenter.getOriReportView();
		
		am = reportViewEngine.getReportViewCenter().getActionManager();
		actionEnvParam = new ActionEnvParameter();
		((ActionEnvParameter) actionEnvParam).setActionManager(am);
		((ActionEnvParameter) actionEnvParam).setReport(view);
		((ActionEnvParameter) actionEnvParam).setReportViewCenter(rptViewCenter);
		((ActionEnvParameter) actionEnvParam).setUniverse(this.getUniverse());

		// studio environment (1) unless is_studio_env is given and not true (0)
		String is_studio_env = (String) props.get("is_studio_env");
		int actionEnv = is_studio_env == null ? 1 : Tools.parseBoolean(is_studio_env, false) ? 1 : 0;
		((ActionEnvParameter) actionEnvParam).setActionEnv(actionEnv);
		// The action manager gets the engine environment's resource store so later actions can
		// reach stored resources.
		am.setResourceStore(rptSetEngine.getEngineEnv().getResourceStore());
	}

	protected int getBusinessType()
	{
		return 2;
	}

	/**
	 * Hook run by beforeAction after the backup and before data set centers are cleared; it does
	 * nothing here.
	 */
	protected void prepareLocalEnv()
	{

	}

	/**
	 * Run by the doModify methods after success and before rethrowing a caught failure; it does
	 * nothing here.
	 */
	protected void cleanUpEnvironment()
	{

	}

	/**
	 * The initial view is generated before the backup so there is one to record, and the backup is
	 * taken before the data set centers are cleared.
	 */
	protected void beforeAction()
	{
		if (rptViewCenter.getInitialView() == null)
		{
			rptViewCenter.generateInitialView();
		}
		InfoCenterProvider infoProvider = rptSetEngine.getInfoCenterProvider();
		backupEnvironment(infoProvider);
		prepareLocalEnv();
		resetDataSetCenters(infoProvider);
	}

	protected void afterAction(ReportSetActionResult result) throws JRScheduleException
	{
		super.afterAction(result);
	}

	/**
	 * Wraps the result list together with the inherited dcNodeRoot and hmDataSetInfo and the
	 * engine's info center provider.
	 */
	protected AbstractActionRst genActionRst(List ars, String rptName, String viewName) throws JRScheduleException
	{
		return new SActionRst(ars, this, rptName, viewName,null,dcNodeRoot,hmDataSetInfo,rptSetEngine.getInfoCenterProvider());
	}

	/**
	 * Returns the container results first, then the data set results; null when both are empty.
	 * For example, with no container results and one backed-up data set whose raw data differs,
	 * the result is one DataSetActionResult with states 3 and 3.
	 */
	public ActionResult[] genFinalActionResults(String rptName, String viewName, DataContainerActionResult[] dcars, DataSetActionResult[] dsars) throws JRScheduleException
	{
		JetUUniverse universe = rptSetEngine.getUniverse();
		RptSetDirectInfo rptSetDirectInfo = rptSetEngine.getRptSetDirInfo();
		RptSetFullInfo rptSetFullInfo = rptSetEngine.getRptSetFullInfo();
		rptSetDirectInfo.refreshReportDirectInfo(rptName);
		rptSetDirectInfo.refreshDataSetInfo();
		rptSetFullInfo.refreshReportFullInfo(rptName, universe);
		rptSetFullInfo.refreshDataSetInfos(universe);
		SReportViewEngine rptViewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
		rptViewEngine.resetReportDirectInfo(rptSetDirectInfo.getReportDirectInfo(rptName));
		
		// Runs after the direct and full infos are refreshed so the report and data sets are
		// rebuilt from the new info.
		rptSetEngine.initReport(rptName, true);
		rptSetEngine.initDataSets();
		
		// refresh every data set whose raw data (state 3) or cube (state 1) changed
		Hashtable ht = dataSetActionRstToHash(dsars);
		for(Iterator it=hmDataSetInfo.keySet().iterator();it.hasNext();)
		{
			String dsName = (String) it.next();
			BackupDataSetInfo dsInfo = (BackupDataSetInfo) hmDataSetInfo.get(dsName);
			SDataSetCenter dsCenter = rptSetEngine.getDataSetCenter(dsName);
			// The raw-data check wins: a data set differing in both raw data and cube gets only
			// the state 3 result.
			if(!dsInfo.equalsForRawData(dsCenter))
			{
				putDataSetActionRst(ht,new DataSetActionResult(dsName, 3, 3));
			}
			else if(!dsInfo.equalsForCube(dsCenter))
			{
				putDataSetActionRst(ht,new DataSetActionResult(dsName, 3, 1));
			}
		}
		ArrayList ars = new ArrayList();
		if (dcars != null && dcars.length > 0) ars.addAll(Arrays.asList(dcars));
		if (!ht.isEmpty()) ars.addAll(ht.values());
		return ars.isEmpty() ? null : (ActionResult[]) ars.toArray(new ActionResult[0]);
	}

	protected JetUUniverse getUniverse()
	{
		return rptSetEngine.getUniverse();
	}

	protected InfoCenterProvider getActionInfoCenterProvider()
	{
		return rptSetEngine.getInfoCenterProvider();
	}

	private void resetDataSetCenters(InfoCenterProvider infoCenterProvider)
	{
		clearDataSetCenters(infoCenterProvider);
	}

	/**
	 * Reads the component name and the first entry of the "value_info" vector, finds the group at
	 * the given node index in the container's group query result, and passes the group path plus
	 * extra indexes and values to the edit service.
	 */
	protected Vector LinkToDetail() throws ActionException
	{
		String compName = (String) props.get("comp_name");
		LinkToDetailValueInfo linkToDetailInfo = (LinkToDetailValueInfo) ((Vector) props.get("value_info")).elementAt(0);

		JetObject dc = view.nameToObject(compName);
		linkToDetailInfo.getGroupTreeIndex();
		int[][] groupNodeIndex = (linkToDetailInfo.getGroupNodeIndex());

		IDataContainer dci = (IDataContainer) ReportTools.getDataContainer((JetRptObject) dc, true);
		
		String rptName = (String) props.get("rpt_name");
		String viewName = actionParam.getViewName();
		SReportViewEngine tempReportViewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
		int queryId;
		try
		{
			// Engine stop exceptions here and in the peek below are rethrown wrapped in
			// ActionException.
			queryId = tempReportViewEngine.getGroupQueryId(dci.getInstName());
		} catch (JRStopEngineException e3)
		{	
			throw new ActionException(e3);
		}
		Group group =null;
		try
		{
			group = (Group)rptSetEngine.getDataService().getResult(queryId).peek(groupNodeIndex, true);
		} catch (JRStopEngineException e3)
		{			
			throw new ActionException(e3);
		} catch (DSException e2)
		{			
			throw new ActionException(e2);
		}		
		
		IntVector gis = new IntVector();
		Vector omits = new Vector();
		Object m = null;
		// Walking up through parents and inserting at index 0 leaves gis and omits ordered from
		// the top group down; a null peek result leaves both empty.
		for (; group != null; group = group.getParent())
		{
			gis.insertElementAt(group.getGroupModel().getGroupIndex(), 0);
			omits.insertElementAt(group.getGroupName(), 0);
		}
		List dswgis = linkToDetailInfo.getGroupIndexes();
		if (dswgis != null)
		{
			for (int i = 0; i < dswgis.size(); i++)
			{
				// Extra indexes arrive as strings and are parsed, so a non-numeric entry throws
				// NumberFormatException. For example, a path of indexes [0, 2] with extra ["3"]
				// gives [0, 2, 3].
				gis.addElement(Integer.parseInt((String) dswgis.get(i)));
			}
		}

		int[] gindex = new int[gis.size()];
		for(int i = 0; i < gindex.length; i++)
		{
			gindex[i] = gis.elementAt(i);
		}
		List v = linkToDetailInfo.getValues();
		if (v != null)
		{
			omits.addAll(v);
		}
		// Group names come first, then the supplied values; every element must be a DbValue or
		// toArray throws ArrayStoreException.
		DbValue[] values = (DbValue[]) ((DbValue[]) omits.toArray(new DbValue[omits.size()]));

		return editService.linkToDetail(am, report, dc, rptViewCenter, gindex, values);
	}

	/**
	 * "comp_name" must name an object in the view, else JRSInvalidParameterException 250004 is
	 * thrown. The three flag properties fall back to false through Tools.parseBoolean.
	 */
	protected Vector changeRptStyle()throws ActionException,JRScheduleException
	{		
		String compName = (String) props.get("comp_name");
		String styleName = (String) props.get("style_name");
		String isUrl = (String) props.get("is_url");
		String styleInherit = (String)props.get("style_inherit");
		String currentStyle = (String)props.get("replace_current_style");
		boolean isStyleInherit = Tools.parseBoolean(styleInherit, false);
		boolean isCurrentStyle = Tools.parseBoolean(currentStyle, false);		
		JetObject obj = null;
		if (compName != null)
		{
			obj = view.nameToObject(compName);
		}
		if (obj == null)
		{
			throw new JRSInvalidParameterException(250004, new String[] { compName }, null);
		}
		// This local view shadows the field: the object is found in the field view, but the style
		// is applied to the report's current view object.
		JetRptView view = report.getCurrentViewObject();
		
		return editPropService.setCSSAndApply(actionEnvParam, view, new Object[] { obj }, styleName, Tools.parseBoolean(isUrl, false), isStyleInherit, isCurrentStyle);
	}

	/**
	 * Delegates to the report view engine to list the filters to clear for this filter value.
	 */
	protected List getClearFCNames(OnScreenFilter osf, IOnScreenFilterValue filterValue) throws ConditionException, DSException, JRScheduleException
	{
		return reportViewEngine.getShouldClearFCs(osf, filterValue);
	}
	/**
	 * A JRException from the edit triggers cleanup before it is rethrown; on success a null result
	 * list becomes empty before the result is built.
	 */
	public SActionRst doModifyFlyFormula(FlyResourceScope flyScope,String oldBLName, FlyFormulaInfo flyformulainfo) throws JRScheduleException, JRException
	{
		beforeAction();
		SActionRst sar = null;
		List lst = null;		
		try
		{
			lst = modifyFlyFormula(flyScope, oldBLName, flyformulainfo);
		} catch (JRException e)
		{
		    cleanUpEnvironment();
		    throw e;
		}
		if (lst == null) lst = new ArrayList();
		// save the report set as a template when the saveTemplate system property is set
		if(System.getProperty("saveTemplate")!=null)
		{
			// The template type must start with a dot and be a known file type, else ".rpt" is
			// used; for example "xml" becomes ".rpt".
			String saveType = System.getProperty("saveTemplate");				
			boolean valid = false;
			if(saveType.startsWith(".")&&Env.getFileType(saveType)!=0)
				valid = true;
			if(!valid) saveType = ".rpt";
			JetRptReportSet rptset = getActionInfoCenterProvider().getRptSetCenter().getRptSet();
			// Only the exact value "true" selects the save that also stores browse information
			// from the view center.
			boolean vb = System.getProperty("saveBrowseInfo")!=null&&System.getProperty("saveBrowseInfo").equals("true");
			boolean saveBrowseInfo = vb?true:false;
			if(saveBrowseInfo)
			{
				VersionTools.saveTypeTemplate(rptset, rptViewCenter, "reportset", saveType);
			}
			else
			{
				VersionTools.saveTypeTemplate(rptset,saveType);	
			}
		}
		sar = (SActionRst) genActionRst(lst,rptViewCenter.getRptName(), rptViewCenter.getViewName());
		cleanUpEnvironment();
		afterAction(sar.getReportSetActionResult());
		return sar;
	}
	/**
	 * Same order as doModifyFlyFormula, but only JRSInvalidParameterException triggers cleanup
	 * before rethrowing.
	 */
	public SActionRst doModifyFlyMeasure(FlyResourceScope flyScope,String oldBLName, FlyMeasureInfo flyMeasureInfo) throws JRScheduleException
	{
		beforeAction();
		SActionRst sar = null;
		List lst = null;		
		try
		{
			lst = modifyFlyMeasure(this.getUniverse(),flyScope, oldBLName, flyMeasureInfo);
		} catch (JRSInvalidParameterException e)
		{
		    cleanUpEnvironment();
		    throw e;
		}
		if (lst == null) lst = new ArrayList();
		// save the report set as a template when the saveTemplate system property is set
		if(System.getProperty("saveTemplate")!=null)
		{
			String saveType = System.getProperty("saveTemplate");				
			boolean valid = false;
			if(saveType.startsWith(".")&&Env.getFileType(saveType)!=0)
				valid = true;
			if(!valid) saveType = ".rpt";
			JetRptReportSet rptset = getActionInfoCenterProvider().getRptSetCenter().getRptSet();
			boolean vb = System.getProperty("saveBrowseInfo")!=null&&System.getProperty("saveBrowseInfo").equals("true");
			boolean saveBrowseInfo = vb?true:false;
			if(saveBrowseInfo)
			{
				VersionTools.saveTypeTemplate(rptset, rptViewCenter, "reportset", saveType);
			}
			else
			{
				VersionTools.saveTypeTemplate(rptset,saveType);	
			}
		}
		sar = (SActionRst) genActionRst(lst,rptViewCenter.getRptName(), rptViewCenter.getViewName());
		cleanUpEnvironment();
		afterAction(sar.getReportSetActionResult());
		return sar;
	}
	/**
	 * Containers and related data sets are collected before the formula is modified, so the
	 * lookups still use the old qualified name and mapping name.
	 */
	private List modifyFlyFormula(FlyResourceScope flyScope,String oldFlyFormulaName, FlyFormulaInfo flyformulainfo) throws JRScheduleException, JRException
	{
	    JetUUniverse universe = rptSetEngine.getUniverse();
		String rptName = flyScope.getReportName();
		JetRptReport report = rptSetEngine.getReportEngine(rptName).getReport();
		
		Scope scope = ReportTools.generateScope(report,universe,flyScope);
		JetRptFlyFormula formula = (JetRptFlyFormula)scope.getBLNodeByQualifiedDisplayName(oldFlyFormulaName);
		IDataContainer[] dcs = getDataContainers(universe, report, formula.getQualifiedDisplayName(), true);
		List lst = toActionResults(dcs,getRelatedDataSets(rptSetEngine.getReportSet(), formula.getMappingName(), dcs));
		
		ResourceStore restore = rptSetEngine.getEngineEnv().getResourceStore();
		
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		logic.modifyOnTheFlyFormula(scope, oldFlyFormulaName, flyformulainfo.getDisplayName(), flyformulainfo.getFormulaExpression(), flyformulainfo.getRoleType(), restore);
		
		return lst;
	}
	/**
	 * Only data containers are reported here, and a display name clash is rethrown as
	 * JRScheduleException.
	 */
	private List modifyFlyMeasure(JetUUniverse universe,FlyResourceScope scope,String oldFlyMeasureName, FlyMeasureInfo flyMeasureinfo)throws JRScheduleException
	{
	    String rptName = scope.getReportName();
		JetRptReport report = rptSetEngine.getReportEngine(rptName).getReport();
		Scope localScope = ReportTools.generateScope(report,universe,scope);
		JetRptFlyMeasure measure = (JetRptFlyMeasure)localScope.getBLNodeByQualifiedDisplayName(oldFlyMeasureName);
		IDataContainer[] dcs = getDataContainers(universe, report, measure.getQualifiedDisplayName(), true);
		List lst = toActionResults(dcs, null);
		
		ResourceStore restore = rptSetEngine.getEngineEnv().getResourceStore();
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		try
		{
			logic.modifyOnTheFlyMeasure(localScope, oldFlyMeasureName, flyMeasureinfo.getDisplayName(), flyMeasureinfo.getBasedQualifyDisplayName(), flyMeasureinfo.getAggFunctionName(), restore);
		} catch (DisplayNameAlreadyExistsException e)
		{
			throw new JRScheduleException(e);
		}
		return lst;
	}

	/**
	 * A data set is related when any of its mapping names of kinds 0, 2, 3 or 4 equals the field
	 * mapping name; the raw query data set of each container is then added once. Containers are
	 * consulted only when at least one data set name exists, so no names gives an empty array.
	 */
	private JetRptDataSet[] getRelatedDataSets(JetRptReportSet rptSet, String fieldMappingName, IDataContainer[] dcs)
	{		
		List lst = new ArrayList();		
		String[] dataSetNames = rptSetEngine.getDataSetNames();
		if (dataSetNames != null && dataSetNames.length > 0)
		{
			for (int i = 0; i < dataSetNames.length; i++)
			{
				SDataSetCenter dsc = rptSetEngine.getDataSetCenter(dataSetNames[i]);
				String[] dimension					= dsc.getMappingNames(0);
				String[] measure					= dsc.getMappingNames(2);
				String[] runtime_dimension_colName	= dsc.getMappingNames(3);
				String[] runtime_dimension			= dsc.getMappingNames(4);
				List fieldMappingNames = distinctNames(new String[][]{dimension, measure, runtime_dimension_colName, runtime_dimension});
				if (fieldMappingNames.contains(fieldMappingName))
				{
					lst.add(rptSet.getDataSet(dataSetNames[i]));
				}
			}
			if (dcs != null && dcs.length > 0)
			{
				for (int i = 0; i < dcs.length; i++)
				{
					JetRptDataSet ds = ScheduleTools.getRawQueryDataSet(dcs[i]);
					if (ds != null && !lst.contains(ds))
					{
						lst.add(ds);
					}
				}
			}
		}
		return (JetRptDataSet[]) lst.toArray(new JetRptDataSet[0]);
	}

	/**
	 * Flattens the arrays in order, keeps the first occurrence of each name and skips null or
	 * empty rows; for example {["A","B"], null, ["B","C"]} gives [A, B, C].
	 */
	private List distinctNames(String[][] names)
	{
		List lst = new ArrayList();
		if (names != null && names.length > 0)
		{
			for (int i = 0; i < names.length; i++)
			{
				if (names[i] != null && names[i].length > 0)
				{
					for (int j = 0; j < names[i].length; j++)
					{
						String str = names[i][j];
						if (!lst.contains(str))
						{
							lst.add(str);
						}
					}
				}
			}
		}
		return lst;
	}
	
	private IDataContainer[] getDataContainers(JetUUniverse universe, JetRptReport report, String usedQualifiedFieldName, boolean recursive)
	{
		// The recursive flag is passed through to the data container logic unchanged.
		List dcList = ObjectLogicFactory.getDataContainerLogic().getDataContainersUseResource(universe, report, usedQualifiedFieldName, recursive);
		return (IDataContainer[]) dcList.toArray(new IDataContainer[0]);
	}

	/**
	 * Containers come first with operation 4 and action type 63, then data sets with operation 4
	 * and action type 3; null or empty arrays add nothing.
	 */
	private List toActionResults(IDataContainer[] dcs, JetRptDataSet[] dss)
	{
		ArrayList lst = new ArrayList();
		if (dcs != null && dcs.length > 0)
		{
			for (int i = 0; i < dcs.length; i++)
			{
				ActionResultInfo info = new ActionResultInfo((JetObject)dcs[i]);
				info.setOperation(4);
				info.setActionType(63);
				lst.add(info);
			}
		}
		if (dss != null && dss.length > 0)
		{
			for (int i = 0; i < dss.length; i++)
			{
				ActionResultInfo info = new ActionResultInfo(dss[i]);
				info.setOperation(4);
				info.setActionType(3);
				lst.add(info);
			}
		}
		return lst;
	}
	/**
	 * Yields at most one context, for the parser's accessed business view, checked against the
	 * engine's catalog key; the list is empty when none is built.
	 */
	protected List genValidationContexts(ActionParser parser)
	{
		List blSecurityValidationContextList = new ArrayList();
		EngineEnv engineEnv = rptSetEngine.getEngineEnv();
		BLSecurityValidationContext blSecurityValidationContext = genNormalaBlSecurityValidationContext(parser.getAccessBL(), engineEnv, parser.getAccessBlName(), 1, rptSetEngine.getCatalogKey(), null);
		if (blSecurityValidationContext != null) blSecurityValidationContextList.add(blSecurityValidationContext);
		return blSecurityValidationContextList;
	}

	/**
	 * The sort container is returned unchanged.
	 */
	protected JetRptSortContainer cvSortContainer(JetRptSortContainer sc)
	{
		return sc;
	}
}
