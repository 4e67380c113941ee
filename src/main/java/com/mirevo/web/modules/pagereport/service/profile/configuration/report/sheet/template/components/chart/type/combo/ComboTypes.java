package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.components.chart.type.combo;

/**
 * Which chart types may share one combination chart: types of one primary kind always may; types
 * of two kinds only when both kinds are offered for combination (bar, bench, line, area, stock).
 */
public class ComboTypes {

    private static final String[] COMBO_PRIMARIES = { "Bar", "Bench", "Line", "Area", "Stock" };

    public static boolean canNotCombo(String prim, String sub, String otherPrim, String otherSub) {
        // The same primary always combines, even one outside the list. For example, Bar with Line
        // gives false, and Bar with Pie gives true. prim must not be null.
        if (prim.equals(otherPrim))
            return false;
        return !isComboPrimary(prim) || !isComboPrimary(otherPrim);
    }

    private static boolean isComboPrimary(String prim) {
        for (int i = 0; i < COMBO_PRIMARIES.length; i++)
            if (COMBO_PRIMARIES[i].equals(prim))
                return true;
        return false;
    }
}
