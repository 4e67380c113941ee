package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.server.util.nls.PropertyMessageResourcesFactory;

/**
 * Show/hide entries for the objects in the rows (panels) of a section object or table.
 */
public class ComponentRowsShowHideMenu {

    public static int Create(MenuItem itemMenu, String appendParams, JetRptObject rptObj, JRObjectResult objResult, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory) {
        List list = new ArrayList();
        // A null row list yields no entries. Rows that are not JetRptObject are skipped, and their
        // children are flattened in row order.
        Vector rows = rptObj.getChildren();
        if (rows != null)
            for (Object row : rows)
                if (row instanceof JetRptObject)
                    list.addAll(ContainableShowHideMenu.Eligible(((JetRptObject) row).getChildren()));
        return ChildrenShowHideMenu.BuildMenuItems(itemMenu, appendParams, list, menuFactory, messageFactory);
    }
}
