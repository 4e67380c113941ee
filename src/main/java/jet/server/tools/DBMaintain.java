/*
 * Command-line tool that turns options into properties, backs up the server databases they name,
 * then shuts the data service down and exits. main maps each option to a property. run copies all
 * properties into the system properties and, after ServerEnv.checkDBEnv, backs up systemtables
 * from the system workspace, then realmtables and profile from the default workspace, in that
 * order. The restore and cleanup options only set properties; run itself reads only the backup
 * ones. The exit code is 1 when run throws and 0 otherwise.
 */
package jet.server.tools;

import java.util.Iterator;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.db.DBManager;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.GlobalDataService;

public final class DBMaintain {
    public static void main(String[] args) {
        Properties prop = new Properties();
        int count = args.length;

        // With no arguments, nothing happens beyond printing the usage.
        if (count < 1) {
            printUsage();
            return;
        }

        //
        // parse command line options
        //
        for (int i = 0; i < count; ++i) {
            String option = args[i];

            if ("-?".equals(option)) {
                printUsage();
                return;
            } else if ("-cleanup".equalsIgnoreCase(option)) {
                prop.setProperty("check.realmtables", "true");
            } else if (option.startsWith("-Bsystemtables:")) {
                prop.setProperty("backup.systemtables",
                        option.substring("-Bsystemtables:".length()));
            } else if (option.startsWith("-B0realmtables:")) {
                // The 0 variants also set backup-type or restore-type to DB; run passes
                // backup-type on to the realmtables database before backing it up.
                prop.setProperty("backup-type", "DB");
                prop.setProperty("backup.realmtables",
                        option.substring("-B0realmtables:".length()));
            } else if (option.startsWith("-Brealmtables:")) {
                prop.setProperty("backup.realmtables",
                        option.substring("-Brealmtables:".length()));
            } else if (option.startsWith("-Bprofiling:")) {
                prop.setProperty("backup.profiling",
                        option.substring("-Bprofiling:".length()));
            } else if (option.startsWith("-Rsystemtables:")) {
                prop.setProperty("restore.systemtables",
                        option.substring("-Rsystemtables:".length()));
            } else if (option.startsWith("-R0realmtables:")) {
                prop.setProperty("restore-type", "DB");
                prop.setProperty("restore.realmtables",
                        option.substring("-R0realmtables:".length()));
            } else if (option.startsWith("-Rrealmtables:")) {
                prop.setProperty("restore.realmtables",
                        option.substring("-Rrealmtables:".length()));
            } else if (option.startsWith("-Rprofiling:")) {
                prop.setProperty("restore.profiling",
                        option.substring("-Rprofiling:".length()));
            } else {
                printUsage();
                return;
            }
        }

        DBMaintain instance = new DBMaintain();

        try {
            instance.run(prop);
        } catch (Exception e) {
            // Exits at once, skipping the shutdown and database closing below.
            System.exit(1);
        }

        GlobalDataService.shutdown();

        Workspace ws = DBManager.getDefaultWorkspace();
        // Each database of the default workspace is cast to DatabaseImpl to reach close.
        for (Iterator it = ws.databases().iterator(); it.hasNext(); ) {
            DatabaseImpl db = (DatabaseImpl) it.next();
            db.close();
        }

        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // System.exit ends the JVM even if non-daemon threads are still running.
        System.exit(0);
    }

    private static void printUsage() {
        printLine("Usage: java jet.server.tools.DBMaintain [options]");
        printLine("Options:");
        printLine("  -?\t\tprint this help message");
        printLine("  -cleanup\tcheck integrality of server data and cleanup invalid data");
        printLine("  -Bsystemtables:<filename>\r\n\t\tbackup system database to an appointed file");
        printLine("  -Brealmtables:<filename>\r\n\t\tbackup realmtables database to an appointed file");
        printLine("  -B0realmtables:<filename>\r\n\t\tbackup realmtables database without external data");
        printLine("  -Bprofiling:<filename>\r\n\t\tbackup profiling database to an appointed file");
        printLine("  -Rsystemtables:<filename>\r\n\t\trestore system database from an appointed file");
        printLine("  -Rrealmtables:<filename>\r\n\t\trestore realmtables database from an appointed file");
        printLine("  -R0realmtables:<filename>\r\n\t\trestore realmtables database and exclude external data");
        printLine("  -Rprofiling:<filename>\r\n\t\trestore profiling database from an appointed file");
    }

    private static void printLine(String s) {
        // Usage and help text go to standard error, not standard output.
        System.err.println(s);
    }

    //
    // -------------------------< instance members >----------------------

    private DBMaintain() {
        // it's not allowed
    }

    void run(Properties prop) throws Exception {
        // Every option, including restore and cleanup, becomes visible through System.getProperty
        // for the rest of the process.
        System.getProperties().putAll(prop);

        ServerEnv.checkDBEnv();

        Workspace db_system_workspace = DBManager.getSystemWorkspace();
        String backupFileName;
        //
        // database: system
        //

        backupFileName = prop.getProperty("backup.systemtables");
        // A missing, empty or whitespace-only file name skips this database, and a missing
        // workspace or database is skipped without any message.
        if (backupFileName != null && backupFileName.trim().length() > 0) {
            if (db_system_workspace != null) {
                Database db = db_system_workspace.databases("systemtables");
                if (db != null) {
                    try {
                        db.backup(backupFileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed backup stops run, so later databases are not backed up, and the
                        // exception is rethrown so main exits with 1.
                        throw e;
                    }
                }
            }
        }

        Workspace db_ws = DBManager.getDefaultWorkspace();

        //
        // database: realmtables
        //
        backupFileName = prop.getProperty("backup.realmtables");
        if (backupFileName != null && backupFileName.trim().length() > 0) {
            if (db_ws != null) {
                Database db = db_ws.databases("realmtables");
                if (db != null) {
                    try {
                        // backup-type is present only after -B0realmtables; without it no property
                        // is set on the database before backup.
                        String backupType = prop.getProperty("backup-type");
                        if (backupType != null) {
                            db.setProperty("backup-type", backupType);
                        }

                        db.backup(backupFileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure here also stops run before the profiling backup is tried.
                        throw e;
                    }
                }
            }
        }


        //
        // database: profiling
        //
        backupFileName = prop.getProperty("backup.profiling");
        if (backupFileName != null && backupFileName.trim().length() > 0) {
            if (db_ws != null) {
                // The profiling options address the database named profile.
                Database db = db_ws.databases("profile");
                if (db != null) {
                    try {
                        db.backup(backupFileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
            }
        }

    }
}
