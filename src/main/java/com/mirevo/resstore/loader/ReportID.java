package com.mirevo.resstore.loader;

import java.io.File;
import java.util.Locale;

/**
 * The key of a cached report: its file, style group and locale.
 */
public interface ReportID {
	public File getFile();

	/**
	 * The same file with another style group or locale is a separate cache key.
	 */
	public String getStyleGroup();

	public Locale getLocale();
}
