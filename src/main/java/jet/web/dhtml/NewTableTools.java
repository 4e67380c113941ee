/*
 * Static helpers that find the table, cell and column enclosing a selected report object and
 * answer questions about that column. The lookups climb the getParent chain, and a column is found
 * from the enclosing cell's x index within the enclosing table. getSelectColumnType classifies the
 * column as "GC", "DC", "SC" or "CC", and isCanConvert and isCanAggregateOn decide from that code.
 * SQL type lookups get the universe and report from DHTMLService's ds and pass them to the
 * data-set logic.
 */
package jet.web.dhtml;

import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;

public class NewTableTools {

	/**
	 * Returns obj itself when it is already a table, the nearest table ancestor otherwise, or null
	 * when the parent chain ends first.
	 */
	public static JetRptNewTable getTableByChild(JetRptObject obj) {
		JetRptObject node = obj;
		while (node != null && !(node instanceof JetRptNewTable)) {
			node = (JetRptObject) node.getParent();
		}
		return (JetRptNewTable) node;
	}

	public static JetRptTableCell getTableCellByChild(JetRptObject obj) {
		JetRptObject node = obj;
		while (node != null && !(node instanceof JetRptTableCell)) {
			node = (JetRptObject) node.getParent();
		}
		return (JetRptTableCell) node;
	}
	
	/**
	 * Climbs at most layer parents: with layer 2 it checks obj, its parent and its grandparent,
	 * and with layer 0 it returns obj only when obj is itself a cell.
	 */
	public static JetRptTableCell getTableCellByChild(JetRptObject obj ,int layer) {
		JetRptObject node = obj;
		while (node != null && !(node instanceof JetRptTableCell) && layer > 0) {
			node = (JetRptObject) node.getParent();
			layer--;
		}
		if(node instanceof JetRptTableCell){
			return (JetRptTableCell) node;			
		} else {
			return null;
		}
	}

	/**
	 * preCol ends as the last group column, in vector order, whose index is below the cell's x,
	 * and nextCol as the first one at or past it. For example, group columns at 0 and 3 with equal
	 * bind levels and a cell at x=2 give false. The method returns true when either neighbour is
	 * missing or their levels differ.
	 */
	public static boolean isCanInsertGroup(JetRptNewTable table, JetRptTableCell cell) {
		int currentX = cell.getXIndex();
		boolean preCellIsGroup = true;
		Vector groupCols = table.getTableGroupColumns();
		JetRptTableGroupColumn preCol = null, nextCol = null;
		for (int i = 0; i < groupCols.size(); i++) {
			JetRptTableGroupColumn col = (JetRptTableGroupColumn) groupCols.get(i);
			int x = table.getColumnIndex(col);
			if (preCellIsGroup) {
				if (x < currentX) {
					preCol = col;
				} else {
					nextCol = col;
					break;
				}
			} else {
				if (x < currentX + 1) {
					preCol = col;
				} else {
					nextCol = col;
					break;
				}
			}

		}
		if (preCol == null || nextCol == null || preCol.getBindGroupLevel() != nextCol.getBindGroupLevel()) {
			return true;
		} else
			return false;

	}

	/**
	 * Requires obj to lie inside both a table cell and a table; otherwise one of the lookups
	 * returns null and the dereference throws.
	 */
	public static JetRptTableColumn getColumnByChild(JetRptObject obj) {
		JetRptTableCell cell = getTableCellByChild(obj);
		JetRptNewTable table = getTableByChild(obj);
		return table.getTableColumn(cell.getXIndex());
	}

	/**
	 * Classifies the column only by its class. Any column that is not a group, detail or summary
	 * column is reported as "CC".
	 */
	public static String getSelectColumnType(JetRptObject obj) {
		JetRptTableCell cell = getTableCellByChild(obj);
		JetRptNewTable table = getTableByChild(obj);
		JetRptTableColumn col = table.getTableColumn(cell.getXIndex());
		if (col instanceof JetRptTableGroupColumn) {
			return "GC";
		} else if (col instanceof JetRptTableDetailColumn) {
			return "DC";
		} else if (col instanceof JetRptTableSummaryColumn) {
			return "SC";
		} else {
			return "CC";
		}
	}

	/**
	 * Gets the universe and report from the folder, user and datasource, and the data set from the
	 * column itself. It then asks the data-set logic for the SQL type of the column's bound data
	 * name.
	 */
	public static int getColumnSqlType(String serverName, String folderName, String userName, String datasource,
			boolean isRealManDimension, JetRptTableColumn col, JetRptNewTable table) throws JRScheduleException {
		JetUUniverse universe = DHTMLService.getInstance().ds.getUniverse(folderName, userName, datasource);
		JetRptReport report = DHTMLService.getInstance().ds.getReport(folderName, userName, datasource);
		DataSet dataSet = ReportTools.getDataSet(col);
		return ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, report, dataSet, col.getBindDataName(),
				isRealManDimension);
	}

	public static boolean isCanConvert(String serverName, String folderName, String userName, String datasource,
			boolean isRealManDimension, JetRptObject obj) throws JRScheduleException {
		// Only group and detail columns can be converted. Detail columns are accepted only when
		// their SQL type is not listed in SQL_BINARY_TYPES.
		String type = getSelectColumnType(obj);
		if (!type.equals("GC") && !type.equals("DC"))
			return false;
		if ("DC".equals(type)) {
			int sqlType = getColumnSqlType(serverName, folderName, userName, datasource, isRealManDimension,
					NewTableTools.getColumnByChild(obj), NewTableTools.getTableByChild(obj));
			if (DHTMLUtil.indexOf(DHTMLConstant.SQL_BINARY_TYPES, sqlType) == -1)
				return true;
			else
				return false;
		}
		return true;
	}

	public static boolean isCanAggregateOn(JetRptObject obj) {
		String type = getSelectColumnType(obj);
		// Only detail columns allow aggregation.
		if (type.equals("DC")) {
			return true;
		}
		return false;
	}

	public static String getSelectColumnBLName(JetRptObject obj) {
		return getSelectColumn(obj).getBindDataName();
	}

	public static JetRptTableColumn getSelectColumn(JetRptObject obj) {
		JetRptTableCell cell = getTableCellByChild(obj);
		JetRptNewTable table = getTableByChild(obj);
		return table.getTableColumn(cell.getXIndex());
	}

	public static String getSelectColumnDisplayName(JetRptObject obj) {
		return getSelectColumn(obj).getDisplayName();
	}

	/**
	 * Get the field sql type
	 */
	static int getSelectColumnSqlType(String serverName, String folderName, String userName, JetRptObject obj)
			throws JRScheduleException {
		// The data set is taken from the table rather than the column, and the lookup name comes
		// from the table's instance name.
		JetRptTableCell cell = getTableCellByChild(obj);
		JetRptNewTable table = getTableByChild(obj);
		JetRptTableColumn col = table.getTableColumn(cell.getXIndex());

		DataSet ds = ReportTools.getDataSet(table);
		JetUUniverse universe = DHTMLService.getInstance().ds.getUniverse(serverName, folderName, userName);
		JetRptReport report = DHTMLService.getInstance().ds.getReport(serverName, folderName, userName);

		BLNode blNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, report, ds, col.getBindDataName());
		String rcName = DHTMLService.getInstance().ds.getRCNameForComp(serverName, folderName, table.getInstName(), userName);
		return DHTMLService.getInstance().ds.getDataSqlType(serverName, folderName, rcName,
				2, blNode, userName);
	}
}
