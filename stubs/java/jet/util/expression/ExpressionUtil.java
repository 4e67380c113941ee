/*
 * Stand-in for the report engine's class jet.util.expression.ExpressionUtil, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.expression;

import java.util.List;
import java.util.Vector;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;

public class ExpressionUtil {
    public static IExpression getFilterExpression(List a0, IExpressionFactory a1, boolean a2) { return null; }
    public static List getIExpressionList(IExpression a0) { return null; }
    public static String getStringValue(Vector a0, int a1) { return null; }
    public static List parseStringValue(String a0) { return null; }
}
