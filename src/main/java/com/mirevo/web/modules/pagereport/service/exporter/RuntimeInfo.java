package com.mirevo.web.modules.pagereport.service.exporter;

import java.awt.Color;
import java.awt.Image;
import jet.JDException;
import jet.datastream.DSArea;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.report.mode.common.RptRenderer;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * What the exporter's components read while they render a page: its objects and their ids, the
 * resolutions and zoom, the browser, the image engine, flags and values kept by name.
 */
public interface RuntimeInfo {
	boolean isTrue(String key);

	DSPage getDSPage();

	/**
	 * ComponentBase converts layout units to pixels at this resolution.
	 */
	int getResolution();

	int getZoomScale();

	/**
	 * Values are kept by name and shared across components; Form reads the Map stored under
	 * "forms".
	 */
	Object get(String key);

	void put(String key, Object obj);

	String getCssName(JRObjectResult dsObject);

	/**
	 * ComponentBase uses this as the box's element id, and ChartLink appends "_map" to it to name
	 * the map.
	 */
	String getDSId(JRObjectResult obj);

	String getDhtmlImgPath();

	ImageEngine getImageEngine();

	boolean isIE();

	int getZoom();

	int getDefaultRes();

	int getEngineRes();

	boolean isRsd();

	boolean isAdHoc();

	boolean isPrint();

	String buildDynamicSrc(Image image) throws JDException;

	String buildDynamicSrc(Image image, int imageType) throws JDException;

	String buildDynamicSrc(Image image, int imageType, String resultKey) throws JDException;

	String buildDynamicSrc(byte[] imgBytes, String ext) throws JDException;

	String getGridImage(int width, Color color) throws JDException;

	boolean isPortlet();

	String getReportPropertyInfo(String propName);

	int[] getBorderWidthArray();

	void setupResolution();

	void restoreResolution();

	String buildConvertInfo(JRObjectResult obj, String instName);

	String[][] buildActionList(RptRenderer renderer, String componentName) throws JDException;

	boolean buildRenderHeaderTag(StringBuffer targetBuff, DSField field) throws JRScheduleException;

	/**
	 * Takes a RenderBuffer, where buildRenderHeaderTag takes a StringBuffer.
	 */
	boolean buildAreaHeaderTag(RenderBuffer targetBuff, DSArea area) throws JRScheduleException;

	String getDCBLNames(JRObjectResult obj,String instName) throws JRScheduleException;

	void destroy();
}
