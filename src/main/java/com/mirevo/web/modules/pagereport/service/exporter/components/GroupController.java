package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.JRObjectResult;

/** The expand/collapse image of a group. */
public class GroupController extends ComponentBase {

	public GroupController(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	public void render(RenderBuffer renderBuffer) throws WRException {
		super.beforeRender();
		try {
			// An empty box only marks the image's place and size; afterRender runs whatever
			// happens.
			renderBox(renderBuffer, "");
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return "groupcontroller";
	}
}
