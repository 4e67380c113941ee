/*
 * Renders a rank field as HTML from a template. When the field's renderer supplies an image with
 * positive size, the image engine provides the final image; its outer box comes from the
 * renderer's bounds scaled by zoom and shifted by the border widths, its drawn size is also scaled
 * by the default-to-engine resolution ratio, and its source is built as a dynamic image source.
 * Without an image the box sits at 0,0 with the field's own size and an empty source. The flag
 * returned while building the header markup sets both the pointer cursor and the closing tag, and
 * outside RSD mode action attributes come from the template's current report mode.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderRank;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class Rank extends ComponentBase {
  public Rank(JRObjectResult result, RuntimeInfo ctx) {
    super(result, ctx);
  }

  public void render(RenderBuffer renderBuffer) throws WRException {
    super.beforeRender();
    try {
      int x, y, w, h;
      int resizeW, resizeH;
      String objectName, rankSrc, rankValue, rankAlt, rankTitle, title;
      boolean isPointer;

      initialize(ExportHelper.getTemplatePath(Rank.class.getName()));

      DSField m_field = (DSField) dsObj;
      objectName = m_field.getTemplate().getInstName();

      RptRenderer render = null;
      JetRptMode mode = null;
      RenderRank ren = (RenderRank) m_field.getRender();
      boolean isUrlSet = false;

      ImageInfo imageObj = null;
      int imageType = ren.getImageType();
      Image rankImage = ren.getImageResource().getImage();
      Rectangle rect = ren.getBounds();
      boolean hasImage = false;
      // An image counts only if both its width and height are positive; otherwise it is dropped
      // and the field renders without one.
      if (rankImage != null && rankImage.getWidth(null) > 0 && rankImage.getHeight(null) > 0)
        hasImage = true;
      else
        rankImage = null;

      boolean copy = true;
      Dimension rankSize = null;
      if (hasImage) {
        // Image type 0 asks the image engine for no copy; every other type keeps copy true.
        if (imageType == 0)
          copy = false;
        // The engine's result replaces both the image and its type, and the drawn size is taken
        // from the returned image.
        imageObj = ctx.getImageEngine().getImage(copy, isUrlSet, ren);
        rankImage = imageObj.getImage();
        imageType = imageObj.getType();
        rankSize = new Dimension(rankImage.getWidth(null), rankImage.getHeight(null));
      }

      // the following is the containing rect of everything
      int zoom = ctx.getZoom();
      int[] borderArray = ctx.getBorderWidthArray();
      // Zoom is a percentage and border widths are subtracted, index 1 from x and index 0 from y:
      // rect.x 200 at zoom 150 with a border of 2 gives 298.
      x = !hasImage ? 0 : ((rect.x * zoom / 100) - borderArray[1]);
      y = !hasImage ? 0 : ((rect.y * zoom / 100) - borderArray[0]);

      w = hasImage ? rect.width * zoom / 100 : unit2pixel(m_field.getWidth());
      h = hasImage ? rect.height * zoom / 100 : unit2pixel(m_field.getHeight());
      // isUrlSet stays false here, so any image is resized; integer math runs left to right: width
      // 100, zoom 200, resolutions 96 and 72 give 200, then 19200, then 266.
      resizeW = (hasImage && !isUrlSet) ?
          (int) rankSize.getWidth() * zoom / 100 * ctx.getDefaultRes() / ctx.getEngineRes() : w;
      resizeH = (hasImage && !isUrlSet) ?
          (int) rankSize.getHeight() * zoom / 100 * ctx.getDefaultRes() / ctx.getEngineRes() : h;

      // src
      rankSrc = (hasImage ? ctx.buildDynamicSrc(rankImage, imageType) : "");
      rankValue = String.valueOf(ren.getValue());
      rankTitle = ren.getImageRankTitle();
      rankAlt = ren.getAlt();

      StringBuffer sb = new StringBuffer();
      // The header markup is written into sb and the returned flag decides the pointer cursor and
      // whether the element closes with </a> or </div>.
      isPointer = ctx.buildRenderHeaderTag(sb, m_field);
      boolean isLink = isPointer;
      title = sb.toString();

      setProperty("head", title);
      setProperty("isPointer", (isLink ? " cursor:pointer;" : ""));
      setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));
      setProperty("id", objectName);
      // rank options
      setProperty("rankTitle", rankTitle);
      setProperty("rankSrc", rankSrc);
      setProperty("isRankPointer", (isPointer ? " cursor:pointer;" : ""));
      setProperty("rankRect", ExportHelper.wrapRectangle(0, 0, resizeW, resizeH));
      setProperty("rankValue", ExportHelper.transactValueStr(rankValue));
      // Alt text is set only when present and non-empty.
      if (rankAlt != null && !rankAlt.equals(""))
        setProperty("rankAlt", rankAlt);

      // In RSD mode mode stays null, so no actions property is set.
      if (!ctx.isRsd())
        mode = ((JRObjectTemplate) m_field.getTemplate()).getJetRptMode();
      if (mode != null) {
        render = mode.getCurrentRender();
        String[][] temp = ctx.buildActionList(render, ctx.getDSId(m_field));
        StringBuffer actions = new StringBuffer();
        // Each action pair becomes a key=value attribute, and all are concatenated in order.
        for (int i = 0; i < temp.length; i++) {
          String actionAttr = ExportHelper.wrapKeyValuePair(temp[i][0], temp[i][1], "=");
          actions.append(actionAttr);
        }
        setProperty("actions", actions.toString());
      }

      if (isLink)
        setProperty("tail", "</a>");
      else
        setProperty("tail", "</div>");

      renderBuffer.append(toHTMLString());
    }
    catch (Exception e) {
      // The error names the failing object by its template instance name.
      throw new WRException(589825, e, this.getClass().getSimpleName() + "@"
          + ((JRObjectResult) dsObj).getTemplate().getInstName());
    }
    finally {
      super.afterRender();
    }
  }

  public String getObjcType() {
    return null;
  }
}
