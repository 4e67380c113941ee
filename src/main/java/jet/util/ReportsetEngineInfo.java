package jet.util;

import java.util.LinkedHashMap;

/**
 * The state of a running report set engine, item by item, as the engine fills it in for a dump.
 */
public class ReportsetEngineInfo extends LinkedHashMap {
	/**
	 * LinkedHashMap keeps the items in the order the engine put them.
	 */
	private static final long serialVersionUID = 1L;

	public ReportsetEngineInfo() {
	}
}
