/*
 * Stand-in for the report engine's class jet.universe.tools.UniverseTools, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.tools;

import jet.formula.ParamDesc;
import jet.universe.JetUUniverse;

public class UniverseTools {
    public static ParamDesc getParamDesc(String a0, JetUUniverse a1) { return null; }
}
