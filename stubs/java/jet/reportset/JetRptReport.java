/*
 * Stand-in for the report engine's class jet.reportset.JetRptReport, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportset;

public class JetRptReport extends jet.report.JetRptObject {
    public jet.controls.JetString templateName = new jet.controls.JetString();

    public void clearReport() {
    }

    public java.lang.Object createNamingSystem() {
        return kept("CreateNamingSystem");
    }

    /** a copy of this report: its name, what it keeps (but its body) and its properties' values */
    public java.lang.Object deepDupWithName() {
        JetRptReport copy = new JetRptReport();
        copy.setInstName(getInstName());
        copy.keepAll(this);
        for (Object p : getProperties().values())
            if (p instanceof jet.controls.JetString)
                new jet.controls.JetString(copy, ((jet.controls.JetString) p).getName()).set(((jet.controls.JetString) p).get());
        return copy;
    }

    public String[] getClickPriorityOrder() {
        return kept("ClickPriorityOrder") instanceof String[] ? (String[]) kept("ClickPriorityOrder") : null;
    }

    public jet.report.lc.JetRptConfig getConfiguration() {
        return kept("Configuration") instanceof jet.report.lc.JetRptConfig ? (jet.report.lc.JetRptConfig) kept("Configuration") : null;
    }

    /** the view kept; else the report's own name (its one view) */
    public String getCurViewName() {
        return kept("CurViewName") == null ? getInstName() : String.valueOf(kept("CurViewName"));
    }

    public jet.report.JetRptView getCurrentViewObject() {
        return kept("CurrentViewObject") instanceof jet.report.JetRptView ? (jet.report.JetRptView) kept("CurrentViewObject") : null;
    }

    public String getDescription() {
        return kept("Description") == null ? null : String.valueOf(kept("Description"));
    }

    /** The page mode the report file names; else "physical_page": the stand-in's pages are fixed runs of lines. */
    public String getPageMode() {
        return kept("PageMode") == null ? "physical_page" : String.valueOf(kept("PageMode"));
    }

    void addBurstingSchema(jet.reportLogic.objectInfo.bursting.BurstingSchema schema) {
        keptList("BurstingSchemas").add(schema);
    }

    /** The burst schemas the report file declares for this report. */
    public jet.reportLogic.objectInfo.bursting.BurstingSchema[] getBurstingSchemas() {
        return keptList("BurstingSchemas").toArray(new jet.reportLogic.objectInfo.bursting.BurstingSchema[0]);
    }

    /** The burst schema of this name, or null. */
    public jet.reportLogic.objectInfo.bursting.BurstingSchema getBurstingSchema(String name) {
        for (jet.reportLogic.objectInfo.bursting.BurstingSchema s : getBurstingSchemas())
            if (s.getName().equals(name))
                return s;
        return null;
    }

    /** keeps what the given report keeps (its page mode, burst schemas ...), but not its body */
    void keepAll(JetRptReport from) {
        keptValues.putAll(from.keptValues);
        keptValues.remove("RptBody");
    }

    void setPageMode(String mode) {
        keep("PageMode", mode);
    }

    public static jet.reportset.JetRptReport getReport(java.lang.Object a0) {
        return null;
    }

    public jet.report.JetRptReportBody getRptBody() {
        if (!(kept("RptBody") instanceof jet.report.JetRptReportBody)) {
            keep("RptBody", new jet.report.JetRptReportBody());
            getChildren().add(kept("RptBody"));
        }
        return (jet.report.JetRptReportBody) kept("RptBody");
    }

    public int getStatus() {
        return kept("Status") instanceof Number ? ((Number) kept("Status")).intValue() : 0;
    }

    public void setClickPriorityOrder(java.lang.Object a0) {
        keep("ClickPriorityOrder", a0);
    }

    public void setInstName(java.lang.Object a0) {
        this.instName = a0 == null ? null : String.valueOf(a0);
    }

    public void setReportset(java.lang.Object a0) {
        keep("Reportset", a0);
    }
}
