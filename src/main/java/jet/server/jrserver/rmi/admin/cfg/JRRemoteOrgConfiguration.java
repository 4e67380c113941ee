/*
 * Lets RMI clients read organization limits and usage and edit cache and preload settings, by
 * forwarding each call to a wrapped OrgConfiguration. Four Cur getters mirror the Max getters of
 * the same suffix, and all of them are ints taken straight from the delegate. Lists returned or
 * sent cross RMI as serialized copies, so edits take effect only through the setters.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.OrgConfiguration;
import jet.server.api.rmi.admin.cfg.RemoteOrgConfiguration;

public class JRRemoteOrgConfiguration extends UnicastRemoteObject
        implements RemoteOrgConfiguration {

    private static final long serialVersionUID = -5609780089413999713L;
    
    /**
     * Set once by the constructor, and each method forwards through it without a null check.
     */
    private OrgConfiguration delegate;
    
    /**
     * Like the sibling wrappers, it is exported on the fixed RMI port setting, with 0, meaning any
     * free port, as the fallback when it does not parse.
     */
    public JRRemoteOrgConfiguration(OrgConfiguration config) throws RemoteException {
    	super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    	this.delegate = config;
    }

    public int getMaxConcurrentUsers() {
        return this.delegate.getMaxConcurrentUsers();
    }

    public int getMaxConcurrentReports() {
        return this.delegate.getMaxConcurrentReports();
    }

    public int getMaxDiskSpace() {
        return this.delegate.getMaxDiskSpace();
    }
    
    public int getMaxMemorySpace() {
        return this.delegate.getMaxMemorySpace();
    }    

    public boolean isEnabledCacheCatalogs() {
        return this.delegate.isEnabledCacheCatalogs();
    }

    public int getMaxCacheCatalogsSpace() {
        // The remote name ends in Space but the delegate method ends in Size, so renaming either
        // side means updating this mapping.
        return this.delegate.getMaxCacheCatalogsSize();
    }

    public boolean isEnabledCacheReports() {
        return this.delegate.isEnabledCacheReports();
    }

    public int getMaxCacheReportsSpace() {
        return this.delegate.getMaxCacheReportsSpace();
    }

    public boolean isEnabledCacheImages() {
        return this.delegate.isEnabledCacheImages();
    }

    public int getMaxCacheImagesSpace() {
        return this.delegate.getMaxCacheImagesSpace();
    }

    public int getMaxReportDataSpace() {
        return this.delegate.getMaxReportDataSpace();
    }

    public int getMaxCubeSpace() {
        return this.delegate.getMaxCubeSpace();
    }

    public boolean isCompressSwapFiles() {
    	return this.delegate.isCompressSwapFiles();
    }

    public int getCurConcurrentUsers() throws RemoteException {
        return this.delegate.getCurConcurrentUsers();
    }

    public int getCurConcurrentReports() throws RemoteException {
        return this.delegate.getCurConcurrentReports();
    }

    public int getCurDiskSpace() throws RemoteException {
        return this.delegate.getCurDiskSpace();
    }

    public int getCurMemorySpace() throws RemoteException {
        return this.delegate.getCurMemorySpace();
    }
    
    public void setProperty(String strPort, String strValue)
    {
        // Both strings go to the delegate's setProperty unchanged, and this class checks neither.
        this.delegate.setProperty(strPort, strValue);
    }
    
    public List getPreloadCatalogsName() throws RemoteException {
        return this.delegate.getPreloadCatalogsName();
    }

    public void setPreloadCatalogsName(List _preloadCatalogsName) throws RemoteException {
        // The client's List arrives deserialized and becomes the delegate's argument; null is not
        // filtered out.
        this.delegate.setPreloadCatalogsName(_preloadCatalogsName);   
   }

    public List getPreloadReportsName() throws RemoteException {
        return this.delegate.getPreloadReportsName();
    }

    public void setPreloadReportsName(List _preloadReportsName) throws RemoteException {
        this.delegate.setPreloadReportsName(_preloadReportsName);
	}

    public int getMaxCachedCatalogSize() throws RemoteException {
        // Distinct from getMaxCacheCatalogsSpace above, which forwards to a different delegate
        // method.
        return this.delegate.getMaxCachedCatalogSize();
    }

    public List getCachedCatalogs() throws RemoteException {
        return this.delegate.getCachedCatalogs();
    }

    public void setCachedCatalog(String _org, String _catalogName, boolean _isCached) throws RemoteException {
        // Caching is set per organization and catalog name; the three arguments reach the delegate
        // unchanged, and the updated state is read back through getCachedCatalogs.
        this.delegate.setCachedCatalog(_org, _catalogName, _isCached);
    }

    public int getMaxCachedReportSize() throws RemoteException {
        return this.delegate.getMaxCachedReportSize();
    }

    public List getCachedReports() throws RemoteException {
        return this.delegate.getCachedReports();
	}

    public void setCachedReport(String _org, String _reportName, boolean _isCached) throws RemoteException {
        // Same shape as setCachedCatalog but for reports, and getCachedReports returns the
        // resulting list as a copy.
        this.delegate.setCachedReport(_org, _reportName, _isCached);
    }
}
