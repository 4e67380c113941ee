package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ConnectionInformation;
import jet.server.api.rmi.admin.RemoteConnectionInformation;

/**
 * Provides the ConnectionInformation methods over the wide area network via RMI.
 */

public class JRRemoteConnectionInformation extends UnicastRemoteObject implements RemoteConnectionInformation {

	// Generated serial version UID
	private static final long serialVersionUID = -6392760638988294670L;
	
	/**
	 * Local ConnectionInformation for delegations
	 */
	private ConnectionInformation service;

	/**
	 * Constructor of this class. Sets the local ConnectionInformation implementation
	 * 
	 * @param service ConnectionInformation
	 * @throws RemoteException
	 */
	public JRRemoteConnectionInformation(ConnectionInformation service) throws RemoteException {
		
		// The object is exported at construction on the fixed RMI port, or on an anonymous port
		// when the setting parses to 0.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.service = service;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConnectionInformation#getAttempt()
	 */
	public int getAttempt() {
		return service.getAttempt();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConnectionInformation#getExpire()
	 */
	public int getExpire() {
		return service.getExpire();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConnectionInformation#getIdleExpire()
	 */
	public int getIdleExpire() {
		return service.getIdleExpire();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConnectionInformation#getIdleTime()
	 */
	public int getIdleTime() {
		return service.getIdleTime();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConnectionInformation#getInterval()
	 */
	public int getInterval() {
		return service.getInterval();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConnectionInformation#getLockNumber()
	 */
	public int getLockNumber() {
		return service.getLockNumber();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConnectionInformation#getMaxCount()
	 */
	public int getMaxCount() {
		return service.getMaxCount();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConnectionInformation#getShare()
	 */
	public int getShare() {
		return service.getShare();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConnectionInformation#getStartTime()
	 */
	public int getStartTime() {
		return service.getStartTime();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConnectionInformation#getUrl()
	 */
	public String getUrl() {
		return service.getUrl();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConnectionInformation#getUser()
	 */
	public String getUser() {
		return service.getUser();
	}

	/**
	 * Getter for the local ConnectionInformation implementation
	 * 
	 * @return ConnectionInformation
	 */
	public ConnectionInformation getService() {
		// This returns the local object and is not part of the remote interface shown.
		return service;
	}

	/**
	 * Setter for the local ConnectionInformation implementation
	 * 
	 * @param service ConnectionInformation
	 */
	public void setService(ConnectionInformation service) {
		// Swapping the delegate changes what every later remote call reads, through the same
		// exported stub. The swap has no synchronization, so in-flight calls may still see the old
		// delegate.
		this.service = service;
	}

}
