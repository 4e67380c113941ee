/*
 * Hosts a BCFilterEditor as a scene owned by a BCFilterScene and turns the editor's state into
 * Hashtables for the pages to render. The constructor builds the editor from the given column list
 * and expression. process handles the cancel and ok events, and the remaining methods pass through
 * to the editor or the owning scene. Each response starts from the editor's toHashtable and gets a
 * targeturi naming the page to show next.
 */
package jet.web.dhtml.scene.bcfilter;

import java.util.Hashtable;
import java.util.Locale;

import jet.dataengine.api.expression.IExpression;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Editor;
import jet.web.dhtml.scene.filter.Tools;

public class BCPreDefinedFilterScene extends UIScene {
	private BCFilterScene belongTo;
	private Editor editor;
	public String toDisplayString() {
		return "";
	}
	public BCFilterScene getBelongTo(){
		return this.belongTo;
	}
	public BCPreDefinedFilterScene(BCFilterScene belongTo, UISceneContainer sessionInfo,String[][] columnList, IExpression expression)throws Exception{
		super(sessionInfo);
		this.belongTo = belongTo;
		// The editor receives this scene's getSaveIN() container, not the sessionInfo argument.
		editor = new BCFilterEditor(getSaveIN(), this, columnList,expression);
	}
	public Hashtable toHashtable() {
		return editor.toHashtable();
	}
	@Override
	public Hashtable process(Event event) throws Exception {
		Hashtable data =  toHashtable();
		// A type other than cancel or ok returns the editor data without adding a targeturi.
		String type = (String) event.getParameter("type");
		
		if (type.equals("cancel")) { // 取消
			// Cancel destroys the owning scene's editingFilter, not this scene's editor, and then
			// points to the window-closing page.
			belongTo.editingFilter.destroy();
			data.put("targeturi", "scene/widget/closewindow.jsp");
		}
		else if (type.equals("ok")) {
			IExpression expression = null;
			try{
				expression = toIExpression();
			}
			catch(Exception exp){
				// On a conversion error, the alert goes into the response, which is returned
				// without a targeturi and without calling setFinishedPreDefined.
				Tools.AlertPromptMessage(exp, data, editor);
				return data;
			}
			// Only a successfully built expression is handed to the owning scene.
			belongTo.setFinishedPreDefined(expression);
			data.put("targeturi", "scene/bcfilter/action/edit_on_ok.jsp");
		} 
		return data;	
	}
	
	@Override
	public void update() {}

	public Hashtable getReflushUI() {
		Hashtable data = toHashtable();
		data.put("targeturi", "scene/bcfilter/action/edit.jsp");
		return data;
	}
	public Hashtable getUIScene(Event event){
		Hashtable data = toHashtable();
		data.put("targeturi", "scene/bcfilter/ui/edit.jsp"); 
		return data;
	}
	@Override
	public void myDestroy() {
		editor.destroy();
	}
	public IExpression toIExpression() throws Exception{
		return editor.toIExpression();
	}

	public void setDescribe(String describe) {
		this.editor.setDescription(describe);
	}

	public void setReadOnly(boolean readonly){
		this.editor.setReadOnly(readonly);
	}

	public Editor getEditor(){
		return editor;
	}
	public Locale getLocale() {
		return this.belongTo.getLocale();
	}
}
