/*
 * Stand-in for the report engine's class jet.exception.InvalidParameterException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.exception;

public class InvalidParameterException extends jet.JException {

    public InvalidParameterException() {
        super();
    }

    public InvalidParameterException(int id) {
        super(id);
    }

    public InvalidParameterException(int id, Object[] args) {
        super(id, args);
    }

    public InvalidParameterException(int id, Throwable cause) {
        super(id, cause);
    }

    public InvalidParameterException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public InvalidParameterException(String message) {
        super(message);
    }

    public InvalidParameterException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidParameterException(Throwable cause) {
        super(cause);
    }
}
