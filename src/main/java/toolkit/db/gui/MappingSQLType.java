package toolkit.db.gui;

import java.sql.Types;

/**
 * Maps the parameter type names (String, Integer, Number, Decimal, Currency, Boolean, Date, Time,
 * DateTime) to java.sql.Types and back. Decimal and Currency merge into DECIMAL.
 */
public class MappingSQLType {
	public static int mergeParamTypeToSQLType(String type) {
		// Null and unknown names fall back to VARCHAR. Matching ignores case and surrounding
		// blanks.
		if (type == null)
			return Types.VARCHAR;
		type = type.trim();
		// Integer maps to BIGINT, which mapSQLTypeToString turns back into Integer. Currency comes
		// back as Decimal.
		if (type.equalsIgnoreCase("Integer"))
			return Types.BIGINT;
		if (type.equalsIgnoreCase("Number"))
			return Types.DOUBLE;
		if (type.equalsIgnoreCase("Decimal") || type.equalsIgnoreCase("Currency"))
			return Types.DECIMAL;
		if (type.equalsIgnoreCase("Boolean"))
			return Types.BIT;
		if (type.equalsIgnoreCase("Date"))
			return Types.DATE;
		if (type.equalsIgnoreCase("Time"))
			return Types.TIME;
		if (type.equalsIgnoreCase("DateTime"))
			return Types.TIMESTAMP;
		return Types.VARCHAR;
	}

	public static String mapSQLTypeToString(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return "Integer";
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return "Number";
		case Types.DECIMAL:
		case Types.NUMERIC:
			return "Decimal";
		case Types.BIT:
		case Types.BOOLEAN:
			return "Boolean";
		case Types.DATE:
			return "Date";
		case Types.TIME:
			return "Time";
		case Types.TIMESTAMP:
			return "DateTime";
		// Every type not listed, such as CHAR or BLOB, is shown as String.
		default:
			return "String";
		}
	}
}
