/*
 * Extends the default report-home lookup for several server instances under one user account. When
 * neither init parameters nor JNDI give a home, each web application gets its own directory, keyed
 * by its container temp directory. That directory is recorded in a .jreportrc file in the user's
 * home.
 */
package jet.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletContext;

import jet.server.util.ResourceLock;

class MultipleInstanceServerEnv extends DefaultServerEnv {
	private static final String RC_FILE_NAME = ".jreportrc";
	private static final String INSTANCE_DIR_PREFIX = ".jreport" + File.separator + "instance.";
	public MultipleInstanceServerEnv(Properties props) {
		super(props);
		if (rptHome == null && servCtx != null) {
			rptHome = rptHomeFromContext(servCtx);
		}
	}
	
	/**
	 * The key suffix is the hex form of the temp path's hashCode. For example, hashCode 255 gives
	 * key jreport.rpthome.ff and default home <user.home>/.jreport/instance.ff, while a negative
	 * hashCode such as -1 gives ffffffff.
	 */
	private String rptHomeFromContext(ServletContext servCtx) {
		File tempDir = (File) servCtx.getAttribute("javax.servlet.context.tempdir");
		if (tempDir == null) return null;
		String tmpDir = tempDir.getAbsolutePath();
		String serNo = Integer.toHexString(tmpDir.hashCode());
		String rptHomeKey = RPT_HOME + "." + serNo;
		String userHome = System.getProperty("user.home", ".");
		File rcFile = new File(userHome, RC_FILE_NAME);
		// The rc file is read and rewritten while a ResourceLock on its path is held. destory
		// releases the lock just before the method returns.
		ResourceLock rcFileLock = ResourceLock.newResourceLock(rcFile.getAbsolutePath());
		rcFileLock.lock();
		
		if (!rcFile.getParentFile().exists()) {
			rcFile.getParentFile().mkdirs();
		}
		MyProperties rcProps = new MyProperties();
		// The default is set before the file is loaded, so an entry already in the file for this
		// key replaces it and the same directory is returned across restarts. Read or write errors
		// are printed, and the resulting value is still returned.
		rcProps.setProperty(rptHomeKey, (new File(userHome, INSTANCE_DIR_PREFIX + serNo)).getAbsolutePath());
		if(rcFile.exists()) {
			FileInputStream inputStream = null;
			try {
			inputStream = new FileInputStream(rcFile);
			rcProps.load(inputStream);
			} catch (IOException e) {
			e.printStackTrace();
			} finally {
					if (inputStream != null) 
					try {
						inputStream.close();
					} catch (IOException e) {}
			}
		}
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(rcFile);
			rcProps.store(outputStream, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) 	{}
				}
		}
		rcFileLock.destory();
		return rcProps.getProperty(rptHomeKey);
	}
	
}
