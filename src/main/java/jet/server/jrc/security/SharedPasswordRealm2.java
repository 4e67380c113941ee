/*
 * Models a realm whose directory is built from its name under the server realms path or a given
 * base directory. It saves and loads its name, directory and scheme as properties through
 * UserDataToolkit and EncodeExProperties. Its save, load and property methods are synchronized on
 * the instance.
 */
package jet.server.jrc.security;

import java.io.File;
import java.io.IOException;

import jet.cs.EncodeExProperties;
import jet.server.ServerEnv;
import jet.server.api.exception.BadRealmException;
import jet.server.log.ServiceLogger;

public class SharedPasswordRealm2 extends Realm {

	public SharedPasswordRealm2(String name) {
		super(name);
		// A blank name returns before realmDir is set; a null name throws NullPointerException at
		// trim.
		if (name.trim().length() == 0) {
			return;
		}
		// Plain string concatenation, so realmsPath must end with a separator for the name to form
		// a subdirectory.
		String realPath = ServerEnv.realmsPath + name;
		realmDir = new File(realPath + File.separator);
	}
	
	public SharedPasswordRealm2(String dir, String name) {
		super(name);
		if (name.trim().length() == 0) {
			return;
		}
		// With dir "/data/realms/" and name "r1" this gives "/data/realms/r1/"; without the
		// trailing separator, the name is glued onto the last directory.
		String realPath = dir + name;
		realmDir = new File(realPath + File.separator);
	}
	
	/**
	 * A failed save is logged and its stack trace printed, but nothing is thrown to the caller.
	 */
	public synchronized void save() {
		try {
			UserDataToolkit.saveRealmProperties(getProperties(), name);
		} catch (Exception e) {
			ServiceLogger.logError(3630072, name, 3);
			e.printStackTrace();
		}
	}
	public synchronized void oldSave(String dirName) {
		try {
			UserDataToolkit.saveOldRealmProperties(getProperties(), dirName, name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
	/**
	 * Always builds the path from ServerEnv.realmsPath, even for a realm built with another base
	 * directory, and creates that directory as a side effect if it is missing.
	 */
	public synchronized EncodeExProperties getProperties() throws IOException, BadRealmException {
		EncodeExProperties props = new EncodeExProperties();
		String realPath = ServerEnv.realmsPath + name;
		File realmDirFile = new File(realPath + File.separator);
		if (!realmDirFile.exists()) {
			realmDirFile.mkdirs();
		}		
		props.setProperty("name", name);
		// The stored directory ends with a separator followed by one space.
		props.setProperty("dir", realPath + File.separator + " ");
		props.setProperty("scheme", scheme);
		return props;
	}
	/**
	 * Name and realmDir are replaced from the file, with an empty name as default; an IOException
	 * ends the load silently.
	 */
	public synchronized void load(String absolutePath) {
		try {
			EncodeExProperties props = new EncodeExProperties();
			File propertiesFile = new File(absolutePath);
			props.load(propertiesFile);
			name = props.getProperty("name", "");

			String realPath = ServerEnv.realmsPath + name;
			realmDir = new File(realPath + File.separator);
			// If the realm directory does not exist, the name and realmDir have already changed
			// but the scheme keeps its previous value.
			if (!realmDir.exists()) {
				return;
			}
			// A file without a scheme entry sets the scheme to 0.
			scheme = props.getProperty("scheme", 0);
		} catch (IOException e) {
			return;
		}
	}
	
	
}
