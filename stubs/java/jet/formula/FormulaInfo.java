/*
 * Stand-in for the report engine's formula information of a catalog formula (jet.formula), which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

import java.util.Vector;

public class FormulaInfo {
    /** the names of the formulas this one refers to */
    public Vector refFormula = new Vector();
}
