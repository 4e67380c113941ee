/*
 * Stand-in for the report engine's class jet.exception.UserException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.exception;

public class UserException extends jet.JException {

    public UserException() {
        super();
    }

    public UserException(int id) {
        super(id);
    }

    public UserException(int id, Object[] args) {
        super(id, args);
    }

    public UserException(int id, Throwable cause) {
        super(id, cause);
    }

    public UserException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public UserException(String message) {
        super(message);
    }

    public UserException(String message, Throwable cause) {
        super(message, cause);
    }

    public UserException(Throwable cause) {
        super(cause);
    }
}
