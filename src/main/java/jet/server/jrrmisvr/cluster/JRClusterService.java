/*
 * Local ClusterService backed by a RemoteClusterService stub, forwarding each call and translating
 * between local and remote load balancer types in both directions. Failures follow two policies:
 * the member-list, admin-member, register and remove calls log the RemoteException and rethrow it
 * wrapped in ClusterException, while the remaining calls log it and return a fallback of null,
 * true or false. getDefaultLoadBalancer wraps the returned remote balancer in JRLoadBalancer, and
 * setDefaultLoadBalancer wraps the given local one in JRRemoteLoadBalancer before sending it.
 */
package jet.server.jrrmisvr.cluster;

import java.rmi.RemoteException;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.cluster.RemoteClusterService;
import jet.server.jrrmisvr.ServiceLogger;
import jet.server.jrserver.rmi.cluster.JRRemoteLoadBalancer;

public class JRClusterService implements ClusterService {

	/**
	 * Set once by the constructor and used by every method; the constructor does not check it for
	 * null.
	 */
	private RemoteClusterService remote = null;
	
	public JRClusterService(RemoteClusterService remoteobj) {
		remote = remoteobj;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.cluster.ClusterService#getClusterName()
	 */
	public String getClusterName() {
		try {
			return remote.getClusterName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.cluster.ClusterService#getAllMembers()
	 */
	public Member[] getAllMembers() throws ClusterException {
		try {
			return remote.getAllMembers();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// Wrapping and rethrowing lets the caller see the failure instead of receiving a null
			// member array.
			throw new ClusterException(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.cluster.ClusterService#getLocalMember()
	 */
	public Member getLocalMember() {
		try {
			return remote.getLocalMember();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Unlike getAdminMember, a failure here yields null rather than an exception.
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.cluster.ClusterService#getAdminMember()
	 */
	public Member getAdminMember() throws ClusterException {
		try {
			return remote.getAdminMember();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new ClusterException(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.cluster.ClusterService#getDefaultLoadBalancer()
	 */
	public LoadBalancer getDefaultLoadBalancer() {
		try {
			// The remote balancer is wrapped so callers get a local LoadBalancer whose
			// selectMember calls go back through RMI.
			return new JRLoadBalancer(remote.getDefaultLoadBalancer());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.cluster.ClusterService#setDefaultLoadBalancer(jet.server.api.cluster.LoadBalancer)
	 */
	public void setDefaultLoadBalancer(LoadBalancer lb) {
		try {
			// The local balancer is wrapped in JRRemoteLoadBalancer so the remote service receives
			// an object of its remote balancer type rather than the plain local one.
			remote.setDefaultLoadBalancer(new JRRemoteLoadBalancer(lb));
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.cluster.ClusterService#getMember()
	 */
	synchronized public Member getMember() {
		try {
			return remote.getMember();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.cluster.ClusterService#registerLocalMember()
	 */
	public void registerLocalMember() throws ClusterException {
		try {
			remote.registerLocalMember();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// Rethrown so a failed registration is not mistaken for success.
			throw new ClusterException(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.cluster.ClusterService#removeLocalMember()
	 */
	public void removeLocalMember() throws ClusterException {
		try {
			remote.removeLocalMember();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new ClusterException(e);
		}
	}


	/* (non-Javadoc)
	 * @see jet.server.api.cluster.ClusterService#isAdminServerCrashed()
	 */
	public boolean isAdminServerCrashed() {
		try {
			return remote.isAdminServerCrashed();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// An unreachable remote service is reported as a crashed admin server, so the fallback is
		// true rather than false.
		return true;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.cluster.ClusterService#isTaskQueueFull(int)
	 */
	public boolean isTaskQueueFull(int threshold) {
		try {
			return remote.isTaskQueueFull(threshold);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		} catch (ClusterException e) {
			// ClusterException is caught here as well, so neither failure reaches the caller.
			ServiceLogger.logError(e);
		}
		// Both failure paths report the queue as not full.
		return false;
	}

}
