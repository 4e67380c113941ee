/*
 * Remote contract for turning file upload on or off per type and for one upload size limit shared
 * by all types; any call can fail with RemoteException.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteConfigurationAdhocUpload extends Remote
{
	// setting and getting for adhoc file upload.
	public boolean isUploadEnable(String type)throws RemoteException;

	public void setUploadEnable(String type, boolean enable)throws RemoteException;
	
    /**
     * Returns the types as an array of Strings, and each of those names can be passed as the type
     * argument above.
     */
    public String[] getUploadEnableFileTypes() throws RemoteException;

	public void setUploadUpperSize(int size)throws RemoteException;

    public int getUploadUpperSize()throws RemoteException;
}
