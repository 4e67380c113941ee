/*
 * Stand-in for the report engine's jet.connect.DbDouble: a double column value.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;

public class DbDouble extends DbNumber {
	public double value;

	public DbDouble() {
	}

	public DbDouble(double v) {
		set(v);
	}

	public double get() {
		return value;
	}

	public void set(double v) {
		value = v;
		nullValue = false;
	}

	public int getSqlType() {
		return Types.DOUBLE;
	}

	public Object getObject() {
		return nullValue ? null : Double.valueOf(value);
	}

	public void setValue(String s) {
		set(Double.parseDouble(s.trim()));
	}

	void write(DataOutput out) throws IOException {
		out.writeDouble(value);
	}

	void read(DataInput in) throws IOException {
		value = in.readDouble();
	}
}
