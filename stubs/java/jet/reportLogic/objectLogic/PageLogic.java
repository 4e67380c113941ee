/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.PageLogic, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

public class PageLogic {

    public java.util.List getObjectList(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public jet.report.JetRptPagePanel getPage(java.lang.Object a0) {
        return kept("Page." + a0) instanceof jet.report.JetRptPagePanel ? (jet.report.JetRptPagePanel) kept("Page." + a0) : null;
    }

    public java.util.List getPageBreakerList(java.lang.Object a0) {
        return kept("PageBreakerList." + a0) instanceof java.util.List ? (java.util.List) kept("PageBreakerList." + a0) : null;
    }

    /** a report's pages: the stand-in's report has one, the page it runs on (usage 1), made once for each report */
    public java.util.Vector getPagePanels(java.lang.Object a0) {
        synchronized (PAGES) {
            if (!PAGES.containsKey(a0)) {
                jet.report.JetRptPagePanel page = new jet.report.JetRptPagePanel();
                page.pageUsage.set(1);
                java.util.Vector pages = new java.util.Vector();
                pages.add(page);
                PAGES.put(a0, pages);
            }
            return PAGES.get(a0);
        }
    }

    private static final java.util.Map<Object, java.util.Vector> PAGES = new java.util.WeakHashMap<Object, java.util.Vector>();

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
