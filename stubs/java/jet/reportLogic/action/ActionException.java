/*
 * Stand-in for the report engine's class jet.reportLogic.action.ActionException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.action;

public class ActionException extends jet.JException {

    public ActionException() {
        super();
    }

    public ActionException(int id) {
        super(id);
    }

    public ActionException(int id, Object[] args) {
        super(id, args);
    }

    public ActionException(int id, Throwable cause) {
        super(id, cause);
    }

    public ActionException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public ActionException(String message) {
        super(message);
    }

    public ActionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ActionException(Throwable cause) {
        super(cause);
    }
}
