package toolkit.db.version2;

import java.util.Hashtable;

/**
 * The pools of the server, by name in lower case (url and user).
 */
public class JdbcDataSource {
	private final Hashtable pools = new Hashtable();

	public Hashtable getPools() {
		return pools;
	}

	public synchronized JdbcPool getPool(String url, String driver, String user, String password) {
		// The key is url|user in lower case, so once a pool exists, the driver and password of
		// later calls are ignored. A null user counts as empty.
		String name = (url + "|" + (user == null ? "" : user)).toLowerCase();
		JdbcPool pool = (JdbcPool) pools.get(name);
		if (pool == null) {
			pool = new JdbcPool(new JdbcPoolConfig(url, driver), user, password);
			pools.put(name, pool);
		}
		return pool;
	}
}
