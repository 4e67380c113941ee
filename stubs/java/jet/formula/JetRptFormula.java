/*
 * Stand-in for the report engine's class jet.formula.JetRptFormula, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

import jet.connect.DbColDesc;

public class JetRptFormula implements Cloneable {
    public Object clone() {
        try { return super.clone(); } catch (CloneNotSupportedException e) { throw new InternalError(e); }
    }

    public void deny() {}
    public DbColDesc getColDesc() { return null; }
    public String getName() { return null; }
    public boolean isConstant() { return false; }
    public boolean isGlobal() { return false; }
}
