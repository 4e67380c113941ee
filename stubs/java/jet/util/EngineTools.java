/*
 * Stand-in for the report engine's jet.util.EngineTools, which is not in this tree: helpers over a
 * loaded catalog and a report engine's queries.
 * Plain: the catalog stand-in holds no business views and its queries no parameters, so those
 * lists are empty; changed parameter values are handed back as given.
 */
package jet.util;

import java.util.List;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.universe.JetUUniverse;

public class EngineTools {

	/** The business views of the catalog. */
	public static List getBVs(JetUUniverse universe) {
		return new Vector();
	}

	/** The parameters of the data source's query. */
	public ParamDesc[] getQueryParams(String dataSource, String queryName) {
		return new ParamDesc[0];
	}

	/** The parameters with the values of a bursting region and recipient applied. */
	public Object ParamValueChanged(String region, String recipientId, ParamDesc[] params) {
		return params;
	}
}
