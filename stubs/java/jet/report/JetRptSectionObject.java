/*
 * Stand-in for the report engine's class jet.report.JetRptSectionObject, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptSectionObject extends jet.report.JetRptDataContainer {
    public jet.controls.JetStringList branch = new jet.controls.JetStringList();
    public jet.controls.JetNumber selectN;
    public jet.controls.JetNumber selectType = new jet.controls.JetNumber();
    public jet.controls.JetVector sortBy = new jet.controls.JetVector();
    public jet.controls.JetVector sortOrder = new jet.controls.JetVector();

    public jet.report.JetRptPagePanel getPage() {
        return kept("Page") instanceof jet.report.JetRptPagePanel ? (jet.report.JetRptPagePanel) kept("Page") : null;
    }
}
