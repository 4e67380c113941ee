package jet.server.monitor.jrmon;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class JRUserSessionManagerTest {

    @Test
    public void aLogoutIsTheLastLogoutTime() throws Exception {
        File home = Files.createTempDirectory("monitor").toFile();
        new File(home, "bin").mkdirs();
        System.setProperty("monitor.home", home.getPath() + File.separator);
        JRUserSessionManager sessions = new JRUserSessionManager();
        JRUserSession session = new JRUserSession("defaultRealm", "admin");
        sessions.putUsersessions(session);
        long before = System.currentTimeMillis();
        sessions.logout(session);
        assertNull(sessions.getUserSession(session.getID()));
        assertTrue(sessions.getLastLogoutTime("admin") >= before);
    }
}
