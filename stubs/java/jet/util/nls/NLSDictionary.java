/*
 * Stand-in for the report engine's interface jet.util.nls.NLSDictionary, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.nls;

import java.util.Locale;

public interface NLSDictionary {
    NLSValue getText(Locale a0, int a1, String a2);
    boolean isEmpty(Locale a0);
}
