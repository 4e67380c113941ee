/*
 * Stores ACL entries in the ACLENTRIES_3 table, one row per ACL, principal and polarity, each with
 * a permission int. Building an instance defines the six columns, creates the table when it is
 * absent and registers it with the database. It then moves rows out of two older tables and seeds
 * the entry ID counter from the largest stored entry_id. Queries, updates and deletes build WHERE
 * clauses with ? placeholders bound through ParameterMetaInfo. Each public instance method logs
 * any SQLException and returns null or false instead of throwing. Reads map each row onto an
 * AclEntryRecord through readRecord.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Vector;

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
import jet.server.log.ServiceLogger;

public class AclEntryTableImpl extends TableImpl implements Table, AclEntryTable{
	/**
	 * OLDVERSION and OLDVERSION2 give the suffixes of the two older tables the constructor
	 * migrates from (ACLENTRYS_1 and ACLENTRIES_2). VERSION gives the suffix of the live table.
	 */
	public static final int OLDVERSION = 1;
    public static final int OLDVERSION2 = 2;
	public static final int VERSION = 3;

	private static final String TABLE_NAME = "ACLENTRIES_" + VERSION; //$NON-NLS-1$

	/**
	 * Column names in the order the constructor appends them. addRecord and both copy helpers fill
	 * the values array by this position, so index 0 must stay entry_id and index 5 must stay
	 * permissions.
	 */
	static String COLNAMES[] = new String[6];
	static {
		COLNAMES[0] = "entry_id"; //$NON-NLS-1$
		COLNAMES[1] = "acl_id"; //$NON-NLS-1$
		COLNAMES[2] = "principal_type"; //$NON-NLS-1$
		COLNAMES[3] = "principal_name"; //$NON-NLS-1$
		COLNAMES[4] = "is_positive"; //$NON-NLS-1$
		COLNAMES[5] = "permissions"; //$NON-NLS-1$
	}

	/**
	 * Construction failures are logged with the table name and the exception, and null is
	 * returned. Callers must check for null, because a SQLException rethrown while copying the
	 * version 1 table ends up here.
	 */
	public static AclEntryTableImpl newInstance(Database sworkDatabase,
	        UpdateDetailsTable updateDetails) {
		AclEntryTableImpl dbTable = null;
		try {
			dbTable = new AclEntryTableImpl(sworkDatabase, updateDetails);
		} catch (Exception ex) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(ex, 1);
		}
		return dbTable;
	}

	private AclEntryTableImpl(Database sworkDatabase, UpdateDetailsTable updateDetails)
	        throws SQLException, InstantiationException {
		super(sworkDatabase, TABLE_NAME);
		// All six columns are appended before createTable runs, so a newly created table gets
		// every column.
		super.append(new FieldImpl(this.getName(), COLNAMES[0], JDBCType.INTEGER, 0,
		        11, 0));
		super.append(new FieldImpl(this.getName(), COLNAMES[1], JDBCType.INTEGER, 0,
		        1, 0));
		super.append(new FieldImpl(this.getName(), COLNAMES[2], JDBCType.TINYINT, 0,
		        1, 0));
		super.append(new FieldImpl(this.getName(), COLNAMES[3], JDBCType.VARCHAR, 256,
		        1, 0));
		super.append(new FieldImpl(this.getName(), COLNAMES[4], JDBCType.BIT, 0,
		        1, 0));
		super.append(new FieldImpl(this.getName(), COLNAMES[5], JDBCType.INTEGER, 0,
		        1, 0));

		// The table is created only when the database does not already list it, so existing rows
		// survive a restart.
		if (!sworkDatabase.tables().contains(getName())) {
			adapter.createTable(this);
		}

		// The table is registered with the database before migration starts, so the copy helpers
		// insert into a table that is already known there.
		DatabaseImpl swdb = (DatabaseImpl) sworkDatabase;
		swdb.append(this);

		/**
		 * Import Old Tables
		 */
		String origOldTableName = "ACLENTRYS_" + OLDVERSION;
		// The version 1 table uses camelCase column names and has no polarity column. The steps
		// below copy its rows, call delete on it, flag it in updateDetails, drop it and unregister
		// it.
		if (sworkDatabase.tables().contains(origOldTableName)) {
			Table origTable = sworkDatabase.tables(origOldTableName);
			// copy
			if (!updateDetails.isUpdating(origOldTableName)) {
				copyFromLegacyTable(origTable);
				origTable.delete(null, ParameterMetaInfo.EMPTY);
				updateDetails.setUpdateDetails(origOldTableName, true);
			}
			try {
				// A failed drop is only logged. The table is still removed from swdb afterwards.
				adapter.dropTable(origTable);
			} catch (SQLException e) {
				ServiceLogger.logError(3640001, origOldTableName, 3);
				ServiceLogger.logError(e, 3);
			}
			swdb.remove(origTable);
		}

		/**
		 * Import Old Tables
		 */
		String origOldTableName2 = "ACLENTRIES_" + OLDVERSION2;
		// The version 2 table already uses the current column names. copyFromVersion2Table logs
		// its own errors instead of throwing them, so the delete, flag and drop below run whether
		// or not the copy finished.
		if (sworkDatabase.tables().contains(origOldTableName2)) {
			Table origTable = sworkDatabase.tables(origOldTableName2);
			// copy
			if (!updateDetails.isUpdating(origOldTableName2)) {
				copyFromVersion2Table(origTable);
				origTable.delete("", ParameterMetaInfo.EMPTY);
				updateDetails.setUpdateDetails(origOldTableName2, true);
			}
			try {
				adapter.dropTable(origTable);
			} catch (SQLException e) {
				ServiceLogger.logError(3640001, origOldTableName2, 3);
				ServiceLogger.logError(e, 3);
			}
			swdb.remove(origTable);
		}

		/**
		 * Initialize PrimaryKey
		 */
		int autoIncVal = super.queryMaxValue(COLNAMES[0], null, ParameterMetaInfo.EMPTY, false).intValue(); // $NON-NLS-1$
		// The seed is read only after both migrations, so copied entry IDs count toward the
		// maximum. The code treats Integer.MIN_VALUE from queryMaxValue as meaning no rows.
		if (autoIncVal == Integer.MIN_VALUE) {
			autoIncVal = -1; // autoIncVal가 입력되고 없으면 -1이 들어간다. 그러므로 -1대신 0이 들어가도록 하려면
			                 // -1 리턴시켜야 한다.
		}
		// The post-increment passes autoIncVal's current value. setID therefore receives the
		// largest stored entry_id (for example 41), or -1 for an empty table. addRecord later
		// draws new IDs through getID.
		adapter.setID(this, this.fields(COLNAMES[0]), autoIncVal++); // $NON-NLS-1$
	}

	/**
	 * @see jet.server.db.security2.AclEntryTable#addRecord(int, byte, java.lang.String, boolean, int)
	 */
	public synchronized AclEntryRecord addRecord(int _aid, byte _principalType, String _name,
	        boolean pos, int _permission) {
		try {
			// Drawing the ID and inserting the row both happen under this instance's lock, so
			// other synchronized calls on this table wait until the row is written.
			int id = adapter.getID(this, this.fields(COLNAMES[0])); // $NON-NLS-1$
			// The record is built before the insert but is returned only if the insert succeeds.
			// On SQLException the method logs and returns null.
			AclEntryRecord rc = new AclEntryRecord(id, _aid, _principalType, _name, pos,
			        _permission);
			FieldValue[] values = super.fields().values();
			values[0].setValue(new Integer(id));
			values[1].setValue(new Integer(_aid));
			values[2].setValue(new Byte(_principalType));
			values[3].setValue(_name);
			values[4].setValue(new Boolean(pos));
			// Permissions are written as a Long here, while the update methods write an Integer.
			// For this reason readRecord reads the column through Number.
			values[5].setValue(new Long(_permission));
			super.insert(values);
			return rc;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.db.security2.AclEntryTable#deleteRecord(int)
	 */
	public synchronized boolean deleteRecord(int aclID) {
		// Removes every entry of one ACL, both polarities. It returns true whenever the delete
		// runs without SQLException, even when no row matched, because the count is compared with
		// >= 0.
		StringBuffer query = new StringBuffer();
		try {
			int index = 0;
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(1).getName(), String.valueOf(aclID), java.sql.Types.INTEGER);
			query.append(" WHERE ").append(super.fields(1).getName()).append("=?"); // $NON-NLS-1$
			                                                                        // //$NON-NLS-2$
			return (super.delete(query.toString(), params) >= 0) ? true : false;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.db.security2.AclEntryTable#deleteRecord(int, java.lang.String, byte)
	 */
	public synchronized boolean deleteRecord(int aclID, String _name, byte principalType) {
		// Removes a principal's positive and negative entries in one ACL, since is_positive is not
		// part of the filter. String.valueOf turns a null name into the text "null".
		StringBuffer query = new StringBuffer();
		try {
			int index = 0;
			ParameterMetaInfo params = new ParameterMetaInfo();
			// The positional indexes follow the constructor's append order: 1 is acl_id, 2 is
			// principal_type and 3 is principal_name.
			params.add(super.fields(1).getName(), String.valueOf(aclID), java.sql.Types.INTEGER);
			query.append(" WHERE ").append(super.fields(1).getName()).append("=?"); // $NON-NLS-1$
			                                                                        // //$NON-NLS-2$
			params.add(super.fields(3).getName(), String.valueOf(_name), java.sql.Types.VARCHAR);
			query.append(" AND ").append(super.fields(3).getName()).append("=?"); // $NON-NLS-1$
			                                                                      // //$NON-NLS-2$
			params.add(super.fields(2).getName(), String.valueOf(principalType), java.sql.Types.TINYINT);
			query.append(" AND ").append(super.fields(2).getName()).append("=?"); // $NON-NLS-1$
			                                                                      // //$NON-NLS-2$
			return (super.delete(query.toString(), params) >= 0) ? true : false;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.db.security2.AclEntryTable#deleteRecord(int,
	 * java.lang.String, byte, boolean)
	 */
	public synchronized boolean deleteRecord(int aclID, String _name, byte principalType,
	        boolean inclusive) {
		// Same filter as the three-argument form, plus is_positive = inclusive. With true only the
		// positive entry is removed; with false only the negative one.
		StringBuffer query = new StringBuffer();
		try {
			int index = 0;
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(1).getName(), String.valueOf(aclID), java.sql.Types.INTEGER);
			query.append(" WHERE ").append(super.fields(1).getName()).append("=?"); // $NON-NLS-1$
			                                                                        // //$NON-NLS-2$
			params.add(super.fields(3).getName(), String.valueOf(_name), java.sql.Types.VARCHAR);
			query.append(" AND ").append(super.fields(3).getName()).append("=?"); // $NON-NLS-1$
			                                                                      // //$NON-NLS-2$
			params.add(super.fields(2).getName(), String.valueOf(principalType), java.sql.Types.TINYINT);
			query.append(" AND ").append(super.fields(2).getName()).append("=?"); // $NON-NLS-1$
			                                                                      // //$NON-NLS-2$
			query.append(" AND ").append(super.fields(4).getName()).append("=").append(
			        adapter.formatValue(inclusive));
			return (super.delete(query.toString(), params) >= 0) ? true : false;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.db.security2.AclEntryTable#getAclEntryRecordByEntryID(int)
	 */
	public synchronized AclEntryRecord getAclEntryRecordByEntryID(int entryID) {
		// Returns the entry with this primary key. It returns null when no row matches or the
		// query fails. Only the first row is read, and the Recordset is closed in finally on every
		// path.
		StringBuffer query = new StringBuffer();
		Recordset rs = null;
		AclEntryRecord rc = null;
		try {
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(COLNAMES[0]).getName(), String.valueOf(entryID), java.sql.Types.INTEGER);
			query.append("WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?"); // $NON-NLS-1$
			// //$NON-NLS-2$
			rs = super.query(fields().toArray(), query.toString(), params, false);
			if (rs.next()) {
				rc = readRecord(rs);
			}
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return rc;
	}

	/**
	 * Copies the current row into a new AclEntryRecord, reading each column by name. A
	 * SQLException is not caught here; it passes to the calling method's handler.
	 */
	private synchronized AclEntryRecord readRecord(Recordset rs) throws SQLException {
		AclEntryRecord rc = new AclEntryRecord();
		rc.setEntryID(rs.getInt(COLNAMES[0]));
		rc.setAclID(rs.getInt(COLNAMES[1]));
		rc.setPrincipalType(rs.getByte(COLNAMES[2]));
		rc.setPrincipalName(rs.getString(COLNAMES[3]));
		rc.setPositive(rs.getBoolean(COLNAMES[4]));
		// Casting to Number accepts either the Long written by addRecord or the Integer written by
		// the update methods.
		rc.setPermissions(((Number) rs.fields(COLNAMES[5]).getValue()).intValue());
		return rc;
	}

	/**
	 * @see jet.server.db.security2.AclEntryTable#getAclEntryRecords(int)
	 */
	public synchronized Vector getAclEntryRecords(int aclID) {
		// Collects every entry of one ACL in result order. No match gives an empty Vector, while a
		// failed query gives null, so callers must tell the two apart.
		StringBuffer query = new StringBuffer();
		Recordset rs = null;
		Vector ret = new Vector();
		try {
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(COLNAMES[1]).getName(), String.valueOf(aclID), java.sql.Types.INTEGER);
			query.append("WHERE ").append(super.fields(COLNAMES[1]).getName()).append("=?"); // $NON-NLS-1$
			// //$NON-NLS-2$
			rs = super.query(fields().toArray(), query.toString(), params, false);
			AclEntryRecord rc;
			while (rs.next()) {
				rc = readRecord(rs);
				if (rc != null) {
					ret.add(rc);
				}
			}
		} catch (SQLException e) {
			ret = null;
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return ret;
	}

	/**
	 * @see jet.server.db.security2.AclEntryTable#getAclEntryRecord(int,
	 * java.lang.String, byte, boolean)
	 */
	public synchronized AclEntryRecord getAclEntryRecord(int aclID, String _name, byte principalType,
	        boolean positive) {
		// Looks up one entry by ACL, name, principal type and polarity. If several rows match, the
		// loop keeps overwriting rc and the last row read is returned. It returns null when
		// nothing matches or the query fails.
		StringBuffer query = new StringBuffer();
		Recordset rs = null;
		AclEntryRecord rc = null;
		try {
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(COLNAMES[1]).getName(), String.valueOf(aclID), java.sql.Types.INTEGER);
			params.add(super.fields(COLNAMES[3]).getName(), _name, java.sql.Types.VARCHAR);
			// Byte.toString gives the decimal text of the type, for example 2 becomes "2", which
			// is then bound as TINYINT.
			params.add(super.fields(COLNAMES[2]).getName(), Byte.toString(principalType), java.sql.Types.TINYINT);
			query.append("WHERE ").append(super.fields(COLNAMES[1]).getName()).append("=? AND ") // $NON-NLS-1$
			        // //$NON-NLS-2$
			        .append(super.fields(COLNAMES[3]).getName()).append("=? AND ") // $NON-NLS-1$
			        // //$NON-NLS-2$
			        .append(super.fields(COLNAMES[2]).getName()).append("=? AND ") // $NON-NLS-1$
			        // //$NON-NLS-2$
			        .append(super.fields(COLNAMES[4]).getName()).append("=").append(
			                adapter.formatValue(positive)); // $NON-NLS-2$
			rs = super.query(fields().toArray(), query.toString(), params, false);
			while (rs.next()) {
				rc = readRecord(rs);
			}
		} catch (SQLException e) {
			rc = null;
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return rc;
	}

	/**
	 * @see jet.server.db.security2.AclEntryTable#updatePosPermissions(int, java.lang.String, byte, int)
	 */
	public synchronized boolean updatePosPermissions(int aclID, String userName, byte principalType,
	        int posPermissions) {

		// Overwrites the permissions of the positive entry (is_positive true) for this ACL, name
		// and type. It returns true only if at least one row changed, so a missing positive entry
		// yields false and no row is created.
		FieldValue[] values = new FieldValue[1];
		values[0] = this.fields(COLNAMES[5]).createFieldValue(); // $NON-NLS-1$
		values[0].setValue(new Integer(posPermissions));

		StringBuffer query = new StringBuffer();

		ParameterMetaInfo params = new ParameterMetaInfo();
		params.add(super.fields(COLNAMES[1]).getName(), String.valueOf(aclID), java.sql.Types.INTEGER);
		params.add(super.fields(COLNAMES[3]).getName(), userName, java.sql.Types.VARCHAR);
		params.add(super.fields(COLNAMES[2]).getName(), Byte.toString(principalType), java.sql.Types.TINYINT);

		query.append("WHERE ").append(super.fields(COLNAMES[1]).getName()).append("=? AND ") // $NON-NLS-1$
		// //$NON-NLS-2$
		        .append(super.fields(COLNAMES[3]).getName()).append("=? AND ") // $NON-NLS-1$
		        // //$NON-NLS-2$
		        .append(super.fields(COLNAMES[2]).getName()).append("=? AND ") // $NON-NLS-1$
		        .append(super.fields(COLNAMES[4]).getName()).append("=").append(adapter.formatValue(true)); // $NON-NLS-1$

		try {
			return super.update(values, query.toString(), params) > 0 ? true : false;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.db.security2.AclEntryTable#updateNegPermissions(int, java.lang.String, byte, int)
	 */
	public synchronized boolean updateNegPermissions(int aclID, String userName, byte principalType,
	        int negPermissions) {

		// Mirror of updatePosPermissions for the negative entry: the filter uses is_positive
		// false. It returns false when no such row exists.
		FieldValue[] values = new FieldValue[1];
		values[0] = this.fields(COLNAMES[5]).createFieldValue(); // $NON-NLS-1$
		values[0].setValue(new Integer(negPermissions));

		StringBuffer query = new StringBuffer();

		ParameterMetaInfo params = new ParameterMetaInfo();
		params.add(super.fields(COLNAMES[1]).getName(), String.valueOf(aclID), java.sql.Types.INTEGER);
		params.add(super.fields(COLNAMES[3]).getName(), userName, java.sql.Types.VARCHAR);
		params.add(super.fields(COLNAMES[2]).getName(), Byte.toString(principalType), java.sql.Types.TINYINT);

		query.append("WHERE ").append(super.fields(COLNAMES[1]).getName()).append("=? AND ") // $NON-NLS-1$
		// //$NON-NLS-2$
		        .append(super.fields(COLNAMES[3]).getName()).append("=? AND ") // $NON-NLS-1$
		        // //$NON-NLS-2$
		        .append(super.fields(COLNAMES[2]).getName()).append("=? AND ") // $NON-NLS-1$
		        // //$NON-NLS-2$
		        .append(super.fields(COLNAMES[4]).getName()).append("=").append(adapter.formatValue(false)); // $NON-NLS-1$

		try {
			return super.update(values, query.toString(), params) > 0 ? true : false;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}

		return false;
	}

	/**
	 * @see jet.server.db.security2.AclEntryTable#deleteRecord(java.lang.String, byte)
	 */
	public synchronized boolean deleteRecord(String userName, byte principalType) {
		// Removes a principal's entries from every ACL, both polarities. As with the other
		// deletes, a run that matches nothing still returns true.
		StringBuffer query = new StringBuffer();
		try {
			int index = 0;
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(COLNAMES[3]).getName(), String.valueOf(userName), java.sql.Types.VARCHAR);
			params.add(super.fields(COLNAMES[2]).getName(), String.valueOf(principalType), java.sql.Types.TINYINT);
			query.append(" WHERE ").append(super.fields(COLNAMES[3]).getName()).append("=?"); // $NON-NLS-1$ //$NON-NLS-2$
			query.append(" AND ").append(super.fields(COLNAMES[2]).getName()).append("=?"); // $NON-NLS-1$ //$NON-NLS-2$

			return (super.delete(query.toString(), params) >= 0) ? true : false;

		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}

		return false;
	}

	/**
	 * @see jet.server.db.security2.AclEntryTable#getAclEntryRecords(java.lang.String, byte)
	 */
	public synchronized Vector getAclEntryRecords(String _name, byte principalType) {
		// Collects a principal's entries across all ACLs. It returns an empty Vector when none
		// exist and null when the query fails.
		StringBuffer query = new StringBuffer();
		Recordset rs = null;
		Vector ret = new Vector();
		try {
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(COLNAMES[3]).getName(), _name, java.sql.Types.VARCHAR);
			params.add(super.fields(COLNAMES[2]).getName(), Byte.toString(principalType), java.sql.Types.TINYINT);
			query.append("WHERE ").append(super.fields(COLNAMES[3]).getName()).append("=? AND ") // $NON-NLS-1$
			        // //$NON-NLS-2$
			        .append(super.fields(COLNAMES[2]).getName()).append("=?"); // $NON-NLS-1$ //$NON-NLS-2$
			rs = super.query(fields().toArray(), query.toString(), params, false);
			AclEntryRecord rc;
			while (rs.next()) {
				rc = readRecord(rs);
				if (rc != null) {
					ret.add(rc);
				}
			}
		} catch (SQLException e) {
			ret = null;
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return ret;
	}

	/**
	 * @see jet.server.db.security2.AclEntryTable#updatePermissions(int, int)
	 */
	public synchronized boolean updatePermissions(int entryID, int permission) {
		// Changes permissions by primary key alone and leaves the polarity flag as stored. It
		// returns true only when a row was updated.
		FieldValue[] values = new FieldValue[1];
		values[0] = this.fields(COLNAMES[5]).createFieldValue(); // $NON-NLS-1$
		values[0].setValue(new Integer(permission));

		StringBuffer query = new StringBuffer();

		ParameterMetaInfo params = new ParameterMetaInfo();
		params.add(super.fields(COLNAMES[0]).getName(), String.valueOf(entryID), java.sql.Types.INTEGER);

		query.append("WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");

		try {
			return super.update(values, query.toString(), params) > 0 ? true : false;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Copies every version 1 row, keeping its original entry ID, so the later seed accounts for
	 * it. A SQLException is logged and rethrown. The constructor then stops before deleting or
	 * flagging the old table, and newInstance returns null.
	 */
	private void copyFromLegacyTable(Table origTable) throws SQLException {
		Recordset rs = null;
		try {
			rs = origTable.query(origTable.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
			while (rs.next()) {
				FieldValue[] values = super.fields().values();
				values[0].setValue(rs.fields("entryID").getValue());
				values[1].setValue(rs.fields("aclID").getValue());
				values[2].setValue(rs.fields("principalType").getValue());
				values[3].setValue(rs.fields("principalName").getValue());
				// The old rows carry no polarity, so each becomes a positive entry whose
				// permissions come from posPermissions.
				values[4].setValue(new Boolean(true));
				values[5].setValue(rs.fields("posPermissions").getValue());
				super.insert(values);

			}

		} catch (SQLException e) {
			ServiceLogger.logError(e);
			throw e;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}
	/**
	 * Copies version 2 rows column for column, including the polarity flag.
	 */
	private void copyFromVersion2Table(Table origTable) throws SQLException {
		Recordset rs = null;
		try {
			rs = origTable.query(origTable.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
			while (rs.next()) {
				FieldValue[] values = super.fields().values();
				values[0].setValue(rs.fields("entry_id").getValue());
				values[1].setValue(rs.fields("acl_id").getValue());
				values[2].setValue(rs.fields("principal_type").getValue());
				values[3].setValue(rs.fields("principal_name").getValue());
				values[4].setValue(rs.fields("is_positive").getValue());
				values[5].setValue(rs.fields("permissions").getValue());
				// A row whose insert throws is skipped without logging, and the loop goes on with
				// the next row. A failure in the query or the iteration is logged and not thrown.
				try {
					super.insert(values);
				} catch (SQLException e) {

				}

			}

		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}
    /**
     * Removes every entry whose principal name begins with the organization name followed by a
     * backslash. For "sales", a name such as sales\ann matches while salesforce does not. It
     * returns true whenever the delete runs without SQLException.
     */
    public boolean deleteRecordByOrganization(String organizationName) {
        StringBuffer query = new StringBuffer();
        try {
            int index = 0;
            ParameterMetaInfo params = new ParameterMetaInfo();
            // Matches names of the form organization, backslash, then anything; LIKE wildcards in
            // the organization name are escaped with '!'.
            params.add(super.fields(3).getName(), escapeLike(String.valueOf(organizationName)) + "\\" + "%", java.sql.Types.VARCHAR);
            query.append(" WHERE ").append(super.fields(3).getName()).append(" LIKE ? ESCAPE '!'");
            return (super.delete(query.toString(), params) >= 0) ? true : false;
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }

}
