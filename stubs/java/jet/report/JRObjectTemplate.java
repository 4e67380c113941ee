/*
 * Stand-in for the report engine's class jet.report.JRObjectTemplate, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JRObjectTemplate {
    public java.lang.Object position;

    public java.util.Vector getChildren() {
        return kept("Children") instanceof java.util.Vector ? (java.util.Vector) kept("Children") : null;
    }

    public String getDisplayName() {
        return kept("DisplayName") == null ? null : String.valueOf(kept("DisplayName"));
    }

    public String getInstName() {
        return kept("InstName") == null ? null : String.valueOf(kept("InstName"));
    }

    public jet.report.mode.JetRptMode getJetRptMode() {
        return kept("JetRptMode") instanceof jet.report.mode.JetRptMode ? (jet.report.mode.JetRptMode) kept("JetRptMode") : null;
    }

    public java.util.Map getProperties() {
        return kept("Properties") instanceof java.util.Map ? (java.util.Map) kept("Properties") : null;
    }

    public java.lang.Object getProperty(java.lang.Object a0) {
        return kept("Property." + a0);
    }

    public jet.util.Propertiable getPropertyByName(java.lang.Object a0) {
        return kept("PropertyByName." + a0) instanceof jet.util.Propertiable ? (jet.util.Propertiable) kept("PropertyByName." + a0) : null;
    }

    public java.lang.Object nameToProperty(java.lang.Object a0) {
        return null;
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
