/*
 * Stand-in for the report engine's class jet.formula.SpecFormulaNum, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

public class SpecFormulaNum extends SpecFormulaInfo {
    private Number interval;
    private Object startPoint;

    public void setInterval(Number a0) { this.interval = a0; }
    public void setStartPoint(Object a0) { this.startPoint = a0; }
}
