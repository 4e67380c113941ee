/*
 * Holds the localisation data for one locale: an array of maps plus an encoding, a resource path,
 * a version number and three enable flags. NLSStorage keys stored contents by getLocale, which
 * only the one-argument constructor sets, so a no-argument instance has a null locale.
 */
package jet.server.jrc.resource.nls;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public class NLSContent implements Serializable
{

	private Locale locale;

	/**
	 * The array is stored and returned by reference without copying, so callers share it and its
	 * maps.
	 */
	private java.util.Map[] content; // [0] - for Label,[1] - for Column,[2] -
										// fot prompt, [3] - for
										// TOC,[4]-for Font, [5]-Metadata

	private String encoding;

	private String resourcePath;

	private int versionNumber;

	/**
	 * All three enable flags start true.
	 */
	private boolean isEnableLabel = true;

	private boolean isEnableFormat = true;

	private boolean isEnableFont = true;

	public NLSContent()
	{
	}

	public NLSContent(Locale locale)
	{
		this.locale = locale;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public java.util.Map[] getContent()
	{
		return content;
	}

	public void setContent(java.util.Map[] content)
	{
		this.content = content;
	}

	public String getEncoding()
	{
		return this.encoding;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	public int getVersionNumber()
	{
		return versionNumber;
	}

	public void setVersionNumber(int versionNumber)
	{
		this.versionNumber = versionNumber;
	}

	public String getResourcePath()
	{
		return this.resourcePath;
	}

	public void setResourcePath(String resourcePath)
	{
		this.resourcePath = resourcePath;
	}

	/**
	 * Alias of getResourcePath; both report-path accessors read and write the same resourcePath
	 * field.
	 */
	public String getReportPath()
	{
		return this.resourcePath;
	}

	public void setReportPath(String resourcePath)
	{
		this.resourcePath = resourcePath;
	}

	public boolean isEnableLabel()
	{
		return isEnableLabel;
	}

	public void setEnableLabel(boolean isEnableLabel)
	{
		this.isEnableLabel = isEnableLabel;
	}

	public boolean isEnableFont()
	{
		return isEnableFont;
	}

	public void setEnableFont(boolean isEnableFont)
	{
		this.isEnableFont = isEnableFont;
	}

	public boolean isEnableFormat()
	{
		return isEnableFormat;
	}

	public void setEnableFormat(boolean isEnableFormat)
	{
		this.isEnableFormat = isEnableFormat;
	}
}
