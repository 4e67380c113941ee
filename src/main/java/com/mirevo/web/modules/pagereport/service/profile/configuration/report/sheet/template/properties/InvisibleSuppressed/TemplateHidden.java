package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.InvisibleSuppressed;

import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.exceptions.PropertyControlByOther;

import jet.datastream.DSTemplatible;
import jet.util.Propertiable;

/** Whether a report object is hidden, as its "Invisible" property says. */
public final class TemplateHidden {
	public static final String INVISIBLE = "Invisible";

	/** its Invisible value (false when it has none); thrown when something else sets it */
	public static boolean Is(DSTemplatible template) throws PropertyControlByOther {
		Propertiable p = template.getPropertyByName(INVISIBLE);
		// A missing property means not hidden. A property set by something else throws before its
		// value is read.
		if (p == null)
			return false;
		if (p.isChangeByOther())
			throw new PropertyControlByOther(INVISIBLE);
		// Any value other than Boolean.TRUE, null or a string included, counts as not hidden.
		return Boolean.TRUE.equals(p.getObject());
	}
}
