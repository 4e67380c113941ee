/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.DynamicParameterException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

public class DynamicParameterException extends jet.JException {

    public DynamicParameterException() {
        super();
    }

    public DynamicParameterException(int id) {
        super(id);
    }

    public DynamicParameterException(int id, Object[] args) {
        super(id, args);
    }

    public DynamicParameterException(int id, Throwable cause) {
        super(id, cause);
    }

    public DynamicParameterException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public DynamicParameterException(String message) {
        super(message);
    }

    public DynamicParameterException(String message, Throwable cause) {
        super(message, cause);
    }

    public DynamicParameterException(Throwable cause) {
        super(cause);
    }
}
