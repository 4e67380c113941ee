package jet.server.schedule;

/**
 * Server Environment interface  
 */
public interface ServerEnv extends InitParameterIntf {
    /**
     * Returns realm name.
     * @return realm name
     */
    String getRealm();
    /**
     * Returns realm path.
     * @return realm path or null if no realm
     */
    String getRealmPath();
    /**
     * Rreturns server root path.
     * @return server root
     */
    String getRoot();

    /**
     * Returns the directory used for temporary files.
     */
    String getTempDir();

    /**
     * prepareRslt is called before a result is produced, and completeRslt hands over the finished
     * data under the same id.
     */
    void prepareRslt(String rsltid);
    void completeRslt(String rsltid, Object data);

    String getSchedulePath();
}
