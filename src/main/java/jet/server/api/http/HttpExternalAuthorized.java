/*
 * Extends ExternalAuthorized for servlet requests. One method resolves a user for a participant id
 * from the request. The other handles an unauthenticated request, given a message and an auth
 * server name, and returns a boolean.
 */
package jet.server.api.http;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.ExternalAuthorized;

public interface HttpExternalAuthorized extends ExternalAuthorized{
	public static final String propertyName = "jrs.httpExternalAuthorized";
	
	public String getExternalAuthorizedUser(String participantId, HttpServletRequest request);
	public boolean handleUnAuthenticatedRequest(HttpServletRequest request, HttpServletResponse response, String message, String authSrvName) throws IOException;
}
