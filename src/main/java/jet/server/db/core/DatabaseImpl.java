/*
 * Represents one configured repository database. It reads its connection properties from a
 * configuration element. On open it may launch a local Derby network server, probes for a usable
 * transaction isolation level, finds which known tables exist in the schema, and builds table
 * objects with their columns and foreign keys. Loaded tables go into a user list, and static name
 * sets also place some of them in system or profile lists; realm tables are filtered from the user
 * list on demand. open and close are synchronized on the instance and set the opened flag, while
 * backup, restore and table transfer are handed to an optional TransferHelp.
 */
package jet.server.db.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.ServerEnvBuilder;
import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.api.db.Tables;
import jet.server.api.db.Workspace;
import jet.server.db.Connector;
import jet.server.db.adapter.DBFactory;
import jet.server.db.adapter.DBOracledb;
import jet.server.db.core.trans.LockResourceTable;
import jet.server.db.core.trans.LockTable;
import jet.server.db.core.trans.TransExecutor;
import jet.server.db.core.trans.TransExecutorImpl;
import jet.server.db.version.LCVersionTableImpl;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.server.util.StringUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class DatabaseImpl extends AbstractDBObject implements Database {

	private Workspace workspace;
	/**
	 * Holds every table found at open whose name is in tableNames; indexed and named lookups
	 * through tables(...) read this list.
	 */
	private TablesImpl userTables = new TablesImpl();
	/**
	 * Holds the loaded tables whose names are in cutdownTableNames; these are the same TableImpl
	 * objects that sit in userTables.
	 */
	private TablesImpl systemTables = new TablesImpl();
	/**
	 * Holds the loaded tables whose names are in profileTableNames, sharing objects with
	 * userTables.
	 */
	private TablesImpl profileTables = new TablesImpl();
	/**
	 * Created lazily by getConnector under the instance lock; destroyed and reset to null in
	 * close.
	 */
	private Connector connector;
	private LockTable lockTable;
	private TransExecutor transExecutor;
	private LockResourceTable lockResourceTable;
	private TransExecutor resourceTransExecutor;
	private IDGeneratorImpl idGenerator;
	/**
	 * Guarded by the instance monitor. It is set true only as the last step of open, so an open
	 * that throws leaves it false and a later call runs the whole sequence again.
	 */
	private boolean opened = false;
	/** true if the derby network server was started by this instance */
	private boolean derbyStarted = false;
	/**
	 * productName and productVersion are filled from connection metadata during open and stay null
	 * before then.
	 */
	private String productName = null;
	private String productVersion = null;

	/**
	 * Level chosen during open for lock work. It starts at repeatable read and the probe in open
	 * may replace it.
	 */
	private int lockIsolation = Connection.TRANSACTION_REPEATABLE_READ;

	/** 表名不带schema. */
	private static HashSet tableNames = new HashSet();
	/**
	 * Names kept by Realmtables; matching uses the upper-cased table name without schema.
	 */
	private static HashSet realmTableNames;
	/**
	 * Loaded tables with these names are also added to profileTables by loadTables.
	 */
	private static HashSet profileTableNames;
	/**
	 * Loaded tables with these names are also added to systemTables by loadTables.
	 */
	private static HashSet cutdownTableNames;
	
	static {
		// The static block fills all four sets once, when the class loads. Names are upper-case
		// because loadTables upper-cases metadata names before looking them up. A name missing
		// from tableNames is never loaded, even if another set lists it.
		tableNames.add("ACLENTRYS_1");
		tableNames.add("ACLENTRIES_2");
		tableNames.add("ACLENTRIES_3");
		
		tableNames.add("ACLS_1");
		tableNames.add("ACLS_2");
		tableNames.add("ACLS_WITH_RESOURCE_1");

		tableNames.add("ALIASES_1");
		tableNames.add("ALIASES_2");
		
		tableNames.add("CATALOGVERSION_1");
		tableNames.add("CATALOGVERSION_2");
		tableNames.add("CATALOGVERSION_3");
		tableNames.add("CATALOGVERSION_4");

		tableNames.add("COMPLETEDTABLE_1");
		tableNames.add("COMPLETEDTABLE_2");
		tableNames.add("COMPLETEDTABLE_3");
		tableNames.add("COMPLETEDTABLE_4");
		
		tableNames.add("COMPLETEDPUBLISHTABLE_1");
		tableNames.add("COMPLETEDPUBLISHTABLE_2");
		
		tableNames.add("COMPLETEDRESULTTABLE_1");
		tableNames.add("COMPLETEDRESULTTABLE_2");
		tableNames.add("COMPLETEDRESULTTABLE_3");
		
		tableNames.add("DRESULT_1");
		tableNames.add("DRESULT_2");
		tableNames.add("DRESULT_3");
		
		tableNames.add("DYNAMICNODE_1");
		tableNames.add("DYNAMICNODE_2");
		tableNames.add("DYNAMICNODE_3");
		tableNames.add("DYNAMICNODE_4");
		tableNames.add("DYNAMICNODE_5");


		tableNames.add("DYNAMICRESULT_1");
		tableNames.add("DYNAMICRESULT_2");
		
		tableNames.add("EXTENDACLENTRIES_1");
		tableNames.add("EXTENDACLENTRIES_2");
		tableNames.add("EXTENDACLENTRIES_3");

		
		tableNames.add("FOLDERS_1");
		tableNames.add("FOLDERS_2");
		tableNames.add("FOLDERS_3");
		tableNames.add("FOLDERS_4");
		
		tableNames.add("GROUPPROFILES_1");
		tableNames.add("GROUPPROFILES_2");
		
		tableNames.add("GROUPS_1");
		tableNames.add("GROUPS_2");
		tableNames.add("GROUPS_3");
		
		tableNames.add("GUPROFILES_1");
		tableNames.add("GUPROFILES_2");
		tableNames.add("GUPROFILES_3");
		
		tableNames.add("NODES_1");
		tableNames.add("NODES_2");
		tableNames.add("NODES_3");
		tableNames.add("NODES_4");
		tableNames.add("NODES_5");
		tableNames.add("NODES_6");
		
		tableNames.add("ORGANIZATIONS_1");
		
		tableNames.add("REPORTVERSION_1");
		tableNames.add("REPORTVERSION_2");
		tableNames.add("REPORTVERSION_3");
		tableNames.add("REPORTVERSION_4");
		
		tableNames.add("RESOURCEMAP_1");
		tableNames.add("RESOURCEMAP_2");
		
		tableNames.add("RESOURCENODES_1");
		tableNames.add("RESOURCENODES_2");
		tableNames.add("RESOURCENODES_3");
		tableNames.add("RESOURCENODES_4");
		tableNames.add("RESOURCENODES_5");
		
		tableNames.add("RESOURCENLS_1");
		
		tableNames.add("RESULT_1");
		tableNames.add("RESULT_2");
		tableNames.add("RESULT_3");
		
		tableNames.add("RESULTVERSION_1");
		tableNames.add("RESULTVERSION_2");
		tableNames.add("RESULTVERSION_3");
		
		tableNames.add("RGPROFILES_1");
		tableNames.add("RGPROFILES_2");
		
		tableNames.add("ROLEPROFILES_1");
		tableNames.add("ROLEPROFILES_2");
		tableNames.add("ROLEPROFILES_3");
		
		tableNames.add("ROLES_1");
		tableNames.add("ROLES_2");
		tableNames.add("ROLES_3");
		tableNames.add("ROLES_4");
		

		tableNames.add("SCHDLASTEXETIME_1");
		
		tableNames.add("TRIGGERS_1");

		tableNames.add("UPDATEDETAILS_1");
		
		tableNames.add("USERPROFILES_1");
		tableNames.add("USERPROFILES_2");
		tableNames.add("USERPROFILES_3");
		tableNames.add("USERPROFILES_4");

		
		tableNames.add("USERS_1");
		tableNames.add("USERS_2");
		tableNames.add("USERS_3");
		tableNames.add("USERS_4");

		
		tableNames.add("VERSIONNODES_1");
		tableNames.add("VERSIONNODES_2");
		tableNames.add("VERSIONNODES_3");
		
		tableNames.add("CUSTOM_FIELD_1");
		tableNames.add("CUSTOM_FIELD_VALUE_1");
		
		tableNames.add("COMPLETED_CRD_INFO_1");
		tableNames.add("COMPLETED_CRD_INFO_2");
		tableNames.add("COMPLETED_CRD_INFO_3");
		
		tableNames.add("COMP_CRD_CONN_INFO_1");
		
		tableNames.add("CRD_INFO_1");
		tableNames.add("CRD_INFO_2");
		tableNames.add("CRD_INFO_3");
		tableNames.add("CRD_INFO_4");
		tableNames.add("CRD_INFO_5");

		
		tableNames.add("CRD_CONN_INFO_1");
		
		tableNames.add("CRDRUNDETAIL_1");
		
		tableNames.add("HISTORY_PARAMLIST_TABLE_1");
		
		// Both the current and the older version-table names are loaded, but only the current name
		// is placed in realmTableNames.
		tableNames.add(LCVersionTableImpl.TABLE_NAME);
		tableNames.add(LCVersionTableImpl.OLD_TABLE_NAME);
		
		tableNames.add("MEMBERS");
		tableNames.add("STORAGE_RESOURCE_1");
		tableNames.add("STORAGE_MEMBER_1");
		
		//配置信息表
		tableNames.add("CFG_PROPS_1");
		tableNames.add("CFG_PROPS_2");
		
		//国际化信息表
		tableNames.add("GLOBAL_NLS_TEXT_1");
		tableNames.add("GLOBAL_NLS_FORMAT_1");
		tableNames.add("GLOBAL_NLS_FONT_1");
		
		tableNames.add("TBL_DUAL_MIREVO");
		tableNames.add("TBL_IDGENRATOR_MIREVO");
		tableNames.add("TBL_LOCK_MIREVO");
		tableNames.add("RESOURCE_LOCK");
		
		tableNames.add("TASKCONTEXT");
		tableNames.add("TASKCONTEXT_2");
		
		//quartz任务调度表
		tableNames.add("JR_QRTZ_JOB_DETAILS");
		tableNames.add("JR_QRTZ_JOB_LISTENERS");
		tableNames.add("JR_QRTZ_TRIGGERS");
		tableNames.add("JR_QRTZ_SIMPLE_TRIGGERS");
		tableNames.add("JR_QRTZ_CRON_TRIGGERS");
		tableNames.add("JR_QRTZ_BLOB_TRIGGERS");
		tableNames.add("JR_QRTZ_TRIGGER_LISTENERS");
		tableNames.add("JR_QRTZ_CALENDARS");
		tableNames.add("JR_QRTZ_PAUSED_TRIGGER_GRPS");
		tableNames.add("JR_QRTZ_FIRED_TRIGGERS");
		tableNames.add("JR_QRTZ_SCHEDULER_STATE");
		tableNames.add("JR_QRTZ_LOCKS");
		
		tableNames.add("ALIAS_MAPPING");
		tableNames.add("ALIAS_MAPPING_KEY");
		
		tableNames.add("TASKAUDIT");
		
		//仪表盘联动表
		tableNames.add("DASHBOARDLISTENER_1");
		tableNames.add("DASHBOARDLISTENERTARGET_1");
		
		tableNames.add("DYNAMIC_CONNECTIONS_1");
		tableNames.add("DYNAMIC_CONNECTIONS_2");
		tableNames.add("DYNAMIC_CONNECTIONS_MAPPING_1");
		tableNames.add("DYNAMIC_CONNECTIONS_MAPPING_2");
		
		tableNames.add("DYN_SECURITY_1");
		tableNames.add("DYN_BVELE_NAME_1");
		tableNames.add("DYN_BVELE_NAME_MAPPING_1");

		////////////////////////////////////////////////////////////////////////////////////////////
		//Realmtables()返回的表
		////////////////////////////////////////////////////////////////////////////////////////////
		realmTableNames = new HashSet();
		realmTableNames.add("ACLENTRIES_3");
		
		realmTableNames.add("ACLS_2");
		realmTableNames.add("ACLS_WITH_RESOURCE_1");

		realmTableNames.add("ALIASES_2");
		realmTableNames.add("ALIAS_MAPPING");
		realmTableNames.add("ALIAS_MAPPING_KEY");
		
		realmTableNames.add("CATALOGVERSION_4");
		
		realmTableNames.add("CFG_PROPS_2");

		realmTableNames.add("COMPLETEDPUBLISHTABLE_2");

		realmTableNames.add("COMPLETEDRESULTTABLE_3");
		
		realmTableNames.add("COMPLETEDTABLE_4");

		realmTableNames.add("DRESULT_3");

		realmTableNames.add("DYNAMICNODE_5");
		
		realmTableNames.add("DYNAMICRESULT_2");
		
		realmTableNames.add("EXTENDACLENTRIES_3");
		
		realmTableNames.add("FOLDERS_4");
		
		realmTableNames.add("GROUPPROFILES_2");
		
		realmTableNames.add("GROUPS_3");
		
		realmTableNames.add("GUPROFILES_3");
		
		realmTableNames.add("JR_QRTZ_BLOB_TRIGGERS");
		realmTableNames.add("JR_QRTZ_CALENDARS");
		realmTableNames.add("JR_QRTZ_CRON_TRIGGERS");
		realmTableNames.add("JR_QRTZ_FIRED_TRIGGERS");
		realmTableNames.add("JR_QRTZ_JOB_DETAILS");
		realmTableNames.add("JR_QRTZ_JOB_LISTENERS");
		realmTableNames.add("JR_QRTZ_LOCKS");
		realmTableNames.add("JR_QRTZ_PAUSED_TRIGGER_GRPS");
		realmTableNames.add("JR_QRTZ_SCHEDULER_STATE");
		realmTableNames.add("JR_QRTZ_SIMPLE_TRIGGERS");
		realmTableNames.add("JR_QRTZ_TRIGGERS");
		realmTableNames.add("JR_QRTZ_TRIGGER_LISTENERS");
		
		realmTableNames.add("NODES_6");

		realmTableNames.add("ORGANIZATIONS_1");
		
		realmTableNames.add("REPORTVERSION_4");
		
		realmTableNames.add("RESOURCENLS_1");
		
		realmTableNames.add("RESOURCEMAP_2");

		realmTableNames.add("RESOURCENODES_5");
		
		realmTableNames.add("RESULTVERSION_3");
		
		realmTableNames.add("RESULT_3");
		
		realmTableNames.add("RGPROFILES_2");
		
		realmTableNames.add("ROLEPROFILES_3");
		
		realmTableNames.add("ROLES_4");

		realmTableNames.add("SCHDLASTEXETIME_1");
		
		realmTableNames.add("STORAGE_MEMBER_1");
		realmTableNames.add("STORAGE_RESOURCE_1");
		
		realmTableNames.add("TBL_IDGENRATOR_MIREVO");
		realmTableNames.add("TBL_LOCK_MIREVO");
		realmTableNames.add("RESOURCE_LOCK");
		
		realmTableNames.add("TRIGGERS_1");

		realmTableNames.add("UPDATEDETAILS_1");
		
		realmTableNames.add("USERPROFILES_4");
		
		realmTableNames.add("USERS_4");
		
		realmTableNames.add("VERSIONNODES_3");
		
		realmTableNames.add("CRD_INFO_5");

		realmTableNames.add("CRD_CONN_INFO_1");

		realmTableNames.add("COMPLETED_CRD_INFO_3");
		realmTableNames.add("COMP_CRD_CONN_INFO_1");
		realmTableNames.add("CRDRUNDETAIL_1");
		
		realmTableNames.add("CUSTOM_FIELD_1");
		realmTableNames.add("CUSTOM_FIELD_VALUE_1");
		
		realmTableNames.add("TBL_DUAL_MIREVO");
		
		realmTableNames.add("HISTORY_PARAMLIST_TABLE_1");
		realmTableNames.add(LCVersionTableImpl.TABLE_NAME);
		
		realmTableNames.add("DASHBOARDLISTENER_1");
		realmTableNames.add("DASHBOARDLISTENERTARGET_1");
		
		realmTableNames.add("DYNAMIC_CONNECTIONS_2");
		realmTableNames.add("DYNAMIC_CONNECTIONS_MAPPING_2");
		
		realmTableNames.add("DYN_SECURITY_1");
		realmTableNames.add("DYN_BVELE_NAME_1");
		realmTableNames.add("DYN_BVELE_NAME_MAPPING_1");
		
		/**
		 * ProfileTables()返回的表
		 */
		profileTableNames = new HashSet();
		
		profileTableNames.add("TBL_DUAL_MIREVO");

		profileTableNames.add("TBL_IDGENRATOR_MIREVO");
		profileTableNames.add("TBL_LOCK_MIREVO");
		profileTableNames.add("RESOURCE_LOCK");
		
		profileTableNames.add("TASKCONTEXT_2");
		profileTableNames.add("TASKAUDIT");
		profileTableNames.add("UPDATEDETAILS_1");
		
		/**
		 * Systemtables()返回的表
		 */
		cutdownTableNames = new HashSet();
		cutdownTableNames.add("TBL_DUAL_MIREVO");

		cutdownTableNames.add("TBL_IDGENRATOR_MIREVO");
		cutdownTableNames.add("TBL_LOCK_MIREVO");
		cutdownTableNames.add("RESOURCE_LOCK");
		
		cutdownTableNames.add("CFG_PROPS_2");
		cutdownTableNames.add("GLOBAL_NLS_TEXT_1");
		cutdownTableNames.add("GLOBAL_NLS_FORMAT_1");
		cutdownTableNames.add("GLOBAL_NLS_FONT_1");
		
		cutdownTableNames.add("MEMBERS");
		
		cutdownTableNames.add("UPDATEDETAILS_1");
		
	}

	/**
	 * Constructor of Database
	 */
	protected DatabaseImpl() {
	}

	/**
	 * Construct with workspace and name
	 * 
	 * @param workspace
	 * @param name
	 */
	public DatabaseImpl(Workspace workspace, String name) {
		super(name);
		this.workspace = workspace;
	}
	
	/**
	 * Returns the shared static set itself, not a copy, so a caller that changes it changes which
	 * tables every instance loads.
	 */
	public HashSet getTables() {
		return tableNames;
	}

	protected void buildFrom(Element element) {
		// The name attribute becomes the database name; DOM returns an empty string, not null,
		// when the attribute is absent.
		super.setName(element.getAttribute("name"));

		NodeList nList = element.getChildNodes();
		for (int i = 0, len = nList.getLength(); i < len; i++) {
			Node node = nList.item(i);
			
			// Only element children are read; text, comment and other nodes between them are
			// ignored.
			switch (node.getNodeType()) {
				case Node.ELEMENT_NODE:
					Element subChild = (Element) node;
					// A driver element also stores its trimmed classpath attribute under
					// "classpath", before its text is stored under "driver".
					if ("driver".equalsIgnoreCase(subChild.getTagName())) {
						String classpath = subChild.getAttribute("classpath");
						classpath = (classpath == null) ? "" : classpath.trim();
						info.setProperty("classpath", classpath);
					}
					Node text = subChild.getFirstChild();
					String value = (text == null) ? "" : text.getNodeValue().trim();
					info.setProperty(subChild.getTagName().toLowerCase(), value);
					break;
			}
		}
		
		// When encrypt-sign is present, its decoded value is split on CRLF into key=value lines.
		// Each line is split at its first '=' and overrides any property of the same name read
		// above, so "password=a=b" sets password to "a=b". Lines without '=' are skipped.
		String encodeSign = getProperty("encrypt-sign");
		if (encodeSign != null) {
			String decodeSign = ServerUtil.decode(encodeSign);
			String[] pairs = StringUtil.split(decodeSign, "\r\n");
			if (pairs != null) {
				for (int i = 0; i < pairs.length; i++) {
					String pair = pairs[i];
					int pos = pair.indexOf("=");
					if (pos != -1) {
						this.setProperty(pair.substring(0, pos), pair.substring(pos + 1));
					}
				}
			}
		}
	}

	/**
	 * @see Database#getWorkspace()
	 */
	@Override
	public Workspace getWorkspace() {
		return workspace;
	}

	/**
	 * @param workspace the workspace to set
	 */
	public void setWorkspace(Workspace workspace) {
		this.workspace = workspace;
	}

	//
	// Database members
	//

	/**
	 * return table list
	 */
	@Override
	public Tables tables() {
		return userTables;
	}
	
	/**
	 * Returns the live list that loadTables fills, not a copy.
	 */
	@Override
	public Tables Systemtables() {
		return systemTables;
	}
	/**
	 * Builds a new TablesImpl on each call. It holds, in user-list order, the user tables whose
	 * upper-cased schema-less name is in realmTableNames, and the table objects are shared rather
	 * than copied.
	 */
	@Override
	public Tables Realmtables() {
		TablesImpl allTables = new TablesImpl();
		for (int i = 0, len = userTables.size(); i < len; i++) {
			Table table = (Table) userTables.get(i);
			if(realmTableNames.contains(table.getNameWithoutSchema().toUpperCase())) {
				allTables.append(table);
			}
		}
		return allTables;
	}
	
	/**
	 * Returns the live profile list that loadTables fills.
	 */
	@Override
	public Tables ProfileTables() {
		return profileTables;
	}

	/**
	 * return table by index
	 */
	@Override
	public Table tables(int index) {
		return (Table) userTables.get(index);
	}

	/**
	 * return table by name
	 */
	@Override
	public Table tables(String tableName) {
		return (Table) userTables.get(tableName);
	}

	/**
	 * 
	 * @return the connector
	 */
	public Connector getConnector() {
		// On first use, asks ConnectorManager for a connector built from this object's properties,
		// then copies the connector's properties back here so they are visible through
		// getProperty. The lock stops two concurrent callers from each creating a connector.
		synchronized (this) {
			if (connector == null) {
				connector = ConnectorManager.newInstance().getConnector(info);
				setProperties(connector.getProperties());
			}
			return connector;
		}
	}

	/**
	 * 
	 * @param table
	 */
	public void append(Table table) {
		userTables.append(table);
	}
	
	public void appendProfileTable(Table table) {
		profileTables.append(table);
	}
	
	public void appendSystemTable(Table table) {
		systemTables.append(table);
	}

	/**
	 * 
	 * @param table
	 */
	public void remove(Table table) {
		// A TableImpl is closed before it is removed from the user list by its full name.
		if (table instanceof TableImpl) {
			((TableImpl) table).close();
		}
		userTables.remove(table.getName());
	}

	/**
	 * 是否为本机的derby网络服务
	 * 
	 * @return true则是本机derby
	 */
	private boolean isLocalDerby() {
		String driver = getProperty("driver");
		if (!"org.apache.derby.jdbc.ClientDriver".equals(driver)) {
			return false;
		}

		String prefix = "jdbc:derby://";
		String url = getProperty("url");
		String hostPort = url.substring(url.indexOf(prefix) + prefix.length(), url.lastIndexOf("/"));
		String host = hostPort;
		if (hostPort.indexOf(":") >= 0) {
			host = hostPort.substring(0, hostPort.indexOf(":"));
		}

		try {
			if (ServerUtil.isLocalAddress(host)) {
				return true;
			}
		} catch (Exception ex) {
			ServiceLogger.logError(ex, 3);
		}

		return false;
	}

	/**
	 * 尝试用配置的驱动和账号连接数据库
	 * 
	 * @return true则可以连接
	 */
	private boolean canConnect() {
		// Loads the driver class, then opens and closes one connection with the configured URL and
		// account. A missing driver is logged, while an SQL failure just returns false; the Derby
		// start loop relies on this to poll for readiness.
		boolean isConnect = false;
		try {
			String driver = getProperty("driver");
			String url = getProperty("url");
			String user = getProperty("user");
			String password = getProperty("password");

			Class.forName(driver);
			Connection conn = DriverManager.getConnection(url, user, password);
			conn.close();

			isConnect = true;
		} catch (ClassNotFoundException ex) {
			ServiceLogger.logError(ex);
		} catch (SQLException ex) {

		}
		return isConnect;
	}

	/**
	 * 判断端口是否被占用
	 * 
	 * @return true则是被占用
	 */
	private boolean isPortInUse(int port) {
		// Binds a ServerSocket on the port and closes it to test whether the port is free. The
		// port counts as in use only when the bind error message contains the text "Address
		// already in use: JVM_Bind"; any other bind failure returns false.
		try {
			ServerSocket server = new ServerSocket(port);
			server.close();
		} catch (IOException e) {
			if (e.getMessage().indexOf("Address already in use: JVM_Bind") != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 启动本机derby网络服务
	 */
	private void startDerbyService() throws Exception {
			// start derby
			String autoStartDerbyService = getProperty("auto-start-derbyservice");
			// Runs only when auto-start-derbyservice is true or unset, the URL names a local Derby
			// client, and no connection can be made yet; otherwise the method returns with no
			// effect.
			if (APIUtil.getBoolean(autoStartDerbyService, true) == true && isLocalDerby() && !canConnect()) {
				String url = getProperty("url");
				int ns = url.indexOf("jdbc:derby://");
				String t = url.substring(ns, url.lastIndexOf("/"));
				String newport = t.substring(t.lastIndexOf(":") + 1);
				int port = 8886;
				//从derby配置文件中读取端口
				ExProperties derbyProps = new ExProperties();
				// The port comes first from derby.drda.portNumber in derby.properties under the
				// home path (1527 when the key is missing, 8886 when the file cannot be read), and
				// is then replaced by the port parsed from the URL.
				try {
					String derbyConfig = ServerEnv.homePath+"derby"+File.separator+"derby.properties";
					derbyProps.load(derbyConfig);
					port = derbyProps.getProperty("derby.drda.portNumber", 1527);
				} catch (Exception e) {
					ServiceLogger.logError(e);
				}
				
				if (newport != null) {
					port = APIUtil.parseInt(newport);
				}
				// Startup stops with an IOException when the chosen port is already bound; open
				// logs this and goes on.
				if (isPortInUse(port)) {
					throw new IOException("Address already in use: JVM_Bind, port:" + newport);
				}

				String home = ServerEnv.getReportHome();
				
				if (!home.endsWith(File.separator)) {
					home = home + File.separator;
				}
				// On Windows the batch script runs through CMD.EXE /c in derby\bin; on other
				// systems the shell script runs from derby/bin. Both folders are under the report
				// home, which is given a trailing separator first.
				String osName = System.getProperty("os.name").toLowerCase();
				String startPath = null;
				List<String> commans = new ArrayList<String>();
				if (osName.indexOf("windows") != -1) {
					startPath = home + "derby\\bin";
					commans.add("CMD.EXE");
					commans.add("/c");
					commans.add("startNetworkServer.bat");
				} else {
					startPath = home + "derby/bin";
					commans.add("./startNetworkServer.sh");
				}
				ProcessBuilder processBuilder = new ProcessBuilder();
				
				// JAVA_HOME in the child's environment is set to this JVM's java.home, so the
				// scripts start under the same runtime.
				String javaHome = System.getProperty("java.home");
	            if (null != javaHome && 0 != javaHome.length()) {
	                Map<String, String> env = processBuilder.environment();
	                env.put("JAVA_HOME", javaHome);
	              }
				
				processBuilder.directory(new File(startPath));
				processBuilder.command(commans);
				// When ServiceLogger.isLoggable(4, 7) is false, the process is started and left
				// alone. Otherwise the command is logged, and two StreamGobbler threads copy the
				// child's stderr and stdout into the log.
				if (!ServiceLogger.isLoggable(4, 7)) {
					processBuilder.start();
				} else {

					ServiceLogger.logDebug("path: " + startPath + ", command: " + commans.toString(), 6);
					Process p = processBuilder.start();
					// 启动两个线程，一个线程负责读标准输出流，另一个负责读标准错误流
					StreamGobbler error = new StreamGobbler(p.getErrorStream(), "Error");
					StreamGobbler output = new StreamGobbler(p.getInputStream(), "Output");
					error.start();
					output.start();
				}
				// Tries to connect up to 20 times, sleeping 3 seconds after each failure, about 60
				// seconds in all. The first success sets derbyStarted, which tells close to stop
				// the server. An interrupted sleep is logged and the loop goes on.
				int retry = 0;
				while (retry < 20) { // try 60 seconds
					retry++;
					if (!canConnect()) {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException ex) {
							ServiceLogger.logError(ex);
						}
					} else {
						derbyStarted = true;
						break;
					}
				}
				if (derbyStarted) {
					ServiceLogger.logDebug("Derby Network Server startup...");
				} else {
					ServiceLogger.logError("Can not connect to default derby server, please check your settings...");
				}
		}
	}

	/**
	 * 关闭由本实例启动的derby网络服务
	 */
	private void stopDerbyService() throws Exception {
		// Only a server this instance launched is stopped.
		if (!derbyStarted) {
			return;
		}
		
			String home = ServerEnv.getReportHome();
			
			if (!home.endsWith(File.separator)) {
				home = home + File.separator;
			}
			String osName = System.getProperty("os.name").toLowerCase();
			String startPath = null;
			List<String> commans = new ArrayList<String>();
			if (osName.indexOf("windows") != -1) {
				startPath = home + "derby\\bin";
				commans.add("CMD.EXE");
				commans.add("/c");
				commans.add("stopNetworkServer.bat");
			} else {
				startPath = home + "derby/bin";
				commans.add("./stopNetworkServer.sh");
			}
			// The -h localhost argument limits the shutdown to the local host. The stop process is
			// started but not waited on.
			commans.add("-h");
			commans.add("localhost"); // 限制关闭的主机, 这里是关闭本地的
			ProcessBuilder processBuilder = new ProcessBuilder();
			
			String javaHome = System.getProperty("java.home");
            if (null != javaHome && 0 != javaHome.length()) {
                Map<String, String> env = processBuilder.environment();
                env.put("JAVA_HOME", javaHome);
              }
			
			processBuilder.directory(new File(startPath));
			processBuilder.command(commans);
			processBuilder.start();
			ServiceLogger.logDebug("Derby Network Server shutdown...");
		}

	/**
	 * 打开数据库，加载表并初始化锁表和ID生成器
	 */
	public void open() throws SQLException {
		// A second call on an already open database returns at once. Derby is started before the
		// first connection is taken, and getConnector sets the connector field that loadTables
		// uses for its default-schema lookup. The dual table, lock tables and ID generator are
		// created only after the tables are loaded.
		synchronized (this) {
			if (isOpened()) {
				return;
			}

			// start derby
			try {
				// A failed Derby start is only logged, and open still tries to connect.
				startDerbyService();
			} catch (Exception e) {
				ServiceLogger.logError(e, 2);
			}

			Connection connection = getConnector().getConnection();

			int oldIsolation = connection.getTransactionIsolation();
			lockIsolation = Connection.TRANSACTION_REPEATABLE_READ;

			try {
				// The Oracle adapter gets read committed directly. For other databases, each level
				// in the array is tried in turn with setTransactionIsolation, and the first one
				// accepted becomes lockIsolation: repeatable read first, then serializable, down
				// to none. The connection's original level is restored afterward.
				if (DBFactory.create(getConnector()) instanceof DBOracledb) {
					lockIsolation = Connection.TRANSACTION_READ_COMMITTED;
				} else {
					int[] levels = { lockIsolation, Connection.TRANSACTION_SERIALIZABLE, Connection.TRANSACTION_REPEATABLE_READ,
							Connection.TRANSACTION_READ_COMMITTED, Connection.TRANSACTION_READ_UNCOMMITTED, Connection.TRANSACTION_NONE };
					for (int i = 0, len = levels.length; i < len; i++) {
						int level = levels[i];
						try {
							connection.setTransactionIsolation(level);
							lockIsolation = level;
							break;
						} catch (Throwable ex) {
							ServiceLogger.logDebug("Detect db transactionIsolation Level " + level + ": " + ex.getMessage());
						}
					}

					connection.setTransactionIsolation(oldIsolation);
				}
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}

			// The product name and version are kept for getProductDBName and getProductDBVer, and
			// logged together with the driver and the chosen levels.
			DatabaseMetaData metaData = connection.getMetaData();
			productName = metaData.getDatabaseProductName();
			productVersion = metaData.getDatabaseProductVersion();
			ServiceLogger.logDebug("Database:" + metaData.getDatabaseProductName() + ", " + metaData.getDatabaseProductVersion() + "; Driver:"
					+ metaData.getDriverName() + ", " + metaData.getDriverVersion() + "; defaultTransactionIsolation:" + oldIsolation + "; lockIsolationLevel:"
					+ lockIsolation + "; schema: " + getProperty("schema"), 4);

			// Load tables
			loadTables(connection);

			try {
				// If DualTable cannot be instantiated, open fails with an SQLException and opened
				// stays false.
				new DualTable(this);
			} catch (InstantiationException e) {
				ServiceLogger.logError(e);
				throw new SQLException(e.getMessage());
			}

			// Lock table
			try {
				// Each of the two lock tables gets its own transaction executor. getTransExecutor
				// and getResourceTransExecutor return null until this step has run.
				lockTable = new LockTable(this);
				transExecutor = TransExecutorImpl.createTransExecutor(this, lockTable.getDBAdapter(), lockTable);

				lockResourceTable = new LockResourceTable(this);
				resourceTransExecutor = TransExecutorImpl.createTransExecutor(this, lockResourceTable.getDBAdapter(), lockResourceTable);
			} catch (InstantiationException e) {
				ServiceLogger.logError(e);
				throw new SQLException(e.getMessage());
			}

			// ID generator
			try {
				// An ID generator that fails to instantiate is only logged, so open still
				// completes and getIDGenerator can return null.
				idGenerator = new IDGeneratorImpl(this);
				idGenerator.open();
			} catch (InstantiationException e) {
				ServiceLogger.logError(e);
			}
			
			//清空已加载表的数据
			if("true".equals(ServerEnvBuilder.servEnv.getProperty("jreport.resource.cleanup", "false"))) {
				Iterator iter = this.userTables.iterator();
				while (iter.hasNext()) {
					Table tab = (Table) iter.next();
					tab.delete(null, ParameterMetaInfo.EMPTY);
				}
			}

			// The connection is closed only when every step before it succeeded; opened is set
			// last.
			connection.close();

			opened = true;
		}
	}

	@Override
	public boolean isOpened() {
		synchronized (this) {
			return opened;
		}
	}

	/**
	 * 关闭所有表、锁表和连接，并停止derby服务
	 */
	public void close() {
		// Closes each user table and clears the list, then closes the ID generator and the lock
		// table, destroys the connector, and stops any Derby server this instance started. A
		// failure to stop is only logged. opened becomes false, so open can run again.
		synchronized (this) {
			for (int i = 0, len = userTables.size(); i < len; i++) {
				((TableImpl) tables(i)).close();
			}
			userTables.clear();

			if (idGenerator != null) {
				idGenerator.close();
				idGenerator = null;
			}

			if (lockTable != null) {
				lockTable.close();
				lockTable = null;
			}

			if (connector != null) {
				connector.destroy();
				connector = null;
			}

			try {
				stopDerbyService();
			} catch (Exception e) {
				ServiceLogger.logError(e, 2);
			}
			
			opened = false;
		}
	}

	/**
	 * 
	 * @return the transExecutor
	 */
	public TransExecutor getTransExecutor() {
		return transExecutor;
	}

	public TransExecutor getResourceTransExecutor() {
		return resourceTransExecutor;
	}

	/**
	 * 
	 * @return the lockIsolation
	 */
	public int getTransactionIsolation() {
		return lockIsolation;
	}

	/**
	 * 
	 * @return the idGenerator
	 */
	public IDGenerator getIDGenerator() {
		return idGenerator;
	}

	/**
	 * transfer help
	 */
	private TransferHelp transferHelp;

	/**
	 * 
	 * @param transferHelp
	 */
	public void setTransferHelp(TransferHelp transferHelp) {
		this.transferHelp = transferHelp;
	}

	/**
	 * @see Database#backup(String)
	 */
	@Override
	public boolean backup(String homePath) throws SQLException, IOException {
		// backup, restore, cutdownTable, importsTable and checkIntegrality all pass this database
		// to transferHelp. Without one they return false or do nothing.
		if (transferHelp != null) {
			return transferHelp.backup(this, homePath);
		}
		return false;
	}

	/**
	 * @see Database#restore(String)
	 */
	@Override
	public boolean restore(String homePath) throws SQLException, IOException {
		if (transferHelp != null) {
			return transferHelp.restore(this, homePath);
		}
		return false;
	}

	/**
	 * @see Database#cutdownTable(Table, String, String)
	 */
	@Override
	public boolean cutdownTable(Table table, String homePath, String fileName) throws SQLException, IOException {
		if (transferHelp != null) {
			return transferHelp.cutdownTable(this, table, homePath, fileName);
		}
		return false;
	}

	/**
	 * @see Database#importsTable(Table, String)
	 */
	@Override
	public boolean importsTable(Table table, String fileName) throws SQLException, IOException {
		if (transferHelp != null) {
			return transferHelp.importsTable(this, table, fileName);
		}
		return false;
	}

	/**
	 * @see Database#checkIntegrality(Map)
	 */
	@Override
	public void checkIntegrality(Map map) throws SQLException {
		if (transferHelp != null) {
			transferHelp.checkIntegrality(this, map);
		}
	}
	
	private void loadTables(Connection connection) {
			ServiceLogger.logDebug(4640005, 4);
			long start = System.currentTimeMillis();
			int loadTableCount = 0;
	
			String schema = getProperty("schema");
			ServiceLogger.logDebug(4640006, schema, 4);
			// With no configured schema, the database adapter picks a default schema for the user.
			// If that fails, the error is logged and the blank schema is still used as the
			// pattern.
			if (schema == null || schema.trim().length() == 0) {
				String user = getProperty("user");
				try {
					// Default schema
					schema = DBFactory.create(connector).getDefaultSchema(user, connection);
					ServiceLogger.logDebug(4640009, schema, 4);
				} catch (Exception e) {
					ServiceLogger.logError(e, 2);
				}
			}
	
			// Tables, aliases and synonyms are all listed.
			String[] types = { "TABLE", "ALIAS", "SYNONYM" };
	
			DatabaseMetaData metaData = null;
			ResultSet tables = null;
			HashSet needAppendSet = new HashSet();
			HashSet needProfileSet = new HashSet();
			HashSet needOwnerSet = new HashSet();
			try {
				metaData = connection.getMetaData();
	
				// load tables
				// NOTE: DatabaseMetaData.getTables(catalog, schemaPattren, tableNamePattern, types)
				String catalog = null;
				String schemaPattern = schema;
				String tableNamePattern = null;
				tables = metaData.getTables(catalog, schemaPattern, tableNamePattern, types);
				// Each metadata name is upper-cased and kept only when it is in tableNames. The
				// sets remove repeats, but loadTableCount counts every matching row, so a name
				// returned twice is counted twice and loaded once.
				while (tables.next()) {
					String tableName = tables.getString("TABLE_NAME").toUpperCase();
					if (tableNames.contains(tableName)) {
						needAppendSet.add(tableName);
						loadTableCount++;
						if (cutdownTableNames.contains(tableName)) {
							needOwnerSet.add(tableName);
						}
						if (DatabaseImpl.profileTableNames.contains(tableName)) {
							needProfileSet.add(tableName);
						}
	
					}
				}
			} catch (SQLException e) {
				ServiceLogger.logError(e);
			} finally {
				// Any error while closing the result set is swallowed, including when no result
				// set was ever obtained.
				try {
					tables.close();
				} catch (Exception e) {
				}
			}
	
			// Add self table
			TableImpl tempTable;
			// For each kept name, a TableImpl is built and its columns are read. It is then added
			// to the user list and, depending on the name sets, to the system and profile lists. A
			// table that fails to instantiate is logged and skipped, and the others continue.
			for (Iterator it = needAppendSet.iterator(); it.hasNext();) {
				try {
					String tableName = (String) it.next();
					tempTable = new TableImpl(this, tableName);
					appendProfileTable(tempTable, schema, metaData);
					append(tempTable);
					if (needOwnerSet.contains(tableName)) {
						appendSystemTable(tempTable);
					}
					if (needProfileSet.contains(tableName)) {
						appendProfileTable(tempTable);
					}
					ServiceLogger.logDebug(4640007, tableName, 4);
				} catch (InstantiationException e) {
					ServiceLogger.logError(e);
				}
			}
	
			long end = System.currentTimeMillis();
			// Logs how many matching names were found and the elapsed milliseconds.
			ServiceLogger.logDebug(4640008, new Object[] { new Integer(loadTableCount), new Long(end - start) }, 4);
		
	}

	/**
	 * append table's field
	 * 
	 * @param table
	 */
	private void appendProfileTable(TableImpl table, String schema, DatabaseMetaData metaData) {
			ResultSet columns = null;
			try {
				// For a product named interbase, columns are read with an empty catalog and schema
				// and a "%" column pattern. Otherwise the call uses a null catalog, the resolved
				// schema and a null column pattern.
				if (metaData.getDatabaseProductName().equalsIgnoreCase("interbase")) {
					columns = metaData.getColumns("", "", table.getNameWithoutSchema(), "%");
				} else {
					columns = metaData.getColumns(null, schema, table.getNameWithoutSchema(), null);
				}
				// The foreign-key map is fetched before the columns are read. A column whose
				// upper-cased name is a key takes the first array element as its foreign table
				// name. For example, DEPT_ID referencing DEPTS.ID maps "DEPT_ID" to {qualified
				// DEPTS, "ID"}.
				Map columnSet = appendSystemTable(table, schema, metaData);
				while (columns.next()) {
					FieldImpl fieldTable = new FieldImpl();

					fieldTable.setParentTable(table);
					String fieldName = columns.getString("COLUMN_NAME").toUpperCase();
					fieldTable.setFieldName(columns.getString("COLUMN_NAME"));
					fieldTable.setSize(columns.getInt("COLUMN_SIZE"));
					fieldTable.setType(JDBCType.getJDBCType(columns.getInt("DATA_TYPE")));
					// A field is not-null only for columnNoNulls; columnNullableUnknown counts as
					// nullable.
					fieldTable.setNotNull(columns.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls);
					if (columnSet.containsKey(fieldName)) {
						String foreignTable[] = (String[]) columnSet.get(fieldName);
						fieldTable.setForeignTableName(foreignTable[0]);
					}
					table.append(fieldTable);
				}
			} catch (SQLException e1) {
				ServiceLogger.logError(e1);
			} finally {
				try {
					columns.close();
				} catch (Exception e) {
					ServiceLogger.logError(e, 3);
				}
			}
		
	}

	/**
	 * collect table's imported keys: foreign column -> {parent table, parent column}
	 * 
	 * @param table
	 */
	private Map appendSystemTable(TableImpl table, String schema, DatabaseMetaData metaData) {
		Map systemTable = new HashMap();
		try {
			// Each parent table name is qualified with the configured schema property through
			// Dbs.fullTableName, not with the default schema resolved in loadTables. When one
			// column has several imported keys, the last row read wins. On an SQL error it logs
			// and returns what it has gathered so far.
			ResultSet importedKeys = metaData.getImportedKeys(null, schema, table.getNameWithoutSchema());
			while (importedKeys.next()) {
				String parentTableName = importedKeys.getString("PKTABLE_NAME").toUpperCase();
				String parentColumnName = importedKeys.getString("PKCOLUMN_NAME").toUpperCase();
				String childColumnName = importedKeys.getString("FKCOLUMN_NAME").toUpperCase();
				parentTableName = Dbs.fullTableName(getProperty("schema"), parentTableName);
				String[] table_Column = { parentTableName, parentColumnName };
				systemTable.put(childColumnName, table_Column);
			}
			importedKeys.close();
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return systemTable;
	}

	public String getProductDBName() {
		return productName;
	}

	public String getProductDBVer() {
		return productVersion;
	}

	/**
	 * Reads a child process stream line by line until it ends, sending lines to the error log when
	 * type is "Error" and to the debug log otherwise. Reading the stream stops the child from
	 * blocking on a full output pipe.
	 */
	private class StreamGobbler extends Thread {

		InputStream stream;
		String type;

		public StreamGobbler(InputStream is, String type) {
			this.stream = is;
			this.type = type;
		}

		@Override
		public void run() {
			InputStreamReader isr = new InputStreamReader(stream);
			BufferedReader br = new BufferedReader(isr);
			try {
				String line = null;
				while ((line = br.readLine()) != null) {
					if (type.equals("Error")) {
						ServiceLogger.logError(line);
					} else {
						ServiceLogger.logDebug(line);
					}
				}
			} catch (IOException e) {
				ServiceLogger.logError(e, 3);
			} finally {
				try {
					// Both readers are closed when the stream ends or fails, and errors while
					// closing are ignored.
					isr.close();
					br.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
