/*
 * Stand-in for the report engine's class jet.report.vct.JetRptVCTFilter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.vct;

public class JetRptVCTFilter extends jet.report.JetRptObject {

    public java.util.List getCurrentSelections() {
        return kept("CurrentSelections") instanceof java.util.List ? (java.util.List) kept("CurrentSelections") : null;
    }

    public java.util.List getFilterEntries() {
        return kept("FilterEntries") instanceof java.util.List ? (java.util.List) kept("FilterEntries") : null;
    }

    public jet.report.specialFunc.SpecialFunction getSpecialFunction() {
        return kept("SpecialFunction") instanceof jet.report.specialFunc.SpecialFunction ? (jet.report.specialFunc.SpecialFunction) kept("SpecialFunction") : null;
    }

    public boolean isConditionReversed() {
        return Boolean.TRUE.equals(kept("ConditionReversed"));
    }
}
