package com.mirevo.resstore.loader;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

public class ReportIDImpl implements ReportID {
	private final File file;
	private final String styleGroup;
	private final Locale locale;

	public ReportIDImpl(File file, String styleGroup, Locale locale) {
		this.file = file;
		this.styleGroup = styleGroup;
		this.locale = locale;
	}

	public File getFile() {
		return file;
	}

	public String getStyleGroup() {
		return styleGroup;
	}

	public Locale getLocale() {
		return locale;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ReportIDImpl))
			return false;
		ReportIDImpl id = (ReportIDImpl) o;
		// All three must match. Style group and locale may be null; the file must not be.
		return file.equals(id.file) && Objects.equals(styleGroup, id.styleGroup) && Objects.equals(locale, id.locale);
	}

	public int hashCode() {
		// Uses the same three fields as equals, so equal keys hash alike.
		return Objects.hash(file, styleGroup, locale);
	}

	public String toString() {
		return file + "(" + styleGroup + "," + locale + ")";
	}
}
