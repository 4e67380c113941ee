package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.JRObjectResult;

/** A table: its rows. */
public class Table extends ComponentBase {

	public Table(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	public void render(RenderBuffer renderBuffer) throws WRException {
		super.beforeRender();
		try {
			// The rows are rendered after beforeRender and wrapped in the table's box. afterRender
			// runs in the finally block even on an exception.
			renderBox(renderBuffer, renderChildren());
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return "table";
	}
}
