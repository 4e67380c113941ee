package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.JRObjectResult;

/** A text of a paragraph. */
public class ParagraphText extends ComponentBase {

	public ParagraphText(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	public void render(RenderBuffer renderBuffer) throws WRException {
		super.beforeRender();
		try {
			// The content is this component's own field text, not its children. afterRender runs
			// in the finally block even if rendering throws.
			renderBox(renderBuffer, fieldText());
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return "paragraphtext";
	}
}
