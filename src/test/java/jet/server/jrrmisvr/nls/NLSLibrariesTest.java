package jet.server.jrrmisvr.nls;

import static org.junit.Assert.*;

import java.rmi.Remote;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSLibrary;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;
import jet.server.api.rmi.nls.RemoteCatalogNLSLibrary;
import jet.server.api.rmi.nls.RemoteGlobalNLSLibrary;
import jet.server.api.rmi.nls.RemoteReportNLSLibrary;
import jet.server.jrserver.rmi.nls.JRRemoteCatalogNLSLibrary;
import jet.server.jrserver.rmi.nls.JRRemoteGlobalNLSLibrary;
import jet.server.jrserver.rmi.nls.JRRemoteReportNLSLibrary;

import org.junit.Test;

/**
 * The RMI client's NLS libraries: an update that does not reach the server is not taken for
 * stored.
 */
public class NLSLibrariesTest
{
	private static final TextNLSEntry text = new TextNLSEntry(NLSType.LABEL, "Total", "Somme");
	private static final FormatNLSEntry format = new FormatNLSEntry("#,##0.00", "# ##0,00");
	private static final FontNLSEntry font = new FontNLSEntry("Arial", 12, "Gothic", 14, false);
	private static final List texts = Arrays.asList(text), formats = Arrays.asList(format), fonts = Arrays.asList(font);

	/** the stub of a server's library, no longer exported (as after the server stopped) */
	private static Remote unexported(UnicastRemoteObject exported) throws Exception
	{
		Remote stub = RemoteObject.toStub(exported);
		UnicastRemoteObject.unexportObject(exported, true);
		return stub;
	}

	@Test
	public void theGlobalLibrarysUpdatesThatFailOnTheWayAreReported() throws Exception
	{
		JRGlobalNLSLibrary library = new JRGlobalNLSLibrary((RemoteGlobalNLSLibrary) unexported(new JRRemoteGlobalNLSLibrary(null)));
		assertThrows(RuntimeException.class, () -> library.updateLocale(Locale.FRANCE, texts));
		assertThrows(RuntimeException.class, () -> library.updateLocaleTexts(Locale.FRANCE, texts));
		assertThrows(RuntimeException.class, () -> library.updateLocaleFormats(Locale.FRANCE, formats));
		assertThrows(RuntimeException.class, () -> library.updateLocaleFonts(Locale.FRANCE, fonts));
		assertThrows(RuntimeException.class, () -> library.updateNLSEntry(Locale.FRANCE, text));
		assertThrows(RuntimeException.class, () -> library.updateTextNLSEntry(Locale.FRANCE, text));
		assertThrows(RuntimeException.class, () -> library.updateFormatNLSEntry(Locale.FRANCE, format));
		assertThrows(RuntimeException.class, () -> library.updateFontNLSEntry(Locale.FRANCE, font));
	}

	@Test
	public void theCatalogAndReportLibrarysUpdatesThatFailOnTheWayAreReported() throws Exception
	{
		NLSLibrary[] libraries = {
			new JRCatalogNLSLibrary((RemoteCatalogNLSLibrary) unexported(new JRRemoteCatalogNLSLibrary(null))),
			new JRReportNLSLibrary((RemoteReportNLSLibrary) unexported(new JRRemoteReportNLSLibrary(null))) };
		for (NLSLibrary library : libraries)
		{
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
}
