/*
 * Stand-in for the report engine's class jet.util.nls.NLSBundle, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.nls;

import java.util.Map;

public class NLSBundle {
    public Map getReplaceMapping(int a0) { return null; }
    public NLSValue getText(int a0, String a1) { return null; }
}
