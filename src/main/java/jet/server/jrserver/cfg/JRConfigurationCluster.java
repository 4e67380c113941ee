/*
 * Serves cluster-related server settings by layering two property sets: a cluster set read from
 * the shared props table row "server.properties" when clustering is enabled, and the local server
 * properties from ServerEnv. Getters for the RMI port and shared directories prefer a non-blank
 * cluster value and otherwise ask ServerEnv, while member ID and name fall back to the local
 * server properties instead. Setters for those keys write into both sets and then save the local
 * properties file. Scheduler, storage and shared-memory settings go through the ServerEnv cluster
 * registry and saveClusterProperty instead. Failures are logged and never thrown to the caller.
 */
package jet.server.jrserver.cfg;

import java.sql.SQLException;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationCluster;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.GlobalDataService;
import jet.server.log.ServiceLogger;
import jet.server.util.WebSecurityUtil;

public class JRConfigurationCluster implements ConfigurationCluster
{
    /**
     * Local server properties; loadProperties replaces this empty default, and every local setter
     * saves it back to the file named by servPropName.
     */
    private ExProperties serverProps  =  new ExProperties(); 
    private String servPropName = ServerEnv.getServPropName();
    /**
     * Stays empty unless clustering is enabled and the table query succeeds, in which case every
     * getter falls through to its ServerEnv or serverProps fallback.
     */
    private Properties clusterProps = new Properties();
    boolean isCluster = false;
    /**
     * Assigned only by the constructor when clustering is enabled, so it stays null on a
     * non-cluster server.
     */
    PropsTable probTable = null;
    
	public JRConfigurationCluster()
	{
		// Runs before the cluster check so serverProps is populated even when clustering is off.
		loadProperties();
		isCluster = ServerEnv.isClusterEnabled();
		if(isCluster)
		{
			probTable = GlobalDataService.getInstance().getPropsTable();
			try {
				// On SQLException the empty cluster set from the field initializer is kept and
				// only the error is logged.
				clusterProps = probTable.queryProp("server.properties");
			} catch (SQLException e) {
				ServiceLogger.logError(e);
			}
		}
	}
	
	/**
	 * load the current server properties
	 */
	public void loadProperties(){
		try {
			// If this throws, serverProps keeps whatever it held before, which on first
			// construction is the empty ExProperties.
			serverProps = ServerEnv.getServerProps();
		} 
		catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * @see ConfigurationCluster#isClusterAdminServer()
	 */
	public boolean isClusterAdminServer()
	{
		return true;//not in use
	}

	/**
	 * @see ConfigurationCluster#setClusterAdminServer(boolean)
	 */
	public void setClusterAdminServer(boolean isAdminServer)
	{
		//not in use
	}

	/**
	 * @see ConfigurationCluster#isClusterBackupServer()
	 */
	public boolean isClusterBackupServer()
	{
		return false; //not in use
	}

	/**
	 * @see ConfigurationCluster#setClusterBackupServer(boolean)
	 */
	public void setClusterBackupServer(boolean isBackupServer)
	{
		//not in use
	}

	/**
	 * @see ConfigurationCluster#getClusterAdminHost()
	 */
	public String getClusterAdminHost()
	{
		return "";//not in use
	}

	/**
	 * @see ConfigurationCluster#setClusterAdminHost(String)
	 */
	public void setClusterAdminHost(String host)
	{
		//not in use
	}

	/**
	 * @see ConfigurationCluster#getClusterAdminRMIPort()
	 */
	public String getClusterAdminRMIPort()
	{
		return "";//not in use
	}

	/**
	 * @see ConfigurationCluster#setClusterAdminRMIPort(String)
	 */
	public void setClusterAdminRMIPort(String port)
	{
		//not in use
	}

	/**
	 * @see ConfigurationCluster#getServerRMIPort()
	 */
	public String getServerRMIPort()
	{
		// A blank value counts as unset: for example "  " trims to length 0, so the port comes
		// from ServerEnv.getServerRMIPort() instead.
		String value = (String)clusterProps.get("server.rmi.port");
		if(value != null && value.trim().length() > 0)
			return value;
		else
			return ServerEnv.getServerRMIPort();
	}

	/**
	 * @see ConfigurationCluster#setServerRMIPort(String)
	 */
	public void setServerRMIPort(String port)
	{
		try {
			// The local set is changed first, then the cluster copy so later getters in this
			// object see the new value, then the file is saved. The cluster copy changes only in
			// memory here. Any exception, including a null argument reaching the Hashtable-backed
			// cluster Properties, skips the remaining steps and is only logged.
			serverProps.setProperty("server.rmi.port",port);
			clusterProps.put("server.rmi.port",port);
			serverProps.save(servPropName,null);
		}catch(Exception e) {
			ServiceLogger.logError(e);
		}
	}

	public String getSharePropertyDirectory()
	{
		String value = (String)clusterProps.get("resource.share.properties.dir");
		if(value != null && value.trim().length() > 0)
			return value;
		else
			return ServerEnv.getSharePropertyDirectory();
	}

	public void setSharePropertyDirectory(String dir)
	{
		try {
			// Validation runs before either set is touched, so a path it rejects by throwing
			// leaves both sets and the file unchanged.
			dir = WebSecurityUtil.validateFilePathStr(dir);
			serverProps.setProperty("resource.share.properties.dir",dir);
			clusterProps.put("resource.share.properties.dir",dir);
			serverProps.save(servPropName,null);
		}catch(Exception e) {
			ServiceLogger.logError(e);
		}
	}

	public String getShareRealmDirectory()
	{
		String value = (String)clusterProps.get("resource.share.realm.dir");
		if(value != null && value.trim().length() > 0)
			return value;
		else
			return ServerEnv.getShareRealmDirectory();
	}

	public void setShareRealmDirectory(String dir)
	{
		try {
			dir = WebSecurityUtil.validateFilePathStr(dir);
			serverProps.setProperty("resource.share.realm.dir",dir);
			clusterProps.put("resource.share.realm.dir",dir);
			serverProps.save(servPropName,null);
		}catch(Exception e) {
			ServiceLogger.logError(e);
		}
	}

	public String getClusterResourceRoot()
	{
		// Same blank-means-unset rule as the other getters, with
		// ServerEnv.getClusterResourceRoot() as the fallback.
		String value = (String)clusterProps.get("resource.root");
		if(value != null && value.trim().length() > 0)
			return value;
		else
			return ServerEnv.getClusterResourceRoot();
	}

	/*
	 * @see ConfigurationCluster#setClusterResourceRoot(String)
	 */
	public void setClusterResourceRoot(String root)
	{
		try {
			root = WebSecurityUtil.validateFilePathStr(root);
			serverProps.setProperty("resource.root",root);
			clusterProps.put("resource.root",root);
			serverProps.save(servPropName,null);
		}catch(Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ConfigurationCluster#getShareTempDirectory()
	 */
	public String getShareTempDirectory()
	{
		String value = (String)clusterProps.get("resource.share.temp.dir");
		if(value != null && value.trim().length() > 0)
			return value;
		else
			return ServerEnv.getShareTempDirectory();
	}

	public void setShareTempDirectory(String dir)
	{
		try {
			dir = WebSecurityUtil.validateFilePathStr(dir);
			serverProps.setProperty("resource.share.temp.dir",dir);
			clusterProps.put("resource.share.temp.dir",dir);
			serverProps.save(servPropName,null);
		}catch(Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ConfigurationCluster#getShareDsoDirectory()
	 */
	public String getShareDsoDirectory()
	{
		return "";//not in use
	}

	public void setShareDsoDirectory(String dir)
	{
		//not in use
	}

	/**
	 * @see ConfigurationCluster#getShareHistoryDirectory()
	 */
	public String getShareHistoryDirectory()
	{
		// The key used here is "resource.share.hist.dir", matching the one written by
		// setShareHistoryDirectory.
		String value = (String)clusterProps.get("resource.share.hist.dir");
		if(value != null && value.trim().length() > 0)
			return value;
		else
			return ServerEnv.getShareHistoryDirectory();
	}

	public void setShareHistoryDirectory(String path)
	{
		try {
			path = WebSecurityUtil.validateFilePathStr(path);
			serverProps.setProperty("resource.share.hist.dir",path);
			clusterProps.put("resource.share.hist.dir",path);
			serverProps.save(servPropName,null);
		}catch(Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * @see ConfigurationCluster#isClusterEnabled()
	 */
	public boolean isClusterEnabled()
	{
		// The cluster set's "cluster.enable" string is parsed, with ServerEnv.isClusterEnabled()
		// passed as the default.
		return CSUtil.getBoolean(clusterProps.getProperty("cluster.enable"), ServerEnv.isClusterEnabled());
	}

	/**
	 * @see ConfigurationCluster#setClusterEnabled(boolean)
	 */
	public boolean setClusterEnabled(boolean enabled)
	{
		try {
			// The cluster copy below gets the string form because Properties.getProperty returns
			// null for non-String values, and isClusterEnabled reads it with getProperty.
			serverProps.setProperty("cluster.enable",enabled);
			clusterProps.put("cluster.enable",String.valueOf(enabled));
			serverProps.save(servPropName,null);
		}catch(Exception e) {
			ServiceLogger.logError(e);
		}
		return false;//not in use
	}

	/**
	 * @see ConfigurationCluster#hasClusterLicense()
	 */
	public boolean hasClusterLicense()
	{
		return ServerEnv.hasClusterLicense();
	}

	/*
	 * @see ConfigurationCluster#getClusterMemeberID()
	 */
	public int getClusterMemeberID()
	{
		// A non-blank cluster value wins even if it does not parse; 0 is passed as the default in
		// both branches, and the fallback is the local server properties, not ServerEnv.
		String value = (String)clusterProps.get("cluster.member.id");
		if(value != null && value.trim().length() > 0)
			return CSUtil.parseInt(value, 0);
		else
			return CSUtil.parseInt(serverProps.getProperty("cluster.member.id"), 0);
	}
	
	/**
	 * @see ConfigurationCluster#getClusterName()
	 */
	public String getClusterName()
	{
		// Unlike the directory getters, the fallback is the local "cluster.name" property, which
		// may itself be null.
		String value = (String)clusterProps.get("cluster.name");
		if( value != null && value.trim().length() > 0)
			return value;
		else
			return serverProps.getProperty("cluster.name");
	}
	
	/**
	 * @see ConfigurationCluster#getClusterSchedulerLeaseActiveCount()
	 */
	public int getClusterSchedulerLeaseActiveCount()
	{
		// Read from the ServerEnv cluster registry rather than from this object's property sets,
		// with 2 passed as the default. The count is kept under the "active_time" key, the same
		// key its setter writes.
		return CSUtil.parseInt(ServerEnv.getPropertyFromClusterRegistry("cluster.scheduler.lease.active_time"),2);
	}
	
	/**
	 * @see ConfigurationCluster#getClusterSchedulerLeaseValidTime()
	 */
	public long getClusterSchedulerLeaseValidTime()
	{
		// 300 is passed as the default when the registry has no usable value.
		return CSUtil.parseLong(ServerEnv.getPropertyFromClusterRegistry("cluster.scheduler.lease.valid_time"),300);
	}
	
	/**
	 * @see ConfigurationCluster#getClusterShedulerLeaseCheckInterval()
	 */
	public long getClusterShedulerLeaseCheckInterval()
	{
		// 30 is passed as the default check interval.
		return CSUtil.parseLong(ServerEnv.getPropertyFromClusterRegistry("cluster.scheduler.lease.check_interval"),30);
	}
	
	/**
	 * @see ConfigurationCluster#getClusterStorageCrdResultCopies()
	 */
	public int getClusterStorageCrdResultCopies()
	{
		return CSUtil.parseInt(ServerEnv.getPropertyFromClusterRegistry("cluster.storage.crd.result.copy_number"), 2);
	}
	
	/**
	 * @see ConfigurationCluster#getClusterStorageHistoryCopies()
	 */
	public int getClusterStorageHistoryCopies()
	{
		return CSUtil.parseInt(ServerEnv.getPropertyFromClusterRegistry("cluster.storage.history.copy_number"), 2);
	}
	
	/**
	 * @see ConfigurationCluster#getClusterStorageRealmCopies()
	 */
	public int getClusterStorageRealmCopies()
	{
		return CSUtil.parseInt(ServerEnv.getPropertyFromClusterRegistry("cluster.storage.realm.copy_number"), 2);
	}

	/**
	 * @see ConfigurationCluster#isClusterSchedulerLeaseEnabled()
	 */
	public boolean isClusterSchedulerLeaseEnabled()
	{
		return CSUtil.getBoolean(ServerEnv.getPropertyFromClusterRegistry("cluster.scheduler.lease.enabled"),false);
	}

	public void setClusterMemberID(int cmemberId)
	{
		try{		
			// Both sets get the decimal string, for example 3 becomes "3", so getClusterMemeberID
			// can parse it back.
			serverProps.setProperty("cluster.member.id",Integer.toString(cmemberId));
			clusterProps.put("cluster.member.id",Integer.toString(cmemberId));
			serverProps.save(servPropName,null);
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * @see ConfigurationCluster#setClusterName(String)
	 */
	public void setClusterName(String clName)
	{
		try{		
			serverProps.setProperty("cluster.name",clName);
			clusterProps.put("cluster.name",clName);
			serverProps.save(servPropName,null);
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * @see ConfigurationCluster#setClusterSchedulerLeaseActiveCount(int)
	 */
	public void setClusterSchedulerLeaseActiveCount(int count)
	{
		// Uses the same "active_time" key that getClusterSchedulerLeaseActiveCount reads.
		saveClusterProperty("cluster.scheduler.lease.active_time",Integer.toString(count));
	}
	
	/**
	 * @see ConfigurationCluster#setClusterSchedulerLeaseCheckInterval(long)
	 */
	public void setClusterSchedulerLeaseCheckInterval(long interval)
	{
		saveClusterProperty("cluster.scheduler.lease.check_interval", Long.toString(interval));
	}
	
	/**
	 * @see ConfigurationCluster#setClusterSchedulerLeaseEnabled(boolean)
	 */
	public void setClusterSchedulerLeaseEnabled(boolean enabled)
	{
		saveClusterProperty("cluster.scheduler.lease.enabled", Boolean.toString(enabled));
	}
	
	/**
	 * @see ConfigurationCluster#setClusterSchedulerLeaseValidTime(long)
	 */
	public void setClusterSchedulerLeaseValidTime(long time)
	{
		saveClusterProperty("cluster.scheduler.lease.valid_time", Long.toString(time));
	}
	
	/**
	 * @see ConfigurationCluster#setClusterStorageCrdResultCopies(int)
	 */
	public void setClusterStorageCrdResultCopies(int copies)
	{
		saveClusterProperty("cluster.storage.crd.result.copy_number", Integer.toString(copies));
	}
	
	/**
	 * @see ConfigurationCluster#setClusterStorageHistoryCopies(int)
	 */
	public void setClusterStorageHistoryCopies(int copies)
	{
		saveClusterProperty("cluster.storage.history.copy_number", Integer.toString(copies));
	}
	
	/**
	 * @see ConfigurationCluster#setClusterStorageRealmCopies(int)
	 */
	public void setClusterStorageRealmCopies(int copies)
	{
		saveClusterProperty("cluster.storage.realm.copy_number", Integer.toString(copies));
	}
	
	// registers the property and writes it to the cluster properties table
	private void saveClusterProperty(String propName, String propVal){
		// The property is registered with ServerEnv first so that registry-based getters see it at
		// once, then written to the props table. Neither serverProps nor clusterProps is changed
		// here. If the registry call throws, the table update is skipped.
		try{
			ServerEnv.registerProperty(propName, propVal);
			probTable.updateProp("server.properties", propName, propVal);
		}catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ConfigurationCluster#getShareMemoryNodeNumber()
	 */
	public int getShareMemoryNodeNumber()
	{
		// 2 is passed as the default node count when the registry value is missing or unparsable.
		return CSUtil.parseInt(ServerEnv.getPropertyFromClusterRegistry("cluster.share_memory.node_number"),2);
	}
	
	/*
	 * @see ConfigurationCluster#setShareMemoryNodeNumber(int)
	 */
	public void setShareMemoryNodeNumber(int number)
	{
		saveClusterProperty("cluster.share_memory.node_number", Integer.toString(number));
	}

}
