/*
 * Builds a one-column table for the given database and creates it through the adapter when the
 * database does not list it yet. It then registers the table with the DatabaseImpl.
 */
package jet.server.db.core;

import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;

public class DualTable extends TableImpl {
	
	public static final String TABLE_NAME = "TBL_DUAL_MIREVO";
	
	public DualTable(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		
		// The column is added before createTable, so the created table includes it.
		super.append(new FieldImpl(this.getName(), "DUAL_COL", JDBCType.BIT, 0, 1, 0));
		
		if ( !database.tables().contains(this.getName()) ) {
			adapter.createTable(this);
		}
		
		// Because of this cast the constructor works only with a DatabaseImpl; any other Database
		// implementation throws ClassCastException.
		final DatabaseImpl db = ((DatabaseImpl)database);
		db.append(this);
		db.appendProfileTable(this);
		db.appendSystemTable(this);
	}

}
