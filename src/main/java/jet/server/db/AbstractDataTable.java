/*
 * Base class for JDBC-backed tables. The constructor opens a connection with autocommit off and
 * issues a CHECKPOINT. Subclasses build SQL in the shared sqlbuf, run it, and call checkDoCommit,
 * which commits either when forced or once the count of uncommitted operations exceeds
 * commitDelay. A background worker can be started with registerDataHandler; process then queues
 * objects for it, and the worker hands them to a DataHandler in arrival order. close stops the
 * worker, commits pending work and closes the statement and connection.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;

import jet.server.db.core.Dbs;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.Committer;

public abstract class AbstractDataTable implements Committer, DataHandler
{
	
	/**
	 * 创建表SQL字符串
	 */
	public static final String CREATE_TABLE_PREFIX = "CREATE TABLE ";
	public static final String CREATE_HSQLTABLE_PREFIX = "CREATE CACHED TABLE ";
	
	/**
	 * 删除表SQL字符串
	 */
	public static final String DROP_TABLE_PREFIX = "DROP TABLE ";
	
	/**
	 * 增添记录SQL字符串
	 */
	public static final String INSERT_PREFIX = "INSERT INTO ";
	
	/**
	 * 删除记录SQL字符串
	 */
	public static final String DELETE_PREFIX = "DELETE FROM ";
	
	/**
	 * 查询SQL字符串
	 */
	public static final String SELECT_ALL_PREFIX = "SELECT * FROM ";
	public static final String SELECT_NUM_PREFIX = "SELECT COUNT(*) FROM ";
	
	/**
	 *更新SQL字符串
	 */
	public static final String UPDATE_PREFIX = "UPDATE ";
	
	/**
	 * 排序SQL
	 */
	public static final String ORDER_BY_ID_DESC = " ORDER BY ID DESC";
	
	/**
	 * 构造函数异常标志
	 */
	public static final String FAILED_CONSTRUCTOR = "FailedConstructor";
	
	/**
	 * 创建表异常标志
	 */
	public static final String FAILED_CREATE_TABLE = "FailedCreateTable";
	
	/**
	 * 删除表异常标志
	 */
	public static final String FAILED_DROP_TABLE = "FailedDropTable";
	
	/**
	 * 添加记录异常标志
	 */
	public static final String FAILED_ADDREC = "FailedInsertRecord";
	
	/**
	 * 删除记录异常标志
	 */
	public static final String FAILED_DELREC = "FailedDeleteRecord";
	
	public static final String FAILED_UPDREC = "FailedUpdateRecord";
	
	/**
	 * 查询记录异常标志
	 */
	public static final String FAILED_GETREC = "FailedSelectRecord";
	
	/**
	 * 提交数据库异常标志
	 */
	public static final String FAILED_COMMIT = "FailedCommit";

	/**
	 * This field is static and not final; commitDelay copies it when each instance is built, so a
	 * later change affects only instances created afterwards.
	 */
	public static int MAX_BATCH_COMMIT = 100;

	protected Connection conn = null;
	protected Statement stmt = null;
	/**
	 * Buffer shared by makeTableName, getRecordsAmount and delRecord; each clears it before
	 * building, so a string produced by one must be extracted before the next call reuses the
	 * buffer.
	 */
	protected StringBuffer sqlbuf = new StringBuffer ();
	
	private DaemonThread daemonThread = null;

	private int commitDelay = MAX_BATCH_COMMIT;
	/**
	 * Counts the operations since the last commit; checkDoCommit raises it and every successful
	 * commit resets it to 0.
	 */
	private int commitCount = 0;
	
	/**
	 * Keeps a prefix of up to 8 characters whole and cuts a longer one to its first 7, then
	 * appends the hex hash of suffix (or 00000000 for a null suffix) and the index. For example,
	 * prefix ABCDEFGHIJ with a null suffix and index 3 gives ABCDEFG_00000000_3.
	 */
	public String makeTableName ( String prefix, String suffix, int index )
	{
		String head = "";
		String tail = "";
		
		if ( prefix.length () > 8 )
			head = prefix.substring( 0, 7 );
		else
			head = prefix;
		
		if ( suffix == null )
			tail = "00000000";
		else
			tail = Integer.toHexString ( suffix.hashCode () ); 

		sqlbuf.delete ( 0, sqlbuf.length () );
		sqlbuf.append ( head ).append ( "_" );
		sqlbuf.append ( tail ).append ( "_" ).append ( index );
		
		return sqlbuf.substring ( 0 );
		
	}
	
	public AbstractDataTable ( String url, String userName, String password )
		throws RemoteException
	{
		try {
			conn = DriverManager.getConnection ( url, userName, password );
			// With autocommit off, nothing is committed until commit runs, either forced or
			// triggered by checkDoCommit's counter.
			conn.setAutoCommit ( false );
			stmt = conn.createStatement ();
			
			try {
				stmt.execute ( "CHECKPOINT" );
			} catch ( Exception toignored ) {
				// A failing CHECKPOINT is only logged, and construction still succeeds.
				ServiceLogger.logError ( toignored, 3);
			}
		} catch ( Exception excp ) {
			// Any connection failure is wrapped in a RemoteException whose message is the
			// FailedConstructor marker.
			throw new RemoteException ( FAILED_CONSTRUCTOR, excp );
		}
	}
	
	/**
	 * 显示提交数据库，抛出意外信息。
	 */
	public void commit () throws RemoteException
	{
		try {
			// The counter is reset only after the commit succeeds; a failed CHECKPOINT is logged
			// and does not prevent the reset.
			conn.commit ();
			try {
				stmt.execute ( "CHECKPOINT" );
			} catch ( Exception toignored ) {
				ServiceLogger.logError ( toignored, 3);
			}
			commitCount = 0;
		} catch ( Exception excp ) {
			throw new RemoteException ( FAILED_COMMIT, excp );
		}
	}

	/**
	 * 显示记录含量。
	 * <p>如果大于shreshold则显示提交。</p>
	 * @param shreshold - 含量下限参考值。
	 */
	public void setCommitDelay ( int shreshold )
	{
		commitDelay = shreshold;
	}
	
	/**
	 * 获取显示提交含量。
	 * @return 返回显示提交含量。
	 */
	public int getCommitDelay ()
	{
		return commitDelay;
	}
	
	/**
	 * 判断数据表是否有效。
	 * @param tableName - 表名。
	 * @return 是返回true，否则返回false。
	 * @throws RemoteException
	 */
	public boolean isValidTable ( String tableName ) throws RemoteException
	{
		// The table counts as valid when a COUNT(*) over it runs without error; any exception
		// yields false.
		try {
			String query = SELECT_NUM_PREFIX + tableName;
			stmt.executeQuery ( query );
			return true;
		} catch ( Exception excp ) {
			return false;
		}
	}
	
	/**
	 * 建立数据表。
	 * @param tableName - 表名。
	 * @param cols - 字段列表。
	 * @return 建立成功返回true，否则返回false。 
	 * @throws RemoteException
	 */
	public boolean createTable ( String tableName, String cols )
		throws RemoteException
	{
		try {
			// HSQLDB gets cached tables
			String prefix = "CREATE TABLE ";
			DatabaseMetaData metaData = conn.getMetaData ();
			// Any product name containing HSQL gets a cached table; for example, table T with cols
			// ID INT becomes CREATE CACHED TABLE T(ID INT);.
			if ( metaData.getDatabaseProductName ().indexOf("HSQL") != -1 )
				prefix = "CREATE CACHED TABLE ";

			stmt.execute ( prefix + tableName + "(" + cols + ");");
			// Table creation is committed at once rather than being counted toward commitDelay.
			commit ();
			return true;
		} catch ( Exception excp ) {
			throw new RemoteException ( FAILED_CREATE_TABLE, excp );
		}
	}

	/**
	 * 删除数据表。
	 * @param tableName - 表名。
	 * @return 删除成功返回true，否则返回false。 
	 * @throws RemoteException
	 */
	public boolean dropTable ( String tableName ) throws RemoteException
	{
		try {
			stmt.execute ( DROP_TABLE_PREFIX + tableName );
			commit ();
			return true;
		} catch ( Exception excp ) {
			throw new RemoteException ( FAILED_DROP_TABLE, excp );
		}
	}

	/**
	 * 关闭连接。
	 * @throws RemoteException
	 */
	public void close () throws RemoteException
	{
		// Stops the worker before committing and closing; errors from commit or close are
		// swallowed.
		if ( daemonThread != null )
			daemonThread.shutdown ();
			
		try {
			commit ();
			
			stmt.close ();
			conn.close ();
		} catch ( Exception excp ) {
		}
	}
	
	/**
	 * 取得数据表中的记录数。
	 * @param tableName - 表名。
	 * @param whereClause - 条件式
	 * @param pmparam - 条件式参数。
	 * @return 符合条件的记录数。
	 * @throws RemoteException
	 */
	public synchronized int getRecordsAmount ( String tableName, 
												String whereClause,
												ParameterMetaInfo pmparam )
		throws RemoteException
	{
		ResultSet result = null;
		int amount = 0;
		
		// A null whereClause counts every row, and if the query returns no row the result stays 0.
		sqlbuf.delete ( 0, sqlbuf.length() );
		sqlbuf.append ( SELECT_NUM_PREFIX ).append ( tableName );
		if ( whereClause != null )
			sqlbuf.append ( " WHERE " ).append ( whereClause );
		
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement ( sqlbuf.toString() );
			Dbs.setParameterMetaInfo (pstmt, pmparam);
			result = pstmt.executeQuery ();
			if ( result.next () )
				amount = result.getInt ( 1 );
		} catch ( Exception excp ) {
			throw new RemoteException ( FAILED_GETREC, excp );
		} finally {
			try {result.close ();} catch ( Exception e ) { ServiceLogger.logError ( e, 3);}
			try {pstmt.close();} catch ( Exception e ) { ServiceLogger.logError ( e, 3);}
		}
		
		return amount;
	}

	/**
	 * 处理数据
	 */
	public void dataHandle ( Object data ) throws Exception
	{
	}
	
	/**
	 * 异常处理
	 */
	public void excpHandle ( Throwable throwable )
	{
		logException ( throwable );
	}

	/**
	 * 请求处理数据
	 * @param data
	 * @throws RemoteException
	 */
	protected void process ( Object data ) throws RemoteException
	{
		// Throws when no worker was registered or the worker is not running, which also holds
		// right after registerDataHandler until run sets the running flag.
		if ( daemonThread != null && daemonThread.isActive () )
			daemonThread.process ( data );
		else 
			throw new RemoteException ( "NullDaemonThread" );
	}
	
	/**
	 * 注册数据处理线程。
	 * @param handler - 数据处理句柄。
	 * @param name - 线程名。
	 */
	protected void registerDataHandler ( DataHandler handler, String name )
	{
		// Replaces any earlier worker reference; priority 3 applies only until run first changes
		// it.
		daemonThread = new DaemonThread ( handler, name );
		daemonThread.setPriority ( 3 );
		daemonThread.start ();
	}
	
	/**
	 * 数据处理线程。
	 * <p> 将数据缓存并提供给外部的句柄进行处理。<p>
	 */
	private class DaemonThread extends Thread
	{
		private LinkedList queue = new LinkedList ();
		private Object waitLock = new Object ();
		private DataHandler handler = null;
		private String threadName = null;
		private volatile boolean running = false;
		private boolean handling = false;

		/**
		 * @param handler - 句柄。
		 * @param threadName - 线程名。
		 */
		public DaemonThread ( DataHandler handler, String threadName )
		{
			this.handler = handler;
			this.threadName = ( threadName == null ) ? "" : threadName;
		}
		
		/* 非 Javadoc (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run ()
		{
			// Drains the whole queue before waiting, and a handler exception is logged before the
			// next item is taken. While idle the thread drops to minimum priority, and it rises to
			// maximum once woken.
			running = true;
			Object data = null;
	
			while ( running ) {
	
				while ( !queue.isEmpty () ) {
					handling = true;
					if ( handler != null ) {
						try {
							synchronized ( queue ) {
								data = queue.removeFirst();
							}
							handler.dataHandle ( data );
						} catch ( Exception excp ) {
							ServiceLogger.logError ( excp );
						}
					}
				}

				ServiceLogger.logEvent ( threadName + ".Qsize= " + queue.size() );

				handling = false;

				super.setPriority ( Thread.MIN_PRIORITY );
				Thread.yield ();
				synchronized ( waitLock ) {
					try {
						// Waits only while running with an empty queue; the check is made under
						// waitLock, so an item added meanwhile is handled on this pass.
						if ( running && queue.isEmpty () )
							waitLock.wait ();
					} catch ( Exception excp ) {
						ServiceLogger.logError ( excp );
						// An exception while waiting, such as an interrupt, ends the loop, and the
						// queue is then cleared along with any items not yet handled.
						break;
					}
				}
				super.setPriority ( Thread.MAX_PRIORITY );
			}
			
			queue.clear ();
			running = false;
		}
		
		/**
		 * 向Deamon线程提出请求。
		 * @param data - 数据。
		 */
		public void process ( Object data )
		{
			synchronized ( queue ) {
				// Each call appends one item and wakes the worker once.
				queue.addLast ( data );
			}
				
			synchronized ( waitLock ) { 
				waitLock.notify ();
			}
		}
		
		/**
		 * 关闭线程。
		 */
		public void shutdown ()
		{
			synchronized ( waitLock ) {
				// Cleared under waitLock before notify, so the worker sees it before waiting again.
				running = false;
				waitLock.notify ();
			}
		}
		
		/**
		 * 返回线程运行标志。
		 */
		public boolean isActive ()
		{
			// Reads the volatile flag that run sets and that shutdown or the end of run clears.
			return running;
		}
	}
	
	/**
	 * A null conditions string deletes every row. Parameters are bound through
	 * Dbs.setParameterMetaInfo, and committing follows checkDoCommit's rule.
	 */
	protected boolean delRecord ( String tableName,
								  String conditions,
								  ParameterMetaInfo pmparam,
								  boolean forceCommit )
		throws RemoteException
	{
		sqlbuf.delete ( 0, sqlbuf.length() );
		sqlbuf.append ( DELETE_PREFIX ).append ( tableName );
		if ( conditions != null )
			sqlbuf.append ( " WHERE " ).append ( conditions );
		
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement ( sqlbuf.toString() );
			Dbs.setParameterMetaInfo ( pstmt, pmparam );
			pstmt.execute ();
			checkDoCommit ( forceCommit );
			return true;
		} catch ( Exception excp ) {
			throw new RemoteException ( FAILED_DELREC, excp );
		} finally {
			try {pstmt.close();} catch ( Exception e ) {}
		}
	}
	
	/**
	 * Deletes every row with no condition and commits at once.
	 */
	protected boolean delRecords ( String tableName, boolean forceCommit )
		throws RemoteException
	{
		return delRecord ( tableName, null, ParameterMetaInfo.EMPTY, true );
	}
	
	protected void checkDoCommit ( boolean forceCommit ) throws RemoteException
	{
		// A forced call commits immediately. Otherwise, with the default delay of 100, the 101st
		// counted call commits, because the counter must exceed commitDelay.
		if ( forceCommit )
			commit ();
		else {
			commitCount++;
			if ( commitCount > commitDelay )
				commit ();
		}
	}
	
	protected void logException ( Throwable excp )
	{
		ServiceLogger.logError ( excp );
	}

	/**
	 * Calls close when the object is finalized and logs any failure.
	 */
	protected void finalize ()
	{
		try {
			close ();
		} catch ( Exception excp ) {
			ServiceLogger.logError ( excp, 3);
		}
	}
	
}
