/*
 * Stand-in for the report engine's exception jet.exception.ParseFormulaFailedException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.exception;

public class ParseFormulaFailedException extends Exception {
    public ParseFormulaFailedException() {
        super();
    }

    public ParseFormulaFailedException(String message) {
        super(message);
    }

    public ParseFormulaFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParseFormulaFailedException(Throwable cause) {
        super(cause);
    }
}
