package jet.server.monitor.api.http;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.exception.InvalidUserException;
import jet.server.monitor.api.InvalidUserSessionException;
import jet.server.monitor.api.UserSession;
import jet.server.monitor.api.UserSessionManager;

/**
 * Adds servlet request handling to session management: it finds the session bound to a request,
 * checks and performs logins, and logs out. removeExpiredUserSessions treats a null request, or
 * one without a jetSessionID, as a request to remove every expired session. checkLoginEx can also
 * throw InvalidUserException.
 */
public interface HttpUserSessionManager extends UserSessionManager
{
	/**
	 * Get the user session bound to the request.
	 */
	UserSession getUserSession(HttpServletRequest request);

	/**
	 * Send the unauthorized response
	 * @throws IOException
	 */
	void sendUnauthorizedResponse(HttpServletRequest request, HttpServletResponse response, String realm, String message) throws IOException;

	/**
	 * Remove all expired sessions. If request is null or jetSessionID is null, remove all expired.
	 */
	void removeExpiredUserSessions(HttpServletRequest request);

	/**
	 * Check the Login.
	 * @throws IOException
	 * @throws InvalidUserSessionException
	 */
	boolean checkLogin(HttpServletRequest request, String realm, Properties properties) throws IOException, InvalidUserSessionException;

	/**
	 * @throws IOException
	 * @throws InvalidUserSessionException
	 * @throws InvalidUserException
	 */
	boolean checkLoginEx(HttpServletRequest request, String realm, Properties properties) throws IOException, InvalidUserSessionException, InvalidUserException;

	/**
	 * Login with an MD5 digest.
	 * @throws InvalidUserSessionException
	 */
	jet.server.monitor.api.UserSession loginMD5(String realm, String userName, String responseToClient, String nonce, String opaque, String digest) throws InvalidUserSessionException;

	/**
	 * Logout.
	 */
	void logout(HttpServletRequest request);
}
