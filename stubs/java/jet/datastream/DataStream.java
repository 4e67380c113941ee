/*
 * Stand-in for the report engine's class jet.datastream.DataStream, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

public class DataStream {
    public int ie() { return 0; }
}
