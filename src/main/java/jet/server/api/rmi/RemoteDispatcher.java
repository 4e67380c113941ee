package jet.server.api.rmi;

import jet.server.api.RemoteFileService;
import jet.server.api.http.HttpRptServer;

/**
 * This interface provides the method to dispatch the HttpServletRequest to a particular machine
 */
public interface RemoteDispatcher 
{
	/**
	 * Return the http server on which the HttpServletRequest should be run
	 * 
	 * @param request: the HttpServletRequest
	 * @return the Http server
	 */
	public HttpRptServer getDispatchedServer( Object request );
	
	/**
	 * Return the RemoteFileService of the machine on which the HttpServletRequest should be run
	 * 
	 * @param request:  the HtttpServletRequest
	 * @return the remote file service
	 */	
	public RemoteFileService getDispatchedFileService( Object request );
}
