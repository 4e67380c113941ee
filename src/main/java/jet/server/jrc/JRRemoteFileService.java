package jet.server.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.api.RemoteFileService;
import jet.server.intf.jrs.RemoteFileAccess;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.util.ServerUtil;
import jet.server.util.WebSecurityUtil;
import jet.util.WildcardMatcher;

/**
 * Gives one file API over two modes: a local mode that works on this host's file system and a
 * remote mode that forwards each call to a RemoteFileAccess RMI object. The local flag picks the
 * mode and is fixed at construction.
 */
public class JRRemoteFileService implements RemoteFileService {

   /**
    * Cache of live services keyed by serviceKey(host, port). Hashtable is synchronized per call,
    * but the get-check-put sequence in getRemoteFileService is not atomic, so two threads may each
    * create and store a service for one key.
    */
   private static Hashtable services = new Hashtable(2);
   /**
    * Upper-casing makes host names match without regard to case, so "Srv" and "SRV" on port "8080"
    * share the key "SRV-8080".
    */
   private static String serviceKey(String host, String port) {
      return (host + "-" + port).toUpperCase();
   }
	/**
	 * A convenience method for accessing an instance of the remote file service
	 * on the specified host and port.
	 */
	public static RemoteFileService getRemoteFileService(String host, String port ) throws java.lang.Exception
	{
		// The port string is used as given for the key, so "0080" and "80" give different keys
		// while parseInt below treats them as one port.
		String serviceKey = serviceKey(host, port);
		RemoteFileService remoteFileService = (RemoteFileService)services.get( serviceKey );
		if( remoteFileService != null ) {
			// A local service returns null here without any remote call, so a cached local
			// instance always passes this check.
			try {
			   // Try executing some method to make sure that the connection
			   // is still valid.
			   remoteFileService.getRemoteHomePath();
			   return remoteFileService;
			} catch( RemoteException ex ) {
			   ServiceLogger.logError(ex, 3);
			}
    		// Reached only after a RemoteException. The stale entry is dropped so a fresh
    		// connection replaces it below.
    		services.remove(serviceKey); // Remove invalid service.
		}

		// parseInt throws NumberFormatException for a non-numeric port, and nothing is cached in
		// that case.
		remoteFileService = new JRRemoteFileService( host, Integer.parseInt( port ) );
		services.put( serviceKey, remoteFileService );
		
		return remoteFileService;
	}

	/**
	 * Returns true only if an entry existed. The entry is just dropped from the cache, and the
	 * connection object itself is not closed here.
	 */
	public static boolean destroyRemoteFileService(String host, String port) {
		String serviceKey = serviceKey(host, port);
		RemoteFileService remoteFileService = (RemoteFileService)services.get( serviceKey );
		if( remoteFileService == null )
		   return false;
		services.remove(serviceKey);
		return true;
	}
	
	private RemoteFileAccess remoteAccess = null;
	/**
	 * Each transfer allocates one block of this size (about 500 KB) per call, and recursive copies
	 * allocate one per file.
	 */
	private final int BUFFER_SIZE = 512000;
	private boolean local = false;
	/**
	 * Starts as this host's separator and is replaced by the server's in remote mode, so
	 * target-side path checks use the far side's convention.
	 */
	private String separator = File.separator;
	
	// StringBuffer for dynamically create a path.
	private StringBuffer pathBuffer = new StringBuffer();
	
	/*
	 *  Suppose file is in the local host !! 
	 */
	public JRRemoteFileService() {
		local = true;
		return;
	}
	
	/**
	 * Constructor.
	 *
	 * @param host   Host name of the server to access.
	 * @param port   Port number of the server to access.
	 * @exception java.lang.Exception  Exception has occurred.
	 */
	public JRRemoteFileService(String host, int port) throws java.lang.Exception {
  	   // An unknown host is logged and the code falls through to an RMI lookup, which then fails
  	   // or succeeds on its own.
  	   try {
     	  if (ServerUtil.isLocalAddress(host)) {
     	  	local = true;
     	  	return;
         }
  	   } catch (java.net.UnknownHostException ex) {
          // Log the error message.
          ServiceLogger.logError(3670152, ex.getMessage(), 3);
  	   }
	 	// The lookup name "RemoteFileService" must match the name under which the server binds its
	 	// RemoteFileAccess.
	 	remoteAccess = (RemoteFileAccess)RemoteObjectFactory.getRemoteObject(host, port, "RemoteFileService");
	 	this.separator = remoteAccess.getFileSeparator();
	}
	
	/**
	 * Execute readFile.
	 *
	 * @param sourcePath   Path of the source file to read.
	 * @return InputStream  Input stream of the file.
	 * @exception java.io.IOException  IO exception has occurred.
	 */
	public InputStream readFile(String sourcePath) throws IOException {
		InputStream in;
		if (local) {
			in = new FileInputStream(WebSecurityUtil.validateFilePath(sourcePath));
		} else {
			in = new JRInputStream(remoteAccess, sourcePath);
		}
		return in;
		
	}
	
	/**
	 * Execute writeFile.
	 *
	 * @param in        InputStream.
	 * @param fileName  Name of the writing file.
	 * @exception java.io.IOException  IO exception has occurred.
	 */
	public void writeFile(InputStream in, String fileName) throws IOException {
		// The same block serves both modes. In remote mode every read chunk becomes one RMI write
		// call.
		byte[] block = new byte[BUFFER_SIZE];
		int bytes = 0;
		int ret;
		if  (local) {
			FileOutputStream fos = new FileOutputStream(WebSecurityUtil.validateFilePath(fileName));
			while ((ret = in.read(block, 0, BUFFER_SIZE)) != -1) {
				fos.write(block, 0, ret);
			}
			in.close();
			fos.close();
		} else {
			// The remote side keeps one open-file state per connection, opened by openForWrite and
			// ended by close(), so transfers on one service must not overlap.
			remoteAccess.openForWrite(fileName);
			while ((ret = in.read(block, 0, BUFFER_SIZE)) != -1) {
				remoteAccess.write(block, 0, ret, fileName);
			}
			in.close();
			remoteAccess.close();
		}
	}
	
	
	/**
	 * Execute delete.
	 *
	 * @param fileName  Name of deleting file.
	 * @exception java.rmi.RemoteException  Remote object exception has occurred.
	 */
	public boolean delete(String fileName) throws RemoteException {
		boolean ret = false;
		if  (local) {
			ret = new File(fileName).delete();
		} else {
			ret = remoteAccess.delete(fileName);
		}
		return ret;
	}
	
	/**
	 * Execute getRemoteHomePath.
	 *
	 * @return String  Home path of the connected server.
	 * @exception java.rmi.RemoteException  Remote object exception has occurred.
	 */
	public String getRemoteHomePath() throws RemoteException {
		String ret = null;
		if (local) {
			return ret;
		} else {
			return remoteAccess.remoteHomePath();
		}
	}
	
	/**
	 * Check whether a file exists.
	 *
	 * @param fileName  FileName.
	 * @return boolean  Check result.
	 * @exception java.rmi.RemoteException  Remote object exception has occurred.
	 */
	public boolean exists(String fileName) throws RemoteException {
		boolean ret = false;
		if  (local) {
			ret = WebSecurityUtil.validateFilePath(fileName).exists();
		} else {
			ret = remoteAccess.exists(fileName);
		}
		return ret;
	}
	
	/**
	 * Treats times as equal when they differ by under 60,000 ms. For example, 10:00:00 and
	 * 10:00:59 match, but 10:00:00 and 10:01:00 do not. This absorbs coarse file-system timestamps
	 * and clock skew.
	 */
	private boolean withinTolerance( long fileTime1, long fileTime2 ){
	   if( Math.abs( fileTime1 - fileTime2 ) < 60000 )return true;
	   return false;
	}

	
	/**
	 * Execute copyToRemote.
	 *
	 * @param sourcePath  Path of the source file to copy.
	 * @param targetPath  Path to copy to.
	 * @param recursive  Copy subdirectories or not.
	 * @exception java.io.IOException  IO exception has occurred.
	 */
	public synchronized void copyToRemote(String sourcePath, String targetPath, boolean recursive) throws IOException {
		// Copies local files to the target side. Wildcards (* or ?) are allowed only in the last
		// name part, and a wildcard target is cut back to its directory.
		boolean subDirectories = recursive;
		String directory = null;
		// -2 means "no wildcard"; otherwise pos holds the index of the last separator before the
		// pattern.
		int pos = -2;
		int tmp = 0;
		boolean mvDirectory = false;
		File srcFile = new File(sourcePath);
		if ((sourcePath.indexOf("*") != -1) || (sourcePath.indexOf("?") != -1)) {
   			pos = sourcePath.lastIndexOf(File.separator);
			directory = srcFile.getParent();
			srcFile = new File(directory);
			if (!srcFile.exists()) {
			   throw new IOException("File not found " + directory);
			}
			if  ((targetPath.indexOf("*") != -1) || (targetPath.indexOf("?") != -1)) {
 				String[] tmpPath = CSUtil.getPathAndName(targetPath);
				targetPath = tmpPath[0];
			}
			mvDirectory = true;
		} else {
 			srcFile = new File(sourcePath);
			if (!srcFile.exists()) {
			   throw new IOException("File not found " + sourcePath);
			}
			mvDirectory = srcFile.isDirectory();
		}
		if (mvDirectory == true) {
			// The target must end with the target side's separator before names are appended to
			// it.
			if (!targetPath.endsWith(separator)) {
			   targetPath = targetPath + separator;
			}
			if (!isDirectory(targetPath)) {
			   boolean succ = mkdir(targetPath);
			   if (!succ) {
			      throw new IOException("Fail to create folder " + targetPath);
			   }
 			}
			String[] files = null;
			// With no wildcard, every entry of the source directory is copied.
			if (pos == -2) { 
			   files = srcFile.list(null);
			} else {
			   WildcardMatcher matcher = new WildcardMatcher(sourcePath.substring(pos+1), false);
			   files = srcFile.list(matcher);
			}
			directory = srcFile.getAbsolutePath();
			if (!directory.endsWith(File.separator)) {
			   directory += File.separator;
			}
			for (int i = 0; i < files.length; i++) {
				String fn = files[i];
				if (!(new File(directory+fn)).isDirectory()) {
					sendFile(directory+files[i], targetPath+files[i]);
				} else {
					if (subDirectories) {
						fn += File.separator;
						// This recursion uses the two-argument overload, which always recurses.
						// Nested levels therefore ignore the caller's recursive flag, which is
						// only true here anyway.
						copyToRemote(directory+fn, targetPath+fn);
					}
				}
			}
		} else {
			// A target ending in a separator names a directory, so the source file's name is
			// appended to it.
			if (targetPath.endsWith(separator)) {
			   targetPath = targetPath + srcFile.getName();
			}
			sendFile(sourcePath, targetPath);
		}
  	}
	/**
	 * Execute copyToRemote.
	 *
	 * @param sourcePath  Path of the source file to copy.
	 * @param targetPath  Path to copy to.
	 * @exception java.io.IOException  IO exception has occurred.
	 */
	public synchronized void copyToRemote(String sourcePath, String targetPath) throws IOException {
		this.copyToRemote(sourcePath, targetPath, true);
  	}
  	
	/**
	 * Send file to remote.
	 *
	 * @param sourcePath  Path of the source file to copy.
	 * @param targetPath  Path to copy to.
	 * @exception java.io.IOException  IO exception has occurred.
	 */
	private synchronized void sendFile(String sourcePath, String targetPath) throws IOException {
		// Skips the copy when size matches and mtimes agree within tolerance. This makes repeated
		// syncs cheap but misses same-size edits made within one minute.
		byte[] block = new byte[BUFFER_SIZE];
		int bytes = 0;
		int ret;
		// The input is opened before the skip check, so a missing source throws
		// FileNotFoundException here, and the skip paths must close it.
		FileInputStream fis = new FileInputStream(sourcePath);
		File srcFile = new File(sourcePath);
		if (local) {
			File targetFile = new File(targetPath);
			if (srcFile.exists()) {
				if( targetFile.length() == srcFile.length()
					&& withinTolerance( targetFile.lastModified(), srcFile.lastModified() ) ) {
		   			fis.close();
		   			return;
				}
			}
			
			FileOutputStream fos = new FileOutputStream(targetPath);
			while ((ret = fis.read(block, 0, BUFFER_SIZE)) != -1) {
				fos.write(block, 0, ret);
			}
			fis.close();
			fos.close();
			// A string compare of the version: "1.2" and above, including "11", compare as >=
			// "1.2".
			if (System.getProperty("java.version").compareTo("1.2") >= 0) {
				targetFile.setLastModified(srcFile.lastModified());
			}
		} else {
			if (srcFile.exists()) {
            	long sourceSize = srcFile.length();
            	long remoteSize = remoteAccess.length( targetPath );
            	if( remoteSize == sourceSize &&
            	    withinTolerance( remoteAccess.lastModified( targetPath ) ,srcFile.lastModified() ) ) {
            	   fis.close();
            	   remoteAccess.close();
            	   return;
            	}
			}

			remoteAccess.openForWrite(targetPath);
			while ((ret = fis.read(block, 0, BUFFER_SIZE)) != -1) {
				remoteAccess.write(block, 0, ret, targetPath);
			}
			fis.close();
			remoteAccess.close();
			// Copying the source mtime to the target is what lets a later sync skip the file
			// through the tolerance check.
			if (System.getProperty("java.version").compareTo("1.2") >= 0) {
				long lastModified = srcFile.lastModified();
				remoteAccess.setLastModified(targetPath, lastModified);
			}
		}
	}


	/**
	 * Execute copyFromRemote.
	 *
	 * @param sourcePath  Path of the source file to copy.
	 * @param targetPath  Path to copy to.
	 * @param recursive  Copy subdirectories or not.
	 * @exception java.io.IOException  IO exception has occurred.
	 */
	public synchronized void copyFromRemote(String sourcePath, String targetPath, boolean recursive) throws IOException {
		// The mirror of copyToRemote: it reads from the service side and writes local files.
		// Wildcards in sourcePath select entries inside its directory.
		boolean subDirectories = recursive;
		File targetFile = null;
		String[] files = null;
		String directory = null;
		int pos = -2;
		int tmp = 0;
		boolean isDir = false;
		if ((sourcePath.indexOf("*") != -1) || (sourcePath.indexOf("?") != -1)) {
			String[] tmpPath = CSUtil.getPathAndName(sourcePath);
			directory = tmpPath[0];
			if  ((targetPath.indexOf("*") != -1) || (targetPath.indexOf("?") != -1)) {
  				tmpPath = CSUtil.getPathAndName(targetPath);
				targetPath = tmpPath[0];
			}
			isDir = true;
		} else {
			directory = sourcePath;
			isDir = isDirectory(sourcePath);
		}

	    // Existence is checked through exists(), so in remote mode the directory is checked on the
	    // server.
	    if (!exists(directory)) {
           throw new IOException("File not found " + directory);
	    }
	        
	    if (isDir) {
	    	if (!targetPath.endsWith(File.separator)) {
	    	   targetPath += File.separator;
	    	}
			// The local flag is forced to true because the target is always on this host.
			if (!checkDirectory(targetPath, true)) {
			   boolean succ = mkdir(targetPath, true);
			   if (!succ) {
			      throw new IOException("Fail to create folder " + targetPath);
			   }
 			}
			if (local) {
				File f = WebSecurityUtil.validateFilePath(directory);
				// The two paths are equal only when there was no wildcard, so the whole directory
				// is listed.
				if (directory.equals(sourcePath)) {
					files = f.list(null);
				} else {
				    String fn = getName(sourcePath);
				    WildcardMatcher matcher = new WildcardMatcher(fn, false);
					files = f.list(matcher);
				}
			} else {
				if (directory.equals(sourcePath)) {
					files = remoteAccess.list(sourcePath, "*");
				} else {
					String fn = getName(sourcePath);
					files = remoteAccess.list(directory, fn);
				}
			}
			// Source paths are joined with the service side's separator, while target paths use
			// this host's.
			if (!directory.endsWith(separator)) {
			   directory += separator;
			}
			for (int i = 0; i < files.length; i++) {
				String fn = files[i];
				pathBuffer.delete(0, pathBuffer.length());
				pathBuffer.append(directory).append(fn);
				String temp = pathBuffer.toString();
				pathBuffer.delete(0, pathBuffer.length());
				pathBuffer.append(targetPath).append(fn);
				String temp2 = pathBuffer.toString();
				// Listed names come from the service side. Each one must resolve, after
				// canonicalization, inside targetPath; a name such as "../x" is rejected here.
				if (!isWithinDirectory(targetPath, temp2)) {
				   throw new IOException("Invalid file name " + fn);
				}
				// isDirectory checks the service side, which is where temp lives.
				if (!isDirectory(temp)) {
					receiveFile(temp, temp2);
				} else {
					if (subDirectories) {
						copyFromRemote(temp, temp2);
					}
				}
			}
		} else {
			if (targetPath.endsWith(File.separator)) {
			   String name = getName(sourcePath);
			   String targetDir = targetPath;
			   targetPath += name;
			   // The same containment rule applies to a single file's name returned by getName.
			   if (!isWithinDirectory(targetDir, targetPath)) {
			      throw new IOException("Invalid file name " + name);
			   }
			}
			receiveFile(sourcePath, targetPath);
		}
	}

	/**
	 * Canonical paths resolve ".." and links. The trailing separator stops "/a/bc" from counting
	 * as inside "/a/b".
	 */
	private static boolean isWithinDirectory(String dir, String path) throws IOException {
		String base = new File(dir).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return new File(path).getCanonicalPath().startsWith(base);
	}

	/**
	 * Execute copyFromRemote.
	 *
	 * @param sourcePath  Path of the source file to copy.
	 * @param targetPath  Path to copy to.
	 * @exception java.io.IOException  IO exception has occurred.
	 */
	public synchronized void copyFromRemote(String sourcePath, String targetPath) throws IOException {
		this.copyFromRemote(sourcePath, targetPath, true);
	}

	/**
	 * Execute receiveFile.
	 *
	 * @param sourcePath  Path of the source file to copy.
	 * @param targetPath  Path to copy to.
	 * @exception java.io.IOException  IO exception has occurred.
	 */
	private synchronized void receiveFile(String sourcePath, String targetPath) throws IOException {
		byte[] block = new byte[BUFFER_SIZE];
		File targetFile = new File(targetPath);
		if (local) {
			File sourceFile = new File(sourcePath);
			// In local mode, missing or empty source files are skipped silently, so a zero-byte
			// file is never copied.
			if (!sourceFile.exists() || sourceFile.length() == 0) {
				return;
			}

			if (targetFile.exists()) {
			   if( sourceFile.length() == targetFile.length()
			   	   && withinTolerance( sourceFile.lastModified(), targetFile.lastModified() ) ) {
			   	  // if equal, do nothing
		   		  return;
			   }
			} else {
				if (!targetFile.getParentFile().exists()) {
					targetFile.getParentFile().mkdirs();
				}
			}
			int bytes = 0;
			int ret;
			FileInputStream fis = new FileInputStream(sourcePath);
			FileOutputStream fos = new FileOutputStream(targetPath);
			while ((ret = fis.read(block, 0, BUFFER_SIZE)) != -1) {
				fos.write(block, 0, ret);
			}
			fis.close();
			fos.close();
			if (System.getProperty("java.version").compareTo("1.2") >= 0) {
				targetFile.setLastModified(sourceFile.lastModified());
			}
		} else {
			if (targetFile.exists()) {
			   long targetSize = targetFile.length();
			   // Remote size and mtime are compared with the local target before anything is
			   // transferred.
			   if( remoteAccess.length(sourcePath) == targetSize
				      && withinTolerance( remoteAccess.lastModified( sourcePath ), targetFile.lastModified() ) ) {
				      // if same, don't do anything.
			      remoteAccess.close();
				  return;
			   }
			} else {
				if( !targetFile.getParentFile().exists() ) {
					targetFile.getParentFile().mkdirs();
				}
			}
			try {
				InputStream fis = null;
				// openForRead returns the file size. Reads are then made in chunks of at most
				// BUFFER_SIZE bytes.
				int size = remoteAccess.openForRead(sourcePath);
				FileOutputStream fos = new FileOutputStream(targetPath);
				// For example, with size 1,200,000 the chunk lengths are 512000, 512000 and then
				// 176000. After that len becomes 0 and the server returns an empty array, which
				// ends the loop.
				int len = (BUFFER_SIZE > size) ? size : BUFFER_SIZE;
				int offset = 0;
				byte[] b = null;
				while ((b = remoteAccess.read(offset, len, sourcePath)).length != 0) {
					fos.write(b);
					offset += len;
					if (offset + len > size) {
						len = size - offset;
					}
				}
				fos.close();
				if (System.getProperty("java.version").compareTo("1.2") >= 0) {
					targetFile.setLastModified(remoteAccess.lastModified(sourcePath));
				}
			} catch (IOException ex) {
				throw ex;
			} finally {
				// Always releases the server's open-file state, even when the copy fails.
				remoteAccess.close();
			}
		}
	}

	/**
	 * Execute list.
	 *
	 * @param path   Path.
	 * @param pattern  Specific pattern.
	 * @return String[]  Array of files.
	 * @exception java.io.IOException  IO exception has occurred.
	 */
	public String[] list(String path, String pattern) throws IOException {
		if (local) {
			return (new File(path)).list(new WildcardMatcher(pattern, false));
		} else {
			return remoteAccess.list(path, pattern);
		}
	}

	/**
	 * Execute mkdir.
	 *
	 * @param path  Path.
	 * @return boolean  Operation result.
	 * @exception java.rmi.RemoteException  Remote object exception has occurred.
	 */
	private boolean mkdir(String path, boolean local) throws RemoteException {
		// The local branch returns false if the path already exists, so callers treat "already
		// there" as failure. copyToRemote avoids this by checking isDirectory first.
		if  (local) {
			File path_d = new File(path);
			if (!path_d.exists()) {
				return path_d.mkdirs();
			}
			return false;
		} else {
			return remoteAccess.mkdir(path);
		}
	}
	public boolean mkdir(String path) throws RemoteException {
		return mkdir(path, this.local);
	}

	/**
	 * Execute mkdirs.
	 *
	 * @param path  Path.
	 * @return boolean  Operation result.
	 * @exception java.rmi.RemoteException  Remote object exception has occurred.
	 */
	public boolean mkdirs(String path) throws IOException, RemoteException {
		if  (local) {
				return SchdTools.mkdirs(path);
		} else {
			return remoteAccess.mkdirs(path);
		}
	}

	public String getCanonicalPath(String path) throws IOException {
		if (local) {
			return (new File(path)).getCanonicalPath();
		} else {
			return remoteAccess.getCanonicalPath(path);
		}
	}

	private boolean checkDirectory(String path, boolean local) throws RemoteException {
		boolean isDir;
		if  (local) {
			isDir = WebSecurityUtil.validateFilePath(path).isDirectory();
		} else {
			isDir = remoteAccess.isDirectory(path);
		}
		return isDir;
	}
	/**
	 * Execute isDirectory.
	 *
	 * @param path  Path.
	 * @return boolean  Operation result.
	 * @exception java.rmi.RemoteException  Remote object exception has occurred.
	 */
	public boolean isDirectory(String path) throws RemoteException {
		return checkDirectory(path, this.local);
	}

	/**
	 * Execute lastModified.
	 *
	 * @param path  Path.
	 * @return long  Operation result.
	 * @exception java.rmi.RemoteException  Remote object exception has occurred.
	 */
	public long lastModified(String path) throws RemoteException {
		if  (local) {
			return new File(path).lastModified();
		} else {
			return remoteAccess.lastModified(path);
		}
	}

	/**
	 * Execute length.
	 *
	 * @param path  Path.
	 * @return long  Operation result.
	 * @exception java.rmi.RemoteException  Remote object exception has occurred.
	 */
	public long length(String path) throws RemoteException {
		if (local) {
			return WebSecurityUtil.validateFilePath(path).length();
		} else {
			return remoteAccess.length(path);
		}
	}

	/**
	 * Execute getName.
	 *
	 * @param path  Path.
	 * @return String  Operation result.
	 * @exception java.rmi.RemoteException  Remote object exception has occurred.
	 */
	public String getName(String path) throws RemoteException {
		if (local) {
			return new File(path).getName();
		} else {
			return remoteAccess.getName(path);
		}
	}

	/**
	 * Execute getParent.
	 *
	 * @param path  Path.
	 * @return String  Operation result.
	 * @exception java.rmi.RemoteException  Remote object exception has occurred.
	 */
	public String getParent(String path) throws RemoteException {
		if (local) {
			return WebSecurityUtil.validateFilePath(path).getParent();
		} else {
			return remoteAccess.getParent(path);
		}
	}

	/**
	 * Execute getRemoteFileSeparator.
	 *
	 * @return String  Operation result.
	 * @exception java.rmi.RemoteException  Remote object exception has occurred.
	 */
	public String getRemoteFileSeparator() throws RemoteException {
		return this.separator;
	}
	/**
	 * Execute copy.
	 *
	 * @param src  Source file path.
	 * @param des  Destination file path.
	 * @exception java.io.IOException  IO exception has occurred.
	 */
	public void copy(String src, String des) throws RemoteException, IOException {
	    if (local) {
	   		SchdTools.copyFile(WebSecurityUtil.validateFilePath(src), WebSecurityUtil.validateFilePath(des));
	    } else {
	    	remoteAccess.copy(src, des);
	    }
	}

}
