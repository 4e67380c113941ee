/*
 * Stand-in for the report engine's class jet.rptservice.design.ResourceListInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.design;

public class ResourceListInfo {

    public java.util.Vector getDetailInfos() {
        return kept("DetailInfos") instanceof java.util.Vector ? (java.util.Vector) kept("DetailInfos") : null;
    }

    public java.util.Vector getDimensions() {
        return kept("Dimensions") instanceof java.util.Vector ? (java.util.Vector) kept("Dimensions") : null;
    }

    public java.util.Vector getMeasures() {
        return kept("Measures") instanceof java.util.Vector ? (java.util.Vector) kept("Measures") : null;
    }

    public java.util.Vector getParameters() {
        return kept("Parameters") instanceof java.util.Vector ? (java.util.Vector) kept("Parameters") : null;
    }

    public java.util.Vector getSpecialFiedls() {
        return kept("SpecialFiedls") instanceof java.util.Vector ? (java.util.Vector) kept("SpecialFiedls") : null;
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
