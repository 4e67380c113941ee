/*
 * Stores security-file records in a single JDBC table, each record holding a numeric id and
 * version, a catalog path, a file name, a file path and an integer type. newInstance builds the
 * one shared instance: it describes the columns, creates the table if it is missing, registers the
 * table with the database and seeds the id generator from the current highest id. getInstance
 * returns that instance afterwards. Every public method uses a Connection supplied by the caller,
 * prepares a statement from a template passed through rtp, binds parameters in order and closes
 * its statement and result set in finally. A row is found either by id plus version or by catalog
 * path plus file name, and each row read is turned into a model by mapRow.
 */
package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.model.DynamicSecurityModel;
import jet.server.log.ServiceLogger;

/**
 * Data access object to handle crud operation to persist user security
 * information to database.
 *
 */
public class DynamicSecurityDAO extends AbstractDAO {

    /**
     * Both constants hold the same table name; TABLE_NAME is handed to the base class and the SQL
     * templates, while TABLE_NAME_1 only appears in the error logged when construction fails.
     */
    public static final String TABLE_NAME_1 = "DYN_SECURITY_1";
    public static final String TABLE_NAME = "DYN_SECURITY_1";
    private static final String ID_COLUMN = "ID";
    private static final String VERSION_COLUMN = "SVERSION";
    private static final String CATALOG_PATH_COLUMN = "CATALOG_PATH";
    private static final String FILE_NAME_COLUMN = "SECURITY_FILE_NAME";
    private static final String FILE_PATH_COLUMN = "SECURITY_FILE_PATH";
    private static final String TYPE_COLUMN = "TYPE";

    /**
     * Stays null until a call to newInstance builds the DAO without an exception; getInstance
     * returns it as is.
     */
    private static DynamicSecurityDAO instance;

    /**
     * The column order here must match the binding order in insertRecord: id, version, catalog
     * path, file name, file path, type.
     */
    private static final String INSERT_SQL = buildInsertSql(new String [] { ID_COLUMN, VERSION_COLUMN, CATALOG_PATH_COLUMN, FILE_NAME_COLUMN, FILE_PATH_COLUMN, TYPE_COLUMN });
    /**
     * The binding in update fills the SET values first and the WHERE values after. The row is
     * therefore matched on ID and the caller's SVERSION, and SVERSION is written along with the
     * data columns.
     */
    private static final String UPDATE_BY_ID_SQL = buildUpdateSql(ID_COLUMN, VERSION_COLUMN, new String [] { VERSION_COLUMN, CATALOG_PATH_COLUMN, FILE_NAME_COLUMN, FILE_PATH_COLUMN, TYPE_COLUMN });
    /**
     * This matches on catalog path and file name, and those same two columns can be rewritten,
     * which lets the four-argument update move a record to a new path or name; SVERSION is left
     * unchanged.
     */
    private static final String UPDATE_BY_CATALOG_FILE_SQL = buildUpdateSql(CATALOG_PATH_COLUMN, FILE_NAME_COLUMN, new String [] { CATALOG_PATH_COLUMN, FILE_NAME_COLUMN, FILE_PATH_COLUMN, TYPE_COLUMN });
    /**
     * Sets one type on every row that shares the catalog path.
     */
    private static final String UPDATE_TYPES_BY_CATALOG_SQL = buildUpdateSql(CATALOG_PATH_COLUMN, new String [] { TYPE_COLUMN });
    private static final String UPDATE_TYPE_BY_CATALOG_FILE_SQL = buildUpdateSql(CATALOG_PATH_COLUMN, FILE_NAME_COLUMN, new String [] { TYPE_COLUMN });
    /**
     * The delete only removes a row when both ID and SVERSION match, so a model holding an older
     * version deletes nothing.
     */
    private static final String DELETE_BY_ID_SQL = "DELETE FROM {0} WHERE ID = ? AND SVERSION = ?";
    private static final String DELETE_BY_CATALOG_SQL = "DELETE FROM {0} WHERE CATALOG_PATH = ? ";
    private static final String DELETE_BY_CATALOG_FILE_SQL = "DELETE FROM {0} WHERE CATALOG_PATH = ? AND SECURITY_FILE_NAME = ?";
    private static final String SELECT_ALL_SQL = "SELECT * FROM {0}";
    private static final String SELECT_BY_ID_SQL = "SELECT * FROM {0} WHERE ID = ?";
    private static final String SELECT_BY_CATALOG_SQL = "SELECT * FROM {0} WHERE CATALOG_PATH = ?";
    private static final String SELECT_BY_CATALOG_FILE_SQL = "SELECT * FROM {0} WHERE CATALOG_PATH = ? AND SECURITY_FILE_NAME = ?";

    /**
     * The constructor's second parameter is not read here.
     */
    private DynamicSecurityDAO(Database database, UpdateDetailsTable updateDetailsTable) throws InstantiationException, SQLException {
        super( database, TABLE_NAME);

        // ID is appended first, so fields(0) in insertRecord and fields(ID_COLUMN) below refer to
        // the same field.
        super.append( new FieldImpl(getName(), ID_COLUMN, JDBCType.INTEGER, 0, 7, 0));
        super.append( new FieldImpl(getName(), VERSION_COLUMN, JDBCType.INTEGER, 0, 0, 0));
        super.append( new FieldImpl(getName(), CATALOG_PATH_COLUMN, JDBCType.VARCHAR, 255, 0, 0));
        super.append( new FieldImpl(getName(), FILE_NAME_COLUMN, JDBCType.VARCHAR, 255, 0, 0));
        super.append( new FieldImpl(getName(), FILE_PATH_COLUMN, JDBCType.VARCHAR, 255, 0, 0));
        super.append( new FieldImpl(getName(), TYPE_COLUMN, JDBCType.INTEGER, 0, 0, 0));

        // The table is created only when the database does not list it already, so an existing
        // table and its rows are kept.
        if( !database.tables().contains(getName())) {
            adapter.createTable( this);
        }
        ((DatabaseImpl) database).append( this);
        try {
            // Seeds the adapter's ID for this table with one more than the current maximum. If the
            // highest id is 41 the seed is 42, and an empty table gives -1 + 1 = 0. A failure here
            // is logged and construction still completes.
            adapter.setID( this, fields(ID_COLUMN), nextId() + 1);
        } catch( SQLException x) {
            ServiceLogger.logError( x);
        }
    }

    /**
     * Returns the current maximum id in the table, or -1 if none is available.
     */
    private synchronized int nextId() {
        Number nextId = null;
        try {
            // Asks the base class for the maximum of the ID column with no filter and no
            // parameters.
            nextId = super.queryMaxValue( ID_COLUMN, null, ParameterMetaInfo.EMPTY, true);
        } catch (SQLException e) {
            ServiceLogger.logError( e);
        }
        // If there is no result, an SQLException was logged, or the result is Integer.MIN_VALUE,
        // the method returns -1; otherwise it returns the maximum itself, not the maximum plus
        // one.
        return (nextId == null || nextId.intValue() == Integer.MIN_VALUE) ? -1 : nextId.intValue();
    }

    public static DynamicSecurityDAO newInstance(Database database, UpdateDetailsTable updateDetailsTable) {
        // Only the first call that succeeds creates the instance; later calls ignore their
        // arguments and return it. If the constructor throws, both errors are logged, null is
        // returned, and the next call tries again.
        if( instance == null) {
            try {
                instance = new DynamicSecurityDAO( database, updateDetailsTable);
            } catch (Exception x) {
                ServiceLogger.logError( 1640001, TABLE_NAME_1, 1);
                ServiceLogger.logError( x, 1);
            }
        }
        return instance;
    }

    /**
     * Returns DynamicSecurityDAO database table instance.
     * @return DynamicSecurityDAO database table instance
     */
    public static DynamicSecurityDAO getInstance() {
        return instance;
    }

    /**
     * Inserts DynamicSecurityModel object to database.
     * @param con
     */
    public DynamicSecurityModel insert(Connection con, DynamicSecurityModel dynamicSecurityModel) throws SQLException {
        // The model's id is always replaced by one taken from the adapter before the row is
        // written, and the model passed in is returned with that id set.
        return insertRecord( con, dynamicSecurityModel, true);
    }

    private DynamicSecurityModel insertRecord(Connection con, DynamicSecurityModel dynamicSecurityModel, boolean withId) throws SQLException {

        PreparedStatement ps = null;

        try {
            ps = con.prepareStatement( rtp( INSERT_SQL));
            int parameterIndex = 1;
            if (withId) {
                // When withId is false the caller's id would be used as given; insert always
                // passes true.
                dynamicSecurityModel.setId( adapter.getID( this, fields(0)));
            }
            ps.setInt( parameterIndex++, dynamicSecurityModel.getId());
            // The data version is stored exactly as the model holds it and is not incremented on
            // insert.
            ps.setInt( parameterIndex++, dynamicSecurityModel.getDataVersion());
            ps.setString( parameterIndex++, dynamicSecurityModel.getCatalogPath());
            ps.setString( parameterIndex++, dynamicSecurityModel.getSecurityFileName());
            ps.setString( parameterIndex++, dynamicSecurityModel.getSecurityFilePath());
            ps.setInt( parameterIndex++, dynamicSecurityModel.getType());
            ps.executeUpdate();
            return dynamicSecurityModel;
        } finally {
            closeStatement(ps);
        }
    }

    /**
     * Deletes DynamicSecurityModel object from database.
     * @param con
     * @param dynamicSecurityModel
     * @return deleted object
     * @throws SQLException
     */
    public DynamicSecurityModel delete(Connection con, DynamicSecurityModel dynamicSecurityModel) throws SQLException {
        // A null model returns null without reaching the database.
        if (dynamicSecurityModel == null) {
            return null;
        }

        DynamicSecurityModel model = null;
        PreparedStatement ps = null;

        try {
            // A positive id selects the id-and-version delete. The row is read by id before the
            // delete runs, so the returned model shows the row as it was; because that read
            // ignores the version, it can be non-null even when the version check deletes nothing.
            if (dynamicSecurityModel.getId() > 0) {
                ps = con.prepareStatement( rtp(DELETE_BY_ID_SQL));
                int parameterIndex = 1;
                ps.setInt( parameterIndex++, dynamicSecurityModel.getId());
                ps.setInt( parameterIndex++, dynamicSecurityModel.getDataVersion());
                model = get( con, dynamicSecurityModel.getId());
            } else if (dynamicSecurityModel.getCatalogPath() != null && dynamicSecurityModel.getCatalogPath().trim().length() > 0
                    && dynamicSecurityModel.getSecurityFileName() != null && dynamicSecurityModel.getSecurityFileName().trim().length() > 0) {
                // With no positive id, both the catalog path and the file name must be non-blank
                // after trimming to pick the delete by path and name, and the row is again read
                // before the delete.
                ps = con.prepareStatement( rtp(DELETE_BY_CATALOG_FILE_SQL));
                int parameterIndex = 1;
                ps.setString( parameterIndex++, dynamicSecurityModel.getCatalogPath());
                ps.setString( parameterIndex++, dynamicSecurityModel.getSecurityFileName());
                model = getByCatalogAndFilename( con, dynamicSecurityModel.getCatalogPath(), dynamicSecurityModel.getSecurityFileName());
            }

            // If neither key was usable, ps is still null, nothing runs and null is returned.
            if (ps != null) {
                ps.executeUpdate();
            }
            return model;
        } finally {
            closeStatement(ps);
        }

    }

    /**
     * This form does not check for blanks and reads the matching row before deleting, so it
     * returns null when no row matched.
     */
    public DynamicSecurityModel delete(Connection con, String catalogPath, String fileName) throws SQLException {

        DynamicSecurityModel model = null;
        PreparedStatement ps = null;

        try {

            ps = con.prepareStatement( rtp(DELETE_BY_CATALOG_FILE_SQL));
            int parameterIndex = 1;
            ps.setString( parameterIndex++, catalogPath);
            ps.setString( parameterIndex++, fileName);

            model = getByCatalogAndFilename( con, catalogPath, fileName);
            ps.executeUpdate();
            return model;
        } finally {
            closeStatement(ps);
        }
    }

    /**
     * Returns the number of rows changed; a catalog with three records returns 3, and an unknown
     * catalog returns 0.
     */
    public int updateTypesByCatalog(Connection con, String catalogPath, int type) throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement( rtp(UPDATE_TYPES_BY_CATALOG_SQL));
            int parameterIndex = 1;
            // The type is bound first because the template puts the SET value before the WHERE
            // value.
            ps.setInt( parameterIndex++, type);
            ps.setString( parameterIndex++, catalogPath);
            return ps.executeUpdate();
        } finally {
            closeStatement(ps);
        }
    }

    public DynamicSecurityModel updateTypeByCatalogAndFilename(Connection con, String catalogPath, String fileName, int type) throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement( rtp(UPDATE_TYPE_BY_CATALOG_FILE_SQL));
            int parameterIndex = 1;
            ps.setInt( parameterIndex++, type);
            ps.setString( parameterIndex++, catalogPath);
            ps.setString( parameterIndex++, fileName);
            ps.executeUpdate();
            // The row is read again after the change, so the result has the new type, or is null
            // when no row has that path and name.
            return getByCatalogAndFilename( con, catalogPath, fileName);
        } finally {
            closeStatement(ps);
        }
    }

    /**
     * Updates DynamicSecurityModel object in the database.
     * @param con
     * @param dynamicSecurityModel
     * @return updated object
     * @throws SQLException
     */
    public DynamicSecurityModel update(Connection con, DynamicSecurityModel dynamicSecurityModel) throws SQLException {
        PreparedStatement ps = null;

        try {
            // A positive id selects the version-checked update; otherwise the catalog path and
            // file name must be non-blank. If neither holds, nothing is written and the model
            // comes back unchanged.
            if (dynamicSecurityModel.getId() > 0) {
                ps = con.prepareStatement( rtp(UPDATE_BY_ID_SQL));
                int parameterIndex = 1;
                // The new version is bound first, then the data columns, then the id and the old
                // version. A model at version 4 writes 5 where SVERSION is 4. It becomes 5 only if
                // a row was changed; when another writer has already moved the row on, 0 rows
                // change and the model stays at 4.
                ps.setInt( parameterIndex++, dynamicSecurityModel.getDataVersion() +1);
                ps.setString( parameterIndex++, dynamicSecurityModel.getCatalogPath());
                ps.setString( parameterIndex++, dynamicSecurityModel.getSecurityFileName());
                ps.setString( parameterIndex++, dynamicSecurityModel.getSecurityFilePath());
                ps.setInt( parameterIndex++, dynamicSecurityModel.getType());
                ps.setInt( parameterIndex++, dynamicSecurityModel.getId());
                ps.setInt( parameterIndex++, dynamicSecurityModel.getDataVersion());
                if (ps.executeUpdate() > 0) {
                    dynamicSecurityModel.setDataVersion( dynamicSecurityModel.getDataVersion() + 1);
                }
            } else if (dynamicSecurityModel.getCatalogPath() != null && dynamicSecurityModel.getCatalogPath().trim().length() > 0
                    && dynamicSecurityModel.getSecurityFileName() != null && dynamicSecurityModel.getSecurityFileName().trim().length() > 0) {
                // On this branch the path and name are both the match key and the written values,
                // so only the file path and type really change, and the version is not raised.
                ps = con.prepareStatement( rtp(UPDATE_BY_CATALOG_FILE_SQL));
                int parameterIndex = 1;
                ps.setString( parameterIndex++, dynamicSecurityModel.getCatalogPath());
                ps.setString( parameterIndex++, dynamicSecurityModel.getSecurityFileName());
                ps.setString( parameterIndex++, dynamicSecurityModel.getSecurityFilePath());
                ps.setInt( parameterIndex++, dynamicSecurityModel.getType());
                ps.setString( parameterIndex++, dynamicSecurityModel.getCatalogPath());
                ps.setString( parameterIndex++, dynamicSecurityModel.getSecurityFileName());
                ps.executeUpdate();

                // The id and version are copied from the stored row because a model with no
                // positive id does not carry them.
                DynamicSecurityModel stored = getByCatalogAndFilename(con, dynamicSecurityModel.getCatalogPath(), dynamicSecurityModel.getSecurityFileName());
                dynamicSecurityModel.setId( stored.getId());
                dynamicSecurityModel.setDataVersion( stored.getDataVersion());
            }

            return dynamicSecurityModel;
        } finally {
            closeStatement(ps);
        }
    }

    /**
     * catalogPath and fileName pick the existing row, and the model supplies the new values. For
     * example, changing a record's file name from a.xml to b.xml passes a.xml here and b.xml in
     * the model.
     */
    public DynamicSecurityModel update(Connection con, String catalogPath, String fileName, DynamicSecurityModel dynamicSecurityModel) throws SQLException {
        PreparedStatement ps = null;

        try {
            ps = con.prepareStatement( rtp(UPDATE_BY_CATALOG_FILE_SQL));
            int parameterIndex = 1;
            ps.setString( parameterIndex++, dynamicSecurityModel.getCatalogPath());
            ps.setString( parameterIndex++, dynamicSecurityModel.getSecurityFileName());
            ps.setString( parameterIndex++, dynamicSecurityModel.getSecurityFilePath());
            ps.setInt( parameterIndex++, dynamicSecurityModel.getType());
            ps.setString( parameterIndex++, catalogPath);
            ps.setString( parameterIndex++, fileName);
            ps.executeUpdate();

            // The row is looked up again under the model's new path and name, since the old key no
            // longer matches after the update.
            DynamicSecurityModel stored = getByCatalogAndFilename(con, dynamicSecurityModel.getCatalogPath(), dynamicSecurityModel.getSecurityFileName());
            dynamicSecurityModel.setId( stored.getId());
            dynamicSecurityModel.setDataVersion( stored.getDataVersion());

            return dynamicSecurityModel;
        } finally {
            closeStatement(ps);
        }
    }

    /**
     * Returns a Vector with one model per row, or an empty list when the table is empty.
     */
    public List listAll(Connection con) throws SQLException {

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = con.prepareStatement( rtp(SELECT_ALL_SQL));
            rs = ps.executeQuery();

            // Each row goes through mapRow, so the list holds fresh model objects in the order the
            // query returns them.
            List result = new Vector();
            while (rs.next()) {
                result.add( mapRow(rs));
            }
            return result;
        } finally {
            closeResultSet(rs);
            closeStatement(ps);
        }

    }

    /**
     * Retrieves DynamicSecurityModel object by its id.
     * @param con
     * @param id
     * @return DynamicSecurityModel object or null if no results found
     * @throws SQLException
     */
    public DynamicSecurityModel get(Connection con, int id) throws SQLException {

        // Returns null when no row has this id, and otherwise the first row returned.
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = con.prepareStatement( rtp(SELECT_BY_ID_SQL));
            ps.setInt( 1, id);

            rs = ps.executeQuery();

            if (!rs.next()) {
                return null;
            }

            return mapRow(rs);
        } finally {
            closeResultSet(rs);
            closeStatement(ps);
        }
    }

    /**
     * Returns every record for the catalog, or an empty list when there are none.
     */
    public List getByCatalog(Connection con, String catalogPath) throws SQLException {

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = con.prepareStatement( rtp(SELECT_BY_CATALOG_SQL));
            ps.setString( 1, catalogPath);

            rs = ps.executeQuery();

            List result = new Vector();
            while (rs.next()) {
                result.add( mapRow(rs));
            }
            return result;
        } finally {
            closeResultSet(rs);
            closeStatement(ps);
        }
    }

    /**
     * Returns null when nothing matches, and otherwise only the first row the query returns.
     */
    public DynamicSecurityModel getByCatalogAndFilename(Connection con, String catalogPath, String securityFileName) throws SQLException {

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = con.prepareStatement( rtp(SELECT_BY_CATALOG_FILE_SQL));
            int parameterIndex = 1;
            ps.setString( parameterIndex++, catalogPath);
            ps.setString( parameterIndex++, securityFileName);
            rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return mapRow(rs);
        } finally {
            closeResultSet(rs);
            closeStatement(ps);
        }
    }

    /**
     * Maps row from jdbc result set to DynamicSecurityModel object.
     * @param rs
     * @return DynamicSecurityModel object
     * @throws SQLException
     */
    private DynamicSecurityModel mapRow(ResultSet rs) throws SQLException {
        // Columns are read by name, so the column order that SELECT * returns does not matter;
        // under JDBC, getInt gives 0 for an SQL NULL in ID, SVERSION or TYPE.
        DynamicSecurityModel model = new DynamicSecurityModel();
        model.setId( rs.getInt(ID_COLUMN));
        model.setDataVersion( rs.getInt(VERSION_COLUMN));
        model.setCatalogPath( rs.getString(CATALOG_PATH_COLUMN));
        model.setSecurityFileName( rs.getString(FILE_NAME_COLUMN));
        model.setSecurityFilePath( rs.getString(FILE_PATH_COLUMN));
        model.setType( rs.getInt(TYPE_COLUMN));
        return model;
    }
}
