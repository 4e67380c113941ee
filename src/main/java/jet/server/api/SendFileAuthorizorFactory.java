package jet.server.api;

import jet.server.log.ServiceLogger;

public class SendFileAuthorizorFactory {

    private static SendFileAuthorizor instance = null;
    
    /**
     * Lazily creates the class named by the com.mirevo.sendfileAuth system property. Returns
     * null if that property is unset or the class fails to load.
     */
    public static SendFileAuthorizor getInstance() {
        if (instance == null) {
            String className = System.getProperty("com.mirevo.sendfileAuth"); //$NON-NLS-1$
            if (className != null) {
                try {
                    // The class needs a public no-arg constructor and must implement
                    // SendFileAuthorizor. Any failure is logged and swallowed, instance stays
                    // null, and the next call tries again.
                    instance = (SendFileAuthorizor) Class.forName(className).newInstance();
                } catch (Throwable e) {
                    ServiceLogger.logError(e);
                }
            }
        }
        return instance;
    }
    
}
