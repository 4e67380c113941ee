/*
 * Declares table JR_QRTZ_CRON_TRIGGERS with trigger name and group, a cron expression of up to 120
 * characters and a time zone id of up to 80. newInstance builds it, creating the table when the
 * database lacks it and registering it with the database. Any failure is logged and null is
 * returned.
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

public class CronTriggersTable extends TableImpl implements Table {

	public final static String TABLENAME = "JR_QRTZ_CRON_TRIGGERS";

	final static String[]COLNAMES = new String[4];

	static{
		COLNAMES[0] = "TRIGGER_NAME";
		COLNAMES[1] = "TRIGGER_GROUP";
		COLNAMES[2] = "CRON_EXPRESSION";
		COLNAMES[3] = "TIME_ZONE_ID";
	}

	public static CronTriggersTable newInstance(Database database, TriggersTable trigger){
		try{
			return new CronTriggersTable(database, trigger);
		} catch (Exception ex){
			ServiceLogger.logError(1640001, TABLENAME,
					1);
			ServiceLogger.logError(ex, 1);
		}
		return null;
	}

	private CronTriggersTable(Database database, TriggersTable trigger) throws SQLException, InstantiationException{
		super(database, TABLENAME);

		// Name and group take the triggers table's name as an extra argument, so that table must
		// be built first. A null trigger throws here, and newInstance turns that into null.
		super.append(new FieldImpl(getName(), COLNAMES[0], JDBCType.VARCHAR, 200, 41, 0, trigger.getName()));
		super.append(new FieldImpl(getName(), COLNAMES[1], JDBCType.VARCHAR, 200, 41, 0, trigger.getName()));
		super.append(new FieldImpl(getName(), COLNAMES[2], JDBCType.VARCHAR, 120, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[3], JDBCType.VARCHAR, 80, 0, 0));

		if (!database.tables().contains(super.getName())){
			adapter.createTable(this);
		}

		((DatabaseImpl)database).append(this);
	}

}
