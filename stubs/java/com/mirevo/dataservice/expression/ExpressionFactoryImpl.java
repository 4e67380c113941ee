/*
 * Stand-in for the report engine's class com.mirevo.dataservice.expression.ExpressionFactoryImpl, which is not in this tree.
 * Plain: the expressions it makes keep their operator and parts, and the text of names and constants,
 * and hand them back; toExpString gives the text they were made of. Nothing is evaluated.
 */
package com.mirevo.dataservice.expression;

import java.util.ArrayList;
import java.util.List;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

public class ExpressionFactoryImpl implements IExpressionFactory {
    /**
     * the kinds of expression it makes, handed back by expressionType(): the codes the server compares
     * (variables 0x8000, tuples 0x1000, sets 0x2000); a formula is a field like a reference, told from
     * it as an IFormula; single calculate, which it never compares, takes a code of its own
     */
    public static final int REFERENCE = 32769, CONSTANT = 32770, PARAMETER = 32772, FORMULA = 32769, VARIABLE_LIST = 32784,
            SINGLE_LOGIC = 1183745, SINGLE_CONDITION = 1183746, BINARY_LOGIC = 1314817, BINARY_CONDITION = 1314818,
            TRIPLE_CONDITION = 1576962, MULTI_LOGIC = 3149825, SORT = 139265, TOP_N = 139266, SINGLE_CALCULATE = 16385;

    private final Object catalog;
    private final Object businessLogic;
    private final Object node;

    public ExpressionFactoryImpl() {
        this(null, null, null);
    }

    /** a factory for the expressions of a business view node of a catalog */
    public ExpressionFactoryImpl(Object catalog, Object businessLogic, Object node) {
        this.catalog = catalog;
        this.businessLogic = businessLogic;
        this.node = node;
    }

    /** an operator: keeps the code or argument it was made with */
    public static class Op implements IBinaryConditionOperator, IBinaryLogicOperator, IMultiLogicOperator,
            jet.dataengine.api.expression.tuple.op.ITripleConditionOperator, ISortOperator {
        private final int code;
        private final Object argument;

        public Op(int code, Object argument) {
            this.code = code;
            this.argument = argument;
        }

        public int operatorType() { return code; }
        public Object getArgument() { return argument; }
        public jet.dataengine.api.expression.IOperatorInformation getOperatorInformation() {
            return argument instanceof jet.dataengine.api.expression.IOperatorInformation
                    ? (jet.dataengine.api.expression.IOperatorInformation) argument : null;
        }
        public String toString() { return argument == null ? "op" + code : String.valueOf(argument); }
    }

    /** an expression: its kind, operator, parts and (for names and constants) text */
    public static class Exp implements IBinaryConditionExpression, ITripleConditionExpression, ISingleConditionExpression,
            IBinaryLogicExpression, ISingleLogicExpression, IMultiLogicExpression, IMultiBooleanExpression,
            IConstant, IParameter, IReference, IVariableList, ISingleCalculateExpression, ISortExpression,
            ITopNExpression {
        private final int type;
        private final Object operator;
        private final List parts = new ArrayList();
        private final String text;
        private final boolean flag;
        private int dataType;

        public Exp(int type, Object operator, String text, boolean flag, Object[] parts) {
            this.type = type;
            this.operator = operator;
            this.text = text;
            this.flag = flag;
            for (int i = 0; parts != null && i < parts.length; i++)
                this.parts.add(parts[i]);
        }

        private IExpression part(int i) {
            return i < parts.size() && parts.get(i) instanceof IExpression ? (IExpression) parts.get(i) : null;
        }

        public int expressionType() { return type; }
        public IExpression getExpression() { return part(0); }
        public IExpression getExpression1() { return part(0); }
        public IExpression getExpression2() { return part(1); }
        public IExpression getExpression3() { return part(2); }
        public void setExpression(IExpression e) { set(0, e); }
        public void setExpression1(Object e) { set(0, e); }
        private void set(int i, Object e) {
            while (parts.size() <= i)
                parts.add(null);
            parts.set(i, e);
        }
        public IExpression[] getExpressions() {
            return (IExpression[]) parts.toArray(new IExpression[parts.size()]);
        }
        public Op getOperator() { return operator instanceof Op ? (Op) operator : null; }
        public String getName() { return text; }
        public String getValue() { return text; }
        public boolean isSpecialField() { return flag; }
        public boolean isQualifyName() { return flag; }
        public void setDataType(int dataType) { this.dataType = dataType; }
        public void addConstant(IConstant c) { parts.add(c); }
        public void addParameter(IParameter p) { parts.add(p); }
        public IVariableExpression getVariableExp(int i) { return (IVariableExpression) parts.get(i); }
        public int size() { return parts.size(); }

        public String toExpString() {
            if (parts.isEmpty())
                return text;
            StringBuffer sb = new StringBuffer();
            if (parts.size() == 1 || type == VARIABLE_LIST) {
                sb.append(operator == null ? "" : operator + " ").append('(');
                for (int i = 0; i < parts.size(); i++)
                    sb.append(i > 0 ? ", " : "").append(textOf(parts.get(i)));
                return sb.append(')').toString();
            }
            for (int i = 0; i < parts.size(); i++) {
                if (i > 0)
                    sb.append(' ').append(operator).append(' ');
                sb.append(textOf(parts.get(i)));
            }
            return sb.toString();
        }

        private static String textOf(Object o) {
            return o instanceof IExpression ? ((IExpression) o).toExpString() : String.valueOf(o);
        }

        public String toString() { return toExpString(); }
    }

    /** a formula: the one kind of expression that is an IFormula */
    public static class FormulaExp extends Exp implements IFormula {
        public FormulaExp(String name) {
            super(FORMULA, null, name, false, null);
        }
    }

    public IBinaryConditionExpression createBinaryConditionExp(Object op, IExpression left, IExpression right) {
        return new Exp(BINARY_CONDITION, op, null, false, new Object[] { left, right });
    }
    public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator op, IBooleanExpression left, IBooleanExpression right) {
        return new Exp(BINARY_LOGIC, op, null, false, new Object[] { left, right });
    }
    public IConstant createConstant(String value) { return new Exp(CONSTANT, null, value, false, null); }
    public IConstant createConstant(String value, boolean special) { return new Exp(CONSTANT, null, value, special, null); }
    public IFormula createFormula(String name) { return new FormulaExp(name); }
    public IMultiLogicExpression createMultiLogicExp(IMultiLogicOperator op, IExpression[] expressions) {
        return new Exp(MULTI_LOGIC, op, null, false, expressions);
    }
    public IParameter createParameter(String name, boolean qualified) { return new Exp(PARAMETER, null, name, qualified, null); }
    public IReference createReference(String name) { return new Exp(REFERENCE, null, name, false, null); }
    public IReference createReference(String name, boolean qualified) { return new Exp(REFERENCE, null, name, qualified, null); }
    public ISingleCalculateExpression createSingleCalculateExp(Object op, IReference reference) {
        return new Exp(SINGLE_CALCULATE, op, null, false, new Object[] { reference });
    }
    public ISingleConditionExpression createSingleConditionExp(Object op, IExpression expression) {
        return new Exp(SINGLE_CONDITION, op, null, false, new Object[] { expression });
    }
    public ISingleLogicExpression createSingleLogicExp(Object op, IBooleanExpression expression) {
        return new Exp(SINGLE_LOGIC, op, null, false, new Object[] { expression });
    }
    public ISortExpression createSortExp(Object op) { return new Exp(SORT, op, null, false, null); }
    public ITopNExpression createTopNExp(Object op) { return new Exp(TOP_N, op, null, false, null); }
    public ITripleConditionExpression createTripleConditionExp(Object op, IExpression expression, Object from, Object to) {
        return new Exp(TRIPLE_CONDITION, op, null, false, new Object[] { expression, from, to });
    }
    public IVariableList createVariableList(String type) { return new Exp(VARIABLE_LIST, null, type, false, null); }
}
