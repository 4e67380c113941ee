package jet.web.dhtml;

import com.mirevo.web.client.ClientContext;

import javax.servlet.http.HttpServletRequest;

import jet.server.intf.jrs.ManagedService;

/**
 * 
 * Factory created for getting instances of DHTMLService.
 * 
 */
public class DHTMLServiceFactory {

	/**
	 * get DHTMLAPI
	 * 
	 * @return DHTMLAPI
	 */
	public static final DHtmlAPI getDHTMLAPI() {

		return DHTMLService.getInstance();
	}

	/**
	 * get DHTMLClientService
	 * 
	 * @return DHTMLClientService
	 */
	public static final DHTMLClientService getDHTMLClientService() {
		// The no-argument lookups all return the one DHTMLService instance, seen through different
		// interfaces.
		return DHTMLService.getInstance();
	}

	/**
	 * Get managed service object
	 * 
	 * @return ManagedService object
	 */
	public static final ManagedService getMangedService() {
		return DHTMLService.getInstance();
	}

	/**
	 * get DHTMLClientService by httpRequest
	 * 
	 * @param httpRequest
	 *            HTTP Request
	 * @return DHTMLClientService
	 */
	public static final DHTMLClientService getDHTMLClientService(HttpServletRequest httpRequest) throws Exception {

		return getDHTMLClientService(DHTMLUtil.GetPID(httpRequest));

	}

	/**
	 * get DHTMLClientService by PID
	 * 
	 * @param pid
	 *            the PID
	 * @return DHTMLClientService
	 */
	public static final DHTMLClientService getDHTMLClientService(String pid) {

		ClientContext clientContext = ClientContext.getInstance();
		return clientContext.getHttpRptServer(pid).getDHTMLClientService();

	}
}
