/*
 * Stand-in for the report engine's class jet.report.JetRptFilterControl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptFilterControl extends jet.report.JRObjectTemplate implements jet.ireport.osf.OnScreenFilter {

    public java.util.List getApplyToInstNames(java.lang.Object a0) {
        return kept("ApplyToInstNames." + a0) instanceof java.util.List ? (java.util.List) kept("ApplyToInstNames." + a0) : null;
    }

    public String getArtificialDataType() {
        return kept("ArtificialDataType") == null ? null : String.valueOf(kept("ArtificialDataType"));
    }

    public java.util.List getCurrentSelections() {
        return kept("CurrentSelections") instanceof java.util.List ? (java.util.List) kept("CurrentSelections") : null;
    }

    public java.util.List getCustomizedValueList() {
        return kept("CustomizedValueList") instanceof java.util.List ? (java.util.List) kept("CustomizedValueList") : null;
    }

    public java.util.List getFilterEntries() {
        return kept("FilterEntries") instanceof java.util.List ? (java.util.List) kept("FilterEntries") : null;
    }

    public jet.controls.JetStringList getFormatProperty() {
        return kept("FormatProperty") instanceof jet.controls.JetStringList ? (jet.controls.JetStringList) kept("FormatProperty") : null;
    }

    public jet.report.specialFunc.SpecialFunction getSpecialFunction() {
        return kept("SpecialFunction") instanceof jet.report.specialFunc.SpecialFunction ? (jet.report.specialFunc.SpecialFunction) kept("SpecialFunction") : null;
    }

    public boolean isApplyToAllDataContainer(java.lang.Object a0) {
        return false;
    }

    public boolean isCustomizedValueList() {
        return Boolean.TRUE.equals(kept("CustomizedValueList"));
    }

    public void setCurrentSelections(java.lang.Object a0) {
        keep("CurrentSelections", a0);
    }

    public void setCurrentSelections(java.lang.Object a0, java.lang.Object a1) {
        keep("CurrentSelections." + a0, a1);
    }
}
