/*
 * Converts flat inputs (field names, operator words, values, separators and sort flags) into the
 * data engine's expression trees, and reads such trees back into flat form. A tree here is a chain
 * of set expressions, sort or top-N, each pointing at the next and ending in one tuple expression
 * that holds the conditions. splitExpressions flattens that chain into a Vector, a replace method
 * swaps, removes or inserts one element, and chainExpressions relinks the result. Conditions are
 * joined left-nested by AND/OR, and pushConditions unwinds them onto a Stack in the order they
 * were given. Every expression and operator comes from the factories returned by
 * ExpressionFactoryCreator, and no state is held between calls.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.util.Stack;
import java.util.Vector;

import jet.JDException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

public class DExpression {
	/**
	 * Type tag for a condition on a formula: createConditionExpression builds a formula for it,
	 * and toConditionVector writes it back for IFormula operands.
	 */
	public static final String Formula = "formula";
	/**
	 * Type tag that toConditionVector writes for any non-formula operand;
	 * createConditionExpression builds a reference for every type other than "formula".
	 */
	public static final String DbFiled = "dbfiled";

	// Links the expressions in order, each set expression pointing to the next one.
	private static IExpression chainExpressions(Vector expressions) throws JDException, ConditionException {
		IExpression parentExpression = null;
		IExpression subExpression = null;

		for (int i = 0; i < expressions.size(); i++) {
			IExpression expression = (IExpression) expressions.get(i);
			// The first element becomes the root returned to the caller, and later ones hang below
			// it.
			if (i == 0) {
				parentExpression = expression;
				subExpression = expression;
			} else {
				// Only a set expression can hold a child, so a tuple anywhere but last stops the
				// chain with an error.
				if (!isSetExpression(subExpression)) {
					if (JDLog.isError(2))
						JDLog.error(2, 2910282);
					throw new JDException(910043);
				}
				if (isSetExpression(expression)) {
					// Clearing the last set expression's child drops any link it still had from
					// its previous chain, such as a removed tuple.
					if (i == expressions.size() - 1) {
						((ISetExpression) expression).setExpression((IExpression) null);
					}
					((ISetExpression) subExpression).setExpression(expression);
				} else if (isTupleExpression(expression)) {
					((ISetExpression) subExpression).setExpression(expression);
				}
				// Advance, so that the next element is linked beneath this one.
				subExpression = expression;
			}
		}
		// An empty Vector returns null.
		return parentExpression;
	}

	/**
	 * Starts a logic tree from the first two conditions; createConditions calls it only once, at
	 * the second condition.
	 */
	private static IBinaryLogicExpression combineConditions(IConditionExpression expression1,
			IConditionExpression expression2, String separator) throws ConditionException, JDException {
		IBinaryLogicOperator op = createLogicOperator(separator);
		IExpressionFactory expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();

		return expressionFactory.createBinaryLogicExp(op, expression1, expression2);
	}

	/**
	 * Makes the existing tree the left operand, so conditions nest to the left: c0, c1, c2 become
	 * ((c0 op c1) op c2).
	 */
	private static IBinaryLogicExpression appendCondition(IBinaryLogicExpression expression1,
			IConditionExpression expression2, String separator) throws ConditionException, JDException {
		IBinaryLogicOperator op = createLogicOperator(separator);
		IExpressionFactory expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();

		return expressionFactory.createBinaryLogicExp(op, expression1, expression2);
	}

	private static IBinaryLogicOperator createLogicOperator(String separator) throws ConditionException, JDException {
		IOperatorFactory operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();

		int opType = -1;
		// AND and OR get the two codes that getLogicOperatorName maps back; END is accepted but
		// leaves opType at -1, which is handed to the factory as is.
		if (separator.equalsIgnoreCase("AND"))
			opType = -2125463550;
		else if (separator.equalsIgnoreCase("OR"))
			opType = -2125463548;
		else if (!separator.equalsIgnoreCase("END")) {
			// Any other separator text is logged and rejected.
			if (JDLog.isError(2))
				JDLog.error(2, 2910278);
			throw new JDException(910045);
		}

		return operatorFactory.createBinaryLogicOp(opType);
	}

	private static IConditionExpression createConditionExpression(String filedName, Object value,
			String conditionOperator, String type) throws ConditionException, JDException {
		IExpressionFactory expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();

		Object expression2 = null;
		IVariableExpression expression1;
		// Only the exact, case-sensitive "formula" picks a formula; any other type, dbfiled
		// included, picks a field reference.
		if (type.equals("formula"))
			expression1 = expressionFactory.createFormula(filedName);
		else {
			expression1 = expressionFactory.createReference(filedName);
		}

		IConstant constant = null;
		IVariableList constants = null;

		// A String[] becomes a variable list of constants, needed by in/notin lists and by
		// between, which reads entries 0 and 1. A String becomes one constant, and any other value
		// leaves both null.
		if ((value instanceof Object[])) {
			String[] strings = (String[]) value;

			constants = expressionFactory.createVariableList("");
			for (int i = 0; i < ((String[]) value).length; i++) {
				constant = expressionFactory.createConstant(strings[i]);
				constants.addConstant(constant);
			}
		} else if ((value instanceof String)) {
			constant = expressionFactory.createConstant((String) value);
		}

		int opType = -1;
		// Operator words match case-insensitively, and each one maps to the code that
		// toConditionVector translates back to the same word.
		if (conditionOperator.equalsIgnoreCase("eq"))
			opType = 556793872;
		else if (conditionOperator.equalsIgnoreCase("gt"))
			opType = 556793920;
		else if (conditionOperator.equalsIgnoreCase("geq"))
			opType = 556793984;
		else if (conditionOperator.equalsIgnoreCase("lt"))
			opType = 556794112;
		else if (conditionOperator.equalsIgnoreCase("leq"))
			opType = 556794368;
		else if (conditionOperator.equalsIgnoreCase("neq"))
			opType = 556793888;
		else if (conditionOperator.equalsIgnoreCase("like"))
			opType = 556793860;
		else if (conditionOperator.equalsIgnoreCase("notlile"))
			opType = 556793864;
		else if (conditionOperator.equalsIgnoreCase("in"))
			opType = 556793857;
		else if (conditionOperator.equalsIgnoreCase("notin"))
			opType = 556793858;
		else if (conditionOperator.equalsIgnoreCase("between"))
			opType = 1093664769;
		else if (conditionOperator.equalsIgnoreCase("notbetween"))
			opType = 1093664770;
		else if (conditionOperator.equalsIgnoreCase("isnull"))
			opType = 288358401;
		else if (conditionOperator.equalsIgnoreCase("isnotnull"))
			opType = 288358402;
		else {
			if (JDLog.isError(2))
				JDLog.error(2, 2910279);
			throw new JDException(910048);
		}

		// The null tests take no value. For example, field "price" with "between" and {"10","20"}
		// yields a triple condition with constants "10" and "20".
		if ((opType == 288358401) || (opType == 288358402))
			expression2 = expressionFactory
					.createSingleConditionExp(operatorFactory.createSingleConsitionOp(opType),
							expression1);
		else if ((opType == 1093664769) || (opType == 1093664770))
			expression2 = expressionFactory.createTripleConditionExp(
					operatorFactory.createTripleConditionOp(opType), expression1,
					constants.getVariableExp(0), constants.getVariableExp(1));
		else {
			IBinaryConditionOperator op = operatorFactory.createBinaryConditionOp(opType);

			// in and notin accept either a list or a single constant, preferring the list.
			if ((opType == 556793857) || (opType == 556793858)) {
				if (constants != null)
					expression2 = expressionFactory.createBinaryConditionExp(op, expression1,
							constants);
				else if (constant != null)
					expression2 = expressionFactory.createBinaryConditionExp(op, expression1,
							constant);
			} else {
				// The other comparisons use the single constant, so a String value is expected
				// here.
				expression2 = expressionFactory.createBinaryConditionExp(op, expression1, constant);
			}
		}

		return (IConditionExpression) expression2;
	}

	/**
	 * Condition i is built from filedNames[i], value[i], conditionOperators[i] and filedTypes[i].
	 * separators[i] joins condition i to condition i+1, so the last separator is never read.
	 */
	private static ITupleExpression createConditions(String[] filedNames, String[] conditionOperators,
			Object[] value, String[] separators, String[] filedTypes) throws ConditionException, JDException {
		IBinaryLogicExpression binaryExpression = null;
		IConditionExpression exp1 = null, exp2 = null;
		Object expression = null;
		String sep = null;

		// If any of these four arrays is null the result is null; filedTypes is not checked, and
		// an empty filedNames also gives null.
		if ((filedNames != null) && (conditionOperators != null) && (value != null) && (separators != null)) {
			for (int i = 0; i < filedNames.length; i++) {
				exp2 = createConditionExpression(filedNames[i], value[i], conditionOperators[i], filedTypes[i]);
				if (i == 0)
					exp1 = exp2;
				else if (i == 1) {
					// sep still holds separators[i-1] here, because it is updated only after this
					// step.
					binaryExpression = combineConditions(exp1, exp2, sep);
					exp1 = null;
				} else {
					binaryExpression = appendCondition(binaryExpression, exp2, sep);
				}
				sep = separators[i];
			}
			// exp1 stays set only when there was exactly one condition, which is then returned
			// without a logic wrapper.
			if (exp1 != null)
				expression = exp1;
			else {
				expression = binaryExpression;
			}
		}
		return (ITupleExpression) expression;
	}

	private static ISortExpression createSortExpression(String[] filedNames, String[] isDesc)
			throws ConditionException {
		IExpressionFactory expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
		IOperatorInforFactory operatorInforFactory = ExpressionFactoryCreator.getIOperatorInforFactory();

		ISortInformationCollector sortInfoCollector = operatorInforFactory.createSortInfoCollector();
		ISortExpression expression;
		// Null arrays give a null sort, which replaceSortExpression treats as removing the sort.
		if (filedNames == null || isDesc == null) {
			expression = null;
		} else {
			for (int i = 0; i < filedNames.length; i++) {
				ISortInformation sortInfo = operatorInforFactory.createSortInfo();
				sortInfo.setReference(expressionFactory.createReference(filedNames[i]));
				// "true" in any case gives sort type 1 and anything else gives 2; toSortConditions
				// maps 1 and 2 back to "true" and "false".
				sortInfo.setSortType(isDesc[i].equalsIgnoreCase("true") ? 1 : 2);
				sortInfoCollector.addSortInformation(sortInfo);
			}

			expression = expressionFactory.createSortExp(operatorFactory.createSortOp(sortInfoCollector));
		}

		return expression;
	}

	/**
	 * Wraps arg and value into top-N information, then into an operator, then into a top-N set
	 * expression.
	 */
	private static ITopNExpression createTopNExpression(int arg, double value)
			throws ConditionException {
		IExpressionFactory expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
		IOperatorInforFactory operatorInforFactory = ExpressionFactoryCreator.getIOperatorInforFactory();

		return expressionFactory.createTopNExp(operatorFactory.createTopNOp(operatorInforFactory.createTopNInfo(arg, value)));
	}

	// Describes a condition as {field type, field name, operator name, value, ""}.
	private static Vector toConditionVector(IConditionExpression ice) throws JDException, ConditionException {
		Object filedType = null;
		Object associatedOp = null;
		Object associatedValue = null;
		Object associatedValue2 = "";

		// The operator code picks the word for slot 2 of the result, and it also decides which of
		// three shapes the condition has.
		int opType = ice.getOperator().operatorType();
		switch (opType) {
		case 288358401:
			associatedOp = "isnull";
			break;
		case 288358402:
			associatedOp = "isnotnull";
			break;
		case 556793857:
			associatedOp = "in";
			break;
		case 556793858:
			associatedOp = "notin";
			break;
		case 556793860:
			associatedOp = "like";
			break;
		case 556793864:
			associatedOp = "notlile";
			break;
		case 556793872:
			associatedOp = "eq";
			break;
		case 556793888:
			associatedOp = "neq";
			break;
		case 556793920:
			associatedOp = "gt";
			break;
		case 556793984:
			associatedOp = "geq";
			break;
		case 556794112:
			associatedOp = "lt";
			break;
		case 556794368:
			associatedOp = "leq";
			break;
		case 1093664769:
			associatedOp = "between";
			break;
		case 1093664770:
			associatedOp = "notbetween";
			break;
		default:
			if (JDLog.isError(3))
				JDLog.error(3, 2910279);
			throw new JDException(910048);
		}

		IExpression expression = null;
		Object value = null;
		// Single conditions carry only the operand, so the value slot gets "".
		if ((opType == 288358401) || (opType == 288358402)) {
			expression = ((ISingleConditionExpression) ice).getExpression();
			if (expression.expressionType() != 32769) {
				if (JDLog.isError(2))
					JDLog.error(2, 2910280);
				throw new JDException(910046);
			}
			if ((expression instanceof IFormula))
				filedType = "formula";
			else
				filedType = "dbfiled";
			value = ((IVariableExpression) expression).getName();
			associatedValue = "";
		} else if ((opType == 1093664769) || (opType == 1093664770)) {
			IExpression expression2 = null;
			IExpression expression3 = null;

			expression = ((ITripleConditionExpression) ice).getExpression1();
			expression2 = ((ITripleConditionExpression) ice).getExpression2();
			expression3 = ((ITripleConditionExpression) ice).getExpression3();
			if (expression.expressionType() != 32769) {
				if (JDLog.isError(2))
					JDLog.error(2, 2910280);
				throw new JDException(910046);
			}
			if ((expression instanceof IFormula))
				filedType = "formula";
			else
				filedType = "dbfiled";
			value = ((IVariableExpression) expression).getName();
			if ((expression2.expressionType() != 32770) || (expression3.expressionType() != 32770)) {
				if (JDLog.isError(2))
					JDLog.error(2, 2910281);
				throw new JDException(910047);
			}
			associatedValue = new Vector();
			((Vector) associatedValue).add(((IConstant) expression2).getValue());
			((Vector) associatedValue).add(((IConstant) expression3).getValue());
		} else {
			IExpression expression2 = null;
			expression = ((IBinaryConditionExpression) ice).getExpression1();
			expression2 = ((IBinaryConditionExpression) ice).getExpression2();
			// Binary conditions also allow operand type 32772.
			if ((expression.expressionType() != 32769) && (expression.expressionType() != 32772)) {
				if (JDLog.isError(2))
					JDLog.error(2, 2910280);
				throw new JDException(910046);
			}
			if ((expression instanceof IFormula))
				filedType = "formula";
			else
				filedType = "dbfiled";
			value = ((IVariableExpression) expression).getName();
			// For in/notin, a list (type 32784) becomes a Vector of its constant values, each
			// checked in turn, while a lone constant gives its value directly.
			if ((opType == 556793857) || (opType == 556793858)) {
				if (expression2.expressionType() == 32784) {
					IVariableList variableList = (IVariableList) expression2;

					associatedValue = new Vector();
					for (int i = 0; i < variableList.size(); i++) {
						expression2 = variableList.getVariableExp(i);
						if (expression2.expressionType() != 32770) {
							if (JDLog.isError(2))
								JDLog.error(2, 2910281);
							throw new JDException(910047);
						}
						((Vector) associatedValue).add(((IConstant) expression2).getValue());
					}
				} else {
					if (expression2.expressionType() != 32770) {
						if (JDLog.isError(2))
							JDLog.error(2, 2910281);
						throw new JDException(910047);
					}
					associatedValue = ((IConstant) expression2).getValue();
				}
			} else {
				if (expression2.expressionType() != 32770) {
					if (JDLog.isError(2))
						JDLog.error(2, 2910281);
					throw new JDException(910047);
				}
				associatedValue = ((IConstant) expression2).getValue();
			}
		}
		// Slot order is type, name, operator and value, then the fixed "" in slot 4.
		Vector vct = new Vector();
		vct.add(filedType);
		vct.add(value);
		vct.add(associatedOp);
		vct.add(associatedValue);
		vct.add(associatedValue2);
		return vct;
	}

	private static boolean isSetExpression(IExpression expression) {
		// Any type with bit 0x2000 set counts as a set expression, so the sort and top-N codes
		// 139265 and 139266 pass as well.
		if ((expression.expressionType() & 0x2000) == 8192) {
			return true;
		}
		return false;
	}

	private static boolean isSortExpression(IExpression expression) {
		// Exact code match, unlike the bit tests used for the set and tuple kinds.
		if (expression.expressionType() == 139265) {
			return true;
		}
		return false;
	}

	private static boolean isTopNExpression(IExpression expression) {
		if (expression.expressionType() == 139266) {
			return true;
		}
		return false;
	}

	private static boolean isTupleExpression(IExpression expression) {
		// Any type with bit 0x1000 set counts as a tuple. The logic and condition codes tested in
		// pushConditions all have this bit, so either kind can be the tuple at the end of a chain.
		if ((expression.expressionType() & 0x1000) == 4096) {
			return true;
		}
		return false;
	}

	// Flattens a chain of set expressions, ending with its tuple expression, into a list.
	private static Vector splitExpressions(IExpression parent) throws JDException {
		IExpression subExpression = null;
		Vector expressions = new Vector();
		boolean existSortExpression = false;
		boolean existTopNExpression = false;

		// Null gives an empty Vector.
		if (parent != null) {
			if (isSetExpression(parent)) {
				// With both flags false, this rejects any set expression that is neither a sort
				// nor a top-N.
				if (((!isSortExpression(parent)) || (existSortExpression)) && ((!isTopNExpression(parent)) || (existTopNExpression))) {
					if (JDLog.isError(2))
						JDLog.error(2, 2910282);
					throw new JDException(910043);
				}
				expressions.add(parent);
				subExpression = ((ISetExpression) parent).getExpression();
				while (subExpression != null) {
					if (isSetExpression(subExpression)) {
						if (((!isSortExpression(subExpression)) || (existSortExpression)) && ((!isTopNExpression(subExpression)) || (existTopNExpression))) {
							if (JDLog.isError(2))
								JDLog.error(2, 2910282);
							throw new JDException(910043);
						}
						// Each nested set expression is added once, so a sort over a top-N over a
						// tuple yields {sort, topN, tuple}.
						expressions.add(subExpression);
						subExpression = ((ISetExpression) subExpression).getExpression();
					}
					else if (isTupleExpression(subExpression)) {
						// A tuple ends the chain, and nothing below it is read.
						expressions.add(subExpression);
						subExpression = null;
					}
				}
			} else {
				// A bare tuple with no set wrapper becomes a one-element list.
				if (!isTupleExpression(parent)) {
					if (JDLog.isError(2))
						JDLog.error(2, 2910282);
					throw new JDException(910043);
				}
				expressions.add(parent);
			}
		}

		return expressions;
	}

	/**
	 * Walks down through set expressions until it reaches a tuple; it returns null when the walk
	 * ends at null or at a node that is neither kind.
	 */
	private static ITupleExpression findTupleExpression(IExpression expression) {
		if (expression != null) {
			if (isTupleExpression(expression))
				return (ITupleExpression) expression;
			if (isSetExpression(expression)) {
				return findTupleExpression(((ISetExpression) expression).getExpression());
			}
			return null;
		}
		return null;
	}

	/**
	 * Same walk, stopping at the first sort; a node without bit 0x2000, such as the tuple, ends it
	 * with null.
	 */
	private static ISortExpression findSortExpression(IExpression expression) {
		if (expression != null) {
			if (isSortExpression(expression))
				return (ISortExpression) expression;
			if (isSetExpression(expression)) {
				return findSortExpression(((ISetExpression) expression).getExpression());
			}
			return null;
		}
		return null;
	}

	/**
	 * Same walk, stopping at the first top-N.
	 */
	private static ITopNExpression findTopNExpression(IExpression expression) {
		if (expression != null) {
			if (isTopNExpression(expression))
				return (ITopNExpression) expression;
			if (isSetExpression(expression)) {
				return findTopNExpression(((ISetExpression) expression).getExpression());
			}
			return null;
		}
		return null;
	}

	/**
	 * Swaps tpExp in for the first tuple, removes that tuple when tpExp is null, or appends tpExp
	 * last when there is none, so the tuple stays at the bottom of the chain.
	 */
	private static IExpression replaceConditions(IExpression parent, ITupleExpression tpExp) throws JDException, ConditionException {
		Object expression = null;
		Vector expressions = null;

		boolean isExisted = false;
		expressions = splitExpressions(parent);
		for (int i = 0; i < expressions.size(); i++) {
			expression = (IExpression) expressions.get(i);
			if (!isTupleExpression((IExpression) expression)) {
				continue;
			}
			isExisted = true;
			if (tpExp != null)
				expressions.set(i, tpExp);
			else
				expressions.remove(i);
			break;
		}
		if ((!isExisted) && (tpExp != null)) {
			expressions.add(tpExp);
		}

		return chainExpressions(expressions);
	}

	/**
	 * Builds a sort from the arrays, puts it in place of any existing sort in parent's chain and
	 * returns the new root; null arrays remove the sort.
	 */
	public static IExpression setSortConditions(IExpression parent, String[] filedNames, String[] isDesc)
			throws JDException, ConditionException {
		ISortExpression expression = createSortExpression(filedNames, isDesc);
		return replaceSortExpression(parent, expression);
	}

	private static IExpression replaceSortExpression(IExpression parent, ISortExpression exp)
			throws JDException, ConditionException {
		Object expression = null;
		Vector expressions = null;

		boolean isExisted = false;
		expressions = splitExpressions(parent);
		for (int i = 0; i < expressions.size(); i++) {
			expression = (IExpression) expressions.get(i);
			if (!isSortExpression((IExpression) expression)) {
				continue;
			}
			isExisted = true;
			if (exp != null)
				expressions.set(i, exp);
			else
				expressions.remove(i);
			break;
		}
		if ((!isExisted) && (exp != null)) {
			// A new sort goes first and becomes the root, so {tuple} becomes {sort, tuple}.
			expressions.add(0, exp);
		}
		return chainExpressions(expressions);
	}

	/**
	 * Works like replaceSortExpression for top-N; a new top-N also goes first, so {sort, tuple}
	 * becomes {topN, sort, tuple}.
	 */
	private static IExpression replaceTopNExpression(IExpression parent, ITopNExpression exp)
			throws JDException, ConditionException {
		Object expression = null;
		Vector expressions = null;

		boolean isExisted = false;
		expressions = splitExpressions(parent);
		for (int i = 0; i < expressions.size(); i++) {
			expression = (IExpression) expressions.get(i);
			if (!isTopNExpression((IExpression) expression)) {
				continue;
			}
			isExisted = true;
			if (exp != null)
				expressions.set(i, exp);
			else
				expressions.remove(i);
			break;
		}
		if ((!isExisted) && (exp != null)) {
			expressions.add(0, exp);
		}
		return chainExpressions(expressions);
	}

	/**
	 * Inverse of createLogicOperator for AND and OR; any other code throws without logging.
	 */
	private static String getLogicOperatorName(IBinaryLogicExpression bile) throws JDException {
		int opType = bile.getOperator().operatorType();
		String betType = null;

		switch (opType) {
		case -2125463550:
			betType = "AND";
			break;
		case -2125463548:
			betType = "OR";
			break;
		default:
			throw new JDException(910049);
		}
		return betType;
	}

	/**
	 * Expects the left-nested tree that createConditions builds. The right operand must have one
	 * of the three condition codes; the left one is either a condition or code 1314817, which is
	 * recursed into as a nested logic expression. For ((c0 s0 c1) s1 c2) the stack gets c2, s1,
	 * c1, s0, c0 from bottom to top, so popping returns the original order.
	 */
	private static void pushConditions(Stack stack, IBinaryLogicExpression parent) throws JDException, ConditionException {
		IExpression expression1 = parent.getExpression1();
		IExpression expression2 = parent.getExpression2();
		String betType = getLogicOperatorName(parent);

		if ((expression2.expressionType() == 1314818) || (expression2.expressionType() == 1576962) || (expression2.expressionType() == 1183746))
		{
			stack.push(toConditionVector((IConditionExpression) expression2));
			stack.push(betType);
		} else {
			if (JDLog.isError(2))
				JDLog.error(2, 2910282);
			throw new JDException(910043);
		}
		if ((expression1.expressionType() == 1314818) || (expression1.expressionType() == 1576962) || (expression1.expressionType() == 1183746))
		{
			stack.push(toConditionVector((IConditionExpression) expression1));
		} else if (expression1.expressionType() == 1314817)
			pushConditions(stack, (IBinaryLogicExpression) expression1);
		else {
			if (JDLog.isError(2))
				JDLog.error(2, 2910282);
			throw new JDException(910043);
		}
	}

	/**
	 * Returns one row {fieldName, "true" or "false"} for each sort key of the first sort found in
	 * the chain, or null when there is no sort.
	 */
	public static String[][] toSortConditions(IExpression expression)
			throws ConditionException, JDException {
		ISortExpression exp = findSortExpression(expression);
		if (exp == null) {
			return (String[][]) null;
		}
		IOperatorInformation oi = exp.getOperator().getOperatorInformation();
		Vector fieldNames = new Vector();
		Vector descs = new Vector();

		// The operator may carry a collector of keys or a single key; any other kind of
		// information gives an empty array.
		if (OperatorInfoToolkit.isSortInformationCollector(oi.informationType())) {
			ISortInformationCollector sic = (ISortInformationCollector) oi;
			for (int i = 0; i < sic.size(); i++) {
				ISortInformation sortInformation = sic.getSortInformation(i);
				fieldNames.add(sortInformation.getReference().getName());
				int expType = sortInformation.getSortType();
				Object isDesc = null;
				switch (expType) {
				case 1:
					isDesc = "true";
					break;
				case 2:
					isDesc = "false";
					break;
				default:
					// Sort types other than 1 and 2 are logged and rejected.
					if (JDLog.isError(2))
						JDLog.error(2, 2910284);
					throw new JDException(910051);
				}
				descs.add(isDesc);
			}
		} else if (OperatorInfoToolkit.isSortInformation(oi.informationType())) {
			ISortInformation sortInformation = (ISortInformation) oi;
			fieldNames.add(sortInformation.getReference().getName());
			int typeExpType = sortInformation.getSortType();
			Object isDesc = null;
			switch (typeExpType) {
			case 1:
				isDesc = "true";
				break;
			case 2:
				isDesc = "false";
				break;
			default:
				if (JDLog.isError(2))
					JDLog.error(2, 2910284);
				throw new JDException(910051);
			}
			descs.add(isDesc);
		}

		String[][] info = new String[(fieldNames.size())][2];
		for (int i = 0; i < fieldNames.size(); i++) {
			info[i][0] = ((String) fieldNames.get(i));
			info[i][1] = ((String) descs.get(i));
		}
		return info;
	}
}
