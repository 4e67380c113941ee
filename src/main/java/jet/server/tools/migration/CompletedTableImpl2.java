/*
 * Gives access to one realm's completed-task table in an HSQLDB database and maps each row to a
 * CompletedTaskRecordImpl. Only one object exists at a time: newInstance creates it on first use
 * and returns it afterwards, and close clears it so that the next newInstance opens a fresh table.
 * The constructor builds the table name from the prefix, the realm or user name and the version.
 * It creates the table when it is missing; otherwise it prepares the insert statement and raises
 * the row limit. Query methods share the inherited sqlbuf under the object's lock and run through
 * the private checkDoCommit, which caps the rows at recordLimit and converts them with toRecord.
 */
package jet.server.tools.migration;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;
import jet.server.db.AbstractDataTable;
import jet.server.db.CompletedTable;
import jet.server.db.CompletedTaskRecordImpl;
import jet.server.db.JRTaskSuccessInfo;
import jet.server.db.core.Dbs;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.jrc.quartz.JRSchedulingServiceQuartzImpl;
import jet.server.log.ServiceLogger;

public class CompletedTableImpl2 extends AbstractDataTable implements CompletedTable
{

    /** Table version information */
    public static final int version = 1;

    /** table prefix */
    public static final String TABLE_PREFIX = "COMPLETE";


    /**
     * Column layout for a newly created table. The id column is an HSQLDB identity column, so it
     * grows with each insert, and removeOldest relies on its minimum being the earliest row.
     */
    private static final String CREATE_COLUMNS =
        " id\t\t\t\tINTEGER NOT NULL IDENTITY, " +
        "RecordId\t\t\tVARCHAR(128) NOT NULL, " +
        "TaskId            VARCHAR(128) NOT NULL, " +
        "TaskClass\t\t\tVARCHAR(256) NOT NULL, " +
        "CatFile           VARCHAR(256), " +
        "RptFile           VARCHAR(256), " +
        "ParamFile         VARCHAR(256), " +
        "ResultFile        VARCHAR(256), " +
        "Error\t\t\t\tVARCHAR(256), " +
        "EngMsg\t\t\tVARCHAR(512), " +
        "Submitter\t\t\tVARCHAR(128), " +
        "CompletedTime     BIGINT, " +
        "formatExists      BIGINT, " +
        "formatSuccessful  BIGINT, " +
        "VersionId         INTEGER, " +
        "LaunchType        INTEGER, " +
        "Successful        BIT, " +
        "UNIQUE(id, RecordId)";
    /**
     * Lists the sixteen insertable columns with sixteen placeholders in the same order; id is left
     * out so that the database assigns it.
     */
    private static final String INSERT_COLUMNS =
        " (RecordId," +
        "TaskId," +
        "TaskClass," +
        "CatFile," +
        "RptFile," +
        "ParamFile," +
        "ResultFile, " +
        "Error," +
        "EngMsg," +
        "Submitter," +
        "CompletedTime," +
        "formatExists," +
        "formatSuccessful, " +
        "VersionId," +
        "LaunchType," +
        "Successful" +
        ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

    /** Table name */
    private String                          tableName = null;

    /**
     * Prepared only when the table already existed; it stays null for a freshly created table,
     * which close checks for.
     */
    private PreparedStatement				insertStatement = null;

    /**
     * Optional; when it is set, each full addRecord first reports the task's success flag to it.
     */
    private JRSchedulingServiceQuartzImpl schedulingService = null;

    private String historyDir = ".";

    /** number of records */
    private int recordCount = 0;

    /** the limit of the table */
    private static int recordLimit = 3000;

    /**
     * The shared single instance. It is static, so it outlives the call that created it until
     * close clears it.
     */
    private static CompletedTableImpl2 instance = null;

    /**
     * Stays true only when the constructor found the table already present; it is read through
     * isExist.
     */
    private boolean tableExists = true;

    /**
     * Returns the existing instance without looking at the arguments. A caller that switches realm
     * or database must close the current instance first, which the migration readers do after
     * every realm.
     */
    public static CompletedTableImpl2 newInstance(String dbUrl,
            String user,
            String passwd,
            String execUser) throws RemoteException {
        if(instance == null){
            instance = new CompletedTableImpl2(dbUrl, user, passwd, execUser);
        }
        return instance;
    }

    /**
     * Returns null while no instance is open.
     */
    public static CompletedTable getCompletedTable(){
        return instance;
    }

    private CompletedTableImpl2(String dbUrl,
            String user,
            String passwd,
            String execUser
    )
    throws RemoteException {
        super(dbUrl, user, passwd);

        /****** make table name *******/
        tableName = super.makeTableName(TABLE_PREFIX, execUser, version);

        /*
         * check if table exists,
         * if not exists, create a new one
         */
        if (!super.isValidTable(tableName)) {
        	// A missing table is created empty, and no insert statement is prepared.
        	tableExists = false;
            System.out.println("the CompletedTableImpl2 is not exist!");
            /* create table */
            super.createTable(tableName, CREATE_COLUMNS);
        }else{
	        // For an existing table, the insert statement is prepared, any failure is wrapped as a
	        // RemoteException, and recordLimit is raised to 100000. recordLimit is static, so the
	        // raised value also governs every later instance, including one whose table was
	        // created empty.
	        try{
	            /** create insert statement */
	            insertStatement = super.conn.prepareStatement(
	                                  new StringBuffer().append("INSERT INTO ").append(tableName).append(INSERT_COLUMNS).toString());
	        }
	        catch(Exception e){
	            throw new RemoteException("FailedConstructor", e);
	        }
	        // raise the record limit for an existing table
	        recordLimit = 100000;
	        // get records number
	        this.recordCount = super.getRecordsAmount(tableName, null, ParameterMetaInfo.EMPTY);
	        
        }

    }

    public String getTableName(){
        return this.tableName;
    }

    public void setHistoryDir(String s){
        this.historyDir = s;
    }

    public void setSchedulingService(JRSchedulingServiceQuartzImpl sch){
        this.schedulingService = sch;
    }

    /**
     * Clears the shared instance only if it still points at this object, so closing an older
     * object does not discard a newer one. Exceptions are printed rather than thrown, so callers
     * cannot tell whether the connection closed.
     */
    public void close(){
        try{            
            if (instance == this)
                instance = null;
            
            /** close statement */
            if (insertStatement != null)
                insertStatement.close();
            super.close();
        }
        catch(Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * Builds a record with no task name and passes it to saveRecord. A null successInfo stores 0
     * for both format counters; otherwise the array needs at least two elements. An SQLException
     * from saving or committing is rethrown as RemoteException "FailedInsertRecord".
     */
    public synchronized void addRecord(String taskID, String catalogFile, String reportFile, String paramFile,
                                       String results, Date completedTime,  String submitter,
                                       boolean successful, long[] successInfo, String errorMessage, String taskClass,
                                       int versionID,  String completedRecordID,
                                       int launchType, String engineStatus) throws RemoteException{
        if (schedulingService != null)
            schedulingService.setLastSuccess(taskID, successful);

        CompletedTaskRecordImpl ctrcImpl = new CompletedTaskRecordImpl(taskID, catalogFile, reportFile, paramFile, results, completedTime,
                submitter, successful, errorMessage, taskClass, versionID, completedRecordID,
                launchType, engineStatus,
                successInfo == null ? 0 : successInfo[0],
                successInfo == null ? 0 : successInfo[1], null
                                                                          );
        try{
            saveRecord(ctrcImpl);
            super.checkDoCommit(false);    // comit database
        }
        catch(SQLException e){
            throw new RemoteException("FailedInsertRecord", e);
        }
    }
    
    /**
     * Same steps as the overload above, but the built record keeps the task name.
     */
    public synchronized void addRecord(String taskID, String catalogFile, String reportFile, String paramFile,
            String results, Date completedTime,  String submitter,
            boolean successful, long[] successInfo, String errorMessage, String taskClass,
            int versionID,  String completedRecordID,
            int launchType, String engineStatus, String taskName) throws RemoteException{
		if (schedulingService != null)
		schedulingService.setLastSuccess(taskID, successful);
		
		CompletedTaskRecordImpl ctrcImpl = new CompletedTaskRecordImpl(taskID, catalogFile, reportFile, paramFile, results, completedTime,
		      submitter, successful, errorMessage, taskClass, versionID, completedRecordID,
		      launchType, engineStatus,
		      successInfo == null ? 0 : successInfo[0],
		      successInfo == null ? 0 : successInfo[1], 
		      taskName);
		
		try{
			saveRecord(ctrcImpl);
			super.checkDoCommit(false); // commit the data to database
		}
		catch(SQLException e){
			throw new RemoteException("FailedInsertRecord", e);
		}
	}

    /**
     * Looks the record up by its record ID, passes it to archiveRecord and then to deleteRecord,
     * and returns true in every case that does not throw.
     */
    public synchronized boolean removeRecord(String recordID) throws RemoteException{
        CompletedTaskRecordImpl ctrcImpl = (CompletedTaskRecordImpl)this.getCompletedTaskRecord(recordID);
        archiveRecord(ctrcImpl);
        deleteRecord(ctrcImpl);
        return true;
    }

    /**
     * Returns the task's records newest first, highest id first, capped at recordLimit rows; any
     * failure becomes RemoteException "FailedSelectRecord".
     */
    public synchronized Vector getCompletedTaskRecordsByTaskID(String taskID) throws RemoteException{
        // All query methods share sqlbuf, so it is emptied first and used only while holding the
        // object's lock.
        sqlbuf.delete(0, sqlbuf.length());
        sqlbuf.append("SELECT * FROM ").append(tableName).append(" WHERE TaskId=?");
        sqlbuf.append(" ORDER BY ID DESC");
        try{
            return checkDoCommit(sqlbuf.toString(), new ParameterMetaInfo().add("taskID", taskID), recordLimit);
        }
        catch(Exception e){
            throw new RemoteException("FailedSelectRecord", e);
        }
    }

    /**
     * The parameters are added in the same order as the CatFile and RptFile placeholders, and a
     * row must match both.
     */
    public synchronized Vector getCompletedTaskRecordsByReport(String catalogFile, String reportFile) throws RemoteException{
        sqlbuf.delete(0, sqlbuf.length());
        sqlbuf.append("SELECT * FROM ").append(tableName);
        sqlbuf.append(" WHERE CatFile=?");
        sqlbuf.append(" AND RptFile=?");
        sqlbuf.append(" ORDER BY ID DESC");
        ParameterMetaInfo param = new ParameterMetaInfo();
        param.add("catFile", catalogFile);
        param.add("rptFile", reportFile);
        try{
            return checkDoCommit(sqlbuf.toString(), param, recordLimit);
        }
        catch(Exception e){
            throw new RemoteException("FailedSelectRecord", e);
        }
    }

    public Vector getCompletedTaskRecordsByUser(String user) throws RemoteException{
        return null;
    }

    /**
     * The migration reads the whole table through this method, but the result is still capped at
     * recordLimit rows: 3000, or 100000 once an existing table has been opened.
     */
    public synchronized Vector getAllCompletedTaskRecordsVector()
        throws RemoteException{
        sqlbuf.delete(0, sqlbuf.length());
        sqlbuf.append("SELECT * FROM ").append(tableName).append(" ORDER BY ID DESC");
        try{
            return checkDoCommit(sqlbuf.toString(), ParameterMetaInfo.EMPTY, recordLimit);
        }
        catch(Exception e){
            throw new RemoteException("FailedSelectRecord", e);
        }
    }

    /**
     * Runs a one-off prepared statement for the record ID and converts only the first matching
     * row; it returns null when no row matches.
     */
    public synchronized CompletedTaskRecord getCompletedTaskRecord(String recordID) throws RemoteException{
        CompletedTaskRecordImpl casriImpl = null;
        ResultSet rs = null;
        PreparedStatement withInfoStatement = null;
        sqlbuf.delete(0, sqlbuf.length());
        sqlbuf.append("SELECT * FROM ").append(tableName);
        sqlbuf.append(" WHERE RecordId=?");
        try{
            withInfoStatement = conn.prepareStatement(sqlbuf.toString());
            Dbs.setParameterMetaInfo(withInfoStatement, new ParameterMetaInfo().add("recordID", recordID));
            rs = withInfoStatement.executeQuery();
            if(rs.next()){
                casriImpl = toRecord(rs);
            }
        }
        catch(Exception e){
            throw new RemoteException("FailedSelectRecord", e);
        }
        finally{
            {
                try{
                    rs.close();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
            {
                try{
                    withInfoStatement.close();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return casriImpl;
    }

    public boolean removeCompletedTaskRecord(String recordID) throws RemoteException{
        return removeRecord(recordID);
    }

    /**
     * Reads every row with no row cap, because setMaxRows(0) means unlimited in JDBC. It then
     * empties the table through delRecords, resets the count and passes each record read to
     * deleteRecord.
     */
    public synchronized boolean removeAllCompletedTaskRecord() throws RemoteException{
        Vector records = null;
        sqlbuf.delete(0, sqlbuf.length());
        sqlbuf.append("SELECT * FROM ").append(tableName).append(" ORDER BY ID DESC");
        try{
            records = checkDoCommit(sqlbuf.toString(), ParameterMetaInfo.EMPTY, 0);
        }
        catch(Exception e){
            throw new RemoteException("FailedSelectRecord", e);
        }
        super.delRecords(tableName, true);
        this.recordCount = 0;
        /* delete few records directly, many records in a background thread */
        if(records.size() < 15){
            try{
                for(int i = 0; i < records.size(); i++){
                    CompletedTaskRecordImpl record = (CompletedTaskRecordImpl)records.get(i);
                    deleteRecord(record);
                }
            }
            catch(Exception e){
                super.logException(e);
            }
            finally{
                records.clear();
            }
        }else{
            // Local worker that walks the half-open index range [start, end) of the vector it is
            // given and logs any failure instead of throwing it.
            class DeleteThread implements Runnable{
                private Vector records = null;
                private int    start = 0;
                private int    end   = 0;
                public void run(){
                	CompletedTaskRecordImpl record = null;
                    try{
                        for(int i = start; i < end; i++){
                            record = (CompletedTaskRecordImpl)records.get(i);
                            deleteRecord(record);
                        }
                    }
                    catch(Exception e){
                        ServiceLogger.logError(e);
                    }
                    finally{
                        records.clear();
                    }
                }

                public DeleteThread(Vector records, int start, int end){
                    this.records = records;
                    this.start = start;
                    this.end = end;
                }
            }
            Thread drt = new Thread(new DeleteThread(records, 0, records.size()));
            drt.start();
        }
        return true;
    }

    /**
     * Copies another record's fields into a new CompletedTaskRecordImpl and passes it to
     * saveRecord. Unlike the migration path, the version ID goes through Integer.parseInt, so a
     * non-numeric value throws NumberFormatException. Success info is read the same way as in
     * addRecord.
     */
    public void insertRecord(CompletedTaskRecord ctr) throws RemoteException{
        long[] succInfo = ((JRTaskSuccessInfo)ctr.getSuccessInfo()).getSuccessInfo().getSuccInfo();
        CompletedTaskRecordImpl ctrImpl = new CompletedTaskRecordImpl(ctr.getTaskID(), ctr.getCatalogFile(), ctr.getReportFile(), ctr.getParamFile(),
                ctr.getResults(), ctr.getCompletedTime(), ctr.getSubmitter(),
                ctr.isSuccessful(), ctr.getErrorMessage(),
                ctr.getTaskClass(), Integer.parseInt(ctr.getVersionID()), ctr.getCompletedRecordID(), ctr.getLaunchType(),
                ctr.getEngineStatus(), 
                succInfo == null ? 0 : succInfo[0],
                succInfo == null ? 0 : succInfo[1], ctr.getTaskName());
        try{
            saveRecord(ctrImpl);
            super.checkDoCommit(false);
            return;
        }
        catch(SQLException e){
            throw new RemoteException("FailedInsertRecord", e);
        }
    }

    /**
     * Trims one oldest row per call once recordCount exceeds recordLimit: with a limit of 3000, a
     * count of 3001 triggers one removal and a count of 3000 triggers none.
     */
    public void dataHandle(Object para) throws Exception{
        if(this.recordCount > recordLimit)
            removeOldest();
    }

    public void addRecord(String taskID, String catalogFile, String reportFile, String paramFile,
    			String results, Date completedTime, String submitter,
				boolean successful, long[] successInfo, String errorMessage, String taskClass,
				int versionID, String completedRecordID,
				int launchType, String engineStatus, String taskName, boolean schedule,
				String username, String ipaddress, Hashtable appendix, String serverName) throws RemoteException{}

	public void addRecord(String taskID, String catalogFile, String reportFile, String paramFile,
			String results, Date completedTime, String submitter,
			boolean successful, long[] successInfo, String errorMessage, String taskClass,
			int versionID, String completedRecordID,
			int launchType, String engineStatus, String taskName, boolean schedule,
			Vector vector) throws RemoteException {}

     
    /**
     * Closing from finalize also clears the shared instance if it still refers to this object.
     */
    protected void finalize(){
        close();
    }

    private void deleteRecord(CompletedTaskRecordImpl rs){

    }

    private CompletedTaskRecordImpl saveRecord(CompletedTaskRecordImpl record) throws SQLException{
        return null;
    }

    private void archiveRecord(CompletedTaskRecordImpl rs) throws RemoteException{
    }

    /**
     * Maps the current row. CompletedTime is stored as epoch milliseconds and rebuilt into a Date,
     * and the task name is always null because the table has no column for it.
     */
    private CompletedTaskRecordImpl toRecord(ResultSet rs)
        throws SQLException{
        return new CompletedTaskRecordImpl(
                   rs.getString("TaskId"), rs.getString("CatFile"), rs.getString("RptFile"),
                   rs.getString("ParamFile"), rs.getString("ResultFile"), new Date(rs.getLong("CompletedTime")),                   
                   rs.getString("Submitter"), rs.getBoolean("Successful"),  rs.getString("Error"),
                   rs.getString("TaskClass"), rs.getInt("VersionId"), rs.getString("RecordID"), rs.getInt("LaunchType"),
                   rs.getString("EngMsg"), rs.getLong("formatExists"), rs.getLong("formatSuccessful"), null);
    }

    /**
     * Overloads the inherited commit method: it binds the parameters, caps the result with
     * setMaxRows and converts every returned row. The result set and statement are closed in
     * finally even when binding or execution fails.
     */
    private Vector checkDoCommit(String sql, ParameterMetaInfo paras, int maxReturns) throws SQLException{
        Vector records = new Vector();
        PreparedStatement queryStatement = conn.prepareStatement(sql);
        ResultSet rs = null;
        try{
            Dbs.setParameterMetaInfo(queryStatement, paras);
            queryStatement.setMaxRows(maxReturns);
            rs = queryStatement.executeQuery();
            while(rs.next()){
                records.add(this.toRecord(rs));
            }
        }
        finally{
            {try{rs.close();}catch(Exception e){e.printStackTrace();}}
            {try{queryStatement.close();}catch(Exception e){e.printStackTrace();}}
        }
        return records;
    }

    /**
     * Selects the row with the smallest id, which is the earliest insert, and passes it to
     * archiveRecord and then deleteRecord. It uses the inherited stmt and sqlbuf while holding the
     * object's lock, so it cannot interleave with the synchronized query methods.
     */
    private void removeOldest() throws RemoteException, SQLException, Exception{
        synchronized(this){
            CompletedTaskRecordImpl record = null;
            sqlbuf.delete(0, sqlbuf.length());
            sqlbuf.append("SELECT * FROM ").append(tableName).append(" WHERE ID IN(");
            sqlbuf.append("SELECT MIN(ID) FROM ").append(tableName).append(")");
            ResultSet rs = stmt.executeQuery(sqlbuf.substring(0));
            if(rs.next()){
                record = this.toRecord(rs);
                archiveRecord(record);
                deleteRecord(record);
            }
            rs.close();
        }
    }
    
    /**
     * False means the constructor had to create the table, so the table held no data to read.
     */
    public boolean isExist(){
    	return this.tableExists;
    }
}
