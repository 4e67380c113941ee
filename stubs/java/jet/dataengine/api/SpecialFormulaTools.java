/*
 * Stand-in for the report engine's class jet.dataengine.api.SpecialFormulaTools, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api;

import jet.formula.SpecFormulaInfo;
import jet.report.specialFunc.SpecialFunction;

public class SpecialFormulaTools {
    public static SpecFormulaInfo buildSpecFormulaInfo(SpecialFunction a0) { return null; }
}
