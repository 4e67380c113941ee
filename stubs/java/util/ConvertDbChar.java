/*
 * Stand-in for the report engine's class util.ConvertDbChar, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package util;

public class ConvertDbChar {

    /** the text of the value as it reads in the given encoding */
    public static String getConvertedString(java.lang.Object a0, String a1) throws java.io.UnsupportedEncodingException {
        return a0 == null ? null : new String(String.valueOf(a0).getBytes(a1), a1);
    }

    protected final java.util.Map<String, Object> keptValues = new java.util.HashMap<String, Object>();

    protected void keep(String key, Object value) {
        keptValues.put(key, value);
    }

    protected Object kept(String key) {
        return keptValues.get(key);
    }

    @SuppressWarnings("unchecked")
    protected java.util.List<Object> keptList(String key) {
        if (!(keptValues.get(key) instanceof java.util.List)) {
            keptValues.put(key, new java.util.ArrayList<Object>());
        }
        return (java.util.List<Object>) keptValues.get(key);
    }
}
