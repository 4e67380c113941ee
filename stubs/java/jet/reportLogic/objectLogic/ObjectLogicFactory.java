/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.ObjectLogicFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

public class ObjectLogicFactory {

    public static jet.reportLogic.objectLogic.BasicComponentLogic getBasicComponentLogic() {
        return null;
    }

    public static java.lang.Object getChartComponentLogic() {
        return null;
    }

    public static jet.reportLogic.objectLogic.ControlObjectLogic getControlObjectLogic() {
        return null;
    }

    public static java.lang.Object getCrosstabLogic() {
        return null;
    }

    public static jet.reportLogic.objectLogic.DataContainerLogic getDataContainerLogic() {
        return null;
    }

    public static java.lang.Object getDataSetLogic() {
        return null;
    }

    public static java.lang.Object getEventActionLogic() {
        return null;
    }

    public static java.lang.Object getGMapLogic() {
        return null;
    }

    public static java.lang.Object getMapLogic() {
        return null;
    }

    public static java.lang.Object getNLSLogic() {
        return null;
    }

    public static java.lang.Object getOleObjectLogic() {
        return null;
    }

    public static jet.reportLogic.objectLogic.OnScreenFilterLogic getOnScreenFilterLogic() {
        return null;
    }

    public static jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic getOnTheFlyFormulaMeasureLogic() {
        return null;
    }

    public static jet.reportLogic.objectLogic.OnTheFlyParameterLogic getOnTheFlyParameterLogic() {
        return null;
    }

    public static jet.reportLogic.objectLogic.PageLogic getPageLogic() {
        return null;
    }

    public static jet.reportLogic.objectLogic.ReportLogic getReportLogic() {
        return null;
    }

    public static java.lang.Object getReportSetLogic() {
        return null;
    }

    public static java.lang.Object getTableLogic() {
        return null;
    }

    public static java.lang.Object getViewLogic() {
        return null;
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
