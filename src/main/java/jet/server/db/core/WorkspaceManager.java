package jet.server.db.core;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.JSRuntimeException;
import jet.cs.CSUtil;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.api.db.Workspaces;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.server.util.XMLUtil;
import jet.server.util.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class WorkspaceManager {
	/**
	 * Parsed with a fallback of 1: mode 1 builds workspaces from the options, mode 2 loads config
	 * files, and any other value builds nothing.
	 */
	public static final String WORK_MODE = "work.mode";
	public static final String SYSTEM_WORKSPACE = "system.workspace";
	public static final String SYSTEM_WORKSPACE_NAME = "systemRealm";
	public static final String ACTIVE_WORKSPACE = "active.workspace";
	public static final String DEFAULT_ACTIVEWORKSPACE_NAME = "defaultRealm";
	/**
	 * The rest of the key becomes the datasource name, e.g. "datasource.profile" gives "profile".
	 */
	public static final String DATASOURCE = "datasource.";

	/**
	 * Only values starting with this prefix count as config file URLs; every other value goes to
	 * jdbcSources whatever its scheme.
	 */
	public static final String URL_FILE = "file://";
	public static final String URL_JDBC = "jdbc://";
	public static final String URL_JNDI = "jndi://";

	/**
	 * Current database names; loadConfigFile renames entries that still use the OLD_ names to
	 * these.
	 */
	public static final String DB_REALM = "realmtables"; //old:"systables"
	public static final String DB_PROFILING = "profile"; //old:"profiling"
	public static final String DB_SYSTEM = "systemtables";
	public static final String OLD_DB_REALM = "systables";
	public static final String OLD_DB_PROFILING = "profiling";
	
	// singleton instance
	private static WorkspaceManager instance = null;

	public static WorkspaceManager getInstance() {
		return instance;
	}

	/**
	 * Only the first call builds the manager; later calls ignore their options and return the
	 * existing instance.
	 */
	public static WorkspaceManager createInstance(java.util.Properties options) throws Throwable {
		if (instance == null)
			instance = new WorkspaceManager(options);

		return instance;
	}
	
	/**
	 * Cleared by loadConfigFile when a config file is absent, which makes the constructor save so
	 * the file gets written.
	 */
	private boolean configFileExist = true;
	private boolean upgradeConfig = false;
	private String activeWorkspaceName, systemWorkspaceName;
	/**
	 * Datasource name to raw value; a name seen again in a later append replaces the earlier
	 * value.
	 */
	private HashMap jdbcSources = null;
	private HashMap fileSources = null;
	/**
	 * Config file URLs already loaded; saveConfig writes exactly these, and append uses them to
	 * avoid loading a file twice.
	 */
	private HashSet configFiles = null;
	private HashSet datasourceNames = null;
	/**
	 * Holds the workspaces, each of which holds its databases.
	 */
	private WorkspacesImpl databases = new WorkspacesImpl();
	
	/**
	 * Creates a new instance of WorkspaceManager
	 */
	private WorkspaceManager(java.util.Properties options) throws Throwable {
		jdbcSources = new HashMap();
		fileSources = new HashMap();
		configFiles = new HashSet();
		datasourceNames = new HashSet();

		systemWorkspaceName = options.getProperty(SYSTEM_WORKSPACE);
		if(systemWorkspaceName == null)
			throw new IllegalArgumentException("The system configuation workspace can not be null...");
		
		int workMode = CSUtil.parseInt(options.getProperty(WORK_MODE),1);

		for (Iterator iterator = options.keySet().iterator(); iterator.hasNext();) {
			String propName = (String) iterator.next();
			if (propName.startsWith(DATASOURCE)) {
				String newProp = propName.substring(DATASOURCE.length());
				datasourceNames.add(newProp);

				String value = options.getProperty(propName);
				if (value.startsWith(URL_FILE))
					fileSources.put(newProp, value);
				else
					jdbcSources.put(newProp, value);
			}
		}

		//static config
		if (workMode == 1) {
			// Each non-file datasource becomes one database in the system workspace, with its raw
			// value stored as the "datasource" property.
			WorkspaceImpl workspace = new WorkspaceImpl(systemWorkspaceName);
			this.append((Workspace) workspace);

			for (Iterator iterator = jdbcSources.keySet().iterator(); iterator.hasNext();) {
				String source = (String) iterator.next();
				String connectionUrl = (String) jdbcSources.get(source);
				DatabaseImpl database = new DatabaseImpl(workspace, source);
				database.setProperty("datasource", connectionUrl);
				workspace.append((Database)database);
			}
		}

		if (workMode == 2) {
			//load local configFiles
			for (Iterator iterator = fileSources.values().iterator(); iterator.hasNext();) {
				String configFile = (String) iterator.next();
				configFiles.add(configFile);
				loadConfigFile(configFile);
			}
		}

		//save when a config file is missing or the system workspace exists
		if (!isConfigFileExist() || getSystemWorkspace() != null) {
			ServiceLogger.logDebug("***will save Database configuration...invoked by WorkspaceManager.WorkspaceManager()");
			saveConfig();
		}
	}

	/**
	 * @param options : new profile info to be append.
	 */
	public synchronized void append(java.util.Properties options) throws Throwable {
		// Each call replaces the active workspace name, so getActiveWorkspace and isDefault follow
		// the latest call.
		activeWorkspaceName = options.getProperty(ACTIVE_WORKSPACE);
		if (activeWorkspaceName == null)
			throw new IllegalArgumentException("The active.workspace can not be null");

		int workMode = CSUtil.parseInt(options.getProperty(WORK_MODE), 1);

		for (Iterator iterator = options.keySet().iterator(); iterator.hasNext();) {
			String propName = (String) iterator.next();
			if (propName.startsWith(DATASOURCE)) {
				String newProp = propName.substring(DATASOURCE.length());
				datasourceNames.add(newProp);

				String value = options.getProperty(propName);
				if (value.startsWith(URL_FILE))
					fileSources.put(newProp, value);
				else
					jdbcSources.put(newProp, value);
			}
		}

		//static config
		if (workMode == 1) {
			// The new workspace gets every non-file source gathered so far, including those from
			// the constructor and earlier append calls.
			WorkspaceImpl workspace = new WorkspaceImpl(activeWorkspaceName);
			this.append((Workspace) workspace);

			for (Iterator iterator = jdbcSources.keySet().iterator(); iterator.hasNext();) {
				String source = (String) iterator.next();
				String connectionUrl = (String) jdbcSources.get(source);
				DatabaseImpl database = new DatabaseImpl(workspace, source);
				database.setProperty("datasource", connectionUrl);
				workspace.append((Database)database);
			}
		}

		if (workMode == 2) {
			//load local configFiles
			for (Iterator iterator = fileSources.values().iterator(); iterator.hasNext();) {
				String configFile = (String) iterator.next();
				// Files loaded earlier are skipped, so workspaces already in memory are not read
				// again.
				if (!configFiles.contains(configFile)) {
					configFiles.add(configFile);
					loadConfigFile(configFile);
				}
			}
		}

		ServiceLogger.logDebug("***will save Database configuration...invoked by WorkspaceManager.append()");
		// Saves on every call, whichever work mode was given.
		saveConfig();
	}

	/**
	 * Returns the active workspace.
	 */
	public synchronized Workspace getActiveWorkspace() {
		return this.workspaces(activeWorkspaceName);
	}

	/**
	 * Returns the system workspace.
	 */
	public synchronized Workspace getSystemWorkspace() {
		return this.workspaces(systemWorkspaceName);
	}

	/**
	 * Saves configurations of all workspaces.
	 */
	public synchronized void saveConfig() {
		for (Iterator i = this.workspaces().iterator(); i.hasNext();) {
			Workspace workspace = (Workspace) i.next();
			for (Iterator iterator = workspace.databases().iterator(); iterator.hasNext();) {
				Database database = (Database) iterator.next();
				// A database without a config file takes the file source whose datasource name
				// equals the database name.
				if(database.getProperty("configFile") == null)
					database.setProperty("configFile", (String) fileSources.get(database.getName()));
			}
		}

		// Each file gets the whole workspace set; writeConfig keeps only the databases tagged with
		// that file.
		for (Iterator iterator = configFiles.iterator(); iterator.hasNext();) {
			String configFile = (String) iterator.next();
			writeConfig(configFile, databases);
		}
	}

	/**
	 * Returns all workspaces.
	 */
	public synchronized Workspaces workspaces() {
		return databases;
	}

	/**
	 * Returns the workspace with the specified index
	 */
	public synchronized Workspace workspaces(int index) {
		return (Workspace) databases.get(index);
	}

	/**
	 * Returns the workspace with the specified name
	 */
	public synchronized Workspace workspaces(String name) {
		return (Workspace) databases.get(name);
	}

	/**
	 * Whether it's the active workspace.
	 */
	public synchronized boolean isDefault(Workspace workspace) {
		return workspace.getName().equals(activeWorkspaceName);
	}

	/**
	 * Whether it's the system workspace.
	 */
	public synchronized boolean isSystemic(Workspace workspace) {
		return workspace.getName().equals(systemWorkspaceName);
	}

	public synchronized void append(Workspace workspace) {
		databases.append(workspace);
	}

	// closes and removes all databases of the workspace, then the workspace itself
	public synchronized void remove(Workspace workspace) {
		// Each database is closed before it is detached from the workspace; then the workspace
		// itself is removed by name.
		Database[] dbs = workspace.databases().toArray();
		if (dbs == null || dbs.length <= 0) {
			databases.remove(workspace.getName());
			return;
		}

		for (int i = 0; i < dbs.length; i++) {
			DatabaseImpl database = (DatabaseImpl) dbs[i];
			database.close();
			((WorkspaceImpl) workspace).remove(database);
		}

		databases.remove(workspace.getName());
	}
	
	public boolean isConfigFileExist() {
		return configFileExist;
	}

	public boolean isUpgradeConfig() {
		return upgradeConfig;
	}	
	
	private void loadConfigFile(String configFile) {
		Document configDoc = null;
		try {
			URL url = new URL(configFile);
			File file = new File(url.getFile());
			if(!file.exists())
			{
				configFileExist = false;
				return;
			}
				
			configDoc = XMLUtil.loadDocument(file);
			// An unreadable document leaves the flags and workspaces unchanged.
			if (configDoc == null)
				return;

			Element[] wsChildren = XMLUtil.getChildElements(configDoc.getDocumentElement(), "workspace");
			Element[] dbChildren = null;
			String name = null, realm = null;

			for (int i = 0; i < wsChildren.length; i++) {
				Element wsChild = wsChildren[i];
				name = wsChild.getAttribute("name");

				// Unnamed workspaces and names already registered are skipped, so the first
				// definition loaded wins.
				if (name == null || name.length() == 0 || databases.contains(name))
					continue;

				dbChildren = XMLUtil.getChildElements(wsChild, "database");
				for (int j = 0; j < dbChildren.length; j++) {
					realm = dbChildren[j].getAttribute("name");
					// Old names match case-insensitively and are renamed in the DOM before
					// buildFrom, so the workspace is built with the new names.
					if (OLD_DB_REALM.equalsIgnoreCase(realm)) {
						dbChildren[j].setAttribute("name", DB_REALM);
						upgradeConfig = true;
					}	
					else if (OLD_DB_PROFILING.equalsIgnoreCase(realm)) {
						dbChildren[j].setAttribute("name", DB_PROFILING);
						upgradeConfig = true;
					}	
				}

				WorkspaceImpl workspace = new WorkspaceImpl();
				workspace.buildFrom(wsChild);
				
				// configFile
				Iterator iterator = workspace.databases().iterator();
				while(iterator.hasNext())
				{
					DatabaseImpl databaseImpl = (DatabaseImpl) iterator.next();
					// This tag is what writeConfig later uses to decide which file a database is
					// written to.
					databaseImpl.setProperty("configFile", configFile);
				}

				databases.append((Workspace) workspace);
			}
		} catch (MalformedURLException e) {
			ServiceLogger.logError(e, 2);
			return;
		}
	}

	protected synchronized void writeConfig(String configFile, WorkspacesImpl databases) {
		Document document = null;
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = f.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new JSRuntimeException(e.getMessage());
		}
		document = builder.newDocument();
		Element root = document.createElement("dbconfig");
		document.appendChild(root);

		int workspaceCount = databases.size();
		for (int i = 0; i < workspaceCount; i++) {
			WorkspaceImpl workspace = (WorkspaceImpl) databases.get(i);
			// Workspaces with no databases are left out, but one whose databases all belong to
			// other files still gets an empty element.
			if (workspace.databases().isEmpty())
				continue;

			Element workspaceElem = document.createElement("workspace");
			workspaceElem.setAttribute("name", workspace.getName());
			ServiceLogger.logDebug("***Save Database configuration...workspace:" + workspace.getName());
			root.appendChild(workspaceElem);

			int dbCount = workspace.databases().size();
			for (int k = 0; k < dbCount; k++) {
				Database database = workspace.databases(k);
				
				// Databases tagged with another file, or with none, are left out of this file.
				if(!configFile.equals(database.getProperty("configFile")))
					continue;
				
				Element databaseElem = document.createElement("database");
				databaseElem.setAttribute("name", database.getName());
				workspaceElem.appendChild(databaseElem);

				ServiceLogger.logDebug("***Save Database configuration...database:" + database.getName());
				Properties connectionProps = database.getProperties();
				// When a user is set, user and password are encoded into "encrypt-sign" on the
				// Properties returned by getProperties, with the password defaulting to empty.
				if(connectionProps.getProperty("user") != null)
					connectionProps.setProperty("encrypt-sign", ServerUtil.encode("user="+connectionProps.getProperty("user") +"\r\n"+"password="+connectionProps.getProperty("password","")));
				
				for (Enumeration propEnum = connectionProps.keys(); propEnum.hasMoreElements();) {
					String key = (String) propEnum.nextElement();
					String value = connectionProps.getProperty(key);
					// Password and the encoded value are masked in the log.
					if(key.equals("password") || key.equals("encrypt-sign"))
						ServiceLogger.logDebug("***Save Database configuration...connection property:" + key +"="+"******");
					else
						ServiceLogger.logDebug("***Save Database configuration...connection property:" + key +"="+value);
					if ("classpath".equalsIgnoreCase(key) || value.startsWith(URL_FILE))//not store
						continue;

					// User and password reach the file only through "encrypt-sign".
					if("user".equals(key) || "password".equals(key) )//not store
						continue;
					
					// Each property key becomes an element name, so DOM rejects keys that are not
					// valid XML names.
					Element propElem = document.createElement(key);
					propElem.appendChild(document.createTextNode(value));
					databaseElem.appendChild(propElem);

					// The driver element carries the classpath as an attribute, except for the
					// Derby client driver; the element itself is already appended.
					if ("driver".equalsIgnoreCase(key)) {
						if("org.apache.derby.jdbc.ClientDriver".equals(value))
							continue;
						String classPath = connectionProps.getProperty("classpath");
						if(classPath != null && classPath.trim().length() > 0)
							propElem.setAttribute("classpath", classPath);
					}
				}
			}
		}
		
		try {
			URL url = new URL(configFile);
			String absoluteFile = url.getFile();
			File file = new File(absoluteFile);
			File parentFile = file.getParentFile();
			// Missing parent folders are created first so the writer can create the file.
			if (!parentFile.exists())
				parentFile.mkdirs();
			XMLWriter.write(document, absoluteFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * After this, getInstance returns null until createInstance builds a new manager.
	 */
	public static void destroy(){
		instance = null;
	}
}
