package jet.web.dhtml;
import com.mirevo.util.JDLog;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.icontrols.QueryInfo;
import jet.naming.EnumerationConstant;
import jet.report.JetRptObject;
import jet.report.mode.renderer.JetRptBarCodeRender;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.mode.renderer.JetRptDDListRender;
import jet.report.mode.renderer.JetRptHiddenRenderer;
import jet.report.mode.renderer.JetRptImageBtnRender;
import jet.report.mode.renderer.JetRptImageRender;
import jet.report.mode.renderer.JetRptListRender;
import jet.report.mode.renderer.JetRptRadioBtnRender;
import jet.report.mode.renderer.JetRptRankRender;
import jet.report.mode.renderer.JetRptResetBtnRender;
import jet.report.mode.renderer.JetRptSubmitBtnRender;
import jet.report.mode.renderer.JetRptTextAreaRender;
import jet.report.mode.renderer.JetRptTextFieldRender;
import jet.report.mode.renderer.JetRptTextRender;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.UserPreferenceManager;
import jet.util.ColorToolKit;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.web.dhtml.exception.AlertMessage;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;
import jet.web.dhtml.scene.filter.Editor;

public class DHTMLActLogic {
	private DesignService BORDERSTYLE_STR_NAMES = null;

	/**
	 * Inserts a component using the user's style group and refreshes the
	 * report views.
	 */
	private Hashtable getBrowserLocale(Hashtable hIP, DHTMLSession session, DHTMLRptSet rptset, DHTMLRptSheet sheet)
			throws JDException {
		Hashtable hOP = new Hashtable();
		Hashtable mapRptParams = new Hashtable();
		UserPreferenceManager upManager = session.getDHTMLPreferenceManager();
		session.getServsPreferenceManager();
		String userName = session.getUserName();
		int op;
		try {
			String cstyle	= (String) hIP.get("cstyle");
			if (cstyle == null)
				cstyle = upManager.getUserPreference(userName).getProperty("dhtml.stylegroup");
			String tmpString = DHTMLUtil.getStyleFilePath(cstyle);

			if (tmpString == null)
				tmpString = "";
			mapRptParams.put("style_name", tmpString);

			if (session.isFeatureEnabled("feature_vertical_group_header"))
				hIP.put("VERTICAL_TO_DETAIL", "true");
			else
				hIP.put("VERTICAL_TO_DETAIL", "false");
			op = DHTMLAssembler.getInsertComponentParams(hIP, mapRptParams);
		} catch (AlertMessage ame) {
			return ame.toHashtable();
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910048, e);
			throw new JDException(e);
		}
		String sessionid = (String) hIP.get("sessionid");
		String rptsetid = (String) hIP.get("rptsetid");
		String rptname = (String) hIP.get("rptname");
		hOP.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree||dsotree|");
		hOP.put("targeturi", "actionjsp/refresh.jsp");
		this.SEDU(sessionid, rptsetid, rptname, op, (Hashtable) mapRptParams, hOP, (String) hIP
				.get("resumeAction"));
		return hOP;
	}

	private Hashtable getBrowserType(Hashtable hIP, DHTMLSession session, DHTMLRptSet rptset, DHTMLRptSheet sheet)
			throws JDException {
		Hashtable hOP = new Hashtable();
		Hashtable mapRptParams = new Hashtable();
		int op = 0;
		try {
			op = DHTMLAssembler.getInsertComponentParams(hIP, mapRptParams);
		} catch (AlertMessage ame) {
			return ame.toHashtable();
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910048, e);
			throw new JDException(e);
		}
		String sessionid = (String) hIP.get("sessionid");
		String rptsetid = (String) hIP.get("rptsetid");
		String rptname = (String) hIP.get("rptname");
		this.SEDU(sessionid, rptsetid, rptname, op, (Hashtable) mapRptParams, hOP, (String) hIP.get("resumeAction"));
		hOP.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		hOP.put("targeturi", "actionjsp/refresh.jsp");
		return hOP;
	}

	private Hashtable getCSSFileName(Hashtable hIP, DHTMLSession session, DHTMLRptSet rptset, DHTMLRptSheet sheet)
			throws JDException {
		Hashtable hOP = new Hashtable();
		Hashtable mapRptParams = new Hashtable();
		int op = 0;
		try {
			op = DHTMLAssembler.getInsertComponentParams(hIP, mapRptParams);
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910048, e);
			throw new JDException(e);
		}
		String sessionid = (String) hIP.get("sessionid");
		String rptsetid = (String) hIP.get("rptsetid");
		String rptname = (String) hIP.get("rptname");
		this.SEDU(sessionid, rptsetid, rptname, op, (Hashtable) mapRptParams, hOP, (String) hIP.get("resumeAction"));
		hOP.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		hOP.put("targeturi", "actionjsp/refresh.jsp");
		return hOP;
	}
	/**
	 * Resolves the chart, crosstab, table or section that holds the selected
	 * object, converts it to a business cube component when possible and
	 * resets its drill path.
	 */
	private Hashtable getCacheActionParameter(Hashtable hIP, DHTMLSession session, DHTMLRptSet rptset, DHTMLRptSheet sheet)
			throws JDException {
		Hashtable hOP = new Hashtable();
		String com_inst_name = (String) hIP.get("com_inst_name");
		String dsid = (String) hIP.get("dsid");
		String sceneId = DToolkit.getSubReportKey(sheet, dsid);
		if ((com_inst_name == null || "".equals(com_inst_name)) && dsid != null && !"".equals(dsid)) {
			Object tmpObj = sheet.getRstIdMap().get(dsid);
			if (tmpObj != null && tmpObj instanceof JRObjectResult)
				com_inst_name = ((JRObjectResult) tmpObj).getTemplate().getInstName();
		}
		try {
			if (hIP.get("isShowDlg") != null) {
				UserPreferenceManager upManager = session.getDHTMLPreferenceManager();
				String userName = session.getUserName();
				boolean isred = ((String) hIP.get("isShowDlg")).equalsIgnoreCase("true");
				Properties pp = upManager.getUserPreference(userName);
				pp.setProperty("dhtml.convertquery_prompt", String.valueOf(isred));
				try {
					upManager.saveUserPreference(userName, pp);
				} catch (Exception e) {
					if (JDLog.isError(2)) {
						JDLog.error(2, e);
					}
				}
			}
		
			JetRptObject component = BORDERSTYLE_STR_NAMES.getReport(rptset.getRptSetId(), sheet.getRptId(),
					sceneId).nameToObject(com_inst_name);
			component = RptToolkit.getCrosstabLevelComponentBySubObject(component, new String[] { "Chart",
					"CrossTab", "NewTable", "SectionObject" });
			com_inst_name = component.getInstName();				
			boolean isCC = false;
			List canConvertBVInfos = BORDERSTYLE_STR_NAMES.getCanConvertBVInfos(rptset.getRptSetId(), sheet.getRptId(), com_inst_name, sceneId);
			if (canConvertBVInfos != null && canConvertBVInfos.size() > 0)
				isCC = true;
			if (isCC) {
				this.BORDERSTYLE_STR_NAMES.toBusinessCubeComp(rptset.getRptSetId(), sheet.getRptId(), com_inst_name, sceneId,
						((QueryInfo) canConvertBVInfos.get(0)).getBLName());
			}
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			throw new JDException(e);
		}
		Object op503 = hIP.get("actionop");
		if (hIP.get("convertURL") != null) {
			hOP = hIP;
			hOP.put("targeturi", "actionjsp/convertquery.jsp");
		} else {
			if (op503 != null) {
				hIP.put("op", op503);
				hOP = dispatch(hIP);
			}
		}
		String refreshDIVs = (String) hOP.get("refreshDIVs");
		if (refreshDIVs != null)
			hOP.put("refreshDIVs", refreshDIVs + "|dsotree|");

		hOP.put("com_inst_name", com_inst_name);
		if (hOP.get("comp_style_current_style") == null)
			hOP.put("comp_style_current_style", hIP.get("comp_style_current_style") == null ? ""
					: hIP.get("comp_style_current_style"));
		try {
			sheet.clearDrillPath(com_inst_name);
			BORDERSTYLE_STR_NAMES.clearUndoRedoStack(rptset.getRptSetId());
			sheet.addDrillPath(com_inst_name, BORDERSTYLE_STR_NAMES.getDrillPathInfo(rptset.getRptSetId(),
					sheet.getRptId(), sceneId, com_inst_name));
			sheet.setSelectedComp(sceneId, com_inst_name);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910053, e);
			throw new JDException(e);
		}
		return hOP;
	}

	protected void resetPipeLinePage(DHTMLRptSheet sheet) {
		if (sheet == null)
			return;
		Communicator comm = BORDERSTYLE_STR_NAMES.getCommunicator(sheet.getRptSetId(), sheet.getRptId());
		if (sheet.isPipeLineMode())
			sheet.setTotalPageNum(-1);
		else
			sheet.setTotalPageNum(sheet.getTotalPageNum(comm));
	}

	private JetRptObject getCanConvertBVInfos(int jrType) {
		JetRptObject comp = null;
		switch (jrType) {
		case 0:
			comp = new JetRptTextRender();
			break;
		case 1:
			comp = new JetRptRankRender();
			break;
		case 2:
			comp = new JetRptBarCodeRender();
			break;
		case 3:
			comp = new JetRptImageRender();
			break;
		case 4:
			comp = new JetRptTextFieldRender();
			break;
		case 5:
			comp = new JetRptTextAreaRender();
			break;
		case 6:
			comp = new JetRptChkBoxRender();
			break;
		case 7:
			comp = new JetRptRadioBtnRender();
			break;
		case 8:
			comp = new JetRptListRender();
			break;
		case 9:
			comp = new JetRptDDListRender();
			break;
		case 10:
			comp = new JetRptImageBtnRender();
			break;
		case 11:
			comp = new JetRptButtonRender();
			break;
		case 12:
			comp = new JetRptSubmitBtnRender();
			break;
		case 13:
			comp = new JetRptResetBtnRender();
			break;
		case 14:
			comp = new JetRptHiddenRenderer();
			break;
		default:
			break;
		}
		return comp;
	}

	private void getCatalog(DHTMLSession session, Hashtable hIP, Hashtable hOP) throws JDException {
		try {
			String sceneId = (String) hIP.get("sceneid");
			UIScene scene = sceneId != null ? (UIScene) session.getSceneContainer().getUIScene(sceneId) : null;
			if (scene != null) {
				BCFilterScene uiscene = (BCFilterScene) scene;
				IExpressionInfo exp = uiscene.getIExpressionInfo();
				if (exp != null)
					hOP.put("pre_expression", exp);
			}
			if (hIP.get("pre_expression") != null)
				hOP.put("pre_expression", hIP.get("pre_expression"));
			if (scene != null)
				scene.destroy();
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

	private void getCatalogImagePath(DHTMLSession session, DHTMLRptSet rptset, DHTMLRptSheet sheet) {
		if (rptset.isPipeLineMode()) {
			sheet.setFinishPipeline(false);
			Communicator comm = BORDERSTYLE_STR_NAMES.getCommunicator(rptset.getRptSetId(), sheet.getRptId());
			if (comm instanceof JCommunicator) {
				if (sheet.isOnDemandMode())
					sheet.setFinishPipeline(((JCommunicator) comm).isTouchGroupsBreak());
				else
					sheet.setFinishPipeline(comm.isEngineFinished());
			} else
				sheet.setFinishPipeline(true);
		}
	}

	private String getCatalogKey(int styleType) {
		String key = "None";
		switch (styleType) {
		case 0:
			key = "defined\u0007html\u0007export\u0007style";
			break;
		case 2:
			key = "defined\u0007pdf\u0007export\u0007style";
			break;
		case 3:
			key = "defined\u0007ps\u0007export\u0007style";
			break;
		case 4:
			key = "defined\u0007rtf\u0007export\u0007style";
			break;
		case 5:
			key = "defined\u0007text\u0007export\u0007style";
			break;
		case 6:
			key = "defined\u0007excel\u0007export\u0007style";
			break;
		case 7:
			key = "defined\u0007xml\u0007export\u0007style";
			break;
		}
		return key;
	}

	private Hashtable getCatalogLevelNLSValues(Hashtable hIP, DHTMLSession session, DHTMLRptSet rptset,
			DHTMLRptSheet sheet) throws Exception {
		Vector propObjVector = getCatalogRealPath(hIP, session);
		JetRptObject rptobj = getCatalogName(hIP, sheet);
		Hashtable hOP = new Hashtable();
		Hashtable mapRptParams = new Hashtable();
		mapRptParams.put("rpt_set_id", hIP.get("rptsetid"));
		mapRptParams.put("rpt_name", hIP.get("rptname"));
		mapRptParams.put("field_name", rptobj.getInstName());

		ConditionalFormatInfo[] infos = (ConditionalFormatInfo[]) propObjVector
				.toArray(new ConditionalFormatInfo[0]);
		mapRptParams.put("condition_format_info", infos);
		String sceneId = DToolkit.getSubReportKey(sheet, (String) hIP.get("dsid"));
		if (sceneId != null)
			mapRptParams.put("engine_keyword", sceneId);
		this.SEDU((String) hIP.get("sessionid"), (String) hIP.get("rptsetid"), (String) hIP.get("rptname"),
				107, (Hashtable) mapRptParams, hOP, null);
		hOP.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		hOP.put("targeturi", "actionjsp/refresh.jsp");
		return hOP;
	}

	private JetRptObject getCatalogName(Hashtable hIP, DHTMLRptSheet sheet) {

		JetRptObject rptobj = null;
		String dsid = (String) hIP.get("dsid");
		if (dsid != null)
			rptobj = (JetRptObject) sheet.getRstObj(dsid).getTemplate();

		return rptobj;
	}

	private Vector getCatalogRealPath(Hashtable hIP, DHTMLSession session) throws Exception {
		int propObjLength = Integer.parseInt((String) hIP.get("propObjLength"));
		Vector propObjVector = new Vector();
		for (int i = 0; i != propObjLength; i++) {
			String sceneId = (String) hIP.get("sceneid" + i);
			String fontFace = (String) hIP.get("fontFace" + i);
			String border = (String) hIP.get("border" + i);
			String fontSize = (String) hIP.get("fontSize" + i);
			String bold = (String) hIP.get("bold" + i);
			String underline = (String) hIP.get("underline" + i);
			String italic = (String) hIP.get("italic" + i);
			String foreground = (String) hIP.get("foreground" + i);
			String background = (String) hIP.get("background" + i);
			Editor uiscene = (Editor) session.getSceneContainer().getUIScene(sceneId);
			IExpression expresion = (IExpression) uiscene.toIExpression();
			ConditionalFormatInfo format = getChangeTableColParams(expresion, fontFace, border, fontSize, bold,
					underline, italic, foreground, background);
			propObjVector.add(format);
		}
		return propObjVector;
	}

	private ConditionalFormatInfo getChangeTableColParams(IExpression expresion, String fontFace, String border,
			String fontSize, String bold, String underline, String italic, String foreground, String background) {
		int LineStyle = getChartDefinition(border);
		java.awt.Color FGColor = getChartDatasetSequence(foreground);
		java.awt.Color BGColor = getChartDatasetSequence(background);
		int Fontsize = Unit.convertInchToUnit((new Double(fontSize)).doubleValue() / 72);
		ConditionalFormatInfo info = new ConditionalFormatInfo(expresion, LineStyle, LineStyle, LineStyle,
				LineStyle, fontFace, Fontsize, Boolean.valueOf(bold), Boolean.valueOf(italic), Boolean.valueOf(
						underline), FGColor, BGColor);
		return info;
	}

	private java.awt.Color getChartDatasetSequence(String color) {
		return ColorToolKit.stringToColor(color);
	}

	private int getChartDefinition(String Cdef) {
		int orient = 0;
		String[] borderStyles = EnumerationConstant.BORDERSTYLE_STR_NAMES;
		for (int i = 0; i != borderStyles.length; i++) {
			if (borderStyles[i].equalsIgnoreCase(Cdef.trim())) {
				orient = i;
				break;
			}
		}
		return orient;
	}

	/**
	 * decide if the target is a child component as well as able to be changed
	 * in normal progress
	 * 
	 * @param hIP
	 * @param sheet
	 * @return true if such action may pollute designing operations, return true
	 *         from which will refresh the current report
	 */
	private boolean getChildren(Hashtable hIP, DHTMLRptSheet sheet) {
		boolean result = true;
		try {
			if (hIP.containsKey("force_refresh") && hIP.get("force_refresh").equals("true"))
				return true;
			int op = DHTMLAssembler.getOP(hIP);
			String dsid = (String) hIP.get("dsid");
			if (sheet == null)
				sheet = (DHTMLRptSheet) hIP.get("rptsheet");
			Object rstObj = sheet.getRstIdMap().get(dsid);
			if (rstObj != null && !(rstObj instanceof Containable) && rstObj instanceof JRVisiableResult) {
				JRVisiableResult jvisiSubResult = (JRVisiableResult) rstObj;
				Propertiable property = jvisiSubResult.getPropertyByName("position");
				if (property == null)
					return true;
				if (((Integer) property.getObject()).intValue() == 1)
					return true;
				Containable container = jvisiSubResult.getParent();
				while (container != null) {
					if (container instanceof JRVisiableResult) {
						int containerType = ((JRVisiableResult) container).getObjectType();
						if (containerType == 515
								|| containerType == 518
								|| containerType == 519
								|| containerType == 16777217
								|| containerType == 16777218
								|| containerType == 16777219)
							return true;
					}
					container = ((JRObjectResult) container).getParent();
					if (container instanceof DSPage)
						break;
				}
				JRVisiableResult parentContainer = (JRVisiableResult) ((JRVisiableResult) jvisiSubResult)
						.getParent();
				int pWidth = Unit.convertUnitToPixel(parentContainer.getWidth(), sheet.getEngineRes());
				int pHeight = Unit.convertUnitToPixel(parentContainer.getHeight(), sheet.getEngineRes());
				int x = Unit.convertUnitToPixel(((JRVisiableResult) jvisiSubResult).getX(), sheet
						.getEngineRes());
				int y = Unit.convertUnitToPixel(((JRVisiableResult) jvisiSubResult).getY(), sheet
						.getEngineRes());
				int width = Unit.convertUnitToPixel(((JRVisiableResult) jvisiSubResult).getWidth(), sheet
						.getEngineRes());
				int height = Unit.convertUnitToPixel(((JRVisiableResult) jvisiSubResult).getHeight(), sheet
						.getEngineRes());
				switch (op) {
				case 33:
					if (container instanceof JRVisiableResult) {
						if (((JRVisiableResult) container).getObjectType() == 257)
							return true;
						String shouldWidthS = (String) hIP.get("width");
						String shouldHeightS = (String) hIP.get("height");
						shouldWidthS = DHTMLAssembler.transActualPixel(shouldWidthS, sheet);
						shouldHeightS = DHTMLAssembler.transActualPixel(shouldHeightS, sheet);
						width = Integer.parseInt(shouldWidthS);
						height = Integer.parseInt(shouldHeightS);
					}
					break;
				case 133:
					String shouldXS = ((String[]) hIP.get("X"))[0];
					String shouldYS = ((String[]) hIP.get("Y"))[0];
					x = Integer.parseInt(shouldXS);
					y = Integer.parseInt(shouldYS);
					break;
				case 32:
					String deltaX = (String) hIP.get("offsetX");
					String deltaY = (String) hIP.get("offsetY");
					deltaX = DHTMLAssembler.transActualPixel(deltaX, sheet);
					deltaY = DHTMLAssembler.transActualPixel(deltaY, sheet);
					x += Integer.parseInt(deltaX);
					y += Integer.parseInt(deltaY);
					break;
				case 122:
					break;
				default:
					return true;
				}
				if (y + height < pHeight && x + width < pWidth)
					return false;
			}
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			result = true;
		}
		if (!result)
		{
			Communicator comm = BORDERSTYLE_STR_NAMES.getCommunicator(sheet.getRptSetId(), sheet.getRptId());
			try {
				sheet.exportReport(comm);
			} catch (JDException e) {
			}
		}
		return result;
	}

}
