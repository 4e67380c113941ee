/*
 * Keeps the history of completed tasks in one database table. The constructor declares the 22
 * columns in colNames order and creates the table if the database lacks it. It then copies rows
 * from up to three older completed tables through insertRecord, marks each table as done in the
 * update-details table, and drops it. Finally it seeds the id generator past the current maximum
 * and trims the table to the row limit. Each addRecord overload ends in one that fills the field
 * values by position, inserts the row, stores publish records in a companion publish table, and
 * raises an in-memory count that drives trimming of the smallest-id rows. Lookups build a
 * parameterised WHERE or ORDER BY clause and map rows to CompletedTaskRecordImpl through
 * queryRecords or queryAllRecords.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.intf.jrs.SchedulingService;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.log.ServiceLogger;

/**
 * This class provides a database table containing all of the completed task
 * records. Records from legacy completed tables are migrated into it on
 * creation, and the number of kept records is limited.
 */
public class CompletedTableImplReal extends TableImpl implements Table, CompletedTable {
    /**
     * Companion table holding publish records keyed by completed record id. It is built only after
     * the legacy migration, so delEarliestVersion checks it for null. close() closes it and clears
     * it.
     */
    private CompletedPublishTableImpl publishTable = null;

    // table name
    public static final String COMPLETEDTABLE = "COMPLETEDTABLE_4";

    /**
     * The older completed tables that the constructor migrates and drops, in the order 1, 2, 3.
     */
    private static String legacyBigIntTableName = "COMPLETEDTABLE_1";
    private static String legacyBitTableName = "COMPLETEDTABLE_2";
    private static String legacyEmptyTableName = "COMPLETEDTABLE_3";
    
    // column names
    public static final int RECORD_ID_COL = 1;
    /**
     * Index of ParamFile in colNames, as RECORD_ID_COL is the index of RecordId.
     */
    public static final int PARAM_FILE_COL = 6;
    /**
     * Position matters: the constructor appends fields in this order, and addRecord writes fv[i]
     * by the same position. Adding or moving a column therefore means shifting every index in
     * addRecord as well as the name lookups in the readers.
     */
    public static final String[] colNames = new String[] {
        "id",
        "RecordId",
        "TaskId",
        "TaskClass",
        "CatFile",
        "RptFile",
        "ParamFile",
        "ResultFile",
        "Error",
        "EngMsg",
        "Submitter",
        "CompletedTime",
        "formatExists",
        "formatSuccessful",
        "VersionId",
        "LaunchType",
        "isSuccessful",
        "TaskName",
        "IsMissed",
        "scheduleTrigger",
        "conditionsLogic",
        "reportnames"
    };

    /**
     * Row limit used by adjustCompletedRecordAmount. The constructor replaces it with ServerEnv's
     * value when that value is positive.
     */
    private int maxRecordCount = 3000;
    /**
     * In-memory row count rather than a live query. It is loaded from getRecordAmount at
     * construction, raised by each addRecord, lowered by each successful single delete, and set to
     * 0 by removeAllCompletedTaskRecord.
     */
    private Integer recordCount = 0;
    private SchedulingService schedulingService = null;
    private String historyDir = ".";
    private StringBuffer whereClause = new StringBuffer();

    /**
     * Construction failures are logged and turned into a null return instead of an exception, so
     * callers must check the result for null.
     */
    public static CompletedTableImplReal newInstance(Database db, UpdateDetailsTable updateDetailsTable) throws RemoteException {
        try {
            return new CompletedTableImplReal(db, updateDetailsTable);
        } catch (Exception e) {
            ServiceLogger.logError(1640001, COMPLETEDTABLE, 1);
            ServiceLogger.logError(e, 1);
        }

        return null;
    }

    /**
     * The order of steps matters: define the fields, create the table if needed, register it with
     * the database, migrate legacy rows, seed ids, build the publish table, then load the count
     * and trim.
     */
    private CompletedTableImplReal(Database db, UpdateDetailsTable updateDetailsTable) throws InstantiationException, RemoteException, SQLException {
        super((DatabaseImpl)db, COMPLETEDTABLE);

        append(new FieldImpl(getName(), colNames[0], JDBCType.INTEGER, 0, 3, 0));
        append(new FieldImpl(getName(), colNames[1], JDBCType.VARCHAR , 128, 0, 0));
        append(new FieldImpl(getName(), colNames[2], JDBCType.VARCHAR , 128, 1, 0));
        append(new FieldImpl(getName(), colNames[3], JDBCType.VARCHAR , 256, 1, 0));
        append(new FieldImpl(getName(), colNames[4], JDBCType.VARCHAR , 256, 0, 0));
        append(new FieldImpl(getName(), colNames[5], JDBCType.VARCHAR , 256, 0, 0));
        append(new FieldImpl(getName(), colNames[6], JDBCType.VARCHAR , 256, 0, 0));
        append(new FieldImpl(getName(), colNames[7], JDBCType.VARCHAR, 1024, 0, 0)); // Result file
        append(new FieldImpl(getName(), colNames[8], JDBCType.VARCHAR,  256, 16, 0));// Error message
        append(new FieldImpl(getName(), colNames[9],  JDBCType.VARCHAR , 512, 16, 0)); // Engine message
        append(new FieldImpl(getName(), colNames[10], JDBCType.VARCHAR, 128, 0, 0));
        append(new FieldImpl(getName(), colNames[11], JDBCType.BIGINT, 0, 0, 0));
        append(new FieldImpl(getName(), colNames[12], JDBCType.INTEGER, 0, 0, 0));
        append(new FieldImpl(getName(), colNames[13], JDBCType.INTEGER, 0, 0, 0));
        append(new FieldImpl(getName(), colNames[14], JDBCType.INTEGER, 0, 0, 0));
        append(new FieldImpl(getName(), colNames[15], JDBCType.INTEGER, 0, 0, 0));
         // whether this completed instance successful.
        append(new FieldImpl(getName(), colNames[16], JDBCType.BIT, 0, 1, 0));
        append(new FieldImpl(getName(), colNames[17], JDBCType.VARCHAR,  128, 0, 0));
        append(new FieldImpl(getName(), colNames[18], JDBCType.BIT, 0, 1, 0));

        append(new FieldImpl(getName(), colNames[19], JDBCType.VARCHAR,  80, 0, 0));
        append(new FieldImpl(getName(), colNames[20], JDBCType.VARCHAR,  16, 0, 0));
        append(new FieldImpl(getName(), colNames[21], JDBCType.VARCHAR,  512, 0, 0));

        // An existing table is kept with its rows; only a missing one is created from the fields
        // appended above.
        if (!db.tables().contains(super.getName())) {
            adapter.createTable(this);
        }

        ((DatabaseImpl)db).append(this);

        // Upgrade routines.
        boolean tmpLegBitTableNameExsits = false;
        boolean tmpUpdatingLegacyTable = false;
        
        try {
        	
        	// For each legacy table, rows are copied only when the table exists and is not yet
        	// marked in updateDetailsTable. A table that an earlier start already copied and
        	// marked is just dropped, so its rows are not inserted twice.
        	tmpLegBitTableNameExsits = db.tables().contains(legacyBigIntTableName);
            tmpUpdatingLegacyTable = updateDetailsTable.isUpdating(legacyBigIntTableName);
            
            legacyBigInt:
            if(tmpLegBitTableNameExsits){
            	
            	
            	if(!tmpUpdatingLegacyTable){
	            	Vector legacyVector = getAllRecordsFromOldTable(legacyBigIntTableName, db);
	            	// On a read error the table is kept, unmarked, for the next start.
	            	if (legacyVector == null)
	            		break legacyBigInt;
	            	if (legacyVector!=null && legacyVector.size() > 0) {
	            		
	            		int size = legacyVector.size();
	            		
	            		for (int i = 0; i < size; i++) {            			
	            			// Each migrated row goes through addRecord, so it receives a new id
	            			// from this table and raises recordCount. During migration
	            			// maxRecordCount still holds its default, and recordCount counts only
	            			// rows added in this run; both are reset further down.
	            			insertRecord((CompletedTaskRecord)legacyVector.elementAt(i));
	            		}
	            	}
	            	
	            	// The table is marked only after every row was inserted. A read failure breaks
	            	// out before this point, so the table is neither marked nor dropped.
	            	updateDetailsTable.setUpdateDetails(legacyBigIntTableName, true);
            	}
            	
            	Table legBigIntTableName = db.tables(legacyBigIntTableName);
            	
            	try {
					// A failed drop is only logged, and the table is still removed from the
					// database object's list. Because it is already marked, a later start that
					// finds it again will drop it without copying.
					adapter.dropTable(legBigIntTableName);
				} catch (SQLException e1) {
					ServiceLogger.logError(3640001, legBigIntTableName.getName(), 3);
					ServiceLogger.logError(e1, 3);
				}
				((DatabaseImpl) db).remove(legBigIntTableName);
            	
            }
            
            // Same copy, mark and drop sequence as above, for the second legacy table.
            tmpLegBitTableNameExsits = db.tables().contains(legacyBitTableName);
            tmpUpdatingLegacyTable = updateDetailsTable.isUpdating(legacyBitTableName);
        	legacyBit:
        	if(tmpLegBitTableNameExsits){
	        	
	        	if(!tmpUpdatingLegacyTable){
	            	Vector legacyVector = getAllRecordsFromOldTable(legacyBitTableName, db);
	            	// On a read error the table is kept, unmarked, for the next start.
	            	if (legacyVector == null)
	            		break legacyBit;
	            	if (legacyVector!=null && legacyVector.size() > 0) {
	            		
	            		int size = legacyVector.size();
	            		
	            		for (int i = 0; i < size; i++) {            			
	            			insertRecord((CompletedTaskRecord)legacyVector.elementAt(i));
	            		}
	            	}
	            	
	            	updateDetailsTable.setUpdateDetails(legacyBitTableName, true);
	        	}
	            
	        	Table tmpBitTableName = db.tables(legacyBitTableName);
	        	
	        	try {
					adapter.dropTable(tmpBitTableName);
				} catch (SQLException e1) {
					ServiceLogger.logError(3640001, tmpBitTableName.getName(), 3);
					ServiceLogger.logError(e1, 3);
				}
				((DatabaseImpl) db).remove(tmpBitTableName);
	        	
        	}
        	

            // Same sequence for the third legacy table.
            tmpLegBitTableNameExsits = db.tables().contains(legacyEmptyTableName);
            tmpUpdatingLegacyTable = updateDetailsTable.isUpdating(legacyEmptyTableName);
        	legacyEmpty:
        	if(tmpLegBitTableNameExsits){
	        	
	        	if(!tmpUpdatingLegacyTable){
	            	Vector legacyVector = getAllRecordsFromOldTable(legacyEmptyTableName, db);
	            	// On a read error the table is kept, unmarked, for the next start.
	            	if (legacyVector == null)
	            		break legacyEmpty;
	            	if (legacyVector!=null && legacyVector.size() > 0) {
	            		
	            		int size = legacyVector.size();
	            		
	            		for (int i = 0; i < size; i++) {            			
	            			insertRecord((CompletedTaskRecord)legacyVector.elementAt(i));
	            		}
	            	}
	            	
	            	updateDetailsTable.setUpdateDetails(legacyEmptyTableName, true);
	        	}
	            
	        	Table tmpEmpTableName = db.tables(legacyEmptyTableName);
	        	
	        	try {
					adapter.dropTable(tmpEmpTableName);
				} catch (SQLException e) {
					ServiceLogger.logError(3640001, tmpEmpTableName.getName(), 3);
					ServiceLogger.logError(e, 3);
				}
				((DatabaseImpl) db).remove(tmpEmpTableName);
	        	
        	}
	            
            /* 
             * ids will not be reassigned; new ids continue after the current maximum
             */
            int currentMaxId = queryMaxId();
            if (currentMaxId == Integer.MIN_VALUE)      
                currentMaxId = -1;
            // Example: a highest id of 41 gives a next id of 42, while an empty table makes
            // queryMaxId return -1 and so the next id is 0.
            adapter.setID(this, fields(colNames[0]), currentMaxId + 1);
        } catch (SQLException e) {
            // An SQLException from this block is logged and construction continues. A
            // RemoteException from insertRecord is not caught here, so it reaches newInstance,
            // which then returns null.
            ServiceLogger.logError(e);
        }

        // Migrated rows arrive with no publish records, so the publish table can be built after
        // them.
        publishTable = new CompletedPublishTableImpl(db, updateDetailsTable);

        // A zero or negative setting keeps the default of 3000.
        if ( ServerEnv.getMaxCompletedRecordCount() > 0 )
            maxRecordCount = ServerEnv.getMaxCompletedRecordCount();

        // The count comes from the database after migration. Example: 3500 rows against a limit of
        // 3000 leads to 500 deletions of the smallest-id row.
        recordCount = getRecordAmount();
        if (recordCount.intValue() > maxRecordCount)
            adjustCompletedRecordAmount();
    }

    /**
     * Same as the next overload with taskName null.
     */
    public void addRecord(String taskID,
                          String catalogFile,
                          String reportFile,
                          String paramFile,
                          String results,
                          Date completedTime,
                          String submitter,
                          boolean isSuccessful,
                          long[] successInfo,
                          String errorMessage,
                          String taskClass,
                          int versionID,
                          String completedRecordID,
                          int launchType,
                          String engineStatus)
                   throws RemoteException {
        addRecord(taskID, 
                catalogFile, reportFile, paramFile, results, completedTime, submitter, 
                isSuccessful, successInfo, errorMessage, taskClass, versionID, completedRecordID,
                launchType, engineStatus, null);
    }

    /**
     * Fills the remaining arguments with defaults: isMissed false, and scheduleTrigger,
     * conditions, publishRecords and rptNames null. The null trigger and conditions are later
     * stored as empty strings.
     */
    public void addRecord(String taskID,
                          String catalogFile,
                          String reportFile,
                          String paramFile,
                          String results,
                          Date completedTime,
                          String submitter,
                          boolean isSuccessful,
                          long[] successInfo,
                          String errorMessage,
                          String taskClass,
                          int versionID,
                          String completedRecordID,
                          int launchType,
                          String engineStatus,
                          String taskName)
                    throws RemoteException {
        addRecord(taskID,
                catalogFile, reportFile, paramFile, results, completedTime, submitter,
                isSuccessful, successInfo, errorMessage, taskClass, versionID, completedRecordID,
                launchType, engineStatus, taskName, false, null, null, null, null);
    }
    
    /**
     * The value array is filled by column position from colNames. fv[0], the id column, is not set
     * here. completedTime and results must be non-null, and a non-null successInfo needs at least
     * two elements.
     */
    public void addRecord(String taskID,
                          String catalogFile,
                          String reportFile,
                          String paramFile,
                          String results,
                          Date completedTime,
                          String submitter,
                          boolean isSuccessful,
                          long[] successInfo,
                          String errorMessage,
                          String taskClass,
                          int versionID,
                          String completedRecordID,
                          int launchType,
                          String engineStatus,
                          String taskName,
                          boolean isMissed,
                          String scheduleTrigger,
                          String conditions,
                          Hashtable publishRecords, String rptNames)
                    throws RemoteException {

        FieldValue[] fv = this.fields().values();
        fv[1].setValue(completedRecordID);
        fv[2].setValue(taskID);
        fv[3].setValue(taskClass);
        fv[4].setValue(catalogFile);
        fv[5].setValue(reportFile);
        fv[6].setValue(paramFile);
        
        // truncate results that do not fit the column
        if (results.length() > 1024)
            results = results.substring(0, 1020) + "...";
        
        // Example: a 1500-character result is cut to its first 1020 characters plus "...", 1023 in
        // all, which fits the 1024-wide column.
        fv[7].setValue(results);
        fv[8].setValue(errorMessage);

        fv[9].setValue(engineStatus);

        fv[10].setValue(submitter);
        // Stored as epoch milliseconds in the BIGINT column. The readers turn it back into a Date
        // with getLong.
        fv[11].setValue(new Long(completedTime.getTime()));
        // A null successInfo stores 0 in both format columns; otherwise elements 0 and 1 are
        // stored.
        fv[12].setValue(new Long(successInfo == null ? 0 : successInfo[0]));
        fv[13].setValue(new Long(successInfo == null ? 0 : successInfo[1]));
        fv[14].setValue(new Integer(versionID));
        fv[15].setValue(new Integer(launchType)); 
        fv[16].setValue(new Boolean(isSuccessful));
        fv[17].setValue(taskName);
        fv[18].setValue(new Boolean(isMissed));
        // Null trigger and conditions become "", so readers see empty strings for rows added
        // through the shorter overloads. rptNames is stored as given.
        fv[19].setValue(scheduleTrigger != null ? scheduleTrigger : "");
        fv[20].setValue(conditions != null ? conditions : "");
        fv[21].setValue(rptNames);
        
        try {
            // The publish records are added only after the main row is inserted. An SQLException
            // from either step is wrapped in a RemoteException with an empty message, and the
            // count increment and trim below are skipped.
            super.insert(fv);
            if (publishRecords != null) {
            	publishTable.addRecords(completedRecordID, publishRecords);
            }
            
        } catch(SQLException e) {
            throw new RemoteException("", e);
        }

        synchronized (recordCount) {
            // The count rises before trimming, so the table can briefly hold one row over the
            // limit.
            recordCount++;
        }

        // Trimming after each insert keeps the table at or near maxRecordCount.
        adjustCompletedRecordAmount();
    }

    /**
     * Deletes the smallest-id row until the count is within the limit. Example: a count of 3002
     * with a limit of 3000 gives two deletions. A false return from delEarliestVersion ends the
     * loop so it cannot spin on a failing delete.
     */
    public void adjustCompletedRecordAmount() {
        while (recordCount.intValue() > maxRecordCount) {
            if (!delEarliestVersion())
                break;
        }
    }

    /**
     * Counts rows via the RecordId column with no condition. A failed query is logged and yields
     * 0.
     */
    public int getRecordAmount() {
        int count = 0;
        try {
            count = super.queryCountValue(colNames[1], null, ParameterMetaInfo.EMPTY, true);
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return count;
    }

    /**
     * Finds the row with the smallest id, deletes the rows sharing its RecordId, then removes its
     * publish records and its parameter file. It returns true only when the delete reported at
     * least one row.
     */
    public boolean delEarliestVersion() {
        boolean ok = false;

        // Each query method builds its clause in its own buffer.
        StringBuffer whereClause = new StringBuffer();
        // Produces " WHERE ID IN(SELECT MIN(ID) FROM " followed by getName() and ")", so at most
        // one id qualifies.
        whereClause.append(" WHERE ").append("ID IN(")
            .append("SELECT MIN(ID) FROM ").append(getName())
            .append(")");

        try {
            // Publish records are not loaded here; only the RecordId and parameter file of the row
            // are needed.
            List l = queryAllRecords(whereClause.toString(), false);
            if (l.size() > 0) {
                CompletedTaskRecordImpl e = (CompletedTaskRecordImpl) l.remove(0);
                // The buffer is reused for the second query, so it is emptied first.
                whereClause.delete(0, whereClause.length());
                whereClause.append(" WHERE ")
                    .append(fields(colNames[1]).getName())
                    .append("=?");
                int count =super.delete(whereClause.toString(), new ParameterMetaInfo().add("completedRecordID", e.completedRecordID));
                ok = (count > 0);
                if(ok && publishTable != null){
                	publishTable.deleteRecordsByRecordID(e.getCompletedRecordID());
                }
                deleteParamFile(e);
            }
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        // The count drops only on a successful delete; a failed delete returns false so the
        // caller's loop stops.
        if (ok)
            synchronized (recordCount) {
                recordCount--;
            }
        return ok;
    }

    /**
     * Unpacks a stored record into the 16-argument addRecord. getSuccessInfo must be a
     * JRTaskSuccessInfo and the version id a numeric string, or the cast or Integer.parseInt
     * throws. Missed flag, trigger, conditions, publish records and report names are not carried
     * over.
     */
    public void insertRecord(CompletedTaskRecord record)
        throws RemoteException {

        long[] succInfo = ((JRTaskSuccessInfo)(
                record.getSuccessInfo())).getSuccessInfo().getSuccInfo();

        addRecord(record.getTaskID(),
                record.getCatalogFile(),
                record.getReportFile(),
                record.getParamFile(),
                record.getResults(),
                record.getCompletedTime(),
                record.getSubmitter(),
                record.isSuccessful(),
                succInfo,
                record.getErrorMessage(),
                record.getTaskClass(),
                Integer.parseInt(record.getVersionID()),
                record.getCompletedRecordID(),
                record.getLaunchType(),
                record.getEngineStatus(),
                record.getTaskName());
    }



    /**
     * Reads the matching rows before deleting them, so the parameter file name is still known
     * afterwards. The delete removes every row with that RecordId. Publish records go only when
     * the delete reported rows, and the count falls by one.
     */
    public boolean removeRecord(String completedRecordID) throws RemoteException {
        StringBuffer whereClause = new StringBuffer();
        ParameterMetaInfo param=new ParameterMetaInfo();
        boolean ok;
        try {
            param.add(fields(colNames[1]).getName(), completedRecordID, Types.VARCHAR);
            whereClause.append(" WHERE ")
                .append(fields(colNames[1]).getName())
                .append("=?");
            // Publish records are not needed for this read, since only the parameter file is used.
            List l = queryRecords(whereClause.toString(), param, false);
            ok = super.delete(whereClause.toString(), param) > 0;
            if(ok){
            	publishTable.deleteRecordsByRecordID(completedRecordID);
            }
            // Only the first matching row's parameter file is deleted.
            if (l.size() > 0) {
                CompletedTaskRecordImpl cr = (CompletedTaskRecordImpl)l.remove(0);
                // delete the param file
                deleteParamFile(cr);
            }
        } catch(SQLException e) {
            throw new RemoteException("", e);
        }

        if (ok) {
	        synchronized (recordCount) {
	            recordCount--;
	        }
        }
        return ok;
    }

    /**
     * Returns every row of the task, newest id first, each with its publish records; the Vector is
     * empty when none match.
     */
    public Vector getCompletedTaskRecordsByTaskID(String taskID)
        throws RemoteException {

        StringBuffer whereClause = new StringBuffer();
        Vector ret = null;
        ParameterMetaInfo param=new ParameterMetaInfo();
        try {
            param.add(fields(colNames[2]).getName(), taskID, Types.VARCHAR);
            whereClause.append(" WHERE ")
                .append(fields(colNames[2]).getName())
                .append("=?");
               whereClause.append(" ORDER BY ").append(fields(colNames[0]).getName()).append(" DESC");
            ret = new Vector(queryRecords(whereClause.toString(), param, true));
        } catch(SQLException e) {
            throw new RemoteException("", e);
        }
        return ret;
    }

    /**
     * Matches rows on both catalog and report, newest id first, with publish records.
     */
    public Vector getCompletedTaskRecordsByReport(String catalogFile, String reportFile)
        throws RemoteException {
        // a report file that is not a full path is relative to the catalog
        if(reportFile!=null && !reportFile.startsWith("/") && catalogFile!=null) {
            // Example: catalog "/a/b/x.cat" and report "r.cls" give "/a/b/r.cls". A catalog with
            // no "/" gives lastIndexOf -1, so substring(0, 0) is "" and the report is unchanged.
            reportFile = catalogFile.substring(0, catalogFile.lastIndexOf("/")+1)+reportFile;
        }

    	StringBuffer whereClause = new StringBuffer();
        Vector ret = null;
        ParameterMetaInfo param=new ParameterMetaInfo();

        try {
            // Parameters are added in the same order as the "?" placeholders below: catalog first,
            // then report.
            param.add(fields(colNames[4]).getName(), catalogFile, Types.VARCHAR);
            param.add(fields(colNames[5]).getName(), reportFile, Types.VARCHAR);
            whereClause.append(" WHERE ")
            .append(fields(colNames[4]).getName())
            .append("=?");
            whereClause.append(" AND ")
            .append(fields(colNames[5]).getName())
            .append("=?");

            whereClause.append(" ORDER BY ").append(fields(colNames[0]).getName()).append(" DESC");
            
            ret = new Vector(queryRecords(whereClause.toString(), param, true));
        } catch(SQLException e) {
            throw new RemoteException("", e);
        }

        return ret;
    }

    /**
     * Returns the rows of a submitter. Unlike the other lookups, these are ordered by completed
     * time, newest first.
     */
    public Vector getCompletedTaskRecordsByUser(String userID)
        throws RemoteException {
        StringBuffer whereClause = new StringBuffer();
        Vector ret = null;
        ParameterMetaInfo param=new ParameterMetaInfo();
        try {
            param.add(fields(colNames[10]).getName(), userID, Types.VARCHAR);
            whereClause.append(" WHERE ")
                .append(fields(colNames[10]).getName())
                .append("=?");
               whereClause.append(" ORDER BY ").append(fields(colNames[11]).getName()).append(" DESC");
            ret = new Vector(queryRecords(whereClause.toString(), param, true));
        } catch(SQLException e) {
            throw new RemoteException("", e);
        }
        return ret;
    }

    /**
     * Returns all rows with their publish records, newest id first; the clause carries only the
     * ORDER BY.
     */
    public Vector getAllCompletedTaskRecordsVector() throws RemoteException {
        Vector ret = null;
        try {
            ret = new Vector(queryAllRecords(" ORDER BY ID DESC",true));
        } catch(SQLException e) {
            throw new RemoteException("", e);
        }

        return ret;
    }

    /**
     * Reads every row of a legacy table in its older layout. TaskName is read only from the
     * COMPLETEDTABLE_2 table, and the later columns are never read. A query error is logged and
     * null is returned, so no partial list is returned.
     */
    public synchronized Vector getAllRecordsFromOldTable(String oldTableName, Database db)throws RemoteException{
    	Vector tmpReturnVector = new Vector();
    	Table legacyTable = db.tables(oldTableName);
    	
    	Recordset r=null;
    	try {
			// Fields are read by the current colNames entries, so each legacy table must use these
			// column names up to isSuccessful.
			r = legacyTable.query(legacyTable.fields().toArray(), null, ParameterMetaInfo.EMPTY, true);
			
			while (r.next()) {
				
				CompletedTaskRecordImpl record = new CompletedTaskRecordImpl();

				record.id = r.getInt(colNames[0]);
				record.completedRecordID = r.getString(colNames[1]);
				record.taskID = r.getString(colNames[2]);
				
				record.taskClass = r.getString(colNames[3]);
				record.catalogFile = r.getString(colNames[4]);
				record.reportFile = r.getString(colNames[5]);
				record.paramFile = r.getString(colNames[6]);
				record.results = r.getString(colNames[7]);
				record.errorMessage = r.getString(colNames[8]);
				
				record.engineStatus = r.getString(colNames[9]);
				record.submitter = r.getString(colNames[10]);
				// Legacy rows store the time as epoch milliseconds too.
				record.completedTime = new Date(r.getLong(colNames[11]));
				record.formatExists = r.getLong(colNames[12]);
				record.formatSuccessful = r.getLong(colNames[13]);
				record.versionID = r.getInt(colNames[14]);
				record.launchType = r.getInt(colNames[15]);
				record.successful = r.getBoolean(colNames[16]);

				if(oldTableName.equalsIgnoreCase(legacyBitTableName)){
					record.taskName = r.getString(colNames[17]);
				}
				tmpReturnVector.addElement(record);
			}
			
		} catch (SQLException e) {
			
			ServiceLogger.logError(e);
			return null;
		}
		finally{
			try{
				if (r != null) {
					r.close();
					r = null;
				}

			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
		
    	
    	return tmpReturnVector;
    }
    
    /**
     * Returns the first row with this RecordId, with its publish records, or null when none
     * exists.
     */
    public CompletedTaskRecord getCompletedTaskRecord(String completedRecordID) throws RemoteException {
   
        ParameterMetaInfo param=new ParameterMetaInfo();
        StringBuffer whereClause = new StringBuffer();
        try {
        	param.add(fields(colNames[1]).getName(), completedRecordID, Types.VARCHAR);
            whereClause.append(" WHERE ")
                .append(fields(colNames[1]).getName())
                .append("=?");
            List l = queryRecords(whereClause.toString(), param, true);
             if (l.size() > 0)
                 return (CompletedTaskRecord)l.remove(0);
        } catch(SQLException e) {
            throw new RemoteException("", e);
        }

        return null;
    }

    public CompletedTaskRecord getCompletedTaskRecordById(int id) throws RemoteException {
        StringBuffer whereClause = new StringBuffer();
        ParameterMetaInfo param=new ParameterMetaInfo();
        try {
            // The id is bound as its decimal string, tagged with Types.INTEGER.
            param.add(fields(colNames[0]).getName(), String.valueOf(id), Types.INTEGER);
            whereClause.append(" WHERE ")
                .append(fields(colNames[0]).getName())
                .append("=?");
            List l = queryRecords(whereClause.toString(), param, true);
            if (l.size() > 0)
                return (CompletedTaskRecord)l.remove(0);
        } catch(SQLException e) {
            throw new RemoteException("", e);
        }

        return null;
    }

    /**
     * Remove a record.  If the record has a parameter file, the param file
     * will be deleted.
     */
    public boolean removeCompletedTaskRecord(String completedRecordID)
        throws RemoteException {
        // Delegates to removeRecord, which also deletes the parameter file and the publish
        // records.
        return removeRecord(completedRecordID);
    }

    /**
     * Takes a snapshot of all rows first, so their parameter files can be deleted after the rows
     * are gone. Publish records are cleared before the main rows. succ is false when the table was
     * already empty, since the delete then reports 0 rows.
     */
    public boolean removeAllCompletedTaskRecord() throws RemoteException {
        boolean succ = false;

        // get a list of all records so we can delete the param files
        Vector v = getAllCompletedTaskRecordsVector();

        try {
            // delete all published records
            publishTable.deleteAllRecords();

            // delete all records
            succ = super.delete(null, ParameterMetaInfo.EMPTY) > 0;
        } catch(SQLException e) {
            ServiceLogger.logError(e);
        }

        // Parameter files are removed for every row in the snapshot, and the count is then set to
        // 0.
        while (v.size() > 0)
            deleteParamFile((CompletedTaskRecordImpl)v.remove(0));

        synchronized (recordCount) {
            recordCount = 0;
        }

        return succ;
    }

    /**
     * Runs the clause with bound parameters and maps each row to a record. When
     * includePublishRecords is true, each row costs one extra publish-table query. An SQLException
     * is logged and rethrown, and the recordset is closed in every case.
     */
    private List queryRecords(String whereClause, ParameterMetaInfo param, boolean includePublishRecords) throws SQLException, RemoteException{
        List ret = new ArrayList();
        Recordset r = null;
        try {
            r = super.query(
                    this.fields().toArray(),
                    whereClause,
                    param, false);
            while (r.next()) {
                CompletedTaskRecordImpl record = new CompletedTaskRecordImpl();
                record.id = r.getInt(colNames[0]);
                record.completedRecordID = r.getString(colNames[1]);
                record.taskID = r.getString(colNames[2]);
                record.taskClass = r.getString(colNames[3]);
                record.catalogFile = r.getString(colNames[4]);
                record.reportFile = r.getString(colNames[5]);
                record.paramFile = r.getString(colNames[6]);
                record.results = r.getString(colNames[7]);
                record.errorMessage = r.getString(colNames[8]);
                record.engineStatus = r.getString(colNames[9]);
                record.submitter = r.getString(colNames[10]);
                record.completedTime = new Date(r.getLong(colNames[11]));
                record.formatExists = r.getLong(colNames[12]);
                record.formatSuccessful = r.getLong(colNames[13]);
                record.versionID = r.getInt(colNames[14]);
                record.launchType = r.getInt(colNames[15]);
                record.successful = r.getBoolean(colNames[16]);
                record.taskName = r.getString(colNames[17]);
				record.missed = r.getBoolean(colNames[18]);
				record.trigger = r.getString(colNames[19]);
				record.logic = r.getString(colNames[20]);
				record.rptNames = r.getString(colNames[21]);
				
				if (includePublishRecords)
					record.publishRecords = this.publishTable.getRecordsByRecordID(record.completedRecordID);

                ret.add(record);
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            throw e;
        } finally {
            if (r != null)
                r.close();
        }

        return ret;
    }

    /**
     * Same mapping as queryRecords but with no bound parameters. The text must be a complete
     * clause such as " WHERE ..." or " ORDER BY ...".
     */
    private List queryAllRecords(String whereClause,boolean includePublishRecords) throws SQLException, RemoteException {

        List l = new ArrayList();
        Recordset r = null;
        try {
            r = super.query(
                this.fields().toArray(),
                whereClause,
                ParameterMetaInfo.EMPTY, false);
            while (r.next()) {
                CompletedTaskRecordImpl record = new CompletedTaskRecordImpl();
                record.id = r.getInt(colNames[0]);
                record.completedRecordID = r.getString(colNames[1]);
                record.taskID = r.getString(colNames[2]);
                record.taskClass = r.getString(colNames[3]);
                record.catalogFile = r.getString(colNames[4]);
                record.reportFile = r.getString(colNames[5]);
                record.paramFile = r.getString(colNames[6]);
                record.results = r.getString(colNames[7]);
                record.errorMessage = r.getString(colNames[8]);
                record.engineStatus = r.getString(colNames[9]);
                record.submitter = r.getString(colNames[10]);
                record.completedTime = new Date(r.getLong(colNames[11]));
                record.formatExists = r.getLong(colNames[12]);
                record.formatSuccessful = r.getLong(colNames[13]);
                record.versionID = r.getInt(colNames[14]);
                record.launchType = r.getInt(colNames[15]);
                record.successful = r.getBoolean(colNames[16]);
                record.taskName = r.getString(colNames[17]);
                record.missed = r.getBoolean(colNames[18]);
				record.trigger = r.getString(colNames[19]);
				record.logic = r.getString(colNames[20]);
				record.rptNames = r.getString(colNames[21]);
				
				if (includePublishRecords)
					record.publishRecords = this.publishTable.getRecordsByRecordID(record.completedRecordID);
				
                l.add(record);
            }
        } catch(SQLException e) {
            ServiceLogger.logError(e);
            throw e;
        } finally {
            if (r != null)
                r.close();
        }
        return l;
    }

    /**
     * Skips a null record and the case of no ParameterFileManager instance, and deletes only a
     * non-empty file name. Any failure is logged so that row removal still completes.
     */
    private void deleteParamFile(CompletedTaskRecordImpl ctr) {
        if (ctr != null && ParameterFileManager.getInstance() != null) {
            try {
                if (ctr.getParamFile().length() > 0)
                    ParameterFileManager.getInstance().delete(ctr.getParamFile());
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
    }

    public void clearMem() {
    	this.schedulingService=null;
    }

     /**
      * Returns the largest id, or -1 when the query yields null or fails. The constructor adds 1
      * to this value to seed new ids.
      */
     private synchronized int queryMaxId(){
	 	Number n= null;
	 	  try{
		 	n= super.queryMaxValue(colNames[0], null, ParameterMetaInfo.EMPTY,true);
	 	  }
	 	  catch (SQLException e)
	 	  {
	 	  	 ServiceLogger.logError(e);
	 	  }
	 	 if(n==null) {
			 return -1;
		 } else {
			 return n.intValue();
		 }
	 }

    /**
     * Returns the adapter's id value for the id column, or 0 after a logged failure.
     */
    private synchronized int getId(){
        try {
            return adapter.getID(this, fields(colNames[0]));
        } catch(SQLException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    /**
     * Does nothing here.
     */
    public void commit() throws RemoteException {
    }
    public void setHistoryDir(String historyDir) {
	    this.historyDir = historyDir;
   	} 
   	
   	public void setSchedulingService(SchedulingService schedulingService) {
    	this.schedulingService = schedulingService;
    }
    
    /**
     * Closes the publish table first and sets it to null, so a second close skips it, then closes
     * this table.
     */
    public void close(){
    	if(publishTable != null){
    		
    		publishTable.close();
    		publishTable = null;
    	}
    	
    	super.close();
    }
}
