/*
 * Stand-in for the report engine's class jet.report.JetRptObject, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptObject extends jet.controls.JetObject {

    public String getBelongFormInstName() {
        return kept("BelongFormInstName") == null ? null : String.valueOf(kept("BelongFormInstName"));
    }

    public String getDisplayName() {
        return kept("DisplayName") == null ? null : String.valueOf(kept("DisplayName"));
    }

    public JetRptObject nameToObject(String a0) {
        /* the object of that instance name: this one or one below it */
        if (a0 != null && a0.equals(getInstName())) {
            return this;
        }
        java.util.Vector children = getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            if (children.get(i) instanceof JetRptObject) {
                JetRptObject found = ((JetRptObject) children.get(i)).nameToObject(a0);
                if (found != null) {
                    return found;
                }
            }
        }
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
