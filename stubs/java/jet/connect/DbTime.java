/*
 * Stand-in for the report engine's jet.connect.DbTime: a TIME column value.
 */
package jet.connect;

import java.sql.Types;

public class DbTime extends DbDateTime {
	public DbTime() {
	}

	public DbTime(java.sql.Time v) {
		if (v != null)
			set(v.getTime());
	}

	public java.sql.Time getTime() {
		return nullValue ? null : new java.sql.Time(value);
	}

	public void setValue(String s) {
		set(java.sql.Time.valueOf(s.trim()).getTime());
	}

	public int getSqlType() {
		return Types.TIME;
	}

	public Object getObject() {
		return getTime();
	}

	public String toString() {
		return nullValue ? "" : getTime().toString();
	}
}
