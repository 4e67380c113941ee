package jet.server.jrc.security.custom.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.custom.security.role.RoleProvider;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.BehindLicenceCheck;
import jet.server.jrc.security.ExCachedSecurityDataImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.config.SecurityProvidersManagerImpl;
import jet.server.jrc.security.config.xml.SecurityConfigurationImpl;
import jet.server.userman.JReportImplementation;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Behind the licence check: the realm's security tables in the system database, built and
 * registered for the realm as the start does (SecurityDBEnv, SecurityDBBasic over the realm's data
 * service), its providers made by class name from the shipped security configuration and a
 * security cache built on them.
 */
public class SecurityProvidersTest {
	private static final String REALM = "defaultRealm";
	private static File home;
	private SecurityProvidersManagerImpl providers;
	private Object realmCache;

	@BeforeClass
	public static void home() throws Exception {
		home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
	}

	@Before
	public void setUp() throws Exception {
		String[] admin = SecurityDBEnv.getBuiltinAdminUserPwd(REALM);
		providers = new SecurityProvidersManagerImpl(new SecurityConfigurationImpl(new File(home, "bin").getPath()), admin[0], admin[1]);
		realmCache = UserDataToolkit.htSecurityCache.get(REALM);
	}

	@After
	public void tearDown() {
		UserDataToolkit.htSecurityCache.put(REALM, realmCache);
	}

	@Test
	public void aUserAddedThroughTheProvidersLogsInWithItsPasswordOnly() throws Exception {
		UserProvider users = providers.getUserProvider();
		assertTrue(users instanceof JReportImplementation);

		Properties p = new Properties();
		// the system database is shared by the test classes of a run
		String alice = "alice" + System.currentTimeMillis();
		p.setProperty(UserProvider.TAG_USER_NAME, alice);
		p.setProperty(UserProvider.TAG_USER_PASSWORD, "secret");
		p.setProperty(UserProvider.TAG_USER_FULLNAME, "Alice");
		users.addUser(REALM, p);
		assertEquals("secret", users.getUserProperties(REALM, alice).getProperty(UserProvider.TAG_USER_PASSWORD));

		UserDataToolkit.htSecurityCache.put(REALM, new ExCachedSecurityDataImpl(REALM, providers));
		AuthenticationProvider auth = providers.getAuthenticationProvider();
		String[] admin = SecurityDBEnv.getBuiltinAdminUserPwd(REALM);
		assertTrue(auth.isValidUser(REALM, alice, "secret"));
		assertFalse(auth.isValidUser(REALM, alice, "wrong"));
		assertFalse(auth.isValidUser(REALM, "nobody", "secret"));
		assertTrue(auth.isValidUser(REALM, admin[0], admin[1]));
		// a user changing its own password must give the right old one
		assertEquals("SECURITY_ERR_27_USER_NO_POWER_CHANGE_PS", auth.changePassword(REALM, alice, alice, "wrong", "secret2"));
	}

	@Test
	public void aRemovedRoleKeepsNoUsers() throws Exception {
		String bob = "bob" + System.currentTimeMillis();
		String role = "role" + System.currentTimeMillis();
		Properties p = new Properties();
		p.setProperty(UserProvider.TAG_USER_NAME, bob);
		p.setProperty(UserProvider.TAG_USER_PASSWORD, "secret");
		providers.getUserProvider().addUser(REALM, p);
		Properties r = new Properties();
		r.setProperty(RoleProvider.TAG_ROLE_NAME, role);
		providers.getRoleProvider().addRole(REALM, r);
		RoleUserRelationProvider members = providers.getRoleUserRelationProvider();
		members.addUserToRole(REALM, role, bob);
		assertTrue(members.getUsersByRole(REALM, role).hasNext());

		providers.getRoleProvider().removeRole(REALM, role);
		assertFalse(members.getUsersByRole(REALM, role).hasNext());
	}
}
