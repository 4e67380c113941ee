package com.mirevo.web.modules.webreport;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mirevo.web.service.ServiceContext;

import jet.cs.ExProperties;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnvBuilder;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRResourceManager;
import jet.reportset.JetRptReportSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.servlet.http.HttpAdminServer;
import server.servlet.http.HttpServer;

/**
 * The web client's web reports on the admin port, behind the licence check: the process id the
 * login answer hands back, the opening actions of the webreport and dashboard modules, the
 * component actions on a report they open (its configuration, a property changed and read back,
 * a runtime parameter), and the detail table template the start copies.
 */
public class WebReportAppTest {

    private static HttpServer server;
    private static int adminPort;
    /** the published report and its catalog (names of their own: the system database is shared by the test classes) */
    private static String report;

    /**
     * Gives a port that the system reports free. The socket is closed again so the server can bind
     * that port.
     */
    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    @BeforeClass
    public static void start() throws Exception {
        File repoHome = new File(System.getProperty("repo.dir", "."), "home");
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html/webos/style/default").mkdirs();
        for (File f : new File(repoHome, "bin").listFiles())
            Files.copy(f.toPath(), new File(home, "bin/" + f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        for (String f : new String[] { ".webos", "style/default/theme.css" })
            Files.copy(new File(repoHome, "public_html/webos/" + f).toPath(), new File(home, "public_html/webos/" + f).toPath());
        BehindLicenceCheck.setUp(home);
        // HttpURLConnection keeps cookies only through the default cookie handler. Without it, the
        // session from one act call would be lost by the next.
        CookieHandler.setDefault(new CookieManager());
        ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);
        adminPort = freePort();
        ExProperties props = new ExProperties();
        // The main port only has to be free. Every request in this class goes to the admin port.
        props.setProperty("httpserver.port", freePort());
        props.setProperty("httpserver.admin.port", adminPort);
        props.setProperty("httpserver.servlet.admin.propfile", new File(home, "bin/servlet.properties").getPath());
        server = new HttpServer(props, true);
        // The admin server is built from the main server's properties and attached to it before
        // either is started.
        HttpAdminServer admin = new HttpAdminServer(server.getServerPorps(), server, true);
        server.setAdminServer(admin);
        server.start();
        admin.start();
        // a published report and its catalog: one sheet over a query with a parameter, and a property
        File dir = Files.createTempDirectory("reports").toFile();
        // A fresh name per run. report holds the request fields naming the published files, with
        // paths under the root folder, ready to splice into a JSON object.
        String name = "wra" + System.nanoTime();
        report = "\"jrs.report\":\"/" + name + ".cls\",\"jrs.catalog\":\"/" + name + ".cat\"";
        try (Connection c = DriverManager.getConnection("jdbc:derby:memory:webreportsales;create=true")) {
            c.createStatement().executeUpdate("CREATE TABLE orders (id INT, region VARCHAR(20), amount INT)");
            c.createStatement().executeUpdate("INSERT INTO orders VALUES (1, 'East', 120), (2, 'West', 75)");
        }
        // The report's query refers to the catalog's Region parameter as @Region. The connection
        // URL names the in-memory database filled above. Both files are then published into the
        // admin's root folder.
        Files.writeString(new File(dir, name + ".cat").toPath(), "Sales.connection.db.url=jdbc:derby:memory:webreportsales\n"
                + "Sales.parameter.Region.values=East, West\n");
        Files.writeString(new File(dir, name + ".cls").toPath(), "reports=ByRegion\n"
                + "ByRegion.query=SELECT id, amount FROM orders WHERE region = @Region\nByRegion.Title=Orders by region\n");
        ((JRResourceManager) HttpUtil.getHttpRptServer().getResourceManager())
                .addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
    }

    @AfterClass
    public static void stop() {
        // server is still null when start failed before creating it.
        if (server != null)
            server.quitWithoutExit();
    }

    /** a packed action on the admin port; path "x.do" names no process, "<pid>.vt" names one */
    private static String act(String path, String module, String action, String params) throws Exception {
        // Packs the action as a JSON array [module, action, params]. params must already be JSON
        // text, and module and action are not escaped, so they must hold no quotes.
        String input = "[\"" + module + "\",\"" + action + "\"," + params + "]";
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + adminPort + "/vt/" + path
                + "?jrs.auth_uid=admin&jrs.auth_pwd=admin&$=" + URLEncoder.encode(input, "UTF-8")).openConnection();
        c.setRequestProperty("X-Requested-With", "XMLHttpRequest");
        // For a status of 400 or above, getInputStream throws, so the body is read from the error
        // stream instead.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), "UTF-8");
    }

    private static String value(String answer, String key) {
        // Finds only the first quoted string value of the key, up to the next quote. A missing key
        // fails the test with the whole answer shown.
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\":\"([^\"]*)\"").matcher(answer);
        assertTrue(answer, m.find());
        return m.group(1);
    }

    @Test
    public void loginAnswerNamesTheProcessTheClientComesBackTo() throws Exception {
        // x.do names no process, so this answer hands back a new process id in j$vm_pid.
        String answer = act("x.do", "preference", "GetPreferenceAction", "{\"category\":\"bv\"}");
        assertTrue(answer, answer.startsWith("{\"ok\":true"));
        String pid = value(answer, "j$vm_pid");
        // Coming back with that process id must reuse its process, so the count under /proc stays
        // the same.
        int processes = ServiceContext.getInstance().getVFS().getProc().listFiles(null).size();
        answer = act(pid + ".vt", "preference", "GetPreferenceAction", "{\"category\":\"bv\"}");
        assertEquals(pid, value(answer, "j$vm_pid"));
        assertEquals(processes, ServiceContext.getInstance().getVFS().getProc().listFiles(null).size());
    }

    @Test
    public void openingActionsOfBothModulesAreRegisteredAndAskForTheReport() throws Exception {
        String pid = value(act("x.do", "preference", "GetPreferenceAction", "{\"category\":\"bv\"}"), "j$vm_pid");
        // found through the module's factory entry (an unregistered one answers 524309), and the
        // report it opens is asked for
        assertTrue(act(pid + ".vt", "webreport", "RunWebStudioAppAction", "{}").startsWith("{\"ok\":false,\"code\":524293"));
        // The dashboard's opening action answers with the same code as the webreport one.
        assertTrue(act(pid + ".vt", "dashboard", "RunDSBAppAction", "{\"jrd_dsbid\":\"d1\",\"jrd_lcid\":\"c1\"}")
                .startsWith("{\"ok\":false,\"code\":524293"));
    }

    /** logs in, opens the published report as a web report in the login's process: the ids its component actions send */
    private static String[] openWebReport() throws Exception {
        String pid = value(act("x.do", "preference", "GetPreferenceAction", "{\"category\":\"bv\"}"), "j$vm_pid");
        String answer = act(pid + ".vt", "webreport", "RunWebStudioAppAction", "{" + report + "}");
        assertTrue(answer, answer.contains("\"sheets\":[\"ByRegion\"]"));
        assertEquals(pid, value(answer, "j$vm_pid"));
        // The ids are returned as a JSON fragment for splicing into later component actions, as
        // the second element. The process id is the first.
        return new String[] { pid, "\"j$vm_app\":\"" + value(answer, "j$vm_app") + "\",\"jrd_product\":\""
                + value(answer, "jrd_product") + "\",\"jrd_rptsetid\":\"" + value(answer, "jrd_rptsetid") + "\"" };
    }

    @Test
    public void runtimeParameterOfAnOpenedWebReport() throws Exception {
        String[] opened = openWebReport();
        // jrd_param$ maps parameter names to values. Region is the catalog's parameter.
        String answer = act(opened[0] + ".vt", "component", "RuntimeParameterAction", "{" + opened[1] + ",\"jrd_param$\":{\"Region\":\"West\"}}");
        assertTrue(answer, answer.startsWith("{\"ok\":true"));
    }

    @Test
    public void propertyChangedOnAnOpenedWebReportIsReadBack() throws Exception {
        String[] opened = openWebReport();
        // %s is left empty to read the property, or filled with a value member to change it.
        String title = "{" + opened[1] + ",\"jrd_objdef\":{\"comp\":\"ByRegion\",\"props\":{\"Title\":{\"name\":\"Title\",\"type\":6%s}}}}";
        assertTrue(act(opened[0] + ".vt", "component", "GetComponentPropertiesAction", String.format(title, "")).contains("Orders by region"));
        String answer = act(opened[0] + ".vt", "component", "ChangePropertiesAction", String.format(title, ",\"value\":\"West orders\""));
        assertTrue(answer, answer.startsWith("{\"ok\":true"));
        answer = act(opened[0] + ".vt", "component", "GetComponentPropertiesAction", String.format(title, ""));
        assertTrue(answer, answer.contains("West orders"));
    }

    @Test
    public void configurationOfAReportOpenedAsADashboardComponent() throws Exception {
        String pid = value(act("x.do", "preference", "GetPreferenceAction", "{\"category\":\"bv\"}"), "j$vm_pid");
        String ids = "\"jrd_dsbid\":\"d1\",\"jrd_lcid\":\"c1\"";
        assertTrue(act(pid + ".vt", "dashboard", "RunDSBAppAction", "{" + report + "," + ids + "}").startsWith("{\"ok\":true"));
        String answer = act(pid + ".vt", "component", "ConfigAction", "{" + ids + ",\"jrd_objdef\":{}}");
        // The result is keyed by the component id c1 sent to the dashboard.
        assertTrue(answer, answer.startsWith("{\"ok\":true,\"result\":{\"c1\":{\"results\":[]},\"rptsets\":[\"c1\"]"));
    }

    @Test
    public void startCopiesTheDetailTableTemplate() throws Exception {
        // The start leaves the template in the service's temporary folder, where it is read back
        // as a report set.
        File template = new File(ServiceContext.getInstance().getTempDir(), "DetailTable.wls");
        assertEquals("DetailTable", JetRptReportSet.read(template, null).getAllReportsName()[0]);
    }
}
