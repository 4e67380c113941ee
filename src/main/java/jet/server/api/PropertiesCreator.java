package jet.server.api;

import java.util.Properties;

/**
 * Responsible for creating properties' object for response.
 * 
 */
public interface PropertiesCreator {

    /**
     * Returns a Properties object with resource management details.
     * 
     * @param props
     *            Properties context which holds properties details.
     */
    public Properties toProperties( Properties props );
}
