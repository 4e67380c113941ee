/*
 * Stand-in for the report engine's jet.connect.DbReal: a float column value.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;

public class DbReal extends DbNumber {
	public float value;

	public DbReal() {
	}

	public DbReal(float v) {
		set(v);
	}

	public float get() {
		return value;
	}

	public void set(float v) {
		value = v;
		nullValue = false;
	}

	public int getSqlType() {
		return Types.REAL;
	}

	public Object getObject() {
		return nullValue ? null : Float.valueOf(value);
	}

	public void setValue(String s) {
		set(Float.parseFloat(s.trim()));
	}

	void write(DataOutput out) throws IOException {
		out.writeFloat(value);
	}

	void read(DataInput in) throws IOException {
		value = in.readFloat();
	}
}
