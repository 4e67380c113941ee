package jet.server.jrc.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jet.server.BehindLicenceCheck;
import jet.server.db.core.GlobalDataService;
import jet.server.ServerEnv;
import jet.server.intf.jrs.ScheduleControllerService;
import jet.server.schedule.ExeTimeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.Scheduler;

/**
 * Behind the licence check: the realm's tables (JR_QRTZ_* among them) that JRDataService made on
 * the system database, the scheduler QuartzEnv builds on them from bin/quartz.properties, and a one-shot task
 * trigger that Quartz stores, fires through JRTaskJob, and hands to the schedule controller.
 */
public class QuartzFireTest
{
	private Scheduler scheduler;
	private final LinkedBlockingQueue<String> fired = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() throws Throwable
	{
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		File bin = new File(home, "bin");
		bin.mkdirs();
		new File(home, "public_html").mkdirs();
		for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
			Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		BehindLicenceCheck.setUp(home);

		QuartzEnv.setScheduleController((ScheduleControllerService) Proxy.newProxyInstance(getClass()
				.getClassLoader(), new Class[] { ScheduleControllerService.class }, (proxy, m, args) -> {
			if (m.getName().equals("addTaskToFire"))
				fired.add((String) args[0]);
			return null;
		}));
		scheduler = QuartzEnv.createScheduler("JRReportScheduler", "test");
	}

	@After
	public void tearDown() throws Exception
	{
		if (scheduler != null)
			scheduler.shutdown(true);
		// as the server leaves the system database at shutdown: the next test run's start takes it
		GlobalDataService.shutdown();
	}

	@Test
	public void aOneShotTaskIsStoredThenFiredToTheController() throws Exception
	{
		// the system database is shared by the tests of a run: an id of this run's own
		String id = "T" + System.currentTimeMillis();
		Properties task = new Properties();
		task.put("jrs.task_id", id);
		task.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
		JRTimeQuartzTrigger trigger = new JRTimeQuartzTrigger(QuartzEnv.TRIGGER_PREFIX + id,
				QuartzEnv.DETAULT_TRIGGER_GROUP, "UTC");
		trigger.init(task, new ExeTimeInfo(System.currentTimeMillis() + 3000, "UTC", 0, false));
		trigger.setTaskID(id);
		trigger.setTask(task);
		JobDetail job = new JobDetail(QuartzEnv.JOB_PREFIX + id, QuartzEnv.DETAULT_TRIGGER_GROUP, JRTaskJob.class);
		scheduler.scheduleJob(job, trigger);

		Connection c = DriverManager.getConnection("jdbc:derby://localhost:" + BehindLicenceCheck.derbyPort()
				+ "/realmtable." + ServerEnv.getActiveRealm(), "APP", "APP");
		PreparedStatement ps = c.prepareStatement("SELECT TRIGGER_NAME FROM JR_QRTZ_TRIGGERS WHERE TRIGGER_NAME = ?");
		ps.setString(1, QuartzEnv.TRIGGER_PREFIX + id);
		assertTrue(ps.executeQuery().next());
		c.close();

		scheduler.start();
		// triggers left by earlier tests may fire too
		String got;
		do
			got = fired.poll(30, TimeUnit.SECONDS);
		while (got != null && !got.equals(id));
		assertEquals(id, got);
	}
}
