/*
 * Static helpers over the data-connection layer: workspace lookups and driver/type lists are
 * passed straight to WorkspaceManager and DBFactory, while heavier jobs (connection test, backup,
 * table cut-down and import, config save, the two statistics queries, history-folder integrity
 * check) are declared synchronized and so share the class lock and run one at a time. The backup,
 * cut-down, import and connection-test helpers log SQL and I/O failures and report them as false
 * instead of throwing. checkIntegrality builds a map of history folders, lets each workspace's
 * database of the given name examine that map, then deletes every folder still left in it.
 */
package jet.server.api.db;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipFile;

import jet.server.ServerEnv;
import jet.server.db.Connector;
import jet.server.db.adapter.DBFactory;
import jet.server.db.core.ConnectorManager;
import jet.server.db.core.Dbs;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.WorkspaceManager;
import jet.server.db.transfer.AbstractTransferHelp;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.util.WebSecurityUtil;

/**
 * 提供一组静态函数，用来查询所有关于资料的物件，包括工作区、数据库物件等。
 */

public final class DBManager {
    /**
     * 将预设的调用API的对象Workspace 传回。
     * @return 应用系统默认的Workspace 物件
     */
    public static Workspace getDefaultWorkspace() {
        return WorkspaceManager.getInstance().getActiveWorkspace();
    }

    /**
     * 传回用来执行系统数据库的工作区。
     * @return 系统默认的Workspace 物件
     */
    public static Workspace getSystemWorkspace() {
        return WorkspaceManager.getInstance().getSystemWorkspace();
    }

    /**
     * 将所有工作区集合传回，包括系统所载入的所有的工作区物件。
     * @return 系统所载入的所有的工作区物件。
     */
    public static Workspaces workspaces() {
        return WorkspaceManager.getInstance().workspaces();
    }

    /**
     * 将在集合中，指定索引值(从零开始)的工作区物件传回。
     * @param index 从零开始的工作区索引值。
     * @return 索引值为 index 位置的工作区物件。
     */
    public static Workspace workspaces(int index) {
        return WorkspaceManager.getInstance().workspaces(index);
    }

    /**
     * 将指定名称的工作区物件传回。此名称在大小写不敏感。
     * @return 指定名称的工作区物件，若不存在则传回空值(null) 。
     */
    public static Workspace workspaces(String name) {
        return WorkspaceManager.getInstance().workspaces(name);
    }

    /**
     * 查询该工作区是否为预设工作区。
     */
    public static boolean isDefault(Workspace workspace) {
        return WorkspaceManager.getInstance().isDefault(workspace);
    }
    
    /**
     * 显示系统所有支援的数据库的JDBC的驱动名称的字串数组。
     */
    public static String[] getAllSupportDrivers() {
        return DBFactory.getAllSupportDrivers();
    }

    /**
     * 显示系统所有支援的数据库的型态名称的字串数组。
     */
    public static String[] getAllSupportDBTypes() {
        return DBFactory.getAllSupportDBTypes();
    }

    /**
     * 检查数据库连接池是否可正常使用。
     * @param property 要测试的数据库连接配置属性集合。
     * @return true/false
     */
    public static synchronized boolean testConnecting(Properties property) {
        // The result stays false if the connector throws; the SQLException is logged and not
        // passed to the caller.
        boolean bOk = false;
        Connector connector = ConnectorManager.getInstance().getConnector(property);
        try {
            bOk = connector.testConnecting();
        }
        catch(SQLException ex) {
            ServiceLogger.logError(ex);
        }
        return bOk;
    }
    
    /**
     * 备份关联于所指定之工作区的系统数据库资料至本机的备份档案。
     * @param database 执行备份动作的数据库对象
     * @param backupFilePath 备份档案档名
     * @return true/false
     */
    public static synchronized boolean backup(Database database, String backupFilePath) {
        try {
            // Both the boolean from Database.backup and any caught failure end up as the return
            // value, so false can mean either a refused backup or a logged exception.
            return database.backup(backupFilePath);
        }
        catch(SQLException ex) {
            ServiceLogger.logError(ex, 3);
        }
        catch(IOException ex2) {
            ServiceLogger.logError(ex2, 3);
        }
        return false;
    }

    /**
     * 减缩数据表服务，将指定数据表中符合指定条件的内容，存储至指定档案
     * @param targetTable 要执行动作之目标数据表
     * @param whereCondition 执行指令
     * @param destFilePath 要输出的档名
     */
    public static synchronized boolean cutdownTable(Table targetTable, String whereCondition,
            String destFilePath) {
        // A null table returns false without touching any database.
        if (targetTable != null) {
            Database database = targetTable.getDatabase();
            try {
                // True is reported whenever no exception escapes; the boolean returned by
                // Database.cutdownTable is not consulted.
                database.cutdownTable(targetTable, whereCondition, destFilePath);
                return true;
            }
            catch(SQLException ex) {
                ServiceLogger.logError(ex, 3);
            }
            catch(IOException ex2) {
                ServiceLogger.logError(ex2, 3);
            }
        }
        return false;
    }
    
    /**
     * 将所指定的数据表中，将档案所有的汇入，若数据表中已有资料，则报表主键重覆错误
     * @param targetTable 要执行动作之目标数据表
     * @param importFilePath 要汇入的档名
     */
    public static synchronized boolean importsTable(Table targetTable,
                                        String importFilePath) {
        // targetTable must not be null: it is dereferenced before the try, so a null surfaces as a
        // NullPointerException rather than a false result.
        Database database = targetTable.getDatabase();
        try {
            database.importsTable(targetTable, importFilePath);
            return true;
        }
        catch(SQLException ex) {
            ServiceLogger.logError(ex, 3);
        }
        catch(IOException ex2) {
            ServiceLogger.logError(ex2, 3);
        }
        return false;
    }

    /**
    * 将目前所有关于资料连接的配置资料写入至配置档案中，包括工作区与数据库物件资料。
    * 若无修改任何配置资料，则无需呼叫即能储存配置档案，以防止任何因执行错误的动作而造
    * 成配置错误。
    */
    public static synchronized boolean saveConfig() {
        // Returns true once the workspace manager's save call returns; nothing here inspects its
        // outcome.
        WorkspaceManager.getInstance().saveConfig();
        return true;
    }

    /**
    * 统计「版本管理」资料
    * @param database 被执行统计的数据库
    */
    public static synchronized FieldValue[] statResultVersion(Database database)
        throws SQLException {
        // The three clones carry calculation codes 1, 5 and 4, which are Field.CALC_COUNT,
        // CALC_MIN and CALC_MAX, so the query yields one row: record count, earliest and latest
        // createdTime. Cloning leaves the table's own field objects unchanged.
        String tableName = Dbs.fullTableName(database.getProperty("schema"),
                                             "RESULTVERSION_3");
        Table table = database.tables(tableName);
        Field fields[] = new Field[3];
        fields[0] = table.fields("ID").createClone();
        ((FieldImpl)fields[0]).setCalculating(1);
        fields[1] = table.fields("createdTime").createClone();
        ((FieldImpl)fields[1]).setCalculating(5);
        fields[2] = table.fields("createdTime").createClone();
        ((FieldImpl)fields[2]).setCalculating(4);

        FieldValue[] result = null;
        Recordset rs = table.query(fields, null, ParameterMetaInfo.EMPTY, true);
        // A standalone TIMESTAMP field is used only to create fresh value holders for columns 1
        // and 2; the min and max are read as longs and wrapped in new Timestamp objects.
        Field field = new FieldImpl(table, "createdTime", JDBCType.TIMESTAMP, 0, 0, 0);
        // If the query returns no row the method returns null; otherwise a three-element array
        // with the count first.
        if(rs.next()) {
            result = new FieldValue[3];
            result[0] = rs.fields(0);
            int count = rs.getInt(0);
            result[1] = field.createFieldValue();
            result[2] = field.createFieldValue();
            // With count 0 there is no min or max to read, so both are set to the current time;
            // with count 5 they hold the oldest and newest createdTime.
            if(count > 0) {
                result[1].setValue(new Timestamp(rs.getLong(1)));
                result[2].setValue(new Timestamp(rs.getLong(2)));
            }
            else {
                // 没有资料时以目前时间代替
                result[1].setValue(new Timestamp(System.currentTimeMillis()));
                result[2].setValue(new Timestamp(System.currentTimeMillis()));
            }
        }
        rs.close();

        return result;
    }

    /**
    * 统计「排程管理」资料
    * @param database 被执行统计的数据库
    */
    public static synchronized FieldValue[] statTaskContext(Database database)
        throws SQLException {
        // Same count/min/max query as statResultVersion, on TS_TSK_COMPLETE, but the recordset's
        // own value array is returned instead of rebuilt values.
        String tableName = Dbs.fullTableName(database.getProperty("schema"),
                                             "TaskContext_2");
        Table table = database.tables(tableName);
        Field fields[] = new Field[3];
        fields[0] = table.fields("ID").createClone();
        ((FieldImpl)fields[0]).setCalculating(1);
        fields[1] = table.fields("TS_TSK_COMPLETE").createClone();
        ((FieldImpl)fields[1]).setCalculating(5);
        fields[2] = table.fields("TS_TSK_COMPLETE").createClone();
        ((FieldImpl)fields[2]).setCalculating(4);

        FieldValue[] result = null;
        Recordset rs = table.query(fields, null, ParameterMetaInfo.EMPTY, true);
        if(rs.next()) {
            result = rs.fields();
            // An empty table (count 0) gets the current time written over both the min and the max
            // slots.
            if(rs.getInt(0) == 0) {
                // 没有资料时以目前时间代替
                result[1].setValue(new Timestamp(System.currentTimeMillis()));
                result[2].setValue(new Timestamp(System.currentTimeMillis()));
            }
        }
        rs.close();

        return result;
    }
    
    /**
    * 检查「数据记录」历程档案与系统数据库资料的整合性，若系统数据库不存在该档案所记录的
    * 结果记录，则该档案会被删除。
    * @param database 被检查的数据库别名
    * @return 返回系统数据库所记录的档案目录的名称
    */
    public static synchronized Set checkIntegrality(String database) throws SQLException, IOException {
        // Folder resolution: the history_dir system property, else homePath plus "history"; a
        // shared history folder overrides both. A trailing separator is stripped, so
        // "/data/history/" becomes "/data/history".
        String histDir = System.getProperty("history_dir");
        if (histDir == null)
            histDir = ServerEnv.homePath + "history";
        if (ServerEnv.isSharedHistDir())
            histDir = ServerEnv.getSharedHistDir();
        if (histDir.endsWith(File.separator))
            histDir = histDir.substring(0, histDir.length() - 1);

        // Keys are absolute paths of second-level folders, values their File objects; see
        // listHistoryDirs.
        Map dirHashMap = listHistoryDirs(histDir);
        // Workspaces without a database of the given name are skipped; the others receive the same
        // map to check.
        for(Iterator iter = workspaces().iterator(); iter.hasNext(); ) {
            Database db = ((Workspace)iter.next()).databases(database);
            if (db != null) db.checkIntegrality(dirHashMap);
        }
        System.err.print("Checking " + histDir + " ...");
        // bCleanUp only drives console output: a newline before the first "Cleanup" line, or " OK"
        // after "Checking ..." when nothing is left in the map.
        boolean bCleanUp = false;
        for(Iterator iter = dirHashMap.values().iterator(); iter.hasNext(); ) {
            if (!bCleanUp) {
                System.err.println();
                bCleanUp = true;
            }
            // Every entry still in the map at this point is treated as orphaned and removed.
            File cleanDir = (File)iter.next();
            try {
				// A failure while deleting from storage is swallowed, so deleteExternalData below
				// still runs for that folder.
				StorageEnv.getStorage().delete(Storage.StorageRoot.HISTORY,
						StorageEnv.getStorageEnv(-1).relativeStoragePath(Storage.StorageRoot.HISTORY, cleanDir.getCanonicalPath(), 2));
            }
            catch (Throwable exx) {
            	// Do nothing.
            }
            AbstractTransferHelp.deleteExternalData(cleanDir);
            System.err.println("Cleanup: " + cleanDir.getAbsolutePath());
        }
        if(!bCleanUp) System.err.println(" OK");
        System.gc();

        // Returns the paths still in the map, which are the ones just cleaned up.
        return dirHashMap.keySet();
    }

    /**
    * 捡查指定压缩档案中的主要资料是否完整备齐。
    * @return 该压缩档案相关资料的 Properties 物件；若发生错误，则传回的 Properties 物件中
    * status 为 "-1"，exception 为所发生的例外。
    */
    public static Properties getVolumeSummary(String zipPath) throws IOException {
        // A null path is rejected before any file access.
        if(zipPath == null) throw new NullPointerException();

        ZipFile zipFile = null;
        Properties prop = null;
        try {
            zipFile = new ZipFile(WebSecurityUtil.validateFilePath(zipPath));
            prop = AbstractTransferHelp.getVolumeSummary(zipFile);
        }
        catch(Exception ex) {
            if(prop == null) {
                prop = new Properties();
                prop.setProperty("status", "-1");
                prop.put("exception", ex);
            }
        }
        finally {
            // The zip is closed in every case; a failed close is ignored so it cannot replace the
            // result.
            if(zipFile != null) {
                try {
                    zipFile.close();
                }
                catch(IOException ex2) {
                }
            }
        }

        return prop;
    }

    /**
     * Only two levels are scanned: folders directly under histPath, then folders inside each of
     * those; e.g. histPath/a/b enters the map under its absolute path, while plain files at either
     * level are skipped. histPath must name a listable directory, because the listFiles result is
     * indexed without a null check.
     */
    private static HashMap listHistoryDirs(String histPath) {
        HashMap histDirs = new HashMap();
        File[] idfolders = WebSecurityUtil.validateFilePath(histPath).listFiles();
        for(int i = 0; i < idfolders.length; i++) {
            if(idfolders[i].isDirectory()) {
                File[] yearfolders = idfolders[i].listFiles();
                for(int j = 0; j < yearfolders.length; j++)
                    if(yearfolders[j].isDirectory())
                        histDirs.put(yearfolders[j].getAbsolutePath(), yearfolders[j]);
            }
        }
        return histDirs;
    }

    /**
     * 不允许建立DBManager物件。
     */
    private DBManager() {}
}
