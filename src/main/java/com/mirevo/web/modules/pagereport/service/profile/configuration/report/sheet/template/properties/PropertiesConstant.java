package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties;

import jet.datastream.DSTemplatible;
import jet.util.Propertiable;

/** Reads the properties of a report object's template for the exporter. */
public final class PropertiesConstant {

	/** the template's property of that name, or null */
	public static Propertiable Get(DSTemplatible template, String name) {
		// A null template yields null rather than throwing.
		return template == null ? null : template.getPropertyByName(name);
	}

	/** whether the property's value is set at run time by something else (a formula, a column) */
	public static boolean isDynamicChangeProperty(Propertiable property) {
		return property != null && property.isChangeByOther();
	}
}
