/*
 * Supplies RMI server and client sockets from the JDK default factory, but moves any server socket
 * that RMI asks to open on port 0 (any free port) to the configured fixed port.
 */
package jet.server.rmi;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import jet.server.ServerEnv;

import java.rmi.server.RMISocketFactory;

public class JRRMISocketFactory extends RMISocketFactory {

    private static int fixedPort = Integer.parseInt(ServerEnv.getRMIServerFixedPort());
    
    /* (non-Javadoc)
     * @see java.rmi.server.RMISocketFactory#createServerSocket(int)
     */
    public ServerSocket createServerSocket(int port) throws IOException {
        int actual = port;
        // Only port 0 is replaced: with a fixed port of 5000, a request for 0 listens on 5000,
        // while a request for 1099 stays on 1099.
        if( actual == 0 ) {
            actual = fixedPort;
        }
        return RMISocketFactory.getDefaultSocketFactory().createServerSocket( actual );
    }

    /* (non-Javadoc)
     * @see java.rmi.server.RMISocketFactory#createSocket(java.lang.String, int)
     */
    public Socket createSocket(String host, int port) throws IOException {
        
        return RMISocketFactory.getDefaultSocketFactory().createSocket(host, port);
    }
}
