package jet.server.jrc;

/**
 * Shared names and keys for cluster members: RMI registry binding names, member types and property
 * keys. Both the server and the management front end look these up, so changing a value breaks the
 * lookup on whichever side still uses the old one.
 */
public class ClusterConst {
	
	// name bound in the rmiregistery: server member manager. rebinding in server side, lookup in management front-end
    public static final String memberManagerName = "MemberManager";

    //rebinding in server side, lookup in management front-end
    public static final String memberMonitorName = "MemberMonitor";
    
    // name bound in the rmiregistry: base name of user's mail list. create a instance for each user
    public static final String userMailListBase = "UserMailList";
    
    //name bound in the rmiregistry: version controller for all views
    public static final String versionControllerName = "VersionController";
    
    //name bound in the rmiregistry: completed table
    public static final String completedTableName = "CompletedTable";
    
    //name bound in the rmiregistry: version amount table
    public static final String versionAmountTableName = "VersionAmountTable";
    
    //name bound in the rmiregistry: backup service
    public static final String backupService = "BackupService";
    
    //name bound in the rmiregistry: cluster receiver
    public static final String clusterReceiverName = "ClusterReceiver";

	//name bound in the rmiregistry: jrtask mananger
    public static final String taskManagerName = "TaskManager";
    
	//name bound in the rmiregistry: scheduling service
	public static final String schedulingServiceName = "SchedulingService";

    //name bound in the rmiregistry: schedule controller for controlling JRS Admin
    public static final String scheduleControllerName = "ScheduleController";

	//name bound in the rmiregistry: view report manager
	public static final String viewReportManagerName = "ViewReportManager";
	
    //name bound in the rmiregistry: temp result owner manager
    public static final String ownerManagerName = "TempResultOwnerManager";
    
    //name bound in the rmiregistry: Engine Manager
    public static final String engineManagerName = "EngineManager";
    
    //name bound in the rmiregistry: Resource Manager
    public static final String resourceManagerName = "ResourceManager";

    //name bound in the rmiregistry: Load Balancer
    public static final String loadBalancerName = "LoadBalancer";
    
    //name bound in the rmiregistry: security web adaptor
    public static final String securityWebAdaptor = "SecurityWebAdaptor";
    
  //name bound in the rmiregistry: nlsManager
    public static final String nlsManagerName = "nlsManager";
    
    //name bound in the rmiregistry: TriggerManager
    public static final String TRIGGER_MANAGER = "TriggerManager";

	//name bound in the rmiregistry: remoteFileService
	public static final String remoteFileServiceName = "RemoteFileService";
    
    //name bound in the rmiregistry: rpc dispatcher
    public static final String rpcDispatcherName = "RpcDispatcher";
    
    //member type. 
    public static final int REPORT_MEMBER = 0;
    /**
     * Member types are plain ints; keep REPORT_MEMBER, ADMIN_MEMBER and BACKUP_ADMIN_MEMBER
     * distinct because they are compared by value.
     */
    public static final int ADMIN_MEMBER = 1;
    public static final int BACKUP_ADMIN_MEMBER = 2;
    

   //the property key of server name: cluster server unique name  
    public static final String TAG_SERVER_NAME = "jrs.cluster.server.name";
    
   //the property key of server host: cluster signal sender IP address  
    public static final String TAG_SERVER_HOST = "jrs.cluster.server.host";
    
   //the property key of rmiport number  
    public static final String TAG_SERVER_RMI_PORT = "jrs.cluster.server.rmi.port";
    
    //the property key of backup priority
    public static final String TAG_SERVER_BACKUP_PRIORITY = "jrs.cluster.server.backup.priority";
    
    // heartbeat send interval in milliseconds
    public static final int CLUSTER_SEND_HEARTBEAT_INTERVAL = 30 * 1000;
}
