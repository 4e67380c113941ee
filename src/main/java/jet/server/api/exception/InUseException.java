/*
 * JSException subtype that only forwards its arguments: an id, optional object array and
 * throwable, a lone throwable, or a message go unchanged to super.
 */
package jet.server.api.exception;

import jet.JSException;

public class InUseException extends JSException
{
	private static final long serialVersionUID = -4857903109050539315L;

	public InUseException(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	public InUseException(int id, Throwable throwable) 
	{
		super(id, throwable);
	}
	public InUseException(int id)
	{
		super(id);
	}
	public InUseException(Throwable throwable)
	{
		super(throwable);
	}
	public InUseException(String message) 
	{
		super(message);
	}
}
