/*
 * Adds a show-columns submenu for a table result, with one check item per column that has display
 * information. Each caption joins the display names bound to that column, and each action calls a
 * client-side hidenTableColumn with the toggled visibility. The public Create acts only on
 * DSTableObject results. The private overload then fetches per-column display info from the DHTML
 * service, loads NLS maps into the service before the loop that calls getMetaNLSString, and calls
 * clearThreadLocal afterwards. It returns 1 once the submenu is built and 0 otherwise.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.columns;

import com.mirevo.util.JDLog;
import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.universe.businesslogic.BLNode;
import jet.util.IntVector;
import jet.web.dhtml.DHTMLService;

public class TableColumnsShowHideMenu {

    public static int Create(MenuItem itemMenu, String appendParams, JetRptObject rptObject, JRObjectResult objResult, MenuFactory menuFactory, PropertyMessageResourcesFactory pmf,
                             String whereToGetTableColumnsDisplayName, String reportSheet, DHTMLService dhtmlService,
                             String componentKind, String reportName) {
        int amount = 0;
        if (objResult instanceof DSTableObject) {
            // Whenever the result is a DSTableObject, the report object is expected to be a
            // JetRptNewTable, or this cast throws.
            JetRptNewTable rptTable = (JetRptNewTable) rptObject;
            amount = Create(itemMenu, appendParams, rptTable, objResult, menuFactory, pmf, whereToGetTableColumnsDisplayName,
                    reportSheet, dhtmlService, componentKind, reportName);
        }
        return amount;
    }

    private static int Create(MenuItem itemMenu, String appendParams, JetRptNewTable rptTable, JRObjectResult objResult, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory,
                              String whereToGetTableColumnsDisplayName, String reportSheet, DHTMLService dhtmlService,
                              String componentKind, String reportName
    ) {
        int amount = 0;                                                          // items amount
        int columnCount = rptTable.getColumNum();
        // With no columns, nothing is appended, not even the submenu root.
        if (columnCount == 0)
            return amount;
        // Every column item below is appended under this root. Its label is looked up in the
        // message factory.
        MenuItem rootMenu = menuFactory.AppendMenu(itemMenu, "showColumn", messageFactory.getMessage("31012696"), "", "", 0);
        IntVector showColumns = rptTable.getShowColumns();
        Hashtable infomationInComponent;
        try {
            // The returned table is keyed by column index and holds a Vector of DisplayName
            // entries for each column.
            infomationInComponent = dhtmlService.ds.getTableDisplayNameInfomationInComponent(whereToGetTableColumnsDisplayName, reportSheet, rptTable.getInstName(), appendParams);
        }
        catch (JRScheduleException ex) {
            // On failure the error is logged only when level-2 error logging is enabled. This
            // return comes before the NLS maps are set, so there is nothing to clear.
            if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            }
            return 0;
        }
        // Both maps are set before the loop so that getMetaNLSString can use them for every
        // column.
        dhtmlService.setINLSMap(dhtmlService.getINLSMap(reportName, whereToGetTableColumnsDisplayName));
        dhtmlService.setDyBVDisNames(dhtmlService.getDynamicBVElementDisplayName(reportName, whereToGetTableColumnsDisplayName));
        for (int colIndex = 0; colIndex < columnCount; colIndex++) {
            Vector colVec = (Vector) infomationInComponent.get(colIndex);
            // Columns with no display information get no menu item, but the loop still goes on to
            // the next index.
            if (colVec == null || colVec.size() == 0) {
                continue;
            }
            String tableColumnsMenuCaption = "";
            String tableColInfoNLS = "";
            // The captions and NLS texts are joined with commas in the same order. For example,
            // display names A and B give the caption "A,B" and the NLS text "nlsA,nlsB".
            for (int ele = 0; ele < colVec.size(); ele++) {
                DisplayName displayInfo = (DisplayName) colVec.get(ele);
                tableColumnsMenuCaption = tableColumnsMenuCaption + displayInfo.getDisplayName();
                BLNode node = displayInfo.getNode();
                String nls = dhtmlService.getMetaNLSString(displayInfo.getDisplayName());
                // The NLS text from the plain display name is replaced by the bound node's text
                // for its datasource, but only when the node exists and that lookup is non-null.
                if (node != null) {
                    String nodeNls = dhtmlService.getMetaNLSString(node, displayInfo.getQueryInfo().getDatasourceName());
                    if (nodeNls != null) {
                        nls = nodeNls;
                    }
                }
                tableColInfoNLS += nls;
                if (ele < colVec.size() - 1) {
                    tableColumnsMenuCaption += ",";
                    tableColInfoNLS += ",";
                }
            }
            String caption = tableColumnsMenuCaption;
            // The third argument is the negation of the current visibility. For example, if column
            // 2 of table T with kind K is shown, the action is hidenTableColumn("T","K","false",2,
            // 1); and the check state is "true".
            String action = "hidenTableColumn(\"" + rptTable.getInstName() + "\",\"" + componentKind + "\",\"" + !showColumns.contains(colIndex) + "\"," + colIndex + ", 1);";
            String checked = showColumns.contains(colIndex) ? "true" : "false";
            menuFactory.AppendMenu(rootMenu, caption, tableColInfoNLS, action, "", 2, false, checked);
        }
        dhtmlService.clearThreadLocal();
        // The result is 1 even when every column was skipped for lacking display information.
        amount = 1;
        return amount;
    }

}
