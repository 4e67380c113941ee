/*
 * Keeps version details for resources in its own table, keyed by the same ID as a row in a
 * companion node table, and reads versions back by joining the two tables. The constructor defines
 * seven columns, creates the table if the database lacks it, registers it, then calls
 * upgradeOldTable for two older table names. Adding a version first inserts the shared node row
 * through the node table, then this table's row, then notifies listeners. Each query builds a
 * WHERE clause with placeholders bound through ParameterMetaInfo, selects the columns from
 * joinFields, and maps each row with readRecord. Every public operation is synchronized on the
 * instance.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.List;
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
import jet.server.db.core.TableImpl;
import jet.server.db.event.RecordEventListener;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.RecordEventType;
import jet.server.db.event.VersionNodeRecordEvent;
import jet.server.log.ServiceLogger;
import jet.util.IntKeyHashtable;

/**
 * 本类实现了<code>VersionNodeTable</code>接口
 *
 */
public class VersionNodeTableImpl extends TableImpl implements Table, VersionNodeTable {
	/**
	 * The version is built into TABLE_NAME, so changing it changes the physical table name; the
	 * two old version numbers name the tables handed to upgradeOldTable.
	 */
	public static final int version = 3;		
	public static final int oldversion_1 = 1;
	public static final int oldversion_2 = 2;
	public static final String TABLE_NAME = "VERSIONNODES_" + version;
	/**
	 * Array position equals the field index used by super.fields(i) throughout, e.g. fields(1) is
	 * resourceID and fields(3) is expirationTime, so reordering here breaks every query.
	 */
	private static final String[] fieldNames = {
		"id", "resourceID", "versionNumber", "expirationTime", "author", "authorEmail", "buildinDesc"
	};
	/**
	 * Companion table that holds the shared node columns, hands out record IDs and is joined in
	 * every read.
	 */
	private NodeTableImpl nodeTable = null;
	
	/**
	 * Any exception from construction or listener setup is logged and null is returned, so callers
	 * must check for null.
	 */
	public static VersionNodeTableImpl newInstance(Database database, NodeTableImpl nodeTable, UpdateDetailsTable table) {
		try {
			VersionNodeTableImpl versionNodeTableImpl = new VersionNodeTableImpl(database, nodeTable, table);
			RecordEventListenerManager.initListener(versionNodeTableImpl);
			return versionNodeTableImpl;
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
		}
		return null;
	}
	
	private VersionNodeTableImpl(Database database, NodeTableImpl nodeTable, UpdateDetailsTable table) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		this.nodeTable = nodeTable;
		// Append order fixes the indexes later read back with super.fields(i), and must stay
		// aligned with fieldNames.
		super.append(new FieldImpl(getName(), fieldNames[0], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), fieldNames[1], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), fieldNames[2], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), fieldNames[3], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), fieldNames[4], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), fieldNames[5], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), fieldNames[6], JDBCType.VARCHAR, 256, 0, 0));
		// The table is created only when the database does not already list its name, so an
		// existing table is reused on later starts.
		if (!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl)database).append(this);
		// Runs after this table is registered with the database, once for the VERSIONNODES_1 name
		// and once for VERSIONNODES_2.
		super.upgradeOldTable(database, table, "VERSIONNODES_" + oldversion_1, oldversion_1);
		super.upgradeOldTable(database, table, "VERSIONNODES_" + oldversion_2, oldversion_2);
	}
	
	@Override
	public synchronized boolean deleteRecord(int recordID) {
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(0).getName(), String.valueOf(recordID), Types.INTEGER);
		buffer.append("WHERE ").append(super.fields(0).getName()).append("=?");
		try {
			return super.delete(buffer.toString(), parameters) > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	@Override
	public synchronized VersionNodeRecord addRecord(String nodeName,  String creatorName, String organization, Date createTime,
			int parentID, int nodeType, String description,int resourceID, int versionNumber, long expirationTime, String author,
			String authorEmail, String buildinDesc) {
		VersionNodeRecord node = null;
		try {
			// The ID comes from nodeTable so the node row and this table's row share one key,
			// which joinCondition relies on.
			node = new VersionNodeRecord(
					this.nodeTable.nextRecordID(),
					nodeName, creatorName, organization, createTime, parentID, nodeType, description, resourceID, versionNumber, expirationTime, author, authorEmail, buildinDesc);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return null;
		}
		// The node row is inserted first; if that fails, nothing is written here and null is
		// returned.
		if (this.nodeTable.addRecord(node)) {
			// Values are filled in the same order as fieldNames, from the table's own value array.
			FieldValue[] fields = super.fields().values();
			fields[0].setValue(new Integer(node.getID()));
			fields[1].setValue(new Integer(resourceID));
			fields[2].setValue(new Integer(versionNumber));
			fields[3].setValue(new Long(expirationTime));
			fields[4].setValue(author);
			fields[5].setValue(authorEmail);
			fields[6].setValue(buildinDesc);
			try {
				super.insert(fields);
			} catch (SQLException e) {
				ServiceLogger.logError(e);
				return null;
			}
			// Listeners are told only after both inserts have succeeded.
			fireEvent(RecordEventType.inserted, node);
			return node;
		}
		return null;
	}
	
	@Override
	public synchronized boolean deleteAll() {
		try {
			return super.delete(null, ParameterMetaInfo.EMPTY) > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	@Override
	public synchronized VersionNodeRecord getVersionByID(int versionNodeID) throws SQLException {
		VersionNodeRecord rec = null;
		Recordset recordset = null;
		// Both tables go into the FROM list; joinCondition links them by id.
		Table[] tables = {this, this.nodeTable};
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(0).getFullyQualifiedName(), String.valueOf(versionNodeID), Types.INTEGER);
		// Fully qualified names are used because the query spans two tables that each have an id
		// column.
		buffer.append("WHERE ").append(joinCondition()).append(" AND ").append(super.fields(0).getFullyQualifiedName()).append("=?");
		try {
			recordset = adapter.select(joinFields(), tables, buffer.toString(), parameters, true);
			// Only the first matching row is read; null is returned when none matches or when a
			// SQLException is logged.
			if (recordset.next()) {
				rec = readRecord(recordset);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			// The recordset is closed even if readRecord fails, and a failing close is logged
			// instead of thrown.
			try {
				if (recordset != null) {
					recordset.close();
				}
				recordset = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return rec;
	}
		
	/**
	 * Yields the qualified node id column, then "=", then the qualified version id column, pairing
	 * each version row with its node row.
	 */
	private String joinCondition() {
		return nodeTable.fields(0).getFullyQualifiedName() + "=" + super.fields(0).getFullyQualifiedName();
	}
	
	// Column order here must match the indexes read in readRecord
	private Field[] joinFields() {
		// Positions 0 to 7 are nodeTable fields 0 to 7, positions 8 to 13 are this table's fields
		// 1 to 6 (its id is skipped because it equals the node id), and position 14 is nodeTable
		// field 12, read as organization.
		Field[] fields = new Field[15];
		fields[0] = this.nodeTable.fields(0);
		fields[1] = this.nodeTable.fields(1);
		fields[2] = this.nodeTable.fields(2);
		fields[3] = this.nodeTable.fields(3);
		fields[4] = this.nodeTable.fields(4);
		fields[5] = this.nodeTable.fields(5);
		fields[6] = this.nodeTable.fields(6);
		fields[7] = this.nodeTable.fields(7);
		fields[8] = super.fields(1);
		fields[9] = super.fields(2);
		fields[10] = super.fields(3);
		fields[11] = super.fields(4);
		fields[12] = super.fields(5);
		fields[13] = super.fields(6);
		fields[14] = this.nodeTable.fields(12);
		return fields;
	}
	
	/**
	 * Reads by zero-based column index; createTime is stored as epoch milliseconds and turned into
	 * a Date, and nodeType is read as a byte.
	 */
	private synchronized VersionNodeRecord readRecord(Recordset recordset) throws SQLException {
		VersionNodeRecord rec = new VersionNodeRecord();
		rec.recordID = recordset.getInt(0);
		rec.name = recordset.getString(1);
		rec.creatorName = recordset.getString(2);
		rec.createTime = new Date(recordset.getLong(3));
		rec.parentID = recordset.getInt(4);
		rec.nodeType = recordset.getByte(5);
		rec.aclID = recordset.getInt(6);
		rec.description = recordset.getString(7);
		rec.resourceID = recordset.getInt(8);
		rec.versionNumber = recordset.getInt(9);
		rec.expirationTime = recordset.getLong(10);
		rec.author = recordset.getString(11);
		rec.authorEmail = recordset.getString(12);
		rec.buildinDescription = recordset.getString(13);
		rec.organization = recordset.getString(14);
		return rec;
	}
	
	@Override
	public synchronized IntKeyHashtable getAllVersions() throws SQLException {
		Table[] tables = {this, this.nodeTable};
		StringBuffer buffer = new StringBuffer();
		// Sorting by resourceID keeps each resource's rows contiguous, which the grouping loop
		// below needs; order within one resource is left to the database.
		buffer.append("WHERE ").append(joinCondition()).append(" ORDER BY ").append(super.fields(1).getFullyQualifiedName());
		Recordset recordset = null;
		IntKeyHashtable resouceVersions = new IntKeyHashtable();
		Vector resourceVersion = null;
		// -1 marks that no group has been started yet.
		int lastResourceID = -1;
		
		try {
			recordset = adapter.select(joinFields(), tables, buffer.toString(), ParameterMetaInfo.EMPTY, true);
			while (recordset.next()) {
				VersionNodeRecord vn =  readRecord(recordset);
				// For rows with resourceIDs 5, 5, 9: the first 5 starts a Vector, the second is
				// appended, and 9 stores 5 with two items and starts a new Vector.
				if (lastResourceID != vn.getResourceID()) {
					if (lastResourceID != -1) {
						resouceVersions.put(lastResourceID, resourceVersion);
					}
					lastResourceID  = vn.getResourceID();
					resourceVersion = new Vector();
				}
				resourceVersion.addElement(vn);
			}
			// Stores the last group, which the loop never flushes; with no rows the Vector stays
			// null and an empty table is returned.
			if (resourceVersion != null) {
				resouceVersions.put(lastResourceID, resourceVersion);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (recordset != null) {
					recordset.close();
				}
				recordset = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return resouceVersions;
	}
	
	@Override
	public synchronized Vector getExpiredVersions() throws SQLException {
		Recordset recordset = null;
		Vector versions = new Vector();
		Table[] tables = {this, this.nodeTable};
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		// The current time in milliseconds is the cutoff; a version with expirationTime 1000
		// checked at 1500 matches because the test is strictly less than.
		parameters.add(super.fields(3).getName(), String.valueOf(System.currentTimeMillis()), Types.BIGINT);
		buffer.append("WHERE ").append(joinCondition()).append(" AND ").append(super.fields(3).getName()).append("<?");
		try {
			recordset = adapter.select(joinFields(), tables, buffer.toString(), parameters, true);
			// When the select yields null, an empty Vector is returned.
			if (recordset != null) {
				while (recordset.next()) {
					versions.addElement(readRecord(recordset));
				}
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (recordset != null) {
					recordset.close();
				}
				recordset = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return versions;
	}
	
	@Override
	public synchronized boolean deleteExpiredVersions() throws SQLException {
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(3).getName(), String.valueOf(System.currentTimeMillis()), Types.BIGINT);
		buffer.append("WHERE ").append(super.fields(3).getName()).append("<?");
		try {
			return super.delete(buffer.toString(), parameters) > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	@Override
	public synchronized boolean deleteRecordsByResource(int resourceID) {
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(1).getName(), String.valueOf(resourceID), Types.INTEGER);
		buffer.append("WHERE ").append(super.fields(1).getName()).append("=?");
		try {
			return super.delete(buffer.toString(), parameters) > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	@Override
	public synchronized Vector getRecordsByResource(int resourceID) throws SQLException {
		Table[] tables = {this, this.nodeTable};
		StringBuffer buffer = new StringBuffer();
		Recordset recordset = null;
		Vector versionNodes = new Vector();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(1).getFullyQualifiedName(), String.valueOf(resourceID), Types.INTEGER);
		buffer.append("WHERE ").append(joinCondition()).append(" AND ").append(super.fields(1).getFullyQualifiedName()).append("=?");
		try {
			recordset = adapter.select(joinFields(), tables, buffer.toString(), parameters, true);
			while (recordset.next()) {
				versionNodes.addElement(readRecord(recordset));
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (recordset != null) {
					recordset.close();
				}
				recordset = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return versionNodes;
	}
	
	@Override
	public synchronized VersionNodeRecord getRecord(int resourceID, int versionNumber) throws SQLException {
		Table[] tables = {this, this.nodeTable};
		StringBuffer buffer = new StringBuffer();
		Recordset recordset = null;
		VersionNodeRecord vn = null;
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(1).getFullyQualifiedName(), String.valueOf(resourceID), Types.INTEGER);
		parameters.add(super.fields(2).getFullyQualifiedName(), String.valueOf(versionNumber), Types.INTEGER);
		buffer.append("WHERE ").append(joinCondition()).append(" AND ").append(super.fields(1).getFullyQualifiedName()).append("=? AND ")
			.append(super.fields(2).getFullyQualifiedName()).append("=?");
		try {
			recordset = adapter.select(joinFields(), tables, buffer.toString(), parameters, true);
			if (recordset.next()) {
				vn = readRecord(recordset);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (recordset != null) {
					recordset.close();
				}
				recordset = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return vn;
	}
	
	@Override
	public synchronized VersionNodeRecord getEarliestVersion(int resourceID) {
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(1).getFullyQualifiedName(), String.valueOf(resourceID), Types.INTEGER);
		buffer.append("WHERE ").append(super.fields(1).getFullyQualifiedName()).append("=?");
		try {
			Number min = super.queryMinValue(fieldNames[2], buffer.toString(), parameters, true);
			int versionNumber = min.intValue();
			return getRecord(resourceID, versionNumber);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	@Override
	public synchronized int getVersionNodeAmount(int resourceID) {
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(1).getFullyQualifiedName(), String.valueOf(resourceID), Types.INTEGER);
		buffer.append("WHERE ").append(super.fields(1).getFullyQualifiedName()).append("=?");
		try {
			return super.queryCountValue(fieldNames[2], buffer.toString(), parameters, true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return -1;
		}
	}
	
	@Override
	public synchronized int getLatestVersionID(int resourceID) {
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(1).getFullyQualifiedName(), String.valueOf(resourceID), Types.INTEGER);
		buffer.append("WHERE ").append(super.fields(1).getFullyQualifiedName()).append("=?");
		try {
			return super.queryMaxValue(fieldNames[0], buffer.toString(), parameters, true).intValue();
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return -1;
		}
	}
	
	@Override
	public synchronized boolean updateExpirationTime(int versionID, long expirationTime) {
		FieldValue[] vals = new FieldValue[1];		
		// The one-element array holds only the expirationTime value, so the update changes just
		// that column.
		vals[0] = super.fields(3).createFieldValue();
		vals[0].setValue(new Long(expirationTime));
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(0).getName(), String.valueOf(versionID), Types.INTEGER);
		buffer.append("WHERE ").append(super.fields(0).getName()).append("=?");
		try {
			super.update(vals, buffer.toString(), parameters);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		return true;
	}
	
	@Override
	public synchronized VersionNodeRecord getRecord(int versionID) throws SQLException {

		Table[] tables = {this, this.nodeTable};
		StringBuffer buffer = new StringBuffer();
		Recordset recordset = null;
		VersionNodeRecord vn = null;
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(0).getFullyQualifiedName(), String.valueOf(versionID), Types.INTEGER);
		buffer.append("WHERE ").append(joinCondition()).append(" AND ").append(super.fields(0).getFullyQualifiedName()).append("=?");
		try {
			recordset = adapter.select(joinFields(), tables, buffer.toString(), parameters, true);
			if (recordset.next()) {
				vn = readRecord(recordset);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (recordset != null) {
					recordset.close();
				}
				recordset = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return vn;
	}

	/**
	 * No-op when no listener list exists; otherwise each listener is called in list order on the
	 * calling thread, here while addRecord still holds the table lock.
	 */
	protected void fireEvent(RecordEventType eventType, VersionNodeRecord rec) {
		if (listeners == null) {
			return;
		}
		VersionNodeRecordEvent event = new VersionNodeRecordEvent(eventType, rec);
		for (RecordEventListener listener : (List<RecordEventListener>) listeners) {
			listener.onChanged(event);
		}
	}
}
