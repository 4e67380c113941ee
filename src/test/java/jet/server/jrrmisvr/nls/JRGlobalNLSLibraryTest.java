package jet.server.jrrmisvr.nls;

import static org.junit.Assert.*;

import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Locale;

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
	@Test
	public void anUpdateOfALocaleThatFailsOnTheWayIsReported() throws Exception
	{
		// the server's library, no longer exported (as after the server stopped)
		JRRemoteGlobalNLSLibrary exported = new JRRemoteGlobalNLSLibrary(null);
		JRGlobalNLSLibrary library = new JRGlobalNLSLibrary((RemoteGlobalNLSLibrary) RemoteObject.toStub(exported));
		UnicastRemoteObject.unexportObject(exported, true);
		try
		{
			library.updateLocale(Locale.FRANCE, Arrays.asList(new TextNLSEntry(NLSType.LABEL, "Total", "Somme")));
			fail("the lost update was taken for stored");
		}
		catch (RuntimeException e)
		{
		}
	}
}
