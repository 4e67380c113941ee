/*
 * Stores parent-to-sub role links as rows of two string columns in the table ROLEPROFILES_3, and
 * queries, counts and deletes those links by either side. Instances come from newInstance, which
 * defines the columns, creates the table if it is absent, registers it with the database and then
 * asks the base class to upgrade versions 1 and 2 of the table. Each lookup or delete builds a
 * parameterized WHERE clause with ParameterMetaInfo and calls the base class's insert, delete,
 * query or queryCountValue. SQL errors are logged, not thrown. All public methods except
 * deleteRecordByOrganization are synchronized on the instance.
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

public class RoleProfileTableImpl extends TableImpl implements Table,RoleProfileTable
{

    /**
     * Matches the _3 suffix of TABLENAME; versions 1 and 2 are the ones the constructor tries to
     * upgrade.
     */
    public static final int VERSION = 3; /* Defines the table version */
    public static final String TABLENAME = "ROLEPROFILES_3";
    public static final int OLDVERSION = 1;
    public static final int OLDVERSION2 = 2;

    /**
     * Index 0 is the parent role and index 1 the sub role; the same names are used to read columns
     * from a Recordset.
     */
    static final String[] COLNAMES = new String[2];
    static {
        COLNAMES[0]="role_name";
        COLNAMES[1]="sub_role_name";
    }

   /**
    * Any exception from the constructor, checked or not, is logged with the table name and turned
    * into a null return, so callers must check for null.
    */
   public static RoleProfileTableImpl newInstance(Database database,UpdateDetailsTable update)
   {
     try
     {
        return new RoleProfileTableImpl(database,update);
     }
     catch (Exception ex)
     {
         ServiceLogger.logError(1640001, TABLENAME, 1);
         ServiceLogger.logError(ex, 1);
         return null;
     }
   }

   private RoleProfileTableImpl(Database database,UpdateDetailsTable update)
            throws java.sql.SQLException,InstantiationException
   {
       super(database,TABLENAME);
       // The columns are appended before the existence check so that createTable builds the table
       // with both of them.
       super.append(new FieldImpl(
               super.getName(),COLNAMES[0],JDBCType.VARCHAR,65,0,0));
       super.append(new FieldImpl(
               super.getName(),COLNAMES[1],JDBCType.VARCHAR,65,0,0));
 /* Create the database table if it doesn't already exist */
       if (!database.tables().contains(super.getName()))
           adapter.createTable(this);
       ((DatabaseImpl)database).append(this);
       // TABLENAME.substring(0,12) is "ROLEPROFILES", so this asks for ROLEPROFILES_1 as version 1
       // and the next line for ROLEPROFILES_2 as version 2, after the current table exists and is
       // registered.
       super.upgradeOldTable(database,update,RoleProfileTableImpl.TABLENAME.substring(0,12)+"_1",1);
       super.upgradeOldTable(database,update,RoleProfileTableImpl.TABLENAME.substring(0,12)+"_2",2);
 }

  /**
     * Creates a new <code>RoleProfileRecord</code> from the parameters given and inserts
     * it into the underlying table.
     *
     * @param roleName java.lang.String. The parent role name
     * @param subRoleName java.lang.String. Name of the sub role
     * @return A <code>RoleProfileRecord</code> instance. The record just created by the method,
     * null when it cannot be inserted
     */
    public synchronized RoleProfileRecord addRecord(String roleName,String subRoleName)
    {
        RoleProfileRecord roleProfileRecord = new RoleProfileRecord(roleName,subRoleName);
        // Values are set by position, so the code relies on index 0 and 1 following the order in
        // which the constructor appended role_name and sub_role_name.
        FieldValue[] fieldValues = super.fields().values();

        fieldValues[0].setValue(roleProfileRecord.getRoleName());
        fieldValues[1].setValue(roleProfileRecord.getSubRoleName());
        try
        {
            super.insert(fieldValues);
        }
        catch (java.sql.SQLException ex)
        {
            ServiceLogger.logError(ex);
            // On an SQLException the error is logged, not rethrown, and the caller gets null
            // instead of the record.
            roleProfileRecord = null;
        }
        return roleProfileRecord;
    }

    /**
     * 删除指定子角色关联的多余信息
     */
    public synchronized boolean deleteRecord(String subRoleName)
    {
        int v = 0;
        StringBuffer where = new StringBuffer();
        int intDeleteCount = 0;
        try
        {
            ParameterMetaInfo param = new ParameterMetaInfo();
            // String.valueOf turns a null argument into the text "null", so a null sub role
            // matches rows holding that literal text and does not fail.
            param.add(super.fields(COLNAMES[1]).getName(), String.valueOf(subRoleName), Types.VARCHAR);
            where.append(" WHERE ").append(super.fields(COLNAMES[1]).getName()).append("=?");
            // Any non-negative count gives true, including zero, so true does not prove a row was
            // removed; false comes only from a negative count or an SQLException.
            intDeleteCount=super.delete(where.toString(), param);
            if(intDeleteCount>=0)
                return true;
            else
                return false;
        }
        catch(java.sql.SQLException ex)
        {
            ServiceLogger.logError(ex);
            return false;
        }
    }
    
/**
     * 删除指定父角色关联的多余信息
     */
    public synchronized boolean deleteRecordByRoleName(String roleName)
    {
        int v = 0;
        StringBuffer where = new StringBuffer();
        int intDeleteCount = 0;
        try
        {
            ParameterMetaInfo param = new ParameterMetaInfo();
            // Same pattern as deleteRecord(String), but matched on the parent role column.
            param.add(super.fields(COLNAMES[0]).getName(), String.valueOf(roleName), Types.VARCHAR);
            where.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
            intDeleteCount=super.delete(where.toString(), param);
            if(intDeleteCount>=0)
                return true;
            else
                return false;
        }
        catch(java.sql.SQLException ex)
        {
            ServiceLogger.logError(ex);
            return false;
        }
    }

    /**
     * 删除指定父子角色关联的多余信息
     */
    public synchronized boolean deleteRecord(String roleName,String subRoleName)
    {
        int v = 0;
        StringBuffer where = new StringBuffer();
        int intDeleteCount = 0;
        try
        {
           
            ParameterMetaInfo param = new ParameterMetaInfo();
            param.add(super.fields(COLNAMES[0]).getName(), String.valueOf(roleName), Types.VARCHAR);
            where.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
            
            // Parameters are added in the same order as the placeholders, parent role first and
            // then sub role, so that each value binds to its own "?".
            param.add(super.fields(COLNAMES[1]).getName(), String.valueOf(subRoleName), Types.VARCHAR);
            where.append(" AND ").append(super.fields(COLNAMES[1]).getName()).append("=?");
             intDeleteCount=super.delete(where.toString(), param);
            if(intDeleteCount>=0)
                return true;
            else
                return false;
        }
        catch(java.sql.SQLException ex)
        {
            ServiceLogger.logError(ex);
            return false;
        }
    }

    /**
     * Retrieves all the direct parent roles for this sub role.
     *
     * @param subRoleName   java.lang.String. The sub role name to searched for its parent roles
     * @return java.util.Vector. A vector of all the parent role's name of this sub role
     */
    public synchronized java.util.Vector getParentRolesName(String subRoleName)
    {
        StringBuffer where = new StringBuffer();
        // Only the parent role column is selected.
        Field[] fields = new Field[1];
        fields[0] = this.fields(COLNAMES[0]);
        Recordset recordset=null;
        java.util.Vector vecRoles = null;
        try
        {
            ParameterMetaInfo param = new ParameterMetaInfo();
            param.add(super.fields(COLNAMES[1]).getName(),subRoleName,Types.VARCHAR);
            where.append("WHERE ").append(super.fields(COLNAMES[1]).getName()).append("=?");
            recordset = super.query(fields, where.toString(), param, false);
            // The vector is created only after the query returns. If the query throws, the method
            // returns null; if reading fails midway, the names read so far are returned.
            vecRoles= new java.util.Vector();
            while (recordset.next()) {
                vecRoles.add(recordset.getString(COLNAMES[0]));
            }
        }
        catch (java.sql.SQLException ex)
        {
            ServiceLogger.logError(ex);
        }
        finally {
            // The recordset is closed whether or not the read succeeded; a failure while closing
            // is only logged.
            try
            {
                //释放资源
                if(recordset!=null)
                    recordset.close();
            }
            catch(Exception ex2)
            {
                ServiceLogger.logError(ex2);
            }
        }
        return vecRoles;
    }

    /**
     * Reads the row the recordset is currently on, so the caller must already have advanced it
     * with next().
     */
    private synchronized RoleProfileRecord toRecord(Recordset recordset) throws java.sql.SQLException
    {
        RoleProfileRecord record = new RoleProfileRecord();

        record.setRoleName(recordset.getString(COLNAMES[0]));
        record.setSubRoleName(recordset.getString(COLNAMES[1]));
        return record;
    }

    /**
         * Retrieves all the direct sub roles of this role.
         *
         * @param roleName   java.lang.String. The role name to searched for its sub roles
         * @return java.util.Vector. A vector of all the sub role's name of this role
         */
        @Override
        public synchronized java.util.Vector getSubRoles(String roleName)
        {

            StringBuffer where = new StringBuffer();
            Field[] fields = new Field[1];
            // Mirror of getParentRolesName: selects the sub role column for rows whose parent
            // column matches.
            fields[0] = this.fields(COLNAMES[1]);
            Recordset recordset = null;
             java.util.Vector vecRoles = null;
            try
            {
                ParameterMetaInfo param = new ParameterMetaInfo();
                param.add(super.fields(COLNAMES[0]).getName(),roleName,Types.VARCHAR);
                where.append("WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
                recordset = super.query(fields, where.toString(), param, false);
                vecRoles= new java.util.Vector();
                while (recordset.next()) {
                    vecRoles.add(recordset.getString(COLNAMES[1]));
                }
            }
            catch (java.sql.SQLException ex)
            {
                ServiceLogger.logError(ex);
            }
             finally {
                try
                {
                    //释放资源
                    if(recordset!=null)
                        recordset.close();
                }
                catch(Exception ex2)
                {
                    ServiceLogger.logError(ex2);
                }
            }
            return vecRoles;
        }

    /**
     * Retrieves the total number of direct parent roles for this sub role.
     *
     * @param subRoleName   java.lang.String. The sub role name to searched for its parent roles count
     * @return int. The total number of the parent roles of this sub role
     */
    public synchronized int getParentRolesCount(String subRoleName)
    {
            StringBuffer where = new StringBuffer();
            int intRoleCount = 0;
            try
            {
                ParameterMetaInfo param = new ParameterMetaInfo();
                param.add(super.fields(COLNAMES[1]).getName(), String.valueOf(subRoleName),Types.VARCHAR);
                where.append(" WHERE ").append(super.fields(COLNAMES[1]).getName()).append("=?");

                // Counts parent role values on rows matching the sub role. On an SQLException 0 is
                // returned, which looks the same as a sub role with no parents.
                intRoleCount=super.queryCountValue(COLNAMES[0],where.toString(),param,false);
            }
            catch(java.sql.SQLException ex)
            {
                ServiceLogger.logError(ex);
            }
            return intRoleCount;
    }

    /**
     * Retrieves the total number of direct sub roles of this role.
     *
     * @param roleName   java.lang.String. The role name to searched for its sub roles count
     * @return int. The total number of the sub roles of this role
     */
    @Override
    public synchronized int getSubRolesCount(String roleName)
    {
        StringBuffer where = new StringBuffer();
        int intUserCount = 0;
        try
        {
            ParameterMetaInfo param = new ParameterMetaInfo();
            param.add(super.fields(COLNAMES[0]).getName(), String.valueOf(roleName),Types.VARCHAR);
            where.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
            // Same as getParentRolesCount with the columns swapped; an error also yields 0.
            intUserCount = super.queryCountValue(COLNAMES[1], where.toString(), param, false);
        }
        catch (java.sql.SQLException ex)
        {
            ServiceLogger.logError(ex);
        }
        return intUserCount;
    }

   /**
    * Retrieves the record of the specified sub role of this role.
    *
    * @param roleName   java.lang.String. The parent role name to searched for
    * @param subRoleName   java.lang.String. The sub role name to searched for
    * @return A single <code>RoleProfileRecord</code>.
    * */
    public synchronized RoleProfileRecord getRecord(String roleName,String subRoleName)
    {
        StringBuffer where = new StringBuffer();
        RoleProfileRecord record = null;
        Recordset recordset = null;
        try
        {
             ParameterMetaInfo param = new ParameterMetaInfo();
             param.add(super.fields(COLNAMES[0]).getName(),roleName,Types.VARCHAR);
             param.add(super.fields(COLNAMES[1]).getName(),subRoleName,Types.VARCHAR);
             where.append("WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?")
                     .append(" AND ").append(super.fields(COLNAMES[1]).getName()).append("=?");
             recordset = super.query(super.fields().toArray(),where.toString(),param,true);
           
             // The loop keeps overwriting, so the last matching row wins. With no match the result
             // stays null.
             while (recordset.next())
             {
                 record = toRecord(recordset);
             }
            
         }
         catch (java.sql.SQLException ex)
         {
            record = null;
            ServiceLogger.logError(ex);
         }
         finally {
            try
            {
                //释放资源
                if(recordset!=null)
                    recordset.close();
            }
            catch(Exception ex)
            {
                ServiceLogger.logError(ex);
            }
        }
         return record;
    }

    /**
     * Retrieves all the role profile records.
     *
        * @return Hashtable[] array: 索引为0时:返回父子角色的对应关系.(key-->父角色名称  value-->子角色序列)
        * 索引为1时:返回子父角色的对应关系.(key-->子角色名称  value-->父角色序列)
     */
    public synchronized Hashtable[] getAllRecords()
    {
        Recordset recordset = null;
        // Trace: rows (A,B), (A,C), (D,B) give [0] = {A→[B,C], D→[B]} and [1] = {B→[A,D], C→[A]}.
        Hashtable[] hashTables = new Hashtable[2];
        hashTables[0] = new Hashtable();
        hashTables[1] = new Hashtable();
        java.util.Vector vecSubRoles = null, vecParentRoles = null;
        try
        {
            // No WHERE clause, so every row of the table is read.
            recordset = super.query(super.fields().toArray(),null,ParameterMetaInfo.EMPTY,false);
            String strRoleName = null;
            String strSubRoleName = null;
            while (recordset.next())
            {
                strRoleName = recordset.getString(COLNAMES[0]);
                strSubRoleName = recordset.getString(COLNAMES[1]);
                vecSubRoles = (Vector) hashTables[0].get(strRoleName);
                vecParentRoles =(Vector) hashTables[1].get(strSubRoleName);
                // The first sub role seen for a parent creates and stores its vector; later ones
                // are appended to that same stored vector.
                if (vecSubRoles != null)
                {
                    vecSubRoles.add(strSubRoleName);
                }
                else
                {
                    vecSubRoles = new java.util.Vector();
                    vecSubRoles.add(strSubRoleName);
                    hashTables[0].put(strRoleName, vecSubRoles);
                }
                // Same grouping in reverse: sub role name to the list of its parents.
                if (vecParentRoles != null)
                {
                    vecParentRoles.add(strRoleName);
                }
                else
                {
                    vecParentRoles = new java.util.Vector();
                    vecParentRoles.add(strRoleName);
                    hashTables[1].put(strSubRoleName, vecParentRoles);
                }

            }
        }
        catch (java.sql.SQLException ex)
        {
            // On a query or read error the caller gets null rather than partly filled maps.
            hashTables = null;
            ServiceLogger.logError(ex);
        }
        finally {
            try
            {
                //释放资源
                if(recordset!=null)
                    recordset.close();
            }
            catch(Exception ex)
            {
                ServiceLogger.logError(ex);
            }
        }
        return hashTables;

    }

    /**
     * Upgrades the table from an old version. Version 1 tables are copied record by record,
     * skipping the root role; later versions are handled by the base class.
     *
     * @param oldTable A <code>Table</code> represents the old table.
     * @param oldVersion The version of old table.
     *
     */
    @Override
    protected void mergeOldTable(Table oldTable,int oldVersion) throws java.sql.SQLException
    {
        // Versions 2 and higher are merged by the base class; only version 1 is copied here.
        if(oldVersion>=2)
        {
            super.mergeOldTable(oldTable,oldVersion);
            return;
        }
        Recordset recordset=null;
        try
        {
            recordset = oldTable.query(oldTable.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
            while (recordset.next())
            {
                // A fresh value array is taken for each row before it is filled and inserted.
                FieldValue fieldValues[] = super.fields().values();
                // The version-1 layout keeps the parent in column "parentRole" and the sub role in
                // column "name".
                String strRoleName = (String) recordset.fields("parentRole").getValue();
                String strSubRoleName = (String) recordset.fields("name").getValue();
                fieldValues[0].setValue(strRoleName);
                fieldValues[1].setValue(strSubRoleName);

                // Skips a row when the parent is exactly "RoleRoot" or the sub role ends with
                // "RoleRoot": ("RoleRoot","Admin") is skipped, while ("Admin","Sales") is copied.
                if(!strRoleName.equals("RoleRoot")
                   && !strSubRoleName.endsWith("RoleRoot"))
                    super.insert(fieldValues);
            }
        }
     catch (java.sql.SQLException ex)
     {
         // The error is logged and not rethrown, even though the method declares SQLException;
         // rows inserted before the error stay.
         ServiceLogger.logError(ex);
     }
     finally {
        try
        {
            //释放资源
            recordset.close();
        }
        catch(Exception ex2)
        {
        }
    }
    }

 /**
     * 删除指定机构相关信息
     */
    public boolean deleteRecordByOrganization(String org)
    {
        int v = 0;
        StringBuffer where = new StringBuffer();
        int intDeleteCount = 0;
        try
        {

            ParameterMetaInfo param = new ParameterMetaInfo();
            // The pattern is org passed through escapeLike, followed by a backslash and a %
            // wildcard, matched with '!' as the LIKE escape character.
            param.add(super.fields(COLNAMES[0]).getName(), escapeLike(String.valueOf(org))+"\\"+"%", Types.VARCHAR);
            where.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append(" LIKE ? ESCAPE '!'");

            // The sub role column gets the same pattern, and the clause joins the two with OR, so
            // a row is deleted when either column matches.
            param.add(super.fields(COLNAMES[1]).getName(), escapeLike(String.valueOf(org))+"\\"+"%", Types.VARCHAR);
            where.append(" OR ").append(super.fields(COLNAMES[1]).getName()).append(" LIKE ? ESCAPE '!'");
             intDeleteCount=super.delete(where.toString(), param);
            // As with the other deletes, zero matching rows still returns true.
            if(intDeleteCount>=0)
                return true;
            else
                return false;
        }
        catch(java.sql.SQLException ex)
        {
            ServiceLogger.logError(ex);
            return false;
        }
    }

}
