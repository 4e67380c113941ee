package jet.server.jrserver.rmi.cluster;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.cluster.RemoteClusterService;
import jet.server.api.rmi.cluster.RemoteLoadBalancer;
import jet.server.jrrmisvr.cluster.JRLoadBalancer;

/**
 * RMI server object forwarding the cluster service calls to the local ClusterService; load balancers cross as remote objects.
 */
public class JRRemoteClusterService extends UnicastRemoteObject implements RemoteClusterService {

    /**
     * RMI may run calls from several clients on different threads at once, so the delegate sees
     * concurrent calls.
     */
    private ClusterService delegate;

    /**
     * Exported by the super constructor on the shared fixed port when one is set, otherwise on a
     * port RMI chooses.
     */
    public JRRemoteClusterService(ClusterService delegate) throws RemoteException {
        // port 0 when no fixed port is set: RMI picks a free one
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.delegate = delegate;
    }

    public String getClusterName() throws RemoteException {
        return delegate.getClusterName();
    }

    /**
     * The array is serialized to the caller, so the caller's array is a copy.
     */
    public Member[] getAllMembers() throws RemoteException, ClusterException {
        return delegate.getAllMembers();
    }

    public Member getLocalMember() throws RemoteException {
        return delegate.getLocalMember();
    }

    public Member getAdminMember() throws RemoteException, ClusterException {
        return delegate.getAdminMember();
    }

    /**
     * A fresh JRRemoteLoadBalancer is exported on each call, so the caller gets a stub and
     * selection runs on this server. When no default is set, the result is null.
     */
    public RemoteLoadBalancer getDefaultLoadBalancer() throws RemoteException {
        LoadBalancer r = delegate.getDefaultLoadBalancer();
        return r == null ? null : new JRRemoteLoadBalancer(r);
    }

    /**
     * The caller's remote balancer is passed to JRLoadBalancer and stored as such. A null argument
     * is passed through as is.
     */
    public void setDefaultLoadBalancer(RemoteLoadBalancer loadBalancer) throws RemoteException {
        delegate.setDefaultLoadBalancer(new JRLoadBalancer(loadBalancer));
    }

    public Member getMember() throws RemoteException {
        return delegate.getMember();
    }

    public void registerLocalMember() throws RemoteException, ClusterException {
        delegate.registerLocalMember();
    }

    public void removeLocalMember() throws RemoteException, ClusterException {
        delegate.removeLocalMember();
    }

    public boolean isAdminServerCrashed() throws RemoteException {
        return delegate.isAdminServerCrashed();
    }

    /**
     * feedNum is forwarded unchanged.
     */
    public boolean isTaskQueueFull(int feedNum) throws RemoteException, ClusterException {
        return delegate.isTaskQueueFull(feedNum);
    }
}
