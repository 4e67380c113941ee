/*
 * Stand-in for the report engine's class jet.formula.fArray, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

public class fArray {
    public jet.connect.DbValue[] value;
}
