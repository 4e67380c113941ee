package jet.server.schedule;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.BehindLicenceCheck;
import jet.server.api.http.HttpUtil;
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.jrserver.http.JRHttpRptServer;

import org.junit.Test;

/**
 * Behind the licence check, on the started server: a cached-data (CRD) task of a catalog's query,
 * submitted by the RMI client and launched now, caches the query's rows and its schedule stays in
 * the system database; after a restart, which finds that schedule, a report task submitted to run a
 * few seconds ahead fires.
 */
public class CachedDataScheduleRestartTest
{
	@Test
	public void aTimedTaskFiresAfterARestartThatFindsACachedDataSchedule() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile(), bin = new File(home, "bin");
		bin.mkdirs();
		new File(home, "public_html").mkdirs();
		for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
			Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		ServerSocket s = new ServerSocket(0);
		int rmiPort = s.getLocalPort();
		s.close();
		// This replaces the copied server.properties with just the RMI port that the client
		// connects to.
		Files.writeString(new File(bin, "server.properties").toPath(), "server.rmi.port=" + rmiPort + "\n");
		BehindLicenceCheck.setUp(home);
		JRHttpRptServer server = new JRHttpRptServer();
		Field f = HttpUtil.class.getDeclaredField("rptServer");
		f.setAccessible(true);
		f.set(null, server);
		server.init(new Properties());
		server.start();
		// id is declared outside the try, so finally deletes the schedule only once it has been
		// submitted.
		String id = null;
		try {
			// An in-memory Derby database, created on first connect, lasts as long as the JVM.
			String url = "jdbc:derby:memory:crdrestart;create=true";
			try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
				st.execute("CREATE TABLE ORDERS (ID INT, AMOUNT INT)");
				st.execute("INSERT INTO ORDERS VALUES (1, 10)");
			}
			// a catalog and report of this run's own (the system database is shared)
			String name = "crdrestart" + System.nanoTime();
			File dir = Files.createTempDirectory("reports").toFile();
			// The data source "Sales" and query "orders" named here are the ones the CRD task
			// refers to below.
			Files.writeString(new File(dir, name + ".cat").toPath(), "Sales.connection.c1.url=" + url + "\n"
					+ "Sales.query.orders.sql=SELECT ID, AMOUNT FROM ORDERS\n");
			Files.writeString(new File(dir, name + ".cls").toPath(), "reports=Orders\n");
			RemoteRptServer client = RemoteReportServerToolkit.getRemoteRptServer("localhost", String.valueOf(rmiPort));
			// The catalog and report are added to the resource tree's root as admin, giving the
			// paths "/" + name.
			client.getResourceManager().addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);

			Properties crd = new Properties();
			crd.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishCRDTask");
			crd.put("jrs.launch_type", "0");
			crd.put("jrs.catalog", "/" + name + ".cat");
			crd.put("jrs.data_source_name", "Sales");
			crd.put("jrs.query_type", "1");
			crd.put("jrs.query_name", "orders");
			crd.put("jrs.crd_expire", "0");
			id = client.submitScheduledTask("admin", crd);
			File cache = new File(home, "cache/crd");
			String[] cached = null;
			// Waits up to 100 × 100 ms = 10 s for the cached rows to appear as an .rst file.
			for (int i = 0; i < 100 && (cached == null || cached.length == 0); i++, Thread.sleep(100))
				cached = cache.list((d, n) -> n.endsWith(".rst"));
			assertEquals(1, cached.length);

			// The same instance is restarted: shutdown, licence setup again, init, start, on the
			// same RMI port.
			server.shutdown();
			BehindLicenceCheck.setUp(home);
			server.init(new Properties());
			server.start();
			// The client is fetched again from the restarted server.
			client = RemoteReportServerToolkit.getRemoteRptServer("localhost", String.valueOf(rmiPort));
			assertNotNull("the server's start did not end", client);

			Calendar at = Calendar.getInstance();
			// The run time is 3 s ahead, so it falls after the restart has ended.
			at.add(Calendar.SECOND, 3);
			Properties p = new Properties();
			p.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
			p.put("jrs.catalog", "/" + name + ".cat");
			p.put("jrs.report", "/" + name + ".cls");
			p.put("jrs.launch_type", "1");
			p.put("jrs.exe_year", String.valueOf(at.get(Calendar.YEAR)));
			// Calendar months start at 0, so 1 is added.
			p.put("jrs.exe_month", String.valueOf(at.get(Calendar.MONTH) + 1));
			p.put("jrs.exe_day", String.valueOf(at.get(Calendar.DATE)));
			p.put("jrs.exe_hour", String.valueOf(at.get(Calendar.HOUR_OF_DAY)));
			p.put("jrs.exe_min", String.valueOf(at.get(Calendar.MINUTE)));
			p.put("jrs.exe_sec", String.valueOf(at.get(Calendar.SECOND)));
			String timed = client.submitScheduledTask("admin", p);
			Vector done = null;
			// Waits up to 200 × 100 ms = 20 s, which covers the 3 s delay.
			for (int i = 0; i < 200 && (done == null || done.isEmpty()); i++, Thread.sleep(100))
				done = client.getCompletedTaskTable().getCompletedTaskRecordsByTaskID(timed);
			assertEquals(1, done.size());
		} finally {
			// the cached-data schedule is not left to the next servers on the shared database
			if (id != null)
				server.getSchedulingService().deleteCRDSchedules(new Vector(Collections.singleton(id)), "admin");
			server.shutdown();
		}
	}
}
