/*
 * Picks and builds the database adapter for a Connector. create first matches the connector's
 * dbtype property against product names. Failing that, it tries the driver property against exact
 * driver class names, then against lowercase keywords. If nothing matches yet, it opens a
 * connection and reads the product name from its metadata, then tries the product table and the
 * keywords again. The three static maps are filled once when the class loads and are only read
 * after that. The two list methods return the driver names and product names the maps know.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jet.server.db.Connector;
import jet.server.log.ServiceLogger;

/**
 * 数据库适配器工厂类
 */
public final class DBFactory {
	/**
	 * 驱动剂和该驱动直接所对应的数据库适配器的映射
	 */
	private static Map driverClasses = new HashMap(16); 
	/**
	 * 数据库DBType剂和该驱动直接所对应的数据库适配器的映射
	 */
	private static Map dbTypeClasses = new HashMap(16);
	/**
	 * 如果无法通过ConnetionMetaData获得DBType，那么进行分析的词库
	 */
	private static Map productClasses;

	static {
		// Keys must equal the dbtype property or DatabaseMetaData.getDatabaseProductName()
		// exactly, because the lookup is case-sensitive.
		dbTypeClasses.put("IBM DB2",DBDB2db.class);
		dbTypeClasses.put("Oracle",DBOracledb.class);
		dbTypeClasses.put("Informix",DBInformixdb.class);
		dbTypeClasses.put("Sybase",DBSybasedb.class);
		dbTypeClasses.put("Microsoft SQL Server",DBSQLServerdb.class);
		dbTypeClasses.put("MySQL",DBMysqldb.class);
		dbTypeClasses.put("HSQL Database Engine",DBHsqldb.class);
		dbTypeClasses.put("Apache Derby",DBDerbydb.class);
	}
	
	static{
		productClasses = new HashMap(16);
		// Keys are searched for inside a lowercased name in HashMap iteration order, and the first
		// hit wins. A driver named org.hsqldb.jdbc.JDBCDriver is not in driverClasses but contains
		// hsql.
		productClasses.put("hsql",DBHsqldb.class);
		productClasses.put("microsoft",DBSQLServerdb.class);
		productClasses.put("db2",DBDB2db.class);
		productClasses.put("oracle",DBOracledb.class);
		productClasses.put("informix",DBInformixdb.class);
		productClasses.put("sybase",DBSybasedb.class);
		productClasses.put("mysql",DBMysqldb.class);
		productClasses.put("Derby", DBDerbydb.class);
	}

	static {
		// These keys are exact driver class names, and several drivers can map to the same
		// adapter.
		driverClasses.put("org.hsqldb.jdbcDriver",DBHsqldb.class);
		driverClasses.put("com.microsoft.jdbc.sqlserver.SQLServerDriver",DBSQLServerdb.class);
		driverClasses.put("com.microsoft.sqlserver.jdbc.SQLServerDriver",DBSQLServerdb.class);
		driverClasses.put("COM.ibm.db2.jdbc.net.DB2Driver",DBDB2db.class);
		driverClasses.put("COM.ibm.db2.jdbc.app.DB2Driver",DBDB2db.class);
		driverClasses.put("com.ibm.db2.jcc.DB2Driver",DBDB2db.class);
		driverClasses.put("oracle.jdbc.driver.OracleDriver",DBOracledb.class);
		//mysql
		driverClasses.put("com.mysql.jdbc.Driver",DBMysqldb.class);
		driverClasses.put("org.gjt.mm.mysql.Driver",DBMysqldb.class);
		//sybase
		driverClasses.put("com.sybase.jdbc2.jdbc.SybDriver",DBSybasedb.class);
		//informix
		driverClasses.put("com.informix.jdbc.IfxDriver",DBInformixdb.class);
		//derby
		driverClasses.put("org.apache.derby.jdbc.ClientDriver", DBDerbydb.class);
	}

	/**
	 * 创建一个数据库适配器实例
	 * 
	 * @throws InstantiationException
	 */
	public static DBAdapter create(Connector connector)
			throws InstantiationException {
		Class type = null;
		String dbTypeName = null;
		
		dbTypeName = connector.getProperty("dbtype");
		String driverName = connector.getProperty("driver");
		
		// A set dbtype takes precedence, and the driver is then never consulted. An unknown dbtype
		// goes on to the metadata lookup.
		if(dbTypeName!=null)
		{
			type = (Class) dbTypeClasses.get(dbTypeName);
		} 
		else if (driverName!=null)
		{
			// dbTypeName now holds the driver name, so it feeds the keyword search and appears in
			// the error messages.
			dbTypeName = driverName;
			type = (Class) driverClasses.get(driverName);
			
			if(type==null)
			{
				String compareString = dbTypeName.toLowerCase();
								
				Iterator iter = productClasses.keySet().iterator();
				while(iter.hasNext()) {
					String key = (String)iter.next();
					if(compareString.indexOf(key)!=-1) {
						type = (Class) productClasses.get(key);
						break;
					}
				}
			}
		}
		
		Connection connection = null;
		
		// A connection is opened only when nothing has matched. A SQLException here is printed and
		// leaves type unset.
		if(type==null)
		{
			try 
			{ 
				connection = connector.getConnection();
				DatabaseMetaData metaData = connection.getMetaData();
				dbTypeName = metaData.getDatabaseProductName();
				type = (Class) dbTypeClasses.get(dbTypeName);
			} 
			catch(SQLException e) 
			{
				e.printStackTrace();
			}
			finally
			{
				if(connection!=null) 
				{
					try 
					{
						// Pending work is committed before the close when auto-commit is off.
						// Errors from commit or close are logged, not thrown.
						if(!connection.getAutoCommit())
							connection.commit();
						connection.close();
					} 
					catch (SQLException e) 
					{
						ServiceLogger.logError(e, 3);
					}
				}
			}
		}
		
		if(type==null)
		{
			// This second keyword pass runs over the metadata product name, or over the dbtype or
			// driver text if the metadata was never read.
			String compareString = dbTypeName.toLowerCase();
							
			Iterator iter = productClasses.keySet().iterator();
			while(iter.hasNext()) {
				String key = (String)iter.next();
				if(compareString.indexOf(key)!=-1) {
					type = (Class) productClasses.get(key);
					break;
				}
			}
		}
		
		if(type!=null)
		{
			try
			{
				// newInstance needs a public no-argument constructor. The connector is attached
				// before the adapter is returned.
				DBAdapter adapter = (DBAdapter)type.newInstance();
				adapter.setConnector(connector);
				return adapter;
			}
			catch(IllegalAccessException e)
			{
				throw new InstantiationException("Could not instance adapter for "+dbTypeName);
			}
		} 
		else
		{
			throw new InstantiationException("Unsupported: " + dbTypeName);
		}
	}

	/**
	 * The array follows the HashMap key order, which is not fixed.
	 */
	public static String[] getAllSupportDrivers() { 
		String ds[] = new String[driverClasses.size()];
		driverClasses.keySet().toArray(ds);
	  
		return ds;
	}

	public static String[] getAllSupportDBTypes() { 
		String ds[] = new String[dbTypeClasses.size()];
		dbTypeClasses.keySet().toArray(ds);
	  
		return ds;
	}
}
