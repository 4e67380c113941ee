package jet.server.jrserver;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.server.api.RptServerException;

import org.junit.Test;

/**
 * check() of a parameter: a value that the parameter refuses is reported, and a value checked is
 * not set, nor is the all-selected flag of a multiple-value parameter cleared.
 */
public class JRParamInfoTest
{
	/** a multiple-value parameter that refuses values out of its list (as the engine says which); its clone is one too */
	static class Multiple extends ParamDesc
	{
		final Vector<String> list;

		Multiple(String name, String type, Vector<String> list)
		{
			super(name, type, list);
			this.list = list;
		}

		public boolean isMultipleValue() { return true; }
		public int getWhenOutOfRange() { return 3; }
		public String[] detectInvalidValues(String[] values, Locale locale)
		{
			Vector<String> invalid = new Vector<String>();
			for (String v : values)
				if (!list.contains(v)) invalid.add(v);
			return invalid.toArray(new String[0]);
		}
		public Object clone() { return new Multiple(name, type, list); }
	}

	@Test
	public void aValueOutsideTheListOfAMultipleValueParameterIsReported() throws Exception
	{
		JRParamInfo info = new JRParamInfo(new Multiple("pRegion", "String", new Vector<String>(Arrays.asList("East", "West"))));
		info.check("East");
		try
		{
			info.check("North");
			fail("North was not reported");
		}
		catch (RptServerException e)
		{
		}
	}

	@Test
	public void checkingADateLeavesTheParametersValueAsItIs() throws Exception
	{
		ParamDesc day = new ParamDesc("pDay", "Date", null);
		day.setValue("2024-01-01", Locale.US);
		new JRParamInfo(day).check("2024-01-15");
		assertEquals("2024-01-01", day.getStrValue());
	}

	@Test
	public void checkingAValueOfAMultipleValueParameterKeepsAllSelected() throws Exception
	{
		Multiple region = new Multiple("pRegion", "String", new Vector<String>(Arrays.asList("East", "West")));
		region.setAllSelected(true);
		new JRParamInfo(region).check("East");
		assertTrue(region.isAllSelected());
	}

	@Test
	public void checkingADateOfAMultipleValueParameterLeavesItsValuesAsTheyAre() throws Exception
	{
		Multiple days = new Multiple("pDays", "Date", null);
		days.setValue(new String[] { "2024-01-01", "2024-01-02" }, Locale.US);
		new JRParamInfo(days).check("2024-01-15");
		assertEquals("2024-01-01", days.getStrValue());
	}
}
