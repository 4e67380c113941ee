/*
 * Stand-in for the report engine's class jet.report.crosstabFormula.JetRptCTFormula, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.crosstabFormula;

public class JetRptCTFormula extends jet.report.JetRptObject {

    public jet.universe.JetUResourceEntity getJetUFormula() {
        return kept("JetUFormula") instanceof jet.universe.JetUResourceEntity ? (jet.universe.JetUResourceEntity) kept("JetUFormula") : null;
    }

    public String getMappingName() {
        return kept("MappingName") == null ? null : String.valueOf(kept("MappingName"));
    }
}
