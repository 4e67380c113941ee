/*
 * Declares the single-column table JR_QRTZ_PAUSED_TRIGGER_GRPS holding trigger group names of up
 * to 200 characters. newInstance creates the table only when the database does not list it,
 * registers it with the database in either case, and returns null after logging any failure.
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

public class PausedTriggerGrpsTable extends TableImpl implements Table {

	public final static String TABLENAME = "JR_QRTZ_PAUSED_TRIGGER_GRPS";

	final static String[]COLNAMES = new String[1];

	static{
		COLNAMES[0] = "TRIGGER_GROUP";
	}

	public static PausedTriggerGrpsTable newInstance(Database database){
		try{
			return new PausedTriggerGrpsTable(database);
		} catch (Exception ex){
			ServiceLogger.logError(1640001, TABLENAME,
					1);
			ServiceLogger.logError(ex, 1);
		}
		return null;
	}

	private PausedTriggerGrpsTable(Database database) throws SQLException, InstantiationException{
		super(database, TABLENAME);

		super.append(new FieldImpl(getName(), COLNAMES[0], JDBCType.VARCHAR, 200, 9, 0));

		// Registration follows creation, so the table is appended even when it already existed.
		if (!database.tables().contains(super.getName())){
			adapter.createTable(this);
		}

		((DatabaseImpl)database).append(this);
	}

}
