package jet.server.jrc.admin;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import jet.server.BehindLicenceCheck;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRHttpRptServer;

import org.junit.Test;

/**
 * The admin API of a server set up behind the licence check: a mail setting written through the
 * server's admin service and its configuration service lands in bin/mailconfig.properties and is
 * read back, also by an admin service made later.
 */
public class JRAdminServiceTest {

    @Test
    public void aMailSettingIsWrittenToItsFileAndReadBack() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        File bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "public_html").mkdirs();
        // The repository's bin files are copied in, and the server.properties written next
        // replaces the copied one.
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(new File(bin, "server.properties").toPath(), "server.rmimonitor.enable=false\n");
        BehindLicenceCheck.setUp(home);
        JRHttpRptServer server = new JRHttpRptServer();
        // HttpUtil is pointed at the server before init, as the other server tests do.
        Field f = HttpUtil.class.getDeclaredField("rptServer");
        f.setAccessible(true);
        f.set(null, server);
        server.init(new Properties());

        ConfigService config = server.getAdminService().getConfigService();
        // The setters persist at once; no save is called before the file is read.
        config.getConfigurationMail().setMailServer("smtp.example.org");
        config.getConfigurationMail().setMailPort(2525);
        assertEquals("smtp.example.org", config.getConfigurationMail().getMailServer());
        assertEquals(2525, config.getConfigurationMail().getMailPort());

        // The file uses the keys smtp.server and smtp.server.port, with the port stored as text
        // "2525".
        Properties saved = new Properties();
        FileInputStream in = new FileInputStream(new File(bin, "mailconfig.properties"));
        saved.load(in);
        in.close();
        assertEquals("smtp.example.org", saved.getProperty("smtp.server"));
        assertEquals("2525", saved.getProperty("smtp.server.port"));

        // A new admin service reads the saved setting, not the config object held above.
        assertEquals("smtp.example.org", new JRAdminService(server).getConfigService().getConfigurationMail().getMailServer());
    }
}
