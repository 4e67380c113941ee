/*
 * Holds several causing errors at once: the first becomes the superclass cause, a null or empty
 * array gives no cause, and getCauseErrors returns the array as passed.
 */
package jet.server.api.exception;

import jet.JSException;

public class ActionEventException extends JSException {
    private Throwable[] causeErrors;
    
    public ActionEventException(String message, Throwable... causeErrors) {
        super(message, causeErrors != null && causeErrors.length > 0 ? causeErrors[0] : null);
        this.causeErrors = causeErrors;
    }

    public Throwable[] getCauseErrors() {
        return causeErrors;
    }

}
