/*
 * An exception for a report URL that cannot be used; the one-argument constructor builds its
 * message from the CS_ERR_3 resource with the URL as its parameter and keeps the URL for
 * getReportURL.
 */
package jet.cs;

import jet.JCException;
import jet.JCliResource;

public class InvalidReportURLException 
extends JCException 
{
	/**
	 * Set only by the String constructor; null after any other constructor.
	 */
	private String reportURL = null;

	public InvalidReportURLException( 
			String reportURL) {
		super( messageFor( reportURL ) );
		this.reportURL = reportURL;
	}
	public InvalidReportURLException(
		int resId, 
		Object[] params, 
		Throwable cause) {
		super(resId, params, cause);
	}
	
	public InvalidReportURLException( int resId, Throwable cause) {
		super( resId, cause);
	}
	
	public InvalidReportURLException( int resId) {
		super(resId);
	}
	
	public InvalidReportURLException( String message, Throwable cause) {
		super(message, cause);
	}
	
	public String getReportURL() {
		return reportURL;
	}

	private static String messageFor( String reportURL ) {
		return JCliResource.getMessage("CS_ERR_3", ( Object ) reportURL );
	}
}
