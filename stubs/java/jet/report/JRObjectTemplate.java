/*
 * Stand-in for the report engine's class jet.report.JRObjectTemplate, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JRObjectTemplate extends jet.report.JetRptObject {
    public jet.controls.JetNumber position = new jet.controls.JetNumber();

    public jet.report.mode.JetRptMode getJetRptMode() {
        return kept("JetRptMode") instanceof jet.report.mode.JetRptMode ? (jet.report.mode.JetRptMode) kept("JetRptMode") : null;
    }

    public jet.report.JetLink getLinkProperty() {
        return kept("LinkProperty") instanceof jet.report.JetLink ? (jet.report.JetLink) kept("LinkProperty") : null;
    }

    /** its property of that name */
    public jet.controls.JetProperty getProperty(String a0) {
        return nameToProperty(a0);
    }

    public jet.util.Propertiable getPropertyByName(java.lang.Object a0) {
        return kept("PropertyByName." + a0) instanceof jet.util.Propertiable ? (jet.util.Propertiable) kept("PropertyByName." + a0) : null;
    }
}
