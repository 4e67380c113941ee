/*
 * Stand-in for the report engine's class jet.formula.Aggregation, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

import java.util.HashSet;

public class Aggregation {
    private HashSet denyList;

    public void setDenyList(HashSet a0) { this.denyList = a0; }
}
