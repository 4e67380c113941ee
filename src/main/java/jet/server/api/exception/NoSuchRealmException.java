/*
 * JSException subtype that holds nothing of its own; every constructor relays its id, object
 * array, throwable or message unchanged to the matching superclass constructor.
 */
package jet.server.api.exception;

import jet.JSException;

public class NoSuchRealmException extends JSException
{
	private static final long serialVersionUID = -4857903109050539321L;

	public NoSuchRealmException(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	public NoSuchRealmException(int id, Throwable throwable) 
	{
		super(id, throwable);
	}
	public NoSuchRealmException(int id)
	{
		super(id);
	}
	public NoSuchRealmException(Throwable throwable)
	{
		super(throwable);
	}
	public NoSuchRealmException(String message) 
	{
		super(message);
	}
}
