package com.mirevo.web.util;

import static org.junit.Assert.*;

import java.sql.Types;
import java.util.Locale;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void unformattedTimestampKeepsAnAfternoonHour() throws Exception {
		// Hour 15 stays 15 in the 24-hour form, and milliseconds come back as .000.
		assertEquals("2020-01-02 15:04:05.000", StringUtil.unformat(Types.TIMESTAMP, "2020-01-02 15:04:05", Locale.US));
	}
}
