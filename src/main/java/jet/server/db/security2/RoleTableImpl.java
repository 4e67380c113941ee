/*
 * Stores roles with name, builtin flag, description and integer type in the table ROLES_4, and
 * lets callers add, delete, look up and list them. newInstance defines the four columns, creates
 * the table if it is absent, registers it and asks the base class to upgrade versions 1 to 3.
 * Version 1 rows come in through mergeVersion1Table. Other versions are merged by the base class.
 * Reads turn each row into a RoleRecord through toRecord. SQL errors are logged instead of thrown,
 * and each read or delete method has its own rule for what it returns on failure.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Database;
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

public class RoleTableImpl extends TableImpl implements Table,RoleTable
{
    /**
     * Matches the _4 suffix of TABLENAME; versions 1 to 3 are the ones the constructor tries to
     * upgrade.
     */
    public static final int VERSION = 4; /* Defines the table version */
    public static final int OLDVERSION = 1;
    public static final int OLDVERSION2 = 2;
    public static final int OLDVERSION3 = 3;
    private static final String TABLENAME = "ROLES_4";
    /**
     * Column order used for positional insert values: 0 name, 1 the builtin flag (column
     * "buildin"), 2 description, 3 role_type.
     */
    static final String[] COLNAMES = new String[4];
    static {
        COLNAMES[0]="name";
        COLNAMES[1]="buildin";
        COLNAMES[2]="description";
        COLNAMES[3] = "role_type";
    }

    /**
     * Any constructor exception is logged and turned into a null return.
     */
    public static RoleTableImpl newInstance(Database database,UpdateDetailsTable update)
    {
      try
      {
         return new RoleTableImpl(database,update);
      }
      catch (Exception ex)
      {
          ServiceLogger.logError(1640001,TABLENAME,1);
          ServiceLogger.logError(ex, 1);
          return null;
      }
    }

    private RoleTableImpl(Database database,UpdateDetailsTable update) throws InstantiationException,java.sql.SQLException
    {
        super(database,TABLENAME);
        // All four columns are appended before the existence check so that createTable builds
        // them.
        super.append(new FieldImpl(super.getName(),COLNAMES[0],JDBCType.VARCHAR,65,9,0));
        super.append(new FieldImpl(super.getName(),COLNAMES[1],JDBCType.BIT,0,1,0));
        super.append(new FieldImpl(super.getName(),COLNAMES[2],JDBCType.VARCHAR,256,16,0));
        super.append(new FieldImpl(super.getName(),COLNAMES[3],JDBCType.INTEGER,0,1,0));
 /* New table creation */
        if (!database.tables().contains(super.getName()))
            adapter.createTable(this);
        ((DatabaseImpl)database).append(this);
        // "ROLES_4".substring(0,5) is "ROLES", so these lines ask for ROLES_1, ROLES_2 and ROLES_3
        // with versions 1, 2 and 3.
        super.upgradeOldTable(database,update,RoleTableImpl.TABLENAME.substring(0,5)+"_1",1);
        super.upgradeOldTable(database,update,RoleTableImpl.TABLENAME.substring(0,5)+"_2",2);
        super.upgradeOldTable(database,update,RoleTableImpl.TABLENAME.substring(0,5)+"_3",3);

    }

    /**
     * Adds a role record into role table.
     *
     * @param name    java.lang.String. Name of the role to add
     * @param builtin boolean. The role is system builtin or administrator created
     * @param desc    java.lang.String. Description of this role
     * @param iType    int 角色类型
     * @return A <code>RoleRecord</code>.Return the <code>RoleRecord</code> instance This method
     * created, null when failed to insert into database.
     */
    public synchronized RoleRecord addRecord(String name,boolean builtin,String desc,int iType)
    {
        RoleRecord roleRecord = new RoleRecord(name,builtin,desc,iType);
        FieldValue fieldValues[] = super.fields().values();
            fieldValues[0].setValue(roleRecord.getName());
            // The flag is boxed as Boolean for the BIT column and the type as Integer for the
            // INTEGER column; the positions must follow COLNAMES.
            fieldValues[1].setValue(new Boolean(roleRecord.isBuiltin()));
            fieldValues[2].setValue(roleRecord.getDescription());
            fieldValues[3].setValue(Integer.valueOf(iType));
          try
          {
            super.insert(fieldValues);
          }
          catch (java.sql.SQLException ex)
          {
            ServiceLogger.logError(ex);
            // On an SQLException the caller gets null instead of the record.
            roleRecord = null;
          }
          return roleRecord;
    }

    /**
     * delete a role by name
     *
     * @param name    java.lang.String. Name of the role to be deleted
     */
    public synchronized boolean deleteRole(String name)
    {
        int v = 0;
        StringBuffer where = new StringBuffer();
        int intDeleteCount = 0;
        try
        {
            ParameterMetaInfo param = new ParameterMetaInfo();
            param.add(super.fields(COLNAMES[0]).getName(), String.valueOf(name), Types.VARCHAR);
            where.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
            // Any non-negative count, including zero, returns true.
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
     * Retrieves a role by the name.
     *
     * @param name   java.lang.String. Name of the role to retrieve.
     * @return A <code>RoleRecord</code>.
     * */
    public synchronized RoleRecord getRole(String name)
    {
        StringBuffer where = new StringBuffer();
        RoleRecord roleRecord = null;
        Recordset recordset = null;
        try
        {
            ParameterMetaInfo param = new ParameterMetaInfo();
            param.add(super.fields(COLNAMES[0]).getName(), name, Types.VARCHAR);
            where.append("WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
            recordset = super.query(super.fields().toArray(),where.substring(0),param,true);
            // Only a row whose name is equal by String.equals is accepted. Other rows are
            // discarded, and the result is null if none matches or the query fails.
            while (recordset.next())
            {
                roleRecord = toRecord(recordset);
                if (roleRecord.getName().equals(name))
                    break;
                 else roleRecord = null;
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
        return roleRecord;
    }

  /**
   * switch record from database record to a record object
   * @param recordset Recordset.A <code>Recordset</code> object
   * from the <code>query</code> method of Table.
   * @return A <code>RoleRecord</code>.
   * */
  private synchronized RoleRecord toRecord(Recordset recordset) throws java.sql.SQLException
  {
    RoleRecord roleRecord = new RoleRecord();
        roleRecord.setName(recordset.getString(COLNAMES[0]));
        // The builtin flag is read from the column named "buildin" and the type from role_type.
        roleRecord.setBuiltin(recordset.getBoolean(COLNAMES[1]));
        roleRecord.setDescription(recordset.getString(COLNAMES[2]));
        roleRecord.setType(recordset.getInt(COLNAMES[3]));
    return roleRecord;
  }

    /**
     * Retrieves all index records and return all records in a vector.
     * The vector stored <code>RoleRecord</code> objects.
     *
     * @return java.util.Vector.
     */
    public synchronized java.util.Vector getAllRoles()
    {
        java.util.Vector vecRoles=new java.util.Vector();
        Recordset recordset=null;
        RoleRecord roleRecord=null;
        try
        {
            // The vector is created up front, so on an error the caller gets the roles read so
            // far, or an empty vector if the query itself failed, never null.
            recordset=super.query(super.fields().toArray(),null,ParameterMetaInfo.EMPTY,true);
            while(recordset.next())
            {
                roleRecord=toRecord(recordset);
                if(roleRecord!=null)
                    vecRoles.add(roleRecord);
            }
        }
        catch(java.sql.SQLException ex)
        {
            ServiceLogger.logError(ex);
        }
        finally 
        {
            try
            {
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
    * Retrieves all role names and return all in a vector.
    *
    * @return Vector.A vector of all the role's name
    */
    public synchronized java.util.Vector getAllRolesName()
    {
        java.util.Vector vecRolesName = new java.util.Vector();
        FieldValue fieldValues[] = new FieldValue[1];
        fieldValues[0] = super.fields(COLNAMES[0]).createFieldValue();
        Recordset recordset = null;
        try
        {
            // All columns are queried but only the name is read; rows with a null name are
            // skipped.
            recordset = super.query(super.fields().toArray(), null, ParameterMetaInfo.EMPTY, true);
            while (recordset.next())
            {
                String strRole = null;
                strRole = recordset.getString(COLNAMES[0]);
                if (strRole != null) vecRolesName.add(strRole);
            }
        }
        catch (java.sql.SQLException ex)
        {
            // Unlike getAllRoles, a failure here returns null rather than a partial list.
            vecRolesName = null;
            ServiceLogger.logError(ex);
        }
        finally
        {
            try
            {
                if (recordset != null)
                    recordset.close();
            }
            catch (Exception ex)
            {
                ServiceLogger.logError(ex);
            }
        }
        return vecRolesName;
    }

    /**
     * Version-1 rows map name, builtin and description across by column name and get role type 0.
     * SQL errors propagate to the caller.
     */
    private void mergeVersion1Table(Table table) throws java.sql.SQLException
    {
        Recordset recordset = table.query(table.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
        while (recordset.next())
        {
            FieldValue fieldValues[] = super.fields().values();
            fieldValues[0].setValue(recordset.fields("name").getValue());
            fieldValues[1].setValue(recordset.fields("builtin").getValue());
            fieldValues[2].setValue(recordset.fields("description").getValue());
            fieldValues[3].setValue(new Integer(0));
            super.insert(fieldValues);
        }
        recordset.close();
    }
    /**
     * Upgrades the table from an old version. Version 1 tables are copied with role type 0;
     * later versions are handled by the base class.
     *
     * @param table A <code>Table</code> represents the old table.
     * @param version The version of old table.
     *
     */
    @Override
    protected void mergeOldTable(Table table,int version) throws java.sql.SQLException
    {
        // Only version 1 needs the custom copy; versions 2 and 3 go to the base-class merge.
        if(version==OLDVERSION)
            mergeVersion1Table(table);
        else
            super.mergeOldTable(table,version);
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
            // Builds the same escaped prefix pattern as RoleProfileTableImpl, but only the name
            // column is matched.
            param.add(super.fields(COLNAMES[0]).getName(), escapeLike(String.valueOf(org))+"\\"+"%", Types.VARCHAR);
            where.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append(" LIKE ? ESCAPE '!'");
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
}
