/*
 * Stand-in for the report engine's exception jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

public class DisplayNameAlreadyExistsException extends Exception {
    public DisplayNameAlreadyExistsException() {
        super();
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
