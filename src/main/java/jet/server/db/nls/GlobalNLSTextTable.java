/*
 * Stores text NLS entries as rows of locale, integer type, key and value in a table that the
 * constructor creates when it is missing and registers as a system table. Reads select the rows of
 * one locale and skip placeholder rows, or fetch one value by locale, type and key. saveNLS
 * replaces every row of a locale under a lock keyed on the table name. It deletes them, then
 * batch-inserts the new entries, or a single placeholder row when the list is empty, so the locale
 * still appears in queryNLSLocales. Types are written through GlobalNLSRecord.getTypeIntValue and
 * read back through getTypeByIntValue.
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
import jet.server.api.nls.TextNLSEntry;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.jrc.resource.nls.GlobalNLSRecord;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

public class GlobalNLSTextTable extends TableImpl {
    public static final int VERSION = 1;
    /**
     * The version suffix gives the name GLOBAL_NLS_TEXT_1.
     */
    public static final String TABLE_NAME = "GLOBAL_NLS_TEXT_" + VERSION;

    private static final String[] COLUMN_NAMES = new String[] { "LOC", //
            "NLS_TYPE", "KEY_TEXT", "VALUE_TEXT" };
    /**
     * The indexes run 0 to 3 and serve both as positions in COLUMN_NAMES and as arguments to
     * fields(), so they must follow the append order in the constructor.
     */
    private static final int LOC_COLUMN = 0;
    private static final int NLS_TYPE_COLUMN = LOC_COLUMN + 1;
    private static final int KEY_TEXT_COLUMN = NLS_TYPE_COLUMN + 1;
    private static final int VALUE_TEXT_COLUMN = KEY_TEXT_COLUMN + 1;

    /**
     * Marks a placeholder row. The type column holds -1 and both text columns hold the marker.
     * queryNLS skips such rows but queryNLSLocales does not, which keeps a locale that was saved
     * empty on the list.
     */
    private static final int PLACE_HOLD_TYPE = -1;
    private static final String PLACE_HOLD_TEXT = "__PLACE_HOLD";

    /**
     * The constructor is package-private, so only code in this package, such as GlobalNLSTable,
     * can build it. The database must be a DatabaseImpl, or the casts below throw
     * ClassCastException.
     */
    GlobalNLSTextTable(Database database) throws InstantiationException,
            SQLException {

        super(database, TABLE_NAME);
        super.append(new FieldImpl(getName(), COLUMN_NAMES[LOC_COLUMN],
                JDBCType.VARCHAR, 10, 9,
                0));
        super.append(new FieldImpl(getName(), COLUMN_NAMES[NLS_TYPE_COLUMN],
                JDBCType.INTEGER, 0, 9, 0));
        super.append(new FieldImpl(getName(), COLUMN_NAMES[KEY_TEXT_COLUMN],
                JDBCType.VARCHAR, 255, 9, 0));
        super.append(new FieldImpl(getName(), COLUMN_NAMES[VALUE_TEXT_COLUMN],
                JDBCType.VARCHAR, 512, 1, 0));
        
        // The table is created only when the database's table list lacks this name, so later
        // constructions reuse the existing table.
        if (!database.tables().contains(super.getName())) {
            adapter.createTable(this);
        }
        
        ((DatabaseImpl) database).append(this);
        ((DatabaseImpl) database).appendSystemTable(this);
    }

    /**
     * Returns one Locale per row read, skipping values that ServerUtil.getLocale turns into null.
     * No duplicates are removed here; GlobalNLSTable.availableLocales removes them.
     */
    public List queryNLSLocales() throws SQLException {
        List locales = new ArrayList();
        Field[] fields = new Field[] { super.fields(LOC_COLUMN) };
        String clause = null;
        ParameterMetaInfo parameterMetaInfo = ParameterMetaInfo.EMPTY;
        Recordset recordset = super.query(fields, clause, parameterMetaInfo, true);

        try {
            while (recordset.next()) {
                String localesString = recordset.getString(0);
                Locale locale = ServerUtil.getLocale(localesString);
                if (locale == null) {
                    continue;
                }
                locales.add(locale);
            }
        } finally {
            recordset.close();
        }

        return locales;
    }

    /**
     * Selects type, key and value for the rows whose LOC equals locale.toString(), for example
     * "en_US" for Locale.US, bound as a parameter. Placeholder rows, and rows whose stored type
     * GlobalNLSRecord maps to null, are logged at debug level and skipped. A locale that was saved
     * empty therefore yields an empty list.
     */
    public List queryNLS(Locale locale) throws SQLException {
        List entries = new ArrayList();
        StringBuilder clause = new StringBuilder("where ").append(
                COLUMN_NAMES[LOC_COLUMN]).append("=?");
        ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
        parameterMetaInfo.add(super.fields(LOC_COLUMN).getName(), locale
                .toString(), Types.VARCHAR);

        Field[] fields = new Field[] { super.fields(NLS_TYPE_COLUMN),
                super.fields(KEY_TEXT_COLUMN), super.fields(VALUE_TEXT_COLUMN) };
        Recordset recordset = super.query(fields, clause.toString(),
                parameterMetaInfo, true);
        jet.server.api.nls.NLSType type;
        int typeValue;

        try {
            while (recordset.next()) {
                // recordset columns follow the order of the selected fields
                typeValue = recordset.getInt(0);
                if (typeValue == PLACE_HOLD_TYPE) {
                    ServiceLogger.logDebug("Ignore placehold GlobalNLS item: "
                            + locale);
                    continue;
                }
                
                String key = recordset.getString(1);
                String value = recordset.getString(2);
                type = GlobalNLSRecord.getTypeByIntValue(typeValue);
                if (type == null) {
                    ServiceLogger.logDebug("Invalid GlobalNLS text type: " + typeValue);
                    continue;
                }
                
                entries.add(new TextNLSEntry(type, key, value));
            }
        } finally {
            recordset.close();
        }

        return entries;
    }
    
    /**
     * Fills the entry's value from the first row that matches the locale, the entry's type and its
     * key, and returns true. If nothing matches it returns false and leaves the entry as it was.
     * The loop returns on its first pass, so it acts as an if, and the finally block still closes
     * the recordset.
     */
    public boolean queryNLS(Locale locale, TextNLSEntry entry) throws SQLException {
        StringBuilder clause = new StringBuilder("where ").append(
                COLUMN_NAMES[LOC_COLUMN]).append("=?");
        clause.append(" and ").append(COLUMN_NAMES[NLS_TYPE_COLUMN]).append("=?");
        clause.append(" and ").append(COLUMN_NAMES[KEY_TEXT_COLUMN]).append("=?");
        
        ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
        parameterMetaInfo.add(super.fields(LOC_COLUMN).getName(), locale
                .toString(), Types.VARCHAR);
        // The type goes through the same int mapping that saveNLS stores, so the comparison lines
        // up with the saved rows.
        parameterMetaInfo.add(super.fields(NLS_TYPE_COLUMN).getName(), Integer.valueOf(GlobalNLSRecord.getTypeIntValue(entry.getType())), Types.INTEGER);
        parameterMetaInfo.add(super.fields(KEY_TEXT_COLUMN).getName(), entry.getKeyText(), Types.VARCHAR);

        Field[] fields = new Field[] { super.fields(VALUE_TEXT_COLUMN) };
        Recordset recordset = super.query(fields, clause.toString(),
                parameterMetaInfo, true);
        try {
            while (recordset.next()) {                
                entry.setValueText(recordset.getString(0));
                
                return true;
            }
        } finally {
            recordset.close();
        }

        return false;
    }

    /**
     * Replaces all rows of the locale, whatever their type, with the given entries. The work runs
     * in the transaction executor's executeInLock with TABLE_NAME as the lock key. Returns the sum
     * of the batch update counts, so three entries inserted one row each give 3, while the
     * placeholder path returns 0. A LockException is rethrown as an SQLException that carries its
     * message.
     */
    public int saveNLS(final Locale locale, final List entries)
            throws SQLException {
        // The SQL is built once outside the callback and declared final so the anonymous class can
        // use it.
        final StringBuilder delSql = new StringBuilder("delete from ").append(super.getName());
        delSql.append(" WHERE ").append(COLUMN_NAMES[LOC_COLUMN]).append("=?");
        
        final StringBuilder insSql = new StringBuilder("insert into ").append(super.getName());
        insSql.append("(").append(COLUMN_NAMES[LOC_COLUMN]);
        insSql.append(",").append(COLUMN_NAMES[NLS_TYPE_COLUMN]);
        insSql.append(",").append(COLUMN_NAMES[KEY_TEXT_COLUMN]);
        insSql.append(",").append(COLUMN_NAMES[VALUE_TEXT_COLUMN]).append(")");
        insSql.append("values(").append("?,?,?,?").append(")");
                
        try {
            return ((Integer) ((DatabaseImpl) super.getDatabase()).getTransExecutor().executeInLock(TABLE_NAME,
                    new ExecuteCallback() {
                        public Object execute(Connection connection)
                                throws SQLException {
                            PreparedStatement preparedStatement = null;
                            int count = 0;

                            // The delete runs first, so the inserts start from no rows for the
                            // locale, and any earlier placeholder is gone too. Without it, a
                            // second save would duplicate the rows.
                            try {
                                preparedStatement = connection
                                        .prepareStatement(delSql.toString());
                                preparedStatement.setString(1,
                                        locale.toString());
                                preparedStatement.execute();
                            } finally {
                                if (preparedStatement != null) {
                                    preparedStatement.close();
                                }
                            }

                            try {
                                preparedStatement = connection
                                        .prepareStatement(insSql.toString());
                                
                                // The index starts at LOC_COLUMN (0), and the pre-increment binds
                                // JDBC's 1-based parameters 1 to 4 in column order: locale, -1,
                                // marker and marker.
                                if (entries.isEmpty()) {// add a placehold item
                                    int index = LOC_COLUMN;
                                    ServiceLogger.logDebug("Add placehold GlobalNLS item: "
                                            + locale);
                                    preparedStatement.setString(++index, locale.toString());
                                    preparedStatement.setInt(++index, PLACE_HOLD_TYPE);
                                    preparedStatement.setString(++index, PLACE_HOLD_TEXT);
                                    preparedStatement.setString(++index, PLACE_HOLD_TEXT);
                                    
                                    preparedStatement.execute();
                                } else {
                                    Iterator iterator = entries.iterator();
                                    while (iterator.hasNext()) {
                                        // Each element is cast to TextNLSEntry, so an element of
                                        // another type throws ClassCastException. The four
                                        // parameters are bound again for each entry before
                                        // addBatch, and all rows go out in one executeBatch.
                                        TextNLSEntry entry = (TextNLSEntry) iterator
                                                .next();
                                        preparedStatement.setString(1,
                                                locale.toString());
                                        preparedStatement.setInt(2,
                                                GlobalNLSRecord.getTypeIntValue(entry.getType()));
                                        preparedStatement.setString(3,
                                                entry.getKeyText());
                                        preparedStatement.setString(4,
                                                entry.getValueText());
                                        preparedStatement.addBatch();
                                    }
                                    
                                    // The per-statement update counts are summed to give the
                                    // method's result.
                                    int[] results = preparedStatement.executeBatch();
                                    for (int i : results) {
                                        count += i;
                                    }
                                }
                            } finally {
                                if (preparedStatement != null) {
                                    preparedStatement.close();
                                }
                            }

                            return count;
                        }
                    })).intValue();
        } catch (LockException le) {
            throw new SQLException("lock error: " + le.getMessage());
        }
    }

    /**
     * Deletes every row of the locale, the placeholder included, and returns the count that
     * TableImpl.delete reports.
     */
    public int deleteNLS(Locale locale) throws SQLException {
        StringBuilder clause = new StringBuilder("where ").append(
                super.fields(LOC_COLUMN).getName()).append("=?");
        ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
        parameterMetaInfo.add(super.fields(LOC_COLUMN).getName(), locale
                .toString(), Types.VARCHAR);

        return super.delete(clause.toString(), parameterMetaInfo);
    }
}
