/*
 * Declares the operations the database layer calls on a database-specific adapter: wiring a
 * connector and ID generator, identity values, table DDL, inserts, updates, deletes, selects, raw
 * SQL execution and literal formatting. The adapters in this package extend DB, build their SQL
 * text per database and pass it to the inherited execute, executeUpdate and executeQuery.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.Connector;
import jet.server.db.core.IDGenerator;
import jet.server.db.core.ParameterMetaInfo;

public interface DBAdapter {

	public void setConnector(Connector conn);

	public void setIDGenerator(IDGenerator idgen);

	/**
	 * The adapters here call getID while writing a null identity column, so the new id appears in
	 * the SQL literal.
	 */
	public int getID(Table table, Field field) throws SQLException;

	public void setID(Table table, Field field, int id) throws SQLException;

	public Timestamp getCurrentTimestamp() throws SQLException;

	public String getDdlSQL(Table table);

	public boolean createTable(Table table) throws SQLException;

	public boolean dropTable(Table table) throws SQLException;

	public int insert(Table table, FieldValue fv[]) throws SQLException;

	public int insert(Table table, List values) throws SQLException;

	public int update(Table table, FieldValue fv[], String where, ParameterMetaInfo parameterinfo)
			throws SQLException;

	public int delete(Table table, String where, ParameterMetaInfo parameterinfo) throws SQLException;

	public Recordset select(Field field[], Table table[], String where, ParameterMetaInfo parameterinfo, boolean flag)
			throws SQLException;

	public Recordset select(Field field[], Table table[], String where, ParameterMetaInfo parameterinfo,
			boolean flag, int i) throws SQLException;

	/**
	 * The seven-argument select is the one the adapters here override; its last two ints reach
	 * executeQuery unchanged.
	 */
	public Recordset select(Field field[], Table table[], String where, ParameterMetaInfo parameterinfo,
			boolean flag, int i, int j) throws SQLException;

	public Recordset executeQuery(Field field[], String sql, ParameterMetaInfo parameterinfo, int i, int j)
			throws SQLException;

	public boolean execute(String s) throws SQLException;

	public int executeUpdate(String s, ParameterMetaInfo parameterinfo) throws SQLException;

	/**
	 * May return null, as the Access adapter does.
	 */
	public String getDefaultSchema(String table,Connection con);

	public String formatValue(String s);

	public String formatValue(Date date);

	public String formatValue(Time time);

	public String formatValue(Timestamp timestamp);

	public String formatValue(boolean flag);

}
