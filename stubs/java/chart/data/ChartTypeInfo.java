/*
 * Stand-in for the report engine's interface chart.data.ChartTypeInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package chart.data;

public interface ChartTypeInfo {
    int[] BUILTINTYPES = {};

    static int getPrimType(java.lang.Object a0) {
        return 0;
    }

    static int getSubType(java.lang.Object a0) {
        return 0;
    }
}
