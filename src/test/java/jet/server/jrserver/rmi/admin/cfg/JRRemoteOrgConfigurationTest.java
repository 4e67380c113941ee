package jet.server.jrserver.rmi.admin.cfg;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;

import jet.server.BehindLicenceCheck;

import org.junit.Test;

/**
 * Behind the licence check, with a fixed RMI port set (as behind a firewall): an organization's
 * configuration is exported on that port.
 */
public class JRRemoteOrgConfigurationTest
{
	@Test
	public void itIsExportedOnTheFixedRMIPort() throws Exception
	{
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		Files.writeString(new File(home, "bin/server.properties").toPath(), "server.rmiserver.fixed_port=" + port + "\n");
		BehindLicenceCheck.setUp(home);

		JRRemoteOrgConfiguration config = new JRRemoteOrgConfiguration(null);
		try
		{
			assertTrue(RemoteObject.toStub(config).toString(), RemoteObject.toStub(config).toString().contains(":" + port + "]"));
		}
		finally
		{
			UnicastRemoteObject.unexportObject(config, true);
		}
	}
}
