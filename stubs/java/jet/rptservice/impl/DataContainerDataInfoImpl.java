/*
 * Stand-in for the report engine's class jet.rptservice.impl.DataContainerDataInfoImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.impl;

public class DataContainerDataInfoImpl {

    public void setBrowseFilter(java.lang.Object a0) {
        keep("BrowseFilter", a0);
    }

    public void setComponentQueryId(java.lang.Object a0) {
        keep("ComponentQueryId", a0);
    }

    public void setDataQueryId(java.lang.Object a0) {
        keep("DataQueryId", a0);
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
