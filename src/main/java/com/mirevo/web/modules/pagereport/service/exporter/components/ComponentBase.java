package com.mirevo.web.modules.pagereport.service.exporter.components;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;
import com.mirevo.web.util.template.core.Parser;

import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * The base of the exported components: the result object it renders, the runtime info, its
 * geometry in pixels and z-index, and an HTML template (exporter/NAME.html among the web
 * resources) whose places are filled with the properties set while rendering.
 */
public abstract class ComponentBase implements Component {
	/**
	 * Template text by name, shared by all components for the life of the process; access is
	 * guarded by locking the map.
	 */
	private static final Map templates = new HashMap();

	/**
	 * Declared as Object so Form can hold any value; the helpers below cast it to the result type
	 * they need.
	 */
	protected Object dsObj;
	protected RuntimeInfo ctx;
	protected Geometry geom = new Geometry();
	protected ViewLogic viewLogic;

	private int zIndex;
	private Templates template;

	public ComponentBase(Object dsObj, RuntimeInfo ctx) {
		this.dsObj = dsObj;
		this.ctx = ctx;
	}

	public abstract void render(RenderBuffer renderBuffer) throws WRException;

	/** the component's type name, used in its element names; null for none */
	public abstract String getObjcType();

	public int getZIndex() {
		return zIndex;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	protected void beforeRender() {
	}

	protected void afterRender() {
	}

	protected int unit2pixel(int unit) {
		return ExportHelper.unit2pixel(unit, ctx.getResolution());
	}

	/** reads the named template (once per name; none gives an empty one) and makes its view logic */
	protected void initialize(String templateName) throws WRException {
		String text;
		// The lookup and the load happen under one lock, so each name is read at most once even
		// when components initialize concurrently.
		synchronized (templates) {
			text = (String) templates.get(templateName);
			if (text == null) {
				InputStream in = Tools.getResourceAsStream("exporter/" + templateName);
				// A missing resource is cached as empty text, so it is not looked up again and
				// renders nothing.
				text = "";
				if (in != null) {
					try {
						text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					} catch (IOException e) {
						throw new WRException(65537, e, templateName);
					} finally {
						// A failure to close is ignored, because the text has already been read.
						try { in.close(); } catch (IOException e) { }
					}
				}
				templates.put(templateName, text);
			}
		}
		try {
			// Only the text is cached; parsing and the view logic are redone on every call.
			template = Parser.parse(new BufferedReader(new StringReader(text)));
		} catch (IOException e) {
			throw new WRException(65537, e, templateName);
		}
		viewLogic = TemplateAssembler.createViewLogic(template);
	}

	/** fills the template's place of that name; places the template lacks are ignored */
	protected void setProperty(String name, Object value) {
		// Before initialize there is no view logic, so setting a property does nothing.
		ViewLogic v = viewLogic == null ? null : viewLogic.getViewLogic(name);
		if (v != null)
			v.setValue(value == null ? null : value.toString());
	}

	/** the template with its places filled */
	protected String toHTMLString() throws IOException {
		StringWriter out = new StringWriter();
		// Without a template the result is the empty string.
		if (template != null)
			TemplateAssembler.write(out, template, viewLogic);
		return out.toString();
	}
	/** the children of the result (a container), each rendered as its component, the first on top */
	protected String renderChildren() throws WRException {
		RenderBuffer out = new RenderBuffer();
		Vector children = ((DSContainable) dsObj).getChildren();
		// A container with no child vector renders nothing.
		int size = children == null ? 0 : children.size();
		for (int i = 0; i < size; i++) {
			Component c = ExportHelper.createComponent(ExportHelper.getRealObject((JRObjectResult) children.get(i)), ctx);
			// Children without a component are skipped, but they still use up their z-index value.
			if (c != null) {
				// The z-index counts down: with 3 children the first gets 3 and the last gets 1,
				// so the first child is drawn on top.
				c.setZIndex(size - i);
				c.render(out);
			}
		}
		return out.toString();
	}

	/** the text of a field result, HTML-escaped */
	protected String fieldText() {
		DSField field = (DSField) dsObj;
		// Fields with a "ValueFromDB" property take the helper's text, others their own text; null
		// becomes empty before escaping.
		String text = field.getPropertyByName("ValueFromDB") != null ? ExportHelper.getRealText(field) : field.getText();
		return text == null ? "" : ExportHelper.transactValueStr(text);
	}

	/** the result as a box at its place and on its layer, holding the inner HTML */
	protected void renderBox(RenderBuffer out, String inner) {
		JRVisiableResult r = (JRVisiableResult) dsObj;
		out.append("<div").appendE("id", ctx.getDSId(r));
		String css = ctx.getCssName(r);
		// The class attribute is left out when the result has no CSS name.
		if (css != null)
			out.appendE("class", css);
		// Each coordinate is converted from layout units to pixels at the runtime resolution
		// before it is written.
		out.append(" style=\"").appendC("position", "absolute")
				.appendR(unit2pixel(ExportHelper.getX(r, ctx)), unit2pixel(ExportHelper.getY(r, ctx)),
						unit2pixel(ExportHelper.getW(r, ctx)), unit2pixel(ExportHelper.getH(r, ctx)))
				.appendC("z-index", getZIndex()).append("\">").append(inner).append("</div>");
	}

	/** a component's place and size in pixels, and its layer */
	public static class Geometry {
		private int x, y, z, w, h;

		public int getX() { return x; }
		public void setX(int x) { this.x = x; }
		public int getY() { return y; }
		public void setY(int y) { this.y = y; }
		public int getZ() { return z; }
		public void setZ(int z) { this.z = z; }
		public int getW() { return w; }
		public void setW(int w) { this.w = w; }
		public int getH() { return h; }
		public void setH(int h) { this.h = h; }
	}
}
