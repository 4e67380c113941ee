/*
 * Gives remote callers access to the server's file system: reading and writing byte blocks,
 * deleting, listing, querying attributes, creating directories and copying. Most methods pass the
 * path through WebSecurityUtil.validateFilePath and work on the File it returns, and several of
 * them return 0, false or null, or do nothing, when that result is null. getCanonicalPath, getName
 * and getParent work on the raw path string instead. Each read or write opens and closes its own
 * stream, so no state is kept between calls and close only logs.
 */
package jet.server.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;

import jet.ReportEnv;
import jet.server.intf.jrs.RemoteFileAccess;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.util.WebSecurityUtil;
import jet.util.WildcardMatcher;

public class JRRemoteFileAccess implements RemoteFileAccess {
	public JRRemoteFileAccess() throws RemoteException {
	}

	/**
	 * The long length is cast to int, so a file of 3,000,000,000 bytes reports -1294967296; any
	 * failure is logged and rethrown wrapped in a RemoteException.
	 */
	public int openForRead(String path) throws IOException {
		ServiceLogger.logDebug(6650001, path, 6);
		File file = null;
		try {
			file = WebSecurityUtil.validateFilePath(path);
			return (int) file.length();
		} catch (Exception e) {
			ServiceLogger.logError(e, 2);
			throw new RemoteException("",e);			
		}
	}

	public void openForWrite(String path) throws IOException {
		ServiceLogger.logDebug(6650002, path, 6);
		try {
			// The parent is the text before the last File.separator; a path without a separator
			// makes substring(0, -1) throw, which ends up in the RemoteException.
			File parentDir = WebSecurityUtil.validateFilePath(path.substring(0,path.lastIndexOf(File.separator) ));
			if (!parentDir.exists())
				parentDir.mkdirs();
			File file = WebSecurityUtil.validateFilePath(path);
			// The existing file is deleted so that later write calls, which append, start from an
			// empty file.
			if (file.exists())
				file.delete();
		} catch (Exception ex) {
			ServiceLogger.logError(ex, 2);
			throw new RemoteException("",ex);
		}
	}

	/**
	 * Skips to startPos and makes one read into a buffer of size bytes; bytes the read does not
	 * fill stay zero. With size 0 the file is still opened, but an empty array is returned.
	 */
	public synchronized byte[] read(long startPos, int size, String path)
			throws IOException {
		ServiceLogger.logDebug(6650003, new String[] { path,
				String.valueOf(startPos), String.valueOf(size) }, 6);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(WebSecurityUtil.validateFilePath(path));
			byte[] reinfo = null;
			if (size != 0) {
				reinfo = new byte[size];
				fis.skip(startPos);
				fis.read(reinfo, 0, size);
			} else {
				reinfo = new byte[0];
			}
			return reinfo;
		} catch (IOException e) {
			ServiceLogger.logError(e, 2);
			throw e;
		}catch (Exception e) {
			ServiceLogger.logError(e, 2);
			throw new RemoteException("",e);			
		}
		finally {
			if (fis != null)
				fis.close();
		}
	}

	public synchronized void write(byte[] byteBlock, int size, int mode,
			String path) throws IOException, RemoteException {
		ServiceLogger.logDebug(6650004, new String[] { path,
				String.valueOf(size), String.valueOf(mode) }, 6);		
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(WebSecurityUtil.validateFilePath(path), true);
			// The arguments map onto write(b, off, len), so size is the start offset in byteBlock
			// and mode is the number of bytes written.
			os.write(byteBlock, size, mode);
		} catch (IOException e) {
			ServiceLogger.logError(e, 2);
			throw e;
		}catch (Exception e) {
			ServiceLogger.logError(e, 2);
			throw new RemoteException("",e);			
		}
		finally {
			if (os != null)
				os.close();
		}
	}

	/**
	 * Returns the result of File.delete on the validated path.
	 */
	public boolean delete(String path) {
		ServiceLogger.logDebug(6650005, path, 6);		
		File resPath  = WebSecurityUtil.validateFilePath(path);
		return resPath.delete();
	}

	public void close() throws IOException {
		ServiceLogger.logDebug(6650006, 6);		
	}

	public long length(String path) {
		ServiceLogger.logDebug(6650007, path, 6);
		File file =WebSecurityUtil.validateFilePath(path);
		if (file == null)
			return 0;
		else {
			return file.length();
		}
	}

	public long lastModified(String path) {
		ServiceLogger.logDebug(6650008, path, 6);		
		File file = WebSecurityUtil.validateFilePath(path);
		if (file == null)
			return 0;
		else
			return file.lastModified();
	}

	/**
	 * Returns the names in the directory that pass the WildcardMatcher built from pattern;
	 * File.list gives null when the path is not a directory.
	 */
	public String[] list(String path, String pattern) {
		ServiceLogger.logDebug(6650009, new String[] { path,
				pattern }, 6);		
		File file = WebSecurityUtil.validateFilePath(path);
		if (file == null)
			return null;
		else
			return file.list(new WildcardMatcher(pattern, false));
	}

	public boolean isDirectory(String path) {
		ServiceLogger.logDebug(6650010, path, 6);		
		File file = WebSecurityUtil.validateFilePath(path);
		if (file == null)
			return false;
		return file.isDirectory();
	}

	public String remoteHomePath() {
		ServiceLogger.logDebug(6650011, ReportEnv.homePath, 6);		
		return ReportEnv.homePath;
	}

	public boolean exists(String path) {
		ServiceLogger.logDebug(6650012, path, 6);
		File file = WebSecurityUtil.validateFilePath(path);
		if (file == null)
			return false;
		return file.exists();
	}

	public boolean setLastModified(String path, long dateTime) {
		ServiceLogger.logDebug(6650013, new String[] { path,
				String.valueOf(dateTime) }, 6);		
		File file = WebSecurityUtil.validateFilePath(path);
		if (file == null)
			return false;
		return file.setLastModified(dateTime);
	}

	/**
	 * Uses mkdirs, so missing parent directories are created as well.
	 */
	public boolean mkdir(String path) throws RemoteException {
		File dir = WebSecurityUtil.validateFilePath(path);
		if (dir == null)
			return false;
		return dir.mkdirs();
	}

	public boolean mkdirs(String path) throws IOException {
		File dir = WebSecurityUtil.validateFilePath(path);
		if (dir == null)
			return false;
		return SchdTools.mkdirs(dir.getPath());
	}

	public String getCanonicalPath(String path) throws IOException {
		return new File(path).getCanonicalPath();
	}

	public String getFileSeparator() {
		return File.separator;
	}

	public String getName(String path) {
		return new File(path).getName();
	}

	public String getParent(String path) {
		return new File(path).getParent();
	}

	/**
	 * Does nothing when either path fails validation.
	 */
	public void copy(String sourceFile, String destFile)
			throws RemoteException, IOException {
		File source = WebSecurityUtil.validateFilePath(sourceFile);
		File dest = WebSecurityUtil.validateFilePath(destFile);
		if (source == null || dest == null)
			return;
		SchdTools.copyFile(source, dest);
	}
}
