package jet.util;

/**
 * Settings a report sheet runs and exports with: high precision, and the export style group.
 */
public class RuntimeInfo implements java.io.Serializable
{
	/**
	 * Until set: no high precision, and no export style group (null).
	 */
	private boolean highPrecision = false;
	private String exportStyleGroup = null;

	public boolean isHighPrecision()
	{
		return highPrecision;
	}

	public void setHighPrecision(boolean highPrecision)
	{
		this.highPrecision = highPrecision;
	}

	public String getExportStyleGroup()
	{
		return exportStyleGroup;
	}

	public void setExportStyleGroup(String exportStyleGroup)
	{
		this.exportStyleGroup = exportStyleGroup;
	}
}
