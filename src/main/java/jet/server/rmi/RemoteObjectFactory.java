package jet.server.rmi;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.security.SecureRandom;
import java.util.Vector;

import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.rmi.rpc.JRRpcDispatcher;
import jet.server.rmi.rpc.RpcDispatcher;
import jet.server.rmi.rpc.RpcHandler;

/**
 * This class is responsible to create remote object in RMI.
 *
 */
public class RemoteObjectFactory {

	private static final String AUTH_FILE_PROPERTY = "jrs.rmi.auth_file";
	private static final String AUTH_STRING_PROPERTY = "jrs.rmi.auth_string";
	/**
	 * Authentication file name.
	 */
	private static String authFileName = "rmi.auth";
	
	/**
	 * Authentication file path, set by setAuthFile().
	 */
	private static String authFile = null;
	
	private static final int BUFFER_SIZE = 1024;
	/**
	 * RemoteObjectProxy.
	 */
	private static RemoteObjectProxyImpl proxyImpl = null;
	/**
	 * Java RMI registry.
	 */
	private static Registry registry = null;
	/**
	 * Authentication data.
	 */
	private static Object authInfo = null;
	
	/**
	 * Indicate RMI is started.
	 */
	private static boolean started = false;
	
	/**
	 * As server, bound remote objects.
	 */
	private static Vector boundNames =null;
	
	/**
	 * Indicate whether RMI is for monitor server.
	 */
	private static boolean monitorServer = false;
	
	/**
	 * Generate a random auth string from 32 random bytes.
	 * @return String for auth matching.
	 */
	public static String getRandomAuthString(){
		// 32 bytes give an auth string of 32 comma-separated signed values, each from -128 to 127.
		byte[] random_bytes = new byte[32];
		new SecureRandom().nextBytes(random_bytes);
		String retval = toAuthString(random_bytes);
		// Recorded by the proxy as a one-time token for MonitorCounter names. proxyImpl exists
		// only after init(), so init() must run first.
		proxyImpl.putRandomAuthObj(retval);
		return retval;
	}
	
	/**
	 * Concert byte array to auth String which contains bytes
	 * info of int type.
	 * bytesInfo -> "byte1,byte2,...,byteN"
	 * @param bytesInfo Original byte array.
	 * @return String including all bytes info.
	 */
	private static String toAuthString(byte[] bytesInfo){
		// Each byte is appended as a signed decimal, so {5, -3} becomes "5,-3". An empty array
		// yields "".
		StringBuffer buff = new StringBuffer();
		for(int i=0;i<bytesInfo.length;i++){
			buff.append(bytesInfo[i]);
			buff.append(",");
		}
		// Drops the trailing comma.
		if(buff.length()>0)
			return buff.substring(0,buff.length()-1);
		else 
			return "";
	}

	/**
	 * Get Authentication file bytes from System properties,
	 * if not set, using the authFile property,
	 * if not exist, use the default auth file path.
	 * Print some error message if can't find auth file for
	 * debug purpose.
	 * @param systemRoot Root directory contains auth file.
	 * @return byte[] Authentication data.
	 */
	private static Object resolveAuthBytes(String systemRoot){
		byte[] buff = null;
		// Sources are tried in order: the auth string property, the auth file property, the
		// setAuthFile() path, then systemRoot/bin/rmi.auth.
		String str = System.getProperty(AUTH_STRING_PROPERTY);
		if(null == str){
			String filePathInfo = System.getProperty(AUTH_FILE_PROPERTY);
			// If the file property names a missing file, buff stays null and the next source is
			// tried.
			if(null!=filePathInfo)
				buff = readAuthFile(filePathInfo);
		}else{
			try {
				// ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the property
				// text converts byte for byte.
				buff = str.getBytes("ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				if( ServiceLogger.isLoggable( 2, 3 ) ) {
					ServiceLogger.logError( e, 3 );
				}
			}
		}
		/*
		 * If not set Auth str and auth file property, then using
		 * the authFile field set by setAuthFile().
		 */
		if(null==buff){
			if(null != authFile)
				buff = readAuthFile(authFile);
		}
		/*
		 * If auth string/file property and authFile
		 * field which set by its accessor is not set,
		 * then using default authentication file.
		 */
		if(null==buff){
			// systemRoot must be non-null here. On Unix, "/opt/x" becomes "/opt/x/bin/rmi.auth".
			if(!systemRoot.endsWith(File.separator))
				systemRoot = systemRoot + File.separator;
			buff = readAuthFile(systemRoot + "bin"+File.separator+authFileName);
		}
		// May return null when no source yields data. The proxy then accepts only a null authInfo
		// for names other than MonitorCounter ones.
		return buff;
	}
	
	/**
	 * Read authFilePath file to Byte[].
	 * @param authFilePath File having auth info.
	 * @return byte[] Authentication data.
	 */
	private static byte[] readAuthFile(String authFilePath){
		byte[] buff = null;
		File file = new File(authFilePath);
		// A missing path or a directory is logged and yields null.
		if(file.exists()&&file.isFile()){
			try {
				FileInputStream in = new FileInputStream(file);
				byte[] readBuff = new byte[BUFFER_SIZE];
				// Only what one read returns is used, at most BUFFER_SIZE bytes.
				int length = in.read(readBuff);
				// An empty file returns -1, which leaves buff null.
				if(length!=-1){
					if(length<BUFFER_SIZE){
						buff = new byte[length];
						System.arraycopy(readBuff,0,buff,0,length);
					}else{
						buff = readBuff;
					}
				}
			} catch (Exception e) {
				if( ServiceLogger.isLoggable( 2, 3 ) ) {
					ServiceLogger.logError( e, 3 );
				}
			}
		}else{
			if( ServiceLogger.isLoggable( 2, 3 ) ) {
				ServiceLogger.logError( 3670005, authFilePath, 3 );
			}
		}
		return buff;
	}

	/**
	 * Re-resolves authInfo unless RMI is started and already holds auth data. Because quit()
	 * clears authInfo, the next init() resolves it again.
	 */
	public static void initAuthInfo( String systemRoot ){
		if( started && authInfo != null ){
			return;
		}
		authInfo = resolveAuthBytes( systemRoot );
	}

	/**
	 * Initialize the RMI environment.
	 * @param registryPort port of the RMI registry.
	 * @param systemRoot root directory containing the auth file.
	 * @return true if RMI is started.
	 */
	public static boolean init( int registryPort, String systemRoot  ) {
		// Repeat calls do nothing while started; quit() clears the flag.
		if( started ) {
			return true;
		}
		initAuthInfo( systemRoot );
		
		// The proxy is a singleton, so a later newInstance keeps the auth data it was first built
		// with.
		proxyImpl = RemoteObjectProxyImpl.newInstance( authInfo, monitorServer );
		try {
            try {
                // Creating the registry fails if the port is taken. Outside a standalone server,
                // the existing registry on that port is then used.
                registry = LocateRegistry.createRegistry( registryPort );
            } catch (Exception e) {
                if( !HttpUtil.isStandaloneServer() ) {
                    registry = LocateRegistry.getRegistry( registryPort );
                }
            }
			// list() makes a remote call, so an unreachable or absent registry fails here and init
			// returns false.
			registry.list();
			// bind throws if the name is already bound, which also makes init fail.
			registry.bind( RemoteObjectProxy.REMOTE_NAME, proxyImpl );
		} catch ( Exception e ) {
			ServiceLogger.logError( e, 1 );
			return false;
		}
		// boundNames exists only after a successful bind; quit() and unregister() depend on it.
		boundNames = new Vector();
		started = true;
		
		try {
            rpcDispatcher = new JRRpcDispatcher();
            // Held only in the proxy, not bound in the registry, so clients reach it through
            // getRemoteObject.
            register( "RpcDispatcher", rpcDispatcher );
        } catch ( Exception e ) {
            ServiceLogger.logError( e, 1 );
        }
		
		return true;
	}
	
	public static boolean isStartedRMI(){
		return started;
	}
	
	public static void quit(){
		// Cleared even when not started, so the next init re-resolves the auth data.
		authInfo = null;
		if( !started ){
			return;
		}
		
		// The first unbind failure skips the remaining unbinds, but the cleanup below still runs.
		try {
			registry.unbind( RemoteObjectProxy.REMOTE_NAME );
			for( int i=0;i<boundNames.size();i++ ) {
				registry.unbind( (String)boundNames.elementAt(i) );
			}
		}catch( Exception e ){
			if( ServiceLogger.isLoggable( 2, 3 ) ) {
				ServiceLogger.logError( e, 3 );
			}
		}
		
		proxyImpl = null;
		// Unexports the proxy and every object registered in it.
		RemoteObjectProxyImpl.releaseInstance();
		registry = null;
		boundNames.removeAllElements();
		boundNames = null;
		rpcDispatcher.clearHandlers();
		rpcDispatcher = null;
		started = false;
	}
	
	public static void register( String name, Remote rif ) {
		register( name, rif, false );
	}
	
	/**
	 * Has no effect before init(). With bindToRegistry, the object is also bound under name and
	 * recorded so quit() can unbind it.
	 */
	public static void register( String name, Remote rif, boolean bindToRegistry ) {
		if( started ) {
			proxyImpl.register( name, rif );
			if( bindToRegistry ) {
				try {
					registry.bind( name, rif );
					boundNames.addElement( name );
				}catch( Exception e ) {
					ServiceLogger.logError( e );
				}
			}
		}
	}
	
	/**
	 * Requires init(), since proxyImpl and boundNames are null otherwise.
	 */
	public static void unregister( String name ) {
		proxyImpl.unregister( name );
		if( boundNames.contains( name ) ) {
			try {
				registry.unbind( name );
				// The name is removed from the list only if unbind succeeded.
				boundNames.remove( name );
			} catch ( Exception e ) {
				if( ServiceLogger.isLoggable( 2, 2 ) ) {
					ServiceLogger.logError( e, 2 );
				}
			}
		}
	}
	
	public static Remote getRemoteObject( String name ) throws RemoteException {
		// A local lookup still passes the auth check, using this process's own auth data.
		Remote retval = proxyImpl.getRemoteObject( name, authInfo );
		if( retval != null ) {
			return retval;
		}
		// Reached when the auth check passes but nothing is registered under name.
		throw new RemoteException( "No such remote object: " + name );
	}
	
	public static Remote getRemoteObject( String host, int port, String name ) throws java.net.MalformedURLException, java.rmi.NotBoundException, java.rmi.RemoteException {
		// Looks up the proxy, not name itself. Host "srv" and port 1099 give
		// "//srv:1099/JReportRemoteObjectProxy".
		String url = "//"+host+":"+port+"/"+RemoteObjectProxy.REMOTE_NAME;
		RemoteObjectProxy proxy = (RemoteObjectProxy)Naming.lookup( url );
		// Sends this process's auth data, so both sides must resolve the same bytes.
		Remote retval = proxy.getRemoteObject( name, authInfo );
		if( retval != null ) {
			return retval;
		}
		throw new NotBoundException( "//"+host+":"+port+"/"+name );
	}
	
	/**
	 * !! 在调用 init() 方法之前，调用此方法才能生效。!!
	 * setAuthFile(),setIsMonitorServer().
	 */
	public static void setAuthFile(String authFile){
		// Read only when auth data is resolved by init() or initAuthInfo().
		RemoteObjectFactory.authFile = authFile;
	}
	public static void setIsMonitorServer(boolean isMonitor){
		// Must be set before init(). When true, the proxy is exported on an anonymous port rather
		// than the fixed port.
		monitorServer = isMonitor;
	}
	
	
	/*=========Set for RPC==============*/
	private static JRRpcDispatcher rpcDispatcher = null;
	
	/**
     * Register given handler with the name handlerName.
     * @param handlerName the name of the given handler.
     * @param handler the given handler.
     * @return the previous handler associated with handlerName.
     */
    public static RpcHandler registerRpcHandler( String handlerName, Object handler ){
        // Before init(), the handler is dropped and null is returned.
        if ( started ) {
            return rpcDispatcher.registerHandler( handlerName, handler );   
        }
        return null;
    }
    
	/**
	 * Return the JRRpcDispatcher given the server name and the port.
	 * @throws MalformedURLException
	 * @throws RemoteException
	 * @throws NotBoundException
	 */
	public static RpcDispatcher getRpcDispatcher( String hostName, int port ) throws MalformedURLException, RemoteException, NotBoundException {
	    // Uses the name the dispatcher was registered under in init().
	    return (RpcDispatcher)getRemoteObject( hostName, port, "RpcDispatcher" );
	}
}
