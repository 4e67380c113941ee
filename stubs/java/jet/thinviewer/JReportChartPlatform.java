/*
 * Stand-in for the report engine's class jet.thinviewer.JReportChartPlatform, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.thinviewer;

public class JReportChartPlatform {

    public java.lang.Object createChildren(java.lang.Object a0) {
        return null;
    }

    public java.util.List getCompInfoForDHTML() {
        return kept("CompInfoForDHTML") instanceof java.util.List ? (java.util.List) kept("CompInfoForDHTML") : null;
    }

    public java.lang.Object paint(java.lang.Object a0) {
        return null;
    }

    public java.lang.Object relocate() {
        return kept("Relocate");
    }

    public void setBounds(java.lang.Object a0) {
        keep("Bounds", a0);
    }

    public void setProperty(java.lang.Object a0) {
        keep("Property", a0);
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
