package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.exceptions;

/** A property whose value something else (a formula, another property) sets, so it can't be set here. */
public class PropertyControlByOther extends Exception {

	public PropertyControlByOther(String propertyName) {
		// The exception message is the name of the property.
		super(propertyName);
	}
}
