package jet.server.jrserver.monitor;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import jet.server.api.UserSession;
import jet.server.jrserver.JRUserSessionManager;

/**
 * The server's view of its user sessions for the monitor: lists them, sorts them, ends them, and
 * finds the HTTP session a user session was opened from. The session timeout is in minutes.
 */
public class JRUserSessionMonitor implements jet.server.api.monitor.UserSessionMonitor {

	/** Sort keys: 0 session id, 1 user id, 2 realm, 3 creation time, 4 last access time. */
	private static final int KEY_COUNT = 5;

	/**
	 * All session state is in the manager. This class keeps none of its own.
	 */
	private final JRUserSessionManager manager;

	public JRUserSessionMonitor(JRUserSessionManager manager) {
		this.manager = manager;
	}

	/**
	 * A snapshot taken at call time. Sessions added or ended afterwards are not reflected.
	 */
	public Vector getAllUserSessions() {
		Vector v = new Vector();
		for (Enumeration e = manager.getAllUserSessions(); e.hasMoreElements();)
			v.addElement(e.nextElement());
		return v;
	}

	/**
	 * A null userID matches nothing and gives an empty Vector.
	 */
	public Vector getAllUserSessionsByUserID(String userID) {
		Vector v = new Vector();
		for (Enumeration e = manager.getAllUserSessions(); e.hasMoreElements();) {
			UserSession s = (UserSession) e.nextElement();
			if (userID != null && userID.equals(s.getUserID()))
				v.addElement(s);
		}
		return v;
	}

	/**
	 * A copy of the sessions sorted by the keys in turn (the first decides first).
	 */
	public Vector getSortedUserSessions(Vector sessions, final int[] sortKeys) {
		// A null sessions Vector throws here. A null sortKeys returns an unsorted copy.
		Vector v = new Vector(sessions);
		if (sortKeys == null)
			return v;
		// Collections.sort is stable, so sessions equal on every key, or on an empty key array,
		// keep their input order.
		Collections.sort(v, new Comparator() {
			public int compare(Object o1, Object o2) {
				for (int i = 0; i < sortKeys.length; i++) {
					int c = compareKey((UserSession) o1, (UserSession) o2, sortKeys[i]);
					if (c != 0)
						return c;
				}
				return 0;
			}
		});
		return v;
	}

	private static int compareKey(UserSession s1, UserSession s2, int key) {
		// Keys wrap modulo KEY_COUNT, so 5 sorts like 0 and 7 like 2. A negative key keeps its
		// sign (-1 % 5 is -1) and falls to the default case, last access time.
		switch (key % KEY_COUNT) {
		case 0:
			// String.valueOf turns a null id into the text "null" instead of throwing.
			return String.valueOf(s1.getID()).compareTo(String.valueOf(s2.getID()));
		case 1:
			return String.valueOf(s1.getUserID()).compareTo(String.valueOf(s2.getUserID()));
		case 2:
			return String.valueOf(s1.getRealm()).compareTo(String.valueOf(s2.getRealm()));
		case 3:
			return Long.compare(s1.getCreationTime(), s2.getCreationTime());
		default:
			return Long.compare(s1.getLastAccessTime(), s2.getLastAccessTime());
		}
	}

	public void removeUserSessionBySessionID(String sessionID) {
		UserSession s = manager.getUserSession(sessionID);
		if (s != null)
			manager.logout(s);
	}

	public void removeUserSessionsByUserID(String userID) {
		// The sessions are collected first and logged out afterwards, so logout never changes the
		// enumeration being walked.
		Vector v = getAllUserSessionsByUserID(userID);
		for (int i = 0; i < v.size(); i++)
			manager.logout((UserSession) v.elementAt(i));
	}

	public void removeAllSelectedUserSessions(String[] sessionIDs) {
		// A null array does nothing. Ids with no session are skipped.
		for (int i = 0; sessionIDs != null && i < sessionIDs.length; i++)
			removeUserSessionBySessionID(sessionIDs[i]);
	}

	public void removeAllUserSessions() {
		// The list is taken as a snapshot before any logout, for the same reason as
		// removeUserSessionsByUserID.
		Vector v = getAllUserSessions();
		for (int i = 0; i < v.size(); i++)
			manager.logout((UserSession) v.elementAt(i));
	}

	/** In minutes; the manager's interval is in milliseconds. */
	public void setSessionTimeout(int sessionTimeout) {
		// For example, 30 minutes becomes 1,800,000 ms. Values above 35791 minutes overflow int.
		manager.setDefaultMaxInactiveInterval(sessionTimeout * 60000);
	}

	public int getSessionTimeout() {
		// Integer division truncates, so 90,000 ms reads back as 1 minute.
		return manager.getDefaultMaxInactiveInterval() / 60000;
	}

	/**
	 * The HTTP session with the given id that a user session was opened from, or null.
	 */
	public HttpSession getHttpSession(String javaSessionID) {
		// A linear scan over every user session. Extension objects that are not HttpSessions are
		// skipped, and a null javaSessionID matches none.
		for (Enumeration e = manager.getAllUserSessions(); e.hasMoreElements();) {
			Object o = manager.getExtObj(((UserSession) e.nextElement()).getID());
			if (o instanceof HttpSession && ((HttpSession) o).getId().equals(javaSessionID))
				return (HttpSession) o;
		}
		return null;
	}

	/**
	 * The id of the HTTP session the user session was opened from, or null.
	 */
	public String getHttpSessionID(String sessionID) {
		Object o = manager.getExtObj(sessionID);
		// Null when the session has no extension object or it is not an HttpSession.
		return o instanceof HttpSession ? ((HttpSession) o).getId() : null;
	}
}
