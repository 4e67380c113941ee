/*
 * Stand-in for the report engine's class jet.rptservice.pub.PrincipalAttributes, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.pub;

public class PrincipalAttributes {

    public PrincipalAttributes() {
    }

    public PrincipalAttributes(java.lang.Object a0) {
        keep("Principal", a0);
    }

    public java.lang.Object getPrincipal() {
        return kept("Principal");
    }

    public void setDiskPath(java.lang.Object a0) {
        keep("DiskPath", a0);
    }

    public void setServerPath(java.lang.Object a0) {
        keep("ServerPath", a0);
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
