/*
 * Stand-in for the report engine's class jet.report.JetRptObject, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptObject extends jet.controls.JetObject {

    public java.util.Vector getChildren() {
        if (!(kept("Children") instanceof java.util.Vector)) {
            keep("Children", new java.util.Vector());
        }
        return (java.util.Vector) kept("Children");
    }

    public String getDisplayName() {
        return kept("DisplayName") == null ? null : String.valueOf(kept("DisplayName"));
    }

    public String getInstName() {
        return kept("InstName") == null ? null : String.valueOf(kept("InstName"));
    }

    public jet.controls.JetContainable getParent() {
        return kept("Parent") instanceof jet.controls.JetContainable ? (jet.controls.JetContainable) kept("Parent") : null;
    }

    public java.util.Map getProperties() {
        return kept("Properties") instanceof java.util.Map ? (java.util.Map) kept("Properties") : null;
    }

    public jet.controls.JetObject nameToObject(String a0) {
        /* the object of that instance name: this one or one below it */
        if (a0 != null && a0.equals(getInstName())) {
            return this;
        }
        java.util.Vector children = getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            if (children.get(i) instanceof JetRptObject) {
                jet.controls.JetObject found = ((JetRptObject) children.get(i)).nameToObject(a0);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public jet.controls.JetProperty nameToProperty(String a0) {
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
