/*
 * Stand-in for the report engine's class jet.formula.Functions, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

import jet.connect.DbDateTime;

public class Functions {
    public static int[] getSpecFuncForType(int a0) { return null; }
    public static boolean isSupportSpecFunc(int a0, Object a1) { return false; }
    public Object specKeyDateTime(DbDateTime a0, SpecFormulaDateTime a1) { return null; }
}
