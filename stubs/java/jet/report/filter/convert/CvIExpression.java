/*
 * Stand-in for the report engine's class jet.report.filter.convert.CvIExpression, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.filter.convert;

public class CvIExpression {

    public jet.report.filter.JetFilterExpression cvIExpresstion(java.lang.Object a0) {
        return null;
    }
}
