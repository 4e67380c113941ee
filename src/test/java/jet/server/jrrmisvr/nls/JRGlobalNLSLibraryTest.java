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
import jet.server.api.rmi.nls.RemoteGlobalNLSLibrary;
import jet.server.jrserver.rmi.nls.JRRemoteGlobalNLSLibrary;

import org.junit.Test;

/**
 * The RMI client's global NLS library: an update that does not reach the server is not taken for
 * stored.
 */
public class JRGlobalNLSLibraryTest
{
	/** over the server's library, no longer exported (as after the server stopped) */
	private static JRGlobalNLSLibrary unreachable() throws Exception
	{
		JRRemoteGlobalNLSLibrary exported = new JRRemoteGlobalNLSLibrary(null);
		JRGlobalNLSLibrary library = new JRGlobalNLSLibrary((RemoteGlobalNLSLibrary) RemoteObject.toStub(exported));
		UnicastRemoteObject.unexportObject(exported, true);
		return library;
	}

	@Test
	public void anUpdateOfALocaleThatFailsOnTheWayIsReported() throws Exception
	{
		JRGlobalNLSLibrary library = unreachable();
		try
		{
			library.updateLocale(Locale.FRANCE, Arrays.asList(new TextNLSEntry(NLSType.LABEL, "Total", "Somme")));
			fail("the lost update was taken for stored");
		}
		catch (RuntimeException e)
		{
		}
	}

	@Test
	public void theOtherUpdatesThatFailOnTheWayAreReported() throws Exception
	{
		JRGlobalNLSLibrary library = unreachable();
		TextNLSEntry text = new TextNLSEntry(NLSType.LABEL, "Total", "Somme");
		FormatNLSEntry format = new FormatNLSEntry("#,##0.00", "# ##0,00");
		FontNLSEntry font = new FontNLSEntry("Arial", 12, "Gothic", 14, false);
		List<TextNLSEntry> texts = Arrays.asList(text);
		List<FormatNLSEntry> formats = Arrays.asList(format);
		List<FontNLSEntry> fonts = Arrays.asList(font);
		assertThrows(RuntimeException.class, () -> library.updateLocaleTexts(Locale.FRANCE, texts));
		assertThrows(RuntimeException.class, () -> library.updateLocaleFormats(Locale.FRANCE, formats));
		assertThrows(RuntimeException.class, () -> library.updateLocaleFonts(Locale.FRANCE, fonts));
		assertThrows(RuntimeException.class, () -> library.updateNLSEntry(Locale.FRANCE, text));
		assertThrows(RuntimeException.class, () -> library.updateTextNLSEntry(Locale.FRANCE, text));
		assertThrows(RuntimeException.class, () -> library.updateFormatNLSEntry(Locale.FRANCE, format));
		assertThrows(RuntimeException.class, () -> library.updateFontNLSEntry(Locale.FRANCE, font));
	}
}
