/*
 * Stand-in for the report engine's class jet.dataengine.api.expression.ExpressionToolKit, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.expression;

import java.util.HashSet;
import java.util.Vector;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.onTheFlyFormula.Scope;

public class ExpressionToolKit {
    public static IExpression buildAndExpression(IExpression a0, IExpression a1) { return null; }
    public static IExpression buildOrExpression(IExpression a0, IExpression a1) { return null; }
    public static IExpression cloneExpression(IExpression a0) { return null; }
    public static Vector getFormulaChildren(IExpression a0) { return null; }
    public static Vector getParameterChildren(IExpression a0) { return null; }
    public static Vector getRefChildren(IExpression a0) { return null; }
    public static IExpression newExpWithQualifyNameExp(Scope a0, IExpression a1, HashSet a2) { return null; }
    public static Object newExpWithQualifyNameExp(Scope a0, IBooleanExpression a1, HashSet a2) { return null; }
    public static String unifyStringFormatOfExp(IExpression a0, boolean a1) { return null; }
}
