/*
 * Stand-in for the report engine's class jet.jetc.WriteFailureException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.jetc;

public class WriteFailureException extends jet.JSRuntimeException {

    public WriteFailureException() {
        super();
    }

    public WriteFailureException(int id) {
        super(id);
    }

    public WriteFailureException(int id, Object[] args) {
        super(id, args);
    }

    public WriteFailureException(int id, Throwable cause) {
        super(id, cause);
    }

    public WriteFailureException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public WriteFailureException(String message) {
        super(message);
    }

    public WriteFailureException(String message, Throwable cause) {
        super(message, cause);
    }

    public WriteFailureException(Throwable cause) {
        super(cause);
    }
}
