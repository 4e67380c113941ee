package jet.util;

/**
 * The runtime settings an engine starts a report sheet with.
 */
public class EngineRuntimeInfo extends RuntimeInfo
{
	/** @return settings of the defaults: normal precision, no export style group */
	public static RuntimeInfo createDefaultRuntimeInfo()
	{
		return new EngineRuntimeInfo();
	}
}
