/*
 * Stores one row per generated report result in a 23-column versioned table and keeps a companion
 * ResultDetailTable in step with it. The constructor defines the columns, creates the table if it
 * is missing, registers it with the database, migrates rows from two older tables and seeds the ID
 * generator. addRecord takes an ID, then assigns the next per-resource version number and inserts
 * the row inside a table lock. Reads map rows through readRecord; deletes clear detail rows before
 * main rows. Inserts, deletes and result-file changes fire record events carrying the result-file
 * path.
 */
package jet.server.db.version;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.RecordEventType;
import jet.server.intf.version.ResultVersionTableNew;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.util.IntKeyHashtable;

public class ResultVersionTableImpl extends AbstractVersionTableImpl implements ResultVersionTableNew {
	public static final String TABLE_NAME = "RESULTVERSION_3";

	private static String OLD_TABLE_2 = "RESULTVERSION_2";
	private static String OLD_TABLE_1 = "RESULTVERSION_1";

	/**
	 * Maps a resource ID to the last version number handed out for it; it is only read and written
	 * when clustering is disabled.
	 */
	private IntKeyHashtable versionCache = new IntKeyHashtable();

	/**
	 * Column positions used to index the FieldValue arrays; they match colNames only because the
	 * constructor appends fields in colNames order.
	 */
	public static final int VER_NUM_COL = 1;
	public static final int PARAM_FILE_COL = 12;
	/**
	 * Column names in table order; many methods index rows by position (for example 13 for the
	 * result file), so any reordering here must match the appends in the constructor.
	 */
	public static final String[] colNames = new String[] {
			"id", "versionNumber", "versionName",
			"resourceID", "creator", "createdTime", "modifier", "modifiedTime",
			"catalogVerNum", "catalogResNum", "reportVerNum", "reportResNum",
			"paramFile", "resultFile", "resultFmts", "launchType", "taskID",
			"expirationTime", "expire",
			"expireationMethod", "specifiedFolder", "reportAmount", "diskSize"
			};

	private ResultDetailTable resultDetailTable = null;

	/**
	 * Builds the table and attaches record-event listeners; any failure is logged and null is
	 * returned, so callers must check for null.
	 */
	public static ResultVersionTableImpl newInstance(Database db,UpdateDetailsTable uptTable) {
		try {
			ResultVersionTableImpl t = new ResultVersionTableImpl(db,uptTable);
			RecordEventListenerManager.initListener(t);
			return t;
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

	private ResultVersionTableImpl(Database db, UpdateDetailsTable uptTable) throws InstantiationException,
			SQLException {
		// Fields are appended in exactly colNames order, because insert, update and readRecord
		// address columns by position.
		super(db, TABLE_NAME);

		super.append(new FieldImpl(getName(), colNames[0], JDBCType.BIGINT, 0, 7, 0)); // identifier
		super.append(new FieldImpl(getName(), colNames[1], JDBCType.INTEGER, 0, 1, 0)); // version number
		super.append(new FieldImpl(getName(), colNames[2], JDBCType.VARCHAR, 128, 1, 0)); // version name
		super.append(new FieldImpl(getName(), colNames[3], JDBCType.INTEGER, 0, 5, 0)); // ID of the report
		super.append(new FieldImpl(getName(), colNames[4], JDBCType.VARCHAR, 128, 0, 0)); // creator
		super.append(new FieldImpl(getName(), colNames[5], JDBCType.BIGINT, 0, 1, 0)); // create time
		super.append(new FieldImpl(getName(), colNames[6], JDBCType.VARCHAR, 128, 0, 0)); // modifier
		super.append(new FieldImpl(getName(), colNames[7], JDBCType.BIGINT, 0, 1, 0)); // modify time

		super.append(new FieldImpl(getName(), colNames[8], JDBCType.INTEGER, 0, 1, 0)); // catalog ver num
		super.append(new FieldImpl(getName(), colNames[9], JDBCType.INTEGER, 0, 1, 0)); // catalog res num

		super.append(new FieldImpl(getName(), colNames[10], JDBCType.INTEGER, 0, 1, 0)); // report ver num
		super.append(new FieldImpl(getName(), colNames[11], JDBCType.INTEGER, 0, 1, 0)); // report res num

		super.append(new FieldImpl(getName(), colNames[12], JDBCType.VARCHAR, 128, 0, 0)); // parameter
		super.append(new FieldImpl(getName(), colNames[13], JDBCType.VARCHAR, 128, 1, 0)); // result file "/html/rv_123.rptdocument"
		super.append(new FieldImpl(getName(), colNames[14], JDBCType.BIGINT, 0, 1, 0)); // available output fmt
		super.append(new FieldImpl(getName(), colNames[15], JDBCType.INTEGER, 0, 1, 0)); // launch type
		super.append(new FieldImpl(getName(), colNames[16], JDBCType.VARCHAR, 128, 0, 0)); // schedule ID

		super.append(new FieldImpl(getName(), colNames[17], JDBCType.BIGINT, 0, 1, 0)); // expiration time
		super.append(new FieldImpl(getName(), colNames[18], JDBCType.BIT, 0, 1, 0)); // expire
		super.append(new FieldImpl(getName(), colNames[19], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(getName(), colNames[20], JDBCType.VARCHAR, 128, 0, 0)); // specified folder
		super.append(new FieldImpl(getName(), colNames[21], JDBCType.INTEGER, 0, 0, 0)); // reportAmout
		super.append(new FieldImpl(getName(), colNames[22], JDBCType.BIGINT, 0, 0, 0)); // disk size

		// The table is created only when the database does not already list it, so existing rows
		// survive a restart.
		if (!db.tables().contains(super.getName())) {
			adapter.createTable(this); // create table
		}

		((DatabaseImpl) db).append(this);

		// The detail table is built before the upgrade calls and before ID seeding, so it exists
		// as soon as the constructor returns.
		resultDetailTable = new ResultDetailTable(db, uptTable);
		
		
		// add the previous version(s) data from backup tables which may be
		// created in previous system upgrades

		super.upgradeOldTable(db,uptTable,OLD_TABLE_1,1);
		// Older tables are migrated oldest first, version 1 then version 2.
		super.upgradeOldTable(db,uptTable,OLD_TABLE_2,2);
		
		try {
			// Seeds the ID generator one past the largest stored id, after the upgrade calls have
			// returned; for a max id of 41 the next id is 42, and an empty table gives maxId() =
			// -1 and a seed of 0.
			adapter.setID(this, fields(colNames[0]), maxId() + 1);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
	}

	public ResultDetailTable getResultDetailTable() {
		return resultDetailTable;
	}

	/**
	 * add a record into ResultVersion table
	 * 
	 * @return the new version number, or -1 on failure
	 */
	public synchronized int addRecord(String versionName, final int resourceID, String creator,
			long createdTime, String modifier, long modifiedTime, int catalogVerNum,
			int catalogResNum, int reportVerNum, int reportResNum,
			String paramFile, String resultFile, long aef, int launchType,
			String scheduleID, long expirationTime, boolean expire,
			int expireationMethod, String specifiedFolder, int reportAmount, long diskSize) {
		// Only the first entry that is not key=value is stored; for
		// "fmt=pdf;/html/rv_5.rptdocument;x=y" that is "/html/rv_5.rptdocument", and "" if no such
		// entry exists.
		String resFile = firstResultFile(resultFile);
		final FieldValue[] fields = super.fields().values();
		// The row id comes from the adapter's generator and is separate from the per-resource
		// version number, which is set later inside the lock.
		fields[0].setValue(new Integer(nextId()));
		fields[2].setValue(versionName);
		fields[3].setValue(new Integer(resourceID));
		fields[4].setValue(creator);
		fields[5].setValue(new Long(createdTime));
		fields[6].setValue(modifier);
		fields[7].setValue(new Long(modifiedTime));
		fields[8].setValue(new Integer(catalogVerNum));
		fields[9].setValue(new Integer(catalogResNum));
		fields[10].setValue(new Integer(reportVerNum));
		fields[11].setValue(new Integer(reportResNum));
		fields[PARAM_FILE_COL].setValue(paramFile);
		fields[14].setValue(new Long(aef)); // available export formats
		fields[15].setValue(new Integer(launchType));
		fields[16].setValue(scheduleID);
		fields[17].setValue(new Long(expirationTime));
		fields[18].setValue(new Boolean(expire));
		fields[19].setValue(new Integer(expireationMethod));
		fields[20].setValue(specifiedFolder);

		fields[21].setValue(new Integer(reportAmount));
		fields[22].setValue(new Long(diskSize));
		
		int ret = -1;

		try {
			// The result file is stored relative to the HISTORY storage root, and the same
			// relative path is sent with the inserted event.
			String relPath = toRelativePath(resFile);
			fields[13].setValue(relPath);
			// A negative resource ID is only logged; the row is still inserted.
			if (resourceID < 0)
				ServiceLogger.logError(new Exception("resourceID=" + resourceID));
			// Reading the next version number and inserting run together inside the table lock, so
			// two inserts for the same resource that both go through this lock cannot receive the
			// same number.
			int verNum = (Integer) ((DatabaseImpl) super.getDatabase()).getTransExecutor().executeInLock(
					TABLE_NAME, new ExecuteCallback() {
						public Object execute(Connection con) throws SQLException {
							int retvn = nextVersionNumber(resourceID);
							fields[VER_NUM_COL].setValue(new Integer(retvn));
							insert(fields);
							return new Integer(retvn);
						}
					});
			// The event record carries only the version number; listeners receive the relative
			// result path as a separate argument.
			ResultVersionRecord record = new ResultVersionRecord();
			record.setVersionID(verNum);
			super.fireEvent(RecordEventType.inserted, record, relPath);
			// ret changes from -1 only after the insert and the event succeed; an SQL or lock
			// failure leaves -1.
			ret = verNum;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} catch (LockException e) {
			ServiceLogger.logError(e);
			ret = -1;
		}
		return ret;
	}

	/**
	 * get a certain specified pair of (resourceID,versionID) record
	 * 
	 * @return {Object}
	 */
	public synchronized Object getRecord(int verID, int resID) {
		// Looks up the row by version number and resource ID; returns null when no row matches or
		// the query fails, and closes the recordset in every case.
		ResultVersionRecord record = null;

		Recordset rs = null;

		ParameterMetaInfo pmeta = new ParameterMetaInfo();
		try {
			pmeta.add(super.fields(1).getName(), String.valueOf(verID),
					4);
			pmeta.add(super.fields(3).getName(), String.valueOf(resID),
					4);

			StringBuffer buf = new StringBuffer();
			buf.append("WHERE ").append(super.fields(1).getName()).append("=?")
					.append(" AND ").append(super.fields(3).getName())
					.append("=?");

			// Only the first matching row is read; the pair (versionNumber, resourceID) is treated
			// as identifying one result.
			rs = super.query(fields().toArray(), buf.toString(), pmeta, true);

			if (rs.next()) {
				record = readRecord(rs);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}

		return record;
	}

	/**
	 * Copies every column except the row id into a ResultVersionRecord, reading each column by
	 * name from colNames.
	 */
	private ResultVersionRecord readRecord(Recordset rs) throws SQLException {
		ResultVersionRecord rec = new ResultVersionRecord();
		rec.setVersionID(rs.getInt(colNames[1]));
		rec.setVersionName(rs.getString(colNames[2]));
		rec.setResourceID(rs.getInt(colNames[3]));
		rec.setCreator(rs.getString(colNames[4]));
		rec.setCreatedTime(rs.getLong(colNames[5]));
		rec.setModifier(rs.getString(colNames[6]));
		rec.setModifiedTime(rs.getLong(colNames[7]));

		rec.setCatalogVerNum(rs.getInt(colNames[8]));
		rec.setCatalogResNum(rs.getInt(colNames[9]));
		rec.setReprotVerNum(rs.getInt(colNames[10]));
		rec.setReportResNum(rs.getInt(colNames[11]));

		rec.setParamFile(rs.getString(colNames[12]));
		rec.setResultFiles(rs.getString(colNames[13]));
		rec.setResultFmts(rs.getLong(colNames[14]));
		rec.setLaunchType(rs.getInt(colNames[15]));
		rec.setTaskID(rs.getString(colNames[16]));
		rec.setExpirationTime(rs.getLong(colNames[17]));
		rec.setExpire(rs.getBoolean(colNames[18]));
		rec.setExpireationMethod(rs.getInt(colNames[19]));
		rec.setSpecifiedFolder(rs.getString(colNames[20]));
		
		rec.setReportAmount(rs.getInt(colNames[21]));
		rec.setDiskSize(rs.getLong(colNames[22]));
		return rec;
	}

	/**
	 * delete a certain pair of aimed record(s) of (srcResID,verNum)
	 */
	public synchronized boolean delRecord(int verNum, int srcResID) {
		/**
		 * set version number to a negative integer in order to
		 * delete all versions of one certain source resource(srcResID)
		 */

		ResultVersionRecord rec = null;
		// Records are read before deletion so that deleted events can still carry each record's
		// result file.
		Vector recs = null;
		// A non-negative verNum selects one version; a negative one selects every version of the
		// resource.
		if (verNum >= 0) {
			rec = (ResultVersionRecord) getRecord(verNum, srcResID);

		}else{
			recs = getAllRecords(srcResID);
		}

		// first delete results from sub-table
		int result = 0;
		try {
			// Detail rows are deleted first with the same (verNum, srcResID) pair, so a negative
			// verNum clears all detail rows of the resource.
			resultDetailTable.delRecord(verNum, srcResID);

			StringBuffer buf = new StringBuffer();
			ParameterMetaInfo pmeta = new ParameterMetaInfo();
			pmeta.add(super.fields(3).getName(), String.valueOf(srcResID),
					4);
			buf.append(" WHERE ").append(super.fields(3).getName()).append("=?");

			// The version filter is added only for a single version; otherwise the WHERE clause
			// matches on resource ID alone.
			if (verNum >= 0)
			{
				pmeta.add(super.fields(1).getName(), String.valueOf(verNum),
						4);
				buf.append(" AND ").append(super.fields(1).getName()).append(
						"=?");
			}

			result = super.delete(buf.toString(), pmeta);
			// Events fire only after the delete call returns, one per record read beforehand; the
			// method returns true only if at least one main-table row was removed.
			if (verNum >= 0) {
				if (rec != null)
					super.fireEvent(RecordEventType.deleted, rec, rec.getResultFile());
			} else {
				for (Iterator it = recs.iterator(); it.hasNext();) {
					ResultVersionRecord rv = (ResultVersionRecord)it.next();
					super.fireEvent(RecordEventType.deleted, rv, rv.getResultFile()); 
				}
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		return (result > 0);
	}

	/**
	 * delete all version records of certain source resource
	 */
	public synchronized boolean delRecords(int srcResID) {
		// Passes -1 so delRecord takes its all-versions branch.
		return delRecord(-1, srcResID);
	}

	public Vector getAllRecordsByPath(String path) {
		return new Vector();
	}

	/**
	 * Returns every version row of one resource as ResultVersionRecord objects; on a query error
	 * the rows read so far are returned after logging.
	 */
	public synchronized Vector getAllRecords(int srcResID) {
		Vector records = new Vector();
		Recordset rs = null;
		ParameterMetaInfo pmeta = new ParameterMetaInfo();

		try {
			pmeta.add(super.fields(3).getName(), String.valueOf(srcResID),
					4);

			StringBuffer buf = new StringBuffer();
			buf.append("WHERE ").append(super.fields(3).getName()).append("=?");

			rs = super.query(this.fields().toArray(), buf.toString(), pmeta, true);

			while (rs.next()) {
				records.addElement(readRecord(rs));
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		return records;
	}

	/**
	 * Same as the per-resource variant but with no WHERE clause, so every row in the table is read
	 * into memory.
	 */
	public synchronized Vector getAllRecords() {
		Vector records = new Vector();
		Recordset rs = null;

		try {
			rs = super.query(this.fields().toArray(), null, null, true);
			while (rs.next()) {
				records.addElement(readRecord(rs));
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		return records;
	}

	private void copyOldRecords(Table old) throws SQLException{
		Recordset rs = old.query(old.fields().toArray(),null,ParameterMetaInfo.EMPTY,false);
		while(rs.next()){
			FieldValue[] fields = super.fields().values();
			fields[0].setValue(rs.fields(colNames[0]).getValue());
			fields[1].setValue(rs.fields(colNames[1]).getValue());
			fields[2].setValue(rs.fields(colNames[2]).getValue());
			fields[3].setValue(rs.fields(colNames[3]).getValue());
			fields[4].setValue(rs.fields(colNames[4]).getValue());
			fields[5].setValue(rs.fields(colNames[5]).getValue());
			fields[6].setValue(rs.fields(colNames[6]).getValue());
			fields[7].setValue(rs.fields(colNames[7]).getValue());
			fields[8].setValue(rs.fields(colNames[8]).getValue());
			fields[9].setValue(rs.fields(colNames[9]).getValue());
			fields[10].setValue(rs.fields(colNames[10]).getValue());
			fields[11].setValue(rs.fields(colNames[11]).getValue());
			fields[12].setValue(rs.fields(colNames[12]).getValue());
			fields[13].setValue(rs.fields(colNames[13]).getValue());
			fields[14].setValue(rs.fields(colNames[14]).getValue());
			fields[15].setValue(rs.fields(colNames[15]).getValue());
			fields[16].setValue(rs.fields(colNames[16]).getValue());
			fields[17].setValue(rs.fields(colNames[17]).getValue());
			fields[18].setValue(rs.fields(colNames[18]).getValue());
			fields[19].setValue(rs.fields(colNames[19]).getValue());
			fields[20].setValue(rs.fields(colNames[20]).getValue());
			
			fields[21].setValue(new Integer(-1));
			
			super.insert(fields);
		}
		rs.close();
	}

	/**
	 * update record of result version
	 * 
	 * @param obj
	 *            {Object}
	 * @return {boolean}
	 */
	public synchronized boolean updateRecord(Object obj) {
		// The row id column is left out of the SET list, so positions shift by one: fields[0] here
		// is versionNumber and fields[12] is the result file.
		boolean ret = false;

		ResultVersionRecord rec = (ResultVersionRecord) obj;
		FieldValue[] ids = super.fields().values();
		FieldValue[] fields = new FieldValue[ids.length - 1];
		for (int i = 1; i < ids.length; i++)
			fields[i - 1] = ids[i];
		fields[0].setValue(new Integer(rec.getVersionID()));
		fields[1].setValue(rec.getVersionName());
		fields[2].setValue(new Integer(rec.getResourceID()));
		fields[3].setValue(rec.getCreator());
		fields[4].setValue(new Long(rec.getCreatedTime()));

		fields[5].setValue(rec.getModifier());
		fields[6].setValue(new Long(rec.getModifiedTime()));

		fields[7].setValue(new Integer(rec.getCatalogVerNum()));
		fields[8].setValue(new Integer(rec.getCatalogResNum()));

		fields[9].setValue(new Integer(rec.getReportVerNum()));
		fields[10].setValue(new Integer(rec.getReportResNum()));

		fields[11].setValue(rec.getParamFile());
		// The result path is converted to storage-relative form, as in addRecord.
		fields[12].setValue(toRelativePath(rec.getResultFile()));
		fields[13].setValue(new Long(rec.getResultFmts()));
		fields[14].setValue(new Integer(rec.getLaunchType()));
		fields[15].setValue(rec.getTaskID());

		fields[16].setValue(new Long(rec.getExpirationTime()));
		fields[17].setValue(new Boolean(rec.getExpire()));
		fields[18].setValue(new Integer(rec.getExpireationMethod()));
		fields[19].setValue(rec.getSpecifiedFolder());
		fields[20].setValue(new Integer(rec.getReportAmount()));
		fields[21].setValue(rec.getDiskSize());

		ParameterMetaInfo pmeta = new ParameterMetaInfo();
		pmeta.add(super.fields(1).getName(),
				String.valueOf(rec.getVersionID()), 4);
		pmeta.add(super.fields(3).getName(),
				String.valueOf(rec.getResourceID()), 4);
		StringBuffer buf = new StringBuffer();
		// The row is matched on its version number and resource ID, which are also among the
		// values written, so changing either on the record means the WHERE clause looks for the
		// new values.
		buf.append(" WHERE ").append(super.fields(1).getName()).append("=?")
				.append(" AND ").append(super.fields(3).getName()).append("=?");
		
		int result = 0;
		try {
			result = super.update(fields, buf.toString(), pmeta);
			// The row is reread after the update; when the given result file differs from the
			// stored one, a deleted event for the given path and an inserted event for the stored
			// path are fired.
			ResultVersionRecord storedRec = (ResultVersionRecord)getRecord(rec.getVersionID(), rec.getResourceID());
			String givenResult = rec.getResultFile();
			String storedResult = storedRec == null ? null : storedRec.getResultFile();
			if (storedRec != null && !givenResult.equals(storedResult))
			{
				super.fireEvent(RecordEventType.deleted, rec, givenResult);
				super.fireEvent(RecordEventType.inserted, rec, storedResult);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		// Returns true only when the update touched at least one row; an SQL error returns false.
		if (result > 0)
			ret = true;
		return ret;
	}

	/**
	 * get the version record of latest date of a certain resource
	 */
	public synchronized Object getLatestVerRec(int srcResID) {
		Object recObj = null;
		Number maxVerNum = null;
		try {
			StringBuffer buf = new StringBuffer();
			ParameterMetaInfo pmeta = new ParameterMetaInfo();
			pmeta.add(super.fields(3).getName(), String.valueOf(srcResID),
					4);
			buf.append(" WHERE ").append(super.fields(colNames[3]).getName())
					.append("=?");
			maxVerNum = super.queryMaxValue(colNames[1], buf.toString(),
					pmeta, true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}

		if (maxVerNum != null) {
			recObj = getRecord(maxVerNum.intValue(), srcResID);
		}

		return recObj;
	}

	/**
	 * get the earliest version record of a certain resource
	 */
	public synchronized Object getEarliestVerRec(int srcResID) {
		Object recObj = null;
		Number minVerNum = null;
		try {
			StringBuffer buf = new StringBuffer();
			ParameterMetaInfo pmeta = new ParameterMetaInfo();
			pmeta.add(super.fields(3).getName(), String.valueOf(srcResID),
					4);
			buf.append(" WHERE ").append(super.fields(colNames[3]).getName())
					.append("=?");
			minVerNum = super.queryMinValue(colNames[1], buf.toString(), pmeta,
					true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}

		if (minVerNum != null) {
			recObj = getRecord(minVerNum.intValue(), srcResID);
		}

		return recObj;
	}

	/**
	 * Returns only the version numbers of one resource as Integers, in the order the query returns
	 * them, with no sorting applied here.
	 */
	public synchronized Vector getVersionNumbers(int srcResID) {
		Vector v = new Vector();
		Recordset rs = null;
		Field[] fields = new Field[] {
			fields(colNames[1])
		};

		ParameterMetaInfo pmeta = new ParameterMetaInfo();

		try {
			pmeta.add(super.fields(3).getName(), String.valueOf(srcResID),
					4);
			rs = super.query(fields, "WHERE " + super.fields(3).getName()
					+ "=?", pmeta, true);
			while (rs.next()) {
				v.addElement(new Integer(rs.getInt(colNames[1])));
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (Exception ex) {
					ServiceLogger.logError(ex);
				}
			}
		}
		return v;
	}

	/**
	 * Counts version rows of one resource; if the count query fails, the initial 0 is returned.
	 */
	public synchronized int getVersionAmount(int srcResID) {
		Number amount = 0;
		try {
			StringBuffer buf = new StringBuffer();
			ParameterMetaInfo pmeta = new ParameterMetaInfo();
			pmeta.add(super.fields(3).getName(), String.valueOf(srcResID),
					4);
			buf.append(" WHERE ").append(super.fields(colNames[3]).getName())
					.append("=?");
			amount = super.queryCountValue(colNames[1], buf.toString(), pmeta,
					true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return amount.intValue();
	}

	/**
	 * Finds the lowest version number of the resource and deletes that version's detail rows and
	 * main row; returns false when none is found.
	 */
	public synchronized boolean delEarliestVersion(int srcResID) {
		Number minVerNum = null;

		try {
			StringBuffer buf = new StringBuffer();
			ParameterMetaInfo pmeta = new ParameterMetaInfo();
			pmeta.add(super.fields(3).getName(), String.valueOf(srcResID),
					4);
			buf.append(" WHERE ").append(super.fields(colNames[3]).getName())
					.append("=?");
			minVerNum = super.queryMinValue(colNames[1], buf.toString(), pmeta,
					true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}

		if (minVerNum != null) {
			resultDetailTable.delRecord(minVerNum.intValue(), srcResID);
			return delRecord(minVerNum.intValue(), srcResID);
		} else {
			return false;
		}
	}

	/**
	 * Returns true as soon as any row has a taskID column equal to ID; false if none matches or
	 * the query fails.
	 */
	public synchronized boolean hasResultWithTaskID(String ID)
	{
		boolean flag = false;
		Recordset rs = null;
		ParameterMetaInfo pmeta = new ParameterMetaInfo();
		try
		{
			pmeta.add(super.fields(16).getName(), ID,
					12);
			StringBuffer buf = new StringBuffer();
			buf.append("WHERE ").append(super.fields(16).getName()).append("=?");
			rs = super.query(this.fields().toArray(), buf.toString(), pmeta, true);
			if (rs.next())
				flag = true;
		}
		catch(SQLException e)
		{
			ServiceLogger.logError(e);
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
					rs = null;
				}
			}
			catch (Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
	    return flag;
	}

	/**
	 * get the next version number of a certain resource; cached per resource
	 * when clustering is disabled
	 */

	private synchronized int nextVersionNumber(int resid) {
		// Numbering for a resource starts at 1 when no row with a positive version exists.
		final int nextVersionNumberStarter = 1;
		int ret = nextVersionNumberStarter;
		
		// The cache lives in this process only, so with clustering enabled it is skipped and the
		// max is always read from the table. Example: cached 4 for resource 7 gives 5 and stores
		// 5.
		if (!ServerEnv.isClusterEnabled()) {
			Integer num = (Integer) versionCache.get(resid);
			if (num != null) {
				ret = num.intValue() + 1;
				versionCache.put(resid, new Integer(ret));
				return ret;
			} 
		}
		
		Number maxVerNum = null;
		try {
			StringBuffer buf = new StringBuffer();
			ParameterMetaInfo pmeta = new ParameterMetaInfo();
			pmeta.add(super.fields(3).getName(), String.valueOf(resid),
					4);
			buf.append(" WHERE ").append(super.fields(colNames[3]).getName())
					.append("=?");
			maxVerNum = super.queryMaxValue(colNames[1], buf.toString(), pmeta,
					true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}

		// With a stored max of 3 the result is 4; a null or non-positive max leaves 1.
		if (maxVerNum != null && maxVerNum.intValue() > 0) {
			ret = maxVerNum.intValue() + 1;
		}
		
		// The computed number is cached so the next call for this resource skips the query.
		if (!ServerEnv.isClusterEnabled())
			versionCache.put(resid, new Integer(ret));

		return ret;
	}

	/**
	 * Returns the largest stored row id, or -1 when the table is empty or the query fails.
	 */
	private synchronized int maxId() {
		Number max = null;

		try {
			max = super.queryMaxValue(colNames[0], null, ParameterMetaInfo.EMPTY, true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}

		return max == null ? -1 : max.intValue();
	}

	/**
	 * Takes the next id from the adapter's generator, seeded in the constructor; returns 1 if the
	 * adapter throws.
	 */
	private synchronized int nextId() {
		try {
			return adapter.getID(this, fields(colNames[0]));
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return 1;
	}
	
	/**
	 * Reports that rows point to data stored outside the table, located by getExternalDataPath.
	 */
	public boolean hasExternalData() {
		return true;
	}
	
	
	/**
	 * Builds the directory holding a row's result file: the stored relative path is cut at its
	 * last separator and appended to the history directory. For "/html/rv_123.rptdocument" the
	 * part kept is "/html"; a path whose only separator is at index 0 is kept whole.
	 */
	public String getExternalDataPath(FieldValue[] fvs) {
		// records of /html/rv_123.rptdocument's path is "/html", which is 'loosely-set'
		final int RESULT_FILE_FIELD_IDX = 13;
		String ext = (String) fvs[RESULT_FILE_FIELD_IDX].getValue();
		if (ext != null && ext.length() != 0) {
			int i = ext.lastIndexOf(File.separator);
			if (i > 0) {
				ext = ext.substring(0, i);
			}
		}
		
		String histDir = getHistDir();
		return histDir + ext;
	}

	/**
	 * Converts a path to one relative to the HISTORY storage root, using the storage environment
	 * of the current thread member.
	 */
	private String toRelativePath(String result) {
		return  StorageEnv.getStorageEnv(StorageEnv.getThreadMember()).relativeDiskPath(Storage.StorageRoot.HISTORY, result);
	}

	/**
	 * Returns every row whose catalogResNum equals the argument; errors are logged and the rows
	 * read so far are returned.
	 */
	public Vector getRecordsByCatalog(int catalogResNum)
	{
		Vector v = new Vector();
		ParameterMetaInfo pmeta = new ParameterMetaInfo();
		Recordset rs = null;
		try
		{
			pmeta.add(super.fields(9).getName(), String.valueOf(catalogResNum),
					4);
			StringBuffer buf = new StringBuffer();
			buf.append("WHERE ").append(super.fields(9).getName()).append("=?");
			rs = super.query(this.fields().toArray(), buf.toString(), pmeta, true);
			while (rs.next())
			{
				v.addElement(readRecord(rs));
			}
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
					rs = null;
				}
			}
			catch (Exception e)
			{
				ServiceLogger.logError(e);
			}
		}

		return v;
	}

	/**
	 * Returns every row whose reportResNum equals the argument, with the same error handling as
	 * getRecordsByCatalog.
	 */
	public Vector getRecordsByReport(int reportResNum)
	{
		Vector v = new Vector();
		ParameterMetaInfo pmeta = new ParameterMetaInfo();
		Recordset rs = null;
		try
		{
			pmeta.add(super.fields(11).getName(), String.valueOf(reportResNum),
					4);
			StringBuffer buf = new StringBuffer();
			buf.append("WHERE ").append(super.fields(11).getName()).append("=?");
			rs = super.query(this.fields().toArray(), buf.toString(), pmeta, true);
			while (rs.next())
			{
				v.addElement(readRecord(rs));
			}
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
					rs = null;
				}
			}
			catch (Exception e)
			{
				ServiceLogger.logError(e);
			}
		}

		return v;
	}
	
	/**
	 * Closes this table first, then the detail table if it is still referenced.
	 */
	public void close() {
		
		super.close();
		
		
		if (resultDetailTable != null) {
			resultDetailTable.close();
		}
		
	}

	/**
	 * Only drops the reference to the detail table without closing it; afterwards close skips it
	 * and getResultDetailTable returns null.
	 */
	public void clearMem(){
		
		resultDetailTable = null;
	}

	// returns the first ';'-separated entry that is not a key=value pair
	private String firstResultFile(String resultFiles)
	{
		// Splits on ';' and skips entries containing '=', so a string made only of key=value
		// entries yields "".
		StringTokenizer tk=new StringTokenizer(resultFiles,";");
		
		while(tk.hasMoreElements())
		{
			String str=(String)tk.nextElement();
			if(str.indexOf("=")<0)
			{
				return str;
			}
		}
		return "";
	}

}
