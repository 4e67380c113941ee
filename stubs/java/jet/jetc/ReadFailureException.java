/*
 * Stand-in for the report engine's class jet.jetc.ReadFailureException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.jetc;

public class ReadFailureException extends java.lang.RuntimeException {

    public ReadFailureException() {
        super();
    }

    public ReadFailureException(String message) {
        super(message);
    }

    public ReadFailureException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReadFailureException(Throwable cause) {
        super(cause);
    }
}
