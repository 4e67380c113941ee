/*
 * Stand-in for the report engine's jet.connect.DbDate: a DATE column value.
 */
package jet.connect;

import java.sql.Types;

public class DbDate extends DbDateTime {
	public DbDate() {
	}

	public DbDate(java.sql.Date v) {
		if (v != null)
			set(v.getTime());
	}

	public java.sql.Date getDate() {
		return nullValue ? null : new java.sql.Date(value);
	}

	public void setValue(String s) {
		set(java.sql.Date.valueOf(s.trim()).getTime());
	}

	public int getSqlType() {
		return Types.DATE;
	}

	public Object getObject() {
		return getDate();
	}

	public String toString() {
		return nullValue ? "" : getDate().toString();
	}
}
