/*
 * Looks up report servers over RMI by host and port, caching each remote stub and the HTTP wrapper
 * built on it under the same upper-cased host-port key. The two caches are kept in step: a wrapper
 * is dropped whenever its stub fails or is replaced. The admin lookup reuses the wrapped lookup
 * and remembers the cluster's predefined servers. On later calls, if the cached admin has lost its
 * role, it searches those servers by backup priority. Server status is cached separately, and
 * file-service calls are passed straight through.
 */
package jet.server.api.rmi;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;

import jet.server.api.RemoteFileService;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.api.http.HttpRptServer;
import jet.server.jrc.JRRemoteFileService;
import jet.server.jrrmisvr.ServiceLogger;
import jet.server.jrrmisvr.http.JRHttpRptServer;
import jet.server.rmi.RemoteObjectFactory;

/**
 * All state is static and shared by every caller in the JVM; entries leave the two server caches
 * only when a stub call throws RemoteException or a new stub is fetched.
 */
public final class RemoteReportServerToolkit {
	
	/**
	 * Maps a host-port key to the wrapper built on the stub stored under the same key in
	 * remoteServerCache.
	 */
	private static Hashtable serverCache = new Hashtable( 2 );
	private static Hashtable remoteServerCache = new Hashtable( 2 );
	private static Member[] predefinedServers = null;
	/**
	 * While this is non-null, the host and port given to getRemoteWrappedAdminServer are not used.
	 */
	private static HttpRptServer adminServer = null;
	static{
		// A static initializer runs before any static method here, so the factory is set up before
		// the first lookup.
		RemoteObjectFactory.initAuthInfo("");
	}
	/**
	 * Keyed by "host_port", unlike the two server caches, and never cleared.
	 */
	private static Hashtable serverStatusCache = new Hashtable( 2 );
	
	public static HttpRptServer getRemoteWrappedRptServer( String host, String port ) {
		return getRemoteWrappedRptServer( host, port, System.getProperty("user.dir") );
	}
	
	public static HttpRptServer getRemoteWrappedRptServer( String host, String port, String serverPath ) {
		// The host is case-insensitive here: "localhost" and "LocalHost" with port "8888" both
		// give "LOCALHOST-8888".
		String serverKey = host + "-" + port;
		serverKey = serverKey.toUpperCase();
		HttpRptServer httpRemoteServer = (HttpRptServer) serverCache.get(serverKey);
		// A cached wrapper is reused only if its stub is also cached and reports started;
		// otherwise control falls through and a new wrapper is built.
		if (httpRemoteServer != null) {
			RemoteRptServer remoteServer = (RemoteRptServer) remoteServerCache.get(serverKey);
			if (remoteServer != null) {
				try {
					if (remoteServer.isStarted()) {
						return httpRemoteServer;
					}
				} catch (RemoteException e) {
					remoteServerCache.remove(serverKey);
					serverCache.remove(serverKey);
					
				}
			}
		}

		// Returns the cached stub if it is started, otherwise a fresh one, or null if the lookup
		// failed.
		RemoteRptServer remoteRptServer = getRemoteRptServer(host, port);
		
		if ( remoteRptServer != null ) {
			try {
				// A logger setup failure is only printed and does not stop the wrapper from being
				// built.
				ServiceLogger.init(serverPath);
			} catch (IOException e) {
				System.err.println(e.getMessage());
			}
			
			JRHttpRptServer p = new JRHttpRptServer( remoteRptServer, host, port );
			serverCache.put(serverKey, p);
			return p;
		}
		
		return null;
	}
	
	public static RemoteRptServer getRemoteRptServer( String host, String port ) { 
		String serverKey = host + "-" + port;
		serverKey = serverKey.toUpperCase();
		
		RemoteRptServer remoteServer = (RemoteRptServer) remoteServerCache.get(serverKey);
		if (remoteServer != null) {
			try {
				// A reachable but stopped stub is not returned; the lookup below replaces it.
				if (remoteServer.isStarted()) {
					return remoteServer;
				}
			} catch (RemoteException e) {
				remoteServerCache.remove(serverKey);
				if (serverCache.containsKey(serverKey)) {
					serverCache.remove(serverKey);
				}
			}
		}
		
		try {
			// A non-numeric port throws NumberFormatException, which is caught below, so the
			// method returns null instead of throwing.
			remoteServer = (RemoteRptServer) RemoteObjectFactory.getRemoteObject( host, Integer.parseInt(port), "RemoteRptServer" );
			remoteServerCache.put(serverKey, remoteServer);
			if (serverCache.containsKey(serverKey)) {
				// drop the wrapper built on the previous remote object
				serverCache.remove(serverKey);
			}
			return remoteServer;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static HttpRptServer getRemoteWrappedAdminServer( String host, String port ) {
		return getRemoteWrappedAdminServer( host, port, System.getProperty("user.dir") );
	}
	
	public static HttpRptServer getRemoteWrappedAdminServer( String host, String port, String serverPath ) {
		// With no admin cached, the given server is asked directly, bypassing both caches, whether
		// clustering is on and whether it is the admin.
		if ( adminServer == null ) {
			// adminServer hasn't been initialized
			try {
				RemoteRptServer remoteRptServer 
					= (RemoteRptServer) RemoteObjectFactory.getRemoteObject( host, Integer.parseInt(port), "RemoteRptServer" );
				
				if ( remoteRptServer.isClusterEnable() 
						&& remoteRptServer.getClusterService().getLocalMember().isAdmin() ) {
					// it's admin server
					// get the admin server & predefined server list
					adminServer = RemoteReportServerToolkit.getRemoteWrappedRptServer( host, port, serverPath );
					ReportServerRMIWrapper remoteServerWrapper  = 
						(ReportServerRMIWrapper) RemoteObjectFactory.getRemoteObject( host, Integer.parseInt(port), "JReportServerRMIWrapper" );
					predefinedServers = remoteServerWrapper.getPredefinedServers();
				}
			} catch ( Exception ex ) {
				ServiceLogger.logError( ex );
			}
		} else {
			// adminServer has been initialized, but need to check if it's still admin server
			if ( !isCurrentServerAdmin() ) {
				// it's not admin server now, try to find the admin server
				adminServer = findAdminServer();
			}
		}
		
		// A null result from findAdminServer also lands here, so the next call starts over with
		// the given host and port.
		return adminServer;
	}
	
	private static boolean isCurrentServerAdmin() {
		// Returns false on a null cluster service, a null local member or any exception.
		boolean isAdmin = false;
		try {
			ClusterService cs = adminServer.getClusterService();
			if ( cs != null ) {
				Member localMember = cs.getLocalMember();
				if ((localMember != null) && (localMember.isAdmin())) {
					isAdmin = true;
				}
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return isAdmin;
	}
	
	/**
	 * Tries the servers in rounds of rising backup priority, skipping negative ones; each round
	 * tries every server with the next priority, in array order. Example: with priorities [2, -1,
	 * 0, 2], index 2 is tried first, then indexes 0 and 3, then the search stops. Because
	 * lastPriority rises every round, the loop always ends.
	 */
	private static HttpRptServer findAdminServer() {
		HttpRptServer result = null;
		
		if ( predefinedServers != null ) {
			int lastPriority = -1;
			// try the predefined servers in ascending backup priority order
			while ( true ) {
				int currentMaxPriority = lastPriority;
				int priorityIndex = 0;
				int nextPriority = -1;
				
				for ( int i = 0; i < predefinedServers.length; i++ ) {
					int backupPriority = predefinedServers[i].getBackupPriority();
					if ( backupPriority >= 0 ) {
    					if ( backupPriority > currentMaxPriority ) {
    						// The strict less-than keeps the first index holding the smallest
    						// priority, so the second loop can start at that index.
    						if ( (nextPriority == -1) || (backupPriority < nextPriority) ) {
								nextPriority = backupPriority;
								priorityIndex = i;
							}
						}
					}
				}
				
				if ( nextPriority == -1 ) {
					break;
				}
				lastPriority = nextPriority;
				
				for ( int i = priorityIndex; i < predefinedServers.length; i++ ) {
					if ( predefinedServers[i].getBackupPriority() != nextPriority ) {
						continue;
					}
					try {
					    String host = predefinedServers[i].getHost();
		                String port = predefinedServers[i].getPort();
		                RemoteRptServer remoteServer = (RemoteRptServer) RemoteObjectFactory.getRemoteObject( host, Integer.parseInt(port), "RemoteRptServer" );
		                if ( remoteServer.getClusterService().getLocalMember().isAdmin() ) {
		                    // The first candidate that reports itself as admin is wrapped through
		                    // the cache, with the working directory as the logger path.
		                    result = RemoteReportServerToolkit.getRemoteWrappedRptServer( host, port );
		                    break;
		                }
					} catch ( Exception e ) {
						ServiceLogger.logError( e );
					}
				}
				if ( result != null ) {
					break;
				}
			}
		}
		
		return result;
	}
	
	public static RemoteFileService getRemoteFileService( String host, String port ) {
		try {
			return JRRemoteFileService.getRemoteFileService( host, port );
		} catch ( Exception e ) {
			ServiceLogger.logError( e );
			return null;
		}
	}
	
	public static boolean destroyRemoteFileService( String host, String port ) {
		return JRRemoteFileService.destroyRemoteFileService( host, port );
	}
	
	public static int getRemoteServerStatus( String host, String port ) {
		int runningStatus = -1;
		if ( (host != null) && (port != null) ) {
			String serverName = host + "_" + port;
			Integer serverStatus = (Integer) serverStatusCache.get( serverName );
			if ( serverStatus != null ) {
				runningStatus = serverStatus.intValue();
			}
			// A cached 1 is returned without a remote call; any other cached value is refreshed.
			// If the refresh fails, the stale cached value is returned, or -1 when nothing was
			// cached.
			if ( runningStatus != 1 ) {
    			try {
    				ReportServerRMIWrapper remoteServerWrapper  = 
    						(ReportServerRMIWrapper) RemoteObjectFactory.getRemoteObject( host, Integer.parseInt(port), "JReportServerRMIWrapper" );
    				runningStatus = remoteServerWrapper.getServerStatus();
    				serverStatusCache.put( serverName, new Integer(runningStatus) );
    			} catch ( Exception ex ) {
    				ServiceLogger.logError( ex );
    			}
			}
		}
		
		return runningStatus;
	}

}
