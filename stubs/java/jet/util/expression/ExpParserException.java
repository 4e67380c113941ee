/*
 * Stand-in for the report engine's exception jet.util.expression.ExpParserException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.expression;

public class ExpParserException extends RuntimeException {

}
