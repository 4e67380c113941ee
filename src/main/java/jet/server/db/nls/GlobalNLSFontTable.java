/*
 * Defines the system table that stores per-locale font substitution rows, each with an original
 * face and size, a target face and size, and a relative flag. The constructor registers the
 * columns, creates the table when the database lacks it, and adds it to the database's table
 * lists. The query methods read through the inherited query API. saveNLS replaces a locale's whole
 * set in one locked callback, and deleteNLS removes it. Indexes into COLUMNS double as the column
 * positions, and the code derives both result-set and JDBC parameter positions from them.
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
import jet.server.api.nls.FontNLSEntry;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.util.ServerUtil;

public class GlobalNLSFontTable extends TableImpl {

	public static final int VERSION = 1;
	public static final String TABLE_NAME = "GLOBAL_NLS_FONT_1";
	
	private static final String[] COLUMNS = {"LOC", "ORG_FACE", "ORG_SIZE", "TAR_FACE", "TAR_SIZE", "IS_RELATIVE"};
	private static final int LOCALE_INDEX = 0;
	private static final int ORG_FACE_INDEX = 1;
	private static final int ORG_SIZE_INDEX = 2;
	private static final int TAR_FACE_INDEX = 3;
	private static final int TAR_SIZE_INDEX = 4;
	private static final int RELATIVE_INDEX = 5;
	
	/**
	 * Columns are appended in COLUMNS order, which is what makes the *_INDEX constants usable with
	 * fields(). The table is created only when its name is absent from database.tables(), so an
	 * existing table is reused as is.
	 */
	GlobalNLSFontTable(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		super.append(new FieldImpl(getName(), COLUMNS[LOCALE_INDEX], JDBCType.VARCHAR, 10, 9, 0));
		super.append(new FieldImpl(getName(), COLUMNS[ORG_FACE_INDEX], JDBCType.VARCHAR, 20, 9, 0));
		super.append(new FieldImpl(getName(), COLUMNS[ORG_SIZE_INDEX], JDBCType.INTEGER, 0, 9, 0));
		super.append(new FieldImpl(getName(), COLUMNS[TAR_FACE_INDEX], JDBCType.VARCHAR, 20, 1, 0));
		super.append(new FieldImpl(getName(), COLUMNS[TAR_SIZE_INDEX], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMNS[RELATIVE_INDEX], JDBCType.BIT, 0, 1, 0));
		if (!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		
		((DatabaseImpl)database).append(this);
		((DatabaseImpl)database).appendSystemTable(this);
	}

	/**
	 * Reads the locale column of the rows and turns each string into a Locale through
	 * ServerUtil.getLocale. Strings that map to null are skipped rather than added.
	 */
	public List queryNLSLocales() throws SQLException {
		List list = new ArrayList();
		Recordset recordset = super.query(new Field[] {super.fields(LOCALE_INDEX)}, null, ParameterMetaInfo.EMPTY, true);
		try {
			while (recordset.next()) {
				// Only one column is selected, so position 0 in the result is the locale; it
				// matches LOCALE_INDEX only because that index is also 0.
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
	 * Returns a FontNLSEntry for each row of the given locale. The locale is matched by its
	 * toString form, such as en_US, bound as a parameter.
	 */
	public List queryNLS(Locale locale) throws SQLException {
		List list = new ArrayList();
		StringBuilder queryText = new StringBuilder("where ").
			append(fields(LOCALE_INDEX).getName()).append("=?");
		ParameterMetaInfo pmi = new ParameterMetaInfo();
		pmi.add(fields(LOCALE_INDEX).getName(), locale.toString(), Types.VARCHAR);
		Recordset recordset = super.query(new Field[] {
				fields(ORG_FACE_INDEX),
				fields(ORG_SIZE_INDEX),
				fields(TAR_FACE_INDEX),
				fields(TAR_SIZE_INDEX),
				fields(RELATIVE_INDEX)
			}, queryText.toString(), pmi, true);
		try {
			while (recordset.next()) {
				// Result positions count within the selected field array, which starts at the
				// original face, so each column index is shifted by ORG_FACE_INDEX: face 1-1=0,
				// size 2-1=1, target face 3-1=2, target size 4-1=3, relative 5-1=4.
				String orgFace = recordset.getString(ORG_FACE_INDEX - ORG_FACE_INDEX);
				int orgSize = recordset.getInt(ORG_SIZE_INDEX - ORG_FACE_INDEX);
				String tarFace = recordset.getString(TAR_FACE_INDEX - ORG_FACE_INDEX);
				int tarSize = recordset.getInt(TAR_SIZE_INDEX - ORG_FACE_INDEX);
				boolean relative = recordset.getBoolean(RELATIVE_INDEX - ORG_FACE_INDEX);
				list.add(new FontNLSEntry(orgFace, orgSize, tarFace, tarSize, relative));
			}
		} finally {
			recordset.close();
		}
		
		return list;
	}
	
	/**
	 * Finds the row for this locale, original face and original size, and copies its target values
	 * into the given entry. It returns false and leaves the entry untouched when no row matches.
	 * If several rows match, only the first one read is used.
	 */
	public boolean queryNLS(Locale locale, FontNLSEntry fontNLSEntry) throws SQLException {
		StringBuilder queryText = new StringBuilder("where ")
			.append(COLUMNS[LOCALE_INDEX]).append("=?")
			.append(" and ")
			.append(COLUMNS[ORG_FACE_INDEX]).append("=?")
			.append(" and ")
			.append(COLUMNS[ORG_SIZE_INDEX]).append("=?");
		ParameterMetaInfo pmi = new ParameterMetaInfo();
		pmi.add(fields(LOCALE_INDEX).getName(), locale.toString(), Types.VARCHAR);
		pmi.add(fields(ORG_FACE_INDEX).getName(), fontNLSEntry.getOrginalFace(), Types.VARCHAR);
		pmi.add(fields(ORG_SIZE_INDEX).getName(), Integer.valueOf(fontNLSEntry.getOrginalSize()), Types.INTEGER);
		Recordset recordset = super.query(new Field[] {
				fields(TAR_FACE_INDEX),
				fields(TAR_SIZE_INDEX),
				fields(RELATIVE_INDEX)
			}, queryText.toString(), pmi, true);
		try {
			if (!recordset.next()) {
				return false;
			} else {
				// The selection starts at the target face, so the offsets are taken from
				// TAR_FACE_INDEX: 3-3=0, 4-3=1, 5-3=2.
				String tarFace = recordset.getString(TAR_FACE_INDEX - TAR_FACE_INDEX);
				int tarSize = recordset.getInt(TAR_SIZE_INDEX - TAR_FACE_INDEX);
				boolean relative = recordset.getBoolean(RELATIVE_INDEX - TAR_FACE_INDEX);
				fontNLSEntry.setTargetFace(tarFace);
				fontNLSEntry.setTargetSize(tarSize);
				fontNLSEntry.setRelative(relative);
				return true;
			}
		} finally {
			recordset.close();
		}
	}
	
	/**
	 * Replaces every row of the locale with the given entries: a delete, then a batched insert,
	 * both run inside executeInLock on this table's name. It returns the sum of the batch update
	 * counts, or 0 when the list is empty.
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
			.append(COLUMNS[ORG_FACE_INDEX]).append(",")
			.append(COLUMNS[ORG_SIZE_INDEX]).append(",")
			.append(COLUMNS[TAR_FACE_INDEX]).append(",")
			.append(COLUMNS[TAR_SIZE_INDEX]).append(",")			
			.append(COLUMNS[RELATIVE_INDEX]).append(")")
			.append("values").append("(")
			.append("?,")
			.append("?,")
			.append("?,")
			.append("?,")
			.append("?,")
			.append("?").append(")");
		try {
			// The callback returns an int boxed as Integer, which this cast unboxes for the int
			// return.
			return ((Integer)((DatabaseImpl)super.getDatabase()).getTransExecutor().executeInLock(TABLE_NAME, new ExecuteCallback() {

				public Object execute(Connection connection) throws SQLException {
					int result = 0;
					PreparedStatement pstmt = null;
					try {
						pstmt = connection.prepareStatement(delSql.toString());
						// JDBC parameters are 1-based, and the statement's placeholders follow
						// COLUMNS order, so each index is the column index plus one; the locale
						// goes to parameter 1.
						pstmt.setString(LOCALE_INDEX + 1, locale.toString());
						pstmt.execute();
					} finally {
						if (pstmt != null) {
							pstmt.close();
						}
					}
					
					// With an empty list, the delete has already run, so this call simply clears
					// the locale and returns 0.
					if (list.size() == 0) {
						return result;
					}
					
					try {
						pstmt = connection.prepareStatement(insSql.toString());
						for (Iterator iter = list.iterator(); iter.hasNext();) {
							// Every element must be a FontNLSEntry; any other type throws
							// ClassCastException partway through the callback.
							FontNLSEntry fontNLSEntry = (FontNLSEntry) iter.next();
							pstmt.setString(LOCALE_INDEX + 1, locale.toString());
							pstmt.setString(ORG_FACE_INDEX + 1, fontNLSEntry.getOrginalFace());
							pstmt.setInt(ORG_SIZE_INDEX + 1, fontNLSEntry.getOrginalSize());
							pstmt.setString(TAR_FACE_INDEX + 1, fontNLSEntry.getTargetFace());
							pstmt.setInt(TAR_SIZE_INDEX + 1, fontNLSEntry.getTargetSize());
							pstmt.setBoolean(RELATIVE_INDEX + 1, fontNLSEntry.isRelative());
							pstmt.addBatch();
						}
						// Adds up the per-statement counts. For example, three inserted entries
						// that each report 1 give a result of 3.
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
			// Only the lock exception's message is carried into the SQLException; the exception is
			// not attached as a cause.
			throw new SQLException("lock error: " + e.getMessage());
		}
	}
	
	/**
	 * Deletes every row of the locale through the inherited delete and returns what that call
	 * reports.
	 */
	public int deleteNLS(final Locale locale) throws SQLException {
		StringBuilder queryText = new StringBuilder("where ").
			append(fields(LOCALE_INDEX).getName()).append("=?");
		ParameterMetaInfo pmi = new ParameterMetaInfo();
		pmi.add(fields(LOCALE_INDEX).getName(), locale.toString(), Types.VARCHAR);
		
		return super.delete(queryText.toString(), pmi);
	}
	
}
