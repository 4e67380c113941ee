/*
 * Process-wide holder for the system database. init builds one instance, which finds or creates
 * the "systemtables" database in the "systemRealm" workspace, opens it, and builds the property,
 * status, NLS, member and update-detail tables on it. Those tables depend on each other in order:
 * update details feed the property table, which feeds the status checker. Only a fully built
 * instance is kept. shutdown closes tables and database and removes both entries from the
 * workspace manager, and getInstance returns null before init and after shutdown.
 */
package jet.server.db.core;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import jet.JSException;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.db.Connector;
import jet.server.db.UpdateDetailsTableImpl;
import jet.server.db.cfg.PropsTable;
import jet.server.db.nls.GlobalNLSTable;
import jet.server.db.transfer.SystemDBTransferHelp;
import jet.server.db.zeroconfig.MemberTableImpl;
import jet.server.log.ServiceLogger;

public class GlobalDataService {

    private static GlobalDataService instance = null;

    /**
     * Builds the instance on the first call only; a failure is logged and rethrown with instance
     * still null, so a later init tries again.
     */
    public static GlobalDataService init() throws Exception {
        if (instance == null) {
            try {
                instance = new GlobalDataService();
            }
            catch (Exception e) {
                ServiceLogger.logError(e);
                throw e;
            }
        }
        return instance;
    }

    public static GlobalDataService getInstance() {
        return instance;
    }

    /**
     * After this, the next init builds a fresh instance.
     */
    public static void shutdown() {
        if (instance != null) {
            instance.destroy();
        }
        instance = null;
    }


    private Database database = null;

    private Connector connector;

    private boolean initialized = false;
    private PropsTable propsTable = null;
    private GlobalDbStatusChecker statusChecker = null;
    private GlobalNLSTable nlsTable = null;
    private MemberTableImpl memberTable = null;
    private UpdateDetailsTableImpl detailsTable = null;

    private GlobalDataService() throws Exception {
        Workspace workspace = null;

        workspace = WorkspaceManager.getInstance()
            .workspaces("systemRealm");

        // A missing system workspace is an error only when a configuration file exists and no
        // upgrade of it is pending. On a first start or during an upgrade, the workspace and its
        // database are created and the configuration saved.
        if (workspace == null) {

            if (WorkspaceManager.getInstance().isConfigFileExist() &&
                !WorkspaceManager.getInstance().isUpgradeConfig()) {
                throw new JSException(670024);
            }

            WorkspaceImpl _workspace = new WorkspaceImpl("systemRealm");
            database = createSystemDatabase(_workspace);
            WorkspaceManager.getInstance().append(_workspace);

            ServiceLogger.logDebug(
                "***will save Database configuration...invoked by GlobalDataService.GlobalDataService()");
            WorkspaceManager.getInstance().saveConfig();
        }
        else {
            // The workspace exists but lacks the system database, so it is added and the
            // configuration persisted.
            database = workspace.databases("systemtables");
            if (database == null) {
                database = createSystemDatabase(workspace);
                WorkspaceManager.getInstance().saveConfig();
            }
        }

        if (database instanceof DatabaseImpl) {
            ( (DatabaseImpl) database).setTransferHelp(new
                                                       SystemDBTransferHelp());
        }

        // A failure to open is only logged, and construction goes on to build the tables.
        try {
            ( (DatabaseImpl) database).open();
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        connector = ( (DatabaseImpl) database).getConnector();
        try {
            // Order matters: PropsTable takes the details table, and the status checker takes the
            // props table.
            detailsTable = UpdateDetailsTableImpl.newInstance(database);
            propsTable = new PropsTable(database, detailsTable);
            statusChecker = new GlobalDbStatusChecker(propsTable);

            nlsTable = new GlobalNLSTable(database);

            memberTable = MemberTableImpl.newInstance(database);

            // Non-blank text in the restore.systemtables system property is passed to
            // database.restore, followed by a one-second pause. Errors are logged, not thrown, and
            // the property is then removed so a later init in the same JVM does not restore again.
            String restore = System.getProperty("restore.systemtables");
            if (restore != null && restore.trim().length() > 0) {

                 try {
                database.restore(restore);
                     try {
                         Thread.sleep(1000);
                     }
                     catch (Exception e) {
                         ServiceLogger.logError(e, 3);
                     }
                 }
                 catch (SQLException ex) {
                     ServiceLogger.logError(ex);
                 }
                 catch (IOException ex) {
                     ServiceLogger.logError(ex);
                 }
                System.getProperties().remove("restore.systemtables");
            }
            // Set only once every table exists; the finally block relies on it to close the
            // database and destroy the connector when construction threw.
            initialized = true;
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            if (!initialized) {
                if (database != null) ( (DatabaseImpl) database).close();
                if (connector != null) connector.destroy();
            }
        }
    }


    /**
     * Tables are closed only for a fully built instance, while the database is closed in every
     * case.
     */
    public void quit() {

        if (initialized) {
            nlsTable.close();
            if (statusChecker != null) {
                statusChecker.close();
            }
            propsTable.close();
            memberTable.close();
            detailsTable.close();
        }

        ( (DatabaseImpl) database).close();
    }

    /**
     * After closing, removes the system database from its workspace and that workspace from the
     * manager.
     */
    public void destroy() {
        quit();

        WorkspaceManager manager = WorkspaceManager.getInstance();
        WorkspaceImpl workspace = (WorkspaceImpl) manager.workspaces(
            "systemRealm");
        workspace.remove(database);
        manager.remove(workspace);
    }

    /**
     * The port comes from derby.drda.portNumber in derby.properties under the server home's derby
     * directory, with 1527 passed as the default; if the file cannot be loaded, the error is
     * logged and 8886 is used. create=true makes Derby create the database when it does not exist.
     * The new database is added to parentWS, which must be a WorkspaceImpl.
     */
    private Database createSystemDatabase(Workspace parentWS) {

        int derbyPortNumber = 8886;
        ExProperties prop = new ExProperties();
        try {
            prop.load(ServerEnv.homePath + "derby" + File.separator +
                      "derby.properties");
            derbyPortNumber = prop.getProperty("derby.drda.portNumber", 1527);
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
        }

        Database db = new DatabaseImpl(parentWS, "systemtables");
        db.setProperty("driver", "org.apache.derby.jdbc.ClientDriver");
        db.setProperty("user", "APP");
        db.setProperty("password", "APP");
        db.setProperty("auto-start-derbyservice", "true");
        StringBuffer surl = new StringBuffer();
        surl.append("jdbc:derby://localhost:");
        surl.append(derbyPortNumber);
        surl.append("/");
        surl.append("systemtables");
        surl.append(";create=true");
        db.setProperty("url", surl.substring(0));
        ( (WorkspaceImpl) parentWS).append(db);
        return db;
    }

    public PropsTable getPropsTable() {
        return propsTable;
    }

    public GlobalNLSTable getGlobalNLSTable() {
        return nlsTable;
    }

    public MemberTableImpl getMemberTable() {
        return memberTable;
    }

    /**
     * With no status checker, this reports no pending upgrade, and the two setters below do
     * nothing.
     */
    public boolean isPendingUpgradeStatus() {
        return (statusChecker == null) ? false : statusChecker.isPendingUpgrade();
    }

    public void setFinishedUpgradeStatus() throws Exception {
        if (statusChecker != null) {
            statusChecker.setFinishedUpgrade();
        }
    }

    public void setFinishedStartup() throws Exception {
        if (statusChecker != null) {
            statusChecker.setFinishedStartup();
        }
    }
}
