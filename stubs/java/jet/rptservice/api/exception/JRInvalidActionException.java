/*
 * Stand-in for the report engine's class jet.rptservice.api.exception.JRInvalidActionException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api.exception;

public class JRInvalidActionException extends JRScheduleException {

    public JRInvalidActionException() {
        super();
    }

    public JRInvalidActionException(int id) {
        super(id);
    }

    public JRInvalidActionException(int id, Object[] args) {
        super(id, args);
    }

    public JRInvalidActionException(int id, Throwable cause) {
        super(id, cause);
    }

    public JRInvalidActionException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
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
