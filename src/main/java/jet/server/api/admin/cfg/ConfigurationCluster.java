package jet.server.api.admin.cfg;

/**
 * Cluster roles, shared directories, storage copy counts and scheduler lease settings. The member
 * ID getter is spelt getClusterMemeberID while its setter is setClusterMemberID, and the lease
 * interval getter uses "Sheduler". Implementations must keep these exact names.
 */
public interface ConfigurationCluster {
	
	/**
	 * Admin and backup are two independent flags; nothing in this interface stops both from being
	 * true.
	 */
	public boolean isClusterAdminServer();
	
	public void setClusterAdminServer(boolean isAdminServer);
	
	public boolean isClusterBackupServer();
	
	public void setClusterBackupServer(boolean isBackupServer);
	
	/**
	 * Host of the cluster admin server, paired with getClusterAdminRMIPort; this server's own port
	 * is getServerRMIPort.
	 */
	public String getClusterAdminHost();
	
	public void setClusterAdminHost(String hostAddress);
	
	/**
	 * Ports here are Strings, so the type does not enforce a range. Parsing one with
	 * Integer.parseInt throws NumberFormatException on non-numeric text.
	 */
	public String getClusterAdminRMIPort();
	
	public void setClusterAdminRMIPort(String adminPort);
	
	/**
	 * This server's own RMI port. ConfigurationRMI declares a getServerRMIPort with the same
	 * String type.
	 */
	public String getServerRMIPort();
	
	public void setServerRMIPort(String port);

	
	/**
	 * Shared directory paths are held as Strings. The setters below follow the same order:
	 * property, realm, resource root, temp, dso, history.
	 */
	public String getSharePropertyDirectory();
	
	public String getShareRealmDirectory();
	
	public String getClusterResourceRoot();
	
	public String getShareTempDirectory();
	
	public String getShareDsoDirectory();
	
	public String getShareHistoryDirectory();
	
	public void setSharePropertyDirectory(String directory);
	
	public void setShareRealmDirectory(String directory);
	
	public void setClusterResourceRoot(String directory);
	
	public void setShareTempDirectory(String directory);
	
	public void setShareDsoDirectory(String directory);
	
	public void setShareHistoryDirectory(String directory);
	
	/**
	 * Load configuration properties.
	 */
	public void loadProperties();
	
	/**
     * Returns whether cluster is enabled.
     */
    public boolean isClusterEnabled();
    
    /**
     * Enable/disable cluster.
     * @param enable flag set if enable cluster
     * @return <code>true</code> if the flag set successfully, otherwise, <code>false</code>.
     */
    public boolean setClusterEnabled(boolean enable);
    
    /**
     * Return whether cluster license exists.
     * @return true if exists, otherwise, false.
     */
    public boolean hasClusterLicense();
    
    /**
     * Return copies of history object which is saved in shared directory.
     */
    public int getClusterStorageHistoryCopies();
    
    /**
     * Sets copies of history object stored in shared directory.
     * @param copies copies of history object.
     */
    public void setClusterStorageHistoryCopies(int copies);
    
    /**
     * Returns copies of realm information stored in shared directory.
     * @return number of realm information copies.
     */
    public int getClusterStorageRealmCopies();
    
    /**
     * Sets the copies of realm stored in shared directory.
     * @param copies the number of realm information.
     */
    public void setClusterStorageRealmCopies(int copies);
    
    /**
     * Returns the number of copies of crd result.
     */
    public int getClusterStorageCrdResultCopies();
    
    /**
     * Sets copies of crd results stored in shared directory.
     * @param copies number of crd results.
     */
    public void setClusterStorageCrdResultCopies(int copies);
    
    /**
     * Returns if scheduler lease is enable.
     */
    public boolean isClusterSchedulerLeaseEnabled();
    
    /**
     * Sets scheduler lease enable or disable. 
     * @param enable cluster scheduler lease.
     */
    public void setClusterSchedulerLeaseEnabled(boolean enable);
    
    /**
     * Returns the number of server instances which are allowed to use during cluster manager lease
     * processing.
     */
    public int getClusterSchedulerLeaseActiveCount();
    
    /**
     * Sets the number of server instances which are allowed to use during scheduler lease
     * operations.
     * @param count max number of server instances during cluster scheduler lease manager.
     */
    public void setClusterSchedulerLeaseActiveCount(int count);
    
    /**
     * Returns minimum requirment lease hold time with valid use of the CPU prior to running scheduler
     * jobs.
     * @return current min lease hold time.
     */
    public long getClusterSchedulerLeaseValidTime();
    
    /**
     * Sets minimum lease hold time with valid use of the CPU prior to running scheduler jobs.
     * @param time min lease hold time.
     */
    public void setClusterSchedulerLeaseValidTime(long time);
    
    /**
     * Returns Scheduler lease check interval.
     * @return current cluster scheduler lease check interval.
     */
    public long getClusterShedulerLeaseCheckInterval();
    
    /**
     * Sets scheduler lease check interval.
     * @see #getClusterShedulerLeaseCheckInterval()
     * @param interval check interval time with unit of seconds.
     */
    public void setClusterSchedulerLeaseCheckInterval(long interval);
    
    /**
     * Returns cluster name.
     * @return cluster name.
     */
    public String getClusterName();
    
    /**
     * Sets cluster custom name.
     * @param name cluster name.
     */
    public void setClusterName(String name);
    
    /**
     * Returns memeber ID of the server.
     * @return memeber ID.
     */
    public int getClusterMemeberID();
    
    /**
     * Sets server memeber ID in cluster.
     * @param id member ID
     */
    public void setClusterMemberID(int id);
    
    /**
     * Sets num of share memory nodes.
     * @param size num of memory nodes.
     */
    public void setShareMemoryNodeNumber(int size);
    
    /**
     * Returns num of memory nodes
     * @return num of memory nodes.
     */
    public int getShareMemoryNodeNumber();
}
