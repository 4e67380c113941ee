/*
 * Stand-in for the report engine's jet.connect.DbDecimal: a decimal column value.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;

public class DbDecimal extends DbNumber {
	public BigDecimal value;

	public DbDecimal() {
	}

	public DbDecimal(BigDecimal v) {
		set(v);
	}

	public BigDecimal get() {
		return value;
	}

	public void set(BigDecimal v) {
		value = v;
		nullValue = v == null;
	}

	public void set(double v) {
		set(BigDecimal.valueOf(v));
	}

	public void setNull() {
		super.setNull();
		value = null;
	}

	public int getSqlType() {
		return Types.DECIMAL;
	}

	public Object getObject() {
		return nullValue ? null : value;
	}

	public void setValue(String s) {
		set(new BigDecimal(s.trim()));
	}

	void write(DataOutput out) throws IOException {
		out.writeUTF(value.toString());
	}

	void read(DataInput in) throws IOException {
		value = new BigDecimal(in.readUTF());
	}
}
