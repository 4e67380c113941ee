/*
 * Stand-in for the report engine's class jet.report.JetRptSystemField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptSystemField extends jet.report.JetRptField {
    public jet.controls.JetNumber fieldType = new jet.controls.JetNumber();

    public static jet.connect.DbColDesc getColDescForType(java.lang.Object a0) {
        return null;
    }

    public int getFieldType() {
        return kept("FieldType") instanceof Number ? ((Number) kept("FieldType")).intValue() : 0;
    }

    public static String getPresentationName(java.lang.Object a0) {
        return null;
    }
}
