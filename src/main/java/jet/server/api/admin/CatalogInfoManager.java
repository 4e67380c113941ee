package jet.server.api.admin;

/**
 * Single-method interface that refreshes cube authorization for one named catalog per call.
 */
public interface CatalogInfoManager 
{
    /**
     * refresh authorization information of the specified catalog 
     * @param catalogName
     */
    public boolean updateCubeAuthorization(String catalogName);
}
