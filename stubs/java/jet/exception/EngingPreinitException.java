/*
 * Stand-in for the report engine's exception jet.exception.EngingPreinitException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.exception;

public class EngingPreinitException extends Exception {
    public EngingPreinitException() {
        super();
    }

    public EngingPreinitException(String message) {
        super(message);
    }

    public EngingPreinitException(String message, Throwable cause) {
        super(message, cause);
    }

    public EngingPreinitException(Throwable cause) {
        super(cause);
    }
}
