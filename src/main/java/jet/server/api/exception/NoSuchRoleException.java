/*
 * Exception type kept separate for catching, with no fields beyond JSException; its constructors
 * forward id, object array, throwable or message to super.
 */
package jet.server.api.exception;

import jet.JSException;

public class NoSuchRoleException extends JSException
{
	private static final long serialVersionUID = -4857903109050539322L;

	public NoSuchRoleException(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	public NoSuchRoleException(int id, Throwable throwable) 
	{
		super(id, throwable);
	}
	public NoSuchRoleException(int id)
	{
		super(id);
	}
	public NoSuchRoleException(Throwable throwable)
	{
		super(throwable);
	}
	public NoSuchRoleException(String message) 
	{
		super(message);
	}
}
