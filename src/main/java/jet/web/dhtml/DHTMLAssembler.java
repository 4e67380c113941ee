/*
 * Static helpers turn a request's parameter table, keyed by names such as "rptsheet", "rptsetid",
 * "rptname", "dsid" and "com_inst_name", into a new Hashtable keyed by the names the design
 * service's actions read, such as "rpt_set_id", "rpt_name", "comp_name" and "engine_keyword". Most
 * builders look up the clicked result on the DHTMLRptSheet stored under "rptsheet", walk up its
 * template's parents to choose a component and an op code, and rescale browser pixels with
 * transActualPixel. The insert path builds nested table, section, crosstab, chart and
 * parameter-form descriptions from numbered "F" and "FT" entries. Some builders end by throwing
 * ConfirmGCasDC, ActionJump or AlertMessage instead of returning, and the drill and browse
 * builders read and change drill-path and browse state kept on the sheet.
 */
package jet.web.dhtml;

import chart.ChartDefinition;

import com.mirevo.util.JDLog;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.ParamControlDef;
import com.mirevo.web.beans.ParamFormControlDef;
import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.beans.create.CrosstabDef;
import com.mirevo.web.beans.create.FieldDef;
import com.mirevo.web.modules.component.service.TemplateDesignerPageViewer;
import com.mirevo.web.modules.component.service.util.EngineDrillValue;
import com.mirevo.web.modules.component.service.util.EngineDrillValueInfo;
import com.mirevo.web.modules.component.service.util.NLSKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.pagereport.service.object.layout.ChartAreaResultObject;
import com.mirevo.web.modules.pagereport.service.profile.configuration.application.features.drill.DrillLogic;
import com.mirevo.web.modules.pagereport.service.profile.configuration.application.features.insert.page.LayoutCallback4InsertPageBreaker;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.resource.data.sql.Type;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.components.banded.PageBreak;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.render.type.DefaultRenderType;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.ReportEnv;
import jet.connect.DbValue;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSDBField;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.naming.PropertyNames;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.ParamFormInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.DisplayNameInformation;
import jet.rptservice.util.ReportTools;
import jet.security.PageFilter;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.web.dhtml.drillpath.ComponentDrillPath;
import jet.web.dhtml.drillpath.DrillPath;
import jet.web.dhtml.drillpath.DrillPathNode;
import jet.web.dhtml.exception.ActionJump;
import jet.web.dhtml.exception.AlertMessage;
import jet.web.dhtml.exception.ConfirmGCasDC;
import jet.web.dhtml.exception.InsertBetweenSameLevelGCS;
import jet.web.dhtml.filter.FilterCondition;
import jet.web.dhtml.filter.FilterConditionException;
import jet.web.dhtml.filter.FilterLogic;
import jet.web.dhtml.filter.FilterToolkit;
import jet.web.dhtml.noise.DataContainerWizardInformation;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;

/**
 * Every member is static and the constructor is private, so the class is only used through its
 * static methods.
 */
public class DHTMLAssembler {

	/**
	 * Passed as the resource id when getDoFilterParams asks WebActLogic for a message factory;
	 * only that factory's locale is used, to turn a formatted filter value back into its real
	 * value.
	 */
	private static final String DEFAULT_RESOURCE_ID = null;

	private static String convertedChartValues;

	/**
	 * Same text that ConvertChartValues compares each chart value's AdditionalType with, to
	 * recognise a constant value.
	 */
	public static final String ChartConstant = "chart_constant_value";

	private DHTMLAssembler() {

	}

	/**
	 * Reads the operation code from the "op" entry. A missing entry, non-numeric text or a value
	 * that is not a String throws inside the try, is logged at error level 2, and leaves -1. For
	 * example "101" gives 101, while an absent key gives -1; getBrowseActionParameter uses this
	 * result to decide whether to add its extra properties.
	 */
	public static int getOP(Hashtable params) {
		int op = -1;

		try {
			op = Integer.parseInt((String) params.get("op"));
		}
		catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}

		return op;
	}

	/**
	 * Builds the drill-down request for the component named by inst_name, or for the template of
	 * the dsid result. A chart area always gives op 144. For anything else the template's
	 * ancestors decide the op. Null is returned when no drillable container is found or there is
	 * no target column. value_info carries only one group value, because getDrillValueInfo is
	 * called with includeParentDrill true.
	 */
	static Hashtable getDrillDownParams(DesignService ds, Hashtable params) throws JRScheduleException {
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String instName = (String) params.get("inst_name");
		String dsid = (String) params.get("dsid");
		JRObjectResult resultObj = rptSheet.getRstObj(dsid);

		JetRptObject obj = getComponent(ds, rptSheet, instName, dsid);
		String rptsetid = (String) params.get("rptsetid");
		String rptname = (String) params.get("rptname");
		String columnName = (String) params.get("col");

		// Without an explicit column, the first candidate DrillLogic offers for the drill-down
		// direction (flag false) is used. An empty candidate list means there is nowhere to drill,
		// so null is returned before any op is chosen.
		if (columnName == null) {
			Vector vec = DrillLogic.getDrillUpDownColumns(DHTMLService.getInstance(), rptsetid, rptname, resultObj, DToolkit.getSubReportKey(rptSheet, dsid), false,
					rptSheet.getSessionId());
			if (vec.size() > 0) {
				String[] column = (String[]) vec.get(0);
				columnName = column[0];
			}
			else {
				return null;
			}
		}

		int op = -1;
		if (resultObj instanceof ChartAreaResultObject) {
			op = 144;
			// For a chart area, the component is the parent of the area's template, and its name
			// is later sent as comp_name.
			obj = (JetRptObject) ((JetRptObject) resultObj.getTemplate()).getParent();
		}
		else {
			JetRptObject panel = obj;
			// Climbs from the component towards the report panel. The first table group and the
			// first group panel met replace obj, unless obj already is one, so obj ends as the
			// group that owns the clicked field. The walk stops at a table (op 38 only if a table
			// group was met), at a crosstab (op 37 always) or at a section object (op 39 only if a
			// group panel was met). Reaching the report panel leaves op at -1.
			while (!(panel instanceof JetRptReportPanel)) {
				if (panel instanceof JetRptTableGroup && !(obj instanceof JetRptTableGroup)) {
					obj = panel;
				}
				if (panel instanceof JetRptGroupPanel && !(obj instanceof JetRptGroupPanel)) {
					obj = panel;
				}
				if (panel instanceof JetRptNewTable) {
					if (obj instanceof JetRptTableGroup) {
						op = 38;
					}
					break;
				}
				if (panel instanceof JetRptCTCrossTab) {
					op = 37;
					break;
				}
				if (panel instanceof JetRptSectionObject) {
					if (obj instanceof JetRptGroupPanel) {
						op = 39;
					}
					break;
				}
				panel = (JetRptObject) panel.getParent();
			}
		}

		// -1 here means the object is neither inside a table or section group nor inside a
		// crosstab, so no request is built.
		if (op == -1) {
			return null;
		}

		Hashtable result = new Hashtable();
		result.put("op", String.valueOf(op));
		result.put("rpt_set_id", rptsetid);
		result.put("rpt_name", rptname);
		// Chart drills name the component instead of a drill source. The destination key depends
		// on whether the clicked area is on the category axis (drill_destination) or is a series
		// (drill_destination1).
		if (op == 144) {
			result.put("comp_name", obj.getInstName());
			if (((ChartAreaResultObject) resultObj).isInCategory()) {
				result.put("drill_destination", columnName);
			}
			else {
				result.put("drill_destination1", columnName);
			}
		}
		else {
			result.put("drill_source", obj.getInstName());
			result.put("drill_destination", columnName);
		}
		result.put("value_info", getDrillValueInfo(resultObj, obj.getInstName(), true));

		// The keyword is added only when DToolkit returns one for the result, because a Hashtable
		// cannot store a null value.
		String keyword = DToolkit.getSubReportKey(rptSheet, dsid);
		if (keyword != null) {
			result.put("engine_keyword", keyword);
		}
		return result;
	}

	/**
	 * Builds the drill-up request, always with op 126. Unlike drill down there is no container
	 * walk. The source is the chart area's parent template or the resolved component itself, and
	 * no value_info is sent. Null is returned only when no column is given and DrillLogic offers
	 * no drill-up candidate (flag true).
	 */
	static Hashtable getDrillUpParams(DesignService ds, Hashtable params) throws JRScheduleException {
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String instName = (String) params.get("inst_name");
		String dsid = (String) params.get("dsid");
		String rptsetid = (String) params.get("rptsetid");
		String rptname = (String) params.get("rptname");
		String columnName = (String) params.get("col");

		JRObjectResult resultObj = rptSheet.getRstObj(dsid);
		JetRptObject obj = null;
		// A chart area drills through the parent of its template, as in getDrillDownParams.
		if (resultObj instanceof ChartAreaResultObject) {
			obj = (JetRptObject) ((JetRptObject) resultObj.getTemplate()).getParent();
		}
		else {
			obj = getComponent(ds, rptSheet, instName, dsid);
		}

		if (columnName == null) {
			Vector vec = DrillLogic.getDrillUpDownColumns(DHTMLService.getInstance(), rptsetid, rptname, resultObj, DToolkit.getSubReportKey(rptSheet, dsid), true,
					rptSheet.getSessionId());
			if (vec.size() > 0) {
				String[] column = (String[]) vec.get(0);
				columnName = column[0];
			}
			else {
				return null;
			}
		}

		Hashtable result = new Hashtable();
		result.put("op", String.valueOf(126));
		result.put("rpt_set_id", rptsetid);
		result.put("rpt_name", rptname);
		result.put("drill_source", obj.getInstName());
		// A series area of a chart sends its column as drill_destination1. Category areas and
		// every result that is not a chart area use drill_destination.
		if (resultObj instanceof ChartAreaResultObject && ((ChartAreaResultObject) resultObj).isInSeries()) {
			result.put("drill_destination1", columnName);
		}
		else {
			result.put("drill_destination", columnName);
		}

		String keyword = DToolkit.getSubReportKey(rptSheet, dsid);
		if (keyword != null) {
			result.put("engine_keyword", keyword);
		}
		return result;
	}

	/**
	 * Builds a drill-to request, where showDetail picks the detail variant of each op: table group
	 * 35 or 32, crosstab 34 or 31, section group 36 or 33. A chart area gives 144 in both cases.
	 * Null is returned when the walk finds no drillable container.
	 */
	static Hashtable getDrillToParams(DesignService ds, Map params, boolean showDetail) {
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String rptsetid = (String) params.get("rptsetid");
		String rptname = (String) params.get("rptname");
		String instName = (String) params.get("inst_name");
		String dsid = (String) params.get("dsid");
		String columnName = (String) params.get("col");
		String viewInstName = (String) params.get("dhtmlview");

		JRObjectResult resultObj = rptSheet.getRstObj(dsid);
		JetRptObject obj = getComponent(ds, rptSheet, instName, dsid);

		// panel starts at the component. After the walk it holds the container where the walk
		// stopped; that container's name is sent as comp_name, while obj, the group, is sent as
		// drill_source.
		JetRptObject panel = obj;

		int op = -1;
		if (resultObj instanceof ChartAreaResultObject) {
			op = 144;
			obj = (JetRptObject) ((JetRptObject) resultObj.getTemplate()).getParent();
		}
		else {
			while (!(panel instanceof JetRptReportPanel)) {
				if (panel instanceof JetRptTableGroup && !(obj instanceof JetRptTableGroup)) {
					obj = panel;
				}
				if (panel instanceof JetRptGroupPanel && !(obj instanceof JetRptGroupPanel)) {
					obj = panel;
				}
				if (panel instanceof JetRptNewTable) {
					if (obj instanceof JetRptTableGroup) {
						if (showDetail) {
							op = 35;
						}
						else {
							op = 32;
						}
					}
					break;
				}
				if (panel instanceof JetRptCTCrossTab) {
					if (showDetail) {
						op = 34;
					}
					else {
						op = 31;
					}
					break;
				}
				if (panel instanceof JetRptSectionObject) {
					if (obj instanceof JetRptGroupPanel) {
						if (showDetail) {
							op = 36;
						}
						else {
							op = 33;
						}
					}
					break;
				}
				panel = (JetRptObject) panel.getParent();
			}
		}

		if (op == -1) {
			return null;
		}

		Hashtable result = new Hashtable();
		result.put("op", String.valueOf(op));
		result.put("rpt_set_id", rptsetid);
		result.put("rpt_name", rptname);
		if (op == 144) {
			result.put("comp_name", obj.getInstName());
			if (((ChartAreaResultObject) resultObj).isInCategory()) {
				result.put("drill_destination", columnName);
			}
			else {
				result.put("drill_destination1", columnName);
			}
		}
		else {
			result.put("comp_name", panel.getInstName());
			result.put("drill_source", obj.getInstName());
			result.put("drill_destination", columnName);
		}
		result.put("if_new_report", "false");
		// A missing dhtmlview entry is sent as the string "true" rather than as a view name.
		result.put("from_dhtml_view", viewInstName == null ? "true" : viewInstName);

		// Only the detail variants send group values, and they send the whole group chain
		// (includeParentDrill false), not just one level.
		if (showDetail) {
			result.put("value_info", getDrillValueInfo(resultObj, obj.getInstName(), false));
		}

		String keyword = DToolkit.getSubReportKey(rptSheet, dsid);
		if (keyword != null) {
			result.put("engine_keyword", keyword);
		}
		return result;
	}

	/**
	 * Returns the business-logic column bound to a DB field or a group panel. For any other
	 * object, including null, the empty string comes back.
	 */
	private static String getBindColumnName(JetRptObject bindObject) {
		String fieldName = "";

		if (bindObject instanceof JetRptDBField) {
			fieldName = ((JetRptDBField) bindObject).blColumnName.get();
		}
		else if (bindObject instanceof JetRptGroupPanel) {
			fieldName = ((JetRptGroupPanel) bindObject).blColumnName.get();
		}
		return fieldName;
	}

	/**
	 * Builds a drill-to-detail request for crosstabs only. When RptToolkit finds no CrossTab level
	 * above the component, op stays -1 and null is returned. value_info lists every group value of
	 * the clicked result.
	 */
	static Hashtable getDrillDetailParams(DesignService ds, Hashtable params) {
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String rptsetid = (String) params.get("rptsetid");
		String rptname = (String) params.get("rptname");
		String instName = (String) params.get("inst_name");
		String dsid = (String) params.get("dsid");
		JRObjectResult resultObj = rptSheet.getRstObj(dsid);
		JetRptObject obj = getComponent(ds, rptSheet, instName, dsid);

		int op = -1;

		JetRptObject jetCrosstab = RptToolkit.getCrosstabLevelComponentBySubObject(obj, new String[] { "CrossTab" });
		if (jetCrosstab != null && jetCrosstab instanceof JetRptCTCrossTab) {
			op = 40;
		}

		if (op == -1) {
			return null;
		}

		Hashtable result = new Hashtable();
		result.put("op", String.valueOf(op));
		result.put("rpt_set_id", rptsetid);
		result.put("rpt_name", rptname);
		result.put("value_info", getDrillValueInfo(resultObj, obj.getInstName(), false));

		String keyword = DToolkit.getSubReportKey(rptSheet, dsid);
		if (keyword != null) {
			result.put("engine_keyword", keyword);
		}
		return result;
	}

	/**
	 * Builds a drill-back request (op 102) that returns to node actionIndex of drill path
	 * groupIndex in the sheet's current drill path. Both indexes must be numeric strings,
	 * otherwise parseInt throws before anything is changed. The position is recorded on the sheet
	 * first; the same indexes then select the path and the node whose name and value are sent.
	 */
	static Hashtable getDrillBackParams(DesignService ds, Map params) throws JDException, ConditionException {
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String rptsetid = (String) params.get("rptsetid");
		String rptname = (String) params.get("rptname");
		int groupIndex = Integer.parseInt((String) params.get("groupIndex"));
		int actionIndex = Integer.parseInt((String) params.get("actionIndex"));

		int[] changePosition = new int[] { groupIndex, actionIndex };
		rptSheet.setChangedPosition(changePosition);

		ComponentDrillPath path = rptSheet.getCurrentDrillPath();
		DrillPath dPath = path.getDrillPath(groupIndex);
		DrillPathNode node = dPath.getNode(actionIndex);

		Hashtable result = new Hashtable();
		result.put("op", String.valueOf(102));
		result.put("rpt_set_id", rptsetid);
		result.put("rpt_name", rptname);
		result.put("comp_name", path.getInstName());
		result.put("field_name", node.getName());
		// A node without a value sends no value_info, since the Hashtable would reject a null
		// value.
		if (node.hasValue()) {
			result.put("value_info", node.getFullValue());
		}
		result.put("group_name", dPath.getGroupName());

		// The engine keyword comes from the sheet's current sub-engine key, because this request
		// names no clicked result.
		String keyword = rptSheet.getCurrentSubEngineKey();
		if (keyword != null) {
			result.put("engine_keyword", keyword);
		}
		return result;
	}

	/**
	 * Turns the valued nodes 0..groupIndex of a drill path into equality conditions and returns
	 * one filter expression. The field of node i is the mapping name of the dimension that node
	 * i-1 names. Its type is dbfiled, formula or parameter, depending on what the dataset reports.
	 * The last valued node is joined with END and the others with AND. For example, with nodes
	 * 0..3, values at 1 and 3 and groupIndex 3, lastIndex is 3 and the conditions are node 1 (AND)
	 * then node 3 (END).
	 */
	private static IExpression buildFilterExpression(DesignService ds, DrillPath drillPath, int groupIndex, DHTMLRptSheet rptSheet, String rptName, String dsid)
			throws JDException, ConditionException, FilterConditionException {
		Vector vc = new Vector();

		// If no node up to groupIndex has a value, lastIndex stays groupIndex and no condition is
		// created.
		int lastIndex = groupIndex;
		for (int i = 0; i <= groupIndex; i++) {
			if (drillPath.getNode(i).hasValue()) {
				lastIndex = i;
			}
		}

		String rptSetId = rptSheet.getRptSetId();
		String rptId = rptSheet.getRptId();

		try {
			for (int i = 0; i <= groupIndex; i++) {
				DrillPathNode node = drillPath.getNode(i);

				if (!node.hasValue()) {
					continue;
				}

				DrillPathNode preNode = drillPath.getNode(i - 1);
				Dimension dimension = (Dimension) ds.getRefDataElement(rptSheet.getRptSetId(), rptSheet.getRptId(), rptName, preNode.getName(), dsid);
				String datasetId = RptToolkit.getDatasetIdByComName(ds, rptSetId, rptId, dsid, rptName);
				String type = "parameter";
				if (ds.isDbFiled(rptSetId, datasetId, dimension.getRefMappingName())) {
					type = "dbfiled";
				}
				else if (ds.isFormula(rptSetId, datasetId, dimension.getRefMappingName())) {
					type = "formula";
				}

				FilterCondition cnd = new FilterCondition(dimension.getRefMappingName(), "eq", node.getValue(), i == lastIndex ? "END" : "AND", type);
				vc.add(cnd);
			}
		}
		catch (JRScheduleException e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}

		return FilterToolkit.getFilterExpression(vc);
	}

	/**
	 * Builds a move request. The browser offsets are rescaled with transActualPixel from the
	 * sheet's zoom and default resolution to its engine resolution. comp_name is sent as a
	 * one-element array, and is_increase_container is always TRUE.
	 */
	public static Hashtable getMoveParams(Hashtable params) {
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		Hashtable result = new Hashtable();

		String moveX = DHTMLAssembler.transActualPixel(params.get("offsetX"), rptSheet);
		String moveY = DHTMLAssembler.transActualPixel(params.get("offsetY"), rptSheet);

		String instName = (String) params.get("com_inst_name");
		// An empty or missing com_inst_name falls back to the template of the clicked result, so
		// dsid must then name a result on the sheet.
		if (instName == null || instName.equals("")) {
			instName = rptSheet.getRstObj((String) params.get("dsid")).getTemplate().getInstName();
		}

		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", new String[] { instName });
		putEngineKeyword(params, result);
		result.put("horizontal_size", moveX);
		result.put("vertical_size", moveY);
		result.put("is_increase_container", Boolean.TRUE);
		return result;
	}

	/**
	 * Builds a remove request. As a side effect it drops any drill path the sheet keeps under the
	 * removed component's name.
	 */
	public static Hashtable getRemoveParams(Hashtable params) {
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		Hashtable result = new Hashtable();
		String instName = (String) params.get("com_inst_name");
		if (instName == null || instName.equals("")) {
			instName = rptSheet.getRstObj((String) params.get("dsid")).getTemplate().getInstName();
		}

		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", instName);
		putEngineKeyword(params, result);

		if (rptSheet.hasDrillPath(instName)) {
			rptSheet.clearDrillPath(instName);
		}

		return result;
	}

	/**
	 * Builds a merge-cells request. cellid must arrive as a String[]; a single String would fail
	 * the cast. Every value copied from params must be present, because Hashtable rejects null
	 * values.
	 */
	public static Hashtable getMergeTabularParams(Hashtable params) {
		Hashtable result = new Hashtable();
		String[] scope = (String[]) params.get("cellid");
		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		putEngineKeyword(params, result);
		result.put("cell_ids", scope);
		return result;
	}

	/**
	 * Builds a split-cell request. Row and column counts are copied as sent, without parsing.
	 */
	public static Hashtable getSplitTabularParams(Hashtable params) {
		Hashtable result = new Hashtable();
		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		putEngineKeyword(params, result);
		result.put("cell_id", params.get("cellid"));
		result.put("row_num", params.get("rownum"));
		result.put("col_num", params.get("colnum"));
		return result;
	}

	/**
	 * Builds a resize request for the clicked component. The name always comes from the dsid
	 * result's template, never from com_inst_name. All four sizes are rescaled with
	 * transActualPixel, and reference_point is fixed at "1".
	 */
	public static Hashtable getResizeComParams(Hashtable params) {
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		Hashtable result = new Hashtable();
		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		String instname = null;
		instname = rptSheet.getRstObj((String) params.get("dsid")).getTemplate().getInstName();
		result.put("comp_name", new String[] { instname });
		putEngineKeyword(params, result);
		String width = DHTMLAssembler.transActualPixel(params.get("width"), rptSheet);
		String oriWidth = DHTMLAssembler.transActualPixel(params.get("oriWidth"), rptSheet);
		String height = DHTMLAssembler.transActualPixel(params.get("height"), rptSheet);
		String oriHeight = DHTMLAssembler.transActualPixel(params.get("oriHeight"), rptSheet);
		result.put("horizontal_size", width);
		result.put("vertical_size", height);
		result.put("horizontal_old_size", oriWidth);
		result.put("vertical_old_size", oriHeight);
		result.put("is_increase_container", true);
		result.put("reference_point", String.valueOf(1));
		return result;
	}

	/**
	 * Unlike its neighbours, this method edits and returns the request table itself. "height", a
	 * whole pixel count, is removed. It is replaced by a "Height" entry, or by "Width" when
	 * isHorizontal is "true", holding the size in inches as text followed by "false".
	 */
	public static Hashtable getResizePanelParams(Hashtable params) {
		String height = String.valueOf(Unit.convertPixelToInch(Integer.parseInt((String) params.remove("height"))));
		String name = "Height";
		String isH = (String) params.get("isHorizontal");
		if (isH != null && isH.equals("true")) {
			name = "Width";
		}
		params.put(name, new String[] { height, "false" });
		return params;
	}

	/**
	 * Builds a cell-resize request. column_index and row_index are copied only when sent; the new
	 * size is rescaled, and both is_increase flags are TRUE.
	 */
	public static Hashtable getResizeCellParams(Hashtable params) {
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		Hashtable result = new Hashtable();
		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		putEngineKeyword(params, result);
		if (params.containsKey("colIndex")) {
			result.put("column_index", params.get("colIndex"));
		}
		if (params.containsKey("rowIndex")) {
			result.put("row_index", params.get("rowIndex"));
		}
		result.put("is_increase_table", Boolean.TRUE);
		result.put("is_increase_container", Boolean.TRUE);
		result.put("size", DHTMLAssembler.transActualPixel(params.get("size"), rptSheet));
		return result;
	}

	/**
	 * Builds a crosstab pivot for one dimension. The single name is sent inside a Vector under
	 * dimensions, depth becomes position_index and ifrow becomes if_row.
	 */
	public static Hashtable getPivotOnCrossTabParams(Hashtable params) {
		Hashtable result = new Hashtable();
		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		putEngineKeyword(params, result);
		Vector dims = new Vector();
		dims.add(params.get("dimname"));
		result.put("dimensions", dims);
		result.put("position_index", params.get("depth"));
		result.put("if_row", params.get("ifrow"));
		return result;
	}

	/**
	 * Builds a table column move from fromindex to toindex. The indexes and the is_before flag are
	 * copied as unparsed strings.
	 */
	public static Hashtable getChangeTableColParams(Hashtable params) {
		Hashtable result = new Hashtable();
		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		putEngineKeyword(params, result);
		result.put("from_index", params.get("fromindex"));
		result.put("to_index", params.get("toindex"));
		result.put("is_before", params.get("is_before"));
		return result;
	}

	/**
	 * Builds a request to add crosstab dimensions. dimname may be one String or a String[], and
	 * both become an array. Any other value sends no dimension_names.
	 */
	public static Hashtable getInsertDimsOnCrossTabParams(Hashtable params) {
		Hashtable result = new Hashtable();
		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		putEngineKeyword(params, result);
		String[] dimnames = null;
		if (params.get("dimname") instanceof String[]) {
			dimnames = (String[]) params.get("dimname");
		}
		else if (params.get("dimname") instanceof String) {
			dimnames = new String[1];
			dimnames[0] = (String) params.get("dimname");
		}
		if (dimnames != null) {
			result.put("dimension_names", dimnames);
		}
		result.put("position_index", params.get("depth"));
		result.put("dhtml_view", DHTMLUtil.unescape((String) params.get("dhtmlviewinstname")));
		result.put("if_row", params.get("ifrow"));
		return result;
	}

	/**
	 * Maps the column kind codes DC, SC, CC and GC to 1, 2, 3 and 0; any other text gives -1. str
	 * must not be null.
	 */
	private static int getColumnType(String str) {

		int columnType = -1;
		if (str.equals("DC")) {
			columnType = 1;
		}
		else if (str.equals("SC")) {
			columnType = 2;
		}
		else if (str.equals("CC")) {
			columnType = 3;
		}
		else if (str.equals("GC")) {
			columnType = 0;
		}

		return columnType;
	}

	/**
	 * Stores the code as a string, so "GC" becomes "0" and an unknown kind becomes "-1".
	 */
	private static void putColumnType(Hashtable result, String columnType) {
		result.put("column_type", "" + getColumnType(columnType));
	}

	private static boolean isDimension(String nodeType) {
		return "dimension".equals(nodeType);
	}

	/**
	 * Builds a request to insert columns into a table, resolving each dropped field's label in the
	 * chosen view. An explicit type parameter decides the column kind directly. Otherwise nodetype
	 * decides: measures become SC, details DC, and on-the-fly formulas SC or DC depending on
	 * whether they group. Dimensions never return normally. They throw AlertMessage between
	 * same-level group columns, ConfirmGCasDC when no group is joined and a detail column is
	 * adjacent, and otherwise ActionJump with params rewritten for a group insert (op 70).
	 */
	public static Hashtable getInsertTableColumnParams(Hashtable params, String rptsetid, String rptname, DHTMLRptSheet rptSheet) throws ConfirmGCasDC, ActionJump,
			AlertMessage, JRScheduleException {

		Hashtable result = new Hashtable();

		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));

		// Boolean.valueOf treats anything but "true" in any case, including a missing value, as
		// false, so the insert defaults to the right.
		boolean isLeft = Boolean.valueOf((String) params.get("is_before")).booleanValue();
		String rptId = putEngineKeyword(params, result);
		String comName = (String) params.get("com_inst_name");
		String nodeType = (String) params.get("nodetype");
		String columnType = (String) params.get("type");
		// colindex must be a numeric string, otherwise parseInt throws.
		int r_index = Integer.parseInt((String) params.get("colindex"));

		String viewinst = DHTMLUtil.unescape((String) params.get("dhtmlviewinstname"));
		result.put("dhtml_view", viewinst);

		// The clicked result's template must be a table; any other template fails the cast.
		JetRptNewTable table = (JetRptNewTable) rptSheet.getRstObj((String) params.get("dsid")).getTemplate();
		Object whats = params.get("fieldname");
		String[] whatss = null;
		if (whats instanceof String[]) {
			whatss = (String[]) whats;
		}
		else if (whats instanceof String) {
			whatss = new String[1];
			whatss[0] = (String) whats;
		}
		if (whatss != null) {
			DHTMLService service = DHTMLService.getInstance();
			DisplayFieldInfo[] infos = new DisplayFieldInfo[whatss.length];
			int j = 0;

			// The NLS map and the dynamic display names are set on the service for the label
			// lookups below, and clearThreadLocal clears them after the loop.
			service.setINLSMap(service.getINLSMap(rptsetid, rptname));
			service.setDyBVDisNames(service.getDynamicBVElementDisplayName(rptsetid, rptname));

			String dataSourceName = table.getDataSet().getDataSourceName();

			for (int i = 0; i < whatss.length; i++) {
				// Names are unescaped in place, so the request's array and field_names both end up
				// holding the decoded names.
				whatss[i] = DHTMLUtil.unescape(whatss[i]);
				BLNode se = null;
				se = service.ds.getRefDataElementWithScope(rptname, rptSheet.getRptId(), viewinst, 2, whatss[i], rptId);
				// An unresolved field leaves its slot in infos null and is not counted in j.
				if (se != null) {
					String label = service.getMetaNLSString(se, dataSourceName);
					infos[i] = new DisplayFieldInfo(whatss[i], null, label, null);

					j++;
				}
				else
					continue;
			}
			service.clearThreadLocal();
			// the field infos are only passed when every field was resolved
			if (j == whatss.length) {
				result.put("field_ifno", infos);
			}
		}

		if (whatss != null) {
			result.put("field_names", whatss);
		}
		else {
			result.put("field_names", new String[] {});
		}

		result.put("column_index", params.get("colindex"));
		result.put("is_before", params.get("is_before"));

		// A literal "null" or an empty type counts as absent.
		if (columnType != null && !columnType.equals("null") && !columnType.equals("")) {
			putColumnType(result, columnType);
			if (r_index == -1) {
				getLastColumnIndex(table, -1);
			}
		}
		else {
			if (isDimension(nodeType)) {
				boolean insideSameLevelGroup = false;
				try {
					insideSameLevelGroup = isInsideSameLevelGroup(table, isLeft, r_index, rptId, comName);
				}
				catch (InsertBetweenSameLevelGCS e) {
					String msg = WebActLogic.getMsgFactory(rptsetid, rptname, DHTMLService.getInstance()).getMessage("31013243");
					throw new AlertMessage(rptsetid, rptname, msg);
				}

				// Inside a same-level group, the dimension becomes a group column. Otherwise, if a
				// detail column is adjacent, the client is first asked to confirm, and the result
				// it receives records DC.
				if (insideSameLevelGroup) {
					putColumnType(result, "GC");
				}
				else {
					boolean shouldConfirm = shouldConfirmGCasDC(table, isLeft, r_index, rptId, comName);
					if (shouldConfirm) {
						putColumnType(result, "DC");
						throw new ConfirmGCasDC(result, rptsetid, rptname);
					}

					putColumnType(result, "GC");
				}

				// a dimension becomes a new table group instead of a plain column
				ActionJump jump = new ActionJump();
				// The request is redirected. op becomes "70", the placement keys written by
				// putGroupColumnParams are added, and the first dropped name becomes the group
				// name. These are the keys that getInsertGroupOnTabParams reads as
				// target_tablegroupname, g_r_idx, g_r_is_left and create_group_colum. fieldname
				// must therefore be present.
				params.put("op", "70");
				putGroupColumnParams(table, params, isLeft, r_index);
				params.put("groupname", whatss[0]);
				jump.setModifiedParam(params);
				throw jump;
			}
			else if (isMeasure(nodeType)) {
				putColumnType(result, "SC");
			}
			else if (isDetail(nodeType)) {
				putColumnType(result, "DC");
			}
			else if (isFlyFormula(nodeType)) {
				if (isGroupByFormula(nodeType, whatss[0], rptname, rptSheet.getRptId(), rptId, viewinst)) {
					putColumnType(result, "SC");
				}
				else {
					putColumnType(result, "DC");
				}
			}
		}

		return result;
	}

	/**
	 * Returns the table position of the last detail column (type 1) or the last summary column
	 * (type 2). When none of that kind exists it falls back to the last of all columns. Any other
	 * type returns 0. For types 1 and 2 the table must have at least one column.
	 */
	private static int getLastColumnIndex(JetRptNewTable table, int type) {
		Vector columns = null;
		int index = 0;

		switch (type) {
			case 1:
				columns = table.getTableDetailColumns();

				if (columns.size() == 0) {
					columns = table.getTableColumns();
				}

				index = table.getColumnIndex((JetRptTableColumn) columns.elementAt(columns.size() - 1));

				break;
			case 2:
				columns = table.getTableSummaryColumns();

				if (columns.size() == 0) {
					columns = table.getTableColumns();
				}

				index = table.getColumnIndex((JetRptTableColumn) columns.elementAt(columns.size() - 1));

				break;
			default:
				break;
		}

		return index;
	}

	/**
	 * Finds the nearest group column at or left of the insert point and names its table group as
	 * the target, then records the insert point. For columns [G1, G2, D, D] and an insert right of
	 * index 2, the scan starts at 2 and stops at G2. For an insert left of index 0 it starts at
	 * -1, scans nothing, and writes no target.
	 */
	private static void putGroupColumnParams(JetRptNewTable table, Hashtable params, boolean isLeft, int colNumber) {
		JetRptTableGroup tableGroup = null;
		int startNumber = isLeft ? (colNumber - 1) : colNumber;

		Vector columns = table.getTableColumns();
		for (int i = startNumber; i >= 0; i--) {
			JetRptTableColumn column = (JetRptTableColumn) columns.get(i);

			if (column instanceof JetRptTableGroupColumn) {
				tableGroup = table.getTableGroup(((JetRptTableGroupColumn) column).getBindGroupLevel());

				break;
			}
		}
		if (tableGroup != null) {
			params.put("target_tablegroupname", tableGroup.getInstName());
			// ifup is "false" whenever a target group is found. Without a target, neither key is
			// set.
			params.put("ifup", "false");
		}

		params.put("g_r_idx", "" + colNumber);
		params.put("g_r_is_left", "" + isLeft);
		params.put("create_group_colum", "true");
	}

	/**
	 * Builds a request that changes a table column's group-name placement. Above, Left and
	 * LeftAbove map to "0", "1" and "2"; any other groupStyle sends no group_name_location.
	 * colindex must still parse as an integer.
	 */
	public static Hashtable getConvertTableColumnParams(Hashtable params, String rptsetid, String rptname) throws JDException {
		Hashtable result = new Hashtable();

		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		putEngineKeyword(params, result);

		String comName = (String) params.get("com_inst_name");
		String blColName = (String) params.get("groupStyle");
		int r_index = Integer.parseInt((String) params.get("colindex"));

		result.put("column_index", params.get("colindex"));

		if (blColName != null) {
			if (blColName.equals("Above")) {
				result.put("group_name_location", "0");
			}
			else if (blColName.equals("LeftAbove")) {
				result.put("group_name_location", "2");
			}
			else if (blColName.equals("Left")) {
				result.put("group_name_location", "1");
			}
		}

		return result;
	}

	/**
	 * Looks up the on-the-fly formula by name in the view and reports whether it groups. The name
	 * must resolve to a JetRptFlyFormula.
	 */
	private static boolean isGroupByFormula(String nodeType, String value, String rptname, String rptsetid, String rptId, String viewinst) throws JRScheduleException {
		DHTMLService service = DHTMLService.getInstance();
		String whats = value;
		return ((JetRptFlyFormula) service.ds.getRefDataElementWithScope(rptname, rptsetid, viewinst, 2, whats, rptId)).getJetUFormula().isGroupBy();
	}

	/**
	 * Accepts both node type strings used for on-the-fly formulas, the plain one and the ".used"
	 * one.
	 */
	private static boolean isFlyFormula(String nodeType) {
		return "dynamic.formula".equals(nodeType) || "dynamic.formula.used".equals(nodeType);
	}

	private static boolean isDetail(String nodeType) {
		return "detail".equals(nodeType);
	}

	/**
	 * The plain measure type and both dynamic measure types all count as measures.
	 */
	private static boolean isMeasure(String nodeType) {
		return "measure".equals(nodeType) || "dynamic.measure".equals(nodeType) || "dynamic.measure.used".equals(nodeType);
	}

	/**
	 * Returns true when the column at rIndex, or its neighbour on the insert side, is a detail
	 * column. With isLeft the neighbour is rIndex-1, otherwise rIndex+1. At either end of the
	 * table there is no neighbour, and only the current column is checked. rIndex must be a valid
	 * column index.
	 */
	private static boolean shouldConfirmGCasDC(JetRptNewTable table, boolean isLeft, int rIndex, String rptId, String comName) {
		Vector columns = table.getTableColumns();
		JetRptTableColumn currentColumn = (JetRptTableColumn) columns.elementAt(rIndex);
		JetRptTableColumn adjacentColumn = null;
		boolean hasAdjacentColumn = isLeft ? (rIndex - 1 >= 0) : (rIndex + 1 < columns.size());

		if (hasAdjacentColumn) {
			adjacentColumn = (JetRptTableColumn) columns.elementAt(isLeft ? (rIndex - 1) : (rIndex + 1));
		}

		if (currentColumn instanceof JetRptTableDetailColumn || (adjacentColumn != null && adjacentColumn instanceof JetRptTableDetailColumn)) {
			return true;
		}

		return false;
	}

	private static boolean addReportGroup(String rptname, boolean isLeft, int rIndex, String rptId, String comName) {
		return false;
	}

	/**
	 * Delegates to checkSameLevelGroup with the same arguments.
	 */
	private static boolean isInsideSameLevelGroup(JetRptNewTable table, boolean isLeft, int rIndex, String rptname, String rptsetid) throws InsertBetweenSameLevelGCS {
		return checkSameLevelGroup(table, isLeft, rIndex, rptname, rptsetid);
	}

	/**
	 * Decides whether a dimension inserted beside column rIndex joins an existing group column. It
	 * throws InsertBetweenSameLevelGCS when the spot would split two group columns of the same
	 * level. If the current column is a group column, a same-level group column on the insert side
	 * throws; otherwise the result is true. If not, the neighbour on the insert side must be a
	 * group column (else false), and a same-level group column on the opposite side of rIndex
	 * throws. Example: [G1, D, G1] with an insert right of index 0 finds the G1 at index 2 and
	 * throws.
	 */
	private static boolean checkSameLevelGroup(JetRptNewTable table, boolean isLeft, int rIndex, String rptname, String rptsetid) throws InsertBetweenSameLevelGCS {
		Vector columns = table.getTableColumns();
		JetRptTableColumn currentColumn = (JetRptTableColumn) columns.elementAt(rIndex);

		if (currentColumn instanceof JetRptTableGroupColumn) {
			if (isLeft) {
				for (int i = rIndex - 1; i >= 0; i--) {
					JetRptTableColumn next = (JetRptTableColumn) columns.elementAt(i);

					if (isSameGroupLevel(next, currentColumn)) {
						throw new InsertBetweenSameLevelGCS();
					}
				}
			}
			else {
				for (int i = rIndex + 1; i < columns.size(); i++) {
					JetRptTableColumn next = (JetRptTableColumn) columns.elementAt(i);

					if (isSameGroupLevel(next, currentColumn)) {
						throw new InsertBetweenSameLevelGCS();
					}
				}
			}

			return true;
		}

		JetRptTableColumn adjacentColumn = null;
		boolean hasAdjacentColumn = isLeft ? (rIndex - 1 >= 0) : (rIndex + 1 < columns.size());

		if (hasAdjacentColumn) {
			adjacentColumn = (JetRptTableColumn) columns.elementAt(isLeft ? (rIndex - 1) : (rIndex + 1));
		}

		if (adjacentColumn == null || !(adjacentColumn instanceof JetRptTableGroupColumn)) {
			return false;
		}

		if (isLeft) {
			for (int i = rIndex + 1; i < columns.size(); i++) {
				JetRptTableColumn next = (JetRptTableColumn) columns.elementAt(i);

				if (isSameGroupLevel(next, adjacentColumn)) {
					throw new InsertBetweenSameLevelGCS();
				}
			}
		}
		else {
			for (int i = rIndex - 1; i >= 0; i--) {
				JetRptTableColumn next = (JetRptTableColumn) columns.elementAt(i);

				if (isSameGroupLevel(next, adjacentColumn)) {
					throw new InsertBetweenSameLevelGCS();
				}
			}
		}

		return true;
	}

	/**
	 * Two columns share a level only when both are group columns bound to the same group level. A
	 * detail or summary column never matches.
	 */
	private static boolean isSameGroupLevel(JetRptTableColumn c1, JetRptTableColumn c2) {

		if (c1 instanceof JetRptTableGroupColumn && c2 instanceof JetRptTableGroupColumn) {
			if (((JetRptTableGroupColumn) c1).getBindGroupLevel() == ((JetRptTableGroupColumn) c2).getBindGroupLevel()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds a request that puts another field into an existing column. The field and view names
	 * are unescaped before sending.
	 */
	public static Hashtable getReplaceTableColumnParams(Hashtable params) {
		Hashtable result = new Hashtable();

		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		putEngineKeyword(params, result);

		String fieldName = DHTMLUtil.unescape((String) params.get("fieldname"));
		String columnIndex = (String) params.get("colindex");
		result.put("dhtml_view", DHTMLUtil.unescape((String) params.get("dhtmlviewinstname")));
		result.put("column_index", columnIndex);
		result.put("field_name", fieldName);

		return result;
	}

	public static Hashtable getRemoveTableColumnParams(Hashtable params) {
		Hashtable result = new Hashtable();

		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		putEngineKeyword(params, result);
		result.put("column_index", params.get("colindex"));

		return result;
	}

	/**
	 * Hides a run of columns. colindex and colspan expand to one index string per column: colindex
	 * 3 with colspan 2 sends ["3", "4"], and colspan 0 sends an empty array.
	 */
	public static Hashtable getHidenTableColumnParams(Hashtable params) {
		Hashtable result = new Hashtable();

		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		putEngineKeyword(params, result);
		int columnIndex = Integer.parseInt((String) params.get("colindex"));
		int columnSpan = Integer.parseInt((String) params.get("colspan"));
		String[] index = new String[columnSpan];
		for (int i = 0; i < columnSpan; i++) {
			index[i] = String.valueOf(columnIndex + i);
		}

		result.put("column_index", index);
		return result;
	}

	/**
	 * Builds a request to add a group to a table. With a non-empty tablegroupname, the new group
	 * goes beside that header's group, to the right of the group's last group column. Otherwise a
	 * target_tablegroupname, as written by putGroupColumnParams before an ActionJump, supplies the
	 * group and the insert point. The group name location is always "2", and the indent settings
	 * come from the user's preferences.
	 */
	public static Hashtable getInsertGroupOnTabParams(DesignService ds, Hashtable params, DHTMLRptSheet rptSheet) {

		Hashtable result = new Hashtable();

		DHTMLRptSheet rpt = (DHTMLRptSheet) params.get("rptsheet");
		String rptsetid = (String) params.get("rptsetid");
		String rptname = (String) params.get("rptname");
		String comp_name = (String) params.get("com_inst_name");
		result.put("rpt_set_id", rptsetid);
		result.put("rpt_name", rptname);
		result.put("comp_name", comp_name);
		putEngineKeyword(params, result);

		String tableGroup = (String) params.get("target_tablegroupname");

		if (params.get("tablegroupname") != null && !((String) params.get("tablegroupname")).equals("")) {
			JetRptNewTable table = (JetRptNewTable) rptSheet.getRstObj((String) params.get("dsid")).getTemplate();
			// The header is looked up in the table shown by the dsid result, so dsid must be
			// present on this path.
			JetRptTableGroupHeader header = (JetRptTableGroupHeader) table.nameToObject((String) params.get("tablegroupname"));
			// The group panel sent is the header's parent.
			String panel = ((JetRptObject) header.getParent()).getInstName();
			result.put("header_name", params.get("tablegroupname"));
			result.put("group_panel_name", panel);
			result.put("if_up", params.get("ifup"));

			// the new group column is placed right of the last group column of the header's group
			JetRptObject section = (JetRptObject) header.getParent();
			int depthIndex = 0;
			// A header whose parent is not a table group keeps reference index 0.
			if (section instanceof JetRptTableGroup) {
				Vector groupCols = table.getTableGroupColumns((JetRptTableGroup) section);
				depthIndex = table.getColumnIndex((JetRptObject) groupCols.get(groupCols.size() - 1));
			}
			result.put("group_column_reference_index", "" + depthIndex);
			result.put("group_column_reference_direction_if_before", "false");
			result.put("create_group_column", "true");
		}
		else if (tableGroup != null) {
			if (tableGroup != null) {
				result.put("group_panel_name", tableGroup);
				result.put("if_up", params.get("ifup"));
			}

			// On this path g_r_idx, g_r_is_left and create_group_colum must be in params, because
			// a Hashtable rejects null values.
			result.put("group_column_reference_index", params.get("g_r_idx"));
			result.put("group_column_reference_direction_if_before", params.get("g_r_is_left"));
			result.put("create_group_column", params.get("create_group_colum"));
		}

		result.put("group_name_location", "2");
		result.put("group_name", params.get("groupname"));

		if (params.get("isVGH") != null) {
			result.put("vertical_to_detail", params.get("isVGH"));
		}
		result.put("dhtml_view", DHTMLUtil.unescape((String) params.get("dhtmlviewinstname")));

		DHTMLService service = DHTMLService.getInstance();
		String username = (String) params.get("username");
		Properties pp = service.dhtmlupm.getUserPreference(username);
		// Boolean.valueOf treats a missing indent flag as false. The indent size preference,
		// however, must be present and numeric, because Float.valueOf rejects null and other text.
		// It is converted from inches to report units.
		boolean indentGroupName = Boolean.valueOf(pp.getProperty("dhtml.customize_indent")).booleanValue();

		int indentSize = Unit.convertInchToUnit(Float.valueOf(pp.getProperty("dhtml.customize_indent_size")).floatValue());
		result.put("indent_group_name", Boolean.toString(indentGroupName));
		result.put("indent_size", Integer.toString(indentSize));

		return result;
	}

	/**
	 * Builds a request to move one table group header relative to another. ifup must be present:
	 * "true" selects direction 97, and anything else selects 96.
	 */
	public static Hashtable getPivotTableGroupParams(DesignService ds, Hashtable params) {
		Hashtable result = new Hashtable();
		DHTMLRptSheet rpt = (DHTMLRptSheet) params.get("rptsheet");
		String rptsetid = (String) params.get("rptsetid");
		String rptname = (String) params.get("rptname");
		String comp_name = (String) params.get("com_inst_name");
		result.put("rpt_set_id", rptsetid);
		result.put("rpt_name", rptname);
		result.put("comp_name", comp_name);
		putEngineKeyword(params, result);
		if (((String) params.get("ifup")).equals("true")) {
			result.put("direction", String.valueOf(97));
		}
		else {
			result.put("direction", String.valueOf(96));
		}
		result.put("source_group_header_name", params.get("srcInstName"));
		result.put("destination_group_header_name", params.get("tarInstName"));
		return result;
	}

	/**
	 * Builds a request to add a group to a section object. headername must be present; an empty
	 * one means neither header_name nor if_up is sent.
	 */
	public static Hashtable getInsertGroupOnSectionParams(DesignService ds, Hashtable params) {
		Hashtable result = new Hashtable();
		DHTMLRptSheet rpt = (DHTMLRptSheet) params.get("rptsheet");
		String rptsetid = (String) params.get("rptsetid");
		String rptname = (String) params.get("rptname");
		String comp_name = (String) params.get("com_inst_name");
		result.put("rpt_set_id", rptsetid);
		result.put("rpt_name", rptname);
		result.put("comp_name", comp_name);
		putEngineKeyword(params, result);
		if (!((String) params.get("headername")).equals("")) {
			result.put("header_name", params.get("headername"));
			result.put("if_up", params.get("ifup"));
		}
		result.put("group_name", params.get("groupname"));
		result.put("dhtml_view", DHTMLUtil.unescape((String) params.get("dhtmlviewinstname")));

		DHTMLService service = DHTMLService.getInstance();
		String username = (String) params.get("username");
		Properties pp = service.dhtmlupm.getUserPreference(username);
		boolean indentGroupName = Boolean.valueOf(pp.getProperty("dhtml.customize_indent")).booleanValue();

		int indentSize = Unit.convertInchToUnit(Float.valueOf(pp.getProperty("dhtml.customize_indent_size")).floatValue());
		result.put("indent_group_name", Boolean.toString(indentGroupName));
		result.put("indent_size", Integer.toString(indentSize));

		return result;
	}

	/**
	 * Builds a request to drop fields onto a component at the given offset. The ids used for the
	 * lookups come from the sheet, while the ids in the result are copied from the request. Each
	 * field gets its display label when found, and a position converted to report units at the
	 * engine resolution. comp_title depends on the component type. A JRScheduleException from the
	 * report lookup is swallowed and leaves the field keys out.
	 */
	public static Hashtable getInsertDBFieldsParams(DesignService ds, Hashtable params) {
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		Hashtable result = new Hashtable();
		String rptsetid = rptSheet.getRptSetId();
		String rptname = rptSheet.getRptId();
		String sessionId = rptSheet.getSessionId();

		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		String comName = (String) params.get("com_inst_name");
		result.put("comp_name", comName);

		String keyword = null;
		String dsid = (String) params.get("dsid");
		// The keyword is also kept in a local variable, because the report and field lookups below
		// use it.
		if (dsid != null) {
			keyword = DToolkit.getSubReportKey(rptSheet, dsid);
			if (keyword != null) {
				result.put("engine_keyword", keyword);
			}
		}

		String viewinst = DHTMLUtil.unescape((String) params.get("dhtmlviewinstname"));

		Object whats = params.get("fieldname");
		String[] whatss = null;
		if (whats instanceof String[]) {
			whatss = (String[]) whats;
		}
		else if (whats instanceof String) {
			whatss = new String[1];
			whatss[0] = (String) whats;
		}

		// Offsets are first rescaled to engine pixels and then converted to units for each field.
		// offsetx and offsety must be numeric.
		String offsetX = DHTMLAssembler.transActualPixel(params.get("offsetx"), rptSheet);
		String offsetY = DHTMLAssembler.transActualPixel(params.get("offsety"), rptSheet);
		result.put("position_x", offsetX);
		result.put("position_y", offsetY);
		result.put("dhtml_view", viewinst);

		try {
			JetRptReport report = ds.getReport(rptsetid, rptname, keyword);
			JetRptObject component = RptToolkit.getComponentByName(report, comName);

			if (whatss != null) {
				DHTMLService service = DHTMLService.getInstance();
				DisplayFieldInfo[] infos = new DisplayFieldInfo[whatss.length];

				service.setINLSMap(service.getINLSMap(sessionId, rptsetid));
				service.setDyBVDisNames(service.getDynamicBVElementDisplayName(sessionId, rptsetid));

				DataSet set = ReportTools.getDataSet(component);
				String dataSourceName = set.getDataSourceName();

				for (int i = 0; i < whatss.length; i++) {
					whatss[i] = DHTMLUtil.unescape(whatss[i]);

					BLNode se = null;
					// A failed lookup is treated like a missing node: the label stays null, but
					// the field is still sent.
					try {
						se = service.ds.getRefDataElementWithScope(rptsetid, rptname, viewinst, 2, whatss[i], keyword);
					}
					catch (JRScheduleException ex) {
						// an unresolved node leaves the label empty
					}
					String label = null;
					if (se != null) {
						label = service.getMetaNLSString(se, dataSourceName);
					}
					infos[i] = new DisplayFieldInfo(whatss[i], null, label, null);

					infos[i].setX(Unit.convertPixelToUnit(Integer.parseInt(offsetX), rptSheet.getEngineRes()));
					infos[i].setY(Unit.convertPixelToUnit(Integer.parseInt(offsetY), rptSheet.getEngineRes()));
				}
				service.clearThreadLocal();
				result.put("field_ifno", infos);
				result.put("field_names", whatss);
			}

			// For a detail panel, the title is a section page header found under the section page
			// panels of its section object. If several are found the last one wins; if none is
			// found, comp_title is not set.
			if (component instanceof JetRptDetailPanel) {
				JetRptObject layer2 = RptToolkit.getCrosstabLevelComponentBySubObject(component, new String[] { "SectionObject" });

				if (layer2 != null) {
					Vector components = layer2.getChildren();
					for (int k = 0; k < components.size(); k++) {
						Object comp = components.get(k);
						if (comp instanceof JetRptSectionPagePanel) {
							Vector componentss = ((JetRptSectionPagePanel) comp).getChildren();
							for (int kk = 0; kk < componentss.size(); kk++) {
								comp = componentss.get(kk);
								if (comp instanceof JetRptSectionPageHeader) {
									result.put("comp_title", ((JetRptSectionPageHeader) comp).getInstName());
								}
							}
						}
					}
				}
			}
			// Group and section header or footer bands serve as their own title.
			if (component instanceof JetRptGroupFooterPanel || component instanceof JetRptGroupHeaderPanel) {
				result.put("comp_title", component.getInstName());
			}
			if (component instanceof JetRptSectionHeader || component instanceof JetRptSectionFooter) {
				result.put("comp_title", component.getInstName());
			}
			if (component instanceof JetRptTableCell) {
				JetRptObject parent = ((JetRptObject) component.getParent());
				if (parent instanceof JetRptTableGroupFooter) {

				}
				else if (parent instanceof JetRptTableGroupHeader) {

				}
			}
		}
		catch (JRScheduleException exx) {

		}
		return result;
	}

	public static Hashtable getRemoveDBFieldsParams(Hashtable params) {
		Hashtable result = new Hashtable();

		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		putEngineKeyword(params, result);

		String[] whatss = null;
		if (params.get("fieldname") instanceof String[]) {
			whatss = (String[]) params.get("fieldname");
		}
		else if (params.get("fieldname") instanceof String) {
			whatss = new String[1];
			whatss[0] = (String) params.get("fieldname");
		}
		if (whatss != null) {
			result.put("field_names", whatss);
		}

		return result;
	}

	/**
	 * Builds a request to add measures to a crosstab at the clicked aggregate field. The dsid
	 * result must be a crosstab field whose template is an aggregate field; its x and y depths
	 * become column_index and row_index. Measure names, functions and display names may each be
	 * one String or a String[]; arrays are unescaped in place.
	 */
	public static Hashtable getInsertMeasOnCrossTabParams(Hashtable params) {
		DHTMLRptSheet rptsheet = (DHTMLRptSheet) params.get("rptsheet");
		DSCTField ctField = ((DSCTField) rptsheet.getRstObj((String) params.get("dsid")));
		JetRptCTAggField ctaggfield = (JetRptCTAggField) ctField.getTemplate();

		Hashtable result = new Hashtable();

		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		putEngineKeyword(params, result);

		String[] whatss = null;
		if (params.get("meaname") instanceof String[]) {
			whatss = (String[]) params.get("meaname");
			for (int i = 0; i < whatss.length; i++) {
				whatss[i] = DHTMLUtil.unescape(whatss[i]);
			}
		}
		else if (params.get("meaname") instanceof String) {
			whatss = new String[1];
			whatss[0] = DHTMLUtil.unescape((String) params.get("meaname"));
		}

		if (params.get("function") != null) {
			Object agg = params.get("function");
			String[] aggfunc = null;
			int[] aggtype = null;

			if (agg instanceof String[]) {
				aggfunc = (String[]) params.get("function");
				aggtype = new int[aggfunc.length];
				for (int i = 0; i < aggfunc.length; i++) {
					aggfunc[i] = DHTMLUtil.unescape(aggfunc[i]);
					// A blank function gets use type 2 and a named one gets use type 0, so ["Sum",
					// ""] becomes use_type [0, 2].
					if (aggfunc[i] == null || aggfunc[i].trim().length() == 0) {
						aggtype[i] = 2;
					}
					else {
						aggtype[i] = 0;
					}
				}
			}
			else if (agg instanceof String) {
				aggfunc = new String[1];
				aggtype = new int[1];
				aggfunc[0] = DHTMLUtil.unescape((String) params.get("function"));
				if (aggfunc[0] == null || aggfunc[0].trim().length() == 0) {
					aggtype[0] = 2;
				}
				else {
					aggtype[0] = 0;
				}
			}

			if (aggfunc != null && aggtype != null) {
				result.put("function", aggfunc);
				result.put("use_type", aggtype);
			}
		}

		if (params.get("display_name") != null) {
			Object displays = params.get("display_name");
			String[] display = null;

			if (displays instanceof String[]) {
				display = (String[]) params.get("display_name");
				for (int i = 0; i < display.length; i++) {
					display[i] = DHTMLUtil.unescape(display[i]);
				}
			}
			else if (displays instanceof String) {
				display = new String[1];
				display[0] = DHTMLUtil.unescape((String) params.get("display_name"));
			}

			if (display != null) {
				result.put("display_name", display);
			}
		}
		// index is copied unparsed as the insert position.
		result.put("position_index", params.get("index"));
		result.put("column_index", String.valueOf(ctaggfield.xdepth.get()));
		result.put("row_index", String.valueOf(ctaggfield.ydepth.get()));
		if (whatss != null) {
			result.put("measure_name", whatss);
		}
		result.put("dhtml_view", DHTMLUtil.unescape((String) params.get("dhtmlviewinstname")));
		return result;
	}

	/**
	 * Builds a request to remove crosstab dimensions. One name or an array is accepted; any other
	 * value sends no dimension_names.
	 */
	public static Hashtable getRemoveDimsOnCrossTabParams(Hashtable params) {
		Hashtable result = new Hashtable();

		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		putEngineKeyword(params, result);

		String[] dimnames = null;
		if (params.get("dimname") instanceof String[]) {
			dimnames = (String[]) params.get("dimname");
		}
		else if (params.get("dimname") instanceof String) {
			dimnames = new String[1];
			dimnames[0] = (String) params.get("dimname");
		}

		if (dimnames != null) {
			result.put("dimension_names", dimnames);
		}
		result.put("if_row", params.get("ifrow"));

		return result;
	}

	/**
	 * Builds a request to remove a table group by its header. The indent preferences are sent as
	 * in getInsertGroupOnTabParams.
	 */
	public static Hashtable getRemoveGroupOnTableParams(DesignService ds, Hashtable params) {
		Hashtable result = new Hashtable();

		DHTMLRptSheet rpt = (DHTMLRptSheet) params.get("rptsheet");
		String rptsetid = (String) params.get("rptsetid");
		String rptname = (String) params.get("rptname");
		String comp_name = (String) params.get("com_inst_name");
		result.put("rpt_set_id", rptsetid);
		result.put("rpt_name", rptname);
		result.put("comp_name", comp_name);
		putEngineKeyword(params, result);

		result.put("header_name", params.get("panel_inst_name"));

		DHTMLService service = DHTMLService.getInstance();
		String username = (String) params.get("username");
		Properties pp = service.dhtmlupm.getUserPreference(username);
		boolean indentGroupName = Boolean.valueOf(pp.getProperty("dhtml.customize_indent")).booleanValue();

		int indentSize = Unit.convertInchToUnit(Float.valueOf(pp.getProperty("dhtml.customize_indent_size")).floatValue());
		result.put("indent_group_name", Boolean.toString(indentGroupName));
		result.put("indent_size", Integer.toString(indentSize));

		return result;
	}

	/**
	 * Builds a request to remove a section group by its header. if_remove_children is always
	 * "false", and the same indent preferences are sent.
	 */
	public static Hashtable getRemoveGroupOnSectionParams(DesignService ds, Hashtable params) {
		Hashtable result = new Hashtable();

		DHTMLRptSheet rpt = (DHTMLRptSheet) params.get("rptsheet");
		String rptsetid = (String) params.get("rptsetid");
		String rptname = (String) params.get("rptname");
		String comp_name = (String) params.get("com_inst_name");
		result.put("rpt_set_id", rptsetid);
		result.put("rpt_name", rptname);
		result.put("comp_name", comp_name);
		putEngineKeyword(params, result);
		result.put("header_name", params.get("panel_inst_name"));
		result.put("if_remove_children", "false");

		DHTMLService service = DHTMLService.getInstance();
		String username = (String) params.get("username");
		Properties pp = service.dhtmlupm.getUserPreference(username);
		boolean indentGroupName = Boolean.valueOf(pp.getProperty("dhtml.customize_indent")).booleanValue();

		int indentSize = Unit.convertInchToUnit(Float.valueOf(pp.getProperty("dhtml.customize_indent_size")).floatValue());
		result.put("indent_group_name", Boolean.toString(indentGroupName));
		result.put("indent_size", Integer.toString(indentSize));

		return result;
	}

	/**
	 * Builds a request to remove crosstab measures. meaname may be a single String or an array,
	 * and is copied without unescaping.
	 */
	public static Hashtable getRemoveMeasOnCrossTabParams(Hashtable params) {
		Hashtable result = new Hashtable();

		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		putEngineKeyword(params, result);

		String[] whatss = null;
		if (params.get("meaname") instanceof String[]) {
			whatss = (String[]) params.get("meaname");
		}
		else if (params.get("meaname") instanceof String) {
			whatss = new String[1];
			whatss[0] = (String) params.get("meaname");
		}

		if (whatss != null) {
			result.put("measure_name", whatss);
		}

		return result;
	}

	/**
	 * Builds a navigation request. partnumber must parse; -1 becomes Integer.MAX_VALUE, so it is
	 * sent as "2147483647". No engine keyword is added.
	 */
	public static Hashtable getNavigatorParams(Hashtable params) {
		Hashtable result = new Hashtable();
		int partNum = Integer.parseInt((String) params.get("partnumber"));
		if (partNum == -1) {
			partNum = Integer.MAX_VALUE;
		}
		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		result.put("value", String.valueOf(partNum));
		return result;
	}

	/**
	 * Rotating a crosstab, like rotating a table below, needs only the report, the component and
	 * the engine keyword.
	 */
	public static Hashtable getRotateCrossTabParams(Hashtable params) {
		Hashtable result = new Hashtable();
		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		putEngineKeyword(params, result);
		return result;
	}

	public static Hashtable getRotateTableParams(Hashtable params) {
		Hashtable result = new Hashtable();
		result.put("rpt_set_id", params.get("rptsetid"));
		result.put("rpt_name", params.get("rptname"));
		result.put("comp_name", params.get("com_inst_name"));
		putEngineKeyword(params, result);
		return result;
	}

	/**
	 * Builds a filter request for a component or a dataset. With filterclear "true", only a named
	 * column's filter is cleared. Otherwise the col, operate, value and logic entries become one
	 * condition per column. Each value is decoded from its UI form, and each column is typed
	 * formula or dbfiled from the dataset. Filter types 1 and 2 go to
	 * FilterLogic.addContextFilter; other types build a plain expression. filter_expression is
	 * absent whenever no filter results.
	 */
	public static Hashtable getDoFilterParams(DesignService ds, Hashtable params) throws Exception {
		Object columnObj = params.get("col");
		Object operatorObj = params.get("operate");
		Object valueObj = params.get("value");
		Object isInputObj = params.get("isInput");
		Object logicObj = params.get("logic");

		String compName = DHTMLUtil.unescape((String) params.get("comp"));
		String filterclear = (String) params.get("filterclear");

		String sessionId = (String) params.get("sessionid");

		String rptsetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String dsid = (String) params.get("dsid");
		// A literal "null" dsid from the client counts as no dsid.
		if ("null".equals(dsid))
			dsid = null;
		String subrptkey = (String) params.get("subrptkey");

		int filterType = 0;
		String logicWithExist = (String) params.get("logicWithExist");
		// An explicit logicWithExist decides the filter type and must be numeric. Otherwise a
		// clicked result gives type 1, and no clicked result gives type 0.
		if (logicWithExist != null) {
			filterType = Integer.parseInt(logicWithExist);
		}
		else if (dsid != null) {
			filterType = 1; // context filter inside a subreport
		}
		else {
			filterType = 0; // normal filter
		}

		DHTMLSession dhtmlSession = (DHTMLSession) params.get("session");
		DHTMLRptSet rptSet = (DHTMLRptSet) params.get("rptset");
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");

		// A dsid always overrides the sent subrptkey, and a literal "null" becomes null.
		if (dsid != null) {
			subrptkey = DToolkit.getSubReportKey(rptSheet, dsid);
		}
		else if (subrptkey == null || subrptkey.equals("null")) {
			subrptkey = null;
		}

		String isdataset = (String) params.get("isdataset");

		String datasetId = null;
		// With isdataset "true", the component name is itself the dataset id. Otherwise the
		// dataset is found from the component.
		if (isdataset != null && isdataset.equals("true")) {
			datasetId = compName;
		}
		else {
			datasetId = RptToolkit.getDatasetIdByComName(ds, rptsetId, rptName, subrptkey, compName);
		}

		Hashtable result = new Hashtable();
		result.put("rpt_set_id", rptsetId);
		result.put("rpt_name", rptName);
		result.put("comp_name", compName);
		if (subrptkey != null) {
			result.put("engine_keyword", subrptkey);
		}

		IExpression filter = null;

		if (filterclear != null && filterclear.equals("true")) {
			// A clear needs a non-empty column name other than "null". Without one, filter stays
			// null and nothing is cleared.
			if (columnObj != null && (columnObj instanceof String) && !((String) columnObj).isEmpty() && !"null".equals(columnObj)) {
				columnObj = DHTMLUtil.unescape((String) columnObj);
				filter = RptToolkit.filterClearByCol(ds, sessionId, rptsetId, rptName, subrptkey, compName, (String) columnObj);
			}
		}
		else {
			boolean multiColum = false;
			boolean noParams = false;
			// If any of col, operate, value or logic is missing, no filter is built at all.
			if (columnObj == null || operatorObj == null || valueObj == null || logicObj == null) {
				noParams = true;
			}
			else {
				if (columnObj instanceof String) {
					multiColum = false;
				}
				else if (columnObj instanceof String[]) {
					multiColum = true;
				}
			}

			if (noParams) {
				filter = null;
			}
			else if (multiColum) {
				String[] values = (String[]) valueObj;
				String[] isInputs = (String[]) isInputObj;
				Object[] valueObjs = new Object[values.length];
				for (int i = 0; i < values.length; i++) {
					// The ISVALUELIST marker means column i's real values arrive separately as
					// value<i> and isInput<i>, which are removed from params once read. A single
					// String is decoded once. An array is decoded element by element with the
					// matching isInput flag, which must then be an array at least as long.
					if ("ISVALUELIST".equals(values[i])) {
						Object obj = params.remove("value" + i);
						Object isInput = params.remove("isInput" + i);

						if (obj instanceof String) {
							boolean input = false;
							if (isInput == null) {
								input = false;
							}
							else {
								input = ((String) isInput).equals("true");
							}

							obj = DHTMLUtil.get_filter_StringValue_fromeUI((String) obj, input);
						}
						else if (obj instanceof String[]) {
							String[] vs = (String[]) obj;
							for (int j = 0; j < vs.length; j++) {
								boolean input = false;
								if (isInput == null) {
									input = false;
								}
								else {
									input = ((String[]) isInput)[j].equals("true");
								}
								vs[j] = DHTMLUtil.get_filter_StringValue_fromeUI(vs[j], input);
							}
							obj = vs;
						}

						valueObjs[i] = obj;
					}
					else {
						boolean isInput = false;
						// Without isInput, every value is treated as not typed in.
						if (isInputs == null) {
							isInput = false;
						}
						else {
							isInput = isInputs[i].equals("true");
						}

						valueObjs[i] = DHTMLUtil.get_filter_StringValue_fromeUI(values[i], isInput);
					}
				}
				valueObj = valueObjs;

				String[] types = null;

				String[] cols = (String[]) columnObj;
				types = new String[cols.length];

				for (int i = 0; i < cols.length; i++) {
					cols[i] = DHTMLUtil.unescape(cols[i]);
					if (ds.isFormula(rptsetId, datasetId, cols[i])) {
						types[i] = "formula";
					}
					else
						types[i] = "dbfiled";
				}

				// Filter types 1 and 2 add a context filter through FilterLogic; any other type
				// builds a standalone expression from the column arrays.
				switch (filterType) {
					default:
						filter = FilterLogic.getFilterIExpression((String[]) columnObj, (String[]) operatorObj, (Object[]) valueObj, (String[]) logicObj, types);
						break;
					case 1:
					case 2:
						filter = FilterLogic.addContextFilter(sessionId, rptsetId, rptName, subrptkey, compName, (String[]) columnObj, (String[]) operatorObj,
								(Object[]) valueObj, (String[]) logicObj, types, filterType);
						break;
				}
			}
			else {
				// The single-column path handles ISVALUELIST through value0 and isInput0, and
				// always turns the values into an array.
				if ("ISVALUELIST".equals(valueObj)) {
					Object obj = params.remove("value0");
					Object isInput = params.remove("isInput0");

					if (obj instanceof String) {
						boolean input = false;
						if (isInput == null) {
							input = false;
						}
						else {
							input = ((String) isInput).equals("true");
						}

						valueObj = new String[] { DHTMLUtil.get_filter_StringValue_fromeUI((String) obj, input) };
					}
					else if (obj instanceof String[]) {
						String[] vs = (String[]) obj;
						String[] in = (String[]) isInput;
						for (int i = 0; i < vs.length; i++) {
							boolean input = false;
							if (in == null) {
								input = false;
							}
							else {
								input = in[i].equals("true");
							}
							vs[i] = DHTMLUtil.get_filter_StringValue_fromeUI(vs[i], input);
						}
						valueObj = vs;
					}
				}
				else {
					boolean isInput = false;
					if (isInputObj == null) {
						isInput = false;
					}
					else {
						isInput = ((String) isInputObj).equals("true");
					}

					valueObj = DHTMLUtil.get_filter_StringValue_fromeUI((String) valueObj, isInput);

					// With a valueFormat, the decoded text is treated as formatted input and
					// replaced by its real value. The lookup returns pairs, and element [1] of the
					// first pair is taken, using the locale of the session's message factory.
					String valueFormat = (String) params.get("valueFormat");
					if (valueFormat != null) {
						DHTMLDataInfo info = DHTMLService.getInstance().getDHTMLDataInfo();

						String real = null;

						Locale locale = WebActLogic.getMsgFactory(sessionId, DHTMLAssembler.DEFAULT_RESOURCE_ID, DHTMLServiceFactory.getDHTMLClientService()).getLocale();

						// the formatted input is converted back to its real value
						real = ((String[]) info.getDisplayAndRealValueByInpput(sessionId, rptsetId, rptName, subrptkey, compName, DHTMLUtil.unescape((String) columnObj), (String) valueObj,
								valueFormat, null, locale, false, false).get(0))[1];
						valueObj = real;
					}
				}

				String fieldtype = null;
				columnObj = DHTMLUtil.unescape((String) columnObj);
				// The column name is unescaped before the formula check, so both the check and the
				// condition use the decoded name.
				if (ds.isFormula(rptsetId, datasetId, ((String) columnObj))) {
					fieldtype = "formula";
				}
				else {
					fieldtype = "dbfiled";
				}

				switch (filterType) {
					default:
						filter = FilterLogic.getFilterIExpression(new String[] { (String) columnObj }, new String[] { (String) operatorObj }, new Object[] { valueObj },
								new String[] { (String) logicObj }, new String[] { fieldtype });
						break;
					case 1:
					case 2:
						filter = FilterLogic.addContextFilter(sessionId, rptsetId, rptName, subrptkey, compName, new String[] { (String) columnObj },
								new String[] { (String) operatorObj }, new Object[] { valueObj }, new String[] { (String) logicObj }, new String[] { fieldtype },
								filterType);
						break;
				}
			}
		}

		if (filter != null) {
			result.put("filter_expression", filter);
		}
		return result;
	}

	/**
	 * Collects sort settings and returns them as {component name, column array, order array}. For
	 * a single column without an order, the current order is toggled using the stored sort
	 * conditions. An existing "false" gives "true", any other existing value gives "false", and an
	 * unsorted column gets "true". A column array without an order array yields null columns and
	 * null orders.
	 */
	public static Object[] buildDoSortParams(DesignService ds, Hashtable params, String sessionId, String rptSetId, String rptId, String subrptkey) throws Exception {
		Object col = params.get("col");
		String compName = DHTMLUtil.unescape((String) params.get("comp"));// the component name only
		Object ord = params.get("ord");

		String[] cols = null;
		String[] ords = null;

		if (col != null) {
			if (col instanceof String) {// sorting by a single column
				cols = new String[1];
				ords = new String[1];
				if (ord == null) {
					JetRptObject obj = RptToolkit.getComponentByName(ds.getReportSetById(rptSetId).getReport(rptId), compName);
					RptToolkit.getCrosstabLevelComponentBySubObject(obj, new String[] { "CrossTab", "Chart", "NewTable", "GroupPanel", "SectionObject" });

					// without an order the current order of the column is toggled
					String[][] names = RptToolkit.getSortConditions(ds, sessionId, rptSetId, rptId, subrptkey, compName);
					// Stored sort conditions are compared with the column name before it is
					// unescaped.
					if (names != null) {
						for (int i = 0; i < names.length; i++) {
							if (names[i][0].equals(col)) {
								if (names[i][1].equalsIgnoreCase("false")) {
									ord = "true";
									break;
								}
								else {
									ord = "false";
									break;
								}
							}
						}
					}
					if (ord == null) {
						ord = "true";
					}
				}
				cols[0] = (String) col;
				ords[0] = (String) ord;
			}
			else if (col instanceof String[]) {
				if (ord != null) {
					cols = (String[]) col;
					ords = (String[]) ord;
				}
			}
		}
		// Column names are unescaped in place, so a String[] sent in the request is changed too.
		if (cols != null) {
			for (int i = 0; i < cols.length; i++) {
				cols[i] = DHTMLUtil.unescape(cols[i]);
			}
		}
		return new Object[] { compName, cols, ords };
	}

	/**
	 * Rescales a browser pixel value for the engine. The number is truncated toward zero,
	 * multiplied by 100 and by the engine resolution, then divided by zoom times the default
	 * resolution in integer arithmetic. With zoom 100 and equal resolutions, "12.7" gives "12"; at
	 * zoom 200 it gives "6". p must be a numeric String.
	 */
	public static String transActualPixel(Object p, DHTMLRptSheet rptSheet) {
		int result;
		result = (int) (Float.parseFloat((String) p));

		result = result * 100;

		result = result * rptSheet.getEngineRes() / (rptSheet.getZoom() * rptSheet.getDefResolution());

		return String.valueOf(result);
	}

	/**
	 * Builds a browse request for a section, or hands area results to
	 * getAreaBrowseActionParameter. The browse target is the section's group-level component, or
	 * the section object when there is none. When not moving to children, the sheet's browse tree
	 * for the section is rebuilt, and the group indexes, values and go-to value for the clicked
	 * position are sent. Moving to children sends the section object only. Ops 101 to 104 also
	 * send the group tree index and the parameter properties.
	 */
	public static Hashtable getBrowseActionParameter(DesignService ds, Hashtable params, boolean isToChilds) {
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String dsid = (String) params.get("dsid");
		JRObjectResult obj = rptSheet.getRstObj(dsid);

		if (obj != null && obj instanceof DSArea) {
			return getAreaBrowseActionParameter(ds, params, isToChilds);
		}

		Hashtable result = new Hashtable();
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		result.put("rpt_set_id", rptSetId);
		result.put("rpt_name", rptName);
		String context = (String) params.get("param");
		DSSection sectionObj = null;

		// A sub-report result is represented by its first child, and only if that child is a
		// section.
		if (obj instanceof DSSubReport) {
			Object firstSection = ((DSSubReport) obj).getChildren().firstElement();
			if (firstSection instanceof DSSection) {
				sectionObj = (DSSection) firstSection;
			}
		}
		else {
			sectionObj = (obj != null ? obj.getSection() : null);
		}

		if (sectionObj != null) {
			JetRptObject sectionTemplateObj = (JetRptObject) sectionObj.getTemplate();
			JetRptObject objectByGroup = RptToolkit.getCrosstabLevelComponentBySubObject(sectionTemplateObj, new String[] { "GroupPanel", "SectionObject" });
			JetRptObject objectBySection = RptToolkit.getCrosstabLevelComponentBySubObject(sectionTemplateObj, new String[] { "SectionObject" });
			JetRptObject browseObject = objectByGroup;
			if (browseObject == null) {
				browseObject = objectBySection;
			}

			String keyword = DToolkit.getSubReportKey(rptSheet, dsid);
			if (keyword != null) {
				result.put("engine_keyword", keyword);
			}

			if (!isToChilds) {
				// The browse tree is cleared and rebuilt before the index and value lookups below
				// read it through getRootNode.
				rptSheet.clearBrowseInfos(objectBySection.getInstName(), sectionObj.getGroupTreeIDX());
				rptSheet.initBrowseInfos(keyword, sectionObj, sectionObj.getGroupTreeIDX());
				// A param string from the client gives the position; without one, the position is
				// built from the section's group path.
				BrowseActionInfo info = parseBrowseActionInfo(context);
				if (info == null) {
					info = buildBrowseActionInfo(rptSheet, objectBySection.getInstName(), sectionObj, sectionObj.getGroupTreeIDX());
				}

				BrowseInfoNode root = rptSheet.getRootNode(objectBySection.getInstName(), sectionObj.getGroupTreeIDX());
				int[] groupNodeIndex = rptSheet.getBrowseGroupIndexs(root, info);
				DbValue[] browseValue = rptSheet.getBrowseValues(root, info);

				result.put("group_index", groupNodeIndex);
				result.put("value", browseValue);
				// The go-to value is the last browse value, so at least one value must exist.
				result.put("gotoValue", new DHTMLRptSheet.GoToValue(browseValue[browseValue.length - 1], keyword, browseObject.getInstName()));
			}
			else {
				browseObject = objectBySection;
				if (rptSheet.isGoToDetailMode()) {
					// In go-to-detail mode, the main report set id is used for the communicator
					// lookup below, while rpt_set_id in the result keeps the request's id.
					rptSetId = rptSheet.getRptSet().getMainRptSetId();
				}
			}

			result.put("comp_name", browseObject.getInstName());
		}

		// For ops 101 to 104 the section must have been found, because its group tree index is
		// read.
		switch (DHTMLAssembler.getOP(params)) {
			case 101:
			case 102:
			case 103:
			case 104:
				Properties pro = null;
				Communicator comm = ds.getCommunicator(rptSetId, rptName);
				if (comm instanceof JCommunicator) {
					pro = ((JCommunicator) comm).getParameterInfoProperties(obj);
				}

				result.put("group_tree_index", String.valueOf(sectionObj.getGroupTreeIDX()));
				if (pro != null) {
					result.put("properties", pro);
				}
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Builds a browse request for a DSArea result. The group comes from the area's link, and the
	 * position always from the area's own group path. If no drill path exists yet for the section
	 * object, one is registered on the sheet, and a lookup failure is logged. The group tree index
	 * and any parameter properties are always sent. Here rpt_set_id is written after the
	 * go-to-detail switch, so it can hold the main report set id.
	 */
	public static Hashtable getAreaBrowseActionParameter(DesignService ds, Hashtable params, boolean isToChilds) {
		Hashtable result = new Hashtable();
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String dsid = (String) params.get("dsid");
		String context = (String) params.get("param");
		JRObjectResult obj = rptSheet.getRstObj(dsid);
		DSSection sectionObj = obj.getSection();
		int sectionTreeIndex = sectionObj.getGroupTreeIDX();

		JetRptObject sectionTemplate = (JetRptObject) obj.getTemplate();
		JetRptObject objectByGroup = RptToolkit.getGroupByAreaLink(sectionTemplate);
		JetRptObject objectBySection = RptToolkit.getCrosstabLevelComponentBySubObject(sectionTemplate, new String[] { "SectionObject" });
		JetRptObject browseObject = objectByGroup;
		if (browseObject == null) {
			browseObject = objectBySection;
		}

		String keyword = DToolkit.getSubReportKey(rptSheet, dsid);
		if (keyword != null) {
			result.put("engine_keyword", keyword);
		}

		if (!isToChilds) {
			rptSheet.clearBrowseInfos(objectBySection.getInstName(), sectionTreeIndex);
			rptSheet.initBrowseInfos(keyword, sectionObj, sectionTreeIndex);
			BrowseActionInfo info = null;
			if (info == null) {
				info = buildBrowseActionInfo(rptSheet, objectBySection.getInstName(), obj, sectionTreeIndex);
			}
			BrowseInfoNode root = rptSheet.getRootNode(objectBySection.getInstName(), sectionTreeIndex);
			int[] groupNodeIndex = rptSheet.getBrowseGroupIndexs(root, info);
			DbValue[] browseValue = rptSheet.getBrowseValues(root, info);

			result.put("group_index", groupNodeIndex);
			result.put("value", browseValue);
			result.put("gotoValue", new DHTMLRptSheet.GoToValue(browseValue[browseValue.length - 1], keyword, browseObject.getInstName()));
		}
		else {
			browseObject = objectBySection;
			if (rptSheet.isGoToDetailMode()) {
				rptSetId = rptSheet.getRptSet().getMainRptSetId();
			}
		}

		result.put("rpt_set_id", rptSetId);
		result.put("rpt_name", rptName);
		result.put("comp_name", browseObject.getInstName());
		// A drill path is registered only once for each section object name.
		if (!rptSheet.hasDrillPath(objectBySection.getInstName())) {
			try {
				rptSheet.addDrillPath(objectBySection.getInstName(), ds.getDrillPathInfo(rptSetId, rptName, keyword, objectBySection.getInstName()));
			}
			catch (JRScheduleException ex) {
				if (JDLog.isError(2)) {
					JDLog.error(2, ex);
				}
			}
		}
		Properties pro = null;
		Communicator comm = ds.getCommunicator(rptSetId, rptName);
		if (comm instanceof JCommunicator) {
			pro = ((JCommunicator) comm).getParameterInfoProperties(obj);
		}

		result.put("group_tree_index", String.valueOf(sectionTreeIndex));
		if (pro != null) {
			result.put("properties", pro);
		}
		return result;
	}

	/**
	 * Builds the browse position from a result's group path, rebased on the group index of the
	 * first root of the browse tree (0 when there is none). Results other than sections and areas
	 * get a null index matrix.
	 */
	private static BrowseActionInfo buildBrowseActionInfo(DHTMLRptSheet rptSheet, String jetRptObjectId, JRObjectResult obj, int sectionTreeIntex) {
		int groupTreeValue = 0;
		BrowseInfoNode[] roots = rptSheet.getRoots(jetRptObjectId, sectionTreeIntex);
		if (roots.length > 0 && roots[0] != null) {
			groupTreeValue = roots[0].getValue().getGroupIndex();
		}

		int[][] groupNodeIndex = null;
		if (obj instanceof DSSection) {
			groupNodeIndex = DHTMLRptSheet.rebuildGroupNodeIndex(((DSSection) obj).getGroupPath(), groupTreeValue);
		}
		else if (obj instanceof DSArea) {
			groupNodeIndex = DHTMLRptSheet.rebuildGroupNodeIndex(((DSArea) obj).getGroupPath(), groupTreeValue);
		}

		return new BrowseActionInfo(groupNodeIndex);
	}

	// context has the form "g0,g1,...~n0,n1,..."
	private static BrowseActionInfo parseBrowseActionInfo(String context) {
		if (context == null) {
			return null;
		}

		String[] value = context.split("~");
		String[] split0 = value[0].split(",");
		String[] split1 = value[1].split(",");
		int[][] groupNodeIndex = new int[2][split0.length];
		for (int i = 0; i < split0.length; i++) {
			groupNodeIndex[0][i] = Integer.parseInt(split0[i]);
			groupNodeIndex[1][i] = Integer.parseInt(split1[i]);
		}

		return new BrowseActionInfo(groupNodeIndex);
	}

	/**
	 * Builds a link-to-detail request only when the clicked result's template lies inside a
	 * section object; otherwise an empty table is returned. Chart platforms send the values from
	 * xValue and zValue, and other results send the result itself.
	 */
	public static Hashtable getLinkDetailParameter(Hashtable params) {
		Hashtable result = new Hashtable();
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String rptsetid = (String) params.get("rptsetid");
		String rptname = (String) params.get("rptname");
		JRObjectResult resultObject = rptSheet.getRstObj((String) params.get("dsid"));
		JetRptObject objectDrillDetail = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) resultObject.getTemplate(), new String[] { "SectionObject" });
		if (objectDrillDetail != null) {
			result.put("rpt_set_id", rptsetid);
			result.put("rpt_name", rptname);
			result.put("comp_name", objectDrillDetail.getInstName());
			// The keyword is taken from the clicked result before a chart area is replaced by its
			// parent.
			String keyword = DToolkit.getSubReportKey(rptSheet, resultObject);
			if (resultObject instanceof ChartAreaResultObject) {
				resultObject = (JRObjectResult) resultObject.getParent();
			}
			ToDetailInfo info;
			if (resultObject instanceof DSChartPlatform) {
				String rValue = DHTMLUtil.unescape((String) params.get("xValue"));
				String cValue = DHTMLUtil.unescape((String) params.get("zValue"));

				info = new ToDetailInfo((DSChartPlatform) resultObject, rValue, cValue);
			}
			else {
				info = new ToDetailInfo(resultObject);
			}
			Vector<ToDetailInfo> vData = new Vector<ToDetailInfo>();
			vData.add(info);
			result.put("value_info", vData);
			if (keyword != null) {
				result.put("engine_keyword", keyword);
			}
		}

		return result;
	}

	/**
	 * Adds the sub-report engine keyword of the dsid result to result and returns it. Without a
	 * dsid, or without a key, nothing is added and null is returned.
	 */
	private static String putEngineKeyword(Hashtable params, Hashtable result) {
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String dsid = (String) params.get("dsid");
		String keyword = null;
		if (dsid != null) {
			keyword = DToolkit.getSubReportKey(rptSheet, dsid);
			if (keyword != null) {
				result.put("engine_keyword", keyword);
			}
		}
		return keyword;
	}

	/**
	 * Keeps on the report set the filter expression last used for bcName, and sends it as
	 * pre_expression. With a scene id whose scene exists, the scene must be a BCFilterScene. Its
	 * expression is used only if it is set and the scene's BV equals bcName. Without a scene, the
	 * previously kept expression is reused when it was stored for the same bcName. In every case
	 * the kept information is replaced.
	 */
	public static void processBCFilterParamsForInsertComponent(Hashtable params, DHTMLSession dhtmlSession, String bcName, Hashtable result, DHTMLRptSet rptSet)
			throws Exception {
		String uiSchemeID = (String) params.get("sceneid");
		UIScene uiScene = null;

		if (uiSchemeID != null) {
			uiScene = dhtmlSession.getSceneContainer().getUIScene(uiSchemeID);
		}

		if (uiScene != null) {
			BCFilterScene filterScene = (BCFilterScene) uiScene;
			IExpressionInfo iExpressionInfo = filterScene.getIExpressionInfo();
			if (iExpressionInfo != null && filterScene.getBV().equals(bcName)) {
				result.put("pre_expression", iExpressionInfo);
				DataContainerWizardInformation wizardInformation = new DataContainerWizardInformation(bcName);
				wizardInformation.setiExpressionInfo(iExpressionInfo);
				rptSet.setPreviousWizardInfomation(wizardInformation);
			}
			else {
				rptSet.setPreviousWizardInfomation(new DataContainerWizardInformation(bcName));
			}
		}
		else {
			// try to get previous
			DataContainerWizardInformation info = rptSet.getPreviousWizardInfomation();
			if (info != null && info.getBcName().equals(bcName)) {
				IExpressionInfo iExpressionInfo = info.getiExpressionInfo();
				if (iExpressionInfo != null) {
					result.put("pre_expression", iExpressionInfo);
				}
				DataContainerWizardInformation wizardInformation = new DataContainerWizardInformation(bcName);
				wizardInformation.setiExpressionInfo(iExpressionInfo);
				rptSet.setPreviousWizardInfomation(wizardInformation);
			}
			else {

				rptSet.setPreviousWizardInfomation(new DataContainerWizardInformation(bcName));
			}
		}
	}

	/**
	 * Applies the session's date format only when the session has formatting turned on.
	 * SetTimeFormat does the same with the time format.
	 */
	public static void SetDataFormat(DisplayFieldInfo fieldInfo, DHTMLSession dhtmlSession) {
		if (dhtmlSession.isFormat()) {
			fieldInfo.setProperty("Format", dhtmlSession.getDateFormat());
		}
	}

	public static void SetTimeFormat(DisplayFieldInfo fieldInfo, DHTMLSession dhtmlSession) {
		if (dhtmlSession.isFormat()) {
			fieldInfo.setProperty("Format", dhtmlSession.getTimeFormat());
		}
	}

	/**
	 * Fills result for inserting a new component and returns its op code, or -1 for an unknown
	 * comp value. Positions are rescaled from the browser, the parent container defaults to the
	 * clicked result's template, and style inheritance depends on the clicked object's type. The
	 * current page's control object must be a page breaker, a page start or a section page panel;
	 * otherwise a bare Exception is thrown.
	 */
	public static int getInsertComponentParams(Hashtable params, Hashtable result) throws Exception {

		boolean inheritStyle = false;
		String style_name = (String) result.get("style_name");

		DHTMLSession dhtmlSession = (DHTMLSession) params.get("session");
		DHTMLRptSet rptSet = (DHTMLRptSet) params.get("rptset");
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String rptsetid = (String) params.get("rptsetid");
		String rptname = (String) params.get("rptname");

		String component = (String) params.get("comp");
		String beforeName = (String) params.get("instName");
		String dsid = (String) params.get("dsid");

		String offsetX = DHTMLAssembler.transActualPixel(params.get("x"), rptSheet);
		String offsetY = DHTMLAssembler.transActualPixel(params.get("y"), rptSheet);

		String keyword = DToolkit.getSubReportKey(rptSheet, dsid);

		// Without instName, the parent is the template of the dsid result, so dsid must name a
		// result.
		if (beforeName == null || beforeName.equals("")) {
			beforeName = rptSheet.getRstObj(dsid).getTemplate().getInstName();
		}
		JRObjectResult obj = rptSheet.getRstObj(dsid);
		int engineResolution = rptSheet.getCurResolution();
		// Object type 262180 always inherits style. A section inherits for a chart only when
		// isInheritStyle is "true", and for other components unless the section's type is one of
		// the listed codes.
		if (obj.getObjectType() == 262180) {
			inheritStyle = true;
		}
		else if (obj instanceof DSSection) {
			int objType = obj.getObjectType();
			if (component != null && component.equalsIgnoreCase("chart")) {
				String strInheritStyle = (String) params.get("isInheritStyle");
				inheritStyle = Boolean.valueOf(strInheritStyle);
			}
			else if (objType != 513 && objType != 516 && objType != 514 && objType != 517 && objType != 262177 && objType != 262182 && objType != 47) {
				inheritStyle = true;
			}
		}

		result.put("rpt_set_id", rptsetid);
		result.put("rpt_name", rptname);
		result.put("parent_container", beforeName);
		if (keyword != null) {
			result.put("engine_keyword", keyword);
		}

		result.put("x", offsetX);
		result.put("y", offsetY);
		int op = -1;
		result.put("style_inherit", String.valueOf(inheritStyle));
		result.put("replace_current_style", "false");
		DesignService ds = DHTMLService.getInstance().ds;
		Communicator comm = ds.getCommunicator(rptSet.getRptSetId(), rptSheet.getRptId());
		// A PageFilter is unwrapped to its original communicator, which must be a JCommunicator
		// for the page control lookup below.
		if (comm instanceof PageFilter) {
			PageFilter pageFilter = (PageFilter) comm;
			comm = pageFilter.getOriginalComm();
		}
		rptSheet.getDSPage(comm, rptSheet.getCurPageNum());
		JetRptObject startObject = ((JCommunicator) comm).getPageControlObject(rptSheet.getCurPageNum());
		JetRptPagePanel pagePanel = null;
		JetRptPageBreaker jetRptPageBreaker = null;
		// Only a page breaker or a page start yields a page panel; with a section page panel,
		// pagePanel stays null.
		if (startObject instanceof JetRptPageBreaker || startObject instanceof JetRptPageStart) {
			if (startObject instanceof JetRptPageBreaker) {
				jetRptPageBreaker = (JetRptPageBreaker) startObject;
			}
			pagePanel = ObjectLogicFactory.getPageLogic().getPage(startObject);
		}
		else if (startObject instanceof JetRptSectionPagePanel) {
			// a section page panel needs no page lookup
		}
		else {
			throw new Exception();
		}

		JetRptReport report = ds.getReport(rptsetid, rptname, keyword);
		int width = -1, height = -1, row, col;
		String x;

		// comp must be present, since its value picks the branch and the op.
		if (component.equalsIgnoreCase("tabular")) {
			width = Integer.parseInt(transActualPixel(params.get("w"), rptSheet));
			x = offsetX;
			width = width - Integer.parseInt(x);
			// A tabular starts with 2 rows, 2 columns and a height of four fifths of its width. A
			// rescaled w of 500 at x 100 gives width 400 and height 320.
			height = Math.abs(width * 4 / 5);
			row = 2;
			col = 2;
			result.put("width", String.valueOf(width));
			result.put("height", String.valueOf(height));
			result.put("col_num", String.valueOf(col));
			result.put("row_num", String.valueOf(row));
			op = 93;
		}
		else if (component.equalsIgnoreCase("table")) {
			String blColName = DHTMLUtil.unescape((String) params.get("query"));
			result.put("table_infomation", buildTableInfo(params, rptSheet, offsetX, rptsetid, rptname, keyword, blColName, dhtmlSession.getUserName()));
			result.put("bl_name", blColName);
			processBCFilterParamsForInsertComponent(params, dhtmlSession, blColName, result, rptSet);
			op = 92;
		}
		else if (component.equalsIgnoreCase("section")) {
			String blColName = DHTMLUtil.unescape((String) params.get("query"));
			result.put("sectionobject_infomation", buildSectionObjectInfo(params, rptSheet, offsetX, rptsetid, rptname, keyword, blColName, dhtmlSession.getUserName()));
			result.put("bl_name", blColName);

			processBCFilterParamsForInsertComponent(params, dhtmlSession, blColName, result, rptSet);
			op = 96;
		}
		else if (component.equalsIgnoreCase("crosstab")) {
			CrosstableInfo info = buildCrosstableInfo(params);
			String style = (String) params.get("cstyle");

			String str_inheritStyle = (String) params.get("isInheritStyle");
			String str_replaceCurrent = (String) params.get("isReplaceCurrent");

			if (!"true".equals(str_inheritStyle))
				str_inheritStyle = "false";
			if (!"true".equals(str_replaceCurrent))
				str_replaceCurrent = "false";

			if (style != null) {
				if (style.indexOf("Customize") < 0) {
					style = ReportEnv.stylePath + style + ".css";
				}
				info.setStyle(style);
				info.setStyleInherit("true".equals(str_inheritStyle) ? true : false);
				info.setClearCurStyle("true".equals(str_replaceCurrent) ? true : false);
			}

			result.put("crosstab_infomation", info);
			String blColName = DHTMLUtil.unescape((String) params.get("query"));
			result.put("bl_name", blColName);
			processBCFilterParamsForInsertComponent(params, dhtmlSession, blColName, result, rptSet);
			op = 94;
		}
		else if (component.equalsIgnoreCase("chart")) {
			String strWidth = (String) params.get("w");
			String strHeight = (String) params.get("h");

			// Width and height are the rescaled w and h minus the offset and a margin of 3, so w
			// 500 at x 100 gives 397. Results that are not positive are left out.
			if (strWidth != null && !strWidth.equalsIgnoreCase("null") && strHeight != null && !strHeight.equalsIgnoreCase("null")) {

				width = Integer.parseInt(transActualPixel(strWidth, rptSheet));
				width = width - Integer.parseInt(offsetX);
				width = width - 3;

				height = Integer.parseInt(transActualPixel(strHeight, rptSheet));
				height = height - Integer.parseInt(offsetY);
				height = height - 3;
				if (width > 0)
					result.put("width", width + "");
				if (height > 0)
					result.put("height", height + "");
			}
			String blColName = DHTMLUtil.unescape((String) params.get("query"));
			result.put("bl_name", blColName);
			// The category and series groups are sent only when the request has an order for them;
			// otherwise getGroupInfo returns null.
			result.put("chart_infomation", getChartDefinition(params));
			GroupInfo groupInfo = DHTMLAssembler.getGroupInfo(params, true);
			if (groupInfo != null) {

				result.put("chart_category_group_info", groupInfo);
			}
			groupInfo = DHTMLAssembler.getGroupInfo(params, false);
			if (groupInfo != null) {

				result.put("chart_series_group_info", groupInfo);
			}
			processBCFilterParamsForInsertComponent(params, dhtmlSession, blColName, result, rptSet);
			op = 95;
		}
		else if (component.equalsIgnoreCase("label")) {
			String labelText = "Label";

			// A label has a fixed size of 6000 by 1037 units and sits at the offset, converted
			// with the current resolution.
			DisplayFieldInfo info = new DisplayFieldInfo(null, null, labelText, null, 6000, 1037,
					Unit.convertPixelToUnit(Integer.parseInt(offsetX), engineResolution), Unit.convertPixelToUnit(Integer.parseInt(offsetY), engineResolution));
			info.setFieldType(9);
			result.put("field_ifno", new DisplayFieldInfo[] { info });
			result.put("comp_name", beforeName);
			op = 104;
		}
		else if (component.startsWith("special")) {
			RptToolkit.checkAddLableAvailability(component, dhtmlSession.getSessionId(), rptsetid, obj);
			DisplayFieldInfo info = new DisplayFieldInfo(null, null, null, new Integer(0), 6000, 1037,
					Unit.convertPixelToUnit(Integer.parseInt(offsetX), engineResolution), Unit.convertPixelToUnit(Integer.parseInt(offsetY), engineResolution));

			if (component.equals("special_printdate")) {
				info.setSystemFieldType(2);
				SetDataFormat(info, dhtmlSession);
			}
			else if (component.equals("special_printtime")) {
				info.setSystemFieldType(3);
				SetTimeFormat(info, dhtmlSession);
			}
			else if (component.equals("special_fetchdate")) {
				info.setSystemFieldType(4);
				SetDataFormat(info, dhtmlSession);
			}
			else if (component.equals("special_fetchtime")) {
				info.setSystemFieldType(5);
				SetTimeFormat(info, dhtmlSession);
			}
			else if (component.equals("special_recordnumber")) {
				info.setSystemFieldType(8);
			}
			else if (component.equals("special_totalrecords")) {
				info.setSystemFieldType(17);
			}
			else if (component.equals("special_totalfetchrecords")) {
				info.setSystemFieldType(18);
			}
			else if (component.equals("special_groupname")) {
				info.setSystemFieldType(9);
			}
			else if (component.equals("special_groupnumber")) {
				info.setSystemFieldType(10);
			}
			else if (component.equals("special_totalgroupnumber")) {
				info.setSystemFieldType(11);
			}
			else if (component.equals("special_pagenumber")) {
				info.setSystemFieldType(12);
			}
			else if (component.equals("special_globalpagenumber")) {
				info.setSystemFieldType(19);
			}
			else if (component.equals("special_totalpagenumber")) {
				info.setSystemFieldType(13);
			}
			else if (component.equals("special_globaltotalpagenumber")) {
				info.setSystemFieldType(20);
			}
			else if (component.equals("special_sqlstatement")) {
				info.setSystemFieldType(14);
			}
			else if (component.equals("special_username")) {
				info.setSystemFieldType(1);
			}
			else if (component.equals("special_modifieddate")) {
				info.setSystemFieldType(6);
				SetDataFormat(info, dhtmlSession);

			}
			else if (component.equals("special_modifiedtime")) {
				info.setSystemFieldType(7);
				SetTimeFormat(info, dhtmlSession);
			}
			else if (component.equals("special_taskid")) {
				info.setSystemFieldType(15);
			}
			else if (component.equals("special_pagenofm")) {
				info.setSystemFieldType(16);
			}
			else if (component.equals("special_globalpagenofm")) {
				info.setSystemFieldType(21);
			}
			else if (component.equals("special_reportpathonserver")) {
				info.setSystemFieldType(22);
			}
			else if (component.equals("special_reportpathondisk")) {
				info.setSystemFieldType(23);
			}
			else if (component.equals("special_catalogpathonserver")) {
				info.setSystemFieldType(24);
			}
			else if (component.equals("special_catalogpathondisk")) {
				info.setSystemFieldType(25);
			}

			info.setFieldType(37);
			result.put("field_ifno", new DisplayFieldInfo[] { info });
			result.put("comp_name", beforeName);
			op = 104;
		}
		else if (component.equalsIgnoreCase("image")) {

			// Image sizes are raw browser pixels converted at the current resolution, without the
			// zoom rescaling used for the offsets.
			int pictureWidth = Unit.convertPixelToUnit(Integer.parseInt((String) params.get("w")), engineResolution);
			int pictureHeight = Unit.convertPixelToUnit(Integer.parseInt((String) params.get("h")), engineResolution);
			result.put("width", String.valueOf(pictureWidth));
			result.put("height", String.valueOf(pictureHeight));
			result.put("picture_name", DHTMLUtil.unescape((String) params.get("imageName")));
			result.put("display_name", DHTMLUtil.unescape((String) params.get("displayName")));
			result.put("position_x", String.valueOf(Unit.convertPixelToUnit(Integer.parseInt(offsetX), engineResolution)));
			result.put("position_y", String.valueOf(Unit.convertPixelToUnit(Integer.parseInt(offsetY), engineResolution)));
			result.put("comp_name", beforeName);
			op = 105;
		}
		else if (component.equalsIgnoreCase("filter_control")) {
			// Controls convert the offsets with the one-argument convertPixelToUnit, unlike labels
			// and images, which pass the resolution.
			result.put("x", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(offsetX))));
			result.put("y", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(offsetY))));
			result.put("comp_name", beforeName);
			FilterControlDef filterControlDef = FilterControlDef.parse((String) params.get(DHTMLConstant.PARAM_OBJ_DEF));
			FilterControlInfo filterControlInfo = TemplateKit.convertFilterControlDef(filterControlDef);
			String format = filterControlDef.getFormat();
			filterControlInfo.setFormat(format);
			result.put("object_info", filterControlInfo);
			op = 130;
		}
		else if (component.equalsIgnoreCase("parameter_form_control")) {
			result.put("x", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(offsetX))));
			result.put("y", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(offsetY))));
			result.put("comp_name", beforeName);

			ParamFormControlDef paramFormControlDef = ParamFormControlDef.parse((String) params.get(DHTMLConstant.PARAM_OBJ_DEF));
			ParamFormInfo paramFormInfo = buildParamFormInfo(paramFormControlDef);
			result.put("object_info", paramFormInfo);
			op = 128;
		}
		else if (component.equalsIgnoreCase("parameter_control")) {
			result.put("x", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(offsetX))));
			result.put("y", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(offsetY))));
			result.put("comp_name", beforeName);
			ParamControlDef paramControlDef = ParamControlDef.parse((String) params.get(DHTMLConstant.PARAM_OBJ_DEF));
			ParameterInfo parameterInfo = paramControlDef.getParameterInfo();
			// The input field sits 6000 units to the right of its label at the same y, with a
			// fixed size of 8986 by 1152 units.
			String labelText = DHTMLAssembler.getParamLableText(parameterInfo);

			DisplayFieldInfo info = new DisplayFieldInfo(null, parameterInfo.getName(), labelText, null);
			info.setFieldType(344);
			info.setDataSourceName(parameterInfo.getDataSource());
			info.setWidth(8986);
			info.setHeight(1152);
			DisplayFieldInfo labelInfo = new DisplayFieldInfo(null, null, labelText, null);
			labelInfo.setFieldType(9);
			int labelX = Unit.convertPixelToUnit(Integer.parseInt(offsetX));
			int labelY = Unit.convertPixelToUnit(Integer.parseInt(offsetY));
			labelInfo.setX(labelX);
			labelInfo.setY(labelY);
			info.setTitle(labelInfo);
			info.setX(labelX + 6000);
			info.setY(labelY);
			result.put("field_ifno", new DisplayFieldInfo[] { info });
			if (parameterInfo.getDataSource() != null) {
				result.put("dhtml_view", parameterInfo.getDataSource());
			}

			op = 129;
		}
		else if (component.equalsIgnoreCase("navigation_control")) {
			result.put("x", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(offsetX))));
			result.put("y", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(offsetY))));
			result.put("comp_name", beforeName);
			result.put("navigation_button_order", new int[] { 3, 5, 2 });
			op = 131;
		}
		else if (component.equalsIgnoreCase("pagebreak")) {
			// A page break goes into the section of SectionDsId when PageBreak allows it,
			// positioned by one of the section's bands. Otherwise it goes on the page, and the
			// page's objects are split at the click height into comp_name and comp_name1.
			String dsId = (String) params.get("SectionDsId");
			JetRptObject rootObject = null;
			boolean canInsert = false;
			JetRptSectionObject sectionObject = null;

			if (dsId != null) {
				rootObject = (JetRptObject) rptSheet.getRstObj(dsId).getTemplate();
			}
			if (dsId != null) {
				sectionObject = (JetRptSectionObject) RptToolkit.getCrosstabLevelComponentBySubObject(rootObject, new String[] { "SectionObject" });
				canInsert = PageBreak.CanInsert(sectionObject);
			}
			if (canInsert) {
				JetRptSectionObject sectionObject2 = (JetRptSectionObject) RptToolkit.getCrosstabLevelComponentBySubObject(rootObject, new String[] { "GroupHeader",
						"GroupFooter", "DetailPanel", "SectionPageHeader", "SectionPageFooter" });
				// The engine keyword of the clicked result is replaced by the keyword of the
				// section's result.
				result.remove("engine_keyword");
				String subReportKey = DToolkit.getSubReportKey(rptSheet, dsId);
				if (subReportKey != null) {
					result.put("engine_keyword", subReportKey);
				}
				result.put("parent_container", sectionObject.getInstName());
				result.put("reference_point", sectionObject2.getInstName());
				op = 161;
			}
			else {
				int y = Unit.convertPixelToUnit(Integer.parseInt(offsetY));
				// split the page objects above and below the break position
				ArrayList<String> leftVec = new ArrayList<String>();
				ArrayList<String> rightVec = new ArrayList<String>();
				TemplateDesignerPageViewer.Layout(pagePanel, ObjectLogicFactory.getPageLogic().getObjectList(pagePanel, jetRptPageBreaker),
						new LayoutCallback4InsertPageBreaker(leftVec, rightVec, y));
				result.put("parent_container", pagePanel.getInstName());
				result.put("comp_name", leftVec);
				result.put("comp_name1", rightVec);
				if (jetRptPageBreaker != null) {
					result.put("reference_point", jetRptPageBreaker.getInstNameDirectly());
				}
				op = 161;
			}
		}

		// When the parent container is the report body, the page panel becomes start_position and
		// any page breaker becomes reference_point. This path needs pagePanel to have been found.
		String startPosition = (String) result.get("parent_container");
		if (report.getRptBody().getInstName().equals(startPosition)) {
			if (jetRptPageBreaker != null) {
				result.put("reference_point", jetRptPageBreaker.getInstNameDirectly());
			}
			result.put("start_position", pagePanel.getInstName());
		}

		return op;
	}

	/**
	 * Builds the parameter form description. In "other" mode, parameters are grouped by the file
	 * name of their report set resource, keeping their order within each group; otherwise a flat
	 * list is used. Label and data source maps are keyed by parameter name, so a repeated name
	 * keeps its last label but appears twice in the list. A submit button is added when the
	 * definition includes one.
	 */
	private static ParamFormInfo buildParamFormInfo(ParamFormControlDef paramFormControlDef) {
		ParamFormInfo paramFormInfo = null;
		List params = paramFormControlDef.getParams();
		if (paramFormControlDef.isOther()) {
			List<String> otherReports = paramFormControlDef.getOtherReports();

			Map<String, List<String>> orderParams = new HashMap<String, List<String>>();
			Map<String, String> paramLabelNames = new HashMap<String, String>();
			Map<String, String> paramDataSources = new HashMap<String, String>();
			List<String> paramList = new ArrayList<String>();

			int size = params == null ? 0 : params.size();
			for (int i = 0; i < size; i++) {
				ParamControlDef p = (ParamControlDef) params.get(i);
				ParameterInfo info = p.getParameterInfo();

				String paramResourceName = FileUtil.getFileName(p.getRptSetResourceName());

				List<String> paramNames = orderParams.get(paramResourceName);
				if (paramNames == null) {
					paramNames = new ArrayList<String>();
					orderParams.put(paramResourceName, paramNames);
				}

				String paramName = info.getName();
				paramNames.add(paramName);
				paramLabelNames.put(paramName, getParamLableText(info));
				paramDataSources.put(paramName, info.getDataSource());
				paramList.add(paramName);
			}

			paramFormInfo = new ParamFormInfo(otherReports, orderParams, paramDataSources, paramLabelNames, paramList);
		}
		else {
			Map<String, String> paramLabelNames = new HashMap<String, String>();
			Map<String, String> paramDataSources = new HashMap<String, String>();
			List<String> paramList = new ArrayList<String>();

			int size = params == null ? 0 : params.size();
			for (int i = 0; i < size; i++) {
				ParameterInfo info = ((ParamControlDef) params.get(i)).getParameterInfo();

				String name = info.getName();
				paramLabelNames.put(name, getParamLableText(info));
				paramDataSources.put(name, info.getDataSource());
				paramList.add(name);
			}

			paramFormInfo = new ParamFormInfo(paramDataSources, paramLabelNames, paramList);
		}

		if (paramFormControlDef.isIncludeSubmit()) {
			DisplayFieldInfo submit = new DisplayFieldInfo(null, null, null, null);
			submit.setFieldType(9);
			paramFormInfo.setSubmitButton(submit);
		}

		return paramFormInfo;
	}

	/**
	 * Builds a section object description. Each band is 0.20833 inches high and the section is
	 * five bands high. The width is the rescaled w minus x minus 1 pixel, converted to units. The
	 * FT entries become summary fields of the section footer. The F entries build groups, detail
	 * rows and fields, where each entry's depth indexes the list of containers created so far.
	 */
	private static SectionObjectInfo buildSectionObjectInfo(Hashtable params, DHTMLRptSheet rptSheet, String x, String rptsetid, String rptname, String rptId,
			String blColName, String username) throws JRScheduleException {

		DHTMLService service = DHTMLService.getInstance();

		DesignService ds = service.ds;
		Properties pp = service.dhtmlupm.getUserPreference(username);
		boolean indentGroupName = Boolean.valueOf(pp.getProperty("dhtml.customize_indent")).booleanValue();
		int indentSize = Unit.convertInchToUnit(Float.valueOf(pp.getProperty("dhtml.customize_indent_size")).floatValue());
		boolean alignSummary = Boolean.valueOf(pp.getProperty("dhtml.align_summaries")).booleanValue();

		int width = Integer.parseInt(transActualPixel(params.get("w"), rptSheet));
		width = width - Integer.parseInt(x);
		width = width - 1;
		width = Unit.convertPixelToUnit(width);
		int height = Unit.convertInchToUnit(0.20833);

		SectionObjectInfo sectionObjectInfo = new SectionObjectInfo();
		sectionObjectInfo.setHorizontal(false);
		sectionObjectInfo.setWidth(width);
		sectionObjectInfo.setHeight(height * 5);

		//Add section header.
		sectionObjectInfo.addHeaderInfo(new HeaderInfo(new Vector(), width, height));

		//Add page header.
		HeaderInfo pageHeaderInfo = new HeaderInfo(new Vector(), width, height);
		pageHeaderInfo.setProperty("Suppressed", "false");
		sectionObjectInfo.addPageHeaderInfo(pageHeaderInfo);

		//Add page footer.
		FooterInfo pageFooterInfo = new FooterInfo(new Vector(), width, height);
		pageFooterInfo.setProperty("Suppressed", "false");
		sectionObjectInfo.addPageFooterInfo(pageFooterInfo);

		//Add section footer for the summary fields.
		FooterInfo tableFooterInfo = new FooterInfo(new Vector(), width, height);
		// fts counts the FT<i> entries, each of the form [mapping name, real name, aggregate code,
		// display name].
		int gapSelect = Integer.parseInt((String) params.get("fts"));
		for (int i = 0; i < gapSelect; i++) {
			String[] gapField = (String[]) params.get("FT" + i);
			String mappingName = gapField[0];
			String realName = gapField[1];
			int aggFunc = Integer.parseInt(gapField[2]);
			String displayName = DHTMLUtil.unescape(gapField[3]);

			Hashtable pro = ds.getResouceDefaultProps(rptsetid, rptname, blColName, 2, mappingName, rptId);

			DisplayFieldInfo titleInfo = new DisplayFieldInfo(null, null, displayName, null);
			titleInfo.setFieldType(9);

			DisplayFieldInfo info = new DisplayFieldInfo(mappingName, null, displayName, null);
			info.setTitle(titleInfo);
			info.setProperties(pro);
			info.setSummaryInfo(true, null, null);

			tableFooterInfo.addDisplayInfo(info);
		}
		sectionObjectInfo.addFooterInfo(tableFooterInfo);

		String style = (String) params.get("cstyle");

		String str_inheritStyle = (String) params.get("isInheritStyle");
		String str_replaceCurrent = (String) params.get("isReplaceCurrent");

		if (!"true".equals(str_inheritStyle))
			str_inheritStyle = "false";
		if (!"true".equals(str_replaceCurrent))
			str_replaceCurrent = "false";

		if (style != null) {
			if (style.indexOf("Customize") < 0) {
				style = ReportEnv.stylePath + style + ".css";
			}
			sectionObjectInfo.setStyle(style);
			sectionObjectInfo.setStyleInherit("true".equals(str_inheritStyle) ? true : false);
			sectionObjectInfo.setClearCurStyle("true".equals(str_replaceCurrent) ? true : false);
		}

		// containers indexed by the depth the client sends with each field
		Vector vec = new Vector();
		vec.add(sectionObjectInfo);

		// Example trace: F0 [Region, G, 0] adds a group under the section, giving vec [S, G1]. F1
		// [City, G, 1] nests under G1. F2 [x, DR, 2] adds a detail row under G2 at vec index 3 and
		// sets lastPos to 2. F3 [Amount, D, 3] has a depth above lastPos and goes into that detail
		// row. F4 [Total, M, 1] goes into G1's footer.
		int fs = Integer.parseInt((String) params.get("fs"));
		int lastPos = -1;
		float sumAdd = 0;
		for (int k = 0; k < fs; k++) {
			String[] arr = (String[]) params.get("F" + k);
			String mappingName = arr[0];
			String type = arr[1];
			int depth = Integer.parseInt(arr[2]);
			String displayName = null;
			int draw = 0;
			// For a group, the fourth part is its draw value; for other types, it is the display
			// name.
			if (arr.length > 3) {
				if (type.equals("G")) {
					draw = Integer.parseInt(arr[3]);
				}
				else {
					displayName = DHTMLUtil.unescape(arr[3]);
				}
			}

			if (type.equals("G")) {

				GroupInfo groupInfo = new GroupInfo(mappingName, null, draw, null, true);

				//Add group header.
				HeaderInfo headerInfo = new HeaderInfo(new Vector());
				headerInfo.setWidth(width);
				headerInfo.setHeight(height);
				groupInfo.addHeaderInfo(headerInfo);

				//Add group footer.
				FooterInfo footerInfo = new FooterInfo(new Vector());
				footerInfo.setWidth(width);
				footerInfo.setHeight(height);
				groupInfo.addFooterInfo(footerInfo);

				// With the indent preference on, every group uses the preferred size. Otherwise
				// the group uses the field's default width property, which must be numeric.
				if (indentGroupName) {
					groupInfo.setIndentSize(indentSize);
				}
				else {
					Hashtable pro = ds.getResouceDefaultProps(rptsetid, rptname, blColName, 2, mappingName, rptId);
					groupInfo.setIndentSize(Integer.parseInt((String) pro.get(PropertyNames.getDefinitionName(PropertyNames.Width))));
				}

				Object temp = vec.get(depth);

				if (temp instanceof SectionObjectInfo) {
					((SectionObjectInfo) temp).addChild(groupInfo);
				}
				else if (temp instanceof GroupInfo) {
					((GroupInfo) temp).addChild(groupInfo);
				}

				vec.add(groupInfo);

			}
			else if (type.equals("DR")) {
				DetailInfo detailInfo = new DetailInfo(new Vector(), false, false, false);
				detailInfo.setWidth(width);
				detailInfo.setHeight(height);
				// A detail row at a depth above 0 must point at a group in vec.
				if (depth > 0) {
					((GroupInfo) vec.get(depth)).addChild(detailInfo);
				}
				else {
					if (sectionObjectInfo == vec.get(depth)) {
						sectionObjectInfo.addChild(detailInfo);
					}
				}

				vec.add(detailInfo);
				lastPos = depth;
			}
			else if ((type.equals("D") || type.equals("M")) && lastPos != -1 && depth > lastPos) {
				DetailInfo detailInfo = (DetailInfo) vec.get(depth);
				if (depth > lastPos) {
					Hashtable pro = ds.getResouceDefaultProps(rptsetid, rptname, blColName, 2, mappingName, rptId);
					DisplayFieldInfo info = new DisplayFieldInfo(mappingName, null, displayName, pageHeaderInfo);
					info.setProperties(pro);
					detailInfo.addDisplayInfo(info);
				}
			}
			else if ((type.equals("D") || type.equals("M")) && (lastPos == -1 || depth <= lastPos)) {
				GroupInfo groupInfo = (GroupInfo) vec.get(depth);
				Vector footerInfos = groupInfo.getFooterInfos();
				FooterInfo footerInfo;
				if (footerInfos != null && footerInfos.size() != 0) {
					footerInfo = groupInfo.getFooterInfo(0);
				}
				else {
					footerInfo = new FooterInfo(new Vector());
					footerInfo.setWidth(width);
					footerInfo.setHeight(height);
					groupInfo.addFooterInfo(footerInfo);
				}
				Hashtable pro = ds.getResouceDefaultProps(rptsetid, rptname, blColName, 2, mappingName, rptId);

				DisplayFieldInfo info = new DisplayFieldInfo(mappingName, null, displayName, footerInfo);
				info.setFieldType(10);
				if (type.equals("M")) {
					BLNode node = ds.getRefDataElementWithScope(rptsetid, rptname, blColName, 2, mappingName, rptId);
					if (node.getElementType() == 5) {
						info.setSummaryInfo(true, ((MeasureInfo) node).getAggFunction(), null);
						info.setSumOnFieldName(((MeasureInfo) node).getRefMappingName());
					}

					if (displayName != null && !displayName.equals("")) {
						DisplayFieldInfo titleInfo = new DisplayFieldInfo(null, null, displayName, null);
						titleInfo.setFieldType(9);
						info.setTitle(titleInfo);
					}
				}
				info.setProperties(pro);
				footerInfo.addDisplayInfo(info);
			}
		}
		//handle the alignSummaryVertically problem.
		sectionObjectInfo.setAlignSummaryVertically(alignSummary);

		return sectionObjectInfo;
	}

	/**
	 * Builds a table description, the table counterpart of buildSectionObjectInfo, using the same
	 * F and FT entries and the same depth indexing. tableType chooses createTableWay. That layout
	 * decides the group column flags, where summaries go and whether the detail row is hidden.
	 */
	private static TableInfo buildTableInfo(Hashtable params, DHTMLRptSheet rptSheet, String x, String rptsetid, String rptname, String rptId, String blColName,
			String username) throws JRScheduleException {
		DHTMLService service = DHTMLService.getInstance();

		DesignService ds = service.ds;
		Properties pp = service.dhtmlupm.getUserPreference(username);
		boolean indentGroupName = Boolean.valueOf(pp.getProperty("dhtml.customize_indent")).booleanValue();
		int indentSize = Unit.convertInchToUnit(Float.valueOf(pp.getProperty("dhtml.customize_indent_size")).floatValue());
		boolean alignSummary = Boolean.valueOf(pp.getProperty("dhtml.align_summaries")).booleanValue();

		int width = Integer.parseInt(transActualPixel(params.get("w"), rptSheet));
		width = width - Integer.parseInt(x);
		width = width - 1;
		width = Unit.convertPixelToUnit(width);
		int height = Unit.convertInchToUnit(0.20833);
		// 0: group above, 1: group left, 2: group left above, 3: summary
		int createTableWay = 0;
		if (params.containsKey("tableType")) {
			String type = (String) params.get("tableType");
			if (type.equals("table_group_above"))
				createTableWay = 0;
			else if (type.equals("table_group_left"))
				createTableWay = 1;
			else if (type.equals("table_group_left_above"))
				createTableWay = 2;
			else if (type.equals("table_summary"))
				createTableWay = 3;
		}

		TableInfo tableInfo = new TableInfo(null, null, null, new Vector());
		tableInfo.setTableEnv(2);
		tableInfo.setCreateTableWay(createTableWay);

		tableInfo.setHorizontal(false);
		tableInfo.setWidth(width);

		//Add table header for detail fields.
		HeaderInfo headerInfo = new HeaderInfo(new Vector(), width, height);
		tableInfo.addHeaderInfo(headerInfo);

		//Add table footer for the summary fields.
		FooterInfo footerInfo = new FooterInfo(new Vector(), width, height);
		int gapSelect = Integer.parseInt((String) params.get("fts"));
		for (int i = 0; i < gapSelect; i++) {
			String[] gapField = (String[]) params.get("FT" + i);
			String mappingName = gapField[0];
			String realName = gapField[1];
			int aggFunc = Integer.parseInt(gapField[2]);
			String displayName = DHTMLUtil.unescape(gapField[3]);

			int renderType = DefaultRenderType.Get(Type.Get(ds, rptsetid, rptname, rptId, blColName, mappingName));
			Hashtable pro = ds.getResouceDefaultProps(rptsetid, rptname, blColName, 2, mappingName, rptId);

			// In layout 1, an FT entry with six parts names its band (Header or Footer) and a
			// detail column. A blank column sends show-summary mode 1; a column number sends mode
			// 2 with that index. Any other band name sends nothing.
			if (createTableWay == 1 && gapField.length > 5) {
				String site = gapField[4];
				String col = gapField[5];
				if (site.equals("Header")) {
					DisplayFieldInfo info = new DisplayFieldInfo(mappingName, null, displayName, headerInfo);
					info.setRenderType(renderType);
					info.setProperties(pro);
					DisplayFieldInfo titleInfo = new DisplayFieldInfo(null, null, displayName, null);
					titleInfo.setFieldType(9);
					info.setTitle(titleInfo);
					info.setSummaryInfo(true, null, null);
					if (!col.trim().equals("")) {
						info.setShowSummaryColumn(2);
						info.setDetailColumnIndex(Integer.parseInt(col));
					}
					else {
						info.setShowSummaryColumn(1);
					}
					headerInfo.addDisplayInfo(info);
				}
				else if (site.equals("Footer")) {

					DisplayFieldInfo info = new DisplayFieldInfo(mappingName, null, displayName, footerInfo);
					info.setRenderType(renderType);
					info.setProperties(pro);
					info.setSummaryInfo(true, null, null);
					boolean summ = true;
					if (createTableWay == 1 && realName.equals("M")) {
						BLNode node = ds.getRefDataElementWithScope(rptsetid, rptname, blColName, 2, mappingName, rptId);
						String fun = null;
						if (node.getElementType() == 5) {
							fun = ((MeasureInfo) node).getAggFunction();
						}
						info.setSummaryInfo(true, fun, null);
						info.setSumOnFieldName(((MeasureInfo) node).getRefMappingName());

						// no title when a summary with the same function is already shown
						for (int j = 0; j < footerInfo.getDisplayInfos().size(); j++) {
							DisplayFieldInfo d = (DisplayFieldInfo) footerInfo.getDisplayInfo(j);
							if (d.getAggFunc() != null && fun != null) {
								if (d.getAggFunc().equals(fun)) {
									summ = false;
									break;
								}
							}
						}
					}
					if (summ) {
						DisplayFieldInfo titleInfo = new DisplayFieldInfo(null, null, displayName, null);
						titleInfo.setFieldType(9);
						info.setTitle(titleInfo);
					}
					if (!col.trim().equals("")) {
						info.setShowSummaryColumn(2);
						info.setDetailColumnIndex(Integer.parseInt(col));
					}
					else {
						info.setShowSummaryColumn(1);
					}
					footerInfo.addDisplayInfo(info);
				}
			}
			else {
				// Every other summary goes to the table footer with a title. Measures of element
				// type 5 add their function and source field, and layout 3 sends show-summary mode
				// 0.
				DisplayFieldInfo info = new DisplayFieldInfo(mappingName, null, displayName, footerInfo);
				info.setRenderType(renderType);
				info.setProperties(pro);
				DisplayFieldInfo titleInfo = new DisplayFieldInfo(null, null, displayName, null);
				titleInfo.setFieldType(9);
				info.setTitle(titleInfo);

				String fun = null;
				if (realName.equals("M")) {
					BLNode node = ds.getRefDataElementWithScope(rptsetid, rptname, blColName, 2, mappingName, rptId);
					if (node.getElementType() == 5) {
						fun = ((MeasureInfo) node).getAggFunction();
						info.setSumOnFieldName(((MeasureInfo) node).getRefMappingName());
					}

				}
				info.setSummaryInfo(true, fun, null);

				if (tableInfo.getCreateTableWay() == 3)
					info.setShowSummaryColumn(0);
				footerInfo.addDisplayInfo(info);
			}

		}
		tableInfo.addFooterInfo(footerInfo);

		String style = (String) params.get("cstyle");

		String str_inheritStyle = (String) params.get("isInheritStyle");
		String str_replaceCurrent = (String) params.get("isReplaceCurrent");

		if (!"true".equals(str_inheritStyle))
			str_inheritStyle = "false";
		if (!"true".equals(str_replaceCurrent))
			str_replaceCurrent = "false";

		if (style != null) {
			if (style.indexOf("Customize") < 0) {
				style = ReportEnv.stylePath + style + ".css";
			}
			tableInfo.setStyle(style);
			tableInfo.setStyleInherit("true".equals(str_inheritStyle) ? true : false);
			tableInfo.setClearCurStyle("true".equals(str_replaceCurrent) ? true : false);

		}

		// containers indexed by the depth the client sends with each field
		Vector vec = new Vector();
		// the groups in creation order
		Vector<GroupInfo> groupV = new Vector<GroupInfo>();

		vec.add(tableInfo);

		int fs = Integer.parseInt((String) params.get("fs"));

		int lastPos = -1;
		float sumAdd = 0;
		for (int k = 0; k < fs; k++) {
			String[] arr = (String[]) params.get("F" + k);
			String mappingName = arr[0];
			String type = arr[1];
			int depth = Integer.parseInt(arr[2]);
			int realtype = DefaultRenderType.Get(Type.Get(ds, rptsetid, rptname, rptId, blColName, mappingName));
			String displayName = null;
			int draw = 0;
			if (arr.length > 3) {
				if (type.equals("G")) {
					draw = Integer.parseInt(arr[3]);
					// A table group entry carries the draw value at index 3 and the display name
					// at index 4, so it must have at least five parts.
					displayName = DHTMLUtil.unescape(arr[4]);
				}
				else {
					displayName = DHTMLUtil.unescape(arr[3]);
				}
			}

			if (type.equals("G")) {

				GroupInfo groupInfo = new GroupInfo(mappingName, null, draw, null, true);

				groupInfo.getGroupFieldInfo().setDisplayName(displayName);
				// Layout 0 uses neither group columns nor combined headers, and layouts 1 and 3
				// use both. Layout 1 also turns off Repeat on the group field, and layout 2 uses
				// group columns with separate headers.
				if (tableInfo.getCreateTableWay() == 0) {
					groupInfo.setCreateGroupColumn(false);
					groupInfo.setCombineGroupHeader(false);
				}
				else if (tableInfo.getCreateTableWay() == 1) {
					groupInfo.setCreateGroupColumn(true);
					groupInfo.setCombineGroupHeader(true);
					groupInfo.getGroupFieldInfo().setProperty("Repeat", "false");
				}
				else if (tableInfo.getCreateTableWay() == 2) {
					groupInfo.setCreateGroupColumn(true);
					groupInfo.setCombineGroupHeader(false);
				}
				else if (tableInfo.getCreateTableWay() == 3) {
					groupInfo.setCreateGroupColumn(true);
					groupInfo.setCombineGroupHeader(true);
				}

				//Add group header.
				HeaderInfo groupHeaderInfo = new HeaderInfo(new Vector());
				groupHeaderInfo.setWidth(width);
				groupHeaderInfo.setHeight(height);
				groupInfo.addHeaderInfo(groupHeaderInfo);

				//Add group footer.
				FooterInfo groupFooterInfo = new FooterInfo(new Vector());
				groupFooterInfo.setWidth(width);
				groupFooterInfo.setHeight(height);
				groupInfo.addFooterInfo(groupFooterInfo);

				if (indentGroupName) {
					groupInfo.setIndentSize(indentSize);
				}
				else {
					Hashtable pro = ds.getResouceDefaultProps(rptsetid, rptname, blColName, 2, mappingName, rptId);
					groupInfo.setIndentSize(Integer.parseInt((String) pro.get(PropertyNames.getDefinitionName(PropertyNames.Width))));
				}

				// VERTICAL_TO_DETAIL "true" marks every group header as vertical to the detail.
				if (params.get("VERTICAL_TO_DETAIL") != null && params.get("VERTICAL_TO_DETAIL").equals("true")) {
					groupHeaderInfo.setVerticalToDetail(true);
				}
				else {
					groupHeaderInfo.setVerticalToDetail(false);
				}

				Object temp = vec.get(depth);

				if (temp instanceof TableInfo) {
					((TableInfo) temp).addChild(groupInfo);
				}
				else if (temp instanceof GroupInfo) {
					((GroupInfo) temp).addChild(groupInfo);
				}

				vec.add(groupInfo);
				groupV.add(groupInfo);

			}
			else if (type.equals("DR")) {
				DetailInfo detailInfo = new DetailInfo(new Vector(), false, false, false);
				detailInfo.setWidth(width);
				detailInfo.setHeight(height);
				if (depth > 0) {
					((GroupInfo) vec.get(depth)).addChild(detailInfo);
				}
				else {
					if (tableInfo == vec.get(depth)) {
						tableInfo.addChild(detailInfo);
					}
				}
				// a summary table hides its detail row
				if (tableInfo.getCreateTableWay() == 3) {
					detailInfo.setProperty("Invisible", "true");
				}
				vec.add(detailInfo);
				lastPos = depth;
			}
			else if ((type.equals("D") || type.equals("M")) && lastPos != -1 && depth > lastPos) {
				DetailInfo detailInfo = (DetailInfo) vec.get(depth);
				if (depth > lastPos) {
					Hashtable pro = ds.getResouceDefaultProps(rptsetid, rptname, blColName, 2, mappingName, rptId);
					DisplayFieldInfo info = new DisplayFieldInfo(mappingName, null, displayName, headerInfo);
					info.setRenderType(realtype);
					info.setProperties(pro);
					detailInfo.addDisplayInfo(info);
				}
			}
			else if ((type.equals("D") || type.equals("M")) && (lastPos == -1 || depth <= lastPos)) {

				Hashtable pro = ds.getResouceDefaultProps(rptsetid, rptname, blColName, 2, mappingName, rptId);
				GroupInfo groupInfo = (GroupInfo) vec.get(depth);

				// In layout 1, a six-part entry is placed in the group's header or footer at the
				// given detail column, creating the band when missing. A measure's title is left
				// off in a footer that already shows the same function.
				if (createTableWay == 1 && arr.length > 5) {
					String site = arr[4];
					String col = arr[5];
					if (site.equals("Header")) {
						Vector headerInfos = groupInfo.getHeaderInfos();
						HeaderInfo hInfo;
						if (headerInfos != null && headerInfos.size() != 0) {
							hInfo = groupInfo.getHeaderInfo(0);
						}
						else {
							hInfo = new HeaderInfo(new Vector());
							hInfo.setWidth(width);
							hInfo.setHeight(height);
							groupInfo.addHeaderInfo(hInfo);
						}

						DisplayFieldInfo info = new DisplayFieldInfo(mappingName, null, displayName, null);
						info.setFieldType(10);
						info.setShowSummaryColumn(2);
						info.setDetailColumnIndex(Integer.parseInt(col));
						if (type.equals("M")) {
							BLNode node = ds.getRefDataElementWithScope(rptsetid, rptname, blColName, 2, mappingName, rptId);
							if (node.getElementType() == 5) {
								info.setSummaryInfo(true, ((MeasureInfo) node).getAggFunction(), null);
								info.setSumOnFieldName(((MeasureInfo) node).getRefMappingName());
							}

							if (displayName != null && !displayName.equals("")) {
								DisplayFieldInfo titleInfo = new DisplayFieldInfo(null, null, displayName, null);
								titleInfo.setFieldType(9);

								info.setTitle(titleInfo);
							}
						}
						info.setRenderType(realtype);
						info.setProperties(pro);
						hInfo.addDisplayInfo(info);
					}
					else if (site.equals("Footer")) {
						Vector footerInfos = groupInfo.getFooterInfos();
						FooterInfo fInfo;
						if (footerInfos != null && footerInfos.size() != 0) {
							fInfo = groupInfo.getFooterInfo(0);
						}
						else {
							fInfo = new FooterInfo(new Vector());
							fInfo.setWidth(width);
							fInfo.setHeight(height);
							groupInfo.addFooterInfo(fInfo);
						}

						DisplayFieldInfo info = new DisplayFieldInfo(mappingName, null, displayName, null);
						info.setFieldType(10);
						info.setShowSummaryColumn(2);
						info.setDetailColumnIndex(Integer.parseInt(col));

						if (type.equals("M")) {
							BLNode node = ds.getRefDataElementWithScope(rptsetid, rptname, blColName, 2, mappingName, rptId);
							String fun = null;
							if (node.getElementType() == 5) {
								fun = ((MeasureInfo) node).getAggFunction();
								info.setSummaryInfo(true, fun, null);
								info.setSumOnFieldName(((MeasureInfo) node).getRefMappingName());
							}

							if (displayName != null && !displayName.equals("")) {
								boolean useTitle = true;
								if (createTableWay == 1) {
									for (int j = 0; j < fInfo.getDisplayInfos().size(); j++) {
										DisplayFieldInfo d = (DisplayFieldInfo) fInfo.getDisplayInfo(j);
										if (d.getAggFunc() != null && fun != null) {
											if (d.getAggFunc().equals(fun)) {

												useTitle = false;
												break;
											}

										}
									}
								}

								if (useTitle) {
									DisplayFieldInfo titleInfo = new DisplayFieldInfo(null, null, displayName, null);
									titleInfo.setFieldType(9);

									info.setTitle(titleInfo);
								}
							}
						}
						info.setRenderType(realtype);
						info.setProperties(pro);

						fInfo.addDisplayInfo(info);
					}
				}
				else {
					Vector footerInfos = groupInfo.getFooterInfos();
					FooterInfo groupFooterInfo;
					if (footerInfos != null && footerInfos.size() != 0) {
						groupFooterInfo = groupInfo.getFooterInfo(0);
					}
					else {
						groupFooterInfo = new FooterInfo(new Vector());
						groupFooterInfo.setWidth(width);
						groupFooterInfo.setHeight(height);
						groupInfo.addFooterInfo(groupFooterInfo);
					}

					DisplayFieldInfo info = new DisplayFieldInfo(mappingName, null, displayName, null);
					info.setFieldType(10);
					// Other fields go into the group footer with show-summary mode 1 for layout 0,
					// and mode 0 for layouts 2 and 3. Layout 1 leaves the mode unset.
					if (tableInfo.getCreateTableWay() == 0) {
						info.setShowSummaryColumn(1);
					}
					else if (tableInfo.getCreateTableWay() == 2) {
						info.setShowSummaryColumn(0);
					}
					else if (tableInfo.getCreateTableWay() == 3) {
						info.setShowSummaryColumn(0);
					}

					if (type.equals("M")) {
						BLNode node = ds.getRefDataElementWithScope(rptsetid, rptname, blColName, 2, mappingName, rptId);
						if (node.getElementType() == 5) {
							info.setSummaryInfo(true, ((MeasureInfo) node).getAggFunction(), null);
							info.setSumOnFieldName(((MeasureInfo) node).getRefMappingName());
						}

						if (displayName != null && !displayName.equals("")) {
							DisplayFieldInfo titleInfo = new DisplayFieldInfo(null, null, displayName, null);
							titleInfo.setFieldType(9);
							info.setTitle(titleInfo);
						}
					}
					info.setRenderType(realtype);
					info.setProperties(pro);

					// Layout 3 moves the field out of the footer. With more than one group, a
					// depth equal to the group count puts it in the last group's header, and
					// smaller depths put it in the footer of group depth-1. With one group it
					// always goes to that group's header. For groups G1 and G2, depth 2 goes to
					// G2's header and depth 1 to G1's footer.
					if (tableInfo.getCreateTableWay() == 3)
						if (groupV.size() > 1) {
							if (depth == groupV.size()) {
								groupV.get(depth - 1).getHeaderInfo(0).addDisplayInfo(info);
							}
							else
								groupV.get(depth - 1).getFooterInfo(0).addDisplayInfo(info);
						}
						else
							groupV.get(depth - 1).getHeaderInfo(0).addDisplayInfo(info);
					else
						groupFooterInfo.addDisplayInfo(info);

				}
			}

		}
		//handle the alignSummaryVertically problem.
		tableInfo.setAlignSummaryVertically(alignSummary);

		return tableInfo;
	}

	/**
	 * Builds a crosstab description from the crosstabDef text. Column fields become column
	 * headers, row fields become row headers and summary fields become summary cells, each with
	 * its mapping name and an optional label. Sort codes 0 and 1 pass through, and any other
	 * becomes 3. The definition's style is copied into params as cstyle, which
	 * getInsertComponentParams reads right after calling this method.
	 */
	private static CrosstableInfo buildCrosstableInfo(Hashtable params) {

		Vector vec1 = new Vector();
		Vector vec2 = new Vector();
		Vector vec3 = new Vector();

		CrosstabDef ctDef = CrosstabDef.parse((String) params.get("crosstabDef"));
		String cstyle = ctDef.getStyle();
		if (cstyle != null) {
			params.put("cstyle", cstyle);
		}
		List cs = ctDef.getColumnFields();

		CTHdFldInfo info;
		if (cs != null) {
			for (Object o : cs) {
				FieldDef fDef = (FieldDef) o;
				info = new CTHdFldInfo("", true);

				info.set_blColumnName(fDef.getField().getMappingName());
				info.set_sortOrder(fDef.getSort() == 0 ? 0 : fDef.getSort() == 1 ? 1 : 3);
				if (fDef.getLabel() != null && !fDef.getLabel().equals("")) {
					info.set_title(fDef.getLabel());
				}
				vec1.add(info);
			}
		}
		List rs = ctDef.getRowFields();
		if (rs != null) {
			for (Object o : rs) {
				FieldDef fDef = (FieldDef) o;
				info = new CTHdFldInfo("", false);

				info.set_blColumnName(fDef.getField().getMappingName());
				info.set_sortOrder(fDef.getSort() == 0 ? 0 : fDef.getSort() == 1 ? 1 : 3);
				if (fDef.getLabel() != null && !fDef.getLabel().equals("")) {
					info.set_title(fDef.getLabel());
				}
				vec2.add(info);
			}
		}
		List ss = ctDef.getSummaryFields();
		if (ss != null) {
			for (Object o : ss) {
				FieldDef sDef = (FieldDef) o;
				CTSumFldInfo sinfo = new CTSumFldInfo();

				sinfo.set_blColumnName(sDef.getField().getMappingName());

				if (sDef.getLabel() != null && !sDef.getLabel().equals("")) {
					sinfo.set_label(sDef.getLabel());
				}
				vec3.add(sinfo);
			}
		}
		CrosstableInfo crosstableInfo = new CrosstableInfo(null, null, null, vec1, vec2, vec3);
		crosstableInfo.setHorizontal(false);
		crosstableInfo.setPosition(2);
		return crosstableInfo;
	}

	/**
	 * Reads the chart group options for the category or series prefix; with no <prefix>order entry
	 * it returns null. ascending, descending and nosort map to 0, 1 and 3, and anything else to
	 * -1. selectntype All, Top and Bottom map to ALL, TOP_N and BOTTOM_N, and others to null;
	 * selectnvalue must be numeric. A true is_baseon adds a sort on another field, and a true
	 * is_other keeps the remaining values under the given name.
	 */
	public static GroupInfo getGroupInfo(Hashtable params, boolean isCategory) {
		String preTag = isCategory ? "category" : "series";
		Object categoryOrder = params.get(preTag + "order");
		if (categoryOrder == null)
			return null;
		int order = ((String) categoryOrder).equals("ascending") ? 0 : ((String) categoryOrder).equals("descending") ? 1
				: ((String) categoryOrder).equals("nosort") ? 3 : -1;
		GroupInfo groupInfo = new GroupInfo(null, null, order);
		String categoryNType = (String) params.get(preTag + "selectntype");
		String selectType = (categoryNType.equals("All") ? "ALL" : categoryNType.equals("Top") ? "TOP_N" : categoryNType.equals("Bottom") ? "BOTTOM_N" : null);
		groupInfo.getAdvOption().setSelectType(selectType);
		String selectN = (String) params.get(preTag + "selectnvalue");
		groupInfo.getAdvOption().setSelectN(Integer.parseInt(selectN));

		if (Boolean.valueOf((String) params.get(preTag + "is_baseon")).booleanValue()) {
			String baseOn = (String) params.get(preTag + "baseon");
			String orderBaseOn = (String) params.get(preTag + "baseonorder");
			int orderOn = orderBaseOn.equals("ascending") ? 0 : orderBaseOn.equals("descending") ? 1 : 3;
			groupInfo.addSortInfo(new SortInfo(baseOn, orderOn));
		}
		boolean is_Other = Boolean.valueOf((String) params.get(preTag + "is_other")).booleanValue();
		groupInfo.getAdvOption().setKeepOthers(is_Other);
		if (is_Other) {
			String otherName = (String) params.get(preTag + "other");
			groupInfo.getAdvOption().setOtherName(otherName);
		}
		return groupInfo;
	}

	/**
	 * Builds the chart definition, passing X and Z to the constructor. Every name in pa gets its
	 * pa_<name> values as a non-series type, and every name in sa gets its sa_<name> values as a
	 * series type, each converted by ConvertChartValues. A missing isDetail means false, and a
	 * non-empty bulletData sets the data split size.
	 */
	public static ChartDefinition getChartDefinition(Hashtable params) throws JSONException, UserException {
		String value = (String) params.get("isDetail");
		boolean isDetail = ((value == null || value.equals("")) ? false : Boolean.valueOf(value).booleanValue());
		ChartDefinition chartDefinition;
		String parts[] = new String[0];
		String series[] = new String[0];
		Vector types = new Vector();
		Object pa;
		if ((pa = params.get("pa")) instanceof String) {
			parts = new String[1];
			parts[0] = (String) pa;
		}
		else if (pa instanceof String[])
			parts = (String[]) pa;
		Object sa;
		if ((sa = params.get("sa")) instanceof String) {
			series = new String[1];
			series[0] = (String) sa;
		}
		else if (sa instanceof String[])
			series = (String[]) sa;
		String x = (String) params.get("X");
		String z = (String) params.get("Z");
		chartDefinition = new ChartDefinition(x, z);
		for (int i = 0; i < parts.length; i++) {
			types = new Vector();
			Object typeValue = params.get("pa_" + parts[i]);
			if (typeValue instanceof String)
				types.add(typeValue);
			else if (typeValue instanceof String[]) {
				String temp[] = (String[]) typeValue;
				for (int j = 0; j < temp.length; j++)
					types.add(temp[j]);

			}
			chartDefinition.addType(parts[i], ConvertChartValues(types), false, -1);
		}
		for (int i = 0; i < series.length; i++) {
			types = new Vector();
			Object typeValue = params.get("sa_" + series[i]);
			if (typeValue instanceof String)
				types.add(typeValue);
			else if (typeValue instanceof String[]) {
				String temp[] = (String[]) typeValue;
				for (int j = 0; j < temp.length; j++)
					types.add(temp[j]);

			}
			chartDefinition.addType(series[i], ConvertChartValues(types), true, -1);
		}
		String bulletData = (String) params.get("bulletData");
		if (bulletData != null && !bulletData.equals(""))
			chartDefinition.setDataSplitSize(bulletData);
		chartDefinition.setDetail(isDetail);
		chartDefinition.setBVData(true);
		return chartDefinition;
	}

	/**
	 * Builds a request to turn a crosstab into a chart. Only from "crosstab" gives op 90 and
	 * searches for the Crosstab level. Any other from value leaves op at -1 and passes null names
	 * to the search. A style name without Customize becomes a .css path under ReportEnv.stylePath.
	 */
	public static Hashtable getTurnToChartParams(DesignService ds, Hashtable params, DHTMLRptSheet sheet) throws JSONException, UserException {
		String rptsetid = (String) params.get("rptsetid");
		String rptname = (String) params.get("rptname");
		String from = (String) params.get("from");
		String comName = (String) params.get("com_inst_name");
		String dsid = (String) params.get("dsid");
		JetRptObject obj = DHTMLAssembler.getComponent(ds, sheet, comName, dsid);
		String keyword = null;

		if (dsid != null) {
			keyword = DToolkit.getSubReportKey(sheet, dsid);
		}

		int op = -1;
		String[] strs = null;
		if (from.equals("crosstab")) {
			op = 90;
			strs = new String[] { "Crosstab" };
		}

		obj = RptToolkit.getCrosstabLevelComponentBySubObject(obj, strs);

		ChartDefinition chartDef = getChartDefinition(params);

		String cstyle = (String) params.get("cstyle");
		String str_inheritStyle = (String) params.get("isInheritStyle");
		String str_replaceCurrent = (String) params.get("isReplaceCurrent");

		Hashtable result = new Hashtable();
		GroupInfo groupInfo = DHTMLAssembler.getGroupInfo(params, true);
		if (groupInfo != null)
			result.put("chart_category_group_info", groupInfo);
		groupInfo = DHTMLAssembler.getGroupInfo(params, false);
		if (groupInfo != null)
			result.put("chart_series_group_info", groupInfo);

		if (cstyle != null) {
			if (cstyle.indexOf("Customize") < 0) {
				cstyle = ReportEnv.stylePath + cstyle + ".css";
			}
			result.put("style_name", cstyle);
		}

		if (!"true".equals(str_inheritStyle))
			str_inheritStyle = "false";
		if (!"true".equals(str_replaceCurrent))
			str_replaceCurrent = "false";

		result.put("style_inherit", str_inheritStyle);
		result.put("replace_current_style", str_replaceCurrent);

		result.put("rpt_set_id", rptsetid);
		result.put("rpt_name", rptname);
		result.put("comp_name", obj.getInstName());
		if (keyword != null) {
			result.put("engine_keyword", keyword);
		}

		result.put("chart_infomation", chartDef);
		result.put("op", new Integer(op));
		return result;
	}

	/**
	 * Builds a request to turn a chart into a crosstab, with op 91 only when from is "chart". A
	 * style name without Customize becomes a path. A '*' after the first character is turned into
	 * '_' and "stl.xsd" is appended, so "a*b" becomes "a_bstl.xsd"; otherwise ".css" is appended.
	 * Inheritance and replacement come from the crosstab definition, not from request flags.
	 */
	public static Hashtable getTurnToCrosstabParams(DesignService ds, Hashtable params, DHTMLRptSheet sheet) {
		String rptsetid = (String) params.get("rptsetid");
		String rptname = (String) params.get("rptname");
		String from = (String) params.get("from");
		String comName = (String) params.get("com_inst_name");
		String dsid = (String) params.get("dsid");
		JetRptObject obj = DHTMLAssembler.getComponent(ds, sheet, comName, dsid);
		String keyword = null;

		if (dsid != null) {
			keyword = DToolkit.getSubReportKey(sheet, dsid);
		}

		int op = -1;
		String[] strs = null;
		if (from.equals("chart")) {
			op = 91;
			strs = new String[] { "Chart" };
		}

		obj = RptToolkit.getCrosstabLevelComponentBySubObject(obj, strs);

		CrosstabDef ctDef = CrosstabDef.parse((String) params.get("crosstabDef"));
		String cstyle = ctDef.getStyle();
		CrosstableInfo crosstableInfo = buildCrosstableInfo(params);
		Hashtable result = new Hashtable();
		if (cstyle != null) {
			if (cstyle.indexOf("Customize") < 0) {
				if (cstyle.indexOf('*') > 0) {
					String str = cstyle.replace('*', '_') + "stl.xsd";
					cstyle = ReportEnv.stylePath + str;
				}
				else {
					cstyle = ReportEnv.stylePath + cstyle + ".css";
				}
			}
			crosstableInfo.setStyle(cstyle);
			crosstableInfo.setStyleInherit(ctDef.isInheritStyle());
			crosstableInfo.setClearCurStyle(ctDef.isReplaceCurrentStyle());
		}

		result.put("rpt_set_id", rptsetid);
		result.put("rpt_name", rptname);
		result.put("comp_name", obj.getInstName());
		if (keyword != null) {
			result.put("engine_keyword", keyword);
		}

		result.put("crosstab_infomation", crosstableInfo);
		result.put("op", new Integer(op));

		return result;
	}

	/**
	 * Resolves a template component. A name wins and is searched for in the sheet's report;
	 * otherwise the dsid result's template is used. With neither, null is returned.
	 */
	public static JetRptObject getComponent(DesignService ds, DHTMLRptSheet sheet, String comName, String dsid) {
		JetRptObject obj = null;

		if (comName != null) {
			obj = RptToolkit.getComponentByName(ds.getReportSetById(sheet.getRptSetId()).getReport(sheet.getRptId()), comName);
		}
		else if (dsid != null) {
			JRObjectResult result = sheet.getRstObj(dsid);
			obj = (JetRptObject) result.getTemplate();
		}

		return obj;
	}

	/**
	 * Returns the display name whose column name equals instName, or instName itself when nothing
	 * matches or the lookup fails.
	 */
	protected static String getDisplayName(DesignService ds, String instName, String rptsetid, String rptname, String keyword, String comName) {
		DisplayNameInformation info = null;
		try {
			info = ds.getDisplayNameInfomationInComponent(rptsetid, rptname, keyword, comName);
		}
		catch (JRScheduleException e) {
			return instName;
		}

		Vector vec = info.getDisplayNames();
		for (int i = 0; i < vec.size(); i++) {
			DisplayName dis = (DisplayName) vec.get(i);
			if (dis.getBlColumnName().equals(instName)) {
				return dis.getBlDisplayName();
			}
		}

		return instName;
	}

	/**
	 * Holds a browse position as an int matrix, built by parseBrowseActionInfo or
	 * buildBrowseActionInfo.
	 */
	static class BrowseActionInfo {
		private int[][] groupNodeIndex;

		BrowseActionInfo(int[][] groupNodeIndex) {
			this.groupNodeIndex = groupNodeIndex;
		}

		int[][] getGroupNodexIndex() {
			return groupNodeIndex;
		}

	}

	/**
	 * Collects the group values that identify a clicked result, for a drill request targeted at
	 * targetId. A chart area gives one value from its own column. Fields, sections and table rows
	 * give their group chain; other results give none, and a trace message is logged.
	 */
	static EngineDrillValueInfo getDrillValueInfo(JRObjectResult objResult, String targetId, boolean includeParentDrill) {
		java.util.List<EngineDrillValue> vList = new ArrayList<EngineDrillValue>();
		if (objResult instanceof ChartAreaResultObject) {
			ChartAreaResultObject background = (ChartAreaResultObject) objResult;
			EngineDrillValue block = new EngineDrillValue(background.getBlColumnName(), background.getMappingName());
			block.setValue(background.getRealValue());
			vList.add(block);
		}
		else {

			jet.dataengine.api.group.GroupInfo[] infos = null;
			if (objResult instanceof DSDBField) {
				infos = ((DSDBField) objResult).getGroupInfoChain();
			}
			else if (objResult instanceof DSSection) {
				infos = ((DSSection) objResult).getGroupInfoChain();
			}
			else if (objResult instanceof DSTableRow) {
				infos = ((DSTableRow) objResult).getGroupInfoChain();
			}

			if (infos == null) {
				infos = new jet.dataengine.api.group.GroupInfo[0];
				if (JDLog.isTrace(5)) {
					JDLog.trace(5, 34930023, "Cannot get GroupInfo from JRObjectResult::" + objResult.getClass().getName());
				}
			}

			// a drill down only needs the innermost group value
			if (includeParentDrill) {
				if (infos.length > 0) {
					jet.dataengine.api.group.GroupInfo info = infos[0];
					EngineDrillValue block = new EngineDrillValue(info.getQualifiedName(), info.getMappingName());
					block.setValue(info.getGroupValue());
					vList.add(block);
				}
			}
			else {
				// Otherwise every level of the chain is sent, in chain order.
				for (jet.dataengine.api.group.GroupInfo info : infos) {
					EngineDrillValue block = new EngineDrillValue(info.getQualifiedName(), info.getMappingName());
					block.setValue(info.getGroupValue());
					vList.add(block);
				}
			}
		}

		EngineDrillValueInfo info = new EngineDrillValueInfo(targetId);
		info.setValueList(vList);

		return info;
	}

	/**
	 * Converts each JSON string of chart values into a triple {kind, name, value}. A null
	 * AdditionalType gives kind "0" with blname as both name and value. A constant gives kind "1"
	 * with AdditionalValue, and any other type gives kind "2" with AdditionalBaseOn. A constant
	 * named Target with value 100 becomes ["1", "Target", "100"].
	 */
	public static List ConvertChartValues(List list) throws JSONException {
		List list1 = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			String s = (String) list.get(i);
			JSONObject object = new JSONObject(s);
			String additionalName = object.getString("AdditionalName");
			String additionalType = object.getString("AdditionalType");
			if (additionalType == null) {
				String blName = object.getString("blname");
				list1.add(new String[] { String.valueOf(0), blName, blName });
			}
			else if ("chart_constant_value".equals(additionalType)) {
				String additionalValue = object.getString("AdditionalValue");
				list1.add(new String[] { String.valueOf(1), additionalName, additionalValue });
			}
			else {
				String baseOn = object.getString("AdditionalBaseOn");
				list1.add(new String[] { String.valueOf(2), additionalName, baseOn });
			}
		}
		return list1;
	}

	/**
	 * Chooses a parameter's label: the prompt text, else the display name, else the name, where
	 * blank or whitespace-only text counts as missing. A prompt of "  " with display name Region
	 * gives Region.
	 */
	static String getParamLableText(ParameterInfo info) {
		String label = info.getPromptText();
		if (label == null || label.trim().length() == 0) {
			label = info.getDisName();
			if (label == null || label.trim().length() == 0) {
				label = info.getName();
			}
		}
		return label;
	}

	/**
	 * Turns a go-to value into display text. A null value gives "NULL", and other values are
	 * formatted with the sheet's encoding. With NLS enabled, the text goes through the list
	 * overload, and its first result replaces the text when present; blColName is passed there as
	 * the report name.
	 */
	static String getGoToNLSValue(DbValue value, DHTMLRptSheet rptSheet, String blColName, JetRptObject component) {
		String result = value.isNull() ? "NULL" : DataTools.parseValueToString(value, rptSheet.encoding);

		if (rptSheet.enableNLS) {
			String blName = value.getColDesc().getColName();
			List<String> list = new ArrayList<String>();
			list.add(result);
			List<String> list2 = getGoToNLSValue(blName, rptSheet, blColName, component, list);

			if (list2 != null && list2.size() > 0) {
				result = list2.get(0);
			}
		}

		return result;
	}

	/**
	 * Translates values through the catalog-level NLS of the report's universe. The list comes
	 * back unchanged when NLS is off, when the list is null or empty, or when the universe cannot
	 * be found.
	 */
	static List<String> getGoToNLSValue(String blColumnName, DHTMLRptSheet rptSheet, String rptName, JetRptObject report, List<String> list) {
		if (!rptSheet.enableNLS || list == null || list.size() == 0) {
			return list;
		}

		String rptSetId = rptSheet.getRptSetId();
		String rptId = rptSheet.getRptId();
		DHTMLService service = DHTMLService.getInstance();

		JetUUniverse universe = null;
		try {
			universe = service.ds.getUniverse(rptSetId, rptId, rptName);
		}
		catch (JRScheduleException ex) {

		}

		if (universe != null) {
			Locale locale = rptSheet.getRptSet().getEngineLocale();
			DataSet set = ReportTools.getDataSet(report);

			list = NLSKit.getCatalogLevelNLSValues(universe, set.getDataSourceName(), set.getQueryName(), set.getBlName(), 0, blColumnName, locale, list);
		}

		return list;
	}
}
