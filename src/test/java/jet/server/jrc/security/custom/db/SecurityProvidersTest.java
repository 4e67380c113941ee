package jet.server.jrc.security.custom.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.api.db.Database;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;
import jet.server.jrc.security.ExCachedSecurityDataImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.config.SecurityProvidersManagerImpl;
import jet.server.jrc.security.config.xml.SecurityConfigurationImpl;
import jet.server.userman.JReportImplementation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Behind the licence check: a realm's security tables on an embedded Derby database, built and
 * registered for the realm as the start does (SecurityDBBasic, SecurityDBEnv), its providers
 * made by class name from the shipped security configuration and its security cache built on
 * them.
 */
public class SecurityProvidersTest {
	private static final String REALM = "h5realm";
	private SecurityProvidersManagerImpl providers;

	@Before
	public void setUp() throws Exception {
		File home = new File("home").getCanonicalFile();
		new File(home, "bin").mkdirs();
		WorkspaceImpl ws = new WorkspaceImpl(REALM);
		Database db = new DatabaseImpl(ws, "realmtables");
		db.setProperty("driver", "org.apache.derby.jdbc.EmbeddedDriver");
		db.setProperty("url", "jdbc:derby:" + new File(home, "realmtables").getPath() + ";create=true");
		db.setProperty("user", "APP");
		db.setProperty("password", "APP");
		ws.append(db);
		SecurityDBEnv.addDBGetter(REALM, new DBBasicGetterImpl2(new SecurityDBBasic(db, REALM)));

		String[] admin = SecurityDBEnv.getBuiltinAdminUserPwd(REALM);
		providers = new SecurityProvidersManagerImpl(new SecurityConfigurationImpl(new File(home, "bin").getPath()), admin[0], admin[1]);
	}

	@After
	public void tearDown() {
		UserDataToolkit.htSecurityCache.remove(REALM);
		SecurityDBEnv.clearMem();
	}

	@Test
	public void aUserAddedThroughTheProvidersLogsInWithItsPasswordOnly() throws Exception {
		UserProvider users = providers.getUserProvider();
		assertTrue(users instanceof JReportImplementation);

		Properties p = new Properties();
		p.setProperty(UserProvider.TAG_USER_NAME, "alice");
		p.setProperty(UserProvider.TAG_USER_PASSWORD, "secret");
		p.setProperty(UserProvider.TAG_USER_FULLNAME, "Alice");
		users.addUser(REALM, p);
		assertEquals("secret", users.getUserProperties(REALM, "alice").getProperty(UserProvider.TAG_USER_PASSWORD));

		UserDataToolkit.htSecurityCache.put(REALM, new ExCachedSecurityDataImpl(REALM, providers));
		AuthenticationProvider auth = providers.getAuthenticationProvider();
		String[] admin = SecurityDBEnv.getBuiltinAdminUserPwd(REALM);
		assertTrue(auth.isValidUser(REALM, "alice", "secret"));
		assertFalse(auth.isValidUser(REALM, "alice", "wrong"));
		assertFalse(auth.isValidUser(REALM, "nobody", "secret"));
		assertTrue(auth.isValidUser(REALM, admin[0], admin[1]));
	}
}
