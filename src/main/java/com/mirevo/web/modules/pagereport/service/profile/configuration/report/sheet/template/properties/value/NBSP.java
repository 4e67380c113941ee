package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.value;

/**
 * Property values sent back from the page may carry no-break spaces where the user typed spaces.
 */
public class NBSP {

    /**
     * Turns each no-break space of the value into a plain space; null stays null.
     */
    public static String ConvertValueSpace(String value) {
        if (value == null)
            return null;
        // Only U+00A0 is replaced; other space characters stay as they are.
        return value.replace('\u00a0', ' ');
    }
}
