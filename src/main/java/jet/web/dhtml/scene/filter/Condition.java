/*
 * Holds one node of a filter condition tree: either a logic group whose children are joined by one
 * logic operator, or a leaf that compares a column, chosen from the editor's column resource tree,
 * using an operator and zero, one, two or a list of values. UI events reach process, which updates
 * the column path, the operator index or the values and returns a Hashtable naming a JSP target
 * plus the state built by toHashtable. Each value is a String triple of real value, display value
 * and value type; singleValue serves single-value operators and multiValues serves IN and BETWEEN.
 * toIExpression turns the tree into expression-engine objects through the editor's factory, while
 * getSqlStatement builds readable text from display strings. Opening the select-values dialog
 * registers it with the editor, and process ignores events until onSelectValuesOk or
 * onSelectValuesCancel clears that registration.
 */
package jet.web.dhtml.scene.filter;

import com.mirevo.web.util.StringUtil;

import java.sql.Types;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.util.expression.Element;
import jet.util.expression.ElementFactory;
import jet.util.expression.ExpParserException;
import jet.util.expression.ExpressionUtil;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.pro.FilterUIUtil;
import jet.web.dhtml.pro.Value;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.dialog.SelectValuesDlg;
import jet.web.dhtml.scene.dialog.SelectValuesListener;

public class Condition extends UIScene implements SelectValuesListener {
	/**
	 * Value-type tags stored as the third element of each value triple; valueConstantFlags
	 * compares against the literal "constant", so this value must stay equal to it.
	 */
	public static final String TYPE_VALUE_CONSTANT = "constant";
	public static final String TYPE_VALUE_PARAMETER = "parameter";
	public static final String TYPE_VALUE_SPECIALFIELD = "special";
	public static final String TYPE_VALUE_CUBEELEMENT = "cubeelement";
	public static final int TYPE_COLUMN_FORMULA = 0;
	public static final int TYPE_COLUMN_DBFILED = 1;
	public static final int TYPE_COLUMN_SPECIALFIELD = 2;
	/**
	 * Null for the root; set by addChild and cleared by removeChild.
	 */
	private Condition parent;
	private Editor editor;
	private boolean logicGroup;
	/**
	 * Created lazily by the first addChild, so a condition without children reports a size of 0
	 * and getChild returns null.
	 */
	private Vector children;
	private Resource columnTree;
	/**
	 * Path of child indexes from the columnTree root to the chosen column, for example {1, 0}
	 * means the first child of the root's second child; null while the column is blank.
	 */
	int[] columnIndexes;

	/**
	 * Flipped by the "fv" event and reported to the page as "isV".
	 */
	private boolean parameterFlag = false;

	public boolean isV() {
		return parameterFlag;
	}

	/**
	 * The editor and column tree must be set before setColumnBlank, because setColumnBlank(true)
	 * calls setLogic, which reads messages from the editor. The true/false pair resets the column,
	 * operator, values and logic, then clears the blank flag. setLogic(logicIndex) has to come
	 * last, since the reset forces the logic index back to 0.
	 */
	public Condition(UISceneContainer container, Editor editor, Condition parent, int logicIndex, boolean logicGroup) {
		super(container);
		setParent(parent);
		this.editor = editor;
		columnTree = editor.getColumnTree();
		setColumnBlank(true);
		setColumnBlank(false);
		setLogic(logicIndex);
		this.logicGroup = logicGroup;
	}

	/**
	 * Checks, per operator, that enough values are present. IN needs only a non-null list; BETWEEN
	 * needs exactly two non-null entries, so [x, null] fails; IS NULL needs none. Every other
	 * operator needs singleValue, which is read directly because getValues would hand back a
	 * placeholder triple.
	 */
	public boolean isAvailableCondition() {
		if (isLogicGroup()) {
			return true;
		}
		if (isColumnBlank()) {
			return false;
		}
		int n = getRightValueNumber(get_operate());
		if (n > 1) {
			Vector vector = getValues();
			if (vector == null) {
				return false;
			}
			if (n == 2) {
				if (vector.size() == 2) {
					if ((vector.get(0) == null) || (vector.get(1) == null)) {
						return false;
					}
				} else {
					return false;
				}
			}
		} else if (n == 0) {
		} else {
			if (singleValue == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Rows are [operator code, display text], picked by column SQL type and then filtered by the
	 * editor. select_operate_index points into this table, so after a column change the same index
	 * can mean a different operator.
	 */
	public String[][] getOperates() {
		String[][] ss = FilterUIUtil.getFilterOperates(getColumnSqlType());
		return editor.filterOperates(ss);
	}

	/**
	 * The row position matches OP_AND through OP_OR_NOT (0 to 3); the second column is a message
	 * key that setLogic resolves through the editor.
	 */
	private static final String[][] logicOperateItems = {//
			{ "0", "itemAND" },//
			{ "1", "itemOR" },//
			{ "2", "itemAND_NOT" },//
			{ "3", "itemOR_NOT" },//
	};

	String[][] logic_operate;
	int select_logic_operate_index;
	/**
	 * True while no column is chosen; it disables value input and logic selection.
	 */
	private boolean cleared;

	/**
	 * Rebuilds the localized table on every call, so logic_operate always reflects the editor's
	 * current messages.
	 */
	void setLogic(int select_logic_operate_index) {
		String[][] s = new String[logicOperateItems.length][2];
		for (int i = 0; i < s.length; i++) {
			s[i][0] = logicOperateItems[i][0];
			s[i][1] = getEditor().getMessage(null, logicOperateItems[i][1]);
		}
		logic_operate = s;
		this.select_logic_operate_index = select_logic_operate_index;
	}

	public boolean getCanSelectValue() {
		if (cleared || (get_operate() == Condition.OP_ISNULL) || (get_operate() == Condition.OP_NOT_ISNULL)) {
			return false;
		}
		return true;
	}

	/**
	 * This test decides whether setValues and getValues use multiValues or singleValue. Switching
	 * between a single and a multi operator therefore changes which field is read, and the values
	 * in the other field stay as they were.
	 */
	public boolean isMutiValue() {
		switch (get_operate()) {
		case OP_IN:
		case OP_NOT_IN:
		case OP_BETWEEN:
		case OP_NOT_BETWEEN:
			return true;
		}
		return false;
	}

	public int getLogic() {
		return select_logic_operate_index;
	}

	public String getLogicDisplay() {
		return " " + getEditor().getLogicOpDisplayStr(select_logic_operate_index) + " ";
	}

	int select_operate_index;

	/**
	 * Maps the selected row to its numeric OP_ code; an index outside the current table throws.
	 */
	public int get_operate() {
		return Integer.parseInt(getOperates()[select_operate_index][0]);
	}

	public String get_operateDisplay() {
		return StringUtil.decodeHTMLString(getOperates()[select_operate_index][1]);
	}

	/**
	 * Passing false only clears the flag and leaves the column path, the operator and the values
	 * unchanged.
	 */
	public void setColumnBlank(boolean columnBlank) {//setUnblankColumn 后缺省选中第一个操作符
		cleared = columnBlank;
		if (columnBlank) {
			columnIndexes = null;
			select_operate_index = 0;
			singleValue = null;
			multiValues = null;
			setLogic(0);
		}
	}

	public Condition getParent() {
		return parent;
	}

	/**
	 * With column display "Price", operator display "between" and values "1" and "5", the result
	 * is "Price between 1 and 5", because the values are joined with " and ".
	 */
	public String toDisplayString() {
		StringBuffer stringbuffer = new StringBuffer();
		//value display
		stringbuffer.append(getColumnDisplay()).append(" ").append(get_operateDisplay()).append(" ").append(joinValueDisplay());
		return stringbuffer.toString();
	}

	private String joinValueDisplay() {
		String as[] = getValueDispalyStrs();
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < as.length; i++) {
			if (i != 0) {
				stringbuffer.append(" and ");
			}
			stringbuffer.append(as[i]);
		}
		return stringbuffer.toString();
	}

	/**
	 * The keys are read by the JSP pages. A group serializes its children recursively, while a
	 * leaf always sends the whole column tree, its operator table and its value state.
	 */
	public Hashtable toHashtable() {
		Hashtable hashtable = new Hashtable();
		hashtable.put("sceneid", getId());

		hashtable.put("isLogicGroup", logicGroup ? "true" : "false");

		hashtable.put("isFocus", "" + isFocus());
		hashtable.put("isSelected", "" + isSelected());

		hashtable.put("hasV", "" + hasV());
		hashtable.put("isV", "" + parameterFlag);

		if (logicGroup) {// is logic
			hashtable.put("logic_operate", logic_operate);
			hashtable.put("select_logic_operate_index", String.valueOf(select_logic_operate_index));
			Vector vector = new Vector();
			for (int i = 0; i < childrenSize(); i++) {
				Condition condition = getChild(i);
				vector.add(condition.toHashtable());
			}
			hashtable.put("children", vector);
		} else {// is column condition
			hashtable.put("columnTree", toTreeMap(columnTree, 0));
			if (columnIndexes != null) {
				hashtable.put("column_selected_indexes", columnIndexes);
			}
			hashtable.put("operates", getOperates());
			hashtable.put("select_operate_index", String.valueOf(select_operate_index));

			hashtable.put("value_input_number", valueInputNumber());
			hashtable.put("display_value", getValueDispalyStrs());
			hashtable.put("hideValueCtrl", String.valueOf(isNullOperate()));

			hashtable.put("canInputValue", valueConstantFlags());
			hashtable.put("canSelectValue", String.valueOf(getCanSelectValue()));
			hashtable.put("isColumnBlank", String.valueOf(isColumnBlank()));
			hashtable.put("isAvailableCondition", String.valueOf(isAvailableCondition()));
		}
		return hashtable;
	}

	private boolean isNullOperate() {
		if (get_operate() != Condition.OP_ISNULL && get_operate() != Condition.OP_NOT_ISNULL)
			return false;
		return true;
	}

	private boolean hasV() {
		return editor.hasV();
	}

	/**
	 * Counts the value input boxes: two for BETWEEN and NOT BETWEEN, and one otherwise, including
	 * IN, whose list is typed into a single box.
	 */
	private String valueInputNumber() {
		int i = 0;
		if (isMutiValue()) {
			switch (get_operate()) {
			case Condition.OP_BETWEEN:
			case Condition.OP_NOT_BETWEEN:
				i = 2;
				break;
			default:
				i = 1;
				break;
			}
		} else {
			i = 1;
		}
		return "" + i;
	}

	/**
	 * Converts the resource tree recursively; the type codes pick icons, and any type code not
	 * listed gets no icon. At depth 0 the first child is marked expanded and the root hides its
	 * expand/collapse icon.
	 */
	private Map toTreeMap(Resource resource, int depth) {
		Map treeMap = new Hashtable();
		treeMap.put("text", resource.getDisplayName());
		int type = resource.getResourceType();
		if (type == 3) {//field
			treeMap.put("icon", "detail.gif");
		} else if (type == 2) {//measure
			treeMap.put("icon", "measure.gif");
		} else if (type == 1) {//dim
			treeMap.put("icon", "dimension.gif");
		} else if (type == 0) {//level
			treeMap.put("icon", "branch_c.gif");
			treeMap.put("icon_open", "branch_o.gif");
		} else if (type == 5) {//formula
			treeMap.put("icon", "formula.gif");
		} else if (type == 6) {//measure in the BL
			treeMap.put("icon", "measure.gif");
		}
		treeMap.put("inputFormat", resource.getInputFormat() == null ? "" : resource.getInputFormat());
		List list = resource.getChildren();
		List childrenList = new LinkedList();
		for (int i = 0; i < list.size(); i++) {
			Map childTreeMap = toTreeMap((Resource) list.get(i), depth + 1);
			if (depth == 0 && i == 0) {
				childTreeMap.put("expand", "true");
			}
			childrenList.add(childTreeMap);
		}
		if (childrenList.size() > 0)
			treeMap.put("children", childrenList);
		if (depth == 0) {
			treeMap.put("not_show_children_contract_expand_icon", "true");
		}
		return treeMap;
	}

	/**
	 * Returns one flag per input box, where true means the box accepts typed constants. For
	 * BETWEEN the flags are padded to two, for example [null, parameter triple] gives [true,
	 * false]. For IN, or for a BETWEEN list longer than two, the flags collapse to a single false
	 * if any entry is not a constant.
	 */
	private boolean[] valueConstantFlags() {
		if (cleared || (get_operate() == Condition.OP_ISNULL) || (get_operate() == Condition.OP_NOT_ISNULL)) {
			return new boolean[] { false };
		}

		if (isMutiValue()) {
			Vector vector = getValues();
			if (vector == null) {
				return new boolean[] { true, true };
			}
			boolean booleans[] = new boolean[vector.size()];
			for (int i = 0; vector != null && i < vector.size(); i++) {
				String as[] = (String[]) vector.get(i);
				if (as == null) {
					booleans[i] = true;
				} else {
					if (!as[2].equals("constant")) {
						booleans[i] = false;
					} else {
						booleans[i] = true;
					}
				}
			}
			switch (get_operate()) {
			case OP_BETWEEN:
			case OP_NOT_BETWEEN:
				if (booleans.length == 2) {
					return booleans;
				}
				if (booleans.length == 0) {
					return new boolean[] { true, true };
				}
				if (booleans.length == 1) {
					return new boolean[] { booleans[0], true };
				}
				break;
			}
			for (int i = 0; i < booleans.length; i++) {
				if (!booleans[i]) {
					return new boolean[] { false };
				}
			}
			return new boolean[] { true };
		}
		if (singleValue == null) {
			return new boolean[] { true };
		}
		if (singleValue[2].equals("constant")) {
			return new boolean[] { true };
		}
		return new boolean[] { false };
	}

	/**
	 * Splits on runs of non-digits, so "2,0,3" yields {2, 0, 3}. The string must begin with a
	 * digit, because a leading separator produces an empty first token that parseInt rejects.
	 */
	private int[] parseIndexes(String s) {
		String as[] = Pattern.compile("\\D+").split(s);
		int ai[] = new int[as.length];
		for (int i = 0; i < as.length; i++)
			ai[i] = Integer.parseInt(as[i]);

		return ai;
	}

	public boolean getDisabledLogic() {
		if (cleared) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null without acting while a select-values dialog is open. Otherwise every event,
	 * including unknown types, first marks the editor as modified.
	 */
	public Hashtable process(Event event) throws Exception {
		if (getEditor().getSelectValueDialogScene() != null)
			return null;
		getEditor().setModified(true);

		String eventType = (String) event.getParameter("type");
		String paramValue = (String) event.getParameter("value");

		// Choosing a column ends the blank state. The operator index and values are reset only in
		// step-check mode; otherwise the old index is kept and may name a different operator in
		// the new column's table.
		if (eventType.equals("change_col")) {
			columnIndexes = parseIndexes(paramValue);
			if (cleared) {
				cleared = false;
			}
			if (editor.isStepCheck()) {
				select_operate_index = 0;
				singleValue = null;
				multiValues = null;
			}
			return getReflushUI();
		} else if (eventType.equals("change_operate")) {
			select_operate_index = Integer.parseInt(paramValue);
			if (editor.isStepCheck()) {
				singleValue = null;
				multiValues = null;
			}
			return getReflushUI();
		} else if (eventType.equals("change_value")) {
			String s5 = DHTMLUtil.unescape(paramValue);
			String errorMessage = null;
			List result = null;
			int valueIDX = Integer.parseInt((String) event.getParameter("idx"));
			try {
				result = ExpressionUtil.parseStringValue(s5);
				// BETWEEN keeps only the first parsed element and places it at slot idx. With no
				// values and idx 1 the list becomes [null, v]; with [x] and idx 0 a null is
				// appended and slot 0 is overwritten, giving [v, null].
				if (get_operate() == OP_BETWEEN || get_operate() == OP_NOT_BETWEEN) {
					String as[] = new String[3];
					String as1[] = getRealAndDisplayValueByInput(((Element) result.get(0)).getTextValue());
					as[0] = as1[0];
					as[1] = as1[1];
					as[2] = TYPE_VALUE_CONSTANT;
					Vector vector1 = getValues();
					if (vector1 == null || vector1.size() == 0) {
						Vector vector2 = new Vector();
						if (valueIDX == 1) {
							vector2.add(null);
						}
						vector2.add(as);
						setValues(vector2);
					} else {
						if (vector1.size() == 2) {
							vector1.set(valueIDX, as);
						} else if (vector1.size() == 1) {
							vector1.add(null);
							vector1.set(valueIDX, as);
						}
					}
				} else if (!isMutiValue() && result.size() > 1) {
					errorMessage = "must only input one value";
				} else {
					// Replaces every stored value with the parsed ones, all tagged as constants.
					Vector vector = new Vector();
					for (int j = 0; j < result.size(); j++) {
						String as2[] = new String[3];
						String as4[] = getRealAndDisplayValueByInput(((Element) result.get(j)).getTextValue());
						as2[0] = as4[0];
						as2[1] = as4[1];
						as2[2] = TYPE_VALUE_CONSTANT;
						vector.add(as2);
					}
					setValues(vector);
				}
			} catch (ParseException parseexception) {
				errorMessage = parseexception.getMessage();
			} catch (ExpParserException expparserexception) {
				errorMessage = expparserexception.getMessage();
			}
			if (errorMessage != null) {
				Hashtable hashtable1 = getReflushUI();
				hashtable1.put("message", DHTMLUtil.escapeQuotation(errorMessage));
				return hashtable1;
			}
			return getReflushUI();
		} else if (eventType.equals("select_value")) {
			selectValueIndex = Integer.parseInt((String) event.getParameter("idx"));
			UIScene uiscene = editor.createSelectValueDialogScene(getSaveIN(), this);
			editor.setSelectValueDialogScene(uiscene);
			Hashtable hashtable = new Hashtable();
			hashtable.put("sceneid", uiscene.getId());
			hashtable.put("targeturi", "scene/filter/action/open_selectvalue_dialog.jsp");
			return hashtable;
		} else if (eventType.equals("flush")) {
			return getReflushUI();
		} else if (eventType.equals("onSelectDivItemClick")) {//deal with selection events
			// Selection clicks only matter in normal mode, where the normal-mode editor updates
			// focus and selection.
			if (editor.isBasicMode())
				return null;
			String isFocusStr = (String) event.getParameter("isFocus");
			String isSelectedStr = (String) event.getParameter("isSelected");
			boolean isCtrlKey = Boolean.valueOf((String) event.getParameter("event.ctrlKey")).booleanValue();
			return editor.getNormalModeEditor().onSelectDivItemClick(this, isCtrlKey);
		} else if (eventType.equals("change_logic")) {
			return onChangLogic(Integer.parseInt(paramValue));
		} else if (eventType.equals("fv")) {//toggle the parameter flag
			parameterFlag = !parameterFlag;
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Returns the editor's whole statement text, because a logic change alters how the sibling
	 * conditions are joined.
	 */
	public Hashtable onChangLogic(int select_logic_operate_index) throws Exception {
		setLogic(select_logic_operate_index);
		Hashtable hashtable = new Hashtable();
		hashtable.put("sqlStatement", editor.getSqlStatement());
		hashtable.put("targeturi", "scene/filter/action/onchangelogic.jsp");
		return hashtable;
	}

	/**
	 * In normal mode updateToolbar runs before the button availabilities are read, so the flags
	 * reflect the condition's new state.
	 */
	public Hashtable getReflushUI() {
		if (editor.isBasicMode()) {
			Hashtable hashtable1 = new Hashtable();
			hashtable1.put("condition", toHashtable());
			hashtable1.put("targeturi", "scene/filter/action/reflush_basic_conditon.jsp");
			return hashtable1;
		}
		Hashtable hashtable = new Hashtable();
		hashtable.put("condition", toHashtable());
		editor.getNormalModeEditor().updateToolbar();
		Hashtable hashtable2 = new Hashtable();
		hashtable2.put("availabilityForAddButton", (editor.getNormalModeEditor().isAvailabilityForAddButton() ? "true" : "false"));
		hashtable2.put("availabilityForDeleteButton", (editor.getNormalModeEditor().isAvailabilityForDeleteButton() ? "true" : "false"));
		hashtable2.put("availabilityForDownButton", (editor.getNormalModeEditor().isAvailabilityForDownButton() ? "true" : "false"));
		hashtable2.put("availabilityForGroupButton", (editor.getNormalModeEditor().isAvailabilityForGroupButton() ? "true" : "false"));
		hashtable2.put("availabilityForUngroupButton", (editor.getNormalModeEditor().isAvailabilityForUngroupButton() ? "true" : "false"));
		hashtable2.put("availabilityForUpButton", (editor.getNormalModeEditor().isAvailabilityForUpButton() ? "true" : "false"));
		hashtable2.put("sqlStatement", editor.getSqlStatement());
		hashtable.put("editor", hashtable2);
		hashtable.put("targeturi", "scene/filter/action/conditon.jsp");
		return hashtable;
	}

	public void update() {
	}

	public Hashtable getUIScene(Event event) {
		Hashtable hashtable = toHashtable();
		hashtable.put("targeturi", "scene/filter/ui/condition.jsp");
		return hashtable;
	}

	/**
	 * A logic group destroys each of its children; a leaf has nothing to release.
	 */
	public void myDestroy() {
		if (logicGroup) {
			for (int i = 0; i < childrenSize(); i++) {
				Condition condition = getChild(i);
				condition.destroy();
			}
		}
	}

	/**
	 * The triple is [real value, display value, value type]. multiValues holds such triples, and
	 * for BETWEEN an entry may be null while only one bound is set.
	 */
	private String singleValue[];
	private Vector multiValues;

	/**
	 * In single mode only the first element is kept, and an empty vector leaves the old value in
	 * place. In multi mode the vector itself is stored, so the callers that later call set or add
	 * on the result of getValues change the stored values directly.
	 */
	public void setValues(Vector values) {
		if (isMutiValue()) {
			multiValues = values;
		} else {
			if (values.size() > 0) {
				singleValue = (String[]) values.get(0);
			}
		}
	}

	/**
	 * Turns dialog values into triples. BETWEEN takes only the first selected value and places it
	 * at slot idx, following the same padding as change_value, so at least one value must be
	 * selected. Other operators replace all values.
	 */
	private void appendSelectedValues(Value selectedValues[],int idx) {
		Vector vector = new Vector();
		for (int i = 0; i < selectedValues.length; i++) {
			vector.add(new String[] { selectedValues[i].get(), selectedValues[i].getDisplay(), selectedValues[i].getType() });
		}
		if (get_operate() == OP_BETWEEN || get_operate() == OP_NOT_BETWEEN) {
			Vector vector1 = getValues();
			if (vector1 == null || vector1.size() == 0) {
				Vector vector2 = new Vector();
				if (idx == 1) {
					vector2.add(null);
				}
				vector2.add(vector.get(0));
				setValues(vector2);
			} else {
				if (vector1.size() == 2) {
					vector1.set(idx, vector.get(0));
				} else if (vector1.size() == 1) {
					vector1.add(null);
					vector1.set(idx, vector.get(0));
				}
			}
		} else {
			setValues(vector);
			return;
		}
	}

	/**
	 * In single mode this never returns null: when nothing is set it returns a placeholder triple
	 * of empty strings tagged as a constant. In multi mode it returns multiValues, which may be
	 * null.
	 */
	public Vector getValues() {
		if (isMutiValue()) {
			return multiValues;
		}
		Vector vector = new Vector();
		if (singleValue != null) {
			vector.add(singleValue);
		} else {
			vector.add(new String[] { "", "", TYPE_VALUE_CONSTANT });
		}
		return vector;
	}

	/**
	 * Builds display text from each value's display string (index 1) and its type, with a number
	 * flag of 1 for numeric columns. BETWEEN always yields two strings, with "" for a missing
	 * bound; IN yields one joined string.
	 */
	public String[] getValueDispalyStrs() {
		boolean isNumber = FilterUIUtil.getIsNumberType(getColumnSqlType());
		String as[];
		Vector vector = new Vector();
		if (isMutiValue()) {
			switch (get_operate()) {
			case OP_BETWEEN:
			case OP_NOT_BETWEEN:
				as = new String[2];
				if (multiValues == null) {
					return new String[] { "", "" };
				}
				for (int i = 0; i < 2; i++) {
					if (i < multiValues.size()) {
						vector.clear();
						String as1[] = (String[]) multiValues.get(i);
						if (as1 == null) {
							as[i] = "";
						} else {
							vector.add(ElementFactory.createElement(FilterUIUtil.getIEtypeByValueType(as1[2]), as1[1]));
							as[i] = ExpressionUtil.getStringValue(vector, isNumber ? 1 : 0);
						}
					} else {
						as[i] = "";
					}
				}
				return as;
			}
			if (multiValues == null) {
				return new String[] { "" };
			}
			for (int j = 0; j < multiValues.size(); j++) {
				String as2[] = (String[]) multiValues.get(j);
				vector.add(ElementFactory.createElement(FilterUIUtil.getIEtypeByValueType(as2[2]), as2[1]));
			}
			return new String[] { ExpressionUtil.getStringValue(vector, isNumber ? 1 : 0) };
		}
		if (singleValue != null) {
			vector.add(ElementFactory.createElement(FilterUIUtil.getIEtypeByValueType(singleValue[2]), singleValue[1]));
			return new String[] { ExpressionUtil.getStringValue(vector, isNumber ? 1 : 0) };
		}
		return new String[] { "" };
	}

	/**
	 * "3" marks a list operator (IN, NOT IN); BETWEEN and single-value operators both report "1".
	 */
	public String get_operate_typeStr() {
		if (isMutiValue()) {
			if (get_operate() == OP_BETWEEN || get_operate() == OP_NOT_BETWEEN) {
				return "1";
			}
			return "3";
		}
		return "1";
	}

	public boolean isColumnBlank() {
		return cleared;
	}

	/**
	 * Walks columnIndexes down from the tree root. A blank path returns a fresh empty Resource,
	 * and a path that no longer fits the tree throws on the bad index.
	 */
	public Resource getColumnResource() {
		Resource resource = new Resource();
		if (columnIndexes == null || columnIndexes.length == 0)
			return resource;
		Resource curt = columnTree;
		for (int i = 0; i < columnIndexes.length; i++) {
			curt = (Resource) curt.getChildren().get(columnIndexes[i]);
		}
		return curt;
	}

	public String getColumnBLHandle() {
		return getColumnResource().getHandle();
	}

	public String getColumn() {
		return getColumnResource().getId();
	}

	public String getColumnDisplay() {
		return getColumnResource().getDisplayName();
	}

	public String getColumnInputFormat() {
		return getColumnResource().getInputFormat();
	}

	public String getColumnType() {
		return getColumnResource().isFormula() ? "formula" : "";
	}

	public int getColumnSqlType() {
		return getColumnResource().getSqlType();
	}

	/**
	 * Searches depth-first and matches ids without regard to case, returning the index path to the
	 * first match or null. For a target that is the second child of the root's first child, 0 is
	 * pushed, the recursive call returns [1], and the result is [0, 1].
	 */
	public List findTreeNodeIdxex(Resource resource, String s) {
		Stack stack = new Stack();
		List list = resource.getChildren();
		for (int i = 0; i < list.size(); i++) {
			Resource res = (Resource) list.get(i);
			stack.push(new Integer(i));
			if (s.equalsIgnoreCase(res.getId())) {
				return stack;
			}
			if (res.hasChildren()) {
				List list1 = findTreeNodeIdxex(res, s);
				if (list1 != null) {
					stack.addAll(list1);
					return stack;
				}
			}
			stack.pop();
		}
		return null;
	}

	/**
	 * Only replaces the column path; the blank flag, the operator index and the values stay as
	 * they were.
	 */
	public void setColumn(String cloumn) throws Exception {
		List list = findTreeNodeIdxex(columnTree, cloumn);
		if (list == null) {
			throw new Exception("The column " + cloumn + " not be one useable resource for this user.");
		}
		columnIndexes = new int[list.size()];
		for (int i = 0; i < columnIndexes.length; i++) {
			columnIndexes[i] = ((Integer) list.get(i)).intValue();
		}
	}

	/**
	 * Looks the code up in the operator table of the current column, so setColumn has to run
	 * first. A code that the table does not offer throws.
	 */
	public void setCompareOP(int op) throws Exception {
		String[][] ss = getOperates();
		boolean findItem = false;
		for (int i = 0; i < ss.length; i++) {
			if (ss[i][0].equals("" + op)) {
				select_operate_index = i;
				findItem = true;
				break;
			}
		}
		if (findItem == false) {
			throw new Exception();
		}
	}

	/**
	 * The first entry is the column's own format, followed by fallback patterns tried in order.
	 * For BIT and BOOLEAN the list holds accepted words, not patterns, and any other SQL type gets
	 * null.
	 */
	private String[] inputPatterns(String defaultValue, int sqlType) {
		String as[] = null;
		switch (sqlType) {
		case Types.DECIMAL://3:
		case Types.NUMERIC://2:
		case Types.INTEGER://4:
		case Types.SMALLINT://5:
		case Types.TINYINT://-6:
		case Types.BIGINT://-5:
		case Types.REAL://7:
		case Types.FLOAT://6:
		case Types.DOUBLE://8:
			as = new String[] { defaultValue, "#,###.00", "#,###.##", "####.##", "$#,###.00", "$####.00", "$#,###.##", "$####.##", "($#,###.00)", "($####.00)", "($#,###.##)", "($####.##)", "#,###.00%",
					"####.00%", "#,###.##%", "####.##%", "#,###" };
			break;
		case Types.DATE://91:
			as = new String[] { defaultValue, "MM/dd/yyyy", "MM/dd/yy", "dd-MM-yyyy", "dd-MM-yy", "yyyy-MM-dd", "yy-MM-dd", "MMMMM d, yyyy", "dd-MMM-yyyy", "dd-MMM-yy", "dd-MMMMM-yyyy", "dd-MMMMM-yy",
					"dd/MM/yy", "dd/MM/yyyy", "MM-dd-yy", "MM-dd-yyyy", "dd.MM.yy", "dd.MM.yyyy" };
			break;
		case Types.TIME://92:
			as = new String[] { defaultValue, "HH:mm:ss.SSS", "dd-MM-yyyy HH:mm:ss.SSS", "hh:mm a", "hh:mm:ss a", "hh:mm:ss", "HH:mm" };
			break;
		case 93://Types.TIMESTAMP:
			as = new String[] { defaultValue, "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd hh:mm:ss", "MM/dd/yyyy hh:mm:ss a" };
			break;
		case Types.BIT://-7:
		case Types.BOOLEAN://16:
			as = new String[] { "True", "False", "T", "F", "1", "0" };
			break;
		}
		return as;
	}

	/**
	 * An answer from the editor takes precedence; otherwise the input is parsed by SQL type into a
	 * {real, display} pair.
	 */
	public String[] getRealAndDisplayValueByInput(String input) throws Exception {
		String[] ret = editor.getRealAndDisplayValueByInput(getColumn(), input);
		if (ret != null)
			return ret;
		// else
		String realValue = null;
		String displayValue = null;
		int sqlType = getColumnSqlType();
		String pattern = getColumnInputFormat();
		String[] ps = inputPatterns(pattern, sqlType);
		ParseException parseex = null;
		Locale local = editor.getLocale();
		switch (sqlType) {
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP://93
			// The first pattern that parses wins. If none parses, the error from the column's own
			// format, pattern 0, is thrown, because only that failure is kept.
			Date date = null;
			for (int i = 0; i < ps.length; i++) {
				SimpleDateFormat pat = new SimpleDateFormat(ps[i], local);
				try {
					date = pat.parse(input);
				} catch (ParseException ex) {
					date = null;
					if (i == 0) {
						parseex = ex;
					}
					continue;
				}
				break;
			}
			if (date == null) {
				throw parseex;
			}
			{
				// The real value uses the fixed format chosen by dateTimeFormat, so it does not
				// depend on the user's pattern; the display value uses the column's format in the
				// editor's locale.
				String format = dateTimeFormat(sqlType);
				SimpleDateFormat sp = new SimpleDateFormat(format);
				realValue = sp.format(date);
				displayValue = new SimpleDateFormat(getColumnInputFormat(), local).format(date);
			}
			break;
		case Types.DECIMAL://3:
		case Types.NUMERIC://2:
		case Types.TINYINT://-6:
		case Types.BIGINT://-5:
		case Types.INTEGER://4:
		case Types.SMALLINT://5:
		case Types.FLOAT://6:
		case Types.REAL://7:
		case Types.DOUBLE://8:
			Number number = null;
			// DecimalFormat.parse reads the longest leading number, so "1,234.5" under "#,###.##"
			// gives 1234.5, and the real value becomes "1234.5" while the display keeps the typed
			// text.
			for (int i = 0; i < ps.length; i++) {
				DecimalFormat pat = new DecimalFormat(ps[i]);
				try {
					number = pat.parse(input);
				} catch (ParseException ex) {
					number = null;
					if (i == 0) {
						parseex = ex;
					}
					continue;
				}
				break;
			}
			if (number == null) {
				throw parseex;
			}
			displayValue = input;
			{
				realValue = number.toString();
			}
			break;
		case Types.BOOLEAN:
		case Types.BIT://-7:
			boolean find = false;
			for (int i = 0; i < ps.length; i++) {
				// Input is accepted if it appears, ignoring case, inside any accepted word, so
				// "tr" matches "True". The text is stored unchanged.
				if (ps[i].toUpperCase().indexOf(input.toUpperCase()) != -1) {
					find = true;
					break;
				}
			}
			if (find == false) {
				throw new ParseException("Please input one boolean value.", 0);
			}
			displayValue = realValue = input;
			break;
		case Types.JAVA_OBJECT:
		case Types.VARCHAR:
		case Types.CHAR:
		case Types.NVARCHAR:
		case Types.NCHAR:
		default:
			// String values are converted only when the column has no specific format; for any
			// other format both real and display stay null.
			if (pattern.equals("") || pattern.equals("XXXXXXXXX...")) {
				displayValue = input;
				realValue = editor.getInputValueByNLSDataMapping(this, input);
			}

			break;
		}
		ret = new String[] { realValue, displayValue };
		return ret;
	}

	/**
	 * Fixed formats for storing real date and time values. DATE includes the time-zone text "z",
	 * and other types get null.
	 */
	private String dateTimeFormat(int sqltype) {
		String realValueFormat = null;
		switch (sqltype) {
		case Types.DATE:
			realValueFormat = "yyyy-MM-dd z";
			break;
		case Types.TIME:
			realValueFormat = "HH:mm:ss.SSS";
			break;
		case 93://Types.TIMESTAMP;
			realValueFormat = "yyyy-MM-dd HH:mm:ss.SSS";
			break;
		}
		return realValueFormat;
	}

	/**
	 * Works in the reverse direction to getRealAndDisplayValueByInput: the real value is kept, and
	 * for dates it is parsed with the fixed real format and shown in the column's format. Numbers
	 * pass through unchanged, and booleans pass the same word check.
	 */
	public String[] getRealAndDisplayValueByRealValue(String realValue) throws Exception {
		String[] ret = editor.getRealAndDisplayValueByRealValue(getColumn(), realValue);
		if (ret != null)
			return ret;
		// else
		String realValue2 = null;
		String displayValue = null;
		int sqlType = getColumnSqlType();
		String pattern = getColumnInputFormat();
		String[] ps = inputPatterns(pattern, sqlType);
		ParseException parseex = null;
		Locale local = editor.getLocale();
		switch (sqlType) {
		case Types.DATE:
		case Types.TIME:
		case 93://Types.TIMESTAMP:
			Date date = null;
			String realValueFormat = dateTimeFormat(sqlType);
			SimpleDateFormat sp = new SimpleDateFormat(realValueFormat);
			try {
				date = sp.parse(realValue);
			} catch (ParseException ex) {
				parseex = ex;
			}
			if (date == null) {
				throw parseex;
			}
			realValue2 = realValue;
			displayValue = new SimpleDateFormat(pattern, local).format(date);
			break;
		case Types.DECIMAL://3:
		case Types.NUMERIC://2:
		case Types.TINYINT://-6:
		case Types.BIGINT://-5:
		case Types.INTEGER://4:
		case Types.SMALLINT://5:
		case Types.FLOAT://6:
		case Types.REAL://7:
		case Types.DOUBLE://8:
			realValue2 = displayValue = realValue;
			break;
		case Types.BOOLEAN:
		case Types.BIT://-7:
			boolean find = false;
			for (int i = 0; i < ps.length; i++) {
				if (ps[i].toUpperCase().indexOf(realValue.toUpperCase()) != -1) {
					find = true;
					break;
				}
			}
			if (find == false) {
				throw new ParseException("Please input one boolean value.", 0);
			}
			displayValue = realValue2 = realValue;
			break;
		case Types.JAVA_OBJECT:
		case Types.VARCHAR:
		case Types.CHAR:
		case Types.NVARCHAR:
		case Types.NCHAR:
		default:
			if (pattern.equals("") || pattern.equals("XXXXXXXXX...")) {
				displayValue = realValue2 = realValue;
			}
			break;
		}
		ret = new String[] { realValue2, displayValue };
		return ret;
	}

	/**
	 * Codes 0 to 3 are the logic operators and share their values with logicOperateItems
	 * positions; the comparison codes are those found in the first column of the operator tables.
	 */
	public static final int OP_AND = 0;//and
	public static final int OP_OR = 1;
	public static final int OP_AND_NOT = 2;//and not
	public static final int OP_OR_NOT = 3;
	public static final int OP_EQ = 4;//==
	public static final int OP_GT = 5;//>
	public static final int OP_GT_EQ = 6;//>=
	public static final int OP_LT = 7;
	public static final int OP_LT_EQ = 8;//<=
	public static final int OP_NE = 9;
	public static final int OP_IN = 10;//in
	public static final int OP_NOT_IN = 11;//not in
	public static final int OP_LIKE = 12;//like
	public static final int OP_NOT_LIKE = 13;//not like
	public static final int OP_BETWEEN = 14;//between
	public static final int OP_NOT_BETWEEN = 15;//not between
	public static final int OP_ISNULL = 16;//is null 
	public static final int OP_NOT_ISNULL = 17;//is not null
	private int selectValueIndex;

	/**
	 * The returned number is a kind, not a count: 3 means a list of any length, 2 means BETWEEN
	 * bounds, 0 means no value and 1 means a single value.
	 */
	public static int getRightValueNumber(int op) {
		switch (op) {
		case OP_IN:
		case OP_NOT_IN:
			return 3;
		case OP_BETWEEN:
		case OP_NOT_BETWEEN:
			return 2;
		case OP_ISNULL:
		case OP_NOT_ISNULL:
			return 0;
		default:
			return 1;
		}
	}

	/**
	 * The left side is built from how the editor names resources and what kind of resource the
	 * column is; the right side is built from the stored real values (index 0), and each value's
	 * type tag picks the factory method.
	 */
	private IExpression buildExpression() throws Exception {
		IExpressionFactory factory = editor.getIExpressionFactory();
		IOperatorFactory opfactory = ExpressionFactoryCreator.getIOperatorFactory();
		String column = getColumn();
		Object left = null, right = null;
		// With name type 1 the resource type picks a formula, a reference or a constant; with name
		// type 0 only constants differ, and everything else becomes a reference created with the
		// flag set to true. Any other name type or resource type throws.
		if (editor.getResourceNameType() == 1) {
			if (editor.getResourceType(column) == 0) {
				left = factory.createFormula(column);
			} else if (editor.getResourceType(column) == 1) {
				left = factory.createReference(column);
			} else if (editor.getResourceType(column) == 2) {
				left = factory.createConstant(column, true);
			} else
				throw new Exception();
		} else if (editor.getResourceNameType() == 0) {
			if (editor.getResourceType(column) == 2) {
				left = factory.createConstant(column, true);
			} else {
				left = factory.createReference(column, true);
			}
		} else {
			throw new Exception();
		}
		int operate = get_operate();
		int operation = FilterUIUtil.getIECompareOP(operate);
		int valuesnumber = getRightValueNumber(operate);
		if (valuesnumber > 1) {
			Vector vector = getValues();
			IVariableList varlist = factory.createVariableList("");
			for (int i = 0; i < vector.size(); i++) {
				String as[] = (String[]) vector.get(i);
				int vtype = FilterUIUtil.getIEtypeByValueType(as[2]);
				String value = as[0];
				// The value-type codes come from FilterUIUtil.getIEtypeByValueType; in a list, a reference
				// type is rejected outright and any type other than the handled ones adds nothing
				// to the list.
				if (vtype == 32770) {//constant
					varlist.addConstant(factory.createConstant(value));
				} else {
					if (vtype == 32769)
						throw new Exception();
					if (vtype == 32776) {//parameter
						varlist.addParameter(factory.createParameter(value, false));
					} else {
						if (vtype == Types.TINYINT) {//-6
							varlist.addConstant(factory.createConstant(value, true));
						}
					}
				}
			}
			right = varlist;
		} else if (valuesnumber != 0) {
			Vector vector = getValues();
			if (vector.size() == 0)
				throw new Exception();
			String as[] = (String[]) vector.get(0);
			int vtype = FilterUIUtil.getIEtypeByValueType(as[2]);
			String value = as[0];
			if (vtype == 32772) {//formula
				right = factory.createFormula(value);
			} else if (vtype == 32769) {//reference
				right = factory.createReference(value, editor.getResourceNameType() == 0);
			} else if (vtype == 32770) {//constant
				right = factory.createConstant(value);
			} else {
				if (vtype == Types.TINYINT) {//-6
					right = factory.createConstant(value, true);
				} else {
					if (vtype == 32776)//parameter
						right = factory.createParameter(value, false);
				}
			}
		}
		// Only the numeric codes returned by FilterUIUtil.getIECompareOP are matched here, so any operator
		// code outside these three groups falls through to the plain exception after the switch.
		switch (operation) {
		case 556793857:
		case 556793858:
		case 556793860:
		case 556793864:
		case 556793872:
		case 556793888:
		case 556793920:
		case 556793984:
		case 556794112:
		case 556794368:
			// Two-sided comparisons cast both sides to IVariableExpression, so the right side
			// built above must be a single variable rather than a list.
			return factory.createBinaryConditionExp(opfactory.createBinaryConditionOp(operation), (IVariableExpression) left, (IVariableExpression) right);
		case 1093664769://between
		case 1093664770://not between
			// The list must hold exactly two items, low and high; otherwise a localized message
			// naming BETWEEN or NOT BETWEEN is thrown.
			ITripleConditionOperator operator = opfactory.createTripleConditionOp(operation);
			IVariableList variableList = (IVariableList) right;
			if (variableList.size() != 2) {
				throw new Exception(DHTMLUtil.msg(1000078, operation == 1093664769 ? "BETWEEN" : "NOT BETWEEN"));
			}
			return factory.createTripleConditionExp(operator, (IVariableExpression) left, variableList.getVariableExp(0), variableList.getVariableExp(1));
		case 288358401:
		case 288358402:
			// Null tests use only the left side; any right side is ignored.
			return factory.createSingleConditionExp(opfactory.createSingleConsitionOp(operation), (IVariableExpression) left);
		}
		throw new Exception();
	}

	/**
	 * Requires at least two children and throws otherwise. For the NOT variants the first child is
	 * kept as it is and each later child is wrapped in a NOT, so children A, B, C become A, NOT B,
	 * NOT C under the operator given by FilterUIUtil.getIELogicOP.
	 */
	private IExpression buildLogicExpression() throws Exception {
		IExpressionFactory expfactory = editor.getIExpressionFactory();
		IOperatorFactory opfactory = ExpressionFactoryCreator.getIOperatorFactory();
		int logicOp = getLogic();
		int operate = FilterUIUtil.getIELogicOP(logicOp);
		int childrenSize = childrenSize();
		if (childrenSize >= 2) {//at least two children
			IExpression exp[];
			IMultiLogicOperator operator = opfactory.createMultiLogicOp(operate);
			exp = new IExpression[childrenSize];
			exp[0] = getChild(0).toIExpression();
			for (int i = 1; i < childrenSize; i++) {
				IExpression expchild = getChild(i).toIExpression();
				if (logicOp == OP_AND_NOT || logicOp == OP_OR_NOT) {
					exp[i] = expfactory.createSingleLogicExp(opfactory.createNotOp(), (IBooleanExpression) expchild);
				} else {
					exp[i] = expchild;
				}
			}
			return expfactory.createMultiLogicExp(operator, exp);
		}
		throw new Exception();
	}

	public IExpression toIExpression() throws Exception {
		if (logicGroup) {
			return buildLogicExpression();
		}
		return buildExpression();
	}

	/**
	 * Produces readable text from display strings, so localized operator and value texts appear in
	 * it.
	 */
	public String getSqlStatement() {
		if (isLogicGroup()) {
			return joinChildStatements();
		}
		return displayStatement();
	}

	private String displayStatement() {
		return toDisplayString();
	}

	/**
	 * Nested groups are wrapped in parentheses, giving text such as "A AND (B OR C)" for a leaf
	 * next to a two-child group.
	 */
	private String joinChildStatements() {
		String logicDisplay = getLogicDisplay();
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < childrenSize(); i++) {
			if (i != 0) {
				stringbuffer.append(logicDisplay);
			}
			Condition condition = getChild(i);
			if (condition.isLogicGroup()) {
				stringbuffer.append("(");
			}
			stringbuffer.append(condition.getSqlStatement());
			if (condition.isLogicGroup()) {
				stringbuffer.append(")");
			}
		}

		return stringbuffer.toString();
	}

	/**
	 * Sets the child's parent but does not take it out of a previous parent's list; callers that
	 * move a condition remove it first, as removeChildren does.
	 */
	public void addChild(int paramInt, Condition paramCondition) {
		paramCondition.setParent(this);
		if (this.children == null)
			this.children = new Vector();

		this.children.add(paramInt, paramCondition);
	}

	public void addChild(Condition paramCondition) {
		addChild(childrenSize(), paramCondition);
	}

	public boolean isLogicGroup() {
		return this.logicGroup;
	}

	public void setParent(Condition paramCondition) {
		this.parent = paramCondition;
	}

	public Condition getChild(int paramInt) {
		if (this.children != null) {
			return (Condition) this.children.get(paramInt);
		}
		return null;
	}

	/**
	 * The child's parent is cleared before removal, even when it is not in this list.
	 */
	public boolean removeChild(Condition paramCondition) {
		paramCondition.setParent(null);

		return this.children.remove(paramCondition);
	}

	public int childrenSize() {
		if (this.children != null) {
			return this.children.size();
		}
		return 0;
	}

	/**
	 * Basic mode has a single condition, so it always counts as focused there.
	 */
	public boolean isFocus() {
		if (!editor.isBasicMode()) {
			return editor.getNormalModeEditor().getFocusCondition() == this;
		} else
			return true;
	}

	public boolean isSelected() {
		if (!editor.isBasicMode()) {
			HashSet hashSet = editor.getNormalModeEditor().getSelectedConditions();
			if (hashSet != null) {
				return hashSet.contains(this);
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Does nothing when the reference condition is not among the children; insertBefore behaves
	 * the same way.
	 */
	public void insertAfter(Condition newCondition, Condition beforeCondition) {
		int n = children.indexOf(beforeCondition);
		if (n != -1) {
			addChild(n + 1, newCondition);
		}
	}

	public void insertBefore(Condition newCondition, Condition afterCondition) {
		int n = children.indexOf(afterCondition);
		if (n != -1) {
			addChild(n, newCondition);
		}
	}

	/**
	 * After removing the selected children, a group with fewer than two children collapses. With
	 * none it removes itself from its parent, or clears the root; with one the child takes the
	 * group's place in the parent, or becomes the root.
	 */
	public Hashtable removeChildren(HashSet selectedConditions) {
		if (selectedConditions != null)
			children.removeAll(selectedConditions);
		int childrenSize = childrenSize();
		if (childrenSize > 1) {
			return getReflushUI();
		} else if (childrenSize == 0) {
			Condition parent = getParent();
			if (parent != null) {
				parent.removeChild(this);
				destroy();
				return parent.getReflushUI();
			} else {
				//this is rootcondition
				editor.getNormalModeEditor().setRootCondition(null);
				destroy();
				return editor.getNormalModeEditor().getReflushUI();
			}

		} else if (childrenSize == 1) {
			Condition child = getChild(0);
			removeChild(child);
			Condition parent = getParent();
			if (parent != null) {
				// The child has to be inserted before this group is removed, because insertAfter
				// finds the position by this group's index in the parent.
				parent.insertAfter(child, this);
				parent.removeChild(this);
				destroy();
				return parent.getReflushUI();
			} else {
				//this is rootcondition
				editor.getNormalModeEditor().setRootCondition(child);
				destroy();
				return editor.getNormalModeEditor().getReflushUI();
			}
		}
		return null;
	}

	public int IndexOfChild(Condition child) {
		return children.indexOf(child);
	}

	public Editor getEditor() {
		return editor;
	}

	/**
	 * Clearing the dialog registration lets process accept events again; the values are left
	 * unchanged.
	 */
	public Hashtable onSelectValuesCancel(SelectValuesDlg sender) {
		editor.setSelectValueDialogScene(null);
		Hashtable hashtable = new Hashtable();
		hashtable.put("targeturi", "scene/dialog/action/cancel_select_values.jsp");
		return hashtable;
	}

	/**
	 * The dialog registration is cleared first, so even a failed conversion leaves process
	 * accepting events. Entries whose real and display values are both empty go through input
	 * conversion, and a ParseException returns an error target without storing anything. Otherwise
	 * the values go to the slot remembered from the "select_value" event.
	 */
	public Hashtable onSelectValuesOk(SelectValuesDlg sender) throws Exception {
		editor.setSelectValueDialogScene(null);
		Hashtable hashtable = new Hashtable();
		Value selectedValues[] = sender.getSelectedValues();
		try {
			Object aobj1[] = null;
			for (int i = 0; i < selectedValues.length; i++) {
				if (selectedValues[i].get().equals("") && selectedValues[i].getDisplay().equals("")) {
					String aobj2[] = getRealAndDisplayValueByInput(selectedValues[i].get());
					selectedValues[i].set(aobj2[0]);
					selectedValues[i].setDisplay(aobj2[1]);
				}
			}

		} catch (ParseException ex) {
			hashtable.put("exception", ex);
			hashtable.put("inputPattern", getColumnInputFormat());
			hashtable.put("normal_ajax", "true");
			hashtable.put("targeturi", "scene/bsfilter/action/getdisplayandrealvaluebyinput.jsp");
			return hashtable;
		}
		appendSelectedValues(selectedValues,selectValueIndex);
		hashtable.put("sceneid", getId());
		hashtable.put("targeturi", "scene/filter/action/on_select_values_ok.jsp");
		return hashtable;
	}
}
