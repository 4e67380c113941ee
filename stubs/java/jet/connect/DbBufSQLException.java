/*
 * Stand-in for the report engine's jet.connect.DbBufSQLException: an error of a row buffer.
 */
package jet.connect;

import java.sql.SQLException;

public class DbBufSQLException extends SQLException {
	public DbBufSQLException(String msg) {
		super(msg);
	}
}
