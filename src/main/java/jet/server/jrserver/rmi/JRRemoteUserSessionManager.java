/*
 * Publishes a UserSessionManager over RMI. Logins, session lookup and session-time settings are
 * forwarded to the wrapped manager. Calls that name a session by ID first resolve it to a
 * UserSession through the manager and pass that object on. Authenticators are wrapped in each
 * direction: a remote one handed in becomes a JRAuthenticator for the manager, and the manager's
 * own is wrapped as a JRRemoteAuthenticator for clients.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.InvalidUserSessionException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.api.rmi.RemoteAuthenticator;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.jrrmisvr.JRAuthenticator;
import jet.server.jrserver.JRUserSessionManager;

public class JRRemoteUserSessionManager extends UnicastRemoteObject
    implements
    RemoteUserSessionManager
{
    private UserSessionManager delegate = null;
    /**
     * Filled lazily by getAuthenticator and assigned nowhere else.
     */
    private RemoteAuthenticator authenticator = null;
    
    public JRRemoteUserSessionManager (UserSessionManager delegate) throws RemoteException
    {
        super (CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.delegate = delegate;
    }

    public void setAuthenticator (RemoteAuthenticator authenticator) throws RemoteException
    {
        // Only the manager is updated; the cached authenticator field is left untouched.
        delegate.setAuthenticator(new JRAuthenticator(authenticator));
    }

    public RemoteAuthenticator getAuthenticator() throws RemoteException
    {
        // The wrapper is built on the first call and reused afterwards, so it keeps wrapping the
        // object the manager returned at that first call, even after setAuthenticator.
        if (authenticator == null)
        authenticator = new JRRemoteAuthenticator(delegate.getAuthenticator());
        return authenticator;
    }

    public void setDefaultMaxInactiveInterval (int sec) throws RemoteException
    {
        delegate.setDefaultMaxInactiveInterval(sec);
    }

    public int getDefaultMaxInactiveInterval () throws RemoteException
    {
        return delegate.getDefaultMaxInactiveInterval();
    }

    public UserSession login (String username, String password, String host)
        throws RemoteException, TooManyUsersException
    {
        // The fourth argument is passed as null here and in loginExternalAuthorized.
        return delegate.login(username, password, host,null);
    }

    public UserSession login (String username, String password, String host, boolean kickOff, boolean allowQueued)
    	throws RemoteException, TooManyUsersException
    {
        // The cast requires the manager to be a JRUserSessionManager; any other implementation
        // makes this call throw ClassCastException.
        return ((JRUserSessionManager)delegate).login(username, password, host,null,kickOff,allowQueued);
    }
    
    public UserSession loginExternalAuthorized(String username, String host) throws RemoteException, TooManyUsersException
    {
        return delegate.loginExternalAuthorized(username, host,null);
    }

    public void logout (String sessionID) throws RemoteException
    {
        // The ID is resolved first because the manager's logout takes the session object; the
        // result for an unknown ID depends on getUserSession.
        UserSession userSession = delegate.getUserSession(sessionID);
        delegate.logout(userSession);
    }

    public UserSession getUserSession (String sessionID) throws RemoteException
    {
        return delegate.getUserSession(sessionID);
    }

    public Vector getAllUserSessions () throws RemoteException
    {
        // Copying into a new Vector gives the client a list it can keep after the call, instead of
        // the manager's Enumeration.
        Vector returnValue = new Vector();
        Enumeration enumeration = delegate.getAllUserSessions();
        while (enumeration.hasMoreElements())
        {
            returnValue.add(enumeration.nextElement());
        }

        return returnValue;
    }
    
    public Vector getAllWaitUserSessions () throws RemoteException
    {
        Vector returnValue = new Vector();
        Enumeration enumeration = delegate.getAllWaitUserSessions();
        while (enumeration.hasMoreElements())
        {
            returnValue.add(enumeration.nextElement());
        }

        return returnValue;
    }

    public void refreshLastAccessTime (String sessionID) throws RemoteException, InvalidUserSessionException 
    {
        delegate.refreshLastAccessTime(sessionID);
    }

	public boolean isWait(String sessionid) {
		
		return delegate.isWait(sessionid);
	}

	public void putSessions(String sessionId) {
		UserSession us=delegate.getUserSession(sessionId);
		delegate.putSessions(us);
	}

	public boolean needSecurity() {
		return delegate.needSecurity();
	}

	public long getLastLoginTime(String userName) throws RemoteException {
		return delegate.getLastLoginTime(userName);
	}

	public long getLastLogoutTime(String userName) throws RemoteException {
		return delegate.getLastLogoutTime(userName);
	}

	public void updateUserSession(UserSession session) throws RemoteException, InvalidUserSessionException
	{
		delegate.updateUserSession(session);
	}
}
