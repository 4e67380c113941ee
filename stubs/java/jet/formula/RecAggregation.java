/*
 * Stand-in for the report engine's class jet.formula.RecAggregation, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

import jet.util.DbValueComparer;

public class RecAggregation {
    public static Aggregation[] mapCode(String a0, String a1, String a2, boolean a3, DbValueComparer a4, boolean a5, boolean a6) { return null; }
}
