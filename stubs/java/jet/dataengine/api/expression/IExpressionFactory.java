/*
 * Stand-in for the report engine's interface jet.dataengine.api.expression.IExpressionFactory, which is not in this tree.
 * Plain: it makes the expressions that the tree builds; only the members the tree calls.
 */
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;

public interface IExpressionFactory {
    IBinaryConditionExpression createBinaryConditionExp(Object op, IExpression left, IExpression right);
    IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator op, IBooleanExpression left, IBooleanExpression right);
    IConstant createConstant(String value);
    IConstant createConstant(String value, boolean special);
    IFormula createFormula(String name);
    IMultiLogicExpression createMultiLogicExp(IMultiLogicOperator op, IExpression[] expressions);
    IParameter createParameter(String name, boolean qualified);
    IReference createReference(String name);
    IReference createReference(String name, boolean qualified);
    ISingleCalculateExpression createSingleCalculateExp(Object op, IReference reference);
    ISingleConditionExpression createSingleConditionExp(Object op, IExpression expression);
    ISingleLogicExpression createSingleLogicExp(Object op, IBooleanExpression expression);
    ISortExpression createSortExp(Object op);
    ITopNExpression createTopNExp(Object op);
    ITripleConditionExpression createTripleConditionExp(Object op, IExpression expression, Object from, Object to);
    IVariableList createVariableList(String type);
}
