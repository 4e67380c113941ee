package toolkit.db.version2;

import java.sql.Connection;

/**
 * One connection of a pool: who it is for, when it was opened and last used, and how many users
 * hold it now (lockNumber). Times are in seconds.
 */
public class ConnectionInfo {
	private final JdbcPool pool;
	private final String user;
	final Connection connection;
	private final long started = System.currentTimeMillis();
	private long lastUsed = started;
	private int lockNumber;

	ConnectionInfo(JdbcPool pool, String user, Connection connection) {
		this.pool = pool;
		this.user = user;
		this.connection = connection;
	}

	public JdbcPool getJdbcPool() { return pool; }
	public String getUser() { return user; }
	public int getStartTime() { return (int) (started / 1000); }
	/**
	 * A held connection always reports zero idle seconds.
	 */
	public int getIdleTime() { return lockNumber > 0 ? 0 : (int) ((System.currentTimeMillis() - lastUsed) / 1000); }
	public int getLockNumber() { return lockNumber; }

	void lock() {
		lockNumber++;
		lastUsed = System.currentTimeMillis();
	}

	void unlock() {
		// Never goes below zero when released more often than locked.
		if (lockNumber > 0)
			lockNumber--;
		lastUsed = System.currentTimeMillis();
	}

	boolean isExpired() {
		long now = System.currentTimeMillis();
		JdbcPoolConfig c = pool.getConfig();
		// 1000L keeps the product a long, so large second counts cannot overflow int. The expire
		// limit applies even while held, idle time only while unheld.
		return now - started > c.getExpire() * 1000L || (lockNumber == 0 && now - lastUsed > c.getIdleExpire() * 1000L);
	}
}
