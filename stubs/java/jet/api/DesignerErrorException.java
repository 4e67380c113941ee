/*
 * Stand-in for the report engine's class jet.api.DesignerErrorException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.api;

public class DesignerErrorException extends jet.JException {

    public DesignerErrorException() {
        super();
    }

    public DesignerErrorException(int id) {
        super(id);
    }

    public DesignerErrorException(int id, Object[] args) {
        super(id, args);
    }

    public DesignerErrorException(int id, Throwable cause) {
        super(id, cause);
    }

    public DesignerErrorException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public DesignerErrorException(String message) {
        super(message);
    }

    public DesignerErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public DesignerErrorException(Throwable cause) {
        super(cause);
    }
}
