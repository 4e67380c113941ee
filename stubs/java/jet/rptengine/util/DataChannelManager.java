/*
 * Stand-in for the report engine's class jet.rptengine.util.DataChannelManager, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptengine.util;

public class DataChannelManager {

    public DataChannelManager() {
    }

    public DataChannelManager(java.lang.Object a0, java.lang.Object a1) {
        keep("arg0", a0);
        keep("arg1", a1);
    }

    public void closeAllDataChannels() {
    }

    public void closeAllUnusedDataChannels(java.lang.Object a0) {
    }

    public jet.dataservice.api.adapter.DataFragment getFCValueList(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public void unregistFCQry(java.lang.Object a0) {
    }

    public java.lang.Object updateQueryIDFetcher(java.lang.Object a0) {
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
