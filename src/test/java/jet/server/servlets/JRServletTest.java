package jet.server.servlets;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import jet.cs.ExProperties;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnvBuilder;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.http.HttpRptServerDispatcher;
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

    @Test
    public void aCommandThroughTheMappingWantsALoginThenRuns() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        File bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles()) {
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        FileWriter w = new FileWriter(new File(bin, "server.properties"));
        w.write("server.rmi.port=" + freePort() + "\n");
        w.close();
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
        HttpServer server = new HttpServer(props, true);
        server.start();
        try {
            String form = get(port, "/jrserver?jrs.cmd=jrs.build_number");
            assertTrue(form, form.contains("jrs.auth_uid") && form.contains("action=\"jrserver\""));
            String build = get(port, "/jrserver?jrs.cmd=jrs.build_number&jrs.auth_uid=admin&jrs.auth_pwd=admin");
            assertEquals(String.valueOf(rptServer.getServerEnv().getBuildNumber()), build.trim());
        } finally {
            // ends the servlet, whose destroy shuts the report server down
            server.quitWithoutExit();
        }
    }
}
