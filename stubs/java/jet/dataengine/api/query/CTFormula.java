/*
 * Stand-in for the report engine's class jet.dataengine.api.query.CTFormula, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import jet.formula.JetRptFormula;

public class CTFormula {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public CTFormula() {
    }

    public CTFormula(JetRptFormula a0, int a1) {
        this.args = new Object[] {a0, a1};
    }

    public CTFormula(JetRptFormula a0) {
        this.args = new Object[] {a0};
    }
}
