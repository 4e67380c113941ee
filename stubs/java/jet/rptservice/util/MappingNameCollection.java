/*
 * Stand-in for the report engine's class jet.rptservice.util.MappingNameCollection, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.util;

public class MappingNameCollection {

    public jet.util.HashVector getAllJetRptFormulas() {
        return kept("AllJetRptFormulas") instanceof jet.util.HashVector ? (jet.util.HashVector) kept("AllJetRptFormulas") : null;
    }

    public java.util.Vector getDbFields() {
        return kept("DbFields") instanceof java.util.Vector ? (java.util.Vector) kept("DbFields") : null;
    }

    public java.util.Hashtable getParamBuff() {
        return kept("ParamBuff") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("ParamBuff") : null;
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
