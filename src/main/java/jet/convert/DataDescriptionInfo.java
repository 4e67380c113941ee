/*
 * Declares what a data-source description exposes: its connection and queried node, a query type
 * code, columns, formulas, summaries, parameters, joins, filters, grouping and table layout, plus
 * re-running the query with new parameter values and releasing memory.
 */
package jet.convert;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public interface DataDescriptionInfo
{
	/**
	 * Codes returned by getQueryType.
	 */
	public final static int JDBC = 0, UDS = 1, HDS = 2, FILEQUERY = 3, PROCEDURE = 4;

	public NodeInfo getConnection();
	public int getQueryType();
	public NodeInfo getQueriable();
	public Vector getFormulaes();
	public Vector getSummaries();

	public Vector getParameters();

	public Vector getColumns() throws Exception;
	public String[][] getJoins();
	public String[][] getFilters();
	public Vector getGroupBy();
	public QueryTablesInfo getQueryTablesInfo();

	public ResultSet reFecthRst(String[][] parameters, String[] parameterNames) throws SQLException;

	public void clearMem();
}
