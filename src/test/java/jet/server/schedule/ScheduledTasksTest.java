package jet.server.schedule;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.RptServerException;
import jet.server.api.ServerInfo;
import jet.server.api.custom.schedule.ExtParameterGenerator;
import jet.server.api.http.HttpUtil;
import jet.server.api.profiling.AuditTaskRecord;
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.jrserver.http.JRHttpRptServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Behind the licence check, on a started server with profiling on, schedules submitted by the RMI
 * client and launched at once: a publishing task's PDF received by a local FTP server; a task
 * whose FTP password is wrong fails, and the task auditor reads back its reason; a schedule with
 * an empty report name and no catalog refused with the server's message; a publishing task that
 * mails its report, received by a local SMTP server, with no exception in the server's error log,
 * also when it signs the PDF but no digital id is given; a task that signs its PDF, written to
 * disk, mailed or kept as a version, with a digital id file that is missing logs no
 * NullPointerException;
 * a parameter generator of the extended interface gives its value; an empty parameter file gives no
 * values; tasks saved while their folder is missing written by the next save; a name replaced in a
 * file, the rest of the file kept; a plain date given as an expression parameter keeps its value.
 */
public class ScheduledTasksTest
{
	private static JRHttpRptServer server;
	private static RemoteRptServer client;
	private static FtpServer ftp;
	private static GreenMail smtp;
	private static File ftpRoot;
	private static int ftpPort;
	private static String report = "west" + System.nanoTime() + ".cls", catalog = "west" + System.nanoTime() + ".cat";

	@BeforeClass
	public static void setUp() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile(), bin = new File(home, "bin");
		bin.mkdirs();
		new File(home, "public_html").mkdirs();
		for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
			Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		ServerSocket s = new ServerSocket(0);
		int rmiPort = s.getLocalPort();
		s.close();
		Files.writeString(new File(bin, "server.properties").toPath(), "server.rmi.port=" + rmiPort + "\nserver.profiling.enable=true\n");

		ftpRoot = Files.createTempDirectory("ftproot").toFile();
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setPort(0);
		sf.addListener("default", lf.createListener());
		BaseUser u = new BaseUser();
		u.setName("bob");
		u.setPassword("secret");
		u.setHomeDirectory(ftpRoot.getPath());
		u.setAuthorities(Collections.singletonList(new WritePermission()));
		sf.getUserManager().save(u);
		ftp = sf.createServer();
		ftp.start();
		ftpPort = ((DefaultFtpServer) ftp).getListener("default").getPort();
		smtp = new GreenMail(new ServerSetup(0, "localhost", "smtp"));
		smtp.start();
		Files.writeString(new File(bin, "mailconfig.properties").toPath(), "smtp.server=localhost\nsmtp.server.port="
				+ smtp.getSmtp().getPort() + "\nmailbox=reports@localhost\n");

		BehindLicenceCheck.setUp(home);
		server = new JRHttpRptServer();
		Field f = HttpUtil.class.getDeclaredField("rptServer");
		f.setAccessible(true);
		f.set(null, server);
		server.init(new Properties());
		server.start();
		client = RemoteReportServerToolkit.getRemoteRptServer("localhost", String.valueOf(rmiPort));

		// a report and catalog of this run's own in the repository (the system database is shared)
		File dir = Files.createTempDirectory("reports").toFile();
		Files.writeString(new File(dir, report).toPath(), "reports=West\n");
		Files.writeString(new File(dir, catalog).toPath(), "Sales.connection.c1.url=jdbc:derby:memory:i22;create=true\n");
		client.getResourceManager().addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		server.shutdown();
		ftp.stop();
		smtp.stop();
	}

	/** a publishing task of the report, launched at once */
	private static Properties task()
	{
		Properties p = new Properties();
		p.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
		p.put("jrs.launch_type", "0");
		p.put("jrs.catalog", "/" + catalog);
		p.put("jrs.report", "/" + report);
		return p;
	}

	private static Properties toFtp(String password)
	{
		Properties site = new Properties();
		site.put("jrs.ftpProt", "0");
		site.put("jrs.ftpHost", "localhost");
		site.put("jrs.ftpPort", String.valueOf(ftpPort));
		site.put("jrs.ftpUn", "bob");
		site.put("jrs.ftpPsd", password);
		site.put("jrs.ftpLoc", "/out");
		site.put("jrs.ftpPdf", "true");
		site.put("jrs.ftpPdfFn", "west.pdf");
		Properties p = task();
		p.put("jrs.to_FTP", "true");
		p.put("jrs.ftp0", CSUtil.makeNoHeadQuery(site));
		return p;
	}

	/** the completed record of the submitted task, once it is done */
	private static CompletedTaskRecord completed(Properties task) throws Exception
	{
		String id = client.submitScheduledTask("admin", task);
		for (int i = 0; i < 300; i++, Thread.sleep(100)) {
			Vector v = client.getCompletedTaskTable().getCompletedTaskRecordsByTaskID(id);
			if (v != null && v.size() > 0)
				return (CompletedTaskRecord) v.get(0);
		}
		fail("task " + id + " not completed");
		return null;
	}

	@Test
	public void anFtpPublishingTasksPdfArrivesOnTheFtpServer() throws Exception
	{
		assertTrue(completed(toFtp("secret")).isSuccessful());
		String pdf = Files.readString(new File(ftpRoot, "out/west.pdf").toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(pdf, pdf.startsWith("%PDF-") && pdf.contains(report));
	}

	@Test
	public void aTaskFailedOnAWrongFtpPasswordKeepsItsReasonInTheAuditor() throws Exception
	{
		CompletedTaskRecord record = completed(toFtp("wrong"));
		assertFalse(record.isSuccessful());
		assertTrue(record.getErrorMessage(), record.getErrorMessage().contains("Failed to upload"));
		String reason = null;
		for (int i = 0; i < 100 && reason == null; i++, Thread.sleep(100))
			for (AuditTaskRecord a : client.getTaskAuditor().getFailedAuditTasks())
				if (record.getTaskID().equals(a.getTaskID()))
					reason = a.getFailReason();
		assertEquals(record.getErrorMessage().trim(), reason.trim());
	}

	/** text for the FTP site with no text file name set: named after the report */
	@Test
	public void anFtpTextExportWithNoFileNameArrives() throws Exception
	{
		Properties p = toFtp("secret");
		p.put("jrs.ftp0", p.get("jrs.ftp0") + "&jrs.ftpTxt=true");
		assertTrue(completed(p).isSuccessful());
		assertEquals(1, new File(ftpRoot, "out").list((d, n) -> n.endsWith(".txt")).length);
	}

	/** tasks saved while their folder is missing: the save fails, and once the folder is made they are written */
	@Test
	public void tasksSavedWhereTheirFolderIsMissingAreWrittenOnTheNextSave() throws Exception
	{
		File dir = new File(Files.createTempDirectory("schedules").toFile(), "realm");
		AccessSchedule schedule = new AccessSchedule(new File(dir, "realm").getPath());
		Properties p = task();
		p.put("jrs.task_id", "saved" + System.nanoTime());
		Vector tasks = new Vector(Collections.singleton(p));
		assertThrows(Exception.class, () -> schedule.save(tasks, new Vector(), new Vector()));
		dir.mkdirs();
		schedule.save(tasks, new Vector(), new Vector());
		assertTrue(Files.readString(new File(dir, "realm.tsk").toPath()).contains((String) p.get("jrs.task_id")));
	}

	/** a name replaced in a versioned file: a block's tail that only begins the name, and non-ASCII text, kept */
	@Test
	public void aNameReplacedInAFileKeepsTheRestOfTheFile() throws Exception
	{
		File f = File.createTempFile("version", ".html");
		String text = "x".repeat(4094) + "ab" + "\u00e9".repeat(3000) + "abc";
		Files.write(f.toPath(), text.getBytes());
		SchdTools.replaceStringInFile(f.getPath(), "abc", "xyz");
		assertEquals(text.replace("abc", "xyz"), new String(Files.readAllBytes(f.toPath())));
	}

	@Test
	public void aScheduleWithAnEmptyReportAndNoCatalogIsRefused() throws Exception
	{
		Properties p = task();
		p.remove("jrs.catalog");
		p.put("jrs.report", "");
		try {
			client.submitScheduledTask("admin", p);
			fail("submitted");
		} catch (RptServerException e) {
			assertEquals(600059, e.getErrorKey());
		}
	}

	@Test
	public void aMailingTaskLogsNoException() throws Exception
	{
		File log = new File(ServerEnv.logsPath, "error.log");
		long before = log.length();
		Properties p = task();
		p.put("jrs.to_mail", "true");
		p.put("jrs.jrmail0", "jrs.mailto=sales@localhost&jrs.mailsubject=West&jrs.to_mail_pdf=true&jrs.mail_pdf_file=west");
		assertTrue(completed(p).isSuccessful());
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		assertEquals("West", smtp.getReceivedMessages()[0].getSubject());
		String logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).substring((int) before);
		assertFalse(logged, logged.contains("Exception"));
	}

	@Test
	public void aMailingTaskSigningItsPdfWithNoDigitalIdLogsNoException() throws Exception
	{
		File log = new File(ServerEnv.logsPath, "error.log");
		long before = log.length();
		int received = smtp.getReceivedMessages().length;
		Properties p = task();
		p.put("jrs.task_class", "jet.server.schedule.jrtasks.SendJRMailTask");
		p.put("jrs.to_mail", "true");
		p.put("jrs.jrmail0", "jrs.mailto=sales@localhost&jrs.mailsubject=West&jrs.to_mail_pdf=true&jrs.mail_pdf_file=west&jrs.mail_pdf_sign=true");
		assertTrue(completed(p).isSuccessful());
		assertTrue(smtp.waitForIncomingEmail(10000, received + 1));
		String logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).substring((int) before);
		assertFalse(logged, logged.contains("Exception"));
	}

	/** what the server's error log gains while the task runs */
	private static String loggedWhile(Properties task) throws Exception
	{
		File log = new File(ServerEnv.logsPath, "error.log");
		long before = log.length();
		assertTrue(completed(task).isSuccessful());
		return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).substring((int) before);
	}

	/** the file of a digital id that is missing */
	private static String missingDigitalId() throws Exception
	{
		return new File(Files.createTempDirectory("signed").toFile(), "none.pfx").getPath();
	}

	@Test
	public void aTaskSigningItsPdfOnDiskWithAMissingDigitalIdLogsNoNullPointer() throws Exception
	{
		File dir = Files.createTempDirectory("published").toFile();
		Properties p = task();
		p.put("jrs.to_disk", "true");
		p.put("jrs.to_pdf", "true");
		p.put("jrs.pdf_dir", dir.getPath() + File.separator);
		p.put("jrs.pdf", "west.pdf");
		p.put("jrs.to_disk_pdf_path_type", "1");
		p.put("jrs.pdf_sign", "true");
		p.put("jrs.pdf_digital_path", missingDigitalId());
		String logged = loggedWhile(p);
		assertFalse(logged, logged.contains("NullPointerException"));
		assertTrue(new File(dir, "west.pdf").exists());
	}

	@Test
	public void aPublishingTaskSigningItsMailedPdfWithAMissingDigitalIdLogsNoNullPointer() throws Exception
	{
		int received = smtp.getReceivedMessages().length;
		Properties p = task();
		p.put("jrs.to_mail", "true");
		p.put("jrs.jrmail0", "jrs.mailto=sales@localhost&jrs.mailsubject=West&jrs.to_mail_pdf=true&jrs.mail_pdf_file=west&jrs.mail_pdf_sign=true&jrs.mail_pdf_digital_path=" + missingDigitalId());
		String logged = loggedWhile(p);
		assertFalse(logged, logged.contains("NullPointerException"));
		assertTrue(smtp.waitForIncomingEmail(10000, received + 1));
	}

	@Test
	public void aPublishingTaskSigningItsVersionPdfWithAMissingDigitalIdLogsNoNullPointer() throws Exception
	{
		Properties p = task();
		p.put("jrs.to_version", "true");
		p.put("jrs.to_version_pdf", "true");
		p.put("jrs.version_pdf_sign", "true");
		p.put("jrs.version_pdf_digital_path", missingDigitalId());
		String logged = loggedWhile(p);
		assertFalse(logged, logged.contains("NullPointerException"));
	}

	public static class ExtGenerator implements ExtParameterGenerator
	{
		public void initByReportContext(ServerInfo info) {}
		public Object getParameterValue(String paramName) { return "East"; }
		public void close() {}
	}

	@Test
	public void anExtendedParameterGeneratorGivesTheValue() throws Exception
	{
		Properties p = new Properties();
		p.put("region", "jrs.param_gen$" + ExtGenerator.class.getName());
		assertEquals("East", ParameterManager.generateParameterValue(p, null).get("region"));
	}

	@Test
	public void anEmptyParameterFileGivesNoValues() throws Exception
	{
		assertEquals("", ParameterManager.getParamValueString(File.createTempFile("empty", ".dparam"), null));
	}

	@Test
	public void aPlainDateGivenAsAnExpressionParameterKeepsItsValue() throws Exception
	{
		Properties p = new Properties();
		p.put("jrs.param.exp$Day", "2024-01-15");
		p.put("jrs.param.pattern$Day", "yyyy-MM-dd");
		assertEquals("2024-01-15", ParameterManager.getParameterValue(p, null).get("jrs.param$Day"));
	}
}
