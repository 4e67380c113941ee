/*
 * Stores versions of dynamic report results in a database table through TableImpl, with a
 * companion detail table. The constructor declares eighteen columns, creates the table if it is
 * missing, registers it, migrates rows from the older table and builds DynamicResultDetailTable.
 * addRecord allocates a per-name version number and a negative resource ID, then inserts a row.
 * Lookups build parameterized WHERE filters on name, version number, ID, catalog resource number
 * or expiration time, and readRecord turns each row into a ResultVersionRecord. The two counters
 * are seeded from MIN/MAX queries and then advanced in memory, so rows inserted elsewhere after
 * seeding are not seen.
 */
package jet.server.db.version;

import java.io.File;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.intf.version.DynamicResultVersionTable;
import jet.server.log.ServiceLogger;

/**
 * Column positions in colNames, the order of append calls in the constructor, and the values[] and
 * fields(n) indices used below must all match.
 */
public class DynamicResultVersionTableImpl extends TableImpl implements	Table, DynamicResultVersionTable {
	public static final String TABLE_NAME = "DYNAMICRESULT_2";
	/**
	 * Source table that upgradeOldTable reads in the constructor to bring older rows into
	 * TABLE_NAME.
	 */
	public static final String OLD_TABLENAME_1 = "DYNAMICRESULT_1";
	
	// Column names
	public static final String[] colNames = {"ID","REPORTNAME","VERSIONNUMBER","CREATOR","CREATEDTIME","CATALOGVERNUM",
		"CATALOGRESNUM","REPORTVERNUM","REPORTRESNUM","PARAMFILE","RESULTFILE","RESULTFMTS",
		"LAUNCHTYPE","TASKID","EXPIRATIONTIME","EXPIRE","EXPIRATIONMETHOD","REPORTAMOUNT"};
	
	/** Caches the last version number per version name */
	private Hashtable versionCounters = new Hashtable();
	/**
	 * The value -1 means not yet seeded; nextResourceId queries the minimum ID whenever it finds
	 * this value.
	 */
	private int resourceIdCounter = -1;
	
	private static final int EMPTY_CODE = 0;
	private static final int INTEGER_CODE = 1;
	/**
	 * Index of VERSIONNUMBER, used in every version-number filter and in the MIN/MAX/COUNT
	 * queries.
	 */
	public static final int VERSION_NUMBER_COL = 2;
	private static final int SEDU_CODE = 3;
	private static final int VARCHAR_CODE = 4;
	private static final int ADD_CODE = 5;
	private static final int ADD_ELEMENT_CODE = 6;
	private static final int APPEND_CODE = 7;
	private static final int CLOSE_CODE = 8;
	/**
	 * Index of PARAMFILE in colNames and in the field list.
	 */
	public static final int PARAMETER_FILE_COL = 9;
	private static final int CONTAINS_CODE = 10;
	private static final int CREATE_TABLE_CODE = 11;
	private static final int CURRENT_TIME_MILLIS_CODE = 12;
	private static final int DEL_RECORD_CODE = 13;
	private static final int DELETE_CODE = 14;
	private static final int DELETE_RECORD_CODE = 15;
	private static final int ENDS_WITH_CODE = 16;
	private static final int GET_CODE = 17;
	
	/**
	 * Built last in the constructor; deleteRecord and delEarliestVersion remove a version's rows
	 * here as well.
	 */
	private DynamicResultDetailTable detailTable = null;
	
	/**
	 * The static method for internal use only.
	 */
	public static DynamicResultVersionTableImpl newInstance(Database database,UpdateDetailsTable updateDetailsTable){
		// On any constructor failure this logs the error and returns null, so callers must check
		// for null.
		try {
			return new DynamicResultVersionTableImpl(database,updateDetailsTable);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME,1);
			ServiceLogger.logError(e,1);
			return null;
		}
	}
	
	/**
	 * The constructor for internal use only.
	 */
	private DynamicResultVersionTableImpl(Database database,UpdateDetailsTable updateDetailsTable) throws InstantiationException,SQLException {
		// Each field appended below takes its position from colNames; inserting or reordering one
		// shifts every index this class uses.
		super(database, TABLE_NAME);
		//0
		super.append(new FieldImpl(getName(), colNames[0], JDBCType.INTEGER, 0, 1, 0));
		//1
		super.append(new FieldImpl(getName(), colNames[1], JDBCType.VARCHAR, 256, 1, 0)); 
		//2
		super.append(new FieldImpl(getName(), colNames[2], JDBCType.INTEGER, 0, 1, 0)); 
		//3
		super.append(new FieldImpl(getName(), colNames[3], JDBCType.VARCHAR, 256, 1, 0));
		//4
		super.append(new FieldImpl(getName(), colNames[4], JDBCType.BIGINT, 0, 1, 0));
		//5
		super.append(new FieldImpl(getName(), colNames[5], JDBCType.INTEGER, 0, 1, 0));
		//6
		super.append(new FieldImpl(getName(), colNames[6], JDBCType.INTEGER, 0, 1, 0));
		//7
		super.append(new FieldImpl(getName(), colNames[7], JDBCType.INTEGER, 0, 1, 0));
		//8
		super.append(new FieldImpl(getName(), colNames[8], JDBCType.INTEGER, 0, 1, 0));
		//9
		super.append(new FieldImpl(getName(), colNames[9], JDBCType.VARCHAR, 256, 0, 0));
		//10
		super.append(new FieldImpl(getName(), colNames[10], JDBCType.VARCHAR, 256, 1, 0));
		//11
		super.append(new FieldImpl(getName(), colNames[11], JDBCType.BIGINT, 0, 1, 0));
		//12
		super.append(new FieldImpl(getName(), colNames[12], JDBCType.INTEGER, 0, 1, 0));
		//13
		super.append(new FieldImpl(getName(), colNames[13], JDBCType.VARCHAR, 128, 0, 0));
		//14
		super.append(new FieldImpl(getName(), colNames[14], JDBCType.BIGINT, 0, 1, 0));
		//15
		super.append(new FieldImpl(getName(), colNames[15], JDBCType.BIT, 0, 1, 0));
		//16
		super.append(new FieldImpl(getName(), colNames[16], JDBCType.INTEGER, 0, 0, 0));
		//17
		super.append(new FieldImpl(getName(), colNames[17], JDBCType.INTEGER, 0, 0, 0));
	
		
		// The table is created only when absent, so rows already stored are kept.
		if (!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl)database).append(this);
		
		// Runs only after this table exists and has been appended to the database.
		super.upgradeOldTable(database, updateDetailsTable, OLD_TABLENAME_1, 1);
		// If any earlier step throws, no detail table is built and newInstance returns null.
		detailTable = new DynamicResultDetailTable(database,updateDetailsTable);
	}
	
	public DynamicResultDetailTable getResultDetailTable() {
		return detailTable;
	}
	
	@Override
	public synchronized int addRecord(String versionName, String creator,long createdTime,
			 int catalogVerNum, int catalogResNum,int reportVerNum,
			 int reportResNum, String paramFile, String resultFile,
			 long resultFmts, int launchType,
			 String taskID, long expirationTime, boolean expire,int expireationMethod, int reportAmount){
		
		// One FieldValue per column in field order; every slot is set before insert.
		FieldValue[] values = super.fields().values();
		
		// resultFile is a ';'-separated list, and the first token without '=' is the file path;
		// for example "/srv/history/a/r.pdf;fmt=1" gives "/srv/history/a/r.pdf".
		String path = firstPlainSegment(resultFile);
		parseParameters(resultFile);
		
		// 获取新版本号
		int versionID = nextVersionNumber(versionName);
		// A negative number means the MAX query failed, so no row is inserted and no resource ID
		// is used.
		if (versionID < 0) {
			return -1;
		}
		// Drawn only after the version number succeeded; IDs count downwards, for example -2, -3
		// and so on.
		int resID = nextResourceId();
		
		// fill all fields
		values[0].setValue(new Integer(resID));
		values[1].setValue(versionName);
		values[2].setValue(new Integer(versionID));
		values[3].setValue(creator);
		values[4].setValue(new Long(createdTime));
		values[5].setValue(new Integer(catalogVerNum));
		values[6].setValue(new Integer(catalogResNum));
		values[7].setValue(new Integer(reportVerNum));
		values[8].setValue(new Integer(reportResNum));
		values[9].setValue(paramFile);
		values[11].setValue(new Long(resultFmts));
		values[12].setValue(new Integer(launchType));
		values[13].setValue(taskID);
		values[14].setValue(new Long(expirationTime));
		values[15].setValue(new Boolean(expire));
		values[16].setValue(new Integer(expireationMethod));
		values[17].setValue(new Integer(reportAmount));
		
		
		int result = -1;
		try {
			// Stored relative to the history directory: with "/srv/history", the path
			// "/srv/history/a/r.pdf" becomes "a/r.pdf". A path outside that directory stays as
			// given.
			values[10].setValue(stripDirectory(path, historyDirectory()));
			super.insert(values);
			// The caller gets the version number, not the resource ID.
			result = versionID;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		// On SQLException -1 is returned, but versionCounters has already advanced, so the next
		// addRecord for this name skips that number.
		return result;
	}
	
	@Override
	public synchronized ResultVersionRecord getRecord(String versionName, int versionID) {
		// With no matching row or on error, an empty record is returned rather than null, unlike
		// getRecordByID.
		ResultVersionRecord result = new ResultVersionRecord();
		Recordset recordset = null;
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		try {
			// Parameters are added in the same order as the placeholders in the filter: version
			// number first, then name.
			parameters.add(super.fields(VERSION_NUMBER_COL).getName(), String.valueOf(versionID), Types.INTEGER);
			parameters.add(super.fields(1).getName(),versionName,Types.VARCHAR);
			String filter = "WHERE " + super.fields(VERSION_NUMBER_COL).getName() + "=? AND "+super.fields(1).getName()+"=?";
			recordset = super.query(fields().toArray(), filter, parameters, true);
			// Only the first matching row is read.
			if (recordset.next()) {
				result = readRecord(recordset);
			}

		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			// Closing happens in finally so the recordset is released on error too; a failure
			// while closing is only logged.
			try {
				if (recordset != null){
					recordset.close();
				}
				recordset = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return result;
	}

	@Override
	public synchronized boolean deleteRecord(String versionName, int versionID) {
		try {
			// Detail rows are removed first, even when no version row matches.
			detailTable.delRecord(versionName, versionID);
			int result = 0;
			StringBuffer filter = new StringBuffer();
			ParameterMetaInfo parameters = new ParameterMetaInfo();
			parameters.add(super.fields(1).getName(), String.valueOf(versionName), Types.VARCHAR);
			filter.append(" WHERE ").append(super.fields(1).getName()).append("=?");
			// A negative versionID drops the version condition and deletes every version of the
			// name; deleteRecords relies on this with -1.
			if (versionID >= 0) {
				parameters.add(super.fields(VERSION_NUMBER_COL).getName(), String.valueOf(versionID), Types.INTEGER);
				filter.append(" AND ").append(super.fields(VERSION_NUMBER_COL).getName()).append("=?");
			}
			result = super.delete(filter.toString(), parameters);
			// True only if at least one row was removed. versionCounters is not changed, so
			// numbers are not reused after a delete.
			return (result > 0);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * Deletes all versions with the given version name.
	 */
	@Override
	public synchronized boolean deleteRecords(String versionName)
	{
		return deleteRecord(versionName, -1);
	}

	@Override
	public synchronized Vector getAllRecords(String versionName)
	{
		Vector vRecord = new Vector(); 
		Recordset results = null;
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		try {
			parameters.add(super.fields(1).getName(),versionName, Types.VARCHAR);
			StringBuffer filter = new StringBuffer();
			filter.append("WHERE ").append(super.fields(1).getName()).append("=?");
			// No ORDER BY is added, so rows come back in the order the query returns them.
			results = super.query(fields().toArray(), filter.toString(), parameters, true);
			while (results.next()) {
				ResultVersionRecord record = new ResultVersionRecord();
				record = readRecord(results);
				vRecord.addElement(record);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (results != null){
					results.close();
				}
				results = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return vRecord;
	}	

	/**
	 * Retrieves the next <code>versionNumber</code> value for the
	 * specified version.
	 * @return <code>int</code>	the new version number
	 */
	private synchronized int nextVersionNumber(String versionName) {
		// Cached case: a stored 4 returns 5 and caches 5. Cold case: a table MAX of 7 returns 8; a
		// null MAX or one that is 0 or less returns 1.
		int versionNumber = 1; // initial value
		
		// 首先从键值对中获取版本号
		Integer value = (Integer) versionCounters.get(versionName);
		if (value != null) {
			versionNumber = value.intValue() + 1;
			versionCounters.remove(versionName);
			versionCounters.put(versionName,new Integer(versionNumber));
		} else {
			Number result = null;
			try {
				StringBuffer filter = new StringBuffer();
				ParameterMetaInfo parameters = new ParameterMetaInfo();
				parameters.add(super.fields(1).getName(), String.valueOf(versionName), Types.VARCHAR);
				filter.append(" WHERE ").append(super.fields(colNames[1]).getName()).append("=?");
				// Queried only on the first call per name; later numbers come from the cache
				// alone.
				result = super.queryMaxValue(colNames[VERSION_NUMBER_COL], filter.toString(), parameters, true);
			} catch (SQLException e) {
				ServiceLogger.logError(e);
				// Nothing is cached on failure, so the next call queries the database again.
				return -1;
			}
			if (result == null || result.intValue() <= 0) {
				versionNumber = 1;
			} else {
				versionNumber = result.intValue() + 1;
			}
			versionCounters.put(versionName,new Integer(versionNumber));
		}
		return versionNumber;
	}

	@Override
	public synchronized boolean updateRecord(Object object) {
		// Any other object type throws ClassCastException.
		ResultVersionRecord result = (ResultVersionRecord)object;
		FieldValue[] values = super.fields().values();
		//0
		values[0].setValue(new Integer(result.getResourceID()));
		//1
		values[1].setValue(result.getVersionName());
		//2
		values[2].setValue(new Integer(result.getVersionID()));
		//3
		values[3].setValue(result.getCreator());
		//4
		values[4].setValue(new Long(result.getCreatedTime()));
		//5
		values[5].setValue(new Integer(result.getCatalogVerNum()));
		//6
		values[6].setValue(new Integer(result.getCatalogResNum()));
		//7
		values[7].setValue(new Integer(result.getReportVerNum()));
		//8
		values[8].setValue(new Integer(result.getReportResNum()));
		//9
		values[9].setValue(result.getParamFile());	
		//10
		values[10].setValue(result.getResultFile());	
		//11
		values[11].setValue(new Long(result.getResultFmts()));	
		//12
		values[12].setValue(new Integer(result.getLaunchType()));
		//13
		values[13].setValue(result.getTaskID());	
		//14
		values[14].setValue(new Long(result.getExpirationTime()));	
		//15
		values[15].setValue(new Boolean(result.getExpire()));
		//16
		values[16].setValue(new Integer(result.getExpireationMethod()));
		//17
		values[17].setValue(new Integer(result.getReportAmount()));
		
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(2).getName(),String.valueOf(result.getVersionID()),Types.INTEGER);
		parameters.add(super.fields(1).getName(),result.getVersionName(),Types.VARCHAR);
		
		// The row is identified by version number and name taken from the record itself, while
		// every column, ID included, is overwritten with the record's values.
		String filter = " WHERE "+super.fields(2).getName()+"=? AND "+super.fields(1).getName()+"=?";
		
		int mark = -1;
		
		try {
			// RESULTFILE is written as the record holds it, without the stripDirectory step that
			// addRecord applies.
			mark = super.update(values,filter,parameters);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		// False when no row matched or the update failed.
		return mark>0;
	}
	
	@Override
	public synchronized boolean adjustRecordsAmount(String versionName, int adjustment) {
		getVersionAmount(versionName);
		return false;
	}
	
	@Override
	public synchronized int getVersionAmount(String versionName){
		int result = 0;
		try {
			StringBuffer filter = new StringBuffer();
			ParameterMetaInfo parameters = new ParameterMetaInfo();
			parameters.add(super.fields(1).getName(), String.valueOf(versionName), Types.VARCHAR);
			filter.append(" WHERE ").append(super.fields(colNames[1]).getName()).append("=?");
			// The result is 0 both when the name has no rows and on SQLException.
			result = super.queryCountValue(colNames[VERSION_NUMBER_COL], filter.toString(), parameters, true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}
	
	@Override
	public synchronized ResultVersionRecord getEarliestVerRec(String versionName){
		Number result = null;
		try {
			StringBuffer filter = new StringBuffer();
			ParameterMetaInfo parameters = new ParameterMetaInfo();
			parameters.add(super.fields(1).getName(), String.valueOf(versionName), Types.VARCHAR);
			filter.append(" WHERE ").append(super.fields(colNames[1]).getName()).append("=?");
			// The smallest version number for the name marks the earliest version.
			result = super.queryMinValue(colNames[VERSION_NUMBER_COL], filter.toString(), parameters, true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		// Null when the MIN query failed or returned null; otherwise getRecord runs a second
		// query, which may yield an empty record.
		return (result != null) ? getRecord(versionName, result.intValue()) : null;
	}
	
	@Override
	public synchronized boolean delEarliestVersion(String versionName){
		Number result = null;
		try {
			StringBuffer filter = new StringBuffer();
			ParameterMetaInfo parameters = new ParameterMetaInfo();
			parameters.add(super.fields(1).getName(), String.valueOf(versionName), Types.VARCHAR);
			filter.append(" WHERE ").append(super.fields(colNames[1]).getName()).append("=?");
			result = super.queryMinValue(colNames[VERSION_NUMBER_COL], filter.toString(), parameters, true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		// False when no minimum was found, whether because there are no rows or because the query
		// failed.
		if(result!=null){
			detailTable.delRecord(versionName,result.intValue());
			// The result depends only on whether the version row itself was deleted.
			return deleteRecord(versionName, result.intValue());
		}else{
			return false;
		}
	}
	
	@Override
	public synchronized Vector getRecordsByCatalog(int catalogResID){
		Vector vRecord = new Vector();
		Recordset results = null;
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		try {
			// Column 6 is CATALOGRESNUM.
			parameters.add(super.fields(6).getName(), String.valueOf(catalogResID), Types.INTEGER);
			StringBuffer filter = new StringBuffer();
			filter.append("WHERE ").append(super.fields(6).getName()).append("=?");
			results = super.query(fields().toArray(), filter.toString(), parameters, true);
			while (results.next()) {
				ResultVersionRecord record = new ResultVersionRecord();
				record = readRecord(results);
				vRecord.addElement(record);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (results != null)
					results.close();
				results = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return vRecord;
	}
	
	@Override
	public synchronized ResultVersionRecord getRecordByID(int ID){
		ResultVersionRecord result = null;
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		Recordset recordset = null;
		try {
			// Column 0 is the negative resource ID assigned by nextResourceId; the result is null
			// when it is not found.
			parameters.add(super.fields(0).getName(), String.valueOf(ID), Types.INTEGER);
			String filter = "WHERE " + super.fields(0).getName() + "=?";
			recordset = super.query(fields().toArray(), filter, parameters, true);
			if (recordset.next()) {
				result = readRecord(recordset);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (recordset != null){
					recordset.close();
				}
				recordset = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return result;
	}

	/**
	 * 根据版本号和 reportID 获取该动态结果记录的 ID，找不到时返回 -1
	 */
	@Override
	public int getVersionRecordId(String reportID, int verNum) {
		int result = -1;
		Recordset recordset = null;
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		try {
			parameters.add(super.fields(VERSION_NUMBER_COL).getName(), String.valueOf(verNum), Types.INTEGER);
			parameters.add(super.fields(1).getName(), reportID, Types.VARCHAR);
			String filter = "WHERE " + super.fields(VERSION_NUMBER_COL).getName() + "=? AND "+super.fields(1).getName()+"=?";
			recordset = super.query(fields().toArray(), filter, parameters, true);
			if (recordset.next()) {
				// Returns the ID column, the resource ID, of the first match.
				result = recordset.getInt(colNames[0]);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (recordset != null){
					recordset.close();
				}
				recordset = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return result;
	}
	
	// Resource IDs are negative and counted downwards from the current minimum
	private synchronized int nextResourceId(){
		Number result = null;
		// Once seeded, each call decrements the counter. For the first call: a table minimum of -5
		// gives -6, and a null minimum (empty table or failed query) or -1 gives -2.
		if(resourceIdCounter != -1){
			resourceIdCounter--;
		}else{
			try {
				result = super.queryMinValue(colNames[0], null, ParameterMetaInfo.EMPTY, true);
			} catch (SQLException e) {
				ServiceLogger.logError(e);
			}
			// Subtracting 1 from Integer.MIN_VALUE would wrap to Integer.MAX_VALUE, so that case
			// also restarts at -2.
			if ((result == null) || (result.intValue() == -1) || (result.intValue() <= Integer.MIN_VALUE)) {
				resourceIdCounter = -2;
			} else {
				resourceIdCounter = result.intValue() - 1;
			}
		}
		return resourceIdCounter;
	}
	
	private synchronized ResultVersionRecord readRecord(
		Recordset results) throws SQLException {
		ResultVersionRecord record = new ResultVersionRecord();
		
		// Column 1 fills both the report name and the version name of the record.
		String vn = results.getString(colNames[1]);
		int vid = results.getInt(colNames[2]);
		
		record.setResourceID(results.getInt(colNames[0]));
		record.setReportName(vn);
		record.setVersionName(results.getString(colNames[1]));
		record.setVersionID(vid);
		record.setCreator(results.getString(colNames[3]));
		record.setCreatedTime(results.getLong(colNames[4]));
		record.setCatalogVerNum(results.getInt(colNames[5]));
		record.setCatalogResNum(results.getInt(colNames[6]));
		record.setReprotVerNum(results.getInt(colNames[7]));
		record.setReportResNum(results.getInt(colNames[8]));
		record.setParamFile(results.getString(colNames[9]));
		record.setResultFiles(results.getString(colNames[10]));
		record.setResultFmts(results.getLong(colNames[11]));
		record.setLaunchType(results.getInt(colNames[12]));
		record.setTaskID(results.getString(colNames[13]));
		record.setExpirationTime(results.getLong(colNames[14]));
		// EXPIRE is a BIT column and is read as a boolean.
		record.setExpire(results.getBoolean(colNames[15]));
		record.setExpireationMethod(results.getInt(colNames[16]));
		record.setReportAmount(results.getInt(colNames[17]));
		return record;
	}
	
	/**
	 * Returns all expired versions.
	 * @return <code>Vector</code> Vector: all expired versions
	 */
	@Override
	public synchronized Vector getExpiredVersions(){
		Vector results = new Vector();
		StringBuffer filter = new StringBuffer();
		Recordset recordset = null;
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		try {
			// Rows match when EXPIRATIONTIME is strictly below the current time in milliseconds;
			// this includes a stored 0, and the EXPIRE flag is not consulted.
			parameters.add(super.fields(14).getName(),String.valueOf(System.currentTimeMillis()),Types.BIGINT);
			filter.append("WHERE ").append(super.fields(14).getName()).append("<?");
			recordset = super.query(fields().toArray(), filter.toString(), parameters, true);
			while (recordset.next()) {
				ResultVersionRecord record = new ResultVersionRecord();
				record = readRecord(recordset);
				results.addElement(record);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (recordset != null){
					recordset.close();
				}
				recordset = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return results;
	}

	@Override
	public boolean hasExternalData() {
		// Marks rows as referring to files outside the database, whose location
		// getExternalDataPath supplies.
		return true;
	}

	@Override
	public String getExternalDataPath(FieldValue[] fields) {
		// fields[10] is RESULTFILE, held relative to the history directory by addRecord.
		String path, result = (String)fields[10].getValue();
		if(result!=null && result.length()!=0){
			// Strip file name to get path
			int startIndex = result.lastIndexOf(File.separator);
			// The file name is cut off at the last separator; for example "a/r.pdf" becomes "a",
			// giving "/srv/history/a". A value with no separator, or with one only at index 0, is
			// kept whole.
			if (startIndex > 0) {
				result = result.substring(0, startIndex);
			}
		}
		String historyDir = historyDirectory();
		if(!historyDir.endsWith(File.separator))
			historyDir += File.separator;
		path = historyDir + result;
		return path;
	}
	private String historyDirectory(){
		// A shared history directory, when enabled, wins; otherwise the system property
		// history_dir is used, falling back to homePath plus "history".
		String result = System.getProperty("history_dir") != null ? System.getProperty("history_dir") : ServerEnv.homePath + "history";
		return ServerEnv.isSharedHistDir() ? ServerEnv.getSharedHistDir() : result;
	}
	private String stripDirectory(String path, String directory){
		String result = path;
		
		String dir = directory;
		// The trailing separator makes "/srv/history" strip "/srv/history/x" but leave
		// "/srv/history2/x" unchanged.
		if (!dir.endsWith(File.separator))
			dir += File.separator;
		
		if (result.startsWith(dir)) {
			result = result.substring(dir.length());
		}
		return result;
	}
	private String firstPlainSegment(String params){
		// StringTokenizer skips empty tokens. If every token contains '=', the method returns "",
		// and a null argument throws NullPointerException.
		StringTokenizer tokens = new StringTokenizer(params,";");
		while(tokens.hasMoreElements()){
			String token = (String)tokens.nextElement();
			if(token.indexOf("=")<0)
				return token;
		}
		return "";
	}
	
	private Properties parseParameters(String params){
		Properties result = new Properties();
		StringTokenizer tokens = new StringTokenizer(params,";");
		while(tokens.hasMoreElements()){
			String token = (String)tokens.nextElement();
			int mark = token.indexOf("=");
			// Requiring mark > 0 ignores tokens without '=' or starting with '='. The value is
			// everything after the first '=', so "x=a=b" maps x to "a=b", and a later duplicate
			// key overwrites an earlier one.
			if(mark>0){
				result.put(token.substring(0,mark), token.substring(mark + 1));
			}
		}
		return result;
	}
}
