/*
 * Stand-in for the report engine's class jet.dataengine.api.expression.ExpressionToolKit, which is not in this tree.
 * Plain: it joins, copies and walks the expressions it is given; names are kept as they are written.
 */
package jet.dataengine.api.expression;

import com.mirevo.dataservice.expression.ExpressionFactoryImpl;
import com.mirevo.dataservice.expression.ExpressionFactoryImpl.Op;
import java.util.HashSet;
import java.util.Vector;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.report.onTheFlyFormula.Scope;

public class ExpressionToolKit {
    private static IExpression join(String op, IExpression a, IExpression b) {
        if (a == null)
            return b;
        if (b == null)
            return a;
        return new ExpressionFactoryImpl.Exp(ExpressionFactoryImpl.BINARY_LOGIC, new Op(0, op), null, false, new Object[] { a, b });
    }

    public static IExpression buildAndExpression(IExpression a, IExpression b) { return join("AND", a, b); }
    public static IExpression buildOrExpression(IExpression a, IExpression b) { return join("OR", a, b); }

    /** expressions keep no state that their users change, so the copy is the expression itself */
    public static IExpression cloneExpression(IExpression e) { return e; }

    private static void walk(IExpression e, Class kind, Vector out) {
        if (e == null)
            return;
        if (kind.isInstance(e) && e.expressionType() != ExpressionFactoryImpl.CONSTANT)
            out.add(e);
        if (e instanceof ExpressionFactoryImpl.Exp) {
            IExpression[] parts = ((ExpressionFactoryImpl.Exp) e).getExpressions();
            for (int i = 0; i < parts.length; i++)
                walk(parts[i], kind, out);
        }
    }

    private static Vector children(IExpression e, Class kind, int type) {
        Vector all = new Vector();
        walk(e, kind, all);
        Vector out = new Vector();
        for (int i = 0; i < all.size(); i++)
            if (((IExpression) all.get(i)).expressionType() == type)
                out.add(all.get(i));
        return out;
    }

    public static Vector getFormulaChildren(IExpression e) { return children(e, IFormula.class, ExpressionFactoryImpl.FORMULA); }
    public static Vector getParameterChildren(IExpression e) { return children(e, IParameter.class, ExpressionFactoryImpl.PARAMETER); }
    public static Vector getRefChildren(IExpression e) { return children(e, IReference.class, ExpressionFactoryImpl.REFERENCE); }

    /** the names of the expression are kept as written */
    public static IExpression newExpWithQualifyNameExp(Scope scope, IExpression e, HashSet denied) { return e; }
    public static IBooleanExpression newExpWithQualifyNameExp(Scope scope, IBooleanExpression e, HashSet denied) { return e; }

    public static String unifyStringFormatOfExp(IExpression e, boolean quote) { return e == null ? null : e.toExpString(); }
}
