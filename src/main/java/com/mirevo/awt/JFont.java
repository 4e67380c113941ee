package com.mirevo.awt;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 * A report font shown with another (mapped) font: its name is the report's, getMapFontName() the
 * font it is drawn and exported with.
 */
public class JFont extends Font {
	private static final long serialVersionUID = 1L;

	private final String mapFontName;

	// not serialized, so the form stays as it was; a deserialized font gives the mapped name
	private final transient String reportName;

	public JFont(String name, String mapFontName, int style, int size) {
		// The Java font is built from the mapped name, so drawing uses it. With no mapped name,
		// both names are the report name.
		super(mapFontName == null ? name : mapFontName, style, size);
		this.mapFontName = mapFontName == null ? name : mapFontName;
		// With no report name, the font's own name stands in.
		this.reportName = name == null ? super.getName() : name;
	}

	@Override
	public String getName() {
		return reportName == null ? super.getName() : reportName;
	}

	public String getMapFontName() {
		return mapFontName;
	}

	public FontMetrics getFontMetrics() {
		return Toolkit.getDefaultToolkit().getFontMetrics(this);
	}
}
