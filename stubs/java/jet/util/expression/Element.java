/*
 * Stand-in for the report engine's class jet.util.expression.Element, which is not in this tree.
 * Plain: a piece of a filter expression; it keeps its type, text and children and hands them back.
 */
package jet.util.expression;

import java.util.List;
import java.util.Vector;

public class Element {
    private final int type;
    private final String text;
    private Vector children = new Vector();

    public Element(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public Vector getChildren() { return children; }
    public String getTextValue() { return text; }
    public int getType() { return type; }
    public void setChildren(List children) { this.children = new Vector(children); }
    public String toString() { return text; }
}
