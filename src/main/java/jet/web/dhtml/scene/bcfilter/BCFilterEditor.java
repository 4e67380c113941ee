/*
 * Provides the filter-condition editor for a predefined filter scene. The constructor picks basic
 * or default UI mode from the incoming expression and builds the conditions from it. Most lookups
 * (expression factory, column tree, locale, NLS display values and NLS input mapping) go through
 * the parent scene to the BCFilterScene it belongs to. A BCFilterValuesProvider bound to this
 * editor feeds the value-selection dialogs. initMetaSerivce loads the NLS map and dynamic display
 * names into the owning scene's service, and clearMetaSerivce asks that service to clear its
 * thread-local state.
 */
package jet.web.dhtml.scene.bcfilter;

import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.util.nls.INLSMap;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.pro.FilterUIUtil;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.dialog.SelectValuesDlg;
import jet.web.dhtml.scene.filter.Condition;
import jet.web.dhtml.scene.filter.Editor;
import jet.web.dhtml.scene.filter.Resource;

public class BCFilterEditor extends Editor {
	BCPreDefinedFilterScene parent;
	private String[][] columnList;
	public BCFilterEditor(UISceneContainer sessionInfo,
			BCPreDefinedFilterScene parent,String[][] cloumnList, IExpression filter)throws Exception{
		super(sessionInfo, WebActLogic.getMsgFactory(sessionInfo.getSessionId(),null, DHTMLService.getInstance()));
		this.parent=parent;
		columnList = cloumnList;		
		// The mode is chosen before init_conditions, so the conditions are built with basic mode
		// already set. Any other mode value leaves the editor in its default mode.
		int v = FilterUIUtil.evaluate_filter_ui_mode(filter);
		// 1 selects the basic filter UI mode
		if(v==FilterUIUtil.FILTER_UI_MODE_BASIC)
			setBasicMode(true);
		init_conditions(filter);
	}	
	@Override
	public UIScene createSelectValueDialogScene(UISceneContainer sessionInfo,
			Condition con) throws Exception {
		BCFilterValuesProvider bcFilterValueProvider = new BCFilterValuesProvider(con, this);
		// The dialog's operator type is parsed from the condition's operator string, so a
		// non-numeric string throws NumberFormatException out of this method.
		return new SelectValuesDlg(sessionInfo, bcFilterValueProvider,con,Integer.parseInt(con.get_operate_typeStr()));
	}

	public String[][] getColumnList() {
		return columnList;
	}

	public IExpressionFactory getIExpressionFactory()throws Exception {
		return parent.getBelongTo().getIExpressionFactory();
	}

	@Override
	public void myDestroy() {}

	@Override
	public void update() {
	}
	public BCPreDefinedFilterScene getParent() {		
		return parent;
	}
	
	@Override
	public int getResourceNameType() {
		return 0;
	}
	/**
	 * Every resource is reported as type 1, whatever its ID. BSFilterEditor also returns 1 for a
	 * plain column and 0 for a formula.
	 */
	@Override
	public int getResourceType(String resourceID) {		
		return 1;
	}
	
	@Override
	public String[] getRealAndDisplayValueByInput(String id, String input) throws ParseException {
		return null;
	}
	/**
	 * The real value is returned unchanged as the first element. It is paired with the owning
	 * scene's NLS text, which is looked up by real value and resource id.
	 */
	public String[] getRealAndDisplayValueByRealValue(String id, String real)throws ParseException{
		String display = getParent().getBelongTo().getNLSValue(real,id);
		return new String[]{real,display}; 
	}

	@Override
	public boolean isStepCheck() {
		return false;
	}

	@Override
	public Resource getColumnTree() {
		return getParent().getBelongTo().get_columnTree();
	}
	@Override
	public boolean hasV() {
		return true;
	}
	@Override
	public String[][] filterOperates(String[][] operates) {
		return operates;
	}
	@Override
	public Locale getLocale() {
		return getParent().getLocale();
	}
	@Override
	public String getInputValueByNLSDataMapping(Condition con, String displayValue) {
		return parent.getBelongTo().getInputValueByNLSDataMapping(con, displayValue);
	}
	public String getMetaNLSString(String key){
		return parent.getBelongTo().service.getMetaNLSString(key);
	}
	/**
	 * Both lookups use the owning scene's session id and report set id, and each result is stored
	 * back on that same scene's service.
	 */
	public void initMetaSerivce(){
		BCFilterScene fs = this.parent.getBelongTo();
		String sid = fs.getSessionId();
		String rid = fs.getRptSetId();
		INLSMap nls = fs.service.getINLSMap(sid,rid);
		fs.service.setINLSMap(nls);
		Map dbdihm = fs.service.getDynamicBVElementDisplayName(sid,rid);
		fs.service.setDyBVDisNames(dbdihm);
	}
	public void clearMetaSerivce(){
		parent.getBelongTo().service.clearThreadLocal();
	}
}
