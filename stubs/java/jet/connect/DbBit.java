/*
 * Stand-in for the report engine's jet.connect.DbBit: a boolean column value.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;

public class DbBit extends DbValue {
	public boolean value;

	public DbBit() {
	}

	public DbBit(boolean b) {
		set(b);
	}

	public boolean get() {
		return value;
	}

	public void set(boolean b) {
		value = b;
		nullValue = false;
	}

	public int getSqlType() {
		return Types.BIT;
	}

	public Object getObject() {
		return nullValue ? null : Boolean.valueOf(value);
	}

	public void setValue(String s) {
		set(Boolean.valueOf(s.trim()).booleanValue());
	}

	void write(DataOutput out) throws IOException {
		out.writeBoolean(value);
	}

	void read(DataInput in) throws IOException {
		value = in.readBoolean();
	}
}
