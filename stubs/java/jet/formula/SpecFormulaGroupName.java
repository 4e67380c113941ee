/*
 * Stand-in for the report engine's class jet.formula.SpecFormulaGroupName, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

import jet.connect.DbColDesc;

public class SpecFormulaGroupName extends SpecFormulaInfo {
    /** what it was made with */
    protected Object[] args = new Object[0];

    private DbColDesc colDesc;
    private DbColDesc target;

    public SpecFormulaGroupName() {
    }

    public SpecFormulaGroupName(SpecFormulaInfo a0) {
        this.args = new Object[] {a0};
    }

    public DbColDesc getColDesc() { return colDesc; }
    public Object setColDesc(DbColDesc a0) { this.colDesc = a0; return null; }
    public void setTarget(DbColDesc a0) { this.target = a0; }
}
