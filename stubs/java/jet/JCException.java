/*
 * Stand-in for the report engine's exception jet.JCException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet;

public class JCException extends Exception {
    public JCException() {
        super();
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

    /** Built from a message id: the id's text (from JCliResource, with its arguments) is the message. */
    public JCException(int resId, Object[] params, Throwable cause) {
        super(JCliResource.getMessage(String.valueOf(resId), params), cause);
    }

    public JCException(int resId, Throwable cause) {
        this(resId, null, cause);
    }

    public JCException(int resId) {
        this(resId, null, null);
    }
}
