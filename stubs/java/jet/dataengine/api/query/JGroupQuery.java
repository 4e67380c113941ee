/*
 * Stand-in for the report engine's class jet.dataengine.api.query.JGroupQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import java.util.Hashtable;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;

public class JGroupQuery {
    private Object applyCubeListener;
    private int baseId;
    private BeforeFilterInfo beforeFilterInfo;
    private String childColName;
    private boolean denyChildCol;
    private boolean denyParentCol;
    private IExpression dhtmlFilter;
    private FormulaQueue formulaQueue;
    private GroupModel groupModel;
    private IExpression onScreenFilter;
    private GroupQueryOption option;
    private boolean orgChartQuery;
    private ParameterValueList parameterValues;
    private String parentColName;
    private Hashtable serisesFormulaInfo;
    private SpecFormulaGroupName[] specGroupNames;
    private SpecFormula[] specialGroupFormulas;

    public GroupQueryExtender getExtender() { return null; }
    public Object getRefreshInterval() { return null; }
    public void setApplyCubeListener(Object a0) { this.applyCubeListener = a0; }
    public void setBaseId(int a0) { this.baseId = a0; }
    public void setBeforeFilterInfo(BeforeFilterInfo a0) { this.beforeFilterInfo = a0; }
    public void setChildColName(String a0) { this.childColName = a0; }
    public void setDenyChildCol(boolean a0) { this.denyChildCol = a0; }
    public void setDenyParentCol(boolean a0) { this.denyParentCol = a0; }
    public void setDhtmlFilter(IExpression a0) { this.dhtmlFilter = a0; }
    public void setFormulaQueue(FormulaQueue a0) { this.formulaQueue = a0; }
    public void setGroupModel(GroupModel a0) { this.groupModel = a0; }
    public void setOnScreenFilter(IExpression a0) { this.onScreenFilter = a0; }
    public void setOption(GroupQueryOption a0) { this.option = a0; }
    public void setOrgChartQuery(boolean a0) { this.orgChartQuery = a0; }
    public void setParameterValues(ParameterValueList a0) { this.parameterValues = a0; }
    public void setParentColName(String a0) { this.parentColName = a0; }
    public void setRefreshInterval(int a0) {}
    public void setSerisesFormulaInfo(Hashtable a0) { this.serisesFormulaInfo = a0; }
    public void setSpecGroupNames(SpecFormulaGroupName[] a0) { this.specGroupNames = a0; }
    public void setSpecialGroupFormulas(SpecFormula[] a0) { this.specialGroupFormulas = a0; }
}
