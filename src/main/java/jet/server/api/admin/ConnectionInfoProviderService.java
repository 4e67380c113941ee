package jet.server.api.admin;

/**
 * Exposes only a reload operation, and the boolean result reports its outcome.
 */
public interface ConnectionInfoProviderService 
{
    /**
     * use this method only if you modify content of jsp-connections.xml
     * as Hot Deployment is not supported now, this method will load the custom class of the new jsp-connections.xml.
     * 
     * DO NOT call it if the custom class not in class path 
     * 
     * @return
     */
    public boolean reloadFile();
}
