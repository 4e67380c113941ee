/*
 * Publishes an ad hoc upload configuration over Java RMI by forwarding each call unchanged to a
 * wrapped local ConfigurationAdhocUpload. The constructor exports the object. After that, remote
 * admin clients read and change the allowed file types and the upload size limit through it, and
 * the delegate holds all of that state.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdhocUpload;

public class JRRemoteConfigurationAdhocUpload extends UnicastRemoteObject implements RemoteConfigurationAdhocUpload
{
    /**
     * This is the local target of every call and is set only in the constructor. A null argument
     * is accepted there and shows up as a NullPointerException on the first forwarded call.
     */
    private ConfigurationAdhocUpload delegate;

    public JRRemoteConfigurationAdhocUpload(ConfigurationAdhocUpload adhoc) throws RemoteException
    {
        // Exporting happens inside super. If the parsed fixed-port setting comes out as 0, the RMI
        // runtime exports on any free port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));

        delegate = adhoc;
    }

    public String[] getUploadEnableFileTypes() throws RemoteException
    {
        return delegate.getUploadEnableFileTypes();
    }


    public int getUploadUpperSize() throws RemoteException
    {
        return delegate.getUploadUpperSize();
    }


    public boolean isUploadEnable(String extension) throws RemoteException
    {
        return delegate.isUploadEnable(extension);
    }


    public void setUploadEnable(String extension, boolean enable) throws RemoteException
    {
        delegate.setUploadEnable(extension, enable);
    }


    public void setUploadUpperSize(int size) throws RemoteException
    {
        delegate.setUploadUpperSize(size);
    }

}
