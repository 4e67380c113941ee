package jet.server.profiling;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.LinkedList;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.db.core.WorkspaceManager;
import jet.server.profiling.api.ProfilingCounterMBean;
import jet.server.profiling.jreport.JRAuditTaskRecord;
import jet.server.profiling.jreport.TaskAuditTable;
import jet.server.profiling.jreport.UDS4RptProfile;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Profiling behind the licence check, switched on in server.properties: the server's start makes
 * the profiling service on the profile database; a task context posted on the server's event
 * queue, as the task auditor posts it, is stored there and counted in the totals.
 */
public class ProfilingServiceImplTest {

    private static long tasks(ProfilingServiceImpl service) {
        return Long.parseLong(service.getProfilingCounterValue().getProperty("NC_TSK_TOTALS", "0"));
    }

    @BeforeClass
    public static void setUp() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        File bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(new File(home, "bin/server.properties").toPath(),
                "server.profiling.enable=true\nserver.rmimonitor.enable=false\n");
        BehindLicenceCheck.setUp(home);
    }

    @Test
    public void aPostedTaskContextIsCounted() throws Exception {
        ProfilingServiceImpl service = ProfilingServiceImpl.getInstance();
        assertNotNull(service);
        assertTrue(Arrays.asList(service.getProfileNames()).contains("Reports Running Profile"));
        assertTrue(Arrays.asList(service.getCategories()).contains("RptServerProfile"));
        long before = tasks(service);

        Hashtable context = new Hashtable();
        context.put("Task_type", "DHTML");
        context.put("TaskID", "T" + System.nanoTime());
        context.put("VS_rpt_name", "/profiled.cls");
        context.put("TS_tsk_submit", Long.valueOf(System.currentTimeMillis() - 50));
        context.put("TS_eng_start", Long.valueOf(System.currentTimeMillis() - 20));
        context.put("TC_tsk_total", Long.valueOf(50));
        context.put("TC_tsk_waited", Long.valueOf(30));
        context.put("TC_eng_total", Long.valueOf(20));
        context.put("VI_tsk_status", Integer.valueOf(1));
        ServerEnv.getEventQueue().postEvent("TaskContext", 0, context, 1);

        for (int i = 0; i < 100 && tasks(service) == before; i++)
            Thread.sleep(100);
        assertEquals(before + 1, tasks(service));
    }

    @Test
    public void catalogNamesSetOnAnAuditedTaskReadBackAsTheList() throws Exception {
        assertNotNull(ProfilingServiceImpl.getInstance());
        Database profile = WorkspaceManager.getInstance().workspaces(ServerEnv.getActiveRealm()).databases("profile");
        TaskAuditTable audit = TaskAuditTable.getInstance(profile);

        int id = audit.getID();
        audit.addAuditTask(new JRAuditTaskRecord(id, "T" + System.nanoTime(), "admin", 5, 1, System.currentTimeMillis(), null));
        FieldValue names = audit.fields("CATALOG_NAMES").createFieldValue();
        names.setValue(new LinkedList(Arrays.asList("/a.cat", "/b.cat")));
        assertEquals(1, audit.updateAuditTaskByID(id, new FieldValue[] {names}));
        assertEquals(Arrays.asList("/a.cat", "/b.cat"), audit.getTaskRecord(id).getAllCatalogNames());
    }

    @Test
    public void theTaskStatisticsCountFailedTasksAmongTheTotal() throws Exception {
        ProfilingServiceImpl service = ProfilingServiceImpl.getInstance();
        long before = tasks(service);

        // two tasks in a minute of their own, some thousand years ahead (the minute numbered as
        // the seconds of now, so each run has its own): one succeeded, one failed
        long minute = System.currentTimeMillis() / 1000 * 60000;
        for (int status = 0; status < 2; status++) {
            Hashtable context = new Hashtable();
            context.put("Task_type", "Non-DHTML");
            context.put("VS_rpt_name", "/profiled.cls");
            context.put("TS_tsk_submit", Long.valueOf(minute + 1000));
            context.put("TS_tsk_complete", Long.valueOf(minute + 2000));
            context.put("TC_tsk_total", Long.valueOf(1000));
            context.put("VI_tsk_status", Integer.valueOf(status));
            ServerEnv.getEventQueue().postEvent("TaskContext", 0, context, 1);
        }
        for (int i = 0; i < 100 && tasks(service) < before + 2; i++)
            Thread.sleep(100);

        Database profile = WorkspaceManager.getInstance().workspaces(ServerEnv.getActiveRealm()).databases("profile");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        UDS4RptProfile stats = new UDS4RptProfile();
        ResultSet rs = stats.getResultSet("jdbc.driver=" + profile.getProperty("driver") + "&jdbc.url="
                + profile.getProperty("url") + "&jdbc.user=APP&jdbc.password=APP&query=QueryStat&start.time="
                + format.format(minute) + "&end.time=" + format.format(minute + 60000));
        assertTrue(rs.next());
        assertEquals(2, rs.getInt("NC_TSK_TOTALS"));
        assertEquals(1, rs.getInt("NC_TSK_SUCCESSFUL"));
        assertEquals(1, rs.getLong("FAILED_TASKS"));
        stats.releaseResultSet();
    }

    @Test
    public void aCategoryNotYetCreatedHasNoCounters() {
        assertEquals(0, CounterCategory.getCounters(null, "NoSuchCategory").length);
    }

    @Test
    public void profilingCountersExportedOverRmiAreReadRemotely() throws Exception {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                return method.getDeclaringClass() == Object.class ? method.invoke(this, args) : "7";
            }
        };
        ProfilingCounterMBean counters = (ProfilingCounterMBean) Proxy.newProxyInstance(
                ProfilingCounterMBean.class.getClassLoader(), new Class<?>[] {ProfilingCounterMBean.class}, handler);
        ProfilingCounterMBean remote = (ProfilingCounterMBean) UnicastRemoteObject.exportObject(counters, 0);
        try {
            assertEquals("7", remote.getCounter("totalcompletedtasks"));
        } finally {
            UnicastRemoteObject.unexportObject(counters, true);
        }
    }
}
