/*
 * Keeps, for each cluster member, the disk directory, copy count and shared-disk flag of every
 * storage root, and holds the process-wide Storage instance. init must run first: it builds the
 * local environment, fills its root settings from ServerEnv, creates the local StorageImpl, and
 * publishes the root settings to a cluster map under this member's id. getStorageEnv later reads
 * that map to build and cache the environments of other members. The instance methods convert
 * between absolute disk paths and "/ROOT/..." storage paths using the chosen member's disk
 * directories.
 */
package jet.server.storage;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.db.core.DatabaseImpl;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.storage.Storage.StorageRoot;
import jet.server.storage.impl.PATH;
import jet.server.storage.impl.StorageImpl;
import jet.server.storage.impl.StorageWrapper;

/**
 * 
 * 集群环境中,可以区别不同机器的存储环境参数
 * ****************************************************************************
 * ClusterMemberID : StorageRoot : StorageRootInfo 
 * ****************************************************************************
 * 
 * 
 */
public class StorageEnv implements Serializable {
	/**
	 * Settings for one root of one member; serializable because maps of these are put into the
	 * cluster map and read by other members.
	 */
	static class StorageRootInfo implements Serializable{
		/** 警告: 请勿随意改动以下变量声明!! */
		private static final long serialVersionUID = 1L;
		private String diskDir;
		private final String fileSeprator;
		int copies;
		boolean isSharedDisk;
		
		StorageRootInfo(){
			// Captured at construction, so the separator of the member that created the info
			// travels with it when serialized.
			fileSeprator = File.separator;
		}
		
		void setDiskDir(String dir){
			File file = new File(dir);
			try {
				// The canonical path resolves ".." and links, and the trailing separator makes
				// prefix checks match whole directories only: "/opt/rpt/history" becomes
				// "/opt/rpt/history/", which "/opt/rpt/history2/x" does not start with. On
				// IOException the error is logged and diskDir keeps its previous value, null on a
				// first call.
				diskDir = file.getCanonicalPath();
				if(!diskDir.endsWith(fileSeprator))diskDir += fileSeprator;
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}
		
		public String getDiskDir(){
			return diskDir;
		}
		
		public String getFileSeprator(){
			return fileSeprator;
		}
		
		public String toString(){
			return diskDir+"("+copies+":"+isSharedDisk+")";
		}
	}
	
	public final static int MESSAGE_TIMEOUT = 0;
	/**
	 * Storage returned by getStorage: a local StorageImpl after init, or a remote StorageWrapper
	 * created on demand.
	 */
	private static Storage HISTORY;
	private static DatabaseImpl databaseImpl;
	/**
	 * Member id bound to the current thread by setThreadMember; getThreadMember reads it.
	 */
	private static final ThreadLocal threadMember = new ThreadLocal();
	private static StorageEnv localStorageEnv;
	/**
	 * Cache of environments by member id; the local one is added in init, others on first lookup
	 * in getStorageEnv.
	 */
	private static final HashMap envsByMember = new HashMap();
	/**
	 * Cluster-wide map from member id to that member's root-info map, set in init.
	 */
	private static ClusterMap clusterRootInfos;

	private final int memberId;
	private final Map rootInfos;

	private StorageEnv(int memberId , Map rootInfos){
		this.memberId = memberId;
		this.rootInfos = rootInfos;
	}
	
	public static void init(DatabaseImpl impl) throws StorageException {
		databaseImpl = impl;
		
		// The local environment must exist before initRootInfos, which writes into its map. That
		// call sits outside the try, so its StorageException is not rewrapped.
		localStorageEnv = new StorageEnv(ClusterEnv.getMemberID() , new HashMap());
		envsByMember.put(ClusterEnv.getMemberID() , localStorageEnv);
		initRootInfos();
		
		try {
			HISTORY = new StorageImpl(impl);
			
			if( ServerEnv.isClusterEnabled() || ServerEnv.isRMIServerEnable() || ServerEnv.isRMIMonitorEnable() ){
				// Registered under StorageWrapper's handler name, so wrappers built over an RPC
				// dispatcher can reach this instance.
				RemoteObjectFactory.registerRpcHandler(StorageWrapper.handlerName, HISTORY);
			}

			clusterRootInfos = MapFactory.getMap(MapAttr.STORAGE_ENV_MAP);
			// Publishes the filled root map under this member's id, the entry other members read
			// in getStorageEnv.
			clusterRootInfos.put(ClusterEnv.getMemberID() , localStorageEnv.rootInfos);

		} catch (Exception e) {
			throw new StorageException("Storage init failed.", e);
		}
	}
	
	public static Storage getStorage() throws StorageException {
		// If no instance exists yet and this is a remote server, a StorageWrapper is built from
		// the system properties jrs.remote.host and jrs.remote.rmiport and cached. Any other case
		// throws "Storage not inited.".
		if (HISTORY != null)
			return HISTORY;
		else if(HttpUtil.isRemoteServer()){
			synchronized(StorageEnv.class){
				try{
					String host = System.getProperty("jrs.remote.host");
					int port = CSUtil.parseInt(System.getProperty("jrs.remote.rmiport"));
					HISTORY = new StorageWrapper(RemoteObjectFactory.getRpcDispatcher(host, port));
				} catch (Exception e) {
					ServiceLogger.logError(e);
					throw new StorageException("Storage init failed.",e);
				}
			}
		}
		else 
			throw new StorageException("Storage not inited.");
		
		return HISTORY;
	}
	
	public static Storage getStorage(RptServer server) throws StorageException {
		// When the server has clustering enabled and is not a JRRptServer, each call returns a
		// new, uncached wrapper connected to the local cluster member's host and port. Otherwise
		// the shared instance is used.
		if(server.isClusterEnable() && !(server instanceof JRRptServer)){
			int port= CSUtil.parseInt(server.getClusterService().getLocalMember().getPort());
			try {
				return new StorageWrapper(RemoteObjectFactory.getRpcDispatcher(server.getClusterService().getLocalMember().getHost(), port));
			} catch (Exception e) {
				ServiceLogger.logError(e);
				throw new StorageException("Storage init failed." ,e);
			} 
		}else{
			return getStorage();
		}
	}
	
	public static void close(){
		// Only a local StorageImpl is closed. Both statics are cleared, so getStorage then throws,
		// or rebuilds a remote wrapper, until init runs again.
		if(HISTORY!= null && HISTORY instanceof StorageImpl){
			((StorageImpl)HISTORY).close();
		}
		databaseImpl = null;
		HISTORY = null;
	}
	
	public static boolean isSharedDisk(StorageRoot root){
		return false;
	}

	public static int getCopies(StorageRoot root){
		// These values match the copy counts set in initRootInfos: configured numbers for HISTORY,
		// REALM and CRD_CACHE; 0 for FONT, STYLE and GISINFO; 1 for the rest.
		switch(root){
		case HISTORY:
			return ServerEnv.getStorageCopyNumber("cluster.storage.history.copy_number");
		case REALM:
			return ServerEnv.getStorageCopyNumber("cluster.storage.realm.copy_number");
		case CRD_CACHE:
			return ServerEnv.getStorageCopyNumber("cluster.storage.crd.result.copy_number");
		case FONT:
		case STYLE:
		case GISINFO:
			return 0;
		default:
			return 1;
		}
	}
	
	private static void initRootInfos() throws StorageException{
		
		StorageRootInfo shared;
		// Every root gets an info with 1 copy and no shared disk. It is put in the map before the
		// switch, so it stays present even if setDiskDir fails and leaves its directory null.
		for(StorageRoot root : StorageRoot.values()){
			shared = new StorageRootInfo();
			shared.copies = 1;
			shared.isSharedDisk = false;
			localStorageEnv.rootInfos.put(root , shared);
			
			switch(root){
			case HISTORY:
				shared.copies = ServerEnv.getStorageCopyNumber("cluster.storage.history.copy_number");
				shared.isSharedDisk = ServerEnv.isSharedHistDir();
				// Precedence: the shared history directory when enabled, then the history_dir
				// system property, then report home plus "history".
				if(ServerEnv.isSharedHistDir()){
					shared.setDiskDir(ServerEnv.getSharedHistDir());
				}else{
					if(System.getProperty("history_dir") != null ) {
						shared.setDiskDir(System.getProperty("history_dir"));
					}else {
						shared.setDiskDir(ServerEnv.getReportHome() + "history");
					}
				}
				break;
			case REALM:
				shared.copies = ServerEnv.getStorageCopyNumber("cluster.storage.realm.copy_number");
				String realmdir = ServerEnv.getShareRealmDirectory();
				// Shared when a share-realm directory setting is non-empty; the disk directory is
				// still realmsPath.
				shared.isSharedDisk = realmdir!=null&&realmdir.length()>0;
				shared.setDiskDir(ServerEnv.realmsPath);
				break;
				
			case CRD_CACHE:
				shared.copies = ServerEnv.getStorageCopyNumber("cluster.storage.crd.result.copy_number");
				shared.setDiskDir(ServerEnv.getReportHome() +"cache");
				break;
			case FONT:
				shared.copies = 0;
				shared.setDiskDir(ServerEnv.getFontPath());
				break;
			case STYLE:
				shared.copies = 0;
				shared.setDiskDir(ServerEnv.getReportHome() + ServerEnv.getStyleFolder());
				break;
			case GISINFO:
				shared.copies = 0;
				shared.setDiskDir(ServerEnv.getGisinfoPath());
				break;
			case PROPERTIES:
				String propdir = ServerEnv.getSharePropertyDirectory();
				shared.isSharedDisk = propdir!=null && propdir.length()>0;
				shared.setDiskDir(ServerEnv.propertiesPath);
				break;
			case JREPORTS:
				String jrdir = ServerEnv.getClusterResourceRoot();
				shared.isSharedDisk = jrdir!=null&&jrdir.length()>0;
				shared.setDiskDir(ServerEnv.getResourceRoot());
				break;
			case TEMP:
				shared.isSharedDisk = ServerEnv.isSharedTempDir();
				shared.setDiskDir((ServerEnv.isSharedTempDir()?ServerEnv.getSharedTempDir():ServerEnv.getReportHome() + "temp"));
				break;
			default:
				// Reached by DYNAMICCLASSES, giving report home plus "dynamicclasses".
				shared.setDiskDir((ServerEnv.getReportHome() + root.toString().toLowerCase()));
			}
		}
		
		ServiceLogger.logDebug(4670129, new Object []{new Boolean(ServerEnv.isClusterEnabled()), localStorageEnv.rootInfos} ,4);
	}
	
	public static void setThreadMember(int id){
		threadMember.set(id);
	}
	
	public static int getThreadMember(){
		Integer id = (Integer) threadMember.get();
		// Returns -1 when no id was set on this thread.
		return id != null ? id.intValue() : -1;
	}
	
	public static StorageEnv localEnv(){
		return localStorageEnv;
	}
	
	public static StorageEnv getStorageEnv(int memberID){
		// A member not yet cached is looked up in clusterRootInfos, so init must have run. An
		// unknown member falls back to the local environment, so callers cannot tell the two cases
		// apart.
		StorageEnv env = (StorageEnv) envsByMember.get(memberID);
		if(env == null){
			Map rootInfos = (Map) clusterRootInfos.get(memberID);
			if(rootInfos != null){
				env = new StorageEnv(memberID , rootInfos);
				envsByMember.put(memberID, env);
			}
		}
		
		return env == null ? localStorageEnv : env;
	}
	
	public int getMemberId(){
		return memberId;
	}

	public boolean isLocalEnv(){
		// True when this environment belongs to the member running this code.
		return memberId == ClusterEnv.getMemberID();
	}
	
	public String getDiskDir(StorageRoot root){
		return ((StorageRootInfo) rootInfos.get(root)).getDiskDir();
	}
	
	public String getFileSeprator(){
		// Taken from the HISTORY info; every info in one map was created by the same member, so
		// all of them carry the same separator.
		return ((StorageRootInfo) rootInfos.get(StorageRoot.HISTORY)).getFileSeprator();
	}

	/**
	 * Builds "/ROOT/...". With diskDir "/opt/rpt/history/" and path "/opt/rpt/history/a/b.rpt",
	 * the result is "/HISTORY" plus the normalized "a/b.rpt". Other paths are normalized and kept
	 * if they already start with the root prefix, or prefixed otherwise. The result is then
	 * trimmed to maxLen.
	 */
	public String abstractStoragePath(StorageRoot root , String path, int maxLen){
		String realPath;

		String diskDir = ((StorageRootInfo) rootInfos.get(root)).getDiskDir();

		if(path.startsWith(diskDir)){
			realPath = root.getRootPath() + PATH.normalizePath(path.substring(diskDir.length()));
		}else{
			path = PATH.normalizePath(path);
			if(path.startsWith(root.getRootPath())){
				realPath = path;
			}else{
				realPath = root.getRootPath()+path;
			}
		}

		return PATH.trimPath(realPath , maxLen);
	}
	
	/**
	 * Strips either the disk directory or the "/ROOT" prefix. Only the second branch normalizes
	 * the path before trimming to maxLen.
	 */
	public String relativeStoragePath(StorageRoot root , String path, int maxLen){
		String realPath;

		String diskDir = ((StorageRootInfo) rootInfos.get(root)).getDiskDir();

		if(path.startsWith(diskDir)){
			realPath = path.substring(diskDir.length());
		}else{
			realPath = PATH.normalizePath(path);
			if(realPath.startsWith(root.getRootPath())) realPath = realPath.substring(root.getRootPath().length());
		}

		return PATH.trimPath(realPath , maxLen);
	}
	
	/**
	 * Only strips the disk directory; there is no normalizing or trimming, and other paths are
	 * returned unchanged.
	 */
	public String relativeDiskPath(StorageRoot root, String path){
		String realPath = path;
		
		String diskDir = ((StorageRootInfo) rootInfos.get(root)).getDiskDir();
		if(realPath.startsWith(diskDir)){
			realPath = realPath.substring(diskDir.length());
		}
		
		return realPath;
	}

}
