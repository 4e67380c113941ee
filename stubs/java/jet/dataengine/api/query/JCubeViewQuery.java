/*
 * Stand-in for the report engine's class jet.dataengine.api.query.JCubeViewQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.formula.FormulaQueue;

public class JCubeViewQuery {
    private Object applyCubeListener;
    private int baseId;
    private CubeViewModel cubeViewModel;
    private FormulaQueue formulaQueue;
    private ParameterValueList parameterValues;

    public void setApplyCubeListener(Object a0) { this.applyCubeListener = a0; }
    public void setBaseId(int a0) { this.baseId = a0; }
    public void setCubeViewModel(CubeViewModel a0) { this.cubeViewModel = a0; }
    public void setFormulaQueue(FormulaQueue a0) { this.formulaQueue = a0; }
    public void setParameterValues(ParameterValueList a0) { this.parameterValues = a0; }
}
