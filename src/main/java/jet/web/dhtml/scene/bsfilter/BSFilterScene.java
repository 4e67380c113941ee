/*
 * Drives a browser filter dialog for one report sheet. The constructor reads the session, report
 * set and sheet from the event, flattens the filter components of every subreport key into one
 * list, and selects one, restoring a choice saved in the dialog status where there is one. Each
 * component gets its own BSFilterEditor, built on first selection and kept afterwards, so edits
 * survive switching between components. process routes UI events by their "type" parameter to
 * handlers that return Hashtables naming the JSP to render next. components, editors and
 * selectedIndex are shared by every handler; editors has exactly one slot per components entry.
 */
package jet.web.dhtml.scene.bsfilter;

import com.mirevo.util.JDLog;
import com.mirevo.web.modules.component.service.util.NLSKit;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLDataInfo;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.RptToolkit;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Condition;
import jet.web.dhtml.scene.filter.Tools;

public class BSFilterScene extends UIScene{
	String sessionID;
	String rptSetId;
	String rptName;
	
	DHTMLClientService service;
	private Vector components;
	private int selectedIndex;
	private String[][] columns; 
	private BSFilterEditor[] editors;
	Locale locale;
	/**
	 * Order matters: loadFilterComponents must run first because it creates components and editors
	 * and sets selectedIndex, which selectComponent then uses.
	 */
	public BSFilterScene(UISceneContainer container,Event event) throws Exception{
		super(container);  
		
		DHTMLSession session  = (DHTMLSession)event.getParameter("session");
		DHTMLRptSet rptset = (DHTMLRptSet)event.getParameter("rptset");
		DHTMLRptSheet rptsheet = (DHTMLRptSheet)event.getParameter("rptsheet");
		
		sessionID = session.getSessionId();
		rptSetId = rptset.getRptSetId();
		rptName = rptsheet.getRptId();
		service = DHTMLServiceFactory.getDHTMLClientService();
		locale = rptset.getEngineLocale();
		loadFilterComponents();
		selectComponent(selectedIndex);	
	 
	}
	
	/**
	 * Columns are reloaded on every call, even when the editor already exists. A new editor is
	 * seeded with the component's stored expression from RptToolkit.getExpression. An index
	 * outside 0..components.size()-1 throws on the array access.
	 */
	private void selectComponent(int selectedIndex) throws Exception{
		this.selectedIndex = selectedIndex; 
		columns = loadColumnList();	

		// editors are created lazily and kept per component
		if (editors[this.selectedIndex] != null){
			return;
		}
		IExpression expression = RptToolkit.getExpression(((DHTMLService)service).ds, rptSetId, rptName, getSubReportKey(), getCompoentName());
		editors[this.selectedIndex] = new BSFilterEditor(getSaveIN(),this,columns,expression);	
	}

	/**
	 * Each components entry is {componentName, previous expression, subReportKey}, built in
	 * loadFilterComponents.
	 */
	public String getCompoentName(){
		return ((String[])components.get(this.selectedIndex))[0];
	}
	
	/**
	 * This is null for entries whose subreport key is null, because loadFilterComponents copies
	 * subReportKeys[j] unchanged.
	 */
	public String getSubReportKey(){
		return ((String[])components.get(this.selectedIndex))[2];
	}
	
	/**
	 * Static, so it needs no scene instance. Each row is {name, display name, SQL type as a
	 * decimal string, input pattern}. A null from getFilterColumns yields an empty array rather
	 * than null. Types come from the dataset bound to the component, and input patterns use the
	 * session's browser locale.
	 */
	public static String[][] buildColumnList(
		String sessionID, 
		String rptSetId, 
		String rptKey, 
		String subReportKey,
		String componentName
	) throws JRScheduleException{
		
		DHTMLService service = DHTMLService.getInstance();
		DHTMLDataInfo info = service.getDHTMLDataInfo();
		DHTMLSession dhtmlSession = service.getDHTMLSession(sessionID);
		
		String[][] cols = info.getFilterColumns(sessionID, rptSetId, rptKey, subReportKey, componentName, false);
		if(cols == null)
			return new String[0][];
		
		//<name,displayname,type,inputPattern>
		String[][] columns = new String[cols.length][4];
		
		 
		String datasetId = RptToolkit.getDatasetIdByComName(service.ds, rptSetId, rptKey, subReportKey, componentName);
		
		for(int i = 0; cols != null && i < cols.length; i++)
		{
			String colName = cols[i][0];
			int type = service.ds.getResourceSqlTypeForDataset(rptSetId, rptKey, datasetId, colName, subReportKey);
			String inputPattern = service.getDHTMLDataInfo().getInputPattern(sessionID, rptSetId, rptKey, subReportKey, componentName, colName, false, dhtmlSession.getBrowserLocale());
			
			columns[i][0] = cols[i][0];
			columns[i][1] = cols[i][1];
			// A type code of 12, for example, is stored as the string "12".
			columns[i][2] = "" + type;
			columns[i][3] = inputPattern;
		}
		return columns;
		
	}
	
	
	private String[][] loadColumnList() throws JRScheduleException{
		String component[] = (String[])components.get(selectedIndex);
		String componentName = component[0];
		String subReportKey = component[2];
		
		return buildColumnList(sessionID, rptSetId, rptName, subReportKey, componentName);
	}
	
	/**
	 * Element 0 of the dialog status holds previous expressions indexed [key][component], in the
	 * same order as componentsList. When the status has four entries, element 1 is the saved
	 * subreport key and element 3 is the saved component name. The string "null" stands for a null
	 * key.
	 */
	private void loadFilterComponents() throws JRScheduleException{
		DHTMLDataInfo dhtmlDataInfo = service.getDHTMLDataInfo();
		String[] subReportKeys = service.getSubReportKeys(rptSetId, rptName);
		String[][] componentsList = new String[subReportKeys.length][];   //String[subReportKeys.length][component.length]
		
		String[] component = null;	
		Vector dlgStatus = service.getDlgStatus(sessionID, rptSetId, rptName, "filter");
		
		String[][] oldExpss = (String[][])dlgStatus.get(0);
		String selectedSubReportKey = "null";
		String selectedComponentName = null;  
		

		if(dlgStatus.size() == 4){
			selectedSubReportKey = (String)dlgStatus.get(1);
			selectedComponentName = (String)dlgStatus.get(3);
		}
		
		int selectedKeyIndex = 0;  // selected position
		for(int i = 0;i < subReportKeys.length; i++){
			component = dhtmlDataInfo.getFilterComponents(rptSetId, rptName, subReportKeys[i]);
			componentsList[i] = component; 
			
			// && binds tighter than ||. A key matches when the saved key is "null" and this key is
			// null, when it equals the saved key, or while no component name has been chosen. Each
			// match overwrites the earlier choice. Without saved status, this picks the first
			// component of the last matching key that has components.
			if(selectedSubReportKey.equals("null") && subReportKeys[i] == null || selectedSubReportKey.equals(subReportKeys[i]) || selectedComponentName == null){
				if(dlgStatus.size() < 4){
					if(component.length != 0){
						selectedComponentName = component[0];
						selectedKeyIndex = i;
						String s = subReportKeys[i];
					}
				}else{
					selectedComponentName = (String)dlgStatus.get(3);
					selectedKeyIndex =i;
					if(component.length != 0){
						String s = subReportKeys[i];
					}
				}
			}
		}
		
		// Flattens in key order. With keys [null, "sub1"] holding 2 and 1 components, entries 0
		// and 1 come from the main report and entry 2 from "sub1". If no entry matches,
		// selectedIndex keeps its current value, which is 0 on first construction.
		components = new Vector();
		for(int j =0 ;j < componentsList.length;j++){
			for(int k =0;k <componentsList[j].length;k ++){
				String[] items = {componentsList[j][k], oldExpss[j][k],subReportKeys[j]};
				// The name alone could match an entry under another key, so the key index must
				// match too.
				if(selectedComponentName.equals(componentsList[j][k]) && selectedKeyIndex == j){     //Judge by two conditions
					selectedIndex = components.size();
				}
				components.add(items);
			}	
		}
		// All slots start null and are filled by selectComponent.
		editors = new BSFilterEditor[components.size()];
	}	
	
	/**
	 * Returns the full scene state and points the client at the dialog page.
	 */
	public Hashtable getUIScene(Event event) throws Exception {
		Hashtable ht = toHashtable();
		ht.put("targeturi", "scene/bsfilter/ui/filter.jsp");
		return ht;
	}
	
	/**
	 * Carries only the scene id and the opener page, with no editor state.
	 */
	public Hashtable getOpenUIScene(Event event) throws Exception {
		Hashtable ht = new Hashtable();
		ht.put("sceneid", this.getId());
		ht.put("targeturi", "scene/bsfilter/action/open_filter_dlg.jsp");
		return ht;
	}
	
	/**
	 * Only slots whose components were ever selected hold editors, so the rest are skipped.
	 */
	public void myDestroy() {
		for (int i = 0; i < editors.length; ++i) {
			if (editors[i] != null) {
				editors[i].destroy();
			}
		}
	}

	/**
	 * Unknown types return null. A missing "type" parameter throws NullPointerException, and a
	 * non-numeric "selectedComponentIndex" throws NumberFormatException.
	 */
	public Hashtable process(Event event) throws Exception, Throwable {
		
		String type = (String)event.getParameter("type");		
		if( type.equals("onChangeComponent") ){
			int componentIndex = Integer.parseInt((String)event.getParameter("selectedComponentIndex"));
			return onChangeComponent(componentIndex); 
		}else if( type.equals("onFilterDlgClickOK") ){
			return onFilterDlgClickOK();		
		}else if( type.equals("onFilterDlgClickCancel") ) {
			return onFilterDlgClickCancel();
		}else if( type.equals("onFilterDlgClickApply") ) {
			return onFilterDlgClickApply();
			
		}else if( type.equals("onFilterDlgClickReset") ) {
			return onFilterDlgClickReset();
		}else if( type.equals("checkWholeAvailable")){
			return getFilterEditor().process(event);
		}else{
			return null;
		}
	}

	/**
	 * toIExpression is called only to validate. On failure, the error goes into the scene
	 * hashtable through Tools.AlertPromptMessage, and the method returns before the OK target is
	 * set.
	 */
	private Hashtable onFilterDlgClickOK(){
		Hashtable ht = toHashtable();
		BSFilterEditor editor = getFilterEditor();
		try {
			editor.toIExpression();
		}
		catch(Exception e) {
			Tools.AlertPromptMessage(e, ht, editor);
			return ht;
		}
		
		ht.put("sceneid", getId());
		ht.put("targeturi", "scene/bsfilter/action/on_ok.jsp");
		return ht;
	}
	
	/**
	 * Clearing the slot makes selectComponent build a fresh editor from the stored expression,
	 * which drops unsaved edits to this component only.
	 */
	private Hashtable onFilterDlgClickReset() throws Exception{
		getFilterEditor().destroy();
		editors[selectedIndex] = null;
		
		selectComponent(selectedIndex);
		return sceneResult();
	}
	
	/**
	 * Validates the same way as OK but points to the apply page.
	 */
	private Hashtable onFilterDlgClickApply() throws Exception{
		Hashtable ht = toHashtable();
		BSFilterEditor editor = getFilterEditor();
		try {
			editor.toIExpression();
		}
		catch(Exception e) {
			Tools.AlertPromptMessage(e, ht, editor);
			return ht;
		}
		
		ht.put("sceneid", getId());
		ht.put("targeturi", "scene/bsfilter/action/on_apply.jsp");
		return ht;
	}
	
	/**
	 * Returns only a target, with no scene id or editor state.
	 */
	private Hashtable onFilterDlgClickCancel() {
		Hashtable ht = new Hashtable();		
		destroy();
		ht.put("targeturi", "scene/bsfilter/action/on_cancel.jsp");
		return ht;
	}
	
	/**
	 * A null subreport key is saved as the string "null", which is the form loadFilterComponents
	 * compares against when restoring.
	 */
	private Hashtable onChangeComponent(int selectedComponentIndex) throws Exception {
		selectComponent(selectedComponentIndex);		
		
		DHTMLService service = (DHTMLService)this.service;
		String[] statusStrings = {getSubReportKey() != null ? getSubReportKey() : "null", "false", DHTMLUtil.escape(getCompoentName())};
		service.setDlgStatus(sessionID, rptSetId, rptName, "filter", statusStrings);
		return sceneResult();
	}
	
	private Hashtable sceneResult() {
		Hashtable ht = toHashtable();
		ht.put("targeturi", "scene/bsfilter/action/filter.jsp");		
		
		return ht;		
	}
	
	public void update() {
	}

	/**
	 * Requires the current slot to hold an editor; selectComponent ensures this once construction
	 * has finished.
	 */
	public Hashtable toHashtable() {
		 
		Hashtable ht = new Hashtable();
		ht.put("sceneid", getId());
		ht.put("components", components);
		ht.put("selectedComponentIndex", "" + selectedIndex);
		
		BSFilterEditor editor = getFilterEditor();		
		ht.put("editor", editor.toHashtable());
		ht.put("editorIsModified", "" + editor.isModified());
		
		return ht;
	}
	
	public BSFilterEditor getFilterEditor() {
		return editors[selectedIndex];
	}
	
	/**
	 * engine_keyword is left out for a null subreport key, and filter_expression is left out when
	 * the editor yields null. Exceptions from toIExpression propagate to the caller.
	 */
	public Hashtable toFilterActionParameter() throws Exception 
	{
		Hashtable ht = new Hashtable();
		ht.put("rpt_set_id", rptSetId);
		ht.put("rpt_name", rptName);
		ht.put("comp_name", getCompoentName());
		if (getSubReportKey() != null)
			ht.put("engine_keyword", getSubReportKey());
		
		IExpression exp = getFilterEditor().toIExpression();
		if(exp != null)
			ht.put("filter_expression", exp); 
		
		return ht;
	}
	public String getRptSetId()
	{
		return rptSetId;
	}
	public String getRptName()
	{
		return rptName;
	}
	
	/**
	 * Null or blank input is returned unchanged, and so is any input when NLS is off for the
	 * report set. If the universe or report cannot be fetched, the error is logged at level 2 when
	 * that level is enabled, and the input is returned as typed. Otherwise the value is mapped
	 * through the current component's dataset, the condition's column and the engine locale.
	 */
	public String getInputValueByNLSDataMapping(Condition condition,String inputValue){
		if(inputValue == null || inputValue.trim().length() == 0){
			return inputValue;
		}
		String ret = inputValue;
		JetUUniverse universe = null;
		DataSet dataSet = null;
		if(DHTMLService.getInstance().getDHTMLRptSet(this.sessionID, this.rptSetId).enableNLS){
			try {
				universe = DHTMLService.getInstance().ds.getUniverse(rptSetId,this.rptName,this.getSubReportKey());
			} catch (JRScheduleException e) {
				if(JDLog.isError(2)){
					JDLog.error(2, e);
				}
				return ret;
			} 
	
			String columnName = condition.getColumn();
			JetRptReport report = null;
			try {
				report = DHTMLService.getInstance().ds.getReport(this.rptSetId, this.rptName, this.getSubReportKey());
			} catch (JRScheduleException e) {
				if(JDLog.isError(2)){
					JDLog.error(2, e);
				}
				return ret;
			} 
			
			DataSet compoentDataSet = ReportTools.getDataSet(report.nameToObject(getCompoentName()));
			dataSet = compoentDataSet;
			
			ret = NLSKit.getColumnRealInputValue(inputValue,universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), 0,columnName, this.locale);
		}
		
		return ret;
	}
}
