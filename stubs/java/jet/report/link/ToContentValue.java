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

    public String getTargetContent() {
        return kept("TargetContent") == null ? null : String.valueOf(kept("TargetContent"));
    }

    public jet.icontrols.PropValueInfo getTargetContentType() {
        return kept("TargetContentType") instanceof jet.icontrols.PropValueInfo ? (jet.icontrols.PropValueInfo) kept("TargetContentType") : null;
    }

    public jet.icontrols.PropValueInfo getTargetFileName() {
        return kept("TargetFileName") instanceof jet.icontrols.PropValueInfo ? (jet.icontrols.PropValueInfo) kept("TargetFileName") : null;
    }

    public jet.icontrols.QueryInfo getTargetQueryInfo() {
        return kept("TargetQueryInfo") instanceof jet.icontrols.QueryInfo ? (jet.icontrols.QueryInfo) kept("TargetQueryInfo") : null;
    }

    public void setLinkedContent(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
    }

    public void setParameterLinks(java.lang.Object a0) {
        keep("ParameterLinks", a0);
    }

    public void setTargetConditions(java.lang.Object a0) {
        keep("TargetConditions", a0);
    }
}
