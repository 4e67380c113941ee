package jet.server.rmi;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * This class is reposible to check if an authentication to get Remote object.
 * It is managed by RemoteObjectFactory
 *
 */
public class RemoteObjectProxyImpl extends UnicastRemoteObject implements
		RemoteObjectProxy {
	
	private static final long serialVersionUID = 1600477764005861940L;

	/**
	 * Auth info. Null means unavailable.
	 */
	private byte[] authBytes = null;

	/**
	 * Remote objects managed by it.
	 */
	private Hashtable remoteObjects = null;
	
	/**
	 * One-time random auth objects accepted for MonitorCounter remote objects.
	 */
	private Vector randomAuthObjs = null;
	
	/**
	 * Used for monitor server keep MonitorCounterXXX-Remote Object instance.
	 */
	private static final String MONITOR_COUNTER_PREFIX = "MonitorCounter";
	
	/**
	 * Set by newInstance and cleared by releaseInstance and unexportAll.
	 */
	private static RemoteObjectProxyImpl instance = null;
	
	/**
	 * Singleton.
	 * Main objects are packaged in a instance of this class.
	 */
	public static RemoteObjectProxyImpl newInstance( Object authInfo, boolean monitorServer ) {
		// Arguments are ignored once an instance exists. If construction throws, the error is
		// logged and null is returned.
		if( instance == null ) {
			try {
				if ( monitorServer ) {
					instance = new RemoteObjectProxyImpl( authInfo, monitorServer );
				} else {
					instance = new RemoteObjectProxyImpl( authInfo );
				}
			} catch ( RemoteException e ) {
				ServiceLogger.logError( e );
			}
		}
		return instance;
	}
	
	public static void releaseInstance() {
		if( instance != null ) {
			instance.unexportAll( );
			instance = null;
		}
	}
	
	/**
	 * Constructor.
	 * @throws RemoteException
	 */
	private RemoteObjectProxyImpl( Object authInfo ) throws RemoteException {
		// Exported on the configured fixed port, or on an anonymous port (0) if the setting does
		// not parse.
		super( CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0) );
		this.remoteObjects = new Hashtable(12,(float)0.75);
		this.randomAuthObjs = new Vector();
		// authInfo must be a byte[] or null, or the cast fails.
		this.authBytes = (byte[])authInfo;
	}

	private RemoteObjectProxyImpl( Object authInfo, boolean monitorServer ) throws RemoteException {
		// Monitor servers export on an anonymous port.
		super();
		this.remoteObjects = new Hashtable(12,(float)0.75);
		this.randomAuthObjs = new Vector();
		this.authBytes = (byte[])authInfo;
	}

	public void register( String name, Remote rif ) {
		this.remoteObjects.put( name, rif );
	}
	
	public void unregister( String name ) {
		this.remoteObjects.remove( name );
	}
	
	public Remote getRemoteObject( String name, Object authInfo ) throws RemoteException {
		if( isPassed( name, authInfo ) ) {
			// May return null when the name passes the check but is not registered.
			return (Remote)this.remoteObjects.get( name );
		}
		throw new RemoteException( "Fail to pass authInfo check" );
	}
	
	/**
	 * Check the auth object for the remote object with the given name.
	 * @return true if the check passes.
	 */
	private boolean isPassed( String name, Object authObj ){
		boolean retval = false;
		// MonitorCounter names accept only a one-time random token, which is removed once it
		// succeeds. The main auth data is not accepted for them.
		if( name.startsWith( MONITOR_COUNTER_PREFIX ) ) {
			// Vector.contains uses equals, so the client must send a String equal to the issued
			// token.
			if( randomAuthObjs.contains(authObj) ) {
				retval = true;
				this.randomAuthObjs.remove(authObj);
			}
		} else {
			// With no auth data configured, only a null authObj passes.
			if ( authBytes == null ) {
				if ( authObj == null ) {
					retval = true;
				}
			} else {
				if ( authObj != null ) {
					try {
						// An authObj that is not a byte[] fails through the caught cast.
						byte[] testStr = (byte[])authObj; 
						if( this.authBytes.length == testStr.length ) {
							int i = 0;
							// Passes only when the lengths agree and every byte matches. {1,2}
							// against {1,3} stops at i=1 and fails.
							for( ;i<testStr.length&&this.authBytes[i]==testStr[i];i++ );
							if( i >= testStr.length ) {
								retval = true;
							}
						}
					}catch( ClassCastException e ) {
						if( ServiceLogger.isLoggable( 2, 3 ) ) {
							ServiceLogger.logError( e, 3 );
						}
					}
				}
			}
		}
		return retval;
	}
	
	void putRandomAuthObj( Object testStr ){
		this.randomAuthObjs.addElement(testStr);
	}

	/**
	 * unexport itself and all remote objects registered.
	 */
	private void unexportAll() {
		if( remoteObjects != null ) {
			Enumeration keys = remoteObjects.keys();
			while(keys.hasMoreElements()){
				String key = (String)keys.nextElement();
				Object ro = this.remoteObjects.get(key);
				try {
					// force=true unexports even while calls are in progress.
					UnicastRemoteObject.unexportObject((Remote)ro,true);
				} catch( NoSuchObjectException e ) {
					ServiceLogger.logDebug( 4670124, ro, 4 );
				}
			}
		}
		try {
			UnicastRemoteObject.unexportObject(this,true);
		} catch( NoSuchObjectException e ) {
			ServiceLogger.logDebug( 4670124, this, 4 );
		}
		// Also clears the static singleton.
		this.instance = null;
		this.authBytes = null;
		this.remoteObjects.clear();
		this.remoteObjects = null;
		if( this.randomAuthObjs != null ){
			this.randomAuthObjs.clear();
			this.randomAuthObjs = null;
		}
	}
}
