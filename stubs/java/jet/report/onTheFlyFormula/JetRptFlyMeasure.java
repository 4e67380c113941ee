/*
 * Stand-in for the report engine's class jet.report.onTheFlyFormula.JetRptFlyMeasure, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.onTheFlyFormula;

public class JetRptFlyMeasure extends jet.report.onTheFlyFormula.JetRptFlyFormula {

    public String getBasedFieldName() {
        return kept("BasedFieldName") == null ? null : String.valueOf(kept("BasedFieldName"));
    }
}
