/*
 * Represents one logged-in monitor user. The realm/user constructor stamps a creation time and a
 * 39-digit random ID. The session stays valid until invalidate is called; after that,
 * refreshLastAccessTime throws instead of updating the access time. The inactivity limit is copied
 * from the static TIMEOUT when the object is built, so a later change to TIMEOUT affects only
 * sessions created afterwards.
 */
package jet.server.monitor.jrmon;

import java.security.SecureRandom;

import jet.server.monitor.api.InvalidUserSessionException;
import jet.server.monitor.api.UserSession;

public class JRUserSession implements UserSession {

	/**
	 * Mutable and shared by all sessions; JRUserSessionManager overwrites it through
	 * setDefaultMaxInactiveInterval.
	 */
	public static int TIMEOUT = 5 * 60;
	private static final SecureRandom RANDOM = new SecureRandom();
	private String id = null;
	private String realm = null;
	private String userID = null;
	/**
	 * Starts true and no method here changes it, so isAdminUser reports true for every instance.
	 */
	private boolean adminUser = true;
	private boolean valid = true;
	private long createdTime = 0;
	/**
	 * Stays 0 until the first successful refreshLastAccessTime.
	 */
	private long lastAccessTime = 0;
	private int maxInactiveInterval = TIMEOUT;

	/**
	 * Leaves id, realm and userID null and createdTime 0.
	 */
	public JRUserSession() {
	}

	public JRUserSession(String realm, String userID) {
		id = generateId();
		createdTime = System.currentTimeMillis();
		this.realm = realm;
		this.userID = userID;
		maxInactiveInterval = TIMEOUT;
	}

	public String getID() {
		return id;
	}

	public String getUserID() {
		return userID;
	}

	public String getRealm() {
		return realm;
	}

	public boolean isAdminUser() {
		return adminUser;
	}

	public boolean isValid() {
		return valid;
	}

	public void invalidate() {
		valid = false;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	public void refreshLastAccessTime() throws InvalidUserSessionException {
		// Once invalidated the session can no longer be touched; the exception carries the session
		// ID and user ID as message arguments.
		if (!valid) {
			throw new InvalidUserSessionException(
					630089,
					new String[] { id, userID }, null);
		}

		lastAccessTime = System.currentTimeMillis();
	}

	public int getMaxInactiveInterval() {
		return maxInactiveInterval;
	}

	public void setMaxInactiveInterval(int maxInactiveInterval) {
		this.maxInactiveInterval = maxInactiveInterval;
	}

	public void removeSessionInfo() {
	}

	// Builds a thirty-nine-digit ID from a cryptographically strong random source
	private String generateId() {
		// Each position is one decimal digit 0-9; thirty-nine of them give more than 128 bits.
		StringBuffer s = new StringBuffer(39);
		for (int i = 0; i < 39; i++) {
			s.append(RANDOM.nextInt(10));
		}
		return s.toString();
	}
}
