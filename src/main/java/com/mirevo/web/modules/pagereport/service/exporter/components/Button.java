package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.JRObjectResult;

/** The base of the buttons of a page. */
public abstract class Button extends ComponentBase {

	public Button(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	/**
	 * Subclasses share this type name unless they override it.
	 */
	public String getObjcType() {
		return "button";
	}
}
