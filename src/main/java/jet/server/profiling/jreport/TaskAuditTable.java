/*
 * Stores audit records for report tasks in a database table named TaskAudit and reads them back.
 * The constructor declares fifteen columns in the order of FIELD_NAMES, creates the table or seeds
 * its ID counter, and registers it with the database. The catalog-name list and the parameter map
 * are kept as Java-serialized blobs. Insert and update methods run inside the transaction
 * executor's "TaskAudit" lock, and the readers decode the blobs with readCatalogNames and
 * readParameters. Every public operation is synchronized on the single instance that getInstance
 * hands out.
 */
package jet.server.profiling.jreport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.log.ServiceLogger;

/**
 * Lock order for writes: first the object monitor through synchronized, then the executor lock
 * named "TaskAudit". Reads take only the monitor and go through TableImpl.query.
 */
public class TaskAuditTable extends TableImpl implements Table {
	public final static String TABLE_NAME = "TaskAudit";
	/**
	 * Index positions here are relied on throughout: 0 is the key, 4 and 14 are the blob columns,
	 * 7 is the status filtered by the list queries, and 10 is the submit time used for range
	 * queries.
	 */
	private final static String[] FIELD_NAMES =
		new String[] { "ID", "TASK_ID", "REPORT_NAME", "CATALOG_NAME",
						"CATALOG_NAMES", "USER_NAME", "TASK_TYPE", "TASK_STATUS", "PAGE_NUMBER", "RUN_TIMES",
						"SUBMIT_TIME", "START_TIME", "COMPLETE_TIME", "FAIL_REASON", "PARAMETERS"};

	/**
	 * Shared instance, created lazily by getInstance and never reset in this class.
	 */
	private static TaskAuditTable instance = null;

	/**
	 * Builds the instance on the first call with a non-null database; later calls return it and
	 * ignore the argument. The result is null if no database has been given yet or if construction
	 * threw, in which case the exception is logged and a later call will try again.
	 */
	public static TaskAuditTable getInstance(Database _da) {
		if(null == instance && null != _da) {
			try {
				instance = new TaskAuditTable(_da);
			} catch (InstantiationException ex) {
				ServiceLogger.logError(ex);
			} catch (SQLException ex) {
				ServiceLogger.logError(ex);
			}
		}
		return instance;
	}

	/**
	 * Fields must all be appended before the create-or-seed step, so that the table handed to the
	 * adapter carries its full column list. The constructor then registers the table with the
	 * database both as a normal table and as a profile table.
	 */
	public TaskAuditTable(Database database)
			throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		super.append(new FieldImpl(
			getName(), FIELD_NAMES[0], JDBCType.INTEGER, 0, 11, 0));
		super.append(new FieldImpl(
			getName(), FIELD_NAMES[1], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(
			getName(), FIELD_NAMES[2], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(
				getName(), FIELD_NAMES[3], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(
			getName(), FIELD_NAMES[4], JDBCType.BLOB, 0, 0, 0));	// the list of catalog names
		super.append(new FieldImpl(
			getName(), FIELD_NAMES[5], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(
			getName(), FIELD_NAMES[6], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(
			getName(), FIELD_NAMES[7], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(
			getName(), FIELD_NAMES[8], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(
			getName(), FIELD_NAMES[9], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(
			getName(), FIELD_NAMES[10], JDBCType.BIGINT, 0, 0, 0));
		super.append(new FieldImpl(
			getName(), FIELD_NAMES[11], JDBCType.BIGINT, 0, 0, 0));
		super.append(new FieldImpl(
			getName(), FIELD_NAMES[12], JDBCType.BIGINT, 0, 0, 0));
		super.append(new FieldImpl(
			getName(), FIELD_NAMES[13], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(
			getName(), FIELD_NAMES[14], JDBCType.BLOB, 0, 0, 0));	// task parameters

		// A new table is created only when the database lists no table with this name. Otherwise
		// the existing rows determine where ID numbering continues.
		if(!database.tables().contains(getName())) {
			adapter.createTable(this);
		} else {
			// The largest existing id becomes the adapter's starting point for new IDs.
			int asId = super.queryMaxValue("id", null, ParameterMetaInfo.EMPTY, false).intValue();
			// Integer.MIN_VALUE from the max query is replaced by -1 before it reaches the ID
			// counter.
			if(asId == Integer.MIN_VALUE) {
				asId = -1;
			}
			// getID later asks the adapter for the next value built from this seed.
			adapter.setID(this, fields("id"), asId);
		}
		((DatabaseImpl)database).append(this);
		((DatabaseImpl)database).appendProfileTable(this);
	}

	/**
	 * Inserts one row from a record. The REPORT_NAME, CATALOG_NAME and FAIL_REASON columns are not
	 * in the column list, so the insert leaves them to the database. Lock failures are rethrown as
	 * SQLException with the lock message; the executor's row count is not returned.
	 */
	public synchronized void addAuditTask(final JRAuditTaskRecord record) throws SQLException {
		// The column order here sets the placeholder numbers used below: ID=1, TASK_ID=2,
		// USER_NAME=3, TASK_TYPE=4, TASK_STATUS=5, PAGE_NUMBER=6, RUN_TIMES=7, the three
		// times=8..10, CATALOG_NAMES=11, PARAMETERS=12.
		final StringBuffer sql = new StringBuffer().append("insert into ").append(super.getName())
						.append("(").append(FIELD_NAMES[0] + ",").append(FIELD_NAMES[1]  + ",")
						.append(FIELD_NAMES[5] + ",").append(FIELD_NAMES[6] + ",")
						.append(FIELD_NAMES[7] + ",").append(FIELD_NAMES[8] + ",")
						.append(FIELD_NAMES[9] + ",").append(FIELD_NAMES[10] + ",")
						.append(FIELD_NAMES[11] + ",").append(FIELD_NAMES[12] + ",")
						.append(FIELD_NAMES[4] + ",").append(FIELD_NAMES[14])
						.append(") values(?,?,?,?,?,?,?,?,?,?,?,?)");

		try {
			// The callback runs with a connection supplied by the executor while the "TaskAudit"
			// lock is held. Its int return value is boxed to Integer by the compiler.
			Object result = ((DatabaseImpl)super.getDatabase()).getTransExecutor().executeInLock("TaskAudit", new ExecuteCallback() {
				public Object execute(Connection con) throws SQLException {
					int result = 0;
					PreparedStatement stmt = null;
					try {
						List listCatalogs = record.getCatalogNames();
						Map mapParameters = record.getParameters();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						ObjectOutputStream oos = new ObjectOutputStream(baos);
						// When the list is null no object is written, so the blob holds only the
						// stream header. readCatalogNames then hits end of stream, logs the
						// IOException and yields null.
						if(null != listCatalogs) {
							oos.writeObject(listCatalogs);
						}
						oos.close();
						byte[] catalogNames = baos.toByteArray();
						baos.close();
						// A fresh stream is needed because the first one is closed, and each blob
						// must be a separate serialization stream that readParameters can open on
						// its own.
						baos = new ByteArrayOutputStream();
						oos = new ObjectOutputStream(baos);
						if(null != mapParameters) {
							oos.writeObject(mapParameters);
						}
						oos.close();
						byte[] parameters = baos.toByteArray();
						baos.close();

						// The statement is prepared only after both blobs are built, so a
						// serialization failure never leaves a half-bound statement.
						stmt = con.prepareStatement(sql.toString());
						stmt.setInt(1, record.getID());
						stmt.setString(2, record.getTaskID());
						stmt.setString(3, record.getUserName());
						stmt.setInt(4, record.getTaskType());
						stmt.setInt(5, record.getTaskStatus());
						stmt.setInt(6, record.getPageNumber());
						stmt.setInt(7, record.getRunTimes());
						stmt.setLong(8, record.getSubmitTime());
						stmt.setLong(9, record.getStartTime());
						stmt.setLong(10, record.getCompleteTime());
						stmt.setBytes(11, catalogNames);
						stmt.setBytes(12, parameters);
						result = stmt.executeUpdate();
					} catch (IOException ioex) {
						ServiceLogger.logError(ioex);
					} finally {
						if (stmt != null) {
							stmt.close();
						}
					}
					return result;
				}
			});

		} catch (LockException lex) {
			throw new SQLException("lock error: " + lex.getMessage());
		}
	}

	/**
	 * Decodes one serialized List from a blob column. Any IOException, including end of stream on
	 * a header-only blob, or ClassNotFoundException is logged and null is returned. A stored null
	 * object also comes back as null.
	 */
	private List readCatalogNames(byte[] abCatalogNames) {
		List listCatalogNames = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(abCatalogNames);
		try {
			ObjectInputStream ois = new ObjectInputStream(bais);
			listCatalogNames = (List) ois.readObject();
		} catch (IOException ioex) {
			ServiceLogger.logError(ioex);
		} catch (ClassNotFoundException cnfex) {
			ServiceLogger.logError(cnfex);
		}
		return listCatalogNames;
	}

	/**
	 * Same decoding as readCatalogNames, but casts the single serialized object to Map. It returns
	 * null after logging on IOException or ClassNotFoundException.
	 */
	private Map readParameters(byte[] abParameters) {
		Map mapParameters = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(abParameters);
		try {
			ObjectInputStream ois = new ObjectInputStream(bais);
			mapParameters = (Map) ois.readObject();
		} catch (IOException ioex) {
			ServiceLogger.logError(ioex);
		} catch (ClassNotFoundException cnfex) {
			ServiceLogger.logError(cnfex);
		}
		return mapParameters;
	}

	/**
	 * Looks up one row by ID through TableImpl.query with a bound INTEGER parameter. It returns
	 * null when no row matches and decodes both blobs when one does.
	 */
	public synchronized JRAuditTaskRecord getTaskRecord(int nId) throws SQLException {
		JRAuditTaskRecord record = null;
		StringBuilder sb = new StringBuilder("where ").append(FIELD_NAMES[0]).append("=?");
		ParameterMetaInfo pm = new ParameterMetaInfo();
		pm.add(FIELD_NAMES[0], Integer.valueOf(nId), Types.INTEGER);
		Recordset rs = super.query(fields().toArray(), sb.toString(), pm, false);

		// Only the first matching row is read.
		if(rs.next()) {
			List listCatalogNames = readCatalogNames(rs.getBytes(FIELD_NAMES[4]));
			Map mapParameters = readParameters(rs.getBytes(FIELD_NAMES[14]));
			// Constructor arguments follow FIELD_NAMES order, with the CATALOG_NAMES and
			// PARAMETERS blobs replaced by their decoded List and Map.
			record = new JRAuditTaskRecord(rs.getInt(FIELD_NAMES[0]),
						rs.getString(FIELD_NAMES[1]), rs.getString(FIELD_NAMES[2]),
						rs.getString(FIELD_NAMES[3]), listCatalogNames, rs.getString(FIELD_NAMES[5]),
						rs.getInt(FIELD_NAMES[6]), rs.getInt(FIELD_NAMES[7]), rs.getInt(FIELD_NAMES[8]),
						rs.getInt(FIELD_NAMES[9]), rs.getLong(FIELD_NAMES[10]),
						rs.getLong(FIELD_NAMES[11]), rs.getLong(FIELD_NAMES[12]), rs.getString(FIELD_NAMES[13]), mapParameters);
		}

		return record;
	}

	/**
	 * Updates the named columns of one row and returns the executor's row count, or 0 if
	 * serialization failed. For example, two values named TASK_STATUS and COMPLETE_TIME give
	 * "update TaskAudit set TASK_STATUS=?,COMPLETE_TIME=? where ID=?" with the id bound at
	 * position 3.
	 */
	public synchronized int updateAuditTaskByID(final int id, final FieldValue[] fvs)
		throws SQLException
	{
		StringBuffer sbSQL = new StringBuffer("update ").append(super.getName()).append(" set ");
		for(int i = 0; i < fvs.length; i++) {
			// The comma goes before every name except the first, so there is no trailing
			// separator.
			if(0 != i) {
				sbSQL.append(",");
			}
			sbSQL.append(fvs[i].getName()).append("=?");
		}
		sbSQL.append(" where ").append(FIELD_NAMES[0]).append("=?");
		// The anonymous callback can capture only a final local, so the builder is re-bound to a
		// final reference.
		final StringBuffer sql = sbSQL;

		try {
			Object result = ((DatabaseImpl)super.getDatabase()).getTransExecutor().executeInLock("TaskAudit", new ExecuteCallback() {
				public Object execute(Connection con) throws SQLException {
					int result = 0;
					PreparedStatement stmt = null;
					try {
						stmt = con.prepareStatement(sql.toString());
						for(int i = 0; i < fvs.length; i++) {
							// Each value's placeholder is i+1, matching its position in the SET
							// list built above. The JDBC type taken from the FieldValue picks the
							// setter.
							switch(fvs[i].getJDBCType().dataType()) {
							case Types.BIGINT:
								stmt.setLong(i + 1, fvs[i].getLong());
								break;
							case Types.INTEGER:
								stmt.setInt(i + 1, fvs[i].getInt());
								break;
							case Types.VARCHAR:
								stmt.setString(i + 1, fvs[i].getString());
								break;
							// The value is written with writeObject even when it is null;
							// writeObject(null) stores a null marker, which the readers return as
							// null without logging.
							case Types.BLOB:
								// the value (the catalog name list or the parameter map) is stored
								// serialized, as the readers above read it back
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								ObjectOutputStream oos = new ObjectOutputStream(baos);
								oos.writeObject(fvs[i].getValue());
								oos.close();
								stmt.setBytes(i + 1, baos.toByteArray());
								break;
							// Types other than BIGINT, INTEGER, VARCHAR and BLOB bind nothing at
							// their position.
							default:
								break;
							}
						}
						// The id goes into the WHERE clause placeholder, which comes after all SET
						// placeholders.
						stmt.setInt(fvs.length + 1, id);
						result = stmt.executeUpdate();
					} catch (IOException ioex) {
						ServiceLogger.logError(ioex);
					} finally {
						if (stmt != null) {
							stmt.close();
						}
					}
					return result;
				}
			});
			// The executor hands back the callback's boxed int, so the cast to Integer matches
			// what execute returned.
			return ((Integer) result).intValue();
		} catch (LockException lex) {
			throw new SQLException("lock error: " + lex.getMessage());
		}
	}

	/**
	 * Adds a catalog name to a row's stored list, reading and rewriting the blob inside one
	 * "TaskAudit" lock, so no other locked writer can interleave between the select and the
	 * update. It returns -1 if the row is missing, otherwise the update's row count, or 0 after a
	 * logged IOException.
	 */
	public synchronized int addTaskCatalogByID(final int id, final String name)
	throws SQLException
	{
		final StringBuffer selSql =
					new StringBuffer("select ").append(FIELD_NAMES[4])
										.append(" from ").append(super.getName())
										.append(" where ").append(FIELD_NAMES[0]).append("=?");
		final StringBuffer updateSql =
					new StringBuffer("update ").append(super.getName())
						.append(" set ").append(FIELD_NAMES[4]).append("=?")
						.append(" where ").append(FIELD_NAMES[0]).append("=?");
		try {
			Object result = ((DatabaseImpl)super.getDatabase()).getTransExecutor().executeInLock("TaskAudit", new ExecuteCallback() {
				public Object execute(Connection con) throws SQLException {
					int result = 0;
					List listCatalogs = null;
					PreparedStatement stmt = null;
					ResultSet rs = null;
					try {
						{
							// Step one selects only the CATALOG_NAMES blob, so getBytes(1) reads
							// that column.
							stmt = con.prepareStatement(selSql.toString());
							try {
								stmt.setInt(1, id);
								rs = stmt.executeQuery();
								if(rs.next()) {
									byte[] abCatalogs = rs.getBytes(1);
									listCatalogs = readCatalogNames(abCatalogs);
									// Names already in the list are not added again. For example,
									// stored [A] plus B becomes [A, B], while stored [A] plus A is
									// rewritten as [A] and still counts as one updated row.
									if(!listCatalogs.contains(name)) {
										listCatalogs.add(name);
									}
								} else {
									ServiceLogger.logError(
										"Failed to add task catalog " + name + "for record:" + id, 3);
									// Returning here skips the update step; the finally block
									// still closes the select statement.
									return -1;
								}								
							} finally {
								stmt.close();
							}
						}
						{
							// Step two reuses the stmt variable for the update after the select
							// statement has been closed in its finally block.
							stmt = con.prepareStatement(updateSql.toString());
							try {
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								ObjectOutputStream oos = new ObjectOutputStream(baos);
								// The whole list is serialized again and replaces the old blob, in
								// the same format readCatalogNames expects.
								oos.writeObject(listCatalogs);
								oos.close();
								stmt.setBytes(1, baos.toByteArray());
								stmt.setInt(2, id);
								result = stmt.executeUpdate();
							} finally {
								stmt.close();
							}
						}
					} catch (IOException ioex) {
						ServiceLogger.logError(ioex);
					}
					return result;
				}
			});
			return ((Integer) result).intValue();
		} catch (LockException lex) {
			throw new SQLException("lock error: " + lex.getMessage());
		}
	}

	/**
	 * Replaces a row's PARAMETERS blob with the serialized map under the "TaskAudit" lock. It
	 * returns the row count, or 0 when serialization fails and is logged.
	 */
	public synchronized int setTaskParametersByID(final int id, final Map parameters)
	throws SQLException
	{
		final StringBuffer updateSql =
			new StringBuffer("update ").append(super.getName())
				.append(" set ").append(FIELD_NAMES[14]).append("=?")
				.append(" where ").append(FIELD_NAMES[0]).append("=?");
		try {
			Object result = ((DatabaseImpl)super.getDatabase()).getTransExecutor().executeInLock("TaskAudit", new ExecuteCallback() {
				public Object execute(Connection con) throws SQLException {
					int result = 0;
					PreparedStatement stmt = null;
					try {
						{
							stmt = con.prepareStatement(updateSql.toString());
							try {
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								ObjectOutputStream oos = new ObjectOutputStream(baos);
								// A null map is written as a serialized null, which readParameters
								// reads back as null.
								oos.writeObject(parameters);
								oos.close();
								stmt.setBytes(1, baos.toByteArray());
								stmt.setInt(2, id);
								result = stmt.executeUpdate();
							} finally {
								if (stmt != null) {
									stmt.close();
								}
							}
						}
					} catch (IOException ioex) {
						ServiceLogger.logError(ioex);
					}
					return result;
				}
			});
			return ((Integer) result).intValue();
		} catch (LockException lex) {
			throw new SQLException("lock error: " + lex.getMessage());
		}
	}

	/**
	 * Asks the adapter for the next ID from the counter seeded in the constructor. An SQLException
	 * is logged and -1 is returned instead.
	 */
	public synchronized int getID() {
		try {
			return adapter.getID(this, fields("id"));
		} catch (SQLException sqlex) {
			ServiceLogger.logError(sqlex);
		}
		return -1;
	}
	
	/**
	 * Returns every row as a record, in the order the recordset yields them. The result is a new
	 * list, empty when the table has no rows.
	 */
	public synchronized List getAllAuditTasks() throws SQLException {
		List listRecords = new LinkedList();
		// An empty condition string with no parameter info selects all rows.
		Recordset rs = super.query(fields().toArray(), "", null, false);
		while(rs.next()) {
			List listCatalogNames = readCatalogNames(rs.getBytes(FIELD_NAMES[4]));
			Map mapParameters = readParameters(rs.getBytes(FIELD_NAMES[14]));
			JRAuditTaskRecord record = new JRAuditTaskRecord(
							rs.getInt(FIELD_NAMES[0]), rs.getString(FIELD_NAMES[1]),
							rs.getString(FIELD_NAMES[2]), rs.getString(FIELD_NAMES[3]),
							listCatalogNames, rs.getString(FIELD_NAMES[5]),
							rs.getInt(FIELD_NAMES[6]), rs.getInt(FIELD_NAMES[7]), rs.getInt(FIELD_NAMES[8]),
							rs.getInt(FIELD_NAMES[9]), rs.getLong(FIELD_NAMES[10]), rs.getLong(FIELD_NAMES[11]),
							rs.getLong(FIELD_NAMES[12]), rs.getString(FIELD_NAMES[13]), mapParameters);
			listRecords.add(record);
		}
		return listRecords;
	}

	/**
	 * Returns rows whose SUBMIT_TIME lies strictly between the two bounds. For example, start 1000
	 * and end 2000 include a row at 1500 but exclude rows at 1000 and 2000. If start is not below
	 * end, nothing matches.
	 */
	public synchronized List getAllAuditTasks(long startTime, long endTime) throws SQLException {
		List listRecords = new LinkedList();
		StringBuffer sql = new StringBuffer()
			.append(" where ").append(FIELD_NAMES[10]).append(" > ?")
			.append(" and ").append(FIELD_NAMES[10]).append(" < ?");
		// Parameters are added in placeholder order; both use the SUBMIT_TIME name, and the first
		// binds the lower bound.
		ParameterMetaInfo pm = new ParameterMetaInfo();
		pm.add(FIELD_NAMES[10], Long.valueOf(startTime), Types.BIGINT);
		pm.add(FIELD_NAMES[10], Long.valueOf(endTime), Types.BIGINT);
		Recordset rs = super.query(fields().toArray(), sql.toString(), pm, false);
		while(rs.next()) {
			List listCatalogNames = readCatalogNames(rs.getBytes(FIELD_NAMES[4]));
			Map mapParameters = readParameters(rs.getBytes(FIELD_NAMES[14]));
			JRAuditTaskRecord record = new JRAuditTaskRecord(
							rs.getInt(FIELD_NAMES[0]), rs.getString(FIELD_NAMES[1]),
							rs.getString(FIELD_NAMES[2]), rs.getString(FIELD_NAMES[3]),
							listCatalogNames, rs.getString(FIELD_NAMES[5]),
							rs.getInt(FIELD_NAMES[6]), rs.getInt(FIELD_NAMES[7]), rs.getInt(FIELD_NAMES[8]),
							rs.getInt(FIELD_NAMES[9]), rs.getLong(FIELD_NAMES[10]), rs.getLong(FIELD_NAMES[11]),
							rs.getLong(FIELD_NAMES[12]), rs.getString(FIELD_NAMES[13]), mapParameters);
			listRecords.add(record);
		}
		return listRecords;
	}

	/**
	 * Returns rows whose TASK_STATUS equals 1, each decoded the same way as in getAllAuditTasks.
	 */
	public synchronized List getWaitingAuditTasks() throws SQLException {
		List listRecords = new LinkedList();
		StringBuffer sql = new StringBuffer()
			.append(" where ").append(FIELD_NAMES[7]).append("=?");
		ParameterMetaInfo pm = new ParameterMetaInfo();
		// The status value is bound as an INTEGER parameter, not written into the SQL text.
		pm.add(FIELD_NAMES[7], Integer.valueOf(1), Types.INTEGER);
		Recordset rs = super.query(fields().toArray(), sql.toString(), pm, false);
		while(rs.next()) {
			List listCatalogNames = readCatalogNames(rs.getBytes(FIELD_NAMES[4]));
			Map mapParameters = readParameters(rs.getBytes(FIELD_NAMES[14]));
			JRAuditTaskRecord record = new JRAuditTaskRecord(
				rs.getInt(FIELD_NAMES[0]), rs.getString(FIELD_NAMES[1]),
				rs.getString(FIELD_NAMES[2]), rs.getString(FIELD_NAMES[3]),
				listCatalogNames, rs.getString(FIELD_NAMES[5]),
				rs.getInt(FIELD_NAMES[6]), rs.getInt(FIELD_NAMES[7]), rs.getInt(FIELD_NAMES[8]),
				rs.getInt(FIELD_NAMES[9]), rs.getLong(FIELD_NAMES[10]), rs.getLong(FIELD_NAMES[11]),
				rs.getLong(FIELD_NAMES[12]), rs.getString(FIELD_NAMES[13]), mapParameters);
			listRecords.add(record);
		}
		return listRecords;
	}

	/**
	 * Combines the TASK_STATUS = 1 filter with the exclusive SUBMIT_TIME range. Parameter order
	 * must stay status, lower bound, upper bound to match the three placeholders.
	 */
	public synchronized List getWaitingAuditTasks(long startTime, long endTime) throws SQLException {
		List listRecords = new LinkedList();
		StringBuffer sql = new StringBuffer()
			.append(" where ").append(FIELD_NAMES[7]).append("=?")
			.append(" and ").append(FIELD_NAMES[10]).append(" > ?")
			.append(" and ").append(FIELD_NAMES[10]).append(" < ?");
		ParameterMetaInfo pm = new ParameterMetaInfo();
		pm.add(FIELD_NAMES[7], Integer.valueOf(1), Types.INTEGER);
		pm.add(FIELD_NAMES[10], Long.valueOf(startTime), Types.BIGINT);
		pm.add(FIELD_NAMES[10], Long.valueOf(endTime), Types.BIGINT);
		Recordset rs = super.query(fields().toArray(), sql.toString(), pm, false);
		while(rs.next()) {
			List listCatalogNames = readCatalogNames(rs.getBytes(FIELD_NAMES[4]));
			Map mapParameters = readParameters(rs.getBytes(FIELD_NAMES[14]));
			JRAuditTaskRecord record = new JRAuditTaskRecord(
				rs.getInt(FIELD_NAMES[0]), rs.getString(FIELD_NAMES[1]),
				rs.getString(FIELD_NAMES[2]), rs.getString(FIELD_NAMES[3]),
				listCatalogNames, rs.getString(FIELD_NAMES[5]),
				rs.getInt(FIELD_NAMES[6]), rs.getInt(FIELD_NAMES[7]), rs.getInt(FIELD_NAMES[8]),
				rs.getInt(FIELD_NAMES[9]), rs.getLong(FIELD_NAMES[10]), rs.getLong(FIELD_NAMES[11]),
				rs.getLong(FIELD_NAMES[12]), rs.getString(FIELD_NAMES[13]), mapParameters);
			listRecords.add(record);
		}
		return listRecords;
	}

	/**
	 * Returns rows whose TASK_STATUS equals 4.
	 */
	public synchronized List getRunningAuditTasks() throws SQLException {
		List listRecords = new LinkedList();
		StringBuffer sql = new StringBuffer()
			.append(" where ").append(FIELD_NAMES[7]).append("=?");
		ParameterMetaInfo pm = new ParameterMetaInfo();
		pm.add(FIELD_NAMES[7], Integer.valueOf(4), Types.INTEGER);
		Recordset rs = super.query(fields().toArray(), sql.toString(), pm, false);
		while(rs.next()) {
			List listCatalogNames = readCatalogNames(rs.getBytes(FIELD_NAMES[4]));
			Map mapParameters = readParameters(rs.getBytes(FIELD_NAMES[14]));
			JRAuditTaskRecord record = new JRAuditTaskRecord(
				rs.getInt(FIELD_NAMES[0]), rs.getString(FIELD_NAMES[1]),
				rs.getString(FIELD_NAMES[2]), rs.getString(FIELD_NAMES[3]),
				listCatalogNames, rs.getString(FIELD_NAMES[5]),
				rs.getInt(FIELD_NAMES[6]), rs.getInt(FIELD_NAMES[7]), rs.getInt(FIELD_NAMES[8]),
				rs.getInt(FIELD_NAMES[9]), rs.getLong(FIELD_NAMES[10]), rs.getLong(FIELD_NAMES[11]),
				rs.getLong(FIELD_NAMES[12]), rs.getString(FIELD_NAMES[13]), mapParameters);
			listRecords.add(record);
		}
		return listRecords;
	}

	/**
	 * Returns rows with TASK_STATUS 4 and SUBMIT_TIME strictly between the bounds, with parameters
	 * bound in placeholder order.
	 */
	public synchronized List getRunningAuditTasks(long startTime, long endTime) throws SQLException {
		List listRecords = new LinkedList();
		StringBuffer sql = new StringBuffer()
			.append(" where ").append(FIELD_NAMES[7]).append("=?")
			.append(" and ").append(FIELD_NAMES[10]).append(" > ?")
			.append(" and ").append(FIELD_NAMES[10]).append(" < ?");
		ParameterMetaInfo pm = new ParameterMetaInfo();
		pm.add(FIELD_NAMES[7], Integer.valueOf(4), Types.INTEGER);
		pm.add(FIELD_NAMES[10], Long.valueOf(startTime), Types.BIGINT);
		pm.add(FIELD_NAMES[10], Long.valueOf(endTime), Types.BIGINT);
		Recordset rs = super.query(fields().toArray(), sql.toString(), pm, false);
		while(rs.next()) {
			List listCatalogNames = readCatalogNames(rs.getBytes(FIELD_NAMES[4]));
			Map mapParameters = readParameters(rs.getBytes(FIELD_NAMES[14]));
			JRAuditTaskRecord record = new JRAuditTaskRecord(
				rs.getInt(FIELD_NAMES[0]), rs.getString(FIELD_NAMES[1]),
				rs.getString(FIELD_NAMES[2]), rs.getString(FIELD_NAMES[3]),
				listCatalogNames, rs.getString(FIELD_NAMES[5]),
				rs.getInt(FIELD_NAMES[6]), rs.getInt(FIELD_NAMES[7]), rs.getInt(FIELD_NAMES[8]),
				rs.getInt(FIELD_NAMES[9]), rs.getLong(FIELD_NAMES[10]), rs.getLong(FIELD_NAMES[11]),
				rs.getLong(FIELD_NAMES[12]), rs.getString(FIELD_NAMES[13]), mapParameters);
			listRecords.add(record);
		}
		return listRecords;
	}

	/**
	 * Returns rows whose TASK_STATUS equals 9.
	 */
	public synchronized List getFinishedAuditTasks() throws SQLException {
		List listRecords = new LinkedList();
		StringBuffer sql = new StringBuffer()
			.append(" where ").append(FIELD_NAMES[7]).append("=?");
		ParameterMetaInfo pm = new ParameterMetaInfo();
		pm.add(FIELD_NAMES[7], Integer.valueOf(9), Types.INTEGER);
		Recordset rs = super.query(fields().toArray(), sql.toString(), pm, false);
		while(rs.next()) {
			List listCatalogNames = readCatalogNames(rs.getBytes(FIELD_NAMES[4]));
			Map mapParameters = readParameters(rs.getBytes(FIELD_NAMES[14]));
			JRAuditTaskRecord record = new JRAuditTaskRecord(
				rs.getInt(FIELD_NAMES[0]), rs.getString(FIELD_NAMES[1]),
				rs.getString(FIELD_NAMES[2]), rs.getString(FIELD_NAMES[3]),
				listCatalogNames, rs.getString(FIELD_NAMES[5]),
				rs.getInt(FIELD_NAMES[6]), rs.getInt(FIELD_NAMES[7]), rs.getInt(FIELD_NAMES[8]),
				rs.getInt(FIELD_NAMES[9]), rs.getLong(FIELD_NAMES[10]), rs.getLong(FIELD_NAMES[11]),
				rs.getLong(FIELD_NAMES[12]), rs.getString(FIELD_NAMES[13]), mapParameters);
			listRecords.add(record);
		}
		return listRecords;
	}

	/**
	 * Returns rows with TASK_STATUS 9 and SUBMIT_TIME strictly between startTime and endTime, with
	 * the bounds themselves excluded.
	 */
	public synchronized List getFinishedAuditTasks(long startTime, long endTime) throws SQLException {
		List listRecords = new LinkedList();
		StringBuffer sql = new StringBuffer()
			.append(" where ").append(FIELD_NAMES[7]).append("=?")
			.append(" and ").append(FIELD_NAMES[10]).append(" > ?")
			.append(" and ").append(FIELD_NAMES[10]).append(" < ?");
		ParameterMetaInfo pm = new ParameterMetaInfo();
		pm.add(FIELD_NAMES[7], Integer.valueOf(9), Types.INTEGER);
		pm.add(FIELD_NAMES[10], Long.valueOf(startTime), Types.BIGINT);
		pm.add(FIELD_NAMES[10], Long.valueOf(endTime), Types.BIGINT);
		Recordset rs = super.query(fields().toArray(), sql.toString(), pm, false);
		while(rs.next()) {
			List listCatalogNames = readCatalogNames(rs.getBytes(FIELD_NAMES[4]));
			Map mapParameters = readParameters(rs.getBytes(FIELD_NAMES[14]));
			JRAuditTaskRecord record = new JRAuditTaskRecord(
				rs.getInt(FIELD_NAMES[0]), rs.getString(FIELD_NAMES[1]),
				rs.getString(FIELD_NAMES[2]), rs.getString(FIELD_NAMES[3]),
				listCatalogNames, rs.getString(FIELD_NAMES[5]),
				rs.getInt(FIELD_NAMES[6]), rs.getInt(FIELD_NAMES[7]), rs.getInt(FIELD_NAMES[8]),
				rs.getInt(FIELD_NAMES[9]), rs.getLong(FIELD_NAMES[10]), rs.getLong(FIELD_NAMES[11]),
				rs.getLong(FIELD_NAMES[12]), rs.getString(FIELD_NAMES[13]), mapParameters);
			listRecords.add(record);
		}
		return listRecords;
	}

	/**
	 * Returns rows whose TASK_STATUS equals 10.
	 */
	public synchronized List getFailedAuditTasks() throws SQLException {
		List listRecords = new LinkedList();
		StringBuffer sql = new StringBuffer()
			.append(" where ").append(FIELD_NAMES[7]).append("=?");
		ParameterMetaInfo pm = new ParameterMetaInfo();
		pm.add(FIELD_NAMES[7], Integer.valueOf(10), Types.INTEGER);
		Recordset rs = super.query(fields().toArray(), sql.toString(), pm, false);
		while(rs.next()) {
			List listCatalogNames = readCatalogNames(rs.getBytes(FIELD_NAMES[4]));
			Map mapParameters = readParameters(rs.getBytes(FIELD_NAMES[14]));
			JRAuditTaskRecord record = new JRAuditTaskRecord(
				rs.getInt(FIELD_NAMES[0]), rs.getString(FIELD_NAMES[1]),
				rs.getString(FIELD_NAMES[2]), rs.getString(FIELD_NAMES[3]),
				listCatalogNames, rs.getString(FIELD_NAMES[5]),
				rs.getInt(FIELD_NAMES[6]), rs.getInt(FIELD_NAMES[7]), rs.getInt(FIELD_NAMES[8]),
				rs.getInt(FIELD_NAMES[9]), rs.getLong(FIELD_NAMES[10]), rs.getLong(FIELD_NAMES[11]),
				rs.getLong(FIELD_NAMES[12]), rs.getString(FIELD_NAMES[13]), mapParameters);
			listRecords.add(record);
		}
		return listRecords;
	}

	/**
	 * Returns rows with TASK_STATUS 10 and SUBMIT_TIME strictly between the bounds. As in the
	 * other range queries, the status parameter must be added before the two time bounds.
	 */
	public synchronized List getFailedAuditTasks(long startTime, long endTime) throws SQLException {
		List listRecords = new LinkedList();
		StringBuffer sql = new StringBuffer()
			.append(" where ").append(FIELD_NAMES[7]).append("=?")
			.append(" and ").append(FIELD_NAMES[10]).append(" > ?")
			.append(" and ").append(FIELD_NAMES[10]).append(" < ?");
		ParameterMetaInfo pm = new ParameterMetaInfo();
		pm.add(FIELD_NAMES[7], Integer.valueOf(10), Types.INTEGER);
		pm.add(FIELD_NAMES[10], Long.valueOf(startTime), Types.BIGINT);
		pm.add(FIELD_NAMES[10], Long.valueOf(endTime), Types.BIGINT);
		Recordset rs = super.query(fields().toArray(), sql.toString(), pm, false);
		while(rs.next()) {
			List listCatalogNames = readCatalogNames(rs.getBytes(FIELD_NAMES[4]));
			Map mapParameters = readParameters(rs.getBytes(FIELD_NAMES[14]));
			JRAuditTaskRecord record = new JRAuditTaskRecord(
				rs.getInt(FIELD_NAMES[0]), rs.getString(FIELD_NAMES[1]),
				rs.getString(FIELD_NAMES[2]), rs.getString(FIELD_NAMES[3]),
				listCatalogNames, rs.getString(FIELD_NAMES[5]),
				rs.getInt(FIELD_NAMES[6]), rs.getInt(FIELD_NAMES[7]), rs.getInt(FIELD_NAMES[8]),
				rs.getInt(FIELD_NAMES[9]), rs.getLong(FIELD_NAMES[10]), rs.getLong(FIELD_NAMES[11]),
				rs.getLong(FIELD_NAMES[12]), rs.getString(FIELD_NAMES[13]), mapParameters);
			listRecords.add(record);
		}
		return listRecords;
	}
}
