package jet.server.intf.version;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface is used to define the methods to manage Jet Portal System result link,
 * generate Html Page
 */

public interface RemotePlsResultManager extends Remote{
	/**
	 * Name under which this manager is bound in the RMI registry; servers and clients must use the
	 * same string.
	 */
	public static final String REMOTE_NAME = "PlsResultManager";

    /**
     * Unlike the local interface, the page comes back as a String, since an InputStream cannot
     * cross RMI.
     */
    public String getHtmlPage(String taskId, String accessKey, int pageNumber) throws Exception, RemoteException;
}
