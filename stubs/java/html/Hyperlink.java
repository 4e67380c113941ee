/*
 * Stand-in for the report engine's class html.Hyperlink, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package html;

public class Hyperlink {

    public Hyperlink() {
    }

    public Hyperlink(java.lang.Object a0) throws java.io.IOException {
        keep("arg0", a0);
    }

    public String getFilename(java.lang.Object a0) {
        return kept("Filename." + a0) == null ? null : String.valueOf(kept("Filename." + a0));
    }

    public void setDirectory(java.lang.Object a0) {
        keep("Directory", a0);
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
