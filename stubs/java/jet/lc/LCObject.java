/*
 * Stand-in for the report engine's class jet.lc.LCObject, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.lc;

public class LCObject extends jet.controls.JetObject {

    public String getAuthor() {
        return kept("Author") == null ? null : String.valueOf(kept("Author"));
    }

    public String getAuthorEMail() {
        return kept("AuthorEMail") == null ? null : String.valueOf(kept("AuthorEMail"));
    }

    public int getAutoRefreshType() {
        return kept("AutoRefreshType") instanceof Number ? ((Number) kept("AutoRefreshType")).intValue() : 0;
    }

    public LCContent getContent() {
        return kept("Content") instanceof LCContent ? (LCContent) kept("Content") : null;
    }

    public String getDescription() {
        return kept("Description") == null ? null : String.valueOf(kept("Description"));
    }

    public int getRefreshInterval() {
        return kept("RefreshInterval") instanceof Number ? ((Number) kept("RefreshInterval")).intValue() : 0;
    }

    public String getTitle() {
        return kept("Title") == null ? null : String.valueOf(kept("Title"));
    }

    public boolean isEnableAutoRefresh() {
        return Boolean.TRUE.equals(kept("EnableAutoRefresh"));
    }

    public void setAuthor(java.lang.Object a0) {
        keep("Author", a0);
    }

    public void setAuthorEMail(java.lang.Object a0) {
        keep("AuthorEMail", a0);
    }

    public void setDescription(java.lang.Object a0) {
        keep("Description", a0);
    }

    public void setTitle(java.lang.Object a0) {
        keep("Title", a0);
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
