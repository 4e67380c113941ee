/*
 * Stand-in for the report engine's class jet.report.conditionallink.JetRptConditionalLinkItem, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.conditionallink;

public class JetRptConditionalLinkItem extends jet.report.JetRptObject {

    public java.lang.Object getConditionExpression() {
        return kept("ConditionExpression");
    }

    public jet.report.link.SimpleLinkValue getLinkValue() {
        return kept("LinkValue") instanceof jet.report.link.SimpleLinkValue ? (jet.report.link.SimpleLinkValue) kept("LinkValue") : null;
    }
}
