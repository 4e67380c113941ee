/*
 * Sets up and runs the server's profiling service as one shared instance. On construction it finds
 * or creates a "profile" database in the active realm's workspace, opens it and subscribes to
 * server events. Event data from the "TaskContext" and "TaskAuditor" topics is forwarded to two
 * collecting agencies that are loaded by class name. The service exposes performance counters,
 * aggregate totals from the task context table, and named profiling reports that run over the
 * profiling connection. newInstance must run before getInstance returns anything, and destroy
 * shuts the parts down and clears the shared instance.
 */
package jet.server.profiling;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.api.profiling.CollectingAgency;
import jet.server.db.Connector;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.db.transfer.ProfilingTransferHelp;
import jet.server.event.EventHandler;
import jet.server.event.Selector;
import jet.server.event.SelectorImpl;
import jet.server.event.Subscriber;
import jet.server.event.TopicEvent;
import jet.server.event.subscriber.SubscribeService;
import jet.server.log.ServiceLogger;
import jet.server.profiling.jreport.DefProfilingReport;
import jet.server.profiling.jreport.TaskContextTable;
import jet.server.profiling.net.RemoteFileSystemImpl;
import jet.server.rmi.RemoteObjectFactory;

public final class ProfilingServiceImpl implements ProfilingService,
		jet.server.api.profiling.ProfilingService {
	private static final long serialVersionUID = -6081093301513897814L;
	/**
	 * Stays null until newInstance succeeds, and becomes null again after a failed export or a
	 * call to destroy.
	 */
	private static ProfilingServiceImpl instance = null;

	private RemoteFileSystemImpl fileSystem = null;
	private SubscribeService subscribeService = null;
	private Connector connector = null;
	private Database database = null;

	/**
	 * Maps each profile name to its report. Registering a name a second time replaces the earlier
	 * report.
	 */
	private Hashtable profilingReports = new Hashtable();

	/**
	 * Receives data from both event topics. It stays null if its class could not be loaded.
	 */
	private CollectingAgency rptCollectingAgency = null;
	/**
	 * Receives only "TaskAuditor" data, and only when rptCollectingAgency also exists at
	 * initialisation time.
	 */
	private CollectingAgency reportCollectingAgency = null;

	/**
	 * Never creates the service, so it returns null before newInstance has run or after destroy.
	 */
	public static ProfilingServiceImpl getInstance() {
		return instance;
	}

	/**
	 * Synchronized so concurrent callers construct at most one instance. A RemoteException from
	 * the constructor or from exporting leaves instance null, so a later call tries again.
	 */
	public static synchronized ProfilingServiceImpl newInstance() {
		if (instance == null) {
			try {
				instance = new ProfilingServiceImpl();
				if (ServerEnv.shouldStartRMI())
					UnicastRemoteObject.exportObject(instance, CSUtil.parseInt(
							ServerEnv.getRMIServerFixedPort(), 0));
			} catch (RemoteException e) {
				ServiceLogger.logError(e);
				instance = null;
			}
		}

		return instance;
	}

	/**
	 * The agencies are destroyed before the database and connector are closed, and subscribers are
	 * removed last. The check on the static instance makes a second call do nothing.
	 */
	public void destroy() {
		if (instance != null) {
			if (rptCollectingAgency != null)
				rptCollectingAgency.destroy();
			if (reportCollectingAgency != null)
				reportCollectingAgency.destroy();
			if (database != null)
				((DatabaseImpl) database).close();
			if (connector != null)
				connector.destroy();
			if (subscribeService != null)
				subscribeService.destroyAllSubscribers();

			fileSystem = null;
			instance = null;
		}
	}

	public void registerToManager() {
		RemoteObjectFactory
				.register("42bab3c2-c4b4-471f-9b45-027a50f2f151", this);
		RemoteObjectFactory.register("8fc391bf-6f98-4c47-b6c2-9dd1c04a8413",
				fileSystem);
	}

	public PerformanceCounter getPerformanceCounter(String categoryName,
			String counterName) throws RemoteException {
		return CounterCategory.getCounter(null, categoryName, counterName);
	}

	/**
	 * An unknown category gives an empty array rather than null.
	 */
	public PerformanceCounter[] getPerformanceCounters(String categoryName)
			throws RemoteException {
		CounterCategory cc = CounterCategory.getCategory(null, categoryName);
		return cc != null ? cc.getCounters() : new PerformanceCounter[0];
	}

	/**
	 * The names are in the same order as the array from CounterCategory.getCategories.
	 */
	public String[] getCategories() throws RemoteException {
		CounterCategory[] categories = CounterCategory.getCategories();
		String[] names = new String[categories.length];

		for (int i = 0; i < categories.length; i++)
			names[i] = categories[i].getCategoryName();

		return names;
	}

	public void registerProfilingReport(ProfilingReport profilingReport) {
		profilingReports.put(profilingReport.getProfileName(), profilingReport);
	}

	/**
	 * The order comes from Hashtable key enumeration, not from the order of registration.
	 */
	public String[] getProfileNames() throws RemoteException {
		String[] names = new String[profilingReports.size()];

		int i = 0;

		for (Enumeration en = profilingReports.keys(); en.hasMoreElements();) {
			names[i] = (String) en.nextElement();
			i++;
		}

		return names;
	}

	/**
	 * Returns one row of totals over the task context table, keyed by the column labels the driver reports.
	 * MAX_PGS_TOTALS is formats times pages, so 3 formats of 10 pages count as 30. With no
	 * connector, no row or any error, the result is empty.
	 */
	public Properties getProfilingCounterValue() {
		if (connector != null) {
			try {
				Connection connection = connector.getConnection(10000L);
				Statement stmt = connection.createStatement();
				stmt.setEscapeProcessing(true);

				ResultSet rs = stmt
						.executeQuery("SELECT  COUNT(ID) AS NC_TSK_TOTALS,"
								+ "SUM(NC_RPT_FORMATS*NC_RPT_PAGES) AS SUM_PGS_TOTALS,"
								+ "SUM(VI_TSK_STATUS) AS NC_TSK_SUCCESSFUL,"
								+ "MAX(NC_RPT_FORMATS*NC_RPT_PAGES) AS MAX_PGS_TOTALS,"
								+ "SUM(TC_TSK_TOTAL) AS SUM_TSKTIME_TOTAL,"
								+ "MAX(TC_TSK_TOTAL) AS MAX_TSKTIME_TOTAL,"
								+ "SUM(TC_TSK_WAITED) AS SUM_TSKTIME_WAITED,"
								+ "MAX(TC_TSK_WAITED) AS MAX_TSKTIME_WAITED,"
								+ "SUM(TC_ENG_TOTAL) AS SUM_ENGTIME_TOTAL,"
								+ "MAX(TC_ENG_TOTAL) AS MAX_ENGTIME,"
								+ "SUM(NC_ENG_CONCURRENT) AS SUM_ENG_CONCURRENT,"
								+ "MAX(NC_ENG_CONCURRENT) AS MAX_ENG_CONCURRENT,"
								+ "SUM(VI_TSK_TYPE) AS NC_TSK_SCHEDULE FROM " + TaskContextTable.TABLENAME);

				Properties properties = new Properties();
				// An aggregate query with no GROUP BY always returns one row. On an empty table
				// COUNT yields 0 and the SUM and MAX columns yield SQL NULL, which the loop below
				// stores as "0".
				if (rs.next()) {
					ResultSetMetaData metaData = rs.getMetaData();
					int columns = metaData.getColumnCount();

					// JDBC column indexes start at 1, so the loop runs from 1 to columns
					// inclusive.
					for (int i = 1; i < columns + 1; i++) {
						String name = metaData.getColumnName(i);
						String value = rs.getString(i);
						if (value != null) {
							properties.put(name, value);
						} else {
							properties.put(name, "0");
						}
					}
					rs.close();
					stmt.close();
					connection.close();
					return properties;
				}
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}

		return new Properties();
	}

	/**
	 * Writes the report home and the connector's driver, url, user and password into the caller's
	 * own parameters, using empty strings for any that are missing. An unknown profile name or a
	 * missing connector raises RemoteException, and any failure in the report is wrapped in one as
	 * well.
	 */
	public String runReport(String profileName, Properties parameters)
			throws RemoteException {
		ProfilingReport profilingReport = (ProfilingReport) profilingReports
				.get(profileName);

		if (profilingReport == null || connector == null)
			throw new RemoteException("Can not found " + profileName
					+ " profiling report.");

		parameters.setProperty("jreport.rpthome", ServerEnv.homePath);

		parameters.setProperty("jrs.param$jdbc_driver", connector.getProperty(
				"driver", ""));
		parameters.setProperty("jrs.param$jdbc_url", connector.getProperty(
				"url", ""));
		parameters.setProperty("jrs.param$jdbc_user", connector.getProperty(
				"user", ""));
		parameters.setProperty("jrs.param$jdbc_password", connector.getProperty(
				"password", ""));

		try {
			// Uses put rather than setProperty because the value is a live Connection, not a
			// String.
			parameters
					.put("profilingdb.connection", connector.getConnection(10000L));
		} catch (SQLException sqle) {
			throw new RemoteException("", sqle);
		}

		try {
			return profilingReport.runReport(parameters);
		} catch (Exception ex) {
			throw new RemoteException("", ex);
		}
	}

	/**
	 * A missing workspace is created together with its profile database, appended and saved. A
	 * workspace that exists but lacks "profile" gets a new database, and the config is saved. The
	 * database must be open before getConnector is called. An open failure becomes a
	 * RemoteException, so newInstance returns null.
	 */
	private ProfilingServiceImpl() throws RemoteException {
		String realm = ServerEnv.getActiveRealm();
		Workspace workspace = WorkspaceManager.getInstance().workspaces(realm);

		if (workspace == null) {
			workspace = new WorkspaceImpl(realm);
			database = createDatabase(workspace);
			WorkspaceManager.getInstance()
					.append((WorkspaceImpl) workspace);
			WorkspaceManager.getInstance().saveConfig();
		} else {
			database = workspace.databases("profile");
			if (database == null) {
				database = createDatabase(workspace);
				WorkspaceManager.getInstance().saveConfig();
			}
		}

		if (database instanceof DatabaseImpl) {
			((DatabaseImpl) database).setTransferHelp(new ProfilingTransferHelp());
		}

		try {
			((DatabaseImpl) database).open();
		} catch (SQLException sqle) {
			throw new RemoteException(sqle.getLocalizedMessage());
		}

		ServiceLogger
				.logDebug(4640002, new String[] { realm, "profiling" }, 4);

		connector = ((DatabaseImpl) database).getConnector();
		fileSystem = new RemoteFileSystemImpl();

		if (ServerEnv.shouldStartRMI())
			UnicastRemoteObject.exportObject(fileSystem, CSUtil.parseInt(ServerEnv
					.getRMIServerFixedPort(), 0));

		subscribeService = SubscribeService.newInstance();

		// Create event receiver
		Subscriber profileDataReceiver = subscribeService
				.createSubscriber(new ProfileDataReceiver());

		// Create topic class selector to accept all class type of events.
		Selector topicClassSelector = new SelectorImpl("*", 32);
		topicClassSelector.enableAll();
		profileDataReceiver.addSelector(topicClassSelector);

		try {
			// If activation fails, the failure is only logged, and the service runs on without
			// receiving events.
			profileDataReceiver.activate();
			ServiceLogger.logEvent(6660002, 6);
		} catch (Exception e) {
			ServiceLogger.logEvent(6660003, 6);
		}

		try {
			// A class that cannot be found, instantiated or accessed is logged, and the field
			// stays null. Event routing then skips that agency.
			rptCollectingAgency = (CollectingAgency) Class.forName(
					"jet.server.profiling.jreport.RptServerCollectingAgency")
					.newInstance();
		} catch (InstantiationException ie) {
			ServiceLogger.logError(ie, 2);
		} catch (IllegalAccessException iae) {
			ServiceLogger.logError(iae, 2);
		} catch (ClassNotFoundException cnfe) {
			ServiceLogger.logError(cnfe, 2);
		}

		try {
			reportCollectingAgency = (CollectingAgency) Class.forName(
					"jet.server.profiling.jreport.ReportCollector")
					.newInstance();
		} catch (InstantiationException ie) {
			ServiceLogger.logError(ie, 2);
		} catch (IllegalAccessException iae) {
			ServiceLogger.logError(iae, 2);
		} catch (ClassNotFoundException cnfe) {
			ServiceLogger.logError(cnfe, 2);
		}

		// Cloned so that adding "database" and "restore.profiling" leaves the database's own
		// properties unchanged.
		Properties properties = (Properties) database.getProperties().clone();
		if (connector != null)
			properties.put("database", database);
		if (rptCollectingAgency != null) {
			// Passes the restore.profiling system property through to the agencies, using an empty
			// string when it is unset.
			properties.put("restore.profiling", System.getProperty(
					"restore.profiling", ""));
			rptCollectingAgency.init(properties);
			if (reportCollectingAgency != null)
				reportCollectingAgency.init(properties);
		}

		// Registers the two default reports that runReport can later find by their display names.
		registerProfilingReport(new DefProfilingReport("Reports Running Profile",
				"RptProfile.cls", "TaskRunningStat"));
		registerProfilingReport(new DefProfilingReport(
				"Frequently Accessed Reports", "FreqAccessStat.cls",
				"FreqAccessdStat"));
	}

	/**
	 * Routes "TaskContext" data to rptCollectingAgency only, and "TaskAuditor" data to both
	 * agencies. Each agency receives data only while it is non-null and isAlive. Event data is
	 * cast to Hashtable, and events on other topics are ignored.
	 */
	private final class ProfileDataReceiver implements EventHandler {

		public ProfileDataReceiver() {
		}

		public void process(TopicEvent topicEvent) {
			if ("TaskContext".equals(topicEvent.getTopic())
					&& rptCollectingAgency != null
					&& rptCollectingAgency.isAlive()) {
				rptCollectingAgency.collects((Hashtable) topicEvent.getData());
			}

			if (topicEvent.getTopic().equals("TaskAuditor")) {
				if (rptCollectingAgency != null
						&& rptCollectingAgency.isAlive())
					rptCollectingAgency.collects((Hashtable) topicEvent
							.getData());

				if (reportCollectingAgency != null
						&& reportCollectingAgency.isAlive()) {
					reportCollectingAgency.collects((Hashtable) topicEvent
							.getData());
				}
				return;

			}

		}
	}

	private Database createDatabase(Workspace workspace) {
		int serverPort = 8886;
		ExProperties dProperties = new ExProperties();
		try {
			dProperties.load(ServerEnv.homePath + "derby" + File.separator
					+ "derby.properties");
			serverPort = dProperties.getProperty("derby.drda.portNumber", 1527);
		} catch (Exception exp) {
			ServiceLogger.logError(exp);
		}
		Database database = new DatabaseImpl(workspace, "profile");
		database.setProperty("driver",
				"org.apache.derby.jdbc.ClientDriver");
		database.setProperty("user", "APP");
		database.setProperty("password", "APP");
		database.setProperty("auto-start-derbyservice", "true");
		StringBuffer url = new StringBuffer();
		url.append("jdbc:derby://localhost:").append(serverPort).append(
				"/profilingtable.").append(workspace.getName()).append(
				";create=true");
		database.setProperty("url", url.substring(0));
		((WorkspaceImpl) workspace).append(database);
		return database;
	}

}
