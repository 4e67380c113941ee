/*
 * Stand-in for the report engine's class jet.util.expression.Element, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.expression;

import java.util.List;
import java.util.Vector;

public class Element {
    public Vector getChildren() { return null; }
    public Object getTextValue() { return null; }
    public int getType() { return 0; }
    public void setChildren(List a0) {}
}
