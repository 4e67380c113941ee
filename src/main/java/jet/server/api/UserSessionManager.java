package jet.server.api;

import java.util.Enumeration;

/**
 * Creates, finds and ends UserSessions, and tracks login and logout times per user id.
 */
public interface UserSessionManager {
  /**
   * Sets the default interval without any request after which a UserSession
   * becomes invalid.
   */
  public void setDefaultMaxInactiveInterval(int mi);

  public int getDefaultMaxInactiveInterval();

  public void setAuthenticator(Authenticator auth);

  /**
   * Returns the Authenticator used for authentication.
   */
  public Authenticator getAuthenticator();

  /**
   * Both login methods may refuse with TooManyUsersException. The external variant takes no
   * password.
   */
  public UserSession login(String name, String password, String realm, Object ext) throws TooManyUsersException;

  public UserSession loginExternalAuthorized(String name, String realm, Object ext) throws TooManyUsersException;

  public void logout(UserSession session);

  public UserSession getUserSession(String session_id);

  public Enumeration getAllUserSessions();
  
  public Enumeration getAllWaitUserSessions();  
  
  /**
   * This version takes a session id; UserSession.refreshLastAccessTime works on the session object
   * itself. Both may throw InvalidUserSessionException.
   */
  public void refreshLastAccessTime(String sessionID) throws InvalidUserSessionException;

  public boolean isWait(String sessionId);
  
  public void putSessions(UserSession session);
  
  public boolean needSecurity();
  
  public long getLastLoginTime(String userID);
  
  public long getLastLogoutTime(String userID);
  
  // add user session expiry listener.
  public boolean addSessionExpiryListener(ExpiryListener listener);
  
  // remove user session expiry listener.
  public boolean removeSessionExpiryListener(ExpiryListener listener);
  
  /**
   * Throws InvalidUserSessionException.
   */
  public void updateUserSession(UserSession session) throws InvalidUserSessionException;
}
