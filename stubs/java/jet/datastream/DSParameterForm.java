/*
 * Stand-in for the report engine's class jet.datastream.DSParameterForm, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import jet.report.JetRptParamForm;

public class DSParameterForm {
    public JetRptParamForm getTemplate() { return null; }
}
