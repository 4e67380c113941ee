/*
 * Exception with the usual JSException constructors plus one that keeps a throwable beside the
 * message instead of giving it to the superclass. That kept throwable is returned by
 * getOriginalThrowable and its stack trace is appended by toString.
 */
package jet.server.api.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

import jet.JCliResource;
import jet.JSException;

public class NoPrivilegeException extends JSException
{
	private static final long serialVersionUID = -4857903109050539317L;
	private Throwable originalThrowable = null;
	
	public NoPrivilegeException(int id, Object[] objs, Throwable throwable)
	{
		super(id, objs, throwable);
	}
	public NoPrivilegeException(int id, Throwable throwable) 
	{
		super(id, throwable);
	}
	public NoPrivilegeException(int id)
	{
		super(id);
	}
	public NoPrivilegeException(Throwable throwable)
	{
		super(throwable);
	}
	public NoPrivilegeException(String message, Object[] params, Throwable throwable)
	{
		super(message, params, throwable);
	}
	public NoPrivilegeException(String message) 
	{
		super(message);
	}
	/**
	 * The throwable is not passed to super, so it is not the superclass cause; only
	 * getOriginalThrowable and toString see it.
	 */
	public NoPrivilegeException(String message, Throwable nestedThrowable) 
	{
		super(message);
		this.originalThrowable = nestedThrowable;
	}
	
	public Throwable getOriginalThrowable()
	{
		return this.originalThrowable;
	}
	
	/**
	 * With an original throwable, appends "[label:stack trace]", the label coming from key
	 * CS_MSG_111; otherwise returns the superclass text unchanged.
	 */
	public String toString()
	{
		StringWriter stringWriter = new StringWriter();
		if (this.originalThrowable != null) {
			this.originalThrowable.printStackTrace(new PrintWriter(stringWriter));
		}
		return super.toString() + (originalThrowable != null ? "[" + JCliResource.getMessage("CS_MSG_111") + ":" + stringWriter.toString() + "]" : "");
	}
}
