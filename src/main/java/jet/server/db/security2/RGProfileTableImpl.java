/*
 * Stores role-group pairs in a two-column table and answers lookups in both directions.
 * newInstance runs the private constructor, which defines the columns, creates the table when it
 * is missing, registers it, and then passes the previous version's table name to upgradeOldTable.
 * Every public method except deleteRecordByOrganization is synchronized on the instance. Each
 * builds a parameterized WHERE from COLNAMES and calls the inherited insert, query, delete or
 * count. A caught SQLException is logged, and the method returns null, false or 0.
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

public class RGProfileTableImpl extends TableImpl implements Table, RGProfileTable
{

	public static final int VERSION= 2;
	/**
	 * Concatenating VERSION yields "RGPROFILES_2".
	 */
	public static final String TABLENAME = "RGPROFILES_" + VERSION;
	
	//предыдущая версия
	public static final int OLDVERSION = VERSION - 1;
	/**
	 * These positions index both COLNAMES and the value array returned by fields().values().
	 */
	private static final int ROLE_NAME = 0;
	private static final int GROUP_NAME = 1;
	

	final static String[] COLNAMES = new String[GROUP_NAME + 1];
	static
	{
		COLNAMES[ROLE_NAME] = "role_name";
		COLNAMES[GROUP_NAME] = "group_name";		
	}
	

	/**
	 * Returns null when construction throws, after logging it.
	 */
	public static RGProfileTableImpl newInstance(Database database, UpdateDetailsTable table)
	{
		RGProfileTableImpl result = null;
		try
		{
			result = new RGProfileTableImpl(database, table);
		}
		catch (java.lang.Exception ex)
		{
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(ex, 1);
		}
		return result;
	}
	
	private RGProfileTableImpl(Database database, UpdateDetailsTable updateTable) throws SQLException, InstantiationException
	{
		super(database, TABLENAME);
		super.append(new FieldImpl(getName(),COLNAMES[ROLE_NAME], JDBCType.VARCHAR, 65, 0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[GROUP_NAME], JDBCType.VARCHAR, 65, 0, 0));
		
		 // The new table is created and registered before the upgrade step runs, so it exists when
		 // old data is handled.
		 if (!database.tables().contains(super.getName()))
		 {
			 adapter.createTable(this);
		 }
		 ((DatabaseImpl)database).append(this);
		
		 // The old name is derived by replacing each "2" in "RGPROFILES_2" with "1", which gives
		 // "RGPROFILES_1".
		 super.upgradeOldTable(database, updateTable, RGProfileTableImpl.TABLENAME.replaceAll(String.valueOf(RGProfileTableImpl.VERSION), String.valueOf(RGProfileTableImpl.OLDVERSION)), OLDVERSION);
		 
	}

	/**
	 * Values are set by position. The returned record is the one built before the insert, or null
	 * if the insert throws. This method does not check for an existing pair.
	 */
	public synchronized RGProfileRecord addRecord(String roleName, String groupName)
	{
		RGProfileRecord rec = new RGProfileRecord(roleName, groupName);
		FieldValue[] f = super.fields().values();
		f[ROLE_NAME].setValue(rec.getRoleName());
		f[GROUP_NAME].setValue(rec.getGroupName());
		
		try
		{
			super.insert(f);
			return rec;
		}
		catch (SQLException ex)
		{
			ServiceLogger.logError(ex);
		}
		return null;
	}

	/**
	 * Returns true whenever no SQLException occurs, even if no row matched.
	 */
	public synchronized boolean deleteRecordByGroupName(String groupName)
	{
		boolean success = false;
		StringBuffer sql = new StringBuffer();
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(super.fields(COLNAMES[GROUP_NAME]).getName(), String.valueOf(groupName), Types.CHAR);
			
			sql.append(" WHERE ").append(super.fields(COLNAMES[GROUP_NAME]).getName()).append("=?");
			int result = super.delete(sql.toString(), pmi);
			success = (result >= 0);
		}
		catch (SQLException ex)
		{
			ServiceLogger.logError(ex);
		}

		return success;
	}

	public synchronized boolean deleteRecordByRoleName(String roleName)
	{
		boolean success = false;
		StringBuffer sql = new StringBuffer();

		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(super.fields(COLNAMES[ROLE_NAME]).getName(), String.valueOf(roleName), Types.VARCHAR);			
			sql.append(" WHERE ").append(super.fields(COLNAMES[ROLE_NAME]).getName()).append("=?");
			int result = super.delete(sql.toString(), pmi);
			success = (result >= 0);
		}
		catch (SQLException ex)
		{
			ServiceLogger.logError(ex);
		}

		return success;
	}

	/**
	 * Both parameters are added in the same order as their ? placeholders appear, giving "WHERE
	 * role_name=? AND group_name=?".
	 */
	public synchronized boolean deleteRecord(String roleName, String groupName)
	{
		boolean success = false;
		StringBuffer sql = new StringBuffer();

		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(super.fields(COLNAMES[ROLE_NAME]).getName(), String.valueOf(roleName), Types.VARCHAR);			
			sql.append(" WHERE ").append(super.fields(COLNAMES[ROLE_NAME]).getName()).append("=?");
			pmi.add(super.fields(COLNAMES[GROUP_NAME]).getName(), String.valueOf(groupName), Types.VARCHAR);
			sql.append(" AND ").append(super.fields(COLNAMES[GROUP_NAME]).getName()).append("=?");
			
			int result = super.delete(sql.toString(), pmi);
			success = (result >= 0);
		}
		catch (SQLException ex)
		{
			ServiceLogger.logError(ex);
		}
		return success;
	}

	/**
	 * Selects only the role column. Returns an empty Vector when nothing matches and null when the
	 * query throws before the Vector is created. A failure while reading leaves a partly filled
	 * Vector as the result.
	 */
	public synchronized Vector getRoleNamesByGroup(String groupName)
	{
		StringBuffer sql = new StringBuffer();
		Field[] f = new Field[1];
		f[0] = fields(COLNAMES[ROLE_NAME]);
		Vector result = null;
		Recordset rs = null;

		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(super.fields(COLNAMES[GROUP_NAME]).getName(), groupName, Types.VARCHAR);
			sql.append("WHERE ").append(super.fields(COLNAMES[GROUP_NAME]).getName()).append("=?");
			
			rs = super.query(f, sql.toString(), pmi, false);
			result = new Vector();
			while (rs.next())
			{
				String roleName = rs.getString(COLNAMES[ROLE_NAME]);
				result.add(roleName);
			}
		}
		catch (SQLException ex)
		{
			ServiceLogger.logError(ex);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception ex)
			{
				ServiceLogger.logError(ex);
			}
		}
		return result;
	}

	/**
	 * Mirrors getRoleNamesByGroup with the columns swapped, with the same null and partial-result
	 * behaviour.
	 */
	public synchronized Vector getGroupNamesByRole(String roleName)
	{
		StringBuffer sql = new StringBuffer();
		Field[] f = new Field[1];
		f[0] = fields(COLNAMES[GROUP_NAME]);
		Vector result = null;
		Recordset rs = null;

		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(super.fields(COLNAMES[ROLE_NAME]).getName(), roleName, Types.VARCHAR);
			sql.append("WHERE ").append(super.fields(COLNAMES[ROLE_NAME]).getName()).append("=?");
			
			rs = super.query(f, sql.toString(), pmi, false);
			result = new Vector();
			while (rs.next())
			{
				String groupName = rs.getString(COLNAMES[GROUP_NAME]);
				result.add(groupName);
			}
		}
		catch (SQLException ex)
		{
			ServiceLogger.logError(ex);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception ex)
			{
				ServiceLogger.logError(ex);
			}
		}
		return result;
	}
	
	/**
	 * Counts role_name values in rows with the given group. A return of 0 on error cannot be told
	 * apart from no matches.
	 */
	public synchronized int getRolesCount(String groupName){
		StringBuffer sql = new StringBuffer();
		int result = 0;

		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(super.fields(COLNAMES[GROUP_NAME]).getName(), String.valueOf(groupName), Types.VARCHAR);
			sql.append(" WHERE ").append(super.fields(COLNAMES[GROUP_NAME]).getName()).append("=?");
			
			result = super.queryCountValue(COLNAMES[ROLE_NAME], sql.toString(), pmi, false);
		}
		catch (SQLException ex)
		{
			ServiceLogger.logError(ex);
		}
		
		return result;
	}
	
	/**
	 * Counts group_name values in rows with the given role; 0 also on error.
	 */
	public synchronized int getGroupsCount(String roleName){
		StringBuffer sql = new StringBuffer();
		int result = 0;

		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(super.fields(COLNAMES[ROLE_NAME]).getName(), String.valueOf(roleName), Types.VARCHAR);			
			sql.append(" WHERE ").append(super.fields(COLNAMES[ROLE_NAME]).getName()).append("=?");
			
			result = super.queryCountValue(COLNAMES[GROUP_NAME], sql.toString(), pmi, false);
		}
		catch (SQLException ex)
		{
			ServiceLogger.logError(ex);
		}
		
		return result;
	}

	/**
	 * The loop keeps the last matching row. Returns null when no row matches or the query fails.
	 */
	public synchronized RGProfileRecord getRecord(String roleName, String groupName)
	{
		StringBuffer sql = new StringBuffer();
		RGProfileRecord record = null;
		Recordset rs = null;
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(super.fields(COLNAMES[ROLE_NAME]).getName(), roleName, Types.VARCHAR);
			pmi.add(super.fields(COLNAMES[GROUP_NAME]).getName(), groupName, Types.VARCHAR);
			sql.append("WHERE ").append(super.fields(COLNAMES[ROLE_NAME]).getName()).append("=? AND ")
			   .append(super.fields(COLNAMES[GROUP_NAME]).getName()).append("=?");
			
			rs = super.query(fields().toArray(), sql.toString(), pmi, true);
			while (rs.next())
			{
				record = readRecord(rs);				
			}
		}
		catch (SQLException ex)
		{
			record = null;
			ServiceLogger.logError(ex);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception ex)
			{
				ServiceLogger.logError(ex);
			}
		}
		return record;
	}
	
	/**
	 * Reads columns by name, so the order of the selected fields does not matter here.
	 */
	private synchronized RGProfileRecord readRecord(Recordset rs) throws SQLException
	{
		RGProfileRecord record = new RGProfileRecord();
		record.setRoleName(rs.getString(COLNAMES[ROLE_NAME]));
		record.setGroupName(rs.getString(COLNAMES[GROUP_NAME]));
		return record;
	}
	
	/**
	 * mapping[0] maps each role to a Vector of its groups, and mapping[1] maps each group to a
	 * Vector of its roles. For example, rows (admin,g1) and (admin,g2) give {admin:[g1,g2]} and
	 * {g1:[admin], g2:[admin]}. Duplicate rows add repeated entries, and the whole result is null
	 * on SQLException.
	 */
	public synchronized Hashtable[] getAllRecords()
	{
		Hashtable mapping[] = new Hashtable[2];
		mapping[0] = new Hashtable();
		mapping[1] = new Hashtable();
		Recordset rs = null;
		
		try
		{
			rs = super.query(fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
			
			while (rs.next())
			{
				String roleName = rs.getString(COLNAMES[ROLE_NAME]);
				String groupName = rs.getString(COLNAMES[GROUP_NAME]);
				
				// The first occurrence of a key creates its Vector, and later rows append to it.
				Vector roles = (Vector)mapping[0].get(roleName);
				Vector groups = (Vector)mapping[1].get(groupName);
				
				if (roles != null)
				{
					roles.add(groupName);
				}
				else
				{
					roles = new Vector();
					roles.add(groupName);
					mapping[0].put(roleName, roles);					
				}
				
				if (groups != null)
				{
					groups.add(roleName);					
				}
				else
				{
					groups = new Vector();
					groups.add(roleName);					
					mapping[1].put(groupName, groups);
				}
			}
		}
		catch (SQLException ex)
		{
			mapping = null;
			ServiceLogger.logError(ex);
		}
		finally
		{
			try 
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception ex)
			{
				ServiceLogger.logError(ex);
			}
		}
		
		return mapping;
	}
	//удаление записи по имени организации
	public boolean deleteRecordByOrganization(String organizationName)
	{
		// This method is not synchronized, unlike the others. It deletes rows whose role or group
		// begins with the escaped organization name followed by a backslash. As with the other
		// deletes, true means only that no SQLException occurred.
		StringBuffer sql = new StringBuffer();
		boolean result = false;
		
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			// The Java literal "\\" is one backslash, followed by the % wildcard. Since the
			// declared escape character is '!', the backslash is matched literally.
			pmi.add(super.fields(COLNAMES[ROLE_NAME]).getName(), escapeLike(String.valueOf(organizationName))+"\\"+"%", Types.VARCHAR);
			sql.append(" WHERE ").append(super.fields(COLNAMES[ROLE_NAME]).getName()).append(" LIKE ? ESCAPE '!'");
						
			pmi.add(super.fields(COLNAMES[GROUP_NAME]).getName(), escapeLike(String.valueOf(organizationName))+"\\"+"%", Types.VARCHAR);
			sql.append(" OR ").append(super.fields(COLNAMES[GROUP_NAME]).getName()).append(" LIKE ? ESCAPE '!'");
			
			result = (super.delete(sql.toString(), pmi) >= 0);
		}
		catch (SQLException ex)
		{
			ServiceLogger.logError(ex);
		}
		return result;
	}



}
