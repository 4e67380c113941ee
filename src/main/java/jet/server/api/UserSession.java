package jet.server.api;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations and the state they hold must survive serialization.
 */
public interface UserSession extends Serializable {
  /**
   * Returns a string containing the unique identifier assigned to this session.
   * 
   * @return a string specifying the identifier assigned to this session.
   */
  public String getID();

  public String getRealm();

  /**
   * Returns the user name
   * 
   */
  public String getUserID();

  /**
   * Returns true, if the user uses other application's authentication mechanism
   * to do authentication.
   */
  public boolean isExternalAuthorized();

  /**
   * Returns the object of the external authentication, @see isExternalAuthorized method.
   */
  public Object getExternalObject();

  public void setExternalObject(Object object);

  /**
   * Named values form a per-session map through putValue, getValue and removeValue.
   */
  public Object getValue(String name);

  public void putValue(String name, Object value);

  public void removeValue(String name);

  public boolean isValid();

  public void invalidate();

  public long getCreationTime();

  public long getLastAccessTime();

  /**
   * Throws InvalidUserSessionException instead of returning a status.
   */
  public void refreshLastAccessTime() throws InvalidUserSessionException;

  public int getMaxInactiveInterval();

  public void setMaxInactiveInterval(int interval);

  public boolean isTimeOut();

  /**
   * Expiry listeners are held in order. Use the count, index and indexOf methods below to walk
   * through them.
   */
  public void addExpiryListener(ExpiryListener listener);

  public void removeExpiryListener(ExpiryListener listener);

  public int getExpiryListenerCount();

  public ExpiryListener getExpiryListener(int index);

  public int indexOf(ExpiryListener expiryListener);
}
