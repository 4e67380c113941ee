/*
 * Stand-in for the report engine's jet.connect.Record: one row of column values.
 */
package jet.connect;

import java.sql.SQLException;

public interface Record {
	DbValue[] getValueArray();

	/** the value of the named column, null when there is none */
	DbValue getCell(String colName);

	int getRecordIndex();

	void setRecordIndex(int index);

	void update() throws SQLException;
}
