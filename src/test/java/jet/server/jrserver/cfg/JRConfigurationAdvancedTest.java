package jet.server.jrserver.cfg;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;

import org.junit.Test;

/**
 * The advanced settings of the admin's configuration, behind the licence check: a value set here
 * is written to the server's server.properties and read back, a setting not set yet reads as the
 * server's value, and a result life below the minimum is stored as the minimum.
 */
public class JRConfigurationAdvancedTest {

    /**
     * Loads the file afresh on each call, so assertions see what is on disk rather than the
     * object's own state.
     */
    private static Properties serverProperties() throws Exception {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(ServerEnv.getServPropName());
        p.load(in);
        in.close();
        return p;
    }

    @Test
    public void settingsAreWrittenToServerPropertiesAndReadBack() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        BehindLicenceCheck.setUp(home);

        JRConfigurationAdvanced cfg = new JRConfigurationAdvanced(null);
        assertEquals(ServerEnv.getAdminPort(), cfg.getAdminPort());

        cfg.setUserSessionTimeout(1234);
        assertEquals(1234, cfg.getUserSessionTimeout());
        assertEquals("1234", serverProperties().getProperty("server.session.timeout"));

        // One below the minimum is stored and read back as ServerEnv.MIN_RESULT_LIFE itself.
        cfg.setReportResultLife(ServerEnv.MIN_RESULT_LIFE - 1);
        assertEquals(ServerEnv.MIN_RESULT_LIFE, cfg.getReportResultLife());
        assertEquals(String.valueOf(ServerEnv.MIN_RESULT_LIFE), serverProperties().getProperty("resource.result.life"));
        // Saving the result life rewrote the file and still kept the timeout set earlier.
        assertEquals("1234", serverProperties().getProperty("server.session.timeout"));
    }
}
