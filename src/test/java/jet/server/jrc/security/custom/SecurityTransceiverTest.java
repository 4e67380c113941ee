package jet.server.jrc.security.custom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import jet.server.BehindLicenceCheck;
import jet.server.cluster.core.JRMessage;
import jet.server.event.TopicEventImpl;
import jet.server.jrc.admin.JRSecurityAdminService;
import jet.server.jrc.security.ExCachedSecurityDataImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.config.SecurityProvidersManagerImpl;
import jet.server.jrc.security.config.xml.SecurityConfigurationImpl;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.jrc.security.event.RemovePrincipalEvent;

import org.junit.Test;

/**
 * Behind the licence check (whose cluster switch is off, so no channel is started): another
 * member removes a user from the shared system database and casts the event that
 * SecurityListenerSynImpl makes; this member's SecurityTransceiver receives it and drops the user
 * from its realm's security cache.
 */
public class SecurityTransceiverTest {
	private static final String REALM = "defaultRealm";

	@Test
	public void aRemovedUserEventFromAnotherMemberIsAppliedToTheCache() throws Exception {
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
		String[] admin = SecurityDBEnv.getBuiltinAdminUserPwd(REALM);
		// the system database is shared by the test classes of a run
		String fred = "fred" + System.nanoTime();
		new JRSecurityAdminService().addUser(REALM, admin[0], fred, "pw", "Fred", "", "", true, 0, false, 0, false);
		ExCachedSecurityDataImpl cache = UserDataToolkit.getSecurityCache(REALM);
		assertNotNull(cache.getUser(fred));

		// the other member: its providers on the shared tables, and the event its listener casts
		SecurityProvidersManagerImpl other = new SecurityProvidersManagerImpl(new SecurityConfigurationImpl(new File(home, "bin").getPath()), admin[0], admin[1]);
		other.getUserProvider().removeUser(REALM, fred);
		Properties props = new Properties();
		props.setProperty("realm_name", REALM);
		props.setProperty("security_event_para_principal", fred);
		props.setProperty("security_event_para_principal_type", "1");
		JRMessage msg = new JRMessage(new TopicEventImpl(new RemovePrincipalEvent(REALM).getTopic(), 2, props));
		assertNotNull(cache.getUser(fred));

		new SecurityTransceiver().handleMessage(msg);
		assertNull(cache.getUser(fred));
	}
}
