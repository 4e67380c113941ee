/*
 * Stand-in for the report engine's class chart.ChartPropertyValues, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package chart;

public class ChartPropertyValues {
    public static final java.util.Hashtable CHART_TYPE_INTEGERS = new java.util.Hashtable();

    public static java.lang.Object mapTypeFromStrToInt(java.lang.Object a0) {
        return null;
    }
}
