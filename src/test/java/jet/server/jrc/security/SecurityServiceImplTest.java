package jet.server.jrc.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.StandardCopyOption;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.server.BehindLicenceCheck;
import jet.server.api.Permissions;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.HttpUtil;
import jet.server.intf.resource.Node;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.admin.JRSecurityAdminService;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.jrserver.http.JRHttpRptServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Behind the licence check: the active realm as the start builds it on the system database
 * (UserDataToolkit.buildResourceAndSecurity), its users and roles managed through the admin
 * service, and permissions granted on a resource node and checked.
 */
public class SecurityServiceImplTest {
	private static final String REALM = "defaultRealm";
	private static String admin;

	@BeforeClass
	public static void home() throws Exception {
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		File bin = new File(home, "bin");
		bin.mkdirs();
		new File(home, "public_html").mkdirs();
		for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
			Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		ServerSocket s = new ServerSocket(0);
		FileWriter w = new FileWriter(new File(bin, "server.properties"));
		w.write("server.rmi.port=" + s.getLocalPort() + "\n");
		w.close();
		s.close();
		BehindLicenceCheck.setUp(home);
		// the web start's report server, whose configuration the permission checks read
		JRHttpRptServer server = new JRHttpRptServer();
		Field f = HttpUtil.class.getDeclaredField("rptServer");
		f.setAccessible(true);
		f.set(null, server);
		server.init(new Properties());
		admin = SecurityDBEnv.getBuiltinAdminUserPwd(REALM)[0];
	}

	/** the system database is shared by the test classes of a run */
	private static String unique(String name) {
		return name + System.nanoTime();
	}

	@Test
	public void theStartBuildsTheRealmsSecurityWithDefaultPermissionsOnTheRepository() throws Exception {
		SecurityService ss = UserDataToolkit.getSecurityService(REALM);
		assertNotNull(ss);
		assertNotNull(UserDataToolkit.getSecurityCache(REALM));
		assertNotNull(UserDataToolkit.getSecurityWebAdaptor(REALM));
		assertTrue(UserDataToolkit.securityAdapter instanceof SecurityAdapterImpl);
		assertTrue(UserDataToolkit.securityAdapter.isAdminUser(REALM, admin));
		assertTrue(ss.getAllRolesName().contains("everyone"));

		Node root = UserDataToolkit.getResourceManager(REALM).getRoot();
		assertEquals("110000000", ss.getPermissions(root)[1].get("everyone"));
	}

	@Test
	public void usersAndRolesAreManagedThroughTheAdminService() throws Exception {
		JRSecurityAdminService service = new JRSecurityAdminService();
		String bob = unique("bob"), analysts = unique("analysts");
		assertNull(service.addUser(REALM, admin, bob, "secret1", "Bob", "", "", true, 0, false, 0, false));
		assertEquals("SVR_123", service.addUser(REALM, bob, unique("eve"), "x", "Eve", "", "", true, 0, false, 0, false));
		// empty passwords are off for the new user
		assertEquals("SVR_27", service.addUser(REALM, admin, unique("dan"), "", "Dan", "", "", true, 0, false, 0, false));
		// allowed for this one, and its account is not disabled
		String amy = unique("amy");
		assertNull(service.addUser(REALM, admin, amy, "", "Amy", "", "", true, 0, false, 0, true));
		assertNull(service.addRole(REALM, analysts, "", admin));
		assertNull(service.addUserIntoRole(REALM, bob, analysts, admin));

		SecurityService ss = UserDataToolkit.getSecurityService(REALM);
		assertTrue(ss.isValidUser(bob, "secret1"));
		assertFalse(ss.isValidUser(bob, "wrong"));
		assertTrue(ss.isValidUser(amy, ""));
		assertTrue(ss.getRolesNameByUser(bob).contains(analysts));

		// through the admin service the password checked is the admin's; the rules still hold
		String adminPwd = SecurityDBEnv.getBuiltinAdminUserPwd(REALM)[1];
		assertEquals("SVR_26", service.changePassword(REALM, bob, adminPwd, "secret 2", admin));
		assertNull(service.changePassword(REALM, bob, adminPwd, "secret2", admin));
		assertFalse(ss.isValidUser(bob, "secret1"));
		assertTrue(ss.isValidUser(bob, "secret2"));

		try {
			service.removeUser(REALM, bob, admin);
			fail("a user in a role is in use");
		} catch (InUseException e) {
		}
		assertNull(service.removeUserFromRole(REALM, bob, analysts, admin));
		assertFalse(ss.getRolesNameByUser(bob).contains(analysts));
		assertNull(service.removeUser(REALM, bob, admin));
		assertFalse(ss.isValidUser(bob, "secret2"));
	}

	@Test
	public void privilegesSetForAnUnknownUserAreRefused() throws Exception {
		Hashtable users = new Hashtable();
		users.put(unique("nobody"), new Vector());
		try {
			new JRSecurityAdminService().setPrivileges(REALM, admin, new Hashtable[] {users, null, null});
			fail("an unknown user's privileges are not set");
		} catch (NoSuchUserException e) {
		}
	}

	@Test
	public void aPermissionGrantedOnANodeIsCheckedForTheUser() throws Exception {
		JRSecurityAdminService service = new JRSecurityAdminService();
		String carol = unique("carol");
		assertNull(service.addUser(REALM, admin, carol, "pw", "Carol", "", "", true, 0, false, 0, false));

		SecurityService ss = UserDataToolkit.getSecurityService(REALM);
		Node lib = UserDataToolkit.getResourceManager(REALM).getNodeByPath("/COMPONENT_LIB");
		Hashtable[] perms = ss.getPermissions(lib);
		assertFalse(ss.checkPermission(lib, carol, Permissions.P_WRITE));
		perms[0].put(carol, "111000000");
		ss.setPermissions(lib, admin, perms);
		try {
			assertTrue(ss.checkPermission(lib, carol, Permissions.P_WRITE));
			assertFalse(ss.checkPermission(lib, carol, Permissions.P_DELETE));
		} finally {
			perms[0].remove(carol);
			ss.setPermissions(lib, admin, perms);
		}
		assertFalse(ss.checkPermission(lib, carol, Permissions.P_WRITE));
	}

	@Test
	public void theResourceProtectorsDigestLoginHoldsOnlyWithTheRightPassword() throws Exception {
		// one session, one request path; the Authorization header is set per request
		final Hashtable values = new Hashtable();
		final long accessed = System.currentTimeMillis();
		final String[] authorization = new String[1];
		ClassLoader cl = getClass().getClassLoader();
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(cl, new Class[] {HttpSession.class}, (p, m, a) ->
				m.getName().equals("getLastAccessedTime") ? (Object) accessed
				: m.getName().equals("putValue") ? values.put(a[0], a[1])
				: m.getName().equals("getValue") ? values.get(a[0]) : null);
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(cl, new Class[] {HttpServletRequest.class}, (p, m, a) ->
				m.getName().equals("getHeader") ? ("Authorization".equals(a[0]) ? authorization[0] : null)
				: m.getName().equals("getSession") ? session
				: m.getName().equals("getRequestURI") ? "/x"
				: m.getName().equals("getRemoteAddr") ? "127.0.0.1"
				: m.getName().equals("getMethod") ? "GET"
				: m.getName().equals("getHeaderNames") ? new Vector().elements() : null);
		HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(cl, new Class[] {HttpServletResponse.class}, (p, m, a) ->
				m.getName().equals("getOutputStream") ? new ServletOutputStream() {
					public void write(int b) {
					}
				} : null);
		ResourceProtector protector = new ResourceProtector(REALM);
		protector.scheme = "Digest";
		// the challenge
		assertFalse(protector.login(req, res, new StringBuffer()));
		String nonce = (String) values.get("login.nonce");
		String header = "Digest username=\"" + admin + "\", realm=\"" + REALM + "\", nonce=\"" + nonce + "\", uri=\"/x\", opaque=\""
				+ values.get("login.opaque") + "\", response=\"";
		String a2 = ResourceProtector.getMD5("GET:/x");
		authorization[0] = header + ResourceProtector.getMD5(ResourceProtector.getMD5(admin + ":" + REALM + ":wrong") + ":" + nonce + ":" + a2) + "\"";
		assertFalse(protector.login(req, res, new StringBuffer()));
		String pwd = SecurityDBEnv.getBuiltinAdminUserPwd(REALM)[1];
		authorization[0] = header + ResourceProtector.getMD5(ResourceProtector.getMD5(admin + ":" + REALM + ":" + pwd) + ":" + nonce + ":" + a2) + "\"";
		assertTrue(protector.login(req, res, new StringBuffer()));
	}
}
