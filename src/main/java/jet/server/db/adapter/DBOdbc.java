/*
 * Builds generic SQL for an ODBC source: CREATE and DROP TABLE statements, SELECT queries with
 * aggregates and aliases, and literal values, leaving execution, paging and id generation to the
 * DB superclass. getDdlSQL writes each column with its JDBC type name and caps VARCHAR sizes at
 * 255. It also registers identity columns with idGen and gathers unique fields into one
 * UNQ_UNFORMED constraint on the table before writing all unique constraints. valueToString cuts
 * non-long strings to the same 255 limit and quotes text with quoteLiteral.
 */
package jet.server.db.adapter;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.api.db.Unique;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.core.UniqueImpl;
import jet.server.log.ServiceLogger;

public final class DBOdbc extends DB implements DBAdapter {

	public String getDdlSQL(Table table) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append(table.getName()).append("(");
		Field[] flds = table.fields().toArray();
		int count = flds.length;
		for (int i = 0; i < count; i++) {
			Field fld = flds[i];
			sb.append(fld.getName());

			JDBCType jdbcType = fld.getJDBCType();
			// The type name is written as reported; a size in parentheses follows only for
			// variable-size types.
			sb.append(" ").append(jdbcType.typeName());

			//----基本约束----
			if (jdbcType.isVariationalSize()) {
				if(jdbcType.dataType() == Types.VARCHAR){
					int cnt = fld.getSize();
					// A VARCHAR of size 1000 is written VARCHAR(255); other variable-size types
					// keep their full size.
					cnt = cnt > 255 ? 255 : cnt;
					sb.append("(").append(cnt).append(")");
				}
				else sb.append("(").append(fld.getSize()).append(")");
			}
			//not null
			if (fld.isNotNull())
				sb.append(" NOT NULL");
			//Primary key
			if (fld.isPrimaryKey()) {
				sb.append(" PRIMARY KEY");
			}
			// Identity columns are created in idGen while the DDL is built; a failure is logged
			// and the statement is still returned.
			if (fld.isIdentity()){
				try {
					idGen.createIdentity(table, fld);
				} catch (SQLException e) {
					ServiceLogger.logError(e);
				}
			}
			if (i < count - 1) {
				sb.append(",");
			}
			//唯一字段收集到UNQ_UNFORMED约束中
			if(fld.isUnique()){
				// Changes the table itself: the first unique field creates and appends a
				// UNQ_UNFORMED constraint, and later ones join it, so the loop below writes it
				// along with any other uniques.
				Unique uk = table.uniques("UNQ_UNFORMED");
				if(uk==null){
					uk = new UniqueImpl(table,"UNQ_UNFORMED");
					((TableImpl)table).append(uk);
				}
				uk.append(fld);
			}
		}

		// Each constraint is written as , CONSTRAINT name UNIQUE(f1,f2), with the opening text
		// written only at the first field.
		Unique[] uks = table.uniques().toArray();
			for (int i = 0, loop = uks.length; i < loop; i++) {
				int cnt = uks[i].fields().size();
				for (int ii = 0; ii < cnt; ii++) {
						if(ii==0){sb.append(",");
							sb.append(" CONSTRAINT ").append(uks[i].getName());
							sb.append(" UNIQUE(");
						}
						sb.append(uks[i].fields(ii).getName());
						if (ii < cnt - 1)sb.append(",");
					}
					sb.append(")");
			}
		sb.append(")");
		return sb.toString();
	}

	public boolean dropTable(Table table) throws SQLException {
		// idGen has to be set here, since it is called without a null check before the drop.
		idGen.deleteIdentity(table,null);
		StringBuffer sb = new StringBuffer();
		sb.append("DROP TABLE ").append(table.getName());
		return super.execute(sb.substring(0));
	}

	/**
	 * Calculating codes 1 to 5 wrap the column in COUNT, SUM, AVG, MAX or MIN, and a differing
	 * display name adds an AS alias. Tables are listed with commas and the WHERE text follows.
	 */
	public Recordset select(Field[] flds, Table[] tMasters, String where, ParameterMetaInfo pmInfo,
		boolean distinct, int startRow, int recCount) throws SQLException {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append(distinct?"DISTINCT ":"");

		int count = flds.length;
		for (int i = 0; i < count; i++) {
			Field fld = flds[i];
			switch(fld.getCalculating()) {
				case 0 :
					sb.append(fld.getFullyQualifiedName()); break;
				case 1 :
					sb.append("COUNT(").append(fld.getFullyQualifiedName()).append(")"); break;
				case 2 :
					sb.append("SUM(").append(fld.getFullyQualifiedName()).append(")"); break;
				case 3 :
					sb.append("AVG(").append(fld.getFullyQualifiedName()).append(")"); break;
				case 4 :
					sb.append("MAX(").append(fld.getFullyQualifiedName()).append(")"); break;
				case 5 :
					sb.append("MIN(").append(fld.getFullyQualifiedName()).append(")"); break;
			}
			//用户定义的字段名称
			if(!fld.getDispName().equals(fld.getName())){
				sb.append(" AS ").append(fld.getDispName());
			}
			if (i < count - 1) {
				sb.append(",");
			}
		}
		sb.append(" FROM ");
		int tmCount = tMasters.length;
		for (int i = 0; i < tmCount; i++) {
			sb.append(tMasters[i].getName());
			if (i < tmCount - 1) {
				sb.append(",");
			}
		}
		sb.append(sqlWhere(where));
		return super.executeQuery(flds, sb.toString(), pmInfo, startRow, recCount);
	}

	/**
	 * 将字段值转换为SQL文本并追加到sb中
	 * @param sb           StringBuffer
	 * @param table        Table
	 * @param value        FieldValue
	 * @return String
	 */
	protected String valueToString(StringBuffer sb, Table table, FieldValue value) {
		// Records where this value's text starts, so only that part is returned.
		int posi = sb.length();
		JDBCType jdbcType = value.getJDBCType();
		Object obj = value.getValue();
		if(value.isIdentity()) {
			if(obj==null){
				int tmp=0;
				// A failed id lookup is rethrown unchecked, so callers see an
				// IllegalStateException wrapping the SQLException.
				try { tmp = getID(table, table.fields(value.getName())); } catch (SQLException e) { throw new IllegalStateException(e); }
				sb.append(tmp);
			} else {
				sb.append(obj);
			}
		}else {
			switch (jdbcType.dataType()) {
				//--------- 文本型 ----------
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR: {
					String sVal = (String) obj;
					// Strings longer than 255 are cut to their first 255 characters, except for
					// long-text columns, which are kept whole.
					if (sVal != null && jdbcType.dataType() != Types.LONGVARCHAR && sVal.length() > 255) {
						sVal = sVal.substring(0, 255);
					}
					sb.append(formatValue(sVal)); break;
				}
				//--------- 数值型 ----------
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
				case Types.BIGINT:
				case Types.FLOAT:
				case Types.REAL:
				case Types.DOUBLE:
				case Types.NUMERIC:
				case Types.DECIMAL: {
					// Numbers are appended through their toString text, and null becomes NULL.
					sb.append(obj==null ? "NULL" : obj); break;
				}

				case Types.BIT:
				case Types.BOOLEAN:
					sb.append(obj == null ? "NULL" : formatValue(((Boolean)obj).booleanValue())); break;

				//--------- 日期时间型 ----------
				case Types.TIMESTAMP: {
					sb.append(formatValue((java.sql.Timestamp) obj)); break;
				}
				case Types.DATE: {
					sb.append(formatValue((java.sql.Date) obj)); break;
				}
				case Types.TIME: {
					sb.append(formatValue((java.sql.Time) obj));
					break;
				}
				// Every other type, binary included, becomes NULL, a hex literal, or the quoted
				// String.valueOf text.
				default :
					// A byte array is written as a hex literal.
					if (obj instanceof byte[]) sb.append("X'").append(FieldImpl.byteToHex((byte[]) obj)).append("'");
					else sb.append(obj == null ? "NULL" : quoteLiteral(obj)); break;
			}
		}
		return sb.substring(posi);
	}

	/**
	 * Wraps the text in single quotes and doubles each quote, leaving backslashes as they are; for
	 * example, it's becomes 'it''s'. The buffer is sized for the text plus both quotes.
	 */
	private static String quoteLiteral(Object obj) {
		String s = String.valueOf(obj);
		StringBuffer b = new StringBuffer(s.length() + 2);
		b.append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') b.append("''");
			else b.append(c);
		}
		b.append('\'');
		return b.toString();
	}
 }
