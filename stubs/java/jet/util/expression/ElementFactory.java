/*
 * Stand-in for the report engine's class jet.util.expression.ElementFactory, which is not in this tree.
 * Plain: it makes the elements of the type and text it is given.
 */
package jet.util.expression;

public class ElementFactory {
    public static Element createElement(int type) { return new Element(type, null); }
    public static Element createElement(int type, String text) { return new Element(type, text); }
}
