/*
 * Stand-in for the report engine's jet.connect.Record: one row of column values.
 */
package jet.connect;

import java.sql.SQLException;

public interface Record {
	DbValue[] getValueArray();

	int getRecordIndex();

	void setRecordIndex(int index);

	void update() throws SQLException;
}
