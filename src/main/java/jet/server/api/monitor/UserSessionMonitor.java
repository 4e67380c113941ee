package jet.server.api.monitor;

import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * <p>This interface provides getting session information from server, setting session out time, remove session by sessionID and so on.</p>
 *
 */
public interface UserSessionMonitor {
	/**
	 * get all session in session manager 
	 */
	public Vector getAllUserSessions();
	
	/**
	 * get all session with user id from session manager 
	 */
	public Vector getAllUserSessionsByUserID( String user_id );

	/**
	 * get the sorted session in a vector by given array value.
	 * @param sessions sessions to sort.
	 * @param sort_keys  sort keys, {0:sessionID;1:userID;2:SessionStartDate;3:SessionExpiredDate;4:LastAccessedDate}.
	 * @return session in vector.
	 */
	public Vector getSortedUserSessions( Vector sessions, int[] sort_keys );
	
	/**
	 * remove session from session manager by session ID.
	 */
	public void removeUserSessionBySessionID( String sessionID );
	
	/**
	 * remove session from session manager by user id.
	 */
	public void removeUserSessionsByUserID( String userID );
	
	/**
	 * remove session from session manager by given array of session IDs.
	 */
	public void removeAllSelectedUserSessions( String[] sessionIDs );
	
	/**
	 * remove all sessions  from session manager.
	 */
	public void removeAllUserSessions();
		
	/**
	 * set session timeout.
	 */
	public void setSessionTimeout( int sessionTimeout );
	
	/**
	 * get session timeout.
	 */
	public int getSessionTimeout();
	
	/**
	 * get http session by java session id.
	 */
	public HttpSession getHttpSession( String javaSessionID );
	
	
	
}
