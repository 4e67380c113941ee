/*
 * Stand-in for the report engine's interface jet.dataengine.api.query.JQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import jet.formula.JavaFormulaContainer;

public interface JQuery {
    int getQueryId();
    void setJavaFormula(JavaFormulaContainer a0);
}
