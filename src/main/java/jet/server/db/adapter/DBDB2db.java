/*
 * Adapts the shared DB base class to DB2 SQL, building CREATE TABLE, DROP TABLE and SELECT
 * statements and handing them to the inherited execute and executeQuery methods.
 * buildColumnDefinitions maps each field's JDBC type to a DB2 column type and appends key, unique
 * and foreign-key clauses, which getDdlSQL wraps and may place in a tablespace. valueToString
 * writes field values as SQL literals, drawing new identity values from getID and writing byte
 * arrays as hex. The current time comes from the database server, with the inherited method as
 * fallback.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;

public final class DBDB2db extends DB implements DBAdapter {

	@Override
	public String getDefaultSchema(String schema, Connection con) {
		// Upper-cases the schema name from the inherited lookup, so app becomes APP, the form DB2
		// gives unquoted identifiers.
		return super.getDefaultSchema(schema, con).toUpperCase();
	}

	/**
	 * Produces the statement without running it. A NOT NULL INTEGER key id and a unique CHAR code
	 * of size 0, with tablespace property ts1 and an empty string from getForeignKeyString, give
	 * CREATE TABLE t(id INTEGER NOT NULL,code CHAR(1), PRIMARY KEY(id), UNIQUE(code)) IN ts1.
	 */
	@Override
	public String getDdlSQL(Table table) {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("CREATE TABLE ").append(table.getName());
		String sql = buildColumnDefinitions(table.fields().toArray());

		// buildColumnDefinitions has already dropped one trailing comma; this drops one more if present.
		if (sql.charAt(sql.length() - 1) == ',') {
			sql = sql.substring(0, sql.length() - 1);
		}

		stringbuffer.append("(").append(sql).append(")");

		String tablespace = table.getProperty("tablespace");

		if (tablespace != null)
			stringbuffer.append(" IN " + tablespace);

		return stringbuffer.toString();
	}

	/**
	 * As in the Access adapter, the identity entry is cleared before DROP TABLE runs, so it is
	 * gone even if the drop fails.
	 */
	@Override
	public boolean dropTable(Table table) throws SQLException {
		if (idGen != null) {
			idGen.deleteIdentity(table, null);
		}

		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("DROP TABLE ").append(table.getName());

		return super.execute(stringbuffer.substring(0));
	}

	/**
	 * Matches the Access builder: calculating codes 0 to 5 pick a plain column or COUNT, SUM, AVG,
	 * MAX or MIN, aliases follow differing display names, tables are comma-joined, and i and j go
	 * to executeQuery unchanged.
	 */
	@Override
	public Recordset select(Field afield[], Table atable[], String s, ParameterMetaInfo parameterinfo, boolean flag,
			int i, int j) throws SQLException {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("SELECT ").append(flag ? "DISTINCT " : "");
		int k = afield.length;
		int l = k - 1;
		for (int i1 = 0; i1 < k; i1++) {
			Field f = afield[i1];
			switch (f.getCalculating()) {
				case 0:
					stringbuffer.append(f.getFullyQualifiedName());
					break;

				case 1:
					stringbuffer.append("COUNT(").append(f.getFullyQualifiedName()).append(")");
					break;

				case 2:
					stringbuffer.append("SUM(").append(f.getFullyQualifiedName()).append(")");
					break;

				case 3:
					stringbuffer.append("AVG(").append(f.getFullyQualifiedName()).append(")");
					break;

				case 4:
					stringbuffer.append("MAX(").append(f.getFullyQualifiedName()).append(")");
					break;

				case 5:
					stringbuffer.append("MIN(").append(f.getFullyQualifiedName()).append(")");
					break;

				default:
					break;
			}

			if (!f.getDispName().equals(f.getName())) {
				stringbuffer.append(" AS ").append(f.getDispName());
			}

			if (i1 < l) {
				stringbuffer.append(",");
			}
		}

		stringbuffer.append(" FROM ");
		int m = atable.length;
		l = m - 1;
		for (k = 0; k < m; k++) {
			stringbuffer.append(atable[k].getName());
			if (k < l) {
				stringbuffer.append(",");
			}
		}

		stringbuffer.append(sqlWhere(s));
		return super.executeQuery(afield, stringbuffer.toString(), parameterinfo, i, j);
	}

	/**
	 * Returns only the text appended from ind0 onward, while buff keeps it as part of the
	 * statement.
	 */
	@Override
	protected String valueToString(StringBuffer buff, Table table, FieldValue fv) {
		int ind0 = buff.length();

		JDBCType jtype = fv.getJDBCType();
		Object fvalue = fv.getValue();
		if (fv.isIdentity()) {
			// A null identity gets a new id from getID. If that throws, the error is rethrown.
			if (fvalue == null) {
				int id = 0;
				try {
					id = this.getID(table, table.fields(fv.getName()));
				} catch (SQLException ex) {
					throw new RuntimeException(ex);
				}
				buff.append(id);
			} else {
				buff.append(fvalue);
			}
		} else {
			switch (jtype.dataType()) {
				case Types.BIT:
				case Types.BOOLEAN:
					// A null value is written as NULL.
					buff.append(fvalue == null ? "NULL" : this.formatValue(((Boolean) fvalue).booleanValue()));
					break;

				case Types.DATE:
					buff.append(this.formatValue((Date) fvalue));
					break;

				case Types.TIME:
					buff.append(this.formatValue((Time) fvalue));
					break;

				case Types.TIMESTAMP:
					buff.append(this.formatValue((Timestamp) fvalue));
					break;

				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
					buff.append(this.formatValue((String) fvalue));
					break;

				case Types.BIGINT:
				case Types.INTEGER:
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.REAL:
				case Types.FLOAT:
				case Types.DOUBLE:
				case Types.DECIMAL:
				case Types.NUMERIC:
					// Numbers are written unquoted through their toString form, and null becomes
					// NULL.
					buff.append(fvalue == null ? "NULL" : fvalue);
					break;

				default:
					// A byte array is written as a hex literal, made a BLOB for a BLOB column.
					if (fvalue instanceof byte[]) {
						String hex = "X'" + FieldImpl.byteToHex((byte[]) fvalue) + "'";
						buff.append(jtype.dataType() == Types.BLOB ? "BLOB(" + hex + ")" : hex);
					} else
					buff.append(fvalue == null ? "NULL" : this.formatValue(String.valueOf(fvalue)));
					break;
			}// end switch
		}

		return buff.substring(ind0);

	}

	/**
	 * Builds the column list for CREATE TABLE: name, DB2 type and optional NOT NULL per field,
	 * then PRIMARY KEY, UNIQUE and whatever getForeignKeyString returns, with one trailing comma
	 * removed at the end.
	 */
	private String buildColumnDefinitions(Field afield[]) {
		StringBuffer stringbuffer = new StringBuffer();
		Vector vector = new Vector();
		Vector vector1 = new Vector();
		String s = "";
		String s1 = "";
		for (int i = 0; i < afield.length; i++) {
			Field f = afield[i];
			stringbuffer.append(f.getName());

			JDBCType jType = f.getJDBCType();
			switch (jType.dataType()) {
				// These types add no type keyword after the column name.
				case Types.NULL:
				case Types.DATALINK:
				case Types.OTHER:
				case Types.JAVA_OBJECT:
				case Types.DISTINCT:
				case Types.STRUCT:
				case Types.ARRAY:
				case Types.REF:
					break;

				case Types.CHAR:
					int n = f.getSize();
					// CHAR needs a length of at least 1, so size 0 or a negative size becomes
					// CHAR(1); BINARY below uses the same floor through Math.max.
					if (n < 1) {
						n = 1;
					}
					stringbuffer.append(" CHAR").append("(").append(n).append(")");

					break;

				case Types.VARCHAR:
				case Types.LONGVARCHAR:
					// LONGVARCHAR shares this mapping, so it also becomes VARCHAR with the field's
					// size unchanged.
					stringbuffer.append(" VARCHAR").append("(").append(f.getSize()).append(")");
					break;

				case Types.BIT:
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.BOOLEAN:
					stringbuffer.append(" SMALLINT");
					break;
				case Types.BINARY:
					// BINARY is stored as fixed-length character data, so size 16 gives CHAR(16)
					// FOR BIT DATA.
					stringbuffer.append(" CHAR(").append(Math.max(1, f.getSize())).append(") FOR BIT DATA");
					break;
				case Types.INTEGER:
					stringbuffer.append(" INTEGER");
					break;

				case Types.BIGINT:
					stringbuffer.append(" BIGINT");
					break;

				case Types.FLOAT:
				case Types.REAL:
					stringbuffer.append(" REAL");
					break;

				case Types.DOUBLE:
					stringbuffer.append(" DOUBLE");
					break;

				case Types.VARBINARY:
				case Types.LONGVARBINARY:
				case Types.BLOB:
					stringbuffer.append(" BLOB");
					break;

				case Types.DATE:
					stringbuffer.append(" DATE");
					break;

				case Types.TIME:
					stringbuffer.append(" TIME");
					break;

				case Types.TIMESTAMP:
					stringbuffer.append(" TIMESTAMP");
					break;

				case Types.CLOB:
					stringbuffer.append(" CLOB");
					break;

				case Types.DECIMAL:
				case Types.NUMERIC:
					// A bare DECIMAL is DECIMAL(5,0); 31 digits, the most DB2 takes, 12 after the
					// point, hold any BIGINT value with its fraction.
					stringbuffer.append(" DECIMAL(31,12)");
					break;
				default:
					// Any other type is written with the name its JDBCType reports.
					stringbuffer.append(" ").append(jType.typeName());
			}

			if (f.isNotNull()) {
				stringbuffer.append(" NOT NULL");
			}
			if (f.isPrimaryKey()) {
				vector.add(f.getName());
			}
			stringbuffer.append(",");
			if (f.isUnique()) {
				vector1.add(f.getName());
			}
		}
		// Both lists follow field order, so UNIQUE is dropped exactly when the same fields are
		// both key and unique.
		if (vector1.size() != 0 && vector1.equals(vector)) {
			vector1 = new Vector();
		}
		if (vector.size() != 0) {
			for (int j = 0; j < vector.size(); j++) {
				s = s + (String) vector.elementAt(j) + ",";
			}

		}
		if (vector1.size() != 0) {
			for (int k = 0; k < vector1.size(); k++) {
				s1 = s1 + (String) vector1.elementAt(k) + ",";
			}

		}
		s = s.trim();
		s1 = s1.trim();
		if (s.endsWith(",")) {
			s = s.substring(0, s.length() - 1);
		}
		if (s1.endsWith(",")) {
			s1 = s1.substring(0, s1.length() - 1);
		}
		if (s.trim().length() != 0) {
			stringbuffer.append(" PRIMARY KEY").append("(").append(s).append("),");
		}
		if (s1.length() != 0) {
			// Unlike the Access adapter, UNIQUE keeps a trailing comma so the foreign-key text
			// appended next stays separated.
			stringbuffer.append(" UNIQUE").append("(").append(s1).append("),");
		}
		stringbuffer.append(getForeignKeyString(afield));

		String tstr = stringbuffer.toString();
		// Drops the comma left after the last column or after the key or UNIQUE clause.
		if (tstr.endsWith(","))
			tstr = tstr.substring(0, tstr.length() - 1);
		return tstr;
	}

	/**
	 * sysibm.sysdummy1 is DB2's one-row dummy table, so the query yields the server's current
	 * timestamp exactly once.
	 */
	public Timestamp getCurrentTimestamp() throws SQLException {

		/**
		 * use the CURRENT_TIMESTAMP from the database; if it yields nothing,
		 * use the default logic
		 */
		Timestamp nowTime = super.queryDBTimestamp("select CURRENT_TIMESTAMP from sysibm.sysdummy1");

		if (nowTime == null)
			return super.getCurrentTimestamp();

		return nowTime;

	}
}
