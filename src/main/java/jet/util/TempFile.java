package jet.util;

import java.io.File;
import java.io.IOException;

/**
 * Makes files and folders of unused names in a folder: prefix, a running number, then the
 * extension.
 */
public class TempFile
{
	/**
	 * Shared by all instances and seeded from the clock in milliseconds.
	 */
	private static long counter = System.currentTimeMillis();

	private final String path;
	private final String prefix;
	private final String ext;
	private final boolean create;

	/**
	 * @param create whether the file or folder is made on disk once a free name is found
	 */
	public TempFile(String path, String prefix, String ext, boolean create)
	{
		this.path = path;
		this.prefix = prefix == null ? "" : prefix;
		this.ext = ext;
		this.create = create;
	}

	private synchronized File next(String suffix)
	{
		File dir = new File(path);
		File f;
		do {
			// Prefix "rpt", counter 1700 and suffix "tmp" give rpt1700.tmp; a suffix that starts
			// with a dot gets no second one. Names already on disk are skipped.
			f = new File(dir, prefix + (counter++) + (suffix == null || suffix.length() == 0 ? "" : (suffix.startsWith(".") ? suffix : "." + suffix)));
		} while (f.exists());
		return f;
	}

	public File createTempFileWithExt(String suffix) throws IOException
	{
		// An explicit suffix wins over the extension given to the constructor.
		File f = next(suffix == null ? ext : suffix);
		// createNewFile returns false when the name was taken after the exists check, which
		// becomes an IOException.
		if (create && !f.createNewFile())
			throw new IOException(f.getPath());
		return f;
	}

	public File createTempFolder() throws IOException
	{
		File f = next(null);
		if (create && !f.mkdirs())
			throw new IOException(f.getPath());
		return f;
	}
}
