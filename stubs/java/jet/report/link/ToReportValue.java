/*
 * Stand-in for the report engine's class jet.report.link.ToReportValue, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.link;

public class ToReportValue extends jet.report.link.NormalLinkValue {

    public ToReportValue() {
    }

    public ToReportValue(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        keep("arg0", a0);
        keep("ToFileName", a1);
        keep("ReportInstName", a2);
        keep("arg3", a3);
    }

    public String getCustomizedTargetFrame() {
        return kept("CustomizedTargetFrame") == null ? null : String.valueOf(kept("CustomizedTargetFrame"));
    }

    public String getDefaultTargetCompInstName() {
        return kept("DefaultTargetCompInstName") == null ? null : String.valueOf(kept("DefaultTargetCompInstName"));
    }

    public java.util.List getParameterLinks() {
        return kept("ParameterLinks") instanceof java.util.List ? (java.util.List) kept("ParameterLinks") : null;
    }

    public java.util.List getPropertyTransmission() {
        return kept("PropertyTransmission") instanceof java.util.List ? (java.util.List) kept("PropertyTransmission") : null;
    }

    public String getReportInstName() {
        return kept("ReportInstName") == null ? null : String.valueOf(kept("ReportInstName"));
    }

    public java.util.List getTargetConditions() {
        return kept("TargetConditions") instanceof java.util.List ? (java.util.List) kept("TargetConditions") : null;
    }

    public int getTargetFrame() {
        return kept("TargetFrame") instanceof Number ? ((Number) kept("TargetFrame")).intValue() : 0;
    }

    public String getToFileName() {
        return kept("ToFileName") == null ? null : String.valueOf(kept("ToFileName"));
    }

    public boolean isTrasferStyle() {
        return Boolean.TRUE.equals(kept("TrasferStyle"));
    }

    public void setParameterLinks(java.lang.Object a0) {
        keep("ParameterLinks", a0);
    }

    public void setPropTransmission(java.lang.Object a0) {
        keep("PropTransmission", a0);
    }

    public void setTargetConditions(java.lang.Object a0, java.lang.Object a1) {
        keep("TargetConditions." + a0, a1);
        keep("TargetConditions", a1);
    }

    public void setTargetFrame(java.lang.Object a0, java.lang.Object a1) {
        keep("TargetFrame", a0);
        keep("CustomizedTargetFrame", a1);
    }

    public void setTrasferStyle(java.lang.Object a0) {
        keep("TrasferStyle", a0);
    }

    /** Where a transmitted property sits: its kind, the owning instance and the property. */
    public static class PropLocation {
        private final int locationType;
        private final String ownerInstName;
        private final String namedString;

        public PropLocation(int locationType, String ownerInstName, String namedString) {
            this.locationType = locationType;
            this.ownerInstName = ownerInstName;
            this.namedString = namedString;
        }

        public int getLocationType() {
            return locationType;
        }

        public String getOwnerInstName() {
            return ownerInstName;
        }

        public String getNamedString() {
            return namedString;
        }
    }
}
