package jet.server.jrc.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.server.BehindLicenceCheck;
import jet.server.db.core.GlobalDataService;
import jet.server.ServerEnv;
import jet.server.jrc.JRRemoteResourceManager;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRResourceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Behind the licence check: the scheduling service built and started as the report server builds
 * it, on the system database; a timed schedule submitted, listed, disabled, copied and deleted.
 */
public class JRSchedulingServiceTest
{
	private JRSchedulingServiceQuartzImpl service;

	@Before
	public void setUp() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		File bin = new File(home, "bin");
		bin.mkdirs();
		new File(home, "public_html").mkdirs();
		for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
			Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		BehindLicenceCheck.setUp(home);

		String realm = ServerEnv.getActiveRealm();
		String temp = new File(home, "temp").getPath();
		String hist = new File(home, "history").getPath();
		JRResourceManager rm = new JRResourceManager(temp, hist, new JRRemoteResourceManager(realm, temp, hist,
				UserDataToolkit.getResourceManager(realm), null));
		JRTaskManager tm = new JRTaskManager(null, null);
		tm.setResourceManager(rm);
		service = new JRSchedulingServiceQuartzImpl(tm, rm);
		tm.setSchedulingService(service);
		service.start(false);
	}

	@After
	public void tearDown() throws Exception
	{
		if (service != null && service.getScheduler() != null)
			service.getScheduler().shutdown(false);
		// as the server leaves the system database at shutdown: the next test run's start takes it
		GlobalDataService.shutdown();
	}

	private static boolean listed(Vector tasks, String id)
	{
		for (Object t : tasks)
			if (id.equals(((Properties) t).getProperty("jrs.task_id")))
				return true;
		return false;
	}

	@Test
	public void aTimedScheduleIsSubmittedListedDisabledCopiedAndDeleted() throws Exception
	{
		GregorianCalendar at = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		at.add(Calendar.DATE, 1);
		Properties task = new Properties();
		task.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
		task.put("jrs.report", "/SampleReports/sales.cls");
		task.put("jrs.launch_type", "1");
		task.put("jrs.timezone", "UTC");
		task.put("jrs.exe_year", String.valueOf(at.get(Calendar.YEAR)));
		task.put("jrs.exe_month", String.valueOf(at.get(Calendar.MONTH) + 1));
		task.put("jrs.exe_day", String.valueOf(at.get(Calendar.DATE)));
		task.put("jrs.exe_hour", "9");
		String id = service.submitScheduledTask("admin", task);
		assertNotNull(id);
		assertEquals("/SampleReports/sales.cls", service.getScheduledTask(id).getProperty("jrs.report"));
		assertTrue(listed(service.getScheduledTasks(), id));
		assertNotNull(service.getScheduler().getTrigger(QuartzEnv.TRIGGER_PREFIX + id, QuartzEnv.DETAULT_TRIGGER_GROUP));

		assertTrue(service.disableScheduledTask(id));
		assertFalse(service.getTask(id).isEnable());

		// schedules left in the system database by earlier tests are listed too
		Vector before = service.getScheduledTasks();
		assertNull(service.copySchedules(new String[] { id }, "admin"));
		String copy = null;
		for (Object t : service.getScheduledTasks()) {
			String other = ((Properties) t).getProperty("jrs.task_id");
			if (!listed(before, other))
				copy = other;
		}
		assertNotNull(copy);
		assertEquals("/SampleReports/sales.cls", service.getScheduledTask(copy).getProperty("jrs.report"));

		assertNull(service.deleteSchedules(new String[] { id, copy }, "admin"));
		assertNull(service.getScheduledTask(id));
		assertFalse(listed(service.getScheduledTasks(), copy));
		assertNull(service.getScheduler().getTrigger(QuartzEnv.TRIGGER_PREFIX + id, QuartzEnv.DETAULT_TRIGGER_GROUP));
	}
}
