/*
 * Stand-in for the report engine's class jet.dataengine.api.SumrySpecKeyTool, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api;

import jet.formula.SpecFormulaInfo;

public class SumrySpecKeyTool {
    public static String getSpecKey(SpecFormulaInfo a0) { return null; }
}
