package server.servlet.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.servlets.JRServlet;

import server.servlet.ServletLoader;

/**
 * The server's own HTTP server: the web folder (public_html), the servlets of
 * bin/servlet.properties and the paths of bin/mapping.properties ("/path=servlet name" or
 * ".ext=servlet name").
 */
public class HttpServer extends HttpServerBase {

    private HttpAdminServer adminServer;
    private HttpDashboardServer dashboardServer;
    private Properties mappings;

    /**
     * @param props settings given at the start, over those of the server
     * @param jrsStarting whether the environment has been checked already; if not, the server
     *        checks it (ServerEnv.check) first
     */
    public HttpServer(ExProperties props, boolean jrsStarting) throws Exception {
        super(props, true);
        // The base constructor only keeps props; loadProperties then replaces serverProps with the
        // server's settings and merges props into them.
        loadProperties(props, jrsStarting);
    }

    public void loadProperties(ExProperties props, boolean jrsStarting) throws Exception {
        if (!jrsStarting) {
            ServerEnv.check();
        }
        servPropName = ServerEnv.getServPropName();
        serverProps = ServerEnv.getServerProps();
        // Merges the settings given at the start into the server's, so the httpserver.* reads
        // below see both.
        serverProps.merge(props);
        name = serverProps.getProperty("httpserver.name", name);
        port = serverProps.getProperty("httpserver.port", 8888);
        adminport = serverProps.getProperty("httpserver.admin.port", 8889);
        backlog = serverProps.getProperty("httpserver.backlog", backlog);
        maxHandlers = serverProps.getProperty("httpserver.max.handlers", maxHandlers);
        maxConnections = serverProps.getProperty("httpserver.max.connections", maxConnections);
        // Never more handler threads than connections the queue may hold; e.g. 200 handlers and
        // 150 connections give 150 handlers.
        if (maxHandlers > maxConnections) {
            maxHandlers = maxConnections;
        }
        timeout = serverProps.getProperty("httpserver.timeout", timeout);
        socketTimeout = serverProps.getProperty("httpserver.socket.timeout", socketTimeout);
        shutdownTimeout = serverProps.getProperty("httpserver.shutdown.timeout", shutdownTimeout);
        sessionTimeout = ServerEnv.getSessionTimeout();
        useAllHosts = serverProps.getProperty("httpserver.host.all", true);
        hostName = serverProps.getProperty("httpserver.host.name", "*");
        // Host addresses are read only for a named host with httpserver.host.all false; otherwise
        // hostAddrs stays null and start() listens once with no address.
        if (!useAllHosts && hostName.trim().length() > 0 && !hostName.equals("*")) {
            hostAddrs = ServerEnv.getHostAddrs();
        }
        sslEnabled = serverProps.getProperty("httpserver.ssl.enable", false);
        securePort = serverProps.getProperty("httpserver.ssl.port", 6888);
        servletPropFile = serverProps.getProperty("httpserver.servlet.propfile",
            ReportEnv.homePath + "bin" + File.separator + "servlet.properties");
        htmlPath = ServerEnv.htmlPath;
        mimeTypeTable = ServerEnv.getMimeTypeTable();
        // Servlets find this server through the context attribute ServerEnv.ID_SERVER.
        setAttribute(ServerEnv.ID_SERVER, this);
        // Needs servletPropFile, set above.
        loadServletProps();
    }

    public void initLoader() {
        String dir = serverProps.getProperty("servlet.dir");
        // Without servlet.dir, servlets are loaded by the server's own class loader.
        loader = dir == null ? getClass().getClassLoader() : new ServletLoader(dir);
    }

    protected int getServicePort() {
        return port;
    }

    protected int getSecureServicePort() {
        return securePort;
    }

    protected String getThreadGroupName() {
        return "HTTP Service";
    }

    public void startHandler() {
        HttpServerHandler handler = new HttpServerHandler(this);
        handlerThreads.addElement(handler);
        new Thread(handlers, handler).start();
    }

    /**
     * The paths and extensions routed to servlets, from bin/mapping.properties, read once.
     */
    public synchronized Properties getMappings() {
        // Read once: when the read fails, the empty Properties stays, and the file is not read
        // again while the server runs.
        if (mappings == null) {
            mappings = new Properties();
            String file = ReportEnv.homePath + "bin" + File.separator + "mapping.properties";
            try {
                InputStream in = new FileInputStream(file);
                try {
                    mappings.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                ServiceLogger.logError("Cannot read " + file);
            }
        }
        return mappings;
    }

    /** The client protocol servlet: the one mapped to the report servlet path. */
    public JRServlet getJRServlet() {
        // An unmapped path falls back to "jrserver"; null when that servlet cannot be loaded, and
        // a ClassCastException when it is no JRServlet.
        String servletName = getMappings().getProperty(ServerEnv.getJRServletPath(), "jrserver");
        return (JRServlet) getServlet(servletName);
    }

    public int getMaxHandlers() {
        return maxHandlers;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getBacklog() {
        return backlog;
    }

    public void setAdminServer(HttpAdminServer adminServer) {
        this.adminServer = adminServer;
    }

    public void setDashboardServer(HttpDashboardServer dashboardServer) {
        this.dashboardServer = dashboardServer;
    }

    /**
     * Stops this server and the admin and dashboard servers, and leaves the process.
     */
    public void quit() {
        // Servlets are destroyed and logs closed before the process ends.
        quitWithoutExit();
        System.exit(0);
    }

    /**
     * Stops this server and the admin and dashboard servers; the process goes on.
     */
    public void quitWithoutExit() {
        super.quit();
        if (dashboardServer != null) {
            dashboardServer.quit();
            dashboardServer = null;
        }
        if (adminServer != null) {
            HttpAdminServer a = adminServer;
            // Cleared before a.quit(), so a call back into this method during it does not quit the
            // admin server twice.
            adminServer = null;
            a.quit();
        }
        // Last, so the quits above can still log.
        ServiceLogger.closeAll();
    }

    /**
     * Holds the calling (main) thread until the server stops, so the server lives on.
     */
    public void lockForPreviewServer() {
        synchronized (this) {
            // Woken by the notifyAll at the end of quit(); the loop covers spurious wakeups. An
            // interrupt lets the caller go on while the server still runs.
            while (!stop) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
