package jet.server.db.core;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.RowSetMetaDataImpl;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;

/**
 * A read-only, forward-only result set held in memory: its columns are the given fields, its rows
 * are added with insertRow(FieldValue[]). Values are read by column index or name as the fields'
 * values; the other calls of a result set are not supported.
 */
public class MemResultSet implements ResultSet {
	/**
	 * The fields fix the number, order and names of the columns; every row has exactly one slot
	 * per field.
	 */
	private final Field[] fields;

	/**
	 * Rows hold the raw values taken from the FieldValues, not the FieldValues themselves.
	 */
	private final List<Object[]> rows = new ArrayList<Object[]>();

	/**
	 * -1 means before the first row and rows.size() means after the last; the cursor never leaves
	 * that range.
	 */
	private int cursor = -1;

	/**
	 * Set by getObject, which every supported getter goes through, so it always describes the
	 * column read last.
	 */
	private boolean wasNull = false;

	private boolean closed = false;

	public MemResultSet(Field[] fields) {
		this.fields = fields;
	}

	/** Adds a row, the values in the order of the fields. */
	public void insertRow(FieldValue[] values) {
		// A short values array leaves the last columns null and extra values are dropped; e.g. 3
		// fields and 2 values leave the third column null.
		Object[] row = new Object[fields.length];
		for (int i = 0; i < row.length && i < values.length; i++)
			row[i] = values[i] == null ? null : values[i].getValue();
		rows.add(row);
	}

	private static SQLException unsupported(String name) {
		return new SQLFeatureNotSupportedException("MemResultSet does not support " + name);
	}

	public boolean next() throws SQLException {
		// Only next checks closed; the getters still read the current row after close.
		if (closed)
			throw new SQLException("closed");
		// The cursor stops at rows.size(), so next keeps returning false after the end. With 2
		// rows it goes -1→0 (true), 0→1 (true), 1→2 (false), then stays at 2.
		if (cursor < rows.size())
			cursor++;
		return cursor < rows.size();
	}

	public void close() {
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean wasNull() {
		return wasNull;
	}

	/**
	 * Matching ignores case and the first field with the name wins; the result is 1-based.
	 */
	public int findColumn(String label) throws SQLException {
		for (int i = 0; i < fields.length; i++)
			if (fields[i].getName().equalsIgnoreCase(label))
				return i + 1;
		throw new SQLException("No column " + label);
	}

	public Object getObject(int column) throws SQLException {
		// The row is checked before the column, so with no current row any column index gives "No
		// current row".
		if (cursor < 0 || cursor >= rows.size())
			throw new SQLException("No current row");
		if (column < 1 || column > fields.length)
			throw new SQLException("No column " + column);
		// Columns are 1-based as in JDBC; column 1 is slot 0.
		Object v = rows.get(cursor)[column - 1];
		wasNull = v == null;
		return v;
	}

	public Object getObject(String label) throws SQLException {
		return getObject(findColumn(label));
	}

	public String getString(int column) throws SQLException {
		Object v = getObject(column);
		// A null value stays null rather than becoming the text "null".
		return v == null ? null : v.toString();
	}

	public String getString(String label) throws SQLException {
		return getString(findColumn(label));
	}

	/**
	 * Null reads as 0, as JDBC does, and wasNull tells a null apart from a real 0. Text is parsed
	 * after trimming, e.g. " 12.5 " gives 12.5.
	 */
	private Number number(int column) throws SQLException {
		Object v = getObject(column);
		if (v == null)
			return Integer.valueOf(0);
		if (v instanceof Number)
			return (Number) v;
		try {
			return new BigDecimal(v.toString().trim());
		} catch (NumberFormatException e) {
			throw new SQLException("Not a number: " + v);
		}
	}

	public int getInt(int column) throws SQLException {
		// intValue narrows without a check. The text "12.9" gives 12, and a Long of 4294967297
		// (2^32 + 1) gives 1.
		return number(column).intValue();
	}

	public int getInt(String label) throws SQLException {
		return getInt(findColumn(label));
	}

	public long getLong(int column) throws SQLException {
		return number(column).longValue();
	}

	public long getLong(String label) throws SQLException {
		return getLong(findColumn(label));
	}

	public double getDouble(int column) throws SQLException {
		return number(column).doubleValue();
	}

	public double getDouble(String label) throws SQLException {
		return getDouble(findColumn(label));
	}

	/**
	 * Numbers are tested through intValue, so 0.5 and 2^32 both read as false. Text is true only
	 * for "true" in any case, so "1" or "yes" read as false, and null reads as false.
	 */
	public boolean getBoolean(int column) throws SQLException {
		Object v = getObject(column);
		if (v instanceof Boolean)
			return ((Boolean) v).booleanValue();
		if (v instanceof Number)
			return ((Number) v).intValue() != 0;
		return v != null && Boolean.parseBoolean(v.toString().trim());
	}

	public boolean getBoolean(String label) throws SQLException {
		return getBoolean(findColumn(label));
	}

	/**
	 * Other java.util.Date values, java.sql.Date among them, keep their millis. Text must fit
	 * Timestamp.valueOf's yyyy-[m]m-[d]d hh:mm:ss[.f...] form; otherwise an
	 * IllegalArgumentException escapes, not an SQLException.
	 */
	public Timestamp getTimestamp(int column) throws SQLException {
		Object v = getObject(column);
		if (v == null || v instanceof Timestamp)
			return (Timestamp) v;
		if (v instanceof java.util.Date)
			return new Timestamp(((java.util.Date) v).getTime());
		return Timestamp.valueOf(v.toString());
	}

	public Timestamp getTimestamp(String label) throws SQLException {
		return getTimestamp(findColumn(label));
	}

	/**
	 * A Timestamp becomes a Date with the same millis, time of day included. Text must be
	 * yyyy-[m]m-[d]d, or Date.valueOf throws IllegalArgumentException.
	 */
	public Date getDate(int column) throws SQLException {
		Object v = getObject(column);
		if (v == null || v instanceof Date)
			return (Date) v;
		if (v instanceof java.util.Date)
			return new Date(((java.util.Date) v).getTime());
		return Date.valueOf(v.toString());
	}

	public Date getDate(String label) throws SQLException {
		return getDate(findColumn(label));
	}

	/**
	 * Built fresh on each call, with name and label both the field name; other metadata keeps
	 * RowSetMetaDataImpl's defaults.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		RowSetMetaDataImpl md = new RowSetMetaDataImpl();
		md.setColumnCount(fields.length);
		for (int i = 0; i < fields.length; i++) {
			md.setColumnName(i + 1, fields[i].getName());
			md.setColumnLabel(i + 1, fields[i].getName());
			md.setColumnType(i + 1, fields[i].getJDBCType().dataType());
		}
		return md;
	}

	/**
	 * Works although the type is forward-only, so the rows can be read again from the start.
	 */
	public void beforeFirst() {
		cursor = -1;
	}

	/**
	 * 1-based; 0 before the first row and after the last.
	 */
	public int getRow() {
		return cursor >= 0 && cursor < rows.size() ? cursor + 1 : 0;
	}

	public int getType() {
		return TYPE_FORWARD_ONLY;
	}

	public int getConcurrency() {
		return CONCUR_READ_ONLY;
	}

	public int getHoldability() {
		return HOLD_CURSORS_OVER_COMMIT;
	}

	/**
	 * All rows are in memory, so the fetch size reports the row count and setFetchSize has no
	 * effect.
	 */
	public int getFetchSize() {
		return rows.size();
	}

	public void setFetchSize(int rows) {
	}

	public int getFetchDirection() {
		return FETCH_FORWARD;
	}

	/**
	 * Only FETCH_FORWARD is accepted; any other direction throws.
	 */
	public void setFetchDirection(int direction) throws SQLException {
		if (direction != FETCH_FORWARD)
			throw unsupported("setFetchDirection");
	}

	public SQLWarning getWarnings() {
		return null;
	}

	public void clearWarnings() {
	}

	public Statement getStatement() {
		return null;
	}

	/**
	 * Unwraps only to a type this object already is; anything else throws
	 * SQLFeatureNotSupportedException.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		throw unsupported("unwrap");
	}

	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}

	/**
	 * Every call from here on throws SQLFeatureNotSupportedException. Among them are getFloat,
	 * getShort, getByte, getBigDecimal and getTime, and the Calendar forms of getDate and
	 * getTimestamp.
	 */
	public boolean absolute(int a0) throws SQLException { throw unsupported("absolute"); }
	public void afterLast() throws SQLException { throw unsupported("afterLast"); }
	public void cancelRowUpdates() throws SQLException { throw unsupported("cancelRowUpdates"); }
	public void deleteRow() throws SQLException { throw unsupported("deleteRow"); }
	public boolean first() throws SQLException { throw unsupported("first"); }
	public java.sql.Array getArray(String a0) throws SQLException { throw unsupported("getArray"); }
	public java.sql.Array getArray(int a0) throws SQLException { throw unsupported("getArray"); }
	public java.io.InputStream getAsciiStream(String a0) throws SQLException { throw unsupported("getAsciiStream"); }
	public java.io.InputStream getAsciiStream(int a0) throws SQLException { throw unsupported("getAsciiStream"); }
	public java.math.BigDecimal getBigDecimal(String a0, int a1) throws SQLException { throw unsupported("getBigDecimal"); }
	public java.math.BigDecimal getBigDecimal(String a0) throws SQLException { throw unsupported("getBigDecimal"); }
	public java.math.BigDecimal getBigDecimal(int a0, int a1) throws SQLException { throw unsupported("getBigDecimal"); }
	public java.math.BigDecimal getBigDecimal(int a0) throws SQLException { throw unsupported("getBigDecimal"); }
	public java.io.InputStream getBinaryStream(String a0) throws SQLException { throw unsupported("getBinaryStream"); }
	public java.io.InputStream getBinaryStream(int a0) throws SQLException { throw unsupported("getBinaryStream"); }
	public java.sql.Blob getBlob(String a0) throws SQLException { throw unsupported("getBlob"); }
	public java.sql.Blob getBlob(int a0) throws SQLException { throw unsupported("getBlob"); }
	public byte getByte(String a0) throws SQLException { throw unsupported("getByte"); }
	public byte getByte(int a0) throws SQLException { throw unsupported("getByte"); }
	public byte[] getBytes(String a0) throws SQLException { throw unsupported("getBytes"); }
	public byte[] getBytes(int a0) throws SQLException { throw unsupported("getBytes"); }
	public java.io.Reader getCharacterStream(String a0) throws SQLException { throw unsupported("getCharacterStream"); }
	public java.io.Reader getCharacterStream(int a0) throws SQLException { throw unsupported("getCharacterStream"); }
	public java.sql.Clob getClob(String a0) throws SQLException { throw unsupported("getClob"); }
	public java.sql.Clob getClob(int a0) throws SQLException { throw unsupported("getClob"); }
	public String getCursorName() throws SQLException { throw unsupported("getCursorName"); }
	public java.sql.Date getDate(String a0, java.util.Calendar a1) throws SQLException { throw unsupported("getDate"); }
	public java.sql.Date getDate(int a0, java.util.Calendar a1) throws SQLException { throw unsupported("getDate"); }
	public float getFloat(String a0) throws SQLException { throw unsupported("getFloat"); }
	public float getFloat(int a0) throws SQLException { throw unsupported("getFloat"); }
	public java.io.Reader getNCharacterStream(String a0) throws SQLException { throw unsupported("getNCharacterStream"); }
	public java.io.Reader getNCharacterStream(int a0) throws SQLException { throw unsupported("getNCharacterStream"); }
	public java.sql.NClob getNClob(String a0) throws SQLException { throw unsupported("getNClob"); }
	public java.sql.NClob getNClob(int a0) throws SQLException { throw unsupported("getNClob"); }
	public String getNString(String a0) throws SQLException { throw unsupported("getNString"); }
	public String getNString(int a0) throws SQLException { throw unsupported("getNString"); }
	public <T> T getObject(String a0, Class<T> a1) throws SQLException { throw unsupported("getObject"); }
	public Object getObject(String a0, java.util.Map a1) throws SQLException { throw unsupported("getObject"); }
	public <T> T getObject(int a0, Class<T> a1) throws SQLException { throw unsupported("getObject"); }
	public Object getObject(int a0, java.util.Map a1) throws SQLException { throw unsupported("getObject"); }
	public java.sql.Ref getRef(String a0) throws SQLException { throw unsupported("getRef"); }
	public java.sql.Ref getRef(int a0) throws SQLException { throw unsupported("getRef"); }
	public java.sql.RowId getRowId(String a0) throws SQLException { throw unsupported("getRowId"); }
	public java.sql.RowId getRowId(int a0) throws SQLException { throw unsupported("getRowId"); }
	public java.sql.SQLXML getSQLXML(String a0) throws SQLException { throw unsupported("getSQLXML"); }
	public java.sql.SQLXML getSQLXML(int a0) throws SQLException { throw unsupported("getSQLXML"); }
	public short getShort(String a0) throws SQLException { throw unsupported("getShort"); }
	public short getShort(int a0) throws SQLException { throw unsupported("getShort"); }
	public java.sql.Time getTime(String a0, java.util.Calendar a1) throws SQLException { throw unsupported("getTime"); }
	public java.sql.Time getTime(String a0) throws SQLException { throw unsupported("getTime"); }
	public java.sql.Time getTime(int a0, java.util.Calendar a1) throws SQLException { throw unsupported("getTime"); }
	public java.sql.Time getTime(int a0) throws SQLException { throw unsupported("getTime"); }
	public java.sql.Timestamp getTimestamp(String a0, java.util.Calendar a1) throws SQLException { throw unsupported("getTimestamp"); }
	public java.sql.Timestamp getTimestamp(int a0, java.util.Calendar a1) throws SQLException { throw unsupported("getTimestamp"); }
	public java.net.URL getURL(String a0) throws SQLException { throw unsupported("getURL"); }
	public java.net.URL getURL(int a0) throws SQLException { throw unsupported("getURL"); }
	public java.io.InputStream getUnicodeStream(String a0) throws SQLException { throw unsupported("getUnicodeStream"); }
	public java.io.InputStream getUnicodeStream(int a0) throws SQLException { throw unsupported("getUnicodeStream"); }
	/**
	 * The no-argument JDBC insertRow is unsupported; rows are added only through
	 * insertRow(FieldValue[]).
	 */
	public void insertRow() throws SQLException { throw unsupported("insertRow"); }
	public boolean isAfterLast() throws SQLException { throw unsupported("isAfterLast"); }
	public boolean isBeforeFirst() throws SQLException { throw unsupported("isBeforeFirst"); }
	public boolean isFirst() throws SQLException { throw unsupported("isFirst"); }
	public boolean isLast() throws SQLException { throw unsupported("isLast"); }
	public boolean last() throws SQLException { throw unsupported("last"); }
	public void moveToCurrentRow() throws SQLException { throw unsupported("moveToCurrentRow"); }
	public void moveToInsertRow() throws SQLException { throw unsupported("moveToInsertRow"); }
	public boolean previous() throws SQLException { throw unsupported("previous"); }
	public void refreshRow() throws SQLException { throw unsupported("refreshRow"); }
	public boolean relative(int a0) throws SQLException { throw unsupported("relative"); }
	public boolean rowDeleted() throws SQLException { throw unsupported("rowDeleted"); }
	public boolean rowInserted() throws SQLException { throw unsupported("rowInserted"); }
	public boolean rowUpdated() throws SQLException { throw unsupported("rowUpdated"); }
	public void updateArray(String a0, java.sql.Array a1) throws SQLException { throw unsupported("updateArray"); }
	public void updateArray(int a0, java.sql.Array a1) throws SQLException { throw unsupported("updateArray"); }
	public void updateAsciiStream(String a0, java.io.InputStream a1, int a2) throws SQLException { throw unsupported("updateAsciiStream"); }
	public void updateAsciiStream(String a0, java.io.InputStream a1, long a2) throws SQLException { throw unsupported("updateAsciiStream"); }
	public void updateAsciiStream(String a0, java.io.InputStream a1) throws SQLException { throw unsupported("updateAsciiStream"); }
	public void updateAsciiStream(int a0, java.io.InputStream a1, int a2) throws SQLException { throw unsupported("updateAsciiStream"); }
	public void updateAsciiStream(int a0, java.io.InputStream a1, long a2) throws SQLException { throw unsupported("updateAsciiStream"); }
	public void updateAsciiStream(int a0, java.io.InputStream a1) throws SQLException { throw unsupported("updateAsciiStream"); }
	public void updateBigDecimal(String a0, java.math.BigDecimal a1) throws SQLException { throw unsupported("updateBigDecimal"); }
	public void updateBigDecimal(int a0, java.math.BigDecimal a1) throws SQLException { throw unsupported("updateBigDecimal"); }
	public void updateBinaryStream(String a0, java.io.InputStream a1, int a2) throws SQLException { throw unsupported("updateBinaryStream"); }
	public void updateBinaryStream(String a0, java.io.InputStream a1, long a2) throws SQLException { throw unsupported("updateBinaryStream"); }
	public void updateBinaryStream(String a0, java.io.InputStream a1) throws SQLException { throw unsupported("updateBinaryStream"); }
	public void updateBinaryStream(int a0, java.io.InputStream a1, int a2) throws SQLException { throw unsupported("updateBinaryStream"); }
	public void updateBinaryStream(int a0, java.io.InputStream a1, long a2) throws SQLException { throw unsupported("updateBinaryStream"); }
	public void updateBinaryStream(int a0, java.io.InputStream a1) throws SQLException { throw unsupported("updateBinaryStream"); }
	public void updateBlob(String a0, java.io.InputStream a1, long a2) throws SQLException { throw unsupported("updateBlob"); }
	public void updateBlob(String a0, java.io.InputStream a1) throws SQLException { throw unsupported("updateBlob"); }
	public void updateBlob(String a0, java.sql.Blob a1) throws SQLException { throw unsupported("updateBlob"); }
	public void updateBlob(int a0, java.io.InputStream a1, long a2) throws SQLException { throw unsupported("updateBlob"); }
	public void updateBlob(int a0, java.io.InputStream a1) throws SQLException { throw unsupported("updateBlob"); }
	public void updateBlob(int a0, java.sql.Blob a1) throws SQLException { throw unsupported("updateBlob"); }
	public void updateBoolean(String a0, boolean a1) throws SQLException { throw unsupported("updateBoolean"); }
	public void updateBoolean(int a0, boolean a1) throws SQLException { throw unsupported("updateBoolean"); }
	public void updateByte(String a0, byte a1) throws SQLException { throw unsupported("updateByte"); }
	public void updateByte(int a0, byte a1) throws SQLException { throw unsupported("updateByte"); }
	public void updateBytes(String a0, byte[] a1) throws SQLException { throw unsupported("updateBytes"); }
	public void updateBytes(int a0, byte[] a1) throws SQLException { throw unsupported("updateBytes"); }
	public void updateCharacterStream(String a0, java.io.Reader a1, int a2) throws SQLException { throw unsupported("updateCharacterStream"); }
	public void updateCharacterStream(String a0, java.io.Reader a1, long a2) throws SQLException { throw unsupported("updateCharacterStream"); }
	public void updateCharacterStream(String a0, java.io.Reader a1) throws SQLException { throw unsupported("updateCharacterStream"); }
	public void updateCharacterStream(int a0, java.io.Reader a1, int a2) throws SQLException { throw unsupported("updateCharacterStream"); }
	public void updateCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException { throw unsupported("updateCharacterStream"); }
	public void updateCharacterStream(int a0, java.io.Reader a1) throws SQLException { throw unsupported("updateCharacterStream"); }
	public void updateClob(String a0, java.io.Reader a1, long a2) throws SQLException { throw unsupported("updateClob"); }
	public void updateClob(String a0, java.io.Reader a1) throws SQLException { throw unsupported("updateClob"); }
	public void updateClob(String a0, java.sql.Clob a1) throws SQLException { throw unsupported("updateClob"); }
	public void updateClob(int a0, java.io.Reader a1, long a2) throws SQLException { throw unsupported("updateClob"); }
	public void updateClob(int a0, java.io.Reader a1) throws SQLException { throw unsupported("updateClob"); }
	public void updateClob(int a0, java.sql.Clob a1) throws SQLException { throw unsupported("updateClob"); }
	public void updateDate(String a0, java.sql.Date a1) throws SQLException { throw unsupported("updateDate"); }
	public void updateDate(int a0, java.sql.Date a1) throws SQLException { throw unsupported("updateDate"); }
	public void updateDouble(String a0, double a1) throws SQLException { throw unsupported("updateDouble"); }
	public void updateDouble(int a0, double a1) throws SQLException { throw unsupported("updateDouble"); }
	public void updateFloat(String a0, float a1) throws SQLException { throw unsupported("updateFloat"); }
	public void updateFloat(int a0, float a1) throws SQLException { throw unsupported("updateFloat"); }
	public void updateInt(String a0, int a1) throws SQLException { throw unsupported("updateInt"); }
	public void updateInt(int a0, int a1) throws SQLException { throw unsupported("updateInt"); }
	public void updateLong(String a0, long a1) throws SQLException { throw unsupported("updateLong"); }
	public void updateLong(int a0, long a1) throws SQLException { throw unsupported("updateLong"); }
	public void updateNCharacterStream(String a0, java.io.Reader a1, long a2) throws SQLException { throw unsupported("updateNCharacterStream"); }
	public void updateNCharacterStream(String a0, java.io.Reader a1) throws SQLException { throw unsupported("updateNCharacterStream"); }
	public void updateNCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException { throw unsupported("updateNCharacterStream"); }
	public void updateNCharacterStream(int a0, java.io.Reader a1) throws SQLException { throw unsupported("updateNCharacterStream"); }
	public void updateNClob(String a0, java.io.Reader a1, long a2) throws SQLException { throw unsupported("updateNClob"); }
	public void updateNClob(String a0, java.io.Reader a1) throws SQLException { throw unsupported("updateNClob"); }
	public void updateNClob(String a0, java.sql.NClob a1) throws SQLException { throw unsupported("updateNClob"); }
	public void updateNClob(int a0, java.io.Reader a1, long a2) throws SQLException { throw unsupported("updateNClob"); }
	public void updateNClob(int a0, java.io.Reader a1) throws SQLException { throw unsupported("updateNClob"); }
	public void updateNClob(int a0, java.sql.NClob a1) throws SQLException { throw unsupported("updateNClob"); }
	public void updateNString(String a0, String a1) throws SQLException { throw unsupported("updateNString"); }
	public void updateNString(int a0, String a1) throws SQLException { throw unsupported("updateNString"); }
	public void updateNull(String a0) throws SQLException { throw unsupported("updateNull"); }
	public void updateNull(int a0) throws SQLException { throw unsupported("updateNull"); }
	public void updateObject(String a0, Object a1, int a2) throws SQLException { throw unsupported("updateObject"); }
	public void updateObject(String a0, Object a1) throws SQLException { throw unsupported("updateObject"); }
	public void updateObject(int a0, Object a1, int a2) throws SQLException { throw unsupported("updateObject"); }
	public void updateObject(int a0, Object a1) throws SQLException { throw unsupported("updateObject"); }
	public void updateRef(String a0, java.sql.Ref a1) throws SQLException { throw unsupported("updateRef"); }
	public void updateRef(int a0, java.sql.Ref a1) throws SQLException { throw unsupported("updateRef"); }
	public void updateRow() throws SQLException { throw unsupported("updateRow"); }
	public void updateRowId(String a0, java.sql.RowId a1) throws SQLException { throw unsupported("updateRowId"); }
	public void updateRowId(int a0, java.sql.RowId a1) throws SQLException { throw unsupported("updateRowId"); }
	public void updateSQLXML(String a0, java.sql.SQLXML a1) throws SQLException { throw unsupported("updateSQLXML"); }
	public void updateSQLXML(int a0, java.sql.SQLXML a1) throws SQLException { throw unsupported("updateSQLXML"); }
	public void updateShort(String a0, short a1) throws SQLException { throw unsupported("updateShort"); }
	public void updateShort(int a0, short a1) throws SQLException { throw unsupported("updateShort"); }
	public void updateString(String a0, String a1) throws SQLException { throw unsupported("updateString"); }
	public void updateString(int a0, String a1) throws SQLException { throw unsupported("updateString"); }
	public void updateTime(String a0, java.sql.Time a1) throws SQLException { throw unsupported("updateTime"); }
	public void updateTime(int a0, java.sql.Time a1) throws SQLException { throw unsupported("updateTime"); }
	public void updateTimestamp(String a0, java.sql.Timestamp a1) throws SQLException { throw unsupported("updateTimestamp"); }
	public void updateTimestamp(int a0, java.sql.Timestamp a1) throws SQLException { throw unsupported("updateTimestamp"); }
}
