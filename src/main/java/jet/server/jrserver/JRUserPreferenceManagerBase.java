package jet.server.jrserver;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.GlobalDataService;

/**
 * User preferences of one realm, kept in the system database's props table: the defaults under
 * "realm_" + realm + "_" + prefName, each user's own values under that name + "_" + user. A
 * user's preferences are the defaults with the user's values over them. Loaded preferences are
 * cached in the subclass's cluster map. The defaults start from the application's defaults
 * (getAppDefaultPref) with the stored ones over them.
 */
public abstract class JRUserPreferenceManagerBase {
	/**
	 * Cache key of the defaults; unloadInvlaidUserPreferences always keeps it, so the defaults
	 * stay cached.
	 */
	private static final String DEFAULT_KEY = "";

	protected String realmPath;

	protected String realmName;

	protected String prefName;

	private final PropsTable propsTable;

	private final ClusterMap prefMap;

	protected JRUserPreferenceManagerBase(String realmPath, String realmName, String prefName) throws Exception {
		this.realmPath = realmPath;
		this.realmName = realmName;
		this.prefName = prefName;
		this.propsTable = GlobalDataService.getInstance().getPropsTable();
		// The map is fetched once, here; every later read and write of the cache goes through this
		// one map.
		this.prefMap = getPrefClusterMap();
	}

	protected abstract ClusterMap getPrefClusterMap() throws ClusterException;

	/** Whether saving drops the keys that the defaults don't have. */
	protected abstract boolean isFilterInvalidKeysOnSave();

	protected abstract Properties getAppDefaultPref();

	private String entryName(String user) {
		String name = "realm_" + realmName + "_" + prefName;
		// A null or empty user names the defaults' entry, so such a user reads and writes the
		// defaults.
		return user == null || user.length() == 0 ? name : name + "_" + user;
	}

	/** The values stored for a user (DEFAULT_KEY: the defaults), cached. */
	private synchronized Properties stored(String user) {
		String key = user == null ? DEFAULT_KEY : user;
		Properties p = (Properties) prefMap.get(key);
		if (p == null) {
			try {
				// On a database error the empty result is not cached, so the next call queries the
				// database again.
				p = propsTable.queryProp(entryName(key));
			} catch (java.sql.SQLException e) {
				jet.server.log.ServiceLogger.logError(e);
				return new Properties();
			}
			// A user with nothing stored is cached as an empty set, so the database is not queried
			// again for them.
			if (p == null)
				p = new Properties();
			prefMap.put(key, p);
		}
		return p;
	}

	private synchronized void store(String user, Properties p) throws IOException {
		String key = user == null ? DEFAULT_KEY : user;
		try {
			// The database is written first; the cache is updated only when the write succeeds, so
			// it never holds values that failed to save.
			propsTable.updateProp(entryName(key), p, true);
		} catch (java.sql.SQLException e) {
			throw new IOException(e.getMessage(), e);
		}
		prefMap.put(key, p);
	}

	public Properties getDefaultUserPreference() {
		// getAppDefaultPref must return a new object on each call, since the stored defaults are
		// put into it here.
		Properties p = getAppDefaultPref();
		p.putAll(stored(DEFAULT_KEY));
		return p;
	}

	public void saveDefaultUserPreference(Properties pps) throws IOException {
		// Copied so that later changes to pps do not reach the cached object.
		Properties p = new Properties();
		p.putAll(pps);
		store(DEFAULT_KEY, p);
	}

	public Properties getUserPreference(String user) {
		// Example: defaults a=1, b=2 and user values b=3 give a=1, b=3.
		Properties p = getDefaultUserPreference();
		p.putAll(stored(user));
		return p;
	}

	public void saveUserPreference(String user, Properties pps) throws IOException {
		Properties p = new Properties();
		p.putAll(pps);
		if (isFilterInvalidKeysOnSave())
			p.keySet().retainAll(getDefaultUserPreference().keySet());
		store(user, p);
	}

	/** Drops the user's own values, so the defaults apply. */
	public boolean useDefaultUserPreference(String user) {
		return useDefaultUserPreference(user, null);
	}

	/** Drops the user's own values but those of the excluded keys. */
	public boolean useDefaultUserPreference(String user, List<String> excludedKeys) {
		// With no excluded keys an empty set is stored, which hides nothing, so only the defaults
		// apply.
		Properties p = new Properties();
		if (excludedKeys != null) {
			Properties old = stored(user);
			for (String k : excludedKeys)
				if (old.containsKey(k))
					p.put(k, old.get(k));
		}
		try {
			store(user, p);
			return true;
		} catch (IOException e) {
			jet.server.log.ServiceLogger.logError(e);
			return false;
		}
	}

	/** The user's preferences whose keys start with area. */
	public Properties getUserPreference(String user, String area) {
		Properties all = getUserPreference(user);
		Properties p = new Properties();
		for (Iterator it = all.keySet().iterator(); it.hasNext();) {
			String k = (String) it.next();
			// A null area returns every key; otherwise the match is a plain, case-sensitive prefix
			// of the key.
			if (area == null || k.startsWith(area))
				p.put(k, all.get(k));
		}
		return p;
	}

	public String get(String user, String key) {
		return getUserPreference(user).getProperty(key);
	}

	public void set(String user, String key, String value) throws IOException {
		Properties p = new Properties();
		// Only the user's own stored values are copied, so the defaults are not written into the
		// user's entry.
		p.putAll(stored(user));
		p.setProperty(key, value);
		saveUserPreference(user, p);
	}

	/** Forgets the cached preferences of the users not named (they are read again when needed). */
	protected synchronized void unloadInvlaidUserPreferences(Enumeration userNames) {
		Set keep = new HashSet();
		while (userNames != null && userNames.hasMoreElements())
			keep.add(userNames.nextElement());
		keep.add(DEFAULT_KEY);
		// Iterates over a copy of the key set, because entries are removed from the map inside the
		// loop.
		for (Iterator it = new HashSet(prefMap.keySet()).iterator(); it.hasNext();) {
			Object k = it.next();
			if (!keep.contains(k))
				prefMap.remove(k);
		}
	}
}
