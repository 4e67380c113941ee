package jet.web.dhtml;
import com.mirevo.util.JDLog;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.cs.util.APIUtil;
import jet.datastream.DSGMap;
import jet.datastream.DSMarker;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.gmap.JetRptGMap;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.rptservice.api.design.DesignService;
import jet.util.ImagePropertiable;
import jet.util.Propertiable;
import jet.util.image.ImageResource;
import jet.web.dhtml.pro.E;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;
import jet.web.dhtml.scene.bsfilter.BSFilterScene;

public class DHTMLActLogic
{
	/**
	 * Starts as null. clearThreadLocal calls getCommunicator on it, so it must be assigned before
	 * that path runs.
	 */
	private DesignService BORDERSTYLE_STR_NAMES = null;

	/**
	 * 获取catalog图片的路径，结果缓存在set中；取不到图片时返回空串
	 */
	private String cancelCloseReportTask(JRObjectResult target, String strMapName, DHTMLRptSet set, DHTMLRptSheet sheet, String strCatalogImagePathKey, Propertiable pro, String strSessionID, String strRptSetID) throws JDException
	{
		// A cached "" also returns here, so an image that was missing once is not looked up again
		// under the same key.
		String newPath = set.getCatalogImagePath(strCatalogImagePathKey);
		if (newPath != null)
			return newPath;

		if (pro.getObject() == null)
		{
			// Caching "" records the miss. catName then writes no uri but still writes the
			// dimension.
			set.setCatalogImagePath(strCatalogImagePathKey, "");
			E.L("Get Catalog Image: " + strCatalogImagePathKey + " is null.");
			return "";
		}

		// The image is read from the property named strMapName, while the cache is keyed by
		// strCatalogImagePathKey. The first image stored under a key wins for the whole set.
		ImageResource img = target.getImgResourceByPropertyName(strMapName);
		int itype = ExportRuntimeInfo.GetImageType(img.getImageType(), null);
		String isuffix = ExportRuntimeInfo.GetImageExp(itype);
		Image image = img.getImage();
		if (image == null)
		{
			set.setCatalogImagePath(strCatalogImagePathKey, "");
			return "";
		}
		byte[] ibab = ExportRuntimeInfo.GetImageBody(image, itype);

		String codeBase = DHTMLService.getInstance().getDHTMLConfig().getDHTMLServletUrl(strSessionID, strRptSetID);
		String fileName = ExportRuntimeInfo.BuildDynamicSrc(ibab, isuffix, sheet.getPath(), false, codeBase, ExportRuntimeInfo.GetDynamicResourceQueryMap(strSessionID, strRptSetID, sheet.getRptId()), codeBase, strSessionID);
		// The generated file name is cached, so the image body is built only once per key in this
		// set.
		set.setCatalogImagePath(strCatalogImagePathKey, fileName);
		return fileName;
	}

	/**
	 * 将marker的图标或阴影属性写入json
	 */
	private void catName(DSMarker target, StringBuffer jsonBufer, DSMarker marker, DHTMLRptSet set,
						 DHTMLRptSheet sheet, Propertiable pro, String strSessionID, String strRptSetID, String strPropKey,
						 String strPropKey1, String strPropKey2) throws JDException
	{
		int itype;
		String strValue= ((ImagePropertiable)pro).get();
		// Only a non-empty value without ':' is treated as a key and resolved to a generated path.
		// Any other value goes into the uri unchanged.
		if (strValue.indexOf(':') ==-1 && !strValue.equals(""))
		  strValue=cancelCloseReportTask(target, strPropKey, set, sheet, strValue, pro, strSessionID, strRptSetID);
		if(strValue != null)
		{
			//宽
			itype=12;
			Propertiable proWidth=marker.getPropertyByName(strPropKey1);
			String strWidth=proWidth!=null?proWidth.toString(): null;

			if(strWidth !=null && strWidth.trim().length() > 0)
			{
				// A non-numeric value throws NumberFormatException. In changeNLSParam this is
				// caught and wrapped in a JDException.
				itype=Integer.parseInt(strWidth);
			}

			//高
			int iheight=12;
			Propertiable proHeight=marker.getPropertyByName(strPropKey2);
			String strHeight=proHeight!=null?proHeight.toString(): null;
			if(strHeight != null && strHeight.trim().length() > 0)
			{
				iheight=Integer.parseInt(strHeight);
			}

			// The section name follows strPropKey2. A key starting with "Shadow" writes
			// shadow:{...}, and anything else writes icon:{...}.
			if(strPropKey2.startsWith("Shadow"))
			{
				jsonBufer.append("shadow:{");
			}
			else
			{
				jsonBufer.append("icon:{");
			}
			if(!strValue.equals(""))
			{
				jsonBufer.append("uri:\"" + DHTMLUtil.toScriptString(strValue) + "\",");
			}
			jsonBufer.append("dimension:[" + itype + "," + iheight + "]");
			// The trailing comma lets the next marker field follow directly.
			jsonBufer.append("},");
		}
	}

	/**
	 * 将marker列表（含子marker）写入json的children数组
	 */
	private void catalog(StringBuffer jsonBufer, Vector markers, DHTMLRptSet set,
						 DHTMLRptSheet sheet, String strSessionID, String strRptSetID) throws JDException
	{
		// Always closes with "]," so the enclosing object must write one more field after the
		// children: MapType at the top level, invisible inside a marker.
		jsonBufer.append("children:[");
		boolean bOK = false;
		for (int i=0; i<markers.size(); i++)
		{
			Object object=markers.get(i);
			if (object instanceof DSMarker)
			{
				// bOK puts a comma only between emitted markers, so entries that are not DSMarker
				// are skipped without leaving an empty slot.
				if (bOK)
					jsonBufer.append(",");
				else
					bOK = true;

				DSMarker marker =(DSMarker)object;
				DSMarker target = null;
				jsonBufer.append("{type:\"Marker\",");
				jsonBufer.append("location:" + "[" + marker.getLat() +
						"," + marker.getLng() + "],");

				//添加mark标签
				Propertiable mmt= marker.getPropertyByName("MarkTip");
				jsonBufer.append("title:\"" +
						DHTMLUtil.toScriptString(mmt.toString()) + "\",");

				//添加图标属性
				String strPropKey="Image";
				Propertiable pro= marker.getPropertyByName(strPropKey);
				if (pro != null)
				{
					catName(marker, jsonBufer, marker, set, sheet, pro, strSessionID, strRptSetID, strPropKey, "ImageWidth", "ImageHeight");
				}

				strPropKey="Shadow";
				pro= marker.getPropertyByName(strPropKey);
				if (pro != null)
				{
					catName(marker, jsonBufer, marker, set, sheet, pro, strSessionID, strRptSetID, strPropKey, "ShadowHeight", "ShadowWidth");
				}
				Propertiable invisibleProp=marker.getPropertyByName("Invisible");
				//添加子类属性
				Vector subMarkers = marker.getChildren();
				if ((subMarkers != null) && (subMarkers.size()>0))
					catalog(jsonBufer, subMarkers, set, sheet, strSessionID, strRptSetID);

				String isInvisible = "false";
				if(invisibleProp!=null)
				{
					isInvisible = invisibleProp.toString();
				}
				// invisible is the last field and has no trailing comma. The property text is
				// written unquoted, so it must be a script literal such as true or false. A full
				// marker reads like
				// {type:"Marker",location:[lat,lng],title:"t",icon:{uri:"u",dimension:[12,12]},invisible:false}.
				jsonBufer.append("invisible:" + isInvisible + "");
				jsonBufer.append("}");
			}
		}
		jsonBufer.append("],");
	}


	/**
	 * 生成地图的marker数据（json）
	 */
	private Hashtable changeNLSParam(Hashtable map, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet)
			throws JDException {

		// data holds a script object literal with unquoted keys, not strict JSON, e.g.
		// {children:[...],MapType:x}.
		Hashtable result = new Hashtable();

		try {

			String id = (String) map.get("sessionid");
			String reportSetID = (String) map.get("rptsetid");
			String rptName = (String) map.get("rptname");
			String subReportId = (String) map.get("dsid");
			String subReportKey = DToolkit.getSubReportKey(sheet, subReportId);

			result.put("uid", (String) map.get("uid"));

			JRObjectResult target = sheet.getRstObj(subReportId);
			JetRptObject template = (JetRptObject) target.getTemplate();
			// The result for dsid must be a DSGMap whose template is a JetRptGMap. Any other type
			// raises ClassCastException, which is wrapped in a JDException.
			DSGMap dsgMarker = (DSGMap) target;
			JetRptGMap gmap = (JetRptGMap) template;

			StringBuffer jsonBufer = new StringBuffer();
			jsonBufer.append("{");
			Vector markers = dsgMarker.getChildren();
			// With no markers the children field is left out. MapType is always written, so the
			// object never ends with a comma.
			if (markers != null && markers.size() > 0)
			{
				catalog(jsonBufer, markers, set, sheet, id, reportSetID);
			}

			String mapType = gmap.nameToProperty("MapType").toUnitString();
			jsonBufer.append("MapType:" + mapType + "");

			jsonBufer.append("}");

			result.put("data", jsonBufer.toString());
			result.put("targeturi", "actionjsp/get_google_map_data.jsp");

			return result;
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910036, e);
			throw new JDException(e);
		}
	}

	protected  Hashtable doFilter(Hashtable map, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException
	{
		Hashtable result = new Hashtable();
		// This runs outside the try, so its exceptions reach the caller without being logged here.
		RptToolkit.pushFilterParam(set, map);
		try
		{
			String isDataSet = (String) map.get("isdataset");
			int oper = 0;
			// Only the exact string "true" picks 47. A null or any other value picks 84.
			if(isDataSet != null && isDataSet.equals("true"))
			{
				oper = 47;
			}
			else
			{
				oper = 84;
			}

			Hashtable params = null;
			String sceneId = null;
			UIScene uiScene = null;
			// Parameters come from the first available source: engine params in the map, then the
			// scene, then values assembled from the request.
			params = (Hashtable)map.get("jrd.param.engparams");
			BSFilterScene bsscene = null;
			if(params == null)
			{
				sceneId = (String)map.get("sceneid");
				if(sceneId != null)
				{
					uiScene = session.getSceneContainer().getUIScene(sceneId);
				}
				if(uiScene != null)
				{
					// A scene found under this id must be a BSFilterScene.
					bsscene = (BSFilterScene)uiScene;
					params = bsscene.toFilterActionParameter();
					// cut_scene must be present whenever a scene is found. The scene is destroyed
					// only after its parameters have been taken.
					if(((String)map.get("cut_scene")).equals("true"))//销毁场景
					{
						bsscene.destroy();
					}
				}
				else
				{
					params = DHTMLAssembler.getDoFilterParams(this.BORDERSTYLE_STR_NAMES, map);
				}
			}
			SEDU((String)map.get("sessionid"), (String)
					map.get("rptsetid"), (String) map.get("rptname"), oper, params, result, (String) map.get("resumeAction"));
			result.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar||toctree|");
			result.put("targeturi", "actionjsp/refresh.jsp");

		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, 2910036, e);

			throw new JDException(e);
		}
		// Runs only when the filter succeeded, because any failure throws first.
		this.blColumnName(session, sheet);
		return result;
	}
	/**
	 * 切换报表sheet
	 */
	private Hashtable changeRptSheet(Hashtable map) throws JDException {
		try {
			Hashtable result = new Hashtable();
			DHTMLSession session = (DHTMLSession)map.get("session");
			String sceneId = (String)map.get("sceneid");
			UIScene scene = null;
			if(sceneId != null)
			{
				scene = session.getSceneContainer().getUIScene(sceneId);
			}
			Hashtable params = new Hashtable();
			if(scene != null)
			{
				BCFilterScene bcscene = (BCFilterScene)scene;
				IExpressionInfo exprInfo = bcscene.getIExpressionInfo();
				if(exprInfo != null)
				{
					params.put("pre_expression", exprInfo);
				}
			}
			params.put("comp_name", (String) map.get("comp"));
			String id = (String) map.get("sessionid");
			String reportSetID = (String) map.get("rptsetid");
			String rptName = (String) map.get("rptname");
			String subReportId = (String) map.get("dsid");
			DHTMLRptSheet sheet = (DHTMLRptSheet)map.get("rptsheet");
			String subReportKey = DToolkit.getSubReportKey(sheet, subReportId);
			if(subReportKey != null)
			{
				params.put("engine_keyword", subReportKey);
			}
			params.put("rpt_set_id", reportSetID);
			params.put("rpt_name", rptName);
			this.SEDU(id, reportSetID, rptName, 103, params, result, (String) map.get("resumeAction"));

			result.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar||toctree|");
			result.put("targeturi", "actionjsp/refresh.jsp");

			return result;
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910048, e);

			throw new JDException(e);
		}
	}

	/**
	 * 打印报表
	 */
	private Hashtable print(Hashtable map, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException {
		Hashtable result = new Hashtable();
		try {
			DHTMLExportEngine engine = null;
			Object withParams = map.get("withParamsRun");
			boolean isWithParams = false;
			if (withParams != null) {
				// withParamsRun may be a String or a Boolean. Any other type raises
				// ClassCastException.
				if (withParams instanceof String) {
					isWithParams = Boolean.parseBoolean((String) withParams);
				} else {
					isWithParams = (Boolean) withParams;
				}
			}
			// With parameters, the set's existing engine is reused and the map is passed as
			// received. No format options are added.
			if (isWithParams) {
				engine = set.getExportEngine();
			} else {
				engine = new DHTMLExportEngine(set, sheet, session, this.BORDERSTYLE_STR_NAMES);
				String type = (String) map.get("printType");
				// printType is required on this path. A value other than pdf or html adds no
				// options.
				if (type.equals("pdf")) {
					map.put("option_format", "2");
				} else if (type.equals("html")) {
					map.put("option_format", "0");
					map.put("resolution", String.valueOf(APIUtil.getScreenResolution()));
					// Browser types map 0→0, 3→2 and 1→1. Any other type adds no browser key.
					if (sheet.getBrowserType() == 0) {
						map.put("browser", String.valueOf(0));
					} else if (sheet.getBrowserType() == 3) {
						map.put("browser", String.valueOf(2));
					} else if (sheet.getBrowserType() == 1) {
						map.put("browser", String.valueOf(1));
					}
					map.put("b_toc", "false");
					map.put("b_no_margin", "true");
					map.put("b_hyperlink", "false");
					map.put("b_pageno", "false");
					map.put("b_chart_applet", "false");
					map.put("b_multi_file", "false");
					map.put("b_inc_drill_down_file", "false");
				}
			}
			result = engine.print(map);
			return result;
		} catch (JDException e) {
			throw e;
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910037, e);
			}
			throw new JDException(e);
		}
	}

	private Hashtable changeSpecialPath(Hashtable map, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			boolean userInfoBar_status = true;
			String strUserInfoBarStatus = (String) map.get("userInfoBar_status");

			// Only "true" shows the bar, ignoring case and surrounding spaces. A null or any other
			// value hides it.
			if(strUserInfoBarStatus != null && strUserInfoBarStatus.trim().equalsIgnoreCase("true"))
			{
				userInfoBar_status = true;
			}
			else
			{
				userInfoBar_status = false;
			}
			set.setComponentVisible("component_UserInfoBar ", userInfoBar_status);
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, 2910012, e);
			throw new JDException(e);
		}
		return result;
	}

	private Hashtable changeType(Hashtable map, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			// A missing show_toolbar gives false, which hides the toolbar. The match on "true"
			// ignores case.
			boolean show = Boolean.valueOf((String)map.get("show_toolbar"));

			set.setComponentVisible("component_ToolBar", show);
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, 2910012, e);
			throw new JDException(e);
		}
		return result;
	}

	/** 切换左侧面板（目录树、数据源树、工具箱）的显示状态 */
	private Hashtable checkFlyFormulaSyntax(Hashtable map, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			String strLeftPanelStatus = (String) map.get("leftPanel_status");
			boolean panelVisible = true;

			if(strLeftPanelStatus != null && strLeftPanelStatus.trim().equalsIgnoreCase("true"))
			{
				panelVisible = true;
			}
			else
			{
				panelVisible = false;
			}

			String panleId = (String) map.get("leftPanelKind");
			// An unknown or missing leftPanelKind changes no component.
			if(panleId != null && panleId.equals("toc"))
			{
				set.setComponentVisible("component_TOCTree", panelVisible);
			}
			else if(panleId != null && panleId.equals("dso"))
			{
				set.setComponentVisible("component_DSOTree", panelVisible);
			}
			else if(panleId != null && panleId.equals("toolbox"))
			{
				set.setComponentVisible("component_Toolbox", panelVisible);
			}
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, 2910022, e);
			throw new JDException(e);
		}
		return result;
	}

	private Hashtable checkFlyResourceName(Map map) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			Hashtable params = DHTMLAssembler.getDrillDownParams(this.BORDERSTYLE_STR_NAMES, (Hashtable)map);
			// With no drill parameters the result stays empty, so no area is refreshed.
			if(params != null)
			{
				// "op" is removed so only engine parameters are passed on. A missing op makes
				// parseInt throw, and the error surfaces as a JDException.
				String oper = (String)params.remove("op");
				this.SEDU((String)map.get("sessionid"), (String)
								map.get("rptsetid"), (String) map.get("rptname"),
						Integer.parseInt(oper), params, result, (String) map.get("resumeAction"));
				result.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar||drillfilter|");
				result.put("targeturi", "actionjsp/refresh.jsp");
			}
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, -1, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	private Hashtable checkInsertDbfield(Map map) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			Hashtable params = DHTMLAssembler.getDrillUpParams(this.BORDERSTYLE_STR_NAMES, (Hashtable)map);
			if(params != null)
			{
				String oper = (String)params.remove("op");
				this.SEDU((String)map.get("sessionid"), (String)
								map.get("rptsetid"), (String) map.get("rptname"),
						Integer.parseInt(oper), params, result, (String) map.get("resumeAction"));
				result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar||drillfilter|");
				result.put("targeturi", "actionjsp/refresh.jsp");
			}
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, -1, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	/**
	 * 按sheet的索引定位报表并重置查找状态
	 */
	private Hashtable clear(Map map, DHTMLRptSheet sheet) throws JDException
	{
		Hashtable result = new Hashtable();
		// index counts detail() steps from the head, and 0 is the head itself. It must be 0 or
		// more and not go past the last sheet.
		int index = Integer.parseInt((String) map.get("index"));
		DHTMLRptSheet rptSheet = sheet.head();
		if(rptSheet == null) rptSheet = sheet;
		while(index-- != 0)
		{
			rptSheet = rptSheet.detail();
		}
		rptSheet.setHeightLight(true);
		rptSheet.getFind().reset();
		// The map is updated in place, so the caller sees the located sheet's ids.
		map.put("sessionid", rptSheet.getSessionId());
		map.put("rptsetid", rptSheet.getRptSetId());
		map.put("rptname", rptSheet.getRptId());
		map.put("rptsheet", rptSheet);
		try
		{
			Hashtable params = null;
			if(params != null)
			{
				String oper = (String)params.remove("op");
				if(oper != null)
				{
					this.SEDU((String)map.get("sessionid"), (String)
									map.get("rptsetid"), (String) map.get("rptname"),
							Integer.parseInt(oper), params, result, (String) map.get("resumeAction"));
				}

				result.put("sessionid",rptSheet.getSessionId());
				result.put("rptsetid",rptSheet.getRptSetId());
				result.put("rptname",rptSheet.getRptId());
				result.put("newWindow", Boolean.FALSE);
				result.put("targeturi", "actionjsp/changelocation.jsp");
			}
		}
		catch (Throwable e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910006, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	/**
	 * 钻取到目标报表
	 */
	private Hashtable clearDrillPath(Map map, boolean isLink) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			Hashtable params = DHTMLAssembler.getDrillToParams(this.BORDERSTYLE_STR_NAMES, map, isLink);
			if(params != null)
			{
				String oper = (String)params.remove("op");
				this.SEDU((String)map.get("sessionid"), (String)
								map.get("rptsetid"), (String) map.get("rptname"),
						Integer.parseInt(oper), params, result, (String) map.get("resumeAction"));
				result.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar||drillfilter|");
				result.put("targeturi", "actionjsp/refresh.jsp");
			}
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910006, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	private Hashtable clearMSG(Map map) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			Hashtable params = DHTMLAssembler.getDrillDetailParams(this.BORDERSTYLE_STR_NAMES, (Hashtable)map);
			if(params != null)
			{
				String oper = (String)params.remove("op");
				this.SEDU((String)map.get("sessionid"), (String)
								map.get("rptsetid"), (String) map.get("rptname"),
						Integer.parseInt(oper), params, result, (String) map.get("resumeAction"));
				result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
				result.put("targeturi", "actionjsp/refresh.jsp");
			}
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910040, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	/**
	 * 钻取返回
	 */
	private Hashtable clearParamEnv(Map map) throws JDException
	{
		Hashtable result = new Hashtable();
		try
		{
			Hashtable params = DHTMLAssembler.getDrillBackParams(this.BORDERSTYLE_STR_NAMES, map);
			if(params != null)
			{
				String oper = (String)params.remove("op");
				this.SEDU((String)map.get("sessionid"), (String)
								map.get("rptsetid"), (String) map.get("rptname"),
						Integer.parseInt(oper), params, result, (String) map.get("resumeAction"));
				result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
				result.put("targeturi", "actionjsp/refresh.jsp");
			}
		}
		catch (Throwable e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, 2910040, e);
			}
			throw new JDException(e);
		}
		return result;
	}

	/**
	 * 执行移动操作并确定需要刷新的区域
	 */
	private Hashtable clearThreadLocal(Hashtable map, DHTMLRptSheet sheet) throws JDException
	{
		Hashtable result = new Hashtable();
		Hashtable params = DHTMLAssembler.getMoveParams(map);
		if(this.getChildren(map, sheet))
		{
			result.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
			result.put("targeturi", "actionjsp/refresh.jsp");
		}
		else
		{
			// When getChildren returns false, the page environment is rebuilt and the report area
			// is left out of the refresh.
			sheet.initPageEnv(this.BORDERSTYLE_STR_NAMES.getCommunicator(sheet.getRptSetId(), sheet.getRptId()));
			result.put("refreshDIVs", "|mainmenu||toctree||commontoolbar|");
			result.put("targeturi", "actionjsp/refresh.jsp");
		}

		// Runs on both branches, after the refresh targets have been chosen.
		this.SEDU((String)map.get("sessionid"), (String)
						map.get("rptsetid"), (String) map.get("rptname"),
				56, params, result, (String) map.get("resumeAction"));

		return result;
	}


}
