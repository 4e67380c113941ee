/*
 * Forwards preload and IO compression settings from RMI clients to a wrapped
 * ConfigurationPerformance, one call per method with no checks of its own. Boolean getters and
 * setters cover the font flag and the engine, report, catalog and Dso class flags, while two
 * Vector pairs carry report and catalog name lists.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationPerformance;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPerformance;

public class JRRemoteConfigurationPerformance
    extends UnicastRemoteObject
    implements RemoteConfigurationPerformance
{
    private static final long serialVersionUID = 977092863743553354L;
    
    private ConfigurationPerformance delegate;
    
    /**
     * Constructor
     * @param preloadConfig
     * @throws RemoteException
     */
    public JRRemoteConfigurationPerformance(ConfigurationPerformance preloadConfig) throws RemoteException {
        // The export port comes from the fixed RMI port setting, with 0 as the parse default,
        // which lets RMI pick any free port.
        super( CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0) );
        this.delegate = preloadConfig;
    }

    
    public boolean getEnablePreloadFont() { 
        return delegate.getEnablePreloadFont();
    }

    public boolean getPreloadCatalogClass() { 
        return delegate.getPreloadCatalogClass();
    }

    public Vector getPreloadCatalogsName() { 
        // The name list crosses RMI as a serialized copy, so a client must send the edited Vector
        // back through setPreloadCatalogsName to change it.
        return delegate.getPreloadCatalogsName();
    }

    public boolean getPreloadDsoClass() { 
        return delegate.getPreloadDsoClass();
    }

    public boolean getPreloadEngineClass() { 
        return delegate.getPreloadEngineClass();
    }

    public boolean getPreloadReportClass() { 
        return delegate.getPreloadReportClass();
    }

    public Vector getPreloadReportsName() { 
        return delegate.getPreloadReportsName();
    }

    public void loadProperties() { 
        // Forwarded as given; whether it reloads stored values over unsaved setter changes depends
        // on the delegate.
        delegate.loadProperties();
    }

    public void setEnablePreloadFont(boolean _enablePreloadFont) { 
         delegate.setEnablePreloadFont(_enablePreloadFont);
    }

    public void setPreloadCatalogClass(boolean _preloadCatalogClass) { 
         delegate.setPreloadCatalogClass(_preloadCatalogClass);
    }

    public void setPreloadCatalogsName(Vector _preloadCatalogsName) { 
         // The Vector a client sends arrives as a deserialized copy and is handed to the delegate
         // as the new list; null is not rejected here.
         delegate.setPreloadCatalogsName(_preloadCatalogsName);
    }

    public void setPreloadDsoClass(boolean _preloadDsoClass) { 
         delegate.setPreloadDsoClass(_preloadDsoClass);
    }

    public void setPreloadEngineClass(boolean _preloadEngineClass) { 
         delegate.setPreloadEngineClass(_preloadEngineClass);
    }

    public void setPreloadReportClass(boolean _preloadReportClass) { 
         delegate.setPreloadReportClass(_preloadReportClass);
    }

    public void setPreloadReportsName(Vector _preloadReportsName) { 
         delegate.setPreloadReportsName(_preloadReportsName);
    }

    public void setCompressIO( boolean aValue )
    {
        delegate.setCompressIO(aValue);
    }


	public boolean getCompressIO() {
		return delegate.getCompressIO();
	}	
}
