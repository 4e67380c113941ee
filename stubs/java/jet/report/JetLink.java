/*
 * Stand-in for the report engine's class jet.report.JetLink, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetLink extends jet.controls.JetProperty {

    public String getFileName() {
        return kept("FileName") == null ? null : String.valueOf(kept("FileName"));
    }

    public int getLinkType() {
        return kept("LinkType") instanceof Number ? ((Number) kept("LinkType")).intValue() : 0;
    }

    public Object getObject() {
        return kept("Object");
    }

    public String getRptInstName() {
        return kept("RptInstName") == null ? null : String.valueOf(kept("RptInstName"));
    }

    public java.util.List getURLBLColumnNames() {
        return kept("URLBLColumnNames") instanceof java.util.List ? (java.util.List) kept("URLBLColumnNames") : null;
    }

    public java.util.List getURLPatternList() {
        return kept("URLPatternList") instanceof java.util.List ? (java.util.List) kept("URLPatternList") : null;
    }

    public jet.connect.DbValue getValue() {
        return kept("Value") instanceof jet.connect.DbValue ? (jet.connect.DbValue) kept("Value") : null;
    }

    public boolean isEmpty() {
        return Boolean.TRUE.equals(kept("Empty"));
    }

    public void set(String a0) {
        keep("Set", a0);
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
