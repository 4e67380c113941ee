/*
 * Work run inside a lock, given the transaction's connection to use.
 */
package jet.server.db.core.trans;

import java.sql.Connection;
import java.sql.SQLException;

public interface ExecuteCallback {
	
	Object execute(Connection con) throws SQLException;

}
