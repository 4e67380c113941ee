package jet.server.schedule.ftp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

/**
 * SFTP handler on JSch: the SSH session of SCPHandler with an SFTP channel on it.
 */
public class SFTPHandler extends SCPHandler
{
	private ChannelSftp sftp = null;

	public boolean login(String username, String password) throws IOException
	{
		if (!super.login(username, password))
			return false;
		try {
			sftp = (ChannelSftp) session.openChannel("sftp");
			sftp.connect();
			return true;
		} catch (JSchException e) {
			return false;
		}
	}

	public boolean logout() throws IOException
	{
		if (sftp != null)
			sftp.disconnect();
		sftp = null;
		return super.logout();
	}

	public String getScheme()
	{
		return SCHEMES[SFTP];
	}

	public boolean uploadFile(String srcDir, String name, String dstFile) throws IOException
	{
		try {
			sftp.put(new File(srcDir, name).getPath(), dstFile);
			return true;
		} catch (SftpException e) {
			return false;
		}
	}

	public boolean downloadFile(String srcFile) throws IOException
	{
		return downloadFile(srcFile, ".");
	}

	public boolean downloadFile(String srcFile, String dstDir) throws IOException
	{
		return downloadFile(srcFile, dstDir, new File(srcFile).getName());
	}

	public boolean downloadFile(String srcFile, String dstDir, String dstFile) throws IOException
	{
		try (OutputStream out = new FileOutputStream(new File(dstDir, dstFile))) {
			sftp.get(srcFile, out);
			return true;
		} catch (SftpException e) {
			return false;
		}
	}

	public boolean deleteFile(String filename) throws IOException
	{
		try {
			sftp.rm(filename);
			return true;
		} catch (SftpException e) {
			return false;
		}
	}

	public boolean makeDirectory(String dir) throws IOException
	{
		try {
			sftp.mkdir(dir);
			return true;
		} catch (SftpException e) {
			return false;
		}
	}

	public boolean changeDirectory(String dir) throws IOException
	{
		try {
			sftp.cd(dir);
			return true;
		} catch (SftpException e) {
			return false;
		}
	}

	public boolean parentDirectory() throws IOException
	{
		return changeDirectory("..");
	}

	public String getCurrentDirectory() throws IOException
	{
		try {
			return sftp.pwd();
		} catch (SftpException e) {
			throw new IOException(e);
		}
	}
}
