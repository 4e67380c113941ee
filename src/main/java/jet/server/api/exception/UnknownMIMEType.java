/*
 * JSException subtype whose constructors all forward to the superclass, while getMessage wraps the
 * superclass text with a fixed prefix naming the server from resource key SERVERNAME.
 */
package jet.server.api.exception;

import jet.JSException;
import jet.JSvrResource;

public class UnknownMIMEType extends JSException
{
	private static final long serialVersionUID = -4857903109050539327L;

	public UnknownMIMEType(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	public UnknownMIMEType(int id, Throwable throwable) 
	{
		super(id, throwable);
	}
	public UnknownMIMEType(int id)
	{
		super(id);
	}
	public UnknownMIMEType(Throwable throwable)
	{
		super(throwable);
	}
	public UnknownMIMEType(String message) 
	{
		super(message);
	}

	/**
	 * Rebuilt on each call as "Somthing wrong with <server> - <super message>"; a null superclass
	 * message shows as the text null.
	 */
	public String getMessage() {
		return new String("Somthing wrong with " + JSvrResource.getMessage("SERVERNAME") + " - " + super.getMessage());
	}
}
