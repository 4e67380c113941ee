/*
 * Stand-in for the report engine's class jet.formula.FormulaQueue, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

public class FormulaQueue {
    public Vector getByRecordQueue(int a0) { return null; }
    public Hashtable getCFFormulas() { return null; }
    public Vector getConstFmlQueue() { return null; }
    public int getGroupSize() { return 0; }
    public Vector getPageLevelFormulaNames() { return null; }
    public Vector getSumFuncQueue(int a0, int a1) { return null; }
}
