/*
 * Stand-in for the report engine's class jet.datastream.DSForm, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

public class DSForm {
    public int getIndex() { return 0; }
}
