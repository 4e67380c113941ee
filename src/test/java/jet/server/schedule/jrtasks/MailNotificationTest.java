package jet.server.schedule.jrtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import jet.cs.CSMail;
import jet.server.BehindLicenceCheck;
import jet.server.db.core.GlobalDataService;
import jet.server.schedule.SchdTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Behind the licence check: the mail server set as the server's mail settings are set, and the
 * timeout notification of a task received by a local SMTP server.
 */
public class MailNotificationTest
{
	private GreenMail smtp;

	@Before
	public void setUp() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
		// Port 0 lets GreenMail take a free port, which is passed on in smtp.server.port.
		smtp = new GreenMail(new ServerSetup(0, "localhost", "smtp"));
		smtp.start();
		Properties mail = new Properties();
		mail.put("smtp.server", "localhost");
		mail.put("smtp.server.port", String.valueOf(smtp.getSmtp().getPort()));
		mail.put("mailbox", "reports@localhost");
		// The mail settings are in place before any task sends.
		SchdTools.setMailConfig(mail);
	}

	@After
	public void tearDown()
	{
		// JUnit 4 runs @After even when @Before fails, so smtp may still be null here.
		if (smtp != null)
			smtp.stop();
		// as the server leaves the system database at shutdown: the next test run's start takes it
		GlobalDataService.shutdown();
	}

	@Test
	public void theTimeoutNotificationOfATaskIsReceived() throws Exception
	{
		CSMail notice = new CSMail("ops@localhost", null, null, "Task Timeout Notification",
				"Report: /SampleReports/sales.cls", false);
		// execTimeoutNotification is expected to return null here.
		assertNull(new SendMailTask().execTimeoutNotification(notice));
		smtp.waitForIncomingEmail(5000, 1);
		MimeMessage m = smtp.getReceivedMessages()[0];
		assertEquals("Task Timeout Notification", m.getSubject());
		// The sender is the "mailbox" value from the mail settings.
		assertEquals("reports@localhost", m.getFrom()[0].toString());
		assertTrue(GreenMailUtil.getBody(m).contains("Report: /SampleReports/sales.cls"));
	}
}
