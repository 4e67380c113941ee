/*
 * Static text lookups, each passing its own fixed bundle name to the inherited Resource methods.
 * Messages come from MESSAGE, debug text from DEBUG, labels and dialog text from MISC, and plain
 * values from VALUE.
 */
package jet;

public class JDHTMLResource extends Resource {
    private static final String MESSAGE = "resource/JDMessage";

    private static final String DEBUG = "resource/JDDebug";

    private static final String MISC = "resource/JDMisc";

    private static final String VALUE = "resource/JDValue";

    public static String getMessage(String aLable) {
        return Resource.getMessage(aLable, MESSAGE);
    }

    public static String getMessage(String aLable, Object aParam1) {
        return getMessage(aLable, new Object[]{aParam1}, MESSAGE);
    }

    public static String getMessage(String aLable, Object[] aParams) {
        return getMessage(aLable, aParams, MESSAGE);
    }

    public static final String getDebug(int code) {
        return Resource.getDebug(code, DEBUG);
    }

    /**
     * Debug codes become string keys through code + "", so 42 looks up key "42" in DEBUG.
     */
    public static final String getDebug(int code, Object p0) {
        return getMessage(code + "", new Object[]{p0}, DEBUG);
    }

    public static final String getDebug(int code, Object[] params) {
        return getMessage(code + "", params, DEBUG);
    }

    public static final String getLabel(String aLable) {
        return getLabel(aLable, MISC);
    }

    public static final String getDlgText(String aWindow, String aName) {
        return Resource.getDlgText(aWindow, aName, MISC);
    }

    /**
     * Joins the window and item names with a dot, so "login" and "title" give key "login.title",
     * then formats it with args from MISC.
     */
    public static final String getDlgText(String aWindow, String aName, Object[] args) {
        return getMessage(aWindow + '.' + aName, args, MISC);

    }

    public static final String getValue(String key) {
        return getMessage(key, VALUE);
    }
}
