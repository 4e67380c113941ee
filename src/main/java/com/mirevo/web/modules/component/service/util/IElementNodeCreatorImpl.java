package com.mirevo.web.modules.component.service.util;

import com.mirevo.util.inspectortree.IElementNodeCreator;
import com.mirevo.util.inspectortree.IElementTreeNode;
import com.mirevo.web.beans.ResourceTypes;

import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptTable;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 * Makes the inspector tree nodes of a report set bound to a catalog: the node's type is the
 * element's resource type, its name the instance name, its display name the element's own (or
 * the instance name); a database field carries its business view column as attribute "column".
 */
public class IElementNodeCreatorImpl implements IElementNodeCreator {

    private JetUUniverse catalog;

    public IElementNodeCreatorImpl(JetUUniverse catalog) {
        this.catalog = catalog;
    }

    public IElementTreeNode createNode(Object element) {
        // Every element passed in must be a JetRptObject; anything else fails here with a
        // ClassCastException.
        JetRptObject obj = (JetRptObject) element;
        String dispName = obj.getDisplayName();
        // An element whose display name is null or empty shows its instance name instead.
        if (dispName == null || dispName.length() == 0)
            dispName = obj.getInstName();
        IElementTreeNodeImpl node = new IElementTreeNodeImpl(typeOf(obj), obj.getInstName(), dispName);
        // Only a database field bound to a business view column gets the "column" attribute; every
        // other node keeps an empty attribute set.
        if (obj instanceof JetRptDBField && ((JetRptDBField) obj).blColumnName.get() != null)
            node.getAttrs().setProperty("column", ((JetRptDBField) obj).blColumnName.get());
        return node;
    }

    /**
     * The first matching check wins, so an object that is an instance of several of these classes
     * takes the type checked earliest. Anything not listed is a plain component.
     */
    private static int typeOf(JetRptObject obj) {
        if (obj instanceof JetRptReportSet)
            return ResourceTypes.RPTSET.intType();
        if (obj instanceof JetRptReport)
            return ResourceTypes.REPORT.intType();
        if (obj instanceof JetRptChartPlatform)
            return ResourceTypes.CHART.intType();
        if (obj instanceof JetRptCTCrossTab)
            return ResourceTypes.CROSSTAB.intType();
        // Both the new and the old table classes map to the same resource type.
        if (obj instanceof JetRptNewTable || obj instanceof JetRptTable)
            return ResourceTypes.TABLE.intType();
        if (obj instanceof JetRptPicture)
            return ResourceTypes.IMAGE.intType();
        return ResourceTypes.COMPONENT.intType();
    }
}
