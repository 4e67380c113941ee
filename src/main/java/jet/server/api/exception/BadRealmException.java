/*
 * Subtype of JSException with no state of its own, so it can be caught apart from its siblings;
 * each constructor hands its numeric code, argument array, nested throwable or plain text straight
 * to the matching superclass constructor.
 */
package jet.server.api.exception;

import jet.JSException;

public class BadRealmException extends JSException
{
    private static final long serialVersionUID = -4857903109050539312L;

    public BadRealmException(int code, Object[] args, Throwable nestedThrowable)
    {
        super(code, args, nestedThrowable);
    }
    public BadRealmException(int code, Throwable nestedThrowable)
    {
        super(code, nestedThrowable);
    }
    public BadRealmException(int code)
    {
        super(code);
    }
    public BadRealmException(Throwable nestedThrowable)
    {
        super(nestedThrowable);
    }
    public BadRealmException(String message)
    {
        super(message);
    }
}
