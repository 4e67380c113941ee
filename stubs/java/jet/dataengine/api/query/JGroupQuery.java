/*
 * Stand-in for the report engine's interface jet.dataengine.api.query.JGroupQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import java.util.Hashtable;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;

public interface JGroupQuery extends JQuery {
    GroupQueryExtender getExtender();
    int getRefreshInterval();
    void setApplyCubeListener(Object a0);
    void setBaseId(int a0);
    void setBeforeFilterInfo(BeforeFilterInfo a0);
    void setChildColName(String a0);
    void setDenyChildCol(boolean a0);
    void setDenyParentCol(boolean a0);
    void setDhtmlFilter(IExpression a0);
    void setFormulaQueue(FormulaQueue a0);
    void setGroupModel(GroupModel a0);
    void setOnScreenFilter(IExpression a0);
    void setOption(GroupQueryOption a0);
    void setOrgChartQuery(boolean a0);
    void setParameterValues(ParameterValueList a0);
    void setParentColName(String a0);
    void setRefreshInterval(int a0);
    void setSerisesFormulaInfo(Hashtable a0);
    void setSpecGroupNames(SpecFormulaGroupName[] a0);
    void setSpecialGroupFormulas(SpecFormula[] a0);
}
