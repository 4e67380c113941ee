package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.JRObjectResult;

/** A row of a table: its cells. */
public class TableRow extends ComponentBase {

	public TableRow(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	public void render(RenderBuffer renderBuffer) throws WRException {
		super.beforeRender();
		try {
			// The cells render after beforeRender, inside the row's box. afterRender runs in the
			// finally block even when a cell throws.
			renderBox(renderBuffer, renderChildren());
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return "tablerow";
	}
}
