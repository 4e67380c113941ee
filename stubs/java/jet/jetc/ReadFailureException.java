/*
 * Stand-in for the report engine's class jet.jetc.ReadFailureException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.jetc;

public class ReadFailureException extends jet.JSRuntimeException {

    public ReadFailureException() {
        super();
    }

    public ReadFailureException(int id) {
        super(id);
    }

    public ReadFailureException(int id, Object[] args) {
        super(id, args);
    }

    public ReadFailureException(int id, Throwable cause) {
        super(id, cause);
    }

    public ReadFailureException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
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
