/*
 * JSException subtype with no fields of its own, caught by type; each constructor forwards its id,
 * object array, throwable or message unchanged to super.
 */
package jet.server.api.exception;

import jet.JSException;

public class UserExistsException extends JSException
{
	private static final long serialVersionUID = -4857903109050539329L;

	public UserExistsException(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	public UserExistsException(int id, Throwable throwable) 
	{
		super(id, throwable);
	}
	public UserExistsException(int id)
	{
		super(id);
	}
	public UserExistsException(String message)
	{
		super(message);
	}
	public UserExistsException(Throwable throwable)
	{
		super(throwable);
	}
}
