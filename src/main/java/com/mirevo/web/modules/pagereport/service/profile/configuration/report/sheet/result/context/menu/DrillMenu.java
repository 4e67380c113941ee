package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu;

import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.ShortCutMenu;
import jet.web.dhtml.controls.DHTMLMenuFactory;

/**
 * Builds the drill part of a result object's context menu.
 */
public class DrillMenu {

    /**
     * Returns how many items were added: one per drill variant that is on, under the item ids the
     * caller gives for drill, drill link, drill hierarchy and the other drill variants.
     */
    public static int Create(ShortCutMenu fmi, String subReportKey, JetRptObject rptObj, JRObjectResult objResult, DHTMLMenuFactory menuFactory,
                             PropertyMessageResourcesFactory messageFactory, String session, String rptSheet, DHTMLService service,
                             boolean showDrill, boolean drillLink, boolean drillHierarchy, boolean showDrillRD, boolean onlyDrill,
                             int drillId, int drillLinkId, int drillHierarchyId, int drillRDId, String imagePath, String rptSetID) throws JRScheduleException {
        // With drill off, no item is added and the count is 0, whatever the other flags say.
        if (!showDrill)
            return 0;
        // A null object or subreport key is written into the script as an empty string.
        String instName = rptObj == null ? "" : rptObj.getInstName();
        String key = subReportKey == null ? "" : subReportKey;
        int amount = 0;
        // The plain drill item is always on once showDrill holds. For example, drillLink alone on
        // gives 2 items.
        boolean[] on = { true, drillLink, drillHierarchy, showDrillRD };
        int[] ids = { drillId, drillLinkId, drillHierarchyId, drillRDId };
        for (int i = 0; i < ids.length; i++) {
            if (on[i]) {
                fmi.addMenuItem(ids[i], instName, "drill(\"" + ids[i] + "\",\"" + instName + "\",\"" + key + "\");", imagePath, ShortCutMenu.TYPE_NORMAL);
                amount++;
            }
        }
        return amount;
    }
}
