/*
 * Stand-in for the report engine's class jet.dataservice.api.BVToRstInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api;

import java.sql.ResultSet;
import jet.dataengine.api.query.MappingNameBindInfo;

public class BVToRstInfo {
    public MappingNameBindInfo[] getBindInfo() { return null; }
    public ResultSet getResultSet() { return null; }
}
