/*
 * Stand-in for the report engine's jet.connect.DbTimestamp: a TIMESTAMP column value.
 */
package jet.connect;

import java.sql.Types;

public class DbTimestamp extends DbDateTime {
	public DbTimestamp() {
	}

	public DbTimestamp(java.sql.Timestamp v) {
		if (v != null)
			set(v.getTime());
	}

	public java.sql.Timestamp getTimestamp() {
		return nullValue ? null : new java.sql.Timestamp(value);
	}

	public int getSqlType() {
		return Types.TIMESTAMP;
	}

	public Object getObject() {
		return getTimestamp();
	}

	public String toString() {
		return nullValue ? "" : getTimestamp().toString();
	}
}
