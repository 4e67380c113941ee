/*
 * Stand-in for the report engine's class jet.JCException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet;

public class JCException extends jet.JException {

    public JCException() {
        super();
    }

    public JCException(int id) {
        super(id);
    }

    public JCException(int id, Object[] args) {
        super(id, args);
    }

    public JCException(int id, Throwable cause) {
        super(id, cause);
    }

    public JCException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public JCException(String message) {
        super(message);
    }

    public JCException(String message, Throwable cause) {
        super(message, cause);
    }

    public JCException(Throwable cause) {
        super(cause);
    }
}
