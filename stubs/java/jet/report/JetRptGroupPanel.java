/*
 * Stand-in for the report engine's class jet.report.JetRptGroupPanel, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptGroupPanel extends jet.report.JetRptReportPanel {
    public boolean bNKeepOthers;
    public jet.controls.JetString blColumnName = new jet.controls.JetString();
    public jet.controls.JetVector blSortBy = new jet.controls.JetVector();
    public jet.controls.JetString groupBy = new jet.controls.JetString();
    public jet.controls.JetNumber groupType = new jet.controls.JetNumber();
    public int iNGroupType;
    public String sNGroupOrder;
    public String sNOthersName;
    public jet.controls.JetNumber selectN;
    public jet.controls.JetNumber selectSkip = new jet.controls.JetNumber();
    public jet.controls.JetNumber selectType = new jet.controls.JetNumber();
    public jet.controls.JetVector sortBy = new jet.controls.JetVector();
    public jet.controls.JetVector sortOrder = new jet.controls.JetVector();

    public java.util.Vector getDetails_Groups(java.lang.Object a0) {
        return kept("Details_Groups." + a0) instanceof java.util.Vector ? (java.util.Vector) kept("Details_Groups." + a0) : null;
    }

    public String getGroupByName() {
        return kept("GroupByName") == null ? null : String.valueOf(kept("GroupByName"));
    }

    public java.util.Vector getGroupFilters() {
        return kept("GroupFilters") instanceof java.util.Vector ? (java.util.Vector) kept("GroupFilters") : null;
    }

    public String getParallelDetailName() {
        return kept("ParallelDetailName") == null ? null : String.valueOf(kept("ParallelDetailName"));
    }

    public java.util.Vector getParallelNodes() {
        return kept("ParallelNodes") instanceof java.util.Vector ? (java.util.Vector) kept("ParallelNodes") : null;
    }

    public jet.controls.JetProperty getPropertyByName(java.lang.Object a0) {
        return kept("PropertyByName." + a0) instanceof jet.controls.JetProperty ? (jet.controls.JetProperty) kept("PropertyByName." + a0) : null;
    }

    public jet.report.specialFunc.SpecialFunction getSpecialFunction() {
        return kept("SpecialFunction") instanceof jet.report.specialFunc.SpecialFunction ? (jet.report.specialFunc.SpecialFunction) kept("SpecialFunction") : null;
    }

    public boolean hasParallelNodes() {
        return Boolean.TRUE.equals(kept("ParallelNodes"));
    }

    public void setRuntimeColumnName(java.lang.Object a0) {
        keep("RuntimeColumnName", a0);
    }
}
