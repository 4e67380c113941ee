/*
 * Stand-in for the report engine's class jet.dataengine.api.expression.ExpressionFactoryCreator, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.expression;

public class ExpressionFactoryCreator {
    public static IExpressionFactory getIExpressionFactory() { return null; }
    public static IOperatorFactory getIOperatorFactory() { return null; }
    public static IOperatorInforFactory getIOperatorInforFactory() { return null; }
}
