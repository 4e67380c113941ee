package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.InvalidUserSessionException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;

public interface RemoteUserSessionManager extends Remote {
	/**
	 * Takes an int named seconds; the getter below returns the same setting as an int.
	 */
	public void setDefaultMaxInactiveInterval(int seconds) throws RemoteException;
	public int getDefaultMaxInactiveInterval() throws RemoteException;
	
	/**
	 * If the authenticator is an exported remote object, the server receives a stub and calls back
	 * into the caller's JVM.
	 */
	public void setAuthenticator(RemoteAuthenticator authenticator) throws RemoteException;
	public RemoteAuthenticator getAuthenticator() throws RemoteException;
	
	/**
	 * Login can fail with TooManyUsersException as well as RemoteException.
	 * loginExternalAuthorized takes no password at all.
	 */
	public UserSession login(String user, String password, String domain)
			throws RemoteException, TooManyUsersException;

	public UserSession login(String user, String password, String domain,
			boolean authenticate, boolean acceptWait) 
			throws RemoteException, TooManyUsersException;
	
	public UserSession loginExternalAuthorized(String user, String domain) 
			throws RemoteException, TooManyUsersException;
	
	public void logout(String sessionId) throws RemoteException;

	public UserSession getUserSession(String sessionId) throws RemoteException;

	public Vector getAllUserSessions() throws RemoteException;

	public Vector getAllWaitUserSessions() throws RemoteException;

	/**
	 * Only refreshLastAccessTime and updateUserSession declare InvalidUserSessionException. The
	 * other id-based methods report nothing checked for an unknown id.
	 */
	public void refreshLastAccessTime(String sessionId)
			throws RemoteException, InvalidUserSessionException ;
	
	/**
	 * Tests the user session is a wait session.
	 * @return True if the user session is wait; otherwise False, the wait user 
	 * session move to the active session.
	 */
	public boolean isWait(String sessionId) throws RemoteException;

	/**
	 * Manual transfer the session that wait for resource to the active session
	 * group.
	 * 
	 * @param sessionId
	 *            the user session id which will be transfered to the active
	 *            session. If sessionId is null, transfers system to choose the
	 *            wait session and moves it to the active session.
	 */
	public void putSessions(String sessionId) throws RemoteException;
	
	public boolean needSecurity() throws RemoteException;
	
	public long getLastLoginTime(String userId) throws RemoteException;
	
	public long getLastLogoutTime(String userId) throws RemoteException;
	
	public void updateUserSession(UserSession session) throws RemoteException , InvalidUserSessionException;
}
