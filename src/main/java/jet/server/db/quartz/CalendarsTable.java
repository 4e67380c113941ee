/*
 * Declares table JR_QRTZ_CALENDARS with a 200-character name column and a LONGVARBINARY column. It
 * creates the table only if the database does not already list it, then registers it with the
 * database. newInstance logs any failure and returns null, so callers must check the result.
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

public class CalendarsTable extends TableImpl implements Table {

	public final static String TABLENAME = "JR_QRTZ_CALENDARS";

	final static String[]COLNAMES = new String[2];

	static{
		COLNAMES[0] = "CALENDAR_NAME";
		COLNAMES[1] = "CALENDAR";
	}

	public static CalendarsTable newInstance(Database database){
		try{
			return new CalendarsTable(database);
		} catch (Exception ex){
			ServiceLogger.logError(1640001, TABLENAME,
					1);
			ServiceLogger.logError(ex, 1);
		}
		return null;
	}

	private CalendarsTable(Database database) throws SQLException, InstantiationException{
		super(database, TABLENAME);

		super.append(new FieldImpl(getName(), COLNAMES[0], JDBCType.VARCHAR, 200, 9, 0));
		super.append(new FieldImpl(getName(), COLNAMES[1], JDBCType.LONGVARBINARY, 0, 1, 0));

		// Creation runs only when the name is absent, so an existing table is kept as it is.
		if (!database.tables().contains(super.getName())){
			adapter.createTable(this);
		}

		((DatabaseImpl)database).append(this);
	}

}
