/*
 * Stand-in for the report engine's exception jet.rptservice.api.exception.JRInvalidActionException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api.exception;

public class JRInvalidActionException extends Exception {
    public JRInvalidActionException() {
        super();
    }

    public JRInvalidActionException(String message) {
        super(message);
    }

    public JRInvalidActionException(String message, Throwable cause) {
        super(message, cause);
    }

    public JRInvalidActionException(Throwable cause) {
        super(cause);
    }
}
