/*
 * Stand-in for the report engine's class jet.bean.TextParameter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.bean;

public class TextParameter {

    /** the delimiter kept, else a tab (the stand-in engine's own between a text export's columns) */
    public char getDelimiter() {
        Object d = kept("Delimiter");
        return d instanceof Character ? ((Character) d).charValue() : '\t';
    }

    public java.lang.Object getResolution() {
        return kept("Resolution");
    }

    public java.lang.Object getUDCHHeight() {
        return kept("UDCHHeight");
    }

    public java.lang.Object getUDCHWidth() {
        return kept("UDCHWidth");
    }

    public boolean isCompress() {
        return Boolean.TRUE.equals(kept("Compress"));
    }

    public boolean isForWinExport() {
        return Boolean.TRUE.equals(kept("ForWinExport"));
    }

    public boolean isHasHeadFoot() {
        return Boolean.TRUE.equals(kept("HasHeadFoot"));
    }

    public boolean isNormalTextFile() {
        return Boolean.TRUE.equals(kept("NormalTextFile"));
    }

    public boolean isRepeat() {
        return Boolean.TRUE.equals(kept("Repeat"));
    }

    public boolean isUseQuoteMark() {
        return Boolean.TRUE.equals(kept("UseQuoteMark"));
    }

    public void setCompress(java.lang.Object a0) {
        keep("Compress", a0);
    }

    public void setDelimiter(java.lang.Object a0) {
        keep("Delimiter", a0);
    }

    public void setForWinExport(java.lang.Object a0) {
        keep("ForWinExport", a0);
    }

    public void setHasHeadFoot(java.lang.Object a0) {
        keep("HasHeadFoot", a0);
    }

    public void setNormalTextFile(java.lang.Object a0) {
        keep("NormalTextFile", a0);
    }

    public void setRepeat(java.lang.Object a0) {
        keep("Repeat", a0);
    }

    public void setResolution(java.lang.Object a0) {
        keep("Resolution", a0);
    }

    public void setUDCHHeight(java.lang.Object a0) {
        keep("UDCHHeight", a0);
    }

    public void setUDCHWidth(java.lang.Object a0) {
        keep("UDCHWidth", a0);
    }

    public void setUseQuoteMark(java.lang.Object a0) {
        keep("UseQuoteMark", a0);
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
