/*
 * Stand-in for the report engine's class jet.universe.UniverseToolkit, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; a query of a catalog's data source is valid for cached
 * data (CRD) when the data source has it (the stand-in runs any query over JDBC); only the members the tree calls.
 */
package jet.universe;

import java.util.List;

public class UniverseToolkit {
    public static boolean BvUseMoreParameter(JetUUniverse a0, String a1, String a2) { return false; }
    public static List getBusinessViews(JetUUniverse a0) { return null; }
    public static boolean validParamForCRD(JetUUniverse a0, String a1, String a2) { return false; }
    public static boolean validQueryForCRD(JetUUniverse a0, String a1, String a2) {
        return a0 != null && a0.getQueriableByResourceName(a1, a2) != null;
    }
    public static boolean validUbvForCube(JetUUniverse a0, String a1, String a2) { return false; }
}
