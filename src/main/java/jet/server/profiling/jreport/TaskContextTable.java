/*
 * Defines the TaskContext_2 profiling table: its twenty columns, its creation or id-sequence
 * setup, and the copying of rows from the version-1 table. The constructor builds the column list
 * and creates the table when the database lacks it; otherwise it seeds the id generator from the
 * current maximum id. It then registers the table with the database and calls the inherited
 * upgrade with the old table name and version 1. getID hands out row ids under a lock, and callers
 * fill values by the column order defined here.
 */
package jet.server.profiling.jreport;

import java.sql.SQLException;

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

public class TaskContextTable extends TableImpl implements Table {
	public static final String OLD_TABLE = "TaskContext";
	public static final int VERSION = 2;
	/**
	 * Resolves to "TaskContext_2"; raising VERSION renames the table and changes the version
	 * handed to the upgrade.
	 */
	public static final String TABLENAME = OLD_TABLE + "_" + VERSION;
	
	/**
	 * Returns null instead of throwing when construction fails, after logging the table name and
	 * the exception.
	 */
	public static TaskContextTable newInstance(Database database, UpdateDetailsTable dTables) {
		try {
			return new TaskContextTable(database, dTables);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
		}

		return null;
	}
	
	/**
	 * Throws InstantiationException or SQLException from table setup. The database must be a
	 * DatabaseImpl because of the casts further down.
	 */
	public TaskContextTable(Database database, UpdateDetailsTable dTables) throws InstantiationException, SQLException  {
		super(database, TABLENAME);
//		table columns.
		super.append(new FieldImpl(this.getName(), "id", JDBCType.INTEGER, 0, 11, 0));		// INTEGER 
		super.append(new FieldImpl(this.getName(), "VS_rpt_name", JDBCType.VARCHAR, 255, 0, 0));								// VARCHAR(255) 
		super.append(new FieldImpl(this.getName(), "VI_tsk_type", JDBCType.INTEGER, 0, 0, 0));											// INTEGER 
		super.append(new FieldImpl(this.getName(), "VI_tsk_status", JDBCType.INTEGER, 0, 0, 0));											// INTEGER 
		
		super.append(new FieldImpl(this.getName(), "TS_tsk_submit", JDBCType.TIMESTAMP, 0, 0, 0));										// TIMESTAMP 
		super.append(new FieldImpl(this.getName(), "TS_eng_start", JDBCType.TIMESTAMP, 0, 0, 0));										// TIMESTAMP 
		super.append(new FieldImpl(this.getName(), "TS_eng_exits", JDBCType.TIMESTAMP, 0, 0, 0));										// TIMESTAMP 
		super.append(new FieldImpl(this.getName(), "TS_tsk_complete", JDBCType.TIMESTAMP, 0, 0, 0));									// TIMESTAMP 
		
		super.append(new FieldImpl(this.getName(), "TC_tsk_total", JDBCType.BIGINT, 0, 0, 0));								// BIGINT 
		super.append(new FieldImpl(this.getName(), "TC_tsk_waited", JDBCType.BIGINT, 0, 0, 0));								// BIGINT 
		super.append(new FieldImpl(this.getName(), "TC_eng_total", JDBCType.BIGINT, 0, 0, 0));								// BIGINT 
		super.append(new FieldImpl(this.getName(), "TC_eng_load", JDBCType.BIGINT, 0, 0, 0));								// BIGINT 
		super.append(new FieldImpl(this.getName(), "TC_eng_export", JDBCType.BIGINT, 0, 0, 0));												// BIGINT 
		super.append(new FieldImpl(this.getName(), "TC_eng_other", JDBCType.BIGINT, 0, 0, 0));		// BIGINT 
		super.append(new FieldImpl(this.getName(), "TC_tsk_other", JDBCType.BIGINT, 0, 0, 0));						// BIGINT 
		
		super.append(new FieldImpl(this.getName(), "NC_rpt_pages", JDBCType.BIGINT, 0, 0, 0));		// BIGINT 
		super.append(new FieldImpl(this.getName(), "NC_rpt_formats", JDBCType.BIGINT, 0, 0, 0));						// BIGINT 
		super.append(new FieldImpl(this.getName(), "NC_eng_concurrent", JDBCType.BIGINT, 0, 0, 0));			// BIGINT 
		super.append(new FieldImpl(this.getName(), "NC_que_length", JDBCType.BIGINT, 0, 0, 0));						// BIGINT 
		// Holds "DHTML", "Non-DHTML" or the Task_type a message carries, up to 16 characters.
		super.append(new FieldImpl(this.getName(), "Task_type", JDBCType.VARCHAR, 16, 0, 0));						// VARCHAR(16) 

		if (!database.tables().contains(this.getName())) {
			adapter.createTable(this);
		} else {
			// Integer.MIN_VALUE from the max query is treated as no rows and becomes -1. The
			// postfix increment passes the current maximum itself to setID: a max of 41 calls
			// setID with 41, and an empty table calls it with -1.
			int value = super.queryMaxValue("id", null, ParameterMetaInfo.EMPTY, false).intValue();
			if (value == Integer.MIN_VALUE) {
				value = -1;
			}
			adapter.setID(this, super.fields("id"), value++);
		}

		//append this table to database table list.
		((DatabaseImpl) database).append(this);
		((DatabaseImpl) database).appendProfileTable(this);
		
		//compatible with the older version.
		super.upgradeOldTable(database, dTables, OLD_TABLE, VERSION - 1);
	}
	
	protected void mergeOldTable(Table oldTable, int version) throws SQLException {
		// Each old row is inserted under its old id in this table's column order. Task_type is not
		// read from the old table; it is set to Non-DHTML.
		Recordset records = oldTable.query(oldTable.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
		while (records.next()) {
			FieldValue[] fvs = super.fields().values();
			
			fvs[0].setValue(records.fields("id").getValue());
			fvs[1].setValue(records.fields("VS_rpt_name").getValue());
			fvs[2].setValue(records.fields("VI_tsk_type").getValue());
			fvs[3].setValue(records.fields("VI_tsk_status").getValue());
			fvs[4].setValue(records.fields("TS_tsk_submit").getValue());
			fvs[5].setValue(records.fields("TS_eng_start").getValue());
			fvs[6].setValue(records.fields("TS_eng_exits").getValue());
			fvs[7].setValue(records.fields("TS_tsk_complete").getValue());
			fvs[8].setValue(records.fields("TC_tsk_total").getValue());
			fvs[9].setValue(records.fields("TC_tsk_waited").getValue());
			fvs[10].setValue(records.fields("TC_eng_total").getValue());
			fvs[11].setValue(records.fields("TC_eng_load").getValue());
			fvs[12].setValue(records.fields("TC_eng_export").getValue());
			fvs[13].setValue(records.fields("TC_eng_other").getValue());
			fvs[14].setValue(records.fields("TC_tsk_other").getValue());
			fvs[15].setValue(records.fields("NC_rpt_pages").getValue());
			fvs[16].setValue(records.fields("NC_rpt_formats").getValue());
			fvs[17].setValue(records.fields("NC_eng_concurrent").getValue());
			fvs[18].setValue(records.fields("NC_que_length").getValue());
			fvs[19].setValue("Non-DHTML");
			
			super.insert(fvs);
		}
		
		records.close();
	}

	/**
	 * Synchronized on the table, so concurrent callers take ids from the adapter one at a time.
	 * Returns -1 when the adapter throws, and collects would then write -1 as a row id.
	 */
	public synchronized int getID() {
		try {
			return adapter.getID(this, super.fields("id"));
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		
		return -1;
	}

}
