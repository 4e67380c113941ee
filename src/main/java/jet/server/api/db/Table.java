package jet.server.api.db;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import jet.server.db.core.ParameterMetaInfo;

/**
 * A database table. It gives field and unique-key metadata, and it reads and writes rows through
 * SQL-like filter strings. Every query, aggregate, insert, update and delete may throw
 * SQLException.
 */
public interface Table extends DBObject
{
	/**
	 * Get the fullName of the table without schema.
	 * @return : the full name of the table without schema.
	 */
	public String getNameWithoutSchema();

	/**
	 * Get the parent database of the table.
	 * @return : the parent database of the table.
	 */
	public Database getDatabase();

	/**
	 * Get the fields collection.
	 * @return : the fields collection.
	 */
	public Fields fields();

	/**
	 * Get the field according to the index.
	 */
	public Field fields(int index);

	/**
	 * Get the field according to the fieldName.
	 */
	public Field fields(String fieldName);

	/**
	 * Open a recordset.
	 * @param fields		[IN] The array of the fields you wanted.
	 * @param filter		[IN] The filter condition, which is the same to SQL where clause.
	 * select * from table_name where filter;
	 * @param cached		[IN] Cached recordset or linked recordset.
	 * @return				The recordset.
	 */
	public Recordset query(Field[] fields, String filter, boolean cached) throws SQLException;

	/**
	 * Open a named recordset.
	 * @param fields		[IN] The array of the fields you wanted.
	 * @param filter		[IN] The filter condition, which is the same to SQL where clause.
	 * select * from table_name where filter;
	 * @param paramInfo		[IN] parameters of the SQL query.
	 * @param cached		[IN] Cached recordset or linked recordset.
	 * @return				The recordset.
	 */
	public Recordset query(Field[] fields, String filter, ParameterMetaInfo paramInfo, boolean cached) throws SQLException;
	
	/**
	 * Open a recordset.
	 * @param fields		[IN] The array of the fields you wanted.
	 * @param filter		[IN] The filter condition, which is the same to SQL where clause.
	 * select * from table_name where filter;
	 * @param cached		[IN] Cached recordset or linked recordset.
	 * @param startRow		[IN] The startRow is from 0.
	 * @return				The recordset.
	 */
	public Recordset query(Field[] fields, String filter, boolean cached, int startRow) throws SQLException;

	/**
	 * Open a recordset.
	 * @param fields		[IN] The array of the fields you wanted.
	 * @param filter		[IN] The filter condition, which is the same to SQL where clause.
	 * select * from table_name where filter;
	 * @param cached		[IN] Cached recordset or linked recordset.
	 * @param startRow		[IN] The startRow is from 0.
	 * @param rowCount		[IN]
	 * @return				The recordset.
	 */
	public Recordset query(Field[] fields, String filter, boolean cached, int startRow, int rowCount) throws SQLException;

	/**
	 * Open a named recordset.
	 * @param fields		[IN] The array of the fields you wanted.
	 * @param filter		[IN] The filter condition, which is the same to SQL where clause.
	 * select * from table_name where filter;
	 * @param paramInfo		[IN] parameters of the SQL query.
	 * @param cached		[IN] Cached recordset or linked recordset.
	 * @param startRow		[IN] The startRow is from 0.
	 * @return				The recordset.
	 */
	public Recordset query(Field[] fields, String filter, ParameterMetaInfo paramInfo, boolean cached, int startRow) throws SQLException;
	
	/**
	 * Open a named recordset.
	 * @param fields		[IN] The array of the fields you wanted.
	 * @param filter		[IN] The filter condition, which is the same to SQL where clause.
	 * select * from table_name where filter;
	 * @param paramInfo		[IN] parameters of the SQL query.
	 * @param cached		[IN] Cached recordset or linked recordset.
	 * @param startRow		[IN] The startRow is from 0.
	 * @param rowCount		[IN]
	 * @return				The recordset.
	 */
	public Recordset query(Field[] fields, String filter, ParameterMetaInfo paramInfo, boolean cached, int startRow, int rowCount) throws SQLException;

	/**
	 * Only reture the aggregate function value.
	 * @param fieldName		[IN] The field name.
	 * @param filter		[IN] The filter condition, which is the same to SQL where clause.
	 * select basicadd, count(basicadd) from table_name where filter;
	 * @param cached		[IN] Cached recordset or linked recordset.
	 * @return				The value.
	 */
	public int queryCountValue(String fieldName, String filter, boolean cached) throws SQLException;

	/**
	 * Only reture the aggregate function value.
	 * @param fieldName		[IN] The field name.
	 * @param filter		[IN] The filter condition, which is the same to SQL where clause.
	 * select basicadd, count(basicadd) from table_name where filter;
	 * @param paramInfo		[IN] parameters of the SQL query.
	 * @param cached		[IN] Cached recordset or linked recordset.
	 * @return				The value.
	 */
	public int queryCountValue(String fieldName, String filter, ParameterMetaInfo paramInfo, boolean cached) throws SQLException;

	/**
	 * Only reture the aggregate function value.
	 * @param fieldName		[IN] The field name.
	 * @param filter		[IN] The filter condition, which is the same to SQL where clause.
	 * select basicadd, sum(basicadd) from table_name where filter;
	 * @param cached		[IN] Cached recordset or linked recordset.
	 * @return				The value.
	 */
	public Number querySumValue(String fieldName, String filter, boolean cached) throws SQLException;

	/**
	 * Only reture the aggregate function value.
	 * @param fieldName		[IN] The field name.
	 * @param filter		[IN] The filter condition, which is the same to SQL where clause.
	 * select basicadd, sum(basicadd) from table_name where filter;
	 * @param paramInfo		[IN] parameters of the SQL query.
	 * @param cached		[IN] Cached recordset or linked recordset.
	 * @return				The value.
	 */
	public Number querySumValue(String fieldName, String filter, ParameterMetaInfo paramInfo, boolean cached) throws SQLException;

	/**
	 * Only reture the aggregate function value.
	 * @param fieldName		[IN] The field name.
	 * @param filter		[IN] The filter condition, which is the same to SQL where clause.
	 * select basicadd, avg(basicadd) from table_name where filter;
	 * @param cached		[IN] Cached recordset or linked recordset.
	 * @return				The value.
	 */
	public Number queryAvgValue(String fieldName, String filter, boolean cached) throws SQLException;
	
	/**
	 * Only reture the aggregate function value.
	 * @param fieldName		[IN] The field name.
	 * @param filter		[IN] The filter condition, which is the same to SQL where clause.
	 * select basicadd, avg(basicadd) from table_name where filter;
	 * @param paramInfo		[IN] parameters of the SQL query.
	 * @param cached		[IN] Cached recordset or linked recordset.
	 * @return				The value.
	 */
	public Number queryAvgValue(String fieldName, String filter, ParameterMetaInfo paramInfo, boolean cached) throws SQLException;

	/**
	 * Only reture the aggregate function value.
	 * @param fieldName		[IN] The field name.
	 * @param filter		[IN] The filter condition, which is the same to SQL where clause.
	 * select basicadd, max(basicadd) from table_name where filter;
	 * @param cached		[IN] Cached recordset or linked recordset.
	 * @return				The value.
	 */
	public Number queryMaxValue(String fieldName, String filter, boolean cached) throws SQLException;

	/**
	 * Only reture the aggregate function value.
	 * @param fieldName		[IN] The field name.
	 * @param filter		[IN] The filter condition, which is the same to SQL where clause.
	 * select basicadd, max(basicadd) from table_name where filter;
	 * @param paramInfo		[IN] parameters of the SQL query.
	 * @param cached		[IN] Cached recordset or linked recordset.
	 * @return				The value.
	 */
	public Number queryMaxValue(String fieldName, String filter, ParameterMetaInfo paramInfo, boolean cached) throws SQLException;

	/**
	 * Only reture the aggregate function value.
	 * @param fieldName		[IN] The field name.
	 * @param filter		[IN] The filter condition, which is the same to SQL where clause.
	 * select basicadd, min(basicadd) from table_name where filter;
	 * @param cached		[IN] Cached recordset or linked recordset.
	 * @return				The value.
	 */
	public Number queryMinValue(String fieldName, String filter, boolean cached) throws SQLException;

	/**
	 * Only reture the aggregate function value.
	 * @param fieldName		[IN] The field name.
	 * @param filter		[IN] The filter condition, which is the same to SQL where clause.
	 * select basicadd, min(basicadd) from table_name where filter;
	 * @param paramInfo		[IN] parameters of the SQL query.
	 * @param cached		[IN] Cached recordset or linked recordset.
	 * @return				The value.
	 */
	public Number queryMinValue(String fieldName, String filter, ParameterMetaInfo paramInfo, boolean cached) throws SQLException;

	/**
	 * Add a new record.
	 * @param values : The array of fieldValues.
	 */
	public int insert(FieldValue[] values) throws SQLException;

	/**
	 * Adds a new record from a list of values instead of a FieldValue array. The declaration does
	 * not fix the element type of the raw List, so callers must pass what the implementation
	 * expects.
	 */
	public int insert(List values) throws SQLException;

	/**
	 * A second list-based insert with the same signature as insert(List). Any difference between
	 * the two is defined only by the implementation, so do not treat them as interchangeable
	 * without checking it.
	 */
	public int insert2(List values) throws SQLException;

	/**
	 * Update the table using the specified fieldValues and condition.
	 * @param values : The array of fieldValues.
	 * @param filter : The filter condition.
	 */
	public int update(FieldValue[] values, String filter) throws SQLException;

	/**
	 * Update the table using the specified fieldValues and condition.
	 * @param values : The array of fieldValues.
	 * @param filter : The filter condition.
	 */
	public int update(FieldValue[] values, String filter, ParameterMetaInfo paramInfo) throws SQLException;
	
	/**
	 * Delete the table using the filter string.
	 * @param filter : The filter condition.
	 */
	public int delete(String filter) throws SQLException;

	/**
	 * Delete the table using the filter string.
	 * @param filter : The filter condition.
	 */
	public int delete(String filter, ParameterMetaInfo paramInfo) throws SQLException;
	
	/**
	 * Tells whether part of this table's data is kept outside the database. When it is,
	 * getExternalDataPath gives where that data is for a given record.
	 */
	public boolean hasExternalData();
	
    /**
     * Gives the external data location for the record described by the given field values. It only
     * has meaning when hasExternalData() returns true.
     */
    public String getExternalDataPath(FieldValue[] values);

	/**
	 * get the indexes of the table.
	 * @return : The indexes collention of the table.
	 */
	public Uniques uniques();

	/**
	 * get special index according to the index.
	 */
	public Unique uniques(int index);

	/**
	 * get special index according to the name.
	 */
	public Unique uniques(String uniqueName);

	/**
	 * Returns the names of the tables this table refers to. The Set type means each name appears
	 * only once, even if several fields point at the same table.
	 */
	Set<String> getForeignTableNames();
}
