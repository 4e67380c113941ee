/*
 * Stand-in for the report engine's interface jet.dataengine.api.expression.IOperatorFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.formula.SpecFormulaInfo;

public interface IOperatorFactory {
    IBinaryConditionOperator createBinaryConditionOp(int a0);
    IBinaryLogicOperator createBinaryLogicOp(int a0);
    IMultiLogicOperator createMultiLogicOp(int a0);
    Object createNotOp();
    Object createSingleConsitionOp(int a0);
    Object createSingleSpecFuncCalculateOp(SpecFormulaInfo a0);
    Object createSortOp(ISortInformationCollector a0);
    Object createTopNOp(Object a0);
    ITripleConditionOperator createTripleConditionOp(int a0);
}
