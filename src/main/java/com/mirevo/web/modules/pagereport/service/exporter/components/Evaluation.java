/*
 * Renders a contact strip for the page. It reads the sales mail, home URL and sales phone messages
 * from JResource, places a fixed-size box whose position moves with the page index, and appends
 * the template's HTML to the buffer. beforeRender and afterRender bracket the work, the latter in
 * a finally block.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import guitools.toolkit.Unit;

import java.awt.Rectangle;

import jet.JResource;
import jet.datastream.JRObjectResult;

public class Evaluation extends ComponentBase {

    public Evaluation(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    @Override
    public void render(RenderBuffer sb) throws WRException {
        super.beforeRender();

        try {
            initialize(ExportHelper.getTemplatePath(Evaluation.class.getName()));

            Rectangle validArea = (Rectangle) ctx.get("validArea");
            // Both context entries must be present; a null index fails on unboxing and is rethrown
            // as WRException below.
            int pageNumber = (Integer)ctx.get("index");

            // Each page moves the box 3 inches right and 2 inches down: index 0 gives half an inch
            // from the area's left edge at y 0, and index 1 gives 3.5 inches and y 2 inches.
            int x = unit2pixel(validArea.x) + Unit.convertInchToPixel(0.5 + pageNumber * 3);
            int y = Unit.convertInchToPixel(pageNumber * 2);

            String mail = JResource.getMessage("Sale");
            String url = JResource.getMessage("homeURL");
            String phone = JResource.getMessage("SalePhone");

            setProperty("mail", mail);
            setProperty("url", url);
            setProperty("phone", phone);
            setProperty("rect", ExportHelper.wrapRectangle(x, y, 256, Unit.convertInchToPixel(0.33)));
            setProperty("fontFamily", ExportHelper.getFontName("Arial Narrow", false, false));

            sb.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825, e, getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName());
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }
}
