/*
 * Supplies an initialized ReportSetEngineAPI taken from a JREngine, either for normal report sets
 * or for bursting with a master report set. Before initializing, the optional boolean arrays are
 * replaced by all-false arrays whenever their length does not match the related name array. An
 * engine that has no API object raises a JSException.
 */
package jet.server.jrc.engine;

import jet.JSException;
import jet.bean.JREngine;
import jet.bean.ReportSetEngineAPI;
import jet.dataengine.api.DataBlock;

/**
 * class <code>ReportSetEngineFactory</code> is used to get the report engine for normal report
 * or bursting report.
 */
public class ReportSetEngineFactory
{
	/**
	 * The second argument becomes conFlags and parameters becomes reportSets; both flag arrays
	 * start null and so default to all false.
	 */
	public static ReportSetEngineAPI getReportSetEngine(JREngine engine, String[] conNames,
		String[] reportSets, String[] parameters) throws Exception
	{
		return getReportSetEngine(engine, conNames, reportSets, null,
			parameters, null, null, false);
	}

	// returns all-false flags when the flags do not match the names
	private static boolean[] defaultFlags(String[] names, boolean[] flags)
	{
		if (names != null && (flags == null || flags.length != names.length))
		{
			flags = new boolean[names.length];
			for (int i = 0; i < names.length; i++)
			{
				flags[i] = false;
			}
		}
		return flags;
	}

	public static ReportSetEngineAPI getReportSetEngine(JREngine engine, String[] conditions,
		String[] conFlags, boolean[] firewalls, String[] reportSets,
		boolean[] autoResolves, String repeatTime, boolean isChartServer)
		throws Exception
	{
		// Firewall flags are sized by conFlags, not by conditions.
		firewalls = defaultFlags(conFlags, firewalls);
		autoResolves = defaultFlags(reportSets, autoResolves);

		// The same API object is initialized and returned; a null one raises error 600033 naming
		// the engine.
		ReportSetEngineAPI rse = engine.getReportSetEngineAPI();
		if (rse != null)
			rse.initReportSetEngine(conditions, conFlags, firewalls, reportSets,
				autoResolves, repeatTime, isChartServer);
		else
			throw new JSException(600033, new Object[] {
				engine
			}, null);

		return rse;
	}

	public static ReportSetEngineAPI getBurstingReportSetEngine(JREngine engine,
		String masterRS, String[] conditions, boolean[] firewalls,
		String[] passParamKeys, boolean[] useValues, String[] reportSets,
		DataBlock[] dataBlocks, boolean isChartServer) throws Exception
	{
		firewalls = defaultFlags(conditions, firewalls);
		useValues = defaultFlags(passParamKeys, useValues);

		ReportSetEngineAPI rse = engine.getReportSetEngineAPI();
		// The last argument passed is the negation of isChartServer.
		if (rse != null)
			rse.initBurstingReportSetEngine(masterRS, conditions, firewalls,
				passParamKeys, useValues, reportSets, dataBlocks,
				!isChartServer);
		else
			throw new JSException(600033, new Object[] {
				engine
			}, null);

		return rse;
	}
}
