/*
 * Stand-in for the report engine's jet.connect.DbBinary: a binary column value.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;

public class DbBinary extends DbValue {
	public byte[] value;

	public DbBinary() {
	}

	public DbBinary(byte[] v) {
		set(v);
	}

	public byte[] get() {
		return value;
	}

	public void set(byte[] v) {
		value = v;
		nullValue = v == null;
	}

	public void setNull() {
		super.setNull();
		value = null;
	}

	public int getSqlType() {
		return Types.BINARY;
	}

	public Object getObject() {
		return nullValue ? null : value;
	}

	public String toString() {
		return nullValue ? "" : new String(value);
	}

	public void setValue(String s) {
		set(s.getBytes());
	}

	void write(DataOutput out) throws IOException {
		out.writeInt(value.length);
		out.write(value);
	}

	void read(DataInput in) throws IOException {
		value = new byte[in.readInt()];
		in.readFully(value);
	}
}
