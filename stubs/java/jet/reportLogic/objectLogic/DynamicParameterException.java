/*
 * Stand-in for the report engine's exception jet.reportLogic.objectLogic.DynamicParameterException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

public class DynamicParameterException extends Exception {
    public DynamicParameterException() {
        super();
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
