package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.JRObjectResult;

/** A container that repeats its contents for several values: its children. */
public class MultiValueContainer extends ComponentBase {

	/**
	 * renderChildren is called after beforeRender, so the children render inside this container's
	 * before/after pair. afterRender runs in the finally block even when rendering throws.
	 */
	public MultiValueContainer(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	public void render(RenderBuffer renderBuffer) throws WRException {
		super.beforeRender();
		try {
			renderBox(renderBuffer, renderChildren());
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return "multivalue";
	}
}
