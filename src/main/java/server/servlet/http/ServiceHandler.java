/*
 * Listens on one server socket bound to a port, backlog and local address, and feeds each accepted
 * connection to an HttpServerBase. A constructor opens the socket, either plain or through
 * JRServerSocketFactory when ssl is set; run then loops on accept until the server's stop flag is
 * raised or no socket exists. Each connection gets the configured read timeout before it is handed
 * over with addAcceptedConnection. When the loop ends, the handler removes itself from the
 * server's serviceHandlers list and wakes threads waiting on the server.
 */
package server.servlet.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;

import jet.server.log.ServiceLogger;

/*
 * Accepts connections on a server socket and hands them to the HTTP server.
 */
public class ServiceHandler implements Runnable {

  ServerSocket serverSocket;  
  int port;
  int backlog;
  InetAddress hostAddr;
  HttpServerBase server;
  /**
   * Read timeout in milliseconds applied to every accepted socket; 0 means reads wait without
   * limit.
   */
  int soTimeout = 0;
  
  public InetAddress getHostAddr(){
    return hostAddr;
  }
  
  /**
   * Prefers the resolved host name and falls back to the textual IP address when no name is
   * returned.
   */
  public String getHostName(){
	String hostname;   
	hostname = hostAddr.getHostName();
	if (hostname != null) { return hostname; }
    return hostAddr.getHostAddress();
  }  
  
  public ServiceHandler(HttpServerBase server, int port, int backlog, InetAddress hostAddr, int soTimeout) throws IOException {
    this.server = server;
    this.port = port;
    this.backlog = backlog;
    this.hostAddr = hostAddr;
    this.soTimeout = soTimeout;
    serverSocket = new ServerSocket(port, backlog, hostAddr);
  }
  
  public ServiceHandler(HttpServerBase server, int port, int backlog, InetAddress hostAddr, boolean ssl, int soTimeout) throws IOException {
    this.server = server;
    this.port = port;
    this.backlog = backlog;
    this.hostAddr = hostAddr;
    this.soTimeout = soTimeout;
    if (ssl) {
    	// If the secure socket cannot be created, the error is only logged and serverSocket stays
    	// null, so run ends at once and the handler unregisters itself.
    	try {
    		serverSocket = createJrServerSocket(port, backlog, hostAddr);
    	} catch (Exception e) {
			ServiceLogger.logError("Error when get secure socket, port: " + port + ", hostAddr: " + hostAddr);
    		ServiceLogger.logError(e);
    	}
    } else {
      serverSocket = new ServerSocket(port, backlog, hostAddr);
    }
  }
  
  private static SSLServerSocketFactory sslSocketFactory = null;  
  private static JRServerSocketFactory jrSocketFactory = null;
  
  private ServerSocket createJrServerSocket(int port, int backlog, InetAddress hostAddr) throws Exception {
		return JRServerSocketFactory.getInstance().createSocket(port, backlog, hostAddr);
  }
  
  private ServerSocket createSslServerSocket(int port, int backlog, InetAddress hostAddr) throws Exception {
	if (sslSocketFactory == null) {
  	  char passphrase[] = System.getProperty("server.ssl.cacerts.password" , "KEYSTORE_PASSWORD").toCharArray();
	  
  	  SSLContext ssl = SSLContext.getInstance("SSL");
  	  KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
  	  KeyStore ks = KeyStore.getInstance("JKS");
		  
  	  String keyStoreFile = System.getProperty("server.ssl.cacerts" , System.getProperty("reporthome", ".") + File.separator + "lib" + File.separator + "jinserver");
  	  if(!(new File(keyStoreFile)).exists()) {
  		  throw  new FileNotFoundException(keyStoreFile);
  	  }
  	  ks.load(new FileInputStream(keyStoreFile), passphrase);	  

  	  kmf.init(ks, passphrase);
  	  ssl.init(kmf.getKeyManagers(), null, null);
		  
  	  sslSocketFactory = ssl.getServerSocketFactory();
	}
	  
	return sslSocketFactory.createServerSocket(port, backlog, hostAddr);  
  }  

  
  public void run() {

    try {
      // The stop flag is checked only between accepts, so a blocked accept returns only when a
      // connection arrives or the socket is closed.
      while (!server.stop && serverSocket != null) {
        Socket connection = serverSocket.accept();
        connection.setSoTimeout(soTimeout);
        server.addAcceptedConnection(connection);
      }
    }
    catch (IOException e) {
      // An exception during shutdown is expected, so only failures while the server is still
      // running are logged; the socket is then closed to release the port.
      if (!server.stop) {
        ServiceLogger.logError(e, 1);
        if (serverSocket != null) { 
          try { serverSocket.close(); } catch (IOException ex1) { }
        } 
      }
    } 

    // Two separate monitors are used here: the handler list lock guards the removal, and notifyAll
    // on the server releases whoever waits for handlers to finish.
    synchronized (server.serviceHandlers) { server.serviceHandlers.removeElement(this);  }
    synchronized (server) { server.notifyAll(); }
  }
  
}
