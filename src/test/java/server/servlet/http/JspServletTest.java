package server.servlet.http;

import static org.junit.Assert.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import jet.cs.ExProperties;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.ServerEnvBuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A DHTML request through the server's own HTTP server, answered by its view: the op is forwarded
 * to /dhtmljsp/actionjsp/alert.jsp, which bin/mapping.properties sends (".jsp") to the servlet
 * that bin/servlet.properties names "jspservlet" (Jasper), which compiles and renders it.
 */
public class JspServletTest {

    private static HttpServer server;
    private static int port;

    @BeforeClass
    public static void start() throws Exception {
        File repoHome = new File(System.getProperty("repo.dir", "."), "home");
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        // No REPLACE_EXISTING is needed because the temp bin starts empty.
        for (File f : new File(repoHome, "bin").listFiles()) {
            Files.copy(f.toPath(), new File(home, "bin/" + f.getName()).toPath());
        }
        // the views are served from the home that ships them
        ServerEnv.htmlPath = new File(repoHome, "public_html").getPath() + File.separator;
        BehindLicenceCheck.setUp(home);
        ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);
        // Port 0 lets the OS pick a free port. The socket is closed again so the server can bind
        // it.
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        ExProperties props = new ExProperties();
        props.setProperty("httpserver.port", port);
        // No admin port is set and no admin server is started. Only the HTTP server runs.
        props.setProperty("httpserver.max.handlers", 2);
        server = new HttpServer(props, true);
        server.start();
    }

    @AfterClass
    public static void stop() {
        if (server != null) {
            server.quitWithoutExit();
        }
    }

    @Test
    public void dhtmlOpIsAnsweredByTheRenderedAlertView() throws Exception {
        // drill is an ad hoc op: with the licence's web ad hoc switch off the alert view answers
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port
            + "/dhtml?op=13&jrs.auth_uid=admin&jrs.auth_pwd=admin").openConnection();
        // Codes of 400 and up are read from the error stream, so the page is still there for the
        // failure message.
        String page = new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), "UTF-8");
        // The page is the failure message, so an error from compiling or rendering the view shows
        // in the report.
        assertEquals(page, 200, c.getResponseCode());
        // the view shows the message id that the op handed it
        assertTrue(page, page.matches("(?s).*<script>alert\\(\"[^\"]*31013249[^\"]*\"\\);</script>.*"));
        // A raw "<%" would mean the JSP was sent as text instead of being compiled.
        assertFalse(page, page.contains("<%"));
    }
}
