/*
 * Stand-in for the report engine's class jet.lc.io.LCObjectIO, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.lc.io;

public class LCObjectIO {

    public static jet.lc.LCObject loadLCObject(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }
}
