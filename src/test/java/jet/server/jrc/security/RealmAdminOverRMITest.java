package jet.server.jrc.security;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnvBuilder;
import jet.server.api.admin.OrganizationManager;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.admin.cfg.ConfigurationLog;
import jet.server.api.exception.OrganizationExistsException;
import jet.server.api.http.HttpUtil;
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.jrc.http.HttpRptServerDispatcher;
import jet.server.jrrmisvr.JRRptServer;
import jet.server.jrserver.JRAuthenticator;
import jet.server.jrserver.JRUserSessionManager;
import jet.server.jrserver.http.JRHttpRptServer;
import jet.server.rmi.RemoteObjectFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.servlet.http.HttpServer;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Behind the licence check, the report server started as the web start does, with its RMI
 * objects and its own HTTP server on free ports; the admin API is used over RMI as a client
 * does, and users log in at /jrserver: an LDAP user imported at its first login, an organization
 * made through the API, the session timeout set through the API as the session manager and the
 * monitor read it, and the log configuration's loggers read and set over RMI.
 */
public class RealmAdminOverRMITest {
	private static final String REALM = "defaultRealm";
	private static JRHttpRptServer rptServer;
	private static HttpServer httpServer;
	private static int httpPort, rmiPort;
	private static ConfigService config;
	private static JRRptServer client;

	/**
	 * a port the system reports free, closed again so the server can bind it
	 */
	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int p = s.getLocalPort();
		s.close();
		return p;
	}

	/**
	 * sets a static field of HttpUtil by name, as the web start would leave it
	 */
	private static void set(String name, Object value) throws Exception {
		Field f = HttpUtil.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	@BeforeClass
	public static void start() throws Exception {
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		File bin = new File(home, "bin");
		bin.mkdirs();
		new File(home, "public_html").mkdirs();
		for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
			Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		rmiPort = freePort();
		FileWriter w = new FileWriter(new File(bin, "server.properties"));
		// written before the set-up, so the server starts with this RMI port and with the RMI
		// monitor
		w.write("server.rmi.port=" + rmiPort + "\nserver.rmimonitor.enable=true\n");
		w.close();
		BehindLicenceCheck.setUp(home);
		ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);

		rptServer = new JRHttpRptServer();
		set("rptServer", rptServer);
		rptServer.init(new Properties());
		set("dispatcher", HttpRptServerDispatcher.createDispatcher(rptServer));
		rptServer.start();
		set("initialized", Boolean.TRUE);

		httpPort = freePort();
		jet.cs.ExProperties props = new jet.cs.ExProperties();
		props.setProperty("httpserver.port", httpPort);
		props.setProperty("httpserver.admin.port", freePort());
		httpServer = new HttpServer(props, true);
		httpServer.start();
		// the client reaches the server only over RMI, as an outside client does
		client = new JRRptServer(RemoteReportServerToolkit.getRemoteRptServer("localhost", String.valueOf(rmiPort)),
				"localhost", String.valueOf(rmiPort));
		config = client.getAdminService().getConfigService();
	}

	@AfterClass
	public static void stop() {
		// ends the servlet, whose destroy shuts the report server down
		httpServer.quitWithoutExit();
	}

	/** a /jrserver command; the session cookie is sent and kept when one is given */
	private static String jrserver(String query, String[] cookie) throws Exception {
		// every call asks for the build number: a reply of that number means the request was
		// accepted
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + httpPort + "/jrserver?jrs.cmd=jrs.build_number"
				+ query).openConnection();
		if (cookie != null && cookie[0] != null)
			c.setRequestProperty("Cookie", cookie[0]);
		// error replies are read from the error stream; without a body the reply is ""
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		String set = c.getHeaderField("Set-Cookie");
		if (cookie != null && set != null)
			cookie[0] = set.split(";")[0];
		return in == null ? "" : new String(in.readAllBytes(), "ISO-8859-1").trim();
	}

	private static String build() {
		return String.valueOf(rptServer.getServerEnv().getBuildNumber());
	}

	@Test
	public void anLDAPUserLogsInWithTheDirectorysPasswordAndIsThenAUserOfTheRealm() throws Exception {
		// the system database is shared by the test classes of a run
		String uid = "ldapuser" + (System.nanoTime() % 100000000);
		InMemoryDirectoryServerConfig dirConfig = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		dirConfig.addAdditionalBindCredentials("cn=Directory Manager", "manager");
		// port 0: the directory listens on a free port, read back below
		dirConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default", 0));
		// no schema, so the entries are added without schema checks
		dirConfig.setSchema(null);
		InMemoryDirectoryServer ds = new InMemoryDirectoryServer(dirConfig);
		ds.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
		ds.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		ds.add("dn: uid=" + uid + ",ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: " + uid,
				"cn: Alice Liddell", "sn: Liddell", "userPassword: wonder");
		ds.startListening();
		ConfigurationLDAPServer ldap = config.getConfigurationLDAPServer();
		try {
			ldap.setLdapEnable(true);
			ldap.setImportUserUponAuthentication(true);
			ldap.setLDAPURL("ldap://localhost");
			ldap.setLADPServerPort(ds.getListenPort());
			ldap.setRoot("dc=example,dc=com");
			ldap.setDirectoryManagerDN("cn=Directory Manager");
			ldap.setPassword("manager");
			ldap.setLDAPVersion("3");
			ldap.setUserAttributeName("uid");
			ldap.setUserCommonName("cn");
			ldap.setUserPassword("userPassword");
			ldap.setUserDistinguishName("ou=people");
			ldap.saveProperties();

			// the wrong password is refused before the user exists in the realm
			assertFalse(build().equals(jrserver("&jrs.auth_uid=" + uid + "&jrs.auth_pwd=wrong", null)));
			assertEquals(build(), jrserver("&jrs.auth_uid=" + uid + "&jrs.auth_pwd=wonder", null));
			assertEquals(1, UserDataToolkit.getSecurityService(REALM).getIntegrityUser(uid).getAuthType());
			// now a user of the realm, checked in the directory at its distinguished name
			assertEquals(build(), jrserver("&jrs.auth_uid=" + uid + "&jrs.auth_pwd=wonder", null));
			assertFalse(build().equals(jrserver("&jrs.auth_uid=" + uid + "&jrs.auth_pwd=wrong", null)));
		} finally {
			// LDAP is switched off again so other tests log in against the realm alone
			ldap.setLdapEnable(false);
			ldap.saveProperties();
			ds.shutDown(true);
		}
	}

	@Test
	public void anOrganizationIsMadeThroughTheAPIInTheRealmItNames() throws Exception {
		OrganizationManager organizations = client.getAdminService().getOrganizationManager();
		String name = "org" + (System.nanoTime() % 100000000);
		// null when the organization is made; a second one with the same name throws
		assertNull(organizations.createOrganization(name, REALM, 5, "a test organization", "admin"));
		try {
			organizations.createOrganization(name, REALM, 5, "a test organization", "admin");
			fail("made twice");
		} catch (OrganizationExistsException e) {
		}
	}

	@Test
	public void aSessionTimeoutSetThroughTheAPIEndsAnIdleSessionAndTheMonitorShowsIt() throws Exception {
		ConfigurationAdvanced advanced = config.getConfigurationAdvanced();
		RemoteMonitorService monitor = (RemoteMonitorService) RemoteObjectFactory.getRemoteObject("localhost", rmiPort,
				"RemoteMonitorService");
		try {
			// read by the session manager that the next start makes
			advanced.setUserSessionTimeout(60000);
			new JRUserSessionManager(new JRAuthenticator());
			assertEquals(1, monitor.getSessionTimeout());

			// the same path with a shorter timeout
			advanced.setUserSessionTimeout(3000);
			new JRUserSessionManager(new JRAuthenticator());
			String[] cookie = new String[1];
			assertEquals(build(), jrserver("&jrs.auth_uid=admin&jrs.auth_pwd=admin", cookie));
			assertEquals(build(), jrserver("", cookie));
			// 3.5 s idle outlasts the 3000 ms timeout, so the session is gone
			Thread.sleep(3500);
			assertFalse(build().equals(jrserver("", cookie)));
		} finally {
			// 1800000 ms, 30 minutes, set back for the rest of the run
			advanced.setUserSessionTimeout(1800000);
			new JRUserSessionManager(new JRAuthenticator());
		}
	}

	@Test
	public void theLogConfigurationsLoggersAreReadAndOnesLevelIsSetOverRMI() throws Exception {
		ConfigurationLog log = config.getConfigurationLog();
		assertTrue(log.getLoggers().length > 2);
		log.loadProperties();
		int level = log.getLogLevel(0);
		// a level other than the current one: 5, or 3 if it is already 5
		int other = level == 5 ? 3 : 5;
		log.setLogLevel(0, other);
		try {
			log.loadProperties();
			assertEquals(other, log.getLogLevel(0));
		} finally {
			// the first logger's level is set back for the rest of the run
			log.setLogLevel(0, level);
		}
	}
}
