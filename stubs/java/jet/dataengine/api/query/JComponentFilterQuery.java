/*
 * Stand-in for the report engine's class jet.dataengine.api.query.JComponentFilterQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.expression.IExpression;

public class JComponentFilterQuery {
    private int baseId;
    private IExpression componentFilter;
    private int displayValueNumber;
    private Object javaFormula;
    private ParameterValueList parameterValues;
    private RawDataQueryOption queryOption;

    public int getDisplayValueNumber() { return displayValueNumber; }
    public int getQueryId() { return 0; }
    public Object getRootQuery() { return null; }
    public void resetDisplayValueNumber(int a0) {}
    public void setBaseId(int a0) { this.baseId = a0; }
    public void setComponentFilter(IExpression a0) { this.componentFilter = a0; }
    public void setDisplayValueNumber(int a0) { this.displayValueNumber = a0; }
    public void setJavaFormula(Object a0) { this.javaFormula = a0; }
    public void setParameterValues(ParameterValueList a0) { this.parameterValues = a0; }
    public void setQueryOption(RawDataQueryOption a0) { this.queryOption = a0; }
}
