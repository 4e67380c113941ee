/*
 * Stand-in for the report engine's class jet.util.nls.NLSResource, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.nls;

public class NLSResource {
    public static final String KEYPREFIXES = "KEYPREFIXES";
}
