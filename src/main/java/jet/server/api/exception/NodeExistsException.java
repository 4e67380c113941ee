/*
 * Adds no state to JSException; the five constructors hand an id, object array, throwable or
 * message straight to the superclass so it can be caught as its own type.
 */
package jet.server.api.exception;

import jet.JSException;

public class NodeExistsException extends JSException
{
	private static final long serialVersionUID = -4857903109050539316L;

	public NodeExistsException(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	public NodeExistsException(int id, Throwable throwable) 
	{
		super(id, throwable);
	}
	public NodeExistsException(int id)
	{
		super(id);
	}
	public NodeExistsException(Throwable throwable)
	{
		super(throwable);
	}
	public NodeExistsException(String message) 
	{
		super(message);
	}
}
