package jet.server.monitor.api.jmx.mbeans;

import jet.server.api.UserSession;

/**
 * JMX view of user sessions. Timeouts are in milliseconds, unlike the minutes used by
 * UserSessionManager. The UserSession type comes from jet.server.api, not from the monitor
 * package.
 */
public interface UserSessionRuntimeMBean {

    /**
     * @return current timeout time(in milliseconds) of user session in server.
     */
    int getSessionTimeout();

    /**
     * @param timeout in millisecond
     */
    void setSessionTimeout(int timeout);

    /**
     * Get information of all user sessions in this server.
     *
     * @return list of all user sessions.
     */
    UserSession[] getAllUserSessions();

    /**
     * Get information of all user sessions created for the specific user.
     *
     * @return list of user sessions by user name.
     */
    UserSession[] getUserSessionsByUser(String userID);

    /**
     * Remove the specific user session.
     *
     * @param sessionID ID of target user session.
     */
    void removeUserSessionBySessionID(String sessionID);

    /**
     * Remove all user sessions created for the specific user.
     *
     * @param userID ID of the target user.
     */
    void removeUserSessionsByUserID(String userID);

    /**
     * Remove all user sessions in this server.
     */
    void removeAllUserSessions();

    /**
     * Maps a user session ID to its HTTP session ID.
     */
    String getHttpSessionID(String sessionID);
}
