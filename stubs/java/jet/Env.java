/*
 * Stand-in for the report engine's environment jet.Env, which is not in this tree: the report home
 * and its folders, as the server sets and reads them.
 */
package jet;

import java.io.File;

public class Env {
	/** the report home, ending with a separator */
	public static String homePath = home(System.getProperty("reporthome", System.getProperty("user.dir")));
	public static boolean alwaysShowDMRecord = false;
	private static String fontPath;

	static String home(String dir) {
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	public static String getReportHome() {
		return homePath;
	}

	/** sets the report home, which must be a folder */
	public static void checkRptHome(String home) {
		if (home == null || !new File(home).isDirectory())
			throw new IllegalArgumentException("Not a folder: " + home);
		homePath = home(home);
	}

	public static void setFontPath(String path) {
		fontPath = path;
	}

	/** the font folder set by the server, else the home's font folder */
	public static String getFontPath() {
		return fontPath != null ? fontPath : homePath + "font" + File.separator;
	}

	/** the type number of a file extension such as ".cls", 0 for one the engine does not know */
	public static int getFileType(String ext) {
		String[] types = {".cls", ".cat", ".rst", ".wls", ".lc", ".wst", ".rsd"};
		for (int i = 0; i < types.length; i++)
			if (types[i].equalsIgnoreCase(ext))
				return i + 1;
		return 0;
	}
}
