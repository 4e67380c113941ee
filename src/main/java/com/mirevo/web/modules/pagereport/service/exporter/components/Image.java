/*
 * Turns an image field of the data stream into HTML. The image comes from the field's render and
 * passes through the context image engine. Its zoomed position, box size and inner image size, a
 * source reference and any report actions become template properties, and then the template's HTML
 * is appended. With no render or no image resource the method returns without appending anything.
 * An image that is empty or of unknown size still renders, with an empty source and the field's
 * own width and height.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Dimension;
import java.awt.Rectangle;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderImage;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

public class Image extends ComponentBase {

    public Image(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    @Override
    public void render(RenderBuffer sb) throws WRException {
        super.beforeRender();

        try {
            initialize(ExportHelper.getTemplatePath(Image.class.getName()));

            DSField field = (DSField) dsObj;
            RenderImage render = (RenderImage) field.getRender();
            // Returning inside try still runs afterRender in the finally block, but leaves sb
            // untouched.
            if (render == null) return;

            int imgType = 0;
            String instName = field.getTemplate().getInstName();
            // These property lookups are used without a null check, so the field is expected to
            // carry Name, Alt and rTitle.
            String name = (String) field.getPropertyByName("Name").getObject();
            String alt = (String) field.getPropertyByName("Alt").getObject();
            String title = (String) field.getPropertyByName("rTitle").getObject();

            ImageResource imageRes = render.getImageResource();
            if (imageRes == null) return;

            java.awt.Image image = imageRes.getImage();

            Rectangle imageDim = null;
            int oriType = imageRes.getImageType();
            // This is never set to true here, so a present image always takes its inner size from
            // the engine's result.
            boolean oriSizeSpecified = false;
            java.awt.Dimension oriSize = null;

            if (render != null) {
                imageDim = render.getBounds();
                // AWT reports -1 for a size not yet known, so both unknown and zero sizes count as
                // no image.
                if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
                    image = null;
                } else {
                    // A nonzero type on the source resource asks the engine for compression.
                    boolean isCompression = oriType != 0;
                    ImageInfo imgInfo = ctx.getImageEngine().getImage(isCompression, oriSizeSpecified, render);
                    image = imgInfo.getImage();
                    imgType = imgInfo.getType();
                    oriSize = new Dimension(image.getWidth(null), image.getHeight(null));
                }
            }

            int zoom = ctx.getZoom();
            // Zoom is a percentage, and the border widths are subtracted, index 1 from x and index
            // 0 from y: bounds x 200 at zoom 150 with a border of 2 gives 298.
            int x = image != null ? (imageDim.x * zoom) / 100 - ctx.getBorderWidthArray()[1] : 0;
            int y = image != null ? (imageDim.y * zoom) / 100 - ctx.getBorderWidthArray()[0] : 0;
            int w = image != null ? (imageDim.width * zoom) / 100 : unit2pixel(field.getWidth());
            int h = image != null ? (imageDim.height * zoom) / 100 : unit2pixel(field.getHeight());

            // The cast binds to the width only, then the integer steps run left to right: width
            // 400 at zoom 100, default resolution 96 and engine resolution 192 gives 400, then
            // 38400, then 200.
            int imgW = (image != null && !oriSizeSpecified) ? (int) oriSize.getWidth() * zoom / 100 * ctx.getDefaultRes() / ctx.getEngineRes() : unit2pixel(field.getWidth());
            int imgH = (image != null && !oriSizeSpecified) ? (int) oriSize.getHeight() * zoom / 100 * ctx.getDefaultRes() / ctx.getEngineRes() : unit2pixel(field.getHeight());

            String dynSrc = null;
            if (image != null) {
                Propertiable fromURL = field.getPropertyByName("FromURL");
                Propertiable src = field.getPropertyByName("Src");

                // When FromURL reads as true and Src exists, the source is keyed by the instance
                // name joined with the Src text.
                if (fromURL != null && Boolean.parseBoolean(fromURL.toString()) && src != null) {
                    dynSrc = ctx.buildDynamicSrc(image, imgType, instName + src.toString());
                } else {
                    dynSrc = ctx.buildDynamicSrc(image, imgType);
                }
            } else {
                dynSrc = "";
            }

            StringBuffer ret = new StringBuffer();
            // The header call writes the opening tag into ret and reports whether the field has an
            // action; tail must close that same tag, hence an anchor end or a div end.
            boolean hasAction = ctx.buildRenderHeaderTag(ret, field);
            setProperty("head", ret.toString());

            if (hasAction) {
                setProperty("tail", "</a>");
            } else {
                setProperty("tail", "</div>");
            }

            setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));
            setProperty("imgId", instName);
            setProperty("imgName", name == null ? "" : name);
            setProperty("imgSrc", dynSrc);
            setProperty("imgValue", ExportHelper.transactStr(dynSrc));
            setProperty("imgTitle", title);
            setProperty("imgRect", ExportHelper.wrapRectangle(0, 0, imgW, imgH));
            // A missing alt is written as an empty string.
            setProperty("imgAlt", alt != null && !alt.equals("") ? alt : "");

            JetRptMode jetRptMode = null;
            // In RSD mode no report mode is looked up, so acts stays an empty string.
            if(!ctx.isRsd())
                jetRptMode = ((JRObjectTemplate)field.getTemplate()).getJetRptMode();

            String actionsValue = "";
            if (jetRptMode != null) {
                RptRenderer currRenderer = jetRptMode.getCurrentRender();
                String[][] actList = ctx.buildActionList(currRenderer, ctx.getDSId(field));
                for (int i = 0; i < actList.length; i++) {
                    actionsValue += ExportHelper.wrapKeyValuePair(actList[i][0], actList[i][1], "=");
                }
            }
            setProperty("acts", actionsValue);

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
