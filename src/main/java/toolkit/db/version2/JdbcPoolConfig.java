package toolkit.db.version2;

/**
 * The settings of a JDBC connection pool: where it connects, how long a connection lives (expire)
 * and may stay unused (idleExpire) in seconds, how many connections it holds (maxCount), how many
 * users may share one connection (share), and how often (attempt) and how many seconds apart
 * (interval) it tries to connect.
 */
public class JdbcPoolConfig {
	private final String url, driver;
	/**
	 * Defaults are one hour of life, ten idle minutes, 20 connections, no sharing, and three tries
	 * one second apart.
	 */
	private int expire = 3600, idleExpire = 600, maxCount = 20, share = 1, attempt = 3, interval = 1;

	public JdbcPoolConfig(String url, String driver) {
		this.url = url;
		this.driver = driver;
	}

	public String getURL() { return url; }
	public String getDriver() { return driver; }
	public int getExpire() { return expire; }
	public int getIdleExpire() { return idleExpire; }
	public int getMaxCount() { return maxCount; }
	public int getShare() { return share; }
	public int getAttempt() { return attempt; }
	public int getInterval() { return interval; }

	/**
	 * Values are stored as given, without range checks.
	 */
	public void setLimits(int expire, int idleExpire, int maxCount, int share, int attempt, int interval) {
		this.expire = expire;
		this.idleExpire = idleExpire;
		this.maxCount = maxCount;
		this.share = share;
		this.attempt = attempt;
		this.interval = interval;
	}
}
