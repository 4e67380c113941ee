package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import jet.JSRuntimeException;
import jet.server.api.Authenticator;
import jet.server.api.ExpiryListener;
import jet.server.api.InvalidUserSessionException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.jrserver.rmi.JRRemoteAuthenticator;

/**
 * Wraps RMI remote interface UserSessionManager
 *
 */

public class JRUserSessionManager implements UserSessionManager {

	// interface to Remote UserSessionManager
	private RemoteUserSessionManager remoteManager = null;
	
	// Authenticator
	protected Authenticator authenticator = null;
	
	// servlet session cache
	protected Hashtable htHttpSessions = new Hashtable(4);
	
	// session time cache
	protected Hashtable htSessions = new Hashtable(4);
	
	// expire listeners
	private List expiryListeners = new ArrayList();
	
	// *************** Public Constructor **************************

	/**
	 * Constructs JRUserSessionManager with the remote interface
	 * 
	 * @param remoteUserSessionManager
	 * 		RemoteUserSessionManager
	 */
	public JRUserSessionManager(RemoteUserSessionManager remoteUserSessionManager) {
		remoteManager = remoteUserSessionManager;
	}
	
	// *************** implementation of UserSessionManager **************************

	/**
	 * Sets an authenticator that used to validate user
	 * 
	 * @param authenticator
	 */
	@Override
	public void setAuthenticator(Authenticator authenticator) {
		// A RemoteException is only logged, so the caller cannot tell whether the remote side took
		// the new authenticator.
		try {
			// delegate to remote object
			remoteManager.setAuthenticator(new JRRemoteAuthenticator(authenticator));
		}
		catch (RemoteException rmiEx) {
			ServiceLogger.logError(rmiEx);			
		}
	}
	
	/**
	 * Gets the authenticator
	 *
	 * @return the authenticator
	 */
	@Override
	public Authenticator getAuthenticator() {
		try {
			// The wrapper is fetched once and then reused, so a later setAuthenticator does not
			// replace this cached copy. If the remote call fails, the field stays null and the
			// next call tries again.
			if (authenticator == null) {
				// delegate to remote object
				authenticator = new JRAuthenticator(remoteManager.getAuthenticator());
			}
		}
		catch (RemoteException rmiEx) {
			ServiceLogger.logError(rmiEx);			
		}
		return (authenticator);
	}
	
	/**
	 * Sets the default max inactive interval for all of user sessions
	 * 
	 * @param maxInactiveInterval
	 */
	@Override
	public void setDefaultMaxInactiveInterval(int maxInactiveInterval) {
		try {
			// delegate to remote object
			remoteManager.setDefaultMaxInactiveInterval(maxInactiveInterval);
		}
		catch (RemoteException rmiEx) {
			ServiceLogger.logError(rmiEx);			
		}
	}
	
	/**
	 * Gets the default max inactive interval for all of user sessions
	 * 
	 * @return the max inactive interval
	 */
	@Override
	public int getDefaultMaxInactiveInterval() {
		// Stays 0 if the remote call fails, so callers cannot tell a failure apart from a real
		// interval of 0.
		int maxInactiveInterval = 0;
		try {
			// delegate to remote object
			maxInactiveInterval = remoteManager.getDefaultMaxInactiveInterval();
		}
		catch (RemoteException rmiEx) {
			ServiceLogger.logError(rmiEx);			
		}
		return (maxInactiveInterval);
	}
	
	/**
	 * Logins user by the specified user name, password and license key
	 * 
	 * @param userName the user name
	 * @param password the user's password
	 * @param key the license key
	 * @param httpSession the servlet session
	 * @return the user session
	 */
	@Override
	public UserSession login(String userName, String password, String key, Object httpSession)
	throws TooManyUsersException {
		try {
			// delegate to remote object
			UserSession session = null;
			
	        UserSession openedSession = null;
	        // Without security the password and license key are dropped and empty strings are
	        // sent, so any user name logs in on the remote's terms.
	        if( !needSecurity() ){
	            session = remoteManager.login(userName, "", "");
	        } else {
	            session = remoteManager.login(userName, password, key);
	        }
	        
			// The local caches are filled only when security is on. Without security, getExtObj
			// and getLastAccessTime find nothing for the session and return null and 0.
			if (session != null && needSecurity()) {
				// put servlet session into servlet session cache
				htHttpSessions.put(session.getID(), httpSession);
				
				htSessions.put(session.getID(), new Long(System.currentTimeMillis()));
			}
			return session;
		} 
		catch (RemoteException rmiEx) {
			// The failure is rethrown unchecked, so a failed login never returns a null session
			// because of RMI trouble.
			ServiceLogger.logError(rmiEx);
			throw new JSRuntimeException(rmiEx.getMessage());
		}
	}
	
	/**
	 * Logins user by the specified user name, password and license key
	 * 
	 * @param userName the user name
	 * @param password the user's password
	 * @param key the license key
	 * @param httpSession the servlet session
	 * @param retry 
	 * @return the user session
	 */

	public UserSession login(String userName, String password, String key, Object httpSession, boolean retry, boolean encoded)
	throws TooManyUsersException {
		try {
			// delegate to remote object
			UserSession session = null;
			
	        UserSession openedSession = null;
	        // Without security, retry and encoded are also forced to false, not just the
	        // credentials.
	        if( !needSecurity() ){
	            session = remoteManager.login(userName, "", "", false, false);
	        } else {
	            session = remoteManager.login(userName, password, key, retry, encoded);
	        }
	        
			if (session != null && needSecurity()) {
				// put servlet session into servlet session cache
				htHttpSessions.put(session.getID(), httpSession);
				
				htSessions.put(session.getID(), new Long(System.currentTimeMillis()));
			}
			return session;
		} 
		catch (RemoteException rmiEx) {
			ServiceLogger.logError(rmiEx);
			throw new JSRuntimeException(rmiEx.getMessage());
		}
	}
	
	/**
	 * Submitted the user who is authorized by the third-party server
	 *
	 * @param userName the user name
	 * @param authInfo the information want to authorized
	 * @param httpSession the servlet session
	 * @return the user session
	 */
	@Override
	public UserSession loginExternalAuthorized(String userName, String authInfo, Object httpSession)
	throws TooManyUsersException {
		try {
			// delegate to remote object
			UserSession session = remoteManager.loginExternalAuthorized(userName,authInfo);
			// Unlike login, this caches the servlet session whatever needSecurity returns.
			if (session != null ) {
				// put servlet session into servlet session cache
				htHttpSessions.put(session.getID(), httpSession);
				
				htSessions.put(session.getID(), new Long(System.currentTimeMillis()));
			}
			return session;
		} 
		catch (RemoteException rmiEx) {
			ServiceLogger.logError(rmiEx);
			throw new JSRuntimeException(rmiEx.getMessage());
		}
	}

	
	/**
	 * Logouts user with the specified user session
	 * 
	 * @param session the user session that needs to be logout
	 */
	@Override
	public void logout(UserSession session) {
		try {
			// A null session throws NullPointerException here, before the remote logout.
			String sessionID = session.getID();
			// delegate to remote object
			remoteManager.logout(sessionID);
			
			// remove servlet session from cache
			htHttpSessions.remove(sessionID);
			
			// remove session from cache
			htSessions.remove(sessionID);
            // notify all expiryListeners
            Iterator it  = expiryListeners.iterator();
            // The listeners run only after the remote logout succeeds. Each listener gets its own
            // catch, so one failing listener neither stops the others nor aborts the logout.
            while( it.hasNext() )
            {
                ExpiryListener expiryListener = (ExpiryListener)it.next();
                try{
                    expiryListener.expire(session);
                }
                catch(Throwable th) {
                    ServiceLogger.logError(th);
                }
            }            
		}
		catch (RemoteException rmiEx) {
			ServiceLogger.logError(rmiEx);
		}
	}
	
	/**
	 * Gets the user session that has the session id
	 * 
	 * @param sessionID
	 * @return the user session with the specified session id
	 */
	@Override
	public UserSession getUserSession(String sessionID) {
		// On RMI failure this returns null, the same as an unknown session id.
		try {
			// delegate to remote object
			return remoteManager.getUserSession(sessionID);
		} 
		catch (RemoteException rmiEx) {
			ServiceLogger.logError(rmiEx);			
		}
		return (null);
	}
	
	/**
	 * Gets all of the user session that have been logined successful
	 *
	 * @return an enumeration of the user sessions
	 */
	@Override
	public Enumeration getAllUserSessions() {
		// On RMI failure this returns null rather than an empty enumeration, so callers must check
		// for null.
		try {
			// delegate to remote object
			return remoteManager.getAllUserSessions().elements();
		} 
		catch (RemoteException rmiEx) {
			ServiceLogger.logError(rmiEx);			
		}
		return (null);
	}
	
	/**
	 * Gets all of the waiting user session that have been logined successful
	 *
	 * @return an enumeration of the waiting user sessions
	 */
	@Override
	public Enumeration getAllWaitUserSessions() {
		// On RMI failure this returns null rather than an empty enumeration.
		try {
			// delegate to remote object
			return remoteManager.getAllWaitUserSessions().elements();
		} 
		catch (RemoteException rmiEx) {
			ServiceLogger.logError(rmiEx);			
		}
		return (null);
	}
	
	/**
	 * Refreshes the last access time of the specified user with session Id
	 * 
	 * @param sessionID
	 */
	@Override
	public void refreshLastAccessTime(String sessionID)
	throws InvalidUserSessionException {
		// The local time is updated only after the remote refresh succeeds. An RMI failure is
		// reported as an invalid session.
		try {
			// delegate to remote object
			remoteManager.refreshLastAccessTime(sessionID);
			
			// touch session
			htSessions.put(sessionID, new Long(System.currentTimeMillis()));
		}
		catch (RemoteException rmiEx) {
			ServiceLogger.logError(rmiEx);
			throw new InvalidUserSessionException(rmiEx);			
		}
	}
	
	/**
	 * Determines whether or not the specified user session is waiting
	 * 
	 * @param sessionID
	 * @return true if the specified user session is waiting
	 */
	@Override
	public boolean isWait(String sessionID) {
		// An RMI failure reads as "not waiting".
		try {
			// delegate to remote object
			return remoteManager.isWait(sessionID);
		} 
		catch (RemoteException rmiEx) {
			ServiceLogger.logError(rmiEx);		
		}	
		return (false);
	}
	
	/**
	 * Put the waiting user session that has the session id into the successful login user sessions list
	 * 
	 * @param session
	 */
	@Override
	public void putSessions(UserSession session) {
		try {
			String sessionID = session.getID();
			// delegate to remote object
			remoteManager.putSessions(sessionID);
			
			// check servlet session
			Object extObj = getExtObj(session.getID());
			if (extObj != null) {
				// put servlet session in cache
				htHttpSessions.put(sessionID, extObj);
			}
		} 
		catch (RemoteException rmiEx) {
			ServiceLogger.logError(rmiEx);			
		}
	}

	/**
	 * Determines whether or not if the security is needed
	 * 
	 * @return true if security is needed
	 */
	@Override
	public boolean needSecurity() {
		// If the remote cannot be reached, this falls back to requiring security, so logins keep
		// sending the real credentials.
		try {
			// delegate to remote object
			return remoteManager.needSecurity();
		} 
		catch (RemoteException rmiEx) {
			ServiceLogger.logError(rmiEx);		
		}	
		return true;
	}
	
	/**
	 * Returns the servlet session whose session id is specified
	 * 
	 * @param sessionID the session id
	 * @return the servlet session
	 */
	protected Object getExtObj(String sessionID) {
		Object extObj = null;
		
		// A null id returns null without touching the Hashtable, which would throw on a null key.
		if (sessionID != null) {
			extObj = htHttpSessions.get(sessionID);
		}
		return (extObj);
	}
	
	/**
	 * Returns the last accessed time of the session whose session id is specified
	 * 
	 * @param sessionID the session id
	 * @return the last accessed time
	 */
	protected long getLastAccessTime(String sessionID) {
		Long lastAccessTime = (Long) htSessions.get(sessionID);
		// 0 means the session has no local entry, either because it was never touched here or
		// because it was logged out.
		return ((lastAccessTime != null) ? lastAccessTime.longValue() : 0);
	}
	
	/**
	 * Returns the last login time of the specified session
	 * 
	 * @param sessionID the session id
	 * @return the last login time
	 */
	@Override
	public long getLastLoginTime(String sessionID) {
		try {
			// On RMI failure this returns 0, which cannot be told apart from "never".
			return remoteManager.getLastLoginTime(sessionID);
		} 
		catch (RemoteException rmiEx) {
			ServiceLogger.logError(rmiEx);			
		}
		return (0); 
	}
	
	/**
	 * Returns the last logout time of the specified session
	 * 
	 * @param sessionID the session id
	 * @return the last logout time
	 */
	@Override
	public long getLastLogoutTime(String sessionID) {
		try {
			// On RMI failure this returns 0.
			return remoteManager.getLastLogoutTime(sessionID);
		} 
		catch (RemoteException rmiEx) {
			ServiceLogger.logError(rmiEx);			
		}
		return (0); 
	}	

	/**
	 * Adds specified expiry listener into expiry listeners list
	 *
     *@param expiryListener the expiry listeners
	 * @return true if expiyListener add expiry listeners successfully
	 */
	@Override
	public boolean addSessionExpiryListener(ExpiryListener expiryListener) {
		// Null and duplicate listeners are rejected, so each listener is notified at most once per
		// logout.
		if(expiryListener !=null && !expiryListeners.contains(expiryListener))
			return expiryListeners.add(expiryListener);
		else
			return false;
	}

	/**
	 * Removes specified expiry listener from expiry listeners list
	 *
     *@param expiryListener the expiry listeners
	 * @return true if specified expiry listener remove expiry listeners successfully
	 */
	@Override
	public boolean removeSessionExpiryListener(ExpiryListener expiryListener) {
		return expiryListeners.remove(expiryListener);
	}
	
    /**
     * update user session in remote object
     * @param userSession
     *
     */
    @Override
    public void updateUserSession(UserSession userSession)throws InvalidUserSessionException {
        // A RemoteException is only logged, never reported as InvalidUserSessionException, so a
        // failed update passes silently.
        try {
            // delegate to remote object
            remoteManager.updateUserSession(userSession);
        } 
        catch (RemoteException rmiEx) {
            ServiceLogger.logError(rmiEx);           
        }       
    }
}
