/*
 * Stand-in for the report engine's class jet.connect.Db, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.connect;

public class Db {
    public static String toTypeString(int a0) { return null; }
}
