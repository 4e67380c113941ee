/*
 * Stand-in for the report engine's class jet.util.expression.ExpressionUtil, which is not in this tree.
 * Plain: it turns filter elements into expression text and back; the text is kept, not evaluated.
 * A list of values is written as its texts joined by commas.
 */
package jet.util.expression;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;

public class ExpressionUtil {

    /** the elements joined as text, kept in one constant expression */
    public static IExpression getFilterExpression(List elements, IExpressionFactory factory, boolean qualify) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < elements.size(); i++) {
            Element e = (Element) elements.get(i);
            String text = e.getChildren().isEmpty() ? e.getTextValue() : "(" + getStringValue(e.getChildren(), 0) + ")";
            if (text != null)
                sb.append(sb.length() > 0 ? " " : "").append(text);
        }
        return factory.createConstant(sb.toString());
    }

    /** one element per word of the expression's text */
    public static List getIExpressionList(IExpression exp) {
        List out = new ArrayList();
        String text = exp == null ? null : exp.toExpString();
        if (text != null)
            for (String word : text.trim().split("\\s+"))
                out.add(new Element(exp.expressionType(), word));
        return out;
    }

    public static String getStringValue(Vector elements, int isNumber) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < elements.size(); i++)
            sb.append(i > 0 ? "," : "").append(((Element) elements.get(i)).getTextValue());
        return sb.toString();
    }

    public static List parseStringValue(String text) {
        List out = new ArrayList();
        for (String value : text.split(","))
            out.add(new Element(0, value.trim()));
        return out;
    }
}
