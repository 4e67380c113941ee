/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.MultiCompPropsParamInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class MultiCompPropsParamInfo {

    public String getCompName() {
        return kept("CompName") == null ? null : String.valueOf(kept("CompName"));
    }

    /** the properties put, by name */
    public java.util.Map<String, Object> getProperties() {
        java.util.Map<String, Object> props = new java.util.LinkedHashMap<String, Object>();
        for (java.util.Map.Entry<String, Object> e : keptValues.entrySet())
            if (e.getKey().startsWith("Property."))
                props.put(e.getKey().substring("Property.".length()), e.getValue());
        return props;
    }

    public void putProperty(java.lang.Object a0, java.lang.Object a1) {
        keep("Property." + a0, a1);
    }

    public void putRenderChangeByFlag(java.lang.Object a0, java.lang.Object a1) {
        keep("RenderChangeByFlag." + a0, a1);
    }

    public void putRender_mark(java.lang.Object a0, java.lang.Object a1) {
        keep("Render_mark." + a0, a1);
    }

    public void putRender_property(java.lang.Object a0, java.lang.Object a1) {
        keep("Render_property." + a0, a1);
    }

    public void setCompName(java.lang.Object a0) {
        keep("CompName", a0);
    }

    public void setRenderType(java.lang.Object a0) {
        keep("RenderType", a0);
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
