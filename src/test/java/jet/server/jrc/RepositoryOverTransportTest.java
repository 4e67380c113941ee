package jet.server.jrc;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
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
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnvBuilder;
import jet.server.api.ResultVersionRecord;
import jet.server.api.http.HttpUtil;
import jet.server.api.rmi.RemoteResourceManager;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.jrc.http.HttpRptServerDispatcher;
import jet.server.jrserver.http.JRHttpRptServer;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.servlets.ServletUtil;
import server.servlet.http.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Behind the licence check, a started server with RMI and its own HTTP server; a report and its
 * catalog published at the repository's root over RMI: the node's existence asked over RMI, the
 * report run through /jrserver by the client agent with only its catalog and report named, and a
 * run saved as a result version listed by the server's result version table; the remote mail list
 * of a server that is not there is not made.
 */
public class RepositoryOverTransportTest {
    private static final String URL = "jdbc:derby:memory:i24orders;create=true";
    private static final String report = "root" + System.nanoTime() + ".cls", catalog = "root" + System.nanoTime() + ".cat";
    private static JRHttpRptServer rptServer;
    private static HttpServer http;
    private static int port;
    private static RemoteRptServer remote;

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

    @BeforeClass
    public static void setUp() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile(), bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        int rmi = freePort();
        Files.writeString(new File(bin, "server.properties").toPath(), "server.rmi.port=" + rmi + "\n");
        BehindLicenceCheck.setUp(home);
        ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);
        rptServer = new JRHttpRptServer();
        set("rptServer", rptServer);
        rptServer.init(new Properties());
        set("dispatcher", HttpRptServerDispatcher.createDispatcher(rptServer));
        rptServer.start();
        set("initialized", Boolean.TRUE);
        port = freePort();
        ExProperties props = new ExProperties();
        props.setProperty("httpserver.port", port);
        props.setProperty("httpserver.admin.port", freePort());
        http = new HttpServer(props, true);
        http.start();

        try (Connection c = DriverManager.getConnection(URL); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE ORDERS (ID INT, REGION VARCHAR(10), AMOUNT INT)");
            st.execute("INSERT INTO ORDERS VALUES (1, 'East', 120), (2, 'West', 75), (3, 'East', 230)");
        }
        File dir = Files.createTempDirectory("reports").toFile();
        Files.writeString(new File(dir, report).toPath(), "reports=ByRegion\nquery=SELECT ID, AMOUNT FROM ORDERS WHERE REGION = @Region ORDER BY ID\n");
        Files.writeString(new File(dir, catalog).toPath(), "Sales.connection.c1.url=" + URL + "\n");
        Files.writeString(new File(dir, "gone" + report).toPath(), "reports=ByRegion\n");
        remote = (RemoteRptServer) RemoteObjectFactory.getRemoteObject("localhost", rmi, "RemoteRptServer");
        remote.getResourceManager().addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
    }

    @AfterClass
    public static void tearDown() {
        // ends the servlets, whose destroy shuts the report server down
        http.quitWithoutExit();
    }

    @Test
    public void aPublishedReportExistsAndARemovedOneNot() throws Exception {
        RemoteResourceManager rm = remote.getResourceManager();
        assertTrue(rm.isNodeExist("admin", "/" + report));
        assertTrue(rm.isNodeExist("admin", "/gone" + report));
        rm.removeNode("admin", "/gone" + report);
        assertFalse(rm.isNodeExist("admin", "/gone" + report));
        // the server's own resource manager, as the web UI asks it: the path first
        assertTrue(rptServer.getResourceManager().isNodeExist("/" + report, "admin"));
    }

    @Test
    public void aReportAtTheRootRunsThroughTheServlet() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/jrserver?jrs.cmd=jrs.run_vw&jrs.catalog=/" + catalog
                + "&jrs.report=/" + report + "&jrs.param$Region=East&jrs.auth_uid=admin&jrs.auth_pwd=admin").openConnection();
        c.setRequestProperty("User-Agent", "JRClient-API");
        assertEquals(200, c.getResponseCode());
        String rst = c.getHeaderField("Content-Location");
        // the run goes on after the answer names its result
        File file = new File((String) ServletUtil.realPathTempHashtable.get(rst));
        String result = "";
        for (int i = 0; i < 100 && !result.contains("result.0.rows"); i++, Thread.sleep(100))
            result = file.exists() ? Files.readString(file.toPath()) : "";
        assertTrue(result, result.contains("result.0.cell.1.1=230") && result.contains("report=") && result.contains(report));
    }

    @Test
    public void aRunSavedAsAVersionIsListedByCatalogAndReport() throws Exception {
        Properties p = new Properties();
        p.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
        p.put("jrs.catalog", "/" + catalog);
        p.put("jrs.report", "/" + report);
        p.put("jrs.param$Region", "West");
        p.put("jrs.to_version", "true");
        p.put("jrs.to_version_rst", "true");
        assertNotNull(remote.runTask("admin", p));
        Vector versions = rptServer.getResultVersionTable().getResultVersionRecords("/" + catalog, "/" + report);
        assertEquals(1, versions.size());
        ResultVersionRecord v = (ResultVersionRecord) versions.get(0);
        assertEquals("/" + report, v.getReportFile());
        assertEquals("admin", v.getSubmitter());
    }

    @Test
    public void theMailListOfAServerThatIsNotThereIsNotMade() throws Exception {
        int none = freePort();
        assertThrows(RuntimeException.class, () -> new JRRemoteMailList("localhost", none));
    }
}
