/*
 * An exception that carries an unknown path as its raw message: getMessage wraps that text in the
 * Cli.unknownpath resource message, while getPath returns the raw text unchanged.
 */
package jet.cs;

import jet.JCException;
import jet.JCliResource;

/**
 * The exception when a path for cli file or directory is unknown.
 */
public class UnknownPath extends JCException {

    public UnknownPath(int resId, Object[] params, Throwable cause) {
        super(resId, params, cause);
    }

    public UnknownPath(int resId, Throwable cause) {
        super(resId, cause);
    }

    public UnknownPath(int resId) {
        super(resId);
    }

    public UnknownPath(String message, Throwable cause) {
        super(message, cause);
    }

    public UnknownPath(String message) {
        super(message);
    }

    public String getMessage() {
        return JCliResource.getMessage("Cli.unknownpath", (Object) super.getMessage());
    }
    public String getPath(){
    	// Returns the raw message, which the String constructors set directly.
    	return super.getMessage();
    }
}
