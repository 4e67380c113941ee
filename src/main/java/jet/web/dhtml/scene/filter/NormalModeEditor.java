/*
 * Keeps a tree of filter conditions that a web scene edits, and turns events into Hashtables that
 * tell the front end which page to render. Condition nodes hang from rootCondition. The selection
 * is a set of siblings sharing one parent, and focusCondition is the member chosen last. The edit
 * handlers reached through process reshape the tree (add, delete, group, ungroup, move), and
 * updateToolbar recomputes the six button flags from that state. init_conditions builds the tree
 * from an IExpression via fromExpression, toCondition and the value helpers. toIExpression
 * converts the tree back through the root.
 */
package jet.web.dhtml.scene.filter;

import com.mirevo.util.JDLog;

import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import jet.JDException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.ILogicExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

/**
 * The six availability flags below are rebuilt together by updateToolbar and read back by
 * toHashtable.
 */
public class NormalModeEditor extends UIScene {
	private boolean availabilityForAddButton;
	private boolean availabilityForDeleteButton;
	private boolean availabilityForGroupButton;
	private boolean availabilityForUngroupButton;
	private boolean availabilityForUpButton;
	private boolean availabilityForDownButton;
	/**
	 * Null means an empty filter; init_conditions with a null expression and onDelete on the root
	 * both leave it null.
	 */
	private Condition rootCondition;
	/**
	 * Setting a non-null focus also tries to add it to the selection, but clearing it to null
	 * leaves the selection unchanged.
	 */
	private Condition focusCondition;
	/**
	 * Raw set of Condition objects expected to share one parent, a rule setSelectedCondition
	 * keeps; onDelete sets it to null, and the helpers treat null as empty.
	 */
	private HashSet selectedConditions;
	private PropertyMessageResourcesFactory messageResources;
	private Editor editor;

	public NormalModeEditor(UISceneContainer uisc, Editor editor) {
		super(uisc);
		// Starts as an empty set rather than null, so the first selection calls find a set to
		// iterate.
		setSelectedConditions(new HashSet());
		this.editor = editor;
	}

	/**
	 * In step-check mode only the focused condition is tested. Otherwise the whole tree is
	 * converted and any exception becomes an alert scene through Tools.AlertPromptMessage. Null
	 * means no alert.
	 */
	Hashtable checkWholeAvailable() {
		if (editor.isStepCheck()) {
			Condition focusCondition = getFocusCondition();
			if (focusCondition != null && !focusCondition.isAvailableCondition()) {
				Hashtable uiScene = new Hashtable();
				uiScene.put("messsage", getPromptMessage(null, "31013002"));
				uiScene.put("targeturi", "scene/widget/alert.jsp");
				return uiScene;
			}
		} else {
			try {
				// The result is discarded; the call is made only to see whether conversion throws.
				toIExpression();
			} catch (Exception ex) {
				Hashtable uiScene = new Hashtable();
				Tools.AlertPromptMessage(ex, uiScene, this.editor);
				return uiScene;
			}

		}

		return null;
	}

	@Override
	public Hashtable process(Event e) throws Exception {
		// While a value-selection dialog is open every event is ignored and nothing is redrawn.
		if (editor.getSelectValueDialogScene() != null) {
			return null;
		}
		// The editor is flagged modified before dispatch, so unknown types and the availability
		// check also set it.
		editor.setModified(true);
		// A missing type parameter makes the equals call below throw a NullPointerException.
		String type = (String)e.getParameter("type");

		if (type.equals("addCondition")) {
			return addCondition();
		}

		if (type.equals("onDelete")) {
			return onDelete();
		}

		if (type.equals("onGroup")) {
			return onGroup();
		}

		// This type value routes to onUpgroup, which lifts selected conditions out of their group.
		if (type.equals("onUpgroup")) {
			return onUpgroup();
		}

		if (type.equals("onUp")) {
			return onUp();
		}

		if (type.equals("onDown")) {
			return onDown();
		}

		if (type.equals("checkWholeAvailable")) {
			return checkWholeAvailable();
		}

		// Unrecognised types return null and cause no redraw.
		return null;
	}

	private String getPromptMessage(Event e, String key) {
		return editor.getMessage(e, key);
	}

	// 当用户单击上移或者下移按钮时调用
	private Hashtable moveFocusCondition(boolean up) {
		// 当前选中的表达式
		Condition curCondition = getFocusCondition();

		// 当前选中的表达式的父表达式
		Condition parentCondition = getSelectedParent();

		// 当前选中的表达式在父表达式中的位置
		int conditionIndex = parentCondition.IndexOfChild(curCondition);

		// 把当前选中的表达式从父表达式中移除
		parentCondition.removeChild(curCondition);

		// 把当前选中的表达式移动到新的位置上
		parentCondition.addChild(up ? conditionIndex - 1 : conditionIndex + 1,
				curCondition);

		// 返回刷新编辑界面的数据，通知前台重绘编辑界面
		return parentCondition.getReflushUI();
	}

	// 当用户单击下移按钮时调用
	private Hashtable onDown() {
		// After removal the child is re-added at index+1. A child at index 1 of 3 is removed,
		// leaving 2, then added at 2 and becomes last.
		return moveFocusCondition(false);
	}

	// 当用户单击上移按钮时调用
	private Hashtable onUp() {
		// Re-adding at index-1 swaps the focus with its left neighbour; updateUpDownAvailability
		// enables this only when the index is above 0.
		return moveFocusCondition(true);
	}

	// 当用户单击取消分组按钮时调用
	private Hashtable onUpgroup() {
		// 获得所有选中表达式的父表达式（也就是要被取消分组的进行分组的那个表达式）
		Condition parentCondition = getSelectedParent();
		// 获得父表达式的父表达式
		Condition grandParentCondition = parentCondition.getParent();

		// 如果当前只选中了一个表达式，按照它是否是分组表达式分开处理
		if (getSelectedCount() == 1) {
			// With exactly one condition selected this array has a single element. Re-inserting
			// the group's children from last to first, each right after the group, keeps their
			// original order.
			Condition selectCondition[] = getSelectedSiblings();

			// 如果选中的是一个分组表达式，将它的子表达式在原先的父表达式中依次设置，然后将分组表达式
			// 从其父表达式对象中移除，并销毁分组表达式
			if (selectCondition[0].isLogicGroup()) {
				// 依次设置子表达式为选中表达式的兄弟
				for (int i = selectCondition[0].childrenSize() - 1; i >= 0; i--) {
					// 获得待设置的子表达式
					Condition curCondition = selectCondition[0].getChild(i);
					// 从分组表达式中移除
					selectCondition[0].removeChild(curCondition);
					// 将此子表达式插入到分组表达式之后
					parentCondition.insertAfter(curCondition, selectCondition[0]);
				}
				// 从父表达式中移除分组表达式对象
				parentCondition.removeChild(selectCondition[0]);
				// 销毁分组表达式对象
				selectCondition[0].destroy();
				// 返回编辑界面
				return parentCondition.getReflushUI();
			} else {
				// 如果选中的不是一个分组表达式，将它放到父表达式的父表达式中，然后判断是否需要移除取消分组之后留下的
				// 分组表达式
				// 从父表达式中移除选中的表达式
				parentCondition.removeChild(selectCondition[0]);
				// 把选中的表达式放到父表达式的前面，即兄弟表达式中
				grandParentCondition.insertBefore(selectCondition[0], parentCondition);

				// 如果取消分组之后的父表达式只剩一个子表达式，父表达式应该被删除
				if (parentCondition.childrenSize() == 1) {
					// 获得当前父表达式的子表达式
					Condition curCondition = parentCondition.getChild(0);
					// 从父表达式中移除这个子表达式
					parentCondition.removeChild(curCondition);
					// 将子表达式放到父表达式的前面
					grandParentCondition.insertBefore(curCondition, parentCondition);
					// 从父表达式的父表达式中移除父表达式
					grandParentCondition.removeChild(parentCondition);
					// 销毁父表达式
					parentCondition.destroy();
				}
			}
		} else {
			// 获得所有选中的表达式
			Condition selectCondition[] = getSelectedSiblings();

			// 依次把选中的表达式放到父表达式的前面
			for (int i = selectCondition.length - 1; i >= 0; i--) {
				// Siblings come sorted by their index in the parent, and each is moved to the
				// grandparent just before the old group.
				Condition curCondition = selectCondition[i];
				// 从父表达式中移除此子表达式
				parentCondition.removeChild(curCondition);
				// 把此子表达式放到父表达式的兄弟位置
				grandParentCondition.insertBefore(curCondition, parentCondition);
			}

			// 如果所有的表达式都取消了分组关系，那么应该把这个父表达式删除
			if (parentCondition.childrenSize() == 0) {
				// grandParentCondition is non-null here because updateUngroupAvailability enables
				// ungrouping of a multi-selection only when the parent itself has a parent.
				grandParentCondition.removeChild(parentCondition);
				// Destroyed only after it has been detached from the grandparent.
				parentCondition.destroy();
			}
			// 如果父表达式只剩一个子表达式，那么应该把这个子表达式放到父表达式的兄弟位置上，
			// 并删除多余的父表达式
			else if (parentCondition.childrenSize() == 1) {
				// 获得父表达式的子表达式
				Condition curCondition = parentCondition.getChild(0);
				// 把子表达式从父表达式中移除
				parentCondition.removeChild(curCondition);
				// 把子表达式放到父表达式的兄弟位置上
				grandParentCondition.insertBefore(curCondition, parentCondition);
				// 把空的父表达式删除
				grandParentCondition.removeChild(parentCondition);
				// 销毁该父表达式
				parentCondition.destroy();
			}
		}
		// 返回编辑界面
		return grandParentCondition.getReflushUI();
	}

	/**
	 * Removes the selected siblings from their shared parent. When the selection has no parent, it
	 * destroys the whole tree instead. Focus is cleared first in both cases.
	 */
	private Hashtable onDelete() {
		Condition parentCondition = getSelectedParent();
		setFocusCondition(null);

		if (parentCondition != null) {
			HashSet tmpSet = getSelectedConditions();
			// The field is nulled rather than cleared because the same set object is handed to
			// removeChildren; a later addSelectedCondition creates a fresh set.
			setSelectedConditions(null);
			return parentCondition.removeChildren(tmpSet);
		}

		// Reached when the selected condition is the root or nothing is selected; the whole tree
		// is discarded.
		getRootCondition().destroy();
		setRootCondition(null);
		return getReflushUI();
	}

	private Hashtable addCondition() {
		// Built with operator code 0 and false as the last argument, whereas every group node in
		// this class is built with true there.
		Condition newNode =
			new Condition(getSaveIN(), editor, null, 0, false);

		// 新加入的条件不可用
		newNode.setColumnBlank(true);

		// reflush is never changed, so the method always returns a full redraw.
		int reflush = 1;
		Condition sel = getFocusCondition();

		if (sel == null) {
			Condition root = getRootCondition();

			if (root == null) {
				setRootCondition(newNode);
			} else if (root.isLogicGroup()) {
				root.addChild(newNode);
			} else {
				// A non-group root cannot take children, so the old root and the new leaf are
				// wrapped in a new group with operator code 0, and that group becomes the root.
				Condition oldRoot =
					new Condition(
						getSaveIN(),
						editor,
						null,
						0,
						true);
				oldRoot.addChild(root);
				oldRoot.addChild(newNode);
				setRootCondition(oldRoot);
			}
		} else {
			Condition parent = sel.getParent();

			// The focus is the root itself, so it gets the same wrapping as the unfocused case.
			if (parent == null && getRootCondition() == sel) {
				Condition oldRoot =
					new Condition(
						getSaveIN(),
						editor,
						null,
						0,
						true);
				oldRoot.addChild(sel);
				oldRoot.addChild(newNode);
				setRootCondition(oldRoot);
			} else if (parent != null && parent.isLogicGroup()) {
				// The new leaf becomes the next sibling of the focused condition.
				parent.insertAfter(newNode, sel);
			}
		}

		// Clearing first empties the set, so getSelectedParent is null and setSelectedCondition
		// accepts the new leaf whatever its parent.
		clearSelection();
		setFocusCondition(newNode);
		updateToolbar();
		// toHashtable calls updateToolbar again, so the redraw reflects the new focus.
		return reflush == 1 ? getReflushUI() : null;
	}

	/**
	 * Emits six flags as "true"/"false" strings, the SQL text and the read-only flag. When
	 * read-only, the description is added; otherwise, if a root exists, the root's own hashtable
	 * goes under "condition".
	 */
	public Hashtable toHashtable() {
		// Refreshed here so the snapshot matches the current selection even when no edit handler
		// ran first.
		updateToolbar();

		Hashtable hashtable = new Hashtable();
		hashtable.put("eventid", this.getId());
		hashtable.put(
			"availabilityForAddButton",
			isAvailabilityForAddButton() ? "true" : "false");
		hashtable.put(
			"availabilityForDeleteButton",
			isAvailabilityForDeleteButton() ? "true" : "false");
		hashtable.put(
			"availabilityForDownButton",
			isAvailabilityForDownButton() ? "true" : "false");
		hashtable.put(
			"availabilityForGroupButton",
			isAvailabilityForGroupButton() ? "true" : "false");
		hashtable.put(
			"availabilityForUngroupButton",
			isAvailabilityForUngroupButton() ? "true" : "false");
		hashtable.put(
			"availabilityForUpButton",
			isAvailabilityForUpButton() ? "true" : "false");

		hashtable.put("sqlStatement", getSqlStatement());
		hashtable.put("isReadOnly", editor.isReadOnly() + "");
		if (editor.isReadOnly()) {
			hashtable.put("description", editor.getDescription());
		} else if (rootCondition != null) {
			hashtable.put("condition", rootCondition.toHashtable());
		}

		return hashtable;
	}

	/**
	 * Replaces the tree but leaves selection and focus as they were. updateToolbar then clears the
	 * focus if the new root is null.
	 */
	public void init_conditions(IExpression expression) throws Exception {
		if (expression == null) {
			setRootCondition(null);
		} else {
			setRootCondition(fromExpression(expression));
		}

		updateToolbar();
	}

	/**
	 * Maps the two accepted logic operator types to the editor codes 0 and 1, or 2 and 3 when
	 * isSingle marks a negated form; any other operator throws JDException.
	 */
	private static int getLogicOperatorType(
		ILogicExpression expression,
		boolean isSingle)throws JDException {
		switch (expression.getOperator().operatorType()) {
			case -2125463550 :
				return isSingle ? 2 : 0;
			case -2125463548 :
				return isSingle ? 3 : 1;
			default :
				throw new JDException(910049);
		}
	}

	/**
	 * Formulas give 0 and every other variable kind gives 1.
	 */
	private int getVariableKind(IVariableExpression expression) {
		if (expression instanceof IFormula) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Maps the operator type to an editor compare code, then picks the operand shape by that same
	 * type. Two types read only a column, two read a column plus two bound values, and the rest
	 * read a column plus one value or list.
	 */
	private Condition toCondition(IConditionExpression expression)
		throws ConditionException,
			Exception {
		Condition condition =
			new Condition(getSaveIN(), editor, null, 0, false);

		// The -1 never survives, since every unmapped operator type throws in the default branch.
		int operator = -1;

		switch (expression.getOperator().operatorType()) {
			case 288358401 :
				operator = 16;
				break;
			case 288358402 :
				operator = 17;
				break;
			case 556793857 :
				operator = 10;
				break;
			case 556793858 :
				operator = 11;
				break;
			case 556793860 :
				operator = 12;
				break;
			case 556793864 :
				operator = 13;
				break;
			case 556793872 :
				operator = 4;
				break;
			case 556793888 :
				operator = 9;
				break;
			case 556793920 :
				operator = 5;
				break;
			case 556793984 :
				operator = 6;
				break;
			case 556794112 :
				operator = 7;
				break;
			case 556794368 :
				operator = 8;
				break;
			case 1093664769 :
				operator = 14;
				break;
			case 1093664770 :
				operator = 15;
				break;
			default :
				if (JDLog.isError(3)) {
					JDLog.error(3, 2910279);
				}

				throw new JDException(910048);
		}

		IExpression column = null;
		IExpression value = null;

		// single-operand comparison: only the column, no values
		if (expression.getOperator().operatorType() == 288358401
			|| expression.getOperator().operatorType()
				== 288358402) {
			column = ((ISingleConditionExpression) expression).getExpression();
			int exptype = column.expressionType();

			if (exptype != 32769 && exptype != 32772) {
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910280);
				}

				throw new JDException(910046);
			}
		    String columnFieldName=((IVariableExpression)column).getName();

			condition.setColumn(columnFieldName);
			condition.setCompareOP(operator);
		} else if (
			expression.getOperator().operatorType() == 1093664769
				|| expression.getOperator().operatorType() == 1093664770) {
			// column with two bound values
			column = ((ITripleConditionExpression) expression).getExpression1();
			IExpression value1 =
				((ITripleConditionExpression) expression).getExpression2();
			IExpression value2 =
				((ITripleConditionExpression) expression).getExpression3();

			int exptype = column.expressionType();

			if (exptype != 32769 && exptype != 32772) {
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910280);
				}
				throw new JDException(910046);
			}

			condition.setColumn(((IVariableExpression) column).getName());
			condition.setCompareOP(operator);

			// Both bounds are joined into one list, first bound first. Either bound may contribute
			// several entries when it is a variable list.
			Vector valueList = toValues(value1, condition);
			valueList.addAll(toValues(value2, condition));
			condition.setValues(valueList);
		} else {
			column = ((IBinaryConditionExpression) expression).getExpression1();
			value = ((IBinaryConditionExpression) expression).getExpression2();

			int exptype = column.expressionType();

			if (exptype != 32769 && exptype != 32772 && exptype != 32770) {
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910280);
				}

				throw new JDException(910046);
			}

			condition.setColumn(((IVariableExpression) column).getName());
			condition.setCompareOP(operator);
			// toValues receives this condition after setColumn and setCompareOP, so any value
			// lookup it makes through the condition already sees them.
			condition.setValues(toValues(value, condition));
		}

		return condition;
	}

	/**
	 * Returns {real value, display value, kind}, where kind is one of "special", "constant",
	 * "cubeelement" or "parameter". Except for ordinary constants, both values are the same name
	 * or value. An unmatched type, including a constant-type expression that is not an IConstant,
	 * ends in the NullPointerException below.
	 */
	private String[] getValueInfo(IVariableExpression expression, Condition cond)
		throws Exception {
		String valueKind = null;
		String[] columns = null;
		int expKind = expression.expressionType();

		if (expKind == 32770 && expression instanceof IConstant) {
			IConstant con = (IConstant) expression;

			if (con.isSpecialField()) {
				valueKind = "special";
				columns =
					new String[] {
						con.getValue(),
						con.getValue() };
			} else {
				valueKind = "constant";
				// The only use of cond: an ordinary constant's display text is looked up from its
				// real value through the condition.
				columns = cond.getRealAndDisplayValueByRealValue(con.getValue());
			}
		} else if (expKind == 32769 || expKind == 32772) {
			valueKind = "cubeelement";
			columns = new String[] { expression.getName(), expression.getName() };
		} else if (expKind == 32776) {
			valueKind = "parameter";
			columns = new String[] { expression.getName(), expression.getName() };
		}

		if (columns == null) {
			throw new NullPointerException("Can not found values.");
		}

		return new String[] {
			columns[0],
			columns[1],
			valueKind };
	}

	/**
	 * A null list yields an empty vector and null entries are skipped; a list of three with a null
	 * middle entry gives two triples.
	 */
	private Vector toValueList(IVariableList variableList, Condition cond)
		throws Exception {

		Vector list = new Vector();

		if (variableList != null) {

			for (int i = 0; i < variableList.size(); i++) {
				IVariableExpression expression = variableList.getVariableExp(i);
				if (expression == null) {
					continue;
				}

				list.add(getValueInfo(expression, cond));
			}
		}

		return list;
	}

	private Vector toValues(IExpression expression, Condition cond)
		throws Exception {
		// Throws JDException for any type outside the five handled below.
		int expType = checkExpressionType(expression);

		switch (expType) {
			case 32769 :
			case 32770 :
			case 32772 :
			case 32776 :
				Vector tmpvct = new Vector();
				// The four single-variable types are treated as IVariableExpression and wrapped in
				// a one-element vector.
				tmpvct.add(getValueInfo((IVariableExpression) expression, cond));
				return tmpvct;
			case 32784 :
				return toValueList((IVariableList) expression, cond);
		}
		throw new JDException(910047);
	}

	private int checkExpressionType(IExpression expression)throws JDException {
		int expType = expression.expressionType();

		if (expType == 32770 || expType == 32772 || expType == 32769 || expType == 32776 || expType == 32784) {
			return expType;
		} else {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910281);
			}

			throw new JDException(910047);
		}
	}

	/**
	 * Dispatches on the tuple type. Three condition types become leaves, one type becomes a
	 * two-child group and one a multi-child group, recursing for children. A null or non-tuple
	 * expression yields null.
	 */
	private Condition fromExpression(IExpression expression)
		throws ConditionException,
			Exception {
		if (expression == null) {
			return null;
		} else if (!(expression instanceof ITupleExpression)) {
			return null;
		}

		ITupleExpression uexpression = (ITupleExpression) expression;

		switch (uexpression.expressionType()) {
			case 1314818 :
			case 1576962 :
			case 1183746 :
				return toCondition((IConditionExpression) expression);
			case 1314817 :
				return fromBinaryLogic((IBinaryLogicExpression) uexpression);
			case 3149825 :
				return fromMultiLogic((IMultiLogicExpression) uexpression);
			default :
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910282);
				}

				throw new JDException(910043);
		}
	}

	private Condition fromMultiLogic(IMultiLogicExpression expression)
		throws ConditionException,
			Exception {
		// childExp[1] is read below, so at least two children are expected.
		IExpression childExp[] = expression.getExpressions();
		// a negated child (single logic expression) selects the negated operator
		boolean isNot = (childExp[1].expressionType() == 1183745);
		int operator = getLogicOperatorType(expression, isNot);

		Condition group =
			new Condition(
				getSaveIN(),
				editor,
				null,
				operator,
				true);

		for (int idx = 0; idx < childExp.length; idx++) {
			IExpression aChild = childExp[idx];

			// Every negation wrapper is unwrapped, so negation survives only in the group's
			// operator code chosen above from the second child.
			if (aChild.expressionType() == 1183745) {
				aChild = ((ISingleLogicExpression) aChild).getExpression();
			}

			group.addChild(idx, fromExpression(aChild));
		}

		return group;
	}

	/**
	 * Never treated as negated; the result is a group with exactly two children at positions 0 and
	 * 1.
	 */
	private Condition fromBinaryLogic(IBinaryLogicExpression expression)
		throws Exception {
		IExpression left = expression.getExpression1();
		IExpression right = expression.getExpression2();

		int operator = getLogicOperatorType(expression, false);

		Condition group =
			new Condition(
				getSaveIN(),
				editor,
				null,
				operator,
				true);
		group.addChild(0, fromExpression(left));
		group.addChild(1, fromExpression(right));
		return group;
	}

	/**
	 * Returns null for an empty tree; checkWholeAvailable also calls this purely to validate the
	 * tree.
	 */
	public IExpression toIExpression() throws Exception {
		Condition rootCondition = getRootCondition();

		if (rootCondition != null) {
			return rootCondition.toIExpression();
		} else {
			return null;
		}

	}

	/**
	 * Delegates to the editor's column tree.
	 */
	public Resource getColumnTree() {
		return editor.getColumnTree();
	}

	boolean isAvailabilityForAddButton() {
		return availabilityForAddButton;
	}

	boolean isAvailabilityForDeleteButton() {
		return availabilityForDeleteButton;
	}

	boolean isAvailabilityForGroupButton() {
		return availabilityForGroupButton;
	}

	boolean isAvailabilityForUngroupButton() {
		return availabilityForUngroupButton;
	}

	boolean isAvailabilityForUpButton() {
		return availabilityForUpButton;
	}

	boolean isAvailabilityForDownButton() {
		return availabilityForDownButton;
	}

	/**
	 * @param b
	 */
	private void setAvailabilityForAddButton(boolean b) {
		availabilityForAddButton = b;
	}

	/**
	 * @param b
	 */
	private void setAvailabilityForDeleteButton(boolean b) {
		availabilityForDeleteButton = b;
	}

	/**
	 * @param b
	 */
	private void setAvailabilityForGroupButton(boolean b) {
		availabilityForGroupButton = b;
	}

	/**
	 * @param b
	 */
	private void setAvailabilityForUngroupButton(boolean b) {
		availabilityForUngroupButton = b;
	}

	/**
	 * @param b
	 */
	private void setAvailabilityForUpButton(boolean b) {
		availabilityForUpButton = b;
	}

	/**
	 * @param b
	 */
	private void setAvailabilityForDownButton(boolean b) {
		availabilityForDownButton = b;
	}

	/**
	 * Used by updateToolbar as a baseline, so any flag an update method does not set stays false.
	 */
	private void setAllAvailability(boolean available) {
		setAvailabilityForAddButton(available);
		setAvailabilityForDeleteButton(available);
		setAvailabilityForDownButton(available);
		setAvailabilityForGroupButton(available);
		setAvailabilityForUngroupButton(available);
		setAvailabilityForUpButton(available);
	}

	/**
	 * Add is refused only when the focus is blank or fails the step check. With no root, focus is
	 * also cleared.
	 */
	private void updateAddAvailability() {
		if (getRootCondition() == null) {
			setAvailabilityForAddButton(true);
			setFocusCondition(null);
		} else { // Root != null
			Condition sel = getFocusCondition();

			if (sel != null) {
				if (sel.isColumnBlank() || (editor.isStepCheck() && !sel.isAvailableCondition())) {
					setAvailabilityForAddButton(false);
				} else {
					setAvailabilityForAddButton(true);
				}

			} else { // selected == null
				setAvailabilityForAddButton(true);
			}

		}
	}

	/**
	 * With a root, delete is enabled whenever anything is selected; with no root, the focus is
	 * also cleared.
	 */
	private void updateDeleteAvailability() {
		if (getRootCondition() == null) {
			setAvailabilityForDeleteButton(false);
			setFocusCondition(null);
		} else { // Root != null
			setAvailabilityForDeleteButton(hasSelectedConditions());
		}
	}

	/**
	 * Needs more than one selected, a focus, and a parent with more children than are selected.
	 * For example, 2 of 3 children can be grouped, but selecting all 3 cannot.
	 */
	private void updateGroupAvailability() {
		int count = getSelectedCount();

		if (count > 1
			&& getFocusCondition() != null
			&& getSelectedParent().childrenSize() > count) {
			setAvailabilityForGroupButton(true);
		} else {
			setAvailabilityForGroupButton(false);
		}

	}

	/**
	 * A lone selected group can always be dissolved. A lone leaf needs a grandparent and must not
	 * be the focused blank one, and a multi-selection also needs a grandparent. Without a
	 * selection or parent the baseline false stays.
	 */
	private void updateUngroupAvailability() {
		if (hasSelectedConditions()) {
			Condition parent = getSelectedParent();

			if (parent != null) {
				if (getSelectedCount() == 1) {
					Condition[] selConditions = getSelectedSiblings();

					if (selConditions[0].isLogicGroup()) {
						setAvailabilityForUngroupButton(true);
					} else {
						if (selConditions[0].isFocus()
							&& selConditions[0].isColumnBlank()) {
							setAvailabilityForUngroupButton(false);
						} else {
							setAvailabilityForUngroupButton(
								parent.getParent() != null);
						}
					}
				} else { // selected.size > 1
					setAvailabilityForUngroupButton(parent.getParent() != null);
				}

			}

		}

	}

	/**
	 * With the focus at index 0 of 3 children, up is false and down is true (3 > 1). At index 2,
	 * up is true and down is false (3 > 3 fails). A focused root keeps both false.
	 */
	private void updateUpDownAvailability() {
		int selCount = getSelectedCount();
		Condition focusCond = getFocusCondition();

		if (selCount == 1 && focusCond != null) {
			Condition parent = getSelectedParent();

			if (parent != null) {
				int childrenCount = parent.childrenSize();
				int conIndex = parent.IndexOfChild(focusCond);
				setAvailabilityForUpButton(conIndex > 0);
				setAvailabilityForDownButton(childrenCount > conIndex + 1);
			}

		} else {
			setAvailabilityForUpButton(false);
			setAvailabilityForDownButton(false);
		}

	}

	/**
	 * Order matters: the add and delete updates may clear the focus when there is no root, before
	 * the group and up/down checks read it.
	 */
	public void updateToolbar() {
		setAllAvailability(false);
		updateAddAvailability();
		updateDeleteAvailability();
		updateGroupAvailability();
		updateUngroupAvailability();
		updateUpDownAvailability();
	}

	public Condition getRootCondition() {
		return rootCondition;
	}

	/**
	 * @param condition
	 */
	public void setRootCondition(Condition condition) {
		rootCondition = condition;
	}

	/**
	 * Full-editor redraw, with the data nested under "editor"; Condition.getReflushUI is used
	 * instead where only a subtree needs redrawing.
	 */
	public Hashtable getReflushUI() {
		Hashtable ht = new Hashtable();
		ht.put("editor", toHashtable());
		ht.put("targeturi", "scene/filter/action/editor.jsp");
		return ht;
	}

	@Override
	public Hashtable getUIScene(Event e) throws Exception {
		Hashtable uiscene = this.toHashtable();
		uiscene.put("targeturi", "scene/filter/ui/normal_mode_editor.jsp");
		return uiscene;
	}

	public Condition getFocusCondition() {
		return focusCondition;
	}

	/**
	 * @param condition
	 */
	public void setFocusCondition(Condition condition) {
		// setSelectedCondition silently refuses a condition with a different parent from the
		// current selection, yet the focus is set anyway. Callers switching parents clear the
		// selection first.
		if (condition != null) {
			setSelectedCondition(condition);
		}
		focusCondition = condition;
	}

	public HashSet getSelectedConditions() {
		return selectedConditions;
	}

	/**
	 * @param set
	 */
	public void setSelectedConditions(HashSet set) {
		selectedConditions = set;
	}

	private boolean hasSelectedConditions() {
		return getSelectedCount() > 0;
	}

	/**
	 * Counts non-null members, so a null set or a set holding only null gives 0.
	 */
	private int getSelectedCount() {
		int count = 0;
		HashSet selected = getSelectedConditions();

		if (selected != null) {
			Iterator iter = selected.iterator();

			while (iter.hasNext()) {
				if (iter.next() != null) {
					count++;
				}

			}
		}

		return count;
	}

	/**
	 * Uses the first non-null member in hash order, which is sound only because all members share
	 * one parent. Returns null when nothing is selected or the root is selected.
	 */
	private Condition getSelectedParent() {
		HashSet selected = getSelectedConditions();

		if (selected != null) {
			Iterator iter = selected.iterator();

			while (iter.hasNext()) {
				Condition condition = (Condition) iter.next();

				if (condition == null) {
					continue;
				}

				return condition.getParent();
			}

		}

		return null;
	}

	/**
	 * Empties the set in place and clears the focus; a null set is left null.
	 */
	private void clearSelection() {
		HashSet selected = getSelectedConditions();

		if (selected != null) {
			selected.clear();
		}

		setFocusCondition(null);
	}

	/**
	 * Recreates the set when onDelete left it null.
	 */
	private void addSelectedCondition(Condition condition) {
		HashSet selected = getSelectedConditions();

		if (selected == null) {
			selected = new HashSet();
			setSelectedConditions(selected);
		}

		if (!selected.contains(condition)) {
			selected.add(condition);
		}

	}

	private void removeSelectedCondition(Condition condition) {
		HashSet selected = getSelectedConditions();

		if (selected == null) {
			selected = new HashSet();
			setSelectedConditions(selected);
		}

		if (selected.contains(condition)) {
			selected.remove(condition);
		}
	}

	/**
	 * When the current selection is only the root (parent null), any condition is accepted.
	 */
	public boolean setSelectedCondition(Condition condition) {
		Condition parent = getSelectedParent();

		if (parent != null) {
			if (parent == condition.getParent()) {
				addSelectedCondition(condition);
				return true;
			} else {
				return false;
			}

		} else {
			addSelectedCondition(condition);
			return true;
		}

	}

	/**
	 * Pushes from the condition up to the root, so the root ends on top.
	 */
	private Stack getAncestorStack(Condition condition) {
		Stack stack = new Stack();

		while (condition != null) {
			stack.push(condition);
			condition = condition.getParent();
		}

		return stack;
	}
	
	/**
	 * Pops both ancestor paths in step from the root down and returns the deepest node they share.
	 * For c under R>A>B and d under R>A>D, R and A match, B differs from D, and A is returned.
	 * Different roots give null.
	 */
	public Condition findChangePoint(Condition cond1, Condition cond2)
    {	
        if( null != cond1 && null != cond2 )
        {
            Stack stk1 = getAncestorStack( cond1 );
            Stack stk2 = getAncestorStack( cond2 );
        
            Condition aCondition = null;
            Condition theSame = null;
            Condition anotherCondition = null;
            
            // Both stacks hold at least their own condition, so these first pops always succeed
            // and compare the two roots.
            theSame = ( Condition )stk1.pop( );
            anotherCondition = ( Condition )stk2.pop( );
             
            while( theSame == anotherCondition )
            {
                try
                {
                    aCondition = theSame;
					theSame = ( Condition )stk1.pop( );
					anotherCondition = ( Condition )stk2.pop( );

                }
                catch( EmptyStackException ex )
                {
                    // One path ran out, so the last matched node is the shallower condition itself
                    // or its nearest shared ancestor.
                    return aCondition;
                }
            }
            return aCondition;
        }
        return null;
    }
    
    /**
     * Handles a click on a condition. A focused condition that is blank or fails the step check
     * blocks every click until it is completed. Ctrl-clicks add or remove among siblings of the
     * current selection, and plain clicks move the focus. The redraw starts at the deepest
     * ancestor shared by the clicked condition and the old parent.
     */
    public Hashtable onSelectDivItemClick( Condition cond, boolean isCtrlPressed )
	{

		Condition focus = getFocusCondition( );

		if ( focus != null )
		{

			if ( focus.isColumnBlank( ) || ( editor.isStepCheck( ) && !focus.isAvailableCondition( ) ) )
			{
				return null;
			}
		}

		// Captured before the selection changes so the redraw also covers the area of the old
		// selection.
		Condition oldParent = getSelectedParent( );

		if ( cond.isFocus( ) )
		{

			if ( !isCtrlPressed )
			{
				return null;
			}

			// Ctrl-clicking the focus only drops the focus; the condition stays in the selection
			// set.
			setFocusCondition( null );
		}
		else
		{

			if ( !isCtrlPressed )
			{

				// An already-selected item keeps the current selection and just takes the focus.
				if ( cond.isSelected( ) )
				{
					setFocusCondition( cond );
				}
				else
				{
					clearSelection( );
					setFocusCondition( cond );
				}

			}
			else
			{

				if ( oldParent == cond.getParent( ) )
				{

					if ( cond.isSelected( ) )
					{
						// Ctrl-clicking a selected sibling removes it from the set without
						// touching the focus.
						removeSelectedCondition( cond );
					}
					else
					{
						setFocusCondition( cond );
					}

				}
				else
				{
					// A ctrl-click under a different parent starts a fresh selection, since mixed
					// parents are not allowed.
					clearSelection( );
					setFocusCondition( cond );
				}

			}

		}

		// A null old parent makes findChangePoint return null, which falls back to the full
		// redraw.
		Condition reflushFrom = findChangePoint( cond, oldParent );
		if ( reflushFrom == null )
		{
			return getReflushUI( );
		}
		else
		{
			return reflushFrom.getReflushUI( );
		}
	}

	/**
	 * Inserts a new group with operator code 0 right after the focus in the shared parent. Then it
	 * moves every selected sibling, in parent order, into it, so the group stays where the
	 * selection was.
	 */
	private Hashtable onGroup()
	{
		Condition parentCon = new Condition( getSaveIN( ), editor, null, 0, true );

		Condition childCon = getFocusCondition( );
		Condition parent = getSelectedParent( );

		parent.insertAfter( parentCon, childCon );
		// Read before clearSelection empties the set these siblings come from.
		Condition[] selected = getSelectedSiblings( );
		clearSelection( );

		for ( int i = 0; i < selected.length; ++i )
		{
			parent.removeChild( selected[i] );
			parentCon.addChild( selected[i] );
		}

		return parent.getReflushUI( );
	}
    
    /**
     * Insertion sort by position in the parent: with the container holding indices [0, 3] and the
     * child at 2, the child goes in at slot 1, giving [0, 2, 3].
     */
    private void insertSorted( Vector container, Condition parent, Condition child )
	{

		int childIdx = parent.IndexOfChild( child );

		for ( int i = 0; i < container.size( ); i++ )
		{

			if ( childIdx < parent.IndexOfChild( (Condition) container.get( i ) ) )
			{
				container.add( i, child );
				return;
			}

		}

		container.add( child );

	}

	/**
	 * Returns the selection ordered by position in the parent, or an empty array when there is no
	 * selected parent.
	 */
	private Condition[] getSelectedSiblings( )
	{
		Condition parent = getSelectedParent( );

		Vector selected = new Vector( );

		if ( parent != null )
		{
			Iterator iter = getSelectedConditions( ).iterator( );

			while ( iter.hasNext( ) )
			{
				Condition element = (Condition) iter.next( );

				if ( element == null )
				{
					continue;
				}

				insertSorted( selected, parent, element );

			}

		}

		return (Condition[]) selected.toArray( new Condition[selected.size( )] );
	}
	
	public String getSqlStatement()
	{
		Condition root = getRootCondition();
		
		if ( root != null && !root.isColumnBlank())
		{
			return root.getSqlStatement();
		}
		
		// Empty text when there is no root or the root's column is still blank.
		return "";
	}

	/**
	 * Neither hook does any work; conditions in this class are destroyed only by the delete and
	 * ungroup handlers.
	 */
	@Override
	public void update() {
	}

	@Override
	public void myDestroy() {
	}

}
