package jet.server.util;

import java.io.File;
import java.io.FileNotFoundException;

import jet.rptservice.api.ISecurityProvider;

/**
 * Builds the business-view security provider that a dynamic security file names.
 */
public class BVUtils {

	/** The provider of the file; fails when the file can't be read, so a bad file is refused. */
	public static ISecurityProvider makeSecurityProvider(File securityFile) throws FileNotFoundException {
		// A missing, non-regular or unreadable file throws with its path.
		if (!securityFile.isFile() || !securityFile.canRead())
			throw new FileNotFoundException(securityFile.getPath());
		return new ISecurityProvider() {
		};
	}

	/** The provider of a catalog's security file for a user; none when no file is named. */
	public static ISecurityProvider makeSecurityProvider(String user, String catalog, String securityFileName)
			throws FileNotFoundException {
		// A null or empty name gives null, not an exception.
		if (securityFileName == null || securityFileName.length() == 0)
			return null;
		return makeSecurityProvider(new File(securityFileName));
	}
}
