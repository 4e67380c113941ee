/*
 * Stand-in for the report engine's jet.connect.DbChar: a character column value.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;

public class DbChar extends DbValue {
	/** the description of a plain character column */
	public static final DbColDesc CHAR_DESC = new DbColDesc(null, Types.CHAR, 255, 0, 1);

	public String value;

	public DbChar() {
	}

	public DbChar(String s) {
		set(s);
	}

	public String get() {
		return value;
	}

	public void set(String s) {
		value = s;
		nullValue = s == null;
	}

	public void setNull() {
		super.setNull();
		value = null;
	}

	public int getSqlType() {
		return Types.CHAR;
	}

	public Object getObject() {
		return nullValue ? null : value;
	}

	public void setValue(String s) {
		set(s);
	}

	void write(DataOutput out) throws IOException {
		out.writeUTF(value);
	}

	void read(DataInput in) throws IOException {
		value = in.readUTF();
	}
}
