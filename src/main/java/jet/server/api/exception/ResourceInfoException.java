/*
 * Separate exception type over JSException with no fields; each constructor relays its id, object
 * array, throwable or message to the superclass constructor of the same shape.
 */
package jet.server.api.exception;

import jet.JSException;

public class ResourceInfoException extends JSException
{
	private static final long serialVersionUID = -4857903109050539325L;

	public ResourceInfoException(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	public ResourceInfoException(int id, Throwable throwable) 
	{
		super(id, throwable);
	}
	public ResourceInfoException(int id)
	{
		super(id);
	}
	public ResourceInfoException(Throwable throwable)
	{
		super(throwable);
	}
	public ResourceInfoException(String message) 
	{
		super(message);
	}
}
