/*
 * Lists the callbacks a filter editor needs from its host: an expression factory, a
 * value-selection dialog scene, the column tree, how resource names are formed and typed, and
 * conversion of entered or stored values into real and display value pairs. Editor declares the
 * same methods again as abstract.
 */
package jet.web.dhtml.scene.filter;

import java.text.ParseException;

import jet.dataengine.api.expression.IExpressionFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

public interface IEditor {
	
	public abstract IExpressionFactory getIExpressionFactory()throws Exception;
	public abstract UIScene createSelectValueDialogScene(UISceneContainer uiscenecontainer, Condition condition) throws Exception;
	public abstract boolean isStepCheck();
	
	public abstract Resource getColumnTree();
	
	public abstract int getResourceNameType();	
	public abstract int getResourceType(String name) throws JRScheduleException;
	
	/**
	 * The parameter order here is column then value, as in Editor and its subclasses.
	 */
	public abstract String[] getRealAndDisplayValueByInput(String ui_column,String ui_value) throws ParseException,JRScheduleException,Exception;
	public abstract String[] getRealAndDisplayValueByRealValue(String ui_column,String real_value) throws ParseException,JRScheduleException,Exception;

}
