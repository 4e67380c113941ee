package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children.ChildrenShowHideMenu;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.columns.TableColumnsShowHideMenu;

import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.web.dhtml.DHTMLService;

/**
 * Builds the show/hide part of a result object's context menu: an entry per child object and the
 * column submenu of a table.
 */
public class ShowHideMenu {

    /**
     * Returns how many items were added: the children's entries plus the table column submenu.
     */
    public static int Create(MenuItem itemMenu, String appendParams, JetRptObject rptObj, JRObjectResult objResult, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory,
                             String rptSet, String rptSheet, DHTMLService service, String compName, String session) {
        // The children's entries come first, then the table column submenu; the returned count is
        // the sum of both.
        int amount = ChildrenShowHideMenu.Create(itemMenu, appendParams, rptObj, objResult, menuFactory, messageFactory);
        amount += TableColumnsShowHideMenu.Create(itemMenu, appendParams, rptObj, objResult, menuFactory, messageFactory,
                rptSet, rptSheet, service, compName, session);
        return amount;
    }

    /**
     * The script that sets the object's Invisible property to the opposite of its current state.
     */
    public static String BuildActionString(String appendParams, boolean isHidden, String objInstName) {
        // Only a non-null value is quoted; null is written bare, so the script receives null.
        if (appendParams != null)
            appendParams = "\"" + appendParams + "\"";
        // !isHidden is sent as the new Invisible value. For example, a hidden object gets "false"
        // and so is shown.
        return "changeCompProperty(" + appendParams + ", \"Invisible\", \"" + !isHidden + "\", \"false\", [[\"inst_name\",\"" + objInstName + "\"]]);";
    }
}
