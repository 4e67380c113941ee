/*
 * Converts, in both directions, between data-engine condition expressions and a flat Vector of
 * FilterCondition entries used by a page filter. getFilterExpression first normalizes the list.
 * buildConditions then joins each run of AND-linked entries into a left-nested AND expression, and
 * combineExpressions joins those groups with OR. toFilterConditions goes the other way:
 * collectOrOperands splits an OR chain into groups, collectConditions flattens each AND group
 * through a stack, and each entry's logic field is rewritten. Each entry's logic names the
 * connective after it, with END on the last entry; both directions work with an OR of left-nested
 * AND chains of single conditions.
 */
package jet.web.dhtml.filter;

import com.mirevo.util.JDLog;

import java.util.Stack;
import java.util.Vector;

import jet.JDException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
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

/**
 * FilterToolkit : An auxiliary class for data filter
 */
public class FilterToolkit {

	/**
	 * Convert a condition expression to a filter condition
	 */
	private static FilterCondition toFilterCondition(IConditionExpression expr)
			throws JDException, ConditionException {
		String operator;
		IExpression expression1 = null;
		IExpression expression2 = null;
		IExpression expression3 = null;
		Object value = null;
		String colType = null;
		String col = null;

		// The operator code picks both the operator name and the operand shape read below: isnull
		// and isnotnull have one operand, between and notbetween three, and all the others two.
		int op = expr.getOperator().operatorType();
		switch (op) {
		case 556793872:
			operator = "eq";
			break;
		case 556793920:
			operator = "gt";
			break;
		case 556793984:
			operator = "geq";
			break;
		case 556794112:
			operator = "lt";
			break;
		case 556794368:
			operator = "leq";
			break;
		case 556793888:
			operator = "neq";
			break;
		case 556793860:
			operator = "like";
			break;
		case 556793864:
			operator = "notlike";
			break;
		case 556793857:
			operator = "in";
			break;
		case 556793858:
			operator = "notin";
			break;
		case 1093664769:
			operator = "between";
			break;
		case 1093664770:
			operator = "notbetween";
			break;
		case 288358401:
			operator = "isnull";
			break;
		case 288358402:
			operator = "isnotnull";
			break;
		default:
			if (JDLog.isError(3))
				JDLog.error(3, 2910279);
			throw new JDException(910048);
		}

		// typeError records which operand failed: 1 for the column operand, 2 for a value operand.
		// Both are turned into exceptions after the branches, so only one error is thrown.
		int typeError = 0;
		if (op == 288358401
				|| op == 288358402) {
			expression1 = ((ISingleConditionExpression) expr).getExpression();
			// Only expression type 32769, read as an IVariableExpression, is accepted as the
			// column here. Its name becomes col, and colType is "formula" for an IFormula and
			// "dbfiled" otherwise.
			if (expression1.expressionType() == 32769) {
				IVariableExpression varexp = (IVariableExpression) expression1;
				if (varexp instanceof IFormula) {
					colType = "formula";
				} else {
					colType = "dbfiled";
				}
				col = varexp.getName();

				// A null check carries no value, so value is set to the empty string.
				value = "";
			} else {
				typeError = 1;
			}
		} else if (op == 1093664769
				|| op == 1093664770) {
			expression1 = ((ITripleConditionExpression) expr).getExpression1();
			expression2 = ((ITripleConditionExpression) expr).getExpression2();
			expression3 = ((ITripleConditionExpression) expr).getExpression3();
			if (expression1.expressionType() == 32769) {
				IVariableExpression varexp = (IVariableExpression) expression1;
				if (varexp instanceof IFormula) {
					colType = "formula";
				} else {
					colType = "dbfiled";
				}
				col = varexp.getName();
			} else {
				typeError = 1;
			}

			// A column error is reported before a value error
			if (typeError == 0) {
				if (expression2.expressionType() == 32770
						&& expression3.expressionType() == 32770) {
					Vector valueVec = new Vector();
					valueVec.add(((IConstant) expression2).getValue());
					valueVec.add(((IConstant) expression3).getValue());
					value = valueVec;
				} else {
					typeError = 2;
				}
			}
		} else {
			expression1 = ((IBinaryConditionExpression) expr).getExpression1();
			expression2 = ((IBinaryConditionExpression) expr).getExpression2();

			// typeError not equals to 0,
			// it means that the type is not supported.
			if (expression1.expressionType() == 32769
					|| expression1.expressionType() == 32772) {
				IVariableExpression varexp = (IVariableExpression) expression1;
				col = varexp.getName();

				if (varexp instanceof IFormula) {
					colType = "formula";
				} else {
					colType = "dbfiled";
				}

				// For in and notin the right side may be a list (type 32784) or a single constant.
				// For example, a list holding constants a and b gives value = Vector[a, b], while
				// a single constant gives its value unwrapped.
				if (op == 556793857
						|| op == 556793858) {
					if (expression2.expressionType() == 32784) {
						IVariableList varList = (IVariableList) expression2;
						Vector valueVec = new Vector();
						for (int i = 0; i < varList.size(); i++) {
							IVariableExpression exp = varList
									.getVariableExp(i);
							// A non-constant list entry stops the loop with typeError 2; the
							// partly filled Vector is never returned because the check below
							// throws.
							if (exp.expressionType() != 32770) {
								typeError = 2;
								break;
							}
							IConstant con = (IConstant) exp;
							valueVec.add(con.getValue());
						}

						value = valueVec;
					} else {
						if (expression2.expressionType() == 32770) {
							value = ((IConstant) expression2).getValue();
						} else {
							typeError = 2;
						}
					}
				} else {
					if (expression2.expressionType() == 32770) {
						value = ((IConstant) expression2).getValue();
					} else {
						typeError = 2;
					}
				}
			} else {
				typeError = 1;
			}
		}

		// A column error throws JDException 910046 and a value error throws 910047.
		if (typeError == 1) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910280);

			throw new JDException(910046);
		} else if (typeError == 2) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910281);

			throw new JDException(910047);
		}

		// logic is left null here; collectConditions and toFilterConditions assign it afterwards.
		return new FilterCondition(col, operator, value, null/* logic */,
				colType);
	}

	/**
	 * 
	 * @param fc
	 *            FilterCondition object
	 * @return IConditionExpression object
	 * @throws ConditionException
	 * @throws JDException
	 */
	private static IConditionExpression toConditionExpression(FilterCondition fc)
			throws ConditionException, JDException {
		// Rebuilds one condition expression from fc, as the inverse of toFilterCondition: col and
		// colType give the column, value gives the operands and operate gives the operator.
		String colName = fc.col;
		String op = fc.operate;
		String type = fc.colType;
		Object value = fc.value;
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();

		IConditionExpression exp1 = null;
		IVariableExpression column = null;
		// colType "formula" produces a formula; any other value, including "dbfiled", produces a
		// plain reference.
		if (type.equals("formula"))
			column = ef.createFormula(colName);
		else
			column = ef.createReference(colName);

		IConstant con = null;
		IVariableList valueList = null;
		// An array or a Vector becomes a variable list of string constants, and a String becomes
		// one constant. Any other value, including null, leaves both con and valueList null.
		if (value instanceof Object[]) {

			Object[] ss = (String[]) value;
			valueList = ef.createVariableList("");

			for (int i = 0; i < ((String[]) value).length; i++) {
				con = ef.createConstant((String) ss[i]);
				valueList.addConstant(con);
			}
		} else if (value instanceof Vector) {
			Vector vec = (Vector) value;
			valueList = ef.createVariableList("");

			for (int i = 0; i < vec.size(); i++) {
				con = ef.createConstant((String) vec.get(i));
				valueList.addConstant(con);
			}
		} else if (value instanceof String) {

			con = ef.createConstant((String) value);
		}

		// The name is matched ignoring case against the same codes toFilterCondition reads, so a
		// round trip keeps the operator.
		int operator = -1;
		if (op.equalsIgnoreCase("eq")) {
			operator = 556793872;
		} else if (op.equalsIgnoreCase("gt")) {
			operator = 556793920;
		} else if (op.equalsIgnoreCase("geq")) {
			operator = 556793984;
		} else if (op.equalsIgnoreCase("lt")) {
			operator = 556794112;
		} else if (op.equalsIgnoreCase("leq")) {
			operator = 556794368;
		} else if (op.equalsIgnoreCase("neq")) {
			operator = 556793888;
		} else if (op.equalsIgnoreCase("like")) {
			operator = 556793860;
		} else if (op.equalsIgnoreCase("notlike")) {
			operator = 556793864;
		} else if (op.equalsIgnoreCase("in")) {
			operator = 556793857;
		} else if (op.equalsIgnoreCase("notin")) {
			operator = 556793858;
		} else if (op.equalsIgnoreCase("between")) {
			operator = 1093664769;
		} else if (op.equalsIgnoreCase("notbetween")) {
			operator = 1093664770;
		} else if (op.equalsIgnoreCase("isnull")) {
			operator = 288358401;
		} else if (op.equalsIgnoreCase("isnotnull")) {
			operator = 288358402;
		} else {
			if (JDLog.isError(2))
				JDLog.error(2, 2910279);
			throw new JDException(910048);
		}

		// Null checks ignore value. Between takes the first two list entries as its second and
		// third operands, so value must be an array or Vector with at least two entries.
		if (operator == 288358401
				|| operator == 288358402) {
			exp1 = ef.createSingleConditionExp(
					of.createSingleConsitionOp(operator), column);
		} else if (operator == 1093664769
				|| operator == 1093664770) {
			exp1 = ef.createTripleConditionExp(of.createTripleConditionOp(operator), column,
					valueList.getVariableExp(0), valueList.getVariableExp(1));
		} else {
			IBinaryConditionOperator cop = of
					.createBinaryConditionOp(operator);

			// in and notin prefer the list form and fall back to a single constant. When value
			// gave neither, exp1 stays null and null is returned.
			if (operator == 556793857
					|| operator == 556793858) {
				if (valueList != null) {
					exp1 = ef.createBinaryConditionExp(cop, column, valueList);
				} else if (con != null) {
					exp1 = ef.createBinaryConditionExp(cop, column, con);
				}
			} else {
				exp1 = ef.createBinaryConditionExp(cop, column, con);
			}

		}

		return exp1;
	}

	/**
	 * Create a logic expression joining 'exp1' and 'exp2'
	 * 
	 * @param op
	 *            "AND" or "OR"
	 * @throws ConditionException
	 * @throws JDException
	 */
	public static IBinaryLogicExpression createBinaryLogicExpression(
			IExpression exp1, IExpression exp2, String op)
			throws ConditionException, JDException {
		// The operator is resolved first, so an unknown op name throws before either operand is
		// examined.
		IBinaryLogicOperator bop = toLogicOperator(op);
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IBinaryLogicExpression exp = null;

		// The factory overload is chosen by the operands' runtime types, testing for a logic
		// expression before a condition. If either operand is neither kind, exp stays null and
		// null is returned.
		if (exp1 instanceof IBinaryLogicExpression) {
			if (exp2 instanceof IBinaryLogicExpression) {
				exp = ef.createBinaryLogicExp(bop,
						(IBinaryLogicExpression) exp1,
						(IBinaryLogicExpression) exp2);
			} else if (exp2 instanceof IConditionExpression) {
				exp = ef.createBinaryLogicExp(bop,
						(IBinaryLogicExpression) exp1,
						(IConditionExpression) exp2);
			}
		} else if (exp1 instanceof IConditionExpression) {
			if (exp2 instanceof IBinaryLogicExpression) {
				exp = ef.createBinaryLogicExp(bop,
						(IConditionExpression) exp1,
						(IBinaryLogicExpression) exp2);
			} else if (exp2 instanceof IConditionExpression) {
				exp = ef.createBinaryLogicExp(bop,
						(IConditionExpression) exp1,
						(IConditionExpression) exp2);
			}
		}

		return exp;
	}

	/**
	 * Transform a logic string to logic operator ID
	 */
	private static IBinaryLogicOperator toLogicOperator(String logic)
			throws ConditionException, JDException {
		// AND and OR are matched ignoring case. "END" raises no error and passes -1 to
		// createBinaryLogicOp; any other string throws JDException 910045.
		int op = -1;
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		if (logic.equalsIgnoreCase("AND")) {
			op = -2125463550;
		} else if (logic.equalsIgnoreCase("OR")) {
			op = -2125463548;
		} else if (logic.equalsIgnoreCase("END")) {
			// do nothing
		} else {
			if (JDLog.isError(2))
				JDLog.error(2, 2910278);
			throw new JDException(910045);
		}

		return of.createBinaryLogicOp(op);
	}

	/**
	 * @param i
	 *            The index of the current condition in the condition vector
	 * @return The index of the next condition to build
	 * @throws ConditionException
	 * @throws JDException
	 */
	private static int buildConditions(IExpression le, Vector vec,
			Vector fc, int i) throws ConditionException, JDException {
		// Builds one AND group starting at index i, with le holding the group so far (null at the
		// start). An AND entry extends the group by recursion at i+1; an OR or END entry closes
		// it, adds it to vec and returns the next index. Example: A(AND), B(OR), C(END): the first
		// call adds A AND B and returns 2, and the second adds C alone and returns 3.
		if (i >= fc.size())
			return i;

		FilterCondition filter = (FilterCondition) fc.get(i);
		IConditionExpression ce = toConditionExpression(filter);
		// Only the exact, case-sensitive string "AND" continues the group; any other logic value
		// closes it.
		boolean isAnd = filter.logic.equals("AND");

		if (le == null) {
			if (isAnd) {
				return buildConditions(ce, vec, fc, i + 1);
			} else {
				vec.add(ce);
				return i + 1;
			}
		} else {
			// Joining as (le AND ce) keeps the chain left-nested, e.g. ((A AND B) AND C), which is
			// the shape collectConditions walks through getExpression1.
			IBinaryLogicExpression bl = createBinaryLogicExpression(le, ce,
					"AND");
			if (isAnd) {
				return buildConditions(bl, vec, fc, i + 1);
			} else {
				vec.add(bl);
				return i + 1;
			}
		}
	}

	private static void collectConditions(Stack fc, IExpression le)
			throws ConditionException, JDException {
		// Pushes the conditions of one AND group onto fc, last condition first, so popping returns
		// them in their original order. For an AND node, the right operand is pushed before the
		// left operand is visited. Every pushed entry gets logic AND, and the caller rewrites the
		// group's last entry.
		if (le instanceof IConditionExpression) {
			FilterCondition filter = toFilterCondition((IConditionExpression) le);
			filter.logic = "AND";
			fc.push(filter);
		} else if (le instanceof IBinaryLogicExpression) {
			IBinaryLogicExpression ble = (IBinaryLogicExpression) le;
			IExpression e1 = ble.getExpression1();
			IExpression e2 = ble.getExpression2();
			String op = toLogicName(ble);

			// An OR node inside a group is rejected with a JDException that carries no code.
			if (op.equals("AND")) {
				// Types 1314818, 1576962 and 1183746 are converted as condition expressions. Any
				// other right operand throws JDException 910043, so only left-nested chains are
				// accepted.
				if (e2.expressionType() == 1314818
						|| e2.expressionType() == 1576962
						|| e2.expressionType() == 1183746) {
					// Check out the second expression in the tuple expression
					FilterCondition filter = toFilterCondition((IConditionExpression) e2);
					filter.logic = "AND";
					fc.push(filter);
				} else {
					if (JDLog.isError(2))
						JDLog.error(2, 2910282);
					throw new JDException(910043);
				}

				// The left operand may also be type 1314817, which is walked recursively as
				// another AND node; this handles chains of any length.
				if (e1.expressionType() == 1314818
						|| e1.expressionType() == 1576962
						|| e1.expressionType() == 1183746) {
					// Check out the first expression in the tuple expression
					FilterCondition filter = toFilterCondition((IConditionExpression) e1);
					filter.logic = "AND";
					fc.push(filter);
				} else if (e1.expressionType() == 1314817) {
					// Recursively check out
					collectConditions(fc, (IBinaryLogicExpression) e1);
				} else {
					if (JDLog.isError(2))
						JDLog.error(2, 2910282);
					throw new JDException(910043);
				}
			} else {
				throw new JDException();
			}
		}
	}

	private static IExpression combineExpressions(Vector vec)
			throws ConditionException, JDException {
		// An empty vec gives null and a single entry is returned as it is. More entries are joined
		// left to right with OR, so [G1, G2, G3] gives ((G1 OR G2) OR G3), the shape
		// collectOrOperands splits.
		int size = vec.size();
		if (size == 0)
			return null;
		else if (size == 1)
			return (IExpression) vec.get(0);

		IExpression ie = (IExpression) vec.get(0);

		// The logic operator between each two expressions is 'OR'.
		for (int i = 1; i < size; i++) {
			ie = createBinaryLogicExpression(ie, (IExpression) vec.get(i), "OR");
		}

		return ie;
	}

	/**
	 * Get the filter IExpression object from filter information of page
	 * 
	 * @param fc
	 *            Filter information vector got from page : array of
	 *            FilterCondition
	 * @return IExpression object
	 */
	public static IExpression getFilterExpression(Vector fc)
			throws JDException, ConditionException, FilterConditionException {
		// normalizeConditions removes and relabels entries of the caller's Vector in place, so fc
		// itself is changed by this call.
		normalizeConditions(fc);

		Vector vec = new Vector();
		// size is read after normalization. Each buildConditions call consumes one group and
		// returns the index after it; the call before the loop does the same work as one loop
		// pass.
		int size = fc.size();
		int index = 0;
		index = buildConditions(null, vec, fc, index);

		while (index < size) {
			index = buildConditions(null, vec, fc, index);
		}

		return combineExpressions(vec);
	}

	/**
	 * Eliminate the invalid conditions if all the column values of a condition
	 * are selected and ensure the logic relation is valid
	 * 
	 * @throws FilterConditionException
	 */
	private static void normalizeConditions(Vector fc)
			throws FilterConditionException {
		// Only entries whose hasAllValue() is true are changed. For each such entry, its logic and
		// the previous entry's logic decide whether it is removed, whether its connective moves to
		// the previous entry, or whether a FilterConditionException is thrown.
		String logic;

		for (int i = 0; i < fc.size(); i++) {
			FilterCondition filter = (FilterCondition) fc.get(i);
			// END is allowed only on the last entry.
			if (i != (fc.size() - 1) && filter.logic.equals("END")) {
				throw new FilterConditionException();
			}

			if (filter.hasAllValue()) {
				// When condition_allvalue() is true, the entry is dropped. For AND it is simply
				// removed. For OR, a previous AND becomes OR, e.g. A(AND), B(OR), C(END) becomes
				// A(OR), C(END); a previous OR, or no previous entry, throws. For END, a previous
				// AND becomes END, a previous OR throws, and a first entry is simply removed.
				if (filter.condition_allvalue()) {
					if (filter.logic.equals("AND")) {
						fc.remove(i);
						// Decrementing i after a removal makes the loop revisit slot i, which now
						// holds the next entry, so no entry is skipped.
						i--;
					} else if (filter.logic.equals("OR")) {
						// The previous logic should not be OR
						if (i <= 0) {
							throw new FilterConditionException();
						}

						filter = (FilterCondition) fc.get(i - 1);
						logic = filter.logic;
						if (logic.equals("OR")) {
							throw new FilterConditionException();
						}

						if (logic.equals("AND")) {
							filter.logic = "OR";
							fc.remove(i);
							i--;
						}
					} else if (filter.logic.equals("END")) {
						if (i <= 0) {
							fc.remove(i);
							i--;
							continue;
						}

						filter = (FilterCondition) fc.get(i - 1);
						logic = filter.logic;
						if (logic.equals("OR")) {
							throw new FilterConditionException();
						}

						if (logic.equals("AND")) {
							filter.logic = "END";
							fc.remove(i);
							i--;
						}
					}
				} else {
					// If 'value' is not the selection of all values
					if (filter.logic.equals("AND")) {
						throw new FilterConditionException();
					}

					if (filter.logic.equals("OR")) {
						if (i <= 0) {
							fc.remove(i);
							i--;
							continue;
						}

						filter = (FilterCondition) fc.get(i - 1);
						logic = filter.logic;
						if (logic.equals("OR")) {
							fc.remove(i);
							i--;
						} else if (logic.equals("AND")) {
							throw new FilterConditionException();
						}
					} else if (filter.logic.equals("END")) {
						if (i <= 0) {
							throw new FilterConditionException();
						}

						filter = (FilterCondition) fc.get(i - 1);
						logic = filter.logic;
						if (logic.equals("OR")) {
							filter.logic = "END";
							fc.remove(i);
							i--;
						} else if (logic.equals("AND")) {
							throw new FilterConditionException();
						}
					}
				}
			}
		}// End for
	}

	/**
	 * Transform the operator of a logic expression to "AND" or "OR"
	 */
	private static String toLogicName(IBinaryLogicExpression e)
			throws JDException {
		// Reverses toLogicOperator: the AND and OR codes give their names, and any other operator
		// throws JDException 910049.
		String op = null;
		IBinaryLogicOperator bop = e.getOperator();
		switch (bop.operatorType()) {
		case -2125463550:
			op = "AND";
			break;
		case -2125463548:
			op = "OR";
			break;
		default:
			throw new JDException(910049);
		}

		return op;
	}

	/**
	 * Split a chain of OR expressions into its operands
	 */
	private static void collectOrOperands(Vector vec, IBinaryLogicExpression e)
			throws JDException {
		// Adds the operands of a left-nested OR chain to vec from right to left, so ((X OR Y) OR
		// Z) gives [Z, Y, X]. The recursion follows only left operands that are OR nodes; other
		// operands are added whole.
		IExpression e1 = e.getExpression1();
		IExpression e2 = e.getExpression2();
		String op = toLogicName(e);

		// vec is empty only on the top-level call, so a top-level AND is kept whole as the single
		// group.
		if (vec.size() == 0 && op.equals("AND")) {
			vec.add(e);
			return;
		}

		if (op.equals("OR")) {
			vec.add(e2);
			if (e1 instanceof IBinaryLogicExpression
					&& toLogicName(
							(IBinaryLogicExpression) e1)
							.equals("OR")) {
				collectOrOperands(vec, (IBinaryLogicExpression) e1);
				return;
			} else {
				vec.add(e1);
				return;
			}
		}

	}

	/**
	 * Transform the Expression from report to filter conditions
	 * 
	 * @throws JDException
	 */
	public static Vector toFilterConditions(IExpression exp)
			throws JDException, ConditionException {
		// Null input or a non-tuple expression returns null rather than an empty Vector.
		if (exp == null)
			return null;
		if (!(exp instanceof ITupleExpression))
			return null;

		ITupleExpression tuple = (ITupleExpression) exp;
		int type = tuple.expressionType();
		if (type == 1314817) {
			Vector vec = new Vector();
			collectOrOperands(vec, (IBinaryLogicExpression) tuple);

			Vector fcVec = new Vector();

			// vec is walked backwards to restore left-to-right group order. Each group's stack is
			// popped into fcVec, the group's last entry is set to OR, and finally the very last
			// entry is set to END. Example: (A AND B) OR C gives A(AND), B(OR), C(END), which
			// getFilterExpression turns back into the same expression.
			for (int i = vec.size() - 1; i >= 0; i--) {
				IExpression ie = (IExpression) vec.get(i);
				Stack fc = new Stack();
				collectConditions(fc, ie);

				int size = fc.size();
				for (int j = 0; j < size; j++) {
					fcVec.add((FilterCondition) fc.pop());
				}
				((FilterCondition) fcVec.get(fcVec.size() - 1)).logic = "OR";
			}

			((FilterCondition) fcVec.get(fcVec.size() - 1)).logic = "END";

			return fcVec;
		} else if (type == 1314818
				|| type == 1576962
				|| type == 1183746) {

			// A lone condition becomes a one-entry list with logic END.
			Vector vec = new Vector();
			FilterCondition filter = toFilterCondition((IConditionExpression) tuple);
			filter.logic = "END";
			vec.add(filter);

			return vec;
		} else {
			// Any other tuple type throws JDException 910043.
			if (JDLog.isError(2))
				JDLog.error(2, 2910282);
			throw new JDException(910043);
		}

	}
}
