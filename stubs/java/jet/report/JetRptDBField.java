/*
 * Stand-in for the report engine's class jet.report.JetRptDBField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptDBField extends jet.report.JetRptField {
    public java.lang.Object blColumnName;
    public java.util.List columnName;
    public java.lang.Object filterOptions;
    public java.lang.Object runtimeColumnName;
}
