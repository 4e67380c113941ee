package com.mirevo.web.modules.pagereport.service.exporter.components;

import java.util.Iterator;
import java.util.Map;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

/** The forms of an ad hoc page (the "forms" Page collects): an empty form element per form index. */
public class Form extends ComponentBase {

	public Form(Object dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	public void render(RenderBuffer renderBuffer) throws WRException {
		super.beforeRender();
		try {
			Map forms = (Map) ctx.get("forms");
			// No collected forms means no output; this return still passes through finally, so
			// afterRender runs.
			if (forms == null)
				return;
			for (Iterator it = forms.keySet().iterator(); it.hasNext();) {
				// Each key becomes jro_form_KEY, used as both id and name; key 2 gives jro_form_2.
				String name = "jro_form_" + it.next();
				renderBuffer.append("<form").appendE("id", name).appendE("name", name).appendE("method", "post").append("></form>");
			}
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return "form";
	}
}
