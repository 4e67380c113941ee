package jet.server.jrc.quartz;

import java.sql.Connection;
import java.sql.SQLException;

import jet.server.db.Connector;
import jet.server.db.core.DatabaseImpl;

import org.quartz.utils.ConnectionProvider;

/**
 * {@link ConnectionProvider} 在 Schedule 服务中的实现类。是 Schedule 服务中自定义的一
 * 个数据库连接提供者，用于提供 {@link org.quartz.impl.jdbcjobstore.JobStoreSupport}
 * 及其子类的初始化。
 * 
 * 
 */
public class JRConnectionProvider implements ConnectionProvider {
	/**
	 * The database is captured when the provider is created.
	 */
	private DatabaseImpl database = QuartzEnv.getDatabase();
	private Connector connector;

	/**
	 * 实现接口方法。获取连接。
	 * 
	 * @throws SQLException 在创建连接时，可能抛出此异常。
	 */
	public Connection getConnection() throws SQLException {
		// Each call replaces the stored connector, so shutdown destroys only the most recent one.
		this.connector = this.database.getConnector();
		return connector.getConnection();
	}

	/**
	 * 实现接口方法。销毁连接。
	 * 
	 * @throws SQLException 在销毁连接时，可能抛出此异常。
	 */
	public void shutdown() throws SQLException {
		if (connector != null) {
			connector.destroy();
		}
	}
}
