package jet.server.jrserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import jet.server.BehindLicenceCheck;
import jet.server.api.UserSession;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.admin.JRSecurityAdminService;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.jrserver.http.JRHttpRptServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Behind the licence check: the session manager as the report server's start makes it, logging a
 * user of the realm in (the password checked through JRAuthenticator and the realm's security
 * service), finding and refreshing the session, and logging out; single login.
 */
public class JRUserSessionManagerTest {
	/**
	 * The realm whose built-in admin adds the test users and in which every login below is made.
	 */
	private static final String REALM = "defaultRealm";
	private static String admin;

	@BeforeClass
	public static void home() throws Exception {
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		File bin = new File(home, "bin");
		bin.mkdirs();
		new File(home, "public_html").mkdirs();
		// Copies the repository's home/bin into the new home. listFiles gives null when repo.dir
		// is unset or is not a directory, so the loop then fails with a NullPointerException.
		for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
			Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Port 0 lets the system pick a free port. Its number is written as the RMI port, and the
		// socket is closed once the file is written.
		ServerSocket s = new ServerSocket(0);
		FileWriter w = new FileWriter(new File(bin, "server.properties"));
		// enableMultipleLogin=false is the single-login setting that
		// withSingleLoginASecondLoginEndsTheFirst depends on.
		w.write("server.rmi.port=" + s.getLocalPort() + "\nserver.enableMultipleLogin=false\n");
		w.close();
		s.close();
		BehindLicenceCheck.setUp(home);
		// the web start's report server, whose configuration the login reads
		JRHttpRptServer server = new JRHttpRptServer();
		// The field is private and static, so it is set by reflection for the whole JVM, and later
		// classes of the same run find this server in it. It is set before init.
		Field f = HttpUtil.class.getDeclaredField("rptServer");
		f.setAccessible(true);
		f.set(null, server);
		server.init(new Properties());
		// The first element of the built-in admin pair is the admin's name, passed as the acting
		// user to addUser.
		admin = SecurityDBEnv.getBuiltinAdminUserPwd(REALM)[0];
	}

	/** a user of the realm; the system database is shared by the test classes of a run */
	private static String addUser(String name, String password) throws Exception {
		// The nanoTime suffix keeps the name new on every run, since the shared system database
		// keeps users from earlier classes and runs.
		name = name + System.nanoTime();
		// A null result is taken as success.
		assertNull(new JRSecurityAdminService().addUser(REALM, admin, name, password, name, "", "", true, 0, false, 0, false));
		return name;
	}

	@Test
	public void aUserLogsInWithItsPasswordIsFoundAndLogsOut() throws Exception {
		String dora = addUser("dora", "pw1");
		JRUserSessionManager sessions = new JRUserSessionManager(new JRAuthenticator());

		// A wrong password gives null, not an exception.
		assertNull(sessions.login(REALM, dora, "wrong", null));
		UserSession session = sessions.login(REALM, dora, "pw1", null);
		assertNotNull(session);
		assertEquals(dora, session.getUserID());
		assertSame(session, sessions.getUserSession(session.getID()));
		sessions.refreshLastAccessTime(session.getID());
		assertTrue(sessions.getLastLoginTime(dora) > 0);

		sessions.logout(session);
		assertNull(sessions.getUserSession(session.getID()));
		// The check is >= rather than >, because login and logout can fall in the same
		// millisecond.
		assertTrue(sessions.getLastLogoutTime(dora) >= sessions.getLastLoginTime(dora));
	}

	@Test
	public void withSingleLoginASecondLoginEndsTheFirst() throws Exception {
		String ed = addUser("ed", "pw2");
		JRUserSessionManager sessions = new JRUserSessionManager(new JRAuthenticator());

		UserSession first = sessions.login(REALM, ed, "pw2", null);
		UserSession second = sessions.login(REALM, ed, "pw2", null);
		// After the second login the first session's ID no longer resolves, as set by
		// enableMultipleLogin=false in home().
		assertNull(sessions.getUserSession(first.getID()));
		assertSame(second, sessions.getUserSession(second.getID()));
		// The count is 1, not 2: only the second session is kept for the user.
		assertEquals(1, sessions.getUserSessions(ed).size());
	}
}
