package jet.server.api.cluster;

/**
 * A server in the cluster: its id, name, RMI host and port, and its admin roles.
 */
public interface Member {

    int getID();

    String getServerName();

    String getHost();

    String getPort();

    boolean isAdmin();

    boolean isBackupAdmin();

    int getBackupPriority();

    /**
     * An overload taking a Member, not an override of Object.equals; calls made through an Object
     * reference do not reach it.
     */
    boolean equals(Member member);
}
