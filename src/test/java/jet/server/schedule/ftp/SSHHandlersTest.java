package jet.server.schedule.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.Properties;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.db.core.GlobalDataService;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Behind the licence check: a publishing task's "jrs.ftp0" entry for an SFTP or SCP site, its
 * export folder's file uploaded by FTPUtils through SFTPHandler or SCPHandler to a local SSH server
 * that the server's known hosts file (ssh.knownhosts.file) names.
 */
public class SSHHandlersTest
{
	private SshServer sshd;
	private File root;

	@Before
	public void setUp() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
		root = Files.createTempDirectory("sshroot").toFile();
		// An EC key pair serves as the SSH host key; its public half goes into known_hosts below.
		KeyPair key = KeyPairGenerator.getInstance("EC").generateKeyPair();
		sshd = SshServer.setUpDefaultServer();
		// The host is localhost so that the "[localhost]:port" entry in known_hosts matches.
		sshd.setHost("localhost");
		sshd.setPort(0);
		sshd.setKeyPairProvider(KeyPairProvider.wrap(key));
		sshd.setPasswordAuthenticator((user, password, session) -> "bob".equals(user) && "secret".equals(password));
		// The virtual file system is rooted at root, so the remote "/daily/" is root/daily.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// SFTP runs as a subsystem and SCP as a command, so both need registering.
		sshd.setCommandFactory(new ScpCommandFactory());
		sshd.start();
		File knownHosts = new File(home, "known_hosts");
		// A non-default port is written as "[host]:port key"; the port is known only after start.
		Files.writeString(knownHosts.toPath(), "[localhost]:" + sshd.getPort() + " " + PublicKeyEntry.toString(key.getPublic()) + "\n");
		// The known hosts file is set on the server's properties, where ssh.knownhosts.file is
		// read.
		ServerEnv.getServerProps().setProperty("ssh.knownhosts.file", knownHosts.getPath());
	}

	@After
	public void tearDown() throws Exception
	{
		sshd.stop();
		GlobalDataService.shutdown();
	}

	private void publish(int proto) throws Exception
	{
		Properties task = new Properties();
		// proto 1 is SFTP and 2 is SCP; all the site's settings are "&"-joined in jrs.ftp0.
		task.setProperty("jrs.ftp0", "jrs.ftpProt=" + proto + "&jrs.ftpHost=localhost&jrs.ftpPort=" + sshd.getPort()
				+ "&jrs.ftpUn=bob&jrs.ftpPsd=secret&jrs.ftpLoc=/daily/");
		FTPExporter exporter = (FTPExporter) FTPExporter.getFTPExporters(task).get("jrs.ftp0");
		Files.writeString(new File(exporter.getLocalPath(), "sales.pdf").toPath(), "sales.cls region=East");
		assertTrue(FTPUtils.uploadFiles(exporter));
		assertEquals("sales.cls region=East", Files.readString(new File(root, "daily/sales.pdf").toPath()));
	}

	@Test
	public void aFileOfTheExportFolderIsReceivedBySFTP() throws Exception
	{
		publish(1);
	}

	/** SCP makes no folders: the site's folder is there */
	@Test
	public void aFileOfTheExportFolderIsReceivedBySCP() throws Exception
	{
		new File(root, "daily").mkdir();
		publish(2);
	}
}
