package com.mirevo.web.client;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.mirevo.web.vfs.VFile;
import com.mirevo.web.vfs.VFileSystem;

import jet.cs.ExProperties;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnvBuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.servlet.http.HttpAdminServer;
import server.servlet.http.HttpServer;

/**
 * The web client through the server's own HTTP server, behind the licence check: the admin port
 * hands /vt to the "webos" servlet, which builds the ClientContext, logs the request in to a
 * process of the virtual file system and runs the module action the request names.
 */
public class ClientContextTest {

    private static HttpServer server;
    private static int port, adminPort;

    /**
     * Binds port 0 to get a free port from the system, then releases it for the server.
     */
    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    @BeforeClass
    public static void start() throws Exception {
        // The repository's home/bin files are copied into a fresh home, so the tests never write
        // into the repository.
        File repoHome = new File(System.getProperty("repo.dir", "."), "home");
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(repoHome, "bin").listFiles()) {
            Files.copy(f.toPath(), new File(home, "bin/" + f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // the web pages: the folder that holds the locator file, with one theme
        new File(home, "public_html/webos/style/default").mkdirs();
        // An empty marker file in the folder of the web pages.
        Files.write(new File(home, "public_html/webos/.webos").toPath(), new byte[0]);
        Files.write(new File(home, "public_html/webos/style/default/theme.css").toPath(),
                ".theme_bar { color: red }".getBytes("UTF-8"));
        BehindLicenceCheck.setUp(home);
        // Lets later requests of the run carry the session cookie of the login.
        CookieHandler.setDefault(new CookieManager());
        ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);
        // Both ports are picked afresh, so the test does not clash with a server already running.
        port = freePort();
        adminPort = freePort();
        ExProperties props = new ExProperties();
        props.setProperty("httpserver.port", port);
        props.setProperty("httpserver.admin.port", adminPort);
        props.setProperty("httpserver.servlet.admin.propfile", new File(home, "bin/servlet.properties").getPath());
        server = new HttpServer(props, true);
        // The admin server is built from the main server's properties. All requests of these tests
        // go to the admin port.
        HttpAdminServer admin = new HttpAdminServer(server.getServerPorps(), server, true);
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

    private static HttpURLConnection open(String path) throws Exception {
        // Every path is put under /vt, which the admin port hands to the servlet.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + adminPort + "/vt" + path).openConnection();
        c.setRequestProperty("X-Requested-With", "XMLHttpRequest"); // as the web client's requests: errors answered, not redirected
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        // Below 400 the body is on the input stream, otherwise on the error stream. The error
        // stream is null when there is no body, which gives "".
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), "UTF-8");
    }

    /** logs in with a packed request for the dashboard preferences; the new process's id */
    private static String login() throws Exception {
        VFile procs = VFileSystem.getFileSystem().getProc();
        // The processes that existed before the login, so the new one is found by difference. With
        // no proc folder this is empty.
        Set before = new HashSet(procs == null ? Collections.EMPTY_LIST : names(procs));
        String input = "[\"preference\",\"GetPreferenceAction\",{\"category\":\"dashboard\"}]";
        // Credentials and the packed request go in the query string. The input is URL-encoded
        // because it holds quotes, brackets and braces.
        HttpURLConnection c = open("/x.jsp?jrs.auth_uid=admin&jrs.auth_pwd=admin&jrd_input=" + URLEncoder.encode(input, "UTF-8"));
        assertEquals(200, c.getResponseCode());
        String answer = body(c);
        // Only the start of the preferences is checked.
        assertTrue(answer, answer.startsWith("{\"ok\":true,\"result\":{\"editMode\":{\"OptionAlign\":true"));
        List after = names(ClientContext.getInstance().getVFS().getProc());
        after.removeAll(before);
        after.removeAll(Arrays.asList("help", "webroot")); // made with the context on the first request
        // Exactly one new process shows that the login made one and only one.
        assertEquals(1, after.size());
        return (String) after.get(0);
    }

    private static List names(VFile dir) {
        List names = new ArrayList();
        for (Object f : dir.listFiles(null)) {
            names.add(((VFile) f).getName());
        }
        return names;
    }

    @Test
    public void requestLogsInMakesAProcessAndRunsTheModuleAction() throws Exception {
        String pid = login();
        ClientContext cc = ClientContext.getInstance();
        assertEquals("admin", cc.getUserInfo(pid).getUserID());
        assertTrue(cc.getProcess(pid).getRealFile().isDirectory());
        // the themes of the web pages' style folder
        assertEquals("default", ((Map) cc.getThemesInfo(Locale.US).get(0)).get("theme"));
    }

    @Test
    public void fileUploadedIntoTheProcessAndDownloadedBack() throws Exception {
        String pid = login();
        // multipart: the upload action; the saved file shows in the process's upload folder
        HttpURLConnection c = open("/x.jsp?j$vm_pid=" + pid);
        // Writing a body turns the request into a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BB");
        // The part's content is exactly "hello web", 9 bytes, which the download must return. The
        // body ends with the closing --BB--.
        String part = "--BB\r\nContent-Disposition: form-data; name=\"f\"; filename=\"a.txt\"\r\n\r\nhello web\r\n--BB--\r\n";
        c.getOutputStream().write(part.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        // The answer carries the process id back under j$vm_pid.
        assertEquals("{\"ok\":true,\"result\":{\"files\":[\"a.txt\"]},\"j$vm_pid\":\"" + pid + "\"}", body(c));

        // any other path: the download of that file of the virtual file system
        c = open("/proc/" + pid + "/upload/a.txt");
        assertEquals(200, c.getResponseCode());
        assertEquals("text/plain", c.getContentType());
        assertEquals("hello web", body(c));
    }

    private static String act(String pid, String module, String action, String params) throws Exception {
        // Packs module, action and parameters into a JSON array, as the login does. params must
        // already be JSON text.
        String input = "[\"" + module + "\",\"" + action + "\"," + params + "]";
        HttpURLConnection c = open("/x.jsp?j$vm_pid=" + pid + "&jrd_input=" + URLEncoder.encode(input, "UTF-8"));
        return body(c);
    }

    @Test
    public void moduleActionsAnswerInTheProcess() throws Exception {
        String pid = login();
        // a preference stored into its category and read back
        assertEquals("{\"ok\":true,\"result\":null,\"j$vm_pid\":\"" + pid + "\"}",
                act(pid, "preference", "SetPreferenceAction", "{\"category\":\"bv\",\"prefers\":{\"rows\":20}}"));
        String bv = act(pid, "preference", "GetPreferenceAction", "{\"category\":\"bv\"}");
        // Only the start is checked. The stored rows come first, and more of the category may
        // follow.
        assertTrue(bv, bv.startsWith("{\"ok\":true,\"result\":{\"rows\":20,"));
        // the licence as the client shows it: none, so no users and the switches off
        String licence = act(pid, "resource", "LicenseInfoAction", "{}");
        assertTrue(licence, licence.contains("\"users\":0") && licence.contains("\"dashboard\":false"));
        String fonts = act(pid, "resource", "GetSupportedFontNamesAction", "{}");
        assertTrue(fonts, fonts.startsWith("{\"ok\":true,\"result\":[{") && fonts.contains("\"Default\""));
        // an action the module does not have
        assertTrue(act(pid, "resource", "NoSuchAction", "{}").startsWith("{\"ok\":false"));
    }
}
