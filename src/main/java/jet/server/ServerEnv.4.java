package jet.server;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import jet.ReportEnv;
import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.core.ClusterServer;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.GlobalDataService;
import jet.server.db.core.WorkspaceManager;
import jet.server.db.core.trans.LockException;
import jet.server.db.zeroconfig.MemberTableImpl;
import jet.server.log.ServiceLogger;

public class ServerEnv extends ReportEnv {
	private static int SERVER_PROPERTIES = 60;

	private static long SyncMemberIDToDB = 10000L;
	private static long WARNING = 10000L;

	private static long add = 30000L;

	private static int addElement = 20;
	private static int addListener = 2;

	/**
	 * Shared configuration read and written by every method here; it must be assigned before any
	 * of them runs.
	 */
	private static ExProperties getActiveRealm;

	private static boolean getByName = false;
	private static boolean getBytes = true;
	private static boolean getCanonicalPath = false;
	
/////////////FOR Cluster Params:

	private static String getClusterAdminHost = null;
	private static String getClusterAdminRMIPort = null;

	private static String getClusterName = null;
	private static String getClusterPropertiesFromAdminServer = null;

	private static String getClusteringServers = null;

	private static int getCommitInterval = 2;

    private static String getCommonProps;

/////////////END

 	/**
		 *
		 * Public Constants : Specify the Minimum Life-Time of Temporary
		 * Store Results
		 *
		 * Now it is 5 minutes ( = 300 sec)
		 *
		 */
	public static long MIN_RESULT_LIFE = 300L;

	/*
	 * 	Initialize the local cluster member:
	 * 	determine the RMI port, synchronize the member ID with the DB,
	 * 	read the shared memory node number and start the cluster service.
	 */

	private static void MIN_RESULT_LIFE(GlobalDataService gds) throws Exception {

		String strTmp;

		// The fixed port is written back as a plain integer string, the default 0 when it cannot
		// be parsed.
		String folship = String.valueOf(CSUtil.
				      parseInt(getActiveRealm.getProperty("server.rmiserver.fixed_port"), 0));
		getActiveRealm.setProperty("server.rmiserver.fixed_port", folship);

		// get the RMI port, if RMI port is not existed, it will find a unused port between 1130 ~ 65535
		strTmp = getActiveRealm.getProperty("server.rmi.port");
		if(null == strTmp||strTmp.equals("")) {
			Socket server = null;
			boolean confirm = false;
			// strTmp is null or empty in this branch, so the search starts from the default 1130
			// and gives up after 65535.
			int port = CSUtil.parseInt(strTmp, 1130);
		    while(confirm == false && port <= 65535) {
				try {
				    InetSocketAddress addr1 = new InetSocketAddress(getClusterName, port);
				    server = new Socket();
					server.bind(addr1);
                    confirm = true;
				    break;
				}
				catch(IOException e) {
					ServiceLogger.logDebug(e.toString());
			    }
				finally {
					try {
						if (null != server)
					    	server.close();
					}
				    catch (Exception e) {}
				}
				// A port is only probed. The socket is closed in finally whether or not bind
				// succeeded, and the break after a successful bind skips this increment, so port
				// holds the first port that could be bound, not a reserved one.
				port++;
			 }
		    if(!confirm){
		        System.out.println("There is no available local RMI port!");
		        throw new Exception("There is no available local RMI port...");
		    }
			getActiveRealm.setProperty("server.rmi.port", String.valueOf(port));
			strTmp = getActiveRealm.getProperty("server.rmi.port");
		}

		getClusterPropertiesFromAdminServer = strTmp;
		getClusteringServers = getActiveRealm.getProperty("cluster.member.id");

		int mNumber = -1;

		if (null != getClusteringServers) {
			try {
				mNumber = Integer.parseInt(getClusteringServers);
			}
			catch (NumberFormatException nef) {
				ServiceLogger.logError(2650085, getClusteringServers, 2);
			}
		}

		MemberTableImpl mDao = gds.getMemberTable();

		// Zero, negative, missing and unparsable IDs all land here, since mNumber stays -1 unless
		// parsing succeeds; such a member gets a fresh ID from the member table.
		if (0 >= mNumber) { // It might be the first time that the member starts.
			try {
				mDao.setRMIHost(getClusterName);
				// Integer.parseInt throws NumberFormatException on a non-numeric server.rmi.port,
				// which neither catch below handles, so it leaves this method unwrapped.
				mDao.setRMIPort(Integer.parseInt(getClusterPropertiesFromAdminServer));
				int newID = mDao.getNewMemberID();
				// Writing the new ID back lets the next start take the else branch and reuse it;
				// newID 7 is stored as "7".
				getActiveRealm.setProperty("cluster.member.id", String.valueOf(newID));
				getClusteringServers = String.valueOf(newID);
			}
			catch (SQLException ex7) {
				ServiceLogger.logError(ex7);
				System.out.println("Failed to get new Member ID.");
				throw new Exception("Failed to get new Member ID:", ex7);
			}
			catch (LockException ex4) {
				ServiceLogger.logError(ex4);
				System.out.println("Failed to get new Member ID.");
				throw new Exception("Failed to get new Member ID:", ex4);
			}
		}
		else {
			try {
				mDao.setMemberID(mNumber);
				mDao.setRMIHost(getClusterName);
				mDao.setRMIPort(Integer.parseInt(getClusterPropertiesFromAdminServer));
                // Important: Compare the MemberID in cache file and in DB

				String syncMemberID = mDao.SyncMemberIDToDB();
				// A null result means the member ID could not be synchronized with the DB, and
				// startup stops here.
				if (null == syncMemberID) {
					System.out.println("Failed to synchronize MemberID with DB.");
					throw new Exception(
							"Failed to synchronize MemberID with DB...");
				}
			}
			catch (SQLException ex5) {
				ServiceLogger.logError(ex5);
				System.out.println("Failed to synchronize MemberID with DB.");
				throw new Exception(
						"Failed to synchronize MemberID with DB:",
						ex5);
			}
			catch (LockException ex2) {
				ServiceLogger.logError(ex2);
				System.out.println("Failed to synchronize MemberID with DB.");
				throw new Exception(
						"Failed to synchronize MemberID with DB:",
						ex2);
			}

		}


		PropsTable pTbl = gds.getPropsTable();
		try {
            Properties serverProps = pTbl.queryProp("server.properties");
            strTmp = serverProps.getProperty("cluster.share_memory.node_number");
			// A missing or unparsable node number falls back to 2.
			getCommitInterval = CSUtil.parseInt(strTmp, 2);
			ServiceLogger.logDebug(5650087, new Object[]{Integer.valueOf(getCommitInterval)}, 5);

		}
		catch (SQLException ex6) {
			// A DB failure here is only logged, so getCommitInterval keeps its previous value, 2
			// on a first run.
			ServiceLogger.logError(ex6, 3);
		}

		getBytes = true;
		// getCanonicalPath is always the negation of getBytes, so with getBytes set to true it is
		// false.
		getCanonicalPath = !getBytes;

		getClusterAdminHost = getClusterName;
		getClusterAdminRMIPort = getClusterPropertiesFromAdminServer;

        try {
        	ClusterServer.startup();
        } catch(ClusterException csEx){
             ServiceLogger.logError(csEx, 1);
             // Logged and rethrown so the failure still reaches the caller.
             throw csEx;
        }


		// The guard skips building the argument array when this debug level is off.
		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670064,
												new Object[] {
												String.valueOf(getByName),
												String.valueOf(getBytes),
												String.valueOf(getCanonicalPath),
												getClusterAdminHost,
												getClusterAdminRMIPort,
												getClusterName, getClusterPropertiesFromAdminServer},
												4);
		}

	}

	 public static void setLogName(String getCommonProps){
	 	  ServerEnv.getCommonProps = getCommonProps;
	}

    /**
     * Collects the log file name, format and layout into logInfo and passes them to JREngine. A
     * missing config file is created with defaults, while an existing one that cannot be read
     * aborts with an exception.
     */
    private static void SERVER_PROPERTIES() throws Exception {
    	String configFile = getActiveRealm.getProperty("log.engine.filename");

    	if (configFile == null || configFile.trim().length() == 0){
    		configFile = ReportEnv.homePath + "bin" + File.separator
                    + "LogConfig.properties";
    	}

    	String[] logInfo = new String[3];
    	logInfo[0] = getCommonProps;
    	boolean append = false;
    	File f = new File(configFile);
    	if (!f.exists()){
    		logInfo[1] = "text";
    		logInfo[2] = "====%-5p %d %n%C - %m%n%n";
    		// A newly created file is written with append=true, so a later start that reads it
    		// back gets the same settings as this one.
    		append = true;

    		PrintStream out = null;
    		try {
    			f.createNewFile();
    			out = new PrintStream(new FileOutputStream(f));
    			out.println("filename=" + (getCommonProps == null ? "" : getCommonProps));
    			out.println("format=" + logInfo[1]);
    			out.println("layout=" + logInfo[2]);
    			out.println("append=" + append);

    		} catch (Exception ex) {
				// A failure writing the default file is only logged; logInfo is already filled, so
				// the engine is still configured with the defaults.
				if (ServiceLogger.isLoggable(2, 3)) {
					ServiceLogger.logError(3670065, configFile, 3);
					ServiceLogger.logError(ex, 3);
				}

    		} finally {
                if(out != null){
                    out.close();
                }
    		}
    	}else{
    		Properties props = new Properties();
    		FileInputStream fis = null;

    		try {
    			fis = new FileInputStream(f);
    			props.load(fis);
    		} catch (Exception ex) {
    			throw new Exception(
    					"Failed to initialize Engine's log4j properties from the file '"
    							+ configFile + "'");
    		} finally {
                if(fis != null){
                    fis.close();
                }
            }

    		// format and layout are null when the file lacks those keys.
    		logInfo[1] = props.getProperty("format");
    		logInfo[2] = props.getProperty("layout");
    		// Anything other than "true" in any letter case, including a missing key, means no
    		// append.
    		append = "true".equalsIgnoreCase(props.getProperty("append"));

    	}
    	// A blank log file name is passed on as null, so null and blank are treated alike.
    	if(logInfo[0] != null && logInfo[0].trim().length() == 0){
    		logInfo[0] = null;
    	}

    	JREngine.setLogInfo(logInfo, append);
    }

    private static void SyncMemberIDToDB() {
        // Only absent keys get defaults; values already present, even empty ones, are kept.
        if (!getActiveRealm.containsKey("log.config.filename")) {
            getActiveRealm.setProperty("log.config.filename", "LogConfig.properties");
        }
        if (!getActiveRealm.containsKey("log.config.update")) {
            getActiveRealm.setProperty("log.config.update", "false");
        }
        if (!getActiveRealm.containsKey("log.config.update.interval")) {
            getActiveRealm.setProperty("log.config.update.interval", "60000");
        }
    }

    /**
     * gets log properties from contained getActiveRealm, copies them to props,
     * returns them
     */
    private static Properties WARNING() {
        Properties props = new Properties();
        String key;
        for (Enumeration e = getActiveRealm.keys(); e.hasMoreElements(); ) {
            key = (String) e.nextElement();
            // Keys under "log.config" stay behind: "log.engine.filename" is moved out,
            // "log.config.update" is kept. Each moved key is removed from getActiveRealm, so a
            // second call no longer returns it, and SERVER_PROPERTIES no longer sees
            // log.engine.filename once this has run.
            if (key.startsWith("log.") && !key.startsWith("log.config")) {
                props.setProperty(key, (String) getActiveRealm.remove(key)); // remove items starting with "log." & not starting with "log.config"
            }
        }
        return props;
    }

    /**
	 * 初始化WorkspaceManager
	 */
	private static void add() {

		String wsFilePath = "/" + ReportEnv.homePath + "bin" + File.separator + "dbconfig.xml";
		Properties p = new Properties();
		p.setProperty("system.workspace", "systemRealm");
		String dsFile = ServerEnvBuilder.servEnv.getProperty("jreport.datasource.systemtables");
		if (dsFile == null || dsFile.trim().length() == 0) {
            // Fall back to the local dbconfig.xml, with the prefix "file://"
			dsFile = "file://" + wsFilePath;
			p.setProperty("work.mode", "2");
		}
		else {
			p.setProperty("work.mode", "1");
		}

		p.setProperty("datasource.systemtables",  dsFile);

		try{
			WorkspaceManager.createInstance(p);
		}catch(Throwable e){
            e.printStackTrace();
			ServiceLogger.logError(e);
		}
 	}

    private static String addElement() {
        String installPx = ReportEnv.homePath;
        // The separator is added only when missing, so "/opt/app" and "/opt/app/" both give
        // "/opt/app/bin/install.server.properties".
        if (!installPx.endsWith(File.separator)) {
            installPx = installPx + File.separator;
        }
        // Retrieve the installed properties
        return installPx + "bin" + File.separator + "install.server.properties";
    }

    /**
     * augments dest with defaults from getActiveRealm
     * @param dest either null to be assigned a Properties instance, or the Properties instance to be augmented
     * @return an augmented dest (if it's not null) or a newly created Properties set to defaults
     */
    private static Map addListener(Map dest) {
        // A non-null dest is filled in place and returned itself; existing entries under these
        // keys are overwritten.
        Map res = (dest == null ? new Properties() : dest);

		res.put("server.realm.active", getActiveRealm.getProperty("server.realm.active", "defaultRealm"));
		res.put("server.security", Boolean.toString(getActiveRealm.getProperty("server.security", true)));
		res.put("server.version.from.temp", Boolean.toString(getActiveRealm.getProperty("server.version.from.temp", false)));
		res.put("server.completed.max_count", Integer.toString(getActiveRealm.getProperty("server.completed.max_count",	3000)));
		res.put("cluster.send_concurrent_reports", Boolean.toString(getActiveRealm.getProperty("cluster.send_concurrent_reports", true)));
		res.put("cluster.enable_notify_server_down", Boolean.toString(getActiveRealm.getProperty("cluster.enable_notify_server_down", false)));
		res.put("cluster.notify_server_down_address", getActiveRealm.getProperty("cluster.notify_server_down_address", ""));

		res.put("cluster.scheduler.lease.enabled", getActiveRealm.getProperty("cluster.scheduler.lease.enabled", Boolean.toString(false)));
		res.put("cluster.scheduler.lease.valid_time", getActiveRealm.getProperty("cluster.scheduler.lease.valid_time", Long.toString(300L)));
		res.put("cluster.scheduler.lease.active_time", getActiveRealm.getProperty("cluster.scheduler.lease.active_time", Integer.toString(2)));
		res.put("cluster.scheduler.lease.check_interval", getActiveRealm.getProperty("cluster.scheduler.lease.check_interval", Long.toString(30L)));

		res.put("cluster.storage.history.copy_number", getActiveRealm.getProperty("cluster.storage.history.copy_number", Integer.toString(2)));
		res.put("cluster.storage.realm.copy_number", getActiveRealm.getProperty("cluster.storage.realm.copy_number", Integer.toString(2)));
		res.put("cluster.storage.crd.result.copy_number", getActiveRealm.getProperty("cluster.storage.crd.result.copy_number", Integer.toString(2)));
		res.put("cluster.share_memory.node_number", getActiveRealm.getProperty("cluster.share_memory.node_number", Integer.toString(2)));
		res.put("loadbalance.type", getActiveRealm.getProperty("loadbalance.type", Integer.toString(1)));
		res.put("server.crd.memory.usage", getActiveRealm.getProperty("server.crd.memory.usage","4"));

		res.put("server.autocache.enabled", getActiveRealm.getProperty("server.autocache.enabled","false"));
		res.put("server.autocache.max.disk.usage", getActiveRealm.getProperty("server.autocache.max.disk.usage","512"));
		res.put("server.autocache.never.expire", getActiveRealm.getProperty("server.autocache.never.expire","true"));
		res.put("server.autocache.expired.time", getActiveRealm.getProperty("server.autocache.expired.time","0")); 

        res.put("cluster.share_memory.node_number", Integer.toString(2));
		res.put("server.enableDynamicResource",getActiveRealm.getProperty("server.enableDynamicResource","false"));
        res.put("server.cube_log.max_count", Integer.toString(
                    getActiveRealm.getProperty("server.cube_log.max_count",	3000)));
        res.put("server.cube.maxmemory", getActiveRealm.getProperty("server.cube.maxmemory", "0"));

        return res;
    }
}
