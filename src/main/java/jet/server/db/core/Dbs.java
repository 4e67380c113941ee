/*
 * Static helpers that build qualified table names and bind values to a PreparedStatement from a
 * ParameterMetaInfo. setParameterMetaInfo walks parameters 1 to n. For each one it first replaces
 * or nulls an absent value, then hands it to the JDBC setter its declared type needs, mostly by
 * parsing its toString() form. setNullParameter is the shared fallback for values that cannot be
 * bound.
 */
package jet.server.db.core;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import jet.server.log.ServiceLogger;

/**
 * The class is used to collect static common database methods. All the methods
 * are static methods.
 * 
 * 
 */
public class Dbs {

	/**
	 * Only the table part is upper-cased; the schema is trimmed but keeps its case, e.g. (" app ",
	 * "users") gives "app.USERS" and (null, "users") gives "USERS".
	 */
	public static String fullTableName(String schemaName, String tableName) {
		String tblName = tableName.toUpperCase();
		if (schemaName != null && schemaName.trim().length() > 0) {
			tblName = schemaName.trim() + "." + tblName;
		}
		return tblName;
	}

	public static void setParameterMetaInfo(
			PreparedStatement preparedStatement, ParameterMetaInfo paras)
			throws SQLException {
		if (paras == null ) {
			ServiceLogger.logDebug("setParameterMetaInfo: the paras is null.");
			return;
		}
		int paraCount = paras.getParameterCount();
		if (paraCount == 0) {
			// The shared EMPTY instance is the expected no-parameter case, so only some other
			// zero-count object is logged.
			if (paras != ParameterMetaInfo.EMPTY) {
				ServiceLogger.logDebug("setParameterMetaInfo: warn, the paras is empty.");
			}
			return;
		}
		for (int i = 1; i <= paraCount; i++) {
			int paramType = paras.getParameterMode(i);
			int sqlType = paras.getJDBCType(i);
			Object value = paras.getValue(i);
			if (value == null) {
				// Absent character values become a single space and absent booleans become FALSE;
				// both then run through the conversion below, where FALSE binds as 0. Absent
				// values of all other types are bound as SQL NULL.
				switch ( sqlType ) {
					case Types.VARCHAR :
					case Types.LONGVARCHAR :
					case Types.CHAR :
						value = " ";
						break;
					case Types.BIT :
					case Types.BOOLEAN :
						value = Boolean.FALSE;
						break;
					case Types.FLOAT :
					case Types.TIMESTAMP :
					case Types.DATE :
					case Types.BLOB :
					case Types.CLOB :
					default :
						break;
				}
				if (value == null) {
					setNullParameter(preparedStatement, i, sqlType);
					continue;
				}
			}
			// parameter mode 4 is passed through unconverted
			if (paramType == 4) {
				preparedStatement.setObject(i, value);
				continue;
			}
			// Numeric types are parsed from value.toString(), so a String "12" and an Integer 12
			// bind alike for INTEGER; text that does not parse throws NumberFormatException and
			// stops binding of the remaining parameters.
			switch (sqlType) {
				case Types.VARCHAR :
				case Types.LONGVARCHAR :
				case Types.CHAR :
					preparedStatement.setString(i, value.toString());
					break;
				case Types.TIMESTAMP :
					preparedStatement.setTimestamp(i, (Timestamp)value);
					break;
				case Types.DATE :
					preparedStatement.setDate(i, (Date)value);
					break;
				case Types.TIME :
					preparedStatement.setTime(i, (Time)value);
					break;
				case Types.NUMERIC :
				case Types.DECIMAL :
					preparedStatement.setBigDecimal(i, new BigDecimal(value.toString()));
					break;
				case Types.INTEGER :
					preparedStatement.setInt(i, Integer.parseInt(value.toString()));
					break;
				case Types.SMALLINT :
					preparedStatement.setShort(i, Short.parseShort(value.toString()));
					break;
				case Types.TINYINT :
					preparedStatement.setShort(i, Short.parseShort(value.toString()));
					break;
				case Types.FLOAT :
					preparedStatement.setDouble(i, Double.parseDouble(value.toString()));
					break;
				case Types.REAL :
					// REAL is parsed as a float and then widened to double, so "0.1" binds as
					// 0.10000000149011612, not as the double 0.1.
					preparedStatement.setDouble(i, Float.parseFloat(value.toString()));
					break;
				case Types.DOUBLE :
					preparedStatement.setDouble(i, Double.parseDouble(value.toString()));
					break;
				case Types.BIT :
				case Types.BOOLEAN :
					// Booleans are bound as a short 1 or 0; Boolean.parseBoolean gives true only
					// for "true" in any letter case, so "yes" or "1" binds 0.
					preparedStatement.setShort(i, (short)(Boolean.parseBoolean(value.toString()) ? 1 : 0));
					break;
				case Types.BIGINT :
					preparedStatement.setLong(i, Long.parseLong(value.toString()));
					break;
				case Types.BLOB :
					// Each large-object branch accepts only the Java types it lists and binds NULL
					// for any other value instead of failing.
					if (value instanceof InputStream) {
						// No length is given, so the driver reads the stream to its end.
						preparedStatement.setBinaryStream(i, (InputStream) value);
					} else if (value instanceof byte[]) {
						preparedStatement.setBytes(i, (byte[]) value);
					} else if (value instanceof Blob){
						preparedStatement.setBlob(i, (Blob) value);
					}else {
						setNullParameter(preparedStatement, i, sqlType);
					}
					break;
				case Types.BINARY :
				case Types.VARBINARY :
				case Types.LONGVARBINARY :
					if (value instanceof InputStream) {
						preparedStatement.setBinaryStream(i, (InputStream) value);
					} else if (value instanceof byte[]) {
						preparedStatement.setBytes(i, (byte[]) value);
					}else {
						setNullParameter(preparedStatement, i, sqlType);
					}
					break;
				case Types.CLOB :
					if (value instanceof String) {
						preparedStatement.setString(i, (String)value);
					} else if (value instanceof InputStream) {
						preparedStatement.setAsciiStream(i, (InputStream) value);
					} else if (value instanceof Reader) {
						// No length is given, so the driver reads the Reader to its end.
						preparedStatement.setCharacterStream(i, (Reader) value);
					} else if (value instanceof Clob){
						preparedStatement.setClob(i, (Clob)value);
					}else {
						setNullParameter(preparedStatement, i, sqlType);
					}
					break;
				default:
					ServiceLogger.logDebug("setParameterMetaInfo: warn, unknown datatype: "+sqlType+" ("+paras.getName(i)+")");
					setNullParameter(preparedStatement, i, sqlType);
					break;
			}
		}
	}

	private static void setNullParameter(PreparedStatement preparedStatement,
			int i, int sqlType) throws SQLException {
		// java.sql.Types puts BLOB (2004) and CLOB (2005) above OTHER (1111), so their nulls are
		// sent as BINARY, while common types such as VARCHAR (12) keep their own code.
		if ( sqlType < Types.OTHER ) {
			preparedStatement.setNull(i, sqlType);
		} else {
			preparedStatement.setNull(i, Types.BINARY);
		}
	}

}
