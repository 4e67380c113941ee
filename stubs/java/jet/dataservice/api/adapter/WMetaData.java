/*
 * Stand-in for the report engine's interface jet.dataservice.api.adapter.WMetaData, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api.adapter;

import java.util.List;

public interface WMetaData {
    String getColumnName();
    List getPatterns();
    int getSqlType();
}
