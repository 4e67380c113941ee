/*
 * Stand-in for the report engine's class jet.formula.Aggregation, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

import java.util.HashSet;

public class Aggregation implements Cloneable {
    /** the function names by code, as the server's map function values number them */
    private static final String[] FUNCTIONS = {null, "Count", "Sum", "Minimum", "Maximum", "DistinctCount", "Average", null, "PopulationStdDev", "PopulationVariance", "StdDev", "Variance"};

    private HashSet denyList;

    /** the code of a function name, -1 for an unknown one */
    public static int getFunctionCode(String a0) {
        for (int i = 0; i < FUNCTIONS.length; i++)
            if (FUNCTIONS[i] != null && FUNCTIONS[i].equalsIgnoreCase(a0)) return i;
        return -1;
    }

    public Object clone() {
        try { return super.clone(); } catch (CloneNotSupportedException e) { throw new InternalError(e); }
    }

    public void setDenyList(HashSet a0) { this.denyList = a0; }
}
