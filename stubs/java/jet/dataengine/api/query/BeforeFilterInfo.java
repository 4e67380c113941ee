/*
 * Stand-in for the report engine's class jet.dataengine.api.query.BeforeFilterInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import jet.formula.FormulaQueue;
import jet.formula.JavaFormulaContainer;

public class BeforeFilterInfo {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public BeforeFilterInfo() {
    }

    public BeforeFilterInfo(JavaFormulaContainer a0, FormulaQueue a1) {
        this.args = new Object[] {a0, a1};
    }
}
