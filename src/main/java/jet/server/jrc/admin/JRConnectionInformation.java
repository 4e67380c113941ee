/*
 * Adapts a ConnectionInfo to the ConnectionInformation view. The URL, expiry, count, share and
 * retry values are read from the connection's JDBC pool configuration. The user, start time, idle
 * time and lock number come directly from the ConnectionInfo. Nothing is cached, so each call
 * reflects the wrapped object at that moment.
 */
package jet.server.jrc.admin;

import jet.server.api.admin.ConnectionInformation;

import toolkit.db.version2.ConnectionInfo;

public class JRConnectionInformation implements ConnectionInformation{

	private ConnectionInfo connectionInfo = null;
	
	public JRConnectionInformation(ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	public ConnectionInfo getConnInfo() {
		return connectionInfo;
	}

	public void setConnInfo(ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	/**
	 * Every pool getter walks from connectionInfo to its pool configuration, so a null
	 * connectionInfo or pool makes the getter throw NullPointerException.
	 */
	@Override
	public String getUrl() {
		return connectionInfo.getJdbcPool().getConfig().getURL();
	}

	@Override
	public String getUser() {
		return connectionInfo.getUser();
	}

	@Override
	public int getExpire() {
		return connectionInfo.getJdbcPool().getConfig().getExpire();
	}

	@Override
	public int getIdleExpire() {
		return connectionInfo.getJdbcPool().getConfig().getIdleExpire();
	}

	@Override
	public int getMaxCount() {
		return connectionInfo.getJdbcPool().getConfig().getMaxCount();
	}

	@Override
	public int getShare() {
		return connectionInfo.getJdbcPool().getConfig().getShare();
	}

	@Override
	public int getAttempt() {
		return connectionInfo.getJdbcPool().getConfig().getAttempt();
	}

	@Override
	public int getInterval() {
		return connectionInfo.getJdbcPool().getConfig().getInterval();
	}

	@Override
	public int getStartTime() {
		return connectionInfo.getStartTime();
	}

	@Override
	public int getIdleTime() {
		return connectionInfo.getIdleTime();
	}

	@Override
	public int getLockNumber() {
		return connectionInfo.getLockNumber();
	}

}
