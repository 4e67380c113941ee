/*
 * Stand-in for the report engine's class com.mirevo.dataservice.expression.ExpressionFactoryImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package com.mirevo.dataservice.expression;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.businesslogic.BLNode;

public class ExpressionFactoryImpl implements IExpressionFactory {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public ExpressionFactoryImpl() {
    }

    public ExpressionFactoryImpl(Object a0, String a1, BLNode a2) {
        this.args = new Object[] {a0, a1, a2};
    }

    public Object createBinaryConditionExp(Object a0, ISingleCalculateExpression a1, IVariableList a2) { return null; }
    public Object createBinaryConditionExp(Object a0, IReference a1, IVariableList a2) { return null; }
    public Object createBinaryConditionExp(Object a0, IVariableExpression a1, IVariableExpression a2) { return null; }
    public Object createBinaryConditionExp(IBinaryConditionOperator a0, IVariableExpression a1, IConstant a2) { return null; }
    public Object createBinaryConditionExp(IBinaryConditionOperator a0, IVariableExpression a1, IVariableList a2) { return null; }
    public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator a0, IBinaryLogicExpression a1, IBinaryLogicExpression a2) { return null; }
    public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator a0, IBinaryLogicExpression a1, IConditionExpression a2) { return null; }
    public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator a0, IConditionExpression a1, IBinaryLogicExpression a2) { return null; }
    public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator a0, IConditionExpression a1, IConditionExpression a2) { return null; }
    public Object createConstant(String a0) { return null; }
    public Object createConstant(String a0, boolean a1) { return null; }
    public IVariableExpression createFormula(String a0) { return null; }
    public IExpression createMultiLogicExp(IMultiLogicOperator a0, IExpression[] a1) { return null; }
    public Object createParameter(String a0, boolean a1) { return null; }
    public Object createReference(String a0) { return null; }
    public Object createReference(String a0, boolean a1) { return null; }
    public ISingleCalculateExpression createSingleCalculateExp(Object a0, IReference a1) { return null; }
    public IConditionExpression createSingleConditionExp(Object a0, IVariableExpression a1) { return null; }
    public IExpression createSingleLogicExp(Object a0, IBooleanExpression a1) { return null; }
    public ISortExpression createSortExp(Object a0) { return null; }
    public ITopNExpression createTopNExp(Object a0) { return null; }
    public ITripleConditionExpression createTripleConditionExp(Object a0, ISingleCalculateExpression a1, IConstant a2, IConstant a3) { return null; }
    public Object createTripleConditionExp(Object a0, IReference a1, IConstant a2, IConstant a3) { return null; }
    public Object createTripleConditionExp(Object a0, IVariableExpression a1, Object a2, Object a3) { return null; }
    public IConditionExpression createTripleConditionExp(ITripleConditionOperator a0, IVariableExpression a1, Object a2, Object a3) { return null; }
    public IVariableList createVariableList(String a0) { return null; }
}
