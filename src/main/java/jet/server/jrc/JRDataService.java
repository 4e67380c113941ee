/*
 * Opens a realm's table database and builds the table objects that server services reach through
 * the getters. initialize finds or creates the realm's workspace and its "realmtables" database,
 * with a local Derby client setup as the default. It opens that database and creates the tables in
 * dependency order, all sharing one UpdateDetailsTable. It then merges and drops the versioned
 * dynamic-connection tables, and can restore the database from a file named by a system property.
 * setSchdulingService runs after opening to wire the completed-task table, either local or remote.
 * quit closes the tables and shuts the database down, destroy also removes it from the saved
 * workspace configuration, and clearMem closes everything and clears state.
 */
package jet.server.jrc;

import java.io.File;
import java.io.IOException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.CompletedTaskTable;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.db.Database;
import jet.server.api.db.Table;
import jet.server.api.db.Workspace;
import jet.server.db.CompletedTable;
import jet.server.db.CompletedTableImpl;
import jet.server.db.Connector;
import jet.server.db.SchdLastExeTimeTable;
import jet.server.db.SchdLastExeTimeTableImpl;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.UpdateDetailsTableImpl;
import jet.server.db.VersionController;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.Dbs;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.db.dao.CRDInfoDAO;
import jet.server.db.dao.CompletedCRDInfoDAO;
import jet.server.db.dao.CustomFieldDAO;
import jet.server.db.dao.CustomFieldValueDAO;
import jet.server.db.dao.DashboardListenerInfoDAO;
import jet.server.db.dao.DynamicSecurityDAO;
import jet.server.db.dynamiccon.DynamicConnectionTable;
import jet.server.db.dynamiccon.DynamicConnectionUserMappingTable;
import jet.server.db.dynbvelename.DynamicBVElementDisplayNameMappingTable;
import jet.server.db.dynbvelename.DynamicBVElementDisplayNameTable;
import jet.server.db.lc.AliasMappingKeyTable;
import jet.server.db.lc.AliasMappingTable;
import jet.server.db.nls.ResourceNLSTable;
import jet.server.db.paramlist.HistoryParamListTableImpl;
import jet.server.db.quartz.BlobTriggersTable;
import jet.server.db.quartz.CalendarsTable;
import jet.server.db.quartz.CronTriggersTable;
import jet.server.db.quartz.FiredTriggersTable;
import jet.server.db.quartz.JobDetailsTable;
import jet.server.db.quartz.JobListenersTable;
import jet.server.db.quartz.LocksTable;
import jet.server.db.quartz.PausedTriggerGrpsTable;
import jet.server.db.quartz.SchedulerStateTable;
import jet.server.db.quartz.SimpleTriggersTable;
import jet.server.db.quartz.TriggerListenersTable;
import jet.server.db.quartz.TriggersTable;
import jet.server.db.resource.AliasTable;
import jet.server.db.resource.AliasTableImpl;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.DynamicNodeTableImpl;
import jet.server.db.resource.FolderTableImpl;
import jet.server.db.resource.NodeTableImpl;
import jet.server.db.resource.ResourceMapTable;
import jet.server.db.resource.ResourceMapTableImpl;
import jet.server.db.resource.ResourceNodeTableImpl;
import jet.server.db.resource.VersionNodeTableImpl;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclEntryTableImpl;
import jet.server.db.security2.AclTable;
import jet.server.db.security2.AclTableImpl;
import jet.server.db.security2.AclsWithResourceTable;
import jet.server.db.security2.AclsWithResourceTableImpl;
import jet.server.db.security2.ExtendAclEntryTable;
import jet.server.db.security2.ExtendAclEntryTableImpl;
import jet.server.db.security2.GUProfileTable;
import jet.server.db.security2.GUProfileTableImpl;
import jet.server.db.security2.GroupProfileTable;
import jet.server.db.security2.GroupProfileTableImpl;
import jet.server.db.security2.GroupTable;
import jet.server.db.security2.GroupTableImpl;
import jet.server.db.security2.OrganizationTable;
import jet.server.db.security2.OrganizationTableImpl;
import jet.server.db.security2.RGProfileTable;
import jet.server.db.security2.RGProfileTableImpl;
import jet.server.db.security2.RoleProfileTable;
import jet.server.db.security2.RoleProfileTableImpl;
import jet.server.db.security2.RoleTable;
import jet.server.db.security2.RoleTableImpl;
import jet.server.db.security2.UserProfileTable;
import jet.server.db.security2.UserProfileTableImpl;
import jet.server.db.security2.UserTable;
import jet.server.db.security2.UserTableImpl;
import jet.server.db.storage.StorageResourceTable;
import jet.server.db.transfer.RealmDBTransferHelp;
import jet.server.db.version.CatalogVersionTableImpl;
import jet.server.db.version.DynamicResultVersionTableImpl;
import jet.server.db.version.LCVersionTableImpl;
import jet.server.db.version.ReportVersionTableImpl;
import jet.server.db.version.ResultVersionTableImpl;
import jet.server.intf.jrs.DataService;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.version.CatalogVersionTable;
import jet.server.intf.version.DynamicResultVersionTable;
import jet.server.intf.version.LCVersionTable;
import jet.server.intf.version.ReportVersionTable;
import jet.server.intf.version.ResultVersionTableNew;
import jet.server.jrc.quartz.JRQuartzDataManagerImpl;
import jet.server.jrc.quartz.QuartzEnv;
import jet.server.jrserver.JRCompletedTaskTable;
import jet.server.jrserver.JRResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.storage.StorageEnv;
import jet.server.trigger.TriggerTableImpl;

public class JRDataService implements DataService {

	/**
	 * Created before every other table in initialize because most table factories below receive
	 * it; it is closed after the other tables in quit.
	 */
	private UpdateDetailsTableImpl updateDetailsTable = null;

	private StorageResourceTable storageResourceTable = null;
	private NodeTableImpl nodeTable = null;
	private FolderTableImpl folderTable = null;
	private ResourceNodeTableImpl resourceNodeTable = null;
	private AliasTable aliasTable = null;
	private VersionNodeTableImpl versionNodeTable = null;
	private CompletedTaskTable completedTaskTable = null;
	private ResultVersionTable resultVersionTable = null;
	private VersionAmountLimitTable versionAmountLimitTable = null;
	private CompletedTable completedTable = null;
	private CatalogVersionTable catalogVersionTable = null;
	private LCVersionTable lcVersionTable = null;
	private ReportVersionTable reportVersionTable = null;
	private ResultVersionTableNew resultVersionTableNew = null;
	private OrganizationTable organizationTable = null;
	private UserTable userTable = null;
	private UserProfileTable userProfileTable = null;
	private RoleTable roleTable = null;
	private AclTable aclTable = null;
	private AclEntryTable aclEntryTable = null;
	private RoleProfileTable roleProfileTable = null;
	private GroupTable groupTable = null;
	private GroupProfileTable groupProfileTable = null;
	private RGProfileTable rgProfileTable = null;
	private GUProfileTable guProfileTable = null;
	private ExtendAclEntryTable extendAclEntryTable = null;
	private DynamicNodeTable dynamicNodeTable = null;
	private DynamicResultVersionTable dynamicResultVersionTable = null;
	private ResourceMapTable resourceMapTable = null;
	private SchdLastExeTimeTable schdLastExeTimeTable = null;
	private AclsWithResourceTable aclsWithResourceTable = null;
	private TriggersTable triggersTable = null;
	private LocksTable locksTable = null;
	private PropsTable propsTable = null;
	private AliasMappingKeyTable aliasMappingKeyTable = null;
	private AliasMappingTable aliasMappingTable = null;
	private DynamicConnectionTable dynamicConnectionTable = null;
	private DynamicConnectionUserMappingTable dynamicDbUserMappingTable = null;
	private DynamicBVElementDisplayNameTable dynamicDisplayNameTable = null;
	private DynamicBVElementDisplayNameMappingTable dynamicDisplayNameMappingTable = null;
	private ResourceNLSTable resourceNLSTable = null;

	/**
	 * Set to true only as the last step of a successful initialize; quit does nothing while it is
	 * false, and initialize's finally block uses it to decide whether to close the database after
	 * a failure.
	 */
	private boolean open = false;
	/**
	 * Decides the CompletedTable role: admin instances configure, register and close the local
	 * CompletedTableImpl, while non-admin instances in a licensed cluster fetch a remote one
	 * instead.
	 */
	private boolean admin = false;
	/**
	 * True when the realm name equals the server's active realm, ignoring case; only then are
	 * StorageEnv, TriggerTableImpl and QuartzEnv set up, and only then is StorageEnv closed in
	 * quit.
	 */
	private boolean isActiveRealm = false;

	/**
	 * Kept only for the remote CompletedTable lookup that non-admin instances make in
	 * setSchdulingService; port at the next line serves the same lookup.
	 */
	private String propertiesPath = null;
	private int port;

	/**
	 * The workspace's "realmtables" database; the code below treats it as a DatabaseImpl for open,
	 * close, remove and connector access.
	 */
	private Database database = null;
	/**
	 * Taken from the DatabaseImpl right after open; it is used to issue the HSQL shutdown and is
	 * destroyed in clearMem or when initialize fails.
	 */
	private Connector connector;

	private String realmName = null;

	/**
	 * Creates an instance with no database and no tables, so every table getter returns null.
	 */
	public JRDataService() {

	}

	/**
	 * Opens the named realm straight away; any exception from initialize reaches the caller after
	 * the database has been closed.
	 */
	public JRDataService(String realmName) throws Exception {
		initialize(realmName);
	}

	/**
	 * Only admin instances open a database here, and always the server's active realm; non-admin
	 * instances just store the path and port for the later remote lookup and stay unopened.
	 */
	public JRDataService(boolean admin, String propertiesPath, int port)
			throws Exception {

		this.admin = admin;
		this.propertiesPath = propertiesPath;
		this.port = port;
		if (admin) {
			String realmName = ServerEnv.getActiveRealm();
			initialize(realmName);
		}

	}

	public String getRealmName() {
		return realmName;
	}

	/**
	 * Steps run in a fixed order: resolve the database, open it, take its connector, create tables
	 * (parents before the tables whose factories take them), migrate the old dynamic-connection
	 * tables, then restore if asked; open becomes true only after all of these.
	 */
	private void initialize(String realmName) throws Exception {
		this.realmName = realmName;
		// The comparison ignores case, so "Default" and "default" both count as the active realm.
		isActiveRealm = realmName.equalsIgnoreCase(ServerEnv.getActiveRealm());
		String propertiesFolder = ServerEnv.propertiesPath;
		// Creates the server properties folder, and any missing parents, if it does not exist yet.
		File tmp = new File(propertiesFolder);
		if (!tmp.exists()) {
			tmp.mkdirs();
		}
		// A realm with no workspace gets a new one holding a default database, and the
		// configuration is saved so that the new entry is persisted.
		Workspace ws = WorkspaceManager.getInstance().workspaces(realmName);
		if (ws == null) {
			WorkspaceImpl newWs = new WorkspaceImpl(realmName);
			database = createDatabase(newWs);

			WorkspaceManager.getInstance().append(newWs);

			ServiceLogger.logDebug("***will save Database configuration...invoked by JRDataService.init()");
			WorkspaceManager.getInstance().saveConfig();
		}
		else {
			// An existing workspace that lacks a "realmtables" database gets the default Derby
			// one, and the configuration is saved the same way.
			database = ws.databases("realmtables");
			if (database == null) {
				database = createDatabase(ws);
				WorkspaceManager.getInstance().saveConfig();
			}
		}

		if(database instanceof DatabaseImpl)
		{
			((DatabaseImpl)database).setTransferHelp(new RealmDBTransferHelp());
		}
		
		// An SQLException from open is only logged; initialization goes on to fetch the connector
		// and create the tables anyway.
		try
		{
			((DatabaseImpl) database).open();
		}
		catch(SQLException e)
		{
			ServiceLogger.logError(e);
		}

		connector = ((DatabaseImpl) database).getConnector();

		// Any exception in table setup is logged and rethrown; because open is still false at that
		// point, the finally block closes the database and destroys the connector.
		try {
			storageResourceTable = new StorageResourceTable(database);
			if (isActiveRealm)
				StorageEnv.init((DatabaseImpl) database);
			// This instance is passed to nearly every factory below, so it must exist before them.
			updateDetailsTable = UpdateDetailsTableImpl.newInstance(database);
			
			propsTable = new PropsTable(database, updateDetailsTable);
			
			groupTable = GroupTableImpl.newInstance(database, updateDetailsTable);
			nodeTable = NodeTableImpl.newInstance(database, updateDetailsTable);
			// The folder, resource-node and version-node tables take nodeTable, so nodeTable is
			// created first.
			folderTable = FolderTableImpl.newInstance(database, nodeTable, updateDetailsTable);
			resourceNodeTable = ResourceNodeTableImpl.newInstance(database, nodeTable, updateDetailsTable);
			versionNodeTable = VersionNodeTableImpl.newInstance(database, nodeTable, updateDetailsTable);
			aliasTable = AliasTableImpl.newInstance(database, updateDetailsTable);
			catalogVersionTable = CatalogVersionTableImpl.newInstance(database, updateDetailsTable);
			reportVersionTable = ReportVersionTableImpl.newInstance(database, updateDetailsTable);
			resultVersionTableNew = ResultVersionTableImpl.newInstance(database, updateDetailsTable);
			lcVersionTable = LCVersionTableImpl.newInstance(database, updateDetailsTable);
			dynamicNodeTable = DynamicNodeTableImpl.newInstance(database, updateDetailsTable);
			dynamicResultVersionTable = DynamicResultVersionTableImpl.newInstance(database, updateDetailsTable);
			resourceMapTable = ResourceMapTableImpl.newInstance(database, updateDetailsTable);
			organizationTable = OrganizationTableImpl.newInstance(database, updateDetailsTable);
			userTable = UserTableImpl.newInstance(database, updateDetailsTable);
			userProfileTable = UserProfileTableImpl.newInstance(database, updateDetailsTable);
			roleTable = RoleTableImpl.newInstance(database, updateDetailsTable);
			aclTable = AclTableImpl.newInstance(database, updateDetailsTable);
			aclEntryTable = AclEntryTableImpl.newInstance(database, updateDetailsTable);
			roleProfileTable = RoleProfileTableImpl.newInstance(database, updateDetailsTable);
			groupProfileTable = GroupProfileTableImpl.newInstance(database, updateDetailsTable);
			rgProfileTable = RGProfileTableImpl.newInstance(database, updateDetailsTable);
			guProfileTable = GUProfileTableImpl.newInstance(database, updateDetailsTable);
			extendAclEntryTable = ExtendAclEntryTableImpl.newInstance(database, updateDetailsTable);
			completedTable = CompletedTableImpl.newInstance(database, updateDetailsTable);
			// The completed table is exported for RMI only when the server starts RMI; an export
			// port of 0 lets RMI choose an anonymous port.
			if (ServerEnv.shouldStartRMI()) {
				UnicastRemoteObject.exportObject(completedTable, CSUtil
						.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
			}
			// The trigger table is created only for the active realm, and its instance is not
			// kept.
			if (isActiveRealm)
				TriggerTableImpl.newInstance(database);
			schdLastExeTimeTable = SchdLastExeTimeTableImpl.newInstance(database);
			// Created after aclTable because its factory takes that table.
			aclsWithResourceTable = AclsWithResourceTableImpl.newInstance(database, updateDetailsTable, aclTable);

			// Scheduler tables are created parent first: job details, then the tables that take
			// it, then the trigger children that take triggersTable; only triggersTable and
			// locksTable are kept as fields.
			JobDetailsTable jobDetailsTable = JobDetailsTable.newInstance(database);
			JobListenersTable.newInstance(database, jobDetailsTable);
			triggersTable = TriggersTable.newInstance(database, jobDetailsTable);
			SimpleTriggersTable.newInstance(database, triggersTable);
			CronTriggersTable.newInstance(database, triggersTable);
			BlobTriggersTable.newInstance(database, triggersTable);
			TriggerListenersTable.newInstance(database, triggersTable);
			CalendarsTable.newInstance(database);
			PausedTriggerGrpsTable.newInstance(database);
			FiredTriggersTable.newInstance(database);
			SchedulerStateTable.newInstance(database);
			locksTable = LocksTable.newInstance(database);

			if (isActiveRealm) {
				QuartzEnv.setDatabase((DatabaseImpl) database);
			}

			// The scheduler data manager is built over the locks and triggers tables and
			// initialized here, after all of its tables exist.
			new JRQuartzDataManagerImpl(locksTable, triggersTable).init();

			// These DAOs and the history parameter table are created for their side effects; their
			// instances are not stored in this class.
			CustomFieldDAO.newInstance(database, updateDetailsTable);
			CustomFieldValueDAO.newInstance(database, updateDetailsTable);
			CompletedCRDInfoDAO.newInstance(database, updateDetailsTable);
			CRDInfoDAO.newInstance(database, updateDetailsTable);
			HistoryParamListTableImpl.newInstance(database, updateDetailsTable);
			DashboardListenerInfoDAO.newInstance(database, updateDetailsTable);
			aliasMappingKeyTable = new AliasMappingKeyTable(database);
			aliasMappingTable = new AliasMappingTable(database);
			dynamicConnectionTable = new DynamicConnectionTable(database, updateDetailsTable);
			// The user-mapping table is built on dynamicConnectionTable, so the connection table
			// is created first.
			dynamicDbUserMappingTable = new DynamicConnectionUserMappingTable(database, dynamicConnectionTable, updateDetailsTable);
			// merge the old versioned dynamic connection tables, then drop them
			int versionNumber = 1;
			String dynamicConTbName = "DYNAMIC_CONNECTIONS" + "_" + versionNumber;
			String tbName = Dbs.fullTableName(database.getProperty("schema"), dynamicConTbName);
			
			// When the old connection table exists and update details does not yet mark it, its
			// rows are merged into the current table and the ID counter is reinitialised; the old
			// table itself is dropped only after the old mapping table has been handled.
			if (database.tables().contains(tbName)) {
				boolean isUpdating = updateDetailsTable.isUpdating(dynamicConTbName);
				Table table = database.tables(tbName);
				if (!isUpdating) {
					dynamicConnectionTable.mergeOldTable(table, versionNumber);
					dynamicConnectionTable.initID();
				}
			}
			
			// The old mapping table goes through merge, row delete and a mark in update details,
			// so a later start skips the merge; the table is then removed and dropped whether or
			// not it was already marked.
			String dynamicConMapTbName = "DYNAMIC_CONNECTIONS_MAPPING" + "_" + versionNumber;
			String mapTbName = Dbs.fullTableName(database.getProperty("schema"), dynamicConMapTbName);
			if (database.tables().contains(mapTbName)) {
				boolean isUpdating = updateDetailsTable.isUpdating(dynamicConMapTbName);
				Table table = database.tables(mapTbName);
				if (!isUpdating) {
					dynamicDbUserMappingTable.mergeOldTable(table, versionNumber);
					table.delete(null, ParameterMetaInfo.EMPTY);
					updateDetailsTable.setUpdateDetails(dynamicConMapTbName, true);
				}
				((DatabaseImpl) database).remove(table);
				// A failed drop is logged and does not stop initialization, so the remaining table
				// setup still runs.
				try {
					dynamicDbUserMappingTable.dropTable(table);
				} catch (SQLException e) {
					ServiceLogger.logError(3640001, dynamicConMapTbName, 3);
					ServiceLogger.logError(e, 3);
				}
			}
			
			// Second pass over the old connection table: unless it is already marked, its rows are
			// deleted and it is marked; then it is removed from the database and dropped, like the
			// mapping table.
			if (database.tables().contains(tbName)) {
				boolean isUpdating = updateDetailsTable.isUpdating(dynamicConTbName);
				Table table = database.tables(tbName);
				if (!isUpdating) {
					table.delete(null, ParameterMetaInfo.EMPTY);
					updateDetailsTable.setUpdateDetails(dynamicConTbName, true);
				}
				((DatabaseImpl) database).remove(table);
				
				try {
					dynamicConnectionTable.dropTable(table);
				} catch (SQLException e) {
					ServiceLogger.logError(3640001, dynamicConTbName, 3);
					ServiceLogger.logError(e, 3);
				}
			}
			DynamicSecurityDAO.newInstance(database, updateDetailsTable);
			dynamicDisplayNameTable = new DynamicBVElementDisplayNameTable(database, updateDetailsTable);
			dynamicDisplayNameMappingTable = new DynamicBVElementDisplayNameMappingTable(database, dynamicDisplayNameTable, updateDetailsTable);
			
			resourceNLSTable = ResourceNLSTable.newInstance(database);
			
			//check realm database restore after all table init done
			if(realmName.equalsIgnoreCase(ServerEnv.getActiveRealm()))
			{
				String restoreFile = System.getProperty("restore." + "realmtables");
				
				if( (restoreFile!=null) && (restoreFile.trim().length()>0) )
				{
					String type = System.getProperty("restore-type");
					
					if(type!=null)
					{
						database.setProperty("restore-type", type);
					}
					
					// SQL and IO failures during restore are printed and not rethrown, so
					// initialization still completes; a successful restore is followed by a
					// one-second pause.
					try
					{
						database.restore(restoreFile);
						try
						{
							Thread.sleep(1000);
						}
						catch(Exception e)
						{
							ServiceLogger.logError(e, 3);
						}
					}
					catch(SQLException ex)
					{
						ex.printStackTrace();
					}
					catch(IOException ex)
					{
						ex.printStackTrace();
					}

					// The property is removed after the attempt, whether it succeeded or not, so a
					// later initialize in the same JVM does not restore again.
					System.getProperties().remove("restore." + "realmtables");
				}
			}
			
			open = true;
			ServiceLogger.logDebug(4640002, new String[] { realmName, "realmtables" }, 4);
		} 
		catch (Exception ex) {
			ServiceLogger.logError(ex);
			throw ex;
		} 
		finally {

			if (!open) {
				if (database != null) {
					((DatabaseImpl) database).close();
				}
				if (connector != null) {
					connector.destroy();
				}
			}
		}
	}

	/**
	 * Admin instances give the local CompletedTableImpl its history directory and scheduling
	 * service; in a licensed cluster the admin registers it as "CompletedTable", while a non-admin
	 * replaces the field with the remote object found through propertiesPath and port.
	 */
	public void setSchdulingService(SchedulingService schd,
			JRResourceManager resouceManager) throws Exception {
		if (admin) {
			((CompletedTableImpl) completedTable).setHistoryDir(resouceManager.getHistDir());
			((CompletedTableImpl) completedTable).setSchedulingService(schd);
		}
		if (ServerEnv.isClusterEnabled() && ServerEnv.hasClusterLicense()) {
			if (admin) {
				RemoteObjectFactory.register("CompletedTable", completedTable);
			} else {
				completedTable = (CompletedTable) RemoteObjectFactory
						.getRemoteObject(this.propertiesPath, this.port,
								"CompletedTable");
			}
		}

		// The task table wraps whichever CompletedTable the steps above left in the field, local
		// or remote.
		completedTaskTable = new JRCompletedTaskTable(completedTable,
				resouceManager);

	}

	public VersionController getVersionController() {
		return null;
	}

	public CompletedTaskTable getCompletedTaskTable() {
		return this.completedTaskTable;
	}

	public ResultVersionTable getResultVersionTable() {
		return this.resultVersionTable;
	}

	public VersionAmountLimitTable getVersionAmountLimitTable() {
		return this.versionAmountLimitTable;
	}

	public CompletedTable getCompletedTable() {
		return this.completedTable;
	}

	/**
	 * Does nothing unless initialize completed; the CompletedTableImpl is closed only by admin
	 * instances, which own it.
	 */
	public void quit() {
		if (open) {
			if (admin) {
				((CompletedTableImpl) this.completedTable).close();
			}
			folderTable.close();
			resourceNodeTable.close();
			versionNodeTable.close();
			nodeTable.close();
			aclTable.close();
			aclEntryTable.close();
			organizationTable.close();
			userTable.close();
			userProfileTable.close();
			roleTable.close();
			roleProfileTable.close();
			extendAclEntryTable.close();
			((AliasTableImpl) aliasTable).close();
			((CatalogVersionTableImpl) catalogVersionTable).close();
			((ReportVersionTableImpl) reportVersionTable).close();
			((ResultVersionTableImpl) resultVersionTableNew).close();
			((LCVersionTableImpl) lcVersionTable).close();
			((DynamicNodeTableImpl) dynamicNodeTable).close();
			((DynamicResultVersionTableImpl) dynamicResultVersionTable).close();
			((ResourceMapTableImpl) resourceMapTable).close();
			((SchdLastExeTimeTableImpl) schdLastExeTimeTable).close();
			aclsWithResourceTable.close();
			groupTable.close();
			groupProfileTable.close();
			rgProfileTable.close();
			guProfileTable.close();
			aliasMappingKeyTable.close();
			aliasMappingTable.close();
			dynamicDbUserMappingTable.close();
			dynamicConnectionTable.close();
			dynamicDisplayNameMappingTable.close();
			dynamicDisplayNameTable.close();
			updateDetailsTable.close();
			// StorageEnv is closed only for the active realm, matching the only case in which
			// initialize set it up.
			if (isActiveRealm)
				StorageEnv.close();
			shutdownDatabase();
		}

	}

	/**
	 * After quit, the database is removed from the realm's workspace, the workspace is removed
	 * from the manager and the configuration is saved, so the realm's database entry is no longer
	 * persisted; then the version and completed fields are cleared.
	 */
	public void destroy() {
		quit();
		WorkspaceManager manager = WorkspaceManager.getInstance();
		WorkspaceImpl ws = (WorkspaceImpl) manager.workspaces(realmName);
		ws.remove(this.database);
		manager.remove(ws);
		ServiceLogger.logDebug("***will save Database configuration...invoked by JRDataService.destroy()");
		manager.saveConfig();
		resetState();
	}

	public void publishResultToVersion(String catalogGUID, String dataId,
			String description, String query, String columns, Properties props,
			String type) throws RptServerException {

	}

	/**
	 * Asks for a connection with a wait argument of 10000; the "SHUTDOWN COMPACT" statement is
	 * sent only when the product name contains "HSQL", and for other products the statement and
	 * connection are simply closed. An SQLException is logged and not rethrown.
	 */
	private void shutdownDatabase() {

		Connection conn = null;

		if (connector != null) {
			Statement stmt = null;
			try {
				conn = connector.getConnection(10000);
				stmt = conn.createStatement();
				String prodName = conn.getMetaData().getDatabaseProductName();
				if (prodName.indexOf("HSQL") != -1) {
					String compact = "COMPACT";
					String sql = "SHUTDOWN " + compact;
					stmt.execute(sql);
				}
				stmt.close();
				conn.close();
			} catch (SQLException ex) {
				ServiceLogger.logError(ex);
			}

		}
	}

	public CatalogVersionTable getCatalogVersionTable() {
		return this.catalogVersionTable;
	}

	public ReportVersionTable getReportVersionTable() {
		return this.reportVersionTable;
	}

	public ResultVersionTableNew getResultVersionTableNew() {
		return this.resultVersionTableNew;
	}
	
	public LCVersionTable getLcVersionTable() {
		return lcVersionTable;
	}

	public AliasTable getAliasTable() {
		return this.aliasTable;
	}

	public DynamicNodeTable getDynamicNodeTable() {
		return this.dynamicNodeTable;
	}

	public DynamicResultVersionTable getDynamicResultVersionTable() {
		return this.dynamicResultVersionTable;
	}

	public ResourceMapTable getResourceMapTable() {
		return this.resourceMapTable;
	}

	public UpdateDetailsTable getUpdateDetailsTable() {
		return this.updateDetailsTable;
	}

	public FolderTableImpl getFolderTable() {
		return this.folderTable;
	}

	public ResourceNodeTableImpl getResourceNodeTable() {
		return this.resourceNodeTable;
	}

	public VersionNodeTableImpl getVersionNodeTable() {
		return this.versionNodeTable;
	}

	public NodeTableImpl getNodeTable() {
		return this.nodeTable;
	}

	public AclTable getAclTable() {
		return this.aclTable;
	}

	public RoleProfileTable getRoleProfileTable() {
		return this.roleProfileTable;
	}

	public RoleTable getRoleTable() {
		return this.roleTable;
	}

	public UserProfileTable getUserProfileTable() {
		return this.userProfileTable;
	}

	public UserTable getUserTable() {
		return this.userTable;
	}

	public OrganizationTable getOrganizationTable() {
		return this.organizationTable;
	}

	public AclEntryTable getAclEntryTable() {
		return this.aclEntryTable;
	}

	public GroupTable getGroupTable() {
		return this.groupTable;
	}

	public GroupProfileTable getGroupProfileTable() {
		return this.groupProfileTable;
	}

	public RGProfileTable getRGProfileTable() {
		return this.rgProfileTable;
	}

	public GUProfileTable getGUProfileTable() {
		return this.guProfileTable;
	}

	public TriggersTable getTriggersTable() {
		return this.triggersTable;
	}

	public LocksTable getLocksTable() {
		return this.locksTable;
	}

	public PropsTable getPropsTable() {
		return this.propsTable;
	}

	public AliasMappingKeyTable getAliasMappingKeyTable() {
		return this.aliasMappingKeyTable;
	}

	public AliasMappingTable getAliasMappingTable() {
		return this.aliasMappingTable;
	}

	/**
	 * Only stores the role and the lookup settings; it opens nothing, and its values take effect
	 * at the next setSchdulingService or quit.
	 */
	public void setAdmin(boolean admin, String propertiesPath, int port) {
		this.admin = admin;
		this.propertiesPath = propertiesPath;
		this.port = port;
	}

	/**
	 * Runs quit, then drops references to the version, completed and scheduling tables and resets
	 * open and admin; it also closes the database and destroys the connector directly, whether or
	 * not quit already did so.
	 */
	public void clearMem() {
		quit();
		catalogVersionTable = null;
		reportVersionTable = null;
		if (this.resultVersionTableNew != null)
			((ResultVersionTableImpl) this.resultVersionTableNew).clearMem();
		resultVersionTableNew = null;
		lcVersionTable = null;
		resultVersionTable = null;
		versionAmountLimitTable = null;
		completedTaskTable = null;
		completedTable = null;
		dynamicNodeTable = null;
		dynamicResultVersionTable = null;
		resourceMapTable = null;
		schdLastExeTimeTable = null;

		open = false;
		admin = false;
		if (database != null) {
			((DatabaseImpl) database).close();
		}
		if (connector != null) {
			connector.destroy();
		}
	}
	
	/**
	 * Does the same field clearing as clearMem but without closing the database or connector,
	 * since destroy has already run quit.
	 */
	private void resetState() {
		catalogVersionTable = null;
		reportVersionTable = null;
		if (this.resultVersionTableNew != null)
			((ResultVersionTableImpl) this.resultVersionTableNew).clearMem();
		resultVersionTableNew = null;
		lcVersionTable = null;
		resultVersionTable = null;
		versionAmountLimitTable = null;
		completedTaskTable = null;
		completedTable = null;
		dynamicNodeTable = null;
		dynamicResultVersionTable = null;
		resourceMapTable = null;
		schdLastExeTimeTable = null;

		open = false;
		admin = false;	
	}

	/**
	 * Builds the default Derby client database for a workspace; the port comes from
	 * derby.properties under the server home, is 1527 when that file loads but lacks the key, and
	 * stays 8886 when loading fails.
	 */
	private Database createDatabase(Workspace ws) {

		// use Derby case
		int port = 8886;
		ExProperties prop = new ExProperties();
		String path = ServerEnv.homePath + "derby" + File.separator
				+ "derby.properties";
		try {
			prop.load(path);
			port = prop.getProperty("derby.drda.portNumber", 1527);
		}
		catch(Exception ex)
		{
			ServiceLogger.logError(ex);
		}
		Database db = new DatabaseImpl(ws, "realmtables");
		db.setProperty("driver", "org.apache.derby.jdbc.ClientDriver");
		db.setProperty("user", "APP");
		db.setProperty("password", "APP");
		db.setProperty("auto-start-derbyservice", "true");
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("jdbc:derby://localhost:");
		buffer.append(port);
		buffer.append("/realmtable.");
		buffer.append(ws.getName());
		buffer.append(";create=true");
		
		db.setProperty("url", buffer.substring(0));			
		
		((WorkspaceImpl) ws).append(db);

		return db;
	}

	public ExtendAclEntryTable getExtendAclEntryTable() {
		return this.extendAclEntryTable;
	}

	public SchdLastExeTimeTable getSchdLastExeTimeTable() {
		return schdLastExeTimeTable;
	}

	public AclsWithResourceTable getAclsWithResourceTable() {
		return aclsWithResourceTable;
	}

	/**
	 * Replaces the table used by the getter below; quit closes whichever instance is set at that
	 * time.
	 */
	public void setAclsWithResourceTable(
			AclsWithResourceTable aclsWithResourceTable) {
		this.aclsWithResourceTable = aclsWithResourceTable;
	}

	public Database getDatabase() {
		return database;
	}

	public DynamicConnectionTable getDynamicConnectionTable() {
		return dynamicConnectionTable;
	}
	
	public DynamicConnectionUserMappingTable getDynamicDbUserMappingTable() {
		return dynamicDbUserMappingTable;
	}

	public DynamicBVElementDisplayNameTable getDynamicDisplayNameTable() {
		return dynamicDisplayNameTable;
	}

	public DynamicBVElementDisplayNameMappingTable getDynamicDisplayNameMappingTable() {
		return dynamicDisplayNameMappingTable;
	}

	public ResourceNLSTable getResourceNLSTable() {
		return resourceNLSTable;
	}
	
}
