/*
 * Stand-in for the report engine's exception jet.rptservice.api.exception.JRInteractionException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api.exception;

public class JRInteractionException extends Exception {
    public JRInteractionException() {
        super();
    }

    public JRInteractionException(String message) {
        super(message);
    }

    public JRInteractionException(String message, Throwable cause) {
        super(message, cause);
    }

    public JRInteractionException(Throwable cause) {
        super(cause);
    }
}
