/*
 * Stand-in for the report engine's interface jet.dataengine.api.query.JCrossTableQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.expression.IExpression;
import jet.formula.FormulaQueue;

public interface JCrossTableQuery extends JQuery {
    CrossTableQueryExtender getExtender();
    void setApplyCubeListener(Object a0);
    void setBaseId(int a0);
    void setCrossTalbeModel(CrossTableModel a0);
    void setDhtmlFilter(IExpression a0);
    void setFormulaQueue(FormulaQueue a0);
    void setOnScreenFilter(IExpression a0);
    void setOption(CrossTableQueryOption a0);
    void setParameterValues(ParameterValueList a0);
}
