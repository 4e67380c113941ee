/*
 * Adapts the shared DB base class to Microsoft Access SQL, building CREATE TABLE, DROP TABLE,
 * DELETE and SELECT text and running it through the inherited execute, executeUpdate and
 * executeQuery methods. getDdlSQL relies on buildColumnDefinitions to map each field's JDBC type
 * to an Access column type and to add PRIMARY KEY and UNIQUE clauses. valueToString renders one
 * field value as an SQL literal, taking a new identity from getID when none is set and wrapping
 * dates and times in CDate.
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
import jet.server.db.core.ParameterMetaInfo;
import jet.server.log.ServiceLogger;

public final class DBAccessdb extends DB implements DBAdapter {
	/**
	 * Produces the statement without running it. A NOT NULL INTEGER key id and a VARCHAR name of
	 * size 300 give 'id LONG NOT NULL,name TEXT(255), PRIMARY KEY(id),' from
	 * buildColumnDefinitions, so the result is CREATE TABLE t (id LONG NOT NULL,name TEXT(255),
	 * PRIMARY KEY(id)).
	 */
	public String getDdlSQL(Table table) {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("CREATE TABLE ").append(table.getName());
		// buildColumnDefinitions ends with a comma after the last column or key clause. A table with no fields gives
		// an empty string, and charAt then throws StringIndexOutOfBoundsException.
		String sql = buildColumnDefinitions(table.fields().toArray());

		// Only one comma is cut, and when a UNIQUE clause ends the list there is no comma to cut.
		if (sql.charAt(sql.length() - 1) == ',') {
			sql = sql.substring(0, sql.length() - 1);
		}

		stringbuffer.append(" (").append(sql).append(")");

		return stringbuffer.toString();
	}

	/**
	 * The identity entry is cleared before DROP TABLE runs, so it is gone even if the drop then
	 * fails.
	 */
	public boolean dropTable(Table table) throws SQLException {
		if (idGen != null) {
			idGen.deleteIdentity(table, null);
		}

		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("DROP TABLE ").append(table.getName());

		return super.execute(stringbuffer.substring(0));
	}

	/**
	 * Returns the affected-row count from executeUpdate, but only after a fixed 500 ms pause; an
	 * interrupted pause is logged and the count is still returned.
	 */
	public int delete(Table table, String where, ParameterMetaInfo parameterInfo) throws SQLException {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("DELETE FROM ").append(table.getName()).append(sqlWhere(where));
		int i = super.executeUpdate(stringbuffer.toString(), parameterInfo);
		try {
			Thread.sleep(500L);
		} catch (InterruptedException interruptedexception) {
			ServiceLogger.logError(interruptedexception, 3);
		}

		return i;
	}

	/**
	 * Tables are listed comma-separated with no JOIN syntax, so join conditions belong in where;
	 * start and count go to executeQuery unchanged.
	 */
	public Recordset select(Field afield[], Table atable[], String where, ParameterMetaInfo parameterInfo,
			boolean flag, int start, int count) throws SQLException {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("SELECT ").append(flag ? "DISTINCT " : "");
		int i = afield.length;
		int k = i - 1;
		for (int j = 0; j < i; j++) {
			Field f = afield[j];
			// Code 0 selects the column as is, and 1 to 5 wrap it in COUNT, SUM, AVG, MAX or MIN;
			// any other code writes no expression, yet the alias and comma still follow.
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

			if (j < k) {
				stringbuffer.append(",");
			}
		}

		stringbuffer.append(" FROM ");
		int j = atable.length;
		k = j - 1;
		for (i = 0; i < j; i++) {
			stringbuffer.append(atable[i].getName());
			if (i < k) {
				stringbuffer.append(",");
			}
		}

		stringbuffer.append(sqlWhere(where));
		return super.executeQuery(afield, stringbuffer.toString(), parameterInfo, start, count);
	}

	/**
	 * The text from Date.toLocaleString goes through formatValue(String) into CDate(...), so what
	 * Access parses follows the JVM's default locale; the Time and Timestamp forms below work the
	 * same way.
	 */
	public String formatValue(Date date) {
		return "CDate(" + formatValue(date.toLocaleString()) + ")";
	}

	public String formatValue(Time time) {
		return "CDate(" + formatValue(time.toLocaleString()) + ")";
	}

	public String formatValue(Timestamp timestamp) {
		return "CDate(" + formatValue(timestamp.toLocaleString()) + ")";
	}

	@Override
	protected String valueToString(StringBuffer buff, Table table, FieldValue fv) {
		// The start offset lets the method return only the text it appended, while buff keeps the
		// whole statement.
		int ind0 = buff.length();

		JDBCType jtype = fv.getJDBCType();
		Object fvalue = fv.getValue();
		if (fv.isIdentity()) {
			// A null identity gets a new id from getID. If that throws, the error is rethrown
			// unchecked and no value is written.
			if (fvalue == null) {
				int id = 0;
				try {
					id = this.getID(table, table.fields(fv.getName()));
				} catch (SQLException ex) {
					throw new IllegalStateException("Could not obtain identity value", ex);
				}
				buff.append(id);
			} else {
				buff.append(fvalue);
			}
		} else {
			switch (jtype.dataType()) {
				case Types.BIT:
				case Types.BOOLEAN:
					buff.append(this.formatValue(((Boolean) fvalue).booleanValue()));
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
					// the keyword NULL.
					buff.append(fvalue == null ? "NULL" : fvalue);
					break;

				default:
					buff.append(fvalue == null ? "NULL" : this.formatValue(String.valueOf(fvalue)));
					break;
			}// end switch
		}

		return buff.substring(ind0);

	}

	/**
	 * Each field adds its name, Access type, optional NOT NULL and a comma; PRIMARY KEY and UNIQUE
	 * clauses over the flagged fields, in field order, follow.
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
			switch (f.getJDBCType().dataType()) {
				case Types.VARCHAR: {
					int size = f.getSize();
					// VARCHAR sizes above 255 are capped, so size 300 becomes TEXT(255).
					if (size > 255) {
						size = 255;
					}
					stringbuffer.append(" TEXT").append("(").append(size).append(")");
					break;
				}
				case Types.CHAR:
					stringbuffer.append(" TEXT");
					break;

				case Types.TIMESTAMP:
				case Types.TIME:
				case Types.DATE:
					stringbuffer.append(" DATE");
					break;

				case Types.BIT:
					stringbuffer.append(" INTEGER");
					break;

				case Types.BIGINT:
				case Types.FLOAT:
				case Types.DOUBLE:
					stringbuffer.append(" DOUBLE");
					break;

				case Types.DECIMAL:
					stringbuffer.append(" DECIMAL");
					break;

				case Types.INTEGER:
					stringbuffer.append(" LONG");
					break;

				case Types.TINYINT:
					stringbuffer.append(" BYTE");
					break;

				default:
					break;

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
		// both key and unique; with key id and unique id,code both clauses stay.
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
			// The key clause keeps a trailing comma for getDdlSQL to cut, while the UNIQUE clause
			// has none.
			stringbuffer.append(" PRIMARY KEY").append("(").append(s).append("),");
		}
		if (s1.length() != 0) {
			stringbuffer.append(" UNIQUE").append("(").append(s1).append(")");
		}
		return stringbuffer.toString();
	}

	/**
	 * Returns null for any schema and connection instead of using the inherited lookup.
	 */
	@Override
	public String getDefaultSchema(String schema, Connection con) {
		return null;

	}
}
