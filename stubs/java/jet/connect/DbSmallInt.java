/*
 * Stand-in for the report engine's jet.connect.DbSmallInt: a short column value.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;

public class DbSmallInt extends DbNumber {
	public short value;

	public DbSmallInt() {
	}

	public DbSmallInt(short v) {
		set(v);
	}

	public short get() {
		return value;
	}

	public void set(short v) {
		value = v;
		nullValue = false;
	}

	public int getSqlType() {
		return Types.SMALLINT;
	}

	public Object getObject() {
		return nullValue ? null : Short.valueOf(value);
	}

	public void setValue(String s) {
		set(Short.parseShort(s.trim()));
	}

	void write(DataOutput out) throws IOException {
		out.writeShort(value);
	}

	void read(DataInput in) throws IOException {
		value = in.readShort();
	}
}
