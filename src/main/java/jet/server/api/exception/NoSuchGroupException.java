/*
 * Subtype of JSException with no extra state so callers can single it out; each constructor
 * forwards its id, object array, throwable or message to super.
 */
package jet.server.api.exception;

import jet.JSException;

public class NoSuchGroupException extends JSException
{
	private static final long serialVersionUID = -4857903109050539320L;

	public NoSuchGroupException(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	public NoSuchGroupException(int id, Throwable throwable) 
	{
		super(id, throwable);
	}
	public NoSuchGroupException(int id)
	{
		super(id);
	}
	public NoSuchGroupException(Throwable throwable)
	{
		super(throwable);
	}
	public NoSuchGroupException(String message) 
	{
		super(message);
	}
}
