/*
 * Stand-in for the report engine's jet.util.EngineTools, which is not in this tree: helpers over a
 * loaded catalog and a report engine's queries.
 * Plain: the catalog stand-in holds no business views and its queries no parameters, so those
 * lists are empty; changed parameter values are handed back as given; the modify date is the one
 * of the engine's report file (none when it is given none). Aggregates by SQL type: numbers take every aggregate
 * function the tree names, other types the counting and extreme ones.
 */
package jet.util;

import java.sql.Types;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.universe.JetUUniverse;

public class EngineTools {
	private final Date modifyDate;

	public EngineTools() {
		this(null);
	}

	/** The tools of an engine whose report file was last changed at modifyDate. */
	public EngineTools(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	/** The business views of the catalog. */
	public static List getBVs(JetUUniverse universe) {
		return new Vector();
	}

	/** Puts the names of the aggregate functions allowed for the SQL type into aggregations. */
	public static void getSupportAggreationsByType(int sqlType, Vector aggregations) {
		aggregations.add("Count");
		aggregations.add("DistinctCount");
		aggregations.add("Maximum");
		aggregations.add("Minimum");
		switch (sqlType) {
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL:
		case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
			aggregations.add("Sum");
			aggregations.add("Average");
			aggregations.add("StdDev");
			aggregations.add("Variance");
			aggregations.add("PopulationStdDev");
			aggregations.add("PopulationVariance");
		}
	}

	/** The modification date of the engine's report. */
	public Date getModifyDate() {
		return modifyDate;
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
