package jet.server.monitor.standalone;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import jet.server.BehindLicenceCheck;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRHttpRptServer;

import org.junit.Test;

/**
 * The standalone monitor, started by its main in a JVM of its own with a monitor home of its own,
 * finds the report server (started behind the licence check, with its RMI monitor service on a
 * free port), connects to it and has its web server going, whose page shows the server's state.
 */
public class HttpMonitorServerTest {

    /**
     * The port is only known to be free while the socket is bound; after close, something else
     * could take it before it is used.
     */
    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @Test
    public void theMonitorConnectsToTheServer() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        File bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        int port = freePort();
        // This replaces the copied server.properties, so the server runs with only this RMI port
        // set.
        Files.writeString(new File(bin, "server.properties").toPath(), "server.rmi.port=" + port + "\n");
        BehindLicenceCheck.setUp(home);
        JRHttpRptServer server = new JRHttpRptServer();
        Field f = HttpUtil.class.getDeclaredField("rptServer");
        f.setAccessible(true);
        f.set(null, server);
        // and the web's authentication scheme, as the web start sets it for the default realm
        f = HttpUtil.class.getDeclaredField("authScheme");
        f.setAccessible(true);
        f.set(null, "Basic");
        server.init(new Properties());
        server.start();

        int servicePort = freePort();
        File monitorHome = Files.createTempDirectory("monitor").toFile().getCanonicalFile();
        new File(monitorHome, "bin").mkdirs();
        // The monitor's admin server is this server's RMI port. Its own RMI and service ports are
        // further free ports, and JMX stays off.
        Files.writeString(new File(monitorHome, "bin/server.properties").toPath(),
                "admin.server.host=localhost\nadmin.server.port=" + port + "\nmonitor.rmi.port=" + freePort()
                        + "\nmonitor.service.port=" + servicePort + "\nmonitor.jmx.startup=false\n");
        // its web server's settings and pages: the home's
        for (String name : new String[] { "mapping.properties", "servlet.properties" })
            Files.copy(new File(bin, name).toPath(), new File(monitorHome, "bin/" + name).toPath());
        List<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        // The child JVM gets the test JVM's options without agents; an agent would otherwise load
        // a second time in the new JVM.
        for (String a : ManagementFactory.getRuntimeMXBean().getInputArguments())
            if (!a.startsWith("-agentlib") && !a.startsWith("-javaagent"))
                cmd.add(a);
        cmd.add("-cp");
        // The child uses the same class path, so HttpMonitorServer and the server classes resolve
        // as they do here.
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("-Dmonitor.home=" + monitorHome.getPath());
        cmd.add("-Dweb.root=" + new File(System.getProperty("repo.dir"), "home/public_html").getPath());
        cmd.add(HttpMonitorServer.class.getName());
        File out = new File(monitorHome, "out.txt");
        // Output and errors go to one file, which is polled below for the connection message.
        Process monitor = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        try {
            boolean connected = false;
            // Waits up to 600 × 100 ms = 60 s for the monitor to report its connection.
            for (int i = 0; i < 600 && !connected; i++) {
                Thread.sleep(100);
                connected = Files.readString(out.toPath()).contains("successfully connected");
            }
            // If the monitor does not connect, the failure message carries its whole output.
            assertTrue(Files.readString(out.toPath()), connected);
            // its web server is going (it binds its port in a thread of its own)
            boolean listening = false;
            // Waits up to 10 s. Only a refused connection is retried; any other I/O error fails
            // the test.
            for (int i = 0; i < 100 && !listening; i++) {
                try {
                    new Socket("localhost", servicePort).close();
                    listening = true;
                } catch (java.net.ConnectException e) {
                    Thread.sleep(100);
                }
            }
            assertTrue(listening);
            // its page shows what it reads from the server, for an administrator
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + servicePort + "/monitor/index.jsp").openConnection();
            // Basic credentials match the "Basic" authScheme set on HttpUtil above.
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes()));
            String page = new String(c.getInputStream().readAllBytes(), "UTF-8");
            assertTrue(page, page.contains("<tr><td>started</td><td>true</td></tr>")
                && page.contains("<tr><td>realm</td><td>" + server.getResourceManager().getRealm() + "</td></tr>"));
        } finally {
            // The cleanup is in finally, so a failed assertion still stops the child JVM and the
            // server.
            monitor.destroy();
            server.shutdown();
        }
    }
}
