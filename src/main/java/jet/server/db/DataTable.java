/*
 * Declares table-level SQL operations: checking whether tables exist, creating and dropping tables
 * and views, reading max, min and row counts, querying result sets, and deleting, updating or
 * adding records. Each record-changing method takes a doCommit flag and returns a boolean.
 * cleanedBuffer, sqlWhere and close round out the helpers an implementation offers.
 */
package jet.server.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface DataTable {

	public boolean commit();
    public boolean hasTable(String tableName) throws SQLException ;
	public boolean createTable(String tableName, ColumnDescImpl[] musterClms);
	public boolean dropTable(String tableName);

	public boolean createView(String viewName,String attr,
							  String tableName,String condition);
	public boolean dropView(String viewName);
	
	public int getMaxFieldValue(String table,
								String field,
								String condition);
	public int getMinFieldValue(String table,
								String field,
								String condition);
	 public ResultSet getResultSet(String tableName,
								 String attribute,
								 String condition,
								 boolean isRetrieveAll);
	 public ResultSet execQuery(String sql);
	 public int getRecordAmount(String table,
									String attr,
									String condition);
	public boolean delRecord(String dbTableName,
							 String condition,
							 boolean doCommit);
	
	/**
	 * The columns and values arrays are passed side by side, one array of each.
	 */
	public boolean updRecord( String dbTableName, String[] columns ,String[] values,
							 String condition,boolean doCommit);
	public boolean addRecord(String dbTableName, String[] Columns,
							 String[] values, boolean doCommit);

    public void checkDoCommit(boolean doCommit) ;

    public StringBuffer cleanedBuffer();
    
    public void close();

    public String sqlWhere(String condition);
}
