/*
 * Stand-in for the report engine's jet.connect.DbTinyInt: a byte column value.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;

public class DbTinyInt extends DbNumber {
	public byte value;

	public DbTinyInt() {
	}

	public DbTinyInt(byte v) {
		set(v);
	}

	public byte get() {
		return value;
	}

	public void set(byte v) {
		value = v;
		nullValue = false;
	}

	public int getSqlType() {
		return Types.TINYINT;
	}

	public Object getObject() {
		return nullValue ? null : Byte.valueOf(value);
	}

	public void setValue(String s) {
		set(Byte.parseByte(s.trim()));
	}

	void write(DataOutput out) throws IOException {
		out.writeByte(value);
	}

	void read(DataInput in) throws IOException {
		value = in.readByte();
	}
}
