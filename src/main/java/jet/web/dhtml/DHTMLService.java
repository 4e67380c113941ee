/*
 * Serves the web report client as a single shared instance: each call takes session, report set
 * and report identifiers, resolves the matching DHTMLSession, DHTMLRptSet or DHTMLRptSheet through
 * lookup helpers, and answers by delegating to the engine handle ds, to that state, or to helper
 * kits. The property-info methods wrap a report object in PropertyInfoImpl, add resource mapping
 * names and value lists, and the build methods render that wrapper. Sheet state such as searches,
 * dialog status and error lists persists between calls, so several getters also write back. Chart
 * combination tables are built once and cached, and two thread-local values feed the metadata NLS
 * lookups until clearThreadLocal runs.
 */
package jet.web.dhtml;

import chart.ChartDefinition;
import chart.ChartPropertyValues;

import com.mirevo.util.JDLog;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.modules.dictionary.service.util.DictKit;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.components.chart.type.combo.ComboTypes;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.WebOSServiceImpl;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.api.CatalogAPI;
import jet.api.Designer;
import jet.api.DesignerErrorException;
import jet.bean.ReportInfo;
import jet.controls.JetObject;
import jet.css.CssStyleSheetManager;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.formula.Functions;
import jet.formula.ParamDesc;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptRenderer;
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
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.PageLogic;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.FlyFormulaInfo;
import jet.rptservice.design.FlyMeasureInfo;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.server.api.RptServerException;
import jet.server.intf.jrs.ManagedService;
import jet.server.util.BVUtils;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.Category;
import jet.util.FontSets;
import jet.util.NLSResourceBundleManager;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.meta.MetaNLSKit;
import jet.web.dhtml.exception.NotBackgroundReportException;
import jet.web.dhtml.exception.NotReportException;
import jet.web.dhtml.noise.DataContainerWizardInformation;
import jet.web.dhtml.pro.FilterUIUtil;
import jet.web.dhtml.taglib.TaglibLogic;
import jet.webreport.CatalogInfo;
import jet.webreport.ChartTypeInfo;
import jet.webreport.ParametersInfo;
import jet.webreport.PropertiesInfo;
import jet.webreport.beans.DHTMLFlyResourceScope;
import jet.webreport.beans.FlyFormula;
import jet.webreport.beans.FlyMeasure;
import jet.webreport.beans.NameInfo;
import jet.webreport.service.CatalogInfoImpl;
import jet.webreport.service.ChartTypeInfoImpl;
import jet.webreport.service.ComponentKit;
import jet.webreport.service.DataKit;
import jet.webreport.service.FlyResourceScopeImpl;
import jet.webreport.service.ParameterKit;
import jet.webreport.service.ParametersInfoImpl;
import jet.webreport.service.builder.ResourceTreeBuilder;
import jet.webreport.util.JNode;

public class DHTMLService
	extends DHTMLOldService
	implements DHTMLClientService, DHtmlAPI, ManagedService {	

	/**
	 * Lazily created shared instance; every public entry point, and the static getDHtmlAPI, hands
	 * out this one object.
	 */
	private static DHTMLService instance = null;
	
	/**
	 * Creation and the null check happen inside one lock on the class, so concurrent first calls
	 * still build only one service.
	 */
	public static DHTMLService getInstance(){
		synchronized(DHTMLService.class){
			if(instance != null) return instance;
			instance = new DHTMLService();
		}
		return instance;
	}
	
	public static final DHtmlAPI getDHtmlAPI(){
		return getInstance();
	}
	
	/**
	 * The constructor calls start itself, so a caller never has to start the instance it gets from
	 * getInstance.
	 */
	private DHTMLService() {
		super();
		start();
	}
	
	/**
	 * Guard that makes start idempotent; once set, later start calls return without logging again.
	 */
	private boolean started = false;
	
	public void start(){
		if(started) return;
		started = true;
		Logger.logI("A-0-DHTMLService.start... ");
	}
	
	/**
	 * Stopping delegates teardown to destroy in the superclass; the started flag is left set, so a
	 * later start call does nothing.
	 */
	public void stop(){
		Logger.logI("B-*-DHTMLService.stop ...");
		super.destroy();
	}
	
	/**
	 * With no instance name, or the literal text "null", the first DSBody child on the sheet's
	 * current page supplies the template; otherwise the named object is used. Either way the page
	 * logic then maps it to its enclosing page.
	 */
	public String getCurrentPagePanelInstanceName(String sessionId, String rptSetId, String rptName, String instName){
		DHTMLRptSheet rptSheet=getDHTMLRptSheet(sessionId, rptSetId, rptName);
		JetRptObject pagePanel=null;
		if(instName==null || instName.trim().equalsIgnoreCase("null")){
			// The communicator is needed only for the page lookup, so it is fetched just on this
			// branch.
			Communicator comm = ds.getCommunicator(rptSetId, rptName);
			try{
				DSPage page=rptSheet.getDSPage(comm, rptSheet.getCurPageNum());
				Vector draw = page.getChildren();
				// Only the first DSBody counts; the loop stops there, and a page without one
				// leaves pagePanel null so the method returns null.
				for (int i = 0; i != draw.size(); i++){
					if(draw.get(i) instanceof DSBody){
						pagePanel= (JetRptObject) ((JRObjectResult) draw.get(i)).getTemplate();
						break;
					}
				}
			}catch(JRStopEngineException ex){
				return null;
			}
		}else{
			pagePanel = rptSheet.getJetRptObject(instName);
		}
		if(pagePanel == null){
			return null;
		}
		return this.getPageInstName(pagePanel);
	}
	
	/**
	 * PageLogic resolves the given object to its page object, and that page's instance name is
	 * returned, not the name of the object passed in.
	 */
	private String getPageInstName(JetRptObject pagePanel){
		PageLogic pageLogic = ObjectLogicFactory.getPageLogic();
		pagePanel=pageLogic.getPage(pagePanel);
     	return pagePanel.getInstName();
	}
		
	/**
	 * Result is {width, height} of the current page's printable area in pixels; both are 0 when
	 * the engine stops while the page is fetched.
	 */
	public int[] getRptPageWH(String sessionId, String rptSetId, String rptName ) {
		int [] wh=new int[2];
		Communicator comm = ds.getCommunicator(rptSetId, rptName);
		DHTMLRptSheet rptSheet=getDHTMLRptSheet(sessionId, rptSetId, rptName);
		DSPage page;
		try{
			page=rptSheet.getDSPage(comm, rptSheet.getCurPageNum());
		}catch(JRStopEngineException ex){
			wh[0]= 0;
			wh[1]= 0;
			return wh;
		}
		Rectangle rect= page.getPrintableArea();
		
		// Printable area is held in report units, so each side is converted separately to pixels.
		wh[0]= Unit.convertUnitToPixel(rect.width);
		wh[1]= Unit.convertUnitToPixel(rect.height);
		return wh;
	}
	
	public String[] getAllRptNames(String rptSetId) {
		return ds.getReportSetById(rptSetId).getAllReportsName();
	}

	public String[] getOpenedRptNames(String rptSetId) {
		return ds.getReportSetById(rptSetId).getOpenedRptNames();
	}

	public String[] getOpenedRptDisplayNames(String rptSetId) {
		return ds.getReportSetById(rptSetId).getOpenedRptDisplayNames();
	}

	/**
	 * Looks through the runtime info of the set's reports; bursting reports (non-empty schema
	 * list) are skipped, and the first entry with a matching name decides: true only when its
	 * status is 0. No info or no match gives false.
	 */
	public boolean isOpened(String rptSetId, String rptName) {
		ReportInfo[] rinfos = ds.getRuntimeReportSheetInfo(rptSetId);
		if (rinfos == null) return false;
		for (ReportInfo reportInfo : rinfos) {
			if(reportInfo == null) continue;
			if (reportInfo.getBurstingSchemas() != null 
					&& reportInfo.getBurstingSchemas().length != 0) continue;
			if(rptName.equals(reportInfo.getRptName())){
				return reportInfo.getRptStatus() == 0;
			}
		}
		return false;
	}

	/**
	* Returns the title of the report set.
	* @return      String, the file name of the report set;
	*/
	public String getRptSetDisplayName(String rptSetId) {
		// A report set without a file name is shown as "ReportSet"; otherwise only the file-name
		// part of the full path is kept.
		String name = ds.getReportSetById(rptSetId).getFullFileName();
		if (name == null) name = "ReportSet";
		else name = FileUtil.getFileName(name);
		return name;
	}

	/**
	* Returns the name of the catalog.
	* @return      String, the file name of the catalog;
	*/
	public String getCatalogName(String rptSetId) {
		// A report set whose own file ends in ".clx" is returned as the catalog name; any other
		// set asks the engine for its universe and returns that file name, or null on a scheduling
		// error.
		String fileName=ds.getReportSetById(rptSetId).getFullFileName();
		if(fileName!=null && fileName.endsWith(".clx")) return fileName;
		try {
			fileName=getInstance().ds.getUniverse(rptSetId, null, null).getFullFileName();
			return fileName;
		} catch (JRScheduleException ex) {
			return null;
		}
	}
	
	public String getCatalogName(String sessionId, String rptSetId) {
		return DHTMLUtil.getCatalogName(sessionId, rptSetId);
	}
	
	public int getCurrentPageNumber(String sessionId, String rptSetId, String rptName) {
		return getDHTMLRptSheet(sessionId, rptSetId, rptName).getCurPageNum();
	}

	/**
	 * Combines two error sources: an exception stored under sessionId+rptSetId when no report set
	 * existed, then all errors held by the set's error listener. The listener is cleared after its
	 * errors are copied, so reading drains them, and a second call returns only the stored
	 * exception. Any failure gives null rather than an empty array.
	 */
	public Throwable[] getDHTMLExceptions(String sessionId, String rptSetId){
		try{
			List list = new ArrayList();
			// A missing id or the literal "null" becomes "", matching the key addDHTMLException
			// uses when it has no report set.
			if (rptSetId == null || rptSetId.equals("null")) rptSetId = "";
			Throwable t = (Throwable)ErrorExceptions.get(sessionId + rptSetId);
			if (t != null) list.add(t);
			DHTMLRptSet rset = getDHTMLRptSet(sessionId, rptSetId);
			if (rset != null){
				Vector v = new Vector(rset.getDErrorListener().getAllErrors());
				rset.getDErrorListener().clearErrors();
				list.addAll(v);
			}
			return (Throwable[])list.toArray(new Throwable[list.size()]);
		}catch(Exception ex){
			return null;
		}
	}
	
	/**
	 * When the report set exists the error goes to its listener; only without one is it kept in
	 * ErrorExceptions, where a new error under the same key replaces the old. Failures while
	 * noting the error are swallowed.
	 */
	public void addDHTMLException(String sessionId, String rptSetId, Throwable t){
		try{
			DHTMLRptSet rset = getDHTMLRptSet(sessionId, rptSetId);
			if (rset != null){
				rset.getDErrorListener().noteError(null, t, -1, null);
			}else{
				if (rptSetId == null) rptSetId = "";
				ErrorExceptions.put(sessionId + rptSetId, t);
			}
		}catch(Exception ex){
		}
	}
	
	/**
	 * Clears both stores that getDHTMLExceptions reads, so neither the keyed exception nor the
	 * listener errors show up afterwards.
	 */
	public void clearDHTMLExceptions(String sessionId, String rptSetId) {
		if (rptSetId == null || rptSetId.equals("null")) rptSetId = "";
		if(ErrorExceptions!=null){
			ErrorExceptions.remove(sessionId + rptSetId);
		}
		DHTMLRptSet rset = getDHTMLRptSet(sessionId, rptSetId);
		if (rset != null && rset.getDErrorListener() != null){
			rset.getDErrorListener().clearErrors();
		}
	}

	public boolean isParameterOnlySelect(String sessionId, String rptSetId, String paramName){
		return getDHTMLRptSet(sessionId, rptSetId).getParameterIsOnlySelect(paramName);
	}

	public boolean isParameterReferedBy(String sessionId, String rptSetId, String paramName){
		return getDHTMLRptSet(sessionId, rptSetId).getParameterIsReferedBy(paramName);
	}

	public String[][] getParameterDisplayAndRealValues(String sessionId, String rptSetId, String paramName){
		DHTMLRptSet rset=getDHTMLRptSet(sessionId, rptSetId);
		// Values are resolved in the report set's locale, taken from its own session rather than
		// from the session id passed in.
		return rset.getParameterDisplayAndRealValues(paramName,getRptSetLocale(getDHTMLSession(rset.getSessionId()), rset));
	}
	
	/**
	 * This overload has no page to resolve and always returns null; callers need the one with page
	 * name and key.
	 */
	public PropertyInfo getPagePropertyInfo(String sessionId, String rptSetId,
			String rptName, String propName) {
		return null;
	}

	/**
	 * The page panel is found by page name and key; a missing panel gives null, otherwise the
	 * wrapper gets no mapping names and records the ids so later build calls can find the sheet
	 * again.
	 */
	public PropertyInfo getPagePropertyInfo(String sessionId, String rptSetId,
			String rptName, String propName, String pageName, String pageKey) {
		JetRptObject obj = getDHTMLRptSheet(sessionId, rptSetId, rptName)
		.getPagePanel(rptSetId, rptName, pageName, pageKey);
		PropertyInfoImpl ret;
		ret = null;
		if (obj != null)
			{ ret = new PropertyInfoImpl(obj, propName, new String[0], getDHTMLRptSet(sessionId, rptSetId).isAdvanceUser);
			ret.sessionId = sessionId;
			ret.rptSetId = rptSetId;
			ret.rptName = rptName;
		}
		return ret;
	}

	/**
	 * Wraps the report object itself. Mapping names are looked up for every property except
	 * "Name"; a lookup failure is logged and leaves the list empty, and a failed report lookup
	 * makes the method return null.
	 */
	public PropertyInfo getReportPropertyInfo(String sessionId, String rptSetId, String rptName,
			String propName){
		JetRptObject rep = null;
		try {
			if (rep == null) {
				rep = ds.getReport(rptSetId, rptName, null);
			}
		} catch (JRScheduleException ex) {
			if (JDLog.isError(3)) {
				JDLog.error(3, 3910236, ex);
			}
		}
		PropertyInfoImpl ret = null;
		if (rep != null) {
			DisplayName[] displayNames = null;
			if(!propName.equals("Name")){
				try {
					displayNames = ds.getChangeByResourceNames(rptSetId, rptName, 
							null, rep.getInstName(), propName);
				} catch (Throwable ex) {
					if (JDLog.isError(3)) {
						JDLog.error(3, 3910236,ex);
					}
				}
			}
			// toMappingNames turns a null or empty lookup into an empty array, so PropertyInfoImpl
			// always gets a non-null list.
			String[] mappingNames = toMappingNames(displayNames);
			ret = new PropertyInfoImpl(rep, propName, mappingNames, getDHTMLRptSet(sessionId, rptSetId).isAdvanceUser);
			ret.sessionId = sessionId;
			ret.rptSetId = rptSetId;
			ret.rptName = rptName;
		}
		return ret;
	}

	public PropertyInfo getPropertyInfo(String sessionId, String rptSetId,
			String rptName, String domId, String propName) {
		return getPropertyInfo(sessionId,rptSetId, rptName, domId, null, propName);
	}

	/**
	 * Resolves the report object behind a DOM id, optionally narrows it to a named child, then
	 * wraps it with mapping names and, for "Format" and "SpecialFunc", a list of allowed values
	 * with the current value's index.
	 */
	public PropertyInfo getPropertyInfo(String sessionId, String rptSetId,
			String rptName, String domId, String childName,String propName) {
		JetRptObject obj = (JetRptObject)getDHTMLRptSheet(sessionId, rptSetId, rptName)
		.getRstObj(domId).getTemplate();
		// "Scope" is offered only for objects inside a crosstab and for table cells, and only when
		// the object has that property; every other case returns null, which the build methods
		// pass on as null.
		if (propName.equals("Scope")) {
			if (obj.getParent() != null
					&& obj.getParent() instanceof JetRptCTCrossTab) {
				if (obj.nameToProperty(propName) == null) {
					return null;
				}
			} else if (obj instanceof JetRptTableCell) {
				if (obj.nameToProperty(propName) == null) {
					return null;
				}
			} else {
				return null;
			}
		}
		// A child name picks either the chart component of that name inside a chart platform, or,
		// for a group header or footer, its parent group when the names match; with no match the
		// original object is kept.
		if(childName!=null){
			if(obj instanceof JetRptChartPlatform){
				JetRptChartPlatform plat=(JetRptChartPlatform)obj;
				Vector vec=plat.getChildren();
				for(int i=0;i<vec.size();i++){
					JetRptChartComponent com=(JetRptChartComponent)vec.get(i);
					if(com.getInstName().equals(childName)){
						obj=com;
						break;
					}
				}
			}else if(obj instanceof JetRptGroupHeaderPanel || obj instanceof JetRptGroupFooterPanel ){
				JetRptObject parent=(JetRptObject)obj.getParent();
				if(parent.getInstName().equals(childName)) obj=parent;
				}
		}
		// The sub-report key scopes the resource lookups below to the sub-report that holds the
		// DOM element.
		String subRptKey = DToolkit.getSubReportKey(getDHTMLRptSheet(sessionId, rptSetId, rptName), domId);
		DisplayName[] displayNames = null;
		// Mapping names are looked up only when the object has the property; any throwable is
		// logged at level 3 and leaves the list empty.
		if(!propName.equals("Name") && obj.nameToProperty(propName)!=null){
			try {
				displayNames = ds.getChangeByResourceNames(rptSetId, rptName, 
						subRptKey, obj.getInstName(), propName);
			} catch (Throwable ex) {
				if (JDLog.isError(3)) {
					JDLog.error(3, 3910298,ex);
				}
			}
		}
		
		String[] mappingNames = toMappingNames(displayNames);
		PropertyInfoImpl ret = new PropertyInfoImpl(subRptKey, sessionId,rptSetId,rptName, obj,
				propName, mappingNames, getDHTMLRptSet(sessionId, rptSetId).isAdvanceUser);
		// Requesting "Format" assumes the object is a JetRptField, because it is cast to get the
		// format types; the index is the position of the current value in that list.
		if(propName.equals("Format")){
			String[] fmtTypes = ds.getFormatTypes(rptSetId, rptName, (JetRptField) obj);
			ret.setValueList(fmtTypes);
			ret.setValueIndex(DHTMLUtil.indexOf(ret.getValueList(), 
				ret.getValueFromObj(obj, "Format")));
		}
		// Allowed special functions depend on the SQL type of the grouped column. An empty groupBy
		// falls back to the mapping name of the group's business-logic column; the type is read
		// from the group's dataset, and the numeric function ids are turned into strings for the
		// value list.
		if (obj instanceof JetRptGroupPanel && propName.equals("SpecialFunc")) {
			try{
				String groupBy=((JetRptGroupPanel) obj).groupBy.get();
				if(groupBy==null || groupBy.trim().equals("")){
					String blcolumName=((JetRptGroupPanel) obj).blColumnName.get();
					groupBy= DisplayNames.getMappinNameByBlname(sessionId, rptSetId,rptName,subRptKey, obj.getInstName(), blcolumName);
				}
				String id = RptToolkit.getDatasetIdByComName(ds, rptSetId, rptName,subRptKey, obj.getInstName());
				int sqlType=ds.getResourceSqlTypeForDataset(rptSetId, rptName, id, groupBy,subRptKey);
				int[] ids = Functions.getSpecFuncForType(sqlType);
				// When the type has no functions the value list is left as the constructor built
				// it; any exception on this path is only logged.
				if (ids != null) {
				  String[] availableFuncs = new String[ids.length];
				  for (int i = 0; i < ids.length; i++) {
				    availableFuncs[i] = String.valueOf(ids[i]);
				  }
				  ret.setValueList(availableFuncs);
				  ret.setValueIndex(DHTMLUtil.indexOf(ret.getValueList(), ret.getValueFromObj(obj, "SpecialFunc")));
				}
	    	}catch(Exception ex){
	    		if(JDLog.isError(2)){
	    			JDLog.error(2,ex);
	    		}
	    	}
		}
		return ret;
	}	
	
	/**
	 * The sheet keeps one Search: the first call creates it and later calls refresh its columns,
	 * so state set earlier such as the dataset survives. It is stored back in either case.
	 */
	public SearchInfo getSearchInfo(String sessionId, String rptSetId, String rptName) throws JRScheduleException {
		DHTMLSession session = getDHTMLSession(sessionId);
		DHTMLRptSet rset = session.getDHTMLRptSet(rptSetId);
		DHTMLRptSheet rptSheet = rset.getDHTMLRptSheet(rptName);
		Search search = rptSheet.getSearch();
		if(search == null){
			search = new Search(ds, session, rset, rptSheet);
		}else{
			search.refreshColumns();
		}
		rptSheet.setSearch(search);
		return search.getSearchInfo();
	}
	
	/**
	 * A non-empty dataset id resets the sheet's find state (target object, targets and target
	 * page) before the search is pointed at that dataset, so an old find result cannot carry over.
	 */
	public SearchInfo getSearchInfo(String sessionId, String rptSetId, String rptName, String dsid) throws JRScheduleException {
		SearchInfo info = getSearchInfo(sessionId, rptSetId, rptName);
		if(dsid != null && dsid.length() != 0){
			DHTMLRptSheet rptSheet = getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).getDHTMLRptSheet(rptName);
			Search search = rptSheet.getSearch();
			rptSheet.getFind().targetObj = null;
			rptSheet.getFind().targets = new Vector();
			rptSheet.getFind().targetPageNum = 0;
			search.setDsid(rptSheet, dsid);
			return search.getSearchInfo();
		}
		return info;
	}
	
	/**
	 * Unlike getSearchInfo, this always builds a new Search and replaces the stored one, dropping
	 * earlier search state.
	 */
	public SearchInfo updateSearchInfo(String sessionId, String rptSetId, String rptName) throws JRScheduleException {
		DHTMLSession session = getDHTMLSession(sessionId);
		DHTMLRptSet rset = session.getDHTMLRptSet(rptSetId);
		DHTMLRptSheet rptSheet = rset.getDHTMLRptSheet(rptName);
		Search search = new Search(ds, session, rset, rptSheet);
		rptSheet.setSearch(search);
		return search.getSearchInfo();
	}
	
	public int getPageCompCount(String sessionId, String rptSetId,
			String rptName, String type) {
		return getDHTMLRptSheet(sessionId, rptSetId, rptName)
				.getCompCount(type);
	}

	/**
	 * Prefers the sheet's browser type, falls back to the report set's when the sheet is missing
	 * or the set lookup throws, and returns 0 when neither exists.
	 */
	public int getBrowserType(String sessionId, String rptSetId, String rptName) {
		DHTMLRptSheet sheet = getDHTMLRptSheet(sessionId, rptSetId, rptName);
		if (sheet != null) {
			return sheet.getBrowserType();
		}
		DHTMLRptSet set = null;
		try{
			set = getDHTMLRptSet(sessionId, rptSetId);
		}catch(RuntimeException ex){
			set = null;
		}
		if (set != null) {
			return set.getBROWSER_TYPE();
		}
		return 0;
	}

	public boolean hasMaster(String sessionId, String rptSetId, String rptName) {
		return getDHTMLRptSheet(sessionId, rptSetId, rptName).hasMaster();
	}

	/**
	 * Engine errors are logged and reported as no previous record; hasNextDetail below does the
	 * same.
	 */
	public boolean hasPrevDetail(String sessionId,String rptSetId, String rptName) {
		boolean r = false;
		try {
			r = ds.hasPrevRecordForDetail(rptSetId, rptName);
		} catch (Exception ex) {
			if (JDLog.isError(3)) {
				JDLog.error(3, 3910299, ex);
			}
		}
		return r;
	}

	public boolean hasNextDetail(String sessionId, String rptSetId,String rptName) {
		boolean r = false;
		try {
			r = ds.hasNextRecordForDetail(rptSetId, rptName);
		} catch (Exception ex) {
			if (JDLog.isError(3)) {
				JDLog.error(3, 3910237, ex);
			}
		}
		return r;
	}

	public boolean isLink(String sessionId, String rptSetId, String rptName) {
		return getDHTMLRptSheet(sessionId, rptSetId, rptName).isLink();
	}

	/**
	 * The session and set ids are not used; an empty parameter table is passed on and a
	 * JDException yields null.
	 */
	public byte[] copyOctet(String sessionId, String rptSetId) throws IOException {
		try {
			return copyOctet(new Hashtable());
		}catch(JDException ex) {
			return null;
		}
	}
	
	public String getColName(String pCellKey, String sessionId, String rptSetId, String rptName){
		return DToolkit.getColName(getDHTMLRptSheet(sessionId, rptSetId, rptName), pCellKey);
	}
	
	/**
	 * Finds the container that a top-N setting applies to for the object behind a result key; any
	 * missing piece on the way (key, sheet, result or template) gives null.
	 */
	public String getTopNCompName(String rstKey, String sessionId, String rptSetId, String rptName) {
		String target = null;
		if(rstKey == null) return null;
		DHTMLRptSheet rptSheet=getDHTMLRptSheet(sessionId, rptSetId, rptName);
		if(rptSheet==null) return null;
		JRObjectResult rstObj = rptSheet.getRstObj(rstKey);
		if(rstObj==null) return null;
		JetRptObject tempTarget = (JetRptObject)rstObj.getTemplate();
		if(tempTarget==null) return null;
		// walk up to the nearest group (only before any detail), section, table or crosstab
		JetRptObject tempTarget1=tempTarget;
		boolean isDetail=true;
		// The walk stops at the report itself; when no container is met, the report matches none
		// of the checks below and the result stays null.
		for(; !(tempTarget1 instanceof JetRptReport); tempTarget1=(JetRptObject)tempTarget1.getParent()){
			if(tempTarget1 instanceof JetRptTableDetail 
					|| tempTarget1 instanceof JetRptDetailPanel){
				isDetail=false;
			}else if((isDetail && tempTarget1 instanceof JetRptGroupPanel) 
					|| tempTarget1 instanceof JetRptSectionObject
					|| tempTarget1 instanceof JetRptNewTable 
					|| tempTarget1 instanceof JetRptCTCrossTab){
				break;
			}
		}
		if(tempTarget1 instanceof JetRptGroupPanel){
			if(JDLog.isAd()) JDLog.print("target is JetRptGroupPanel!");
				target=tempTarget1.getInstName();
		}else if(tempTarget1 instanceof JetRptNewTable){
			if(JDLog.isAd()) JDLog.print("target is JetRptNewTable!");
				target=tempTarget1.getInstName();
		}else if(tempTarget1 instanceof JetRptSectionObject){
			if(JDLog.isAd()) JDLog.print("target is JetRptSectionObject!");
			target=tempTarget1.getInstName();
		}else if(tempTarget1 instanceof JetRptCTCrossTab){
			target=tempTarget1.getInstName();
		}
		
		return target;
	}

	/**
	* 各种Dlg,只显示,"Child.Name - Child.BL colName(Child instname)".
	*/
	private String[] buildDisplayNames(String sessionId, String rptSetId,
			String rptName, String SubRptKey, String[] instNames)
			throws JRScheduleException{
		// Outside a sub-report there is no prefix; a sub-report without a display name is labelled
		// by its instance name.
		String pre = "";
		if (SubRptKey != null){
			JetRptReport sr = ds.getReport(rptSetId, rptName, SubRptKey);
			String name = sr.getDisplayName();
			if(name==null || name.equals("")) name=sr.getInstName();
			pre = name+" - ";
		}
		String[] s = new String[instNames.length];
		int[] indent = new int[instNames.length];
		// The first entry has indent 0. Each later one climbs from the object itself through its
		// parents until one matches an earlier entry, and indents one step past that entry; no
		// match leaves it at 0. E.g. names {g1, g2} with g2 inside g1 give indents {0, 1}.
		for (int i = 0; i < instNames.length; i++) {
			if (i != 0) {
				JetRptObject parent = ds.getObjectByInstName(rptSetId, rptName, instNames[i], SubRptKey);
				while(parent != null){
					String pName = parent.getInstName();
					boolean has=false;
					for (int j = i - 1; j >= 0; j--) {
						if(pName.equals(instNames[j])){
							indent[i] = indent[j] + 1;
							has = true;
							break;
						}
					}
					if(has) break;
					parent = (JetRptObject) parent.getParent();
				}
			} else {
				indent[i] = i;
			}
		}
		for (int i = 0; i < instNames.length; i++) {
			String indentStr = "";
			// Each indent level adds two HTML non-breaking spaces, so the text is meant for HTML
			// output.
			for(int j = 0; j < indent[i]; j++){
				indentStr += "&nbsp;&nbsp;";
			}
			JetRptObject obj = ds.getObjectByInstName(rptSetId, rptName, instNames[i], SubRptKey);
			if(obj instanceof JetRptGroupPanel){
				RptToolkit.getDatasetIdByComName(
						DHTMLService.instance.ds, rptSetId, rptName, SubRptKey, instNames[i]);
				String column=((JetRptGroupPanel)obj).groupBy.get();
				String renameColum=column;
				// The grouped column is shown by display name when it appears among the sortable
				// mapping names; with several matches the last one wins, and with none the raw
				// column name stays.
				String[][] mappingNameAndDisplayNames=DisplayNames.getCanSortMappingNamesAndDisplayNames(
						sessionId, rptSetId,rptName, SubRptKey, instNames[i],false);
				if(mappingNameAndDisplayNames!=null && mappingNameAndDisplayNames.length>0){
					for(int j=0;j<mappingNameAndDisplayNames.length;j++){
						String mappingName=mappingNameAndDisplayNames[j][0];
						String displayName=mappingNameAndDisplayNames[j][1];
						if(mappingName.equals(column)){
							renameColum=displayName;
						}
					}
				}
				s[i] = indentStr + pre + renameColum+"("+getDHTMLDataInfo().getDisplayNameByInstName(
										rptSetId, rptName, SubRptKey, instNames[i])+")";
			}else{
				s[i]=indentStr + pre + getDHTMLDataInfo().getDisplayNameByInstName(
						rptSetId, rptName, SubRptKey, instNames[i]);
				
			}
		}
		return s;
	}
	
	/**
	 * 获取各dialog相关的信息
	 * @param sessionId
	 * @param rptSetId
	 * @param rptName
	 * @param dlgName
	 */
	public Vector getDlgStatus(String sessionId, String rptSetId, String rptName, String dlgName) throws JRScheduleException{
		// Slot 0 of the sheet's status vector is refreshed with a display-name array per
		// sub-report; later slots are left as setDlgStatus stored them. Only "sort" and "filter"
		// fill components; any other dialog name gets empty arrays.
		DHTMLRptSheet rptSheet = getDHTMLRptSheet(sessionId, rptSetId, rptName);
		Vector v = rptSheet.getDlgStatus(dlgName);
		String[] SubRptKeys = this.getSubReportKeys(rptSetId, rptName);
		String[][] instNames = new String[SubRptKeys.length][];
		for(int i = 0; i < SubRptKeys.length; i++){
			String SubRptKey = SubRptKeys[i];
			String[] names = new String[0];
			if(dlgName.equals("sort")){
				names = getDHTMLDataInfo().getSortComponents(rptSetId, rptName, SubRptKey);
			}else if(dlgName.equals("filter")){
				names = getDHTMLDataInfo().getFilterComponents(rptSetId, rptName, SubRptKey);
			}
			instNames[i] = buildDisplayNames(sessionId, rptSetId, rptName, SubRptKey, names);
		}
		// A missing or empty vector gets slot 0 added; an existing one has slot 0 replaced, so the
		// rest of the stored dialog state is kept.
		if(v == null){
			v = new Vector();
			v.add(instNames);
		}else if(v.size() > 0){
			v.set(0, instNames);
		}else{
			v.add(instNames);
		}
		rptSheet.setDlgStatus(dlgName, v);
		return v;
	}
	
	public String getRptSheetDesc(String rptSetId, String rptName) {
		String ret;
		try{
			// Any failure, including a missing description, is logged and turned into an empty
			// string; getRptSheetDisplayName below does the same.
			ret = ds.getReportInfo(rptSetId, rptName).getDescription().toString();
		}catch(Exception ex){
			if (JDLog.isError(2)){
				JDLog.error(2, 2910043, ex);
			}
			ret = "";
		}
		return ret;
	}
	
	public String getRptSheetDisplayName(String rptSetId, String rptName){
		try{
			return ds.getReportInfo(rptSetId, rptName).getDisplayName();
		}catch(Exception ex){
			if(JDLog.isError(2)){
				JDLog.error(2, 2910035, ex);
			}
			return "";
		}
	}
	
	/**
	 * Returns null when no parameter environment is available; otherwise the message from
	 * handleParameters when it is non-empty, else the interactive-mode messages each followed by a
	 * newline, where an empty string means there are none.
	 */
	public String checkSelectParameters(String sessionId, String rptSetId, String rptName, Hashtable params) {
		String result = null;
		DHTMLRptSet rset = getDHTMLRptSet(sessionId, rptSetId);

		// Messages are resolved in the report set's locale, looked up through the set's own
		// session.
		Locale locale = getRptSetLocale(getDHTMLSession(rset.getSessionId()), rset);
		
		PropertyMessageResourcesFactory factory = WebActLogic.getMsgFactory(sessionId, rptSetId, this);
		if(JDLog.isTrace(4)){
			JDLog.trace(4, "checkSelectParameters...");
			JDLog.trace(4, " params:"+params);
		}
		ParameterInteractiveModeEnv env = null;
		try{
			env = rset.getParamEnv();
		}catch(JRScheduleException ex){
			JDLog.error(2, ex);
		}
		if(JDLog.isTrace(4)){
			JDLog.trace(4, "PE:"+env);
		}
		if(env!=null){
			try{
				if(JDLog.isTrace(4)) JDLog.trace(4, "handleParameters Begin");
				result = handleParameters(env, params, locale, factory);
				if(JDLog.isTrace(4)) JDLog.trace(4, "handleParameters End "+result);
				if(result==null || result.length()==0){
					if(JDLog.isTrace(4)) JDLog.trace(4, "PE processInteractiveMode Begin");
					Vector v = env.processInteractiveModeParameterValues();
					result="";
					if(v!=null && v.size()!=0){
						for(String s : (Vector<String>)v){
							result+=s+"\n";
						}
					}
					if(JDLog.isTrace(4)) JDLog.trace(4, "PE processInteractiveMode End "+result);
				}
			}catch(Exception ex){
				if(JDLog.isError(2)) JDLog.error(2, 2910035, ex);
				result = ex.getMessage();
				if(result==null || result.length()==0) result = "handleParameters throw Exception.";
			}
		}
		return result;
	}

	public ParametersInfo getParametersInfo(String sessionId, String rptSetId) {
		DHTMLRptSet rset = getDHTMLRptSet(sessionId, rptSetId);
		Locale locale = getRptSetLocale(getDHTMLSession(rset.getSessionId()), rset);
		DHTMLSession session = getDHTMLSession(sessionId);
	    // Default values can depend on the browser's current time, so that time is passed along
	    // with the locale.
	    long browerTime = session.get_current_browser_time();
		return rset.getParametersInfo(locale, browerTime);
	}
	
	public ResultObjectImpl getParametersResultObject(String sessionId, String rptSetId) {
		NLSApplyParam param = getNLSApplyParam(sessionId, rptSetId);
		DHTMLSession session = getDHTMLSession(sessionId);
		DHTMLRptSet rs = getDHTMLRptSet(sessionId, rptSetId);
		return rs.getParametersResultObject(session.get_current_browser_time(), param);
	}

	public String[] getParameterNames(String sessionId, String rptSetId) {
		DHTMLRptSet rset = getDHTMLRptSet(sessionId, rptSetId);
		return rset.getParameterNames();
	}
	
	/**
	 * Splits the configured UI language at the first underscore: "en" gives language "en" alone,
	 * "zh_CN" gives language "zh" and country "CN".
	 */
	private Locale getUILocale(String sessionId,String rptSetId){
		String localeStr = getDHTMLConfig().getUILanguage(sessionId,rptSetId);
		int pos = localeStr.indexOf('_');
		String country = null;
		String language = null;
		if(pos == -1){
			language = localeStr;
		}else{
			language = localeStr.substring(0, pos);
			country = localeStr.substring(pos+1);
		}
		return country!=null?new Locale(language,country):new Locale(language);
	}

	public String[] getParameterDefaultValues(String sessionId, String rptSetId, String paramName) {
		DHTMLRptSet rset = getDHTMLRptSet(sessionId, rptSetId);
		Locale locale =getRptSetLocale(getDHTMLSession(rset.getSessionId()), rset);
		return rset.getParameterDefaultValues(paramName, locale);
	}
	
	public String getParameterDefaultValue(String sessionId, String rptSetId, String paramName){
		DHTMLRptSet rset = getDHTMLRptSet(sessionId, rptSetId);
		Locale locale =getRptSetLocale(getDHTMLSession(rset.getSessionId()), rset);
		return rset.getParameterDefaultValue(paramName, locale,getDHTMLSession(sessionId).get_current_browser_time());
	}

	public String getParameterFormat(String sessionId, String rptSetId, String paramName){
		return getDHTMLRptSet(sessionId, rptSetId).getParameterFormat(paramName);
	}

	public String getParameterType(String sessionId, String rptSetId, String paramName){
		return getDHTMLRptSet(sessionId, rptSetId).getParameterType(paramName);
	}

	public String getParameterPrompt(String sessionId, String rptSetId, String paramName){
		return getDHTMLRptSet(sessionId, rptSetId).getParameterPrompt(paramName);
	}

	public boolean isParameterRequired(String sessionId, String rptSetId, String paramName){
		return getDHTMLRptSet(sessionId, rptSetId).getParameterIsRequired(paramName);
	}
	
	/**
	 * Tells the parameter environment that one parameter changed and wraps the dependent
	 * parameters it returns; no environment, an error, or no dependents all give null.
	 */
	public ParametersInfo getReferedByParametersInfo(String sessionId, String rptSetId, String paramName, String paramValue){
		ParamDesc[] params = null;
		DHTMLRptSet rset=getDHTMLRptSet(sessionId, rptSetId);
		try {
			ParameterInteractiveModeEnv env = rset.getParamEnv();
			if (env != null) {
				params = env.paramValueChanged(paramName, paramValue);
			}
		} catch (Exception ex) {
			if(JDLog.isError(2)){
				JDLog.error(2, ex);
			}
			params = null;
		}
		if(params==null || params.length==0) return null;
		
		DHTMLSession session = getDHTMLSession(sessionId);
		Locale defaultLocale = getRptSetLocale(session,rset);
		long browserTime = session.get_current_browser_time();
		ParametersInfoImpl info=new ParametersInfoImpl();
		info.setCountry(rset.country);
		info.setLanguage(rset.language);
		// Each dependent parameter is converted with the set's default locale, the browser time
		// and the set's NLS flag.
		for(int i=0;i<params.length;i++){
			info.addParameter(ParameterKit.getParameter(params[i], defaultLocale, browserTime,rset.enableNLS));
		}
		return info;
	}
	
	public Hashtable getReferedByParameters(String sessionId, String rptSetId, String paramName, String paramValue){
		return getReferedByParameters(sessionId, rptSetId, paramName, (Object)paramValue);
	}
	
	public Hashtable getReferedByParameters(String sessionId, String rptSetId, String paramName, Object value) {
		DHTMLRptSet rset = getDHTMLRptSet(sessionId, rptSetId);
		
		Hashtable ret = setCascadingParamValue(paramName,value,rset);
		
		return (ret);
	}

	public String[] getJoinPathList(String sessionId, String rptSetId){
		return getDHTMLRptSet(sessionId, rptSetId).getJoinPathList();
	}
	
	public String getHelpRootPath(){
		return ReportEnv.helpPath;
	}
	
	public String getHelpPath(String helpIndex){
		String result = null;
		// The help index is resolved against the web application's real path; when it can't be
		// resolved null is returned and an error logged.
		String path = "/help/"+helpIndex;
		String ret = WebOSServiceImpl.getInstance().getRealPath(path);
		if (ret != null){
			result = ret;
			if (JDLog.isTrace(4)){
				JDLog.trace(4,34920043,""+result);
			}
		}else{
			if (JDLog.isError(2)){
				JDLog.error(2,30940032);
			}
		}
		return result;
	}
	
	public String getCatalogResourceName(String sessionId, String rptSetId, String rptName) {
		DHTMLRptSet rset = getDHTMLRptSet(sessionId, rptSetId);
		String ret = null;
		if (rset != null) {
			ret = rset.getCatalogName();
		}
		return ret;
	}
	
	public String getReportResourceName(String sessionId, String rptSetId, String rptName) {
		DHTMLRptSet rset = getDHTMLRptSet(sessionId, rptSetId);
		String ret = null;
		if (rset != null) {
			ret = rset.getReportSetName();
		}
		return ret;
	}
	
	public boolean getCanUndo(String sessionId, String rptSetId, String rptName) {
		// Undo and redo state is kept per report set, so the session and report name are not used
		// here.
		return ds.canUndo(rptSetId);
	}

	public boolean getCanRedo(String sessionId, String rptSetId, String rptName) {
		return ds.canRedo(rptSetId);
	}

	public DHTMLToolkit getDHTMLToolkit() {
		return new DHTMLToolkitImpl(this);
	}

	public DHTMLToolkitImpl getDHTMLToolkitImpl() {
		return new DHTMLToolkitImpl(this);
	}
	
	public void setDHTMLRptSheetByteArrayContent(String sessionId, String rptSetId, String rptName, byte[] content){
		DHTMLRptSheet rptSheet = getDHTMLRptSheet(sessionId, rptSetId, rptName);
		if(rptSheet!=null){
		    rptSheet.setByteArrayContent(content);
		}else{
			if (JDLog.isError(2)){
				JDLog.error(2, 2910059);
			}
		}
	}

	/**
	 * Sets or clears the given bits in the filter option mask of every report set in the session.
	 * Options above 15 and an empty session id are ignored. E.g. mask 3 with option 4 becomes 7
	 * when enabling; disabling 4 from 7 gives 3.
	 */
	public void setPopupFilterItemEnabled(String sessionId, int option,boolean isEnabled){
		if (sessionId == null || sessionId.equals("") 
				|| option > 15) {
			return;
		}
		DHTMLSession session = getDHTMLSession(sessionId);
		Enumeration e = session.getDHTMLRptSets().keys();
		String rptSetId = null;
		DHTMLRptSet rset = null;
		while(e.hasMoreElements()){
			rptSetId = (String)e.nextElement();
			rset = session.getDHTMLRptSet(rptSetId);
			if(isEnabled){
				rset.filterOptionEnable = rset.filterOptionEnable|option;
			}else{
				rset.filterOptionEnable = rset.filterOptionEnable&~option;
			}
		}
	}
	
	public String[] getSubReportKeys(String rptSetId, String rptName) {
		return DataKit.getReportEngineKeys(ds, rptSetId, rptName, null);
	}

	public String getSubReportKey(String sessionId, String rptSetId, String rptName, String domId){
		return DToolkit.getSubReportKey(getDHTMLRptSheet(sessionId, rptSetId, rptName), domId);
	}
	
	public boolean isSaved(String sessionId, String rptSetId){
		boolean isSaved = false;
		DHTMLRptSet rset = getDHTMLRptSet(sessionId, rptSetId);
		if(rset != null){
			isSaved = rset.getSaved();
		}
		return isSaved;
	}
	
	public boolean isRptSheetSaved(String sessionId, String rptSetId, String rptName){
		boolean isSaved = false;
		DHTMLRptSheet rs = getDHTMLRptSheet(sessionId, rptSetId, rptName );
		if(rs != null){
			isSaved = rs.isSaved();
		}
		return isSaved;
	}
	
	public String getReportName(String rptSetId, int index){
		return null;
	}
	
	public char[] copyText(String sessionId, String rptSetId) throws IOException {
		return null;
	}
	
	public Vector dispatch(String sessionId, Hashtable params) throws RptServerException, IOException {
		return null;
	}
	
	/**
	 * closeMode 0 marks the window to close and 1 to keep it open; isCloseWindow reads the same
	 * field.
	 */
	public void setCloseWindow(String sessionId, boolean isClose){
		DHTMLSession session = getDHTMLSession(sessionId);
		if(session != null){
			if(isClose){
				session.closeMode = 0;
			}else{
				session.closeMode = 1;
			}
		}
	}
	
	/**
	 * Applies the setting to every session currently held.
	 */
	public void setCloseWindow(boolean isClose){
		Enumeration e = dhtmlSessions.keys();
		while(e.hasMoreElements()){
			setCloseWindow((String)e.nextElement(), isClose);
		}
	}
	
	public boolean isCloseWindow(String sessionId){
		return getDHTMLSession(sessionId).closeMode == 0;
	}
	
	/**
	 * Maps the report's CSS file to the name of a known style; the first style whose path equals
	 * or ends with that file wins, and a blank file gives "".
	 */
	public String getCurrentStyle(String sessionId, String rptSetId, String rptName){
		String[][] styles = getStyleList();
		String cssName = "";
		String ret = "";
		try{
			cssName = ds.getCSSFileName(rptSetId, rptName);
			if(cssName == null || cssName.trim().equals("")) return ret;
			// A file name ending in "<CSS>" is a built-in style reference and is first turned into
			// its full path so it can match the style list.
			if(cssName.endsWith("<CSS>")){
				cssName = CssStyleSheetManager.getSuportStyleFullPath(cssName);
			}
		}catch(JRSInvalidParameterException ex){
			if(JDLog.isError(3)){
				JDLog.error(3, 3910073);
			}
		}catch(Exception ex){
			if(JDLog.isError(2)){
				JDLog.error(2, 2910062, ex);
			}
		}
		for(int i = 0; i < styles.length; i++){
			if(styles[i][1].equals(cssName) || styles[i][1].endsWith(cssName)){
				ret = styles[i][0];
				break;
			}
		}
		return ret;
	}

	/**
	 * Rows are {instance name, display name}; a page panel without a display name shows its
	 * instance name twice.
	 */
	public String[][] getPagePanelsObject(String sessionId, String rptSetId, String rptName) {
		PageLogic pageLogic=ObjectLogicFactory.getPageLogic();
		JetRptReport rpt=null;
		try{
			rpt = ds.getReport(rptSetId, rptName, null);
		}catch(Exception ex){
			if(JDLog.isError(2))JDLog.error(2,ex);
		}
		Vector v = pageLogic.getPagePanels(rpt);
		String[][] retNames = null;
		String ret = null;
		retNames = new String[v.size()][2];
		for(int i = 0; i < v.size(); i++) {
			JetRptPagePanel pp = (JetRptPagePanel)v.get(i);
			ret = pp.getDisplayName();
			String instname = pp.getInstName();
			if (ret == null) ret = instname;
			retNames[i][0] = instname;
			retNames[i][1] = ret;
		}
		return retNames;
	}	
	
	/**
	 * Without a session this counts as a first open.
	 */
	public boolean isFirstOpen(String sessionId) {
		DHTMLSession dhtmlsession = getDHTMLSession(sessionId);
		if (dhtmlsession != null){
			if (!dhtmlsession.isFistCreat()) { return false; }
		}
		return true;
	}
	
	/**
	 * "Always" shows the splash screen, the value tested on the second branch hides it,
	 * "OnlyFirstTime" follows isFirstOpen, and any other value or a missing session or setting
	 * shows it.
	 */
	public boolean isShowSpalshScreen(String sessionId) {
		DHTMLSession dhtmlsession = getDHTMLSession(sessionId);
		if (dhtmlsession != null && dhtmlsession.showSpalshScreen != null){
			if (dhtmlsession.showSpalshScreen.equalsIgnoreCase("Always")) { return true; }
			else if (dhtmlsession.showSpalshScreen.equalsIgnoreCase("Nerver")) { return false; }
			else if (dhtmlsession.showSpalshScreen.equalsIgnoreCase("OnlyFirstTime")){
				return isFirstOpen(sessionId);
			}
			return true;
		}
		return true;
	}

	public boolean isNewReportSet(String sessionId, String rptSetId) {
		boolean isNew = false;
		DHTMLRptSet rset = getDHTMLRptSet(sessionId, rptSetId);
		if(rset != null){
			isNew = rset.isNewReport();
		}
		return isNew;
	}
	
	/**
	 * Picks the first free name of the form reportN, counting from 1: with report1 and report2 in
	 * the set the result is report3. Without a usable set id or set, "report1" is returned.
	 */
	public String getUsableReportName(String rptSetId) {
		if (rptSetId == null || "InvalidRptSetId".equalsIgnoreCase(rptSetId)) return "report1";
		JetRptReportSet rs = ds.getReportSetById(rptSetId);
		if (rs == null) return "report1";
		String base = "report";
		int i = 1;
		String result = base + i;
		while (rs.getReport(result) != null) {
			i++;
			result = base + i;
		}
		return result;
	}
	
	/**
	 * A new report is allowed only for an existing, non-RSD report set, outside designer view
	 * mode, and when the named sheet has no head; it then depends on the set having a business
	 * view.
	 */
	public boolean canNewReport(String sessionId,String rptSetId, String rptName) {
		boolean isNew = false;
		DHTMLSession session = getDHTMLSession(sessionId);
		DHTMLRptSet rset = getDHTMLRptSet(sessionId, rptSetId);
		if (rset != null) {
			if(isRsdFile(sessionId, rptSetId)){
				return false;
			}
			if(session.isDesignerViewMode()){
				return false;
			}
			DHTMLRptSheet rptSheet =rset.getDHTMLRptSheet(rptName);
			if(rptSheet!=null&&rptSheet.head()!=null){
				return false;
			}else{
				isNew = rset.hasBusinessView(ds);
			}

		}
		return isNew;
	}

	public boolean isReportSetFirstOpen(String sessionId, String rptSetId){
		boolean isFirstOpen = false;
		DHTMLRptSet rs = getDHTMLRptSet(sessionId, rptSetId);
		if(rs != null){
			isFirstOpen = rs.getIsFirstOpen();
		}
		return isFirstOpen;
	}
	
	/**
	 * Returns properties of a field's renderer: the current renderer when its type matches,
	 * otherwise a new renderer of that type so its default values are shown.
	 */
	public PropertyInfo getRenderPropertyInfo(String sessionId, String rptSetId, String rptName, String domId, int renderType, String propName){
    	JetRptObject obj = (JetRptObject)getDHTMLRptSheet(sessionId, rptSetId, rptName).getRstObj(domId).getTemplate();
    	// The DOM object must be a field, because the renderer comes from its render mode.
    	RptRenderer render = ((JetRptField)obj).getJetRptMode().getCurrentRender();
    	if(render.getRenderType() == renderType){
    		obj = (JetRptObject)render;
    	}else{
    		// Each type code maps to one renderer class below; an unknown code leaves obj as the
    		// field itself.
    		switch(renderType){
    		case 0:
    			obj = new JetRptTextRender();
    			break;
    		case 1:
    			obj = new JetRptRankRender();
    			break;
    		case 2:
    			obj = new JetRptBarCodeRender();
    			break;
    		case 3:
    			obj = new JetRptImageRender();
    			break;
    		case 4:
    			obj = new JetRptTextFieldRender();
    			break;
    		case 5:
    			obj = new JetRptTextAreaRender();
    			break;
    		case 6:
    			obj = new JetRptChkBoxRender();
    			break;
    		case 7:
    			obj = new JetRptRadioBtnRender();
    			break;
    		case 8:
    			obj = new JetRptListRender();
    			break;
    		case 9:
    			obj = new JetRptDDListRender();
    			break;
    		case 10:
    			obj = new JetRptImageBtnRender();
    			break;
    		case 11:
    			obj = new JetRptButtonRender();
    			break;
    		case 12:
    			obj = new JetRptSubmitBtnRender();
    			break;
    		case 13:
    			obj = new JetRptResetBtnRender();
    			break;
    		case 14:
    			obj = new JetRptHiddenRenderer();
    			break;
    		default:
    			break;
    		}
    	}
    	String subRptKey = DToolkit.getSubReportKey(getDHTMLRptSheet(sessionId, rptSetId, rptName), domId);
    	DisplayName[] displayNames = null;
		if(!propName.equals("Name") && obj.nameToProperty(propName)!=null){
			try {
				displayNames = ds.getChangeByResourceNames(rptSetId, rptName, 
						subRptKey, obj.getInstName(), propName);
			} catch (Throwable ex) {
				if (JDLog.isError(3)) {
					JDLog.error(3, 3910298,ex);
				}
			}
		}
		
		String[] mappingNames = toMappingNames(displayNames);
    	PropertyInfoImpl ret = new PropertyInfoImpl(obj, propName, mappingNames, getDHTMLRptSet(sessionId, rptSetId).isAdvanceUser);
    	ret.sessionId = sessionId;
		ret.rptSetId = rptSetId;
		ret.rptName = rptName;
    	return ret;
    }
	
	/**
	 * A missing set, or a runtime error while looking it up, counts as not taglib.
	 */
	public boolean isTaglib(String sessionId, String rptSetId) {
		DHTMLRptSet set = null;
		try{
			set = getDHTMLRptSet(sessionId, rptSetId);
		}catch(RuntimeException ex){
			set = null;
		}
		if (set != null) {
			return set.isTaglib();
		}
		return false;
	}
	
	public static Designer getDesigner(String sessionId) {
		return DataKit.getDesigner(sessionId);
	}
	
	public CatalogInfo getCatalogInfo(String userName, String catalogName) {
		return getCatalogInfo(userName, catalogName, null);
	}
	
	/**
	 * Builds catalog info through the session's designer; null when there is no designer. An
	 * optional map can set a security provider and supply session, set id and catalog path.
	 */
	public CatalogInfo getCatalogInfo(String userName, String catalogName, HashMap hashmap) {
		Designer designer = DataKit.getDesigner(userName);
		if (designer == null) return null;
		String session = null, rptSetId = null, path = null;
		CatalogAPI core = designer.getCatalogAPI();
		if (hashmap != null && hashmap.size() > 0) {
			String catName = (String)hashmap.get("jrs.catalog");
			if (catName != null) {
				// The security provider is set only when the map names a catalog; errors are
				// logged and the lookup goes on without it.
				try {
					core.setSecurityProvider(BVUtils.makeSecurityProvider(catalogName, catName, (String)hashmap.get("jrs.security_file_name")));
				} catch (Exception ex) {
					if(JDLog.isError(2)){
						JDLog.error(2, ex);
					}
				}
			}
			session = (String)hashmap.get("sessionid");
			rptSetId = (String)hashmap.get("rptsetid");
			path = (String)hashmap.get("jrs.catalog");
			// When the map's catalog equals the user name, the real path is taken from the report
			// set's catalog name instead.
			if (userName.equals(path)) {
				path = getDHTMLRptSet(session, rptSetId).catName;
			}
		}
		return DataKit.getCatalogInfo(core, catalogName,session,rptSetId,path);
	}
	
	/**
	 * Returns the first view handle whose "name" equals catName; no designer, no match, or any
	 * throwable gives null.
	 */
	public String getBusinessLogicHandle(String sessionId, String blViewName, String rptName,String catName, String name) {
		try{
			Designer designer = DataKit.getDesigner(sessionId);
			if (designer == null) return null;
			CatalogAPI core = designer.getCatalogAPI();
			String[] handleIds = core.getBLViewHandles(blViewName, name);
			for (String hd : handleIds) {
				if (core.getString(hd, "name").equals(catName)) return hd;
			}
			return null;
		}catch(Throwable ex){
			return null;
		}
	}
	
	/**
	 * targetType may be a plain engine keyword or a JSON object holding "engine_keyword",
	 * "forCatalog", "filterSqlTypes" and "rcName". Unparseable JSON gives null.
	 */
	public CatalogInfo getCatalogInfo(String sessionId, String rptSetId, String rptName, String targetType){
		boolean isAllColum = true;
		String splitor = null;
		HashSet vec=null;
		if(targetType!=null && targetType.startsWith("{")){
			try{
			JSONObject jsonObj = new JSONObject(targetType);
			targetType = jsonObj.optString("engine_keyword", null);
			isAllColum = jsonObj.optBoolean("forCatalog");
			JSONArray arry=jsonObj.optJSONArray("filterSqlTypes");
			if(arry!=null && arry.length()>0){
				vec=new HashSet();
				for(int i=0;i<arry.length();i++)
					vec.add(arry.getInt(i));
			}
			splitor=jsonObj.optString("rcName", null);
			}catch(JSONException ex){
				if(JDLog.isError(2)){
					JDLog.error(2,ex);
				}
				return null;
			}
		}
		// Plain keywords keep isAllColum true and get the full catalog; JSON with forCatalog unset
		// or false builds only the report's data source tree, filtered by the given SQL types and
		// split by rcName.
		if(isAllColum){
			return DataKit.getCatalogInfo(ds, sessionId, rptSetId, rptName, targetType);
		}else{
			ResourceTreeBuilder builder = new ResourceTreeBuilder(sessionId, rptSetId);
			JNode root = builder.buildReportDSTree(rptSetId, rptName, targetType, splitor, vec);
			CatalogInfoImpl impl=new CatalogInfoImpl();
			impl.setDataSourcesTree(root);
			return impl;
		}
	}
	
	/**
	 * Result layout: [0] is a single row with the data source names, [1][i] the view handles of
	 * source i, and [2][i] their display names, falling back to each handle's "name" when the
	 * display name is empty.
	 */
	public String[][][] getNewReportInfo(String userName, String bvType)
			throws DesignerErrorException {
		Designer designer =  getDesigner(userName);
		CatalogAPI core = designer.getCatalogAPI();
		String[] dbs = core.getDataSources();
		String[][] handleIds = new String[dbs.length][];
		String[][] displayNames = new String[dbs.length][];
		for (int i = 0; i < dbs.length; i++) {
			handleIds[i] = core.getBLViewHandles(dbs[i], bvType);
			displayNames[i] = new String[handleIds[i].length];
			for (int j = 0; j < handleIds[i].length; j++) {
				displayNames[i][j] = core.getString(handleIds[i][j], "DisplayName");
				if (displayNames[i][j] == null || displayNames[i][j].length() == 0) {
					displayNames[i][j] = core.getString(handleIds[i][j], "name");
				}
			}
		}
		String[][][] infos = new String[3][][];
		infos[0] = new String[][] { dbs };
		infos[1] = handleIds;
		infos[2] = displayNames;
		return infos;
	}
	
	public String getBVTree(String userName, String type, 
			String bvsourceType, String bvName, boolean isGettingData,
			String dataSourceName) throws DesignerErrorException {
		throw new RuntimeException("This method is deprecated.");
	}
	
	private static ChartTypeInfoImpl chartTypeInfo = null;
	
	/**
	 * Built once under the instance lock and then kept in a static field, so later calls share the
	 * same object.
	 */
	public synchronized ChartTypeInfo getChartTypeInfo(){
		if(chartTypeInfo != null){
			return chartTypeInfo;
		}
		chartTypeInfo = new ChartTypeInfoImpl();
		String[] temp = chartTypeInfo.getChartTypeNames();
		for(int i=0; i<temp.length; i++){
			String[] subs = chartSubTypeNamesOf(i);
			chartTypeInfo.setSubTypes(temp[i], subs);
		}
		String[][][][] comboTypes = buildAvailableCombTypes(chartTypeInfo);
		chartTypeInfo.setAvailableCombTypes(comboTypes);
		return chartTypeInfo;
	}
	
	/**
	 * Type ids without a name in CHART_TYPE_INTEGERS are skipped, so a sub-type's position in the
	 * result can differ from its position in BUILTINTYPES.
	 */
	private String[] chartSubTypeNamesOf(int chartType){
		int[] typeIDs = chart.data.ChartTypeInfo.BUILTINTYPES[chartType];
		LinkedList names = new LinkedList();
		for(int i=0; i<typeIDs.length; i++){
			String key = (String)ChartPropertyValues.CHART_TYPE_INTEGERS.get(new Integer(typeIDs[i]));
			if(key == null){
				continue;
			}
			names.add(key);
		}
		return (String[])names.toArray(new String[names.size()]);
	}
	
	/**
	 * Result indexes are [primary type][sub-type][candidate][0 = primary index, 1 = sub-type
	 * index].
	 */
	private String[][][][] buildAvailableCombTypes(ChartTypeInfoImpl info){
		String[] targets = info.getChartTypeNames();
		int chartCount = targets.length;
		String[][][][] comboTypes = new String[chartCount][][][];
		for(int i=0; i<chartCount; i++){
			String[] currSubs = info.getSubTypeNames(targets[i]);
			int subCount = currSubs.length;
			comboTypes[i] = new String[subCount][][];
			for(int j=0; j<subCount; j++){
				String sub = currSubs[j];
				comboTypes[i][j] = buildComboTypes(info, targets[i], sub);
			}
		}
		return comboTypes;
	}
	
	/**
	 * Lists {primary index, sub-type index} pairs for every sub-type that can share a chart with
	 * sub; a sub that can't be added yields an empty table.
	 */
	private String[][] buildComboTypes(ChartTypeInfoImpl info, String prim, String sub){
		//预置information
		ChartDefinition def = new ChartDefinition();
		try {
			def.addType(sub, false);
		} catch (Exception e1) {
			return new String[0][0];
		}
	
		LinkedList result = new LinkedList();
		String[] primaries = info.getChartTypeNames();
		int primaryCount = primaries.length;
		for(int i=0; i<primaryCount; i++){
			String[] subs = info.getSubTypeNames(primaries[i]);
			for(int j=0; j<subs.length; j++){
				boolean match = true;
				String currSub = subs[j];
				//和自身必然可以组合
				if(!sub.equals(currSub)){
					try {
						def.addType(currSub, false);
					} catch (Exception ex) {
						match = false;
					}
					if(ComboTypes.canNotCombo(prim, sub, primaries[i], currSub)){
						match = false;
					}
				}
				if(match){
					result.add(String.valueOf(i));
					result.add(String.valueOf(j));
				}
			}
		}
		// result holds flat index pairs, so its size is halved. With at most one pair, which is
		// only the type itself, an empty table is returned.
		int size = result.size() >> 1;
		if(size <= 1){
			return new String[0][0];
		}
		String[][] totals = new String[size][2];
		for(int i=0; i<size; i++){
			// Pair i sits at positions 2i and 2i+1, e.g. the third pair at positions 4 and 5.
			int index = i << 1;
			totals[i][0] = (String)result.get(index);
			totals[i][1] = (String)result.get(index + 1);
		}
		return totals;
	}

	
	public String[] getChartPrimTypeName(){
		return new String[]{"Bar","Bench","Line","Area","Pie","Radar","Gauge","Surface", "Scatter","Bubble","Stock"};
	}

	public String[] getChartSubTypeName(int chartType){
		int[] types = chart.data.ChartTypeInfo.BUILTINTYPES[chartType];
		Vector v = new Vector();
		String ret = null;
		for(int i=0; i<types.length; i++){
			ret = (String)ChartPropertyValues.CHART_TYPE_INTEGERS.get(new Integer(types[i]));
			if (ret == null) continue;
			v.add(ret);
		}
		return (String[])v.toArray(new String[v.size()]);
	}

	/**
	 * Builds the same [primary][sub-type][candidate] layout as buildAvailableCombTypes, but from
	 * the fixed primary name list and only the addType check, without the ComboTypes rules.
	 */
	public String[][][][] getChartAvailableComboType() {
		String[] prims = getChartPrimTypeName();
		String[] subs = null;
		String[][] combos = (String[][])null;
		String[][][][] comboTypes = new String[prims.length][][][];
		for (int i = 0; i < prims.length; i++) {
			subs = getChartSubTypeName(i);
			comboTypes[i] = new String[subs.length][][];
			for (int j = 0; j < subs.length; j++) {
				combos = getComboTypesOf(subs[j]);
				comboTypes[i][j] = combos;
			}
		}
		return comboTypes;
	}

	/**
	 * A sub-type that can't be added gives an empty table; the sub-type itself is always counted,
	 * and others are kept when addType on the shared definition succeeds.
	 */
	private String[][] getComboTypesOf(String subType) {
		String[][] combos = (String[][])null;
		ChartDefinition def = new ChartDefinition();
		try {
			def.addType(subType, false);
		} catch (IllegalArgumentException ex) {
			return new String[0][0];
		} catch (Exception ex2) {
			return new String[0][0];
		}
		Vector indexes = new Vector();
		String[] primTypes = getChartPrimTypeName();
		for (int i = 0; i < primTypes.length; i++) {
			String[] sub = getChartSubTypeName(i);
			for (int j = 0; j < sub.length; j++) {
				if (subType.equals(sub[j])) {
					String[] inte = { String.valueOf(i), String.valueOf(j) };
					indexes.add(inte);
				} else {
					try {
						def.addType(sub[j], false);
						String[] inte = { String.valueOf(i), String.valueOf(j) };
						indexes.add(inte);
					} catch (Exception e) {
					}
				}
			}
		}
		// A single entry is only the type itself, so the result is reported as empty.
		if (indexes.size() <= 1) return new String[0][0];
		combos = new String[indexes.size()][2];
		for (int i = 0; i < indexes.size(); i++) {
			combos[i][0] = ((String[])indexes.get(i))[0];
			combos[i][1] = ((String[])indexes.get(i))[1];
		}
		return combos;
	}
	
	public boolean isDesignerViewMode(String sessionId, String rptSetId) {
		DHTMLSession session = getDHTMLSession(sessionId);
		if(session != null){
			return session.isDesignerViewMode();
		}
		return false;
	}

	public String buildPropertyElement(String sessionId, String rptSetId, String rptName,
			String domId, String propName) {
		return buildPropertyElement(sessionId, rptSetId, rptName, domId, null, propName);
	}

	public String buildPropertyElement(String sessionId, String rptSetId, String rptName,
			String domId, String childName, String propName) {
		PropertyInfo pInfo =  getPropertyInfo(sessionId, rptSetId, rptName, domId, childName, propName);
		return pInfo == null? null : pInfo.build(); 
	}

	public String buildRenderPropertyElement(String sessionId, String rptSetId,
			String rptName, String domId, int renderType, String propName) {
		PropertyInfo pInfo =  getRenderPropertyInfo(sessionId, rptSetId, rptName, domId, renderType, propName);
		return pInfo == null? null : pInfo.build(); 
	}

	public String buildReportPropertyElement(String sessionId, String rptSetId, String rptName, String propName){
		PropertyInfo pInfo = getReportPropertyInfo(sessionId, rptSetId, rptName, propName);
		return pInfo == null? null : pInfo.build(); 
	}
	
	public String buildPagePropertyElement(String sessionId, String rptSetId,
			String rptName, String propName, String pagePanelName,
			String pagePanelInstName) {
		PropertyInfo pInfo = getPagePropertyInfo(sessionId, rptSetId, rptName, propName, pagePanelName, pagePanelInstName);
		return pInfo == null? null : pInfo.build();
	}
	
	/**
	 * Only the "taglib" request is answered; a missing or other "for" value gives null.
	 */
	public Hashtable handleDHTMLRunTimeInfo(Hashtable params) {
		String forWhat = (String)params.get("for");
		if(forWhat==null) return null;
		if(forWhat.equals("taglib"))
			return TaglibLogic.getInfo(params);
		return null;
	}
	
	public String getPropertyValue(String sessionId, String rptSetId,
			String rptName, String domId, String childName, String propName) {
		PropertyInfo info = getPropertyInfo(sessionId, rptSetId, rptName, domId, childName, propName);
		String value = null;
		if (info != null) {
			value = info.getValue();
		}
		return value;
	}
	
	public String[] getPropertyValueList(String sessionId, String rptSetId,
			String rptName, String domId, String childName, String propName) {
		PropertyInfo info = getPropertyInfo(sessionId, rptSetId, rptName, domId, childName, propName);
		String[] valueList = null;
		if (info != null) {
			valueList = info.getValueList();
		}
		return valueList;
	}

	public List getTempFileDirectories(){
		List result = new ArrayList();
		Enumeration e = dhtmlSessions.keys();
		String sessionId = null;
		DHTMLSession session = null;
		String path = null;
		while(e.hasMoreElements()){
			sessionId = (String)e.nextElement();
			session = (DHTMLSession)dhtmlSessions.get(sessionId);
			path = session.getPath();
			if(path != null){
				result.add(path);
			}
		}
		return result;
	}
	
	public Vector getRuntimeDHTMLReportsStatus(String sessionId) {
		return openTaskManager.getRunningReportsInfo(sessionId);
	}
	
	/**
	 * Only tasks running in the background return info; unknown or foreground tasks give null.
	 */
	public DHTMLRunTimeReportInfo getBackgroundReportInfo(String openTaskId){
		RunTimeReportInfo info = openTaskManager.getRunTimeReportInfo(openTaskId);
		if(info != null && info.isBackground()){
			return info.getDHTMLRunTimeReportInfo();
		}else{
			return null;
		}
	}
	
	public void closeBackgroundReport(String sessionId,String openTaskId){
		openTaskManager.closeBackgroundReport(sessionId,openTaskId,false);
	}
	
	/**
	 * 停止运行后台报表
	 * @param sessionId
	 * @param openTaskId
	 */
	public boolean stopProcessingBackgroundReport(String sessionId,String openTaskId){
		return openTaskManager.stopProcessingBackgroundReport(sessionId, openTaskId);
	}
	
	/**
	 * 重启后台运行报表
	 * @param openTaskId
	 */
	 public void reStartRunBackgroundReport(String openTaskId){
		// The task must exist; it is restarted only when it is stopped, and otherwise left as it
		// is.
		RunTimeReportInfo runTimeReportInfo = openTaskManager.getRunTimeReportInfo(openTaskId);
		if(runTimeReportInfo.isStoped()){
			runTimeReportInfo.reStart();
		}
	}
	
	/**
	 * 将后台运行的报表转交给新的openTaskId
	 * @param oldOpenTaskId
	 * @param newOpenTaskId
	 */
	public void openBackgroundReport(String oldOpenTaskId,
			String newOpenTaskId) throws Exception{
		FilterUIUtil.trace("DHTMLService.openBackgroundReportURI(oldOpenTaskId:\""+oldOpenTaskId+"\",newOpenTaskId:\""+newOpenTaskId+"\")");
		// Hands a background task over to a new task id: it stops running in the background, takes
		// the new id as PID, and is saved back under the old id. Unknown and foreground tasks
		// throw distinct exceptions.
		RunTimeReportInfo runTimeReportInfo = openTaskManager.getRunTimeReportInfo(oldOpenTaskId);
		if(runTimeReportInfo == null){
			throw new NotReportException();
		}else if(!runTimeReportInfo.isBackground()){
			throw new NotBackgroundReportException();
		}else{
			runTimeReportInfo.switchReportBackgroundRunStatus(newOpenTaskId, false);
			runTimeReportInfo.setPID(newOpenTaskId);
			openTaskManager.updateRunTimeReportInfo(oldOpenTaskId, runTimeReportInfo);
		}
	}
	
	/**
	 * 返回后台运行报表的打开地址（只适用于后台运行报表）
	 * @param openTaskId
	 */
	public String openBackgroundReportURI(String userSessionId,
			String openTaskId) throws Exception {
		FilterUIUtil.trace("DHTMLService.openBackgroundReportURI(userSessionId:\""+userSessionId+"\",openTaskId:\""+openTaskId+"\")");
		RunTimeReportInfo runTimeReportInfo = openTaskManager.getRunTimeReportInfo(openTaskId);
		if(runTimeReportInfo == null){
			throw new NotReportException();
		}else if(!runTimeReportInfo.isBackground()){
			throw new NotBackgroundReportException();
		}else{
			return runTimeReportInfo.getOpenUri();
		}
		
	}

	public boolean isFinishPipeline(String userName, String rptSetId,String rptName) {
		return getDHTMLRptSheet(userName, rptSetId, rptName).isFinishPipeline();
	}
	
	public void notify_change_engine_dosort_buffer_size(int isize){
		openTaskManager.notify_change_engine_dosort_buffer_size(isize);
	}
	
	public String[] getAllFonts(){
		return FontSets.getAllFonts();
	}
	
	public boolean isRSDFile(String sessionId, String rptSetId){
		DHTMLRptSet rset = getDHTMLRptSet(sessionId, rptSetId);
		return rset.isRsdFile();
	}
	
	public int canDoAction(int actionId) {
		return 0;
	}
	
	/**
	 * Keeps slot 0 of the dialog's status vector (adding "" when there is none), drops every other
	 * slot, then appends the given strings. The third string is unescaped before it is stored, and
	 * a status that is not a String[] leaves only slot 0.
	 */
	public void setDlgStatus(String sessionId, String rptSetId, String rptName, String dlgName, Object status){
		DHTMLRptSheet sheet = getDHTMLRptSheet(sessionId, rptSetId, rptName);
		Vector v = sheet.getDlgStatus(dlgName);
		if(v == null){
			v = new Vector();
			v.add("");
		}else if(v.size() == 0){
			v.add("");
		}
		// Removal runs from the end so indexes of the slots still to be removed stay valid.
		for(int i = v.size() - 1; i > 0; i--){
			v.remove(i);
		}
		if(status instanceof String[]){
			String[] ss = (String[])status;
			for(int i = 0; i < ss.length; i++){
				if(i == 2){
					ss[i] = DHTMLUtil.unescape(ss[i]);
				}
				v.add(ss[i]);
			}
		}
		sheet.setDlgStatus(dlgName, v);
	}
	
	public PropertiesInfo getPropertisInfo(String sessionId, String rptSetId, String rptName, String domId, String propName) {
		return ComponentKit.getComponentProperties(sessionId, rptSetId, rptName, domId, propName);
	}
	
	public PropertiesInfo getPropertisInfo(String sessionId, String rptSetId, String rptName, String domId) {
		return ComponentKit.getComponentProperties(sessionId, rptSetId, rptName, domId);
	}
	
	public PropertiesInfo getRenderPropertyInfo(String sessionId, String rptSetId, String rptName, String domId, int renderType) {
		return ComponentKit.getRenderPropertyInfo(sessionId, rptSetId, rptName, domId, renderType);
	}

	public PropertiesInfo getPagePropertiesInfo(String sessionId, String rptSetId, String rptName,String domId, String domName) {
		return ComponentKit.getPageProperties(sessionId,rptSetId,rptName,domName,domId);
	}
	
	public PropertiesInfo getReportPropertiesInfo(String sessionId, String rptSetId, String rptName) {
		return ComponentKit.getReportProperties(sessionId,rptSetId,rptName);
	}
	
	public JNode getCubeTreeNode(String rptSetId, String catName, String bcName) {
		return getCubeTreeNode(rptSetId, catName, bcName, null);
	}
	
	/**
	 * A session id in the map is removed from it, so the caller's map is changed and the remaining
	 * entries go on to the tree builder.
	 */
	public JNode getCubeTreeNode(String rptSetId, String catName, String bcName, HashMap hashmap) {
		String sessionId = null;
		if (hashmap != null && hashmap.get("sessionid") != null) {
			sessionId = (String)hashmap.remove("sessionid");
		}
		return new ResourceTreeBuilder(sessionId, rptSetId).buildCubeNode(rptSetId, catName, bcName, hashmap);
	}
	
	/**
	 * Scope fields are copied into a resource scope of type 2; the formula's name info is left
	 * empty, and any throwable is logged and gives null.
	 */
	public FlyFormula getFlyFormula(String rptSetId, DHTMLFlyResourceScope scope, String formulaName) {
		try {
			FlyResourceScopeImpl impl = new FlyResourceScopeImpl();
			impl.setResourceType(2);
			impl.setBLName(scope.getBLName());
			impl.setKeyword(scope.getKeyword());
			impl.setReportName(scope.getReportName());
			FlyFormulaInfo info = ds.getFlyFormulaInfo(rptSetId, impl, formulaName);
			FlyFormula formula = new FlyFormula(info.getDisplayName(), info.getExpression(), info.getRoleType());
			NameInfo nameInfo = new NameInfo();
			formula.setNameInfo(nameInfo);
			return formula;
		} catch (Throwable ex) {
			if (JDLog.isError(2)) {
				JDLog.error(2, ex);
			}
		}
		return null;
	}

	public FlyMeasure getFlyMeasure(String rptSetId, DHTMLFlyResourceScope scope, String measureName) {
		try {
			FlyResourceScopeImpl impl = new FlyResourceScopeImpl();
			impl.setResourceType(2);
			impl.setBLName(scope.getBLName());
			impl.setKeyword(scope.getKeyword());
			impl.setReportName(scope.getReportName());
			FlyMeasureInfo info = ds.getFlyMeasureInfo(rptSetId, impl, measureName);
			FlyMeasure measure = new FlyMeasure(info.getBasedResource(), info.getDisplayName(), info.getFunction());
			// 'u' is kept when no data type can be found for the based resource.
			char dataType = 'u'; 
			try {
				// First the based resource is treated as a fly formula and its SQL type used; if
				// that throws, the business view tree is searched for a matching node and its data
				// SQL type used instead.
				FlyFormulaInfo flyinfo = ds.getFlyFormulaInfo(rptSetId, impl, info.getBasedResource());
				if (flyinfo != null) {
					dataType = DataTools.getDataType(flyinfo.getFlyFmlNameInfomation().getSqlType());
				}
			} catch (Exception ex) { //不是Fly Formula
				try {
					BLNode[] children = ds.getBusinessViewFromName(rptSetId, scope.getReportName(), scope.getBLName(), null).getBLChildren();
					BLNode target = null;
					for (int i = 0; i < children.length; i++) {
						target = findBLNode(info.getBasedResource(), children[i]);
						if (target != null) break;
					}
					// A scheduling error here is logged and leaves 'u'; other errors reach the
					// outer catch and make the method return null.
					dataType = DataTools.getDataType(ds.getDataSqlType(rptSetId, scope.getReportName(), scope.getBLName(), 2, target, null));
				} catch (JRScheduleException e) {
					if (JDLog.isError(2)) {
						JDLog.error(2, e);
					}
				}
			}
			measure.setDataType(String.valueOf(dataType));
			return measure;
		} catch (Throwable ex) {
			if (JDLog.isError(2)) {
				JDLog.error(2, ex);
			}
		}
		return null;
	}

	/**
	 * Depth-first search: element type 3 is treated as a Category and its children are searched in
	 * order; any other node matches when the resource name ends with its non-empty display name,
	 * e.g. "Orders.Amount" matches a node named "Amount".
	 */
	private BLNode findBLNode(String resourceName, BLNode root) {
		BLNode node = null;
		if (root.getElementType() == 3) {
			for (int i = 0, len = ((Category)root).getBLChildren().length; i < len; i++) {
				node = findBLNode(resourceName, ((Category)root).getBLChildren()[i]);
				if (node != null) return node;
			}
		} else {
			String dname = root.getDisplayName();
			if (!dname.equals("")) {
				if (resourceName.endsWith(dname)) {
					return root;
				}
			}
		}
		return node;
	}

	/**
	 * Returns null when the syntax check passes; a scheduling error returns its message, and any
	 * other throwable is logged and also returns null.
	 */
	public String checkFlyFormulaSyntax(String rptSetId, DHTMLFlyResourceScope scope, String formulaName, String expression) {
		String msg = null;
		try {
			FlyResourceScopeImpl impl = new FlyResourceScopeImpl();
			impl.setResourceType(2);
			impl.setBLName(scope.getBLName());
			impl.setKeyword(scope.getKeyword());
			impl.setReportName(scope.getReportName());
			ds.checkFlyFormulaSyntax(rptSetId, impl, formulaName, expression);
		} catch (JRScheduleException ex) {
			msg = ex.getMessage();
		} catch (Throwable ex) {
			if (JDLog.isError(2)) {
				JDLog.error(2, ex);
			}
		}
		return msg;
	}

	/**
	 * Returns the engine's answer, or false when anything throws.
	 */
	public boolean checkFlyResourceName(String rptSetId, DHTMLFlyResourceScope scope, String flyResourceName) {
		boolean ret = false;
		try {
			FlyResourceScopeImpl impl = new FlyResourceScopeImpl();
			impl.setResourceType(2);
			impl.setBLName(scope.getBLName());
			impl.setKeyword(scope.getKeyword());
			impl.setReportName(scope.getReportName());
			ret = ds.checkFlyResourceName(rptSetId, impl, flyResourceName);
		} catch (Throwable ex) {
			if (JDLog.isError(2)) {
				JDLog.error(2, ex);
			}
		}
		return ret;
	}
	
	/**
	 * Returns an empty table when the set id or report name is missing; otherwise the sheet's
	 * refresh interval under "autoRefreshReportIntervalTime".
	 */
	public Hashtable getAutoRefreshReportDataInfo(String sessionId, String rptSetId, String rptName){
		Hashtable result = new Hashtable();
		DHTMLSession session = null;
		DHTMLRptSet rptSet = null;
		DHTMLRptSheet rptSheet = null;
		if(rptSetId!=null && rptName!=null && !rptName.equals("")){
			session = instance.getDHTMLSession(sessionId);
			rptSet = session.getDHTMLRptSet(rptSetId);
			rptSheet = rptSet.getDHTMLRptSheet(rptName);
			result.put("autoRefreshReportIntervalTime", new Integer(rptSheet.getAutoRefreshReportIntervalTime()));
		}
		return result;
	}
	
	public String getPreviousBusinessCubeName(String sessionId, String rptSetId){
		DHTMLRptSet rs = instance.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId);
		DataContainerWizardInformation containerWizardInformation = rs.getPreviousWizardInfomation();
		if(containerWizardInformation!=null){
			return containerWizardInformation.getBcName();
		}
		return null;
	}
	
	/**
	 * RSD sets get no locales of their own; the user's profile locale is then added when it is
	 * missing, so the list can hold just that one.
	 */
	public List getAvailableNLSLocale(String sessionId, String rptSetId) {
		
		DHTMLRptSet rs = getDHTMLRptSet(sessionId, rptSetId);
		List localeList = new ArrayList();
		if(!rs.isRsd()){
		localeList = DictKit.getAvailableNLSLocale(rs.getRptSetFullPath(),getCatalogName(rptSetId));
		}
		
		Locale locale = DictKit.getProfileLocale(getDHTMLSession(sessionId).getUserName());
		if(locale != null && !localeList.contains(locale)){
			localeList.add(locale);
		}
		return localeList;
	}
	/**
	 * Returns null unless NLS is enabled for the set; a set without a country gives a
	 * language-only locale.
	 */
	public Locale getCurrentNLSLocale(String sessionId, String rptSetId) {
		DHTMLRptSet rs = getDHTMLRptSet(sessionId, rptSetId);
		if(rs.enableNLS ){
			String country = rs.country;
			String language = rs.language;
			return country!=null?new Locale(language,country):new Locale(language);
		}
		return null;
	}
	public Locale getRptLocale(String sessionId, String rptSetId) {
		DHTMLRptSet rs = getDHTMLRptSet(sessionId, rptSetId);
		String country = rs.country;
		String language = rs.language;
		return country!=null?new Locale(language,country):new Locale(language);
	}
	/**
	 * Each entry carries country, language and a display name in that locale; the current NLS
	 * locale is flagged "used", and the root locale is shown as "Native Language".
	 */
	public JSONArray getNLSList(String sessionId, String rptSetId) {
		
		List localeList = getAvailableNLSLocale(sessionId, rptSetId);
		Locale curentLoale = getCurrentNLSLocale(sessionId, rptSetId);
		JSONArray jsonArray = new JSONArray();
		for(Iterator iter = localeList.iterator();iter.hasNext();){
			JSONObject obj = new JSONObject();
			Locale locale = (Locale)iter.next();
			obj.put("country",locale.getCountry());//the country code(2 letter iso code);
			obj.put("language",locale.getLanguage());//the language code(2 letter iso code);
			obj.put("dname",locale.getDisplayName(locale));//Display Name for the local
			if(locale.equals(curentLoale)){
				obj.put("used", true);
			}
			if(locale.equals(Locale.ROOT)){
				obj.put("dname", "Native Language");
			}
			jsonArray.add(obj);
		}
	 
		return jsonArray;
	}
	
	/**
	 * Per-thread metadata NLS table set by setINLSMap and read by the one-argument
	 * getMetaNLSString and the node overload; it stays on the thread until clearThreadLocal
	 * removes it.
	 */
	private ThreadLocal inlsMap = new ThreadLocal();
	
	public void setINLSMap(INLSMap dMap){
		inlsMap.set(dMap);
	}
	
	/**
	 * Returns null when the set has no metadata NLS; otherwise a new table is built from the apply
	 * parameters on each call.
	 */
	public INLSMap getINLSMap(String sessionId, String rptSetId){
		NLSApplyParam param = getNLSApplyParam(sessionId, rptSetId);
		if(MetaNLSKit.isEmptyMetaDataNLS(param)){
			return null;
		}else{
			return param.createNLSTable(null);
		}
	}
	
	/**
	 * Empty values and calls without a session pass through unchanged; translation is applied only
	 * when the NLS model is 1.
	 */
	public String getMetaNLSString(String sessionId, String rptSetId, String value){
		if(value==null || value.length()==0)
			return value;
		if(sessionId==null){
			return value;
		}
		
		String result = value;
		NLSApplyParam param = getNLSApplyParam(sessionId, rptSetId);
		if(param != null && param.getNLSModel() == 1){
			result = MetaNLSKit.getMetaDataNLS(value, param);
		}
		return result;
	}
	
	public String getMetaNLSString(String value){
		return MetaNLSKit.getMetaDataNLS(value, (INLSMap)inlsMap.get());
	}
	
	/**
	 * Per-thread dynamic display names set by setDyBVDisNames and read, with the NLS table, by
	 * getMetaNLSString for nodes.
	 */
	private ThreadLocal dyBVDisNames = new ThreadLocal();
	
	public void setDyBVDisNames(Map dyNames){
		dyBVDisNames.set(dyNames);
	}
	/**
	 * catalogName is used as the report set key in the session; the names are then looked up with
	 * that set's catalog path and the session's user, giving null when there is no session id or
	 * set.
	 */
	public Map getDynamicBVElementDisplayName(String sessionId, String catalogName){
		if(sessionId == null){
			return null;
		}
		DHTMLSession session = getDHTMLSession(sessionId);
		DHTMLRptSet rs = session.getDHTMLRptSet(catalogName);
		if(rs == null){
			return null;
		}
		String path = rs.catName;
		return getDynamicBVElementDisplayNames(session.getUserName(),path);
	}
	public Map getDynamicBVElementDisplayNames(String userName,String catalogName){
		return server.getDynamicBVElementDisplayNameService().getDynamicBVElementDisplayName(userName,catalogName);
	}
	
	public Map getDyBVElementDisplayNames(String sessionId,String catalogName){
		if(sessionId == null || catalogName==null){
			return null;
		}else{
			DHTMLSession session = getDHTMLSession(sessionId);
			return server.getDynamicBVElementDisplayNameService().getDynamicBVElementDisplayName(session.getUserName(),catalogName);
		}
	}
	public String getMetaNLSString(BLNode node, String name){
		return com.mirevo.web.modules.component.service.util.DataKit.getNodeDispalyName(node, name,(Map)dyBVDisNames.get(),(INLSMap)inlsMap.get());
	}
	
	/**
	 * Removes both per-thread values; without it, a thread reused for another request would still
	 * see the previous request's NLS table and display names.
	 */
	public void clearThreadLocal(){
		inlsMap.remove();
		dyBVDisNames.remove();
	}
	
	/**
	 * Keeps only each display name's mapping name, in the same order; a null or empty input gives
	 * an empty array, never null.
	 */
	String[] toMappingNames(DisplayName[] displayNames){
		if(displayNames!=null && displayNames.length>0){
			String[] mappingNames=new String[displayNames.length];
			int i=0;
			for(DisplayName displayName:displayNames){
				mappingNames[i++]=displayName.getMappingName();
			}
			return mappingNames;
		}
		return new String[0];
	}
	
	/**
	 * Loads the catalog bundle only once and only for NLS model 1: the file's parent directory and
	 * file name locate it, and the parameter's locale picks the language.
	 */
	public void setCatalogNLSBundle(String sessionId,String rptSetId,String catalogNMFPath){
		NLSApplyParam nlsParam = getNLSApplyParam(sessionId,rptSetId);
		if(nlsParam !=null && nlsParam.getNLSModel() == 1){
			if(nlsParam.getCatalogNLSBundle()==null && catalogNMFPath!=null){
				Locale locale = nlsParam.getLocale();
				File file = new File(catalogNMFPath);	
				nlsParam.setCatalogNLSBundle(NLSResourceBundleManager.loadNLSResourceBundle(file.getParentFile(),file.getName(), locale, null));
			}
		}
	}
}
