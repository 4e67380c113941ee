/*
 * Stores CRD info records in the CRD_INFO_5 table through one shared DAO instance. Each record's
 * user names and passwords live in a companion connection-info DAO, which every insert, update and
 * delete also calls on the same connection. The constructor declares the 25 columns, creates the
 * table when absent and registers the DAO. It then builds two dependent DAOs, handles the four
 * older table versions and seeds the ID generator from the highest stored ID. Reads go through a
 * chain of mappers, each adding the columns of one newer table version to the one before it.
 * Callers supply the connection for every data operation and manage its transaction.
 */
package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.model.CRDConnInfoModel;
import jet.server.db.model.CRDInfoModel;
import jet.server.log.ServiceLogger;

/**
 * CRD_INFO表DAO类（单件）
 * 1）CRD_INFO_1 missed CATALOGPATH
 * 2）CRD_INFO_2 missed LOGINUSER 
 * 3）CRD_INFO_3 missed CACHETYPE
 *
 * XXX The primary key(ID) is seeded from the current maximum ID, so it can be
 * recycled once the last CRD_INFO records have been removed.
 */
public class CRDInfoDAO extends AbstractDAO {
	/**
	 * Older table versions, paired in the constructor with versions 1 to 4, which match the cases
	 * in selectOldRecords.
	 */
	public static final String TABLE_NAME_1 = "CRD_INFO_1";
	public static final String TABLE_NAME_2 = "CRD_INFO_2";
	public static final String TABLE_NAME_3 = "CRD_INFO_3";
	public static final String TABLE_NAME_4 = "CRD_INFO_4";
	/**
	 * Current table that this DAO reads and writes.
	 */
	public static final String TABLE_NAME = "CRD_INFO_5";

	private static final String COL_ID = "ID";
	private static final String COL_DATA_VERSION = "SVERSION";
	private static final String COL_CATALOG_ID = "CATALOGID";
	private static final String COL_CATALOG_PATH = "CATALOGPATH";
	private static final String COL_DATA_SOURCE = "DATASOURCE";
	private static final String COL_QUERY_TYPE = "QUERYTYPE";
	private static final String COL_QUERY_NAME = "QUERYNAME";
	private static final String COL_LAST_MODIFIED = "LASTMODIFIED";
	private static final String COL_USER_NAME = "USERNAME";
	private static final String COL_PWD = "PWD";
	private static final String COL_PARAM_FILE = "PARAMFILE";
	private static final String COL_LAZY = "LAZY";
	private static final String COL_RESULT_VERSION = "RESULTVERSION";
	private static final String COL_CATALOG_VERSION = "CATALOGVERSION";
	private static final String COL_CATALOG_LAST_MODIFIED = "CATALOGLASTMODIFIED";
	private static final String COL_TASK_ID = "TASKID";
	private static final String COL_CONFIG_FILE = "CONFIGFILE";
	private static final String COL_LOGIN_USER = "LOGINUSER";
	private static final String COL_CACHE_TYPE = "CACHETYPE";
	private static final String COL_BV_NAME = "BVNAME";
	private static final String COL_STATUS = "STATUS";
	private static final String COL_CREATE_TIME = "CREATETIME";
	private static final String COL_MAX_MEMORY = "MAXMEMORY";
	private static final String COL_FLAGS = "FLAGS";
	private static final String COL_LOCATION = "LOCATION";

	/**
	 * Shared instance, set by newInstance; it stays null if construction failed.
	 */
	private static CRDInfoDAO instance = null;
	/**
	 * Holds user names and passwords per record ID, because the USERNAME and PWD columns in this
	 * table are written as null.
	 */
	private CRDConnInfoDAO connInfoDao;

	/**
	 * Column order here fixes the placeholder order that save binds: 25 values from ID to
	 * LOCATION. Adding a column means adding a setter call at the same position in save.
	 */
	private static final String INSERT_SQL = buildInsertSql(new String[] {
			COL_ID, COL_DATA_VERSION, COL_CATALOG_ID, COL_CATALOG_PATH,
			COL_DATA_SOURCE, COL_QUERY_TYPE, COL_QUERY_NAME, COL_LAST_MODIFIED,
			COL_USER_NAME, COL_PWD, COL_PARAM_FILE, COL_LAZY,
			COL_RESULT_VERSION, COL_CATALOG_VERSION, COL_CATALOG_LAST_MODIFIED,
			COL_TASK_ID, COL_CONFIG_FILE, COL_LOGIN_USER, COL_CACHE_TYPE,
			COL_BV_NAME, COL_STATUS, COL_CREATE_TIME, COL_MAX_MEMORY,
            COL_FLAGS,COL_LOCATION });
	/**
	 * update binds the 23 listed columns in this order, then ID and SVERSION, so the built
	 * statement must place its key and version placeholders last.
	 */
	private static final String UPDATE_SQL = buildUpdateSql(
			COL_ID,
			COL_DATA_VERSION,
			new String[] { COL_CATALOG_ID, COL_CATALOG_PATH, COL_DATA_SOURCE,
					COL_QUERY_TYPE, COL_QUERY_NAME, COL_LAST_MODIFIED,
					COL_USER_NAME, COL_PWD, COL_PARAM_FILE, COL_LAZY,
					COL_RESULT_VERSION, COL_CATALOG_VERSION,
					COL_CATALOG_LAST_MODIFIED, COL_TASK_ID, COL_CONFIG_FILE,
					COL_LOGIN_USER, COL_CACHE_TYPE, COL_BV_NAME, COL_STATUS,
					COL_CREATE_TIME, COL_MAX_MEMORY, COL_FLAGS,COL_LOCATION });
	/**
	 * Matches both ID and data version, so a model holding a different data version than the
	 * stored row deletes nothing and gets a count of 0.
	 */
	private static final String DELETE_SQL = "DELETE FROM {0} WHERE "
			+ COL_ID + " = ? AND " + COL_DATA_VERSION + " = ?";
	/**
	 * The {0} slot receives a table name through rtp; selectOldRecords passes an older table's
	 * name explicitly.
	 */
	private static final String SELECT_ALL_SQL = "SELECT * FROM {0}";
	private static final String SELECT_PARAM_FILES_SQL = "SELECT "
			+ COL_PARAM_FILE + " FROM {0}";
	private static final String SELECT_BY_ID_SQL = "SELECT * FROM {0} WHERE "
			+ COL_ID + " = ?";
	private static final String SELECT_BY_CATALOG_ID_SQL = "SELECT * FROM {0} WHERE "
			+ COL_CATALOG_ID + " = ?";
	private static final String SELECT_BY_CATALOG_PATH_SQL = "SELECT * FROM {0} WHERE "
			+ COL_CATALOG_PATH + " = ?";
	private static final String SELECT_BY_CATALOG_ID_SOURCE_TYPE_NAME_SQL = "SELECT * FROM {0} WHERE "
			+ COL_CATALOG_ID
			+ " = ? and "
			+ COL_DATA_SOURCE
			+ " = ? and "
			+ COL_QUERY_TYPE + " = ? and " + COL_QUERY_NAME + " = ?";
	private static final String SELECT_BY_CATALOG_PATH_SOURCE_TYPE_NAME_SQL = "SELECT * FROM {0} WHERE "
			+ COL_CATALOG_PATH
			+ " = ? and "
			+ COL_DATA_SOURCE
			+ " = ? and "
			+ COL_QUERY_TYPE + " = ? and " + COL_QUERY_NAME + " = ?";
	/**
	 * Uses LIKE, so % and _ in the caller's value act as wildcards.
	 */
	private static final String SELECT_BY_PARAM_FILE_SQL = "SELECT * FROM {0} WHERE "
			+ COL_PARAM_FILE + " like ?";

	/**
	 * Order matters here. ID is appended first because save fetches new IDs through fields(0), and
	 * the ID seed is set only after the older tables are handled, so the seed counts any IDs they
	 * bring in.
	 */
	private CRDInfoDAO(Database database, UpdateDetailsTable details)
			throws InstantiationException, SQLException {
		super(database, TABLE_NAME);

		super.append(new FieldImpl(getName(), COL_ID, JDBCType.INTEGER, 0,
				7, 0));
		super.append(new FieldImpl(getName(), COL_DATA_VERSION,
				JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(getName(), COL_CATALOG_ID, JDBCType.INTEGER,
				0, 0, 0));
		super.append(new FieldImpl(getName(), COL_CATALOG_PATH,
				JDBCType.VARCHAR, 255, 0, 0));
		super.append(new FieldImpl(getName(), COL_DATA_SOURCE,
				JDBCType.VARCHAR, 255, 0, 0));
		super.append(new FieldImpl(getName(), COL_QUERY_TYPE, JDBCType.INTEGER,
				0, 0, 0));
		super.append(new FieldImpl(getName(), COL_QUERY_NAME, JDBCType.VARCHAR,
				255, 0, 0));
		super.append(new FieldImpl(getName(), COL_LAST_MODIFIED,
				JDBCType.BIGINT, 0, 0, 0));
		super.append(new FieldImpl(getName(), COL_USER_NAME, JDBCType.VARCHAR,
				255, 0, 0));
		super.append(new FieldImpl(getName(), COL_PWD, JDBCType.VARCHAR, 255,
				0, 0));
		super.append(new FieldImpl(getName(), COL_PARAM_FILE, JDBCType.VARCHAR,
				255, 0, 0));
		super.append(new FieldImpl(getName(), COL_LAZY, JDBCType.INTEGER, 0,
				0, 0));
		super.append(new FieldImpl(getName(), COL_RESULT_VERSION,
				JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(getName(), COL_CATALOG_VERSION,
				JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(getName(), COL_CATALOG_LAST_MODIFIED,
				JDBCType.BIGINT, 0, 0, 0));
		super.append(new FieldImpl(getName(), COL_TASK_ID, JDBCType.VARCHAR,
				255, 0, 0));
		super.append(new FieldImpl(getName(), COL_CONFIG_FILE, JDBCType.VARCHAR,
				255, 0, 0));
		super.append(new FieldImpl(getName(), COL_LOGIN_USER, JDBCType.VARCHAR,
				255, 0, 0));
		super.append(new FieldImpl(getName(), COL_CACHE_TYPE, JDBCType.INTEGER,
				0, 0, 0));
		super.append(new FieldImpl(getName(), COL_BV_NAME, JDBCType.VARCHAR,
				255, 0, 0));
		super.append(new FieldImpl(getName(), COL_STATUS, JDBCType.TINYINT, 0,
				0, 0));
		super
				.append(new FieldImpl(getName(), COL_CREATE_TIME,
						JDBCType.BIGINT, 0, 0, 0));
		super.append(new FieldImpl(getName(), COL_MAX_MEMORY, JDBCType.DOUBLE,
				0, 0, 0));
		super.append(new FieldImpl(getName(), COL_FLAGS, JDBCType.INTEGER, 0,
				0, 0));
		super.append(new FieldImpl(getName(), COL_LOCATION, JDBCType.TINYINT,
				0, 0, 0));

		// Creates the table only when the database does not already list it.
		if (!database.tables().contains(getName())) {
			this.adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);

		// The dependent DAOs are built with this instance, which is registered in the database by
		// this point.
		connInfoDao = CRDConnInfoDAO.newInstance(database, this, details);
		CRDRunDetailDAO.newInstance(database, this, details);

		upgradeOldTable(database, details, TABLE_NAME_1, 1);
		upgradeOldTable(database, details, TABLE_NAME_2, 2);
		upgradeOldTable(database, details, TABLE_NAME_3, 3);
		upgradeOldTable(database, details, TABLE_NAME_4, 4);

		try {
			// Example: a highest stored ID of 41 seeds the next ID as 42, and an empty table
			// reports -1 and seeds 0. Only a failed query, signalled by Integer.MIN_VALUE, leaves
			// the generator unseeded.
			int maxId = queryMaxId();
			if (maxId != Integer.MIN_VALUE) {
				adapter.setID(this, fields(COL_ID), maxId + 1);
			}
		} catch (SQLException e) {
			// A seeding failure is logged and construction continues.
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Copies every row of an older table into the current one in a single transaction on a fresh
	 * connection. Each row keeps its ID because save is called with genId false. Any failure rolls
	 * back the whole batch and is logged, not thrown, so callers see no error from a failed merge.
	 */
	protected void mergeOldTable(Table oldTable, int oldVersion)
			throws SQLException {
		Connection conn = null;
		try {
			conn = getConnection();
			// Auto-commit is off so the row copies and their connection-info writes commit or roll
			// back together.
			conn.setAutoCommit(false);

			CRDInfoModel m = null;
			List list = selectOldRecords(conn, oldTable.getName(), oldVersion);
			if (list != null) {
				for (Iterator iter = list.iterator(); iter.hasNext();) {
					m = (CRDInfoModel) iter.next();
					save(conn, m, false);
				}
			}
			conn.commit();
		} catch (Exception ex) {
			if (null != conn) {
				try {
					conn.rollback();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
			ServiceLogger
					.logError("upgrade crd info table exception.",
							2);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}
	}

	/**
	 * Returns -1 when the table has no rows or when the returned value is Integer.MIN_VALUE, and
	 * Integer.MIN_VALUE when the query fails.
	 */
	private synchronized int queryMaxId() {
		Number result = null;
		try {
			result = super.queryMaxValue(COL_ID, null, ParameterMetaInfo.EMPTY,
					true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return Integer.MIN_VALUE;
		}

		return (result != null && result.intValue() != Integer.MIN_VALUE) ? result
				.intValue()
				: -1;
	}

	/**
	 * Builds the instance on the first call only; later calls ignore both arguments. If
	 * construction throws, both errors are logged and null is returned, and the next call tries
	 * again.
	 */
	public static CRDInfoDAO newInstance(Database db, UpdateDetailsTable details) {
		if (instance == null) {
			try {
				instance = new CRDInfoDAO(db, details);
			} catch (Exception ex) {
				ServiceLogger.logError(1640001, TABLE_NAME, 1);
				ServiceLogger.logError(ex, 1);
			}
		}
		return instance;
	}

	/**
	 * Returns null until newInstance has succeeded.
	 */
	public static CRDInfoDAO getInstance() {
		return instance;
	}

	/**
	 * Stamps the creation time from the current clock, and save assigns a fresh ID into the model,
	 * so the caller's model holds both afterwards.
	 */
	public int insert(Connection conn, CRDInfoModel m) throws SQLException {
		m.setCreateTime(System.currentTimeMillis());
		return save(conn, m, true);
	}

	/**
	 * Writes one row and then the record's connection info on the same connection. When genId is
	 * false the model's own ID is kept. The return value is the insert's row count, not the
	 * connection-info result.
	 */
	private int save(Connection conn, CRDInfoModel m, boolean genId)
			throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(rtp(INSERT_SQL));
			int idx = 1;
			if (genId) {
				// fields(0) is the ID field, the first one appended in the constructor.
				m.setId(adapter.getID(this, fields(0)));
			}
			stmt.setInt(idx++, m.getId());
			stmt.setInt(idx++, m.getDataVersion());
			stmt.setInt(idx++, m.getCatalogId());
			stmt.setString(idx++, m.getCatalogPath());
			stmt.setString(idx++, m.getDataSource());
			stmt.setInt(idx++, m.getQueryType());
			stmt.setString(idx++, m.getQueryName());
			stmt.setLong(idx++, m.getLastModified());
			// USERNAME and PWD are stored as null here; the credentials go through connInfoDao
			// instead.
			stmt.setString(idx++, null);
			stmt.setString(idx++, null);
			stmt.setString(idx++, m.getParamFile());
			stmt.setInt(idx++, m.getLazy());
			stmt.setInt(idx++, m.getResultVersion());
			stmt.setInt(idx++, m.getCatalogVersion());
			stmt.setLong(idx++, m.getCatalogLastModified());
			stmt.setString(idx++, m.getTaskId());
			stmt.setString(idx++, m.getConfigFile());
			stmt.setString(idx++, m.getLoginUser());
			stmt.setInt(idx++, m.getCacheType());
			stmt.setString(idx++, m.getBvName());
			// STATUS and LOCATION are TINYINT columns and are bound as short.
			stmt.setShort(idx++, m.getStatus());
			stmt.setLong(idx++, m.getCreateTime());
			stmt.setDouble(idx++, m.getMaxMemory());
			stmt.setInt(idx++, m.getFlags());
			stmt.setShort(idx++, m.getLocation());

			int ret = stmt.executeUpdate();
			// Runs only after the insert succeeded. If it throws, the exception propagates and
			// undoing the inserted row depends on the caller's transaction.
			connInfoDao.update(conn, m);
			return ret;
		} finally {
			closeStatement(stmt);
		}
	}

	/**
	 * Deletes the row matching ID and data version, then the connection info for that ID. The
	 * returned count covers only the main row.
	 */
	public int delete(Connection conn, CRDInfoModel m) throws SQLException {
		if (null == m) {
			return 0;
		}

		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(rtp(DELETE_SQL));
			int idx = 1;
			stmt.setInt(idx++, m.getId());
			stmt.setInt(idx++, m.getDataVersion());

			int ret = stmt.executeUpdate();
			connInfoDao.delete(conn, m.getId());
			return ret;
		} finally {
			closeStatement(stmt);
		}
	}

	/**
	 * Rewrites every column except ID and SVERSION for the row matching both. A model with a
	 * mismatched version updates 0 rows, and connInfoDao.update still runs afterwards.
	 */
	public int update(Connection conn, CRDInfoModel m) throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(rtp(UPDATE_SQL));
			int idx = 1;
			stmt.setInt(idx++, m.getCatalogId());
			stmt.setString(idx++, m.getCatalogPath());
			stmt.setString(idx++, m.getDataSource());
			stmt.setInt(idx++, m.getQueryType());
			stmt.setString(idx++, m.getQueryName());
			stmt.setLong(idx++, m.getLastModified());
			// As in save, USERNAME and PWD are written as null.
			stmt.setString(idx++, null);
			stmt.setString(idx++, null);
			stmt.setString(idx++, m.getParamFile());
			stmt.setInt(idx++, m.getLazy());
			stmt.setInt(idx++, m.getResultVersion());
			stmt.setInt(idx++, m.getCatalogVersion());
			stmt.setLong(idx++, m.getCatalogLastModified());
			stmt.setString(idx++, m.getTaskId());
			stmt.setString(idx++, m.getConfigFile());
			stmt.setString(idx++, m.getLoginUser());
			stmt.setInt(idx++, m.getCacheType());
			stmt.setString(idx++, m.getBvName());
			stmt.setShort(idx++, m.getStatus());
			stmt.setLong(idx++, m.getCreateTime());
			stmt.setDouble(idx++, m.getMaxMemory());
			stmt.setInt(idx++, m.getFlags());
			stmt.setShort(idx++, m.getLocation());
			// Key and version go last, filling the WHERE placeholders.
			stmt.setInt(idx++, m.getId());
			stmt.setInt(idx++, m.getDataVersion());

			int ret = stmt.executeUpdate();
			connInfoDao.update(conn, m);
			return ret;
		} finally {
			closeStatement(stmt);
		}
	}

	/**
	 * Loads all connection info in one query and joins it to the rows in memory by record ID,
	 * instead of querying once per row.
	 */
	public List listAll(Connection conn) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(rtp(SELECT_ALL_SQL));
			rs = stmt.executeQuery();
			List list = new Vector();
			CRDInfoModel m = null;

			HashMap map = connInfoDao.listAll(conn);
			while (rs.next()) {
				m = mapRow(rs);
				// The map is looked up with the autoboxed Integer ID, so its keys must be
				// Integers. Records without an entry keep the model's default user names and
				// passwords.
				CRDConnInfoModel connInfo = (CRDConnInfoModel) map
						.get(m.getId());
				if (connInfo != null) {
					m.setUserNames(connInfo.getUserNames());
					m.setPasswords(connInfo.getPasswords());
				}
				list.add(m);
			}
			return list;
		} finally {
			closeResultSet(rs);
			closeStatement(stmt);
		}
	}

	/**
	 * Reads an old table with the mapper matching its version. Any version outside 1 to 4 adds a
	 * null entry for each row.
	 */
	private List selectOldRecords(Connection conn, String tableName,
			int oldVersion) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(rtp(SELECT_ALL_SQL, tableName));
			rs = stmt.executeQuery();
			List list = new Vector();
			CRDInfoModel m = null;
			while (rs.next()) {
				m = null;
				switch (oldVersion) {
				case 1:
					m = mapBaseFields(rs);
					break;
				case 2:
					m = mapCatalogPath(rs);
					break;
				case 3:
					m = mapLoginUser(rs);
					break;
				case 4:
					m = mapCacheType(rs);
					break;
				default:
					break;
				}
				list.add(m);
			}
			return list;
		} finally {
			closeResultSet(rs);
			closeStatement(stmt);
		}
	}

	/**
	 * Returns null when no row has this ID.
	 */
	public CRDInfoModel get(Connection conn, int id) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(rtp(SELECT_BY_ID_SQL));
			stmt.setInt(1, id);
			rs = stmt.executeQuery();
			CRDInfoModel m = null;
			if (rs.next()) {
				m = mapRow(rs);
			}
			return m;
		} finally {
			closeResultSet(rs);
			closeStatement(stmt);
		}
	}

	/**
	 * Returns an empty list, never null, when nothing matches.
	 */
	public List getByCatalog(Connection conn, int catalogId)
			throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(rtp(SELECT_BY_CATALOG_ID_SQL));
			stmt.setInt(1, catalogId);
			rs = stmt.executeQuery();
			List infos = new Vector();
			while (rs.next()) {
				infos.add(mapRow(rs));
			}
			return infos;
		} finally {
			closeResultSet(rs);
			closeStatement(stmt);
		}
	}

	/**
	 * Same as the catalog ID lookup but keyed by path; it returns an empty list when nothing
	 * matches.
	 */
	public List getByCatalog(Connection conn, String catalogPath)
			throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(rtp(SELECT_BY_CATALOG_PATH_SQL));
			stmt.setString(1, catalogPath);
			rs = stmt.executeQuery();
			List infos = new Vector();
			while (rs.next()) {
				infos.add(mapRow(rs));
			}
			return infos;
		} finally {
			closeResultSet(rs);
			closeStatement(stmt);
		}
	}

	/**
	 * Uses the same ID-or-attributes rule as get(Connection, CRDInfoModel).
	 */
	public boolean existed(Connection conn, CRDInfoModel m) throws SQLException {
		return get(conn, m) != null;
	}

	/**
	 * Looks up by ID when it is positive. Otherwise it matches on catalog path, data source, query
	 * type, query name and BV name, so a model with ID 0 can still find its stored row.
	 */
	public CRDInfoModel get(Connection conn, CRDInfoModel m)
			throws SQLException {
		int id = m.getId();
		if (id > 0) {
			return get(conn, id);
		}

		return get(conn, m.getCatalogPath(), m.getDataSource(),
				m.getQueryType(), m.getQueryName(), m.getBvName());
	}

	private CRDInfoModel get(Connection conn, int catalogId,
			String dataSource, int queryType, String queryName)
			throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn
					.prepareStatement(rtp(SELECT_BY_CATALOG_ID_SOURCE_TYPE_NAME_SQL));
			int idx = 1;
			stmt.setInt(idx++, catalogId);
			stmt.setString(idx++, dataSource);
			stmt.setInt(idx++, queryType);
			stmt.setString(idx++, queryName);
			rs = stmt.executeQuery();
			CRDInfoModel m = null;
			if (rs.next()) {
				m = mapRow(rs);
			}
			return m;
		} finally {
			closeResultSet(rs);
			closeStatement(stmt);
		}
	}

	/**
	 * The SQL filters on four attributes only. The BV name is compared in Java because an SQL
	 * equality test never matches NULL, and a null BV name must match a stored null.
	 */
	private CRDInfoModel get(Connection conn, String catalogPath,
			String dataSource, int queryType, String queryName, String bvName)
			throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn
					.prepareStatement(rtp(SELECT_BY_CATALOG_PATH_SOURCE_TYPE_NAME_SQL));
			int idx = 1;
			stmt.setString(idx++, catalogPath);
			stmt.setString(idx++, dataSource);
			stmt.setInt(idx++, queryType);
			stmt.setString(idx++, queryName);

			CRDInfoModel m = null;
			rs = stmt.executeQuery();
			List infos = new ArrayList(2);
			// first row whose BV name matches, both null counting as a match
			while (rs.next()) {
				m = mapRow(rs);
				if ((bvName == null && m.getBvName() == null)
						|| (bvName != null && bvName.equals(m.getBvName()))) {
					break;
				}
				m = null;
			}
			return m;
		} finally {
			closeResultSet(rs);
			closeStatement(stmt);
		}
	}

	/**
	 * Returns the first row whose param file matches the LIKE pattern. With no ORDER BY, the
	 * database decides which matching row comes first.
	 */
	public CRDInfoModel get(Connection conn, String paramFile)
			throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(rtp(SELECT_BY_PARAM_FILE_SQL));
			int idx = 1;
			stmt.setString(idx++, paramFile);
			rs = stmt.executeQuery();
			CRDInfoModel m = null;
			if (rs.next()) {
				m = mapRow(rs);
			}
			return m;
		} finally {
			closeResultSet(rs);
			closeStatement(stmt);
		}
	}

	/**
	 * Maps the columns present in the oldest table version. CATALOGPATH and all later columns stay
	 * at the model's defaults.
	 */
	private CRDInfoModel mapBaseFields(ResultSet rs) throws SQLException {
		CRDInfoModel m = new CRDInfoModel();
		m.setId(rs.getInt(COL_ID));
		m.setDataVersion(rs.getInt(COL_DATA_VERSION));
		m.setCatalogId(rs.getInt(COL_CATALOG_ID));
		m.setDataSource(rs.getString(COL_DATA_SOURCE));
		m.setQueryType(rs.getInt(COL_QUERY_TYPE));
		m.setQueryName(rs.getString(COL_QUERY_NAME));
		m.setLastModified(rs.getLong(COL_LAST_MODIFIED));
		m.setParamFile(rs.getString(COL_PARAM_FILE));
		m.setLazy(rs.getInt(COL_LAZY));
		m.setResultVersion(rs.getInt(COL_RESULT_VERSION));
		m.setCatalogVersion(rs.getInt(COL_CATALOG_VERSION));
		m.setCatalogLastModified(rs.getLong(COL_CATALOG_LAST_MODIFIED));
		m.setTaskId(rs.getString(COL_TASK_ID));
		m.setConfigFile(rs.getString(COL_CONFIG_FILE));
		return m;
	}

	/**
	 * Adds CATALOGPATH, the column that version 2 has and version 1 lacks.
	 */
	private CRDInfoModel mapCatalogPath(ResultSet rs) throws SQLException {
		CRDInfoModel m = mapBaseFields(rs);
		m.setCatalogPath(rs.getString(COL_CATALOG_PATH));
		return m;
	}

	/**
	 * Adds LOGINUSER, the column that version 3 has and version 2 lacks.
	 */
	private CRDInfoModel mapLoginUser(ResultSet rs) throws SQLException {
		CRDInfoModel m = mapCatalogPath(rs);
		m.setLoginUser(rs.getString(COL_LOGIN_USER));
		return m;
	}

	private CRDInfoModel mapCacheType(ResultSet rs) throws SQLException {
		CRDInfoModel m = mapLoginUser(rs);
		// A NULL CACHETYPE reads as 0 through getInt and so becomes 1, as does a stored 4; the
		// values 1, 2 and 3 pass through unchanged.
		int cacheType = rs.getInt(COL_CACHE_TYPE);
		// unknown cache types fall back to 1
		if (!(cacheType == 2
				|| cacheType == 3 || cacheType == 1)) {
			cacheType = 1;
		}

		m.setCacheType(cacheType);
		return m;
	}

	/**
	 * Full mapping used by every read of the current table, built on top of the version chain.
	 */
	private CRDInfoModel mapRow(ResultSet rs) throws SQLException {
		CRDInfoModel m = mapCacheType(rs);
		m.setBvName(rs.getString(COL_BV_NAME));
		m.setStatus(rs.getShort(COL_STATUS));
		m.setCreateTime(rs.getLong(COL_CREATE_TIME));
		m.setMaxMemory(rs.getFloat(COL_MAX_MEMORY));
		m.setFlags(rs.getInt(COL_FLAGS));
		m.setLocation(rs.getShort(COL_LOCATION));
		return m;
	}

	/**
	 * Collects PARAMFILE values from every row. Null or blank values are skipped and duplicates
	 * are kept.
	 */
	public List listAllParaFiles(Connection conn) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(rtp(SELECT_PARAM_FILES_SQL));
			rs = stmt.executeQuery();
			List list = new Vector();
			String paraFile = null;
			while (rs.next()) {
				paraFile = rs.getString(1);
				if (paraFile != null && paraFile.trim().length() != 0) {
					list.add(paraFile);
				}
			}
			return list;
		} finally {
			closeResultSet(rs);
			closeStatement(stmt);
		}
	}
}
