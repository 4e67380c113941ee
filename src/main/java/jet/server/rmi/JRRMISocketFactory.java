package jet.server.rmi;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import jet.server.ServerEnv;

import sun.rmi.transport.proxy.RMIMasterSocketFactory;

public class JRRMISocketFactory extends RMIMasterSocketFactory {

    private static int fixedPort = Integer.parseInt(ServerEnv.getRMIServerFixedPort());
    
    /* (non-Javadoc)
     * @see sun.rmi.transport.proxy.RMIMasterSocketFactory#createServerSocket(int)
     */
    public ServerSocket createServerSocket(int port) throws IOException {
        int actual = port;
        if( actual == 0 ) {
            actual = fixedPort;
        }
        return super.createServerSocket( actual );
    }

    /* (non-Javadoc)
     * @see sun.rmi.transport.proxy.RMIMasterSocketFactory#createSocket(java.lang.String, int)
     */
    public Socket createSocket(String host, int port) throws IOException {
        
        return super.createSocket(host, port);
    }
}
