/*
 * Keeps live monitor sessions in a Hashtable keyed by session ID. login checks credentials with
 * MonitorEnv.isAdminUser and stores a new JRUserSession, and logout removes and invalidates it. It
 * also records per-user login times in a static map of two-slot LoginQueue objects and logout
 * times in a static Properties, both shared by every manager instance. The constructor reloads
 * both from login.properties and logout.properties in the bin folder under MonitorEnv's home path.
 * The times survive a restart only if saveLoginTime and saveLogoutTime are called.
 */
package jet.server.monitor.jrmon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.log.ServiceLogger;
import jet.server.monitor.api.UserSession;
import jet.server.monitor.api.UserSessionManager;

public class JRUserSessionManager implements UserSessionManager {

	protected Hashtable sessions = null;

	public JRUserSessionManager() {
		// Sets the static JRUserSession.TIMEOUT, so it applies to every session created
		// afterwards, including sessions from other managers.
		setDefaultMaxInactiveInterval(4 * 60 * 60 * 1000); // 4 hours

		sessions = new Hashtable();

		// The file name fields are instance initializers, which run before this constructor body,
		// so the paths are already set when the loaders read them.
		loadLoginTimes();
		loadLogoutTimes();
	}

	public Vector getAllUserSessions() {
		// Copies the current values into a new Vector, so the caller gets a snapshot that later
		// logins and logouts do not change.
		Vector sessionsVector = new Vector();

		Enumeration elements = sessions.elements();
		while (elements.hasMoreElements()) {
			sessionsVector.addElement(elements.nextElement());
		}

		return sessionsVector;
	}

	public UserSession getUserSession(String userId) {
		if (userId != null) {
			return (UserSession) sessions.get(userId);
		}
		return null;
	}

	public void setDefaultMaxInactiveInterval(int timeout) {
		JRUserSession.TIMEOUT = timeout;
	}

	public int getDefaultMaxInactiveInterval() {
		return JRUserSession.TIMEOUT;
	}

	public void removeAll() {
		UserSession userSession = null;
		Enumeration elements = sessions.keys();
		String key = null;
		while (elements.hasMoreElements()) {
			key = (String) elements.nextElement();
			userSession = (UserSession) sessions.get(key);
			// Invalidating before removal means a caller still holding the session sees isValid
			// false and gets an exception from refreshLastAccessTime.
			userSession.invalidate();

			sessions.remove(key);
		}
	}

	public UserSession login(String realm, String userId, String pwd) {
		UserSession us = null;
		// A session is created and stored only when MonitorEnv accepts the realm, user and
		// password; otherwise us stays null and null is returned.
		if (MonitorEnv.isAdminUser(realm, userId, pwd)) {
			us = new JRUserSession(realm, userId);
			sessions.put(us.getID(), us);
		}

		addLoginTime(userId, System.currentTimeMillis());

		return us;
	}

	/**
	 * Removes every entry whose key equals this session's ID, then marks the session invalid so
	 * later refreshLastAccessTime calls throw, and records the user's logout time.
	 */
	public void logout(UserSession userSession) {
		String sessionID = null;
		Enumeration elements = sessions.keys();

		while (elements.hasMoreElements()) {
			sessionID = (String) elements.nextElement();
			if (sessionID.equals(userSession.getID())) {
				sessions.remove(sessionID);
			}
		}

		userSession.invalidate();
		addLogoutTime(userSession.getUserID(), System.currentTimeMillis());
	}
	
	public void putUsersessions(UserSession usersession) {
		// Keyed by the session's own ID, so a session whose ID is already present replaces the old
		// entry.
		sessions.put(usersession.getID(), usersession);
	}
	

	private static Hashtable loginTimes = new Hashtable();
	private static Properties logoutTimes = new Properties();

	private void addLoginTime(String realmNamePlusUserName, long loginTime) {
		if (!loginTimes.containsKey(realmNamePlusUserName)) {
			LoginQueue loginq = new LoginQueue();
			loginq.addItem(loginTime);
			loginTimes.put(realmNamePlusUserName, loginq);
		} else {
			LoginQueue q = (LoginQueue) loginTimes.get(realmNamePlusUserName);
			q.addItem(loginTime);
		}
	}

	private void addLogoutTime(String realmNamePlusUserName, long loginTime) {
		logoutTimes.put(realmNamePlusUserName, Long.toString(loginTime));
	}

	public long getLastLoginTime(String realmNamePlusUserName) {
		if (!loginTimes.containsKey(realmNamePlusUserName)) {
			return 0; // no login times
		}

		LoginQueue loginq = (LoginQueue) loginTimes.get(realmNamePlusUserName);

		// Example: after logins at 100 and then 200 this returns 100; after a single login it
		// returns 0, because the queue needs two entries.
		return loginq.getLastItem(); // get second to most recent login time.
	}

	public long getLastLogoutTime(String realmNamePlusUserName) {
		if (!logoutTimes.containsKey(realmNamePlusUserName)) {
			return 0; // no logout times
		}

		// Times are kept as decimal strings so the Properties object can be stored and loaded as
		// it is.
		return Long.parseLong((String) logoutTimes.get(realmNamePlusUserName));
	}

	String loginFileName = MonitorEnv.getHomePath() + "bin" + File.separator
			+ "login.properties";
	String logoutFileName = MonitorEnv.getHomePath() + "bin" + File.separator
			+ "logout.properties";

	public void saveLoginTime() {
		Properties p = new Properties();
		Enumeration elements = loginTimes.keys();
		while (elements.hasMoreElements()) {
			String realmNameUserName = (String) elements.nextElement();
			// Only the most recent login per key is written; a queue holding 100 then 200 is saved
			// as 200.
			p.setProperty(realmNameUserName,
					Long.toString(((LoginQueue) loginTimes
							.get(realmNameUserName)).getCurItem()));
		}
		FileOutputStream s = null;
		try {
			File f = new File(loginFileName);
			if (f.exists()) {
				f.createNewFile();
			}
			s = new FileOutputStream(loginFileName);
			p.store(s, null);
			s.close();
		} catch (FileNotFoundException e) {
			ServiceLogger.logError(e, 3);
		} catch (IOException e) {
			ServiceLogger.logError(e, 3);
		}
	}

	public void saveLogoutTime() {

		FileOutputStream s = null;
		try {
			File f = new File(loginFileName);
			if (f.exists()) {
				f.createNewFile();
			}
			s = new FileOutputStream(logoutFileName);
			logoutTimes.store(s, null);
			s.close();
		} catch (FileNotFoundException e) {
			ServiceLogger.logError(e, 3);
		} catch (IOException e) {
			ServiceLogger.logError(e, 3);
		}
	}

	private void loadLoginTimes() {
		File f = new File(loginFileName);
		if (f.exists()) {

			FileInputStream s;
			try {
				s = new FileInputStream(f);
				Properties p = new Properties();
				p.load(s);
				Enumeration elements = p.propertyNames();
				while (elements.hasMoreElements()) {
					String realmNameUserName = (String) elements.nextElement();
					long lastTime = Long.parseLong(p
							.getProperty(realmNameUserName));
					// Each key reloads with one entry, so getLastLoginTime returns 0 for it until
					// the next login adds a second entry; after that it returns the loaded time.
					addLoginTime(realmNameUserName, lastTime);
				}

			} catch (FileNotFoundException e) {
				ServiceLogger.logError(e, 3);
			} catch (IOException e) {
				ServiceLogger.logError(e, 3);
			}
		}
	}
	private void loadLogoutTimes() {
		File f = new File(logoutFileName);
		if (f.exists()) {

			FileInputStream s;
			try {
				s = new FileInputStream(logoutFileName);
				// Loads straight into the static Properties, merging with any entries already
				// there.
				logoutTimes.load(s);
			} catch (FileNotFoundException e) {
				ServiceLogger.logError(e, 3);
			} catch (IOException e) {
				ServiceLogger.logError(e, 3);
			}
		}
	}
}
