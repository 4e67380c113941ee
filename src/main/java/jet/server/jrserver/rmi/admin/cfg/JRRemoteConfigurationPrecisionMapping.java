/*
 * Forwards precision settings from RMI clients to a wrapped ConfigurationPrecisionMapping, keyed
 * by an int format. Besides a per-format precision, it exposes a global customization switch, a
 * per-format switch and a read of the customized precision, and how these combine is left to the
 * delegate.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping;

public class JRRemoteConfigurationPrecisionMapping
    extends UnicastRemoteObject
    implements RemoteConfigurationPrecisionMapping 
{
    private ConfigurationPrecisionMapping    delegate;

    public JRRemoteConfigurationPrecisionMapping( ConfigurationPrecisionMapping aPrecisionMapping )
        throws RemoteException
    {
        // Exported on the fixed RMI port setting, where 0, the parse default, lets RMI pick a free
        // port.
        super( CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0) );
        this.delegate = aPrecisionMapping;
    }


    public void setPrecision(int format, int precision) throws RemoteException {
        // Format and precision ints are forwarded without bounds checks, so an unknown format code
        // reaches the delegate unchanged.
        delegate.setPrecision(format, precision);
    }


    public int getPrecision(int format) throws RemoteException {
        return delegate.getPrecision(format);
    }

    
    public int getCustomizedPrecision(int format) throws RemoteException {
        return delegate.getCustomizedPrecision(format);
    }


    public void enableCustomizedPrecision(boolean isEnable) throws RemoteException {
        delegate.enableCustomizedPrecision(isEnable);
    }


    public boolean isPrecisionCustomized() throws RemoteException {
        return delegate.isPrecisionCustomized();
    }

    
    public void enableFormatCustomizedPrecision(int format, boolean isEnable) throws RemoteException {
        delegate.enableFormatCustomizedPrecision(format, isEnable);
    }

    public boolean isFormatPrecisionCustomized(int format) throws RemoteException {
        return delegate.isFormatPrecisionCustomized(format);
    }


}
