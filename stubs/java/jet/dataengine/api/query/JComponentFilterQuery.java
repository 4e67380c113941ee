/*
 * Stand-in for the report engine's interface jet.dataengine.api.query.JComponentFilterQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.expression.IExpression;

public interface JComponentFilterQuery extends JQuery {
    int getDisplayValueNumber();
    Object getRootQuery();
    void resetDisplayValueNumber(int a0);
    void setBaseId(int a0);
    void setComponentFilter(IExpression a0);
    void setDisplayValueNumber(int a0);
    void setJavaFormula(Object a0);
    void setParameterValues(ParameterValueList a0);
    void setQueryOption(RawDataQueryOption a0);
}
