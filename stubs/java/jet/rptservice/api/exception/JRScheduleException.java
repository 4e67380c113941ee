/*
 * Stand-in for the report engine's exception jet.rptservice.api.exception.JRScheduleException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api.exception;

public class JRScheduleException extends Exception {
    public JRScheduleException() {
        super();
    }

    public JRScheduleException(String message) {
        super(message);
    }

    public JRScheduleException(String message, Throwable cause) {
        super(message, cause);
    }

    public JRScheduleException(Throwable cause) {
        super(cause);
    }
}
