package jet.cs;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files of a folder with the given extension (without the dot), ignoring case.
 */
public class DirFilter implements FilenameFilter {
	private final String ext;

	public DirFilter(String ext) {
		// The extension is lower-cased once here, so "rst" accepts "A.RST".
		this.ext = "." + ext.toLowerCase();
	}

	public boolean accept(File dir, String name) {
		// A folder named like "x.rst" is not accepted.
		return name.toLowerCase().endsWith(ext) && !new File(dir, name).isDirectory();
	}
}
