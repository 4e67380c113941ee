package jet.server.servlets;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import jet.cs.ExProperties;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnvBuilder;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.http.HttpRptServerDispatcher;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.http.JRHttpRptServer;

import org.junit.Test;

import server.servlet.http.HttpServer;

/**
 * The client protocol servlet behind the licence check: the report server is made, initialised
 * and started as HttpUtil.initEnv does once the check has passed; then a jrs.cmd reaches the
 * servlet through the server's own HTTP server and its mapping (/jrserver): without a login it
 * answers the login form, with the login of the request it runs the command.
 */
public class JRServletTest {

    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    private static void set(String name, Object value) throws Exception {
        Field f = HttpUtil.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static String get(int port, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), "ISO-8859-1");
    }

    @Test
    public void aForeignContainersQueryIsDecoded() throws Exception {
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
            new Class[] { HttpServletRequest.class }, (p, m, a) -> "getQueryString".equals(m.getName()) ? "jrs.report=/a%20b.cls" : null);
        assertEquals("jrs.report=/a b.cls", new JRServlet().getQueryString(req));
    }

    /** The report server, made, initialised and started as HttpUtil.initEnv does, and its HTTP server on the port. */
    private static HttpServer start(int port) throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile(), bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles()) {
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.writeString(new File(bin, "server.properties").toPath(), "server.rmi.port=" + freePort() + "\n");
        BehindLicenceCheck.setUp(home);
        ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);

        JRHttpRptServer rptServer = new JRHttpRptServer();
        set("rptServer", rptServer);
        rptServer.init(new Properties());
        set("dispatcher", HttpRptServerDispatcher.createDispatcher(rptServer));
        rptServer.start();
        set("initialized", Boolean.TRUE);

        ExProperties props = new ExProperties();
        props.setProperty("httpserver.port", port);
        props.setProperty("httpserver.admin.port", freePort());
        HttpServer server = new HttpServer(props, true);
        server.start();
        return server;
    }

    @Test
    public void aCommandThroughTheMappingWantsALoginThenRuns() throws Exception {
        int port = freePort();
        HttpServer server = start(port);
        try {
            String form = get(port, "/jrserver?jrs.cmd=jrs.build_number");
            assertTrue(form, form.contains("jrs.auth_uid") && form.contains("action=\"jrserver\""));
            String build = get(port, "/jrserver?jrs.cmd=jrs.build_number&jrs.auth_uid=admin&jrs.auth_pwd=admin");
            assertEquals(String.valueOf(((JRHttpRptServer) HttpUtil.getHttpRptServer()).getServerEnv().getBuildNumber()), build.trim());
        } finally {
            // ends the servlet, whose destroy shuts the report server down
            server.quitWithoutExit();
        }
    }

    /**
     * The viewer's commands: a report published at the root and run to a result version, whose
     * files the client agent asks for by sheet and type.
     */
    @Test
    public void aSheetWithNoFileOfTheTypeListsNone() throws Exception {
        int port = freePort();
        HttpServer server = start(port);
        try {
            JRHttpRptServer rptServer = (JRHttpRptServer) HttpUtil.getHttpRptServer();
            String db = "jdbc:derby:memory:viewerorders;create=true";
            try (Connection c = DriverManager.getConnection(db); Statement st = c.createStatement()) {
                st.execute("CREATE TABLE ORDERS (ID INT, REGION VARCHAR(10), AMOUNT INT)");
                st.execute("INSERT INTO ORDERS VALUES (1, 'East', 120), (2, 'West', 75)");
            }
            // named anew each run: the system database of the test run outlives it
            String report = "sales" + System.nanoTime();
            File dir = Files.createTempDirectory("reports").toFile();
            Files.writeString(new File(dir, report + ".cls").toPath(), "reports=ByRegion\nquery=SELECT ID, AMOUNT FROM ORDERS WHERE REGION = @Region\n");
            Files.writeString(new File(dir, report + ".cat").toPath(), "Sales.connection.c1.url=" + db + "\n");
            ((JRResourceManager) rptServer.getResourceManager()).addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
            Properties p = new Properties();
            p.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
            p.put("jrs.catalog", "/" + report + ".cat");
            p.put("jrs.report", "/" + report + ".cls");
            p.put("jrs.param$Region", "West");
            p.put("jrs.to_version", "true");
            p.put("jrs.to_version_rst", "true");
            rptServer.runTask("admin", p);
            // the version holds the result only, no PDF
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/jrserver?jrs.cmd=jrs.get_file_list_of_this_type"
                + "&jrs.report=/" + report + ".cls&jrs.version_number=1&jrs.report_sheet=ByRegion&jrs.result_type=pdf&jrs.auth_uid=admin&jrs.auth_pwd=admin").openConnection();
            c.setRequestProperty("User-Agent", "JRClient-API");
            assertEquals(200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                assertEquals("0", new String(in.readAllBytes(), "ISO-8859-1").trim());
            }
        } finally {
            server.quitWithoutExit();
        }
    }
}
