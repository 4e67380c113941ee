/*
 * Exception whose String constructor keeps the text locally and whose getMessage then formats it
 * through a resource key; the other constructors go through JSException as usual.
 */
package jet.server.api.exception;

import jet.JSException;
import jet.JSvrResource;

public class UnknownResource extends JSException 
{
	private static final long serialVersionUID = -4857903109050539328L;
	/**
	 * Set only by the String constructor, which does not call super(message), so the text lives
	 * here alone.
	 */
	String msg;

	public UnknownResource(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	public UnknownResource(int id, Throwable throwable) 
	{
		super(id, throwable);
	}
	public UnknownResource(int id)
	{
		super(id);
	}
	public UnknownResource(Throwable throwable)
	{
		super(throwable);
	}
	public UnknownResource(String message) 
	{
		msg = message;
	}
	
	/**
	 * With msg set, formats it through key RSC_ERROR4; otherwise falls back to the superclass
	 * message from the other constructors.
	 */
	public String getMessage() {
		if (msg != null)
			return  JSvrResource.getMessage("RSC_ERROR4", (Object) msg);
		else
			return super.getMessage();
	}	
}
