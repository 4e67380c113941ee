/*
 * Turns dashboard filter controls into query conditions and client results. parseDashboard loads
 * each resource gadget's report, gathers its filter controls and VCT filters, and converts
 * definition gadgets. It then fills each FilterEntry with the data containers it can apply to
 * across all loaded reports, using QueryKeyInfoComparatorImpl to match catalogs.
 * buildAllDCKeyEntryPairs groups data containers by identical entry sets, and buildIExpression
 * turns one group into a condition tree that ORs entries within a control and ANDs controls
 * together, clamping or skipping values that overflow integer columns. Other helpers fetch
 * customized value lists through the data service, describe control dependencies as JSON, and
 * build navigation and query results for the client.
 */
package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.api.datatypes.Types;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.CustomizeValueDef;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LCDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.beans.SliderDef;
import com.mirevo.web.beans.ValueDataResult;
import com.mirevo.web.beans.ValuesDataModelImpl;
import com.mirevo.web.beans.WDbValueImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.create.FieldDef;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.AccessDenyListProvider;
import com.mirevo.web.modules.component.service.util.ComponentKey;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.RawDataQueryBuilder;
import com.mirevo.web.modules.component.service.util.SpecFunctionKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.JRStopEngineException;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.controls.JetString;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SpecialFormulaTools;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.FCValLstQuery;
import jet.dataservice.api.JDataChannel;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JFilterCtrlInfo;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.formula.Functions;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter.OSFEntry;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSliderCtrl;
import jet.report.navigation.JetRptNavigation;
import jet.report.osf.DefaultOSFFieldImpl;
import jet.report.specialFunc.SpecialFunction;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.DataContainerDataInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.QueryKeyInfo;
import jet.util.QueryKeyInfoComparator;

import toolkit.db.gui.MappingSQLType;

/**
 * Holds only static helpers and no static fields, so every map a method needs is passed in or
 * built locally.
 */
public class FilterCtrlTool {
	
	public static List collectFilterCtrl() {
		return null;
	}
	
	/**
	 * Groups data containers that are filtered by the same entries, so a caller can build one
	 * expression per group instead of one per container. For example, if containers A and B both
	 * receive entries e1 and e2 while C receives only e1, the result has two pairs: A and B with
	 * e1, e2, and C with e1. Matching relies on DCKeyEntryPair.hasSameEntries, and pair order
	 * follows the HashMap iteration order of the container keys.
	 */
	public static List buildAllDCKeyEntryPairs(List filterCtrls) {
		List pairs = new ArrayList();
		Map map = collectEntriesByDc(filterCtrls);
		Iterator dckeys = map.keySet().iterator();
		while (dckeys.hasNext()) {
			ComponentKey dckey = (ComponentKey)dckeys.next();
			List entries = (List)map.get(dckey);
			boolean added = false;
			int nEntries = pairs.size();
			for (int i = 0; i < nEntries; i++) {
				DCKeyEntryPair pair = (DCKeyEntryPair)pairs.get(i);
				// Only the first matching pair takes the key; the break keeps a container from
				// joining two pairs.
				if (pair.hasSameEntries(entries)) {
					added = true;
					pair.addDCKey(dckey);
					break;
				}
			}
			if (!added) {
				DCKeyEntryPair pair = new DCKeyEntryPair();
				pair.addDCKey(dckey);
				pair.setEntries(entries);
				pairs.add(pair);
			}
		}
		return pairs;
	}
	
	/**
	 * Inverts control to entry to applied containers into container key to entries. An entry
	 * listed for three containers is added to three lists, and an entry that lists the same
	 * container twice is added to that list twice. Each entry's getApplyDCs must be non-null.
	 */
	private static Map collectEntriesByDc(List filterCtrls) {
		Map map = new HashMap();
		int count = filterCtrls.size();
		for (int i = 0; i < count; i++) {
			FilterCtrl filterCtrl = (FilterCtrl)filterCtrls.get(i);
			List entries = filterCtrl.getEntries();
			int nEntries = entries.size();
			for (int j = 0; j < nEntries; j++) {
				FilterEntry entry = (FilterEntry)entries.get(j);
				List dcKeys = entry.getApplyDCs();
				int len = dcKeys.size();
				for (int k = 0; k < len; k++) {
					ComponentKey key = (ComponentKey)dcKeys.get(k);
					List filterEntries = (List)map.get(key);
					if (filterEntries == null) {
						filterEntries = new ArrayList();
						map.put(key, filterEntries);
					}
					filterEntries.add(entry);
				}
			}
		}
		return map;
	}
	
	/**
	 * Builds the condition for one pair. Entries are first grouped by their owning FilterCtrl,
	 * each group becomes an OR of its entries, and the groups are joined with AND. With control X
	 * holding e1 and e2 and control Y holding e3, the result is (e1 OR e2) AND e3. A group that
	 * yields null adds nothing, and the method returns null when every group does. The
	 * reExpression flag is passed down unchanged and picks how the column is referenced.
	 */
	public static IExpression buildIExpression(DCKeyEntryPair pair, boolean reExpression) 
			throws WRException {
		IExpression result = null;
		List entries = pair.getEntries();
		Map map = new HashMap();
		int nEntries = entries.size();
		for (int i = 0; i < nEntries; i++) {
			FilterEntry entry = (FilterEntry)entries.get(i);
			FilterCtrl fc = entry.getFc();
			List list = (List)map.get(fc);
			if (list == null) {
				list = new ArrayList();
				map.put(fc, list);
			}
			list.add(entry);
		}
		// The AND operands follow HashMap order, not the order of the entries.
		Iterator fcs = map.keySet().iterator();
		while (fcs.hasNext()) {
			FilterCtrl fc = (FilterCtrl)fcs.next();
			List list = (List)map.get(fc);
			IExpression exp = buildEntriesExpression(list, reExpression);
			if (result == null) {
				result = exp;
			} else {
				if (exp != null) {
					try {
						result = ExpressionToolKit.buildAndExpression(result, exp);
					} catch (ConditionException ce) {
						throw new WRException(327684, ce);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Range controls need exactly two current values and produce a three-operand condition; all
	 * other controls produce a list condition over any number of values.
	 */
	private static IExpression buildEntryExpression(FilterEntry entry, boolean reExpression) 
			throws WRException {
		IExpression expression;
		if (entry.getFc().isRange()) {
			expression = buildRangeExpression(entry, reExpression);
		} else {
			expression = buildSingleExpression(entry, reExpression);
		}
		return expression;
	}
	
	/**
	 * Builds a binary condition between the column, optionally wrapped in the control's special
	 * function, and the list of current values. Returns null when there are no current values or
	 * when fitsIntegerType drops every value, so callers treat such an entry as adding no
	 * condition.
	 */
	private static IExpression buildSingleExpression(FilterEntry entry, boolean reExpression) 
			throws WRException {
		IBinaryConditionExpression expression = null;
		try {
			IExpressionFactory expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
			IReference reference = null;
			IOperatorFactory operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
			String[] sscvs = entry.getCurrentValue();
			int sqlType = entry.getSqlType();
			if (sscvs == null || sscvs.length <= 0) { 
				return expression;
			}
			// The list collects one constant per value, each typed from the entry's SQL type, so
			// the comparison uses the column type rather than strings.
			IVariableList paramerList = expressionFactory.createVariableList("");
			for (int i = 0; i < sscvs.length; i++) {
				// values that overflow the column type are skipped
				if(!fitsIntegerType(sscvs[i],entry.getSqlType()))
					continue;
				IConstant channelConstant = expressionFactory.createConstant(sscvs[i]);
				int dataType = Types.sqlTypeToType(sqlType);
				channelConstant.setDataType(dataType);

				paramerList.addConstant(channelConstant);
			}
			// Example: for a SMALLINT column with values 5 and 70000, only 5 reaches the list;
			// with 70000 alone the list is empty and no condition is built.
			if(paramerList.size() == 0)
				return null;
			// With reExpression the column is referenced by its BL column name and carries its
			// data type; otherwise the runtime column name is used as given.
			if (reExpression) {
				reference = expressionFactory.createReference(entry.getBLColumnName(), true);
				reference.setDataType(Types.sqlTypeToType(sqlType));
			} else { 
				reference = expressionFactory.createReference(entry.getRuntimeColumnName());
			}
			SpecFormulaInfo spi = entry.getFc().getSpi();
			// a reversed condition uses the negated operator
			int conditionOpId = 556793857;
			if (entry.getFc().isConditionReversed()) {
				conditionOpId = 556793858;
			}
			// When the control has a special function, the condition compares the function's
			// result for the column rather than the raw column value.
			if (spi != null) {
				ISingleCalculateExpression sce = expressionFactory.createSingleCalculateExp(
						operatorFactory.createSingleSpecFuncCalculateOp(spi), reference);
				IBinaryConditionExpression bce = expressionFactory.createBinaryConditionExp(
						operatorFactory.createBinaryConditionOp(conditionOpId), sce, 
						paramerList);
				expression = bce;
			} else {
				IBinaryConditionExpression bce = expressionFactory.createBinaryConditionExp
						(operatorFactory.createBinaryConditionOp(conditionOpId), reference, paramerList);
				expression = bce;
			}
			
		} catch (ConditionException e) {
			throw new WRException(327684, e);
		}
		return expression;
	}
	
	/**
	 * Builds a three-operand condition on the column, with a lower and an upper bound taken from
	 * the two current values. Any other count of values, including null, yields null.
	 */
	private static IExpression buildRangeExpression(FilterEntry entry, boolean reExpression) 
			throws WRException {
		ITripleConditionExpression expression = null;
		try {
			IExpressionFactory expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
			IOperatorFactory operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
			String[] sscvs = entry.getCurrentValue();
			if (sscvs == null || sscvs.length != 2) { 
				return expression;
			}
			// Each bound is clamped separately: the lower bound is raised to the type minimum and
			// the upper bound lowered to the type maximum. Example for an INTEGER column with
			// values -3000000000 and 10: the lower bound becomes -2147483648 and the upper stays
			// 10. If either clamp returns null, no value of the column can fall in the range, so
			// no condition is built.
			String checkedValue = clampToIntegerType(sscvs[0],entry.getSqlType(),false);
			if(checkedValue == null)
				return null;
			IConstant channelConstant = expressionFactory.createConstant(checkedValue);
			checkedValue = clampToIntegerType(sscvs[1],entry.getSqlType(),true);
			if(checkedValue == null)
				return null;
			IConstant channelConstant1 = expressionFactory.createConstant(checkedValue);
			
			IReference reference1 = null;
			if (reExpression) {
				reference1 = expressionFactory.createReference(entry.getBLColumnName(), true);
				// Like the single-value path, this passes the converted Types.sqlTypeToType value.
				reference1.setDataType(Types.sqlTypeToType(entry.getSqlType()));
			} else { 
				reference1 = expressionFactory.createReference(entry.getRuntimeColumnName());
			}
			SpecFormulaInfo spi = entry.getFc().getSpi();
			// 1093664769 is the between operator
			if (spi != null) {
				ISingleCalculateExpression sce = expressionFactory.createSingleCalculateExp(
						operatorFactory.createSingleSpecFuncCalculateOp(spi), reference1);
				ITripleConditionExpression bce = expressionFactory.createTripleConditionExp(
						operatorFactory.createTripleConditionOp(1093664769), sce, 
						channelConstant, channelConstant1);
				expression = bce;
			} else {
				ITripleConditionExpression bce = expressionFactory.createTripleConditionExp
						(operatorFactory.createTripleConditionOp(1093664769), reference1, channelConstant, channelConstant1);
				expression = bce;
			}
			
		} catch (ConditionException e) {
			throw new WRException(327684, e);
		}
		return expression;
	}
	
	/**
	 * ORs the conditions of one control's entries in list order, skipping entries that produce
	 * null; the first non-null condition starts the chain. Returns null if the list is empty or
	 * every entry yields null.
	 */
	private static IExpression buildEntriesExpression(List entries, boolean reExpression) 
			throws WRException {
		IExpression expression = null;
		int count = entries.size();
		for (int i = 0; i < count; i++) {
			FilterEntry entry = (FilterEntry)entries.get(i);
			IExpression exp = buildEntryExpression(entry, reExpression);
			if (expression == null) {
				expression = exp;
			} else {
				if (exp != null) {
					try {
						expression = ExpressionToolKit.buildOrExpression(expression, exp);
					} catch (ConditionException ce) {
						throw new WRException(327684, ce);
					}
				}
			}
		}
		return expression;
	}
	
	/**
	 * Turns a date/time group-by setting into a special formula. A specFuncParam of -1 returns
	 * null, as does a SQL type that SpecFunctionKit does not accept for a date/time group-by
	 * range.
	 */
	private static SpecFormulaInfo buildGroupBySpecFormulaInfo(int sqlType, int specFuncParam) {
		if (specFuncParam == -1) {
			return null;
		}
		if (!SpecFunctionKit.supportDateTimeGroupByRange(sqlType)) {
			return null;
		}
		SpecialFunction specialFunction = SpecFunctionKit
				.buildDefaultDateTimeGroupBySpecFunc(specFuncParam);
		return SpecialFormulaTools.buildSpecFormulaInfo(specialFunction);
	}
	
	/**
	 * Same as the six-argument form, with no map for collecting gadget ids by failure kind.
	 */
	public static Map parseDashboard(Dashboard board, UserInfo userInfo, VFile file, Map allReports,
			List result) {
		return parseDashboard(board, userInfo, file, allReports, result, null);		
	}
	
	/**
	 * Collects every filter control on the dashboard into result and returns a map from gadget id
	 * to the WRException of each resource gadget whose report could not be created. Work runs in
	 * two passes. The first loads or reuses each gadget's report and records, per gadget id, its
	 * current report, catalog key, filter controls and VCT filters. The second builds FilterCtrl
	 * objects, which needs the full set of reports so each entry can look for containers in every
	 * report.
	 */
	public static Map parseDashboard(Dashboard board, UserInfo userInfo, VFile file, Map allReports,
			List result, Map refGadgetIDMap) {
		Map entries = new HashMap();
		
		// These maps are keyed by gadget id: wrptMap holds the current JetRptReport, catMap the
		// catalog key that the comparator reads, and rfcMap, dfcMap and vfcMap the report filter
		// controls, definition-based controls and VCT filters.
		Map wrptMap = new HashMap();
		Map catMap = new HashMap();
		Map rfcMap = new HashMap();
		Map dfcMap = new HashMap();
		Map vfcMap = new HashMap();
		
		List gadgets = board.getAllGadgets();
		for(int i=0, cnt=gadgets.size(); i<cnt; i++){
			Gadget gadget = (Gadget)gadgets.get(i);
			String gadgetId = gadget.getId();
			if(gadget.isResGadget()){
				// Reports already in allReports are reused; new ones are added there, so the
				// caller's map fills up as a side effect.
				WebReport wrpt = (WebReport)allReports.get(gadgetId);
				if(wrpt==null){
					ResourceDef lcDef = gadget.getLCRes();
					KVMapDef state = gadget.getActionState();
					try {
						wrpt = ResourceKit.createWebReportFromLC(userInfo, lcDef, file, state);
						allReports.put(gadgetId, wrpt);
					} catch (WRException we) {
						// When refGadgetIDMap carries a list under the matching key, the gadget id
						// is added to it: two error codes go to the noPermission list and one to
						// UnknownResource. Other codes are only recorded in entries.
						if (we.getErrorCode() == -2147221489){
							if (refGadgetIDMap != null && refGadgetIDMap.get("noPermission") != null) {
								((List)refGadgetIDMap.get("noPermission")).add(gadgetId);
							}
						} else if (we.getErrorCode() == -2147221498) {
							if (refGadgetIDMap != null && refGadgetIDMap.get("noPermission") != null) {
								((List)refGadgetIDMap.get("noPermission")).add(gadgetId);
							}
						} else if (we.getErrorCode() == -2147221497) {
							if (refGadgetIDMap != null && refGadgetIDMap.get("UnknownResource") != null) {
								((List)refGadgetIDMap.get("UnknownResource")).add(gadgetId);
							}
						}
						
						entries.put(gadgetId, we);
						Logger.logE(we);
						// Failed gadgets are skipped before any per-gadget map is filled, so the
						// later passes never see them.
						continue;
					} catch (Throwable t) {
						// Any other failure is wrapped so the returned map holds only WRException
						// values.
						WRException we = new WRException(16711681, t, "Invalid LC, its id is " + gadgetId);
						entries.put(gadgetId, we);
						Logger.logE(we);
						continue;
					}
				}
				
				JetRptReport rpt = wrpt.getJetRptSet().getCurReport();
				wrptMap.put(gadgetId, rpt);
				catMap.put(gadgetId, wrpt.getCatalogID());
				
				List dcs = new ArrayList();
				ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass
						(rpt, JetRptFilterControl.class, dcs);
				rfcMap.put(gadgetId, dcs);
				
				List vcts = new ArrayList();
				ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass
				(rpt, JetRptVCTFilter.class, vcts);
				vfcMap.put(gadgetId, vcts);				
			} else if(gadget.isDefGadget()) {
				LCDef lcdef = gadget.getLCDef();
				// Definition gadgets contribute only when their definition is a FilterControlDef;
				// the key uses the fixed instance name RFC, and the gadget yields one control.
				if(lcdef instanceof FilterControlDef){
					FilterCtrl fc = convertFilterCtrlDef((FilterControlDef)lcdef);
					fc.setKey(new ComponentKey(gadgetId, "RFC"));
					List cellDef = new ArrayList();
					cellDef.add(fc);
					dfcMap.put(gadgetId, cellDef);
				}
			}
		}
		
		Iterator it = rfcMap.keySet().iterator();
		// One comparator is shared by all entries, so every catalog lookup uses the same gadget id
		// to catalog key map.
		QueryKeyInfoComparatorImpl comparator = new QueryKeyInfoComparatorImpl(catMap);
		while(it.hasNext()){
			String lcid = (String)it.next();
			List cells = (List)rfcMap.get(lcid);
			for(int i=0, cnt=cells.size(); i<cnt; i++){
				JetRptFilterControl cell = (JetRptFilterControl)cells.get(i);
				FilterCtrl fc = buildFilterCtrl(lcid, cell, wrptMap, allReports, comparator);
				result.add(fc);
			}
		}
		//for FilterControlDef
		it = dfcMap.keySet().iterator();
		while(it.hasNext()){
			String lcid = (String)it.next();
			List cells = (List)dfcMap.get(lcid);
			// Each dfcMap list holds a single control built from the definition; fillEntries
			// completes its entries in place.
			FilterCtrl fc = fillEntries((FilterCtrl)cells.get(0), wrptMap, allReports, comparator);
			result.add(fc);
		}
		
		//for VCTFilter
		it = vfcMap.keySet().iterator();
		while(it.hasNext()){
			String lcid = (String)it.next();
			List cells = (List)vfcMap.get(lcid);
			for(int i=0, cnt=cells.size(); i<cnt; i++){
				JetRptVCTFilter cell = (JetRptVCTFilter)cells.get(i);
				// Only the first VCT object found in the report receives this filter; a report
				// with none yields no control for its VCT filters.
				WebReport wr = (WebReport)allReports.get(lcid);
				List sheetObjs = new ArrayList();
				ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass
						(wr.getJetRptSet().getCurReport(), JetRptVCTObject.class, sheetObjs);
				if(sheetObjs.size()>0){
					FilterCtrl fc = buildVCTFilterCtrl(lcid, cell, (JetRptVCTObject)sheetObjs.get(0), 
							wr.getCatalog());
					result.add(fc);
				}
			}
		}
		
		return entries;
	}
	
	/**
	 * Parses the dashboard, lets the engine register the controls, then copies the engine's
	 * current value for each control back onto it, so the controls reflect the engine's state
	 * rather than the values read from the reports. The map of gadget failures returned by
	 * parseDashboard is not used here.
	 */
	public static void parseDashboard(FilterCtrlEngine engine, Dashboard board, Map allReports, 
			VFile file, UserInfo userInfo) {
		List filterCtrls = new ArrayList();
		parseDashboard(board, userInfo, file, allReports, filterCtrls);
		
		engine.parseFilterCtrls(filterCtrls);
		
		for(int i=0, cnt=filterCtrls.size(); i<cnt; i++){
			FilterCtrl fc = (FilterCtrl)filterCtrls.get(i);
			List values = engine.getCurrentValue(fc);
			fc.setCurrentValue(list2StrArra(values));
		}
	}

	/**
	 * Builds a FilterCtrl from a report filter control. The key pairs the gadget id with the
	 * control's instance name, and applied containers are keys in the same gadget. Each current
	 * selection row contributes only its first column, so a row A, Apple becomes A. Entries are
	 * built by buildFilterEntry and linked back to the control.
	 */
	private static FilterCtrl buildFilterCtrl(String lcid, JetRptFilterControl dc, Map wrptMap, 
			Map allReports, QueryKeyInfoComparatorImpl comparator) {
		FilterCtrl fc = new FilterCtrl();
		List entries = new ArrayList();
		fc.setEntries(entries);
		ComponentKey key = new ComponentKey(lcid, dc.getInstName());
		fc.setKey(key);
		SpecialFunction sf = dc.getSpecialFunction();
		if (sf != null) {
			fc.setSpi(SpecialFormulaTools.buildSpecFormulaInfo(sf));
		}
		List currentSelections = dc.getCurrentSelections();
		int count = (currentSelections == null)?0:currentSelections.size();
		String[] array = new String[count];
		for (int i = 0; i < count; i++) {
			array[i] = ((String[])currentSelections.get(i))[0];
		}
		fc.setCurrentValue(array);
		// The same literal argument is passed to both apply queries; a null name list yields no
		// applied containers.
		fc.setApplyAll(dc.isApplyToAllDataContainer("~@IDCURRENT@~"));
		List dcNames = dc.getApplyToInstNames("~@IDCURRENT@~");
		List dcKeys = new ArrayList();
		int nDCNames = (dcNames == null)?0:dcNames.size();
		for (int i=0;  i<nDCNames; i++) {
			dcKeys.add(new ComponentKey(lcid, (String)dcNames.get(i)));
		}
		fc.setAppliedDcs(dcKeys);
		List tmp = dc.getFilterEntries();
		int nEntries = tmp.size();
		for (int i = 0; i < nEntries; i++) {
			OSFEntry osfEntry = (OSFEntry)tmp.get(i);
			FilterEntry fe = buildFilterEntry(lcid, osfEntry, wrptMap, allReports, comparator);
			entries.add(fe);
			fe.setFc(fc);
		}
		String formatPattern = dc.getFormatProperty().get(); 
		fc.setFormat(formatPattern);
		// The ArtificialDataType property names a parameter type that MappingSQLType turns into a
		// SQL type code; the cast requires the property to be a JetString.
		String sqlTypeName = ((JetString)dc.getPropertyByName("ArtificialDataType")).get();
		int sqlType = MappingSQLType.mergeParamTypeToSQLType(sqlTypeName);
		fc.setSQLType(sqlType);
		// Slider controls carry extra settings: a customized value list is kept as single values
		// for non-range sliders or String types, and as a start and end pair otherwise.
		// getCustomizedValueList reads them back the same way.
		if (dc instanceof JetRptSliderCtrl) {
			fc.setSlider(true);
			// slider type 1 is a range slider
			if (((JetRptSliderCtrl)dc).getSliderType() == 1) {
				fc.setRange(true);
			}
			JetRptSliderCtrl slider = (JetRptSliderCtrl)dc;
			fc.setUseCustomizedValue(slider.isCustomizedValueList());
			if (dc.isCustomizedValueList()) {
				List v = dc.getCustomizedValueList();
				if (!fc.isRange() || sqlTypeName.equalsIgnoreCase("String")) {
					List stringValues = new ArrayList();
					for (Iterator it = v.iterator(); it.hasNext(); ) {
						String[] columns = (String[])it.next();
						stringValues.add(columns[0]);
					}
					fc.setCustomizedValueList(stringValues);
				} else {
					fc.setValueFrom(slider.getCustomizedStartValue());
					fc.setValueTo(slider.getCustomizedEndValue());
				}
			}
		}
		return fc;
	}
	
	/**
	 * Builds a FilterCtrl for a VCT filter. Unlike report filter controls, it never applies to all
	 * containers and applies only to the given VCT object. It keeps the filter's
	 * reversed-condition flag, which buildSingleExpression uses to choose its operator.
	 */
	private static FilterCtrl buildVCTFilterCtrl(String lcid, JetRptVCTFilter vcf, JetRptVCTObject vct, 
			JetUUniverse universe){
		FilterCtrl fc = new FilterCtrl();
		List entries = new ArrayList();
		fc.setEntries(entries);
		ComponentKey key = new ComponentKey(lcid,vcf.getInstName());
		fc.setKey(key);
		SpecialFunction sf = vcf.getSpecialFunction();
		if (sf != null) {
			fc.setSpi(SpecialFormulaTools.buildSpecFormulaInfo(sf));
		}
		List currentSelections = vcf.getCurrentSelections();
		int count = (currentSelections == null)?0:currentSelections.size();
		String[] array = new String[count];
		for (int i = 0; i < count; i++) {
			array[i] = ((String[])currentSelections.get(i))[0];
		}
		fc.setCurrentValue(array);
		fc.setApplyAll(false);
		fc.setConditionReversed(vcf.isConditionReversed());
		
		List dcKeys = new ArrayList();
		dcKeys.add(new ComponentKey(lcid,vct.getInstName()));

		fc.setAppliedDcs(dcKeys);
		List tmp = vcf.getFilterEntries();
		int nEntries = tmp.size();
		for (int i = 0; i < nEntries; i++) {
			OSFEntry osfEntry = (OSFEntry)tmp.get(i);
			FilterEntry fe = buildVCTFilterEntry(lcid,osfEntry,vct,universe);
			entries.add(fe);
			fe.setFc(fc);
		}
		return fc;
	}
	
	/**
	 * Builds an entry from only the first field of the OSF entry. Its single applicable container
	 * is the VCT object, and its SQL type comes from getEntrySqlType. The rounding mode is set
	 * only when the universe has a database under the entry's data source name.
	 */
	private static FilterEntry buildVCTFilterEntry(String lcid, OSFEntry osfEntry, JetRptVCTObject vct,
			JetUUniverse universe) {
		FilterEntry fe = new FilterEntry();
		OSFField firstField = osfEntry.getFieldAt(0);
		QueryInfo firstQueryInfo = firstField.getQueryInfo();
		fe.setCatalogName(firstQueryInfo.getCatalogName());
		fe.setDataSourceName(firstQueryInfo.getDatasourceName());
		fe.setQueryName(firstQueryInfo.getQueryName());
		fe.setBLName(firstQueryInfo.getBLName());
		fe.setBLColumnName(firstField.getFieldName());
		fe.setColumnName(firstField.getFieldName());
		fe.setRuntimeColumnName(firstField.getRuntimeColumnName());
		fe.setDataResourceType(firstQueryInfo.getDataResoureType());
		fe.addOSFField(firstField);
		List canApplyDCs = new ArrayList();
		canApplyDCs.add(new ComponentKey(lcid,vct.getInstName()));
		int sqlType = getEntrySqlType(vct, fe, universe);
		fe.setSqlType(sqlType);
		JetUDatabase db = universe.getDatabase(fe.getDataSourceName());
		if (db != null) {
			fe.setRdMode(db.getDisplayRoundingMode());
		}
		fe.setCanApplyDCs(canApplyDCs);
		fe.setUniverse(universe);
		return fe;
	}
	
	/**
	 * Completes the entries of a definition-based control in place. buildFilterEntry returns the
	 * same object when handed a FilterEntry, so its return value is not needed here. The control's
	 * key must be set first, because its lcid is used to identify the entry's side when matching
	 * catalogs.
	 */
	private static FilterCtrl fillEntries(FilterCtrl fc, Map wrptMap, Map allReports, 
			QueryKeyInfoComparatorImpl comparator) {
		List entryDefs = fc.getEntries();
		for (int i = 0, cnt = entryDefs.size(); i < cnt; i++) {
			FilterEntry entryDef = (FilterEntry)entryDefs.get(i);
			buildFilterEntry(fc.getKey().getLcid(),entryDef, wrptMap, allReports, comparator);
		}
		return fc;
	}

	/**
	 * Fills an entry with every container, in every loaded report, that it can filter. A
	 * FilterEntry passed in is updated and returned; any other OSF entry is copied into a new
	 * FilterEntry from its first field. wrptMap must map gadget id to IReport, and allReports must
	 * hold a WebReport for each of those ids.
	 */
	private static FilterEntry buildFilterEntry(String lcid, OSFEntry osfEntry, Map wrptMap, 
			Map allReports, QueryKeyInfoComparatorImpl comparator) {
		FilterEntry fe = null;
		if (osfEntry instanceof FilterEntry) {
			fe = (FilterEntry)osfEntry;
		} else {
			fe = new FilterEntry();		
			OSFField firstField = osfEntry.getFieldAt(0);
			QueryInfo firstQueryInfo = firstField.getQueryInfo();
			fe.setCatalogName(firstQueryInfo.getCatalogName());
			fe.setDataSourceName(firstQueryInfo.getDatasourceName());
			fe.setQueryName(firstQueryInfo.getQueryName());
			fe.setBLName(firstQueryInfo.getBLName());
			fe.setBLColumnName(firstField.getFieldName());
			fe.setColumnName(firstField.getFieldName());
			fe.setRuntimeColumnName(firstField.getRuntimeColumnName());
			fe.setDataResourceType(firstQueryInfo.getDataResoureType());
			fe.addOSFField(firstField);
		}
		List canApplyDCs = new ArrayList();
		Iterator llcids = wrptMap.keySet().iterator();
		while (llcids.hasNext()) {
			String llcid = (String)llcids.next();
			IReport lr = (IReport)wrptMap.get(llcid);
			WebReport wr = (WebReport)allReports.get(llcid);
			JetUUniverse universe =	wr.getCatalog();
			// The entry's own side is identified by its gadget id and catalog name, the candidate
			// report by its id and catalog path; the comparator resolves both to catalog paths
			// when deciding matches.
			CatalogInfoImpl catInfo = new CatalogInfoImpl(lcid, fe.getCatalogName());
			CatalogInfoImpl catInfo1 = new CatalogInfoImpl(llcid, ((WebReport)allReports.get(llcid)).getCatalogID().getPath());
			List dcs = ObjectLogicFactory.getOnScreenFilterLogic().getOSFEntryCanApplyTo(catInfo, osfEntry, lr, catInfo1,comparator);
			for (int i = 0, cnt = dcs.size(); i < cnt; i++) {
				IDataContainer dc = (IDataContainer)dcs.get(i);
				// SQL type, catalog key and universe are taken from the first matching container
				// of each report. Values set in this loop are overwritten for each report, so
				// after the loop they come from the last report, in HashMap order, that sets them.
				if (i == 0) {
					int sqlType = getEntrySqlType(dc, fe, universe);
					fe.setSqlType(sqlType);
					fe.setCatalogKey(comparator.getCatalogKey(llcid));
					fe.setUniverse(universe);
				}
				// Applicable keys from all reports accumulate in one list, for example (g1,
				// table1) followed by (g2, chart3).
				canApplyDCs.add(new ComponentKey(llcid, dc.getInstName()));
			}
			JetUDatabase db = universe.getDatabase(fe.getDataSourceName());
			if (db != null) {
				fe.setRdMode(db.getDisplayRoundingMode());
			}
			fe.setUniverse(universe);
		}
		fe.setCanApplyDCs(canApplyDCs);
		return fe;
	}
	
	/**
	 * Decides whether two query keys point at the same data. Each CatalogInfoImpl's owner id is
	 * looked up in the gadget id to catalog key map; the key's path is used when found, otherwise
	 * the catalog name.
	 */
	static class QueryKeyInfoComparatorImpl extends QueryKeyInfoComparator {

		private Map catalogKeys = null;

		public QueryKeyInfoComparatorImpl(Map catalogKeys) {
			this.catalogKeys = catalogKeys;
		}

		public boolean isEquals(QueryKeyInfo info1, QueryKeyInfo info2) {
			
			String catalogowner1 = ((FilterCtrlTool.CatalogInfoImpl)info1.getCatalogInfo()).getOwnerId();
			String catalogowner2 = ((FilterCtrlTool.CatalogInfoImpl)info2.getCatalogInfo()).getOwnerId();

			CatalogKey catalogKey = (CatalogKey)catalogKeys.get(catalogowner1) ;
			String catalogID1 = (catalogKey == null)?null:catalogKey.getPath();
			if(catalogID1==null)
				catalogID1 = ((FilterCtrlTool.CatalogInfoImpl)info1.getCatalogInfo()).getCatalogName();
			
			catalogKey = (CatalogKey)catalogKeys.get(catalogowner2);
			String catalogID2 = (catalogKey == null)?null:catalogKey.getPath();
			
			if(catalogID2==null)
				catalogID2 = ((FilterCtrlTool.CatalogInfoImpl)info2.getCatalogInfo()).getCatalogName();
	
			// Catalog id, data source name and BV name are compared ignoring case. Example: owner
			// g1 maps to path CatA and owner g2 is unmapped with catalog name cata; with equal
			// data sources and BV names they match. A null first catalog id never matches.
			if (catalogID1 == null) {
				return false;
			} else if (!catalogID1.equalsIgnoreCase(catalogID2)) {
				return false;
			}
			if (!info1.getDataSourceName().equalsIgnoreCase(info2.getDataSourceName())) {
				return false;
			}
			if (!info1.getBVName().equalsIgnoreCase(info2.getBVName())) {
				return false;
			}
			return true;
		}

		public Map getCatMap() {
			return catalogKeys;
		}
		
		/**
		 * Returns null for a gadget id absent from the map.
		 */
		public CatalogKey getCatalogKey(String llcid) {
			return (CatalogKey)catalogKeys.get(llcid);
		}

		public boolean isCatalogInfoEquals(QueryKeyInfo.CatalogInfo catInfo1,QueryKeyInfo.CatalogInfo catInfo2) {
			return false;
		}
	}
	
	/**
	 * Carries the gadget id that owns a query key alongside its catalog name or path, for the
	 * comparator to resolve.
	 */
	static class CatalogInfoImpl implements QueryKeyInfo.CatalogInfo{
		
		
		private String ownerId;
		private String catalogName;
		
		
		public CatalogInfoImpl(String ownerId, String catalogName) {
			super();
			this.ownerId = ownerId;
			this.catalogName = catalogName;
		}

		public JetUUniverse getCatalog() {
			return null;
		}

		public String getOwnerId() {
			return ownerId;
		}

		public String getCatalogName() {
			return catalogName;
		}
		
	}

	/**
	 * Converts a saved filter control definition into a FilterCtrl. Applied containers come from
	 * maps with lcid and iname keys, the display format from the first field, and one entry from
	 * each field. The key is left unset, so callers set it before fillEntries runs. Applied
	 * containers stay unset when the definition has no apply list.
	 */
	public static FilterCtrl convertFilterCtrlDef(FilterControlDef def) {
		FilterCtrl fc = new FilterCtrl();
		fc.setApplyAll(def.isApplyToAll());
		List dcKeys = new ArrayList();
		List temp = def.getApplyInsts();
		if(temp!=null){
			for(int i=0, cnt=temp.size(); i<cnt; i++){
				KVMapDef kmap = (KVMapDef)temp.get(i);
				String key = (String)kmap.get("iname");
				String lcid = (String)kmap.get("lcid");
				dcKeys.add(new ComponentKey(lcid, key));
			}
			fc.setAppliedDcs(dcKeys);
		}
		List fields = def.getFieldList();
		List entries = new ArrayList();
		if(fields.size()>0){
			fc.setFormat(((FieldDef)fields.get(0)).getField().getFormatPattern());
		}
		for(int i=0, cnt=fields.size(); i<cnt; i++){
			FieldDef fieldDef = (FieldDef)fields.get(i);
			FilterEntry entry = new FilterEntry();
			entry.setCatalogName(fieldDef.getAttributes().getProperty("catName"));
			entry.setLcID(fieldDef.getAttributes().getProperty("lcid"));
			
			Atom atom = fieldDef.getField();
			entry.setDataSourceName(atom.getDataSourceName());
			entry.setQueryName(atom.getQueryName());
			entry.setBLName(atom.getBusinessName());
			entry.setBLColumnName(atom.getInstName());
			entry.setDataResourceType(2);
			entry.setF(atom.isF());
			entry.setRuntimeColumnName(atom.getMappingName());
			entry.setFc(fc);
			// Each entry also gets an OSF field built from its own query info, so buildFilterEntry
			// can match it against reports like a report-based entry.
			QueryInfoImpl queryInfo = new QueryInfoImpl(entry.getCatalogName()
					, entry.getDataSourceName(), entry.getQueryName(), entry.getBLName()
					, entry.getDataResourceType());
			entry.addOSFField(new DefaultOSFFieldImpl(queryInfo,entry.getBLColumnName()
					, null, atom.getMappingName()));
			entries.add(entry);
		}
		fc.setEntries(entries);
			
		Atom currVal = def.getCurrentVal();
		if(currVal!=null){
			// The current value's real value must be a String array.
			fc.setCurrentValue((String[])currVal.getRealValue());
		}
		String sqlType = def.getParamType();
		int returnType = MappingSQLType.mergeParamTypeToSQLType(sqlType);
		fc.setSQLType(returnType);
		if(def instanceof SliderDef){
			fc.setSlider(true);
			// slider type 1 is a range slider
			if(((SliderDef)def).getSliderType() == 1) {
				fc.setRange(true);
			}
		}
		// Only definitions carry a group-by setting; it becomes the control's special function
		// when the SQL type supports it.
		SpecFormulaInfo spi = buildGroupBySpecFormulaInfo(returnType, def.getSpecialFunc());
		fc.setSpi(spi);
		
		// A definition set to all values turns customized values off.
		fc.setUseCustomizedValue(!def.isAllValue());
		CustomizeValueDef cvDef = def.getCustomizeValue();
		if(cvDef!=null){
			fc.setCustomizedValueList(cvDef.getValueList());
			fc.setValueFrom(cvDef.getValueFrom());
			fc.setValueTo(cvDef.getValueTo());
		}
		return fc;
	}
	
	public static boolean isDataContainer(IDataContainer dc) {
		return TemplateKit.isSupporttedDC(dc);
	}
	
	public static List strArra2List(String[] sa) {
		if (sa == null) {
			return null;
		}
		List result = new ArrayList();
		for (int i = 0, cnt = sa.length; i < cnt; i++) {
			result.add(sa[i]);
		}
		return result;
	}
	
	public static String[] list2StrArra(List vs) {
		if (vs == null) {
			return null;
		}
		int cnt = vs.size();
		String[] result = new String[cnt];
		for (int i = 0; i < cnt; i++) {
			result[i] = (String)vs.get(i);
		}
		return result;
	}
	
	/**
	 * Fetches the values a definition-based control can offer. It builds a temporary control,
	 * matches its entries against every report in the LC set, and turns each entry with at least
	 * one applicable container into a JFilterCtrlInfo. It then registers one value-list query with
	 * the data service, reads its values and unregisters it. The result carries the SQL type and
	 * format from the definition.
	 */
	public static ValueDataResult getCustomizeValuesList(LCSetEngineImpl lcSetEngine, FilterControlDef fcDef) {
		FilterCtrl fc = convertFilterCtrlDef(fcDef);
		fc.setKey(new ComponentKey("tp00000", "RFC")); // temp key value
		Map wrptMap = lcSetEngine.getWrptMap();
		Map catMap = new HashMap();
		Map rfcMap = new HashMap();
		// The engine's map goes from lcid to WebReport, so this loop derives the lcid to report
		// and lcid to catalog key maps; fillEntries then receives rfcMap as its wrptMap and the
		// engine's map as its allReports.
		Iterator it = wrptMap.keySet().iterator();
		while (it.hasNext()) {
			String lcid = (String)it.next();
			WebReport wr = (WebReport)wrptMap.get(lcid);
			catMap.put(lcid, wr.getCatalogID());
			JetRptReport rpt = wr.getJetRptSet().getCurReport();
			rfcMap.put(lcid, rpt);
		}
		QueryKeyInfoComparatorImpl comparator = new QueryKeyInfoComparatorImpl(catMap);
		FilterCtrl fcpe = fillEntries(fc, rfcMap, wrptMap, comparator);
		
		JDataService ds = null;
		Integer componentQueryID = Integer.valueOf(-1);
		String column = "customized";
		ValuesDataModel db = null;
		List jctrls = new ArrayList();
		List entries = fcpe.getEntries();
		List queryList = new ArrayList();
		for (int i = 0, cnt = entries.size(); i < cnt; i++) {
			FilterEntry fe = (FilterEntry)entries.get(i);
			List applyDCs = fe.getApplyDCs();
			if(applyDCs==null || applyDCs.size()==0){
				continue;
			}
			JFilterCtrlInfo jfc = buildFilterCtrlInfo(lcSetEngine, fe, fcpe.getSpi(), queryList);
			String[] queryName = new String[1];
			// The allowed qualified name is the BL column name in upper case.
			queryName[0] = fe.getBLColumnName().toUpperCase();
			jfc.setAllowqualifyName(queryName);
			jctrls.add(jfc);
		}
		ds = lcSetEngine.getServiceContext().getDataService(lcSetEngine.getUserInfo().getOrgName());
		try {
			AdapterInfoImpl adapterInfo = new AdapterInfoImpl("ValuesAdapter");
			adapterInfo.setProperty("column", column);
			adapterInfo.setProperty("index", Integer.toString(1));
			// A num of Integer.MAX_VALUE asks the adapter for every row from index 1.
			adapterInfo.setProperty("num", Integer.toString(Integer.MAX_VALUE));
			int valueType = FCValLstQuery.ALLVALUE;
			FCValLstQuery query = new FCValLstQuery((JFilterCtrlInfo[])jctrls.toArray(new JFilterCtrlInfo[jctrls.size()]), 
					column, false, true, valueType);
			// componentQueryID stays -1 until registration succeeds, so the finally block
			// unregisters only a query that was registered.
			componentQueryID = ds.registFCQry(query);
			try {
				db = (ValuesDataModel)ds.getFCValueList(componentQueryID.intValue(), adapterInfo);
			} catch (DSException e) {
				throw new WRException(458753, e);
			}
		} catch (DSException e) {
			throw new WRException(458753, e);
		} finally {
			if (componentQueryID.intValue() != -1) {
				try {
					ds.unregistFCQry(componentQueryID);
				} catch (DSException e) {
					throw new WRException(458753, e);
				}
			}			
		}
		String paramType = fcDef.getParamType();
		int returnType = MappingSQLType.mergeParamTypeToSQLType(paramType);
		ValueDataResult result = new ValueDataResult(db);
		result.setSqlType(returnType);
		result.setFormat(fcpe.getFormat());
		return result;
	}
	
	/**
	 * Checks the entry's column against the deny list for each applicable container. Returns true
	 * if checkDenyColumn returns true for at least one container. Each container where it returns
	 * false adds the runtime column name to result, so two such containers add it twice.
	 */
	public static boolean checkAccessDenyColumns(AccessDenyListProvider dcp, FilterEntry entry, List result) {
		List canApplyDCs = entry.getApplyDCs();
		boolean access = false;
		for (int i = 0, cnt = canApplyDCs.size(); i < cnt; i++) {
			ComponentKey key = (ComponentKey)canApplyDCs.get(i);
			if(dcp.checkDenyColumn(key.getLcid(), entry.getCatalogKey(), entry.getDataSourceName(), 
					entry.getQueryName(), entry.getBLName(), entry.getDataResourceType(), entry.getBLColumnName()))
			{
				access = true;
			}
			else{
				result.add(entry.getRuntimeColumnName());
			}
		}
		return access;
	}
	
	/**
	 * Builds one data channel that reads the entry's runtime column from every container the entry
	 * applies to. For each container it takes the component query id and browse filter from the
	 * report engine at the same index, so ids[i] and exps[i] describe the same container.
	 */
	private static JFilterCtrlInfo buildFilterCtrlInfo(
			LCSetEngineImpl lcSetEngine, FilterEntry entry, SpecFormulaInfo spi, List queryList) 
			{
		JDataChannel channel = null;
		JFilterCtrlInfo jci = null;
		List canApplyDCs = entry.getApplyDCs();
		JDataService dataService = null;
		dataService = lcSetEngine.getServiceContext().getDataService(lcSetEngine.getUserInfo().getOrgName());
		channel = dataService.createDataChannel();
		int sum = canApplyDCs.size();
		int[] ids = new int[sum];
		IExpression[] exps = new IExpression[sum];
		ComponentKey componentKey = null;
		LCEngineImpl lc = null;
		DataContainerDataInfo dataContainerDataInfo = null;
		List result = new ArrayList();
		boolean isacess = FilterCtrlTool.checkAccessDenyColumns(lcSetEngine.getAccessDenyListProvider(),entry,result);
		String[] res = new String[1];
		// Only the first name collected by the deny check is passed on; res holds null when
		// nothing was collected.
		if(result.size()>0){
			res[0] = (String)result.get(0);
		}
	
		// query each data container
		for (int i = 0; i < sum; i++) {
			componentKey = (ComponentKey)canApplyDCs.get(i);
			lc = (LCEngineImpl)lcSetEngine.getLCEngine(componentKey.getLcid());
			try {
				dataContainerDataInfo = (DataContainerDataInfo) lc.getJetEngine().getDataContainerDataInfo
						(lc.getCurrentReportSheet(), componentKey.getInst()).get(0);
				int id = dataContainerDataInfo.getComponentQueryId();
				// When entry.isF() is false the container's own query is used. Otherwise the
				// column must exist in that query's relation. If findColumn returns -1, a raw data
				// query over the container's data set, limited to that column and filtered by the
				// data set's pre-expression, is sent and its id used instead, with the id also
				// added to queryList.
				if (!entry.isF()) {
					ids[i] = id;
				} else {
					try {
						JRelationMetaData metaData = dataService.getRelation(id).getMetaData();
						String columnName = entry.getRuntimeColumnName();
						int index = metaData.findColumn(columnName);
						if (index == -1) {
							DataSet dataSet = null;
							JRawDataQuery query = new RawDataQueryBuilder().buildRawDataQuery(lc, entry.getDataSourceName(), entry.getBLName());
							query.setMappingNames(new String[]{columnName});
							IDataContainer containerPropery = (IDataContainer)(lc.getWebReport().getJetRptSet().nameToObject(componentKey.getInst()));
							dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(containerPropery);
							try {
								query.setFilters(dataSet.getPreIExpression());
							} catch (ConditionException e) {
								throw new WRException(327684, e);
							}
							dataService.sendQuery(query);
							id = query.getQueryId();
							queryList.add(Integer.valueOf(id));
							ids[i] = id;
						} else {
							ids[i] = id;
						}
					} catch (JRStopEngineException e) {
						throw new WRException(327682, e);
					}
				}
				exps[i] = dataContainerDataInfo.getBrowseFilter();
			} catch (JRScheduleException e) {
				throw new WRException(327682, e);
			} catch (DSException e) {
				throw new WRException(458753, e);
			} 
		} 
		channel.setComponetQueryIds(ids);
		channel.setDhtmlFilters(exps);
		channel.setColumns(new String[]{entry.getRuntimeColumnName()});
		try {
			// The info carries one channel, one special formula and the access flag from the deny
			// check.
			jci = new JFilterCtrlInfo(new JDataChannel[] { channel }, res, new SpecFormulaInfo[] { spi },
					isacess);
		} catch (DSException e) {
			throw new WRException(458753, e);
		}
		return jci;
	}
	
	public static List getCanAppliedDCs() {
		return null;
	}
	
	/**
	 * Returns one dependency object for each control known to the engine.
	 */
	public static JSONArray getFCDepends(FilterCtrlEngine engine) {
		JSONArray result = new JSONArray();

		Iterator filterCtrls = engine.getAllFilterCtrs().iterator();
		while (filterCtrls.hasNext()) {
			FilterCtrl fc = (FilterCtrl)filterCtrls.next();
			result.put(getFCDepends(fc));
		}
		
		return result;
	}
	
	/**
	 * Like the previous overload, but only for the given keys; keys with no control in the engine
	 * are skipped.
	 */
	public static JSONArray getFCDepends(FilterCtrlEngine engine, List componentKeys) {
		JSONArray result = new JSONArray();

		Iterator iterator = componentKeys.iterator();
		while (iterator.hasNext()) {
			ComponentKey componentKey = (ComponentKey)iterator.next();
			FilterCtrl fc = engine.getFilterCtrl(componentKey.getLcid(), componentKey.getInst());
			if (fc == null) {
				continue;
			}
			
			result.put(getFCDepends(fc));
		}
		
		return result;
	}
	
	public static JSONObject getFCDepends(FilterCtrl fc) throws WRException {
		List constraints = fc.getAppliedDcs();
		return getFCDepends(fc.getKey(), constraints);
	}
	
	/**
	 * Produces an object with an id holding the control key and a dcs array holding each applied
	 * container key, all written by ComponentKey.toJSONArray.
	 */
	public static JSONObject getFCDepends(ComponentKey fckey, List constraints) throws WRException {
		JSONObject result = new JSONObject();
		JSONArray entries = new JSONArray();
		
		for (Iterator it = constraints.iterator(); it.hasNext();) {
			ComponentKey ckey = (ComponentKey)it.next();
			entries.put(ckey.toJSONArray());
		}
		
		try {
			result.put("id", fckey.toJSONArray());
			result.put("dcs", entries);
		} catch (JSONException e) {
			throw new WRException(196609, e);
		}

		return result;
	}
	
	/**
	 * Turns a control's customized values into typed values. Non-range controls and String types
	 * use the stored value list; other range controls use the two-element list of valueFrom and
	 * valueTo. Each string is parsed by the type name that MappingSQLType gives for the control's
	 * SQL type. Date, Time and DateTime values are parsed as millisecond counts, so 0 becomes the
	 * epoch. A type name matching no branch yields an empty value list; a null list yields a new
	 * model without setValues.
	 */
	public static ValuesDataModel getCustomizedValueList(FilterCtrl fc) {
		String returnType = MappingSQLType.mapSQLTypeToString(fc.getSQLType());
		List customizedValueList = null;
		if (!fc.isRange() || returnType.equalsIgnoreCase("String")) {
			customizedValueList = fc.getCustomizedValueList();
		} else {
			customizedValueList = new ArrayList();
			customizedValueList.add(fc.getValueFrom());
			customizedValueList.add(fc.getValueTo());
		}
		java.util.List values = new java.util.ArrayList();
		if (customizedValueList == null) {
			return new ValuesDataModelImpl();
		}
		ValuesDataModelImpl model = new ValuesDataModelImpl();
		model.setValues(values);
		if (returnType.equalsIgnoreCase("Integer")) {
			// A value that does not parse throws NumberFormatException, which this method does not
			// catch; the same holds for the other numeric and date branches.
			for (Iterator it = customizedValueList.iterator(); it.hasNext();) {
				WDbValueImpl value = new WDbValueImpl();
				String s = (String)it.next();
				value.setLong(Long.parseLong(s));
				values.add(value);
			}
		}
		if (returnType.equalsIgnoreCase("Number")) {
			for (Iterator it = customizedValueList.iterator(); it.hasNext();) {
				WDbValueImpl value = new WDbValueImpl();
				String s = (String)it.next();
				value.setDouble(Double.parseDouble(s));
				values.add(value);
			}
		}
		if (returnType.equalsIgnoreCase("String")) {
			for (Iterator it = customizedValueList.iterator(); it.hasNext();) {
				WDbValueImpl value = new WDbValueImpl();
				String s = (String)it.next();
				value.setString(s);
				values.add(value);
			}
		}
		if (returnType.equalsIgnoreCase("Decimal") || returnType.equalsIgnoreCase("Currency")) {
			for (Iterator it = customizedValueList.iterator(); it.hasNext();) {
				WDbValueImpl value = new WDbValueImpl();
				String s = (String)it.next();
				value.setBigDecimal(new java.math.BigDecimal(s));
				values.add(value);
			}
		}
		if (returnType.equalsIgnoreCase("Boolean")) {
			for (Iterator it = customizedValueList.iterator(); it.hasNext();) {
				WDbValueImpl value = new WDbValueImpl();
				String s = (String)it.next();
				// parseBoolean yields true only for true in any letter case, so yes is stored as
				// the string false.
				boolean b = Boolean.parseBoolean(s);
				value.setString(Boolean.toString(b));
				values.add(value);
			}
		}
		if (returnType.equalsIgnoreCase("Date")) {
			for (Iterator it = customizedValueList.iterator(); it.hasNext();) {
				WDbValueImpl value = new WDbValueImpl();
				String s = (String)it.next();
				value.setDate(new java.sql.Date(Long.parseLong(s)));
				values.add(value);
			}
		}
		if (returnType.equalsIgnoreCase("Time")) {
			for (Iterator it = customizedValueList.iterator(); it.hasNext();) {
				WDbValueImpl value = new WDbValueImpl();
				String s = (String)it.next();
				value.setTime(new java.sql.Time(Long.parseLong(s)));
				values.add(value);
			}
		}
		if (returnType.equalsIgnoreCase("DateTime")) {
			for (Iterator it = customizedValueList.iterator(); it.hasNext();) {
				WDbValueImpl value = new WDbValueImpl();
				String s = (String)it.next();
				value.setTimestamp(new java.sql.Timestamp(Long.parseLong(s)));
				values.add(value);
			}
		}
		return model;
	}

	/**
	 * Finds every navigation component in the web report's current report.
	 */
	private static List collectNavigations(WebReport wr) {
		List result = new ArrayList();
		JetRptReport rpt = wr.getJetRptSet().getCurReport();
		ObjectLogicFactory.getBasicComponentLogic().
			getAllPosterityComponentByClass(rpt, JetRptNavigation.class, result);
		return result;
	}
	
	/**
	 * Builds one result per navigation component, each carrying the given back and forward states.
	 */
	public static List getNavigagorResult(WebReport wr, boolean canBack, boolean canForward) {
		List navs = collectNavigations(wr);
		List result = new ArrayList();
		Iterator iterator = navs.iterator();
		while (iterator.hasNext()) {
			JetRptNavigation nav = (JetRptNavigation)iterator.next();
			WebRptObject navState = wr.nameToWebRptObject(nav.getInstName());
			result.add(buildNavigationResult(navState, canBack, canForward));
		}
		return result;
	}
	
	private static ComponentActionResult buildNavigationResult(WebRptObject navState, boolean canBack, boolean canForward) {
		ComponentActionResult result = new ComponentActionResult();
		result.setLevel(3);
		result.setName(navState.getInstanceName());
		result.setOp(2);
		// The states are written into the navigation's WebRptObject itself, so they stay on that
		// object beyond this result.
		navState.put("canBack", Boolean.toString(canBack));
		navState.put("canForward", Boolean.toString(canForward));
		result.setSelfT(navState);
		return result;
	}
	
	/**
	 * Builds a result that lists the report sets to refresh under rptsets and, for each lcid, a
	 * result set with one entry per component name from canApplyMap and then userApplyMap. Names
	 * in both maps appear twice; an lcid absent from both gets an empty result set.
	 */
	public static ResultObjectImpl getResultObject(FilterCtrlEngine fce, List LcidsNeedQuery, 
			Map canApplyMap, Map userApplyMap) {
		ResultObjectImpl result = new ResultObjectImpl();
		try {
			result.put("rptsets", JSONArray.listToJSONArray(LcidsNeedQuery));
		} catch (JSONException je) {
			throw new WRException(196609, je);
		}
		for (int i = 0, cnt = LcidsNeedQuery.size(); i < cnt; i++) {
			String k = (String)LcidsNeedQuery.get(i);
			ResultSet resultSet = new ResultSet();
			List queried = new ArrayList();
			if (canApplyMap.get(k) != null) {
				queried.addAll((Collection)canApplyMap.get(k));
			}
			if (userApplyMap.get(k) != null) {
				queried.addAll((Collection)userApplyMap.get(k));
			}
			for (int j = 0, jcnt = queried.size(); j < jcnt; j++) {
				String q = (String)queried.get(j);
				ComponentActionResult car = new ComponentActionResult();
				car.setLevel(0);
				car.setName(q);
				car.setOp(4);
				resultSet.addResult(car);
			}
			result.put(k, resultSet);
		}
		return result;
	}
	
	/**
	 * Sets a control's current values from a JSONArray or from a string holding a JSON array; a
	 * null key or any other type sets an empty array. Example: the string ["a","b"] yields the
	 * values a and b.
	 */
	public static void initFCValue(Object key, FilterCtrl fc) {
		JSONArray jsonCurrentValues = null;
		try {
			if (key != null) {
				if (key instanceof JSONArray) {
					jsonCurrentValues = (JSONArray)key;
				} else if (key instanceof String) {
					jsonCurrentValues = new JSONArray((String)key);
				}
			}
		} catch (JSONException je) {
			throw new WRException(196610, je);
		}
		int len = (jsonCurrentValues == null)?0:jsonCurrentValues.length();
		String[] currentValues = new String[len];
		for (int i = 0; i < len; i++) {
			currentValues[i] = jsonCurrentValues.optString(i);
		}
		fc.setCurrentValue(currentValues);
	}
	
	/**
	 * Rounds a millisecond time to its group-by key. The value is wrapped in the DbDate, DbTime or
	 * DbTimestamp matching paramType, a group-by special formula is built for that type, and
	 * Functions.specKeyDateTime computes the key, which is returned as milliseconds. Other type
	 * names throw RuntimeException.
	 */
	public static Long getSpecDate(Long date, int groupBy, String paramType) {
		DbDateTime dp = null;
		if (paramType.equalsIgnoreCase("Date")) {
			java.sql.Date sqlDate = new java.sql.Date(date.longValue());
			DbDate dbDate = new DbDate(sqlDate);
			dp = dbDate;
		} else if (paramType.equalsIgnoreCase("Time")) {
			java.sql.Time sqlTime = new java.sql.Time(date.longValue());
			DbTime dbTime = new DbTime(sqlTime);
			dp = dbTime;
		} else if (paramType.equalsIgnoreCase("DateTime")) {
			java.sql.Timestamp timestamp = new java.sql.Timestamp(date.longValue());
			DbTimestamp dbTimestamp = new DbTimestamp(timestamp);
			dp = dbTimestamp;
		} else {
			throw new RuntimeException("Unknown " + paramType + " data type.");
		}
		int returnType = MappingSQLType.mergeParamTypeToSQLType(paramType);
		SpecFormulaDateTime spi = (SpecFormulaDateTime)buildGroupBySpecFormulaInfo(returnType, groupBy);
		DbDateTime result = (DbDateTime)new Functions().specKeyDateTime(dp, spi);
		return result.get();
	}

	/**
	 * Looks up the SQL type of the entry's BL column in the container's bound data set.
	 * Integer.MAX_VALUE is returned when no BL node is found; it matches no case in
	 * fitsIntegerType or clampToIntegerType, so values for such entries pass through unchecked.
	 */
	private static int getEntrySqlType(IDataContainer dc, FilterEntry entry, 
			JetUUniverse universe) {
		int sqlType = Integer.MAX_VALUE;
		String dsName = entry.getDataSourceName();
		BLNode bln = DataKit.getBLNode(universe, entry.getBLColumnName(), dc.getBindedDataSet());
		if (bln != null) {
			sqlType = DataKit.getBLNodeSQLType(universe.getDatabase(dsName), bln);
		}
		return sqlType;
	}
	
	// checks whether the value fits into the column's integer type
	private static boolean fitsIntegerType(String checkedValue, int sqlType) {
		// Returns true for any type other than the listed integer types. Example for SMALLINT:
		// 40000 is rejected and -5 accepted. For the listed types, a value that is not a whole
		// number makes Long.parseLong throw NumberFormatException.
		long tmp;
		boolean isaccess = true;
		switch (sqlType) {
		case -6: // TINYINT
		case 5: // SMALLINT
			tmp = Long.parseLong(checkedValue);
			if (tmp > Short.MAX_VALUE || tmp < Short.MIN_VALUE) {
				isaccess = false;
			}
			break;
		case 4: // INTEGER
			tmp = Long.parseLong(checkedValue);
			if (tmp > Integer.MAX_VALUE || tmp < Integer.MIN_VALUE) {
				isaccess = false;
			}
		}
		return isaccess;
	}
	
	// clamps a range bound to the column's integer type, or returns null if the range cannot match
	private static String clampToIntegerType(String checkedValue, int sqlType, boolean upper) {
		// A bound is replaced only when a limit is exceeded; otherwise the input string is
		// returned unchanged, as it is for every other SQL type. SMALLINT examples: upper 40000
		// becomes 32767, upper -40000 becomes null, lower 40000 becomes null and lower -40000
		// becomes -32768.
		long tmp;
		String result = checkedValue;
		switch (sqlType) {
		case -6: // TINYINT
		case 5: // SMALLINT
			tmp = Long.parseLong(checkedValue);
			if (upper) {
				if (tmp > Short.MAX_VALUE) {
					result = Short.toString(Short.MAX_VALUE);
				}
				if (tmp < Short.MIN_VALUE) {
					result = null;
				}
			} else {
				if (tmp > Short.MAX_VALUE) {
					result = null;
				}
				if (tmp < Short.MIN_VALUE) {
					result = Short.toString(Short.MIN_VALUE);
				}
			}
			break;
		case 4: // INTEGER
			tmp = Long.parseLong(checkedValue);
			if (upper) {
				if (tmp > Integer.MAX_VALUE) {
					result = Integer.toString(Integer.MAX_VALUE);
				}
				if (tmp < Integer.MIN_VALUE) {
					result = null;
				}
			} else {
				if (tmp > Integer.MAX_VALUE) {
					result = null;
				}
				if (tmp < Integer.MIN_VALUE) {
					result = Integer.toString(Integer.MIN_VALUE);
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the display name of the control's first entry. It searches for the first LC engine
	 * whose report has the entry's catalog key and whose resource map holds the entry's data
	 * source, BL name and BL column. Returns null when there are no entries or no engine has such
	 * a field; engine order follows the map's iteration order.
	 */
	public static String getFCMappingTitle(FilterCtrl fc, LCSetEngineImpl lcSetEngine) {
		List entries = fc.getEntries();
		String title = null;
		if (entries.size() > 0) {
			FilterEntry fe = (FilterEntry)entries.get(0);
			CatalogKey catalogKey = fe.getCatalogKey();
			Map lcEngineMap = lcSetEngine.getLCEngineMap();
			Iterator keys = lcEngineMap.keySet().iterator();
			while (keys.hasNext()) {
				String key = (String)keys.next();
				LCEngineImpl lcEngine = (LCEngineImpl)lcEngineMap.get(key);
				if (lcEngine != null) {
					WebReport wr = lcEngine.getWebReport();
					CatalogKey myKey = wr.getCatalogID();
					if (myKey.equals(catalogKey)) {
						Atom atom = lcEngine.getReportInfo().getResourceMap().
							get(fe.getDataSourceName(), fe.getBLName(), fe.getBLColumnName());
						if (atom != null) {
							title = atom.getDispName();
							break;
						}
					}
				}
			}
		}
		return title;
	}

}
