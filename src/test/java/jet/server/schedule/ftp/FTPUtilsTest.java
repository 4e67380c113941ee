package jet.server.schedule.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;

import jet.server.BehindLicenceCheck;
import jet.server.db.core.GlobalDataService;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Behind the licence check: the FTP settings of a publishing task checked (jrs.ftp_param_validation)
 * and its export folder uploaded, against a local FTP server.
 */
public class FTPUtilsTest
{
	private FtpServer server;
	private File root;
	private int port;

	@Before
	public void setUp() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		// bin and public_html must exist under home before the licence check is set up.
		BehindLicenceCheck.setUp(home);

		root = Files.createTempDirectory("ftproot").toFile();
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setPort(0);
		sf.addListener("default", lf.createListener());
		BaseUser u = new BaseUser();
		u.setName("bob");
		u.setPassword("secret");
		u.setHomeDirectory(root.getPath());
		u.setAuthorities(Collections.singletonList(new WritePermission()));
		sf.getUserManager().save(u);
		server = sf.createServer();
		server.start();
		port = ((DefaultFtpServer) server).getListener("default").getPort();
	}

	@After
	public void tearDown()
	{
		server.stop();
		// as the server leaves the system database at shutdown: the next test run's start takes it
		GlobalDataService.shutdown();
	}

	private Properties site(String password)
	{
		Properties p = new Properties();
		p.put("jrs.ftpProt", "0");
		p.put("jrs.ftpHost", "localhost");
		p.put("jrs.ftpPort", String.valueOf(port));
		p.put("jrs.ftpUn", "bob");
		p.put("jrs.ftpPsd", password);
		// A nested folder checks that the upload makes both /out and /out/daily.
		p.put("jrs.ftpLoc", "/out/daily");
		return p;
	}

	@Test
	public void theSiteOfATaskIsCheckedAndItsFilesUploaded() throws Exception
	{
		// checkValidation gives 200 for settings that log in, and 300 for a wrong password.
		assertEquals(200, FTPUtils.checkValidation(site("secret")));
		assertEquals(300, FTPUtils.checkValidation(site("wrong")));

		Properties task = new Properties();
		task.put("jrs.ftp0", jet.cs.CSUtil.makeNoHeadQuery(site("secret")));
		// The exporters are keyed by their task entry name, here "jrs.ftp0".
		FTPExporter exporter = (FTPExporter) FTPExporter.getFTPExporters(task).get("jrs.ftp0");
		// The file is written into the exporter's own local folder, which uploadFiles sends.
		Files.writeString(new File(exporter.getLocalPath(), "sales.txt").toPath(), "report sales.cls");
		assertTrue(FTPUtils.uploadFiles(exporter));
		assertEquals("report sales.cls", Files.readString(new File(root, "out/daily/sales.txt").toPath()));
	}
}
