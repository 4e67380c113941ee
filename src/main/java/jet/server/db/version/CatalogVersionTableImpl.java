/*
 * Keeps catalog version rows, one per resource and version number, in the CATALOGVERSION_4 table
 * and turns them into CatalogVersionRecord objects. Construction defines ten columns, creates the
 * table when it is missing, registers it with the database, copies rows from the three older
 * tables with their file paths rewritten under the history directory, and then seeds the id
 * generator past the largest stored id. Inserts, updates and deletes fire record events that carry
 * the stored catalog file path. Lookups filter on resourceID and versionNumber through parameter
 * lists, and toRecord maps each result row.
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
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.RecordEventType;
import jet.server.intf.version.CatalogVersionTable;
import jet.server.log.ServiceLogger;

public class CatalogVersionTableImpl extends AbstractVersionTableImpl implements CatalogVersionTable {
	/**
	 * Current table name; addRecord also passes it to executeInLock.
	 */
	public static final String TABLE_NAME = "CATALOGVERSION_4";
	private static final String OLD_VERSION_3_NAME = "CATALOGVERSION_3";
	private static String OLD_VERSION_2_NAME = "CATALOGVERSION_2";
	private static String OLD_VERSION_1_NAME = "CATALOGVERSION_1";
	/**
	 * Column names in declared order, so an index into this array equals the field index used by
	 * fields(n) and values()[n]: 0 is versionNumber, 2 resourceID, 7 catalogFile, 8 id and 9
	 * diskSize.
	 */
	private static final String[] FIELD_NAMES = { "versionNumber", "versionName", "resourceID", "creator", "createdTime", "modifier", "modifiedTime",
			"catalogFile", "id", "diskSize" };

	/**
	 * Builds the table and registers its record event listener. Any failure during construction,
	 * including an SQL error, is logged and yields null instead of an exception, so callers must
	 * check for null.
	 */
	public static CatalogVersionTableImpl newInstance(Database database, UpdateDetailsTable upt) {
		try {
			CatalogVersionTableImpl table = new CatalogVersionTableImpl(database, upt);
			RecordEventListenerManager.initListener(table);
			return table;
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}


	private CatalogVersionTableImpl(Database database, UpdateDetailsTable upt) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);

		// Columns are appended before createTable so the created table gets all ten. Their order
		// must match FIELD_NAMES and the index-based access in addRecord and updateRecord.
		super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[2], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[3], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[4], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[5], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[6], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[7], JDBCType.VARCHAR, 512, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[8], JDBCType.BIGINT, 0, 7, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[9], JDBCType.BIGINT, 0, 0, 0));

		// The table is created only on first use; an existing table is reused as it is.
		if (!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}

		((DatabaseImpl) database).append(this);

		{
			// Each older table is handed to upgradeOldTable with its version number, oldest first;
			// mergeOldTable below copies an older table's rows into this one.
			super.upgradeOldTable(database, upt, OLD_VERSION_1_NAME, 1);
			super.upgradeOldTable(database, upt, OLD_VERSION_2_NAME, 2);
			super.upgradeOldTable(database, upt, OLD_VERSION_3_NAME, 3);
		}
		// Seeding runs after the upgrades so that copied ids count toward the maximum. For
		// example, a largest id of 41 seeds 42, and a query that finds none gives -1 + 1 = 0.
		try {
			adapter.setID(this, fields(FIELD_NAMES[8]), queryMaxId() + 1);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Every older version is merged the same way, so oldVersionNumber is not consulted.
	 */
	protected void mergeOldTable(Table tab, int oldVersionNumber) throws SQLException {
		copyOldRecords(tab);
	};

	/**
	 * Returns the new version number, or -1 when the insert or the lock fails. Fields 1 to 9 are
	 * filled before the lock is taken. The catalog path is first rewritten by ruleExternalDataPath
	 * under the history directory, and the id comes from the adapter's generator.
	 */
	public synchronized int addRecord(String versionName, final int resourceID, String creator,
			long createdTime, String modifier, long modifiedTime, String catalogFile, long diskSize) {

		final FieldValue[] fields = (super.fields()).values();
		fields[1].setValue(versionName);
		fields[2].setValue(new Integer(resourceID));
		fields[3].setValue(creator);
		fields[4].setValue(new Long(createdTime));
		fields[5].setValue(modifier);
		fields[6].setValue(new Long(modifiedTime));
		final String filePath = ruleExternalDataPath(catalogFile, getHistDir());
		fields[7].setValue(filePath);
		fields[8].setValue(new Integer(getNextId()));
		fields[9].setValue(new Long(diskSize));

		try {
			// The version number is computed and the row inserted in one callback run by
			// executeInLock for this table name, which keeps the lookup and the insert together.
			// For example, a resource holding versions 1 to 3 gets 4.
			final int verNumber = ((Integer) (((DatabaseImpl) super.getDatabase())
					.getTransExecutor()).executeInLock(TABLE_NAME, new ExecuteCallback() {
				public Object execute(Connection con) throws SQLException {
					int vn = nextVersionNumber(resourceID);
					fields[0].setValue(vn);
					insert(fields);
					return vn;
				}
			})).intValue();
			// The event record carries only the version number; the stored file path is passed as
			// a separate argument.
			CatalogVersionRecord info = new CatalogVersionRecord();
			info.setVersionID(verNumber);
			fireEvent(RecordEventType.inserted, info, filePath);
			return verNumber;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return -1;
		} catch (LockException e) {
			ServiceLogger.logError(e);
			return -1;
		}
	}

	/**
	 * Matches on both versionNumber and resourceID. When no row matches or the query fails, the
	 * freshly built empty record is returned and never null, so callers cannot test for null to
	 * detect a miss.
	 */
	public synchronized Object getRecord(int verId, int resourceId) {
		CatalogVersionRecord record = new CatalogVersionRecord();
		Recordset brs = null;
		try {
			ParameterMetaInfo apiMeta = new ParameterMetaInfo();
			apiMeta.add(super.fields(0).getName(), String.valueOf(verId), Types.INTEGER);
			apiMeta.add(super.fields(2).getName(), String.valueOf(resourceId), Types.INTEGER);
			StringBuffer queryStr = new StringBuffer();
			queryStr
					.append("WHERE ")
					.append(super.fields(0).getName())
					.append("=? AND ")
					.append(super.fields(2).getName())
					.append("=?");
			brs = super.query(this.fields().toArray(), queryStr.toString(), apiMeta, true);
			if (brs.next())
				record = toRecord(brs);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			// Closing in finally releases the result set both on success and on SQL failure;
			// errors from close are only logged.
			try {
				if (brs != null)
					brs.close();
				brs = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return record;
	}

	/**
	 * The row is read first so the deleted event can still name its catalog file after the row is
	 * gone. Returns true only when the delete reports at least one affected row.
	 */
	public synchronized boolean delRecord(int versionId, int resourceId) {
		CatalogVersionRecord record = (CatalogVersionRecord) getRecord(versionId, resourceId);
		try {
			int count = 0;
			StringBuffer query = new StringBuffer();
			final ParameterMetaInfo apiMeta = new ParameterMetaInfo();
			// Parameters are added in the same order as the placeholders in the WHERE clause,
			// resourceID and then versionNumber; 4 is java.sql.Types.INTEGER.
			apiMeta.add(
				super.fields(2).getName(),
				String.valueOf(resourceId),
				4);
			query.append(" WHERE ").append(super.fields(2).getName()).append("=?");
			apiMeta.add(
				super.fields(0).getName(),
				String.valueOf(versionId),
				4);
			query.append(" AND ").append(super.fields(0).getName()).append("=?");
			int flag = super.delete(query.toString(), apiMeta);

			fireEvent(RecordEventType.deleted, record, record.getCatalogFile());

			if (flag > 0)
				return true;
			else
				return false;

		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * Removes every version of one resource. The versions are read first so that a deleted event
	 * with each catalog file path can be fired after the rows are gone. True means at least one
	 * row was deleted.
	 */
	public synchronized boolean delRecords(int resourceId) {
		Vector allCatalogVersions = getAllRecords(resourceId);
		int flag;

		try {
			int count = 0;
			StringBuffer query = new StringBuffer();
			final ParameterMetaInfo apiMeta = new ParameterMetaInfo();
			apiMeta.add(
				super.fields(2).getName(),
				String.valueOf(resourceId),
				4);
			query.append(" WHERE ").append(super.fields(2).getName()).append("=?");

			flag = super.delete(query.toString(), apiMeta);

			Iterator it = allCatalogVersions.iterator();
			while (it.hasNext()) {
				CatalogVersionRecord catalog = (CatalogVersionRecord) it.next();
				fireEvent(RecordEventType.deleted, catalog, catalog.getCatalogFile());
			}

		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}

		if (flag > 0)
			return true;
		else
			return false;
	}


	/**
	 * Copies every column except id into a record, reading each value by column name.
	 */
	private CatalogVersionRecord toRecord(Recordset brs) throws SQLException {
		CatalogVersionRecord record = new CatalogVersionRecord();
		record.setVersionID(brs.getInt(FIELD_NAMES[0]));
		record.setVersionName(brs.getString(FIELD_NAMES[1]));
		record.setResourceID(brs.getInt(FIELD_NAMES[2]));
		record.setCreator(brs.getString(FIELD_NAMES[3]));
		record.setCreatedTime(brs.getLong(FIELD_NAMES[4]));
		record.setModifier(brs.getString(FIELD_NAMES[5]));
		record.setModifiedTime(brs.getLong(FIELD_NAMES[6]));
		record.setCatalogFile(brs.getString(FIELD_NAMES[7]));
		record.setDiskSize(brs.getLong(FIELD_NAMES[9]));
		return record;
	}

	/**
	 * Returns all versions of one resource, possibly an empty Vector. If the query fails partway,
	 * the rows read up to that point are returned.
	 */
	public synchronized Vector getAllRecords(int resourceId) {
		Vector retVec = new Vector();
		Recordset brs = null;
		try {

			ParameterMetaInfo apiMeta = new ParameterMetaInfo();
			apiMeta.add(
				super.fields(2).getName(),
				String.valueOf(resourceId),
				4);
			StringBuffer queryStr = new StringBuffer();
			queryStr.append("WHERE ").append(super.fields(2).getName()).append("=?");
			brs = super.query(this.fields().toArray(), queryStr.toString(), apiMeta, true);
			while (brs.next())
				retVec.add(toRecord(brs));
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (brs != null)
					brs.close();
				brs = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return retVec;
	}

	public synchronized Vector getAllRecords() {
		Vector retVec = new Vector();
		Recordset brs = null;
		try {
			// A null where clause and null parameters select every row in the table.
			brs = super.query(fields().toArray(), null, null, true);
			while (brs.next())
				retVec.add(toRecord(brs));
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (brs != null)
					brs.close();
				brs = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return retVec;
	}

	/**
	 * Prefix search on the stored catalog path: identifier plus % in a LIKE clause, bound as type
	 * 12 (java.sql.Types.VARCHAR). Any % or _ inside identifier therefore acts as a wildcard.
	 * Unlike the other lookups, this method is not synchronized.
	 */
	public Vector getAllRecordsByPath(String identifier) {
		Vector retVec = new Vector();
		Recordset brs = null;
		try {
			ParameterMetaInfo apiMeta = new ParameterMetaInfo();
			apiMeta.add(
				super.fields(7).getName(),
				identifier + "%",
				12);
			StringBuffer queryStr = new StringBuffer();
			queryStr.append("WHERE ").append(super.fields(7).getName()).append(" LIKE ?");
			brs = super.query(this.fields().toArray(), queryStr.toString(), apiMeta, true);
			while (brs.next())
				retVec.add(toRecord(brs));
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (brs != null)
					brs.close();
				brs = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return retVec;
	}

	/**
	 * Reads all rows of the older table and inserts each field set unchanged except catalogFile,
	 * which is rewritten by ruleExternalDataPath under the history directory. Ids and version
	 * numbers keep their old values.
	 */
	private void copyOldRecords(Table oldTab) throws SQLException {
		Recordset tmpRs = oldTab.query(
				oldTab.fields().toArray(),
				null
				,
				ParameterMetaInfo.EMPTY
				,
				false
				);
		while (tmpRs.next()) {
			String file = tmpRs.fields(FIELD_NAMES[7]).getString();
			tmpRs.fields(FIELD_NAMES[7]).setValue(ruleExternalDataPath(file, getHistDir()));
			super.insert(tmpRs.fields());
		}
		tmpRs.close();
	}

	/**
	 * Returns the highest versionNumber of the resource plus one. No value, a value of zero or
	 * below, or a failed query all give 1. For example, versions 1, 2 and 5 yield 6.
	 */
	private synchronized int nextVersionNumber(int resourceId) {
		Number verMaxNbr = null;
		try {
			StringBuffer where = new StringBuffer();
			final ParameterMetaInfo apiMeta = new ParameterMetaInfo();
			apiMeta.add(
				super.fields(2).getName(),
				String.valueOf(resourceId),
				4);
			where
				.append(" WHERE ")
				.append(super.fields(2).getName())
				.append("=?");
			verMaxNbr = super.queryMaxValue(FIELD_NAMES[0], where.toString(), apiMeta, true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}

		if (verMaxNbr == null || verMaxNbr.intValue() <= 0)
			return 1;
		else
			return verMaxNbr.intValue() + 1;
	}

	/**
	 * Finds the row by the version and resource ids held in the record; returns true only if a row
	 * was updated.
	 */
	public synchronized boolean updateRecord(Object o) {
		CatalogVersionRecord record = (CatalogVersionRecord) o;
		CatalogVersionRecord oldCVR =
			(CatalogVersionRecord) getRecord(record.getVersionID(), record.getResourceID());
		// Copies fields 0 to 8 of the ten, then overwrites slot 8 with field 9. The nine values
		// are therefore columns 0 to 7 plus diskSize, and the id column stays out of the update.
		FieldValue[] allFields = super.fields().values();
		FieldValue[] newValues = new FieldValue[allFields.length - 1];
		for (int i = 0; i < allFields.length - 1; i++)
			newValues[i] = allFields[i];
		newValues[newValues.length - 1] = allFields[allFields.length - 1];

		newValues[0].setValue(new Integer(record.getVersionID()));
		// Only the version name passes through adapter.formatValue before it is stored.
		newValues[1].setValue(adapter.formatValue(record.getVersionName()));
		newValues[2].setValue(new Integer(record.getResourceID()));
		newValues[3].setValue(record.getCreator());
		newValues[4].setValue(new Long(record.getCreatedTime()));
		newValues[5].setValue(record.getModifier());
		newValues[6].setValue(new Long(record.getModifiedTime()));
		// The path is rewritten the same way as on insert, so the comparison below uses the stored
		// form.
		newValues[7].setValue(ruleExternalDataPath(record.getCatalogFile(), getHistDir()));
		newValues[8].setValue(record.getDiskSize());

		final ParameterMetaInfo apiMeta = new ParameterMetaInfo();
		apiMeta.add(
			super.fields(0).getName(),
			String.valueOf(record.getVersionID()),
			4);
		apiMeta.add(
			super.fields(2).getName(),
			String.valueOf(record.getResourceID()),
			4);
		StringBuffer queryStr = new StringBuffer();
		queryStr
			.append(" WHERE ")
			.append(super.fields(0).getName())
			.append("=? AND ")
			.append(super.fields(2).getName())
			.append("=?");

		try {
			int flag = super.update(newValues, queryStr.toString(), apiMeta);

			// The row is read before the update and its stored path compared with the new stored
			// path. A difference fires a delete/insert pair of events.
			String nlocal = (String) newValues[7].getValue();
			String oLocal = oldCVR.getCatalogFile();
			// No events fire when no row matched, when the new path is null, or when the path is
			// unchanged.
			if (flag > 0 && nlocal != null && !nlocal.equals(oLocal)) {
				fireEvent(RecordEventType.deleted, record, oLocal);
				fireEvent(RecordEventType.inserted, record, nlocal);
			}

			if (flag > 0)
				return true;
			else
				return false;

		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * Looks up the highest versionNumber of the resource and reads that row. Returns null only
	 * when the maximum comes back null, which includes a failed query.
	 */
	public synchronized Object getLatestVerRec(int resourceId) {
		Number verMaxNbr = null;
		try {
			StringBuffer where = new StringBuffer();
			final ParameterMetaInfo apiMeta = new ParameterMetaInfo();
			apiMeta.add(
				super.fields(2).getName(),
				String.valueOf(resourceId),
				4);
			where
				.append(" WHERE ")
				.append(super.fields(FIELD_NAMES[2]).getName())
				.append("=?");
			verMaxNbr = super.queryMaxValue(FIELD_NAMES[0], where.toString(), apiMeta, true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		if (verMaxNbr != null) {
			return getRecord(verMaxNbr.intValue(), resourceId);
		}
		return null;
	}

	/**
	 * Works like getLatestVerRec but uses the lowest versionNumber.
	 */
	public synchronized Object getEarliestVerRec(int resourceId) {
		Number verMinNbr = null;
		try {
			StringBuffer where = new StringBuffer();
			final ParameterMetaInfo apiMeta = new ParameterMetaInfo();
			apiMeta.add(
				super.fields(2).getName(),
				String.valueOf(resourceId),
				4);
			where
				.append(" WHERE ")
				.append(super.fields(FIELD_NAMES[2]).getName())
				.append("=?");
			verMinNbr = super.queryMinValue(FIELD_NAMES[0], where.toString(), apiMeta, true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		if (verMinNbr != null) {
			return getRecord(verMinNbr.intValue(), resourceId);
		}
		return null;
	}

	/**
	 * Selects only the versionNumber column for the resource and collects each value as an
	 * Integer.
	 */
	public synchronized Vector getVersionNumbers(int resourceId) {
		Vector verVec = new Vector();
		Field[] flds = new Field[1];
		flds[0] = fields(FIELD_NAMES[0]);

		Recordset brs = null;
		try {
			final ParameterMetaInfo apiMeta = new ParameterMetaInfo();
			apiMeta.add(
				super.fields(2).getName(),
				String.valueOf(resourceId),
				4);
			brs =
				super.query(
					flds,
					"WHERE " + super.fields(2).getName() + "=?",
					apiMeta,
					true);
			while (brs.next()) {
				verVec.addElement(new Integer(brs.getInt(FIELD_NAMES[0])));
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				brs.close();
				brs = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return verVec;
	}

	/**
	 * This counts the version rows of the resource. For example, versions 1, 2 and 3 give 3.
	 */
	public synchronized int getVersionAmount(int resourceId) {
		// Stays 0 if the query fails.
		Number count = new Integer(0);
		try {
			StringBuffer where = new StringBuffer();
			final ParameterMetaInfo apiMeta = new ParameterMetaInfo();
			apiMeta.add(
				super.fields(2).getName(),
				String.valueOf(resourceId),
				4);
			where
				.append(" WHERE ")
				.append(super.fields(FIELD_NAMES[2]).getName())
				.append("=?");
			// Counts by walking the rows rather than with an aggregate query.
			Recordset brs = super.query(new Field[] { fields(FIELD_NAMES[0]) }, where.toString(), apiMeta, true);
			int n = 0;
			while (brs.next())
				n++;
			brs.close();
			count = new Integer(n);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return count.intValue();
	}

	/**
	 * Deletes the lowest-numbered version of the resource through delRecord, which also fires the
	 * deleted event. Returns false when no minimum is found.
	 */
	public synchronized boolean delEarliestVersion(int resourceId) {
		Number verMinNbr = null;
		try {
			StringBuffer where = new StringBuffer();
			final ParameterMetaInfo apiMeta = new ParameterMetaInfo();
			apiMeta.add(
				super.fields(2).getName(),
				String.valueOf(resourceId),
				4);
			where
				.append(" WHERE ")
				.append(super.fields(FIELD_NAMES[2]).getName())
				.append("=?");
			verMinNbr = super.queryMinValue(FIELD_NAMES[0], where.toString(), apiMeta, true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		if (verMinNbr != null) {
			return delRecord(verMinNbr.intValue(), resourceId);
		}
		return false;
	}

	/**
	 * Returns -1 when the maximum is null, so the constructor's +1 seeds the generator at 0.
	 */
	private synchronized int queryMaxId() {
		Number maxId = null;
		try {
			maxId = super.queryMaxValue(FIELD_NAMES[8], null, ParameterMetaInfo.EMPTY, true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}

		return maxId == null ? -1 : maxId.intValue();
	}

	/**
	 * Falls back to 1 when the adapter fails to produce an id.
	 */
	private synchronized int getNextId() {
		try {
			return adapter.getID(this, fields(FIELD_NAMES[8]));
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return 1;
		}
	}

	/**
	 * Always true; getExternalDataPath below names the directory that holds a row's catalog file.
	 */
	public boolean hasExternalData() {
		return true;
	}

	/**
	 * Takes the stored catalog path, drops everything from the last separator onward when that
	 * separator comes after the first character, and prefixes the history directory. With / as the
	 * separator, a/b/c.cat gives histDir + a/b, while c.cat and /c.cat stay whole.
	 */
	public String getExternalDataPath(FieldValue[] fields) {
		String uniqueIdentifier = (String) fields[7].getValue();
		if (uniqueIdentifier != null && uniqueIdentifier.length() != 0) {
			int index = uniqueIdentifier.lastIndexOf(File.separator);
			if (index > 0) {
				uniqueIdentifier = uniqueIdentifier.substring(0, index);
			}
		}
		String histDirPath = getHistDir();
		return histDirPath + uniqueIdentifier;
	}

}
