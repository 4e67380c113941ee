/*
 * Stand-in for the report engine's class jet.report.JetRptParameterField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptParameterField extends jet.report.JetRptField {
    public String sNParameter;

    public String getDspFldName() {
        return kept("DspFldName") == null ? null : String.valueOf(kept("DspFldName"));
    }
}
