package jet.server.jrserver.nls;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import jet.server.BehindLicenceCheck;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;

import org.junit.Test;

/**
 * The global translations behind the licence check, as the server's start makes the library: a
 * text set for a locale is kept in the server's map and in the system database, so a library made
 * later (a restart) reads it back; one removed is gone from both.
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
}
