package jet.server.monitor.api.user;

import java.util.Vector;

import jet.server.monitor.api.Monitor;

/**
 * A monitor over user sessions. Each session is a Properties entry held in a Vector, and the
 * removals act on session ID, on user ID, on a given selection, or on every session.
 */
public interface UserMonitor extends Monitor {

	/**
	 * Get all user sessions
	 * 
	 * @return a Vector which just contains all the user sessions information stored in a kind of Properties
	 */
	public Vector getAllUserSessions(); 
	
	/**
	 * Get all of the user sessions with specified userID
	 * 
	 * @param userID the specified userID
	 * @return a Vector which just contains all the user session information stored in a kind of Properties
	 */
	public Vector getUserSessionsByUser(String userID); 
	
	/**
	 * Create a sorted Vector with all current user sessions according the specified sort elements if any
	 * 
	 * @param userSessions is a Vector that contains all user sessions information
	 * for a specified user
	 * 
	 * @param sortedElements the sort elements
	 * 
	 * @return the new Vector which is sorted
	 */
	public Vector getSortedUserSessions(Vector userSessions, int[] sortedElements);
	
	/**
	 * Remove the user session with the session identifier
	 * 
	 * @param sessionID the identifier of user session
	 */
	public void removeUserSessionBySessionID(String sessionID);
	
	/**
	 * Remove all the user sessions with the user identifier
	 * 
	 * @param userID the user identifier
	 */
	public void removeUserSessionsByUserID(String userID);
	
	/**
	 * Remove all the selected user sessions
	 * 
	 * @param sessionIDs the selected user session IDs
	 */
	public void removeAllSelectedUserSessions(String[] sessionIDs);
	
	/**
	 * Remove all the user sessions
	 */
	public void removeAllUserSessions();
	
	/**
	 * Get the HTTP session identifier for the specified suffix
	 * 
	 * @param suffix String
	 * @return String
	 */
	public String getHttpSessionID(String suffix);
	
	/**
	 * Gets the session time-out interval (in minutes).
	 * 
	 * @return the time-out interval in minutes
	 */
	public int getSessionTimeout();

	/**
	 * Set the session time-out interval (in minutes). 
	 * All session of the Web Application will inherit this timeout value immediately
	 * 
	 * @param sessionTimeout the new time-out interval in minutes
	 */
	public void setSessionTimeout(int sessionTimeout);
	
}
