/*
 * Stand-in for the report engine's class jet.rptengine.util.FormulaTools, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptengine.util;

public class FormulaTools {
    public static final int TYPE_JAVAFORMULA_BV = 4;
    public static final int TYPE_JAVAFORMULA_CAT = 1;
    public static final int TYPE_JAVAFORMULA_CF = 2;
    public static final int TYPE_JAVAFORMULA_ONFLY = 3;

    public static void appendRunningTotalAggDescColDescs(java.lang.Object a0, java.lang.Object a1) {
    }
}
