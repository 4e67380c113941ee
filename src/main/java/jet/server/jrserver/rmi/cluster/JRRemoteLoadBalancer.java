package jet.server.jrserver.rmi.cluster;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.cluster.RemoteLoadBalancer;

/**
 * RMI server object forwarding the choice of a cluster member to a local LoadBalancer.
 */
public class JRRemoteLoadBalancer extends UnicastRemoteObject implements RemoteLoadBalancer {

    /**
     * RMI may call selectMember from several threads at once.
     */
    private LoadBalancer delegate;

    public JRRemoteLoadBalancer(LoadBalancer delegate) throws RemoteException {
        // port 0 when no fixed port is set: RMI picks a free one
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.delegate = delegate;
    }

    /**
     * The members array arrives as a deserialized copy, so reordering it here is not seen by the
     * caller.
     */
    public Member selectMember(Member requester, Member[] members) throws RemoteException {
        return delegate.selectMember(requester, members);
    }
}
