/*
 * Turns table and field descriptions into HSQL Database Engine SQL text and runs it through the
 * inherited DB helpers. getDdlSQL wraps the column fragment from buildColumns in CREATE CACHED
 * TABLE. dropTable removes the identity entry through idGen when one is set, then runs DROP TABLE
 * with IF EXISTS. select builds the SELECT text and passes it, with the paging arguments, to
 * executeQuery. valueToString writes one field value as a literal, using this class's formatValue
 * overloads for booleans and date-time values and toHex for bytes.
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
import jet.server.db.core.ParameterMetaInfo;

public final class DBHsqldb extends DB implements DBAdapter {

	/**
	 * Returns null for every user and connection, so this adapter never supplies a default schema.
	 */
	public String getDefaultSchema(String userName,Connection connection) {
		return null;  
	}

	public String getDdlSQL(Table theTable)
	{
		StringBuffer sql = new StringBuffer();
		
		// CACHED asks HSQLDB to keep the table's rows on disk with a memory cache, not wholly in
		// memory.
		sql.append("CREATE CACHED TABLE ").append(theTable.getName());
		String s = buildColumns(theTable.fields().toArray());
		if (s.charAt(s.length() - 1) == ',')
			s = s.substring(0, s.length() - 1);
		sql.append("(").append(s);
		sql.append(")");
		
		return sql.toString();
	}

	public boolean dropTable(Table table) throws SQLException
	{
		// The identity entry is removed only when the inherited idGen is set, and always before
		// the drop.
		if(idGen!=null)
		{
			idGen.deleteIdentity(table, null);
		}
			
		StringBuffer sql = new StringBuffer();
		// With IF EXISTS after the table name, the drop does not fail when the table is absent.
		sql.append("DROP TABLE ").append(table.getName()).append(" IF EXISTS");
		return super.execute(sql.substring(0));
	}


	public Recordset select(Field[] fields,Table[] tables,String whereClause,ParameterMetaInfo parmMetaInfo,boolean distinct,int startRecord,int recordCount) throws SQLException 
	{  
		StringBuffer sql = new StringBuffer();
		  //字段列表
		sql.append("SELECT ").append(distinct?"DISTINCT ":"");
		int size = fields.length;
		for(int i=0;i<size;i++ ) 
		{
			Field field = fields[i];
			// Codes 0 to 5 give the plain column, COUNT, SUM, AVG, MAX and MIN. Any other code
			// writes no column text, but the alias and comma still follow.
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
			// The alias is added only when the display name differs from the name.
			if(!field.getDispName().equals(field.getName())) {
				sql.append(" AS ").append(field.getDispName());
			}
			if(i < size - 1)     
				sql.append(",");
		 }//for
		 sql.append(" FROM ");      
		 //表名
		 int tsize=tables.length;
		 for(int i=0;i<tsize;i++) 
		 {
			sql.append(tables[i].getName());  
			if(i<tsize-1) sql.append(",");      
		 } 
		  //逻辑查询条件
  		 sql.append(sqlWhere(whereClause)); 
		 
		 // Paging is not written into the SQL; startRecord and recordCount go to executeQuery.
		 return super.executeQuery(fields,sql.toString(),parmMetaInfo,startRecord,recordCount);
	}

	/**
	 * Date, time and timestamp values are turned into their JDBC escape text, such as yyyy-mm-dd,
	 * and then passed to the inherited string formatter. A null value throws NullPointerException.
	 */
	public String formatValue(java.sql.Date date)
	{
		return formatValue(date.toString());
	}
	
	public String formatValue(Time time)
	{
		return formatValue(time.toString());
	}
	
	public String formatValue(Timestamp timestamp)
	{
		return formatValue(timestamp.toString());
	}
	
	public String formatValue(boolean value)
	{
		// Writes the keywords true and false, which fit the BIT and BOOLEAN columns that
		// buildColumns creates.
		return value?"true":"false";
	}
	
	/**
		precondition: fieldValue never equal null.
	*/
	protected String valueToString(StringBuffer source, Table table, FieldValue fieldValue) {
		// The saved start position lets the method return only the text it appended.
		int oldPos = source.length();
		
		JDBCType jdbcType = fieldValue.getJDBCType();
		Object value = fieldValue.getValue();
		
		// A null identity value gets the next id from getID. If getID throws, the trace is printed
		// and the error is rethrown unchecked.
		if(fieldValue.isIdentity())
		{
			if(value==null)
			{
				int id=0;
				
				try {
					id = getID(table,table.fields(fieldValue.getName()));
				}
				catch(SQLException e)
				{
					e.printStackTrace();
					throw new RuntimeException(e);
				}
				
				source.append(id);
			}
			else
			{
				// A supplied identity value goes through numericLiteral, so text is trimmed and
				// parsed as a number.
				source.append(numericLiteral(value));
			}
			// Identity fields return here and never reach the type switch below.
			return source.substring(oldPos);				
		}
  
		// Null handling varies by branch: numeric, Boolean and the default branch give NULL.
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
			case java.sql.Types.VARBINARY:
			case java.sql.Types.LONGVARBINARY:
			case java.sql.Types.BLOB:
			case java.sql.Types.BINARY: {
				// Each byte becomes two uppercase hex digits inside quotes, so bytes 0x0A and 0xFF
				// give '0AFF'. A null value gives '' rather than NULL.
				source.append("'");
				if(value!=null){
					byte bytes[] = (byte[])value;
					for(int i = 0; i < bytes.length; i++) {
						source.append(toHex(bytes[i]));
					}
				} 
				source.append("'");
				break;			
			}
			case java.sql.Types.BIT:
			case java.sql.Types.BOOLEAN: {
				source.append(value == null ? "NULL" : formatValue(((Boolean)value).booleanValue()));
				break;
			}
			case java.sql.Types.CHAR:
			case java.sql.Types.VARCHAR:
			case java.sql.Types.LONGVARCHAR: {
				// Strings use the inherited formatValue(String); the date and time overloads above
				// also end there.
				source.append(formatValue((String)value));
				break;
			}
			case java.sql.Types.DATE: {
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
				// Any other non-null value is quoted from its toString by quoteLiteral.
				source.append(value == null ? "NULL" : quoteLiteral(value));
				break;
			}
		}
		
		return source.substring(oldPos);
	}

	private String toHex(byte b)
	{
		// Masking with 0xff maps a negative byte into 0 to 255, so -1 gives FF. A single digit is
		// padded, so 10 gives 0A.
		String s = Integer.toHexString(b & 0xff).toUpperCase();
		if(s.length()<2) {
			return "0"+s;
		} else {
			return s;
		}
	}

	//This method construct 'columns' section; 
	//returns a well formed sql fragment of column definitions.
	private String buildColumns(Field[] columns) {
		StringBuffer buffer = new StringBuffer();
		// The names of primary and unique columns are gathered in column order and written as
		// table-level clauses after all column definitions.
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
			
			// Types that match no case use the JDBCType's own typeName as the column type.
			switch(type.dataType()) {
				case java.sql.Types.TINYINT:
				 		buffer.append(" TINYINT");
				    	break;
				case java.sql.Types.BINARY:
				   		buffer.append(" BINARY(").append(column.getSize()).append(")");
				   		break;
				case java.sql.Types.VARBINARY:
				   		buffer.append(" VARBINARY(").append(column.getSize()).append(")");
				   		break;
				case java.sql.Types.CHAR:
				   		// Unlike the VARCHAR width, the CHAR size is used as given, without a
				   		// lower bound.
				   		buffer.append(" CHAR(").append(column.getSize()).append(")");
				   		break;
				case java.sql.Types.LONGVARBINARY:
				   		buffer.append(" LONGVARBINARY");
				    	break;
				case java.sql.Types.LONGVARCHAR:
				   		buffer.append(" LONGVARCHAR");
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
				// A bare NUMERIC or DECIMAL is (128,0); 140 digits, 12 after the point, keep its 128
				// before the point and hold fractions.
				case java.sql.Types.NUMERIC:
						buffer.append(" NUMERIC(140,12)");
						break;
				case java.sql.Types.DECIMAL:
						buffer.append(" DECIMAL(140,12)");
						break;
				case java.sql.Types.FLOAT:
				   		buffer.append(" FLOAT");
				   		break;
				case java.sql.Types.DOUBLE:
				   		buffer.append(" DOUBLE");
				   		break;
				case java.sql.Types.REAL:
						buffer.append(" REAL");
						break; 
				case java.sql.Types.BIT:
						buffer.append(" BIT");
						break;
				case java.sql.Types.BOOLEAN:
						buffer.append(" BOOLEAN");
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
				// BLOB and CLOB are created as the long binary and long character types.
				case java.sql.Types.BLOB:
						buffer.append(" LONGVARBINARY");
						break;
				case java.sql.Types.CLOB:
						buffer.append(" LONGVARCHAR");
						break;
				// these types get no column type
				case java.sql.Types.NULL:
				case java.sql.Types.DATALINK:
				case java.sql.Types.OTHER:
				case java.sql.Types.JAVA_OBJECT:
				case java.sql.Types.DISTINCT:
				case java.sql.Types.STRUCT:
				case java.sql.Types.ARRAY:
				case java.sql.Types.REF:
						break;
				default:
					buffer.append(" ").append(type.typeName());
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
		// UNIQUE is dropped only when its list matches the primary list name for name, in order.
		// Each list is joined with a comma after every name and its last comma trimmed.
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
		// Primary columns id and code give the clause PRIMARY KEY(id,code), followed by a comma.
		if(primaryKey.trim().length()!=0){
			buffer.append(" PRIMARY KEY(").append(primaryKey).append("),");
		}
		if(uniqueKey.length()!=0) buffer.append(" UNIQUE(").append(uniqueKey).append("),");
		// The inherited getForeignKeyString gets the full column array, and its text follows the
		// key clauses.
		buffer.append(getForeignKeyString(columns));
		String rst = buffer.toString();
		// Drops the comma left by the last column or key clause when nothing follows it.
		if (rst.endsWith(",")) rst = rst.substring(0, rst.length() - 1);
		return rst;
	}

	/**
	 * null gives NULL and a Number gives its toString. Anything else is trimmed and parsed by
	 * BigDecimal, so " 7 " gives 7, and non-numeric text throws NumberFormatException.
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
		// The statement call CURRENT_TIMESTAMP returns the server clock as a single value. A null
		// result falls back to the inherited getCurrentTimestamp.
		java.sql.Timestamp timestamp = super.queryDBTimestamp("call CURRENT_TIMESTAMP");
		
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
