/*
 * Defines the system table that maps a key format string to a value format string for each locale,
 * and keeps the same layout as the font table. The constructor registers three columns and creates
 * the table when the database lacks it. The queries read one locale or a single key, saveNLS
 * replaces a locale's rows under a table lock, and deleteNLS removes them.
 */
package jet.server.db.nls;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.util.ServerUtil;

public class GlobalNLSFormatTable extends TableImpl{

	public static final int VERSION = 1;
	public static final String TABLE_NAME = "GLOBAL_NLS_FORMAT_1";
	
	private static final String[] COLUMNS = {"LOC", "KEY_FORMAT", "VALUE_FORMAT"};
	private static final int LOCALE_INDEX = 0;
	private static final int KEY_FORMAT_INDEX = 1;
	private static final int VALUE_FORMAT_INDEX = 2;
	
	/**
	 * Columns are appended in COLUMNS order, so KEY_FORMAT_INDEX and VALUE_FORMAT_INDEX match
	 * fields() positions. An existing table of this name is reused without being created again.
	 */
	GlobalNLSFormatTable(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		super.append(new FieldImpl(getName(), COLUMNS[LOCALE_INDEX], JDBCType.VARCHAR, 10, 9, 0));
		super.append(new FieldImpl(getName(), COLUMNS[KEY_FORMAT_INDEX], JDBCType.VARCHAR, 255, 9, 0));
		super.append(new FieldImpl(getName(), COLUMNS[VALUE_FORMAT_INDEX], JDBCType.VARCHAR, 512, 1, 0));
		if (!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		
		((DatabaseImpl)database).append(this);
		((DatabaseImpl)database).appendSystemTable(this);
	}

	/**
	 * Builds Locale objects from the stored locale strings through ServerUtil.getLocale and drops
	 * those that map to null.
	 */
	public List queryNLSLocales() throws SQLException {
		List list = new ArrayList();
		Recordset recordset = super.query(new Field[] {super.fields(LOCALE_INDEX)}, null, ParameterMetaInfo.EMPTY, true);
		try {
			while (recordset.next()) {
				Locale locale = ServerUtil.getLocale(recordset.getString(LOCALE_INDEX));
				if (locale != null) {
					list.add(locale);
				}
			}
		} finally {
			recordset.close();
		}
		
		return list;
	}
	
	/**
	 * Returns a FormatNLSEntry for each row of the locale. The where clause names the column from
	 * COLUMNS, the same name the field was built with.
	 */
	public List queryNLS(Locale locale) throws SQLException {
		List list = new ArrayList();
		StringBuilder queryText = new StringBuilder("where ").
			append(COLUMNS[LOCALE_INDEX]).append("=?");
		ParameterMetaInfo pmi = new ParameterMetaInfo();
		pmi.add(fields(LOCALE_INDEX).getName(), locale.toString(), Types.VARCHAR);
		Recordset recordset = super.query(new Field[] {
				fields(KEY_FORMAT_INDEX),
				fields(VALUE_FORMAT_INDEX)
			}, queryText.toString(), pmi, true);
		try {
			while (recordset.next()) {
				// The selection starts at the key column, so positions are shifted by
				// KEY_FORMAT_INDEX: key 1-1=0, value 2-1=1.
				String keyFormat = recordset.getString(KEY_FORMAT_INDEX - KEY_FORMAT_INDEX);
				String valueFormat = recordset.getString(VALUE_FORMAT_INDEX - KEY_FORMAT_INDEX);
				list.add(new FormatNLSEntry(keyFormat, valueFormat));
			}
		} finally {
			recordset.close();
		}
		
		return list;
	}
	
	/**
	 * Looks up the value format for this locale and key and stores it in the given entry. It
	 * returns false, leaving the entry unchanged, when no row matches; only the first matching row
	 * is read.
	 */
	public boolean queryNLS(Locale locale, FormatNLSEntry formatNLSEntry) throws SQLException {
		StringBuilder queryText = new StringBuilder("where ")
			.append(COLUMNS[LOCALE_INDEX]).append("=?")
			.append(" and ")
			.append(COLUMNS[KEY_FORMAT_INDEX]).append("=?");
		ParameterMetaInfo pmi = new ParameterMetaInfo();
		pmi.add(fields(LOCALE_INDEX).getName(), locale.toString(), Types.VARCHAR);
		pmi.add(fields(KEY_FORMAT_INDEX).getName(), formatNLSEntry.getKeyFormat(), Types.VARCHAR);
		Recordset recordset = super.query(new Field[] {
				fields(VALUE_FORMAT_INDEX)
			}, queryText.toString(), pmi, true);
		try {
			if (!recordset.next()) {
				return false;
			} else {
				// Only the value column is selected, so its position is 2-2=0.
				String valueFormat = recordset.getString(VALUE_FORMAT_INDEX - VALUE_FORMAT_INDEX);
				formatNLSEntry.setValueFormat(valueFormat);
				return true;
			}
		} finally {
			recordset.close();
		}
	}
	
	/**
	 * Deletes the locale's rows and inserts the given entries as one batch inside executeInLock on
	 * this table's name. It returns the sum of the batch update counts.
	 */
	public int saveNLS(final Locale locale, final List list) throws SQLException {
		final StringBuilder delSql = new StringBuilder("delete from ")
			.append(super.getName())
			.append(" WHERE ")
			.append(COLUMNS[LOCALE_INDEX]).append("=?");
		final StringBuilder insSql = new StringBuilder("insert into ")
			.append(super.getName())
			.append("(")
			.append(COLUMNS[LOCALE_INDEX]).append(",")
			.append(COLUMNS[KEY_FORMAT_INDEX]).append(",")
			.append(COLUMNS[VALUE_FORMAT_INDEX]).append(")")
			.append("values").append("(")
			.append("?,")
			.append("?,")
			.append("?").append(")");
		try {
			return ((Integer)((DatabaseImpl)super.getDatabase()).getTransExecutor().executeInLock(TABLE_NAME, new ExecuteCallback() {

				public Object execute(Connection connection) throws SQLException {
					int result = 0;
					PreparedStatement pstmt = null;
					
					try {
						pstmt = connection.prepareStatement(delSql.toString());
						// Parameter 1 is the locale, because JDBC indexes start at 1 and the
						// locale is column 0.
						pstmt.setString(LOCALE_INDEX + 1, locale.toString());
						pstmt.execute();
					} finally {
						if (pstmt != null) {
							pstmt.close();
						}
					}
					
					// There is no early return here for an empty list: the insert is still
					// prepared and executeBatch runs with nothing added.
					try {
						pstmt = connection.prepareStatement(insSql.toString());
						for (Iterator iter = list.iterator(); iter.hasNext();) {
							// Each element must be a FormatNLSEntry; any other type throws
							// ClassCastException inside the locked callback.
							FormatNLSEntry formatNLSEntry = (FormatNLSEntry) iter.next();
							pstmt.setString(LOCALE_INDEX + 1, locale.toString());
							pstmt.setString(KEY_FORMAT_INDEX + 1, formatNLSEntry.getKeyFormat());
							pstmt.setString(VALUE_FORMAT_INDEX + 1, formatNLSEntry.getValueFormat());
							pstmt.addBatch();
						}
						int[] updateCounts = pstmt.executeBatch();
						for (int i = 0; i < updateCounts.length; i ++) {
							result += updateCounts[i];
						}
					} finally {
						if (pstmt != null) {
							pstmt.close();
						}
					}
					return result;
				} 
				
			}));
		} catch (LockException e) {
			// The lock failure becomes an SQLException that keeps only its message text.
			throw new SQLException("lock error: " + e.getMessage());
		}
	}
	
	/**
	 * Removes every row of the locale through the inherited delete and returns its result.
	 */
	public int deleteNLS(final Locale locale) throws SQLException {
		StringBuilder queryText = new StringBuilder("where ").
			append(fields(LOCALE_INDEX).getName()).append("=?");
		ParameterMetaInfo pmi = new ParameterMetaInfo();
		pmi.add(fields(LOCALE_INDEX).getName(), locale.toString(), Types.VARCHAR);
		return super.delete(queryText.toString(), pmi);
	}
}
