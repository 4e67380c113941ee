/*
 * Supplies profiling figures to a report as a user data source, read from a task table named
 * TASKCONTEXT_2. getResultSet splits an ampersand-separated name=value string into properties. It
 * opens a JDBC connection and one statement from the jdbc.* entries, and query uses them. query
 * limits rows to those submitted and completed inside a start/end window, then runs the SQL set
 * chosen by the case-insensitive "query" entry. It copies the figures into an in-memory result
 * set. The connection, statement and result set stay in fields until releaseResultSet closes them.
 */
package jet.server.profiling.jreport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.db.Connector;
import jet.server.db.adapter.DBAdapter;
import jet.server.db.adapter.DBFactory;
import jet.server.db.core.ConnectorManager;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.MemResultSet;
import jet.server.log.ServiceLogger;

/**
 * Keeps per-request state in instance fields, so each getResultSet call should be matched by a
 * releaseResultSet call on the same object before the next one.
 */
public class UDS4RptProfile implements JRUserDataSource {

	/**
	 * Obtained from ConnectorManager in getResultSet; it supplies the connection and is passed to
	 * DBFactory to build the adapter.
	 */
	private Connector connector;
	/**
	 * Used by query to render the window timestamps as SQL literals in the text of the common
	 * WHERE clause.
	 */
	private DBAdapter dbAdapter;
	/**
	 * These three are opened in getResultSet and closed in releaseResultSet; resultSet ends up
	 * holding the in-memory result built by query, not a driver cursor.
	 */
	private Connection connection = null;
	private Statement statement = null;
	private ResultSet resultSet = null;
	/**
	 * Parses start.time and end.time at minute precision (year-month-day hour:minute, no seconds);
	 * SimpleDateFormat is not thread-safe, so this instance must not be shared across threads.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");


	/**
	 * 释放结果集
	 */
	public void releaseResultSet() throws JRUserDataSourceException {
		// Closes in reverse order of opening (result set, statement, connection). Each close
		// failure is logged at level 3 and swallowed so the later closes still run, and each field
		// is set to null so a second call does nothing.
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
		}
		resultSet = null;

		if (statement != null) {
			try {
				statement.close();
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
		}
		statement = null;

		if (connection != null) {
			try {
				connection.close();
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
		}
		connection = null;

	}

	/**
	 * 获取结果集
	 */
	public ResultSet getResultSet(String userParams) throws JRUserDataSourceException {
		// 解析参数
		Properties params = parseParams(userParams);

		// Missing keys give null here; all four go straight to the connector manager.
		String jdbcDriver = params.getProperty("jdbc.driver");
		String jdbcUrl    = params.getProperty("jdbc.url");
		String jdbcUser   = params.getProperty("jdbc.user");
		String jdbcPWD    = params.getProperty("jdbc.password");

		connector = ConnectorManager.newInstance().getConnector(jdbcDriver, jdbcUrl, jdbcUser, jdbcPWD);

		try {
			// An adapter that cannot be instantiated is reported as a JRUserDataSourceException
			// carrying only the original message.
			dbAdapter = DBFactory.create(connector);	// 适配器工厂返回
		} catch (InstantiationException e) {
			throw new JRUserDataSourceException(e.getMessage());
		}

		try {
			// This connection and the single statement created from it serve every SQL query of
			// the request, including the setMaxRows limit the top-N branches place on it.
			connection = connector.getConnection(10000L);
			statement = connection.createStatement();
			// With escape processing on, JDBC escape syntax in the generated SQL is translated by
			// the driver before execution.
			statement.setEscapeProcessing(true);

			// Null when the query name matches no branch; in that case the caller receives null.
			resultSet = query(params);

		} catch (Exception ex) {
			// Any failure while connecting or querying, including a bad date or number in the
			// parameters, is logged, everything opened so far is closed, and the failure is
			// rethrown with its message only.
			ServiceLogger.logError(ex);
			releaseResultSet();
			throw new JRUserDataSourceException(ex.getMessage());
		} finally {
			// Runs after success and after failure alike: a connection not in auto-commit mode is
			// committed so the read transaction ends; errors here are logged at level 3 and not
			// thrown.
			try {
				// 若连接未自动提交，则提交
				if (!connection.getAutoCommit()) {
					connection.commit();
				}
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
		}

		// The connection stays open after returning; releaseResultSet closes it.
		return resultSet;
	}

	/**
	 * 解析参数信息
	 */
	private static Properties parseParams(String userParams) {
		// Splits at every "&", then each piece at its first "=". Example:
		// "query=QueryStat&top.n=5" gives query=QueryStat and top.n=5.
		List<String> list = new ArrayList<String>(16);
		Properties props = new Properties();

		int start = 0;
		int end = 0;

		// Each pass takes the text between the previous "&" and the next one, so "a=1&&b=2" yields
		// the pieces "a=1", "" and "b=2".
		while ((end = userParams.indexOf("&", start)) != -1) {
			list.add(userParams.substring(start, end));
			start = end + 1;
		}
		// Adds the text after the last "&", or the whole string when there is none; a trailing "&"
		// adds an empty piece.
		list.add(userParams.substring(start));

		for (int i = 0; i < list.size(); i++) {
			String param = list.get(i);
			
			// Pieces without "=" (including empty ones) are dropped; only the first "=" splits, so
			// "a=b=c" gives name a and value "b=c". Values are not URL-decoded, and a repeated
			// name keeps its last value.
			int index = param.indexOf("=");
			if (index != -1) {
				String name = param.substring(0, index);
				String value = param.substring(index + 1);
				props.setProperty(name, value);
			}
		}

		return props;
	}
	
	/**
	 * 执行查询
	 */
	private ResultSet query(Properties params) throws Exception {
		ResultSet rs = null;

		// Compared case-insensitively against six names below; an unmatched name falls through to
		// return null.
		String query = params.getProperty("query");

		// 初始参数信息
		Timestamp startTimestamp = new Timestamp(dateFormat.parse(params.getProperty("start.time")).getTime());
		// A string that does not match the minute pattern throws ParseException, which
		// getResultSet turns into a JRUserDataSourceException.
		Timestamp endTimestamp = new Timestamp(dateFormat.parse(params.getProperty("end.time")).getTime());
		
		// 生成公共条件
		StringBuffer sqlBuffer = new StringBuffer();
		// Requires submit time at or after the start and complete time at or before the end, so a
		// task counts only when it lies wholly inside the window. The clause starts with a space
		// so it can follow "FROM TASKCONTEXT_2" directly.
		sqlBuffer.append(" WHERE TASKCONTEXT_2.TS_TSK_SUBMIT >= ").append(dbAdapter.formatValue(startTimestamp))
		         .append(" AND TASKCONTEXT_2.TS_TSK_COMPLETE <= ").append(dbAdapter.formatValue(endTimestamp));
		// Kept as a string because every branch appends it, some several times, while the buffer
		// itself is cleared and reused for the branch's own SQL.
		String commonCondition = sqlBuffer.substring(0);	// 公共的where条件
		sqlBuffer.delete(0, sqlBuffer.length());	// 清空

		// Builds a single output row of 30 columns: 21 aggregates from one query, six per-type
		// counts from six further queries, and three sums of those counts.
		if(query.equalsIgnoreCase("QueryStat")){
			sqlBuffer.append(
				"SELECT " +
				" COUNT(ID) AS " + NC_TSK_TOTALS + "," +
				"SUM(VI_TSK_STATUS) AS " + NC_TSK_SUCCESSFUL + "," +
				"SUM(VI_TSK_TYPE) AS " + NC_TSK_SCHEDULE + "," +
				"SUM(TC_TSK_TOTAL) AS " + SUM_TSKTIME_TOTAL + "," +
				"MAX(TC_TSK_TOTAL) AS " + MAX_TSKTIME_TOTAL + "," +
				"MIN(TC_TSK_TOTAL) AS " + MIN_TSKTIME_TOTAL + "," +
				"SUM(NC_RPT_FORMATS*NC_RPT_PAGES) AS " + SUM_PGS_TOTALS + "," +
				"MAX(NC_RPT_FORMATS*NC_RPT_PAGES) AS " + MAX_PGS_TOTALS + "," +
				"MIN(NC_RPT_FORMATS*NC_RPT_PAGES) AS " + MIN_PGS_TOTALS + "," +
				"SUM(TC_ENG_TOTAL) AS " + SUM_ENGTIME_TOTAL + "," +
				"MAX(TC_ENG_TOTAL) AS " + MAX_ENGTIME + "," +
				"MIN(TC_ENG_TOTAL) AS " + MIN_ENGTIME + "," +
				"SUM(TC_TSK_WAITED) AS " + SUM_TSKTIME_WAITED + "," +
				"MAX(TC_TSK_WAITED) AS " + MAX_TSKTIME_WAITED + "," +
				"MIN(TC_TSK_WAITED) AS " + MIN_TSKTIME_WAITED + "," +
				"SUM(NC_ENG_CONCURRENT) AS " + SUM_ENG_CONCURRENT + "," +
				"MAX(NC_ENG_CONCURRENT) AS " + MAX_ENG_CONCURRENT + "," +
				"MIN(NC_ENG_CONCURRENT) AS " + MIN_ENG_CONCURRENT + "," +
				"SUM(NC_QUE_LENGTH) AS " + SUM_QUE_LENGTH + "," +
				"MAX(NC_QUE_LENGTH) AS " + MAX_QUE_LENGTH + "," +
				"MIN(NC_QUE_LENGTH) AS " + MIN_QUE_LENGTH +
				" FROM TASKCONTEXT_2"
			);
			sqlBuffer.append(commonCondition);
			// The QueryStat aggregates count the finished tasks, succeeded (status 1) and failed
			// (status 0), so NC_TSK_SUCCESSFUL, being SUM(VI_TSK_STATUS), counts the succeeded
			// ones; running tasks (status 2) have no complete time yet and are left out.
			sqlBuffer.append(" AND VI_tsk_status IN (0, 1)");
			// All queries in this branch run on the shared statement; JDBC closes a statement's
			// previous result set when it executes the next query.
			rs = statement.executeQuery(sqlBuffer.toString());

			// Indexes 0–20 match the aggregate SELECT list in order, 21–26 the per-type counts,
			// and 27–29 the totals; the same index is used in fieldValues.
			Field[] fields = new Field[30];
			fields[0] = new FieldImpl(NC_TSK_TOTALS, JDBCType.INTEGER, 0, 0);
			fields[1] = new FieldImpl(NC_TSK_SUCCESSFUL, JDBCType.INTEGER, 0, 0);
			fields[2] = new FieldImpl(NC_TSK_SCHEDULE, JDBCType.INTEGER, 0, 0);
			fields[3] = new FieldImpl(SUM_TSKTIME_TOTAL, JDBCType.BIGINT, 0, 0);
			fields[4] = new FieldImpl(MAX_TSKTIME_TOTAL, JDBCType.BIGINT, 0, 0);
			fields[5] = new FieldImpl(MIN_TSKTIME_TOTAL, JDBCType.BIGINT, 0, 0);
			fields[6] = new FieldImpl(SUM_PGS_TOTALS, JDBCType.BIGINT, 0, 0);
			fields[7] = new FieldImpl(MAX_PGS_TOTALS, JDBCType.BIGINT, 0, 0);
			fields[8] = new FieldImpl(MIN_PGS_TOTALS, JDBCType.BIGINT, 0, 0);
			fields[9] = new FieldImpl(SUM_ENGTIME_TOTAL, JDBCType.BIGINT, 0, 0);
			fields[10] = new FieldImpl(MAX_ENGTIME, JDBCType.BIGINT, 0, 0);
			fields[11] = new FieldImpl(MIN_ENGTIME, JDBCType.BIGINT, 0, 0);
			fields[12] = new FieldImpl(SUM_TSKTIME_WAITED, JDBCType.BIGINT, 0, 0);
			fields[13] = new FieldImpl(MAX_TSKTIME_WAITED, JDBCType.BIGINT, 0, 0);
			fields[14] = new FieldImpl(MIN_TSKTIME_WAITED, JDBCType.BIGINT, 0, 0);
			fields[15] = new FieldImpl(SUM_ENG_CONCURRENT, JDBCType.BIGINT, 0, 0);
			fields[16] = new FieldImpl(MAX_ENG_CONCURRENT, JDBCType.BIGINT, 0, 0);
			fields[17] = new FieldImpl(MIN_ENG_CONCURRENT, JDBCType.BIGINT, 0, 0);
			fields[18] = new FieldImpl(SUM_QUE_LENGTH, JDBCType.BIGINT, 0, 0);
			fields[19] = new FieldImpl(MAX_QUE_LENGTH, JDBCType.BIGINT, 0, 0);
			fields[20] = new FieldImpl(MIN_QUE_LENGTH, JDBCType.BIGINT, 0, 0);

			fields[21] = new FieldImpl(DHTML_TOTAL, JDBCType.BIGINT, 0, 0);
			fields[22] = new FieldImpl(RUNNING_DHTML, JDBCType.BIGINT, 0, 0);
			fields[23] = new FieldImpl(FAILED_DHTML, JDBCType.BIGINT, 0, 0);
			
			fields[24] = new FieldImpl(NONDHTML_TOTAL, JDBCType.BIGINT, 0, 0);
			fields[25] = new FieldImpl(RUNNING_NONDHTML, JDBCType.BIGINT, 0, 0);
			fields[26] = new FieldImpl(FAILED_NONDHTML, JDBCType.BIGINT, 0, 0);
			
			fields[27] = new FieldImpl(TASK_TOTAL, JDBCType.BIGINT, 0, 0);
			fields[28] = new FieldImpl(RUNNING_TASKS, JDBCType.BIGINT, 0, 0);
			fields[29] = new FieldImpl(FAILED_TASKS, JDBCType.BIGINT, 0, 0);

			FieldValue fieldValues[] = new FieldValue[30];
			// An aggregate query without GROUP BY returns one row even when no task matches: COUNT
			// gives 0 and SUM, MAX and MIN give SQL NULL, which getInt and getLong read as 0.
			if (rs.next()) {
				fieldValues[0] = fields[0].createFieldValue();
				fieldValues[0].setValue(new Integer(rs.getInt(NC_TSK_TOTALS)));
				
				fieldValues[1] = fields[1].createFieldValue();
				fieldValues[1].setValue(new Integer(rs.getInt(NC_TSK_SUCCESSFUL)));
				
				fieldValues[2] = fields[2].createFieldValue();
				fieldValues[2].setValue(new Integer(rs.getInt(NC_TSK_SCHEDULE)));
				
				fieldValues[3] = fields[3].createFieldValue();
				fieldValues[3].setValue(new Long(rs.getLong(SUM_TSKTIME_TOTAL)));
				
				fieldValues[4] = fields[4].createFieldValue();
				fieldValues[4].setValue(new Long(rs.getLong(MAX_TSKTIME_TOTAL)));
				
				fieldValues[5] = fields[5].createFieldValue();
				fieldValues[5].setValue(new Long(rs.getLong(MIN_TSKTIME_TOTAL)));
				
				fieldValues[6] = fields[6].createFieldValue();
				fieldValues[6].setValue(new Long(rs.getLong(SUM_PGS_TOTALS)));
				
				fieldValues[7] = fields[7].createFieldValue();
				fieldValues[7].setValue(new Long(rs.getLong(MAX_PGS_TOTALS)));
				
				fieldValues[8] = fields[8].createFieldValue();
				fieldValues[8].setValue(new Long(rs.getLong(MIN_PGS_TOTALS)));
				
				fieldValues[9] = fields[9].createFieldValue();
				fieldValues[9].setValue(new Long(rs.getLong(SUM_ENGTIME_TOTAL)));
				
				fieldValues[10] = fields[10].createFieldValue();
				fieldValues[10].setValue(new Long(rs.getLong(MAX_ENGTIME)));
				
				fieldValues[11] = fields[11].createFieldValue();
				fieldValues[11].setValue(new Long(rs.getLong(MIN_ENGTIME)));
				
				fieldValues[12] = fields[12].createFieldValue();
				fieldValues[12].setValue(new Long(rs.getLong(SUM_TSKTIME_WAITED)));
				
				fieldValues[13] = fields[13].createFieldValue();
				fieldValues[13].setValue(new Long(rs.getLong(MAX_TSKTIME_WAITED)));
				
				fieldValues[14] = fields[14].createFieldValue();
				fieldValues[14].setValue(new Long(rs.getLong(MIN_TSKTIME_WAITED)));
				
				fieldValues[15] = fields[15].createFieldValue();
				fieldValues[15].setValue(new Long(rs.getLong(SUM_ENG_CONCURRENT)));
				
				fieldValues[16] = fields[16].createFieldValue();
				fieldValues[16].setValue(new Long(rs.getLong(MAX_ENG_CONCURRENT)));
				
				fieldValues[17] = fields[17].createFieldValue();
				fieldValues[17].setValue(new Long(rs.getLong(MIN_ENG_CONCURRENT)));
				
				fieldValues[18] = fields[18].createFieldValue();
				fieldValues[18].setValue(new Long(rs.getLong(SUM_QUE_LENGTH)));
				
				fieldValues[19] = fields[19].createFieldValue();
				fieldValues[19].setValue(new Long(rs.getLong(MAX_QUE_LENGTH)));
				
				fieldValues[20] = fields[20].createFieldValue();
				fieldValues[20].setValue(new Long(rs.getLong(MIN_QUE_LENGTH)));
				
				// Only this result set is closed inside the if; the later ones are closed after
				// each if.
				rs.close();
			}
			
			//DHTML_TOTAL  RUNNING_DHTML  FAILED_DHTML
			sqlBuffer.delete(0, sqlBuffer.length());
			// Each of the six counts filters on a status code (1, 2 or 0) and a Task_type of
			// exactly 'DHTML' or 'Non-DHTML'; the labels are compared as literals.
			sqlBuffer.append("SELECT COUNT(ID) AS " + DHTML_TOTAL + " FROM TASKCONTEXT_2 ");
			sqlBuffer.append(commonCondition);
			sqlBuffer.append(" AND VI_tsk_status = 1 AND Task_type = 'DHTML'");
			rs = statement.executeQuery(sqlBuffer.toString());
			// The counts are also kept in locals so the totals at 27–29 can be added without
			// reading back from fieldValues; each stays 0 when its query returns no row.
			long totalDHTml =0;
			if(rs.next()) {
				fieldValues[21] = fields[21].createFieldValue();
				totalDHTml = rs.getLong(DHTML_TOTAL);
				fieldValues[21].setValue(new Long(totalDHTml));
			}
			rs.close();
			// 清空
			sqlBuffer.delete(0, sqlBuffer.length());
			sqlBuffer.append("SELECT COUNT(ID) AS " + RUNNING_DHTML + " FROM TASKCONTEXT_2 ");
			sqlBuffer.append(commonCondition);
			sqlBuffer.append(" AND VI_tsk_status = 2 AND Task_type = 'DHTML'");
			rs = statement.executeQuery(sqlBuffer.toString());
			long runningDHTML =0;
			if(rs.next()) {
				fieldValues[22] = fields[22].createFieldValue();
				runningDHTML = rs.getLong(RUNNING_DHTML);
				fieldValues[22].setValue(new Long(runningDHTML));
			}
			rs.close();
			// 清空
			sqlBuffer.delete(0, sqlBuffer.length());
			sqlBuffer.append("SELECT COUNT(ID) AS " + FAILED_DHTML + " FROM TASKCONTEXT_2 ");
			sqlBuffer.append(commonCondition);
			sqlBuffer.append(" AND VI_tsk_status = 0 AND Task_type = 'DHTML'");
			rs = statement.executeQuery(sqlBuffer.toString());
			long failedDHTML = 0;
			if(rs.next()) {
				fieldValues[23] = fields[23].createFieldValue();
				failedDHTML = rs.getLong(FAILED_DHTML);
				fieldValues[23].setValue(new Long(failedDHTML));
			}
			rs.close();
			
			//NONDHTML_TOTAL  RUNNING_NONDHTML FAILED_NONDHTML
			sqlBuffer.delete(0, sqlBuffer.length());
			sqlBuffer.append("SELECT COUNT(ID) AS " + NONDHTML_TOTAL + " FROM TASKCONTEXT_2 ");
			sqlBuffer.append(commonCondition);
			sqlBuffer.append(" AND VI_tsk_status = 1 AND Task_type = 'Non-DHTML'");
			rs = statement.executeQuery(sqlBuffer.toString());
			long totalNonDHtml = 0;
			if(rs.next()) {
				fieldValues[24] = fields[24].createFieldValue();
				totalNonDHtml = rs.getLong(NONDHTML_TOTAL);
				fieldValues[24].setValue(new Long(totalNonDHtml));
			}
			rs.close();
			
			// 清空
			sqlBuffer.delete(0, sqlBuffer.length());
			sqlBuffer.append("SELECT COUNT(ID) AS " + RUNNING_NONDHTML + " FROM TASKCONTEXT_2 ");
			sqlBuffer.append(commonCondition);
			sqlBuffer.append(" AND VI_tsk_status = 2 AND Task_type = 'Non-DHTML'");
			rs = statement.executeQuery(sqlBuffer.toString());
			long runningNonDHTML = 0;
			if(rs.next()) {
				fieldValues[25] = fields[25].createFieldValue();
				runningNonDHTML = rs.getLong(RUNNING_NONDHTML);
				fieldValues[25].setValue(new Long(runningNonDHTML));
			}
			rs.close();
			// 清空
			sqlBuffer.delete(0, sqlBuffer.length());
			sqlBuffer.append("SELECT COUNT(ID) AS " + FAILED_NONDHTML + " FROM TASKCONTEXT_2 ");
			sqlBuffer.append(commonCondition);
			sqlBuffer.append(" AND VI_tsk_status = 0 AND Task_type = 'Non-DHTML'");
			rs = statement.executeQuery(sqlBuffer.toString());
			long failedNonDHTML = 0;
			if(rs.next()) {
				fieldValues[26] = fields[26].createFieldValue();
				failedNonDHTML = rs.getLong(FAILED_NONDHTML);
				fieldValues[26].setValue(new Long(failedNonDHTML));
			}
			rs.close();
			
			//TASK_TOTAL RUNNING_TASKS FAILED_TASKS
			fieldValues[27] = fields[27].createFieldValue();
			// Sums the two type-level counts. Example: 40 DHTML plus 25 Non-DHTML gives TASK_TOTAL
			// 65; rows with any other Task_type are in neither figure.
			fieldValues[27].setValue(new Long(totalDHTml + totalNonDHtml));
			
			fieldValues[28] = fields[28].createFieldValue();
			fieldValues[28].setValue(new Long(runningDHTML + runningNonDHTML));
			
			fieldValues[29] = fields[29].createFieldValue();
			fieldValues[29].setValue(new Long(failedDHTML + failedNonDHTML ));
			
			
			// The in-memory result is stored in the field so releaseResultSet can close it later.
			resultSet = new MemResultSet(fields);
			((MemResultSet)resultSet).insertRow(fieldValues);
			return resultSet;
			
		}else if(query.equalsIgnoreCase("GroupOfTskTime")){
			// 通过分组统计获取任务的时间列表
			String sql;
			
			// Returns one labelled row per time component, each summing one column over the same
			// window. UNION ALL keeps all three rows as they are; without ORDER BY, SQL does not
			// fix their order.
			sqlBuffer.append(" SELECT 'Time Cost for Waiting' AS ITEM_NAME, SUM(TC_TSK_WAITED) AS ITEM_VALUE ")
			         .append(" FROM TASKCONTEXT_2").append(commonCondition)
			         .append(" UNION ALL")
			         .append(" SELECT 'Running Time' AS ITEM_NAME, SUM(TC_ENG_TOTAL) AS ITEM_VALUE ")
			         .append(" FROM TASKCONTEXT_2").append(commonCondition)
			         .append(" UNION ALL")
			         .append(" SELECT 'Other' AS ITEM_NAME, SUM(TC_TSK_OTHER) AS ITEM_VALUE ")
			         .append(" FROM TASKCONTEXT_2").append(commonCondition);
			sql = sqlBuffer.toString();
			rs = statement.executeQuery(sql);

			Field[] fields = new Field[2];
			// Width 32 covers the three fixed labels used in this union.
			fields[0] = new FieldImpl("ITEM_NAME", JDBCType.VARCHAR, 32, 0);
			fields[1] = new FieldImpl("ITEM_VALUE", JDBCType.BIGINT, 0, 0);

			resultSet = new MemResultSet(fields);
			while (rs.next()) {
				FieldValue fieldValues[] = new FieldValue[2];
				fieldValues[0] = fields[0].createFieldValue();
				fieldValues[1] = fields[1].createFieldValue();

				fieldValues[0].setValue(rs.getString("ITEM_NAME"));
				// A NULL sum, when no task matches, is read as 0, so each label still gets a row.
				fieldValues[1].setValue(new Long(rs.getLong("ITEM_VALUE")));
				((MemResultSet)resultSet).insertRow(fieldValues);
			}
			rs.close();

			return resultSet;
		}else if(query.equalsIgnoreCase("GroupOfEngTime")){
			// 通过分组统计获取引擎的时间列表
			String sql;

			// Same three-row pattern as GroupOfTskTime, over the engine's load, export and other
			// time columns.
			sqlBuffer.append(" SELECT 'Loading Time' AS ITEM_NAME, SUM(TC_ENG_LOAD) AS ITEM_VALUE ")
			         .append(" FROM TASKCONTEXT_2").append(commonCondition)
			         .append(" UNION ALL")
			         .append(" SELECT 'Exporting Time' AS ITEM_NAME, SUM(TC_ENG_EXPORT) AS ITEM_VALUE ")
			         .append(" FROM TASKCONTEXT_2").append(commonCondition)
			         .append(" UNION ALL")
			         .append(" SELECT 'Other' AS ITEM_NAME, SUM(TC_ENG_OTHER) AS ITEM_VALUE ")
			         .append(" FROM TASKCONTEXT_2").append(commonCondition);
			sql = sqlBuffer.toString();
			rs = statement.executeQuery(sql);

			Field[] fields = new Field[2];
			fields[0] = new FieldImpl("ITEM_NAME", JDBCType.VARCHAR, 32, 0);
			fields[1] = new FieldImpl("ITEM_VALUE", JDBCType.BIGINT, 0, 0);

			resultSet = new MemResultSet(fields);
			while (rs.next()) {
				FieldValue fieldValues[] = new FieldValue[2];
				fieldValues[0] = fields[0].createFieldValue();
				fieldValues[1] = fields[1].createFieldValue();

				fieldValues[0].setValue(rs.getString("ITEM_NAME"));
				fieldValues[1].setValue(new Long(rs.getLong("ITEM_VALUE")));
				((MemResultSet)resultSet).insertRow(fieldValues);
			}
			rs.close();

			return resultSet;
		}else if (query.equalsIgnoreCase("DistOfTasks")) {
			// 按引擎耗时分段统计任务数
			int bucketCount = 10;
			int bucketWidth; // 每个桶的宽度
			String sql;

			// The first query only finds the range of TC_ENG_TOTAL in the window. It always
			// returns one row, and with no matching tasks both values read as 0.
			sqlBuffer.append("SELECT MAX(TC_ENG_TOTAL) AS MAX_ENGTIME, ")
			         .append(" MIN(TC_ENG_TOTAL) AS MIN_ENGTIME")
			         .append(" FROM TASKCONTEXT_2").append(commonCondition);

			sql = sqlBuffer.toString();
			rs = statement.executeQuery(sql);
			rs.next();

			long maxValue = rs.getLong("MAX_ENGTIME");
			long minValue = rs.getLong("MIN_ENGTIME");
			// Divides by bucketCount - 1, so the nine gaps span MIN to MAX and the tenth bucket
			// starts at MAX. Example: min 1000, max 10000 gives width 1000 and starts 1000, 2000 …
			// 10000. The long difference is cast to int, and a spread under 9 gives width 0, so
			// only the last bucket counts tasks, those equal to its start.
			bucketWidth = (int)((maxValue - minValue) / (bucketCount - 1));

			long[] bucketAbscissa = new long[bucketCount]; // 每个桶的起始值
			int[] bucketOrdinal = new int[bucketCount];
			for(int i = 0; i < bucketCount; i++) {
				// Bucket i starts at min + i × width; with min 1000 and width 1000, bucket 3
				// starts at 4000.
				bucketAbscissa[i] = minValue + i * bucketWidth;
				
				sqlBuffer.delete(0, sqlBuffer.length());
				sqlBuffer.append("SELECT COUNT(ID) AS NC_TSK_INRANGE ");
				sqlBuffer.append(" FROM TASKCONTEXT_2").append(commonCondition);
				// Each bucket includes its start and excludes its end, except the last, which
				// includes both. With width 1000, a task at 2000 falls only in [2000,3000).
				sqlBuffer.append(" AND TC_ENG_TOTAL >= ").append(bucketAbscissa[i])
				         .append(i < bucketCount - 1 ? " AND TC_ENG_TOTAL < " : " AND TC_ENG_TOTAL <= ")
				         .append(bucketAbscissa[i] + bucketWidth);

				// One COUNT query per bucket, so this branch issues ten queries after the range
				// query.
				rs = statement.executeQuery(sqlBuffer.substring(0));
				rs.next();
				// Each row read is the bucket's task count; the result sets in this loop are
				// replaced by the next execution, and the last one is closed after the loop.
				bucketOrdinal[i] = rs.getInt("NC_TSK_INRANGE");
			}
			rs.close();
			
			Field[] fields = new Field[2];
			fields[0] = new FieldImpl("ENG_TIME", JDBCType.DOUBLE, 0, 0);
			fields[1] = new FieldImpl("RPT_COUNT", JDBCType.INTEGER, 0, 0);

			resultSet = new MemResultSet(fields);
			for(int i = 0; i < bucketCount; i++) {
				FieldValue fieldValues[] = new FieldValue[2];
				fieldValues[0] = fields[0].createFieldValue();
				fieldValues[1] = fields[1].createFieldValue();

				// The bucket start is divided by 1000 as a float. For example, a start of 2500
				// becomes 2.5.
				fieldValues[0].setValue(new Double(bucketAbscissa[i] / 1000f));
				fieldValues[1].setValue(new Integer(bucketOrdinal[i]));
				((MemResultSet)resultSet).insertRow(fieldValues);
			}
			return resultSet;
		}else if (query.equalsIgnoreCase("QueryTopNFreq")) {
			// 获取访问排名
			sqlBuffer.append(" SELECT");
			// Groups the window's rows by report name and counts them, busiest first; names tied
			// at the cut-off place fall either side of it in whatever order the database returns
			// them.
			sqlBuffer.append(" TASKCONTEXT_2.VS_RPT_NAME");
			sqlBuffer.append(",COUNT(TASKCONTEXT_2.ID) AS ACCESSCOUNT");
			sqlBuffer.append(" FROM TASKCONTEXT_2").append(commonCondition);
			sqlBuffer.append(" GROUP BY TASKCONTEXT_2.VS_RPT_NAME");

			// 根据不同的数据库设置适当的sql语句
			if("jet.server.db.adapter.AccessDriver".equals(params.getProperty("jdbc.driver"))) { //access不能用字段取别名[ACCESSCOUNT]进行排序
				// Orders by the expression rather than the alias when the configured driver is the
				// Access adapter class.
				sqlBuffer.append(" ORDER BY COUNT(TASKCONTEXT_2.ID) DESC");
			} else {
				sqlBuffer.append(" ORDER BY ACCESSCOUNT DESC");
			}
			// top.n defaults to 10 here. setMaxRows caps how many rows the driver returns, and the
			// cap stays on the shared statement for any later query in this request.
			int topN = Integer.parseInt(params.getProperty("top.n", "10"));
			statement.setMaxRows(topN);
			String sql = sqlBuffer.toString();

			rs = statement.executeQuery(sql);

			Field[] fields = new Field[2];
			fields[0] = new FieldImpl("REPORT", JDBCType.VARCHAR, 254, 0);
			fields[1] = new FieldImpl("ACCESSCOUNT", JDBCType.INTEGER, 0, 0);

			resultSet = new MemResultSet(fields);	
			while (rs.next()) {
				FieldValue fieldValues[] = new FieldValue[2];
				fieldValues[0] = fields[0].createFieldValue();
				// getObject passes the driver's own value types through, so the Java type of
				// ACCESSCOUNT depends on the database.
				fieldValues[0].setValue(rs.getObject("VS_RPT_NAME"));
				fieldValues[1] = fields[1].createFieldValue();
				fieldValues[1].setValue(rs.getObject("ACCESSCOUNT"));
				((MemResultSet)resultSet).insertRow(fieldValues);
			}
			rs.close();
			return resultSet;
		}else if (query.equalsIgnoreCase("ProportionOfFreq")) {
			// 统计时间段内任务的总数和排名[1,N]的任务数，得出排名[N+1,]的任务数

			// 获取总数
   		   sqlBuffer.append(" SELECT COUNT(ID) AS COUNT_TOTAL ")
			         .append(" FROM TASKCONTEXT_2").append(commonCondition);
  		   // The total is read before countTopNAccesses sets setMaxRows on the shared statement,
  		   // so this count is taken with no row cap.
  		   rs = statement.executeQuery(sqlBuffer.toString());
		   rs.next();
		   int totalCount = rs.getInt("COUNT_TOTAL");
		   rs.close();
			
			// 获取任务数top N 
			int topCount = countTopNAccesses(commonCondition, params);

			// top.n has no default in this branch: without it Integer.parseInt throws
			// NumberFormatException, which getResultSet reports as a JRUserDataSourceException.
			int topN = Integer.parseInt(params.getProperty("top.n"));
			Field[] fields = new Field[2];
			fields[0] = new FieldImpl("ITEM_NAME", JDBCType.VARCHAR, 16, 0);
			fields[1] = new FieldImpl("ITEM_VALUE", JDBCType.INTEGER, 0, 0);

			resultSet = new MemResultSet(fields);
			FieldValue fieldValues[] = new FieldValue[2];
			fieldValues[0] = fields[0].createFieldValue();
			fieldValues[0].setValue("Top " + topN);
			fieldValues[1] = fields[1].createFieldValue();
			fieldValues[1].setValue(new Integer(topCount));
			((MemResultSet)resultSet).insertRow(fieldValues);

			FieldValue fieldValues2[] = new FieldValue[2];
			fieldValues2[0] = fields[0].createFieldValue();
			fieldValues2[0].setValue("Other");
			fieldValues2[1] = fields[1].createFieldValue();
			// Other = total − top-N sum. Example: 120 tasks with the top 5 reports at 90 gives
			// Other 30. A top.n of 0 means no row limit in JDBC, so every report is summed and
			// Other becomes 0.
			fieldValues2[1].setValue(new Integer(totalCount - topCount));
			((MemResultSet)resultSet).insertRow(fieldValues2);
			return resultSet;
		}
		// Reached only for a query name none of the branches matched.
		return null;
	}

	/**
	 * 统计指定条件下的排名[1,N]的任务数
	 */
	private int countTopNAccesses(String commonCondition, Properties params) throws Exception {
		// Repeats the QueryTopNFreq grouping and ordering, but returns just the sum of the counts
		// of the rows the row cap lets through.
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append(" SELECT");
		sqlBuffer.append(" TASKCONTEXT_2.VS_RPT_NAME");
		sqlBuffer.append(",COUNT(TASKCONTEXT_2.ID) AS ACCESSCOUNT");
		sqlBuffer.append(" FROM TASKCONTEXT_2").append(commonCondition);
		sqlBuffer.append(" GROUP BY TASKCONTEXT_2.VS_RPT_NAME");

		// 根据不同的数据库设置适当的sql语句
		if("jet.server.db.adapter.AccessDriver".equals(params.getProperty("jdbc.driver"))) { //access不能用字段取别名[ACCESSCOUNT]进行排序
			sqlBuffer.append(" ORDER BY COUNT(TASKCONTEXT_2.ID) DESC");
		} else {
			sqlBuffer.append(" ORDER BY ACCESSCOUNT DESC");
		}

		// 只取前N条数据
		int topN = Integer.parseInt(params.getProperty("top.n"));
		// Caps the rows on the shared statement itself, so the cap also applies to later queries
		// run on it.
		statement.setMaxRows(topN);

		String sql = sqlBuffer.toString();
		ResultSet rs = statement.executeQuery(sql);
		int result = 0;
		while (rs.next()) {
			// Adding up each report's count gives the number of tasks in the window that belong to
			// the N busiest reports.
			result += rs.getInt("ACCESSCOUNT");
		}
		return result;
	}

	/**
	 * Each name is used as the SQL alias, as the column name read back from the JDBC result, and
	 * as the in-memory field name, so renaming one changes the report's column name.
	 */
	private static final String NC_TSK_TOTALS      = "NC_TSK_TOTALS";
	private static final String NC_TSK_SUCCESSFUL  = "NC_TSK_SUCCESSFUL";
	private static final String NC_TSK_SCHEDULE    = "NC_TSK_SCHEDULE";
	private static final String SUM_TSKTIME_TOTAL  = "SUM_TSKTIME_TOTAL";
	private static final String MAX_TSKTIME_TOTAL  = "MAX_TSKTIME_TOTAL";
	private static final String MIN_TSKTIME_TOTAL  = "MIN_TSKTIME_TOTAL";
	private static final String SUM_PGS_TOTALS     = "SUM_PGS_TOTALS";
	private static final String MAX_PGS_TOTALS     = "MAX_PGS_TOTALS";
	private static final String MIN_PGS_TOTALS     = "MIN_PGS_TOTALS";
	private static final String SUM_ENGTIME_TOTAL  = "SUM_ENGTIME_TOTAL";
	private static final String MAX_ENGTIME        = "MAX_ENGTIME";
	private static final String MIN_ENGTIME        = "MIN_ENGTIME";
	private static final String SUM_TSKTIME_WAITED = "SUM_TSKTIME_WAITED";
	private static final String MAX_TSKTIME_WAITED = "MAX_TSKTIME_WAITED";
	private static final String MIN_TSKTIME_WAITED = "MIN_TSKTIME_WAITED";
	private static final String SUM_ENG_CONCURRENT = "SUM_ENG_CONCURRENT";
	private static final String MAX_ENG_CONCURRENT = "MAX_ENG_CONCURRENT";
	private static final String MIN_ENG_CONCURRENT = "MIN_ENG_CONCURRENT";
	private static final String SUM_QUE_LENGTH     = "SUM_QUE_LENGTH";
	private static final String MAX_QUE_LENGTH     = "MAX_QUE_LENGTH";
	private static final String MIN_QUE_LENGTH     = "MIN_QUE_LENGTH";
	
	/**
	 * Names for the fields computed from the per-type count queries rather than from the aggregate
	 * SELECT.
	 */
	private static final String TASK_TOTAL         = "TASK_TOTAL";
	private static final String RUNNING_TASKS      = "RUNNING_TASKS";
	private static final String FAILED_TASKS       = "FAILED_TASKS";
	private static final String DHTML_TOTAL        = "DHTML_TOTAL";
	private static final String RUNNING_DHTML      = "RUNNING_DHTML";
	private static final String FAILED_DHTML       = "FAILED_DHTML";
	private static final String NONDHTML_TOTAL     = "NONDHTML_TOTAL";
	private static final String RUNNING_NONDHTML   = "RUNNING_NONDHTML";
	private static final String FAILED_NONDHTML    = "FAILED_NONDHTML";
	
	
	/**
	 * Holds the same aggregate SELECT list that the QueryStat branch builds inline, ending at FROM
	 * TASKCONTEXT_2 with no WHERE clause.
	 */
	private static final String STAT_QUERY =
	"SELECT " +
	" COUNT(ID) AS " + NC_TSK_TOTALS + "," +
	"SUM(VI_TSK_STATUS) AS " + NC_TSK_SUCCESSFUL + "," +
	"SUM(VI_TSK_TYPE) AS " + NC_TSK_SCHEDULE + "," +
	"SUM(TC_TSK_TOTAL) AS " + SUM_TSKTIME_TOTAL + "," +
	"MAX(TC_TSK_TOTAL) AS " + MAX_TSKTIME_TOTAL + "," +
	"MIN(TC_TSK_TOTAL) AS " + MIN_TSKTIME_TOTAL + "," +
	"SUM(NC_RPT_FORMATS*NC_RPT_PAGES) AS " + SUM_PGS_TOTALS + "," +
	"MAX(NC_RPT_FORMATS*NC_RPT_PAGES) AS " + MAX_PGS_TOTALS + "," +
	"MIN(NC_RPT_FORMATS*NC_RPT_PAGES) AS " + MIN_PGS_TOTALS + "," +
	"SUM(TC_ENG_TOTAL) AS " + SUM_ENGTIME_TOTAL + "," +
	"MAX(TC_ENG_TOTAL) AS " + MAX_ENGTIME + "," +
	"MIN(TC_ENG_TOTAL) AS " + MIN_ENGTIME + "," +
	"SUM(TC_TSK_WAITED) AS " + SUM_TSKTIME_WAITED + "," +
	"MAX(TC_TSK_WAITED) AS " + MAX_TSKTIME_WAITED + "," +
	"MIN(TC_TSK_WAITED) AS " + MIN_TSKTIME_WAITED + "," +
	"SUM(NC_ENG_CONCURRENT) AS " + SUM_ENG_CONCURRENT + "," +
	"MAX(NC_ENG_CONCURRENT) AS " + MAX_ENG_CONCURRENT + "," +
	"MIN(NC_ENG_CONCURRENT) AS " + MIN_ENG_CONCURRENT + "," +
	"SUM(NC_QUE_LENGTH) AS " + SUM_QUE_LENGTH + "," +
	"MAX(NC_QUE_LENGTH) AS " + MAX_QUE_LENGTH + "," +
	"MIN(NC_QUE_LENGTH) AS " + MIN_QUE_LENGTH +
	" FROM TASKCONTEXT_2";	
}
