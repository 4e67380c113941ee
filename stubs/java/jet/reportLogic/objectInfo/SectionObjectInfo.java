/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.SectionObjectInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class SectionObjectInfo {

    public void addChild(java.lang.Object a0) {
        keptList("Child").add(a0);
    }

    public void addFooterInfo(java.lang.Object a0) {
        keptList("FooterInfo").add(a0);
    }

    public void addHeaderInfo(java.lang.Object a0) {
        keptList("HeaderInfo").add(a0);
    }

    public void addPageFooterInfo(java.lang.Object a0) {
        keptList("PageFooterInfo").add(a0);
    }

    public void addPageHeaderInfo(java.lang.Object a0) {
        keptList("PageHeaderInfo").add(a0);
    }

    public void setAlignSummaryVertically(java.lang.Object a0) {
        keep("AlignSummaryVertically", a0);
    }

    public void setClearCurStyle(java.lang.Object a0) {
        keep("ClearCurStyle", a0);
    }

    public void setHeight(java.lang.Object a0) {
        keep("Height", a0);
    }

    public void setHorizontal(java.lang.Object a0) {
        keep("Horizontal", a0);
    }

    public boolean setStyle(java.lang.Object a0) {
        keep("Style", a0);
        return true;
    }

    public void setStyleInherit(java.lang.Object a0) {
        keep("StyleInherit", a0);
    }

    public void setWidth(java.lang.Object a0) {
        keep("Width", a0);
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
