/*
 * Stand-in for the report engine's class jet.report.formula.JetRptAbstractFormula, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.formula;

public class JetRptAbstractFormula extends jet.report.JetRptObject {

    public String getFormulaExpression() {
        return kept("FormulaExpression") == null ? null : String.valueOf(kept("FormulaExpression"));
    }

    public jet.universe.JetUResourceEntity getJetUFormula() {
        return kept("JetUFormula") instanceof jet.universe.JetUResourceEntity ? (jet.universe.JetUResourceEntity) kept("JetUFormula") : null;
    }

    public boolean isAnonymousFormula() {
        return Boolean.TRUE.equals(kept("AnonymousFormula"));
    }
}
