package jet.web.dhtml;
import com.mirevo.util.JDLog;
import com.mirevo.web.util.FileUtil;
import java.util.Hashtable;
import jet.JDException;
import jet.datastream.Communicator;
import jet.rptservice.api.design.DesignService;
import jet.web.dhtml.exception.ActionJump;
import jet.web.dhtml.scene.Event;
import chart.ChartDefinition;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import jet.ReportEnv;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.web.dhtml.exception.ConfirmDialog;
import com.mirevo.web.WRException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import jet.connect.DbValue;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.design.ReportRst;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.server.api.UserPreferenceManager;
import jet.util.EngineErrorListener;
import jet.web.dhtml.pro.FilterUIUtil;
import java.util.ArrayList;
import java.util.TreeSet;
import java.util.Vector;
import jet.datastream.DSBody;
import jet.datastream.DSSection;
import jet.datastream.DSSubBody;
import jet.datastream.JRObjectResult;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.webreport.service.ResourceKit;
import java.util.HashMap;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.rptservice.pub.JROAttributes;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import java.awt.Image;
import jet.cs.util.APIUtil;
import jet.datastream.DSGMap;
import jet.datastream.DSMarker;
import jet.report.gmap.JetRptGMap;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.util.ImagePropertiable;
import jet.util.Propertiable;
import jet.util.image.ImageResource;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;
import jet.web.dhtml.scene.bsfilter.BSFilterScene;
import guitools.toolkit.Unit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.FlyMeasureInfo;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.web.dhtml.exception.AlertMessage;
import jet.web.dhtml.scene.table.group.TableGroupEditor;
import jet.webreport.service.FlyResourceScopeImpl;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.value.NBSP;
import java.io.File;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.icontrols.PropValueInfo;
import jet.naming.EnumerationConstant;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptSubReport;
import jet.report.Renderable;
import jet.report.chart.JetRptChartComponent;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.server.ServerEnv;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.util.ReportFormat;
import jet.webreport.service.DataKit;
import com.mirevo.security.api.exception.NoPermissionException;
import java.net.URLEncoder;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.formula.ParamDesc;
import jet.datastream.DSPage;
import jet.datastream.JRVisiableResult;
import jet.icontrols.QueryInfo;
import jet.report.mode.renderer.JetRptBarCodeRender;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.mode.renderer.JetRptDDListRender;
import jet.report.mode.renderer.JetRptHiddenRenderer;
import jet.report.mode.renderer.JetRptImageBtnRender;
import jet.report.mode.renderer.JetRptImageRender;
import jet.report.mode.renderer.JetRptListRender;
import jet.report.mode.renderer.JetRptRadioBtnRender;
import jet.report.mode.renderer.JetRptRankRender;
import jet.report.mode.renderer.JetRptResetBtnRender;
import jet.report.mode.renderer.JetRptSubmitBtnRender;
import jet.report.mode.renderer.JetRptTextAreaRender;
import jet.report.mode.renderer.JetRptTextFieldRender;
import jet.report.mode.renderer.JetRptTextRender;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.rptengine.JCommunicator;
import jet.util.ColorToolKit;
import jet.util.Containable;
import jet.web.dhtml.scene.filter.Editor;
import com.mirevo.web.beans.ParamControlDef;
import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.beans.ParameterInfoImpl;
import com.mirevo.web.modules.component.service.util.NLSKit;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import java.util.Locale;
import jet.report.JetRptDataContainer;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.design.FlyFormulaInfo;
import jet.util.nls.NLSApplyParam;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.designer.FilterValue;
import com.mirevo.web.modules.resource.service.util.ReportSetProviderImpl;
import com.mirevo.web.util.StringUtil;
import jet.cs.CSUtil;
import jet.dataservice.api.JDataService;
import jet.datastream.DSFilterControl;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.OnScreenFilterValue;
import jet.reportLogic.objectInfo.osf.OSFEntryInfo;
import jet.reportLogic.objectInfo.osf.OSFFieldInfo;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ParameterFormEnvFactory;
import jet.rptservice.impl.RuntimeEnvImpl;
import jet.webreport.service.CatalogKeyImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ReportParameterImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.client.Message;
import com.mirevo.web.modules.dictionary.service.util.DictKit;
import com.mirevo.web.modules.preference.service.util.PreferenceKit;
import com.mirevo.web.service.ServiceContext;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.TimeZone;
import jet.datastream.DSParameterForm;
import jet.exception.InvalidParameterException;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.webreport.beans.Name;
import jet.webreport.service.ComponentKit;

/**
 * Maps numeric op codes from a DHTML request to handler calls. It then post-processes the result
 * table: alert redirection, saved flags, data-source page reload and the cache-action reply.
 */
public class DHTMLActLogic {
	/**
	 * Set only by the constructor. It is passed to handlers that need it and used below for CSS
	 * file names and communicators.
	 */
	private DesignService designService = null;

	public DHTMLActLogic(DesignService designService) {
		this.designService = designService;
	}

	/**
	 * Expects params to carry session, rptset and rptsheet, plus the op read by
	 * DHTMLAssembler.getOP. Returns the handler's table, which may be null when a handler returns
	 * null, or an empty table for cache actions. Errors other than JDException come out wrapped in
	 * JDException.
	 */
	public Hashtable dispatch(Hashtable params) throws JDException {
		JDLog.indent("dispatch");
		int op = DHTMLAssembler.getOP(params);
		// These are plain casts, so a value of another type throws ClassCastException, which the
		// generic handler below wraps in JDException. A missing rptsheet fails the same way at its
		// first use.
		DHTMLSession session = (DHTMLSession) params.get("session");
		DHTMLRptSet rptset = (DHTMLRptSet) params.get("rptset");
		DHTMLRptSheet rptsheet = (DHTMLRptSheet) params.get("rptsheet");
		// Boolean.valueOf returns false for a missing key or any text other than "true" in any
		// case. A request without the key is therefore never a cache action.
		boolean isCacheAction = Boolean.valueOf((String) params.get("iscacheaction"));
		Hashtable result = new Hashtable();
		try {
			// The flag stays on the sheet for the whole op and is cleared only on normal
			// completion. A thrown exception or an alert result leaves it set until the next
			// dispatch sets it again.
			rptsheet.setOnCacheAction(isCacheAction);

			JDLog.indent("op");

			switch (op) {
				case 10 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930007);
					}
					String componentId = (String) params.get("CurrentToolBarId");
					String isChecked = (String) params.get("checked");
					result = new Hashtable();
					// For the main menu, checked "true" hides it, and anything else, including a
					// missing value, shows it; the result stays empty. Every other toolbar goes
					// through changeToolbarStatus and refreshes the menu and common toolbar.
					if ("menu".equals(componentId)) {
						rptset.setVisibleMenu(!"true".equals(isChecked));
					} else {
						changeToolbarStatus(params, session, rptset, rptsheet);
						// refreshDIVs lists target areas, each wrapped in bars, so two names read
						// "|mainmenu||commontoolbar|".
						result.put("refreshDIVs", "|mainmenu||commontoolbar|");
						result.put("targeturi", "actionjsp/refresh.jsp");
					}
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930008);
					}
					break;

				case 11 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930009);
					}
					// Op 11 only names the page to render, and it is also excluded from the
					// data-source page reload below. Ops 121, 129 and 160 likewise only set a
					// target page.
					result.put("targeturi", "actionjsp/shortcutmenu.jsp");
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930010);
					}
					break;

				case 12 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930011);
					}
					result = doSort(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930012);
					}
					break;

				case 13 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930025);
					}
					result = drillTo(params, false);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930026);
					}
					break;

				case 14 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930019);
					}
					result = changeOption(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930020);
					}
					break;

				case 15 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930017);
					}
					result = showUserInfoBar(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930018);
					}
					break;

				case 16 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930073);
					}
					// params itself is modified, so leftPanelKind stays in the caller's table
					// after dispatch returns. Ops 17, 18 and 115 share this handler and differ
					// only in this value.
					params.put("leftPanelKind", "toc");
					result = setLeftPanelVisible(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930074);
					}
					break;

				case 17 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930075);
					}
					params.put("leftPanelKind", "dso");
					result = setLeftPanelVisible(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930076);
					}
					break;

				case 18 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930077);
					}
					params.put("leftPanelKind", "drillpath");
					result = setLeftPanelVisible(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930078);
					}
					break;

				case 20 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930035);
					}
					result = firstPage(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930036);
					}
					break;

				case 21 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930037);
					}
					result = previousPage(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930038);
					}
					break;

				case 22 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930039);
					}
					result = nextPage(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930040);
					}
					break;

				case 23 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930041);
					}
					result = lastPage(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930042);
					}
					break;

				case 24 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930043);
					}
					result = gotoPage(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930044);
					}
					break;

				case 25 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930013);
					}
					result = doFilter(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930014);
					}
					break;

				case 28 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930047);
					}
					result = expandGroup(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930048);
					}
					break;

				case 29 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930015);
					}
					result = print(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930016);
					}
					break;

				case 32 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930059);
					}
					result = moveComponent(params, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930060);
					}
					break;
				case 33 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930049);
					}
					result = resizeComponent(params, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930050);
					}
					break;
				case 34 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930065);
					}
					result = searchNext(params, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930066);
					}
					break;

				case 35 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930053);
					}
					result = mergeTabular(params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930054);
					}
					break;

				case 36 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930057);
					}
					result = resizeTableCell(params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930058);
					}
					break;

				case 37 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930067);
					}
					result = applySearch(params, session, rptset, rptsheet, false);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930068);
					}
					break;

				case 38 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930069);
					}
					result = pivotOnCrossTab(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930070);
					}
					break;

				case 39 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930027);
					}
					result = drillTo(params, true);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930028);
					}
					break;

				case 40 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930079);
					}
					result = insertDimsOnCrossTab(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930080);
					}
					break;

				case 41 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930029);
					}
					result = drillToDetail(params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930030);
					}
					break;

				case 42 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930091);
					}
					result = rotateCrossTab(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930092);
					}
					break;

				case 43 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930095);
					}
					result = changeTableColumn(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930096);
					}
					break;

				case 44 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930023);
					}
					result = drillDown(params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930024);
					}
					break;

				case 45 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930351);
					}
					result = drillUp(params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930352);
					}
					break;

				case 46 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930055);
					}
					result = splitTabularCell(params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930056);
					}
					break;

				case 47 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930097);
					}
					result = requestUnlockScreen(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930098);
					}
					break;

				case 48 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930099);
					}
					result = lockScreen(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930100);
					}
					break;

				case 49 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930101);
					}
					result = removeDimsOnCrossTab(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930102);
					}
					break;

				case 50 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930103);
					}
					// The cast checks the handler's value; anything other than a Hashtable throws
					// ClassCastException, which is reported as JDException.
					result = (Hashtable) zoom(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930104);
					}
					break;

				case 51 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930107);
					}
					result = saveResult(params, session, rptset, rptsheet, designService);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930108);
					}
					break;

				case 52 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930111);
					}
					result = changeProperty(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930112);
					}
					break;

				case 53 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930113);
					}
					// Any return value is ignored here, and result stays the empty table made
					// above. The same holds for ops 66 and 172.
					setCrosstabExpandState(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930114);
					}
					break;

				case 58 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930115);
					}
					result = navigator(params);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930116);
					}
					break;

				case 60 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930117);
					}
					result = changeRptStyle(params, session, rptset, rptsheet);
					// The style read from the design service replaces the sheet's style after the
					// handler runs. A null or blank name sets it to "" rather than keeping the
					// previous style.
					String cssfilePath = designService.getCSSFileName(rptset.getRptSetId(), rptsheet.getRptId());
					if (cssfilePath != null && !cssfilePath.trim().equals("")) {
						rptsheet.setStyle(cssfilePath);
					} else {
						rptsheet.setStyle("");
					}
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930118);
					}
					break;

				case 61 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930109);
					}
					result = saveAs(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930110);
					}
					break;

				case 62 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930119);
					}
					result = filterTopN(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930120);
					}
					break;

				case 63 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930123);
					}
					result = tocGotoPage(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930124);
					}
					break;

				case 64 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930125);
					}
					result = insertMeasOnCrossTab(session, params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930126);
					}
					break;

				case 65 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930127);
					}
					result = removeMeasOnCrossTab(params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930128);
					}
					break;

				case 66 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930129);
					}
					setDialogStatus(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930130);
					}
					break;

				case 67 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930121);
					}
					result = filterMore(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930122);
					}
					break;

				case 70 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930081);
					}
					result = insertGroupOnTable(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930082);
					}
					break;

				case 71 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930145);
					}
					result = removeGroupOnTable(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930146);
					}
					break;

				case 72 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930089);
					}
					result = insertGroupOnSection(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930090);
					}
					break;

				case 73 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930147);
					}
					result = removeGroupOnSection(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930148);
					}
					break;

				case 74 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930131);
					}
					result = insertDbFields(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930132);
					}
					break;

				case 75 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930133);
					}
					result = removeDbFields(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930134);
					}
					break;

				case 76 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930135);
					}
					result = resetReport(params, session, rptset, rptsheet, designService);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930136);
					}
					break;

				case 80 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930149);
					}
					result = pivotTableGroupHeader(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930150);
					}
					break;

				case 81 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930151);
					}
					result = pivotSectionGroupHeader(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930152);
					}
					break;

				case 82 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930153);
					}
					result = save(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930154);
					}
					// This runs only if save returns normally; a thrown exception leaves the
					// report marked new.
					rptset.setNewReport(false);
					break;
				case 83 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930137);
					}
					result = refresh(params, session, rptset, rptsheet, designService);
					// The pipeline page is reset only when the handler returned a table.
					if (result != null)
						resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930138);
					}
					break;
				case 84 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930139);
					}
					// The undo entry's page numbers are applied to the sheet before the handler
					// runs. The entry is then passed to setRedoStack, where op 85 pops from.
					DHTMLUndoResult undo = rptset.undoRedoStack.popFromUndoStack();
					int newPage1 = undo.CurrPageNum;
					int total1 = undo.TotalPageNum;
					rptsheet.setCurPageNum(newPage1);
					rptsheet.setTotalPageNum(total1);
					rptset.setRedoStack(undo);
					result = undo(params, session, rptset, rptsheet, designService);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930140);
					}
					break;
				case 85 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930141);
					}
					// This mirrors op 84, except the entry goes to the undo side before the page
					// numbers are applied. The handler sees the restored page either way.
					DHTMLUndoResult redo = rptset.undoRedoStack.popFromRedoStack();
					rptset.setUndoStack(redo);
					int newPage2 = redo.CurrPageNum;
					int total2 = redo.TotalPageNum;
					rptsheet.setCurPageNum(newPage2);
					rptsheet.setTotalPageNum(total2);
					result = redo(params, session, rptset, rptsheet, designService);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930142);
					}
					break;
				case 91 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930155);
					}
					result = customizeWebAction(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930156);
					}
					break;
				case 92 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930157);
					}
					result = verifyPdfSignDigitalIdFile(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930158);
					}
					break;
				case 93 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930083);
					}
					result = insertTableColumn(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930084);
					}
					break;
				case 94 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930087);
					}
					result = removeTableColumn(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930088);
					}
					break;
				case 95 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930159);
					}
					result = showFieldFilter(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930160);
					}
					break;
				case 96 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930161);
					}
					result = sortFieldColumn(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930162);
					}
					break;
				case 97 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930163);
					}
					result = resizeMainPagePanel(params, rptset);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930164);
					}
					break;
				case 101 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930165);
					}
					result = gotoOrReturnFromDetail(78, params, rptset);
					resetPipeLinePage(rptsheet);
					// The page is set to 1 after the pipeline reset, so the reload below fetches
					// the first page. Op 104 does the same.
					rptsheet.setCurPageNum(1);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930166);
					}
					break;
				case 102 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930167);
					}
					result = goUp(params, rptset);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930168);
					}
					break;
				case 103 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930169);
					}
					result = goDown(params, rptset);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930170);
					}
					break;
				case 104 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930171);
					}
					result = goDetail(params, rptset);
					resetPipeLinePage(rptsheet);
					rptsheet.setCurPageNum(1);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930172);
					}
					break;
				case 105 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930175);
					}
					result = gotoOrReturnFromDetail(85, params, rptset);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930176);
					}
					break;
				case 109 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930021);
					}
					result = rememberSaveFilter(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930022);
					}
					break;
				case 110 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930173);
					}
					result = linkDetail(params, rptset);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930174);
					}
					break;
				case 111 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930177);
					}
					result = openDialog(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930178);
					}
					break;
				case 112 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930093);
					}
					result = rotateTable(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930094);
					}
					break;
				case 113 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930179);
					}
					result = toChart(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930180);
					}
					break;
				case 114 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930181);
					}
					result = toCrossTab(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930182);
					}
					break;
				case 115 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930071);
					}
					params.put("leftPanelKind", "toolbox");
					result = setLeftPanelVisible(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930072);
					}
					break;
					
				case 116 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930183);
					}
					result = insertComponent(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930184);
					}
					break;

				case 118 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930185);
					}
					result = convertQuery(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930186);
					}
					break;

				case 119 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930187);
					}
					result = chartFormat(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930188);
					}
					break;

				case 120 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930085);
					}
					result = replaceTableColumn(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930086);
					}
					break;

				case 121 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930189);
					}
					result.put("targeturi", "actionjsp/charttypemenu.jsp");
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930190);
					}
					break;

				case 122 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930063);
					}
					result = removeComponent(params, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930064);
					}
					break;

				case 123 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930191);
					}
					result = showToolbar(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930192);
					}
					break;

				case 124 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930193);
					}
					result = taglibAction(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930194);
					}
					break;

				case 125 :
					// A missing isPreview reads as false, which turns preview off.
					rptset.setComponentVisible("preview_mode", Boolean.valueOf((String) params.get("isPreview")));
					result.put("refreshDIVs", "|report||commontoolbar||mainmenu|");
					result.put("targeturi", "actionjsp/refresh.jsp");
					break;

				case 127 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930051);
					}
					// This uses the same handler as op 52, but fed with params from
					// DHTMLAssembler.getResizePanelParams instead of the raw request.
					result = changeProperty(DHTMLAssembler.getResizePanelParams(params), session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930052);
					}
					break;

				case 128 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930195);
					}
					result = oneStepSearch(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930196);
					}
					break;

				case 129 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930199);
					}
					result.put("targeturi", "actionjsp/componentcontrolmenu.jsp");
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930200);
					}
					break;

				case 130 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930033);
					}
					result = navigateDrillPath(params, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930034);
					}
					break;

				case 131 :
					if (JDLog.isTrace(5)) {
						// This op shares trace ids with op 50, and op 160 shares those of op 121,
						// so these trace lines alone do not tell the ops apart.
						JDLog.trace(5, 34930103);
					}
					result = setRecordNumber(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930104);
					}
					break;

				case 133 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930061);
					}
					result = moveField(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930062);
					}
					break;

				case 135 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930031);
					}
					result = drillBackTo(params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930032);
					}
					break;

				case 136 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930201);
					}
					result = showHideTableColumns(params, session, rptset, rptsheet);

					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930202);
					}
					break;
				case 137 :
					// Any exception from building or dispatching the scene event, a JDException
					// included, is logged at error level 2 and wrapped in a new JDException. It
					// therefore reaches the caller wrapped one level deeper than errors from other
					// ops.
					try {
						Event event = new Event(params);
						result = session.getSceneContainer().DispatchMessage(event);
						// _imagepath is copied from the request into the scene result only when
						// present. When it is absent, the result keeps whatever the scene put
						// there.
						Object imgPath = params.get("_imagepath");
						if (imgPath != null) {
							result.put("_imagepath", imgPath);
						}
						break;
					} catch (Exception e) {
						if (JDLog.isError(2))
							JDLog.error(2, e);
						throw new JDException(e);
					}
				case 138 :
					result = editBCFilter(params);
					break;
				case 139 :
					// Both grid ops flip the stored flag and refresh only the main menu.
					rptset.setShowGrids(!rptset.isShowGrids());
					result.put("refreshDIVs", "|mainmenu|");
					result.put("targeturi", "actionjsp/refresh.jsp");
					break;
				case 140 :
					rptset.setSnapGrids(!rptset.isSnapGrids());
					result.put("refreshDIVs", "|mainmenu|");
					result.put("targeturi", "actionjsp/refresh.jsp");
					break;
				case 141 :
					// Op 141 cancels the set's close-report task and op 142 starts it, passing
					// this session's id and user name.
					rptset.cancelCloseReportTask();
					break;
				case 142 :
					rptset.startCloseReportTask(session.getSessionId(), session.getUserName());
					break;
				case 145 :
					// The side panels take the old value. Entering simple view (false to true)
					// hides the toolbox and DSO tree, and leaving it shows them again. Stored
					// wizard information is cleared on every toggle.
					boolean oldSimpleView = rptset.isSimpleView();
					rptset.setSimpleView(!oldSimpleView);
					rptset.setComponentVisible("component_Toolbox", oldSimpleView);
					rptset.setComponentVisible("component_DSOTree", oldSimpleView);
					rptset.setPreviousWizardInfomation(null);
					result.put("refreshDIVs", "|commontoolbar||dsotree||toolbox|");
					result.put("targeturi", "actionjsp/refresh.jsp");
					break;

				case 146 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930203);
					}
					result = insertField(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930204);
					}
					break;

				case 147 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930205);
					}
					result = insertPicture(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930206);
					}
					break;

				case 150 :
					result = submitFieldFormatCondition(params, session, rptset, rptsheet);
					break;

				case 152 :
					// Ops 152, 153, 156, 157 and 158 mark the set unsaved once their handler
					// returns normally.
					result = addFlyFormula(params);
					rptset.setSaved(false);
					break;

				case 153 :
					result = modifyFlyFormula(params);
					rptset.setSaved(false);
					break;

				case 156 :
					result = addFlyMeasure(params);
					rptset.setSaved(false);
					break;

				case 157 :
					result = modifyFlyMeasure(params);
					rptset.setSaved(false);
					break;

				case 158 :
					result = removeFlyResource(params);
					rptset.setSaved(false);
					break;

				case 159 :
					result = switchDyFormula(rptset);
					break;

				case 160 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930189);
					}
					result.put("targeturi", "actionjsp/chart_type_menu_sub.jsp");
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930190);
					}
					break;

				case 161 :
					result = presaveFlyFormula(params);
					break;

				case 162 :
					result = presaveFlyMeasure(params);
					break;

				case 163 :
					result = refreshReportData(params, session, rptset, rptsheet);
					break;

				case 165 :
					result = modifyTableGroup(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					break;

				case 166 :
					result = confirmAndResume(params, session, rptset, rptsheet);
					break;

				case 167 :
					result = convertTableColumn(params, session, rptset, rptsheet);
					break;

				case 168 :
					result = tableAggregateOnDC(params, session, rptset, rptsheet);
					break;

				case 169 :
					result = rowVerticalToDetail(params, session, rptset, rptsheet);
					break;

				case 170 :
					result = columnHorizontalToDetail(params, session, rptset, rptsheet);
					break;

				case 172 :
					saveWebControlValues(params, rptsheet);
					break;

				case 173 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930353);
					}
					result = removeDrillFilter(params);
					resetPipeLinePage(rptsheet);

					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930354);
					}
					break;

				case 174 :
					result = getDrillFilter(params);
					break;

				case 175 :
					result = getUsedParams(rptset, rptsheet);
					break;

				case 176 :
					result = getParamInformation(session.getUserName(), (String) params.get("selctRptSet"), rptset);
					break;

				case 177 :
					String userName = session.getUserName();
					String rptSetName = rptset.getReportSetName();
					// The report set name is passed as the name and is also the source of the file
					// path via FileUtil.getFilePath.
					result = getReportList(userName, FileUtil.getFilePath(rptSetName), rptSetName);
					break;

				case 178 :
					result = getDataContainersOnQuery(rptset, rptsheet, (String) params.get("datasource"), (String) params.get("query"));
					break;

				case 179 :
					result = doNavigator(params);
					break;

				case 180 :
					result = getFilterControlMoreValueList(params);
					break;

				case 181 :
					result = onScreenFilter(params);
					break;

				case 182 :
					result = clearFilterControl(params);
					break;

				case 183 :
					result = changeFilterControlColumn(params);
					break;

				case 184 :
					result = cascadingParamChanged(params);
					break;

				case 185 :
					result = customAction(params, session, rptset, rptsheet);
					break;

				case 186 :
					result = getDataContainers(rptset, rptsheet);
					break;
				case 187 :
					result = getFilterControlDef(rptset, rptsheet, params);
					break;
				case 188 :
					result = getGoogleMapData(params, session, rptset, rptsheet);
					break;

				case 190 :
					result = showHideComponent(params, session, rptset, rptsheet);
					break;

				case 191 :
					result = webpageRefresh(rptset, rptsheet, params);
					break;

				case 192 :
					result = changeNLS(rptset, rptsheet, params);
					break;

				case 193 :
					result = getNLSList(rptset, rptsheet, params);
					break;

				case 196 :
					result = new Hashtable();
					result.put("refreshDIVs", "|report|");
					result.put("targeturi", "actionjsp/refresh.jsp");
					break;

				case 197 :
					result = switchAggFunction(rptset, rptsheet, params);
					break;

				case 198 :
					result = getExportParams(rptset, rptsheet, params);
					break;
				case 199 :
					result = cascadingExportParams(rptset, rptsheet, params);
					break;
				case 200 :
					result = interactiveExportParams(rptset, rptsheet, params);
					break;
				case 201 :
					result = new Hashtable();
					result.put("refreshDIVs", "|userinfobar||commontoolbar||mainmenu||rptsetbar|");
					result.put("targeturi", "actionjsp/refresh.jsp");
					break;
				// An unknown op leaves result as the empty table and still goes through the
				// post-processing below, including the data-source page reload.
				default :
					break;
			}

			if (result != null) {
				// An alert returns at once. It skips the saved-flag updates, the data-source page
				// reload and the cache-action reset below, so the sheet's cache-action flag stays
				// as it was set at the start.
				if (result.get("alertMsgId") != null) {
					result.put("targeturi", "actionjsp/alert.jsp");
					return result;
				} else if (result.get("sceneId") != null) {
					// An op that returns a scene gets its op number echoed back as a decimal
					// string; op 71, for example, is stored as "71".
					result.put("old_op", String.valueOf(op));
				}
			}

			// Op 82 (save) and op 61 mark the set saved only when their handler neither threw nor
			// returned an alert.
			if (op == 82 || op == 61) {
				rptset.setSaved(true);
			}

			// Undo and redo always leave the set unsaved, even when the restored state matches the
			// saved one.
			if (op == 84 || op == 85) {
				rptset.setSaved(false);
			}

			// Every op not listed here reloads the current data-source page after its handler,
			// including unknown ops that reach the default case. Ops 149 and 19 have no case in
			// the switch, so for them this exclusion is the only effect.
			if (op != 149 && op != 51 && op != 29 && op != 19
					&& op != 193 && op != 52 && op != 11) {
				Communicator dsComm = designService.getCommunicator(rptset.getRptSetId(), rptsheet.getRptId());
				if (dsComm != null) {
					// This runs after the handler, so it loads the page numbers the handler set
					// (undo, redo, ops 101 and 104). It is skipped when there is no communicator
					// for this set and sheet.
					rptsheet.getDSPage(dsComm, rptsheet.getCurPageNum());
				}
			}
			
			rptsheet.setOnCacheAction(false);
			// A cache action always gets an empty table back, whatever the handler produced, so
			// any refreshDIVs or targeturi set above is dropped. The sheet's flag is cleared first
			// in either case.
			if (isCacheAction) {
				return new Hashtable();
			}
			return result;
		} catch (ActionJump jump) {
			return dispatch(jump.getModifiedParam());
		}catch (JDException jde) {
			throw jde;
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910025, e);
			}
			throw new JDException(e);
		}
	}

    private Hashtable customAction(Hashtable params, DHTMLSession session,
                                  DHTMLRptSet rptset, DHTMLRptSheet rptsht) throws JDException {
        return new Hashtable();
    }

    /**
     *
     * @param params Hashtable
     * @param session DHTMLSession
     * @param rptset DHTMLRptSet
     * @param rptsht DHTMLRptSheet
     * @throws JDException
     * @return Hashtable
     */
    private Hashtable columnHorizontalToDetail(Hashtable params,
                                             DHTMLSession session,
                                             DHTMLRptSet rptset,
                                             DHTMLRptSheet rptsht) throws
            JDException {
        Hashtable epm = new Hashtable();
        Hashtable opm = new Hashtable();
        String sessionid = (String) params.get("sessionid");
        String rptsetid = (String) params.get("rptsetid");
        String rptname = (String) params.get("rptname");

        // On a resume, no engine params are rebuilt. Only resumeAction is passed on with an empty
        // parameter table.
        if (params.get("resumeAction") == null) {
            epm.put("rpt_set_id", params.get("rptsetid"));
            epm.put("rpt_name", params.get("rptname"));
            epm.put("comp_name", params.get("com_inst_name"));

            String styleanme = null;
            String dsid = (String) params.get("dsid");
            if (dsid != null) {
                String subRptKey = DToolkit.getSubReportKey(rptsht, dsid);
                if (subRptKey != null) {
                    epm.put("engine_keyword", subRptKey);
                }
            }
            epm.put("column_index", params.get("columnIdx"));
        }

        runReportAction(sessionid, rptsetid, rptname, 117, epm, opm,
                            (String) params.get("resumeAction"));

        // refreshDIVs is a list of area names, each wrapped in "|", naming the parts of the page
        // to reload.
        opm.put("refreshDIVs",
                "|report||mainmenu||toctree||dsotree||commontoolbar|");
        opm.put("targeturi", "actionjsp/refresh.jsp");
        return opm;
     }
     
    private Hashtable rowVerticalToDetail(Hashtable params,
                                             DHTMLSession session,
                                             DHTMLRptSet rptset,
                                             DHTMLRptSheet rptsht) throws JDException {
        Hashtable epm = new Hashtable();
        Hashtable opm = new Hashtable();
        String sessionid = (String) params.get("sessionid");
        String rptsetid = (String) params.get("rptsetid");
        String rptname = (String) params.get("rptname");

        // On a resume, no engine params are rebuilt. Only resumeAction is passed on with an empty
        // parameter table.
        if (params.get("resumeAction") == null) {
            epm.put("rpt_set_id", params.get("rptsetid"));
            epm.put("rpt_name", params.get("rptname"));
            epm.put("comp_name", params.get("com_inst_name"));

            String styleanme = null;
            String dsid = (String) params.get("dsid");
            if (dsid != null) {
                String subRptKey = DToolkit.getSubReportKey(rptsht, dsid);
                if (subRptKey != null) {
                    epm.put("engine_keyword", subRptKey);
                }
            }
            epm.put("row_index", params.get("rowIndex"));
        }

        runReportAction(sessionid, rptsetid, rptname, 116, epm, opm,
                            (String) params.get("resumeAction"));

        opm.put("refreshDIVs",
                "|report||mainmenu||toctree||dsotree||commontoolbar|");
        opm.put("targeturi", "actionjsp/refresh.jsp");
        return opm;
     }

    /**
     *
     * @param params Hashtable
     * @param session DHTMLSession
     * @param rptset DHTMLRptSet
     * @param rptsht DHTMLRptSheet
     * @throws JDException
     * @return Hashtable
     *
     * get the engine resume params from the confirm dialog and resume the convert.
     *
     */
    private Hashtable confirmAndResume(Hashtable params,
                                        DHTMLSession session,
                                        DHTMLRptSet rptset, DHTMLRptSheet rptsht) throws
            JDException {
        // The dialog is taken off the sheet before confirming. Its engine params and engine op
        // drive the resumed call.
        ConfirmDialog cfd = rptsht.ungisterConfirmDialog();
        Hashtable epm = cfd.getEngineParams();
        Hashtable opm = cfd.doConfirm(params);

        // A null or empty confirm result means nothing is resumed. An empty table is returned so
        // the caller gets no refresh keys.
        boolean valid = ( opm != null && opm.size() > 0);

        if( valid )
            runReportAction(session.getSessionId(), rptset.getRptSetId(),
                    rptsht.getRptId(), cfd.getEngineOP(),epm, opm, (String) params.get("resumeAction"));
        else
            opm = new Hashtable();

        return opm;
    }

    /**
     *
     * @param params Hashtable
     * @param session DHTMLSession
     * @param rptset DHTMLRptSet
     * @param rptsht DHTMLRptSheet
     * @return Hashtable
     */
    private Hashtable refreshReportData(Hashtable params, DHTMLSession session,
                                  DHTMLRptSet rptset, DHTMLRptSheet rptsht) {
        // No engine call is made. The page number change only needs the listed areas redrawn.
        Hashtable opm = new Hashtable();
        opm.put("refreshDIVs",
                "|report||mainmenu||toctree||commontoolbar|");
        opm.put("targeturi", "actionjsp/refresh.jsp");
        return opm;
    }


    /**
     *
     * @param params Hashtable
     * @param session DHTMLSession
     * @param rptset DHTMLRptSet
     * @param rptsht DHTMLRptSheet
     * @throws JDException
     * @return Hashtable
     */
    private Hashtable showHideTableColumns(Hashtable params,
                                      DHTMLSession session,
                                      DHTMLRptSet rptset, DHTMLRptSheet rptsht) throws
            JDException {
        Hashtable opm = new Hashtable();
        Hashtable ssm = DHTMLAssembler.getHidenTableColumnParams(params);

          String sessionid = (String)params.get("sessionid");
          String rptsetid = (String)params.get("rptsetid");
          String rptname = (String)params.get("rptname");

          // 101 hides the columns, 100 shows them
          int engineOP = 101;
          // Boolean.valueOf is true only for "true" in any case, so a missing or other value hides
          // the columns.
          boolean show = Boolean.valueOf( (String)params.get("show") ).booleanValue();
          if( show )
              engineOP = 100;

        runReportAction(sessionid, rptsetid, rptname, engineOP, ssm, opm, (String) params.get("resumeAction"));
        opm.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
        opm.put("targeturi", "actionjsp/refresh.jsp");

        return opm;
    }

    /**
     *  Passes the values selected in a component to the design service.
     * @param k Hashtable
     * @param rptsht DHTMLRptSheet
     * @throws JRScheduleException
     */
    private void saveWebControlValues( Hashtable k, DHTMLRptSheet rptsht ) throws JRScheduleException{
        String rptsetid = (String)k.get("rptsetid");
        String rptname = (String)k.get("rptname");
        String dsid = (String)k.get("dsid");
        String compName = (String)k.get("comp");

        String engineKeyword = null;
        // Without dsid the values go to the main report, since the keyword stays null.
        if( dsid != null ){
            engineKeyword = DToolkit.getSubReportKey( rptsht, dsid );
        }

        List vs = new LinkedList();
        Object obj = k.get("selected_values");
        // Accepts either one String or a String array and keeps the given order. Any other type,
        // or no value, sends an empty list.
        if( obj != null ){
            if( obj instanceof String )
                vs.add( obj );
            else if( obj instanceof String[] ){
                String[] va = (String[]) obj;
                for( int i=0; i<va.length; i++ ){
                    vs.add( va[i] );
                }
            }
        }
        this.designService.setCurrentValues( rptsetid, rptname, engineKeyword, compName, vs );
    }

    /**
     *
     * @param params Hashtable
     * @param session DHTMLSession
     * @param rptset DHTMLRptSet
     * @param rptsht DHTMLRptSheet
     * @throws JDException
     * @return Hashtable
     */
    private Hashtable taglibAction(Hashtable params,
                                                 DHTMLSession session,
                                                 DHTMLRptSet rptset,
                                                 DHTMLRptSheet rptsht) throws
            JDException {
        Hashtable opm = new Hashtable();
        // 0 sorts and 1 filters. Any other number returns an empty table with no refresh keys. A
        // missing or non-numeric taglib_op throws NumberFormatException.
        int taglibop = Integer.parseInt( (String) params.get("taglib_op"));
        switch (taglibop){
          case 0:
            opm = taglibSort(params, session, rptset,
                              rptsht);
            break;
          case 1:
            opm = taglibFilter(params, session,
                               rptset, rptsht);
            break;
        }
        return opm;
    }

    /**
     *  builds filter conditions from the clicked item and applies them
     * @param k Hashtable
     * @param session DHTMLSession
     * @param set DHTMLRptSet
     * @param rptsht DHTMLRptSheet
     * @throws JDException
     */
    private Hashtable taglibFilter( Hashtable k, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet rptsht) throws JDException {
        Hashtable opm = new Hashtable();
        Hashtable ssm = new Hashtable();

        Hashtable cols = new Hashtable(); // column indexes
        Hashtable orders = new Hashtable(); // bound column names
        Hashtable logic = new Hashtable();

        String compName = (String)k.get("comp");
        String isDS = (String)k.get("isdataset");
        String click_id = (String)k.get("id");

        Enumeration keys = k.keys();
        String key=null;
        while( keys.hasMoreElements() ){
            key = (String)keys.nextElement();
            // Keys look like "<id>.<n>.<type>". For id "c1", key "c1.0.idx" gives idx_str "0" and
            // type "idx". The type is always the text after the last dot, so a middle part may
            // itself contain dots.
            if( key.startsWith(click_id) && key.indexOf( '.' ) != -1 ){
                int click_id_lgth = click_id.length();
                int last_dot_idx = key.lastIndexOf( '.' );
                String idx_str =  key.substring( click_id_lgth+1, last_dot_idx );
                String type_str =  key.substring( last_dot_idx +1 );
                String v = (String)k.get( key );
                if( type_str.equals("idx") )
                  cols.put( idx_str, v );
                else if( type_str.equals("bind_column") )
                  orders.put( idx_str, v);
                else if( type_str.equals("logic") )
                  logic.put( idx_str, v);
            }
        }

        // get the number of columns to be filtered
        int columnSum = cols.size();
        String[] columns = new String[ columnSum ];
        String[] symbols  = new String[ columnSum ];
        String[] filterValues = new String[ columnSum ];
        String[] logicValues = new String[ columnSum ];
        Enumeration enums = cols.keys();
        String k_str = null;
        while( enums.hasMoreElements() ){
            k_str = (String)enums.nextElement();
            // The ".idx" value is the slot in the output arrays. Each slot from 0 to columnSum-1
            // must be named exactly once, or a slot stays null or the index falls outside the
            // array.
            int column_idx = Integer.parseInt( (String)cols.get(k_str) );

            // get value of this column
            columns[ column_idx ] = (String)orders.get(k_str);
            symbols[ column_idx ] = "eq";
            // The filter value comes from the request parameter named by the middle key segment,
            // not from a "<id>.<n>.<type>" entry.
            filterValues[ column_idx ] = (String)k.get( k_str );
            logicValues[ column_idx ] = (String)logic.get( k_str );
        }
        // The last slot always ends the chain, so whatever logic value was sent for it is
        // replaced.
        logicValues[columnSum-1] = "END";

        ssm.put("isdataset", isDS );
        ssm.put("comp", compName);
        ssm.put("col", columns);
        ssm.put("operate", symbols);
        ssm.put("value", filterValues);
        ssm.put("logic", logicValues);
        ssm.put("sessionid", session.getSessionId());
        ssm.put("rptsetid", set.getRptSetId());
        ssm.put("rptname", rptsht.getRptId());

        String engineKeyword = null;
        if( engineKeyword != null )
          ssm.put("subrptkey", engineKeyword);

        doFilter( ssm, session, set, rptsht);

        String forward = (String)k.get("forward");
        opm.put("refreshDIVs", "|report||commontoolbar||toctree|");
        opm.put("targeturi", forward);
        return opm;
    }

    /**
     *  builds sort conditions from the clicked item and applies them
     * @param k Hashtable
     * @param session DHTMLSession
     * @param set DHTMLRptSet
     * @param rptsht DHTMLRptSheet
     * @throws JDException
     */
    private Hashtable taglibSort( Hashtable k, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet rptsht) throws JDException {
        Hashtable opm = new Hashtable();
        Hashtable ssm = new Hashtable();

        Hashtable cols = new Hashtable(); // column indexes
        Hashtable orders = new Hashtable(); // bound column names

        String compName = (String)k.get("comp");
        String isDS = (String)k.get("isdataset");
        String click_id = (String)k.get("id");

        Enumeration keys = k.keys();
        String key=null;
        while( keys.hasMoreElements() ){
            key = (String)keys.nextElement();
            if( key.startsWith(click_id) && key.indexOf( '.' ) != -1 ){
                int click_id_lgth = click_id.length() ;
                int last_dot_idx = key.lastIndexOf( '.' );
                String idx_str =  key.substring( click_id_lgth+1, last_dot_idx );
                String type_str =  key.substring( last_dot_idx +1 );
                String v = (String)k.get( key );
                if( type_str.equals("idx") )
                  cols.put( idx_str, v );
                else if( type_str.equals("bind_column") )
                  orders.put( idx_str, v );
            }
        }

        // get the number of columns to be ordered
        int columnSum = 0;

        // Sized by the number of ".idx" entries. As in the filter case, each slot from 0 up must
        // be named once.
        String[] columns = new String[ cols.size() ];
        String[] orderValues = new String[ cols.size() ];
        Enumeration enums = cols.keys();
        String k_str = null;
        while( enums.hasMoreElements() ){
            k_str = (String)enums.nextElement();
            int column_idx = Integer.parseInt( (String)cols.get(k_str) );

            // get value of this column
            String orderValue = (String)k.get( k_str );
            // Case is ignored: "ascending"/"true" become "true" and "descending"/"false" become
            // "false". Anything else becomes "", which drops the column below.
            if ( orderValue.toUpperCase().equals("ASCENDING") || orderValue.toUpperCase().equals("TRUE") ) orderValue = "true";
            else if( orderValue.toUpperCase().equals("DESCENDING") || orderValue.toUpperCase().equals("FALSE") ) orderValue = "false";
            else
                orderValue = "";

            columns[ column_idx ] = (String)orders.get(k_str);
            orderValues[ column_idx ] = orderValue;

            if( !orderValue.equals("") )
                columnSum ++;
        }

        String[] tmpColumns = new String[columnSum];
        String[] tmpValues  = new String[columnSum];

        // Compacts the arrays while keeping slot order. Example: slots 0 ASC, 1 "x", 2 desc give
        // col [c0,c2] and ord ["true","false"].
        int ii=0;
        for( int idx=0 ; idx < columns.length; idx++){
            if( !orderValues[idx].equals("") ){
                tmpColumns[ii] = columns[idx];
                tmpValues[ii] = orderValues[idx];
                ii++;
            }
        }

        ssm.put("isdataset", isDS );
        ssm.put("comp", compName);
        ssm.put("col", tmpColumns);
        ssm.put("ord", tmpValues);
        ssm.put("sessionid", session.getSessionId());
        ssm.put("rptsetid", set.getRptSetId());
        ssm.put("rptname", rptsht.getRptId());

        String engineKeyword = null;
        if( engineKeyword != null )
          ssm.put("subrptkey", engineKeyword);

        doSort( ssm, session, set, rptsht);

        String forward = (String)k.get("forward");
        opm.put("refreshDIVs", "|report||commontoolbar||toctree|");
        opm.put("targeturi", forward);

        return opm;
    }


    /**
     * called when a chart type change or a chart format change is requested
     * @param k Hashtable  : Hashtable which is sent from client
     * @param session DHTMLSession
     * @param rptset DHTMLRptSet
     * @param rptsht DHTMLRptSheet
     * @throws JDException
     * @return Hashtable
     */
    private Hashtable chartFormat(Hashtable k, DHTMLSession session,
                                   DHTMLRptSet rptset, DHTMLRptSheet rptsht) throws JDException {
        try {
            Hashtable opm = new Hashtable();
            Hashtable ssm1 = new Hashtable();
            String actionType = (String) k.get("actionType");
            String datasetID = (String) k.get("dsid");
            String componentName = (String) k.get("inst_name");

            ChartDefinition rchartdef = null;
            JetRptChartPlatform ca = null;
            // The chart component is looked up only when a dataset id or instance name is sent.
            // Without both, the "type" and "format" branches below fail and the error is rethrown
            // as JDException.
            if ( (datasetID != null) || (componentName != null)) {
                ca = (JetRptChartPlatform)DHTMLAssembler.getComponent(this.designService, rptsht, componentName, datasetID );
            }

            if (actionType.equals("type")) {
                final String TYPE = "type";
                final String TYPE_IDX = "typeidx";
                final String COMBO = "combo";
                final String AXIS = "axis";
                String newtypename = (String) k.get(TYPE);
                boolean iscombo = Boolean.valueOf( (String) k.get(COMBO)).booleanValue();
                boolean isbv = false;
                rchartdef = ca.getChartDefinition().getCopyInstance();
                // The copy gets its BV flag set from the component's current definition.
                rchartdef.setBVData( ca.getChartDefinition().isBVData() ) ;

                List datasetNames = rchartdef.getChartDatasetSequence();
                int axis = Integer.parseInt((String) k.get(AXIS));
                // Any axis value other than 0 counts as non-zero.
                boolean nonZeroAxis = (axis != 0);
                // For combo charts, typeidx picks which dataset in the sequence changes type.
                // Otherwise the first dataset is always the one changed.
                if (iscombo) {
                    String chagedtype = (String) datasetNames.get(Integer.parseInt( (
                            String) k.get(TYPE_IDX)));
                    rchartdef.changeType(chagedtype, newtypename, nonZeroAxis);
                }
                else {
                    String chagedtype = (String) datasetNames.get(0);
                    rchartdef.changeType(chagedtype, newtypename, nonZeroAxis);
                }

            }
            else if (actionType.equals("format")) {
                rchartdef = DHTMLAssembler.getChartDefinition(k);

                // style name
                String cpStyleName = ca.styleName.get();
                String style = (String) k.get("cstyle");
                if( style != null ){
                    String styleFile = style;
                    // A bare name gets ".css" added before it is compared with the current style.
                    // Example: "blue" is compared as "blue.css". An unchanged style sends no
                    // "style_name".
                    if( !style.endsWith( ".css" ) )
                      styleFile = style + ".css";
                    if( !styleFile.equals(cpStyleName) ){
                        String styleFullPath = null;
                        // Any name containing "Custom", or an empty name, maps to "<Custom>.css".
                        // A name with a ".." path segment gets no "style_name" at all.
                        if( style.indexOf("Custom") >= 0 || style.equals("") )
                            styleFullPath = "<Custom>.css";
                        else if( !hasParentSegment(style) )
                        	styleFullPath = ReportEnv.stylePath + style + ".css";
                        if( styleFullPath != null )
                            ssm1.put("style_name", styleFullPath );
                    }
                }

                GroupInfo gi = DHTMLAssembler.getGroupInfo(k, true);
                if (gi != null) {
                    ssm1.put("chart_category_group_info", gi);
                }

                gi = DHTMLAssembler.getGroupInfo(k, false);
                if (gi != null) {
                    ssm1.put("chart_series_group_info", gi);
                }
            }
            // Only "type" and "format" build a definition. Any other action type skips the engine
            // call and returns only the refresh keys.
            if (rchartdef != null) {
                String engineKeyword = DToolkit.getSubReportKey(rptsht, datasetID);
                String compName = ca.getInstName();
                if (engineKeyword != null) {
                    ssm1.put("engine_keyword", engineKeyword);
                }
                ssm1.put("rpt_set_id", rptset.getRptSetId());
                ssm1.put("rpt_name", rptsht.getRptId());
                ssm1.put("comp_name", compName);
                ssm1.put("chart_infomation", rchartdef);
                if (engineKeyword != null) {
                    ssm1.put("engine_keyword", engineKeyword);
                }

                String sessionid = (String) k.get("sessionid");
                String rptsetid = (String) k.get("rptsetid");
                String rptname = (String) k.get("rptname");
                // Sent as the string "false", as the engine params here are all strings or
                // objects.
                ssm1.put("modify_pre_expression", "false");
                runReportAction(sessionid, rptsetid, rptname,
                                    97, ssm1, opm,
                                    (String) k.get("resumeAction"));
            }
            opm.put("refreshDIVs",
                    "|report||mainmenu||mainmenu||commontoolbar||toctree|");
            opm.put("targeturi", "actionjsp/refresh.jsp");
            return opm;
        } catch (Exception ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            }
            throw new JDException(ex);
        }
    }

    /**
     * Sorts a component by the given column: ord 0 ascending, 1 descending,
     * 2 removes the column from the sort conditions.
     *
     * @param k
     * @param session
     * @param rptset
     * @param rptsht
     * @return opm Result
     * @throws JDException
     */
    private Hashtable sortFieldColumn(Hashtable k, DHTMLSession session,
                                   DHTMLRptSet rptset, DHTMLRptSheet rptsht) throws JDException {
        Hashtable opm = new Hashtable();

        try {
            String compName = (String) k.get("inst_name"); // component name
            String colName = (String) k.get("col"); // column name
            int orderValue = Integer.parseInt( (String) k.get("ord")); // order

            JetRptObject comp = null;
            JetRptReport report = this.designService.getReportSetById(rptset.getRptSetId()).getReport(rptsht.getRptId());
            String subRptId = null;
            String compDsid = (String) k.get("dsid");
            if (compDsid != null) {
                subRptId = DToolkit.getSubReportKey(rptsht, compDsid);
            }
            // A dsid that maps to a subreport key switches the lookup from the main report to that
            // subreport, and the key is passed on as "subrptkey".
            if (subRptId != null) {
                report = this.designService.getReport(rptset.getRptSetId(), rptsht.getRptId(), subRptId);
            }
            comp = RptToolkit.getCrosstabLevelComponentBySubObject(
                    RptToolkit.getComponentByName(report, compName),
                    new String[] {"CrossTab",
                    "Chart", "NewTable", "GroupPanel", "SectionObject"});

            // Each row is {column name, "true"/"false" for ascending}, in priority order. That is
            // why the clicked column goes into slot 0.
            String[][] currentColumns = RptToolkit.getSortConditions(this.designService, rptsht.getSessionId(), rptset.getRptSetId(),
                    rptsht.getRptId(), subRptId, comp.getInstName());

            int currentIndex = -1;
            int columnSum = 0;
            String[] columns = null;
            String[] orders = null;

            if (currentColumns != null) {
                for (int i = 0; i < currentColumns.length; i++) {
                    if (currentColumns[i][0].equals(colName)) {
                        currentIndex = i;
                        break;
                    }
                }

                int begin = 0;
                int addFlag = 0;

                // Only 2 removes the column. Every other ord value adds or moves the column to the
                // front.
                switch (orderValue) {
                    case 2: // none
                        if (currentIndex != -1) {
                            columnSum = currentColumns.length - 1;
                            columns = new String[columnSum];
                            orders = new String[columnSum];
                        }
                        else {
                            columnSum = currentColumns.length;
                            columns = new String[columnSum];
                            orders = new String[columnSum];
                        }
                        addFlag = 0;
                        break;
                    default: // ascending or descending
                        if (currentIndex == -1) {
                            columnSum = currentColumns.length + 1;
                            columns = new String[columnSum];
                            orders = new String[columnSum];
                        }
                        else {
                            columnSum = currentColumns.length;
                            columns = new String[columnSum];
                            orders = new String[columnSum];
                        }
                        addFlag = 1;
                        break;
                }

                // slot 0 is kept for the new column when one is added
                for (int i = addFlag; i < columnSum; i++) {
                    // Skips the existing entry for colName so it is not copied twice. Example:
                    // current [A,true],[B,false],[C,true], col B, ord 0 gives columnSum 3 and
                    // addFlag 1. Slot 1 gets A, then begin jumps past B and slot 2 gets C. Slot 0
                    // is then set to B,"true", giving B,A,C. With ord 2 the same input gives A,C.
                    if (begin == currentIndex) {
                        if (begin < (currentColumns.length - 1)) {
                            begin++;
                        }
                    }

                    columns[i] = currentColumns[begin][0];
                    orders[i] = currentColumns[begin][1];
                    begin++;
                }
            }
            else {
                // With no existing sort conditions there is one slot, filled below by the clicked
                // column.
                columnSum = 1;
                columns = new String[columnSum];
                orders = new String[columnSum];
            }

            if (orderValue != 2) {
                columns[0] = colName;
                // Only 0 means ascending. Any other value except 2 is sent as descending.
                orders[0] = (orderValue == 0) ? "true" : "false";
            }

            Hashtable ssm = new Hashtable();
            ssm.put("isdataset", "false");
            ssm.put("comp", compName);

            ssm.put("col", columns);
            ssm.put("ord", orders);
            ssm.put("sessionid", session.getSessionId());
            ssm.put("rptsetid", rptset.getRptSetId());
            ssm.put("rptname", rptsht.getRptId());

            if (subRptId != null) {
                ssm.put("subrptkey", subRptId);
            }

            this.doSort(ssm, session, rptset, rptsht);

            opm.put("refreshDIVs",
                    "|report||mainmenu||mainmenu||commontoolbar||toctree|");
            opm.put("targeturi", "actionjsp/refresh.jsp");
            return opm;
        } catch (Exception ex) {
            throw new JDException(ex);
        }
    }

    private static boolean hasParentSegment(String name) {
        // Splits on both / and \. Example: "a/../b" and "..\x" return true, while "a..b" returns
        // false because ".." must be a whole segment.
        String[] parts = name.split("[/\\\\]");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("..")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes no engine call. It echoes the position, size and names back so filterable.jsp can
     * place its filter popup.
     */
    private Hashtable showFieldFilter(Hashtable k, DHTMLSession session,
                                     DHTMLRptSet rptset, DHTMLRptSheet rptsht) throws JDException {
        Hashtable opm = new Hashtable();

        try {
            String compName = (String) k.get("inst_name"); // component name
            String colName = (String) k.get("col"); // column name
            String dsid = (String) k.get("dsid");
            String x = (String) k.get("x");
            String y = (String) k.get("y");
            String width = (String) k.get("width");
            String height = (String) k.get("height");

            opm.put("dsid", dsid);
            opm.put("x", x);
            opm.put("y", y);
            opm.put("width", width);
            opm.put("height", height);
            opm.put("inst_name", compName);
            opm.put("col", colName);

            // Unlike the other actions, this targets filterable.jsp and sets no refreshDIVs.
            opm.put("targeturi", "actionjsp/filterable.jsp");
            return opm;
        } catch (Exception ex) {
            throw new JDException(ex);
        }
    }

    /**
     * 打开 go-to / drill 动作链接到的报表，作为新的报表集。
     */
    // gotoDetail  时候，newWindow = true 则registerRunTimeReportInfo , 否则则用old id ,
    private void openLinkedReport(String sessionId, String rptSetId, String rptId, int actionType,
                      Hashtable paramTable, Hashtable resultTable, String actionUrl)
            throws JDException {
        boolean toNewWin = false;
        long st = 0, ed = 0;
        ReportRst rst = null;
        DHTMLService service = DHTMLService.getInstance();
        DHTMLSession session = service.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = service.getDHTMLRptSet(sessionId, rptSetId);
        DHTMLRptSheet rptSheet = service.getDHTMLRptSheet(sessionId, rptSetId, rptId);

        String newSessionId = sessionId;

        try {
            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }
            // print log
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930203, "" + actionType);
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930204, "" + paramTable);
            }

            st = System.currentTimeMillis();
            // send to DesignService
            String sourceSessionId = null;
            Properties propNew = null;
            if (paramTable.get("engine_keyword") != null) {
                sourceSessionId = (String) paramTable.get("engine_keyword");
            }
            String imageName = (String) paramTable.get("comp_name");
            // A missing or non-numeric group_tree_index throws NumberFormatException. It is
            // rethrown as a JDException.
            int groupTreeIndex = Integer.parseInt((String) paramTable.get("group_tree_index"));
            int[] groupIndex = (int[]) paramTable.get("group_index");
            DbValue[] value = (DbValue[]) paramTable.get("value");
            if ((Properties) paramTable.get("properties") != null) {
                propNew = (Properties) paramTable.get("properties");
            }
            DHTMLErrorListener errorListener = rptSet.getDErrorListener();
            EngineErrorListener[] listener = new EngineErrorListener[]{errorListener};
            // Only action types 78 to 81 produce a result. Any other type leaves rst null, which
            // is rejected below and surfaces as a JDException.
            switch (actionType) {
                case 78:
                    rst = designService.goTo(rptSetId, rptId, sourceSessionId, imageName, groupTreeIndex, groupIndex, value, propNew, listener);
                    break;
                case 79:
                    rst = designService.goUp(rptSetId, rptId, sourceSessionId, imageName, groupTreeIndex, groupIndex, value, propNew, listener);
                    break;
                case 80:
                    rst = designService.goDown(rptSetId, rptId, sourceSessionId, imageName, groupTreeIndex, groupIndex, value, propNew, listener);
                    break;
                case 81:
                    rst = designService.goToDetail(rptSetId, rptId, sourceSessionId, imageName, groupTreeIndex, groupIndex, value, propNew, listener);
                    // Only goToDetail can open a new window. It does so unless "target" equals
                    // "_self", ignoring case, so a missing target also means a new window.
                    // resultTable must be non-null here.
                    toNewWin = !"_self".equalsIgnoreCase((String) resultTable.get("target"));
                    break;
                default:
                    break;
            }
            if (rst == null) {
                throw new NullPointerException("rst is null");
            }

            // A channel_id moves the new report set into that session. rptSet and rptSheet still
            // refer to the source session.
            String newChannelId = (String) paramTable.get("channel_id");
            if (newChannelId != null) {
                newSessionId = newChannelId;
            }

            // From here session is the target session, and updateFinishPipeline at the end uses it.
            session = service.getDHTMLSession(newSessionId);
            String newRptId = rst.getReportId();
            // log
            FilterUIUtil.trace("New Report Set , id : " + newRptId + " by GoTo action.");
            DHTMLRptSet newRptSet = session.addDHTMLRptSet(newRptId);
            newRptSet.setCatalogName(rptSet.getCatalogName());
            newRptSet.setMainRptSetId(rptSet.getRptSetId());
            newRptSet.setMainRptSheetId(rptSheet.getRptId());
            newRptSet.setUserAgent(rptSet.getUserAgent());
            newRptSet.setSimpleView(rptSet.isSimpleView());
            /* initDetailRptSet */
            rptSet.initDetailRptSet(newRptSet, designService.getReportSetById(newRptSet.getRptSetId()));

            String newRptName = rst.getRptSheetName();
            newRptSet.setComponentVisible("component_TOCTree", rptSet.isComponentVisible("component_TOCTree"));
            newRptSet.buildReportInfo();
            DHTMLRptSheet newRptSheet = newRptSet.addDHTMLRptSheet(newRptName);
            newRptSheet.setGoToDetailMode(true);
            // Each goto adds one level of indent; for example, a source at indent 0 yields a
            // detail sheet at 1.
            newRptSheet.setGotoIndent(rptSheet.getGotoIndent() + 1);
            newRptSheet.activateDrillPath();
            newRptSheet.toNewWin = toNewWin;
            service.initNLSEngine(newSessionId, newRptSet);
            JDLog.deIndent("send to DesignService");
            String rsid = newRptId;
            // A new window gets its own RunTimeReportInfo under "admin". The same window appends
            // the report set to the info already held for newSessionId and links it back to the
            // source sheet.
            if (toNewWin) {
                RunTimeReportInfo runTimeReportInfo = new RunTimeReportInfo("admin", 2, rsid, null, null, st, null);
                DHTMLService.getInstance().openTaskManager.registerRunTimeReportInfo(runTimeReportInfo);
            } else {
                DHTMLService.getInstance().openTaskManager.getRunTimeReportInfo(newSessionId).addRptSetId(2, rsid, null, null, st, null);
                newRptSet.buildRelations(rptSet.getRptSetId(), rptSheet.getRptId());
            }

            ed = System.currentTimeMillis();

            if (JDLog.isTrace(4)) {
                String[] logParams = new String[2];
                logParams[0] = actionType + ":" + DHTMLUtil.getActionOpName(actionType);
                logParams[1] = ed - st + "";
                JDLog.trace(4, 34920010, logParams);
            }
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910053, e);
            }
            throw new JDException(e);
        }

        // On these two exceptions, the alert message is returned before the source sheet records
        // its goto target. The new report set has already been added to the session by then.
        if (resultTable != null) {
            try {
                handleReportRst(rptSet, actionType, rst, resultTable);
            } catch (JRInvalidActionException e) {
                resultTable.put("alertMsgId", e.getMessage());
                return;
            } catch (JRSInvalidParameterException e) {
                resultTable.put("alertMsgId", e.getMessage());
                return;
            }
        }

        String newRptSetId = rst.getReportId();
        String newRptId = rst.getRptSheetName();
        // The source sheet remembers where its goto led so that it can be followed again.
        rptSheet.setHasGotoReport(true);
        rptSheet.setGotoValue((DHTMLRptSheet.GoToValue) paramTable.get("gotoValue"));
        rptSheet.setGotoRptSetId(newRptSetId);
        rptSheet.setGotoRptId(newRptId);

        if (resultTable != null) {
            resultTable.put("sessionid", newSessionId);
            resultTable.put("rptsetid", newRptSetId);
            resultTable.put("rptname", newRptId);
            // newWindow is always reported as false here. The window choice is carried by
            // newRptSheet.toNewWin.
            resultTable.put("newWindow", Boolean.FALSE);
        }

        if (rptSheet.isPipeLineMode()) {
            updateFinishPipeline(session, rptSet, rptSheet);
        }
    }

    /**
     * 执行报表动作，并把结果写入撤销栈。
     */
    private void runReportAction(String sessionId, String rptSetId, String rptId, int actionType,
                      Hashtable paramTable, Hashtable resultTable, String actionUrl)
            throws JDException {
        long st = 0, ed = 0;
        ReportRst rst = null;
        DHTMLService service = DHTMLService.getInstance();
        DHTMLSession session = service.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = service.getDHTMLRptSet(sessionId, rptSetId);
        DHTMLRptSheet rptSheet = service.getDHTMLRptSheet(sessionId, rptSetId, rptId);

        try {
            boolean onCacheAction = rptSheet.isOnCacheAction();
            // In cache mode the action is only queued. The method returns before handleReportRst,
            // the drill-path update and the undo stack, so resultTable is left untouched.
            if (onCacheAction) {
                // cache the action, and delay executing.
                rptSheet.putCacheAction(actionType, paramTable);
                return;
            } else {
                //If have cache action, then run it, and get the action operation code and
                // the action parameter to execute.
                if (rptSheet.have_cache_actions()) {
                    //put the new action to the end of the cache action list, and get the first cache action.
                    rptSheet.putCacheAction(actionType, paramTable);
                    // When actions are already queued, the new one goes to the end of the queue
                    // and the whole queue runs as action 125. The undo entry below therefore
                    // records op 125, not the action the caller sent.
                    actionType = 125;
                    paramTable = rptSheet.getCacheActionParameter();
                }
            }

            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }
            // print log
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930203, "" + actionType);
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930204, "" + paramTable);
            }

            st = System.currentTimeMillis();
            // send to DesignService
            if (actionUrl == null) {
                if (JDLog.isTrace(5)) {
                    JDLog.trace(5, "do action begin");
                }
                rst = designService.doAction(actionType, paramTable);
                if (JDLog.isTrace(5)) {
                    JDLog.trace(5, "do action end");
                }
                if (rst != null) {
                    if (rst.getErrorCode() != 0) // error occurs
                    {
                        Throwable t = rst.getException();
                        if (t instanceof JRInteractionException) {
                            JRInteractionException jrie = (JRInteractionException) t;
                            // type 1: the action asks for parameters
                            if (jrie.getType() == 1) {
                                ParameterInteractiveModeEnv pe = jrie.getParameterInteractiveModeEnv();

                                if (JDLog.isTrace(5)) {
                                    JDLog.trace(5, "do action has paramDesc begin :" + pe);
                                }

                                //put the information into the parameter environment,such as the pe sceneid
                                rptSet.setActionPE(pe);

                                //if needPopParamDlg is false ,
                                // resume run the report with the URL input parameters
                                if (!rptSet.needPopParamDlg) {
                                    if (JDLog.isTrace(5)) {
                                        JDLog.trace(5, "no needPopParamDlg resumeRunReport begin");
                                    }
                                    rst = designService.resumeRunReport(jrie.getSceneId(),
                                            rptSet.getURLInputParamNames());
                                    if (JDLog.isTrace(5)) {
                                        JDLog.trace(5, "no needPopParamDlg resumeRunReport end");
                                    }
                                } else {
                                    List prompts = rptSet.getParameterList(false);

                                    if (JDLog.isTrace(5)) {
                                        JDLog.trace(5, "Param List = " + prompts);
                                    }

                                    if (prompts.size() == 0) {
                                        if (JDLog.isTrace(5)) {
                                            JDLog.trace(5, "no input ParamDlg resumeRunReport begin");
                                        }
                                        rst = designService.resumeRunReport(jrie.getSceneId(),
                                                rptSet.getURLInputParamNames());
                                        if (JDLog.isTrace(5)) {
                                            JDLog.trace(5, "no input ParamDlg resumeRunReport end");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (actionUrl.equals("param")) {
                // A null or non-numeric sceneId throws NumberFormatException here. The catch below
                // wraps it as a JDException.
                rst = designService.resumeRunReport(Integer.parseInt(rptSet.sceneId),
                        rptSet.getHandledParamNames());
                rptSet.clearParamEnv();
            } else if (actionUrl.equals("join")) {
                rst = designService.resumeRunReport(Integer.parseInt(rptSet.sceneId), (String) rptSet.getJoinPath().get(0));
            }
            JDLog.deIndent("send to DesignService");
            ed = System.currentTimeMillis();

            if (JDLog.isTrace(4)) {
                String[] logParams = new String[2];
                logParams[0] = actionType + ":" + DHTMLUtil.getActionOpName(actionType);
                logParams[1] = ed - st + "";
                JDLog.trace(4, 34920010, logParams);
            }
        } catch (Throwable e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910053, e);
            }
            throw new JDException(e);
        }

        if (resultTable != null) {
            try {
                handleReportRst(rptSet, actionType, rst, resultTable);
            } catch (JRInvalidActionException e) {
                resultTable.put("alertMsgId", e.getMessage());
                return;
            } catch (JRSInvalidParameterException e) {
                resultTable.put("alertMsgId", e.getMessage());
                return;
            }

        }

        if (rst == null) {
            throw new WRException(327682,
                    "rst is null.");
        }

        String newRptSetId = rst.getReportId();
        String newRptId = rst.getRptSheetName();
        // Clearing first means nothing stays selected when the map is null or empty. After the
        // loop, the selection is the last control of the last container in map iteration order.
        rptSheet.setSelectedComp(null, null);
        /* get the DrillPath information for the controls */
        Map map = rst.getDataContainerNamesForDrillPath();
        String dcName = null;
        String ctrNames[] = null;
        if (map != null) {
            Set keys = map.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                dcName = (String) it.next();
                ctrNames = (String[]) map.get(dcName);
                try {
                    for (int i = 0; i < ctrNames.length; ++i) {
                        rptSheet.addDrillPath(actionType, ctrNames[i],
                                designService.getDrillPathInfo(newRptSetId, newRptId,
                                        dcName, ctrNames[i]));
                        rptSheet.setSelectedComp(dcName, ctrNames[i]);
                    }
                } catch (JRScheduleException jrse) {
                    if (JDLog.isError(2)) {
                        JDLog.error(2, 2910053, jrse);
                    }
                    throw new JDException(jrse);
                }
            }
        }

        DHTMLUndoResult uResult = new DHTMLUndoResult();
        // With an empty undo stack, a fresh entry takes isModified from the report set. Otherwise
        // the top entry object is reused and its fields are overwritten before setUndoStack.
        if (rptSet.undoRedoStack.isUndoEmpty()) {
            uResult.isModified = rptSet.getIsModified();
        } else {
            uResult = rptSet.undoRedoStack.peekFromUndoStack();
        }
        Communicator communicator =
                designService.getCommunicator(rptSheet.getRptSetId(), rptSheet.getRptId());
        rptSheet.getTotalPageNum(communicator);
        uResult.CurrPageNum = rptSheet.getCurPageNum();
        uResult.TotalPageNum = rptSheet.getTotalPageNum(communicator);
        uResult.op = actionType;
        // Judge whether the action has saved.
        uResult.isSaved = rptSet.getSaved();
        rptSet.setUndoStack(uResult);

        if (rptSheet.isPipeLineMode()) {
            updateFinishPipeline(session, rptSet, rptSheet);
        }
    }

    /**
     * 换页
     */
    private Hashtable tocGotoPage(Hashtable paramTable, DHTMLRptSheet rptSheet) throws JDException {
        Hashtable resultTable = new Hashtable();
        Communicator commu = null;
        try {
            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }
            // print log
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930205, "" + rptSheet.getRptSetId());
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930206, "" + rptSheet.getRptId());
            }
            // The indent is closed before calling the design service, so a failure in
            // getCommunicator leaves the log indent balanced.
            JDLog.deIndent("send to DesignService");
            // send to DesignService
            commu = designService.getCommunicator(rptSheet.getRptSetId(), rptSheet.getRptId());
            int totalPageNum = commu.getPhysicalTotalPageNum();
            // A missing or non-numeric "pn" throws NumberFormatException. Only a page beyond the
            // physical total is rejected; pn equal to the total is accepted.
            int pageNum = Integer.parseInt((String) paramTable.get("pn"));
            if (pageNum > totalPageNum) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, 2910019);
                }
                // This is thrown inside the try, so the catch below logs it again and wraps it in
                // another JDException.
                throw new JDException(910053);
            }
            rptSheet.setCurPageNum(pageNum);

            // Without client coordinates, the TOC position defaults to "0", "0".
            resultTable.put("TOCX", (paramTable.get("x") != null ? paramTable.get("x") : "0"));
            resultTable.put("TOCY", (paramTable.get("y") != null ? paramTable.get("y") : "0"));
            resultTable.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar|");
            resultTable.put("targeturi", "actionjsp/refresh.jsp");
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910028, e);
            }
            throw new JDException(e);
        }
        return resultTable;
    }

    /**
     * 交给报表页的 web action 处理。
     */
    private Hashtable customizeWebAction(Hashtable paramTable, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
        Hashtable table = null;
        try {
            // The keys are removed, so paramTable no longer holds them after the call. A missing
            // "idx" throws NumberFormatException, which is rethrown as JDException without
            // logging.
            String dsId = (String) paramTable.remove("dsid");
            String actParams = (String) paramTable.remove("actParams");
            String eventType = (String) paramTable.remove("eventType");
            int actId = Integer.parseInt((String) paramTable.remove("idx"));
            table = rptSheet.getDhtmlWebAction().action(dsId, eventType, actId, actParams,
                    session.getSessionId(), rptSet.getRptSetId(), rptSheet.getRptId());
            return table;
        } catch (Exception e) {
            throw new JDException(e);
        }
    }

    /**
     * 分组树展开
     */
    private Hashtable expandGroup(Hashtable paramTable, DHTMLRptSheet rptSheet) throws JDException {
        Hashtable resultTable = new Hashtable();
        try {
            Object dsid = paramTable.remove("dsid");
            Object expand = paramTable.remove("expand");
            // "isReflash" must be present; null throws NullPointerException, which is logged and
            // wrapped.
            String isReflash = (String) paramTable.get("isReflash");

            boolean isReflashTOC = isReflash.equalsIgnoreCase("true");

            rptSheet.expandItem.put(dsid, expand);
            // Without a refresh request the expansion state is only stored, and an empty table is
            // returned.
            if (isReflashTOC) {
                resultTable.put("refreshDIVs", "|report|");
                resultTable.put("targeturi", "actionjsp/refresh.jsp");
                resultTable.put("initExpandGroup", "true");
            }
            return resultTable;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910002, e);
            }
            throw new JDException(e);
        }
    }

    /**
     * 保存是否显示提示信息设置
     */
    private void saveShowMessagePreference(boolean showMsg, DHTMLSession session, DHTMLRptSet rptSet) throws JDException {
        UserPreferenceManager prefMgr = session.getDHTMLPreferenceManager();
        Properties props = prefMgr.getUserPreference(session.getUserName());
        // The preference stores showMsg, but the feature is switched off in both session and
        // report set whatever its value. The switch happens before saving, so it stays off even if
        // the save fails.
        props.setProperty("dhtml.save.showmessage", "" + showMsg);
        session.setFeatureEnabled("feature_show_message", false);
        rptSet.setFeatureEnabled("feature_show_message", false);
        try {
            prefMgr.saveUserPreference(session.getUserName(), props);
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910003, e);
            }
            throw new JDException(e);
        }
    }

    /**
     * 将Sort&Filter的配置写入用户偏好设置，并在客户端反映出来。
     */
    private Hashtable rememberSaveFilter(Hashtable clientParamTable, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
            throws JDException {
        Hashtable resultTable = new Hashtable();
        String sortBox = (String) clientParamTable.get("sort_criteria");
        String filterBox = (String) clientParamTable.get("filter_criteria");
        // Only the exact, case-sensitive "true" keeps a box on. Null, "TRUE" or any other value
        // becomes "false", so the null checks below always pass.
        if (sortBox == null) {
            sortBox = "false";
        }
        if (filterBox == null) {
            filterBox = "false";
        }
        if (sortBox != null) {
            if (sortBox.equals("true")) {
                sortBox = "true";
            } else {
                sortBox = "false";
            }
        }
        if (filterBox != null) {
            if (filterBox.equals("true")) {
                filterBox = "true";
            } else {
                filterBox = "false";
            }
        }
        UserPreferenceManager prefMgr = session.getDHTMLPreferenceManager();
        Properties props = prefMgr.getUserPreference(session.getUserName());
        props.setProperty("dhtml.save.sort.criteria", sortBox);
        props.setProperty("dhtml.save.filter.criteria", filterBox);

        // Feature flags change before the save, so they keep the new values even if saving fails.
        // The alert is set only after a successful save.
        rptSet.setFeatureEnabled("feature_sort_critera", (sortBox.equalsIgnoreCase("true")));
        rptSet.setFeatureEnabled("feature_filter_critera", (filterBox.equalsIgnoreCase("true")));
        try {
            prefMgr.saveUserPreference(session.getUserName(), props);
            resultTable.put("alertItem", "|SaveSortFilterFinished|");
            resultTable.put("targeturi", "actionjsp/alert.jsp");
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910003, e);
            }
            throw new JDException(e);
        }
        return resultTable;
    }


	/**
	 * Applies the selected skin and toolbar settings and stores them in the
	 * user preferences.
	 */
	private Hashtable changeOption(Hashtable inParams,
			DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
			throws JDException
	{
		Hashtable result = new Hashtable();

		try
		{
			String oldSkinName = rptSet.getSkinName();
			String skinName = (String) inParams.get("option_skin");
			// With no skin in the request, a report set that already has a skin is reset to
			// "standard" for both set and session. Otherwise the set takes the session's skin.
			if (skinName == null || skinName.equals(""))
			{
				String skinNameFromRptSet = rptSet.getSkinName();
				if (skinNameFromRptSet != null && !skinNameFromRptSet.equals(""))
				{
					skinName = "standard";
					rptSet.setSkinName(skinName);
					session.setSkinName(skinName);
				}
				else
				{
					skinName = session.getSkinName();

					rptSet.setSkinName(skinName);

				}
			}
			else
			{
				rptSet.setSkinName(skinName);
				session.setSkinName(skinName);
			}

			String toolBarNameSet = (String) inParams.get("ToolBarNameSet");
			String toolBarItemSet = (String) inParams.get("ToolBarItemSet");
			String currentToolBarIndex = (String) inParams
					.get("CurrentToolBarIndex");

			int index = 0;
			int nextIndex = 0;
			if (toolBarNameSet != null && !toolBarNameSet.equals(""))
			{
				List toolBarInfo = new ArrayList();
				// Splits on '|'. Empty pieces between separators are kept, and only a trailing
				// empty piece is dropped. For example "a||b|" gives ["a", "", "b"].
				index = toolBarNameSet.indexOf('|', nextIndex);
				while (index != -1)
				{
					toolBarInfo.add(toolBarNameSet.substring(nextIndex, index));
					nextIndex = index + 1;
					index = toolBarNameSet.indexOf('|', nextIndex);
				}
				if (!toolBarNameSet.substring(nextIndex).equals(""))
				{
					toolBarInfo.add(toolBarNameSet.substring(nextIndex));
				}
				rptSet.setToolbarsInfo(toolBarInfo);
				session.setToolbarsInfo(toolBarInfo);
			}

			// toolBarItemSet is required here. A missing value fails on indexOf and reaches the
			// caller as a JDException.
			index = 0;
			nextIndex = 0;
			index = toolBarItemSet.indexOf(',', nextIndex);
			List strItemSet = new ArrayList();
			while (index != -1)
			{
				strItemSet.add(toolBarItemSet.substring(nextIndex, index));
				nextIndex = index + 1;
				index = toolBarItemSet.indexOf(',', nextIndex);
			}
			if (!toolBarItemSet.substring(nextIndex).equals(""))
			{
				strItemSet.add(toolBarItemSet.substring(nextIndex));
			}

			// Commas separate toolbars and '|' separates tools, and each tool becomes {name,
			// "false", "false"}. For example "x|y,z" gives [[{x,false,false},{y,false,false}],
			// [{z,false,false}]].
			List strItemsArray = new ArrayList();
			for (int i = 0; i < strItemSet.size(); i++)
			{
				int next = 0;
				String ss = (String) strItemSet.get(i);
				index = ss.indexOf('|', next);
				List aa = new ArrayList();
				while (index != -1)
				{
					aa.add(ss.substring(next, index));
					next = index + 1;
					index = ss.indexOf('|', next);
				}
				if (!ss.substring(next).equals(""))
				{
					aa.add(ss.substring(next));
				}

				Vector v = new Vector();

				for (int j = 0; j < aa.size(); j++)
				{
					String toolname = (String) aa.get(j);
					v.add(new String[] { toolname, "false", "false" });
				}
				strItemsArray.add(v);
			}

			rptSet.setToolbarItems(strItemsArray);
			session.setToolbarItems(strItemsArray);

			// Preferences are saved before the toolbar index is parsed, so a non-numeric index
			// fails the request but leaves the new skin and toolbars stored.
			UserPreferenceManager dhtmlPreferenceManager = session
					.getDHTMLPreferenceManager();
			String userName = session.getUserName();
			Properties gTempProps = dhtmlPreferenceManager
					.getUserPreference(userName);
			// skinName may be null when the session has no skin. Properties.setProperty then
			// throws, and this ends in a JDException.
			gTempProps.setProperty("dhtml.currentskin", skinName);
			if (toolBarNameSet != null)
			{
				gTempProps.setProperty("dhtml.toolbar.info", toolBarNameSet);
			}
			gTempProps.setProperty("dhtml.toolbar.items", toolBarItemSet);
			dhtmlPreferenceManager.saveUserPreference(userName, gTempProps);

			rptSheet.currentToolBarId = Integer.parseInt(currentToolBarIndex);

			// An unchanged skin only needs the listed areas redrawn. A new skin goes through
			// changelocation.jsp instead.
			if (oldSkinName != null && oldSkinName.equals(skinName))
				{
				// refreshDIVs wraps each area name in '|', e.g. "|report||mainmenu|". Every result
				// map in this class follows that format.
				result
						.put(
								"refreshDIVs",//$NON-NLS-1$
								"|" ///$NON-NLS-1$
										+ "userinfobar" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "rptsetbar" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "commontoolbar" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "drillpathtree" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "toctree" + "|");///$NON-NLS-1$ ///$NON-NLS-2$
				result.put("targeturi", "actionjsp/refresh.jsp");//$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				result
						.put("targeturi", "actionjsp/changelocation.jsp");//$NON-NLS-1$ //$NON-NLS-2$
			}

		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910003, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	private Hashtable resetReport(final Hashtable inParams,
			final DHTMLSession session,
			final DHTMLRptSet rptSet,
			final DHTMLRptSheet rptSheet,
			final DesignService ds) throws JDException
	{
		final Hashtable result = new Hashtable();
		final int ADD_DRILL_PATH = 43;
		final boolean sendComponentName = true;

		try
		{
			final String rptSetId = rptSet.getRptSetId();
			final String rptName = rptSheet.getRptId();
			String dsid = (String) inParams.get("dsid");
			String compInstName = (String) inParams.get("com_inst_name");

			JetRptObject comp = DHTMLAssembler.getComponent(
					ds, 
					rptSheet, 
					compInstName, 
					dsid);

			int groupTreeIndex = 0;
			JetRptObject srcComp;

			if (dsid != null)
			{
				final JRObjectResult res = rptSheet.getRstObj(dsid);
				JRObjectResult secRst = res;

				// walk up to the enclosing section, stopping at a main body
				while (secRst != null && !(secRst instanceof DSSection))
				{
					if (secRst instanceof DSBody
							&& !(secRst instanceof DSSubBody))
					{
						secRst = null;
					}
					else
						secRst = (JRObjectResult) secRst.getParent();
				}

				if (secRst != null)
				{
					groupTreeIndex = ((DSSection) secRst).getGroupTreeIDX();
					srcComp = (JetRptObject) secRst.getTemplate();
				}
				else
				{
					srcComp = comp;
				}

			}
			else
			{
				srcComp = comp;
			}

			final String componentName;
			// With a dsid, the name sent is the crosstab level above the source, or none if no
			// such level exists. Without a dsid, the requested component name is used as is.
			if (dsid != null)
			{
				final JetRptObject returnCrossLevel;

				if (sendComponentName)
				{
					returnCrossLevel = RptToolkit.getCrosstabLevelComponentBySubObject(
							srcComp, new String[] { "SectionObject" });
				}
				else
				{
					returnCrossLevel = null;
				}

				if (returnCrossLevel != null)
					componentName = returnCrossLevel.getInstName();
				else
					componentName = null;
			}
			else
			{
				componentName = compInstName;
			}

			// These keys are written into the caller's inParams table, which is passed on to the
			// design service.
			inParams.put("rpt_set_id", rptSetId);
			inParams.put("rpt_name", rptName);

			// comp_name is left out rather than sent as null, because Hashtable rejects null
			// values.
			if (componentName != null)
			{
				inParams.put("comp_name", componentName);
			}

			inParams.put("group_tree_index", String.valueOf(groupTreeIndex));
			String engineKeyword = DToolkit.getSubReportKey(rptSheet, dsid);
			if (engineKeyword != null)
			{
				inParams.put("engine_keyword", engineKeyword);
			}

			JDLog.indent("send to DesignService");
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 5910291);//$NON-NLS-1$
			}
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 34930212, "" + rptSetId);//$NON-NLS-1$ //$NON-NLS-2$
			}
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 34930213, "" + rptName);//$NON-NLS-1$ //$NON-NLS-2$
			}
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 34930214, "" + componentName);//$NON-NLS-1$ //$NON-NLS-2$
			}
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 34930215, "" + String.valueOf(groupTreeIndex));//$NON-NLS-1$ //$NON-NLS-2$
			}
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 34930216, "" + engineKeyword);//$NON-NLS-1$ //$NON-NLS-2$
			}
			JDLog.deIndent("send to DesignService");

			// 43 is the action code sent with this request.
			runReportAction(session.getSessionId(),
					rptSetId,
					rptName,
					ADD_DRILL_PATH,
					inParams,
					result,
					(String) inParams.get("resumeAction"));

			result
					.put("refreshDIVs",//$NON-NLS-1$
							"|" ///$NON-NLS-1$
									+ "report" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
									+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
									+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
									+ "commontoolbar" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
									+ "toctree" + "|");///$NON-NLS-1$ ///$NON-NLS-2$
			result.put("targeturi", "actionjsp/refresh.jsp");//$NON-NLS-1$ //$NON-NLS-2$

			// refresh totalPageNum
			rptSheet.setTotalPageNum(ds.getCommunicator(rptSheet
					.getRptSetId(), rptSheet.getRptId()).getPhysicalTotalPageNum());

		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910286, e);
			}
			throw new JDException(e);
		}

		return result;
	}

	private Hashtable refresh(Hashtable inParams,
			DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet,
			DesignService ds) throws JDException
	{
		Hashtable result = new Hashtable();

		DataSet dataSet;

		try
		{
			// For rsd files and go-to-detail mode this returns null, not an empty map, and no
			// refresh is sent.
			if (rptSet.isRsdFile() || (rptSheet.isGoToDetailMode()))
			{
				return null;
			}

			String dsid = (String) inParams.get("dsid");

			String rptSetId = rptSet.getRptSetId();

			final String rptId = rptSheet.getRptId();

			JDLog.indent("send to DesignService");
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 5910291);//$NON-NLS-1$
			}
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 34930217, "" + rptSetId);//$NON-NLS-1$ //$NON-NLS-2$
			}
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 34930218, "" + rptId);//$NON-NLS-1$ //$NON-NLS-2$
			}

			// Without a dsid the whole report set is refreshed. With one, only the data set behind
			// that result object is refreshed.
			if (dsid == null)
				ds.refresh(rptSetId);
			else
			{
				JRObjectResult rst = rptSheet.getRstObj(dsid);

				String engineKeyword = DToolkit.getSubReportKey(rptSheet, rst);
				String dataSetsName = null;

				dataSet = ReportTools.getDataSet((JetRptObject) rst.getTemplate());

				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930219, "" + engineKeyword);//$NON-NLS-1$

				if (dataSet != null)
				{
					dataSetsName = dataSet.getName();

					if (dataSetsName != null)
					{
						if (JDLog.isTrace(5))
							JDLog.trace(5, 34930220, "" + dataSetsName);//$NON-NLS-1$

						ds.refresh(rptSetId, rptId, dataSetsName, engineKeyword);
					}
					else
					{
						if (JDLog.isTrace(2))
						{
							JDLog.trace(2, "dataSetsName is null");//$NON-NLS-1$
						}
					}
				}

				// The refresh-all flag is set even when no data set was found or its name was
				// null.
				rptSet.setRefreshAll(true);

			}

			JDLog.deIndent("send to DesignService");

			result
					.put("refreshDIVs",//$NON-NLS-1$
							"|" ///$NON-NLS-1$
									+ "report" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
									+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
									+ "toctree" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
									+ "commontoolbar" + "|");///$NON-NLS-1$ ///$NON-NLS-2$
			result.put("targeturi", "actionjsp/refresh.jsp");//$NON-NLS-1$ //$NON-NLS-2$

			// get catalog image
			if (rptSheet.isPipeLineMode())
			{
				updateFinishPipeline(session, rptSet, rptSheet);
			}

		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910294, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	/**
	 * Undoes the last design change and restores the drill paths of the
	 * affected components.
	 */
	private Hashtable undo(Hashtable inParams,
			DHTMLSession session, DHTMLRptSet dhtmlRptSet,
			DHTMLRptSheet rptSheet, DesignService ds) throws JDException
	{
		long start = 0, stop = 0;
		Hashtable result = new Hashtable();

		try
		{
			final String rptsetID = dhtmlRptSet.getRptSetId();

			// When nothing can be undone, an empty result map is returned.
			if (designService.canUndo(rptsetID))
			{

				JDLog.indent("send to DesignService");
				if (JDLog.isTrace(5))
				{
					JDLog.trace(5, 5910291);//$NON-NLS-1$
				}
				if (JDLog.isTrace(5))
				{
					JDLog.trace(5, 34930217, "" + rptsetID);//$NON-NLS-1$ //$NON-NLS-2$
				}
				JDLog.deIndent("send to DesignService");

				start = System.currentTimeMillis();

				final ReportRst rst = ds.undo(rptsetID);

				stop = System.currentTimeMillis();

				if (JDLog.isTrace(4))
				{
					JDLog.trace(4, 34920012, ""
							+ (stop - start));//$NON-NLS-1$
				}

				final String rpSheetName = rst.getRptSheetName();
				// The selection is cleared first. After the loop it holds the last component and
				// data set that were restored, or stays cleared if there were none.
				rptSheet.setSelectedComp(null, null);

				Map componentInfo = rst.getDataContainerNamesForDrillPath();

				if (componentInfo != null)
				{
					String component = null;

					Iterator itor = componentInfo.keySet().iterator();

					while (itor.hasNext())
					{
						component = (String) itor.next();
						final String[] dataSetNames = (String[]) componentInfo
								.get(component);

						try
						{
							String key = null;

							for (int x = 0; x < dataSetNames.length; x++)
							{
								key = dataSetNames[x];

								// Each data set's drill path is restored from the path info the
								// design service now holds for that component.
								rptSheet.undoDrillPath(key, ds
										.getDrillPathInfo(rptsetID,
												rpSheetName,
												component,
												key));
								rptSheet.setSelectedComp(component, key);
							}
						}
						catch (JRScheduleException e)
						{
							// Logged here with its own code before it is rethrown.
							if (JDLog.isError(2))
							{
								JDLog.error(2, 2910053, e);
							}
							throw new JDException(e);
						}
					}
				}

				result
						.put("refreshDIVs",//$NON-NLS-1$
								"|" ///$NON-NLS-1$
										+ "report" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "linkpath" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "commontoolbar" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "toctree" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "dsotree" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "drillfilter" + "|");///$NON-NLS-1$ ///$NON-NLS-2$
				result.put("targeturi", "actionjsp/refresh.jsp");//$NON-NLS-1$ //$NON-NLS-2$

				// get catalog image
				if (rptSheet.isPipeLineMode())
				{
					updateFinishPipeline(session, dhtmlRptSet, rptSheet);
				}

				// for blgt
				this.resetMasterHighlight(session, rptSheet);
			}

		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910295, e);
			}
			throw new JDException(e);
		}

		return result;
	}

	/**
	 * Redoes the last undone design change and restores the drill paths of the
	 * affected components.
	 */
	private Hashtable redo(Hashtable inParams,
			DHTMLSession session, DHTMLRptSet dhtmlRptSet,
			DHTMLRptSheet rptSheet, DesignService ds) throws JDException
	{
		long start = 0, stop = 0;

		Hashtable result = new Hashtable();

		try
		{
			final String rptsetID = dhtmlRptSet.getRptSetId();

			// When nothing can be redone, an empty result map is returned.
			if (ds.canRedo(rptsetID))
			{
				JDLog.indent("send to DesignService");
				if (JDLog.isTrace(5))
				{
					JDLog.trace(5, 5910291);//$NON-NLS-1$
				}
				if (JDLog.isTrace(5))
				{
					JDLog.trace(5, 34930217, "" + rptsetID);//$NON-NLS-1$ //$NON-NLS-2$
				}
				JDLog.deIndent("send to DesignService");

				start = System.currentTimeMillis();

				ReportRst rst = ds.redo(rptsetID);

				stop = System.currentTimeMillis();

				if (JDLog.isTrace(4))
				{
					JDLog.trace(4, 34920013, ""
							+ (stop - start));//$NON-NLS-1$
				}

				// Same selection rule as undo: cleared first, then left on the last restored
				// entry.
				rptSheet.setSelectedComp(null, null);

				Map componentInfo = rst.getDataContainerNamesForDrillPath();

				if (componentInfo != null)
				{
					String component = null;

					Iterator itor = componentInfo.keySet().iterator();

					while (itor.hasNext())
					{
						component = (String) itor.next();

						String[] dataSetNames = (String[]) componentInfo
								.get(component);

						String key = null;

						for (int x = 0; x < dataSetNames.length; x++)
						{
							key = dataSetNames[x];
							// Unlike undo, no path info is fetched from the design service. The
							// sheet restores the path itself.
							rptSheet.redoDrillPath(key);
							rptSheet.setSelectedComp(component, key);
						}
					}
				}

				result
						.put("refreshDIVs",//$NON-NLS-1$
								"|" ///$NON-NLS-1$
										+ "report" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "linkpath" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "commontoolbar" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "toctree" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "dsotree" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "drillfilter" + "|");///$NON-NLS-1$ ///$NON-NLS-2$
				result.put("targeturi", "actionjsp/refresh.jsp");//$NON-NLS-1$ //$NON-NLS-2$

				// get catalog image info if it is pipeline mode
				if (rptSheet.isPipeLineMode())
				{
					updateFinishPipeline(session, dhtmlRptSet, rptSheet);
				}

				// for blgt
				this.resetMasterHighlight(session, rptSheet);
			}
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910296, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	private Hashtable refreshReportAndMenus(Hashtable inParams,
			DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet,
			DesignService ds) throws JDException
	{

		Hashtable result = new Hashtable();
		try
		{
			String rptSetId = rptSet.getRptSetId();
			String reportSetName = rptSet.getReportSetName();

			// Nothing is done when the name is null, and the same refresh result is returned
			// either way.
			if (reportSetName == null)
			{

			}

			result.put("refreshDIVs",//$NON-NLS-1$
					"|" //$NON-NLS-1$
							+ "report" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
							+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
							+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
							+ "commontoolbar" + "|");///$NON-NLS-1$ ///$NON-NLS-2$
			result.put("targeturi", "actionjsp/refresh.jsp");//$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910297, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	private Hashtable saveResult(Hashtable inParams,
			final DHTMLSession session,
			final DHTMLRptSet rptSet,
			final DHTMLRptSheet rptSheet,
			final DesignService ds) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{

			Object bRun = inParams.get("withParamsRun");

			boolean withParamsRun = false;

			// The flag may arrive as a String or a Boolean. Any other type throws
			// ClassCastException, which is wrapped below.
			if (bRun != null)
			{
				if (bRun instanceof String)
					withParamsRun = Boolean.parseBoolean((String) bRun);
				else
					withParamsRun = (Boolean) bRun;
			}

			DHTMLExportEngine exportEngine;

			// A parameter run reuses the export engine kept on the report set. Otherwise a new
			// engine is built for this request.
			if (withParamsRun)
			{
				exportEngine = rptSet.getExportEngine();
			}
			else
			{
				exportEngine = new DHTMLExportEngine(rptSet, rptSheet, session, ds);
			}

			result = exportEngine.export(inParams);
		}
		catch (JDException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, 2910037, e);
			throw new JDException(e);
		}

		return result;
	}

	private Hashtable save(Hashtable inParams, DHTMLSession session, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet rptSheet) throws JDException
	{
		long start = 0, stop = 0;
		Hashtable result = new Hashtable();
		int saveType = 0;
		int saveCount = 0;

		final String isSaveSort = (String) inParams.get("is_save_sort");//$NON-NLS-1$
		final String isSaveFilter = (String) inParams.get("is_save_filter");//$NON-NLS-1$
		final Object saveAs = inParams.get("save_no_close");//$NON-NLS-1$
		final boolean showSaveMessage = "true".equals(inParams.get("show_save_message"));//$NON-NLS-1$
		final boolean saveSubs = "true".equals(inParams.get("save_subreports"));//$NON-NLS-1$

		int saveas_onlytoas = 0; // saveas, save-and-close

		boolean boolIsSaveSort = false;
		boolean boolIsSaveFilter = false;
		// Only the exact string "true" selects save-as. Anything else means save-and-close.
		if (saveAs != null && "true".equals(saveAs))//$NON-NLS-1$
			{
			saveas_onlytoas = 1;
		}

		// Without the popup feature, sort and filter saving follow the feature settings. With it,
		// they follow the request flags, and a missing flag counts as false.
		if (!session.isFeatureEnabled("feature_popup_critera"))//$NON-NLS-1$
		{
			// the filter/sort saving follows the feature settings.
			boolIsSaveSort = session
					.isFeatureEnabled("feature_sort_critera");//$NON-NLS-1$
			boolIsSaveFilter = session
					.isFeatureEnabled("feature_filter_critera");//$NON-NLS-1$

		}
		else
		{
			// the filter/sort not always saved, depend on user's select on
			// popup
			// window.
			String sortSave = isSaveSort;
			String filterSave = isSaveFilter;
			if (sortSave == null)
			{
				sortSave = "false";//$NON-NLS-1$
			}
			if (filterSave == null)
			{
				filterSave = "false";//$NON-NLS-1$
			}

			if (sortSave.equals("true"))//$NON-NLS-1$ 
			{
				boolIsSaveSort = true;
			}
			else
				boolIsSaveSort = false;

			if (filterSave.equals("true"))//$NON-NLS-1$
			{
				boolIsSaveFilter = true;
			}
			else
				boolIsSaveFilter = false;
		}
		if (JDLog.isAd())
		{
			JDLog.indent("value use for save");
			JDLog.print("is_save_sort=" + boolIsSaveSort);
			JDLog.print("is_save_filter=" + boolIsSaveFilter);
			JDLog.deIndent("value use for save");
		}

		// saveShowMessagePreference is called only when the message is not to be shown.
		if (!showSaveMessage)
		{
			saveShowMessagePreference(showSaveMessage, session, dhtmlRptSet);
		}

		String key = null;
		Object obj = null;
		String pathKey = null;
		DHTMLRptSheet head = null;
		DHTMLRptSheet rpSheet = null;
		// collect all the RptSetId
		Set rptSetIdSet = new TreeSet();

		// 1. Record all RptSetId
		Hashtable tempRptSheets = dhtmlRptSet.getDhtmlRptSheets();
		Enumeration enm = tempRptSheets.keys();
		while (enm.hasMoreElements())
		{
			pathKey = (String) enm.nextElement();
			obj = tempRptSheets.get(pathKey);
			rpSheet = (DHTMLRptSheet) obj;
			head = rpSheet.head();

			// A sheet with no head is its own head. Its id and every id along its detail chain are
			// recorded.
			if (head == null)
				head = rpSheet;

			rptSetIdSet.add(head.getRptSetId());
			rpSheet = head.detail();

			while (rpSheet != null)
			{
				rptSetIdSet.add(rpSheet.getRptSetId());
				rpSheet = rpSheet.detail();
			}
		}
		Object savedResult = null;

		try
		{

			DHTMLService dhtmlService = DHTMLService.getInstance();

			String sessID = session.getSessionId();
			String userName = session.getUserName();

			// head comes from the last sheet enumerated. With no sheets it is null, and this fails
			// inside the try as a JDException.
			DHTMLRptSet tempDhtmlRptSet = dhtmlService.getDHTMLRptSet(
					sessID, 
					head.getRptSetId());
			String rptSaveasName = tempDhtmlRptSet.getReportSetName();

			String rptSetFullPath = tempDhtmlRptSet.getRptSetFullPath();

			// With no full path recorded, the path is resolved from the user and the report set
			// name.
			if (rptSetFullPath == null)
			{
				rptSetFullPath = ResourceKit.getReportRealPath(userName, rptSaveasName, -1);
			}

			String resourceWithOutExt = FileUtil.getFilePath(rptSetFullPath);

			String tmpfilename;
			String tmpResource;

			String tmpRptsetId;

			// 2. Save all the RptSets by SaveAs
			Iterator iter = rptSetIdSet.iterator();
			while (iter != null && iter.hasNext())
			{
				tmpRptsetId = (String) iter.next();

				tempDhtmlRptSet = dhtmlService.getDHTMLRptSet(
						sessID, 
						tmpRptsetId);
				tmpfilename = tempDhtmlRptSet.getReportSetName();
				// Keeps only the part after the last '/'. For example "dir/a.cls" gives "a.cls",
				// and a name without '/' is kept whole.
				tmpfilename = tmpfilename.substring(tmpfilename.lastIndexOf('/') + 1, tmpfilename.length());

				start = System.currentTimeMillis();

				// Link and detail reports are saved next to the main report set's resource. Other
				// sets are saved to their own resolved report path.
				if (tempDhtmlRptSet.isLinkRpt() || tempDhtmlRptSet.isDetailRpt())
				{
					tmpResource = resourceWithOutExt + tmpfilename;
				}
				else
				{
					tmpResource = ResourceKit.getReportRealPath(session.getUserName(), tempDhtmlRptSet.rptName, tempDhtmlRptSet.rptVersion);
				}

				// Each set is saved in turn. A failure stops the loop and leaves the sets saved
				// before it on disk.
				designService.saveAs(tmpRptsetId, boolIsSaveFilter, boolIsSaveSort, tmpResource);

				if (JDLog.isTrace(6))
				{
					// stop is read only when tracing is on, so the elapsed time exists only for
					// this log line.
					stop = System.currentTimeMillis();
					StringBuffer buffer = new StringBuffer();
					buffer.append("[DHTML--TIMEELAPSE--ds.saveAs()]")
						.append(" RptSetID=").append(tmpRptsetId)
						.append(",cost=").append((stop - start)).append(
								"ms")
						.append(",resource=").append(resourceWithOutExt + tmpfilename);
					JDLog.trace(6, buffer.toString());
				}

				// The history file is updated only after the save returns, and the set is marked
				// saved after that.
				JRTUtil.updateHistFile(tmpResource);

				tempDhtmlRptSet.setSaved(true);

			}

			if (saveas_onlytoas == 1)
				result.put("save_result_type", "saveas");//$NON-NLS-1$ //$NON-NLS-2$
			else
				result.put("save_result_type", "save_and_close");//$NON-NLS-1$ //$NON-NLS-2$
			result.put("targeturi", "actionjsp/saveresult.jsp");//$NON-NLS-1$ //$NON-NLS-2$

			return result;
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910046, e);
			}
			throw new JDException(e);
		}

	}

    /**
     * Saves the report set under a new path and returns the page to show next. Properties is a
     * Hashtable, so it is returned directly.
     */
    private Hashtable saveAs(Hashtable hashtable, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException, JRScheduleException, NoPrivilegeException, UnknownResource
    {
        long l = System.currentTimeMillis();
        long l1 = l;
        Properties properties = new Properties();
        String userName = session.getUserName();
        String overwrite = (String)hashtable.get("overwritereport");
        if(overwrite == null || overwrite.trim().length() == 0)
            overwrite = "false";
        String selectDirectory = (String)hashtable.get("select_directory_name");
        // "//" collapses to "/", and any other value gains a trailing slash, so "/reports" becomes
        // "/reports/" and the report path becomes "/reports/" + name. A missing
        // select_directory_name throws NullPointerException here.
        String directory = "//".equals(selectDirectory) ? "/" : !selectDirectory.endsWith("/") ? selectDirectory + "/" : selectDirectory;
        String reportName = (String)hashtable.get("report_name");
        String reportPath = directory + reportName;
        String description = DHTMLUtil.decode((String)hashtable.get("description_name"));
        String catName = set.catName;
        String baseRptName = set.isNewReport() ? null : set.rptName;
        int rptVersion = set.rptVersion;
        String linkCatalog = (String)hashtable.get("linkCatalog");
        boolean enableLinkCatalogMode = session.enableLinkCatalogMode();
        // The request flag can only switch link-catalog mode off. A session that has it disabled
        // stays disabled whatever linkCatalog says.
        if(linkCatalog != null)
            enableLinkCatalogMode &= Boolean.valueOf(linkCatalog).booleanValue();
        String saveSort = (String)hashtable.get("check_savesort");
        String saveFilter = (String)hashtable.get("check_savefilter");
        Map map = new HashMap();
        String rptSetId = set.getRptSetId();
        map.put("DesignService", designService);
        map.put("rptset_id", rptSetId);
        map.put("check_savefilter", saveFilter);
        map.put("check_savesort", saveSort);
        map.put("check_overwrite", overwrite);
        Object obj = null;
        String reportRealPath;
        try
        {
            ResourceKit.deployReport(userName, reportPath, description, baseRptName, rptVersion, catName, -1, enableLinkCatalogMode, map);
            reportRealPath = ResourceKit.getReportRealPath(userName, reportPath, -1);
        } catch(Exception e)
        {
            if(JDLog.isError(2))
                JDLog.error(2, e);
            // Missing privilege is answered with an alert page instead of an exception. Every
            // other failure is wrapped in JDException.
            if(e instanceof NoPrivilegeException)
            {
                properties.put("alertItem", "|save_real_path_folder_Error|");
                properties.put("targeturi", "actionjsp/alert.jsp");
                return properties;
            }
            throw new JDException(e);
        } finally
        {
            // Runs on success and failure, so the map holding the design service never outlives
            // the deploy call.
            map.clear();
        }
        String saveNoClose = (String)hashtable.get("save_no_close");
        String isClose = (String)hashtable.get("is_close");
        properties.setProperty("targeturi", "actionjsp/saveresult.jsp");
        // Closing after save applies only to new reports that asked for it.
        if(set.isNewReport() && "true".equals(isClose))
            properties.setProperty("save_result_type", "saveas_and_close");
        else
            properties.setProperty("save_result_type", "saveas");
        // When save_no_close is present it overrides the result type chosen above, for existing
        // reports too.
        if(saveNoClose != null)
            if(saveNoClose.equals("true"))
                properties.setProperty("save_result_type", "saveas");
            else
                properties.setProperty("save_result_type", "saveas_and_close");
        String catalogName;
        // In link mode the set keeps its catalog. Otherwise the catalog is taken to sit beside the
        // saved report, for example "/reports/" plus the catalog's file name.
        if(enableLinkCatalogMode)
            catalogName = set.getCatalogName();
        else
            catalogName = directory + FileUtil.getFileName(catName);
        String serverReportPath = reportPath;
        // Reached only after a successful deploy, because reportRealPath is assigned only inside
        // the try.
        set.setPathAfterSaveAs(reportRealPath, catalogName, serverReportPath);
        set.setIsFirstOpen(false);
        JROAttributes jroattributes = new JROAttributes();
        jroattributes.setServerPath(serverReportPath);
        jroattributes.setDiskPath(reportRealPath);
        JROAttributes jroattributes1 = new JROAttributes();
        jroattributes1.setServerPath(catalogName);
        jroattributes1.setDiskPath(ResourceKit.getCatalogRealPath(userName, catalogName, -1));
        // The report area is refreshed only when the design service reports a path change.
        if(designService.changeSpecialPath(set.getRptSetId(), jroattributes, jroattributes1) != null)
            properties.put("refreshDIVs", "|report|");
        if(JDLog.isTrace(4))
        {
            long l2 = System.currentTimeMillis();
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("[DHTML--TIMEELAPSE--saveAs()]").append(" RptSetID=").append(rptSetId).append(",cost=").append(l2 - l).append("ms").append(",parameters=").append(hashtable);
            JDLog.trace(4, stringbuffer.toString());
        }
        return properties;
    }

    private Hashtable changeToolbarStatus(Hashtable hashtable, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet)
        throws JDException
    {
        Hashtable hashtable1 = new Hashtable();
        try
        {
            // A missing "checked" value throws, which is wrapped in JDException.
            sheet.setUsedToolbar((String)hashtable.get("CurrentToolBarId"), ((String)hashtable.get("checked")).equals("true"));
        }
        catch(Exception exception)
        {
            if(JDLog.isError(2))
                JDLog.error(2, 2910026, exception);
            throw new JDException(exception);
        }
        return hashtable1;
    }

    /**
     * Resolves the column and owning component for a clicked field and sends the sort. It returns
     * false, sending nothing, when no column can be found. A null ord sends no sort fields.
     */
    private boolean sortClickedField(Hashtable hashtable, DHTMLRptSheet sheet, String dsId, String ord)
        throws ConditionException, JDException
    {
        String sessionId = sheet.getSessionId();
        String rptSetId = sheet.getRptSetId();
        String rptId = sheet.getRptId();
        String engineKeyword = (String)hashtable.get("engine_keyword");
        String columnName = null;
        JRObjectResult rstObj = sheet.getRstObj(dsId);
        JetRptObject template = (JetRptObject)rstObj.getTemplate();
        JetRptObject object = template;
        boolean groupAllowed = true;
        String ordArray[] = null;
        if(ord != null)
            ordArray = (new String[] {
                ord
            });
        // Crosstab header fields go straight to the crosstab sort and skip the parent walk.
        if(template instanceof JetRptCTHdDBField)
        {
            String mappingName = DisplayNames.getMappingName(sessionId, rptSetId, rptId, (DSDBField)rstObj, null);
            sortCrossTabHeader(hashtable, (JetRptCTHdDBField)template, new String[] {
                mappingName
            }, ordArray);
            return true;
        }
        // Walks up from the field toward the report. Passing a detail panel records the column and
        // blocks group panels further out, so a detail field sorts its enclosing section or table
        // and not a group.
        for(; !(object instanceof JetRptReport); object = (JetRptObject)object.getParent())
            if((object instanceof JetRptTableDetail) || (object instanceof JetRptDetailPanel))
            {
                if(template instanceof JetRptDBField)
                    columnName = DisplayNames.getMappingName(sessionId, rptSetId, rptId, (DSDBField)rstObj, null);
                groupAllowed = false;
            } else
            if(groupAllowed && (object instanceof JetRptGroupPanel))
            {
                if(template instanceof JetRptSystemField)
                    columnName = ((JetRptSystemField)template).getColumnName(rstObj);
                else
                if(template instanceof JetRptDBField)
                    columnName = DisplayNames.getMappingName(sessionId, rptSetId, rptId, (DSDBField)rstObj, null);
                else
                if(template instanceof JetRptTextField)
                {
                    columnName = (String)((JetRptTextField)template).getPropertyByName("BindColumn").getObject();
                    // A text field without BindColumn cannot be sorted, so nothing is sent.
                    if(columnName == null || columnName.equals(""))
                        return false;
                }
                // Fallback order is the group-by column, then the business-layer column name of
                // the group panel.
                if(columnName == null)
                {
                    columnName = ((JetRptGroupPanel)object).groupBy.get();
                    if(columnName == null || columnName.trim().equals(""))
                        columnName = DisplayNames.getMappinNameByBlname(sessionId, rptSetId, rptId, engineKeyword, object.getInstName(), ((JetRptGroupPanel)object).blColumnName.get());
                }
                break;
            } else
            if((object instanceof JetRptSectionObject) || (object instanceof JetRptNewTable))
            {
                if(template instanceof JetRptTextField)
                {
                    columnName = (String)((JetRptTextField)template).getPropertyByName("BindColumn").getObject();
                    if(columnName == null || columnName.equals(""))
                        return false;
                }
                break;
            }

        if(columnName == null)
            return false;
        // Group panels sort via op 83. Tables and sections sort via op 82. The table test comes
        // first, so a table always takes that branch.
        if(object instanceof JetRptGroupPanel)
            sortGroupPanel(hashtable, (JetRptGroupPanel)object, new String[] {
                columnName
            }, ordArray);
        else
        if(object instanceof JetRptNewTable)
            sortComponent(hashtable, (JetRptNewTable)object, new String[] {
                columnName
            }, ordArray);
        else
        if(object instanceof JetRptSectionObject)
            sortSectionObject(hashtable, (JetRptSectionObject)object, new String[] {
                columnName
            }, ordArray);
        return true;
    }

    protected void doFilterOnExit(Hashtable hashtable, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet)
        throws JDException
    {
        Hashtable hashtable1 = new Hashtable();
        try
        {
            int opCode = 9;
            // Removed so the flag is not carried into the filter parameters. "true" switches op 9
            // to the dataset op 47.
            String isDataset = (String)hashtable.remove("isdataset");
            if(isDataset != null && isDataset.equals("true"))
                opCode = 47;
            Hashtable doFilterParams = DHTMLAssembler.getDoFilterParams(designService, hashtable);
            runReportAction(session.getSessionId(), set.getRptSetId(), sheet.getRptId(), opCode, doFilterParams, hashtable1, (String)hashtable.get("resumeAction"));
            return;
        }
        catch(Exception exception)
        {
            if(JDLog.isError(2))
                JDLog.error(2, 2910036, exception);
            throw new JDException(exception);
        }
    }

    protected Hashtable doSort(Hashtable hashtable, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet)
        throws JDException
    {
        Hashtable hashtable1 = new Hashtable();
        hashtable1.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar||toctree|");
        hashtable1.put("targeturi", "actionjsp/refresh.jsp");
        // Runs before the try, so the sort parameters are pushed even when the sort fails.
        RptToolkit.pushSortParam(set, hashtable);
        try
        {
            String sessionId = (String)hashtable.get("sessionid");
            String rptSetId = (String)hashtable.get("rptsetid");
            String rptName = (String)hashtable.get("rptname");
            String dsId = (String)hashtable.get("dsid");
            Object ord = hashtable.get("ord");
            String subRptKey = (String)hashtable.get("subrptkey");
            Hashtable params = new Hashtable();
            params.put("sessionid", sessionId);
            params.put("rptsetid", rptSetId);
            params.put("rptname", rptName);
            // Both key spellings are needed: the crosstab, table, section and group helpers read
            // "rptsetid"/"rptname", while the expression-based helpers read
            // "rpt_set_id"/"rpt_name".
            params.put("rpt_set_id", rptSetId);
            params.put("rpt_name", rptName);
            if(dsId != null)
            {
                String subReportKey = DToolkit.getSubReportKey(sheet, dsId);
                if(subReportKey != null)
                    params.put("engine_keyword", subReportKey);
                // The boolean result is ignored; a false result leaves the report unsorted without
                // error.
                sortClickedField(params, sheet, dsId, (String)ord);
            } else
            {
                // The literal string "null" from the request means no sub-report.
                if(subRptKey != null && subRptKey.equals("null"))
                    subRptKey = null;
                if(subRptKey != null)
                    params.put("engine_keyword", subRptKey);
                String isDataset = (String)hashtable.remove("isdataset");
                // Element 0 is the component name, 1 the field names, 2 the ascending flags. A
                // ready-made expression skips rebuilding from the request.
                Object aobj[] = (Object[])hashtable.get("sort_expression");
                if(aobj == null)
                    aobj = DHTMLAssembler.buildDoSortParams(designService, hashtable, sessionId, rptSetId, rptName, subRptKey);
                if(isDataset != null && isDataset.equals("true"))
                    sortDataset(params, (String)aobj[0], (String[])aobj[1], (String[])aobj[2]);
                else
                    sortComponentByName(params, (String)aobj[0], (String[])aobj[1], (String[])aobj[2]);
            }
        }
        catch(Exception exception1)
        {
            if(JDLog.isError(2))
                JDLog.error(2, 2910033, exception1);
            throw new JDException(exception1);
        }
        // Skipped when the sort throws, since the exception leaves the method first.
        resetMasterHighlight(session, sheet);
        return hashtable1;
    }

    private void resetMasterHighlight(DHTMLSession dhtmlsession, DHTMLRptSheet dhtmlrptsheet)
    {
        // Only a shown master report with a detail needs its highlight cursor reset to the current
        // page after sorting.
        if(dhtmlsession.showMasterReport && dhtmlrptsheet.hasDetail())
        {
            dhtmlrptsheet.setHeightLight(dhtmlrptsheet.getMDTarget().resetCursor(designService.getCommunicator(dhtmlrptsheet.getRptSetId(), dhtmlrptsheet.getRptId()), dhtmlrptsheet.getCurPageNum()));
        }
    }

    private void sortComponentByName(Hashtable hashtable, String componentName, String[] fieldNames, String[] ascFlags)
        throws ConditionException, JDException, JRScheduleException
    {
        String rptSetId = (String)hashtable.get("rpt_set_id");
        String rptName = (String)hashtable.get("rpt_name");
        String engineKeyword = (String)hashtable.get("engine_keyword");
        JetRptObject object = findComponent(rptSetId, rptName, engineKeyword, componentName);
        if(object instanceof JetRptGroupPanel)
            sortGroupPanel(hashtable, (JetRptGroupPanel)object, fieldNames, ascFlags);
        else
        if(object instanceof JetRptDetailPanel)
        {
            // A detail panel is sorted through its nearest enclosing section object.
            for(; !(object instanceof JetRptSectionObject); object = (JetRptObject)object.getParent());
            sortComponent(hashtable, object, fieldNames, ascFlags);
        } else
        if(object instanceof JetRptCTHdDBField)
            sortCrossTabHeader(hashtable, (JetRptCTHdDBField)object, fieldNames, ascFlags);
        else
        if(object instanceof JetRptNewTable)
            sortComponent(hashtable, object, fieldNames, ascFlags);
        else
        if(object instanceof JetRptSectionObject)
            sortComponent(hashtable, object, fieldNames, ascFlags);
        else
            throw new JDException();
    }

    private void sortDataset(Hashtable hashtable, String compName, String[] fields, String[] ascFlags)
        throws ConditionException, JDException, JRScheduleException
    {
        // Dataset sorting uses op 48 with a sort expression instead of a sort container.
        int opCode = 48;
        Hashtable result = null;
        hashtable.put("comp_name", compName);
        String sessionId = (String)hashtable.get("sessionid");
        String rptSetId = (String)hashtable.get("rpt_set_id");
        String rptName = (String)hashtable.get("rpt_name");
        IExpression expression = RptToolkit.getExpression(designService, rptSetId, rptName, null, compName);
        expression = DExpression.setSortConditions(expression, fields, ascFlags);
        // The expression key is set only when sort conditions produced one, so a null never
        // reaches the hashtable.
        if(expression != null)
            hashtable.put("filter_expression", expression);
        runReportAction(sessionId, rptSetId, rptName, opCode, hashtable, result, (String)hashtable.get("resumeAction"));
    }

    private void sortByExpression(Hashtable hashtable, JetRptObject object, String[] fieldNames, String[] sortFlags)
        throws ConditionException, JDException, JRScheduleException
    {
        int opCode = 10;
        Hashtable result = null;
        String sessionId = (String)hashtable.get("sessionid");
        String rptSetId = (String)hashtable.get("rpt_set_id");
        String rptName = (String)hashtable.get("rpt_name");
        // Always null, so the component is looked up in the main report and never in a sub-report.
        String engineKeyword = null;
        hashtable.put("comp_name", object.getInstName());
        IExpression expression = RptToolkit.getExpression(designService, rptSetId, rptName, engineKeyword, object.getInstName());
        expression = DExpression.setSortConditions(expression, fieldNames, sortFlags);
        if(expression != null)
            hashtable.put("filter_expression", expression);
        runReportAction(sessionId, rptSetId, rptName, opCode, hashtable, result, (String)hashtable.get("resumeAction"));
    }

    private void sortCrossTabHeader(Hashtable hashtable, JetRptCTHdDBField field, String[] fieldNames, String[] sortFlags)
        throws JDException
    {
        Hashtable result = null;
        String compNames[] = {
            field.getInstName()
        };
        Object obj = null;
        Object obj1 = null;
        String fieldArray[];
        String sortTypes[];
        if(fieldNames != null && sortFlags != null)
        {
            // A crosstab header takes exactly one sort flag. Only the first field name is used.
            // For example {"Region"} with {"TRUE"} sends field_name {"Region"} and sort_type
            // {"ASCENDING"}; any flag other than "true" becomes "DESCENDING".
            if(sortFlags.length != 1)
            {
                if(JDLog.isError(2))
                    JDLog.error(2, 2910285);
                throw new JDException(910065);
            }
            fieldArray = new String[1];
            sortTypes = new String[1];
            if(sortFlags[0].equalsIgnoreCase("true"))
                sortTypes[0] = "ASCENDING";
            else
                sortTypes[0] = "DESCENDING";
            fieldArray[0] = fieldNames[0];
        } else
        {
            // Null input sends empty arrays instead of omitting the keys.
            fieldArray = new String[0];
            sortTypes = new String[0];
        }
        // Here comp_name is an array, unlike the other sort helpers, which store a single name.
        hashtable.put("comp_name", compNames);
        hashtable.put("field_name", fieldArray);
        hashtable.put("sort_type", sortTypes);
        runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 67, hashtable, result, (String)hashtable.get("resumeAction"));
    }

    private void sortTable(Hashtable hashtable, JetRptNewTable table, String[] fields, String[] sortFlags)
        throws JDException
    {
        Hashtable hashtable1 = null;
        hashtable.put("comp_name", table.getInstName());
        if(fields != null && sortFlags != null)
        {
            // Rewrites the caller's array in place, so the flags no longer read "true"/"false"
            // afterwards.
            for(int i = 0; i < sortFlags.length; i++)
                if(sortFlags[i].equalsIgnoreCase("true"))
                    sortFlags[i] = "ASCENDING";
                else
                    sortFlags[i] = "DESCENDING";

        } else
        {
            fields = new String[0];
            sortFlags = new String[0];
        }
        hashtable.put("field_name", fields);
        hashtable.put("sort_type", sortFlags);
        runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 69, hashtable, hashtable1, (String)hashtable.get("resumeAction"));
    }

    private void sortSectionObject(Hashtable hashtable, JetRptSectionObject object, String[] fieldNames, String[] sortFlags)
        throws JDException
    {
        Hashtable result = null;
        hashtable.put("comp_name", object.getInstName());
        // sortFlags must be at least as long as fieldNames, or indexing throws. When either array
        // is null or empty no sort_container is sent.
        if(fieldNames != null && sortFlags != null && fieldNames.length >= 1 && sortFlags.length >= 1)
        {
            JetRptSortContainer container = new JetRptSortContainer();
            for(int i = 0; i < fieldNames.length; i++)
                container.add(new JetRptSort(fieldNames[i], sortFlags[i].equalsIgnoreCase("true")));

            hashtable.put("sort_container", container);
        }
        runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 82, hashtable, result, (String)hashtable.get("resumeAction"));
    }

    private void sortComponent(Hashtable hashtable, JetRptObject object, String[] fieldNames, String[] sortFlags)
        throws JDException
    {
        Hashtable result = null;
        hashtable.put("comp_name", object.getInstName());
        if(fieldNames != null && sortFlags != null && fieldNames.length >= 1 && sortFlags.length >= 1)
        {
            JetRptSortContainer container = new JetRptSortContainer();
            // Any flag other than "true", in any case, sorts descending.
            for(int i = 0; i < fieldNames.length; i++)
                container.add(new JetRptSort(fieldNames[i], sortFlags[i].equalsIgnoreCase("true")));

            hashtable.put("sort_container", container);
        }
        runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 82, hashtable, result, (String)hashtable.get("resumeAction"));
    }

    private void sortGroupPanel(Hashtable hashtable, JetRptGroupPanel panel, String[] mappingNames, String[] id)
        throws JDException
    {
        Hashtable result = null;
        hashtable.put("comp_name", panel.getInstName());
        // Only the first mapping name and flag are used; is_asc is always "true" or "false".
        if(mappingNames != null && id != null && mappingNames.length >= 1 && id.length >= 1)
        {
            hashtable.put("mapping_name", mappingNames[0]);
            hashtable.put("is_asc", id[0].equalsIgnoreCase("true") ? "true" : "false");
        }
        runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 83, hashtable, result, (String)hashtable.get("resumeAction"));
    }

    private JetRptObject findComponent(String rptSetId, String rptName, String engineKeyword, String componentName)
        throws JRScheduleException
    {
        JDLog.indent("send to DesignService");
        if(JDLog.isTrace(5))
            JDLog.trace(5, 5910291);
        if(JDLog.isTrace(5))
            JDLog.trace(5, 34930230, rptSetId + "");
        JDLog.deIndent("send to DesignService");
        // The engine keyword selects a sub-report. Lookup is by component instance name.
        return RptToolkit.getComponentByName(designService.getReport(rptSetId, rptName, engineKeyword), componentName);
    }

	/**
	 * 获取catalog图片的路径，结果缓存在set中；取不到图片时返回空串
	 */
	private String getCatalogImageFile(JRObjectResult target, String strMapName, DHTMLRptSet set, DHTMLRptSheet sheet, String strCatalogImagePathKey, Propertiable pro, String strSessionID, String strRptSetID) throws JDException
	{
		// A cached "" also returns here, so an image that was missing once is not looked up again
		// under the same key.
		String newPath = set.getCatalogImagePath(strCatalogImagePathKey);
		if (newPath != null)
			return newPath;

		if (pro.getObject() == null)
		{
			// Caching "" records the miss. appendMarkerImageJson then writes no uri but still writes the
			// dimension.
			set.setCatalogImagePath(strCatalogImagePathKey, "");
			FilterUIUtil.trace("Get Catalog Image: " + strCatalogImagePathKey + " is null.");
			return "";
		}

		// The image is read from the property named strMapName, while the cache is keyed by
		// strCatalogImagePathKey. The first image stored under a key wins for the whole set.
		ImageResource img = target.getImgResourceByPropertyName(strMapName);
		int itype = ExportRuntimeInfo.resolveImageType(img.getImageType(), null);
		String isuffix = ExportRuntimeInfo.imageExtension(itype);
		Image image = img.getImage();
		if (image == null)
		{
			set.setCatalogImagePath(strCatalogImagePathKey, "");
			return "";
		}
		byte[] ibab = ExportRuntimeInfo.encodeImage(image, itype);

		String codeBase = DHTMLService.getInstance().getDHTMLConfig().getDHTMLServletUrl(strSessionID, strRptSetID);
		String fileName = ExportRuntimeInfo.writeImageFile(ibab, isuffix, sheet.getPath(), false, codeBase, ExportRuntimeInfo.buildQueryParams(strSessionID, strRptSetID, sheet.getRptId()), codeBase, strSessionID);
		// The generated file name is cached, so the image body is built only once per key in this
		// set.
		set.setCatalogImagePath(strCatalogImagePathKey, fileName);
		return fileName;
	}

	/**
	 * 将marker的图标或阴影属性写入json
	 */
	private void appendMarkerImageJson(DSMarker target, StringBuffer jsonBufer, DSMarker marker, DHTMLRptSet set,
						 DHTMLRptSheet sheet, Propertiable pro, String strSessionID, String strRptSetID, String strPropKey,
						 String strPropKey1, String strPropKey2) throws JDException
	{
		int itype;
		String strValue= ((ImagePropertiable)pro).get();
		// Only a non-empty value without ':' is treated as a key and resolved to a generated path.
		// Any other value goes into the uri unchanged.
		if (strValue.indexOf(':') ==-1 && !strValue.equals(""))
		  strValue=getCatalogImageFile(target, strPropKey, set, sheet, strValue, pro, strSessionID, strRptSetID);
		if(strValue != null)
		{
			//宽
			itype=12;
			Propertiable proWidth=marker.getPropertyByName(strPropKey1);
			String strWidth=proWidth!=null?proWidth.toString(): null;

			if(strWidth !=null && strWidth.trim().length() > 0)
			{
				// A non-numeric value throws NumberFormatException. In getGoogleMapData this is
				// caught and wrapped in a JDException.
				itype=Integer.parseInt(strWidth);
			}

			//高
			int iheight=12;
			Propertiable proHeight=marker.getPropertyByName(strPropKey2);
			String strHeight=proHeight!=null?proHeight.toString(): null;
			if(strHeight != null && strHeight.trim().length() > 0)
			{
				iheight=Integer.parseInt(strHeight);
			}

			// The section name follows strPropKey2. A key starting with "Shadow" writes
			// shadow:{...}, and anything else writes icon:{...}.
			if(strPropKey2.startsWith("Shadow"))
			{
				jsonBufer.append("shadow:{");
			}
			else
			{
				jsonBufer.append("icon:{");
			}
			if(!strValue.equals(""))
			{
				jsonBufer.append("uri:\"" + DHTMLUtil.toScriptString(strValue) + "\",");
			}
			jsonBufer.append("dimension:[" + itype + "," + iheight + "]");
			// The trailing comma lets the next marker field follow directly.
			jsonBufer.append("},");
		}
	}

	/**
	 * 将marker列表（含子marker）写入json的children数组
	 */
	private void appendMarkersJson(StringBuffer jsonBufer, Vector markers, DHTMLRptSet set,
						 DHTMLRptSheet sheet, String strSessionID, String strRptSetID) throws JDException
	{
		// Always closes with "]," so the enclosing object must write one more field after the
		// children: MapType at the top level, invisible inside a marker.
		jsonBufer.append("children:[");
		boolean bOK = false;
		for (int i=0; i<markers.size(); i++)
		{
			Object object=markers.get(i);
			if (object instanceof DSMarker)
			{
				// bOK puts a comma only between emitted markers, so entries that are not DSMarker
				// are skipped without leaving an empty slot.
				if (bOK)
					jsonBufer.append(",");
				else
					bOK = true;

				DSMarker marker =(DSMarker)object;
				DSMarker target = null;
				jsonBufer.append("{type:\"Marker\",");
				jsonBufer.append("location:" + "[" + marker.getLat() +
						"," + marker.getLng() + "],");

				//添加mark标签
				Propertiable mmt= marker.getPropertyByName("MarkTip");
				jsonBufer.append("title:\"" +
						DHTMLUtil.toScriptString(mmt.toString()) + "\",");

				//添加图标属性
				String strPropKey="Image";
				Propertiable pro= marker.getPropertyByName(strPropKey);
				if (pro != null)
				{
					appendMarkerImageJson(marker, jsonBufer, marker, set, sheet, pro, strSessionID, strRptSetID, strPropKey, "ImageWidth", "ImageHeight");
				}

				strPropKey="Shadow";
				pro= marker.getPropertyByName(strPropKey);
				if (pro != null)
				{
					appendMarkerImageJson(marker, jsonBufer, marker, set, sheet, pro, strSessionID, strRptSetID, strPropKey, "ShadowHeight", "ShadowWidth");
				}
				Propertiable invisibleProp=marker.getPropertyByName("Invisible");
				//添加子类属性
				Vector subMarkers = marker.getChildren();
				if ((subMarkers != null) && (subMarkers.size()>0))
					appendMarkersJson(jsonBufer, subMarkers, set, sheet, strSessionID, strRptSetID);

				String isInvisible = "false";
				if(invisibleProp!=null)
				{
					isInvisible = invisibleProp.toString();
				}
				// invisible is the last field and has no trailing comma. The property text is
				// written unquoted, so it must be a script literal such as true or false. A full
				// marker reads like
				// {type:"Marker",location:[lat,lng],title:"t",icon:{uri:"u",dimension:[12,12]},invisible:false}.
				jsonBufer.append("invisible:" + isInvisible + "");
				jsonBufer.append("}");
			}
		}
		jsonBufer.append("],");
	}


	/**
	 * 生成地图的marker数据（json）
	 */
	private Hashtable getGoogleMapData(Hashtable map, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet)
			throws JDException {

		// data holds a script object literal with unquoted keys, not strict JSON, e.g.
		// {children:[...],MapType:x}.
		Hashtable result = new Hashtable();

		try {

			String id = (String) map.get("sessionid");
			String reportSetID = (String) map.get("rptsetid");
			String rptName = (String) map.get("rptname");
			String subReportId = (String) map.get("dsid");
			String subReportKey = DToolkit.getSubReportKey(sheet, subReportId);

			result.put("uid", (String) map.get("uid"));

			JRObjectResult target = sheet.getRstObj(subReportId);
			JetRptObject template = (JetRptObject) target.getTemplate();
			// The result for dsid must be a DSGMap whose template is a JetRptGMap. Any other type
			// raises ClassCastException, which is wrapped in a JDException.
			DSGMap dsgMarker = (DSGMap) target;
			JetRptGMap gmap = (JetRptGMap) template;

			StringBuffer jsonBufer = new StringBuffer();
			jsonBufer.append("{");
			Vector markers = dsgMarker.getChildren();
			// With no markers the children field is left out. MapType is always written, so the
			// object never ends with a comma.
			if (markers != null && markers.size() > 0)
			{
				appendMarkersJson(jsonBufer, markers, set, sheet, id, reportSetID);
			}

			String mapType = gmap.nameToProperty("MapType").toUnitString();
			jsonBufer.append("MapType:" + mapType + "");

			jsonBufer.append("}");

			result.put("data", jsonBufer.toString());
			result.put("targeturi", "actionjsp/get_google_map_data.jsp");

			return result;
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910036, e);
			throw new JDException(e);
		}
	}

	protected  Hashtable doFilter(Hashtable map, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException
	{
		Hashtable result = new Hashtable();
		// This runs outside the try, so its exceptions reach the caller without being logged here.
		RptToolkit.pushFilterParam(set, map);
		try
		{
			String isDataSet = (String) map.get("isdataset");
			int oper = 0;
			// Only the exact string "true" picks 47. A null or any other value picks 84.
			if(isDataSet != null && isDataSet.equals("true"))
			{
				oper = 47;
			}
			else
			{
				oper = 84;
			}

			Hashtable params = null;
			String sceneId = null;
			UIScene uiScene = null;
			// Parameters come from the first available source: engine params in the map, then the
			// scene, then values assembled from the request.
			params = (Hashtable)map.get("jrd.param.engparams");
			BSFilterScene bsscene = null;
			if(params == null)
			{
				sceneId = (String)map.get("sceneid");
				if(sceneId != null)
				{
					uiScene = session.getSceneContainer().getUIScene(sceneId);
				}
				if(uiScene != null)
				{
					// A scene found under this id must be a BSFilterScene.
					bsscene = (BSFilterScene)uiScene;
					params = bsscene.toFilterActionParameter();
					// cut_scene must be present whenever a scene is found. The scene is destroyed
					// only after its parameters have been taken.
					if(((String)map.get("cut_scene")).equals("true"))//销毁场景
					{
						bsscene.destroy();
					}
				}
				else
				{
					params = DHTMLAssembler.getDoFilterParams(this.designService, map);
				}
			}
			runReportAction((String)map.get("sessionid"), (String)
					map.get("rptsetid"), (String) map.get("rptname"), oper, params, result, (String) map.get("resumeAction"));
			result.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar||toctree|");
			result.put("targeturi", "actionjsp/refresh.jsp");

		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, 2910036, e);

			throw new JDException(e);
		}
		// Runs only when the filter succeeded, because any failure throws first.
		this.resetMasterHighlight(session, sheet);
		return result;
	}
	/**
	 * 切换报表sheet
	 */
	private Hashtable editBCFilter(Hashtable map) throws JDException {
		try {
			Hashtable result = new Hashtable();
			DHTMLSession session = (DHTMLSession)map.get("session");
			String sceneId = (String)map.get("sceneid");
			UIScene scene = null;
			if(sceneId != null)
			{
				scene = session.getSceneContainer().getUIScene(sceneId);
			}
			Hashtable params = new Hashtable();
			if(scene != null)
			{
				BCFilterScene bcscene = (BCFilterScene)scene;
				IExpressionInfo exprInfo = bcscene.getIExpressionInfo();
				if(exprInfo != null)
				{
					params.put("pre_expression", exprInfo);
				}
			}
			params.put("comp_name", (String) map.get("comp"));
			String id = (String) map.get("sessionid");
			String reportSetID = (String) map.get("rptsetid");
			String rptName = (String) map.get("rptname");
			String subReportId = (String) map.get("dsid");
			DHTMLRptSheet sheet = (DHTMLRptSheet)map.get("rptsheet");
			String subReportKey = DToolkit.getSubReportKey(sheet, subReportId);
			if(subReportKey != null)
			{
				params.put("engine_keyword", subReportKey);
			}
			params.put("rpt_set_id", reportSetID);
			params.put("rpt_name", rptName);
			this.runReportAction(id, reportSetID, rptName, 103, params, result, (String) map.get("resumeAction"));

			result.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar||toctree|");
			result.put("targeturi", "actionjsp/refresh.jsp");

			return result;
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910048, e);

			throw new JDException(e);
		}
	}

	/**
	 * 打印报表
	 */
	private Hashtable print(Hashtable map, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException {
		Hashtable result = new Hashtable();
		try {
			DHTMLExportEngine engine = null;
			Object withParams = map.get("withParamsRun");
			boolean isWithParams = false;
			if (withParams != null) {
				// withParamsRun may be a String or a Boolean. Any other type raises
				// ClassCastException.
				if (withParams instanceof String) {
					isWithParams = Boolean.parseBoolean((String) withParams);
				} else {
					isWithParams = (Boolean) withParams;
				}
			}
			// With parameters, the set's existing engine is reused and the map is passed as
			// received. No format options are added.
			if (isWithParams) {
				engine = set.getExportEngine();
			} else {
				engine = new DHTMLExportEngine(set, sheet, session, this.designService);
				String type = (String) map.get("printType");
				// printType is required on this path. A value other than pdf or html adds no
				// options.
				if (type.equals("pdf")) {
					map.put("option_format", "2");
				} else if (type.equals("html")) {
					map.put("option_format", "0");
					map.put("resolution", String.valueOf(APIUtil.getScreenResolution()));
					// Browser types map 0→0, 3→2 and 1→1. Any other type adds no browser key.
					if (sheet.getBrowserType() == 0) {
						map.put("browser", String.valueOf(0));
					} else if (sheet.getBrowserType() == 3) {
						map.put("browser", String.valueOf(2));
					} else if (sheet.getBrowserType() == 1) {
						map.put("browser", String.valueOf(1));
					}
					map.put("b_toc", "false");
					map.put("b_no_margin", "true");
					map.put("b_hyperlink", "false");
					map.put("b_pageno", "false");
					map.put("b_chart_applet", "false");
					map.put("b_multi_file", "false");
					map.put("b_inc_drill_down_file", "false");
				}
			}
			result = engine.print(map);
			return result;
		} catch (JDException e) {
			throw e;
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910037, e);
			}
			throw new JDException(e);
		}
	}

	private Hashtable showUserInfoBar(Hashtable map, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			boolean userInfoBar_status = true;
			String strUserInfoBarStatus = (String) map.get("userInfoBar_status");

			// Only "true" shows the bar, ignoring case and surrounding spaces. A null or any other
			// value hides it.
			if(strUserInfoBarStatus != null && strUserInfoBarStatus.trim().equalsIgnoreCase("true"))
			{
				userInfoBar_status = true;
			}
			else
			{
				userInfoBar_status = false;
			}
			set.setComponentVisible("component_UserInfoBar ", userInfoBar_status);
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, 2910012, e);
			throw new JDException(e);
		}
		return result;
	}

	private Hashtable showToolbar(Hashtable map, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			// A missing show_toolbar gives false, which hides the toolbar. The match on "true"
			// ignores case.
			boolean show = Boolean.valueOf((String)map.get("show_toolbar"));

			set.setComponentVisible("component_ToolBar", show);
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, 2910012, e);
			throw new JDException(e);
		}
		return result;
	}

	/** 切换左侧面板（目录树、数据源树、工具箱）的显示状态 */
	private Hashtable setLeftPanelVisible(Hashtable map, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			String strLeftPanelStatus = (String) map.get("leftPanel_status");
			boolean panelVisible = true;

			if(strLeftPanelStatus != null && strLeftPanelStatus.trim().equalsIgnoreCase("true"))
			{
				panelVisible = true;
			}
			else
			{
				panelVisible = false;
			}

			String panleId = (String) map.get("leftPanelKind");
			// An unknown or missing leftPanelKind changes no component.
			if(panleId != null && panleId.equals("toc"))
			{
				set.setComponentVisible("component_TOCTree", panelVisible);
			}
			else if(panleId != null && panleId.equals("dso"))
			{
				set.setComponentVisible("component_DSOTree", panelVisible);
			}
			else if(panleId != null && panleId.equals("toolbox"))
			{
				set.setComponentVisible("component_Toolbox", panelVisible);
			}
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, 2910022, e);
			throw new JDException(e);
		}
		return result;
	}

	private Hashtable drillDown(Map map) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			Hashtable params = DHTMLAssembler.getDrillDownParams(this.designService, (Hashtable)map);
			// With no drill parameters the result stays empty, so no area is refreshed.
			if(params != null)
			{
				// "op" is removed so only engine parameters are passed on. A missing op makes
				// parseInt throw, and the error surfaces as a JDException.
				String oper = (String)params.remove("op");
				this.runReportAction((String)map.get("sessionid"), (String)
								map.get("rptsetid"), (String) map.get("rptname"),
						Integer.parseInt(oper), params, result, (String) map.get("resumeAction"));
				result.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar||drillfilter|");
				result.put("targeturi", "actionjsp/refresh.jsp");
			}
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, -1, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	private Hashtable drillUp(Map map) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			Hashtable params = DHTMLAssembler.getDrillUpParams(this.designService, (Hashtable)map);
			if(params != null)
			{
				String oper = (String)params.remove("op");
				this.runReportAction((String)map.get("sessionid"), (String)
								map.get("rptsetid"), (String) map.get("rptname"),
						Integer.parseInt(oper), params, result, (String) map.get("resumeAction"));
				result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar||drillfilter|");
				result.put("targeturi", "actionjsp/refresh.jsp");
			}
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, -1, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	/**
	 * 按sheet的索引定位报表并重置查找状态
	 */
	private Hashtable navigateDrillPath(Map map, DHTMLRptSheet sheet) throws JDException
	{
		Hashtable result = new Hashtable();
		// index counts detail() steps from the head, and 0 is the head itself. It must be 0 or
		// more and not go past the last sheet.
		int index = Integer.parseInt((String) map.get("index"));
		DHTMLRptSheet rptSheet = sheet.head();
		if(rptSheet == null) rptSheet = sheet;
		while(index-- != 0)
		{
			rptSheet = rptSheet.detail();
		}
		rptSheet.setHeightLight(true);
		rptSheet.getFind().reset();
		// The map is updated in place, so the caller sees the located sheet's ids.
		map.put("sessionid", rptSheet.getSessionId());
		map.put("rptsetid", rptSheet.getRptSetId());
		map.put("rptname", rptSheet.getRptId());
		map.put("rptsheet", rptSheet);
		try
		{
			Hashtable params = null;
			if(params != null)
			{
				String oper = (String)params.remove("op");
				if(oper != null)
				{
					this.runReportAction((String)map.get("sessionid"), (String)
									map.get("rptsetid"), (String) map.get("rptname"),
							Integer.parseInt(oper), params, result, (String) map.get("resumeAction"));
				}

				result.put("sessionid",rptSheet.getSessionId());
				result.put("rptsetid",rptSheet.getRptSetId());
				result.put("rptname",rptSheet.getRptId());
				result.put("newWindow", Boolean.FALSE);
				result.put("targeturi", "actionjsp/changelocation.jsp");
			}
		}
		catch (Throwable e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910006, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	/**
	 * 钻取到目标报表
	 */
	private Hashtable drillTo(Map map, boolean isLink) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			Hashtable params = DHTMLAssembler.getDrillToParams(this.designService, map, isLink);
			if(params != null)
			{
				String oper = (String)params.remove("op");
				this.runReportAction((String)map.get("sessionid"), (String)
								map.get("rptsetid"), (String) map.get("rptname"),
						Integer.parseInt(oper), params, result, (String) map.get("resumeAction"));
				result.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar||drillfilter|");
				result.put("targeturi", "actionjsp/refresh.jsp");
			}
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910006, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	private Hashtable drillToDetail(Map map) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			Hashtable params = DHTMLAssembler.getDrillDetailParams(this.designService, (Hashtable)map);
			if(params != null)
			{
				String oper = (String)params.remove("op");
				this.runReportAction((String)map.get("sessionid"), (String)
								map.get("rptsetid"), (String) map.get("rptname"),
						Integer.parseInt(oper), params, result, (String) map.get("resumeAction"));
				result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
				result.put("targeturi", "actionjsp/refresh.jsp");
			}
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910040, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	/**
	 * 钻取返回
	 */
	private Hashtable drillBackTo(Map map) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			Hashtable params = DHTMLAssembler.getDrillBackParams(this.designService, map);
			if(params != null)
			{
				String oper = (String)params.remove("op");
				this.runReportAction((String)map.get("sessionid"), (String)
								map.get("rptsetid"), (String) map.get("rptname"),
						Integer.parseInt(oper), params, result, (String) map.get("resumeAction"));
				result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
				result.put("targeturi", "actionjsp/refresh.jsp");
			}
		}
		catch (Throwable e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910040, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	/**
	 * 执行移动操作并确定需要刷新的区域
	 */
	private Hashtable moveComponent(Hashtable map, DHTMLRptSheet sheet) throws JDException
	{
		Hashtable result = new Hashtable();
		Hashtable params = DHTMLAssembler.getMoveParams(map);
		if(this.shouldRefreshReport(map, sheet))
		{
			result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
			result.put("targeturi", "actionjsp/refresh.jsp");
		}
		else
		{
			// When shouldRefreshReport returns false, the page environment is rebuilt and the report area
			// is left out of the refresh.
			sheet.initPageEnv(this.designService.getCommunicator(sheet.getRptSetId(), sheet.getRptId()));
			result.put("refreshDIVs", "|mainmenu||toctree||commontoolbar|");
			result.put("targeturi", "actionjsp/refresh.jsp");
		}

		// Runs on both branches, after the refresh targets have been chosen.
		this.runReportAction((String)map.get("sessionid"), (String)
						map.get("rptsetid"), (String) map.get("rptname"),
				56, params, result, (String) map.get("resumeAction"));

		return result;
	}

	/**
	 * X and Y arrive as integer pixel strings and are replaced by inch values before changeProperty
	 * reads them. A missing or non-integer X or Y throws NumberFormatException before anything
	 * changes.
	 */
	private Hashtable moveField(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		String s = (String)hashtable.remove("X");
		String s1 = (String)hashtable.remove("Y");
		double d = Unit.convertPixelToInch(Integer.parseInt(s));
		double d1 = Unit.convertPixelToInch(Integer.parseInt(s1));
		// Each position entry becomes a two-element array: the inch value and the string "false".
		hashtable.put("X", new String[]{String.valueOf(d), "false"});
		hashtable.put("Y", new String[]{String.valueOf(d1), "false"});
		Hashtable hashtable2 = changeProperty(hashtable, dhtmlsession, dhtmlrptset, dhtmlrptsheet);
		boolean flag = shouldRefreshReport(hashtable, dhtmlrptsheet);
		// When shouldRefreshReport returns true, the report area is refreshed too. Otherwise the page
		// environment is rebuilt from the communicator, and "report" is left out of the refresh
		// list.
		if(flag){
			// refreshDIVs lists the page areas to redraw, each name enclosed in its own pair of
			// pipes.
			hashtable2.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
			hashtable2.put("targeturi", "actionjsp/refresh.jsp");
		} else {
			dhtmlrptsheet.initPageEnv(designService.getCommunicator(dhtmlrptsheet.getRptSetId(), dhtmlrptsheet.getRptId()));
			hashtable2.put("refreshDIVs", "|mainmenu||toctree||commontoolbar|");
			hashtable2.put("targeturi", "actionjsp/refresh.jsp");
		}
		return hashtable2;
	}

	private Hashtable removeComponent(Hashtable hashtable, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getRemoveParams(hashtable);
		// Here shouldRefreshReport is evaluated before the engine call (op 99). In resizeComponent it is
		// evaluated after runReportAction.
		boolean flag = shouldRefreshReport(hashtable, dhtmlrptsheet);
		if(flag){
			hashtable1.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar||dsotree|");
			hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		} else {
			dhtmlrptsheet.initPageEnv(designService.getCommunicator(dhtmlrptsheet.getRptSetId(), dhtmlrptsheet.getRptId()));
			hashtable1.put("refreshDIVs", "|mainmenu||toctree||commontoolbar||dsotree|");
			hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		}
		runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 99, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		return hashtable1;
	}

	private Hashtable resizeComponent(Hashtable hashtable, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getResizeComParams(hashtable);
		runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 57, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		boolean flag = shouldRefreshReport(hashtable, dhtmlrptsheet);
		if(flag){
			hashtable1.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
			hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		} else {
			dhtmlrptsheet.initPageEnv(designService.getCommunicator(dhtmlrptsheet.getRptSetId(), dhtmlrptsheet.getRptId()));
			hashtable1.put("refreshDIVs", "|mainmenu||toctree||commontoolbar|");
			hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		}
		return hashtable1;
	}

	private Hashtable resizeTableCell(Hashtable hashtable) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getResizeCellParams(hashtable);
		runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 58, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable mergeTabular(Hashtable hashtable) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getMergeTabularParams(hashtable);
		runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 53, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		// This refresh list omits the table-of-contents tree, unlike most actions here.
		hashtable1.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable splitTabularCell(Hashtable hashtable) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getSplitTabularParams(hashtable);
		runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 54, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable changeTableColumn(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getChangeTableColParams(hashtable);
		runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 52, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable pivotOnCrossTab(Hashtable hashtable, DHTMLSession dhtmlsession,DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) 
	throws JDException{
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getPivotOnCrossTabParams(hashtable);
		runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 23,  hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	/**
	 * This differs from pivotSectionGroupHeader only in the op code, 51 against 50. Both build
	 * parameters with getPivotTableGroupParams.
	 */
	private Hashtable pivotTableGroupHeader(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getPivotTableGroupParams(designService, hashtable);
		runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 51, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable pivotSectionGroupHeader(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getPivotTableGroupParams(designService, hashtable);
		runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 50, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable insertDimsOnCrossTab(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = null;
		// With resumeAction set, no parameters are assembled and runReportAction receives null params
		// together with the resume value.
		if(hashtable.get("resumeAction") == null){
			hashtable2 = DHTMLAssembler.getInsertDimsOnCrossTabParams(hashtable);
			copyPreExpression(dhtmlsession, hashtable, hashtable2);
		}
		runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 25, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable insertDbFields(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = null;
		if(hashtable.get("resumeAction") == null){
			hashtable2 = DHTMLAssembler.getInsertDBFieldsParams(designService, hashtable);
			copyPreExpression(dhtmlsession, hashtable, hashtable2);
			String s = (String)hashtable2.get("rpt_set_id");
			String s1 = (String)hashtable2.get("rpt_name");
			String s2 = (String)hashtable2.get("comp_name");
			String s3 = (String)hashtable2.get("dhtml_view");
			String as[] = (String[])hashtable2.get("field_names");
			// The names are unescaped in place, so the engine call below receives the unescaped
			// names. An empty array passes straight through. A missing "field_names" entry fails
			// here with a NullPointerException.
			for (int i = 0; i < as.length; i++) {
				as[i] = DHTMLUtil.unescape(as[i]);
				// The first name that fails the check ends the action with an alert page. Op 73 is
				// then never sent, and names after it are not checked.
				if(!designService.checkInsertDbfield(s, s1, s2, s3, as[i])){
					hashtable1.put("alertItem", "|invalidDBField|");
					hashtable1.put("invalidDBField", as[i]);
					hashtable1.put("targeturi", "actionjsp/alert.jsp");
					// The level check comes first so the message string is only built when level-5
					// tracing is on.
					if(JDLog.isTrace(5))
						JDLog.trace(5, 34930242, as[i] + "");
					return hashtable1;
				}
			}

		}
		runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 73, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||commontoolbar||dsotree|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable removeDbFields(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = DHTMLAssembler.getRemoveDBFieldsParams(hashtable);
		runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 74, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||commontoolbar||dsotree|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable insertGroupOnTable(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = null;
		if(hashtable.get("resumeAction") == null){
			hashtable2 = DHTMLAssembler.getInsertGroupOnTabParams(designService, hashtable, dhtmlrptsheet);
			copyPreExpression(dhtmlsession, hashtable, hashtable2);
		}
		runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 26,  hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable modifyTableGroup(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = new Hashtable();
		if(hashtable.get("resumeAction") == null){
			String s = (String)hashtable.get("sceneid");
			// The cast throws ClassCastException if the scene id names a scene that is not a
			// TableGroupEditor.
			UIScene uiscene = dhtmlsession.getSceneContainer().getUIScene(s);
			TableGroupEditor table_grp_edt = (TableGroupEditor)uiscene;
			String s1 = (String)hashtable.get("rptsetid");
			String s2 = (String)hashtable.get("rptname");
			String s3 = table_grp_edt.getTableInstanceName();
			hashtable2.put("rpt_set_id", s1);
			hashtable2.put("rpt_name", s2);
			hashtable2.put("comp_name", s3);
			String s4 = table_grp_edt.getSubRptKey();
			// "engine_keyword" is only set for a sub-report. The main report sends no key.
			if(s4 != null)
				hashtable2.put("engine_keyword", s4);
			hashtable2.put("table_infomation", table_grp_edt.getTableInfo());
			// The scene is destroyed only after all values have been copied out of it. Reading it
			// after this line is not covered by this code.
			uiscene.destroy();
		}
		// On resume this passes an empty table rather than null, unlike the other resumable
		// actions here.
		runReportAction((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 114, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	private Hashtable insertTableColumn(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException, ActionJump, JRScheduleException {
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = null;
		String s = (String)hashtable.get("sessionid");
		String s1 = (String)hashtable.get("rptsetid");
		String s2 = (String)hashtable.get("rptname");
		if(hashtable.get("resumeAction") == null){
			try {
				hashtable2 = DHTMLAssembler.getInsertTableColumnParams(hashtable, s, s1, dhtmlrptsheet);
				copyPreExpression(dhtmlsession, hashtable, hashtable2);
			} catch (AlertMessage alertmessage) {
				return alertmessage.toHashtable();
			} catch (ConfirmDialog confirmdialog) {
				// The dialog's engine parameters get the catalog as well. It also carries the same
				// op and refresh targets as the direct path below, so keep the two in step when
				// changing either.
				copyPreExpression(dhtmlsession, hashtable, confirmdialog.getEngineParams());
				confirmdialog.setEngineOP(75);
				confirmdialog.putActionReturnParam("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
				confirmdialog.putActionReturnParam("targeturi", "actionjsp/refresh.jsp");
				// The dialog is registered on the sheet before its table is returned, so the sheet
				// holds it when the response goes out.
				dhtmlrptsheet.registerConfirmDialog(confirmdialog);
				return confirmdialog.toHashtable();
			}
		}
		runReportAction(s, s1, s2, 75, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}

	/**
	 * This walks up the parent chain, starting with the object itself, and returns the nearest
	 * JetRptNewTable. It returns null when the input is null or no ancestor is a table.
	 */
	public static JetRptNewTable getTableByChild(JetRptObject jetrptobject){
		JetRptObject jetrptobject1;
		for(jetrptobject1 = jetrptobject; jetrptobject1 != null; jetrptobject1 = (JetRptObject)jetrptobject1.getParent())
			if(jetrptobject1 instanceof JetRptNewTable)
				break;

		return (JetRptNewTable)jetrptobject1;
	}

	private Hashtable tableAggregateOnDC(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException, ActionJump, JRScheduleException{	
		String s = (String)hashtable.get("function");			
		String s1 = DHTMLUtil.unescape((String)hashtable.get("blName")); 
		String s2 = DHTMLUtil.unescape((String)hashtable.get("bcname")); 	
		String dsId = (String)hashtable.get("dsid");
		Object objtemp = dhtmlrptsheet.getRstObj(dsId).getTemplate();				
		JetRptNewTable tableTemp = getTableByChild((JetRptObject)objtemp);
		DataSet dataset = ReportTools.getDataSet(tableTemp);
		String subRptKeyTemp = DToolkit.getSubReportKey(dhtmlrptsheet, dsId);//子报表键
		JetUUniverse jetuuniverse = designService.getUniverse(dhtmlrptset.getRptSetId(), dhtmlrptsheet.getRptId(),subRptKeyTemp);
		JetRptReport report = this.designService.getReport(dhtmlrptset.getRptSetId(), dhtmlrptsheet.getRptId(), subRptKeyTemp);
		BLNode element = ObjectLogicFactory.getDataSetLogic().getRefDataElement(jetuuniverse, report, dataset, s1);
		String sQualifypicalName = element.getQualifyDisplayName();
		// This is the base name for the new measure: function, underscore, display name. For
		// example, "Sum" on "Sales" gives "Sum_Sales". If that name is taken, "Sum_Sales_1",
		// "Sum_Sales_2" and so on are tried.
		String sFlyName = s +"_"+element.getDisplayName();
		
		
		DisplayName displayNameRtn = null;
		FlyMeasureInfo flymeasureinfo = null;
		FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
		scope.setResourceType(2);
		scope.setReportName(dhtmlrptsheet.getRptId());
		scope.setBLName(s2);
		try {
			boolean flag = designService.checkFlyResourceName(dhtmlrptset.getRptSetId(), scope, sFlyName);
			if(flag){
				flymeasureinfo = new FlyMeasureInfo(sQualifypicalName, sFlyName, s);
			}
			else{
				// name taken: append the first free numeric suffix
				int i = 1;
				flag = designService.checkFlyResourceName(dhtmlrptset.getRptSetId(), scope, sFlyName+"_"+i);
				// The loop has no upper bound. It ends only when checkFlyResourceName accepts a
				// candidate, and i then holds the accepted suffix.
				while(!flag){			
					flag = designService.checkFlyResourceName(dhtmlrptset.getRptSetId(), scope, sFlyName+"_"+(++i));
				}
				flymeasureinfo = new FlyMeasureInfo(sQualifypicalName, sFlyName+"_"+i, s);
			}	
			displayNameRtn = designService.addFlyMeasure(dhtmlrptset.getRptSetId(), scope, flymeasureinfo);			
		} catch (Throwable e) {			
			throw new JDException(e);
		}
		String blColumnName = displayNameRtn.getBlColumnName();
		// The generated column name is written back into the request table as well as into the
		// engine parameters below.
		hashtable.put("fieldname", blColumnName);
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = new Hashtable();
		String s5 = (String)hashtable.get("sessionid");
		String s6 = (String)hashtable.get("rptsetid");
		String s7 = (String)hashtable.get("rptname");
		hashtable2.put("rpt_set_id", hashtable.get("rptsetid"));
		hashtable2.put("rpt_name", hashtable.get("rptname"));
		hashtable2.put("comp_name", hashtable.get("com_inst_name")); 
		hashtable2.put("column_index", hashtable.get("colindex"));
		// This reads the sheet from the request's "rptsheet" entry, not from the dhtmlrptsheet
		// argument. Its return value is not used here.
		putEngineKeyword(hashtable, hashtable2);
		hashtable2.put("field_name", blColumnName);
		runReportAction(s5, s6, s7, 121, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;

	}
	
	/**
	 * This adds "engine_keyword" only when "dsid" is present and resolves to a non-null sub-report
	 * key. It returns that key, or null.
	 */
	private static String putEngineKeyword(Hashtable hashtable,Hashtable enginehashtable) {
		DHTMLRptSheet sheet=(DHTMLRptSheet) hashtable.get("rptsheet");
		String dsid=(String)hashtable.get("dsid");
		String subRptKey=null;
		if(dsid!=null){
		    subRptKey=DToolkit.getSubReportKey(sheet,dsid);
			if(subRptKey!=null){
				enginehashtable.put("engine_keyword", subRptKey);
			}
		}
		return subRptKey;
	}

	private Hashtable convertTableColumn(Hashtable hashtable, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) 
	throws JDException{	
		Hashtable hashtable1 = new Hashtable();
		Hashtable hashtable2 = null;
		String sessionId = (String)hashtable.get("sessionid");
		String rptSetId = (String)hashtable.get("rptsetid");
		String rptName = (String)hashtable.get("rptname");
		// Op 112 is used when "groupStyle" is present, and 113 when it is absent.
		int op = (hashtable.get("groupStyle") == null) ? 113 : 112;
		if(hashtable.get("resumeAction") == null)
			hashtable2 = DHTMLAssembler.getConvertTableColumnParams(hashtable, sessionId, rptSetId);
		runReportAction(sessionId, rptSetId, rptName, op, hashtable2, hashtable1, (String)hashtable.get("resumeAction"));
		hashtable1.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
		hashtable1.put("targeturi", "actionjsp/refresh.jsp");
		return hashtable1;
	}
    /**
     * Starts null. The paging and search handlers call it directly, so it must be set before they
     * run.
     */

    /**
     * replace the column 
     * 
     * @param params column info
     * @param session sesion
     * @param rptSet report set
     * @param rptSheet sheet
     */
    private Hashtable replaceTableColumn( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        Hashtable par = null;
        // The action parameters and the catalog are built only on a first call. When
        // "resumeAction" is present, par stays null and runReportAction gets only the resume value.
        if ( params.get( "resumeAction" ) == null )
        {
            par = DHTMLAssembler.getReplaceTableColumnParams( params );

            // copyPreExpression receives par, so it must run after the assembler has built it.
            copyPreExpression( session, params, par );
        }

        runReportAction( (String) params.get( "sessionid" ),
                (String) params.get( "rptsetid" ),
                (String) params.get( "rptname" ),
                98,
                par,
                ret,
                (String) params.get( "resumeAction" ) );

        ret.put( "refreshDIVs",
                "|report||mainmenu||toctree||dsotree||commontoolbar|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * remove column
     * 
     * @param params column info
     * @param session sesion
     * @param rptSet report set
     * @param rptSheet sheet
     */
    private Hashtable removeTableColumn( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        // Unlike the replace and insert handlers, this builds its parameters even when
        // "resumeAction" is set, and it does not call copyPreExpression.
        Hashtable par = DHTMLAssembler.getRemoveTableColumnParams( params );

        runReportAction( (String) params.get( "sessionid" ),
                (String) params.get( "rptsetid" ),
                (String) params.get( "rptname" ),
                76,
                par,
                ret,
                (String) params.get( "resumeAction" ) );

        ret.put( "refreshDIVs",
                "|report||mainmenu||toctree||dsotree||commontoolbar|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * insert group on section
     * 
     * @param params group info
     * @param session sesion
     * @param rptSet report set
     * @param rptSheet sheet
     */
    private Hashtable insertGroupOnSection( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        Hashtable par = null;
        // The same resume rule applies: with "resumeAction" set, par stays null and no catalog is
        // fetched.
        if ( params.get( "resumeAction" ) == null )
        {
            par = DHTMLAssembler.getInsertGroupOnSectionParams( designService,
                    params );

            copyPreExpression( session, params, par );

        }

        runReportAction( (String) params.get( "sessionid" ),
                (String) params.get( "rptsetid" ),
                (String) params.get( "rptname" ),
                27,
                par,
                ret,
                (String) params.get( "resumeAction" ) );

        ret.put( "refreshDIVs",
                "|report||mainmenu||linkpath||toctree||dsotree||commontoolbar|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * insert measure on crosstab
     * 
     * @param session sesion
     * @param params measure info
     */
    private Hashtable insertMeasOnCrossTab( DHTMLSession session, Hashtable params ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        Hashtable par = null;
        // The same resume rule applies: with "resumeAction" set, par stays null and no catalog is
        // fetched.
        if ( params.get( "resumeAction" ) == null )
        {
            par = DHTMLAssembler.getInsertMeasOnCrossTabParams( params );

            copyPreExpression( session, params, par );

        }

        runReportAction( (String) params.get( "sessionid" ),
                (String) params.get( "rptsetid" ),
                (String) params.get( "rptname" ),
                24,
                par,
                ret,
                (String) params.get( "resumeAction" ) );

        ret.put( "refreshDIVs",
                "|report||mainmenu||commontoolbar||dsotree|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * remove dims
     * 
     * @param params dims info
     * @param session sesion
     * @param rptSet report set
     * @param rptSheet sheet
     */
    private Hashtable removeDimsOnCrossTab( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        Hashtable par = DHTMLAssembler.getRemoveDimsOnCrossTabParams( params );

        runReportAction( (String) params.get( "sessionid" ),
                (String) params.get( "rptsetid" ),
                (String) params.get( "rptname" ),
                62,
                par,
                ret,
                (String) params.get( "resumeAction" ) );
        ret.put( "refreshDIVs",
                "|report||mainmenu||toctree||commontoolbar||dsotree|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * remove group on table
     * 
     * @param params group info
     * @param session sesion
     * @param rptSet report set
     * @param rptSheet sheet
     */
    private Hashtable removeGroupOnTable( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        Hashtable par = DHTMLAssembler.getRemoveGroupOnTableParams( designService,
                params );

        runReportAction( (String) params.get( "sessionid" ),
                (String) params.get( "rptsetid" ),
                (String) params.get( "rptname" ),
                63,
                par,
                ret,
                (String) params.get( "resumeAction" ) );
        ret.put( "refreshDIVs",
                "|report||mainmenu||linkpath||toctree||commontoolbar||dsotree|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * remove group on section
     * 
     * @param params group info
     * @param session sesion
     * @param rptSet report set
     * @param rptSheet sheet
     */
    private Hashtable removeGroupOnSection( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        Hashtable par = DHTMLAssembler.getRemoveGroupOnSectionParams( designService,
                params );

        runReportAction( (String) params.get( "sessionid" ),
                (String) params.get( "rptsetid" ),
                (String) params.get( "rptname" ),
                64,
                par,
                ret,
                (String) params.get( "resumeAction" ) );
        ret.put( "refreshDIVs",
                "|report||mainmenu||linkpath||toctree||commontoolbar||dsotree|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     *remove measure
     * 
     * @param params measure info
     */
    private Hashtable removeMeasOnCrossTab( Hashtable params ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        Hashtable par = DHTMLAssembler.getRemoveMeasOnCrossTabParams( params );

        runReportAction( (String) params.get( "sessionid" ),
                (String) params.get( "rptsetid" ),
                (String) params.get( "rptname" ),
                61,
                par,
                ret,
                (String) params.get( "resumeAction" ) );

        ret.put( "refreshDIVs",
                "|report||mainmenu||toctree||commontoolbar||dsotree|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * first page
     * 
     * @param params parameters 
     * @param rptSheet sheet
     */
    private Hashtable firstPage( Hashtable params, DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );
        try
        {
            // Page numbers are 1-based here, so the first page is 1.
            rptSheet.setCurPageNum( 1 );
            ret.put( "TOCX", "0" );
            ret.put( "TOCY", "0" );

            ret.put( "refreshDIVs", "|report||mainmenu||commontoolbar|" );
            ret.put( "targeturi", "actionjsp/refresh.jsp" );

            return ret;
        }
        catch ( Exception e )
        {
            if ( JDLog.isError( 2 ) )
                JDLog.error( 2, 2910024, e );
            throw new JDException( e );
        }
    }

    /**
     * previous page
     * 
     * @param params parameters 
     * @param rptSheet sheet
     */
    private Hashtable previousPage( Hashtable params, DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );
        try
        {
            int curPageNum = rptSheet.getCurPageNum( );
            // At page 1 or below, the page is not changed and the returned table is empty, with no
            // refreshDIVs and no targeturi.
            if ( curPageNum <= 1 )
            {
                // already on the first page, nothing to refresh
            }
            else
            {
                rptSheet.setCurPageNum( curPageNum - 1 );

                ret.put( "TOCX", "0" );
                ret.put( "TOCY", "0" );

                ret.put( "refreshDIVs", "|report||mainmenu||commontoolbar|" );
                ret.put( "targeturi", "actionjsp/refresh.jsp" );
            }
            return ret;
        }
        catch ( Exception e )
        {
            if ( JDLog.isError( 2 ) )
                JDLog.error( 2, 2910007, e );
            throw new JDException( e );
        }
    }

    /**
     * next page
     * 
     * @param params parameters 
     * @param rptSheet sheet
     */
    private Hashtable nextPage( Hashtable params, DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );
        try
        {
            JDLog.indent( "send to DesignService" );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5, 5910291 );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5,
                        34930205,
                        "" + rptSheet.getRptSetId( ) );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5,
                        34930206,
                        "" + rptSheet.getRptId( ) );
            JDLog.deIndent( "send to DesignService" );
            Communicator communicator = designService.getCommunicator( rptSheet.getRptSetId( ),
                    rptSheet.getRptId( ) );

            int totalPageNum = rptSheet.getTotalPageNum( communicator );
            int curPageNum = rptSheet.getCurPageNum( );

            // A total of -1 means the page count is not known yet. Loading the page after the
            // current one may fix the total, so it is read again.
            if ( totalPageNum == -1 )
            {
                rptSheet.getDSPage( communicator, curPageNum + 1 );
                totalPageNum = rptSheet.getTotalPageNum( communicator );
            }

            if ( totalPageNum != -1 )
            {
                // At or past the known end, for example page 5 of 5: outside pipeline mode only
                // the menu and toolbar refresh and the page stays 5. In pipeline mode the same
                // page is set again and the report is redrawn.
                if ( curPageNum >= totalPageNum )
                {
                    if ( !rptSheet.isPipeLineMode( ) )
                    {
                        ret.put( "refreshDIVs",
                                "|mainmenu||commontoolbar|" );
                        ret.put( "targeturi", "actionjsp/refresh.jsp" );
                        return ret;
                    }

                    rptSheet.setCurPageNum( curPageNum );
                }
                else
                {
                    rptSheet.setCurPageNum( curPageNum + 1 );
                }
            }
            else
            {
                // The total is still unknown after loading ahead, so the handler advances anyway.
                // For example, page 3 becomes 4.
                rptSheet.setCurPageNum( curPageNum + 1 );
            }
            ret.put( "TOCX", "0" );
            ret.put( "TOCY", "0" );
            // On-demand and pipeline reports also refresh the TOC tree, because their contents can
            // grow as pages load.
            if ( rptSheet.isOnDemandMode( ) || rptSheet.isPipeLineMode( ) )
                ret.put( "refreshDIVs",
                        "|report||mainmenu||commontoolbar||toctree|" );
            else
                ret.put( "refreshDIVs", "|report||mainmenu||commontoolbar|" );
            ret.put( "targeturi", "actionjsp/refresh.jsp" );
            return ret;
        }
        catch ( Exception e )
        {
            if ( JDLog.isError( 2 ) )
                JDLog.error( 2, 2910027, e );
            throw new JDException( e );
        }
    }

    /**
     * last page
     * 
     * @param params parameters 
     * @param rptSheet sheet
     */
    private Hashtable lastPage( Hashtable params, DHTMLRptSheet rptSheet ) throws JDException
    {

        Hashtable ret = new Hashtable( );
        try
        {
            JDLog.indent( "send to DesignService" );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5, 5910291 );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5,
                        34930205,
                        "" + rptSheet.getRptSetId( ) );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5,
                        34930206,
                        "" + rptSheet.getRptId( ) );
            JDLog.deIndent( "send to DesignService" );
            Communicator communicator = designService.getCommunicator( rptSheet.getRptSetId( ),
                    rptSheet.getRptId( ) );

            int totalPageNum = rptSheet.getTotalPageNum( communicator );
            if ( totalPageNum == -1 )
            {
                // total is unknown yet, load up to the last page
                rptSheet.getDSPage( communicator, -1 );
                totalPageNum = rptSheet.getTotalPageNum( communicator );
            }
            rptSheet.setCurPageNum( totalPageNum );
            ret.put( "TOCX", "0" );
            ret.put( "TOCY", "0" );
            // Only lastPage adds "rptsetbar" for on-demand and pipeline reports.
            if ( rptSheet.isOnDemandMode( ) || rptSheet.isPipeLineMode( ) )
                ret.put( "refreshDIVs",
                        "|report||mainmenu||commontoolbar||toctree||rptsetbar|" );
            else
                ret.put( "refreshDIVs", "|report||mainmenu||commontoolbar|" );
            ret.put( "targeturi", "actionjsp/refresh.jsp" );
        }
        catch ( Exception e )
        {
            if ( JDLog.isError( 2 ) )
                JDLog.error( 2, 2910021, e );
            throw new JDException( e );
        }
        return ret;
    }

    /**
     * go to page
     * 
     * @param params parameters 
     * @param rptSheet sheet
     */
    private Hashtable gotoPage( Hashtable params, DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );
        try
        {
            JDLog.indent( "send to DesignService" );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5, 5910291 );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5,
                        34930205,
                        "" + rptSheet.getRptSetId( ) );
            if ( JDLog.isTrace( 5 ) )
                JDLog.trace( 5,
                        34930206,
                        "" + rptSheet.getRptId( ) );
            JDLog.deIndent( "send to DesignService" );
            Communicator communicator = designService.getCommunicator( rptSheet.getRptSetId( ),
                    rptSheet.getRptId( ) );

            communicator.getPhysicalTotalPageNum( );
            int pn;
            try
            {
                // A missing "pn" reaches parseInt as null, which also throws
                // NumberFormatException. Both a missing and a non-numeric value end in error
                // 910226.
                pn = Integer.parseInt( (String) params.get( "pn" ) );
            }
            catch ( NumberFormatException e )
            {
                if ( JDLog.isError( 2 ) )
                    JDLog.error( 2, 2910226 );
                throw new JDException( 910226 );
            }

            // The parsed number is stored as given.
            rptSheet.setCurPageNum( pn );

            ret.put( "TOCX", "0" );
            ret.put( "TOCY", "0" );
            if ( rptSheet.isOnDemandMode( ) || rptSheet.isPipeLineMode( ) )
                ret.put( "refreshDIVs",
                        "|report||mainmenu||commontoolbar||toctree|" );
            else
                ret.put( "refreshDIVs",
                        "|report||mainmenu||commontoolbar|" );
            ret.put( "targeturi", "actionjsp/refresh.jsp" );
            return ret;
        }
        catch ( Exception e )
        {
            if ( JDLog.isError( 2 ) )
                JDLog.error( 2, 2910034, e );
            throw new JDException( e );
        }
    }

    /**
     * search next
     * 
     * @param params parameters 
     * @param rptSet set
     * @param rptSheet sheet
     */
    private Hashtable searchNext( Hashtable params, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );
        Search s = rptSheet.getSearch( );
        Find f = rptSheet.getFind( );
        JDLog.indent( "send to DesignService" );
        if ( JDLog.isTrace( 5 ) )
            JDLog.trace( 5, 5910291 );
        if ( JDLog.isTrace( 5 ) )
            JDLog.trace( 5,
                    34930205,
                    "" + rptSheet.getRptSetId( ) );
        if ( JDLog.isTrace( 5 ) )
            JDLog.trace( 5,
                    34930206,
                    "" + rptSheet.getRptId( ) );
        JDLog.deIndent( "send to DesignService" );
        Communicator communicator = designService.getCommunicator( rptSet.getRptSetId( ),
                rptSheet.getRptId( ) );

        // The page is read before find runs. The alert branches set this same value back.
        int curPageNum = rptSheet.getCurPageNum( );
        switch ( f.find( communicator, s, curPageNum ) )
        {
            // Results 2, 3 and 4 show an alert page instead of refreshing the report. Any other
            // result returns an empty table.
            case 2 :
                ret.put( "alertItem", "|searchFail|" );
                ret.put( "targeturi", "actionjsp/alert.jsp" );
                rptSheet.setCurPageNum( curPageNum );
                break;
            case 3 :
                ret.put( "alertItem", "|searchFinished|" );
                ret.put( "targeturi", "actionjsp/alert.jsp" );
                rptSheet.setCurPageNum( curPageNum );
                break;
            // The only result that moves to f.targetPageNum and turns highlighting on.
            case 1 :
                rptSheet.setCurPageNum( f.targetPageNum );
                rptSheet.setHeightLight( true );
                ret.put( "refreshDIVs", "|report||mainmenu||commontoolbar|" );
                ret.put( "targeturi", "actionjsp/refresh.jsp" );
                break;
            case 4 :
                ret.put( "alertItem", "|invalidValue|" );
                ret.put( "targeturi", "actionjsp/alert.jsp" );
                rptSheet.setCurPageNum( curPageNum );
                break;
        }
        return ret;
    }

    /**
     * apply search
     * 
     * @param params parameters 
     * @param session session
     * @param rptSet set
     * @param rptSheet sheet
     * @param isFromDsoTree from dso tree
     */
    private Hashtable applySearch( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet, boolean isFromDsoTree ) throws JRScheduleException
    {
        // The Find state is cleared first, so the next searchNext starts with no target and target
        // page 0.
        Find f = rptSheet.getFind( );
        f.targetObj = null;
        f.targets = new Vector( );
        f.targetPageNum = 0;

        Hashtable ret = new Hashtable( );

        //get parameters
        String strIsContent = (String) params.get( "isContent" );
        String strIsMatchCase = (String) params.get( "isMatchCase" );
        String strIsWholeWord = (String) params.get( "isWholeWord" );
        String strIsUp = (String) params.get( "isUp" );
        String strIsAll = (String) params.get( "isall" );
        String strColumn = (String) params.get( "column" );
        String strValueRange = (String) params.get( "valueRange" );
        String strValue = (String) params.get( "value" );
        String strContent = (String) params.get( "content" );
        String strDsid = (String) params.get( "dsid" );
        String strInIsRangeAll = (String) params.get( "israngeall" );
        String strIsOnLoad = (String) params.get( "isonload" );
        // This needs an exact "true". The Boolean.valueOf flags below accept "true" in any case,
        // and any other present string sets false.
        boolean bIsOnLoad = "true".equals( strIsOnLoad );
        String strIsHighLightAll = (String) params.get( "isHighLightAll" );
        boolean bIsHighLightAll = "true".equals( strIsHighLightAll );

        Search s = rptSheet.getSearch( );
        // A Search is created once per sheet and reused afterwards. A reused one only has its
        // columns refreshed.
        if ( s == null )
        {
            s = new Search( designService, session, rptSet, rptSheet );
            rptSheet.setSearch( s );
        }
        else
        {
            s.refreshColumns( );
        }

        // Each setting changes only when its key is sent. An absent key keeps the value from the
        // last search on this sheet.
        if ( strIsContent != null )
        {
            s.setIsContent( Boolean.valueOf( strIsContent ) );
        }
        if ( strIsMatchCase != null )
        {
            s.setIsMatchCase( Boolean.valueOf( strIsMatchCase ) );
        }
        if ( strIsWholeWord != null )
        {
            s.setIsWholeWord( Boolean.valueOf( strIsWholeWord ) );
        }
        if ( strIsUp != null )
        {
            s.setIsUp( Boolean.valueOf( strIsUp ) );
        }
        if ( strIsAll != null )
        {
            s.setIsAll( Boolean.valueOf( strIsAll ) );
        }
        if ( strColumn != null )
        {
            // From the DSO tree the column and value come as names. Otherwise they are indexes
            // into the lists sent by refreshArray.
            if ( isFromDsoTree )
            {
                s.setColumn( strColumn);
            }
            else
            {
                s.setColumnIndex( strColumn );
            }
        }
        if ( strValueRange != null )
        {
            s.setValueRangeIndex( strValueRange );
        }
        if ( strValue != null )
        {
            if ( isFromDsoTree )
            {
                s.setValue( strValue );
            }
            else
            {
                s.setValueIndex( strValue );
            }
            // A specific value turns off "all values". This runs after "isall", so it wins even if
            // both are sent.
            s.setIsAll( false );
        }
        if ( strContent != null )
        {
            // The content text arrives encoded and is stored decoded.
            s.setContent( DHTMLUtil.decode( strContent ) );
        }
        if ( strDsid != null )
        {
            s.setDsid( rptSheet, strDsid );
        }
        if ( strInIsRangeAll != null )
        {
            s.setRangeAll( Boolean.valueOf( strInIsRangeAll ) );
        }
        // Only an exact "true" turns this on. Any other present value turns it off, and an absent
        // key leaves it unchanged.
        if ( strIsHighLightAll != null )
        {
            if ( bIsHighLightAll )
            {
                s.setHighLightAll( true );
            }
            else
            {
                s.setHighLightAll( false );
            }
        }

        // The returned string is sent to the client under "refreshArray", and only the search area
        // is redrawn.
        String strValues = s.refreshArray( bIsOnLoad );
        ret.put( "refreshDIVs", "|search|" );
        ret.put( "refreshArray", strValues );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * 	if search is changed
     * 
     * 
     * @param params parameters
     * @param rptSheet sheet
     */
    private boolean isSearchChanged( Hashtable params, DHTMLRptSheet rptSheet )
    {
        //get parameters
        String strIsContent = (String) params.get( "isContent" );
        String strIsMatchCase = (String) params.get( "isMatchCase" );
        String strIsWholeWord = (String) params.get( "isWholeWord" );
        String strIsUp = (String) params.get( "isUp" );
        String strColumn = (String) params.get( "column" );
        String strValue = (String) params.get( "value" );
        String strContent = (String) params.get( "content" );

        Search s = rptSheet.getSearch( );
        // An absent flag parses as false, so a missing "isContent" counts as a change when the
        // search has it on. Because && binds tighter than ||, column and value are compared only
        // in non-content mode and content only in content mode, each only when sent.
        return s == null
                || s.isContent( ) != Boolean.valueOf( strIsContent ).booleanValue( )
                || s.isMatchCase( ) != Boolean.valueOf( strIsMatchCase ).booleanValue( )
                || s.isWholeWord( ) != Boolean.valueOf( strIsWholeWord ).booleanValue( )
                || s.isUp( ) != Boolean.valueOf( strIsUp ).booleanValue( ) || !s.isContent( )
                && strColumn != null && !s.getColumn( ).equals( strColumn )
                || !s.isContent( ) && strValue != null
                && !s.getTarget( ).equals( strValue ) || s.isContent( )
                && strContent != null && !s.getTarget( ).equals( strContent );
    }

    /**
     * one step search
     * 
     * @param params parameters
     * @param session session
     * @param rptSet rptset
     * @param rptSheet sheet
     */
    private Hashtable oneStepSearch( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException, JRScheduleException
    {
        // The search is re-applied only when it changed. Re-applying clears the Find targets, so
        // an unchanged repeat continues from the last match.
        if ( isSearchChanged( params, rptSheet ) )
        {
            // One-step search always passes true, so column and value are read as names, not
            // indexes.
            applySearch( params, session, rptSet, rptSheet, true );
        }
        return searchNext( params, rptSet, rptSheet );
    }

    /**
     * rotate cross tab
     * 
     * @param params parameters
     * @param session session
     * @param rptSheet sheet
     * @param rptSet rptset
     */
    private Hashtable rotateCrossTab( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException
    {
        Hashtable ret = new Hashtable( );

        Hashtable par = DHTMLAssembler.getRotateCrossTabParams( params );

        runReportAction( (String) params.get( "sessionid" ), (String) params.get( "rptsetid" ), (String) params.get( "rptname" ), 22, par, ret, (String) params.get( "resumeAction" ) );
        ret.put( "refreshDIVs", "|report||mainmenu||commontoolbar|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

    /**
     * rotate table
     * 
     * @param params parameters
     * @param session session
     * @param rptSheet sheet
     * @param rptSet rptset
     */
    private Hashtable rotateTable( Hashtable params, DHTMLSession session, DHTMLRptSet rptSet,
            DHTMLRptSheet rptSheet ) throws JDException
    {

        Hashtable ret = new Hashtable( );

        Hashtable par = DHTMLAssembler.getRotateTableParams( params );

        runReportAction( (String) params.get( "sessionid" ), (String) params.get( "rptsetid" ), (String) params.get( "rptname" ), 89, par, ret, (String) params.get( "resumeAction" ) );

        ret.put( "refreshDIVs", "|report||mainmenu||commontoolbar|" );
        ret.put( "targeturi", "actionjsp/refresh.jsp" );
        return ret;
    }

	private Hashtable navigator(Hashtable paraHash) throws JDException {
		Hashtable resultHash = new Hashtable();
		Hashtable navigatorParams = DHTMLAssembler.getNavigatorParams(paraHash);
		runReportAction((String) paraHash.get("sessionid"), (String) paraHash.get("rptsetid"), (String) paraHash.get("rptname"),
				68, navigatorParams, resultHash, (String) paraHash.get("resumeAction"));
		resultHash.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		resultHash.put("targeturi", "actionjsp/refresh.jsp");
		return resultHash;
	}

	private Hashtable lockScreen(Hashtable paraHash, DHTMLRptSheet rptSheet) {
		Hashtable resultHash = new Hashtable();
		rptSheet.setLocked(true);
		return resultHash;
	}

	private Hashtable requestUnlockScreen(Hashtable paraHash, DHTMLRptSheet rptSheet) {
		Hashtable resultHash = new Hashtable();
		String userName = (String) paraHash.get("username");
		String password = (String) paraHash.get("password");
		String isPassed = "false";
		HttpRptServer httpRptServer = HttpUtil.getHttpRptServer();
		if (httpRptServer.getHttpUserSessionManager().getAuthenticator().isValidUser(ServerEnv.getActiveRealm(), userName, password)) {
			isPassed = "true";
			rptSheet.setLocked(false);
		} else if (httpRptServer.getHttpUserSessionManager().getAuthenticator()
				.isValidAdminUser(ServerEnv.getActiveRealm(), userName, password)) {
			isPassed = "true";
			rptSheet.setLocked(false);
		}
		resultHash.put("isPassed", isPassed);
		resultHash.put("targeturi", "actionjsp/unlockscreen.jsp");
		return resultHash;
	}

	private Hashtable setRecordNumber(Hashtable paraHash, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) {
		Hashtable resultHash = new Hashtable();
		if (rptSheet.isRsd()) {
			rptSheet.rsdDSPages.clear();
		}
		String recordNumberVal = (String) paraHash.get("recordnumberval");
		int recordNumber = -1;
		if (recordNumberVal != null) {
			recordNumber = Integer.parseInt(recordNumberVal);
		}
		rptSet.recordNumber = recordNumber;
		designService.setLimitedRecords(rptSet.getRptSetId(), recordNumber);
		resultHash.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		resultHash.put("targeturi", "actionjsp/refresh.jsp");
		if (rptSheet.isPipeLineMode()) {
			updateFinishPipeline(session, rptSet, rptSheet);
		}
		return resultHash;
	}

	private Map zoom(Map paraMap, DHTMLRptSheet rptSheet) {
		Map resultMap = new Hashtable();
		int zoomValue = Integer.parseInt((String) paraMap.get("val"));
		rptSheet.setZoom(zoomValue);
		rptSheet.setCurResolution((int) (zoomValue / 100.0 * rptSheet.getDefResolution()));
		resultMap.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		resultMap.put("targeturi", "actionjsp/refresh.jsp");
		return resultMap;
	}

	private Hashtable showHideComponent(Hashtable paraHash, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
		Hashtable result = new Hashtable();
		try {
			Hashtable componentPropsInfo = new Hashtable();
			String compName = (String) paraHash.get("inst_name");
			String engineKey = (String) paraHash.get("subReportKey");
			if (engineKey != null && (engineKey.equals("")
					|| engineKey.equalsIgnoreCase("null")))
				engineKey = null;
			String hidden = (String) paraHash.get("hidden");

			Hashtable para = new Hashtable();
			componentPropsInfo.put("Invisible", hidden);
			componentPropsInfo.put("Suppressed", hidden);
			para.put("rpt_set_id", rptSheet.getRptSetId());
			para.put("rpt_name", rptSheet.getRptId());
			para.put("comp_name", compName);
			para.put("properties", componentPropsInfo);
			if (engineKey != null) {
				para.put("engine_keyword", engineKey);
			}
			String sessionId = (String) paraHash.get("sessionid");
			String rptSetIdParam = (String) paraHash.get("rptsetid");
			String rptName = (String) paraHash.get("rptname");
			String resumeAction = (String) paraHash.get("resumeAction");
			runReportAction(sessionId, rptSetIdParam, rptName,
					11, para, result, resumeAction);

			resetPipeLinePage(rptSheet);
			result.put("refreshDIVs",
					"|mainmenu||commontoolbar||dsotree||toctree||report|");
			result.put("targeturi", "actionjsp/refresh.jsp");
			return result;
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

	private Hashtable changeProperty(Hashtable paraHash, DHTMLSession session,
		DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
		Hashtable resultHash = new Hashtable();
		try {
			Iterator iter;
			int renderTpye = -1;
			boolean exportLink = false;
			String rowEvent = "";

			String rstobjectid = (String) paraHash.get("dsid");
			String PagePanelComponentName = (String) paraHash.get("inst_name");
			String nativeComponentName = (String) paraHash.get("comp");
			String subrptObjectKey = (String) paraHash.get("subkey");		
			String compName = null;

			if (nativeComponentName != null
					&& (nativeComponentName.equals("")
					|| nativeComponentName.equalsIgnoreCase("null")))
				nativeComponentName = null;
			if (subrptObjectKey != null && (subrptObjectKey.equals("")
					|| subrptObjectKey.equalsIgnoreCase("null")))
				subrptObjectKey = null;

			Object templateObj = null;
			String engineKeyword = null;

			if (rstobjectid != null && rstobjectid.length() > 0) {
				if (rstobjectid.equals("REPORT_PAGE_PANEL"))
					templateObj = rptSheet.getPagePanel(rptSheet.getRptSetId(),
							rptSheet.getRptId(), nativeComponentName,
							subrptObjectKey);
				else if (rstobjectid.equals("REPORT_PANEL")) {
					templateObj = rptSheet.getReportPanel();
				} else {
					templateObj = ((JetRptObject) rptSheet.getRstObj(rstobjectid).getTemplate());
					if(!(templateObj instanceof JetRptSubReport))
					{
						engineKeyword = DToolkit.getSubReportKey(rptSheet,rstobjectid);
					}
				}
			}
			/**handle MultiComponentPropertiesParamter*/
			HashMap multiComponentPropsInfoHashMap = new HashMap();
			if (templateObj instanceof JetRptChartPlatform) { 
				String[] chartFilterArry = {"CategoryFilter","PrimaryDataFilter","SecondaryDataFilter"};
				Object object = null;
				for (int i = 0; i < chartFilterArry.length; i++) {
					object = paraHash.remove(chartFilterArry[i]);
					if (object != null) {
						String[] valueInfos = (String[]) object;
						valueInfos[0] = DHTMLUtil.decode(valueInfos[0]);
						valueInfos[0] = valueInfos[0].replaceAll("%07", "\007");
						MultiCompPropsParamInfo multiCompPropsInfo = new MultiCompPropsParamInfo();
						multiCompPropsInfo.setCompName(((JetRptObject)templateObj).getInstName());
						multiCompPropsInfo.putProperty(chartFilterArry[i], JPropValueInfoImpl.createNormalValueInfo(valueInfos[0]));
						multiComponentPropsInfoHashMap.put(((JetRptObject)templateObj).getInstName(), multiCompPropsInfo);
						break;
					}
				}
			}
			if (PagePanelComponentName != null) {
				if (templateObj instanceof JetRptChartPlatform) {
					for (iter = ((JetRptChartPlatform) templateObj).getChildren().iterator(); iter.hasNext();) {
						Object element = iter.next();
						if (element instanceof JetRptChartComponent
								&& ((JetRptChartComponent) element).getInstName().equals(PagePanelComponentName)) {
							templateObj = (JetRptChartComponent) element;
							break;
						}
					}
				} else if (templateObj instanceof JetRptGroupHeaderPanel ||
						templateObj instanceof JetRptGroupFooterPanel) {
					JetRptObject parent = (JetRptObject)((JetRptObject) templateObj).getParent();
					if (parent.getInstName().equals(PagePanelComponentName)) {
						templateObj = parent;
					}
				} else {
					templateObj = DHTMLAssembler.getComponent(designService,
							rptSheet, PagePanelComponentName, rstobjectid);
				}
			}

			Enumeration propsKeys = paraHash.keys();
			compName = ((JetRptObject) templateObj).getInstName();
			int compatibleFlag = getCompatibleFlag(rptSet, rptSheet, subrptObjectKey, compName);

			/* Create a multieditor */
			JetRptObject multeditObj = null;
			if (templateObj instanceof Renderable) {
				RptRenderer multieditRts = ((Renderable)templateObj).getCurrentUsedRenderer();
				int retype = -1;
				if (paraHash.get("customize_rendertype") != null)
					retype = Integer.parseInt((String) paraHash
							.get("customize_rendertype"));
				if (multieditRts.getRenderType() == retype) {
					multeditObj = (JetRptObject) multieditRts;
				} else {
					renderTpye = retype;
					exportLink = true;
					multeditObj = createRenderer(retype);
				}
			}

			while (propsKeys.hasMoreElements()) {
				String propsName = (String) propsKeys.nextElement();
				PropValueInfo propsValueInfo = null;
				JetProperty prop = null;
				if (templateObj instanceof Renderable
						&& multeditObj != null)
					prop = multeditObj.nameToProperty(propsName);
				if (prop == null) {
					prop = ((JetRptObject) templateObj)
							.nameToProperty(propsName);
				}
				if (prop != null) {
					MultiCompPropsParamInfo multiCompPropsInfo = (MultiCompPropsParamInfo)multiComponentPropsInfoHashMap.get(compName);
					if(multiCompPropsInfo == null){
						multiCompPropsInfo = new MultiCompPropsParamInfo();
						multiComponentPropsInfoHashMap.put(compName, multiCompPropsInfo);
						multiCompPropsInfo.setCompName(compName);
					}
					String[] valueInfos = (String[]) paraHash.get(propsName);
					String fromExpress = valueInfos[1];
					propsValueInfo = createPropValueInfo(prop, paraHash, propsName, compatibleFlag);
					if (fromExpress.equalsIgnoreCase("false")) { 
						if(propsName.equalsIgnoreCase("Invisible")){
							multiCompPropsInfo.putProperty("Suppressed", propsValueInfo);
						}
						if (prop.getPropType() == 7) {
							copyToCatalog(paraHash, session.getUserName(),(String) propsValueInfo.getValueObj());
						}
						if (templateObj instanceof JetRptSystemField && propsName.equals("FieldType")) {
							JetRptSystemField systemField = (JetRptSystemField) templateObj;
							int fieldType= DHTMLUtil.indexOf(EnumerationConstant.SYSTEM_FIELD_TYPE,
											(String) propsValueInfo.getValueObj());
							if (fieldType != -1) {
								String format = (String) ReportFormat
												.getMoreFormat(JetRptSystemField.getColDescForType(fieldType)).elementAt(0);
								multiCompPropsInfo.putProperty("Format", JPropValueInfoImpl.createNormalValueInfo(format));
							}
						}


						if (templateObj instanceof JetRptMultiValueContainer && propsName.equalsIgnoreCase("SelectedValues")) {
							String iSelectedArray = rowEvent;
							Object[] newrgstrs = null;
							iSelectedArray = iSelectedArray + "" + ",";
							 if(iSelectedArray !=null) newrgstrs = DHTMLWebAction.splitStr(iSelectedArray, ",");
							 Vector choiceList = new Vector();
							 for(int i = 0; i<newrgstrs.length; i++) choiceList.add((String)newrgstrs[i]);
							propsValueInfo = JPropValueInfoImpl.createNormalValueInfo(choiceList);
						}

					}
					if (templateObj instanceof Renderable
							&& multeditObj != null) {
						if (multeditObj.nameToProperty(propsName) != null){
							multiCompPropsInfo.putRender_property(propsName, propsValueInfo);
						}else{
							multiCompPropsInfo.putProperty(propsName, propsValueInfo);
						}
					} else {
						multiCompPropsInfo.putProperty(propsName, propsValueInfo);
					}

				}
			}
			MultiCompPropsParamInfo[] multiComponentPropertiesParamterArray = (MultiCompPropsParamInfo[])multiComponentPropsInfoHashMap.values().toArray(new MultiCompPropsParamInfo[0]);
			if (multiComponentPropertiesParamterArray.length > 0 || exportLink) {
				Hashtable para = new Hashtable();
				int actionCode = 11;
				para.put("rpt_set_id", rptSheet.getRptSetId());    
				para.put("rpt_name", rptSheet.getRptId());        
				para.put("comp_name", compName); 
				
				if (multiComponentPropertiesParamterArray.length > 0) {
					actionCode = 115;
					para.put("multiple_component_properties_info", multiComponentPropertiesParamterArray);
				}
				if (renderTpye != -1)
					para.put("render_type", String.valueOf(renderTpye));
				if (engineKeyword != null)
					para.put("engine_keyword", engineKeyword);
			 	
				String sessionId = (String) paraHash.get("sessionid");
				String rptSetIdParam = (String) paraHash.get("rptsetid");
				String rptName = (String)paraHash.get("rptname");
				String resumeAction = (String) paraHash.get("resumeAction");
				runReportAction(sessionId, rptSetIdParam, rptName, actionCode, para,resultHash,resumeAction);
				resetPipeLinePage(rptSheet);
				String norefresh = (String) paraHash.get("NoRefresh");
				boolean norefresh_flag = (norefresh == null ? false : norefresh.equals("true"));
				if (!norefresh_flag) {
					Communicator com = designService.getCommunicator(rptSet.getRptSetId(),
							rptSheet.getRptId());
					if (com != null) {
						rptSheet.getDSPage(com,rptSheet.getCurPageNum());
					}
					resultHash.put("refreshDIVs", "|report||mainmenu||commontoolbar||dsotree||toctree|");
					resultHash.put("targeturi", "actionjsp/refresh.jsp");
				} else {
					resultHash.put("refreshDIVs", "|mainmenu||commontoolbar||dsotree||toctree|");
					resultHash.put("targeturi", "actionjsp/refresh.jsp");
				}
			}
			return resultHash;
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

	private int getCompatibleFlag(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, String engineKey, String comKey) {
		int isRelative = 0;
			DataSet dset = DataKit.getDataSetByComponent(designService, rptSet.getRptSetId(),rptSheet.getRptId(), engineKey, comKey);
			if (dset != null) {
				isRelative = dset.getDataResourceType() == 0 ? 1 : 0;
			}
		if (isRelative == 0 && rptSet.isUseDyFormula){
			return 2;
		}
		return 0;
	}

	private void copyToCatalog(Hashtable paraHash, String userName,String fileName) throws JDException {
			String [] pathes=(String [])paraHash.get("CatalogPath");
			if(pathes==null)
				return;
			AdhocResourceManager logicalCatalogManager = UserDataToolkit
			.getAdhocResourceManager();
			String catalogDir = DHTMLUtil.decode(pathes[0]);
			int index = catalogDir.lastIndexOf(File.separator);
			if (index > 0)
			{
				catalogDir = catalogDir.substring(0, index);
			}
			String [] imgurls=(String [])paraHash.get("ImageUrl");
			if(imgurls==null||imgurls[0].length()==0)
			{
				try
				{
					logicalCatalogManager.copyTo(userName,"",fileName,catalogDir);
				}
				catch(Exception e)
				{
					if (JDLog.isError(2))
						JDLog.error(2,e);
					throw new JDException(e);
				}
			}
	}
	private PropValueInfo createPropValueInfo(JetProperty propertyType, Hashtable paraHash,String propertyName,int compatibleFlag) {
		PropValueInfo propValueInfo = null;
		String[] valueInfos = (String[]) paraHash.get(propertyName);
		valueInfos[0] = DHTMLUtil.decode(valueInfos[0]);
		if(propertyName.equals("AxisXDataFilterInMinorTickMark")){
			valueInfos[0] = valueInfos[0].replaceAll("%07", "\007");
		}
		if (valueInfos[1].equalsIgnoreCase("true")) { 
				switch(compatibleFlag){
				case 0:
					propValueInfo = JPropValueInfoImpl.createChangeByValueInfo(0,
							(short) 0,valueInfos[0]);
					break;
				case 2:
					propValueInfo = JPropValueInfoImpl.createChangeByValueInfo(2,
							(short) 0,valueInfos[0]);
					break;
				default:
					propValueInfo = JPropValueInfoImpl.createChangeByExpressionValueInfo(2,valueInfos[0]);
				}
		} else {
			if (propertyType.getPropType() == 2) {
				valueInfos[0] = valueInfos[0].replaceFirst("#", "0x");
				if (!valueInfos[0].startsWith("0x")
						&& !valueInfos[0].equals("Transparent")) {
					valueInfos[0] = "0x" + valueInfos[0];
				}
				// normalize a prefixed transparent value
				if(valueInfos[0].equalsIgnoreCase("0xTransparent")){
					valueInfos[0]="Transparent";
				}	
			}
			Object value = valueInfos[0];
			if(propertyType instanceof jet.controls.JetUnitNumber){
				Double db = new Double(valueInfos[0]);
				if (propertyName.indexOf("FontSize") != -1)
					value = String.valueOf(Unit.convertInchToUnit(db.doubleValue()/72));
				else
					value = String.valueOf(Unit.convertInchToUnit(db.doubleValue()));
			}
			propValueInfo = JPropValueInfoImpl.createNormalValueInfo(NBSP.ConvertValueSpace(
					(String)value));
		}
		return propValueInfo;
	}

	private void setCrosstabExpandState(Hashtable paraHash, DHTMLRptSheet rptSheet) {
		Object dsids = paraHash.get("dsid");
		Object exs = paraHash.get("ex");
		if (dsids instanceof String[]) {
			String[] dsidrys = (String[]) dsids;
			String[] exrys = (String[]) exs;
			for (int i = 0; i < dsidrys.length; i++) {
				boolean expand = exrys[i].equals("e");
				rptSheet.setExpandCrosstabState(dsidrys[i], expand);
			}
		} else if (dsids instanceof String) {
			String dsid = (String) dsids;
			String ex = (String) exs;
			rptSheet.setExpandCrosstabState(dsid, ex.equals("e"));
		}
	}

	private void setDialogStatus(Hashtable paraHash, DHTMLRptSheet rptSheet) {
		String dlgname = (String) paraHash.get("dlgname");
		Object status = paraHash.get("status");		
		DHTMLService.getInstance().setDlgStatus(rptSheet.getSessionId(),  rptSheet.getRptSetId(),rptSheet.getRptId(),dlgname, status);	
	}
	
	//Get Action OperationCode and StylePath
	private Hashtable changeRptStyle(Hashtable paraHash, DHTMLSession dhtmlSession,DHTMLRptSet dhtmlRptSet,DHTMLRptSheet dhtmlRptSheet)throws JDException{					
		int actionCode= 88;
		Hashtable rsltHash= new Hashtable();
		try {
			String sessionId = (String) paraHash.get("sessionid");
			String rptSetIdParam = (String) paraHash.get("rptsetid");
			String rptName = (String) paraHash.get("rptname");		
			String rpt_set_id= dhtmlRptSet.getRptSetId();
			String rpt_name= dhtmlRptSheet.getRptId();
			
			String selectedStyle_response = (String)paraHash.get("selectedStyle");	
			String comp_name = (String)paraHash.get("componentName");	
			String style_inherit = (String)paraHash.get("isInheritStyle");	
			String replace_current_style = (String)paraHash.get("isReplaceCurrent");	
			
			String dsid = (String)paraHash.get("dsId");
			String engine_keyword = DToolkit.getSubReportKey(dhtmlRptSheet,dsid);
			
    		
    		if (comp_name == null || comp_name.equals(""))
    		{	
    			comp_name = rpt_name;   
    			
    			JRObjectResult Objrst = dhtmlRptSheet.getRstObj(dsid);
    			if(Objrst != null)
    			{
    				DSTemplatible temp = Objrst.getTemplate();
    				if (temp != null)
    					comp_name = temp.getInstName();
    			}
    		}
            
			if(selectedStyle_response == null)
				selectedStyle_response = "";
			if (selectedStyle_response.indexOf("(Default)") != -1)
				selectedStyle_response = selectedStyle_response.substring(0, selectedStyle_response.indexOf("(Default)")).trim();
			
    		if (!"true".equals(style_inherit))
    			style_inherit = "false";
    		if (!"true".equals(replace_current_style))
    			replace_current_style = "false";
    		
			if(selectedStyle_response.equals("Inherit_Style")){
				style_inherit="true";
			}
			
			//get the selectedStylePath
			String selectedStyle_path = DHTMLUtil.getStyleFilePath(selectedStyle_response);
						

			paraHash.put("engine_keyword",engine_keyword);
			paraHash.put("rpt_set_id",rpt_set_id);
			paraHash.put("rpt_name",rpt_name);			
			if (selectedStyle_path != null)
				paraHash.put("style_name", selectedStyle_path);
			paraHash.put("comp_name", comp_name);
			paraHash.put("style_inherit", style_inherit);
			paraHash.put("replace_current_style", replace_current_style);
			
			JDLog.indent("send to DesignService");
			if (JDLog.isTrace(5))
				JDLog.trace(5, 5910291);
			if (JDLog.isTrace(5))
			JDLog.trace(5, 34930212, "" + rpt_set_id);
			if (JDLog.isTrace(5))
			JDLog.trace(5, 34930213, "" + rpt_name);
			if (JDLog.isTrace(5))
			JDLog.trace(5, 34930304, "" + selectedStyle_path);
			JDLog.deIndent("send to DesignService");
			
			if (selectedStyle_path == null || (selectedStyle_path.equals(selectedStyle_response)&&!selectedStyle_path.equals("Inherit_Style"))) 
			{
				rsltHash.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
				rsltHash.put("targeturi", "actionjsp/refresh.jsp");				
				return rsltHash;
			}
			runReportAction(sessionId, rptSetIdParam, rptName,actionCode, paraHash, rsltHash,(String) paraHash.get("resumeAction"));
			rsltHash.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
			rsltHash.put("targeturi", "actionjsp/refresh.jsp");
			return rsltHash;
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910064, e);
			throw new JDException(e);
			}					
	}


    private String resolveStyleFileName(String realmname) {
        // Only bare names without a separator are resolved. They get the directory of the first
        // style entry, plus .css unless they end in .css or .xsd. Example with "/": first style
        // "/styles/a.css" and name "blue" give "/styles/blue.css".
        if (realmname.indexOf(File.separator) == -1) {
            String[][] rm = DHTMLService.getInstance().getStyleList();
            // With an empty style list the name keeps no directory but still gets the extension.
            if (rm != null && rm.length > 0) {
                String temp = rm[0][1].substring(0, rm[0][1].lastIndexOf(File.separator) + 1);
                realmname = temp + realmname;
            }

            if (!(realmname.endsWith(".css") || realmname.endsWith(".xsd")))
                realmname = realmname + ".css";
        }

        return realmname;
    }

    private Hashtable filterMore(Hashtable parameters, DHTMLSession dhtmlsession, DHTMLRptSet rptset, DHTMLRptSheet rptsheet) throws JDException {
        Hashtable ntable = new Hashtable();

        // These values are removed from parameters, not just read, so they do not stay in the
        // table.
        String sessionId = (String) parameters.remove("sessionid");
        String rptsetid = (String) parameters.remove("rptsetid");
        String rptname = (String) parameters.remove("rptname");

        try {
            String dsId = (String) parameters.remove("dsid");
            String col = DToolkit.getColName(rptsheet, dsId);
            String comp = DToolkit.getCompName(rptsheet, dsId);

            if (JDLog.isAd()) {
                JDLog.indent("param value");
                JDLog.print("dsid=" + dsId);
                JDLog.print("col=" + col);
                JDLog.print("comp=" + comp);
                JDLog.deIndent("param value");
            }
            String targetjsp = "selectvalues.jsp";
            targetjsp += "?sessionid=" + sessionId + "&";
            targetjsp += "rptsetid=" + rptsetid + "&";
            targetjsp += "rptname=" + rptname + "&";
            targetjsp += "menu=ture&";
            targetjsp += "dsid=" + dsId + "&";
            targetjsp = targetjsp + "comp=" + comp + "&";
            targetjsp += "idx=" + 0 + "&";
            // Only col is URL-encoded. The other values are concatenated into the query as they
            // are.
            targetjsp += "col=" + URLEncoder.encode(col);

            // targeturi is set only when both col and comp resolved; otherwise an empty table is
            // returned.
            if (col != null && comp != null) {
                ntable.put("targeturi", targetjsp);
            }
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, 2910038, e);
            throw new JDException(e);
        }
        return ntable;
    }

    private Hashtable verifyPdfSignDigitalIdFile(Hashtable parameters, DHTMLSession dhtmlsession, DHTMLRptSet rptset, DHTMLRptSheet rptsheet) throws JDException {
        Hashtable dtable = new Hashtable();

        boolean isDigitalIDCheckok = false;

        // is_digitalid_checkok must be present, because a missing key throws outside any try. The
        // comparison is case-sensitive, so anything other than "true" yields "false".
        if (((String) parameters.remove("is_digitalid_checkok")).equals("true")) {
            isDigitalIDCheckok = true;
        }
        if (isDigitalIDCheckok) {
            dtable.put("is_digitalid_checkok", "true");
        } else {
            dtable.put("is_digitalid_checkok", "false");
        }
        dtable.put("targeturi", "actionjsp/pdf_sign_digitalID_check.jsp");
        return dtable;
    }

    private Hashtable resizeMainPagePanel(Hashtable parameters, DHTMLRptSet rptset) throws JDException {
        Hashtable ntable = new Hashtable();
        String dir = (String) parameters.get("DIRECTION");
        // INCREASE must parse as an int, and a negative amount shrinks instead of growing.
        int amount = Integer.parseInt((String) parameters.get("INCREASE"));

        if (dir.equals("BOTTOM")) {
            // BOTTOM moves the split between the two panels and keeps their total the same.
            // Example: amount 20 with DSO 200 and TOC 300 gives 220 and 280.
            rptset.setDSOPanelHeight(rptset.getDSOPanelHeight() + amount);
            rptset.setTocPanelHeight(rptset.getTocPanelHeight() - amount);
        } else if (dir.equals("RIGHT") || dir.equals("LEFT")) {
            // RIGHT and LEFT both widen the left panel by the amount. Any other direction changes
            // nothing, but the panels are still refreshed.
            rptset.setLeftPanelWidth(rptset.getLeftPanelWidth() + amount);
        }
        ntable.put("refreshDIVs", "|resizepanel|");
        ntable.put("targeturi", "actionjsp/refresh.jsp");
        return ntable;
    }

    private Hashtable filterTopN(Hashtable parameters, DHTMLSession dhtmlsession, DHTMLRptSet rptset, DHTMLRptSheet rptsheet) throws JDException {
        Hashtable ntable = new Hashtable();

        // 将页面表单的过滤参数更新进DHTMLRptSet
        RptToolkit.pushFilterParam(rptset, parameters);

        try {
            Hashtable htable = new Hashtable();

            String sessionId = (String) parameters.get("sessionid");
            String rptSetId = (String) parameters.get("rptsetid");
            String rptName = (String) parameters.get("rptname");
            // comp and topn_value are removed from parameters, while the other keys are only read
            // and stay in the table.
            String comp = (String) parameters.remove("comp");
            String topN = (String) parameters.remove("topn_value");
            String col = (String) parameters.get("col");
            String componentName = DHTMLUtil.unescape(comp);
            String colName = DHTMLUtil.unescape(col);
            // A missing istopn key or a non-numeric topn_value throws inside the try and is
            // rethrown as JDException.
            boolean isTopN = ((String) parameters.get("istopn")).equalsIgnoreCase("true");

            String dsId = (String) parameters.get("dsid");
            int groupTreeIndex = 0;
            // The literal string "null" from the page counts as no dsid, so no lookup is done and
            // groupTreeIndex stays 0.
            if ("null".equals(dsId)) dsId = null;

            if (dsId != null && !dsId.trim().equals("")) {
                JRObjectResult obj = rptsheet.getRstObj(dsId);
                groupTreeIndex = getGroupTreeIndex(obj);
            }
            String suberptDoc = DToolkit.getSubReportKey(rptsheet, dsId);
            String r_encoding = rptsheet.encoding;
            Vector availableDispValues = getTopOrBottomNValues(rptSetId, rptName, suberptDoc, componentName, colName, groupTreeIndex, Integer.parseInt(topN), isTopN, r_encoding);

            // The early returns give back an empty table, with no targeturi or refreshDIVs.
            if (availableDispValues.size() == 0) {
                return ntable;
            }
            IExpression nor = RptToolkit.getTopNIExpression(designService, sessionId, rptSetId, rptName, suberptDoc, componentName, availableDispValues, colName);
            if (nor == null) {
                return ntable;
            }

            // suberptDoc is only added when present, so engine_keyword is absent for the main
            // report.
            htable.put("rpt_set_id", rptSetId);
            htable.put("rpt_name", rptName);
            htable.put("comp_name", componentName);
            htable.put("filter_expression", nor);
            if (suberptDoc != null)
                htable.put("engine_keyword", suberptDoc);

            runReportAction((String) parameters.get("sessionid"), rptSetId, rptName, 0x54, htable, ntable, (String)parameters.get("resumeAction"));
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, 2910038, e);
            throw new JDException(e);
        }
        ntable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
        ntable.put("targeturi", "actionjsp/refresh.jsp");
        return ntable;
    }

    private int getGroupTreeIndex(JRObjectResult obj) throws Exception {
        // Climbs parents until a section or table object is found. A body or subreport ends the
        // climb with null, so the index only comes from a container at the same report level. A
        // null result, including a null input, throws instead of returning -1.
        while (obj!=null && !(obj instanceof DSSection) && !(obj instanceof DSTableObject)) {
            if (obj instanceof DSBody)
                obj = null;
            else if (obj instanceof DSSubReport)
                obj = null;
            else obj = (JRObjectResult) obj.getParent();
        }

        int groupTree_idx = -1;
        // When obj is non-null here it is always a section or table object, so the -1 default is
        // never actually returned.
        if (obj != null) {
            if (obj instanceof DSSection) {
                groupTree_idx = ((DSSection)obj).getGroupTreeIDX();
            } else if (obj instanceof DSTableObject) {
                groupTree_idx = ((DSTableObject) obj).getGroupTreeIDX();
            }
        } else {
            throw new Exception("getGroupTreeIDX error");
        }
        return groupTree_idx;
    }

    private Vector getTopOrBottomNValues(String rptSetId, String rptname, String sub_idx, String componentName, String colName, int groupTreeIndex, int topN, boolean isTopN, String encoding) throws JRScheduleException {
        DbValue[] values = null;
        if (isTopN) {
            values  = designService.getTopNValues(rptSetId, rptname, sub_idx, componentName ,groupTreeIndex, colName, topN);
        } else {
            values = designService.getBottomNValues(rptSetId, rptname, sub_idx, componentName ,groupTreeIndex, colName, topN);
        }

        boolean contain_null = false;
        Vector result = new Vector();
        // A null or empty array from the design service gives an empty vector, and filterTopN
        // then returns its empty table.
        if (values == null || values.length == 0) {
            return result;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i].isNull()) {
                contain_null = true;
                continue;
            }
            String value = DataTools.parseValueToString(values[i], null);
            result.add(value);
        }

        // Null values are not turned into strings. A single Boolean.TRUE is added at the end
        // instead, so the vector mixes strings with one trailing marker. Example: {"A", null, "B",
        // null} gives ["A", "B", TRUE].
        if (contain_null)
            result.add(Boolean.TRUE);
        return result;
    }

    public void handleReportRst(DHTMLRptSet dhtmlrptset, int dhtmlactionName, ReportRst rstObj,
                                Hashtable linkDetailsPara) throws JRInvalidActionException, JDException, JRSInvalidParameterException {

        Throwable jpe = null;

        // A null result is logged and rejected with code 910064.
        if (rstObj == null) {
            if (JDLog.isError(2))
                JDLog.error(2, 2910016);
            throw new JDException(910064);
        }

        // Error code 0 means success. Any other code is handled through the result's exception.
        switch (rstObj.getErrorCode()) {
            case 0: {
                break;
            }
            default: {
                Object ex = rstObj.getException();

                if (ex instanceof JRInteractionException) {
                    JRInteractionException je = (JRInteractionException) ex;

                    if (je.getType() == 1) {
                        if (JDLog.isTrace(5))
                            JDLog.trace(5, "handleReportRst has paramDesc begin : needPopParamDlg = " + dhtmlrptset.needPopParamDlg);

                        List paramDesc = null;
                        int paramLen = 0;
                        ParameterInteractiveModeEnv pe2 = je.getParameterInteractiveModeEnv();

                        if (JDLog.isTrace(5))
                            JDLog.trace(5, "\tPE = " + pe2);

                        // The environment is stored on the set before the parameter list is read
                        // from it.
                        dhtmlrptset.setActionPE(pe2);
                        paramDesc = dhtmlrptset.getParameterList(false);

                        // paramLen stays 0 unless needPopParamDlg is set, so without the dialog
                        // the existing parameters are reused even when the list is not empty.
                        if (dhtmlrptset.needPopParamDlg) paramLen = paramDesc.size();

                        if (paramLen > 0) {
                            if (JDLog.isTrace(5))
                                JDLog.trace(5, "\tParam List = " + paramDesc);

                            Hashtable ht = new Hashtable();
                            for (Iterator iter = paramDesc.iterator(); iter.hasNext();) {
                                ParamDesc pDesc = (ParamDesc) iter.next();
                                // Parameters are keyed by name, so a duplicate name keeps the last
                                // entry.
                                ht.put(pDesc.getName(), pDesc);
                            }
                            linkDetailsPara.put("parameters", ht);
                            linkDetailsPara.put("sceneId", je.getSceneId()+"");
                        } else {
                            linkDetailsPara.put("useExistingParams", true);
                            linkDetailsPara.put("sceneId", je.getSceneId()+"");

                            if (JDLog.isTrace(5))
                                JDLog.trace(5, "\tno input ParamDlg, useExistingParams");

                        }
                    } else if (je.getType() == 0) {
                        // Type 0 passes the select list on as the join path.
                        linkDetailsPara.put("joinPath", je.getSelectList());
                        linkDetailsPara.put("sceneId", je.getSceneId()+"");
                    } else {
                        // Other interaction types are kept here and thrown as JDException at the
                        // end.
                        jpe = je;
                    }
                } else if (ex instanceof NoPermissionException) {
                    // A permission failure becomes code 910076. Invalid action and invalid
                    // parameter exceptions are rethrown unchanged.
                    throw new JDException( 910076);
                } else if (ex instanceof JRInvalidActionException) {
                    throw (JRInvalidActionException) ex;
                } else if (ex instanceof JRSInvalidParameterException) {
                    throw (JRSInvalidParameterException) ex;
                } else {
                    jpe = (Throwable) ex;
                }
            }
        }

        // Only deferred errors reach this point; the branches above either return normally or have
        // already thrown.
        if (jpe != null) {
            throw new JDException(jpe);
        }
    }

    protected void doParamWebAction(Hashtable parameters,
                                    DHTMLSession dhtmlsession,
                                    DHTMLRptSet dhtmlrptset, DHTMLRptSheet dhtmlrptsheet) throws JDException {
        try {
            boolean isOpenNew = Boolean.valueOf((String)
                    parameters.get("isOpenNew")).
                    booleanValue();
        } catch (Exception e) {
            throw new JDException(e);
        }
    }


    private Hashtable gotoOrReturnFromDetail(int dhtmlactionName, Hashtable pageValues, DHTMLRptSet dhtmlrptset) throws JDException {
        Hashtable ntable = new Hashtable();

        try {
            // Action code 0x55 takes the path back out of go-to-detail mode. Any other code is
            // passed to openLinkedReport together with the browse parameters.
            boolean isDunchuUrl = dhtmlactionName == 0x55? true:false;

            String sessionId 	= (String) pageValues.get("sessionid");
            String rptSetId 		= (String) pageValues.get("rptsetid");
            String rptName 	= (String) pageValues.get("rptname");

            if (isDunchuUrl) {
                DHTMLService dhtmlservice = DHTMLService.getInstance();
                DHTMLRptSheet curRptSheet = dhtmlrptset.getDHTMLRptSheet(dhtmlservice.getCurReportId(rptSetId));
                boolean goToDetailMode = curRptSheet.isGoToDetailMode();
                if (goToDetailMode) {
                    String mainRptSetId = dhtmlrptset.getMainRptSetId();
                    // walk back through the go-to-detail chain to the originating report sheet
                    while (goToDetailMode) {
                        // Each step reads the main set id from the current sheet's own set and
                        // then loads that set's current sheet. It stops at the first sheet not in
                        // detail mode, so this assumes the chain ends.
                        mainRptSetId = curRptSheet.getRptSet().getMainRptSetId();
                        String curReportId = dhtmlservice.getCurReportId(mainRptSetId);
                        curRptSheet = dhtmlservice.getDHTMLRptSet(sessionId, mainRptSetId).getDHTMLRptSheet(curReportId);
                        goToDetailMode = curRptSheet.isGoToDetailMode();
                    }
                    // These keys are written into pageValues before the same table is handed to
                    // changeRptSheet.
                    pageValues.put("GotoRptSetId", mainRptSetId);
                    pageValues.put("GotoRptId", dhtmlservice.getCurReportId(mainRptSetId));
                    ntable = dhtmlservice.changeRptSheet(pageValues, curRptSheet.getDHTMLSession(), dhtmlrptset);
                } else {
                    // When the current sheet is not in detail mode there is nothing to return to,
                    // so only a blank page is targeted.
                    ntable.put("targeturi", "actionjsp/blank.jsp");
                }
            }
            else {
                openLinkedReport(sessionId, rptSetId, rptName, dhtmlactionName,
                        DHTMLAssembler.getBrowseActionParameter(designService,pageValues,
                        isDunchuUrl),
                        ntable, (String)pageValues.get("resumeAction"));
                ntable.put("targeturi", "actionjsp/changelocation.jsp");
                ntable.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||toctree|");
            }

        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, -1, e);
            throw new JDException(e);
        }
        return ntable;
    }



    private Hashtable goUp(Hashtable pageValues, DHTMLRptSet dhtmlrptset) throws JDException {
        Hashtable ntable = new Hashtable();

        try {
            String sessionId = (String) pageValues.get("sessionid");
            String rptSetId = (String) pageValues.get("rptsetid");
            String rptName = (String) pageValues.get("rptname");
            Hashtable linkDetailsPara = DHTMLAssembler.getBrowseActionParameter(designService, pageValues, false);
            openLinkedReport(sessionId, rptSetId, rptName, 0x4F, linkDetailsPara, ntable, (String)pageValues.get("resumeAction"));
            ntable.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||toctree|");
            ntable.put("targeturi", "actionjsp/changelocation.jsp");
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, -1, e);
            throw new JDException(e);
        }
        return ntable;
    }

    private Hashtable goDown(Hashtable pageValues, DHTMLRptSet dhtmlrptset) throws JDException {
        Hashtable ntable = new Hashtable();

        try {
            String sessionId = (String) pageValues.get("sessionid");
            String rptSetId = (String) pageValues.get("rptsetid");
            String rptName = (String) pageValues.get("rptname");
            Hashtable linkDetailsPara = DHTMLAssembler.getBrowseActionParameter(designService, pageValues, false);
            openLinkedReport(sessionId, rptSetId, rptName, 0x50, linkDetailsPara, ntable, (String)pageValues.get("resumeAction"));
            ntable.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||toctree|");
            ntable.put("targeturi", "actionjsp/changelocation.jsp");
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, -1, e);
            throw new JDException(e);
        }
        return ntable;
    }

    private Hashtable goDetail(Hashtable pageValues, DHTMLRptSet dhtmlrptset) throws JDException {
        Hashtable ntable = new Hashtable();

        try {
            String sessionId = (String) pageValues.get("sessionid");
            String rptSetId = (String) pageValues.get("rptsetid");
            String rptName = (String) pageValues.get("rptname");
            Hashtable linkDetailsPara = DHTMLAssembler.getBrowseActionParameter(designService, pageValues, false);
            // With null link parameters openLinkedReport is skipped, but the refresh targets are still
            // returned.
            if (linkDetailsPara != null) {
                String target = (String) pageValues.get("target");
                // With no target from the page, it is derived from the result object for dsid. In
                // that case pageValues must also carry the rptsheet and session objects.
                if (target == null) {
                    DHTMLRptSheet rptsheet = (DHTMLRptSheet)pageValues.get("rptsheet");
                    String dsid = (String)pageValues.get("dsid");
                    JRObjectResult obj = rptsheet.getRstObj(dsid);
                    DHTMLSession dhtmlsession = (DHTMLSession)pageValues.get("session");
                    target = RptToolkit.getGoToDetailTarget(obj, dhtmlsession.popupDetailLink);
                }
                String channelid = (String) pageValues.get("channel_id");
                if (channelid != null) {
                    linkDetailsPara.put("channel_id", channelid);
                }
                // target is put into ntable before openLinkedReport, which receives that same ntable.
                ntable.put("target", target);
                openLinkedReport(sessionId, rptSetId, rptName, 0x51, linkDetailsPara, ntable, (String)pageValues.get("resumeAction"));
            }
            ntable.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||toctree|");
            ntable.put("targeturi", "actionjsp/changelocation.jsp");
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, -1, e);
            throw new JDException(e);
        }
        return ntable;
    }

    private Hashtable linkDetail(Hashtable pageValues, DHTMLRptSet dhtmlrptset) throws JDException {
        Hashtable ntable = new Hashtable();

        try {
            String sessionId = (String) pageValues.get("sessionid");
            String rptSetId = (String) pageValues.get("rptsetid");
            String rptName = (String) pageValues.get("rptname");
            Hashtable linkDetailsPara = DHTMLAssembler.getLinkDetailParameter(pageValues);
            runReportAction(sessionId, rptSetId, rptName, 0x57, linkDetailsPara, ntable, (String)pageValues.get("resumeAction"));

            // unused objects should clean up.
            Vector vtemp = (Vector)linkDetailsPara.remove("value_info");
            ToDetailInfo tdi = (ToDetailInfo)vtemp.get(0);
            if (tdi!=null) tdi.clear();

            ntable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
            ntable.put("targeturi", "actionjsp/refresh.jsp");
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, -1, e);
            throw new JDException(e);
        }
        return ntable;
    }

    private Hashtable openDialog(Hashtable parameters, DHTMLSession dhtmlsession, DHTMLRptSet rptset, DHTMLRptSheet rptsheet) throws JDException {
        Hashtable ntable = null;
        try {
            // The response is a shallow copy of the request parameters plus targeturi, so the
            // dialog page receives every key and parameters itself is not changed.
            ntable = (Hashtable) parameters.clone();
            ntable.put("targeturi", "actionjsp/opendlg.jsp");
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, -1, e);
            throw new JDException(e);
        }
        return ntable;
    }

    private Hashtable toCrossTab(Hashtable pageValues, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset,
                                            DHTMLRptSheet dhtmlrptsheet) throws JDException {
        Hashtable ntable = new Hashtable();
        // The response keys are set before the try. The table that runReportAction fills (rtable) is not
        // merged into ntable, so callers always get this fixed refresh response.
        ntable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
        ntable.put("targeturi", "actionjsp/refresh.jsp");

        try {
            Hashtable rtable = new Hashtable();

            Hashtable linkDetailsPara = DHTMLAssembler.getTurnToCrosstabParams(designService, pageValues, dhtmlrptsheet);
            // op is removed so the action code is not passed on as a parameter. If op is missing,
            // the cast throws and the error is wrapped.
            int dhtmlactionName = ((Integer)linkDetailsPara.remove("op")).intValue();

            runReportAction((String) pageValues.get("sessionid"), (String) pageValues.get("rptsetid"),
                    (String) pageValues.get("rptname"), dhtmlactionName, linkDetailsPara,rtable, (String)pageValues.get("resumeAction"));
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, e);
            throw new JDException(e);
        }
        return ntable;
    }

    private Hashtable toChart(Hashtable pageValues, DHTMLSession dhtmlsession, DHTMLRptSet dhtmlrptset,
                                            DHTMLRptSheet dhtmlrptsheet) throws JDException {
        Hashtable ntable = new Hashtable();
        ntable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
        ntable.put("targeturi", "actionjsp/refresh.jsp");

        try {
            Hashtable rtable = new Hashtable();

            Hashtable linkDetailsPara = DHTMLAssembler.getTurnToChartParams(designService, pageValues, dhtmlrptsheet);
            // Works the same way as toCrossTab, but the parameters come from
            // getTurnToChartParams.
            int dhtmlactionName = ((Integer)linkDetailsPara.remove("op")).intValue();

            runReportAction((String) pageValues.get("sessionid"), (String) pageValues.get("rptsetid"),
                    (String) pageValues.get("rptname"), dhtmlactionName, linkDetailsPara,rtable, (String)pageValues.get("resumeAction"));
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, e);
            throw new JDException(e);
        }
        return ntable;
    }

	/**
	 * Inserts a component using the user's style group and refreshes the
	 * report views.
	 */
	private Hashtable insertComponent(Hashtable hIP, DHTMLSession session, DHTMLRptSet rptset, DHTMLRptSheet sheet)
			throws JDException {
		Hashtable hOP = new Hashtable();
		Hashtable mapRptParams = new Hashtable();
		UserPreferenceManager upManager = session.getDHTMLPreferenceManager();
		session.getServsPreferenceManager();
		String userName = session.getUserName();
		int op;
		try {
			String cstyle	= (String) hIP.get("cstyle");
			if (cstyle == null)
				cstyle = upManager.getUserPreference(userName).getProperty("dhtml.stylegroup");
			String tmpString = DHTMLUtil.getStyleFilePath(cstyle);

			if (tmpString == null)
				tmpString = "";
			mapRptParams.put("style_name", tmpString);

			if (session.isFeatureEnabled("feature_vertical_group_header"))
				hIP.put("VERTICAL_TO_DETAIL", "true");
			else
				hIP.put("VERTICAL_TO_DETAIL", "false");
			op = DHTMLAssembler.getInsertComponentParams(hIP, mapRptParams);
		} catch (AlertMessage ame) {
			return ame.toHashtable();
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910048, e);
			throw new JDException(e);
		}
		String sessionid = (String) hIP.get("sessionid");
		String rptsetid = (String) hIP.get("rptsetid");
		String rptname = (String) hIP.get("rptname");
		hOP.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree||dsotree|");
		hOP.put("targeturi", "actionjsp/refresh.jsp");
		this.runReportAction(sessionid, rptsetid, rptname, op, mapRptParams, hOP, (String) hIP
				.get("resumeAction"));
		return hOP;
	}

	private Hashtable insertField(Hashtable hIP, DHTMLSession session, DHTMLRptSet rptset, DHTMLRptSheet sheet)
			throws JDException {
		Hashtable hOP = new Hashtable();
		Hashtable mapRptParams = new Hashtable();
		int op = 0;
		try {
			op = DHTMLAssembler.getInsertComponentParams(hIP, mapRptParams);
		} catch (AlertMessage ame) {
			return ame.toHashtable();
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910048, e);
			throw new JDException(e);
		}
		String sessionid = (String) hIP.get("sessionid");
		String rptsetid = (String) hIP.get("rptsetid");
		String rptname = (String) hIP.get("rptname");
		this.runReportAction(sessionid, rptsetid, rptname, op, mapRptParams, hOP, (String) hIP.get("resumeAction"));
		hOP.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		hOP.put("targeturi", "actionjsp/refresh.jsp");
		return hOP;
	}

	private Hashtable insertPicture(Hashtable hIP, DHTMLSession session, DHTMLRptSet rptset, DHTMLRptSheet sheet)
			throws JDException {
		Hashtable hOP = new Hashtable();
		Hashtable mapRptParams = new Hashtable();
		int op = 0;
		try {
			op = DHTMLAssembler.getInsertComponentParams(hIP, mapRptParams);
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910048, e);
			throw new JDException(e);
		}
		String sessionid = (String) hIP.get("sessionid");
		String rptsetid = (String) hIP.get("rptsetid");
		String rptname = (String) hIP.get("rptname");
		this.runReportAction(sessionid, rptsetid, rptname, op, mapRptParams, hOP, (String) hIP.get("resumeAction"));
		hOP.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		hOP.put("targeturi", "actionjsp/refresh.jsp");
		return hOP;
	}
	/**
	 * Resolves the chart, crosstab, table or section that holds the selected
	 * object, converts it to a business cube component when possible and
	 * resets its drill path.
	 */
	private Hashtable convertQuery(Hashtable hIP, DHTMLSession session, DHTMLRptSet rptset, DHTMLRptSheet sheet)
			throws JDException {
		Hashtable hOP = new Hashtable();
		String com_inst_name = (String) hIP.get("com_inst_name");
		String dsid = (String) hIP.get("dsid");
		String sceneId = DToolkit.getSubReportKey(sheet, dsid);
		if ((com_inst_name == null || "".equals(com_inst_name)) && dsid != null && !"".equals(dsid)) {
			Object tmpObj = sheet.getRstIdMap().get(dsid);
			if (tmpObj != null && tmpObj instanceof JRObjectResult)
				com_inst_name = ((JRObjectResult) tmpObj).getTemplate().getInstName();
		}
		try {
			if (hIP.get("isShowDlg") != null) {
				UserPreferenceManager upManager = session.getDHTMLPreferenceManager();
				String userName = session.getUserName();
				boolean isred = ((String) hIP.get("isShowDlg")).equalsIgnoreCase("true");
				Properties pp = upManager.getUserPreference(userName);
				pp.setProperty("dhtml.convertquery_prompt", String.valueOf(isred));
				try {
					upManager.saveUserPreference(userName, pp);
				} catch (Exception e) {
					if (JDLog.isError(2)) {
						JDLog.error(2, e);
					}
				}
			}
		
			JetRptObject component = designService.getReport(rptset.getRptSetId(), sheet.getRptId(),
					sceneId).nameToObject(com_inst_name);
			component = RptToolkit.getCrosstabLevelComponentBySubObject(component, new String[] { "Chart",
					"CrossTab", "NewTable", "SectionObject" });
			com_inst_name = component.getInstName();				
			boolean isCC = false;
			List canConvertBVInfos = designService.getCanConvertBVInfos(rptset.getRptSetId(), sheet.getRptId(), com_inst_name, sceneId);
			if (canConvertBVInfos != null && canConvertBVInfos.size() > 0)
				isCC = true;
			if (isCC) {
				this.designService.toBusinessCubeComp(rptset.getRptSetId(), sheet.getRptId(), com_inst_name, sceneId,
						((QueryInfo) canConvertBVInfos.get(0)).getBLName());
			}
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			throw new JDException(e);
		}
		Object op503 = hIP.get("actionop");
		if (hIP.get("convertURL") != null) {
			hOP = hIP;
			hOP.put("targeturi", "actionjsp/convertquery.jsp");
		} else {
			if (op503 != null) {
				hIP.put("op", op503);
				hOP = dispatch(hIP);
			}
		}
		String refreshDIVs = (String) hOP.get("refreshDIVs");
		if (refreshDIVs != null)
			hOP.put("refreshDIVs", refreshDIVs + "|dsotree|");

		hOP.put("com_inst_name", com_inst_name);
		if (hOP.get("comp_style_current_style") == null)
			hOP.put("comp_style_current_style", hIP.get("comp_style_current_style") == null ? ""
					: hIP.get("comp_style_current_style"));
		try {
			sheet.clearDrillPath(com_inst_name);
			designService.clearUndoRedoStack(rptset.getRptSetId());
			sheet.addDrillPath(com_inst_name, designService.getDrillPathInfo(rptset.getRptSetId(),
					sheet.getRptId(), sceneId, com_inst_name));
			sheet.setSelectedComp(sceneId, com_inst_name);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910053, e);
			throw new JDException(e);
		}
		return hOP;
	}

	protected void resetPipeLinePage(DHTMLRptSheet sheet) {
		if (sheet == null)
			return;
		Communicator comm = designService.getCommunicator(sheet.getRptSetId(), sheet.getRptId());
		if (sheet.isPipeLineMode())
			sheet.setTotalPageNum(-1);
		else
			sheet.setTotalPageNum(sheet.getTotalPageNum(comm));
	}

	private JetRptObject createRenderer(int jrType) {
		JetRptObject comp = null;
		switch (jrType) {
		case 0:
			comp = new JetRptTextRender();
			break;
		case 1:
			comp = new JetRptRankRender();
			break;
		case 2:
			comp = new JetRptBarCodeRender();
			break;
		case 3:
			comp = new JetRptImageRender();
			break;
		case 4:
			comp = new JetRptTextFieldRender();
			break;
		case 5:
			comp = new JetRptTextAreaRender();
			break;
		case 6:
			comp = new JetRptChkBoxRender();
			break;
		case 7:
			comp = new JetRptRadioBtnRender();
			break;
		case 8:
			comp = new JetRptListRender();
			break;
		case 9:
			comp = new JetRptDDListRender();
			break;
		case 10:
			comp = new JetRptImageBtnRender();
			break;
		case 11:
			comp = new JetRptButtonRender();
			break;
		case 12:
			comp = new JetRptSubmitBtnRender();
			break;
		case 13:
			comp = new JetRptResetBtnRender();
			break;
		case 14:
			comp = new JetRptHiddenRenderer();
			break;
		default:
			break;
		}
		return comp;
	}

	private void copyPreExpression(DHTMLSession session, Hashtable hIP, Hashtable hOP) throws JDException {
		try {
			String sceneId = (String) hIP.get("sceneid");
			UIScene scene = sceneId != null ? session.getSceneContainer().getUIScene(sceneId) : null;
			if (scene != null) {
				BCFilterScene uiscene = (BCFilterScene) scene;
				IExpressionInfo exp = uiscene.getIExpressionInfo();
				if (exp != null)
					hOP.put("pre_expression", exp);
			}
			if (hIP.get("pre_expression") != null)
				hOP.put("pre_expression", hIP.get("pre_expression"));
			if (scene != null)
				scene.destroy();
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

	private void updateFinishPipeline(DHTMLSession session, DHTMLRptSet rptset, DHTMLRptSheet sheet) {
		if (rptset.isPipeLineMode()) {
			sheet.setFinishPipeline(false);
			Communicator comm = designService.getCommunicator(rptset.getRptSetId(), sheet.getRptId());
			if (comm instanceof JCommunicator) {
				if (sheet.isOnDemandMode())
					sheet.setFinishPipeline(((JCommunicator) comm).isTouchGroupsBreak());
				else
					sheet.setFinishPipeline(comm.isEngineFinished());
			} else
				sheet.setFinishPipeline(true);
		}
	}

	private String getExportStyleKey(int styleType) {
		String key = "None";
		switch (styleType) {
		case 0:
			key = "defined\u0007html\u0007export\u0007style";
			break;
		case 2:
			key = "defined\u0007pdf\u0007export\u0007style";
			break;
		case 3:
			key = "defined\u0007ps\u0007export\u0007style";
			break;
		case 4:
			key = "defined\u0007rtf\u0007export\u0007style";
			break;
		case 5:
			key = "defined\u0007text\u0007export\u0007style";
			break;
		case 6:
			key = "defined\u0007excel\u0007export\u0007style";
			break;
		case 7:
			key = "defined\u0007xml\u0007export\u0007style";
			break;
		}
		return key;
	}

	private Hashtable submitFieldFormatCondition(Hashtable hIP, DHTMLSession session, DHTMLRptSet rptset,
			DHTMLRptSheet sheet) throws Exception {
		Vector propObjVector = buildConditionalFormats(hIP, session);
		JetRptObject rptobj = getClickedTemplate(hIP, sheet);
		Hashtable hOP = new Hashtable();
		Hashtable mapRptParams = new Hashtable();
		mapRptParams.put("rpt_set_id", hIP.get("rptsetid"));
		mapRptParams.put("rpt_name", hIP.get("rptname"));
		mapRptParams.put("field_name", rptobj.getInstName());

		ConditionalFormatInfo[] infos = (ConditionalFormatInfo[]) propObjVector
				.toArray(new ConditionalFormatInfo[0]);
		mapRptParams.put("condition_format_info", infos);
		String sceneId = DToolkit.getSubReportKey(sheet, (String) hIP.get("dsid"));
		if (sceneId != null)
			mapRptParams.put("engine_keyword", sceneId);
		this.runReportAction((String) hIP.get("sessionid"), (String) hIP.get("rptsetid"), (String) hIP.get("rptname"),
				107, mapRptParams, hOP, null);
		hOP.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		hOP.put("targeturi", "actionjsp/refresh.jsp");
		return hOP;
	}

	private JetRptObject getClickedTemplate(Hashtable hIP, DHTMLRptSheet sheet) {

		JetRptObject rptobj = null;
		String dsid = (String) hIP.get("dsid");
		if (dsid != null)
			rptobj = (JetRptObject) sheet.getRstObj(dsid).getTemplate();

		return rptobj;
	}

	private Vector buildConditionalFormats(Hashtable hIP, DHTMLSession session) throws Exception {
		int propObjLength = Integer.parseInt((String) hIP.get("propObjLength"));
		Vector propObjVector = new Vector();
		for (int i = 0; i != propObjLength; i++) {
			String sceneId = (String) hIP.get("sceneid" + i);
			String fontFace = (String) hIP.get("fontFace" + i);
			String border = (String) hIP.get("border" + i);
			String fontSize = (String) hIP.get("fontSize" + i);
			String bold = (String) hIP.get("bold" + i);
			String underline = (String) hIP.get("underline" + i);
			String italic = (String) hIP.get("italic" + i);
			String foreground = (String) hIP.get("foreground" + i);
			String background = (String) hIP.get("background" + i);
			Editor uiscene = (Editor) session.getSceneContainer().getUIScene(sceneId);
			IExpression expresion = uiscene.toIExpression();
			ConditionalFormatInfo format = createConditionalFormatInfo(expresion, fontFace, border, fontSize, bold,
					underline, italic, foreground, background);
			propObjVector.add(format);
		}
		return propObjVector;
	}

	private ConditionalFormatInfo createConditionalFormatInfo(IExpression expresion, String fontFace, String border,
			String fontSize, String bold, String underline, String italic, String foreground, String background) {
		int LineStyle = getBorderStyleIndex(border);
		java.awt.Color FGColor = toColor(foreground);
		java.awt.Color BGColor = toColor(background);
		int Fontsize = Unit.convertInchToUnit((new Double(fontSize)).doubleValue() / 72);
		ConditionalFormatInfo info = new ConditionalFormatInfo(expresion, LineStyle, LineStyle, LineStyle,
				LineStyle, fontFace, Fontsize, Boolean.valueOf(bold), Boolean.valueOf(italic), Boolean.valueOf(
						underline), FGColor, BGColor);
		return info;
	}

	private java.awt.Color toColor(String color) {
		return ColorToolKit.stringToColor(color);
	}

	private int getBorderStyleIndex(String border) {
		int styleIndex = 0;
		String[] borderStyles = EnumerationConstant.BORDERSTYLE_STR_NAMES;
		for (int i = 0; i != borderStyles.length; i++) {
			if (borderStyles[i].equalsIgnoreCase(border.trim())) {
				styleIndex = i;
				break;
			}
		}
		return styleIndex;
	}

	/**
	 * decide if the target is a child component as well as able to be changed
	 * in normal progress
	 * 
	 * @param hIP
	 * @param sheet
	 * @return true if such action may pollute designing operations, return true
	 *         from which will refresh the current report
	 */
	private boolean shouldRefreshReport(Hashtable hIP, DHTMLRptSheet sheet) {
		boolean result = true;
		try {
			if (hIP.containsKey("force_refresh") && hIP.get("force_refresh").equals("true"))
				return true;
			int op = DHTMLAssembler.getOP(hIP);
			String dsid = (String) hIP.get("dsid");
			if (sheet == null)
				sheet = (DHTMLRptSheet) hIP.get("rptsheet");
			Object rstObj = sheet.getRstIdMap().get(dsid);
			if (rstObj != null && !(rstObj instanceof Containable) && rstObj instanceof JRVisiableResult) {
				JRVisiableResult jvisiSubResult = (JRVisiableResult) rstObj;
				Propertiable property = jvisiSubResult.getPropertyByName("position");
				if (property == null)
					return true;
				if (((Integer) property.getObject()).intValue() == 1)
					return true;
				Containable container = jvisiSubResult.getParent();
				while (container != null) {
					if (container instanceof JRVisiableResult) {
						int containerType = ((JRVisiableResult) container).getObjectType();
						if (containerType == 515
								|| containerType == 518
								|| containerType == 519
								|| containerType == 16777217
								|| containerType == 16777218
								|| containerType == 16777219)
							return true;
					}
					container = ((JRObjectResult) container).getParent();
					if (container instanceof DSPage)
						break;
				}
				JRVisiableResult parentContainer = (JRVisiableResult) jvisiSubResult
						.getParent();
				int pWidth = Unit.convertUnitToPixel(parentContainer.getWidth(), sheet.getEngineRes());
				int pHeight = Unit.convertUnitToPixel(parentContainer.getHeight(), sheet.getEngineRes());
				int x = Unit.convertUnitToPixel(jvisiSubResult.getX(), sheet
						.getEngineRes());
				int y = Unit.convertUnitToPixel(jvisiSubResult.getY(), sheet
						.getEngineRes());
				int width = Unit.convertUnitToPixel(jvisiSubResult.getWidth(), sheet
						.getEngineRes());
				int height = Unit.convertUnitToPixel(jvisiSubResult.getHeight(), sheet
						.getEngineRes());
				switch (op) {
				case 33:
					if (container instanceof JRVisiableResult) {
						if (((JRVisiableResult) container).getObjectType() == 257)
							return true;
						String shouldWidthS = (String) hIP.get("width");
						String shouldHeightS = (String) hIP.get("height");
						shouldWidthS = DHTMLAssembler.transActualPixel(shouldWidthS, sheet);
						shouldHeightS = DHTMLAssembler.transActualPixel(shouldHeightS, sheet);
						width = Integer.parseInt(shouldWidthS);
						height = Integer.parseInt(shouldHeightS);
					}
					break;
				case 133:
					String shouldXS = ((String[]) hIP.get("X"))[0];
					String shouldYS = ((String[]) hIP.get("Y"))[0];
					x = Integer.parseInt(shouldXS);
					y = Integer.parseInt(shouldYS);
					break;
				case 32:
					String deltaX = (String) hIP.get("offsetX");
					String deltaY = (String) hIP.get("offsetY");
					deltaX = DHTMLAssembler.transActualPixel(deltaX, sheet);
					deltaY = DHTMLAssembler.transActualPixel(deltaY, sheet);
					x += Integer.parseInt(deltaX);
					y += Integer.parseInt(deltaY);
					break;
				case 122:
					break;
				default:
					return true;
				}
				if (y + height < pHeight && x + width < pWidth)
					return false;
			}
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			result = true;
		}
		if (!result)
		{
			Communicator comm = designService.getCommunicator(sheet.getRptSetId(), sheet.getRptId());
			try {
				sheet.exportReport(comm);
			} catch (JDException e) {
			}
		}
		return result;
	}

        /**
         * This validates a formula's name and expression without saving anything. success is
         * "true" only when both checks pass. All three flags are returned as the strings "true" or
         * "false".
         */
        private Hashtable presaveFlyFormula(Hashtable param) throws JDException
        {
            String sessionId = (String)param.get("sessionid");
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            String oriQName = DHTMLUtil.unescape((String)param.get("oriQName"));
            String displayName = DHTMLUtil.unescape((String)param.get("displayName"));
            String expression = DHTMLUtil.unescape((String)param.get("expression"));
            String useType = DHTMLUtil.unescape((String)param.get("useType"));
            String rcName = (String)param.get("rcName");
            FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
            scope.setReportName(rptName);
            scope.setBLName(rcName);
            scope.setResourceType(2);
            boolean nameValid = false;
            boolean syntaxValid = false;
            try
            {
                // An unchanged name is accepted without a lookup. Any Throwable here, including
                // one from a null oriQName, leaves nameValid false.
                nameValid = oriQName.equals(displayName) || designService.checkFlyResourceName(rptSetId, scope, displayName);
            }
            catch(Throwable e)
            {
            }
            try
            {
                // The name check above has already run, so it still compares against the empty
                // string. Only the syntax check sees null.
                if(oriQName != null && oriQName.equals(""))
                    oriQName = null;
                // Only JRScheduleException is absorbed here and leaves syntaxValid false. Other
                // exceptions leave the method.
                syntaxValid = designService.checkFlyFormulaSyntax(rptSetId, scope, expression, oriQName);
            }
            catch(JRScheduleException e)
            {
            }
            // useType is only parsed here, its value takes no part in the check
            try
            {
                if(useType != null && useType.trim().length() != 0)
                    Integer.parseInt(useType);
            }
            catch(Throwable e)
            {
            }
            boolean success = nameValid && syntaxValid;
            Hashtable result = new Hashtable();
            result.put("success", String.valueOf(success));
            result.put("name", String.valueOf(nameValid));
            result.put("correct", String.valueOf(syntaxValid));
            result.put("displayName", displayName);
            result.put("targeturi", "actionjsp/save_formula.jsp");
            return result;
        }

        /**
         * This adds a new formula in the type-2 scope of the report and business logic named in
         * the request. A taken name gets a numeric suffix rather than failing. Any failure is
         * logged and rethrown as JDException.
         */
        private Hashtable addFlyFormula(Hashtable param) throws JDException
        {
            String sessionId = (String)param.get("sessionid");
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            String displayName = DHTMLUtil.unescape((String)param.get("displayName"));
            String expression = DHTMLUtil.unescape((String)param.get("expression"));
            String useType = DHTMLUtil.unescape((String)param.get("useType"));
            String rcName = (String)param.get("rcName");
            FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
            scope.setResourceType(2);
            scope.setReportName(rptName);
            scope.setBLName(rcName);
            // The type defaults to 1 for a missing or blank useType. A non-numeric value throws
            // NumberFormatException before anything is added, because this parse is outside the
            // try.
            int type = 1;
            if(useType != null && useType.trim().length() != 0)
                type = Integer.parseInt(useType);
            try
            {
                FlyFormulaInfo formulaInfo;
                if(!designService.checkFlyResourceName(rptSetId, scope, displayName))
                {
                    // name is taken: use the first free numeric suffix
                    int suffix;
                    // The loop runs until the check accepts a name and has no upper bound. For
                    // example, if "Sales" and "Sales_1" are both taken, the formula is saved as
                    // "Sales_2".
                    for(suffix = 1; !designService.checkFlyResourceName(rptSetId, scope, displayName + "_" + suffix); suffix++);
                    formulaInfo = new FlyFormulaInfo(displayName + "_" + suffix, expression, type);
                } else
                {
                    formulaInfo = new FlyFormulaInfo(displayName, expression, type);
                }
                designService.addFlyFormula(rptSetId, scope, formulaInfo);
            }
            catch(Throwable e)
            {
                if(JDLog.isError(2))
                    JDLog.error(2, e);
                throw new JDException(e);
            }
            Hashtable result = new Hashtable();
            // Each panel id is enclosed in bars.
            result.put("refreshDIVs", "|dsotree||mainmenu||commontoolbar|");
            result.put("targeturi", "actionjsp/refresh.jsp");
            return result;
        }

        /**
         * This validates only the name of a measure; there is no expression check. The reply names
         * save_measure.jsp instead of save_formula.jsp.
         */
        private Hashtable presaveFlyMeasure(Hashtable param) throws JDException
        {
            String sessionId = (String)param.get("sessionid");
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            String displayName = DHTMLUtil.unescape((String)param.get("displayName"));
            String function = (String)param.get("function");
            DHTMLUtil.unescape((String)param.get("mappingName"));
            String rcName = (String)param.get("rcName");
            String oriQName = DHTMLUtil.unescape((String)param.get("oriQName"));
            FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
            scope.setResourceType(2);
            scope.setReportName(rptName);
            scope.setBLName(rcName);
            boolean nameValid = false;
            try
            {
                // Unlike presaveFlyFormula, only JRScheduleException is caught here. A null
                // oriQName makes this line throw out of the method instead of reporting an invalid
                // name.
                nameValid = oriQName.equals(displayName) || designService.checkFlyResourceName(rptSetId, scope, displayName);
            }
            catch(JRScheduleException e)
            {
            }
            boolean success = nameValid;
            Hashtable result = new Hashtable();
            result.put("success", String.valueOf(success));
            result.put("name", String.valueOf(nameValid));
            result.put("displayName", displayName);
            result.put("targeturi", "actionjsp/save_measure.jsp");
            return result;
        }

        /**
         * This adds a new measure using the same naming rule as addFlyFormula. Failures are wrapped
         * in JDException without logging.
         */
        private Hashtable addFlyMeasure(Hashtable param) throws JDException
        {
            String sessionId = (String)param.get("sessionid");
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            String displayName = DHTMLUtil.unescape((String)param.get("displayName"));
            String function = (String)param.get("function");
            String mappingName = DHTMLUtil.unescape((String)param.get("mappingName"));
            String rcName = (String)param.get("rcName");
            FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
            scope.setResourceType(2);
            scope.setReportName(rptName);
            scope.setBLName(rcName);
            try
            {
                FlyMeasureInfo measureInfo;
                if(!designService.checkFlyResourceName(rptSetId, scope, displayName))
                {
                    // name is taken: use the first free numeric suffix
                    int suffix;
                    // This uses the same suffix rule as addFlyFormula. For example, if "Total" is
                    // taken but "Total_1" is free, the measure is saved as "Total_1".
                    for(suffix = 1; !designService.checkFlyResourceName(rptSetId, scope, displayName + "_" + suffix); suffix++);
                    measureInfo = new FlyMeasureInfo(mappingName, displayName + "_" + suffix, function);
                } else
                {
                    measureInfo = new FlyMeasureInfo(mappingName, displayName, function);
                }
                designService.addFlyMeasure(rptSetId, scope, measureInfo);
            }
            catch(Throwable e)
            {
                throw new JDException(e);
            }
            Hashtable result = new Hashtable();
            // Unlike adding a formula, adding a measure also refreshes the report panel.
            result.put("refreshDIVs", "|report||dsotree||mainmenu||commontoolbar|");
            result.put("targeturi", "actionjsp/refresh.jsp");
            return result;
        }

        /**
         * This replaces the formula stored as oriQName with the submitted name, expression and
         * type. Failures are logged and rethrown as JDException.
         */
        private Hashtable modifyFlyFormula(Hashtable param) throws JDException
        {
            String sessionId = (String)param.get("sessionid");
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            Hashtable result = new Hashtable();
            String displayName = DHTMLUtil.unescape((String)param.get("displayName"));
            String expression = DHTMLUtil.unescape((String)param.get("expression"));
            String rcName = (String)param.get("rcName");
            String oriQName = DHTMLUtil.unescape((String)param.get("oriQName"));
            String useType = DHTMLUtil.unescape((String)param.get("useType"));
            int type = 1;
            // The type is parsed before the try, so a non-numeric useType fails before the formula
            // is looked up or modified.
            if(useType != null && useType.trim().length() != 0)
                type = Integer.parseInt(useType);
            FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
            scope.setResourceType(2);
            scope.setReportName(rptName);
            scope.setBLName(rcName);
            String useAs = (String)param.get("useAs");
            // The comparison ignores case. With useAs set, the submitted expression is discarded,
            // but the name and type from the request still apply.
            if(useAs != null && "true".equalsIgnoreCase(useAs))
            {
                // keep the expression of the existing formula
                FlyFormulaInfo oldFormulaInfo;
                try
                {
                    oldFormulaInfo = designService.getFlyFormulaInfo(rptSetId, scope, oriQName);
                }
                catch(JRScheduleException e)
                {
                    if(JDLog.isError(2))
                        JDLog.error(2, e);
                    throw new JDException(e);
                }
                expression = oldFormulaInfo.getExpression();
            }
            FlyFormulaInfo formulaInfo = new FlyFormulaInfo(displayName, expression, type);
            DisplayName newName = new DisplayName();
            try
            {
                designService.modifyFlyFormula(rptSetId, scope, oriQName, formulaInfo, newName);
            }
            catch(Throwable e)
            {
                if(JDLog.isError(2))
                    JDLog.error(2, e);
                throw new JDException(e);
            }
            result.put("refreshDIVs", "|report||dsotree||report||mainmenu||commontoolbar|");
            result.put("targeturi", "actionjsp/refresh.jsp");
            return result;
        }

        /**
         * This replaces the measure stored as oriQName. The mapping name, display name and
         * function all come from the request.
         */
        private Hashtable modifyFlyMeasure(Hashtable param) throws JDException
        {
            String sessionId = (String)param.get("sessionid");
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            String displayName = DHTMLUtil.unescape((String)param.get("displayName"));
            String function = (String)param.get("function");
            String mappingName = DHTMLUtil.unescape((String)param.get("mappingName"));
            String rcName = (String)param.get("rcName");
            String oriQName = DHTMLUtil.unescape((String)param.get("oriQName"));
            FlyMeasureInfo measureInfo = new FlyMeasureInfo(mappingName, displayName, function);
            FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
            scope.setResourceType(2);
            scope.setReportName(rptName);
            scope.setBLName(rcName);
            DisplayName newName = new DisplayName();
            try
            {
                designService.modifyFlyMeasure(rptSetId, scope, oriQName, measureInfo, newName);
            }
            catch(Throwable e)
            {
                throw new JDException(e);
            }
            Hashtable result = new Hashtable();
            result.put("refreshDIVs", "|report||dsotree||report||mainmenu||commontoolbar|");
            result.put("targeturi", "actionjsp/refresh.jsp");
            return result;
        }

        /**
         * This removes the resource named qName from the type-2 scope of the given report and
         * business logic.
         */
        private Hashtable removeFlyResource(Hashtable param) throws JDException
        {
            String sessionId = (String)param.get("sessionid");
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            String rcName = (String)param.get("rcName");
            String qName = DHTMLUtil.unescape((String)param.get("qName"));
            FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
            scope.setResourceType(2);
            scope.setReportName(rptName);
            scope.setBLName(rcName);
            try
            {
                designService.removeFlyResource(rptSetId, scope, qName);
            }
            catch(Throwable e)
            {
                throw new JDException(e);
            }
            Hashtable result = new Hashtable();
            result.put("refreshDIVs", "|report||dsotree||commontoolbar||mainmenu|");
            result.put("targeturi", "actionjsp/refresh.jsp");
            return result;
        }

        private Hashtable switchDyFormula(DHTMLRptSet rptSet) throws JDException
        {
            // Each call flips the flag, so two calls restore the previous state.
            rptSet.isUseDyFormula = !rptSet.isUseDyFormula;
            Hashtable result = new Hashtable();
            result.put("refreshDIVs", "menu");
            result.put("targeturi", "actionjsp/refresh.jsp");
            return result;
        }

        /**
         * This reapplies the component's drill filters without the one at position col.
         */
        private Hashtable removeDrillFilter(Map param) throws JDException
        {
            String sessionId = (String)param.get("sessionid");
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            // inst_name is removed from the caller's map rather than read, so later readers of
            // param will not find it.
            String instName = (String)param.remove("inst_name");
            String subrptKey = (String)param.get("subrptkey");
            // A non-numeric or missing col throws before any filter is read.
            int col = Integer.parseInt((String)param.get("col"));
            DHTMLRptSheet rptSheet = (DHTMLRptSheet)param.get("rptsheet");
            Hashtable actParam = new Hashtable();
            actParam.put("rpt_set_id", rptSetId);
            actParam.put("rpt_name", rptName);
            if(subrptKey != null)
                actParam.put("engine_keyword", subrptKey);
            actParam.put("comp_name", instName);
            Hashtable result = new Hashtable();
            try
            {
                IDrillFilter[] drillFilters = designService.getDrillFilterInfo(rptSetId, rptName, subrptKey, instName).getDrillFilters();
                // With no drill filters, nothing is applied and refreshDIVs is not set. The result
                // then carries only targeturi.
                if(drillFilters.length > 0)
                {
                    // remove the drill filter at index col and apply the remaining ones
                    IDrillFilter[] filters = new IDrillFilter[drillFilters.length - 1];
                    for(int i = 0; i < col; i++)
                        filters[i] = drillFilters[i];

                    for(int i = col + 1; i < drillFilters.length; i++)
                        filters[i - 1] = drillFilters[i];

                    actParam.put("filter", filters);
                    runReportAction(sessionId, rptSetId, rptName, 127, actParam, result, (String)param.get("resumeAction"));
                    result.put("refreshDIVs", "|report||commontoolbar||drillfilter|");
                }
            }
            catch(JRScheduleException e)
            {
                if(JDLog.isError(2))
                    JDLog.error(2, 2910053, e);
            }
            result.put("targeturi", "actionjsp/refresh.jsp");
            return result;
        }

        /**
         * This returns the drill filters of a component as a JSON array string under
         * "drillFilter". Errors are logged, not thrown.
         */
        private Hashtable getDrillFilter(Hashtable param)
        {
            Hashtable result = new Hashtable();
            DHTMLDataInfo dataInfo = DHTMLServiceFactory.getDHTMLClientService().getDHTMLDataInfo();
            String rptSetId = (String)param.get("rptsetid");
            String rptName = (String)param.get("rptname");
            String instName = (String)param.get("inst_name");
            JSONArray filterArray = new JSONArray();
            String engineKeyword = (String)param.get("engine_keyword");
            try
            {
                JetRptObject rptObject = findComponent(rptSetId, rptName, engineKeyword, instName);
                if(rptObject == null)
                {
                    result.put("drillFilter", filterArray.toString());
                    return result;
                }
                // An object that is not a data container is swapped for the component found for it
                // among the listed types. The drill filters are then read by that component's
                // instance name.
                if(!(rptObject instanceof JetRptDataContainer))
                    rptObject = RptToolkit.getCrosstabLevelComponentBySubObject(rptObject,
                            new String[] {
                                "CrossTab", "Chart", "NewTable", "SectionObject"
                            });
                if(rptObject instanceof JetRptDataContainer)
                {
                    Vector drillFilter = dataInfo.getDrillFilter(rptSetId, rptName, engineKeyword, rptObject.getInstName());
                    if(drillFilter != null)
                    {
                        DHTMLService service = DHTMLService.getInstance();
                        String sessionId = (String)param.get("sessionid");
                        JetUUniverse universe = null;
                        JetRptReport report = null;
                        NLSApplyParam nlsApplyParam = service.getNLSApplyParam(sessionId, rptSetId);
                        service.setINLSMap(service.getINLSMap(sessionId, rptSetId));
                        service.setDyBVDisNames(service.getDynamicBVElementDisplayName(sessionId, rptSetId));
                        boolean catalogNLS = nlsApplyParam.getNLSModel() == 1;
                        Locale locale = nlsApplyParam.getLocale();
                        // A failure here is ignored and leaves universe and report null. Names
                        // then fall back to the filter's own display name, and values stay
                        // untranslated.
                        try
                        {
                            universe = service.ds.getUniverse(rptSetId, rptName, engineKeyword);
                            report = service.ds.getReport(rptSetId, rptName, engineKeyword);
                        }
                        catch(JRScheduleException e)
                        {
                        }
                        // The data set comes from rptObject, but only when the report loaded. A
                        // null data set also blocks the BLNode lookup and the catalog translation.
                        DataSet dataSet = report == null ? null : ReportTools.getDataSet(rptObject);
                        String dataSourceName = dataSet == null ? null : dataSet.getDataSourceName();
                        for(int i = 0; i < drillFilter.size(); i++)
                        {
                            DHTMLDrillFilterInfo filterInfo = (DHTMLDrillFilterInfo)drillFilter.get(i);
                            JSONObject filterObject = new JSONObject();
                            String colName = filterInfo.getColName();
                            filterObject.put("colName", colName);
                            BLNode node = null;
                            if(dataSet != null && universe != null)
                                node = com.mirevo.web.modules.component.service.util.DataKit.getBLNode(universe, dataSourceName,
                                        dataSet.getBlName(), colName);
                            if(node == null)
                                filterObject.put("disName", service.getMetaNLSString(filterInfo.getDisName()));
                            else
                                filterObject.put("disName", service.getMetaNLSString(node, dataSourceName));
                            filterObject.put("value", filterInfo.getValue());
                            // index is the 0-based position of the filter in this list.
                            filterObject.put("index", Integer.valueOf(i));
                            filterObject.put("type", Integer.valueOf(filterInfo.getType()));
                            filterArray.put(filterObject);
                            // The translated value replaces the raw one on a JSONObject that is
                            // already in filterArray; the array holds that same object, so the
                            // change shows in the output. Only one value is sent, so only element
                            // 0 of the returned list is read.
                            if(catalogNLS && universe != null && dataSet != null)
                            {
                                // show the value translated at catalog level
                                List values = new ArrayList();
                                values.add(filterInfo.getValue());
                                filterObject.put("value",
                                        NLSKit.getCatalogLevelNLSValues(universe, dataSet.getDataSourceName(),
                                        dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), colName, locale,
                                        values).get(0));
                            }
                        }

                        // This runs after the loop, because every name above is resolved with the
                        // maps set before it.
                        service.clearThreadLocal();
                    }
                }
            }
            catch(Exception e)
            {
                if(JDLog.isError(2))
                    JDLog.error(2, e);
            }
            // The key is always set. It holds "[]" when there is no object or no filter list. If
            // an exception stops the loop, it holds the entries built before the failure.
            result.put("drillFilter", filterArray.toString());
            return result;
        }

        /**
         * This builds a JSON tree of the sheet's interactive-mode parameters, grouped by data
         * source. Checked service and JSON errors are rethrown as JDException.
         */
        private Hashtable getUsedParams(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException
        {
            Hashtable result = new Hashtable();
            String rptSetId = rptSet.getRptSetId();
            ParameterInteractiveModeEnv env = null;
            try
            {
                Map envs = designService.getParameterInteractiveModeEnvs(rptSetId);
                if(envs != null)
                    env = (ParameterInteractiveModeEnv)envs.get(rptSheet.getRptId());
                JSONArray treeArray = new JSONArray();
                if(env != null)
                {
                    env.startInteractiveMode();
                    ParamDesc[] paramDescs = env.getInteractiveModeParameters(false);
                    if(paramDescs != null && paramDescs.length > 0)
                    {
                        DHTMLService service = DHTMLService.getInstance();
                        String sessionId = rptSet.getSessionId();
                        service.setINLSMap(service.getINLSMap(sessionId, rptSetId));
                        service.setDyBVDisNames(service.getDynamicBVElementDisplayName(sessionId, rptSetId));
                        List controlDefs = new ArrayList();
                        // Display names are resolved after the NLS maps above are set.
                        for(ParamDesc paramDesc : paramDescs)
                        {
                            ParamControlDef controlDef = DToolkit.convertParamDesc(paramDesc);
                            controlDefs.add(controlDef);
                            ParameterInfo parameterInfo = controlDef.getParameterInfo();
                            ((ParameterInfoImpl)parameterInfo).setDisName(service.getMetaNLSString(parameterInfo.getName()));
                        }

                        // group the parameters by data source
                        Map dataSourceDefs = new HashMap();
                        for(int i = 0; i < paramDescs.length; i++)
                        {
                            // controlDefs was filled in the same order as paramDescs, so index i
                            // pairs each definition with its descriptor.
                            ParamControlDef controlDef = (ParamControlDef)controlDefs.get(i);
                            String dataSource = controlDef.getParameterInfo().getDataSource();
                            List defs = (List)dataSourceDefs.get(dataSource);
                            if(defs == null)
                            {
                                defs = new ArrayList();
                                dataSourceDefs.put(dataSource, defs);
                            }
                            defs.add(controlDef);
                        }

                        Iterator iterator = dataSourceDefs.keySet().iterator();
                        while(iterator.hasNext())
                        {
                            JSONObject dataSourceObject = new JSONObject();
                            String dataSource = (String)iterator.next();
                            dataSourceObject.put("datasource", dataSource);
                            dataSourceObject.put("dsdname", service.getMetaNLSString(dataSource));
                            List defs = (List)dataSourceDefs.get(dataSource);
                            JSONArray paramArray = new JSONArray();
                            int size = defs.size();
                            for(int i = 0; i < size; i++)
                                paramArray.put(((ParamControlDef)defs.get(i)).toJSONObject());

                            dataSourceObject.put("params", paramArray);
                            treeArray.put(dataSourceObject);
                        }
                        service.clearThreadLocal();
                    }
                }
                // treeResult is "[]" when there is no environment for this sheet or it has no
                // interactive parameters.
                result.put("treeResult", treeArray.toString());
                return result;
            }
            catch(JRSInvalidParameterException e)
            {
                throw new JDException(e);
            }
            catch(JRScheduleException e)
            {
                throw new JDException(e);
            }
            catch(JSONException e)
            {
                throw new JDException(e);
            }
        }
  
private Hashtable getParamInformation(String user, String path, DHTMLRptSet rptSet) throws JDException{
    Hashtable retHashtable = new Hashtable();
    String rptSetId = rptSet.getRptSetId();
    JetUUniverse catalog = null;
    String catalogName = rptSet.getCatalogName();
    
    catalog = ResourceKit.getCatalog(catalogName, -1, false, user, rptSetId).catalog;
    String rootPath = FileUtil.getFilePath(rptSet.getReportSetName());
    JetRptReportSet rptSetObject = new ReportSetProviderImpl(rootPath, user, catalog).getReportSet(path);
    JDataService service = ResourceKit.getDataService(CSUtil.parsePrincipalDisplayName(user)[0]);
    CatalogKeyImpl catalogKey = ResourceKit.getCatalogKey(catalogName, -1, false, user, rptSetId);
    try {
      ParameterInteractiveModeEnv paramEnv =
        ParameterFormEnvFactory.createParameterFormEnv(
        com.mirevo.web.modules.resource.service.util.ResourceKit.getResourceStoreByUser(user),
        catalog, rptSetObject, new RuntimeEnvImpl(), service, catalogKey);
      
      paramEnv.startInteractiveMode();
      ParamDesc[] list = paramEnv.getInteractiveModeParameters(false);
      List tmpList = new ArrayList();
      DHTMLService dhtmlService = DHTMLService.getInstance();
      String sessionId=rptSet.getSessionId();
      jet.util.nls.INLSMap nlsMap = dhtmlService.getINLSMap(sessionId, rptSetId);
      // The NLS map and dynamic display names are set on the service before the loop that resolves
      // display names through it. They are cleared right after that loop.
      dhtmlService.setINLSMap(nlsMap);
	  Map paramDisNames = dhtmlService.getDynamicBVElementDisplayName(sessionId, rptSetId);
      dhtmlService.setDyBVDisNames(paramDisNames);
      ParameterInfo info;
      for(ParamDesc desc:list) {
        ParamControlDef pcd = DToolkit.convertParamDesc(desc);
        tmpList.add(pcd);
        info = pcd.getParameterInfo();
        ((ParameterInfoImpl)info).setDisName(dhtmlService.getMetaNLSString(info.getName()));
      }
      dhtmlService.clearThreadLocal();

      JSONArray jArray = new JSONArray();
      for(int i = 0, n = tmpList.size(); i < n; i++) {
        ParamControlDef pcd = (ParamControlDef)tmpList.get(i);
        try{
          jArray.put(pcd.toJSONObject());
        }catch(JSONException e){
          throw new JDException(e);
        }
      }
      // "pInfos" holds the parameter controls as a JSON array in the order returned; no parameters
      // give "[]".
      retHashtable.put("pInfos", jArray.toString());
    } catch (JRScheduleException exception) {
      throw new JDException(exception);
    } finally{
      // Runs on every exit from the try, so the catalog registration for this report set and user
      // is released and the catalog freed on failure too.
      ResourceKit.unRegisterCatalog(rptSet.getRptSetId(), user);
      catalog.free();
    }
    return retHashtable;
  }

/**
 * Lists the reports in the root path of the report set, leaving out
 * .wls and .dsh files and the current report.
 */
private Hashtable getReportList(String user, String rptSetId, String currentReportName) throws JDException{
	List tmp = null;
	String treeResult = null;
	tmp = DHTMLUtil.getAllReportsOnlyInRootPath(user, rptSetId);
	JSONArray jsonArray = new JSONArray();
	for(int i=0; i< tmp.size();i++){
	  String rpt = (String)tmp.get(i);
	  // The suffix and name checks are exact and case-sensitive, so "A.WLS" would still be listed.
	  if((!rpt.endsWith(".wls")) && (!rpt.endsWith(".dsh")) && !rpt.equals(currentReportName)){
	    jsonArray.put(StringUtil.escapeJSONString(rpt));	      
	  }
	}
    treeResult = jsonArray.toString();
    Hashtable retHashtable = new Hashtable();
		  
    retHashtable.put("treeResult", treeResult);
	return retHashtable;
}

private Hashtable getDataContainersOnQuery(DHTMLRptSet rptSet, DHTMLRptSheet rpt, String inst_name,String pageType) throws JDException{ 
  Hashtable retHashtable = new Hashtable();
  String rptSetId = (rptSet.getRptSetId());
  String rptId = (rpt.getRptId());	
  String crtEngKey = (rpt.getCurrentSubEngineKey());
  String[] dcName;	
  
  try {
    JetRptReport report = designService.getReport(rptSetId, rptId, crtEngKey);
    dcName = designService.getDataContainerNames( rptSetId, rptId, crtEngKey, inst_name, pageType);
    JSONArray jsonArray = new JSONArray();
    // A null name array is treated as empty, giving "[]".
    int count = dcName == null ? 0 : dcName.length;
    for (int i = 0; i < count; ++i){
      JetRptDataContainer _dc = (JetRptDataContainer)report.nameToObject(dcName[i]);
      
      // The casts to Object keep these instanceof checks compiling whatever the declared type is
      // related to. Only crosstabs, charts, new tables and section objects are listed.
      if(_dc instanceof JetRptCTCrossTab || _dc instanceof JetRptChartPlatform || _dc instanceof JetRptNewTable || _dc instanceof JetRptSectionObject)
      {
        jsonArray.put(dcName[i]);
      }
    }
    retHashtable.put("names", jsonArray.toString());
  } catch (JRScheduleException exception) {
    throw new JDException(exception);
  }
  
  
  return retHashtable;
}

private Hashtable getFilterControlDef(DHTMLRptSet rptSet, DHTMLRptSheet rpt, Hashtable rhs) throws JDException{
	Hashtable retHashtable = new Hashtable();
  String rptSetId = (rptSet.getRptSetId());
  String rptId = (rpt.getRptId());	
  String crtEngKey = (rpt.getCurrentSubEngineKey());
  String fcInsName = (String)rhs.get("inst_name");
  
  try {
  	JetRptReport report = designService.getReport(rptSetId, rptId, crtEngKey);
    
  	// The widening to Object lets the cast compile; "inst_name" must name a filter control in the
  	// current report.
  	JetRptFilterControl fc = (JetRptFilterControl)report.nameToObject(fcInsName);
  	FilterControlInfo info = ObjectLogicFactory.getControlObjectLogic().getFilterControlInfo(fc);

  	retHashtable.put("fc",TemplateKit.convertFilterControlInfo(info,report).toJSONObject().toString());
  } catch (JRScheduleException exception) {
    throw new JDException(exception);
  }catch(JSONException e){
  	throw new JDException(e);
  }
  return retHashtable;
}

private Hashtable doNavigator(Hashtable hTable) throws JDException{
  Hashtable retHashtable = new Hashtable();
  Hashtable mtdHashtable = new Hashtable();
  String sessionId = (String)hTable.get("sessionid");
  String rptSetId = (String)hTable.get("rptsetid");
  String rptName = (String)hTable.get("rptname");
  DHTMLRptSheet rptsheet =(DHTMLRptSheet)hTable.get("rptsheet");
  
  // Only a fresh request fills the argument table; when "resumeAction" is present an empty table
  // is passed along with it.
  if(hTable.get("resumeAction") == null){
    // Hashtable.put rejects null values, so "rptsetid", "rptname" and "navigator_type" must be
    // present here.
    mtdHashtable.put("rpt_set_id", hTable.get("rptsetid"));
    mtdHashtable.put("rpt_name", hTable.get("rptname"));
	String dsId = (String)hTable.get("dsid");
	String subReportKey=null;
	if(dsId!=null)
	{
		subReportKey=DToolkit.getSubReportKey(rptsheet,dsId);
		// Guarded because a null key cannot go into a Hashtable.
		if(subReportKey!=null)
			mtdHashtable.put("engine_keyword", subReportKey);
	}
    mtdHashtable.put("navigate_type",hTable.get("navigator_type"));
  }
  
  runReportAction(sessionId,rptSetId,rptName, 132, mtdHashtable, retHashtable, (String)hTable.get("resumeAction"));
  
  // Pipe-delimited ids of the page regions to refresh, followed by the page that performs it.
  retHashtable.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
  retHashtable.put("targeturi", "actionjsp/refresh.jsp");
  return retHashtable;
}

/*
 * Continues the run for the filter control and waits until its value list is ready.
 */

private Hashtable getFilterControlMoreValueList(Hashtable hTable)throws JDException{
  Hashtable retHashtable = new Hashtable();
  DHTMLRptSheet rptsheet = (DHTMLRptSheet)hTable.get("rptsheet");
  String dsId = (String)hTable.get("dsid");
  // The result object is looked up before the run continues, so the loop below polls this same
  // object.
  DSFilterControl dsFc = (DSFilterControl)rptsheet.getRstObj(dsId);
  
  String rptSetId = (String)hTable.get("rptsetid");
  String rptName = (String)hTable.get("rptname");
  String inst_name = (String)hTable.get("inst_name");
  String strSubReportKey = DToolkit.getSubReportKey(rptsheet, dsId);
  try {
	designService.continueRunForFilterControl(rptSetId, rptName, strSubReportKey, inst_name);
  } catch (JRScheduleException exception) {
    throw new JDException(exception);
  }
  // Polls every 300 ms, fetching the communicator again each time, until the value list for dsFc
  // is ready. An interrupt ends the wait with a JDException.
  while(!((JCommunicator)designService.getCommunicator(rptSetId, rptName)).isValueListReady(dsFc)){
    try {
      Thread.sleep(300);
    } catch (InterruptedException exception1) {
      throw new JDException(exception1);
    }
  }
  retHashtable.put("refreshDIVs", "|report|");
  retHashtable.put("targeturi", "actionjsp/refresh.jsp");
  return retHashtable;
}

private Hashtable onScreenFilter(Hashtable hTable) throws JDException{
  Hashtable retHashtable = new Hashtable();
  Hashtable mtdHashtable = new Hashtable();
  String sessionId = (String)hTable.get("sessionid");
  String rptSetId = (String)hTable.get("rptsetid");
  String rptName = (String)hTable.get("rptname");
  DHTMLRptSheet rptsheet =(DHTMLRptSheet)hTable.get("rptsheet");
  
  if(hTable.get("resumeAction") == null){
    mtdHashtable.put("rpt_set_id", hTable.get("rptsetid"));
    mtdHashtable.put("rpt_name", hTable.get("rptname"));
    String dsId = (String)hTable.get("dsid");
    String subReportKey=null;
    // "inst_name" must be present, for the same Hashtable null rule.
    mtdHashtable.put("comp_name",(String)hTable.get("inst_name"));
    if(dsId!=null)
	{
		subReportKey=DToolkit.getSubReportKey(rptsheet,dsId);
		if(subReportKey!=null)
			mtdHashtable.put("engine_keyword", subReportKey);
	}
	
	
    String fcValue = (String)hTable.get("jrd_fcvalue");
    // A blank "jrd_fcvalue" falls back to the base64 "exp" expression. "value" is only set when
    // that decodes to non-blank text.
    if(fcValue == null || fcValue.trim().length()==0){
      String exp = StringUtil.base64Decode((String)hTable.get("exp"), new int[0]);
      if(exp != null && exp.trim().length()!=0)
        mtdHashtable.put("value", this.parseFilterValues(exp));
    }else{
      //construct filter value:
      fcValue = StringUtil.base64Decode(fcValue, new int[0]);
      JSONObject jObj = new JSONObject(fcValue);
      FilterValue filterValue = new FilterValue(jObj);
      // The third argument is the negation of the include flag, so an include filter passes false.
      OnScreenFilterValue onScreenFV = new OnScreenFilterValue(filterValue.getSelectAll(),filterValue.getSelectValues(),!filterValue.getInclude());
      mtdHashtable.put("value", onScreenFV);
    }
  }
  
  runReportAction(sessionId,rptSetId,rptName, 133, mtdHashtable, retHashtable, (String)hTable.get("resumeAction"));
  
  retHashtable.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
  retHashtable.put("targeturi", "actionjsp/refresh.jsp");
  return retHashtable;
}

private List parseFilterValues(String filterValue) throws JDException
{
    Object rtn = null;
    Expression expr = null;
    try{
      expr = Expression.parse(filterValue);
    }catch(Exception e){
      throw new JDException(e);
    }
    // A non-atom expression raises an unchecked RuntimeException, which callers catching
    // JDException will not catch.
    if(!expr.isAtom())
      throw new RuntimeException(
          "Illegal on screen filter expression [" + filterValue + "].");
    rtn = getAtomValues(expr.getAtom());
    return (List)rtn;
}

private List getAtomValues(Atom atom) throws JDException
{
    List list = new ArrayList();
    Object realValues[] = atom.getRealValue();
    int cnt = realValues == null ? 0 : realValues.length;
    for(int i = 0; i < cnt; i++)
      list.add((String)realValues[i]);
    
    return list;
}

private Hashtable clearFilterControl(Hashtable hTable) throws JDException{
  Hashtable retHashtable = new Hashtable();
  Hashtable mtdHashtable = new Hashtable();
  String sessionId = (String)hTable.get("sessionid");
  String rptSetId = (String)hTable.get("rptsetid");
  String rptName = (String)hTable.get("rptname");
  DHTMLRptSheet rptsheet =(DHTMLRptSheet)hTable.get("rptsheet");
  
  if(hTable.get("resumeAction") == null){
    mtdHashtable.put("rpt_set_id", hTable.get("rptsetid"));
    mtdHashtable.put("rpt_name", hTable.get("rptname"));
    String dsId = (String)hTable.get("dsid");
    String subReportKey=null;
    if(dsId!=null)
	{
		subReportKey=DToolkit.getSubReportKey(rptsheet,dsId);
		if(subReportKey!=null)
			mtdHashtable.put("engine_keyword", subReportKey);
	}
    mtdHashtable.put("comp_name",(String)hTable.get("inst_name"));
    
  }
  
  runReportAction(sessionId,rptSetId,rptName, 134, mtdHashtable, retHashtable, (String)hTable.get("resumeAction"));
  
  retHashtable.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
  retHashtable.put("targeturi", "actionjsp/refresh.jsp");
  return retHashtable;
}

private Hashtable changeFilterControlColumn(Hashtable hTable) throws JDException {
  String compName = (String)hTable.get("inst_name");
  String subReportKey = (String)hTable.get("dsid");
  Enumeration keys = hTable.keys();
  
  String sessionId = (String)hTable.get("sessionid");
  String rptSetId = (String)hTable.get("rptsetid");
  String rptName = (String)hTable.get("rptname");
  DHTMLRptSet rptSet = (DHTMLRptSet)hTable.get("rptset");
  DHTMLRptSheet rptSheet =(DHTMLRptSheet)hTable.get("rptsheet");
  
  JetRptFilterControl _dhtmlfc = null;
  if(subReportKey!=null){
	  // "dsid" doubles as the key of the result object whose template is the filter control.
	  _dhtmlfc = (JetRptFilterControl)rptSheet.getRstObj(subReportKey).getTemplate();
	  DToolkit.getSubReportKey(rptSheet, subReportKey);
  }
  FilterControlInfo fcInfo = ObjectLogicFactory.getControlObjectLogic().getFilterControlInfo(_dhtmlfc);
  int isExpanded = 0;
  List entryList = fcInfo.getOSFEntryList();
  if(entryList != null && entryList.size() > 0){
    // Only the first field of the first entry decides: data source type 0 gives isExpanded 1. An
    // empty or null entry list keeps isExpanded at 0.
    int dataSourceType = ((OSFFieldInfo)((OSFEntryInfo)entryList.get(0)).getFieldAt(0)).getQueryInfo().getDataResoureType();
    isExpanded = dataSourceType == 0?1:0;
  }
  
  String jrd_fcStr = (String)hTable.get("jrd_fc");
  Map pvMap = null;
  // A posted "jrd_fc" replaces fcInfo and supplies the starting property values. Without it the
  // map starts empty, so only properties sent in this request are set at 430.
  if(jrd_fcStr != null){
    FilterControlDef fc;
    try {
      fc = FilterControlDef.parse(jrd_fcStr);
    } catch (JSONException e) {
      throw new JDException(e);
    }
    fcInfo = TemplateKit.convertFilterControlDef(fc);
    pvMap = fcInfo.getPropertyValues();
  }else
    pvMap = new HashMap();
  
  // Every request key is tried as a property name; keys such as "sessionid" that name no property
  // of the filter control are skipped.
  while(keys.hasMoreElements()){
    String propId = (String)keys.nextElement();
    JetProperty jProp = _dhtmlfc.nameToProperty(propId);
    if(jProp ==null){
      continue;
    }
    PropValueInfo propValue = null;
    String propValues[] = (String[])hTable.get(propId);
    // Each property value is a String array of at least two entries: [0] is the value and [1] is a
    // flag. A "true" flag on a changeable property makes [0] a formula.
    if(propValues[1].equals("true") && (jProp.canChangeByBL() || jProp.canChangeByOthers())){
      String formula = propValues[0];
      // The && binds tighter than ?:, so the type is 2 only when rptSet.isUseDyFormula is set and
      // isExpanded is 0; otherwise it is 0.
      propValue = JPropValueInfoImpl.createChangeByValueInfo(rptSet.isUseDyFormula && isExpanded==0?2:0, (short)0, formula);
    } else{
      propValues[0] = DHTMLUtil.decode(propValues[0]);
      String pValue = null;
      // property type 2 holds a color value
      if(jProp.getPropType() == 2){
        // Colour values are normalised to a "0x" prefix unless the flag is "true": "#FF0000" and
        // "FF0000" both become "0xFF0000", and "#Transparent" or "transparent" end up as
        // "Transparent".
        propValues[0]= propValues[0].replaceFirst("#", "0x"); 
        if(!propValues[0].startsWith("0x") && !propValues[0].equals("Transparent") && !propValues[1].equalsIgnoreCase("true")){
          propValues[0] = "0x" + propValues[0];
        }
        if(propValues[0].equalsIgnoreCase("0xTransparent") && !propValues[1].equalsIgnoreCase("true")){
          propValues[0] = "Transparent";
        }
        pValue = propValues[0];
      }else if(jProp instanceof JetUnitNumber ){
        // A value that is not numeric throws NumberFormatException here.
        Double d = new Double(propValues[0]);
        if(propId.indexOf("FontSize")!=-1){
          // Font sizes are divided by 72 before conversion, so 12 becomes about 0.1667. Any
          // property whose name contains "FontSize" (case-sensitive) takes this path.
          double value = d.doubleValue()/72;
          pValue =String.valueOf(Unit.convertInchToUnit(value));
        }else{
          pValue = String.valueOf(Unit.convertInchToUnit(d.doubleValue()));
        }
      }else{
        pValue = propValues[0];
      }
      // Applied to every normal value, colours included.
      pValue = NBSP.ConvertValueSpace(pValue);
      propValue = JPropValueInfoImpl.createNormalValueInfo(pValue, pValue);
    }
    pvMap.put(propId, propValue);
  }
  fcInfo.setPropertyValues(pvMap);
  Hashtable mtdHTable = new Hashtable();
  mtdHTable.put("rpt_set_id", hTable.get("rptsetid"));
  mtdHTable.put("rpt_name", hTable.get("rptname"));
  mtdHTable.put("comp_name", compName);
  mtdHTable.put("object_info", fcInfo);
  
  Hashtable retHashtable = new Hashtable();
  runReportAction(sessionId,rptSetId,rptName, 138, mtdHTable, retHashtable, (String)hTable.get("resumeAction"));
  retHashtable.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
  retHashtable.put("targeturi", "actionjsp/refresh.jsp");
  return retHashtable;
}
    
    /**
     * Pushes a changed value of one parameter to the parameter form environment. Returns "result",
     * a JSON array string with one entry per affected parameter giving its instance name, real and
     * display values and all-selected flag. It is "[]" when nothing changes.
     */
    private Hashtable cascadingParamChanged(Hashtable hshRequest) throws JDException{
    		Hashtable hshReturned = new Hashtable();
    		DHTMLRptSet rptSet = (DHTMLRptSet)hshRequest.get("rptset");
    		DHTMLRptSheet rptSheet = (DHTMLRptSheet)hshRequest.get("rptsheet");
    		String dsid = (String)hshRequest.get("dsid");
    		String instName = (String)hshRequest.get("inst_name");
    		String rptsetid = rptSet.getRptSetId();
    		String rptid = rptSheet.getRptId();
    		JRObjectResult dsObjResult = rptSheet.getRstObj(dsid);
    		String engineKey = DToolkit.getSubReportKey(rptSheet, dsid);
    		DSParameterForm wiserForm = (DSParameterForm)dsObjResult.getParent();

    		JetRptReport delphi;
			try {
				delphi = designService.getReport(rptsetid, rptid, engineKey);
			} catch (JRScheduleException e) {
				throw new JDException(e);
			}
			JetRptRefParameterField wiserRef = (JetRptRefParameterField)delphi.nameToObject(instName);
			String paramName = wiserRef.param.get();
			
    		JetRptParamForm paramForm = (JetRptParamForm)wiserForm.getTemplate();
    		List usedRefs = paramForm.getUsedRefParameterFields();
    		
    		// Keys are upper-cased parameter names, and the lookup below upper-cases too, so
    		// matching ignores case. When two used refs share a parameter, the later one wins, and
    		// a parameter with no ref on this form gets a null "inst".
    		Map paramNames = new HashMap();
    		for(int i=0, len = usedRefs.size(); i<len; i++){
    			JetRptRefParameterField usedRef = (JetRptRefParameterField)usedRefs.get(i);
    			paramNames.put(usedRef.param.get().toUpperCase(), usedRef.getInstName());
    		}
    		
    		ParameterInteractiveModeEnv nanny;
			try {
				nanny = designService.getParameterFormEnv(rptsetid, rptid, engineKey, paramForm.getInstName());
			} catch (JRScheduleException e) {
				throw new JDException(e);
			}

    		//get reponse param value
    		String isMultVal = (String) hshRequest.get("isMultiple");
    		ParamDesc[] paramDescs = null;
    		Timestamp ts = new Timestamp(System.currentTimeMillis());
    		// A missing flag, or anything but "true" in any case, takes the single-value path.
    		if(isMultVal != null && Boolean.parseBoolean(isMultVal)){
    			String origStr = (String)hshRequest.get("value");
				// The multi-value string is unescaped twice before splitting, while the single
				// value below is unescaped once. Changing either count changes which strings reach
				// the engine.
				origStr = DHTMLUtil.unescape(origStr);
				origStr = DHTMLUtil.unescape(origStr);
				String[] paramValStrs = null;
				// Without the separator the whole string is one value. String.split drops trailing
				// empty pieces, so a trailing separator adds no empty value.
				if(origStr.indexOf("RR2kfidRR") != -1){
					paramValStrs = origStr.split("RR2kfidRR");
				}else{
					paramValStrs = new String[]{origStr};
				}
				try {
					// Values are parsed with the engine locale of the set and the server default
					// time zone.
					paramDescs = nanny.paramValueChanged(paramName, TemplateKit.getParamValueDesc(paramValStrs, ts, rptSet.getEngineLocale(), TimeZone.getDefault()));
				} catch (InvalidParameterException e) {
					throw new JDException(e);
				}
    		}else{
    			String origStr = (String)hshRequest.get("value");
    			origStr = DHTMLUtil.unescape(origStr);
    			try {
					paramDescs = nanny.paramValueChanged(paramName, TemplateKit.getParamValueDesc(new String[]{origStr}, ts, rptSet.getEngineLocale(), TimeZone.getDefault()));
				} catch (InvalidParameterException e) {
					throw new JDException(e);
				}
    		}
    		
    		JSONArray result = new JSONArray();
    		if(paramDescs != null && paramDescs.length > 0){
    			int nums = paramDescs.length;

    			for(int i=0; i<nums; i++){
    				String wiseInstName = (String)paramNames.get(paramDescs[i].getName().toUpperCase());
    				ReportParameterImpl rptParam = (ReportParameterImpl)TemplateKit.makeReportParameter(paramDescs[i], rptSet.getEngineLocale(), TimeZone.getDefault(), rptSet.enableNLS);
    				List realValues = rptParam.getAvailableValues();
    				List dispValues = rptParam.getAvailableDispValues();
    				
    				// This runs after the report parameter above was already built from the same
    				// descriptor, and only touches the descriptor itself.
    				if(paramDescs[i].getBeColumn() == 4 && !paramDescs[i].isAllSelected()){
    					paramDescs[i].setDefaultIndex(0);
    				}
    				
    				JSONObject paramJson = new JSONObject();
    				try {
						paramJson.put("inst", wiseInstName);
						paramJson.put("real", JSONArray.listToJSONArray(realValues));
						paramJson.put("disp", JSONArray.listToJSONArray(dispValues));
						paramJson.put("isAll", Boolean.valueOf(paramDescs[i].isAllSelected()));
					} catch (JSONException e) {
						throw new JDException(e);
					}
					result.put(paramJson);
    			}
    		}
    		
    		hshReturned.put("result", result.toString());
    		return hshReturned;
    }
    
    /**
     * Lists the data containers of the current sub-report that can be filtered, as business nodes
     * under "names". The value is a JSONArray object, not a string.
     */
    private Hashtable getDataContainers(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException{
        Hashtable hshReturned = new Hashtable();
        
        String rptsetid = rptSet.getRptSetId();
        String rptid = rptSheet.getRptId();
        String engineKey = rptSheet.getCurrentSubEngineKey();
        
        try {
			JetRptReport delphi = designService.getReport(rptsetid, rptid, engineKey);
			List filterNames = ComponentKit.getMatchedChildComponents(
					null,
					delphi,
					ComponentKit.canFilterTypes());
			Iterator filterNameItr = filterNames.iterator();
			JSONArray wiserRefs = new JSONArray();
			while(filterNameItr.hasNext()){
				Name name = (Name)filterNameItr.next();
				JetRptDataContainer dc = (JetRptDataContainer)delphi.nameToObject(name.getName());
				// Only these four container types are listed, and other filterable components are
				// skipped.
				if (dc instanceof JetRptCTCrossTab ||
						dc instanceof JetRptChartPlatform ||
						dc instanceof JetRptNewTable || 
						dc instanceof JetRptSectionObject) { 
					DataSet dataSet = ReportTools.getDataSet(dc);
					JNodeImpl node = new JNodeImpl(ResourceTypes.BUSINESS.intType());
					node.setInstName(dc.getInstName());
					node.setDispName(dc.getDisplayName());
					node.setBusinessName(dataSet.getBlName());
					node.setDataSourceName(dataSet.getDataSourceName());
					node.setQueryName(dataSet.getQueryName());
					node.setAttribute("cat", dataSet.getCatalogName());
					
					wiserRefs.put(node.toJSONObject());
				}
			}
			
			hshReturned.put("names", wiserRefs);
			
		} catch (JRScheduleException e) {
			throw new JDException(e);
		}
		
    	return hshReturned;
    }
    
    /**
     * Echoes the requested refresh list back with the refresh page as target.
     */
    private Hashtable webpageRefresh(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, Hashtable hshRequest){
        
    	Hashtable hashtable = new Hashtable();
        
    	String refreshDIVs = (String)hshRequest.get("strRefresh");
        hashtable.put("refreshDIVs", refreshDIVs);
        hashtable.put("targeturi", "actionjsp/refresh.jsp");
        
        return hashtable;
    }
    
    /**
     * Builds the engine request for a component and measure of the current report, then refreshes
     * the report, menus, trees and toolbar.
     */
    private Hashtable switchAggFunction(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, Hashtable hshRequest)
          throws JDException {
    	Hashtable hashtable = new Hashtable();

        String rptsetid = rptSet.getRptSetId();
        String componentName = (String) hshRequest.get("com_inst_name");
        String dsid = (String) hshRequest.get("dsid");
        String instName = (String) hshRequest.get("inst_name");
        String function = (String) hshRequest.get("fun");
        String sessionId = (String) hshRequest.get("sessionid");
        String currentRptSetId = (String) hshRequest.get("rptsetid");
        String currentRptName = (String) hshRequest.get("rptname");
        String resumeAction = (String) hshRequest.get("resumeAction");
        
        Hashtable param = new Hashtable();
        // The engine keyword is sent only when a dsid is given and resolves to a sub-report key.
        if(dsid != null){
        	String engineKey = DToolkit.getSubReportKey(rptSheet, dsid);
        	if(engineKey != null){
        		param.put("engine_keyword", engineKey);
        	}
        }
        
        // Set id and report name come from the request, not from rptSet.
        param.put("rpt_set_id", currentRptSetId);
        param.put("rpt_name", currentRptName);
        param.put("comp_name", componentName);
		param.put("measure_name", new String[] {instName});
        param.put("function", function);
        
        runReportAction(sessionId, currentRptSetId, currentRptName,
              162, param, hashtable, resumeAction);

        hashtable.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
        hashtable.put("targeturi", "actionjsp/refresh.jsp");

        return hashtable;
    }
    
    /**
     * Switches the NLS settings of the report set and stores the chosen locale in the session user
     * and the user profile.
     */
    private Hashtable changeNLS(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, Hashtable hshRequest) throws JDException {
    	Hashtable hashtable = new Hashtable();
    	
    	String rptsetid = rptSet.getRptSetId();
    	String country = (String) hshRequest.get("country"); 
        String language = (String) hshRequest.get("language");
        boolean enableNLS = Boolean.parseBoolean((String) hshRequest.get("enable"));
        DHTMLSession session = (DHTMLSession) hshRequest.get("session");
        
        String sessionId = session.getSessionId();
        String userName = session.getUserName();

		NLSApplyParam nlsparam = null;
		if (enableNLS) {
			nlsparam = NLSKit.getNLSEngine((com.mirevo.web.vfs.Process)ServiceContext.getInstance().getVFS().getProc().getFile(sessionId), rptsetid).getNLSApplyParam(language, country);
		}else{
			nlsparam = new NLSApplyParam();
			Locale preLocale = DictKit.getProfileLocale(userName);
			if(preLocale == null){
				preLocale = session.getBrowserLocale();
			}

			// With NLS off, the language and country from the request are replaced by the profile
			// locale, or the browser locale if there is no profile locale.
			language = preLocale.getLanguage();
    		country = preLocale.getCountry();
    		
			nlsparam.setLocale(preLocale);
			nlsparam.setNLSModel(2);
		}
		
		ReportRst returnRst = null;
		try {
			returnRst = designService.changeNLSParam(rptsetid, nlsparam);
			// Set, sheet, session and profile state change only when the engine accepts the new
			// NLS parameters, but handleReportRst below runs in either case.
			if(returnRst.getErrorCode() == 0){
				rptSet.enableNLS = enableNLS;
				rptSet.country = country;
				rptSet.language = language;
				rptSet.setEngineLocale(nlsparam.getLocale());

				rptSheet.enableNLS = enableNLS;
				rptSheet.country = country;
				rptSheet.language = language;
				UserInfoImpl userInfo = (UserInfoImpl)((com.mirevo.web.vfs.Process)ServiceContext.getInstance().getVFS().getProc().getFile(sessionId)).getAttribute("user");
				userInfo.setProperty("rpt_lang", language);
				userInfo.setProperty("rpt_country", country);
				
				// The profile is written through a new user object built from the name, separate
				// from the session user updated above.
				UserInfoImpl profileUserInfo = new UserInfoImpl(session.getUserName());
				JSONObject json = new JSONObject();
				json.put("profile_nls_locale", nlsparam.getLocale().toString());
				PreferenceKit.setUserPreference(profileUserInfo, null, json);
				
				boolean hasChildSet = rptSheet.isGoToDetailMode() && !rptSheet.toNewWin;
				
				// apply the same NLS settings up through the main report sets of detail views
				DHTMLRptSheet curSheet = rptSheet;
				DHTMLService service = DHTMLService.getInstance();
				// Walk up through the main report sets while the sheet is in go-to-detail mode in
				// the same window. Stop at a sheet with no main set id or one not in that mode.
				while(hasChildSet){
					String mainSetId = curSheet.getRptSet().getMainRptSetId();
					if(mainSetId == null){
						hasChildSet = false;
					}else{
						designService.changeNLSParam(mainSetId, nlsparam);
						String reportId = service.getCurReportId(mainSetId);
						DHTMLRptSet mainSet = session.getDHTMLRptSet(mainSetId);
						curSheet = mainSet.getDHTMLRptSheet(reportId);
						mainSet.enableNLS = enableNLS;
						mainSet.country = country;
						mainSet.language = language;
						curSheet.enableNLS = enableNLS;
						curSheet.country = country;
						curSheet.language = language;

						// Main sets get the new engine locale only when NLS is enabled, while the
						// current set above always gets it.
						if(enableNLS){
							mainSet.setEngineLocale(nlsparam.getLocale());
						}
						hasChildSet = curSheet.isGoToDetailMode() && !curSheet.toNewWin;
					}
				}
				
			}
			
			handleReportRst(rptSet, -1, returnRst, hashtable);
			
		} catch (JRScheduleException e) {
			throw new JDException(e);
		} catch (IOException e) {
			throw new JDException(e);
		}
		
        hashtable.put("refreshDIVs", "|report||toctree||dsotree||mainmenu||commontoolbar|");
        hashtable.put("targeturi", "actionjsp/changelocation.jsp");
        
    	return hashtable;
    }
    
    /**
     * Returns the available NLS list and the display name of the current locale.
     */
    private Hashtable getNLSList(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, Hashtable hshRequest){
    	Hashtable hashtable = new Hashtable();
    	
    	JSONObject json = new JSONObject();
    	
    	String currentRptId = rptSet.getRptSetId();
        String sessionId = rptSet.getSessionId();
        DHTMLService wiserService = DHTMLService.getInstance();
        JSONArray nls_list = wiserService.getNLSList(sessionId, currentRptId);
        Locale currLoc = wiserService.getCurrentNLSLocale(sessionId, currentRptId);
        // Fall back to the report locale when no NLS locale is current.
        if(currLoc == null){
        	currLoc = wiserService.getRptLocale(sessionId, currentRptId);
        }
        // Display the locale name in that locale's own language.
        String disp = currLoc != null ? currLoc.getDisplayName(currLoc) : "";
        // The root locale has no display name of its own, so it gets a fixed label. A null locale
        // shows as an empty string.
        if(currLoc != null && Locale.ROOT.equals(currLoc)){
        		disp = "Native Language";
        }
        
        json.put("nls", nls_list);
        json.put("disp", disp);
        
        hashtable.put("jrd_result", new Message(new ResultObjectImpl(json), currLoc));
    	return hashtable;
    }
    
    /**
     * Returns the report parameters of the export engine. With no export engine the table comes
     * back empty.
     */
    private Hashtable getExportParams(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, Hashtable hshRequest) throws JDException{
    	Hashtable hashtable = new Hashtable();
    	
		DHTMLExportEngine engine = rptSet.getExportEngine();
		if(engine != null){
			try {
				List paramDescs = engine.getReportParams();
				JCollection paramDescsColl = new JCollection(paramDescs);
				ResultObjectImpl obj = new ResultObjectImpl("params", paramDescsColl);
				hashtable.put("jrd_result", new Message(obj, null));
			} catch (JDException e) {
				throw e;
			}
		}
    	
    	return hashtable;
    }
    
    
    /**
     * Sets one parameter on the export engine and returns the resulting parameter list. With no
     * export engine the table comes back empty.
     */
    private Hashtable cascadingExportParams(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, Hashtable hshRequest) throws JDException{
    	Hashtable hashtable = new Hashtable();
    	
		DHTMLExportEngine engine = rptSet.getExportEngine();
		if(engine != null){
			try {
				String paramName = (String)hshRequest.get("PARAM_NAME");
				paramName = DHTMLUtil.unescape(paramName);
				Object paramValue = hshRequest.get("PARAM_VALUE");
				
				String[] paramValueStrs = null;
				// PARAM_VALUE is either one String or a String array. An array is unescaped in
				// place, so the request's own array is changed.
				if(paramValue instanceof String){
					paramValue = DHTMLUtil.unescape((String)paramValue);
					paramValueStrs = new String[]{(String)paramValue};
				}else{
					paramValueStrs = (String[])paramValue; 
					for(int i=0; i<paramValueStrs.length; i++){
						paramValueStrs[i] = DHTMLUtil.unescape(paramValueStrs[i]);
					}
				}
				
				List paramDescs = engine.setParameterValue(paramName, paramValueStrs, null, new Timestamp(System.currentTimeMillis()));
				JCollection paramDescsColl = new JCollection(paramDescs);
				ResultObjectImpl obj = new ResultObjectImpl("params", paramDescsColl);
				hashtable.put("jrd_result", new Message(obj, null));
			} catch (JDException e) {
				throw e;
			}
		}
    	
    	return hashtable;
    }
    
    /**
     * Runs an interactive action on the export engine and returns its error message, if any, under
     * "msg".
     */
    private Hashtable interactiveExportParams(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, Hashtable hshRequest) throws JDException {
    	Hashtable hashtable = new Hashtable();
    	
		DHTMLExportEngine engine = rptSet.getExportEngine();
		PropertyMessageResourcesFactory factory = WebActLogic.getMsgFactory(rptSet.getSessionId(), rptSet.getRptSetId(), DHTMLService.getInstance());
		if(engine != null){
			try {
				Timestamp ts= new Timestamp(System.currentTimeMillis());
				engine.setMsgFactory(factory);
				// Clear before the interactive call so the message read afterwards belongs to this
				// request. It is read through a static accessor, not from this engine instance.
				engine.clearMSG();
	
				engine.interactive(hshRequest, ts);
				
				String errorMsg = DHTMLExportEngine.getErrorMSG();
				ResultObjectImpl obj = new ResultObjectImpl();
				if(errorMsg != null){
					obj.put("msg", errorMsg);
				}
				hashtable.put("jrd_result", new Message(new ResultObjectImpl(obj), null));
			} catch (JDException e) {
				throw e;
			}
		}
    	
    	return hashtable;
    }

}
