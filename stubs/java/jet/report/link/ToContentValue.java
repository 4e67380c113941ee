/*
 * Stand-in for the report engine's class jet.report.link.ToContentValue, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.link;

public class ToContentValue extends jet.report.link.NormalLinkValue {

    public java.util.List getParameterLinks() {
        return kept("ParameterLinks") instanceof java.util.List ? (java.util.List) kept("ParameterLinks") : null;
    }

    public java.util.List getTargetConditions() {
        return kept("TargetConditions") instanceof java.util.List ? (java.util.List) kept("TargetConditions") : null;
    }

    public java.lang.Object getTargetContent() {
        return kept("TargetContent");
    }

    public int getTargetContentType() {
        return kept("TargetContentType") instanceof Number ? ((Number) kept("TargetContentType")).intValue() : 0;
    }

    public String getTargetFileName() {
        return kept("TargetFileName") == null ? null : String.valueOf(kept("TargetFileName"));
    }

    public java.lang.Object getTargetQueryInfo() {
        return kept("TargetQueryInfo");
    }

    public void setParameterLinks(java.lang.Object a0) {
        keep("ParameterLinks", a0);
    }

    public void setTargetConditions(java.lang.Object a0) {
        keep("TargetConditions", a0);
    }
}
