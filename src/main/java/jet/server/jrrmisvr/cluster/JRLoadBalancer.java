/*
 * Local LoadBalancer backed by a RemoteLoadBalancer stub: selectMember sends the leader and
 * candidate array to the remote side and returns its choice, or null after logging a
 * RemoteException, so callers must handle a null member.
 */
package jet.server.jrrmisvr.cluster;

import java.rmi.RemoteException;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.cluster.RemoteLoadBalancer;
import jet.server.jrrmisvr.ServiceLogger;

public class JRLoadBalancer implements LoadBalancer {

	private RemoteLoadBalancer remote = null;

	public JRLoadBalancer(RemoteLoadBalancer remote) {
		this.remote = remote;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.cluster.LoadBalancer#selectMember(jet.server.api.cluster.Member, jet.server.api.cluster.Member[])
	 */
	public Member selectMember(Member leader, Member[] members) {
		try {
			return remote.selectMember(leader, members);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

}
