/*
 * Stores organizations as rows of name, description and user count, and creates the table when the
 * database does not list it yet. Callers obtain an instance through newInstance, whose private
 * constructor defines the three columns, creates the table if needed and registers it with the
 * database. The add, get, update and delete methods each bind the organization name to a
 * parameterized WHERE on the name column and call the inherited insert, query, update or delete.
 * They catch SQLException, log it and return null, false or a list instead of throwing.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * OrganizationTable. Элементы поля - имена организаций
 */
public class OrganizationTableImpl extends TableImpl implements OrganizationTable
{
	/**
	 * Logged together with the table name when construction fails.
	 */
	public static final int VERSION = 1;
	public static final String TABLENAME = "ORGANIZATIONS_1";

	/**
	 * Column positions: each is one more than the previous, so USER_AMOUNT+1 gives the COLNAMES
	 * size of 3. They index COLNAMES, the insert value array and recordset columns alike.
	 */
	private static final int NAME = 0;
	private static final int DESCRIPTION = NAME+1;
	private static final int USER_AMOUNT = DESCRIPTION+1;
	
	private static final String[] COLNAMES= new String[USER_AMOUNT+1];
	static {
		COLNAMES[NAME] = "name";
		COLNAMES[DESCRIPTION] = "description";
		COLNAMES[USER_AMOUNT] = "useramount";
	}
	
	/**
	 * Returns null when construction throws, after logging it, so callers must check the result.
	 */
	public static OrganizationTableImpl newInstance(Database database, UpdateDetailsTable updateTable) {
		OrganizationTableImpl table = null;
		try {
			table = new OrganizationTableImpl(database, updateTable);
		}
		catch (java.lang.Exception ex)
		{
			ServiceLogger.logError(1640001, TABLENAME, VERSION);
			ServiceLogger.logError(ex, 1);
		}
		
		return table;
	}
	
	private OrganizationTableImpl(Database database, UpdateDetailsTable updateTable) throws InstantiationException, SQLException
	{
		super(database, TABLENAME);
		// Columns are appended in the order NAME, DESCRIPTION, USER_AMOUNT so that their positions
		// match the index constants that addRecord and toRecord rely on.
		super.append(new FieldImpl(getName(), COLNAMES[NAME], JDBCType.VARCHAR, 32, 9, 0));
		super.append(new FieldImpl(getName(), COLNAMES[DESCRIPTION], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[USER_AMOUNT], JDBCType.INTEGER, 0, 0, 0));
		// The table is created only when the database's table list lacks this name; an existing
		// table is used as it is.
		if (!database.tables().contains(super.getName()))
		{
			//create db
			adapter.createTable(this);
		}
		((DatabaseImpl)database).append(this);
	}
	
	/**
	 * Fills the value array by position 0, 1, 2, matching the append order. The returned record is
	 * built from the arguments, not read back from the table, and is null when the insert throws.
	 */
	public OrganizationRecord addRecord(String orgName, String description, int userAmount){
		FieldValue[] f = super.fields().values();
		f[0].setValue(orgName);
		f[1].setValue(description);
		f[2].setValue(new Integer(userAmount));
		try
		{
			super.insert(f);
			return new OrganizationRecord(orgName, description, userAmount);
		}
		catch (SQLException ex)
		{
			ServiceLogger.logError(ex);
		}
		return null;
	}
	
	/**
	 * A null filter with ParameterMetaInfo.EMPTY selects every row. The list is never null: on
	 * SQLException it holds whatever rows were read before the failure.
	 */
	public List getAllRecords(){
		ArrayList values = new ArrayList();
		Field[] f = fields().toArray();
		Recordset rs = null;
		try
		{
			rs = super.query(f, null, ParameterMetaInfo.EMPTY, false);
			while (rs.next())
			{
				OrganizationRecord ta = toRecord(rs);
				if (ta != null)
					values.add(ta);
			}	
			
		}
		catch (SQLException ex)
		{
			ServiceLogger.logError(ex);
		}
		finally
		{
			// Closing in finally releases the recordset on error paths too; a failure to close is
			// only logged.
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
	
		return values;
	}	
	
	/**
	 * Reads columns by position, so the query must select all fields in their append order.
	 */
	private OrganizationRecord toRecord(Recordset rs) throws SQLException
	{
		OrganizationRecord rec = new OrganizationRecord(rs.getString(NAME), 
														rs.getString(DESCRIPTION),
														rs.getInt(USER_AMOUNT));
		return rec;
	}	
	
	/**
	 * Only the first matching row is read. Returns null when no row matches or the query fails.
	 */
	public OrganizationRecord getRecord(String orgName){
		StringBuffer sql = new StringBuffer();
		OrganizationRecord ta = null;
		Recordset rs = null;	
		try
		{
			
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(super.fields(COLNAMES[NAME]).getName(), orgName, Types.VARCHAR);
			sql.append("WHERE ");
			sql.append(super.fields(COLNAMES[NAME]).getName()).append("=?");
			
			rs = super.query(fields().toArray(), sql.toString(), pmi, true);
			
			if (rs.next())
				ta = toRecord(rs);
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
		return ta;
	}	
	
	/**
	 * Success means result >= 0, so a name that matches no row still returns true; false comes
	 * only from SQLException. String.valueOf turns a null name into the text "null".
	 */
	public boolean deleteRecord(String orgName){
		boolean success = false;
		StringBuffer sql = new StringBuffer();
		
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(super.fields(COLNAMES[NAME]).getName(), String.valueOf(orgName), Types.VARCHAR);
			sql.append(" WHERE ").append(super.fields(COLNAMES[NAME]).getName()).append("=?");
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
	 * Only description and useramount change, and the name serves as the key. Success needs result
	 * > 0, so an unknown name returns false here, unlike deleteRecord.
	 */
	public boolean updateRecord(String oldName, String description, int userAmount){
		
		StringBuffer sql = new StringBuffer();
		boolean success = false;
		FieldValue[] fv = new FieldValue[2];
		// Value holders are built for just these two columns, so the update writes nothing else.
		fv[0] = fields(COLNAMES[DESCRIPTION]).createFieldValue();
		fv[1] = fields(COLNAMES[USER_AMOUNT]).createFieldValue();
		fv[0].setValue(description);
		fv[1].setValue(new Integer(userAmount));
		int result = 0;
		
		ParameterMetaInfo pmi = new ParameterMetaInfo();
		pmi.add(super.fields(COLNAMES[NAME]).getName(), oldName, Types.VARCHAR);
		
		sql.append("WHERE ").append(super.fields(COLNAMES[NAME]).getName()).append("=?");
		
		try
		{
			result = super.update(fv, sql.toString(), pmi);
			success = result>0;
		}
		catch (SQLException ex)
		{
			ServiceLogger.logError(ex);
		}
		return success;
	}	
	

}
