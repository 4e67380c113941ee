/*
 * Adds no fields or behaviour to JSException and exists so callers can catch this case on its own;
 * every constructor forwards a numeric code, an argument array, a nested throwable or a message
 * unchanged to the superclass constructor of the same shape.
 */
package jet.server.api.exception;

import jet.JSException;

public class GenerateParameterException extends JSException
{
    private static final long serialVersionUID = -4857903109050539313L;

    public GenerateParameterException(int code, Object[] args,
            Throwable nestedThrowable)
    {
        super(code, args, nestedThrowable);
    }

    public GenerateParameterException(int code, Throwable nestedThrowable)
    {
        super(code, nestedThrowable);
    }

    public GenerateParameterException(int code)
    {
        super(code);
    }

    public GenerateParameterException(Throwable nestedThrowable)
    {
        super(nestedThrowable);
    }

    public GenerateParameterException(String message)
    {
        super(message);
    }
}
