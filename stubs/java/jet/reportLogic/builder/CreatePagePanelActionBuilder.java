/*
 * Stand-in for the report engine's class jet.reportLogic.builder.CreatePagePanelActionBuilder, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.builder;

public class CreatePagePanelActionBuilder {

    public CreatePagePanelActionBuilder() {
    }

    public CreatePagePanelActionBuilder(java.lang.Object a0, java.lang.Object a1) {
        keep("arg0", a0);
        keep("arg1", a1);
    }

    public jet.reportLogic.builder.CreatePagePanelActionBuilder build() {
        return this;
    }

    public java.util.List doAction() {
        /* the objects the action made or placed */
        java.util.List<Object> done = new java.util.ArrayList<Object>();
        jet.report.JetRptPagePanel panel = new jet.report.JetRptPagePanel();
        if (Boolean.TRUE.equals(kept("arg0"))) {
            panel.getChildren().add(new jet.report.JetRptPageHeaderPanel());
        }
        if (Boolean.TRUE.equals(kept("arg1"))) {
            panel.getChildren().add(new jet.report.JetRptPageFooterPanel());
        }
        done.add(panel);
        return done;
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
