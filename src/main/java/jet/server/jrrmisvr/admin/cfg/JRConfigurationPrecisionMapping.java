/*
 * Forwards precision-mapping queries and changes to a remote stub, adapting it to
 * ConfigurationPrecisionMapping; each call is keyed by an int format code. A RemoteException is
 * logged through ServiceLogger and swallowed. After that, int getters return 0, boolean getters
 * return false, and setters return with no signal.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationPrecisionMapping implements ConfigurationPrecisionMapping{
	
	private RemoteConfigurationPrecisionMapping remote;
	
	public JRConfigurationPrecisionMapping(RemoteConfigurationPrecisionMapping remote)throws Exception
	{
		this.remote=remote;
	}

	public int getPrecision(int format) {
		// The format code is passed through unchecked, and 0 comes back on failure, which a caller
		// cannot tell from a real precision of 0.
		int res=0;
		try {
			res=remote.getPrecision( format) ;
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public int getCustomizedPrecision(int format) {
		int res=0;
		try {
			res=remote.getCustomizedPrecision( format) ;
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public void setPrecision(int format, int precision) {
		try {
			remote.setPrecision( format,precision) ;
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public void enableCustomizedPrecision(boolean enable) {
		try {
			remote.enableCustomizedPrecision( enable) ;
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	/**
	 * This per-format switch is a separate remote call from the single-flag
	 * enableCustomizedPrecision above; a failure of either is only logged.
	 */
	public void enableFormatCustomizedPrecision(int format, boolean enable) {
		try {
			remote.enableFormatCustomizedPrecision( format, enable ) ;
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public boolean isFormatPrecisionCustomized(int format) {
		boolean res=false;
		try {
			res=remote.isFormatPrecisionCustomized( format ) ;
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}

	public boolean isPrecisionCustomized() {
		boolean res=false;
		try {
			res=remote.isPrecisionCustomized(  ) ;
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return res;
	}
}
