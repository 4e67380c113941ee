/*
 * Builds the show/hide context-menu entries for the children of a selected report object and
 * returns how many entries were added. Create picks a helper by the object's type: sections and
 * new tables go to ComponentRowsShowHideMenu, charts get no entries, and other containables go to
 * ContainableShowHideMenu. The package-level methods are shared building blocks for listing
 * children: CanDoShowHideAction filters object types, BuildMenuItems appends one checkable item
 * per child, and GetDisplayName supplies each caption.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.component.service.util.NLSKit;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.ShowHideMenu;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.InvisibleSuppressed.TemplateHidden;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.exceptions.PropertyControlByOther;

import java.util.List;

import jet.controls.JetContainable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptArea;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabularCell;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class ChildrenShowHideMenu {

    public static int Create(MenuItem itemMenu, String appendParams, JetRptObject rptObj, JRObjectResult objResult, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory) {
        int amount = 0;
        // This branch is tested first, so sections and new tables take the rows menu even if they
        // also implement JetContainable.
        if (rptObj instanceof JetRptSectionObject || rptObj instanceof JetRptNewTable) {           // component's children
            amount = ComponentRowsShowHideMenu.Create(itemMenu, appendParams, rptObj, objResult, menuFactory, messageFactory);
        }
        else if (rptObj instanceof JetRptChartPlatform) {                                          // chart's children are not listed
            amount = 0;
        }
        else if (rptObj instanceof JetContainable) {                                               // containable's children
            amount = ContainableShowHideMenu.Create(itemMenu, appendParams, rptObj, objResult, menuFactory, messageFactory);
        }
        // Any other object type leaves the count at 0.
        return amount;
    }

    /**
     * Returns true only for containables, filter controls, parameter fields and ref parameter
     * fields. Legends, table cells, tabular cells, paragraphs, areas and objects of type 72 are
     * excluded even if they match the first test, and so are parameter fields that sit directly
     * inside a parameter form.
     */
    static boolean CanDoShowHideAction(DSTemplatible dsTemplatible) {
        boolean canDoAction = dsTemplatible instanceof JetContainable || dsTemplatible instanceof JetRptFilterControl
                || dsTemplatible instanceof JetRptParameterField || dsTemplatible instanceof JetRptRefParameterField;
        // Each exclusion overrides the positive test above, so the order of the two checks does
        // not change the result.
        if (dsTemplatible instanceof JetRptChartLegend)
            canDoAction = false;
        else if (dsTemplatible instanceof JetRptTableCell)                                  // all table cells
            canDoAction = false;
        else if (dsTemplatible instanceof JetRptTabularCell)                                // all tabular cells
            canDoAction = false;
        else if (dsTemplatible instanceof JetRptParagraph)                                  // paragraph
            canDoAction = false;
        else if (dsTemplatible instanceof JetRptArea)
            canDoAction = false;
        else if (dsTemplatible.getObjectType() == 72)
            canDoAction = false;
        // Checking canDoAction first means the cast only runs for the two parameter field types.
        if (canDoAction && (dsTemplatible instanceof JetRptParameterField || dsTemplatible instanceof JetRptRefParameterField)  // parameter items in viewer parameter form
            && ((JetRptField) dsTemplatible).getParent() instanceof JetRptParamForm) {
            canDoAction = false;
        }
        return canDoAction;
    }

    /**
     * Each element of children must be both a DSTemplatible and a JetRptObject, or a cast fails.
     * The returned count includes only the children that were appended, so it can be smaller than
     * children.size().
     */
    public static int BuildMenuItems(MenuItem itemMenu, String appendParams, List children, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory) {
        int itemsAmount = 0;
        for (int index = 0; index < children.size(); index++) {
            DSTemplatible docObject = (DSTemplatible) children.get(index);
            boolean isHidden = false;
            try {
                isHidden = TemplateHidden.Is(docObject);
            }
            catch (PropertyControlByOther exception) {               // skip objects whose visibility is controlled by something else
                // The skipped child gets no item and is not counted.
                continue;
            }
            String objDisplayName = GetDisplayName((JetRptObject) docObject);

            String objInstName = docObject.getInstName();
            // The action carries the current hidden flag, so the client can toggle the child from
            // its present state.
            String action = ShowHideMenu.BuildActionString(appendParams, isHidden, objInstName);
            boolean checked = !isHidden;
            // The raw display name is used as the item id, and its locale translation is used as
            // the label. The check state is passed as the string "true" or "false", and it is
            // "true" when the child is visible.
            menuFactory.AppendMenu(itemMenu, objDisplayName, NLSKit.transText4RptLocale(10, objDisplayName), action, "", 2, false,  checked ? "true" : "false");
            itemsAmount++;
        }
        return itemsAmount;
    }

    /**
     * Falls back to the instance name when the display name is null or empty, so a caption is
     * non-empty whenever the instance name is.
     */
    static String GetDisplayName(JetRptObject rptObject) {
        String displayName = rptObject.getDisplayName();
        if (displayName == null || displayName.equals(""))
            displayName = rptObject.getInstName();
        return displayName;
    }

}
