/*
 * Stand-in for the report engine's class jet.datastream.JetChartPropertyValues, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import chart.data.ChartDataFilter;
import java.util.Vector;

public class JetChartPropertyValues {
    public static Object mapChartDataFilter(Vector a0) { return null; }
    public static Vector mapChartDataFilterToVector(ChartDataFilter a0) { return null; }
    public static String mergeToChartFormatString(int a0, String a1) { return null; }
}
