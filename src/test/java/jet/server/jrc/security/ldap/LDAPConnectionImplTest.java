package jet.server.jrc.security.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import jet.server.BehindLicenceCheck;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * LDAP users validated against an in-memory directory on a free localhost port, with the
 * settings LDAPProperties.xml holds behind the licence check.
 */
public class LDAPConnectionImplTest {
	private InMemoryDirectoryServer ds;
	private LDAPConnectionImpl connection;

	/** behind the licence check: the start has loaded the stored LDAP data (LDAPData.setPath) */
	@BeforeClass
	public static void home() throws Exception {
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
	}

	@Before
	public void setUp() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.addAdditionalBindCredentials("cn=Directory Manager", "manager");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default", 0));
		config.setSchema(null);
		ds = new InMemoryDirectoryServer(config);
		ds.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
		ds.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		ds.add("dn: uid=alice,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: alice",
				"cn: Alice Liddell", "sn: Liddell", "mail: alice@example.com", "userPassword: wonder");
		ds.startListening();

		Hashtable settings = new Hashtable();
		settings.put(LDAPData.ENV_URL, "ldap://localhost");
		settings.put(LDAPData.ENV_PORT, String.valueOf(ds.getListenPort()));
		settings.put(LDAPData.ENV_ROOT, "dc=example,dc=com");
		settings.put(LDAPData.ENV_DIRECTORY_MANAGER_DN, "cn=Directory Manager");
		settings.put(LDAPData.ENV_PASSWORD, "manager");
		settings.put(LDAPData.ENV_LDAP_VERSION, "3");
		settings.put(LDAPData.ENV_USER_SCHEME_USERID, "uid");
		settings.put(LDAPData.ENV_USER_SCHEME_COMMONNAME, "cn");
		settings.put(LDAPData.ENV_USER_SCHEME_PASSWROD, "userPassword");
		settings.put(LDAPData.ENV_USER_SCHEME_DN, "ou=people");
		settings.put(LDAPData.ENV_USER_SCHEME_FILTER, "");
		connection = new LDAPConnectionImpl(new LDAPEnvironments(settings));
	}

	@After
	public void tearDown() {
		connection.disconnect();
		ds.shutDown(true);
	}

	@Test
	public void validatesAUserByPasswordAgainstTheDirectory() throws Exception {
		assertTrue(connection.isValidLDAPUser("alice", "wonder"));
		assertEquals("Alice Liddell", connection.getLDAPUser("alice").getProperty("full_name"));
		assertFalse(connection.isValidLDAPUser("alice", "wrong"));
		assertFalse(connection.isValidLDAPUser("nobody", "wonder"));
		assertNull(connection.getLDAPUser("nobody"));
	}

	@Test
	public void aLoadedUserListDoesNotStandInForThePassword() throws Exception {
		assertTrue(connection.getAllLDAPUsers().containsKey("alice"));
		assertFalse(connection.isValidLDAPUser("alice", "wrong"));
		assertTrue(connection.isValidLDAPUser("alice", "wonder"));
	}
}
