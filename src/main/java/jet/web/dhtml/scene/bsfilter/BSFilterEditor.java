/*
 * Filter-condition editor for a report's browse filter. It reads display and input patterns,
 * display values and formula status from DHTMLService, keyed by session, report set, report name,
 * subreport key and component name. One constructor binds it to a BSFilterScene and sets basic
 * mode when the expression calls for it. The other takes those keys directly and has no scene, and
 * then getRealAndDisplayValueByRealValue shows the real value as its display text. The normal-mode
 * condition tree can also be edited in code: adding wraps the current root in a new group,
 * removeColumn prunes matching leaves and collapses small groups, and haveColumnCondition searches
 * the tree.
 */
package jet.web.dhtml.scene.bsfilter;

import java.util.Locale;
import java.util.Map;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.nls.INLSMap;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.RptToolkit;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.pro.FilterUIUtil;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.dialog.SelectValuesDlg;
import jet.web.dhtml.scene.filter.Condition;
import jet.web.dhtml.scene.filter.Editor;
import jet.web.dhtml.scene.filter.Resource;

public class BSFilterEditor extends Editor {
	private BSFilterScene scene;
	private String[][] columnList;
	private String rptSetId;
	private String rptName;
	private String componentName;
	private String subReportKey;
	
	public BSFilterEditor(UISceneContainer sessionInfo,
			BSFilterScene scene, String[][] cloumnList, IExpression filter) throws Exception{
		super(sessionInfo, WebActLogic.getMsgFactory(scene.sessionID,scene.rptSetId, DHTMLServiceFactory.getDHTMLClientService()));
		this.scene = scene;
		this.columnList = cloumnList;

		// The mode is set before init_conditions, so the conditions are built with basic mode
		// already chosen.
		int v = FilterUIUtil.evaluate_filter_ui_mode(filter);
		// 1 selects the basic filter UI mode
		if(v == FilterUIUtil.FILTER_UI_MODE_BASIC)
			setBasicMode(true);
		init_conditions(filter);
		
		this.rptSetId = scene.rptSetId;
		this.rptName = scene.rptName; 
		this.componentName = scene.getCompoentName();
		this.subReportKey = scene.getSubReportKey();
	}
	
	/**
	 * Sceneless constructor: it never evaluates basic mode and leaves scene null, a case that
	 * getRealAndDisplayValueByRealValue checks for.
	 */
	public BSFilterEditor(UISceneContainer sessionInfo,
			String[][] cloumnList, IExpression filter, String rptSetId, String rptName, String subReportKey, String componentName) throws Exception{
		super(sessionInfo, WebActLogic.getMsgFactory(sessionInfo.getSessionId(),rptSetId, DHTMLServiceFactory.getDHTMLClientService()));
		this.columnList = cloumnList;
		init_conditions(filter);
		
		this.rptSetId = rptSetId;
		this.rptName = rptName; 
		this.componentName = componentName;
		this.subReportKey = subReportKey;
	}	
	
	@Override
	public UIScene createSelectValueDialogScene(UISceneContainer sessionInfo, Condition con) throws Exception {
		// The provider is keyed by this editor's report set, report, subreport and component, plus
		// the condition's column. It formats values with that column's display pattern and the
		// scene's locale.
		BrowserFilterValuesProvider bsFilterValueProvider = new BrowserFilterValuesProvider(DHTMLService.getInstance().ds, this.getSaveIN().getSessionId(),
				this.rptSetId, this.rptName, this.subReportKey, componentName, con.getColumn(), false,
				getDisplayFormat(con.getColumn()),this.scene.locale, con);
		return new SelectValuesDlg(sessionInfo, bsFilterValueProvider, con, Integer.parseInt(con.get_operate_typeStr()));
	}

	public String[][] getColumnList() {
		return columnList;
	}

	public IExpressionFactory getIExpressionFactory() throws Exception {
		return ExpressionFactoryCreator.getIExpressionFactory();
	}

	public int getResourceNameType() {
		return 1;
	}
	public boolean isFormula(String resName) throws JRScheduleException{		
		DHTMLService service = DHTMLService.getInstance();
		// The dataset is resolved from the component name on each call, and that dataset is then
		// asked whether resName is a formula.
		String datasetID = RptToolkit.getDatasetIdByComName(service.ds, rptSetId, rptName, subReportKey, this.componentName);
		return service.ds.isFormula(this.rptSetId, datasetID, resName);
	}
	// 0 for a formula, 1 for a plain column
	public int getResourceType(String resName) throws JRScheduleException {
		return isFormula(resName)?0: 1;
	}

	@Override
	public void myDestroy() {}

	@Override
	public void update() {}
	
	public String getDisplayFormat(String columnName) throws JRScheduleException{
		return scene.service.getDHTMLDataInfo().getDisplayPattern(scene.sessionID, scene.rptSetId, scene.rptName, scene.getSubReportKey(),
				scene.getCompoentName(), columnName, false, scene.locale);
	}
	
	public String getInputFormat(String columnName)throws JRScheduleException{
		return scene.service.getDHTMLDataInfo().getInputPattern(scene.sessionID, scene.rptSetId, scene.rptName, scene.getSubReportKey(),
				scene.getCompoentName(), columnName, false, scene.locale);
	}

	public String[] getRealAndDisplayValueByInput(String resName, String input) throws Exception{
		return null;
	}
	public String[] getRealAndDisplayValueByRealValue(String resName, String real)throws Exception{
		if(scene == null){
				return new String[]{real,real};
		}
		// The column's display pattern is fetched first and then passed to getDisplayValueByReal
		// along with the same report keys.
		String displayFormat = scene.service.getDHTMLDataInfo().getDisplayPattern(scene.sessionID, scene.rptSetId, scene.rptName,
				scene.getSubReportKey(), scene.getCompoentName(), resName, false, scene.locale);
		String display = scene.service.getDHTMLDataInfo().getDisplayValueByReal(scene.sessionID, scene.rptSetId, scene.rptName, scene.getSubReportKey(),
				scene.getCompoentName(), resName, real, displayFormat, scene.locale, false);
		return new String[]{real,display}; 
	}
	public BSFilterScene getParent(){
		return this.scene;
	}
	/**
	 * Only the normal-mode tree is touched. A leaf root is cleared when its column matches,
	 * ignoring case. A group root is pruned, then dropped if it ends up empty or replaced by its
	 * single remaining child. For example, removing column a from AND(a=1, b=2) leaves b=2 as the
	 * root.
	 */
	public void removeColumn(String columnName){
		Condition root = getNormalModeEditor().getRootCondition();
		if(root != null){
			if(!root.isLogicGroup()){
				if(root.getColumn().equalsIgnoreCase(columnName)){
					getNormalModeEditor().setRootCondition(null);
					root.destroy();
				}
			}else{
				removeColumnCondition(root, columnName);
				if(root.childrenSize() == 0){
					getNormalModeEditor().setRootCondition(null);
					root.destroy();
				}else if(root.childrenSize() == 1){
					Condition fixCondition = root.getChild(0);
					root.removeChild(fixCondition);
					getNormalModeEditor().setRootCondition(fixCondition);
					root.destroy();
				}else if(root.childrenSize() > 1){
					//ok
				}
			}
		}
	}
	private static void removeColumnCondition(Condition parent, String columnName) {
		// Iterates from the last child down, so removals don't shift indexes still to be visited.
		// A nested group left with one child is replaced by that child, which is inserted right
		// after the group before the group is removed, so sibling order is kept. An empty group is
		// removed outright.
		for(int i=parent.childrenSize()-1;i>=0;i--){
			Condition child = parent.getChild(i);
			if(child.isLogicGroup()){
				removeColumnCondition(child, columnName);
				if(child.childrenSize() == 0){
					parent.removeChild(child);
					child.destroy();
				}else{
					if(child.childrenSize() == 1){
						Condition fixCondition = child.getChild(0);
						child.removeChild(fixCondition);
						parent.insertAfter(fixCondition, child);
						parent.removeChild(child);
						child.destroy();
					}else if(child.childrenSize() > 1){
						//ok
					}
				}
			}else{
				if(child.getColumn().equalsIgnoreCase(columnName)){
					parent.removeChild(child);
					child.destroy();
				}
			}
		}
	}
	/**
	 * Unlike removal, this match is case-sensitive. It returns on the first match, so when the
	 * loop ends, contains can only be false.
	 */
	private static boolean containsColumn(Condition parent, String columnName) {
		boolean contains = false;
		for(int i=parent.childrenSize()-1;i>=0;i--){
			Condition child = parent.getChild(i);
			if(child.isLogicGroup()){
				contains = containsColumn(child, columnName);
				if (contains == true)
					return contains;
			}else{
				if(child.getColumn().equals(columnName)){
					return true;
				}
			}
		}
		return contains;
	}
	public boolean haveColumnCondition(String columnName) {
		Condition root = getNormalModeEditor().getRootCondition();
		if(root != null){
			if(!root.isLogicGroup()){
				// A leaf root is compared directly, using case-sensitive equals.
				return root.getColumn().equals(columnName);
			}else{
				return containsColumn(root, columnName);
			}
		}else
			return false;
	}
	
	/**
	 * With an existing root, a new group of the given combination takes the old root as its first
	 * child and the new condition as its second. Each call therefore nests the previous tree one
	 * level deeper: adding c and then d to root r gives group(group(r,c),d). Without a root, the
	 * condition itself becomes the root.
	 */
	private void addCondition(Condition condition, int combination){
		Condition root = getNormalModeEditor().getRootCondition();
		if(root != null){
			Condition parent = new Condition(getSaveIN(), this, null, combination, true);
			parent.addChild(root);
			parent.addChild(condition);
			getNormalModeEditor().setRootCondition(parent);
		}
		else{
			getNormalModeEditor().setRootCondition(condition);
		}
	}
	public void addAndCondition(Condition condition){
		addCondition(condition, 0);
	}

	public void addOrCondition(Condition condition){
		addCondition(condition, 1);
	}

	public boolean isStepCheck() {
		return true;
	}	
	/**
	 * Builds a flat tree with one child per columnList row, reading id, display name, SQL type and
	 * input format from indexes 0 to 3. Each row needs at least four entries and a numeric type
	 * string, otherwise indexing or parseInt throws. Every child gets resource type 4.
	 */
	public Resource getColumnTree() {
		Resource columnTree = new Resource();
		for (int k = 0; k < columnList.length; k++) {
			Resource ele = new Resource();
			ele.setId(columnList[k][0]);
			ele.setDisplayName(columnList[k][1]);
			ele.setSqlType(Integer.parseInt(columnList[k][2]));
			ele.setInputFormat(columnList[k][3]);
			ele.setResourceType(4);
			columnTree.addChild(ele);
		}
		return columnTree;
	}
	@Override
	public boolean hasV() {
		return false;		
	}
	@Override
	public String[][] filterOperates(String[][] operates) {
		return operates;
	}
	@Override
	public Locale getLocale() {
		return null;
	}
	@Override
	public String getInputValueByNLSDataMapping(Condition con, String displayValue) {
		return this.scene.getInputValueByNLSDataMapping(con, displayValue);
	}
	public String getMetaNLSString(String key){
		return DHTMLService.getInstance().getMetaNLSString(key);
	}
	/**
	 * The session comes from the parent scene and the report set from this editor's own field.
	 * Both are applied to the DHTMLService singleton rather than to a scene's service.
	 */
	public void initMetaSerivce(){
		DHTMLService service = DHTMLService.getInstance();
		String sid = getParent().getSessionId();
		INLSMap nls = service.getINLSMap(sid,rptSetId);
		service.setINLSMap(nls);
		Map dbdihm = service.getDynamicBVElementDisplayName(sid,rptSetId);
		service.setDyBVDisNames(dbdihm);
	}
	public void clearMetaSerivce(){
		DHTMLService.getInstance().clearThreadLocal();
	}
}
