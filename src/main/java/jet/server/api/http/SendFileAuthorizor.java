package jet.server.api.http;

/**
 * SendFileAuthorizor - Authorize whether a relative path file request can be accepted
 */
public interface SendFileAuthorizor
{
	/**
	 * logic to determine whether file request is authorized
	 * @param filePath - relative path of requested file
	 * @param sessionId - session id of user
     * @param httpRptServer - instance of HttpRptServer
	 * @return true if file request is authorized otherwise false
	 */
    public boolean isAuthorized(String filePath, String sessionId, HttpRptServer httpRptServer);
}
