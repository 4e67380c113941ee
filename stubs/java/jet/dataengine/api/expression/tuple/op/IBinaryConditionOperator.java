/*
 * Stand-in for the report engine's interface jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IBinaryConditionOperator {
    int operatorType();
}
