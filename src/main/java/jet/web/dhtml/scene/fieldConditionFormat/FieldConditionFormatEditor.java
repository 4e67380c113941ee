/*
 * Builds the conditional-format editor for one data component of a report sheet, on top of the
 * shared filter Editor. Both constructors store the session, report set, report and component ids,
 * then call init(). init() fills nameMap and builds columnList, and it must run before any lookup
 * helper or getColumnTree is used. process() handles the cancel, edit and ok commands and returns
 * a Hashtable naming the next JSP. The values dialog uses FieldConditionFormatValuesProvider,
 * which calls back into applyNLSValue to translate the display text of the values it fetched.
 */
package jet.web.dhtml.scene.fieldConditionFormat;

import com.mirevo.util.JDLog;
import com.mirevo.web.modules.component.service.util.NLSKit;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLDataInfo;
import jet.web.dhtml.DHTMLDataInfoImpl;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.DisplayNames;
import jet.web.dhtml.RptToolkit;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.pro.FilterUIUtil;
import jet.web.dhtml.pro.Value;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;
import jet.web.dhtml.scene.dialog.SelectValuesDlg;
import jet.web.dhtml.scene.filter.Condition;
import jet.web.dhtml.scene.filter.Editor;
import jet.web.dhtml.scene.filter.Resource;
import jet.web.dhtml.scene.filter.Tools;
import jet.webreport.service.DataKit;

public class FieldConditionFormatEditor extends Editor {

	/**
	 * Each row holds four strings: column name, display label, SQL type as a decimal string, and
	 * input format. init() fills it and getColumnTree() reads it in row order.
	 */
	private String[][] columnList;
	private String sessionId;
	private String rptSetId;
	private String rptId;
	private DHTMLClientService clientService;
	private String compName;
	private String dsId;
	private String subReportKey;
	private Locale locale;
	private String dataSetName;
	private String mappingName;

	// 条件格式列名到DisplayName的映射
	private Map nameMap = new HashMap();

	/**
	 * Snapshot of the conditions taken on the "edit" command and restored on "cancel". It stays
	 * null until the first edit, so a cancel before any edit leaves the current conditions as they
	 * are.
	 */
	private IExpression expression = null;	
	private String encoding;
	private JetRptReport reportPanel;

	/**
	 * Unlike the Event constructor, this one leaves encoding null and calls neither setBasicMode
	 * nor init_conditions. The report sheet is looked up by rptName, which is stored as rptId.
	 */
	public FieldConditionFormatEditor(UISceneContainer container,
			String sessionId, String rptSetId, String rptName, String compName,
			String dsId, String dataSetName, String mappingName)
			throws JRScheduleException {
		super(container, WebActLogic.getMsgFactory(container
				.getSessionId(), rptSetId, DHTMLServiceFactory
				.getDHTMLClientService()));
		this.sessionId = sessionId;
		this.rptId = rptName;
		this.rptSetId = rptSetId;
		this.compName = compName;
		DHTMLRptSheet rptSheet = DHTMLService.getInstance().getDHTMLRptSheet(sessionId, rptSetId, rptName);
		reportPanel = rptSheet.getReportPanel();
		this.dataSetName = dataSetName;
		this.mappingName=mappingName;
		this.dsId=dsId;
		clientService = DHTMLServiceFactory.getDHTMLClientService();
		init();
	}

	/**
	 * Reads the session, rptset, rptsheet, inst_name, dsid, datasetcomp and mappingName event
	 * parameters. init() must run before init_conditions(null) so the column metadata exists when
	 * the conditions are set up.
	 */
	public FieldConditionFormatEditor(UISceneContainer container, Event event)
			throws Exception {
		super(container, WebActLogic.getMsgFactory(container
				.getSessionId(),
				((DHTMLRptSet) event.getParameter("rptset")).getRptSetId(),
				DHTMLServiceFactory.getDHTMLClientService()));
		DHTMLSession session = (DHTMLSession) event.getParameter("session");
		DHTMLRptSet rptSet = (DHTMLRptSet) event.getParameter("rptset");
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) event.getParameter("rptsheet");
		encoding = rptSheet.encoding;
		sessionId = session.getSessionId();
		rptSetId = rptSet.getRptSetId();
		rptId = rptSheet.getRptId();
		reportPanel = rptSheet.getReportPanel();
		compName = (String) event.getParameter("inst_name");
		dsId = (String)event.getParameter("dsid");
		clientService = DHTMLServiceFactory.getDHTMLClientService();
		dataSetName = (String) event.getParameter("datasetcomp");
		mappingName =(String) event.getParameter("mappingName");
		init();

		if (FilterUIUtil.evaluate_filter_ui_mode(null) == FilterUIUtil.FILTER_UI_MODE_BASIC)
			this.setBasicMode(true);

		init_conditions(null);
	}

	private String getMessage(String msgId) {
		return WebActLogic.getMsgFactory(sessionId,
				rptSetId, clientService).getMessage(msgId);
	}

	/**
	 * The column is first resolved through toMappingName, so only columns with a non-empty CFStr
	 * are looked up under their mapping name.
	 */
	public String getDisplayFormat(String column) throws JRScheduleException {

		String resolvedColumn = toMappingName(column);
		return clientService.getDHTMLDataInfo().getDisplayPattern(sessionId,
				rptSetId, rptId, subReportKey, this.compName, resolvedColumn,
				false, locale);
	}

	/**
	 * The provider receives subReportKey as its engine-keyword argument. The condition's operator
	 * type string must parse as an int, or a NumberFormatException is thrown.
	 */
	public UIScene createSelectValueDialogScene(UISceneContainer container,
			Condition here) throws Exception {
		FieldConditionFormatValuesProvider provider = new FieldConditionFormatValuesProvider(
				rptSetId, here.getColumn(), this.getNameInfo(here.getColumn()),
				here.getColumnInputFormat(), this, rptId, compName,
				subReportKey, locale, encoding, reportPanel);
		return new SelectValuesDlg(container, provider, here, Integer
				.parseInt(here.get_operate_typeStr()));
	}

	/**
	 * A null "type" parameter throws NullPointerException. "ok" returns the table from
	 * checkWholeAvailable() unchanged whenever that table is non-null. Otherwise it returns the
	 * scene id and SQL statement. Any other command goes to the base Editor.
	 */
	public Hashtable process(Event evt) throws Exception {
		Hashtable table = new Hashtable();

		String cmd = (String) evt.getParameter("type");
		if (cmd.equals("cancel")) 
		{
			if (this.expression != null)
			 {
				this.init_conditions(this.expression);
				if (!this.isBasicMode())
				{
					 this.getNormalModeEditor().setFocusCondition(null);
				}
			}

			table.put("targeturi", "scene/cffilter/action/on_cancel.jsp");
			return table;
		} else if (cmd.equals("edit")) {
			this.expression = toIExpression();
			return getResult();
		} else if (cmd.equals("ok")) {
			Hashtable ht = this.checkWholeAvailable();
			if (ht != null)
				return ht;

			table.put("sceneid", this.getId());
			table.put("sqlStatement", this.getSqlStatement());
			table.put("targeturi", "scene/cffilter/action/on_ok.jsp");
			return table;
		} else {
			return super.process(evt);
		}

	}

	public Hashtable getResult() {
		Hashtable htable = new Hashtable();
		htable.put("editor", this.toHashtable());
		htable.put("sceneid", this.getId());
		htable.put("targeturi", "scene/cffilter/ui/edit.jsp");
		return htable;
	}

	/**
	 * The local dataSetName shadows the field and holds dsId, so the sub-report key is derived
	 * from dsId. putDisplayNames() must run before the loop, because getSqlType() and
	 * toMappingName() read nameMap. If the metadata returns no columns, columnList becomes empty
	 * and nameMap is still filled.
	 */
	private void init() throws JRScheduleException {
		DHTMLDataInfo dataInfo = DHTMLService.getInstance().getDHTMLDataInfo();
		DHTMLSession ds = DHTMLService.getInstance().getDHTMLSession(sessionId);
		DHTMLRptSet rptSetObj = DHTMLService.getInstance().getDHTMLRptSet(
				sessionId, rptSetId);
		String dataSetName = dsId;
		subReportKey = DToolkit.getSubReportKey(DHTMLService.getInstance()
				.getDHTMLRptSheet(sessionId, rptSetId, rptId), dataSetName);
		locale = rptSetObj.getEngineLocale();
		// 从Metadata分析树表达式中取得列定义和可用列信息
		String[][] columnInfos = ((DHTMLDataInfoImpl) dataInfo)
				.getColNamesForConditionFormat(sessionId, rptSetId, rptId,
						subReportKey, compName);
		DisplayName[] columInfos = DHTMLService.getInstance().ds
				.getColNamesForConditionFormat(rptSetId, rptId, subReportKey,
						compName);
		putDisplayNames(columInfos);
		if (columnInfos == null) {
			columnList = new String[0][0];
			return;
		}

		String[][] cList = new String[columnInfos.length][4];
		String dsId = RptToolkit.getDatasetIdByComName(
				DHTMLService.getInstance().ds, rptSetId, rptId, subReportKey,
				compName);

		String lblCurrentField = WebActLogic.getMsgFactory(sessionId, rptSetId,
				DHTMLService.getInstance()).getMessage("lblCurrentField");
		// The label falls back to "Current Field" when the message is missing or comes back
		// starting with "?".
		if (lblCurrentField == null || lblCurrentField.startsWith("?"))
			lblCurrentField = "Current Field";

		// Input format precedence is: the DB field's Format property, else the data-info input
		// pattern, else the default for the SQL type. For example, a column with no DB field and
		// an empty pattern gets BCFilterScene's default for its type.
		for (int i = 0; columnInfos != null && i < columnInfos.length; i++) {
			String columnName = columnInfos[i][0];
			int sqlType = this.getSqlType(columnName);
			String inputFormat = DHTMLService.getInstance()
					.getDHTMLDataInfo().getInputPattern(sessionId, rptSetId,
							rptId, subReportKey, compName,
							toMappingName(columnName), false,
							ds.getBrowserLocale());

			JetRptReport report = DataKit.getJetRptReport(DHTMLService
					.getInstance().ds, rptSetId, rptId, subReportKey);

			boolean isFromBLDataSet = DHTMLService.getInstance().ds
					.isBaseOnBusinessLogic(rptSetId, rptId, subReportKey,
							this.dataSetName);
			JetRptDBField dbField = null;
			try
			{
				dbField = DataKit.getJetRptDBField(
							DHTMLService.getInstance().ds, rptSetId, rptId,
							subReportKey, this.dataSetName, report, columnName,
							isFromBLDataSet);		
			}
			catch(Exception e)
			{
				//吃掉异常
			}

			if (dbField != null)
				inputFormat = (String) dbField.getPropertyByName("Format")
						.getObject();

			if (inputFormat == null || inputFormat.equals(""))
				inputFormat = BCFilterScene.getDefaultInputFormat(sqlType,
						getSessionId());

			cList[i][0] = columnInfos[i][0];
			cList[i][1] = columnInfos[i][1];
			cList[i][2] = "" + sqlType;
			cList[i][3] = inputFormat;
			// The column whose mapping name matches mappingName, ignoring case, is relabelled and
			// swapped into row 0. For example, a match at i=3 swaps rows 0 and 3, and row 0 was
			// already filled at i=0. If a later column also matches, it displaces the earlier one
			// from row 0.
			if (this.toMappingName(columnName).equalsIgnoreCase(this.mappingName)) {
				cList[i][1] = lblCurrentField;
				if(i!=0){
					String[] temp = cList[i];
					cList[i] = cList[0];
					cList[0] = temp;
				}
			}
			
		}
		columnList = cList;
	}

	/**
	 * Returns the business-logic column name only for entries marked as coming from business
	 * logic. Unknown names are returned unchanged.
	 */
	private String toBlColumnName(String columnName) {
		DisplayName dname = (DisplayName) nameMap.get(columnName);
		if (dname != null && dname.isFromBl())
			columnName = dname.getBlColumnName();
		return columnName;
	}

	/**
	 * Names missing from nameMap are returned unchanged.
	 */
	private String toMappingName(String name) {
		DisplayName dname = (DisplayName) nameMap.get(name);

		// 仅对CFStr值不为空的字段替换为映射名
		if (dname != null && hasCFStr(dname))
			name = dname.getMappingName();
		return name;
	}

	/**
	 * Keys are produced by DisplayNames.getConditionFormatColumn. If two entries produce the same
	 * key, the later one wins. A null array throws NullPointerException.
	 */
	private void putDisplayNames(DisplayName[] columInfos) {
		for (int i = 0; i != columInfos.length; ++i) {
			nameMap.put(DisplayNames.getConditionFormatColumn(columInfos[i]),
					columInfos[i]);
		}
	}

	/**
	 * Returns -1 for a column that is not in nameMap. That value then selects the default input
	 * format in init().
	 */
	private int getSqlType(String columnName) {
		DisplayName dname = (DisplayName) nameMap.get(columnName);
		if (dname != null)
			return dname.getSqlType();
		else
			return -1;
	}

	private boolean hasCFStr(DisplayName dname) {
		return dname.getCFStr() != null && !dname.getCFStr().equals("");
	}

	public void setColumnList(String list[][]) {
		this.columnList = list;
	}

	/**
	 * operate_type is ignored. The same six operators, with codes 4 to 9, are always returned, and
	 * their symbols are HTML-escaped for output into markup.
	 */
	public String[][] getOperates(int operate_type) {

		return new String[][] { { "4", "=" }, { "5", "&gt;" },
				{ "6", "&gt;=" }, { "7", "&lt;" }, { "8", "&lt;=" },
				{ "9", "!=" } };

	}

	public String[][] getColumnList() {

		return columnList;
	}

	public IExpressionFactory getIExpressionFactory() throws Exception {
		return ExpressionFactoryCreator.getIExpressionFactory();
	}

	/**
	 * Always returns null.
	 */
	public String[] getRealAndDisplayValueByInput(String input,
			String displayValue) throws ParseException, JRScheduleException,
			Exception {
		return null;
	}

	/**
	 * Resolves the format with the same precedence as init(), except that exceptions from
	 * getJetRptDBField propagate here. Returns the caller's display value followed by the
	 * converted display value.
	 */
	public String[] getRealAndDisplayValueByRealValue(String real,
			String display) throws ParseException, JRScheduleException,
			Exception {
		String format = "";
		String engineKeyword = RptToolkit.getDatasetIdByComName(
				((DHTMLService) clientService).ds, rptSetId, rptId,
				subReportKey, compName);
		int sqlType = this.getSqlType(real);
		JetRptReport report = DataKit.getJetRptReport(DHTMLService.getInstance().ds,
				rptSetId, rptId, subReportKey);
		boolean isFromBLDataSet = (DHTMLService.getInstance().ds
				.isBaseOnBusinessLogic(rptSetId, rptId, subReportKey,
						this.dataSetName));
		JetRptDBField dbField = DataKit.getJetRptDBField(
				DHTMLService.getInstance().ds, rptSetId, rptId, subReportKey,
				this.dataSetName, report, real, isFromBLDataSet);
		if (dbField != null)
			format = (String) dbField.getPropertyByName("Format").getObject();

		if (format == null || format.equals(""))
			format = BCFilterScene.getDefaultInputFormat(sqlType, getSessionId());

		String temp = clientService.getDHTMLDataInfo().getDisplayValueByReal(
				sessionId, rptSetId, rptId, subReportKey, this.dataSetName,
				real, display, format, locale, false);
		return new String[] { display, temp };
	}

	public int getResourceNameType() {
		return 1;
	}

	/**
	 * PageNumber and UserName, in any case, give 2. Known names with name type 2, 6 or 7 give 0.
	 * Every other name, including unknown ones, gives 1.
	 */
	public int getResourceType(String engineKeyword)
			throws JRScheduleException {
		
		if (engineKeyword.equalsIgnoreCase("PageNumber")
				|| engineKeyword.equalsIgnoreCase("UserName"))
			return 2;
		
		DisplayName dname = (DisplayName) nameMap.get(engineKeyword);

		if (dname != null) {
			int nameType = dname.getNameType();

			if (nameType == 2
					|| nameType == 6
					|| nameType == 7)
				return 0;
		}
		return 1;
	}

	public void myDestroy() {

	}

	public void update() {

	}

	public boolean isStepCheck() {
		return true;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getCompoentName() {
		return compName;
	}

	public String getSubReportKey() {
		return subReportKey;
	}

	public String getRptName() {
		return rptId;
	}

	public String getRptSetId() {
		return rptSetId;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public DisplayName getNameInfo(String key) {
		return (DisplayName) nameMap.get(key);
	}

	/**
	 * Each columnList row becomes a child Resource of type 4, carrying its DisplayName and
	 * business-logic node. The flat list is then regrouped by
	 * Tools.reBuildTreeFromConditionFormat.
	 */
	public Resource getColumnTree() {
		Resource root = new Resource();
		for (int i = 0; i < columnList.length; i++) {
			Resource iRe = new Resource();
			iRe.setId(columnList[i][0]);// id
			iRe.setDisplayName(columnList[i][1]);// displayName
			iRe.setSqlType(Integer.parseInt(columnList[i][2]));
			iRe.setInputFormat(columnList[i][3]);
			iRe.setResourceType(4);
			DisplayName dname = (DisplayName) nameMap.get(columnList[i][0]);
			iRe.setBLNode(dname != null ? dname.getNode() : null);
			iRe.set_DisplayName(dname);
			root.addChild(iRe);
		}
		return Tools.reBuildTreeFromConditionFormat(root, sessionId, rptSetId);
	}

	@Override
	public boolean hasV() {
		return false;
	}

	/**
	 * Keeps only the operators with codes 4 to 9, in input order. A non-numeric code throws
	 * NumberFormatException.
	 */
	public String[][] filterOperates(String[][] operates) {
		List list = new LinkedList();
		for (String[] one : operates) {
			switch (Integer.parseInt(one[0])) {

			case 4: // IF_FILTER_OPERATE_EQUAL:
			case 5: // IF_FILTER_OPERATE_MORETHAN:
			case 6: // IF_FILTER_OPERATE_MORETHANEQUAL:
			case 7: // IF_FILTER_OPERATE_LESSTHAN:
			case 8: // IF_FILTER_OPERATE_LESSTHANEQUAL:
			case 9: // IF_FILTER_OPERATE_NOTEQUAL:
				list.add(one);
				break;
			}
		}
		return (String[][]) list.toArray(new String[0][]);
	}

	/**
	 * Returns without changes when the list is empty, NLS is disabled for the report set, or the
	 * universe or report lookup fails. The translated values are paired with the list by position,
	 * so the j-th translation replaces the j-th entry's display.
	 */
	public void applyNLSValue(List list, String englishFieldName) {
		if (list == null || list.size() == 0)
			return;
		String sessionId = this.getSessionId();
		JetUUniverse uv = null;
		JetRptReport report = null;
		DHTMLService session = DHTMLService.getInstance();
		DHTMLRptSet rs = session.getDHTMLRptSet(sessionId, this.rptSetId);
		if (!rs.enableNLS)
			return;
		try {
			uv = session.ds.getUniverse(this.rptSetId, rptId, this
					.getSubReportKey());
			report = session.ds.getReport(this.rptSetId, rptId, this
					.getSubReportKey());
		} catch (JRScheduleException ex) {
			return;
		}

		String dataComponent = this.getCompoentName();
		JetRptObject component = report
				.nameToObject(dataComponent);

		DataSet dataSet = ReportTools.getDataSet(component);
		String blName = dataSet.getBlName();
		String dataSrcName = dataSet.getDataSourceName();
		String ViewName = dataSet.getQueryName();
		List inputValue = new ArrayList();
		for (Object o : list) {
			inputValue.add(((Value) o).getDisplay());
		}
		List dbValue = NLSKit.getCatalogLevelNLSValues(uv, dataSrcName,
				ViewName, blName, 0, englishFieldName, rs.getEngineLocale(),
				inputValue);
		int i = dbValue == null ? 0 : dbValue.size();
		for (int j = 0; j < i; j++) {
			((Value) list.get(j)).setDisplay((String) dbValue.get(j));
		}

	}

	/**
	 * Null or blank input, and any failed lookup, return the input unchanged. Lookup failures are
	 * logged at level 2. Otherwise the input is mapped to its real value using the editor's engine
	 * locale.
	 */
	public String getInputValueByNLSDataMapping(Condition con, String input) {
		if (input == null || input.trim().length() == 0)
			return input;
		// 如果输入的是空白字符也保持输入值
		String returnVal = input;
		String sessionId = this.getSessionId();
		JetUUniverse uv = null;
		JetRptReport report = null;
		DHTMLService session = DHTMLService.getInstance();
		DHTMLRptSet rs = session.getDHTMLRptSet(sessionId, this.rptSetId);
		if (!rs.enableNLS)
			return returnVal;
		try {
			uv = session.ds.getUniverse(this.rptSetId, rptId, this
					.getSubReportKey());
		} catch (JRScheduleException ex) {
			if (JDLog.isError(2))
				JDLog.error(2, ex);
			return returnVal;
		}

		String englishFieldName = con.getColumn();
		String dataComponent = this.getCompoentName();
		try {
			report = session.ds.getReport(this.rptSetId, rptId, this
					.getSubReportKey());
		} catch (JRScheduleException ex2) {
			if (JDLog.isError(2))
				JDLog.error(2, ex2);
			return returnVal;
		}
		JetRptObject component = report
				.nameToObject(dataComponent);

		DataSet dataSet = ReportTools.getDataSet(component);
		String blName = dataSet.getBlName();
		String dataSrcName = dataSet.getDataSourceName();
		String ViewName = dataSet.getQueryName();
		returnVal = NLSKit.getColumnRealInputValue(input, uv, dataSrcName,
				ViewName, blName, 0, englishFieldName, this.locale);

		return returnVal;
	}

	
	public String getMetaNLSString( String a )
	{
		return DHTMLService.getInstance().getMetaNLSString( a ) ;
	}
 

	/**
	 * Loads the NLS map and the dynamic display names for this session and report set into the
	 * shared DHTMLService. clearMetaSerivce() clears that state again, so the two calls are meant
	 * to be used as a pair.
	 */
	public void initMetaSerivce()
	{
		DHTMLService instance = DHTMLService.getInstance() ;
		
		instance.setINLSMap(instance.getINLSMap(sessionId, rptSetId));
		instance.setDyBVDisNames( instance.getDynamicBVElementDisplayName( sessionId , rptSetId) );
	}

	
	/**
	 * Calls clearThreadLocal() to drop the state set by initMetaSerivce().
	 */
	public void clearMetaSerivce()
	{
		DHTMLService instance = DHTMLService.getInstance() ;
		instance.clearThreadLocal();
	}
}
