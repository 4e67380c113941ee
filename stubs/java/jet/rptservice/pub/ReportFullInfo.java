/*
 * Stand-in for the report engine's class jet.rptservice.pub.ReportFullInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.pub;

public class ReportFullInfo {

    public String[] getAllDataContainerName() {
        return kept("AllDataContainerName") instanceof String[] ? (String[]) kept("AllDataContainerName") : null;
    }

    public jet.rptservice.pub.DataContainerFullInfo getContainerFullInfo(java.lang.Object a0) {
        return kept("ContainerFullInfo." + a0) instanceof jet.rptservice.pub.DataContainerFullInfo ? (jet.rptservice.pub.DataContainerFullInfo) kept("ContainerFullInfo." + a0) : null;
    }

    public java.util.List getDCInstNameWithOSFApplyTo(java.lang.Object a0) {
        return kept("DCInstNameWithOSFApplyTo." + a0) instanceof java.util.List ? (java.util.List) kept("DCInstNameWithOSFApplyTo." + a0) : null;
    }

    public java.util.Hashtable getHtDcToOnScreenFilters() {
        return kept("HtDcToOnScreenFilters") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("HtDcToOnScreenFilters") : null;
    }

    public java.util.Hashtable getJavaFormulaClassesInfo() {
        return kept("JavaFormulaClassesInfo") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("JavaFormulaClassesInfo") : null;
    }

    public java.util.List getOnScreenFilter(java.lang.Object a0) {
        return kept("OnScreenFilter." + a0) instanceof java.util.List ? (java.util.List) kept("OnScreenFilter." + a0) : null;
    }

    public jet.rptengine.util.RuntimeColMapPool getRuntimeColMapPool() {
        return kept("RuntimeColMapPool") instanceof jet.rptengine.util.RuntimeColMapPool ? (jet.rptengine.util.RuntimeColMapPool) kept("RuntimeColMapPool") : null;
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
