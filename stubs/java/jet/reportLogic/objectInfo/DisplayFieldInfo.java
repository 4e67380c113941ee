/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.DisplayFieldInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class DisplayFieldInfo {

    public DisplayFieldInfo() {
    }

    public DisplayFieldInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("DisplayName", a2);
        keep("arg3", a3);
    }

    public DisplayFieldInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("DisplayName", a2);
        keep("arg3", a3);
        keep("arg4", a4);
        keep("arg5", a5);
        keep("arg6", a6);
        keep("arg7", a7);
    }

    public java.lang.Object getAggFunc() {
        return kept("AggFunc");
    }

    public String getBLName() {
        return kept("BLName") == null ? null : String.valueOf(kept("BLName"));
    }

    public String getDisplayName() {
        return kept("DisplayName") == null ? null : String.valueOf(kept("DisplayName"));
    }

    public int getFieldType() {
        return kept("FieldType") instanceof Number ? ((Number) kept("FieldType")).intValue() : 0;
    }

    public String getInstName() {
        return kept("InstName") == null ? null : String.valueOf(kept("InstName"));
    }

    public java.util.Hashtable getProperties() {
        return kept("Properties") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("Properties") : null;
    }

    public java.lang.Object getProperty(java.lang.Object a0) {
        return kept("Property." + a0);
    }

    public String getTitle() {
        return kept("Title") == null ? null : String.valueOf(kept("Title"));
    }

    public void setDataSourceName(java.lang.Object a0) {
        keep("DataSourceName", a0);
    }

    public void setDetailColumnIndex(java.lang.Object a0) {
        keep("DetailColumnIndex", a0);
    }

    public void setPropertyValue(String a0, java.lang.Object a1) {
        keep("PropertyValue." + a0, a1);
    }

    public void setDisplayName(java.lang.Object a0) {
        keep("DisplayName", a0);
    }

    public void setFieldType(java.lang.Object a0) {
        keep("FieldType", a0);
    }

    public void setHeight(java.lang.Object a0) {
        keep("Height", a0);
    }

    public void setProperties(java.lang.Object a0) {
        keep("Properties", a0);
    }

    public void setProperty(java.lang.Object a0, java.lang.Object a1) {
        keep("Property." + a0, a1);
    }

    public void setRenderType(java.lang.Object a0) {
        keep("RenderType", a0);
    }

    public void setShowSummaryColumn(java.lang.Object a0) {
        keep("ShowSummaryColumn", a0);
    }

    public void setSumOnFieldName(java.lang.Object a0) {
        keep("SumOnFieldName", a0);
    }

    public void setSummaryInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
    }

    public void setSystemFieldType(java.lang.Object a0) {
        keep("SystemFieldType", a0);
    }

    public void setTitle(java.lang.Object a0) {
        keep("Title", a0);
    }

    public void setWidth(java.lang.Object a0) {
        keep("Width", a0);
    }

    public void setX(java.lang.Object a0) {
        keep("X", a0);
    }

    public void setY(java.lang.Object a0) {
        keep("Y", a0);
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
