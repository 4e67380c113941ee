/*
 * Turns table and field descriptions into Derby SQL text and runs it through the inherited DB
 * helpers. getDdlSQL wraps the column fragment from buildColumns in CREATE TABLE. dropTable
 * removes the identity entry through idGen when one is set, then runs DROP TABLE. select writes a
 * SELECT with optional aggregates and aliases and passes it, with the paging arguments, to
 * executeQuery. valueToString writes one field value as a SQL literal and draws a new id for an
 * empty identity field; getCurrentTimestamp asks the database for its clock and falls back to the
 * inherited one.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;

/**
 * Final and built through its implicit no-argument constructor, which DBFactory reaches by
 * reflection.
 */
public final class DBDerbydb extends DB implements DBAdapter {

	/**
	 * Returns null for every user and connection, so this adapter never supplies a default schema.
	 */
	public String getDefaultSchema(String userName,Connection connection) {
		return null;  
	}

	public String getDdlSQL(Table theTable)
	{
		StringBuffer sql = new StringBuffer();
		
		sql.append("CREATE TABLE ").append(theTable.getName());
		// The fragment holds every column definition, then the PRIMARY KEY, UNIQUE and foreign key
		// clauses, in that order.
		String s = buildColumns(theTable.fields().toArray());
		if (s.charAt(s.length() - 1) == ',')
			s = s.substring(0, s.length() - 1);
		// Strips one trailing comma if the fragment still ends with one, so the list in
		// parentheses does not end in a comma.
		sql.append("(").append(s);
		sql.append(")");
		
		return sql.toString();
	}

	public boolean dropTable(Table table) throws SQLException
	{
		// idGen is an inherited field that may be null. The identity entry is removed only when it
		// is set, and always before the DROP runs.
		if(idGen!=null)
		{
			idGen.deleteIdentity(table, null);
		}
		
		StringBuffer sql = new StringBuffer();
		sql.append("DROP TABLE ").append(table.getName());
		// substring(0) turns the whole buffer into a String. The boolean result comes straight
		// from the inherited execute.
		return super.execute(sql.substring(0));
	}

	/**
	 * Tables are joined only by commas, so any join condition has to arrive in whereClause;
	 * sqlWhere turns that clause into SQL text.
	 */
	public Recordset select(Field[] fields,Table[] tables,String whereClause,ParameterMetaInfo parmMetaInfo,boolean distinct,int startRecord,int recordCount) throws SQLException 
	{  
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ").append(distinct?"DISTINCT ":"");
		int size = fields.length;
		for(int i=0;i<size;i++ ) 
		{
			Field field = fields[i];
			// The aggregate code maps as 0 plain column, 1 COUNT, 2 SUM, 3 AVG, 4 MAX, 5 MIN. Any
			// other code writes no column text, but the alias and comma still follow.
			switch(field.getCalculating()){
				 case 0 :
				 	sql.append(field.getFullyQualifiedName());      
				 	break;
				 case 1:
				 	sql.append("COUNT(").append(field.getFullyQualifiedName()).append(")");      
				 	break;
				 case 2  :
				 	sql.append("SUM(").append(field.getFullyQualifiedName()).append(")");      
				 	break;
				 case 3 :
					sql.append("AVG(").append(field.getFullyQualifiedName()).append(")");      
					break;
				 case 4  :
				 	sql.append("MAX(").append(field.getFullyQualifiedName()).append(")");      
				 	break;
				 case 5  :
				 	sql.append("MIN(").append(field.getFullyQualifiedName()).append(")");      
				 	break;
			 }
			// The alias is added only when the display name differs from the name. A field amount
			// shown as total with code 2 gives SUM(...) AS total.
			if(!field.getDispName().equals(field.getName())) {
				sql.append(" AS ").append(field.getDispName());
			}
			// A comma goes only between items, never after the last one.
			if(i < size - 1)     
				sql.append(",");
		 }//for
		 sql.append(" FROM ");      
		 int tsize=tables.length;
		 for(int i=0;i<tsize;i++) 
		 {
			sql.append(tables[i].getName());  
			if(i<tsize-1) sql.append(",");      
		 } 
		  //逻辑查询条件
  		 sql.append(sqlWhere(whereClause)); 
		 
		 // Paging is not written into the SQL. startRecord and recordCount go to executeQuery
		 // together with the fields array.
		 return super.executeQuery(fields,sql.toString(),parmMetaInfo,startRecord,recordCount);
	}

	/**
	 * Appends the literal to source and returns only the appended text, using the buffer length
	 * saved on entry.
	 */
	protected String valueToString(StringBuffer source, Table table, FieldValue fieldValue) {
		int oldPos = source.length();
		
		JDBCType jdbcType = fieldValue.getJDBCType();
		Object value = fieldValue.getValue();
		
		if(fieldValue.isIdentity())
		{
			// A null identity value is replaced by the next id from getID. If getID throws, the
			// error is rethrown unchecked, so no id is written.
			if(value==null)
			{
				int id=0;
				
				try {
					id = getID(table,table.fields(fieldValue.getName()));
				}
				catch(SQLException e)
				{
					throw new RuntimeException(e);
				}
				
				source.append(id);
			}
			else
			{
				// A supplied identity value goes through numericLiteral, so the text " 42 " is
				// written as 42.
				source.append(numericLiteral(value));
			}
			// Identity fields return here and never reach the type switch below.
			return source.substring(oldPos);				
		}
  
		// Null values behave differently per branch: numeric and the default branch give NULL,
		// and Boolean throws NullPointerException on unboxing.
		switch(jdbcType.dataType()) {
			case java.sql.Types.BIGINT:
			case java.sql.Types.INTEGER:
			case java.sql.Types.SMALLINT:
			case java.sql.Types.TINYINT:
			case java.sql.Types.FLOAT:
			case java.sql.Types.REAL:
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:
			case java.sql.Types.DOUBLE: {
				source.append(numericLiteral(value));
				break;
			}
			case java.sql.Types.BIT:
			case java.sql.Types.BOOLEAN: {
				// buildColumns creates BIT and BOOLEAN columns as SMALLINT. This class does not
				// override formatValue(boolean), so the literal text comes from the inherited
				// method.
				source.append(formatValue(((Boolean)value).booleanValue()));
				break;
			}
			case java.sql.Types.CHAR:
			case java.sql.Types.VARCHAR:
			case java.sql.Types.LONGVARCHAR: {
				// Strings are formatted by the inherited formatValue(String). A non-String value
				// fails the cast with ClassCastException.
				source.append(formatValue((String)value));
				break;
			}
			case java.sql.Types.DATE: {
				// DATE, TIME and TIMESTAMP each need the matching java.sql class, because any
				// other class fails the cast.
				source.append(formatValue((Date)value));
				break;
			}
			case java.sql.Types.TIME: {
				source.append(formatValue((Time)value));
				break;
			}
			case java.sql.Types.TIMESTAMP: {
				source.append(formatValue((Timestamp)value));
				break;
			}
			default:	{
				// A byte array is written as a hex literal, cast to BLOB for a BLOB column.
				if(value instanceof byte[]) {
					String hex = "X'" + FieldImpl.byteToHex((byte[])value) + "'";
					source.append(jdbcType.dataType() == java.sql.Types.BLOB ? "CAST(" + hex + " AS BLOB)" : hex);
				} else
				source.append(value == null ? "NULL" : quoteLiteral(value));
				break;
			}
		}
		
		return source.substring(oldPos);
	}

	 
	//This method construct 'columns' section; 
	//returns a well formed sql fragment of column definitions.
	private String buildColumns(Field[] columns) {
		// The names of primary and unique columns are gathered in column order and written as
		// table-level clauses after all column definitions.
		StringBuffer buffer = new StringBuffer();
		Vector primaries = new Vector();
		Vector uniques = new Vector();
		String columnname = "";
		String primaryKey = "";
		String uniqueKey = "";
		for (int i = 0; i < columns.length; i++)
		{
			Field column = columns[i];
		
			buffer.append(column.getName());
			JDBCType type = column.getJDBCType();
			
			// A type without a case here, such as OTHER, gets no type keyword, which leaves only
			// the name and any NOT NULL.
			switch(type.dataType()) {
				case java.sql.Types.TINYINT:
				 		buffer.append(" SMALLINT");
				    	break;
				case java.sql.Types.BINARY:
				   		// Fixed-width CHAR with FOR BIT DATA stores raw bytes; VARBINARY and
				   		// LONGVARBINARY use the varying-length forms of the same idea.
				   		buffer.append(" CHAR(").append(column.getSize()).append(") FOR BIT DATA ");
				   		break;
				case java.sql.Types.VARBINARY:
				   		buffer.append(" VARCHAR(").append(column.getSize()).append(")FOR BIT DATA");
				   		break;
				case java.sql.Types.CHAR:
				   		// Math.max keeps the width at least 1, so a size of 0 gives CHAR(1).
				   		buffer.append(" CHAR(").append(Math.max(1, column.getSize())).append(")");
				   		break;
				case java.sql.Types.LONGVARBINARY:
				   		buffer.append(" LONG VARCHAR FOR BIT DATA");
				    	break;
				case java.sql.Types.LONGVARCHAR:
				   		buffer.append(" LONG VARCHAR");
				    	break;
				case java.sql.Types.VARCHAR:
						buffer.append(" VARCHAR").append("(").append(column.getSize()).append(")");
						break;
				case java.sql.Types.BIGINT:
						buffer.append(" BIGINT");
						break;
				case java.sql.Types.INTEGER:
						buffer.append(" INTEGER");
						break;
				case java.sql.Types.SMALLINT:
						buffer.append(" SMALLINT");
				    	break;
				// A bare NUMERIC or DECIMAL is (5,0); 31 digits, the most Derby takes, 12 after the
				// point, hold any BIGINT value with its fraction.
				case java.sql.Types.NUMERIC:
						buffer.append(" NUMERIC(31,12)");
						break;
				case java.sql.Types.DECIMAL:
						buffer.append(" DECIMAL(31,12)");
						break;
				case java.sql.Types.FLOAT:
				case java.sql.Types.DOUBLE:
				   		buffer.append(" DOUBLE");
				   		break;
				case java.sql.Types.REAL:
						buffer.append(" REAL");
						break; 
				case java.sql.Types.BIT:
						// BIT and BOOLEAN are both stored as SMALLINT.
						buffer.append(" SMALLINT");
						break;
				case java.sql.Types.BOOLEAN:
						buffer.append(" SMALLINT");
						break;
				case java.sql.Types.DATE:
 						buffer.append(" DATE");
				   		break;
				case java.sql.Types.TIME:
						buffer.append(" TIME");
						break;
				case java.sql.Types.TIMESTAMP:
						buffer.append(" TIMESTAMP");
						break;
				case java.sql.Types.CLOB:
						buffer.append(" CLOB");
						break;
				case java.sql.Types.BLOB:
						buffer.append(" BLOB");
						break;
			}//switch
			if (column.isNotNull())
				buffer.append(" NOT NULL");
			if (column.isPrimaryKey())
				primaries.add(column.getName());
			// Every column gets a trailing comma, so the clauses below can be appended without
			// checking position.
			buffer.append(",");
			if (column.isUnique())
				uniques.add(column.getName());
		}
		
		//if unique Vector same as primaries,we should let uniques's size() be 0;
		if (uniques.size() != 0 && uniques.equals(primaries))
			uniques = new Vector();
		// The lists count as equal only when they hold the same names in the same order; then
		// UNIQUE is dropped. Each list is joined with a comma after every name and its last comma
		// trimmed, so id and code give id,code.
		if (primaries.size() != 0)
			for (int i = 0; i < primaries.size(); i++)
				primaryKey = primaryKey + (String) primaries.elementAt(i) + ",";
		if (uniques.size() != 0)
			for (int i = 0; i < uniques.size(); i++)
				uniqueKey = uniqueKey + (String) uniques.elementAt(i) + ",";
		primaryKey = primaryKey.trim();
		uniqueKey = uniqueKey.trim();
		if (primaryKey.endsWith(","))
			primaryKey = primaryKey.substring(0, primaryKey.length() - 1);
		if (uniqueKey.endsWith(","))
			uniqueKey = uniqueKey.substring(0, uniqueKey.length() - 1);
		// With primary columns id and code, this appends " PRIMARY KEY(id,code),". Unique columns
		// name and email give " UNIQUE(name,email),".
		if(primaryKey.trim().length()!=0){
			buffer.append(" PRIMARY KEY(").append(primaryKey).append("),");
		}
		if(uniqueKey.length()!=0) buffer.append(" UNIQUE(").append(uniqueKey).append("),");
		// The inherited getForeignKeyString gets the full column array, and its text follows the
		// key clauses.
		buffer.append(getForeignKeyString(columns));
		String rst = buffer.toString();
		// Drops the comma left by the last column or a key clause when nothing follows
		// it.
		if (rst.endsWith(",")){
			rst = rst.substring(0, rst.length() - 1);
		}
		return rst;
	}

	/**
	 * A null value gives NULL and a Number uses its own toString. Other values are trimmed and
	 * parsed as BigDecimal, so " 12.50 " gives "12.50"; non-numeric text throws
	 * NumberFormatException.
	 */
	private String numericLiteral(Object value)
	{
		if(value == null) return "NULL";
		if(value instanceof Number) return value.toString();
		return new java.math.BigDecimal(value.toString().trim()).toString();
	}

	/**
	 * Wraps the text in single quotes and doubles each quote inside it, so it's becomes 'it''s'.
	 */
	private String quoteLiteral(Object value)
	{
		String s = String.valueOf(value);
		// Two extra characters of capacity hold the surrounding quotes.
		StringBuffer buf = new StringBuffer(s.length() + 2);
		buf.append('\'');
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if(c == '\'') buf.append('\'');
			buf.append(c);
		}
		buf.append('\'');
		return buf.toString();
	}

	public java.sql.Timestamp getCurrentTimestamp() throws SQLException
	{
		// A derived table over VALUES CURRENT_TIMESTAMP gives a one-row query for the server
		// clock. A null result falls back to the inherited getCurrentTimestamp.
		java.sql.Timestamp timestamp = super.queryDBTimestamp("select * from (VALUES CURRENT_TIMESTAMP) AS t");
		
		if(timestamp==null)
		{
			return super.getCurrentTimestamp();
		}
		else 
		{
			return timestamp;
		}
	}
}
