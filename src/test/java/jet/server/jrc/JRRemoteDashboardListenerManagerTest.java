package jet.server.jrc;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import jet.server.BehindLicenceCheck;
import jet.server.cluster.util.ClusterInitLocker;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.Test;

/**
 * Behind the licence check, outside a cluster: the first init of the dashboard listener manager
 * loads the listeners from the system database into the shared map.
 */
public class JRRemoteDashboardListenerManagerTest {

    /**
     * The system database is unavailable while the manager initializes, so the recovery fails: the
     * manager is not marked initialized, and the next init runs the recovery again.
     */
    @Test
    public void aFailedRecoveryIsLeftToTheNextInit() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        BehindLicenceCheck.setUp(home);

        NetworkServerControl derby = new NetworkServerControl(InetAddress.getByName("localhost"),
                BehindLicenceCheck.derbyPort());
        derby.shutdown();
        try {
            new JRRemoteDashboardListenerManager();
            assertFalse(ClusterInitLocker.hasInited(JRRemoteDashboardListenerManager.class.getName()));
        } finally {
            // up again, so that the server's shutdown can mark the system database no longer in use
            derby.start(null);
            for (int i = 0; i < 100 && !up(derby); i++)
                Thread.sleep(100);
        }
    }

    private static boolean up(NetworkServerControl derby) {
        try {
            derby.ping();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
