package jet.server.jrserver.rmi;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;

import jet.server.BehindLicenceCheck;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteOrgConfiguration;
import jet.server.jrserver.rmi.nls.JRRemoteResourceNLSManager;

import org.junit.Test;

/**
 * Behind the licence check, with a fixed RMI port set (as behind a firewall): the remote objects
 * are exported on that port.
 */
public class FixedRMIPortTest
{
	@Test
	public void theResourceNLSManagerAndAnOrganizationsConfigurationAreExportedOnTheFixedPort() throws Exception
	{
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		Files.writeString(new File(home, "bin/server.properties").toPath(), "server.rmiserver.fixed_port=" + port + "\n");
		BehindLicenceCheck.setUp(home);

		UnicastRemoteObject[] exported = { new JRRemoteResourceNLSManager(null), new JRRemoteOrgConfiguration(null) };
		try
		{
			for (UnicastRemoteObject o : exported)
				assertTrue(RemoteObject.toStub(o).toString(), RemoteObject.toStub(o).toString().contains(":" + port + "]"));
		}
		finally
		{
			for (UnicastRemoteObject o : exported)
				UnicastRemoteObject.unexportObject(o, true);
		}
	}
}
