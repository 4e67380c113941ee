package jet.server;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ServerEnv behind the licence check: the settings get their defaults (the merged pieces fill and
 * read the same property set), the MIME table is written to the report home, and the paths are
 * those of the report home; the DHTML run-report entry path is the one the server's settings give.
 */
public class ServerEnvTest {

    private static File home;

    @BeforeClass
    public static void setUp() throws Exception {
        home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        BehindLicenceCheck.setUp(home);
    }

    @Test
    public void settingsDefaultsMimeTableAndPaths() throws Exception {
        assertEquals(8888, ServerEnv.getPort());
        assertEquals(8889, ServerEnv.getAdminPort());
        assertEquals("defaultRealm", ServerEnv.getActiveRealm());
        assertEquals("/dhtmljsp", ServerEnv.getServerProps().getProperty("web.dhtml_jsp_path"));

        assertTrue(new File(home, "bin/content-type.properties").exists());
        assertEquals("text/css", ServerEnv.getMimeTypeTable().getMimeType(".css"));
        assertTrue(ServerEnv.getMimeTypeTable().mimeCheck("application/x-jrreport", "a.cls"));

        assertEquals(jet.Env.homePath + "temp" + File.separator, ServerEnv.getTemporaryPath());
        assertTrue(ServerEnv.getServPropName().startsWith(new File(home, "bin").getPath()));
    }

    @Test
    public void theDhtmlEntryPathIsTheRunReportServletsPath() throws Exception {
        assertEquals("/dhtml", ServerEnv.getJSPWebAppName("jsp.webapp.dhtml"));
        assertEquals("/jrdhtml", ServerEnv.getJSPWebAppName("jsp.webapp.jrdhtml"));
    }
}
