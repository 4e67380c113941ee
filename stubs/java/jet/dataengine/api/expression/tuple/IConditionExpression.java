/*
 * Stand-in for the report engine's interface jet.dataengine.api.expression.tuple.IConditionExpression, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;

public interface IConditionExpression extends IBooleanExpression {
    IBinaryConditionOperator getOperator();
}
