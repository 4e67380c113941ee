package jet.server;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.JRBackupService;
import jet.server.servlets.JRServlet;
import jet.server.servlets.SendFileServlet;
import jet.server.util.JRServerProperties;
import jet.server.util.webxml.WebXml;
import jet.web.dhtml.DHTMLRunReportlet;
import jet.web.dhtml.DHTMLlet;
import jet.web.dhtml.JHelplet;

public class ServerEnv extends ReportEnv {
    private static String cacheEngineRefClass = null;
    private static final String cacheReportRefClass = "/help/userguide/server/index.htm";

    /**
     * These hold the defaults until updateServletPaths replaces them with context-prefixed paths.
     */
    private static String close = "/webreporting";
    private static String containsKey = "/skin";
    private static String copyFile2 = "/dhtml";
    private static String copyInto = "/jrdhtml";
    private static String createInstance = "/help";
    private static String databases = "/dhtmljsp";
    private static String decode = "/jrserver";

    /**
     * This is computed once at class initialization from the inherited homePath. Later changes to
     * homePath do not reach it.
     */
    public static final String DEFAULT_SSL_KEYSTORE = homePath + "bin" + File.separator + "keystore";
    private static ExProperties getActiveRealm;
    public static JRBackupService backupService = null;
    private static Properties getEventQueue = new Properties();

    /**
     * Resolves each servlet path from the web.xml mapping first, then the server properties, then
     * the built-in default. It prefixes the request's context path and records the result in
     * getActiveRealm and the static fields. It must run before the SSL and cookie getters, which
     * read getActiveRealm.
     */
    public static void updateServletPaths(HttpServletRequest req) {
        if (getActiveRealm == null) {
            getActiveRealm = new ExProperties();
        }
        // The table is static and seeded only once. Later calls skip this step and keep any paths
        // written back below.
        if (getEventQueue.isEmpty()) {
            getEventQueue.put("jsp.webapp.sendfile", "/sendfile");
            getEventQueue.put("web.design_servlet_path", "/webreporting");
            getEventQueue.put("web.skin.dir", "/skin");
            getEventQueue.put("web.dhtml_servlet_path", "/dhtml");
            getEventQueue.put("web.dhtml_servlet_entry_path", "/jrdhtml");
            getEventQueue.put("web.dhtml_jsp_path", "/dhtmljsp");
            getEventQueue.put("web.help_servlet_path", "/help");
            getEventQueue.put("web.jreport_servlet_path", "/jrserver");
        }
        String contextPath = req.getContextPath();
        Properties customizeProps = ServerEnvBuilder.customizeProps;
        // getSession() without arguments creates a session when the request has none, so calling
        // this method always leaves one behind.
        WebXml webXml = WebXml.getInstance(req.getSession().getServletContext());
        JRServerProperties props = JRServerProperties.getInstance(req.getSession().getServletContext());
        // Properties enumerates keys in hash order, not insertion order. Each key is handled on
        // its own, so the result does not depend on that order.
        for (Enumeration keys = getEventQueue.keys(); keys.hasMoreElements(); ) {
            String key = (String)keys.nextElement();
            if (key.equals("jsp.webapp.sendfile")) {
                String path = webXml.getPathByServletClass(SendFileServlet.class.getName());
                if (path == null)
                    path = props.get("jsp.webapp.sendfile");
                if (path != null) {
                    getActiveRealm.put("jsp.webapp.sendfile", path);
                    getEventQueue.put("jsp.webapp.sendfile", path);
                }
            }
            // A key present in customizeProps keeps its customized value, and no path is derived
            // for it. The sendfile key is resolved above this check, so it is recorded even when
            // customized.
            if (customizeProps.containsKey(key)) continue;
            // The stored value is the context path plus the current table entry, for example
            // "/app" and "/dhtml" give "/app/dhtml". On later calls the entry holds the path
            // resolved by an earlier request.
            getActiveRealm.setProperty(key, contextPath + (String)getEventQueue.getProperty(key));
            if (key.equals("web.design_servlet_path")) {
                String path = props.get("web.design_servlet_path");
                if (path == null) {
                    path = "/webreporting";
                }
                close = contextPath + "/webreporting";
                continue;
            }
            if (key.equals("web.dhtml_servlet_path")) {
                String path = webXml.getPathByServletClass(DHTMLlet.class.getName());
                if (path == null)
                    path = props.get("web.dhtml_servlet_path");
                if (path == null)
                    path = "/dhtml";
                getEventQueue.put("web.dhtml_servlet_path", path);
                copyFile2 = contextPath + path;
                continue;
            }
            if (key.equals("web.dhtml_servlet_entry_path")) {
                WebXml wxml = webXml;
                String path = wxml.getPathByServletClass(DHTMLRunReportlet.class.getName());
                if (path == null)
                    path = props.get("web.dhtml_servlet_entry_path");
                if (path == null)
                    path = "/jrdhtml";
                getEventQueue.put("web.dhtml_servlet_entry_path", path);
                copyInto = contextPath + path;
                continue;
            }
            if (key.equals("web.dhtml_jsp_path")) {
                String path = webXml.getPathByProperty("web.dhtml_jsp_path");
                if (path == null) 
                    path = props.get("web.dhtml_jsp_path");
                if (path == null)
                    path = "/dhtmljsp";   
                databases = contextPath + path;
                continue;
            }
            if (key.equals("web.help_servlet_path")) {
                String path = webXml.getPathByServletClass(JHelplet.class.getName());
                if (path == null)
                    path = props.get("web.help_servlet_path");
                if (path == null)
                    path = "/help";
                getEventQueue.put("web.help_servlet_path", path);
                createInstance = contextPath + path;
                continue;
            }
            if (key.equals("web.jreport_servlet_path")) {
                String path = webXml.getPathByServletClass(JRServlet.class.getName());
                if (path == null)
                    path = props.get("web.jreport_servlet_path");
                if (path == null)
                    path = "/jrserver";
                getEventQueue.put("web.jreport_servlet_path", path);
                decode = contextPath + path;
                continue;
            }
            if (key.equals("web.skin.dir")) {
                String path = webXml.getPathByProperty("web.skin.dir");
                if (path == null) 
                    path = props.get("web.skin.dir");
                if (path == null)
                    path = "/skin";
                containsKey = contextPath + path;
            }
        }
        // backupService() runs only when HttpUtil reports that this is not a remote server.
        if (!HttpUtil.isRemoteServer())
            backupService(); 
    }

    /**
     * Returns false when the key was never set.
     */
    public static boolean getSSLEnable() {
        return getActiveRealm.getProperty("httpserver.ssl.enable", false);
    }

    /**
     * Copies only the SSL keys whose value is present and not blank. A missing or whitespace-only
     * value is left out of the result rather than copied as empty.
     */
    public static ExProperties getSSLServerProps() {
        ExProperties serverProps = new ExProperties();
        String port = null;
        if ((port = (String)getActiveRealm.get("httpserver.ssl.port")) != null && port.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.port", port);
        if ((port = (String)getActiveRealm.get("httpserver.ssl.admin.port")) != null && port.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.admin.port", port);
        String keyStoreFile = null;
        if ((keyStoreFile = (String)getActiveRealm.get("httpserver.ssl.keystore")) != null && keyStoreFile.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.keystore", keyStoreFile);
        String keyStorePassW = null;
        if ((keyStorePassW = (String)getActiveRealm.get("httpserver.ssl.keystore.password")) != null && keyStorePassW.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.keystore.password", keyStorePassW);
        String keyStoreType = null;
        if ((keyStoreType = (String)getActiveRealm.get("httpserver.ssl.keystore.type")) != null && keyStoreType.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.keystore.type", keyStoreType);
        String trustStoreFile = null;
        if ((trustStoreFile = (String)getActiveRealm.get("httpserver.ssl.truststore")) != null && trustStoreFile.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.truststore", trustStoreFile);
        String trustStorePassW = null;
        if ((trustStorePassW = (String)getActiveRealm.get("httpserver.ssl.truststore.password")) != null && trustStorePassW.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.truststore.password", trustStorePassW);
        String trustStoreType = null;
        if ((trustStoreType = (String)getActiveRealm.get("httpserver.ssl.truststore.type")) != null && trustStoreType.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.truststore.type", trustStoreType);
        String algorithm = null;
        if ((algorithm = (String)getActiveRealm.get("httpserver.ssl.algorithm")) != null && algorithm.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.algorithm", algorithm);
        String protocol = null;
        if ((protocol = (String)getActiveRealm.get("httpserver.ssl.protocol")) != null && protocol.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.protocol", protocol);
        return serverProps;
    }

    // Fills in SSL defaults for keys that are not set yet.
    private static void cacheEngineRefClass() {
        // This checks only whether a key is present. A key set to an empty or blank string stays
        // as it is here, and getSSLServerProps later drops it.
        if (!getActiveRealm.containsKey("httpserver.ssl.enable"))
            getActiveRealm.setProperty("httpserver.ssl.enable", false);
        if (!getActiveRealm.containsKey("httpserver.ssl.port"))
            getActiveRealm.setProperty("httpserver.ssl.port", 6888);
        if (!getActiveRealm.containsKey("httpserver.ssl.admin.port"))
            getActiveRealm.setProperty("httpserver.ssl.admin.port", 6889);
        if (!getActiveRealm.containsKey("httpserver.ssl.keystore"))
            getActiveRealm.setProperty("httpserver.ssl.keystore", DEFAULT_SSL_KEYSTORE);
        if (!getActiveRealm.containsKey("httpserver.ssl.keystore.password"))
            getActiveRealm.setProperty("httpserver.ssl.keystore.password", "KEYSTORE_PASSWORD_PLACEHOLDER");
        if (!getActiveRealm.containsKey("httpserver.ssl.keystore.type"))
            getActiveRealm.setProperty("httpserver.ssl.keystore.type", "JKS");
        if (!getActiveRealm.containsKey("httpserver.ssl.algorithm"))
            getActiveRealm.setProperty("httpserver.ssl.algorithm", "sunx509");
        if (!getActiveRealm.containsKey("httpserver.ssl.protocol"))
            getActiveRealm.setProperty("httpserver.ssl.protocol", "SSL");
    }

    /**
     * Returns false when the key was never set.
     */
    public static boolean isSecureCookie() {
        return getActiveRealm.getProperty("server.http.secure_cookie", false);
    }
    private static final Vector getFont = new Vector();
    /**
     * cacheReportRefClass() runs on every call before the lookup. The lookup matches keys with
     * equals().
     */
    public static boolean isServerPropertyKey(Object key){
        cacheReportRefClass();
        return getFont.contains(key);
    }

}
