/*
 * Exposes the remote performance settings through the local ConfigurationPerformance interface by
 * forwarding each call to the held stub. These settings cover font and class preloading, the
 * preload name lists and I/O compression. A RemoteException from any call is logged via
 * ServiceLogger and not rethrown. Boolean getters then return false and the name-list getters
 * return null. Setters and loadProperties return with no signal to the caller.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.admin.cfg.ConfigurationPerformance;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPerformance;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationPerformance implements ConfigurationPerformance{
	
	/**
	 * All calls go through this remote stub, which is assigned once in the constructor.
	 */
	private RemoteConfigurationPerformance remote;
	
	/**
	 * Keeps the given stub without checking it; a null stub makes every later call throw
	 * NullPointerException, and that exception is not caught.
	 */
	public JRConfigurationPerformance(RemoteConfigurationPerformance remote)throws Exception
	{
		this.remote=remote;
	}

	public boolean getEnablePreloadFont() {
		boolean res=false;
		try {
			res=remote.getEnablePreloadFont();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	/**
	 * Like the other class-preload getters, returns false when the remote call fails.
	 */
	public boolean getPreloadCatalogClass() {
		boolean res=false;
		try {
			res=remote.getPreloadCatalogClass();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	/**
	 * Returns null when the remote call fails, so a caller must check before iterating the names.
	 */
	public Vector getPreloadCatalogsName() {
		Vector res=null;
		try {
			res=remote.getPreloadCatalogsName();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public boolean getPreloadDsoClass() {
		boolean res=false;
		try {
			res=remote.getPreloadDsoClass();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public boolean getPreloadEngineClass() {
		boolean res=false;
		try {
			res=remote.getPreloadEngineClass();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public boolean getPreloadReportClass() {
		boolean res=false;
		try {
			res=remote.getPreloadReportClass();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public Vector getPreloadReportsName() {
		Vector res=null;
		try {
			res=remote.getPreloadReportsName();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	/**
	 * Forwards the load request; a failure is only logged, so the caller cannot tell whether the
	 * properties were loaded.
	 */
	public void loadProperties() {
		try {
			remote.loadProperties();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public void setEnablePreloadFont(boolean enable) {
		try {
			remote.setEnablePreloadFont(enable);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}

	}

	public void setPreloadCatalogClass(boolean enable) {
		try {
			remote.setPreloadCatalogClass(enable);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	/**
	 * Hands the list to the stub unchanged; a failure is logged and not reported back.
	 */
	public void setPreloadCatalogsName(Vector catalogs) {
		try {
			remote.setPreloadCatalogsName(catalogs);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public void setPreloadDsoClass(boolean enable) {
		try {
			remote.setPreloadDsoClass(enable);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}

	}

	public void setPreloadEngineClass(boolean enable) {
		try {
			remote.setPreloadEngineClass(enable);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public void setPreloadReportClass(boolean enable) {
		try {
			remote.setPreloadReportClass(enable);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public void setPreloadReportsName(Vector reports) {
		try {
			remote.setPreloadReportsName(reports);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public void setCompressIO(boolean value) {
		try {
			remote.setCompressIO(value);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public boolean getCompressIO() {
		// False both when compression is off and when the remote call fails.
		boolean res=false;
		try {
			res=remote.getCompressIO();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

}
