package com.mirevo.web.modules.component.service.util;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.Test;

/**
 * Parameter values of a report turned into the form the engine takes.
 */
public class TemplateKitTest {

    @Test
    public void timestampParameterAtNoonKeepsItsHour() {
        // 93 is java.sql.Types.TIMESTAMP. An hour of 12 comes back as 12, and milliseconds are
        // appended as .000.
        assertEquals("2020-01-02 12:30:00.000",
                TemplateKit.changeToInStr("2020-01-02 12:30:00", 93, null, Locale.US));
    }
}
