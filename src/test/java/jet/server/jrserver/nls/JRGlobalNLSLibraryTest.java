package jet.server.jrserver.nls;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.api.http.HttpUtil;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.ReportNLSLibrary;
import jet.server.api.nls.ResourceNLSManager;
import jet.server.api.nls.TextNLSEntry;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.nls.NLSFontInfo;
import jet.server.jrc.resource.nls.NLSFontMap;
import jet.server.jrc.resource.nls.NLSManagerImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.http.JRHttpRptServer;

import org.junit.Test;

/**
 * The global translations behind the licence check, as the server's start makes the library: a
 * text set for a locale is kept in the server's map and in the system database, so a library made
 * later (a restart) reads it back; one removed is gone from both. And the display names that the
 * admin exports from the server's resource NLS manager to a file are imported from it into
 * another locale; a report's translations set through a library of the NLS library manager are
 * written to its file beside the report, which the next library reads back.
 */
public class JRGlobalNLSLibraryTest {

    @Test
    public void aTextIsStoredAndReadBackByTheNextLibrary() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        BehindLicenceCheck.setUp(home);

        String key = "Total" + System.nanoTime();
        JRGlobalNLSLibrary library = new JRGlobalNLSLibrary();
        library.updateTextNLSEntry(Locale.FRANCE, new TextNLSEntry(NLSType.LABEL, key, "Somme"));
        assertEquals("Somme", library.getTextNLSEntry(Locale.FRANCE, NLSType.LABEL, key).getValueText());
        assertTrue(library.containsLocale(Locale.FRANCE));

        JRGlobalNLSLibrary next = new JRGlobalNLSLibrary();
        assertEquals("Somme", next.getTextNLSEntry(Locale.FRANCE, NLSType.LABEL, key).getValueText());

        assertTrue(next.removeTextNLSEntry(Locale.FRANCE, new TextNLSEntry(NLSType.LABEL, key)));
        assertNull(next.getTextNLSEntry(Locale.FRANCE, NLSType.LABEL, key));
        assertNull(new JRGlobalNLSLibrary().getTextNLSEntry(Locale.FRANCE, NLSType.LABEL, key));
    }

    @Test
    public void eachFontMapIsMergedIntoItsOwnLocaleOnly() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        BehindLicenceCheck.setUp(home);

        String arial = "Arial" + System.nanoTime(), times = "Times" + System.nanoTime();
        Map maps = ((NLSManagerImpl) UserDataToolkit.getNLSManager()).getFontMaps();
        maps.put(Locale.JAPAN, fontMap(Locale.JAPAN, arial, "Gothic"));
        maps.put(Locale.KOREA, fontMap(Locale.KOREA, times, "Batang"));
        try {
            JRGlobalNLSLibrary library = new JRGlobalNLSLibrary();
            assertEquals("Gothic", library.getFontNLSEntry(Locale.JAPAN, arial, 12).getTargetFace());
            assertEquals(14, library.getFontNLSEntry(Locale.JAPAN, arial, 12).getTargetSize());
            assertNull(library.getFontNLSEntry(Locale.JAPAN, times, 12));
            assertNull(library.getFontNLSEntry(Locale.KOREA, arial, 12));
        } finally {
            maps.remove(Locale.JAPAN);
            maps.remove(Locale.KOREA);
        }
    }

    private static NLSFontMap fontMap(Locale locale, String face, String target) {
        NLSFontInfo info = new NLSFontInfo();
        info.setOriginalFontFace(face);
        info.setOriginalFontSize(12);
        info.setTargetFontFace(target);
        info.setTargetFontSize(14);
        NLSFontMap map = new NLSFontMap(locale, "UTF-8");
        map.setFontInfo(target, info);
        return map;
    }

    private static JRHttpRptServer server;
    private static String name;

    /** a server made behind the licence check as the web start makes it, a folder with a report in its repository */
    private static synchronized JRHttpRptServer server() throws Exception {
        if (server != null)
            return server;
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        File bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(new File(bin, "server.properties").toPath(), "server.rmimonitor.enable=false\n");
        BehindLicenceCheck.setUp(home);
        name = "Sales" + System.nanoTime();
        File dir = new File(home, "import/" + name);
        dir.mkdirs();
        new FileWriter(new File(dir, "orders.cls")).append("report").close();
        ResourceToolkit.importResources(dir.getParentFile(), UserDataToolkit.getResourceManager(ServerEnv.getActiveRealm()).getRoot(), true, true,
                UserDataToolkit.getResourceManager(ServerEnv.getActiveRealm()), "admin");
        server = new JRHttpRptServer();
        Field f = HttpUtil.class.getDeclaredField("rptServer");
        f.setAccessible(true);
        f.set(null, server);
        server.init(new Properties());
        return server;
    }

    @Test
    public void displaysExportedToAFileAreImportedIntoAnotherLocale() throws Exception {
        ResourceNLSManager nls = server().getResourceNLSManager();
        String path = "/" + name + "/orders.cls";
        assertTrue(nls.updateNLSEntry(Locale.FRANCE, path, new TextNLSEntry(NLSType.UNDEFINED, "orders.cls", "Commandes"), "admin"));
        Properties out = new Properties();
        out.putAll(nls.exportNLSDisplays(Locale.FRANCE, "admin"));
        File file = Files.createTempFile("displays_fr_FR", ".properties").toFile();
        FileOutputStream o = new FileOutputStream(file);
        out.store(o, null);
        o.close();

        Properties in = new Properties();
        FileInputStream i = new FileInputStream(file);
        in.load(i);
        i.close();
        assertTrue(nls.importNLSDisplays(Locale.CANADA_FRENCH, (Map) in, "admin") > 0);
        assertEquals("Commandes", nls.getNLSEntry(Locale.CANADA_FRENCH, path, "admin").getValueText());
        assertNull(nls.getNLSEntry(Locale.CANADA_FRENCH, "/" + name, "admin"));
    }

    @Test
    public void aReportsTranslationsAreWrittenBesideItAndReadBackByTheNextLibrary() throws Exception {
        server();
        String path = "/" + name + "/orders.cls";
        ReportNLSLibrary library = new JRNLSLibraryManager().getReportNLSLibrary(path, 1, "admin");
        library.updateNLSEntries(Locale.GERMANY, Arrays.asList(new TextNLSEntry(NLSType.LABEL, "Total", "Summe"),
                new TextNLSEntry(NLSType.COLUMN, "amount", "Betrag"), new FormatNLSEntry("#,##0.00", "#.##0,00")));

        ReportNLSLibrary next = new JRNLSLibraryManager().getReportNLSLibrary(path, 1, "admin");
        assertTrue(next.containsLocale(Locale.GERMANY));
        assertEquals("Summe", next.getTextNLSEntry(Locale.GERMANY, NLSType.LABEL, "Total").getValueText());
        assertEquals("Betrag", next.getTextNLSEntry(Locale.GERMANY, NLSType.COLUMN, "amount").getValueText());
        assertEquals("#.##0,00", next.getFormatNLSEntry(Locale.GERMANY, "#,##0.00").getValueFormat());
    }

    @Test
    public void aLocaleTheNextLibraryHasNotReadYetIsUpdated() throws Exception {
        server();
        String path = "/" + name + "/orders.cls";
        new JRNLSLibraryManager().getReportNLSLibrary(path, 1, "admin").updateNLSEntries(Locale.ITALY,
                Arrays.asList(new TextNLSEntry(NLSType.LABEL, "Total", "Totale")));

        ReportNLSLibrary next = new JRNLSLibraryManager().getReportNLSLibrary(path, 1, "admin");
        next.updateNLSEntries(Locale.ITALY, Arrays.asList(new TextNLSEntry(NLSType.LABEL, "Total", "Somma")));
        assertEquals("Somma", next.getTextNLSEntry(Locale.ITALY, NLSType.LABEL, "Total").getValueText());
    }
}
