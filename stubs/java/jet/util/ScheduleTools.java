/*
 * Stand-in for the report engine's helper jet.util.ScheduleTools, which is not in this tree: it
 * sets up the raw-data queries of a report set from its data sets (dynamic connection and query
 * info, where clauses, data mappings of formulas), all on the engine's own objects.
 * Plain: data sets are looked up where the report set and containers hold them; the query setup
 * keeps nothing (the engine's query stand-ins have no place for it).
 */
package jet.util;

import java.sql.SQLException;
import java.util.HashMap;

import jet.ireport.IDataContainer;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.pub.KeyDataSourceQuery;

public class ScheduleTools {
	/** The query data set a data container is bound to, null when it is bound to none. */
	public static JetRptDataSet getRawQueryDataSet(IDataContainer dc) {
		DataSet ds = dc == null ? null : dc.getBindedDataSet();
		return ds instanceof JetRptDataSet ? (JetRptDataSet) ds : null;
	}

	/** The query data set of the given name in the report set. */
	public static JetRptDataSet getRawQueryDataSet(String name, JetRptReportSet reportSet) {
		DataSet ds = reportSet == null ? null : reportSet.getDataSet(name);
		return ds instanceof JetRptDataSet ? (JetRptDataSet) ds : null;
	}

	/** The field mapping (index 0) and parameter mapping (index 1) of a query: none here. */
	public static HashMap[] getDataMapping(Object nlsParam, Object universe, Object queryInfo) {
		return new HashMap[] { new HashMap(), new HashMap() };
	}

	public static void setDataMapping(Object formula, Object nlsParam, Object universe, Object queryInfo) {
	}

	/** The query info provider of a data driver; there are no data drivers here. */
	public static IRuntimeQueryInfoProvider getRuntimeQueryInfoForDataDriver(Object dataDriver, Object dataSet,
			Object universe, Object engineEnv) {
		return null;
	}

	public static boolean isValid(IDynamicQueryInfo info) {
		return info != null;
	}

	public static void prepareDynamicQueryInfo(Object query, Object universe, String dataSourceName, String queryName,
			String[] mappingNames, IDynamicQueryInfo info) throws SQLException {
	}

	public static void prepareDynamicConnectionInfo(Object query, Object universe, String dataSourceName,
			String queryName, IRuntimeQueryInfoProvider provider) {
	}

	public static void prepareWhereString(Object query, String where, String aclWhere) {
	}

	public static void prepareDataDescripionForConstFml(Object query, Object formulas) {
	}

	public static KeyDataSourceQuery getAvailableKeyDataSourceQuery(Object queryInfo, Object universe) {
		return null;
	}
}
