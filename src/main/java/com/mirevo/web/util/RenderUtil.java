package com.mirevo.web.util;

import guitools.toolkit.Unit;

/** Conversions for rendering. */
public class RenderUtil {

    /** points (72 an inch) as layout units (Unit.UNITS_PER_INCH an inch) */
    public static int Point2Unit(int point) {
        // Done in double, then rounded to the nearest unit, with halves going up.
        return (int) Math.round(point * (double) Unit.UNITS_PER_INCH / 72);
    }
}
