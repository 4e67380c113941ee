package jet.server.jrc.admin;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.api.admin.DynamicConnectionRecord;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.UserDataToolkit;

import org.junit.Test;

/**
 * Behind the licence check, outside a cluster: the dynamic connections on the system database,
 * looked up per organization.
 */
public class JRDynamicConnectionManagerTest {

    /** A connection moved to another organization is listed under that one only. */
    @Test
    public void aConnectionMovedToAnotherOrganizationLeavesTheFirst() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        BehindLicenceCheck.setUp(home);
        JRDynamicConnectionManager manager = new JRDynamicConnectionManager(
                (JRDataService) UserDataToolkit.getDataService(ServerEnv.getActiveRealm()));

        DynamicConnectionRecord record = new DynamicConnectionRecord();
        record.setOrgName("sales-" + home.getName());
        record.setCatalog("/sales.cat");
        record.setDatasource("orders");
        record.setConnectionName("sales");
        record.setRecordId(manager.addDynamicConnection(record, "admin"));
        try {
            assertEquals(1, manager.getAllDynamicConnections("sales-" + home.getName(), "admin").size());
            record.setOrgName("hr-" + home.getName());
            manager.updateDynamicConnection(record, "admin");
            assertEquals(0, manager.getAllDynamicConnections("sales-" + home.getName(), "admin").size());
            assertEquals(1, manager.getAllDynamicConnections("hr-" + home.getName(), "admin").size());
        } finally {
            manager.removeDynamicConnection(record.getRecordId(), "admin");
        }
    }
}
