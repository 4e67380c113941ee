/*
 * Stand-in for the report engine's class jet.parameter.util.ValueListItemUtil, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.parameter.util;

import java.util.Locale;
import jet.parameter.UserInput;

public class ValueListItemUtil {
    public static Locale getLocale(UserInput a0) { return null; }
}
