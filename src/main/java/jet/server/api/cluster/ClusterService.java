package jet.server.api.cluster;

/**
 * The cluster as one report server sees it: its members, the admin member and the load balancer.
 */
public interface ClusterService {

    String getClusterName();

    /**
     * Unlike getLocalMember, the lookups of all members and of the admin member can fail with
     * ClusterException.
     */
    Member[] getAllMembers() throws ClusterException;

    Member getLocalMember();

    Member getAdminMember() throws ClusterException;

    LoadBalancer getDefaultLoadBalancer();

    void setDefaultLoadBalancer(LoadBalancer lb);

    Member getMember();

    void registerLocalMember() throws ClusterException;

    void removeLocalMember() throws ClusterException;

    boolean isAdminServerCrashed();

    boolean isTaskQueueFull(int lengthTasks) throws ClusterException;
}
