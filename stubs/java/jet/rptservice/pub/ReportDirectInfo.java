/*
 * Stand-in for the report engine's class jet.rptservice.pub.ReportDirectInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.pub;

public class ReportDirectInfo {

    public String[] getAllDataContainerName() {
        return kept("AllDataContainerName") instanceof String[] ? (String[]) kept("AllDataContainerName") : null;
    }

    public java.util.List getAllFilterControl() {
        return kept("AllFilterControl") instanceof java.util.List ? (java.util.List) kept("AllFilterControl") : null;
    }

    public java.util.List getAllOnScreenFilter() {
        return kept("AllOnScreenFilter") instanceof java.util.List ? (java.util.List) kept("AllOnScreenFilter") : null;
    }

    public java.util.List getAllParameterCtrls() {
        return kept("AllParameterCtrls") instanceof java.util.List ? (java.util.List) kept("AllParameterCtrls") : null;
    }

    public java.util.List getAllParameterFields() {
        return kept("AllParameterFields") instanceof java.util.List ? (java.util.List) kept("AllParameterFields") : null;
    }

    public java.util.Hashtable getBrowsSortContainer() {
        return kept("BrowsSortContainer") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("BrowsSortContainer") : null;
    }

    public java.util.Hashtable getBrowseFilter() {
        return kept("BrowseFilter") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("BrowseFilter") : null;
    }

    public jet.rptservice.pub.DataContainerDirectInfo getContainerDirectInfo(java.lang.Object a0) {
        return kept("ContainerDirectInfo." + a0) instanceof jet.rptservice.pub.DataContainerDirectInfo ? (jet.rptservice.pub.DataContainerDirectInfo) kept("ContainerDirectInfo." + a0) : null;
    }

    public String getRptName() {
        return kept("RptName") == null ? null : String.valueOf(kept("RptName"));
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
