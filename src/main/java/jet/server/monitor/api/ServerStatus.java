package jet.server.monitor.api;

/**
 * <p/>
 * ServerStatus maintains the general status information of a DWR server
 * on some specific point of time.
 * </p>
 */
public interface ServerStatus {

    /**
     * Get the name which user defined for the server.
     *
     * @return the server name.
     */
    String getName();

    /**
     * Get the MemberID which user defined for the server.
     *
     * @return the server MemberID.
     */
    int getMemberID();

    /**
     * Get the status of the server.
     *
     * @return the server status.
     */
    String getStatus();

    /**
     * Get the host name of the server.
     *
     * @return the server host name.
     */
    String getHost();

    /**
     * Get the port number of the server.
     *
     * @return the server port number.
     */
    int getPort();

    /**
     * Get the server's type.
     *
     * @return the server type.
     */
    String getType();

    /**
     * Check whether the server is started.
     *
     * @return true: server is running, false: not running
     */
    boolean isStarted();
}
