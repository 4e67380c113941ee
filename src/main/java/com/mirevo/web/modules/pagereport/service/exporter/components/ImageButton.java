/*
 * Turns an image button field into HTML through the Button chain, following the same image path as
 * the plain image component. The render's image goes through the context image engine, zoom and
 * border widths place the box, and resolution ratios size the inner image. Unlike that component,
 * a missing render or resource does not end rendering: the button is still written, with an empty
 * source, zero offsets and the field's own size. Extra properties carry the disabled state, an
 * optional title attribute and a pointer cursor when the field has an action.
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
import jet.datastream.render.RenderImageButton;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

public class ImageButton extends Button {
    public ImageButton(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    @Override
    public void render(RenderBuffer sb) throws WRException {
        super.beforeRender();

        try {
            initialize(ExportHelper.getTemplatePath(ImageButton.class.getName()));

            DSField field = (DSField) dsObj;
            RenderImageButton render = (RenderImageButton) field.getRender();

            StringBuffer ret = null;
            int imgType = 0;

            String instName = field.getTemplate().getInstName();
            String name = (String) field.getPropertyByName("Name").getObject();
            String alt = (String) field.getPropertyByName("Alt").getObject();
            String tt = (String) field.getPropertyByName("rTitle").getObject();
            // Disabled must hold a Boolean; a null value fails on unboxing and is rethrown as
            // WRException.
            boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();

            ImageResource imageRes = null;
            java.awt.Image image = null;

            Rectangle imageDim = null;
            int oriType = 0;
            boolean oriSizeSpecified = false;
            java.awt.Dimension oriSize = null;

            // With no render, image and imageDim stay null and every geometry line below takes its
            // fallback branch, so imageDim is never read.
            if (render != null) {
                imageRes = render.getImageResource();
                if (imageRes != null) {
                    image = imageRes.getImage();
                    oriType = imageRes.getImageType();
                }
                imageDim = render.getBounds();

                // A size of -1, meaning not yet known in AWT, or zero drops the image and gives an
                // empty source.
                if(image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
                    image = null;
                } else {
                    boolean isCompression = oriType != 0;
                    ImageInfo imgInfo = ctx.getImageEngine().getImage(isCompression, oriSizeSpecified, render);
                    image = imgInfo.getImage();
                    imgType = imgInfo.getType();
                    oriSize = new Dimension(image.getWidth(null), image.getHeight(null));
                }
            }

            int zoom = ctx.getZoom();
            int[] borderWidthArray = ctx.getBorderWidthArray();
            int defaultRes = ctx.getDefaultRes();
            int engineRes = ctx.getEngineRes();

            int x = image != null ? (imageDim.x * zoom) / 100 - borderWidthArray[1] : 0;
            int y = image != null ? (imageDim.y * zoom) / 100 - borderWidthArray[0] : 0;
            int w = image != null ? (imageDim.width * zoom) / 100 : unit2pixel(field.getWidth());
            int h = image != null ? (imageDim.height * zoom) / 100 : unit2pixel(field.getHeight());

            // Same sizing as the image component: original width 300 at zoom 200, default
            // resolution 96 and engine resolution 96 gives 600, then 57600, then 600.
            int imgW = (image != null && !oriSizeSpecified) ? (int) oriSize.getWidth() * zoom / 100 * defaultRes / engineRes : unit2pixel(field.getWidth());
            int imgH = (image != null && !oriSizeSpecified) ? (int) oriSize.getHeight() * zoom / 100 * defaultRes / engineRes : unit2pixel(field.getHeight());

            String dynSrc = null;
            if (image != null) {
                Propertiable fromURL = field.getPropertyByName("FromURL");
                Propertiable src = field.getPropertyByName("Src");

                if (fromURL != null && Boolean.parseBoolean(fromURL.toString()) && src != null) {
                    dynSrc = ctx.buildDynamicSrc(image, imgType, instName + src.toString());
                } else {
                    dynSrc = ctx.buildDynamicSrc(image, imgType);
                }
            } else {
                dynSrc = "";
            }

            ret = new StringBuffer();
            boolean hasAction = ctx.buildRenderHeaderTag(ret, field);
            setProperty("head", ret.toString());
            // The value carries its own leading space and trailing semicolon, so it can go into a
            // style string as is; it is empty without an action.
            setProperty("isPointer", hasAction? " cursor:pointer;" : "");
            setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));
            setProperty("id", instName);
            setProperty("name", name == null? "" : name);
            // value gets the source passed through transactValueStr, while imageSrc below gets it
            // unchanged.
            setProperty("value", ExportHelper.transactValueStr(dynSrc));
            setProperty("imageRect", ExportHelper.wrapRectangle(0, 0, imgW, imgH));

            // A null or empty tooltip drops the title attribute entirely.
            if (tt != null && !tt.equals("")) {
                // The tooltip text is placed between quotes as given, with no escaping in this
                // method.
                setProperty("title", "title=\"" + tt + "\"");
            } else {
                setProperty("title", "");
            }

            setProperty("alt", alt != null && !alt.equals("") ? alt : "");
            setProperty("imageSrc", dynSrc);

            if (disabled) {
                setProperty("isDisable", "disabled");
            } else {
                setProperty("isDisable", "");
            }

            // Actions are looked up only outside RSD mode and only when the template has a report
            // mode; otherwise this method does not set the actions property at all.
            JetRptMode jetRptMode = null;
            if (!ctx.isRsd())
                jetRptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();

            String actionsValue = "";
            if (jetRptMode != null) {
                RptRenderer currRenderer = jetRptMode.getCurrentRender();
                String[][] actList = ctx.buildActionList(currRenderer, ctx.getDSId(field));
                for (int i = 0; i < actList.length; i++) {
                    // Each pair becomes key=value, and the pairs are concatenated with no
                    // separator added here.
                    actionsValue += ExportHelper.wrapKeyValuePair(actList[i][0], actList[i][1], "=");
                }
                setProperty("actions", actionsValue);
            }

            // The closing tag must match the opening tag written by buildRenderHeaderTag: an
            // anchor when the field has an action, a div otherwise.
            if (hasAction) {
                setProperty("tail", "</a>");
            } else {
                setProperty("tail", "</div>");
            }

            sb.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825, e, getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName());
        } finally {
            super.afterRender();
        }
    }
}
