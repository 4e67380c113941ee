package jet.server.api.db;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 *  This is the base class for Recordset.
 */
public interface Recordset
{
	
	
	/**
	 * Value returned by getSetType() when row data is fetched on demand from the open source as
	 * the cursor moves, so the source stays in use until close() is called.
	 */
	public static final int LINKED = 1;
	/**
	 * Value returned by getSetType() when all row data is fetched at once. Query methods on Table
	 * choose between this and LINKED through their boolean cached argument.
	 */
	public static final int CACHED = 2;

	/**
	 * get the value indiates whether get record data at once or (linked)on demand
	 */
	public int getSetType();
	
	
	/**
	 * get the fields of the recordset.
	 * @returns fields of the recordset.
	 */
	public FieldValue[] fields();


	/**
	 * return specific field of the recordset.
	 * @param index[in]: index of the field.
	 */
	public FieldValue fields(int index);


	/**
	 * return specific field of the recordset.
	 * @param fieldName[in]: name of the field.
	 */
	public FieldValue fields(String fieldName);

	
	/**
	 * return the rows of the result set.
	 * the returned value is used to decide whether to use a scrollable
	 * resultset.
	 */
	public int rows();

	/**
	 * return the ResultSet's columns.
	 * The value of this property also decides the value of ResultSetMetaData.getColumnCount().
	 */
	public int columns();

	/**
	 * Move to the first row.
	 */
	public boolean first();

	/**
	 * Move to the next row.
	 */
	public boolean next();

	/**
	 * Delete the current row.
	 */
	public void delete();
	
	/**
	 * close the resultset.
	 */
	public void close();


	/**
	 * get the value of the column according to the index of the column.
	 */
	public Object getValue(int index);

	/**
	 * get the value of the column according to the name of the column.
	 */
	public Object getValue(String fieldName);

	/**
	 * Gets the value of the specified column as a boolean in the Java
	 * programming language.
	 */
	public boolean getBoolean(int index) throws SQLException;

	/**
	 * Gets the value of the specified column as a boolean in the Java
	 * programming language.
	 */
	public boolean getBoolean(String fieldName) throws SQLException;

	/**
	 * Gets the value of the specified column as a byte in the Java
	 * programming language.
	 */
	public byte getByte(int index) throws SQLException;

	/**
	 * Gets the value of the specified column as a byte in the Java
	 * programming language.
	 */
	public byte getByte(String fieldName) throws SQLException;

	/**
	 * Gets the value of the specified column as a short in the Java
	 * programming language.
	 */
	public short getShort(int index) throws SQLException;

	/**
	 * Gets the value of the specified column as a short in the Java
	 * programming language.
	 */
	public short getShort(String fieldName) throws SQLException;

	/**
	 * Gets the value of the specified column as an int in the Java
	 * programming language.
	 */
	public int getInt(int index) throws SQLException;

	/**
	 * Gets the value of the specified column as an int in the Java
	 * programming language.
	 */
	public int getInt(String fieldName) throws SQLException;

	/**
	 * Gets the value of the specified column as a long in the Java
	 * programming language.
	 */
	public long getLong(int index) throws SQLException;

	/**
	 * Gets the value of the specified column as a long in the Java
	 * programming language.
	 */
	public long getLong(String fieldName) throws SQLException;

	/**
	 * Gets the value of the specified column as a float in the Java
	 * programming language.
	 */
	public float getFloat(int index) throws SQLException;

	/**
	 * Gets the value of the specified column as a float in the Java
	 * programming language.
	 */
	public float getFloat(String fieldName) throws SQLException;

	/**
	 * Gets the value of the specified column as a double in the Java
	 * programming language.
	 */
	public double getDouble(int index) throws SQLException;

	/**
	 * Gets the value of the specified column as a double in the Java
	 * programming language.
	 */
	public double getDouble(String fieldName) throws SQLException;

	/**
	 * Gets the value of the specified column as a String in the Java
	 * programming language.
	 */
	public String getString(int index) throws SQLException;

	/**
	 * Gets the value of the specified column as a String in the Java
	 * programming language.
	 */
	public String getString(String fieldName) throws SQLException;

	/**
	 * Gets the value of the specified column as an array of bytes in the
	 * Java programming language.
	 */
	public byte[] getBytes(int index) throws SQLException;

	/**
	 * Gets the value of the specified column as an array of bytes in the
	 * Java programming language.
	 */
	public byte[] getBytes(String fieldName) throws SQLException;

	/**
	 * Gets the value of the specified column as a java.sql.Date object
	 * in the Java programming language.
	 */
	public Date getDate(int index) throws SQLException;

	/**
	 * Gets the value of the specified column as a java.sql.Date object
	 * in the Java programming language.
	 */
	public Date getDate(String fieldName) throws SQLException;

	/**
	 * Gets the value of the specified column as a java.sql.Time object
	 * in the Java programming language.
	 */
	public Time getTime(int index) throws SQLException;

	/**
	 * Gets the value of the specified column as a java.sql.Time object
	 * in the Java programming language.
	 */
	public Time getTime(String fieldName) throws SQLException;

	/**
	 * Gets the value of the specified column as a java.sql.Timestamp object
	 * in the Java programming language.
	 */
	public Timestamp getTimestamp(int index) throws SQLException;

	/**
	 * Gets the value of the specified column as a java.sql.Timestamp object
	 * in the Java programming language.
	 */
	public Timestamp getTimestamp(String fieldName) throws SQLException;

	
}
