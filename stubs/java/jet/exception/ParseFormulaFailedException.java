/*
 * Stand-in for the report engine's class jet.exception.ParseFormulaFailedException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.exception;

public class ParseFormulaFailedException extends jet.JException {

    public ParseFormulaFailedException() {
        super();
    }

    public ParseFormulaFailedException(int id) {
        super(id);
    }

    public ParseFormulaFailedException(int id, Object[] args) {
        super(id, args);
    }

    public ParseFormulaFailedException(int id, Throwable cause) {
        super(id, cause);
    }

    public ParseFormulaFailedException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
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
