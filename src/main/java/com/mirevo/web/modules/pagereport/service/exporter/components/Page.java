/*
 * Renders a report page as HTML by filling a template with the page's pixel geometry, CSS links, a
 * page style, the HTML of every child component, a form section, an optional evaluation section
 * and a margin element. The constructor turns the printable area into the inherited geometry that
 * addContainerBorder and addPageMargin read. Before children render, render stores validArea and
 * showShape in the shared context, which Shape reads; in ad hoc, non-RSD mode it also stores the
 * map built recursively by collectForms. The paired setupResolution/restoreResolution and
 * beforeRender/afterRender calls are undone in finally even when rendering throws.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DSForm;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;

public class Page extends ComponentBase {
  public Page(Object dsObj, RuntimeInfo ctx) {
    super(dsObj, ctx);
    // Geometry comes from the printable area rather than the full page area, with z fixed at 0 for
    // the page itself.
    Rectangle rect = ((DSPage) this.dsObj).getPrintableArea();
    geom.setX(unit2pixel(rect.x));
    geom.setY(unit2pixel(rect.y));
    geom.setZ(0);
    geom.setW(unit2pixel(rect.width));
    geom.setH(unit2pixel(rect.height));
  }

  public void render(RenderBuffer renderBuffer) throws WRException {
    super.beforeRender();
    DSPage page = (DSPage) dsObj;
    try {
      // Forms are collected only in ad hoc mode outside RSD; in other modes whatever "forms"
      // already holds in the context is left untouched.
      if (!(ctx.isTrue("isRsd")) && ctx.isTrue("isAdhoc"))
        ctx.put("forms", collectForms(page, null));

      initialize(ExportHelper.getTemplatePath(Page.class.getName()));
      ctx.setupResolution();
      Rectangle printArea = page.getPrintableArea();
      Rectangle pageArea = page.getPageArea();
      ctx.put("validArea", printArea);
      // Default shape settings: empty pid and visibility and zero x/y offsets, so Shape adds no
      // visibility or pid and leaves its position unchanged.
      ctx.put("showShape", new String[] { "", "", "0", "0" });

      int x = unit2pixel(printArea.x);
      int y = unit2pixel(printArea.y);
      int w = unit2pixel(printArea.width);
      int h = unit2pixel(printArea.height);

      if (!ctx.isPortlet()) {
        setProperty("pageCssLink", ExportHelper.prefixNaming("csslink"));
        setProperty("hiddenCssLink", ExportHelper.prefixNaming("csslink_hidden"));
        setProperty("hiddenURI", ctx.get("csslink").toString());
        setProperty("userCss", ctx.get("userCss").toString());
      }
      setProperty("isFilterable", ExportHelper.prefixNaming("filterable"));

      RenderBuffer pageStyle = new RenderBuffer(1024);
      pageStyle.appendC("z-index", String.valueOf(1));
      pageStyle.appendC("width", String.valueOf(w) + "px");
      pageStyle.appendC("height", String.valueOf(h) + "px");
      // Outside a portlet the page is absolutely positioned, pinned to 0,0 when printing but
      // offset by the printable origin on screen; in a portlet it sits relatively at 0,0.
      if (!ctx.isPortlet()) {
        pageStyle.appendC("position", "absolute");
        if (ctx.isPrint()) {
          pageStyle.appendC("left", "0px");
          pageStyle.appendC("top", "0px");
          pageStyle.appendC("overflow", "hidden");
        }
        else {
          pageStyle.appendC("left", x + "px");
          pageStyle.appendC("top", y + "px");
          pageStyle.appendC("overflow", "hidden");
        }
      }
      else {
      	pageStyle.appendC("left", "0px");
        pageStyle.appendC("top", "0px");
        pageStyle.appendC("overflow", "hidden");
        pageStyle.appendC("position", "relative");
      }      
            
      setProperty("page", ExportHelper.prefixNaming(this.getObjcType()));
      setProperty("rptBGColor", ctx.getReportPropertyInfo("PageBackground"));
      setProperty("pageStyle", pageStyle.toString());

      // add components
      RenderBuffer bodyBuffer = new RenderBuffer();
      // Z-index counts down from the child count, so earlier children stack above later ones: with
      // 3 children they get 3, 2 and 1; a child with no component still uses up its number.
      Vector children = page.getChildren();
      int size = children.size();
      for (int i = 0; i < size; i++) {
        JRObjectResult result = (JRObjectResult) children.get(i);
        Object viewObj = ExportHelper.getRealObject(result);

        Component comp = ExportHelper.createComponent(viewObj, ctx);
        if (comp != null) {
          comp.setZIndex(size - i);
          comp.render(bodyBuffer);
        }
      }
      setProperty("pageBody", bodyBuffer.toString());

      RenderBuffer formBuffer = new RenderBuffer(1024);
      new Form(null, ctx).render(formBuffer);
      setProperty("formBody", formBuffer.toString());

      RenderBuffer evalBuffer = new RenderBuffer(1024);
      // The evaluation block is rendered three times with "index" set to 0, 1 and 2 in the
      // context; otherwise its template section is hidden.
      if (ctx.isTrue("isEval")) {
        for (int i = 0; i < 3; i++) {
          ctx.put("index", i);
          new Evaluation(null, ctx).render(evalBuffer);
        }
        setProperty("evaluation", evalBuffer.toString());
      }
      else {
        viewLogic.getViewLogic("evaluation").setVisible(false);
      }

      // Margins are half the difference between page and printable sizes: a 1000-unit page with an
      // 800-unit printable width gives 100 units, then converted to pixels; odd differences
      // truncate.
      int mx = unit2pixel((pageArea.width - printArea.width) / 2);
      int my = unit2pixel((pageArea.height - printArea.height) / 2);
      setProperty("pagemarg", ExportHelper.prefixNaming("pagemarg"));
      String style = "";
      // The margin element starts at the printable area's far corner, which is (w, h) when
      // printing because the page is pinned at 0,0, and (x + w, y + h) on screen.
      if (ctx.isPrint()) {
        style = "position:absolute;" + ExportHelper.wrapRectangle(w, h, mx, my);
      }
      else {
        style = "position:absolute;" + ExportHelper.wrapRectangle((x + w), (y + h), mx, my);
      }
      style = ExportHelper.wrapKeyValuePair("style", style, "=");

      setProperty("pagemargStyle", style);

      setProperty("rptInfo", (String) ctx.get("rptInfo"));
      renderBuffer.append(toHTMLString());
    }
    catch (Exception e) {
      // Any failure is wrapped with the class name and "DSPage" as context.
      throw new WRException(589825, e, this.getClass().getSimpleName() + "@" + "DSPage");
    }
    finally {
      ctx.restoreResolution();
      super.afterRender();
    }
  }

  /**
   * Walks the container tree in child order. Each DSForm is registered under its index as a
   * string, in a list that starts with the form; later fields and multi-value containers whose
   * form index is registered are appended to that list, and those with no registered form are set
   * to -1. A field met before its form is therefore marked -1, and a second form with the same
   * index is dropped. The same table is shared through recursion and returned.
   */
  private HashMap collectForms(DSContainable container, HashMap table) {
    if (table == null)
      table = new HashMap();

    Vector children = container.getChildren();
    int size = children.size();
    for (int i = 0; i < size; i++) {
      JRObjectResult result = (JRObjectResult) children.get(i);
      Object viewObj = ExportHelper.getRealObject(result);
      if (viewObj instanceof DSForm) {
        // register the form by its index
        DSForm form = (DSForm) viewObj;
        String hashKey = Integer.toString(form.getIndex());
        if (!table.containsKey(hashKey)) {
          ArrayList list = new ArrayList();
          list.add(viewObj);
          table.put(hashKey, list);
        }
      }
      else {
        // Any child that is not a DSForm is cast to JRObjectResult, so the tree is expected to
        // hold only such results.
        int type = ((JRObjectResult) viewObj).getObjectType();
        // field objects
        if ((type & 0x100) == 256) {
          DSField field = (DSField) viewObj;
          ArrayList list = (ArrayList) table.get(Integer.toString(field.getFormIndex()));
          if (list != null)
            list.add(viewObj);
          else
            field.setFormIndex(-1);
        }
        else if (type == 262183) {
          DSMultiValueContainer container2 = (DSMultiValueContainer) viewObj;
          ArrayList list = (ArrayList) table.get(Integer.toString(container2.getFormIndex()));
          if (list != null)
            list.add(viewObj);
          else
            container2.setFormIndex(-1);
        }
        else if (viewObj instanceof DSContainable)
          collectForms((DSContainable) viewObj, table);
      }
    }

    return table;
  }

  /**
   * Does nothing in RSD mode. The border is emitted only with noFrame or hasContainerBorder. On
   * screen it sits one pixel above and left of the page, and for IE it is two pixels larger:
   * geometry 10,20,600,800 gives 9,19,602,802.
   */
  private void addContainerBorder(RenderBuffer renderBuffer) {
    boolean hasContainerBorder = ctx.isTrue("hasContainerBorder");
    if(!ctx.isTrue("isRsd")){
		    String classname = hasContainerBorder ? "containerBorder" : "noContainerBorder";
		    boolean isPrint = ctx.isTrue("isPrint");
		    boolean isIE = ctx.isTrue("isIE");
		
		    int x = isPrint ? 0 : geom.getX() - 1;
		    int y = isPrint ? 0 : geom.getY() - 1;
		    int w = isIE ? geom.getW() + 2 : geom.getW();
		    int h = isIE ? geom.getH() + 2 : geom.getH();
		
		    if (ctx.isTrue("noFrame") || hasContainerBorder) {
		      renderBuffer.append("<div");
		      renderBuffer.appendE("id", "jro_page_border");
		      renderBuffer.appendE("class", classname);
		      renderBuffer.append(" style=\"").appendC("position", "absolute")
		          .appendC("overfolw", "hidden").appendR(x, y, w, h).append("\"");
		      renderBuffer.append("</div>");
		    }
    }
  }

  /**
   * Uses the same half-difference margins as render, halved by a shift, and places the element at
   * the printable area's far corner as render does.
   */
  private void addPageMargin(RenderBuffer renderBuffer) {
    DSPage page = (DSPage) dsObj;
    Rectangle pageArea = page.getPageArea();
    Rectangle rect = page.getPrintableArea();
    int mx = unit2pixel((pageArea.width - rect.width) >> 1);
    int my = unit2pixel((pageArea.height - rect.height) >> 1);
    int x = 0;
    int y = 0;
    if (ctx.isTrue("isPrint")) {
      x = geom.getW();
      y = geom.getH();
    }
    else {
      x = geom.getX() + geom.getW();
      y = geom.getY() + geom.getH();
    }
    renderBuffer.append("<div");
    renderBuffer.appendE("id", "jro_pagemarg");
    renderBuffer.append(" style=\"").appendC("position", "absolute")
        .appendR(x, y, mx, my).append("\"");
    renderBuffer.append("</div>");
  }

  /**
   * Used by render to build the prefixed "page" name.
   */
  public String getObjcType() {
    return "page";
  }
}
