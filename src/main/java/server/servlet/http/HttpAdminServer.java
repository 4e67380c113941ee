package server.servlet.http;

import java.io.File;

import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.servlets.RcServlet;

/**
 * The administration port of the server's own HTTP server: "/jradmin/..." goes to the remote
 * control servlet, the admin pages are served from the web folder. Like the HTTP server it knows
 * both ports: port is the HTTP port, adminport the one it listens on.
 */
public class HttpAdminServer extends HttpServerBase {

    private HttpServer server;
    private boolean localOnly;
    private RcServlet rcServlet;

    public HttpAdminServer(ExProperties props, HttpServer server, boolean localOnly) {
        super(props);
        this.server = server;
        this.localOnly = localOnly;
        name = props.getProperty("httpserver.name", name);
        // port is read only so the HTTP port is known. This server listens on adminport (see
        // getServicePort).
        port = props.getProperty("httpserver.port", 8888);
        adminport = props.getProperty("httpserver.admin.port", 8889);
        backlog = props.getProperty("httpserver.backlog", backlog);
        maxHandlers = props.getProperty("httpserver.max.handlers", maxHandlers);
        maxConnections = props.getProperty("httpserver.max.connections", maxConnections);
        // There can be no more handlers than connections; for example, 20 handlers and 10
        // connections give 10 handlers.
        if (maxHandlers > maxConnections) {
            maxHandlers = maxConnections;
        }
        timeout = props.getProperty("httpserver.timeout", timeout);
        socketTimeout = props.getProperty("httpserver.socket.timeout", socketTimeout);
        shutdownTimeout = props.getProperty("httpserver.shutdown.timeout", shutdownTimeout);
        // The host addresses are taken from the HTTP server, not read from props.
        hostAddrs = server.hostAddrs;
        sslEnabled = props.getProperty("httpserver.ssl.enable", false);
        securePort = props.getProperty("httpserver.ssl.admin.port", 6889);
        servletPropFile = props.getProperty("httpserver.servlet.admin.propfile",
            ReportEnv.homePath + "bin" + File.separator + "admin.properties");
        htmlPath = ServerEnv.htmlPath;
        mimeTypeTable = ServerEnv.getMimeTypeTable();
        // This is set before loadServletProps runs and before the remote control servlet is made,
        // so the attribute is present while they run.
        setAttribute(ServerEnv.ID_ADMINSERVER, this);
        loadServletProps();
        rcServlet = new RcServlet(this);
        try {
            // A failed init is logged, not thrown, so the admin server is still built.
            rcServlet.init(new HttpServletConfig(this, (String) null, "jradmin"));
        } catch (javax.servlet.ServletException e) {
            jet.server.log.ServiceLogger.logError(e);
        }
    }

    public void initLoader() {
        // Shares the HTTP server's class loader as it is at the time of the call.
        loader = server.loader;
    }

    protected int getServicePort() {
        return adminport;
    }

    protected int getSecureServicePort() {
        return securePort;
    }

    protected String getThreadGroupName() {
        return "HTTP Admin Service";
    }

    public void startHandler() {
        HttpAdminServerHandler handler = new HttpAdminServerHandler(this);
        handlerThreads.addElement(handler);
        // Each handler runs on its own thread in the handlers group and is kept in handlerThreads.
        new Thread(handlers, handler).start();
    }

    public HttpServer getServer() {
        return server;
    }

    public RcServlet getRcServlet() {
        return rcServlet;
    }

    /** Whether administration is taken from the local host only. */
    public boolean isLocalOnly() {
        return localOnly;
    }

    public void setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
    }
}
