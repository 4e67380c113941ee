/*
 * Keeps version rows in a ten-column table, one row per version of a resource, keyed by the pair
 * of resource ID and per-resource version number. The constructor defines the columns, creates or
 * upgrades the table and seeds an ID counter, and most later methods address columns by their
 * position in that definition. Adds pick the version number as the resource's current maximum plus
 * one inside a table lock. Inserts, deletes and file-path changes fire record events that carry a
 * file path, for listeners registered at creation. Most methods log SQL errors and return an
 * empty, false, -1 or null result instead of throwing.
 */
package jet.server.db.version;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.RecordEventType;
import jet.server.intf.version.LCVersionTable;
import jet.server.log.ServiceLogger;

/**
 * component version info
 * */
public class LCVersionTableImpl extends AbstractVersionTableImpl implements
		LCVersionTable {

	// base infomation fields
	public static String TABLE_NAME = "LCVERSION_2";
	/**
	 * Name of the earlier table the constructor upgrades from through upgradeOldTable, with 1
	 * passed along as its version argument.
	 */
	public static String OLD_TABLE_NAME = "LCVERSION_1";
	/**
	 * Order here matches the append order in the constructor, so COLUMN_NAMES[i] and fields(i)
	 * name the same column: index 0 is the version number, 2 the resource ID, 7 the file path, 8
	 * the ID counter and 9 the disk size.
	 */
	private static final String[] COLUMN_NAMES = { "versionNumber",
			"versionName", "resourceID", "creator", "createdTime", "modifier",
			"modifiedTime", "lcFile", "id", "diskSize" };

	/**
	 * Builds the table and registers its event listeners; any failure is logged and turns into a
	 * null return, so callers must check for null before use.
	 */
	public static LCVersionTableImpl newInstance(Database db,
			UpdateDetailsTable updTbl)  {
        LCVersionTableImpl lcVerTblImpl = null;
        try {
        	lcVerTblImpl = new LCVersionTableImpl(db, updTbl);
            RecordEventListenerManager.initListener(lcVerTblImpl);
            return lcVerTblImpl;
        } catch(Exception e){
            ServiceLogger.logError(1640001, TABLE_NAME, 1);
            ServiceLogger.logError(e, 1);
            return null;
        }
    }

	/**
	 * Appends the ten columns in COLUMN_NAMES order first, so createTable and every later
	 * positional fields(i) lookup see the full definition.
	 */
	private LCVersionTableImpl(Database db, UpdateDetailsTable updTbl)
			throws InstantiationException, SQLException {
		super(db, TABLE_NAME);
		super.append(new FieldImpl(getName(), COLUMN_NAMES[0],
				JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[1],
				JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[2],
				JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[3],
				JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[4],
				JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[5],
				JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[6],
				JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[7],
				JDBCType.VARCHAR, 512, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[8], JDBCType.BIGINT,
				0, 7, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[9], JDBCType.BIGINT,
				0, 0, 0));

		// Creates the table only when the database does not list it yet, then registers this table
		// with the database before the upgrade step runs.
		if (!db.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl) db).append(this);
		super.upgradeOldTable(db, updTbl, OLD_TABLE_NAME, 1);
		try {
			// Seeds the adapter's ID counter one past the largest stored ID; maxId gives -1 for an
			// empty table, so an empty table starts at 0 and one whose largest ID is 41 starts at
			// 42. A failure here is only logged and the constructor still completes.
			adapter.setID(this, fields(COLUMN_NAMES[8]), maxId() + 1);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Fills all ten field values, then takes the table lock to choose the version number and
	 * insert in one step. Modifier starts empty and modified time at 0. Returns the new version
	 * number, or -1 when the insert or the lock fails.
	 */
	@Override
	public synchronized int addRecord(final String verName,
			final int resourceID, final String creator, long crtTime,
			String lcfile, long diskSize) {
		final FieldValue[] fields = super.fields().values();
		fields[1].setValue(verName);
		fields[2].setValue(new Integer(resourceID));
		fields[3].setValue(creator);
		fields[4].setValue(new Long(crtTime));
		fields[5].setValue("");
		fields[6].setValue(0);
		// The stored path is the value ruleExternalDataPath derives from lcfile and the history
		// directory, and that same derived value is what the inserted event carries.
		String value = ruleExternalDataPath(lcfile, getHistDir());
		fields[7].setValue(value);
		// The ID column takes the adapter's current counter value; currentId falls back to 1 when
		// the adapter call fails.
		fields[8].setValue(new Integer(currentId()));
		fields[9].setValue(new Long(diskSize));

		try {
			int newVerID;

			// the version number is computed and inserted under the table lock
			newVerID = (Integer) ((DatabaseImpl) super.getDatabase())
					.getTransExecutor().executeInLock(TABLE_NAME,
							new ExecuteCallback() {
								@Override
								public Object execute(Connection connection)
										throws SQLException {
									// Runs while the lock is held, so the maximum read here cannot
									// change before the insert below; for a resource whose highest
									// version is 4 this yields 5.
									int verID = nextVersionNumber(resourceID);
									fields[0].setValue(verID);
									insert(fields);
									return verID;
								}
							});

			// The event record carries only the version number; the file path travels as the
			// separate event argument.
			final LCVersionRecord record = new LCVersionRecord();
			record.setVersionID(newVerID);
			fireEvent(RecordEventType.inserted, record, value);

			return newVerID;
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
			return -1;
		} catch (LockException ex) {
			ServiceLogger.logError(ex);
			return -1;
		}
	}

	/**
	 * Matches on version number and resource ID together. When no row matches or the query fails,
	 * an empty record is returned rather than null, so callers see default field values.
	 */
	@Override
	public synchronized LCVersionRecord getRecord(int verID, int resourceID) {
		LCVersionRecord record = new LCVersionRecord();
		Recordset recset = null;
		try {
			final ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(0).getName(), String.valueOf(verID),
					Types.INTEGER);
			params.add(super.fields(2).getName(), String.valueOf(resourceID),
					Types.INTEGER);
			String filter = "WHERE " + super.fields(0).getName() + "=?" + " AND "
					+ super.fields(2).getName() + "=?";
			recset = super.query(super.fields().toArray(), filter, params, true);
			if (recset.next()) {
				record = readRecord(recset);
			}
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		} finally {
			try {
				if(recset != null)
					recset.close();
			} catch (Exception ex1) {
				ServiceLogger.logError(ex1);
			}
		}
		return record;
	}

	@Override
	public synchronized boolean delRecord(int verID, int resourceID) {
		// Reads the row before deleting it so the deleted event can carry its file path; when
		// nothing matched, getRecord returns an empty record and that path is null.
		LCVersionRecord record = getRecord(verID, resourceID);
		int num = 0;
		try {
			StringBuffer where = new StringBuffer();
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(2).getName(), String.valueOf(resourceID),
					Types.INTEGER);
			where.append(" WHERE ").append(super.fields(2).getName()).append(
					"=?");
			params.add(super.fields(0).getName(), String.valueOf(verID),
					Types.INTEGER);
			where.append(" AND ").append(super.fields(0).getName()).append("=?");
			num = super.delete(where.toString(), params);
			fireEvent(RecordEventType.deleted, record, record.getLcFile());
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
			return false;
		}
		return num > 0 ? true : false;
	}

	@Override
	public synchronized boolean delRecords(int resourceID) {
		// Collects the rows first because they are gone after the delete, and each one's file path
		// is needed for its own deleted event.
		Vector records1 = getAllRecords(resourceID);
		int num = 0;
		try {
			StringBuffer where = new StringBuffer();
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(2).getName(), String.valueOf(resourceID),
					Types.INTEGER);
			where.append(" WHERE ").append(super.fields(2).getName()).append(
					"=?");
			num = super.delete(where.toString(), params);

			for (Iterator itor = records1.iterator(); itor.hasNext();) {
				LCVersionRecord record = (LCVersionRecord) itor.next();
				fireEvent(RecordEventType.deleted, record,record.getLcFile());
			}
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
			return false;
		}
		return num > 0 ? true : false;
	}

	/**
	 * Copies the current row into a record by column name, except disk size, which is read by
	 * position 9; the ID column is not copied.
	 */
	private LCVersionRecord readRecord(final Recordset recset)
			throws SQLException {
		LCVersionRecord record = new LCVersionRecord();
		record.setVersionID(recset.getInt(COLUMN_NAMES[0]));
		record.setVersionName(recset.getString(COLUMN_NAMES[1]));
		record.setResourceID(recset.getInt(COLUMN_NAMES[2]));
		record.setCreator(recset.getString(COLUMN_NAMES[3]));
		record.setCreatedTime(recset.getLong(COLUMN_NAMES[4]));
		record.setModifier(recset.getString(COLUMN_NAMES[5]));
		record.setModifiedTime(recset.getLong(COLUMN_NAMES[6]));
		record.setLcFile(recset.getString(COLUMN_NAMES[7]));
		record.setDiskSize(recset.getLong(9));
		return record;
	}

	@Override
	public Vector getAllRecordsByPath(String path) {
		Vector vector = new Vector();
		Recordset recset = null;

		try {
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(7).getName(), path + "%", Types.VARCHAR);
			String where = "WHERE " + super.fields(7).getName() + " LIKE ?";
			recset = super.query(super.fields().toArray(), where, params, true);
			while (recset.next()) {
				vector.add(readRecord(recset));
			}
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		} finally {
			try {
				if(recset != null)
					recset.close();
			} catch (Exception ex1) {
				ServiceLogger.logError(ex1);
			}
		}
		return vector;
	}

	@Override
	public synchronized Vector getAllRecords(int resourceID) {
		Vector vector = new Vector();
		Recordset recset = null;
		try {
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(2).getName(), String.valueOf(resourceID),
					Types.INTEGER);
			String sql = "WHERE " + super.fields(2).getName() + "=?";
			recset = super.query(super.fields().toArray(), sql, params, true);
			while (recset.next()) {
				vector.add(readRecord(recset));
			}
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		} finally {
			try {
				if(recset != null)
					recset.close();
			} catch (Exception ex1) {
				ServiceLogger.logError(ex1);
			}
		}
		return vector;
	}
	
	@Override
	public synchronized Vector getAllRecords() {
		Vector vector = new Vector();
		Recordset recset = null;
		try {
			recset = super.query(super.fields().toArray(), null, null, true);
			while (recset.next()) {
				vector.add(readRecord(recset));
			}
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		} finally {
			try {
				if(recset != null)
					recset.close();
			} catch (Exception ex1) {
				ServiceLogger.logError(ex1);
			}
		}
		return vector;
	}

	/**
	 * Returns one more than the resource's highest version number, or 1 when it has no rows, the
	 * query fails, or the maximum is zero or less; versions 1, 2 and 4 give 5. Callers must hold
	 * the table lock around this call and the insert, as addRecord does, or two adds can compute
	 * the same number.
	 */
	private synchronized int nextVersionNumber(int resourceID) {
		Number rev = null;
		try {
			StringBuffer where = new StringBuffer();
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(2).getName(), String.valueOf(resourceID),
					Types.INTEGER);
			where.append(" WHERE ").append(super.fields(2).getName()).append(
					"=?");
			rev = super
					.queryMaxValue(COLUMN_NAMES[0], where.toString(), params, true);
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		return rev == null || rev.intValue() <= 0 ? 1 : rev.intValue() + 1;
	}

	@Override
	public synchronized boolean updateRecord(final Object recordObj) {
		LCVersionRecord record = (LCVersionRecord) recordObj;
		final FieldValue[] fields = super.fields().values();
		// tmps holds nine of the ten field values: the loop copies indices 0 to 8, and the next
		// line overwrites slot 8, the ID column, with the disk size from slot 9, which is why disk
		// size is set at tmps[8] below.
		FieldValue[] tmps = new FieldValue[fields.length - 1];
		for (int i = 0; i < fields.length - 1; i++) {
			tmps[i] = fields[i];
		}
		tmps[tmps.length - 1] = fields[fields.length - 1];

		tmps[0].setValue(new Integer(record.getVersionID()));
		tmps[1].setValue(adapter.formatValue(record.getVersionName()));
		tmps[2].setValue(new Integer(record.getResourceID()));
		tmps[3].setValue(record.getCreator());
		tmps[4].setValue(new Long(record.getCreatedTime()));
		tmps[5].setValue(record.getModifier());
		tmps[6].setValue(new Long(record.getModifiedTime()));
		// The stored path goes through the same ruleExternalDataPath derivation as in addRecord.
		tmps[7].setValue(ruleExternalDataPath(record.getLcFile(),
				this.getHistDir()));
		tmps[8].setValue(new Long(record.getDiskSize()));
		ParameterMetaInfo params = new ParameterMetaInfo();
		params.add(super.fields(0).getName(), String.valueOf(record
				.getVersionID()), Types.INTEGER);
		params.add(super.fields(2).getName(), String.valueOf(record
				.getResourceID()), Types.INTEGER);
		String where = " WHERE " + super.fields(0).getName() + "=?" + " AND "
				+ super.fields(2).getName() + "=?";
		int result = 0;
		try {
			LCVersionRecord record1 = null;
			// This reads the row before the update, so the comparison below is against the previous
			// stored value.
			record1 = getRecord(record.getVersionID(), record.getResourceID());

			result = super.update(tmps, where, params);

			String newCatFile = record.getLcFile();
			String oldCatFile = record1.getLcFile();

			// A changed path is reported as a delete of the old path followed by an insert of the
			// new one, so listeners see the same event pair as a remove and re-add.
			if (!newCatFile.equals(oldCatFile)) {
				fireEvent(RecordEventType.deleted, record,oldCatFile);
				fireEvent(RecordEventType.inserted, record,newCatFile);
			}
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
			return false;
		}
		return result > 0 ? true : false;
	}

	@Override
	public synchronized LCVersionRecord getLatestVerRec(int resourceID) {
		Number verNum = null;
		try {
			StringBuffer where = new StringBuffer();
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(2).getName(), String.valueOf(resourceID),
					Types.INTEGER);
			where.append(" WHERE ").append(super.fields(COLUMN_NAMES[2])
					.getName()).append("=?");
			verNum = super.queryMaxValue(COLUMN_NAMES[0], where.toString(),
					params, true);
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		return verNum == null ? null : (getRecord(verNum.intValue(),
				resourceID));
	}

	@Override
	public synchronized LCVersionRecord getEarliestVerRec(int resourceID) {
		Number verNum = null;
		try {
			StringBuffer where = new StringBuffer();
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(2).getName(), String.valueOf(resourceID),
					Types.INTEGER);
			where.append(" WHERE ").append(super.fields(COLUMN_NAMES[2])
					.getName()).append("=?");
			verNum = super.queryMinValue(COLUMN_NAMES[0], where.toString(),
					params, true);
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		return verNum == null ? null : (getRecord(verNum.intValue(),
				resourceID));
	}

	@Override
	public synchronized Vector getVersionNumbers(int resourceID) {
		Vector vector = new Vector();
		Field fld = fields(COLUMN_NAMES[0]);
		Field[] fields = new Field[] { fld };
		Recordset recset = null;
		try {

			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(2).getName(), String.valueOf(resourceID),
					Types.INTEGER);
			String sql = "WHERE " + super.fields(2).getName() + "=?";
			recset = super.query(fields, sql, params, true);
			while (recset.next()) {
				vector.addElement(new Integer(recset.getInt(COLUMN_NAMES[0])));
			}
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		} finally {
			try {
				recset.close();
			} catch (Exception ex1) {
				ServiceLogger.logError(ex1);
			}
		}
		return vector;
	}

	@Override
	public synchronized int getVersionAmount(int resourceID) {
		// Starts at 0 so that a failed query returns 0. The version rows of the resource are
		// counted. Example: versions 1, 2 and 3 give 3.
		Number rev = 0;
		try {
			StringBuffer where = new StringBuffer();
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(2).getName(), String.valueOf(resourceID),
					Types.INTEGER);
			where.append(" WHERE ").append(super.fields(COLUMN_NAMES[2])
					.getName()).append("=?");
			// Only the version column is fetched because the rows are merely counted.
			Recordset recset = super.query(new Field[] { fields(COLUMN_NAMES[0]) },
					where.toString(), params, true);
			int count = 0;
			while (recset.next()) {
				count++;
			}
			recset.close();
			rev = new Integer(count);
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		return rev.intValue();
	}

	@Override
	public synchronized boolean delEarliestVersion(int resourceID) {
		Number verNum = null;
		try {
			StringBuffer where = new StringBuffer();
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(2).getName(), String.valueOf(resourceID),
					Types.INTEGER);
			where.append(" WHERE ").append(super.fields(COLUMN_NAMES[2])
					.getName()).append("=?");
			verNum = super.queryMinValue(COLUMN_NAMES[0], where.toString(),
					params, true);
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		return verNum == null ? false : delRecord(verNum.intValue(),
				resourceID);
	}

	/**
	 * Largest value in the ID column over the whole table, or -1 when there are no rows or the
	 * query fails; the constructor uses it to seed the counter.
	 */
	private synchronized int maxId() {
		Number verNum = null;
		try {
			verNum = super.queryMaxValue(COLUMN_NAMES[8], null, ParameterMetaInfo.EMPTY,
					true);
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		int id = -1;
		if (verNum != null) {
			id = verNum.intValue();
		}
		return id;
	}

	/**
	 * Reads the adapter's current counter for the ID column; when that call fails the error is
	 * logged and 1 is used instead.
	 */
	private synchronized int currentId() {
		try {
			return adapter.getID(this, fields(COLUMN_NAMES[8]));
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		return 1;
	}

	/**
	 * Rows refer to files kept outside the database, whose directory getExternalDataPath works
	 * out.
	 */
	@Override
	public boolean hasExternalData() {
		return true;
	}

	@Override
	public String getExternalDataPath(FieldValue[] fieldValues) {
		String fileName = (String) fieldValues[7].getValue();
		if (fileName != null && fileName.length() != 0) {
			int idx = fileName.lastIndexOf(File.separator);
			if (idx > 0) {
				fileName = fileName.substring(0, idx);
			}
		}

		String histDir = getHistDir();
		return histDir + fileName;
	}

}
