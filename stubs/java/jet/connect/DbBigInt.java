/*
 * Stand-in for the report engine's jet.connect.DbBigInt: a long column value.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;

public class DbBigInt extends DbNumber {
	public long value;

	public DbBigInt() {
	}

	public DbBigInt(long v) {
		set(v);
	}

	public long get() {
		return value;
	}

	public void set(long v) {
		value = v;
		nullValue = false;
	}

	public int getSqlType() {
		return Types.BIGINT;
	}

	public Object getObject() {
		return nullValue ? null : Long.valueOf(value);
	}

	public void setValue(String s) {
		set(Long.parseLong(s.trim()));
	}

	void write(DataOutput out) throws IOException {
		out.writeLong(value);
	}

	void read(DataInput in) throws IOException {
		value = in.readLong();
	}
}
