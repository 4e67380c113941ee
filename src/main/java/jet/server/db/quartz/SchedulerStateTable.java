/*
 * Defines the scheduler-state table, with an instance-name text column and two numeric check-in
 * columns, and makes sure it exists and is registered with the database. The private constructor
 * builds the columns, creates the table only when the database does not list it, then registers
 * it.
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

public class SchedulerStateTable extends TableImpl implements Table
{
	public static final String TABLENAME = "JR_QRTZ_SCHEDULER_STATE";
	static final String[] COLNAMES	= new String[3];

	static 
	{
		COLNAMES[0] = "INSTANCE_NAME";
		COLNAMES[1] = "LAST_CHECKIN_TIME";
		COLNAMES[2] = "CHECKIN_INTERVAL";
	}

	public static SchedulerStateTable newInstance(Database db)
	{
		SchedulerStateTable table = null;
		
		try
		{
			table = new SchedulerStateTable(db);
		}
		catch (Exception ex)
		{
			// Any failure, including a ClassCastException when db is not a DatabaseImpl, is logged
			// twice and becomes a null return, so callers must null-check.
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(ex, 1);			
		}
		return table;
	}
	
	private SchedulerStateTable(Database db) throws SQLException, InstantiationException
	{
		super(db, TABLENAME);
		super.append(new FieldImpl(getName(), COLNAMES[0], JDBCType.VARCHAR, 200, 9, 0));
		super.append(new FieldImpl(getName(), COLNAMES[1], JDBCType.BIGINT, 13, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[2], JDBCType.BIGINT, 13, 1, 0));
		if (!db.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) db).append(this);
	}
}
