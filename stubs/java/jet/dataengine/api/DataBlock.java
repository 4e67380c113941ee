/*
 * Stand-in for the report engine's class jet.dataengine.api.DataBlock, which is not in this tree.
 * Plain: the rows of one data set for a bursting part. It keeps the stream and name it is given; made
 * from a result set, its stream is the rows as text: the column names, then one line a row, the
 * values split by tabs.
 */
package jet.dataengine.api;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DataBlock {
    private final InputStream stream;
    private final String dataSetName;
    private final Object store;

    public DataBlock(DataInputStream stream, String dataSetName, Object store) {
        this.stream = stream;
        this.dataSetName = dataSetName;
        this.store = store;
    }

    public DataBlock(ResultSet rows, String dataSetName, Object store) {
        StringBuilder sb = new StringBuilder();
        try {
            int n = rows.getMetaData().getColumnCount();
            for (int i = 1; i <= n; i++)
                sb.append(i > 1 ? "\t" : "").append(rows.getMetaData().getColumnLabel(i));
            sb.append('\n');
            while (rows.next()) {
                for (int i = 1; i <= n; i++)
                    sb.append(i > 1 ? "\t" : "").append(rows.getString(i));
                sb.append('\n');
            }
        } catch (SQLException e) {
            throw new DSException(4081, e);
        }
        this.stream = new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.UTF_8));
        this.dataSetName = dataSetName;
        this.store = store;
    }

    /** A block of the given text (the form above). */
    DataBlock(String text, String dataSetName, Object store) {
        this.stream = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        this.dataSetName = dataSetName;
        this.store = store;
    }

    public String getDataSetName() { return dataSetName; }
    public InputStream getStream() throws java.io.IOException { return stream; }
}
