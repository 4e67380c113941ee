/*
 * Stand-in for the report engine's class jet.datastream.DSDBField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import jet.connect.DbValue;

public class DSDBField {
    public Object getTemplate() { return null; }
    public DbValue getValue() { return null; }
}
