/*
 * Adapts a RemoteConfigurationAdhocUpload to the local ConfigurationAdhocUpload interface by
 * forwarding each call to the stored remote reference. A RemoteException goes to
 * ServiceLogger.logError and is not rethrown. Getters then return an empty array, 0 or false, and
 * setters return normally.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdhocUpload;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationAdhocUpload implements ConfigurationAdhocUpload {

    /**
     * Set once by the constructor and used by every method. It is not null-checked, and only
     * RemoteException is caught, so a null reference would surface to the caller as a
     * NullPointerException.
     */
    private RemoteConfigurationAdhocUpload remote;

    public JRConfigurationAdhocUpload(RemoteConfigurationAdhocUpload adhocUpload) throws Exception {
        remote = adhocUpload;
    }

    @Override
    public String[] getUploadEnableFileTypes() {
        String[] types = new String[0];
        try {
            types = remote.getUploadEnableFileTypes();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return types;
    }

    @Override
    public int getUploadUpperSize() {
        int size = 0;
        try {
            size = remote.getUploadUpperSize();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return size;
    }

    @Override
    public boolean isUploadEnable(String type) {
        // A false result may be a type that is turned off or an unreachable remote; the caller
        // cannot tell which from the return value.
        boolean b = false;
        try {
            b = remote.isUploadEnable(type);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return b;
    }

    @Override
    public void setUploadEnable(String type, boolean b) {
        try {
            remote.setUploadEnable(type, b);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    @Override
    public void setUploadUpperSize(int size) {
        try {
            remote.setUploadUpperSize(size);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }
}
