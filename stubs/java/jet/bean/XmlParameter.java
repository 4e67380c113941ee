/*
 * Stand-in for the report engine's class jet.bean.XmlParameter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.bean;

public class XmlParameter {

    public java.lang.Object getSchemaFile() {
        return kept("SchemaFile");
    }

    public boolean isOnlyData() {
        return Boolean.TRUE.equals(kept("OnlyData"));
    }

    public void setOnlyData(java.lang.Object a0) {
        keep("OnlyData", a0);
    }

    public void setSchemaFile(java.lang.Object a0) {
        keep("SchemaFile", a0);
    }

    public void setXmlFileName(java.lang.Object a0) {
        keep("XmlFileName", a0);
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
