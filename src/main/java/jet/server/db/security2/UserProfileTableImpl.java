/*
 * Maintains the table of user-to-role memberships, where each row pairs a user_name with a
 * role_name. The private constructor defines both columns, creates the table if the database lacks
 * it, registers it, and then copies rows from three older table layouts, with mergeOldTable
 * choosing how each version is read. newInstance wraps the constructor and returns null on
 * failure. The public methods build a parameterized WHERE clause from COLNAMES and pass it to the
 * inherited insert, delete, query and count helpers. They log any SQLException and return null,
 * false or zero instead of throwing.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class UserProfileTableImpl extends TableImpl implements Table, UserProfileTable {

    /**
     * Version numbers of the older layouts; the constructor passes each with its old table name,
     * and mergeOldTable switches on the same constants.
     */
    public static final int OLDVERSION = 1;
    public static final int OLDVERSION2 = 2;
    public static final int OLDVERSION3 = 3;
    public static final int VERSION = 4;

    /** 表名 */
    public static final String TABLENAME = "USERPROFILES_4";
    /** 字段名 */
    static final String COLNAMES[] = { "user_name", "role_name" };

    /** 封装对USERPROFILES_4表的操作 */
    private UserProfileTableImpl(Database database, UpdateDetailsTable details) throws InstantiationException, SQLException {
        super(database, TABLENAME);

        // Append order fixes value positions: fields().values()[0] is user_name and [1] is
        // role_name, which addRecord and both migration methods rely on.
        super.append(new FieldImpl(getName(), COLNAMES[0], JDBCType.VARCHAR, 256, 0, 0));
        super.append(new FieldImpl(getName(), COLNAMES[1], JDBCType.VARCHAR, 65, 0, 0));

        // The table is created only when absent, so opening an existing database keeps its rows.
        if (!database.tables().contains(super.getName())) {
            adapter.createTable(this);
        }

        ((DatabaseImpl) database).append(this);

        // The upgrades run last because migration inserts into this table and calls getRecord and
        // addRecord on it, so the table must already exist.
        super.upgradeOldTable(database, details, "USERPROFILES_1", OLDVERSION);
        super.upgradeOldTable(database, details, "USERPROFILES_2", OLDVERSION2);
        super.upgradeOldTable(database, details, "USERPROFILES_3", OLDVERSION3);
    }

    /** 实例化新实例，工厂方法 */
    public static UserProfileTableImpl newInstance(Database database, UpdateDetailsTable details) {

        try {
            return new UserProfileTableImpl(database, details);
        }
        catch (Exception ex) {
            // Any exception, checked or runtime, is logged and turned into null, so callers must
            // test the result before use.
            ServiceLogger.logError(1640001, TABLENAME, 1);
            ServiceLogger.logError(ex, 1);
            return null;
        }
    }

    /**
     * @see jet.server.db.security2.UserProfileTable#addRecord(java.lang.String, java.lang.String)
     */
    public synchronized UserProfileRecord addRecord(String userName, String roleName) {
        // The record is built before the insert but is returned only if the insert succeeds; on
        // SQLException the caller gets null.
        UserProfileRecord rc = new UserProfileRecord(userName, roleName);

        FieldValue vals[] = super.fields().values();
        vals[0].setValue(rc.getUserName());
        vals[1].setValue(rc.getRoleName());

        try {
            super.insert(vals);
        }
        catch (SQLException ex) {
            ServiceLogger.logError(ex);
            return null;
        }

        return rc;
    }

    /**
     * @see jet.server.db.security2.UserProfileTable#deleteRecord(java.lang.String)
     */
    public synchronized boolean deleteRecord(String userName) {
        StringBuffer sb = new StringBuffer();
        int r = 0;
        try {

            ParameterMetaInfo pmi = new ParameterMetaInfo();
            // String.valueOf turns a null userName into the text "null", so a null argument
            // matches rows whose user_name is literally that text and raises no error.
            pmi.add(super.fields(COLNAMES[0]).getName(), String.valueOf(userName), Types.VARCHAR);
            sb.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");

            r = super.delete(sb.toString(), pmi);
        }
        catch (SQLException ex) {
            ServiceLogger.logError(ex);
            return false;
        }

        // Any non-negative result from delete, including zero, yields true; only an SQLException
        // yields false.
        return r >= 0;
    }

    /**
     * @see jet.server.db.security2.UserProfileTable#getSubUsers(java.lang.String)
     */
    public synchronized Vector getSubUsers(String roleName) {
        StringBuffer sb = new StringBuffer();
        Vector r = null;
        Recordset rs = null;
        try {
            ParameterMetaInfo pmi = new ParameterMetaInfo();
            // roleName is bound as given, without the String.valueOf used by the delete and count
            // methods.
            pmi.add(super.fields(COLNAMES[1]).getName(), roleName, Types.VARCHAR);

            sb.append("WHERE ").append(super.fields(COLNAMES[1]).getName()).append("=?");

            // If the query throws, r is still null and null is returned; if a later rs.next()
            // throws, the rows read so far are returned.
            rs = super.query(fields().toArray(), sb.substring(0), pmi, false);

            r = new Vector();
            while (rs.next()) {
                UserProfileRecord o = new UserProfileRecord(rs.getString(COLNAMES[0]), rs.getString(COLNAMES[1]));

                r.add(o);
            }
        }
        catch (SQLException ex) {
            ServiceLogger.logError(ex);
        }
        finally {

            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            }
            catch (Exception ex1) {
                ServiceLogger.logError(ex1);
            }
        }

        return r;
    }

    /**
     * @see jet.server.db.security2.UserProfileTable#getParentRolesName(java.lang.String)
     */
    public synchronized Vector getParentRolesName(String userName) {
        StringBuffer sb = new StringBuffer();
        // Only role_name is selected, so the result holds plain role strings, not
        // UserProfileRecord objects.
        Field[] filds = new Field[1];
        filds[0] = fields(COLNAMES[1]);
        Vector r = null;
        Recordset rs = null;
        try {
            ParameterMetaInfo pmi = new ParameterMetaInfo();
            pmi.add(super.fields(COLNAMES[0]).getName(), userName, Types.VARCHAR);
            sb.append("WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");

            rs = super.query(filds, sb.substring(0), pmi, false);

            r = new Vector();
            while (rs.next()) {

                r.add(rs.getString(COLNAMES[1]));
            }
        }
        catch (SQLException ex) {
            ServiceLogger.logError(ex);
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            }
            catch (Exception ex1) {
                ServiceLogger.logError(ex1);
            }
        }

        return r;
    }

    public synchronized int getParentRolesCount(String userName) {
        StringBuffer sb = new StringBuffer();
        int r = 0;
        try {
            ParameterMetaInfo pmi = new ParameterMetaInfo();
            pmi.add(super.fields(COLNAMES[0]).getName(), String.valueOf(userName), Types.VARCHAR);
            sb.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
            // On SQLException r stays 0, so a failed count looks the same as a user with no roles.
            r = super.queryCountValue(fields(COLNAMES[0]).getName(), sb.toString(), pmi, false);
        }
        catch (SQLException ex) {
            ServiceLogger.logError(ex);
        }

        return r;
    }

    public synchronized boolean deleteRecord(String userName, String roleName) {
        StringBuffer sb = new StringBuffer();
        int r = 0;
        try {

            ParameterMetaInfo pmi = new ParameterMetaInfo();
            // Conditions are appended in the same order as their parameters because the ?
            // placeholders bind by position: user_name first, then role_name.
            pmi.add(super.fields(COLNAMES[0]).getName(), String.valueOf(userName), Types.VARCHAR);
            sb.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
            pmi.add(super.fields(COLNAMES[1]).getName(), String.valueOf(roleName), Types.VARCHAR);
            sb.append(" AND ").append(super.fields(COLNAMES[1]).getName()).append("=?");
            r = super.delete(sb.toString(), pmi);
        }
        catch (SQLException ex) {
            ServiceLogger.logError(ex);
            return false;
        }

        return r >= 0;
    }

    /**
     * The filter tests role_name (COLNAMES[1]) against roleName, and the count is taken over
     * role_name.
     */
    public synchronized int getSubUsersCount(String roleName) {
        StringBuffer sb = new StringBuffer();
        int r = 0;
        try {
            ParameterMetaInfo pmi = new ParameterMetaInfo();
            pmi.add(super.fields(COLNAMES[1]).getName(), String.valueOf(roleName), Types.VARCHAR);
            sb.append(" WHERE ").append(super.fields(COLNAMES[1]).getName()).append("=?");
            r = super.queryCountValue(fields(COLNAMES[1]).getName(), sb.toString(), pmi, false);
        }
        catch (SQLException ex) {
            ServiceLogger.logError(ex);
        }

        return r;
    }
    
    /**
     * The filter is on role_name, so every membership of the given role is removed.
     */
    public synchronized boolean deleteRecordByRoleName(String userName) {
        StringBuffer sb = new StringBuffer();
        int r = 0;
        try {

            ParameterMetaInfo pmi = new ParameterMetaInfo();
            pmi.add(super.fields(COLNAMES[1]).getName(), String.valueOf(userName), Types.VARCHAR);
            sb.append(" WHERE ").append(super.fields(COLNAMES[1]).getName()).append("=?");
            r = super.delete(sb.toString(), pmi);
        }
        catch (SQLException ex) {
            ServiceLogger.logError(ex);
            return false;
        }

        return r >= 0;
    }

    /**
     * @see jet.server.db.security2.UserProfileTable#getRecord(java.lang.String, java.lang.String)
     */
    public synchronized UserProfileRecord getRecord(String userName, String roleName) {
        StringBuffer sb = new StringBuffer();
        Recordset rs = null;

        try {

            ParameterMetaInfo pmi = new ParameterMetaInfo();

            pmi.add(super.fields(COLNAMES[0]).getName(), userName, Types.VARCHAR);
            pmi.add(super.fields(COLNAMES[1]).getName(), roleName, Types.VARCHAR);

            sb.append("WHERE ");
            sb.append(super.fields(COLNAMES[0]).getName()).append("=?");
            sb.append(" AND ");
            sb.append(super.fields(COLNAMES[1]).getName()).append("=?");

            // Only the first matching row is read. Returning from inside the try still runs the
            // finally block, so rs is closed.
            rs = super.query(fields().toArray(), sb.toString(), pmi, true);

            if (rs.next()) {
                return new UserProfileRecord(rs.getString(COLNAMES[0]), rs.getString(COLNAMES[1]));
            }
        }
        catch (SQLException ex) {
            ServiceLogger.logError(ex);
        }
        finally {

            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            }
            catch (Exception ex1) {
                ServiceLogger.logError(ex1);
            }
        }

        // Reached both when no row matches and when the query failed; the two cases are not told
        // apart.
        return null;
    }

    /**
     * @see jet.server.db.security2.UserProfileTable#getAllRecords()
     */
    public synchronized Hashtable[] getAllRecords() {
        // ret[0] maps each user to its roles and ret[1] maps each role to its users; for example,
        // rows (a,r1), (a,r2) and (b,r2) give ret[0] = {a:[r1,r2], b:[r2]} and ret[1] = {r1:[a],
        // r2:[a,b]}.
        Hashtable[] ret = new Hashtable[2];
        ret[0] = new Hashtable();
        ret[1] = new Hashtable();

        Recordset rs = null;
        try {
            rs = super.query(fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
            while (rs.next()) {
                String userName = rs.getString(COLNAMES[0]);
                String roleName = rs.getString(COLNAMES[1]);

                // Both columns must be non-null, since Hashtable rejects null keys and the
                // resulting NullPointerException would leave this method.
                Vector vec1 = (Vector) ret[0].get(userName);
                Vector vec2 = (Vector) ret[1].get(roleName);

                if (vec1 != null) {
                    vec1.add(roleName);
                }
                else {
                    Vector v = new Vector();
                    v.add(roleName);

                    ret[0].put(userName, v);
                }

                if (vec2 != null) {
                    vec2.add(userName);
                }
                else {
                    Vector v = new Vector();
                    v.add(userName);

                    ret[1].put(roleName, v);
                }

            }
        }
        catch (SQLException ex) {
            ServiceLogger.logError(ex);
            // On SQLException the partly filled maps are dropped and null is returned, while the
            // finally block still closes rs.
            return null;
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            }
            catch (Exception ex) {
                ServiceLogger.logError(ex);
            }
        }

        return ret;
    }

    protected void mergeOldTable(Table oldTable, int oldVersion) throws SQLException {
        // Versions other than 1, 2 and 3 match no case and copy nothing.
        switch (oldVersion) {
            case OLDVERSION:
                migrateVersion1Table(oldTable);
                break;
            case OLDVERSION2:
            case OLDVERSION3:
                migrateVersion2And3Table(oldTable);
                break;
        }

    }

    private void migrateVersion1Table(Table oldTable) throws SQLException {
        // Version 1 names its columns userName and roleName, while versions 2 and 3 use user_name
        // and role_name; that is the only difference between the two migrations.
        Recordset rs = oldTable.query(oldTable.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);

        while (rs.next()) {

            FieldValue fv[] = super.fields().values();
            fv[0].setValue(rs.fields("userName").getValue());
            fv[1].setValue(rs.fields("roleName").getValue());

            super.insert(fv);
        }

        // After copying, admin is given the everyone role unless the copied rows already contain
        // that pair.
        if (getRecord("admin", "everyone") == null)
            addRecord("admin", "everyone");

        rs.close();
    }

    private void migrateVersion2And3Table(Table oldTable) throws SQLException {
        Recordset rs = oldTable.query(oldTable.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);

        while (rs.next()) {

            FieldValue fv[] = super.fields().values();
            fv[0].setValue(rs.fields("user_name").getValue());
            fv[1].setValue(rs.fields("role_name").getValue());

            super.insert(fv);
        }

        if (getRecord("admin", "everyone") == null)
            addRecord("admin", "everyone");

        rs.close();
    }
    
    public boolean deleteRecordByOrganization(String organization) {
        StringBuffer sb = new StringBuffer();
        int r = 0;
        try {
            ParameterMetaInfo pmi = new ParameterMetaInfo();
            // For an organization X the bound value is escapeLike(X) followed by a backslash and
            // the % wildcard, and the SQL declares '!' as the LIKE escape character.
            pmi.add(super.fields(COLNAMES[0]).getName(), new StringBuilder().append(escapeLike(String.valueOf(organization))).append("\\").append("%").toString(), Types.VARCHAR);
            sb.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append(" LIKE ? ESCAPE '!'");
            pmi.add(super.fields(COLNAMES[1]).getName(), new StringBuilder().append(escapeLike(String.valueOf(organization))).append("\\").append("%").toString(), Types.VARCHAR);
            // Because the two conditions are joined with OR, a row is deleted when either its user
            // name or its role name matches the pattern.
            sb.append(" OR ").append(super.fields(COLNAMES[1]).getName()).append(" LIKE ? ESCAPE '!'");
            
            r = super.delete(sb.toString(), pmi);
        }
        catch (SQLException ex) {
            ServiceLogger.logError(ex);
            return false;
        }

        return r >= 0;
    }
}
