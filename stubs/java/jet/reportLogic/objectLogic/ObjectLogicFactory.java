/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.ObjectLogicFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

public class ObjectLogicFactory {

    public static jet.reportLogic.objectLogic.BasicComponentLogic getBasicComponentLogic() {
        return null;
    }

    public static jet.reportLogic.objectLogic.ChartComponentLogic getChartComponentLogic() {
        return new jet.reportLogic.objectLogic.ChartComponentLogic();
    }

    public static jet.reportLogic.objectLogic.ControlObjectLogic getControlObjectLogic() {
        return null;
    }

    public static jet.reportLogic.objectLogic.CrosstabLogic getCrosstabLogic() {
        return new jet.reportLogic.objectLogic.CrosstabLogic();
    }

    public static jet.reportLogic.objectLogic.DataContainerLogic getDataContainerLogic() {
        return null;
    }

    public static jet.reportLogic.objectLogic.DataSetLogic getDataSetLogic() {
        return new jet.reportLogic.objectLogic.DataSetLogic();
    }

    public static jet.reportLogic.objectLogic.EventActionLogic getEventActionLogic() {
        return new jet.reportLogic.objectLogic.EventActionLogic();
    }

    public static jet.reportLogic.objectLogic.GMapLogic getGMapLogic() {
        return new jet.reportLogic.objectLogic.GMapLogic();
    }

    public static jet.reportLogic.objectLogic.MapLogic getMapLogic() {
        return new jet.reportLogic.objectLogic.MapLogic();
    }

    public static jet.reportLogic.objectLogic.NLSLogic getNLSLogic() {
        return new jet.reportLogic.objectLogic.NLSLogic();
    }

    public static jet.reportLogic.objectLogic.OleObjectLogic getOleObjectLogic() {
        return new jet.reportLogic.objectLogic.OleObjectLogic();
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
        return new jet.reportLogic.objectLogic.PageLogic();
    }

    public static jet.reportLogic.objectLogic.ReportLogic getReportLogic() {
        return new jet.reportLogic.objectLogic.ReportLogic();
    }

    public static jet.reportLogic.objectLogic.ReportSetLogic getReportSetLogic() {
        return new jet.reportLogic.objectLogic.ReportSetLogic();
    }

    public static jet.reportLogic.objectLogic.TableLogic getTableLogic() {
        return new jet.reportLogic.objectLogic.TableLogic();
    }

    public static jet.reportLogic.objectLogic.ViewLogic getViewLogic() {
        return new jet.reportLogic.objectLogic.ViewLogic();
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
