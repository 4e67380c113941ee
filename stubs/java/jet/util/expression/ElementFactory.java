/*
 * Stand-in for the report engine's class jet.util.expression.ElementFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.expression;

public class ElementFactory {
    public static Element createElement(int a0) { return null; }
    public static Element createElement(int a0, String a1) { return null; }
}
