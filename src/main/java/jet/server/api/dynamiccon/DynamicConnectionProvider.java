package jet.server.api.dynamiccon;

/**
 * Interface for the dynamic connection provider.
 */
public interface DynamicConnectionProvider
{
    /**
     * @param user
     * @param password
     * @param reportName
     * @param connectionName
     * @param template
     * @return
     */
    public DynamicConnection[] getAvailableDynamicConnections(String user, String password, String reportName,
            String connectionName, DynamicConnection template);
    
    /**
     * @param user
     * @param password
     * @param reportName
     * @param id
     * @param connectionName
     * @param template
     * @return
     */
   public DynamicConnection[] getAvailableDynamicConnections(String user, String password, String reportName,
            String id, String connectionName, DynamicConnection template);
    
    /**
     * @param user
     * @param password
     * @param reportName
     * @param id
     * @param template
     * @param connectionId
     * @return
     */
   public DynamicConnection getDynamicConnection(String user, String password, String reportName, String id,
            DynamicConnection template, String connectionId);
    
    /**
     * @param user
     * @param password
     * @param reportName
     * @param id
     * @param connectionName
     * @param template
     * @param connectionId
     * @return
     */
   public DynamicConnection getDynamicConnection(String user, String password, String reportName, String id,
            String connectionName, DynamicConnection template, String connectionId);
}
