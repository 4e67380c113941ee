package server.servlet.http;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import jet.cs.ExProperties;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnvBuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's own HTTP server on real sockets, behind the licence check: a report home with its
 * settings files, then what a passed check leaves (BehindLicenceCheck), then the HTTP and admin
 * servers on free ports, as JREntServer starts them.
 */
public class HttpServerTest {

    private static HttpServer server;
    private static HttpAdminServer admin;
    private static int port, adminPort;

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
        new File(home, "public_html").mkdirs();
        for (File f : new File(repoHome, "bin").listFiles()) {
            Files.copy(f.toPath(), new File(home, "bin/" + f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.copy(new File(repoHome, "public_html/index.htm").toPath(), new File(home, "public_html/index.htm").toPath());
        Files.write(new File(home, "public_html/a.css").toPath(), "p { color: red }".getBytes("ISO-8859-1"));
        BehindLicenceCheck.setUp(home);
        // as under JREntServer.main: the standalone server builds no workspace
        ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);

        port = freePort();
        adminPort = freePort();
        ExProperties props = new ExProperties();
        props.setProperty("httpserver.port", port);
        props.setProperty("httpserver.admin.port", adminPort);
        props.setProperty("httpserver.max.handlers", 2);
        server = new HttpServer(props, true);
        admin = new HttpAdminServer(server.getServerPorps(), server, true);
        server.setAdminServer(admin);
        server.start();
        admin.start();
    }

    @AfterClass
    public static void stop() {
        if (server != null) {
            server.quitWithoutExit();
        }
    }

    private static HttpURLConnection get(int p, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + p + path).openConnection();
        c.setInstanceFollowRedirects(false);
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), "ISO-8859-1");
    }

    @Test
    public void servesFilesServletsThroughTheMappingAndAdminCommands() throws Exception {
        // a file of public_html, with its type from the MIME table; the root is index.htm
        HttpURLConnection c = get(port, "/a.css");
        assertEquals(200, c.getResponseCode());
        assertEquals("text/css", c.getContentType());
        assertEquals("p { color: red }", body(c));
        c = get(port, "/");
        assertEquals(200, c.getResponseCode());
        assertTrue(body(c).contains("Report Server"));

        // a servlet through bin/mapping.properties: /help goes to the help servlet, which
        // redirects below /vt
        c = get(port, "/help/x.htm?a=1");
        assertEquals(302, c.getResponseCode());
        assertTrue(c.getHeaderField("Location"), c.getHeaderField("Location").endsWith("/vt/help/x.htm?a=1"));

        // the admin port routes /jradmin to the remote control servlet: without a login a browser
        // gets the administrator's login form, with the form's login the command runs
        c = get(adminPort, "/jradmin/gc");
        String form = body(c);
        assertTrue(form, form.contains("jrs.auth_isadmin") && !form.contains("Garbage collection done"));
        c = get(adminPort, "/jradmin/gc?jrs.auth_uid=admin&jrs.auth_pwd=admin");
        assertEquals("Garbage collection done", body(c).trim());
    }

    @Test
    public void refusesWhatItMustNotServe() throws Exception {
        assertEquals(404, get(port, "/missing.htm").getResponseCode());
        assertEquals(404, get(port, "/../bin/servlet.properties").getResponseCode());
        // admin paths belong to the admin port, the regular paths to the regular port
        assertEquals(403, get(port, "/jradmin/gc").getResponseCode());
        assertEquals(403, get(adminPort, "/mirevo/x.htm").getResponseCode());
    }

    @Test
    public void answersHeadOfALargeFileWithTheHeadAlone() throws Exception {
        // a file larger than the response buffer: the HEAD answer must not carry its body, else
        // the next answer on the kept-alive connection starts with it
        byte[] big = new byte[20000];
        java.util.Arrays.fill(big, (byte) 'x');
        Files.write(new File(server.getRealPath("/big.txt")).toPath(), big);
        java.net.Socket s = new java.net.Socket("localhost", port);
        try {
            s.setSoTimeout(20000);
            s.getOutputStream().write(("HEAD /big.txt HTTP/1.1\r\nHost: localhost\r\n\r\n"
                + "GET /a.css HTTP/1.1\r\nHost: localhost\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            String all = new String(s.getInputStream().readAllBytes(), "ISO-8859-1");
            assertFalse("the body follows the head of HEAD", all.contains("xxxx"));
            assertTrue(all, all.contains("Content-Length: 20000"));
            assertTrue(all, all.endsWith("\r\n\r\np { color: red }"));
        } finally {
            s.close();
        }
    }

    @Test
    public void acceptsACookieHeaderWithAQuotedVersion() throws Exception {
        // RFC 2109 form: $Version="1"
        HttpURLConnection c = get(port, "/a.css");
        c.setRequestProperty("Cookie", "$Version=\"1\"; a=b");
        assertEquals(200, c.getResponseCode());
        assertEquals("p { color: red }", body(c));
    }

    /** the remote user that a handler's service sees for a request of /a.css with the given Authorization */
    private static String remoteUser(String authorization) throws Exception {
        final String[] user = new String[1];
        HttpServerHandlerBase handler = new HttpServerHandlerBase(server) {
            protected void service(HttpRequest req, HttpResponse res) {
                user[0] = req.getRemoteUser();
            }
        };
        ServerSocket listener = new ServerSocket(0);
        java.net.Socket client = new java.net.Socket("localhost", listener.getLocalPort());
        java.net.Socket s = listener.accept();
        listener.close();
        client.getOutputStream().write(("GET /a.css HTTP/1.0\r\nAuthorization: " + authorization + "\r\n\r\n").getBytes("ISO-8859-1"));
        handler.socket = s;
        handler.handleConnection(s);
        s.close();
        client.close();
        return user[0];
    }

    private static String digest(String password) {
        String a1 = jet.cs.CSUtil.getH("admin:defaultRealm:", password);
        return "Digest username=\"admin\", realm=\"defaultRealm\", nonce=\"n1\", uri=\"/a.css\", response=\""
            + jet.cs.CSUtil.getH(a1 + ":n1:" + jet.cs.CSUtil.getH("GET:/a.css", null), null) + "\"";
    }

    @Test
    public void takesTheRemoteUserOfALoginOnlyWithItsPassword() throws Exception {
        java.util.Base64.Encoder base64 = java.util.Base64.getEncoder();
        assertNull(remoteUser("Basic " + base64.encodeToString("admin:wrong".getBytes("ISO-8859-1"))));
        assertEquals("admin", remoteUser("Basic " + base64.encodeToString("admin:admin".getBytes("ISO-8859-1"))));
        assertNull(remoteUser(digest("wrong")));
        assertEquals("admin", remoteUser(digest("admin")));
    }
}
