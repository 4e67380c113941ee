/*
 * Holds the basic-mode form of a filter for an owning Editor: a flat row of conditions joined by
 * AND/OR codes. init_conditions splits a parsed expression's element list into Condition objects
 * and operator codes. process handles remove and change-logic events from the page. toHashtable
 * and getSqlStatement render the state, and toIExpression with buildElements turns it back into
 * expression elements. The conditions and ui_logic_operates vectors are kept in step: operator i
 * joins condition i to condition i+1, so normally there is one fewer operator than conditions.
 */
package jet.web.dhtml.scene.filter;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.util.expression.Element;
import jet.util.expression.ElementFactory;
import jet.util.expression.ExpressionUtil;
import jet.web.dhtml.pro.FilterUIUtil;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

public class BasicModeEditor extends UIScene
{
	/**
	 * Owning editor; it supplies messages, metadata lookups, the read-only state and the page
	 * refresh model.
	 */
	private Editor editor;
	/**
	 * Condition objects in display order; Editor.switch_mode also reads this vector directly.
	 */
	Vector conditions;
	/**
	 * UI logic codes stored as strings, "0" and "1" as onChangLogic receives them; entry i follows
	 * condition i.
	 */
	Vector ui_logic_operates;
	
	private final static String[][]LOGIC_OPERATES={
		{"0","AND"},
		{"1","OR"},
	};
	private final static String[][]LOGIC_OPERATES_WITH_END={
			{"0","AND"},
			{"1","OR"},
			{"2","END"},
		};
	
	public BasicModeEditor(UISceneContainer parent,Editor editor)
	{
		super(parent);
		this.editor = editor;
		conditions = new Vector();
		ui_logic_operates = new Vector();
	}
	@Override
	public Hashtable getUIScene(Event event) throws Exception {
		return null;
	}

	@Override
	public void myDestroy() {

	}

	@Override
	public void update() {

	}
	
	/**
	 * With no expression, this starts from a single blank condition. Otherwise it walks the flat
	 * element list, collecting non-operator elements until a logic operator arrives. The collected
	 * run then becomes one Condition, and the operator's UI code is stored after it. For example,
	 * col = 5 AND col2 > 3 gives two conditions and one stored code, the UI code of AND.
	 */
	public void init_conditions(IExpression iexpression)throws Exception
	{
		if(iexpression == null)
		{
			Condition condition = new Condition(getSaveIN(),editor,null,0,false);
			condition.setColumnBlank(true);
			conditions.add(condition);
		}else
		{
			List elements = ExpressionUtil.getIExpressionList(iexpression);
			Vector ui_sub_elements = new Vector();
			// The metadata service brackets the loop in which toValueItem calls getMetaNLSString.
			editor.initMetaSerivce();
			for(int i=0;i<elements.size();i++)
			{
				jet.util.expression.Element element = (jet.util.expression.Element)elements.get(i);
				int type = element.getType();
				
				if(!FilterUIUtil.isLogicOP(type))
				{
					//must element of condition
					ui_sub_elements.add(element);
				}else
				{
					Condition condition = buildCondition(ui_sub_elements);
					// The same vector is reused for the next run, so it must be emptied after each
					// condition is built.
					ui_sub_elements.clear();//Clear cache
					int ui_logic_operate = FilterUIUtil.getUILogicOP(type);
					conditions.add(condition);
					ui_logic_operates.add(ui_logic_operate+"");
				}
			}
			
			// Elements after the last operator form the final condition; without this step they
			// would be dropped.
			if(ui_sub_elements!=null && ui_sub_elements.size()>0)
			{
				Condition condition = buildCondition(ui_sub_elements);
				ui_sub_elements.clear();//Clear cache
				conditions.add(condition);
			}
			
			editor.clearMetaSerivce();
		}
		
	}
	
	/**
	 * Page model: one table per condition, the operator-code vector itself rather than a copy, the
	 * scene id, and a description only in read-only mode.
	 */
	public Hashtable toHashtable()
	{
		Vector _conditions = new Vector();
		for(int i=0;i<conditions.size();i++)
		{
			Condition condition = (Condition)conditions.get(i);
			_conditions.add(condition.toHashtable());
		}
		
		Hashtable hashtable = new Hashtable();
		hashtable.put("conditions", _conditions);
		hashtable.put("ui_logic_operates", ui_logic_operates);
		hashtable.put("sceneid", getId());
		hashtable.put("isReadOnly",editor.isReadOnly()+"");
		if(editor.isReadOnly()){
			hashtable.put("description",editor.getDescription());
		}
		return hashtable;
	}
	/**
	 * A lone blank condition renders as empty text. Otherwise each condition's display string is
	 * followed by the localized name of its operator. The condition at index ops.size() gets no
	 * operator, so three conditions with two ops give c0 op0 c1 op1 c2, with no separators added
	 * here.
	 */
	public String getSqlStatement()
	{
			
		if(conditions.size() == 1 && ((Condition)conditions.get(0)).isColumnBlank())
		{
			return "";
		}else
		{
			StringBuffer sqlStatement = new StringBuffer();
			for(int i=0;i<conditions.size();i++)
			{
				Condition condition = (Condition)conditions.get(i);
				String logicOp = "";
				if(i!=ui_logic_operates.size())
				{
					logicOp = editor.getLogicOpDisplayStr(Integer.parseInt((String)ui_logic_operates.get(i)));
				}
				sqlStatement.append(condition.toDisplayString()).append(logicOp);
			}
			
			return sqlStatement.toString();
		}
	}
	
	/**
	 * Reads one condition run. Element 0 must be one of three column element types, and element 1
	 * must be a compare operator. How many more elements are read depends on
	 * Condition.getRightValueNumber for that operator. An empty run, a one-element run and any
	 * other shape throw.
	 */
	private final Condition buildCondition(Vector elements)throws Exception
	{
		int count = elements.size();
		Condition condition = new Condition(getSaveIN(),editor,null,0,false);
		if(count > 0)
		{
			// first: the left side must be a resource element
			Element first_element = (Element)elements.get(0);
			if(first_element.getType() == 32769
					||first_element.getType() == 32772
					||first_element.getType() == -6)
			{
				condition.setColumn(first_element.getTextValue());
			}else
			{
				throw new Exception("DHTML filter condition's left value must be one resource ExpressionTypes.REFERENCE type.");
			}

			if(count>1)
			{
				Element second_element = (Element)elements.get(1);
				if(FilterUIUtil.isCompareOP(second_element.getType()))
				{
					condition.setCompareOP(FilterUIUtil.getUICompareOP(second_element.getType()));
					// More than one right value means a list element whose children are each one
					// value. Zero means the operator takes no value. Otherwise exactly one value
					// element follows.
					int rightValueNumber = Condition.getRightValueNumber(FilterUIUtil.getUICompareOP(second_element.getType()));
					if(rightValueNumber>1)
					{
						//the third element is the list of enumerated values
						Element list_element = (Element)elements.get(2);
						if(list_element.getType()==32784)
						{
							Vector values = new Vector();
							List sub_elements = list_element.getChildren();
							for(int k=0;k<sub_elements.size();k++)
							{
								String ui_value[] = toValueItem(condition,(Element)sub_elements.get(k));
								values.add(ui_value);
							}
							condition.setValues(values);
						}else
						{
							throw new Exception();
						}
					}else if(rightValueNumber==0)
					{}else
					{
						Element third_element = (Element)elements.get(2);
						Vector values = new Vector();
						String ui_value[] = toValueItem(condition,third_element);
						values.add(ui_value);						
						condition.setValues(values);
					}
				}else
				{
					throw new Exception();
				}
			}else
			{
				throw new Exception();
			}
			return condition;
		}else
		{
			throw new Exception();
		}
	}
	
	/**
	 * Returns {real value, display text, value type name}. The type name is later passed back
	 * through FilterUIUtil.getIEtypeByValueType in buildElements, so the names used here have to match that
	 * mapping.
	 */
	private String[] toValueItem(Condition condition,Element element) throws Exception
	{
		int ietype = element.getType();
		String real_value = element.getTextValue();		
		String ui_value_type = null;		
		String ui_display = null;		
		if(ietype == 32769)
		{
			ui_value_type = "cubeelement";
		}else if(ietype == 32776)
		{
			ui_value_type = "parameter";
		}else if(ietype == 32770)
		{
			ui_value_type = "constant";
		}else if(ietype == -6)
		{
			ui_value_type = "special";
		}else
		{
			throw new Exception();
		}
		
		String vv_real_value= null;
		// Constants take both real and display text from the condition's lookup on the raw text.
		// Other kinds keep the raw text as the real value, and parameter and column elements show
		// the meta NLS string for it.
		if(ietype == 32770)
		{
			String[]ui_values = condition.getRealAndDisplayValueByRealValue(real_value);
			vv_real_value = ui_values[0];
			ui_display =  ui_values[1];
		}else
		{
			vv_real_value = real_value;
			ui_display = real_value;
			if(ietype == 32776 || ietype == 32769)
			{
				ui_display = editor.getMetaNLSString(real_value);
			}
		}
		String[] ui_value = new String[]{vv_real_value,ui_display,ui_value_type};	

		return ui_value;
	}
	
	/**
	 * Decided by where the first equal element sits in conditions.
	 */
	public boolean isFirstCondition(Condition condition)
	{
		if(conditions.indexOf(condition)==0)
		{return true;}
		return false;
	}
	
	/**
	 * True when the last equal element sits at the end of conditions.
	 */
	public boolean isLastCondition(Condition condition)
	{
		if(conditions.size()-1 == conditions.lastIndexOf(condition))
		{return true;}
		return false;
	}
	
	/**
	 * Keeps the operators aligned with the conditions. Removing the only condition just blanks it.
	 * Removing the last one drops the operator before it, and removing any other drops the
	 * operator after it. For example, removing B from A AND B OR C removes OR, leaving A AND C.
	 * Only an actual removal destroys the condition.
	 */
	public Hashtable onRemoveCondition(Condition condition)
	{
		boolean is_first_condition = isFirstCondition(condition);
		boolean is_last_condition = isLastCondition(condition);
		boolean success = false;
		if(is_first_condition && is_last_condition)
		{
			//set default;
			condition.setColumnBlank(true);
		}else if(is_last_condition)
		{
			int pre_idx = conditions.lastIndexOf(condition) - 1;
			ui_logic_operates.remove(pre_idx);
			success =  conditions.remove(condition);			
		}else 
		{
			int removeidx = conditions.lastIndexOf(condition);
			ui_logic_operates.remove(removeidx);
			success =  conditions.remove(condition);
		}
		
		if(success)
		{
			condition.destroy();
		}
		
		return getReflushUI();
	}
	
	public Hashtable getReflushUI()
	{
		return editor.getReflushUI();
	}
	
	/**
	 * Returns null while a value-picking dialog is open. Every other event marks the editor
	 * modified, and unknown event types get the table built before handling. The type parameter
	 * must be present, or equals throws NullPointerException.
	 */
	@Override
	public Hashtable process(Event event) throws Exception
	{
		if(editor.getSelectValueDialogScene()!=null)
		{
			return null;
		}
		editor.setModified(true);
		Hashtable editor_hashtable = toHashtable();
		
		String type = (String)event.getParameter("type");
		String value = (String)event.getParameter("value");
		
		if(type.equals("remove"))
		{
			int i = Integer.parseInt((String)event.getParameter("idx"));
			Condition condition = (Condition)conditions.get(i);
			return onRemoveCondition(condition);
		}else if(type.equals("change_logic"))
		{
			int idx =  Integer.parseInt((String)event.getParameter("idx"));
			int l =  Integer.parseInt((String)event.getParameter("logic"));
			return onChangLogic(idx,l);
		}
		
		return editor_hashtable;
	}
	
	/**
	 * Choosing AND or OR (l < 2) on the last condition appends a new operator and a blank
	 * condition to follow it. Otherwise, the operator at that index, if there is one, is replaced
	 * in place.
	 */
	public Hashtable onChangLogic(int idx,int l)  throws Exception
	{
		Condition condition = (Condition)conditions.get(idx);
		if(isLastCondition(condition) && l<2)
		{
			ui_logic_operates.add(l+"");
			addBlankCondition();
		}else if(idx < ui_logic_operates.size())
		{
			ui_logic_operates.set(idx,l+"");
		}
		return editor.getReflushUI();
	}
	
	public void addBlankCondition()throws Exception
	{
		Condition condition = new Condition(getSaveIN(),editor,null,0,false);
		condition.setColumnBlank(true);
		conditions.add(condition);
	}
	
	/**
	 * Builds the flat element list that ExpressionUtil.getFilterExpression turns into an
	 * expression; qualify is true when names use the qualified form. With several conditions, each
	 * one adds its elements plus its operator, and the last passes -1 for none. A trailing blank
	 * condition, as left by onChangLogic, is skipped, and the operator element from the condition
	 * before it is removed. A single blank condition or an empty list yields null.
	 */
	public IExpression toIExpression() throws Exception{

		boolean qualify = (editor.getResourceNameType()==Editor.NAME_TYPE_QUALIFY);
		IExpressionFactory iExpressionFactory = editor.getIExpressionFactory();
		if(conditions!=null && conditions.size()>1)
		{
			List IEElements = new Vector();			
			for(int i=0;i<conditions.size();i++)
			{
				Condition condition = (Condition)conditions.get(i);
				if(i==conditions.size()-1 && condition.isColumnBlank())
				{//a trailing blank condition is skipped
					IEElements.remove(IEElements.size()-1);// drop the trailing logic operator
					break;
				}
				String logicOp = null;
				int intLogicOp=-1;
				if(i != ui_logic_operates.size())
				{
					logicOp = (String)ui_logic_operates.get(i);
				}else
				{
					logicOp = "-1";
				}				
				intLogicOp = Integer.parseInt(logicOp);
				List _IEElements = buildElements(condition,intLogicOp);
				IEElements.addAll(_IEElements);				
			}
			return ExpressionUtil.getFilterExpression(IEElements, iExpressionFactory, qualify);
		}else if(conditions!=null && conditions.size()==1)
		{
			List IEElements = buildElements((Condition)conditions.get(0), -1);
			if(IEElements!=null)
			{
				
				return ExpressionUtil.getFilterExpression(IEElements, iExpressionFactory, qualify);
			}
		}
		
		return null;
	}
	
	/**
	 * Returns null for a blank condition. Otherwise it emits the column element, the compare
	 * operator and the right values, then the logic operator unless FilterUIUtil.getIELogicOP
	 * gives -1.
	 */
	private List buildElements(Condition condition,int logicOP)throws Exception
	{
		if(condition.isColumnBlank())
		{
			return null;
		}
		Vector vElements = new Vector();
		int etype ;
		String column = condition.getColumn();
		// The column element type comes from editor.getResourceType. In mapping mode, codes 0, 1
		// and 2 each pick a type and any other code throws. In qualify mode, code 2 picks one type
		// and anything else picks the other, and any other name type throws.
		if(editor.getResourceNameType()==Editor.NAME_TYPE_MAPPING)
		{
			if(editor.getResourceType(column) == 0)
			{
				etype = 32772;
			}else if(editor.getResourceType(column) == 1)
			{
				etype = 32769;
			}else if(editor.getResourceType(column) == 2)
			{
				etype = -6;
			}else
			{
				throw new Exception();
			}		
		}else if(editor.getResourceNameType()==Editor.NAME_TYPE_QUALIFY)
		{
							if(editor.getResourceType(column) == 2)
							{
								etype = -6;
							}else
							{
								etype = 32769;
							}
				
			
		}else{
			throw new Exception();
		}		
		Element e1 = ElementFactory.createElement(etype, condition.getColumn());
		vElements.add(e1);
		int compare_op = condition.get_operate();
		Element e2 = ElementFactory.createElement(FilterUIUtil.getIECompareOP(compare_op));
		vElements.add(e2);
		int right_value_count = Condition.getRightValueNumber(compare_op);
		if(right_value_count>1)
		{			
			Vector values = condition.getValues();
			Element e_list = ElementFactory.createElement(32784);
			List valueElements = new Vector();
			// A null values vector gives a list element with no children.
			for(int i=0;values!=null && i<values.size();i++)
			{
				String[] item = (String[])values.get(i);
				// item[2] is the type name written by toValueItem and item[0] is the real value.
				Element element = ElementFactory.createElement(FilterUIUtil.getIEtypeByValueType(item[2]),item[0]);
				valueElements.add(element);
			}
			e_list.setChildren(valueElements);
			vElements.add(e_list);			
		}else if(right_value_count==0)
		{
			//nothing to do
		}else
		{
			Vector values = condition.getValues();
			// A single-value operator with an empty value list cannot be written, so it throws.
			if(values.size()!=0)
			{
				String[] item = (String[])values.get(0);
				Element element = ElementFactory.createElement(FilterUIUtil.getIEtypeByValueType(item[2]),item[0]);
				vElements.add(element);
			}else
			{
				throw new Exception();
			}
		}
		
		//Finish a condition.
		int logic = FilterUIUtil.getIELogicOP(logicOP);
		if(logic!=-1)
		{
			Element e3 = ElementFactory.createElement(logic);
			vElements.add(e3);
		}
		
		return vElements;
	}
	
	/**
	 * Returns null when the filter is usable, or otherwise an alert model. Step-check mode tests
	 * each condition with isAvailableCondition, and a lone blank condition passes. Without step
	 * check, the filter is valid when toIExpression succeeds. Its exception goes to
	 * Tools.AlertPromptMessage with the table that is returned.
	 */
	Hashtable checkWholeAvailable()
	{
		if(editor.isStepCheck())
		{
			if(conditions.size()>1)
			{
				for(int i=0;i<conditions.size();i++)
				{
					Condition condition = (Condition)conditions.get(i);
					if(condition!=null)
					{
						if(!condition.isAvailableCondition())
						{
							Hashtable hashtable = new Hashtable();
							hashtable.put("messsage",editor.getMessage(null,"31013002"));
							hashtable.put("targeturi","scene/widget/alert.jsp");
							return hashtable;
						}
					}
				}
			}else
			{
				Condition condition = (Condition)conditions.get(0);
				if(!condition.isColumnBlank())
				{
					if(!condition.isAvailableCondition())
					{
						Hashtable hashtable = new Hashtable();
						hashtable.put("messsage",editor.getMessage(null,"31013002"));
						hashtable.put("targeturi","scene/widget/alert.jsp");
						return hashtable;
					}
				}
			}
		}else
		{
			IExpression iexpression = null;			
			try
			{
				iexpression = toIExpression();
			}catch(Exception exception)
			{
				Hashtable hashtable = new Hashtable();
				Tools.AlertPromptMessage(exception, hashtable, editor);
				return hashtable;
			}
		}
		
		return null;
	}
	

}
