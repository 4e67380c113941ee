/*
 * Abstract base for a filter editor scene that shows a filter in normal or basic mode, delegating
 * most work to the mode editor chosen by basicMode. init_conditions builds a fresh mode editor
 * from an expression. It must run before toHashtable, toIExpression, getSqlStatement or
 * checkWholeAvailable, since these dereference that editor. Subclasses supply the expression
 * factory, metadata, resource typing and value conversions. switch_mode turns the current state
 * into an expression and rebuilds the other mode from it.
 */
package jet.web.dhtml.scene.filter;

import java.text.ParseException;
import java.util.Hashtable;
import java.util.Locale;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.web.dhtml.pro.FilterUIUtil;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

public abstract class Editor extends UIScene implements IEditor 
{
	private PropertyMessageResourcesFactory messageResources;	
	private boolean modified;	
    private boolean readOnly;//Read or not to be read only mode     
    private String description;    
	/**
	 * While this is set, BasicModeEditor.process ignores events.
	 */
	private UIScene selectValueDialogScene;
	/**
	 * Selects which mode editor is live; the other may still hold state from before the last
	 * switch.
	 */
	private boolean basicMode;
	private NormalModeEditor normalModeEditor;
	private BasicModeEditor basicModeEditor;
	
	public boolean isBasicMode()
	{
		return basicMode;
	}
	
	public void setBasicMode(boolean mode)
	{
		this.basicMode = mode;
	}
	
	public NormalModeEditor getNormalModeEditor()
	{
		return normalModeEditor;
	}
	
	public Editor(UISceneContainer uiscenecontainer,PropertyMessageResourcesFactory _messageResources)
	{
		super(uiscenecontainer); 
		setModified(false);
		this.basicMode = false;
		setMessageResources(_messageResources);
	}

	/**
	 * Handles only the two mode-level actions and returns null for anything else. The type
	 * parameter must be present.
	 */
	@Override
	public Hashtable process(Event event) throws Exception
	{
		String action = (String) event.getParameter("type");		
		if(action.equals("switch_mode"))
		{
			return switch_mode();
		}
		if(action.equals("checkWholeAvailable"))
		{
			return checkWholeAvailable();
		}
		
		return null;
	}
	
	/**
	 * Refresh page
	 */
	public Hashtable getReflushUI()
	{
		Hashtable hashtable = new Hashtable();
		hashtable.put("editor", toHashtable());	
		hashtable.put("targeturi", "scene/filter/action/reflush_editor.jsp");
		return hashtable;
	}
	
	/**
	 * A failed validation blocks the switch unless basic mode holds a single blank condition.
	 * Normal to basic is allowed only when FilterUIUtil rates the expression as basic; basic to
	 * normal always proceeds. The flag is flipped before init_conditions, so the new editor is
	 * built for the target mode.
	 */
	private Hashtable switch_mode()throws Exception
	{
		Hashtable hashtable = checkWholeAvailable();
		if(hashtable!=null)
		{
			boolean is_basic_mode_and_empty_condition = false;
			if(isBasicMode() && basicModeEditor.conditions.size()==1)
			{
				if(((Condition)basicModeEditor.conditions.get(0)).isColumnBlank())
				{
					is_basic_mode_and_empty_condition = true;
				}
			}
			if(!is_basic_mode_and_empty_condition)
			{
				return hashtable;
			}
		}
		IExpression iexpression = toIExpression();
		if(!basicMode)
		{
			int mode = FilterUIUtil.evaluate_filter_ui_mode(iexpression);
			if(FilterUIUtil.FILTER_UI_MODE_BASIC == mode)
			{
				setBasicMode(true);
			}else
			{
				return FilterUIUtil.scene_alert(getMessage(null, "31013247"));//this expression can not be transferred to basic mode.
			}
		}else
		{
			setBasicMode(false);
		}
		
		init_conditions(iexpression);
		

		
		return getReflushUI();
	}
	
	private void setMessageResources(PropertyMessageResourcesFactory _messageResources)
	{
		messageResources = _messageResources;
	}
	
	public String getMessage(Event event, String key)
	{
		return messageResources.getMessage(key);
	}
	
	public Locale getUILocale(Event event)
	{
		return messageResources.getLocale();
	}
	
	/**
	 * Builds a new editor for the current mode from the expression, replacing the previous one.
	 */
	public void init_conditions(IExpression iexpression)throws Exception
	{
		if(!basicMode)
		{			
			normalModeEditor = new NormalModeEditor(getSaveIN(),this);
			normalModeEditor.init_conditions(iexpression);
		}else
		{
			basicModeEditor = new BasicModeEditor(getSaveIN(),this);
			basicModeEditor.init_conditions(iexpression);
		}
		
		
	}
	public abstract IExpressionFactory getIExpressionFactory() throws Exception;
	public abstract UIScene createSelectValueDialogScene(UISceneContainer uiscenecontainer, Condition condition) throws Exception;
	public abstract boolean isStepCheck();
	public IExpression toIExpression() throws Exception
	{
		if(!basicMode)
		{
			return normalModeEditor.toIExpression();
		}
		return basicModeEditor.toIExpression();
	}
	
	
	public abstract Resource getColumnTree();
	public abstract int getResourceNameType();
	public abstract int getResourceType(String name) throws JRScheduleException;
	public abstract String[] getRealAndDisplayValueByInput(String ui_column,String ui_value) throws ParseException,JRScheduleException,Exception;
	public abstract String[] getRealAndDisplayValueByRealValue(String ui_column,String real_value) throws ParseException,JRScheduleException,Exception;
	
	/**
	 * Name forms returned by getResourceNameType; BasicModeEditor picks element types by them and
	 * throws on any other value.
	 */
	public static final int NAME_TYPE_QUALIFY = 0;
	public static final int NAME_TYPE_MAPPING = 1;

	
	public boolean isModified() {
		return modified;
	}
	public void setModified(boolean modified) {
		this.modified = modified;
	}
	
	
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	/**
	 * Never null; an unset description reads as empty text.
	 */
	public String getDescription() {
		return description==null?"":description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public Hashtable toHashtable()
	{
		Hashtable hashtable = new Hashtable();
		if(!basicMode)
		{
			hashtable.put("mode_editor", normalModeEditor.toHashtable());
			hashtable.put("isModified", isModified() + "");
			hashtable.put("mode", "normal");
		}else
		{
			hashtable.put("mode", "basic");
			hashtable.put("isModified", isModified() + "");
			hashtable.put("mode_editor", basicModeEditor.toHashtable());
		}
		hashtable.put("sceneid", getId());
		return hashtable;

	}

	@Override
	public Hashtable getUIScene(Event event) throws Exception {
		return new Hashtable();
	}

	public void setSelectValueDialogScene(UIScene selectValueDialogScene) {
		this.selectValueDialogScene = selectValueDialogScene;
	}

	public UIScene getSelectValueDialogScene() {
		return selectValueDialogScene;
	}
	
	public String getSqlStatement()
	{
		if(!basicMode)
		{
			return normalModeEditor.getSqlStatement();
		}
		return basicModeEditor.getSqlStatement();
	}
	
	public Hashtable checkWholeAvailable()
	{
		if(!basicMode)
		{
			return normalModeEditor.checkWholeAvailable();
		}
		return basicModeEditor.checkWholeAvailable();
	}
	
	public abstract boolean hasV();	
	public abstract String[][] filterOperates(String[][] inputParam);
	public abstract Locale getLocale();
	public abstract String getInputValueByNLSDataMapping(Condition condition,String value);
	public abstract String getMetaNLSString(String name);
	public abstract void initMetaSerivce();
	public abstract void clearMetaSerivce();
	
	
	/**
	 * Maps logic codes 0 to 3 to localized AND, OR, AND NOT and OR NOT by message key; any other
	 * code yields null.
	 */
	public final String getLogicOpDisplayStr(int logic)
	{
		switch(logic)
		{
		case 0:
			return getMessage(null,"itemAND");
		case 1:
			return getMessage(null,"itemOR");
		case 2:
			return getMessage(null,"itemAND_NOT");
		case 3:
			return getMessage(null,"itemOR_NOT");
		}
		
		return null;
	}
	
}
