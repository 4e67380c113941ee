/*
 * Remote view of per-organization limits and usage: paired maximum and current values for
 * concurrent users, concurrent reports, disk and memory, cache switches and size limits for
 * catalogs, reports and images, and the preload and cached catalog and report lists. Most members
 * are read-only getters. Changes go only through setProperty, the preload list setters, and
 * setCachedCatalog and setCachedReport. Each call crosses Java RMI and can throw RemoteException.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface RemoteOrgConfiguration extends Remote {

    /**
     * A generic write that takes a property name and its value as text; the limits read below have
     * no typed setters in this interface.
     */
    public abstract void setProperty(String propName, String value) throws RemoteException;

    public abstract int getMaxConcurrentUsers() throws RemoteException;

    public abstract int getCurConcurrentUsers() throws RemoteException;

    public abstract int getMaxConcurrentReports() throws RemoteException;

    public abstract int getCurConcurrentReports() throws RemoteException;

    public abstract int getMaxDiskSpace() throws RemoteException;

    public abstract int getCurDiskSpace() throws RemoteException;

    public abstract int getMaxMemorySpace() throws RemoteException;

    public abstract int getCurMemorySpace() throws RemoteException;

    public abstract boolean isEnabledCacheCatalogs() throws RemoteException;

    public abstract int getMaxCacheCatalogsSpace() throws RemoteException;

    public abstract boolean isEnabledCacheReports() throws RemoteException;

    public abstract int getMaxCacheReportsSpace() throws RemoteException;

    public abstract boolean isEnabledCacheImages() throws RemoteException;

    public abstract int getMaxCacheImagesSpace() throws RemoteException;

    public abstract int getMaxReportDataSpace() throws RemoteException;

    public abstract int getMaxCubeSpace() throws RemoteException;

    public abstract boolean isCompressSwapFiles() throws RemoteException;

    public abstract List<String> getPreloadCatalogsName() throws RemoteException;

    public abstract void setPreloadCatalogsName(List<String> names) throws RemoteException;

    public abstract List<String> getPreloadReportsName() throws RemoteException;

    public abstract void setPreloadReportsName(List<String> names) throws RemoteException;

    public abstract int getMaxCachedCatalogSize() throws RemoteException;

    public abstract List<String> getCachedCatalogs() throws RemoteException;

    /**
     * The catalog is named by a string, and the action string and cache flag are passed together
     * with it. setCachedReport takes the same three arguments, and its first is still named
     * catalogName.
     */
    public abstract void setCachedCatalog(String catalogName, String action, boolean cache) throws RemoteException;

    public abstract int getMaxCachedReportSize() throws RemoteException;

    public abstract List<String> getCachedReports() throws RemoteException;

    public abstract void setCachedReport(String catalogName, String action, boolean cache) throws RemoteException;
}
