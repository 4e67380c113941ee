/*
 * Stand-in for the report engine's class jet.css.JCSSException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.css;

public class JCSSException extends jet.JSRuntimeException {

    public JCSSException() {
        super();
    }

    public JCSSException(int id) {
        super(id);
    }

    public JCSSException(int id, Object[] args) {
        super(id, args);
    }

    public JCSSException(int id, Throwable cause) {
        super(id, cause);
    }

    public JCSSException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public JCSSException(String message) {
        super(message);
    }

    public JCSSException(String message, Throwable cause) {
        super(message, cause);
    }

    public JCSSException(Throwable cause) {
        super(cause);
    }
}
