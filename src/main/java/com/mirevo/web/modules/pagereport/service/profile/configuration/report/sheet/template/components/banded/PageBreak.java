package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.components.banded;

import jet.report.JetRptDataContainer;
import jet.report.JetRptSectionObject;

/**
 * Where a page break may be inserted: in a banded object (section object) that lies in no other
 * data component, so that breaking it breaks the page.
 */
public class PageBreak {

    public static boolean CanInsert(JetRptSectionObject sectionObject) {
        if (sectionObject == null)
            return false;
        // A data container anywhere among the ancestors forbids the break. The walk ends at null
        // or at the first non-JetRptObject, before the cast in the update step.
        for (Object p = sectionObject.getParent(); p != null; p = ((jet.report.JetRptObject) p).getParent()) {
            if (p instanceof JetRptDataContainer)
                return false;
            if (!(p instanceof jet.report.JetRptObject))
                break;
        }
        return true;
    }
}
