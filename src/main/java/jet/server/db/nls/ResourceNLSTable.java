/*
 * Stores resource NLS texts as rows of locale, folder ID, key, value and organization in a
 * versioned table, created on construction when missing and registered with the database. Reads
 * group locales by organization, or list the records of a locale and organization, optionally for
 * one folder. saveNLS replaces a folder's rows for a locale under a lock on the table name. When
 * given no entries it writes a placeholder row with folder ID PLACE_HOLD_FOLDER_ID, so the locale
 * stays listed for the organization. The deleteNLS overloads remove rows by organization, folder,
 * key, locale, or combinations of these.
 */
package jet.server.db.nls;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

public class ResourceNLSTable extends TableImpl {
    public static final int VERSION = 1;
    /**
     * The version suffix gives the name RESOURCENLS_1.
     */
    public static final String TABLE_NAME = "RESOURCENLS_" + VERSION;

    private static final String[] COLUMN_NAMES = new String[] { "LOC", //
            "FOLDER_ID", "KEY_TEXT", "VALUE_TEXT", "ORGANIZATION" };
    /**
     * The indexes run 0 to 4, index COLUMN_NAMES and fields(), and must follow the append order in
     * the constructor.
     */
    private static final int LOC_COLUMN = 0;
    private static final int FOLDER_ID_COLUMN = LOC_COLUMN + 1;
    private static final int KEY_TEXT_COLUMN = FOLDER_ID_COLUMN + 1;
    private static final int VALUE_TEXT_COLUMN = KEY_TEXT_COLUMN + 1;
    private static final int ORGANIZATION_COLUMN = VALUE_TEXT_COLUMN + 1;

    /**
     * Marks a placeholder row, with folder ID -99 and the marker in both text columns.
     * queryNLS(Locale, String) skips it, while queryNLSLocales counts it.
     */
    private static final int PLACE_HOLD_FOLDER_ID = -99;
    private static final String PLACE_HOLD_TEXT = "__PLACE_HOLD";

    /**
     * Each call runs the private constructor again, including the table-existence check and the
     * registration with the database.
     */
    public static ResourceNLSTable newInstance(Database database)
            throws InstantiationException, SQLException {
        return new ResourceNLSTable(database);
    }

    /**
     * Unlike the text table, this table is registered only through append, not appendSystemTable.
     * The database must be a DatabaseImpl, or the cast throws ClassCastException.
     */
    private ResourceNLSTable(Database database) throws InstantiationException,
            SQLException {
        super(database, TABLE_NAME);
        super.append(new FieldImpl(getName(),
                COLUMN_NAMES[LOC_COLUMN], JDBCType.VARCHAR, 10, 9, 0));
        super.append(new FieldImpl(getName(),
                COLUMN_NAMES[FOLDER_ID_COLUMN], JDBCType.INTEGER, 0, 9, 0));
        super.append(new FieldImpl(getName(),
                COLUMN_NAMES[KEY_TEXT_COLUMN], JDBCType.VARCHAR, 256, 9, 0));
        super.append(new FieldImpl(getName(),
                COLUMN_NAMES[VALUE_TEXT_COLUMN], JDBCType.VARCHAR, 512, 1, 0));
        super.append(new FieldImpl(getName(),
                COLUMN_NAMES[ORGANIZATION_COLUMN], JDBCType.VARCHAR, 32, 0,
                0));

        if (!database.tables().contains(super.getName())) {
            adapter.createTable(this);
        }

        ((DatabaseImpl) database).append(this);
    }

    /**
     * Maps each organization value to the locales read from its rows. An organization gets a map
     * entry as soon as one of its rows is read, even when ServerUtil.getLocale returns null for
     * that row, so it can map to an empty list. Placeholder rows are included, which keeps a
     * locale that was saved empty listed for its organization. No duplicates are removed here.
     */
    public HashMap queryNLSLocales() throws SQLException {
        HashMap orgLocales = new HashMap();
        Field[] fields = new Field[] { super.fields(LOC_COLUMN),
                super.fields(ORGANIZATION_COLUMN) };
        String clause = null;
        ParameterMetaInfo parameterMetaInfo = ParameterMetaInfo.EMPTY;
        Recordset recordset = super.query(fields, clause, parameterMetaInfo, true);
        try {
            while (recordset.next()) {
                // recordset columns follow the order of the selected fields
                String localesString = recordset.getString(0);
                Locale locale = ServerUtil.getLocale(localesString);
                String orgName = recordset.getString(1);
                List locales = (List) orgLocales.get(orgName);

                if (locales == null) {
                    locales = new ArrayList();
                    orgLocales.put(orgName, locales);
                }
                if (locale == null) {
                    continue;
                }
                locales.add(locale);
            }
        } finally {
            recordset.close();
        }

        return orgLocales;
    }

    /**
     * Returns the records of one locale and organization across all folders, skipping placeholder
     * rows by their folder ID. Each record gets the passed Locale object, not one parsed from the
     * row.
     */
    public List queryNLS(Locale locale, String organization)
            throws SQLException {
        List records = new ArrayList();
        StringBuilder clause = new StringBuilder("WHERE ").append(
                COLUMN_NAMES[LOC_COLUMN]).append("=?");
        clause.append(" AND ").append(COLUMN_NAMES[ORGANIZATION_COLUMN])
                .append("=?");
        ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();

        parameterMetaInfo.add(super.fields(LOC_COLUMN).getName(), locale
                .toString(), Types.VARCHAR);
        parameterMetaInfo.add(super.fields(ORGANIZATION_COLUMN).getName(),
                organization, Types.VARCHAR);

        Field[] fields = new Field[] { super.fields(FOLDER_ID_COLUMN),
                super.fields(KEY_TEXT_COLUMN), super.fields(VALUE_TEXT_COLUMN) };
        Recordset recordset = super.query(fields, clause.toString(),
                parameterMetaInfo, true);
        int folderID;
        String key, value;

        try {
            while (recordset.next()) {
                folderID = recordset.getInt(0);
                if (folderID == PLACE_HOLD_FOLDER_ID) {
                    ServiceLogger.logDebug("Ignore placehold ResourceNLS item: "
                            + locale);
                    continue;
                }

                key = recordset.getString(1);
                value = recordset.getString(2);

                records.add(new ResourceNLSRecord(locale, folderID, key, value));
            }
        } finally {
            recordset.close();
        }

        return records;
    }

    /**
     * This method has no placeholder check. Placeholder rows carry PLACE_HOLD_FOLDER_ID, so they
     * match only when folderID is -99.
     */
    public List queryNLS(Locale locale, int folderID, String organization)
            throws SQLException {
        List records = new ArrayList();
        StringBuilder clause = new StringBuilder("WHERE ").append(
                COLUMN_NAMES[LOC_COLUMN]).append("=?");
        clause.append(" AND ").append(COLUMN_NAMES[FOLDER_ID_COLUMN]).append(
                "=?");
        clause.append(" AND ").append(COLUMN_NAMES[ORGANIZATION_COLUMN])
                .append("=?");
        ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();

        parameterMetaInfo.add(super.fields(LOC_COLUMN).getName(), locale
                .toString(), Types.VARCHAR);
        parameterMetaInfo.add(super.fields(FOLDER_ID_COLUMN).getName(),
                Integer.valueOf(folderID), Types.INTEGER);
        parameterMetaInfo.add(super.fields(ORGANIZATION_COLUMN).getName(),
                organization, Types.VARCHAR);

        Field[] fields = new Field[] { super.fields(KEY_TEXT_COLUMN),
                super.fields(VALUE_TEXT_COLUMN) };
        Recordset recordset = super.query(fields, clause.toString(),
                parameterMetaInfo, true);
        String key, value;

        try {
            while (recordset.next()) {
                key = recordset.getString(0);
                value = recordset.getString(1);

                records.add(new ResourceNLSRecord(locale, folderID, key, value));
            }
        } finally {
            recordset.close();
        }

        return records;
    }

    /**
     * Replaces the rows of the locale and folder with the given entries and returns the summed
     * batch update counts, which is 0 on the placeholder path. The delete matches only locale and
     * folder, so that folder's rows for the locale are removed for every organization, while the
     * inserts carry the given organization. A LockException is rethrown as an SQLException.
     */
    public int saveNLS(final Locale locale, final String organization,
            final int folderID, final List entries) throws SQLException {
        final StringBuilder delSql = new StringBuilder("delete from ").append(
                super.getName());
        delSql.append(" WHERE ").append(COLUMN_NAMES[LOC_COLUMN]).append("=?");
        delSql.append(" AND ").append(COLUMN_NAMES[FOLDER_ID_COLUMN])
                .append("=?");
        final StringBuilder insSql = new StringBuilder("insert into ").append(
                super.getName());
        insSql.append("(").append(COLUMN_NAMES[LOC_COLUMN]);
        insSql.append(",").append(COLUMN_NAMES[FOLDER_ID_COLUMN]);
        insSql.append(",").append(COLUMN_NAMES[KEY_TEXT_COLUMN]);
        insSql.append(",").append(COLUMN_NAMES[VALUE_TEXT_COLUMN]);
        insSql.append(",").append(COLUMN_NAMES[ORGANIZATION_COLUMN]).append(")");
        insSql.append("values(").append("?,?,?,?,?").append(")");

        try {
            return ((Integer) ((DatabaseImpl) super.getDatabase()).getTransExecutor().executeInLock(
                    TABLE_NAME, new ExecuteCallback() {
                        public Object execute(Connection connection)
                                throws SQLException {
                            PreparedStatement preparedStatement = null;
                            int count = 0;

                            try {
                                preparedStatement = connection
                                        .prepareStatement(delSql.toString());
                                preparedStatement.setString(1,
                                        locale.toString());
                                preparedStatement
                                        .setInt(2, folderID);
                                preparedStatement.execute();
                                // For an empty list, the same delete statement runs again with
                                // folder ID -99 to clear this locale's earlier placeholder rows,
                                // across all organizations. Repeated empty saves therefore leave
                                // one placeholder rather than piling them up.
                                if (entries.isEmpty()) {
                                    preparedStatement.setInt(2,
                                            PLACE_HOLD_FOLDER_ID);
                                    preparedStatement.execute();
                                }
                            } finally {
                                if (preparedStatement != null) {
                                    preparedStatement.close();
                                }
                            }

                            try {
                                preparedStatement = connection
                                        .prepareStatement(insSql.toString());
                                // The pre-increment from LOC_COLUMN (0) binds parameters 1 to 5 in
                                // column order: locale, -99, the marker text twice, then the
                                // organization.
                                if (entries.isEmpty()) {// add a placehold item
                                    int index = LOC_COLUMN;
                                    ServiceLogger.logDebug("Add placehold GlobalNLS item: "
                                            + locale);
                                    preparedStatement.setString(++index,
                                            locale.toString());
                                    preparedStatement.setInt(++index,
                                            PLACE_HOLD_FOLDER_ID);
                                    preparedStatement.setString(++index,
                                            PLACE_HOLD_TEXT);
                                    preparedStatement.setString(++index,
                                            PLACE_HOLD_TEXT);
                                    preparedStatement.setString(++index,
                                            organization);
                                    preparedStatement.execute();
                                } else {
                                    Iterator iterator = entries.iterator();
                                    while (iterator.hasNext()) {
                                        // Each element is cast to ResourceNLSRecord, so an element
                                        // of another type throws ClassCastException. Only its key
                                        // and value are bound; the locale, folder and organization
                                        // come from the arguments.
                                        ResourceNLSRecord entry = (ResourceNLSRecord) iterator
                                                .next();
                                        preparedStatement.setString(1,
                                                locale.toString());
                                        preparedStatement.setInt(
                                                2, folderID);
                                        preparedStatement.setString(
                                                3,
                                                entry.getKeyText());
                                        preparedStatement.setString(
                                                4,
                                                entry.getValueText());
                                        preparedStatement.setString(5,
                                                organization);
                                        preparedStatement.addBatch();
                                    }

                                    // The update counts of the batch are summed to give the
                                    // result.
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
     * delete all resource nls record for a organization
     */
    public int deleteNLS(String organization) throws SQLException {
        // Matches on organization only, so every locale and folder of it goes, placeholder rows
        // included.
        StringBuilder clause = new StringBuilder("WHERE ").append(
                super.fields(ORGANIZATION_COLUMN).getName()).append("=?");

        ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
        parameterMetaInfo.add(super.fields(ORGANIZATION_COLUMN).getName(),
                organization, Types.VARCHAR);

        return super.delete(clause.toString(), parameterMetaInfo);
    }

    /**
     * delete all resource nls item for a folder
     */
    public int deleteNLS(int folderId) throws SQLException {
        // Matches on folder ID only, so the folder's rows are removed in every locale and
        // organization.
        StringBuilder clause = new StringBuilder("WHERE ").append(
                super.fields(FOLDER_ID_COLUMN).getName()).append("=?");

        ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
        parameterMetaInfo.add(super.fields(FOLDER_ID_COLUMN).getName(),
                Integer.valueOf(folderId), Types.INTEGER);

        return super.delete(clause.toString(), parameterMetaInfo);
    }

    /**
     * delete resource nls items with the specified key in a folder
     */
    public int deleteNLS(int folderId, String key) throws SQLException {
        // The key is matched within the folder across all locales and organizations.
        StringBuilder clause = new StringBuilder("WHERE ").append(
                super.fields(FOLDER_ID_COLUMN).getName()).append("=?");
        clause.append(" AND ").append(COLUMN_NAMES[KEY_TEXT_COLUMN]).append(
                "=?");

        ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
        parameterMetaInfo.add(super.fields(FOLDER_ID_COLUMN).getName(),
                Integer.valueOf(folderId), Types.INTEGER);
        parameterMetaInfo.add(super.fields(KEY_TEXT_COLUMN).getName(), key,
                Types.VARCHAR);

        return super.delete(clause.toString(), parameterMetaInfo);
    }

    /**
     * delete all organization nls items for specified locale
     */
    public int deleteNLS(Locale locale, String organization)
            throws SQLException {
        // Placeholder rows go too, so afterwards queryNLSLocales no longer lists this locale for
        // the organization.
        StringBuilder clause = new StringBuilder("WHERE ").append(
                super.fields(LOC_COLUMN).getName()).append("=?");
        clause.append(" AND ").append(
                super.fields(ORGANIZATION_COLUMN).getName()).append("=?");

        ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
        parameterMetaInfo.add(super.fields(LOC_COLUMN).getName(), locale
                .toString(), Types.VARCHAR);
        parameterMetaInfo.add(super.fields(ORGANIZATION_COLUMN).getName(),
                organization, Types.VARCHAR);

        return super.delete(clause.toString(), parameterMetaInfo);
    }

    /**
     * delete all resource nls items for a folder under specified locale
     */
    public int deleteNLS(Locale locale, int folderId) throws SQLException {
        // The organization is not in the clause, so the folder's rows for this locale are removed
        // for every organization.
        StringBuilder clause = new StringBuilder("WHERE ").append(
                super.fields(LOC_COLUMN).getName()).append("=?");
        clause.append(" AND ").append(super.fields(FOLDER_ID_COLUMN).getName())
                .append("=?");

        ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
        parameterMetaInfo.add(super.fields(LOC_COLUMN).getName(), locale
                .toString(), Types.VARCHAR);
        parameterMetaInfo.add(super.fields(FOLDER_ID_COLUMN).getName(),
                Integer.valueOf(folderId), Types.INTEGER);

        return super.delete(clause.toString(), parameterMetaInfo);
    }

    /**
     * delete one resource nls record item
     */
    public int deleteNLS(ResourceNLSRecord entry) throws SQLException {
        // The match uses the record's locale, folder ID and key. The organization is not part of
        // it, so matching rows of every organization are removed, and the record's value is
        // ignored.
        StringBuilder clause = new StringBuilder(" WHERE ").append(
                COLUMN_NAMES[LOC_COLUMN]).append("=?");
        clause.append(" AND ").append(COLUMN_NAMES[FOLDER_ID_COLUMN]).append(
                "=?");
        clause.append(" AND ").append(COLUMN_NAMES[KEY_TEXT_COLUMN]).append(
                "=?");

        ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
        parameterMetaInfo.add(super.fields(LOC_COLUMN).getName(), entry
                .getLocale().toString(), Types.VARCHAR);
        parameterMetaInfo.add(super.fields(FOLDER_ID_COLUMN).getName(), Integer.valueOf(entry
                .getFolderID()), Types.INTEGER);
        parameterMetaInfo.add(super.fields(KEY_TEXT_COLUMN).getName(), entry
                .getKeyText(), Types.VARCHAR);

        return super.delete(clause.toString(), parameterMetaInfo);
    }
}
