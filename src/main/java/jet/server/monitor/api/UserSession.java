package jet.server.monitor.api;

/**
 * Interface of user session, it can be implemented
 * inside EE or SE, you can cast UserSession object
 * to HttpSession if you use EE server.
 */
public interface UserSession
{
	/**
	 * Get session ID. It is unique in DWR server.
	 * @return session ID
	 */
	String getID();

	/**
	 * Get session realm. Realm is predefined information
	 * in DWR server to define security domain in which user
	 * belongs to. User's session is categorized by realm.
	 * @return session realm
	 */
	String getRealm();

	/**
	 * Get user id. When create a session, user name
	 * usually indicate which user own the session.
	 * @return a user id
	 */
	String getUserID();

	/**
	 * Check if user session  is valid.
	 * @return true: valid, false: invalid
	 */
	boolean isValid();

	/**
	 * Invalidate this user session, and free up
	 * all resources associated with it
	 * Calling this method does not actually 
	 * release the resources or free up the 
	 * memory.It is Just lets the container know
	 * this object can now be released
	 */
	void invalidate();

	/**
	 * Get session created time.
	 * @return the created time
	 */
	long getCreatedTime();

	/**
	 * <P>Get last session access time. But if the 
	 * method <code>refreshLastAccessTime()</code> 
	 * is invoked explicit by the client, then the 
	 * operation will cause the same results of this 
	 * method.</P>
	 * @return the last access time
	 */
	long getLastAccessTime();

	/**
	 * When client want to maintain a session, then it 
	 * will use the service provided by jet periodically 
	 * by invoking this method to refresh user session 
	 * last access time.
	 * If this method does not be executed by client in
	 * such a long time for session timeout,
	 * then the session will be timeout.
	 * @throws InvalidUserSessionException if session is invalid
	 */
	void refreshLastAccessTime() throws InvalidUserSessionException;

	/**
	 * <P>
	 * Get max inactive time, in minutes. If an UserSession is not accessed during 
	 * this interval, then it will destroy the session.
	 * </p>
	 * @return the max inactive interval, in minutes
	 */
	public int getMaxInactiveInterval();

	/**
	 * <P>
	 * Set max inactive time, in minutes. If an UserSession is not accessed during 
	 * this interval, then it will destroy the session.
	 * </p>
	 * @param maxInactiveInterval the max inactive interval, in minutes
	 */
	public void setMaxInactiveInterval(int maxInactiveInterval);
}
