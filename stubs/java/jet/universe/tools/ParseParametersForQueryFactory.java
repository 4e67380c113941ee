/*
 * Stand-in for the report engine's class jet.universe.tools.ParseParametersForQueryFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.tools;

import jet.cs.jacl.SecurityData;
import jet.universe.JetUUniverse;

public class ParseParametersForQueryFactory {
    public static Object CreateParseParametersForQuery(JetUUniverse a0, String a1, String a2) {
        final jet.universe.JetUQuery q = (jet.universe.JetUQuery) a0.getDatabase(a1).getResourceByName(a2);
        return (IParseParametersForQuery) () -> q.getParameterNames();
    }
    public static IParseParametersForQuery CreateParseParametersForQuery(JetUUniverse a0, String a1, String a2, int a3, String a4, SecurityData a5, String a6) { return null; }
}
