/*
 * Stand-in for the report engine's class jet.dataservice.api.FCValLstQuery, which is not in this tree.
 * Plain: the value-list query of a filter control; it keeps the filter controls, column and options it
 * is given and hands back the ids of the queries and the columns its values are read from.
 */
package jet.dataservice.api;

import java.util.ArrayList;
import java.util.List;

public class FCValLstQuery {
    public static final int ALLVALUE = 1;

    private final JFilterCtrlInfo[] infos;
    private final String column;
    private final boolean sort;
    private final boolean distinct;
    private final int valueType;

    public FCValLstQuery(JFilterCtrlInfo[] infos, String column, boolean sort, boolean distinct, int valueType) {
        this.infos = infos;
        this.column = column;
        this.sort = sort;
        this.distinct = distinct;
        this.valueType = valueType;
    }

    /** the ids of the queries of every data channel of the filter controls */
    public int[] getQueryIds() {
        List ids = new ArrayList();
        collect(ids, null);
        int[] out = new int[ids.size()];
        for (int i = 0; i < out.length; i++)
            out[i] = ((Integer) ids.get(i)).intValue();
        return out;
    }

    /** for each of getQueryIds, the column its values are read from */
    public String[] getColumns() {
        List cols = new ArrayList();
        collect(null, cols);
        return (String[]) cols.toArray(new String[cols.size()]);
    }

    private void collect(List ids, List cols) {
        for (int i = 0; infos != null && i < infos.length; i++) {
            JDataChannel[] channels = infos[i].getChannels();
            for (int j = 0; channels != null && j < channels.length; j++) {
                int[] q = channels[j].getComponetQueryIds();
                String[] c = channels[j].getColumns();
                for (int k = 0; q != null && k < q.length; k++) {
                    if (ids != null)
                        ids.add(Integer.valueOf(q[k]));
                    if (cols != null)
                        cols.add(c != null && c.length > 0 ? c[Math.min(k, c.length - 1)] : column);
                }
            }
        }
    }

    public String getColumn() { return column; }
    public int getValueType() { return valueType; }
}
