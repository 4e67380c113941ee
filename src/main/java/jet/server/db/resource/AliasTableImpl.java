package jet.server.db.resource;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.admin.ResourceAlias;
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
import jet.server.jrc.resource.ResourceAliasImpl;
import jet.server.log.ServiceLogger;

/**
 * Persists per-principal alias links in the table ALIASES_2. On first construction it migrates
 * rows from the older ALIASES_1 table and then drops that table.
 */
public class AliasTableImpl extends TableImpl implements Table, AliasTable
{
	private static final int
		BIT_FLAG			= 1,
		EMPTY_FLAG			= 2;
		
	private static final String
		TABLE_NAME			= "ALIASES_2";
	
	private static final String[]
		FIELD_NAMES			= { "ID", "PRINCIPAL_NAME", "PRINCIPAL_TYPE", "ALIAS_NAME",
									"PARENT_NAME", "MAP_RESOURCE", "HIDDEN" };	
	
	private static final int
		TINYINT_FLAG=0,
		VARCHAR_FLAG=1,
		ADD_FLAG=2,
		ADD_ELEMENT_FLAG=3,
		APPEND_FLAG=4,
		CLEAR_FLAG=5,
		CLOSE_FLAG=6;
	/**
	 * Factory method for alias table persistence. If alias table is not ready, alias table will be
	 * created automatically.
	 * @param database The database that the alias table locates in.
	 * @param table The physical table for update details table.
	 * @throws InstantiationException If table structure is bad.
	 * @throws SQLException If database operation failed.
	 * @return AliasTableImpl instance.
	 */
	public static AliasTableImpl newInstance(Database database, UpdateDetailsTable table) throws InstantiationException, SQLException
	{
		return new AliasTableImpl(database, table);
	}

	/**
	 * Create a new instance of AliasTableImpl.
	 * @param database The database where this table locates.
	 * @param udt The update details table used to mark the old table as migrated.
	 */
	private AliasTableImpl(Database database, UpdateDetailsTable udt) throws InstantiationException, SQLException
	{
		super(database, TABLE_NAME);
		
		// Columns are appended in FIELD_NAMES order. addRecord, copyRecords and the fields(n)
		// lookups index by that position, so reordering these calls shifts every column index.
		super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.INTEGER,
				0, 7, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.VARCHAR,
				256, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[2], JDBCType.TINYINT,
				0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[3], JDBCType.VARCHAR,
				256, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[4], JDBCType.VARCHAR,
				256, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[5], JDBCType.VARCHAR,
				256, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[6], JDBCType.BIT,
				0, 1, 0));
		
		// The table is only created when missing. An existing ALIASES_2 is reused as is, with no
		// check that its columns match the ones declared here.
		if( !database.tables().contains(super.getName()) )
			adapter.createTable(this);
		
		((DatabaseImpl)database).append(this);
		
		final String
			TABLE_NAME_ORG = "ALIASES_1";

		// Migrate records from the old alias table and drop it.
		if( database.tables().contains(TABLE_NAME_ORG) )
		{			
			Table org = database.tables(TABLE_NAME_ORG);
			
			// The update details flag guards against copying twice. If an earlier run copied,
			// emptied and flagged ALIASES_1 but failed to drop it, the next start skips straight
			// to the drop.
			if( !udt.isUpdating(TABLE_NAME_ORG) )
			{
				// The order is copy, empty the old table, then set the flag. A failure in copy or
				// delete throws out of the constructor before the flag is set, so the migration is
				// retried on the next start.
				copyRecords(org);
				org.delete(null, ParameterMetaInfo.EMPTY);
				udt.setUpdateDetails(TABLE_NAME_ORG, true);
			}
			
			try
			{
				// A failed drop is only logged. The old table is still removed from the in-memory
				// table list, so it is no longer seen until restart, when the flag prevents a
				// second copy.
				adapter.dropTable(org);
			}catch(SQLException se)
			{
				//Table drop failed.
				ServiceLogger.logError(3640001, TABLE_NAME_ORG, 3);
				ServiceLogger.logError(se, 3);				
			}
			((DatabaseImpl)database).remove(org);
		}
	}						

	/**
	 * Insert a new alias record into this table.
	 * 
	 * @param principalName
	 * The name of principal.
	 * @param principalType
	 * The type of the principal.
	 * @param aliasName
	 * The alias name of the resource.
	 * @param parentName
	 * The parent name of this alias.
	 * @param mapResource
	 * The mapped resource path (if marked as shortcut), or it will be null or empty.
	 * @param hidden
	 * Marks whether this alias is a hidden alias (not real alias). The hidden alias 
	 * do not show in the navigator tree, but can be referenced with a definite alias name.
	 * @return
	 * True if alias linking is added successfully.
	 */
	@Override
	public synchronized boolean addRecord(String principalName, byte principalType,
			String aliasName, String parentName, String mapResource, boolean hidden)
	{
		// The row values come from this table's field list in FIELD_NAMES order, so fvs[0] is ID
		// and fvs[6] is HIDDEN.
		FieldValue[]
			fvs = super.fields().values();
		
		try
		{
			// nextRecordID already catches SQL errors and falls back to 1, so this handler only
			// logs. The insert still goes ahead.
			fvs[0].setValue(new Integer(nextRecordID()));			
		}catch(SQLException se)
		{
			ServiceLogger.logError(se);
		}
		fvs[1].setValue(principalName);
		fvs[2].setValue(new Byte(principalType));
		fvs[3].setValue(aliasName);
		fvs[4].setValue(parentName);
		fvs[5].setValue(mapResource);
		fvs[6].setValue(new Boolean(hidden));

		try
		{
			// Returns false only when the insert itself fails. An ID taken from the fallback still
			// counts as success if the insert is accepted.
			super.insert( fvs );
		}catch(SQLException se)
		{
			ServiceLogger.logError(se);
			return false;
		}
		return true;
	}
	
	/**
	 * Get a record with the given name/resource.
	 * @param principalName The principal name for which all the alias linking records are stored.
	 * @param principalType The principal type of the alias linking records.
	 * @param realName The alias name of the resource.
	 * @return The matching ResourceAlias, or null if not found or internal error occurs.
	 */
	@Override
	public synchronized ResourceAlias getRecord(String principalName, 
			byte principalType, String realName)
	{
		Recordset
			rs = null;
		
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			
			pmi.add(super.fields(1).getName(), principalName,
					Types.VARCHAR);
			pmi.add(super.fields(2).getName(), Byte.toString(principalType),
					Types.TINYINT);
			pmi.add(super.fields(3).getName(), realName,
					Types.VARCHAR);

			// Lookup key is principal name plus principal type plus alias name. Only the first
			// matching row is returned; any further rows are ignored.
			String cnd = " WHERE " + super.fields(1).getName() + "=? AND " 
				+ super.fields(2).getName() + "=? AND " +super.fields(3).getName()+"=?";
			
			rs = super.query(fields().toArray(), cnd, pmi, true);
			
			
			if( rs.next() )
				return new ResourceAliasImpl(
						rs.getString(FIELD_NAMES[1]),
						rs.getByte(FIELD_NAMES[2]),
						rs.getString(FIELD_NAMES[3]),
						rs.getString(FIELD_NAMES[4]),
						rs.getString(FIELD_NAMES[5]),
						rs.getBoolean(FIELD_NAMES[6]) );
		}catch(SQLException se)
		{
			ServiceLogger.logError(se);
			return null;
		}finally
		{
			try{
				// The recordset is closed on every path, including the early return inside the
				// try. A failure while closing is logged and does not change the result.
				if( rs != null ) rs.close();
				rs = null;
			}catch(Exception e)
			{ServiceLogger.logError(e);}
		}
		return null;
	}
	
	/**
	 * Get all the aliasing records which are created for the specified principal.
	 * @param principalName The severed principal name.
	 * @param principalType The severed principal type.
	 * @return A Vector of ResourceAlias's; it is empty if internal error occurs.
	 * @see ResourceAlias
	 */
	@Override
	public synchronized Vector getAliasesByPrincipal(String principalName, byte principalType)
	{
		Recordset
			rs = null;
		Vector
			aliases = new Vector();
		
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			
			pmi.add(super.fields(1).getName(), principalName,
					Types.VARCHAR);
			pmi.add(super.fields(2).getName(), Byte.toString(principalType),
					Types.TINYINT);

			// Matches every alias of one principal, whatever its parent or hidden flag.
			String cnd = " WHERE " + super.fields(1).getName() + "=? AND " 
				+ super.fields(2).getName() + "=?";
			
			rs = super.query(fields().toArray(), cnd, pmi, true);
			
			while( rs.next() )
				aliases.addElement( new ResourceAliasImpl(
						rs.getString(FIELD_NAMES[1]),
						rs.getByte(FIELD_NAMES[2]),
						rs.getString(FIELD_NAMES[3]),
						rs.getString(FIELD_NAMES[4]),
						rs.getString(FIELD_NAMES[5]),
						rs.getBoolean(FIELD_NAMES[6]) ) );
		}catch(SQLException se)
		{
			ServiceLogger.logError(se);
		}finally
		{
			try{
				if( rs != null ) rs.close();
				rs = null;
			}catch(Exception e)
			{ServiceLogger.logError(e);}
		}

		return aliases;
	}		
	
	/**
	 * Call adapter.getID to get next available record id. If the id cannot be obtained,
	 * id=1 by default.
	 * @return
	 * A valid record id for next table insertion.
	 */
	protected synchronized int nextRecordID() throws SQLException
	{
		try
		{
			return adapter.getID(this, fields(FIELD_NAMES[0]));
		}catch(SQLException se)
		{
			ServiceLogger.logError(se);
		}
		return 1;
	}
		
	/**
	 * Delete the alias records of a given principal.
	 * @param principalName
	 * The name of the principal.
	 * @param principalType
	 * The type of the principal.
	 * @param aliasName
	 * The alias name to delete; if null, all aliases of the principal are deleted.
	 * @return
	 * True if succeeded. If node record cannot be found, it returns true.
	 */
	@Override
	public synchronized boolean deleteRecord(String principalName, byte principalType,
			String aliasName)
	{
		try
		{
			StringBuffer
				sb = new StringBuffer();
			ParameterMetaInfo
				pmi = new ParameterMetaInfo();

			// String.valueOf turns a null principal name into the text "null", so a null name
			// matches only rows stored with that literal.
			pmi.add(super.fields(1).getName(), String.valueOf(principalName), Types.VARCHAR);
			pmi.add(super.fields(2).getName(), String.valueOf(principalType), Types.TINYINT);
			
			sb.append(" WHERE ").append(super.fields(1).getName()).append("=?");
			sb.append(" AND ").append(super.fields(2).getName()).append("=?");			
			
			// When aliasName is null the condition covers only principal name and type, so every
			// alias of that principal is deleted. No matching rows still counts as success.
			if( aliasName != null )
			{
				sb.append(" AND ").append(super.fields(3).getName()).append("=?");
				pmi.add(super.fields(3).getName(), String.valueOf(aliasName), Types.VARCHAR);
			}
			
			super.delete(sb.toString(), pmi);
		}catch(SQLException e)
		{
			ServiceLogger.logError(e);
			return false;
		}

		return true;
	}
	
	/**
	 * Compute the created alias entries for a given principal.
	 * @param principalName The name of principal.
	 * @param principalType The type of the principal.
	 */
	@Override
	public synchronized int getAliasCount(String principalName, byte principalType)
	{
		int
			count = 0;
		
		try
		{
			StringBuffer
				sb = new StringBuffer();
			ParameterMetaInfo
				pmi = new ParameterMetaInfo();

			pmi.add(super.fields(1).getName(),
					String.valueOf(principalName),
					Types.VARCHAR);
			sb.append(" WHERE ").append(super.fields(1).getName()).append("=?");
			
			pmi.add(super.fields(2).getName(),
					String.valueOf(principalType),
					Types.TINYINT);
			sb.append(" AND ").append(super.fields(2).getName()).append("=?");
			
			count = super.queryCountValue( super.fields(0).getName(),
					sb.toString(), pmi, true);
		}catch(SQLException se)
		{
			ServiceLogger.logError(se);
		}
		
		return count;
	}
	
	/**
	 * Returns PRINCIPAL_NAME for every row of the given type, one entry per row. A principal with
	 * several aliases appears more than once.
	 */
	private synchronized Vector queryAssignedPrincipals(byte principalType)
	{
		Recordset
			rs = null;
		Vector
			result = new Vector();
		
		Field[]
			fi = new Field[1];
		fi[0]=super.fields(1);
		
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(super.fields(2).getName(),
					Byte.toString(principalType),
					Types.TINYINT);

			rs = super.query(fi, "WHERE " + super.fields(2).getName()+"=?",
					pmi, true);
			
			while( rs.next() )
				result.addElement(rs.getString(FIELD_NAMES[1]));
		}catch(SQLException se)
		{
			ServiceLogger.logError(se);
		}finally
		{
			try{
				if( rs != null) rs.close();
				rs = null;
			}catch(Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
		
		
		return result;
	}
	
	/**
	 * Collect all the users in the alias table.
	 * @return
	 * Return a java.util.Vector object which contains all the user names.
	 */
	@Override
	public Vector getAssignedAliasUsers()
	{
		// Principal type codes used here: 0 for users, 1 for roles and 2 for groups.
		return queryAssignedPrincipals((byte) 0);
	}
	
	/**
	 * Collect the names of alias roles who own aliases.
	 * @return
	 * Return a java.util.Vector object contains all the role names.
	 */
	@Override
	public Vector getAssignedAliasRoles()
	{
		return queryAssignedPrincipals((byte) 1);
	}
	
	/**
	 * Collect the names of alias groups who own aliases.
	 * @return
	 * Return a java.util.Vector object contains all the group names.
	 */
	@Override
	public Vector getAssignedAliasGroups()
	{
		return queryAssignedPrincipals((byte) 2);
	}
	
	/**
	 * Find out whether a given alias is a hidden alias.
	 * @param principalName The principal name for which all the alias linking records are stored.
	 * @param principalType The principal type of the alias linking records.
	 * @param theName The name of resource (real/alias).
	 * @return
	 * True if alias is hidden, otherwise false. Return false if internal error occured.
	 */
	@Override
	public synchronized boolean hiddenSubalias(String principalName, 
			byte principalType, String theName)
	{
		Recordset
			rs = null;

		Field[]
			fi = new Field[1];
		fi[0] = super.fields(6);
		
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			
			pmi.add(super.fields(1).getName(), principalName, Types.VARCHAR);
			pmi.add(super.fields(2).getName(), Byte.toString(principalType),
					Types.TINYINT);
			pmi.add(super.fields(3).getName(), theName, Types.VARCHAR);

			String cnd = " WHERE " + super.fields(1).getName() + "=? AND " 
				+ super.fields(2).getName() + "=? AND " + super.fields(3).getName()+"=?";
			
			rs = super.query(fi, cnd, pmi, true);
			
			// No matching row gives false, the same result as a query error.
			if( rs.next() )
				return rs.getBoolean(FIELD_NAMES[6]);
		}catch(SQLException se)
		{
			ServiceLogger.logError(se);
		}finally
		{
			try{
				if( rs != null ) rs.close();
				rs = null;
			}catch(Exception e)
			{ServiceLogger.logError(e);}
		}
		return false;
	}	
	
	/**
	 * Get all the subaliases which subordinate to the specified parent name.
	 * @param principalName The principal name for which all the alias linking records are stored.
	 * @param principalType The principal type of the alias linking records.
	 * @param parentName The parent name whose sub alias it listed.
	 * @return A Vector of ResourceAlias's; it is empty if internal error occurs.
	 * @see ResourceAlias
	 */
	@Override
	public synchronized Vector getAliasOfPrincipalByParent(String principalName, byte principalType,
			String parentName)
	{
		Recordset
			rs = null;
		Vector
			aliases = new Vector();
		
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			
			pmi.add(super.fields(1).getName(), principalName,
					Types.VARCHAR);
			pmi.add(super.fields(2).getName(), Byte.toString(principalType),
					Types.TINYINT);
			// PARENT_NAME is the fourth column (index 4). It is the only nullable column, with
			// flag 0 at its definition.
			pmi.add(super.fields(4).getName(), parentName, Types.VARCHAR);

			String cnd = " WHERE " + super.fields(1).getName() + "=? AND " 
				+ super.fields(2).getName() + "=? AND " + super.fields(4).getName()+"=?";
			
			rs = super.query(fields().toArray(), cnd, pmi, true);
			
			while( rs.next() )
				aliases.addElement( new ResourceAliasImpl(
						rs.getString(FIELD_NAMES[1]),
						rs.getByte(FIELD_NAMES[2]),
						rs.getString(FIELD_NAMES[3]),
						rs.getString(FIELD_NAMES[4]),
						rs.getString(FIELD_NAMES[5]),
						rs.getBoolean(FIELD_NAMES[6]) ) );
		}catch(SQLException se)
		{
			ServiceLogger.logError(se);
		}finally
		{
			try{
				if( rs != null ) rs.close();
				rs = null;
			}catch(Exception e)
			{ServiceLogger.logError(e);}
		}

		return aliases;
	}	
	
	/**
	 * Update the mapped resource and hidden property of a given record.
	 * @param principalName The principal name for whom the record is created.
	 * @param principalType The principal type of the alias record.
	 * @param name The alias name.
	 * @param parentName The parent name of the alias. May be a real path or alias name.
	 * @param mappedResource The corresponding resource an alias links to.
	 * @param hidden Whether the alias record is hidden.
	 * @return
	 * Return true if record is updated successfully, otherwise return false.
	 */
	@Override
	public synchronized boolean updateRecord(String principalName, byte principalType,
			String name, String parentName, String mappedResource, boolean hidden)
	{
		// Only MAP_RESOURCE and HIDDEN are rewritten. parentName is accepted but not used in
		// either the values or the condition.
		FieldValue[]
			fvs = new FieldValue[2];
		
		fvs[0] = super.fields(5).createFieldValue();
		fvs[0].setValue(mappedResource);
		
		fvs[1] = super.fields(6).createFieldValue();
		fvs[1].setValue(new Boolean(hidden));

		ParameterMetaInfo
			pmi = new ParameterMetaInfo();
		
		pmi.add(super.fields(1).getName(), principalName, Types.VARCHAR);
		pmi.add(super.fields(2).getName(), Byte.toString(principalType),
				Types.TINYINT);
		pmi.add(super.fields(3).getName(), name, Types.VARCHAR);

		String cnd = " WHERE " + super.fields(1).getName() + "=? AND " 
			+ super.fields(2).getName() + "=? AND " + super.fields(3).getName()+"=?";
		
		try
		{
			super.update(fvs, cnd, pmi);
		}catch(SQLException se)
		{
			ServiceLogger.logError(se);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Update mapped resource of the alias records when real resource in file system have been moved.
	 * @param oldPath The old path of the resource.
	 * @param newPath The new path of resource.
	 * @return True if succeeded, otherwise false.
	 */
	@Override
	public synchronized boolean updateResource(String oldPath, String newPath)
	{
		Recordset
			rs = null;
		Field[]
			fields = new Field[1];
		
		fields[0] = super.fields(5);//MAP_RESOURCE
		
		Properties
			maps = new Properties();
		
		try
		{
			// All MAP_RESOURCE values are read without a filter. A null value in that column would
			// throw NullPointerException from equals, and that exception is not caught here.
			rs = super.query(fields, null, ParameterMetaInfo.EMPTY, true);
			
			while( rs.next() )
			{
				String
					resource = rs.getString(FIELD_NAMES[5]);
				
				// Matching is case-sensitive, but the exact-match test ignores case. For example,
				// with oldPath "/a" and newPath "/b", "/a/x.cls" maps to "/b/x.cls"; testing for
				// oldPath + "/" keeps "/ab" from matching.
				if( resource.equals(oldPath) || resource.startsWith(oldPath + "/") )
				{
					if( resource.equalsIgnoreCase(oldPath) )
					{
						// The key here is oldPath, not resource. A row that differs only in case
						// becomes a key that the later exact update condition may not match.
						maps.put(oldPath, newPath);
					}else
					{
						int
							len = oldPath.length();
						maps.put(resource, newPath + resource.substring(len));
					}
				}
			}
		}catch(SQLException se)
		{
			ServiceLogger.logError(se);
			return false;
		}finally
		{
			try{
				if( rs != null ) rs.close();
				rs = null;
			}catch(Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
		
		// Targets are collected first and written only after the recordset is closed, so no update
		// runs while rows are still being read.
		Enumeration
			etr = maps.keys();
		
		fields = new Field[1];
		fields[0] = super.fields(5);//MAP_RESOURCE
		
		FieldValue fvs[] = new FieldValue[1];
		fvs[0] = fields[0].createFieldValue();
		
		String
			cnd = "";
		
		ParameterMetaInfo
			pmi = new ParameterMetaInfo();
		
		try
		{
			while( etr.hasMoreElements() )
			{
				String
					key = (String)etr.nextElement(),
					value = (String)maps.get(key);
				
				fvs[0].setValue(value);
				pmi.clear();
				
				pmi.add(super.fields(5).getName(), key, Types.VARCHAR);
				cnd = " WHERE " + super.fields(5).getName() + "=?";
				
				// Each key gets its own update, and the updates run one after another with no
				// transaction. A failure part way through leaves the earlier paths already
				// rewritten while the method returns false.
				super.update(fvs, cnd, pmi);
			}
		}catch(Exception e)
		{
			ServiceLogger.logError(e);
			return false;
		}

		return true;
	}
	
	/**
	 * Copies rows by column name from the old table, keeping the original IDs. The source must
	 * have all seven columns under these names. A failed insert propagates the error and leaves
	 * the recordset unclosed.
	 */
	private void copyRecords(Table source) throws SQLException
	{
		Recordset
			rs = source.query(source.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);

		while( rs.next() )
		{
			// A fresh value array is taken for each row, so values from one row do not carry over
			// into the next.
			FieldValue[]
				fvs = super.fields().values();
			
			fvs[0].setValue(rs.fields("ID").getValue());
			fvs[1].setValue(rs.fields("PRINCIPAL_NAME").getValue());
			fvs[2].setValue(rs.fields("PRINCIPAL_TYPE").getValue());
			fvs[3].setValue(rs.fields("ALIAS_NAME").getValue());
			fvs[4].setValue(rs.fields("PARENT_NAME").getValue());
			fvs[5].setValue(rs.fields("MAP_RESOURCE").getValue());
			fvs[6].setValue(rs.fields("HIDDEN").getValue());
			
			super.insert(fvs);
		}
		
		rs.close();		
	}
}
