package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.server.util.nls.PropertyMessageResourcesFactory;

/**
 * Show/hide entries for the direct children of a containable object.
 */
public class ContainableShowHideMenu {

    public static int Create(MenuItem itemMenu, String appendParams, JetRptObject rptObj, JRObjectResult objResult, MenuFactory menuFactory, PropertyMessageResourcesFactory messageFactory) {
        // rptObj must be a JetContainable; any other object fails the cast with a
        // ClassCastException.
        return ChildrenShowHideMenu.BuildMenuItems(itemMenu, appendParams, Eligible(((JetContainable) rptObj).getChildren()), menuFactory, messageFactory);
    }

    /** The children that may get a show/hide entry, in their order. */
    static List Eligible(Vector children) {
        List list = new ArrayList();
        // A null children vector gives an empty list. Children that are not DSTemplatible never
        // get an entry.
        if (children != null)
            for (Object child : children)
                if (child instanceof DSTemplatible && ChildrenShowHideMenu.CanDoShowHideAction((DSTemplatible) child))
                    list.add(child);
        return list;
    }
}
