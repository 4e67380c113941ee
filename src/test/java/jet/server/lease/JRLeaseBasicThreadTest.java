package jet.server.lease;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import jet.server.cluster.blocks.ClusterMapTest;
import jet.server.cluster.core.ClusterServer;

import org.junit.Test;

/**
 * The cluster scheduler lease, as JRSchedulerManger takes it in cluster mode (which the licence
 * refuses: the member is built below it, see ClusterMapTest): on a member alone in its cluster the
 * lease is taken (no other member holds one) and its action activated; once expired, the lease
 * thread finds no member to hand it to and renews it, for its own valid period.
 */
public class JRLeaseBasicThreadTest {

    @Test
    public void aLeaseTakenAloneIsRenewedForItsPeriod() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        // The member is alone in its cluster, so no other member holds a lease or can take this
        // one over.
        ClusterMapTest.member(home.getPath(), 1, ClusterMapTest.freePort());
        try {
            Properties config = new Properties();
            // A valid time of "1" gives the one-second period that the test later reads back as
            // 1000.
            config.setProperty(JRLeaseBasicThread.PRO_VALID_TIME, "1");
            JRLeaseBasicThread thread = new JRLeaseBasicThread(config);
            JRLease lease = JRLeaseImpl.generateSchedulerLease(1);
            // Index 0 counts activations, index 1 counts pauses; an array lets the anonymous class
            // update them.
            final int[] activated = new int[2];
            JRLeaseAction action = new JRLeaseAction() {
                public String getActionID() {
                    return "Cluster_Scheduler_Action";
                }

                public boolean activate() {
                    activated[0]++;
                    return true;
                }

                public boolean pause() {
                    activated[1]++;
                    return true;
                }
            };
            // The lease is held before the action is registered, so registering activates it at
            // once; that is why the count is already 1.
            assertTrue(thread.addLease(lease, true));
            assertTrue(thread.registerAction(lease.getType(), action));
            assertEquals(1, activated[0]);
            thread.setDaemon(true);
            thread.start();

            // The sleep runs past the one-second period, so the lease has expired and is no longer
            // activating.
            Thread.sleep(1100);
            assertFalse(thread.hasActivatingLease(lease.getType()));
            // Polls for the renewal for at most 300 × 50 ms = 15 s.
            for (int i = 0; i < 300 && lease.isExpired(); i++)
                Thread.sleep(50);
            assertTrue(thread.hasActivatingLease(lease.getType()));
            assertEquals(1000, lease.getValidPeriod());
            // Renewal keeps the action active: pause is never called.
            assertEquals(0, activated[1]);
        } finally {
            ClusterServer.shutdown();
        }
    }
}
