/*
 * Exposes the organization's limits, cache settings, current usage figures, preload lists and
 * cached catalog and report entries through the local OrgConfiguration interface. It does this by
 * forwarding each call to the one RemoteOrgConfiguration given at construction. Each method makes
 * a single remote call and returns its result unchanged. When that call throws RemoteException,
 * the error goes to ServiceLogger and the method returns a neutral value instead: 0 for numbers,
 * false for flags and null for lists, while setters simply return. Callers therefore cannot tell a
 * failed lookup from a real zero, false or absent list.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import java.util.List;

import jet.server.api.admin.cfg.OrgConfiguration;
import jet.server.api.rmi.admin.cfg.RemoteOrgConfiguration;
import jet.server.log.ServiceLogger;

public class JROrgConfiguration implements OrgConfiguration {

	/**
	 * Remote proxy used by every method, set once in the constructor. A null proxy is not covered
	 * by the RemoteException handlers, so it surfaces as a NullPointerException from the first
	 * call.
	 */
	RemoteOrgConfiguration service;

	public JROrgConfiguration(RemoteOrgConfiguration service) {
		this.service = service;
	}

	public int getMaxConcurrentUsers() {
		try {
			return service.getMaxConcurrentUsers();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Reached only after a logged RemoteException. The 0 returned here cannot be told apart
		// from a reported limit of 0.
		return 0;
	}

	public int getMaxConcurrentReports() {
		try {
			return service.getMaxConcurrentReports();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public int getMaxDiskSpace() {
		try {
			return service.getMaxDiskSpace();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public int getMaxMemorySpace() {
		try {
			return service.getMaxMemorySpace();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public boolean isEnabledCacheCatalogs() {
		try {
			return service.isEnabledCacheCatalogs();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public int getMaxCacheCatalogsSize() {
		try {
			// The local name says Size but the value comes from the remote
			// getMaxCacheCatalogsSpace, so both names refer to the same figure here.
			return service.getMaxCacheCatalogsSpace();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public boolean isEnabledCacheReports() {
		try {
			return service.isEnabledCacheReports();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public int getMaxCacheReportsSpace() {
		try {
			return service.getMaxCacheReportsSpace();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public boolean isEnabledCacheImages() {
		try {
			return service.isEnabledCacheImages();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public int getMaxCacheImagesSpace() {
		try {
			return service.getMaxCacheImagesSpace();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public int getMaxReportDataSpace() {
		try {
			return service.getMaxReportDataSpace();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public int getMaxCubeSpace() {
		try {
			return service.getMaxCubeSpace();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public boolean isCompressSwapFiles() {
		try {
			return service.isCompressSwapFiles();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Passes the name and value pair through as given. If the remote call fails the change is only
	 * logged, so the caller gets no sign that the property was not set.
	 */
	public void setProperty(String name, String value) {
		try {
			service.setProperty(name, value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public int getCurConcurrentUsers() {
		try {
			return service.getCurConcurrentUsers();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public int getCurConcurrentReports() {
		try {
			return service.getCurConcurrentReports();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public int getCurDiskSpace() {
		try {
			return service.getCurDiskSpace();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public int getCurMemorySpace() {
		try {
			return service.getCurMemorySpace();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public List getPreloadCatalogsName() {
		try {
			return service.getPreloadCatalogsName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// A null here means the remote call failed, so callers that iterate the result must check
		// for null first.
		return null;
	}

	/**
	 * The list is passed straight to the remote call. A RemoteException is logged and dropped,
	 * leaving the caller unaware whether the preload list was stored.
	 */
	public void setPreloadCatalogsName(List list) {
		try {
			service.setPreloadCatalogsName(list);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public List getPreloadReportsName() {
		try {
			return service.getPreloadReportsName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void setPreloadReportsName(List list) {
		try {
			service.setPreloadReportsName(list);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public int getMaxCachedCatalogSize() {
		try {
			return service.getMaxCachedCatalogSize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public List getCachedCatalogs() {
		try {
			return service.getCachedCatalogs();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Forwards name, source and the cached flag in the same order as the remote signature. A
	 * failed call leaves no trace but the log.
	 */
	public void setCachedCatalog(String name, String source, boolean cached) {
		try {
			service.setCachedCatalog(name, source, cached);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public int getMaxCachedReportSize() {
		try {
			return service.getMaxCachedReportSize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public List getCachedReports() {
		try {
			return service.getCachedReports();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void setCachedReport(String name, String source, boolean cached) {
		try {
			service.setCachedReport(name, source, cached);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}
