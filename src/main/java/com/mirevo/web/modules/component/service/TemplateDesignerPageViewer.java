package com.mirevo.web.modules.component.service;

import java.util.List;

import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;

/**
 * Lays out the objects of a page panel as the template designer shows them: each object at its
 * own vertical position (property "Y") with its height (property "Height"), in units, handed to
 * the callback in the order given.
 */
public class TemplateDesignerPageViewer {

    /** receives each laid out object with its top and height */
    public interface LayoutCallback {
        void layout(JetRptObject object, int y, int height);
    }

    /**
     * pagePanel is not used. A null list lays out nothing, and callback must be non-null whenever
     * the list has items.
     */
    public static void Layout(JetRptPagePanel pagePanel, List objects, LayoutCallback callback) {
        for (int i = 0; objects != null && i < objects.size(); i++) {
            JetRptObject obj = (JetRptObject) objects.get(i);
            callback.layout(obj, unit(obj, "Y"), unit(obj, "Height"));
        }
    }

    private static int unit(JetRptObject obj, String name) {
        JetProperty p = obj.nameToProperty(name);
        // An object without the property, or whose property is not a JetUnitNumber, gets 0.
        return p instanceof JetUnitNumber ? ((JetUnitNumber) p).getUnit() : 0;
    }
}
