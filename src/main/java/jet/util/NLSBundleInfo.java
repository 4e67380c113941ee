package jet.util;

/**
 * What a task knows of the NLS bundles of its report before it runs: whether there is none to
 * apply.
 */
public class NLSBundleInfo implements java.io.Serializable
{
	/**
	 * Set only in the constructor; nothing here changes it afterwards.
	 */
	private boolean isEmptyBundle;

	public NLSBundleInfo(boolean isEmptyBundle)
	{
		this.isEmptyBundle = isEmptyBundle;
	}

	public boolean getIsEmptyBundle()
	{
		return isEmptyBundle;
	}
}
