/*
 * Defines the trigger-listener table, which links a trigger's name and group to a listener name.
 * The static factory turns construction errors into a logged null return, and the constructor
 * needs the triggers table first because both key columns carry its name.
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

public class TriggerListenersTable extends TableImpl implements Table
{
	public static final String TABLENAME = "JR_QRTZ_TRIGGER_LISTENERS";
	static final String[] COLNAMES	= new String[3];

	static 
	{
		COLNAMES[0] = "TRIGGER_NAME";
		COLNAMES[1] = "TRIGGER_GROUP";
		COLNAMES[2] = "TRIGGER_LISTENER";
	}

	public static TriggerListenersTable newInstance(Database db, TriggersTable jr_qrtz_triggers)
	{
		TriggerListenersTable table = null;
		
		try
		{
			table = new TriggerListenersTable(db, jr_qrtz_triggers);
		}
		catch (Exception ex)
		{
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(ex, 1);			
		}
		return table;
	}
	
	private TriggerListenersTable(Database db, TriggersTable jr_qrtz_triggers) throws SQLException, InstantiationException
	{
		super(db, TABLENAME);
		super.append(new FieldImpl(getName(), COLNAMES[0], JDBCType.VARCHAR, 200, 41, 0, jr_qrtz_triggers.getName()));
		super.append(new FieldImpl(getName(), COLNAMES[1], JDBCType.VARCHAR, 200, 41, 0, jr_qrtz_triggers.getName()));
		super.append(new FieldImpl(getName(), COLNAMES[2], JDBCType.VARCHAR, 200, 9, 0));
		// All columns are appended before this check so createTable receives the complete
		// definition. If the table already exists nothing is altered, and it is still appended to
		// the database.
		if (!db.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) db).append(this);
	}

}
