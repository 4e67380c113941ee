/*
 * Stand-in for the report engine's class jet.dataengine.api.query.JQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import jet.formula.JavaFormulaContainer;

public class JQuery {
    private JavaFormulaContainer javaFormula;

    public int getQueryId() { return 0; }
    public void setJavaFormula(JavaFormulaContainer a0) { this.javaFormula = a0; }
}
