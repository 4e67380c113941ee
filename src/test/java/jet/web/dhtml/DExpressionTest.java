package jet.web.dhtml;

import static org.junit.Assert.assertNull;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ITopNExpression;

import org.junit.Test;

/**
 * The sort of a component's browse expression, set and cleared on the chain of set expressions
 * (sort, top-N) that ends in its filter.
 */
public class DExpressionTest {

	@Test
	public void clearingTheSortBelowATopNLeavesTheChainWithoutASort() throws Exception {
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory ops = ExpressionFactoryCreator.getIOperatorFactory();
		// top 10 over a sort by AMOUNT over the filter AMOUNT > 0
		IExpression sort = DExpression.setSortConditions(null, new String[] { "AMOUNT" }, new String[] { "false" });
		((ISetExpression) sort).setExpression(f.createBinaryConditionExp(ops.createBinaryConditionOp(556793920),
				f.createReference("AMOUNT"), f.createConstant("0")));
		ITopNExpression topN = f.createTopNExp(ops.createTopNOp(
				ExpressionFactoryCreator.getIOperatorInforFactory().createTopNInfo(10, 0)));
		topN.setExpression(sort);

		assertNull(DExpression.toSortConditions(DExpression.setSortConditions(topN, null, null)));
	}
}
