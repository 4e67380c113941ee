package jet.dataservice.impl;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.CatalogKeyImp;

import jet.dataservice.api.JDataService;
import jet.dataservice.api.ManagedServiceFactory;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.api.admin.security.JOrganization;
import jet.server.jrc.admin.JRAdminService;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.service.JRServiceManager;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import jet.server.service.ManagedService;
import jet.universe.JetUUniverse;

/**
 * Behind the licence check: the service manager registers a managed data service, made by the
 * factory that ManagedServiceFactory loads by name, for the server and for each organisation; each
 * is initialised, found by its realm, and cleared when stopped.
 */
public class ManagedDataServiceTest {
	private static JRServiceManager sm;

	@BeforeClass
	public static void setUp() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
		final List orgs = new ArrayList();
		orgs.add(Proxy.newProxyInstance(JOrganization.class.getClassLoader(), new Class[] { JOrganization.class },
				(p, m, a) -> m.getName().equals("getName") ? "acme" : null));
		UserDataToolkit.htSecurityService.put(ServerEnv.getActiveRealm(), Proxy.newProxyInstance(
				SecurityService.class.getClassLoader(), new Class[] { SecurityService.class },
				(proxy, m, args) -> m.getName().equals("getOrganizations") ? orgs : null));
		// the report server's data service, admin service and resource stores, made before the
		// service manager as JRRptServer.init makes them
		JRRptServer server = new JRRptServer();
		server.setDataService(UserDataToolkit.getDataService(ServerEnv.getActiveRealm()));
		Field admin = JRRptServer.class.getDeclaredField("adminService");
		admin.setAccessible(true);
		admin.set(server, new JRAdminService(server));
		JRServerResourceStoreFactory.init(server.getAdminService().getConfigService());
		sm = new JRServiceManager(server);
		UserDataToolkit.setServiceManager(sm);
		sm.start();
	}

	@Test
	public void eachRealmHasItsOwnInitialisedServiceThatStopClears() throws Exception {
		JDataService global = UserDataToolkit.getJDataService(null);
		JDataService acme = UserDataToolkit.getJDataService("acme");
		assertTrue(global instanceof ManagedDataServiceImpl);
		assertTrue(acme instanceof ManagedDataServiceImpl);
		assertNotSame(global, acme);
		assertNotNull("init ran to the end", global.getDataServiceConfig());
		assertNotSame(ManagedServiceFactory.createManagedDataService(), ManagedServiceFactory.createManagedDataService());

		File cat = File.createTempFile("sales", ".cat");
		CatalogKey key = new CatalogKeyImp(cat.getPath(), cat.lastModified(), 0);
		acme.registCatalog(key, JetUUniverse.LoadNoCache(cat.getPath()));
		assertNotNull(acme.getCatalog(key));
		((ManagedService) acme).stop();
		assertNull(acme.getCatalog(key));
	}
}
