package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.modules.component.service.WebReport;

/**
 * Brings a web report's object tree in line with its engine report after the engine inserted,
 * removed or changed a component: the tree and its name map are rebuilt from the current report,
 * so the object, its parent and its children are found by name as the engine now has them (a
 * removed object no longer is).
 */
public class ReportSynTool {

    /**
     * Each call rebuilds the whole tree, whatever object changed, so its cost follows the size of
     * the report rather than the size of the change.
     */
    public static void synInsertReportObject(WebReport wr, String parentName, String name) {
        wr.syncWebRptSet();
    }

    public static void synRemoveReportObject(WebReport wr, String parentName, String name) {
        wr.syncWebRptSet();
    }

    public static void synEditReportObject(WebReport wr, String name) {
        wr.syncWebRptSet();
    }
}
