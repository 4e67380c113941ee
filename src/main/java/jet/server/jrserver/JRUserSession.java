package jet.server.jrserver;

import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.ExpiryListener;
import jet.server.api.InvalidUserSessionException;
import jet.server.api.UserSession;

/**
 * A user's login session. Times are in milliseconds, as the HTTP session manager compares them;
 * TIMEOUT is set by the server at start and is the interval of sessions made after it.
 * A session made with no arguments is an invalid placeholder.
 */
public class JRUserSession implements UserSession {

	/**
	 * Read only when a session is made; changing it leaves existing sessions' intervals unchanged.
	 * 5 * 60 * 1000 = 300000 ms, five minutes.
	 */
	public static int TIMEOUT = 5 * 60 * 1000;
	private static final SecureRandom RANDOM = new SecureRandom();

	private String id;
	private String realm;
	private String userID;
	private boolean externalAuthorized;
	/**
	 * Transient: not carried when the session is serialized.
	 */
	private transient Object externalObject;
	private Hashtable values = new Hashtable();
	private boolean valid;
	private long creationTime;
	private long lastAccessTime;
	private int maxInactiveInterval = TIMEOUT;
	/**
	 * Transient, so it is null after deserialization; every use but getExpiryListener checks for
	 * null.
	 */
	private transient Vector expiryListeners = new Vector();

	/**
	 * Leaves valid false and the id null.
	 */
	public JRUserSession() {
	}

	public JRUserSession(String realm, String userID, boolean externalAuthorized) {
		this(realm, userID, externalAuthorized, generateId());
	}

	/** a session under a given id, such as the copy of a session of another server */
	public JRUserSession(String realm, String userID, boolean externalAuthorized, String id) {
		this.id = id;
		this.realm = realm;
		this.userID = userID;
		this.externalAuthorized = externalAuthorized;
		this.valid = true;
		this.creationTime = System.currentTimeMillis();
		this.lastAccessTime = creationTime;
	}

	public String getID() {
		return id;
	}

	public String getRealm() {
		return realm;
	}

	public String getUserID() {
		return userID;
	}

	public boolean isExternalAuthorized() {
		return externalAuthorized;
	}

	public Object getExternalObject() {
		return externalObject;
	}

	public void setExternalObject(Object object) {
		externalObject = object;
	}

	public Object getValue(String name) {
		return values.get(name);
	}

	public void putValue(String name, Object value) {
		// A null value removes the name, since a Hashtable cannot hold null.
		if (value == null)
			values.remove(name);
		else
			values.put(name, value);
	}

	public void removeValue(String name) {
		values.remove(name);
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * Ends the session; the session's own expiry listeners are told once.
	 */
	public void invalidate() {
		if (!valid)
			return;
		// Cleared before the listeners run, so a listener that calls invalidate again returns at
		// once.
		valid = false;
		if (expiryListeners != null) {
			// A snapshot, so a listener may remove itself during expire without disturbing the
			// loop.
			Object[] listeners = expiryListeners.toArray();
			for (int i = 0; i < listeners.length; i++)
				((ExpiryListener) listeners[i]).expire(this);
		}
	}

	public long getCreationTime() {
		return creationTime;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	public void refreshLastAccessTime() throws InvalidUserSessionException {
		if (!valid)
			throw new InvalidUserSessionException(630089, new Object[] {id, userID}, null);
		lastAccessTime = System.currentTimeMillis();
	}

	public int getMaxInactiveInterval() {
		return maxInactiveInterval;
	}

	public void setMaxInactiveInterval(int interval) {
		maxInactiveInterval = interval;
	}

	public boolean isTimeOut() {
		// Strictly greater: with an interval of 300000 and a last access at 1000, the session
		// times out from 301001 on.
		return System.currentTimeMillis() - lastAccessTime > (long) maxInactiveInterval;
	}

	public void addExpiryListener(ExpiryListener listener) {
		if (expiryListeners == null)
			expiryListeners = new Vector();
		// A listener already added is not added twice, so it is told once on expiry.
		if (!expiryListeners.contains(listener))
			expiryListeners.add(listener);
	}

	public void removeExpiryListener(ExpiryListener listener) {
		if (expiryListeners != null)
			expiryListeners.remove(listener);
	}

	public int getExpiryListenerCount() {
		return expiryListeners == null ? 0 : expiryListeners.size();
	}

	public ExpiryListener getExpiryListener(int index) {
		// index must be below getExpiryListenerCount().
		return (ExpiryListener) expiryListeners.get(index);
	}

	public int indexOf(ExpiryListener expiryListener) {
		return expiryListeners == null ? -1 : expiryListeners.indexOf(expiryListener);
	}

	// thirty-nine random decimal digits, more than 128 bits
	private static String generateId() {
		StringBuffer s = new StringBuffer(39);
		for (int i = 0; i < 39; i++)
			s.append(RANDOM.nextInt(10));
		return s.toString();
	}
}
