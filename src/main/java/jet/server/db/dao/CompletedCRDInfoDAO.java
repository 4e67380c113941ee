/*
 * Stores records of completed runs in the COMPLETED_CRD_INFO_3 table, and keeps each record's user
 * names and passwords in a companion CompletedCRDConnInfoDAO, which insert, update and delete call
 * on the same connection after their own statement. A single instance is built through
 * newInstance; its constructor defines the columns, creates the table if absent, merges rows from
 * the two older tables and then trims the table. Two in-memory counters split rows by whether
 * BVNAME is null; insert and delete adjust them, and when either passes its limit
 * trimExcessRecords recounts from the table and deletes the lowest IDs. Three layered row readers
 * let older table layouts be read during the merge.
 */
package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.model.CRDConnInfoModel;
import jet.server.db.model.CompletedCRDInfoModel;
import jet.server.log.ServiceLogger;

public class CompletedCRDInfoDAO extends AbstractDAO 
{
	/**
	 * The two older tables are handed to the constructor's upgrade step as layout versions 1 and
	 * 2; TABLE_NAME is the table every other statement works on.
	 */
	public static final String TABLE_NAME_1 = "COMPLETED_CRD_INFO_1";
	public static final String TABLE_NAME_2 = "COMPLETED_CRD_INFO_2";
	public static final String TABLE_NAME = "COMPLETED_CRD_INFO_3";
	
	private static final String COLUMN_ID = "ID";
	private static final String COLUMN_DATA_VERSION = "SVERSION";
	private static final String COLUMN_CATALOG_ID = "CATALOGID";
	private static final String COLUMN_CATALOG_PATH = "CATALOGPATH";
	private static final String COLUMN_DATA_SOURCE = "DATASOURCE";
	private static final String COLUMN_QUERY_TYPE = "QUERYTYPE";
	private static final String COLUMN_QUERY_NAME = "QUERYNAME";
	private static final String COLUMN_LAST_MODIFIED = "LASTMODIFIED";
	private static final String COLUMN_USER_NAME = "USERNAME";
	private static final String COLUMN_PASSWORD = "PWD";
	private static final String COLUMN_PARAM_FILE = "PARAMFILE";
	private static final String COLUMN_LAZY = "LAZY";
	private static final String COLUMN_CATALOG_VERSION = "CATALOGVERSION";
	private static final String COLUMN_CATALOG_LAST_MODIFIED = "CATALOGLASTMODIFIED";
	private static final String COLUMN_START_TIME = "STARTTIME";
	private static final String COLUMN_COMPLETED_TIME = "COMPLETEDTIME";
	private static final String COLUMN_SUCCESS = "SUCC";
	private static final String COLUMN_BV_NAME = "BVNAME";
	private static final String COLUMN_ACTIVITY_TYPE = "ACTIVITYTYPE";
	private static final String COLUMN_MESSAGE = "MESSAGE";
	
	/**
	 * Set once by newInstance and stays null until a construction succeeds.
	 */
	private static CompletedCRDInfoDAO instance;
	
	/**
	 * Limit for rows whose BVNAME is null; the constructor replaces 3000 with the ServerEnv value
	 * when that value is positive.
	 */
	private int maxCompletedRecordCount = 3000;
	/**
	 * Limit for rows with a non-null BVNAME, replaced the same way from ServerEnv.
	 */
	private int maxCubeLogCount = 3000;
	/**
	 * Running counts of rows with a null and a non-null BVNAME; they start at zero and only hold
	 * the table's real numbers after trimExcessRecords has recounted them, which the constructor
	 * does.
	 */
	private Integer nullBvNameCount = new Integer(0);
	private Integer bvNameCount = new Integer(0);
	
	private CompletedCRDConnInfoDAO connInfoDAO;
	
	/**
	 * Column order here fixes the parameter order insert binds, from ID first to MESSAGE last;
	 * adding a column means adding a matching set call at the same position in insert.
	 */
	private static final String INSERT_SQL = buildInsertSql(
			new String[] {
				COLUMN_ID,
				COLUMN_DATA_VERSION,
				COLUMN_CATALOG_ID,
				COLUMN_CATALOG_PATH,
				COLUMN_DATA_SOURCE,
				COLUMN_QUERY_TYPE,
				COLUMN_QUERY_NAME,
				COLUMN_LAST_MODIFIED,
				COLUMN_USER_NAME,
				COLUMN_PASSWORD,
				COLUMN_PARAM_FILE,
				COLUMN_LAZY,
				COLUMN_CATALOG_VERSION,
				COLUMN_CATALOG_LAST_MODIFIED,
				COLUMN_START_TIME,
				COLUMN_COMPLETED_TIME,
				COLUMN_SUCCESS,
				COLUMN_BV_NAME,
				COLUMN_ACTIVITY_TYPE,
				COLUMN_MESSAGE
				});
	
	/**
	 * ID and SVERSION are passed apart from the list, and update binds them last, after the listed
	 * columns in this order, so they act as the row key and are never changed by an update.
	 */
	private static final String UPDATE_SQL = buildUpdateSql(
			COLUMN_ID, 
			COLUMN_DATA_VERSION,
			new String[] {
					COLUMN_CATALOG_ID,
					COLUMN_CATALOG_PATH,
					COLUMN_DATA_SOURCE,
					COLUMN_QUERY_TYPE,
					COLUMN_QUERY_NAME,
					COLUMN_LAST_MODIFIED,
					COLUMN_USER_NAME,
					COLUMN_PASSWORD,
					COLUMN_PARAM_FILE,
					COLUMN_LAZY,
					COLUMN_CATALOG_VERSION,
					COLUMN_CATALOG_LAST_MODIFIED,
					COLUMN_START_TIME,
					COLUMN_COMPLETED_TIME,
					COLUMN_SUCCESS,
					COLUMN_BV_NAME,
					COLUMN_ACTIVITY_TYPE,
					COLUMN_MESSAGE});
	
	/**
	 * A row is removed only when both its ID and its SVERSION match the model.
	 */
	private static final String DELETE_SQL = "DELETE FROM {0} WHERE " + COLUMN_ID + " = ? AND " + COLUMN_DATA_VERSION + " = ?";	
	
	/**
	 * These strings are passed through rtp, and listAllOld also hands rtp an old table name, so
	 * {0} stands for the table being read.
	 */
	private static final String SELECT_BY_CATALOG_ID_SQL = "SELECT * FROM {0} WHERE " + COLUMN_CATALOG_ID + " = ? and " + COLUMN_DATA_SOURCE + " = ? and " + COLUMN_QUERY_TYPE + " = ? and " + COLUMN_QUERY_NAME + " = ?";
	private static final String SELECT_BY_CATALOG_PATH_SQL = "SELECT * FROM {0} WHERE " + COLUMN_CATALOG_PATH + " = ? and " + COLUMN_DATA_SOURCE + " = ? and " + COLUMN_QUERY_TYPE + " = ? and " + COLUMN_QUERY_NAME + " = ?";
	/**
	 * Ordering by ID puts the lowest IDs first, which trimExcessRecords relies on to delete from
	 * the front of the list.
	 */
	private static final String SELECT_ALL_SQL = "SELECT * FROM {0} ORDER BY " + COLUMN_ID;
	private static final String SELECT_BY_ID_SQL = "SELECT * FROM {0} WHERE " + COLUMN_ID + " = ?";
	
	private CompletedCRDInfoDAO(Database database, UpdateDetailsTable updateDetailsTable) throws InstantiationException, SQLException 
	{
		super(database, TABLE_NAME);
		
		// ID must stay the first field appended, because insert takes each new ID from fields(0).
		append(new FieldImpl(getName(), COLUMN_ID, JDBCType.INTEGER, 0, 7, 0));
		append(new FieldImpl(getName(), COLUMN_DATA_VERSION, JDBCType.INTEGER, 0, 0, 0));
		append(new FieldImpl(getName(), COLUMN_CATALOG_ID, JDBCType.INTEGER, 0, 0, 0));
		append(new FieldImpl(getName(), COLUMN_CATALOG_PATH, JDBCType.VARCHAR, 255, 0, 0));
		append(new FieldImpl(getName(), COLUMN_DATA_SOURCE, JDBCType.VARCHAR, 255, 0, 0));
		append(new FieldImpl(getName(), COLUMN_QUERY_TYPE, JDBCType.INTEGER, 0, 0, 0));
		append(new FieldImpl(getName(), COLUMN_QUERY_NAME, JDBCType.VARCHAR, 255, 0, 0));
		append(new FieldImpl(getName(), COLUMN_LAST_MODIFIED, JDBCType.BIGINT, 0, 0, 0));
		append(new FieldImpl(getName(), COLUMN_USER_NAME, JDBCType.VARCHAR, 255, 0, 0));
		append(new FieldImpl(getName(), COLUMN_PASSWORD, JDBCType.VARCHAR, 255, 0, 0));
		append(new FieldImpl(getName(), COLUMN_PARAM_FILE, JDBCType.VARCHAR, 255, 0, 0));
		append(new FieldImpl(getName(), COLUMN_LAZY, JDBCType.INTEGER, 0, 0, 0));
		append(new FieldImpl(getName(), COLUMN_CATALOG_VERSION, JDBCType.INTEGER, 0, 0, 0));
		append(new FieldImpl(getName(), COLUMN_CATALOG_LAST_MODIFIED, JDBCType.BIGINT, 0, 0, 0));
		append(new FieldImpl(getName(), COLUMN_START_TIME, JDBCType.BIGINT, 0, 0, 0));
		append(new FieldImpl(getName(), COLUMN_COMPLETED_TIME, JDBCType.BIGINT, 0, 0, 0));
		append(new FieldImpl(getName(), COLUMN_SUCCESS, JDBCType.INTEGER, 0, 0, 0));
		append(new FieldImpl(getName(), COLUMN_BV_NAME, JDBCType.VARCHAR, 255, 0, 0));
		append(new FieldImpl(getName(), COLUMN_ACTIVITY_TYPE, JDBCType.TINYINT, 0, 0, 0));
		append(new FieldImpl(getName(), COLUMN_MESSAGE, JDBCType.VARCHAR, 512, 16, 0));
		
		// Creates the table only when the database does not list it yet, then registers this DAO
		// with the database.
		if(!database.tables().contains(this.getName())) {
			adapter.createTable(this);
		}
		
		((DatabaseImpl) database).append(this);
		
		// The connection-info DAO is built before the old tables are merged, since the merge calls
		// insert, which writes through connInfoDAO.
		connInfoDAO = CompletedCRDConnInfoDAO.newInstance(database, this, updateDetailsTable);
		
		// A non-positive setting leaves the default in place; a setting of 0 keeps 3000, while 500
		// lowers the limit to 500.
		if(ServerEnv.getMaxCubeLogCount() > 0)
			maxCubeLogCount = ServerEnv.getMaxCubeLogCount();
		
		if(ServerEnv.getMaxCompletedRecordCount() > 0)
			maxCompletedRecordCount = ServerEnv.getMaxCompletedRecordCount();
		
		// Old tables are handed over with their layout version numbers 1 and 2; mergeOldTable
		// passes that number on to listAllOld to choose the row reader.
		upgradeOldTable(database, updateDetailsTable, TABLE_NAME_1, 1);
		upgradeOldTable(database, updateDetailsTable, TABLE_NAME_2, 2);
		
		Connection connection = null;
		// Trimming here also sets both counters from the table's actual rows; any error is only
		// logged, so the instance is still built, with counters that may stay at zero.
		try {
			connection = getConnection();
			trimExcessRecords(connection);
		} catch(Exception sqle) {
			ServiceLogger.logError(sqle);
		} finally {
			if(connection != null) {
				try {
					connection.close();
				} catch (SQLException sqle) {
					ServiceLogger.logError(sqle, 2);
				}
			}
		}
	}
	
	@Override
	protected void mergeOldTable(Table oldTable, int version) throws SQLException
	{
		Connection connection = null;
		
		try {
			connection = getConnection();
			// All rows of the old table are copied in one transaction, so a failure on any row
			// rolls back every row inserted so far, and the error is logged rather than thrown.
			connection.setAutoCommit(false);
			
			// Each row goes through insert as a new row, so it receives a fresh ID from the
			// adapter instead of its old one; columns the old layout lacks, such as BVNAME and
			// MESSAGE, keep whatever the model holds by default.
			List completedCRDList = listAllOld(connection, oldTable.getName(), version);
			
			for (Iterator it = completedCRDList.iterator(); it.hasNext();) {
				CompletedCRDInfoModel model = (CompletedCRDInfoModel) it.next();
				
				insert(connection, model);
			}
			
			connection.commit();
		} catch(Exception sqle) {
			try {
				connection.rollback();
			} catch (SQLException sqle2) {
				ServiceLogger.logError(sqle2, 2);
			}
			ServiceLogger.logError("upgrade crd info table exception.", 2);
		} finally {
			if(connection != null) {
				try {
					connection.close();
				} catch (SQLException sqle) {
					ServiceLogger.logError(sqle, 2);
				}
			}
		}
	}
	
	/**
	 * Builds the single instance on the first call and returns it afterwards; if construction
	 * throws, the error is logged, null is returned and the next call tries again.
	 */
	public static CompletedCRDInfoDAO newInstance(Database database, UpdateDetailsTable updateDetailsTable)
	{
		if(instance == null) {
			try {
				instance = new CompletedCRDInfoDAO(database, updateDetailsTable);
			} catch(Exception e) {
				ServiceLogger.logError(1640001, TABLE_NAME, 1);
				ServiceLogger.logError(e, 1);
			}
		}
		return instance;
	}
	
	/**
	 * Returns null until newInstance has built the instance.
	 */
	public static CompletedCRDInfoDAO getInstance()
	{
		return instance;
	}
	
	/**
	 * Writes one row plus its connection info and returns the row count from executeUpdate. The
	 * model's ID is overwritten with the new one, so callers can read it back afterwards. After
	 * the statement closes, the counters are checked and a trim may run on the same connection,
	 * deleting rows with low IDs.
	 */
	public int insert(Connection connection, CompletedCRDInfoModel model) throws SQLException
	{
		PreparedStatement stmt = null;
		int retCode;

		try {
			stmt = connection.prepareStatement(rtp(INSERT_SQL));
			int paramIndex = 1;
			
			// The ID comes from the adapter for the first field, not from the model, and replaces
			// the model's own ID on insert.
			int id = adapter.getID(this, fields(0));
			model.setId(id);
			stmt.setInt(paramIndex++, id);
			stmt.setInt(paramIndex++, model.getDataVersion());
			stmt.setInt(paramIndex++, model.getCatalogId());
			stmt.setString(paramIndex++, model.getCatalogPath());
			stmt.setString(paramIndex++, model.getDataSource());
			stmt.setInt(paramIndex++, model.getQueryType());
			stmt.setString(paramIndex++, model.getQueryName());
			stmt.setLong(paramIndex++, model.getLastModified());
			// USERNAME and PWD are written as null; user names and passwords reach readers through
			// connInfoDAO, whose entries listAll and list attach by ID.
			stmt.setString(paramIndex++, null);
			stmt.setString(paramIndex++, null);
			stmt.setString(paramIndex++, model.getParamFile());
			stmt.setInt(paramIndex++, model.getLazy());
			stmt.setInt(paramIndex++, model.getCatalogVersion());
			stmt.setLong(paramIndex++, model.getCatalogLastModified());
			stmt.setLong(paramIndex++, model.getStartTime());
			stmt.setLong(paramIndex++, model.getCompletedTime());
			stmt.setInt(paramIndex++, model.getSuccess());
			stmt.setString(paramIndex++, model.getBvName());
			stmt.setShort(paramIndex++, model.getActivity());
			String message = model.getMessage();
			// A message longer than the column is cut to the column size minus 3 characters plus
			// "...", so it ends exactly at the column size; with a size of 512, a 600-character
			// message keeps its first 509 characters.
			if(message != null && message.length() > fields(COLUMN_MESSAGE).getSize()) {
				message = message.substring(0, fields(COLUMN_MESSAGE).getSize() - 3) + "...";
			}
			stmt.setString(paramIndex++, message);
			retCode = stmt.executeUpdate();
			
			// Connection info is written after the row so that it uses the ID set on the model
			// above.
			connInfoDAO.update(connection, model);
			
			// Only the counter for this row's BVNAME kind grows; the check below compares each
			// counter with its own limit.
			if(model.getBvName() == null) {
				synchronized (nullBvNameCount) {
					nullBvNameCount = new Integer(nullBvNameCount.intValue() + 1);
				}
			} else {
				synchronized (bvNameCount) {
					bvNameCount = new Integer(bvNameCount.intValue() + 1);
				}
			}
			
		} finally {
			closeStatement(stmt);
		}

		// The test is strictly greater than: with a limit of 3000, the trim runs on the insert
		// that brings a counter to 3001.
		if(nullBvNameCount.intValue() > maxCompletedRecordCount || bvNameCount.intValue() > maxCubeLogCount)
			trimExcessRecords(connection);

		return retCode;
	}
	
	/**
	 * Deletes the row matching both ID and SVERSION, then the connection info under the same ID,
	 * and lowers the counter for the row's BVNAME kind; trimExcessRecords relies on that decrement
	 * to know when to stop deleting.
	 */
	public int delete(Connection connection, CompletedCRDInfoModel model) throws SQLException
	{
		PreparedStatement stmt = null;
		
		try {
			stmt = connection.prepareStatement(rtp(DELETE_SQL));
			int paramIndex = 1;
						
			stmt.setInt(paramIndex++, model.getId());
			stmt.setInt(paramIndex++, model.getDataVersion());
			
			int retCode = stmt.executeUpdate();
						
			connInfoDAO.delete(connection, model.getId());
			
			if(model.getBvName() == null) {
				synchronized (nullBvNameCount) {
					nullBvNameCount = new Integer(nullBvNameCount.intValue() - 1);
				}
			} else {
				synchronized (bvNameCount) {
					bvNameCount = new Integer(bvNameCount.intValue() - 1);
				}
			}
			
			return retCode;
		} finally {
			closeStatement(stmt);
		}
	}
	
	/**
	 * Rewrites every non-key column of the row matching the model's ID and SVERSION, then
	 * refreshes its connection info; the in-memory counters are left as they are.
	 */
	public int update(Connection connection, CompletedCRDInfoModel model) throws SQLException
	{
		PreparedStatement stmt = null;

		try {
			stmt = connection.prepareStatement(rtp(UPDATE_SQL));
			int paramIndex = 1;

			// Parameters must follow the column list in UPDATE_SQL, with the two key values bound
			// last below.
			stmt.setInt(paramIndex++, model.getCatalogId());
			stmt.setString(paramIndex++, model.getCatalogPath());
			stmt.setString(paramIndex++, model.getDataSource());
			stmt.setInt(paramIndex++, model.getQueryType());
			stmt.setString(paramIndex++, model.getQueryName());
			stmt.setLong(paramIndex++, model.getLastModified());
			stmt.setString(paramIndex++, null);
			stmt.setString(paramIndex++, null);
			stmt.setString(paramIndex++, model.getParamFile());
			stmt.setInt(paramIndex++, model.getLazy());
			stmt.setInt(paramIndex++, model.getCatalogVersion());
			stmt.setLong(paramIndex++, model.getCatalogLastModified());
			stmt.setLong(paramIndex++, model.getStartTime());
			stmt.setLong(paramIndex++, model.getCompletedTime());
			stmt.setInt(paramIndex++, model.getSuccess());
			stmt.setString(paramIndex++, model.getBvName());
			stmt.setShort(paramIndex++, model.getActivity());
			stmt.setString(paramIndex++, model.getMessage());

			stmt.setInt(paramIndex++, model.getId());
			stmt.setInt(paramIndex++, model.getDataVersion());
			
			int retCode = stmt.executeUpdate();
			
			connInfoDAO.update(connection, model);
			
			return retCode;
		} finally {
			closeStatement(stmt);
		}
	}
	
	// Recounts the records and deletes the oldest ones above the configured limits.
	private void trimExcessRecords(Connection connection)
	{
		// Both counters are reset and rebuilt from a full read, so any drift from earlier inserts
		// and deletes is discarded.
		try {
			nullBvNameCount = new Integer(0);
			bvNameCount = new Integer(0);
			
			List existingRecords = listAll(connection);
			for(Iterator it = existingRecords.iterator(); it.hasNext();) {
				CompletedCRDInfoModel model = (CompletedCRDInfoModel) it.next();
				if(model.getBvName() == null) {
					nullBvNameCount = new Integer(nullBvNameCount.intValue() + 1);
				} else {
					bvNameCount = new Integer(bvNameCount.intValue() + 1);
				}
			}
			
			// Each flag marks that its kind has reached a row within its limit; rows arrive in
			// ascending ID order, so for each kind the lowest IDs are deleted first, each delete
			// lowering that kind's counter.
			boolean isNullDeleted = false;
			boolean isBvNameDeleted = false;
			
			// With a limit of 3000 and 3002 null-BVNAME rows, the first two such rows are deleted,
			// bringing the counter to 3000; the third sets isNullDeleted and every later
			// null-BVNAME row is kept.
			for(Iterator it = existingRecords.iterator(); it.hasNext();) {
				CompletedCRDInfoModel model = (CompletedCRDInfoModel) it.next();
				
				if(model.getBvName() == null) {
					if(nullBvNameCount.intValue() > maxCompletedRecordCount) {
						synchronized (nullBvNameCount) {
							delete(connection, model);
						}
					} else {
						isNullDeleted = true;
					}
				} else {
					if(bvNameCount.intValue() > maxCubeLogCount) {
						synchronized (bvNameCount) {
							delete(connection, model);
						}
					} else {
						isBvNameDeleted = true;
					}
				}
				
				// The scan stops once both kinds have met a kept row; if one kind has no rows at
				// all, its flag stays false and the scan runs to the end of the list.
				if(isNullDeleted && isBvNameDeleted)
					break;
			}
		} catch(SQLException sqle) {
			// An SQL failure is only logged, leaving the counters at whatever they had reached.
			ServiceLogger.logError(sqle);
		}
	}
	
	/**
	 * Reads every row in ID order; connection info is loaded once as a map and looked up with the
	 * boxed row ID, so its keys must be Integer for names and passwords to attach.
	 */
	public List listAll(Connection connection) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = connection.prepareStatement(rtp(SELECT_ALL_SQL));
			rs = stmt.executeQuery();
			List modelList = new Vector();
			
			HashMap connInfoMap = connInfoDAO.listAll(connection);
			
			while(rs.next()) {				
				CompletedCRDInfoModel model = readModel(rs);
				CRDConnInfoModel connModel = (CRDConnInfoModel) connInfoMap.get(model.getId());
				if(connModel != null) {
					model.setUserNames(connModel.getUserNames());
					model.setPasswords(connModel.getPasswords());
				}
				modelList.add(model);
			}
			
			return modelList;
		} finally {
			closeResultSet(rs);
			closeStatement(stmt);
		}
	}
	
	/**
	 * Reads an old table by name without attaching connection info; version 2 rows include
	 * CATALOGPATH, and any other version is read with the base columns only.
	 */
	public List listAllOld(Connection connection, String tableName, int version) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = connection.prepareStatement(rtp(SELECT_ALL_SQL, tableName));
			rs = stmt.executeQuery();
			List modelList = new Vector();
						
			while(rs.next()) {		
				CompletedCRDInfoModel model;
				
				switch(version) {
					case 2:
						model = readModelWithCatalogPath(rs);
						break;
					default:
						model = readBaseModel(rs);
						break;
				}
				
				modelList.add(model);
			}
			
			return modelList;
		} finally {
			closeResultSet(rs);
			closeStatement(stmt);
		}
	}
	
	/**
	 * Returns the row with the given ID or null; unlike listAll, it attaches no user names or
	 * passwords.
	 */
	public CompletedCRDInfoModel get(Connection connection, int id) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = connection.prepareStatement(rtp(SELECT_BY_ID_SQL));
			stmt.setInt(1, id);
			rs = stmt.executeQuery();
			
			if(rs.next()) {
				return readModel(rs);
			} else {
				return null;
			}
			
		} finally {
			closeResultSet(rs);
			closeStatement(stmt);
		}
	}
	
	/**
	 * Like listAll, but limited to rows matching the catalog ID, data source, query type and query
	 * name, with connection info attached by ID.
	 */
	private List listByCatalogId(Connection connection, int catalogId, String dataSource, int iType, String reportName, String bvName)
			throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = connection.prepareStatement(rtp(SELECT_BY_CATALOG_ID_SQL));
			int paramIndex = 1;

			stmt.setInt(paramIndex++, catalogId);
			stmt.setString(paramIndex++, dataSource);
			stmt.setInt(paramIndex++, iType);
			stmt.setString(paramIndex++, reportName);
			stmt.setString(paramIndex++, bvName);
			rs = stmt.executeQuery();
			List modelList = new Vector();
			
			HashMap connInfoMap = connInfoDAO.listAll(connection);
			
			while (rs.next()) {
				CompletedCRDInfoModel model = readModel(rs);
				CRDConnInfoModel connModel = (CRDConnInfoModel) connInfoMap.get(model.getId());
				if(connModel != null) {
					model.setUserNames(connModel.getUserNames());
					model.setPasswords(connModel.getPasswords());
				}
				modelList.add(model);
			}

			return modelList;
		} finally {
			closeResultSet(rs);
			closeStatement(stmt);
		}
	}
	
	/**
	 * Filters by catalog path, data source, query type and query name in SQL, and by BVNAME in the
	 * loop below.
	 */
	public List list(Connection connection, String path, String dataSource, int iType, String reportName, String bvName) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = connection.prepareStatement(rtp(SELECT_BY_CATALOG_PATH_SQL));
			int paramIndex = 1;

			stmt.setString(paramIndex++, path);
			stmt.setString(paramIndex++, dataSource);
			stmt.setInt(paramIndex++, iType);
			stmt.setString(paramIndex++, reportName);
			rs = stmt.executeQuery();
			List modelList = new Vector();
			
			HashMap connInfoMap = connInfoDAO.listAll(connection);
			
			while (rs.next()) {
				CompletedCRDInfoModel model = readModel(rs);
				
				// BVNAME is matched here rather than in SQL so that a null argument selects just
				// the rows with a null BVNAME, which an SQL equality test against null would not
				// match; a null argument therefore skips every row whose BVNAME is set.
				if(bvName == null) {
					if(model.getBvName() != null)
						continue;
				} else {
					if(!bvName.equals(model.getBvName()))
						continue;
				}
				
				CRDConnInfoModel connModel = (CRDConnInfoModel) connInfoMap.get(model.getId());
				if(connModel != null) {
					model.setUserNames(connModel.getUserNames());
					model.setPasswords(connModel.getPasswords());
				}
				modelList.add(model);
			}

			return modelList;
		} finally {
			closeResultSet(rs);
			closeStatement(stmt);
		}
	}
	
	/**
	 * Reads the columns shared by all three table layouts and leaves CATALOGPATH, BVNAME,
	 * ACTIVITYTYPE and MESSAGE unset; under JDBC, getInt and getLong give 0 for SQL NULL.
	 */
	private CompletedCRDInfoModel readBaseModel(ResultSet rs) throws SQLException
	{
		CompletedCRDInfoModel model = new CompletedCRDInfoModel();
		model.setId(rs.getInt(COLUMN_ID));
		model.setDataVersion(rs.getInt(COLUMN_DATA_VERSION));
		model.setCatalogId(rs.getInt(COLUMN_CATALOG_ID));
		model.setDataSource(rs.getString(COLUMN_DATA_SOURCE));
		model.setQueryType(rs.getInt(COLUMN_QUERY_TYPE));
		model.setQueryName(rs.getString(COLUMN_QUERY_NAME));
		model.setLastModified(rs.getLong(COLUMN_LAST_MODIFIED));
		model.setParamFile(rs.getString(COLUMN_PARAM_FILE));
		model.setLazy(rs.getInt(COLUMN_LAZY));
		model.setCatalogVersion(rs.getInt(COLUMN_CATALOG_VERSION));
		model.setCatalogLastModified(rs.getLong(COLUMN_CATALOG_LAST_MODIFIED));
		model.setStartTime(rs.getLong(COLUMN_START_TIME));
		model.setCompletedTime(rs.getLong(COLUMN_COMPLETED_TIME));
		model.setSuccess(rs.getInt(COLUMN_SUCCESS));
		return model;
	}
	
	/**
	 * Adds CATALOGPATH, which layout version 2 and the current table have.
	 */
	private CompletedCRDInfoModel readModelWithCatalogPath(ResultSet rs) throws SQLException
	{
		CompletedCRDInfoModel model = readBaseModel(rs);
		model.setCatalogPath(rs.getString(COLUMN_CATALOG_PATH));
		return model;
	}
	
	/**
	 * Adds the columns only the current table has; every caller reads TABLE_NAME with it, never an
	 * old table.
	 */
	private CompletedCRDInfoModel readModel(ResultSet rs) throws SQLException
	{
		CompletedCRDInfoModel model = readModelWithCatalogPath(rs);
		model.setBvName(rs.getString(COLUMN_BV_NAME));
		model.setActivity(rs.getShort(COLUMN_ACTIVITY_TYPE));
		model.setMessage(rs.getString(COLUMN_MESSAGE));
		
		return model;
	}

}
