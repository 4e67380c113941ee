/*
 * Stand-in for the report engine's class jet.dataengine.api.query.JCrossTableQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.expression.IExpression;
import jet.formula.FormulaQueue;

public class JCrossTableQuery {
    private Object applyCubeListener;
    private int baseId;
    private CrossTableModel crossTalbeModel;
    private IExpression dhtmlFilter;
    private FormulaQueue formulaQueue;
    private IExpression onScreenFilter;
    private CrossTableQueryOption option;
    private ParameterValueList parameterValues;

    public CrossTableQueryExtender getExtender() { return null; }
    public void setApplyCubeListener(Object a0) { this.applyCubeListener = a0; }
    public void setBaseId(int a0) { this.baseId = a0; }
    public void setCrossTalbeModel(CrossTableModel a0) { this.crossTalbeModel = a0; }
    public void setDhtmlFilter(IExpression a0) { this.dhtmlFilter = a0; }
    public void setFormulaQueue(FormulaQueue a0) { this.formulaQueue = a0; }
    public void setOnScreenFilter(IExpression a0) { this.onScreenFilter = a0; }
    public void setOption(CrossTableQueryOption a0) { this.option = a0; }
    public void setParameterValues(ParameterValueList a0) { this.parameterValues = a0; }
}
