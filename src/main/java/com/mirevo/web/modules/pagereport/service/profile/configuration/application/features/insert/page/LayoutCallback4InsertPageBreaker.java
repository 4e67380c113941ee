package com.mirevo.web.modules.pagereport.service.profile.configuration.application.features.insert.page;

import java.util.List;

import com.mirevo.web.modules.component.service.TemplateDesignerPageViewer;

import jet.report.JetRptObject;

/**
 * Splits the objects of a page at the position of a page break to insert: the names of those
 * that start above it go to the first list, the others to the second.
 */
public class LayoutCallback4InsertPageBreaker implements TemplateDesignerPageViewer.LayoutCallback {

    private List above;
    private List below;
    private int breakY;

    public LayoutCallback4InsertPageBreaker(List above, List below, int breakY) {
        this.above = above;
        this.below = below;
        this.breakY = breakY;
    }

    public void layout(JetRptObject object, int y, int height) {
        // The comparison is strict: an object starting exactly at breakY goes below. For example,
        // with breakY 300, y 300 is below and y 299 is above.
        if (y < breakY)
            above.add(object.getInstName());
        else
            below.add(object.getInstName());
    }
}
