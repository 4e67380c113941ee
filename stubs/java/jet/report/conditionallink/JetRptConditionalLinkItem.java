/*
 * Stand-in for the report engine's class jet.report.conditionallink.JetRptConditionalLinkItem, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.conditionallink;

public class JetRptConditionalLinkItem extends jet.report.JetRptObject {

    public jet.dataengine.api.expression.IExpression getConditionExpression() {
        return kept("ConditionExpression") instanceof jet.dataengine.api.expression.IExpression ? (jet.dataengine.api.expression.IExpression) kept("ConditionExpression") : null;
    }

    public jet.report.link.SimpleLinkValue getLinkValue() {
        return kept("LinkValue") instanceof jet.report.link.SimpleLinkValue ? (jet.report.link.SimpleLinkValue) kept("LinkValue") : null;
    }
}
