package jet.server.intf.dhtml;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Help system provides online help capability for JET client browsing,
 * it serves the user by reading help resources(*.cmp, *.jpg........).
 */

public interface RemoteHelpAPI extends Remote {
    /**
     * copy text(*.cmp, *.css) resources.
     *
     * @param sName help resource name, for example : filter.cmp.
     * @return a char array which contains file content or help info.
     *
     */
    public char[] copyText(String sName)
    throws IOException, RemoteException;

    /**
     * copy binary(*.jpg, *.gif) resources.
     *
     * @param sName help resource name.
     * @return a byte array which contains binary file data.
     *
     */
    public byte[] copyOctet(String sName)
    throws IOException, RemoteException;
}
