package jet.server.jrrmisvr.nls;

import static org.junit.Assert.*;

import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;
import jet.server.api.rmi.nls.RemoteReportNLSLibrary;
import jet.server.jrserver.rmi.nls.JRRemoteReportNLSLibrary;

import org.junit.Test;

/**
 * The RMI client's report NLS library: an update that does not reach the server is not taken for
 * stored.
 */
public class JRReportNLSLibraryTest
{
	@Test
	public void theUpdatesThatFailOnTheWayAreReported() throws Exception
	{
		// the server's library, no longer exported (as after the server stopped)
		JRRemoteReportNLSLibrary exported = new JRRemoteReportNLSLibrary(null);
		JRReportNLSLibrary library = new JRReportNLSLibrary((RemoteReportNLSLibrary) RemoteObject.toStub(exported));
		UnicastRemoteObject.unexportObject(exported, true);
		TextNLSEntry text = new TextNLSEntry(NLSType.LABEL, "Total", "Somme");
		FormatNLSEntry format = new FormatNLSEntry("#,##0.00", "# ##0,00");
		FontNLSEntry font = new FontNLSEntry("Arial", 12, "Gothic", 14, false);
		List<TextNLSEntry> texts = Arrays.asList(text);
		List<FormatNLSEntry> formats = Arrays.asList(format);
		List<FontNLSEntry> fonts = Arrays.asList(font);
		assertThrows(RuntimeException.class, () -> library.updateNLSEntries(Locale.FRANCE, texts));
		assertThrows(RuntimeException.class, () -> library.updateTextNLSEntries(Locale.FRANCE, texts));
		assertThrows(RuntimeException.class, () -> library.updateFormatNLSEntries(Locale.FRANCE, formats));
		assertThrows(RuntimeException.class, () -> library.updateFontNLSEntries(Locale.FRANCE, fonts));
		assertThrows(RuntimeException.class, () -> library.updateNLSEntry(Locale.FRANCE, text));
		assertThrows(RuntimeException.class, () -> library.updateTextNLSEntry(Locale.FRANCE, text));
		assertThrows(RuntimeException.class, () -> library.updateFormatNLSEntry(Locale.FRANCE, format));
		assertThrows(RuntimeException.class, () -> library.updateFontNLSEntry(Locale.FRANCE, font));
	}
}
