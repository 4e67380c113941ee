/*
 * Stand-in for the report engine's class jet.formula.SpecFormulaValueChange, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

public class SpecFormulaValueChange extends SpecFormulaInfo {
    private boolean increase;
    private int tolerance;

    public void setIncrease(boolean a0) { this.increase = a0; }
    public void setTolerance(int a0) { this.tolerance = a0; }
}
