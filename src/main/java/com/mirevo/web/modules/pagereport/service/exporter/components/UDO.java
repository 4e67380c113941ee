/*
 * Renders a report object into an HTML fragment using a template. If the object can produce its
 * own markup, that markup is used. If it produces none, the object's render component is painted
 * into an ARGB image, the image is registered as a dynamic source, and an image map is built from
 * the object's hyperlink areas. Values reach the template through setProperty, template sections
 * are hidden or repeated through viewLogic, and toHTMLString is appended to the buffer. The work
 * runs between beforeRender and afterRender, with afterRender in a finally block, and any
 * exception is rethrown as a WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.util.loader.DynamicClassManager;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.AreaAttrBean;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;

public class UDO extends ComponentBase {

    public UDO(JRObjectResult jobj, RuntimeInfo rInfo) {
        super(jobj, rInfo);
    }

    @Override
    public void render(RenderBuffer buffer) throws WRException {
        super.beforeRender();

        try {
            // Loads the template for this class before any property or section is set on it.
            initialize(ExportHelper.getTemplatePath(UDO.class.getName()));

            JRVisiableResult visiableObject = (JRVisiableResult) dsObj;
            String htmlCode, style = null, cssName;
            // Starts as an empty string so the equals("") checks and the image title below never
            // see null when the object is not a hyperlink result.
            String toolTipText = "";

            cssName = ctx.getCssName(visiableObject);
            int x = geom.getX();
            int y = geom.getY();
            int w = geom.getW();
            int h = geom.getH();

            StringBuffer css = new StringBuffer();
            htmlCode = null;
            style = ExportHelper.getStyle(visiableObject, ctx);

            // Only HtmlGeneratable objects can supply their own markup; a null toHTML result drops
            // through to the image path below.
            if (visiableObject instanceof HtmlGeneratable) {
                // Hyperlink results receive the computed CSS class and supply the tooltip that
                // later becomes the title.
                if ((Object) visiableObject instanceof JHyperLinkRslt) {
                    ((JHyperLinkRslt) (Object) visiableObject).setClass(cssName);
                    toolTipText = (String) (visiableObject.getPropertyByName("toolTipText").getObject());
                }
                htmlCode = ((HtmlGeneratable) visiableObject).toHTML();
                if (htmlCode != null) {
                    Color c = (Color) (visiableObject.getPropertyByName("foreground").getObject());
                    if (c != null) {
                        css.append("A.").append(cssName).append(":link {color:").append(ExportHelper.getColor(c)).append("}\n");
                    }
                    // Adds the stacking order from getZIndex to the computed inline style.
                    style += " z-index:" + getZIndex() + "; ";

                    setProperty("id", cssName);
                    setProperty("title", toolTipText.equals("") ? "" : toolTipText);
                    setProperty("cssClass", cssName);
                    setProperty("compType", String.valueOf(visiableObject.getObjectType()));
                    setProperty("dsId", ctx.getDSId(visiableObject));
                    setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));
                    // The object's own style goes after the computed one, and a null style becomes
                    // empty so the text "null" never enters the attribute.
                    String styleInHtml = ((HtmlGeneratable) visiableObject).getStyle();
                    if (styleInHtml == null) {
                        styleInHtml = "";
                    }
                    setProperty("cssStyle", style + styleInHtml);
                    setProperty("htmlcode", htmlCode);
                }
            }

            // Reached when the object is not HtmlGeneratable or when its toHTML returned null.
            if (htmlCode == null) {  // image with hyperlink
                style += " z-index:" + getZIndex() + "; ";
                setProperty("id", cssName);
                setProperty("title", toolTipText.equals("") ? "" : toolTipText);
                setProperty("cssClass", cssName);
                setProperty("dsId", ctx.getDSId(visiableObject));
                setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));

                Rectangle[] hyperLinkRects = null;
                String[] hyperLinks = null;
                BufferedImage img = null;
                String imgSrc = "";

                // The renderer class is named by the object's "UDORenderName" property and created
                // with its no-argument constructor; it must be both a JRObjectRender and an AWT
                // Component, because it is cast to both.
                Class c = DynamicClassManager.getInstance().getClass((String) visiableObject.getPropertyByName("UDORenderName").getObject());
                JRObjectRender objectRender = (JRObjectRender) c.newInstance();

                if (objectRender != null) {
                    objectRender.setProperty(visiableObject);

                    // The renderer is sized to the object's bounds and painted into an image of
                    // the same size; BufferedImage rejects a zero or negative width or height,
                    // which ends in the WRException below.
                    Rectangle rect = visiableObject.getBounds();
                    ((Component) objectRender).setBounds(rect);
                    img = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
                    Graphics g = img.getGraphics();
                    ((Component) objectRender).paint(g);
                    // The map name below is cut from this source at its last '.', so a source
                    // without a dot makes substring throw.
                    imgSrc = ctx.buildDynamicSrc(img, 3);

                    if (visiableObject instanceof HtmlGeneratable) {
                        hyperLinkRects = ((HtmlGeneratable) visiableObject).getHyperLinkAreas();
                        hyperLinks = ((HtmlGeneratable) visiableObject).getHyperLinks();
                    }
                }

                // Alt text comes from the template, and null becomes an empty string.
                String alt = ((JRVisiableResult)dsObj).getTemplate().getAlt(visiableObject) == null ? "" :  ((JRVisiableResult)dsObj).getTemplate().getAlt(visiableObject);
                setProperty("image/imgWidth", String.valueOf(unit2pixel(visiableObject.getWidth())));
                setProperty("image/imgHeight", String.valueOf(unit2pixel(visiableObject.getHeight())));
                setProperty("image/imgSrc", imgSrc);
                setProperty("image/imgAlt", alt);
                setProperty("image/imgTitle", toolTipText);

                // Without both area rectangles and links, the mapping section is hidden and the
                // image is left without a map.
                if (hyperLinkRects == null || hyperLinks == null) { // no hyperlinks
                    viewLogic.getViewLogic("mapping").setVisible(false);
                } else {
                    setProperty("image/imgStyle", "CURSOR: pointer;");
                    // For example, a source "abc.png" gives "abc_map", which serves as both the
                    // image's map reference and the map's name.
                    String mapname = imgSrc.substring(0, imgSrc.lastIndexOf('.')) + "_map";
                    setProperty("image/imgMap", mapname);
                    setProperty("mapping/mapname", mapname);

                    List list = new LinkedList();
                    // Stops at the shorter of the two arrays, so unmatched rectangles or links are
                    // ignored.
                    for (int i = 0; i < hyperLinkRects.length && i < hyperLinks.length; i++) {
                        AreaAttrBean areaAttr = new AreaAttrBean();
                        // A blank link is replaced with a script that does nothing, so the area
                        // still gets an href.
                        if (hyperLinks[i].trim().equals("")) hyperLinks[i] = "javascript:function _(){};";
                        areaAttr.setHref(hyperLinks[i]);
						// Title precedence is alt text, then tooltip, then the link itself.
						areaAttr.setTitle(alt.equals("") ? (toolTipText.equals("") ? hyperLinks[i] : toolTipText) : alt);
                        // Corners are inclusive: a rectangle at x=10, y=20 with width 30 and
                        // height 5 gives "10,20,39,24".
                        areaAttr.setCoords(hyperLinkRects[i].x + "," + hyperLinkRects[i].y + "," + (hyperLinkRects[i].x + hyperLinkRects[i].width - 1) +
                                "," + (hyperLinkRects[i].y + hyperLinkRects[i].height - 1));
                        // Prefixes the target property with an underscore, so "blank" becomes
                        // "_blank".
                        areaAttr.setTarget("_" + visiableObject.getPropertyByName("target").getObject());
                        list.add(areaAttr);
                    }

                    // Repeats the area section once per bean and exposes the beans as "areaList".
                    viewLogic.getViewLogic("mapping/areas").setIterations(list.size());
                    viewLogic.putContextValue("areaList", list);
                }
            } else { // HTML
                // When the object supplied its own HTML, both the image and mapping sections are
                // hidden.
                viewLogic.getViewLogic("image").setVisible(false);
                viewLogic.getViewLogic("mapping").setVisible(false);
            }

            buffer.append(toHTMLString());
        } catch (Exception e) {
            // Uses error code 589825, tagged with the simple class name and the template instance
            // name.
            throw new WRException(589825, e, getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName());
        } finally {
            super.afterRender();
        }
    }

	@Override
	public String getObjcType(){
		return null;
	}
}
