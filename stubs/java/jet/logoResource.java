/*
 * Stand-in for the report engine's class jet.logoResource, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet;

public class logoResource {
    public static String CompanyName;
    public static java.lang.Object ProductName;
}
