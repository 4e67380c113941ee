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
 * not set.
 */
public class JRParamInfoTest
{
	@Test
	public void aValueOutsideTheListOfAMultipleValueParameterIsReported() throws Exception
	{
		// a multiple-value parameter that refuses values out of its list (as the engine says which)
		final Vector<String> list = new Vector<String>(Arrays.asList("East", "West"));
		ParamDesc region = new ParamDesc("pRegion", "String", list)
		{
			public boolean isMultipleValue() { return true; }
			public int getWhenOutOfRange() { return 3; }
			public String[] detectInvalidValues(String[] values, Locale locale)
			{
				Vector<String> invalid = new Vector<String>();
				for (String v : values)
					if (!list.contains(v)) invalid.add(v);
				return invalid.toArray(new String[0]);
			}
		};
		JRParamInfo info = new JRParamInfo(region);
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
}
