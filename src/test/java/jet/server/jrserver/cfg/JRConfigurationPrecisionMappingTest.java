package jet.server.jrserver.cfg;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Properties;

import jet.server.BehindLicenceCheck;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationGeoMap.MapServicePolicy;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.admin.JRAdminService;
import jet.server.jrc.misc.JRServerMiscConfig;
import jet.server.jrserver.http.JRHttpRptServer;

import org.junit.Test;

/**
 * The precision settings of a server set up behind the licence check: a format's precision set
 * through the admin's configuration service lands in bin/precisionconfig.properties and is read back
 * by a configuration service made later; the interactive report precision mapping that the server's
 * start writes with JAXB into bin/interactiveReportPrecisionMapping.xml is read back from it on the
 * next load; and the geo map settings of bin/mapConfiguration.xml are read through JAXB by the
 * configuration service.
 */
public class JRConfigurationPrecisionMappingTest {

    @Test
    public void precisionAndGeoMapSettingsSurviveTheirFiles() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        File bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // With the RMI monitor off, no port needs to be written for this server.
        Files.writeString(new File(bin, "server.properties").toPath(), "server.rmimonitor.enable=false\n");
        // Written before setUp and init, so the configuration service finds it on load.
        Files.writeString(new File(bin, JRConfigurationGeoMap.XML_FILE).toPath(),
                "<geoMapServiceConfiguration policy=\"INTERNET_SERVICE_FIRST\"><geoMapService mapType=\"1\">"
                + "<intranetAddresses><url>http://localhost/tiles</url></intranetAddresses>"
                + "<internetAddresses><url>http://tiles.example.org</url></internetAddresses>"
                + "<properties><property name=\"zoom\">7</property></properties></geoMapService>"
                + "</geoMapServiceConfiguration>");
        BehindLicenceCheck.setUp(home);
        JRHttpRptServer server = new JRHttpRptServer();
        Field f = HttpUtil.class.getDeclaredField("rptServer");
        f.setAccessible(true);
        f.set(null, server);
        server.init(new Properties());

        ConfigService config = server.getAdminService().getConfigService();
        ConfigurationPrecisionMapping pm = config.getConfigurationPrecisionMapping();
        // Precision 2 for format 3, saved as key "3" with value "2".
        pm.setPrecision(3, 2);
        pm.enableFormatCustomizedPrecision(3, true);
        // Both the per-format flag and the general flag are switched on.
        pm.enableCustomizedPrecision(true);
        Properties saved = new Properties();
        FileInputStream in = new FileInputStream(new File(bin, "precisionconfig.properties"));
        saved.load(in);
        in.close();
        assertEquals("2", saved.getProperty("3"));
        // A new admin service reads from the files instead of reusing the objects that were just
        // set.
        ConfigService later = new JRAdminService(server).getConfigService();
        assertEquals(2, later.getConfigurationPrecisionMapping().getPrecision(3));
        assertTrue(later.getConfigurationPrecisionMapping().isFormatPrecisionCustomized(3));

        assertTrue(new File(bin, "interactiveReportPrecisionMapping.xml").isFile());
        // Reloads the mapping from the XML file the server's start wrote.
        JRServerMiscConfig.init();
        // One user agent maps to 2 and the other to 1, as given by that file.
        assertEquals(2, JRServerMiscConfig.getInstance().getInteractiveReportPrecision("Mozilla/5.0 (compatible; MSIE 9.0)"));
        assertEquals(1, JRServerMiscConfig.getInstance().getInteractiveReportPrecision("Mozilla/5.0 (Windows NT 10.0) Firefox/99.0"));

        assertEquals(MapServicePolicy.INTERNET_SERVICE_FIRST, later.getConfigurationGeoMap().getMapServicePolicy());
        // Under INTERNET_SERVICE_FIRST, the internet address list comes before the intranet list,
        // each as a list of its own.
        assertEquals(Arrays.asList(Arrays.asList("http://tiles.example.org"), Arrays.asList("http://localhost/tiles")),
                later.getConfigurationGeoMap().getMapServiceAddresses(1, MapServicePolicy.INTERNET_SERVICE_FIRST));
        // Property values are read back as strings.
        assertEquals("7", later.getConfigurationGeoMap().getMapServiceProperty(1, "zoom"));
    }
}
