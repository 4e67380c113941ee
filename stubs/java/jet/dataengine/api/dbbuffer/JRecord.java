/*
 * Stand-in for the report engine's class jet.dataengine.api.dbbuffer.JRecord, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.dbbuffer;

import jet.connect.DbValue;

public class JRecord {
    public DbValue getCell(String a0) { return null; }
}
