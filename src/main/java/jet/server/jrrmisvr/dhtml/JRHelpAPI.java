package jet.server.jrrmisvr.dhtml;

import java.io.IOException;
import java.rmi.RemoteException;
import jet.server.intf.dhtml.RemoteHelpAPI;
import jet.server.log.ServiceLogger;
import jet.web.dhtml.HelpAPI;

/**
 * HelpAPI of a client, built on the server's remote help service; a remote failure is logged and gives null.
 */
public class JRHelpAPI implements HelpAPI {

    private RemoteHelpAPI remote;

    public JRHelpAPI(RemoteHelpAPI remote) {
        this.remote = remote;
    }

    /**
     * RemoteException is a subclass of IOException and is caught here first, so a transport
     * failure gives null. Any other IOException from the remote call still reaches the caller.
     */
    public char[] copyText(String strURI) throws IOException {
        try {
            return remote.copyText(strURI);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public byte[] copyOctet(String strURI) throws IOException {
        try {
            return remote.copyOctet(strURI);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }
}
