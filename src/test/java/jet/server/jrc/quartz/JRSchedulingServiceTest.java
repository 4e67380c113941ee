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
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.api.trigger.TriggerManager;
import jet.server.db.core.GlobalDataService;
import jet.server.jrc.JRRemoteResourceManager;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.resource.nls.RemoteResourceNLSManagerImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRActiveTaskRecord;
import jet.server.jrserver.JRResourceManager;
import jet.server.schedule.JetTimeLch;
import jet.server.trigger.TriggerManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Behind the licence check: the scheduling service built and started as the report server builds
 * it, on the system database: a timed schedule submitted, listed, disabled, copied and deleted;
 * one fired by Quartz, and one missed while the scheduler was stopped, their tasks handed to the
 * task manager; a task run by a named trigger, and tasks on two named triggers released by their
 * logic (AND: both; OR: either, or the time; AND2: both, then the time); the schedules of the old
 * file store imported at start; schedules saved to a file and loaded back as new ones, and a
 * running scheduled task stopped, through the calls the admin uses. Each test stops the service as the server does, so the next starts it again (a restart).
 */
public class JRSchedulingServiceTest
{
	/**
	 * the service under test, its task manager and the resource manager that reports are added
	 * through; all are made new for each test
	 */
	private JRSchedulingServiceQuartzImpl service;
	private JRTaskManager tm;
	private JRRemoteResourceManager remote;
	/** the base name of the realm's old schedule files */
	private String realmFiles;

	@Before
	public void setUp() throws Exception
	{
		// a fresh server home for each test, with its bin and public_html made before the server
		// is set up in it
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		File bin = new File(home, "bin");
		bin.mkdirs();
		new File(home, "public_html").mkdirs();
		// the server's configuration files from the repository's home/bin; repo.dir must name a
		// checkout holding it, as listFiles gives null otherwise and the loop throws
		for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
			Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		BehindLicenceCheck.setUp(home);

		String realm = ServerEnv.getActiveRealm();
		String temp = new File(home, "temp").getPath();
		String hist = new File(home, "history").getPath();
		// the tree and the remote resource manager share one NLS manager, set on the tree before
		// the remote manager takes it
		ResourceTreeManagerImpl tree = UserDataToolkit.getResourceManager(realm);
		RemoteResourceNLSManagerImpl nls = new RemoteResourceNLSManagerImpl(UserDataToolkit.getDataService(realm),
				UserDataToolkit.getSecurityService(realm), tree);
		tree.setResourceNLSManager(nls);
		remote = new JRRemoteResourceManager(realm, temp, hist, tree, nls);
		JRResourceManager rm = new JRResourceManager(temp, hist, remote);
		// this task manager is never started: a task handed to it stays among its active tasks,
		// which is what runs() looks for
		tm = new JRTaskManager(null, null);
		tm.setResourceManager(rm);
		// the service and the task manager refer to each other, so each is handed the other
		service = new JRSchedulingServiceQuartzImpl(tm, rm);
		tm.setSchedulingService(service);
		// for a realm r this is <realmsPath>r/r, and the old store's files are that name with
		// .tsk, .sch or .idx added
		realmFiles = ServerEnv.realmsPath + realm + File.separator + realm;
		// the realm's folder is made here so the import test can write the old files into it
		new File(realmFiles).getParentFile().mkdirs();
	}

	@After
	public void tearDown() throws Exception
	{
		// as the server stops it; the next start (a restart) gets a new scheduler
		service.quit();
		// as the server leaves the system database at shutdown: the next test run's start takes it
		GlobalDataService.shutdown();
	}

	@Test
	public void aTimedScheduleIsFiredAndItsTaskHandedToTheTaskManager() throws Exception
	{
		// the resource tree is in the shared system database: a report of this run's own
		String report = "fired" + System.currentTimeMillis() + ".cls";
		File dir = Files.createTempDirectory("reports").toFile();
		Files.writeString(new File(dir, report).toPath(), "reports=Fired\n");
		// the report goes into the root folder as admin, so the schedule's path is "/" and the
		// file name
		remote.addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
		service.start(false);
		// the manager is one instance shared by the tests: each points it at its own service
		// before starting it
		JRSchedulerManger manager = JRSchedulerManger.getInstance();
		manager.setSchedulingService(service);
		manager.start();

		// due in 3 s; the wait allows up to 30 s for Quartz to fire it and the manager to hand the
		// task on
		String id = service.submitScheduledTask("admin", inSeconds(3, "/" + report));
		assertTrue(runs(id, 30));
		// a one-shot schedule is done once fired
		assertNull(service.getScheduledTask(id));
	}

	@Test
	public void aOneShotMissedWhileTheSchedulerWasStoppedRunsOnceItStarts() throws Exception
	{
		// misfired one second after its time
		Files.writeString(new File(ServerEnv.getReportHome(), "bin/quartz.properties").toPath(),
				"org.quartz.jobStore.misfireThreshold=1000\n");
		// the threshold above is in bin before the service starts, so this start reads it
		String report = "missed" + System.currentTimeMillis() + ".cls";
		File dir = Files.createTempDirectory("reports").toFile();
		Files.writeString(new File(dir, report).toPath(), "reports=Missed\n");
		remote.addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
		service.start(false);
		String id = service.submitScheduledTask("admin", inSeconds(1, "/" + report));
		// the schedule is due in 1 s and the manager starts after 3.5 s, 2.5 s late, past the 1000
		// ms threshold
		Thread.sleep(3500);
		JRSchedulerManger manager = JRSchedulerManger.getInstance();
		manager.setSchedulingService(service);
		manager.start();
		assertTrue(runs(id, 30));
	}

	@Test
	public void aTaskWaitingOnANamedTriggerRunsWhenTheTriggerIsFired() throws Exception
	{
		String report = "triggered" + System.currentTimeMillis() + ".cls";
		File dir = Files.createTempDirectory("reports").toFile();
		Files.writeString(new File(dir, report).toPath(), "reports=Triggered\n");
		remote.addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
		service.start(false);
		TriggerManager triggers = TriggerManagerImpl.getInstance();
		String name = "dataLoaded" + System.currentTimeMillis();
		triggers.createTrigger(name, "the nightly load is done");

		// no time fields: with launch type 0 and the logic ONLY, the named trigger is the task's
		// one condition
		Properties task = new Properties();
		task.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
		task.put("jrs.report", "/" + report);
		task.put("jrs.launch_type", "0");
		task.put("jrs.triggers", name);
		task.put("jrs.triggers.logic", "ONLY");
		String id = service.submitScheduledTask("admin", task);
		// one schedule now refers to the trigger
		assertEquals(1, triggers.getTrigger(name).getReferenced());

		triggers.fire(name, null);
		assertTrue(runs(id, 10));
		// it waits for the trigger again
		assertNotNull(service.getScheduledTask(id));

		// removing the schedule takes the count back to 0, before the trigger itself is deleted
		assertTrue(service.removeScheduledTask(id));
		assertEquals(0, triggers.getTrigger(name).getReferenced());
		triggers.deleteTrigger(name);
		assertNull(triggers.getTrigger(name));
	}

	@Test
	public void tasksOnTwoNamedTriggersRunByTheirLogic() throws Exception
	{
		String report = "both" + System.currentTimeMillis() + ".cls";
		File dir = Files.createTempDirectory("reports").toFile();
		Files.writeString(new File(dir, report).toPath(), "reports=Both\n");
		remote.addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
		service.start(false);
		JRSchedulerManger manager = JRSchedulerManger.getInstance();
		manager.setSchedulingService(service);
		manager.start();
		TriggerManager triggers = TriggerManagerImpl.getInstance();
		// both names come from the same clock reading; their prefixes keep them apart
		String a = "loadA" + System.currentTimeMillis(), b = "loadB" + System.currentTimeMillis();
		triggers.createTrigger(a, "load A is done");
		triggers.createTrigger(b, "load B is done");

		// AND on a task launched now: both triggers; OR on a timed task: its time or any trigger;
		// AND2 on a timed task: both triggers, then its time
		Properties and = inSeconds(0, "/" + report);
		// launched now: its time is had, it waits on the triggers only
		and.put("jrs.launch_type", "0");
		String andId = service.submitScheduledTask("admin", onTriggers(and, a + "," + b, "AND"));
		// a day away, so within the test only a trigger can run the OR task
		String orId = service.submitScheduledTask("admin", onTriggers(inSeconds(86400, "/" + report), a + "," + b, "OR"));
		// due in 8 s, after both triggers have been fired below
		String and2Id = service.submitScheduledTask("admin", onTriggers(inSeconds(8, "/" + report), a + "," + b, "AND2"));
		// all three schedules refer to trigger a
		assertEquals(3, triggers.getTrigger(a).getReferenced());

		triggers.fire(a, null);
		assertTrue(runs(orId, 10));
		// with only trigger a fired, the AND task must stay idle for the 2 s checked
		assertFalse(runs(andId, 2));
		triggers.fire(b, null);
		assertTrue(runs(andId, 10));
		// AND2 has both triggers but not yet its time: it still waits
		assertNotNull(service.getScheduledTask(and2Id));
		// the 30 s wait covers the rest of the 8 s to its time
		assertTrue(runs(and2Id, 30));

		// the one-shot timed tasks are done; the AND task waits for both again
		assertNull(service.getScheduledTask(orId));
		assertNull(service.getScheduledTask(and2Id));
		assertTrue(service.removeScheduledTask(andId));
		assertEquals(0, triggers.getTrigger(a).getReferenced());
		triggers.deleteTrigger(a);
		triggers.deleteTrigger(b);
	}

	/**
	 * sets the names and the logic on the given task and returns that same object
	 */
	private static Properties onTriggers(Properties task, String names, String logic)
	{
		task.put("jrs.triggers", names);
		task.put("jrs.triggers.logic", logic);
		return task;
	}

	@Test
	public void oldFileSchedulesAreImportedAtStartAndTheirFilesKeptAsBak() throws Exception
	{
		// the system database is shared by the tests of a run: an id of this run's own
		String id = "OLD" + System.currentTimeMillis();
		Properties task = new Properties();
		task.put("jrs.task_id", id);
		task.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
		task.put("jrs.report", "/SampleReports/old.cls");
		task.put("jrs.launch_type", "1");
		// the old store holds one task per line, in the no-head query form
		Files.writeString(new File(realmFiles + ".tsk").toPath(), CSUtil.makeNoHeadQuery(task) + "\n");
		Properties time = new Properties();
		time.put("jrs.task_class", JetTimeLch.class.getName());
		time.put("jrs.task_id", id);
		time.put("jrs.uid", "admin");
		// a day ahead, so the imported schedule does not fire during the test
		time.put("jrs.exe_time", String.valueOf(System.currentTimeMillis() + 86400000L));
		time.put("jrs.timezone", "UTC");
		time.put("jrs.timeout", "0");
		Files.writeString(new File(realmFiles + ".sch").toPath(), CSUtil.makeNoHeadQuery(time) + "\n");
		// an empty index file beside the other two
		new File(realmFiles + ".idx").createNewFile();

		service.start(false);
		assertEquals("/SampleReports/old.cls", service.getScheduledTask(id).getProperty("jrs.report"));
		assertEquals("admin", service.getTask(id).getUid());
		// the Quartz trigger of a schedule is named by the prefix and the task id, in the default
		// group
		assertNotNull(service.getScheduler().getTrigger(QuartzEnv.TRIGGER_PREFIX + id, QuartzEnv.DETAULT_TRIGGER_GROUP));
		assertFalse(new File(realmFiles + ".tsk").exists());
		assertFalse(new File(realmFiles + ".sch").exists());
		assertTrue(new File(realmFiles + ".tsk.bak").exists());
		assertTrue(new File(realmFiles + ".sch.bak").exists());
		// removed, since the system database outlives the test
		service.deleteSchedules(new String[] { id }, "admin");
	}

	@Test
	public void aTimedScheduleIsSubmittedListedDisabledCopiedAndDeleted() throws Exception
	{
		service.start(false);
		// a day away, so the schedule stays unfired through the test
		String id = service.submitScheduledTask("admin", inSeconds(86400, "/SampleReports/sales.cls"));
		assertNotNull(id);
		assertEquals("/SampleReports/sales.cls", service.getScheduledTask(id).getProperty("jrs.report"));
		assertTrue(listed(service.getScheduledTasks(), id));
		assertNotNull(service.getScheduler().getTrigger(QuartzEnv.TRIGGER_PREFIX + id, QuartzEnv.DETAULT_TRIGGER_GROUP));

		assertTrue(service.disableScheduledTask(id));
		assertFalse(service.getTask(id).isEnable());

		// schedules left in the system database by earlier tests are listed too
		Vector before = service.getScheduledTasks();
		// null is what a copy that went through returns
		assertNull(service.copySchedules(new String[] { id }, "admin"));
		String copy = null;
		// the copy is the id not listed before; should more than one be new, the last one found is
		// kept
		for (Object t : service.getScheduledTasks()) {
			String other = ((Properties) t).getProperty("jrs.task_id");
			if (!listed(before, other))
				copy = other;
		}
		assertNotNull(copy);
		assertEquals("/SampleReports/sales.cls", service.getScheduledTask(copy).getProperty("jrs.report"));

		// null for a delete that went through
		assertNull(service.deleteSchedules(new String[] { id, copy }, "admin"));
		assertNull(service.getScheduledTask(id));
		assertFalse(listed(service.getScheduledTasks(), copy));
		assertNull(service.getScheduler().getTrigger(QuartzEnv.TRIGGER_PREFIX + id, QuartzEnv.DETAULT_TRIGGER_GROUP));
	}

	@Test
	public void schedulesSavedToAFileAreLoadedBackAsNewSchedules() throws Exception
	{
		service.start(false);
		Properties task = inSeconds(86400, "/SampleReports/saved.cls");
		task.put("jrs.param$Region", "West");
		String id = service.submitScheduledTask("admin", task);
		String file = "saved" + System.currentTimeMillis() + ".sch";
		// SLT_PG_212 is the status this save returns, and SLT_PG_214 the one for the load below
		assertEquals("SLT_PG_212", service.saveScheduledToFile(new String[] { id }, file, false));

		// schedules left in the system database by earlier tests are listed too
		Vector before = service.getScheduledTasks();
		assertEquals("SLT_PG_214", service.loadScheduledFromFile(file));
		String loaded = null;
		for (Object t : service.getScheduledTasks()) {
			String other = ((Properties) t).getProperty("jrs.task_id");
			if (!listed(before, other))
				loaded = other;
		}
		assertNotNull(loaded);
		Properties back = service.getScheduledTask(loaded);
		assertEquals("/SampleReports/saved.cls", back.getProperty("jrs.report"));
		assertEquals("West", back.getProperty("jrs.param$Region"));
		// the same second (a submitted time keeps the milliseconds of its submission)
		assertEquals(nextFire(id) / 1000, nextFire(loaded) / 1000);
		assertNull(service.deleteSchedules(new String[] { id, loaded }, "admin"));
	}

	@Test
	public void aRunningScheduledTaskIsStoppedThroughTheService() throws Exception
	{
		String report = "stopped" + System.currentTimeMillis() + ".cls";
		File dir = Files.createTempDirectory("reports").toFile();
		Files.writeString(new File(dir, report).toPath(), "reports=Stopped\n");
		remote.addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
		service.start(false);
		JRSchedulerManger manager = JRSchedulerManger.getInstance();
		manager.setSchedulingService(service);
		manager.start();

		String id = service.submitScheduledTask("admin", inSeconds(2, "/" + report));
		// the task manager here is not started: the handed task stays running until stopped
		assertTrue(runs(id, 30));
		// the first stop finds the active task and reports true; a second one finds none and
		// reports false
		assertTrue(service.stopActiveScheduledTask(id));
		assertFalse(runs(id, 1));
		assertFalse(service.stopActiveScheduledTask(id));
	}

	/** a one-shot report task due in the given seconds */
	private static Properties inSeconds(int seconds, String report)
	{
		// in UTC, and written with the same "UTC" zone below, so fields read back give the same
		// instant
		GregorianCalendar at = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// add carries over: at 23:59:58 UTC, 3 s on gives the next day's 00:00:01
		at.add(Calendar.SECOND, seconds);
		Properties task = new Properties();
		task.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
		task.put("jrs.report", report);
		// launch type 1 makes the task timed, in contrast to 0, launched now
		task.put("jrs.launch_type", "1");
		task.put("jrs.timezone", "UTC");
		task.put("jrs.exe_year", String.valueOf(at.get(Calendar.YEAR)));
		// Calendar months count from 0: March is 2, written as "3"
		task.put("jrs.exe_month", String.valueOf(at.get(Calendar.MONTH) + 1));
		task.put("jrs.exe_day", String.valueOf(at.get(Calendar.DATE)));
		task.put("jrs.exe_hour", String.valueOf(at.get(Calendar.HOUR_OF_DAY)));
		task.put("jrs.exe_min", String.valueOf(at.get(Calendar.MINUTE)));
		task.put("jrs.exe_sec", String.valueOf(at.get(Calendar.SECOND)));
		return task;
	}

	/** whether the task of the schedule is handed to the task manager within the given seconds */
	private boolean runs(String id, int seconds) throws Exception
	{
		// seconds * 10 polls 100 ms apart: 30 gives 300 polls, about 30 s; true as soon as the id
		// is active
		for (int i = 0; i < seconds * 10; i++) {
			Thread.sleep(100);
			for (Object r : tm.getScheduleTaskManager().getActiveTasks())
				if (id.equals(((JRActiveTaskRecord) r).getTaskID()))
					return true;
		}
		return false;
	}

	private long nextFire(String id) throws Exception
	{
		// throws if the schedule has no trigger, as after a one-shot has fired
		return service.getScheduler().getTrigger(QuartzEnv.TRIGGER_PREFIX + id, QuartzEnv.DETAULT_TRIGGER_GROUP).getNextFireTime().getTime();
	}

	/**
	 * whether a task with this jrs.task_id is in the vector; the id must not be null
	 */
	private static boolean listed(Vector tasks, String id)
	{
		for (Object t : tasks)
			if (id.equals(((Properties) t).getProperty("jrs.task_id")))
				return true;
		return false;
	}
}
