package jet.server.db.version;

import java.sql.SQLException;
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
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;

/** Table holding the result details of report versions.
 */
public class ResultDetailTable extends TableImpl implements Table
{
	/**
	 * Version codes handed to upgradeOldTable when RESULT_1 and RESULT_2 are migrated into this
	 * table. VERSION_3 is not referenced in this class.
	 */
	private static final int VERSION_3 = 3;
	private static final int VERSION_2 = 2;
	private static final int VERSION_1 = 1;
	private static final String TABLE_NAME = "RESULT_3";

	//	defines columns
	private int resourceIdIndex = 0;	//	primary
	private int versionNumIndex = 1;	//	primary
	private int	reportIndex	= 2; //	primary
	private int reportDisplayNameIndex = 3;
	private int	resultIndex = 4;
	private int viewedFormatsIndex = 5;
	private int plsResultFmtsIndex = 6;
	private int secConstraintFmtsIndex = 7;

	/**
	 * Order must match the *Index fields above, because each index selects both a column name here
	 * and a field position in the constructor and addRecord.
	 */
	private String []columnNames =
	{
		"resourceid",
		"versionnumber",
		"report",
		"reportdisplayname",
		"result",
		"viewedformats",
		"plsresultfmts",
		"secconstraintfmts"
	};

	public ResultDetailTable (Database database, UpdateDetailsTable table)
			throws InstantiationException, SQLException
	{
		// The constructor order matters. Fields are appended before createTable so the table is
		// built with all eight columns, and the table is registered with the database before older
		// RESULT_1 and RESULT_2 tables are upgraded into it.
		super(database,TABLE_NAME);

		//	constructs fields
		super.append(new FieldImpl(this.getName(), columnNames[resourceIdIndex], JDBCType.BIGINT,0,1,0));
		super.append(new FieldImpl(this.getName(), columnNames[versionNumIndex], JDBCType.BIGINT,0,1,0));
		super.append(new FieldImpl(this.getName(), columnNames[reportIndex], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(this.getName(), columnNames[reportDisplayNameIndex], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(this.getName(), columnNames[resultIndex], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(this.getName(), columnNames[viewedFormatsIndex], JDBCType.BIGINT,0,0,0));
		super.append(new FieldImpl(this.getName(), columnNames[plsResultFmtsIndex], JDBCType.BIGINT,0,0,0));
		super.append(new FieldImpl(this.getName(), columnNames[secConstraintFmtsIndex], JDBCType.BIGINT,0,0,0));

		//	creates table
		if(!database.tables().contains(super.getName()))
			this.adapter.createTable(this);

		((DatabaseImpl)database).append(this);

		// RESULT_1 is upgraded before RESULT_2, each with its own version code.
		super.upgradeOldTable(database, table, "RESULT_1",VERSION_1);
		super.upgradeOldTable(database, table, "RESULT_2",VERSION_2);
	}

	/**
	 * Description: add a new version result record to table
	 * @param resId: resource id
	 * @param verNum: version number
	 * @param reportName: report name
	 * @param reportDisplayName: report display name
	 * @param resFile: result file
	 * @param plsResultBits: personal result bits
	 * @param secConstraintBits: security constraint bits
	 * @return true -- works ,false -- failed
	 */
	public synchronized boolean addRecord(int resId,
											int verNum,
											String reportName,
											String reportDisplayName,
											String resFile,
											long plsResultBits,
											long secConstraintBits)
		throws SQLException
	{
		// Values are positional. Index 0 to 7 follow the order of the appends in the constructor,
		// not the column names.
		FieldValue[] fieldValues = super.fields().values();

		//	sets values
		fieldValues[0].setValue(new Integer(resId));
		fieldValues[1].setValue(new Integer(verNum));
		fieldValues[2].setValue(reportName);
		fieldValues[3].setValue(reportDisplayName);
		// The result file is stored as a path relative to the HISTORY storage root of the current
		// thread's storage environment.
		fieldValues[4].setValue(StorageEnv.getStorageEnv((StorageEnv.getThreadMember()))
								.relativeDiskPath(Storage.StorageRoot.HISTORY,resFile));
		// A new record always starts with no viewed formats. updateViewedFormats sets this later.
		fieldValues[5].setValue(new Long(0));	//	no viewed formats yet
		fieldValues[6].setValue(new Long(plsResultBits));
		fieldValues[7].setValue(new Long(secConstraintBits));

		try
		{
			super.insert(fieldValues);
		}
		catch(SQLException e)
		{
			// The new exception keeps only the original message, not its cause.
			throw new SQLException("Save result for sheet" + reportName + "error: " + e.getMessage());
		}

		// This always returns true on success. A failure is reported by exception, never by false.
		return true;
	}

	/** to get all result information
	 * @param resId: resource id
	 * @param versionNum: version number
	 */
	public synchronized Vector getResultFiles(int resId, int versionNum)
	{
		// An empty Vector is returned when no row matches or when the query fails. The two cases
		// cannot be told apart.
		Vector ret = new Vector();
		Recordset rset = null;
		ParameterMetaInfo paramInfo = new ParameterMetaInfo();
		
		try
		{
			// resId and versionNum are bound as strings with an INTEGER type hint, in the same
			// order as the placeholders below.
			paramInfo.add(this.fields(this.resourceIdIndex).getName(), String.valueOf(resId), java.sql.Types.INTEGER);
			paramInfo.add(this.fields(this.versionNumIndex).getName(), String.valueOf(versionNum), java.sql.Types.INTEGER);

			String conditions = "WHERE " +
								this.fields(this.resourceIdIndex).getName() +
								"=? AND " +
								this.fields(this.versionNumIndex).getName() +
								"=?" ;

			rset = super.query(this.fields().toArray(),conditions,paramInfo,true);

			while(rset.next())
			{
				// The record is built from the caller's resId and versionNum, not from the row
				// values. The other columns are read by name.
				ResultDetailRecord record = new ResultDetailRecord(resId, versionNum,
																	rset.getString(this.columnNames[this.reportIndex]),
																	rset.getString(this.columnNames[this.reportDisplayNameIndex]),
																	rset.getString(this.columnNames[this.resultIndex]),
																	rset.getLong(this.columnNames[this.viewedFormatsIndex]),
																	rset.getLong(this.columnNames[this.plsResultFmtsIndex]),
																	rset.getLong(this.columnNames[this.secConstraintFmtsIndex]));
				ret.add(record);
			}
		}
		catch (SQLException se)
		{
			ServiceLogger.logError(se);
		}
		finally
		{
			try
			{
				// The recordset is closed even after an SQLException, and a close failure is only
				// logged.
				if(rset != null)
				{
					rset.close();
					rset = null;
				}
			}
			catch (Exception e)
			{
				ServiceLogger.logError(e);
			}
		}

		return ret;
	}

	/**
	 * Description: update viewed formats ONLY
	 *
	 * @param resId: resource id
	 * @param verNum: version number
	 * @param reportName: report name
	 * @param viewedFormats: viewed formats
	 */
	public synchronized boolean updateViewedFormats(int resId, int verNum, String reportName, long viewedFormats)
	{
		// Only the viewedFormats column is written. The key columns are given solely in the WHERE
		// clause.
		FieldValue [] fieldValues = new FieldValue[1];	//	only field need to be updated
		fieldValues[0] = super.fields(this.viewedFormatsIndex).createFieldValue();
		fieldValues[0].setValue(new Long(viewedFormats));

		//	primary keys
		StringBuffer sBuffer = new StringBuffer();
		ParameterMetaInfo paramInfo = new ParameterMetaInfo();
		// Parameters are added in the same order as the three placeholders. Changing either order
		// mismatches the bindings.
		paramInfo.add(this.fields(this.resourceIdIndex).getName(), String.valueOf(resId), java.sql.Types.INTEGER);
		paramInfo.add(this.fields(this.versionNumIndex).getName(), String.valueOf(verNum), java.sql.Types.INTEGER);
		paramInfo.add(this.fields(this.reportIndex).getName(), reportName, java.sql.Types.VARCHAR);

		sBuffer.append("WHERE ").append(this.fields(this.resourceIdIndex).getName()).append("=?")
		.append(" AND ").append(this.fields(this.versionNumIndex).getName()).append("=?")
		.append(" AND ").append(this.fields(this.reportIndex).getName()).append("=?");

		try
		{
			// The update count is ignored, so true is returned even when no row matched.
			super.update(fieldValues,sBuffer.toString(),paramInfo);
		}
		catch(SQLException e)
		{
			ServiceLogger.logError(e);
			return false;
		}

		return true;
	}

	/**
	 * Description: delete version result records; a negative version number deletes all versions of the resource
	 *
	 * @param verNum: version number
	 * @param resId: resource id
	 * @return true -- works,false -- failed
	 */
	public synchronized boolean delRecord(int verNum,
												int resId)
	{
		try
		{
			int count = 0;
			StringBuffer sb = new StringBuffer();
			ParameterMetaInfo paramInfo = new ParameterMetaInfo();

			paramInfo.add(super.fields(this.resourceIdIndex).getName(),
							String.valueOf(resId),
							java.sql.Types.BIGINT);

			// The leading space before WHERE differs from the other methods but does not change
			// the resulting SQL.
			sb.append(" WHERE ").append(super.fields(this.resourceIdIndex).getName());
			sb.append("=?");

			// A negative verNum leaves out the version condition, so every version of the resource
			// is deleted.
			if(verNum >= 0)
			{
				paramInfo.add(super.fields(this.versionNumIndex).getName(),
								String.valueOf(verNum),
								java.sql.Types.BIGINT);

				sb.append(" AND ").append(super.fields(this.versionNumIndex).getName());
				sb.append("=?");
			}

			// false covers both "nothing deleted" and an SQLException. Both outcomes give the same
			// result.
			count = super.delete(sb.toString(),paramInfo);

			if(count > 0)
				return true;
			else
				return false;
		}
		catch(SQLException e)
		{
			ServiceLogger.logError(e);
		}

		return false;
	}
}
