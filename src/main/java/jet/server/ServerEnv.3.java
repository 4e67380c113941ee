package jet.server;

import com.mirevo.common.impl.DriverConfigFactory;

import guitools.toolkit.JDebug;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import jet.JSRuntimeException;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.cluster.core.ClusterServer;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.GlobalDataService;
import jet.server.db.core.WorkspaceImpl;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.servlets.SendFileServlet;
import jet.server.util.JRServerProperties;
import jet.server.util.MIMETypeTable;
import jet.server.util.StringUtils;
import jet.server.util.webxml.WebXml;
import jet.util.LocaleUtil;
import jet.web.dhtml.DHTMLRunReportlet;
import jet.web.dhtml.DHTMLlet;
import jet.web.dhtml.JHelplet;

/**
 * Stores the server environment: paths, server properties and cluster services.
 */
public class ServerEnv extends ReportEnv {

    private static boolean doUpdateProp = false;
    public static final String LINKED_CATALOG = null;
    public static String ID_SERVER = "$HttpServer$";
    public static String ID_ADMINSERVER = "$HttpAdminServer$";
    private static MIMETypeTable INFO;

    // Path names
    public static String propertiesPath;
    public static String realmsPath;
    /**
     * Path to resources root
     */
    public static String resourceRootPath = null;
    public static String hyperlinkPath;
    public static String logsPath;

    /**
     * Root directory of the web files.
     */
    public static String htmlPath = null;
    private static String KeepAliveInitValue = null;
    private static String bQueueID = null;
    /**
     * Computed once at class initialization from homePath as it is then. Later changes to homePath
     * do not change it.
     */
    public final static String DEFAULT_SSL_KEYSTORE = ServerEnv.homePath + "bin" + File.separator + "keystore";

    private static String bind = null;
    private static String cache = "2000";
    private static int checkGraphicsEnv = 1000;

    private Hashtable getDefault = new Hashtable<>();

    public static boolean isClusterEnabled() {
        String clusterName = getClusterName();
        // All three conditions are needed: a cluster licence, the get flag and a non-empty cluster
        // name.
        return hasClusterLicense() && get && clusterName != null && clusterName.length() > 0;
    }

    public static boolean isShareMemoryNode() {
        // A node without clustering always counts as sharing memory. The member service is asked
        // only when clustering is enabled.
        return !isClusterEnabled() || ClusterServer.getMemberService().isShareMemoryNode();
    }

    private static boolean getActiveRMIPort = false;
    private static ExProperties getActiveRealm;

    /**
     * Returns whether the environment was checked for database maintenance.
     */
    public static boolean getInDBMaintain() {
        return getActiveRMIPort;
    }

    /**
     * The flag is set before any check, so getInDBMaintain() returns true even when this method
     * then throws.
     */
    public static void checkDBEnv() throws Exception {
        getActiveRMIPort = true;
        String reportHome = getReportHome();
        Object o = new Object();
        Object[] os = ReportEnv.checkEnv(o, reportHome, 1);
        // checkEnv must return a code matching one derived from this fresh object's hash. Any
        // other code is a failure: os[1] then holds the message, which is printed and thrown.
        if (((Integer) os[0]).intValue() != (o.hashCode() % 126342217) + 126344669) {
            System.err.println(os[1]);
            throw new JSRuntimeException((String) os[1]);
        }
        String lowCase = originalHomePath;
        if (!lowCase.endsWith(File.separator)) {
            lowCase = lowCase + File.separator;
        }
        // With originalHomePath "/opt/jr", propertiesPath becomes "/opt/jr/properties/" and
        // hyperlinkPath "/opt/jr/Hyperlink.txt".
        propertiesPath = lowCase + "properties" + File.separator;
        realmsPath = lowCase + "realm" + File.separator;
        resourceRootPath = lowCase + "jreports" + File.separator;
        hyperlinkPath = lowCase + "Hyperlink.txt";
        logsPath = lowCase + "logs" + File.separator;
        // A web directory already set through setWebDir is kept. Only an unset one gets the
        // default.
        if (htmlPath == null) {
            htmlPath = lowCase + "public_html" + File.separator;
        }

        try {
            getActiveRealm = getServerProps();
        } catch (Exception e) {
            ServiceLogger.logError(e);
            try {
                // Failures of the shutdown are swallowed so that the original exception is the one
                // rethrown.
                GlobalDataService.shutdown();
            } catch (Throwable t) {
            }
            throw e;
        }
    }

    /**
     * Tests that the graphics environment can create AWT components.
     * Throws a RuntimeException describing the environment if it cannot.
     */
    public static void checkGraphicsEnv() {
        boolean isHeadless = false;
        Toolkit dftKit = null;
        try {
            // The headless state comes from either source and is used only in the error report.
            isHeadless = GraphicsEnvironment.isHeadless() || "true".equals(System.getProperty("java.awt.headless"));

            dftKit = Toolkit.getDefaultToolkit();

            try {
                // A failing Frame is tolerated. Only failures outside this inner try end the
                // check.
                final Frame fram = new Frame(); // may fail in some environments
            } catch (Throwable e) {
            }

            Container contain = new Container();
            contain.addNotify();

        } catch (Throwable e) {
            StringBuffer buf = new StringBuffer();
            buf.append("Graphics ENV testing has failed. The Server is going to exit. Please check your configuration and retry.");
            buf.append("\n\tThe Graphics Environment isHeadless : ").append(isHeadless);
            buf.append("\n\tThe Java VM version : ").append(System.getProperty("java.vm.version", ""));
            buf.append("\n\tThe Java VM  vendor : ").append(System.getProperty("java.vm.vendor", ""));
            buf.append("\n\tjava.awt.graphicsenv: ").append(System.getProperty("java.awt.graphicsenv", ""));
            buf.append("\n\tThe DefaultToolkit  : ").append(dftKit);
            System.err.println(buf.toString());
            throw new RuntimeException(buf.toString(), e);
        }

    }

    /**
     * Checks the licence and environment and loads the server properties.
     *
     * @throws Exception
     */
    public static void check() throws Exception {
        // This flag is set only at the very end of a successful check(), so later calls return at
        // once. A failed check leaves it false, and the next call repeats every step.
        if (doUpdateProp) {
            return;
        }

        // The graphics test runs first, so a JVM that cannot create AWT components stops before
        // any licence or property work.
        checkGraphicsEnv();
        String reportHome = getReportHome();
        Object o = new Object();
        Object[] os = null;
        os = ReportEnv.checkEnvWithoutExpired(o, reportHome, 1);
        if (((Integer) os[0]).intValue() != (o.hashCode() % 126342217) + 126344669) {
            if (needPopError()) {
                // The frame is created and shown once and then reused as the parent of later error
                // dialogs.
                if (frame == null) {
                    frame = new Frame();
                    frame.show();
                }
                JOptionPane.showMessageDialog(frame, (String) os[1]);
            }
            System.err.println(os[1]);
            throw new JSRuntimeException((String) os[1]);
        }
        // An expired licence is fatal only for non-virtual licences. With a virtual licence the
        // message is printed and startup goes on.
        String errMsg = ReportEnv.checkExpired();
        if (errMsg != null) {
            System.err.println(errMsg);
            if (!ReportEnv.isVirtualLicence()) {
                if (needPopError()) {
                    if (frame == null) {
                        frame = new Frame();
                        frame.show();
                    }
                    JOptionPane.showMessageDialog(frame, errMsg);
                }
                throw new JSRuntimeException(errMsg);
            }
        }
        // Loads the MIME table from homePath, while the paths below are built from
        // originalHomePath.
        DEFAULT_SSL_KEYSTORE();
        String lowCase = originalHomePath;

        if (!lowCase.endsWith(File.separator)) {
            lowCase = lowCase + File.separator;
        }
        propertiesPath = lowCase + "properties" + File.separator;
        realmsPath = lowCase + "realm" + File.separator;
        resourceRootPath = lowCase + "jreports" + File.separator;
        hyperlinkPath = lowCase + "Hyperlink.txt";
        logsPath = lowCase + "logs" + File.separator;
        if (htmlPath == null) {
            htmlPath = lowCase + "public_html" + File.separator;
        }

        DriverConfigFactory.getJdbcDriversConfig();

        try {
            // If loading fails, GlobalDataService is shut down, the error is shown and the
            // exception is rethrown. doUpdateProp then stays false, so the next check() retries.
            getActiveRealm = getServerProps();
        } catch (Exception e) {
            try {
                GlobalDataService.shutdown();
            } catch (Throwable t) {
            }
            if (needPopError()) {
                if (frame == null) {
                    frame = new Frame();
                    frame.show();
                }
                String errorInfo = null;
                String errorMessage = null;
                if (e instanceof SQLException) {
                    errorMessage = JSvrResource.getMessage("FAIL_TO_STARTUP01");
                } else {
                    errorMessage = e.getMessage();
                }
                if (errorMessage == null) {
                    errorInfo = JSvrResource.getMessage("FAIL_TO_STARTUP");
                    JOptionPane.showMessageDialog(frame, errorInfo);
                } else {
                    // The message is wrapped at half the screen width, e.g. 960 px on a screen
                    // 1920 px wide.
                    double screenSize = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
                    int size = new Double(screenSize).intValue();
                    // wrap the error message to half the screen width
                    Font uiFont = UIManager.getFont("Label.font");
                    JLabel tip = new JLabel();
                    tip.setText(StringUtils.lineWrapByPixel(errorMessage, "<br>", size / 2, uiFont, tip, true));
                    tip.setFont(uiFont);
                    JOptionPane.showMessageDialog(frame, tip);
                }
            }
            throw e;
        }
        // These steps run only after the server properties have loaded.
        bind(getActiveRealm);
        cache(getActiveRealm);
        backupService();
        doUpdateProp = true;
    }

    /**
     * Loads the MIME content-type table, writing the default table when the file is missing.
     */
    private static void DEFAULT_SSL_KEYSTORE() {
        // The table file is read from the bin directory under homePath.
        String fileName = homePath + "bin" + File.separator + "content-type.properties";
        try {
            FileInputStream in = null;
            try {
                in = new FileInputStream(fileName);
                INFO = new MIMETypeTable(in);
            } catch (FileNotFoundException e) {
                // When the file is missing, the default table is used and written out, so the next
                // start reads it from disk. A failed write is only logged and the default stays in
                // use.
                INFO = MIMETypeTable.getDefaultMIMETypeTable();
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(fileName);
                    INFO.save(out);
                } catch (IOException e1) {
                    ServiceLogger.logError(e1);
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // For any other read error, the default table is used and the existing file is
                // left untouched.
                System.err.println(JSvrResource.getDebug(2670056, (Object)fileName));
                ServiceLogger.logError(2670056, fileName, 2);
                INFO = MIMETypeTable.getDefaultMIMETypeTable();
            }
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns MIME content-type table.
     *
     * @return MIME content-type table as MIMETypeTable object
     */
    public static MIMETypeTable getMimeTypeTable() {
        return INFO;
    }

    /**
     * Sets the web directory if the given path is an existing directory.
     *
     * @param htmlPath path of the web directory
     */
    public static void setWebDir(String htmlPath) {
        File f = new File(htmlPath);
        // A path that is not an existing directory is ignored without notice. A trailing separator
        // is added so callers can append file names directly.
        if (f.isDirectory() && f.exists()) {
            ServerEnv.htmlPath = htmlPath;
            if (!ServerEnv.htmlPath.endsWith(File.separator)) {
                ServerEnv.htmlPath = ServerEnv.htmlPath + File.separator;
            }
        }
    }

    /**
     * Returns default engine language.
     *
     * @return default engine language.
     */
    public static String getEngineDefaultLanguage() {
        // A null or empty language falls back to the JVM default locale id, which is then stored.
        if (bQueueID == null || bQueueID.length() == 0) {
            bQueueID = LocaleUtil.getLocaleId(Locale.getDefault());
        }

        return bQueueID;
    }

    /**
     * Sets default engine language.
     *
     * @param bQueueID locale id of the language, or null for the default locale.
     */
    public static void setEngineDefaultLanguage(String bQueueID) {
        // Only null resets to the JVM default. An empty string is stored as given, and the getter
        // later replaces it.
        if (bQueueID == null) {
            ServerEnv.bQueueID = LocaleUtil.getLocaleId(Locale.getDefault());
        } else {
            ServerEnv.bQueueID = bQueueID;
        }
    }

    public static String getEngineDefaultEncoding() {
        // Requires the server properties to be set, otherwise getActiveRealm is null. A missing or
        // empty encoding returns null, as does a name that cannot encode a one-character string (a
        // warning is logged in that case).
        String encoding = getActiveRealm.getProperty("engine.default_encoding", "");
        if (encoding != null && encoding.length() > 0) {
            try {
                "0".getBytes(encoding);
            } catch (Throwable e) {
                JDebug.WARNING(e);
                return null;
            }
        } else {
            return null;
        }
        return encoding;
    }

    /**
     * Each path is looked up in web.xml, then in JRServerProperties, then in a built-in default. A
     * value in the server properties overrides all of these. Unknown names return "".
     */
    public static String getJSPWebAppName(String name) {
        WebXml xml = WebXml.getInstance();
        JRServerProperties serverProps = JRServerProperties.getInstance();
        if (name.equals("jsp.webapp.sendfile")) {
            // get mapping path of SendFileServlet
            String path = xml.getPathByServletClass(SendFileServlet.class.getName());
            if (path == null) {
                path = serverProps.get("jsp.webapp.sendfile");
            }
            if (path == null) {
                path = "/servlet/sendfile";
            }
            return getActiveRealm.getProperty("jsp.webapp.sendfile", path);
        } else if (name.equals("jsp.webapp.dhtml")) {
            // get mapping path of DHTMLlet
            String path = xml.getPathByServletClass(DHTMLlet.class.getName());
            if (path == null) {
                path = serverProps.get("web.dhtml_servlet_path");
            }
            if (path == null) {
                path = "/dhtml";
            }
            return getActiveRealm.getProperty("web.dhtml_servlet_path", path);
        } else if (name.equals("jsp.webapp.dhtml")) {
            // get mapping path of DHTMLRunReportlet
            String path = xml.getPathByServletClass(DHTMLRunReportlet.class.getName());
            if (path == null) {
                path = serverProps.get("web.dhtml_servlet_entry_path");
            }
            if (path == null) {
                path = "/jrdhtml";
            }
            return getActiveRealm.getProperty("web.dhtml_servlet_entry_path", path);
        } else if (name.equals("jsp.webapp.help")) {
            // get mapping path of JHelplet
            String path = xml.getPathByServletClass(JHelplet.class.getName());
            if (path == null) {
                path = serverProps.get("web.help_servlet_path");
            }
            if (path == null) {
                path = "/help";
            }
            return getActiveRealm.getProperty("web.help_servlet_path", path);
        } else if (name.equals("jsp.webapp.dhtmljsp")) {
            // get mapping path first from property 'web.dhtml_jsp_path'
            String path = xml.getPathByProperty("web.dhtml_jsp_path");
            if (path == null) {
                path = serverProps.get("web.dhtml_jsp_path");
            }
            if (path == null) {
                path = "/dhtmljsp";
            }
            return getActiveRealm.getProperty("web.dhtml_jsp_path", path);
        }
        return "";
    }

    /**
     * Engine priority level, 0..4
     */
    private static int SEDU;

    /**
     * Returns engine priority. Range of legal values is 1--10. The engine
     * priority is used by operation system to manage queue of tasks. The higher
     * priority - the more chances of engine to start execution.
     *
     * @return engine priority as an integer in range 1--10
     */
    public static int getEnginePriority() {
        // Maps levels 0..4 to priorities 1, 3, 5, 8 and 10; Math.round(7.5F) is 8. The default 5
        // is used only for levels outside 0..4, which the setter never stores.
        int priority = 5;
        switch (SEDU) {
            case 0:
                priority = 1;
                break;
            case 1:
                priority = Math.round(3.0F);
                break;
            case 2:
                priority = 5;
                break;
            case 3:
                priority = Math.round(7.5F);
                break;
            case 4:
                priority = 10;
                break;
        }
        return priority;
    }

    public static int getInternalEnginePriority() {
        return SEDU;
    }

    private static int addNotify = 2;

    /**
     * Out-of-range values are clamped, e.g. -3 becomes 0 and 9 becomes 4.
     */
    public static void setInternalEnginePriority(int n) {
        SEDU = n;
        if (SEDU < 0) {
            SEDU = 0;
        }
        if (SEDU > 4) {
            SEDU = 4;
        }
    }

    /**
     * Rechecks the environment and reloads the server properties.
     *
     * @see #cache()
     */
    public static void recheck() throws Exception {
        Object o = new Object();
        Object[] os = ReportEnv.checkEnv(o, null, 1);
        // On success the load flag is cleared so that getServerProps() reloads the properties
        // before they are bound again.
        if (((Integer) os[0]).intValue() == (o.hashCode() % 126342217) + 126344669) {
            getBoolean = false;
            getActiveRealm = getServerProps();
            bind(getActiveRealm);
        } else {
            if (needPopError()) {
                if (frame == null) {
                    frame = new Frame();
                    frame.show();
                }
                JOptionPane.showMessageDialog(frame, (String) os[1]);
            }
            System.err.println(os[1]);
            throw new JSRuntimeException((String) os[1]);
        }
    }

    public static String getServPropName() {
        String lowCase = ReportEnv.homePath;
        // The servprop_file system property replaces the whole location and is returned exactly as
        // given.
        String SERVENV_FILE = System.getProperty("servprop_file");
        if (SERVENV_FILE != null) {
            if (ServiceLogger.isLoggable(4, 4)) ServiceLogger.logDebug(4670057, SERVENV_FILE, 4);
            return SERVENV_FILE;
        }

        if (!lowCase.endsWith(File.separator)) lowCase += File.separator;
        return lowCase + "bin" + File.separator + "server.properties";
    }

    public static String getClusterWeightPropName() {
        String lowCase = ReportEnv.homePath;
        if (!lowCase.endsWith(File.separator)) lowCase += File.separator;
        return lowCase + "bin" + File.separator + "clusterWeight.properties";
    }

    private static ExProperties getAllLocalAddresses = null;

    public static void initEmptyServerProps() {
        getActiveRealm = new ExProperties();
    }

    /**
     * Returns the current object without triggering a load. It is null if neither a load nor
     * initEmptyServerProps() has run.
     */
    public static ExProperties getServerPropsDuringInit() throws Exception {
        return getActiveRealm;
    }

    public static ExProperties getServerProps() throws Exception {
        // Properties are loaded lazily, once, until recheck() or reloadServEnv() clears the flag.
        if(!getBoolean){
            addNotify();
        }
        return getActiveRealm;
    }


    /**
     * The current object is cleared in place, so references returned earlier by getServerProps see
     * the cleared state.
     */
    public static void reloadServEnv() throws Exception {
        getBoolean = false;
        getActiveRealm.clear();
        addNotify();
    }

    /**
     * Prevent multiple initialization
     */
    private static boolean getBoolean = false;

    /**
     * Creates the backup service, if enabled, and the cluster service.
     */
    private static void ID_ADMINSERVER() {
        try {
            // The backup service is created only when getBytes is false. It is exported over RMI
            // only if RMI is started, where port 0 lets RMI choose any free port.
            if (!getBytes) {
                backupService = new JRBackupService(isClusterBackupServer());
                if (shouldStartRMI()) {
                    UnicastRemoteObject.exportObject(backupService, CSUtil.parseInt(getRMIServerFixedPort(), 0));
                }
                RemoteObjectFactory.register("BackupService", backupService);
            }
            // Any exception here is only logged, so clusterServ or backupService may stay null.
            clusterServ = new JRClusterService(getClusterName, CSUtil.parseInt(getServerRMIPort()), CSUtil.parseInt(getClusteringServers));
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
    }

    private static void ID_SERVER() {
        // With these keys removed, INFO() falls back to its defaults under the report home.
        getActiveRealm.remove("resource.share.properties.dir");
        getActiveRealm.remove("resource.share.realm.dir");
        getActiveRealm.remove("resource.root");
        getActiveRealm.remove("resource.share.temp.dir");
        getActiveRealm.remove("resource.share.hist.dir");
    }

    /**
     * Checks the properties, realm and resource directories and sets their paths.
     * A missing properties directory is created; a missing realm directory is created
     * at the current realm path.
     *
     * @return null if the directories exist, otherwise the error messages
     */
    private static String INFO() {
        // Error messages from the three checks are concatenated. A missing properties directory is
        // created but still reported. Missing realm or resource directories are only reported, and
        // their paths keep their previous values.
        String errorMsg = null;
        String reportHome = getReportHome();
        if (!reportHome.endsWith(File.separator)) {
            reportHome = reportHome + File.separator;
        }
        // An absent key yields the default under the report home. An explicitly empty value skips
        // this step and keeps the current path.
        String tmp = getActiveRealm.getProperty("resource.share.properties.dir", reportHome + "properties");
        if (tmp != null && tmp.length() != 0) {
            File dir = new File(tmp);
            if (!dir.exists()) {
                dir.mkdirs();
                ServiceLogger.logError(2670058, tmp, 2);
                errorMsg = JSvrResource.getDebug(2670058, (Object)tmp);
            }
            try {
                propertiesPath = dir.getCanonicalPath() + File.separator;
            } catch (IOException ioe) {
                propertiesPath = tmp;
                if (!propertiesPath.endsWith(File.separator)) {
                    propertiesPath += File.separator;
                }
            }
            if (ServiceLogger.isLoggable(4, 4)) ServiceLogger.logDebug(4670059, tmp, 4);
        }
        tmp = getActiveRealm.getProperty("resource.share.realm.dir", reportHome + "realm");
        if (tmp != null && tmp.length() != 0) {
            File dir = new File(tmp);
            if (!dir.exists()) {
                ServiceLogger.logError(2670060, tmp, 2);
                errorMsg = (errorMsg == null ? "" : errorMsg) + JSvrResource.getDebug(2670060, (Object)tmp);
            } else {
                try {
                    realmsPath = dir.getCanonicalPath() + File.separator;
                } catch (IOException ioe) {
                    realmsPath = tmp;
                    if (!realmsPath.endsWith(File.separator)) {
                        realmsPath += File.separator;
                    }
                }
                if (ServiceLogger.isLoggable(4, 4)) ServiceLogger.logDebug(4670061, tmp, 4);
            }
        }
        // The realm check uses realmsPath whatever it is now. Only one level is created (mkdir),
        // so the directory stays missing if its parent is absent.
        File realmDir = new File(realmsPath);
        if (!realmDir.exists()) {
            realmDir.mkdir();
            try {
                realmsPath = realmDir.getCanonicalPath() + File.separator;
            } catch (IOException e1) {
                realmsPath = tmp;
                if (!realmsPath.endsWith(File.separator)) realmsPath += File.separator;
            }
        }
        tmp = getActiveRealm.getProperty("resource.root", reportHome + "jreports");
        if (tmp != null && tmp.length() != 0) {
            File dir = new File(tmp);
            if (!dir.exists()) {
                ServiceLogger.logError(2670062, tmp, 2);
                errorMsg = (errorMsg == null ? "" : errorMsg) + JSvrResource.getDebug(2670062, (Object)tmp);
            } else {
                try {
                    resourceRootPath = dir.getCanonicalPath() + File.separator;
                } catch (IOException ioe) {
                    resourceRootPath = tmp;
                    if (!resourceRootPath.endsWith(File.separator)) {
                        resourceRootPath += File.separator;
                    }
                }
                if (ServiceLogger.isLoggable(4, 4)) ServiceLogger.logDebug(4670063, tmp, 4);
            }
        }
        return errorMsg;
    }

    private static boolean getByName = false;
    private static boolean getBytes = true; // when true, the backup service is not created
    private static boolean getCanonicalPath = false;
    private static boolean getCatalogLoader = false;
    private static String getClusterAdminHost = null;
    private static String getClusterAdminRMIPort = null;
    private static String getClusterName = null;
    private static boolean get = false;
    private static String getClusterPropertiesFromAdminServer = null;
    private static String getClusteringServers = null;
    private static String getCommonProps;

    /**
     * Replaces an unresolvable or missing host with the local host name and
     * normalizes the port.
     *
     * @param hostKey property key of the host name
     * @param portKey property key of the port
     */
    private static void KeepAliveInitValue(String hostKey, String portKey) {

        // process JR RMI Host Name
        String host = getActiveRealm.getProperty(hostKey);
        // A missing host or one that cannot be resolved is replaced with the local host name.
        if (host != null) {
            try {
                InetAddress.getByName(host);
            } catch (UnknownHostException ue) {
                getActiveRealm.setProperty(hostKey, getLocalHostName());
            }
        } else {
            getActiveRealm.setProperty(hostKey, getLocalHostName());
        }

        // process JR RMI Port
        String port = getActiveRealm.getProperty(portKey);
        // The port is stored back as a string, with 1130 passed to parseInt as the fallback.
        getActiveRealm.setProperty(portKey, String.valueOf(CSUtil.parseInt(port, 1130)));
    }

    public static JRBackupService backupService = null;

    private static int getCommitInterval = 2;

    public static JRClusterService clusterServ = null;

    private static long endsWith = 5*60;

    private static final String exists = "server.rmiadminservice.enable";

    private static Database LINKED_CATALOG(Workspace ws){
        // 8886 is used only if derby.properties cannot be loaded. A loaded file without the port
        // key gives 1527.
        int port = 8886;
        final ExProperties prop = new ExProperties();
        try {
            prop.load(ReportEnv.homePath + "derby" + File.separator + "derby.properties");
            port = prop.getProperty("derby.drda.portNumber", 1527);
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
        Database db = new DatabaseImpl(ws, "realmtables");
        db.setProperty("driver", "org.apache.derby.jdbc.ClientDriver");
        db.setProperty("user", "APP");
        db.setProperty("password", "APP");
        db.setProperty("auto-start-derbyservice", "true");

        StringBuffer url = new StringBuffer();
        url.append("jdbc:derby://localhost:").append(port).append("/realmtable.").append(ws.getName()).append(";create=true");
        db.setProperty("url", url.substring(0));
        ((WorkspaceImpl) ws).append(db);
        return db;
    }
}
