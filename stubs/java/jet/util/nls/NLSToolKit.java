/*
 * Stand-in for the report engine's class jet.util.nls.NLSToolKit, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.nls;

import java.util.Locale;

public class NLSToolKit {
    /** how specific a locale is: 0 none, 1 language, 2 and country, 3 and variant */
    public static int parsePrority(Locale a0) {
        if (a0 == null || a0.getLanguage().length() == 0) return 0;
        if (a0.getCountry().length() == 0) return 1;
        return a0.getVariant().length() == 0 ? 2 : 3;
    }
}
