/*
 * Stand-in for the report engine's class jet.report.tabular.JetRptTabular, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.tabular;

public class JetRptTabular extends jet.report.JetRptDataContainer {
    public jet.controls.JetBoolean dataInherit = new jet.controls.JetBoolean();
    public jet.controls.JetNumber height = new jet.controls.JetNumber();
    public jet.controls.JetNumber width = new jet.controls.JetNumber();

    public java.lang.Object getTabularCell(java.lang.Object a0) {
        return kept("TabularCell." + a0);
    }

    public java.util.Vector getTabularTree() {
        return kept("TabularTree") instanceof java.util.Vector ? (java.util.Vector) kept("TabularTree") : null;
    }
}
