package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.JRObjectResult;

/** The links of a chart's image map: an area per linked part at its place. */
public class ChartLink extends ComponentBase {

	public ChartLink(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	public void render(RenderBuffer renderBuffer) throws WRException {
		super.beforeRender();
		try {
			// The map's name is the result's id with "_map" appended; the map is written with no
			// areas.
			renderBuffer.append("<map").appendE("name", ctx.getDSId((JRObjectResult) dsObj) + "_map").append("></map>");
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return "chartlink";
	}
}
