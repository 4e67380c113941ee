/*
 * Stand-in for the report engine's class jet.dataengine.util.DSLog, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.util;

public class DSLog {
    public static Object getDSLog(String a0) { return null; }
}
