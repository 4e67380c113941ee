/*
 * Stand-in for the report engine's class jet.dataengine.api.expression.ExpressionFactoryCreator, which is not in this tree.
 * Plain: it hands out the factories of expressions, operators and operator information; what they
 * make keeps what it is given (see com.mirevo.dataservice.expression.ExpressionFactoryImpl).
 */
package jet.dataengine.api.expression;

import com.mirevo.dataservice.expression.ExpressionFactoryImpl;
import com.mirevo.dataservice.expression.ExpressionFactoryImpl.Op;
import java.util.ArrayList;
import java.util.List;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.formula.SpecFormulaInfo;

public class ExpressionFactoryCreator {

    public static IExpressionFactory getIExpressionFactory() { return new ExpressionFactoryImpl(); }

    public static IOperatorFactory getIOperatorFactory() {
        return new IOperatorFactory() {
            public IBinaryConditionOperator createBinaryConditionOp(int code) { return new Op(code, null); }
            public IBinaryLogicOperator createBinaryLogicOp(int code) { return new Op(code, null); }
            public IMultiLogicOperator createMultiLogicOp(int code) { return new Op(code, null); }
            public Object createNotOp() { return new Op(0, "NOT"); }
            public Object createSingleConsitionOp(int code) { return new Op(code, null); }
            public Object createSingleSpecFuncCalculateOp(SpecFormulaInfo info) { return new Op(0, info); }
            public Object createSortOp(ISortInformationCollector sorts) { return new Op(0, sorts); }
            public Object createTopNOp(Object topN) { return new Op(0, topN); }
            public ITripleConditionOperator createTripleConditionOp(int code) { return new Op(code, null); }
        };
    }

    public static IOperatorInforFactory getIOperatorInforFactory() {
        return new IOperatorInforFactory() {
            public ISortInformation createSortInfo() { return new Sort(null, 0); }
            public ISortInformation createSortInfo(Object reference, int sortType, boolean flag) { return new Sort(reference, sortType); }
            public ISortInformationCollector createSortInfoCollector() { return new Sorts(); }
            public Object createTopNInfo(int n, double value) { return new double[] { n, value }; }
        };
    }

    /** how one reference sorts */
    static class Sort implements ISortInformation {
        private Object reference;
        private int sortType;

        Sort(Object reference, int sortType) {
            this.reference = reference;
            this.sortType = sortType;
        }

        public jet.dataengine.api.expression.variable.IReference getReference() {
            return (jet.dataengine.api.expression.variable.IReference) reference;
        }
        public int getSortType() { return sortType; }
        public void setReference(Object reference) { this.reference = reference; }
        public void setSortType(int sortType) { this.sortType = sortType; }
        public Object informationType() { return "sort"; }
    }

    /** the sorts of a query, in order */
    static class Sorts implements ISortInformationCollector {
        private final List sorts = new ArrayList();

        public void addSortInformation(ISortInformation sort) { sorts.add(sort); }
        public ISortInformation getSortInformation(int i) { return (ISortInformation) sorts.get(i); }
        public int size() { return sorts.size(); }
        public Object informationType() { return "sorts"; }
    }
}
