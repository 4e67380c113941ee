/*
 * Configures a separate HTTP listener for the dashboard. Bind addresses, ports, backlog, handler
 * and connection limits, timeout and name come from the server properties; the MIME table,
 * shutdown timeout and HTML path come from ServerEnv. It holds the main HttpServer and passes it
 * to each HttpDashboardServerHandler it starts, so dashboard requests can use that server's
 * servlets and mappings.
 */
package server.servlet.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.util.ServerUtil;

/**
 * Http service instance for the dashboard.
 * 
 *
 * @see HttpServerHandlerBase
 */
public class HttpDashboardServer extends HttpServerBase {
    
    /**
     * Main HTTP server given to each new handler; since handlers receive it when created,
     * replacing it through setServer affects only handlers started afterwards.
     */
    private HttpServer server;
    
    public HttpDashboardServer(ExProperties serverProps, HttpServer server) {
        super(serverProps);
        this.serverProps = serverProps;
        
        // readConfig already reads the handler and connection limits; the reads below repeat them
        // with fixed defaults of 100 and 150, then cap handlers at connections, e.g. 200 handlers
        // with 150 connections gives 150.
        readConfig();
        maxHandlers = this.serverProps.getProperty("httpserver.max.handlers",
                100);
        maxConnections = this.serverProps.getProperty("httpserver.max.connections",
                150);
        if ( maxHandlers > maxConnections ) {
            maxHandlers = maxConnections;
        }
        
        mimeTypeTable = ServerEnv.getMimeTypeTable();
        shutdownTimeout = ServerEnv.getShutdownTimeout();
        htmlPath = ServerEnv.htmlPath;
        
        this.server = server;
        
    }
    
    public void setServer(HttpServer server) {
        this.server = server;
    }
    
    public HttpServer getServer() {
        return this.server;
    }
    
    private void readConfig() {
        // Binding defaults to all hosts; when host.all is true, or the name is blank or '*', every
        // local address from ServerUtil is used.
        useAllHosts = this.serverProps.getProperty("httpserver.host.all", true);
        hostName = this.serverProps.getProperty("httpserver.host.name");
        if ( hostName == null || hostName.trim().length() == 0) {
            hostName = "*";
        } 
        
        if ( useAllHosts || hostName.equals("*") ) {
            try {
                List set = ServerUtil.getAllLocalAddresses();
                hostAddrs = (InetAddress[])set.toArray(new InetAddress[0]);
            } catch (UnknownHostException ue) {
                System.err.println("Unknown host address " + ue.getMessage());
            }
        } else {
            // Otherwise the name is split on spaces, tabs and semicolons and each token is
            // resolved; unresolvable ones are reported on stderr and skipped, and a duplicate
            // address is kept once.
            StringTokenizer st = new StringTokenizer(hostName, " \t;");
            Vector addrs = new Vector();
            while ( st.hasMoreElements() ) {
                String name = st.nextToken();
                try {
                    InetAddress addr = InetAddress.getByName(name);
                    if ( !addrs.contains(addr) ) {
                        addrs.addElement(addr);
                    }
                } catch (UnknownHostException ue) {
                    System.err.println("Unknown host address " + name);
                }
                hostAddrs = new InetAddress[addrs.size()];
                addrs.copyInto(hostAddrs);
            }
        }
        
        // The dashboard has its own plain and SSL ports, defaulting to 8887 and 6887; the later
        // settings keep their current value when the property is absent.
        port = this.serverProps.getProperty("httpserver.dashboard.port", 8887);
        securePort = this.serverProps.getProperty("httpserver.ssl.dashboard.port", 6887);
        backlog = this.serverProps.getProperty("httpserver.backlog", backlog);
        maxHandlers = this.serverProps.getProperty("httpserver.max.handlers",
                maxHandlers);
        maxConnections = this.serverProps.getProperty("httpserver.max.connections",
                maxConnections);
        if ( maxHandlers > maxConnections ) {
            maxHandlers = maxConnections;
        }
        timeout = this.serverProps.getProperty("httpserver.timeout", timeout);
        
        name = this.serverProps.getProperty("httpserver.name", name);
    }
    
    //no class loader is needed for the dashboard service
    @Override
    public void initLoader() {
    }
    
    @Override
    protected int getServicePort() {
        return port;
    }
    @Override
    protected int getSecureServicePort() {
        return securePort;
    }
    
    @Override
    protected String getThreadGroupName() {
        return "Dashboard Service";
    }
    
    @Override
    public void startHandler() {
        // Each call creates one handler tied to this dashboard server and the main server, records
        // it in handlerThreads and runs it on a new thread in the handlers group.
        HttpDashboardServerHandler hdr = new HttpDashboardServerHandler(this, this.server);
        handlerThreads.addElement(hdr);
        new Thread(handlers,hdr).start();
    }
    
    
}
