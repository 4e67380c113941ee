package jet.server.util;

import jet.JSException;
import jet.JSvrResource;

/**
 * The Unknown MIME Type exception. 
 */

public class UnknownMIMEType extends JSException
{
	/**
	 * Default Serial ID
	 */
	 private static final long serialVersionUID = -4857903109050539342L;
	
	/**
	 * Instantiates a new UnknownMIMETypeException exception.
	 * 
	 * @param arg0
	 *            the arg0
	 * @param arg1
	 *            the arg1
	 * @param arg2
	 *            the arg2
	 */
	public UnknownMIMEType( int arg0, Object[] arg1, Throwable arg2 )
	{
		super( arg0, arg1, arg2 );
	}

	/**
	 * Instantiates a new unknownMIMETypeException exception.
	 * 
	 * @param arg0
	 *            the arg0
	 * @param arg1
	 *            the arg1
	 */
	public UnknownMIMEType( int arg0, Throwable arg1 )
	{
		super( arg0, arg1 );
	}

	/**
	 * Instantiates a new UnknownMIMETypeException exception.
	 * 
	 * @param arg0
	 *            the arg0
	 */
	public UnknownMIMEType( int arg0 )
	{
		super( arg0 );
	}
	
	/**
	 * Instantiates a new unknownMIMETypeException exception.
	 * 
	 * @param arg0
	 *            the arg0
	 */
	public UnknownMIMEType( Throwable arg0 )
	{
		super( arg0 );
	}

	/**
	 * Instantiates a new UnknownMIMETypeException exception.
	 * 
	 * @param arg0
	 *            the arg0
	 */
	public UnknownMIMEType( String arg0 )
	{
		super( arg0 );
	}
	
	/**
	 * Get the Returned Message.
	 * 
	 * @return the Returned Message.
	 */
	public String getMessage( )
	{
		// Every message is prefixed with the server name from the resource bundle.
		return ( new String ("Somthing wrong with " + JSvrResource.getMessage( "SERVERNAME" ) + " - " + super.getMessage( ) ) );
	}
}
