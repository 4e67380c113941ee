/*
 * Stand-in for the report engine's exception jet.dataengine.api.expression.ConditionException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.expression;

public class ConditionException extends RuntimeException {
    public String[] getMessages() { return null; }
}
