/*
 * Wraps one report-set engine and offers report-set operations on top of it: actions and
 * undo/redo, refreshes, parameter and environment changes, data and value-list reads, saving
 * browse state, and on-the-fly formulas, measures and parameters. Most changing calls follow one
 * path. An ActionHelper or SActionExecutor produces a structured result,
 * ScheduleHelper.afterDoAction receives the flat ReportSetActionResult derived from it, and
 * ActionHelper.fillRefComponent completes the structure before it is returned. The wrapped engine
 * is the shared state: close() drops it, after which some getters return null while most
 * operations can no longer run. Missing report and view names default to the report set's current
 * report and that report's current view.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationException;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRException;
import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataservice.api.BVToRstInfo;
import jet.dataservice.api.DetailBVDataInfo;
import jet.dataservice.api.DetailDataInfoFactory;
import jet.dataservice.api.GoDetailInfo;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.exception.InvalidParameterException;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectLogic.DynamicParameterException;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.objectLogic.OnTheFlyParameterLogic;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ActionWithValueInfo;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.IDetailInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.AbstractActionRst;
import jet.rptservice.design.ActionParameter;
import jet.rptservice.design.ActionParser;
import jet.rptservice.design.StructureCompRst;
import jet.rptservice.design.StructureRptRst;
import jet.rptservice.design.StructureRptSetRst;
import jet.rptservice.design.validation.ParseDHTMLActionParameterTool;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.impl.PropValueProviderImpl;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.LinkReportContext;
import jet.rptservice.pub.LinkToContentContext;
import jet.rptservice.pub.LinkToContentInfo;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.structurengine.action.SActionExecutor;
import jet.rptservice.structurengine.action.SActionRst;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.structurengine.engine.helper.ActionHelper;
import jet.rptservice.structurengine.engine.helper.ScheduleHelper;
import jet.rptservice.structurengine.engine.infocenter.SReportViewCenter;
import jet.rptservice.util.LinkToContentValueProvider;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.DbValueComparer;
import jet.util.link.PropValueProvider;

/**
 * The StructureJetEngine returns change feedback organized according to the
 * structure of the report objects.
 */
public class StructureJetEngineImpl implements StructureJetEngine {

	/**
	 * The report-set engine that every public method delegates to. Each constructor creates it and
	 * close() sets it back to null; several methods, such as getReport and saveBrowseInfo, check
	 * for that null before use.
	 */
	private SRptSetEngine rptSetEngine;

	private CatalogKey catalogKey;

	/**
	 * Read by getDetailResult to fetch drill-down detail data for a group query id.
	 */
	private JDataService dataService;

	/**
	 * Read by close() to reach the runtime query info provider whose dynamic result set providers
	 * it closes.
	 */
	private EngineEnv engineEnv;

	/**
	 * Set only by the constructor that takes a LinkInfo, and null otherwise;
	 * changeLinkReportValues hands it to each new LinkReportContext.
	 */
	private LinkInfo linkInfo;

	/**
	 * Builds an engine for the named report set that keeps the listed views alive; initFields
	 * stores the shared collaborators before the SRptSetEngine is created.
	 */
	public StructureJetEngineImpl(PrincipalAttributes pa, String key,
			RptSetDirectInfo rSetEEuniverseService,
			String[] keepAliveViewNameArr, EngineEnv eEngineEnv,
			JDataService dService, CatalogKey cKey) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "StructureJetEngineImpl()..., rptSetName: " + key
								  + " rptNames: "
								  + Tools.toString(keepAliveViewNameArr)
								  + " engineEnv: " + eEngineEnv
								  + " dataService: " + dService + " catKey: "
								  + cKey);
		}

		this.initFields(rSetEEuniverseService.getRptSetAttributes(), pa,
				eEngineEnv, dService, cKey);

		// The final argument is null here, whereas the next constructor passes the caller's engine
		// key object and an ExternalEnv to a wider SRptSetEngine constructor.
		this.rptSetEngine = new SRptSetEngine(pa, key, cKey, rSetEEuniverseService,
				keepAliveViewNameArr, eEngineEnv, dService, null);

	}

	/**
	 * Same as the constructor above, except that the engine also receives an engine key object and
	 * an external environment; this class only logs both before passing them on.
	 */
	public StructureJetEngineImpl(PrincipalAttributes pa, String key,
			RptSetDirectInfo rSetEEuniverseService,
			String[] keepAliveViewNameArr, EngineEnv eEngineEnv,
			JDataService dService, CatalogKey cKey, Object object,
			ExternalEnv externalEnv) throws JRScheduleException {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "StructureJetEngineImpl()..., rptSetName: " + key
								  + " rptNames: "
								  + Tools.toString(keepAliveViewNameArr)
								  + " engineEnv: " + eEngineEnv
								  + " dataService: " + dService + " catKey: "
								  + cKey + " engineKey: " + object
								  + " extEnv: " + externalEnv);
		}
		this.initFields(rSetEEuniverseService.getRptSetAttributes(), pa,
				eEngineEnv, dService, cKey);

		this.rptSetEngine = new SRptSetEngine(pa, key, cKey, rSetEEuniverseService,
				keepAliveViewNameArr, eEngineEnv, dService, object, externalEnv);
	}

	/**
	 * Builds an engine for a link report. It takes one view name instead of a keep-alive list,
	 * plus a LinkInfo that is kept on this object and also passed to the engine.
	 */
	public StructureJetEngineImpl(PrincipalAttributes pa, String key,
			RptSetDirectInfo rSetEEuniverseService, String viewName,
			EngineEnv eEngineEnv, JDataService dService, CatalogKey cKey,
			LinkInfo lInfo) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "StructureJetEngineImpl()..., rptSetName: " + key 
															  + " rptName: " + viewName + " engineEnv: " + eEngineEnv 
															  + " dataService: " + dService + " catKey: " + cKey
															  + " linkInfo: " + lInfo);
		}

		// Fetched once because this SRptSetEngine constructor takes the report-set attributes as a
		// separate argument from the caller's principal.
		PrincipalAttributes rptSetPA = rSetEEuniverseService.getRptSetAttributes();
		this.initFields(rptSetPA, pa, eEngineEnv, dService, cKey);
		this.linkInfo = lInfo;
		this.rptSetEngine = new SRptSetEngine(rptSetPA, pa, key,
				cKey, rSetEEuniverseService, viewName, eEngineEnv, dService,
				lInfo);
	}

	/**
	 * Copies the data service, catalog key and environment into fields; the two
	 * PrincipalAttributes arguments are not stored.
	 */
	private void initFields(PrincipalAttributes rptSetPA, PrincipalAttributes pa,
			EngineEnv eEngineEnv, JDataService dService,
			CatalogKey cKey) {
		this.dataService = dService;
		this.catalogKey = cKey;
		this.engineEnv = eEngineEnv;
	}

	/**
	 * Destroying the Engine to release resources
	 */
	public void close() {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "StructureJetEngineImpl.close()..., this: " + this);
		}
		// Everything below is skipped once the engine is null, so a repeated close() only logs.
		if (this.rptSetEngine != null) {
			// close the result set providers of runtime dynamic queries
			if(this.engineEnv != null && this.engineEnv.getRuntimeQueryInfoProvider() != null) {
				// Dynamic queries registered with the runtime provider are found by walking every
				// database of the universe and each of its queries, keyed by database name and
				// query resource name.
				IRuntimeQueryInfoProvider runtimeQueryInfoProvider = this.engineEnv.getRuntimeQueryInfoProvider();
				JetUUniverse universe = this.rptSetEngine.getUniverse();
				Vector allDatabaseNames = universe.getAllDatabaseNames();
				for(String databaseName : (Vector<String>)allDatabaseNames) {
					JetUDatabase jud = universe.getDatabase(databaseName);
					// Databases without a definition, and databases with no query list, are
					// skipped rather than failing the close.
					if(jud == null) {
						continue;
					}
					Vector queriables = jud.getQueries();
					if(queriables == null) {
						continue;
					}
					for(JetUQueriable queriable : (Vector<JetUQueriable>)queriables) {
						String queryName = queriable.getResourceName();
						IDynamicQueryInfo dynamicQueryInfo = runtimeQueryInfoProvider.getDynamicQueryInfo(databaseName, queryName);
						if(dynamicQueryInfo == null)
							continue;
						// Only dynamic query infos of type 3 have their result set provider closed
						// here; other types and missing infos are left alone.
						if(dynamicQueryInfo.getType() != 3)
							continue;
						dynamicQueryInfo.getResultSetProvider().close();
					}
				}
			}
			this.rptSetEngine.getReportSet();
			// clearMem runs on the engine before the reference is dropped. Afterwards, methods
			// that use rptSetEngine without a null check, such as doAction, fail with
			// NullPointerException.
			this.rptSetEngine.clearMem();
			this.rptSetEngine = null;
		}
		if (JRLog.isTrace(5))
			JRLog.trace(5, "End of StructureJetEngineImpl.close()");
	}

	/**
	 * Checks an action before doAction runs it. Missing rpt_name and view_name are written into
	 * the caller's Hashtable, so the caller sees those defaults afterwards. The ActionParameter
	 * built from it is checked by SActionExecutor.validateAction against an ActionParser over the
	 * report's original view. A ValidationException becomes a JRScheduleException with code 250032
	 * and an empty argument; an InvalidParameterException is wrapped as it is.
	 */
	private void validateAction(int actionType, Hashtable params)
			throws JRScheduleException {
		Tools.logTrace(6, "StructureJetEngine.validateAction()..., op: " + actionType + " params = " + params);

		// when params don't include reportName and viewName,
		// get them from the RptSetEngine.
		String reportName = (String) params.get("rpt_name");
		String viewName = (String) params.get("view_name");

		// The report name is resolved first so that a missing view name is taken from the right
		// report. With neither key present, the current report id is used and then that report's
		// current view; with only rpt_name given, that report's current view is used.
		if ((reportName == null) || (viewName == null)) {
			JetRptReportSet reportSet = this.rptSetEngine.getReportSet();
			if (reportName == null) {
				reportName = reportSet.getCurReportId();
				params.put("rpt_name", reportName);
			}
			if (viewName == null) {
				viewName = reportSet.getReport(reportName).getCurViewName();
				params.put("view_name", viewName);
			}
		}
		ActionParameter ap = null;
		try {
			ap = new ActionParameter(actionType, params);
		} catch (InvalidParameterException e) {
			JRLog.trace(4, e);
			throw new JRScheduleException(e);
		}
		SReportViewCenter rvCenter = this.rptSetEngine.getReportViewEngine(
				reportName, viewName).getReportViewCenter();

		// The parser works on the original report view of the resolved view center, together with
		// the engine's universe.
		ActionParser parser = new ActionParser(ap, this.rptSetEngine.getUniverse(), rvCenter.getOriReportView());
		SActionExecutor executor = new SActionExecutor(ap, this.rptSetEngine);

		try {
			executor.validateAction(actionType, ap, parser);
		} catch (ValidationException e) {
			throw new JRScheduleException(
					250032,
					new String[] { "" }, e);
		}

		Tools.logTrace(6, "End of StructureJetEngine.validateAction().");
	}

	/**
	 * Runs one action and returns its effect as a structure per report and view. The order is:
	 * validate, resolve names, pick the view center, execute, pass the flat ReportSetActionResult
	 * to ScheduleHelper.afterDoAction, build the StructureRptSetRst against the report set and
	 * that view center, then let ActionHelper.fillRefComponent complete it.
	 */
	public SRptSetActionResult doAction(int actionType,
			Hashtable params) throws JRScheduleException {
		Tools.logTrace(6,
							   "StructureJetEngineImpl.doAction()..., op: " + actionType
									 + " params = " + Tools.toString(params));
		// validateAction has already written any missing rpt_name and view_name into params, so
		// the reads below pick up those defaults.
		validateAction(actionType, params);
		
		// when params don't include reportName and viewName,
		// get them from the RptSetEngine.
		String reportName = (String) params.get("rpt_name");
		String viewName = (String) params.get("view_name");

		if ((reportName == null) || (viewName == null)) {
			JetRptReportSet reportSet = this.rptSetEngine.getReportSet();
			if (reportName == null) {
				reportName = reportSet.getCurReportId();
				params.put("rpt_name", reportName);
			}
			if (viewName == null) {
				viewName = reportSet.getReport(reportName).getCurViewName();
				params.put("view_name", viewName);
			}
		}
		ActionParameter ap = null;
		try {
			ap = new ActionParameter(actionType, params);
		} catch (InvalidParameterException e) {
			JRLog.trace(4, e);
			throw new JRScheduleException(e);
		}

		SActionExecutor executor = new SActionExecutor(ap, this.rptSetEngine);
		SReportViewEngine rvEngine = this.rptSetEngine.getReportViewEngine(
				reportName, viewName);
		SReportViewCenter viewCenter = rvEngine.getReportViewCenter();
		// For undo (0) and redo (1), the result is built against the view center that the action
		// manager returns for the action being undone or redone, fetched before execute() runs.
		// Every other action type uses the live view center of the named view.
		if (actionType == 0) { // undo
			viewCenter = (SReportViewCenter) viewCenter.getActionManager()
					.getUndoActionRVC();
		} else if (actionType == 1) { // redo
			viewCenter = (SReportViewCenter) viewCenter.getActionManager()
					.getRedoActionRVC();
		}

		
		AbstractActionRst actionRst = null;
		try {
			// A JRScheduleException from execute() is rethrown unchanged, while ConditionException
			// and ActionException are wrapped; each is traced at level 4 first.
			actionRst = executor.execute();
		} catch (ConditionException e) {
			JRLog.trace(4, e);
			throw new JRScheduleException(e);
		} catch (JRScheduleException e) {
			JRLog.trace(4, e);
			throw e;
		} catch (ActionException e) {
			JRLog.trace(4, e);
			throw new JRScheduleException(e);
		} 

		Tools.logTrace(6,
				"SActionExecutor.execute() return: " + Tools.toString(actionRst));
		// afterDoAction gets the names resolved from params, so for undo or redo it still sees the
		// requested report and view rather than anything taken from the stored view center.
		ReportSetActionResult rsar = actionRst.getReportSetActionResult();
		ScheduleHelper scheduleHelper = new ScheduleHelper(rptSetEngine);
		scheduleHelper.afterDoAction(reportName, viewName, rsar);

		StructureRptSetRst strSetRst = actionRst.getStructureRptSetRst(
				this.rptSetEngine.getReportSet(), viewCenter);
		ActionHelper actionHelper = new ActionHelper(rptSetEngine);
		actionHelper.fillRefComponent(strSetRst);
		
		Tools.logTrace(6, "End of StructureJetEngineImpl.doAction()..., return: " + strSetRst);
		return strSetRst;
	}

	/**
	 * Fetches a fragment of a data container's data, shaped by the adapter info. A
	 * JRStopEngineException is rethrown as a JRScheduleException, and the result is returned as
	 * given, null included.
	 */
	public DataFragment getData(String dQName, String dcName,
			AdapterInfo adapterInfo) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "StructureJetEngineImpl.getData()..., rptName: " 
																 + dQName + " dcName: " + dcName);
		}
		
		DataFragment result = null;
		try {
			result = this.rptSetEngine.getData(dQName, dcName, adapterInfo);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(e);
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of StructureJetEngineImpl.getData(), return: "
								   + result);
		return result;
	}

	/**
	 * Delegates directly; unlike most methods here, a DSException passes through unwrapped.
	 */
	public List getDataContainerDataInfo(String rptName, String dcName)
			throws JRScheduleException, DSException {
		Tools.logTrace(6, "StructureJetEngineImpl.getDataContainerDataInfo()..., rptName: " + rptName + " dcName: " + dcName);
		List dataContainerDataInfo = this.rptSetEngine.getDataContainerDataInfo(rptName, dcName);
		Tools.logTrace(6, "End of StructureJetEngineImpl.getDataContainerDataInfo()..., return: " + dataContainerDataInfo);
		return dataContainerDataInfo;
	}

	/**
	 * Reads a page of an on-the-fly filter's value list starting at curBeginIndex, with
	 * JRStopEngineException wrapped.
	 */
	public DataFragment getValueList(String rptName, String flyFilterName,
			int curBeginIndex, AdapterInfo adapterInfo) throws JRScheduleException 
	{
		try {
			return this.rptSetEngine.getValueList(rptName, flyFilterName, curBeginIndex, adapterInfo);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(e);
		}
	}
	
	/**
	 * Registers a value list for a filter control on a data container and returns its id.
	 * getValueList(int, AdapterInfo) reads through that id and unregistFilterControlValueList
	 * releases it. DSException, JRStopEngineException and ConditionException are each wrapped in
	 * JRScheduleException.
	 */
	public int registFilterControlValueList(String rptName,
			String filterCtlName, String dcName, boolean refreshData, int index)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "StructureJetEngineImpl.registFilterControlValueList()..., " +
					"rptName: " + rptName + " filterControlName: "
								   + filterCtlName + " colName: " + dcName
								   + " includeNull: " + refreshData);
		}
		// -1 is only a starting value: every failure of the call below leaves by a throw, so the
		// returned id is the one the engine produced.
		int valueListId = -1;
		
		try {
			valueListId = this.rptSetEngine.registFilterControlValueList(
				rptName, filterCtlName, dcName, refreshData, index);
		} catch (DSException e1) {
			throw new JRScheduleException(e1);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(e);
		}catch (ConditionException e) {
			throw new JRScheduleException(e);
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of StructureJetEngineImpl.registFilterControlValueList(), return: "
								   + valueListId);
		}
		return valueListId;
	}

	/**
	 * Reads the value list registered under valueListId, wrapping the same three exception types
	 * as registration.
	 */
	public DataFragment getValueList(int valueListId, AdapterInfo adapterInfo)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "StructureJetEngineImpl.getValueList()..., valueListId: " + 
					valueListId + " info: " + adapterInfo);
		}
		
		DataFragment result = null;
		try {
			result = this.rptSetEngine.getValueList(valueListId, adapterInfo);
		} catch (DSException e) {
			throw new JRScheduleException(e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(e);
		} catch (ConditionException e) {
			throw new JRScheduleException(e);
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of StructureJetEngineImpl.getValueList(), return: " 
																 + result);
		}
		return result;
	}

	/**
	 * Releases the value list registered under valueListId; the id is only logged afterwards and
	 * nothing is returned.
	 */
	public void unregistFilterControlValueList(int valueListId)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "StructureJetEngineImpl.unregistFilterControlValueList()..., valueListId: " + valueListId);
		}
		
		try {
			this.rptSetEngine.unregistFilterControlValueList(valueListId);
		} catch (DSException e) {
			throw new JRScheduleException(e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(e);
		} catch (ConditionException e) {
			throw new JRScheduleException(e);
		}

		if (JRLog.isTrace(6))
			JRLog.trace(
					6,
					"End of StructureJetEngineImpl.unregistFilterControlValueList(), return: "
							+ valueListId);
	}

	/**
	 * Resolves the report set's current report and returns the engine for that report's current
	 * view.
	 */
	private SReportViewEngine getCurrentReportViewEngine() {
		String curReportId = this.rptSetEngine.getReportSet().getCurReportId();
		return getCurrentViewEngine(curReportId);
	}
	
	/**
	 * Returns null when no report engine exists for reportName. Otherwise it returns the view
	 * engine for that report's current view, which findReportViewEngine may also return as null.
	 */
	private SReportViewEngine getCurrentViewEngine(String reportName) {
		SReportEngine rEngine = this.rptSetEngine.getReportEngine(reportName);
		if (rEngine == null) {
			return null;
		}

		JetRptReport report = rEngine.getReport();
		String curViewName = report.getCurViewName();

		return findReportViewEngine(reportName, curViewName);
	}

	private SReportViewEngine findReportViewEngine(String reportName,
			String viewName) {
		return this.rptSetEngine.getReportViewEngine(reportName, viewName);
	}
	
	/**
	 * Like getCurrentReportViewEngine, but yields the view center of the current report's current
	 * view.
	 */
	private SReportViewCenter getCurrentReportViewCenter() {
		String curReportId = this.rptSetEngine.getReportSet().getCurReportId();
		return getViewCenterForReport(curReportId);
	}
	
	/**
	 * Null when the report has no engine or its current view has no engine. Most callers below
	 * dereference the result directly, so they need a report that is known to the engine.
	 */
	private SReportViewCenter getViewCenterForReport(String reportName) {
		SReportEngine rEngine = this.rptSetEngine.getReportEngine(reportName);
		if (rEngine == null) {
			return null;
		}

		JetRptReport report = rEngine.getReport();
		String curViewName = report.getCurViewName();

		return getViewCenter(reportName, curViewName);
		
	}

	/**
	 * Steps from view engine to view center, passing a missing engine through as null.
	 */
	private SReportViewCenter getViewCenter(String repName, String viewName) {
		SReportViewEngine rEngine = findReportViewEngine(repName, viewName);
		return rEngine == null ? null : rEngine.getReportViewCenter();
	}

	/**
	 * Undo/redo history belongs to each view center, so this is the history of the current
	 * report's current view.
	 */
	private ActionManagerForService currentActionManager() {

		return getCurrentReportViewCenter().getActionManager();
	}
	
	/**
	 * Action manager of the named report's current view, used to clear its stack after fly
	 * resources or parameters are removed.
	 */
	private ActionManagerForService actionManagerFor(String reportName) {
		return getViewCenterForReport(reportName).getActionManager();
	}

	/**
	 * True when the current report's current view holds an action that undo() can reverse.
	 */
	public boolean canUndo() {
		return this.currentActionManager().canUndo();
	}

	/**
	 * True when the current view's action manager holds an action that redo() can reapply.
	 */
	public boolean canRedo() {
		return this.currentActionManager().canRedo();
	}

	/**
	 * filterControlType is translated by toControlIndex before the view center is asked; an
	 * unsupported type reaches the view center as -1.
	 */
	public boolean canForward(int filterControlType) {
		Tools.logTrace(6, "StructureJetEngine.canForward()..., filterControlType: " + filterControlType);
		boolean canForward = this.getCurrentReportViewCenter().canForward(toControlIndex(filterControlType));
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of StructureJetEngine.canForward(), return: " + 
					canForward);
		}
		return canForward;
	}

	public boolean canBack(int filterControlType) {
		Tools.logTrace(6, "StructureJetEngine.canBack()..., filterControlType: " + filterControlType);
		boolean canBackward = this.getCurrentReportViewCenter().canBackward(toControlIndex(filterControlType));
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of StructureJetEngine.canBack(), return: " + 
					canBackward);
		return canBackward;
	}

	/**
	 * Maps the external filter control type to the view center's index: 1 becomes 0 and 2 becomes
	 * 1, and any other value is traced and gives -1. For example, canBack(2) asks canBackward(1).
	 */
	private int toControlIndex(int index) {
		int retVal = -1;
		switch (index) {
		case 1:
			retVal = 0;
			break;
		case 2:
			retVal = 1;
			break;
		default:
			JRLog.trace(6, "invalid filter control type.");
			return -1;
		}

		return retVal;
	}

	/**
	 * Runs action type 0 with an empty Hashtable, so doAction fills in the current report and its
	 * current view. The view center used for the result is the one the action manager returns for
	 * the undone action.
	 */
	public SRptSetActionResult undo() throws JRScheduleException {
		Tools.logTrace(6, "StructureJetEngine.undo()...");
		SRptSetActionResult retVal = this.doAction(0,
				new Hashtable());
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of StructureJetEngine.undo(), return: " 
																  + retVal);
		}
		return retVal;
	}

	/**
	 * Action type 1 with the same name defaults as undo(), using the redo view center for the
	 * result.
	 */
	public SRptSetActionResult redo() throws JRScheduleException {
		Tools.logTrace(6, "StructureJetEngine.redo()...");
		SRptSetActionResult retVal = this.doAction(1, new Hashtable());
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of StructureJetEngine.redo(), return: " + retVal);
		}
		return retVal;
	}

	/**
	 * Refreshes through ActionHelper and returns null when it produced no result. A non-null
	 * result is reported to afterDoAction under the current report and current view, whatever
	 * reports it covers, and then completed by fillRefComponent.
	 */
	public SRptSetActionResult refresh() throws JRScheduleException {
		Tools.logTrace(6, "StructureJetEngine.refresh()...");		
		SRptSetActionResult retVal = null;
		ActionHelper actionHelper = new ActionHelper(rptSetEngine);
		StructureRptSetRst rst = actionHelper.refresh();
		if (rst != null) {
			JetRptReportSet rSet = this.rptSetEngine.getRptSetCenter().getRptSet();
			String repName = rSet.getCurReportId();
			String viewName = rSet.getReport(repName).getCurViewName();

			ReportSetActionResult rsActionResult = rst
					.getReportSetActionResult(rptSetEngine.getInfoCenterProvider());
			DataSetActionResult[] dars = rsActionResult.getDataSetActionResults();
			
			// Each data set result in the flat ReportSetActionResult is flagged with
			// setIsRefreshData(true) before afterDoAction sees it; a null or empty array is
			// skipped.
			if(dars!=null&&dars.length>0){
				for(int i=0;i<dars.length;i++){
					dars[i].setIsRefreshData(true);
				}
			}
			ScheduleHelper scheduleHelper = new ScheduleHelper(rptSetEngine);
			scheduleHelper.afterDoAction(repName, viewName, rsActionResult);
			actionHelper.fillRefComponent(rst);
			retVal=rst;
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of StructureJetEngine.refresh(), return: " + retVal);
		}
		return retVal;
	}

	/**
	 * A null or empty name array returns null without touching the engine, and so does a null
	 * result from ActionHelper.changeParameters. Otherwise the result goes through afterDoAction
	 * under the current report and view, then through fillRefComponent.
	 */
	public SRptSetActionResult changeParameterValues(String[] paramNames) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "StructureJetEngine.changeParameterValues(), paramNames: " + Tools.toString(paramNames));
		if (paramNames == null || paramNames.length == 0) {
			Tools.logTrace(6, "End of StructureJetEngine.changeParameterValues(), no parameter value changed, return null.");
			return null;
		}
		ActionHelper actionHelper = new ActionHelper(rptSetEngine);
		StructureRptSetRst rst = actionHelper
				.changeParameters(paramNames);
		if (rst == null)
			return null;
		JetRptReportSet rSet = this.rptSetEngine.getRptSetCenter().getRptSet();
		String repName = rSet.getCurReportId();
		String viewName = rSet.getReport(repName).getCurViewName();

		ReportSetActionResult rsActionResult = rst.getReportSetActionResult(rptSetEngine.getInfoCenterProvider());
		ScheduleHelper scheduleHelper = new ScheduleHelper(rptSetEngine);
		scheduleHelper.afterDoAction(repName, viewName, rsActionResult);
		actionHelper.fillRefComponent(rst);
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of StructureJetEngine.changeParameterValues(), return: " + 
					rst);
		return rst;
	}

	/**
	 * The viewName argument is used as a report name: it is looked up with getReport, sent as
	 * rpt_name, and that report's current view becomes the view. With isMetaChanged the change
	 * runs as action 141 through doAction, validation included. Otherwise only the listed data
	 * containers are refreshed with code 15 and post-processed here. A null or empty dcNames
	 * returns null.
	 */
	public SRptSetActionResult changeExternalEnv(String viewName, String[] dcNames, boolean isMetaChanged)
			throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "changeExternalEnv(), influenceDcName: " + Tools.toString(dcNames)
																  + " isInfluenceMetadata: " + isMetaChanged);
		if (dcNames == null || dcNames.length == 0) {
			Tools.logTrace(6, "End of StructureJetEngine.changeExternalEnv(), no influence data container, return null.");
			return null;
		}
		SRptSetActionResult retVal = null;
		JetRptReportSet reportSet = this.rptSetEngine.getRptSetCenter()
										.getRptSet();
		String reportViewName = reportSet.getReport(viewName).getCurViewName();
		// A mutable ArrayList copy of dcNames is what doAction receives as comp_name.
		ArrayList colls = new ArrayList(Arrays.asList(dcNames));
		
		if (isMetaChanged) {
			Hashtable params = new Hashtable();
			params.put("rpt_name", viewName);
			params.put("view_name", reportViewName);
			params.put("comp_name", colls);
			retVal = this.doAction(
					141, 
																			params);
		} 
		else {
			ActionHelper actionHelper = new ActionHelper(rptSetEngine);
			StructureRptSetRst rst = actionHelper.refreshDataContainerData(
				viewName, reportViewName, dcNames, 
					15);
			if (rst == null)
				return null;
			ReportSetActionResult rsActionResult = rst.getReportSetActionResult(rptSetEngine.getInfoCenterProvider());
			ScheduleHelper scheduleHelper = new ScheduleHelper(rptSetEngine);
			scheduleHelper.afterDoAction(viewName, reportViewName, rsActionResult);
			actionHelper.fillRefComponent(rst);
			retVal = rst;
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of StructureJetEngine.changeExternalEnv(), return: " + 
					retVal);
		}
		return retVal;
	}

	/**
	 * Applies new values to a link report; a bare JRScheduleException is thrown when this is not a
	 * link-report engine or no view holds link info. A null result from ActionHelper returns null
	 * and leaves the view's link context unchanged. Otherwise afterDoAction runs first. Then a
	 * LinkReportContext built from the stored linkInfo, the available values, params and universe
	 * replaces the view center's link-to-report context, and fillRefComponent completes the
	 * result.
	 */
	public SRptSetActionResult changeLinkReportValues(ActionWithValueInfo valueInfo,
			Map params, String[] modifiedParams, JetUUniverse universe)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "StructureJetEngine.changeLinkReportValues(), valueInfo: "
								   + valueInfo + " modifiedParamNames: "
								   + Tools.toString(modifiedParams));
		}
		SRptSetActionResult retVal = null;
		// Gives the report name and view name of the first view center that holds link info.
		String[] args = getLinkReportRptAndView();
		if (args == null) {
			JRScheduleException e = new JRScheduleException();
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "not link report engine.");
				JRLog.trace(5, e);
			}
			throw e;
		}

		String reportName = args[0];
		String viewName = args[1];
		ActionHelper actionHelper = new ActionHelper(rptSetEngine);
		StructureRptSetRst rst = actionHelper.changeLinkReportValues(reportName, 
																	 viewName, modifiedParams);
		
		if (rst == null) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, "End of StructureJetEngine.changeLinkReportValues(), return: null");
			return null;
		}

		ReportSetActionResult rsActionResult = rst.getReportSetActionResult(rptSetEngine.getInfoCenterProvider());
		ScheduleHelper scheduleHelper = new ScheduleHelper(rptSetEngine);
		scheduleHelper.afterDoAction(reportName, viewName, rsActionResult);

		// A failure building the context is traced at level 5 and rethrown, after afterDoAction
		// has already run for the new values.
		LinkReportContext linkReportContext = null;
		try {
			linkReportContext = new LinkReportContext(linkInfo, valueInfo.getAvailableValues(),
													  params, universe, false);
		} catch (JRScheduleException e1) {
			JRLog.trace(5, e1);
			throw e1;
		}
		
		SReportViewEngine vEngine = rptSetEngine.getReportViewEngine(reportName, viewName);
		SReportViewCenter rvCenter = vEngine.getReportViewCenter();
		rvCenter.setLinkToReportContext(linkReportContext);

		actionHelper.fillRefComponent(rst);
		retVal = rst;

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of StructureJetEngine.changeLinkReportValues(), return: " + 
																  retVal);
		}
		return retVal;
	}

	/**
	 * Releases the data held for one data container of a report; nothing is returned or wrapped.
	 */
	public void closeData(String rptName, String dcName) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "StructureJetEngineImpl.closeData()..., rptName: " 
																 + rptName + " dcName: " + dcName);

		rptSetEngine.closeData(rptName, dcName);
		JRLog.trace(6, "End of StructureJetEngineImpl.closeData().");
	}

	/**
	 * Returns null after close(); otherwise whatever the report set holds under reportName.
	 */
	public JetRptReport getReport(String reportName) {
		if (this.rptSetEngine == null)
			return null;
		JetRptReportSet reportSet = this.rptSetEngine.getReportSet();
		return reportSet.getReport(reportName);
	}

	/**
	 * Delegates to the engine's init(); this fails after close(), which nulls the engine.
	 */
	public void init() throws JRScheduleException {
		if (JRLog.isTrace(5))
			JRLog.trace(5, "StructureJetEngineImpl.init()...");
		this.rptSetEngine.init();
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "End of StructureJetEngineImpl.init()");
		}
	}

	/**
	 * get browse filters as a copy of the view center's filter map.
	 * 
	 * @return a Map that contains name-value pair, the filter is its value.
	 */
	public Map getBrowseFilters(String viewName) {
		// Returns null when the view has no engine or holds no browse filters, never an empty map.
		// HashMap.clone is shallow: the map is new, but the filter values are the view center's
		// own objects.
		HashMap map = null;
		SReportViewEngine eng = rptSetEngine.getReportViewEngine(viewName);
		if(eng != null){
			HashMap oriMap = eng.getReportViewCenter().getBrowseFilters();
			if(oriMap != null && !oriMap.isEmpty())
				map = (HashMap)oriMap.clone();
		}
		return map;
	}

	/**
	 * get browse sort containers as a copy of the view center's sort
	 * container map.
	 * 
	 * @return a Map that contains name-value pair, the sort container is its
	 *         value.
	 */
	public Map getBrowseRptSortContainers(String viewName) {
		// Same null rules and shallow copy as getBrowseFilters, applied to the view center's sort
		// containers.
		HashMap map = null;
		SReportViewEngine eng = rptSetEngine.getReportViewEngine(viewName);
		if(eng != null){
			HashMap oriMap = eng.getReportViewCenter().getRptSortContainers();
			if(oriMap != null && !oriMap.isEmpty())
				map = (HashMap)oriMap.clone();
		}
		return map;
	}

	public List getFilterCtrlCurrValues(String viewName, String filterCtrlName) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "StructureJetEngine.getFilterCtrlCurrValues(), rptName: " + 
					viewName + " fcName: " + filterCtrlName);

		List values = null;
		// The filter control is looked up by name in the view's original report; a missing view, a
		// missing object, or an object that is not a JetRptFilterControl all give null.
		SReportViewEngine eng = rptSetEngine.getReportViewEngine(viewName);
		if (eng != null) {
			SReportViewCenter vCenter = eng.getReportViewCenter();
			JetObject obj = vCenter.getOriReportView().nameToObject(filterCtrlName);
			if ((obj instanceof JetRptFilterControl)){
				values = vCenter.getFilterCtrlValue((JetRptFilterControl)obj); // no need to clone.
				// An empty value list is returned as null, so null covers both no selection and no
				// control.
				values = (values != null && values.isEmpty())? null : values;
			}			
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of StructureJetEngine.getFilterCtrlCurrValues(), return: " 
																 + values);
		return values;
	}

	/**
	 * Resolves the group query id of the data set in the view and asks detailInfo to build a
	 * GoDetailInfo for it. It then fetches detail data from the data service and wraps the result
	 * in a GoToActionDataSource. Returns null when the view has no engine or the data set has no
	 * group query id. The returned provider holds the detail factory until its close() is called.
	 */
	public ResultSetProvidor getDetailResult(String viewName,
			String dataSetName,	IDetailInfo detailInfo) throws DSException, JRStopEngineException {
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "StructureJetEngine.getDetailResult(), rptName: " + viewName + 
					" dcName: " + dataSetName + " info: " + detailInfo);
		}
		ResultSetProvidor retVal = null;
		SReportViewEngine eng = rptSetEngine.getReportViewEngine(viewName);
		if (eng != null) {
			Integer queryId = eng.getGroupQueryId(dataSetName);
			if (queryId == null) {
				JRLog.trace(6, "no query id!");
			} else {
				GoDetailInfo goDetailInfo = detailInfo.generateGoDetailInfo(queryId);
				DetailBVDataInfo detailDataResult = this.dataService.getDetailDataResult(goDetailInfo);
				DetailDataInfoFactory factory = new DetailDataInfoFactory(detailDataResult);
				retVal = new GoToActionDataSource(factory);
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of StructureJetEngine.getDetailResult(), return: " + 
					retVal);
		}
		return retVal;
	}

	/**
	 * Adapts a DetailDataInfoFactory to ResultSetProvidor. Every public method is synchronized on
	 * the instance, and after close() both getResultSet and getBindInfo return null, even when
	 * bind info was cached earlier.
	 */
	private class GoToActionDataSource implements ResultSetProvidor {
		private DetailDataInfoFactory detailFactory;

		/**
		 * Bind info cache, built on the first successful getBindInfo call. Row 0 holds the mapping
		 * names and row 1 the matching result set column names, one column per binding.
		 */
		String[][] strBindInfo;

		private boolean closed = false;

		private GoToActionDataSource(DetailDataInfoFactory factory) {
			detailFactory = factory;
		}

		/**
		 * Asks the factory for its result set info on every call. Returns null once closed; a
		 * DSException is traced at level 5 and also yields null.
		 */
		private BVToRstInfo currentResultInfo() {
			BVToRstInfo result = null;
			if (!closed) {
				try {
					result = detailFactory.getResultSet();
				} catch (DSException e) {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, e);
					}
				}
			}
			return result;
		}

		public synchronized ResultSet getResultSet() {
			BVToRstInfo result = currentResultInfo();
			return result == null ? null : result.getResultSet();
		}

		public synchronized String[][] getBindInfo() {
			BVToRstInfo info = currentResultInfo();
			if (info == null) {
				return null;
			}
			// Built once. With two bindings whose field indexes are 1 and 3, row 0 gets both
			// mapping names and row 1 the names of result set columns 1 and 3. The index goes
			// straight to JDBC getColumnName, whose columns count from 1.
			if (strBindInfo == null) {
				MappingNameBindInfo[] bindInfos = info.getBindInfo();
				ResultSet resultSet = info.getResultSet();

				try {
					// If getMetaData throws, strBindInfo is still null and the next call tries
					// again.
					ResultSetMetaData metaData = resultSet.getMetaData();
					strBindInfo = new String[2][bindInfos.length];
					for (int i = 0; i < bindInfos.length; i++) {
						strBindInfo[0][i] = bindInfos[i].getMappingName();
						strBindInfo[1][i] = metaData.getColumnName(bindInfos[i]
								.getFieldIndex());
					}
				} catch (SQLException e) {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, e);
					}
				}
			}
			return strBindInfo;
		}

		/**
		 * Closes the factory once; later calls find closed set and do nothing. A DSException on
		 * close is traced, and the factory reference is dropped either way.
		 */
		public synchronized void close() {
			if (!closed) {
				closed = true;
				try {
					detailFactory.close();
				} catch (DSException e) {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, e);
					}
				}
				detailFactory = null;
			}
		}
	}

	/**
	 * Both info getters return null once close() has nulled the engine.
	 */
	public RptSetDirectInfo getRptSetDirectInfo() {
		return this.rptSetEngine == null ? null : this.rptSetEngine.getRptSetDirInfo();
	}
	
	public RptSetFullInfo getRptSetFullInfo() {
		return this.rptSetEngine == null ? null : this.rptSetEngine.getRptSetFullInfo();
	}
	/**
	 * Clears the undo/redo history of the current report's current view; does nothing after
	 * close().
	 */
	public void clearUndoRedoStack() {
		if (this.rptSetEngine == null){
			return;
		}
		SReportViewCenter vCenter = this.getCurrentReportViewCenter();
		vCenter.getActionManager().clearStack();
	}

	/**
	 * Writes the browse state held by the current view center back into the report set's objects,
	 * in three independent parts: browse filters, browse sort containers and filter control
	 * selections. Returns at once after close() or when all three flags are false.
	 */
	public void saveBrowseInfo(boolean containsBrowseFilter, boolean containsBrowseSC, 
			boolean containsFilterControl) {
		
		if (rptSetEngine == null || !(containsBrowseFilter || containsBrowseSC || containsFilterControl))
			return;

		SReportViewCenter vCenter = this.getCurrentReportViewCenter();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
		
		// Names of every data container in the current view. Containers in this list that have no
		// entry in a browse map get that browse setting cleared below.
		String[] dcNames = vCenter.getAllDataContainerNames();
		ArrayList dcList = new ArrayList(Arrays.asList(dcNames));
		
		if (containsBrowseFilter) {
			HashMap filterMap = vCenter.getBrowseFilters();
			if (filterMap != null) {
				// Keys of the browse filter map are data container names; keys whose object is
				// missing or is not an IDataContainer are skipped.
				String[] dcNames2 = (String[]) filterMap.keySet().toArray(new String[0]);

				for (int i = 0; i < dcNames2.length; i++) {
					JetObject obj = reportSet.nameToObject(dcNames2[i]);
					if (obj != null && obj instanceof IDataContainer) {
						// The view center's IBooleanExpression is converted to a
						// JetFilterExpression and stored with code 4098. If conversion fails, the
						// error is logged under 220019 and filterExpr stays null, and that null is
						// what gets stored.
						IBooleanExpression newExpr = vCenter.getBrowseFilter(dcNames2[i]);
						CvIExpression cvIExpr = new CvIExpression();
						JetFilterExpression filterExpr = null;
						try {
							filterExpr = cvIExpr.cvIExpresstion(newExpr);
						} catch (ConditionException e) {
							if (JRLog.isError(2)) {
								JRLog.error(2, 220019, 
										new Object[] { newExpr }, e);
							}
						}
						((JetFilterExpLogic) 
								dcLogic).setBrowserJetFilterExpression((IDataContainer)obj, filterExpr, 
																  4098);
					}
				}
			}
			
			// A set difference: with containers {A, B, C} and filters on {B}, A and C get their
			// browser expressions cleared. A null filter map clears every container.
			ArrayList beChanged = filterMap == null ? new ArrayList() : new ArrayList(filterMap.keySet());
			ArrayList hasNothing = new ArrayList(dcList);
			hasNothing.removeAll(beChanged);
			
			if (!hasNothing.isEmpty()) { //clear the filters
				Iterator iter = hasNothing.iterator();
				while (iter.hasNext()) {
					String dcName = (String) iter.next();
					JetObject obj = reportSet.nameToObject(dcName);
					if (obj != null && obj instanceof IDataContainer) { // a data container
						dcLogic.clearBrowserIExpression((IDataContainer)obj, 
								4098);
					}
				}
				
			}
		} // browse filter
		

		if (containsBrowseSC){
			HashMap scMap = vCenter.getRptSortContainers();
			if (scMap != null) {
				String[] dcNames3 = (String[]) scMap.keySet().toArray(new String[0]);
				for (int i = 0; i < dcNames3.length; i++) {
					JetObject obj = reportSet.nameToObject(dcNames3[i]);
					// Only objects that ReportTools.supportBrowseAction accepts get their sort
					// container replaced. The view center's value may be null, which removes the
					// existing container without adding a new one.
					if(obj == null || !ReportTools.supportBrowseAction(obj)){
						continue;
					}
					
					JetRptSortContainer newSC = vCenter.getBrowseSortContainer(dcNames3[i]);
					// new sort container maybe null.
					applyBrowseSortContainer((IDataContainer)obj, newSC);			
				}
			}
			// The same set difference as for filters: containers with no sort entry have their
			// first sort container removed.
			ArrayList beChanged = scMap == null ? new ArrayList() : new ArrayList(scMap.keySet());
			ArrayList hasNothing = new ArrayList(dcList);
			hasNothing.removeAll(beChanged);
			
			if (!hasNothing.isEmpty()) { //clear the sort containers
				Iterator iter = hasNothing.iterator();
				while (iter.hasNext()) {
					String dcName = (String) iter.next();
					JetObject obj = reportSet.nameToObject(dcName);
					if(obj != null && obj instanceof IDataContainer){ 
						// a data container
						applyBrowseSortContainer((IDataContainer)obj, null);
					}
				}
				
			}
		}
		
		// Each JetRptFilterControl collected under the original report view gets the view center's
		// current value list as its current selection, with false as the first argument.
		if (containsFilterControl){
			List containers = new ArrayList();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(vCenter.getOriReportView(), 
					JetRptFilterControl.class, containers);
			if (!containers.isEmpty()) {
				for (int i = 0; i < containers.size(); i++) {
					JetRptFilterControl ctl = (JetRptFilterControl) containers.get(i);
					ctl.setCurrentSelections(false, vCenter.getFilterCtrlValue(ctl)); 
				}
			}
		}
	}
	
	/**
	 * Replaces only the first JetRptSortContainer child: it is removed if present, then newSC is
	 * added unless null. Returns the added container as the component logic gives it back, or null
	 * when newSC is null.
	 */
	private JetRptSortContainer applyBrowseSortContainer(IDataContainer dataContainer, JetRptSortContainer newSC){
		JetRptSortContainer oldSC = this.getFirstSortContainer(dataContainer);
		if(oldSC != null){
			removeFirstSortContainer(dataContainer);
		}
		
		if(newSC == null)
			return null;
		
		return (JetRptSortContainer)ObjectLogicFactory.getBasicComponentLogic().add(dataContainer, newSC);
	}
	
	/**
	 * First child that is a JetRptSortContainer, or null when there are no children or none
	 * matches.
	 */
	private JetRptSortContainer getFirstSortContainer(IDataContainer dataContainer) {
		Vector children = dataContainer.getChildren();
		JetRptSortContainer result = null;
		for (int i = 0; children != null && i < children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptSortContainer) {
				result = (JetRptSortContainer) obj;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Removes the first JetRptSortContainer child through the component logic and returns what
	 * remove gives back; any later sort container children stay.
	 */
	private JetRptSortContainer removeFirstSortContainer(IDataContainer dataContainer) { 
		Vector children = dataContainer.getChildren();
		JetRptSortContainer result = null;
		for (int i = 0; children != null && i < children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptSortContainer) {
				result = (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)obj); // may be null.
				break;
			}
		}
		return result;
	}
	
	/** returns the report and view name of the view holding the link info, or null if this is not a link report engine. */
	private String[] getLinkReportRptAndView(){
		// Engine type 1 is required; any other type, or a closed engine, gives null. Among all
		// view engines, the first whose view center holds link info wins.
		if(rptSetEngine == null || rptSetEngine.getType() != 1){
			if(JRLog.isTrace(6))
				JRLog.trace(6, "rptSetEngine is null or it is not link report engine. rptSetEngine: " + rptSetEngine);
			return null;
		}
		
		String[] retVal = null;
		SReportViewEngine[] rvEngineArr = this.rptSetEngine.getAllReportViewEngines();
		if(rvEngineArr == null)
			return retVal;
		
		for(int i=0; i<rvEngineArr.length; i++){
			SReportViewCenter rvCenter = rvEngineArr[i].getReportViewCenter();
			if(rvCenter.getLinkInfo() != null){
				retVal = new String[]{rvCenter.getRptName(), rvCenter.getViewName()};
				break;
			}
		}
		
		return retVal;
	}

	/**
	 * Adds an on-the-fly formula in a scope built from the named report's original view, the
	 * universe, and a QueryInfo derived from the scope's business-logic name. The formula is
	 * persisted through the engine's resource store. If what comes back is not a JetRptFlyFormula,
	 * error 250039 is raised with the display name; otherwise its info is read back through
	 * ReportTools.
	 */
	public FlyFormulaInfo addFlyFormula(FlyResourceScope flyScope, FlyFormulaInfo fmlInfo)
			throws JRScheduleException, JRException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "StructureJetEngineImpl.addFlyFormula(), scope: " + flyScope 
																 + " fmlInfo: " + fmlInfo);
		
		JetUUniverse universe = this.rptSetEngine.getUniverse();
		SReportViewCenter rvCenter = getViewCenterForReport(flyScope.getReportName());
		JetRptReport report = rvCenter.getOriReportView();
		QueryInfo queryInfo = buildQueryInfo(universe, flyScope);
		Scope scope = new Scope(report, universe, queryInfo);
		
		ResourceStore rstStore = this.rptSetEngine.getEngineEnv().getResourceStore();
		
		OnTheFlyFormulaMeasureLogic formulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		JetRptAbstractFormula jrpFmlCalculator = formulaMeasureLogic.addOnTheFlyFormula(scope, 
				fmlInfo.getDisplayName(), fmlInfo.getFormulaExpression(), 
						fmlInfo.getRoleType(), rstStore);
		
		if(!(jrpFmlCalculator instanceof JetRptFlyFormula))
			throw new JRScheduleException(250039, 
					new String[]{fmlInfo.getDisplayName()}, null);
		
		FlyFormulaInfo result = ReportTools.getFlyFormulaInfo((JetRptFlyFormula)jrpFmlCalculator, scope);
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of StructureJetEngineImpl.addFlyFormula()..., return: " + result);
		return result;
	}

	/**
	 * Uses the same scope building as addFlyFormula. The measure is defined by a display name, the
	 * qualified display name it is based on, and an aggregate function name. A
	 * DisplayNameAlreadyExistsException is wrapped in JRScheduleException.
	 */
	public FlyMeasureInfo addFlyMeasure(FlyResourceScope flyScope, FlyMeasureInfo measureInfo)
			throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "StructureJetEngineImpl.addFlyMeasure(), scope: " + flyScope 
					+ " measureInfo: " + measureInfo);
		
		JetUUniverse universe = this.rptSetEngine.getUniverse();
		SReportViewCenter rvCenter = getViewCenterForReport(flyScope.getReportName());
		JetRptReport report = rvCenter.getOriReportView();
		QueryInfo queryInfo = buildQueryInfo(universe, flyScope);
		Scope scope = new Scope(report, universe, queryInfo);
		
		ResourceStore rstStore = this.rptSetEngine.getEngineEnv().getResourceStore();
		
		OnTheFlyFormulaMeasureLogic formulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		JetRptFlyMeasure jrpFMSrc = null;
		try {
			jrpFMSrc = formulaMeasureLogic.addOnTheFlyMeasure(scope, 
					measureInfo.getDisplayName(), measureInfo.getBasedQualifyDisplayName(), 
					measureInfo.getAggFunctionName(), rstStore);
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		}
		
		FlyMeasureInfo result = ReportTools.getFlyMeasureInfo(jrpFMSrc, scope);
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of StructureJetEngineImpl.addFlyMeasure()..., return: " + result);
		return result;
	}

	/**
	 * The data source, query and business-logic names come from the data source info that
	 * ParseDHTMLActionParameterTool resolves for the scope's BL name. The resource type comes from
	 * the scope itself, and the first argument is an empty string.
	 */
	private QueryInfo buildQueryInfo(JetUUniverse universe, FlyResourceScope flyScope) {
		ParseDHTMLActionParameterTool parseTool = new ParseDHTMLActionParameterTool();
		IDataSourceInfo dsInfo = parseTool.getDataSourceInfo(universe, flyScope.getBLName());
		QueryInfo queryInfo = new QueryInfoImpl("", dsInfo.getDataSourceName(), 
						dsInfo.getQueryName(), dsInfo.getBLName(), flyScope.getResourceType());
		return queryInfo;
	}

	/**
	 * True when the report uses the resource, checked case-sensitively through ResourceTool, or
	 * when another fly formula or measure refers to it; the second check runs only if the first is
	 * false. An unknown name raises JRSInvalidParameterException 250004.
	 */
	public boolean isUsedFlyResource(FlyResourceScope scope, String rscQulifiedDisplayName)
			throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "StructureJetEngineImpl.isUsedFlyResource()..., " +
					"scope: " + scope + " rscQulifiedDisplayName: " + rscQulifiedDisplayName);
		
		JetUUniverse universe = this.rptSetEngine.getUniverse();
		SReportViewCenter rvCenter = getViewCenterForReport(scope.getReportName());
		JetRptReport report = rvCenter.getOriReportView();
		QueryInfo queryInfo = buildQueryInfo(universe, scope);
		Scope flyScope = new Scope(report, universe, queryInfo);
		
		OnTheFlyFormulaMeasureLogic flyLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		BLNode node = flyLogic.getBLNode(flyScope, rscQulifiedDisplayName);
		
		if(node == null){
			throw new JRSInvalidParameterException(250004, 
					new String[]{rscQulifiedDisplayName}, null);
		}
		
		// The report check uses the node's qualified display name rather than the string the
		// caller passed.
		boolean retVal = this.isResourceUsedByReport(universe, report, 
				node.getQualifyDisplayName(), true) || isFlyFormulaReferenced(flyScope, node);
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of StructureJetEngineImpl.isUsedFlyResource()..., return: " + retVal);
		}
		
		return retVal;
	}

	/**
	 * Builds an ActionParameter with action type -1 for the named report's current view, flagged
	 * with is_studio_env "true", and lets SActionExecutor.doModifyFlyFormula make the change. The
	 * result then follows the action path: afterDoAction with the flat result, a
	 * StructureRptSetRst against the live view center, and fillRefComponent.
	 */
	public SRptSetActionResult modifyFlyFormula(FlyResourceScope scope, 
			String rscQulifiedDisplayName, FlyFormulaInfo srcFmlInfo)
			throws JRScheduleException, JRException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "StructureJetEngineImpl.modifyFlyFormula()..., scope: " + scope
					  + " rscQulifiedDisplayName: " + rscQulifiedDisplayName);
		
		String repName = scope.getReportName();
		JetRptReportSet rSet = this.rptSetEngine.getReportSet();
		String viewName = rSet.getReport(repName).getCurViewName();
		Hashtable params = new Hashtable();
		params.put("rpt_name", repName);
		params.put("view_name", viewName);
		params.put("is_studio_env", "true");
		
		ActionParameter ap = null;
		try {
			ap = new ActionParameter(-1, params);
		} catch (InvalidParameterException e) {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, e);
			}
			throw new JRScheduleException(e);
		}

		SActionExecutor executor = new SActionExecutor(ap, this.rptSetEngine);
		SActionRst srcAR = null;
		try {
			// A JRException from the executor is traced at level 4 and rethrown unchanged.
			srcAR = executor.doModifyFlyFormula(scope, rscQulifiedDisplayName, srcFmlInfo);
		} catch(JRException e){
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, e);
			}
			throw e;
		}
		
		Tools.logTrace(6, "SActionExecutor.doModifyFlyFormula() return: " + Tools.toString(srcAR));
		ReportSetActionResult rsar = srcAR.getReportSetActionResult();
		ScheduleHelper scheduleHelper = new ScheduleHelper(this.rptSetEngine);
		scheduleHelper.afterDoAction(repName, viewName, rsar); 
		
		SReportViewEngine vEngine = rptSetEngine.getReportViewEngine(repName, viewName);
		StructureRptSetRst srs = srcAR.getStructureRptSetRst(rSet, vEngine.getReportViewCenter());
		
		
		ActionHelper actionHelper = new ActionHelper(rptSetEngine);
		actionHelper.fillRefComponent(srs);
		
		Tools.logTrace(6, "End of StructureJetEngine.modifyFlyFormula()..., return: " + srs);
		
		return srs;
	}

	/**
	 * Mirrors modifyFlyFormula for measures, using doModifyFlyMeasure; a JRScheduleException from
	 * the executor is traced and rethrown unchanged.
	 */
	public SRptSetActionResult modifyFlyMeasure(FlyResourceScope scope, 
			String rscQulifiedDisplayName, FlyMeasureInfo srcFmlInfo)
			throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "StructureJetEngineImpl.modifyFlyMeasure()..., scope: " + scope
					  + " rscQulifiedDisplayName: " + rscQulifiedDisplayName);
		
		String repName = scope.getReportName();
		JetRptReportSet rSet = this.rptSetEngine.getReportSet();
		String viewName = rSet.getReport(repName).getCurViewName();
		Hashtable params = new Hashtable();
		params.put("rpt_name", repName);
		params.put("view_name", viewName);
		params.put("is_studio_env", "true");
		
		ActionParameter ap = null;
		try {
			ap = new ActionParameter(-1, params);
		} catch (InvalidParameterException e) {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, e);
			}
			throw new JRScheduleException(e);
		}

		SActionExecutor executor = new SActionExecutor(ap, this.rptSetEngine);
		SActionRst srcAR = null;
		try {
			srcAR = executor.doModifyFlyMeasure(scope, rscQulifiedDisplayName, srcFmlInfo);
		} catch(JRScheduleException e){
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, e);
			}
			throw e;
		}
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "SActionExecutor.doModifyFlyFormula() return: " + Tools.toString(srcAR));
		
		ReportSetActionResult rsar = srcAR.getReportSetActionResult();
		ScheduleHelper scheduleHelper = new ScheduleHelper(this.rptSetEngine);
		scheduleHelper.afterDoAction(repName, viewName, rsar); 
		
		SReportViewEngine vEngine = rptSetEngine.getReportViewEngine(repName, viewName);
		StructureRptSetRst srs = srcAR.getStructureRptSetRst(rSet, vEngine.getReportViewCenter());
		
		ActionHelper actionHelper = new ActionHelper(rptSetEngine);
		actionHelper.fillRefComponent(srs);
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of StructureJetEngineImpl.modifyFlyMeasure()..., return: " + srs);
		
		return srs;
	}

	/**
	 * Deletes a fly formula or measure and returns its node. A resource still in use is refused
	 * with error 250034 before anything is changed, and an unknown name already fails inside
	 * isUsedFlyResource with 250004.
	 */
	public BLNode removeFlyResource(FlyResourceScope scope, String rscQulifiedDisplayName)
			throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "StructureJetEngineImpl.removeFlyResource()..., scope: " + scope
					  + " rscQulifiedDisplayName: " + rscQulifiedDisplayName);
			
		if(this.isUsedFlyResource(scope, rscQulifiedDisplayName)){
			throw new JRScheduleException(250034, 
					new String[]{rscQulifiedDisplayName}, null);
		}
		
		JetUUniverse universe = this.rptSetEngine.getUniverse();
		String repName = scope.getReportName();
		SReportViewCenter rvCenter = getViewCenterForReport(repName);
		JetRptReport report = rvCenter.getOriReportView();
		QueryInfo queryInfo = buildQueryInfo(universe, scope);
		Scope flyScope = new Scope(report, universe, queryInfo);
		
		ResourceStore rstStore = this.rptSetEngine.getEngineEnv().getResourceStore();
		
		OnTheFlyFormulaMeasureLogic formulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		BLNode dynamicNode = formulaMeasureLogic.getBLNode(flyScope, rscQulifiedDisplayName);
		
		// The node's class picks the delete call: a JetRptFlyFormula is removed as a formula, and
		// anything else as a measure.
		if(dynamicNode instanceof JetRptFlyFormula){
			formulaMeasureLogic.delOnTheFlyFormula(flyScope, rscQulifiedDisplayName, rstStore);
		}
		else{
			formulaMeasureLogic.delOnTheFlyMeasure(flyScope, rscQulifiedDisplayName, rstStore);
		}
		
		// After deletion, the undo/redo history of the report's current view is emptied.
		this.actionManagerFor(repName).clearStack();
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of StructureJetEngineImpl.removeFlyResource()..., return: " + dynamicNode);
		
		return dynamicNode;
	}
	
	/**
	 * check whether the resource is used by the report.
	 */
	private boolean isResourceUsedByReport(JetUUniverse universe, JetRptReport jroTree, 
			String qualifiedDisplayName, boolean isCaseSensitiveInFuture){
		
		// Passes the case-sensitivity flag through unchanged; isUsedFlyResource passes true.
		boolean result = ResourceTool.isUsedByReport(universe, jroTree, qualifiedDisplayName, 
				isCaseSensitiveInFuture);
		
		return result;
	}
	
	/**
	 * Only fly formulas can be referenced here; any other resource returns false at once. A
	 * formula counts as referenced when another fly formula's refFormula list contains its
	 * upper-cased mapping name, or when a fly measure's ref mapping name equals it ignoring case.
	 * For a mapping name Profit, the refFormula lookup is for PROFIT.
	 */
	private boolean isFlyFormulaReferenced(Scope flyScope, BLNode flyResource){
		String qualifyDispName = "";
		
		if(flyResource instanceof JetRptFlyFormula){
			JetRptFlyFormula jrff = (JetRptFlyFormula)flyResource;
			qualifyDispName = jrff.getMappingName();
		}
		else{
			return false;
		}
		
		OnTheFlyFormulaMeasureLogic flyLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		List flffs = flyLogic.getJetRptFlyFormulaList(flyScope);
		List flyMeasures = flyLogic.getJetRptFlyMeasureList(flyScope);
		
		for(JetRptAbstractFormula jraf : (List<JetRptAbstractFormula>)flffs){
			// The formula itself is skipped so its own references do not count.
			if(jraf.equals(flyResource))
				continue;
			if(jraf.getJetUFormula().formulainfo.refFormula.contains(qualifyDispName.toUpperCase()))
				return true;
		}
		
		for(JetRptFlyMeasure measure : (List<JetRptFlyMeasure>)flyMeasures){
			if(measure.getRefMappingName().equalsIgnoreCase(qualifyDispName))
				return true;
		}
		return false;
	}

	/**
	 * Null when no view engine matches reportName.
	 */
	public IConditionControlExpander getConditionCtrlExpander(String reportName) {
		SReportViewEngine vEngine = this.rptSetEngine.getReportViewEngine(reportName);
		return vEngine == null? null : vEngine.getConditionCtrlExpander();
	}
	
	/**
	 * Wraps JRStopEngineException; the result is returned as given.
	 */
	public IDataResultInfo getDataResultInfo(String reportName, String dcName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "StructureJetEngineImpl.getDataResultInfo()..., rptName: " 
																 + reportName + " dcName: " + dcName);
		}
		
		IDataResultInfo result = null;
		try {
			result = rptSetEngine.getDataResultInfo(reportName, dcName);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(e);
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of StructureJetEngineImpl.getDataResultInfo(), return: " + result);
		
		return result;
	}
	
	/**
	 * Same flow as refresh(), with ActionHelper limited to the given data source, query resource
	 * and business-logic name. Every data set result is flagged as refresh data, and afterDoAction
	 * uses the current report and view.
	 */
	public SRptSetActionResult refresh(String sourceName, String resourceName, String blName) throws JRScheduleException {
		Tools.logTrace(6, "StructureJetEngine.refresh()..., " +
				"dataSourceName: " + sourceName + " queryName: " + resourceName 
				+ " blName: " + blName);		
		SRptSetActionResult retVal = null;
		ActionHelper actionHelper = new ActionHelper(rptSetEngine);
		StructureRptSetRst rst = actionHelper.refresh(sourceName, resourceName, blName);
		if (rst != null) {
			JetRptReportSet rSet = this.rptSetEngine.getRptSetCenter().getRptSet();
			String repName = rSet.getCurReportId();
			String viewName = rSet.getReport(repName).getCurViewName();

			ReportSetActionResult rsActionResult = rst
					.getReportSetActionResult(rptSetEngine.getInfoCenterProvider());
			DataSetActionResult[] dars = rsActionResult.getDataSetActionResults();
			
			if(dars!=null&&dars.length>0){
				for(int i=0;i<dars.length;i++){
					dars[i].setIsRefreshData(true);
				}
			}
			
			ScheduleHelper scheduleHelper = new ScheduleHelper(rptSetEngine);
			scheduleHelper.afterDoAction(repName, viewName, rsActionResult);
			actionHelper.fillRefComponent(rst);
			retVal=rst;
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of StructureJetEngine.refresh(), return: " + retVal);
		}
		return retVal;
	}
	
	
	/**
	 * Asks each view engine which components an incremental run over the given data source, query
	 * and business-logic name affects, and reports those components per view. Views with no
	 * affected components are left out, and null is returned when none has any. A
	 * JRStopEngineException from any view aborts the whole run. The result is built here and does
	 * not go through afterDoAction or fillRefComponent.
	 */
	public SRptSetActionResult incrementalRun(String dataSourceName, String queryName, String blName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "StructureJetEngineImpl.incrementalRun()..., dataSourceName: " 
		                       + dataSourceName + " queryName: " + queryName + " blName: " + blName);
		
		List tmpRstList = new ArrayList();
		SReportViewEngine[] allRvEngines = this.rptSetEngine.getAllReportViewEngines();
		if(allRvEngines != null && allRvEngines.length > 0){
			List compNameList = null;
			for(int i=0; i<allRvEngines.length; i++){
				try {
					compNameList = allRvEngines[i].incrementalRun(dataSourceName, queryName, blName);
				} catch (JRStopEngineException e) {
					throw new JRScheduleException(e);
				}
				if(compNameList != null && !compNameList.isEmpty()){
					SReportViewCenter rvCenter = allRvEngines[i].getReportViewCenter();
					String reportName = rvCenter.getRptName();
					String viewName = rvCenter.getViewName();
					StructureCompRst strCompRst = null;
					List componentRst = new ArrayList();
					// Each affected component gets a StructureCompRst with a null second argument,
					// codes 4 and 63, and flags true, true, false. With two views where the first
					// reports t1 and t2 and the second nothing, the result holds one
					// StructureRptRst with two components.
					for (Iterator iter = compNameList.iterator(); iter.hasNext();) {
						String componentName = (String) iter.next();
						strCompRst = new StructureCompRst(componentName, null, 4,
								63,
								true, true, false);
						componentRst.add(strCompRst);
					}
					StructureRptRst singleRstRst = new StructureRptRst(reportName, viewName, 
							(StructureCompRst[])componentRst.toArray(new StructureCompRst[0]));
					tmpRstList.add(singleRstRst);
				}
			}
		}
		
		StructureRptSetRst struRst = null;
		if (tmpRstList != null && !tmpRstList.isEmpty()){
			// The report-set result is built with null as its first argument.
			struRst = new StructureRptSetRst(null, 
					(StructureRptRst[])tmpRstList.toArray(new StructureRptRst[0]));
		}
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of StructureJetEngineImpl.incrementalRun(), return: " + struRst);
		
		return struRst;
	}
	
	/**
	 * Fetches the record a link-to-content component resolves to for the given values. viewName is
	 * used as a report name, and its current view engine must exist or error 250002 is raised. The
	 * link component is looked up by name in the original report view. Its target query runs
	 * through a raw-data query environment on that view engine, with the engine's parameter buffer
	 * and universe in the link context. DSException, ConditionException, IOException and
	 * InvalidParameterException are each wrapped in JRScheduleException.
	 */
	public Record getLinkToContentRecord(String viewName, ActionWithValueInfo valueInfo) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "StructureJetEngineImpl.getLinkToContentRecord()..., rptName: " + viewName
					    + " valueInfo: " + valueInfo);
		
		String linkCompName = valueInfo.getObjectName();
		List values = valueInfo.getAvailableValues();
		
		if(JRLog.isTrace(6)){
			Tools.logTrace(6, "####log link report values.");
			// Runs only at trace level 6. Each available value is cast to DbValueComparer, and
			// DbChar values also have their raw value logged, with null shown as a marker.
			for(int i=0; values != null && i<values.size(); i++){
				DbValueComparer comparer = (DbValueComparer)values.get(i);
				DbValue dbValue = comparer.getValue();
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "col: " + comparer.columnName + " value: " + dbValue 
							       + (dbValue == null ? "" : " valueHash: " + dbValue.hashCode()));
				}
				if(dbValue instanceof DbChar){
					DbChar dbChar = (DbChar)dbValue;
					if(JRLog.isTrace(6))
						JRLog.trace(6, "dbChar.v: " + (dbChar.value == null ? "##NULL##" : dbChar.value));
				}
			}
			Tools.logTrace(6, "####end log link report values.");
		}
		
		SReportViewEngine vEngine = getCurrentViewEngine(viewName);
		if(vEngine == null){
			throw new JRScheduleException(250002, new String[]{viewName}, null);
		}
		SReportViewCenter vCenter = vEngine.getReportViewCenter();
		
		JetRptObject reportObj = (JetRptObject)vCenter.getOriReportView().nameToObject(linkCompName);
		LinkToContentInfo linkToContentInfo = new LinkToContentInfo(reportObj);
		
		LinkToContentContext contentContext = new LinkToContentContext(
				linkToContentInfo, values, rptSetEngine.getEngineEnv().getParamBuf(), 
				rptSetEngine.getUniverse());
		QueryInfo targetQueryInfo = linkToContentInfo.getTargetQueryInfo();
		
		SEngineRawDataQueryEnv sourceQueryEnv = new SEngineRawDataQueryEnv(vEngine, targetQueryInfo); 
		
		LinkToContentValueProvider valueProvider = new LinkToContentValueProvider(
				rptSetEngine.getDataService(), 
				linkToContentInfo, contentContext, sourceQueryEnv, vEngine.getRptSetEngine().getEngineEnv());
		Record record = null;

		try{
			record = valueProvider.getResult();
		}catch (DSException e) {
			throw new JRScheduleException(e);
		}catch (ConditionException e) {
			throw new JRScheduleException(e);
		} catch (IOException e) {
			throw new JRScheduleException(e);
		} catch (InvalidParameterException e) {
			throw new JRScheduleException(e);
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of StructureJetEngineImpl.getLinkToContentRecord(), return: " + 
																 record);
		
		return record;
	}
	
	/**
	 * Builds a PropValueProviderImpl over the view center of the named report's current view; a
	 * report without one raises error 250002.
	 */
	public PropValueProvider getPropValueProvider(String viewName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "StructureJetEngineImpl.getPropValueProvider()..., rptName: " + viewName);
		
		SReportViewEngine vEngine = getCurrentViewEngine(viewName);
		if(vEngine == null){
			throw new JRScheduleException(250002, new String[]{viewName}, null);
		}
		
		PropValueProvider provider = new PropValueProviderImpl(vEngine.getReportViewCenter());
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of StructureJetEngineImpl.getPropValueProvider(), return: " + provider);
		return provider;
	}

	/**
	 * Builds a scope the same way as for fly formulas and checks that the name resolves to a
	 * resource in it, raising JRSInvalidParameterException 250004 if not. It then asks the
	 * parameter logic whether the report uses that parameter.
	 */
	public boolean isUsedFlyParameter(FlyResourceScope scope, String rscQulifiedDisplayName)
			throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "StructureJetEngineImpl.isUsedFlyParameter()..., " +
					"scope: " + scope + " paramName: " + rscQulifiedDisplayName);
		
		JetUUniverse universe = this.rptSetEngine.getUniverse();
		SReportViewCenter rvCenter = getViewCenterForReport(scope.getReportName());
		JetRptReport report = rvCenter.getOriReportView();
		QueryInfo queryInfo = buildQueryInfo(universe, scope);
		Scope flyScope = new Scope(report, universe, queryInfo);
		
		if(flyScope.getResourceEntity(rscQulifiedDisplayName, false) == null){
			throw new JRSInvalidParameterException(250004, 
					new String[]{rscQulifiedDisplayName}, null);
		}
		
		OnTheFlyParameterLogic flyLogic = ObjectLogicFactory.getOnTheFlyParameterLogic();
		boolean result = flyLogic.isUsed(universe, report, rscQulifiedDisplayName);
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of StructureJetEngineImpl.isUsedFlyParameter()..., return: " + result);
		return result;
	}

	/**
	 * Adds each JetUParameter in list order, in a scope with no query info. The first
	 * DynamicParameterException stops the loop and is wrapped; parameters added before it are not
	 * removed here.
	 */
	public void addFlyParameter(String reportName, List parameters)
			throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "StructureJetEngineImpl.addFlyParameter()..., " +
					"rptName: " + reportName + " params: " + parameters);
		
		JetUUniverse universe = this.rptSetEngine.getUniverse();
		SReportViewCenter rvCenter = getViewCenterForReport(reportName);
		JetRptReport report = rvCenter.getOriReportView();
		
		Scope flyScope = new Scope(report, universe, null);
		
		OnTheFlyParameterLogic flyLogic = ObjectLogicFactory.getOnTheFlyParameterLogic();
		for(JetUParameter jup : (List<JetUParameter>)parameters){
			try {
				flyLogic.addFlyParameter(flyScope, jup);
			} catch (DynamicParameterException e) {
				if(JRLog.isTrace(4))
					JRLog.trace(4, e);
				throw new JRScheduleException(e);
			}
		}
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of StructureJetEngineImpl.addFlyParameter().");
	}

	/**
	 * Lets the parameter logic modify the report's fly parameters and return the names it changed.
	 * When no names come back, or changeParameters gives null, null is returned. Otherwise the
	 * result goes through afterDoAction under reportName and its current view, then through
	 * fillRefComponent.
	 */
	public SRptSetActionResult modifyFlyParameter(String reportName, Map params)
			throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "StructureJetEngineImpl.modifyFlyParameter()..., " 
					+ "rptName: " + reportName + " params: " + params);
		
		JetUUniverse universe = this.rptSetEngine.getUniverse();
		SReportViewCenter rvCenter = getViewCenterForReport(reportName);
		JetRptReport report = rvCenter.getOriReportView();
		
		Scope flyScope = new Scope(report, universe, null);
		
		OnTheFlyParameterLogic flyLogic = ObjectLogicFactory.getOnTheFlyParameterLogic();
		List modifiedNames = null;
		try {
			modifiedNames = (List)flyLogic.modifyFlyParameter(flyScope, params);
		} catch (DynamicParameterException e) {
			if(JRLog.isTrace(4))
				JRLog.trace(4, e);
			throw new JRScheduleException(e);
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6, "modify parameters on template, return: " + modifiedNames);
		
		StructureRptSetRst strRst = null;
		ActionHelper actionHelper = new ActionHelper(this.rptSetEngine);
		if(modifiedNames != null && !modifiedNames.isEmpty())
			strRst = actionHelper.changeParameters((String[])modifiedNames.toArray(new String[0]));
		
		if(strRst == null){
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of StructureJetEngineImpl.modifyFlyParameter(), return null.");
			return null;
		}
		
		String viewName = this.rptSetEngine.getRptSetCenter().getRptSet().getReport(reportName).getCurViewName();
		ReportSetActionResult rsActionResult = strRst.getReportSetActionResult(rptSetEngine.getInfoCenterProvider());
		ScheduleHelper scheduleHelper = new ScheduleHelper(rptSetEngine);
		scheduleHelper.afterDoAction(reportName, viewName, rsActionResult);
		actionHelper.fillRefComponent(strRst);
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of StructureJetEngineImpl.modifyFlyParameter(), return: " + strRst);
		
		return strRst;
	}

	/**
	 * Removes each named parameter from the report's original view in list order, then clears the
	 * undo/redo history of that report's current view. A DynamicParameterException stops the loop
	 * before the history is cleared.
	 */
	public void removeFlyParameter(String reportName, List paramNames)
			throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "StructureJetEngineImpl.removeFlyParameter()..., rptName: " 
				+ reportName + " paramNames: " + paramNames);
		
		SReportViewCenter rvCenter = getViewCenterForReport(reportName);
		JetRptReport report = rvCenter.getOriReportView();
		
		OnTheFlyParameterLogic flyLogic = ObjectLogicFactory.getOnTheFlyParameterLogic();
		for(String paramName : (List<String>)paramNames){
			try {
				flyLogic.removeFlyParameter(report, paramName);
			} catch (DynamicParameterException e) {
				if(JRLog.isTrace(4))
					JRLog.trace(4, e);
				throw new JRScheduleException(e);
			}
		}
		
		this.actionManagerFor(reportName).clearStack();
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of StructureJetEngineImpl.removeFlyParameter().");
	}
}
