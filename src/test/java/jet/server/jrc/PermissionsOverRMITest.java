package jet.server.jrc;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.ExProperties;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnvBuilder;
import jet.server.api.ResourceManager;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.HttpUtil;
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.jrc.admin.JRSecurityAdminService;
import jet.server.jrc.http.HttpRptServerDispatcher;
import jet.server.jrrmisvr.JRRptServer;
import jet.server.jrserver.http.JRHttpRptServer;
import server.servlet.http.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Behind the licence check, a started server with RMI and its own HTTP server; over RMI, through
 * the API's resource manager as a client holds it, an administrator sets a folder's permissions
 * for a user and a role, reads them back and reads a subfolder's inherited ones; the user's run of
 * a report in the folder at /jrserver follows what was set.
 */
public class PermissionsOverRMITest {
    private static final String REALM = "defaultRealm";
    /**
     * The nanoTime suffix keeps the folder, user and role names apart from anything already in the
     * realm or repository.
     */
    private static final String folder = "perm" + System.nanoTime(), user = "pat" + System.nanoTime(), role = "readers" + System.nanoTime();
    private static HttpServer http;
    private static int port;
    private static ResourceManager rm;

    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    /**
     * Writes a private static field of HttpUtil, through which the servlets reach the report
     * server.
     */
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
        // repo.dir must name a directory holding home/bin, or listFiles returns null and the loop
        // throws.
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        int rmi = freePort();
        // The server reads its RMI port from this file, so it is written before the server is set
        // up.
        Files.writeString(new File(bin, "server.properties").toPath(), "server.rmi.port=" + rmi + "\n");
        BehindLicenceCheck.setUp(home);
        ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);
        JRHttpRptServer rptServer = new JRHttpRptServer();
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

        // users and roles are made by the server's admin service, which no client reaches
        JRSecurityAdminService admin = new JRSecurityAdminService();
        // addUser returns null when the user is added.
        assertNull(admin.addUser(REALM, "admin", user, "pw", "Pat", "", "", true, 0, false, 0, false));
        assertNull(admin.addRole(REALM, role, "", "admin"));
        File dir = Files.createTempDirectory("reports").toFile(), f = new File(dir, folder);
        new File(f, "sub").mkdirs();
        Files.writeString(new File(f, "r.cls").toPath(), "reports=Hello\n");
        Files.writeString(new File(f, "r.cat").toPath(), "Sales.connection.c1.url=jdbc:derby:memory:i27;create=true\n");
        RemoteRptServer remote = RemoteReportServerToolkit.getRemoteRptServer("localhost", String.valueOf(rmi));
        // Publishes the directory's contents at the root, so the reports land under /folder and
        // /folder/sub.
        remote.getResourceManager().addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
        // A client-side resource manager wrapping the remote one, as an API client holds it.
        rm = new JRRptServer(remote, "localhost", String.valueOf(rmi)).getResourceManager();
    }

    @AfterClass
    public static void tearDown() {
        // ends the servlets, whose destroy shuts the report server down
        http.quitWithoutExit();
    }

    private static int run() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/jrserver?jrs.cmd=jrs.run_vw&jrs.catalog=/" + folder
                + "/r.cat&jrs.report=/" + folder + "/r.cls&jrs.auth_uid=" + user + "&jrs.auth_pwd=pw").openConnection();
        // The run is made as the API client makes it.
        c.setRequestProperty("User-Agent", "JRClient-API");
        return c.getResponseCode();
    }

    /**
     * Returns users, roles and an empty third table, in that order. The role always gets visible
     * and read. A null drops the user's own entry.
     */
    private static Hashtable[] permissions(String userPermission) {
        Hashtable users = new Hashtable(), roles = new Hashtable();
        if (userPermission != null)
            users.put(user, userPermission);
        roles.put(role, "110000000");
        return new Hashtable[] { users, roles, new Hashtable() };
    }

    @Test
    public void aFoldersPermissionsSetOverRMIAreReadBackInheritedAndFollowedByTheUsersRun() throws Exception {
        // visible, read and execute for the user, visible and read for the role
        rm.setPermissions("/" + folder, "admin", 0, permissions("110100000"));
        Hashtable[] read = rm.getPermissions("/" + folder, "admin", 0);
        assertEquals("110100000", read[0].get(user));
        assertEquals("110000000", read[1].get(role));
        // The subfolder sets nothing of its own, so it inherits the folder's entries unchanged.
        Hashtable[] inherited = rm.getInheritedPermissions("/" + folder + "/sub", "admin", 0);
        assertEquals("110100000", inherited[0].get(user));
        assertEquals("110000000", inherited[1].get(role));
        // With execute granted, the run succeeds.
        assertEquals(200, run());

        // The user's entry is gone and the user is in no role, so the run is refused with 403.
        rm.setPermissions("/" + folder, "admin", 0, permissions(null));
        assertNull(rm.getPermissions("/" + folder, "admin", 0)[0].get(user));
        assertEquals(403, run());

        try {
            // An unknown user is refused, with the cause naming the missing user.
            rm.getPermissions("/" + folder, "nobody" + System.nanoTime(), 0);
            fail("an unknown user read the permissions");
        } catch (NoPrivilegeException e) {
            assertTrue(e.getCause() instanceof NoSuchUserException);
        }
    }
}
