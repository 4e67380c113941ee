/*
 * Stand-in for the report engine's interface jet.dataengine.api.expression.set.ISortExpression, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.expression.set;

import jet.dataengine.api.expression.set.op.ISortOperator;

public interface ISortExpression extends ISetExpression {
    ISortOperator getOperator();
}
