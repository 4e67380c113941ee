/*
 * Starts the standalone report server from the command line. main turns the options into
 * ExProperties for the HTTP server and into system properties for restore and cleanup. It then
 * builds the HttpServer, an HttpAdminServer tied to it and, in dashboard mode, an
 * HttpDashboardServer, and starts them in that order. The servers live in static fields shared
 * with shutdownServer, printEnv and handleSCMEvent, so those depend on main having created them.
 * After startup, an instance is registered as an SCM event listener and a shutdown hook is
 * installed.
 */
package jet.server;

import com.mirevo.util.JRLog;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.SCMEvent;
import jet.server.util.SCMEventListener;
import jet.server.util.SCMEventManager;
import jet.util.NullStream;

import server.servlet.http.HttpAdminServer;
import server.servlet.http.HttpDashboardServer;
import server.servlet.http.HttpServer;

/**
 * This is the main class of jReport Enterprise Server.
 */
public class JREntServer implements SCMEventListener {
    /**
     * Prints the option list to standard error and then exits with status 1. main relies on this
     * to stop on bad input, since control never comes back from it.
     */
    protected static void help() {
        PrintStream pw = System.err;
        pw.println("Usage: srun [options]");
        pw.println("Options:");
        pw.println("  -?                print this help message");
        pw.println("  -p port           the port number to listen on");
        pw.println("  -ap adminport    the port number administration tools used");
        pw.println("  -realm realmname  active realm");
        pw.println("  -l backlog        maximum queue length for incoming connection indications");
        pw.println("  -m max            maximum number of connection handlers");
        pw.println("  -t timeout        connection timeout in milliseconds");
        pw.println("  -s filename       servlet property file name");
        pw.println("  -web directory    root directory when access via web, default value is %install_root%\\public_html");
        pw.println("  -env              print environment");
        pw.println("  -silent           output nothing");
        pw.println("  -local            administration on local host only");
        pw.println("  -vDebug           Enables JReport Engine to output messages to a file and sets engine log file's trace level to INFO and error level to WARN. ");
        pw.println("  -vError           Enables JReport Engine to output messages to a file and sets engine log file's trace level to OFF and error level to ERROR.");
        pw.println("  -logall           set all logger's trace level to INFO and error level to WARN.");
        pw.println("  -jrs.admin.server");
        pw.println("       [host:port]  admin server's host and RMI port");

        pw.println("  -cleanup          check integrality of server data and cleanup invalid data");
        System.exit(1);
    }

    /**
     * Reads values from ServerEnv and from the running httpServer, so it only works after
     * httpServer has been constructed.
     */
    protected static void printEnv() {
        System.out.println("Java VM: " + System.getProperty("java.version"));
        System.out.println("Java home: " + System.getProperty("java.home"));
        System.out.println("Server port: " + ServerEnv.getPort());
        System.out.println("Administration port: " + ServerEnv.getAdminPort());
        String realm = ServerEnv.getActiveRealm();
        System.out.println("Active realm: " + realm);
        System.out.println("Maximum connection handlers: " + httpServer.getMaxHandlers());
        System.out.println("Connection timeout(ms): " + httpServer.getTimeout());
        System.out.println("Maximum connection queue length: " + httpServer.getBacklog());
        if (localOnly) {
            System.out.println("Administration on local host only");
        }
    }

    /**
     * Set by -local, then passed both to the HttpAdminServer constructor and to its setLocalOnly
     * method.
     */
    private static boolean localOnly = false;
    private static HttpServer httpServer = null;
    private static HttpAdminServer adminServer = null;

    /**
     * Stops the HTTP server without ending the JVM, then the admin server, and clears both fields.
     * Because of the lock and the null checks, a second or concurrent call does nothing.
     */
    public synchronized static void shutdownServer() {
        if (httpServer != null) {
            httpServer.quitWithoutExit();
            httpServer = null;
        }
        if (adminServer != null) {
            adminServer.quit();
            adminServer = null;
        }
    }

    public static void main(String[] args) {
        ExProperties props = new ExProperties();
        int i, debugLevel = 0;
        boolean printEnv = false;
        boolean isJnlp = false;
        boolean isCmdValid = true;

        String logFileName = "jrserver.log";
        try {
            // Options that take a value consume the next argument through ++i. A trailing option
            // without its value throws ArrayIndexOutOfBoundsException and ends in help.
            for (i = 0; i < args.length; i++) {
                String arg = args[i];
                if (arg.equals("-?") || arg.equals("-help")) {
                    help();
                    return;
                } else if (arg.equalsIgnoreCase("")) {
                    props.put("httpserver.port", args[++i]);
                } else if (arg.equalsIgnoreCase("")) {
                    props.put("httpserver.admin.port", args[++i]);
                } else if (arg.equalsIgnoreCase("-realm")) {
                    props.put("server.realm.active", args[++i]);
                } else if (arg.equalsIgnoreCase("")) {
                    props.put("httpserver.backlog", args[++i]);
                } else if (arg.equalsIgnoreCase("")) {
                    props.put("httpserver.max.handlers", args[++i]);
                } else if (arg.equalsIgnoreCase("")) {
                    props.put("httpserver.timeout", args[++i]);
                } else if (arg.equalsIgnoreCase("")) {
                    props.put("servlet.dir", args[++i]);
                } else if (arg.equalsIgnoreCase("-web")) {
                    String webDir = args[++i];
                    File file = new File(webDir);
                    // The web directory must be an existing, readable directory. Otherwise the
                    // program exits with status 1 before any server starts.
                    if (!file.isDirectory()) {
                        System.out.println(webDir + " is not a directory!");
                        System.exit(1);
                    } else if (!file.exists()) {
                        System.out.println(webDir + " does not exist!");
                        System.exit(1);
                    } else if (!file.canRead()) {
                        System.out.println(webDir + " can not be read!");
                        System.exit(1);
                    }
                    ServerEnv.setWebDir(webDir);
                } else if (arg.equalsIgnoreCase("")) {
                    props.put("document.dir", args[++i]);
                } else if (arg.equalsIgnoreCase("")) {
                    props.put("httpserver.servlet.propfile", args[++i]);
                } else if (arg.equalsIgnoreCase("-env")) {
                    printEnv = true;
                } else if (arg.equalsIgnoreCase("-silent")) {
                    // Replaces both console streams with NullStream. Every message printed after
                    // this option, including later invalid-option errors and the startup banner,
                    // is discarded.
                    System.setOut(new PrintStream(new NullStream()));
                    System.setErr(new PrintStream(new NullStream()));
                } else if (arg.equalsIgnoreCase("-local")) {
                    localOnly = true;
                } else if (arg.equalsIgnoreCase("-vError")) {
                    // Debug flags are bits: -vDebug sets 1 and -vError sets 4, so giving both
                    // yields 5, the same value -logall assigns directly. A nonzero result is
                    // applied only after the HttpServer has been built.
                    debugLevel |= 4;
                } else if (arg.equalsIgnoreCase("-vDebug")) {
                    debugLevel |= 1;
                } else if (arg.equalsIgnoreCase("-logall")) {
                    debugLevel = 5;
                } else if (arg.toUpperCase().startsWith("-log".toUpperCase())) {
                    System.out.println("-log[:fileName] option has been discarded, please set the logger file name in " + System.getProperty("reporthome") + "\\bin\\LogConfig.properties.");
                } else if (arg.equalsIgnoreCase("-jrs.admin.server")) {
                    Properties systemProps = System.getProperties();
                    systemProps.put("jrs.admin.server", args[++i]);
                } else if (arg.startsWith("-Rsystemtables:")) {
                    System.getProperties().put("restore.systemtables", arg.substring("-Rsystemtables:".length()));
                } else if (arg.startsWith("-Rrealmtables:")) {
                    System.getProperties().put("restore.realmtables", arg.substring("-Rrealmtables:".length()));
                } else if (arg.startsWith("-Rprofiling:")) {
                    System.getProperties().put("restore.profiling", arg.substring("-Rprofiling:".length()));
                } else if (arg.equalsIgnoreCase("-cleanup")) {
                    System.getProperties().put("check.realmtables", "true");
                } else {
                    // An unknown option is reported but parsing continues, so every invalid option
                    // is listed before help exits.
                    System.err.println("Invalid option:" + arg);
                    isCmdValid = false;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            help();
        }
        if (!isCmdValid) {
            help();
        }
        if (JRLog.isAd()) {
            JRLog.print("set debugLevel in main :" + debugLevel);
        }

        // Read with false as the default.
        boolean openBrowser = APIUtil.getBoolean(System.getProperties().getProperty(""), false);
        try {
            // If the HTTP server cannot be built, the error is logged, the launchpad is opened if
            // that was requested, and the process exits with status 1.
            httpServer = new HttpServer(props, false);
        } catch (Exception e) {
            ServiceLogger.logError(e);
            if (openBrowser) {
                openLaunchpad();
            }
            System.exit(1);
        }
        if (debugLevel != 0) {
            JDebug.setDebugLevel(debugLevel);
            ServiceLogger.setDebug();
        }

        // The admin server is built from the HTTP server's properties and registered back on it,
        // so each refers to the other. The static field is assigned only after that linking.
        HttpAdminServer _adminServer = new HttpAdminServer(httpServer.getServerPorps(), httpServer, localOnly);
        httpServer.setAdminServer(_adminServer);
        _adminServer.setLocalOnly(localOnly);
        adminServer = _adminServer;

        HttpDashboardServer dashboardServer = null;
        // The dashboard server exists only in dashboard mode and is linked to the HTTP server in
        // the same way as the admin server.
        if (ReportEnv.isDashBoard()) {
        	dashboardServer = new HttpDashboardServer(httpServer.getServerPorps(), httpServer);
        	httpServer.setDashboardServer(dashboardServer);
        }
        
        // Servers start in the order HTTP, admin, then dashboard. The version and ready messages
        // print only after all of them have been started.
        httpServer.start();
        _adminServer.start();
        if (ReportEnv.isDashBoard()) {
        	dashboardServer.start();
        }
        System.out.println(ReportEnv.getProductionName() + " Version " + ReportEnv.getVerWithoutProducteInfo());
        System.out.println("");
        if (printEnv) {
            printEnv();
            System.out.println("");
        }
        System.out.println(JSvrResource.getMessage("SERVER_OK"));
        System.out.println("");
        System.out.println(ReportEnv.getProductionName() + " is ready for service.");
        // A new instance is registered so that SCM events reach handleSCMEvent, which acts on the
        // static httpServer.
        JREntServer srv = new JREntServer();
        SCMEventManager.getInstance().addSCMEventListener(srv);
        ServiceLogger.logDebug(4670008, srv, 4);
        if (openBrowser) {
            openLaunchpad();
        }
        // If the shutdown hook cannot be registered, the error is logged and startup continues.
        try {
            ShutdownThread.registerShutdownHook();
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
        // Last step of main, reached after the listener, the launchpad and the shutdown hook are
        // in place.
        httpServer.lockForPreviewServer();
    }

    private static void openLaunchpad() {
        String host = null;
        try {
            InetAddress addr = InetAddress.getLocalHost();
            host = addr.getHostAddress();
            if (host == null) {
                host = addr.getHostName();
            }
        } catch (UnknownHostException ex) {
            ServiceLogger.logError(ex);
        }
        if (host == null) {
            host = "localhost";
        }
        int port = ServerEnv.getPort();
        String url = "http://" + host + ":" + port + "/launchpad.jsp";
        String defaultBrowser = System.getProperty("DefaultBrowserPath");

        Runtime rt = Runtime.getRuntime();
        try {
            // Nothing is launched unless the DefaultBrowserPath system property is set. The
            // browser path and the URL are passed as separate exec arguments, so a path containing
            // spaces stays one argument.
            if (defaultBrowser != null) {
                rt.exec(new String[] {defaultBrowser, url});
            }
        } catch (IOException ex) {
            ServiceLogger.logError(ex);
        }
    }

    /**
     * Only event id 1 causes an action: it stops the HTTP server without ending the JVM. Ids 2 to
     * 4 and any other id are only logged.
     */
    public void handleSCMEvent(SCMEvent e) {
        int id = e.getID();
        switch (id) {
        case 1:
            ServiceLogger.logDebug(4670009, 4);
            ServiceLogger.logDebug(4670010, httpServer, 4);
            httpServer.quitWithoutExit();
            break;
        case 2:
            ServiceLogger.logDebug(4670013, 4);
            break;
        case 3:
            ServiceLogger.logDebug(4670011, 4);
            break;
        case 4:
            ServiceLogger.logDebug(4670012, 4);
            break;
        default:
            ServiceLogger.logDebug(4670014, new Integer(id), 4);
            break;
        }
    }


}
