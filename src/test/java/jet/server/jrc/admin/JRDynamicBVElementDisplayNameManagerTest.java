package jet.server.jrc.admin;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import jet.cs.util.APIEnums;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.api.admin.DynamicBVElementDisplayNameRecord;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.UserDataToolkit;

import org.junit.Test;

/**
 * Behind the licence check, outside a cluster: the dynamic display names on the system database,
 * looked up per organization.
 */
public class JRDynamicBVElementDisplayNameManagerTest {

    /** A record moved to another organization is listed under that one only. */
    @Test
    public void aRecordMovedToAnotherOrganizationLeavesTheFirst() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        BehindLicenceCheck.setUp(home);
        JRDynamicBVElementDisplayNameManager manager = new JRDynamicBVElementDisplayNameManager(
                (JRDataService) UserDataToolkit.getDataService(ServerEnv.getActiveRealm()));

        DynamicBVElementDisplayNameRecord record = new DynamicBVElementDisplayNameRecord();
        record.setOrgName("sales-" + home.getName());
        record.setCatalog("/SampleReports/SampleReports.cat");
        record.setPrincipalType(APIEnums.PrincipalType.COMMON);
        record.setRecordID(manager.addDynamicBVElementDisplayName(record, "admin"));
        try {
            assertEquals(1, manager.getDynamicBVElementDisplayNames("sales-" + home.getName(), "admin").size());
            record.setOrgName("hr-" + home.getName());
            manager.updateDynamicBVElementDisplayName(record, "admin");
            assertEquals(0, manager.getDynamicBVElementDisplayNames("sales-" + home.getName(), "admin").size());
            assertEquals(1, manager.getDynamicBVElementDisplayNames("hr-" + home.getName(), "admin").size());
        } finally {
            manager.removeDynamicBVElementDisplayName(record.getRecordID(), "admin");
        }
    }
}
