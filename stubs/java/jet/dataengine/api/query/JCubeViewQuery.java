/*
 * Stand-in for the report engine's interface jet.dataengine.api.query.JCubeViewQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.formula.FormulaQueue;

public interface JCubeViewQuery extends JQuery {
    void setApplyCubeListener(Object a0);
    void setBaseId(int a0);
    void setCubeViewModel(CubeViewModel a0);
    void setFormulaQueue(FormulaQueue a0);
    void setParameterValues(ParameterValueList a0);
}
