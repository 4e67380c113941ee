package com.mirevo.web.beans.report;

import java.util.HashMap;
import java.util.Map;

/**
 * Report object class name to the WebTemplate subclass that stands for it on the web; a class
 * with no entry gets a plain WebTemplate. No subclass is defined, so the map is empty.
 */
public final class ReportClass {

    /**
     * The map is public and mutable, so an entry put in it applies to every later lookup.
     */
    public static final Map MAPPING = new HashMap();

    /**
     * Holds only the map; no instances.
     */
    private ReportClass() {
    }
}
