/*
 * Stand-in for the report engine's jet.connect.DbValue: one typed column value that holds, compares
 * and hands back a real value (the server's records and file tables keep their data in these).
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Types;

public abstract class DbValue implements Cloneable, Comparable, Serializable, jet.parameter.UserInput {
	protected DbColDesc colDesc;
	protected boolean nullValue = true;

	public boolean isNull() {
		return nullValue;
	}

	public void setNull() {
		nullValue = true;
	}

	public abstract int getSqlType();

	/** the value as a Java object, null when null */
	public abstract Object getObject();

	/** sets the value from its text form */
	public abstract void setValue(String s);

	/** takes the value of v (of the same kind), or its text form otherwise */
	public void set(DbValue v) {
		if (v == null || v.isNull())
			setNull();
		else if (v.getClass() == getClass()) {
			try {
				java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
				v.write(new java.io.DataOutputStream(b));
				read(new java.io.DataInputStream(new java.io.ByteArrayInputStream(b.toByteArray())));
				nullValue = false;
			} catch (IOException e) {
				throw new IllegalStateException(e.toString());
			}
		} else
			setValue(v.toString());
	}

	abstract void write(DataOutput out) throws IOException;

	abstract void read(DataInput in) throws IOException;

	public DbColDesc getColDesc() {
		return colDesc;
	}

	public void setColDesc(DbColDesc colDesc) {
		this.colDesc = colDesc;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public int compareTo(Object o) {
		Object a = getObject();
		Object b = o instanceof DbValue ? ((DbValue) o).getObject() : o;
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		if (a instanceof byte[])
			return java.util.Arrays.compare((byte[]) a, (byte[]) b);
		return ((Comparable) a).compareTo(b);
	}

	public boolean equals(Object o) {
		return o instanceof DbValue && compareTo(o) == 0;
	}

	public int hashCode() {
		Object v = getObject();
		return v == null ? 0 : v instanceof byte[] ? java.util.Arrays.hashCode((byte[]) v) : v.hashCode();
	}

	public String toString() {
		Object v = getObject();
		return v == null ? "" : String.valueOf(v);
	}

	/** as a parameter's input: the value's text, never an expression */
	public String getUserInput() {
		return isNull() ? null : toString();
	}

	public boolean isExpression() {
		return false;
	}

	public String getExpressionName() {
		return null;
	}

	public java.util.Date getSelectedDate() {
		Object v = getObject();
		return v instanceof java.util.Date ? (java.util.Date) v : null;
	}

	public static DbValue makeDbValue(DbColDesc desc) {
		DbValue v = makeDbValue(desc.getSqlType());
		v.setColDesc(desc);
		return v;
	}

	public static DbValue makeDbValue(int sqlType) {
		switch (sqlType) {
		case Types.BIT:
		case Types.BOOLEAN:
			return new DbBit();
		case Types.TINYINT:
			return new DbTinyInt();
		case Types.SMALLINT:
			return new DbSmallInt();
		case Types.INTEGER:
			return new DbInteger();
		case Types.BIGINT:
			return new DbBigInt();
		case Types.REAL:
			return new DbReal();
		case Types.FLOAT:
		case Types.DOUBLE:
			return new DbDouble();
		case Types.DECIMAL:
		case Types.NUMERIC:
			return new DbDecimal();
		case Types.DATE:
			return new DbDate();
		case Types.TIME:
			return new DbTime();
		case Types.TIMESTAMP:
			return new DbTimestamp();
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.LONGVARCHAR:
		case Types.BLOB:
			return new DbBinary();
		default:
			return new DbChar();
		}
	}
}
