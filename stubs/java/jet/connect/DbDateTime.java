/*
 * Stand-in for the report engine's jet.connect.DbDateTime: the base of the date, time and timestamp
 * column values; holds milliseconds since 1970.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.SimpleDateFormat;

public abstract class DbDateTime extends DbValue {
	public long value;

	public long get() {
		return value;
	}

	public void set(long v) {
		value = v;
		nullValue = false;
	}

	public java.util.Date toUtilDate() {
		return nullValue ? null : new java.util.Date(value);
	}

	public String toFormatString(String pattern) {
		return nullValue ? "" : new SimpleDateFormat(pattern).format(toUtilDate());
	}

	public void setValue(String s) {
		set(java.sql.Timestamp.valueOf(s.trim()).getTime());
	}

	void write(DataOutput out) throws IOException {
		out.writeLong(value);
	}

	void read(DataInput in) throws IOException {
		value = in.readLong();
	}
}
