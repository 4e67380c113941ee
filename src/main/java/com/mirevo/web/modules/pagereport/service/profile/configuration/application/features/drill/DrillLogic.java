package com.mirevo.web.modules.pagereport.service.profile.configuration.application.features.drill;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import com.mirevo.web.modules.pagereport.service.object.layout.ChartAreaResultObject;

import jet.datastream.JRObjectResult;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.rptservice.api.design.DrillPathInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.web.dhtml.DHTMLService;

/**
 * The columns a clicked report object can be drilled to, each as {column name, display name}:
 * down, the business view columns the design service offers below its data component; up, the
 * outer groups of the component's drill path.
 */
public class DrillLogic {

    public static Vector getDrillUpDownColumns(DHTMLService service, String rptSetId, String rptName, JRObjectResult obj,
            String subReportKey, boolean drillUp, String sessionId) throws JRScheduleException {
        JetRptObject template = (JetRptObject) obj.getTemplate();
        // For a chart area, the lookup is made for the parent of its template rather than the
        // area's own template.
        if (obj instanceof ChartAreaResultObject)
            template = (JetRptObject) template.getParent();
        return getDrillUpDownColumns(service, rptSetId, rptName, template, subReportKey, drillUp, sessionId);
    }

    public static Vector getDrillUpDownColumns(DHTMLService service, String rptSetId, String rptName, JetRptObject obj,
            String subReportKey, boolean drillUp, String sessionId) throws JRScheduleException {
        Vector columns = new Vector();
        // The drill path and the available columns are kept per data component, so an object
        // nested inside one is looked up through that component.
        JetRptObject component = getDataComponent(obj);
        if (drillUp) {
            DrillPathInfo path = service.ds.getDrillPathInfo(rptSetId, rptName, subReportKey, component.getInstName());
            // With no drill path, groups stays null and the loop below adds nothing, giving an
            // empty result.
            String[] groups = path == null ? null : path.getGroupNames();
            String[] displays = path == null ? null : path.getDisplayNames();
            // The last group is never offered. For example, groups {A, B, C} give A and B. A
            // display name missing or beyond the array falls back to the group name.
            for (int i = 0; groups != null && i < groups.length - 1; i++)
                columns.add(new String[] { groups[i], displays != null && i < displays.length ? displays[i] : groups[i] });
        } else {
            Hashtable dims = service.ds.getAvailableDrillBLName(rptSetId, rptName, component);
            // Hashtable key order is not defined, so the drill-down columns come out in no fixed
            // order.
            if (dims != null)
                for (Iterator it = dims.keySet().iterator(); it.hasNext();) {
                    String blName = (String) it.next();
                    columns.add(new String[] { blName, (String) dims.get(blName) });
                }
        }
        return columns;
    }

    /** the nearest data component holding the object, or the object itself */
    private static JetRptObject getDataComponent(JetRptObject obj) {
        // The walk stops at the first parent that is not a JetRptObject, null included; if no data
        // container is found, the object itself is used.
        for (Object o = obj; o instanceof JetRptObject; o = ((JetRptObject) o).getParent()) {
            if (o instanceof JetRptDataContainer)
                return (JetRptObject) o;
        }
        return obj;
    }
}
