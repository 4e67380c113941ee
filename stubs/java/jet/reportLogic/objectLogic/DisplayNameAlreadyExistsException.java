/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

public class DisplayNameAlreadyExistsException extends jet.JException {

    public DisplayNameAlreadyExistsException() {
        super();
    }

    public DisplayNameAlreadyExistsException(int id) {
        super(id);
    }

    public DisplayNameAlreadyExistsException(int id, Object[] args) {
        super(id, args);
    }

    public DisplayNameAlreadyExistsException(int id, Throwable cause) {
        super(id, cause);
    }

    public DisplayNameAlreadyExistsException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public DisplayNameAlreadyExistsException(String message) {
        super(message);
    }

    public DisplayNameAlreadyExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public DisplayNameAlreadyExistsException(Throwable cause) {
        super(cause);
    }
}
