/*
 * Stand-in for the report engine's interface jet.dataengine.api.expression.IExpressionFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.expression;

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

public interface IExpressionFactory {
    Object createBinaryConditionExp(Object a0, ISingleCalculateExpression a1, IVariableList a2);
    Object createBinaryConditionExp(Object a0, IReference a1, IVariableList a2);
    Object createBinaryConditionExp(Object a0, IVariableExpression a1, IVariableExpression a2);
    Object createBinaryConditionExp(IBinaryConditionOperator a0, IVariableExpression a1, IConstant a2);
    Object createBinaryConditionExp(IBinaryConditionOperator a0, IVariableExpression a1, IVariableList a2);
    IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator a0, IBinaryLogicExpression a1, IBinaryLogicExpression a2);
    IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator a0, IBinaryLogicExpression a1, IConditionExpression a2);
    IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator a0, IConditionExpression a1, IBinaryLogicExpression a2);
    IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator a0, IConditionExpression a1, IConditionExpression a2);
    Object createConstant(String a0);
    Object createConstant(String a0, boolean a1);
    IVariableExpression createFormula(String a0);
    IExpression createMultiLogicExp(IMultiLogicOperator a0, IExpression[] a1);
    Object createParameter(String a0, boolean a1);
    Object createReference(String a0);
    Object createReference(String a0, boolean a1);
    ISingleCalculateExpression createSingleCalculateExp(Object a0, IReference a1);
    IConditionExpression createSingleConditionExp(Object a0, IVariableExpression a1);
    IExpression createSingleLogicExp(Object a0, IBooleanExpression a1);
    ISortExpression createSortExp(Object a0);
    ITopNExpression createTopNExp(Object a0);
    ITripleConditionExpression createTripleConditionExp(Object a0, ISingleCalculateExpression a1, IConstant a2, IConstant a3);
    Object createTripleConditionExp(Object a0, IReference a1, IConstant a2, IConstant a3);
    Object createTripleConditionExp(Object a0, IVariableExpression a1, Object a2, Object a3);
    IConditionExpression createTripleConditionExp(ITripleConditionOperator a0, IVariableExpression a1, Object a2, Object a3);
    IVariableList createVariableList(String a0);
}
