/*
 * Stand-in for the report engine's class jet.util.nls.NLSToolKit, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.nls;

import java.util.Locale;

public class NLSToolKit {
    public static Object parsePrority(Locale a0) { return null; }
}
