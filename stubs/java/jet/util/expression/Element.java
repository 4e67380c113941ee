/*
 * Stand-in for the report engine's class jet.util.expression.Element, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.expression;

import java.util.List;

public class Element {
    private List children;

    public List getChildren() { return children; }
    public Object getTextValue() { return null; }
    public int getType() { return 0; }
    public void setChildren(List a0) { this.children = a0; }
}
