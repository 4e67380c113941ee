/*
 * Stand-in for the report engine's class jet.report.fax.FaxException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.fax;

public class FaxException extends jet.JSRuntimeException {

    public FaxException() {
        super();
    }

    public FaxException(int id) {
        super(id);
    }

    public FaxException(int id, Object[] args) {
        super(id, args);
    }

    public FaxException(int id, Throwable cause) {
        super(id, cause);
    }

    public FaxException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public FaxException(String message) {
        super(message);
    }

    public FaxException(String message, Throwable cause) {
        super(message, cause);
    }

    public FaxException(Throwable cause) {
        super(cause);
    }
}
