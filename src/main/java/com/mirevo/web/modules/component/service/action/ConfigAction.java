/*
 * Applies a configuration definition, passed as the request parameter jrd_objdef, to the current
 * report set and returns the refreshed components. _doAction parses the definition and saves the
 * current sort and filter expressions. collectActions then pushes parameter changes and turns each
 * configured action into an engine request through submitAction and runEngineAction.
 * buildActionResult merges the engine's per-component results with mergeComponentResult, adds the
 * filter controls that depend on refreshed dashboard components, and reads the updateParamEnv flag
 * set by collectActions. If collecting fails, the saved expressions are re-applied for the action
 * types that had already run.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObject;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.modules.component.service.ConfigurationEngine;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ComponentKey;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyAction;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterAction;
import jet.report.mode.actions.cusAct.JetRptCusDoSortAction;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.api.SReportActionResult;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

/**
 * Each request is handled by _doAction. Per-request state flows through the updateParamEnv flag
 * and the actionEntitySet passed between the helper methods.
 */
public class ConfigAction extends AbstractAction
{
	
	/**
	 * A missing jrd_objdef is reported as an error result rather than thrown. A definition that
	 * cannot be parsed, or a failing engine call, is thrown as a WRException.
	 */
	protected ActionResult _doAction(ActionParameter param)
	{
		Object defObj = param.getRequestParameter("jrd_objdef");
		if (defObj == null)
			return new ActionResultImpl(new WRException(524293, "jrd_objdef" + "is null."));
		KVMapDef objdef = null;          
		try
		{
			// The definition may arrive as a JSONObject, as JSON text, or already as a KVMapDef.
			// Any other type is cast to KVMapDef directly.
			if (defObj instanceof JSONObject)	
				objdef = KVMapDef.parse((JSONObject)defObj);
			else if (defObj instanceof String)
			{			
				objdef = KVMapDef.parse((String)defObj);
			}
			else
				objdef = (KVMapDef)defObj;
		}
		catch (JSONException e)
		{
			throw new WRException(196610, e);
		}
		actionEnv.getProductID();
		String rptsetID = actionEnv.getRptsetID();
		LCEngineImpl engine = (LCEngineImpl) actionEnv.getRptsetDir().getAttribute("engine");
		LCSetEngineImpl lcse = (LCSetEngineImpl) actionEnv.getProductDir().getAttribute("lcse");
		ConfigurationEngine ce = engine.getConfigurationEngine();
	    // The snapshot must be taken before collectActions changes the engine's sort and filter
	    // state, because it is the only copy that the failure handlers can restore from.
	    Map compExpressions = snapshotExpressions(engine);
		// Holds the action classes whose engine request returned a result, so that only those
		// kinds of change are rolled back on failure.
		Set actionEntitySet = new HashSet();
		List expressions = null;
		try
		{
			expressions = collectActions(objdef, engine, param, actionEntitySet);
		}
		catch (WRException e)
		{
			// Before rethrowing, the sort and filter expressions saved before collectActions are
			// re-applied. This happens only for action types whose submitAction() returned a result, as
			// recorded in actionEntitySet.
			addExpressionsFromMap(compExpressions, actionEntitySet, engine);
			throw e;
		}
		catch (Exception e)
		{
			// Any exception other than WRException is restored the same way and then wrapped with
			// code 327682.
			addExpressionsFromMap(compExpressions, actionEntitySet, engine);
			throw new WRException(327682, e);
		}
		// The gadget's stored configuration is updated only after every action was submitted
		// without an exception.
		copyDefToGadget((Gadget)actionEnv.getRptsetDir().getAttribute("gadgetObject"), objdef);
		ActionResult result = buildActionResult(expressions, engine.getWebReport(), rptsetID, lcse.getFilterCtrlEngine());
		
		// Merged filter atoms have a null entity by this point, so they do not appear in the
		// actionInfos list.
		addActionInfos(ce.getActionMap(), result);
		
		engine.updateReportInfo();
		return result;
	}
	
	//Re-applies the saved sort and filter expressions after a failed action.
	private void addExpressionsFromMap(Map compExpressions, Set actionEntitySet, LCEngineImpl engine) 
	{
		if (actionEntitySet.contains(JetRptCusDoSortAction.class)) 
		{
			Map sorts = (Map) compExpressions.get("comp.sorts");
			if (sorts != null) {
				Iterator<Map.Entry<String, Expression>> iter = sorts.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Expression> entry = iter.next();
					Hashtable prop = new Hashtable();
		     		prop.put("rpt_name", engine.getCurrentReportSheet());
		     		prop.put("comp_name", entry.getKey());
		     		prop.put("OP", 82);
		     		prop.put("sort_container", entry.getValue());
			    	runEngineAction(prop, engine);
				}
			}
		}
		if (actionEntitySet.contains(JetRptCusDoFilterAction.class)) 
		{
			Map filters = (Map) compExpressions.get("comp.filters");
			if (filters == null) return;
			Iterator<Map.Entry<String, Expression>> iter = filters.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Expression> entry = iter.next();
				Hashtable prop = new Hashtable();
        		prop.put("rpt_name", engine.getCurrentReportSheet());
	     		prop.put("comp_name", entry.getKey());
	     		prop.put("OP", 84);
	     		prop.put("filter_expression", entry.getValue());
		    	runEngineAction(prop, engine);
			}
		}
	}
	
	/**
	 * Returns the engine's component-expression map for the current sheet with one extra entry,
	 * comp.parameter. That entry maps each report parameter name to its current values as a
	 * JSONArray; parameters whose current values are null are left out.
	 */
	private Map snapshotExpressions(LCEngineImpl engine){
		Map compExpressions = engine.getComponentExpressions(engine.getCurrentReportSheet());			
		KVMapDef parameters = new KVMapDef(); 
		Collection<ReportParameter> reportParameters = engine.getParameterEngine().getReportParameters(engine.getCurrentReportSheet());
		for(ReportParameter reportParameter : reportParameters){
	    	 List paramValue = reportParameter.getCurrentValues();
	    	 if(paramValue != null){
	    		 JSONArray jsonArray = JSONArray.listToJSONArray(paramValue);	
	    		 parameters.put(reportParameter.getName(), jsonArray);
	    	 }
		}
		compExpressions.put("comp.parameter",parameters);
		return compExpressions;
	}
	
	/**
	 * Builds requests in a fixed order: parameter changes first, then every non-filter action in
	 * action-map order, and last one merged filter action per target component.
	 */
	private List collectActions(KVMapDef objdef, LCEngineImpl engine, ActionParameter param, Set actionEntitySet)
	{
		List actions = new ArrayList();
		SRptSetActionResult result;
		result = changeParameters(objdef, engine);
		if(result != null)
		{
			// Marks that parameters changed. buildActionResult then adds a level-4, op-4 result so the
			// parameter environment gets refreshed.
			updateParamEnv = true;
			actions.add(result);
		}
		
		ConfigurationEngine ce = engine.getConfigurationEngine();
		ce.resetValues(objdef);
		Iterator<Map.Entry<String, ConfigAtomActionInfo>> iter = ce.getActionMap().entrySet().iterator();
		ConfigAtomActionInfo action = null;
		ConfigAtomActionInfo exisitingAction = null;
		Map filterActions = new HashMap();
		while (iter.hasNext()) {
			Map.Entry<String, ConfigAtomActionInfo> entry = iter.next();
			action = entry.getValue();
			if (action.entity == null)
				continue;			
			// Filter atoms that share a target are combined. For example, two atoms on table1
			// holding [a] and [b] become one entity [a, b], the second entity is set to null, and
			// only one OP 84 request is sent.
			if (action.actionType == JetRptCusDoFilterAction.class) {
				if (filterActions.containsKey(action.applyTo)) {
					//Filter container can be only one in an action.
					exisitingAction = (ConfigAtomActionInfo) filterActions.get(action.applyTo);
					((Expression)exisitingAction.entity).addExpression(((Expression)((Expression)action.entity).getExpressions().get(0)));
					//Merged into the existing filter action.
					action.entity = null;
				} else {
					filterActions.put(action.applyTo, action);
				}
			} else {
				result = submitAction(action, param, engine, actionEntitySet);
				if (result != null) {
					actions.add(result);
				}
			}			
		}
		
		// Filters are submitted after all other actions, so a sort in the same definition reaches
		// the engine first.
		iter = filterActions.entrySet().iterator();		
		while(iter.hasNext()) {
			result = submitAction(iter.next().getValue(), param, engine, actionEntitySet);
			if (result != null) {
				actions.add(result);
			}
		}
		return actions;
	}
	
	/**
	 * Adds an actionInfos JSON array to the result. Each atom with a non-null entity contributes
	 * its instance name, target, canonical action class name and entity. A target rewritten by the
	 * crosstab sort path shows its resolved name here.
	 */
	private void addActionInfos(Map actionMap, ActionResult result)
	{
		ResultObjectImpl resultO = (ResultObjectImpl)result.getResultObject();
		Iterator<Map.Entry<String, ConfigAtomActionInfo>> iter = actionMap.entrySet().iterator();
		Map.Entry<String, ConfigAtomActionInfo> entry;
		ConfigAtomActionInfo info;
		KVMapDef atomInfo = null;
		JSONArray infos = new JSONArray();
		while (iter.hasNext()) {
			entry = iter.next();
			info = entry.getValue();
			if (info.entity == null)
				continue;
			atomInfo = new KVMapDef();
			atomInfo.put("InstanceName", entry.getKey());			
			atomInfo.put("applyTo", info.applyTo);			
			atomInfo.put("actionType", info.actionType.getCanonicalName());
			atomInfo.put("entity", info.entity);			
			infos.add(atomInfo);
		}
		resultO.put("actionInfos", infos);
	}
	
	//just copy objdef to gadget.
	private void copyDefToGadget(Gadget gadget, KVMapDef objDef) 
	{
		Iterator iter = objDef.entrySet().iterator();
		Map.Entry entry;
		while (iter.hasNext()) {
			entry = (Map.Entry) iter.next();
			gadget.getConfig().put(entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * pe.interactive returns the IDs of the parameters it changed, using the current time as the
	 * timestamp. No IDs means nothing to submit, so null is returned and no result is added.
	 */
	private SRptSetActionResult changeParameters(KVMapDef objdef, LCEngineImpl engine) throws WRException
	{
		ParameterEngine pe = engine.getParameterEngine();
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());     
		String[] ids; 
		try
		{
			ids = pe.interactive(objdef, timestamp);
		}
		catch (WRException e)
		{
			throw e;
		}
		if (ids.length == 0)		
			return null;
		try
		{
			return engine.getJetEngine().changeParameterValues(ids);
		}
		catch (JRScheduleException e)
		{
			// Engine scheduling failures are logged and rethrown as WRException code 327682, the
			// same code runEngineAction uses.
			WRException we = new WRException(327682, e);
			Logger.logE(we);
			throw we;
		}
	}

	/**
	 * Builds the engine request table with the sheet name, the target component, an OP code and
	 * the keys that OP needs, then runs it. The operation is chosen by the action class: filter
	 * uses OP 84, batch property set uses OP 115, and sort uses one of OP 83, OP 67 or OP 82,
	 * depending on the target object's type.
	 */
	private SRptSetActionResult submitAction(ConfigAtomActionInfo action, ActionParameter param, LCEngineImpl engine, Set actionEntitySet)
	{
		Hashtable prop = new Hashtable();
		prop.put("rpt_name", engine.getCurrentReportSheet());
		prop.put("comp_name", action.applyTo);
		if (Logger.T) Logger.logT("Config Action :: \n" + action.entity);
		if (action.actionType == JetRptCusDoFilterAction.class) {
			prop.put("OP", 84);
			IExpression expr = ExpressionKit.transExpression((Expression) action.entity);
			// When the expression cannot be translated, the request is sent without a
			// filter_expression key.
			if (expr != null)
				prop.put("filter_expression", expr);
		} else if (action.actionType == JetRptCusDoSortAction.class) {
			Expression container = (Expression)action.entity;
			// A sort needs a container whose first entry holds, as its first child, an atom naming
			// the sort field. Otherwise a WRException 524293 naming jrd_exp is logged and thrown.
			if (container == null || container.getExpressions().size() == 0) 
			{
				WRException wre = new WRException(524293, "jrd_exp");
				Logger.logE(wre);
				throw wre;
			}
			Expression sortContainer = (Expression)container.getExpressions().get(0);
			Atom key = ((Expression)(sortContainer.getExpressions()).get(0)).getAtom();
			if (key == null) 
			{
				WRException wre = new WRException(524293, "jrd_exp");
				Logger.logE(wre);
				throw wre;
			}
			
			JetRptReportSet rs = engine.getWebReport().getJetRptSet();
			JetRptObject obj = rs.getCurReport().nameToObject(action.applyTo);
			if (obj instanceof JetRptGroupPanel) {
				prop.put("OP", 83);
		    	prop.put("mapping_name", key.getInstName());
		    	// The direction is not normalized on this path, so is_asc is true only when the
		    	// operator is exactly the lowercase string asc.
		    	prop.put("is_asc", sortContainer.getOP().equals("asc") ? "true" : "false");
			} else if ((Object) obj instanceof JetRptCTHdDBField){
				normalizeSortOrder(sortContainer);
				fillSortRequest(sortContainer.getOP(), key, action.applyTo, prop);
			} else if (obj instanceof JetRptCTCrossTab) {
				normalizeSortOrder(sortContainer);
				String fieldName = key.getInstName();
				String compName = null;
				JetRptCTCrossTab ctab = (JetRptCTCrossTab)obj;
				Iterator i = ctab.getChildren().iterator();
				JetObject currentChild = null;
				// Finds the crosstab header field whose business-logic column name equals the sort
				// key; if several match, the last one wins. If none matches, applyTo and the
				// requested component name become null.
				while (i.hasNext()) {
					currentChild = (JetObject) i.next();
					if ((Object) currentChild instanceof JetRptCTHdDBField) {
						if (((JetRptCTHdDBField)(Object)currentChild).blColumnName.toString().equals(fieldName)) {
							compName = currentChild.getInstName();
						}
					}
				}
				action.applyTo = compName;				
				fillSortRequest(sortContainer.getOP(), key, action.applyTo, prop);			
			} else {
				prop.put("OP", 82);
				// Sorting on any other component type normalizes every sort entry in the container
				// and sends the whole container with OP 82.
				for (Expression c: (List<Expression>)container.getExpressions()) {
					normalizeSortOrder(c);
				}			
				prop.put("sort_container", ExpressionKit.Expression2Sort(container));
			}
		} else if (action.actionType == JetRptCusBatchSetPropertyAction.class) {
			prop.put("OP", 115);
			PropertiesDef defs = (PropertiesDef)action.entity;
			String dsbid = (String)param.getRequestParameter("jrd_dsbid");
			ChangePropertiesAction ca = new ChangePropertiesAction();
			// The property list is built from the definition, the target, the web report, the user
			// ID and the request's jrd_dsbid parameter, then passed to the engine as an array.
			MultiCompPropsParamInfo[] infos = (MultiCompPropsParamInfo[])ca.buildMultiCompPropsParamInfo(defs, action.applyTo, engine.getWebReport() , actionEnv.getUserInfo().getUserID() ,dsbid )
				    .toArray(new MultiCompPropsParamInfo[0]);
			prop.put("multiple_component_properties_info", infos);
		}
		SRptSetActionResult result = runEngineAction(prop, engine);
		
		if (result == null) {
			if (Logger.T)
				Logger.logT("After StructureJetEngine.doAction::\n\tSReportActionResult is null.");
			return null;
		}
		
		// Only action types whose request produced a result are recorded, which limits what
		// _doAction restores on failure.
		actionEntitySet.add(action.actionType);
		
		return result;
	}
	
	private SRptSetActionResult runEngineAction(Hashtable prop, LCEngineImpl engine) {
		StructureJetEngine jetEngine = engine.getJetEngine();
		// OP is stored as an autoboxed int, so it is read back as an Integer.
		int action = ((Integer) prop.get("OP")).intValue();
		SRptSetActionResult result = null;
		try {
			result = jetEngine.doAction(action, prop);
		} catch (JRScheduleException e) {
			WRException wre = new WRException(327682, e);
			Logger.logE(wre);
			throw wre;
		}
		return result;
	}
	
	/**
	 * Matches case-insensitively: ascending or asc becomes asc, descending or des becomes dsc, and
	 * anything else becomes ORIGINAL. For example, Descending becomes dsc.
	 */
	private void normalizeSortOrder(Expression sortContainer) 
	{
		if (sortContainer.getOP().toLowerCase().equals("ascending") 
				|| sortContainer.getOP().toLowerCase().equals("asc")){
			sortContainer.setOP("asc");
		} else if (sortContainer.getOP().toLowerCase().equals("descending") 
				|| sortContainer.getOP().toLowerCase().equals("des")){
			sortContainer.setOP("dsc");
		} else {
			sortContainer.setOP("ORIGINAL");
		}	
	}
	
	/**
	 * Fills an OP 67 request in which each value is a one-element array and the field is
	 * identified by its business-logic column name. The operator is expected to be normalized
	 * already, so Ascending, after normalizeSortOrder gives asc, is sent as sort type ASCENDING.
	 */
	private void fillSortRequest(String op, Atom key, String compName, Hashtable p) 
	{
		p.put("OP", 67);
    	p.put("comp_name", new String[]{compName});
    	p.put("field_name", new String[]{key.getInstName()});
    	p.put("is_bl_column_name", new String[]{"true"});
    	String sortType;
    	if (op.equalsIgnoreCase("asc")) {
    		sortType = "ASCENDING";
    	} else if (op.equalsIgnoreCase("dsc"))	{
    		sortType = "DESCENDING";
    	} else {
    		sortType = "ORIGINAL";
    	}
    	p.put("sort_type", new String[]{sortType});
	}

	/**
	 * The returned object maps the report set ID to its ResultSet, lists every report set touched
	 * under rptsets, and lists filter-control dependencies under fcs. Filter controls found in
	 * other report sets get their own ResultSet entries.
	 */
	private ActionResult buildActionResult(List actionResults, WebReport webReport, String rptsetID, FilterCtrlEngine fce)
	{
		ResultObjectImpl actionResult = new ResultObjectImpl();
		ResultSet rs = new ResultSet();
		actionResult.put(rptsetID, rs);
		List rptsetIDs = new ArrayList();
		rptsetIDs.add(rptsetID);
		actionResult.put("rptsets", rptsetIDs);
		for (SRptSetActionResult actionResult0 : (List<SRptSetActionResult>)actionResults)
		{
			if (actionResult0 == null)
			{
				continue;
			}
			SReportActionResult[] ress = actionResult0.getReportResults();
			for (SReportActionResult arres : ress) {
				SComponentActionResult[] sres = arres.getComponentResults();
				for (SComponentActionResult compres : sres) {
					mergeComponentResult(rs, webReport, compres);
				}
			}
		}

		JetRptReportSet jrs = webReport.getJetRptSet();
		Collection coll = rs.getResults();
		Map fcMap = new HashMap();
		// Only level-0 results naming a dashboard data component are considered. For each filter
		// control that controls such a component, the component's key is collected, giving a map
		// from filter control to the components it controls.
		for (ResultObject ro : (Collection<ResultObject>)coll)
		{
			ComponentActionResult car = (ComponentActionResult)ro;
			if (car.getLevel() == 0)
			{
				String dcID = car.getName();
				if (TemplateKit.isDashboardDC(jrs.nameToObject(dcID)))
				{
					List fcIDs = fce.getFCsByControlledDC(rptsetID, dcID);
					for (Iterator ita = fcIDs.iterator(); ita.hasNext();)
					{
						ComponentKey fcID = (ComponentKey)ita.next();
						List dcIDs = (List)fcMap.get(fcID);
						if (dcIDs == null)
						{
							dcIDs = new ArrayList();
							fcMap.put(fcID, dcIDs);
						}
						dcIDs.add(new ComponentKey(rptsetID, dcID));
					}
				}
			}
		}

		JSONArray fcDependsJA = new JSONArray();
		for (ComponentKey fcID : (Set<ComponentKey>)fcMap.keySet())
		{
			List dcIDs = (List)fcMap.get(fcID);
			String lcid = fcID.getLcid();
			if (!rptsetIDs.contains(lcid))
				rptsetIDs.add(lcid);
			ResultSet rs0 = (ResultSet)actionResult.get(lcid);
			if (rs0 == null)
			{
				rs0 = new ResultSet();
				actionResult.put(lcid, rs0);
			}

			// A filter control that already has a result in its report set, matched by name
			// case-insensitively, is not added again. Otherwise it gets a new entry with level 0
			// and op 4.
			boolean fcExists = false;
			Collection rsObjs = rs0.getResults();
			String inst = fcID.getInst();
			for (Iterator itb = rsObjs.iterator(); itb.hasNext();)
			{
				String name = ((ComponentActionResult)itb.next()).getName();
				if (name.equalsIgnoreCase(inst))
				{
					fcExists = true;
					break;
				}
			}
			if (!fcExists)
			{
				ComponentActionResult car = new ComponentActionResult();
				car.setLevel(0);
				car.setOp(4);
				car.setName(fcID.getInst());
				rs0.addResult(car);
			}

			fcDependsJA.add(FilterCtrlTool.getFCDepends(fcID, dcIDs));
		}
		actionResult.put("fcs", fcDependsJA);

		// A parameter change adds one unnamed result with level 4 and op 4.
		if (updateParamEnv)
		{
			ComponentActionResult car = new ComponentActionResult();
			car.setOp(4);
			car.setLevel(4);
			rs.addResult(car);
		}

		return new ActionResultImpl(actionResult);
	}	
	
	/**
	 * Merges one engine component result into rs, matching existing entries by component name
	 * case-insensitively. An existing entry at the same mapped level is left unchanged. A mapped
	 * level of 0 only lowers the entry's level. Levels 2 and 3 keep the level but switch op to 2
	 * and attach the freshly synchronized web object.
	 */
	private void mergeComponentResult(ResultSet rs, WebReport webReport, SComponentActionResult scar)	
	{
		int level = scar.getLevel();
		String componentName = scar.getComponentName();
		Collection coll = rs.getResults();
		if (coll == null)
		{
			coll = new ArrayList();
			rs.setResults(coll);
		}
		int desiredLevel = getCompActionResultLevel(level);
		Iterator ita = coll.iterator();
		do
		{
			if (!ita.hasNext())
				break;
			ComponentActionResult car = (ComponentActionResult)ita.next();
			if (car.getName().equalsIgnoreCase(componentName))
			{
				int curLevel = car.getLevel();
				if (curLevel == desiredLevel)
					return;
				if (desiredLevel == 0)
				{
					car.setLevel(desiredLevel);
					return;
				}
				if (desiredLevel == 2 || desiredLevel == 3)
				{
					car.setOp(2);
					ReportSynTool.synEditReportObject(webReport, componentName);
					car.setSelfT(webReport.nameToWebRptObject(componentName));
					return;
				}
				return;
			}
		} while (true);
		// A new entry takes the mapped level, but its op is chosen from the raw engine level: 0
		// gives op 0, 7 leaves op unset, and any other value gives op 2 with the synchronized web
		// object attached.
		ComponentActionResult car = new ComponentActionResult();
		rs.addResult(car);
		car.setLevel(getCompActionResultLevel(level));
		car.setName(componentName);
		switch (level)
		{
		default:
			car.setOp(2);
			ReportSynTool.synEditReportObject(webReport, componentName);
			car.setSelfT(webReport.nameToWebRptObject(componentName));
			break;

		case 0:
			car.setOp(0);
			break;

		case 7:
			break;
		}
	}
	
	/**
	 * One configured action. applyTo is the target component name, and actionType is the engine
	 * action class that selects the request built in submitAction. entity is an Expression for
	 * sorts and filters and a PropertiesDef for batch property sets; a null entity means the
	 * action is skipped.
	 */
	public static class ConfigAtomActionInfo
	{

		public String applyTo;
		public Class actionType;
		public Object entity;


		public ConfigAtomActionInfo()
		{
			applyTo = null;
		}
	}


}
