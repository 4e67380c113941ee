/*
 * Stand-in for the report engine's interface chart.data.ChartTypeInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package chart.data;

public interface ChartTypeInfo {
    int[][] BUILTINTYPES = builtInTypes();

    static int getPrimType(java.lang.Object a0) {
        return 0;
    }

    static int getSubType(java.lang.Object a0) {
        return 0;
    }

    /** The built-in chart types by primary type and subtype: primary * 100 + subtype. */
    private static int[][] builtInTypes() {
        int[][] types = new int[12][7];
        for (int i = 0; i < types.length; i++) {
            for (int j = 0; j < types[i].length; j++) {
                types[i][j] = i * 100 + j;
            }
        }
        return types;
    }
}
