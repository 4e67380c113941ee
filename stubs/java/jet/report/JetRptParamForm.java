/*
 * Stand-in for the report engine's class jet.report.JetRptParamForm, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptParamForm extends jet.report.JetRptObject {

    public java.util.List getUsedRefParameterFields() {
        return kept("UsedRefParameterFields") instanceof java.util.List ? (java.util.List) kept("UsedRefParameterFields") : null;
    }
}
