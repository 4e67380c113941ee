package jet.server.jrc.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.db.core.GlobalDataService;
import jet.server.db.core.WorkspaceManager;
import jet.server.intf.jrs.ScheduleControllerService;
import jet.server.jrc.JRDataService;
import jet.server.schedule.ExeTimeInfo;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.Scheduler;

/**
 * Behind the licence check: the realm's tables (JR_QRTZ_* among them) made by JRDataService on
 * Derby, the scheduler QuartzEnv builds on them from bin/quartz.properties, and a one-shot task
 * trigger that Quartz stores, fires through JRTaskJob, and hands to the schedule controller.
 */
public class QuartzFireTest
{
	private NetworkServerControl derby;
	private int port;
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

		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		new File(home, "derby").mkdirs();
		FileWriter w = new FileWriter(new File(home, "derby/derby.properties"));
		w.write("derby.drda.portNumber=" + port + "\n");
		w.close();
		System.setProperty("derby.system.home", new File(home, "derby").getPath());
		derby = new NetworkServerControl(InetAddress.getByName("localhost"), port);
		derby.start(null);
		for (int i = 0; i < 50; i++) {
			try {
				derby.ping();
				break;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		Properties p = new Properties();
		p.setProperty("system.workspace", "systemRealm");
		p.setProperty("work.mode", "2");
		p.setProperty("datasource.systemtables", "file://" + bin.getPath() + "/dbconfig.xml");
		WorkspaceManager.createInstance(p);
		GlobalDataService.init();
		new JRDataService(ServerEnv.getActiveRealm());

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
		GlobalDataService.shutdown();
		WorkspaceManager.destroy();
		if (derby != null)
			derby.shutdown();
	}

	@Test
	public void aOneShotTaskIsStoredThenFiredToTheController() throws Exception
	{
		Properties task = new Properties();
		task.put("jrs.task_id", "T1");
		task.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
		JRTimeQuartzTrigger trigger = new JRTimeQuartzTrigger(QuartzEnv.TRIGGER_PREFIX + "T1",
				QuartzEnv.DETAULT_TRIGGER_GROUP, "UTC");
		trigger.init(task, new ExeTimeInfo(System.currentTimeMillis() + 3000, "UTC", 0, false));
		trigger.setTaskID("T1");
		trigger.setTask(task);
		JobDetail job = new JobDetail(QuartzEnv.JOB_PREFIX + "T1", QuartzEnv.DETAULT_TRIGGER_GROUP, JRTaskJob.class);
		scheduler.scheduleJob(job, trigger);

		Connection c = DriverManager.getConnection("jdbc:derby://localhost:" + port + "/realmtable."
				+ ServerEnv.getActiveRealm(), "APP", "APP");
		ResultSet rs = c.createStatement().executeQuery("SELECT TRIGGER_NAME FROM JR_QRTZ_TRIGGERS");
		assertTrue(rs.next());
		assertEquals(QuartzEnv.TRIGGER_PREFIX + "T1", rs.getString(1));
		c.close();

		scheduler.start();
		assertEquals("T1", fired.poll(30, TimeUnit.SECONDS));
	}
}
