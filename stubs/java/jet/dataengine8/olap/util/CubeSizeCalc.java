/*
 * Stand-in for the report engine's class jet.dataengine8.olap.util.CubeSizeCalc, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine8.olap.util;

import com.mirevo.api.crd.QueryInformation;
import jet.universe.JetUUniverse;

public class CubeSizeCalc {
    public static long getSize(JetUUniverse a0, QueryInformation a1) { return 0; }
}
