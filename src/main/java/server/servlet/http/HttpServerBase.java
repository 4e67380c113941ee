package server.servlet.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.log.ServiceLogger;
import jet.server.util.MIMETypeTable;

/**
 * The core of the server's own HTTP services. Service handlers accept connections on every host
 * address and put them in a queue; a fixed number of handler threads take them from the queue and
 * answer their requests. The server is the servlet context of the servlets it loads; a servlet
 * is named in the servlet property file ("servlet.NAME.code=class",
 * "servlet.NAME.initArgs=a=1,b=2").
 */
public abstract class HttpServerBase implements ServletContext {

    protected String name = "JREntServer/1.1";
    protected int port;
    protected int securePort;
    protected int adminport;
    protected int backlog = 50;
    protected int maxHandlers = 50;
    protected int maxConnections = 150;
    protected int timeout = 500;
    protected int socketTimeout = 0;
    protected int shutdownTimeout = 0;
    /** Milliseconds a session lives unused, when it sets no interval of its own; 0: for ever. */
    protected int sessionTimeout = 0;
    protected boolean useAllHosts = true;
    protected String hostName;
    protected InetAddress[] hostAddrs;
    protected boolean sslEnabled = false;

    protected ExProperties serverProps;
    protected String servPropName;
    protected String servletPropFile;
    protected Properties servletProps = new Properties();
    protected MIMETypeTable mimeTypeTable;
    protected String htmlPath;
    protected ClassLoader loader;

    /** The threads answering requests. */
    protected ThreadGroup handlers;
    protected final Vector handlerThreads = new Vector();
    /** The threads accepting connections. */
    protected final Vector serviceHandlers = new Vector();
    protected volatile boolean stop = false;

    private final Vector connections = new Vector();
    private final Hashtable servlets = new Hashtable();
    private final Hashtable attributes = new Hashtable();
    private final SessionContextImpl sessionContext = new SessionContextImpl();

    protected HttpServerBase(ExProperties props) {
        // These settings are not read by the subclass itself.
        this(props, false);
    }

    /**
     * @param props the settings given at the start
     * @param ownProps whether the subclass reads its settings itself (it does so in any case
     *        here: the settings are only kept)
     */
    protected HttpServerBase(ExProperties props, boolean ownProps) {
        // ownProps is not used.
        serverProps = props;
    }

    public abstract void initLoader();

    protected abstract int getServicePort();

    protected abstract int getSecureServicePort();

    protected abstract String getThreadGroupName();

    /** Creates one handler thread in the handlers group and adds it to handlerThreads. */
    public abstract void startHandler();

    /**
     * Opens the listening sockets and starts the handler threads.
     */
    public void start() {
        // Reset so a server can start again after quit(); the loader must exist before any servlet
        // loads.
        stop = false;
        initLoader();
        handlers = new ThreadGroup(getThreadGroupName());
        InetAddress[] addrs = hostAddrs;
        if (addrs == null || addrs.length == 0) {
            // With no host addresses, one listener is opened with a null address, standing for all
            // host addresses.
            addrs = new InetAddress[] { null };
        }
        for (int i = 0; i < addrs.length; i++) {
            startServiceHandler(addrs[i], false);
            // Each address gets a secure listener as well, on the secure port.
            if (sslEnabled) {
                startServiceHandler(addrs[i], true);
            }
        }
        // All maxHandlers threads start now and share the one connection queue.
        for (int i = 0; i < maxHandlers; i++) {
            startHandler();
        }
        // A daemon, so it never keeps the process alive; it sees stop only between its one-minute
        // sleeps.
        Thread sessions = new Thread(this::expireSessions, getThreadGroupName() + " sessions");
        sessions.setDaemon(true);
        sessions.start();
    }

    /**
     * Once a minute, ends the sessions unused for longer than their interval.
     */
    private void expireSessions() {
        while (!stop) {
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();
            for (Enumeration e = sessionContext.getIds(); e.hasMoreElements();) {
                HttpSessionImpl s = (HttpSessionImpl) sessionContext.getSession((String) e.nextElement());
                if (s == null || !s.isValid()) {
                    continue;
                }
                // A session's own interval is in seconds, sessionTimeout in milliseconds: e.g.
                // 1800 gives 1,800,000 ms. No own interval falls back to sessionTimeout; 0 there
                // never expires the session.
                long max = s.getMaxInactiveInterval() > 0 ? s.getMaxInactiveInterval() * 1000L : sessionTimeout;
                try {
                    if (max > 0 && now - s.getLastAccessedTime() > max) {
                        s.invalidate();
                    }
                } catch (IllegalStateException ex) {
                    // ended meanwhile
                }
            }
        }
    }

    private void startServiceHandler(InetAddress addr, boolean ssl) {
        try {
            // A port that cannot be opened is logged and skipped; the other listeners still start.
            ServiceHandler sh = ssl
                ? new ServiceHandler(this, getSecureServicePort(), backlog, addr, true, socketTimeout)
                : new ServiceHandler(this, getServicePort(), backlog, addr, socketTimeout);
            serviceHandlers.addElement(sh);
            Thread t = new Thread(sh, getThreadGroupName() + " " + (ssl ? getSecureServicePort() : getServicePort()));
            t.start();
        } catch (IOException e) {
            ServiceLogger.logError("Cannot listen on port " + (ssl ? getSecureServicePort() : getServicePort())
                + (addr == null ? "" : " of " + addr));
            ServiceLogger.logError(e);
        }
    }

    /**
     * Queues an accepted connection for the handlers; it is closed at once when the queue holds
     * maxConnections already.
     */
    public void addAcceptedConnection(Socket socket) {
        synchronized (connections) {
            // With maxConnections 150 and 150 queued, the next connection is closed without an
            // answer.
            if (connections.size() >= maxConnections) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
                return;
            }
            connections.addElement(socket);
            // One connection needs one handler; notify() wakes just one.
            connections.notify();
        }
    }

    /**
     * The next connection, waiting for one; null once the server stops.
     */
    public Object getConnection() {
        synchronized (connections) {
            // Loops over spurious wakeups; quit() wakes all waiters with notifyAll, and they
            // return null.
            while (!stop && connections.isEmpty()) {
                try {
                    connections.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
            if (stop) {
                return null;
            }
            // Connections are served in the order they were accepted.
            return connections.remove(0);
        }
    }

    /**
     * Stops accepting connections, closes the open ones and ends the servlets.
     */
    public void quit() {
        // Set first, so waking handlers and the session thread see it.
        stop = true;
        // Closing a server socket ends its blocking accept().
        Object[] shs = serviceHandlers.toArray();
        for (int i = 0; i < shs.length; i++) {
            try {
                if (((ServiceHandler) shs[i]).serverSocket != null) {
                    ((ServiceHandler) shs[i]).serverSocket.close();
                }
            } catch (IOException e) {
            }
        }
        // Queued connections are closed unanswered, and the waiting handlers are woken to see
        // stop.
        synchronized (connections) {
            for (int i = 0; i < connections.size(); i++) {
                try {
                    ((Socket) connections.elementAt(i)).close();
                } catch (IOException e) {
                }
            }
            connections.removeAllElements();
            connections.notifyAll();
        }
        // a handler waiting for the next request of a kept-alive connection ends when it closes
        Object[] hs = handlerThreads.toArray();
        for (int i = 0; i < hs.length; i++) {
            // Only HttpServerHandlerBase handlers expose their socket.
            Socket s = hs[i] instanceof HttpServerHandlerBase ? ((HttpServerHandlerBase) hs[i]).socket : null;
            try {
                if (s != null) {
                    s.close();
                }
            } catch (IOException ex) {
            }
        }
        // A servlet whose destroy() throws is logged; the others are still destroyed.
        Enumeration e = servlets.elements();
        while (e.hasMoreElements()) {
            try {
                ((Servlet) e.nextElement()).destroy();
            } catch (Throwable t) {
                ServiceLogger.logError(t);
            }
        }
        servlets.clear();
        synchronized (this) {
            // Releases lockForPreviewServer.
            notifyAll();
        }
    }

    /**
     * Stops the server and waits until the handlers have ended, at most shutdownTimeout
     * milliseconds (0: no wait).
     */
    public void shutdown() {
        quit();
        // With shutdownTimeout 0, end is now and the loop never runs; it ends early only once
        // handlerThreads is empty.
        long end = System.currentTimeMillis() + shutdownTimeout;
        while (!handlerThreads.isEmpty() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    public ExProperties getServerPorps() {
        return serverProps;
    }

    public SessionContextImpl getSessionContext() {
        return sessionContext;
    }

    /**
     * Reads the servlet property file.
     */
    public void loadServletProps() {
        // A fresh table each call: a missing file leaves no servlet known, but servlets already
        // loaded stay cached.
        servletProps = new Properties();
        if (servletPropFile == null) {
            return;
        }
        try {
            InputStream in = new FileInputStream(servletPropFile);
            try {
                servletProps.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            ServiceLogger.logError("Cannot read servlet properties " + servletPropFile);
        }
    }

    /**
     * Writes the server settings back to their file.
     */
    public void saveProperties() {
        if (servPropName == null || serverProps == null) {
            return;
        }
        try {
            serverProps.save(servPropName, null);
        } catch (IOException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The servlet of the name, loaded and initialised on first use; null when it is not in the
     * servlet properties or cannot be loaded.
     */
    public synchronized Servlet getServlet(String servletName) {
        Servlet s = (Servlet) servlets.get(servletName);
        if (s != null) {
            return s;
        }
        String code = servletProps.getProperty("servlet." + servletName + ".code");
        if (code == null) {
            return null;
        }
        try {
            ClassLoader cl = loader != null ? loader : getClass().getClassLoader();
            // The class needs a public no-argument constructor; the class name is trimmed.
            s = (Servlet) Class.forName(code.trim(), true, cl).getDeclaredConstructor().newInstance();
            // Jasper (JSP 1.2, of servlet 2.3's time) takes the thread's context class loader for a
            // URLClassLoader, which the JDK's application loader is not since Java 9
            ClassLoader ctx = Thread.currentThread().getContextClassLoader();
            // The context loader is swapped only around init() and restored in the finally.
            Thread.currentThread().setContextClassLoader(cl instanceof URLClassLoader ? cl : new URLClassLoader(new URL[0], cl));
            try {
                s.init(new HttpServletConfig(this, servletProps.getProperty("servlet." + servletName + ".initArgs"), servletName));
            } finally {
                Thread.currentThread().setContextClassLoader(ctx);
            }
        } catch (Throwable t) {
            ServiceLogger.logError("Cannot load servlet " + servletName + " (" + code + ")");
            ServiceLogger.logError(t);
            return null;
        }
        // Cached only after init() succeeded.
        servlets.put(servletName, s);
        return s;
    }

    // ---- ServletContext

    /**
     * The file of a path of the web folder, e.g. "/a/b.htm" gives htmlPath + "a/b.htm".
     */
    public String getRealPath(String path) {
        // No web folder: paths are taken from the working directory.
        String root = htmlPath == null ? "." + File.separator : htmlPath;
        if (!root.endsWith(File.separator)) {
            root += File.separator;
        }
        // E.g. "/a/b.htm" becomes "a\b.htm" where the separator is '\'.
        path = path.replace('/', File.separatorChar);
        if (path.startsWith(File.separator)) {
            path = path.substring(1);
        }
        return root + path;
    }

    public InputStream getResourceAsStream(String path) {
        try {
            File f = new File(getRealPath(path));
            return f.isFile() ? new FileInputStream(f) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public URL getResource(String path) throws MalformedURLException {
        File f = new File(getRealPath(path));
        return f.exists() ? f.toURI().toURL() : null;
    }

    /** The paths of the files and folders (these end with "/") in a folder of the web folder. */
    public Set getResourcePaths(String path) {
        File[] fs = new File(getRealPath(path)).listFiles();
        // null when the path is no folder or cannot be listed.
        if (fs == null)
            return null;
        if (!path.endsWith("/"))
            path += "/";
        Set s = new HashSet();
        for (File f : fs)
            s.add(path + f.getName() + (f.isDirectory() ? "/" : ""));
        return s;
    }

    public String getMimeType(String file) {
        int i = file.lastIndexOf('.');
        // The extension goes with its dot: "r.pdf" looks up ".pdf"; a name without a dot has no
        // type.
        return mimeTypeTable == null || i < 0 ? null : mimeTypeTable.getMimeType(file.substring(i));
    }

    public ServletContext getContext(String uripath) {
        return this;
    }

    public int getMajorVersion() {
        return 2;
    }

    public int getMinorVersion() {
        return 3;
    }

    /**
     * A dispatcher that answers the request as if it had asked for the path (a query string on
     * the path adds parameters): forward drops what the response holds so far, include adds to it.
     */
    public RequestDispatcher getRequestDispatcher(final String path) {
        return new RequestDispatcher() {
            public void forward(ServletRequest req, ServletResponse res) throws ServletException, IOException {
                // The servlet API forbids forwarding a committed response.
                if (res.isCommitted()) {
                    throw new IllegalStateException("committed");
                }
                res.resetBuffer();
                dispatch(req, res);
            }

            public void include(ServletRequest req, ServletResponse res) throws ServletException, IOException {
                HttpRequest r = (HttpRequest) req;
                String old = r.getRequestPath().toString();
                dispatch(req, res);
                // Only include puts the request path back; after a forward the request keeps the
                // new path.
                r.setRequestPath(old);
            }

            private void dispatch(ServletRequest req, ServletResponse res) throws ServletException, IOException {
                if (!(req instanceof HttpRequest) || !(res instanceof HttpResponse)) {
                    throw new ServletException("Not a request of this server: " + path);
                }
                HttpRequest r = (HttpRequest) req;
                int q = path.indexOf('?');
                r.setRequestPath(q < 0 ? path : path.substring(0, q));
                if (q >= 0) {
                    r.addIncluldeParameters(CSUtil.parseQueryString(path.substring(q + 1)));
                }
                r.getHandler().service(r, (HttpResponse) res);
            }
        };
    }

    public RequestDispatcher getNamedDispatcher(String servletName) {
        return null;
    }

    public Enumeration getServlets() {
        return servlets.elements();
    }

    public Enumeration getServletNames() {
        return servlets.keys();
    }

    public void log(String msg) {
        ServiceLogger.logEvent(msg);
    }

    public void log(Exception e, String msg) {
        log(msg, e);
    }

    public void log(String msg, Throwable t) {
        ServiceLogger.logError(msg);
        ServiceLogger.logError(t);
    }

    public String getServerInfo() {
        return name;
    }

    public String getInitParameter(String paramName) {
        // The context init parameters are the server settings.
        return serverProps == null ? null : serverProps.getProperty(paramName);
    }

    public Enumeration getInitParameterNames() {
        return serverProps == null ? new Vector().elements() : serverProps.propertyNames();
    }

    public Object getAttribute(String attrName) {
        return attributes.get(attrName);
    }

    public Enumeration getAttributeNames() {
        return attributes.keys();
    }

    public void setAttribute(String attrName, Object value) {
        // A null value removes the attribute, as the servlet API asks; the Hashtable takes no null
        // values.
        if (value == null) {
            attributes.remove(attrName);
        } else {
            attributes.put(attrName, value);
        }
    }

    public void removeAttribute(String attrName) {
        attributes.remove(attrName);
    }

    public String getServletContextName() {
        return getThreadGroupName();
    }
}
