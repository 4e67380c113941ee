package jet.server.monitor.api;

import java.util.Vector;

/**
 * Tracks the user sessions of the local server and creates them at login. Timeouts here are in
 * minutes, while UserSessionRuntimeMBean uses milliseconds, so convert when bridging the two.
 * getAllUserSessions may return null rather than an empty Vector, so callers must check for null
 * before iterating.
 */
public interface UserSessionManager
{

	/**
	 * Get all valid UserSessions in this local server.
	 * 
	 * @return all valid UserSessions or null if there is no UserSessions
	 * @see jet.server.monitor.api.UserSession
	 */
	Vector getAllUserSessions();

	/**
	 * <p>Get UserSession by sessionID(user session ID if httpsession).
	 * If no UserSession matches it, return null.
	 * Note:EE UserSession can cast to HttpSession.
	 * </p>
	 * @param sessionID session identifier. 
	 * @return user session, null if no one matches
	 * @see jet.server.monitor.api.UserSession
	 */
	UserSession getUserSession(String sessionID);
	
	/**
	 * Set default max inactive interval for user session.If a user session is not 
	 * accessed during this interval, then the session is invalid.
	 * 
	 * @param timeout
	 *            	max inactive interval, in minutes
	 * @see jet.server.monitor.api.UserSession#setMaxInactiveInterval(int)
	 */
	void setDefaultMaxInactiveInterval(int timeout);
	
	/**
	 * Get default max inactive interval for user session.If a user session is not 
	 * accessed during this interval, then the session is invalid
	 * 
	 * @return int default max inactive interval, in minutes
	 * @see jet.server.monitor.api.UserSession#getMaxInactiveInterval()
	 */
	int getDefaultMaxInactiveInterval();
	
	/**
	 * <p>Login , if the login is successful, a new UserSession will be created.
	 * </p>
	 * <p>Note: this method is used by DWR Platform, do not call the method directly
	 * in your web application.</p>
	 * 
	 * @param realm
	 * 		session realm.
	 * @param userName
	 * 		user name
	 * @param password
	 * 		password
	 * @return if login is successful, return the valid created UserSession. otherwise return null 
	 * @see jet.server.monitor.api.UserSession
	 */
	UserSession login(String realm, String userName, String password);

	
	/**
	 * Get last login time for specified user.
	 * 
	 * @param userName
	 * 		user name
	 * @return user last login time, if there was no record, return -1
	 */
	long getLastLoginTime(String userName);
}
