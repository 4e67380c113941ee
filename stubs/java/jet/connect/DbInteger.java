/*
 * Stand-in for the report engine's jet.connect.DbInteger: a int column value.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;

public class DbInteger extends DbNumber {
	public int value;

	public DbInteger() {
	}

	public DbInteger(int v) {
		set(v);
	}

	public int get() {
		return value;
	}

	public void set(int v) {
		value = v;
		nullValue = false;
	}

	public int getSqlType() {
		return Types.INTEGER;
	}

	public Object getObject() {
		return nullValue ? null : Integer.valueOf(value);
	}

	public void setValue(String s) {
		set(Integer.parseInt(s.trim()));
	}

	void write(DataOutput out) throws IOException {
		out.writeInt(value);
	}

	void read(DataInput in) throws IOException {
		value = in.readInt();
	}
}
