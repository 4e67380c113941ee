package jet.server.jrc.quartz;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import jet.server.log.ServiceLogger;

import org.quartz.JobPersistenceException;
import org.quartz.SchedulerConfigException;
import org.quartz.impl.jdbcjobstore.AttributeRestoringConnectionInvocationHandler;
import org.quartz.impl.jdbcjobstore.JobStoreSupport;
import org.quartz.spi.ClassLoadHelper;
import org.quartz.spi.SchedulerSignaler;
import org.quartz.utils.DBConnectionManager;

/**
 * Schedule 服务中提供的一个 {@link JobStoreSupport} 的实现类。此类是对 {@link JobStoreSupport} 的一个扩展，用于增加对于各种数据库的支持。
 * 
 */
public class JRJobStoreSupport extends JobStoreSupport {

	// 是否为 Oracle 数据库类型
	private boolean isOracle = false;

	// 是否为 Derby 数据库类型
	private boolean isDerby = false;

	// 是否为 DB2 数据库类型
	private boolean isDB2 = false;

	// 是否为 MySQL 数据库类型
	private boolean isMySQL = false;

	/**
	 * At most one flag is set; together they pick the isolation level in
	 * getNonManagedTXConnection.
	 */
	private boolean isASE = false;
	private boolean isInformix = false;
	private boolean isMSSQL = false;

	/**
	 * 实现父类的初始化方法。用于初始化一个 {@link JobStoreSupport} 对象。在初始化过程中主要是对当前使用的数据库进行识别，用于后面连接对象的初始化 。
	 * 
	 * @param loadHelper 类加载器对象。
	 * @param signaler 一个 {@link SchedulerSignaler} 接口的实例对象。
	 * @throws SchedulerConfigException
	 *             提供给连接初始化过程使用的配置文件有问题时，抛出此异常。
	 */
	@Override
	public void initialize(ClassLoadHelper loadHelper,
			SchedulerSignaler signaler) throws SchedulerConfigException {
		// 调用父类初始化方法。
		super.initialize(loadHelper, signaler);

		// 获取数据库的名称。
		String dbName = QuartzEnv.getDatabase().getProductDBName();
		// 判断是否是 Oracle 数据库类型。
		if (dbName.equalsIgnoreCase("Oracle") || dbName.startsWith("Oracle")) {
			isOracle = true;
		} // 判断是否是 Derby 数据库类型。
		else if (dbName.equalsIgnoreCase("Apache Derby")
				|| dbName.startsWith("Apache Derby")) {
			isDerby = true;
		} // 判断是否是 DB2 数据库类型。
		else if (dbName.equalsIgnoreCase("DB2") || dbName.startsWith("DB2")) {
			isDB2 = true;
		} // 判断是否是 MySQL 数据库类型。
		else if (dbName.equalsIgnoreCase("MySQL") || dbName.startsWith("MySQL")) {
			isMySQL = true;
		} else if (dbName.equalsIgnoreCase("Adaptive Server Enterprise")
				|| dbName.startsWith("Adaptive Server Enterprise")) {
			isASE = true;
		} else if (dbName.equalsIgnoreCase("Informix Dynamic Server")
				|| dbName.startsWith("Informix")) {
			isInformix = true;
		} else if (dbName.equalsIgnoreCase("Microsoft SQL Server")
				|| dbName.startsWith("Microsoft SQL Server")) {
			isMSSQL = true;
		}
		// 输出数据库名称及连接设置的日志
		ServiceLogger.logDebug(6610022,
				new Object[]{ dbName, isDontSetAutoCommitFalse(), isTxIsolationLevelSerializable() }, 6);
	}

	/**
	 * 重写吧父类获取非“被管理”的连接方法。用于获取数据库连接，这里不需要使用一个事务。
	 * 
	 * @return 返回获取的数据库连接。
	 * @throws JobPersistenceException
	 *             获取连接的过程中出现异常，将抛出 {@link JobPersistenceException} 异常。
	 */
	@Override
	protected Connection getNonManagedTXConnection()
			throws JobPersistenceException {
		Connection conn = null;
		try {
			// 获取一个数据库连接。
			conn = DBConnectionManager.getInstance().getConnection(
					getDataSource());
		} catch (SQLException sqle) {
			// 出现异常，将抛出 JobPersistenceException 异常。
			throw new JobPersistenceException(
					"Failed to obtain DB connection from data source '"
							+ getDataSource() + "': " + sqle.toString(), sqle);
		} catch (Throwable e) {
			// 对于其它异常。也是封装为 JobPersistenceException 异常。
			throw new JobPersistenceException(
					"Failed to obtain DB connection from data source '"
							+ getDataSource() + "': " + e.toString(), e,
					JobPersistenceException.ERR_PERSISTENCE_CRITICAL_FAILURE);
		}

		if (conn == null) {
			// 连接为空时，抛出异常。
			throw new JobPersistenceException(
					"Could not get connection from DataSource '"
							+ getDataSource() + "'");
		}

		// 使用属性自动恢复连接。
		conn = getAttributeRestoringConnection(conn);

		try {
			// 设置事务隔离级别。
			if (isOracle || isMySQL || isASE || isInformix || isMSSQL) {
				// Oracle、MySQL、ASE、INFORMIX、MSSQL 数据库类型。
				conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			} else if (isDerby || isDB2) {
				// Derby、DB2 数据库类型。
				conn.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			} else if (isTxIsolationLevelSerializable()) {
				conn.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			}

			if (!isDontSetAutoCommitFalse()) {
				// 设置自动提交值。
				conn.setAutoCommit(false);
			}

		} catch (SQLException e) {
			// An SQLException while setting up is only logged; the connection is still returned
			// with whatever settings took effect.
			ServiceLogger.logError(e);
		} catch (Throwable e) {
			try {
				conn.close();
			} catch (Throwable tt) {
			}

			throw new JobPersistenceException("Failure setting up connection.",
					e);
		}

		return conn;
	}

	/**
	 * 获取一个自动恢复属性的连接。
	 * 
	 * @param conn 需要检测的基本连接对象。
	 * @return 返回自动恢复属性的连接。即使用 {@link AttributeRestoringConnectionInvocationHandler} 代理对象包装基本连接。
	 */
	@Override
	protected Connection getAttributeRestoringConnection(Connection conn) {
		return (Connection) Proxy.newProxyInstance(Thread.currentThread()
				.getContextClassLoader(), new Class[]{Connection.class},
				new AttributeRestoringConnectionInvocationHandler(conn) {

					/**
					 * AttributeRestoringConnectionInvocationHandler 对象的调用方法。
					 * 
					 * @param proxy 代理对象。
					 * @param method 需要调用的方法。
					 * @param args 需要传递的参数。
					 * @return 返回调用的结果对象。
					 * @throws Throwable
					 *             方法执行的过程可能会抛出的异常。
					 */
					@Override
					public Object invoke(Object proxy, Method method,
							Object[] args) throws Throwable {
						// These three calls go to the handler, which records the original value or
						// restores it, instead of going straight to the wrapped connection.
						if (method.getName().equals("setAutoCommit")) {
							setAutoCommit((Boolean) args[0]);
						} else if (method.getName().equals(
								"setTransactionIsolation")) {
							setTransactionIsolation((Integer) args[0]);
						} else if (method.getName().equals("close")) {
							close();
						} else {
							try {
								return method.invoke(conn, args);
							} catch (InvocationTargetException e) {
								// Unwrapping rethrows the driver's own exception rather than the
								// reflective wrapper.
								throw e.getCause();
							}
						}
						return null;
					}

				});
	}

	/**
	 * 在锁的作用范围内执行指定的回调函数。重写父类的方法。在此方法中将调用 {@link #executeInNonManagedTXLock(String, org.quartz.impl.jdbcjobstore.JobStoreSupport.TransactionCallback)}方法。
	 * 
	 * @param lockName 使用的锁定名称。
	 * @param callback 自定义的一个回调函数实现类。
	 * @return 返回回调函数的执行结果。
	 * @throws JobPersistenceException
	 *             操作过程可能会抛出的异常。
	 */
	@Override
	protected Object executeInLock(String lockName,
			JobStoreSupport.TransactionCallback callback)
			throws JobPersistenceException {
		// Always runs with a non-managed transaction, whatever the parent's default is.
		return executeInNonManagedTXLock(lockName, callback);
	}

	protected void rollbackConnection(Connection conn) {
		if (conn != null) {
			try {
				conn.rollback();
			} catch (SQLException e) {
				ServiceLogger.logError(e);
				getLog().error(
						"Couldn't rollback jdbc connection. " + e.getMessage(),
						e);
			}
		}
	}

	/**
	 * 在锁的作用范围内，执行指定的回调函数。 用于执行一个自定义的回调函数。
	 * 
	 * @param lockName 使用的事务锁定名称。
	 * @param callback 一个自定义的回调函数实现对象。
	 * @return 返回回调函数的执行结果。
	 * @throws JobPersistenceException
	 *             执行过程可能会抛出的异常。
	 */
	@Override
	protected Object executeInNonManagedTXLock(String lockName,
			JobStoreSupport.TransactionCallback callback)
			throws JobPersistenceException {
		boolean transOwner = false;
		Connection conn = null;
		try {
			// 对于 LockName 锁，检测锁的占有情况。
			if (lockName != null) {
				// If we aren't using db locks, then delay getting DB connection
				// until after acquiring the lock since it isn't needed.
				// 检测锁处理器是否需要一个连接。
				if (getLockHandler().requiresConnection()) {
					// 获取一个数据库连接，并赋值给数据库连接对象。
					conn = getNonManagedTXConnection();
				}

				// 获取锁的执行情况。
				transOwner = getLockHandler().obtainLock(conn, lockName);
			}

			// 如果连接依然为空，则再次尝试获取一个连接对象。
			if (conn == null) {
				conn = getNonManagedTXConnection();
			}

			// 执行回调函数并提交。
			final Object result = callback.execute(conn);
			// The commit happens inside the lock; the finally block releases the lock before the
			// connection is cleaned up.
			commitConnection(conn);
			return result;
		} catch (JobPersistenceException e) {
			ServiceLogger.logError(e);
			rollbackConnection(conn);
			throw e;
		} catch (RuntimeException e) {
			ServiceLogger.logError(e);
			rollbackConnection(conn);
			int transactionIsolation = 0;
			try {
				// conn may be null here; the resulting exception is swallowed and 0 is reported.
				transactionIsolation = conn.getTransactionIsolation();
			} catch (Exception ignore) {
			}

			throw new JobPersistenceException("TransactionIsolationLevel="
					+ transactionIsolation + ", lockName=" + lockName
					+ ", unexpected runtime exception: " + e.getMessage(), e);
		} finally {
			try {
				releaseLock(conn, lockName, transOwner);
			} finally {
				cleanupConnection(conn);
			}
		}
	}
}
