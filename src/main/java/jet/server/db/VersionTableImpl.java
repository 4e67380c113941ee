/*
 * Keeps a database table of report result versions behind an RMI interface, together with the
 * result files each row points to. publishResultToVersion copies a finished run's temporary output
 * into the versioned result folder, writes its parameters to a file, and then calls addRecord.
 * addRecord, getRecords and removeExcessRecords use the per-report limit from versionLimitTable to
 * cap how many rows a catalog/report/submitter group keeps, deleting the oldest rows and their
 * files. A background thread started by the constructor calls expireDelete every 24 minutes, and
 * close waits for that pass and for any file-deleting thread to finish. The data methods are
 * synchronized because they share the inherited sqlbuf buffer, the connection and the prepared
 * insert statement.
 */
package jet.server.db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.PrefixFilenameFilter;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.db.core.Dbs;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.ResultFolderManager;
import jet.server.schedule.SchdTools;
import jet.server.util.ParamUtil;

public class VersionTableImpl extends AbstractDataTable
        implements VersionTable, Runnable
{
    /** The version of the table layout. */
    public static final int version = 1;


    public static final String TABLE_PREFIX = "VERSIONR";

    /**
     * Times are stored as BIGINT epoch milliseconds, and readRecord turns them back into Dates.
     * The identity column id orders rows by insertion, while VersionId is the key used for lookups
     * and deletes.
     */
    private static final String COLUMN_DEFINITIONS =
            " id\t\t\t\tINTEGER NOT NULL IDENTITY" +
            ", VersionId\t\t\tINTEGER NOT NULL" +
            ", VersionName\t\tVARCHAR(256)"+//版本名称 
            ", CatFile           VARCHAR(256)" +
            ", RptFile           VARCHAR(256)" +
            ", ParamFile         VARCHAR(256)" +
            ", ResultFile        VARCHAR(256)" +
            ", TaskId\t\t\tVARCHAR(128)" +  
            ", Submitter\t\t\tVARCHAR(128)" +
            ", ResultFormats     BIGINT" +
            ", CreatedTime  \t\tBIGINT" +
            ", ExpirationTime    BIGINT"+
            ", LaunchType        INTEGER"+
            ", Expire        \tBIT"+
            ", UNIQUE(id, VersionId)";
    
    /**
     * The 13 placeholders follow this column order, and insertRow sets its parameters 1 to 13 in
     * the same order.
     */
    private static final String INSERT_VALUES_SQL =
        " (VersionId,VersionName,CatFile,RptFile,ParamFile,ResultFile, TaskId,Submitter,ResultFormats,CreatedTime,ExpirationTime, LaunchType,Expire)" +
        " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?);";
    
    private String tableName = null;
    /**
     * Prepared once in the constructor and reused for every insert, so it is only used from
     * synchronized methods.
     */
    private PreparedStatement insertStatement = null;

    /**
     * Base path prepended to a record's folder when its result directory is deleted. While it is
     * null, deleteResultFiles still deletes the file and the parameter file but leaves the
     * directory.
     */
    private String versionDir = null;
    private ResultFolderManager folderManager = null;
    /**
     * Has to be set before addRecord or getRecords is called, since both call it without a null
     * check.
     */
    private VersionLimitTable versionLimitTable = null;

    /**
     * Loop flag for run; close clears it so the background thread stops after its current sleep.
     */
    private boolean running = true;
    /**
     * True while run is inside expireDelete, so close does not close the connection in the middle
     * of a pass.
     */
    private boolean expiring = false;
    private static VersionTableImpl instance = null;
    /**
     * Set by the background DeleteThread in removeExcessRecords while it deletes files, and polled
     * by close.
     */
    private boolean deletingFiles = false;

    /**
     * Builds the single shared instance on the first call. Later calls return that instance and
     * ignore their arguments.
     */
    public static VersionTableImpl newInstance(String dburl,String dbuser,String dbpass, String datasource)throws RemoteException {
	if (instance == null) 
	    instance = new VersionTableImpl(dburl,dbuser,dbpass, datasource);
	return instance;
    }

    /**
     * Returns null before newInstance has run and after close has cleared the instance.
     */
    public static VersionTable getVersionTable() {
	return instance;
    }
    

    private VersionTableImpl(String dbUrl,String dbUser,String dbPass, String datasource) throws RemoteException {
	super(dbUrl,dbUser,dbPass);

	// The table name combines the prefix, the datasource and the layout version, so each
	// datasource and layout gets its own table.
	tableName = super.makeTableName(TABLE_PREFIX,datasource, VersionTableImpl.version);

	// The table is created only when it does not already exist, so existing rows survive a
	// restart.
	if (!super.isValidTable(tableName))
            super.createTable(tableName, COLUMN_DEFINITIONS);

	// Preparing the insert can fail only after the table exists; the failure is turned into a
	// RemoteException.
	try {
	    insertStatement = conn.prepareStatement("INSERT INTO " + tableName + INSERT_VALUES_SQL);
	} catch (Exception e) {
	    throw new RemoteException("FailedConstructor", e);
	}

	//start a background thread, check the version record expiration every 24 minutes
	(new Thread(this)).start();
    }


    public String getTableName() {
        return tableName;
    }

    /**
     * Also replaces the folder manager, which hands out result names under this directory and
     * counts results per subfolder.
     */
    public void setVersionDir(String versionDir) {
    	this.versionDir = versionDir;
    	folderManager = new ResultFolderManager(versionDir, ServerEnv.getMaxVersionAmountPerSubfolder());
    }

    public ResultFolderManager getResultFolderManager() {
        return folderManager;
    }

    public void setVersionLimitTable(VersionLimitTable versionLimitTable) {
	this.versionLimitTable = versionLimitTable;
    }
    
    public void close() {
	running = false;
	// Clearing instance first makes getVersionTable return null. The loops then poll once a second
	// until any expiry pass and any background file deletion have finished, before the statement
	// and connection are closed.
	try {
            if (instance == this)
                instance = null;
            while (expiring) Thread.sleep(1000);
            while (deletingFiles) Thread.sleep(1000);
	    insertStatement.close();	    
	    super.close();
	} catch (Exception e) {
	    ServiceLogger.logError(e,3);
	}
    }

    /**
     * Not synchronized itself; it touches only the file system and the folder manager until the
     * final synchronized addRecord call.
     */
    public void publishResultToVersion(String catalogFile, String reportFile,
			String tempoutFile, String tempoutDir,
			String resultDir,Properties params,String taskId) throws java.rmi.RemoteException
	{
    	String realReportFile = CSUtil.getNameWithoutExt(reportFile);
		// The next free result name comes from the folder manager and depends on the report name
		// without its extension. A null name means no name could be given and is reported as
		// CS_ERR_47.
		String resultName = folderManager.getNextResultName(realReportFile);
		
		if (resultName == null) { //没有获取到合法的结果名
		    throw new ServerException(JCliResource.getMessage("CS_ERR_47"));
		}
		// The last path segment is appended again, separator included, so the result gets its own
		// folder. For example, "sub01/rpt3" becomes "sub01/rpt3/rpt3".
		int seperatorIndex = resultName.lastIndexOf(java.io.File.separator);
		String subResultName = resultName.substring(seperatorIndex);
		resultName = resultName + subResultName; //获取最终的版本结果名
		String sourceFileName = CSUtil.getNameWithoutExt(tempoutFile);
		String resultExt = CSUtil.getExtName(tempoutFile); //结果类型
		JRResultFiles resultFiles =
		    new JRResultFiles(resultName, resultExt, 0l, 0l, 0l);
		
		// The temporary name is cut at its first underscore. For example, "rpt_123" becomes "rpt",
		// so every output file starting with that prefix is picked up.
		int paramsFilePos  = sourceFileName.indexOf('_');
		sourceFileName =
		     (paramsFilePos == -1) ? sourceFileName : sourceFileName.substring(0, paramsFilePos);
		//获取结果文件路径
		String fresultDir = resultDir+resultName; 
		int slength = sourceFileName.length();
		PrefixFilenameFilter filter = new PrefixFilenameFilter(sourceFileName);
		// Lists every file in tempoutDir whose name starts with the shortened source name.
		String[] files =  new File(tempoutDir).list(filter);
		int filesLength = files.length;
		if(filesLength>0){
		    for(int i=0;i<filesLength;i++){
			// Each copy keeps everything after the prefix. With prefix "rpt", the file
			// "rpt_123.html" becomes the result name followed by "_123.html".
			String targetName = fresultDir + files[i].substring(slength);
			SchdTools.copyFile(new File(tempoutDir + files[i]),
			    new File(targetName));
			
			String fileExtName = CSUtil.getExtName(files[i]);

			// replace the source file name in html result files with the result name.
			if (fileExtName.equals(".html")) {
			    // In HTML output, occurrences of the source prefix are replaced by the last
			    // segment of the result name, so references between the copied files point to the
			    // new names.
			    SchdTools.replaceStringInFile(targetName, sourceFileName, resultName.substring(
				resultName.lastIndexOf(java.io.File.separator) + 1, 
				resultName.length()));
			}
		    }
		}
		    
		String paramFileName = null; // Parameter file name
		File paramFile = null;
		FileOutputStream paramFileOut = null;
		
		try {
		    // Save all interactive parameters to target directory
		    if (params != null) {
			// The parameter file is named after the result and written into resultDir, and its
			// name is stored in the record.
			paramFileName = resultName + ".param";
			paramFile = new File(resultDir, paramFileName);
			
			paramFileOut = new FileOutputStream(paramFile);
			
			Enumeration tempEnum = null;
			
			// Get the parameter value for expression parameter.
			ParamUtil.evalExpressionValues(params);
			
			// Expression parameters have already been evaluated by evalExpressionValues, so each
			// line holds name=value with the value's string form.
			for(tempEnum = params.keys(); tempEnum.hasMoreElements();) {
			    String parameterName = (String) tempEnum.nextElement();
			    Object parameterObj = params.get(parameterName);
			    
			    paramFileOut.write(
				(parameterName + "=" + parameterObj + "\n").getBytes());
			}

			paramFileOut.close();
		    }
		} catch(IOException ie) {
		    if(paramFileOut != null) {
			try {
			    paramFileOut.close();
			} catch(IOException ie1) {
			    ServiceLogger.logError(
				ie1, 3);
			}
		    }
		    
		    ServiceLogger.logError(ie, 2);
		    throw new ServerException("", ie);
		}
		    
		String realResultFileName = resultName+resultExt;
		String rstFile = tempoutDir + CSUtil.getNameWithoutExt(tempoutFile) + ".rst";
		if(new File(rstFile).exists()){
		    realResultFileName = resultName + ".rst";
		}	    
	    // The record gets no version name and no submitter, the current time as its creation time,
	    // no expiration, launch type 0 and expirable false. Its result path is the shared prefix
	    // from JRResultFiles.
	    addRecord(null,
	    		catalogFile,
			    reportFile,
		    	paramFileName,
			    resultFiles.getSharedPrefix(),
			    null,
			    taskId,
			    resultFiles.getResultFormats(),
			    new Date(), //createdTime,
			    null, //expirationTime,
			    0, //launchType,
			    false //expirable
			    );
	}
    
    /**
     * Inserts the new row and commits it through checkDoCommit. It then enforces the amount limit
     * for the record's catalog and report, and for its submitter when one is given. The new record
     * object is returned whether or not an old one was removed.
     */
    public synchronized ResultVersionRecord addRecord(String versionName,
                                                      String catalogFile, String reportFile, String paramFile,
                               String resultFile, String submitter, String taskID, long resultFormats,
                               Date createdTime, Date expirationTime, int launchType, boolean expirable)
                                    throws RemoteException {
	ResultVersionRecordImpl newRecord =
	    new ResultVersionRecordImpl(versionName,catalogFile, reportFile, 
                paramFile, resultFile, submitter, taskID, resultFormats, 
                createdTime, expirationTime, launchType, expirable, version, -1);
	
	try {
	    // An insert failure is wrapped as FailedInsertRecord before any limit check runs.
	    insertRow(newRecord);
	    super.checkDoCommit(false);
	} catch (Exception e) {
	    throw new RemoteException("FailedInsertRecord", e);
	}
	
	// A maximum of zero or less means unlimited and skips the cleanup below.
	int maxAmount = versionLimitTable.getMaxAmount(newRecord.catalogFile, newRecord.reportFile, newRecord.submitter);
    	ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
	
	sqlbuf.delete(0,sqlbuf.length());
	sqlbuf.append(" CatFile=?");
	sqlbuf.append(" AND RptFile=?");
	parameterMetaInfo.add("CatFile",newRecord.catalogFile).
	           add("RptFile", newRecord.reportFile);

	// A null or empty submitter leaves the submitter out of the filter, so the limit then counts
	// all submitters of that catalog and report together.
	if (newRecord.submitter != null && newRecord.submitter.length() != 0) {
	    sqlbuf.append(" AND Submitter=?");
	    parameterMetaInfo.add("submitter", newRecord.submitter);
	}

	String whereClause = sqlbuf.toString();
	int recordAmount = super.getRecordsAmount(tableName, whereClause, parameterMetaInfo);
	
	// Only one row is removed per insert, namely the one with the smallest id in the group. With a
	// limit of 5 and 6 rows after the insert, the oldest row goes. If the group had 8 rows, it
	// keeps 7, and adjustAmount is the call that trims it fully.
	if (maxAmount > 0 && maxAmount < recordAmount) {
	    // delete only the oldest record
	    sqlbuf.delete(0, sqlbuf.length());
	    sqlbuf.append("SELECT * FROM ").append(tableName).append(" WHERE "); 
		sqlbuf.append("ID IN(");
		sqlbuf.append("SELECT MIN(ID) FROM ").append(tableName).append(" WHERE ");
	    	sqlbuf.append(whereClause).append(")");
        
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		ResultVersionRecordImpl dobjData = null;
        	
		try {
           	statement = conn.prepareStatement(sqlbuf.toString());
                        Dbs.setParameterMetaInfo(statement, parameterMetaInfo);

                        resultSet = statement.executeQuery();
                        if (resultSet.next()) {
                            dobjData = readRecord(resultSet);
                            // The row is deleted by its VersionId, so every row sharing that
                            // VersionId goes too, and then its result files and parameter file are
                            // deleted.
                            deleteFromTable(dobjData);
                            deleteResultFiles(dobjData);
                        }
	    	} catch (SQLException e) {
                   throw new RemoteException("FailedInsertRecord", e);
		} finally {
			try {
                     	    resultSet.close();
                        } catch (Exception ex) {
                            ServiceLogger.logError(ex, 3);
                        }
                        try {
                            statement.close();
                        } catch (Exception ex) {
                            ServiceLogger.logError(ex, 3);
                        }
                    }
		}
	return newRecord;
    }

    /**
     * An unknown version id returns quietly without any change. Otherwise, the row and its files
     * are deleted, and any failure is wrapped as FailedDeleteRecord.
     */
    public synchronized void delRecord(int versionID)
                                    throws RemoteException {
	ResultVersionRecordImpl oldRecord =
                    (ResultVersionRecordImpl) getRecord(versionID);

        if (oldRecord == null) return; 

	try {
	    deleteFromTable(oldRecord);
	    deleteResultFiles(oldRecord);
	} catch (Exception e) {
	    throw new RemoteException("FailedDeleteRecord", e);
	}
    }

    /**
     * Returns the first row with the given VersionId, or null when none matches. Any database
     * error is wrapped as FailedSelectRecord.
     */
    public synchronized ResultVersionRecord getRecord(int versionID)
                                    throws RemoteException {
	PreparedStatement statement = null;
	ResultVersionRecordImpl record = null;
	ResultSet resultSet = null;

	sqlbuf.delete(0,sqlbuf.length());
	sqlbuf.append("SELECT * FROM ").append(tableName);
	sqlbuf.append(" WHERE ");
	sqlbuf.append("VersionId=?");

	try
	{
	    statement = conn.prepareStatement(sqlbuf.toString());
	    
            Dbs.setParameterMetaInfo(statement, (new ParameterMetaInfo()).add("versionId",versionID));
	    
	    resultSet = statement.executeQuery();
	    if (resultSet.next())
	    {
		record = readRecord(resultSet);
	    }
	} catch (Exception e) {
	    throw new RemoteException("FailedSelectRecord", e);
	} finally {
	    try
	    {
		resultSet.close();
	    } catch (Exception e) {
		ServiceLogger.logError(e,3);
	    }
	    try
	    {
		statement.close();
	    } catch (Exception e) {
		ServiceLogger.logError(e,3);
	    }
	}

	return record;
    }

    /**
     * Every filter except the launch type is optional, and null skips it. Results come newest
     * first and are capped at the group's maximum amount, where zero means no cap.
     */
    public synchronized Vector getRecords(String catalogFile,
                String reportFile, String taskId,
                String submitter, Date taskCreatedTime, int launchType)
		throws RemoteException {
	Vector vector = null;
        sqlbuf.delete(0, sqlbuf.length());
    	ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();

    	sqlbuf.append("SELECT * FROM ").append(tableName).append(" WHERE ");
	// A launch type of -1 means any launch type. The query then uses LaunchType != -1, which
	// leaves out rows actually stored with -1.
	if(launchType != -1) {
            sqlbuf.append(" LaunchType=?");
            parameterMetaInfo.add("launchType", launchType);
        } else {
            sqlbuf.append(" LaunchType!=?");
            parameterMetaInfo.add("launchType", -1);
        }	

	if (catalogFile != null) {
	    sqlbuf.append(" AND CatFile=?");
	    parameterMetaInfo.add("catFile", catalogFile);
	}

	if (reportFile != null) {
	    sqlbuf.append(" AND RptFile=?");
	    parameterMetaInfo.add("rptFile", reportFile);
	}
        
        if (taskId != null) {
	    sqlbuf.append(" AND TaskId=?");
	    parameterMetaInfo.add("taskId", taskId);
	}

	if (submitter != null && submitter.length() != 0) {
	    sqlbuf.append(" AND Submitter=?");
	    parameterMetaInfo.add("submitter", submitter);
	}

	// The creation time is bound as the string form of its epoch milliseconds to match the BIGINT
	// column, so only an exact millisecond match is returned.
	if (taskCreatedTime != null) {
	    sqlbuf.append(" AND CreatedTime=?");
            parameterMetaInfo.add("createdTime", String.valueOf(taskCreatedTime.getTime()));
	}

	// Sorting by descending id puts the newest rows first, so the row cap in queryRecords keeps
	// the latest versions.
	sqlbuf.append(" ORDER BY ID DESC");
	try {			 		    
    	    int maxAmount = versionLimitTable.getMaxAmount(catalogFile, reportFile, submitter);
	    vector = queryRecords(sqlbuf.toString(), parameterMetaInfo, maxAmount);
	} catch (Exception e) {
            throw new RemoteException("FailedSelectRecord", e);
	}

	return vector;
    }

    public synchronized Vector getAllRecords()
		throws RemoteException {
	Vector vector = null;
        sqlbuf.delete(0, sqlbuf.length());
    	
	sqlbuf.append("SELECT * FROM ").append(tableName);
	sqlbuf.append(" ORDER BY ID DESC");
	
	try {
	    // A row limit of 0 returns every row.
	    vector = queryRecords(sqlbuf.substring(0), ParameterMetaInfo.EMPTY, 0);
	} catch (Exception e) {
            throw new RemoteException("FailedSelectRecord", e);
	}

	return vector;
    }

    /**
     * Trims a group down to maxAmount in one call, for use after a limit changes. All failures are
     * wrapped as FailedAdjustAmount.
     */
    public synchronized void adjustAmount(String catalogFile, String reportFile,
            String submitter, int maxAmount) throws RemoteException {
	try {
	    removeExcessRecords(catalogFile, reportFile, submitter, maxAmount);
	} catch (Exception e) {
	    throw new RemoteException("FailedAdjustAmount", e);
	}
    }

    /** Deletes the expired records together with their result files. */
    public synchronized void expireDelete() throws RemoteException {
    	Date currentDate = new Date();
	    ResultVersionRecordImpl aRecord = null;
    	sqlbuf.delete(0,sqlbuf.length());
    	sqlbuf.append("SELECT * FROM ").append(tableName);
    	sqlbuf.append(" WHERE Expire=?");
    	sqlbuf.append(" AND ExpirationTime<=?");
    	// Only rows marked expirable whose expiration time, in epoch milliseconds, is at or before
    	// now are selected.
    	ParameterMetaInfo info = (new ParameterMetaInfo()).
            	add("Expire", true).
    		    add("ExpirationTime", currentDate.getTime());
    	    	try	{
    		    Vector vector = queryRecords(sqlbuf.toString(), info, 0);
    		    // Each matching record is deleted from the table and then from disk. The first
    		    // failure stops the loop and leaves the later records for the next pass.
    		    while (!vector.isEmpty()) {
		    	    aRecord = (ResultVersionRecordImpl) vector.remove(0);
		    	    deleteFromTable(aRecord);
			        deleteResultFiles(aRecord);
		    }
		} catch (Exception e) {
		    throw new RemoteException("FailedSelectRecord", e);
		}
    }

    /**
     * Inserts a prepared record as given and commits it. Unlike addRecord, it does not check the
     * amount limit.
     */
    public synchronized void insertRecord(ResultVersionRecordImpl newRecord) throws RemoteException {
        try {
            insertRow(newRecord);
            super.checkDoCommit(false);
        } catch (Exception e) {
            throw new RemoteException("FailedInsertRecord", e);
        }
    }

    /** background thread, for periodical job, the delete operation */
    public void run() {
	// 1440000 ms is 24 minutes. The first expiry pass runs right away when the thread starts.
	long sleepInterval = 1440000L; // 24 minutes
	while (running) {
	    try {
		// The flag brackets the call and is cleared in finally even when the pass fails, so close
		// is not left waiting forever.
		expiring = true;
		expireDelete();
	    } catch (Exception e) {
		super.logException(e);
	    } finally {
		expiring = false;
	    }

	    Thread.yield();

	    try {
		Thread.sleep(sleepInterval);
	    } catch (Exception e) {
		super.logException(e);
	    }
	}
    }

    /**
     * Makes sure the flags, the statement and the connection are released if the object is
     * collected without an explicit close.
     */
    protected void finalize() {
	close();
    }

    /**
     * Reads both times through getTime, so a record reaching this point needs non-null creation
     * and expiration dates.
     */
    private void insertRow(ResultVersionRecordImpl newRecord) throws SQLException {
	insertStatement.setInt(1, newRecord.versionID);
	insertStatement.setString(2, newRecord.versionName);
	insertStatement.setString(3, newRecord.catalogFile);
	insertStatement.setString(4, newRecord.reportFile);
	insertStatement.setString(5, newRecord.paramFile);
	insertStatement.setString(6, newRecord.resultFile);
	insertStatement.setString(7, newRecord.taskID);	
	insertStatement.setString(8, newRecord.submitter);
	insertStatement.setLong(9, newRecord.resultFormats);
	insertStatement.setLong(10, newRecord.createdTime.getTime());
	insertStatement.setLong(11, newRecord.expirationTime.getTime());
	insertStatement.setInt(12, newRecord.launchType);
        insertStatement.setBoolean(13,newRecord.expire);
	insertStatement.executeUpdate();
    }

    /**
     * Copies one result row into a new record, including the identity id that removeExcessRecords
     * uses as its cut-off.
     */
    private ResultVersionRecordImpl readRecord(ResultSet resultSet) throws SQLException {
	ResultVersionRecordImpl record = new ResultVersionRecordImpl();
	record.id = resultSet.getInt("id");
	record.versionID = resultSet.getInt("VersionID");
	record.versionName = resultSet.getString("VersionName");
	record.catalogFile = resultSet.getString("CatFile");
	record.reportFile = resultSet.getString("RptFile");
	record.paramFile = resultSet.getString("ParamFile");
	record.resultFile = resultSet.getString("ResultFile");
	record.taskID = resultSet.getString("TaskId");
	record.submitter = resultSet.getString("Submitter");
	record.resultFormats = resultSet.getLong("ResultFormats");
	record.createdTime = new Date(resultSet.getLong("CreatedTime"));
	record.expirationTime = new Date(resultSet.getLong("ExpirationTime"));
	record.launchType = resultSet.getInt("LaunchType");
 	record.expire=resultSet.getBoolean("Expire");      
	
	return record;
    }

    /**
     * Deletes by VersionId rather than by the identity id. The trailing false is passed on to the
     * inherited delete in the same way as checkDoCommit(false) after inserts.
     */
    private void deleteFromTable(ResultVersionRecordImpl record)
                throws RemoteException {
	super.delRecord(tableName, "VersionId=?",
			new ParameterMetaInfo().add("versionID", record.versionID), false);
    }

    // Deletes the result files and the parameter file of a record.
    private void deleteResultFiles(ResultVersionRecordImpl record) {
        // A null record has nothing to delete, which covers a lookup that found no row.
        if(record == null) return;

        // The stored result path is deleted as given, before the folders are worked out from it.
        new File(record.resultFile).delete();
        
        String resultFolder = null;
        String parentFolder = null;
        String folderPath = null;
        // For "sub01/rpt3/rpt3", the result folder is "sub01/rpt3" and the parent is "sub01". A
        // path with no separator is used whole as the folder and has no parent.
        int index = record.resultFile.lastIndexOf(File.separator);

        if (index != -1) {
            resultFolder = record.resultFile.substring(0, index);
            index = resultFolder.lastIndexOf(File.separator);
            
            if (index != -1) {
                parentFolder = resultFolder.substring(0, index);
            }
        } else {
            resultFolder = record.resultFile;
        }
        
        folderPath = resultFolder;
        
	      //delete all results file from result folder.
        if (folderPath != null && folderPath.length() > 0) {
            // The whole result folder under versionDir is removed, which takes every copied output
            // file with it.
            if (versionDir != null) SchdTools.deleteDir(versionDir + folderPath);
            
            if (parentFolder != null) {
                // Lowers the parent's result count in the folder manager, since the folder manager
                // counts results per subfolder.
                folderManager.decreaseResultAmount(parentFolder);
            }
            
            try {
                // A failure to delete the parameter file is only logged, so row deletion and
                // folder cleanup are not undone.
                ParameterFileManager.getInstance().delete(record.paramFile);
            } catch (RptServerException parEx) {
                ServiceLogger.logError(parEx);
            }
        }
    }

    /**
     * Keeps the newest maxAmount rows of a catalog/report group, and of a submitter when one is
     * given, and deletes the rest with one SQL delete. The result files are then deleted inline or
     * in a background thread.
     */
    private void removeExcessRecords(String catalogFile, String reportFile,
            String submitter, int maxAmount)
            throws RemoteException, SQLException, Exception {
        ResultVersionRecordImpl dobjData = null;
        int length = maxAmount;
        int i;

        sqlbuf.delete(0, sqlbuf.length());
        ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
        sqlbuf.append(" CatFile=?");
        sqlbuf.append(" AND RptFile=?");
        parameterMetaInfo.add("catFile", catalogFile).add("rptFile", reportFile);

        if (submitter != null && submitter.length() != 0) {
            sqlbuf.append(" AND Submitter=?");
            parameterMetaInfo.add("submitter", submitter);
        }

        String whereClause = sqlbuf.toString();
        int recordAmount = super.getRecordsAmount(tableName, whereClause, parameterMetaInfo);

        // Nothing happens when the limit is zero or less or when the group is already within it.
        if (length > 0 && recordAmount > length) {
            sqlbuf.delete(0, sqlbuf.length());
            sqlbuf.append("SELECT * FROM ").append(tableName).append(" WHERE ");
            sqlbuf.append(whereClause).append(" ORDER BY ID DESC");

            Vector vector = queryRecords(sqlbuf.toString(), parameterMetaInfo, 0);
            // With rows sorted newest first, index maxAmount is the newest row over the limit. For
            // example, with a limit of 3 and ids 14, 13, 12, 11, 10, it picks id 11.
            dobjData = (ResultVersionRecordImpl) vector.get(length);

            sqlbuf.delete(0, sqlbuf.length());
            sqlbuf.append(" CatFile=?");
            sqlbuf.append(" AND RptFile=?");

            // The parameters are rebuilt in the same order as the placeholders of the new WHERE
            // clause.
            parameterMetaInfo.clear();
            parameterMetaInfo.add("catFile", catalogFile).
                    add("rptFile", reportFile);

            if (submitter != null && submitter.length() != 0) {
                sqlbuf.append(" AND Submitter=?");
                parameterMetaInfo.add("submitter", submitter);
            }

            // Because ids only grow with insertion, id <= cut-off removes exactly the surplus. In
            // the example, ids 11 and 10 are removed.
            sqlbuf.append(" AND id<=?");
            parameterMetaInfo.add("id", dobjData.id);

            super.delRecord(tableName, sqlbuf.substring(0), parameterMetaInfo, false);
            
            int nCopyThreadAmount = 15;
            
            // Fewer than 15 surplus records have their files deleted right away. In the example, 5
            // - 3 = 2 records, at indexes 3 and 4, are deleted inline.
            if (nCopyThreadAmount > recordAmount - length) {
                for (i = length; i < recordAmount; ++i){
                    deleteResultFiles((ResultVersionRecordImpl) vector.get(i));
                }
                
                vector.clear();
            } else {
                // many files to delete: remove them in a separate thread
                class DeleteThread implements Runnable {
                   private Vector records = null;
                    private int start = 0;
                    private int end = 0;

                    public DeleteThread(Vector vector, int start, int end) {
                        this.records = vector;
                        this.start = start;
                        this.end = end;
                    }

                    public void run() {
                        // The flag is set inside the new thread, so close only waits for a
                        // deletion that has already started.
                        deletingFiles = true;

                        if (records != null) {
                            ResultVersionRecordImpl record = null;
                            for (int i = start; i < end; ++i) {
                                record = (ResultVersionRecordImpl) records.get(i);
                                
                                try {
                                    deleteResultFiles(record);
                                } catch (Exception e) {
                                    ServiceLogger.logError(e, 3);
                                }
                            }

                            // The vector was not copied when the thread was created, so it is
                            // cleared only after all files are deleted.
                            records.clear();
                        }
                        
                        deletingFiles = false;
                    }
                }

                // Deletes the files for the surplus records, from index maxAmount up to the old
                // record count, while the synchronized call returns at once.
                new Thread(new DeleteThread(vector, length, recordAmount)).start();
            }
        }
    }

	/**
	 * Binds the parameters, caps the row count, and returns the rows in query order as records.
	 * The result set and statement are closed even when the query fails.
	 */
	private Vector queryRecords(String sqlStr, ParameterMetaInfo parameterMetaInfo, int maxRows) throws SQLException {
		PreparedStatement statement = conn.prepareStatement(sqlStr);
		ResultSet resultSet = null;
		Vector vector = new Vector();
		
		try {	
			Dbs.setParameterMetaInfo(statement, parameterMetaInfo);
			// Under JDBC, a maximum of 0 means no limit, which getAllRecords, expireDelete and
			// removeExcessRecords use.
			statement.setMaxRows(maxRows);
			
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				vector.add(readRecord(resultSet));
			}
		} finally {
			try	{
				resultSet.close();
			} catch (Exception e) {
				ServiceLogger.logError(e, 3);
			}
			
			try	{
				statement.close();
			} catch (Exception e) {
				ServiceLogger.logError(e, 3);
			}
		}
		
		return vector;
	}    
}
