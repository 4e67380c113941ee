/*
 * Stand-in for the report engine's class jet.rptservice.pub.LinkInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.pub;

public class LinkInfo {

    public LinkInfo() {
    }

    public LinkInfo(java.lang.Object a0) {
        keep("arg0", a0);
    }

    public java.util.List getSubLinks(java.lang.Object a0) {
        return kept("SubLinks." + a0) instanceof java.util.List ? (java.util.List) kept("SubLinks." + a0) : null;
    }

    public java.util.Vector getTargetName() {
        return kept("TargetName") instanceof java.util.Vector ? (java.util.Vector) kept("TargetName") : null;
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
