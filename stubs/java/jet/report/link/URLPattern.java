/*
 * Stand-in for the report engine's class jet.report.link.URLPattern, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.link;

public class URLPattern {

    public URLPattern() {
    }

    public URLPattern(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        keep("PatternType", a0);
        keep("PatternValue", a1);
        keep("arg2", a2);
    }

    public String getBLPatternValue() {
        return kept("BLPatternValue") == null ? null : String.valueOf(kept("BLPatternValue"));
    }

    public int getPatternType() {
        return kept("PatternType") instanceof Number ? ((Number) kept("PatternType")).intValue() : 0;
    }

    public String getPatternValue() {
        return kept("PatternValue") == null ? null : String.valueOf(kept("PatternValue"));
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
