package jet.server.servlets;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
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
 * The viewer's commands through /jrserver, behind the licence check: a report published at the
 * root and run to a result version, whose files the client agent asks for by sheet and type.
 */
public class ViewerOperation2Test {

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

    @Test
    public void aSheetWithNoFileOfTheTypeListsNone() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile(), bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(new File(bin, "server.properties").toPath(), "server.rmi.port=" + freePort() + "\n");
        BehindLicenceCheck.setUp(home);
        ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);
        JRHttpRptServer rptServer = new JRHttpRptServer();
        set("rptServer", rptServer);
        rptServer.init(new Properties());
        set("dispatcher", HttpRptServerDispatcher.createDispatcher(rptServer));
        rptServer.start();
        set("initialized", Boolean.TRUE);
        int port = freePort();
        ExProperties props = new ExProperties();
        props.setProperty("httpserver.port", port);
        props.setProperty("httpserver.admin.port", freePort());
        HttpServer http = new HttpServer(props, true);
        http.start();
        try {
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
            // ends the servlets, whose destroy shuts the report server down
            http.quitWithoutExit();
        }
    }
}
