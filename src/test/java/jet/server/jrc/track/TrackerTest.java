package jet.server.jrc.track;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import jet.server.BehindLicenceCheck;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRHttpRptServer;

import org.junit.Test;

/**
 * JMX behind the licence check: a started server's task tracker and its task status are in the
 * platform MBean server; the counts of reports are read there, and a dump interval set through JMX
 * is the tracker's.
 */
public class TrackerTest {

    @Test
    public void theTrackerIsManagedThroughJMX() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        File bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(new File(bin, "server.properties").toPath(), "server.rmimonitor.enable=false\n");
        BehindLicenceCheck.setUp(home);
        JRHttpRptServer server = new JRHttpRptServer();
        Field f = HttpUtil.class.getDeclaredField("rptServer");
        f.setAccessible(true);
        f.set(null, server);
        server.init(new Properties());
        server.start();
        try {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName tracker = new ObjectName("jet.server.jrc.track:type=Tracker");
            ObjectName status = new ObjectName("jet.server.jrc.track:type=TaskStatus");
            assertTrue(mbs.isRegistered(tracker));
            assertEquals(Integer.valueOf(0), mbs.getAttribute(status, "RunningOnDemandReports"));
            assertEquals(Integer.valueOf(0), mbs.getAttribute(status, "WaitingScheduleReports"));

            mbs.setAttribute(tracker, new Attribute("DumpInterval", Long.valueOf(12345)));
            assertEquals(12345, Tracker.getInstance().getDumpInterval());
            assertEquals(Long.valueOf(12345), mbs.getAttribute(tracker, "DumpInterval"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void aTrackerMadeAfterAReleaseDumpsAgain() {
        Tracker.getInstance().release();
        assertTrue(Tracker.getInstance().isDump());
    }
}
