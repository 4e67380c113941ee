/*
 * Defines the simple-trigger table, whose rows add a repeat count, a repeat interval and a fire
 * count to a trigger found by name and group. newInstance wraps the private constructor, which
 * needs the triggers table already built because its name is attached to both key columns. The
 * table is created only if the database does not list it, and it is registered with the database
 * in either case.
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

public class SimpleTriggersTable extends TableImpl implements Table
{
	public static final String TABLENAME = "JR_QRTZ_SIMPLE_TRIGGERS";
	static final String[] COLNAMES	= new String[5];

	static 
	{
		COLNAMES[0] = "TRIGGER_NAME";
		COLNAMES[1] = "TRIGGER_GROUP";
		COLNAMES[2] = "REPEAT_COUNT";
		COLNAMES[3] = "REPEAT_INTERVAL";
		COLNAMES[4] = "TIMES_TRIGGERED";
	}

	public static SimpleTriggersTable newInstance(Database db, TriggersTable jr_qrtz_triggers)
	{
		SimpleTriggersTable table = null;
		
		try
		{
			table = new SimpleTriggersTable(db, jr_qrtz_triggers);
		}
		catch (Exception ex)
		{
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(ex, 1);			
		}
		return table;
	}
	
	private SimpleTriggersTable(Database db, TriggersTable jr_qrtz_triggers) throws SQLException, InstantiationException
	{
		super(db, TABLENAME);
		// A null jr_qrtz_triggers throws NullPointerException here, and newInstance catches it,
		// logs it and returns null.
		super.append(new FieldImpl(getName(), COLNAMES[0], JDBCType.VARCHAR, 200, 41, 0, jr_qrtz_triggers.getName()));
		super.append(new FieldImpl(getName(), COLNAMES[1], JDBCType.VARCHAR, 200, 41, 0, jr_qrtz_triggers.getName()));
		super.append(new FieldImpl(getName(), COLNAMES[2], JDBCType.BIGINT, 7, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[3], JDBCType.BIGINT, 12, 1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[4], JDBCType.BIGINT, 7, 1, 0));
		if (!db.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) db).append(this);
	}

}
