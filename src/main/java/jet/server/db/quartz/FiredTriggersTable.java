/*
 * Declares the twelve-column table JR_QRTZ_FIRED_TRIGGERS, one row per entry id. Each row records
 * trigger name and group, instance name, fired time, priority, state, job name and group, and bit
 * flags. newInstance creates the table when the database lacks it, registers it with the database,
 * and returns null after logging any failure. Unlike the cron and blob tables it takes no triggers
 * table, so its trigger columns are built without a reference name.
 */
package jet.server.db.quartz;

import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class FiredTriggersTable extends TableImpl implements Table {

	public final static String TABLENAME = "JR_QRTZ_FIRED_TRIGGERS";

	/**
	 * Twelve slots, filled by the static block below; the constructor appends them in this index
	 * order.
	 */
	final static String[]COLNAMES = new String[12];

	static{
		COLNAMES[0] = "ENTRY_ID";
		COLNAMES[1] = "TRIGGER_NAME";
		COLNAMES[2] = "TRIGGER_GROUP";
		COLNAMES[3] = "IS_VOLATILE";
		COLNAMES[4] = "INSTANCE_NAME";
		COLNAMES[5] = "FIRED_TIME";
		COLNAMES[6] = "PRIORITY";
		COLNAMES[7] = "STATE";
		COLNAMES[8] = "JOB_NAME";
		COLNAMES[9] = "JOB_GROUP";
		COLNAMES[10] = "IS_STATEFUL";
		COLNAMES[11] = "REQUESTS_RECOVERY";
	}

	public static FiredTriggersTable newInstance(Database database){
		try{
			return new FiredTriggersTable(database);
		} catch (Exception ex){
			ServiceLogger.logError(1640001, TABLENAME,
					1);
			ServiceLogger.logError(ex, 1);
		}
		return null;
	}

	private FiredTriggersTable(Database database) throws SQLException, InstantiationException{
		super(database, TABLENAME);

		super.append(new FieldImpl(getName(), COLNAMES[0], JDBCType.VARCHAR, 95, 9, 0));
		super.append(new FieldImpl(getName(), COLNAMES[1], JDBCType.VARCHAR, 200, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[2], JDBCType.VARCHAR, 200, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[3], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[4], JDBCType.VARCHAR, 200, 1, 0));
		// FIRED_TIME is a BIGINT and the only numeric column here declared with a nonzero size,
		// 13.
		super.append(new FieldImpl(getName(), COLNAMES[5], JDBCType.BIGINT, 13, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[6], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[7], JDBCType.VARCHAR, 16, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[8], JDBCType.VARCHAR, 200, 0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[9], JDBCType.VARCHAR, 200, 0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[10], JDBCType.BIT, 0, 0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[11], JDBCType.BIT, 0, 0, 0));

		if (!database.tables().contains(super.getName())){
			adapter.createTable(this);
		}

		((DatabaseImpl)database).append(this);
	}

}
