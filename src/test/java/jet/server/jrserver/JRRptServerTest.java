package jet.server.jrserver;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import jet.JSRuntimeException;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.http.JRHttpRptServer;
import jet.server.rmi.RemoteObjectFactory;

import org.junit.Test;

/**
 * The server's life behind the licence check, as the web start (HttpUtil) runs it: the server is
 * made and set as the web's server, then init wires every manager, start starts them and
 * registers the server and its monitor over RMI; restart shuts the server down and its init checks
 * the licence again, which refuses; behind the check again, init and start bring it back, and
 * shutdown stops it; shutting down again does nothing.
 */
public class JRRptServerTest {

    @Test
    public void initStartRestartShutdown() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        File bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        ServerSocket s = new ServerSocket(0);
        FileWriter w = new FileWriter(new File(bin, "server.properties"));
        w.write("server.rmi.port=" + s.getLocalPort() + "\n");
        w.close();
        s.close();
        System.setProperty("behind.derby.dir", "derby-lifecycle");
        BehindLicenceCheck.setUp(home);
        // a report in the repository: the restart reads its properties again
        File dir = new File(home, "import/Sales");
        dir.mkdirs();
        new FileWriter(new File(dir, "orders.cls")).append("report").close();
        ResourceToolkit.importResources(dir.getParentFile(), UserDataToolkit.getResourceManager(ServerEnv.getActiveRealm()).getRoot(), true, true,
                UserDataToolkit.getResourceManager(ServerEnv.getActiveRealm()), "admin");

        JRHttpRptServer server = new JRHttpRptServer();
        Field f = HttpUtil.class.getDeclaredField("rptServer");
        f.setAccessible(true);
        f.set(null, server);
        server.init(new Properties());
        assertNotNull(server.getResourceManager());
        assertNotNull(server.getTaskManager());
        assertNotNull(server.getSchedulingService());
        assertNotNull(server.getAdminService().getConfigService());
        assertNotNull(server.getSimpleDHtmlService());
        assertNotNull(server.getServiceManager());
        assertNotNull(server.getCRDManager());
        assertNotNull(server.getHttpUserSessionManager());

        server.start();
        assertTrue(server.isStarted());
        assertNotNull(server.getUserPreferenceManager());
        assertNotNull(RemoteObjectFactory.getRemoteObject("RemoteRptServer"));
        assertNotNull(RemoteObjectFactory.getRemoteObject(ServerEnv.getRemoteMonitorServiceName()));

        try {
            server.restart(new Properties());
            fail("restarted without a licence");
        } catch (JSRuntimeException e) {
            assertFalse(server.isStarted());
            assertNull(server.getTaskManager());
        }
        BehindLicenceCheck.setUp(home);
        server.init(new Properties());
        server.start();
        assertTrue(server.isStarted());
        assertNotNull(server.getTaskManager());

        server.shutdown();
        assertFalse(server.isStarted());
        assertNull(server.getTaskManager());
        server.shutdown();
    }
}
