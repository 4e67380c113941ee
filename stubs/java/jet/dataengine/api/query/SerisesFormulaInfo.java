/*
 * Stand-in for the report engine's class jet.dataengine.api.query.SerisesFormulaInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import jet.formula.FormulaQueue;
import jet.formula.JavaFormulaContainer;

public class SerisesFormulaInfo {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public SerisesFormulaInfo() {
    }

    public SerisesFormulaInfo(FormulaQueue a0, JavaFormulaContainer a1) {
        this.args = new Object[] {a0, a1};
    }
}
