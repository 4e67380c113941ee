/*
 * Chooses one member from a candidate array for a requesting member, as a remote call.
 */
package jet.server.api.rmi.cluster;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.cluster.Member;

public interface RemoteLoadBalancer extends Remote {

	Member selectMember(Member requester, Member[] members
			) throws RemoteException;
}
