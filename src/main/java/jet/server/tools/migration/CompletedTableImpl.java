/*
 * Stores completed-task records in one of two modes chosen by the constructor. The two
 * constructors without a file name run in non-copy mode: a TableIndexManager maps each record ID
 * to a sub-table name, one "current" sub-table stays open for appends, and other sub-tables are
 * opened as temporary instances for reads or removals and then closed. The two constructors with a
 * file name run in copy mode: the instance owns a single table file reached through a
 * JDbConnection, reads and writes rows itself, and commits either at once or through a
 * CommitRunner. A non-copy instance is used by constructing it, calling init() to migrate the
 * legacy complete.jtb and compact the sub-tables, and then adding, querying or removing records.
 * basePath, realmName and historyDir are static, so every instance shares them.
 */
package jet.server.tools.migration;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;
import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.jdbms.JDbConnection;
import jet.connect.jdbms.JDbTableDesc;
import jet.connect.jdbms.JDbTables;
import jet.connect.jdbms.JDbWhere;
import jet.connect.jdbms.JResultSet;
import jet.cs.CSUtil;
import jet.cs.TaskSuccInfo;
import jet.server.ServerEnv;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.TaskSuccessInfo;
import jet.server.db.CompletedRecord;
import jet.server.db.CompletedTable;
import jet.server.db.JRTaskSuccessInfo;
import jet.server.db.ROCompletedTaskRecord;
import jet.server.db.TableIndexManager;
import jet.server.jrc.quartz.JRSchedulingServiceQuartzImpl;
import jet.server.log.ServiceLogger;
import jet.server.schedule.CommitRunner;
import jet.server.schedule.Committer;
import jet.server.schedule.SchdTools;
import jet.util.DbValueComparer;
import jet.util.IntKeyHashtable;

/**
 * 已完成任务数据库表的操作简单封装类
 *
 * NOTE:委托类，操作CompletedTable派生出的子表
 */
public class CompletedTableImpl implements CompletedTable, Committer {
	/**
	 * Base name and suffix handed to TableIndexManager; together they form "complete.jtb", the
	 * file name used in non-copy mode.
	 */
	private static final String TABLE_NAME = "complete";
	private static final String TABLE_SUFFIX = ".jtb";
	/**
	 * File name of this table inside the basePath+realmName directory; in copy mode it is the
	 * sub-table file name given to the constructor.
	 */
	private String tableName = "";

    // attributes for each row
    private static final int ROW_SIZE = 150;
    /**
     * Passed both to the JDbTableDesc in createTableSchema and to JDbConnection.connect, so the
     * schema and the connection use the same row and index counts.
     */
    private static final int INDEX_COUNT = 3;

    private JDbTableDesc tableDesc = null;
    private JDbConnection connection = null;

    private IntKeyHashtable cache = new IntKeyHashtable();
    /**
     * Passed unchanged to every sub-table that openTable creates.
     */
    private boolean closed = false;

    //commit时间控制属性
    private int count = 0;
    /**
     * Stays -1 until the first commit in copy mode; getLastModify returns it as is.
     */
    private long lastCommitTime = -1; // time of the last commit
    /**
     * Cleared by afterChange after every change; set again only once connection.commit succeeds in
     * copy mode.
     */
    private boolean committed = true; // sign if all the transactions are committed
    /**
     * Set by inserts and removals in copy mode; closeConnection rotates the backup files only when
     * it is true.
     */
    private boolean dirty = false;    // sign if there are any addition, modification or deletion

    /**
     * True only for the two constructors taking a file name; every public method branches on it to
     * either delegate to sub-tables or work on its own connection.
     */
    private boolean copyMode = false;
    /**
     * Assigned by ensureTableFile as "<table>.bak", "<table>.old" and "<table>.old2" beside the
     * table file.
     */
    private File bakFile = null, oldFile = null, oldFile2 = null;

    /**
     * Set in init(); told about each added task's success once initialization is over.
     */
    private JRSchedulingServiceQuartzImpl scheduler = null;

    private TableIndexManager indexManager = null;				//索引管理

	/**
	 * Created lazily by startCommitRunner and discarded by commit; while it is null, afterChange
	 * commits synchronously.
	 */
	private CommitRunner commitRunner = null;
	/**
	 * Name of the sub-table the index manager chooses for appends; it can differ from
	 * currentTable.getName() after removeRecord switches currentTable, which rotateTable detects.
	 */
	private String currentTableName = null;  //此时使用
	private CompletedTableImpl currentTable = null;
    /**
     * Stays true while init() migrates and compacts, so re-added records do not trigger
     * scheduler.setLastSuccess.
     */
    private boolean initializing = true;

    /**
     * 0或负数表示不设置上限。整数, 表示最大允许完成任务记录数
     */
    private int maxRecordCount = 3000;

    /**
     * 完成报表存放的路径
     */
    private static String historyDir = null;

    /**
     * Static, so constructors assigning them through "this" change the directory for every
     * instance; the table directory is basePath+realmName.
     */
    private static String basePath = "";
    private static String realmName = "";

    /**
     * constructor
     * @param closed
     * @param basepath  基础路径
     * @param realm     领域
     */
    public CompletedTableImpl(boolean closed, String basepath, String realm) throws RemoteException {
    	this.tableName = TABLE_NAME + TABLE_SUFFIX;
        this.closed = closed;
        // This constructor fixes the cap at 100000 regardless of server settings.
        this.maxRecordCount = 100000;
        this.basePath = basepath;
        this.realmName = realm;

        // An IOException here is only logged, leaving indexManager null.
        try {
			indexManager = new TableIndexManager(basepath+realm, TABLE_NAME, TABLE_SUFFIX, 1350);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
        // In non-copy mode openConnection only makes sure the complete.jtb file exists; it opens
        // no connection, because all row access goes through sub-tables.
        createTableSchema();
        openConnection();

        // The append sub-table is opened as a copy-mode instance and kept open as currentTable.
        currentTableName = indexManager.getAppendTableName();
        currentTable = openTable(currentTableName);
    }

    /**
     * constructor
     * @param closed
     */
    public CompletedTableImpl(boolean closed) throws RemoteException {
        this.tableName = TABLE_NAME + TABLE_SUFFIX;
        this.closed = closed;
        // Cap and directory come from the server environment: realmsPath plus the active realm.
        this.maxRecordCount = ServerEnv.getMaxCompletedRecordCount();
        this.basePath = ServerEnv.realmsPath;
        this.realmName = ServerEnv.getActiveRealm();
       try {
    	   indexManager = new TableIndexManager(ServerEnv.realmsPath+ServerEnv.getActiveRealm(), TABLE_NAME, TABLE_SUFFIX, 1350);
       } catch (IOException e) {
		ServiceLogger.logError(e);
       }
        createTableSchema();
        openConnection();

        currentTableName = indexManager.getAppendTableName();
        currentTable = openTable(currentTableName);
    }

    /**
     * Copy-mode constructor for a single file in the current static basePath+realmName directory;
     * migrateOldVersion uses it for the legacy complete.jtb.
     */
    public CompletedTableImpl(boolean closed, String filename) throws RemoteException {
        this.closed = closed;
        copyMode = true;
        tableName = filename;

        createTableSchema();
        openConnection();
    }

    /**
     * Copy-mode constructor used by openTable for each sub-table; it also reassigns the shared
     * static basePath and realmName.
     */
    public CompletedTableImpl(boolean closed, String filename, String basepath, String realm) throws RemoteException {
        this.closed = closed;
        copyMode = true;
        tableName = filename;
        this.basePath = basepath;
        this.realmName = realm;

        createTableSchema();
        openConnection();
    }

    /**
     * 设置完成报表存放的目录
     *
     * @param historyDir String
     */
    public static void setHistoryDir(String historyDir) {
    	CompletedTableImpl.historyDir = historyDir;
    }

    /**
     * 初始化方法，迁移旧版本的表并压缩记录
     */
    public void init(JRSchedulingServiceQuartzImpl nextLevel) {
    	// Migration runs before compaction so legacy records are already in sub-tables when the
    	// deleted-record count is checked; initializing is cleared only after both steps.
    	scheduler = nextLevel;
    	migrateOldVersion();
    	compactRecords();
    	initializing = false;
    }
    /**
     * 将旧版本的complete.jtb中的记录迁移到子表中，
     * 原文件备份为complete.jtb.OldVersion
     */
    private void migrateOldVersion() {
        try {
            // If complete.jtb is absent, ensureTableFile creates an empty one, the vector comes
            // back empty and the method returns early. The instance is exported over RMI when RMI
            // is enabled, as openTable does for sub-tables.
            CompletedTableImpl ctOld = new CompletedTableImpl(false, "complete.jtb");

		if(ServerEnv.shouldStartRMI())
                UnicastRemoteObject.exportObject(ctOld, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));

            Vector vectCtrOld = ctOld.getAllCompletedTaskRecordsVector();
            ctOld.close();
            // With no legacy records the file is left in place and no backup is made.
            if (vectCtrOld.size() == 0) return;

            // The legacy file is copied to complete.jtb.OldVersion before it is deleted, so its
            // records remain on disk even if re-adding fails partway.
            File fileExists = new File(basePath + realmName, "complete.jtb");
            File bak = new File(basePath + realmName, "complete.jtb.OldVersion");
            SchdTools.copyFile(fileExists, bak);
            fileExists.delete();

            // Progress is i*100/iCount with integer division; for example 50 of 200 records prints
            // 25. Values above 98 are not printed in the loop; 99 is printed after it, and the
            // final message follows the commit.
            int i = 0, iCount = vectCtrOld.size();
            for (int j = 0; j < vectCtrOld.size(); j++) {
                ROCompletedTaskRecord ctr = (ROCompletedTaskRecord) vectCtrOld.elementAt(j);
                TaskSuccInfo si = ((JRTaskSuccessInfo)ctr.getSuccessInfo()).getSuccessInfo();

                // Parameter and result paths are cut to the bare file name. The call goes through
                // this instance's addRecord, so in non-copy mode each record is rotated, indexed
                // and may trigger trimming, while scheduler stays uninformed because initializing
                // is still true.
                addRecord(ctr.getTaskID(),
                        ctr.getCatalogFile(),
                        ctr.getReportFile(),
                        CSUtil.getFileNameOnly(ctr.getParamFile()),
                        CSUtil.getFileNameOnly(ctr.getResults()),
                        ctr.getCompletedTime(),
                        ctr.getSubmitter(),
                        ctr.isSuccessful(),
                        si.getSuccInfo(),
                        ctr.getErrorMessage(),
                        ctr.getTaskClass(),
                        Integer.valueOf(ctr.getVersionID()).intValue(),
                        ctr.getCompletedRecordID(),
                        ctr.getLaunchType(),
                        ctr.getEngineStatus());
                ++i;
                int percent =(i*100) / iCount;
                if (percent <= 98) {
		    System.out.print(JSvrResource.getMessage("SVR_81", (Object) String.valueOf(percent)));
                }
            }

            System.out.print(JSvrResource.getMessage("SVR_81", (Object) "99"));
            commit();
            System.out.println(JSvrResource.getMessage("SVR_82", (Object) TABLE_NAME));
        } catch (Exception e) {
        	ServiceLogger.logError(e);
        }
    }

    /**
     * 当已删除的记录数达到阈值时，重新写入所有记录以压缩子表
     */
    private void compactRecords(){
    	// Real minus available counts records that were deleted but still occupy the sub-tables.
    	// Example: real 1000, available 520 gives 480, which reaches 450 and starts a rewrite.
    	int recordDiff = indexManager.getRealRecordCount() - indexManager.getAvailableRecordCount();
    	if (recordDiff >= 450){
    	   	try {
                // All records are read first because removeAllRecords then empties every sub-table
                // and resets the index.
                Vector vectCtrOld = getAllCompletedTaskRecordsVector();
                // In non-copy mode the flag is passed on to each sub-table, so history files
                // are kept.
                removeAllRecords(false);

				for (int j = 0; j < vectCtrOld.size(); j++) {
					ROCompletedTaskRecord ctr = (ROCompletedTaskRecord) vectCtrOld.elementAt(j);
					TaskSuccInfo si = ((JRTaskSuccessInfo)ctr.getSuccessInfo()).getSuccessInfo();

					// Unlike migration, paths are passed on unchanged, since these records already
					// use the sub-table format.
					addRecord(ctr.getTaskID(),
							ctr.getCatalogFile(),
							ctr.getReportFile(),
							ctr.getParamFile(),
							ctr.getResults(),
							ctr.getCompletedTime(),
							ctr.getSubmitter(),
							ctr.isSuccessful(),
							si.getSuccInfo(),
							ctr.getErrorMessage(),
							ctr.getTaskClass(),
							Integer.valueOf(ctr.getVersionID()).intValue(),
							ctr.getCompletedRecordID(),
							ctr.getLaunchType(),
							ctr.getEngineStatus());
				}
				// Flushes the current sub-table and then the index file.
				commit();
            } catch (Exception e) {
            	ServiceLogger.logError(e);
            }
        }
	}

	/**
	 * 创建数据库表
	 */
	private void createTableSchema() {
        try {
            // Column types are java.sql.Types codes: 1 CHAR, 93 TIMESTAMP, -7 BIT, 4 INTEGER and
            // -5 BIGINT.
            int maxRows = ROW_SIZE;
            int indicesCount = INDEX_COUNT;
            JDbTableDesc tableDesc = new JDbTableDesc(basePath+realmName, tableName, 15, maxRows, indicesCount);
            tableDesc.setColumnDesc(1,  "TaskId",        1,  50,  0,  0, false);
            tableDesc.setColumnDesc(2,  "CatFile",       1,  255, 0,  1, false);
            tableDesc.setColumnDesc(3,  "RptFile",       1,  255, 0,  1, false);
            tableDesc.setColumnDesc(4,  "ParamFile",     1,  255, 0,  1, false);
            tableDesc.setColumnDesc(5,  "ResultFile",    1,  255, 0,  1, false);
            tableDesc.setColumnDesc(6,  "CompletedTime", 93, 23,  0,  0, false);
            tableDesc.setColumnDesc(7,  "Submitter",     1,  50,  0,  0, false);
            tableDesc.setColumnDesc(8,  "Successful",    -7, 1,   0,  0, false);
            tableDesc.setColumnDesc(9,  "Error",         1,  255, 0,  1, false);
            tableDesc.setColumnDesc(10, "TaskClass",     1,  255, 0,  0, false);
            tableDesc.setColumnDesc(11, "VersionId",     4,  0,   10, 1, false);
            tableDesc.setColumnDesc(12, "RecordId",      1,  70,  0,  0, false);
            tableDesc.setColumnDesc(13, "LaunchType",    4,  0,   10, 1, false);
            tableDesc.setColumnDesc(14, "EngMsg",        1,  510, 0,  1, false);

            // The newer layout repeats columns 1 to 14 and adds formatExists and formatSuccessful
            // as BIGINT. Row value arrays elsewhere are indexed by these column numbers: vs[4]
            // ResultFile, vs[10] TaskClass, vs[12] RecordId, vs[13] LaunchType, vs[15] and vs[16]
            // the two new columns.
            tableDesc.setNewColDescs(17);
            tableDesc.setNewColumnDesc (1,  "TaskId",        1,  50,  0,  0, false);
            tableDesc.setNewColumnDesc (2,  "CatFile",       1,  255, 0,  1, false);
            tableDesc.setNewColumnDesc (3,  "RptFile",       1,  255, 0,  1, false);
            tableDesc.setNewColumnDesc(4,  "ParamFile",     1,  255, 0,  1, false);
            tableDesc.setNewColumnDesc(5,  "ResultFile",    1,  255, 0,  1, false);
            tableDesc.setNewColumnDesc(6,  "CompletedTime", 93, 23,  0,  0, false);
            tableDesc.setNewColumnDesc(7,  "Submitter",     1,  50,  0,  0, false);
            tableDesc.setNewColumnDesc(8,  "Successful",    -7, 1,   0,  0, false);
            tableDesc.setNewColumnDesc(9,  "Error",         1,  255, 0,  1, false);
            tableDesc.setNewColumnDesc(10, "TaskClass",     1,  255, 0,  0, false);
            tableDesc.setNewColumnDesc(11, "VersionId",     4,  0,   10, 1, false);
            tableDesc.setNewColumnDesc(12, "RecordId",      1,  70,  0,  0, false);
            tableDesc.setNewColumnDesc(13, "LaunchType",    4,  0,   10, 1, false);
            tableDesc.setNewColumnDesc(14, "EngMsg",        1,  510, 0,  1, false);
            tableDesc.setNewColumnDesc(15, "formatExists",     -5, 0, 10, 1, false);
            tableDesc.setNewColumnDesc(16, "formatSuccessful", -5, 0, 10, 1, false);
            // The table is upgraded to the newer layout only when the descriptor reports it is not
            // upgraded yet.
            if (!tableDesc.isUpgraded()) tableDesc.upgrade();
            JDbTables.createTable(tableDesc);
        }catch(Throwable e){
        	ServiceLogger.logError(e);
        }
    }

    public String getName() {
    	return this.tableName;
    }

    /**
     * 打开 所需的表
     *
     */
    protected synchronized void openConnection(){
        try {
			String realmDir = basePath;
			// Adds a separator so basePath and realmName join into one directory path.
			if(! realmDir.endsWith(File.separator))realmDir += File.separator;
			File dir = new File(realmDir+realmName);
			ensureTableFile(dir, tableName);
			// Only copy-mode instances connect; a non-copy instance leaves connection null and
			// delegates every row operation.
			if (copyMode) connection = JDbConnection.connect(dir,  tableName,  ROW_SIZE,  INDEX_COUNT);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
    }

    /**
     * Creates the directory when missing and sets the backup file names. A missing table file is
     * created holding two ints as an empty-table header; an existing file is copied to .bak once,
     * only if no .bak exists yet. Returns false only when the directory cannot be made or the
     * header cannot be written.
     */
    private synchronized boolean ensureTableFile(File dir, String tableName) {
        if (!dir.exists()) dir.mkdirs();
        if (dir.exists()) {
            File tableFile = new File(dir.getPath(), tableName);
            bakFile = new File(dir.getPath(), tableName + ".bak");
            oldFile = new File(dir.getPath(), tableName + ".old");
            oldFile2 = new File(dir.getPath(), tableName + ".old2");

	    if (!tableFile.exists()) {
	        try {
	            RandomAccessFile raf = new RandomAccessFile(tableFile, "rw");
	            raf.writeInt(0x08);
	            raf.writeInt(0);
	            raf.close();
	        } catch (IOException e) {
				ServiceLogger.logError(e);
	            return false;
	        }
	    }
	    else {
	        try {
	            if (!bakFile.exists()) SchdTools.copyFile(tableFile, bakFile);
	        }
	        catch(Throwable e) {
				ServiceLogger.logError(e);
	        }
	    }
        return true;
    }
    else return false;
    }

    /**
     * 关闭该表
     */
    public synchronized void close(){
    	// A non-copy instance has no connection of its own, so closing means closing the current
    	// sub-table and the index manager.
    	if(!copyMode) {
    		currentTable.close();
    		indexManager.close();
    		return ;
    	}

    	closeConnection();
    }

    /**
     * close this table;
     */
    protected synchronized void closeConnection(){
        try {
        	// The background committer is stopped before the connection is disconnected.
        	if(commitRunner != null) commitRunner.stop();
			connection.disconnect();
        } catch (SQLException e) {
			ServiceLogger.logError(e);
        }

        // Example: with .bak and .old present, .old2 is deleted, .old becomes .old2 and .bak
        // becomes .old; the next open then makes a new .bak from the current file.
        if (dirty && bakFile != null && oldFile != null && bakFile.exists()){
            try {
                if (oldFile.exists()) {
                	if(oldFile2.exists()) oldFile2.delete();
                    oldFile.renameTo(oldFile2);
                }
                bakFile.renameTo(oldFile);
            } catch (Throwable e) {
				ServiceLogger.logError(e);
            }
        }
    }

    /**
     * when the max record number is to by reached, then rotate the table
     * we should:
     * 1.get the next subtable
     * 2.connect to it
     * 3.append the record
     */
    private void rotateTable(){
		// Switches when currentTable is not the append sub-table, for example after removeRecord
		// opened another one, or when the append sub-table is full.
		String current = currentTable.getName();
    	if(!currentTableName.equals(current) || (currentTableName.equals(current) && indexManager.appendTableFull())){
    		try {
    			// A commit failure is only printed; the old sub-table is still closed and
    			// replaced.
    			currentTable.commit();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
    		currentTable.close();
    		currentTableName  = indexManager.getAppendTableName();
    		currentTable = openTable(currentTableName);
    	}
    }

    /**
     * transact add a record into this table by the given primiary key recordid
     */
   public synchronized void addRecord(String taskID,
			String catalogFile, String reportFile, String paramFile,
			String results, Date completedTime, String submitter,
			boolean successful, long[] info, String errMessage,
			String taskClass, int versionID, String recordID,
			int launchType, String engineMessage) throws RemoteException{

       //先往子表中添加
       if(!copyMode){
    	   // Rotating first ensures the row goes into the sub-table the index manager currently
    	   // appends to.
    	   rotateTable();
    	   currentTable.addRecord(taskID,
                   catalogFile,
                   reportFile,
                   paramFile,
                   results,
                   completedTime,
                   submitter,
                   successful,
                   info,
                   errMessage,
                   taskClass,
                   versionID,
                   recordID,
                   launchType,
                   engineMessage);
           try {
           	int availableCount;
			// Maps the record ID to currentTableName, which rotateTable has just brought in line
			// with currentTable.
			indexManager.addIndex(recordID, currentTableName);
			// availableCount holds the excess over the cap. Example: cap 100000 and 110000
			// available records give an excess of 10000, which reaches 100000/10, so the 10000
			// oldest are trimmed. With a cap below 10, maxRecordCount/10 is 0 and any non-negative
			// excess trims.
			if(maxRecordCount>0&&((availableCount=indexManager.getAvailableRecordCount()-maxRecordCount)>=maxRecordCount/10)) {
           		//when the excess over maxRecordCount reaches 1/10 of maxRecordCount, remove that many of the oldest records
           		trimOldRecords(availableCount);
           	}
		} catch (Exception e1) {
			ServiceLogger.logError(e1);
		}
    	   // Only records added after init() update the scheduler's last-success state.
    	   if (!initializing && scheduler != null)
    	       scheduler.setLastSuccess(taskID, successful);

    	   return ;
		}

        try {
            // Copy mode: insert a row into the full selection, build its values with
            // CompletedRecord, then copy them element by element into the result set's own value
            // array before update().
            JResultSet rset = connection.select(null);
            rset.insert();

            CompletedRecord record=new CompletedRecord(rset.getValueArray());
            record.setRecord(taskID,
                    catalogFile,
                    reportFile,
                    paramFile,
                    results,
                    completedTime,
                    submitter,
                    successful,
                    info,
                    errMessage,
                    taskClass,
                    versionID,
                    recordID,
                    launchType,
                    engineMessage);

            DbValue[] vs1=record.getValues();
            DbValue[] vs2 = rset.getValueArray();
            for(int i=0;i<vs2.length;i++){
                vs2[i]=vs1[i];
            }
            rset.update();

            // dirty enables the backup rotation in closeConnection; afterChange then commits now
            // or hands the commit to the runner.
            dirty=true;
            afterChange();

        }
        catch (Exception ex) {
			ServiceLogger.logError(ex);
        }
    }

    /**
     * Takes the same path as the fifteen-argument overload: in non-copy mode rotate, add to the
     * sub-table, index, trim and notify; in copy mode insert the row and commit.
     */
    public synchronized void addRecord(String taskID,
			String catalogFile, String reportFile, String paramFile,
			String results, Date completedTime, String submitter,
			boolean successful, long[] info, String errMessage,
			String taskClass, int versionID, String recordID,
			int launchType, String engineMessage, String paramResultPath) throws RemoteException{

       //先往子表中添加
       if(!copyMode){
    	   rotateTable();
    	   currentTable.addRecord(taskID,
                   catalogFile,
                   reportFile,
                   paramFile,
                   results,
                   completedTime,
                   submitter,
                   successful,
                   info,
                   errMessage,
                   taskClass,
                   versionID,
                   recordID,
                   launchType,
                   engineMessage);
           try {
           	int availableCount;
			indexManager.addIndex(recordID, currentTableName);
			if(maxRecordCount>0&&((availableCount=indexManager.getAvailableRecordCount()-maxRecordCount)>=maxRecordCount/10)) {
           		//when the excess over maxRecordCount reaches 1/10 of maxRecordCount, remove that many of the oldest records
           		trimOldRecords(availableCount);
           	}
		} catch (Exception e1) {
			ServiceLogger.logError(e1);
		}
    	   if (!initializing && scheduler != null)
    	       scheduler.setLastSuccess(taskID, successful);
    	   return ;
		}

        try {
            JResultSet rset = connection.select(null);
            rset.insert();

            CompletedRecord record=new CompletedRecord(rset.getValueArray());
            record.setRecord(taskID,
                    catalogFile,
                    reportFile,
                    paramFile,
                    results,
                    completedTime,
                    submitter,
                    successful,
                    info,
                    errMessage,
                    taskClass,
                    versionID,
                    recordID,
                    launchType,
                    engineMessage);

            DbValue[] vs1=record.getValues();
            DbValue[] vs2 = rset.getValueArray();
            for(int i=0;i<vs2.length;i++){
                vs2[i]=vs1[i];
            }
            rset.update();

            dirty=true;
            afterChange();

        }
        catch (Exception ex) {
			ServiceLogger.logError(ex);
        }
    }

    /**
     * A null condition selects every row. It needs the connection, which only copy-mode instances
     * open.
     */
    private synchronized JResultSet selectRecords(JDbWhere where) throws Exception {
        return connection.select(where);
    }

    /**
     * transact commit the whole thing, in all transactions your have done
     * 先提交子表
     * 在提交索引表(IndexFile)
     *
     */
    public synchronized void commit() throws RemoteException{
    	// Non-copy mode commits the current sub-table and then the index file; an IOException from
    	// the index is logged and rethrown as a ServerException.
    	if(!copyMode){
    		currentTable.commit();
			try {
				indexManager.commitIndexFile();
			} catch (IOException e) {
				ServiceLogger.logError(e, 3);
				throw new ServerException("", e);
			}
    		return;
    	}

    	// Copy mode calls connection.commit only when changes are pending. The runner is stopped
    	// either way, so the next afterChange starts a new one.
    	if(!isCommitted()){
            try {
                connection.commit();
            }
            catch (SQLException e) {
				ServiceLogger.logError(e, 3);
				throw new ServerException("", e);
            }
            committed = true;
            updateCommitTime();
        }
    	stopCommitRunner();
    }

    /**
     * Remember the time of this commit
     */
    private synchronized void updateCommitTime() {
        lastCommitTime = System.currentTimeMillis();
    }

    /**
     * Return the status of whether it's committed to database
     */
    public synchronized boolean isCommitted() {
        return committed;
    }

    /**
     * return the last modify time in milliseconds
     *
     * @return long
     */
    public long getLastModify(){
    	// Returns -1 if this instance has never committed.
    	return lastCommitTime;
    }

    /**
     * manually remove a record identified by the recordid
     */
    public synchronized boolean removeRecord(String recordid)throws RemoteException{
        boolean r = false;
		try {
			if(!copyMode){//子表的
				// An ID unknown to the index returns false without touching any sub-table.
				String tableName = indexManager.getTableNameById(recordid);
				if(tableName == null)
					return false;
				// The sub-table holding the record becomes currentTable after the old one is
				// committed and closed; currentTableName is left alone, so the next addRecord's
				// rotateTable switches back to the append sub-table.
				if(!tableName.equals(currentTable.getName())) {
					currentTable.commit();
					currentTable.close();
					currentTable = openTable(tableName);
				}
				r = currentTable.removeRecord(recordid);
				// The index entry is deleted after the row, whatever the sub-table returned.
				indexManager.deleteIndex(recordid);
				return r;
			}

			// Copy mode first finds the row to decide whether its history file should be deleted.
			DbValueComparer cpr = new DbValueComparer();
			cpr.columnName = "RecordId";
			cpr.value = new DbChar(recordid);
			cpr.operator = 0;

			JDbWhere where = new JDbWhere();
			where.addExpr(cpr, 0, null);
			JResultSet rset = selectRecords(where);
			DbValue [] vs = rset.getValueArray();
			// The history file is historyDir plus the ResultFile value. It is deleted unless
			// LaunchType is 8, the success info reports hasToVersion, or the task class is
			// UpdateRptTask.
			if (rset.nextRecord() != -1 && vs != null && vs[4] != null)
			{
				String fileName = vs[4].toString();
				File histFile = new File(historyDir, fileName);
				long succInfo1=((DbBigInt)vs[15]).get();
				long succInfo2=((DbBigInt)vs[16]).get();
				TaskSuccInfo succInfo = new TaskSuccInfo(succInfo1, succInfo2);
				TaskSuccessInfo ts = new JRTaskSuccessInfo(succInfo);
				if (((DbInteger)vs[13]).intValue() != 8 &&
						!ts.hasToVersion()){
					if(!vs[10].toString().equals("jet.server.schedule.jrtasks.UpdateRptTask"))
						histFile.delete();
				}
			}

			// A fresh selection with the same RecordId condition is made for deleteAll.
			DbValueComparer cpr1 = new DbValueComparer();
			cpr1.columnName = "RecordId";
			cpr1.value = new DbChar(recordid);
			cpr1.operator = 0;
			JDbWhere where1 = new JDbWhere();
			where1.addExpr(cpr1, 0, null);
			rset = selectRecords(where1);
			rset.deleteAll();

			dirty=true;
			afterChange();

	        // Returns true even when no row matched.
	        r = true;


            return r;
        }
        catch (Exception ex) {

			ServiceLogger.logError(ex, 3);

			throw new ServerException("", ex);
        }
    }

    /**
     * unconditional remove all the records in this table
     * @throws Exception
     */
    public synchronized boolean removeAllRecord() throws Exception{
        // The no-argument form also deletes the history files of the removed records.
        return removeAllRecords(true);
    }

    public synchronized boolean removeAllRecords(boolean removeOnDisk) throws Exception {
    	//删除索引表的时候，需要删除索引表中定义的子表信息
    	//删除子表的时候同时删除所有的子表文件
    	if(!copyMode){//删除子表和索引表
    		// Every sub-table named by the index is emptied through its copy-mode branch, which
    		// also deletes its file. A failing sub-table is logged and skipped, and the method
    		// then returns false.
    		CompletedTableImpl table = null;
    		boolean result = true;
    		boolean deleted = false;
    		for (Enumeration enu = indexManager.getAllTableNames();enu.hasMoreElements(); ) {
				String name = (String) enu.nextElement();
				if(name.equals(currentTable.getName())) {
					// The current sub-table's removeAllRecords closes it, which is why a new one
					// is opened after the index is cleared.
					deleted = currentTable.removeAllRecords(removeOnDisk);
				} else {
					table = openTable(name);
					deleted = table.removeAllRecords(removeOnDisk);
				}

				if(!deleted){//清除子表失败，打印错误日志
					result = false;
					ServiceLogger.logError(2670123,name , 2);
					continue;
				}
			}

			//删除索引表信息
			indexManager.deleteAllIndexRecord();
			currentTableName = indexManager.getAppendTableName();
			currentTable = openTable(currentTableName);
			return result;
    	}

        // With removeOnDisk, every selected row is visited to delete its history file under the
        // same rules as removeRecord; the loop reads the current row before advancing.
        if (removeOnDisk) {
	        DbValueComparer cpr = new DbValueComparer();
	        cpr.columnName = "RecordId";
	        cpr.value = new DbChar("0");
	        cpr.operator = 1;
	        JDbWhere where = new JDbWhere();
	        where.addExpr(cpr, 0, null);
	        JResultSet rset = selectRecords(where);
	        for ( ; ; ){
	        	DbValue [] vs = rset.getValueArray();
	        	if (vs != null && vs[4] != null)
	        	{
	        		String fileName = vs[4].toString();
	        		File histFile = new File(historyDir, fileName);
	        		long succInfo1=((DbBigInt)vs[15]).get();
					long succInfo2=((DbBigInt)vs[16]).get();
					TaskSuccInfo succInfo = new TaskSuccInfo(succInfo1, succInfo2);
					TaskSuccessInfo ts = new JRTaskSuccessInfo(succInfo);
	        		if (((DbInteger)vs[13]).intValue() != 8 &&
						!ts.hasToVersion()){
						if(!vs[10].toString().equals("jet.server.schedule.jrtasks.UpdateRptTask"))
							histFile.delete();
					}
	        	}
	        	if (rset.nextRecord() == -1) break;
	        }
        }

        // The table is committed and closed before its file is deleted; the method then reports
        // true.
        commit();
        close();
        File fileExists = new File(basePath+realmName, tableName);
        fileExists.delete();

        return true;
    }

    /**
     * 返回一个DBValue数组，根据recordid
     *
     * all the values of a specific record
     */
    public synchronized DbValue[] getRecordValues(String recordid) throws Exception{
    	// Uses currentTable when it holds the record, otherwise opens the owning sub-table for
    	// this lookup only and closes it afterwards.
    	if(!copyMode){//子表的
    		String name = indexManager.getTableNameById(recordid);
    		CompletedTableImpl table = currentTable.getName().equals(name) ? currentTable : openTable(name);
    		DbValue[] vs = table.getRecordValues(recordid);
    		if(table != currentTable) table.close();
    		return vs;
    	}

    	DbValue[] vs = null;

        DbValueComparer cpr = new DbValueComparer();
        cpr.columnName = "recordId";
        cpr.value = new DbChar(recordid);
        cpr.operator = 0;
        JDbWhere where = new JDbWhere();
        where.addExpr(cpr, 0, null);
        JResultSet rset = selectRecords(where);

        // Only the first matching row is returned, and its values are cloned so the result does
        // not share objects with the result set.
        if (rset.nextRecord() != -1){
            vs=rset.getValueArray();
            if(vs!=null){
                vs = copyValues(vs);
            }
        }

        return vs;
    }

    /**
     * 返回一个各个值都被克隆的新数组
     */
    private DbValue[] copyValues(DbValue[] vs) {
        // A null array gives null; otherwise each element is cloned into a new array of the same
        // length.
        DbValue[] vsCopy = null;
        if(vs!=null){
	        vsCopy = new DbValue[vs.length];
	        for(int i=0;i<vs.length;i++){
	            vsCopy[i]= (DbValue)vs[i].clone();
	        }
        }
        return vsCopy;
    }

    /**
     *  return all the records belong to the taskid passed into
     */
    public synchronized Vector getCompletedTaskRecordsByTaskID(String taskID) throws RemoteException{
        try {
        	if(!copyMode){
        		// Results are gathered over the sub-tables in the order getAllTableNames gives
        		// them; each sub-table's list is appended reversed, so rows A, B, C come out as C,
        		// B, A. Sub-tables opened here are closed after use.
        		Vector result = new Vector();
        		CompletedTableImpl table = null;
        		for (Enumeration enu = indexManager.getAllTableNames();enu.hasMoreElements(); ) {
    				String name = (String) enu.nextElement();
    				if(name.equals(currentTable.getName()))
    					table = currentTable;
    				else
    					table = openTable(name);

    				Vector vect = table.getCompletedTaskRecordsByTaskID(taskID);
    				//每个子表的记录按倒序追加
    				for(int i=vect.size()-1;i>-1;i--)
    					result.addElement(vect.elementAt(i));

    				if(table != currentTable){
    					table.close();
    				}
    			}
        		return result;
        	}

            Vector vs = new Vector();

            DbValueComparer cpr = new DbValueComparer();
            cpr.columnName = "TaskId";
            cpr.value = new DbChar(taskID);
            cpr.operator = 0;
            JDbWhere where = new JDbWhere();
            where.addExpr(cpr, 0, null);
            JResultSet rset = selectRecords(where);
            collectRecords(rset, vs);

            return vs;
        }
        catch (Exception ex) {
			ServiceLogger.logError(ex, 3);
			throw new ServerException("", ex);
        }
    }

    /**
     *  return all the records belong to the report passed into
     */
    public synchronized Vector getCompletedTaskRecordsByReport(String catalogFile, String rptFile) throws RemoteException{
        try {
        	if(!copyMode){
        		Vector result = new Vector();
        		CompletedTableImpl table = null;
        		for (Enumeration enu = indexManager.getAllTableNames();enu.hasMoreElements(); ) {
        			String name = (String) enu.nextElement();
        			if(name.equals(currentTable.getName())) table = currentTable;
        			else table = openTable(name);

    				Vector vect = table.getCompletedTaskRecordsByReport(catalogFile, rptFile);
    				for(int i=vect.size()-1;i>-1;i--)
    					result.addElement(vect.elementAt(i));

    				if(table != currentTable){
    					table.close();
    				}
    			}
        		return result;
        	}

            Vector vs = new Vector();

            DbValueComparer cpr = new DbValueComparer();
            // A record matches only when both RptFile and CatFile match; the two conditions are
            // joined in one where clause.
            cpr.columnName = "RptFile";
            cpr.value = new DbChar(rptFile);
            cpr.operator = 0;

            DbValueComparer cpr1 = new DbValueComparer();
            cpr1.columnName = "CatFile";
            cpr1.value = new DbChar(catalogFile);
            cpr1.operator = 0;

            JDbWhere where = new JDbWhere();
            where.addExpr(cpr, 1, cpr1);
            JResultSet rset = selectRecords(where);
            collectRecords(rset, vs);

            return vs;
        }
        catch (Exception ex) {
			ServiceLogger.logError(ex, 3);
			throw new ServerException("", ex);
        }
    }

    /**
     * return all the DBValues arrays collected in a Vector
     */
    public synchronized Vector getAllDbValuesVector() throws Exception {
    	// Same aggregation as the other queries: per sub-table results are appended in reverse and
    	// temporary sub-tables are closed.
    	if(!copyMode){
    		Vector result = new Vector();
    		CompletedTableImpl table = null;
    		for (Enumeration enu = indexManager.getAllTableNames();enu.hasMoreElements(); ) {
    			String name = (String) enu.nextElement();
    			if(name.equals(currentTable.getName())) table = currentTable;
    			else table = openTable(name);

				Vector vect = table.getAllDbValuesVector();
				for(int i=vect.size()-1;i>-1;i--)
					result.addElement(vect.elementAt(i));

				if(table != currentTable){
					table.close();
				}
			}
    		return result;
    	}

        Vector vs = new Vector();
        // Copy mode returns a cloned value array for every row.
        JResultSet rset = selectRecords(null);
        if(rset!=null){
            while ( rset.nextRecord() != -1) {
                DbValue[] vs1=rset.getValueArray();
                if (vs1 != null) vs.addElement(copyValues(vs1));
            }
        }

        return vs;
    }

    /**
     * return all the records as vector
     */
    public synchronized Vector getAllCompletedTaskRecordsVector() throws RemoteException {
        try {
        	if(!copyMode){
        		Vector result = new Vector();
        		CompletedTableImpl table = null;
        		for (Enumeration enu = indexManager.getAllTableNames();enu.hasMoreElements(); ) {
        			String name = (String) enu.nextElement();
        			if(name.equals(currentTable.getName())) table = currentTable;
        			else table = openTable(name);

        			// These fields are static, so assigning them through the sub-table reference
        			// rewrites the shared values with the ones already set.
        			table.basePath = basePath;
        			table.realmName = realmName;
        			Vector vect = table.getAllCompletedTaskRecordsVector();

        			for(int i=vect.size()-1;i>-1;i--) {
        				result.addElement(vect.elementAt(i));
        			}

        			if(table != currentTable){
        				table.close();
        			}
        		}
        		return result;
        	}

            Vector vs = new Vector();
            JResultSet rset = selectRecords(null);

            if(rset!=null){
                while ( rset.nextRecord() != -1) {
                    DbValue[] vs1=rset.getValueArray();
                    // Each row is wrapped in a read-only record built from cloned values.
                    if (vs1 != null) vs.addElement(new ROCompletedTaskRecord(copyValues(vs1)));
                }
            }
            return vs;

        }
        catch (Exception ex) {
			ServiceLogger.logError(ex, 3);
			throw new ServerException("", ex);
        }
    }

    public synchronized Enumeration getAllCompletedTaskRecords() throws Exception{
        // Builds a new vector of all records on each call and enumerates it.
        return getAllCompletedTaskRecordsVector().elements();
    }

    /*
     * 根据recordid查找所在子表，并从该子表中读取记录
     */
    public synchronized CompletedTaskRecord getCompletedTaskRecord(String recordid) throws RemoteException {
        try{
        	if(!copyMode){
        		// An ID unknown to the index gives null.
        		String tableName = indexManager.getTableNameById(recordid);
        		CompletedTaskRecord result = null;
        		CompletedTableImpl table = null;
        		if(tableName != null){
        			if(tableName.equals(currentTable.getName())) table = currentTable;
        			else table = openTable(tableName);

        			CompletedTaskRecord task = table.getCompletedTaskRecord(recordid);
        			result = task;
        			if(table != currentTable){
        				table.close();
        			}
        		}
        		return result;
        	}

        	// Copy mode reuses getRecordValues, so the record wraps cloned values; a missing
        	// record gives null.
        	DbValue [] vs = getRecordValues(recordid);
        	CompletedTaskRecord record = null;

        	if (vs != null)
        		record = new ROCompletedTaskRecord(vs);

        	return record;

        }catch (Exception ex) {
			ServiceLogger.logError(ex, 3);
			throw new ServerException("", ex);
        }

    }

    public synchronized boolean removeCompletedTaskRecord(String recordid) throws RemoteException{
        return removeRecord(recordid);
    }

    public synchronized boolean removeAllCompletedTaskRecord() throws RemoteException{
        try {
            return removeAllRecord();
        }catch (Exception ex) {
			ServiceLogger.logError(ex, 3);
			throw new ServerException("", ex);
        }
    }

    private synchronized void collectRecords(JResultSet rset, Vector vs) {
       // Reads the result set to its end, adding a read-only record with cloned values for each
       // row.
       while (rset.nextRecord() != -1) {
           DbValue[] vs1=rset.getValueArray();
           if (vs1 != null) vs.addElement(new ROCompletedTaskRecord(copyValues(vs1)));
       }
    }
    /**
     * 标记未提交，交给提交线程处理，没有提交线程时立即提交
     * @throws Exception
     */
    private void afterChange() throws Exception{
    	// Marks pending changes. With a runner, the commit is only signalled; without one, the
    	// commit happens here, so callers see their change on disk before returning.
    	committed = false;
    	startCommitRunner();
        if(commitRunner!=null) commitRunner.notifyCommit();
        else{
        	updateCommitTime();
        	commit();
        }
    }

    /**
     * Start a distinct thead to commit databases every some intterval
     * @see	CommitRunner
     */
    private void startCommitRunner() {
    	// A runner is created only when the server is set to commit in a thread. Because commit()
    	// stops and discards it, the first change after each commit creates a new one.
    	if(commitRunner == null && ServerEnv.isCommitInThread()){
    		commitRunner = new CommitRunner(this);
    	}
    }

    /**
     *  stop a distinct thread to commit databases every some intterval
     */
    private void stopCommitRunner(){
    	if(commitRunner != null){
    		commitRunner.stop();
    		commitRunner = null;
    	}
    }

    /**
     * 打开指定名称的子表
     * @param tableName2 子表名
     * @return 子表，失败时返回null
     */
    private CompletedTableImpl openTable(String tableName2) {
    	//建立rmi使操作单表的方法一样
		try {
			// Each sub-table is a copy-mode instance sharing this instance's closed flag and
			// directory, exported over RMI when RMI is enabled; a RemoteException leads to null.
			CompletedTableImpl table = new CompletedTableImpl(closed, tableName2, basePath, realmName);
			if(ServerEnv.shouldStartRMI()) {
				UnicastRemoteObject.exportObject(table, CSUtil.parseInt(
						ServerEnv.getRMIServerFixedPort(), 0));
			}

			return table;
		} catch (RemoteException e) {
		}
		return null;
	}

    /**
     * 从最早的子表开始删除指定数量的记录，
     * 同时删除对应的完成报表文件和索引
     */
    private synchronized void trimOldRecords(int excess) throws Exception {

    	// i counts removed records across sub-tables; the loop ends when the excess is reached or
    	// the index reports no oldest sub-table.
    	for(int i = 0;i<excess;) {
	    	String subName = indexManager.getOldestSubtableName();
	    	CompletedTableImpl subTable = null;

	    	if(subName == null)break;

	    	if(subName.equals(currentTable.getName())) {
				subTable = currentTable;
			} else {
				subTable = openTable(subName);
			}

	    	// Works on the sub-table's result set directly, starting from its first row.
	    	JResultSet rset = subTable.selectRecords(null);
        	rset.setCursor(0); //定位到开始的地方
	        int k = i;
	        while(true)
	        {
	        	int j = rset.nextRecord();
	        	if (j == -1) break;
	        	DbValue [] vs1=rset.getValueArray();

                // RecordId is taken from index 12 so the index entry can be removed with the row.
                DbChar valuerid = (DbChar)vs1[12];
                String rid = valuerid.get();
                if(vs1[4] != null) {
                	String fileName = vs1[4].toString();
                	File histFile = new File(historyDir, fileName);
                	long succInfo1=((DbBigInt)vs1[15]).get();
					long succInfo2=((DbBigInt)vs1[16]).get();
					TaskSuccInfo succInfo = new TaskSuccInfo(succInfo1, succInfo2);
					TaskSuccessInfo ts = new JRTaskSuccessInfo(succInfo);
					// The history file is deleted unless LaunchType is 8 or the success info
					// reports hasToVersion; this check has no UpdateRptTask exception.
					if (((DbInteger)vs1[13]).intValue() != 8 &&
							!ts.hasToVersion())
                		histFile.delete();
                }
                // Row and index entry are removed together, keeping the index count in step with
                // the sub-table.
                rset.delete();
                indexManager.deleteIndex(rid);
                if(++i>=excess) break;
    		}
	        // Commits the sub-table only when this pass deleted at least one row.
	        if (i > k) rset.commit();
    	}
    }

	public Vector getCompletedTaskRecordsByUser(String userName)
			throws RemoteException {
		return null;
	}

	public void addRecord(String taskID, String catalogFile,
			String reportFile, String paramFile, String results,
			Date completedTime, String submitter, boolean successful,
			long[] info, String errMessage, String taskClass,
			int versionID, String recordID, int launchType,
			String engineMessage, String paramResultPath, boolean formatExists, String rpttype, String params, Hashtable paramsIndexes, String archivePath)
			throws RemoteException {
	}
}
