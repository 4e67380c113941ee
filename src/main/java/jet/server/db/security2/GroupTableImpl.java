/*
 * Stores one row per group in GROUPS_3, holding a name, a built-in flag, a description and an
 * integer type. Construction registers the four columns, creates the table when missing, registers
 * it with the database and then migrates GROUPS_1 followed by GROUPS_2. Inserts, lookups by name,
 * full scans and deletes by name or organization prefix each log SQL errors instead of throwing.
 * They report failure through null, false, or an empty or partial Vector.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.sql.Types;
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

/**
 * 用户组的描述信息
 */
public class GroupTableImpl extends TableImpl implements Table, GroupTable {
	
	/**
	 * Current schema version; OLDVERSION and OLDVERSION2 identify the two earlier tables migrated
	 * in the constructor.
	 */
	public static final int VERSION 				= 3;
	public static final int OLDVERSION 				= 1;
	public static final int OLDVERSION2 			= 2;
	private static final String TABLENAME 			= "GROUPS_3";
	
	
	/* field names */
	static final String[] COLNAMES = new String[4];
	static {
		// Indices match the constructor's append order and the FieldValue slots filled in
		// addRecord. readRecord reads the built-in flag from the column named buildin.
		COLNAMES[0] = "name";
		COLNAMES[1] = "buildin";
		COLNAMES[2] = "description";
		COLNAMES[3] = "group_type";
	}
	
	
	
	/**
	 * Factory method to generate a new GroupTableImpl; returns null on failure
	 */
	public static GroupTableImpl newInstance(Database db,UpdateDetailsTable newUDT) {
		try {
			return new GroupTableImpl(db,newUDT);
		} catch(Exception e) {
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
		}
		return null;
	}
	
	private GroupTableImpl(Database db,UpdateDetailsTable newUDT) throws InstantiationException, SQLException {
		super(db, TABLENAME);
		
		super.append(new FieldImpl(getName(), COLNAMES[0], 	JDBCType.VARCHAR,   65, 0x9, 0));
		super.append(new FieldImpl(getName(), COLNAMES[1], 	JDBCType.BIT,  		0,  0x1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[2], 	JDBCType.VARCHAR,  256, 0x10, 0));
		super.append(new FieldImpl(getName(), COLNAMES[3], 	JDBCType.INTEGER,  0, 0x1 , 0));
		
		
		
		if(!db.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl)db).append(this);
		
		// GROUPS_1 is upgraded before GROUPS_2, and both run after this table exists and is
		// registered.
		super.upgradeOldTable(db, newUDT, "GROUPS_1", OLDVERSION);
		super.upgradeOldTable(db, newUDT, "GROUPS_2", OLDVERSION2);
	}
	
	
	/**
	 * Boxes the flag and the type for the BIT and INTEGER columns. Returns null when the insert
	 * throws, and does not check for an existing name first.
	 */
	@Override
	public synchronized GroupRecord addRecord(String name, boolean builtin, String description, int type) {
		GroupRecord record = new GroupRecord(name, builtin, description,type);
		FieldValue[] fieldvs = super.fields().values();
		fieldvs[0].setValue(record.getName());
		fieldvs[1].setValue(new Boolean(record.isBuiltin()));
		fieldvs[2].setValue(record.getDescription());
		fieldvs[3].setValue(new Integer(type));
		
		try {
			super.insert(fieldvs);
		} catch(SQLException e) {
			ServiceLogger.logError(e);
			record = null;
		}
		return record;
	}
	
	/**
	 * Returns true for any non-negative count, including zero rows. String.valueOf binds a null
	 * name as the text "null".
	 */
	@Override
	public synchronized boolean deleteGroup(String name) {
		StringBuffer filterBuffer = new StringBuffer();
		try {
			int amount = 0;
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(COLNAMES[0]).getName(), String.valueOf(name), Types.VARCHAR);
			filterBuffer.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
			amount = super.delete(filterBuffer.toString(), parameterMetaInfo);
			return amount >= 0;
		} catch(SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	/**
	 * Keeps the first returned row whose stored name equals the argument under String.equals and
	 * skips the rest. Returns null when no such row exists or the query fails.
	 */
	@Override
	public synchronized GroupRecord getGroup(String name) {
		StringBuffer filterBuffer = new StringBuffer();
		Recordset rq = null;
		GroupRecord record = null;
		try {
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(COLNAMES[0]).getName(), name, Types.VARCHAR);
			
			filterBuffer.append("WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
			//select groups_3 where name=name
			
			rq = super.query(this.fields().toArray(), filterBuffer.substring(0), parameterMetaInfo, true);
			while(rq.next()) {
				record = readRecord(rq);
				if(record.getName().equals(name)) {
					break;
				} else {
					record = null;
				}
			}
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if(rq != null)
					rq.close();
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
		
		return record;
	}

	
	/**
	 * Maps the current row's four columns onto a new record; rq must already be positioned with
	 * next().
	 */
	private synchronized GroupRecord readRecord(Recordset rq) throws SQLException {
		GroupRecord record = new GroupRecord();
		record.setName(rq.getString(COLNAMES[0]));
		record.setBuiltin(rq.getBoolean(COLNAMES[1]));
		record.setDescription(rq.getString(COLNAMES[2]));
		record.setType(rq.getInt(COLNAMES[3]));
		return record;
	}
	
	/**
	 * Reads every row into GroupRecords. Because the Vector is created up front, an error yields
	 * an empty list or the records read so far, never null.
	 */
	@Override
	public synchronized Vector getAllGroups() {
		Vector v = new Vector();
		Recordset rq = null;
		try {
			rq = super.query(this.fields().toArray(), null, ParameterMetaInfo.EMPTY, true);
			while(rq.next()) {
				GroupRecord record = readRecord(rq);//name, builtin, description,type
				if(record != null)
					v.add(record);
			}
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if(rq != null)
					rq.close();
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return v;
	}

	
	/**
	 * 获取所有的组名字 不包括用户
	 */
	@Override
	public synchronized Vector getAllGroupsName() {
		Vector v = new Vector();
		FieldValue fv[] = new FieldValue[1];
		fv[0] = fields(COLNAMES[0]).createFieldValue();
		Recordset rq = null;
		try {
			// Every column is selected but only the name is kept. Unlike getAllGroups, this method
			// returns null on an SQL error.
			rq = super.query(this.fields().toArray(), null, ParameterMetaInfo.EMPTY, true);
			while(rq.next()) {
				String tempgroup = rq.getString(COLNAMES[0]);
				// Rows with a null name are left out of the result.
				if(tempgroup != null)
					v.add(tempgroup);
			}
		} catch(SQLException e) {
			v = null;
			ServiceLogger.logError(e);
		} finally {
			try {
				if(rq != null)
					rq.close();
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return v;
	}
	
	/**
	 * 注意该删除方法根据机构组织关系来删除
	 */
	@Override
	public boolean deleteRecordByOrganization(String organization) {
		// For AdminOrg the pattern is AdminOrg\%, so only group names beginning with AdminOrg\ are
		// deleted. True is returned for any non-negative count.
		StringBuffer filterBuffer = new StringBuffer();
		try {
			int amount = 0;
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(COLNAMES[0]).getName(), escapeLike(String.valueOf(organization)) + "\\" + "%", Types.VARCHAR);
			filterBuffer.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append(" LIKE ? ESCAPE '!'");
			amount = super.delete(filterBuffer.toString(), parameterMetaInfo);
			return amount >= 0;
		} catch(SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
}
