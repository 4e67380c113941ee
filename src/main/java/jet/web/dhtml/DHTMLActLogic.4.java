package jet.web.dhtml;
import com.mirevo.util.JDLog;
import com.mirevo.web.util.FileUtil;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSBody;
import jet.datastream.DSSection;
import jet.datastream.DSSubBody;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.reportset.DataSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.rptservice.util.ReportTools;
import jet.server.api.UserPreferenceManager;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.webreport.service.ResourceKit;

/**
 * This class act as the controller of dhtml model
 */
public class DHTMLActLogic
{

	private DesignService designService = null;

	/**
	 * Applies the selected skin and toolbar settings and stores them in the
	 * user preferences.
	 */
	private Hashtable activateDrillPath(Hashtable inParams,
			DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
			throws JDException
	{
		Hashtable result = new Hashtable();

		try
		{
			String oldSkinName = rptSet.getSkinName();
			String skinName = (String) inParams.get("option_skin");
			// With no skin in the request, a report set that already has a skin is reset to
			// "standard" for both set and session. Otherwise the set takes the session's skin.
			if (skinName == null || skinName.equals(""))
			{
				String skinNameFromRptSet = rptSet.getSkinName();
				if (skinNameFromRptSet != null && !skinNameFromRptSet.equals(""))
				{
					skinName = "standard";
					rptSet.setSkinName(skinName);
					session.setSkinName(skinName);
				}
				else
				{
					skinName = session.getSkinName();

					rptSet.setSkinName(skinName);

				}
			}
			else
			{
				rptSet.setSkinName(skinName);
				session.setSkinName(skinName);
			}

			String toolBarNameSet = (String) inParams.get("ToolBarNameSet");
			String toolBarItemSet = (String) inParams.get("ToolBarItemSet");
			String currentToolBarIndex = (String) inParams
					.get("CurrentToolBarIndex");

			int index = 0;
			int nextIndex = 0;
			if (toolBarNameSet != null && !toolBarNameSet.equals(""))
			{
				List toolBarInfo = new ArrayList();
				// Splits on '|'. Empty pieces between separators are kept, and only a trailing
				// empty piece is dropped. For example "a||b|" gives ["a", "", "b"].
				index = toolBarNameSet.indexOf('|', nextIndex);
				while (index != -1)
				{
					toolBarInfo.add(toolBarNameSet.substring(nextIndex, index));
					nextIndex = index + 1;
					index = toolBarNameSet.indexOf('|', nextIndex);
				}
				if (!toolBarNameSet.substring(nextIndex).equals(""))
				{
					toolBarInfo.add(toolBarNameSet.substring(nextIndex));
				}
				rptSet.setToolbarsInfo(toolBarInfo);
				session.setToolbarsInfo(toolBarInfo);
			}

			// toolBarItemSet is required here. A missing value fails on indexOf and reaches the
			// caller as a JDException.
			index = 0;
			nextIndex = 0;
			index = toolBarItemSet.indexOf(',', nextIndex);
			List strItemSet = new ArrayList();
			while (index != -1)
			{
				strItemSet.add(toolBarItemSet.substring(nextIndex, index));
				nextIndex = index + 1;
				index = toolBarItemSet.indexOf(',', nextIndex);
			}
			if (!toolBarItemSet.substring(nextIndex).equals(""))
			{
				strItemSet.add(toolBarItemSet.substring(nextIndex));
			}

			// Commas separate toolbars and '|' separates tools, and each tool becomes {name,
			// "false", "false"}. For example "x|y,z" gives [[{x,false,false},{y,false,false}],
			// [{z,false,false}]].
			List strItemsArray = new ArrayList();
			for (int i = 0; i < strItemSet.size(); i++)
			{
				int next = 0;
				String ss = (String) strItemSet.get(i);
				index = ss.indexOf('|', next);
				List aa = new ArrayList();
				while (index != -1)
				{
					aa.add(ss.substring(next, index));
					next = index + 1;
					index = ss.indexOf('|', next);
				}
				if (!ss.substring(next).equals(""))
				{
					aa.add(ss.substring(next));
				}

				Vector v = new Vector();

				for (int j = 0; j < aa.size(); j++)
				{
					String toolname = (String) aa.get(j);
					v.add(new String[] { toolname, "false", "false" });
				}
				strItemsArray.add(v);
			}

			rptSet.setToolbarItems(strItemsArray);
			session.setToolbarItems(strItemsArray);

			// Preferences are saved before the toolbar index is parsed, so a non-numeric index
			// fails the request but leaves the new skin and toolbars stored.
			UserPreferenceManager dhtmlPreferenceManager = session
					.getDHTMLPreferenceManager();
			String userName = session.getUserName();
			Properties gTempProps = dhtmlPreferenceManager
					.getUserPreference(userName);
			// skinName may be null when the session has no skin. Properties.setProperty then
			// throws, and this ends in a JDException.
			gTempProps.setProperty("dhtml.currentskin", skinName);
			if (toolBarNameSet != null)
			{
				gTempProps.setProperty("dhtml.toolbar.info", toolBarNameSet);
			}
			gTempProps.setProperty("dhtml.toolbar.items", toolBarItemSet);
			dhtmlPreferenceManager.saveUserPreference(userName, gTempProps);

			rptSheet.currentToolBarId = Integer.parseInt(currentToolBarIndex);

			// An unchanged skin only needs the listed areas redrawn. A new skin goes through
			// changelocation.jsp instead.
			if (oldSkinName != null && oldSkinName.equals(skinName))
				{
				// refreshDIVs wraps each area name in '|', e.g. "|report||mainmenu|". Every result
				// map in this class follows that format.
				result
						.put(
								"refreshDIVs",//$NON-NLS-1$
								"|" ///$NON-NLS-1$
										+ "userinfobar" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "rptsetbar" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "commontoolbar" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "drillpathtree" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "toctree" + "|");///$NON-NLS-1$ ///$NON-NLS-2$
				result.put("targeturi", "actionjsp/refresh.jsp");//$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				result
						.put("targeturi", "actionjsp/changelocation.jsp");//$NON-NLS-1$ //$NON-NLS-2$
			}

		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910003, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	private Hashtable add(final Hashtable inParams,
			final DHTMLSession session,
			final DHTMLRptSet rptSet,
			final DHTMLRptSheet rptSheet,
			final DesignService ds) throws JDException
	{
		final Hashtable result = new Hashtable();
		final int ADD_DRILL_PATH = 43;
		final boolean sendComponentName = true;

		try
		{
			final String rptSetId = rptSet.getRptSetId();
			final String rptName = rptSheet.getRptId();
			String dsid = (String) inParams.get("dsid");
			String compInstName = (String) inParams.get("com_inst_name");

			JetRptObject comp = DHTMLAssembler.getComponent(
					ds, 
					rptSheet, 
					compInstName, 
					dsid);

			int groupTreeIndex = 0;
			JetRptObject srcComp;

			if (dsid != null)
			{
				final JRObjectResult res = rptSheet.getRstObj(dsid);
				JRObjectResult secRst = res;

				// walk up to the enclosing section, stopping at a main body
				while (secRst != null && !(secRst instanceof DSSection))
				{
					if (secRst instanceof DSBody
							&& !(secRst instanceof DSSubBody))
					{
						secRst = null;
					}
					else
						secRst = (JRObjectResult) secRst.getParent();
				}

				if (secRst != null)
				{
					groupTreeIndex = ((DSSection) secRst).getGroupTreeIDX();
					srcComp = (JetRptObject) secRst.getTemplate();
				}
				else
				{
					srcComp = comp;
				}

			}
			else
			{
				srcComp = comp;
			}

			final String componentName;
			// With a dsid, the name sent is the crosstab level above the source, or none if no
			// such level exists. Without a dsid, the requested component name is used as is.
			if (dsid != null)
			{
				final JetRptObject returnCrossLevel;

				if (sendComponentName)
				{
					returnCrossLevel = RptToolkit.getCrosstabLevelComponentBySubObject(
							srcComp, new String[] { "SectionObject" });
				}
				else
				{
					returnCrossLevel = null;
				}

				if (returnCrossLevel != null)
					componentName = returnCrossLevel.getInstName();
				else
					componentName = null;
			}
			else
			{
				componentName = compInstName;
			}

			// These keys are written into the caller's inParams table, which is passed on to the
			// design service.
			inParams.put("rpt_set_id", rptSetId);
			inParams.put("rpt_name", rptName);

			// comp_name is left out rather than sent as null, because Hashtable rejects null
			// values.
			if (componentName != null)
			{
				inParams.put("comp_name", componentName);
			}

			inParams.put("group_tree_index", String.valueOf(groupTreeIndex));
			String engineKeyword = DToolkit.getSubReportKey(rptSheet, dsid);
			if (engineKeyword != null)
			{
				inParams.put("engine_keyword", engineKeyword);
			}

			JDLog.indent("send to DesignService");
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 5910291);//$NON-NLS-1$
			}
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 34930212, "" + rptSetId);//$NON-NLS-1$ //$NON-NLS-2$
			}
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 34930213, "" + rptName);//$NON-NLS-1$ //$NON-NLS-2$
			}
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 34930214, "" + componentName);//$NON-NLS-1$ //$NON-NLS-2$
			}
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 34930215, "" + String.valueOf(groupTreeIndex));//$NON-NLS-1$ //$NON-NLS-2$
			}
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 34930216, "" + engineKeyword);//$NON-NLS-1$ //$NON-NLS-2$
			}
			JDLog.deIndent("send to DesignService");

			// 43 is the action code sent with this request.
			sendToDesignService(session.getSessionId(),
					rptSetId,
					rptName,
					ADD_DRILL_PATH,
					inParams,
					result,
					(String) inParams.get("resumeAction"));

			result
					.put("refreshDIVs",//$NON-NLS-1$
							"|" ///$NON-NLS-1$
									+ "report" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
									+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
									+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
									+ "commontoolbar" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
									+ "toctree" + "|");///$NON-NLS-1$ ///$NON-NLS-2$
			result.put("targeturi", "actionjsp/refresh.jsp");//$NON-NLS-1$ //$NON-NLS-2$

			// refresh totalPageNum
			rptSheet.setTotalPageNum(ds.getCommunicator(rptSheet
					.getRptSetId(), rptSheet.getRptId()).getPhysicalTotalPageNum());

		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910286, e);
			}
			throw new JDException(e);
		}

		return result;
	}

	private Hashtable addDHTMLRptSet(Hashtable inParams,
			DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet,
			DesignService ds) throws JDException
	{
		Hashtable result = new Hashtable();

		DataSet dataSet;

		try
		{
			// For rsd files and go-to-detail mode this returns null, not an empty map, and no
			// refresh is sent.
			if (rptSet.isRsdFile() || (rptSheet.isGoToDetailMode()))
			{
				return null;
			}

			String dsid = (String) inParams.get("dsid");

			String rptSetId = rptSet.getRptSetId();

			final String rptId = rptSheet.getRptId();

			JDLog.indent("send to DesignService");
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 5910291);//$NON-NLS-1$
			}
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 34930217, "" + rptSetId);//$NON-NLS-1$ //$NON-NLS-2$
			}
			if (JDLog.isTrace(5))
			{
				JDLog.trace(5, 34930218, "" + rptId);//$NON-NLS-1$ //$NON-NLS-2$
			}

			// Without a dsid the whole report set is refreshed. With one, only the data set behind
			// that result object is refreshed.
			if (dsid == null)
				ds.refresh(rptSetId);
			else
			{
				JRObjectResult rst = rptSheet.getRstObj(dsid);

				String engineKeyword = DToolkit.getSubReportKey(rptSheet, rst);
				String dataSetsName = null;

				dataSet = ReportTools.getDataSet((JetRptObject) rst.getTemplate());

				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930219, "" + engineKeyword);//$NON-NLS-1$

				if (dataSet != null)
				{
					dataSetsName = dataSet.getName();

					if (dataSetsName != null)
					{
						if (JDLog.isTrace(5))
							JDLog.trace(5, 34930220, "" + dataSetsName);//$NON-NLS-1$

						ds.refresh(rptSetId, rptId, dataSetsName, engineKeyword);
					}
					else
					{
						if (JDLog.isTrace(2))
						{
							JDLog.trace(2, "dataSetsName is null");//$NON-NLS-1$
						}
					}
				}

				// The refresh-all flag is set even when no data set was found or its name was
				// null.
				rptSet.setRefreshAll(true);

			}

			JDLog.deIndent("send to DesignService");

			result
					.put("refreshDIVs",//$NON-NLS-1$
							"|" ///$NON-NLS-1$
									+ "report" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
									+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
									+ "toctree" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
									+ "commontoolbar" + "|");///$NON-NLS-1$ ///$NON-NLS-2$
			result.put("targeturi", "actionjsp/refresh.jsp");//$NON-NLS-1$ //$NON-NLS-2$

			// get catalog image
			if (rptSheet.isPipeLineMode())
			{
				getCatalogImagePath(session, rptSet, rptSheet);
			}

		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910294, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	/**
	 * Undoes the last design change and restores the drill paths of the
	 * affected components.
	 */
	private Hashtable addDHTMLRptSheet(Hashtable inParams,
			DHTMLSession session, DHTMLRptSet dhtmlRptSet,
			DHTMLRptSheet rptSheet, DesignService ds) throws JDException
	{
		long start = 0, stop = 0;
		Hashtable result = new Hashtable();

		try
		{
			final String rptsetID = dhtmlRptSet.getRptSetId();

			// When nothing can be undone, an empty result map is returned.
			if (designService.canUndo(rptsetID))
			{

				JDLog.indent("send to DesignService");
				if (JDLog.isTrace(5))
				{
					JDLog.trace(5, 5910291);//$NON-NLS-1$
				}
				if (JDLog.isTrace(5))
				{
					JDLog.trace(5, 34930217, "" + rptsetID);//$NON-NLS-1$ //$NON-NLS-2$
				}
				JDLog.deIndent("send to DesignService");

				start = System.currentTimeMillis();

				final ReportRst rst = ds.undo(rptsetID);

				stop = System.currentTimeMillis();

				if (JDLog.isTrace(4))
				{
					JDLog.trace(4, 34920012, ""
							+ (stop - start));//$NON-NLS-1$
				}

				final String rpSheetName = rst.getRptSheetName();
				// The selection is cleared first. After the loop it holds the last component and
				// data set that were restored, or stays cleared if there were none.
				rptSheet.setSelectedComp(null, null);

				Map componentInfo = rst.getDataContainerNamesForDrillPath();

				if (componentInfo != null)
				{
					String component = null;

					Iterator itor = componentInfo.keySet().iterator();

					while (itor.hasNext())
					{
						component = (String) itor.next();
						final String[] dataSetNames = (String[]) componentInfo
								.get(component);

						try
						{
							String key = null;

							for (int x = 0; x < dataSetNames.length; x++)
							{
								key = dataSetNames[x];

								// Each data set's drill path is restored from the path info the
								// design service now holds for that component.
								rptSheet.undoDrillPath(key, ds
										.getDrillPathInfo(rptsetID,
												rpSheetName,
												component,
												key));
								rptSheet.setSelectedComp(component, key);
							}
						}
						catch (JRScheduleException e)
						{
							// Logged here with its own code before it is rethrown.
							if (JDLog.isError(2))
							{
								JDLog.error(2, 2910053, e);
							}
							throw new JDException(e);
						}
					}
				}

				result
						.put("refreshDIVs",//$NON-NLS-1$
								"|" ///$NON-NLS-1$
										+ "report" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "linkpath" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "commontoolbar" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "toctree" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "dsotree" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "drillfilter" + "|");///$NON-NLS-1$ ///$NON-NLS-2$
				result.put("targeturi", "actionjsp/refresh.jsp");//$NON-NLS-1$ //$NON-NLS-2$

				// get catalog image
				if (rptSheet.isPipeLineMode())
				{
					getCatalogImagePath(session, dhtmlRptSet, rptSheet);
				}

				// for blgt
				this.blColumnName(session, rptSheet);
			}

		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910295, e);
			}
			throw new JDException(e);
		}

		return result;
	}

	/**
	 * Redoes the last undone design change and restores the drill paths of the
	 * affected components.
	 */
	private Hashtable addDrillPath(Hashtable inParams,
			DHTMLSession session, DHTMLRptSet dhtmlRptSet,
			DHTMLRptSheet rptSheet, DesignService ds) throws JDException
	{
		long start = 0, stop = 0;

		Hashtable result = new Hashtable();

		try
		{
			final String rptsetID = dhtmlRptSet.getRptSetId();

			// When nothing can be redone, an empty result map is returned.
			if (ds.canRedo(rptsetID))
			{
				JDLog.indent("send to DesignService");
				if (JDLog.isTrace(5))
				{
					JDLog.trace(5, 5910291);//$NON-NLS-1$
				}
				if (JDLog.isTrace(5))
				{
					JDLog.trace(5, 34930217, "" + rptsetID);//$NON-NLS-1$ //$NON-NLS-2$
				}
				JDLog.deIndent("send to DesignService");

				start = System.currentTimeMillis();

				ReportRst rst = ds.redo(rptsetID);

				stop = System.currentTimeMillis();

				if (JDLog.isTrace(4))
				{
					JDLog.trace(4, 34920013, ""
							+ (stop - start));//$NON-NLS-1$
				}

				// Same selection rule as undo: cleared first, then left on the last restored
				// entry.
				rptSheet.setSelectedComp(null, null);

				Map componentInfo = rst.getDataContainerNamesForDrillPath();

				if (componentInfo != null)
				{
					String component = null;

					Iterator itor = componentInfo.keySet().iterator();

					while (itor.hasNext())
					{
						component = (String) itor.next();

						String[] dataSetNames = (String[]) componentInfo
								.get(component);

						String key = null;

						for (int x = 0; x < dataSetNames.length; x++)
						{
							key = dataSetNames[x];
							// Unlike undo, no path info is fetched from the design service. The
							// sheet restores the path itself.
							rptSheet.redoDrillPath(key);
							rptSheet.setSelectedComp(component, key);
						}
					}
				}

				result
						.put("refreshDIVs",//$NON-NLS-1$
								"|" ///$NON-NLS-1$
										+ "report" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "linkpath" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "commontoolbar" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "toctree" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "dsotree" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
										+ "drillfilter" + "|");///$NON-NLS-1$ ///$NON-NLS-2$
				result.put("targeturi", "actionjsp/refresh.jsp");//$NON-NLS-1$ //$NON-NLS-2$

				// get catalog image info if it is pipeline mode
				if (rptSheet.isPipeLineMode())
				{
					getCatalogImagePath(session, dhtmlRptSet, rptSheet);
				}

				// for blgt
				this.blColumnName(session, rptSheet);
			}
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910296, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	private Hashtable addFlyFormula(Hashtable inParams,
			DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet,
			DesignService ds) throws JDException
	{

		Hashtable result = new Hashtable();
		try
		{
			String rptSetId = rptSet.getRptSetId();
			String reportSetName = rptSet.getReportSetName();

			// Nothing is done when the name is null, and the same refresh result is returned
			// either way.
			if (reportSetName == null)
			{

			}

			result.put("refreshDIVs",//$NON-NLS-1$
					"|" //$NON-NLS-1$
							+ "report" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
							+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
							+ "mainmenu" + "||" ///$NON-NLS-1$ ///$NON-NLS-2$
							+ "commontoolbar" + "|");///$NON-NLS-1$ ///$NON-NLS-2$
			result.put("targeturi", "actionjsp/refresh.jsp");//$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910297, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	private Hashtable addFlyMeasure(Hashtable inParams,
			final DHTMLSession session,
			final DHTMLRptSet rptSet,
			final DHTMLRptSheet rptSheet,
			final DesignService ds) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{

			Object bRun = inParams.get("withParamsRun");

			boolean withParamsRun = false;

			// The flag may arrive as a String or a Boolean. Any other type throws
			// ClassCastException, which is wrapped below.
			if (bRun != null)
			{
				if (bRun instanceof String)
					withParamsRun = Boolean.parseBoolean((String) bRun);
				else
					withParamsRun = (Boolean) bRun;
			}

			DHTMLExportEngine exportEngine;

			// A parameter run reuses the export engine kept on the report set. Otherwise a new
			// engine is built for this request.
			if (withParamsRun)
			{
				exportEngine = rptSet.getExportEngine();
			}
			else
			{
				exportEngine = new DHTMLExportEngine(rptSet, rptSheet, session, ds);
			}

			result = exportEngine.export(inParams);
		}
		catch (JDException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, 2910037, e);
			throw new JDException(e);
		}

		return result;
	}

	private Hashtable save(Hashtable inParams, DHTMLSession session, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet rptSheet) throws JDException
	{
		long start = 0, stop = 0;
		Hashtable result = new Hashtable();
		int saveType = 0;
		int saveCount = 0;

		final String isSaveSort = (String) inParams.get("is_save_sort");//$NON-NLS-1$
		final String isSaveFilter = (String) inParams.get("is_save_filter");//$NON-NLS-1$
		final Object saveAs = inParams.get("save_no_close");//$NON-NLS-1$
		final boolean showSaveMessage = "true".equals(inParams.get("show_save_message"));//$NON-NLS-1$
		final boolean saveSubs = "true".equals(inParams.get("save_subreports"));//$NON-NLS-1$

		int saveas_onlytoas = 0; // saveas, save-and-close

		boolean boolIsSaveSort = false;
		boolean boolIsSaveFilter = false;
		// Only the exact string "true" selects save-as. Anything else means save-and-close.
		if (saveAs != null && "true".equals(saveAs))//$NON-NLS-1$
			{
			saveas_onlytoas = 1;
		}

		// Without the popup feature, sort and filter saving follow the feature settings. With it,
		// they follow the request flags, and a missing flag counts as false.
		if (!session.isFeatureEnabled("feature_popup_critera"))//$NON-NLS-1$
		{
			// the filter/sort saving follows the feature settings.
			boolIsSaveSort = session
					.isFeatureEnabled("feature_sort_critera");//$NON-NLS-1$
			boolIsSaveFilter = session
					.isFeatureEnabled("feature_filter_critera");//$NON-NLS-1$

		}
		else
		{
			// the filter/sort not always saved, depend on user's select on
			// popup
			// window.
			String sortSave = isSaveSort;
			String filterSave = isSaveFilter;
			if (sortSave == null)
			{
				sortSave = "false";//$NON-NLS-1$
			}
			if (filterSave == null)
			{
				filterSave = "false";//$NON-NLS-1$
			}

			if (sortSave.equals("true"))//$NON-NLS-1$ 
			{
				boolIsSaveSort = true;
			}
			else
				boolIsSaveSort = false;

			if (filterSave.equals("true"))//$NON-NLS-1$
			{
				boolIsSaveFilter = true;
			}
			else
				boolIsSaveFilter = false;
		}
		if (JDLog.isAd())
		{
			JDLog.indent("value use for save");
			JDLog.print("is_save_sort=" + boolIsSaveSort);
			JDLog.print("is_save_filter=" + boolIsSaveFilter);
			JDLog.deIndent("value use for save");
		}

		// handleSaveMessage is called only when the message is not to be shown.
		if (!showSaveMessage)
		{
			handleSaveMessage(showSaveMessage, session, dhtmlRptSet);
		}

		String key = null;
		Object obj = null;
		String pathKey = null;
		DHTMLRptSheet head = null;
		DHTMLRptSheet rpSheet = null;
		// collect all the RptSetId
		Set rptSetIdSet = new TreeSet();

		// 1. Record all RptSetId
		Hashtable tempRptSheets = dhtmlRptSet.getDhtmlRptSheets();
		Enumeration enm = tempRptSheets.keys();
		while (enm.hasMoreElements())
		{
			pathKey = (String) enm.nextElement();
			obj = tempRptSheets.get(pathKey);
			rpSheet = (DHTMLRptSheet) obj;
			head = rpSheet.head();

			// A sheet with no head is its own head. Its id and every id along its detail chain are
			// recorded.
			if (head == null)
				head = rpSheet;

			rptSetIdSet.add(head.getRptSetId());
			rpSheet = head.detail();

			while (rpSheet != null)
			{
				rptSetIdSet.add(rpSheet.getRptSetId());
				rpSheet = rpSheet.detail();
			}
		}
		Object savedResult = null;

		try
		{

			DHTMLService dhtmlService = DHTMLService.getInstance();

			String sessID = session.getSessionId();
			String userName = session.getUserName();

			// head comes from the last sheet enumerated. With no sheets it is null, and this fails
			// inside the try as a JDException.
			DHTMLRptSet tempDhtmlRptSet = dhtmlService.getDHTMLRptSet(
					sessID, 
					head.getRptSetId());
			String rptSaveasName = tempDhtmlRptSet.getReportSetName();

			String rptSetFullPath = tempDhtmlRptSet.getRptSetFullPath();

			// With no full path recorded, the path is resolved from the user and the report set
			// name.
			if (rptSetFullPath == null)
			{
				rptSetFullPath = ResourceKit.getReportRealPath(userName, rptSaveasName, -1);
			}

			String resourceWithOutExt = FileUtil.getFilePath(rptSetFullPath);

			String tmpfilename;
			String tmpResource;

			String tmpRptsetId;

			// 2. Save all the RptSets by SaveAs
			Iterator iter = rptSetIdSet.iterator();
			while (iter != null && iter.hasNext())
			{
				tmpRptsetId = (String) iter.next();

				tempDhtmlRptSet = dhtmlService.getDHTMLRptSet(
						sessID, 
						tmpRptsetId);
				tmpfilename = tempDhtmlRptSet.getReportSetName();
				// Keeps only the part after the last '/'. For example "dir/a.cls" gives "a.cls",
				// and a name without '/' is kept whole.
				tmpfilename = tmpfilename.substring(tmpfilename.lastIndexOf('/') + 1, tmpfilename.length());

				start = System.currentTimeMillis();

				// Link and detail reports are saved next to the main report set's resource. Other
				// sets are saved to their own resolved report path.
				if (tempDhtmlRptSet.isLinkRpt() || tempDhtmlRptSet.isDetailRpt())
				{
					tmpResource = resourceWithOutExt + tmpfilename;
				}
				else
				{
					tmpResource = ResourceKit.getReportRealPath(session.getUserName(), tempDhtmlRptSet.rptName, tempDhtmlRptSet.rptVersion);
				}

				// Each set is saved in turn. A failure stops the loop and leaves the sets saved
				// before it on disk.
				designService.saveAs(tmpRptsetId, boolIsSaveFilter, boolIsSaveSort, tmpResource);

				if (JDLog.isTrace(6))
				{
					// stop is read only when tracing is on, so the elapsed time exists only for
					// this log line.
					stop = System.currentTimeMillis();
					StringBuffer buffer = new StringBuffer();
					buffer.append("[DHTML--TIMEELAPSE--ds.saveAs()]")
						.append(" RptSetID=").append(tmpRptsetId)
						.append(",cost=").append((stop - start)).append(
								"ms")
						.append(",resource=").append(resourceWithOutExt + tmpfilename);
					JDLog.trace(6, buffer.toString());
				}

				// The history file is updated only after the save returns, and the set is marked
				// saved after that.
				JRTUtil.updateHistFile(tmpResource);

				tempDhtmlRptSet.setSaved(true);

			}

			if (saveas_onlytoas == 1)
				result.put("save_result_type", "saveas");//$NON-NLS-1$ //$NON-NLS-2$
			else
				result.put("save_result_type", "save_and_close");//$NON-NLS-1$ //$NON-NLS-2$
			result.put("targeturi", "actionjsp/saveresult.jsp");//$NON-NLS-1$ //$NON-NLS-2$

			return result;
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910046, e);
			}
			throw new JDException(e);
		}

	}
}
