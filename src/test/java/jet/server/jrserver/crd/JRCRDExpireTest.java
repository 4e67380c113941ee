package jet.server.jrserver.crd;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

import jet.server.BehindLicenceCheck;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.http.HttpUtil;
import jet.server.crd.CRDResultKey;
import jet.server.jrc.JRRemoteResourceManager;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.http.JRHttpRptServer;

import org.junit.Test;

/**
 * Behind the licence check, on the started server: a cached result (CRD) task submitted to run
 * now with an expiry a few seconds after its submit time; its task caches the result of the
 * catalog's query, and when the expiry trigger fires its job removes the cached result.
 */
public class JRCRDExpireTest {

    @Test
    public void anExpiredCachedResultIsRemovedWhenTheExpiryJobFires() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        File bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Port 0 gives a free port, written as the RMI port and released before the server starts.
        ServerSocket s = new ServerSocket(0);
        Files.writeString(new File(bin, "server.properties").toPath(), "server.rmi.port=" + s.getLocalPort() + "\n");
        s.close();
        // a repository of its own: the cached result schedules it leaves would start with the next servers
        System.setProperty("behind.derby.dir", "derby-crd");
        BehindLicenceCheck.setUp(home);
        JRHttpRptServer server = new JRHttpRptServer();
        Field f = HttpUtil.class.getDeclaredField("rptServer");
        f.setAccessible(true);
        f.set(null, server);
        server.init(new Properties());
        // The server is started, not only initialised, since the scheduled task has to run and the
        // expiry job has to fire.
        server.start();
        try {
            // An in-memory Derby database, created on first connection and kept for the life of
            // the JVM.
            String url = "jdbc:derby:memory:crdorders;create=true";
            try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
                st.execute("CREATE TABLE ORDERS (ID INT, AMOUNT INT)");
                st.execute("INSERT INTO ORDERS VALUES (1, 10), (2, 20)");
            }
            // The time in the name keeps each catalog apart from those of earlier runs.
            String name = "crd" + System.currentTimeMillis() + ".cat";
            File dir = Files.createTempDirectory("catalogs").toFile();
            Files.writeString(new File(dir, name).toPath(), "Sales.connection.c1.url=" + url + "\n"
                    + "Sales.query.orders.sql=SELECT ID, AMOUNT FROM ORDERS ORDER BY ID\n");
            // remoteManager is private, so it is read by reflection.
            f = JRResourceManager.class.getDeclaredField("remoteManager");
            f.setAccessible(true);
            ((JRRemoteResourceManager) f.get(server.getResourceManager())).addResourcesToFolder("admin", "/", dir.getPath(),
                    true, new Hashtable(), null);

            Properties task = new Properties();
            task.setProperty("jrs.task_class", "jet.server.schedule.jrtasks.PublishCRDTask");
            task.setProperty("jrs.launch_type", "0");
            task.setProperty("jrs.uid", "admin");
            task.setProperty("jrs.catalog", "/" + name);
            task.setProperty("jrs.data_source_name", "Sales");
            task.setProperty("jrs.query_type", "1");
            task.setProperty("jrs.query_name", "orders");
            // expires a minute after its submit time, 52 seconds ago
            task.setProperty("jrs.crd_expire", "2");
            task.setProperty("jrs.expire_after_minutes", "1");
            // The submit time is now − 60000 + 8000, that is 52 s ago; with a one-minute expiry
            // the result expires about 8 s after submission.
            task.setProperty("jrs.submit_time", String.valueOf(System.currentTimeMillis() - 60000 + 8000));
            server.getSchedulingService().submitScheduledTask("admin", task);

            // the task ran: its result (version 1) is cached, the query's rows in its file
            CRDResultKey result = new CRDResultKey(new CRDInfoKey("/" + name, "Sales", 1, "orders"), 1);
            // Waits up to 100 × 100 ms = 10 s for the result to be cached. It has to appear before
            // the expiry at about 8 s, or the next assertion fails.
            for (int i = 0; i < 100 && server.getCRDManager().isExpired(result); i++)
                Thread.sleep(100);
            assertFalse(server.getCRDManager().isExpired(result));
            // listFiles gives null if cache/crd does not exist.
            File[] cached = new File(home, "cache/crd").listFiles((d, n) -> n.endsWith(".rst"));
            assertEquals(1, cached.length);
            // A tab-separated header line, then the rows in ID order.
            assertEquals("ID\tAMOUNT\n1\t10\n2\t20\n", Files.readString(cached[0].toPath()));
            // expired: the result is no longer given and its file is gone
            for (int i = 0; i < 200 && !server.getCRDManager().isExpired(result); i++)
                Thread.sleep(100);
            assertTrue(server.getCRDManager().isExpired(result));
            assertFalse(cached[0].exists());
        } finally {
            // Shut down in finally, so the server's threads and port do not outlast a failed
            // assertion.
            server.shutdown();
        }
    }
}
