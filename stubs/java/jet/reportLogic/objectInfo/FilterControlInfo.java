/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.FilterControlInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class FilterControlInfo {

    public FilterControlInfo() {
    }

    public FilterControlInfo(java.lang.Object a0, java.lang.Object a1) {
        keep("arg0", a0);
        keep("OSFEntryList", a1);
    }

    public java.util.List getApplyToInstNames(java.lang.Object a0) {
        return kept("ApplyToInstNames." + a0) instanceof java.util.List ? (java.util.List) kept("ApplyToInstNames." + a0) : null;
    }

    public java.util.List getOSFEntryList() {
        return kept("OSFEntryList") instanceof java.util.List ? (java.util.List) kept("OSFEntryList") : null;
    }

    public java.util.Map getPropertyValues() {
        return kept("PropertyValues") instanceof java.util.Map ? (java.util.Map) kept("PropertyValues") : null;
    }

    public boolean isApplyToAll(java.lang.Object a0) {
        return false;
    }

    public void setApplyToAll(java.lang.Object a0) {
        keep("ApplyToAll", a0);
    }

    public void setApplyToInstNames(java.lang.Object a0, java.lang.Object a1) {
        keep("ApplyToInstNames." + a0, a1);
    }

    public void setArtificialDataType(java.lang.Object a0) {
        keep("ArtificialDataType", a0);
    }

    public void setFormat(java.lang.Object a0) {
        keep("Format", a0);
    }

    public void setPropertyValues(java.lang.Object a0) {
        keep("PropertyValues", a0);
    }

    public void setSliderType(java.lang.Object a0) {
        keep("SliderType", a0);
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
