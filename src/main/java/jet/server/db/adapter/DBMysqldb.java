/*
 * Builds MySQL-flavoured SQL text for the inherited DB machinery: CREATE and DROP TABLE
 * statements, SELECT queries with aggregate columns and aliases, and literal values for insert or
 * update statements. getDdlSQL hands column, primary-key, unique and foreign-key clauses to
 * columnDefinitions. columnDefinitions shortens indexed text columns through limitKeyLength, using
 * the per-instance bytesPerChar. valueToString picks a literal form by JDBC type, sending strings
 * through formatValue and quoteLiteral and byte arrays through hexLiteral, and draws a fresh id
 * for an identity field with no value. Execution, paging, WHERE handling and id generation are
 * left to the superclass.
 */
package jet.server.db.adapter;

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

public final class DBMysqldb extends DB implements DBAdapter {

	/**
	 * Upper bound in bytes for a key column; limitKeyLength divides it by bytesPerChar to get a
	 * character count.
	 */
	private final static int MAX_KEY_LENGTH = 767;
	/**
	 * Bytes one character may take in the column character set; kept at least 1 so the division in
	 * limitKeyLength is never by zero.
	 */
	private int bytesPerChar = 1;

	public DBMysqldb() {
		this(1);
	}

	public DBMysqldb(int bpc) {
		// A zero or negative width falls back to 1, so new DBMysqldb(0) behaves like new
		// DBMysqldb().
		this.bytesPerChar = bpc > 0 ? bpc : 1;
	}
	
	/* (non-Javadoc)
	 * @see jet.server.db.adapter.DBAdapter#getDdlSQL(jet.server.api.db.Table)
	 */
	public String getDdlSQL(Table table) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append(table.getName());
		// The column text ends with the key and foreign-key clauses; the check below drops a
		// separator comma left after the last item.
		String col = columnDefinitions(table.fields().toArray());
		if(col.charAt(col.length()-1)==',')
			col=col.substring(0,col.length()-1);
		
		sb.append("(").append(col).append(")"); 
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see jet.server.db.adapter.DBAdapter#dropTable(jet.server.api.db.Table)
	 */
	public boolean dropTable(Table table) throws SQLException {
		// Identity bookkeeping for the table is removed before the drop, and only when an id
		// generator is set.
		if(idGen!=null)idGen.deleteIdentity(table,null);
		StringBuffer sb = new StringBuffer();
		sb.append("DROP TABLE ").append(table.getName());
		return super.execute(sb.substring(0));
	}

	/**
	 * Builds SELECT [DISTINCT] columns FROM tables plus the WHERE text, then hands paging by
	 * startRow and recCount to the superclass. Calculating codes 1 to 5 wrap the column in COUNT,
	 * SUM, AVG, MAX or MIN. For example, code 2 with display name total on field x gives
	 * SUM(qualified x) AS total. Tables are only separated by commas, so any join condition must
	 * come in where.
	 */
	public Recordset select(Field[] flds, Table[] tMasters, String where, ParameterMetaInfo pmInfo, boolean distinct, int startRow, int recCount)
	 throws SQLException {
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
	 * Turns a string into a SQL literal: null becomes NULL, and a blank or whitespace-only string
	 * becomes '' with its spaces dropped. Anything else is quoted and escaped.
	 */
	public String formatValue(String value) {
		if (value == null)
			return "NULL";
		if (value.trim().length() == 0)
			return "''";
		return quoteLiteral(value);
	}

	/**
	 * Wraps the value in single quotes, doubling each quote and each backslash; for example, O'B\x
	 * becomes 'O''B\\x'.
	 */
	private String quoteLiteral(String value) {
		StringBuffer toReturn = new StringBuffer();
		toReturn.append("'");

		//MySQL在使用来自最终用户的数据传输到SQL语句之前要转码，以避免SQL INJECTION攻击
		for (int position = 0; position < value.length(); position++) {
			char c = value.charAt(position);
			if (c == '\'') toReturn.append("''");
			else if (c == '\\') toReturn.append("\\\\");
			else toReturn.append(c);
		}
		toReturn.append("'");
		return toReturn.substring(0);
	}

	/**
	 * Appends the SQL literal for one field value to sb and returns just the text this call added,
	 * found from the length recorded on entry.
	 */
	protected String valueToString(StringBuffer sb, Table table, FieldValue value) {
		int posi = sb.length();
		JDBCType jdbcType = value.getJDBCType();
		Object obj = value.getValue();

		// An identity field with no value takes the next id from getID; if that fails the error is
		// rethrown as an unchecked exception.
		if(value.isIdentity()) {
			if(obj==null){
				int tmp=0;
				try { tmp = getID(table, table.fields(value.getName())); } catch (SQLException e) { throw new RuntimeException(e); }
				sb.append(tmp);
			} else {
				sb.append(obj);
			}
		}else {
			// Strings, booleans and dates go through the formatValue overloads, while numbers are
			// appended through their toString text.
			switch (jdbcType.dataType()) {
				//--------- 文本型 ----------
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:

					sb.append(formatValue((String)obj)); break;

				//--------- 数值型 ----------
				case Types.TINYINT:
				case Types.BIGINT:
				case Types.DECIMAL:
				case Types.NUMERIC:
				case Types.SMALLINT:
				case Types.INTEGER:
				case Types.FLOAT:
				case Types.REAL:
				case Types.DOUBLE: {
					sb.append(obj==null?"NULL":obj); break;
				}

				case Types.BIT:
				case Types.BOOLEAN:
					// A null Boolean is written as NULL.
					if (obj == null) sb.append("NULL");
					else sb.append(formatValue(((Boolean)obj).booleanValue()));
					break;

				//--------- 日期时间型 ----------
				case Types.DATE:
					sb.append(formatValue((java.sql.Date)obj)); break;
				case Types.TIME:
					sb.append(formatValue((java.sql.Time)obj)); break;
				case Types.TIMESTAMP:
					sb.append(formatValue((java.sql.Timestamp)obj)); break;

				//--------- 其他类型 ----------
				case Types.LONGVARBINARY:
				case Types.BINARY:
				case Types.VARBINARY:
				default:
					// Binary values and any type not listed become NULL, an X'..' hex literal for
					// byte arrays, or else the quoted String.valueOf text.
					if (obj == null) sb.append("NULL");
					else if (obj instanceof byte[]) sb.append(hexLiteral((byte[])obj));
					else sb.append(quoteLiteral(String.valueOf(obj)));
					break;
			}
		}
		return sb.substring(posi);
	}

	/**
	 * Writes each byte as two lowercase hex digits, high nibble first; masking with 0xF after the
	 * shift keeps negative bytes right. For example, byte -1 gives ff and 10 gives 0a, so {-1,10}
	 * becomes X'ff0a'.
	 */
	private String hexLiteral(byte[] bytes) {
		StringBuffer hex = new StringBuffer("X'");
		for (int i = 0; i < bytes.length; i++) {
			hex.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
			hex.append(Character.forDigit(bytes[i] & 0xF, 16));
		}
		return hex.append("'").toString();
	}

	//Shrinks a key column size so that size * bytesPerChar stays within MAX_KEY_LENGTH
	private int limitKeyLength(int size) {
		// With bytesPerChar 3, a size of 300 needs 900 bytes, so 767 / 3 = 255 is returned; a size
		// of 200 needs 600 and is kept.
		if (size * this.bytesPerChar > MAX_KEY_LENGTH) {
			return MAX_KEY_LENGTH / this.bytesPerChar;
		}
		return size;
	}

	/*
	 * 配置字段定义
	 */
	private String columnDefinitions(Field[] flds) {
		// Emits one definition per field, each followed by a comma, then the PRIMARY KEY and
		// UNIQUE clauses and the foreign-key text, and drops the final comma. Primary-key fields
		// form one composite key and unique fields one combined UNIQUE clause.
		StringBuffer sb = new StringBuffer();
		Vector key = new Vector();
		Vector uk = new Vector();

		String name = "";
		String keys = ""; //主键
		String uks = "";  //唯一索引

		//字段定义
		for (int i = 0; i < flds.length; i++) {
			Field fld = flds[i];
			sb.append(fld.getName());

			JDBCType jdbcType = fld.getJDBCType();
			switch (jdbcType.dataType()) {
				case Types.NULL:
				case Types.DATALINK:
				case Types.OTHER:
				case Types.JAVA_OBJECT:
				case Types.DISTINCT:
				case Types.STRUCT:
				case Types.ARRAY:
				case Types.REF:
					break;

				//--------- 文本型 ----------
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
					// All three text types map to VARCHAR; only primary, unique or foreign key
					// columns are shortened through limitKeyLength.
					sb.append(" VARCHAR(");
					//如果是键值，改变其长度避免超标
					if(fld.isPrimaryKey() || fld.isUnique() || fld.isForeignKey())
					 //根据字符集的宽度计算键的大小
						sb.append(limitKeyLength(fld.getSize()));
					else sb.append(fld.getSize());
					sb.append(")"); break;
				case Types.CLOB:
					sb.append(" TEXT");break;

				//--------- 数值型 ----------
				case Types.BOOLEAN:
					// BOOLEAN maps to BIT, while BIT maps to TINYINT.
					sb.append(" BIT");break;
				case Types.BIT:
				case Types.TINYINT:
					sb.append(" TINYINT");break;
				case Types.BIGINT:
					sb.append(" BIGINT");break;
				// A bare DECIMAL or NUMERIC is (10,0); 31 digits, 12 after the point, hold any
				// BIGINT value with its fraction.
				case Types.DECIMAL:
					sb.append(" DECIMAL(31,12)");break;
				case Types.NUMERIC:
					sb.append(" NUMERIC(31,12)");break;
				case Types.SMALLINT:
					sb.append(" SMALLINT");break;
				case Types.FLOAT:
					sb.append(" FLOAT");break;
				case Types.REAL:
					sb.append(" REAL");break;
				case Types.DOUBLE:
					sb.append(" DOUBLE");break;
				case Types.INTEGER:
					sb.append(" INTEGER");break;

				//--------- 日期时间型 -------------------
				case Types.DATE:
					sb.append(" DATE");break;
				case Types.TIME:
					sb.append(" TIME");break;
				case Types.TIMESTAMP:
					sb.append(" TIMESTAMP");break;

				//--------- 其他类型 ----------
				case Types.LONGVARBINARY:
				case Types.BINARY:
				case Types.VARBINARY:
					// All three binary kinds become VARBINARY of the field size.
					sb.append(" VARBINARY(").append(fld.getSize()).append(")");
					break;
				case Types.BLOB:
					sb.append(" BLOB");break;
				default :
					// Any other type uses the type name that JDBCType reports.
					sb.append(" ").append(jdbcType.typeName());
					break;
			}

			//----基本约束----
			//not null
			if (fld.isNotNull())
				sb.append(" NOT NULL");
			//Primary key
			if (fld.isPrimaryKey()) {
				key.add(fld.getName());
			}

			// The comma goes after NOT NULL so it separates this definition from the next one or
			// from the key clauses.
			sb.append(",");
			if (fld.isUnique()) {
				//单一字段唯一索引
				uk.add(fld.getName());
			}

		}

		//去除重复键
		if(uk.size() != 0 && uk.equals(key))uk=new Vector();

		//主键
		if (key.size() != 0) {
			// UNIQUE was dropped just above when its names match the key list in the same order,
			// as with one column that is both primary and unique. keys is built as a,b,c, and the
			// last comma is cut below.
			for (int i = 0; i < key.size(); i++) {
				keys += ((String) key.elementAt(i)) + ",";
			}
		}
		//唯一
		if (uk.size() != 0){
			for (int i = 0; i < uk.size(); i++) {
				uks += ((String) uk.elementAt(i))+ ",";
			}
		}

		keys = keys.trim();
		uks = uks.trim();
		if (keys.endsWith(",")) {
			keys = keys.substring(0, keys.length() - 1);
		}
		if (uks.endsWith(",")) {
			uks = uks.substring(0, uks.length() - 1);
		}

		if (keys.trim().length() != 0)
			sb.append(" PRIMARY KEY(").append(keys).append("),"); //主键;
		if (uks.length() != 0)
			sb.append(" UNIQUE(").append(uks).append("),");

		// Foreign-key text from the superclass goes after the key clauses.
		sb.append(getForeignKeyString(flds));
		String sql = sb.toString();
		// Strips the comma left by the last column or a key clause when nothing follows
		// it.
		if (sql.endsWith(",")) sql = sql.substring(0, sql.length() - 1);
		return sql;
	}

	public Timestamp getCurrentTimestamp() throws SQLException {
		// Asks the server for its time; a null result falls back to the superclass timestamp.
		Timestamp ts = super.queryDBTimestamp("select CURRENT_TIMESTAMP");
		if (ts == null) {
			return super.getCurrentTimestamp();
		} else {
			return ts;
		}
	}
}
