/*
 * Builds the Quartz scheduler configuration for the report server and keeps two shared static
 * handles, the report database and the local schedule controller. createScheduler loads
 * quartz.properties from the bin folder under the report home, and buildDefaultEnv turns it into
 * Quartz properties. Those properties combine tunables read from the file, which fall back to
 * fixed defaults, with settings fixed in code. The database product name selects the JDBC delegate
 * and the row-lock SQL, and the database schema sets the table prefix. setDatabase must therefore
 * be called before createScheduler or buildDefaultEnv.
 */
package jet.server.jrc.quartz;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.Dbs;
import jet.server.intf.jrs.ScheduleControllerService;
import jet.server.log.ServiceLogger;
import jet.server.util.CreateDefExProperties;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

/**
 * @hidden
 */
public class QuartzEnv {
	/** quartz 属性文件名 */
	public static final String PROPERTIES_FILE = "org.quartz.properties";
	private static final String CONNECTION_PROVIDER_CLASS = "connectionProvider.class";
	/** jrs 存放调度信息表的表名前缀 */
	public static final String PROP_JOB_STORE_TABLE_PREFIX = "JR_QRTZ_";
	/** jrs 当前定时触发器名称前缀 */
	public static final String TRIGGER_PREFIX = "JR_TRG_";
	/** jrs 基本定时触发器名称前缀 */
	public static final String BASIC_TRIGGER_PREFIX = "JR_BASIC_TRG_";
	/** jrs 当前作业名称前缀 */
	public static final String JOB_PREFIX = "JR_JOB_";
	/** jrs 默认触发分组 */
	public static final String DETAULT_TRIGGER_GROUP = "JR_DETAULT_GROUP";
	/** jrs 触发器访问锁名称 */
	public static final String LOCKS_TRIGGER_ACCESS = "TRIGGER_ACCESS";
	/** jrs 作业访问锁名称 */
	public static final String LOCKS_JOB_ACCESS = "JOB_ACCESS";
	/** jrs 计划任务访问锁名称 */
	public static final String LOCKS_CALENDAR_ACCESS = "CALENDAR_ACCESS";
	/** jrs 状态访问锁名称 */
	public static final String LOCKS_STATE_ACCESS = "STATE_ACCESS";
	/** jrs 错过触发处理访问锁名称 */
	public static final String LOCKS_MISFIRE_ACCESS = "MISFIRE_ACCESS";
	/** jrs 报表定制数据库对象 */
	private static DatabaseImpl database = null;
	/** 报表定制作业控制器 */
	private static ScheduleControllerService scheduleController = null;

	/**
	 * 获取 bin 目录下quartz.properties文件的绝对路径
	 * 
	 * @return String quartz.properties文件路径:
	 */
	public static String getQuartzPropName() {
		// A separator is appended only when missing, so a home of "/opt/jr" or "/opt/jr/" both
		// give "/opt/jr/bin/quartz.properties" on Unix.
		String reportEnvPath = ReportEnv.homePath;
		if (!reportEnvPath.endsWith(File.separator)) {
			reportEnvPath = reportEnvPath + File.separator;
		}
		return reportEnvPath + "bin" + File.separator + "quartz.properties";
	}

	/**
	 * 使用默认的属性创建一个Scheduler对象
	 * 
	 * @param schedName
	 * @param schedInstId
	 * @return Scheduler
	 * @throws SchedulerException
	 */
	public static Scheduler createScheduler(String schedName, String schedInstId) throws SchedulerException {
		String filename = getQuartzPropName();
		ExProperties prop = new CreateDefExProperties(true);
		try {
			// Load failures are wrapped in SchedulerException so callers handle one exception
			// type.
			prop.load(filename);
		} catch (IOException e) {
			throw new SchedulerException(e);
		}
		StdSchedulerFactory schedFact = new StdSchedulerFactory();
		Properties props = buildDefaultEnv(prop);
		// These three are set after buildDefaultEnv, so the caller's name and id always win over
		// anything built from the file.
		props.setProperty("org.quartz.scheduler.instanceName", schedName);
		props.setProperty("org.quartz.scheduler.instanceId", schedInstId);
		props.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
		// initialize must precede getScheduler, which builds a scheduler from these properties or
		// returns one already registered under the same instance name.
		schedFact.initialize(props);
		return schedFact.getScheduler();
	}

	/**
	 * 根据Props文件实例化一个新的Properties对象
	 * 
	 * @return java.util.Properties
	 */
	public static Properties buildDefaultEnv(ExProperties prop) throws SchedulerException {
		// A null property set is rejected before any key is read.
		if (null == prop) {
			throw new SchedulerException("The properites of quartz.properties is null");
		}
		Properties props = new Properties();
		// Each tunable falls back to the given default when the file lacks it; with no threadCount
		// entry, for example, the pool gets "10" threads.
		props.setProperty("org.quartz.threadPool.threadCount",
				String.valueOf(prop.getProperty("org.quartz.threadPool.threadCount", 10)));
		props.setProperty("org.quartz.scheduler.idleWaitTime",
				String.valueOf(prop.getProperty("org.quartz.scheduler.idleWaitTime", 2000)));
		/* 将作业的执行优先级设为默认 */
		props.setProperty("org.quartz.threadPool.threadPriority", "5");
		props.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
		/*
		 * 根据服务器的集群开关设置集群属性
		 */
		props.setProperty("org.quartz.jobStore.isClustered", String.valueOf(ServerEnv.isClusterEnabled()));
		// Quartz uses the check-in interval (default 15000 ms) only when clustering is switched on
		// above.
		props.setProperty("org.quartz.jobStore.clusterCheckinInterval",
				String.valueOf(prop.getProperty("org.quartz.jobStore.clusterCheckinInterval", 15000)));
		/* 设置每次最多处理的错过触发的触发器数量 */
		props.setProperty("org.quartz.jobStore.maxMisfiresToHandleAtATime",
				String.valueOf(prop.getProperty("org.quartz.jobStore.maxMisfiresToHandleAtATime", 20)));
		// A trigger late by more than this many milliseconds (default 10000) counts as misfired.
		props.setProperty("org.quartz.jobStore.misfireThreshold",
				String.valueOf(prop.getProperty("org.quartz.jobStore.misfireThreshold", 10000)));
		// The empty default marks "not configured", which triggers detection from the database
		// product name below.
		String tmp = prop.getProperty("org.quartz.jobStore.driverDelegateClass", "");
		// Logs the delegate as read from the file; the same message is logged again once the final
		// choice is made.
		ServiceLogger.logDebug(4610021, tmp, 6);
		// Reads the static database, which must already be set through setDatabase.
		String productName = database.getProductDBName();
		if (null == tmp || 0 == tmp.length()) {
			// equalsIgnoreCase matches a bare name in any case, while startsWith (case-sensitive)
			// also accepts suffixed names; "Oracle Database", for example, selects OracleDelegate.
			// Names beginning "Adaptive Server Enterprise" map to MSSQLDelegate, and unmatched
			// products get StdJDBCDelegate.
			if (productName.equalsIgnoreCase("DB2") || productName.startsWith("DB2"))
				tmp = "org.quartz.impl.jdbcjobstore.DB2v8Delegate";
			else if (productName.equalsIgnoreCase("Oracle") || productName.startsWith("Oracle"))
				tmp = "org.quartz.impl.jdbcjobstore.oracle.OracleDelegate";
			else if (productName.equalsIgnoreCase("HSQL Database Engine")
					|| productName.startsWith("HSQL Database Engine"))
				tmp = "org.quartz.impl.jdbcjobstore.HSQLDBDelegate";
			else if (productName.equalsIgnoreCase("Microsoft SQL Server")
					|| productName.startsWith("Microsoft SQL Server") || productName.equalsIgnoreCase("SQL Server")
					|| productName.startsWith("SQL Server") || productName.equalsIgnoreCase("Adaptive Server Enterprise")
					|| productName.startsWith("Adaptive Server Enterprise"))
				tmp = "org.quartz.impl.jdbcjobstore.MSSQLDelegate";
			else
				tmp = "org.quartz.impl.jdbcjobstore.StdJDBCDelegate";
		}
		ServiceLogger.logDebug(4610021, tmp, 4);
		props.setProperty("org.quartz.jobStore.driverDelegateClass", tmp);
		// Jobs are stored through JRJobStoreSupport rather than a stock Quartz job store.
		props.setProperty("org.quartz.jobStore.class", "jet.server.jrc.quartz.JRJobStoreSupport");
		// Every Quartz table name is this prefix plus a suffix, qualified by the report database
		// schema.
		String tablePrefix = Dbs.fullTableName(database.getProperty("schema"), QuartzEnv.PROP_JOB_STORE_TABLE_PREFIX);
		ServiceLogger.logDebug(4610026, tablePrefix, 4);
		props.setProperty("org.quartz.jobStore.tablePrefix", tablePrefix);
		// With useProperties false, Quartz stores job data maps as serialized objects, not string
		// properties.
		props.setProperty("org.quartz.jobStore.useProperties", "false");
		/*
		 * 作业存储（JobStore）执行JDBC 操作的通用方式，假如你的事务是被管理容器（container-managed
		 * transaction)所管理且你不希望在作业存储时调用自定义的JDBC Connection的“setAutoCommit(false)”
		 * 方法，那么请将此项设置为true,通常此项都不需要开启true选项。
		 */
		props.setProperty("org.quartz.jobStore.dontSetAutoCommitFalse", "false");
		/*
		 * 将数据库连接的事务隔离级别设为可串行化
		 */
		props.setProperty("org.quartz.jobStore.txIsolationLevelSerializable", "true");
		/* 数据源名 */
		props.setProperty("org.quartz.jobStore.dataSource", "quartzDS");
		/* 带入JRConnectionProvider 完成数据源的定制 */
		props.setProperty("org.quartz.dataSource.quartzDS.connectionProvider.class",
				"jet.server.jrc.quartz.JRConnectionProvider");
		/*
		 * 完全替代默认的"SELECT * FROM JR_QRTZ_LOCKS WHERE LOCK_NAME = ? FOR UPDATE"
		 * ，StdRowLockSemaphore 作业存储需使用该项
		 */
		StringBuffer locksqlSB = null;
		// Only names matching "Microsoft SQL Server" get the table hints; with a prefix T the lock
		// query is "SELECT * FROM TLOCKS WITH(ROWLOCK, UPDLOCK) WHERE LOCK_NAME = ?". Every other
		// product, including ones matched as "SQL Server" above, gets "... FOR UPDATE".
		if (productName.equalsIgnoreCase("Microsoft SQL Server") || productName.startsWith("Microsoft SQL Server")) {
			locksqlSB = new StringBuffer(
					"SELECT * FROM ").append(tablePrefix).append("LOCKS WITH(ROWLOCK, UPDLOCK)");
			locksqlSB.append(" WHERE LOCK_NAME = ?");
		} else {
			locksqlSB = new StringBuffer("SELECT * FROM ").append(tablePrefix)
					.append("LOCKS");
			locksqlSB.append(" WHERE LOCK_NAME = ? FOR UPDATE");
		}
		props.setProperty("org.quartz.jobStore.selectWithLockSQL", locksqlSB.toString());
		return props;
	}

	/**
	 * 获取JR数据库对象
	 * 
	 * @return DatabaseImpl 数据库对象
	 */
	public static DatabaseImpl getDatabase() {
		return database;
	}

	/**
	 * 设置JR操作数据库对象
	 * 
	 * @param db
	 */
	public static void setDatabase(DatabaseImpl db) {
		// Must run before buildDefaultEnv, which reads the product name and schema from this
		// object.
		QuartzEnv.database = db;
	}

	/**
	 * 获得本地调度器
	 * 
	 * @return ScheduleControllerService
	 */
	public static ScheduleControllerService getScheduleController() {
		return scheduleController;
	}

	/**
	 * 设置本地调度器
	 * 
	 * @param scheduleController
	 */
	public static void setScheduleController(ScheduleControllerService scheduleController) {
		// Stored in a static field, so one controller is shared by every caller in the process.
		QuartzEnv.scheduleController = scheduleController;
	}
}
