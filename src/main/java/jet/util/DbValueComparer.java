package jet.util;

import java.io.Serializable;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * A condition "column operator value" on a record: the record's value of the named column is
 * compared with value by operator (EQ, NE, LT, LE, GT, GE).
 */
public class DbValueComparer implements Serializable {
	public static final int EQ = 0;
	public static final int NE = 1;
	public static final int LT = 2;
	public static final int LE = 3;
	public static final int GT = 4;
	public static final int GE = 5;

	private static final String[] NAMES = { "=", "<>", "<", "<=", ">", ">=" };

	public String columnName;
	public DbValue value;
	public int operator = EQ;

	public DbValueComparer() {
	}

	public String getColumnName() {
		return columnName;
	}

	public DbValue getValue() {
		return value;
	}

	public String getValueString() {
		return value == null ? null : value.toString();
	}

	/** The operator code of an operator written with the column on its left ("=", "<>", "!=", "<" …), -1 when unknown. */
	public static int getOperatorForNameLeft(String name) {
		if (name == null)
			return -1;
		name = name.trim();
		if (name.equals("==") )
			return EQ;
		if (name.equals("!="))
			return NE;
		for (int i = 0; i < NAMES.length; i++)
			if (NAMES[i].equals(name))
				return i;
		return -1;
	}

	/** True when the record's value of the column stands in the operator's relation to value. */
	public boolean compare(Record rc) {
		DbValue[] values = rc.getValueArray();
		DbValue v = null;
		for (int i = 0; values != null && i < values.length; i++) {
			if (values[i] != null && values[i].getColDesc() != null
					&& values[i].getColDesc().getColName().equalsIgnoreCase(columnName)) {
				v = values[i];
				break;
			}
		}
		if (v == null)
			return false;
		int c = v.compareTo(value);
		switch (operator) {
		case EQ: return c == 0;
		case NE: return c != 0;
		case LT: return c < 0;
		case LE: return c <= 0;
		case GT: return c > 0;
		case GE: return c >= 0;
		}
		return false;
	}
}
