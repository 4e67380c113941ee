/*
 * Forwards log configuration calls from RMI clients to a wrapped ConfigurationLog, and converts
 * its logger array into remote logger wrappers. The UnicastRemoteObject constructor exports the
 * object, so it can be reached remotely once built.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLog;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLog;
import jet.server.jrserver.rmi.admin.cfg.logger.JRRemoteConfigLogger;

public class JRRemoteConfigurationLog
    extends UnicastRemoteObject
    implements RemoteConfigurationLog
{
    private static final long serialVersionUID = -1884872103455572117L;

    private ConfigurationLog    delegate;
    
    /**
     * Constructor
     * @param logConfig
     * @throws RemoteException
     */
    public JRRemoteConfigurationLog(ConfigurationLog logConfig) throws RemoteException 
    {
        // 0 is the fallback handed to CSUtil.parseInt, and exporting on port 0 lets RMI pick any
        // free port.
        super( CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0) );
        this.delegate = logConfig;
    }

    public void load() {
        delegate.load();
    }

    public boolean update() {
        return delegate.update();
    }
    
    public Vector getLoggers() throws RemoteException
    {
        ConfigLogger[] loggers = delegate.getLoggers();
        // Each call builds fresh JRRemoteConfigLogger wrappers in array order, so an empty logger
        // array yields an empty Vector.
        Vector rs = new Vector();
        for( int i = 0; i < loggers.length; i++ )
        {
            ConfigLogger logger = loggers[i];
            
            JRRemoteConfigLogger remoteLogger = new JRRemoteConfigLogger(logger);  
            rs.addElement(remoteLogger);
        }
        return rs;
    }    
}
