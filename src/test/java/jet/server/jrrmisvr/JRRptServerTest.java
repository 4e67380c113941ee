package jet.server.jrrmisvr;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.http.HttpUtil;
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.jrserver.http.JRHttpRptServer;

import org.junit.Test;

/**
 * The client of a remote report server, behind the licence check: a server started with its RMI
 * objects on a free port is found by host and port, and the client's calls go over RMI to it:
 * whether it runs, and an advanced setting set through the remote admin configuration, which the
 * server writes to its server.properties.
 */
public class JRRptServerTest {

    @Test
    public void callsGoOverRMIToTheServer() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        File bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        Files.writeString(new File(bin, "server.properties").toPath(), "server.rmi.port=" + port + "\n");
        BehindLicenceCheck.setUp(home);
        JRHttpRptServer server = new JRHttpRptServer();
        Field f = HttpUtil.class.getDeclaredField("rptServer");
        f.setAccessible(true);
        f.set(null, server);
        server.init(new Properties());
        server.start();
        try {
            JRRptServer client = new JRRptServer(RemoteReportServerToolkit.getRemoteRptServer("localhost", String.valueOf(port)),
                    "localhost", String.valueOf(port));
            assertTrue(client.isStarted());

            ConfigurationAdvanced advanced = client.getAdminService().getConfigService().getConfigurationAdvanced();
            assertEquals(ServerEnv.getAdminPort(), advanced.getAdminPort());
            advanced.setUserSessionTimeout(4321);
            Properties p = new Properties();
            FileInputStream in = new FileInputStream(ServerEnv.getServPropName());
            p.load(in);
            in.close();
            assertEquals("4321", p.getProperty("server.session.timeout"));
            assertEquals(4321, advanced.getUserSessionTimeout());
        } finally {
            server.shutdown();
        }
    }
}
