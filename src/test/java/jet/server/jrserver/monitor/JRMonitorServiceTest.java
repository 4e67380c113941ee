package jet.server.jrserver.monitor;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.api.UserSession;
import jet.server.api.http.HttpUtil;
import jet.server.api.monitor.MonitorService;
import jet.server.api.monitor.UserSessionMonitor;
import jet.server.jrc.admin.JRSecurityAdminService;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.jrserver.http.JRHttpRptServer;
import jet.server.rmi.RemoteObjectFactory;

import org.junit.Test;

/**
 * Behind the licence check, on a started server: a user logged in to the server is seen by the
 * server's monitor among the sessions, and the monitor ends the user's sessions; the monitor's
 * report tables are those of the task manager's monitor thread; the monitor's service over RMI
 * (what the standalone monitor uses) answers the realm and tells admins from other users.
 */
public class JRMonitorServiceTest {

    @Test
    public void aLoggedInUserIsSeenAndLoggedOutByTheMonitor() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        File bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        ServerSocket s = new ServerSocket(0);
        // The port is kept, because the RMI lookup below must use the same number written to
        // server.properties.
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
            String realm = "defaultRealm";
            String user = "watched" + System.nanoTime();
            assertNull(new JRSecurityAdminService().addUser(realm, SecurityDBEnv.getBuiltinAdminUserPwd(realm)[0], user,
                    "pw", user, "", "", true, 0, false, 0, false));
            // The login goes through the server's own session manager, so its monitor can see the
            // session.
            UserSession session = server.getUserSessionManager().login(realm, user, "pw", null);
            assertNotNull(session);

            MonitorService monitor = server.getMonitorService();
            UserSessionMonitor sessions = monitor.getUserSessionMonitor();
            assertEquals(1, sessions.getAllUserSessionsByUserID(user).size());
            // At least one, not exactly one, since the check covers all sessions and not only this
            // user's.
            assertTrue(sessions.getAllUserSessions().size() >= 1);
            assertNotNull(monitor.getRunningReportTable());
            assertNotNull(monitor.getFinishedReportTable());

            // the monitor's service over RMI, called as the standalone monitor (MonitorEnv) calls it
            RemoteMonitorService remote = (RemoteMonitorService) RemoteObjectFactory.getRemoteObject("localhost", port,
                    ServerEnv.getRemoteMonitorServiceName());
            assertEquals(realm, remote.getActiveRealm());
            String[] admin = SecurityDBEnv.getBuiltinAdminUserPwd(realm);
            // The built-in pair is the admin's name and password; the new user fails the same
            // check.
            assertTrue(remote.isAdminUser(realm, admin[0], admin[1]));
            assertFalse(remote.isAdminUser(realm, user, "pw"));

            // Ending the user's sessions through the monitor also removes the session from the
            // server's session manager, as checked below.
            sessions.removeUserSessionsByUserID(user);
            assertEquals(0, sessions.getAllUserSessionsByUserID(user).size());
            assertNull(server.getUserSessionManager().getUserSession(session.getID()));
        } finally {
            server.shutdown();
        }
    }
}
