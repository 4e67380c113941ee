/*
 * Stand-in for the report engine's class jet.bean.PDFParameter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.bean;

public class PDFParameter {

    public java.lang.Object getImageCompressRatio() {
        return kept("ImageCompressRatio");
    }

    public boolean hasDrill() {
        return Boolean.TRUE.equals(kept("Drill"));
    }

    public boolean hasToc() {
        return Boolean.TRUE.equals(kept("Toc"));
    }

    public boolean isSimPrintMode() {
        return Boolean.TRUE.equals(kept("SimPrintMode"));
    }

    public boolean isTransparent() {
        return Boolean.TRUE.equals(kept("Transparent"));
    }

    public java.lang.Object noMargin() {
        return kept("NoMargin");
    }

    public void setClippingArea(java.lang.Object a0) {
        keep("ClippingArea", a0);
    }

    public void setDigitalSignature(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
    }

    public void setDrill(java.lang.Object a0) {
        keep("Drill", a0);
    }

    public void setEncryption(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
    }

    public void setExportPageRange(java.lang.Object a0) {
        keep("ExportPageRange", a0);
    }

    public void setExportPages(java.lang.Object a0) {
        keep("ExportPages", a0);
    }

    public void setImageCompressRatio(java.lang.Object a0) {
        keep("ImageCompressRatio", a0);
    }

    public void setIsSimPrintMode(java.lang.Object a0) {
        keep("SimPrintMode", a0);
    }

    public void setNoMargin(java.lang.Object a0) {
        keep("NoMargin", a0);
    }

    public void setPassword(java.lang.Object a0) {
        keep("Password", a0);
    }

    public void setSigningContact(java.lang.Object a0) {
        keep("SigningContact", a0);
    }

    public void setSigningLocation(java.lang.Object a0) {
        keep("SigningLocation", a0);
    }

    public void setSigningReason(java.lang.Object a0) {
        keep("SigningReason", a0);
    }

    public void setToc(java.lang.Object a0) {
        keep("Toc", a0);
    }

    public void setTransparent(java.lang.Object a0) {
        keep("Transparent", a0);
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
