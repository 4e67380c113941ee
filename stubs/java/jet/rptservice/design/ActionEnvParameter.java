/*
 * Stand-in for the report engine's class jet.rptservice.design.ActionEnvParameter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.design;

public class ActionEnvParameter {

    public void setActionEnv(java.lang.Object a0) {
        keep("ActionEnv", a0);
    }

    public void setActionManager(java.lang.Object a0) {
        keep("ActionManager", a0);
    }

    public void setReport(java.lang.Object a0) {
        keep("Report", a0);
    }

    public void setReportViewCenter(java.lang.Object a0) {
        keep("ReportViewCenter", a0);
    }

    public void setUniverse(java.lang.Object a0) {
        keep("Universe", a0);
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
