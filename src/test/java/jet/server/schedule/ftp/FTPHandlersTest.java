package jet.server.schedule.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Hashtable;

import javax.net.ssl.TrustManagerFactory;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Publishing by FTP as FTPUtils drives a handler: connect to the site of a task's "jrs.ftp..."
 * settings, log in, make and enter the remote folder, and upload the files of the export folder;
 * against a local FTP server.
 */
public class FTPHandlersTest
{
	private FtpServer server;
	private File root;
	private File local;
	private FTPConnectionInfo site;

	@Before
	public void setUp() throws Exception
	{
		// setUp starts a plain server with no TLS; each test gets a new FTP root, so "daily" never
		// exists beforehand.
		start(null);
		local = Files.createTempDirectory("export").toFile();
		Files.writeString(new File(local, "sales.pdf").toPath(), "sales.cls region=East");
	}

	/** a server for user bob, with implicit TLS on the key store given */
	private void start(File keyStore) throws Exception
	{
		root = Files.createTempDirectory("ftproot").toFile();
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setPort(0);
		// Implicit TLS is used only when a key store is given; its password must match the
		// -storepass given to keytool.
		if (keyStore != null) {
			SslConfigurationFactory ssl = new SslConfigurationFactory();
			ssl.setKeystoreFile(keyStore);
			ssl.setKeystorePassword("secret");
			ssl.setKeystoreType("PKCS12");
			lf.setSslConfiguration(ssl.createSslConfiguration());
			lf.setImplicitSsl(true);
		}
		sf.addListener("default", lf.createListener());
		BaseUser u = new BaseUser();
		u.setName("bob");
		u.setPassword("secret");
		u.setHomeDirectory(root.getPath());
		u.setAuthorities(Collections.singletonList(new WritePermission()));
		sf.getUserManager().save(u);
		server = sf.createServer();
		server.start();
		Hashtable p = new Hashtable();
		p.put("jrs.ftpHost", "localhost");
		// The site's port is read after start, since port 0 only binds then.
		p.put("jrs.ftpPort", String.valueOf(((DefaultFtpServer) server).getListener("default").getPort()));
		p.put("jrs.ftpUn", "bob");
		p.put("jrs.ftpPsd", "secret");
		site = new FTPConnectionInfo(p);
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	private void upload(StandardFTPHandler h) throws Exception
	{
		h.connect(site.getHost(), site.getPort());
		try {
			assertTrue(h.login(site.getUsername(), site.getPassword()));
			// The first change into "daily" must fail because the folder is not there yet.
			assertFalse(h.changeDirectory("daily"));
			assertTrue(h.makeDirectory("daily"));
			assertTrue(h.changeDirectory("daily"));
			// Paths are relative to bob's home, so the new folder shows as "/daily".
			assertEquals("/daily", h.getCurrentDirectory());
			assertTrue(h.uploadFile(local.getPath(), "sales.pdf"));
		} finally {
			// Logout and disconnect sit in finally, so a failed assertion still closes the session
			// before tearDown stops the server.
			h.logout();
			h.disconnect();
		}
		assertEquals("sales.cls region=East", Files.readString(new File(root, "daily/sales.pdf").toPath()));
	}

	@Test
	public void aFileOfTheExportFolderIsReceivedByTheSite() throws Exception
	{
		upload(new StandardFTPHandler());
	}

	@Test
	public void aWrongPasswordIsRefusedAtLogin() throws Exception
	{
		StandardFTPHandler h = new StandardFTPHandler();
		h.connect(site.getHost(), site.getPort());
		assertFalse(h.login("bob", "wrong"));
		h.disconnect();
	}

	@Test
	public void explicitFTPSFallsBackToFTPOnlyWhenAllowed() throws Exception
	{
		ExplicitFTPSHandler strict = new ExplicitFTPSHandler("TLS");
		try {
			// A strict explicit-FTPS handler must throw when the plain server does not take TLS.
			strict.connect(site.getHost(), site.getPort());
			fail("a server without TLS was accepted");
		} catch (RuntimeException expected) {
		}
		ExplicitFTPSHandler lenient = new ExplicitFTPSHandler("TLS");
		lenient.setAbleToFallbackFTP(true);
		upload(lenient);
	}

	@Test
	public void implicitFTPSUploadsOverTLSToATrustedServer() throws Exception
	{
		File keyStore = new File(Files.createTempDirectory("ks").toFile(), "server.p12");
		// The running JDK's keytool makes a self-signed RSA key for CN=localhost, valid for 2
		// days.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "ftp", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2",
				"-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", "secret").start();
		assertEquals(0, keytool.waitFor());
		// The plain server is stopped and replaced by a TLS one; start resets root, server and
		// site, and tearDown then stops the new server.
		server.stop();
		start(keyStore);
		// The server's own key store is trusted, so its self-signed certificate is accepted.
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore)) {
			trusted.load(in, "secret".toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		ImplicitFTPSHandler ftps = new ImplicitFTPSHandler("TLS");
		ftps.setTrustManager(tmf.getTrustManagers()[0]);
		upload(ftps);
	}
}
