package jet.server.userman.ldap;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jet.cs.ExProperties;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Behind the licence check: the old LDAP realm, started with the ldaprealm.* settings, against an
 * in-memory directory on a free localhost port.
 */
public class LdapConnectionTest {
	private static InMemoryDirectoryServer ds;
	/** connections the directory has open */
	private static int open;

	@BeforeClass
	public static void setUp() throws Exception {
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default", 0));
		config.setSchema(null);
		config.setAccessLogHandler(new Handler() {
			public synchronized void publish(LogRecord r) {
				if (r.getMessage().contains("] CONNECT "))
					open++;
				else if (r.getMessage().contains("] DISCONNECT "))
					open--;
			}
			public void flush() {
			}
			public void close() {
			}
		});
		ds = new InMemoryDirectoryServer(config);
		ds.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
		ds.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		ds.add("dn: uid=alice,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: alice",
				"cn: Alice Liddell", "sn: Liddell", "userPassword: wonder");
		ds.startListening();
		ExProperties props = ServerEnv.getServerProps();
		props.setProperty("ldaprealm.enable_ldap_support", "true");
		props.setProperty("ldaprealm.url", "localhost");
		props.setProperty("ldaprealm.port", String.valueOf(ds.getListenPort()));
		props.setProperty("ldaprealm.root", "dc=example,dc=com");
		props.setProperty("ldaprealm.scheme.user.distinguish_name", "ou=people");
		LdapToolkit.runAtServerStart();
	}

	@AfterClass
	public static void tearDown() {
		ds.shutDown(true);
	}

	private static synchronized int open() {
		return open;
	}

	@Test
	public void aLoginIsValidWithItsPasswordOnly() throws Exception {
		assertTrue(LdapConnection.isValidLdapUser("alice", "wonder"));
		assertFalse(LdapConnection.isValidLdapUser("alice", "wrong"));
		assertFalse(LdapConnection.isValidLdapUser("nobody", "wonder"));
	}

	@Test
	public void aLoginClosesTheConnectionItReplaces() throws Exception {
		assertTrue(LdapConnection.isValidLdapUser("alice", "wonder"));
		Thread.sleep(500);
		int before = open();
		for (int i = 0; i < 3; i++)
			assertTrue(LdapConnection.isValidLdapUser("alice", "wonder"));
		for (int i = 0; i < 50 && open() != before; i++)
			Thread.sleep(100);
		assertEquals(before, open());
	}
}
