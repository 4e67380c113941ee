package com.mirevo.web.modules.component.service.action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.component.service.AbStructuredEngine;
import com.mirevo.web.service.action.AbstractAction0;
import com.mirevo.web.util.json.JSONObject;

/**
 * The properties of a component of the open report set: "jrd_objdef" (a PropertiesDef) names the
 * component and the properties asked for; none asked for gives all.
 */
public class GetComponentPropertiesAction extends AbstractAction0 {

	protected ActionResult _doAction(ActionParameter param) {
		Object o = param.getRequestParameter("jrd_objdef");
		// sent over HTTP as JSON, as ChangePropertiesAction takes it
		PropertiesDef def = o instanceof JSONObject ? PropertiesDef.parse((JSONObject) o) : (PropertiesDef) o;
		// Only a missing parameter gets this error result. A value that is neither JSONObject nor
		// PropertiesDef fails the cast above with ClassCastException.
		if (def == null)
			return new ActionResultImpl(new WRException(524293, "jrd_objdef is null."));
		AbStructuredEngine engine = getStructuredEngine();
		if (engine == null)
			return new ActionResultImpl(new WRException(524293, "no report set"));
		List props = new ArrayList();
		// Properties are passed in the order getAllPropertyNames gives them, and as an empty array
		// when the definition names none.
		for (Iterator it = def.getAllPropertyNames(); it.hasNext();)
			props.add(def.get((String) it.next()));
		return new ActionResultImpl(engine.getComponentProperties((String) param.getParameter("jrd_subreport"),
				def.getName(), (Property[]) props.toArray(new Property[props.size()])));
	}
}
