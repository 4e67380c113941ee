package toolkit.db.version2;

import java.sql.SQLException;
import java.util.Enumeration;

/**
 * The server's JDBC pool service: its data source of pools, and closing of single connections
 * found by the hash code of their ConnectionInfo.
 */
public class PoolService {
	private final JdbcDataSource dataSource = new JdbcDataSource();

	public JdbcDataSource getJdbcDataSource() {
		return dataSource;
	}

	public void disconnect(int connectionHash) throws SQLException {
		for (Enumeration e = dataSource.getPools().elements(); e.hasMoreElements();) {
			JdbcPool pool = (JdbcPool) e.nextElement();
			// An array snapshot, so the search does not hold the pool's lock.
			ConnectionInfo[] infos = pool.getConnectionInfos();
			// Hash codes can repeat, so a match no longer in its pool is passed over. The first
			// match removed ends the search.
			for (int i = 0; i < infos.length; i++)
				if (infos[i].hashCode() == connectionHash && pool.disconnect(infos[i]))
					return;
		}
	}

	public void closeAll() {
		for (Enumeration e = dataSource.getPools().elements(); e.hasMoreElements();)
			((JdbcPool) e.nextElement()).closeAll();
	}
}
